/*
 * Shows one community topic: it loads the topic named by the topicId extra, fills a collapsing
 * header and a horizontal prize strip, and hosts three tab fragments, with actions to follow,
 * participate or vote. Control starts in initData, which sizes the status-bar area and calls
 * loadTopicDetail. Its success path runs bindTopicDetail, which adds prize nodes, may start
 * loadPrizePlan, and clicks the initial tab through widgetClick so that switchTabFragment creates
 * the first fragment. AppBarLayout offsets feed applyScrollProgress, which fades the title bar in
 * and out. Tab lists are fetched through loadContentList, which shares one queryPointer across all
 * tabs, and ContentCallback and FollowCallback write their results back into the activity's
 * fields.
 */
package com.belvitro.obridex.ui.community.topic

import androidx.core.content.ContextCompat
import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.TopicPrizeAdapter
import com.belvitro.obridex.adapters.TopicPrizeMultiItemAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.TopicDetailBean
import com.belvitro.obridex.bean.TopicPrizePlanBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.model.MultiItemNode
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.EventDescriptionDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.LinkedHashMap

/**
 * 话题详情页
 */
class TopicDetailActivity : BaseActivity() {

    // 控件
    private var shrinkLayout: ConstraintLayout? = null
    /**
     * Holds the three tab labels; applyScrollProgress sets its background to the grey colour
     * resource when fully expanded and to the white one when fully collapsed.
     */
    private var tabLayout: ConstraintLayout? = null
    private var backButton: ImageView? = null
    /**
     * Follow button in the collapsed title bar; it mirrors followView's text and selected state
     * and is made visible only once the bar is fully collapsed.
     */
    private var titleFollowView: TextView? = null
    /**
     * Shows the full, untruncated "#" title in the title bar as that bar fades in.
     */
    private var titleCenterView: TextView? = null
    /**
     * Header title, cut to 30 characters plus an ellipsis, optionally followed by an inflated
     * reward tag view.
     */
    private var topicTitleView: CustomTagTextView? = null
    private var topicContentView: TextView? = null
    private var topicNumView: TextView? = null
    /**
     * Header follow button; selected styling marks the not-followed state, so selected means the
     * button offers to follow.
     */
    private var followView: TextView? = null
    /**
     * widgetClick keeps exactly one of these labels selected and bold, with only its indicator
     * visible.
     */
    private var complexTab: TextView? = null
    private var hotTab: TextView? = null
    private var newTab: TextView? = null
    private var complexIndicator: View? = null
    private var hotIndicator: View? = null
    private var newIndicator: View? = null
    /**
     * Participate entry; it is hidden for topicType 4, and the reward dialog's participate action
     * reuses its click handling.
     */
    private var participateLayout: ConstraintLayout? = null
    private var participateText: TextView? = null
    /**
     * Shown only when the topic's candidateVoteSwitch is "y".
     */
    private var voteLayout: ConstraintLayout? = null
    private var voteText: TextView? = null
    /**
     * Prize strip: bindTopicDetail adds the type 0 and 1 nodes and loadPrizePlan appends the type
     * 2 and 3 nodes.
     */
    private var prizeRecycler: RecyclerView? = null

    // fragments
    private var complexFragment: TopicDetailEntryFragment? = null
    /**
     * Each tab fragment is created lazily on its first selection in switchTabFragment and then
     * kept, so later switches only show or hide it.
     */
    private var hotFragment: TopicDetailEntryFragment? = null
    private var newFragment: TopicDetailEntryFragment? = null

    /**
     * Last bound topic, read by the prize click handlers and the participate action; it stays null
     * until a detail request succeeds.
     */
    private var topicDetail: TopicDetailBean? = null

    // 顶部过渡背景阈值与当前选中 index
    private var lastAlpha = 0
    /**
     * Selected tab index (0 complex, 1 hot, 2 new); it starts at -1 so the first programmatic tab
     * click from bindTopicDetail is never skipped by the same-tab guard.
     */
    private var selectedTab = -1
    /**
     * Paging cursor for loadContentList, shared by all three tabs; a reset clears it, and only a
     * non-empty pointer from the server replaces it.
     */
    private var queryPointer: String? = null
    /**
     * Current follow state; toggleFollow sends the opposite flag to the server.
     */
    private var isFollowed = false
    /**
     * Passed to the reward dialog; it becomes false for topicType 4 or after the reply code that
     * closes the page.
     */
    private var canParticipate = true
    /**
     * Set when any prize node or prize plan is present; the code only ever sets it to true.
     */
    private var hasPrizeContent = false

