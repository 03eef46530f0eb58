/*
 * Bottom-sheet dialog that shows a plus membership's savings breakdown, a benefits hint, an
 * agreement link and a buy button, and runs the purchase flow behind that button. onAttach reads
 * the details bean from the arguments. onCreateView then finds the views in initView before
 * bindPlusDetails fills them from that bean. A buy tap creates an order through purchasePlus, and
 * its sub-order ids go to goToCashier, which opens either the native or the H5 cashier and then
 * dismisses. The benefits list is fetched on first demand, cached in the benefits field and shown
 * in a separate PlusBenefitDialog.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import app.util.ResourceHelper
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.PlusDetailListAdapter
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.PlusBenefitBean
import com.belvitro.obridex.bean.PlusDetailsBean
import com.belvitro.obridex.bean.PlusPurchaseBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.PlusSaveItem
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class PlusDetailDialog : BaseDialogFragment() {

    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var priceView: TextView? = null
    private var agreementView: TextView? = null
    private var buyButton: TextView? = null
    private var buyButtonContainer: FrameLayout? = null
    private var buyTipsBgView: TextView? = null
    private var plusTipsView: TextView? = null
    private var buyTipsView: TextView? = null
    private var benefitsRecycler: RecyclerView? = null

    /**
     * Created in initView with no data. bindPlusDetails later replaces its contents with the
     * filtered savings items.
     */
    private var adapter: PlusDetailListAdapter? = null

    /**
     * Read from the "PlusDetailsBean" argument. While null, bindPlusDetails skips all binding, and
     * purchasePlus sends null config and card ids.
     */
    private var plusDetails: PlusDetailsBean? = null
    /**
     * Cache for the benefit list. It stays null or empty until loadBenefits gets a non-empty
     * server result, so each tap on the benefits hint refetches until then.
     */
    private var benefits: ArrayList<PlusBenefitBean>? = null

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * Arguments are read here rather than in onCreateView so that plusDetails is already set when
     * bindPlusDetails runs during view creation.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            plusDetails = getParcelable("PlusDetailsBean")
            val extraBean: JumpExtraBean? = getParcelable("extraBean")
        }
    }

    /**
     * initView must run before bindPlusDetails. Binding writes only through the view fields, and
     * with the order reversed its null-safe calls would silently do nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val resultView = inflater.inflate(R.layout.module_dialog_plus_detail_layout, container, false)
        initView(resultView)
        bindPlusDetails()
        return resultView
    }

    /**
     * Window attributes are changed in onStart because the dialog's window exists by then. The
     * sheet is pinned to the bottom edge, fills the width and sizes its height to the content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.let {
            var windowParams = it.attributes
            windowParams.gravity = Gravity.BOTTOM
            windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = windowParams
        }
    }

    private fun initView(v: View?) {
        closeView = v?.findViewById(R.id.iv_close)
        titleView = v?.findViewById(R.id.tv_title)
        tipsView = v?.findViewById(R.id.tv_tips)
        priceView = v?.findViewById(R.id.tv_price)
        agreementView = v?.findViewById(R.id.tv_agreement)
        buyButton = v?.findViewById(R.id.tv_btn)
        buyTipsBgView = v?.findViewById(R.id.tv_btn_tips)
        plusTipsView = v?.findViewById(R.id.tv_plus_tips)
        buyTipsView = v?.findViewById(R.id.tv_buy_tips)
        buyButtonContainer = v?.findViewById(R.id.fl_btn)
        benefitsRecycler = v?.findViewById(R.id.rv)

        // Texts are looked up by both a resource id and a string key.
        titleView?.text = getLanguageString(R.string.plus_discount_detail, "plus_discount_detail")
        // This plain text is overwritten below when a context is available. The second version
        // prefixes the same string with the title icon put in place of the "{T}" placeholder.
        tipsView?.text = getLanguageString(R.string.plus_cart_order_save_tips, "plus_cart_orderSaveTips")
        buyTipsView?.text = getLanguageString(R.string.plus_cart_buy_tips, "plus_cart_buyTips")
        context?.apply {
            SpanTextFormatter.setTextWithConfigArray(
                tipsView,
                "{T} ${getLanguageString(R.string.plus_cart_order_save_tips, "plus_cart_orderSaveTips")}",
                ChangeTagItem("{T}", ContextCompat.getDrawable(this, R.drawable.ic_plus_detail_title))
            )
            benefitsRecycler?.layoutManager = LinearLayoutManager(this)
            // The adapter starts empty, and bindPlusDetails fills it once the details are bound.
            adapter = PlusDetailListAdapter(null)
            benefitsRecycler?.adapter = adapter
        }
        closeView?.setOnClickListener {
            dismiss()
        }
        plusTipsView?.setOnClickListener {
            // The cached list is passed here. When it is still empty, showBenefitDialog starts a
            // fetch instead of opening the dialog.
            showBenefitDialog(benefits)
        }
        buyButtonContainer?.setOnClickListener {
            // Pay type 1 is used for the first purchase attempt. The pay action of the to-pay
            // dialog retries with 2.
            purchasePlus(1)
        }
    }


    private fun bindPlusDetails() {
        plusDetails?.apply {
            // The amount a member can save, buyPlusCanSave, is rendered into the price view with
            // styled spans.
            TextFormatHelper.setPriceSpans(
                priceView,
                buyPlusCanSave,
                15,
                34
            )
            // Savings rows follow the key order of plusSaveArr, and their values are looked up in
            // the JSON map held in plusSaveMap. Only values that parse above zero are kept. For
            // example, keys ["a","b"] with map {"a":"3.5","b":"0"} give a single row a/3.5.
            val saveList = ArrayList<PlusSaveItem>()
            // If the JSON does not yield a HashMap, the safe cast gives null, so every lookup
            // below returns null.
            val saveMap = JsonUtils.parseJson(plusSaveMap, HashMap::class.java) as? HashMap<*, *>
            plusSaveArr?.forEach {
                val value = saveMap?.get(it)
                if (DecimalUtils.parseFloat(value?.toString()) > 0F) saveList.add(PlusSaveItem().apply {
                    this.key = it
                    this.value = "$value"
                })
            }
            // Replaces the adapter's data with the filtered rows.
            adapter?.setNewInstance(saveList)

            // The tip above the buy button appears only when bolShowTip is exactly "y". Any other
            // value, including null, hides it.
            if (bolShowTip == "y") {
                context?.let {
                    ChangeTagItem(
                        "{T}", NumberFormatter.formatMoney(plusMemberSavePrice), ResourceHelper.getColor(
                            it, R.color._FFFCE6A0
                        ), true
                    ).apply {
                        // The coupon saving chooses the layout. Above zero, the tip fills {T} with
                        // the member saving and {T1} with the coupon saving on the first
                        // background. Otherwise only {T} is filled, on the second background. For
                        // example, plusMemberCouponSave "0" takes the else branch.
                        val bgDrawableRes: Int
                        if (DecimalUtils.parseFloat(plusMemberCouponSave) > 0F) {
                            bgDrawableRes = R.drawable.ic_plus_detail_btn_tips
                            ChangeTagItem(
                                "{T1}", NumberFormatter.formatMoney(plusMemberCouponSave), ResourceHelper
                                    .getColor(it, R.color._FFFCE6A0), true
                            ).let { couponTag ->
                                SpanTextFormatter.setTextWithConfigArray(
                                    buyTipsBgView,
                                    getLanguageString(R.string.plus_cart_pop_coupon_tips, "plus_cart_popCouponTips"),
                                    this,
                                    couponTag
                                )
                            }
                        } else {
                            bgDrawableRes = R.drawable.ic_plus_detail_btn_tips_2
                            SpanTextFormatter.setTextWithConfigArray(
                                buyTipsBgView,
                                getLanguageString(R.string.pop_coupon_tips1, "plus_cart_popCouponTips1"),
                                this,
                            )
                        }
                        // Background and visibility are set after either branch, so both variants
                        // end up visible.
                        buyTipsBgView?.setBackgroundResource(bgDrawableRes)
                        buyTipsBgView?.visibility = View.VISIBLE
                    }
                }
            } else buyTipsBgView?.visibility = View.GONE

            context?.apply {
                SpanTextFormatter.setTextWithConfigArray(
                    plusTipsView,
                    getLanguageString(R.string.vip_member_order_confirm_interests_tips, "vip_member_order_confirm_interestsTips"),
                    ChangeTagItem(
                        "{T}", getLanguageString(R.string.vip_member_order_confirm_interestsNum, "vip_member_order_confirm_interestsNum"), ResourceHelper
                            .getColor(this, R.color._FF172047), true
                    )
                )
            }
            // LinkMovementMethod lets the clickable agreement span receive taps. The long-click
            // listener returns true, which consumes long presses on the text.
            agreementView?.apply {
                movementMethod = LinkMovementMethod.getInstance()
                isLongClickable = false
                setOnLongClickListener { true }
            }
            context?.apply {
                // The text is cleared before appending so a repeat bind does not duplicate the
                // agreement line.
                agreementView?.text = ""
                agreementView?.append(
                    getLanguageString(R.string.vip_member_purchase_pay_agree, "vip_member_purchase_pay_agree")
                )
                agreementView?.append(
                    SpannableUtils.colorText(
                        this, getLanguageString(R.string.vip_member_purchase_agreement, "vip_member_purchase_agreement"), R.color._FF3777DD
                    ).apply {
                        // The colored agreement span is made clickable, and a tap on it opens the
                        // agreement page through AgreementLinkListener.
                        SpannableUtils.makeClickable(this, AgreementLinkListener())
                    }
                )
            }
            // The buy button text is built from a template. {T} is the currency, {T1} the sale
            // price at 26dp, {T2} "/year" at 13dp and {T3} the original price per year at 13dp.
            context?.let { ctx ->
                val buyVip = getString(R.string.currency)
                val currencyTag = ChangeTagItem("{T}", buyVip, ResourceHelper.getColor(ctx, R.color._FFFCE6A0))
                val price = NumberFormatter.formatMoney(plusMemberSalePrice, false)

                val priceTag = ChangeTagItem("{T1}", price, ResourceHelper.getColor(ctx, R.color._FFFCE6A0), true).apply {
                    textSize = DensityUtils.dpToPx(ctx, 26f)
                }
                ChangeTagItem("{T2}", "/${getLanguageString(R.string.year, "bill\$MonthDetail\$year")}").apply {
                    textSize = DensityUtils.dpToPx(ctx, 13f)
                    val originPrice = plusMemberOriginalPrice
                    // {T3} is added only when the original price parses above zero. With "0" the
                    // template ends at {T2} and no crossed or faded price is shown.
                    if (DecimalUtils.parseFloat(originPrice) > 0F) {
                        ChangeTagItem(
                            "{T3}", "${NumberFormatter.formatMoney(originPrice)}/${getLanguageString(R.string.year, "bill\$MonthDetail\$year")}",
                            ResourceHelper.getColor(ctx, R.color._80FFFFFF)
                        ).apply {
                            textSize = DensityUtils.dpToPx(ctx, 13f)
                            isEnabled = true
                        }.let { savePrice ->
                            SpanTextFormatter.setTextWithConfigArray(
                                buyButton,
                                "${getLanguageString(R.string.plus_cart_buy_vip, "plus_cart_buyVip")} {T}{T1}{T2} {T3}",
                                currencyTag, priceTag, this, savePrice
                            )
                        }
                    } else SpanTextFormatter.setTextWithConfigArray(
                        buyButton,
                        "${getLanguageString(R.string.plus_cart_buy_vip, "plus_cart_buyVip")} {T}{T1}{T2}",
                        currencyTag, priceTag, this
                    )
                }
            }
        }
    }

    /**
     * The progress dialog is dismissed in both callbacks. On success the list is cached and shown
     * only if it is non-empty, and an empty result shows nothing.
     */
    private fun loadBenefits() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getPlusBenefitConfig(), object : ResultListener<ResponseHandler<ArrayList<PlusBenefitBean>>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, resultData: ResponseHandler<ArrayList<PlusBenefitBean>>
                    ) {
                        dismissProgressDialog()
                        // The result is used only when handleServerError() returns true.
                        if (resultData.handleServerError()) {
                            benefits = resultData.data
                            if (!benefits.isNullOrEmpty()) {
                                showBenefitDialog(benefits)
                            }
                        }
                    }
                })
        )
    }

    /**
     * An empty or null list triggers a fetch and returns. That fetch calls back into this method
     * once data arrives. The bundle takes the benefits field rather than the parameter, and both
     * are the same list at each call site here.
     */
    private fun showBenefitDialog(benefits: ArrayList<PlusBenefitBean>?) {
        if (benefits.isNullOrEmpty()) {
            loadBenefits()
            return
        }
        activity?.let {
            PlusBenefitDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("benefits", this@PlusDetailDialog.benefits)
                }
            }.showIfAbsent(it.supportFragmentManager, "benefit_dialog")
        }
    }
    /**
     * Creates the plus order from the config id and card id of plusDetails. The payType comes from
     * the caller.
     */
    private fun purchasePlus(payType:Int) {
        showProgressDialog()
        val request = ShopRequests.createPlusOrder(
            payType,
            plusDetails?.configId,	//plus配置id
            plusDetails?.plusMemberCardId,
            takeInterfaceLogBuilder(7)
        )
        addHttpHandler(
            HttpManager.getInstance().post(
                request, object : ResultListener<ResponseHandler<PlusPurchaseBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, resultData: ResponseHandler<PlusPurchaseBean>
                    ) {
                        dismissProgressDialog()
                        resultData.apply {
                            // On success, the order's sub-order ids go to the cashier. A null
                            // subOrderList leaves the dialog open with nothing further done.
                            if (status.isSuccess) {
                                AnalysisLogFileUtils.getUuid(true)
                                data?.subOrderList?.let {
                                    goToCashier(it)
                                }
                            } else if (status.replyCode == "106007") {
                                showToPayDialog(status.replyText)
                            }
                        }
                    }
                })
        )
    }

    /**
     * The dialog offers two actions. Pay reruns purchasePlus with pay type 2. Order list opens the
     * order list route with indexPage "1" and type "-1" and then closes this dialog.
     */
    private fun showToPayDialog(content: String?) {
        activity?.let {
            ToPayOrderDialog().apply {
                arguments = Bundle().apply {
                    putString("to_pay_order_content", content)
                }
                setListener(object : ToPayOrderDialog.OrderActionListener {
                    override fun onPayClick() {
                        purchasePlus(2)
                    }

                    override fun onOrderListClick() {
                        ARouter.getInstance().build("/home/order/order_list")
                            .withString("indexPage", "1")
                            .withString("type", "-1")
                            .navigation()
                        this@PlusDetailDialog.dismiss()
                    }
                })
            }.showFromActivity(it, "pay_direct")
        }
    }

    /**
     * Opens the cashier for the given order ids and sends the device IP address with the request.
     * After a successful response with data, it reports "pa" to analytics, routes by nativeStatus
     * and dismisses this dialog.
     */
    fun goToCashier(orderIdList: ArrayList<String>) {
        showProgressDialog()
        val request = ShopApiRequests.openCashier(orderIdList, IpAddressUtil.getIpAddress2(context), null, null)
        addHttpHandler(HttpManager.getInstance().post(request,
            object : ResultListener<ResponseHandler<NewCashierBean>> {
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCashierBean>) {
                    dismissProgressDialog()
                    resultData.run {
                        if (handleServerError()) resultData.data?.let { data ->
                            AnalysisLogFileUtils.reportData("pa")
                            AnalysisLogFileUtils.logSubmitBusiness("pa")
                            // Only "y" picks the native cashier, which receives the parent order
                            // id. Every other value takes the H5 path.
                            if (data.nativeStatus == "y") {
                                //原生收银台
                                ARouter.getInstance().build("/home/main/product/new_cashier")
                                    .withString("parent_order_id", data.parentOrderId).navigation()
                            } else {
                                //h5
                                var redirectUrl = data.redirectURL
                                val dataList = data.dataList
                                var cashierId: String? = ""
                                var urlParams = ""
                                // Query parameters come only from the first entry of dataList. For
                                // example, businessNo B1, cashierId C1 and language en give
                                // "businessNo=B1&cashierId=C1&language=en&terminalType=Android".
                                // An empty list leaves just "terminalType=Android" and an empty
                                // cashierId.
                                if (!dataList.isNullOrEmpty()) (dataList[0] as NewCashierBean.DataListBean).let {
                                    urlParams += "businessNo=" + it.getBusinessNo() + "&"
                                    urlParams += "cashierId=" + it.getCashierId() + "&"
                                    cashierId = it.getCashierId()
                                    urlParams += "language=" + it.getLanguage() + "&"
                                }
                                urlParams += "terminalType=Android"
                                // The H5 cashier opens only when redirectURL is non-empty. With an
                                // empty URL, nothing opens and the dialog still dismisses.
                                if (TextUtils.isEmpty(redirectUrl).not()) {
                                    ARouter.getInstance().build("/home/main/product/cashier")
                                        .withString("redirectURL", redirectUrl)
                                        .withString("urlParameter", urlParams)
                                        .withString("cashierId", cashierId).withInt("channel", 1).navigation()
                                }
                            }
                            dismiss()
                        }
                    }
                }
            }))
    }

    /**
     * Declared as a nested, not inner, class, so it keeps no reference to the dialog. On tap it
     * builds the agreement URL from NetConfig.m1Url and opens it in the default web page route.
     */
    class AgreementLinkListener : SpannableUtils.ClickCallback {

        override fun onSpanClick(view: View) {
            val url = NetConfig.m1Url + "/m/tplus/agreement?from=appDetail"
            ARouter.getInstance().build("/home/h5/default_web").withString("url", url).navigation()
        }
    }
}
