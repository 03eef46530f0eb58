/*
 * Shows a distribution product detail page for the item whose id comes from the "itemId" intent
 * extra. The base-class hooks bind views, attach listeners and set localized texts. initData then
 * shows a progress dialog and posts a detail request. A successful response stores a GoodsBean,
 * which bindGoodsDetail renders as image, title, prices, discount and a styled earnings line, and
 * which the share click later checks. A reply code of "100040" swaps the content and share button
 * for an empty view.
 */
package com.belvitro.obridex.ui.distribution.share

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.distribution.BaseDistributionActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter

class DistributionProductDetailActivity: BaseDistributionActivity() {

    /**
     * Read once in initViews from the same extra that getPageId reports; an absent extra becomes
     * "", which stops the detail request from being sent.
     */
    private var itemId = ""
    private lateinit var titleBar: CommonTitleBar
    private lateinit var ivImg: ImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvOriginalPrice: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvIncome: TextView
    private lateinit var tvShare: TextView
    private lateinit var flShare: FrameLayout
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var tvEmptyTips: TextView
    private lateinit var flEmpty: FrameLayout

    /**
     * Stays null until a successful detail response arrives, so share clicks before that, or after
     * a failure, do nothing.
     */
    private var goodsBean: GoodsBean? = null

    override fun getPageId(): String? = intent?.extras?.getString("itemId", null)

    override fun getPageReferrer(): String = "distri_detail"

    override fun getLayoutId(): Int = R.layout.moudle_activity_distribution_product_detail_layout

    override fun initViews() {
        itemId = intent?.extras?.getString("itemId")?: ""
        titleBar = findViewById(R.id.title_bar)
        ivImg = findViewById(R.id.iv_img)
        tvPrice = findViewById(R.id.tv_price)
        tvOriginalPrice = findViewById(R.id.tv_original_price)
        tvDiscount = findViewById(R.id.tv_discount)
        tvTitle = findViewById(R.id.tv_title)
        tvIncome = findViewById(R.id.tv_income)
        tvShare = findViewById(R.id.tv_share)
        flShare = findViewById(R.id.fl_share)
        nestedScrollView = findViewById(R.id.nested_scroll_view)
        tvEmptyTips = findViewById(R.id.tv_empty_tips)
        flEmpty = findViewById(R.id.fl_empty)
    }

