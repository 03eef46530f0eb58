/*
 * Shows the coupons that can be applied to an order, lets the user toggle them, and reports every
 * change to a listener set by the host. A caller fills three coupon groups through setCoupons, and
 * refreshVouchers flattens them in group order into the adapter. It also rewrites the tips line
 * with the selected count and the amount last passed to updateSelectedAmount. Item clicks flip
 * bolSelectCard on the adapter's beans, rebuild the whole selection and pass it to
 * onVoucherSelected. The terms link copies a coupon into a CouponTermsBean and routes to the terms
 * page.
 */
package com.belvitro.obridex.ui.orderconfirm

import lib.view.tag.ChangeTagItem
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.OrderVouchersAdapter
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R

class OrderConfirmVoucherAvailableFragment: BaseFragment() {

    private var voucherRecyclerView: RecyclerView? = null
    private var voucherAdapter: OrderVouchersAdapter? = null
    private var tipsText: TextView? = null
    private var okButton: TextView? = null
    /**
     * Last amount given to updateSelectedAmount; refreshVouchers formats it as well, so it is null
     * until that method has been called.
     */
    private var selectedAmount: String? = null

    private var listener: VoucherSelectListener? = null
    /**
     * Three groups kept in fixed order: refreshVouchers lists index 0 first, and countSelected
     * reads all three. setCoupons replaces the whole list on each call, so a null or empty group
     * becomes an empty list.
     */
    private var couponGroups: ArrayList<ArrayList<CouponListBean>> = arrayListOf(
        ArrayList(),
        ArrayList(),
        ArrayList()
    )

    /**
     * These keep the last non-empty copy of each group; a later setCoupons with a null group
     * resets couponGroups but leaves these fields unchanged.
     */
    private var firstGroupCoupons = ArrayList<CouponListBean>()
    private var secondGroupCoupons = ArrayList<CouponListBean>()
    private var thirdGroupCoupons = ArrayList<CouponListBean>()

    override fun getLayoutId(): Int = R.layout.module_fragment_order_confirm_voucher_available_layout

    override fun initViews(rootView: View) {
        tipsText = rootView.findViewById(R.id.tv_tips)
        okButton = rootView.findViewById(R.id.tv_ok)
        voucherRecyclerView = rootView.findViewById(R.id.rv_available)

        activity?.let { hostActivity ->
            voucherRecyclerView?.layoutManager = LinearLayoutManager(hostActivity)
            // The adapter is built only while the fragment has an activity; otherwise it stays
            // null and every later voucherAdapter?. call is skipped.
            voucherAdapter = OrderVouchersAdapter(hostActivity, null)
        }

        createEmptyView()?.let { voucherAdapter?.setEmptyView(it) }
        voucherRecyclerView?.adapter = voucherAdapter

        // Shows any groups passed to setCoupons before the views existed.
        refreshVouchers()
    }

