package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 标签搜索结果中的横向品牌列表：品牌图标和名称；没有图标的项（末尾的"查看更多"）只显示文字
 */
class CommunityTagBrandsAdapter(
    private val fragment: BaseFragment, list: MutableList<CommunityTagsBean>?,
) : BaseQuickAdapter<CommunityTagsBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_tag_brand_layout, list
) {

    override fun convert(holder: BaseViewHolder, item: CommunityTagsBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        holder.setText(R.id.tv_name, item.title)
        holder.setGone(R.id.iv_img, TextUtils.isEmpty(item.image))
        if (!TextUtils.isEmpty(item.image)) {
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(item.image, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
                ivImg
            )
        }
    }
}
