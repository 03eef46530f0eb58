/*
 * Binds flash-sale session rows, choosing between two registered layouts by the item's type value
 * (1 or 2). Only items whose payload is a SeckillFieldDatasBean are bound. Each such row gets the
 * session start time as hour and minute and a localized status label. Its colours come from the
 * adapter-wide styleType combined with the bean's isSelect flag. Views are fetched with
 * getViewOrNull, so a layout lacking one of the three views simply skips the calls on it.
 */
package com.belvitro.obridex.adapters

import android.util.TypedValue
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FlashSalesDataBean.SeckillFieldDatasBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.DataItemWrapper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import app.util.ResourceHelper

/**
Description: 秒杀场次
 */
class FlashSaleSessionAdapter(
    list: MutableList<DataItemWrapper>?,
    private val styleType: Int
) :
    BaseMultiItemQuickAdapter<DataItemWrapper, BaseViewHolder>(list) {
    /**
     * Type 1 maps to the full-width session layout and type 2 to the wrap-content one; these are
     * the only two types registered here.
     */
    init {
        addItemType(1, R.layout.module_recycle_flash_sale_session_item_match_layout)
        addItemType(2, R.layout.module_recycle_flash_sale_session_wrap_item_layout)
    }

    override fun convert(
        helper: BaseViewHolder,
        item: DataItemWrapper
    ) {
        val cslContainer = helper.getViewOrNull<ConstraintLayout>(R.id.csl_container)
        val tvTime = helper.getViewOrNull<TextView>(R.id.tv_time)
        val tvState = helper.getViewOrNull<TextView>(R.id.tv_state)

        // The smart cast lets bean be used as SeckillFieldDatasBean below; rows with any other
        // payload are left exactly as the recycled view last showed them.
        if (item.data is SeckillFieldDatasBean) {
            val bean = item.data
            // fieldBegin is parsed with DateUtil.dateTimeFormat into a timestamp, which is then
            // reformatted to show only the hour and minute.
            tvTime?.text = DateUtil.formatHourMinute(DateUtil.parseTimestamp(bean.fieldBegin, DateUtil.dateTimeFormat))
            // Status "1" shows the shop-now label and "2" the coming-soon label; any other value
            // leaves tvState's text untouched, so a recycled holder can keep the previous row's
            // label.
            when (bean.fieldStatus) {
                "1" -> {
                    tvState?.text = LocalizedStrings.getString2(
                        R.string.flash_sale_status_shop,
                        "home\$home_flashList\$shop_now"
                    )
                }

                "2" -> {
                    tvState?.text = LocalizedStrings.getString2(
                        R.string.flash_sale_status_coming_soon,
                        "home\$home_flashList\$coming_soon"
                    )
                }

            }
            // In style 1, both branches set every property either branch changes (container
            // background, time colour, status background, colour, size, fake bold), so recycled
            // holders never carry the other state.
            if (styleType == 1) {
                if (bean.isSelect) {
                    cslContainer?.setBackgroundResource(0)
                    tvTime?.setTextColor(ResourceHelper.getColor(context, R.color._FFFFFFFF))
                    tvState?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_16dp)
                    tvState?.setTextColor(ResourceHelper.getColor(context, R.color._FFFE3F22))
                    tvState?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_11).toFloat())
                    TextStyleHelper.setFakeBold(tvState, true)
                } else {
                    cslContainer?.setBackgroundResource(0)
                    tvTime?.setTextColor(ResourceHelper.getColor(context, R.color._CCFFFFFF))
                    tvState?.setBackgroundResource(0)
                    tvState?.setTextColor(ResourceHelper.getColor(context, R.color._99FFFFFF))
                    tvState?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_11).toFloat())
                    TextStyleHelper.setFakeBold(tvState, true)
                }
            } else {
                // In the other style only the container background marks selection; the selected
                // branch does not reset tvState's background, which only the unselected branch
                // clears.
                if (bean.isSelect) {
                    cslContainer?.setBackgroundResource(R.drawable.shape_solid_fe2f2d_corner_dp_8)
                    tvTime?.setTextColor(ResourceHelper.getColor(context, R.color._FFFFFFFF))
                    tvState?.setTextColor(ResourceHelper.getColor(context, R.color._FFFFFFFF))
                    tvState?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_11).toFloat())
                } else {
                    cslContainer?.setBackgroundResource(0)
                    tvTime?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
                    tvState?.setBackgroundResource(0)
                    tvState?.setTextColor(ResourceHelper.getColor(context, R.color._FF999999))
                    tvState?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_11).toFloat())
                }
            }
        }

    }

}
