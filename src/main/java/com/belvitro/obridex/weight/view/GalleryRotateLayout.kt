package com.belvitro.obridex.weight.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import kotlin.math.abs

class GalleryRotateLayout : ConstraintLayout {

    /**
     * The one- and three-argument constructors both end in the two-argument one, so initViews runs
     * exactly once on every construction path; defStyleAttr is dropped.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private var activity: BaseActivity? = null
    /**
     * Lifecycle host handed to ImageLoader by the bind methods; setData stores it, possibly as
     * null.
     */
    private var fragment: BaseFragment? = null
    private var backgroundImage: ImageView? = null
    private var topView: View? = null
    private var buttonImage: ImageView? = null
    /**
     * Spare card kept outside the three visible slots; during a drag it slides beside the outgoing
     * side and is rebound to the item two steps away.
     */
    private var otherCard: CardView? = null
    private var otherImage: ImageView? = null
    private var otherDiscount: TextView? = null
    private var otherLayout: ConstraintLayout? = null
    private var otherTitle: TextView? = null
    private var otherNum: TextView? = null
    private var leftCard: CardView? = null
    private var leftImage: ImageView? = null
    private var leftDiscount: TextView? = null
    private var leftLayout: ConstraintLayout? = null
    private var leftTitle: TextView? = null
    private var leftNum: TextView? = null
    private var centerCard: CardView? = null
    private var centerImage: ImageView? = null
    private var centerDiscount: TextView? = null
    private var centerLayout: ConstraintLayout? = null
    private var centerTitle: TextView? = null
    private var centerNum: TextView? = null
    private var rightCard: CardView? = null
    private var rightImage: ImageView? = null
    private var rightDiscount: TextView? = null
    private var rightLayout: ConstraintLayout? = null
    private var rightTitle: TextView? = null
    private var rightNum: TextView? = null
    /**
     * Whole number of steps in scrollOffset, truncated toward zero; updateVisibleItems sets it,
     * and the transform, spare-card and click code read it as the index of the center item.
     */
    private var currentIndex = 0
    /**
     * With leftPending, records which neighbour the spare card was last bound to within the
     * current step, so bindOtherItem runs once per crossing of the switch point rather than on
     * every scroll frame.
     */
    private var rightPending = false
    private var leftPending = false

    // 数据列表
    @get:JvmName("dataListValue") @set:JvmName("dataListUpdate") var dataList: List<DataValueBean>? = null

    // 手势检测和动画
    private var gestureDetector: GestureDetector? = null
    /**
     * Set once by measureCardPositions. It guards onScroll and animateSnapTo, which divide by
     * itemSpacing, and stops later layouts, which see cards resized by updateCardSizes, from
     * overwriting the first measurements.
     */
    private var isLayoutReady = false

    // 位置和尺寸
    private var scrollOffset = 0f
    /**
     * Measured once; the amount that brings a side card's middle level with the center card's
     * middle.
     */
    private var verticalOffset = 0  // 卡片竖向偏移量
    private var centerTopOffset = 0  // 中心卡片顶部偏移
    /**
     * Used as the length of one step: scrollOffset / itemSpacing gives the step index and the
     * remainder is the progress into the current move.
     */
    private var itemSpacing = 0.0f    // 两个卡片中心点的间距
    /**
     * Midpoint-to-midpoint distance of the left and center text groups; a group travels this far
     * over a full step, and animateSnapTo uses it as the snap target.
     */
    private var slideDistance = 0.0f    // 左右滑动距离
    private var smallCardWidth = 0
    private var centerCardWidth = 0
    private var centerGroupWidth = 0
    private var centerGroupHeight = 0
    private var leftGroupWidth = 0
    private var leftCardOffset = 0
    private var leftGroupOffsetY = 0
    private var centerGroupOffsetY = 0
    /**
     * Pixel text sizes as inflated; the transforms interpolate label sizes between the left and
     * center values.
     */
    private var leftTitleTextSize = 0f
    private var leftNumTextSize = 0f
    private var centerTitleTextSize = 0f
    private var centerNumTextSize = 0f

    // 透明度
    private var leftCardAlpha = 0f
    /**
     * Alphas come from the inflated layout, so fading during a drag runs between whatever alpha
     * the layout gives the side and center cards.
     */
    private var centerCardAlpha = 0f
    private var leftGroupAlpha = 0f
    private var centerGroupAlpha = 0f

    // 点击区域
    private var centerBounds = RectF()
    private var buttonBounds = RectF()
    /**
     * Time of the last tap-like release; another tap within 500 ms of it does not fire the
     * listener.
     */
    private var lastClickTime = 0L

    // 触摸事件
    private var touchDownX = 0f
    /**
     * Together with touchDownX, taken at ACTION_DOWN; on release they decide tap (under 100 ms and
     * under 20 px) versus swipe.
     */
    private var touchDownTime = 0L
    // 是否在手动滑动中
    private var isTouching = false

    // 自动轮播
    private var autoRotateHandler: RotateHandler? = null
    /**
     * Kept apart from the handler's own isAutoRotating flag; startAutoRotate and stopAutoRotate do
     * nothing while this is false.
     */
    private var autoRotateEnabled = false
    /**
     * Passed once as the handler's rotationArg; because it stays 0, onRotate always snaps with a
     * positive slideDistance.
     */
    private val autoRotateStep = 0
    /**
     * Message.what used for every auto-rotate message; removeMessages relies on it to cancel
     * pending rotations.
     */
    private val autoRotateMessage = 1000

    // 点击监听器
    private var itemClickListener: OnItemClickListener? = null

    // 数据数量
    private var itemCount = 1

