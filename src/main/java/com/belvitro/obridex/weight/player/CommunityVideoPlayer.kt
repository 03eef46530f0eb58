/*
 * A GSY player for a community feed that shows a placeholder background, logo and looping Lottie
 * loading animation while preparing. It keeps its bottom bar and start button hidden unless
 * setUIVisible(true) was called, and plays a random heart animation where the user double taps.
 * Surface touches pass through a GestureDetector before the library's handling: a double tap
 * spawns a heart and calls the double-click listener, while a single tap goes to the click
 * listener. Each changeUiTo* override calls super first and then sets the extra views for that
 * state.
 */
package com.belvitro.obridex.weight.player

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import kotlin.random.Random

class CommunityVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) :
            super(context) {
        // 185 + 70F is 255 dp, converted to pixels once; each heart view is a square of this size.
        heartSize = DensityUtils.dpToPx(getContext(), 185 + 70F)
        // The detector holds this player through DoubleTapDetector and only receives the events
        // that onTouch passes on.
        gestureDetector = GestureDetector(getContext().applicationContext, DoubleTapDetector(this))
    }

    constructor(context: Context, set: AttributeSet) :
            super(context, set) {
        heartSize = DensityUtils.dpToPx(getContext(), 185 + 70F)
        gestureDetector = GestureDetector(getContext().applicationContext, DoubleTapDetector(this))
    }

    override fun touchDoubleUp(event: MotionEvent?) {
        // 不需要双击暂停
    }

    private fun spawnHeart(event: MotionEvent) {
        val view = LottieAnimationView(context)
        view.setImageAssetsFolder("images")
        // Random.nextInt(5) yields 0 to 4, one index per entry of animationFiles, so adding a file
        // needs this bound raised too.
        view.setAnimation(animationFiles[Random.nextInt(5)])

        val lp = FrameLayout.LayoutParams(heartSize, heartSize)
        // 居中
        lp.leftMargin = (event.x - heartSize / 2).toInt()
        lp.topMargin = (event.y - heartSize / 2).toInt()
        view.layoutParams = lp

        // Each double tap adds a new view, and the end listener below removes it again so that
        // finished hearts do not pile up.
        addView(view)
        view.playAnimation()
        view.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                removeViewInLayout(view)
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })

    }

    private val animationFiles = arrayListOf(
        "double_like_1.json",
        "double_like_2.json",
        "double_like_3.json",
        "double_like_4.json",
        "double_like_5.json",
    )
    private var heartSize = 0
    private lateinit var gestureDetector : GestureDetector
    interface DoubleClickListener {
        fun onDoubleClick()
    }

    private class DoubleTapDetector(player: CommunityVideoPlayer) : GestureDetector.SimpleOnGestureListener() {
        private var player : CommunityVideoPlayer = player

        /**
         * Reached only for surface_container touches while customDoubleClick is true. Returning
         * super's value (false) leaves the event unconsumed.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            player.spawnHeart(e)
            player.doubleClickListener?.onDoubleClick()
            return super.onDoubleTap(e)
        }
    }

    private var bgImage: ImageView? = null
    private var logoImage: ImageView? = null
    private var bottomView: View? = null
    private var clickListener: OnClickListener? = null

    private var doubleClickListener: DoubleClickListener? = null

    /**
     * UI是否显示
     */
    private var uiVisible = false

    override fun getLayoutId(): Int {
        return R.layout.module_video_community_layout
    }

    override fun init(context: Context?) {
        super.init(context)
        bgImage = findViewById(R.id.iv_bg)
        logoImage = findViewById(R.id.iv_logo)
        bottomView = findViewById(R.id.v_bottom)
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        // A single tap does not toggle the controls; it only calls the click listener, passing
        // null as the view.
        clickListener?.onClick(null)
    }

    private var customDoubleClick = true
    /**
     * 是否给播放器独自添加双击事件
     * 默认开启
     */
    fun setOpenCustomDoubleClick(open: Boolean) {
        customDoubleClick = open
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The detector sees only surface container events, and super.onTouch still gets every
        // event, so the library's tap and drag handling runs alongside double-tap detection.
        if (customDoubleClick && v.id == R.id.surface_container) {
            gestureDetector.onTouchEvent(event)
        }
        return super.onTouch(v, event)
    }

    private fun startLoadingAnimation() {
        // Acts only when the layout's loading view is a LottieAnimationView; any other view type
        // is left alone. The animation loops until stopLoadingAnimation cancels it.
        if (mLoadingProgressBar is LottieAnimationView) {
            (mLoadingProgressBar as LottieAnimationView).apply {
                setAnimation("community_video_loading.json")
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            }
        }
    }

    private fun stopLoadingAnimation() {
        if (mLoadingProgressBar is LottieAnimationView) {
            (mLoadingProgressBar as LottieAnimationView).cancelAnimation()
        }
    }

    /**
     * 显示播放中的UI
     */
    fun setUIVisible(visible: Boolean) {
        uiVisible =  visible
        // The bottom bar and start button always switch together; changeUiToNormal,
        // changeUiToPreparingShow and changeUiToPlayingShow re-apply this flag.
        if (uiVisible) {
            setViewShowState(mBottomContainer, VISIBLE)
            setViewShowState(mStartButton, VISIBLE)
        } else {
            setViewShowState(mBottomContainer, GONE)
            setViewShowState(mStartButton, GONE)
        }
    }

    /**
     * Left empty so the controls never hide on a timer; their visibility comes only from
     * setUIVisible and the state overrides.
     */
    override fun startDismissControlViewTimer() {
        // 不需要控制显示隐藏
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        // After super sets up the normal state, the bar and start button are hidden again if
        // setUIVisible last asked for a hidden UI; a true flag leaves super's layout as it is.
        if (!uiVisible) {
            setUIVisible(uiVisible)
        }
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        if (!uiVisible) {
            setUIVisible(uiVisible)
        }
        // Preparing is the only state that shows the placeholder background and logo; every other
        // changeUiTo* override here hides them.
        ImageLoader.loadResource(context, R.drawable.ic_community_video_bg, bgImage)
        ImageLoader.loadResource(context, R.drawable.ic_community_video_logo, logoImage)
        bgImage?.visibility = VISIBLE
        logoImage?.visibility = VISIBLE
        startLoadingAnimation()
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        if (!uiVisible) {
            setUIVisible(uiVisible)
        }
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        startLoadingAnimation()
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToError() {
        super.changeUiToError()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
        bgImage?.visibility = GONE
        logoImage?.visibility = GONE
        stopLoadingAnimation()
    }

    fun setOnClickListener(action: () -> Unit) {
        // Wraps the lambda in an OnClickListener that onClickUiToggle calls; the view argument is
        // ignored.
        clickListener = OnClickListener { action() }
    }

    fun setOnDoubleClickListener(action: () -> Unit) {
        doubleClickListener = object : DoubleClickListener {
            override fun onDoubleClick() {
                action()
            }
        }
    }

    fun setCoverVisible(visible: Boolean) {
        if (visible) {
            bottomView?.visibility = VISIBLE
        } else {
            bottomView?.visibility = GONE
        }
    }

    override fun updateStartImage() {
        if (mStartButton is ImageView) {
            val imageView = mStartButton as ImageView
            // Playing shows the stop icon; error and every other state show the play icon.
            when (mCurrentState) {
                GSYVideoView.CURRENT_STATE_PLAYING -> {
                    imageView.setImageResource(R.drawable.ic_video_stop)
                }
                GSYVideoView.CURRENT_STATE_ERROR -> {
                    imageView.setImageResource(R.drawable.ic_video_play)
                }
                else -> {
                    imageView.setImageResource(R.drawable.ic_video_play)
                }
            }
        }
    }

    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        // super works out which gesture the drag starts, and clearing all three flags afterwards
        // means a drag on the surface never seeks or changes volume or brightness.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }


}
