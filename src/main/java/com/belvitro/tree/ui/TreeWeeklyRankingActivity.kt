/*
 * Shows a weekly ranking screen with a reward header, a list of top entries, the current user's
 * own row and a claimable award. loadRanking posts the ranking request, and bindRankingData
 * rebuilds the list, header, user row and award section from each response. Silent reloads come
 * from the header timer finishing, the award countdown reaching zero, the award dialog expiring,
 * or event 1145. The award countdown lives in countdownMillis. A java.util.Timer thread only posts
 * messages, and timerHandler decrements the value and redraws it. releaseResources stops the
 * header timer and the award timer.
 */
package com.belvitro.tree.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.tree.adapter.TreeWeeklyRankingAdapter
import com.belvitro.tree.bean.DropReceiveBean
import com.belvitro.tree.bean.TreeRankingBean
import com.belvitro.tree.weight.dialog.TreeDropAwardDialog
import com.belvitro.tree.weight.view.TreeTimerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import tree.api.WishTreeApi
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.Timer
import java.util.TimerTask

/**
 * 周榜
 */

class TreeWeeklyRankingActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var receiveLayout: ConstraintLayout? = null
    private var contentText: TextView? = null
    private var expireTimerText: TextView? = null
    private var receiveText: TextView? = null
    private var maskView: View? = null
    private var userRankingLayout: ConstraintLayout? = null
    private var indexText: TextView? = null
    private var headerImage: ImageView? = null
    private var nameText: TextView? = null
    private var valueText: TextView? = null
    private var timerView: TreeTimerView? = null
    private var adapter: TreeWeeklyRankingAdapter? = null
    private var refreshTimer: Timer? = null
    /**
     * Remaining award claim time in milliseconds. setCountdown writes it, timerHandler lowers it
     * by 1000 per tick, and the timer task reads it from the Timer thread to decide whether to
     * keep posting ticks.
     */
    private var countdownMillis: Long = 0

    /**
     * Pads to two digits only below 10, so 5 becomes "05" and 12 stays "12". Larger values keep
     * every digit, so 100 hours prints as "100".
     */
    @get:Synchronized
    private val Long.padZero: String
        get() = if (this < 10) "0$this" else this.toString()

    override fun getPageReferrer(): String? {
        return "wish_tree_ranking"
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_tree_weekly_ranking_layout
    }

    override fun initViews() {
        titleBar = findViewById<CommonTitleBar>(R.id.title_bar)
        recyclerView = findViewById<RecyclerView>(R.id.rv)
        receiveLayout = findViewById<ConstraintLayout>(R.id.ctl_receive)
        contentText = findViewById<TextView>(R.id.tv_content)
        expireTimerText = findViewById<TextView>(R.id.tv_expire_timer)
        receiveText = findViewById<TextView>(R.id.tv_receive)
        maskView = findViewById(R.id.v_mask)
        userRankingLayout = findViewById<ConstraintLayout>(R.id.ctl_user_ranking)
        indexText = findViewById<TextView>(R.id.tv_index)
        headerImage = findViewById<ImageView>(R.id.iv_header)
        nameText = findViewById<TextView>(R.id.tv_name)
        valueText = findViewById<TextView>(R.id.tv_value)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter starts with no data. bindRankingData clears and refills it on every
        // successful load.
        adapter = TreeWeeklyRankingAdapter(null).also {
            recyclerView?.adapter = it
        }
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { view -> onBackClick(view) }
        adapter?.setOnItemClickListener { baseAdapter, view, position -> onItemClick(view, position) }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.tree_ranking_title, "wish_tree_week_rank")
    }

    /**
     * Each message is one second of the award countdown: subtract 1000 ms, redraw, and reload once
     * it reaches zero. For example, 2000 becomes 1000 and shows 00:00:01, and the next message
     * gives 0, shows 00:00:00 and calls reloadRanking. The handler binds to the looper of the
     * thread that builds the activity.
     */
    private val timerHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            countdownMillis -= 1000
            updateCountdown(countdownMillis)
            if (countdownMillis <= 0) {
                reloadRanking()
            }
        }
    }


    override fun initData() {
        loadRanking(true)
    }

    override fun widgetClick(v: View) {
    }

    /**
     * Only the first load from initData shows the progress dialog, and every reload passes false.
     * On success, data is bound only when handleServerError returns true. On failure, the current
     * screen is left as it was and only the network error is shown.
     */
    private fun loadRanking(withProgress: Boolean) {
        if (withProgress) {
            showProgressDialog()
        }
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.getRankingList(),
            object : ResultListener<ResponseHandler<TreeRankingBean>> {
                override fun onSuccess(resInfo: ResponseInfo, result: ResponseHandler<TreeRankingBean>) {
                    dismissProgressDialog()
                    if (result.handleServerError()) {
                        bindRankingData(result.data)
                    }
                }

                override fun onFailure(ex: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(ex)
                }
            }))
    }

    /**
     * A null bean leaves the previous screen untouched. Otherwise the list is cleared and the
     * header rebuilt before the rows are re-added. Entries typed "top" go into the list, the
     * "self" entry becomes the pinned user row, and any other type is dropped.
     */
    private fun bindRankingData(bean: TreeRankingBean?) {
        bean ?: return
        adapter?.setList(null)
        addHeaderView(bean)
        var currentUserRank: TreeRankingBean.TreeRankingListBean? = null
        bean.dataList?.forEach {
            if ("top" == it.type) {
                adapter?.addData(it)
            } else if ("self" == it.type) {
                currentUserRank = it
            }
        }
        adapter?.notifyDataSetChanged()
        currentUserRank?.let {
            // "9999+" shows when the rank is above 9999 or the score parses to 0, and an
            // unparseable score counts as 0. For example, ranking "12" with score "0" shows
            // "9999+", while ranking "12" with score "30" shows "12".
            indexText?.text = if (DecimalUtils.parseInt(it.ranking, 0) > 9999 || DecimalUtils.parseInt(it.score, 0) == 0) {
                "9999+" // 排名大于9999或分数为0时显示9999+
            } else {
                it.ranking
            }
            ImageLoader.loadUrl(
                this,
                ImageLoader.resolveImageUrl(
                    it.custPic,
                    "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
                ),
                headerImage,
                R.drawable.ic_personal_profile
            )
            headerImage?.setOnClickListener { view -> onAvatarClick(view) }
            nameText?.text = it.nickName
            nameText?.setOnClickListener { view -> onNameClick(view) }
            valueText?.text = it.score
            userRankingLayout?.visibility = View.VISIBLE
        } ?: let {
            // The pinned user row is hidden when the response has no "self" entry.
            userRankingLayout?.visibility = View.GONE
        }
        val rankingAward = bean.rankingAward
        // datExpired is in seconds here and is multiplied by 1000 wherever a countdown is set. An
        // unparseable value becomes 0.
        val countdown = DecimalUtils.parseLong(bean.datExpired, 0L)
        // The award section shows only when rankingAward parses to a positive number. Otherwise it
        // is hidden and the mask view is shown instead.
        if (DecimalUtils.parseLong(rankingAward, 0L) > 0) {
            contentText?.text = getLanguageString(
                R.string.tree_congratulation_get_drop,
                "wish_tree_congratulation_get_drop"
            ).replace("{T}", rankingAward, false)
            receiveText?.let { btn ->
                (if (!TextUtils.isEmpty(bean.bolReceived) && bean.bolReceived == "y") {
                    expireTimerText?.visibility = View.GONE
                    btn.setBackgroundResource(0)
                    getLanguageString(R.string.live_voucher_received, "member_coupon_received")
                } else {
                    // stopCountdownTimer must run before startCountdownTimer. A Timer that
                    // cancelled itself at zero still leaves refreshTimer set, and
                    // startCountdownTimer does nothing while refreshTimer is non-null. A zero or
                    // unparseable expiry shows 00:00:00 and starts no ticks, because
                    // startCountdownTimer returns early.
                    setCountdown(countdown * 1000)
                    stopCountdownTimer()
                    startCountdownTimer()
                    expireTimerText?.visibility = View.VISIBLE
                    btn.setBackgroundResource(R.drawable.pic_tree_ranking_button)
                    receiveText?.setOnClickListener { view -> onReceiveClick(rankingAward, view) }
                    getLanguageString(R.string.receive, "bill_limitManage_Receive")
                }).also { btn.text = it }
            }
            receiveLayout?.visibility = View.VISIBLE
            maskView?.visibility = View.GONE
            // The dialog is built and shown on every load that has a positive, unreceived award,
            // including silent reloads. It keeps its own countdown, which is also converted from seconds.
            if (bean.bolReceived != "y") TreeDropAwardDialog().apply {
                setDropNum(rankingAward)
                setCountdownMillis(countdown * 1000)
                setListener(object : TreeDropAwardDialog.AwardListener {
                    override fun onExpired() {
                        loadRanking(false)
                    }

                    // Makes the same button changes as a successful receiveDrop, so claiming from
                    // the dialog or from the page leaves the page in the same state.
                    override fun onReceived() {
                        receiveText?.setOnClickListener(null)
                        expireTimerText?.visibility = View.GONE
                        receiveText?.setBackgroundResource(0)
                        receiveText?.text = this@TreeWeeklyRankingActivity.getLanguageString(
                            R.string.live_voucher_received,
                            "member_coupon_received"
                        )
                    }
                })
            }.also {
                // The dialog's own countdown is stopped and then restarted before it is shown.
                it.stopCountdown()
                it.startCountdown()
            }.showFromActivity(this, "treeDrop")
        } else {
            receiveLayout?.visibility = View.GONE
            maskView?.visibility = View.VISIBLE
        }
    }

    /**
     * Each call inflates a new header that the adapter takes as its header view. The timerView
     * field now points at this header's timer, so releaseResources stops only the latest one.
     */
    private fun addHeaderView(bean: TreeRankingBean) {
        val headerView = LayoutInflater.from(this).inflate(R.layout.module_header_tree_weekly_ranking_layout, null)
        headerView?.findViewById<View>(R.id.v_bg)?.setBackgroundResource(R.drawable.pic_tree_ranking_top)
        timerView = headerView?.findViewById(R.id.ttv_timer)
        val endText = headerView?.findViewById<TextView>(R.id.tv_complete_tips)
        endText?.text = getLanguageString(R.string.tree_rank_end, "wish_tree_rank_end")
        TextStyleHelper.setFakeBold(endText, true)
        val timerSpace = DecimalUtils.parseLong(bean.datSettlement, 0L)
        // A settlement value of 0, which includes an unparseable value, means the week has ended.
        // The end text is shown and the timer is hidden with INVISIBLE, so it still keeps its
        // layout space.
        if (timerSpace == 0L) {
            endText?.visibility = View.VISIBLE
            timerView?.visibility = View.INVISIBLE
        } else {
            endText?.visibility = View.INVISIBLE
            timerView?.apply {
                // datSettlement is in seconds. When the timer finishes, the list reloads silently
                // and the header is built again.
                setTimerSpace(timerSpace * 1000)
                setListener(object : SimpleCallback {
                    override fun onDone() {
                        loadRanking(false)
                    }
                })
                stop()
                start()
            }
            timerView?.visibility = View.VISIBLE
        }
        headerView?.findViewById<TextView>(R.id.tv_tips)?.text = getLanguageString(
            R.string.tree_ranking_settle_time,
            "wish_tree_rank_settle_time"
        )
        TextStyleHelper.setFakeBold(headerView?.findViewById(R.id.tv_first), true)
        // The three reward tier texts come from rankingAwardConfigJson. When that object is null,
        // the texts are set to null.
        headerView?.findViewById<TextView>(R.id.tv_first)?.text = bean.rankingAwardConfigJson?.first
        TextStyleHelper.setFakeBold(headerView?.findViewById(R.id.tv_second_fifth), true)
        headerView?.findViewById<TextView>(R.id.tv_second_fifth)?.text = bean.rankingAwardConfigJson?.secondToFifth
        TextStyleHelper.setFakeBold(headerView?.findViewById(R.id.tv_sixth_tenth), true)
        headerView?.findViewById<TextView>(R.id.tv_sixth_tenth)?.text = bean.rankingAwardConfigJson?.sixthToTenth
        // inflate returns the inflated root here, so the non-null assertion holds.
        adapter?.setHeaderView(headerView!!)
    }

    override fun onUnhandledEvent(event: EventMsg) {
        // Event 1145 triggers a silent reload, and every other unhandled event is ignored.
        if (event.what == 1145) {
            loadRanking(false)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onItemClick(view: View, position: Int) {
        //防重复点击
        if (ClickUtil.instance.isRepeatClick(view)) {
            return
        }
        // getOrNull returns null for a position outside the data list, so the click does nothing.
        val dataItem = adapter?.data?.getOrNull(position)
        dataItem?.apply {
            // Tapping your own entry posts event 1146, opens your own tree page and closes this
            // screen. Any other entry opens that user's page, with targetId set to their custId.
            if (custId == SettingsStore.getInstance().userAccount) {
                EventPoster.postWhat(1146)
                ARouter.getInstance().build("/home/tree/home/mine").navigation()
                finish()
            } else {
                ARouter.getInstance().build("/home/tree/home/others").apply {
                    withString("targetId", custId)
                }.navigation()
            }
        }
    }

    private fun onAvatarClick(view: View) {
        //防重复点击
        if (ClickUtil.instance.isRepeatClick(view)) {
            return
        }
        ARouter.getInstance().build("/home/tree/home/mine").navigation()
    }

    private fun onNameClick(view: View) {
        //防重复点击
        if (ClickUtil.instance.isRepeatClick(view)) {
            return
        }
        ARouter.getInstance().build("/home/tree/home/mine").navigation()
    }

    private fun onReceiveClick(rankingAward: String, view: View) {
        //防重复点击
        if (ClickUtil.instance.isRepeatClick(view)) {
            return
        }
        // The claim request always uses type "WATER_RANK" with the displayed award amount and
        // empty cycle and rank ids.
        receiveDrop("WATER_RANK", rankingAward, "", "")
    }

    private fun receiveDrop(type: String, value: String, cycleId: String, rankId: String) {
        addHttpHandler(HttpManager.getInstance().post(
            WishTreeApi.harvestWater(type, value, cycleId, rankId),
            object : ResultListener<ResponseHandler<DropReceiveBean>> {
                override fun onSuccess(resInfo: ResponseInfo, result: ResponseHandler<DropReceiveBean>) {
                    dismissProgressDialog()
                    // Only a successful server result disables the button and marks it received.
                    // On failure the listener stays attached, so the user can tap again.
                    if (result.handleServerError()) {
                        receiveText?.setOnClickListener(null)
                        expireTimerText?.visibility = View.GONE
                        receiveText?.setBackgroundResource(0)
                        receiveText?.text = getLanguageString(
                            R.string.live_voucher_received,
                            "member_coupon_received"
                        )
                    }
                }

                override fun onFailure(ex: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(ex)
                }
            }))
    }

    @SuppressLint("SimpleDateFormat")
    fun setCountdown(countdownMillis: Long) {
        this.countdownMillis = countdownMillis
        updateCountdown(countdownMillis)
    }

    fun startCountdownTimer() {
        // Does nothing when no time remains or when a Timer already exists.
        if (countdownMillis <= 0) {
            return
        }
        if (refreshTimer == null) {
            val timer = Timer()
            refreshTimer = timer
            val refreshTimerTask = object : TimerTask() {
                override fun run() {
                    if (countdownMillis > 0) {
                        // The task runs on the Timer's background thread, so it only posts a
                        // message and leaves the state change and redraw to timerHandler. With no
                        // initial delay, the first tick fires immediately, so setCountdown(5000)
                        // shows 00:00:05 and then at once 00:00:04.
                        timerHandler.sendEmptyMessage(0)
                    } else {
                        // The Timer cancels itself once the countdown is spent, but refreshTimer
                        // keeps pointing at it until stopCountdownTimer clears it.
                        timer.cancel()
                    }
                }
            }
            refreshTimer?.schedule(refreshTimerTask, 0, 1000L)
        }
    }

    fun stopCountdownTimer() {
        refreshTimer?.run {
            cancel()
            refreshTimer = null
        }
    }

    private fun updateCountdown(countdownMillis: Long) {
        // Negative values clamp to zero. For example, 3,725,000 ms is 3725 s, which gives hh 1, mm
        // 2 and ss 5 and is written into the string's {T} placeholder as "01:02:05".
        val countdown = if (countdownMillis >= 0) countdownMillis / 1000 else 0
        val hh = countdown / 3600
        val mm = countdown % 3600 / 60
        val ss = countdown % 60
        expireTimerText?.text = getLanguageString(
            R.string.tree_timer_expire,
            "wish_tree_task_will_expire"
        ).replace("{T}", "${hh.padZero}:${mm.padZero}:${ss.padZero}")
    }

    private fun reloadRanking() {
        loadRanking(false)
    }

    override fun releaseResources() {
        // Both countdowns are stopped when the activity releases its resources, so neither the
        // header timer nor the award Timer keeps running afterwards.
        timerView?.stop()
        stopCountdownTimer()
    }

}
