/*
 * Shows a horizontal strip of comment media thumbnails, with spacers at both ends and a play icon
 * on videos. Tapping a thumbnail opens the image detail route with every media source and the
 * tapped position. The click listener is set once in init and reads the adapter's data at tap
 * time. Repeated taps are filtered through ClickUtil.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CommentMediaItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CommentCenterContentAddPicAdapter(
    private var fragment: BaseFragment,
    list: MutableList<CommentMediaItem>?
) : BaseQuickAdapter<CommentMediaItem, BaseViewHolder>(
    R.layout.module_recycle_item_comment_center_content_add_pic_layout, list
) {
    init {
        setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }

            // The adapter's current data is used, so later changes to it are seen here.
            // Each entry adds name if present, else value, and entries with neither
            // are skipped. An entry with no name or value is left out, which can shift the passed
            // index away from the tapped item.
            val listStr = ArrayList<String>()
            data.forEach {
                if (!TextUtils.isEmpty(it.name)) {
                    listStr.add(it.name!!)
                } else if (!TextUtils.isEmpty(it.value)) {
                    listStr.add(it.value!!)
                }
            }

            // The raw adapter position is passed as "index" and the collected strings as
            // "urlList".
            ARouter.getInstance().build("/home/products/details/image")
                .withInt("index", position)
                .withStringArrayList("urlList", listStr)
                .navigation()
        }
    }

    override fun convert(holder: BaseViewHolder, item: CommentMediaItem) {
        val vLeft = holder.getViewOrNull<View>(R.id.v_left)
        val vDivide = holder.getViewOrNull<View>(R.id.v_divide)
        val vRight = holder.getViewOrNull<View>(R.id.v_right)
        val ivCover = holder.getViewOrNull<ImageView>(R.id.iv_cover)
        val ivPlay = holder.getViewOrNull<ImageView>(R.id.iv_play)

        // The spacer checks use layoutPosition as is, without subtracting any header count.
        if (holder.layoutPosition == 0) {
            vLeft?.visibility = View.VISIBLE
        } else {
            vLeft?.visibility = View.GONE
        }

        // Only the last row shows the right spacer instead of the divider. With three items, row 0
        // gets the left spacer and a divider, row 1 a divider, and row 2 the right spacer. A
        // single item shows both spacers and no divider.
        if (holder.layoutPosition == data.size - 1) {
            vDivide?.visibility = View.GONE
            vRight?.visibility = View.VISIBLE
        } else {
            vDivide?.visibility = View.VISIBLE
            vRight?.visibility = View.GONE
        }

        // Videos show their cover image and a play icon
        if (!TextUtils.isEmpty(item.name) && item.name!!.endsWith(".mp4")) {
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    item.value,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                ivCover
            )
            ivPlay?.visibility = View.VISIBLE
        } else {
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(
                    item.name,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                ivCover
            )
            ivPlay?.visibility = View.GONE
        }

    }
}
