/*
 * Shows a full-screen dialog with a QR code for a scan URL, next to the current user's avatar and
 * nickname. onAttach reads "scan_url" from the arguments. onStart stretches the dialog window to
 * fill the screen, and onViewCreated fills the views. The QR code is built in loadQrCode and is
 * skipped when the URL is empty. The close icon only dismisses.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class CashRewardScanDialog : BaseDialogFragment() {

    /**
     * Stays empty when the argument is missing, and then no QR code is drawn.
     */
    private var scanUrl = ""

    override fun shouldCancelOnTouchOutside() = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            scanUrl = getString("scan_url", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.module_dialog_cash_reward_scan_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart. Setting MATCH_PARENT width and height here makes
        // the dialog cover the whole screen, centred.
        dialog?.window?.apply {
            val lp = attributes
            lp.gravity = Gravity.CENTER
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val ivCode = view.findViewById<ImageView>(R.id.iv_code)
        val ivHead = view.findViewById<ImageView>(R.id.iv_head)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)

        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_scan_bg, ivBg)
        TextStyleHelper.setFakeBold(tvName, true)

        // Without a user message, the avatar, name and tips keep whatever the layout defines.
        SettingsStore.getInstance().userMessage?.apply {
            ImageLoader.loadCircle(
                this@CashRewardScanDialog,
                ImageLoader.resolveImageUrl(headerURL, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                ivHead,
                R.drawable.ic_personal_profile
            )
            // The "{T}" placeholder is swapped for the nickname. For example, "Hi {T}" with
            // nickname "Ann" becomes "Hi Ann".
            tvName?.text = getLanguageString(R.string.cash_reward_name_tips, "cash_reward_inviteFace_nameTips").replace("{T}", customerNickname)
            tvTips?.text = getLanguageString(R.string.cash_reward_invite_tips, "cash_reward_inviteFace_tips")
        }

        loadQrCode(ivCode)
        ivClose?.setOnClickListener { onCloseClick(it) }
    }

    private fun loadQrCode(ivCode: ImageView) {
        // 扫码
        if (!TextUtils.isEmpty(scanUrl)) {
            try {
                // The decoded logo only acts as a gate: when it decodes, the 400x400 code is
                // loaded and the method returns. The bitmap itself is not drawn into the code.
                val icon = BitmapFactory.decodeResource(activity?.resources, R.drawable.ic_cash_invite_logo)
                if (icon != null) {
                    val qrcode = BarcodeEncoder().encodeBitmap(scanUrl, BarcodeFormat.QR_CODE, 400, 400)
                    ImageLoader.loadBitmap(this, qrcode, ivCode)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached when the logo decodes to null or the first attempt threw. It encodes the
            // same 400x400 code outside the try block.
            val qrcode = BarcodeEncoder().encodeBitmap(scanUrl, BarcodeFormat.QR_CODE, 400, 400)
            ImageLoader.loadBitmap(this, qrcode, ivCode)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
