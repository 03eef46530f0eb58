/*
 * Sizes a ViewPager's height to each page image's aspect ratio and hands two-finger gestures to a
 * TouchListener. Sizes arrive as "width,height" strings through putImageSize or parseImageSizes
 * and are kept by page index. updateHeightForPage applies a size at once, onPageScrolled blends
 * heights during a drag, and startHeightAnimation eases to the settled page's height when
 * scrolling goes idle. isScrolling and currentHeight are shared by these paths so a static resize
 * does not fight a drag or animation. dispatchTouchEvent decides when the parent may intercept and
 * when a second finger moves the gesture to the listener, hiding the pager meanwhile.
 */
package com.belvitro.obridex.weight.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.viewpager.widget.ViewPager
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.interfaces.TouchListener
import com.belvitro.obridex.utils.DecimalUtils
import org.json.JSONArray

class ChildViewPager : ViewPager {
    /**
     * Touch-down coordinates, compared against each move to measure horizontal and vertical
     * travel.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f
    /**
     * Selected page index, set in onPageSelected; only this page is resized by updateHeightForPage
     * and targeted by startHeightAnimation.
     */
    private var currentPosition: Int = 0
    /**
     * True during a drag or fling and while the height animation runs; updateHeightForPage does
     * nothing while it is set.
     */
    private var isScrolling: Boolean = false
    /**
     * Last height written by the sizing code, used as the animation's start value.
     */
    private var currentHeight: Int = 0
    private var heightAnimator: ObjectAnimator? = null
    /**
     * Keys are page indexes as strings, values are "width,height"; null until a size is first
     * supplied.
     */
    private var imageSizes: HashMap<String, String>? = null

    private var gestureListenerLocal: TouchListener? = null
    /**
     * Time of ACTION_DOWN; a second finger must land within 500 ms of it to start a community
     * gesture.
     */
    private var touchDownTimeLocal: Long = 0L
    /**
     * Set while a two-finger gesture belongs to the listener and the pager is hidden;
     * gestureEndedLocal records that the first pointer-up of it was already reported.
     */
    private var inCommunityGestureLocal: Boolean = false
    private var gestureEndedLocal: Boolean = false

    constructor(context: Context) : super(context) {
        setupPageListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupPageListener()
    }

