/*
 * Binds image-and-text tabs in which one item is selected. Each cell loads the tag URL into its
 * image, passing a color resource along with the request. The title shows only when it is
 * non-empty, and its selected state comes from isSelected. Cell width depends on how many items
 * the list holds. selectItem moves the selection and redraws every cell.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ShopCardInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralTabImageTextAdapter(mFragment: BaseFragment, list: MutableList<ShopCardInfo>?) :
    BaseQuickAdapter<ShopCardInfo, BaseViewHolder>(R.layout.module_recycle_item_general_ap_top_image_text_layout, list) {

    private val fragment = mFragment

    override fun convert(holder: BaseViewHolder, item: ShopCardInfo) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.tag, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            ivImg,
            R.color._FFF2F2F2
        )
        holder.setText(R.id.tv_title, item.title)
            .setGone(R.id.tv_title, TextUtils.isEmpty(item.title))
        holder.getView<TextView>(R.id.tv_title).isSelected = item.isSelected

        // 2到4个时铺满宽度，否则固定70dp宽
        val layoutParams = holder.itemView.layoutParams
        // Three items, for example, each get MATCH_PARENT. One item or five items each get 70dp
        // converted to pixels, with the fraction dropped by toInt().
        if (data.size in 2..4) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.width = DensityUtils.dpToPx(context, 70f).toInt()
        }
        // Setting the params back makes the view request a new layout with the changed width.
        holder.itemView.layoutParams = layoutParams
    }

    // 选中哪个
    fun selectItem(position: Int) {
        // All flags are cleared first so that only one item stays selected. An out-of-range
        // position throws.
        data.forEach { it.isSelected = false }
        data[position].isSelected = true
        notifyDataSetChanged()
    }

}
