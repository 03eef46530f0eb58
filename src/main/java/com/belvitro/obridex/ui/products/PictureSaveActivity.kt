/*
 * Renders a shareable product card from the SKU, instalment stage and link passed in the intent
 * extras, and lets the user store that card as an image. bindData fills the card with the picture,
 * title, prices and a QR code of the link. Saving first needs a permission check: either
 * widgetClick saves at once, or onPermissionsGrantedHandled saves once request code 6666 is
 * granted. A successful save closes the screen.
 */
package com.belvitro.obridex.ui.products

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.google.zxing.BarcodeFormat
import android.graphics.Bitmap
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.CalculateCartBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

class PictureSaveActivity: BaseActivity() {

    private var shareCard: CardView? = null
    private var pictureImage: ImageView? = null
    private var redPrice: TextView? = null
    private var period: TextView? = null
    private var blackPrice: TextView? = null
    private var title: TextView? = null
    private var qrCode: ImageView? = null
    private var tips1: TextView? = null
    private var tips2: TextView? = null
    private var obridexLogo: ImageView? = null
    private var saveButton: TextView? = null
    private var cancelButton: TextView? = null

    /**
     * Product shown on the card; when it is null, bindData fills nothing and the card stays as the
     * layout defines it.
     */
    private var sku: SkuDataBean? = null
    /**
     * Optional instalment stage; whether it is present decides if the card shows an instalment
     * price next to the full price, or only the full price.
     */
    private var maxBean: CalculateCartBean.StageListBean? = null
    /**
     * Text encoded into the QR code.
     */
    private var link: String? = null

    override fun getLayoutId(): Int = R.layout.module_activity_picture_save_layout

    override fun initViews() {
        // Callers must use these keys: "sku" and "maxBean" as Parcelables and "link" as a String;
        // with no extras, all three stay null.
        intent?.extras?.let {
            sku = it.getParcelable("sku")
            maxBean = it.getParcelable("maxBean")
            link = it.getString("link")
        }
        shareCard = findViewById(R.id.cv_share)
        pictureImage = findViewById(R.id.iv_pic)
        redPrice = findViewById(R.id.tv_red_price)
        period = findViewById(R.id.tv_period)
        blackPrice = findViewById(R.id.tv_black_price)
        title = findViewById(R.id.tv_title)
        qrCode = findViewById(R.id.iv_qr_code)
        tips1 = findViewById(R.id.tv_tips_1)
        tips2 = findViewById(R.id.tv_tips_2)
        obridexLogo = findViewById(R.id.iv_thisshop)
        saveButton = findViewById(R.id.tv_save)
        cancelButton = findViewById(R.id.tv_cancel)
    }

    override fun initListeners() {
        saveButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
    }

    override fun initParams() {
        tips1?.text = getLanguageString(R.string.save_picture_tips_1, "commodity_share_pictureSave_tips1")
        tips2?.text = getLanguageString(R.string.save_picture_tips_2, "commodity_share_pictureSave_tips2")
        saveButton?.text = getLanguageString(R.string.save_image, "distribution_Button_saveImage")
        cancelButton?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
    }

    override fun initData() {
        bindData()
    }

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_save -> {
                // 6666 is the request code answered in onPermissionsGrantedHandled
                if (checkPermission(6666)){
                    this.saveShareImage()
                }
            }
            R.id.tv_cancel -> {
                this.finish()
            }
            else -> {}
        }
    }

    private fun bindData(){
        // Without a SKU the method returns before loading anything, including the QR code and the
        // logo.
        sku?: return
        ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(sku?.imageUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), pictureImage)
        title?.text = sku?.itemTitle
        // The let block ends in an assignment, so it yields Unit rather than null, and the also
        // branch runs only when maxBean is null. With maxBean, the red text shows installmentAmt
        // and the black text the SKU price; without it, the red text shows the SKU price and the
        // other two views are hidden.
        maxBean?.let {
            redPrice?.text = NumberFormatter.formatMoney(it.installmentAmt, false)
            blackPrice?.text = NumberFormatter.formatMoney(sku?.skuPrice)
            period?.visibility = View.VISIBLE
            blackPrice?.visibility = View.VISIBLE
        } ?: also {
            redPrice?.text = NumberFormatter.formatMoney(sku?.skuPrice, false)
            period?.visibility = View.GONE
            blackPrice?.visibility = View.GONE
        }
        // runCatching turns any exception from encoding, such as one caused by a null link, into a
        // null bitmap instead of a crash; the code is 400 by 400 pixels.
        ImageLoader.loadBitmap(this, runCatching { BarcodeEncoder().encodeBitmap(link, BarcodeFormat.QR_CODE, 400, 400) }.getOrNull(), qrCode)
        ImageLoader.loadResource(this, R.mipmap.app_icon, obridexLogo)
    }

    /**
     * Captures the card as it is drawn on screen, writes it to a PNG file and copies that file
     * into the gallery. If the capture yields no bitmap, the path stays null: nothing is saved, no
     * toast is shown and the screen stays open.
     */
    private fun saveShareImage(){
        var imgPath: String? = null
        if (shareCard != null) {
            BitmapUtils.captureView(shareCard!!, -1)?.let { bitmap ->
                imgPath = BitmapUtils.compressToFile(bitmap, Long.MAX_VALUE, Bitmap.CompressFormat.PNG).absolutePath
            }
        }
        if (!TextUtils.isEmpty(imgPath)) {
            FileUtils.saveImageToGallery(ObridexApp.app, imgPath, "PhotoGallery")
            showToast(getLanguageString(R.string.payment_qr_save_success_tips, "payment_result_savePhotoTips"))
            this.finish()
        }
    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        // The base handler runs first; only request code 6666 triggers the save, so other
        // permission results pass through unchanged.
        super.onPermissionsGrantedHandled(requestCode, perms)
        if (requestCode == 6666){
            this.saveShareImage()
        }
    }

    override fun getPageReferrer(): String? {
        return "share_save";
    }

    override fun releaseResources() {
    }
}
