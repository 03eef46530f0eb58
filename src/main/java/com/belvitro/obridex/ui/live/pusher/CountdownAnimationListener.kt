/*
 * Runs the countdown before a broadcast by replaying one AnimationSet on the fragment's count
 * view. Each time the animation ends, the listener advances the shared counter and then either
 * replays the animation or lowers the shown number. Once the counter reaches 9, it hides the count
 * view. At that point it also starts the live and shows a toast, but only if the host is a
 * LivePusherActivity that is not finishing and startPushing returns true.
 */
package com.belvitro.obridex.ui.live.pusher

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import com.thaifintech.obridex.R
import kotlin.jvm.internal.Ref

class CountdownAnimationListener(
    private val counter: Ref.IntRef,
    private val fragment: LivePusherFragment,
    private val animationSet: AnimationSet,
    private val countdown: Ref.IntRef
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        counter.element += 1
        val count = counter.element
        // If the counter starts at 0, ends 1, 3, 5 and 7 each lower the countdown by one and ends
        // 2, 4, 6 and 8 only replay. The end that makes it 9 takes the else branch.
        if (count < 9) {
            // Odd steps lower the shown number, even steps only replay the animation
            if (count % 2 == 0) {
                LivePusherFragment.getCountView(fragment)?.startAnimation(animationSet)
            } else {
                countdown.element--
                LivePusherFragment.getCountView(fragment)?.text = countdown.element.toString()
                LivePusherFragment.getCountView(fragment)?.startAnimation(animationSet)
            }
        } else {
            val activity = fragment.activity
            if (activity is LivePusherActivity) {
                // startPushing is evaluated only when the activity is not finishing, and the live
                // starts only if it returns true.
                if (!activity.isFinishing && activity.startPushing()) {
                    LivePusherFragment.startLiveFromOutside(fragment)
                    fragment.showToastIfActive(fragment.getLanguageString(R.string.live_pusher_live_ing, "liveBroadcast_pendingReview_startTips"))
                }
            }
            // The count view is hidden whether or not pushing started.
            LivePusherFragment.getCountView(fragment)?.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
