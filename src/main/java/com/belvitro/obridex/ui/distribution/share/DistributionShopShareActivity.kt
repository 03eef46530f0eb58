/*
 * Shows a share page for one distribution shop: the shop comes from the intent extras or, failing
 * that, is fetched by shopId, then its image, name and a QR code of the share link are bound to
 * the views. The two share buttons capture the cslPhoto region to an image file and open
 * ShareComponentDialog with a ShareBean built from the same link. The views are lateinit, so
 * initViews must run before initData or a network callback calls bindShopData. shopBean is the
 * shared state: while it is null, nothing is bound and both share buttons do nothing.
 */
package com.belvitro.obridex.ui.distribution.share

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.DistributionShopListBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.ui.distribution.BaseDistributionActivity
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

class DistributionShopShareActivity : BaseDistributionActivity() {

    private lateinit var titleBar: CommonTitleBar
    private lateinit var ivImg: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvIntroduction: TextView
    private lateinit var tvTips1: TextView
    private lateinit var ivQrCode: ImageView
    private lateinit var cslPhoto: ConstraintLayout
    private lateinit var tvShareLink: TextView
    private lateinit var tvSharePicture: TextView

    /**
     * Filled either from the "shopBean" extra or from a successful queryDistShopInfo response;
     * null means the shop is not known yet.
     */
    private var shopBean: DistributionShopListBean? = null
    /**
     * Used both as the request key in loadShop and as pgId in every ShareBean.
     */
    private var shopId: String?= null

    private fun loadShop() {
        // With a null or empty shopId no request is sent.
        if (TextUtils.isEmpty(shopId)) return
        val request = ShopApiRequests.queryDistShopInfo(shopId)
        // Both callbacks dismiss the progress dialog that initData shows before calling loadShop.
        val httpHandler = HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<DistributionShopListBean>> {
            override fun onFailure(httpException: HttpException, strMsg: String?) {
                dismissProgressDialog()
                showNetFailure(httpException)
            }

            override fun onSuccess(responseInfo: ResponseInfo, responseHandler: ResponseHandler<DistributionShopListBean>) {
                dismissProgressDialog()
                // Only when handleServerError returns true is the response data stored and bound;
                // otherwise the screen keeps its current state.
                if (responseHandler.handleServerError()) {
                    shopBean = responseHandler.data
                    bindShopData()
                }
            }
        })
        // The handler is registered with the base activity through addHttpHandler.
        addHttpHandler(httpHandler)
    }

    /**
     * Concatenates the parts with no encoding, e.g. shopId 12, channelId 3 and account A give
     * "<m1Url>/m/mall/12?channelId=3&shareCustId=A". A null shopBean or field is appended as the
     * text "null".
     */
    private fun buildShareLink(): String {
        val sb = StringBuilder()
        sb.append(NetConfig.m1Url).append("/m/mall/").append(shopBean?.shopId)
            .append("?channelId=").append(shopBean?.channelId)
            .append("&shareCustId=").append(SettingsStore.getInstance().userAccount)
        return sb.toString()
    }

    private fun bindShopData() {
        shopBean?.let {
            // Appends an OSS processing suffix so the image is requested at width 1080, as webp,
            // at quality 80.
            val url = ImageLoader.resolveImageUrl(it.imgUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80")
            ImageLoader.loadUrl(this, url, ivImg)
            tvTitle.text = it.shopName
            // Encodes the same link the share dialog sends into a 400 by 400 pixel QR bitmap, so
            // the scanned code and the shared link match.
            val imgBitmap: Bitmap = BarcodeEncoder().encodeBitmap(buildShareLink(), BarcodeFormat.QR_CODE, 400, 400)
            ImageLoader.loadBitmap(this, imgBitmap, ivQrCode)
        }
    }

    override fun initViews() {
        // Either extra may be missing; a parcelable shopBean lets initData skip the network
        // request.
        if (intent != null) {
            intent.extras?.also {
                shopBean = it.getParcelable("shopBean")
                shopId = it.getString("shopId", null)
            }
        }
        titleBar = findViewById(R.id.title_bar)
        val tvTips: TextView = findViewById(R.id.tv_tips)
        val ivTips: ImageView = findViewById(R.id.iv_tips)
        ivImg = findViewById(R.id.iv_img)
        tvTitle = findViewById(R.id.tv_title)
        tvIntroduction = findViewById(R.id.tv_introduction)
        tvTips1 = findViewById(R.id.tv_tips1)
        ivQrCode = findViewById(R.id.iv_qr_code)
        cslPhoto = findViewById(R.id.csl_photo)
        tvShareLink = findViewById(R.id.tv_share_link)
        tvSharePicture = findViewById(R.id.tv_share_picture)
        val tvPhotoTips: TextView = findViewById(R.id.tv_photo_tips)
    }

    override fun initListeners() {
        // The activity itself is the listener; widgetClick tells the two share buttons apart by
        // view id.
        tvShareLink.setOnClickListener(this)
        tvSharePicture.setOnClickListener(this)
        titleBar.leftImageButton?.setOnClickListener {
            finish()
        }
    }

    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(R.string.share_now, "distribution_share_now")
        tvTips1.text = getLanguageString(R.string.code_scan_tips, "distribution_QRCode_scanTips")
        tvIntroduction.text = getLanguageString(R.string.share_shop_tips, "distribution_shareShop_tips")
        tvShareLink.text = getLanguageString(R.string.share_link, "distribution_Button_shareLink")
        tvSharePicture.text = getLanguageString(R.string.share_image, "distribution_Button_shareImage")
    }

    override fun initData() {
        // A shop passed in the intent is bound directly; otherwise a progress dialog is shown and
        // the shop is loaded by id.
        if (shopBean != null) {
            bindShopData()
        } else {
            showProgressDialog()
            loadShop()
        }
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            // Shares the link even if the screenshot path is empty, because imageStr is set
            // without a check.
            R.id.tv_share_link -> {
                shopBean?.also {
                    // Captures the photo region so the dialog also has an image to go with the
                    // link.
                    val imgPath = BitmapUtils.captureViewRegionToPath(cslPhoto)
                    val shareBean = ShareBean()
                    shareBean.link = buildShareLink()
                    shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                    shareBean.imageStr = imgPath
                    // imageUrlStr is set only for a non-empty imgUrl, so an empty one leaves the
                    // bean's default value.
                    if (!TextUtils.isEmpty(it.imgUrl)) {
                        shareBean.imageUrlStr = it.imgUrl
                    }
                    shareBean.title = it.shopName
                    shareBean.pgId = shopId
                    ShareComponentDialog.show(this, shareBean, 1)
                }
            }
            R.id.tv_share_picture -> {
                shopBean?.also {
                    val imgPath = BitmapUtils.captureViewRegionToPath(cslPhoto)
                    // The picture share goes ahead only when the capture produced a path;
                    // otherwise the click does nothing.
                    if (!TextUtils.isEmpty(imgPath)) {
                        val shareBean = ShareBean()
                        shareBean.link = buildShareLink()
                        shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                        shareBean.imageStr = imgPath
                        if (!TextUtils.isEmpty(it.imgUrl)) {
                            shareBean.imageUrlStr = it.imgUrl
                        }
                        shareBean.title = it.shopName
                        // Apart from the path check, this field is the only difference from the
                        // link branch.
                        shareBean.shareContentType = 1
                        shareBean.pgId = shopId
                        ShareComponentDialog.show(this, shareBean, 1)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_distribution_shop_share_layout
    }

    override fun releaseResources() {
    }

}
