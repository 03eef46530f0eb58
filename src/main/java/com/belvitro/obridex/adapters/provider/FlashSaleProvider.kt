/*
 * Binds a flash sale card from an ItemCardState: the card colour, a header area chosen by the
 * state's position, and a horizontal product list. Position 1 shows a title header filled from a
 * GoodsDetailItem payload. Any other position hides that header and shows a grid of tabs whose
 * span count is the position. The secondary adapter feeds the horizontal list. One spacing
 * decoration, created on the first bind and kept in a field, is shared by every row this provider
 * binds. Any exception is logged and leaves the row partly bound.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils

class FlashSaleProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {
    /** 布局             */
    override val layoutId: Int = R.layout.module_recycle_item_general_new_flash_layout

    override val itemViewType: Int = viewType
    private var decoration: SpacingItemDecoration? = null
    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val any = data.any
            if (any == null || any !is ItemCardState) return
            val cvBg = helper.getView<CardView>(R.id.cv_bg)
            // title is parsed as a colour string, with white passed as the fallback.
            cvBg.setCardBackgroundColor(
                ColorUtils.parseColorSafe(
                    any.title, Color.WHITE
                )
            )
            // setGone(id, false) shows a view. Here the background, title and time are shown and
            // the tab list hidden, and the else branch does the reverse.
            if (any.position == 1) {
                helper.setGone(R.id.v_bg, false)
                    .setGone(R.id.tv_title, false)
                    .setGone(R.id.tv_time, false)
                    .setGone(R.id.rv_tab, true)
                val payload = any.payload
                if (payload != null && payload is GoodsDetailItem) {
                    // originalPrice is parsed as a date-time and the title shows its hour and
                    // minute. For description "1" the title is then overwritten by the coming soon
                    // text. For "2" the holder is bound for exposure tracking with content and the
                    // "Channel2_" prefix.
                    val parseTimestamp = DateUtil.parseTimestamp(payload.originalPrice, DateUtil.dateTimeFormat)
                    helper.setText(R.id.tv_title , DateUtil.formatHourMinute(parseTimestamp))
                    val notifyType = payload.description
                    when (notifyType) {
                        "1" -> {
                            helper.setText(
                                R.id.tv_title,
                                LocalizedStrings.getString2(R.string.flash_sale_status_coming_soon, "home\$home_flashList\$coming_soon")
                            )
                        }

                        "2" -> {
                            ExposureTracker.bindToHolder(payload.content, helper, "Channel2_")
                        }
                    }
                }
            } else {
                helper.setGone(R.id.v_bg, true)
                    .setGone(R.id.tv_title, true)
                    .setGone(R.id.tv_time, true)
                    .setGone(R.id.rv_tab, false)
                val tabRv = helper.getView<RecyclerView>(R.id.rv_tab)
                if (any.primaryAdapter != null && tabRv.adapter != any.primaryAdapter) {
                    // The span count equals position, so a position of 4 lays the tabs out in 4
                    // columns. A value of 0 or below makes GridLayoutManager throw, which the
                    // catch below logs.
                    tabRv.layoutManager = GridLayoutManager(context, any.position)
                    tabRv.adapter = any.primaryAdapter
                }
            }

            // Built once, with 10dp converted to pixels, and reused for every row this provider
            // binds.
            if (decoration == null) decoration =
                SpacingItemDecoration(21, DensityUtils.dpToPx(context, 10F))

            val rv = helper.getView<RecyclerView>(R.id.rv)
            // RecyclerView keeps every decoration that is added, so removing it first stops a
            // rebind from applying the same spacing twice.
            rv.removeItemDecoration(decoration!!)
            rv.addItemDecoration(decoration!!)
            // Without a secondary adapter the list is hidden. With one, the layout manager and
            // adapter are replaced only when a different adapter arrives.
            if (any.secondaryAdapter != null) {
                if (rv.adapter != any.secondaryAdapter) {
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    rv.adapter = any.secondaryAdapter
                }
                rv.visibility = View.VISIBLE
            } else {
                rv.visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.e("FlashSaleProvider", "convert failed", e)
        }
    }

}
