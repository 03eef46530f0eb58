/*
 * Renders an order card inside the IM message center from a CustomerChatRow whose payload is a
 * ChatSessionData wrapping an OrderDetailBean. Only the first item of the order's arrayStartParent
 * list supplies the name and picture, while the total count sums every item's quantity through
 * sumQuantity. The order amount is shown as money, and orderStatus is mapped to a localized status
 * label.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ImMessageCenterOrderProvider : BaseItemProvider<CustomerChatRow>() {


    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        val typedValue = data.any
        // Rows with any other payload type are skipped entirely, leaving the recycled views as
        // they were.
        if (typedValue !is MsgInfo) {
            return
        }
        // A non-order first value, a null list or an empty list all skip binding, so index 0 below
        // is always present.
        val orderInfo = typedValue.first as? OrderDetailBean
        val skuList = orderInfo?.arrayStartParent
        if (orderInfo != null && skuList != null && skuList.isNotEmpty()) {
            val sku = skuList[0]
            // The total label is the localized prefix, a space and the summed quantity, e.g.
            // "Total 5" for quantities 2 and 3.
            helper.setText(R.id.tv_tran_record,
                LocalizedStrings.getString2(R.string.im_order_record,
                    "common_im_order_record"))
                .setText(R.id.tv_total,
                    LocalizedStrings.getString2(R.string.general,
                        "order\$order\$general_label")
                            + " " + sumQuantity(skuList))
                .setText(R.id.tv_commodity_name,
                    UrlParser.nullToEmpty(sku.title))
                .setText(R.id.tv_price,
                    NumberFormatter.formatMoney(orderInfo.chargeAmount))
                .setText(R.id.tv_send,
                    LocalizedStrings.getString2(R.string.im_send_order,
                        "common_im_goods_send_order"))
            val ivPic = helper.getView<ImageView>(R.id.iv_commodity_pic)
            // The URL suffix asks the image service for a 360px-wide webp at quality 80.
            ImageLoader.loadUrl(context,
                ImageLoader.resolveImageUrl(sku.urlMobile,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                ivPic)
            val tvStatus = helper.getView<TextView>(R.id.tv_status)
            // Only the codes 1, 2, 8, 16, 32 and 64 set a label, and any other code leaves
            // tv_status showing whatever it held before.
            when (orderInfo.orderStatus) {
                1 -> tvStatus.text = LocalizedStrings.getString2(R.string.tv_cancle,
                    "order\$order\$did_cancel_label")
                2 -> tvStatus.text = LocalizedStrings.getString2(R.string.tv_un_fukuan,
                    "order\$order\$wait_pay_label")
                8 -> tvStatus.text = LocalizedStrings.getString2(R.string.tv_un_shipment,
                    "order\$order\$wait_post_label")
                16 -> tvStatus.text = LocalizedStrings.getString2(R.string.unReceiving,
                    "order\$order\$wait_receive_label")
                32 -> tvStatus.text = LocalizedStrings.getString2(R.string.deal_close,
                    "order\$order\$transaction_completed")
                64 -> tvStatus.text = LocalizedStrings.getString2(R.string.part_of_the_shipment,
                    "order\$order\$did_post_partialy_label")
                else -> {}
            }
        }
    }

    // Quantities that cannot be parsed are skipped
    private fun sumQuantity(list: MutableList<OrderItemDataListBean>): Int {
        // Each quantity whose toInt conversion throws adds nothing, e.g. values converting to 2
        // and 3 plus one failure give 5.
        var quantity = 0
        for (bean in list) {
            try {
                quantity += bean.quantity.toInt()
            } catch (e: Exception) {
            }
        }
        return quantity
    }

    /**
     * View type 1015 identifies this order card among the chat row providers.
     */
    override val itemViewType: Int get() {
        return 1015
    }

    override val layoutId: Int get() = R.layout.module_provider_im_message_center_order_layout
}
