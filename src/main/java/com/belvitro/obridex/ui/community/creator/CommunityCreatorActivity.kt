/*
 * Shows the creator-level page: a request loads the creator levels, which are sorted and turned
 * into `ApiResult` rows shared by a horizontal level strip and a gallery of task cards. The
 * gallery is the only part that moves by touch; its scroll action drives the level strip, the top
 * background and the dismissal of a first-run swipe guide. After the data arrives, a delayed call
 * scrolls to the user's current level and the guide animation may start. The title bar fades from
 * transparent to solid as the page scrolls.
 */
package com.belvitro.obridex.ui.community.creator

import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.CommunityLevelAdapter
import com.belvitro.obridex.adapters.CommunityTaskAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CreatorLevelBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ApiResult
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.Collections

class CommunityCreatorActivity: BaseActivity() {

    /**
     * Returns at once on a null bean; an empty or null level list skips the adapters but still
     * runs the level selection and guide steps below.
     */
    private fun showCreatorLevels(levelBean: CreatorLevelBean?) {
        if (levelBean == null) {
            return;
        }
        if (null != levelBean.dataList && levelBean.dataList!!.isNotEmpty()) {
            // Sorts a copy, so the bean's own list keeps its server order.
            val dataList = ArrayList(levelBean.dataList!!)
            //按照由小到大排序
            Collections.sort(dataList) { o1, o2 ->
                if (o1.gradeLevel < o2.gradeLevel) -1
                else if (o1.gradeLevel == o2.gradeLevel) 0
                else 1
            }
            val levelDataList = arrayListOf<ApiResult>()
            // Holds the level after the current one in sorted order, or null for the last level;
            // its status decides between states 7 and 6.
            var gradeLevel: CreatorLevelBean.LevelBean?
            for ((i, level) in dataList.withIndex()) {
                if (i < dataList.size - 1) {
                    gradeLevel = dataList[i + 1]
                } else {
                    gradeLevel = null
                }
                // Every branch sets the state the same way: 5 when this level's status is not "1";
                // 7 when both this and the next level are "1"; 6 when this level is "1" but the
                // next is not or there is none. For statuses "1","1","0" this gives 7, 6, 5. A
                // grade outside "1" to "5" adds no row.
                when (level.gradeLevel) {
                    "1" -> {
                        // Grade "1" gets first argument 4, while grades "2" to "5" get 0 to 3.
                        val levelResult = ApiResult(4, getLanguageString(R.string.creator_potential_crown, "community_creator_potential_crown"), level)
                        if ("1" == level.custLevelStatus) {
                            if (null != gradeLevel && "1" == gradeLevel.custLevelStatus) {
                                levelResult.state = 7
                            } else {
                                levelResult.state = 6
                            }
                        } else {
                            levelResult.state = 5
                        }
                        levelDataList.add(levelResult)
                    }
                    "2" -> {
                        val levelResult = ApiResult(0, getLanguageString(R.string.creator_bronze_crown, "community_creator_bronze_crown"), level)
                        if ("1" == level.custLevelStatus) {
                            if (null != gradeLevel && "1" == gradeLevel.custLevelStatus) {
                                levelResult.state = 7
                            } else {
                                levelResult.state = 6
                            }
                        } else {
                            levelResult.state = 5
                        }
                        levelDataList.add(levelResult)
                    }
                    "3" -> {
                        val levelResult = ApiResult(1, getLanguageString(R.string.creator_silver_crown, "community_creator_silver_crown"), level)
                        if ("1" == level.custLevelStatus) {
                            if (null != gradeLevel && "1" == gradeLevel.custLevelStatus) {
                                levelResult.state = 7
                            } else {
                                levelResult.state = 6
                            }
                        } else {
                            levelResult.state = 5
                        }
                        levelDataList.add(levelResult)
                    }
                    "4" -> {
                        var levelResult =
                            ApiResult(2, getLanguageString(R.string.creator_golden_crown, "community_creator_golden_crown"), level)
                        if ("1" == level.custLevelStatus) {
                            if (null != gradeLevel && "1" == gradeLevel.custLevelStatus) {
                                levelResult.state = 7
                            } else {
                                levelResult.state = 6
                            }
                        } else {
                            levelResult.state = 5
                        }
                        levelDataList.add(levelResult)
                    }
                    "5" -> {
                        val levelResult =ApiResult(3, getLanguageString(R.string.creator_diamond_crown, "community_creator_diamond_crown"), level)
                        if ("1" == level.custLevelStatus) {
                            if (null != gradeLevel && "1" == gradeLevel.custLevelStatus) {
                                levelResult.state = 7
                            } else {
                                levelResult.state = 6
                            }
                        } else {
                            levelResult.state = 5
                        }
                        levelDataList.add(levelResult)
                    }
                }
            }
            // Both adapters receive the same list object, so a level row and its task card share
            // one index.
            levelAdapter?.setList(levelDataList)
            taskAdapter?.setList(levelDataList)
        }
        // The 500 ms delay posts the selection to this thread's looper after the new list is set;
        // with no looper, position 0 is chosen at once and no scroll is made.
        val looper = Looper.myLooper()
        if (looper != null) {
            Handler(looper).postDelayed({ selectCurrentLevel(levelBean) }, 500L)

        } else {
            currentLevel = 0
            setTopBackground(0)
        }
        // A true value here starts the guide; the guide code stores false once the guide has run
        // five times or the user swipes to another level.
        val isFirstShowCreatorGuide = SettingsStore.getInstance().isShownCommunityCreatorGuide()
        if (isFirstShowCreatorGuide) {
            startGuideAnimation()
        }
    }

