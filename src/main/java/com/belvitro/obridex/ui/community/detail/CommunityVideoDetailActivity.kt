/*
 * Shows community content as a vertical ViewPager2 of detail fragments. It starts with one page
 * built from the launching intent and adds recommended pages as the user swipes. initViews reads
 * the intent bean, initData installs the adapter with the first page and may start the swipe
 * guide, and the page callback from initListeners tracks the current item and triggers paging.
 * Each paging request sends the lastContentId and queryPointer left by the previous response,
 * while canLoadMore and noMoreData gate new requests. When a user token exists, a separate request
 * sets blackUser and the anchor room authorization.
 */
package com.belvitro.obridex.ui.community.detail

import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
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
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.bean.ContentDetailDataBean
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PerClassActivityStackManager
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.callback.HttpCallback
class CommunityVideoDetailActivity : BaseActivity(){
    // 是否是黑名单用户
    private var blackUser: Boolean = false
    // 引导动画是否正在显示
    private var guideVisible = false
    /**
     * Counts finished passes of the guide animation; reset to 0 in showGuideAnimation, and the
     * guide closes once it reaches 5.
     */
    private var animationCount = 0
    /**
     * Built anew on each showGuideAnimation call and restarted from its own end listener, so each
     * pass reuses the same set.
     */
    private var guideAnimation: AnimationSet? = null
    // 是否是首次页面可见
    private var firstPage = true
    // 当前条目位置
    private var currentPosition = 0
    // 当前条目ID
    private var currentContentId: String? = null
    // 引导布局
    private var guideLayout: ConstraintLayout? = null
    // 引导动画View
    private var guideImage: ImageView? = null
    // 引导文字View
    private var guideText: TextView? = null
    // 内容列表
    private lateinit var viewPager: ViewPager2
    /**
     * Null until initData creates it, so the paging callback reaches it only through safe calls.
     */
    private var adapter: FragmentTabAdapter? = null
    // 状态栏高度
    private var statusBarHeight = 0
    // 是否可以加载更多
    private var canLoadMore: Boolean = true
    // 是否已经加载到底了
    private var noMoreData: Boolean = false
    // 最后一个内容id
    private var lastContentId: String = ""
    // 初始条目位置
    private var initialPosition = 0

    /**
     * Paging cursor returned by each recommendation response and sent back unchanged with the next
     * request; null before the first response.
     */
    private var queryPointer: String? = null

    // 接口类型
    private var communityType: String? = null

