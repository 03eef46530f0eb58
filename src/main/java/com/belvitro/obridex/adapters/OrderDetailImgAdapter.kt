/*
 * Loads each order image URL into a row and sizes the row by how many images the adapter holds.
 * With more than one image the row is 94dp wide with a 94:56 image ratio; otherwise it is 125dp
 * wide with 125:75. Layout params are edited and reassigned on every bind, so recycled rows pick
 * up the size.
 */
package com.belvitro.obridex.adapters

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderDetailImgAdapter(
    private val mActivity: BaseActivity,
    list: MutableList<String>?
) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.module_recycler_item_order_detail_img_layout,
        list
    ) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val ivImg: ImageFilterView = holder.getView(R.id.iv_img)
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item), ivImg)
        val layoutParams = ivImg.layoutParams
        var clp: ConstraintLayout.LayoutParams? = null
        if (layoutParams is ConstraintLayout.LayoutParams) {
            clp = layoutParams
        }
        val layoutParams1 = holder.itemView.layoutParams
        clp?.let {
            // A height of 0 lets ConstraintLayout derive the height from dimensionRatio and the
            // constrained width.
            it.height = 0
        }
        // data.size counts the whole list, so all rows share one size, and a change in image count
        // resizes a row only when it is rebound.
        if (data.size > 1) {
            layoutParams1.width = DensityUtils.dpToPx(94)
            clp?.let {
                it.dimensionRatio = "94:56"
            }
        } else {
            layoutParams1.width = DensityUtils.dpToPx(125)
            clp?.let {
                it.dimensionRatio = "125:75"
            }
        }
        holder.itemView.layoutParams = layoutParams1
        ivImg.layoutParams = clp
    }

}
