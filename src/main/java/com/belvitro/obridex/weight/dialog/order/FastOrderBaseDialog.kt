/*
 * Implements a bottom-sheet quick-order dialog that subclasses give a layout and behaviour,
 * covering the flow from SKU selection through trial pricing to order creation and payment
 * routing. Arguments are read in onAttach and turned into the quick-payable Sku list in
 * onViewCreated, so attachment must happen before the view is built. Subclasses call
 * getOrCreateSimuParam and queryFastOrder to price the order, and handleConfirmInit folds each
 * response back into the shared simuReqParam and orderInfo, so the next trial echoes what the
 * server selected. Submission starts at fillConfirmParams, which copies that state into
 * confirmReqParam and then chains queryUserMsg, an optional payment-password check, createOrder
 * and handleOrderResult. That chain ends on a payment result page, a native cashier or an H5
 * cashier. orderInfo is a DetailModel used as a scratch store for selected coupon ids, installment
 * values, the picker JSON and the verified password.
 */
package com.belvitro.obridex.weight.dialog.order

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.nav.security.SecurityCodeNavigator
import app.util.JsonBuilder
import com.alibaba.fastjson.JSON
import com.belvitro.account.bean.CheckIsModifyBean
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.account.widget.dialog.EnterPaymentPsdDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.CheckTransactionPasswordBean
import com.belvitro.obridex.bean.CreateOrderBean
import com.belvitro.obridex.bean.DataTagBean
import com.belvitro.obridex.bean.ItemInfo
import com.belvitro.obridex.bean.NewCashierBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.OrderConfirmReqInstallmentParam
import com.belvitro.obridex.bean.OrderConfirmReqParam
import com.belvitro.obridex.bean.OrderSimuReqItemInfo
import com.belvitro.obridex.bean.OrderSimuReqParam
import com.belvitro.obridex.bean.PayResultBean
import com.belvitro.obridex.bean.PlusBenefitBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.bean.TcoinRuleBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.model.DetailModel
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.ui.commodity.NewCommodityActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.WatchManUtils
import com.belvitro.obridex.weight.dialog.PlusBenefitDialog
import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.obridex.weight.sku.bean.SkuAttribute
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import java.util.ArrayList
import java.util.HashMap

/**
 * Fragment 基类：封装快速下单对话框的共用逻辑。
 *
 * 子类实现抽象方法提供自己的 UI（initViews / initData / initListeners / onViewClick 等）。
 */
abstract class FastOrderBaseDialog : BaseDialogFragment(), View.OnClickListener {


    /**
     * Looked up in onViewCreated and hidden only after a trial response that passes
     * handleServerError.
     */
    private var loadingView: View? = null
    /**
     * Raw SKU records from the arguments, read once by buildSkuList when the view is created.
     */
    private var skuDataList: ArrayList<SkuDataBean>? = null
    /**
     * Attribute keys to read from each SKU's attData JSON; attributes come out in this list's
     * order. An empty or null list keeps a SKU only when there is exactly one SKU.
     */
    private var keyList: ArrayList<String>? = null
    /**
     * Coupon card ids from the arguments; they replace the coupon list only on the first trial
     * request, and their count fills the first-load coupon toast.
     */
    private var selectCardIds: ArrayList<String>? = null
    /**
     * Copied into simuReqParam only when getOrCreateSimuParam builds a new one.
     */
    private var marketCodes: ArrayList<String>? = null
    /**
     * Matched against Sku.specText by getSelectedSku and used as the single default item of a
     * freshly created simuReqParam.
     */
    private var itemId: String? = null
    /**
     * Key into availablePlatformShopCardMap for shop coupons, the key of the picker JSON, and the
     * shopId on every synced ItemInfo.
     */
    private var shopId: String? = null
    private var skuList: ArrayList<Sku>? = null
    /**
     * Shared trial request state, created lazily by getOrCreateSimuParam. queryFastOrder does
     * nothing while it is null, and onDestroyView clears it, so a recreated view must create it
     * again before querying.
     */
    private var simuReqParam: OrderSimuReqParam? = null
    /**
     * Created in onViewCreated, filled by fillConfirmParams, and sent by createOrder.
     */
    private var confirmReqParam: OrderConfirmReqParam? = null
    /**
     * The most recent dialog from showPayMethodDialog; updatePayMethod forwards data to it, and
     * its listener passes it to queryFastOrder as the progress host.
     */
    private var payMethodDialog: PayMethodDialog? = null

    /**
     * Holds selections between requests: icon, subtitle, tags and note hold shop, platform,
     * express and member coupon ids; hint holds the plus card id; status, label and value hold
     * installment fields; code holds the picker address; extra holds the verified password; id
     * holds the parent order id.
     */
    private var orderInfo: DetailModel? = null
    /**
     * When true, fillConfirmParams sends the current epoch milliseconds as the serial number;
     * otherwise it sends an empty string.
     */
    private var hasSerialNumber: Boolean = false


    /**
     * Makes loadDataOnFirstStart run on the first onStart only, not again when the dialog is
     * restarted after returning from a screen it opened.
     */
    private var firstStart = true

