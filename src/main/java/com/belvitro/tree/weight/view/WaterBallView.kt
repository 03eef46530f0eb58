/*
 * Shows up to five floating drops built from a list of LabelModel items, each placed in one of
 * five fixed slots given as fractions of the view's size. A shared Handler calls setOffSet every
 * 12 ms to bob each active drop up and down, and stops when loop is true. Tapping a drop, or
 * popFirstWater, adds its hint to score, notifies the listener and flies it to destroyPoint while
 * it shrinks and fades. When a flight ends, its slot is freed and the next unshown item is
 * inserted 300 ms later. setWaters must run after onSizeChanged, because placement and flight
 * timing use the measured size.
 */
package com.belvitro.tree.weight.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import app.dialog.model.LabelModel
import java.util.Random
import kotlin.math.abs
import kotlin.math.sqrt

class WaterBallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {


    private interface OnStopListener {
        fun onWaterStopped(data: LabelModel)
    }

    private var onStopListener: OnStopListener? = null

    /**
     * Pixels per frame for bobbing; one is picked at random per drop, so drops move at different
     * rates.
     */
    private val speeds: List<Float> = listOf(0.5F, 0.3F, 0.2F, 0.1F)
    private val xRatios: ArrayList<Float> = ArrayList()
    private val yRatios: ArrayList<Float> = ArrayList()
    private val random = Random()
    private var viewWidth = 0
    private var viewHeight = 0

    private var loop = false
    private var destroyPoint: Point? = null
    /**
     * Counts drops created plus those already scheduled, so it doubles as the index of the next
     * unshown item in waters.
     */
    private var currentWaterId = 0

    /**
     * Only drops in this list are bobbed or counted; a popped drop leaves it at once, though it
     * stays a child until its flight ends.
     */
    private val activeViews = mutableListOf<View>()
    private var clickEnable = true
    private var score = 0
    private var diagonalVal = 0F//控件对角线距离
    private var layoutId = R.layout.custom_view_water_ball_view_layout
    private val inflater = LayoutInflater.from(context)

    private val spareFloatsE = mutableListOf<Float>()
    private val spareFloatsF = mutableListOf<Float>()


