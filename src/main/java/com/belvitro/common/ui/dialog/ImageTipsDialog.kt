/*
 * A one-button dialog that shows an optional remote image above a confirm button. The button label
 * is supplied by the caller or falls back to a localized default. Tapping the button runs the
 * click listener if one is set and then dismisses. All views are bound in onCreate, so the image
 * and label are fixed at construction.
 */
package com.belvitro.common.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.CommonLayouts
import com.thaifintech.obridex.R
import com.belvitro.common.StringResourceIds
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class ImageTipsDialog(private val activity: Activity, private val imgUrl: String? = "", private val tipText: String? = "") : BaseDialog(activity) {
    private var listener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CommonLayouts.dialog_common_image_tips_layout)
        val iv_img: ImageView? = findViewById(R.id.iv_img)
        val tv_know: TextView? = findViewById(R.id.tv_know)
        if (!TextUtils.isEmpty(imgUrl)) {
            // The image is loaded only for a non-empty URL, with a fixed processing suffix passed
            // to resolveImageUrl. Otherwise the ImageView keeps whatever the layout gives it.
            ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(imgUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv_img, 0)
        }
        TextStyleHelper.setFakeBold(tv_know, true)
        if (TextUtils.isEmpty(tipText)) {
            tv_know?.text = loadLanguageString(StringResourceIds.sure, "common\$common\$sure")
        } else {
            tv_know?.text = tipText
        }
        tv_know?.setOnClickListener { v: View? -> onConfirmClick(v) }
        // The back key cancels the dialog; touches outside it do not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    private fun onConfirmClick(v: View?) {
        if (listener != null) {
            listener!!.onClick(v)
        }
        dismiss()
    }
}
