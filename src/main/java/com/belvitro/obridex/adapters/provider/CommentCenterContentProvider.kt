/*
 * Binds a row that hosts a ViewPager2 of comment-center pages. item.action supplies the pager
 * adapter, and an Int item.data sets the pager height when it is positive. Swiping is disabled, so
 * pages change only through setCurrentPage, which acts on the most recently bound pager. Each new
 * adapter gets a PageSelectionListener that passes page selections on to the hosting activity.
 */
package com.belvitro.obridex.adapters.provider

import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.comment.CommentCenterActivity
import com.belvitro.obridex.ui.comment.CommentCenterContentFragment
import com.thaifintech.obridex.R

/**
 * 评论中心-内容分页
 */
class CommentCenterContentProvider(private val activity: BaseActivity) : BaseItemProvider<ItemHolder>() {

    /**
     * Set on each convert and null before the first bind, when setCurrentPage does nothing.
     */
    private var pager: ViewPager2? = null

    override val itemViewType: Int
        get() = 1022

    override val layoutId: Int
        get() = R.layout.module_provider_comment_center_content_layout

    override fun convert(helper: BaseViewHolder, item: ItemHolder) {
        val viewPager2 = helper.getView<ViewPager2>(R.id.vp_pager)
        viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        val data = item.data
        if (data is Int && data > 0) {
            val params = viewPager2.layoutParams
            params.height = data
            viewPager2.layoutParams = params
        }
        viewPager2.offscreenPageLimit = 1
        viewPager2.isUserInputEnabled = false
        pager = viewPager2
        // 解决重复加载的问题
        if (viewPager2.adapter != item.action) {
            (viewPager2.getTag(R.id.vp_pager) as? ViewPager2.OnPageChangeCallback)?.let {
                viewPager2.unregisterOnPageChangeCallback(it)
            }
            viewPager2.adapter = item.action
            val callback = PageSelectionListener(item, this)
            viewPager2.registerOnPageChangeCallback(callback)
            viewPager2.setTag(R.id.vp_pager, callback)
        }
    }

    fun setCurrentPage(currentItem: Int) {
        pager?.currentItem = currentItem
    }

    /**
     * Acts only when the selected page's fragment is a CommentCenterContentFragment and the
     * provider's activity is a CommentCenterActivity; any other case is ignored.
     */
    class PageSelectionListener(private val item: ItemHolder, private val provider: CommentCenterContentProvider) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val pagerAdapter = item.action
            if (pagerAdapter != null) {
                val fragment = pagerAdapter.getFragment(position)
                if (fragment != null) {
                    if (fragment is CommentCenterContentFragment && provider.activity is CommentCenterActivity) {
                        val f = fragment
                        // The page scrolls to the top unless the fragment says it should
                        // intercept, and the activity is told of the selection either way.
                        if (!f.shouldIntercept()) {
                            f.scrollToTop()
                        }
                        provider.activity.onTabFragmentSelected(f, position)
                    }
                }
            }
        }
    }
}
