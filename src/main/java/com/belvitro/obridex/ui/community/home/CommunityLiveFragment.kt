/*
 * Builds the live tab of the community list out of a banner row, a notice row and a paged list of
 * live items. The data loads as a chain: loadBanners, then loadNoticeList, then loadLivePage(1).
 * Each step starts the next one on both success and failure, so the rows always end up in that
 * order. The fragment is also a CheckListener. onChecked sends an add or del reminder to the
 * server, passes the result to liveReminderListener, and writes or removes a calendar event. If
 * permission 8911 is granted later, onGranted repeats the calendar step using pendingReminderBean.
 */
package com.belvitro.obridex.ui.community.home

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommonBannerAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CommunityBannerBean
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.interfaces.CheckListener
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.utils.CalendarHelper
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.callback.HttpCallback
class CommunityLiveFragment : CommunityBaseTabFragment(), com.belvitro.obridex.interfaces.CheckListener {

    /**
     * Holds the last live page that loaded with a successful server status. It starts at 0, so the
     * first load-more asks for page 1, and only loadLivePage changes it.
     */
    private var pageIndex = 0
    /**
     * Gets the reminder change after the server accepts it in onChecked, and also gets event 1133
     * directly.
     */
    private var liveReminderListener: com.belvitro.obridex.interfaces.CheckListener? = null
    /**
     * Holds the bean from the most recent onChecked, so that onGranted can still add its calendar
     * event after permission arrives.
     */
    private var pendingReminderBean: LiveNoticeBean? = null

    override fun getListType(): Int {
        return 2
    }

    fun setLiveReminderListener(listener: com.belvitro.obridex.interfaces.CheckListener?) {
        liveReminderListener = listener
    }

    override fun loadData() {
        super.loadData()
        // 占位项
        homeAdapter?.addData(LiveRemindRow(7))
        // Only the success and failure callbacks of loadLivePage close this dialog, at the end of
        // the chain.
        showProgressDialog()
        // banner
        loadBanners()
    }

    override fun getReferrer(): String{
        return "community_l"
    }

    override fun isPublishVisible(): Boolean {
        return false
    }

