/*
 * Ends the big-image viewer when the video player reports its finish callback.
 */
package com.belvitro.obridex.ui.products

import com.belvitro.obridex.weight.player.CommentsVideoPlayer

class VideoCloseListener(private val activity: ShowBigImageActivity) : CommentsVideoPlayer.CommentsFinishListener {
    override fun onComplete() {
        activity.finish()
    }
}
