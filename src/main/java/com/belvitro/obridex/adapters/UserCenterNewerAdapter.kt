/*
 * Renders new-user offer items in two layouts chosen by item type. Type 1 is a coupon card with
 * localized title and receive text. Type 0 is a product card with image, struck-through original
 * price and activity price. Both cards write the activity price through
 * TextFormatHelper.setPriceSpans, differing only in the two numeric arguments (13, 24 versus 10,
 * 18). View types other than 0 and 1 match no branch, so convert binds nothing for them.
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

/**
 * 个人中心-新人
 */
class UserCenterNewerAdapter(mFragment: BaseFragment, list: MutableList<NewUserBean.ItemListBean>?) :
    BaseMultiItemQuickAdapter<NewUserBean.ItemListBean, BaseViewHolder>(list) {
    /**
     * Nullable, but dereferenced with !! when the product image loads.
     */
    private var fragment: BaseFragment? = mFragment

    init {
        // Type 1 uses the layout whose name ends in 0, and type 0 the one ending in 1.
        addItemType(1, R.layout.module_recycle_item_user_center_newer_0_layout)
        addItemType(0, R.layout.module_recycle_item_user_center_newer_1_layout)
    }

    override fun convert(holder: BaseViewHolder, item: NewUserBean.ItemListBean) {
        when (holder.itemViewType) {
            1 -> {
                holder.setText(R.id.tv_title, LocalizedStrings.getString2(
                    R.string.new_comer_coupon, "common_new_comer_coupon"))
                    .setText(R.id.tv_receive, LocalizedStrings.getString2(
                        R.string.get_voucher_apply, "member_coupon_GetVoucherApply"))
                val priceView = holder.getView<TextView>(R.id.tv_price)
                TextFormatHelper.setPriceSpans(priceView, item.amtItemActivityPrice, 13, 24)
            }
            0 -> {
                val imgView = holder.getView<ImageView>(R.id.iv_img)
                ImageLoader.loadUrl(fragment!!, ImageLoader.resolveImageUrl(item.itemMainPic,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), imgView)
                val oldPrice = holder.getView<TextView>(R.id.tv_original_price)
                // Assigning flags replaces all existing paint flags with strike-through alone,
                // which drops anti-aliasing; that is why the next line turns it back on.
                oldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                oldPrice.paint.isAntiAlias = true
                oldPrice.text = NumberFormatter.formatMoney(item.amtItemPrice)

                val priceView = holder.getView<TextView>(R.id.tv_price)
                TextFormatHelper.setPriceSpans(priceView, item.amtItemActivityPrice, 10, 18)
            }
        }
    }
}
