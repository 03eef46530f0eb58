/*
 * Binds a card row whose wrapped ItemCardState supplies three things: the background corner radii,
 * an optional GoodsDetailItem header and the adapter for a horizontal RecyclerView. One spacing
 * decoration lives on the provider and is shared by every holder it binds. Exceptions during
 * binding are caught and printed, so a failure leaves the row partly bound instead of crashing the
 * list.
 */
package com.belvitro.obridex.adapters.provider

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

/**
 * 定义一个名为GeneralFlashProvider的类，它扩展了BaseItemProvider类，泛型为TypedWrapper。
 * 这个类用于处理特定类型的RecyclerView项。
 */
class GeneralFlashProvider(mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    // 返回构造时传入的ViewType
    override val itemViewType: Int
        get() = viewType

    /**
     * 横向列表子项之间的间距修饰，首次绑定时创建。
     */
    private var itemDecoration: SpacingItemDecoration? = null

    // 获取当前项的布局ID
    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_flash_layout

    // 覆写父类的convert方法，用于绑定数据到视图
    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val wrapper: Any? = data.any
            if (wrapper is ItemCardState) {
                val cslItem = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // Both top corners take expandedPrice and both bottom corners take price, so the
                // card can be rounded differently at top and bottom.
                cslItem.background = DrawableUtils.createRectWithCorners(context, wrapper.title, topLeft = wrapper.expandedPrice, topRight = wrapper.expandedPrice, bottomRight = wrapper.price, bottomLeft = wrapper.price)
                val payload = wrapper.payload
                if (payload is GoodsDetailItem) {
                    // tv_more is hidden when the payload's enabled flag is false and shown when it
                    // is true.
                    helper.setText(R.id.tv_title, payload.title)    // 设置标题
                        .setGone(R.id.tv_more, !payload.enabled)
                        .setText(R.id.tv_more, LocalizedStrings.getString2(R.string.check_more, "home\$home\$home_more")) // 更多
                    ExposureTracker.bindExposure(payload.content, helper, "Channel_")

                }
                // The decoration is created once, on the first bind, with 10 dp spacing converted
                // to pixels; later binds reuse this same instance.
                if(itemDecoration == null){
                    itemDecoration = SpacingItemDecoration(layoutMode = 21, spacing = DensityUtils.dpToPx(context, 10f))
                }
                val recyclerView = helper.getView<RecyclerView>(R.id.rv)
                // Removing it first keeps a single copy on the list; otherwise every rebind would
                // add the decoration again and the spacing would stack.
                recyclerView.removeItemDecoration(itemDecoration!!)
                recyclerView.addItemDecoration(itemDecoration!!)
                val adapter = wrapper.primaryAdapter
                // Only a different adapter gets a new horizontal layout manager, so rebinding the
                // same state keeps the inner list's scroll position.
                if (adapter != null && recyclerView.adapter != adapter) {
                    recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    recyclerView.adapter = adapter
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
