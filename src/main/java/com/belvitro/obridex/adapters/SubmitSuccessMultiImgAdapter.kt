/*
 * Shows order item images, each requested as a 240-pixel-wide webp, with spacer views at the two
 * ends of the list.
 */
package com.belvitro.obridex.adapters

import android.app.Activity
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**图片
 */
class SubmitSuccessMultiImgAdapter protected constructor() :
    BaseQuickAdapter<OrderListBean.OrderItemsBean, BaseViewHolder>(0) {

    private var activity: Activity? = null

    /**
     * v_left is visible only at position 0 and v_right only at the last position, so a one-item
     * list shows both spacers.
     */
    override fun convert(holder: BaseViewHolder, item: OrderListBean.OrderItemsBean) {
        val iv = holder.getViewOrNull<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                item.urlMobile,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ), iv
        )
        //判断是不是第一个和最后一个
        holder.setGone(R.id.v_left, holder.layoutPosition != 0)
            .setGone(R.id.v_right, holder.layoutPosition != data.size - 1)
    }
}
