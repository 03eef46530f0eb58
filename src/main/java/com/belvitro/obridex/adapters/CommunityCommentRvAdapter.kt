/*
 * Feeds a comment section through one provider per row kind: headers, blank spacers, an empty
 * state, parent and child comments, a more-comments row, a divider, a recommendation title and
 * goods rows. The adapter base asks getItemType for each row's itemType and hands the row to the
 * provider registered under that type. Several of these providers receive the fragment. When a
 * holder attaches inside a staggered grid, every row except type 1014 is widened across all
 * columns.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.provider.CommentDivideLineProvider
import com.belvitro.obridex.adapters.provider.CommentMoreProvider
import com.belvitro.obridex.adapters.provider.CommentTitleProvider
import com.belvitro.obridex.adapters.provider.CommunityBlankProvider
import com.belvitro.obridex.adapters.provider.CommunityCommentBlankProvider
import com.belvitro.obridex.adapters.provider.CommunityCommentLeastBlankProvider
import com.belvitro.obridex.adapters.provider.CommunityCommentMinBlankProvider
import com.belvitro.obridex.adapters.provider.CommunityCommentChildProvider
import com.belvitro.obridex.adapters.provider.CommunityCommentEmptyProvider
import com.belvitro.obridex.adapters.provider.CommunityCommentParentProvider
import com.belvitro.obridex.adapters.provider.CommunityHotTitleProvider
import com.belvitro.obridex.adapters.provider.GoodsFragmentProvider
import com.belvitro.obridex.adapters.provider.RecommendTitleProvider
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class CommunityCommentRvAdapter(mFragment: BaseFragment, list: MutableList<MultiTypeRow>?) : BaseProviderMultiAdapter<MultiTypeRow>(list) {
    private var fragment: BaseFragment = mFragment

    /**
     * Registration order does not decide dispatch, because each provider is found by the item type
     * it reports. Every itemType a MultiTypeRow can carry therefore needs a provider registered
     * here, or the row cannot be bound.
     */
    init {
        /**
         * HotTitleBean
         */
        addItemProvider(CommunityHotTitleProvider())

        /**
         * 留言  更多评论  条目
         */
        addItemProvider(CommentTitleProvider())

        addItemProvider(CommunityCommentBlankProvider())
        /**
         * 空白页展示区
         */
        addItemProvider(CommunityCommentEmptyProvider(fragment))

        addItemProvider(CommunityCommentLeastBlankProvider())

        addItemProvider(CommunityCommentMinBlankProvider())
		
		addItemProvider(CommunityBlankProvider())
        /**
         * CommentBean 父类留言
         */
        addItemProvider(CommunityCommentParentProvider(fragment))

        /**
         * CommentBean 子类留言
         */
        addItemProvider(CommunityCommentChildProvider(fragment))

        /**
         * MoreBean
         */
        addItemProvider(CommentMoreProvider(fragment))

        /**
         * 分割线
         */
        addItemProvider(CommentDivideLineProvider())

        /**
         * 商品推薦title
         */
        addItemProvider(RecommendTitleProvider())

        /**
         * 新增喜欢的子控件
         */
        addChildClickViewIds(R.id.iv_like)

        addItemProvider(GoodsFragmentProvider(fragment))
    }

    /**
     * 重写该方法，根据实际业务决定返回什么。
     */
    override fun getItemType(data: List<MultiTypeRow>, position: Int): Int {
        // Reads the type straight from the row, so a position past the end of data throws rather
        // than falling back to a default.
        return data[position].itemType
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        //瀑布流时
        //当是瀑布流时，LayoutManager是StaggeredGridLayoutManager，瀑布流的宽度和流线的宽度是按比例计算的，也就是不固定的，
        //所以需要设置FullSpan为true,才可以占据一行， 且宽高计算与wrap_content对应；
        val itemViewType = holder.itemViewType
        // Type 1014 keeps its one-column span, so those rows sit side by side in the grid, and
        // every other type is stretched to full width. Outside a StaggeredGridLayoutManager the
        // layout params are of another class and nothing changes.
        if (1014 != itemViewType) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }
}
