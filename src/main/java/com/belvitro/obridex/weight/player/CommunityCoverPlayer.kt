/*
 * A GSY player for community covers that, once started through setSeekToPlay, keeps jumping back
 * to a chosen start position. When preparation finishes in that mode, a runnable on a Handler
 * ticks every 50 ms and seeks back to seekTarget after 40 ticks. release stops the loop through
 * resetState. The methods share seekFirst, tickCount, seekTarget, handler and tickRunnable.
 */
package com.belvitro.obridex.weight.player

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.thaifintech.obridex.R

class CommunityCoverPlayer : StandardGSYVideoPlayer{
    private var tickRunnable: CoverTickRunnable? = null
    private var handler : Handler? = null
    private var seekFirst: Boolean = false
    private var tickCount: Int = 0
    private var seekTarget: Long = 0
    constructor(context: Context) :
            super(context)

    constructor(context: Context, set: AttributeSet) :
            super(context, set)

    override fun touchDoubleUp(event: MotionEvent?) {
        // 不需要双击暂停
    }

    override fun getLayoutId(): Int {
        return R.layout.module_video_cover_community_layout
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }

    override fun onPrepared() {
        super.onPrepared()
        // Only setSeekToPlay sets seekFirst, so a plain startPlayLogic never starts the repeat
        // loop.
        if (seekFirst) {
            handler = Handler()
            tickRunnable = CoverTickRunnable()
            handler?.post(tickRunnable!!)
        }
    }

    private fun resetState() {
        seekFirst = false
        tickCount = 0
        val runnable = tickRunnable
        if (runnable != null) {
            // Removing the pending post before the fields are nulled stops the loop, and a run
            // already under way stops rescheduling because it finds the fields null.
            handler?.removeCallbacks(runnable)
            tickRunnable = null
        }

        handler = null
    }

    override fun release() {
        super.release()
        resetState()
    }

    inner class CoverTickRunnable : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            tickCount++
            if (tickCount >= 40) {
                // 每50ms一次，约2秒后回到起始位置重新播放
                restartFrom(seekTarget)
            }
            if (tickRunnable != null && handler != null) {
                handler?.postDelayed(tickRunnable!!, 50)
            }
        }
    }

    fun setSeekToPlay(seekToTime: Long) {
        seekTarget = seekToTime
        setSeekOnStart(seekToTime)
        seekFirst = true
        tickCount = 0
        startPlayLogic()
    }

    fun restartFrom(seekTo: Long) {
        seekTarget = seekTo
        tickCount = 0
        seekTo(seekTarget)
    }

}
