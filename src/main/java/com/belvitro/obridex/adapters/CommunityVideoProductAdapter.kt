/*
 * Binds the product rows shown with a community video: image, title, cart icon, price, installment
 * price, coupon badge and buy label. The buy button and the cart icon are registered as child
 * click views, so taps on them reach the adapter's child click listener. Which price view, badge
 * and buy label appear depends on whether amtInstallment and cardId are empty. Each of these
 * choices sets visibility both ways because holders are recycled.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityVideoProductAdapter(
    private var mFragment: Fragment,
    list: MutableList<CommunityDetailProductBean>?
) : BaseQuickAdapter<CommunityDetailProductBean, BaseViewHolder>(R.layout.module_recycle_item_community_video_product_layout, list) {

    init {
        // Without this registration, taps on these two views would not be delivered to an item
        // child click listener.
        addChildClickViewIds(R.id.tv_buy, R.id.iv_cart)
    }

    override fun convert(helper: BaseViewHolder, item: CommunityDetailProductBean) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            ivImg
        )
        helper.setText(R.id.tv_title, item.itemTitle)
            .setImageResource(
                R.id.iv_cart,
                if (item.installmentDef == "2001") R.drawable.ic_shopping_cart_gray else R.drawable.ic_shopping_cart_yellow
            )
        // The divider is hidden only on the last data row: with 5 items, index 4 equals size - 1.
        helper.setGone(
            R.id.v_line,
            helper.layoutPosition - headerLayoutCount == data.size - 1
        )
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvPrice2 = helper.getView<TextView>(R.id.tv_price_2)
        // Both price views are filled every time; the check below only decides which one is
        // visible.
        tvPrice.text = NumberFormatter.formatMoney(item.price)
        TextFormatHelper.setPriceSpans(
            tvPrice2,
            price = item.price
        )
        if (!TextUtils.isEmpty(item.amtInstallment)) {
            tvPrice.visibility = View.VISIBLE
            tvPrice2.visibility = View.GONE
        } else {
            tvPrice.visibility = View.GONE
            tvPrice2.visibility = View.VISIBLE
        }

        // The installment amount is applied even when it is empty; the setGone that follows then
        // hides it together with its unit label.
        TextFormatHelper.setPriceSpans(
            helper.getView(R.id.tv_unit_price),
            item.amtInstallment
        )
        helper.setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.amtInstallment))
            .setGone(R.id.tv_unit, TextUtils.isEmpty(item.amtInstallment))
            .setGone(R.id.tv_discount, TextUtils.isEmpty(item.cardId))

        //用户是否领取优惠券
        if (TextUtils.isEmpty(item.cardId)) {
            helper.setText(
                R.id.tv_buy,
                LocalizedStrings.getString2(
                    R.string.buy_right_now,
                    "commodity\$commodity_detail\$now_buy"
                )
            )
        } else {
            helper.setText(
                R.id.tv_buy,
                LocalizedStrings.getString2(
                    R.string.buy_coupon,
                    "live_detail_product_buy_coupon"
                )
            )
            // DISCOUNT coupons show amtBenefit as a whole-number percentage, so "15" becomes
            // "15%OFF"; other card types show it as money.
            if (item.cardType == "DISCOUNT") {//折扣券类型
                // If parsing throws, the exception is dropped and tv_discount keeps whatever text
                // the recycled holder already had.
                try {
                    helper.setText(
                        R.id.tv_discount,
                        "${DecimalUtils.parseInt(item.amtBenefit)}%OFF"
                    )
                } catch (e: Exception) {
                }
            } else {
                helper.setText(
                    R.id.tv_discount,
                    NumberFormatter.formatMoney(item.amtBenefit)
                )
            }
        }
    }
}
