/*
 * Shows one image for each combo member, with a connector icon that is hidden for items whose
 * flgType is "1". Images are loaded through ImageLoader with an image-processing query appended to
 * the resolved URL.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ComboModuleItemAdapter(private var activity: FragmentActivity, list: MutableList<ShopDiscountBean.ItemBean>?) :
    BaseQuickAdapter<ShopDiscountBean.ItemBean, BaseViewHolder>(
        R.layout.module_recycle_combo_module_item_layout,
        list
    ) {

    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean.ItemBean) {
        val ivConnect = holder.getViewOrNull<ImageView>(R.id.iv_connect)
        val ivPic = holder.getViewOrNull<ImageFilterView>(R.id.iv_pic)
        // Only the exact string "1" hides the connector; null or any other value shows it.
        if (item.flgType == "1") {
            ivConnect?.visibility = View.GONE
        } else {
            ivConnect?.visibility = View.VISIBLE
        }
        // The query asks for a WebP at quality 80, resized to width 360.
        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(
                item.imgUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            ),
            ivPic
        )
    }
}
