/*
 * Shows one banner image for each block-manage entry and opens the entry's jump URL when the
 * banner is tapped.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommentCenterBannerAdapter(
    private var mActivity: BaseActivity,
    list: MutableList<NewHomeDataBean.BlockManageDataBean.BlockManage>?
) :
    BaseQuickAdapter<NewHomeDataBean.BlockManageDataBean.BlockManage, BaseViewHolder>(
        R.layout.module_recycle_item_comment_center_banner_item_layout, list
    ) {

    /**
     * The click listener is registered once here. getItemOrNull skips a position that is no longer
     * in the data, and an entry with no jump passes a null URL on.
     */
    init {
        setOnItemClickListener { adapter, view, position ->
            getItemOrNull(position)?.let {
                PageUtils.openActivityUrl(mActivity, it.jump?.url)
            }
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: NewHomeDataBean.BlockManageDataBean.BlockManage
    ) {
        // Unlike getViewOrNull, getView requires the layout to contain iv_img.
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        // The image source is dataValue, requested at width 1080.
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(item.dataValue, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            ivImg
        )
    }
}
