/*
 * Shows a paginated ranking screen with a three-place podium, a countdown and the user's own
 * position. initData sizes the status-bar spacer, makes the title bar transparent, loads the
 * background images and requests the first page through loadRanking. loadRanking asks for page
 * pageNum + 1. On success it increments pageNum, and when pageNum becomes 1 it rebuilds the
 * adapter, restarts the countdown task and sets the user's position. It then puts the first three
 * entries on the podium and the rest in the RecyclerView. Pull-to-refresh sets pageNum back to 0,
 * so the next response is again handled as the first page. Scrolling fades the title bar in
 * through updateTitleAlpha, and the countdown task id in taskId is shared by loadRanking and
 * releaseResources.
 */
package com.belvitro.obridex.ui.effective.ground

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import lib.statusbar.util.StatusBarUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.adapters.GroundPushRankingAdapter
import com.belvitro.obridex.bean.GroundPushRankingBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.widget.CommonTitleBar
import lib.view.tag.ChangeTagItem
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.UUID

/**
 * Screen built on BaseActivity's hooks for binding views, listeners, texts, data, clicks and
 * releasing resources.
 */
class GroundPushRankingActivity : BaseActivity() {
    /**
     * 0 before any icon is chosen, 1 once the dark return icon is set, 2 once the white back icon
     * is set; lets updateTitleAlpha skip setting the same image again on each scroll step.
     */
    private var titleIconState: Int = 0
    private var statusBarView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var scrollView: NestedScrollView? = null

    /**
     * 底部背景
     */
    private var bottomBg: ImageView? = null

    /**
     * 背景上的展示
     */
    private var bgImage: ImageView? = null

    /**
     * 过期的图片入口
     */
    private var pastIcon: ImageView? = null

    /**
     * 倒计时标题
     */
    private var countdownTitle: TextView? = null

    /**
     * 时间
     */
    private var timeText: TextView? = null

    /**
     * 往期冠军文字
     */
    private var pastText: TextView? = null

    private var rankingText: TextView? = null

    //中间的信息
    private var centerAvatar: ImageView? = null
    private var centerName: TextView? = null
    private var centerInvite: TextView? = null
    private var groupCenter : Group ? =null

    //左边的信息
    private var leftAvatar: ImageView? = null
    private var leftName: TextView? = null
    private var leftInvite: TextView? = null
    private var groupLeft : Group ? =null

    //右边的信息
    private var rightAvatar: ImageView? = null
    private var rightName: TextView? = null
    private var rightInvite: TextView? = null
    private var groupRight : Group ? =null

    private var recyclerView: RecyclerView? = null
    private var rankingAdapter: GroundPushRankingAdapter? = null

    /**
     * Number of pages loaded so far; 0 means none, so the next request asks for page 1 and the
     * response is handled as the first page.
     */
    private var pageNum = 0


