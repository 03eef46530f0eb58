/*
 * Shows a countdown that starts at 5 and cannot be cancelled by the base-class flags. onCreateView
 * registers a task with TimeManagerUtils. Each progress callback writes total minus elapsed into
 * the content view and dismisses the dialog once that value reaches zero. onDismiss forwards to
 * the action given to setOnDismissAction, so that action must be set before the countdown ends to
 * be heard.
 */
package com.belvitro.obridex.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import com.thaifintech.obridex.R

class TcoinStartCountDownDialog : BaseDialogFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView

    private var dismissListener11: DialogInterface.OnDismissListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.module_dialog_tcion_start_count_down_layout, container,
            false
        )

        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)

        tvTitle.text =
            getLanguageString(R.string.tcoin_count_down, "live_detail_tcoin_count_down")

        // Shown before the first callback arrives, so the counter is never blank.
        tvContent.text = "5"
        // The current time in milliseconds serves as the task id, so each dialog registers a
        // separate task.
        TimeManagerUtils.getInstance().addTask(-1,
            System.currentTimeMillis().toString(),
            5,
            object : ProgressCallback {
                override fun onProgress(taskId: String, total: Long, elapsed: Long) {
                    // Drops callbacks once the fragment is removed or its view is recreated. In
                    // that case the captured view differs from the current one, while tvContent
                    // may already point into the newer view.
                    if (!isAdded || this@TcoinStartCountDownDialog.view !== view) {
                        return
                    }
                    // With total 5 and elapsed 3, this shows 2. At zero or below, the dialog
                    // dismisses itself.
                    val elapsedSecond = total - elapsed
                    tvContent.text = elapsedSecond.toString()
                    if (elapsedSecond <= 0){
                        dismiss()
                    }
                }
            })
        return view
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener11?.onDismiss(dialog)
    }

    /**
     * Wraps the action in an OnDismissListener. A later call replaces the earlier action.
     */
    fun setOnDismissAction(action: () -> Unit) {
        dismissListener11 = DialogInterface.OnDismissListener { action() }
    }
}
