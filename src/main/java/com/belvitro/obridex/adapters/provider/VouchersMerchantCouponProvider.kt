/*
 * Binds a merchant header row in the vouchers list, view type 1018. It shows the shop name with a
 * trailing arrow icon, a fold/expand toggle label and the merchant's coupon list. The toggle is
 * shown only when foldSize is above zero, and its text switches between a collapse label and an
 * expand tip that states how many coupons are folded.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.VouchersMerchantCouponAdapter
import com.belvitro.obridex.bean.CouponMerchantBean
import com.belvitro.obridex.model.VouchersItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class VouchersMerchantCouponProvider(private val mActivity: BaseActivity) :
    BaseItemProvider<VouchersItem>() {

    override val itemViewType: Int
        get() = 1018

    override val layoutId: Int
        get() = R.layout.module_provider_vouchers_merchant_layout

    override fun convert(helper: BaseViewHolder, item: VouchersItem) {
        val tvMerchantName = helper.getViewOrNull<TextView>(R.id.tv_merchant_name)
        val rvMerchant = helper.getViewOrNull<RecyclerView>(R.id.rv_merchant)
        val tvFoldExpand = helper.getViewOrNull<TextView>(R.id.tv_fold_expand)
        val data = item.any as? CouponMerchantBean
        val spanFormatter = SpanTextFormatter
        /** 店铺名称 */
        val shopName = data?.shopName
        // The {IMG} tag in the text is replaced by the gray arrow drawable.
        spanFormatter.setTextWithConfigArray(
            tvMerchantName, "$shopName {IMG}",
            ChangeTagItem("{IMG}", mActivity.getDrawableCompat(R.drawable.ic_arrow_gray))
        )
        /** 折叠的数量 */
        val foldSize = data?.foldSize?:0
        // foldSize falls back to 0 for a missing bean or a null field, which hides the toggle.
        if (foldSize > 0) {
            tvFoldExpand?.visibility = View.VISIBLE
        } else {
            tvFoldExpand?.visibility = View.GONE
        }
        // Only an explicit true counts as expanded; null and false both show the expand tip.
        if (data?.expandStatus == true) {
            /** 收起 */
            val lgName = LocalizedStrings.getString2(R.string.put_away, "store_put_away")
            spanFormatter.setTextWithConfigArray(
                tvFoldExpand, "$lgName {IMG}",
                ChangeTagItem("{IMG}", mActivity.getDrawableCompat(R.drawable.ic_collapse_grey))
            )
        } else {
            /** 展示更多折叠的优惠券 */
            val lgName = LocalizedStrings.getString2(
                R.string.expand_coupon_tips,
                "myCoupon_shopCoupon_expand_tip"
            )
            // Two tags are replaced here: {T} with the fold count, so a foldSize of 3 fills in 3,
            // and {IMG} with the expand icon.
            spanFormatter.setTextWithConfigArray(
                tvFoldExpand, "$lgName {IMG}",
                ChangeTagItem("{T}", data?.foldSize?.toString() ?: "0"),
                ChangeTagItem("{IMG}", mActivity.getDrawableCompat(R.drawable.ic_expand_grey))
            )
        }
        // A new or changed adapter gets a fresh vertical LinearLayoutManager. Otherwise, if the
        // item's adapter is a VouchersMerchantCouponAdapter, it is given the current expandStatus;
        // a null adapter does nothing.
        if (item.adapter != null && rvMerchant?.adapter != item.adapter) {
            rvMerchant?.layoutManager = LinearLayoutManager(mActivity)
            rvMerchant?.adapter = item.adapter
        } else {
            (item.adapter as? VouchersMerchantCouponAdapter)?.setExpanded(data?.expandStatus)
        }
    }
}
