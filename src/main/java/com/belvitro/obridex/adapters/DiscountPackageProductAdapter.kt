/*
 * Shows one bundle's items as vertical product rows. Each row has an image, the item name, a
 * divider hidden on the last row, and a comma-joined list of attribute values. That list is hidden
 * when attrList is null or empty.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DiscountPackageProductAdapter(
    private var mActivity: FragmentActivity, data: MutableList<ShopDiscountBean.ItemBean>?
) :
    BaseQuickAdapter<ShopDiscountBean.ItemBean, BaseViewHolder>(
        R.layout.module_recycle_item_discount_package_product_layout,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: ShopDiscountBean.ItemBean) {
        val img = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(item.imgUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), img
        )
        holder.setText(R.id.tv_title, item.itemName)
            .setGone(R.id.line, holder.layoutPosition - headerLayoutCount == data.size - 1)

        val tvSize = holder.getView<TextView>(R.id.tv_size)
        if (item.attrList == null || item.attrList?.size == 0) {
            tvSize.visibility = View.GONE
        } else {
            // Each value is prefixed with a comma and the first character is then dropped. Values
            // "Red" and "L" build ",Red,L" and display "Red,L".
            val sb = StringBuilder()
            if (item.attrList != null) {
                for (attr in item.attrList!!) {
                    sb.append(
                        "," + UrlParser.nullToEmpty(attr.attrValue)
                    )
                }
            }
            var sizeString = sb.toString()
            if (!TextUtils.isEmpty(sizeString)) {
                sizeString = sizeString.substring(1)
            }
            tvSize.text = sizeString
            tvSize.visibility = View.VISIBLE
        }
    }
}
