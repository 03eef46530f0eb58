/*
 * Drives video playback in a list laid out by StaggeredGridLayoutManager, whose items hold a GSY
 * player under R.id.video_player. findVisibleRange merges the per-span first and last visible
 * positions into one adapter range, which both public methods use. autoPlayVisibleVideos clicks
 * the start button of each fully visible player in state 0 or 7. releaseOffscreenVideo releases
 * all videos through GSYVideoManager once the playing video with the given tag has moved outside
 * that range, unless the player is in full screen.
 */
package com.belvitro.obridex.utils

import android.graphics.Rect
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.belvitro.obridex.format.ActivityChecker
import com.thaifintech.obridex.R

class VideoAutoPlayHelper {
    /**
     * 列表中可见的视频数量
     */
    private var visibleCount = 2

    /**
     * 合并两个数组，取出范围最大值
     */
    private fun mergeBounds(startArray: IntArray, endArray: IntArray): IntArray {
        // Example: first positions [4, 3] and last positions [7, 8] give [3, 8]. A span with
        // nothing visible reports -1, which can pull the minimum down to -1.
        val result = IntArray(2)
        var min = startArray[0]
        var max = endArray[0]
        for (i in 1 until startArray.size) {
            if (min > startArray[i]) {
                min = startArray[i]
            }
        }
        for (i in 1 until endArray.size) {
            if (max < endArray[i]) {
                max = endArray[i]
            }
        }
        result[0] = min
        result[1] = max
        return result
    }

    /**
     * 查找当前屏幕可见Item范围
     */
    private fun findVisibleRange(gridLayoutManager: StaggeredGridLayoutManager): IntArray {
        // One slot per span, as the findFirst/findLast methods require.
        val startPositions = IntArray(gridLayoutManager.spanCount)
        val endPositions = IntArray(gridLayoutManager.spanCount)
        // 获取可见的第一个view
        gridLayoutManager.findFirstVisibleItemPositions(startPositions)
        // 获取可见的最后一个view
        gridLayoutManager.findLastVisibleItemPositions(endPositions)
        return mergeBounds(startPositions, endPositions)
    }

    /**
     * 视频可见区域比例
     */
    private fun getVisibleFraction(gsyVideoPlayer: View?): Float {
        if (gsyVideoPlayer == null) {
            return 0f
        }
        val height = gsyVideoPlayer.height
        val rect = Rect()
        // getLocalVisibleRect returns false when no part of the view is on screen.
        val visible = gsyVideoPlayer.getLocalVisibleRect(rect)
        if (!visible) {
            return 0f
        }
        // Both operands are Int, so the division yields 1 only when the whole height is visible
        // and 0 when any part is clipped.
        return ((rect.bottom - rect.top) / height).toFloat()
    }

    /**
     * 自动播放可见的视频
     */
    fun autoPlayVisibleVideos(
        fragmentActivity: FragmentActivity,
        gridLayoutManager: StaggeredGridLayoutManager?,
    ) {
        // Does nothing unless ActivityChecker.isActive accepts the activity.
        if (!ActivityChecker.isActive(fragmentActivity)) {
            return
        }
        // Checks the adapter positions in the current visible range.
        val range = gridLayoutManager?.let { findVisibleRange(it) } ?: return
        for (position in range[0]..range[1]) { // 在显示的范围内轮询
            // Positions without an attached view, such as -1 from an empty span, are skipped.
            val itemView = gridLayoutManager?.findViewByPosition(position) ?: continue
            val videoPlayer = itemView.findViewById<View>(R.id.video_player) as? StandardGSYVideoPlayer
            val visibleFraction = getVisibleFraction(videoPlayer)
            // Only a fully visible player in state 0 or 7 is started, so one already running is
            // not restarted.
            if (visibleFraction == 1f && (videoPlayer?.currentState == 0
                        || videoPlayer?.currentState == 7)
            ) {
                // Clicking the start button runs the player's own start logic.
                videoPlayer?.startButton?.performClick()
            }
        }
    }

    /**
     * 释放不可见的视频
     */
    fun releaseOffscreenVideo(
        fragmentActivity: FragmentActivity,
        gridLayoutManager: StaggeredGridLayoutManager?,
        tag: String,
    ) {
        gridLayoutManager?.let {
            val findFirstVisibleItemPosition = findVisibleRange(it)
            val start = findFirstVisibleItemPosition[0]
            val end = findFirstVisibleItemPosition[1]
            // end - start + 1, e.g. a range 3..6 gives 4.
            visibleCount = end - start + 1
            // A negative playPosition means no video is playing, so nothing is released.
            if (GSYVideoManager.instance().playPosition >= 0) {
                val position = GSYVideoManager.instance().playPosition
                // The tag check limits release to a video started from the list that owns this
                // tag.
                if (GSYVideoManager.instance().playTag == tag && (position < start || position > end)) {
                    // 播放中的视频已滑出可见范围
                    //是否全屏
                    if (GSYVideoManager.isFullState(fragmentActivity)) {
                        // A video in full screen is left playing, even if its list item has
                        // scrolled away.
                        return
                    }
                    // This releases every video GSYVideoManager manages, not only the one that
                    // left the range.
                    GSYVideoManager.releaseAllVideos()
                }
            }
        }
    }
}