    override fun createItemDecoration(): com.belvitro.obridex.weight.decoration.SpacingItemDecoration? {
        // Returns null when the fragment has no context, for example when it is not attached.
        val context = context?:return null
        return com.belvitro.obridex.weight.decoration.SpacingItemDecoration(6, DensityUtils.dpToPx(context, 8f))
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager? {
        val context = context?:return null
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when(eventMsg.what) {
            // Restarts the whole chain from the banners, which clears and rebuilds the list.
            1035 -> {
                loadBanners()
            }
            // The string payload is wrapped in a LiveNoticeBean and sent straight to the listener,
            // with no server call from this class. arg1 == 0 means checked = true, any other value
            // means false, and payloads that are not strings are ignored.
            1133 -> {
                liveReminderListener?.let {
                    if (eventMsg.any is String) {
                        it.onChecked(LiveNoticeBean((eventMsg.any as String)), eventMsg.arg1 == 0)
                    }
                }
            }
        }
    }

    /**
     * A pull-to-refresh reloads everything from the banners. pageIndex goes back to 1 only when
     * page 1 later succeeds.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadBanners()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadLivePage(pageIndex + 1)
    }

    override fun initListeners(view: View) {
        super.initListeners(view)
        homeAdapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
            homeAdapter?.let {
                // The range check drops clicks on positions that are no longer in the data, and
                // the repeat-click filter drops double taps.
                if (position in 0 until it.data.size) {
                    if (ClickUtil.getInstance().isRepeatClick(view)) {
                        return@setOnItemClickListener
                    }
                    // The cast expects every adapter row to be a LiveRemindRow.
                    val item = baseQuickAdapter.data[position] as LiveRemindRow
                    // Only type 10 rows that carry a LiveAdvanceBean react. A user with a token
                    // goes to the player route with the analysis bean and sceneId. Anyone else
                    // gets the web page under m1Url with sceneId in the query.
                    if (item.itemType == 10) (item.any as? LiveAdvanceBean)?.let { bean ->
                        if (SettingsStore.getInstance().hasUserToken()) {
                            val postcard = ARouter.getInstance().build("/home/live/live/player")
                            postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this)))
                            postcard.withString("sceneId", bean.sceneId)
                            postcard.navigation()
                        } else {
                            val url = NetConfig.m1Url + "/tim/forapp?sceneId=${bean.sceneId}"
                            PageUtils.openFragmentUrl(this, url)
                        }
                    }
                }
            }
        }
        homeAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            homeAdapter?.let {
                if (position in 0 until it.data.size) {
                    if (ClickUtil.getInstance().isRepeatClick(view)) {
                        return@setOnItemChildClickListener
                    }
                    val item = baseQuickAdapter.data[position] as LiveRemindRow
                    // In the notice row (type 9), only the tv_more child opens the notice route.
                    if (item.itemType == 9) {
                        when(view.id) {
                            R.id.tv_more -> {
                                ARouter.getInstance().build("/home/live/live/notice")
                                    .navigation()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadBanners() {
        val request = MmsApi.queryCommunityBanners("liveConfig")
        addHttpHandler(HttpManager.getInstance().post(request, object : HttpCallback<ResponseHandler<CommunityBannerBean>>() {
            override fun onFailure(e: HttpException, content: String?) {
                // A failure still clears the list and moves on, so the placeholder is gone and the
                // later rows still load.
                homeAdapter?.setNewInstance(null)
                loadNoticeList()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityBannerBean>) {
                // The list is cleared before the result is checked, so a server error also leaves
                // the list without the placeholder row.
                homeAdapter?.setNewInstance(null)
                if (resultData.handleError(null)) {
                    val bannerBean = resultData.data
                    val banners = mutableListOf<com.belvitro.obridex.model.ShareLinkInfo>()
                    // Each bannerTop entry becomes a ShareLinkInfo, with its link as the jump url
                    // and its picture URL in code. A null bannerTop adds nothing.
                    banners.addAll(bannerBean?.bannerTop?.map {
                        com.belvitro.obridex.model.ShareLinkInfo().apply {
                            jump = JumpBean().apply { url = it.bannerLink }
                            code = it.bannerPicUrl
                            desc = "3.75"
                            title = "0.9"
                        }
                    } ?: mutableListOf())
                    // The banner row appears only when at least one banner exists. It goes in at
                    // index 0 so it stays above the rows added later.
                    if (banners.isNotEmpty()) {
                        val bannerAdapter = CommonBannerAdapter(this@CommunityLiveFragment,
                            banners, DensityUtils2.dpToPx(10)).apply {
                            setOnItemClickListener { baseQuickAdapter, view, position ->
                                getItemOrNull(position)?.let {
                                    PageUtils.openFragmentUrl(this@CommunityLiveFragment, it.jump?.url)
                                }
                            }
                        }
                        homeAdapter?.addData(0, LiveRemindRow(8, null, bannerAdapter))
                    }
                }
                // The notice list loads whether or not the banner response was valid.
                loadNoticeList()
            }

        }))
    }

    private fun loadNoticeList() {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveAdvanceList(1,
            SettingsStore.getInstance().userAccount, 1, 5) , object : HttpCallback<ResponseHandler<MutableList<LiveAdvanceBean>>>() {
            override fun onFailure(e: HttpException, content: String?) {
                // The error is shown, but live page 1 still loads.
                showNetFailure(e)
                loadLivePage(1)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<LiveAdvanceBean>>) {
                if (resultData.handleServerError()) {
                    resultData.data?.takeIf { it.isNotEmpty() }?.let { resultList ->
                        val pageId = PageAnalyzer.getFragmentPageId(this@CommunityLiveFragment)
                        // The notice fields are reused to hold live data. reason is the scene
                        // title, serviceType is the expected start date and typeName is the remind
                        // flag. addCalendarReminder reads these same fields back.
                        val data = resultList.map {
                            LiveNoticeBean().apply {
                                orderId = it.sceneId
                                statusText = it.liveCoverOne
                                reason = it.sceneTitle
                                status = getLanguageString(R.string.notice, "liveBroadcast_status_notice")
                                imageUrl = it.liveTime
                                serviceType = it.expectStartDate
                                typeName = it.bolRemindFlag
                                setCanCancel(true)
                                contactPhone = pageId
                            }
                        }
                        // If a notice row already exists, its data is replaced in place. Otherwise
                        // a new row is appended after the banner, since loadBanners has just
                        // cleared the list.
                        var position =
                            homeAdapter?.data?.indexOfFirst { it.itemType == 9 }
                        if (position == -1) {
                            // This fragment, which implements CheckListener, is stored with the
                            // notice data.
                            homeAdapter?.addData(LiveRemindRow(9, data, this@CommunityLiveFragment))
                        } else {
                            val item = homeAdapter?.data?.get(position!!)
                            item?.any = data
                            // A full refresh is needed because the row object was changed in
                            // place, not replaced.
                            homeAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                // Live page 1 loads after the notice step whatever its outcome.
                loadLivePage(1)
            }
        }))
    }

    private fun loadLivePage(page: Int) {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveMainList(1,
            SettingsStore.getInstance().userAccount, page) , object : HttpCallback<ResponseHandler<MutableList<LiveAdvanceBean>>>() {
            override fun onFailure(e: HttpException, content: String?) {
                // On failure, pageIndex stays the same, so the next load-more asks for the same
                // page again.
                showNetFailure(e)
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<LiveAdvanceBean>>) {
                if (resultData.handleServerError()) {
                    // pageIndex moves forward even when the page is empty. For example, an empty
                    // page 2 sets pageIndex to 2, and the next load-more asks for page 3.
                    pageIndex = page
                    resultData.data?.takeIf { it.isNotEmpty()}?.let { data ->
                        if (page == 1) {
                            // Only on page 1 is the first item marked with isFirst. Later pages
                            // append their items unmarked.
                            data.forEachIndexed { index, liveAdvanceBean ->
                                liveAdvanceBean.isFirst = index == 0
                                homeAdapter?.addData(LiveRemindRow(10, liveAdvanceBean))
                            }
                        } else {
                            data.forEach {
                                homeAdapter?.addData(LiveRemindRow(10, it))
                            }
                        }
                    } ?: run {
                        // If page 1 is empty and no banner or notice row exists, the type 7
                        // placeholder comes back so the list is not blank.
                        if (page == 1) {
                            if (homeAdapter?.data.isNullOrEmpty()) {
                                homeAdapter?.addData(LiveRemindRow(7))
                            }
                        }
                    }
                }
                // Both finish calls run whether a refresh or a load-more started this request.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
            }
        }))
    }

    override fun onChecked(
        bean: LiveNoticeBean,
        checked: Boolean
    ) {
        // The bean is stored before the request, so onGranted can use it even if this call does
        // not reach the calendar step.
        pendingReminderBean = bean
        val action = if (checked) "add" else "del"
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.modifyLiveRemind(bean?.orderId, action), object : HttpCallback<ResponseHandler<*>>() {
            override fun onFailure(e: HttpException, content: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                if (resultData.handleServerError()) {
                    // The listener hears about the change only after the server accepts it.
                    liveReminderListener?.onChecked(bean, checked)
                    // The calendar is changed only when permission 8911 is already held. Otherwise
                    // onGranted for 8911 handles it later.
                    if (hasPermission(8911)) {
                        addCalendarReminder(bean)
                    }
                }
            }
        }))
    }

    private fun addCalendarReminder(bean: LiveNoticeBean?) {
        context?:return
        // A negative calendar id means no calendar could be used, and then both branches do
        // nothing.
        val calendarId = CalendarHelper.getOrCreateCalendarId(context!!)
        // A remind flag of "y" adds an event. Any other value, including null, deletes one. Both
        // branches build the same title, reason + space + tip text, so a delete finds the event
        // that the add created. The start time comes from parsing serviceType with dateTimeFormat.
        if (bean?.typeName == "y") {
            if (calendarId >= 0) {
                val title = bean!!.reason + " " + getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips")
                CalendarHelper.addReminderEvent(
                    context!!, title, bean.reason,
                    DateUtil.parseTimestamp(bean.serviceType, DateUtil.dateTimeFormat),
                    1L)
            }
        } else {
            // 取消提醒时按标题删除日历事件
            if (calendarId >= 0) {
                val title = bean?.reason + " " + getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips")
                CalendarHelper.deleteEventsByTitle(context!!, title)
            }
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // Repeats the calendar step for the bean stored by the last onChecked once permission 8911
        // is granted.
        if (requestCode == 8911) {
            addCalendarReminder(pendingReminderBean)
        }
    }

}