    override fun initListeners(rootView: View) {
        okButton?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                listener?.dismiss()
            }
        }

        // Selection rules depend on targetType. Any number of "2" coupons can be on at once. At
        // most one "3" coupon is chosen through clicks, and the same holds for all other types.
        // Choosing a coupon in one category never clears another category. selectType becomes
        // "12", "13" or "11", and stays "3" if the position has no item.
        voucherAdapter?.setOnItemClickListener{ _, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                var selectType = "3"
                var selectCardId: String? = null
                var selectedCardState: String? = null
                voucherAdapter?.data?.getOrNull(position)?.let {
                    if ("2" == it.targetType) {
                        it.bolSelectCard = if ("y" == it.bolSelectCard) "n" else "y"
                        selectType = "12"
                    } else if ("3" == it.targetType) {
                        if ("y" == it.bolSelectCard) {
                            it.bolSelectCard = "n"
                        } else {
                            voucherAdapter?.data?.forEach { item ->
                                if ("3" == item.targetType) {
                                    item.bolSelectCard = "n"
                                }
                            }
                            it.bolSelectCard = "y"
                        }
                        selectType = "13"
                    } else {
                        if ("y" == it.bolSelectCard) {
                            it.bolSelectCard = "n"
                        } else {
                            voucherAdapter?.data?.forEach { item ->
                                if ("2" != item.targetType && "3" != item.targetType) {
                                    item.bolSelectCard = "n"
                                }
                            }
                            it.bolSelectCard = "y"
                        }
                        selectType = "11"
                    }
                    selectCardId = it.cardId
                    // "1" means the clicked coupon is now selected and "2" means it was just
                    // deselected; both stay null when the position has no item.
                    selectedCardState = if ("y" == it.bolSelectCard) {
                        "1"
                    } else {
                        "2"
                    }
                }
                // The beans were changed in place, so the whole list is redrawn to update every
                // check mark that was cleared.
                voucherAdapter?.notifyDataSetChanged()
                // firstOrNull takes the first match if the incoming data already marked several
                // coupons of other types as selected.
                val cpId: String? = voucherAdapter?.data?.firstOrNull {
                    "2" != it.targetType && "3" != it.targetType && "y" == it.bolSelectCard
                }?.cardId

                // Holds every selected "2" coupon in list order; it is an empty list, never null,
                // when none is selected.
                val listCpFree: ArrayList<String> = ArrayList()
                voucherAdapter?.data?.forEach {
                    if ("2" == it.targetType) {
                        if ("y" == it.bolSelectCard) {
                            listCpFree.add(it.cardId)
                        }
                    }
                }

                val listCpShip: String? = voucherAdapter?.data?.firstOrNull {
                    "3" == it.targetType && "y" == it.bolSelectCard
                }?.cardId
                // The listener gets the full current selection after each click, plus the clicked
                // id and its new state. The tips count is not refreshed here; it changes only
                // through updateSelectedAmount or refreshVouchers.
                listener?.onVoucherSelected(cpId, listCpFree, listCpShip, selectType, selectCardId, selectedCardState)
            }
        }
        // Only tv_terms children are handled; the bean carries the coupon's display and rule
        // fields to the terms page.
        voucherAdapter?.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                R.id.tv_terms -> {
                    voucherAdapter?.data?.getOrNull(position)?.let {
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

    override fun initData(rootView: View) {
        okButton?.text = getLanguageString(R.string.vouchers_ok, "cart_button_ok")
    }

    override fun onViewClicked(rootView: View) {}

    fun setVoucherSelectListener(listener: VoucherSelectListener) {
        this.listener = listener
    }

    /**
     * Each non-empty group is copied into a new ArrayList. Without refresh = true the list is not
     * redrawn, which suits calls made before initViews because initViews refreshes anyway.
     */
    fun setCoupons(
        firstGroup: List<CouponListBean>?,
        secondGroup: List<CouponListBean>?,
        thirdGroup: List<CouponListBean>?,
        refresh: Boolean = false
    ) {
        couponGroups = arrayListOf(
            ArrayList(),
            ArrayList(),
            ArrayList()
        )
        if (!firstGroup.isNullOrEmpty()) {
            firstGroupCoupons = ArrayList(firstGroup)
            couponGroups[0] = firstGroupCoupons
        }
        if (!secondGroup.isNullOrEmpty()) {
            secondGroupCoupons = ArrayList(secondGroup)
            couponGroups[1] = secondGroupCoupons
        }
        if (!thirdGroup.isNullOrEmpty()) {
            thirdGroupCoupons = ArrayList(thirdGroup)
            couponGroups[2] = thirdGroupCoupons
        }
        if (refresh) {
            refreshVouchers()
        }
    }

    /**
     * {T} is filled with the count of "y" coupons across couponGroups, and {T1} with the formatted
     * amount, both in the same highlight colour.
     */
    fun updateSelectedAmount(amount: String?) {
        selectedAmount = amount
        SpanTextFormatter.setTextWithConfigArray(
            tipsText,
            getLanguageString(R.string.order_cinfirm_coupon_tips, "orderConfirmation_couponPop_selectedTips"),
            ChangeTagItem("{T}", countSelected(), getColorCompat(R.color._FFF34602)),
            ChangeTagItem("{T1}", NumberFormatter.formatMoney(selectedAmount), getColorCompat(R.color._FFF34602)))
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshVouchers() {
        // The list is cleared, then rebuilt item by item in group order. For example, groups of
        // sizes 2, 0 and 3 give five rows: group 0's two first, then group 2's three.
        voucherAdapter?.setList(null)
        couponGroups.forEach { if (it.isNotEmpty()) it.forEach { item -> voucherAdapter?.addData(item) }}
        voucherAdapter?.notifyDataSetChanged()
        SpanTextFormatter.setTextWithConfigArray(
            tipsText,
            getLanguageString(R.string.order_cinfirm_coupon_tips, "orderConfirmation_couponPop_selectedTips"),
            ChangeTagItem("{T}", countSelected(), getColorCompat(R.color._FFF34602)),
            ChangeTagItem("{T1}", NumberFormatter.formatMoney(selectedAmount), getColorCompat(R.color._FFF34602)))
    }

    /**
     * Counts "y" items across all three groups and returns the number as text for the tip tag. For
     * example, one selected item in group 0 and two in group 2 give "3".
     */
    private fun countSelected(): String {
        var count = 0
        couponGroups.forEach { if (it.isNotEmpty()) it.forEach { item -> if ("y" == item.bolSelectCard) count ++ }}
        return count.toString()
    }

    /**
     * The empty view is inflated without a parent and has its text set through getLanguageString.
     */
    private fun createEmptyView(): View? {
        val view = LayoutInflater.from(activity).inflate(R.layout.module_order_confirm_voucher_empty_layout, null)
        view?.findViewById<TextView>(R.id.tv_empty)?.text = getLanguageString(R.string.order_confirm_no_vouchers, "member\$coupon\$none_coupon")
        return view
    }

    override fun loadData() {}

    override fun releaseResources() {}

    /**
     * Implemented by the host. dismiss is called from the OK button, and onVoucherSelected after
     * each item click.
     */
    interface VoucherSelectListener {
        fun onVoucherSelected(cpId: String?, cpFree: ArrayList<String>, cpShip: String?, type: String, selectCpId: String?, cpState: String?)
        fun dismiss()
    }
}
