/*
 * Shows the cart products a coupon applies to, one row each with thumbnail, price, quantity and a
 * selection mark. Selection lives in each item's isSelected string, and setItemSelected rewrites
 * that string and refreshes the whole list.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CartCouponProductAdapter(private var mFragment: Fragment,list: MutableList<ItemListBean>?) :
    BaseQuickAdapter<ItemListBean, BaseViewHolder>(R.layout.module_recycle_item_cart_coupon_product_layout, list) {
    var selectedCartId: String? = ""
    override fun convert(holder: BaseViewHolder, item: ItemListBean) {
        ImageLoader.loadUrl(
            mFragment, ImageLoader.resolveImageUrl(
                item.urlMobile, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), holder.getViewOrNull<ImageView>(R.id.iv_img)
        )

        holder.setText(R.id.tv_price,
            NumberFormatter.formatMoney(item.salePrice))
            .setText(R.id.tv_num, "x${item.quantity}")

        // Only the exact string "y" selects the mark; null or any other value leaves it
        // unselected.
        holder.getViewOrNull<ImageView>(R.id.iv_select)?.isSelected = item.isSelected == "y"
    }

    fun setItemSelected(cartId: String?, isSelected: String?) {
        // Every item whose cartId equals the argument is updated, not just the first. A null
        // cartId matches items whose cartId is null, and notifyDataSetChanged then rebinds all
        // rows.
        for ((index, item) in data.withIndex()) {
            if (item.cartId == cartId) {
                data[index].isSelected = isSelected
            }
        }
        notifyDataSetChanged()
    }
}
