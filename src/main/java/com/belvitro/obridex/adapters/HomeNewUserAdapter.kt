/*
 * Binds two kinds of entries from NewUserBean.ItemListBean, chosen by the holder's view type. Type
 * 0 is a product card with an image, a struck-through original price and a formatted activity
 * price. Type 1 is a coupon card with localized title and button text plus the activity price. Any
 * other view type binds nothing. Image loading uses the adapter's context rather than a fragment.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.NewUserBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeNewUserAdapter : BaseMultiItemQuickAdapter<NewUserBean.ItemListBean, BaseViewHolder>() {

    private var fragment: BaseFragment? = null

    override fun convert(holder: BaseViewHolder, item: NewUserBean.ItemListBean) {
        when (holder.itemViewType) {
            0 -> {
                val img = holder.getView<ImageView>(R.id.iv_img)
                ImageLoader.loadUrl(
                    context,
                    ImageLoader.resolveImageUrl(
                        item.itemMainPic,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    img
                )
                val original_price = holder.getView<TextView>(R.id.tv_original_price)
                // Assigning flags replaces every paint flag, anti-aliasing included, which is why
                // the next line turns it back on.
                original_price.paint.flags =
                    Paint.STRIKE_THRU_TEXT_FLAG
                original_price.paint.isAntiAlias = true
                original_price.text = NumberFormatter.formatMoney(item.amtItemPrice)


                val tv_price = holder.getView<TextView>(R.id.tv_price)
                // Both branches format amtItemActivityPrice through setPriceSpans but with
                // different numeric arguments: 10 and 18 here, 13 and 24 for the coupon.
                TextFormatHelper.setPriceSpans(tv_price, item.amtItemActivityPrice, 10, 18)
            }
            1 -> {
                holder.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.new_comer_coupon, "common_new_comer_coupon"))
                    .setText(R.id.tv_receive, LocalizedStrings.getString2(R.string.get_voucher_apply, "member_coupon_GetVoucherApply"))
                val tv_price = holder.getView<TextView>(R.id.tv_price)
                TextFormatHelper.setPriceSpans(tv_price, item.amtItemActivityPrice, 13, 24)
            }
        }
    }
}
