/*
 * Binds one card of a multi-item order list. The adapter routes view type 2 to this provider, and
 * convert reads an OrderListBean from the carrier. It first sets the status text or the pay block
 * from the order status. It then fills the horizontal image strip, the quantity and price lines,
 * the shop row and the button strip. The nested lists use adapters held by each bean, so a rebound
 * row swaps them only when they differ. Two spacing decorations are created lazily and shared by
 * every row this provider binds.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.CountDownManager
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import app.util.ResourceHelper

/**
 * 订单多图样式item
 */
class OrderListMoreProvider(private val mActivity: BaseActivity) : BaseItemProvider<ItemTypeCarrier>() {

    /**
     * The multi-type adapter picks this provider for carriers whose item type equals this value,
     * so it must stay unique among the adapter's providers.
     */
    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {

        return R.layout.module_recycle_item_order_more_layout
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, data: ItemTypeCarrier) {
        // Only an OrderListBean payload is bound. Any other payload leaves every view as the
        // previous binding left it.
        val bean = data.any
        if (bean is OrderListBean) {
            // Defaults for every status: the pay block is hidden and the status text shown. Each
            // later branch overrides the text or colour; the unpaid one shows the pay block.
            helper.setGone(R.id.csl_pay, true)
                .setGone(R.id.tv_status, false)
            // Orange is the default colour. Only the cancelled branch turns it grey. A status
            // matching no branch keeps this colour and whatever status text the recycled view last
            // held.
            helper.setTextColor(R.id.tv_status, ResourceHelper.getColor(
                context,
                R.color._FFF34602))
            when (bean.orderStatus) {
                1 -> {   //已取消
                    helper.setText(
                        R.id.tv_status, LocalizedStrings.getString2(
                            R.string.tv_cancle,
                            "order\$order\$did_cancel_label")
                    )
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(
                            context,
                            R.color._FFA6A6A6))
                }
                2 -> {   //待付款
                    helper.setText(
                        R.id.tv_status, LocalizedStrings.getString2(
                            R.string.tv_un_fukuan,
                            "order\$order\$wait_pay_label")
                    )
                        .setText(
                            R.id.tv_pay_title, LocalizedStrings.getString2(
                                R.string.tv_un_fukuan,
                                "order\$order\$wait_pay_label")
                        )
                        .setGone(R.id.csl_pay, false)
                        .setGone(R.id.tv_status, true)
                    // Payment method 16 with payment status 2 gets no countdown, so the pay block
                    // is hidden again and the status text shown.
                    if (bean.paymentMethod == "16" && bean.paymentStatus == 2) {
                        helper.setGone(R.id.csl_pay, true)
                            .setGone(R.id.tv_status, false)
                    }
                    // The view is fetched once, so the countdown callback below writes to this
                    // view without looking it up again.
                    val tvPayTime = helper.getView<TextView>(R.id.tv_pay_time)
                    // Rows are recycled, so an older bean's callback can still fire into this
                    // view. Tagging the view with the current timeKey lets the callback check both
                    // the task id and the tag, and only the order now shown updates the text.
                    tvPayTime.tag = bean.timeKey
                    // If the bean has no countDownManager, no callback is registered and the pay
                    // time keeps its previous text. Each tick shows the remaining time, totalMill
                    // - mill. For example, 900000 and 300000 leave 600000 ms, formatted without a
                    // zero hour field.
                    bean.countDownManager?.setOnTimeCount(bean.timeKey) { taskId: String?, totalMill: Long, mill: Long ->
                        if (bean.timeKey.toString() == taskId && tvPayTime.tag == bean.timeKey) {
                            tvPayTime.text = DateTimeUtils.formatDuration(totalMill - mill, showZeroHour = false
                            )
                        }
                    }
                }
                4 -> {  //待成团
                    helper.setText(
                        R.id.tv_status,
                        LocalizedStrings.getString2(R.string.wait_group, "order_waitGroup")
                    )
                }
                // Shipping type 5 gets the pickup wording. Every other type reads as waiting for
                // shipment.
                8 -> {   //待发货
                    helper.setText(
                        R.id.tv_status,
                        if (bean.shippingType == 5)
                            LocalizedStrings.getString2(
                                R.string.wait_pickup,
                                "order_wait_pickup"
                            )
                        else
                            LocalizedStrings.getString2(
                                R.string.tv_un_shipment,
                                "order\$order\$wait_post_label"
                            )
                    )
                }
                //16表示待收货  24表示待激活, 32已完成 64部分发货
                16   //待收货
                -> helper.setText(
                    R.id.tv_status, LocalizedStrings.getString2(
                        R.string.unReceiving,
                        "order\$order\$wait_receive_label")
                )
                24 -> helper.setText(
                    R.id.tv_status, LocalizedStrings.getString2(
                        R.string.wait_activate,
                        "order_order_wait_activation_label ")
                )
                // For completed orders, commentStatus 1 shows the waiting-for-comment label. Any
                // other value shows plain completed.
                32 -> helper.setText(
                    R.id.tv_status,
                    if (bean.commentStatus == 1)
                        LocalizedStrings.getString2(
                            R.string.wait_comment,
                            "order_common_waitComment")
                    else
                        LocalizedStrings.getString2(
                            R.string.completed,
                            "order\$order\$did_finish_label")
                )
                64 -> helper.setText(
                    R.id.tv_status,
                    LocalizedStrings.getString2(
                        R.string.part_of_the_shipment,
                        "order\$order\$did_post_partialy_label")
                )
            }

            // One decoration instance is kept per provider, so every row shares the same object.
            if (imgDecoration == null) {
                imgDecoration = SpacingItemDecoration(14, DensityUtils2.dpToPx(12))
            }


            /**
             * 商品显示
             */
            val rv = helper.getView<RecyclerView>(R.id.rl)
            // The shared decoration is removed before it is added. Repeated binds of a recycled
            // row therefore keep exactly one copy instead of stacking spacing.
            rv.removeItemDecoration(imgDecoration!!)
            rv.addItemDecoration(imgDecoration!!)
            // Touches on the image strip go to onRecyclerTouch, which hands them to the row
            // itself.
            rv.setOnTouchListener { view, motionEvent ->
                onRecyclerTouch(helper, view, motionEvent)
            }
            if (bean.imgAdapter != null) {
                // The layout manager and adapter are replaced only when the strip holds a
                // different adapter. Rebinding the same bean then keeps its current scroll and
                // layout.
                if (rv.adapter != bean.imgAdapter) {
                    rv.setHasFixedSize(true)
                    rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    rv.adapter = bean.imgAdapter
                }
            } else {
                // With no image adapter, the strip is emptied so images from a previously bound
                // order don't remain.
                rv.adapter = null
            }

            // The merchant type "1" icon is chosen by exact string match. The total is the sum of
            // item quantities, and the shipping note is hidden when the parsed express fee is zero
            // or less. The merge-payment tip shows only when bolCrossStore is exactly "y".
            helper.setImageResource(
                R.id.iv_shop,
                if (bean.merchantType == "1") R.drawable.ic_thisshop else R.drawable.ic_shop
            )
                .setText(
                    R.id.tv_total_num, totalQuantity(bean.orderItems).toString() + " " +
                            LocalizedStrings.getString2(
                                R.string.goods_number,
                                "order\$order\$good_number_label")
                )
                .setText(
                    R.id.tv_real_price_title,
                    (if (bean.orderType == 3)
                        LocalizedStrings.getString2(
                            R.string.order_tcion,
                            "order_common_Tcoin")
                    else
                        LocalizedStrings.getString2(
                            R.string.pay_moneys,
                            "order\$order\$real_payment_label")
                            ) + ": "
                )
                .setText(
                    R.id.tv_shipping,
                    "(" + LocalizedStrings.getString2(
                        R.string.include_postage,
                        "order\$order\$contain_carriage_label") + NumberFormatter.formatMoney(
                        bean.expressFee
                    ) + ")"
                )
                .setGone(
                    R.id.tv_shipping, DecimalUtils.parseFloat(bean.expressFee) <= 0.0f
                )
                .setText(
                    R.id.tv_tips,
                    LocalizedStrings.getString2(
                        R.string.merge_payment_tips,
                        "order_common_merge_payment_tips")
                )
                .setGone(R.id.tv_tips, bean.bolCrossStore != "y")
            val tvRealPrice = helper.getView<TextView>(R.id.tv_real_price)
            // The price is built with append, so the text is cleared first. Otherwise each rebind
            // would add to the previous order's price.
            tvRealPrice.text = ""
            // Order type 3 shows scoreNum with the coin label. Other types show a currency symbol
            // sized 12, then chargeAmount.
            if (bean.orderType == 3) {
                tvRealPrice.append(
                    NumberFormatter.formatMoney(
                        bean.scoreNum) + " " + LocalizedStrings.getString2(
                        R.string.order_tcion,
                        "order_common_Tcoin")
                )
            } else {
                tvRealPrice.append(
                    SpannableUtils.sizeText(
                        context,
                        mActivity.getString(R.string.currency),
                        12
                    )
                )
                tvRealPrice.append(
                    NumberFormatter.formatMoney(
                        bean.chargeAmount, false)
                )
            }
            val tvShopTitle: TextView = helper.getView(R.id.tv_shop_title)
            tvShopTitle.text = bean.merchantName
            // The trailing arrow appears only when the merchant has a link URL. The explicit zeros
            // clear an arrow left over from a previous binding.
            if (TextUtils.isEmpty(bean.merchantLinkUrl)){
                tvShopTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }else{
                tvShopTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_shop_right,
                    0
                )
            }
            /**
             * 按钮
             */
            val btnRv = helper.getView<RecyclerView>(R.id.rv_btn)
            // The decoration and layout manager are set only when the adapter changes. Because the
            // layout is horizontal with reverseLayout true, buttons are laid out starting from the
            // end side.
            if (bean.btnAdapter != null){
                if (btnRv.adapter != bean.btnAdapter){
                    if (btnDecoration == null){
                        btnDecoration = SpacingItemDecoration(4, DensityUtils2.dpToPx(10))
                    }
                    btnRv.removeItemDecoration(btnDecoration!!)
                    btnRv.addItemDecoration(btnDecoration!!)
                    btnRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
                    btnRv.adapter = bean.btnAdapter
                }
                btnRv.visibility = View.VISIBLE
            }else{
                // Hiding the strip leaves any earlier adapter attached. It becomes visible again
                // only once a bean with its own btnAdapter is bound.
                btnRv.visibility = View.GONE
            }
        }
    }

    /**
     * Returns whatever the row's own onTouchEvent returns. When the row consumes the event, the
     * strip's own touch handling is skipped for that event.
     */
    private fun onRecyclerTouch(helper: BaseViewHolder, view: View, event: MotionEvent): Boolean {
        return helper.itemView.onTouchEvent(event)
    }

    /**
     * Adds up each item's quantity. A null or empty list gives 0, and quantities 2 and 3 give 5.
     */
    private fun totalQuantity(list: List<OrderListBean.OrderItemsBean>?): Int {
        var i = 0
        list?.forEach {
            i+= it.quantity
        }
        return i
    }

    /**
     * Both fields start null and are created on first need in convert. They are then reused for
     * the provider's lifetime.
     */
    private var imgDecoration: SpacingItemDecoration? = null
    private var btnDecoration: SpacingItemDecoration? = null
}
