/*
 * An image ViewPager that decides on each drag whether it or its parent handles the touch, and
 * tells single taps from double taps. When a second finger lands inside the pager within 500 ms of
 * the first, the pager hides itself and shows a bitmap copy of the current image in a full-window
 * CommunityImageView, then forwards the gesture there until UP or CANCEL. dispatchTouchEvent
 * drives all of this through shared fields for the down point, capture state and pending tap.
 * setup must be called first to supply the activity, page index and tap callback.
 */
package com.belvitro.obridex.weight.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.CommunityShortImagePagerAdapter
import kotlin.math.abs

class ShortChildViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    /**
     * Point and time of the first finger's DOWN; the move thresholds and the 500 ms capture window
     * are measured from these.
     */
    private var downY = 0f
    private var downX = 0f
    /**
     * Overlay added to the activity's decor view while a two-finger gesture is captured; null when
     * none is attached.
     */
    private var captureView: CommunityImageView? = null
    private var downTime: Long = 0
    private var hostActivity: Activity? = null
    /**
     * True from the start of a capture until UP, CANCEL or a third finger; while it holds, the
     * pager is INVISIBLE and moves go to captureView instead.
     */
    private var capturing = false
    /**
     * Set on the first POINTER_UP of a capture, so only that one reaches captureView with true.
     */
    private var captureMoved = false
    /**
     * Copy of the last DOWN, held here so it can be passed to captureView when capture starts and
     * the overlay receives the gesture from its first finger.
     */
    private var pendingEvent: MotionEvent? = null
    /**
     * Position and time of the first UP of a possible double tap; a tapTime of 0 means no tap is
     * waiting.
     */
    private var tapX = 0f
    private var tapY = 0f
    private var tapTime: Long = 0
    private var pageIndex = 0
    private var tapListener: TapListener? = null
    /**
     * Suppresses the delayed single-tap callback; set by a second finger or a recognised double
     * tap, and cleared when that callback runs.
     */
    private var ignoreTap = false

    init {
        initialize()
    }

    private fun initialize() {}

    // 从窗口的decorView中移除捕获视图
    private fun removeCaptureView() {
        // Any exception is caught and ignored; captureView is cleared only after it has been
        // removed from a ViewGroup decor view.
        try {
            if (hostActivity != null) {
                if (captureView != null) {
                    val parent = hostActivity!!.window?.decorView
                    if (parent is ViewGroup) {
                        parent.removeView(captureView)
                        captureView = null
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Snapshots the adapter's current image through its drawing cache and shows that bitmap in a
     * new match-parent CommunityImageView on the decor view. Nothing is added unless hostActivity
     * is set, the adapter is a CommunityShortImagePagerAdapter and its current view is an
     * ImageView.
     */
    private fun attachCaptureView() {
        try {
            if (hostActivity != null) {
                val adapter = getAdapter()
                if (adapter is CommunityShortImagePagerAdapter) {
                    var view = adapter.getCurrentImageView()
                    if (view is ImageView) {
                        val parent = hostActivity?.window?.decorView
                        if (parent is ViewGroup) {
                            captureView = CommunityImageView(context)
                            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            captureView!!.layoutParams = params
                            view.isDrawingCacheEnabled = true
                            captureView!!.setImageBitmap(view.drawingCache)
                            parent.addView(captureView!!)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Must run before any touch that starts a capture, since hostActivity is set here, and layout
     * params must already exist because they are edited in place. If width or height is 0 or less,
     * on a 1080 px wide screen the pager becomes 1080 by 1080.
     */
    fun setup(fragment: Fragment, index: Int, width: Int, height: Int, action: (view: View, index: Int, delayed: Boolean) -> Unit) {
        hostActivity = fragment.activity
        pageIndex = index
        val params = getLayoutParams()
        if (width > 0 && height > 0) {
            params.width = width
            params.height = height
        } else {
            // 未指定尺寸时，使用屏幕宽度的正方形
            params.width = DeviceInfo.getInstance().width
            params.height = params.width
        }
        layoutParams = params
        tapListener = LambdaTapListener(action)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        } else {
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // The pager claims the gesture on DOWN; the MOVE branch later decides whether
                    // to hand it back to the parent.
                    getParent()?.requestDisallowInterceptTouchEvent(true)
                    downX = ev.x
                    downY = ev.y
                    downTime = System.currentTimeMillis()
                    // 保存按下事件，开始捕获时交给捕获视图
                    pendingEvent?.recycle()
                    pendingEvent = MotionEvent.obtain(ev)
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    ignoreTap = true
                    // An actionIndex above 1 means a third finger, which ends any capture, shows
                    // the pager again and returns false.
                    if (ev.actionIndex > 1) {
                        setVisibility(View.VISIBLE)
                        capturing = false
                        captureMoved = false
                        removeCaptureView()
                        return false
                    } else if (!capturing && System.currentTimeMillis() - downTime <= 500) {
                        // 第二个手指的y坐标，在控件范围内时开始捕获
                        val y = ev.getY(1)
                        val arr = IntArray(2)
                        getLocationInWindow(arr)
                        // Capture starts only if the second finger is within the pager's height;
                        // arr[1], the pager's top in the window, is passed to the overlay with the
                        // event.
                        if (y < 0 || y > getHeight()) {
                            if (capturing) {
                                captureView?.onPointerDown(ev, 0, false)
                            }
                        } else {
                            setVisibility(View.INVISIBLE)
                            capturing = true
                            captureMoved = false
                            attachCaptureView()
                            if (pendingEvent != null) {
                                captureView?.onTouchStart(pendingEvent!!)
                                pendingEvent = null
                            }
                            captureView?.onPointerDown(ev, arr[1], true)
                        }
                    } else {
                        captureView?.onPointerDown(ev, 0, true)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (getVisibility() == View.VISIBLE) {
                        val adapter = getAdapter()
                        if (adapter != null && adapter.count > 0) {
                            // A mostly vertical drag, such as 60 px down and 10 px sideways, is
                            // released to the parent.
                            if (abs(ev.y - downY) > 50 && abs(ev.x - downX) < 20) {
                                getParent()?.requestDisallowInterceptTouchEvent(false)
                                return super.dispatchTouchEvent(ev)
                            }
                            val current = getCurrentItem()
                            // On the first page, a drag more than 50 px to the right, such as from
                            // x 100 to x 170, lets the parent intercept, while smaller drags stay
                            // with the pager. The last page does the same for leftward drags.
                            if (current == 0) {
                                getParent()?.requestDisallowInterceptTouchEvent(ev.x - downX <= 50)
                            } else if (adapter != null && current == adapter.count - 1) {
                                // 最后一页继续向后滑动时，交给父容器处理
                                getParent()?.requestDisallowInterceptTouchEvent(downX - ev.x <= 50)
                            } else {
                                getParent()?.requestDisallowInterceptTouchEvent(true)
                            }
                        } else {
                            getParent()?.requestDisallowInterceptTouchEvent(false)
                        }
                    } else {
                        // While the pager is hidden, moves go only to captureView, with true until
                        // the first finger lifts, and return false without reaching the ViewPager.
                        if (capturing) {
                            captureView?.onTouchMove(ev, !captureMoved)
                        }
                        return false
                    }
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    if (capturing && !captureMoved) {
                        captureMoved = true
                        captureView?.onPointerUp(ev, true)
                    } else if (capturing) {
                        captureView?.onPointerUp(ev, false)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The first UP opens a 200 ms window, and the delayed runnable then reports a
                    // single tap with true. A second UP within 60 px and 200 ms reports a double
                    // tap with false and sets ignoreTap, so the runnable still runs but only
                    // clears the flag.
                    if (tapTime == 0L) {
                        // 记录第一次点击的位置和时间
                        tapX = ev.x
                        tapY = ev.y
                        tapTime = System.currentTimeMillis()
                        Handler().postDelayed({
                            tapTime = 0
                            if (!ignoreTap) {
                                tapListener?.onTap(this, pageIndex, true)
                            }
                            ignoreTap = false
                        }, 200)
                    } else {
                        if (abs(tapX - ev.x) < 60 && abs(tapY - ev.y) < 60) {
                            // 两次间隔的距离x、y值都小于60px
                            if (System.currentTimeMillis() - tapTime <= 200) {
                                ignoreTap = true
                                // 距离上次点击间隔200ms以内，此时算是双击
                                tapListener?.onTap(this, pageIndex, false)
                            } else {
                                // 如果上一次tap离现在的时间已经大于200ms，此时虽然又点击了一次，仍然获取为第一次tap
                                ignoreTap = false
                            }
                        } else {
                            ignoreTap = false
                        }
                        // clear tap
                        tapTime = 0
                    }
                    // Every UP ends any capture, whether or not a tap was counted.
                    setVisibility(View.VISIBLE)
                    capturing = false
                    captureMoved = false
                    removeCaptureView()
                }
                MotionEvent.ACTION_CANCEL -> {
                    setVisibility(View.VISIBLE)
                    capturing = false
                    captureMoved = false
                    removeCaptureView()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Like setup, this needs layout params to be set already.
     */
    fun setViewpagerHeight(height: Int) {
        val params = layoutParams
        params.height = height
        layoutParams = params
    }

    /**
     * delayed is true for the single tap sent after the 200 ms wait, and false for the immediate
     * double-tap report.
     */
    interface TapListener {
        fun onTap(view: View, index: Int, delayed: Boolean)
    }

    /**
     * Adapts the lambda passed to setup to TapListener.
     */
    private class LambdaTapListener(private val click: (view: View, index: Int, delayed: Boolean) -> Unit) : TapListener {
        override fun onTap(view: View, index: Int, delayed: Boolean) {
            click(view, index, delayed)
        }
    }
}
