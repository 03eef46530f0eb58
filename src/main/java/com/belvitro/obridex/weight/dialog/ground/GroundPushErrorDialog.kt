/*
 * Shows a full-window error dialog with an error image, a localized title and a confirm label. The
 * caller stores a listener with setConfirmListener. onViewCreated wires the confirm text to
 * onConfirmClick, which dismisses the dialog and then passes the tapped view to that listener.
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

class GroundPushErrorDialog : BaseDialogFragment() {

    private var confirmListener: View.OnClickListener? = null

    /**
     * Dismisses first, then calls the stored listener with the tapped view. If no listener was
     * set, the tap only dismisses.
     */
    private fun onConfirmClick(v: View) {
        dismiss()
        confirmListener?.onClick(v)
    }

    /**
     * Returning false here and in shouldCancelOnTouchOutside tells the base dialog not to close on
     * back presses or outside touches.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, so the dialog window exists. Reassigning attributes
        // applies the centered, match-parent size to the window.
        dialog?.window?.apply {
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_ground_push_error_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val ivError = view.findViewById<ImageView>(R.id.iv_error)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val ivConfirm = view.findViewById<ImageView>(R.id.iv_confirm)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_top, ivBg)
        ImageLoader.loadResource(this, R.drawable.ic_ground_error, ivError)
        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_btn, ivConfirm)

        TextStyleHelper.setFakeBold(tvConfirm, true)

        tvTitle?.text = getLanguageString(R.string.ground_activity_error, "ground_activity_ActivityError")
        // The ${'$'} templates put literal dollar signs into the key string.
        tvConfirm?.text = getLanguageString(R.string.confirm, "common${'$'}common${'$'}sure")

        // The tap target is the text view, not the button image under it.
        tvConfirm?.setOnClickListener { onConfirmClick(it) }
    }

    /**
     * Replaces any earlier listener. The field is not saved in the arguments, so it is null again
     * after the fragment is recreated.
     */
    fun setConfirmListener(clickListener: View.OnClickListener) {
        confirmListener = clickListener
    }
}
