/*
 * Shows a distribution product's share card and lets the user share it as a link or as a picture.
 * initViews reads a GoodsBean or an item id from the intent extras and binds the views. initData
 * then fills the card straight away, or first fetches the product by itemId through loadGoods. The
 * lateinit views must be bound before initListeners, initParams or fillGoodsViews touch them, or
 * Kotlin throws UninitializedPropertyAccessException. Both share buttons snapshot cslPhoto to a
 * file, put it in a ShareBean with buildShareLink, and open ShareComponentDialog, whose type 34
 * selection stores itemId in SettingsStore.
 */
package com.belvitro.obridex.ui.distribution.share

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.ui.distribution.BaseDistributionActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * Description :分销-商品详情分享
 */
class DistributionProductShareActivity : BaseDistributionActivity() {

    /**
     * Set from the intent or by a successful loadGoods; while it is null both share actions return
     * without doing anything.
     */
    private var goodsBean: GoodsBean? = null
    /**
     * Becomes an empty string when extras exist but lack the key, and stays null when there are no
     * extras at all; used for the detail request and as the bean's pgId.
     */
    private var itemId: String? = null

    //views
    private lateinit var titleBar: CommonTitleBar
    private lateinit var tvTips: TextView
    private lateinit var ivTips: ImageView
    private lateinit var ivImg: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvOriginalPrice: TextView
    private lateinit var tvTips1: TextView
    private lateinit var ivQrCode: ImageView
    private lateinit var cslPhoto: ConstraintLayout
    private lateinit var tvShareLink: TextView
    private lateinit var tvSharePicture: TextView

    override fun initViews() {
        // Without extras both fields stay null, so initData goes down the loadGoods path and that
        // path returns before any request.
        intent?.extras?.let {
            goodsBean = it.getParcelable("goodsBean")
            itemId = it.getString("itemId", "")
        }

        titleBar = findViewById(R.id.title_bar)
        tvTips = findViewById(R.id.tv_tips)
        ivTips = findViewById(R.id.iv_tips)
        ivImg = findViewById(R.id.iv_img)
        tvTitle = findViewById(R.id.tv_title)
        tvPrice = findViewById(R.id.tv_price)
        tvOriginalPrice = findViewById(R.id.tv_original_price)
        tvTips1 = findViewById(R.id.tv_tips1)
        ivQrCode = findViewById(R.id.iv_qr_code)
        cslPhoto = findViewById(R.id.csl_photo)
        tvShareLink = findViewById(R.id.tv_share_link)
        tvSharePicture = findViewById(R.id.tv_share_picture)
        val tvPhotoTips: TextView = findViewById(R.id.tv_photo_tips)
    }

    override fun releaseResources() {

    }

