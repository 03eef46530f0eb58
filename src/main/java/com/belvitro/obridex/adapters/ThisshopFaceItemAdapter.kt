/*
 * Shows one face per grid cell, as an image with its name. A tap posts the tapped FaceItemBean as
 * event 1116 through EventPoster, and taps that come within 500 ms of the last accepted one are
 * dropped.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.bean.FaceItemBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ThisshopFaceItemAdapter(list: MutableList<FaceItemBean>?) :
    BaseQuickAdapter<FaceItemBean, BaseViewHolder>(R.layout.module_adapter_im_thisshop_face_item_layout, list) {
    private var lastClickTime = 0L

    init {
        setOnItemClickListener { adapter, _, i ->
            val current = System.currentTimeMillis()
            // ignore clicks within 500 ms of the previous one
            if (current - lastClickTime > 500) {
                val data = adapter.data[i]
                EventPoster.postWhatWithObj(1116, data as FaceItemBean)
                // The timestamp is refreshed only when a tap is accepted. With taps at 0, 400 and
                // 800 ms, the tap at 400 is dropped and the one at 800 is accepted, because 800
                // minus 0 is more than 500.
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: FaceItemBean) {
        val image = holder.getView<ImageView>(R.id.iv_thisshop)
        // The appended query asks the image server for a 240 px wide WebP at quality 80.
        val url = ImageLoader.resolveImageUrl(
            item.faceUrl,
            "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(context, url, image, R.color._FFE5E5E5)
        // The name passes through UrlParser.stripThisShopTag before it is shown.
        holder.setText(R.id.tv_thisshop, UrlParser.stripThisShopTag(item.faceName))
    }

}
