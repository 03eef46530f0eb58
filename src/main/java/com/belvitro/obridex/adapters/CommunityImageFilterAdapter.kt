/*
 * Shows a strip of filter previews for one image. Each item is a filter index, used both to render
 * the preview through GpuFilterUtils and to fetch its label. setImagePathAndPosition supplies the
 * source path and the selection, then rebinds every row; until a path is set, rows show only their
 * label and selection mark. Each bind decodes and filters the image on a new background thread and
 * posts the result to the UI thread.
 */
package com.belvitro.obridex.adapters

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.matisse.GpuFilterUtils
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

class CommunityImageFilterAdapter(private val activity: BaseActivity, list: MutableList<Int>? = null) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.module_recycle_item_community_filter, list) {

    private var imagePath: String? = null
    private var selectedPosition: Int = 0

    /**
     * The item value, not the adapter position, is passed on as the filter index, and
     * selectedPosition is compared against that value.
     */
    override fun convert(holder: BaseViewHolder, item: Int) {
        bindImageItem(holder, item)
    }

    /**
     * 绑定图片内容
     */
    private fun bindImageItem(holder: BaseViewHolder, position: Int) {
        val vImage = holder.getView<View>(R.id.v_image)
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val tvImage = holder.getView<TextView>(R.id.tv_image)

        // 设置选中状态
        if (selectedPosition == position) {
            vImage.visibility = View.VISIBLE
        } else {
            vImage.visibility = View.INVISIBLE
        }

        // 加载图片
        if (!TextUtils.isEmpty(imagePath)) {
            val shown = "$imagePath#$position"
            // The tag joins the path and the index, for example "/x.jpg#3". A result therefore
            // counts only while this view still shows that same image and filter.
            ivImage.setTag(R.id.iv_image, shown)
            kotlin.concurrent.thread() {
                try {
                    val bitmap = GpuFilterUtils.applyFilter(activity, BitmapFactory.decodeFile(imagePath), position)
                    // A recycled holder may already show a different item when the bitmap arrives;
                    // its keyed tag then no longer matches and the result is dropped.
                    activity.runOnUiThread {
                        if (ivImage.getTag(R.id.iv_image) != shown) return@runOnUiThread
                        // A null filter result falls back to loading the unfiltered file. An
                        // exception anywhere in the thread is swallowed and leaves the view as it
                        // was.
                        if (bitmap == null) {
                            ImageLoader.loadUrl(activity, imagePath, ivImage)
                        } else {
                            ivImage.setImageBitmap(bitmap)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        // 设置文字
        tvImage.text = GpuFilterUtils.getFilterLabel(position)
    }

    // 更新图片路径和位置
    fun setImagePathAndPosition(path: String?, position: Int) {
        imagePath = path
        selectedPosition = position
        notifyDataSetChanged()
    }

    // 设置选中位置
    fun setSelectedPosition(position: Int) {
        // notifyItemChanged treats index values as adapter positions, so the list is expected to
        // hold 0, 1, 2 and so on, in order. Only the old and the new selections are rebound.
        val lastPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(lastPosition)
    }
}
