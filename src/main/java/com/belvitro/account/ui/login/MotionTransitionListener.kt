/*
 * Makes a MotionLayout transition repeat. Touch interaction is turned off while the transition
 * runs. 500 ms after each completion, interaction is turned back on, progress is reset to 0 and
 * the transition is played to its end again, which restarts the cycle.
 */
package com.belvitro.account.ui.login

import androidx.constraintlayout.motion.widget.MotionLayout

internal class MotionTransitionListener: MotionLayout.TransitionListener {
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        motionLayout?.setInteractionEnabled(false)
    }

    override fun onTransitionChange(
        motionLayout: MotionLayout?,
        startId: Int,
        endId: Int,
        progress: Float
    ) {
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
        motionLayout?.apply {
            // The 500 ms delay leaves the end state visible before it resets.
            postDelayed({
                resetLayout(this)
            }, 500)
        }
    }

    override fun onTransitionTrigger(
        motionLayout: MotionLayout?,
        triggerId: Int,
        positive: Boolean,
        progress: Float
    ) {
    }

    private fun resetLayout(motionLayout: MotionLayout) {
        motionLayout.apply {
            setInteractionEnabled(true)
            // Jumping back to 0 before `transitionToEnd` makes the whole transition play again
            // rather than stay at its end.
            setProgress(0f)
            transitionToEnd()
        }
    }

}
