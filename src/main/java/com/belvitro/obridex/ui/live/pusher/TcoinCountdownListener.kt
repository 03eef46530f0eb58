/*
 * Timer callback for a coin countdown. Each tick it computes the remaining time as progress minus
 * totalProgress, stores it as the expire time, shows it as minutes and seconds and forwards it to
 * any stats dialog. When the remaining time reaches zero or less, it resets the expire time to 0,
 * sets the coin state to 2 and shows the grab-coin status. It then dismisses the stats dialog and
 * reopens the coin panel only if that dialog was showing.
 */
package com.belvitro.obridex.ui.live.pusher

import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.model.LiveTcoinBean
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R

class TcoinCountdownListener(
    private val tcoin: LiveTcoinBean,
    private val fragment: LivePusherFragment
) : ProgressCallback {
    override fun onProgress(taskId: String, progress: Long, totalProgress: Long) {
        // For example, progress 300 and totalProgress 120 leave 180.
        val countDown = progress - totalProgress
        tcoin.setExpireTime(countDown)
        LivePusherFragment.getTcoinTextView(fragment)?.text = DateTimeUtils.formatMinutesSeconds(countDown)
        if (LivePusherFragment.getStatsDialog(fragment) != null) {
            LivePusherFragment.getStatsDialog(fragment)?.updateCountdown(countDown)
        }
        if (countDown <= 0L) {
            // A negative remaining time is replaced by 0.
            tcoin.setExpireTime(0L)
            tcoin.coinCount = 2
            LivePusherFragment.getTcoinTextView(fragment)?.text = fragment.getLanguageString(R.string.live_pusher_tcoin_status_start, "liveBroadcast_coinStatus_grabCoin")
            if (LivePusherFragment.getStatsDialog(fragment) != null) {
                // isShowing is read before dismiss, since the panel should reopen only if the
                // dialog was visible at that moment.
                val isShowing = LivePusherFragment.getStatsDialog(fragment)!!.isShowing
                LivePusherFragment.getStatsDialog(fragment)?.dismiss()
                if (isShowing) { LivePusherFragment.openTcoinPanel(fragment) }
            }
        }
    }
}
