/*
 * Shows a bottom-sheet list of shop, platform and already claimed coupons built from a
 * DetailCardBean, and acts on taps in each coupon row. The bean arrives through the fragment
 * arguments in onAttach, and bindCoupons turns it into header and coupon rows once onViewCreated
 * has made the adapter. A tap on a row opens the coupon terms, claims the coupon, opens the
 * matching product list or sends the user to login, depending on login state and whether the
 * coupon is claimed. After a successful claim, the callback set through setOnRefreshListener runs
 * so the caller can reload its data and call refresh.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CommodityCouponRvAdapter
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.bean.DetailCardBean
import com.belvitro.obridex.bean.GetVoucherBean
import com.belvitro.obridex.bean.VouchersListBean
import com.belvitro.obridex.interfaces.RetryCallback
import com.belvitro.obridex.model.AdapterItem
import com.belvitro.obridex.model.CouponHeaderInfo
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException

/**
 * Des:商品优惠券
 */
class CommodityCouponsDialog : BaseDialogFragment() {

    /**
     * Read from the "cardBean" argument in onAttach and bound once in onViewCreated; refresh takes
     * a new bean without updating this field.
     */
    private var cardBean: DetailCardBean? = null
    /**
     * Stays null until onViewCreated runs with a context, so every adapter?. call before that does
     * nothing.
     */
    private var adapter: CommodityCouponRvAdapter? = null
    private var listener: RetryCallback? = null