    private fun updateHeightForPage(position: Int) {
        // During drags and animations, and for non-current pages, onPageScrolled and
        // startHeightAnimation own the height instead.
        if (isScrolling || currentPosition != position) return

        val imageSizes = imageSizes ?: return
        val layoutParams = layoutParams

        // Before layout the view width is 0, so the device width is used; if both are unknown
        // nothing changes.
        val width = if (width > 0) width else DeviceInfo.getInstance().width
        if (width <= 0) return

        var isHeight = false
        if (imageSizes.containsKey(position.toString())) {
            val sizeStr = imageSizes[position.toString()]
            val size = sizeStr?.split(",")
            if (size != null && size.size >= 2) {
                try {
                    val imageWidth = DecimalUtils.parseInt(size[0])
                    val imageHeight = DecimalUtils.parseInt(size[1])
                    // Keeps the image's aspect ratio at the pager's width, e.g. width 1080 with
                    // "800,600" gives 1080 * 600 / 800 = 810.
                    currentHeight = (width * imageHeight * 1.0f / imageWidth).toInt()
                    layoutParams.height = currentHeight
                    setLayoutParams(layoutParams)
                    isHeight = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // 如果没有找到图片尺寸或计算失败，使用默认高度（宽度的100%）
        if (!isHeight) {
            // Square height when the page has no usable size; currentHeight is not changed here.
            layoutParams.height = width
            setLayoutParams(layoutParams)
        }
    }

    private fun setupPageListener() {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Idle means the pager has settled, so the final height is animated in; any other
                // state is a drag or fling, which stops the animation and blocks
                // updateHeightForPage.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //获取高度了，再播放动画
                    startHeightAnimation()
                } else {
                    heightAnimator?.cancel()
                    isScrolling = true
                }
            }

            // position is the left page and positionOffset runs from 0 to 1 toward position + 1.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val imageSizes = this@ChildViewPager.imageSizes ?: return

                val width = width
                if (width <= 0) return

                // If either page lacks a size, its height is 0 and this frame leaves the height
                // alone; number parse failures are caught here.
                try {
                    // 获取当前页和下一页的高度
                    val currentHeight = getHeightForPage(position, width)
                    val nextHeight = getHeightForPage(position + 1, width)

                    // 如果两个页面高度都获取成功，则进行动画
                    if (currentHeight > 0 && nextHeight > 0) {
                        // 如果高度相同，不需要动画过渡
                        if (currentHeight == nextHeight) {
                            // The field and the layout are both set here, so startHeightAnimation
                            // starts from the height actually shown.
                            this@ChildViewPager.currentHeight = currentHeight
                            val layoutParams = layoutParams
                            layoutParams.height = currentHeight
                            setLayoutParams(layoutParams)
                        } else {
                            val layoutParams = layoutParams
                            // Linear blend, e.g. heights 810 and 1440 at offset 0.25 give 810 *
                            // 0.75 + 1440 * 0.25 = 967.5, stored as 967.
                            this@ChildViewPager.currentHeight = (currentHeight * (1 - positionOffset) + nextHeight * positionOffset).toInt()
                            layoutParams.height = this@ChildViewPager.currentHeight
                            setLayoutParams(layoutParams)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Returns 0 when there are no sizes, no entry for the page, or fewer than two parts; a
            // non-numeric part throws NumberFormatException to the caller.
            private fun getHeightForPage(position: Int, width: Int): Int {
                val imageSizes = this@ChildViewPager.imageSizes ?: return 0
                if (!imageSizes.containsKey(position.toString())) return 0

                val sizeStr = imageSizes[position.toString()]
                val size = sizeStr?.split(",")
                if (size != null && size.size >= 2) {
                    val imageWidth = size[0].toInt()
                    val imageHeight = size[1].toInt()
                    return (width * imageHeight * 1.0f / imageWidth).toInt()
                }
                return 0
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
    }

    @SuppressLint("AnimatorKeep")
    private fun startHeightAnimation() {
        // Cancelling first keeps two animators from writing the height at once; clearing
        // isScrolling lets static updates resume unless a new animation starts below.
        heightAnimator?.cancel()
        isScrolling = false
        val imageSizes = this.imageSizes ?: return
        try {
            val width = width
            if (width <= 0 || !imageSizes.containsKey(currentPosition.toString())) return

            val sizeStr = imageSizes[currentPosition.toString()]
            val size = sizeStr?.split(",")
            if (size != null && size.size >= 2) {
                val imageWidth = size[0].toInt()
                val imageHeight = size[1].toInt()
                val targetHeight = (width * imageHeight * 1.0f / imageWidth).toInt()
                //现在的高度和实际图片的高度一致，就不需要执行动画了
                if (currentHeight != targetHeight) {
                    isScrolling = true
                    // ObjectAnimator finds setViewpagerHeight by reflection from
                    // "viewpagerHeight", so that setter must keep its name; it runs 100 ms from
                    // currentHeight to the target.
                    heightAnimator = ObjectAnimator.ofInt(this, "viewpagerHeight", currentHeight, targetHeight).apply {
                        repeatCount = 0
                        duration = 100
                        addListener(object : android.animation.Animator.AnimatorListener {
                            override fun onAnimationStart(p0: android.animation.Animator) {}
                            override fun onAnimationEnd(p0: android.animation.Animator) {
                                // The animation owns the height until it ends; after that
                                // updateHeightForPage may resize the pager again.
                                isScrolling = false
                            }

                            override fun onAnimationCancel(p0: android.animation.Animator) {}
                            override fun onAnimationRepeat(p0: android.animation.Animator) {}
                        })
                        interpolator = LinearInterpolator()
                        start()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        // Masking drops the pointer-index bits so the multi-touch actions match.
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Claims the gesture at once; the move branch decides whether to give it back.
                parent?.requestDisallowInterceptTouchEvent(true)
                //记录x，以及y的值
                startX = ev.x
                startY = ev.y
                touchDownTimeLocal = System.currentTimeMillis()
                gestureListenerLocal?.onTouchMove(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                // While a community gesture hides the pager, moves go to the listener's onTouchUp
                // and false is returned without calling super.
                if (this.visibility != View.VISIBLE) {
                    if(inCommunityGestureLocal) {
                        gestureListenerLocal?.onTouchUp(ev, !gestureEndedLocal)
                    }
                    return false
                }
                // With one page or none there is nothing to page through, so the parent may
                // intercept.
                if (adapter == null || (adapter?.count ?: 0) <= 1) {
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return@dispatchTouchEvent super.dispatchTouchEvent(ev)
                }
                // Mostly vertical travel, over 50 px vertically with under 20 px sideways, is
                // released to the parent.
                if (Math.abs(ev.y - startY) > 50 && Math.abs(ev.x - startX) < 20) {
                    //解决在vp里面的垂直滑动不会有任何行为的问题
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return@dispatchTouchEvent super.dispatchTouchEvent(ev)
                }
                var p = currentItem
                // Example: on the first page with startX 100, a move to x 160 gives 60 > 50, so
                // the parent may take the swipe; moving left keeps it blocked.
                if (p == 0) {
                    //第一个卡片时，向右滑动需要关闭当前卡片，所以不需要把ViewPager的滑动权限抢过来
                    parent?.requestDisallowInterceptTouchEvent(ev.x - startX <= 50)
                } else if (p == (adapter?.count ?: 0) - 1) {
                    //最后一个卡片时，向左滑动需要关闭当前卡片，所以不需要把ViewPager的滑动权限抢过来
                    parent?.requestDisallowInterceptTouchEvent((startX - ev.x) <= 50)
                } else {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // actionIndex above 1 means a third or later finger: the community gesture is
                // dropped, the pager shown, and the event not dispatched.
                if (ev.actionIndex > 1) {
                    visibility = View.VISIBLE
                    inCommunityGestureLocal = false
                    gestureEndedLocal = false
                    gestureListenerLocal?.onTouchCancel()
                    return false
                } else if(!inCommunityGestureLocal && System.currentTimeMillis() - touchDownTimeLocal <= 500) {
                    val listener = gestureListenerLocal
                    if (listener != null) {
                        // Reads pointer index 1, the second finger, regardless of actionIndex.
                        val localYPosition = ev.getY(1)
                        //只把激活区域的手势传递给社区，不激活的区域该是什么手势还是什么手势
                        if (localYPosition - listener.getMaxOffset() < 0f || localYPosition > height) {
                            //滑到边界了，需要把上一次动画处理了，不然要一直执行到位移线性终点了才回去
                            if(inCommunityGestureLocal) {
                                listener.onScroll(ev, currentItem, 0)
                            }
                        } else {
                            // Inside the band the pager hides itself and the listener gets the
                            // gesture with offset getTouchSlop() - getMaxOffset().
                            visibility = View.INVISIBLE
                            inCommunityGestureLocal = true
                            gestureEndedLocal = false
                            listener.onScroll(ev, currentItem, listener.getTouchSlop() - listener.getMaxOffset())
                        }
                    }
                } else {
                    // Reached when a community gesture is already running or the 500 ms window has
                    // passed; the listener gets page -1 and offset 0.
                    gestureListenerLocal?.onScroll(ev, -1,0)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // Only the first pointer-up of a community gesture passes true to onTouchDown;
                // later ones pass false.
                if(inCommunityGestureLocal && !gestureEndedLocal) {
                    gestureEndedLocal = true
                    gestureListenerLocal?.onTouchDown(ev, true)
                } else if(inCommunityGestureLocal) {
                    gestureListenerLocal?.onTouchDown(ev, false)
                }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Any end of the gesture restores visibility and clears both flags so the next
                // touch starts fresh.
                visibility = View.VISIBLE
                inCommunityGestureLocal = false
                gestureEndedLocal = false
                gestureListenerLocal?.onTouchCancel()
            }
        }
        // Every path except the early returns still dispatches to the pager normally.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 设置单个图片的尺寸
     * @param position 图片位置
     * @param imageWH 图片尺寸，格式为 "width,height"
     */
    fun putImageSize(position: Int, imageWH: String) {
        if (imageSizes == null) {
            imageSizes = HashMap()
        }
        // Stores only when the page has no non-empty entry, so the first size wins;
        // parseImageSizes overwrites instead.
        if (!imageSizes!!.containsKey(position.toString()) || TextUtils.isEmpty(imageSizes!![position.toString()])) {
            imageSizes?.put(position.toString(), imageWH)
            // Takes effect at once only for the current page while nothing scrolls.
            updateHeightForPage(position)
        }
    }

    /**
     * 解析图片尺寸
     * @param imageSize JSON 数组，每项格式为 "width,height"
     */
    fun parseImageSizes(imageSize: String?) {
        if (TextUtils.isEmpty(imageSize)) return
        try {
            val json = JSONArray(imageSize)
            if (imageSizes == null) {
                imageSizes = HashMap()
            }
            for (i in 0 until json.length()) {
                json.optString(i, "")?.let {
                    // Array index i becomes page i; empty strings and "0,0" get no entry.
                    if (!TextUtils.isEmpty(it) && it != "0,0") {
                        imageSizes?.put(i.toString(), it)
                    }
                }
            }
            // Only page 0 is resized, and only if it is current; invalid JSON is caught and stored
            // sizes stay as they were.
            updateHeightForPage(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator from resizing the pager after it leaves the window.
        heightAnimator?.cancel()
    }

    fun setOnCommunityGestureListener(listener: TouchListener?) {
        this.gestureListenerLocal = listener
    }

    /**
     * Setter driven by heightAnimator through the name "viewpagerHeight"; it does not update
     * currentHeight.
     */
    fun setViewpagerHeight(height: Int) {
        val layoutParams: ViewGroup.LayoutParams = layoutParams
        layoutParams.height = height
        setLayoutParams(layoutParams)
    }
}
