/*
 * Shows the terms of one coupon, read from the launching intent's extras under "term_bean", and
 * fills a header (logo, value, minimum spend, validity, labels) and detail sections (period, use
 * conditions, limits, coupon id). The coupon is stored once in `terms` during initViews, and every
 * later binding and click handler reads that same object. The action button has two jobs: it
 * claims the coupon over the network and then switches `terms.status` so the next tap opens the
 * product list, or it opens a product list filtered by this coupon. A copy button puts the coupon
 * id on the clipboard.
 */
package com.belvitro.obridex.ui.coupon

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.bean.GetVoucherBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import lib.view.tag.ChangeTagItem

class CouponTermsActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var logoImage: ImageView? = null
    private var scopeText: TextView? = null
    private var valueText: TextView? = null
    private var limitText: TextView? = null
    private var labelsRecycler: RecyclerView? = null
    private var validateText: TextView? = null
    private var periodTitle: TextView? = null
    private var periodValue: TextView? = null
    private var conditionsTitle: TextView? = null
    private var conditionsValue: TextView? = null
    private var limitTitle: TextView? = null
    private var limitValue: TextView? = null
    private var couponIdTitle: TextView? = null
    private var couponIdValue: TextView? = null
    private var copyButton: TextView? = null
    private var button: TextView? = null
    private var buttonGroup: Group? = null

    /**
     * Coupon being shown. It stays null when the extra is missing; the bindings then leave views
     * empty or hidden through safe calls, and the action button falls through to openProductList,
     * which does nothing without terms.
     */
    private var terms: CouponTermsBean? = null

    override fun initViews() {
        val b = intent?.extras
        // This must happen before the labels adapter is created below, because createLabelsAdapter
        // builds its list from `terms` and returns null when it is absent.
        terms = b?.getParcelable("term_bean")

        titleBar = findViewById(R.id.title_bar)
        findViewById<ImageView>(R.id.iv_claimed)
        logoImage = findViewById(R.id.iv_logo)
        scopeText = findViewById(R.id.tv_scope)
        valueText = findViewById(R.id.tv_value)
        limitText = findViewById(R.id.tv_limit)
        labelsRecycler = findViewById(R.id.rv_labels)
        validateText = findViewById(R.id.tv_validate)
        periodTitle = findViewById(R.id.tv_period_title)
        periodValue = findViewById(R.id.tv_period_value)
        conditionsTitle = findViewById(R.id.tv_conditions_title)
        conditionsValue = findViewById(R.id.tv_conditions_value)
        limitTitle = findViewById(R.id.tv_limit_title)
        limitValue = findViewById(R.id.tv_limit_value)
        couponIdTitle = findViewById(R.id.tv_coupon_id_title)
        couponIdValue = findViewById(R.id.tv_coupon_id_value)
        copyButton = findViewById(R.id.tv_copy_button)
        button = findViewById(R.id.tv_button)
        buttonGroup = findViewById(R.id.group_button)

        // The labels flow left to right and wrap onto new rows. Vertical scrolling is turned off
        // so the list never scrolls on its own.
        val labelsRecyclerLayoutManager = object : FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        labelsRecycler?.layoutManager = labelsRecyclerLayoutManager
        labelsRecycler?.adapter = createLabelsAdapter()
    }

    override fun initListeners() {
        // The fast-click check drops rapid repeat taps, so finish() is not triggered several times
        // in a row.
        titleBar?.leftImageButton?.setOnClickListener { v ->
            if (!ClickUtil.getInstance().isFastClick(v)) {
                finish()
            }
        }
        // The activity itself is the listener for both buttons; their ids are handled in
        // widgetClick.
        copyButton?.setOnClickListener(this)
        button?.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_coupon_terms_layout
    }

    override fun initParams() {
        titleBar?.centerTextView?.setText(getLanguageString(R.string.terms_conditions,"coupon_terms_title_termsAndConditions"))
        periodTitle?.setText(getLanguageString(R.string.coupon_period,"coupon_terms_description_timeLimit"))
        conditionsTitle?.setText(getLanguageString(R.string.coupon_conditions,"coupon_terms_description_useCondition"))
        limitTitle?.setText(getLanguageString(R.string.coupon_limit,"coupon_terms_description_limit"))
        couponIdTitle?.setText(getLanguageString(R.string.coupon_id,"coupon_terms_description_couponID"))
        copyButton?.setText(getLanguageString(R.string.copy,"common_common_copy"))
    }

    override fun initData() {

        bindCouponInfo()
        bindTermsText()

        // Status 1 shows a "get now" claim button and status 2 hides the button group. Every other
        // value, including null, shows "use now".
        val status = terms?.status
        when {
            (status == 1) -> {
                button?.setText(getLanguageString(R.string.get_now,"commodity\$commodity_detail\$get_now"))
                buttonGroup?.visibility = View.VISIBLE
            }
            (status == 2) -> {
                buttonGroup?.visibility = View.GONE
            }
            else -> {
                button?.setText(getLanguageString(R.string.use_now,"coupon_button_useNow"))
                buttonGroup?.visibility = View.VISIBLE
            }
        }
    }

    override fun releaseResources() {
    }

    /**
     * After a successful claim, _toGetCoupon sets the status to 0, so the next tap on the same
     * button takes the openProductList branch.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_button -> {
                if (terms?.status == 1) {
                    _toGetCoupon()
                } else {
                    openProductList()
                }
            }
            R.id.tv_copy_button -> {
                // If the service cannot be cast to ClipboardManager, the safe cast gives null and
                // nothing is copied, but the success toast below is still shown.
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager

                val clip = ClipData.newPlainText("", terms?.cardId)

                clipboard?.setPrimaryClip(clip)

                showToast(getLanguageString(R.string.copy_success,"common\$share\$copy_success"))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindCouponInfo() {
        // The logo is chosen in a fixed order: target type "2", then target type "3", then
        // settlement type "1", and otherwise the coupon's own remote logo. Target type wins: a
        // coupon with targetType "3" and settlementType "1" gets the tplus drawable, not the
        // platform one.
        if (terms?.targetType == "2") {

            ImageLoader.loadResource(
                this,
                R.drawable.ic_coupon_logo_shipping,
                logoImage
            )
        } else if (terms?.targetType == "3") {

            ImageLoader.loadResource(
                this,
                R.drawable.ic_coupon_logo_tplus,
                logoImage
            )
        } else if (terms?.settlementType == "1") {

            ImageLoader.loadResource(
                this,
                R.drawable.ic_coupon_logo_platform,
                logoImage
            )
        } else {
            // The query suffix is an OSS image-processing request for a 240-pixel-wide webp image
            // at quality 80.
            val url = ImageLoader.resolveImageUrl(
                terms?.logoUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(this, url, logoImage)
        }

        // Visibility is set as a side effect while choosing the text. An empty description hides
        // the view entirely instead of leaving a blank line.
        scopeText?.text =
            if (!TextUtils.isEmpty(terms?.logoDesc)) {
                scopeText?.visibility = View.VISIBLE
                terms?.logoDesc
            } else {
                scopeText?.visibility = View.GONE
                ""
            }


        // The value is built from several appended pieces, so the view is cleared first so that no
        // old text stays in front of them.
        valueText?.text = ""
        // CASH coupons show a smaller (size 15) currency prefix followed by the formatted amount.
        // Other coupons show a whole-number percentage: "12.5" becomes 12.5f, then 12, then "12",
        // followed by a smaller "%OFF", giving "12%OFF".
        if (terms?.cardType == "CASH") {
            valueText?.append(
                SpannableUtils.sizeText(
                    this,
                    getLanguageString(R.string.currency),
                    15
                )
            )
            valueText?.append(NumberFormatter.formatMoney(terms?.amtBenefit, false))
        } else {
            //5 % off, 5% need smaller text size
            valueText?.append(
                terms?.amtBenefit?.toFloat()?.toInt()?.toString() ?: ""
            )
            valueText?.append(
                SpannableUtils.sizeText(
                    this,
                    "%OFF",
                    15
                )
            )
        }
        // A minimum spend that parses to zero shows the "no threshold" text. Otherwise the
        // localized label is joined by a space to the formatted amount, for example the label
        // followed by the formatted form of "100".
        if (DecimalUtils.parseDouble(terms?.leastCost) != 0.0) {
            limitText?.text = "${LocalizedStrings.getString(R.string.min_spend,"member\$coupon\$min_spend")} ${NumberFormatter.formatMoney(terms?.leastCost)}"
        } else {
            limitText?.text = LocalizedStrings.getString(R.string.vip_member_order_confirm_no_threshold,"vip_member_order_confirm_no_threshold")
        }

        // Fixed-term coupons (typUseExpire "2" with a fixdTerm) substitute the term into the "{T}"
        // placeholder of the template. Otherwise a begin and end date pair is shown. With neither,
        // the view becomes INVISIBLE, so it keeps its space in the layout.
        if (terms?.typUseExpire == "2" && !TextUtils.isEmpty(terms?.fixdTerm)) {
            SpanTextFormatter.setTextWithConfigArray(
                validateText,
                LocalizedStrings.getString(R.string.fixed_term_tips,"coupon_fixedTerm_tips"),
                ChangeTagItem(
                    "{T}",
                    terms?.fixdTerm.toString()
                )
            )
            validateText?.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(terms?.expireBegin) && !TextUtils.isEmpty(terms?.expireEnd)) {
            // Each timestamp string is parsed with DateUtil.dateFormat and reformatted with
            // slashes. The two dates are joined by a hyphen with no spaces.
            validateText?.text =
                "${DateUtil.formatDateSlash(
                    DateUtil.parseTimestamp(
                        terms?.expireBegin,
                        DateUtil.dateFormat
                    )
                )}-${DateUtil.formatDateSlash(
                    DateUtil.parseTimestamp(
                        terms?.expireEnd,
                        DateUtil.dateFormat
                    )
                )}"
            validateText?.visibility = View.VISIBLE
        } else {
            validateText?.visibility = View.INVISIBLE
        }
    }

    /**
     * All labels get the same item type, 9. A null labelInfoList still yields an adapter, just one
     * with an empty list.
     */
    private fun createLabelsAdapter(): BaseQuickAdapter<*, *>? {
        if (terms == null) {
            return null
        }
        val list = ArrayList<MultiItem>()
        terms?.let { terms ->
            terms.labelInfoList?.let { labels ->

                for (bean in labels) {
                    list.add(
                        MultiItem(
                            9,
                            bean
                        )
                    )
                }
            }
        }

        return LabelsAdapter(this, list)
    }

    @SuppressLint("SetTextI18n")
    private fun bindTermsText() {
        // This repeats the validity choice from bindCouponInfo for the detail section. `available`
        // records whether either branch produced text, so the title and value are shown or hidden
        // together.
        var available = false
        if (terms?.typUseExpire == "2" && !TextUtils.isEmpty(terms?.fixdTerm)) {
            SpanTextFormatter.setTextWithConfigArray(
                periodValue,
                LocalizedStrings.getString(R.string.fixed_term_tips,"coupon_fixedTerm_tips"),
                ChangeTagItem("{T}", terms?.fixdTerm.toString())
            );
            available = true;
        } else if (!TextUtils.isEmpty(terms?.expireBegin) && !TextUtils.isEmpty(terms?.expireEnd)) {
            periodValue?.text = "${DateUtil.formatDateSlash(
                DateUtil.parseTimestamp(
                    terms?.expireBegin,
                    DateUtil.dateFormat
                )
            )}-${DateUtil.formatDateSlash(
                DateUtil.parseTimestamp(
                    terms?.expireEnd,
                    DateUtil.dateFormat
                )
            )}"
            available = true
        }
        if (available) {
            periodTitle?.visibility = View.VISIBLE
            periodValue?.visibility = View.VISIBLE
        } else {
            periodTitle?.visibility = View.GONE
            periodValue?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(terms?.cardUseInstruction)) {
            // The instruction text marks line breaks with the literal "/n", which is turned into
            // real newlines; "Line1/nLine2" shows as two lines.
            conditionsValue?.text = terms?.cardUseInstruction?.replace("/n", "\n");
            conditionsTitle?.visibility = View.VISIBLE
            conditionsValue?.visibility = View.VISIBLE
        } else {
            conditionsTitle?.visibility = View.GONE
            conditionsValue?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(terms?.cardInstruction)) {
            // "/n " is first reduced to "/n" so that a space after the marker does not start the
            // next line. "A/n B" becomes "A/nB" and then "A\nB".
            val text = terms?.cardInstruction?.replace("/n ", "/n")?.replace("/n", "\n")
            limitValue?.text = text;
            limitTitle?.visibility = View.VISIBLE
            limitValue?.visibility = View.VISIBLE
        } else {
            limitTitle?.visibility = View.GONE
            limitValue?.visibility = View.GONE
        }
        // The coupon id is set without a visibility check; a null id leaves the value empty.
        couponIdValue?.text = terms?.cardId
    }

    private fun _toGetCoupon() {
        // An empty or null card id ends the method before any request is made. This check is why
        // the `!!` on the next line is reached only with a non-empty id.
        if (TextUtils.isEmpty(terms?.cardId)) {
            return
        }
        val cardId = terms?.cardId!!

        // The request is registered through addHttpHandler. On a successful status, the code posts
        // event 1073, relabels the button "use now" and sets the local status to 0, so widgetClick
        // routes the next tap to openProductList. An unsuccessful status changes nothing, and a
        // transport error goes to showNetFailure.
        addHttpHandler(MmsApi.receiveCoupon(cardId).request(ResponseHandler<GetVoucherBean>(),
            { _, resultData ->
                if (resultData.status.isSuccess) {
                    EventPoster.postWhat(1073)
                    button?.setText(getLanguageString(R.string.use_now,"coupon_button_useNow"))
                    terms?.status = 0
                }
            },
            { e: HttpException, _: String? ->
                showNetFailure(e)
            })
        )
    }

    /**
     * Opens the shared product list route with type 5. It passes the coupon id in a map, the
     * minimum spend as "price1" and the benefit as "price2".
     */
    private fun openProductList() {
        terms?.let { terms ->
            var price2 = ""
            // For CASH coupons, price2 is the formatted amount with the formatter's second flag
            // set to true. Otherwise it is the raw benefit with "%" appended, so "10" becomes
            // "10%".
            if (terms.cardType == "CASH") {
                price2 = NumberFormatter.formatMoney(terms.amtBenefit, true)
            } else {
                try {
                    price2 = terms.amtBenefit + "%"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val map = HashMap<String, String>()
            map["cardId"] = terms.cardId

            val postcard = ARouter.getInstance().build("/home/product/common/product_list")
            postcard.withSerializable("map", map)
            postcard.withString("price2", price2)
            postcard.withString("price1", NumberFormatter.formatMoney(terms.leastCost))
            postcard.withInt("type", 5)
            postcard.navigation()
        }
    }
}
