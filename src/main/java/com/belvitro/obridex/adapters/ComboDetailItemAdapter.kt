/*
 * Binds each product inside a combo to a cell that shows a thumbnail and the product name, with
 * the fragment passed as the image load owner.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 套餐列表
 */
class ComboDetailItemAdapter(private val mFragment: Fragment, list: MutableList<ShopDiscountBean.ItemBean>?) :
    BaseQuickAdapter<ShopDiscountBean.ItemBean, BaseViewHolder>(R.layout.module_recycle_combo_detail_item_layout, list) {


    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean.ItemBean) {
        val tvDetail = holder.getViewOrNull<TextView>(R.id.tv_detail)
        val ivPic = holder.getViewOrNull<ImageFilterView>(R.id.iv_pic)
        // The suffix requests a 360-wide webp at quality 80. Both views are nullable, so a layout
        // that lacks either one still binds.
        val imgUrl = ImageLoader.resolveImageUrl(
            item.imgUrl,
            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(mFragment, imgUrl, ivPic)
        tvDetail?.text = item.itemName

    }
}
