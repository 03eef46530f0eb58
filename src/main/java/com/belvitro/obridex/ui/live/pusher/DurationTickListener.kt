/*
 * Timer callback that keeps the live duration on the bean and on the fragment's time label each
 * tick. While the fragment's task is enabled, it then pushes the live message to the activity.
 * Every fifth total tick it also queries reward records and the live status. When the coin state
 * is 1 or 2, it sends a token message and a helper notice through the pusher activity.
 */
package com.belvitro.obridex.ui.live.pusher

import com.belvitro.obridex.bean.LiveSimpleBean
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.utils.ContentFormatter
import com.belvitro.obridex.utils.DateTimeUtils

class DurationTickListener(
    private val bean: LiveSimpleBean,
    private val fragment: LivePusherFragment
) : ProgressCallback {
    override fun onProgress(taskId: String, progress: Long, totalProgress: Long) {
        // The duration is progress plus totalProgress; for example, 100 and 30 give 130, which
        // formatHms then renders.
        bean.liveDuration = progress + totalProgress
        LivePusherFragment.getTimeView(fragment)?.text = DateTimeUtils.formatHms(bean.liveDuration)

        // The time label is updated even when the task is disabled; only the work below is
        // skipped.
        if (!LivePusherFragment.isTaskEnabled(fragment)) {
            return
        }

        LivePusherFragment.notifyActivityMsg(fragment)

        // Every fifth tick the coin message and the live status are refreshed
        if (totalProgress % 5 == 0L) {
            // Reward records are queried only for coin state 2, the value TcoinCountdownListener
            // sets when its countdown runs out.
            if (LivePusherFragment.getLiveMsg(fragment)?.tcoinBean?.coinCount == 2) {
                val content = LivePusherFragment.getLiveMsg(fragment)?.tcoinBean?.name
                fragment.queryRewardRecord(content)
            }

            fragment.queryLiveActive(LivePusherFragment.getLiveMsg(fragment)?.streamId)
        }

        val activity = fragment.activity
        if (activity is LivePusherActivity) {
            if (LivePusherFragment.getLiveMsg(fragment)?.tcoinBean?.coinCount == 1 || LivePusherFragment.getLiveMsg(
                    fragment
                )?.tcoinBean?.coinCount == 2
            ) {
                val token = LivePusherFragment.getLiveMsg(fragment)?.tcoinBean?.name

                val activity2: LiveTxPusherActivity = activity
                // The message is "1_" followed by the coin name, which becomes "1_null" when the
                // name is null.
                activity2.sendMessage2("1_$token")
                val content = LivePusherFragment.getLiveMsg(fragment)?.tcoinBean?.name
                // Helper message type 20 carries the coin name; a null name becomes the text
                // "null" through toString.
                fragment.notifyActivity(ContentFormatter.buildHelperMessage(20, content.toString()))
            }
        }
    }
}
