/*
 * Shows a full-screen notice with a title and a confirm button and needs no arguments. The confirm
 * text and the close icon both just dismiss the dialog, so the two paths lead to the same result.
 * Images and texts are set in onViewCreated, and the window is resized in onStart.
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
import com.obridex.baselib.utils.TextStyleHelper

class GroundPushWaitDialog: BaseDialogFragment() {

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * Behaves exactly like onCloseClick; it has no debounce and no callback to the caller.
     */
    private fun onConfirmClick(v: View) {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.module_dialog_ground_push_wait_layout, container, false
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, making the window fill the screen; it does nothing when there is no
        // dialog or window.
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
        val llConfirm = view.findViewById<ImageView>(R.id.iv_confirm)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        ImageLoader.loadResource(this@GroundPushWaitDialog, R.drawable.ic_ground_dialog_top, ivBg)
        // Uses the ic_ground_dialog_btn artwork, not the _2 variant that the promote and scan
        // dialogs use.
        ImageLoader.loadResource(this@GroundPushWaitDialog, R.drawable.ic_ground_dialog_btn, llConfirm)
        TextStyleHelper.setFakeBold(tvConfirm, true)

        tvTitle?.text = getLanguageString(R.string.ground_dialog_wait, "ground_activity_wait")
        // Both texts are looked up through getLanguageString with a resource id and a key string;
        // the key here contains literal dollar signs, escaped for Kotlin.
        tvConfirm?.text = getLanguageString(R.string.confirm, "common\$common\$sure")

        ivClose?.setOnClickListener{
            onCloseClick(it)
        }
        tvConfirm?.setOnClickListener{
            onConfirmClick(it)
        }
    }

    /**
     * Returns false to the base class for closing the dialog on an outside touch.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false
}
