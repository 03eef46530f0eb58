/*
 * Shows a bottom-sheet styled dialog that renders a shop share card from a SharePhotoBean taken
 * from the arguments, with the shop image, title and a QR code made from the bean's qrCode text.
 * onAttach reads the bean before onCreateView inflates and fills the layout. The share button
 * defers to whatever setShareAction stored, which captures the csl_photo region at tap time and
 * passes its path on.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.SharePhotoBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader

class SharePhotoShopDialog : BaseDialogFragment() {
    private var sharePhotoBean: SharePhotoBean? = null
    private var shareListener: View.OnClickListener? = null
    private var photoLayout: ConstraintLayout? = null

    fun setShareAction(action: (View, String) -> Unit) {
        shareListener = View.OnClickListener { v ->
            val path = BitmapUtils.captureViewRegionToPath(photoLayout!!)
            if (!TextUtils.isEmpty(path)) {
                action.invoke(v, path!!)
            }
        }
    }

    private fun initView(view: View) {
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        photoLayout = view.findViewById(R.id.csl_photo)
        val ivImg = view.findViewById<ImageView>(R.id.iv_img)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val ivQrCode = view.findViewById<ImageView>(R.id.iv_qr_code)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val tvShare = view.findViewById<TextView>(R.id.tv_share)

        tvShare.text = getLanguageString(R.string.share, "common\$common\$share_title")
        tvTips.text = getLanguageString(R.string.share_download_app_tips, "share_download_app_tips")

        // All bean-driven content is skipped when no bean was passed, leaving the layout's own
        // defaults in place.
        sharePhotoBean?.also { bean ->
            context?.apply {
                // Uses the fragment's context and passes R.color._FFF7F7F7 as an extra argument to
                // loadUrl; the image load is skipped if the fragment has no context.
                ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(bean.imgPath), ivImg, R.color._FFF7F7F7)
            }
            tvTitle.text = bean.title
            // The QR content is encoded as a QR bitmap and the result shown as a bitmap.
            ImageLoader.loadBitmap(this, runCatching { BarcodeEncoder().encodeBitmap(bean.qrCode, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull(), ivQrCode)
        }

        ivClose?.setOnClickListener { dismiss() }
        // A tap before setShareAction has stored a listener does nothing, since the listener is
        // read when tapped.
        tvShare?.setOnClickListener { shareListener?.onClick(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        arguments?.let {
            sharePhotoBean = it.getParcelable("sharePhotoBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_item_share_photo_shop_layout, container, false)
        initView(view)
        onLayoutReady()
        return view
    }

    private fun onLayoutReady() {

    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * With both cancel hooks false, dismiss is called in this class only from the close icon.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }
}
