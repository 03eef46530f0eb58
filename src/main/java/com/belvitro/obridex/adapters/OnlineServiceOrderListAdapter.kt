/*
 * Builds order cards for the online service screen. Each card shows the order image, a status
 * title picked from the order's numeric status and a fixed advisory subtitle. Every text comes
 * from LocalizedStrings.getString2 with a resource id and a key.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OnlineServiceOrderBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class OnlineServiceOrderListAdapter(private val mActivity: BaseActivity, list: MutableList<OnlineServiceOrderBean>)
    : BaseQuickAdapter<OnlineServiceOrderBean, BaseViewHolder>(R.layout.module_recycle_item_online_service_order_layout, list) {

    override fun convert(holder: BaseViewHolder, item: OnlineServiceOrderBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvSub = holder.getView<TextView>(R.id.tv_sub)

        // The suffix asks for a 360-wide WebP at quality 80.
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.orderImg, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImage)

        // Statuses 4 and 8 share the waiting-to-ship label. Any value not listed, 32 for example,
        // falls through to the completed label.
        when (item.orderStatus) {
            1 -> tvTitle.text = LocalizedStrings.getString2(R.string.tv_cancle, "order\$order\$did_cancel_label")
            2 -> tvTitle.text = LocalizedStrings.getString2(R.string.tv_un_fukuan, "order\$order\$wait_pay_label")
            4 -> tvTitle.text = LocalizedStrings.getString2(R.string.tv_un_shipment, "order\$order\$wait_post_label")
            8 -> tvTitle.text = LocalizedStrings.getString2(R.string.tv_un_shipment, "order\$order\$wait_post_label")
            16 -> tvTitle.text = LocalizedStrings.getString2(R.string.unReceiving, "order\$order\$wait_receive_label")
            64 -> tvTitle.text = LocalizedStrings.getString2(R.string.part_of_the_shipment, "order\$order\$did_post_partialy_label")
            else -> tvTitle.text = LocalizedStrings.getString2(R.string.deal_close, "order\$order\$transaction_completed")
        }

        // The bold style is applied on every bind, so recycled rows stay bold.
        TextStyleHelper.setFakeBold(tvTitle, true)
        tvSub.text = LocalizedStrings.getString2(R.string.online_service_advisory, "customerService_center_consulting_service")
    }
}