    /**
     * Gives the card entering the center (left when true, right when false) the center card's
     * layout size and copies the center discount, title and number sizes onto its labels.
     * updateCardTransforms calls it on every update and then scales that card with scaleX/scaleY,
     * so it shows small at progress 0 and at its true center size at a full step. Setting
     * layoutParams asks for a new layout, which is why measureCardPositions keeps only its first
     * measurement.
     */
    private fun updateCardSizes(animateLeftToRight: Boolean) {
        if (animateLeftToRight) {
            // 左侧卡片设为中间卡片尺寸
            leftCard?.let { nextCard ->
                val params = nextCard.layoutParams
                params.height = centerCardWidth
                params.width = centerCardWidth
                nextCard.layoutParams = params
            }

            // 折扣标签
            leftDiscount?.let { nextDiscount ->
                centerDiscount?.let { currentDiscount ->
                    val discParams = nextDiscount.layoutParams
                    // Copies the center label's laid-out size, which is 0 until the center label
                    // has been through a layout pass.
                    discParams.width = currentDiscount.width
                    discParams.height = currentDiscount.height
                    nextDiscount.layoutParams = discParams
                    nextDiscount.paint?.textSize = currentDiscount.textSize
                    nextDiscount.invalidate()
                }
            }

            // 分组设为中间分组尺寸
            leftLayout?.let { nextGroup ->
                val groupParams = nextGroup.layoutParams
                groupParams.width = centerGroupWidth
                groupParams.height = centerGroupHeight
                nextGroup.layoutParams = groupParams
            }

            // 标题与中间标题一致
            leftTitle?.let { nextTitle ->
                centerTitle?.let { currentTitle ->
                    val titleParams = nextTitle.layoutParams
                    titleParams.width = currentTitle.width
                    titleParams.height = currentTitle.height
                    nextTitle.layoutParams = titleParams
                    // Uses the cached center size, not centerTitle's current paint size, because
                    // updateCardTransforms rewrites the center paint during a drag.
                    nextTitle.paint?.textSize = centerTitleTextSize
                    nextTitle.invalidate()
                }
            }

            // 数字与中间数字一致
            leftNum?.let { nextNum ->
                centerNum?.let { currentNum ->
                    val numParams = nextNum.layoutParams
                    numParams.width = currentNum.width
                    numParams.height = currentNum.height
                    nextNum.layoutParams = numParams
                    nextNum.paint?.textSize = centerNumTextSize
                    nextNum.invalidate()
                }
            }
        } else {
            // 右侧卡片设为中间卡片尺寸
            rightCard?.let { nextCard ->
                val params = nextCard.layoutParams
                params.height = centerCardWidth
                params.width = centerCardWidth
                nextCard.layoutParams = params
            }

            // 折扣标签
            rightDiscount?.let { nextDiscount ->
                centerDiscount?.let { currentDiscount ->
                    val discParams = nextDiscount.layoutParams
                    discParams.width = currentDiscount.width
                    discParams.height = currentDiscount.height
                    nextDiscount.layoutParams = discParams
                    nextDiscount.paint?.textSize = centerDiscount!!.textSize
                    nextDiscount.invalidate()
                }
            }

            // 分组设为中间分组尺寸
            rightLayout?.let { nextGroup ->
                val groupParams = nextGroup.layoutParams
                groupParams.width = centerGroupWidth
                groupParams.height = centerGroupHeight
                nextGroup.layoutParams = groupParams
            }

            // 标题与中间标题一致
            rightTitle?.let { nextTitle ->
                centerTitle?.let { currentTitle ->
                    val titleParams = nextTitle.layoutParams
                    titleParams.width = currentTitle.width
                    titleParams.height = currentTitle.height
                    nextTitle.layoutParams = titleParams
                    nextTitle.paint?.textSize = centerTitleTextSize
                    nextTitle.invalidate()
                }
            }

            // 数字与中间数字一致
            rightNum?.let { nextNum ->
                centerNum?.let { currentNum ->
                    val numParams = nextNum.layoutParams
                    numParams.width = currentNum.width
                    numParams.height = currentNum.height
                    nextNum.layoutParams = numParams
                    nextNum.paint?.textSize = centerNumTextSize
                    nextNum.invalidate()
                }
            }
        }
    }

    /**
     * Binds one item to the center slot: the image loads with the fragment as lifecycle owner, the
     * discount shows as a minus-prefixed rate and is hidden when the rate is null, and the number
     * shows the installment amount with a "/mo." suffix when isShowStage2() holds, else the full
     * price. A null item leaves the slot's previous content in place.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCenterItem(data: DataValueBean?) {
        data?.let {
            // The query suffix requests a 720 px wide WebP copy at quality 80 from the image host.
            fragment?.let { f ->
                ImageLoader.loadUrl(
                    f,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    centerImage
                )
            }
            activity?.let { a ->
                ImageLoader.loadUrl(
                    a,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    centerImage
                )
            }
            // A null rate would print as "-null" through the string template; the next line hides
            // the label in that case.
            centerDiscount?.text = "-${it.itemOffRate}"
            centerDiscount?.visibility = if (it.itemOffRate == null) View.GONE else View.VISIBLE
            centerTitle?.text = it.title
            if(it.isShowStage2())
                centerNum?.text = NumberFormatter.formatMoney(it.installmentAmt) + "/mo."
            else
                centerNum?.text = NumberFormatter.formatMoney(it.price)
        }
    }

    /**
     * Same binding as bindCenterItem, aimed at the left slot's views.
     */
    @SuppressLint("SetTextI18n")
    private fun bindLeftItem(data: DataValueBean?) {
        data?.let {
            fragment?.let { f ->
                ImageLoader.loadUrl(
                    f,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    leftImage
                )
            }
            activity?.let { a ->
                ImageLoader.loadUrl(
                    a,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    leftImage
                )
            }
            leftDiscount?.text = "-${it.itemOffRate}"
            leftDiscount?.visibility = if (it.itemOffRate == null) View.GONE else View.VISIBLE
            leftTitle?.text = it.title
            if(it.isShowStage2())
                leftNum?.text = NumberFormatter.formatMoney(it.installmentAmt) + "/mo."
            else
                leftNum?.text = NumberFormatter.formatMoney(it.price)
        }
    }

