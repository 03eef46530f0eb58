/*
 * A full-screen dialog that shows two fixed phone-certificate images and a confirm button that
 * closes it. onCreateView only inflates the layout. onViewCreated binds the images and the
 * localized, fake-bold button label, and onStart stretches the window to fill the screen. Tapping
 * outside the dialog does not cancel it, so the confirm button is the dialog's own way to close.
 */
package com.belvitro.account.widget.dialog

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

class PhoneCertDialog : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_phone_cert_layout, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mIvCertOne = view.findViewById<ImageView>(R.id.iv_cert_one)
        val mIvCertTwo = view.findViewById<ImageView>(R.id.iv_cert_two)
        val mTvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        ImageLoader.loadResource(this, R.drawable.ic_phone_cert_1, mIvCertOne)
        ImageLoader.loadResource(this, R.drawable.ic_phone_cert_2, mIvCertTwo)
        TextStyleHelper.setFakeBold(mTvConfirm, true)
        // The label comes from getLanguageString, which is given both a string resource and a
        // lookup key.
        mTvConfirm?.text = getLanguageString(R.string.confirm, "common\$common\$sure")
        mTvConfirm?.setOnClickListener { onCloseClick(it) }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {// 获取 DialogFragment 的 Dialog
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                // Both dimensions are MATCH_PARENT, so the window fills the screen and the
                // centered layout sits inside it.
                params.gravity = Gravity.CENTER
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = params
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Returning false keeps the dialog open on outside taps; onCloseClick, wired to the confirm
     * button, calls dismiss.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }
}
