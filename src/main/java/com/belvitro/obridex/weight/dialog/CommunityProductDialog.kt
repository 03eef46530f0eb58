/*
 * Shows a full-screen bottom sheet listing the products tied to a community post. Taps on those
 * products lead to detail pages, cart additions, buy-now orders, voucher claims and arrival
 * reminders. Arguments are read in onAttach, so the detail bean and publish flag are set before
 * onCreateView builds the views, fills the adapter and wires the listeners, in that order. A buy
 * tap fetches commodity details and opens GoodsSkuDialog, whose callbacks lead back into
 * addToCart, buyNow and setReminder. Every request is registered through addHttpHandler, and all
 * of them except the voucher claim show a progress dialog and dismiss it on both success and
 * failure.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.ActivityStack
import com.belvitro.obridex.adapters.CommunityVideoProductAdapter
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.sku.bean.Sku
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class CommunityProductDialog : BaseDialogFragment() {
    /**
     * Post whose products are listed; it comes from the "communityDetailBean" argument and stays
     * null if that argument is absent.
     */
    private var communityDetail: CommunityDetailBean? = null
    private var adapter: CommunityVideoProductAdapter? = null
    /**
     * Reassigned to a new GoodsSkuDialog on every showSku call, so only the most recent picker is
     * referenced.
     */
    private var skuDialog: GoodsSkuDialog? = null

    private lateinit var blankView: View
    private lateinit var ivCart: ImageView
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rv: RecyclerView
    /**
     * Chooses the server-loaded list in initAdapter; it stays false when the "query_flag" argument
     * is missing.
     */
    private var isPublish = false

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    /**
     * onAttach runs before onCreateView, so both fields are already set when initAdapter reads
     * them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            communityDetail = it.getParcelable("communityDetailBean")
            isPublish = it.getBoolean("query_flag", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.dialog_community_product_layout, container, false)
        // initView must run first because initAdapter writes to tvTitle and rv; initAdapter must
        // come before initListener, since the listeners attach through adapter?. and would be
        // silently skipped while the adapter is null.
        initView(rootView)
        initAdapter()
        initListener()
        return rootView
    }

    private fun initView(rootView: View) {
        blankView = rootView.findViewById(R.id.v_blank)
        ivCart = rootView.findViewById(R.id.iv_cart)
        ivClose = rootView.findViewById(R.id.iv_close)
        tvTitle = rootView.findViewById(R.id.tv_title)
        rv = rootView.findViewById(R.id.rv)

        // A vertical LinearLayoutManager is set here, before initAdapter attaches an adapter to
        // the list.
        rv.layoutManager = LinearLayoutManager(context)
    }

    @SuppressLint("SetTextI18n")
    private fun initAdapter() {
        // Publish path: the adapter starts with a null list and loadProducts fills it, so the
        // count is only appended to the title once the response arrives.
        if (isPublish) {
            tvTitle.text = getLanguageString(R.string.community_publish_product,"community_publish_product")
            adapter = CommunityVideoProductAdapter(this, null)
            rv.adapter = adapter
            loadProducts()
        } else {
            // The count comes straight from the bean's list; for example, three shopItemInfoList
            // entries give the title text followed by " 3".
            tvTitle.text = getLanguageString(R.string.community_publish_product,"community_publish_product") + " ${communityDetail?.shopItemInfoList?.size}"
            adapter = CommunityVideoProductAdapter(this, communityDetail?.shopItemInfoList)
            rv.adapter = adapter
        }
    }

    /**
     * 加载内容关联产品
     */
    @SuppressLint("SetTextI18n")
    private fun loadProducts() {
        showProgressDialog()
        // The request is keyed by the post's contentId, which is null when no detail bean was
        // passed.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getContentRelationItem(communityDetail?.contentId),
            object : ResultListener<ResponseHandler<List<CommunityDetailProductBean>>> {
                override fun onFailure(e: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<CommunityDetailProductBean>>
                ) {
                    // Only when handleServerError accepts the response is the list cleared and
                    // each item added one at a time; otherwise the adapter keeps whatever data it
                    // already had.
                    if (resultData.handleServerError()) {
                        adapter?.setNewInstance(null)
                        resultData.data?.forEach { adapter?.addData(it) }
                    }
                    // Runs on both branches, so a rejected response still sets the title, using
                    // the adapter's current size.
                    tvTitle.text = getLanguageString(R.string.community_publish_product,"community_publish_product") + " ${adapter?.data?.size}"
                    dismissProgressDialog()
                }

            }))
    }

    // 添加购物车
    private fun addToCart(itemId: String?, quantity: String?) {
        // Without a user token no request is made and the user is routed to the login page
        // instead.
        if (SettingsStore.getInstance().hasUserToken()) {
            try {
                // An empty or null quantity becomes 0. A non-numeric string throws here, before
                // showProgressDialog runs, so the catch below skips the request without leaving a
                // progress dialog on screen.
                val qty = (if (!TextUtils.isEmpty(quantity)) quantity!!.toInt() else 0)
                showProgressDialog()
                addHttpHandler(HttpManager.getInstance().post(
                    ShopApiRequests.addCartItemAddition(CartRequest(itemId, qty, takeInterfaceLogBuilder(4)))
                    , object : ResultListener<ResponseHandler<Any?>> {
                        override fun onFailure(e: HttpException, message: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }
                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                // Event 1044 is posted and the toast shown only after the server
                                // accepts the item.
                                EventPoster.postWhat(1044)
                                showToast(
                                    getLanguageString(
                                        R.string.add_car_success,
                                        "member\$wish_list\$add_cart_success"
                                    )
                                )
                            }
                        }
                    })
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * 立刻购买
     */
    private fun buyNow(itemId: String?, quantity: String?, skuId: String?) {
        // An empty itemId returns before the login check, so nothing happens at all in that case.
        if (TextUtils.isEmpty(itemId)) return
        if (SettingsStore.getInstance().hasUserToken()) {
            showProgressDialog()
            // Unlike addToCart, the quantity goes through DecimalUtils.parseInt with 1 as its
            // second argument rather than toInt, and this path has no try/catch.
            val body = CartRequest(itemId, DecimalUtils.parseInt(quantity,1), takeInterfaceLogBuilder(5))
            // A null skuId is sent as the string "0".
            body.skuId = if (skuId == null) "0" else skuId
            addHttpHandler(HttpManager.getInstance().post(
                ShopApiRequests.createBuyNowRequest(body)
                , object : ResultListener<ResponseHandler<NewCartsBean?>> {
                    override fun onFailure(e: HttpException, message: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        nokBaseResponse: ResponseHandler<NewCartsBean?>
                    ) {
                        dismissProgressDialog()
                        if (nokBaseResponse.handleServerError()) {
                            val dataResult: NewCartsBean? = nokBaseResponse.data
                            // The order confirmation page receives the whole response, the
                            // installmentId from the nested installment info (null if any link in
                            // that chain is null) and order_confirm_tag 0.
                            val router =
                                ARouter.getInstance().build("/home/products/order_confirmation")
                            router.withParcelable("dataResult", dataResult)
                            router.withString("installmentId", dataResult?.installmentSimulationInfo?.installmentId)
                            router.withInt("order_confirm_tag",0)
                            router.navigation()
                        }
                    }
                }
            ))
        } else {
            ARouter.getInstance().build("/home/login/login")
                .navigation()
        }
    }

    /**
     * 通过接口获取商品的详情
     */
    private fun loadCommodity(itemId: String?, isAddToCart: Boolean) {
        // An empty itemId returns before any progress dialog is shown.
        if (TextUtils.isEmpty(itemId)) return
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getCommodityDetails(
                itemId, null, null, null
            ), object : ResultListener<ResponseHandler<CommodityBean>> {
                override fun onFailure(e: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommodityBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val itemInfo: CommodityBean? = resultData.data
                        // A null skuData list or one with zero or one entries counts as a single
                        // SKU; for example, three entries give false and lead to the picker.
                        var isSingleSku = itemInfo!!.skuData?.size == null || itemInfo!!.skuData?.size!! <= 1
                        // Only the add-to-cart case with a single SKU skips the picker and adds
                        // one unit directly; buy requests always open the picker.
                        if (isAddToCart) {
                            if (isSingleSku) {
                                addToCart(itemId, "1")
                            } else {
                                showSku(itemId, itemInfo)
                            }
                        } else {
                            showSku(itemId, itemInfo)
                        }
                    }
                }
            }))
    }

    private fun showSku(itemId: String?, itemInfo: CommodityBean?) {
        // A new picker is built on every call, and its listener routes each action back into this
        // dialog's own request methods.
        skuDialog = GoodsSkuDialog()
        skuDialog?.setListener(object : GoodsSkuDialog.GoodsSkuListener {
            override fun onSkuChanged(sku: Sku) {
            }

            override fun onAddToCart(sku: Sku) {
                // The Sku's specText is passed as the item id and its stepCount as the quantity
                // string.
                addToCart(sku.specText, sku.stepCount)
                AnalyticsHelper.logObjectEvent(
                    "add_to_cart",
                    null
                )
            }

            override fun onBuyNow(sku: Sku) {
                // The Sku's status is passed as the skuId, and buyNow turns a null value into "0".
                buyNow(sku.specText, sku.stepCount, sku.status)
                AnalyticsHelper.logObjectEvent(
                    "ecommerce_purchase",
                    null
                )
            }

            override fun onRemind(sku: Sku, remindType: Int) {
                setReminder(sku.specText, remindType)
            }
        })
        // Stays empty unless a skuData entry has the same itemId; when several match, the last one
        // in the list wins.
        var itemType = ""
        if (itemInfo != null) {
            itemInfo.skuData?.forEach { skuDataBean ->
                if (itemId == skuDataBean.itemId) {
                    itemType = skuDataBean.itemType
                }
            }
        }
        try {
            val bundle = Bundle()
            // Both lists are copied into ArrayLists because the Bundle setters take ArrayList; a
            // missing list is stored as null.
            bundle.putParcelableArrayList("skuDataList", itemInfo?.skuData?.let { ArrayList<SkuDataBean>(it) })
            bundle.putStringArrayList("keyList", itemInfo?.keylist?.let { ArrayList<String>(it) })
            bundle.putString("itemId", itemId)
            bundle.putString("itemType", itemType)
            bundle.putString("datAdvanceSale",itemInfo?.datAdvanceSale)
            // The picker gets this dialog's referrer and page id for analytics.
            bundle.putParcelable("extra_key_analysis_bean", JumpAnalysisBean(getReferrer(), getPageId()))
            skuDialog?.arguments = bundle
            // Any exception from building the arguments or showing the picker is caught and
            // ignored, so no picker appears and no error is reported.
            skuDialog?.showFromActivity(activity, "options")
        } catch (e: Exception) {
        }
    }

    /**
     * 领取优惠券
     */
    private fun getVoucher(voucher: String?, showStr: String?) {
        // Unlike the other requests, this one shows no progress dialog, so there is nothing to
        // dismiss in the callbacks.
        if (TextUtils.isEmpty(voucher)) return
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.receiveCoupon(voucher!!), object : ResultListener<ResponseHandler<Any?>> {
                override fun onFailure(e: HttpException, message: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any?>
                ) {
                    // A success status and the reply code 600333 both show the same toast, with
                    // {T} replaced by showStr; any other failure goes to handleServerError.
                    if (resultData.status.isSuccess()) {
                        this@CommunityProductDialog.showToast(getLanguageString(R.string.community_voucher_success_tips, "community_common_GetVoucherTips").replace("{T}", "$showStr"))
                    } else {
                        if (resultData.status.replyCode == "600333") {
                            this@CommunityProductDialog.showToast(getLanguageString(R.string.community_voucher_success_tips, "community_common_GetVoucherTips").replace("{T}", "$showStr"))
                        } else {
                            resultData.handleServerError()
                        }
                    }
                }
            }))
    }

    // 设置提醒
    fun setReminder(specText: String?, remindType: Int) {
        // An empty specText or a remindType of 0 returns before any request or progress dialog.
        if (TextUtils.isEmpty(specText) || remindType == 0) return
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.addArrivalNotice(specText, remindType), object : ResultListener<ResponseHandler<Any?>> {
                override fun onFailure(e: HttpException, message: String?) {
                    dismissProgressDialog()
                    // A network failure while setting the reminder is reported as a network failure.
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any?>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        showToast(getLanguageString(R.string.commodity_remind_set_reminder_successful, "commodity_set_reminder_successful"))
                    }
                }
            }))
    }

    private fun initListener() {
        // Tapping the blank area above the sheet closes it.
        blankView.setOnClickListener {
            dismiss()
        }
        ivCart.setOnClickListener {
            // Repeated taps are ignored. After one accepted tap the dialog navigates to the cart,
            // or to login when there is no token, and then dismisses in either case.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/products/cart1").navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
                dismiss()
            }
        }
        ivClose.setOnClickListener {
            dismiss()
        }
        // The position is bounds-checked against the adapter's data before the item is cast to
        // CommunityDetailProductBean; the details page gets an analysis bean with a null referrer
        // and the post's contentId.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size) {
                val itemBean = adapter.data[position] as CommunityDetailProductBean
                val router = ARouter.getInstance().build("/home/products/details/new")
                router.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, communityDetail?.contentId))
                router.withString("itemId", itemBean.itemId)
                router.navigation()
            }
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (position > -1 && position < adapter.data.size) {
                val itemBean = adapter.data[position] as CommunityDetailProductBean
                when(view.id) {
                    R.id.iv_cart -> {
                        // Items whose installmentDef is "2001" show a toast and are never added to
                        // the cart.
                        if (itemBean.installmentDef == "2001") {
                            this@CommunityProductDialog.showToast(getLanguageString(R.string.no_add_cart, "community_detail_shopping_cart_tips"))
                            return@setOnItemChildClickListener
                        }
                        addToCart(itemBean.itemId, "1")
                    }
                    R.id.tv_buy -> {
                        // Without a cardId the buy tap only loads the commodity. With one, the
                        // voucher claim and the commodity load are sent one after the other,
                        // without waiting for the claim to finish.
                        if (TextUtils.isEmpty(itemBean.cardId)) {
                            loadCommodity(itemBean.itemId, false)
                        } else {
                            if (itemBean.cardType == "DISCOUNT") {
                                // DISCOUNT cards show the plain-formatted amtBenefit followed by
                                // "%OFF"; other card types show amtBenefit formatted as money.
                                getVoucher(itemBean.cardId, NumberFormatter.formatPlainNumber(itemBean.amtBenefit) + "%OFF")
                            } else {
                                getVoucher(itemBean.cardId, NumberFormatter.formatMoney(itemBean.amtBenefit))
                            }
                            loadCommodity(itemBean.itemId, false)
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only after the dialog is created, so the layout is adjusted here in
        // onStart rather than in onCreateView.
        dialog?.apply {
            window?.apply {
                val layoutParams = attributes
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                // 设置 高 (如果是全屏，设置为 MATCH_PARENT )
                layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

                // The edited attributes are assigned back so the window applies the bottom gravity
                // and full-screen size.
                attributes = layoutParams

                // The translucent status flag and the transparent color let the full-height sheet
                // extend behind the status bar.
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                statusBarColor = Color.TRANSPARENT
            }
        }
    }
    override fun getReferrer(): String? {
        // A non-empty "curPageName" argument is used when present; otherwise the page title of the
        // current activity from ActivityStack is returned.
        return arguments?.getString("curPageName", "").takeIf { !it.isNullOrEmpty()} ?: PageAnalyzer.getPageTitle(ActivityStack.getInstance().currentActivity)
    }
    /**
     * Reads contentId from the arguments again instead of from the communityDetail field, so it
     * does not depend on onAttach having run.
     */
    override fun getPageId(): String? = arguments?.getParcelable<CommunityDetailBean>("communityDetailBean")?.contentId
}