    /**
     * Same binding as bindCenterItem, aimed at the spare card's views.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOtherItem(data: DataValueBean?) {
        data?.let {
            fragment?.let { f ->
                ImageLoader.loadUrl(
                    f,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    otherImage
                )
            }
            activity?.let { a ->
                ImageLoader.loadUrl(
                    a,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    otherImage
                )
            }
            otherDiscount?.text = "-${it.itemOffRate}"
            otherDiscount?.visibility = if (it.itemOffRate == null) View.GONE else View.VISIBLE
            otherTitle?.text = it.title
            if(it.isShowStage2())
                otherNum?.text = NumberFormatter.formatMoney(it.installmentAmt) + "/mo."
            else
                otherNum?.text = NumberFormatter.formatMoney(it.price)
        }
    }

    /**
     * Same binding as bindCenterItem, aimed at the right slot's views.
     */
    @SuppressLint("SetTextI18n")
    private fun bindRightItem(data: DataValueBean?) {
        data?.let {
            fragment?.let { f ->
                ImageLoader.loadUrl(
                    f,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    rightImage
                )
            }
            activity?.let { a ->
                ImageLoader.loadUrl(
                    a,
                    ImageLoader.resolveImageUrl(
                        it.mobileImgUrl,
                        "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                    ),
                    rightImage
                )
            }
            rightDiscount?.text = "-${it.itemOffRate}"
            rightDiscount?.visibility = if (it.itemOffRate == null) View.GONE else View.VISIBLE
            rightTitle?.text = it.title
            if(it.isShowStage2())
                rightNum?.text = NumberFormatter.formatMoney(it.installmentAmt) + "/mo."
            else
                rightNum?.text = NumberFormatter.formatMoney(it.price)
        }
    }

    /**
     * Recomputes currentIndex from scrollOffset and binds the non-null items for currentIndex-1,
     * currentIndex and currentIndex+1 to left, center and right in that order. With 5 items and
     * scrollOffset 0 this binds items 4, 0 and 1. Before measurement itemSpacing is 0, so 0f / 0f
     * is NaN, which toInt() turns into 0.
     */
    private fun updateVisibleItems() {
        // Nothing to bind until setData has supplied a non-empty list.
        if (dataList.isNullOrEmpty()) return
        currentIndex = (scrollOffset / itemSpacing).toInt()

        // 获取前中后三个item
        val items = (currentIndex - 1..currentIndex + 1).mapNotNull { getDataItem(it) }

        // 绑定到视图
        items.forEachIndexed { index, bean ->
            when (index) {
                0 -> bindLeftItem(bean)
                1 -> bindCenterItem(bean)
                2 -> bindRightItem(bean)
            }
        }
    }

    /**
     * Maps a step index to a list item with wraparound over two laps each way. With itemCount 5:
     * -6 gives 10 - 6 = 4, -1 gives 4, 3 gives 3, 5 gives 0, 7 gives 2. Indices below -2 *
     * itemCount or at 2 * itemCount and above, and a null dataList, throw inside the try and come
     * back as null after the stack trace is printed.
     */
    private fun getDataItem(offset: Int): DataValueBean? {
        return try {
            // 超出左边界
            if (offset < -itemCount) {
                dataList!![itemCount * 2 + offset]
            }
            // 在左侧范围内
            else if (offset < 0) {
                dataList!![itemCount + offset]
            }
            // 超出右边界
            else if (offset >= itemCount) {
                dataList!![offset - itemCount]
            }
            // 正常范围内
            else {
                dataList!![offset]
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Captures, once, the geometry the transforms interpolate between: offsets that carry a side
     * card and its text group onto the center, card and group sizes, the step spacing, alphas and
     * hit areas. It runs from onLayout and on each touch and does nothing after the first success.
     * The text-size block runs on its own condition, so label sizes are read even on calls where
     * the card views are missing.
     */
    private fun measureCardPositions() {
        if (!isLayoutReady) {
            if (leftCard != null && leftLayout != null && otherCard != null && centerCard != null &&
                centerLayout != null && topView != null && buttonImage != null
            ) {

                // 标记布局完成
                isLayoutReady = true

                // Positive when the left card's top lies below the center card's top.
                centerTopOffset = leftCard!!.top - centerCard!!.top

                // 计算卡片位置
                val centerY = centerCard!!.top + centerCard!!.height / 2
                val cardCenterY = centerY - leftCard!!.height / 2
                // Example: a center card with top 100 and height 300 has its middle at 250; a left
                // card 200 high with top 200 gives cardCenterY 150 and verticalOffset 150 - 200 =
                // -50.
                verticalOffset = cardCenterY - leftCard!!.top

                // 计算分组位置
                val groupTopDiff = (centerLayout!!.top - leftLayout!!.top) -
                        (centerLayout!!.top - leftLayout!!.bottom)
                // groupTopDiff reduces to leftLayout.height, so leftGroupOffsetY ends up as half
                // the left group's height plus half the center group's; heights 60 and 100 give 60
                // + 50 - 30 = 80.
                val targetGroupY = groupTopDiff + centerLayout!!.height / 2
                val groupOffsetY = targetGroupY - leftLayout!!.height / 2
                leftGroupOffsetY = groupOffsetY

                val centerGroupY = centerLayout!!.top + centerLayout!!.height / 2
                val centerGroupOffset = centerGroupY - leftLayout!!.height / 2
                // Distance that would put the left group's middle on the center group's middle;
                // the center group translates by the negative of this, scaled by the step
                // fraction, as it shrinks.
                centerGroupOffsetY = centerGroupOffset - leftLayout!!.top

                // 保存尺寸信息
                smallCardWidth = leftCard!!.width
                centerCardWidth = centerCard!!.width
                // Integer distance between card midpoints: a left card at x 20 and 200 wide and a
                // center card at x 260 and 400 wide give 460 - 120 = 340.
                itemSpacing = (centerCard!!.left + centerCard!!.width / 2 -
                        (leftCard!!.left + leftCard!!.width / 2)).toFloat()
                leftGroupWidth = leftLayout!!.width
                centerGroupWidth = centerLayout!!.width
                centerGroupHeight = centerLayout!!.height

                // 滑动距离准备
                val groupDistance = centerLayout!!.left + centerLayout!!.width / 2 - leftLayout!!.left
                // The text-group counterpart of itemSpacing: center group midpoint minus left
                // group midpoint.
                slideDistance = (groupDistance - leftLayout!!.width / 2).toFloat()
                // Horizontal gap between the spare and left cards; half of it is the progress at
                // which the spare card is rebound.
                leftCardOffset = otherCard!!.left - leftCard!!.left

                // 保存透明度
                leftCardAlpha = leftCard!!.alpha
                centerCardAlpha = centerCard!!.alpha
                leftGroupAlpha = leftLayout!!.alpha
                centerGroupAlpha = centerLayout!!.alpha

                // 准备点击区域
                centerBounds = RectF(
                    centerCard!!.left.toFloat(),
                    topView!!.height.toFloat(),
                    (centerCard!!.left + centerCard!!.width).toFloat(),
                    (topView!!.height + centerCard!!.height).toFloat()
                )

                // The center tap area spans the center card's columns and, vertically, from
                // topView's height down one card height; the button area is the button's own
                // rectangle. Both stay fixed after measurement and do not follow the cards while
                // they move.
                buttonBounds = RectF(
                    buttonImage!!.left.toFloat(),
                    buttonImage!!.top.toFloat(),
                    (buttonImage!!.left + buttonImage!!.width).toFloat(),
                    (buttonImage!!.top + buttonImage!!.height).toFloat()
                )
            }

            // 保存文字大小
            if (leftTitle != null && leftNum != null && centerTitle != null && centerNum != null) {
                // Read before any transform has changed these paints, because this block stops
                // running once isLayoutReady is true.
                leftTitleTextSize = leftTitle!!.textSize
                leftNumTextSize = leftNum!!.textSize
                centerTitleTextSize = centerTitle!!.textSize
                centerNumTextSize = centerNum!!.textSize
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Inflating with this as the root attaches the layout's views to this ConstraintLayout, so
        // the lookups below search its children.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_gallery_rotate, this)
        backgroundImage = root?.findViewById(R.id.iv_bg)
        topView = root?.findViewById(R.id.v_top)
        buttonImage = root?.findViewById(R.id.iv_btn)
        // 备用卡片
        otherCard = root?.findViewById(R.id.cv_other)
        otherImage = root?.findViewById(R.id.iv_other)
        otherDiscount = root?.findViewById(R.id.tv_other)
        otherLayout = root?.findViewById(R.id.cl_other)
        otherTitle = root?.findViewById(R.id.tv_title_other)
        otherNum = root?.findViewById(R.id.tv_num_other)
        // 左侧卡片
        leftCard = root?.findViewById(R.id.cv_left)
        leftImage = root?.findViewById(R.id.iv_left)
        leftDiscount = root?.findViewById(R.id.tv_left)
        leftLayout = root?.findViewById(R.id.cl_left)
        leftTitle = root?.findViewById(R.id.tv_title_left)
        leftNum = root?.findViewById(R.id.tv_num_left)
        // 中间卡片
        centerCard = root?.findViewById(R.id.cv_center)
        centerImage = root?.findViewById(R.id.iv_center)
        centerDiscount = root?.findViewById(R.id.tv_center)
        centerLayout = root?.findViewById(R.id.cl_center)
        centerTitle = root?.findViewById(R.id.tv_title_center)
        centerNum = root?.findViewById(R.id.tv_num_center)
        // 右侧卡片
        rightCard = root?.findViewById(R.id.cv_right)
        rightImage = root?.findViewById(R.id.iv_right)
        rightDiscount = root?.findViewById(R.id.tv_right)
        rightLayout = root?.findViewById(R.id.cl_right)
        rightTitle = root?.findViewById(R.id.tv_title_right)
        rightNum = root?.findViewById(R.id.tv_num_right)

        backgroundImage?.setBackgroundColor(Color.WHITE)
        // The detector needs only onScroll; handleTouch feeds it every event. The auto-rotate
        // handler built next starts disabled because autoRotateEnabled is still false here.
        gestureDetector = GestureDetector(context, GestureScrollListener())

        // 初始化自动轮播
        autoRotateHandler = AutoRotateHandler(autoRotateEnabled, autoRotateStep)
    }

    /**
     * Inclusive containment test using the event's coordinates relative to this view; a null rect
     * never matches.
     */
    private fun isPointInRect(event: MotionEvent, rect: RectF?): Boolean {
        if (rect == null) return false
        return rect.left <= event.x && event.x <= rect.right &&
                rect.top <= event.y && event.y <= rect.bottom
    }

    /**
     * Runs for every event dispatched to this layout, before any child sees it, so a drag that
     * starts on a child still scrolls the carousel. It measures geometry lazily, tracks isTouching
     * and, when the detector reports handling an event, asks the parent not to intercept so
     * scrolling containers leave the gesture here. isTouching is cleared on UP/CANCEL before
     * super.dispatchTouchEvent reaches onTouchEvent, so the snap animation started there is not
     * ignored by its own update listener.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        if (gestureDetector == null) return true
        measureCardPositions()
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 手动滑动
            isTouching = true
        }
        // 处理手势事件
        if (gestureDetector!!.onTouchEvent(event)) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // 触摸结束
            isTouching = false
        }
        return true
    }

    /**
     * Positions every card from scrollOffset alone. It first folds scrollOffset back by one lap
     * (itemSpacing * itemCount) when it has run past a lap either way, then splits it into whole
     * steps and progress into the current one: itemSpacing 300 and scrollOffset 750 give
     * currentOffset 600 and progress 150. A positive offset moves the center card left and brings
     * the right card in; zero or negative moves it right and brings the left card in.
     */
    private fun updateCardTransforms() {
        var nextOffset = 0f

        if (scrollOffset > itemSpacing * itemCount) {
            // 滚动超出总宽度，回到起点
            scrollOffset -= itemSpacing * itemCount
        } else if (scrollOffset < -itemSpacing * itemCount) {
            // 向左滚动超出边界
            scrollOffset += itemSpacing * itemCount
        }

        // 计算当前滚动偏移量
        val currentOffset = itemSpacing * (scrollOffset / itemSpacing).toInt()
        // progress stays in [0, itemSpacing); each interpolation below uses progress / itemSpacing
        // as the 0-to-1 fraction of the step.
        val progress = abs(scrollOffset - currentOffset)

        when {
            scrollOffset > 0 -> {
                // The spare card is reset to the small size on every update and shifts by
                // +progress along with the left card.
                otherCard?.let {
                    // 正数偏移
                    it.bringToFront()
                    val params = it.layoutParams
                    params.height = smallCardWidth
                    params.width = smallCardWidth
                    it.layoutParams = params
                    it.translationX = progress
                }
                otherLayout?.let{
                    it.bringToFront()
                    it.translationX = progress
                }

                leftCard?.let {
                    it.bringToFront()
                    it.translationX = progress
                }
                leftLayout?.let{
                    it.bringToFront()
                    it.translationX = progress
                }

                // 更新备用卡片数据
                if (progress >= leftCardOffset / 2) {
                    // Past half the spare-to-left gap the spare card shows the item two steps
                    // back, below it the item two steps ahead. leftCardOffset / 2 is integer
                    // division, so a gap of 35 switches at 17.
                    if (!leftPending) {
                        rightPending = false
                        leftPending = true
                        bindOtherItem(getDataItem(currentIndex - 2))
                    }
                } else {
                    if (!rightPending) {
                        rightPending = true
                        leftPending = false
                        bindOtherItem(getDataItem(currentIndex + 2))
                    }
                }

                // bringToFront raises each view above its siblings, so calling it in this order
                // stacks spare, left, center and then the incoming right card and group on top.
                centerCard?.let {
                    it.bringToFront()
                    it.translationX = -progress
                    it.translationY = -(verticalOffset * progress / itemSpacing)
                    // nextOffset is how many pixels narrower the card should look: widths 400 and
                    // 200 at half a step give 100 and a scale of 1 - 100/400 = 0.75, reaching
                    // 200/400 = 0.5 at a full step.
                    nextOffset = (centerCardWidth - smallCardWidth) * progress / itemSpacing
                    it.scaleX = 1 - nextOffset / centerCardWidth
                    it.scaleY = 1 - nextOffset / centerCardWidth
                    // Alpha moves linearly from centerCardAlpha at progress 0 to leftCardAlpha at
                    // a full step.
                    it.alpha = centerCardAlpha - (centerCardAlpha - leftCardAlpha) * progress / itemSpacing
                }

                // The text group follows the same pattern with slideDistance and
                // centerGroupOffsetY, so it can travel a different distance from its card.
                centerLayout?.let {
                    it.bringToFront()
                    it.translationX = -(slideDistance * progress / itemSpacing)
                    it.translationY = -(centerGroupOffsetY * progress / itemSpacing)
                    nextOffset = (centerGroupWidth - leftGroupWidth) * progress / itemSpacing
                    it.scaleX = 1 - nextOffset / centerGroupWidth
                    it.scaleY = 1 - nextOffset / centerGroupWidth
                    it.alpha = centerGroupAlpha - (centerGroupAlpha - leftGroupAlpha) * progress / itemSpacing

                    // The whole group is scaled by 1 - n, so the paint size is first raised by 1 +
                    // n and then lowered linearly toward the side size. Group widths 200 and 120
                    // at half a step give n = 0.2; text sizes 40 and 30 then give 40 * 1.2 - 10 *
                    // 0.5 = 43 px before the 0.8 scale.
                    nextOffset = (centerGroupWidth - leftGroupWidth) * progress / itemSpacing / centerGroupWidth
                    // 更新标题文字大小
                    centerTitle?.paint?.let { paint ->
                        paint.textSize = centerTitleTextSize * (1 + nextOffset) -
                                (centerTitleTextSize - leftTitleTextSize) * progress / itemSpacing
                    }
                    // Writing to the Paint bypasses setTextSize, so the view is invalidated by
                    // hand to redraw with the new size.
                    centerTitle?.invalidate()
                    // 更新数字文字大小
                    centerNum?.paint?.let { paint ->
                        paint.textSize = centerNumTextSize * (1 + nextOffset) -
                                (centerNumTextSize - leftNumTextSize) * progress / itemSpacing
                    }
                    centerNum?.invalidate()
                }
                // Gives the right card its center-sized layout before its transform below, so its
                // scale runs against that size.
                updateCardSizes(false)

                rightCard?.let {
                    it.bringToFront()
                    it.translationX = -progress
                    // Vertical offset runs from -centerTopOffset - verticalOffset at progress 0 to
                    // -centerTopOffset at a full step; scale grows from smallCardWidth /
                    // centerCardWidth to 1, and alpha runs from the side value to the center
                    // value.
                    it.translationY = -centerTopOffset - verticalOffset + verticalOffset * progress / itemSpacing
                    nextOffset = (centerCardWidth - smallCardWidth) * (itemSpacing - progress) / itemSpacing
                    it.scaleX = 1 - nextOffset / centerCardWidth
                    it.scaleY = 1 - nextOffset / centerCardWidth
                    it.alpha = leftCardAlpha + (centerCardAlpha - leftCardAlpha) * progress / itemSpacing
                }

                rightLayout?.let {
                    it.bringToFront()
                    it.translationX = -(slideDistance * progress / itemSpacing)
                    // Runs from leftGroupOffsetY - centerGroupOffsetY at progress 0 to
                    // leftGroupOffsetY at a full step.
                    it.translationY = leftGroupOffsetY - centerGroupOffsetY + centerGroupOffsetY * progress / itemSpacing
                    nextOffset = (centerGroupWidth - leftGroupWidth) * (itemSpacing - progress) / itemSpacing
                    it.scaleX = 1 - nextOffset / centerGroupWidth
                    it.scaleY = 1 - nextOffset / centerGroupWidth
                    it.alpha = leftGroupAlpha + (centerGroupAlpha - leftGroupAlpha) * progress / itemSpacing

                    // The center formula with the fraction reversed, so the right labels reach
                    // exactly the center text sizes at a full step.
                    nextOffset = (centerGroupWidth - leftGroupWidth) * (itemSpacing - progress) / itemSpacing / centerGroupWidth
                    // 更新标题文字大小
                    rightTitle?.paint?.let { paint ->
                        paint.textSize = centerTitleTextSize * (1 + nextOffset) -
                                (centerTitleTextSize - leftTitleTextSize) * (itemSpacing - progress) / itemSpacing
                    }
                    rightTitle?.invalidate()
                    // 更新数字文字大小
                    rightNum?.paint?.let { paint ->
                        paint.textSize = centerNumTextSize * (1 + nextOffset) -
                                (centerNumTextSize - leftNumTextSize) * (itemSpacing - progress) / itemSpacing
                    }
                    rightNum?.invalidate()
                }

            }
            else -> {
                // Mirror of the positive branch for scrollOffset at or below zero: the spare card
                // also takes a fixed vertical offset, the center slides right, and the left card
                // grows into the center.
                otherCard?.let {
                    // 负数偏移
                    it.bringToFront()
                    val params = it.layoutParams
                    params.height = smallCardWidth
                    params.width = smallCardWidth
                    it.layoutParams = params
                    it.translationX = -progress
                    it.translationY = -centerTopOffset.toFloat() - verticalOffset
                }
                otherLayout?.let{
                    it.bringToFront()
                    it.translationX = -progress
                }

                if (leftCard != null) {
                    rightCard!!.bringToFront()
                    rightCard!!.translationX = -progress
                }
                if (leftLayout != null) {
                    rightLayout!!.bringToFront()
                    rightLayout!!.translationX = -progress
                }
                // 更新备用卡片数据
                if (progress >= leftCardOffset / 2) {
                    // Reversed from the positive branch: past half the gap the spare shows the
                    // item two steps ahead, before it the item two steps back.
                    if (!leftPending) {
                        rightPending = false
                        leftPending = true
                        bindOtherItem(getDataItem(currentIndex + 2))
                    }
                } else {
                    if (!rightPending) {
                        rightPending = true
                        leftPending = false
                        bindOtherItem(getDataItem(currentIndex - 2))
                    }
                }

                centerCard?.let {
                    it.bringToFront()
                    it.translationX = progress
                    it.translationY = -(verticalOffset * progress / itemSpacing)
                    nextOffset = (centerCardWidth - smallCardWidth) * progress / itemSpacing
                    it.scaleX = 1 - nextOffset / centerCardWidth
                    it.scaleY = 1 - nextOffset / centerCardWidth
                    it.alpha = centerCardAlpha - (centerCardAlpha - leftCardAlpha) * progress / itemSpacing
                }

                centerLayout?.let {
                    it.bringToFront()
                    it.translationX = slideDistance * progress / itemSpacing
                    it.translationY = -(centerGroupOffsetY * progress / itemSpacing)
                    nextOffset = (centerGroupWidth - leftGroupWidth) * progress / itemSpacing
                    it.scaleX = 1 - nextOffset / centerGroupWidth
                    it.scaleY = 1 - nextOffset / centerGroupWidth
                    it.alpha = centerGroupAlpha - (centerGroupAlpha - leftGroupAlpha) * progress / itemSpacing

                    nextOffset = (centerGroupWidth - leftGroupWidth) * progress / itemSpacing / centerGroupWidth
                    // 更新标题文字大小
                    centerTitle?.paint?.let { paint ->
                        paint.textSize = centerTitleTextSize * (1 + nextOffset) -
                                (centerTitleTextSize - leftTitleTextSize) * progress / itemSpacing
                    }
                    centerTitle?.invalidate()
                    // 更新数字文字大小
                    centerNum?.paint?.let { paint ->
                        paint.textSize = centerNumTextSize * (1 + nextOffset) -
                                (centerNumTextSize - leftNumTextSize) * progress / itemSpacing
                    }
                    centerNum?.invalidate()
                }
                // In this branch the left card is the one entering the center, so it takes the
                // center sizes.
                updateCardSizes(true)

                leftCard?.let {
                    it.bringToFront()
                    it.translationX = progress
                    // Same endpoints as the right card's vertical formula in the positive branch,
                    // with horizontal movement of +progress.
                    it.translationY = -centerTopOffset - verticalOffset + verticalOffset * progress / itemSpacing
                    nextOffset = (centerCardWidth - smallCardWidth) * (itemSpacing - progress) / itemSpacing
                    it.scaleX = 1 - nextOffset / centerCardWidth
                    it.scaleY = 1 - nextOffset / centerCardWidth
                    it.alpha = leftCardAlpha + (centerCardAlpha - leftCardAlpha) * progress / itemSpacing
                }

                leftLayout?.let {
                    it.bringToFront()
                    it.translationX = slideDistance * progress / itemSpacing
                    it.translationY = leftGroupOffsetY - centerGroupOffsetY + centerGroupOffsetY * progress / itemSpacing
                    nextOffset = (centerGroupWidth - leftGroupWidth) * (itemSpacing - progress) / itemSpacing
                    it.scaleX = 1 - nextOffset / centerGroupWidth
                    it.scaleY = 1 - nextOffset / centerGroupWidth
                    it.alpha = leftGroupAlpha + (centerGroupAlpha - leftGroupAlpha) * progress / itemSpacing

                    nextOffset = (centerGroupWidth - leftGroupWidth) * (itemSpacing - progress) / itemSpacing / centerGroupWidth
                    // 更新标题文字大小
                    leftTitle?.paint?.let { paint ->
                        paint.textSize = centerTitleTextSize * (1 + nextOffset) -
                                (centerTitleTextSize - leftTitleTextSize) * (itemSpacing - progress) / itemSpacing
                    }
                    leftTitle?.invalidate()
                    // 更新数字文字大小
                    leftNum?.paint?.let { paint ->
                        paint.textSize = centerNumTextSize * (1 + nextOffset) -
                                (centerNumTextSize - leftNumTextSize) * (itemSpacing - progress) / itemSpacing
                    }
                    leftNum?.invalidate()
                }
            }
        }
    }

    /**
     * Animates scrollOffset from its remainder within the current step either to the end of a move
     * or back to the step's start. direction only selects the sign: positive or zero when the
     * finger ended left of where it went down, and on auto rotation. Animated values are added to
     * a fixed position * itemSpacing base. A full move takes 300 ms; partial ones take 300 ms
     * scaled by the remaining distance over itemSpacing.
     */
    private fun animateSnapTo(direction: Float) {
        if (!isLayoutReady) {
            return
        }

        val position = (scrollOffset / itemSpacing).toInt()
        var centerCardOffset = scrollOffset - position * itemSpacing
        var targetOffset = 0f
        var duration = 300L

        if (direction >= 0) {
            when (centerCardOffset) {
                // A remainder exactly one step long counts as the start of a new step, animating a
                // whole slide from 0.
                itemSpacing -> {
                    targetOffset = slideDistance
                    centerCardOffset = 0f
                }
                // At rest on a step boundary, as on an auto-rotate tick, a full slide runs in 300
                // ms.
                0f -> {
                    targetOffset = slideDistance
                }
                else -> {
                    // Beyond half the center card's width the move completes; otherwise the target
                    // stays 0 and the cards spring back. itemSpacing 300, width 400 and remainder
                    // 100: 100 is not above 200, so it returns to 0 over 100 * 300 / 300 = 100 ms.
                    if (centerCardOffset > centerCardWidth / 2) {
                        targetOffset = slideDistance
                        val distance = abs(targetOffset - centerCardOffset)
                        val velocity = distance * 300
                        duration = (velocity / itemSpacing).toLong()
                    } else {
                        val distance = abs(centerCardOffset)
                        val velocity = distance * 300
                        duration = (velocity / itemSpacing).toLong()
                    }
                }
            }
        } else {
            when (centerCardOffset) {
                -itemSpacing -> {
                    targetOffset = -slideDistance
                    centerCardOffset = 0f
                }
                0f -> {
                    targetOffset = -slideDistance
                }
                else -> {
                    // On the negative side, remainders closer to zero than half the card width
                    // spring back to 0 and deeper ones complete to -slideDistance.
                    if (centerCardOffset > -centerCardWidth / 2) {
                        val distance = abs(centerCardOffset)
                        val velocity = distance * 300
                        duration = (velocity / itemSpacing).toLong()
                    } else {
                        targetOffset = -slideDistance
                        val distance = abs(slideDistance + centerCardOffset)
                        val velocity = distance * 300
                        duration = (velocity / itemSpacing).toLong()
                    }
                }
            }
        }

        // Linear interpolation keeps the speed consistent with the duration worked out above.
        val animator = ValueAnimator.ofFloat(centerCardOffset, targetOffset)
        animator.interpolator = LinearInterpolator()
        animator.duration = duration
        animator.addUpdateListener { animation ->
            if (!isTouching) {
                val value = animation.animatedValue as Float
                scrollOffset = value + (position * itemSpacing)
                updateCardTransforms()
            }
        }
        animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}
            // Rebinds the three slots for the new currentIndex once the move has settled, unless a
            // new touch has begun.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                if (!isTouching) {
                    updateVisibleItems()
                }
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })
        animator.start()
    }

    /**
     * Handles touches that reach onTouchEvent: down pauses auto rotation and records where and
     * when the touch began, and up or cancel classifies the gesture and restarts auto rotation on
     * both the tap and the swipe path.
     */
    private fun setCanAutoRotation(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                touchDownX = event.x
                stopAutoRotate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Positive when the finger ended left of where it went down.
                val horizontalDelta = touchDownX - event.x
                val currentTime = System.currentTimeMillis()

                // 判断是点击还是滑动
                val isClick = System.currentTimeMillis() - touchDownTime < 100 && abs(horizontalDelta) < 20
                // A tap is a release within 100 ms and 20 px of the down (80 ms and 12 px is a
                // tap, 80 ms and 30 px a swipe). It fires the listener only inside the center card
                // or button area and more than 500 ms after the previous tap; lastClickTime
                // updates even when nothing fires.
                if (isClick) {
                    if (currentTime - lastClickTime > 500 && itemClickListener != null &&
                        (isPointInRect(event, centerBounds) || isPointInRect(event, buttonBounds))
                    ) {
                        // 点击事件
                        itemClickListener!!.onItemSelected(getDataItem(currentIndex))
                    }
                    lastClickTime = currentTime
                    startAutoRotate()
                } else {
                    // 滑动事件
                    animateSnapTo(horizontalDelta)
                    startAutoRotate()
                }
            }
        }
    }