    init {
        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.WaterBallView)
            // 索引 1：水滴布局；索引 0：是否可点击
            layoutId = attributes.getResourceId(1, layoutId)
            clickEnable = attributes.getBoolean(0, true)
            attributes.recycle()
        }
    }

    private fun insertWater(rpm: LabelModel) {
        createWaterView(rpm)
        setViewsSpd()
    }

    /**
     * Starts invisible at zero scale and grows to full size over 500 ms, so new drops pop in
     * rather than appear.
     */
    private fun addViewAnimated(view: View) {
        addView(view)
        view.alpha = 0F
        view.scaleX = 0F
        view.scaleY = 0F
        view.animate().alpha(1F).scaleX(1F).scaleY(1F).setDuration(500).start()
    }

    private fun createWaterView(data: LabelModel) {
        val water = inflater.inflate(layoutId, this, false)
        val waterView = water.findViewById<TextView>(R.id.tv_water)
        val nameView = water.findViewById<TextView>(R.id.tv_name)
        water.tag = data
        waterView?.text = data.hint.toString()
        nameView?.text = data.subtitle

        water.setOnClickListener { popWater(it) }

        // Random start direction, so drops do not all bob in step.
        water.setTag(R.string.isUp, random.nextBoolean())
        setChildViewLocation(water)
        activeViews.add(water)
        addViewAnimated(water)
        currentWaterId++
    }

    /**
     * Stops creating once five drops are active; later items wait until flights end and
     * animateToDestroy pulls them in by index.
     */
    private fun addInitialWaters(ds: List<LabelModel>) {
        for (rpm in ds) {
            if (activeViews.size < 5) {
                createWaterView(rpm)
            }
        }
    }

    /**
     * Moves the drop in a straight line from its current x and y to destroyPoint while scale and
     * alpha fall from 1 to 0; returns before animating if the size is not yet known.
     */
    private fun animateToDestroy(view: View) {
        val firstX = view.x
        val firstY = view.y
        val end = destroyPoint ?: return
        val distance = distance(Point(firstX.toInt(), firstY.toInt()), end)
        val animator = ValueAnimator.ofFloat(0f, 300f).apply {
            // Duration scales with distance, so one full diagonal takes 1000 ms: on a 1080x1920
            // view the diagonal is about 2203, so a 1101 px flight lasts about 500 ms.
            duration = (1000 / diagonalVal * distance).toLong()
            val listener = ValueAnimator.AnimatorUpdateListener {
                // Once stopAnimation or reset sets loop, frames are skipped and the drop stays
                // where it is.
                if (loop) {
                    return@AnimatorUpdateListener
                }
                val value = it.animatedValue as Float
                val updateX = firstX + (value / 300f) * (end.x - firstX)
                val updateY = firstY + (value / 300f) * (end.y - firstY)
                setViewProperty(view, 1f - value / 300f, updateY, updateX)
            }
            addUpdateListener(listener)
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    val position = view.getTag(R.string.position)
                    (position as? Int)?.let {
                        spareViews.add(position)
                    }
                    this@WaterBallView.removeView(view)
                    // currentWaterId counts every drop created or scheduled so far, so it is also
                    // the index of the next unshown item; past the end of the list nothing more is added.
                    val firstOrNull = waters?.getOrNull(currentWaterId)
                    firstOrNull?.let {
                        // Reserved now so another flight ending within the delay takes the next item.
                        currentWaterId++
                        this@WaterBallView.postDelayed({
                            currentWaterId--
                            insertWater(it)
                        }, 300L)
                    }
                }
            })
        }
        animator.start()
    }

    private fun distance(start: Point, end: Point): Float {
        val dx = abs(end.x - start.x).toFloat()
        // Only dy is widened to Double, which makes the sum a Double for sqrt.
        val dy = abs(end.y - start.y).toFloat().toDouble()
        return sqrt(dx * dx + dy * dy).toFloat()
    }

    /**
     * Does nothing when clicks are disabled by the attribute or ClickUtil reports a repeat tap on
     * the same view.
     */
    private fun popWater(it: View) {
        if (clickEnable && !ClickUtil.instance.isRepeatClick(it)) {
            activeViews.remove(it)
            val data = it.tag
            if (data is LabelModel) {
                score += DecimalUtils.parseInt(data.hint)
                onStopListener?.onWaterStopped(data)
            }
            // Records the y at the moment of the pop; setOffSet no longer touches the drop because
            // it is out of activeViews.
            it.setTag(R.string.original_y, it.y)
            animateToDestroy(it)
        }
    }

    /**
     * With no free slot it returns early, so the drop keeps its default position and gets no
     * position tag, and its flight will return no slot.
     */
    private fun setChildViewLocation(view: View) {
        if (spareViews.size == 0) return
        // The first drop on an empty view with at least four free slots goes to slot 3; every
        // other drop takes a random free slot.
        val position = if (activeViews.size == 0 && spareViews.size >= 4) 3 else spareViews[random.nextInt(spareViews.size)]
        view.x = viewWidth * xRatios[position]
        view.y = viewHeight * yRatios[position]
        // Removes the slot number as an element, not as an index, so the slot cannot be chosen
        // again until its drop is destroyed.
        spareViews.remove(position)
        view.setTag(R.string.original_y, view.y)
        view.setTag(R.string.position, position)
    }

    /**
     * 当前屏能随机到的位置
     */
    private val spareViews: ArrayList<Int> = ArrayList()
    private fun setCurrentCanChoseRandoms() {
        xRatios.addAll(DEFAULT_X_RATIOS)
        yRatios.addAll(DEFAULT_Y_RATIOS)
        spareViews.addAll(SLOT_INDICES)
    }

    private var waters: List<LabelModel>? = null
    /**
     * reset runs first so old drops, slots and pending frames are cleared before the new list
     * fills the slots again.
     */
    private fun setData(rpms: List<LabelModel>) {
        waters = rpms
        reset()
        loop = false
        setCurrentCanChoseRandoms()
        // 先加5个
        addInitialWaters(rpms)
        setViewsSpd()
        // Starts the 12 ms frame loop once; loop was set back to false above so handleMessage will
        // not bail out.
        scheduleFrame()
    }

    /**
     * Keeps each drop within 6 px of its original_y, reversing direction at either edge. For
     * example, with originalY 100, rising at 0.5 from 94.2 gives 93.7; that is more than 6 above,
     * so it is clamped to 94, gets a new speed and turns downward.
     */
    private fun setOffSet() {
        for (view in activeViews) {
            val spd = view.getTag(R.string.spd) as? Float ?: 0F
            val originalY = view.getTag(R.string.original_y) as? Float ?: 0F
            // Every drop built by createWaterView has this tag, so the cast holds for all active
            // views.
            var y = if ((view.getTag(R.string.isUp) as Boolean))
                view.y - spd
            else
                view.y + spd
            val trackReferenceY = y - originalY
            if (trackReferenceY > 6) {
                y = originalY + 6
                view.setTag(R.string.isUp, true)
            } else if (trackReferenceY < -6) {
                y = originalY - 6
                setSpd(view)
                view.setTag(R.string.isUp, false)
            }
            view.y = y
        }
    }


    private fun setSpd(view: View) {
        view.setTag(R.string.spd, speeds[random.nextInt(speeds.size)])
    }

    private fun setViewProperty(water: View, alpha: Float, toY: Float, toX: Float) {
        water.translationY = toY
        water.translationX = toX
        water.alpha = alpha
        water.scaleY = alpha
        water.scaleX = alpha
    }

    private fun setViewsSpd() {
        for (view in activeViews) {
            setSpd(view)
        }
    }


    /**
     * Setting loop stops both the bobbing loop and updates to flights that are still running.
     */
    private fun stopAnimation() {
        loop = true
        currentHandler.removeCallbacksAndMessages(this)
    }

    private fun reset() {
        currentWaterId = 0
        loop = true
        currentHandlerExecuted = false
        for (view in activeViews) {
            removeView(view)
        }
        activeViews.clear()
        spareFloatsE.clear()
        spareFloatsF.clear()
        yRatios.clear()
        xRatios.clear()
        spareViews.clear()
        // A null token removes every pending message, so no frame from the previous data survives.
        currentHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Guards scheduleFrame so only one frame chain runs at a time; reset clears it.
     */
    private var currentHandlerExecuted = false

    @SuppressLint("HandlerLeak")
    private val currentHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (loop) {
                return
            }
            setOffSet()
            // Reschedules itself, making a frame loop that ends only when loop is true.
            sendEmptyMessageDelayed(1, 12L)
        }
    }

    private fun scheduleFrame() {
        if (!currentHandlerExecuted) {
            currentHandler.sendEmptyMessage(1)
            currentHandlerExecuted = true
        }
    }

    /**
     * Acts as a tap on the oldest active drop; does nothing when none are active.
     */
    fun popFirstWater() {
        activeViews.firstOrNull()?.let {
            popWater(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        diagonalVal = sqrt(w * w + h.toDouble() * h).toFloat()
        // Flights end at the horizontal center, 103 dp above the bottom edge.
        destroyPoint = Point(w / 2, h - DensityUtils.dpToPx(context, 103F))
        viewWidth = w
        viewHeight = h
    }

    /**
     * Null or empty lists are ignored and leave current drops in place; otherwise setData is
     * posted to the view's message queue rather than run inline.
     */
    fun setWaters(ds: List<LabelModel>?) {
        if (!ds.isNullOrEmpty()) {
            post { setData(ds) }
        }
    }

    /**
     * Wraps the lambda in the private listener; it is called once per popped drop whose tag is a
     * LabelModel.
     */
    fun setOnStopAnimateListener(action: (LabelModel) -> Unit) {
        this.onStopListener = object : OnStopListener {
            override fun onWaterStopped(data: LabelModel) {
                action.invoke(data)
            }
        }
    }

    companion object {
        /**
         * Slot fractions of width and height; the same index in both lists gives one slot.
         */
        private val DEFAULT_X_RATIOS = listOf(0.417F, 0.204F, 0.631F, 0.060F, 0.775F)
        private val DEFAULT_Y_RATIOS = listOf(0.31F, 0.335F, 0.335F, 0.437F, 0.437F)
        private val SLOT_INDICES = listOf(0, 1, 2, 3, 4)
    }
}
