/*
 * An image view that draws through its image matrix and applies pinch-zoom and drag from touch
 * events forwarded by its caller. baseMatrix holds the starting transform, savedMatrix the
 * transform at the start of the current gesture phase, and currentMatrix the one on screen. Each
 * move rebuilds currentMatrix from savedMatrix, scales it about the stored pinch midpoint, and
 * then translates it by the accumulated drag. The expected call order is onTouchStart on first
 * touch, onPointerDown and onPointerUp as pointers come and go, and onTouchMove on every move.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

class CommunityImageView : AppCompatImageView {

    private var lastX = 0f
    private var lastY = 0f
    private var totalDx = 0f
    private var totalDy = 0f
    /**
     * When true, drag follows pointer index 1 instead of the primary pointer.
     */
    private var useSecondPointer = false

    private val maxScale: Float = 4.0f

    private val baseMatrix = Matrix()
    private val currentMatrix = Matrix()
    private val savedMatrix = Matrix()
    private val firstPoint = PointF()
    private val secondPoint = PointF()
    private val midPoint = PointF()

    private var initialDistance = 1.0f

    constructor(context: Context) : super(context) {
        setupMatrix()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupMatrix()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupMatrix()
    }

    private fun setupMatrix() {
        // Captures the image matrix before the scale type switches to MATRIX, so later gestures
        // can return to it.
        baseMatrix.set(matrix)
        scaleType = ImageView.ScaleType.MATRIX
    }

    // Remaining scale factor allowed before reaching the maximum scale
    private fun computeScaleLimit(): Float {
        val values = FloatArray(9)
        currentMatrix.getValues(values)
        // Index 0 is the x scale and index 1 the x skew; their sum serves as the current zoom. At
        // zoom 2 the limit is 4 / 2 = 2, so a pinch ratio of 3 is clamped to 2.
        val scale = abs(values[0]) + abs(values[1])
        return maxScale / scale
    }

    private fun calcDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x1 - x2
        val dy = y1 - y2
        // Computed in double, then narrowed to float.
        return sqrt(dx * dx + dy * dy.toDouble()).toFloat()
    }

    private fun distanceBetween(p1: PointF, p2: PointF): Float {
        return calcDistance(p1.x, p1.y, p2.x, p2.y)
    }

    fun onTouchStart(event: MotionEvent) {
        // Every new gesture restarts from baseMatrix, so earlier zoom and drag are dropped.
        currentMatrix.set(baseMatrix)
        savedMatrix.set(currentMatrix)
        lastX = event.x
        lastY = event.y
        firstPoint.set(lastX, lastY)
        secondPoint.set(lastX, lastY)
    }

    fun onTouchMove(event: MotionEvent, multiTouch: Boolean) {
        currentMatrix.set(savedMatrix)
        if (multiTouch) {
            val dist = calcDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
            // Ratio of the current finger spread to the spread at pinch start; for example, 300 /
            // 200 gives 1.5.
            var scale = dist / initialDistance
            val limit = computeScaleLimit()
            scale = min(scale, limit)
            // Only ratios above 1 are applied, so pinching inward never shrinks below the saved
            // transform.
            if (scale > 1.0f) {
                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y)
            }
        }
        if (useSecondPointer) {
            // If pointer index 1 is not present, getX(1) throws and the primary pointer is used
            // instead.
            try {
                val newX = event.getX(1)
                val newY = event.getY(1)
                val dx = newX - lastX
                val dy = newY - lastY
                totalDx += dx
                totalDy += dy
                lastX = newX
                lastY = newY
            } catch (e: Exception) {
                val newX = event.x
                val newY = event.y
                val dx = newX - lastX
                val dy = newY - lastY
                totalDx += dx
                totalDy += dy
                lastX = newX
                lastY = newY
            }
        } else {
            val newX = event.x
            val newY = event.y
            val dx = newX - lastX
            val dy = newY - lastY
            totalDx += dx
            totalDy += dy
            lastX = newX
            lastY = newY
        }
        // The drag totals are applied on top of the saved transform after any scaling.
        currentMatrix.postTranslate(totalDx, totalDy)
        imageMatrix = currentMatrix
        // Schedules a redraw on the next animation frame.
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun onPointerDown(event: MotionEvent, offsetY: Int, multiTouch: Boolean) {
        if (multiTouch) {
            // Start of a pinch: remember the midpoint and distance of the two pointers
            totalDx = 0f
            totalDy = offsetY.toFloat()
            lastX = event.x
            lastY = event.y + offsetY
            useSecondPointer = false
            firstPoint.set(event.getX(0), event.getY(0))
            secondPoint.set(event.getX(1), event.getY(1))
            midPoint.set((firstPoint.x + secondPoint.x) / 2f, (firstPoint.y + secondPoint.y) / 2f)
            // The baseline spread for the scale ratio in onTouchMove.
            initialDistance = distanceBetween(firstPoint, secondPoint)
            currentMatrix.postTranslate(0f, offsetY.toFloat())
            imageMatrix = currentMatrix
            // Snapshots the offset transform so later moves scale and drag relative to it.
            savedMatrix.set(currentMatrix)
        } else if (event.actionIndex == 0) {
            useSecondPointer = true
            lastX = event.getX(1)
            lastY = event.getY(1)
        } else {
            useSecondPointer = false
            lastX = event.x
            lastY = event.y
        }
    }

    fun onPointerUp(event: MotionEvent, multiTouch: Boolean) {
        if (multiTouch) {
            // Commits the pinch result and clears the drag totals, so later moves start from the
            // committed transform.
            savedMatrix.set(currentMatrix)
            totalDx = 0f
            totalDy = 0f
        }
        // Continue tracking with the pointer that stays down
        val index = event.actionIndex
        // Tracking switches to whichever of the first two pointers stays down; lifting a pointer
        // at index 2 or higher leaves it unchanged.
        when (index) {
            0 -> {
                lastX = event.getX(1)
                lastY = event.getY(1)
            }
            1 -> {
                lastX = event.getX(0)
                lastY = event.getY(0)
            }
        }
    }
}
