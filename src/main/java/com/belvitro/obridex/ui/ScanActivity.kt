/*
 * Scans QR codes with an embedded ZXing CaptureManager and handles the decoded text in this
 * activity rather than returning it to a caller. What happens to a result depends on the "type"
 * extra: type 1 accepts registration links and posts their parameters, type 2 posts the decoded
 * URL, and other values route the link through DistributionUrlParser. Leaving by back posts event
 * 1098 with "-2", and a disallowed URL posts "-1" before finishing. The camera resumes only once
 * permission request 5656 is granted, and the torch icon follows the torch state.
 */
package com.belvitro.obridex.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.distribution.urlparse.DistributionUrlParser
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import lib.statusbar.util.StatusBarUtils

open class ScanActivity : BaseActivity(), DecoratedBarcodeView.TorchListener {
    private var titleBar: CommonTitleBar? = null
    private var barcodeView: DecoratedBarcodeView? = null
    private var captureManager: CaptureManager? = null
    private var flashIcon: ImageView? = null
    private var tipsView: TextView? = null
    /**
     * The icon resource doubles as the torch state for the toggle in widgetClick.
     */
    private var torchIconRes = R.drawable.ic_torch_close
    private var scanType = 0

    override fun getLayoutId(): Int = R.layout.module_activity_scan_layout

    override fun initData() {
    }

    override fun initViews() {
        // A missing intent or extras gives 0, which selects distribution-link handling.
        scanType = intent?.extras?.getInt("type", 0) ?: 0
        StatusBarUtils.setTranslucent(this)
        setupTitleBar(getLanguageString(R.string.scan_title, "common\$qrcode\$title_label"))
        flashIcon = findViewById(R.id.iv_flash_light)
        tipsView = findViewById(R.id.tv_scan_tips)
    }

    override fun initListeners() {
        flashIcon?.setOnClickListener(this)
    }

    override fun initParams() {
        tipsView?.text = getLanguageString(R.string.scan_text1, "common\$qrcode\$scan_hint")
    }

    override fun setStatusBar(statusColor: Int, iconDark: Int) {
        StatusBarUtils.setColor(this, statusColor, iconDark)
    }

    fun setupTitleBar(title: String) {
        titleBar = findViewById(R.id.title_bar)
        // The title bar is fully transparent so the camera preview shows through.
        titleBar?.setBackgroundColor(
            ColorUtils.withAlpha(Color.WHITE, 0)
        )
        titleBar?.centerTextView?.text = title
        titleBar?.leftImageButton?.setImageResource(R.drawable.ic_return_black)
        titleBar?.leftImageButton?.setOnClickListener { onBackClicked(it) }
    }

    private fun onBackClicked(v: View) {
        finish()
        // Finishes and posts 1098 with "-2", the same as the system back button.
        EventPoster.postWhatWithObj(1098, "-2")
    }

    private fun handleScanResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        scanResult?.let {
            val text = it.contents
            // Blank contents return without posting an event or finishing.
            if (text.isNullOrBlank()) return
            // The text is trimmed and URL-decoded before the allow-list check and any later
            // matching.
            val decodedUrl = TextFormatHelper.urlDecode(it.contents?.trim())
            // A URL outside NetConfig's allowed set posts "-1", shows the error toast and
            // finishes.
            if (!NetConfig.isAllowedUrl(decodedUrl)) {
                EventPoster.postWhatWithObj(1098, "-1")
                toast(getLanguageString(R.string.no_scan, "common\$qrcode\$can_not_recognize_error"))
                finish()
                return
            }

            if (scanType == 1) {
                // In type 1, only URLs containing "login/register" are accepted, and their query
                // parameters are posted as a map with event 1082. Any other URL only shows the
                // error toast.
                if (decodedUrl.contains("login/register")) {
                    EventPoster.postWhatWithObj(1082, UrlParamUtils.getParamsMap(decodedUrl))
                } else {
                    toast(getLanguageString(R.string.no_scan, "common\$qrcode\$can_not_recognize_error"))
                }
            } else if (scanType == 2) {
                EventPoster.postWhatWithObj(1098, decodedUrl)
            } else {
                // The three link callbacks arrive with different argument orders, and each is
                // normalized to addChannelRecord(channel, id, share). Plain URLs open as pages.
                DistributionUrlParser.dispatchDistributionLink(
                    decodedUrl,
                    onOtherAction = { channelId, shareCustId, id ->
                        addChannelRecord(channelId, id, shareCustId)
                    },
                    onItemDetailAction = { channelId, itemId, shareCustId ->
                        addChannelRecord(channelId, itemId, shareCustId)
                    },
                    onMallAction = { channelId, tenantId, shareCustId ->
                        addChannelRecord(channelId, tenantId, shareCustId)
                    },
                    onUrlAction = { url ->
                        PageUtils.openActivityUrl(this, url)
                    }
                )
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeView = findViewById(R.id.zxing_barcode_scanner)
        barcodeView?.setTorchListener(this)
        // barcodeView!! throws if the layout has no zxing_barcode_scanner view.
        captureManager = object : CaptureManager(this, barcodeView!!) {
            // The decoded result is handled here instead of being returned to a caller activity.
            override fun returnResult(rawResult: BarcodeResult) {
                handleScanResult(IntentIntegrator.REQUEST_CODE, RESULT_OK, resultIntent(rawResult, null))
            }
        }
        // Beeping is turned off in the intent before initializeFromIntent reads its options.
        intent.putExtra("BEEP_ENABLED", false)
        captureManager?.initializeFromIntent(intent, savedInstanceState)
        captureManager?.decode()
    }

    override fun releaseResources() {
        captureManager?.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // DecoratedBarcodeView handles the volume keys to switch the torch, which is reported back
        // through onTorchOn and onTorchOff. Other keys go to the base class.
        return barcodeView?.onKeyDown(keyCode, event)!! || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Without permission the camera stays paused until onPermissionsGrantedHandled resumes it
        // for the same request code.
        if (checkPermission(5656)) {
            captureManager?.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureManager?.onSaveInstanceState(outState)
    }

    /**
     * Keeps the icon in step when the torch is switched outside widgetClick, such as with the
     * volume keys.
     */
    override fun onTorchOn() {
        torchIconRes = R.drawable.ic_torch_open
        flashIcon?.setImageResource(torchIconRes)
    }

    override fun onTorchOff() {
        torchIconRes = R.drawable.ic_torch_close
        flashIcon?.setImageResource(torchIconRes)
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.iv_flash_light) {
            // The current icon decides the direction. The icon is updated before the torch call,
            // and the torch callback sets it again.
            if (torchIconRes == R.drawable.ic_torch_close) {
                torchIconRes = R.drawable.ic_torch_open
                flashIcon?.setImageResource(torchIconRes)
                barcodeView?.setTorchOn()
            } else {
                torchIconRes = R.drawable.ic_torch_close
                flashIcon?.setImageResource(torchIconRes)
                barcodeView?.setTorchOff()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posts "-2" after the base class has handled back, matching onBackClicked.
        EventPoster.postWhatWithObj(1098, "-2")
    }

    override fun onPermissionsGrantedHandled(requestCode: Int, permissions: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, permissions)
        if (requestCode == 5656) {
            captureManager?.onResume()
        }
    }
}
