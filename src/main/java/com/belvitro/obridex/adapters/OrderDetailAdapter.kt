/*
 * Binds one order line item per row of an order detail list. Each row shows the product image, its
 * spec text and title, the deposit and pre-sale tags, the price and the pre-sale time. Below that
 * it shows a nested gift list, then either a master-product block or a nested service list, and
 * finally the after-sale button. convert reads both the row's OrderItemDataListBean and the
 * order-level orderDetailBean it carries, so the order status and the item's serviceStatus
 * together decide the button. Each optional view is set shown or hidden on every bind, so a
 * recycled row never keeps the previous row's state.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * mActivity is the context for image loading, the currency string and the button colours; list may
 * be null.
 */
class OrderDetailAdapter(
    private var mActivity: BaseActivity,
    list: MutableList<OrderItemDataListBean>?
) :
    BaseQuickAdapter<OrderItemDataListBean, BaseViewHolder>(
        R.layout.module_recycle_item_order_detail_layout,
        list
    ) {

    init {
        // Registering these ids sends taps on the after-sale button, the item body and the master
        // block to the adapter's child click listener.
        addChildClickViewIds(R.id.tv_btn, R.id.csl_item, R.id.csl_master)
    }

    /**
     * afterType 1 to 4 select a specific label in each branch, and any other afterType falls back
     * to check_after_sale. convert passes the item's serviceStatus as orderStatus, so the first
     * branch is taken when serviceStatus is 7. For example, serviceStatus 7 with afterType 2 gives
     * didreturngoods, while serviceStatus 3 with afterType 2 gives inreturn_and_refund.
     */
    private fun getAfterSaleLabel(orderStatus: Int, afterType: Int): String {
        return if (orderStatus == 7) {
            when (afterType) {
                1 -> com.belvitro.common.utils.LocalizedStrings.getString(
                    R.string.didrefund,
                    "order_common_didRefune"
                )
                2 -> com.belvitro.common.utils.LocalizedStrings.getString(
                    R.string.didreturngoods,
                    "order_common_didReturnGoods"
                )
                3 -> com.belvitro.common.utils.LocalizedStrings.getString(
                    R.string.didexchange,
                    "order_common_didExchange"
                )
                4 -> com.belvitro.common.utils.LocalizedStrings.getString(
                    R.string.did_maintain,
                    "order_common_didMaintain"
                )
                else -> com.belvitro.common.utils.LocalizedStrings.getString(
                    R.string.check_after_sale,
                    "order\$order\$look_after_sale"
                )
            }
        } else when (afterType) {
            1 -> com.belvitro.common.utils.LocalizedStrings.getString(
                R.string.look_refune,
                "order_common_lookRefune"
            )
            2 -> com.belvitro.common.utils.LocalizedStrings.getString(
                R.string.inreturn_and_refund,
                "order_common_inReturnAndRefune"
            )
            3 -> com.belvitro.common.utils.LocalizedStrings.getString(
                R.string.inexchange,
                "order_common_inExchange"
            )
            4 -> com.belvitro.common.utils.LocalizedStrings.getString(
                R.string.in_maintain,
                "order_common_inMaintain"
            )
            else -> com.belvitro.common.utils.LocalizedStrings.getString(
                R.string.check_after_sale,
                "order\$order\$look_after_sale"
            )
        }
    }

    override fun convert(holder: BaseViewHolder, item: OrderItemDataListBean) {
        // orderDetailBean may be null and every read below uses safe calls. A null bean therefore
        // hides the deposit tag and the pre-sale time, and it leaves the after-sale button
        // visible.
        val orderData = item.orderDetailBean

        // 图片
        val ivImg: ImageView = holder.getView(R.id.iv_img)
        // urlMobile is passed to resolveImageUrl with a suffix asking for a 240-wide WebP at
        // quality 80; the master image below uses the same suffix.
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(
                item.urlMobile,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ),
            ivImg
        )

        // 规格
        val spec = item.attrList?.joinToString("") { "," + it.attrValue }.orEmpty()
        // Each attribute gets a leading comma and the first comma is then removed: values Red and
        // XL give ",Red,XL" and then "Red,XL". A null or empty attrList gives "".
        holder.setText(R.id.tv_size, spec.replaceFirst(",", ""))

        // tv_tag puts the formatted totalDepositReduceAmount in place of {T} and is hidden when
        // depositInfo is null. The pre-sale tag shows only when bolPresale is exactly "y", so null
        // or any other value hides it.
        holder.setText(R.id.tv_num, "x" + item.quantity)
            .setText(R.id.tv_title, item.title)
            .setText(
                R.id.tv_activity_tips, com.belvitro.common.utils.LocalizedStrings.getString(
                    R.string.tv_gives,
                    "ShoppingCart\$cart_public\$gift_tag"
                )
            )
            .setText(
                R.id.tv_service_tips, com.belvitro.common.utils.LocalizedStrings.getString(
                    R.string.Service,
                    "commodity\$commodity_detail\$service_title"
                )
            )
            .setText(
                R.id.tv_tag,
                LocalizedStrings.getString(
                    R.string.deposit_payment_reduce,
                    "order_order_deposit_payment_reduce"
                ).replace(
                    "{T}",
                    NumberFormatter.formatMoney(
                        orderData?.depositInfo?.totalDepositReduceAmount
                    )
                )
            )
            .setGone(R.id.tv_tag, orderData?.depositInfo == null)
            .setVisible(R.id.tv_num, false)
            .setText(
                R.id.tv_product_tag,
                LocalizedStrings.getString(
                    R.string.pre_sale,
                    "goodsDetail_preSale_tag"
                )
            )
            .setGone(R.id.tv_product_tag, item.bolPresale != "y")

        // 商品价格
        val tvPrice: TextView = holder.getView(R.id.tv_price)
        // The text is cleared first because the view is reused across rows, and append would
        // otherwise add to the previous row's price.
        tvPrice.text = ""
        // 货币符号
        val currency = mActivity.getString(R.string.currency)
        tvPrice.append(SpannableUtils.sizeText(context, currency, 12))
        if (orderData?.orderType == 3) {
            val scoreText = NumberFormatter.formatMoney(
                item.scoreNum) + " " + com.belvitro.common.utils.LocalizedStrings.getString(
                R.string.order_tcion,
                "order_common_Tcoin"
            )
        } else {
            tvPrice.append(
                NumberFormatter.formatMoney(
                    item.price)
            )
        }
        tvPrice.visibility = View.INVISIBLE
        val tvSaleTime: TextView = holder.getView(R.id.tv_sale_time)
        // datAdvanceSaleStr is parsed with DateUtil.dateTimeFormat, reformatted by
        // formatDateTimeSlash and put in place of {T}; an empty or null string hides the view.
        if (!TextUtils.isEmpty(orderData?.datAdvanceSaleStr)) {
            val saleText = LocalizedStrings.getString(
                R.string.pre_sale_time_tips,
                "goods_buy_presaleTimeTips"
            )
                .replace(
                    "{T}",
                    DateUtil.formatDateTimeSlash(
                        DateUtil.parseTimestamp(
                            orderData?.datAdvanceSaleStr,
                            DateUtil.dateTimeFormat
                        )
                    )
                )
            tvSaleTime.text = saleText
            tvSaleTime.visibility = View.VISIBLE
        } else {
            tvSaleTime.visibility = View.GONE
        }

        // 赠品
        val rvSub: RecyclerView = holder.getView(R.id.rl_sub)
        if (!item.giftList.isNullOrEmpty()) {
            // The gift adapter is attached only when the bean carries one and it is not already on
            // this RecyclerView, so rebinding the same row does not reset the layout manager and
            // adapter.
            if (item.giftAdapter != null && rvSub.adapter != item.giftAdapter) {
                rvSub.layoutManager = LinearLayoutManager(context)
                rvSub.adapter = item.giftAdapter
            }
            holder.setGone(R.id.group_gift, false)
        } else {
            holder.setGone(R.id.group_gift, true)
        }

        // 服务-搭配商品
        val rvService: RecyclerView = holder.getView(R.id.rv_service)
        // firstOrNull gives null for a null or empty serviceItemList, which sends the row to the
        // service-list branch.
        val aboveBean = item.serviceItemList?.firstOrNull()
        // If the first service entry has orderType "1", this row shows that master product and the
        // service list group is hidden.
        if (aboveBean != null && aboveBean.orderType == "1") {
            // 主商品
            holder.setGone(R.id.csl_master, false)
            holder.setGone(R.id.group_service, true)
            val ivMasterImg: ImageView = holder.getView(R.id.iv_master_img)
            // The master entry's image and spec use the same resize suffix and comma-join as the
            // row's own product.
            ImageLoader.loadUrl(
                mActivity,
                ImageLoader.resolveImageUrl(
                    aboveBean.urlMobile,
                    "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                ),
                ivMasterImg
            )
            val spec1 = aboveBean.attrList?.joinToString("") { "," + it.attrValue }.orEmpty()
            holder.setText(
                R.id.tv_master,
                LocalizedStrings.getString(
                    R.string.master,
                    "order_detail_service_main_product "
                )
            )
                .setText(R.id.tv_master_title, aboveBean.title)
                .setText(R.id.tv_master_size, spec1.replaceFirst(",", ""))
                .setText(
                    R.id.tv_master_number,
                    com.belvitro.common.utils.LocalizedStrings.getString(
                        R.string.order_num,
                        "order\$order\$order_number_label"
                    ) + ": " + aboveBean.orderId
                )
                .setText(R.id.tv_master_num, "x" + aboveBean.quantity)
        } else {
            // 子商品
            holder.setGone(R.id.csl_master, true)
            // The service group shows only for a non-empty list; as with gifts, the bean's adapter
            // is attached only if it is not already attached.
            if (!item.serviceItemList.isNullOrEmpty()) {
                if (item.serviceAdapter != null && rvService.adapter != item.serviceAdapter) {
                    rvService.layoutManager = LinearLayoutManager(context)
                    rvService.adapter = item.serviceAdapter
                }
                holder.setGone(R.id.group_service, false)
            } else {
                holder.setGone(R.id.group_service, true)
            }
        }

        // 申请售后按钮处理
        if (orderData?.orderStatus == 4
            || orderData?.orderStatus == 2
            || (orderData?.orderStatus == 1 && item.serviceStatus < 1)
        ) {
            // The button is hidden here and shown otherwise, so a recycled row gets the right state.
            holder.setGone(R.id.tv_btn, true)
        } else {
            holder.setGone(R.id.tv_btn, false)
        }
        // Text and colour depend only on serviceStatus, separately from the visibility chosen
        // above. For example, orderStatus 1 with serviceStatus 0 hides the button, but the button
        // still gets its text here. Any status not listed, such as 8 or values above 10, gets the
        // sale_after text in the lighter CCCCCC colour and stroke.
        when (item.serviceStatus) {
            // With orderStatus 8 the label is apply_refund; otherwise it is sale_after, in the
            // dark grey style.
            0 -> {
                holder.setText(
                    R.id.tv_btn,
                    if (orderData?.orderStatus == 8) {
                        com.belvitro.common.utils.LocalizedStrings.getString(
                            R.string.apply_refund,
                            "order_order_applyRefund"
                        )
                    } else {
                        com.belvitro.common.utils.LocalizedStrings.getString(
                            R.string.sale_after,
                            "order\$order\$apply_after_sale"
                        )
                    }
                )
                    .setTextColor(R.id.tv_btn, ResourceHelper.getColor(mActivity, R.color._FF666666))
                    .setBackgroundResource(
                        R.id.tv_btn,
                        R.drawable.shape_stroke_999999_0_5dp_corners_30dp
                    )
            }
            // These statuses take their label from getAfterSaleLabel, in the same dark grey style
            // as status 0.
            1, 2, 3, 4, 5, 6, 7, 9, 10 -> {
                // 查看售后按钮文案展示
                holder.setText(R.id.tv_btn, getAfterSaleLabel(item.serviceStatus, item.afterType))
                    .setTextColor(R.id.tv_btn, ResourceHelper.getColor(mActivity, R.color._FF666666))
                    .setBackgroundResource(
                        R.id.tv_btn,
                        R.drawable.shape_stroke_999999_0_5dp_corners_30dp
                    )
            }
            else -> {
                // 售后按钮置灰显示
                holder.setText(
                    R.id.tv_btn,
                    com.belvitro.common.utils.LocalizedStrings.getString(
                        R.string.sale_after,
                        "order\$order\$apply_after_sale"
                    )
                )
                    .setTextColor(R.id.tv_btn, ResourceHelper.getColor(mActivity, R.color._FFCCCCCC))
                    .setBackgroundResource(
                        R.id.tv_btn,
                        R.drawable.shape_stroke_cccccc_0_5dp_corners_30dp
                    )
            }
        }
    }

}
