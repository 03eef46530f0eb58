/*
 * Appends a page of recommended items to the fragment's detail list: invoke numbers each item,
 * then switches to the UI thread to update the adapter and the load-more footer.
 */
package com.belvitro.obridex.ui.community.detail

import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.ContentDetailDataBean

class RecommendContentUpdate(private val dataBean: ContentDetailDataBean, private val fragment: CommunityShortDetailFragment): () -> Unit {
    override fun invoke() {
        val tempList = ArrayList<CommunityDetailBean>()
        dataBean.contentDetailData?.forEach {
            // The counter is advanced before each call, so if recommendIndex is 4 and two items
            // arrive, they are prepared as 5 and 6.
            fragment.recommendIndex++
            fragment.prepareItemData(it, fragment.recommendIndex)
            tempList.add(it)
        }
        fragment.activity?.runOnUiThread {
            updateRecommendList(tempList, fragment)
        }
    }

    private fun updateRecommendList(tempList: ArrayList<CommunityDetailBean>, fragment: CommunityShortDetailFragment) {
        // A null or empty page ends paging: the last row loses its has-more marker, and load-more
        // is finished and then disabled.
        if (tempList.isEmpty()) {
            (fragment.detailAdapter?.data?.lastIndex?.apply {
                fragment.detailAdapter?.getItemOrNull(this)?.apply {
                    isHasMore = false
                }
                fragment.detailAdapter?.notifyItemChanged(this)
            })
            fragment.smartRefreshLayout?.finishLoadMore()
            fragment.smartRefreshLayout?.setEnableLoadMore(false)
        } else {
            fragment.detailAdapter?.addData(tempList)
            fragment.smartRefreshLayout?.finishLoadMore()
        }
    }
}
