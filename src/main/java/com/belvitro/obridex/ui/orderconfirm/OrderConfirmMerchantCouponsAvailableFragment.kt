/*
 * Lists the coupons a merchant offers for an order, lets the user toggle each one's selection and
 * opens a coupon's terms page. Coupons, the order amount and a source flag arrive as arguments in
 * onAttach or through setCoupons. initViews builds the adapter from whatever list is held at that
 * time, and a later setCoupons swaps the adapter's list in place. Each toggle flips the flag on
 * the adapter's bean and posts an event carrying that bean. The tips line shows how many coupons
 * are flagged as selected and the formatted amount.
 */
package com.belvitro.obridex.ui.orderconfirm

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.adapters.OrderVouchersAdapter
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem

class OrderConfirmMerchantCouponsAvailableFragment: BaseFragment() {

    private var tipsText: TextView? = null
    private var availableList: RecyclerView? = null

    private var adapter: OrderVouchersAdapter? = null
    /**
     * Only the value 1 is checked; every other value, including the default 0, makes toggles post
     * the second event id.
     */
    private var source: Int = 0
    private var coupons: List<CouponListBean>? = null
    private var amount: String? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_merchant_coupons_available_layout
    }

    override fun releaseResources() {

    }

    override fun initViews(v: View) {
        tipsText = v.findViewById(R.id.tv_tips)
        availableList = v.findViewById(R.id.rv_available)
        activity?.let { a ->
            availableList?.layoutManager = LinearLayoutManager(a)
            // A null or empty list is passed as null; a non-empty one is copied into a new
            // ArrayList, so the adapter does not hold the caller's list object.
            adapter = OrderVouchersAdapter(a, if (coupons.isNullOrEmpty()) null else ArrayList(coupons!!))
            // The adapter shows this view when it has no items.
            createEmptyView()?.let { adapter?.setEmptyView(it) }
            availableList?.adapter = adapter
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCoupons(coupons: List<CouponListBean>?, amount: String?, source: Int) {
        this.coupons = coupons
        this.amount = amount
        this.source = source
        adapter?.setList(coupons)
        adapter?.notifyDataSetChanged()
    }

    override fun initListeners(v: View) {
        adapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            this@OrderConfirmMerchantCouponsAvailableFragment.adapter?.data?.let {
                // getOrNull skips a position that is no longer in the data. The flag flips between
                // "y" and "n"; any other value, including null, becomes "y".
                it.getOrNull(position)?.let { bean ->
                    bean.bolSelectCard = if ("y" == bean.bolSelectCard) "n" else "y"
                    // the event id depends on where the list was opened from
                    if (this@OrderConfirmMerchantCouponsAvailableFragment.source == 1) {
                        EventPoster.postWhatWithObj(1157, bean)
                    } else {
                        EventPoster.postWhatWithObj(1156, bean)
                    }
                }
            }

        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                R.id.tv_terms -> {
                    this@OrderConfirmMerchantCouponsAvailableFragment.adapter?.data?.let {
                        it.getOrNull(position)?.let { bean ->
                            val termsBean = CouponTermsBean()
                            // Copies the coupon's display fields into a terms bean. useExpireType
                            // and fixedTerm go to differently named fields, and status is fixed at
                            // 0.
                            termsBean.cardId = bean.cardId
                            termsBean.labelInfoList = bean.labelInfoList
                            termsBean.logoUrl = bean.logoUrl
                            termsBean.useScope = bean.useScope
                            termsBean.cardType = bean.cardType
                            termsBean.amtBenefit = bean.amtBenefit
                            termsBean.cardUseInstruction = bean.cardUseInstruction
                            termsBean.typUseExpire = bean.useExpireType
                            termsBean.fixdTerm = bean.fixedTerm
                            termsBean.expireBegin = bean.expireBegin
                            termsBean.expireEnd = bean.expireEnd
                            termsBean.cardInstruction = bean.cardInstruction
                            termsBean.targetType = bean.targetType
                            termsBean.settlementType = bean.settlementType
                            termsBean.leastCost = bean.leastCost
                            termsBean.status = 0
                            termsBean.logoDesc = bean.logoDesc
                            // Opens the terms screen through ARouter, passing the bean as a
                            // Parcelable under "term_bean".
                            ARouter.getInstance().build("/home/mine/coupons/terms")
                                .withParcelable("term_bean", termsBean)
                                .navigation()
                        }
                    }
                }
            }

        }

    }

    override fun initData(v: View) {
        // {T} becomes the count of selected coupons and {T1} the formatted amount, both in the
        // same highlight colour. The count is read from the adapter when initData runs.
        SpanTextFormatter.setTextWithConfigArray(tipsText,
            getLanguageString(R.string.order_cinfirm_coupon_tips,
                "orderConfirmation_couponPop_selectedTips"),
            ChangeTagItem("{T}", countSelected(), getColorCompat(R.color._FFF34602)),
            ChangeTagItem("{T1}", NumberFormatter.formatMoney(amount), getColorCompat(R.color._FFF34602)))
    }

    override fun loadData() {

    }

    override fun onViewClicked(v: View) {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            source = it.getInt("source", 0)
            // This is null when the argument is missing, and initViews then treats it like an
            // empty list.
            coupons = it.getParcelableArrayList<CouponListBean>("coupons")
            amount = it.getString("amt")
        }
    }

    /**
     * Counts beans whose bolSelectCard is exactly "y". For example, flags y, n, y give "2", and a
     * missing adapter gives "0".
     */
    private fun countSelected(): String {
        var num = 0
        adapter?.data?.let { l->
            l.forEach {
                if ("y" == it.bolSelectCard) num += 1
            }
        }
        return num.toString()
    }

    private fun createEmptyView(): View? {
        // If the inflated root is null, this returns null and no empty view is set.
        val root = ViewInflater.inflate(this, R.layout.module_order_confirm_voucher_empty_layout, null)
        val empty: TextView? = root?.findViewById(R.id.tv_empty)
        empty?.text = getLanguageString(R.string.order_confirm_no_vouchers, "member\$coupon\$none_coupon")
        return root
    }
}