    /**
     * Adapter behind prizeRecycler; it starts with no data and grows only through addData.
     */
    private var prizeAdapter: TopicPrizeAdapter? = null
    /**
     * Kept in a field so loadPrizePlan can remove and re-add it after appending prize nodes.
     */
    private var prizeDecoration: SpacingItemDecoration? = null

    // 启动参数
    private var topicId: String? = null
    /**
     * Raw tab extra: "1", "2" or "3" selects complex, hot or new; any other value, including null,
     * falls back to complex.
     */
    private var initialTab: String? = null

    /**
     * Reports the topicId extra as the page id, or null when the activity was started without
     * extras.
     */
    override fun getPageId(): String? {
        return intent?.extras?.getString("topicId", null)
    }

    override fun getPageReferrer(): String? {
        return "topic_detail"
    }

    override fun getLayoutId(): Int = R.layout.module_activity_topic_detail_layout

    /**
     * Reads the launch extras before binding views; initData depends on the topicId read here and
     * loads nothing without it.
     */
    override fun initViews() {
        intent?.extras?.let { extras ->
            topicId = extras.getString("topicId", null)
            initialTab = extras.getString("tab", null)
        }

        topBgImage = findViewById(R.id.iv_top_bg)
        statusBarView = findViewById(R.id.status_bar)
        appBarLayout = findViewById(R.id.abl_layout)
        shrinkLayout = findViewById(R.id.ctl_shrink)
        titleBarLayout = findViewById(R.id.ctl_title_bar)
        backButton = findViewById(R.id.iv_back)
        titleFollowView = findViewById(R.id.tv_title_bar_topic_follow)
        titleCenterView = findViewById(R.id.tv_title_bar_center)
        topicTitleView = findViewById(R.id.tv_topic_title)
        topicContentView = findViewById(R.id.tv_topic_content)
        topicNumView = findViewById(R.id.tv_topic_num)
        followView = findViewById(R.id.tv_topic_follow)
        prizeRecycler = findViewById(R.id.rv_prize)
        tabLayout = findViewById(R.id.ctl_tab)
        complexTab = findViewById(R.id.tv_tab_complex)
        hotTab = findViewById(R.id.tv_tab_hot)
        newTab = findViewById(R.id.tv_tab_new)
        complexIndicator = findViewById(R.id.v_complex)
        hotIndicator = findViewById(R.id.v_hot)
        newIndicator = findViewById(R.id.v_new)
        participateLayout = findViewById(R.id.ctl_participate)
        participateText = findViewById(R.id.tv_participate)
        val fragmentContainer: FrameLayout? = findViewById(R.id.fl_detail)
        voteLayout = findViewById(R.id.ctl_vote)
        voteText = findViewById(R.id.tv_vote)

        // The prize strip scrolls horizontally; its adapter starts empty and nodes are appended
        // later.
        prizeRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        prizeAdapter = TopicPrizeAdapter(this, null)
        // The spacing is 10dp converted to pixels for the current screen density.
        prizeDecoration = SpacingItemDecoration(51, DensityUtils.dpToPx(this, 10f))
        prizeDecoration?.let { prizeRecycler?.addItemDecoration(it) }
        prizeRecycler?.adapter = prizeAdapter
    }

