/*
 * Shows a share card for a community article or video, filled from a SharePhotoBean read from the
 * arguments under "sharePhotoBean". The cover and avatar load from resolved image URLs, and the
 * title and a QR code are encoded from the bean's qrCode. Two flags on the bean switch icons. The
 * VIP icon shows only when authTypeFlag is above zero, and the play icon is hidden only when
 * shareType is 3. The share button captures the card region to an image path and passes it, with
 * the clicked view, to the callback from setOnShareListener.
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
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader

/**社区文章 ｜视频分享弹框
 */
class SharePhotoCommunityDialog : BaseDialogFragment() {
    /**
     * Card content; null when the arguments lack the key, leaving the layout defaults in place.
     */
    private var sharePhoto: SharePhotoBean? = null

    /**
     * Kept as a field because the share click captures it after initView.
     */
    private var photoLayout: ConstraintLayout? = null
    private fun initView(view: View) {
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        photoLayout = view.findViewById<ConstraintLayout>(R.id.csl_photo)
        val ivImg = view.findViewById<ImageView>(R.id.iv_img)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val ivHead = view.findViewById<CircleImageView>(R.id.iv_head)
        val ivQR = view.findViewById<ImageView>(R.id.iv_qr_code)
        val ivVIP = view.findViewById<ImageView>(R.id.iv_vip)
        val ivPlay = view.findViewById<ImageView>(R.id.iv_play)
        val tvShare = view.findViewById<TextView>(R.id.tv_share)

        tvShare.text = getLanguageString(R.string.share, "common\$common\$share_title")
        sharePhoto?.let {
            // Both image loads need a Context and are skipped without one.
            context?.let { context ->
                ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(it.imgPath), ivImg, R.color._FFF7F7F7)
                ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(it.imgHead), ivHead, R.color._FFF7F7F7)
            }
            tvName.text = it.title
            // For example, authTypeFlag 0 or a negative value hides the icon, and 1 or 2 shows it.
            ivVIP.visibility = if (it.authTypeFlag > 0) View.VISIBLE else View.GONE
            // Only shareType 3 hides the play icon; every other value, such as 1 or 4, shows it.
            ivPlay.visibility = if (it.shareType == 3) View.GONE else View.VISIBLE

            // Encodes a 400 by 400 px QR bitmap; an encoder exception becomes a null bitmap
            // through runCatching.
            ImageLoader.loadBitmap(this, runCatching { BarcodeEncoder().encodeBitmap(it.qrCode, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull(), ivQR)
        }

        ivClose?.setOnClickListener(::onCloseClick)
        tvShare?.setOnClickListener(::onShareButtonClick)
    }

    /**
     * Dismisses without calling the share callback.
     */
    private fun onCloseClick(view: View) =dismiss()

    /**
     * Calls the action only when the capture yields a non-null, non-empty path; photoLayout is set
     * by initView.
     */
    private fun onShareClick(action: (View, String) -> Unit, v: View) {
        BitmapUtils. captureViewRegionToPath(photoLayout!!)?.let {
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
        // Each share click first captures the card and then calls the action; a later call
        // replaces the earlier action.
        shareClickListener = View.OnClickListener { onShareClick(action, it) }
    }

    /**
     * Runs before onCreateView, so the bean is ready when initView fills the card.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            sharePhoto = it.getParcelable<SharePhotoBean>("sharePhotoBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_item_share_photo_video_layout, container, false)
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
