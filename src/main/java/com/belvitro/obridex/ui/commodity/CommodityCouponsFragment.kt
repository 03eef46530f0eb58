/*
 * Shows a commodity's vouchers in a horizontal list and its full-reduction offer in a five-column
 * grid, and hides the whole container when neither has data. The parent feeds data through
 * setDetailCard and setFullReduction, and each call refreshes the root visibility. Tapping a
 * voucher opens its terms, claims it through MmsApi.receiveCoupon, lists the products it applies
 * to, or sends a logged-out user to login. Tapping a section header opens either
 * CommodityCouponsDialog or the full-reduction product list.
 */
package com.belvitro.obridex.ui.commodity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommodityCouponsAdapter
import com.belvitro.obridex.adapters.CommodityFullReductionAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.bean.DetailCardBean
import com.belvitro.obridex.bean.FullReductionBean
import com.belvitro.obridex.bean.GetVoucherBean
import com.belvitro.obridex.bean.VouchersListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.CommodityCouponsDialog
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import com.thaifintech.obridex.R

/**
 * 商品的优惠券与满减Fragment
 */
class CommodityCouponsFragment : BaseFragment() {

    /**
     * Both adapters stay null if the fragment had no activity during initViews.
     */
    private var couponsAdapter: CommodityCouponsAdapter? = null
    private var fullReductionAdapter: CommodityFullReductionAdapter? = null

    /**
     * Last card passed to setDetailCard; the coupons dialog is built from it.
     */
    private var detailCard: DetailCardBean? = null

    /**
     * Set only when a non-empty full-reduction offer arrives; the full-reduction click does
     * nothing while it is null.
     */
    private var marketCode: String? = null
    
    /**
     * The root is hidden whenever both section groups are hidden.
     */
    private var rootLayout: ConstraintLayout? = null
    private var couponsTitle: TextView? = null
    private var couponsRecycler: RecyclerView? = null
    private var couponsClickView: View? = null
    private var couponsGroup: Group? = null
    private var fullReductionTitle: TextView? = null
    private var fullReductionRecycler: RecyclerView? = null
    private var fullReductionClickView: View? = null
    private var fullReductionGroup: Group? = null

