/*
 * Binds the live pusher's goods list: each row loads a resized mobile image through ImageLoader
 * with the given fragment and shows the item name. A tap goes from the listener registered in init
 * to handleItemClick, which opens the product detail route with the item id and the constructor's
 * position string. The owner can switch clickEnabled off to make taps do nothing while the list
 * stays shown.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.obridex.bean.LiveVoucherBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 功能：直播发布者选择商品Adapter
 */
class LivePusherVoucherGoodsAdapter(
    private val fragment: Fragment,
    position: String?,
    goodsList: MutableList<LiveVoucherBean.GoodsBean>?,
) : BaseQuickAdapter<LiveVoucherBean.GoodsBean, BaseViewHolder>(R.layout.module_recycle_item_live_pusher_voucher_goods_layout, goodsList) {

    init {
        // The lambda captures position, a constructor parameter that is not kept as a property.
        // clickEnabled is declared below this block, but it is only read when a tap arrives, which
        // is after construction.
        setOnItemClickListener { adapter, view, index -> handleItemClick(this, position, adapter, view, index) }
    }

    /**
     * 外部设置是否可以响应点击事件
     */
    var clickEnabled: Boolean = true

    override fun convert(holder: BaseViewHolder, item: LiveVoucherBean.GoodsBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        // The query suffix asks the OSS image service for a 90-pixel-wide WebP at quality 80, so
        // row images stay small.
        val resizeUrl = ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80")
        ImageLoader.loadUrl(fragment, resizeUrl, imageView)
        holder.setText(R.id.tv_title, item.itemName)
    }

    companion object {
        /** 处理商品条目点击事件，跳转商品详情 */
        private fun handleItemClick(
            adapter: LivePusherVoucherGoodsAdapter, position: String?, adapter1: BaseQuickAdapter<*, *>, view: View, position1: Int
        ) {
            // A stale index outside the data range is ignored. The adapter and adapter1 are the
            // same instance here, because init passes this.
            if (position1 >= 0 && position1 < adapter1.data.size) {
                val item = adapter.getItem(position1)
                // Navigation needs a non-empty itemId, and clickEnabled must still be true when
                // the tap arrives.
                if (!item.itemId.isNullOrEmpty() && adapter.clickEnabled) {
                    val request = ARouter.getInstance().build("/home/products/details/new")
                    request.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, position))
                    request.withString("itemId", item.itemId)
                    request.navigation()
                }
            }
        }
    }
}
