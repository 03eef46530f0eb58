/*
 * Shows one community tag as a product tag with an image (tagType 2 or 3) or a text tag, using a
 * left or right layout chosen by the bean's isRight flag. Under a fragment the tag is read-only,
 * and a tap routes by tagType. In the image-editing activity, once operation is allowed,
 * dispatchTouchEvent drags the tag by changing its FrameLayout margins. A tap on the control view
 * flips the tag's side, and a release removes the tag, bounces it back or saves its position.
 * bindInActivity must run before any touch handling, because the touch code reads mParentGroup and
 * mBaseActivity.
 */
package com.belvitro.obridex.weight.view

import com.alibaba.android.arouter.launcher.ARouter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.interfaces.CommunityTagListener
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.matisse.CommunityImageDealActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class TagLinearLayout : LinearLayout {
    /**
     * Margins captured on ACTION_DOWN; the bounce animation ends here.
     */
    private var startLeftMargin = 0
    private var startTopMargin = 0
    /**
     * Margins at release when the tag passed the bottom edge; the bounce animation starts from
     * here.
     */
    private var originLeftMargin = 0
    private var originTopMargin = 0
    /**
     * Raw screen coordinates of the previous event; each ACTION_MOVE applies only the change since
     * then.
     */
    private var lastTouchX = 0
    private var lastTouchY = 0

    private var bean: CommunityTagsBean? = null
    private lateinit var mParentGroup: TagsFrameLayout
    private lateinit var mBaseActivity: CommunityImageDealActivity
    private var controlView: View? = null

    /** 标签是否滑动到底部大于图片展示区域 */
    private var reachedBottomEdge: Boolean = false

    /** 是否超过页面底部 */
    private var exceedsActivityBottom: Boolean = false

    /** 是否可以操作标签 */
    private var allowOperate: Boolean = false

    /** 标签操作的监听对象 */
    private var operateListener: CommunityTagListener? = null

    /** 标签的点击监听 */
    private var tagClickListener: OnClickListener? = null

    /**
     * Set when ACTION_DOWN flipped the tag's side; the rest of that gesture is then consumed
     * without moving.
     */
    private var handledOnDown = false

    /**
     * Movable area in parent coordinates, assigned by bindInActivity and compared against this
     * view's left, top, right and bottom.
     */
    private var bounds = Rect(0, 0, 0, 0)
    /**
     * Pixel gap kept from the bounds when dragging, and the extra size on each side of the control
     * hit box.
     */
    private val edgePadding = 15

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 以 Fragment 为宿主绑定标签数据，点击时按标签类型跳转
     *
     * @param baseFragment 宿主 Fragment
     * @param bean 标签数据对象
     * @param jumpLink 传入 JumpAnalysisBean 的参数，为空时隐藏箭头
     */
    fun bindInFragment(baseFragment: BaseFragment, bean: CommunityTagsBean, jumpLink: String?) {
        this.bean = bean
        val v: View
        // Inflating with this as root attaches the layout to this view, so each bind call adds its
        // children here, and binding should happen once per view.
        if (bean.tagType == 2 || bean.tagType == 3) {
            if (bean.isRight) {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_product_right, this)
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_product_left, this)
            }


            val tvText = v.findViewById<TextView>(R.id.tv_text)
            val ivImage = v.findViewById<ImageView>(R.id.iv_image)
            val ivArrow = v.findViewById<ImageView>(R.id.iv_arrow)
            // The arrow is shown only when jumpLink is neither null nor empty.
            ivArrow?.visibility = if (jumpLink.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (bean.tagType == 2) {
                ivImage?.scaleType = ImageView.ScaleType.FIT_CENTER
            } else {
                ivImage?.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            ImageLoader.loadUrl(baseFragment, ImageLoader.resolveImageUrl(bean.image, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImage)
            tvText?.text = bean.title
        } else {
            if (bean.isRight) {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_text_right, this)
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_text_left, this)
            }
            val tvText = v.findViewById<TextView>(R.id.tv_text)
            tvText?.text = bean.title
        }
        // Type 2 opens the brand page with brandId and type 3 opens item details with itemId, both
        // carrying jumpLink. Any other type only notifies tagClickListener, which runs after
        // navigation in every case.
        setOnClickListener {
            when (bean.tagType) {
                2 -> ARouter.getInstance().build("/home/product/brand/main").withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, jumpLink)).withString("brandId", bean.id).navigation()
                3 -> ARouter.getInstance().build("/home/products/details/new").withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, jumpLink)).withString("itemId", bean.id).navigation()
            }
            this.tagClickListener?.onClick(it)
        }
    }

    /**
     * 以 Activity 为宿主绑定标签数据，并记录父容器与可移动区域
     */
    fun bindInActivity(
        baseActivity: CommunityImageDealActivity,
        parentGroup: TagsFrameLayout, bean: CommunityTagsBean, rect: Rect
    ) {
        // An inverted rect returns before anything is inflated or assigned, so the lateinit parent
        // and activity stay unset.
        if (rect.left > rect.right || rect.top > rect.bottom) return
        this.mBaseActivity = baseActivity
        this.mParentGroup = parentGroup
        this.bean = bean
        this.bounds = rect
        val v: View
        if (bean.tagType == 2 || bean.tagType == 3) {
            if (bean.isRight) {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_product_right, this)
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_product_left, this)
            }

            val ivImage = v.findViewById<ImageView>(R.id.iv_image)
            val tvText = v.findViewById<TextView>(R.id.tv_text)
            val ivArrow = v.findViewById<ImageView>(R.id.iv_arrow)
            // The arrow is always hidden while editing.
            ivArrow?.visibility = View.GONE

            if (bean.tagType == 2) {
                ivImage?.scaleType = ImageView.ScaleType.FIT_CENTER
            } else {
                ivImage?.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            // Here bean.image is loaded as is, without resolveImageUrl.
            ImageLoader.loadUrl(baseActivity, bean.image, ivImage)
            tvText?.text = bean.title
        } else {
            if (bean.isRight) {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_text_right, this)
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.layout_community_tag_text_left, this)
            }
            val tvText = v.findViewById<TextView>(R.id.tv_text)
            tvText?.text = bean.title
        }

        // If the inflated layout has no v_control view, controlView stays null and toggleSideOnTap
        // always returns false.
        controlView = v.findViewById(R.id.v_control)
    }


    /**
     * 点击左右切换
     */
    private fun toggleSideOnTap(event: MotionEvent?): Boolean {
        // Called only from ACTION_DOWN. It returns true when the touch lands on the control view,
        // which ends the gesture's drag handling.
        if (controlView == null || bean == null || event == null) return false
        val parentLoc = IntArray(2)
        mParentGroup.getLocationOnScreen(parentLoc)
        // On a right-side tag the control sits at the tag's right end. Example: leftMargin 100,
        // width 200, control width 40 and parent left 0 give an x range of 245 to 315.
        if (bean!!.isRight) {
            val lp = layoutParams as FrameLayout.LayoutParams
            // Hit boxes are built from the margins plus the parent's left and top; the raw touch
            // point is shifted by the parent's screen position so both use the same frame. Each
            // box is enlarged by edgePadding on every side.
            val left = (lp.leftMargin + width - controlView!!.width) + mParentGroup.left - edgePadding
            val right = (lp.leftMargin + width) + mParentGroup.left + edgePadding
            val top = lp.topMargin + mParentGroup.top - edgePadding
            val bottom = lp.topMargin + mParentGroup.top + controlView!!.height + edgePadding
            val x = event.rawX.toInt() - parentLoc[0] + mParentGroup.left
            val y = event.rawY.toInt() - parentLoc[1] + mParentGroup.top
            if (left <= x && x <= right && top <= y && y <= bottom) {
                // A repeated click inside the box is still consumed, but the side is not flipped.
                if (ClickUtil.getInstance().isRepeatClick(controlView!!)) return true
                // The bean's side is flipped and this view is removed from the parent. The
                // listener receives the updated bean, and this method inflates nothing new.
                bean!!.isRight = !bean!!.isRight
                mParentGroup.removeView(this)
                operateListener?.onTagSelected(bean!!)
                return true
            }
        } else {
            // On a left-side tag the control sits at the tag's left edge, starting at leftMargin.
            val lp = layoutParams as FrameLayout.LayoutParams
            val left = lp.leftMargin + mParentGroup.left - edgePadding
            val right = (lp.leftMargin + mParentGroup.left + controlView!!.width) + edgePadding
            val top = lp.topMargin + mParentGroup.top - edgePadding
            val bottom = (lp.topMargin + mParentGroup.top + controlView!!.height) + edgePadding
            val x = event.rawX.toInt() - parentLoc[0] + mParentGroup.left
            val y = event.rawY.toInt() - parentLoc[1] + mParentGroup.top
            if (left <= x && x <= right && top <= y && y <= bottom) {
                if (ClickUtil.getInstance().isRepeatClick(controlView!!)) return true
                bean!!.isRight = !bean!!.isRight
                mParentGroup.removeView(this)
                operateListener?.onTagSelected(bean!!)
                return true
            }
        }
        return false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // When the tag is not operable, normal dispatch runs, so the click listener set in
        // bindInFragment still fires.
        if (event == null || !allowOperate) {
            return super.dispatchTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                handledOnDown = false
                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()
                val lp = layoutParams as FrameLayout.LayoutParams
                startLeftMargin = lp.leftMargin
                startTopMargin = lp.topMargin
                // Keeps the parent from taking over the gesture while the tag is being dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                // Start margins are captured first, so they are ready for a later bounce whether
                // or not the side flips.
                handledOnDown = toggleSideOnTap(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // 处理移动事件，更新标签位置
                if (handledOnDown) return true
                parent?.requestDisallowInterceptTouchEvent(true)
                // The listener is told twice per move: first with false, then with the bottom
                // check's result.
                operateListener?.onCommunityTagOperate(true, false)

                // Only the left, top and right edges are clamped. Example: bounds.left 0,
                // this.left 20, dx -10 gives 20-10-15 = -5 ≤ 0, so moveX becomes 15-20 = -5 and
                // the tag stops 15 px from the edge.
                val dx = event.rawX.toInt() - lastTouchX
                val dy = event.rawY.toInt() - lastTouchY
                var moveX = dx
                var moveY = dy
                // 限制在容器内移动
                if (this.left + dx - edgePadding <= bounds.left && moveX < 0) moveX = bounds.left + edgePadding - this.left
                if (this.top + dy - edgePadding <= bounds.top && moveY < 0) moveY = bounds.top + edgePadding - this.top
                if ((this.right + dx + edgePadding >= bounds.right) && moveX > 0) moveX = bounds.right - edgePadding - this.right

                // Both flags are recomputed on every move and so describe the last move. The
                // activity check subtracts the bottom height from the parent's height and uses no
                // padding.
                reachedBottomEdge = (this.bottom + dy + edgePadding) > bounds.bottom
                exceedsActivityBottom = (this.bottom + dy) > (mParentGroup.viewHeight - mBaseActivity.getBottomHeight())
                operateListener?.onCommunityTagOperate(true, exceedsActivityBottom)

                val params = layoutParams as FrameLayout.LayoutParams
                // Reassigning layoutParams requests a new layout, which moves the tag.
                params.leftMargin += moveX
                params.topMargin += moveY
                layoutParams = params
                // Updated after applying the move, so the next delta is measured from this event.
                lastTouchX = event.rawX.toInt()
                lastTouchY = event.rawY.toInt()
            }

            else -> {
                // This branch handles ACTION_UP, ACTION_CANCEL and any other action.
                if (handledOnDown) return true
                parent?.requestDisallowInterceptTouchEvent(false)
                operateListener?.onCommunityTagOperate(false)
                // Dropping past the activity bottom removes the tag and reports it through
                // onTagUpdate; exceptions here are ignored.
                if (exceedsActivityBottom) {
                    // 标记是否超过activity的底部
                    exceedsActivityBottom = false
                    try {
                        // 移除标签
                        mParentGroup.removeView(this)
                        bean?.let {
                            operateListener?.onTagUpdate(it)
                        }
                    } catch (e: Exception) {
                    }
                } else if (reachedBottomEdge) {
                    // 标记标签滑动到底部，大于图片展示区域
                    val params = layoutParams as FrameLayout.LayoutParams
                    // The release margins become the animation's start point; startLeftMargin and
                    // startTopMargin are its end point.
                    originLeftMargin = params.leftMargin
                    originTopMargin = params.topMargin
                    // 执行回弹动画
                    animateBackToOrigin()
                } else {
                    // A normal release stores the current margins in the bean as posX and posY and
                    // reports the bean, even for a tap with no movement.
                    val params = layoutParams as FrameLayout.LayoutParams
                    bean?.posX = params.leftMargin
                    bean?.posY = params.topMargin
                    bean?.let { operateListener?.onTagClick(it) }
                }
            }
        }
        // 移动时返回true，点击时也返回true
        return true
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(width, height)
        }
    }

    /**
     * 动画回弹到原始位置
     */
    private fun animateBackToOrigin() {
        // ObjectAnimator drives the "posValue" property by calling setPosValue with values from 0
        // to 300, linearly over 200 ms.
        val animator = ObjectAnimator.ofFloat(this, "posValue", 0f, 300f)
        animator.repeatCount = 0
        animator.duration = 200
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    /**
     * 设置动画位置值
     */
    @SuppressLint("AnimatorKeep")
    fun setPosValue(value: Float) {
        // The fraction is value/300. Example: origin 500, start 200, value 150 gives 0.5, so the
        // margin is 500 - 150 = 350.
        val pos = value.toInt()
        if (pos > 0) {
            val l = value / 300
            val params = layoutParams as FrameLayout.LayoutParams
            params.leftMargin = originLeftMargin - ((originLeftMargin - startLeftMargin) * l).toInt()
            params.topMargin = originTopMargin - ((originTopMargin - startTopMargin) * l).toInt()
            layoutParams = params
            // On the final frame the tag rests at the start margins, which are saved to the bean
            // and reported.
            if (value >= 300) {
                bean?.posX = startLeftMargin
                bean?.posY = startTopMargin
                bean?.let { operateListener?.onTagClick(it) }
            }
        }
    }

    // ===== 外部开关/监听 =====
    /**
     * 设置是否可以操作标签
     */
    fun setIsAllowOperateFlag(operate: Boolean) {
        // Dragging, side flipping and drop handling run only while this is true.
        this.allowOperate = operate
    }

    /**
     * 设置标签操作的监听对象
     */
    fun setOnCommunityTagOperateListener(listener: CommunityTagListener?) {
        this.operateListener = listener
    }
    /**
     * This listener is called only by the click handler set in bindInFragment.
     */
    fun setOnCommunityTagClickListener(listener: OnClickListener?){
        this.tagClickListener = listener
    }
}