    override fun initViews() {
        statusBarView = findViewById(R.id.v_status)
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        scrollView = findViewById(R.id.nsv_layout)
        bottomBg = findViewById(R.id.iv_bottom_bg)
        bgImage = findViewById(R.id.iv_bg)
        countdownTitle = findViewById(R.id.tv_down)
        timeText = findViewById(R.id.tv_time)
        pastIcon = findViewById(R.id.iv_past)
        pastText = findViewById(R.id.tv_past)
        rankingText = findViewById(R.id.tv_ranking)

        centerAvatar = findViewById(R.id.iv_person_center)
        centerName = findViewById(R.id.tv_name_center)
        centerInvite = findViewById(R.id.tv_invite_center)
        groupCenter = findViewById(R.id.group_center)

        leftAvatar = findViewById(R.id.iv_person_left)
        leftName = findViewById(R.id.tv_name_left)
        leftInvite = findViewById(R.id.tv_invite_left)
        groupLeft = findViewById(R.id.group_left)

        rightAvatar = findViewById(R.id.iv_person_right)
        rightName = findViewById(R.id.tv_name_right)
        rightInvite = findViewById(R.id.tv_invite_right)
        groupRight = findViewById(R.id.group_right)

        recyclerView = findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Starts with no data; onSuccess replaces this adapter with a new one whenever the first
        // page arrives.
        rankingAdapter = GroundPushRankingAdapter(this, null)
        recyclerView?.adapter = rankingAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, buttonType: Int, tag: String?) {
                if (buttonType == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        refreshLayout?.setOnRefreshListener {
            // Resetting to 0 makes onSuccess see pageNum == 1, which rebuilds the podium, the
            // adapter and the countdown instead of appending.
            pageNum = 0
            loadRanking()
        }
        scrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Maps the first 255 px of scroll onto 0..1 and clamps the rest: scrollY 100 gives
                // about 0.39, scrollY 300 gives 1, and any value at or below 0 gives 0.
                var alphaProgress: Float = scrollY * 1.0f / 255
                if (alphaProgress > 1) {
                    alphaProgress = 1f
                } else if (alphaProgress <= 0) {
                    alphaProgress = 0f
                }
                updateTitleAlpha(alphaProgress)
            }
        })
        // Registers the activity itself as the click listener for the past-winner entry.
        pastIcon?.setOnClickListener(this)
    }

    /**
     * Id of the countdown task registered with TimeManagerUtils, or null when none has been
     * started; removed before a new countdown and in releaseResources.
     */
    private var taskId: String? = null
    /**
     * Starts at -1, which no computed alpha can equal, so the first updateTitleAlpha call,
     * including the one with 0 from initData, always applies.
     */
    private var lastAlpha = -1
    /**
     * Turns the 0..1 progress into an alpha of 0..255 and returns early if it matches the last one
     * applied. At 127 or above the dark return icon is shown, below it the white one: progress 0.5
     * gives 127 and the dark icon, 0.49 gives 124 and the white icon.
     */
    private fun updateTitleAlpha(alphaProgress: Float) {
        val newAlpha: Int = ((alphaProgress * 255).toInt())
        if (lastAlpha == newAlpha) {
            return
        }
        lastAlpha = newAlpha
        if (lastAlpha >= 127) {
            if (titleIconState != 1) {
                titleBar?.leftImageButton?.setImageResource(R.drawable.ic_return_black)
                titleIconState = 1
            }
        } else {
            if (titleIconState != 2) {
                titleBar?.leftImageButton?.setImageResource(R.drawable.ic_back_white)
                titleIconState = 2
            }
        }
        // The same alpha goes to the status-bar spacer, the title bar background and the title
        // text, so all three fade in together.
        statusBarView?.setBackgroundColor(
            ColorUtils.withAlpha(
                getColorCompat(R.color._FFCDCDCD),
                lastAlpha
            )
        )
        titleBar?.setBackgroundColor(
            ColorUtils.withAlpha(
                getColorCompat(R.color.cl_white), lastAlpha
            )
        )
        titleBar?.centerTextView?.setTextColor(
            ColorUtils.withAlpha(
                getColorCompat(R.color._FF333333),
                lastAlpha
            )
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        // Each text comes from getLanguageString, called with a string resource id and a key
        // string.
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.ground_ranking, "ground_activity_ranking")
        pastText?.text =
            getLanguageString(R.string.ground_past_winner_title, "ground_activity_PastWinner")

        val countDownTitleText =
            getLanguageString(R.string.countdown, "commodity_activities_countdown_title")
        // The countdown label is shown with a trailing colon before the time text.
        countdownTitle?.text = "${countDownTitleText}:"

    }

    /**
     * Ignores both arguments and makes the status bar translucent over the content; the spacer
     * sized in initData keeps the title bar below it.
     */
    override fun setStatusBar(statusBarColor: Int, statusBarMode: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        // The spacer takes the status bar's height so the content under the translucent status bar
        // lines up.
        val params = statusBarView?.layoutParams
        params?.height = StatusBarUtils.getStatusBarHeight(this)
        statusBarView?.layoutParams = params
        // Matches scroll position 0: transparent title bar and status spacer, and the white back
        // icon.
        updateTitleAlpha(0f)
        ImageLoader.loadResource(this, R.drawable.ic_ground_ranking_bg_1, bgImage)
        ImageLoader.loadResource(this, R.drawable.ic_ground_join_bg, pastIcon)
        ImageLoader.loadResource(this, R.drawable.ic_ground_ranking_bg_2, bottomBg)
        // The dialog is dismissed at the start of both the success and the failure callback.
        showProgressDialog()
        loadRanking()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ground_push_ranking
    }

    /**
     * Only the past-winner image is handled; it opens the "/home/ground_push/past" route through
     * ARouter.
     */
    override fun widgetClick(v: View) {
        if (v.id == R.id.iv_past) {
            ARouter.getInstance()
                .build("/home/ground_push/past")
                .navigation()
        }
    }

    override fun releaseResources() {
        // Stops the countdown, if one was started, so its callback no longer updates timeText
        // after the screen is released.
        TimeManagerUtils.getInstance().removeTask(taskId)
    }

    override fun getPageReferrer(): String {
        return "ground_push_ranking"
    }

    /**
     * Requests the page after pageNum and renders it. pageNum changes only in onSuccess, so a
     * failed request leaves it as it was and the next call asks for the same page.
     */
    private fun loadRanking() {
        // The server's page number starts at 1 while pageNum starts at 0, hence the + 1.
        val handler = CustomerApi.getHandRankingList(pageNum + 1)
        addHttpHandler(HttpManager.getInstance().post(handler, object : ResultListener<ResponseHandler<GroundPushRankingBean>> {

                    // Stops both the refresh and the load-more indicators, whichever one started
                    // this request.
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }

                    override fun onSuccess(
                        info: ResponseInfo,
                        resultData: ResponseHandler<GroundPushRankingBean>
                    ) {
                        dismissProgressDialog()
                        // Only when handleServerError returns true is the page counted and
                        // rendered; otherwise only the indicators are stopped below.
                        if (resultData.handleServerError()) {
                            // Incremented before rendering, so pageNum == 1 marks the first page.
                            // It is incremented even when data is null.
                            pageNum++
                            resultData.data?.run {
                                if (pageNum == 1) {
                                    // The old countdown is removed first, so a refresh does not
                                    // leave two tasks writing to timeText.
                                    TimeManagerUtils.getInstance().removeTask(taskId)
                                    taskId = null
                                    // A new adapter drops the rows of earlier pages instead of
                                    // appending to them.
                                    rankingAdapter = GroundPushRankingAdapter(this@GroundPushRankingActivity, null)
                                    recyclerView?.adapter = rankingAdapter
                                    // Only a positive number of seconds between dateTime and
                                    // lastTime starts a countdown; otherwise timeText keeps its
                                    // previous text.
                                    val second = DateTimeUtils.getSecondsBetween(dateTime, lastTime)
                                    if (second > 0) {
                                        // Random UUID with its hyphens removed, used as a unique
                                        // task key.
                                        taskId = UUID.randomUUID().toString()
                                            .replace("-", "")
                                        // Sets the starting value at once, before the first tick
                                        // arrives.
                                        timeText?.text = DateTimeUtils.formatElapsed(second)
                                        TimeManagerUtils.getInstance().addTask(
                                            -1, taskId, second,
                                            object : ProgressCallback {
                                                override fun onProgress(
                                                    taskId: String,
                                                    interval: Long,
                                                    index: Long
                                                ) {
                                                    // Shows the time left as interval minus index: with
                                                    // 3600 seconds, tick index 10 shows
                                                    // formatElapsed(3590).
                                                    timeText?.text =
                                                        DateTimeUtils.formatElapsed(interval - index)
                                                }
                                            })
                                    }

                                    // The user's own position is sortList formatted by
                                    // NumberFormatter.formatMoney. It replaces {T} in the label
                                    // with its own colour and 19 sp size.
                                    val centerMyPos = ChangeTagItem(
                                        "{T}",
                                        NumberFormatter.formatMoney(sortList, false),
                                        true
                                    )
                                    centerMyPos.textColor =
                                        getColorCompat(R.color._FFFFEE69)
                                    centerMyPos.textSize = DensityUtils.spToPx(
                                        this@GroundPushRankingActivity, 19F
                                    )
                                    SpanTextFormatter.setTextWithConfigArray(
                                        rankingText,
                                        "${
                                            getLanguageString(
                                                R.string.ground_ranking_my_pos,
                                                "ground_activity_RankingMyPos"
                                            )
                                        }: {T}", centerMyPos
                                    )
                                }
                                // One template is shared by the three podium slots; {T} is
                                // replaced in each by that entry's toTalNum.
                                val countTxt = "${
                                    getLanguageString(
                                        R.string.ground_tab_team_invite,
                                        "ground_activity_TabTeamInvite"
                                    )
                                } {T} ${
                                    getLanguageString(
                                        R.string.cash_reward_invite_task_unit,
                                        "cash_reward_InviteTaskUnit"
                                    )
                                }"
                                // Rows to append to the adapter. On the first page these are
                                // entries from index 3 on; on later pages they are every entry.
                                val rankingList = mutableListOf<GroundPushRankingBean.RankingBean>()
                                // On the first page the top three fill the podium, the rest go to the list
                                dataList.forEachIndexed { index, bean ->
                                    if (pageNum == 1) {
                                        // Index 0 fills the centre slot, 1 the left, 2 the right.
                                        // A slot's group is made visible only when its entry
                                        // exists, so with fewer than three entries the remaining
                                        // slots keep their layout visibility.
                                        if (index == 0) {
                                            centerName?.text = bean.codAgentName
                                            ImageLoader.loadCircle(
                                                this@GroundPushRankingActivity,
                                                ImageLoader.resolveImageUrl(
                                                    bean.codAgentPic,
                                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                                ),
                                                centerAvatar,
                                                R.drawable.ic_personal_profile
                                            )
                                            val centerMyPos = ChangeTagItem(
                                                "{T}",
                                                bean.toTalNum ?: "0",
                                                true
                                            )
                                            centerMyPos.textColor =
                                                getColorCompat(R.color._FFFFD810)
                                            SpanTextFormatter
                                                .setTextWithConfigArray(
                                                    centerInvite,
                                                    countTxt,
                                                    centerMyPos
                                                )
                                            // Reveals the centre podium slot once its name, avatar
                                            // and count are set.
                                            groupCenter?.visibility = View.VISIBLE
                                        } else if (index == 1) {
                                            leftName?.text = bean.codAgentName
                                            ImageLoader.loadCircle(
                                                this@GroundPushRankingActivity,
                                                ImageLoader.resolveImageUrl(
                                                    bean.codAgentPic,
                                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                                ),
                                                leftAvatar,
                                                R.drawable.ic_personal_profile
                                            )
                                            val centerMyPos = ChangeTagItem(
                                                "{T}",
                                                bean.toTalNum ?: "0",
                                                true
                                            )
                                            centerMyPos.textColor =
                                                getColorCompat(R.color._FFE2E3E5)
                                            SpanTextFormatter
                                                .setTextWithConfigArray(
                                                    leftInvite,
                                                    countTxt,
                                                    centerMyPos
                                                )
                                            groupLeft?.visibility = View.VISIBLE
                                        } else if (index == 2) {
                                            rightName?.text = bean.codAgentName
                                            ImageLoader.loadCircle(
                                                this@GroundPushRankingActivity,
                                                ImageLoader.resolveImageUrl(
                                                    bean.codAgentPic,
                                                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                                                ),
                                                rightAvatar,
                                                R.drawable.ic_personal_profile
                                            )
                                            val centerMyPos = ChangeTagItem(
                                                "{T}",
                                                bean.toTalNum ?: "0",
                                                true
                                            )
                                            centerMyPos.textColor =
                                                getColorCompat(R.color._FFEEAE68)
                                            SpanTextFormatter
                                                .setTextWithConfigArray(
                                                    rightInvite,
                                                    countTxt,
                                                    centerMyPos
                                                )
                                            groupRight?.visibility = View.VISIBLE
                                        } else {
                                            rankingList.add(bean)
                                        }
                                    } else {
                                        // Entries on later pages are never placed on the podium.
                                        rankingList.add(bean)
                                    }
                                }
                                // Appends the rows. After the first page the adapter is new, so
                                // the list shows the entries past the podium.
                                rankingAdapter?.addData(rankingList)
                            }
                            val pageDate = resultData.page
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                            // Load-more stays enabled while count is above pageNum * 12: count 30
                            // with pageNum 2 gives 30 > 24 and stays enabled, and with pageNum 3
                            // gives 30 > 36 and is disabled.
                            refreshLayout?.setEnableLoadMore(pageDate.count > pageNum * 12)
                        }
                        // Repeated outside the branch so the indicators also stop when
                        // handleServerError returns false.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }
                }))
    }
}
