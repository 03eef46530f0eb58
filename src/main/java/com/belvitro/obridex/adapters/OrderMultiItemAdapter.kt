/*
 * Shows an order's items as small thumbnails loaded through the given fragment, with a blank
 * spacer view shown only after the last one.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderMultiItemAdapter(private val fragment: BaseFragment, list: List<OrderListBean.OrderItemsBean>?)
    : BaseQuickAdapter<OrderListBean.OrderItemsBean,BaseViewHolder>(R.layout.module_recycle_item_order_multi_layout,list?.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: OrderListBean.OrderItemsBean) {
        val ivPic=holder.getViewOrNull<ImageView>(R.id.iv_pic)
        val vBlank=holder.getViewOrNull<View>(R.id.v_blank)
        ImageLoader.loadUrl(fragment,
            ImageLoader.resolveImageUrl(item.urlMobile,
                "?x-oss-process=image/resize,w_90/format,webp/quality,q_80")
            ,ivPic, R.color._FFF2F2F2)
        // layoutPosition is compared with the last data index and no header offset. With 3 items,
        // only the row at position 2 shows v_blank. The others hide it, which also resets recycled
        // rows.
        if (holder.layoutPosition==data.size-1) {
            if (vBlank!=null) vBlank.visibility=View.VISIBLE
        } else {
            if (vBlank!=null) vBlank.visibility=View.GONE
        }
    }
}
