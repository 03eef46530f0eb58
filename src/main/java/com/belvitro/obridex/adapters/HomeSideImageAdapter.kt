/*
 * Shows one image per ProductJumpInfo and reads nothing from the item except its name field, which
 * holds the image address.
 */
package com.belvitro.obridex.adapters

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeSideImageAdapter(private var mFragment: BaseFragment, data: MutableList<ProductJumpInfo>?)
    : BaseQuickAdapter<ProductJumpInfo, BaseViewHolder>(R.layout.module_recycle_item_side_image_layout, data) {

    override fun convert(holder: BaseViewHolder, item: ProductJumpInfo) {
        val ivImg = holder.getView<AppCompatImageView>(R.id.iv_img)
        // Only the name is passed, with no resize suffix, unlike the other home adapters that ask
        // for a 240-wide WebP.
        val imgUrl = ImageLoader.resolveImageUrl(item.name)
        ImageLoader.loadUrl(mFragment, imgUrl, ivImg)
    }
}
