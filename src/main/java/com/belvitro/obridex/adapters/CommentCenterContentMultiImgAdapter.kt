/*
 * Shows an order's product images in a row. Tapping any image opens the order detail route with
 * the orderId given when the adapter was built, so every row in the adapter opens the same order.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CommentCenterContentMultiImgAdapter(
    private var fragment: BaseFragment,
    orderId: String?,
    list: MutableList<OrderListBean.OrderItemsBean>?
) : BaseQuickAdapter<OrderListBean.OrderItemsBean, BaseViewHolder>(
    R.layout.module_recycle_item_comment_center_content_multi_img_layout, list
) {
    init {
        setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }

            ARouter.getInstance().build("/home/order/order_detail")
                .withString("orderId", orderId).navigation()
        }
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean.OrderItemsBean) {
        val ivImg = holder.getViewOrNull<ImageView>(R.id.iv_img)

        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(
                item.urlMobile,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ),
            ivImg
        )

        // setGone hides a view when its argument is true, so the left spacer shows only at
        // position 0 and the right spacer only on the last row. A single image shows both.
        holder.setGone(R.id.v_left, holder.layoutPosition != 0)
            .setGone(R.id.v_right, holder.layoutPosition != data.size - 1)
    }
}
