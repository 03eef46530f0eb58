/*
 * Spins the whole layout as a prize wheel and shows a currency-prefixed amount filled with a
 * vertical two-color gradient. The attribute-taking constructors inflate the layout and cache the
 * reward image and the two text views. setValue fills and shades those texts, and startLottery
 * runs one rotation animation and then calls back. The cancelled flag is shared by startLottery,
 * cancelLottery and the end listener, so a spin that is stopped or replaced never fires its
 * callback.
 */
package com.belvitro.obridex.weight.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.ViewInflater
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.CubicBezierInterpolator
import com.obridex.baselib.utils.TextStyleHelper

//抽奖转盘 view
class CashLotteryView : ConstraintLayout {
    /**
     * Stays null when the view is built through the one-argument constructor,
     * since it does not inflate the layout.
     */
    var rewardIv: ImageView? = null
        private set
    private var unitView: TextView? = null
    private var valueView: TextView? = null

    private var rotateAnimator: ObjectAnimator? = null
    private var cancelled = false

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(attrs)
    }

    /**
     * Children are found through the container returned by the inflater; if it returns null, all
     * three references stay null and later calls skip them through safe calls.
     */
    private fun initViews(attrs: AttributeSet?) {
        val container =
            ViewInflater.inflate(context, R.layout.custom_cash_lottery_layout, this)
        rewardIv = container?.findViewById(R.id.iv_reward)
        unitView = container?.findViewById(R.id.tv_unit)
        valueView = container?.findViewById(R.id.tv_value)
        TextStyleHelper.setBold(unitView, true)
        TextStyleHelper.setBold(valueView, true)
    }

    /**
     * The flag is set before cancel() because the animator reports an end right after a cancel,
     * and the listener must see the flag already set.
     */
    fun cancelLottery() {
        cancelled = true
        rotateAnimator?.cancel()
        clearAnimation()
    }

    fun setValue(data: String?) {
        unitView?.text = context.getString(R.string.currency)
        valueView?.text = data
        //设置字串颜色渐变
        unitView?.run {
            val fontMetricsInt = paint.fontMetricsInt
            // Font metrics give a negative top and a positive bottom. For example, top -30 and
            // bottom 8 give -(8 - 30) = 22, so the gradient spans 22 px down from the origin and
            // CLAMP holds the last color beyond that.
            val bottomTop = (-(fontMetricsInt.bottom + fontMetricsInt.top)).toFloat()
            val txtShader = LinearGradient(
                0f, 0f,
                0f, bottomTop,
                intArrayOf(
                    ColorUtils.parseColorSafe("#FFFFFF"),
                    ColorUtils.parseColorSafe("#FFEEAD")
                ),
                floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
            )
            paint.shader = txtShader
            invalidate()
        }
        valueView?.run {
            val fontMetricsInt = paint.fontMetricsInt
            val bottomTop = (-(fontMetricsInt.bottom + fontMetricsInt.top)).toFloat()
            val txtShader = LinearGradient(
                0f, 0f,
                0f, bottomTop,
                intArrayOf(
                    ColorUtils.parseColorSafe("#FFFFFF"),
                    ColorUtils.parseColorSafe("#FFEEAD")
                ),
                floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
            )
            paint.shader = txtShader
            invalidate()
        }

    }

    fun startLottery(action: () -> Unit) {
        // Setting the flag before cancelling stops the previous spin's listener from running its
        // action. It is cleared afterwards so that only the new animator's end counts.
        cancelled = true
        rotateAnimator?.cancel()
        cancelled = false
        // The end angle is fixed at six turns plus 350 degrees (2160 + 350), and each spin starts
        // from 0, so every spin lands in the same final orientation.
        rotateAnimator = ObjectAnimator.ofFloat(
            this,
            "rotation",
            0f,
            2510f
        ).apply {
            interpolator = CubicBezierInterpolator(0.04f, 0.97f, 0f, 0.95f)
        }
        rotateAnimator?.duration = 4000
        rotateAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // This runs after both a natural finish and cancel(), so the shared flag is what tells
            // the two apart.
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    action()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        rotateAnimator?.start()
    }
}
