/*
 * A GSY standard player for comment lists, using its own layout with double tap, drag seeking,
 * volume and brightness gestures turned off. A tap shows the preparing UI, and setUIStatus forces
 * the bottom control bar visible. The listener is called each time a touch on the video surface is
 * released.
 */
package com.belvitro.obridex.weight.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.thaifintech.obridex.R

class CommentsVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) :
            super(context)

    constructor(context: Context, set: AttributeSet) :
            super(context, set)

    private var listener: CommentsFinishListener? = null

    fun setListener(listener: CommentsFinishListener) {
        this.listener = listener
    }
    override fun touchDoubleUp(event: MotionEvent?) {
        // 不需要双击暂停
    }

    override fun getLayoutId(): Int = R.layout.module_video_comments_layout

    override fun onClickUiToggle(e: MotionEvent?) {
        changeUiToPreparingShow()
    }

    override fun isTouchWigetFull(): Boolean {
        return false
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }

    fun setUIStatus() {
        setViewShowState(mBottomContainer, VISIBLE)
    }

    override fun touchSurfaceUp() {
        super.touchSurfaceUp()
        // Fires on every finger-up over the surface, not only at the end of playback, and only
        // after the library has handled the release.
        listener?.onComplete()
    }

    interface CommentsFinishListener {
        fun onComplete()
    }
}