    /**
     * Wraps the lambda as a RetryCallback, which receiveCoupon calls after each successful claim.
     */
    fun setOnRefreshListener(action: () -> Unit) {
        listener = DismissActionListener(action)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun receiveCoupon(
        bean: VouchersListBean?
    ) {
        // A coupon with no cardId cannot be claimed, so no request is sent.
        if (TextUtils.isEmpty(bean?.cardId)) {
            return
        }
        addHttpHandler(MmsApi.receiveCoupon(bean?.cardId!!).request(ResponseHandler<GetVoucherBean>(), { _, resultData ->
            if (resultData.handleServerError()) {
                // Marking the bean in place changes the row on the next redraw without reloading
                // the list, and the returned couponId is stored on the same bean.
                bean?.isReceive = "y"
                bean.couponId = resultData.data?.couponId
                adapter?.notifyDataSetChanged()
                listener?.onRetry()
            }
        }) { e: HttpException, _: String? ->
            showNetFailure(e)
        })
    }

    /**
     * Opens the product list for a claimed coupon and passes the coupon's shop and formatted
     * amounts to it.
     */
    private fun openProductList(bean: VouchersListBean?) {
        if (bean == null) {
            return
        }
        // CASH coupons show a formatted money value, while other types show the raw benefit with a
        // percent sign, so an amtBenefit of 10 becomes "10%".
        val price2 = if (bean.cardType == "CASH") {
            NumberFormatter.formatMoney(bean.amtBenefit, goldSimble = true)
        } else {
            try {
                "${bean.amtBenefit}" + "%"
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        val price1 = NumberFormatter.formatMoney(bean.leastCost)
        val map = HashMap<String, String>().apply {
            put("cardId", bean.cardId)
            put("merchantNo", bean.shopId)
        }
        val router = ARouter.getInstance().build("/home/product/common/product_list")
        router.withSerializable("map", map)
        router.withString("price2", price2)
        router.withString("price1", price1)
        router.withInt("type", 5)
        router.navigation()
    }

    /**
     * Returns null when there is no bean or the fragment has no activity, so the row is built
     * without a labels adapter.
     */
    private fun buildLabelsAdapter(bean: VouchersListBean?): BaseQuickAdapter<*, *>? {
        if (bean == null) {
            return null
        }
        val data = ArrayList<MultiItem>()
        bean.labelInfoList?.forEach {
            data.add(MultiItem(9, it))
        }
        return LabelsAdapter(activity ?: return null, data)
    }

    /**
     * Clears the list, then adds a header row (kind 1023) and one row per coupon (kind 1024) for
     * each non-empty section, in the order shop, platform, claimed. A null bean leaves the list
     * empty.
     */
    private fun bindCoupons(bean: DetailCardBean?) {
        val shopCoupons = bean?.shopCardData ?: ArrayList()
        val platformCoupons = bean?.platformCardData ?: ArrayList()
        val receivedCoupons = bean?.receivedCardData ?: ArrayList()
        adapter?.setList(null)
        val isShopCouponsEmpty = shopCoupons.isEmpty()
        val isPlatformCouponsEmpty = platformCoupons.isEmpty()
        val isReceivedCouponsEmpty = receivedCoupons.isEmpty()
        if (!isShopCouponsEmpty) {//店铺优惠券
            adapter?.addData(
                AdapterItem(
                    1023, CouponHeaderInfo(
                        getLanguageString(R.string.merchant_coupons, "ShoppingCart_order_confirmation_shopCoupon_title"),
                        "(${getLanguageString(R.string.merchant_coupons_tips, "goodsDetails_coupon_pop_tip1")})"
                    )
                )
            )
            // Only the last coupon row in the whole list is marked expanded. For example, with 2
            // shop coupons, 0 platform coupons and 1 claimed coupon, only the claimed row gets
            // expanded = true.
            shopCoupons.forEachIndexed { index, bean ->
                adapter?.addData(
                    AdapterItem(
                        1024, bean, buildLabelsAdapter(bean),
                        expanded = isPlatformCouponsEmpty && isReceivedCouponsEmpty && index == shopCoupons.size - 1
                    )
                )
            }
        }
        if (!isPlatformCouponsEmpty) {//平台优惠券
            adapter?.addData(
                AdapterItem(
                    1023, CouponHeaderInfo(
                        getLanguageString(R.string.platform_coupons, "ShoppingCart_order_confirmation_platformCoupon_title"),
                        "(${getLanguageString(R.string.platform_coupons_tips, "goodsDetails_coupon_pop_tip2")})"
                    )
                )
            )
            platformCoupons.forEachIndexed { index, bean ->
                adapter?.addData(
                    AdapterItem(
                        1024, bean, buildLabelsAdapter(bean),
                        expanded = isReceivedCouponsEmpty && index == platformCoupons.size - 1
                    )
                )
            }
        }
        // Unlike the other two sections, the claimed-coupons header is built with a title and no
        // tip line.
        if (!isReceivedCouponsEmpty) {//已领取优惠券
            adapter?.addData(
                AdapterItem(
                    1023, CouponHeaderInfo(
                        getLanguageString(R.string.claimed_coupons, "ShoppingCart_order_confirmation_claimedCoupon_title"),
                    )
                )
            )
            receivedCoupons.forEachIndexed { index, bean ->
                adapter?.addData(
                    AdapterItem(
                        1024, bean, buildLabelsAdapter(bean), expanded = index == receivedCoupons.size - 1
                    )
                )
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(bean: DetailCardBean?) {
        bindCoupons(bean)
        adapter?.notifyDataSetChanged()
    }

    fun getGravityType(): Int? {
        return 1
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            cardBean = it.getParcelable("cardBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_commodity_coupons_layout, container, false)
    }

    /**
     * Pins the window to the bottom at full width and height, with a transparent status bar.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val attributes = this.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            attributes?.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            this.attributes = attributes
            statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Shared by the blank area and the close icon. The repeat-click check stops rapid taps from
     * calling dismiss more than once.
     */
    private val closeClickListener = View.OnClickListener {
        if (!ClickUtil.getInstance().isRepeatClick(it)) {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val blank = view.findViewById<View>(R.id.v_blank)
        blank?.setOnClickListener(closeClickListener)

        val title = view.findViewById<TextView>(R.id.tv_title)
        title?.text = getLanguageString(R.string.vouchers, "commodity\$commodity_detail\$vouchers")
        val close = view.findViewById<ImageView>(R.id.iv_close)
        close?.setOnClickListener(closeClickListener)

        val rvCoupons = view.findViewById<RecyclerView>(R.id.rv_coupons)
        context?.let {
            rvCoupons?.itemAnimator = null
            rvCoupons?.layoutManager = LinearLayoutManager(it)
            adapter = CommodityCouponRvAdapter(null)
            rvCoupons?.adapter = adapter
        }
        // Binding happens here rather than in onAttach because the adapter exists only from this
        // point.
        bindCoupons(cardBean)
        adapter?.setOnItemChildClickListener { _, v, position ->
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                val item = adapter?.data?.getOrNull(position)
                // Only coupon rows react to taps. The row kind is stored in the item's position
                // field, and header rows (1023) are ignored.
                if (item == null || item.position != 1024) {
                    return@setOnItemChildClickListener
                }
                val bean = item.data as? VouchersListBean
                // The terms button copies the coupon's fields into a CouponTermsBean and opens the
                // terms page.
                if (v.id == R.id.tv_terms) {
                    val couponTerm = CouponTermsBean()
                    couponTerm.cardId = bean?.cardId
                    couponTerm.labelInfoList = bean?.labelInfoList
                    couponTerm.logoUrl = bean?.logoUrl
                    couponTerm.useScope = bean?.useScope
                    couponTerm.cardType = bean?.cardType
                    couponTerm.amtBenefit = bean?.amtBenefit
                    couponTerm.cardUseInstruction = bean?.cardUseInstruction
                    couponTerm.typUseExpire = bean?.typUseExpire
                    couponTerm.fixdTerm = bean?.fixdTerm
                    couponTerm.expireBegin = bean?.expireBegin
                    couponTerm.expireEnd = bean?.expireEnd
                    couponTerm.cardInstruction = bean?.cardInstruction
                    couponTerm.targetType = bean?.targetType
                    couponTerm.settlementType = bean?.typSettlement
                    couponTerm.leastCost = bean?.leastCost
                    // A status of 0 means the user is logged in and has claimed the coupon; 1
                    // covers every other case.
                    couponTerm.status = if (SettingsStore.getInstance().hasUserToken() && "y" == bean?.isReceive) 0 else 1
                    couponTerm.logoDesc = bean?.logoDesc
                    val router = ARouter.getInstance().build("/home/mine/coupons/terms")
                    router.withParcelable("term_bean", couponTerm)
                    router.navigation()
                } else {
                    // Logged-in users either jump to the products of a claimed coupon or claim it
                    // in place; users who are not logged in are sent to login after the sheet
                    // closes.
                    if (SettingsStore.getInstance().hasUserToken()) {
                        if ("y" == bean?.isReceive) {
                            dismiss()
                            openProductList(bean)
                        } else {
                            receiveCoupon(bean)
                        }
                    } else {
                        dismiss()
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }
}