    override fun initListeners() {
        backButton?.setOnClickListener(this)
        followView?.setOnClickListener(this)
        titleFollowView?.setOnClickListener(this)
        complexTab?.setOnClickListener(this)
        hotTab?.setOnClickListener(this)
        newTab?.setOnClickListener(this)
        participateLayout?.setOnClickListener(this)
        voteLayout?.setOnClickListener(this)

        // Maps the AppBarLayout offset to a 0..1 collapse progress. For example, with a
        // totalScrollRange of 600 and an offset of -300 the progress is 0.5, and
        // applyScrollProgress turns that into alpha 127.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            if (layout.totalScrollRange != kotlin.math.abs(verticalOffset)) {
                titleFollowView?.visibility = View.INVISIBLE
            }
            applyScrollProgress(kotlin.math.abs(verticalOffset) * 1f / layout.totalScrollRange)
        })
        // Prize strip clicks: type 0 opens the lottery page for the plan and type 1 opens the
        // reward description dialog; this handler ignores all other node types.
        prizeAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
            val node: MultiItemNode? = prizeAdapter?.data?.getOrNull(position)
            // An out-of-range position yields null, and the click is dropped.
            val nonNullNode: MultiItemNode = node ?: return@setOnItemClickListener
            when (nonNullNode.itemType) {
                0 -> {
                    // Needs a login; without a token the user is sent to the login route instead.
                    if (SettingsStore.getInstance().hasUserToken()) {
                        topicDetail?.planId?.let { planId ->
                            if (!TextUtils.isEmpty(planId)) {
                                // Built from the configured base URL; nothing opens when planId is
                                // null or empty.
                                val path = NetConfig.m1Url + "/m/lottery/index?planId=" + planId
                                PageUtils.openActivityUrl(this, path)
                            }
                        }
                    } else {
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
                1 -> {
                    val dialog = EventDescriptionDialog()
                    // The dialog's participate button runs the same path as tapping the
                    // participate layout, including its login check.
                    dialog.setParticipateAction { performParticipateClick() }
                    val bundle = Bundle()
                    bundle.putParcelable("rewards", topicDetail?.rewardTopicDTO)
                    // Tells the dialog whether this topic allows participation.
                    bundle.putBoolean("isParticipate", canParticipate)
                    dialog.arguments = bundle
                    dialog.showFromActivity(this, "rewards")
                }
            }
        }
    }

    /**
     * Goes through widgetClick so the participate logic stays in one place.
     */
    private fun performParticipateClick() {
        participateLayout?.let { this@TopicDetailActivity.widgetClick(it) }
    }

    /**
     * Applies the localized labels for both follow buttons, the three tabs and the participate and
     * vote entries.
     */
    override fun initParams() {
        followView?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
        titleFollowView?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
        complexTab?.text = getLanguageString(R.string.community_topic_tab_complex, "cm_topic_complex")
        hotTab?.text = getLanguageString(R.string.community_topic_tab_hot, "cm_topic_mostHot")
        newTab?.text = getLanguageString(R.string.community_topic_tab_new, "cm_topic_mostNew")
        participateText?.text = getLanguageString(R.string.participate, "cm_topic_participate")
        voteText?.text = getLanguageString(R.string.community_topic_vote, "topic_vote_join_tip")
    }

    override fun initData() {
        // Gives the status-bar placeholder the real status bar height; assigning layoutParams
        // again makes the view apply the changed height.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        statusBarView?.layoutParams?.height = statusBarHeight
        statusBarView?.layoutParams = statusBarView?.layoutParams
        // Subtracts the status bar height from the shrink area, so a 600px area under a 72px
        // status bar becomes 528px; if the view has no layout params, nothing changes.
        shrinkLayout?.layoutParams?.height =
            shrinkLayout?.layoutParams?.height?.minus(statusBarHeight) ?: shrinkLayout?.layoutParams?.height
        shrinkLayout?.layoutParams = shrinkLayout?.layoutParams
        // Starts the detail request; loadTopicDetail itself returns without a request when topicId
        // is empty.
        loadTopicDetail()
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            // Both follow buttons share one path: a logged-in user toggles the follow state, and
            // anyone else is sent to login.
            R.id.tv_topic_follow, R.id.tv_title_bar_topic_follow -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    toggleFollow()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.tv_tab_complex -> {
                // Clicking the tab that is already selected does nothing, so its fragment is not
                // switched again.
                if (selectedTab == 0) return
                complexTab?.isSelected = true
                hotTab?.isSelected = false
                newTab?.isSelected = false

                // 加粗选中，取消其他
                TextStyleHelper.setBold(complexTab, true)
                TextStyleHelper.setBold(hotTab, false)
                TextStyleHelper.setBold(newTab, false)

                complexIndicator?.visibility = View.VISIBLE
                hotIndicator?.visibility = View.GONE
                newIndicator?.visibility = View.GONE
                // selectedTab is updated here, but switchTabFragment chooses the fragment from the
                // view id, not from this index.
                selectedTab = 0
                switchTabFragment(v)
            }
            R.id.tv_tab_hot -> {
                if (selectedTab == 1) return
                complexTab?.isSelected = false
                hotTab?.isSelected = true
                newTab?.isSelected = false

                // 加粗选中，取消其他
                TextStyleHelper.setBold(complexTab, false)
                TextStyleHelper.setBold(hotTab, true)
                TextStyleHelper.setBold(newTab, false)

                complexIndicator?.visibility = View.GONE
                hotIndicator?.visibility = View.VISIBLE
                newIndicator?.visibility = View.GONE
                selectedTab = 1
                switchTabFragment(v)
            }
            R.id.tv_tab_new -> {
                if (selectedTab == 2) return
                complexTab?.isSelected = false
                hotTab?.isSelected = false
                newTab?.isSelected = true

                // 加粗选中，取消其他
                TextStyleHelper.setBold(complexTab, false)
                TextStyleHelper.setBold(hotTab, false)
                TextStyleHelper.setBold(newTab, true)

                complexIndicator?.visibility = View.GONE
                hotIndicator?.visibility = View.GONE
                newIndicator?.visibility = View.VISIBLE
                selectedTab = 2
                switchTabFragment(v)
            }
            R.id.ctl_participate -> {
                // Posting needs a login; the topic id and topic title reach the picker inside
                // MatisseExtraBean.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val extraBean = MatisseExtraBean()
                    extraBean.setTitle(topicDetail?.topicId)
                    extraBean.setSubtitle(topicDetail?.topicTitle)
                    val activityType = intent?.extras?.getString("activityType", null)
                    // activityType 1 takes precedence over isWishTree: it gives sortOrder 3, a
                    // wish-tree launch otherwise gives 2, and in every other case sortOrder is
                    // left unset.
                    if (DecimalUtils.parseInt(activityType) == 1) {
                        extraBean.setSortOrder(3)
                    } else {
                        val wishTree = intent?.extras?.getBoolean("isWishTree", false) == true
                        if (wishTree) {
                            extraBean.setSortOrder(2)
                        }
                    }
                    CommunityImagePicker.fetchUserThenPickMedia(
                        this@TopicDetailActivity,
                        9,
                        1,
                        false,
                        0,
                        true,
                        extraBean
                    )
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.ctl_vote -> {
                // Opens the vote list directly; unlike follow and participate, this branch has no
                // login check.
                ARouter.getInstance().build("/home/main/community/topic/vote/list").navigation()
            }
            else -> {
            }
        }
    }

    /**
     * Header background image, bound in initViews and loaded with the topic cover in
     * bindTopicDetail.
     */
    private var topBgImage: ImageView? = null
    /**
     * Placeholder that initData sizes to the status bar height; its background alpha follows the
     * collapse progress.
     */
    private var statusBarView: View? = null

    /**
     * Source of the collapse offsets that drive applyScrollProgress.
     */
    private var appBarLayout: AppBarLayout? = null
    /**
     * Title bar whose white background takes the collapse alpha in applyScrollProgress.
     */
    private var titleBarLayout: ConstraintLayout? = null

    /**
     * Runs on a successful detail load: it stores the bean, decides which prize nodes and entries
     * to show, and finally clicks the initial tab so the first fragment is created.
     */
    private fun bindTopicDetail(bean: TopicDetailBean?) {
        topicDetail = bean

        // The vote entry appears only for a candidateVoteSwitch of "y"; any other value, or a null
        // bean, hides it.
        if ("y" == bean?.candidateVoteSwitch) {
            voteLayout?.visibility = View.VISIBLE
        } else {
            voteLayout?.visibility = View.GONE
        }
        // planStatus "2" adds a type 0 lottery node ahead of any reward or plan nodes.
        if (!TextUtils.isEmpty(bean?.planStatus) && bean?.planStatus == "2") {
            prizeAdapter?.addData(MultiItemNode(0, null))
            hasPrizeContent = true
        }
        // A reward topic adds a type 1 node, which opens the reward description dialog.
        if (!TextUtils.isEmpty(bean?.rewardTopicFlag) && bean?.rewardTopicFlag == "y") {
            prizeAdapter?.addData(MultiItemNode(1, null))
            hasPrizeContent = true
        }
        // The plan request is asynchronous, so its type 2 and 3 nodes are appended after the
        // synchronous nodes; hasPrizeContent is set without waiting for the result.
        if (!TextUtils.isEmpty(bean?.planId)) {
            loadPrizePlan(bean?.planId!!)
            hasPrizeContent = true
        }

        // With no prize content the strip is hidden and the shrink area is set to 250dp minus the
        // status bar height, for example 750px - 72px = 678px at a density of 3.
        if (hasPrizeContent) {
            prizeRecycler?.visibility = View.VISIBLE
        } else {
            prizeRecycler?.visibility = View.GONE
            val layoutParams = shrinkLayout?.layoutParams
            layoutParams?.height = DensityUtils.dpToPx(this, 250f) - StatusBarUtils.getStatusBarHeight(this)
            shrinkLayout?.layoutParams = layoutParams
        }
        // 顶部背景
        ImageLoader.loadRounded(
            this@TopicDetailActivity,
            ImageLoader.resolveImageUrl(bean?.coverUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
            topBgImage,
            radius = 25
        )

        // 如果标题前已经自带#,不再拼接
        val title = formatTopicTitle(bean?.topicTitle)
        // The title bar gets the full "#" title, while the header gets the shortened one.
        titleCenterView?.text = title
        var cuttingTitle = title
        // A title of 30 or more characters keeps its first 30 and gains "...", so both a
        // 40-character and a 30-character title end up 33 characters long.
        if (title.length >= 30) {
            cuttingTitle = title.substring(0, 30)
            cuttingTitle += "..."
        }
        // Reward topics show the title together with an inflated tag view; the trailing space
        // separates the title from the tag.
        if (bean?.rewardTopicFlag == "y") {
            val view =
                LayoutInflater.from(this).inflate(R.layout.module_view_topic_detail_title_tag_layout, null)
            val prizeTxt = view?.findViewById<TextView>(R.id.tv_prize_tag)
            prizeTxt?.text = getLanguageString(
                R.string.community_topic_award,
                "cm_topic_reward"
            )
            topicTitleView?.setContentAndTag("$cuttingTitle ", view)
        } else {
            topicTitleView?.text = cuttingTitle
        }
        // Programmatic tab click: on the first bind selectedTab is still -1, so the guard in
        // widgetClick lets it through and switchTabFragment creates the fragment.
        when (initialTab) {
            "1" -> complexTab?.let { this@TopicDetailActivity.widgetClick(it) }
            "2" -> hotTab?.let { this@TopicDetailActivity.widgetClick(it) }
            "3" -> newTab?.let { this@TopicDetailActivity.widgetClick(it) }
            else -> complexTab?.let { this@TopicDetailActivity.widgetClick(it) }
        }

        // topicType 4 hides the participate entry and, through canParticipate, also disables
        // participation in the reward dialog.
        if (bean?.topicType == 4) {
            participateLayout?.visibility = View.GONE
            canParticipate = false
        } else {
            participateLayout?.visibility = View.VISIBLE
            canParticipate = true
        }
    }

    /**
     * Fetches the prize plan and appends one node per grade; a failure only shows a network error
     * and leaves the strip unchanged.
     */
    private fun loadPrizePlan(planId: String) {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryTopicPrizePlan(planId),
                object : ResultListener<ResponseHandler<TopicPrizePlanBean>> {
                    override fun onFailure(e: HttpException, strMsg: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<TopicPrizePlanBean>
                    ) {
                        // When handleServerError returns false, no nodes are appended and the
                        // decoration is left as it is.
                        if (resultData.handleServerError()) {
                            val data = resultData.data
                            // 奖品信息整理
                            data?.planGrades?.forEach { praizeInfoBean ->
                                // 多组商品
                                if (praizeInfoBean.gradeItems != null && praizeInfoBean.gradeItems?.size!! > 1) {
                                    val adapter = TopicPrizeMultiItemAdapter(
                                        this@TopicDetailActivity,
                                        praizeInfoBean.awardNum,
                                        praizeInfoBean.gradeItems
                                    )
                                    // Tapping a nested item opens its product page, using the id
                                    // taken from the item's itemSpecs.
                                    adapter.setOnItemClickListener { _, view, pos ->
                                        if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
                                        val item = adapter.data?.getOrNull(pos)
                                        if (item == null) return@setOnItemClickListener
                                        // Any exception while parsing itemSpecs or picking the id
                                        // is caught, and the tap then does nothing.
                                        try {
                                            val itemSpecs = item.itemSpecs
                                            val specs: LinkedHashMap<*, *> = JSON.parseObject(itemSpecs, LinkedHashMap::class.java)
                                            val specItemId: String? = robustPickItemId(specs.entries)
                                            // Navigation happens only for a non-empty id.
                                            if (!TextUtils.isEmpty(specItemId))
                                                ARouter.getInstance().build("/home/products/details/new")
                                                    .withString("itemId", specItemId).navigation()
                                        } catch (ignored: Exception) {
                                        }
                                    }
                                    prizeAdapter?.addData(MultiItemNode(3, praizeInfoBean, adapter))
                                } else {
                                    // 单个商品
                                    prizeAdapter?.addData(MultiItemNode(2, praizeInfoBean))
                                }
                            }
                            // Removing and re-adding the same decoration makes the RecyclerView
                            // recompute item offsets, including those of the newly appended nodes.
                            prizeDecoration?.let {
                                prizeRecycler?.removeItemDecoration(it)
                                prizeRecycler?.addItemDecoration(it)
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * 从 itemSpecs 中安全提取一个可用的 itemId
     */
    private fun robustPickItemId(entries: Set<Map.Entry<*, *>>): String? {
        // Takes the key of the first entry in map order, so parsed JSON {"k": ...} returns "k"; an
        // empty map or a null first key returns null.
        val first = entries.firstOrNull() ?: return null
        val key = first.key ?: return null
        return key.toString()
    }

    /** 加载话题信息（详情） */
    private fun loadTopicDetail() {
        // Without a topicId no request is made and no progress dialog appears.
        if (TextUtils.isEmpty(topicId)) return
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getTopicDetail(topicId), object : ResultListener<ResponseHandler<TopicDetailBean>> {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<TopicDetailBean>
                    ) {
                        // handleError(null) decides whether the data is bound; when it returns
                        // false, the reply-code check below runs instead.
                        if (resultData.handleError(null)) {
                            resultData.data?.let { data ->
                                bindTopicDetail(data)
                                topicContentView?.text = UrlParser.nullToEmpty(data.topicDesc)

                                // Fills the two {T} placeholders with compact counts and joins the
                                // content count and the reader count with three spaces.
                                topicNumView?.let {
                                    it.text = getLanguageString(R.string.community_topic_content_num, "cm_topic_contentNumber")
                                        .replace("{T}", NumberFormatter.formatCompact(data.contentNum)) + "   " +
                                            getLanguageString(R.string.community_topic_people_reading, "cm_topic_viewNumber")
                                                .replace("{T}", NumberFormatter.formatCompact(data.browseNum))
                                }

                                // Selected styling marks the not-followed state, the same mapping
                                // FollowCallback uses.
                                if (data.followStatus == "y") {
                                    isFollowed = true
                                    followView?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                                    followView?.isSelected = false
                                    titleFollowView?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                                    titleFollowView?.isSelected = false
                                } else {
                                    isFollowed = false
                                    followView?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                                    titleFollowView?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                                    followView?.isSelected = true
                                    titleFollowView?.isSelected = true
                                }
                            }
                        } else if (resultData.status.replyCode == "700405") {
                            // For this reply code the page turns off follow and participate, then
                            // closes itself after 1000 ms.
                            followView?.setOnClickListener(null)
                            titleFollowView?.setOnClickListener(null)
                            participateLayout?.setOnClickListener(null)
                            canParticipate = false
                            Handler().postDelayed({
                                finish()
                            }, 1000)
                        }
                        // The progress dialog is dismissed on every success path, whether or not
                        // anything was bound.
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }
            )
        )
    }

    /**
     * Shows the fragment for the clicked tab and hides the other two in one transaction. Only the
     * three tab branches of widgetClick call this, and each assigns a fragment first, so
     * showFragment is set before the !! below.
     */
    private fun switchTabFragment(view: View) {
        val transaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        var showFragment: TopicDetailEntryFragment? = null
        var hideFragment: TopicDetailEntryFragment? = null
        var hideFragment2: TopicDetailEntryFragment? = null
        when (view.id) {
            R.id.tv_tab_complex -> {
                // Only a newly created fragment gets firstSubTab "synthetical" in its arguments;
                // on later visits the bundle assigned below is empty.
                if (complexFragment == null) {
                    complexFragment = TopicDetailEntryFragment()
                    bundle.putString("firstSubTab", "synthetical")
                }
                complexFragment?.arguments = bundle
                // switchSubTab runs on every selection, for new and existing fragments alike.
                complexFragment?.switchSubTab("synthetical")
                showFragment = complexFragment
                hideFragment = hotFragment
                hideFragment2 = newFragment
            }

            R.id.tv_tab_hot -> {
                if (hotFragment == null) {
                    hotFragment = TopicDetailEntryFragment()
                    bundle.putString("firstSubTab", "hottest")
                }
                hotFragment?.arguments = bundle
                hotFragment?.switchSubTab("hottest")
                showFragment = hotFragment
                hideFragment = complexFragment
                hideFragment2 = newFragment
            }

            R.id.tv_tab_new -> {
                if (newFragment == null) {
                    newFragment = TopicDetailEntryFragment()
                    bundle.putString("firstSubTab", "newest")
                }
                newFragment?.arguments = bundle
                newFragment?.switchSubTab("newest")
                showFragment = newFragment
                hideFragment = complexFragment
                hideFragment2 = hotFragment
            }

            else -> {}
        }

        // An already added fragment is only shown; a new one is first added to fl_detail.
        // Fragments that were never created are skipped when hiding.
        showFragment!!.let {
            if (it.isAdded) {
                transaction.show(it)
            } else {
                transaction.add(R.id.fl_detail, it)
                transaction.show(it)
            }
            hideFragment?.let { transaction.hide(it) }
            hideFragment2?.let { transaction.hide(it) }
            transaction.commit()
        }
    }

    /**
     * 应用滚动进度到 AppBar 背景与标题透明度。
     *
     * @param progress 0.0 ~ 1.0
     */
    private fun applyScrollProgress(progress: Float) {
        // Progress 0..1 maps to alpha 0..255, truncated, so 0.5 gives 127.
        val alpha = (255 * progress).toInt()
        // Skips the update when the truncated alpha has not changed since the last call.
        if (lastAlpha == alpha) return
        lastAlpha = alpha
        // Fully expanded: white back icon, both title views hidden, and the tab strip on the grey
        // colour.
        if (alpha <= 0) {
            backButton?.setImageResource(R.drawable.ic_back_white)
            titleFollowView?.visibility = View.INVISIBLE
            titleCenterView?.visibility = View.INVISIBLE
            tabLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color._FFF2F2F2))
        } else if (alpha >= 255) {
            backButton?.setImageResource(R.drawable.ic_back_black)
            titleFollowView?.visibility = View.VISIBLE
            titleCenterView?.visibility = View.VISIBLE
            tabLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color._FFFFFFFF))
        } else {
            // In between, only the centre title is shown; the follow button stays hidden by the
            // offset listener.
            titleCenterView?.visibility = View.VISIBLE
        }
        // Both title views fade with the raw progress, not the truncated alpha.
        titleFollowView?.alpha = progress
        titleCenterView?.alpha = progress

        // 状态栏与标题栏背景带透明度
        val color = getColorCompat(R.color._FFCDCDCD)
        val bgStatusBar = ColorUtils.withAlpha(color, alpha)
        statusBarView?.setBackgroundColor(bgStatusBar)
        val bgTitleBar = ColorUtils.withAlpha(getColorCompat(R.color._FFFFFFFF), alpha)
        titleBarLayout?.setBackgroundColor(bgTitleBar)
    }

    /**
     * Sends the opposite of isFollowed; the UI changes only when FollowCallback reports success.
     */
    private fun toggleFollow() {
        if (TextUtils.isEmpty(topicId)) return
        showProgressDialog()
        // For example, isFollowed true sends "n", and false sends "y".
        val targetFollowFlag = if (isFollowed) "n" else "y"
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(topicId, targetFollowFlag, 2),
                FollowCallback(targetFollowFlag, this@TopicDetailActivity)
            )
        )
    }

    /**
     * Ignores both arguments and makes the status bar translucent over the header image.
     */
    override fun setStatusBar(colorResId: Int, colorStr: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * 标题统一加上"#"前缀。
     * 若标题已自带"#"，不再重复拼接。
     */
    private fun formatTopicTitle(raw: String?): String {
        // Null or empty input gives an empty string; "abc" becomes "#abc", and "#abc" is returned
        // as is.
        if (TextUtils.isEmpty(raw)) return ""
        return if (raw!!.startsWith("#")) raw else "#$raw"
    }

    /** 关注/取消关注回调。 */
    private class FollowCallback(
        private val followFlag: String,
        private val activity: TopicDetailActivity
    ) : ResultListener<ResponseHandler<CommunityDetailBean>> {
        /**
         * Applies the requested flag only after handleServerError passes; the progress dialog
         * shown by toggleFollow is dismissed either way.
         */
        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<CommunityDetailBean>
        ) {
            if (resultData.handleServerError()) {
                // followFlag "y" moves to the followed state and any other value to the unfollowed
                // state, the same mapping loadTopicDetail uses.
                if (followFlag == "y") {
                    activity.isFollowed = true
                    activity.followView?.text = activity.getLanguageString(
                        R.string.shop_followed,
                        "store_common_didFollow"
                    )
                    activity.titleFollowView?.text = activity.getLanguageString(
                        R.string.shop_followed,
                        "store_common_didFollow"
                    )
                    activity.followView?.isSelected = false
                    activity.titleFollowView?.isSelected = false
                    activity.showToast(
                        activity.getLanguageString(
                            R.string.follow_success,
                            "community_userHome_followedSuccess"
                        )
                    )
                } else {
                    activity.isFollowed = false
                    activity.followView?.text = activity.getLanguageString(
                        R.string.shop_follow,
                        "store_common_follow"
                    )
                    activity.titleFollowView?.text = activity.getLanguageString(
                        R.string.shop_follow,
                        "store_common_follow"
                    )
                    activity.followView?.isSelected = true
                    activity.titleFollowView?.isSelected = true
                    activity.showToast(
                        activity.getLanguageString(
                            R.string.cancel_follow,
                            "community_userHome_followedCancel"
                        )
                    )
                }
            }
            activity.dismissProgressDialog()
        }

        /**
         * A failure leaves isFollowed and the button labels unchanged.
         */
        override fun onFailure(e: HttpException, s: String?) {
            activity.dismissProgressDialog()
            activity.showNetFailure(e)
        }
    }

    /** 拉取内容列表。 */
    fun loadContentList(isReset: Boolean, firstSubTab: String, fragment: TopicDetailEntryFragment?) {
        // A reset clears the shared pointer and re-enables load-more before the topicId check, so
        // paging is reset even when no request follows.
        if (isReset) {
            queryPointer = null
            fragment?.refreshLayout?.setEnableLoadMore(true)
        }
        if (TextUtils.isEmpty(topicId)) return
        // Sends the tab's sub-tab key with the second sub-tab "all"; the pointer is null for the
        // first page.
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getContentList(
                    3,
                    topicId!!,
                    queryPointer = queryPointer,
                    firstSubTabSelect = firstSubTab,
                    secondSubTabSelect = "all"
                ),
                ContentCallback(fragment, isReset, this@TopicDetailActivity)
            )
        )
    }

    /**
     * Delivers a page to the fragment that asked for it, using the isReset flag captured when the
     * request was made.
     */
    private class ContentCallback(
        private val fragment: TopicDetailEntryFragment?,
        private val isReset: Boolean,
        private val activity: TopicDetailActivity
    ) : ResultListener<ResponseHandler<CommunityContentBean>> {
        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<CommunityContentBean>
        ) {
            // When handleServerError fails, the fragment gets no setData call, and only a reset
            // shows the empty view.
            if (resultData.handleServerError()) {
                val data = resultData.data
                if (data != null) {
                    val dataList = data.contentDetailList
                    // The list is handed to the fragment before the empty check, even when it is
                    // null or empty.
                    fragment?.setData(isReset, dataList)
                    // An empty page shows the empty view only on a reset; on load-more the
                    // existing list stays visible.
                    if (dataList.isNullOrEmpty()) {
                        if (isReset) {
                            // 空数据展示空视图
                            fragment?.showEmptyView(true)
                        }
                    } else {
                        // 隐藏空视图
                        fragment?.showEmptyView(false)
                    }
                    // The pointer is kept only when the server returns a non-empty one; an empty
                    // pointer marks the final page, so load-more is turned off until a reset.
                    val queryPointer = data.queryPointer
                    if (!TextUtils.isEmpty(queryPointer)) {
                        activity.queryPointer = queryPointer
                    } else {
                        fragment?.refreshLayout?.setEnableLoadMore(false)
                    }
                } else {
                    if (isReset) {
                        // 空数据展示空视图
                        fragment?.showEmptyView(true)
                    }
                }
            } else {
                if (isReset) {
                    // 空数据展示空视图
                    fragment?.showEmptyView(true)
                }
            }
        }

        override fun onFailure(e: HttpException, s: String?) {
            // Nothing is delivered, which keeps the list and ends the refresh and load-more states.
            fragment?.setData(false, null)
            if (isReset) {
                // 空数据展示空视图
                fragment?.showEmptyView(true)
            }
            activity.showNetFailure(e)
        }
    }
}
