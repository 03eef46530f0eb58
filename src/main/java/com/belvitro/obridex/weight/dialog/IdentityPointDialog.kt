/*
 * Shows a fixed dialog with a localised fake-bold title and the bundled ic_identity_point image.
 * It takes no arguments and reports nothing back. Back press and outside touches are both refused,
 * so the close icon is the way to dismiss it from within.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class IdentityPointDialog : BaseDialogFragment() {

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_identity_point_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val image = view.findViewById<ImageView>(R.id.iv_image)
        val close = view.findViewById<ImageView>(R.id.iv_close)

        // The title is made fake-bold through TextStyleHelper, and then its localised text is set.
        TextStyleHelper.setFakeBold(title, true)
        title?.text = getLanguageString(R.string.security_identity_point, "security_identity_point")
        ImageLoader.loadResource(this, R.drawable.ic_identity_point, image)

        // A null close view leaves no click handler, so the dialog could then only be closed by
        // its host.
        close?.apply { setOnClickListener { onCloseClicked(it) } }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }
}
