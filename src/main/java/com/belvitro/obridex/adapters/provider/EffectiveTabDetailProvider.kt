/*
 * Binds a tab-detail card made of a title with a fixed background image and fake-bold text, a
 * three-column grid showing the item's own adapter, and a divider, more-link and bottom spacer.
 * The divider, link and spacer appear only for active items. The view-more label is resolved once
 * in init, and one SpacingItemDecoration is created lazily and shared by every row this provider
 * binds.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.TabState
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class EffectiveTabDetailProvider(private val mActivity: BaseActivity) : BaseItemProvider<TabState>() {

    private var spaceDecoration: SpacingItemDecoration? = null

    private var viewMoreText: String = ""

    init {
        // The fallback key contains literal dollar signs; ${'$'} is needed because a bare $ would
        // start a string template.
        viewMoreText = mActivity.getLanguageString(R.string.view_more, "home${'$'}home${'$'}view_more")
    }

    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int
        get() = R.layout.module_recycle_item_effective_tab_detail_layout

    override fun convert(helper: BaseViewHolder, item: TabState) {
        val ivTitle = helper.getView<ImageView>(R.id.iv_title)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val rvList = helper.getView<RecyclerView>(R.id.rv_list)
        val vLine = helper.getView<View>(R.id.v_line)
        val clMore = helper.getView<ConstraintLayout>(R.id.cl_more)
        val tvMore = helper.getView<TextView>(R.id.tv_more)
        val vBottomBlank = helper.getView<View>(R.id.v_bottom_blank)
        ImageLoader.loadResource(mActivity, R.drawable.ic_effective_title_bg, ivTitle)
        TextStyleHelper.setFakeBold(tvTitle, true)
        tvTitle.text = item.title
        // The grid is rebuilt only when the bound adapter changes, so rebinding the same item
        // keeps the existing layout manager and its scroll state.
        if (rvList.adapter != item.adapter) {
            rvList.layoutManager = GridLayoutManager(mActivity, 3)
            rvList.adapter = item.adapter
            // The first bind creates and adds the shared decoration. Later rebinds remove it
            // before adding it again, so a RecyclerView never carries it twice.
            if (spaceDecoration == null) {
                spaceDecoration = SpacingItemDecoration(58, DensityUtils.dpToPx(context, 9f))
                rvList.addItemDecoration(spaceDecoration!!)
            } else {
                rvList.removeItemDecoration(spaceDecoration!!)
                rvList.addItemDecoration(spaceDecoration!!)
            }
        }
        // isActive toggles the divider, footer and bottom spacer together, so the three views are
        // always shown or hidden as a group.
        item.takeIf { it.isActive() }?.also {
            vLine.visibility = View.VISIBLE
            clMore.visibility = View.VISIBLE
            vBottomBlank.visibility = View.VISIBLE
            tvMore.text = viewMoreText
        } ?: run {
            vLine.visibility = View.GONE
            clMore.visibility = View.GONE
            vBottomBlank.visibility = View.GONE
        }
    }
}
