/*
 * Draws one page of emoji cells. convert picks a delete icon, a blank placeholder or the face
 * image according to each bean's status. A tap posts the tapped bean as event 1118 through
 * EventPoster.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.bean.FaceItemBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class EmojiFaceItemAdapter(list: MutableList<FaceItemBean>?) :
    BaseQuickAdapter<FaceItemBean, BaseViewHolder>(R.layout.module_adapter_im_emoji_face_item_layout, list) {

    init {
        setOnItemClickListener { adapter, view, position ->
            val bean: FaceItemBean = adapter.data[position] as FaceItemBean
            // Every cell, including delete keys and blank padding, posts the same event, so
            // receivers must tell them apart by status.
            EventPoster.postWhatWithObj(1118, bean)
        }
    }

    override fun convert(holder: BaseViewHolder, item: FaceItemBean) {
        val view: ImageView = holder.getView(R.id.iv_emoji)
        // Statuses other than -1, 0 and 1 leave a recycled view showing whatever it was last bound
        // to.
        when (item.status) {
            -1 -> { // 删除键
                view.scaleType = ImageView.ScaleType.CENTER_INSIDE
                view.setImageResource(R.drawable.ic_delete)
            }

            0 -> { // 空
                ImageLoader.loadUrl(context, "", view, R.color._FFF5F5F5)
            }

            1 -> {
                ImageLoader.loadUrl(
                    context,
                    ImageLoader.resolveImageUrl(item.faceUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    view,
                    R.color._FFE5E5E5
                )
            }
        }
    }
}