    /**
     * Created once by showBenefitDialog and reused afterwards, so its arguments are set only on
     * that first creation.
     */
    private var plusBenefitDialog: PlusBenefitDialog? = null
    /**
     * Benefit list stored by getBenefits; it is the list placed into the benefit dialog's
     * arguments.
     */
    private var benefits: ArrayList<PlusBenefitBean>? = null



    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return 1
    }
    // ═════════════════════════════════════════════════════════════════════
    //  生命周期
    // ═════════════════════════════════════════════════════════════════════

    override fun onAttach(context: Context) {
        // Arguments are read here because onAttach runs before onViewCreated, where buildSkuList
        // needs them. With no bundle, every field stays null and the Sku list ends up empty.
        super.onAttach(context)
        arguments?.let { bundle ->
            skuDataList = bundle.getParcelableArrayList("skuDataList")
            keyList = bundle.getStringArrayList("keyList")
            selectCardIds = bundle.getStringArrayList("selectCardIds")
            marketCodes = bundle.getStringArrayList("marketCodes")
            itemId = bundle.getString("itemId")
            shopId = bundle.getString("shopId")
        }
    }

    override fun onClick(v: View) {
        // Repeated clicks on the same view are dropped before they reach the subclass's
        // onViewClick.
        if (ClickUtil.getInstance().isRepeatClick(v)) return
        onViewClick(v)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so event delivery is tied to the
        // view's lifetime.
        registerEventBus()
        return inflater.inflate(R.layout.dialog_fast_order_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
        // Dropping the trial param means a later view starts from a fresh getOrCreateSimuParam
        // with default item and flags.
        simuReqParam = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start: the window is pinned to the bottom, stretched to full width and
        // height, and given a transparent status bar.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.height = LinearLayout.LayoutParams.MATCH_PARENT
            window.attributes = params
            window.statusBarColor = Color.TRANSPARENT
        }
        // onStart follows onViewCreated, so subclass views and the shared fields already exist
        // when the first data load begins.
        if (firstStart) {
            firstStart = false
            loadDataOnFirstStart()
        }
    }

    /**
     * Called exactly once, from the first onStart.
     */
    abstract fun loadDataOnFirstStart()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(R.id.loading_view)
        // Built after onAttach has filled skuDataList and keyList; orderInfo and confirmReqParam
        // are fresh for each created view.
        skuList = buildSkuList()
        orderInfo = DetailModel()
        confirmReqParam = OrderConfirmReqParam()
        // Subclass hooks run only after the shared fields are set, so they can already use
        // getSkuList, getOrderInfo and getSelectedSku.
        initViews(view)
        initData()
        initListeners()
    }

    abstract fun initViews(view: View)
    abstract fun initData()
    abstract fun initListeners()
    abstract fun onViewClick(view: View)

    // ═════════════════════════════════════════════════════════════════════
    //  共用业务方法
    // ═════════════════════════════════════════════════════════════════════

    open fun transmitAddress(isFirst: Boolean, isExist: Boolean, dataBean: AddressListBean? = null){}
    /**
     * Hook called by getTcoinRule with the handleServerError result and data, or with false alone
     * after a network failure; by default it does nothing.
     */
    open fun transmitTcoinRule(isSuccess: Boolean, tcoinDataBean: TcoinRuleBean? = null){}
    /**
     * 查询下单试算结果。
     * @param operateType 操作类型
     * @param fragment 显示加载状态的弹窗
     * @param isFirst 是否为首次加载（影响领券购买标记与领券提示）
     */
    fun queryFastOrder(operateType: String, fragment: BaseDialogFragment, isFirst: Boolean = false) {
        // Without a trial param no request is sent; only the host's progress dialog is dismissed,
        // so callers must call getOrCreateSimuParam first.
        val simuParam = simuReqParam ?: kotlin.run {
            fragment.dismissProgressDialog2()
            return
        }
        fragment.showProgressDialog()
        // Coupons from orderInfo are written first. On a first load with passed card ids that list
        // is then replaced: for icon "A" and selectCardIds ["X","Y"], the first call sends
        // ["X","Y"] with flag "y", and later calls send ["A"] with "n".
        applyCouponsToSimuParam()
        // 领券购买标记
        if (isFirst && !selectCardIds.isNullOrEmpty()) {
            simuParam.bolDrawCouponBuy = "y"
            simuParam.couponCardIdList = selectCardIds
        } else {
            simuParam.bolDrawCouponBuy = "n"
        }
        // Callers choose the operate type; the pay-method listener uses "20", "21" and "22" for
        // pay type, down-payment and term changes.
        simuParam.operateType = operateType
        // handleConfirmInit runs on both failure and error, with data set to null on error. It
        // still resets the fast-express coupon tags to an empty list, but keeps itemList and the
        // score fields when data is null.
        addHttpHandler(ShopRequests.queryOrderTrial(simuParam)
            .request(ResponseHandler<OrderConfirmInitBean>(), onSuccess = { _, dataBean ->
                fragment.dismissProgressDialog2()
                handleConfirmInit(isFirst, dataBean.handleServerError(), dataBean.data)
                if (dataBean.handleServerError()) {
                    // The loading view stays visible after a server error or network failure.
                    loadingView?.visibility = View.GONE
                }
            },
            onFailure = { e, _ ->
                handleConfirmInit(isFirst, false, null)
                fragment.dismissProgressDialog2()
                showNetFailure(e)
            })
        )
    }

    /**
     * 显示 Plus 会员权益弹窗。
     */
    fun showBenefitDialog(list: ArrayList<PlusBenefitBean>? = null) {
        // With no list, the benefits are fetched first, and getBenefits calls back here with the
        // fetched list when it is non-empty.
        if (list.isNullOrEmpty()) {
            // 没有权益数据时先请求
            getBenefits()
            return
        }
        if (plusBenefitDialog == null) {
            plusBenefitDialog = PlusBenefitDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("benefits", benefits)
            plusBenefitDialog?.arguments = bundle
        }
        plusBenefitDialog?.showFromFragment(this, "benefit_dialog")
    }

    /**
     * 显示添加地址确认对话框。
     */
    fun showAddAddressDialog() {
        // Shown only while attached to an activity. The onViewClick callback opens the address
        // editor tagged as a fast order, with request code 1018; the long-click callback only
        // dismisses.
        activity?.let { act ->
            val dialog = PointsDialog(
                act,
                getLanguageString(R.string.add_new_address, "ShoppingCart\$order_confirmation\$add_address_tips"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                getLanguageString(R.string.addr_add, "ShoppingCart\$order_confirmation\$add_button")
            )
            dialog.setOperateListener(object : ViewActionListener {
                override fun onViewClick(view: View) {
                    dialog.dismiss()
                    val request = ARouter.getInstance().build("/home/mine/settings/address/edit")
                    request.withString("order_confirm", "fast_order")
                    request.withString("address_tag", "new_full")
                    request.navigation(act, 1018)
                }

                override fun onViewLongClick(view: View) {
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
    }

    /**
     * 显示支付方式弹窗。
     * @param payMethod 当前支付方式
     * @param bean 下单确认数据
     */
    fun showPayMethodDialog(payMethod: Int, bean: OrderConfirmInitBean?) {
        // A new dialog replaces the previous reference each time, and every argument is null when
        // bean is null. Its callbacks update simuReqParam and then re-run the trial with that
        // dialog as progress host.
        payMethodDialog = PayMethodDialog()
        val bundle = Bundle()
        bundle.putInt("payMethod", payMethod)
        bundle.putParcelable("installment", bean?.installmentSimulationInfo)
        bundle.putString("flag", bean?.installmentFlag)
        bundle.putString("icExpired", bean?.isICExpired)
        payMethodDialog?.arguments = bundle
        payMethodDialog?.setListener(object : PayMethodDialog.PayMethodListener {
            override fun onPayMethodChanged(payType: Int, isSave: Boolean) {
                // The subclass is told first; pay type 1 sets installmentType "y" and any other
                // sets "n", but the trial is re-run only when the user saved the choice.
                onPayTypeChanged(payType)
                val simuParam = getOrCreateSimuParam()
                simuParam?.installmentType = if (payType == 1) "y" else "n"
                if (isSave) {
                    payMethodDialog?.let { queryFastOrder("20", it) }
                }
            }
            // Down-payment and term changes always re-run the trial straight away, with no save
            // step.
            override fun onDownPaymentRateChanged(downPayRate: String) {
                val simuParam = getOrCreateSimuParam()
                simuParam?.downPayRate = downPayRate
                payMethodDialog?.let { queryFastOrder("21", it) }
            }

            override fun onMonthlyTermChanged(term: String?) {
                val simuParam = getOrCreateSimuParam()
                simuParam?.term = term
                payMethodDialog?.let { queryFastOrder("22", it) }
            }
        })
        payMethodDialog?.showFromFragment(this, "payment_method")
    }

    // ═════════════════════════════════════════════════════════════════════
    //  工具方法
    // ═════════════════════════════════════════════════════════════════════

    /** 把已选优惠券信息写入 simuReqParam */
    private fun applyCouponsToSimuParam() {
        // The shop coupon comes before the platform coupon, and empty values are left out. For
        // icon "S1" and an empty subtitle the list is ["S1"]; with both empty it becomes null. An
        // empty express list and an empty member id are also sent as null, and nothing changes
        // while simuReqParam is null.
        val list = arrayListOf<String>()
        val icon = orderInfo?.icon
        if (!TextUtils.isEmpty(icon)) list.add(icon!!)
        val cardId = orderInfo?.subtitle
        if (!TextUtils.isEmpty(cardId)) list.add(cardId!!)
        simuReqParam?.couponCardIdList = list.ifEmpty { null }
        simuReqParam?.expressCouponIdList = orderInfo?.tags?.ifEmpty { null }
        val memberCouponId = orderInfo?.note
        simuReqParam?.memberCouponId = if (TextUtils.isEmpty(memberCouponId)) null else memberCouponId
    }

    /** 从试算响应中初始化各项数据 */
    open fun handleConfirmInit(
        isFirstLoad: Boolean, isSuccess: Boolean, data: OrderConfirmInitBean?) {
        // ① 店铺 / 平台默认选中的优惠券
        data?.availablePlatformShopCardMap
            ?.get(shopId)
            ?.firstOrNull { it.bolSelectCard == "y" }
            ?.let { orderInfo?.icon = it.cardId }
        // The platform's selected coupon is listed under the key "platform". When no card has
        // bolSelectCard "y", or data is null, the earlier icon and subtitle stay as they were.
        data?.availablePlatformShopCardMap
            ?.get("platform")
            ?.firstOrNull { it.bolSelectCard == "y" }
            ?.let { orderInfo?.subtitle = it.cardId }

        // ② 运费券
        val tagCouponIds = ArrayList<String>()
        data?.availableExpressCouponList?.forEach {
            if (it.bolSelectCard == "y") tagCouponIds.add(it.cardId)
        }
        // Unlike the other coupon fields, tags is always replaced, even with an empty list, so a
        // response with no selected express coupon clears the previous selection.
        orderInfo?.tags = tagCouponIds

        // ③ 会员券
        data?.memberCouponList
            ?.firstOrNull { it.bolSelectCard == "y" }
            ?.let { orderInfo?.note = it.cardId }
        // Writes the server-chosen coupons into the trial param, so the next queryFastOrder sends
        // back what the server selected.
        applyCouponsToSimuParam()

        // ④ 积分/会员（写入 simuReqParam 供后续操作复用）
        if (data != null) {
            // Only applied when data exists; getOrCreateSimuParam may build a fresh param here if
            // it was cleared.
            getOrCreateSimuParam()?.scoreTotal = data.useScoreTotal
            getOrCreateSimuParam()?.selectMemberPlusOrNot = data.selectMemberPlusOrNot
            getOrCreateSimuParam()?.bolInRiskNamelist = data.bolInRiskNamelist
        }

        // ⑤ 商品项（同步到 simuReqParam + orderInfo）
        val itemList = ArrayList<OrderSimuReqItemInfo>()
        val items = arrayListOf<ItemInfo?>()
        data?.let {
            // Only the first cart's items are read; with no cart both lists stay empty.
            it.cartList?.firstOrNull()?.itemList?.forEach { itemListBean ->
                val item = OrderSimuReqItemInfo()
                // Bundle items of type "4" are sent under their suitId, while the synced ItemInfo
                // still uses itemId as itemCid.
                item.itemId = if ("4" == itemListBean.itemType) itemListBean.suitId
                else itemListBean.itemId
                item.itemType = itemListBean.itemType
                item.quantity = itemListBean.quantity.toString()
                item.sceneId = itemListBean.sceneId
                item.deedId = itemListBean.deedId
                // marketId and participateId are copied only when non-empty, so blank values keep
                // the new item's defaults.
                if (!TextUtils.isEmpty(itemListBean.marketId)) {
                    item.marketId = itemListBean.marketId
                }
                if (!TextUtils.isEmpty(itemListBean.participateId)) {
                    item.participateId = itemListBean.participateId
                }
                item.txtPageSource = itemListBean.txtPageSource
                item.bolDisableMemberPrice = itemListBean.bolDisableMemberPrice
                itemList.add(item)
                // orderInfo 同步
                val orderItem = ItemInfo()
                orderItem.shopId = shopId
                orderItem.itemCid = itemListBean.itemId
                orderItem.itemCount = itemListBean.quantity.toString()
                orderItem.itemPrice = itemListBean.salePrice
                items.add(orderItem)
            }
        }
        // Both item lists are replaced only when data exists, so after a failed trial the previous
        // items are still sent.
        if (data != null) {
            orderInfo?.bindItems(items)
            getOrCreateSimuParam()?.itemList = itemList
        }

        // ⑥ 优惠券领取状态提示
        if (isFirstLoad && "1" == data?.receiveCouponStatus) {
            // Shown only on a first load with receiveCouponStatus "1"; {T} becomes the number of
            // passed card ids, so two ids give "2" and a null list gives "0".
            val msg = getLanguageString(R.string.order_confirm_receive_coupon, "orderConfirm_collectCouponSuccess_tip")
                .replace("{T}", DecimalUtils.parseInt(
                    (selectCardIds?.size ?: 0).toString(), 0).toString())
            showToast(msg)
        }
    }

    /**
     * 子类获取已选 SKU。
     */
    fun getSelectedSku(): Sku {
        // specText holds the SKU's itemId (set in buildSkuList); a blank Sku is returned when
        // nothing matches or the list is null.
        return skuList?.find { it.specText == itemId } ?: Sku()
    }

    /**
     * 子类获取订单信息（用于 DetailModel 相关操作）。
     */
    fun getOrderInfo(): DetailModel? {
        return orderInfo
    }

    /**
     * 构建 SKU 列表。
     */
    private fun buildSkuList(): ArrayList<Sku> {
        // A SKU makes it into the list only when its bolQuickPayment is "y". Many Sku fields carry
        // unrelated SkuDataBean values, so readers must follow the assignments below.
        val list = ArrayList<Sku>()
        skuDataList?.forEach { skuData ->
            val tagList = skuData.dataTag
            val sku = Sku()
            var tag: DataTagBean? = null

            // The tag with participateRule "6" and typPlay "3" wins; otherwise the first tag is
            // used, and there is none when the list is null or empty.
            val redeemPrice =
                tagList?.find { it.participateRule == "6" && it.typPlay == "3" }
            if (redeemPrice != null) {
                tag = redeemPrice
            } else {
                tag = tagList?.firstOrNull()
            }
            // Stock and price come from the tag only when it has availableStatus "2" and typPlay
            // is not "27"; for typPlay "25" the deposit goes into sizeDesc, with "0" when it is
            // missing.
            if (tag != null && tag.availableStatus == "2" && tag.typPlay != "27") {
                sku.stock = tag.participateRule
                sku.price = tag.marketPrice
                if (tag.typPlay == "25") {
                    var deposit = tag.amtDeposit
                    if (deposit == null) deposit = "0"
                    sku.sizeDesc = deposit
                }
            }

            // maxCount comes from the first available tag that gives a positive limit, using the
            // smaller limit when both are positive. Limits 5 and 3 give 3, 0 and 4 give 4, and 0
            // and 0 move on to the next tag; if no tag qualifies, maxCount keeps its default.
            if (tagList != null) {
                for (tags in tagList) {
                    if ("2" == tags.availableStatus) {
                        var codPurchaseLimit = DecimalUtils.parseInt(tags.codPurchaseLimit)
                        val marketPurchase = DecimalUtils.parseInt(tags.marketPurchase)
                        var limitCount = 0
                        if (codPurchaseLimit > 0 && marketPurchase > 0) {
                            limitCount = Math.min(codPurchaseLimit, marketPurchase)
                        } else if (codPurchaseLimit > 0) {
                            limitCount = codPurchaseLimit
                        } else if (marketPurchase > 0) {
                            limitCount = marketPurchase
                        }
                        if (limitCount > 0) {
                            sku.maxCount = limitCount
                            break
                        }
                    }
                }
            }
            val bolShowStudentToCredit = skuData.extendInfo?.bolShowStudentToCredit
            // amtPrice is used only when there is no redeem tag and bolShowStudentToCredit is not
            // "y"; otherwise skuPrice is the base price.
            val directPrice = redeemPrice == null && "y" != bolShowStudentToCredit
            sku.basePrice = if (directPrice) skuData.amtPrice else skuData.skuPrice
            sku.title = skuData.marketPrice
            sku.specText = skuData.itemId
            // Published SKUs ("1") show real stock only below 99 when not overdue and not presale;
            // otherwise they show 99. Stock 12 gives 12, stock 150 gives 99, and stock 12 on
            // presale gives 99; unpublished SKUs get 0.
            if ("1" == skuData.typPublish) {
                // 库存
                sku.quantity = if (skuData.stockQuantity.toInt() < 99 && "y" != skuData.overdue && "y" != skuData.bolPresale) {
                    skuData.stockQuantity.toInt()
                } else {
                    99
                }
            } else {
                sku.quantity = 0
            }

            // 属性
            val skuAttributeList = ArrayList<SkuAttribute>()
            // attData is parsed as a JSON object, and only keys present in keyList with non-empty
            // values become attributes.
            skuData.attData?.let { json ->
                val attrMap = JSON.parseObject(json, HashMap::class.java)
                keyList?.forEach { key ->
                    if (!TextUtils.isEmpty(attrMap[key]?.toString())) {
                        skuAttributeList.add(SkuAttribute(key, attrMap[key].toString()))
                    }
                }
            }
            sku.attributes = skuAttributeList
            sku.valueId = joinSkuAttributeNames(skuAttributeList)

            // These assignments store SkuDataBean fields in Sku fields with different names (for
            // example, imageUrl goes into skuCode and bolPresale goes into imageUrl).
            sku.skuCode = skuData.imageUrl
            sku.promoTag = skuData.itemOffRate
            sku.imageDetail = skuData.isStock
            sku.originalPrice = skuData.overdue
            sku.imageUrl = skuData.bolPresale
            sku.tag = tag
            sku.discountPrice = skuData.installmentDef
            sku.status = skuData.itemType
            sku.colorDesc = skuData.flgStockStatus
            sku.styleDesc = bolShowStudentToCredit

            // A SKU with no attribute keys or no attData is skipped unless it is the only SKU. For
            // three SKUs where one lacks attData, that one is dropped.
            if (keyList.isNullOrEmpty() || skuData.attData == null) {
                if (skuDataList?.size != 1) return@forEach
            }
            if ("y" == skuData.bolQuickPayment) {
                list.add(sku)
            }
        }
        return list
    }

    /**
     * 拼接 SKU 属性值。
     */
    private fun joinSkuAttributeNames(attributes: List<SkuAttribute>?): String {
        // Values are joined with commas in keyList order: Red then XL gives "Red,XL", and no
        // attributes give "".
        if (attributes.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        attributes.forEach {
            sb.append(",").append(it.value)
        }
        return if (sb.isNotEmpty()) sb.substring(1) else ""
    }

    /**
     * The progress dialog is shown on this fragment itself. A successful non-empty result is
     * stored and reopens showBenefitDialog; an empty result shows nothing.
     */
    private fun getBenefits() {
        showProgressDialog()
        addHttpHandler(CustomerApi.getPlusBenefitConfig().request(
            ResponseHandler<ArrayList<PlusBenefitBean>>(),
            onSuccess = { _, dataBean ->
                dismissProgressDialog2()
                if (dataBean.handleServerError()) {
                    benefits = dataBean.data
                    if (!benefits.isNullOrEmpty()) showBenefitDialog(benefits)
                }
            },
            onFailure = { e, _ ->
                dismissProgressDialog2()
                showNetFailure(e)
            }))
    }

    /** 获取（或创建）试算请求参数 */
    fun getOrCreateSimuParam(): OrderSimuReqParam? {
        // A new param defaults to a quick order with methodType "1", the passed market codes and
        // one item of itemId with quantity "1"; handleConfirmInit later replaces that item list
        // with the server's items.
        if (simuReqParam == null) {
            simuReqParam = OrderSimuReqParam()
            simuReqParam?.bolQuickOrder = "y"
            simuReqParam?.methodType = "1"
            simuReqParam?.marketCodes = marketCodes
            val itemInfo = OrderSimuReqItemInfo()
            itemInfo.itemId = itemId
            itemInfo.quantity = "1"
            simuReqParam?.itemList = arrayListOf(itemInfo)
        }
        return simuReqParam
    }

    fun getSkuList(): ArrayList<Sku>? {
        return skuList
    }

    /**
     * 支付方式切换时的回调。
     */
    abstract fun onPayTypeChanged(payType: Int)

    /**
     * 更新支付方式弹窗数据。
     */
    fun updatePayMethod(data: OrderConfirmInitBean?) {
        // Does nothing before showPayMethodDialog has been called.
        payMethodDialog?.bindOrderData(data)
    }

    /** 查询地址列表 */
    fun queryAddress(isFirst: Boolean = false) {
        // The first address with bolEffective "y" is passed on with isExist true; otherwise
        // transmitAddress gets isExist false, including after a network failure. On success this
        // method does not dismiss the progress dialog; it does so only on a server error.
        showProgressDialog()
        addHttpHandler(ShopApiRequests.requestAddressList("")!!.request(
            ResponseHandler<ArrayList<AddressListBean>>(),
            onSuccess = { _, dataBean ->
                if (dataBean.handleServerError()) {
                    var isExist = false
                    dataBean.data?.firstOrNull { "y" == it.bolEffective }?.let {
                        isExist = true
                        transmitAddress(isFirst, isExist, it)
                    }
                    if (!isExist) {
                        transmitAddress(isFirst, isExist)
                    }
                } else {
                    dismissProgressDialog2()
                }
            },
            onFailure = { e, _ ->
                transmitAddress(isFirst, false)
                showNetFailure(e)
            }))
    }
    /** 查询 tcoin 规则 */
    fun getTcoinRule() {
        // Runs without a progress dialog; the outcome goes only to transmitTcoinRule.
        addHttpHandler(MmsApi.queryTcoinRule().request(
            ResponseHandler<TcoinRuleBean>(),
            onSuccess = { _, dataBean ->
                transmitTcoinRule(dataBean.handleServerError(), dataBean.data)
            },
            onFailure = { e, _ ->
                transmitTcoinRule(false)
                showNetFailure(e)
            }))
    }

    /**
     * 填充确认下单参数，随后查询用户信息。
     */
    fun fillConfirmParams(payType: Int) {
        // Entry point of submission: the trial param's method, address, coupons, balance, score
        // and items are copied so the order matches the last priced state, and the chain continues
        // in queryUserMsg.
        confirmReqParam?.methodType = simuReqParam?.methodType
        confirmReqParam?.addrId = simuReqParam?.addrId
        // 活动折扣金额
        confirmReqParam?.actdiscountAmount = "0"
        confirmReqParam?.couponCardIdList = simuReqParam?.couponCardIdList
        confirmReqParam?.expressCouponIdList = simuReqParam?.expressCouponIdList
        confirmReqParam?.memberCouponId = simuReqParam?.memberCouponId
        confirmReqParam?.orderParentId = orderInfo?.id
        confirmReqParam?.balanceDiscountAmount = simuReqParam?.balanceDiscountAmount
        confirmReqParam?.scoreTotal = simuReqParam?.scoreTotal
        confirmReqParam?.serialNumber = if (hasSerialNumber) System.currentTimeMillis().toString() else ""
        confirmReqParam?.selectMemberPlusOrNot = simuReqParam?.selectMemberPlusOrNot
        // The plus card id from orderInfo.hint is sent only when the member plus option is "y".
        val plusCardId = if (simuReqParam?.selectMemberPlusOrNot == "y") orderInfo?.hint else null
        confirmReqParam?.plusCardId = plusCardId
        confirmReqParam?.dataList = simuReqParam?.itemList
        if (confirmReqParam != null) {
            var installmentInfoReq: OrderConfirmReqInstallmentParam? = null
            // Installment details are built only for pay type 1; other pay types send a null
            // installmentInfoReq.
            if (payType == 1) {
                installmentInfoReq = OrderConfirmReqInstallmentParam()
                installmentInfoReq.downPayRate = simuReqParam?.downPayRate
                installmentInfoReq.term = simuReqParam?.term
                installmentInfoReq.feeRate = orderInfo?.status
                installmentInfoReq.isInstallment = orderInfo?.label
                installmentInfoReq.installmentId = orderInfo?.value
            }
            confirmReqParam?.installmentInfoReq = installmentInfoReq
        }
        if (orderInfo != null) {
            var picker: JsonBuilder? = null
            val pickerAddress = orderInfo?.code
            // The picker becomes a JSON object keyed by shopId, holding orderInfo.code; with an
            // empty code it is null.
            if (!TextUtils.isEmpty(pickerAddress)) {
                picker = JsonBuilder()
                picker.put(shopId.orEmpty(), pickerAddress)
            }
            orderInfo?.picker = picker
        }
        orderInfo?.secondPicker = takeInterfaceLogBuilder(7)

        queryUserMsg()
    }


    /** 查询用户信息，判断是否需要支付密码 */
    private fun queryUserMsg() {
        // Accounts with txnPasswordFlag "y" must enter the payment password, or see a lock dialog
        // when txnPwdLockedFlag is "y". Other accounts go straight to createOrder, with a WatchMan
        // token when flag 3 is enabled, and the progress dialog stays up until createOrder's
        // callback.
        showProgressDialog()
        addHttpHandler(CustomerApi.getUserBasicInfo().request(
            ResponseHandler<UserMessageBean>(),
            onSuccess = { _, dataBean ->
                if (dataBean.handleServerError()) {
                    dataBean.data?.let {
                        SessionCacheHelper.handleWakeupMessage(it)
                        if ("y" == it.txnPasswordFlag) {
                            dismissProgressDialog2()
                            if ("y" == it.txnPwdLockedFlag) {
                                showPwdEditLimit(it.timeSecond)
                            } else {
                                showEnterPsdDialog()
                            }
                        } else {
                            if (WatchManUtils.isFlagEnabled(3)) {
                                WatchManUtils.getToken(1000) { _, token: String? -> createOrder(token) }
                            } else {
                                createOrder()
                            }
                        }
                    }
                } else {
                    dismissProgressDialog2()
                }
            },
            onFailure = { e, _ ->
                dismissProgressDialog2()
                showNetFailure(e)
            }))
    }

    /** 校验账号信息是否可修改，并跳转到对应的安全验证页面 */
    private fun checkIsModify(
        type: String?, account: String? = "", extraInfo: String? = "",
        isCloseDialog: Boolean = true) {
        // An email, when present, takes precedence over a phone number for the security-code
        // screen. When both are empty, the graph password screen opens with request code 80; the
        // progress dialog is dismissed in every success path.
        showProgressDialog()
        addHttpHandler(CustomerApi.checkUpdateLimit(type.orEmpty(), account, extraInfo).request(
            ResponseHandler<CheckIsModifyBean>(),
            onSuccess = { _, dataBean ->
                if (dataBean.handleServerError()) {
                    dataBean.data?.also {
                        if (isCloseDialog) {
                            dismissProgressDialog2()
                        }
                        if (!TextUtils.isEmpty(it.mail) || !TextUtils.isEmpty(it.phoneNumber)) {
                            if (TextUtils.isEmpty(it.mail)) {
                                if (!TextUtils.isEmpty(it.phoneNumber)) {
                                    SecurityCodeNavigator.navigateToPhoneCode(3, it.custId, it.phoneNumber, it.mail)
                                }
                            } else {
                                SecurityCodeNavigator.navigateToEmailCode(3, it.custId, it.phoneNumber, it.mail)
                            }
                        } else {
                            activity?.let { act ->
                                val request = ARouter.getInstance().build("/home/main/security/graph_pwd")
                                request.withInt("extra_key_view_type", 3)
                                request.navigation(act, 80)
                            }
                        }
                    }
                }
                dismissProgressDialog2()
            },
            onFailure = { e, _ ->
                dismissProgressDialog2()
                showNetFailure(e)
            }))
    }

    private fun showPwdEditLimit(seconds: Long) {
        // Seconds are rounded up to whole minutes for the message: 125 gives 3, 120 gives 2, and 0
        // gives 0.
        var second: Long = seconds % 60
        var min: Long = seconds / 60
        if (second > 0) {
            min++
        }
        activity?.let { act ->
            val dialog = PointsDialog(
                act,
                getLanguageString(R.string.security_edit_limit_ttips, "as_txnPwd_pwdEditLimitTips")
                    .replace("{T}", min.toString()),
                getLanguageString(R.string.login_forgetPwd, "as_txnPwd_pwdForget"),
                getLanguageString(R.string.ok_2, "common\$common\$sure")
            )
            // onViewClick only closes the dialog; onViewLongClick starts the payment-password
            // reset check for the stored account.
            dialog.setOperateListener(object : ViewActionListener {
                override fun onViewClick(view: View) {
                    dialog.dismiss()
                }

                override fun onViewLongClick(view: View) {
                    dialog.dismiss()
                    checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount)
                }
            })
            dialog.show()
        }
    }

    private fun showEnterPsdDialog() {
        // A completed input goes to server verification, and "forget" closes the dialog and starts
        // the reset check.
        val dialog = EnterPaymentPsdDialog()
        dialog.setOnInputCompleteListener { psd ->
            checkTransactionPassword(psd, dialog)
        }
        dialog.setOnForgetClickListener {
            dialog.dismiss()
            checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount)
        }
        // The activity is captured before dismissal, so the delayed keyboard hide does not need
        // the fragment to be attached. It applies only when the host is a NewCommodityActivity,
        // and runs 200 ms later on the dismissing thread's looper.
        val mActivity = activity
        dialog.setOnDismissAction {
            // 关闭后延迟隐藏软键盘
            Looper.myLooper()?.let { looper ->
                Handler(looper).postDelayed({
                    (mActivity as? NewCommodityActivity)?.hideSoftInput()
                }, 200)
            }
        }
        dialog.showFromFragment(this@FastOrderBaseDialog, "psd")
    }

    /**
     * 验证交易密码。
     */
    private fun checkTransactionPassword(password: String?, enterDialog: BaseDialogFragment?) {
        // The password dialog closes on any server response. On success the password is kept in
        // orderInfo.extra for createOrder, and the progress dialog stays up; the error branches
        // dismiss it.
        showProgressDialog()
        addHttpHandler(CustomerApi.checkTransactionPassword(password.orEmpty()).request(
            ResponseHandler<CheckTransactionPasswordBean>(),
            onSuccess = { _, dataBean ->
                enterDialog?.dismiss()
                val isSuccess = dataBean.status.isSuccess
                if (isSuccess) {
                    orderInfo?.extra = password
                    if (WatchManUtils.isFlagEnabled(3)) {
                        WatchManUtils.getToken(1000) { _, token -> createOrder(token) }
                    } else {
                        createOrder()
                    }
                } else if (dataBean.status.replyCode == "20174") {
                    dismissProgressDialog2()
                    val bean = dataBean.data
                    activity?.let { act ->
                        val dialog = PointsDialog(
                            act,
                            getLanguageString(R.string.input_residue_tips, "as_txnPwd_inputResidueTips")
                                .replace("{T}", bean?.residueDegree.toString()),
                            getLanguageString(R.string.login_forgetPwd, "as_txnPwd_pwdForget"),
                            getLanguageString(R.string.reset_input, "as_txnPwd_resetInput")
                        )
                        dialog.setOperateListener(object : ViewActionListener {
                            override fun onViewClick(view: View) {
                                dialog.dismiss()
                                showEnterPsdDialog()
                            }

                            override fun onViewLongClick(view: View) {
                                dialog.dismiss()
                                checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount)
                            }
                        })
                        dialog.show()
                    }
                } else if (dataBean.status.replyCode == "20752") {
                    dismissProgressDialog2()
                    dataBean.data?.let {
                        showPwdEditLimit(it.timeSecond)
                    }
                } else {
                    dismissProgressDialog2()
                    dataBean.handleServerError()
                }
            },
            onFailure = { e, _ ->
                dismissProgressDialog2()
                showNetFailure(e)
            }))
    }

    /** 创建订单（统一处理 token 为空 / token 有值） */
    private fun createOrder(token: String? = null) {
        // The token is null unless WatchMan is enabled, and the level defaults to 1 when orderInfo
        // has none.
        addHttpHandler(ShopApiRequests.createOrder(confirmReqParam,
            orderInfo?.picker, orderInfo?.extra,
            orderInfo?.level ?: 1,
            token,
            orderInfo?.secondPicker).request(
            ResponseHandler<CreateOrderBean>(),
            onSuccess = { _, dataBean ->
                dismissProgressDialog2()
                if (dataBean.handleServerError()) {
                    val createOrderBean = dataBean.data
                    // After a successful creation the parent order id is stored and events 1044
                    // and 1037 are posted before any navigation.
                    AnalysisLogFileUtils.getUuid(true)
                    if (createOrderBean != null) {
                        orderInfo?.id = createOrderBean.orderParentId
                        EventPoster.postWhat(1044)
                        EventPoster.postWhat(1037)
                        // For code 600252 a localized message is toasted and the progress dialog
                        // held for 2500 ms before the result is handled.
                        if ("600252" == createOrderBean.actExpirationReminderCode) {
                            showProgressDialog()
                            showToast(LocalizedStrings
                                .getErrorMessage(createOrderBean.actExpirationReminderCode).toString())
                            val handle = Handler()
                            handle.postDelayed({
                                dismissProgressDialog2()
                                handleOrderResult(createOrderBean)
                            }, 2500L)
                        } else {
                            handleOrderResult(createOrderBean)
                        }
                    }
                }
            },
            onFailure = { e, _ ->
                dismissProgressDialog2()
                showNetFailure(e)
            }))
    }

    /** 处理下单结果 */
    private fun handleOrderResult(bean: CreateOrderBean) {
        // Three routes. A big payment goes to the result page with the sub-order ids, or the
        // parent id when there are none. A free order goes to the result page and then closes.
        // Anything else opens the cashier.
        val subOrders = bean.subOrderList ?: ArrayList()
        if (bean.bolBigPay == true) {
            val indexs = subOrders.ifEmpty { arrayListOf(orderInfo?.id) }
            val request = ARouter.getInstance().build("/home/payment/payment_result")
            request.withStringArrayList("orderIdList", indexs)
            request.withString("payScene", "1")
            request.navigation()
            dismiss()
        } else if (bean.isFree == "y") {
            // Only with flgInvokeSP371 "y" and a sub-order list are the sub-orders passed on;
            // otherwise a local result is built with payType 1, status 8, amount "0" and the
            // parent id when it is present.
            if (bean.flgInvokeSP371 == "y" && bean.subOrderList != null) {
                val request = ARouter.getInstance().build("/home/payment/payment_result")
                request.withStringArrayList("orderIdList", subOrders)
                request.withString("payScene", "1")
                request.withString("isFree", "y")
                request.navigation()
            } else {
                // 0 元订单跳转支付结果页面
                val resultBean = PayResultBean()
                resultBean.setPayType(1)
                resultBean.setPayStatus(8)
                resultBean.setPayAmt("0")
                if (!TextUtils.isEmpty(orderInfo?.id)) {
                    val list = ArrayList<String>()
                    list.add(orderInfo?.id!!)
                    resultBean.setOrderIdList(list)
                }
                val request = ARouter.getInstance().build("/home/payment/payment_result")
                request.withParcelable("payResultBean", resultBean)
                request.withString("payScene", "1")
                request.navigation()
            }
            dismiss()
        } else {
            // 打开收银台
            openCashier(subOrders, bean.flgZeroDownPayment, bean.installmentId)
        }
    }

    /** 打开收银台 */
    private fun openCashier(
        orderIdList: ArrayList<String>?, flgZeroDownPayment: String?,
        installmentId: String?) {
        // Nothing happens without order ids.
        if (orderIdList.isNullOrEmpty()) return
        addHttpHandler(ShopApiRequests.openCashier(orderIdList,
            IpAddressUtil.getIpAddress2(context), flgZeroDownPayment, installmentId).request(
            ResponseHandler<NewCashierBean>(),
            onSuccess = { _, dataBean ->
                dismissProgressDialog2()
                if (dataBean.handleServerError()) {
                    dataBean.data?.also { dataResult ->
                        if (!dataResult.invoiceNoList.isNullOrEmpty()) {
                            val request = ARouter.getInstance().build("/home/payment/payment_result")
                            request.withStringArrayList("orderIdList", orderIdList)
                            request.withStringArrayList("invoiceNoList", ArrayList(dataResult.invoiceNoList))
                            request.withString("payScene", "1")
                            request.navigation()
                        } else {
                            AnalysisLogFileUtils.reportData("pa")
                            AnalysisLogFileUtils.logSubmitBusiness("pa")
                            // 原生收银台
                            if (dataResult.nativeStatus == "y") {
                                val request = ARouter.getInstance().build("/home/main/product/new_cashier")
                                request.withString("parent_order_id", dataResult.parentOrderId)
                                request.withBoolean("back_order_list", true)
                                request.navigation()
                                dismiss()
                            } else {
                                // h5 收银台
                                // 收银台url
                                val url = dataResult.redirectURL
                                // 收银台链接的业参
                                var urlParam = ""
                                if (dataResult.dataList != null && dataResult.dataList.isNotEmpty()) {
                                    urlParam += "businessNo=" + dataResult.dataList[0].businessNo + "&"
                                    // 收银台id
                                    urlParam += "cashierId=" + dataResult.dataList[0].cashierId + "&"
                                    urlParam += "language=" + dataResult.dataList[0].language + "&"
                                }
                                // 终端类型
                                urlParam += "terminalType=Android"
                                // The H5 cashier opens, and this dialog closes, only when a
                                // redirect URL is present.
                                if (!TextUtils.isEmpty(url)) {
                                    val request = ARouter.getInstance().build("/home/main/product/cashier")
                                    request.withString("redirectURL", url)
                                    request.withString("urlParameter", urlParam)
                                    request.withString("cashierId", dataResult.dataList?.firstOrNull()?.cashierId)
                                    request.withInt("channel", 1)
                                    request.navigation()
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            },
            onFailure = { e, _ ->
                dismissProgressDialog2()
                showNetFailure(e)
            }))
    }
}
