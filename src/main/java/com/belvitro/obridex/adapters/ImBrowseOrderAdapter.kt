/*
 * Binds one order row in a browse list: the order number, a localized status label and color, a
 * price line, a total piece count, and the order's items. Items are shown in one of two ways. A
 * single item fills an image-and-title group. Two or more items go into a horizontal nested
 * RecyclerView backed by OrderMultiItemAdapter. The fragment passed in is shared by the image
 * loader and that nested adapter. Because holders are recycled, every view that convert touches is
 * reset on each bind, except where a branch below sets nothing.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

/**
 * The fragment is kept so that image loads and the nested item adapter are tied to it, not to a
 * bare Context.
 */
class ImBrowseOrderAdapter(private var fragment: BaseFragment, list: MutableList<OrderListBean>?) :
    BaseQuickAdapter<OrderListBean, BaseViewHolder>(R.layout.module_recycle_item_im_browse_order_layout, list) {

    /**
     * Adds up the quantity of every order item. A null or empty list gives 0, and quantities 2 and
     * 3 give 5.
     */
    private fun totalQuantity(orderItems: List<OrderListBean.OrderItemsBean>?): Int {
        var quantity = 0
        orderItems?.let {
            var index = 0
            while(index < it.size) {
                quantity += it[index].quantity
                index++
            }
        }
        return quantity
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderListBean) {
        holder.apply {
            // Views are looked up with getViewOrNull, so a row layout that lacks one of these IDs
            // just skips that assignment instead of throwing.
            val tvOrderNo = getViewOrNull<TextView>(R.id.tv_order_number)
            val tvOrderState = getViewOrNull<TextView>(R.id.tv_order_state)
            val tvOrderPrice = getViewOrNull<TextView>(R.id.tv_order_price)
            val tvOrderPiece = getViewOrNull<TextView>(R.id.tv_order_piece)

            val groupSimple = getViewOrNull<Group>(R.id.group_single)
            val ivSimple = getViewOrNull<ImageView>(R.id.iv_single_pic)
            val tvSimpleTitle = getViewOrNull<TextView>(R.id.tv_single_title)
            val rvMulti = getViewOrNull<RecyclerView>(R.id.rv_multi)
            tvOrderNo?.text = "${LocalizedStrings.getString2(R.string.order_num, "order\$order\$order_number_label")}: ${item.orderId}"
            // Each listed status sets both the label and its color. A status value not listed here
            // sets neither.
            when(item.orderStatus) {
                2 -> {// 待支付
                    tvOrderState?.text = LocalizedStrings.getString2(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
                8 -> { // 未发货
                    // A waiting-to-ship order with shippingType 5 shows the pickup label instead
                    // of the shipping one.
                    tvOrderState?.text = if(item.shippingType == 5){
                        LocalizedStrings.getString2(R.string.wait_pickup, "order_wait_pickup")
                    } else {
                        LocalizedStrings.getString2(R.string.tv_un_shipment, "order\$order\$wait_post_label")
                    }
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
                16 -> { // 未收货
                    tvOrderState?.text = LocalizedStrings.getString2(R.string.unReceiving, "order\$order\$wait_receive_label")
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
                32 -> {// 已完成
                    tvOrderState?.text =
                        if(item.commentStatus == 1){// 待评价
                            LocalizedStrings.getString2(R.string.wait_comment, "order_common_waitComment")
                        }else{
                            LocalizedStrings.getString2(R.string.completed, "order\$order\$did_finish_label")
                        }
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
                1 -> {// 已取消
                    tvOrderState?.text = LocalizedStrings.getString2(R.string.tv_cancle, "order\$order\$did_cancel_label")
                    // The cancelled status is the only one drawn in the gray color. Every other
                    // listed status uses _FFF34602.
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FF999999))
                }
                // 部分发货
                64 -> {
                    tvOrderState?.text = LocalizedStrings.getString2(R.string.part_of_the_shipment, "order\$order\$did_post_partialy_label")
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
                4 -> {// 等待成团
                    tvOrderState?.text = LocalizedStrings.getString2(R.string.wait_group, "order_waitGroup")
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
                24 -> {// 等待激活
                    tvOrderState?.text = LocalizedStrings.getString2(R.string.wait_activate, "order_order_wait_activation_label ")
                    tvOrderState?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
            }
            // The price is built by appending pieces, so it is cleared first. Without this, a
            // recycled holder would keep adding to the previous row's price.
            tvOrderPrice?.text = ""
            if(item.orderType == 3){ // TC兑换时，没有支付金额
                // For orderType 3 the line shows the formatted scoreNum followed by the coin
                // label, with no currency symbol.
                tvOrderPrice?.append("${NumberFormatter.formatMoney(item.scoreNum, false)} ${LocalizedStrings.getString2(R.string.order_tcion, "order_common_Tcoin")}")
            } else {
                // The currency symbol is appended as a span sized 12, and the formatted
                // chargeAmount follows in the TextView's normal size.
                tvOrderPrice?.append(SpannableUtils.sizeText(context, context.getString(R.string.currency), 12))
                tvOrderPrice?.append(NumberFormatter.formatMoney(item.chargeAmount, false))
            }

            val orderItems = item.orderItems
            // The piece count uses totalQuantity, so a null item list reads as 0.
            tvOrderPiece?.text = "${LocalizedStrings.getString2(R.string.general, "order\$order\$general_label")} ${totalQuantity(orderItems)}"
            // With a null or empty item list, neither branch runs, and the visibility of the
            // single group and the multi list is left as it was.
            if(!orderItems.isNullOrEmpty()) {
                if(orderItems.size == 1) {
                    val b = orderItems.first()
                    // The first item's urlMobile goes through resolveImageUrl with a resize/format
                    // query suffix. _FFF2F2F2 is the placeholder color.
                    ImageLoader.loadUrl(fragment,
                        ImageLoader.resolveImageUrl(b.urlMobile, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivSimple, R.color._FFF2F2F2)
                    tvSimpleTitle?.text = b.title
                    groupSimple?.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the list's space in the layout while the
                    // single-item group is shown over it.
                    rvMulti?.visibility = View.INVISIBLE
                } else {
                    // A new horizontal LinearLayoutManager is set on every bind that reaches this
                    // branch.
                    rvMulti?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // A spacing of 10 dp, converted to px, is added only once, so a recycled row
                    // that reaches this branch again keeps its existing decoration.
                    if (rvMulti?.itemDecorationCount == 0) {
                        rvMulti?.addItemDecoration(
                            SpacingItemDecoration(
                                2,
                                DensityUtils.dpToPx(
                                    context, 10f
                                )
                            )
                        )
                    }
                    // 添加多个商品到多商品列表
                    rvMulti?.adapter = OrderMultiItemAdapter(fragment, orderItems)
                    // The multi list and the single group swap visibility, so only one of them
                    // shows at a time.
                    groupSimple?.visibility = View.INVISIBLE
                    rvMulti?.visibility = View.VISIBLE
                }
            }
        }
    }
}
