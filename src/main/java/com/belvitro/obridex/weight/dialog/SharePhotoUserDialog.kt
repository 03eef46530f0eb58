/*
 * Shows a bottom-sheet styled dialog that renders a user profile share card: avatar, optional
 * verification mark, name, three counters and a QR code built from the bean's qrCode text.
 * onAttach loads a SharePhotoBean from the arguments key sharePhotoBean, then onCreateView
 * inflates the layout and initView fills it and wires the buttons. The share button runs the
 * listener set by setShareAction, which captures the csl_photo region at tap time and passes the
 * resulting path to the caller's action only when it is non-empty.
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
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader

class SharePhotoUserDialog : BaseDialogFragment() {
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
        val ivHead = view.findViewById<ImageView>(R.id.iv_header)
        val ivAuth = view.findViewById<ImageView>(R.id.iv_auth_mark)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvContentNum = view.findViewById<TextView>(R.id.tv_num_followed)
        val tvContentTitle = view.findViewById<TextView>(R.id.tv_title_followed)
        val tvFansNum = view.findViewById<TextView>(R.id.tv_num_fans)
        val tvFansTitle = view.findViewById<TextView>(R.id.tv_title_fans)
        val tvLikeNum = view.findViewById<TextView>(R.id.tv_num_praised)
        val tvLikeTitle = view.findViewById<TextView>(R.id.tv_title_praised)
        val tvTips = view.findViewById<TextView>(R.id.tv_share_tips)
        val ivQrCode = view.findViewById<ImageView>(R.id.iv_qr_code)
        val tvShare = view.findViewById<TextView>(R.id.tv_share)

        tvShare.text = getLanguageString(R.string.share, "common\$common\$share_title")

        // The three counter captions are localized here, separately from the numbers, which come
        // from the bean below.
        tvContentTitle.text = getLanguageString(R.string.community_tab_dynamic, "community_userHome_dynamicText")
        tvFansTitle.text = getLanguageString(R.string.community_fans, "community_userHome_fansNum")
        tvLikeTitle.text = getLanguageString(R.string.community_likes, "community_userHome_likeNum")

        tvTips.text = getLanguageString(R.string.share_download_app_tips, "share_download_app_tips")

        // Without a bean, the avatar, name, counters and QR code keep the layout's defaults; with
        // one, the avatar is requested with a width-120 resize suffix and drawn through
        // loadCircle.
        sharePhotoBean?.also { bean ->
            ImageLoader.loadCircle(this,
                ImageLoader.resolveImageUrl(bean.imgHead, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                ivHead)
            // Only a flag of exactly 1 shows the mark; 0, 2 or any other value hides it with GONE.
            if (bean.authTypeFlag == 1) {
                ivAuth.visibility = View.VISIBLE
            } else {
                ivAuth.visibility = View.GONE
            }
            tvName.text = UrlParser.nullToEmpty(bean.title)

            // Each counter falls back to "--" when its string is null or empty, so a fans value of
            // "" shows "--" while "12" shows as is.
            tvContentNum.text = if (!TextUtils.isEmpty(bean.contentNum)) bean.contentNum else "--"
            tvFansNum.text = if (!TextUtils.isEmpty(bean.fans)) bean.fans else "--"
            tvLikeNum.text = if (!TextUtils.isEmpty(bean.praised)) bean.praised else "--"
            // The QR content is encoded as a QR bitmap before being loaded as a bitmap.
            ImageLoader.loadBitmap(this, runCatching { BarcodeEncoder().encodeBitmap(bean.qrCode, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull(), ivQrCode)
        }

        ivClose?.setOnClickListener { dismiss() }
        // The share tap is a no-op until setShareAction has stored a listener.
        tvShare?.setOnClickListener { shareListener?.onClick(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        arguments?.let {
            sharePhotoBean = it.getParcelable("sharePhotoBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_dialog_share_photo_user_layout, container, false)
        initView(view)
        return view
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * Both cancel hooks return false, leaving the close icon as the only dismiss call in this
     * class.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }
}
