/*
 * Shows a full-screen purchase dialog for a membership plan taken from the fragment arguments,
 * lets the user toggle one card coupon, and turns the pay tap into two chained network calls.
 * onAttach stores the plan and jump data, and onViewCreated fills the price, coupon and agreement
 * views. It also keeps the pay label in step with the shared couponSelected flag. purchasePlus
 * sends the order, adding cardId only while that flag is set. A successful order passes its
 * sub-order ids to createCashierOrder, which routes to a native or web cashier; reply code 106007
 * instead opens ToPayOrderDialog, whose pay action retries with channel 2.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.PlusPurchaseBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem
import java.util.ArrayList

/**
 * @Description dialog-购买plus
 */
class PlusPurchaseDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Set in onAttach and later read by createCashierOrder for the IP lookup, so that call depends
     * on the fragment having been attached.
     */
    private var context: Context? = null

    /**
     * Stays null when the arguments lack "plusInfo". Every read in onViewCreated uses safe calls,
     * and toString() on a null title or days yields the literal text "null".
     */
    private var memberInfo: MemberBasicBean? = null
    private var extraBean: JumpExtraBean? = null

    // 是否使用优惠券
    private var couponSelected: Boolean = true
    /**
     * Taken from the last entry of memberServerCardDTOList in onViewCreated. It stays null when
     * that list is null, so the order then carries no card even while couponSelected is true.
     */
    private var cardId: String? = null

    /**
     * Arguments are read here, before onCreateView and onViewCreated run, so both beans are ready
     * when the views are bound.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        arguments?.let {
            memberInfo = it.getParcelable("plusInfo")
            extraBean = it.getParcelable("extraBean")
        }
    }

    /**
     * The repeat-click guard runs first. The tips text and the arrow share one listener and open
     * the same H5 page built from NetConfig.m1Url.
     */
    override fun onClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        when(v.id) {
            R.id.tv_get_tips, R.id.iv_get_arrow -> {
                ARouter.getInstance().build("/home/h5/default_web")
                    .withString("url", "${NetConfig.m1Url}/m/tplus")
                    .navigation()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_plus_purchase_layout, container, false)
    }

    /**
     * The window is only available once the dialog has started, so layout params are changed after
     * super.onStart to centre the dialog and stretch it to match the parent in both dimensions.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        // The discount is hidden when empty or exactly "0%". Otherwise a minus sign is prefixed,
        // so "15%" shows as "-15%".
        view.findViewById<TextView>(R.id.tv_discount)?.let { tv ->
            if (TextUtils.isEmpty(memberInfo?.discount) || memberInfo?.discount == "0%") {
                tv.visibility = View.GONE
            } else {
                tv.text = "-${memberInfo?.discount}"
                tv.visibility = View.VISIBLE
            }
        }
        view.findViewById<TextView>(R.id.tv_name)?.text = memberInfo?.title
        view.findViewById<TextView>(R.id.tv_price)?.text = NumberFormatter.formatMoney(memberInfo?.amtSalePrice, false)
        view.findViewById<TextView>(R.id.tv_original_price)?.apply {
            text = NumberFormatter.formatMoney(memberInfo?.amtMarketPrice)
            // Assigning flags replaces every existing paint flag with strike-through alone, which
            // is why anti-aliasing is switched back on in the next step.
            paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            paint?.isAntiAlias = true
        }
        // The template's {T} is replaced with the plan title and {T1} with the day count.
        // Replacing {T} first leaves {T1} untouched, because "{T1}" does not contain the substring
        // "{T}".
        view.findViewById<TextView>(R.id.tv_validity)?.text =
            getLanguageString(R.string.vip_member_purchase_validity, "vip_member_purchase_validity")
                .replace("{T}", memberInfo?.title.toString())
                .replace("{T1}", memberInfo?.days.toString())
        view.findViewById<TextView>(R.id.tv_get)?.text =
            getLanguageString(R.string.vip_member_purchase_to_pay_to_get, "vip_member_purchase_to_pay_to_get")
        view.findViewById<TextView>(R.id.tv_coupon_value)?.text =
            NumberFormatter.formatMoney(memberInfo?.cardBenefitTotal, false)
        view.findViewById<TextView>(R.id.tv_coupon_tips)?.text =
            getLanguageString(R.string.vip_member_purchase_coupon, "vip_member_purchase_coupon")
        view.findViewById<TextView>(R.id.tv_get_tips)?.let {
            // The {T} placeholder in the benefits text is filled with the fixed value "+9", not
            // with data from memberInfo.
            it.text = getLanguageString(R.string.vip_member_purchase_benefits, "vip_member_purchase_benefits").replace("{T}", "+9")
            it.setOnClickListener(this)
        }
        view.findViewById<ImageView>(R.id.iv_get_arrow)?.setOnClickListener(this)

        val groupCoupon = view.findViewById<Group>(R.id.group_coupon)
        val ivCoupon = view.findViewById<ImageView>(R.id.iv_coupon)
        ivCoupon?.isSelected = couponSelected
        // last() throws on an empty list, so a non-null memberServerCardDTOList must hold at least
        // one card. A null list hides the coupon group.
        val memberServerCardBean = memberInfo?.memberServerCardDTOList?.last()
        if (memberServerCardBean != null) {
            cardId = memberServerCardBean.cardId
            groupCoupon?.visibility = View.VISIBLE
        } else {
            groupCoupon?.visibility = View.GONE
        }
        getContext()?.let { planContext ->
            val tvCoupon = view.findViewById<TextView>(R.id.tv_coupon)
            val couponTip = getLanguageString(R.string.vip_member_purchase_coupon_tips, "vip_member_purchase_coupon_tips")
            // The card's expireEnd is parsed with DateUtil.dateTimeFormat and shown in slash
            // format in place of {T1}. {T} becomes the formatted discountBenefit, drawn in the
            // given colour.
            SpanTextFormatter.setTextWithConfigArray(tvCoupon, couponTip.replace("{T1}", DateUtil.formatDateSlash(DateUtil.parseTimestamp(memberServerCardBean?.expireEnd, DateUtil.dateTimeFormat))),
                ChangeTagItem("{T}", NumberFormatter.formatMoney(memberServerCardBean?.discountBenefit), ResourceHelper.getColor(planContext, R.color._FFF34602), true))
        }
        val tvPay = view.findViewById<TextView>(R.id.tv_pay)
        // The same label is rebuilt by the coupon toggle below, so both places must stay in sync
        // if the format changes.
        tvPay?.text = "${getLanguageString(R.string.bill_to_pay, "identity_common_ToPay")} ${calculateDisplayPrice(memberServerCardBean?.discountBenefit)}"
        tvPay?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                // Channel 1 marks the first purchase attempt. Channel 2 is sent only from the
                // retry in showToPayOrderDialog.
                dismiss()
                // 购买plus
                purchasePlus(1)
            }
        }
        ivCoupon?.setOnClickListener {
            // The new state is the inverse of the icon's current selection. It is written both to
            // the shared flag, which purchasePlus reads, and to the icon before the price label is
            // recomputed.
            couponSelected = !it.isSelected
            it.isSelected = couponSelected
            tvPay?.text = "${getLanguageString(R.string.bill_to_pay, "identity_common_ToPay")} ${calculateDisplayPrice(memberServerCardBean?.discountBenefit)}"
        }
        view.findViewById<TextView>(R.id.tv_agreement)?.let { tv ->
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.isLongClickable = false
            // Returning true consumes every long press on the agreement text, so only taps reach
            // the link span.
            tv.setOnLongClickListener { true }
            getContext()?.let { context ->
                tv.text = ""
                tv.append(getLanguageString(R.string.vip_member_purchase_pay_agree, "vip_member_purchase_pay_agree"))
                tv.append("\n")
                val span = SpannableUtils.colorText(
                    context,
                    getLanguageString(R.string.vip_member_purchase_agreement, "vip_member_purchase_agreement"),
                    R.color._FF3777DD
                )
                SpannableUtils.makeClickable(span, AgreementLinkClickListener())
                tv.append(span)
            }
        }
    }

    /**
     * A nested, not inner, class, so it keeps no reference to the dialog. It opens the agreement
     * page with from=appDetail appended.
     */
    class AgreementLinkClickListener : SpannableUtils.ClickCallback {
        override fun onSpanClick(view: View) {
            val url = "${NetConfig.m1Url}/m/tplus/agreement?from=appDetail"
            ARouter.getInstance().build("/home/h5/default_web")
                .withString("url", url)
                .navigation()
        }
    }

    // 支付
    private fun purchasePlus(channel: Int) {
        showProgressDialog()
        // The card id is sent only when couponSelected is true. The log builder receives 7
        // together with extraBean.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequests.createPlusOrder(channel, memberInfo?.configId, if (couponSelected) cardId else null, takeInterfaceLogBuilder(7, extraBean)),
                object : ResultListener<ResponseHandler<PlusPurchaseBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<PlusPurchaseBean>) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess()) {
                            // Only a non-null subOrderList moves on to the cashier step. Reply
                            // codes other than 106007 get no handling in this callback.
                            AnalysisLogFileUtils.getUuid(true)
                            resultData.data?.subOrderList?.let { createCashierOrder(it) } // 创建收银台订单
                        } else if (resultData.status.replyCode == "106007") {
                            showToPayOrderDialog(resultData.status.replyText)
                        }
                    }
                })
        )
    }

    /**
     * With the coupon on, both amounts go through DecimalUtils.parseInt and are subtracted before
     * formatting. For example, a sale price of "299" and a benefit of "50" give "249". With the
     * coupon off, only the sale price is formatted. Callers pass the card's discountBenefit here,
     * not cardBenefitTotal.
     */
    private fun calculateDisplayPrice(cardBenefitTotal: String?): String {
        return if (couponSelected) {
            NumberFormatter.formatMoney((DecimalUtils.parseInt(memberInfo?.amtSalePrice) - DecimalUtils.parseInt(cardBenefitTotal)).toString())
        } else {
            NumberFormatter.formatMoney(memberInfo?.amtSalePrice)
        }
    }

    // show pay tips dialog
    private fun showToPayOrderDialog(content: String?) {
        // The server's reply text is handed over under "to_pay_order_content". The order-list
        // action opens the list with indexPage "1" and type "-1", and the pay action repeats the
        // purchase with channel 2.
        val toPayOrderDialog = ToPayOrderDialog()
        toPayOrderDialog.arguments = Bundle().apply {
            putString("to_pay_order_content", content)
        }
        toPayOrderDialog.setListener(object : ToPayOrderDialog.OrderActionListener {
            override fun onOrderListClick() {
                ARouter.getInstance().build("/home/order/order_list")
                    .withString("indexPage", "1")
                    .withString("type", "-1")
                    .navigation()
            }

            override fun onPayClick() {
                purchasePlus(2)
            }

        })
        toPayOrderDialog.showFromFragment(this, "pay_direct")
    }

    /**
     * The sub-order ids and the device IP open a cashier. A nativeStatus of "y" routes to the
     * native cashier using parentOrderId. Any other value routes to the web cashier, but only when
     * redirectURL is non-empty.
     */
    private fun createCashierOrder(orderIds: ArrayList<String>) {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.openCashier(orderIds, IpAddressUtil.getIpAddress2(context), null, null),
                object : ResultListener<ResponseHandler<NewCashierBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCashierBean>) {
                        dismissProgressDialog()
                        // The rest of the callback runs only when handleServerError() returns true
                        // and data is non-null. The "pa" reports are sent before any navigation.
                        if (resultData.handleServerError()) {
                            dismissProgressDialog()
                            val bean = resultData.data
                            if (bean != null) {
                                AnalysisLogFileUtils.reportData("pa")
                                AnalysisLogFileUtils.logSubmitBusinessDefault("pa")
                                if ("y" == bean.nativeStatus) {
                                    ARouter.getInstance().build("/home/main/product/new_cashier")
                                        .withString("parent_order_id", bean.parentOrderId)
                                        .navigation()
                                } else {
                                    val redirectURL = bean.redirectURL
                                    var urlParameter = ""
                                    // Only the first dataList entry feeds the query string. For
                                    // example, businessNo B1, cashierId C1 and language en give
                                    // "businessNo=B1&cashierId=C1&language=en&terminalType=Android".
                                    // Without entries the string is just "terminalType=Android".
                                    if (bean.dataList != null && bean.dataList.isNotEmpty()) {
                                        val model = bean.dataList[0]
                                        urlParameter = (urlParameter + "businessNo" + "=" + model.businessNo + "&")
                                        urlParameter += "cashierId" + "=" + model.cashierId + "&"
                                        urlParameter += "language" + "=" + model.language + "&"
                                    }
                                    urlParameter += "terminalType" + "=" + "Android"
                                    if (!TextUtils.isEmpty(redirectURL)) {
                                        ARouter.getInstance().build("/home/main/product/cashier")
                                            .withString("redirectURL", redirectURL)
                                            .withString("urlParameter", urlParameter)
                                            .withString("cashierId", bean.dataList?.firstOrNull()?.cashierId)
                                            .withInt("channel", 1)
                                            .navigation()
                                    }
                                }
                            }
                        }
                    }
                })
        )
    }

}
