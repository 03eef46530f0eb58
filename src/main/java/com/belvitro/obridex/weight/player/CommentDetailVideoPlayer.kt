/*
 * A GSY standard player for a comment detail screen, using its own layout with double tap, drag
 * seeking, volume and brightness gestures disabled. A single tap switches to the preparing UI. The
 * listener set through setListener is told when playback finishes on its own.
 */
package com.belvitro.obridex.weight.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.thaifintech.obridex.R

class CommentDetailVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) :
            super(context)

    constructor(context: Context, set: AttributeSet) :
            super(context, set)

    private var listener: CommentFinishListener? = null

    fun setListener(listener: CommentFinishListener) {
        this.listener = listener
    }

    override fun touchDoubleUp(event: MotionEvent?) {
        // 不需要双击暂停
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        // Runs after the library's own completion handling; nothing is called if no listener was
        // set.
        listener?.onComplete()
    }

    override fun getLayoutId(): Int = R.layout.module_video_comment_detail_layout

    override fun onClickUiToggle(e: MotionEvent?) = changeUiToPreparingShow()

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }

    override fun isTouchWigetFull(): Boolean {
        return false
    }



    interface CommentFinishListener {
        fun onComplete()
    }



}