    /**
     * 优惠券弹窗
     */
    private var couponsDialog: CommodityCouponsDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_coupons_layout
    }

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_root)
        couponsTitle = v.findViewById(R.id.tv_coupons_title)
        couponsRecycler = v.findViewById(R.id.rv_coupons)
        couponsClickView = v.findViewById(R.id.v_click_coupons)
        couponsGroup = v.findViewById(R.id.group_coupons)
        fullReductionTitle = v.findViewById(R.id.tv_full_reduction_title)
        fullReductionRecycler = v.findViewById(R.id.rv_full_reduction)
        fullReductionClickView = v.findViewById(R.id.v_click_full_reduction)
        fullReductionGroup = v.findViewById(R.id.group_full_reduction)
        // Layout managers and adapters are attached only when an activity is available.
        activity?.let { activity ->
            couponsRecycler?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            couponsAdapter = CommodityCouponsAdapter(activity, null)
            couponsRecycler?.adapter = couponsAdapter

            fullReductionRecycler?.layoutManager = GridLayoutManager(activity, 5)
            fullReductionAdapter = CommodityFullReductionAdapter(activity, null)
            fullReductionRecycler?.adapter = fullReductionAdapter
        }

    }

    override fun initListeners(v: View) {
        couponsClickView?.setOnClickListener(this)
        fullReductionClickView?.setOnClickListener(this)
        // Tapping a voucher item behaves like tapping the coupons header, unless it is a repeated
        // click.
        couponsAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) couponsClickView?.let { onViewClicked(it) }
        }
        couponsAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemChildClickListener
            // bean is null for a stale position, so every field copied below may be null.
            val bean = couponsAdapter?.data?.getOrNull(position)
            if (view.id == R.id.tv_terms) {
                val termBean = CouponTermsBean().apply {
                    cardId = bean?.cardId
                    labelInfoList = bean?.labelInfoList
                    logoUrl = bean?.logoUrl
                    useScope = bean?.useScope
                    cardType = bean?.cardType
                    amtBenefit = bean?.amtBenefit
                    cardUseInstruction = bean?.cardUseInstruction
                    typUseExpire = bean?.typUseExpire
                    fixdTerm = bean?.fixdTerm
                    expireBegin = bean?.expireBegin
                    expireEnd = bean?.expireEnd
                    cardInstruction = bean?.cardInstruction
                    targetType = bean?.targetType
                    settlementType = bean?.typSettlement
                    leastCost = bean?.leastCost
                    // Status 0 means already received by a logged-in user; any other case,
                    // including being logged out, gives 1.
                    status = if (SettingsStore.getInstance().hasUserToken() && ("y" == bean?.isReceive)) 0 else 1
                    logoDesc = bean?.logoDesc
                }

                ARouter.getInstance().build("/home/mine/coupons/terms").withParcelable("term_bean", termBean).navigation()
            } else {
                if (SettingsStore.getInstance().hasUserToken()) {
                    // A received voucher opens its product list; otherwise it is claimed first.
                    if ("y" == bean?.isReceive) openCouponProducts(bean) else toGetCoupon(bean)
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

        }
    }

    override fun initData(v: View) {
        // The second argument is the language key for the vouchers label.
        couponsTitle?.text = getLanguageString(R.string.vouchers, "commodity\$commodity_detail\$vouchers")
    }

    override fun onViewClicked(v: View) {
        when(v.id) {
            R.id.v_click_coupons -> {
                // Without voucher data there is nothing to show in the dialog.
                if (detailCard?.itemDetailCardData.isNullOrEmpty()) return
                val bundle = Bundle()
                bundle.putParcelable("cardBean", this.detailCard)
                // A new dialog is built on each tap and kept so setDetailCard can refresh it while
                // it is open.
                couponsDialog = CommodityCouponsDialog()
                couponsDialog?.arguments = bundle
                // When the dialog signals a refresh, the parent CommodityFragment is asked to
                // reload coupons, which feeds new data back through setDetailCard.
                couponsDialog?.setOnRefreshListener {
                    (parentFragment as? CommodityFragment)?.refreshCoupons()
                }
                couponsDialog?.showFromActivity(activity, "commodity_coupons")
            }
            R.id.v_click_full_reduction -> {
                val map = HashMap<String, String>()
                // Elvis return leaves the method before navigation when no market code is known.
                map["marketCode"] = this.marketCode ?: return
                // The product list is opened with type 1 and filtered by marketCode.
                ARouter.getInstance().build("/home/product/common/product_list").withSerializable("map", map).withInt("type", 1).navigation()
            }
        }
    }

    override fun releaseResources() {
    }


    override fun loadData() {
    }

    /**
     * 去领取优惠券
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun toGetCoupon(coupon: VouchersListBean?) {
        coupon ?: return
        // Claiming needs a card id; the non-null assertion below relies on this check.
        if (TextUtils.isEmpty(coupon.cardId)) return
        showProgressDialog()
        val disposable = MmsApi.receiveCoupon(coupon.cardId!!).request(ResponseHandler<GetVoucherBean>(),{ _, resultData ->
            dismissProgressDialog()
            // On success the bean is updated in place, so the list shows it as received without
            // reloading.
            if (resultData.handleServerError()) {
                coupon.isReceive = "y"
                coupon.couponId = resultData.data?.couponId
                couponsAdapter?.notifyDataSetChanged()
                (parentFragment as? CommodityFragment)?.refreshCoupons()
            }
        }, { e, _ ->
            dismissProgressDialog()
            showNetFailure(e)
        })
        // The disposable is registered with the base fragment's HTTP handling.
        addHttpHandler(disposable)
    }

    /**
     * 去查询优惠券可以使用的商品
     * @param coupon VouchersListBean?
     */
    private fun openCouponProducts(coupon: VouchersListBean?) {
        coupon ?: return
        
        // CASH cards show a formatted amount; any other card type shows amtBenefit with a percent
        // sign, for example 15 becomes "15%".
        val couponsMoney = if (coupon.cardType == "CASH") {
            NumberFormatter.formatMoney(coupon.amtBenefit, true)
        } else {
            try { "${coupon.amtBenefit}%"} catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        
        val map = HashMap<String, String>()
        map["cardId"] = coupon.cardId
        map["merchantNo"] = coupon.shopId
        // Type 5 product list filtered by card and shop, with price2 as the benefit text and
        // price1 as the formatted minimum spend.
        ARouter.getInstance().build("/home/product/common/product_list").withSerializable("map", map).withString("price2", couponsMoney).withString("price1", NumberFormatter.formatMoney(coupon.leastCost)).withInt("type", 5).navigation()
    }

    fun setDetailCard(cardBean: DetailCardBean?) {
        this.detailCard = cardBean
        // A null card and a card with an empty list both hide the coupons group.
        if (detailCard == null || detailCard?.itemDetailCardData.isNullOrEmpty()) {
            couponsGroup?.visibility = View.GONE
        } else {
            // An open dialog gets the new card, so its contents match the header list.
            couponsDialog?.refresh(cardBean)
            detailCard?.itemDetailCardData?.let {  list ->
                couponsAdapter?.setList(list)
            }
            couponsGroup?.visibility = View.VISIBLE
        }
        // Runs after the group visibility changes so the root follows them.
        updateContainerVisibility()
    }

    fun setFullReduction(bean: FullReductionBean?) {
        // The previous marketCode is kept when the offer becomes empty, so the click can still
        // navigate with it.
        if (bean == null || bean.dataList.isNullOrEmpty()) {
            fullReductionGroup?.visibility = View.GONE
        } else {
            marketCode = bean.marketCode
            fullReductionTitle?.text = bean.fullReduceDesc
            // A missing remaining-item count is passed as 0.
            fullReductionAdapter?.setMoreCount(bean.itemRemainNumber ?: 0)
            bean.dataList?.let {
                fullReductionAdapter?.setList(it)
            }
            fullReductionGroup?.visibility = View.VISIBLE
        }
        updateContainerVisibility()
    }

    /**
     * 更新容器显示状态
     */
    private fun updateContainerVisibility() {
        // The root is visible if at least one section is: coupons GONE with full reduction VISIBLE
        // still gives a VISIBLE root, and both GONE gives GONE.
        var isShouldVisible = false
        if (couponsGroup?.visibility == View.VISIBLE) {
            isShouldVisible = true
        } else if (fullReductionGroup?.visibility == View.VISIBLE) {
            isShouldVisible = true
        }
        
        if (isShouldVisible) {
            rootLayout?.visibility = View.VISIBLE
        } else {
            rootLayout?.visibility = View.GONE
        }
    }
}
