/*
 * Shows community posts in a swipeable pager with one image or video detail fragment per post,
 * built from a list and a target id passed in the launch intent. initViews must run before
 * initListeners and initData, because it reads the launch parameters and assigns the lateinit
 * pager. initData sets the swipe direction, may start a looping swipe guide for first-time
 * viewers, and fills the adapter. When the user selects one of the last pages, the page-change
 * callback asks the server for more post ids for the same user and appends fragments for them. For
 * a signed-in user, setup also fetches the block status and the anchor-toast flag.
 */
package com.belvitro.obridex.ui.community.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.AppHolder.AnchorRoomCache
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.bean.CommunityMoreListBean
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.model.CommunityItemBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PerClassActivityStackManager
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

//瀑布流详情页面
class CommunityDetailActivity : BaseActivity() {
    /**
     * The guide views are nullable and found in initViews, so every later use goes through a safe
     * call.
     */
    private var guideLayout: ConstraintLayout? = null
    private var imageGuideView: ImageView? = null
    private var imageGuideText: TextView? = null
    private var videoGuideView: ImageView? = null
    private var videoGuideText: TextView? = null

    /**
     * Assigned in initViews. initListeners and initData read it, so calling either one before
     * initViews throws.
     */
    private lateinit var vp2: ViewPager2
    /**
     * Stays null until initData creates it, so a page callback that fires earlier finds no
     * fragments and returns before paging.
     */
    private var adapter: FragmentTabAdapter? = null

    /**
     * Filled in initData from the system status bar height. The statusBarHeight() method also
     * returns it.
     */
    var statusBarHeight = 0

    //滑动时是否请求下页数据
    private var canLoadMore = true

    //数据是否已经加载完
    private var noMoreData = false

    //当前item的label
    private var currentItemId = ""

    //来源页面传递过来的所有item
    private var items: List<CommunityItemBean>? = null

    //初始进入时需要展示的index位置
    private var initialIndex = 0

    //未展示引导动画时为true
    var isNormalMode = true

    //初始进入时的内容id
    private var initialContentId = ""

    //更多的videos and images need userId
    private var userId = ""

    //来源页面传递过来的当前pager类型 1：image 2:video
    private var contentType = 0

    //视频类型时 是否自动播放
    private var autoPlay = false

    //是否需要显示引导动画
    private var guideEnabled = true

    //是否需要定位到目标图文帖
    private var jumpToTarget = false

    //引导动画
    private var guideAnimation: AnimationSet? = null

    //视频引导动画的播放次数
    private var videoSwipeCount = 0

    //图片引导动画的播放次数
    private var imageSwipeCount = 0

    //首次页面选中回调时不关闭引导
    private var shouldShowGuide = true

    //当前是否正在展示动画 正在展示或者引导完成后关闭引导布局 变成正常状态
    var guideRunning = false
        /**
         * Other classes can read the guide state, but only the guide open and close paths in this
         * class change it.
         */
        private set

    //当前用户是否是黑名单用户 默认否
    var blackUser = false
        /**
         * Changed only by loadUserMessage. It stays false when the user is signed out or the
         * request fails.
         */
        private set

    //当前page的位置 从0开始
    private var currentPage = 0

