/*
 * Lists bundle offers. Each row shows the bundle name, bundle price, struck-through total and
 * savings line, plus an inner RecyclerView of the bundle's items. A collapsed row shows those
 * items as a spaced horizontal strip through the bean's imageAdapter. An expanded row lists them
 * vertically through productAdapter and shows the buy button. toggleExpand flips one row and
 * collapses the rest, so at most one row is expanded after each call. Buy-button and group clicks
 * are reported as child clicks.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

/**
 *
 * @Description: 套装优惠
 */
class DiscountPackageAdapter(
    private var mActivity: FragmentActivity, data: MutableList<ShopDiscountBean>?
) :
    BaseQuickAdapter<ShopDiscountBean, BaseViewHolder>(
        R.layout.module_recycle_item_discount_package_layout,
        data
    ) {

    /**
     * Created lazily on the first bind, then shared by every row's inner list.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    init {
        addChildClickViewIds(R.id.tv_buy_now)
        addChildClickViewIds(R.id.csl_group)
    }

    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean) {
        holder.setText(R.id.tv_title, item.suitName)
            .setText(
                R.id.tv_price,
                NumberFormatter.formatMoney(item.suitPaymentAmt)
            )
            .setText(
                R.id.tv_discount,
                LocalizedStrings
                    .getString2(R.string.shop_discount_save, "goods_goodsPackage_save")
                    .replace(
                        "{T}",
                        NumberFormatter
                            .formatMoney(item.suitDiscountAmt)
                    )
            )
            .setImageResource(
                R.id.iv_expand,
                if (!item.isExpand) R.drawable.ic_expand_close else R.drawable.ic_expand_open
            )
            .setText(
                R.id.tv_buy_now,
                LocalizedStrings
                    .getString2(R.string.buy_right_now, "commodity\$commodity_detail\$now_buy")
            )
        // These parsed floats are used only for the comparison below. The displayed prices are
        // formatted from the original strings.
        val suitPaymentAmt = DecimalUtils.parseFloat(item.suitPaymentAmt)
        val suitTotalAmt = DecimalUtils.parseFloat(item.suitTotalAmt)
        // 商品套装包最终售卖的价格大于等于商品内挂售价的总和的时候就不显示划线价和优惠说明
        if (suitPaymentAmt >= suitTotalAmt) {
            // For example, a payment of 100 against a total of 100 hides both views, while 90
            // against 100 shows both.
            holder.setGone(R.id.tv_original_price, true).setGone(R.id.tv_discount, true)
        } else {
            holder.setGone(R.id.tv_original_price, false).setGone(R.id.tv_discount, false)
        }
        val originalPrice = holder.getView<TextView>(R.id.tv_original_price)
        // Assigning flags replaces every paint flag, including anti-aliasing, which is why the
        // next line turns it back on.
        originalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划
        originalPrice.paint.isAntiAlias = true//去除锯齿
        originalPrice.text = NumberFormatter
            .formatMoney(item.suitTotalAmt)

        val recycle = holder.getView<RecyclerView>(R.id.rl)
        if (itemDecoration == null) {
            itemDecoration =
                SpacingItemDecoration(10, DensityUtils.dpToPx(mActivity, 10f))
        }

        // The shared decoration is removed first, so rebinding a collapsed row adds it only once
        // and an expanded row is left without it.
        recycle.removeItemDecoration(itemDecoration!!)
        if (!item.isExpand) {
            recycle.addItemDecoration(itemDecoration!!)
            // A new layout manager and the bean's own adapter are set on every bind, so the inner
            // list always matches this item's current isExpand state.
            recycle.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recycle.adapter = item.imageAdapter
            holder.setGone(R.id.tv_buy_now, true)
        } else {
            recycle.layoutManager = LinearLayoutManager(context)
            recycle.adapter = item.productAdapter
            holder.setGone(R.id.tv_buy_now, false)
        }
    }

    /**
     * index is a data index, not a layout position. With row 1 expanded, toggleExpand(1) collapses
     * everything, and toggleExpand(2) expands row 2 and collapses row 1. An out-of-range index
     * collapses every row.
     */
    fun toggleExpand(index: Int) {
        data.forEachIndexed { i, bean ->
            if (i == index) {
                data[i].isExpand = !bean.isExpand
            } else {
                data[i].isExpand = false
            }
        }
        // A full refresh is used because up to two rows change state in one call.
        notifyDataSetChanged()
    }
}
