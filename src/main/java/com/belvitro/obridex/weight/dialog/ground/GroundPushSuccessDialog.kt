/*
 * Shows a full-screen notice with a fixed background image and two localized texts, a title and a
 * tip, and takes no arguments. The close icon is the only control, and it dismisses the dialog.
 * onStart sizes the window each time the dialog becomes visible.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GroundPushSuccessDialog: BaseDialogFragment() {

    private fun onCloseClick(v: View) {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.module_dialog_ground_push_success_layout, container, false
        )
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to fill the screen in both directions, centered; when there is no dialog
        // or window, the step is skipped.
        dialog?.window?.let { window ->
            val wlp = window.attributes
            wlp.gravity = Gravity.CENTER
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wlp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)

        ImageLoader.loadResource(this@GroundPushSuccessDialog, R.drawable.ic_ground_dialog_top, ivBg)
        // Each text comes from getLanguageString with a resource id and a key string.
        tvTitle?.text = getLanguageString(R.string.ground_dialog_post_success, "ground_activity_PostSuccess")
        tvTips?.text = getLanguageString(R.string.ground_dialog_post_success_tips, "ground_activity_PostSuccessTips")

        ivClose?.setOnClickListener{
            onCloseClick(it)
        }
    }

    /**
     * Returns false to the base class for closing the dialog on an outside touch.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false
}
