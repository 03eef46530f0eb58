/*
 * Shows a bottom-sheet styled dialog that renders a product share card from a ShareBean read out
 * of the arguments, then hands an image of that card to a caller-supplied action. onAttach loads
 * the bean first, then onCreateView inflates the layout and initView fills the image, title,
 * prices, QR code and logo and wires the buttons. The share button calls whatever listener
 * setShareAction stored, reading it at click time, so setShareAction may run before or after the
 * view exists; if it never runs, tapping share does nothing. The region captured for sharing is
 * the csl_photo layout that initView keeps in photoLayout.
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
import androidx.constraintlayout.widget.Group
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader

class SharePhotoDialog : BaseDialogFragment() {
    /**
     * Read from the arguments under the key shareBean in onAttach; when no arguments are set it
     * stays null and the sku and max lookups in initView all yield null.
     */
    private var shareBean: ShareBean? = null
    private var shareListener: View.OnClickListener? = null
    private var photoLayout: ConstraintLayout? = null

    fun setShareAction(action: (View, String) -> Unit) {
        // Wraps the action so the capture happens on each tap rather than now: photoLayout goes to
        // BitmapUtils.captureViewRegionToPath and the action runs only when the returned path is
        // neither null nor empty, so a null photoLayout or an empty path skips the call.
        shareListener = View.OnClickListener { v ->
            val path = if (photoLayout != null) {
                BitmapUtils.captureViewRegionToPath(photoLayout!!)
            } else null
            if (!TextUtils.isEmpty(path)) {
                action.invoke(v, path!!)
            }
        }
    }

    private fun initView(view: View) {
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        // Kept in a field because the share listener needs this layout later, when the share
        // button is tapped.
        photoLayout = view.findViewById(R.id.csl_photo)
        val ivImg = view.findViewById<ImageView>(R.id.iv_img)
        val tvRedPrice = view.findViewById<TextView>(R.id.tv_red_price)
        val groupRedPrice = view.findViewById<Group>(R.id.group_red_price)
        val tvBlackPrice = view.findViewById<TextView>(R.id.tv_black_price)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val ivQrCode = view.findViewById<ImageView>(R.id.iv_qr_code)
        val tvTips1 = view.findViewById<TextView>(R.id.tv_tips_1)
        val tvTips2 = view.findViewById<TextView>(R.id.tv_tips_2)
        val ivLogo = view.findViewById<ImageView>(R.id.iv_thisshop)
        val tvShare = view.findViewById<TextView>(R.id.tv_share)

        tvTips1.text = getLanguageString(R.string.save_picture_tips_1, "commodity_share_pictureSave_tips1")
        tvTips2.text = getLanguageString(R.string.save_picture_tips_2, "commodity_share_pictureSave_tips2")
        tvShare.text = getLanguageString(R.string.share, "common\$common\$share_title")

        val skuBean = shareBean?.sku
        val stageBean = shareBean?.max
        val imgUrl = skuBean?.imageUrl
        ImageLoader.loadUrl(this,
            ImageLoader.resolveImageUrl(imgUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivImg)
        tvTitle?.text = skuBean?.itemTitle
        tvBlackPrice?.text = NumberFormatter.formatMoney(skuBean?.skuPrice)
        // The installment price and its group show only when the bean carries a max entry;
        // otherwise the whole group is GONE so it takes no space.
        if (stageBean != null) {
            tvRedPrice?.text = NumberFormatter.formatMoney(stageBean.installmentAmt, false)
            groupRedPrice?.visibility = View.VISIBLE
        } else {
            groupRedPrice?.visibility = View.GONE
        }
        // Both loads use the host activity as context and are skipped when the fragment has no
        // activity.
        activity?.let {
            // The share link is encoded as a QR bitmap and the result loaded as the QR image.
            ImageLoader.loadBitmap(it, runCatching { BarcodeEncoder().encodeBitmap(shareBean?.link, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull(), ivQrCode)
            ImageLoader.loadResource(it, R.mipmap.app_icon, ivLogo)
        }

        ivClose?.setOnClickListener { dismiss() }
        // Reads shareListener at click time, so without a stored listener the tap is a no-op.
        tvShare?.setOnClickListener { shareListener?.onClick(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        arguments?.let {
            shareBean = it.getParcelable("shareBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false because the returned view is handed back to the dialog
        // to attach.
        val view = inflater.inflate(R.layout.module_item_share_photo_layout, container, false)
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
     * Both cancel hooks return false, and within this class only the close icon calls dismiss.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }
}
