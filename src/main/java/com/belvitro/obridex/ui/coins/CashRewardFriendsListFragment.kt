/*
 * Shows a paged list of invited friends fetched by list type and page number, with pull-to-refresh
 * and load-more. Each fetch (the first load, a refresh or a load-more) runs queryFriendsList. On
 * success, bindInviteList prepares each friend's missions, gives the friend its own task adapter,
 * and then replaces or appends the list. An empty first page shows an empty view instead. pageNum
 * is shared state: it is changed before a request, then synced to the server page on success or
 * rolled back on failure.
 */
package com.belvitro.obridex.ui.coins

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.adapters.CashRewardFriendAdapter
import com.belvitro.obridex.adapters.CashRewardFriendTaskAdapter
import com.belvitro.obridex.bean.CashRewardInviteBean
import com.belvitro.obridex.bean.CashRewardInviteInfoBean
import com.belvitro.obridex.bean.CashRewardInviteMissionBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Paged list of invited friends, each with its own reward task list.
 */
class CashRewardFriendsListFragment : BaseFragment() {

    /**
     * Assigned in initViews, so every use is null-safe and does nothing before that runs.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: CashRewardFriendAdapter? = null

    /**
     * Latest successful response; it is handed to every share dialog, so dialogs always see the
     * most recently loaded page's data.
     */
    private var inviteBean: CashRewardInviteBean? = null

    // list type passed in through the "type" argument
    private var type: String? = ""
    /**
     * One-based page to request; the refresh and load-more listeners change it before calling
     * queryFriendsList.
     */
    private var pageNum = 1


    /**
     * Marks friends of type "5" as not counted, tags each mission with the server time, and
     * reports missions that have a maturity date. A page number of 1 replaces the adapter
     * contents; any other value appends.
     */
    private fun bindInviteList(pageNum: Int, nowTime: String?, mDatas: List<CashRewardInviteInfoBean>) {
        var validNum = 0
        for (bean in mDatas) {
            // Ends up as the last mission of type "1" in the list, since each match overwrites it;
            // if there is none it stays null, so isValid becomes false.
            var firstTask: CashRewardInviteMissionBean? = null
            bean.missionList?.forEach {
                if (it.missionType == "1") {
                    firstTask = it
                    it.bolStudentAward = bean.bolStudentAward
                    it.studentAwardAmt = bean.studentAwardAmt
                }
                it.nowTime = nowTime
                // Only missions with a non-empty maturity date are passed to the exposure tracker.
                if (!it.datMaturify.isNullOrEmpty()) {
                    ExposureTracker.trackMission(it)
                }
            }

            // 学生打卡是否成熟
            bean.isValid = isMissionMatured(firstTask?.datMaturify, nowTime)

            // Each friend gets its own task adapter, stored on the bean, and rebuilt on every
            // bind.
            val taskAdapter = CashRewardFriendTaskAdapter(true, bean.missionList)
            // Mission types "1", "2" and "3" open the share dialog in modes 2, 3 and 4; other
            // types, or a host other than CashRewardFriendsListActivity, do nothing.
            taskAdapter.setOnItemChildClickListener { _, _, position ->
                val taskBean = taskAdapter.data.getOrNull(position)
                if (taskBean != null) {
                    when (taskBean.missionType) {
                        "1" -> {
                            (activity as? CashRewardFriendsListActivity)?.showShareDialog(2, inviteBean, taskBean)
                        }
                        "2" -> {
                            (activity as? CashRewardFriendsListActivity)?.showShareDialog(3, inviteBean, taskBean)
                        }
                        "3" -> {
                            (activity as? CashRewardFriendsListActivity)?.showShareDialog(4, inviteBean, taskBean)
                        }
                    }
                }
            }
            bean.taskAdapter = taskAdapter
            // validNum counts friends whose codJobType is anything but "5".
            if (bean.codJobType != "5") {
                validNum++
            }
        }
        if (pageNum == 1) {
            // The tip header needs a blank type, a full first page of at least 10 friends, and at
            // least 2 counted friends. For example, 10 friends with 8 of job type "5" gives
            // validNum 2, so the header is shown.
            if (type.isNullOrBlank() && mDatas.size >= 10 && validNum >= 2) {
                // The stored flag stays blank until the header's close button saves "y".
                if (SettingsStore.getInstance().getIsShowCashRewardStuTips().isBlank()) {
                    addInviteHeader()
                }
            }
            adapter?.setList(mDatas)
        } else {
            adapter?.addData(mDatas)
        }
    }

