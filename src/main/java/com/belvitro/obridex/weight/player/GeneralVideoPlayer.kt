/*
 * A GSY player for general video with its own layout and start-button icons, where double tap and
 * the drag gestures for seeking, volume and brightness are turned off. loadThumb stores the cover
 * URL and loads a resized image into thumbImage. Going full screen reloads that URL into the new
 * full-screen player so that the cover carries over.
 */
package com.belvitro.obridex.weight.player

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) :
            super(context)

    constructor(context: Context, set: AttributeSet) :
            super(context, set)

    private var thumbImage: ImageView? = null
    private var imageUrl: String? = null

    override fun getLayoutId(): Int = R.layout.module_general_video_player_layout

    override fun init(context: Context?) {
        super.init(context)
        thumbImage = findViewById(R.id.thumbImage)
        mThumbImageViewLayout?.apply {
            // The thumbnail layout is made visible only for the three listed state codes; in any
            // other state its visibility is left as the library set it.
            if (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7) {
                visibility = View.VISIBLE
            }
        }
    }


    override fun touchDoubleUp(event: MotionEvent?) {
        // 不需要双击暂停
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }

    fun loadThumb(url: String?) {
        imageUrl = url
        context?.apply {
            // The URL goes through ImageLoader.resolveImageUrl with a suffix asking for width
            // 1080, webp format and quality 80. A null context skips the load, but imageUrl is
            // still kept for full screen.
            ImageLoader.loadUrl(
                this,
                ImageLoader.resolveImageUrl(url, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                thumbImage,
                0
            )
        }
    }

    override fun startWindowFullscreen(
        context: Context?,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        val player = super.startWindowFullscreen(context, actionBar, statusBar)
        // The full-screen player is a separate view, so its thumbnail is loaded again from the
        // saved URL; a null or empty URL skips this.
        if (player is GeneralVideoPlayer && !TextUtils.isEmpty(imageUrl)) {
            player.loadThumb(imageUrl)
        }
        return player
    }

    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            when (mCurrentState) {
                GSYVideoView.CURRENT_STATE_PLAYING -> {
                    imageView.setImageResource(R.drawable.ic_stop_play)
                }
                GSYVideoView.CURRENT_STATE_ERROR -> {
                    imageView.setImageResource(R.drawable.pic_play)
                }
                else -> {
                    imageView.setImageResource(R.drawable.pic_play)
                }
            }
        }
    }

}
