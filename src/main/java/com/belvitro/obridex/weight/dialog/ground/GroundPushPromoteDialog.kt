/*
 * Shows a full-screen promotion card built from three bundle arguments: a prize image, a referral
 * code and an activity code. onAttach copies the arguments into fields before onViewCreated binds
 * the views, so the images, the code text and the QR code all use the values present at attach
 * time. The QR code encodes a registration URL that combines both codes. Tapping the confirm text
 * captures the content layout as an image, saves it to the gallery and closes the dialog; the
 * close icon only dismisses.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LoginGuard
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class GroundPushPromoteDialog: BaseDialogFragment() {

    /**
     * Prize image reference, resolved into the title image URL in onViewCreated; stays null when
     * no arguments bundle was supplied.
     */
    private var promotePrize: String? = null
    /**
     * Referral code shown in tvCode and sent as rcmdCode in the QR URL; when it is null or empty,
     * loadQrCode draws no QR at all.
     */
    private var scanCode: String? = null
    /**
     * Sent as activityNo in the QR URL and not shown anywhere else in the dialog.
     */
    private var activityCode: String? = null

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * Only the confirm text calls this. The saved image is the whole clContent region, not just
     * the QR image, so resizing or rearranging that layout changes what lands in the gallery.
     */
    private fun onSaveClick(ivCode: ImageView?, clContent: ConstraintLayout, v: View) {
        val click = ClickUtil.getInstance().isRepeatClick(v)
        if (click) {
            return
        }
        // If the fragment is no longer attached to an activity, the tap is ignored and the dialog
        // stays open.
        val activity = activity ?: return
        // Saves only when the permission check passes
        if (LoginGuard.requestPermissionsForActivity(activity, 6666) && ivCode != null) {
            val qrBitmapPath = BitmapUtils.captureViewRegionToPath(clContent)
            if (!TextUtils.isEmpty(qrBitmapPath)) {
                FileUtils.saveImageToGallery(activity, qrBitmapPath, "Thisshop_promote")
                val textTips = getLanguageString(R.string.payment_qr_save_success_tips, "payment_result_savePhotoTips")
                showToast(textTips)
            }
            // Dismissal follows any permission check that returns true, even when the capture path
            // is empty; the success toast appears only when a path came back.
            dismiss()
        }
    }

    /**
     * Builds the QR synchronously on the calling thread and hands the bitmap to ImageLoader, which
     * places it in ivCode.
     */
    private fun loadQrCode(ivCode: ImageView?) {
        if (!TextUtils.isEmpty(scanCode)) {
            // For example, activityCode "A1" and scanCode "XY" give
            // "<m1Url>/m/regionalRegistry/register?activityNo=A1&rcmdCode=XY"; both values are
            // inserted as they are, without encoding.
            val codeUrl = "${NetConfig.m1Url}/m/regionalRegistry/register?activityNo=$activityCode&rcmdCode=$scanCode"
            // The bitmap is always 400 by 400 pixels, however large ivCode is.
            val qrBitmap = BarcodeEncoder().encodeBitmap(codeUrl, BarcodeFormat.QR_CODE, 400, 400)
            ImageLoader.loadBitmap(this@GroundPushPromoteDialog, qrBitmap, ivCode)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView and onViewCreated, so the fields are ready when the views are
        // bound; a missing key becomes an empty string rather than null.
        val bundle = arguments
        if (null != bundle) {
            promotePrize = bundle.getString("promote_prize", "")
            scanCode = bundle.getString("scan_code", "")
            activityCode = bundle.getString("activity_code", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.module_dialog_ground_push_promote_layout, container, false
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and stretches the dialog window to fill the screen in both
        // directions; nothing happens when there is no dialog or window.
        dialog?.window?.let { window ->
            val wlp = window.attributes
            wlp.gravity = Gravity.CENTER
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wlp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val clContent = view.findViewById<ConstraintLayout>(R.id.cl_content)
        val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
        val ivPromote = view.findViewById<ImageView>(R.id.iv_promote)
        val tvCodeTitle = view.findViewById<TextView>(R.id.tv_code_title)
        val tvCode = view.findViewById<TextView>(R.id.tv_code)
        val ivCode = view.findViewById<ImageView>(R.id.iv_code)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvLogo = view.findViewById<TextView>(R.id.tv_logo)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val llConfirm = view.findViewById<ImageView>(R.id.iv_confirm)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        ImageLoader.loadResource(this@GroundPushPromoteDialog, R.drawable.ic_ground_dialog_top, ivBg)
        ImageLoader.loadResource(this@GroundPushPromoteDialog, R.drawable.ic_ground_promote, ivPromote)
        // The prize reference is resolved together with a resize, format and quality suffix before
        // it is loaded into the title image.
        val promotePrizeUrl = ImageLoader.resolveImageUrl(promotePrize, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80")
        ImageLoader.loadUrl(this@GroundPushPromoteDialog, promotePrizeUrl, ivTitle, 0)
        ImageLoader.loadResource(this@GroundPushPromoteDialog, R.drawable.ic_ground_dialog_btn_2, llConfirm)

        tvCode.text = scanCode
        TextStyleHelper.setFakeBold(tvCode, true)
        TextStyleHelper.setFakeBold(tvTitle, true)
        TextStyleHelper.setFakeBold(tvConfirm, true)

        tvCodeTitle?.text = getLanguageString(R.string.referral_code, "identity_common_ReferralCode")
        tvTitle?.text = getLanguageString(R.string.ground_dialog_join, "ground_activity_PromoteJoin")
        tvTips?.text = getLanguageString(R.string.ground_dialog_promote, "ground_activity_promote")
        tvConfirm?.text = getLanguageString(R.string.save_image, "distribution_Button_saveImage")
        // The formatter is given the "{T}" placeholder paired with the app_names string.
        val changeTagItem = ChangeTagItem("{T}", getString(R.string.app_names), true)
        SpanTextFormatter.setTextWithConfigArray(tvLogo, "{T}", changeTagItem)
        // Must come after ivCode is looked up and after onAttach has set scanCode and
        // activityCode.
        loadQrCode(ivCode)

        ivClose?.setOnClickListener{
            onCloseClick(it)
        }
        // Only tvConfirm receives the save click; llConfirm only shows the button artwork behind
        // it.
        tvConfirm?.setOnClickListener{
            onSaveClick(ivCode, clContent, it)
        }
    }

    /**
     * Returns false to the base class for closing the dialog on an outside touch.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false
}
