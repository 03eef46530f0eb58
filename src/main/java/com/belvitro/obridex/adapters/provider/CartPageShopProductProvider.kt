/*
 * Binds one product row of the cart list from a CartItem whose payload is an ItemListBean, filling
 * in the selection icon, image, joined attribute text, prices, quantity stepper, and the tag, gift
 * and service sublists. The bean's isEnough value picks how the row is styled. With 1, the
 * stepper, tips and sublists stay active; with 2 or 3, the title and price turn grey, the stepper
 * is hidden and a stock or invalid tag is shown. Quantity edits go back to the hosting fragment
 * only when it is a BaseCartNetFragment and the new value differs from the bean's quantity.
 * Sublist adapters belong to the bean and are swapped into the recycled views only when they
 * differ. Any exception during binding is printed and leaves the row partly bound.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.format.UrlParser as TextHelper
import com.belvitro.obridex.model.CartItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.products.BaseCartNetFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.edittext.ModifyNumberLayout
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * The fragment is passed to the image loader, tag adapters and quantity callback, and pageType is
 * returned as this provider's view type.
 */
class CartPageShopProductProvider(private val fragment: BaseFragment, private val pageType: Int): BaseItemProvider<CartItem>() {
    override fun convert(helper: BaseViewHolder, item: CartItem) {
        try{
            val product = item.any
            // Items carrying any other payload are skipped entirely, so their recycled views keep
            // whatever the previous binding left.
            if(product !is ItemListBean) return

            helper.getViewOrNull<ConstraintLayout>(R.id.cl_layout)?.run {
                // The last product of a group gets a different background drawable from the
                // others.
                setBackgroundResource(if(product.isLast){ R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp}else{R.drawable.shape_solid_ffffff})
            }

            val selectIV = helper.getView<ImageView>(R.id.iv_select_product)
            // A checked item shows pressed or normal depending on isEditClick. An unchecked item
            // first clears isEditClick on the bean itself, then uses isClick when the item is
            // operable, or the no-choose icon when it is not.
            if(item.checked){
                selectIV.setImageResource(if(product.isEditClick){ R.drawable.ic_select_pressed }else{ R.drawable.ic_select_normal })
            }else{
                product.isEditClick = false
                if(product.isOperate) {
                    selectIV.setImageResource(
                        if (product.isClick) {
                            R.drawable.ic_select_pressed
                        } else {
                            R.drawable.ic_select_normal
                        }
                    )
                }else{
                    selectIV.setImageResource(R.drawable.ic_cart_no_choose)
                }
            }
            val ivImg = helper.getView<ImageView>(R.id.iv_img)
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    product.urlMobile,
                    "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                ),
                ivImg
            )

            var sizeStr = ""
            val mList = product.attrList
            if(!mList.isNullOrEmpty()){

                // Each attrValue is appended after a comma, with null values turned into empty
                // text, so ["Red","XL"] builds ",Red,XL".
                mList.forEach {
                    sizeStr += ","+ TextHelper.nullToEmpty(it.attrValue)
                }
                // drop the leading separator
                sizeStr = sizeStr.replaceFirst(",","")
                // Exactly one of the two size labels is visible: tv_size when isEnough is 1,
                // tv_sold_out_size otherwise.
                helper.setText(R.id.tv_size,sizeStr)
                    .setText(R.id.tv_sold_out_size,sizeStr)
                    .setVisible(R.id.tv_size,if(product.isEnough==1) true else false)
                    .setGone(R.id.tv_sold_out_size,if(product.isEnough==1) true else false)
            }else{
                helper.setGone(R.id.tv_size,true).setGone(R.id.tv_sold_out_size,true)
            }
            //市场价
            val tvOriginalPrice = helper.getView<TextView>(R.id.tv_original_price)
            // The market price is drawn struck through and is shown only when a discount is
            // present.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            tvOriginalPrice.text = NumberFormatter.formatMoney(product.marketPrice)
            tvOriginalPrice.visibility = if(product.discount==null) View.GONE else View.VISIBLE
            val localized = LocalizedStrings

            helper.setText(R.id.tv_title, product.itemTitle)
                .setText(R.id.tv_price,NumberFormatter.formatMoney(product.salePrice))
                .setText(R.id.tv_discount,"-${product.discount}")
                .setText(R.id.tv_predict_price, (localized.getString2(R.string.predict_amount,"cart_goods_prePriceTips")).replace("", NumberFormatter.formatMoney(product.predictAmount)))
                .setGone(R.id.tv_discount,if(product.discount==null)true else false)
                .setGone(R.id.tv_predict_price,if(TextUtils.isEmpty(product.predictAmount))true else false)
                .setText(R.id.tv_activity_tips,localized.getString2(R.string.tv_gives,"ShoppingCart\$cart_public\$gift_tag"))
                .setText(R.id.tv_service_tips,localized.getString2(R.string.Service,"commodity\$commodity_detail\$service_title"))
                .setVisible(R.id.v_line,!product.isShowLine)


            val mnlNum = helper.getView<ModifyNumberLayout>(R.id.mnl_num)
            // The stepper's upper bound is the smaller of stock and purchase limit. For example,
            // stock 5 and limit 3 give 3; a result of 0 or less falls back to the current
            // quantity, so the stepper cannot exceed what is already in the cart.
            val max = product.itemStock.coerceAtMost(DecimalUtils.parseInt(product.purchaseLimit))
            mnlNum.setLimit(if(max <= 0) product.quantity else max)
            mnlNum.setCurNum(product.quantity)
            mnlNum.setIsInput(product.isOperate)
            mnlNum.setIsOperate(product.isOperate)

            // The listener is set again on every bind so it captures this row's product rather
            // than one from an earlier binding of the recycled holder. Equal values and hosts that
            // are not BaseCartNetFragment are ignored.
            mnlNum.setOnFinishInputChangeListener {
                if(product.quantity != it){
                    when(fragment){
                        is BaseCartNetFragment -> {
                            fragment.modifyProductQuantity(product.itemId,it.toString())
                        }
                    }
                }
            }
            val tvTips = helper.getView<TextView>(R.id.tv_tips)
            // Only 1, 2 and 3 are handled. Any other value matches no branch, so the colours,
            // visibility and tags set below keep the recycled holder's previous state.
            when(product.isEnough){
                1->{

                    val colorArr = ArrayList<ChangeTagItem>()

                    val max1 = product.actData?.maxLimit
                    val maxLimit = DecimalUtils.parseInt(max1).toInt()

                    val shopMaxLimit = DecimalUtils.parseInt(product.shopPurchaseLimit).takeIf { it > 0 }

                    // The shop limit wins when positive, otherwise the activity maxLimit when
                    // positive, otherwise 0. For example, shop limit 0 and activity limit 4 give
                    // 4.
                    val realMaxLimit = shopMaxLimit ?: maxLimit.takeIf { it > 0 } ?: 0
                    if(realMaxLimit>0){
                        colorArr.add(
                            ChangeTagItem(
                                "",
                                localized.getString2(R.string.cart_goods_limit_tips,"cart_goods_limitTips").replace("",realMaxLimit.toString()),
                                ResourceHelper.getColor(context,R.color._FFF3A002)
                            )
                        )
                        // The tip text is rendered from colorArr each time an entry is added, so
                        // the last call shows every entry collected so far.
                        SpanTextFormatter.setTextWithConfigs(tvTips, "",colorArr)

                    }

                    val isDown = product.reduceFlag  //是否降价
                    val discountPrice = product.reducePrice
                    if(isDown && !TextUtils.isEmpty(discountPrice)){
                        // A line break is added before the price-drop tip only when the limit tip
                        // already precedes it, so the two appear on separate lines.
                        val startStr2 = if(colorArr.isNotEmpty()) "\r\n" else ""
                        colorArr.add(ChangeTagItem(
                            "",
                            (startStr2+localized.getString2(R.string.cart_goods_price_reductio_tips,"cart_goods_priceReductionTips").replace("",NumberFormatter.formatMoney(product.reducePrice))),
                            ResourceHelper.getColor(context,R.color._FFF34602)
                        ))
                        SpanTextFormatter.setTextWithConfigs(tvTips, "",colorArr)
                    }


                    if(colorArr.isNotEmpty() && colorArr.size >=2){
                        SpanTextFormatter.setTextWithConfigs(tvTips, "",colorArr)
                    }
                    helper.setTextColor(R.id.tv_title,ResourceHelper.getColor(context,R.color._FF333333))
                        .setTextColor(R.id.tv_price,if(TextUtils.isEmpty(product.predictAmount) && product.flgUseMemberPrice!=""){
                            ResourceHelper.getColor(context,R.color._FFF34602) }else{
                            ResourceHelper.getColor(context,R.color._FF333333)  })
                        .setBackgroundResource(R.id.tv_discount,R.drawable.bg_new_discount4)
                        .setGone(R.id.mnl_num, false).setGone(R.id.tv_price,false).setGone(R.id.tv_tips,colorArr.isEmpty())
                        .setGone(R.id.iv_plus_tag,product.flgUseMemberPrice!="")
                        .setGone(R.id.iv_plus_arrow,product.memberPriceInfo==null)
                        .setGone(R.id.v_sold_bg,true)


                    // A pre-booking flag that is non-blank and not "0" shows the pre-sale tag in
                    // place of the stock tag.
                    if(!product.preBookingFlg.isNullOrBlank() && product.preBookingFlg!="0"){
                        helper.setText(R.id.tv_tight_inventory, localized.getString2(R.string.pre_sale, "goodsDetail_preSale_tag"))
                            .setBackgroundResource(R.id.tv_tight_inventory,R.color._E0F54338)
                            .setGone(R.id.tv_tight_inventory,false)
                    }else{
                        // When stock is at or below the warning number the tight-inventory tag is
                        // shown; for example, stock 3 with warning 5 shows it, and stock 6 hides
                        // it.
                        if(product.itemStock <= DecimalUtils.parseInt(product.stockWarningNum)){
                            helper.setText(R.id.tv_tight_inventory, localized.getString2(R.string.tight_inventory, "commodity_detail_inventoryTag"))
                                .setBackgroundResource(R.id.tv_tight_inventory,R.color._99000000)
                                .setGone(R.id.tv_tight_inventory,false)
                        }else{
                            helper.setGone(R.id.tv_tight_inventory,true)
                        }
                    }
                }
                // This is the out-of-stock state. The stepper, discount, original price, tips,
                // member tags and tag list are hidden, the title and price turn grey, and the
                // stock-out tag is shown.
                2->{

                    if(!mList.isNullOrEmpty()){
                        tvTips.text = localized.getString2(R.string.cart_goods_out_of_stock_tips,"cart_goods_outOfStockTips")
                    }

                    helper.setTextColor(R.id.tv_title,ResourceHelper.getColor(context,R.color._FF999999))
                        .setTextColor(R.id.tv_price,ResourceHelper.getColor(context,R.color._FF999999))
                        .setTextColor(R.id.tv_tips,ResourceHelper.getColor(context,R.color._FF333333))
                        .setBackgroundResource(R.id.tv_discount,R.drawable.bg_new_discount3)
                        .setGone(R.id.tv_discount,true).setGone(R.id.tv_original_price,true)
                        .setGone(R.id.mnl_num,true).setGone(R.id.tv_price,false).setGone(R.id.tv_tips,true)
                        .setGone(R.id.iv_plus_tag,true)
                        .setGone(R.id.iv_plus_arrow,true)
                        .setGone(R.id.tv_tight_inventory,false)
                        .setText(R.id.tv_tight_inventory, localized.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
                        .setBackgroundResource(R.id.tv_tight_inventory,R.color._99000000)
                        .setGone(R.id.rl_tag,true).setGone(R.id.v_sold_bg,true)

                }
                // Same as state 2 but with the invalid tag, the predicted price also hidden and
                // the v_sold_bg overlay shown.
                3->{ //无效

                    helper.setTextColor(R.id.tv_title,ResourceHelper.getColor(context,R.color._FF999999))
                        .setTextColor(R.id.tv_price,ResourceHelper.getColor(context,R.color._FF999999))
                        .setGone(R.id.mnl_num,true).setGone(R.id.tv_price,false).setGone(R.id.tv_discount,true)
                        .setGone(R.id.tv_original_price,true).setGone(R.id.tv_tips,true).setGone(R.id.tv_predict_price,true)
                        .setGone(R.id.iv_plus_tag,true)
                        .setGone(R.id.iv_plus_arrow,true)
                        .setGone(R.id.tv_tight_inventory,false).setText(R.id.tv_tight_inventory, localized.getString2(R.string.invalid_tag, "ShoppingCart\$cart_list\$Invalid_tag"))
                        .setBackgroundResource(R.id.tv_tight_inventory,R.color._99000000)
                        .setGone(R.id.rl_tag,true).setGone(R.id.v_sold_bg,false)


                }
            }
            val tagRL = helper.getView<RecyclerView>(R.id.rl_tag)
            // The tag list appears only for state 1 with an adapter. The layout manager is
            // replaced only when a different adapter is attached, so rebinding the same product
            // keeps the existing one.
            if(product.tagAdapter != null && 1==product.isEnough) {
                product.tagAdapter?.setFragment(fragment)
                if(product.tagAdapter!= tagRL.adapter){
                    // Rows wrap horizontally and vertical scrolling is turned off, so the tags lay
                    // out in full instead of scrolling inside the cart row.
                    tagRL.layoutManager = object: FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP){
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    tagRL.adapter = product.tagAdapter
                }
                tagRL.visibility = View.VISIBLE
            }else{
                tagRL.visibility = View.GONE
            }

            val rl = helper.getView<RecyclerView>(R.id.rl)
            val group = helper.getView<Group>(R.id.group)
            // The gift group appears only for state 1 with a non-empty gift list, and is filled
            // from the bean's giftAdapter.
            if(!product.giftList.isNullOrEmpty() && 1==product.isEnough) {
                if(product.giftAdapter != rl.adapter){
                    rl.layoutManager = LinearLayoutManager(context)
                    rl.adapter = product.giftAdapter
                }
                group.visibility = View.VISIBLE
            }else{
                group.visibility = View.GONE
            }

            val rlService = helper.getView<RecyclerView>(R.id.rv_service)
            val groupService = helper.getView<Group>(R.id.group_service)
            // Insurance services follow the same rule as gifts: state 1 with a non-empty list
            // shows the group, and the adapter is swapped only when it differs.
            if(!product.insuranceServiceList.isNullOrEmpty() && 1 == product.isEnough){
                if(product.serviceAdapter != rlService.adapter){
                    rlService.layoutManager = LinearLayoutManager(context)
                    rlService.adapter = product.serviceAdapter
                }
                groupService.visibility = View.VISIBLE
            }else{
                groupService.visibility = View.GONE
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This value must match the type the multi-type adapter assigns to the cart items meant for
     * this layout.
     */
    override val itemViewType: Int get() {
        return pageType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_cart_shop_product1_layout
    }

}
