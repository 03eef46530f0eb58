/*
 * Binds a product message row in the IM message center, view type 1018. When the row wraps a
 * ChatSessionData whose first value is a SkuDataBean, it shows that SKU's title, formatted price,
 * a send label and the product image.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ChatSessionData as MsgInfo
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import android.widget.ImageView

/** IM消息中心-商品消息 */
class ImCommodityMessageProvider:
    BaseItemProvider<CustomerChatRow>() {

    override val itemViewType: Int
        get() = 1018

    override val layoutId: Int
        get() = R.layout.module_provider_im_message_center_commodity_layout

    override fun convert(helper: BaseViewHolder, data: CustomerChatRow) {
        val t = data.any
        // Rows holding anything else return early, which leaves the holder's previous text and
        // image as they were.
        if (t !is MsgInfo) return

        (t.first as? SkuDataBean)?.let { bean ->
            helper.setText(R.id.tv_commodity_name, UrlParser.nullToEmpty(bean.itemTitle))
                .setText(R.id.tv_price, NumberFormatter.formatMoney(bean.skuPrice))
                .setText(R.id.tv_send, LocalizedStrings.getString2(R.string.im_send_goods,"common_im_goods_send_item"))
            val imageView = helper.getView<ImageView>(R.id.iv_commodity_pic)
            // The image URL is resolved from bean.imageUrl together with a fixed processing suffix
            // before it is loaded into iv_commodity_pic.
            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(bean.imageUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), imageView)
        }
    }

}
