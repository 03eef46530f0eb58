/*
 * Binds a full-screen pager of comment media: type 1 rows show the image in a zoomable photo view,
 * and type 2 rows set up a looping video player. Both kinds report back through one
 * ImageTapListener, with a tap on the image or the player's completion callback calling onTap.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.belvitro.obridex.bean.CommentInfoBean
import com.belvitro.obridex.model.DataItemEntity
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.player.CommentsVideoPlayer
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommentsShowBigAdapter(mActivity: BaseActivity, list: MutableList<DataItemEntity>?)
    : BaseMultiItemQuickAdapter<DataItemEntity, BaseViewHolder>(list) {

    private val activity = mActivity
    private var listener: ImageTapListener? = null

    init {
        addItemType(1, R.layout.module_recycle_item_comment_type_image_layout)
        addItemType(2, R.layout.module_recycle_item_comment_type_video_layout)
    }

    override fun convert(holder: BaseViewHolder, item: DataItemEntity) {
        // A payload that is not a CommentInfoBean becomes null here, so the url passed on below is
        // null too.
        val data = item.data as? CommentInfoBean
        when (holder.itemViewType) {
            1 -> {
                val photoView = holder.getViewOrNull<PhotoView>(R.id.pv_big_image)
                if (photoView != null) {
                    photoView.setOnViewTapListener { _, _, _ ->
                        listener?.onTap()
                    }
                }
                ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(data?.url), photoView, R.color._FF000000)
            }
            2 -> {
                val videoPlayer = holder.getViewOrNull<CommentsVideoPlayer>(R.id.player)
                if (videoPlayer != null) {
                    videoPlayer.currentPlayer?.let {
                        var url: String? = data?.url
                        if (url?.startsWith("http") != true
                            && url?.startsWith("https") != true) {
                            url = "file://${data?.url}"
                        }
                        it.setUp(url, false, "")

                    }
                }
                // Player controls stay visible for 15000 ms before hiding.
                videoPlayer?.currentPlayer?.setDismissControlTime(15000)
                videoPlayer?.setUIStatus()
                videoPlayer?.setLooping(true)
                videoPlayer?.setListener(object : CommentsVideoPlayer.CommentsFinishListener {
                    override fun onComplete() {
                        listener?.onTap()
                    }
                })
            }
        }
    }

    /**
     * The callbacks read this field only when a tap or completion fires, so a listener set after
     * binding still takes effect.
     */
    fun setListener(listener: ImageTapListener?) {
        this.listener = listener
    }

    interface ImageTapListener {
        fun onTap()
    }
}
