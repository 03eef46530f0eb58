/*
 * Binds the "more comments" row below a comment thread, switching between a tappable caption and a
 * spinning loading indicator by the row's expanded flag. With the flag set, convert shows the
 * caption with the comment count, and a tap runs onMoreClick. onMoreClick clears the flag,
 * switches the row to loading and asks a CommunityBaseFragment to fetch more comments for that
 * row. With the flag cleared, convert shows the loading layout and starts the rotation, so a
 * rebind after the tap keeps the loading look until the flag is set again.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.detail.CommunityBaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * 类描述: 查看更多评论
 *
 */
class CommentMoreProvider(
        private val fragment: BaseFragment
) : BaseItemProvider<MultiTypeRow>() {

    /**
     * Acts only while item.expanded is true, so a second tap before the flag is set again does
     * nothing. Rapid repeat taps on the view are also filtered by ClickUtil.
     */
    private fun onMoreClick(
            item: MultiTypeRow,
            moreLayout: ConstraintLayout,
            loadingLayout: LinearLayout,
            blankView: View,
            provider: CommentMoreProvider,
            helper: BaseViewHolder,
            view: View
    ) {
        if (ClickUtil.getInstance().isRepeatClick(view)) return

        if (item.expanded) {
            item.expanded = false
            moreLayout.visibility = View.GONE
            loadingLayout.visibility = View.VISIBLE
            blankView.visibility = View.VISIBLE
            val fragment = provider.fragment
            // The fetch is requested only when the hosting fragment is a CommunityBaseFragment.
            // Otherwise only the flag and the visibility change.
            if (fragment is CommunityBaseFragment) {
                fragment.onHideCommentLayout()
                // queryCommentList then gets the row's title, detail and subtitle, the flags "n",
                // false and false, and the row's index among data items. That index is the layout
                // position minus the adapter's header count, or minus 0 when there is no adapter.
                fragment.onCommentLoadingState(false)
                (provider.fragment as CommunityBaseFragment).queryCommentList(
                        item.title, item.detail,
                        item.subtitle, "n", false, false, helper.layoutPosition - (provider.getAdapter()?.headerLayoutCount
                        ?: 0)
                )
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiTypeRow) {
        /** 更多评论布局 */
        val moreLayout = helper.getView<ConstraintLayout>(R.id.cl_more)
        /** 加载动图布局 */
        val loadingLayout = helper.getView<LinearLayout>(R.id.ll_loading)
        /** 加载中 */
        val ivLoading = helper.getView<ImageView>(R.id.iv_loading)
        /** 空白布局 */
        val blankView = helper.getView<View>(R.id.v_blank)
        if (item.expanded) {
            moreLayout.visibility = View.VISIBLE
            loadingLayout.visibility = View.GONE
            blankView.visibility = View.GONE
            // Stops any rotation left over from the loading state when the view is rebound into
            // the caption state.
            ivLoading.clearAnimation()
            /** 更多文本 */
            val tvMore = helper.getView<TextView>(R.id.tv_more)

            // The "{T}" placeholder in the localized text is replaced by item.count; a count of 12
            // puts 12 in its place.
            tvMore.text = LocalizedStrings.getString2(
                R.string.community_comment_more,
                "community_common_CommentMore"
            ).replace("{T}", item.count.toString())
            tvMore.setOnClickListener {
                onMoreClick(item, moreLayout, loadingLayout, blankView, this, helper, it)
            }
        } else {
            moreLayout.visibility = View.GONE
            loadingLayout.visibility = View.VISIBLE
            blankView.visibility = View.VISIBLE
            // Rotates about the view's centre. 3,600,000 degrees over 10,000,000 ms gives 360
            // degrees per second at a constant rate, restarted without end.
            val anim = RotateAnimation(
                0f,
                3600000f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            anim.duration = 10000000
            // 添加一个插值器
            anim.interpolator = LinearInterpolator()
            // 设置重复次数，执行-1无限次
            anim.repeatCount = Animation.INFINITE
            // 动画的重复模式
            anim.repeatMode = Animation.RESTART
            ivLoading.startAnimation(anim)
        }
    }

    override val itemViewType: Int get() = 1006

    override val layoutId: Int get() = R.layout.module_recycle_item_community_comment_more_layout
}