    /**
     * 开始自动轮播
     */
    fun startAutoRotate() {
        // Queues one rotation message 5000 ms out; each handled message then schedules the next
        // while the handler's own flag stays set.
        autoRotateHandler?.let {
            if (autoRotateEnabled) {
                val delayTime = it.getDelayMillis()
                it.sendEmptyMessageDelayed(autoRotateMessage, delayTime)
            }
        }
    }

    /**
     * 设置是否开启自动轮播
     */
    fun setAutoRotateEnabled(enabled: Boolean): GalleryRotateLayout {
        // Sets both the view's flag and the handler's; enabling also schedules the first rotation
        // 5000 ms out through scheduleNext.
        autoRotateEnabled = enabled
        autoRotateHandler?.applyAutoRotate(enabled)
        return this
    }

    /**
     * 设置数据列表
     */
    fun setData(fragment: BaseFragment?, items: List<DataValueBean>?): GalleryRotateLayout {
        // The fragment is stored even when the list is null or empty, in which case the previous
        // items, itemCount and bindings stay as they were.
        this.fragment = fragment
        if (items.isNullOrEmpty()) {
            return this
        }
        // itemCount drives wraparound in getDataItem and the lap length in updateCardTransforms,
        // so it is set together with dataList.
        itemCount = items.size
        dataList = items
        updateVisibleItems()
        return this
    }

