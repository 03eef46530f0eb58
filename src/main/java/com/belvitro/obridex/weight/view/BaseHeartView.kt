/*
 * Floats heart images up a RelativeLayout: each heart is a new ImageView added at the bottom,
 * faded and scaled in, moved along a random cubic Bezier curve to the top edge, faded out and then
 * removed. Subclasses supply the drawable pool through getDrawableResList, and each heart picks
 * one at random. A burst is driven by a Handler: startBurst stores a counter, and each delayed
 * tick spends one heart and posts the next until the counter reaches zero, while emitHeart fires a
 * single heart outside that counter. The curve uses the size cached by onMeasure and the image
 * size read in init.
 */
package com.belvitro.obridex.weight.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.thaifintech.obridex.R
import kotlin.random.Random

abstract class BaseHeartView @JvmOverloads constructor(
    private var context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var measuredWidth = 0
    private var measuredHeight = 0
    /**
     * Intrinsic size of ic_player_1, set in init; the start and end points of the curve use it, so
     * every drawable in the pool is placed as if it had this size.
     */
    private var imageHeight: Int? = 0
    private var imageWidth: Int? = 0
    /**
     * Hearts still to emit in the current burst; handleTick decrements it once per tick.
     */
    private var remainingHearts = 0
    private val random = Random.Default
    private lateinit var handler: Handler



    /**
     * Must return a non-empty array, because spawnHeart draws an index with Random.nextInt(size).
     */
    abstract fun getDrawableResList(): Array<Int>
    /**
     * The first heart appears after one 200 ms delay, not at once; count 3 gives hearts near 200,
     * 400 and 600 ms, and the tick at 800 ms finds zero and stops. A call during a running burst
     * resets the counter and posts another tick, so two tick chains then share one counter.
     */
    fun startBurst(count: Int) {
        remainingHearts = count
        scheduleNextTick()
    }

    /**
     * 单个心型的动画效果
     */
    private fun spawnHeart() {
        val context = context  ?: return
        val heartView = ImageView(context)
        heartView.setImageResource(getDrawableResList()[random.nextInt(getDrawableResList().size)])
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // These rules only place the view before the first frame; the path animator then sets x
        // and y on every update.
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(CENTER_HORIZONTAL)
        heartView.layoutParams = layoutParams // 添加到layout中
        addView(heartView)
        //根据heartView生成一个组合动画
        val set = buildHeartAnimation(heartView)
        // Removal waits for the whole set, about 1300 ms, so each ImageView lives for exactly one
        // animation.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束后把心型从容器中移除
                removeView(heartView)
            }
        })
        set.start()
    }

    /**
     * 构建一个AnimatorSet组合动画.300毫秒透明度和缩放从0.3到1.这个时候正好是一个心型，为了使心型有跳动感持续500毫秒的显示,然后缩放到1.3,同时透明度到透明。
     */
    private fun buildHeartAnimation(heartView: ImageView): AnimatorSet {
        // Timeline: 0–300 ms fade and scale in; at 300 ms the 1000 ms path starts together with
        // the 500 ms hold; when the hold ends at 800 ms, the scale to 1.3 (500 ms) and the 450 ms
        // fade-out start, so the set ends at 1300 ms.
        val set = AnimatorSet()
        // 与贝塞尔曲线动画之前执行的组合动画：alpha+scale
        val together = AnimatorSet()
        // 整个动画的前300毫秒，一个放大,透明的效果0.3->1(透明->不透明)。
        val alphaIn = ObjectAnimator.ofFloat(heartView, "alpha", 0.3f, 1f)

        val scaleXIn = ObjectAnimator.ofFloat(heartView, "scaleX", 0.3f, 1f)
        val scaleYIn = ObjectAnimator.ofFloat(heartView, "scaleY", 0.3f, 1f)
        together.duration = 300
        together.playTogether(alphaIn, scaleXIn, scaleYIn)
        // 接着持续透明度1的显示效果
        val alphaNo = ObjectAnimator.ofFloat(heartView, "alpha", 1f, 1f)
        alphaNo.duration = 500

        // 缩放到1.3
        val scaleXBigger = ObjectAnimator.ofFloat(heartView, "scaleX", 1f, 1.3f)
        scaleXBigger.duration = 500
        val scaleYBigger = ObjectAnimator.ofFloat(heartView, "scaleY", 1f, 1.3f)
        scaleYBigger.duration = 500

        // 接着放大和透明
        val alphaOut = ObjectAnimator.ofFloat(heartView, "alpha", 1f, 0f)
        alphaOut.duration = 450

        // 和贝塞尔曲线动画一起的组合动画：先保持不透明500毫秒，然后放大并透明度1->0。
        val alphaForever = AnimatorSet()
        alphaForever.play(createPathAnimator(heartView)).with(alphaNo)
        // Each before() is relative to alphaNo, so both scale animators and alphaOut start
        // together when it ends, not one after another.
        alphaForever.play(alphaNo).before(scaleXBigger).before(scaleYBigger).before(
            alphaOut
        )
        set.playSequentially(together, alphaForever)
        return set
    }

    /**
     * 贝塞尔曲线路径动画
     */
    private fun createPathAnimator(heartView: ImageView): ValueAnimator {
        // 开始点：x:中心点-imageWidth/2，y:bg的底部-图片的高度
        val start = PointF(((measuredWidth - imageWidth!!) / 2).toFloat(), (measuredHeight - imageHeight!!).toFloat())
        // 随机移动的控制点路径1
        val control1 = PointF(random.nextInt(measuredWidth).toFloat(), random.nextInt(measuredHeight / 2).toFloat())
        // 随机移动的控制点路径2
        val control2 = PointF(random.nextInt(measuredWidth).toFloat(), random.nextInt(measuredHeight / 2).toFloat() + measuredHeight / 2)

        // 结束点：x:随机位置(不超出右边界)，y:顶部，0
        val end = PointF(random.nextInt(measuredWidth - imageWidth!!).toFloat(), 0f)

        // 两个控制点由估值器持有，起点和终点作为动画的值传入
        val pathAnimator = ObjectAnimator.ofObject(BezierEvaluator(control1, control2), start, end)
        // Example with a 300×600 view and a 60×60 image: start is (120, 540), control1 lies in the
        // top half with y 0–299, control2 in the bottom half with y 300–599, and end x is drawn
        // from 0–239 at y 0. Random.nextInt needs a positive bound, so the view must be measured
        // wider than the image and at least 2 px tall before a heart is spawned.
        pathAnimator.addUpdateListener { updateHeartPosition(heartView, it) }
        // With a linear interpolator the curve parameter t equals the elapsed fraction of the 1000
        // ms.
        pathAnimator.interpolator = LinearInterpolator()
        pathAnimator.duration = 1000
        return pathAnimator
    }

    /**
     * Emits one heart at once without touching the burst counter or the handler.
     */
    fun emitHeart() {
        spawnHeart()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 测量出控件的最大宽度。
        measuredWidth = getMeasuredWidth()
        measuredHeight = getMeasuredHeight()
    }

    private fun scheduleNextTick() {
        // 延迟200毫秒再发射下一个心型
        handler.sendEmptyMessageDelayed(0, 200)
    }

    private fun cancelTicks() {
        // Scheduling and cancelling both use what value 0, so this drops any pending tick.
        handler.removeMessages(0)
    }

    companion object {
        /**
         * Companion code may read the private remainingHearts and call the private methods of the
         * view passed in.
         */
        private fun updateHeartPosition(heartView: ImageView, animator: ValueAnimator) {
            val value = animator.animatedValue as PointF
            heartView.x = value.x
            heartView.y = value.y
        }

        private fun handleTick(view: BaseHeartView, msg: Message): Boolean {
            if (view.remainingHearts > 0) {
                view.remainingHearts--
                view.spawnHeart()
                view.scheduleNextTick()
            } else {
                view.cancelTicks()
            }
            // Returning false lets the Handler's own handleMessage run as well, which is not
            // overridden here.
            return false
        }
    }

    init {
        // Handler(Callback) binds to the looper of the constructing thread, so the view must be
        // created on a looper thread such as the UI thread.
        handler = Handler { handleTick(this, it) }
        this.context?.let {
            val imageView = ContextCompat.getDrawable(
                it, R.drawable.ic_player_1)
            // Intrinsic sizes are in pixels for the current density; both stay 0 when no context
            // was given.
            imageWidth = imageView?.intrinsicWidth
            imageHeight = imageView?.intrinsicHeight
        }
    }
    /**
     * Cubic Bezier evaluator: the animator supplies start and end, and the two control points stay
     * fixed for one heart.
     */
    inner class BezierEvaluator : TypeEvaluator<PointF> {

        private val controlPoint1: PointF
        private val controlPoint2: PointF

        constructor(controlPoint1: PointF, controlPoint2: PointF) {
            this.controlPoint1 = controlPoint1
            this.controlPoint2 = controlPoint2
        }


        override fun evaluate(t: Float, startValue: PointF?, endValue: PointF?): PointF {
            val point = PointF()
            startValue?.let {
                endValue?.let {
                    // B(t) = (1−t)³·start + 3t(1−t)²·c1 + 3t²(1−t)·c2 + t³·end, applied to each
                    // axis; t=0 gives start and t=1 gives end, and at t=0.5 the weights are 0.125,
                    // 0.375, 0.375 and 0.125.
                    point.x = (startValue.x * (1 - t) * (1 - t) * (1 - t)
                            + 3 * controlPoint1.x * t * (1 - t) * (1 - t)
                            + 3 * controlPoint2.x * t * t * (1 - t)
                            + endValue
                            .x * t * t * t)
                }
            }

            startValue?.let {
                endValue?.let {
                    point.y = (startValue.y * (1 - t) * (1 - t) * (1 - t)
                            + 3 * controlPoint1.y * t * (1 - t) * (1 - t)
                            + 3 * controlPoint2.y * t * t * (1 - t)
                            + endValue
                            .y * t * t * t)
                }
            }

            // If either endpoint is null the point stays at (0, 0).
            return point
        }
    }
}
