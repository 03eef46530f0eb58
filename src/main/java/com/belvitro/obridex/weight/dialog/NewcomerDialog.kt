/*
 * Shows a full-screen, non-cancelable image dialog driven by a BlockManage. Callers set the block,
 * click action and dismiss action before it is shown. The image URL is resolved only when
 * block.dataResult is a String; otherwise an empty URL is passed to loadDialogImage. Tapping the
 * image logs "hpu", runs the click action and dismisses. Tapping close clears the stored homepage
 * dialog message and dismisses. Each view creation logs an "hpex" event with the same block
 * fields.
 */
package com.belvitro.obridex.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class NewcomerDialog : BaseDialogFragment() {
    private var activityImage: ImageView? = null
    private var closeImage: ImageView? = null
    private var rootLayout: ConstraintLayout? = null
    /**
     * Invoked after the base onDismiss for every dismissal, whether it comes from the image, the
     * close button or outside code.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var clickListener: View.OnClickListener? = null

    private var block: BlockManage? = null

    fun setBlock(block: BlockManage?) {
        this.block = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_activity_layout, container, false)
    }

    fun setOnDismissAction(action: (dialog: DialogInterface) -> Unit) {
        // Wraps the lambda once. A later call replaces the earlier action.
        dismissListener = DialogInterface.OnDismissListener { dialog -> action.invoke(dialog) }
    }

    fun setOnClickAction(action: () -> Unit) {
        clickListener = View.OnClickListener { action.invoke() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { w ->
            val params = w.attributes
            params.gravity = Gravity.CENTER
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            // MATCH_PARENT in both directions, so the window covers the screen with the content
            // centered.
            params.height = LinearLayout.LayoutParams.MATCH_PARENT
            w.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityImage = view.findViewById(R.id.iv_activity)
        closeImage = view.findViewById(R.id.iv_close)
        rootLayout = view.findViewById(R.id.csl_root)
        // A null block, null dataResult or non-String value all lead to the empty URL.
        val activityUrl = if(block?.dataResult is String) {
            ImageLoader.resolveImageUrl(block?.dataResult?.toString(), "", true)
        }else {
            ""
        }
        loadDialogImage(activityUrl, activityImage, closeImage, rootLayout)
        closeImage?.setOnClickListener {
            // Only the close button clears this setting. Tapping the image leaves the stored
            // message in place.
            SettingsStore.getInstance().setHomepageUserDialogMsg(null)
            dismiss()
        }
        activityImage?.setOnClickListener {

            val jumpExtra = JumpExtraBean()
            jumpExtra.itemId = "newcomer_alert"
            jumpExtra.otherId = block?.contentId
            // Null when the block, its contentName or the enUS value is missing. The event is
            // logged anyway.
            jumpExtra.navName = block?.contentName?.enUS

            AnalysisLogFileUtils.logBusinessPublic("hpu", getReferrer(), null, null, null, null, null, null, null, null, jumpExtra)

            // Runs before dismiss. If setOnClickAction was never called, the tap only logs and
            // dismisses.
            clickListener?.onClick(it)
            dismiss()
        }
        // Rebuilt with the same three fields as the click event, so the exposure and click records
        // share the same ids.
        val jumpExtra = JumpExtraBean()
        jumpExtra.itemId = "newcomer_alert"
        jumpExtra.otherId = block?.contentId
        jumpExtra.navName = block?.contentName?.enUS


        // Logged whenever onViewCreated runs, including after the view is recreated, not just on
        // the first display.
        AnalysisLogFileUtils.logExtraEvent("hpex", getReferrer(), null, null, jumpExtra)
    }

    /**
     * With both of these false, back presses and outside touches leave the dialog open.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }
}