    // 第一个条目的内容ID
    private var contentId:String = ""
    /**
     * Copied from the intent bean's pinned flag and passed on to the first page's bean.
     */
    private var followed: Boolean = false
    // 是否允许显示引导
    private var guideEnabled : Boolean = true
    /**
     * Taken from the intent bean's hideTopic and handed to the first page as hideTopic again.
     */
    private var autoPlay : Boolean = false
    /**
     * Taken from the intent bean's hasMore and sent with every recommendation request.
     */
    private var preview : Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_video_detail_layout
    }

    override fun getPageId(): String? {
        // Follows the page on screen, because onPageSelected replaces it with the selected
        // fragment's page id.
        return currentContentId
    }

    override fun getPageReferrer(): String? {
        return "community_detail_v"
    }

    fun getPageExtra(): String {
        return ""
    }

    override fun initParams() {

    }

    override fun initViews() {
        // Without the extra, the fields keep their defaults, so contentId stays an empty string
        // and the guide stays enabled.
        intent?.extras?.getParcelable<CommunityParamBean>("extra_key_bean")?.let { parentBean->
            contentId = parentBean.sortType ?: ""
            currentContentId = contentId
            followed = parentBean.pinned
            guideEnabled = parentBean.isRefreshing
            autoPlay = parentBean.hideTopic
            preview = parentBean.hasMore
            communityType = parentBean.source
        }
        guideLayout = findViewById(R.id.cl_guide)
        guideImage = findViewById(R.id.iv_video_guide)
        guideText = findViewById(R.id.tv_video_guide)
        viewPager = findViewById(R.id.vp2)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (firstPage) {
                    firstPage = false
                } else {
                    if (guideVisible) {
                        // 隐藏引导动画
                        guideLayout?.visibility = View.GONE
                        guideImage?.clearAnimation()
                        // 标记为已经显示过一次了
                        SettingsStore.getInstance().setIsShownCommunityVideoGuide(false)
                        guideVisible = false
                        // 通知引导已结束
                        EventPoster.postWhat(1126)
                    }
                }
                // Read before recordPageSwitch and before currentPosition changes, so getPageId
                // reports the new page from here on.
                currentContentId = adapter?.getFragment(position)?.getPageId()
                adapter?.recordPageSwitch(position)
                currentPosition = position
                // Loads more once the selected page is within three pages of the end. Example: the
                // first page alone gives 0 + 3 > 0 and loads at once; with 6 pages, position 2
                // gives 5 > 5 and waits, while position 3 loads.
                if (adapter?.getFragments() != null && position + 3 > adapter!!.getFragments().size - 1) {
                    // 加载更多
                    if (canLoadMore && !noMoreData) {
                        // Cleared before the request starts, so further swipes don't start a
                        // second request while one is pending.
                        canLoadMore = false
                        loadContentDetail(lastContentId)
                    }
                }
            }
        })
    }

    /**
     * 加载数据
     */
    private fun loadContentDetail(contentId:String) {
        val param = CommunityRequest.getContentDetailRecommend(contentId,5,preview,communityType,queryPointer)
        addHttpHandler(HttpManager.getInstance().post(param, object : HttpCallback<ResponseHandler<ContentDetailDataBean>>() {
            override fun onFailure(error: HttpException, message: String?) {
                // canLoadMore stays false after a failure, so no later swipe in this activity
                // requests more pages.
                canLoadMore = false
                showNetFailure(error)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<ContentDetailDataBean>
            ) {
                if (resultData.handleServerError()) {
                    val detailBean = resultData.data
                    if (detailBean != null) {
                        queryPointer = detailBean.queryPointer
                        // 成功获取数据
                        val details = detailBean.contentDetailData
                        // An empty or missing list sets noMoreData, which stops every later load
                        // even though canLoadMore becomes true again.
                        if (details.isNullOrEmpty()) {
                            canLoadMore = true
                            noMoreData = true
                        } else {
                            val list = arrayListOf<BaseFragment>()
                            details.let {
                                for (detail in details) {
                                    // Overwritten on each item, so the id left here is the last
                                    // item's id and becomes the cursor for the next request.
                                    lastContentId = detail.contentId
                                    val fragment = CommunityVideoDetailFragment()
                                    val beanItem = CommunityParamBean()
                                    beanItem.sortType = detail.contentId
                                    beanItem.detail = detail
                                    val bundle = Bundle()
                                    bundle.putParcelable("extra_key_bean",beanItem)
                                    fragment.arguments = bundle
                                    list.add(fragment)
                                }
                            }
                            // New pages are appended after those already shown, in the order the
                            // response lists them.
                            adapter?.addFragments(list)
                            canLoadMore = true
                        }
                    } else {
                        canLoadMore = false
                    }
                } else {
                    canLoadMore = false
                }
            }
        }))
    }
    override fun initData() {
        // 状态栏高度
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        adapter = FragmentTabAdapter(this)
        viewPager.adapter = adapter
        // The guide shows only while the store still reports true; both closing paths write false,
        // so it runs at most once until that value is set true again.
        if (guideEnabled && SettingsStore.getInstance().isShownCommunityVideoGuide()) {
            // 第一次进来动画引导了
            guideVisible = true
            showGuideAnimation()
        } else {
            guideVisible = false
            guideLayout?.visibility = View.GONE
        }

        val list = arrayListOf<BaseFragment>()
        // The first page's id is the first cursor, so the first paging request asks for content
        // after the opened item.
        lastContentId = contentId
        val fragment = CommunityVideoDetailFragment()
        val beanItem = CommunityParamBean()
        beanItem.sortType = contentId
        beanItem.pinned = followed
        beanItem.hideTopic = autoPlay
        // Only this first page gets onlyFollowed set; pages added by paging carry a detail object
        // instead.
        beanItem.onlyFollowed = true
        val bundle = Bundle()
        bundle.putParcelable("extra_key_bean",beanItem)
        fragment.arguments = bundle
        list.add(fragment)
        adapter?.setNewData(list)
        // initialPosition is never changed in this class, so this selects the first page.
        viewPager.setCurrentItem(initialPosition,false)
        // Keeps up to two pages on each side of the current one alive, so neighbours are built
        // before the user reaches them.
        viewPager.offscreenPageLimit = 2
        dismissProgressDialog()
        if (SettingsStore.getInstance().hasUserToken()) {
            loadCommunityUserMsg()
        }
    }

    override fun widgetClick(v: View) {

    }

    /**
     * 显示动画引导
     */
    private fun showGuideAnimation() {
        animationCount = 0
        // Passing true makes the child animations share the set's interpolator.
        guideAnimation = AnimationSet(true)
        // 放大缩小动画不变化
        val scaleAnimation = ScaleAnimation(1f,1f,1f,1f)
        scaleAnimation.duration = 2000
        guideAnimation?.addAnimation(scaleAnimation)
        guideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Each end counts one pass; passes 1 to 4 restart the set, and the fifth closes
                // the guide as a page swipe does.
                animationCount++
                if (animationCount >= 5) {
                    // 隐藏引导动画
                    guideLayout?.visibility = View.GONE
                    guideImage?.clearAnimation()
                    // 标记为已经显示过一次了
                    SettingsStore.getInstance().setIsShownCommunityVideoGuide(false)
                    guideVisible = false
                    // 通知引导已结束
                    EventPoster.postWhat(1126)
                } else {
                    guideImage?.startAnimation(guideAnimation)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        // Moves the image up by half the DeviceInfo width, divided as an integer. Example: 1080
        // gives a 540 upward move, and 1081 also gives 540.
        val translateAnimation = TranslateAnimation(0f,0f,0f,0-DeviceInfo.getInstance().width.div(2) + 0f)
        translateAnimation.duration = 1500
        guideAnimation?.addAnimation(translateAnimation)
        // 显示引导
        guideLayout?.visibility = View.VISIBLE
        guideImage?.visibility = View.VISIBLE
        guideText?.visibility = View.VISIBLE
        ImageLoader.loadResource(this, R.drawable.ic_guide_top_bottom, guideImage)
        guideText?.text = getLanguageString(R.string.community_guide_video_tips,"community_detail_video_guide_tips")
        // Waits 150 ms after the layout is made visible and the image is loaded before starting
        // the first pass.
        Handler().postDelayed({
            guideImage?.startAnimation(guideAnimation)
        }, 150)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the pop in releaseResources, so each instance pushed here is removed when it
        // releases.
        PerClassActivityStackManager.getInstance().pushActivity(this)
    }

    override fun releaseResources() {
        PerClassActivityStackManager.getInstance().popActivity(this)
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // Ignores the color and alpha passed in and always makes the status bar translucent.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * 获取当前屏幕状态栏高度
     */
    fun getStatusBarHeight(): Int {
        // Zero until initData has read the real height.
        return statusBarHeight
    }

    /**
     * 是否是黑名单用户
     */
    fun isBlackUser() = blackUser

    /**
     * True from the start of the guide until it closes after five passes or a later page swipe.
     */
    fun isGuideVisibleState() = guideVisible

    private fun loadCommunityUserMsg() {
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.checkBlackUser(2),object : HttpCallback<ResponseHandler<CommunityUserMsgBean>>() {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserMsgBean>) {
                    if (resultData.handleError(null)) {
                        resultData.data?.let { bean ->
                            blackUser = bean.isBlackUser == "y"
                            // Authorization is granted when codAuthType equals "8" or the parsed
                            // gradeLevel is above 2. Example: a gradeLevel of "3" gives 3 > 2, so
                            // it is granted.
                            AnchorRoomCache.setAuthorized(bean.codAuthType == "8" || DecimalUtils.parseInt(bean.gradeLevel) > 2)
                        } ?: kotlin.run {
                            blackUser = false
                            AnchorRoomCache.setAuthorized(false)
                        }
                    } else {
                        blackUser = false
                        AnchorRoomCache.setAuthorized(false)
                    }
                }

                // A failed request changes nothing, so blackUser keeps its earlier value, which is
                // false unless a previous response set it.
                override fun onFailure(error: HttpException, message: String?) {
                }
            }
        ))
    }
}
