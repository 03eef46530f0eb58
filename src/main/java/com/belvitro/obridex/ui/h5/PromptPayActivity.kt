/*
 * Shows a PromptPay QR payment screen built from intent extras. initParams fills the localized
 * static labels. initData loads the fixed images, keeps the order ids, invoice numbers and pay
 * scene, and renders the QR code, expiry tip, channel logo and amount from a key-value list. Every
 * way back, whether the title bar's left button, the return text or system back, goes through
 * onBackPressed. That method opens the payment result route with the kept values and then runs the
 * default back handling.
 */
package com.belvitro.obridex.ui.h5

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import lib.view.tag.ChangeTagItem
import com.belvitro.obridex.bean.CashierApplyBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.widget.CommonTitleBar

class PromptPayActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var logoImage: ImageView? = null
    private var titleText: TextView? = null
    private var channelImage: ImageView? = null
    private var qrCodeImage: ImageView? = null
    private var tipsText: TextView? = null
    private var amountText: TextView? = null
    private var valueText: TextView? = null
    private var guideText: TextView? = null
    private var guide1Image: ImageView? = null
    private var guide2Image: ImageView? = null
    private var guide3Image: ImageView? = null
    private var guide4Image: ImageView? = null
    private var guide1Text: TextView? = null
    private var guide2Text: TextView? = null
    private var guide3Text: TextView? = null
    private var guide4Text: TextView? = null
    private var returnText: TextView? = null
    /**
     * These three fields are kept only so onBackPressed can pass them on to the payment result
     * screen.
     */
    private var orderIds: ArrayList<String>? = null
    private var invoiceNos: ArrayList<String>? = null
    private var payScene: String? = null

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        logoImage = findViewById(R.id.iv_logo)
        titleText = findViewById(R.id.tv_title)
        channelImage = findViewById(R.id.iv_channel)
        qrCodeImage = findViewById(R.id.iv_code)
        tipsText = findViewById(R.id.tv_tips)
        amountText = findViewById(R.id.tv_amount)
        valueText = findViewById(R.id.tv_value)
        guideText = findViewById(R.id.tv_guide)
        guide1Image = findViewById(R.id.iv_guide_1)
        guide2Image = findViewById(R.id.iv_guide_2)
        guide3Image = findViewById(R.id.iv_guide_3)
        guide4Image = findViewById(R.id.iv_guide_4)
        guide1Text = findViewById(R.id.tv_guide_1)
        guide2Text = findViewById(R.id.tv_guide_2)
        guide3Text = findViewById(R.id.tv_guide_3)
        guide4Text = findViewById(R.id.tv_guide_4)
        returnText = findViewById(R.id.tv_return)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                // Only the left button is handled; other title bar actions are ignored.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                }
            }
        })
        returnText?.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_prompt_pay
    }

    /**
     * The amount label is built by appending ":" to a localized string, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.prompt_pay_title, "payment_PromptPay_title")
        titleText?.text = getLanguageString(R.string.prompt_pay_save_code, "payment_PromptPay_SaveCode")
        amountText?.text = "${getLanguageString(R.string.amount, "payment_result_Amount")}:"
        guideText?.text = getLanguageString(R.string.prompt_pay_guidelines, "payment_PromptPay_guidelines")
        guide1Text?.text = getLanguageString(R.string.prompt_pay_save_image, "payment_PromptPay_SaveImage")
        guide2Text?.text = getLanguageString(R.string.prompt_pay_open_app, "payment_PromptPay_OpenApp")
        guide3Text?.text = getLanguageString(R.string.prompt_pay_open_select, "payment_PromptPay_OpenSelect")
        guide4Text?.text = getLanguageString(R.string.prompt_pay_complete, "payment_PromptPay_complete")
        returnText?.text = getLanguageString(R.string.return_third, "payment_PromptPay_return")
    }

    override fun releaseResources() {

    }

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_prompt_pay_logo, logoImage)
        ImageLoader.loadResource(this, R.drawable.ic_prompt_guide_1, guide1Image)
        ImageLoader.loadResource(this, R.drawable.ic_prompt_guide_2, guide2Image)
        ImageLoader.loadResource(this, R.drawable.ic_prompt_guide_3, guide3Image)
        ImageLoader.loadResource(this, R.drawable.ic_prompt_guide_4, guide4Image)
        // Without extras nothing is rendered from the list, and onBackPressed passes null ids and
        // a null scene.
        intent?.extras?.let { bundle ->
            orderIds = bundle.getStringArrayList("orderIdList")
            invoiceNos = bundle.getStringArrayList("invoiceNoList")
            payScene = bundle.getString("payScene")
            // Keys that match no branch are ignored, and a repeated key renders again, so its last
            // entry is what the view shows.
            bundle.getParcelableArrayList<CashierApplyBean.KeyValueBean>("keyValueList")?.forEach {
                when (it.key) {
                    "qrCode" -> {
                        // A null or empty qrCode value skips
                        // the image.
                        val text = it.value ?: ""
                        if (text.isNotEmpty()) {
                            // Encodes the text as a 400 by 400 pixel QR bitmap and hands it to
                            // ImageLoader for display.
                            val bitmap = BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, 400, 400)
                            ImageLoader.loadBitmap(this, bitmap, qrCodeImage)
                        }
                    }
                    "expiryTime" -> {
                        // The expiry value is parsed with dateTimeFormat and reformatted with
                        // slashes, and the result replaces the {T} placeholder inside the
                        // localized overdue text.
                        val currentDate = DateUtil.parseTimestamp(it.value, DateUtil.dateTimeFormat)
                        var textTips = DateUtil.formatDateTimeSlash(currentDate)
                        val tag = ChangeTagItem("{T}", textTips, true)
                        SpanTextFormatter.setTextWithConfigArray(tipsText,
                                "${getLanguageString(R.string.prompt_pay_overdue, "payment_PromptPay_OverdueTips")}", tag)
                    }
                    "logoUrl" -> {
                        var url = it.value
                        // Passes the logo URL through resolveImageUrl together with a fixed image
                        // processing suffix before loading it into the channel image.
                        url = ImageLoader.resolveImageUrl(url, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80")
                        ImageLoader.loadUrl(this, url, channelImage)
                    }
                    "payAmt" -> {
                        // The currency string fills the {T} slot at 15sp, converted to pixels,
                        // ahead of the formatted amount, so the symbol and the number can have
                        // different sizes.
                        val tag = ChangeTagItem("{T}", getString(R.string.currency))
                        tag.textSize = DensityUtils.spToPx(this, 15f)
                        SpanTextFormatter.setTextWithConfigArray(valueText,
                                "{T}" + NumberFormatter.formatMoney(it.value, false), tag)
                    }
                }
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // The return text behaves exactly like a back press, including the navigation to the
            // payment result screen.
            R.id.tv_return -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        val router = ARouter.getInstance().build("/home/payment/payment_result")
        // Each list is copied into a new ArrayList before it is passed on; a null list stays null.
        router.withStringArrayList("orderIdList", orderIds?.run { ArrayList(this) })
        router.withStringArrayList("invoiceNoList", invoiceNos?.run { ArrayList(this) })
        router.withString("payScene", payScene)
        // The result screen is opened first, and the default back handling then closes this
        // screen.
        router.navigation()
        super.onBackPressed()
    }

    override fun getPageReferrer(): String {
        // A fixed referrer that identifies this screen as the QR payment page.
        return "qr_pay"
    }
}
