/*
 * Shows up to three face-motion steps, each as a ripple view paired with a label, and switches
 * each step between waiting, in progress and done. The step list starts as a default and is
 * replaced in onAttach by a non-empty "motion_steps" argument list, so labels filled in initData
 * reflect whichever list is current. loadData puts every shown step back to waiting, and callers
 * then drive progress through setStepState with a step index and a state code.
 */
package com.belvitro.common.ui

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.belvitro.auth.weight.view.WaterRippleView
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * 活体侦测多种动作的提示界面
 */
class MotionStepsFragment : BaseFragment() {

    /**
     * Default step keys; step index i maps to the i-th entry, and any entry past index 2 has no
     * view to show it.
     */
    private var motionSteps = arrayListOf<String>("blink", "month", "pos_yaw")

    private var rippleFirst: WaterRippleView? = null
    private var rippleSecond: WaterRippleView? = null
    private var rippleThird: WaterRippleView? = null

    private var labelFirst: TextView? = null
    private var labelSecond: TextView? = null
    private var labelThird: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_motion_steps
    }

    override fun initViews(rootView: View) {
        rippleFirst = rootView.findViewById(R.id.wrv_first)
        rippleSecond = rootView.findViewById(R.id.wrv_second)
        rippleThird = rootView.findViewById(R.id.wrv_third)
        labelFirst = rootView.findViewById(R.id.tv_first)
        labelSecond = rootView.findViewById(R.id.tv_second)
        labelThird = rootView.findViewById(R.id.tv_third)
    }

    override fun initData(rootView: View) {
        // Only indexes 0 to 2 set a label; with a two-entry list the third label keeps its layout
        // text. The labels come from initViews, so if they were still null the safe calls would
        // write nothing.
        for ((index, motionAction) in motionSteps.withIndex()) {
            when (index) {
                0 -> labelFirst?.text = getMotionTag(motionAction)
                1 -> labelSecond?.text = getMotionTag(motionAction)
                2 -> labelThird?.text = getMotionTag(motionAction)
            }
        }
    }

    override fun onViewClicked(v: View) {

    }

    override fun initListeners(rootView: View) {

    }

    override fun loadData() {
        resetSteps()
    }

    override fun releaseResources() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val actions = arguments?.getStringArrayList("motion_steps")
        // A missing or empty argument list keeps the default steps, so the fragment never works
        // with zero steps.
        if (actions != null && actions.isNotEmpty()) {
            motionSteps = actions
        }
    }

    /**
     * Always loops three times, but setStepState returns early for indexes beyond the list size,
     * so a shorter list leaves the extra views as they are.
     */
    fun resetSteps() {
        for (index in 0 until 3) {
            setStepState(index, 0)
        }
    }

    /**
     * @param index 第一个表示活体的第0个动作
     * @param state 0 等待，1 正在进行，2完成
     */
    fun setStepState(index: Int, state: Int) {
        // Guards against indexes past the end of the step list, which would otherwise throw.
        if (index >= motionSteps.size) {
            return
        }
        val action = motionSteps[index]
        getMotionCode(action)
        val currentView = when (index) {
            0 -> rippleFirst
            1 -> rippleSecond
            2 -> rippleThird
            else -> null
        }
        if (currentView == null) {
            return
        }
        // State codes other than 0, 1 and 2 change nothing.
        when (state) {
            2 -> {
                currentView.stopRipple()
                currentView.setCenterIconResource(R.drawable.ic_auth_motion_done)
            }
            1 -> {
                // The in-progress look is set before startRipple so the ripple starts with this
                // ratio, speed and stroke width.
                currentView.setCenterImageRatio(0.93333334f)
                currentView.setRippleSpeed(17)
                // The stroke width is 8dp converted with the application context's display
                // metrics.
                currentView.setRippleStrokeWidth(dpToPx(ObridexApp.app, 8f))
                currentView.setCenterIconResource(R.drawable.ic_auth_motion_ing)
                currentView.startRipple()
            }
            0 -> {
                currentView.setCenterIconResource(R.drawable.ic_auth_motion_wait)
                currentView.stopRipple()
            }
        }
    }

    /**
     * Truncates rather than rounds, e.g. 8dp at density 2.75 gives 22.0 and so 22, and at density
     * 1.3 gives 10.4 and so 10.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    /**
     * Unknown step keys map to an empty string.
     */
    private fun getMotionCode(motionAction: String): String {
        return when (motionAction) {
            "blink" -> "bli"
            "pos_yaw" -> "sha"
            "month" -> "oym"
            else -> ""
        }
    }

    /**
     * Each known key reads its text through getLanguageString with a resource id and a language
     * key, and an unknown key gives an empty label.
     */
    private fun getMotionTag(motionAction: String): String {
        return when (motionAction) {
            "blink" -> getLanguageString(R.string.motion_blink_tag, "identity_FaceMotion_BlinkTag")
            "pos_yaw" -> getLanguageString(R.string.motion_yaw_tag, "identity_FaceMotion_YawTag")
            "month" -> getLanguageString(R.string.motion_mouth_tag, "identity_FaceMotion_MouthTag")
            else -> ""
        }
    }
}
