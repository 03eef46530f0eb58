/*
 * Binds an after-sale order row (view type 4) from an OrderListBean carried inside an
 * ItemTypeCarrier. convert maps the bean's flgService to a localized status and decides whether
 * the right-hand button shows. It then attaches the bean's own image adapter to a horizontal list
 * and fills the service-type title and icon, the shop badge and the shop name. One spacing
 * decoration is created on the first bind and shared by every row this provider binds. Touches on
 * the image list are passed to the whole row view.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

/**
 * 售后列表，多个条目，用于展示
 */
open class AfterSaleMoreProvider(private val mActivity: BaseActivity) : BaseItemProvider<ItemTypeCarrier>() {

    /**
     * Created on the first bind and reused for all rows. Keeping a single instance is what lets
     * removeItemDecoration find it again on a recycled list.
     */
    private var itemDecoration: SpacingItemDecoration? = null

    /**
     * Key the multi-type adapter uses to route rows here; it must not clash with other providers
     * registered in the same adapter.
     */
    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.module_recycle_item_order_after_sale_more_layout

    /**
     * Null or unknown service types fall back to the refund icon, so the icon slot is never left
     * empty. For example, 3 gives ic_replace and 7 gives ic_order_payments.
     */
    private fun getIconRes(type: Int?): Int {
        return when(type) {
            1 -> R.drawable.ic_order_payments // 仅退款
            2 -> R.drawable.ic_return // 退货退款
            3 -> R.drawable.ic_replace // 换货
            4 -> R.drawable.ic_repair // 维修
            else -> R.drawable.ic_order_payments
        }
    }

    /**
     * Uses the same codes as getIconRes, but null or unknown types give an empty title instead of
     * a fallback label.
     */
    private fun getTypeText(type: Int?): String {
        return when(type) {
            1 -> LocalizedStrings.getString2(R.string.after_sale_refund, "order_afterSale_TypeRefund")// 仅退款
            2 -> LocalizedStrings.getString2(R.string.after_sale_return_refund, "order_afterSale_TypeReturn")// 退货退款
            3 -> LocalizedStrings.getString2(R.string.after_sale_replace, "order_afterSale_TypeReplace")// 换货
            4 -> LocalizedStrings.getString2(R.string.after_sale_repair, "order_afterSale_TypeMaintain")// 维修
            else -> ""
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, data: ItemTypeCarrier) {
        // If the payload is not an OrderListBean, nothing is bound, and a recycled holder keeps
        // its previous content.
        val bean = data.any
        if (bean is OrderListBean) {
            // Every known status uses the same colour. Only status 2 shows the right button,
            // labelled with the upload-logistics-proof text. Any other value, including null, only
            // hides the button, so tv_status keeps its text and colour from the previous bind.
            when (bean.flgService) {
                1 -> { // 待商户查看
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_view, "order_common_waitView"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                2 -> { //待买家退货
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_return_goods, "order_common_waitReturnGoods"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setText(R.id.tv_right_btn, LocalizedStrings.getString2(R.string.upload_logistics_proof, "order_common_uploadLogisticsProof"))
                        .setGone(R.id.tv_right_btn, false)
                }
                3 -> { //待商家收货
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_merchant_receive, "order_common_waitMerchantReceive"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                4 -> { // 待商家发货
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_seller_shipped, "order_common_waitSellerShipped"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                5 -> { // 待买家收货
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.unReceiving, "order\$order\$wait_receive_label"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                6 -> { //待退款
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_refund, "order_common_waitRefund"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)

                }
                7 -> { //已完成
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.completed, "order_common_completed"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                8 -> { //已关闭
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.after_sale_close, "order_afterSale_close"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                9 -> { //待维修
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.wait_maintain, "order_afterSale_waitMaintain"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                10 -> { //已拒绝
                    helper.setText(R.id.tv_status, LocalizedStrings.getString2(R.string.refuse, "order_afterSaleInfo_refuse"))
                        .setTextColor(R.id.tv_status, ResourceHelper.getColor(context, R.color._FFF34602))
                        .setGone(R.id.tv_right_btn, true)
                }
                else -> {
                    helper.setGone(R.id.tv_right_btn, true)
                }
            }

            if (itemDecoration == null)
                // The activity is used to turn 12dp into pixels once; later binds reuse that
                // value.
                itemDecoration = SpacingItemDecoration(14, DensityUtils.dpToPx(mActivity, 12f))
            // Removing before adding keeps the shared decoration attached once; adding on every
            // bind would stack the spacing on a recycled holder.
            // Single-item rows (AfterSaleSingleProvider) have no image list.
            val rl = helper.getViewOrNull<RecyclerView>(R.id.rl)
            if (rl != null) {
            itemDecoration?.apply {
                rl.removeItemDecoration(this)
            }
            itemDecoration?.let {
                rl.addItemDecoration(it)
            }
            // 设置售后图片数据
            if (bean.imgAdapter != null && rl.adapter != bean.imgAdapter) {
                rl.setHasFixedSize(true)
                val gridLayoutManager = LinearLayoutManager(context)
                gridLayoutManager.orientation = RecyclerView.HORIZONTAL
                rl.layoutManager = gridLayoutManager
                rl.adapter = bean.imgAdapter

                // The listener returns the row view's onTouchEvent result. When the row consumes
                // an event, the list's own onTouchEvent is not called for it.
                rl.setOnTouchListener { view, event -> dispatchItemTouch(helper, view, event) }
            }
            }

            // serviceType drives both the title and the icon. merchantType "1" selects the
            // own-shop badge, and "100" hides the badge completely.
            helper.setText(R.id.tv_refund_title, getTypeText(bean.serviceType))
                .setImageResource(R.id.iv_refund_img, getIconRes(bean.serviceType))
                .setImageResource(R.id.iv_shop, if (bean.merchantType == "1") R.drawable.ic_thisshop else R.drawable.ic_shop)
                .setGone(R.id.iv_shop, bean.merchantType == "100")

            val shopName = helper.getView<TextView>(R.id.tv_shop_title)
            shopName.text = bean.merchantName
            // 如果跳转链接为空就隐藏图标
            if (TextUtils.isEmpty(bean.merchantLinkUrl))
                // Passing 0 for all four slots also clears the arrow left by an earlier bind on a
                // recycled holder.
                shopName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            else
                shopName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_shop_right, 0)
        }
    }

    // 处理滑动的图片
    private fun dispatchItemTouch(helper: BaseViewHolder, view: View, event: MotionEvent): Boolean {
        return helper.itemView.onTouchEvent(event)
    }
}
