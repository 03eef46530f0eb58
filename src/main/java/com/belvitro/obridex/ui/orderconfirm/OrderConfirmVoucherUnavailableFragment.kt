/*
 * Lists the coupons that cannot be used on the order; the only active control is each coupon's
 * terms link. updateCoupons stores a copy of the list and pushes the list into the adapter. If it
 * runs before initViews, the adapter is later built from that stored copy. Tapping terms copies
 * the coupon into a CouponTermsBean and routes to the terms page.
 */
package com.belvitro.obridex.ui.orderconfirm

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.adapters.OrderUnavailableVouchersAdapter
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class OrderConfirmVoucherUnavailableFragment: BaseFragment() {

    /**
     * Null when the last list given was null or empty, so an adapter built from it starts with no
     * items.
     */
    private var unavailableCoupons: ArrayList<CouponListBean>? = null
    private var unavailableRecyclerView: RecyclerView? = null
    private var adapter: OrderUnavailableVouchersAdapter? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_order_confirm_voucher_unavailable_layout

    override fun initViews(rootView: View) {
        unavailableRecyclerView = rootView.findViewById(R.id.rv_unavailable)
        // Without an activity, no adapter is created, and later updateCoupons calls change only
        // the stored copy.
        activity?.let { hostActivity ->
            unavailableRecyclerView?.layoutManager = LinearLayoutManager(hostActivity)
            adapter = OrderUnavailableVouchersAdapter(hostActivity, unavailableCoupons)
            createEmptyView()?.let { adapter?.setEmptyView(it) }
            // Item animations are turned off, so the full notifyDataSetChanged in updateCoupons
            // redraws rows without animating them.
            unavailableRecyclerView?.itemAnimator = null
            unavailableRecyclerView?.adapter = adapter
        }
    }

    override fun initListeners(rootView: View) {
        // Copies the same fields as the available list's terms handler and also fixes status at 0.
        adapter?.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                R.id.tv_terms -> {
                    adapter?.data?.getOrNull(position)?.let {
                        val bean = CouponTermsBean().apply {
                            cardId = it.cardId
                            labelInfoList = it.labelInfoList
                            logoUrl = it.logoUrl
                            useScope = it.useScope
                            cardType = it.cardType
                            amtBenefit = it.amtBenefit
                            cardUseInstruction = it.cardUseInstruction
                            typUseExpire = it.useExpireType
                            fixdTerm = it.fixedTerm
                            expireBegin = it.expireBegin
                            expireEnd = it.expireEnd
                            cardInstruction = it.cardInstruction
                            targetType = it.targetType
                            settlementType = it.settlementType
                            leastCost = it.leastCost
                            status = 0
                            logoDesc = it.logoDesc
                        }
                        ARouter.getInstance().build("/home/mine/coupons/terms")
                            .withParcelable("term_bean", bean).navigation()
                    }
                }
            }
        }
    }

    override fun initData(rootView: View) {}

    @SuppressLint("NotifyDataSetChanged")
    fun updateCoupons(list: List<CouponListBean>?) {
        // The stored value is a copy, but setList below receives the caller's list itself. When
        // the adapter is still null, only this stored copy changes.
        unavailableCoupons = if (!list.isNullOrEmpty()) ArrayList(list) else null
        adapter?.setList(list)
        adapter?.notifyDataSetChanged()
    }

    override fun loadData() {}

    override fun releaseResources() {}

    override fun onViewClicked(rootView: View) {}

    private fun createEmptyView(): View? {
        // The same empty layout and text are used as in the available list, so both tabs show the
        // same empty message.
        val view = ViewInflater.inflate(this, R.layout.module_order_confirm_voucher_empty_layout, null)
        view?.findViewById<TextView>(R.id.tv_empty)
            ?.text = getLanguageString(R.string.order_confirm_no_vouchers, "member\$coupon\$none_coupon")
        return view
    }
}
