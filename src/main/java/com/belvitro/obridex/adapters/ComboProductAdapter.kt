/*
 * Binds one combo product row: its image, its name, the attribute names joined by commas and a
 * styled bold price. The attribute text is built in a StringBuilder and then trimmed of its
 * leading separator.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class ComboProductAdapter(private var activity: BaseActivity, list: MutableList<ShopDiscountBean.ItemBean>?) :
    BaseQuickAdapter<ShopDiscountBean.ItemBean, BaseViewHolder>(
        R.layout.module_recycle_combo_product_item_layout,
        list
    ) {

    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean.ItemBean) {
        val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvAttr = holder.getViewOrNull<TextView>(R.id.tv_attr)
        val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price)

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(
                item.imgUrl,
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            ),
            ivPic
        )
        tvTitle?.text = item.itemName

        // Each attribute is appended with a leading ", ". For example, attributes "Red" and "L"
        // build ", Red, L".
        val str = StringBuilder()
        item.attrList?.forEach {
            str.append(", " + it.nameLocal)
        }
        // A null or empty attrList leaves the builder empty, and the label becomes INVISIBLE so it
        // still keeps its space in the row. Otherwise ", Red, L" has its first character cut off
        // and is trimmed again, giving "Red, L".
        if (!TextUtils.isEmpty(str)) {
            // Drop the leading separator
            tvAttr?.text = str.trim().subSequence(1, str.trim().length).toString().trim()
            tvAttr?.visibility = View.VISIBLE
        } else {
            tvAttr?.visibility = View.INVISIBLE
        }

        TextFormatHelper.setPriceSpans(tvPrice, item.itemPrice, 10, 12)
        TextStyleHelper.setBold(tvPrice, true)
    }
}