    /**
     * Maps `custCurrentLevel` "2" to "5" onto gallery positions 1 to 4. Any other value, including
     * "1" and null, selects position 0 and sets its background directly, without scrolling.
     */
    private fun selectCurrentLevel(levelBean: CreatorLevelBean) {
        when(levelBean.custCurrentLevel){
            "2" ->{
                // Set before scrolling, so the scroll action sees this position as the current
                // level and does not dismiss the guide.
                currentLevel = 1
                this@CommunityCreatorActivity.galleryLayoutManager?.scrollToItem(1)
            }
            "3" ->{
                currentLevel = 2
                this@CommunityCreatorActivity.galleryLayoutManager?.scrollToItem(2)
            }
            "4" ->{
                currentLevel = 3
                this@CommunityCreatorActivity.galleryLayoutManager?.scrollToItem(3)
            }
            "5" ->{
                currentLevel = 4
                this@CommunityCreatorActivity.galleryLayoutManager?.scrollToItem(4)
            }
            else ->{
                currentLevel = 0
                setTopBackground(0)
            }
        }
    }
    //当前选中等级改变，修改背景图
    private fun setTopBackground(current:Int){
        // Position 0 uses the `top_5` image and positions 1 to 4 use `top_1` to `top_4`; any other
        // value leaves the image as it is.
        when(current){
            0->{
                topBgImage?.setImageResource(R.drawable.bg_creator_top_5)
            }
            1->{
                topBgImage?.setImageResource(R.drawable.bg_creator_top_1)
            }
            2->{
                topBgImage?.setImageResource(R.drawable.bg_creator_top_2)
            }
            3->{
                topBgImage?.setImageResource(R.drawable.bg_creator_top_3)
            }
            4->{
                topBgImage?.setImageResource(R.drawable.bg_creator_top_4)
            }
        }
    }
    //修改标题栏的透明度
    private fun applyTitleBarAlpha(alpha:Int){
        // Both bar colors keep their RGB and take the given alpha, from 0 to 255.
        titleBar?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color._FFFFFFFF), alpha))
        statusBarView?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color._FFCDCDCD), alpha))
        // At alpha 0 the bar is see-through over the top image, so the icons and title turn white;
        // any visible bar switches them to black.
        if(alpha==0){
            backButton?.setImageResource(R.drawable.ic_back_white)
            titleView?.setTextColor(getColorCompat(R.color._FFFFFFFF))
            markButton?.setImageResource(R.drawable.ic_creator_mark)
        }else{
            backButton?.setImageResource(R.drawable.ic_back_black)
            titleView?.setTextColor(getColorCompat(R.color._FF333333))
            markButton?.setImageResource(R.drawable.ic_creator_mark_black)
        }
    }

    /**
     * Used when no level data can be shown, so the white icons are not left over a missing
     * background image.
     */
    private fun applyDarkTitleStyle() {
        titleBar?.setBackgroundColor(getColorCompat(R.color._FFFFFFFF))
        statusBarView?.setBackgroundColor(getColorCompat(R.color._FFCDCDCD))
        backButton?.setImageResource(R.drawable.ic_back_black)
        titleView?.setTextColor(getColorCompat(R.color._FF333333))
        markButton?.setImageResource(R.drawable.ic_creator_mark_black)
    }
    //根据滚动比例修改透明度
    private fun updateTitleAlpha(scrollY:Int){
        // Negative offsets clamp to 0, which keeps the bar fully transparent.
        var alphaY = scrollY
        if (alphaY <= 0) {
            alphaY = 0
        }
        // Dividing by 255 and then multiplying by 255 leaves about the same value as the scroll
        // offset. The listener passes scrollY minus 100, so scrollY 350 gives alpha 250, and
        // scrollY 400 gives 300, which is capped to 255.
        val alpharate = alphaY * 1f / 255
        val alpha = (alpharate * 255).toInt()
        if (alpha > 255) {
            this@CommunityCreatorActivity.applyTitleBarAlpha(255)
        } else if (alpha <= 0) {
            this@CommunityCreatorActivity.applyTitleBarAlpha(0)
        } else {
            this@CommunityCreatorActivity.applyTitleBarAlpha(alpha)
        }

    }

    /**
     * 获取等级任务
     */
    private fun loadCreatorLevels() {
        // Every path through the callbacks dismisses this dialog.
        this.showProgressDialog()
        val addHttpHandler =
            HttpManager.getInstance().post(CommunityRequest.getCreatorLevelList(), object : ResultListener<ResponseHandler<CreatorLevelBean>>{
                override fun onFailure(error: HttpException, msg: String?) {
                    this@CommunityCreatorActivity.applyDarkTitleStyle()
                    this@CommunityCreatorActivity.dismissProgressDialog()
                    // On a failed request the page keeps the dark title style and shows the error
                    // through the base class.
                    this@CommunityCreatorActivity.showNetFailure(error)
                }

                override fun onSuccess(info: ResponseInfo, result: ResponseHandler<CreatorLevelBean>) {
                    this@CommunityCreatorActivity.dismissProgressDialog()
                    // Only when `handleServerError` returns true is the data shown; a server-side
                    // error falls back to the dark title style with no level list.
                    if (result.handleServerError()) {
                        val levelBean = result.data
                        this@CommunityCreatorActivity.showCreatorLevels(levelBean)
                    } else {
                        this@CommunityCreatorActivity.applyDarkTitleStyle()
                    }
                }

            })
        // Registers the request handler with the base activity.
        this.addHttpHandler(addHttpHandler)
    }

    /**
     * View references start as null and are filled in `initViews`; each use goes through `?.`, so
     * a view missing from the layout is skipped.
     */
    private var statusBarView: View?= null
    private var topBgImage: ImageView?= null
    private var titleBar: ConstraintLayout?= null
    private var backButton:ImageView?=null
    private var titleView:TextView?=null
    private var markButton: ImageView?=null
    private var scrollView: NestedScrollView?= null
    //引导
    private var guideLayout: ConstraintLayout? = null
    private var guideImage: ImageView?=null
    private var guideTips: TextView?=null
    /**
     * The same set is restarted after each pass, so it is rebuilt fresh each time the guide
     * starts.
     */
    private var guideAnimation: AnimationSet?=null
    /**
     * Counts the guide passes completed; it is reset each time the guide starts.
     */
    private var animRepeatCount = 0
    //显示引导动画
    private fun startGuideAnimation() {
        animRepeatCount = 0
        // True makes the child animations share the set's interpolator.
        guideAnimation = AnimationSet(true)
        // This scale keeps the size at 1 and lasts 2000 ms. The set runs as long as its longest
        // child, so this holds each pass open past the 1500 ms slide.
        guideAnimation?.addAnimation(ScaleAnimation(1f, 1f, 1f, 1f).apply { duration = 2000L })
        guideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                animRepeatCount += 1;
                // After five passes the guide hides itself and records that it has been shown.
                if (animRepeatCount >= 5) {
                    guideLayout?.visibility = View.GONE
                    guideImage?.clearAnimation()
                    SettingsStore.getInstance().setIsShownCommunityCreatorGuide(false)
                } else {
                    // Restarts the same set to make the next pass, so passes repeat through this
                    // listener and not through the animation's own repeat count.
                    guideImage?.startAnimation(guideAnimation)
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        // Slides the hand image left by half the width reported by `DeviceInfo`, with no vertical
        // movement.
        val translateAnimation = TranslateAnimation(
            0f,
            0f - DeviceInfo.getInstance().width / 2,
            0f,
            0f
        ).apply { duration = 1500L }
        guideAnimation?.addAnimation(translateAnimation)
        guideLayout?.visibility = View.VISIBLE
        ImageLoader.loadResource(this, R.drawable.ic_guide_left_right, guideImage)
        guideTips?.text = getLanguageString(R.string.community_guide_creator_tips, "cm_creator_guide_tip")
        val looper = Looper.myLooper()
        // With no looper the layout and tips are already visible but the animation never starts.
        if (looper == null) {
            return
        }
        // Starts the first pass 150 ms after the guide image begins loading.
        Handler(looper).postDelayed({
            guideImage?.startAnimation(guideAnimation)
        }, 150L)
    }

    //等级列表
    private var levelsRecycler: RecyclerView?=null
    /**
     * Level strip adapter; it receives the sorted level rows in `showCreatorLevels`.
     */
    private var levelAdapter:CommunityLevelAdapter?=null
    //当前等级
    private var currentLevel = -1

    //等级对应任务列表
    private var tasksRecycler: RecyclerView?=null
    /**
     * Task card adapter; it receives the same rows as the level strip, one card per level.
     */
    private var taskAdapter:CommunityTaskAdapter?=null

    //轮播效果
    private var galleryLayoutManager:GalleryBannerLayoutManager?=null


    /**
     * Layout inflated by the base activity for this page.
     */
    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_creator_layout
    }

    override fun initViews() {
        //引导
        guideLayout = findViewById(R.id.cl_guide)
        guideImage = findViewById(R.id.iv_image_guide)
        guideTips = findViewById(R.id.tv_image_guide)
        scrollView = findViewById(R.id.nested_scroll_view)
        topBgImage = findViewById(R.id.iv_top_bg)
        statusBarView = findViewById(R.id.v_status_bar)
        titleBar = findViewById(R.id.ctl_title_bar)
        backButton = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        markButton = findViewById(R.id.iv_mark)
        levelsRecycler = findViewById(R.id.rv_levels)
        tasksRecycler = findViewById(R.id.rv_tasks)
        //等级列表
        levelsRecycler?.layoutManager = LinearLayoutManager(
            this@CommunityCreatorActivity,
            androidx.recyclerview.widget.RecyclerView.HORIZONTAL,
            false
        )
        // The snap helper centers the nearest level item whenever the strip comes to rest after a
        // scroll.
        LinearSnapHelper().attachToRecyclerView(this@CommunityCreatorActivity.levelsRecycler)
        levelAdapter = CommunityLevelAdapter(this@CommunityCreatorActivity, emptyList())
        this@CommunityCreatorActivity.levelsRecycler?.adapter = this@CommunityCreatorActivity.levelAdapter
        //任务列表
        val bannerConfig = GalleryBannerLayoutManager.Config()
        // The side cards are drawn at 90% size, and with infinite and autoPlay off the gallery
        // stops at its ends and moves only when swiped or scrolled in code.
        bannerConfig.sideItemScale = 0.9f
        bannerConfig.infinite = false
        bannerConfig.autoPlay = false
        bannerConfig.itemSpace =
            DensityUtils.dpToPx(this@CommunityCreatorActivity, 8f)
        bannerConfig.sideSpace =
            DensityUtils.dpToPx(this@CommunityCreatorActivity, 10f)
        this@CommunityCreatorActivity.galleryLayoutManager =
            GalleryBannerLayoutManager(bannerConfig)
        tasksRecycler?.layoutManager = this@CommunityCreatorActivity.galleryLayoutManager
        // Starts with no data, like the level strip, until the request returns.
        taskAdapter = CommunityTaskAdapter(this@CommunityCreatorActivity, null)
        this@CommunityCreatorActivity.tasksRecycler?.adapter = this@CommunityCreatorActivity.taskAdapter
    }

    override fun initListeners() {
        backButton?.setOnClickListener(this)
        markButton?.setOnClickListener(this)
        // The 100 px offset keeps the title bar transparent for the first 100 px of scrolling.
        this@CommunityCreatorActivity.scrollView?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                updateTitleAlpha(scrollY - 100)
            }
        )
        // The level strip blocks all touches, so it only moves when the gallery's scroll action
        // moves it.
        this@CommunityCreatorActivity.levelsRecycler?.addOnItemTouchListener(
            BlockTouchListener()
        )
        this@CommunityCreatorActivity.tasksRecycler?.addOnItemTouchListener(
            TaskItemTouchListener()
        )
        // Keeps the level strip and top background on the same index as the gallery card. Landing
        // on a position other than `currentLevel` counts as the user's own swipe and turns the
        // guide off for good.
        this@CommunityCreatorActivity.galleryLayoutManager?.setScrollAction { position, direction ->
            this@CommunityCreatorActivity.levelsRecycler?.smoothScrollToPosition(position)
            this@CommunityCreatorActivity.setTopBackground(position)
            if (this@CommunityCreatorActivity.currentLevel?:-1 != position) {
                guideLayout?.visibility = View.GONE
                guideImage?.clearAnimation()
                SettingsStore.getInstance().setIsShownCommunityCreatorGuide(false)
            }
        }
        taskAdapter?.setOnItemChildClickListener { _, view, _ ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                when (view.id) {
                    R.id.ll_progress_1 -> {
                        if (SettingsStore.getInstance().hasUserToken()) {
                            val item = MatisseExtraBean()
                            item.sortOrder = 0
                            // A logged-in user opens the media picker with these fixed arguments
                            // and a `sortOrder` of 0; a logged-out user is sent to login.
                            CommunityImagePicker.fetchUserThenPickMedia(
                                this@CommunityCreatorActivity,
                                9,
                                1,
                                false,
                                0,
                                true,
                                item
                            )
                        } else {
                            ARouter.getInstance().build("/home/login/login").navigation()
                        }
                    }
                    R.id.ll_progress_2, R.id.ll_progress_3 -> {
                        // Posts an event with these fixed `what`, `any` and `arg1` values for
                        // other screens to handle; no login check is made here.
                        val result = EventMsg()
                        result.what = 1025
                        result.any = 1
                        result.arg1 = 0
                        EventPoster.post(result)

                    }
                    R.id.ll_progress_4 -> {
                        val settings = SettingsStore.getInstance()
                        // Opens the user's own community profile, passing the stored account as
                        // `customerId`, with `userType` 0 and `publishFlag` true.
                        if (settings.hasUserToken()) {
                            ARouter.getInstance().build("/home/main/community/user")
                                .withString("customerId", settings.userAccount)
                                .withInt("userType", 0)
                                .withBoolean("publishFlag", true)
                                .navigation()
                        } else {
                            ARouter.getInstance().build("/home/login/login").navigation()
                        }
                    }
                }
            }
        }
    }

    override fun releaseResources() {
    }
    override fun initParams() {
        // The title is set in `initParams`, which the base activity calls after the views are
        // bound.
        titleView?.text = getLanguageString(R.string.creator_level_title, "community_creator_level_title")
    }

    override fun setStatusBar(statusBarBGResId: Int, statusBarColor: Int) {
        // Ignores both arguments and makes the status bar translucent, so the top image draws
        // beneath it.
        StatusBarUtils.setTranslucentForImageView(this, 0, null);
    }

    override fun initData() {
        // Sizes the placeholder view to the real status bar height, so the custom title bar sits
        // just below it.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this@CommunityCreatorActivity)
        val statusBarHeightParams = statusBarView?.layoutParams
        if (statusBarHeightParams != null) {
            statusBarHeightParams.height = statusBarHeight
        }
        statusBarView?.layoutParams = statusBarHeightParams
        // The level request runs only after the status bar placeholder is sized.
        this@CommunityCreatorActivity.loadCreatorLevels()
    }

    override fun widgetClick(v: View) {
        // The back and mark buttons reach this method through the click listeners set in
        // `initListeners`.
        when(v.id){
            R.id.iv_back ->{
                finish()
            }
            R.id.iv_mark ->{
                // Opens the page at the path `/m/gradedes` on the configured `m1Url` host.
                PageUtils.openActivityUrl(this@CommunityCreatorActivity, NetConfig.m1Url+"/m/gradedes");
            }
        }
    }

    /**
     * Fixed page name returned to the base activity as this page's referrer.
     */
    override fun getPageReferrer(): String? {
        return "community_creator_level"
    }

}
