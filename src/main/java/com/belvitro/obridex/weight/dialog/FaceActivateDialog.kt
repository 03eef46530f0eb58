/*
 * Shows a full-screen, non-cancellable prompt that offers face activation now or later.
 * onViewCreated loads two images, sets the localised texts and wires the two buttons. Tapping
 * activate calls the listener set through setActivateAction and leaves the dialog open. Tapping
 * "next time" only dismisses it. The caller therefore decides whether activation also closes the
 * dialog.
 */
package com.belvitro.obridex.weight.dialog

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

class FaceActivateDialog : BaseDialogFragment() {

    /**
     * Callback for the activate button; ActivateListenerWrapper provides the lambda-backed form.
     */
    interface ActivateListener {

        fun onActivate()
    }

    /**
     * Stays null until setActivateAction is called, and tapping activate then has no effect.
     */
    private var activateListener: ActivateListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.module_dialog_face_activate_layout, container, false)
    }

    /**
     * Centres the window and makes it cover the whole screen, once the window exists in onStart.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (null != window) {
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val ivImage = view.findViewById<ImageView>(R.id.iv_image)
        val tvTitle = view.findViewById<TextView?>(R.id.tv_title)
        val tvTips = view.findViewById<TextView?>(R.id.tv_tips)
        val tvActivate = view.findViewById<TextView?>(R.id.tv_activate)
        val tvNext = view.findViewById<TextView?>(R.id.tv_next)
        // The activate label is drawn in simulated bold through TextStyleHelper rather than a bold
        // font.
        TextStyleHelper.setFakeBold(tvActivate, true)

        ImageLoader.loadResource(this, R.drawable.ic_face_activate_bg, ivBg)
        ImageLoader.loadResource(this, R.drawable.ic_face_activate, ivImage)

        tvTitle?.text = getLanguageString(R.string.face_activate_title, "payment_result_FaceActivateTitle")
        tvTips?.text = getLanguageString(R.string.face_activate_tips, "payment_result_FaceActivateTips")
        tvActivate?.text = getLanguageString(R.string.face_activate_auth, "payment_result_FaceActivate")
        tvNext?.text = getLanguageString(R.string.next_time, "common_common_nextTime")

        // Does not dismiss; the action supplied by the caller decides what follows.
        tvActivate?.setOnClickListener {
            activateListener?.onActivate()
        }
        tvNext?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Both hooks answer false; only the "next time" button dismisses the dialog in the code shown.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    /**
     * Returns this dialog through apply, so the call can be chained, e.g.
     * FaceActivateDialog().setActivateAction { ... } before showing it.
     */
    fun setActivateAction(action: () -> Unit) = apply {
        activateListener = ActivateListenerWrapper(action)
    }
}