    override fun initListeners() {
        flShare.setOnClickListener(this)
        titleBar.leftImageButton?.setOnClickListener { finish() }
    }

    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(R.string.goods_msg, "distribution_goodsInfo_tips")
        tvShare.text = getLanguageString(R.string.share_now, "distribution_share_now")
        // Uses the localized message for the same reply code that onSuccess checks, so the empty
        // view's text matches the case that shows it.
        tvEmptyTips.text = LocalizedStrings.getErrorMessage("100040")
    }

    override fun initData() {
        showProgressDialog()
        requestGoodsDetail()
    }

    private fun requestGoodsDetail() {
        // Returns without sending a request or touching the progress dialog when no item id was
        // passed.
        if (TextUtils.isEmpty(itemId)) return
        // Registering the call through addHttpHandler hands it to the base activity. The listener
        // runs both outcomes through dismissProgressDialog first.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.getDistributionItemDetail(itemId, null, null), object :
                ResultListener<ResponseHandler<GoodsBean>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<GoodsBean>) {
                dismissProgressDialog()
                if (resultData.status.isSuccess) {
                    goodsBean = resultData.data
                    bindGoodsDetail()
                } else {
                    // Only this reply code switches to the empty layout by hiding the scroll
                    // content and the share button. Every other server error goes to the
                    // response's own handler.
                    if (resultData.status.replyCode == "100040") {
                        nestedScrollView.visibility = View.GONE
                        flShare.visibility = View.GONE
                        flEmpty.visibility = View.VISIBLE
                    } else {
                        resultData.handleServerError()
                    }
                }
            }

        }))
    }

    /**
     * Takes only the first media entry and maps an empty srcUrl to null, so a missing list, an
     * empty list or a blank URL all reach resolveImageUrl as null.
     */
    private fun getFirstMediaUrl(): String?
        = goodsBean?.dataMediaList?.firstOrNull()?.let { if (TextUtils.isEmpty(it.srcUrl)) null else it.srcUrl }

    private fun bindGoodsDetail() {
        goodsBean?.let {
            // Any bolStatus other than "1" greys the share button and replaces its text and icon,
            // and the click handler then does not open the share page.
            if (it.bolStatus != "1") {
                flShare.setBackgroundColor(getColorCompat(R.color._FFBDBDBD))
                tvShare.text = getLanguageString(R.string.off_goods_tips, "distribution_Button_offGoodsTips")
                tvShare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            // 加载图片
            val url = ImageLoader.resolveImageUrl(getFirstMediaUrl(), "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80")
            ImageLoader.loadUrl(this, url, ivImg)

            tvTitle.text = it.title
            tvPrice.text = NumberFormatter.formatMoney(it.price)
            // Assigning flags replaces every paint flag with strike-through alone, so
            // anti-aliasing has to be switched back on after it.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 中划线
            tvOriginalPrice.paint.isAntiAlias = true // 抗锯齿
            tvOriginalPrice.text = NumberFormatter.formatMoney(it.marketPrice)
            // The original price and discount stay visible only when both prices are present and
            // the price is strictly lower than the market price. For example, price "80" and
            // marketPrice "100" show both views, while equal prices hide both.
            val isShowOriginalPrice = !TextUtils.isEmpty(it.marketPrice) && !TextUtils.isEmpty(it.price) &&
                    it.price.toFloat() < it.marketPrice.toFloat()
            if (isShowOriginalPrice) {
                // The rate is concatenated as is, so itemOffRate "20" displays as "20off".
                tvDiscount.text = it.itemOffRate + "off"
                tvDiscount.visibility = View.VISIBLE
            } else {
                tvDiscount.visibility = View.GONE
                tvOriginalPrice.visibility = View.GONE
            }

            // will earn
            tvIncome.text = ""
            // The "{T}" placeholder is removed because the amount is appended as separate spans
            // after this text.
            val willEarnString = getLanguageString(R.string.will_earn, "distribution_goods_willEarnTips").replace("{T}", "")
            val willEarnSpan = SpannableUtils.colorText(this, willEarnString, R.color._FF333333)
            SpannableUtils.setSize(this, willEarnSpan, 13)
            tvIncome.append(willEarnSpan)
            // 钱币符号
            val moneySpan = SpannableUtils.colorText(this, getString(R.string.currency), R.color._FFF34602)
            SpannableUtils.setSize(this, moneySpan, 10)
            tvIncome.append(moneySpan)
            // Splitting on "." lets the integer part use size 13 and the fraction use size 10. A
            // formatted value such as "12.50" becomes "12" followed by ".50". A value with no dot
            // yields a single element, so only the large part is appended.
            val cashBackSplit = NumberFormatter.formatMoney(it.cashbackAmount, false).split(".")
            cashBackSplit.forEachIndexed { index, s ->
                if (index == 0) {
                    val number = SpannableUtils.colorText(this, s, R.color._FFF34602)
                    SpannableUtils.setSize(this, number, 13)
                    tvIncome.append(number)
                } else {
                    val number = SpannableUtils.colorText(this, ".$s", R.color._FFF34602)
                    SpannableUtils.setSize(ObridexApp.app, number, 10)
                    tvIncome.append(number)
                }
            }

            // 比例
            val rateString = getLanguageString(R.string.earn_rate, "distribution_goods_earnRate")
            // Here "{T}" is filled with the formatted distRatio plus "%". If formatMoney returns
            // "5.00", the placeholder becomes "5.00%".
            val profitRateString = rateString.replace("{T}", NumberFormatter.formatMoney(it.distRatio, false) + "%")
            val rateSpan = SpannableUtils.colorText(this, profitRateString, R.color._FF999999)
            SpannableUtils.setSize(this, rateSpan, 13)
            tvIncome.append(rateSpan)
        }
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.fl_share) {
            // Without a stored user token, the share click always routes to login, whatever the
            // goods status.
            if (SettingsStore.getInstance().hasUserToken()) {
                // The status check repeats the greyed-out state set in bindGoodsDetail. It passes
                // the whole GoodsBean as a parcelable under "goodsBean" to the share route.
                goodsBean?.takeIf { it.bolStatus == "1" }?.let {
                    val postcard = ARouter.getInstance().build("/home/main/distribution/detail/share/product")
                    postcard.withParcelable("goodsBean", it)
                    postcard.navigation()
                }
            } else {
                ARouter.getInstance().build("/home/login/login").navigation()
            }
        }
    }

    override fun releaseResources() {

    }
}
