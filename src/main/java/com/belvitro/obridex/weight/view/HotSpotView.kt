/*
 * Turns a tap on this view into a choice from a list of rectangular hot spots whose bounds are
 * given in percent of the view size. dispatchTouchEvent records where the finger went down, and
 * the click listener set in init converts that point to percentages. The first ProductSpec whose
 * box contains the point is passed to the ModelListener. Taps have an effect only after both
 * setHotSpotList and setOnHotSpotListener have been called.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.belvitro.obridex.interfaces.ModelListener
import com.belvitro.obridex.model.ProductSpec

class HotSpotView : View {

    /**
     * Last ACTION_DOWN position in view pixels, read later by the click handler because a click
     * callback carries no coordinates.
     */
    private var touchX = 0f
    private var touchY = 0f

    private var hotSpots: List<ProductSpec>? = null
    private var listener: ModelListener? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        setOnClickListener { v -> dispatchSpotClick(this, v) }
    }

    private fun dispatchSpotClick(hotSpotView: HotSpotView, view: View) {
        val hots = hotSpotView.hotSpots ?: return
        val viewWidth = hotSpotView.width
        val viewHeight = hotSpotView.height
        if (viewWidth > 0 || viewHeight > 0) {
            // Touch position as a percentage of the view size
            val touchX = 100 * hotSpotView.touchX / viewWidth
            val touchY = 100 * hotSpotView.touchY / viewHeight
            // Spots are tested in list order with inclusive bounds, width to depth on x and height
            // to weight on y; the first match is reported and the loop stops, so overlapping spots
            // resolve to the earlier one. Example: x 100 in a 400 px wide view gives 25, which
            // falls inside a spot spanning 20 to 30.
            for (h in hots) {
                if (touchX >= h.width && touchX <= h.depth && touchY >= h.height && touchY <= h.weight) {
                    hotSpotView.listener?.onModelChanged(h)
                    break
                }
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.dispatchTouchEvent(event)
        // Only the down position is kept; super still runs for every event, so the normal click
        // detection and listener keep working.
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchX = event.getX(0)
            touchY = event.getY(0)
        }
        return super.dispatchTouchEvent(event)
    }

    fun setHotSpotList(hotSpotList: List<ProductSpec>?) {
        this.hotSpots = hotSpotList
    }

    fun setOnHotSpotListener(listener: ModelListener? = null) {
        this.listener = listener
    }

    /**
     * Wraps the lambda in a ModelListener, replacing any listener set before.
     */
    fun setOnHotSpotListener(action: (ProductSpec) -> Unit) {
        listener = object : ModelListener {
            override fun onModelChanged(hotSpotBean: ProductSpec) {
                action(hotSpotBean)
            }
        }
    }

}
