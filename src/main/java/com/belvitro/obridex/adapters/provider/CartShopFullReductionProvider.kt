/*
 * Binds a cart row that heads a store's promotion group. When the row's payload is a
 * GroupListBean, flgFullReduction and bolCrossStore choose the tag text and its border and text
 * color, and set the action text. The action is hidden while the row is checked, and the group's
 * condition description is shown as the title.
 */
package com.belvitro.obridex.adapters.provider

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GroupListBean
import com.belvitro.obridex.model.CartItem
import com.thaifintech.obridex.R
import androidx.core.content.ContextCompat

/**
 * 购物车店铺满减、加价购Provider
 */
class CartShopFullReductionProvider(fragment: Fragment, private var viewType: Int) : BaseItemProvider<CartItem>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_cart_shop_full_reduction_layout

    /**
     * The view type comes from the constructor, so the adapter can register this provider under
     * whatever type it gives these rows; it must differ from the other providers' types.
     */
    override val itemViewType: Int
        get() = viewType


    override fun convert(helper: BaseViewHolder, item: CartItem) {
        try {
            // Rows whose payload is not a GroupListBean are left unbound, and the smart cast after
            // this check lets the group's fields be read below.
            val itemAny = item.any
            if (itemAny !is GroupListBean){
                return
            }
            // "y" shows a full-reduction tag. bolCrossStore only switches its text and its blue or
            // orange border and color; the action text is the same in both cases.
            if (itemAny.flgFullReduction == "y"){
                if (itemAny.bolCrossStore == "y"){
                    helper.setText(R.id.tv_activity_title, LocalizedStrings.getString2(R.string.cross_store_full_reduction,"activity_fullReduction1_tag"))
                        .setBackgroundResource(R.id.tv_activity_title, R.drawable.shape_stroke_588fff_0_5dp_corners_2dp)
                        .setTextColor(R.id.tv_activity_title, ContextCompat.getColor(context, R.color._FF588FFF))
                    helper.setText(R.id.tv_activity_more, LocalizedStrings.getString2(R.string.cart_shop_go_to_order,"cart_shop_goToOrder"))
                }else{
                    helper.setText(R.id.tv_activity_title, LocalizedStrings.getString2(R.string.full_reduction,"activity_fullReduction_title"))
                        .setBackgroundResource(R.id.tv_activity_title, R.drawable.shape_stroke_ff7300_0_5dp_corners_2dp)
                        .setTextColor(R.id.tv_activity_title, ContextCompat.getColor(context, R.color._FFFF7300))
                    helper.setText(R.id.tv_activity_more, LocalizedStrings.getString2(R.string.cart_shop_go_to_order,"cart_shop_goToOrder"))
                }

            }else if (itemAny.flgFullReduction == "x") {
                // "x" shows the markup tag with its own action text and a red-orange style. Any
                // other flag value leaves the tag and action views as they are and goes straight
                // to the two lines below.
                helper.setText(R.id.tv_activity_title, LocalizedStrings.getString2(R.string.markup,"goods_activityAddBuy_tag"))
                    .setText(R.id.tv_activity_more, LocalizedStrings.getString2(R.string.add_buy_go,"cart_activityAddBuy_go"))
                    .setBackgroundResource(R.id.tv_activity_title, R.drawable.shape_stroke_f34602_0_5dp_corners_2dp)
                    .setTextColor(R.id.tv_activity_title, ContextCompat.getColor(context, R.color._FFF34602))
            }

            // setGone hides the action view when item.checked is true and shows it when false.
            helper.setGone(R.id.tv_activity_more, item.checked)
            // A null description becomes an empty string, so the title is always set for a
            // GroupListBean row.
            helper.setText(R.id.tv_title, itemAny.useConditionDesc ?: "")
        } catch (e: Exception) {
        }
    }
}
