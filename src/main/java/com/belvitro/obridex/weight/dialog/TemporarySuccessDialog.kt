/*
 * Shows a success card with an image, a title, tips and the amount passed in as "temporary_value".
 * The amount is prefixed with "+" and formatted by NumberFormatter.formatMoney. Both cancel flags
 * are false, so the OK button is the exit this class wires up. That button notifies the
 * DismissListener and then dismisses.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

// 临时额度领取成功弹窗
class TemporarySuccessDialog : BaseDialogFragment() {

    /**
     * Starts at "0" and stays "0" when the argument is missing or null, because Bundle.getString
     * with a default returns the default in both cases.
     */
    private var temporaryValue: String? = "0"
    private var listener: DismissListener? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            temporaryValue = it.getString("temporary_value", "0")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.module_dialog_temporary_success_layout, container,
            false
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every lookup is nullable, so a layout without one of these ids just skips that line.
        val ivTop = view.findViewById<ImageView?>(R.id.iv_top)
        val tvTitle = view.findViewById<TextView?>(R.id.tv_title)
        val tvTips = view.findViewById<TextView?>(R.id.tv_tips)
        val tvValue = view.findViewById<TextView?>(R.id.tv_value)
        val tvOk = view.findViewById<TextView?>(R.id.tv_ok)
        ivTop?.let { ImageLoader.loadResource(this, R.drawable.ic_temporary_receive_success, it) }
        tvTitle?.text = getLanguageString(R.string.temporary_receive_congratulation, "bill_limitManage_TemporaryReceiveCongratulation")
        tvTips?.text = getLanguageString(R.string.temporary_receive_success_tips, "bill_limitManage_TemporaryReceiveSuccess")
        // formatMoney is called with false for its second argument, and the "+" is added outside
        // it. A value of "0" therefore still shows with a leading "+".
        tvValue?.text = "+${NumberFormatter.formatMoney(temporaryValue, false)}"
        tvOk?.text = getLanguageString(R.string.vouchers_ok, "identity\$improve_points\$sure")
        // The listener is notified before dismiss. If setDismissListener was never called, or was
        // given null, the button only dismisses.
        tvOk?.setOnClickListener {
            listener?.onDismiss()
            dismiss()
        }
    }

    fun setDismissListener(dismissListener: DismissListener?){
        this.listener = dismissListener
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
       return false
    }

    interface DismissListener {
        fun onDismiss()
    }
}
