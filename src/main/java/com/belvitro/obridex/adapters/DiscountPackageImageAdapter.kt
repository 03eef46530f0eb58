/*
 * Shows the images of one bundle's items as a strip. Each image is loaded through ImageLoader with
 * a fixed size suffix, and an iv_add view appears after every image except the last.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DiscountPackageImageAdapter(
    private var mActivity: FragmentActivity, data: MutableList<ShopDiscountBean.ItemBean>?
) :
    BaseQuickAdapter<ShopDiscountBean.ItemBean, BaseViewHolder>(
        R.layout.module_recycle_item_discount_package_image_layout,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean.ItemBean) {
        val img = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(item.imgUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), img
        )
        // Subtracting headerLayoutCount turns the layout position into a data index. With three
        // items, only index 2 hides iv_add.
        holder.setGone(R.id.iv_add, holder.layoutPosition - headerLayoutCount == data.size - 1)
    }
}
