/*
 * Shows the product thumbnails of one order or after-sale record and opens that record's detail
 * page when a row is tapped. Each constructor takes either an activity or a fragment as the
 * image-loading host, then stores the mode flag and the record id. convert loads each image
 * through whichever host was set. A tap on any row goes through ARouter: in order mode to the
 * order detail page with key orderId, otherwise to the after-sale detail page with key
 * afterSaleId.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OrderListImgAdapter : BaseQuickAdapter<OrderListBean.OrderItemsBean, BaseViewHolder> {
    /**
     * Only one of activity and fragment is set, depending on which constructor ran, so convert
     * checks both.
     */
    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = null
    private var isOrderMode: Boolean? = null
    /**
     * This is the id of the whole record, not of a single item, so every row navigates with the
     * same value.
     */
    private var itemId: String? = null
    constructor(mActivity: BaseActivity, list: MutableList<OrderListBean.OrderItemsBean>?, isOrderMode: Boolean, mId: String)
            : super(R.layout.module_recycle_item_order_list_img_layout, list) {
        // The listener reads isOrderMode only when a click happens, so assigning it below, after
        // registration, still takes effect.
        setOnItemClickListener { adapter, view, position ->
            if (this.isOrderMode == true) {
                navigateToDetail(adapter, view, position, "/home/order/order_detail", "orderId")
            } else {
                navigateToDetail(adapter, view, position, "/home/after_sale/detail", "afterSaleId")
            }
        }
        this.activity = mActivity
        this.isOrderMode = isOrderMode
        this.itemId = mId
    }
    constructor(mFragment: BaseFragment, list: MutableList<OrderListBean.OrderItemsBean>?, isOrderMode: Boolean, mId: String)
            : super(R.layout.module_recycle_item_order_list_img_layout, list) {

        setOnItemClickListener { adapter, view, position ->
            if (this.isOrderMode == true) {
                navigateToDetail(adapter, view, position, "/home/order/order_detail", "orderId")
            } else {
                navigateToDetail(adapter, view, position, "/home/after_sale/detail", "afterSaleId")
            }
        }
        this.fragment = mFragment
        this.isOrderMode = isOrderMode
        this.itemId = mId
    }
    override fun convert(holder: BaseViewHolder, item: OrderListBean.OrderItemsBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        if (activity != null) {
            val url = item.urlMobile
            ImageLoader.loadUrl(
                activity!!,
                ImageLoader.resolveImageUrl(url, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                ivImg
            )
        }
        if (fragment != null) {
            val url = item.urlMobile
            ImageLoader.loadUrl(
                fragment!!, ImageLoader
                    .resolveImageUrl(url, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), ivImg
            )
        }
        // The pre-sale tag shows only when bolPresale is exactly "y"; any other value, including
        // null, hides it.
        holder.setText(R.id.tv_product_tag, LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag"))
            .setGone(R.id.tv_product_tag, item.bolPresale != "y")
    }
    private fun navigateToDetail(adapter: BaseQuickAdapter<*, *>, clickedView: View, position: Int, path: String, key: String)
    {
        ARouter.getInstance().build(path).withString(key, itemId)
            .navigation()
    }
}
