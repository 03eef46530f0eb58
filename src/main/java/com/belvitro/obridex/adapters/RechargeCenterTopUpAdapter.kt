/*
 * Top-up amount grid that shares the game adapter's layout and its collapse-to-six behaviour with
 * a "more" cell. There is no balance check. A cell is drawn active only when the adapter is
 * selectable and the item is visible, and its price colour then follows isEnabled; otherwise the
 * cell is greyed. Setting either property redraws the whole list.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.RechargeCenterBean
import com.thaifintech.obridex.R

class RechargeCenterTopUpAdapter(mList: MutableList<RechargeCenterBean>?) :
    BaseQuickAdapter<RechargeCenterBean, BaseViewHolder>(
        R.layout.module_adapter_recharge_center_layout,mList) {

    /**
     * Setting expanded changes getItemCount, so the setter calls notifyDataSetChanged, and the
     * lint warning is suppressed on it.
     */
    var expanded: Boolean = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * selectable applies to all rows at once. Items whose isVisible is false stay grey even when
     * it is true.
     */
    var selectable: Boolean = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // With 9 entries collapsed, only 6 are reported. Six or fewer entries, or the expanded
        // state, use the base count.
        return if (!expanded && data.size > 6) {
            6
        } else {
            super.getItemCount()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: RechargeCenterBean) {
        val vBg = holder.getView<View>(R.id.v_bg)
        val tvOrigin = holder.getView<TextView>(R.id.tv_origin)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val tvMore = holder.getView<TextView>(R.id.tv_more)
        val tvTagDiscount = holder.getView<TextView>(R.id.tv_tag_discount)
        tvOrigin.text = item.amount
        tvTagDiscount.text = LocalizedStrings.getString2(R.string.special,"commodity\$commodity\$label_special")
        if (item.isHot) {
            tvTagDiscount.visibility = View.VISIBLE
        } else {
            tvTagDiscount.visibility = View.GONE
        }
        tvPrice.text = item.description
        // For example, selectable true with a visible, enabled item gives the selector background
        // and an accent price. Selectable false greys every cell regardless of the item's flags.
        if (selectable&&item.isVisible) {
            vBg.setBackgroundResource(R.drawable.selector_recharge_center)
            tvOrigin.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
            if (item.isEnabled) {
                tvPrice.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
            } else {
                tvPrice.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
            }
        } else {
            vBg.setBackgroundResource(R.drawable.shape_solid_ffffff_stroke_cccccc_0_5dp_corners_2dp)
            tvOrigin.setTextColor(ResourceHelper.getColor(context, R.color._FFCCCCCC))
            tvPrice.setTextColor(ResourceHelper.getColor(context, R.color._FFCCCCCC))
        }
        if (expanded) {
            tvOrigin.visibility = View.VISIBLE
            tvPrice.visibility = View.VISIBLE
            tvMore.visibility = View.GONE
        } else {
            if (data.size > 6) {
                // Index 5, after subtracting headers, is the sixth and last collapsed cell. It
                // becomes the more-amounts cell and hides the amount, price and hot tag.
                if (holder.layoutPosition - headerLayoutCount == 5) {
                    tvOrigin.visibility = View.GONE
                    tvPrice.visibility = View.GONE
                    tvMore.text = LocalizedStrings.getString2(R.string.recharge_center_amount_more, "commodity_RechargeCenter_MoreAmount")
                    tvMore.visibility = View.VISIBLE
                    tvTagDiscount.visibility = View.GONE
                } else {
                    tvOrigin.visibility = View.VISIBLE
                    tvPrice.visibility = View.VISIBLE
                    tvMore.visibility = View.GONE
                }
            } else {
                tvOrigin.visibility = View.VISIBLE
                tvPrice.visibility = View.VISIBLE
                tvMore.visibility = View.GONE
            }
        }
    }
}
