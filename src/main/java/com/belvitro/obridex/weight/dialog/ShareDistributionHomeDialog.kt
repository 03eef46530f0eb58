/*
 * Shows a share card for the distribution home page. The card holds a fixed logo, the app name, a
 * title from a SharePhotoBean and a QR code encoded from the bean's qrCode string. onAttach reads
 * the bean from the arguments under "sharePhotoBean" before onCreateView fills the card. If the
 * bean is missing, the card keeps its layout defaults, but the share and close buttons are still
 * wired. The share button captures the card region to an image path and passes that path, with the
 * clicked view, to the callback given to setOnShareListener. Both cancel-related overrides return
 * false.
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

/**分销首页分享弹框
 */
class ShareDistributionHomeDialog : BaseDialogFragment() {
    /**
     * Card content; stays null when the arguments lack the key.
     */
    private var sharePhoto: SharePhotoBean? = null

    /**
     * Kept as a field because the share click captures this region later, after initView has
     * returned.
     */
    private var photoLayout: ConstraintLayout? = null
    private fun initView(view: View) {
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        photoLayout = view.findViewById<ConstraintLayout>(R.id.csl_photo)
        val ivImg = view.findViewById<ImageView>(R.id.iv_img)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvIntro = view.findViewById<TextView>(R.id.tv_introduction)
        val tvVip1 = view.findViewById<TextView>(R.id.tv_tips1)
        val ivQR = view.findViewById<ImageView>(R.id.iv_qr_code)
        val tvShare = view.findViewById<TextView>(R.id.tv_share)

        // The share label is set even when there is no bean.
        tvShare.text = getLanguageString(R.string.share, "common\$common\$share_title")
        sharePhoto?.let {
            // The logo and app name need a Context, so they are skipped when the fragment has
            // none.
            context?.let { context ->
                ImageLoader.loadResource(context, R.drawable.ic_distribution_share_logo, ivImg, R.color._FFF7F7F7)
                tvTitle.text = context.getString(R.string.app_names)
            }
            tvIntro.text = it.title
            tvVip1.text = getLanguageString(R.string.code_scan_tips, "distribution_QRCode_scanTips")

            // Encodes a 400 by 400 px QR bitmap; runCatching turns any encoder exception into a
            // null bitmap instead of letting initView throw.
            ImageLoader.loadBitmap(this, runCatching { BarcodeEncoder().encodeBitmap(it.qrCode, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull(), ivQR)
        }

        ivClose?.setOnClickListener(::onCloseClick)
        tvShare?.setOnClickListener(::onShareButtonClick)
    }

    /**
     * Dismisses the dialog; the share callback is not called.
     */
    private fun onCloseClick(view: View) =dismiss()

    /**
     * The callback runs only when the capture returns a non-null, non-empty path, so a failed
     * capture silently does nothing. photoLayout is non-null only after initView has run.
     */
    private fun onShareClick(action: (View, String) -> Unit, v: View) {
        BitmapUtils.captureViewRegionToPath(photoLayout!!)?.let {
            if (!TextUtils.isEmpty(it)) {
                action(v, it)
            }
        }
    }

    /**
     * 点击分享按钮
     */
    private var shareClickListener: View.OnClickListener? = null

    /**
     * Does nothing until setOnShareListener has stored a listener.
     */
    private fun onShareButtonClick(view: View) {
        shareClickListener?.onClick(view)
    }

    /**
     * 点击分享回调
     */
    fun setOnShareListener(action: (View, String) -> Unit) {
        // Wraps the action so every share click first captures the card; calling this again
        // replaces the previous action.
        shareClickListener = View.OnClickListener { onShareClick(action, it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            sharePhoto = it.getParcelable<SharePhotoBean>("sharePhotoBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_item_share_disitribution_home_photo_layout, container, false)
        initView(view)
        afterInitView()
        return view
    }

    /**
     * Empty hook called after initView.
     */
    private fun afterInitView() {}

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    /**
     * Returns false for the touch-outside cancel setting.
     */
    override fun shouldCancelOnTouchOutside() = false

    /**
     * Returns false for the cancelable setting.
     */
    override fun isDialogCancelable() = false
}
