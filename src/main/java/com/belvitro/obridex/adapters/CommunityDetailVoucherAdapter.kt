/*
 * Binds voucher cards for a community detail page in two sizes, chosen by the bean's item type: 0
 * uses the small layout and 1 the large one. Each bind first shows either a cash amount or a
 * discount figure, with its minimum-spend line. It then uses showStatus to choose between the
 * operate button, the claimed mark and the ran-out mark. Taps on tv_operate are reported through
 * the adapter's child-click listener.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityCouponBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class CommunityDetailVoucherAdapter(list: MutableList<CommunityCouponBean>?) : BaseMultiItemQuickAdapter<CommunityCouponBean, BaseViewHolder>(list) {

    /**
     * getView is used without a null check, so both layouts need every id that convert fetches.
     */
    init {
        addChildClickViewIds(R.id.tv_operate)

        addItemType(0, R.layout.module_recycle_item_community_detail_min_voucher_layout)
        addItemType(1, R.layout.module_recycle_item_community_detail_max_voucher_layout)
    }

    override fun convert(holder: BaseViewHolder, item: CommunityCouponBean) {
        val tvUnit = holder.getView<TextView>(R.id.tv_unit)
        val tvValue = holder.getView<TextView>(R.id.tv_value)
        val tvDiscount = holder.getView<TextView>(R.id.tv_discount)
        val tvOff = holder.getView<TextView>(R.id.tv_off)
        val tvMin = holder.getView<TextView>(R.id.tv_min)
        val ivRanOut = holder.getView<ImageView>(R.id.iv_ran_out)
        val ivClaimed = holder.getView<ImageView>(R.id.iv_claimed)
        val tvOperate = holder.getView<TextView>(R.id.tv_operate)


        // Cash cards show the unit and the formatted benefit amount. Discount cards show the
        // benefit parsed to a whole number beside the off label. Both write the localized
        // minimum-spend label followed by the formatted least-cost amount. Any other cardType
        // changes none of these views.
        when(item.cardType){
            "CASH" -> {
                tvUnit.visibility = View.VISIBLE
                tvValue.visibility = View.VISIBLE
                tvDiscount.visibility = View.GONE
                tvOff.visibility = View.GONE
                holder
                    .setText(R.id.tv_value, NumberFormatter.formatMoney(item.amtBenefit, false))
                    .setText(R.id.tv_min, "${LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend")} ${NumberFormatter.formatMoney(item.amtLeastCost, true)}")
            }
            "DISCOUNT" -> {
                tvUnit.visibility = View.GONE
                tvValue.visibility = View.GONE
                tvDiscount.visibility = View.VISIBLE
                tvOff.visibility = View.VISIBLE
                holder.setText(R.id.tv_discount, "${DecimalUtils.parseInt(item.amtBenefit)}")
                    .setText(R.id.tv_min, "${LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend")} ${NumberFormatter.formatMoney(item.amtLeastCost, true)}")
            }
            else -> {

            }
        }

        // 已抢完时文字设置为选中样式
        tvUnit.isSelected = item.showStatus == "2"
        tvValue.isSelected = item.showStatus == "2"
        tvDiscount.isSelected = item.showStatus == "2"
        tvOff.isSelected = item.showStatus == "2"
        tvMin.isSelected = item.showStatus == "2"

        // 根据showStatus设置显示状态
        when (item.showStatus) {
            "0" -> { // 未领取
                // Status 0 offers the get-now action, unselected. Status 1 keeps the button but
                // relabels it "use", selects it and shows the claimed mark. Status 2 hides the
                // button and shows only the ran-out mark. Any other value leaves these three views
                // as they were.
                tvOperate.visibility = View.VISIBLE
                ivClaimed.visibility = View.GONE
                ivRanOut.visibility = View.GONE
                tvOperate.text ="${LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now")}"
                tvOperate.isSelected = false
            }
            "1" -> { // 已领取
                tvOperate.visibility = View.VISIBLE
                ivClaimed.visibility = View.VISIBLE
                ivRanOut.visibility = View.GONE
                tvOperate.text = "${LocalizedStrings.getString2(R.string.use, "member\$coupon\$use")}"
                tvOperate.isSelected = true
            }
            "2" -> { // 已抢完
                tvOperate.visibility = View.GONE
                ivClaimed.visibility = View.GONE
                ivRanOut.visibility = View.VISIBLE
            }
        }

    }
}
