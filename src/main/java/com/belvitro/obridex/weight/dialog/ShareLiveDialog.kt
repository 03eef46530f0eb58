/*
 * Shows a share card for a live stream, filled from a SharePhotoBean read from the arguments under
 * "sharePhotoBean". The cover and avatar load from resolved image URLs, and the name, title and QR
 * code come from the bean's fields. The status area has two layouts. When shareType is 7, marked
 * live in the code, it shows the living icon and "Live". Any other value shows the status icon, a
 * "Notice" label and a date reformatted from appTips. As in the other share dialogs, the share
 * button captures the card region to an image path and hands it, with the clicked view, to the
 * host callback.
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
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * 直播分享弹框
 */
class ShareLiveDialog : BaseDialogFragment() {
    /**
     * Card content; null when the arguments lack the key, in which case the card keeps its layout
     * defaults.
     */
    private var sharePhoto: SharePhotoBean? = null

    /**
     * Kept as a field so the later share click can capture it.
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
        val tvShare = view.findViewById<TextView>(R.id.tv_share)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val clStatus = view.findViewById<ConstraintLayout>(R.id.cl_status)
        val tvReplay = view.findViewById<TextView>(R.id.tv_replay)
        val ivStatus = view.findViewById<ImageView>(R.id.iv_status)
        val ivLiving = view.findViewById<ImageView>(R.id.iv_living)
        // clStatus is looked up, but the code below does not use it.
        val tvNum = view.findViewById<TextView>(R.id.tv_num)

        tvShare.text = getLanguageString(R.string.share, "common\$common\$share_title")
        sharePhoto?.let {
            // Both images need a Context, so they load only when the fragment has one; the
            // placeholder color is passed to each load.
            context?.let { context ->
                ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(it.imgPath), ivImg, R.color._FFF7F7F7)
                ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(it.imgHead), ivHead, R.color._FFF7F7F7)
            }
            tvName.text = it.activityTips
            // The VIP icon is shown whenever a bean is present, whatever its contents.
            ivVIP.visibility = View.VISIBLE

            // Encodes a 400 by 400 px QR bitmap; runCatching turns an encoder exception into a
            // null bitmap instead of aborting initView.
            ImageLoader.loadBitmap(this, runCatching { BarcodeEncoder().encodeBitmap(it.qrCode, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull(), ivQR)
            tvTitle.text = it.title

            // Only the value 7 takes this branch; every other shareType, including unknown ones,
            // falls into the notice layout.
            if (it.shareType == 7) {//直播中
                ivLiving.visibility = View.VISIBLE
                ivStatus.visibility = View.GONE
                tvReplay.visibility = View.GONE
                tvNum.text = "Live"
            } else {
                ivLiving.visibility = View.GONE
                ivStatus.visibility = View.VISIBLE
                tvReplay.visibility = View.VISIBLE
                tvReplay.text = "Notice"
                // appTips is parsed with dayTimeMinuteFormat into a timestamp, and formatDateSlash
                // turns that timestamp into the text shown in tvNum.
                tvNum.text = DateUtil.formatDateSlash(
                    DateUtil.parseTimestamp(
                        it.appTips,
                        DateUtil.dayTimeMinuteFormat
                    )
                )
            }
        }

        ivClose?.setOnClickListener(::onCloseClick)
        tvShare?.setOnClickListener(::onShareButtonClick)
    }

    /**
     * Dismisses without calling the share callback.
     */
    private fun onCloseClick(view: View) =dismiss()

    /**
     * The callback runs only for a non-null, non-empty captured path; photoLayout must already be
     * set by initView.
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
        // Each share click first captures the card and then calls the action; calling this again
        // replaces the previous action.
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
        val view = inflater.inflate(R.layout.module_item_share_photo_live_layout, container, false)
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
