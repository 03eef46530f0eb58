/*
 * Binds each day of the check-in calendar to a custom text view. Each cell shows the day number, a
 * today marker, either a check mark or the pending reward, a coupon flag and, for two background
 * types, a colored cell. For those cells, the sides drawn depend on the weekday and orientation.
 * applyCellStyle holds that side logic and runs only when the text view exists.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CheckInCalendarDay
import com.belvitro.obridex.weight.view.ChekInCalendarTextView
import com.thaifintech.obridex.R

/**
 * 签到日历页Adapter
 */
class CheckInCalendarAdapter(data: MutableList<CheckInCalendarDay>?) : BaseQuickAdapter<CheckInCalendarDay, BaseViewHolder>(R.layout.module_item_check_in_calendar_layout, data) {

    override fun convert(holder: BaseViewHolder, item: CheckInCalendarDay) {
        val itemTextView: ChekInCalendarTextView? = holder.getViewOrNull(R.id.tv_item)
        // Reset comes first because today and the side flags are only ever set to true below,
        // never cleared.
        itemTextView?.reset()
        itemTextView?.text = item.date.date.toString()
        if (item.isToday) itemTextView?.today = true
        if (item.isSign == "y") {
            holder.setVisible(R.id.iv_checked, true)
            holder.setVisible(R.id.tv_add_num, false)
        } else {
            holder.setVisible(R.id.iv_checked, false)
            // An unsigned day shows the base plus the added value, so 5 + 3 gives "+8"; a total of
            // 0 hides the label.
            val tcoinCount: Long = item.integralValue + item.addedValue
            if (tcoinCount == 0L) {
                holder.setVisible(R.id.tv_add_num, false)
            } else {
                holder.setVisible(R.id.tv_add_num, true)
                holder.setText(R.id.tv_add_num, "+$tcoinCount")
            }
        }
        // Types other than 1 and 2 set no background color and no sides.
        when (item.bgColorType) {
            1 -> {
                val bgColor = Color.parseColor("#fffff0de")
                itemTextView?.let { applyCellStyle(item, it, bgColor) }
            }
            2 -> {
                val bgColor = Color.parseColor("#ffe5effe")
                itemTextView?.let { applyCellStyle(item, it, bgColor) }
            }
            else -> {

            }
        }
        itemTextView?.coupon = item.isCoupon

        itemTextView?.invalidate()
    }

    private fun applyCellStyle(item: CheckInCalendarDay, tv: ChekInCalendarTextView, bgColor: Int) {
        tv.setBgPaintColor(bgColor)
        when {
            // Day 6 always draws the right side and day 0 the left; orientation then adds the
            // other side, so day 6 with orientation 1 draws both.
            item.date.day == 6 -> {
                tv.setRight(true)
                if (item.orientationType == 1) tv.setLeft(true)
            }
            item.date.day == 0 -> {
                tv.setLeft(true)
                if (item.orientationType == 2) tv.setRight(true)
            }
            item.orientationType == 1 -> tv.setLeft(true)
            item.orientationType == 2 -> tv.setRight(true)
            else -> tv.center = true
        }
    }
}