    //当前page对应的mId
    private var currentContentId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_detail_layout
    }

    /**
     * Pairs with the push in onCreate, so this instance leaves the per-class activity stack when
     * its resources are released.
     */
    override fun releaseResources() {
        PerClassActivityStackManager.getInstance().popActivity(this)
    }

    override fun getPageReferrer(): String? {
        return referrerName
    }

    /**
     * Reads the "contentType" int extra directly, not the bean's pageIndex. For example, 1 gives
     * "community_detail_i", 2 gives "community_detail_v", and a missing extra defaults to 0 and
     * falls through to "community_detail".
     */
    private val referrerName: String
        get() {
            val bundle = this.intent?.extras
            val contentType = bundle?.getInt("contentType", 0)
            return when {
                contentType == 1 -> {
                    "community_detail_i"
                }
                contentType == 2 -> {
                    "community_detail_v"
                }
                else -> {
                    "community_detail"
                }
            }
        }

    override fun getPageName(): String {
        return ""
    }

    /**
     * Returns the id of the page that is currently shown. It starts as the launch id and is
     * replaced on each page selection with the selected fragment's own page id.
     */
    override fun getPageId(): String? {
        return currentContentId
    }

    /**
     * Ignores the requested color and alpha and always makes the status bar fully translucent, so
     * content draws behind it.
     */
    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun widgetClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this instance in the per-class activity stack right after the base onCreate.
        PerClassActivityStackManager.getInstance().pushActivity(this)
    }

    override fun initParams() {}

    override fun initViews() {
        val bundle = this.intent?.extras
        if (bundle != null) {
            val bean = bundle.getParcelable<CommunityParamBean>("extra_key_bean")
            if (null != bean) {
                // The bean's fields are reused under other names: sortType holds the target post
                // id, topic the user id for paging, pageIndex the content type, pinned the
                // autoplay flag, isRefreshing whether the guide is allowed, and hideTopic the
                // jump-to-target flag. Without a bean, all of these keep their defaults.
                initialContentId = bean.sortType ?: ""
                currentContentId = initialContentId
                userId = bean.topic ?: ""
                items = bean.items
                contentType = bean.pageIndex
                autoPlay = bean.pinned
                guideEnabled = bean.isRefreshing
                jumpToTarget = bean.hideTopic
            }
        }
        guideLayout = findViewById(R.id.cl_guide)
        imageGuideView = findViewById(R.id.iv_image_guide)
        imageGuideText = findViewById(R.id.tv_image_guide)
        videoGuideView = findViewById(R.id.iv_video_guide)
        videoGuideText = findViewById(R.id.tv_video_guide)
        vp2 = findViewById(R.id.vp2)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The first onPageSelected, which the pager fires for the initial item, only
                // clears this flag. Without it, the guide would close as soon as it appeared.
                if (shouldShowGuide) {
                    shouldShowGuide = false
                } else {
                    // A real swipe while the guide runs counts as the user having learned the
                    // gesture. It hides the overlay, stops the loop, stores the flag so the guide
                    // is not shown again, and posts event 1126, the same steps the guide takes
                    // after its fifth cycle.
                    if (guideRunning) {
                        when (contentType) {
                            1 -> {
                                guideLayout?.visibility = View.GONE
                                imageGuideView?.clearAnimation()
                                SettingsStore.getInstance().setIsShownCommunityImageGuide(false)
                                guideRunning = false
                                EventPoster.postWhat(1126)
                            }
                            2 -> {
                                guideLayout?.visibility = View.GONE
                                videoGuideView?.clearAnimation()
                                SettingsStore.getInstance().setIsShownCommunityVideoGuide(false)
                                guideRunning = false
                                EventPoster.postWhat(1126)
                            }
                        }
                    }
                }
                // Updates the id that getPageId reports and records the switch in the adapter
                // before the paging check, so both happen even when no more pages are loaded.
                currentContentId = adapter?.getFragment(position)?.getPageId()
                adapter?.recordPageSwitch(position)
                currentPage = position
                if (adapter?.getFragments() == null) {
                    return
                }
                // Triggers when the position is within the last three pages. With 10 fragments
                // (last index 9), positions 7, 8 and 9 qualify, because for position 7 the check
                // is 7 + 3 = 10 > 9.
                if (position + 3 > (adapter?.getFragments()?.size ?: return) - 1) {
                    if (canLoadMore && (!noMoreData) && !TextUtils.isEmpty(userId)) {
                        // Clearing the flag before the request blocks duplicate requests while
                        // further swipes land in the tail. Only the success path sets it back to
                        // true.
                        canLoadMore = false
                        requestMoreContent(userId, currentItemId)
                    }
                }
            }
        })
    }

    /**
     * 初始化操作
     */
    override fun initData() {
        // Must be filled before any fragment asks for it through statusBarHeight().
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Type 2 (video) pages swipe vertically. Every other type, including the default 0, swipes
        // horizontally.
        if (contentType == 2) {
            //视频瀑布流 垂直滑动
            vp2.setOrientation(ViewPager2.ORIENTATION_VERTICAL)
        } else {
            //图片瀑布流 水平滑动
            vp2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        }
        adapter = FragmentTabAdapter(this)
        vp2.adapter = adapter
        when (contentType) {
            // The guide is shown only when the launch bean allows it and the stored flag says it
            // has not yet been dismissed. Otherwise the overlay is hidden at once.
            1 -> {
                //图片浏览
                if (!guideEnabled || !SettingsStore.getInstance().isShownCommunityImageGuide()) {
                    //不展示动画直接关闭
                    isNormalMode = true
                    // guideRunning false means later page selections skip the guide-closing
                    // branch.
                    guideRunning = false
                    guideLayout?.visibility = View.GONE
                } else {
                    isNormalMode = false
                    // Set before the animation starts so that the first real swipe closes the
                    // guide.
                    guideRunning = true
                    startGuideAnimation()
                }
            }
            2 -> {
                //视频浏览
                if (!guideEnabled || !SettingsStore.getInstance().isShownCommunityVideoGuide()) {
                    isNormalMode = true
                    guideRunning = false
                    guideLayout?.visibility = View.GONE
                } else {
                    isNormalMode = false
                    guideRunning = true
                    startGuideAnimation()
                }
            }
            else -> {
                // Any type other than 1 or 2 never shows a guide.
                isNormalMode = true
                guideRunning = false
                guideLayout?.visibility = View.GONE
            }
        }
        //列表需要展示的图文videos或image
        val datas: List<CommunityItemBean>? = if (items.isNullOrEmpty()) null else items!!.filter {
            // Keeps only posts whose count matches the page type: 2 for the video screen, 1 for
            // any other type. For example, from posts with counts [1, 2, 1], a type 2 screen keeps
            // only the middle one.
            if (contentType == 2) {
                //视频落地页 筛选视频
                (it.count == 2)
            } else {
                //图片落地页 筛选images
                (it.count == 1)
            }
        } //过滤结果
        // Collects the fragments that are handed to the adapter in one call.
        val images = mutableListOf<BaseFragment>()
        // Covers both a missing list and a list where the filter removed every entry. Either way,
        // one page is built from the launch id.
        if (datas.isNullOrEmpty()) {
            //没有传递list列表 则只有一张图片 或者一个视频
            currentItemId = initialContentId
            // currentItemId was set to the launch id just above, so the first load-more request
            // anchors on that post.
            if (contentType == 2) {
                //视频落地页 显示当前值
                val fragment = CommunityVideoDetailFragment()
                val requestBean = CommunityParamBean()
                requestBean.sortType = initialContentId //标签号
                requestBean.pageIndex = contentType //当前类型
                requestBean.pinned = autoPlay
                requestBean.hideTopic = jumpToTarget
                val bundle = Bundle()
                bundle.putParcelable("extra_key_bean", requestBean)
                fragment.arguments = bundle
                images.add(fragment)
                adapter?.setNewData(images)
                // initialIndex is still 0 here because no list was scanned.
                vp2.setCurrentItem(initialIndex, false)
                // Keeps two pages on each side of the current one alive, so neighbouring pages are
                // already created when the user swipes.
                vp2.offscreenPageLimit = 2
            } else {
                //图片落地页 显示当前值
                val fragment = CommunityImageDetailFragment()
                val requestBean = CommunityParamBean()
                requestBean.sortType = initialContentId //标签号
                requestBean.pageIndex = contentType //当前类型
                requestBean.pinned = autoPlay
                requestBean.hideTopic = jumpToTarget
                val bundle = Bundle()
                bundle.putParcelable("extra_key_bean", requestBean)
                fragment.arguments = bundle
                images.add(fragment)
                adapter?.setNewData(images)
                vp2.setCurrentItem(initialIndex, false)
                vp2.offscreenPageLimit = 2
            }
        } else {
            //传进来的列表
            datas.forEachIndexed { idx, bean ->
                currentItemId = bean.label
                // currentItemId ends as the last post's label, and the load-more request continues
                // after that post.
                if (contentType == 2) {
                    val fragment = CommunityVideoDetailFragment()
                    val requestBean = CommunityParamBean()
                    requestBean.sortType = bean.label //标签号
                    requestBean.pageIndex = bean.count //当前类型
                    requestBean.pinned = autoPlay
                    // If several posts share the target label, the last match wins. If none match,
                    // the pager opens at index 0. Only a matching page receives the jump flag.
                    if (initialContentId == bean.label) {
                        initialIndex = idx //记录目标index
                        requestBean.hideTopic = jumpToTarget
                    }
                    // The first page of the list is the only one flagged with onlyFollowed.
                    if (idx == 0) {
                        requestBean.onlyFollowed = true
                    }
                    val bundle = Bundle()
                    bundle.putParcelable("extra_key_bean", requestBean)
                    fragment.arguments = bundle
                    images.add(fragment)
                } else {
                    val fragment = CommunityImageDetailFragment()
                    val requestBean = CommunityParamBean()
                    requestBean.sortType = bean.label //标签号
                    requestBean.pageIndex = bean.count //当前类型
                    requestBean.pinned = autoPlay
                    if (initialContentId == bean.label) {
                        initialIndex = idx //记录目标index
                        requestBean.hideTopic = jumpToTarget
                    }
                    if (idx == 0) {
                        requestBean.onlyFollowed = true
                    }
                    val bundle = Bundle()
                    bundle.putParcelable("extra_key_bean", requestBean)
                    fragment.arguments = bundle
                    images.add(fragment)
                }
            }
            // Hands over all built pages in one call, then jumps to the target without animation.
            adapter?.setNewData(images)
            vp2.setCurrentItem(initialIndex, false)
            vp2.offscreenPageLimit = 2
        }
        // Closes the progress dialog once the pages are in place.
        dismissProgressDialog()
        // The block-status request is made only for a signed-in user, so a guest keeps blackUser
        // false.
        if (SettingsStore.getInstance().hasUserToken()) {
            loadUserMessage()
        }
    }

    //状态栏高度
    fun statusBarHeight(): Int {
        // Returns the value stored in initData, which is 0 if that has not run yet.
        return statusBarHeight
    }

    /**
     * 加载更多的图文列表
     */
    private fun requestMoreContent(userId: String, contentId: String) {
        // Asks for the post ids that follow contentId for the given user. The new pages are
        // appended after the existing ones, and the call is registered with the base class through
        // addHttpHandler.
        val httpCall = HttpManager.getInstance().post(CommunityRequest.getNearRelation(userId, contentId), object : ResultListener<ResponseHandler<CommunityMoreListBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityMoreListBean>) {
                // A server error sets canLoadMore to false. No later swipe can then trigger
                // another request in this screen instance.
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    val ids = data?.afterContentIdList
                    // An empty id list ends paging for good (noMoreData), while canLoadMore is
                    // reset.
                    if (ids.isNullOrEmpty()) {
                        //数据请求完毕
                        canLoadMore = true
                        noMoreData = true
                        return
                    }
                    val images = mutableListOf<BaseFragment>()
                    // Advances the anchor to each new id in turn, so the next request continues
                    // after the last appended post.
                    ids.forEach {
                        currentItemId = it //标签号
                        //保存当前图文
                        if (contentType == 2) {
                            val fragment = CommunityVideoDetailFragment()
                            val requestBean = CommunityParamBean()
                            requestBean.sortType = it //标签号
                            // Appended pages take the screen's type rather than a per-item count.
                            // They also do not get the autoplay or jump flags.
                            requestBean.pageIndex = contentType //当前类型
                            val bundle = Bundle()
                            bundle.putParcelable("extra_key_bean", requestBean)
                            fragment.arguments = bundle
                            images.add(fragment)
                        } else {
                            val fragment = CommunityImageDetailFragment()
                            val requestBean = CommunityParamBean()
                            requestBean.sortType = it //标签号
                            requestBean.pageIndex = contentType //当前类型
                            val bundle = Bundle()
                            bundle.putParcelable("extra_key_bean", requestBean)
                            fragment.arguments = bundle
                            images.add(fragment)
                        }
                    }
                    // Appends to the adapter instead of replacing its pages, so the current
                    // position stays valid.
                    adapter?.addFragments(images)
                    canLoadMore = true
                } else {
                    canLoadMore = false
                }
            }

            // A network failure also leaves paging off and shows the base class's network error
            // view.
            override fun onFailure(httpException: HttpException, errorMsg: String?) {
                canLoadMore = false
                showNetFailure(httpException)
            }
        })
        addHttpHandler(httpCall)
    }

    /**
     * 引导动画
     */
    private fun startGuideAnimation() {
        // Resetting both counters lets each start run the loop five times from scratch.
        imageSwipeCount = 0
        videoSwipeCount = 0
        // The true argument makes the set's children share one interpolator.
        guideAnimation = AnimationSet(true)
        val scale = 1.0f
        // A scale from 1.0 to 1.0 leaves the view unchanged. Its 2000 ms duration makes each cycle
        // run 2000 ms, so the 1500 ms slide is followed by a 500 ms pause.
        val scaleAnimation = ScaleAnimation(scale, scale, scale, scale)
        val duration = 2000L
        scaleAnimation.duration = duration
        guideAnimation?.addAnimation(scaleAnimation)
        guideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // Each end restarts the same set on the guide image, which forms a loop that this
            // listener alone ends.
            override fun onAnimationEnd(animation: Animation) {
                when (contentType) {
                    1 -> {
                        // The count rises after each finished cycle, so the guide closes after the
                        // fifth play, about 10 seconds, even with no swipe.
                        imageSwipeCount++
                        if (imageSwipeCount >= 5) {
                            //引导5次以上页面切换为正常状态 1:图片 2:视频 不管是否滑动动画也显示5次
                            guideLayout?.visibility = View.GONE
                            imageGuideView?.clearAnimation()
                            SettingsStore.getInstance().setIsShownCommunityImageGuide(false)
                            guideRunning = false
                            EventPoster.postWhat(1126)
                        } else {
                            imageGuideView?.startAnimation(guideAnimation)
                        }
                    }
                    2 -> {
                        videoSwipeCount++
                        if (videoSwipeCount >= 5) {
                            //引导5次以上页面切换为正常状态 1:图片 2:视频 不管是否滑动动画也显示5次
                            guideLayout?.visibility = View.GONE
                            videoGuideView?.clearAnimation()
                            SettingsStore.getInstance().setIsShownCommunityVideoGuide(false)
                            guideRunning = false
                            EventPoster.postWhat(1126)
                        } else {
                            videoGuideView?.startAnimation(guideAnimation)
                        }
                    }
                }
            }
        })
        when (contentType) {
            1 -> {
                //图片左右滑动
                val translate = TranslateAnimation(0F, -DeviceInfo.getInstance().width / 2 + 0F, 0F, 0F)
                // Slides the hand image left by half the screen width over 1500 ms. On a
                // 1080-pixel-wide screen that is -540 px.
                translate.duration = 1500
                guideAnimation?.addAnimation(translate)
                guideLayout?.visibility = View.VISIBLE
                imageGuideView?.visibility = View.VISIBLE
                imageGuideText?.visibility = View.VISIBLE
                videoGuideView?.visibility = View.GONE
                videoGuideText?.visibility = View.GONE
                // Only the image guide views are shown. The video guide views are hidden, so one
                // overlay holds both variants.
                ImageLoader.loadResource(this, R.drawable.ic_guide_left_right, imageGuideView)
                imageGuideText?.text = getLanguageString(R.string.community_guide_image_tips, "community_detail_pic_guide_tips")
                // The first play is delayed by 150 ms after the overlay is made visible. Later
                // plays come from the end listener.
                Handler().postDelayed({
                    imageGuideView?.startAnimation(guideAnimation)
                }, 150)
            }
            2 -> {
                //视频上下滑动
                val translate = TranslateAnimation(0F, 0F, 0F, -DeviceInfo.getInstance().width / 2 + 0F)
                translate.duration = 1500
                guideAnimation?.addAnimation(translate)
                guideLayout?.visibility = View.VISIBLE
                imageGuideView?.visibility = View.GONE
                imageGuideText?.visibility = View.GONE
                videoGuideView?.visibility = View.VISIBLE
                videoGuideText?.visibility = View.VISIBLE
                ImageLoader.loadResource(this, R.drawable.ic_guide_top_bottom, videoGuideView)
                videoGuideText?.text = getLanguageString(R.string.community_guide_video_tips, "community_detail_video_guide_tips")
                // Same 150 ms first start as the image guide, applied to the video guide view.
                Handler().postDelayed({
                    videoGuideView?.startAnimation(guideAnimation)
                }, 150)
            }
        }
    }

    /**
     * Fetches the signed-in user's status and sets the block flag and the anchor-toast flag from
     * it. The call is registered with the base class like the paging request.
     */
    private fun loadUserMessage() {
        val httpCall = HttpManager.getInstance().post(CommunityRequest.checkBlackUser(2), object : ResultListener<ResponseHandler<CommunityUserMsgBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserMsgBean>) {
                // Passes null to handleError. Any handled error or empty data falls through to the
                // reset below.
                if (resultData.handleError(null)) {
                    val data = resultData.data
                    if (data != null) {
                        // Only the exact string "y" marks the user as blocked. Any other value,
                        // including null, means not blocked.
                        blackUser = data.isBlackUser == "y"
                        // The toast is enabled when codAuthType is "8" or gradeLevel parses to a
                        // number above 2. For example, a gradeLevel of "3" turns it on and "2"
                        // does not.
                        val isShowAnchorToast = "8" == data.codAuthType || DecimalUtils.parseInt(data.gradeLevel) > 2
                        AnchorRoomCache.setShowAnchorToast(isShowAnchorToast)
                        return
                    }
                }
                // Error and empty-data responses reset both flags to off.
                blackUser = false
                AnchorRoomCache.setShowAnchorToast(false)
            }

            // A failed request leaves blackUser and the anchor-toast flag at whatever values they
            // already had.
            override fun onFailure(httpException: HttpException, errorMsg: String?) {
                //请求用户信息失败 不会进行任何处理
            }
        })
        addHttpHandler(httpCall)
    }
}
