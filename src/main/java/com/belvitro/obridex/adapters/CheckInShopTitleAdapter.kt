/*
 * Binds the tab titles above the check-in product list. Each item's enabled flag marks the current
 * tab: dark bold text with a visible underline, or grey normal text with no underline. The tab
 * width depends on how many items the list holds.
 */
package com.belvitro.obridex.adapters

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.OrderActionInfo
import com.thaifintech.obridex.R

/**
 * Description: 签到商品推荐标题
 *
 */
class CheckInShopTitleAdapter(data: MutableList<OrderActionInfo>?) :
    BaseQuickAdapter<OrderActionInfo, BaseViewHolder>(R.layout.module_recycle_item_check_in_shop_title_layout, data) {
    override fun convert(holder: BaseViewHolder, item: OrderActionInfo) {
        val ti = holder.getView<TextView>(R.id.tv_tab)
        val line = holder.getView<View>(R.id.v_tab_line)
        val csl = holder.getViewOrNull<ConstraintLayout>(R.id.csl_container)
        // With exactly two tabs, each container stretches to the parent width. One tab, or three
        // and more, wrap their content. The container is fetched with getViewOrNull, so a layout
        // without it just skips the width change.
        if (data.size == 2) {
            val param = csl?.layoutParams
            if (param != null) {
                param.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            val param = csl?.layoutParams
            if (param != null) {
                param.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        ti.setText(item.actionLabel)
        // Both branches set the color, typeface and underline. This way a recycled holder never
        // keeps the styling of the tab it showed before.
        if (item.enabled) {
            ti.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
            ti.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            line.visibility = View.VISIBLE
        } else {
            ti.setTextColor(ResourceHelper.getColor(context, R.color._FF999999))
            ti.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            line.visibility = View.GONE
        }
    }

}
