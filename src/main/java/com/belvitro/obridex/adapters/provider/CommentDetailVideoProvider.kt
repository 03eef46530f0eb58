/*
 * Binds a comment's video row and plays the video inline. The row first shows a cover image, a
 * start button and a duration label; tapping start plays the video, and the row returns to the
 * cover when playback completes or the row leaves the window. Both CommentListBean entry shapes
 * carry the same URL, cover and play-time fields, so convert and onClick each read them through a
 * type check on item.any. While the video plays, the progress listener rewrites the label as
 * seconds left; a tap on the row opens the large viewer at the matching entry of the comment list.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.model.CommentItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.player.CommentDetailVideoPlayer
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CommentDetailVideoProvider(mActivity: BaseActivity) : BaseItemProvider<CommentItem>() {

    private var activity: BaseActivity = mActivity

    override val itemViewType: Int get() {
        return 1024
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_comment_detail_video_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        // If item.any is neither bean type, these defaults stand: an empty URL and a zero
        // duration, shown as "0s".
        var totalTime = 0L
        var videoUrl = ""
        var videoCoverUrl = ""
        if (item.any is CommentListBean.DataListBeanX) {
            val data = item.any as CommentListBean.DataListBeanX
            videoCoverUrl = data.videoCoverUrl
            videoUrl = data.videoUrl
            // videoPlayTime is treated as milliseconds. For "15300", totalTime is 15300 and the
            // label shows 15300 / 1000 = 15, i.e. "15s", because Long division drops the fraction.
            totalTime = DecimalUtils.parseLong(data.videoPlayTime)
        } else if (item.any is CommentListBean.DataListBeanX.DataListBean) {
            val data = item.any as CommentListBean.DataListBeanX.DataListBean
            videoCoverUrl = data.videoCoverUrl
            videoUrl = data.videoUrl
            totalTime = DecimalUtils.parseLong(data.videoPlayTime)
        }

        val player = helper.getViewOrNull<CommentDetailVideoPlayer>(R.id.player)
        val ivCover = helper.getViewOrNull<ImageView>(R.id.iv_cover)
        val ivStart = helper.getViewOrNull<ImageView>(R.id.iv_start)
        val tvDuration = helper.getViewOrNull<TextView>(R.id.tv_duration)
        val anim = helper.getViewOrNull<ImageView>(R.id.iv_anim)
        // A rebound row starts from its initial look: player hidden, cover and start button shown.
        player?.visibility = View.GONE
        ivCover?.visibility = View.VISIBLE
        ivStart?.visibility = View.VISIBLE
        (anim?.background as? AnimationDrawable)?.stop()
        anim?.visibility = View.GONE
        tvDuration?.text = "${DecimalUtils.parseInt((totalTime / 1000).toString())}s"

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(videoCoverUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivCover, R.color._FF000000)

        player?.apply {
            currentPlayer?.setUp(if(videoUrl.startsWith("http") || videoUrl.startsWith("https")) videoUrl else "file://$videoUrl", false, "")
            setLooping(false)
            setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                showProgressTime(tvDuration, progress, secProgress, currentPosition, duration)
            }
            // On completion the player is released and the row goes back to the same look the
            // reset block above sets, including the full-length label.
            setListener(object : CommentDetailVideoPlayer.CommentFinishListener{
                override fun onComplete() {
                    release()
                    ivCover?.setVisibility(View.VISIBLE)
                    ivStart?.setVisibility(View.VISIBLE)
                    setVisibility(View.GONE)
                    (anim?.background as? AnimationDrawable)?.stop()
                    anim?.visibility = View.GONE
                    tvDuration?.text = "${DecimalUtils.parseInt((totalTime / 1000).toString())}s"
                }
            })
        }

        // Tapping start reveals the player before starting it. It then hides the start button and
        // cover and runs the frame animation until completion stops it.
        ivStart?.run {
            setOnClickListener {
                player?.run {
                    visibility = View.VISIBLE
                    currentPlayer?.startPlayLogic()
                }
                visibility = View.GONE
                ivCover?.visibility = View.GONE
                (anim?.background as? AnimationDrawable)?.start()
                anim?.visibility = View.VISIBLE
            }
        }



    }

    override fun onClick(helper: BaseViewHolder, view: View, data: CommentItem, position: Int) {
        super.onClick(helper, view, data, position)
        // A repeat tap on the same view is dropped before any lookup or navigation.
        if (ClickUtil.getInstance().isRepeatClick(view)){
            return
        }
        data.getComments()?.also { infoList ->
            var videoUrl: String? = null
            if (data.any is CommentListBean.DataListBeanX) {
                val data = data.any as CommentListBean.DataListBeanX
                videoUrl = data.videoUrl
            } else if (data.any is CommentListBean.DataListBeanX.DataListBean) {
                val data = data.any as CommentListBean.DataListBeanX.DataListBean
                videoUrl = data.videoUrl
            }
            // The entry whose URL equals this video's URL gives the index the viewer opens at. The
            // whole list and page 1 are passed along with it.
            infoList.forEachIndexed { index, commentInfoBean ->
                if (videoUrl == commentInfoBean.getUrl()) {
                    ARouter.getInstance().build("/home/main/commodity/comment/show_big")
                        .withInt("index", index)
                        .withInt("page", 1)
                        .withParcelableArrayList("infoList", infoList)
                        .navigation()
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Releasing here stops playback for rows that scroll off screen. The next convert hides
        // the player again and shows the cover.
        val player = holder.getViewOrNull<CommentDetailVideoPlayer>(R.id.player)
        player?.release()
    }

    /**
     * 进度条更新
     */
    private fun showProgressTime(duration0: TextView?, progress: Long, secProgress: Long, currentPosition: Long, duration: Long) {
        // progress is the percentage played, so 100 minus it is the share left. With progress 40
        // and duration 20000, 60 / 100 * 20000 = 12000 ms, i.e. 12.0 seconds before
        // DecimalUtils.parseInt formats it.
        val mProgress = (100 - progress).toString()
        val total = duration
        //计算剩余时间
        val progressDuration = DecimalUtils.parseDouble(mProgress) / 100 * total
        duration0?.text = "${DecimalUtils.parseInt((progressDuration / 1000).toString())}s"
    }

}