    private fun addInviteHeader() {
        // If inflation returns null, no header is added.
        val headerView = ViewInflater.inflate(this, R.layout.adapter_header_cash_reward_friends_list)
        if (headerView != null) {
            val tvTitle = headerView.findViewById<TextView>(R.id.tv_title)
            val ivClose = headerView.findViewById<ImageView>(R.id.iv_close)
            tvTitle?.text = getLanguageString(R.string.invite_student_tip, "cash_reward_friendList_inviteStudent_tip")
            ivClose?.setOnClickListener {
                // Removes the header now and saves the flag, so later first pages skip it.
                adapter?.removeAllHeaderView()
                SettingsStore.getInstance().setIsShowCashRewardStuTips("y")
            }
            adapter?.setHeaderView(headerView)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_friends_list_layout
    }

    override fun initViews(rootView: View) {
        refreshLayout = rootView.findViewById(R.id.refresh_layout)
        recyclerView = rootView.findViewById(R.id.rv)

        // The adapter is only created while an activity is attached; otherwise it stays null and
        // all adapter calls below are skipped.
        activity?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)
            adapter = CashRewardFriendAdapter(it, true, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Defaults to "", which counts as blank in the header rule.
            type = it.getString("type", "")
        }
    }

    override fun initListeners(rootView: View) {
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always restarts from the first page.
                pageNum = 1
                queryFriendsList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; the failure paths undo this.
                pageNum++
                queryFriendsList()
            }
        })

        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItemOrNull(position)
            if (item != null) {
                when (view.id) {

                }
            }
        }
    }

    override fun initData(rootView: View) {
    }

    /**
     * The first load uses the current pageNum, which starts at 1.
     */
    override fun loadData() {
        queryFriendsList()
    }

    private fun showEmptyView() {
        // Ends the refresh and flags that there is no more data, so load-more stops at the empty
        // list.
        refreshLayout?.finishRefreshWithNoMoreData()

        // Clears the items so the empty layout set next is what gets shown.
        adapter?.setNewInstance(null)
        adapter?.setEmptyView(R.layout.empty_cash_reward_friends_list_layout)
        val emptyView = adapter?.emptyLayout
        val tvEmpty = emptyView?.findViewById<TextView>(R.id.tv_empty)
        tvEmpty?.text = getLanguageString(R.string.cash_reward_empty_tips, "cash_reward_list_friend_no_friend")
    }

    private fun queryFriendsList() {
        // The success callback branches on handleServerError; the second callback handles a
        // network failure.
        val httpHandler = MmsApi.queryCashInviteList(type, pageNum).request(ResponseHandler<CashRewardInviteBean>(),
            { _, resultData ->
                if (resultData.handleServerError()) {
                    inviteBean = resultData.data
                    val nowTime = inviteBean?.nowTime
                    val mDatas = inviteBean?.dataList
                    // Branches on the page number the server reports, not on the local pageNum.
                    if (resultData.page.pageNum == 1) {
                        if (mDatas != null && mDatas.isNotEmpty()) {
                            bindInviteList(1, nowTime, mDatas)
                            refreshLayout?.finishRefresh()
                        } else {
                            showEmptyView()
                        }
                    } else {
                        if (mDatas != null && mDatas.isNotEmpty()) {
                            bindInviteList(resultData.page.pageNum, nowTime, mDatas)
                            refreshLayout?.finishLoadMore()
                        } else {
                            // An empty later page ends load-more with the no-more-data flag.
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                    }
                    // Syncs the local page with the server's page, for both empty and non-empty
                    // pages.
                    pageNum = resultData.page.pageNum
                } else {    // 请求失败，起始页-1
                    // Undoes the load-more increment without going below 1. For example, a failed
                    // load of page 3 leaves pageNum at 2.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    // Both are finished because either a refresh or a load-more may be pending.
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.finishLoadMore(false)
                }
            },
            { e, _ ->
                showNetFailure(e)
                // Same rollback as the server-error branch, after showing the network failure.
                if (pageNum > 1) {
                    pageNum--
                }
                refreshLayout?.finishRefresh(false)
                refreshLayout?.finishLoadMore(false)
            })
        addHttpHandler(httpHandler)
    }

    // true when the maturity time lies after the server's current time
    @SuppressLint("SimpleDateFormat")
    private fun isMissionMatured(datVer: String?, nowTime: String?): Boolean {
        // A missing maturity time, or the literal text "null", counts as not matured.
        if (TextUtils.isEmpty(datVer) || datVer == "null") {
            return false
        }

        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Both times are parsed in the same zone, so their difference does not depend on the
        // device's time zone.
        fmt.timeZone = TimeZone.getTimeZone(NetConfig.timeZone)
        var nowTimeDate = 0L
        var createTimDate = 0L
        //获取当前时间
        try {
            if (TextUtils.isEmpty(nowTime) || nowTime == "null") {
                return false
            }

            // If either parse throws, the value that failed and any after it stay 0. A bad nowTime
            // leaves both at 0, and a bad datVer leaves createTimDate at 0; both cases return
            // false.
            val nowTimeDay: Date = fmt.parse(nowTime!!)
            nowTimeDate = nowTimeDay.time
            val createTim: Date = fmt.parse(datVer!!)
            createTimDate = createTim.time

        } catch (e: Exception) {
            e.printStackTrace();
        }

        // Strictly later only: a maturity one second after nowTime gives 1000 ms and true, while
        // equal times give false.
        return (createTimDate - nowTimeDate) > 0
    }

    override fun onViewClicked(v: View) {
    }

    override fun releaseResources() {
    }
}
