/*
 * Binds each welfare item's image and title into a row, loading the image through ImageLoader with
 * a 240-pixel-wide resize query that resolveImageUrl combines with the item's image. When the
 * adapter is built with the two-item layout, the spacer views v_left and v_right are toggled so
 * the first row shows only a left spacer and the last row shows only a right spacer. With any
 * other layout both spacers are hidden.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommunityLevelRvBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityTaskWelfareAdapter(private val activity: BaseActivity, private val layoutResId: Int, data: MutableList<CommunityLevelRvBean>) :
    BaseQuickAdapter<CommunityLevelRvBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CommunityLevelRvBean) {
        val mIvImage = holder.getViewOrNull<ImageView>(R.id.iv_image)
        val mTvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val vLeftMarginView = holder.getViewOrNull<View>(R.id.v_left)
        val vRightMarginView = holder.getViewOrNull<View>(R.id.v_right)

        ImageLoader.loadUrl(
            activity, ImageLoader.resolveImageUrl(
                item.image,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ), mIvImage
        )
        mTvTitle?.text = item.title

        // Both spacers are set in every branch because holders are recycled, and a spacer left
        // VISIBLE by an earlier position would otherwise stay visible.
        if (layoutResId == R.layout.module_item_recycle_community_task_welfare_two_layout) {
            // Branches are tried in order, so with a single item position 0 also equals data.size
            // - 1 but takes the first branch: the left spacer is shown and the right one is
            // hidden.
            when (holder.layoutPosition) {
                0 -> {// 第一条数据
                    vLeftMarginView?.let {
                        it.visibility = View.VISIBLE
                    }
                    vRightMarginView?.let {
                        it.visibility = View.GONE
                    }
                }
                data.size - 1 -> {//最后一条
                    vLeftMarginView?.let {
                        it.visibility = View.GONE
                    }
                    vRightMarginView?.let {
                        it.visibility = View.VISIBLE
                    }
                }
                else -> {
                    vLeftMarginView?.let {
                        it.visibility = View.GONE
                    }
                    vRightMarginView?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        } else {
            vLeftMarginView?.let {
                it.visibility = View.GONE
            }
            vRightMarginView?.let {
                it.visibility = View.GONE
            }
        }


    }

}
