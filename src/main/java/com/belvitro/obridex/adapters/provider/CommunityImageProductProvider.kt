/*
 * Binds a product card for `RefPayload` rows whose `data` is a `CommunityDetailProductBean`. It
 * loads the image through the fragment, shows title and cart icon, and picks one of two price
 * views. Empty checks on `amtInstallment` and `cardId` decide which extra views are visible. The
 * coupon type decides how the benefit badge is worded.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityDetailProductBean
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityImageProductProvider(mFragment: BaseFragment) : BaseItemProvider<RefPayload>() {


    private val fragment: BaseFragment = mFragment

    override val itemViewType: Int = 1001

    override val layoutId: Int = R.layout.module_recycle_item_community_image_detail_product_layout


    override fun convert(helper: BaseViewHolder, item: RefPayload) {
        // Any other payload type binds nothing, so a recycled holder keeps the previous row's
        // content.
        if (item.data is CommunityDetailProductBean) {
            val data = item.data
            val iv_img = helper.getView<ImageView>(R.id.iv_img)
            // The image goes through `resolveImageUrl` with a resize and format query string and
            // is loaded with the fragment as the lifecycle owner.
            ImageLoader.loadUrl(
                fragment, ImageLoader.resolveImageUrl(data.mobileImgUrl,
                    "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), iv_img)

            helper.setText(R.id.tv_title, data.itemTitle)
                .setImageResource(
                    R.id.iv_cart, if (data.installmentDef == "2001") R.drawable.ic_shopping_cart_gray
                    else R.drawable.ic_shopping_cart_yellow)

            val tv_price1 = helper.getView<TextView>(R.id.tv_price)
            val tv_price2 = helper.getView<TextView>(R.id.tv_price_2)
            // Both price views are always filled. Only visibility chooses between them: a
            // non-empty `amtInstallment` shows `tv_price`, an empty one shows `tv_price_2`.
            tv_price1.text = NumberFormatter.formatMoney(data.price)
            TextFormatHelper.appendPriceParts(tv_price2, data.price)
            if (!TextUtils.isEmpty(data.amtInstallment)) {
                tv_price1.visibility = View.VISIBLE
                tv_price2.visibility = View.GONE
            } else {
                tv_price1.visibility = View.GONE
                tv_price2.visibility = View.VISIBLE
            }
            TextFormatHelper.appendPriceParts(helper.getView<TextView>(R.id.tv_unit_price), data.amtInstallment)
            // The installment amount, its unit and the discount badge are hidden when their source
            // string is empty.
            helper.setGone(R.id.tv_unit_price, TextUtils.isEmpty(data.amtInstallment))
                .setGone(R.id.tv_unit, TextUtils.isEmpty(data.amtInstallment))
                .setGone(R.id.tv_discount, TextUtils.isEmpty(data.cardId))

            // The button label depends only on whether a coupon `cardId` is present.
            if (TextUtils.isEmpty(data.cardId)) {
                helper.setText(R.id.tv_buy,
                    LocalizedStrings.getString2(R.string.buy_right_now,"commodity\$commodity_detail\$now_buy"))
            } else {
                helper.setText(R.id.tv_buy,
                    LocalizedStrings.getString2(R.string.buy_coupon,"live_detail_product_buy_coupon"))

                // A "DISCOUNT" coupon shows `formatPlainNumber`'s result followed by "%OFF". Any
                // other card type shows `amtBenefit` formatted as money.
                if (data.cardType == "DISCOUNT") {
                    // A formatting failure hides the badge.
                    try {
                        val off =
                            NumberFormatter.formatPlainNumber(
                                data.amtBenefit
                            ) + "%OFF"
                        helper.setText(R.id.tv_discount, off)
                    } catch (e: Exception) {
                        helper.setGone(R.id.tv_discount, true)
                    }
                } else {
                    helper.setText(
                        R.id.tv_discount,
                        NumberFormatter.formatMoney(data.amtBenefit)
                    )
                }

            }
        }
    }
}
