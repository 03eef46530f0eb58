/*
 * Binds each classification sub-item to a row: the title goes into tv_title, and the item's image
 * URL, with a resize query suffix applied through ImageLoader.resolveImageUrl, is loaded into
 * iv_img with the fragment passed as the load owner.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ClassifyNavItem as ClassifyItemModel
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 分类子列表
 */
class ClassifyNaviconItemAdapter(private val mFragment: BaseFragment, list: MutableList<ClassifyItemModel>?) :
    BaseQuickAdapter<ClassifyItemModel, BaseViewHolder>(R.layout.module_recycle_item_classify_item_layout, list) {
    override fun convert(helper: BaseViewHolder, item: ClassifyItemModel) {
        helper.setText(R.id.tv_title, item.title)
        val view = helper.getView<ImageView>(R.id.iv_img)
        val imgUrl = item.imageUrl
        // The suffix asks the image service for a 120-wide webp at quality 80.
        val imgUrl1 = ImageLoader.resolveImageUrl(
            imgUrl,
            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80",
            true
        )
        // The placeholder colour fills the view while the image loads or if it never arrives.
        ImageLoader.loadUrl(mFragment, imgUrl1, view, placeholder = R.color._FFF7F7F7)
    }

}
