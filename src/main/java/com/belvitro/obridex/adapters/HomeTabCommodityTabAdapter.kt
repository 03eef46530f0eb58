/*
 * Binds a strip of shop tabs: the selected tab shows its title text and the others show an image
 * from tag. Selection lives in each ShopCardInfo's isSelected flag. selectTab leaves exactly one
 * flag set and redraws the list.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.obridex.format.dp as dp2px
import com.belvitro.obridex.model.ShopCardInfo
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeTabCommodityTabAdapter(private var mFragment: Fragment, data: MutableList<ShopCardInfo>?) :
    BaseQuickAdapter<ShopCardInfo, BaseViewHolder>(R.layout.module_recycle_item_home_tab_commodity_tab_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ShopCardInfo) {
        val ivImg = helper.getView<ShapeableImageView>(R.id.iv_img)
        // The 4dp corner shape is rebuilt on every bind. The image is requested 180 wide, and
        // R.color._FFF2F2F2 is passed to loadUrl along with it.
        ivImg.shapeAppearanceModel = ShapeAppearanceModel.Builder().apply { setAllCornerSizes(4.dp2px.toFloat()) }.build()
        val imgUrl = ImageLoader.resolveImageUrl(item.tag, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80")
        ImageLoader.loadUrl(mFragment, imgUrl, ivImg, R.color._FFF2F2F2)

        // 设置标题文本
        helper.setText(R.id.tv_title, item.title)
            // 如果选中，则显示title，隐藏img
            .setGone(R.id.tv_title, !item.isSelected)
            .setGone(R.id.iv_img, item.isSelected)
    }

   /**
    * position must be a valid index into data, or the list access throws. notifyDataSetChanged
    * rebinds every row because the previously selected row also has to change.
    */
   fun selectTab(position: Int) {
       data.forEach { it.isSelected = false }
        // 选择指定项
        data[position].isSelected = true
        // 刷新列表
        notifyDataSetChanged()
   }
}
