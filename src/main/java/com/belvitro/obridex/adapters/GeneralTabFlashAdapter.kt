/*
 * Binds flash-sale time slots; each row shows the hour and minute of a timestamp, a selected or
 * plain look, and a status line. selectItem marks one slot as selected and redraws all rows, which
 * re-runs convert to update backgrounds and selected states. Rows whose description is "2" are
 * also passed to ExposureTracker each time they are bound.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.util.ResourceHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.utils.ExposureTracker
import com.thaifintech.obridex.R

class GeneralTabFlashAdapter(
    list: MutableList<GoodsDetailItem>?
) : BaseQuickAdapter<GoodsDetailItem, BaseViewHolder>(
    R.layout.module_recycle_item_general_tab_flash_layout, list
) {

    override fun convert(holder: BaseViewHolder, item: GoodsDetailItem) {
        // item.originalPrice holds the slot's date-time string; it is parsed with
        // DateUtil.dateTimeFormat and shown as hour and minute only.
        holder.setText(
            R.id.tv_title,
            DateUtil.formatHourMinute(
                DateUtil.parseTimestamp(item.originalPrice, DateUtil.dateTimeFormat)
            )
        )

        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val tvTime: TextView = holder.getView(R.id.tv_time)
        // Both texts get the same selected state, which state-based colors in their resources can
        // react to.
        tvTitle.isSelected = item.selected
        tvTime.isSelected = item.selected

        val cslBg: ConstraintLayout = holder.getView(R.id.csl_bg)
        // Selected rows get the gradient drawable, while other rows get a flat color that replaces
        // any drawable set by an earlier bind.
        if (item.selected) {
            cslBg.setBackgroundResource(R.drawable.shape_gradient_14f34602_af34602)
        } else {
            cslBg.setBackgroundColor(
                ResourceHelper.getColor(
                    context, R.color._FFF9F9F9
                )
            )
        }
        // description "1" means coming soon and "2" means in progress. "1" sets tvTime to the
        // coming-soon label and "2" clears it, so a recycled row shows no stale label.
        when (item.description) {
            "1" -> {
                // 即将开始
                tvTime.text = LocalizedStrings.getString2(
                    R.string.flash_sale_status_coming_soon, "home\$home_flashList\$coming_soon"
                )
            }
            "2" -> {
                // 进行中：需要曝光
                tvTime.text = ""
                // The tracker receives item.content, the holder and the prefix "Channel2_" on
                // every bind of an in-progress row, not only the first.
                ExposureTracker.track(item.content, holder, "Channel2_")
            }
        }
    }

    /**
     * Uses the same single-selection pattern as the tab adapter: position must be a valid index,
     * and every row is rebound afterwards.
     */
    fun selectItem(position: Int) {
        data.forEach {
            it.selected = false
        }
        data[position].selected = true
        notifyDataSetChanged()
    }
}
