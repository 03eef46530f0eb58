/*
 * Serves several community home lists from one adapter. The constructor's type picks one of four
 * sets of providers and clickable child ids, numbered 0 to 3; any other value registers none, so
 * no row can be bound. Rows are dispatched by each LiveRemindRow's itemType. A caller can push a
 * like state into the like-state provider, which forces a full rebind. Attached holders in a
 * staggered grid span all columns except those of types 3 and 17.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.CommunityFollowContentProvider
import com.belvitro.obridex.adapters.provider.CommunityFollowProvider
import com.belvitro.obridex.adapters.provider.CommunityFollowTitleProvider
import com.belvitro.obridex.adapters.provider.CommunityHomeAuthorProvider
import com.belvitro.obridex.adapters.provider.CommunityHomeBannerProvider
import com.belvitro.obridex.adapters.provider.CommunityHomeLiveBannerProvider
import com.belvitro.obridex.adapters.provider.CommunityLiveEmptyProvider
import com.belvitro.obridex.adapters.provider.CommunityUnreadProvider
import com.belvitro.obridex.adapters.provider.EmptyOrderProvider
import com.belvitro.obridex.adapters.provider.FollowEmptyProvider
import com.belvitro.obridex.adapters.provider.FollowNoContentProvider
import com.belvitro.obridex.adapters.provider.CommunityHomeFollowLiveProvider
import com.belvitro.obridex.adapters.provider.HotTopicProvider
import com.belvitro.obridex.adapters.provider.LikeStateProvider
import com.belvitro.obridex.adapters.provider.LiveContentProvider
import com.belvitro.obridex.adapters.provider.CommunityHomeLiveNoticeProvider
import com.belvitro.obridex.adapters.provider.ProductGridProvider
import com.belvitro.obridex.adapters.provider.ProductTitleProvider
import com.belvitro.obridex.adapters.provider.CommunityFollowShopVacationProvider
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/***
 *社区主页
 */
class CommunityHomeRvAdapter(mFragment: BaseFragment, type: Int, list: MutableList<LiveRemindRow>?) : BaseProviderMultiAdapter<LiveRemindRow>(list) {

    init {
        // Only the providers added in the chosen branch exist for this adapter, so rows of another
        // branch's types have no binder here. ProductGridProvider, ProductTitleProvider and
        // EmptyOrderProvider appear in both branch 0 and branch 3, with iv_like clickable in each.
        when (type) {
            0 -> {
                /**
                 * 新增喜欢的子控件
                 */
                addChildClickViewIds(R.id.iv_like, R.id.cl_msg, R.id.cl_free, R.id.cl_ranking, R.id.cl_ranking_single)
                /**
                 * 未读消息条目
                 */
                addItemProvider(CommunityUnreadProvider())
                /**
                 * 热门话题
                 */
                addItemProvider(HotTopicProvider())
                /**
                 * 广告Banner条目
                 */
                addItemProvider(CommunityHomeBannerProvider(mFragment))
                /**
                 * 两列商品评论的条目
                 */
                addItemProvider(ProductGridProvider(mFragment))
                /**
                 * Button条目
                 */
                addItemProvider(ProductTitleProvider())
                /**
                 * 空订单条目
                 */
                addItemProvider(EmptyOrderProvider())
                /**
                 * 创作者条目
                 */
                addItemProvider(CommunityHomeAuthorProvider())
                /**
                 * 点赞标识条目
                 */
                addItemProvider(LikeStateProvider())

            }
            // The second addChildClickViewIds call adds to the ids from the first rather than
            // replacing them; iv_head and tv_name are listed in both calls.
            1 -> {
                /**
                 * 新增喜欢的子控件
                 */
                addChildClickViewIds(
                    R.id.iv_head, R.id.tv_name,
                    R.id.cv_image_one, R.id.cv_image_two, R.id.cv_image_three, R.id.cv_image_single, R.id.tv_tips, R.id.tv_topic,
                    R.id.lav_like, R.id.iv_comment, R.id.tv_comment
                )
                /**
                 * 新增喜欢的子控件，关注
                 */
                addChildClickViewIds(R.id.iv_head, R.id.tv_name, R.id.tv_follow, R.id.cv_one, R.id.cv_two, R.id.cv_three)
                /**
                 * 空白页展示区
                 */
                addItemProvider(FollowEmptyProvider())
                /**
                 * 直播，关注链接
                 */
                addItemProvider(CommunityFollowTitleProvider())
                addItemProvider(CommunityHomeFollowLiveProvider())
                addItemProvider(CommunityFollowContentProvider(mFragment))
                /**
                 * 头像展示
                 */
                addItemProvider(CommunityFollowProvider(mFragment))
                addItemProvider(FollowNoContentProvider())

                addItemProvider(CommunityFollowShopVacationProvider())
            }
            // In this set only tv_more reports child clicks, and the banner, notice and content
            // providers are given the fragment.
            2 -> {
                /**
                 * 新增子控件点击
                 */
                addChildClickViewIds(R.id.tv_more)
                /**
                 * 新增 空文案展示
                 */
                addItemProvider(CommunityLiveEmptyProvider())
                /**
                 * Banner条目
                 */
                addItemProvider(CommunityHomeLiveBannerProvider(mFragment))
                /**
                 * 直播预告标题条目
                 */
                addItemProvider(CommunityHomeLiveNoticeProvider(mFragment))
                /**
                 * 直播预告内容条目
                 */
                addItemProvider(LiveContentProvider(mFragment))
            }
            3 -> {
                /**
                 * 新增喜欢的子控件
                 */
                addChildClickViewIds(R.id.iv_like)
                /**
                 * 两列商品评论的条目
                 */
                addItemProvider(ProductGridProvider(mFragment))
                /**
                 * Button条目
                 */
                addItemProvider(ProductTitleProvider())
                /**
                 * 空订单条目
                 */
                addItemProvider(EmptyOrderProvider())

            }
        }
    }

    /**
     * 重写该方法，根据实际业务决定返回什么。
     */
    override fun getItemType(data: List<LiveRemindRow>, position: Int): Int {
        return data[position].itemType
    }

    /**
     * Looks up whichever provider is registered for view type 19 and acts only if it is a
     * LikeStateProvider, which only mode 0 registers; in modes 1 to 3 the call does nothing. Once
     * the state is set, notifyDataSetChanged rebinds every row, not only the rows of that
     * provider.
     */
    fun updateProviderLikeState(state: Boolean) {
        //获取Provider
        val provider = getItemProvider(19)
        if (provider != null && provider is LikeStateProvider) {
            provider.updateLikeState(state)
            notifyDataSetChanged()
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        //瀑布流时
        //当是瀑布流时，LayoutManager是StaggeredGridLayoutManager，瀑布流的宽度和流线的宽度是按比例计算的，也就是不固定的，
        //所以需要设置FullSpan为true,才可以占据一行， 且宽高计算与wrap_content对应；
        val itemViewType = holder.itemViewType
        // Types 3 and 17 keep a single-column span so they fill the grid side by side; every other
        // type is set to full span. For example, a type-17 row takes one column, while a row of
        // any other type takes the whole width.
        if (3 != itemViewType && 17 != itemViewType) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }
}
