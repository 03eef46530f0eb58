/*
 * Shows a paged list of upcoming live scenes grouped under date headers, where each row can open
 * the player or the streamer's profile, or toggle a reminder. loadNotices sends the current
 * pageNum, copies each LiveAdvanceBean into a LiveNoticeBean, and passes the beans through
 * buildDisplayItems before handing them to the adapter. The limit and count values returned by the
 * server decide whether load-more sends another request. A remind click stores the row's bean in
 * pendingNotice and calls toggleRemind. On success it flips the flag in place, syncs the device
 * calendar now or after the permission is granted, and posts event 1133, which onUnhandledEvent
 * applies to matching rows.
 */
package com.belvitro.obridex.ui.live

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.LiveNoticeRvAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.LiveNoticeItem
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.CalendarHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter as Router

/**
 * 直播预约
 */
class LiveNoticeActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: LiveNoticeRvAdapter? = null

    /**
     * Copied from the server page info on every successful response; load-more requests another
     * page only while limit is below count.
     */
    private var limit = 0
    private var count = 0
    /**
     * Bean of the last remind click, read by addCalendarReminder both right after a toggle
     * succeeds and later when calendar permission is granted.
     */
    private var pendingNotice: LiveNoticeBean? = null

    /**
     * Raised by onLoadMore before the request and then overwritten with the page number the server
     * reports.
     */
    private var pageNum = 1

    override fun getLayoutId(): Int = R.layout.module_activity_live_notice_layout

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv_notice)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Starts with no data; rows arrive only through setNewData in loadNotices.
        adapter = LiveNoticeRvAdapter(this, null)
        recyclerView?.adapter = adapter
        // Turning off change animations stops notifyItemChanged after a remind toggle from
        // cross-fading the row.
        val itemAnimator = recyclerView?.itemAnimator
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data state left by an earlier load-more, so paging works again
                // after a refresh.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadNotices()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, limit 12 and count 30 request the next page, while limit 30 and
                // count 30 end paging without a request.
                if (limit < count) {
                    pageNum += 1
                    loadNotices()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })

        adapter?.setOnItemClickListener { adapter, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                val item = adapter.data[position] as LiveNoticeItem
                // Header rows carry a date string rather than a bean, so the cast fails and the
                // click does nothing; orderId holds the sceneId.
                val notice = item.any as? LiveNoticeBean ?: return@setOnItemClickListener
                Router.getInstance().build("/home/live/live/player")
                    .withString("sceneId", notice?.orderId)
                    .navigation()
            }
        }

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                val item = adapter.data[position] as LiveNoticeItem
                val notice = item.any as? LiveNoticeBean
                when {
                    // date header rows have no child actions
                    item.type == 1024 -> return@setOnItemChildClickListener
                    view.id == R.id.tv_live_remind -> {
                        // Kept in a field because the calendar update may happen later in
                        // onPermissionsGrantedHandled rather than in this call chain.
                        pendingNotice = item.any as? LiveNoticeBean
                        toggleRemind(notice, position)
                    }
                    // refundAmount carries sceneCustId, which is passed as the profile's
                    // customerId.
                    view.id == R.id.iv_live_pusher_header || view.id == R.id.tv_live_pusher_name ->
                        Router.getInstance().build("/home/main/community/user")
                            .withString("customerId", notice?.refundAmount)
                            .withInt("userType", 1)
                            .navigation()
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.live_notice_title, "live_notice_title")
    }

    override fun initData() {
        pageNum = 1
        loadNotices()
    }

    override fun widgetClick(v: View) {}

    override fun releaseResources() {}

    private fun loadNotices() {
        showProgressDialog()
        // The handler is registered through addHttpHandler, and a progress dialog stays up until
        // either callback dismisses it.
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getLiveAdvanceList(2, SettingsStore.getInstance().userAccount, pageNum, 12),
                object : ResultListener<ResponseHandler<MutableList<LiveAdvanceBean>?>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        smartRefreshLayout?.finishRefresh()
                        smartRefreshLayout?.finishLoadMore()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<LiveAdvanceBean>?>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // LiveAdvanceBean is mapped onto LiveNoticeBean fields: orderNo
                            // holds the live date (the grouping key), typeName the remind flag
                            // ("y"/"n"), serviceType the expected start used for the calendar
                            // event, refundAmount the streamer customer id and reason the scene
                            // title.
                            val beans = ArrayList<LiveNoticeBean>()
                            resultData.data?.forEach { item ->
                                beans.add(LiveNoticeBean().apply {
                                    orderId = item.sceneId
                                    orderNo = item.liveDate
                                    resetDetails(item.liveTime)
                                    statusText = item.liveCoverOne
                                    reason = item.sceneTitle
                                    status = item.pushStatus.toString()
                                    imageUrl = item.liveTime
                                    refundAmount = item.sceneCustId
                                    remark = item.sceneCustHead
                                    trackingNo = item.sceneCustName
                                    typeName = item.bolRemindFlag
                                    serviceType = item.expectStartDate
                                    isCanCancel = true
                                })
                            }
                            val data = buildDisplayItems(beans)
                            // Page 1 replaces the list. Later pages rebuild everything from the
                            // beans already shown plus the new ones. Grouping depends on
                            // neighbouring rows, so a date that spans the page boundary must
                            // continue its group instead of getting a second header.
                            if (resultData.page.pageNum == 1) {
                                adapter?.setNewData(data)
                            } else {
                                val all = ArrayList<LiveNoticeBean>()
                                // Header rows are dropped by the safe cast and recreated by
                                // buildDisplayItems.
                                adapter?.data?.forEach { entry ->
                                    (entry.any as? LiveNoticeBean)?.let { all.add(it) }
                                }
                                all.addAll(beans)
                                adapter?.setNewData(buildDisplayItems(all))
                            }
                        }
                        // The page fields are read even when handleServerError rejected the
                        // response.
                        pageNum = resultData.page.pageNum
                        limit = resultData.page.limit
                        count = resultData.page.count
                        // Both are finished so that whichever gesture, refresh or load-more,
                        // started the request stops its indicator.
                        smartRefreshLayout?.finishRefresh()
                        smartRefreshLayout?.finishLoadMore()
                    }
                }
            )
        )
    }

    private fun toggleRemind(liveNoticeListBean: LiveNoticeBean?, position: Int) {
        if (liveNoticeListBean == null) return
        // A flag of "y" sends "del". Any other value, including null, sends "add".
        val sceneRemind = if (liveNoticeListBean.typeName == "y") "del" else "add"
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.modifyLiveRemind(liveNoticeListBean.orderId, sceneRemind),
                object : ResultListener<ResponseHandler<Any?>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
                        if (resultData.handleServerError()) {
                            // Flips the flag on the bean at the clicked position, which is the
                            // same bean as liveNoticeListBean as long as the list has not been
                            // rebuilt meanwhile.
                            adapter?.getItem(position)?.any?.let { any ->
                                (any as? LiveNoticeBean)?.typeName = if (liveNoticeListBean.typeName == "y") "n" else "y"
                            }
                            adapter?.notifyItemChanged(position)
                            // If hasPermission returns false, the calendar change waits for
                            // onPermissionsGrantedHandled with the same request code.
                            if (hasPermission(8911)) {
                                addCalendarReminder(pendingNotice)
                            }
                            // This runs after the flip, so a flag that now reads other than "y"
                            // sends 1. The receiver maps arg1 0 to "y" and anything else to "n",
                            // so matching rows end up with the same flag.
                            val isRemind = if (liveNoticeListBean.typeName != "y") 1 else 0
                            EventPoster.post(EventMsg(1133, isRemind, 0, liveNoticeListBean.orderId))
                        }
                    }
                }
            )
        )
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // Event 1133 syncs the remind flag for every row whose sceneId matches eventMsg.any; date
        // header rows hold no LiveNoticeBean and are skipped by the safe cast.
        if (eventMsg.what == 1133) {
            val id = eventMsg.any as? String
            adapter?.data?.forEach { entry ->
                val item = entry.any as? LiveNoticeBean
                if (item != null && item.orderId == id) {
                    item.typeName = if (eventMsg.arg1 == 0) "y" else "n"
                }
            }
            // A full refresh is used because any number of rows may match the id.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        // Completes the calendar step that toggleRemind skipped while permission was missing.
        if (requestCode == 8911) {
            addCalendarReminder(pendingNotice)
        }
    }

    /**
     * Groups notices by date: a date header (1024) before each new date, then
     * single (1025), group start (1026), group middle (1027) or group end (1028) rows.
     */
    private fun buildDisplayItems(datas: ArrayList<LiveNoticeBean>): ArrayList<LiveNoticeItem> {
        // Rows are grouped only with their direct neighbours, so the input must already be ordered
        // by date. For example, dates A,A,A,B give header A, 1026, 1027, 1028, header B, 1025,
        // while A,B,A gives three headers.
        val result = ArrayList<LiveNoticeItem>()
        datas.forEachIndexed { index, item ->
            val next = if (index + 1 <= datas.size - 1) datas[index + 1] else null
            if (index == 0) {
                result.add(LiveNoticeItem(1024, item.orderNo))
                if (datas.size > 1 && item.orderNo == next?.orderNo) {
                    result.add(LiveNoticeItem(1026, item))
                } else {
                    result.add(LiveNoticeItem(1025, item))
                }
            } else {
                val prev = datas[index - 1]
                // A row whose date matches both the row before and the row after is in the middle
                // of a run.
                if (item.orderNo == prev.orderNo && item.orderNo == next?.orderNo) {
                    result.add(LiveNoticeItem(1027, item))
                } else if (item.orderNo == prev.orderNo) {
                    result.add(LiveNoticeItem(1028, item))
                } else {
                    // A date that differs from the previous row starts a new header. The row then
                    // opens a group if the next row shares its date, or stands alone if not.
                    result.add(LiveNoticeItem(1024, item.orderNo))
                    if (item.orderNo == next?.orderNo) {
                        result.add(LiveNoticeItem(1026, item))
                    } else {
                        result.add(LiveNoticeItem(1025, item))
                    }
                }
            }
        }
        return result
    }

    private fun addCalendarReminder(data: LiveNoticeBean?) {
        // A negative id means no calendar is available, and both branches then do nothing.
        val calendarId = CalendarHelper.getOrCreateCalendarId(this)
        // The flag was already flipped by toggleRemind, so "n" here means the reminder was just
        // cancelled. Events are deleted by title, which is built exactly as in the add branch so
        // that the two match.
        if (data?.typeName == "n") {
            if (calendarId >= 0) {
                CalendarHelper.deleteEventsByTitle(
                    this@LiveNoticeActivity,
                    "${data.reason} ${getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips")}"
                )
            }
        } else {
            if (calendarId >= 0) {
                // serviceType holds the expected start date and is parsed with
                // DateUtil.dateTimeFormat to give the event time.
                CalendarHelper.addReminderEvent(
                    this@LiveNoticeActivity,
                    "${data?.reason} ${getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips")}",
                    data?.reason,
                    DateUtil.parseTimestamp(data?.serviceType, DateUtil.dateTimeFormat),
                    1
                )
            }
        }
    }
}
