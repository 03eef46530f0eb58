/*
 * Runs the membership add-on section of an order confirmation screen. It shows either a coupon
 * card (coupon amount times count) or a price card, and both carry the card price, a discount and
 * a struck-through original price. It also shows a tips line and a clickable agreement link. The
 * host activity pushes data in through updateCouponCard and bindPlusMember. A tap on either select
 * icon flips that icon's state, writes "y" or "n" into the activity's simulation request and asks
 * it to run the order simulation again. A tap on the benefit area opens a benefits dialog, and the
 * benefit list is fetched from the server the first time, when none has been stored yet.
 */
package com.belvitro.obridex.ui.orderconfirm

import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.PlusBenefitBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.PlusBenefitDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class OrderConfirmVipFragment: BaseFragment() {

    //plus会员卡
    private var benefitDialog: PlusBenefitDialog? = null
    /**
     * Stays null until loadBenefits succeeds, which is the only place that sets it.
     * showBenefitDialog reads it to decide between fetching and showing.
     */
    private var benefitList: ArrayList<PlusBenefitBean>? = null
    // 会员卡
    private var rootLayout: ConstraintLayout? = null // 根布局
    /**
     * The coupon card. updateCouponCard shows either this or priceLayout and hides the other. When
     * neither flag is "y" it leaves both as they were.
     */
    private var couponLayout: ConstraintLayout? = null
    private var couponContentView: TextView? = null
    private var couponValueView: TextView? = null
    private var couponQuantityView: TextView? = null
    private var noThresholdView: TextView? = null
    private var plusPriceView: TextView? = null
    private var plusPriceYearView: TextView? = null
    private var selectIcon: ImageView? = null
    private var plusPriceDiscountView: TextView? = null
    private var plusPriceOriginalView: TextView? = null

    /**
     * The price card. Its visibility is what onViewClicked checks to decide which select icon's
     * state counts.
     */
    private var priceLayout: ConstraintLayout? = null
    private var contentView2: TextView? = null
    private var plusPriceView2: TextView? = null
    private var plusPriceYearView2: TextView? = null
    private var selectIcon2: ImageView? = null
    private var plusPriceDiscountView2: TextView? = null
    private var plusPriceOriginalView2: TextView? = null


    private var benefitLayout: ConstraintLayout? = null
    private var vipTipsView: TextView? = null
    private var agreementView: TextView? = null


    override fun initViews(rootView: View) {
        rootLayout = rootView.findViewById(R.id.ctl_root)
        val vipLayout = rootView.findViewById<ConstraintLayout>(R.id.ctl_vip)
        // plus会员卡
        couponLayout = rootView.findViewById(R.id.ctl_coupon)
        couponContentView = rootView.findViewById(R.id.tv_content)
        couponValueView = rootView.findViewById(R.id.tv_value)
        couponQuantityView = rootView.findViewById(R.id.tv_quantity)
        noThresholdView = rootView.findViewById(R.id.tv_no_threshold)
        plusPriceView = rootView.findViewById(R.id.tv_plus_price)
        plusPriceYearView = rootView.findViewById(R.id.tv_plus_price_year)
        selectIcon = rootView.findViewById(R.id.iv_select)
        plusPriceDiscountView = rootView.findViewById(R.id.tv_plus_price_discount)
        plusPriceOriginalView = rootView.findViewById(R.id.tv_plus_price_original)
        priceLayout = rootView.findViewById(R.id.ctl_price)
        contentView2 = rootView.findViewById(R.id.tv_content_2)
        plusPriceView2 = rootView.findViewById(R.id.tv_plus_price_2)
        plusPriceYearView2 = rootView.findViewById(R.id.tv_plus_price_year_2)
        selectIcon2 = rootView.findViewById(R.id.iv_select_2)
        plusPriceDiscountView2 = rootView.findViewById(R.id.tv_plus_price_discount_2)
        plusPriceOriginalView2 = rootView.findViewById(R.id.tv_plus_price_original_2)

        benefitLayout = rootView.findViewById(R.id.ctl_benefit)
        vipTipsView = rootView.findViewById(R.id.tv_vip_tips)
        agreementView = rootView.findViewById(R.id.tv_agreement)


        // The symbol and "x" labels are only bolded here and are not kept as fields.
        val tvSymbol = rootView.findViewById<TextView>(R.id.tv_symbol)
        val tvX = rootView.findViewById<TextView>(R.id.tv_x)
        TextStyleHelper.setFakeBold(tvSymbol, true)
        TextStyleHelper.setFakeBold(tvX, true)
        TextStyleHelper.setFakeBold(couponQuantityView,true)
    }

    /**
     * Both select icons and the benefit area share this fragment as their listener. onViewClicked
     * tells them apart by view id.
     */
    override fun initListeners(rootView: View) {
        selectIcon?.setOnClickListener(this)
        selectIcon2?.setOnClickListener(this)
        benefitLayout?.setOnClickListener(this)
    }


    @SuppressLint("SetTextI18n")
    override fun initData(rootView: View) {
        //会员卡
        noThresholdView?.text = getLanguageString(
            R.string.vip_member_order_confirm_no_threshold,
            "vip_member_order_confirm_no_threshold"
        )

        // Appends a "/year" style suffix that sits after the price figure in both cards.
        plusPriceYearView?.text = "/" + getLanguageString(R.string.year, "bill\$MonthDetail\$year")
        plusPriceYearView2?.text = "/" + getLanguageString(R.string.year, "bill\$MonthDetail\$year")

        // Fills the {T} placeholder in the tips text with the separate count string. The match is
        // case-sensitive because ignoreCase is false.
        vipTipsView?.text = getLanguageString(
            R.string.vip_member_order_confirm_interests_tips,
            "vip_member_order_confirm_interestsTips"
        ).replace(
            "{T}",
            getLanguageString(
                R.string.vip_member_order_confirm_interestsNum,
                "vip_member_order_confirm_interestsNum"
            ),
            false
        )

        // The clickable span appended below only receives taps while LinkMovementMethod is set.
        agreementView?.movementMethod = LinkMovementMethod.getInstance()
        agreementView?.isLongClickable = false
        // Returning true consumes every long press, so the link text never starts a selection.
        agreementView?.setOnLongClickListener {
            return@setOnLongClickListener true
        }
        // The link is built only while a context exists, because colorText needs one. The text is
        // reset to empty before appending so a repeated initData does not double the sentence.
        context?.let { context ->
            agreementView?.text = ""
            agreementView?.append(
                getLanguageString(
                    R.string.order_confirm_vip_check_to_agree,
                    "order_confirm_vip_check_to_agree"
                )
            )
            agreementView?.append(
                SpannableUtils.colorText(
                    context,
                    getLanguageString(R.string.vip_member_purchase_agreement,"vip_member_purchase_agreement"),
                    R.color._FF3777DD
                ).let {
                    // makeClickable is applied to the coloured text, and the same object is
                    // returned from let. The appended agreement text therefore carries both the
                    // colour and the click handler.
                    SpannableUtils.makeClickable(it, object : SpannableUtils.ClickCallback {
                        override fun onSpanClick(view: View) {
                            // Builds the agreement page address from NetConfig.m1Url and opens it
                            // through the ARouter web page route.
                            val url = NetConfig.m1Url + "/m/tplus/agreement?from=appDetail"
                            ARouter.getInstance().build("/home/h5/default_web").withString("url", url).navigation()
                        }
                    })
                    it
                }
            )

        }

    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ctl_benefit -> { showBenefitDialog(benefitList)}
            R.id.iv_select, R.id.iv_select_2 -> {
                // A visible price card means selectIcon2 is the icon on screen. Otherwise the
                // coupon card's selectIcon is the one used. Either icon id lands here, so only the
                // visible card's icon is toggled.
                if (priceLayout?.visibility == View.VISIBLE) {
                    selectIcon2?.run {
                        isSelected = !isSelected
                    }
                    //通知父 activity 重新模拟下单
                    (activity as? NewOrderConfirmationActivity)?.run {
                        // The request fields are written before requestOrderSimulation so the new
                        // simulation sees the new choice. If getOrderSimuReq returns null, the
                        // simulation is still requested without the update.
                        getOrderSimuReq()?.run {
                            selectMemberPlusOrNot = if (selectIcon2?.isSelected == true) "y" else "n"
                            bolRefreshPlatformCard = selectMemberPlusOrNot
                        }
                        requestOrderSimulation("4")
                    }
                    // The agreement link is shown only while the membership is selected, and
                    // hidden again on deselect.
                    agreementView?.visibility = if (selectIcon2?.isSelected == true) View.VISIBLE else View.GONE
                } else {
                    // plus会员卡
                    selectIcon?.run {
                        isSelected = !isSelected
                    }
                    //通知父 activity 重新模拟下单
                    (activity as? NewOrderConfirmationActivity)?.run {
                        // Same update as the price-card branch, but it reads the coupon card's
                        // icon state.
                        getOrderSimuReq()?.run {
                            selectMemberPlusOrNot = if (selectIcon?.isSelected == true) "y" else "n"
                            bolRefreshPlatformCard = selectMemberPlusOrNot
                        }
                        requestOrderSimulation("4")
                    }
                    // Mirrors the price-card branch. The link tracks the coupon card's icon.
                    agreementView?.visibility = if (selectIcon?.isSelected == true) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Nothing loads here. Data arrives through updateCouponCard and bindPlusMember, and benefits
     * are loaded on demand.
     */
    override fun loadData() {

    }

    override fun releaseResources() {

    }

    override fun getLayoutId(): Int = R.layout.module_fragment_order_confirm_vip_layout


    /**
     * 根据 bolEnjoyPlusAct 与 bolEnjoyPlusCard 切换会员卡券与会员价的显示
     */
    fun updateCouponCard(visibility: Int, bean: OrderConfirmInitBean? = null) {
        val couponValue = bean?.cardBenefit
        val couponQuantity = bean?.cardCount
        val bolEnjoyPlusAct = "y" == bean?.bolEnjoyPlusAct
        val bolEnjoyPlusCard = "y" == bean?.bolEnjoyPlusCard
        if (bolEnjoyPlusAct) {
            if (bolEnjoyPlusCard) {
                // Splitting on {T} gives two parts only when the text holds exactly one
                // placeholder; any other count leaves the content text untouched. For example,
                // "Use {T} now" splits into "Use " and " now", and the result reads "Use " plus
                // the coloured "<amount> x 3" plus " now".
                val arr = getLanguageString(
                    R.string.vip_member_order_confirm_coupon_tips_2,
                    "vip_member_order_confirm_buyTips1"
                ).split("{T}")
                context?.let { context ->
                    if (arr.size == 2) {
                        couponContentView?.text = ""
                        couponContentView?.append(arr[0])
                        couponContentView?.append(
                            SpannableUtils.colorText(
                                context,
                                NumberFormatter.formatMoney(couponValue) + " x " + couponQuantity,
                                R.color._FFF34602
                            )
                        )
                        couponContentView?.append(arr[1])
                    }
                }
                // The large amount uses formatMoney with false, while the coloured sentence above
                // uses the one-argument form.
                couponValueView?.text = NumberFormatter.formatMoney(couponValue, false)
                couponQuantityView?.text = "$couponQuantity"
                couponLayout?.visibility = View.VISIBLE
                priceLayout?.visibility = View.GONE
            } else {
                // When there is no coupon card, only the price-card wording is set here. Its
                // prices come from bindPlusMember.
                contentView2?.text =
                getLanguageString(R.string.vip_member_order_confirm_tips_2, "vip_member_order_confirm_buyTips")
                couponLayout?.visibility = View.GONE
                priceLayout?.visibility = View.VISIBLE
            }

        } else if (bolEnjoyPlusCard) {
            // The same split-and-colour step as above, using the coupon_tips wording for users
            // without the activity flag.
            val arr = getLanguageString(
                R.string.vip_member_order_confirm_coupon_tips,
                "vip_member_order_confirm_coupon_tips"
            ).split("{T}")
            context?.let { context ->
                if (arr.size == 2) {
                    couponContentView?.text = ""
                    couponContentView?.append(arr[0])
                    couponContentView?.append(
                        SpannableUtils.colorText(
                            context,
                            NumberFormatter.formatMoney(couponValue) + " x " + couponQuantity,
                            R.color._FFF34602
                        )
                    )
                    couponContentView?.append(arr[1])
                }
            }
            couponValueView?.text = NumberFormatter.formatMoney(couponValue, false)
            couponQuantityView?.text = "$couponQuantity"

            couponLayout?.visibility = View.VISIBLE
            priceLayout?.visibility = View.GONE

        }
        // The caller controls the whole section's visibility independently of which card is
        // chosen.
        rootLayout?.visibility = visibility
    }

    /**
     * 显示会员卡详情
     */
    private fun showBenefitDialog(list: ArrayList<PlusBenefitBean>?) {
        // A null or empty list starts a fetch instead of showing an empty dialog. The fetch calls
        // back here only with a non-empty list, so this cannot loop.
        if (list.isNullOrEmpty()) {
            // 重新拉取
            loadBenefits()
        } else {
            if (benefitDialog == null) {
                benefitDialog = PlusBenefitDialog()
                val bundle = Bundle()
                // Bundles the benefitList field rather than the parameter. Both calls in this
                // class pass that same field.
                bundle.putParcelableArrayList("benefits", benefitList)
                benefitDialog?.arguments = bundle
            }
            benefitDialog?.showFromFragment(this, "benefit_dialog")
        }
    }

    /**
     * 拉取会员卡权益
     */
    private fun loadBenefits() {
        // The progress dialog is dismissed in both the failure and the success callbacks.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getPlusBenefitConfig(),
            object : ResultListener<ResponseHandler<ArrayList<PlusBenefitBean>>> {
            override fun onFailure(exception: HttpException, errormsg: String?) {
                dismissProgressDialog()
                showNetFailure(exception)
            }

            override fun onSuccess(info: ResponseInfo, bean: ResponseHandler<ArrayList<PlusBenefitBean>>) {
                dismissProgressDialog()

                // The list is stored and shown only when handleServerError returns true.
                if (bean.handleServerError()) {
                    benefitList = bean.data
                    // An empty server list opens nothing and leaves benefitList empty, so the next
                    // tap fetches again.
                    if (!benefitList.isNullOrEmpty()) {
                        showBenefitDialog(benefitList)
                    }
                }
            }
        }))
    }

    @SuppressLint("SetTextI18n")
    fun bindPlusMember(initData: OrderConfirmInitBean?) {
        val cardDiscountPrice = initData?.plusMemberCardFee
        val cardTotalDiscount = initData?.plusMemberCareFeeReduce
        val cardOriginalPrice = initData?.plusMemberCardLinePrice
        //plus会员卡
        if (!TextUtils.isEmpty(cardDiscountPrice)) {
            plusPriceView?.text = NumberFormatter.formatMoney(cardDiscountPrice, false)
            plusPriceView2?.text = NumberFormatter.formatMoney(cardDiscountPrice, false)
            plusPriceView?.visibility = View.VISIBLE
            plusPriceView2?.visibility = View.VISIBLE
        } else {
            plusPriceView?.visibility = View.GONE
            plusPriceView2?.visibility = View.GONE
        }
        // The discount and the original price need both strings. If either is empty, all four of
        // those views are hidden together.
        if (!TextUtils.isEmpty(cardTotalDiscount) && !TextUtils.isEmpty(cardOriginalPrice)) {
            // The reduction gets a leading minus, for example "-" followed by the formatted
            // reduction amount.
            plusPriceDiscountView?.text =
                "-" + NumberFormatter.formatMoney(cardTotalDiscount)
            plusPriceDiscountView2?.text =
                "-" + NumberFormatter.formatMoney(cardTotalDiscount)
            plusPriceOriginalView?.text =
                NumberFormatter.formatMoney(cardOriginalPrice) + "/" + getLanguageString(R.string.year, "bill\$MonthDetail\$year")
            // Assigning flags replaces all paint flags with strike-through alone, which drops
            // anti-aliasing. The next line turns anti-aliasing back on.
            plusPriceOriginalView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            plusPriceOriginalView?.paint?.isAntiAlias = true
            plusPriceOriginalView2?.text =
                NumberFormatter.formatMoney(cardOriginalPrice) + "/" + getLanguageString(R.string.year, "bill\$MonthDetail\$year")
            plusPriceOriginalView2?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            plusPriceOriginalView2?.paint?.isAntiAlias = true
            plusPriceDiscountView?.visibility = View.VISIBLE
            plusPriceDiscountView2?.visibility = View.VISIBLE
            plusPriceOriginalView?.visibility = View.VISIBLE
            plusPriceOriginalView2?.visibility = View.VISIBLE
        } else {
            plusPriceDiscountView?.visibility = View.GONE
            plusPriceDiscountView2?.visibility = View.GONE
            plusPriceOriginalView?.visibility = View.GONE
            plusPriceOriginalView2?.visibility = View.GONE
        }

    }

}
