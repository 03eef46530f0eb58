/*
 * Shows at most four wishing-tree entrances, each as one image that is loaded through the fragment
 * from the entry's first award picture.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.tree.bean.TreeEntranceBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class WishingTreeAdapter(mFragment: BaseFragment, item: MutableList<TreeEntranceBean.TreeEntranceListBean>?) :
    BaseQuickAdapter<TreeEntranceBean.TreeEntranceListBean, BaseViewHolder>(R.layout.module_recycle_wishing_tree_item_layout, item) {

    private val fragment: BaseFragment = mFragment

    /**
     * Example: 6 entries show 4, and 3 entries show 3.
     */
    override fun getDefItemCount(): Int {
        return if (data.size <= 4) super.getDefItemCount() else 4
    }

    override fun convert(holder: BaseViewHolder, item: TreeEntranceBean.TreeEntranceListBean) {
        val ivItemPic = holder.getViewOrNull<ImageView>(R.id.iv_item_pic)
        // A null or empty awardPicList passes null to resolveImageUrl.
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(
                item.awardPicList?.getOrNull(0),
                // 锁定图片为1080宽
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            ),
            ivItemPic
        )
    }
}