    /**
     * 设置背景图片
     */
    fun setBackgroundImage(url: String?, placeholder: Int): GalleryRotateLayout {
        // Loads into the background view with the view's context and a 1080 px wide WebP request,
        // with placeholder passed on to ImageLoader.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(
                url,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            ),
            backgroundImage,
            placeholder
        )
        return this
    }

    /**
     * 设置点击监听器
     */
    fun setOnItemClickListener(action: (DataValueBean?) -> Unit): GalleryRotateLayout {
        // Wraps the lambda in the fun interface so setCanAutoRotation can invoke it through
        // OnItemClickListener.
        itemClickListener = ItemClickAdapter(action)
        return this
    }

    /**
     * 停止自动轮播
     */
    fun stopAutoRotate() {
        // Removes only queued rotation messages; an animation already started keeps running.
        autoRotateHandler?.let {
            if (autoRotateEnabled) {
                it.removeMessages(autoRotateMessage)
            }
        }
    }


    /**
     * 获取当前数据列表
     */
    fun getDataList(): List<DataValueBean>? {
        // The dataList property's getter has a different JVM name, which keeps it from clashing
        // with this method's JVM signature.
        return dataList
    }

    /**
     * handleTouch sees every event first; super then dispatches to the children and, if none
     * consumes it, to onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        handleTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Cancels queued rotation messages, when auto rotation is enabled, so the handler stops
     * cycling once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoRotate()
    }


    /**
     * Measurement is attempted after every layout but takes effect only on the first pass that
     * finds all views.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        measureCardPositions()
    }

    /**
     * Always claims the event so the rest of the gesture, including UP, keeps arriving here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        setCanAutoRotation(event)
        return true
    }

    /**
     * 自动轮播处理器
     */
    abstract inner class RotateHandler(
        private var isAutoRotating: Boolean,
        delay: Int,
        private val rotationArg: Int
    ) : Handler() {
        /**
         * Fixed at construction; AutoRotateHandler passes 5000, so rotations are five seconds
         * apart.
         */
        private val delayMillis: Long = delay.toLong()
        private var pendingMessage = createMessage()

        /**
         * The no-argument Handler constructor uses the Looper of the thread that creates it; init
         * then applies the starting flag, which either schedules or cancels rotation.
         */
        init {
            applyAutoRotate(isAutoRotating)
        }

        private fun createMessage(): Message {
            return Message().apply {
                what = autoRotateMessage
            }
        }

        abstract fun onRotate(direction: Int)

        fun getDelayMillis(): Long = delayMillis

        /**
         * Removes any queued rotation before sending a fresh one, so this path never leaves two
         * rotation messages queued.
         */
        fun scheduleNext() {
            try {
                removeMessages(autoRotateMessage)
            } catch (e: Exception) {
                // 忽略异常
            }
            pendingMessage = createMessage()
            sendMessageDelayed(pendingMessage, delayMillis)
        }

        fun applyAutoRotate(enabled: Boolean) {
            isAutoRotating = enabled
            if (enabled) {
                scheduleNext()
            } else {
                removeMessages(autoRotateMessage)
            }
        }

        /**
         * After a rotation, reschedules itself only while isAutoRotating is true, giving a steady
         * cycle at delayMillis.
         */
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            if (message.what == autoRotateMessage) {
                onRotate(rotationArg)
                if (isAutoRotating) {
                    scheduleNext()
                }
            }
        }
    }

    /**
     * 自动轮播处理器
     */
    @SuppressLint("HandlerLeak")
    inner class AutoRotateHandler(
        isAuto: Boolean,
        rotation: Int
    ) : RotateHandler(
        isAutoRotating = isAuto,
        delay = 5000,
        rotationArg = rotation
    ) {
        /**
         * 0 rotates forward by a full slide and any other value backward; with autoRotateStep
         * fixed at 0, the forward path is the one taken.
         */
        override fun onRotate(direction: Int) {
            if (direction == 0) {
                animateSnapTo(slideDistance)
            } else {
                animateSnapTo(-slideDistance)
            }
        }
    }

    /**
     * 点击监听器接口
     */
    fun interface OnItemClickListener {
        /**
         * Receives the item at currentIndex, which can be null when no data has been set.
         */
        fun onItemSelected(item: DataValueBean?)
    }

    /**
     * 点击监听器适配器
     */
    private class ItemClickAdapter(private val listener: (DataValueBean?) -> Unit) : OnItemClickListener {
        override fun onItemSelected(item: DataValueBean?) {
            listener(item)
        }
    }

    /**
     * 手势滑动监听器
     */
    private inner class GestureScrollListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * distanceX is the previous x minus the current x, so dragging left adds to scrollOffset
         * and advances the carousel. Items are rebound only when the whole-step index changes,
         * while the transforms run on every move. Before measurement it consumes the event without
         * moving anything.
         */
        override fun onScroll(
            downEvent: MotionEvent?,
            moveEvent: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (!isLayoutReady) {
                // 尚未完成布局测量
                return true
            }

            scrollOffset += distanceX
            // Step index after this move; a value different from currentIndex means a step
            // boundary was crossed.
            val previousIndex = (scrollOffset / itemSpacing).toInt()
            if (currentIndex != previousIndex) {
                updateVisibleItems()
            }
            updateCardTransforms()
            return true
        }
    }

}