    override fun initListeners() {
        // The three views pass their clicks to this activity, which sends them on to widgetClick
        // by view id.
        ivTips.setOnClickListener(this)
        tvShareLink.setOnClickListener(this)
        tvSharePicture.setOnClickListener(this)

        titleBar.leftImageButton?.setOnClickListener {
            finish()
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_tips -> {
                TitledTipsDialog(
                    this,
                    getLanguageString(R.string.cash_back_rule_title, "distribution_cashBackRule_title"),
                    getLanguageString(R.string.cash_rule_tips, "distribution_cashBackRule_tips")
                ).show()
            }
            R.id.tv_share_link -> {
                // Nothing can be shared before the product is known.
                val goodsBean1 = goodsBean ?: return
                // The link share also carries a snapshot of the card; here the path is used
                // without an emptiness check.
                val shareImgPath = BitmapUtils.captureViewRegionToPath(cslPhoto)
                val shareBean = ShareBean()
                shareBean.link = buildShareLink()
                shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                shareBean.imageStr = shareImgPath
                val shareImgUrl = getImageUrl()
                // A blank remote URL leaves imageUrlStr at whatever ShareBean holds by default.
                if (!TextUtils.isEmpty(shareImgUrl)) {
                    shareBean.imageUrlStr = shareImgUrl
                }
                shareBean.title = goodsBean1.title
                shareBean.pgId = itemId
                ShareComponentDialog.show(this@DistributionProductShareActivity, shareBean, 1, callback = object: ShareComponentDialog.ShareItemCallback {
                    override fun onItemSelected(quickNavBean: StatusRecord) {
                        // TextUtils.isEmpty is true for null, so the !! is reached only with a
                        // non-null, non-empty id.
                        if(quickNavBean.type == 34 && !TextUtils.isEmpty(itemId)){
                            SettingsStore.getInstance().lastDistributionItemId = itemId!!
                        }
                    }

                })
            }
            R.id.tv_share_picture -> {
                val goodsBean1 = goodsBean ?: return
                val targetPath = BitmapUtils.captureViewRegionToPath(cslPhoto)
                // If the card could not be captured there is no picture to share, so the dialog is
                // not opened.
                if (TextUtils.isEmpty(targetPath)) return
                val shareBean = ShareBean()
                shareBean.link = buildShareLink()
                shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                shareBean.imageStr = targetPath
                val shareImgUrl = getImageUrl()
                if (!TextUtils.isEmpty(shareImgUrl)) {
                    shareBean.imageUrlStr = shareImgUrl
                }
                shareBean.title = goodsBean1.title
                // Only the picture share sets this field; the link share leaves it unset.
                shareBean.shareContentType = 1
                shareBean.pgId = itemId
                ShareComponentDialog.show(this@DistributionProductShareActivity, shareBean, 1, callback = object: ShareComponentDialog.ShareItemCallback {
                    override fun onItemSelected(quickNavBean: StatusRecord) {
                        if(quickNavBean.type == 34 && !TextUtils.isEmpty(itemId)){
                            SettingsStore.getInstance().lastDistributionItemId = itemId!!
                        }
                    }
                })
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_distribution_product_share_layout
    }

    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(R.string.share_now, "distribution_share_now")
        tvTips1.text = getLanguageString(R.string.code_scan_tips, "distribution_QRCode_scanTips")
        tvShareLink.text = getLanguageString(R.string.share_link, "distribution_Button_shareLink")
        tvSharePicture.text = getLanguageString(R.string.share_image, "distribution_Button_shareImage")
    }

    override fun initData() {
        // A bean supplied by the intent skips the network round trip.
        if (goodsBean != null) {
            fillGoodsViews()
        } else {
            showProgressDialog()
            loadGoods()
        }
    }

    /**
     * 加载商品数据
     */
    private fun loadGoods() {
        // With no id there is nothing to request.
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        val goods = ShopApiRequests.getDistributionItemDetail(itemId, null, null)
        // The handle returned by post is passed to addHttpHandler together with the listener.
        addHttpHandler(HttpManager.getInstance().post(goods, object: ResultListener<ResponseHandler<GoodsBean>> {
            override fun onFailure(e: HttpException, message: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<GoodsBean>) {
                dismissProgressDialog()
                // The bean is stored and the views filled only when handleServerError returns
                // true; otherwise the card keeps its layout defaults.
                if (resultData.handleServerError()) {
                    goodsBean = resultData.data
                    fillGoodsViews()
                }
            }

        }))
    }

    /**
     * 填充数据
     */
    private fun fillGoodsViews() {
        goodsBean?.let {
            // The "{T}" replacement cannot touch "{T1}", because "{T1}" has a 1 after the T rather
            // than a closing brace. The ratio is formatted without the money symbol and gets a
            // percent sign appended.
            tvTips.text = getLanguageString(R.string.cash_back_tips, "distribution_cashBack_tips")
                .replace("{T}", NumberFormatter.formatMoney(it.cashbackAmount))
                .replace("{T1}", "${NumberFormatter.formatMoney(it.distRatio, goldSimble = false)}%")

            // Image processing query that asks for width 1080, WebP format and quality 80, applied
            // to the last media URL.
            val qualityStr = "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            val url = ImageLoader.resolveImageUrl(getImageUrl(), qualityStr)
            ImageLoader.loadUrl(this@DistributionProductShareActivity, url, ivImg)
            tvTitle.text = it.title
            tvPrice.text = NumberFormatter.formatMoney(it.price)
            // Assigning flags replaces every paint flag with the strike-through flag alone, which
            // is why anti-aliasing is switched back on in the next line.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.paint.isAntiAlias = true// 抗锯齿
            tvOriginalPrice.text = NumberFormatter.formatMoney(it.marketPrice)
            // Shown only when both prices are present and price is strictly lower. For example,
            // price "80" with marketPrice "100" shows it, while "100" with "100" hides it. toFloat
            // throws NumberFormatException on text that is not a number.
            val isPriceVisible = (!TextUtils.isEmpty(it.marketPrice) && !TextUtils.isEmpty(it.price) && it.price.toFloat() < it.marketPrice.toFloat())
            tvOriginalPrice.visibility = if (isPriceVisible) View.VISIBLE else View.GONE
            val link = buildShareLink()
            // The QR code encodes the same link that the share actions send, rendered as a 400 by
            // 400 pixel bitmap.
            val qrCodeBitmap = BarcodeEncoder().encodeBitmap(link, BarcodeFormat.QR_CODE, 400, 400)
            ImageLoader.loadBitmap(this@DistributionProductShareActivity, qrCodeBitmap, ivQrCode)
        }
    }

    private fun getImageUrl() : String? {
        var imageUrl : String? = null
        // Takes the last media entry rather than the first; the result is null when the list is
        // null or empty or the entry's srcUrl is empty.
        val imageMedia = goodsBean?.dataMediaList?.lastOrNull()
        if (!TextUtils.isEmpty(imageMedia?.srcUrl)) {
            imageUrl = imageMedia?.srcUrl
        }
        return imageUrl
    }

    private fun buildShareLink(): String {
        // The link joins the base URL, item id, channel id, the current user account and the
        // language tag. A null goodsBean or field is written into the query as the text "null".
        return "${NetConfig.mUrl}/item/detail?itemId=${goodsBean?.itemId}&channelId=${goodsBean?.codChannelId}&shareCustId=${SettingsStore.getInstance().userAccount}&lang=${LocalizedStrings.getLanguageTag()}"
    }
}
