/*
 * Shows the statistics of one live scene: a header with interaction and transaction totals and an
 * online-users chart, above a paged RecyclerView of per-product rows. onAttach reads the scene id
 * and the pushing flag from the arguments. initViews builds the header and attaches the adapter.
 * loadData then requests page 1 of the statistics and the online-user series, and each load-more
 * asks for the page after the last one that succeeded. Page 1 fills the header, replaces the list
 * and forwards cover, title, time range and duration to the hosting activity; later pages only
 * append rows.
 */
package com.belvitro.obridex.ui.live.pusher

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.github.mikephil.charting.charts.LineChart
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.LiveDataAdapter
import com.belvitro.obridex.bean.LiveDataBean
import com.belvitro.obridex.bean.LiveOnlineUserBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.chartmanager.OnlineUsersChartManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class LivePusherSceneDataFragment : BaseFragment() {

    /**
     * Holds the header view plus the product rows; the rows are replaced on page 1 and extended on
     * later pages.
     */
    private var adapter: LiveDataAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Stays null if the fragment has no arguments, and becomes an empty string if the arguments
     * lack the key; it is sent as-is with both requests.
     */
    private var sceneId: String? = null
    /**
     * Last page loaded successfully; load-more asks for page + 1, so it must only move forward
     * once a response has been accepted.
     */
    private var page = 1
    /**
     * True by default, but onAttach sets it to false when arguments exist without the key. It
     * picks current versus peak online in the header, the visible views and whether a progress
     * dialog is shown.
     */
    private var isPushing = true
    /**
     * Shown only while pushing; loadData toggles it opposite to averageGroup.
     */
    private var thumbView: View? = null

    /**
     * Title and value views of the header, bound once in createHeaderView and filled on page 1 of
     * loadSceneData.
     */
    private var interactiveTitle: TextView? = null
    private var lookTitle: TextView? = null
    private var lookValue: TextView? = null
    private var personTitle: TextView? = null
    private var personValue: TextView? = null
    private var fanTitle: TextView? = null
    private var fanValue: TextView? = null
    private var likeTitle: TextView? = null
    private var likeValue: TextView? = null
    private var averageTitle: TextView? = null
    private var averageValue: TextView? = null
    private var onlineUsersTitle: TextView? = null
    private var onlineChart: LineChart? = null
    private var transactionTitle: TextView? = null

    private var viewTitle: TextView? = null
    private var viewValue: TextView? = null
    private var carTitle: TextView? = null
    private var carValue: TextView? = null
    private var payTitle: TextView? = null
    private var payValue: TextView? = null
    private var totalTitle: TextView? = null
    private var totalValue: TextView? = null
    private var productLabel: TextView? = null
    private var goodsTitle: TextView? = null
    private var goodsLookTitle: TextView? = null
    private var goodsNumTitle: TextView? = null
    private var goodsCarTitle: TextView? = null
    private var goodsTotalTitle: TextView? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Group of the average-duration views, hidden while pushing.
     */
    private var averageGroup: Group? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_pusher_scene_data
    }

    /**
     * The header is inflated before the adapter exists, so it can be set on the adapter before the
     * adapter is attached to the list.
     */
    override fun initViews(v: View) {
        val headerView = createHeaderView()
        refreshLayout = v.findViewById(R.id.refresh_layout)
        recyclerView = v.findViewById(R.id.rv_root)
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Starts with no data; rows arrive through setNewData or addData in loadSceneData.
        adapter = LiveDataAdapter(this, null)
        if (headerView != null) {
            adapter?.setHeaderView(headerView)
        }

        recyclerView?.adapter = adapter
    }

    override fun initListeners(v: View) {
        // Pulling up loads the next page of product data
        refreshLayout?.setOnLoadMoreListener { loadSceneData(false, page + 1) }
    }

    override fun initData(v: View) {
    }

    /**
     * Inflates the header without a parent and keeps references to its views in fields, so
     * loadSceneData can write values later without looking them up again.
     */
    private fun createHeaderView(): View? {
        var inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.module_header_live_push_data_layout, null)
        thumbView = v?.findViewById(R.id.thumb)

        interactiveTitle = v?.findViewById(R.id.tv_interactive)
        lookTitle = v?.findViewById(R.id.tv_look_title)
        lookValue = v?.findViewById(R.id.tv_look)
        personTitle = v?.findViewById(R.id.tv_person_title)
        personValue = v?.findViewById(R.id.tv_person)
        fanTitle = v?.findViewById(R.id.tv_fan_title)
        fanValue = v?.findViewById(R.id.tv_fan)
        likeTitle = v?.findViewById(R.id.tv_like_title)
        likeValue = v?.findViewById(R.id.tv_like)

        averageTitle = v?.findViewById(R.id.tv_average_title)
        averageValue = v?.findViewById(R.id.tv_average)

        onlineUsersTitle = v?.findViewById(R.id.tv_online_users)
        onlineChart = v?.findViewById(R.id.lc_online_users)
        averageGroup = v?.findViewById(R.id.group_average)
        transactionTitle = v?.findViewById(R.id.tv_transaction)
        viewTitle = v?.findViewById(R.id.tv_view_title)
        viewValue = v?.findViewById(R.id.tv_view)
        carTitle = v?.findViewById(R.id.tv_car_title)
        carValue = v?.findViewById(R.id.tv_car)

        payTitle = v?.findViewById(R.id.tv_pay_title)
        payValue = v?.findViewById(R.id.tv_pay)
        totalTitle = v?.findViewById(R.id.tv_total_title)
        totalValue = v?.findViewById(R.id.tv_total)
        productLabel = v?.findViewById(R.id.tv_product)
        goodsTitle = v?.findViewById(R.id.tv_goods_title)
        goodsLookTitle = v?.findViewById(R.id.tv_goods_look_title)
        goodsCarTitle = v?.findViewById(R.id.tv_goods_car_title)
        goodsNumTitle = v?.findViewById(R.id.tv_goods_num_title)
        goodsTotalTitle = v?.findViewById(R.id.tv_goods_total_title)

        // Each label takes a resource id and a key, and getLanguageString resolves the text from
        // them.
        interactiveTitle?.text = getLanguageString(R.string.live_data_interactive, "liveBroadcast_end_interactiveText")
        lookTitle?.text = getLanguageString(R.string.live_data_look, "liveBroadcast_end_totalViewsNum")
        // Reads isPushing, so the arguments must already have been read in onAttach when the
        // header is built.
        personTitle?.text = if (isPushing) getLanguageString(R.string.live_data_now_online, "liveBroadcast_end_currentOnlineNum") else getLanguageString(R.string.live_data_person, "liveBroadcast_end_maxOnlineNum")
        fanTitle?.text = getLanguageString(R.string.live_data_fan, "liveBroadcast_end_newFansNum")
        likeTitle?.text = getLanguageString(R.string.live_data_like, "community_userHome_likeNum")
        averageTitle?.text = getLanguageString(R.string.live_data_average, "liveBroadcast_end_averageDuration")
        onlineUsersTitle?.text = getLanguageString(R.string.live_data_online_users, "liveBroadcast_end_onlineNumUpdate")
        transactionTitle?.text = getLanguageString(R.string.live_data_transaction, "liveBroadcast_end_transactionText")
        viewTitle?.text = getLanguageString(R.string.live_data_view, "liveBroadcast_end_viewsNum")
        carTitle?.text = getLanguageString(R.string.live_data_car, "liveBroadcast_end_addCartNum")
        payTitle?.text = getLanguageString(R.string.live_data_pay, "liveBroadcast_end_orderNum")
        totalTitle?.text = getLanguageString(R.string.live_data_total, "liveBroadcast_end_orderTotalAmount")
        productLabel?.text = getLanguageString(R.string.live_data_product, "liveBroadcast_end_goodsEffectText")
        goodsTitle?.text = getLanguageString(R.string.goods, "live_detail_product_list_title")
        goodsLookTitle?.text = getLanguageString(R.string.live_data_view, "liveBroadcast_end_viewsNum")
        goodsCarTitle?.text = getLanguageString(R.string.live_data_car, "liveBroadcast_end_addCartNum")
        goodsNumTitle?.text = getLanguageString(R.string.live_data_pay, "liveBroadcast_end_orderNum")
        goodsTotalTitle?.text = getLanguageString(R.string.live_data_total, "liveBroadcast_end_orderTotalAmount")

        // This text stays visible whenever loadOnlineUsers does not build a chart, for example
        // when fewer than 3 points are returned.
        onlineChart?.setNoDataText("No Data")
        onlineChart?.setNoDataTextColor(Color.parseColor("#FFA9A9A9"))

        return v
    }

    private fun setSceneInfo(cover: String?, title: String?, time: String?, duration: String?) {
        // When the host is another activity, the cover, title, time and duration are dropped
        // without any error.
        if (activity is LivePusherDataActivity) {
            (activity as LivePusherDataActivity).updateInfo(cover, title, time, duration)
        }
    }

    /**
     * The page argument shadows the field; the field is updated inside onSuccess only after the
     * server accepts the response. showLoading is true for the first load only when not pushing.
     */
    @SuppressLint("SetTextI18n")
    fun loadSceneData(showLoading: Boolean, page: Int) {
        if (showLoading) {
            showProgressDialog()
        }
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getLiveStatisticsData(sceneId, page),
            object : ResultListener<ResponseHandler<LiveDataBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LiveDataBean>) {
                    // Dismissed whatever the outcome, even when no dialog was shown.
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        // Recorded before the null-data check, so an accepted response with no
                        // data or an empty list still moves load-more to the next page.
                        this@LivePusherSceneDataFragment.page = page
                        val bean = resultData.data
                        if (bean != null) {
                            // Only page 1 carries the scene header; later pages contribute rows
                            // only.
                            if (page == 1) {
                                setSceneInfo(bean.liveCover, bean.sceneTitle, DateTimeUtils.formatDateTimeRange(bean.liveBegin, bean.liveEnd), DateTimeUtils.formatHms(bean.duration))
                                val item = bean.activeDTO
                                lookValue?.text = NumberFormatter.formatMoney(item.totalViewers.toString(), false)
                                // Matches the title chosen in createHeaderView: current online
                                // while pushing, peak online otherwise.
                                personValue?.text = if (isPushing) NumberFormatter.formatMoney(item.nowOnline.toString(), false) else NumberFormatter.formatMoney(item.topOnline.toString(), false)
                                fanValue?.text = NumberFormatter.formatMoney(item.followers.toString(), false)
                                likeValue?.text = NumberFormatter.formatMoney(item.totalLikeNum.toString(), false)
                                // Quotient and remainder by 60. For example, 125 gives 2 and 5,
                                // shown through padTwoDigits as "02:05", and 45 gives 0, which
                                // takes the else branch as "00:" followed by 45.
                                val averageH = item.averageViewTime / 60
                                val averageM = item.averageViewTime % 60
                                if (averageH > 0) {
                                    averageValue?.text = "${DateTimeUtils.padTwoDigits(averageH)}:${DateTimeUtils.padTwoDigits(averageM)}"
                                } else {
                                    averageValue?.text = "00:${DateTimeUtils.padTwoDigits(averageM)}"
                                }
                                viewValue?.text = NumberFormatter.formatMoney(item.totalClickNum.toString(), false)
                                carValue?.text = NumberFormatter.formatMoney(item.totalCartNum.toString(), false)
                                payValue?.text = NumberFormatter.formatMoney(item.totalOrderNum.toString(), false)
                                // The only value formatted with true, and the only one where a
                                // null amount is passed through as null.
                                totalValue?.text = NumberFormatter.formatMoney(item.totalOrderAmt?.toString(), true)
                                // Replaces any rows from an earlier load, so calling loadSceneData
                                // again with page 1 resets the list.
                                adapter?.setNewData(bean.dataList)
                            } else {
                                // Later pages append only non-empty lists; a null or empty page
                                // leaves the rows unchanged.
                                if (bean.dataList != null) {
                                    if (bean.dataList.isNotEmpty()) {
                                        adapter?.addData(bean.dataList)
                                    }
                                }
                            }
                        }
                    }
                    // Ends the load-more animation on every success path, including server errors
                    // and null data; otherwise the footer would keep spinning.
                    refreshLayout?.finishLoadMore()
                }

                // Leaves the page field unchanged, so the next load-more retries the same page.
                override fun onFailure(e: HttpException, s: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                    refreshLayout?.finishLoadMore()
                }
            }))
    }

    /**
     * The scene id and flag are read here, before the views are created, so createHeaderView and
     * loadData see the final values.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments at all, both fields keep their declared defaults (null and true).
        arguments?.apply {
            sceneId = getString("sceneId", "")
            isPushing = getBoolean("isPushing", false)
        }
    }

    /**
     * Visibility is set before the requests are sent. The scene statistics and the online users
     * are requested independently, and neither waits for the other.
     */
    override fun loadData() {
        if (isPushing) {
            averageGroup?.visibility = View.GONE
            thumbView?.visibility = View.VISIBLE
        } else {
            averageGroup?.visibility = View.VISIBLE
            thumbView?.visibility = View.GONE
        }

        // Pull-to-refresh is switched off; load-more (the listener set in initListener) asks for
        // page + 1.
        refreshLayout?.setEnableRefresh(false)
        // Shows a progress dialog only when not pushing.
        loadSceneData(!isPushing, 1)

        loadOnlineUsers()
    }

    /**
     * Fetches the online-user series for the same sceneId and hands it to OnlineUsersChartManager,
     * which is given the activity, the chart and a mutable copy of the list.
     */
    fun loadOnlineUsers() {

        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getLiveOnlineUsers(sceneId),
            object : ResultListener<ResponseHandler<List<LiveOnlineUserBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LiveOnlineUserBean>>) {
                    // Uses handleError(null) rather than handleServerError as in loadSceneData.
                    if (resultData.handleError(null)) {
                        val items = resultData.data
                        if (items != null) {
                            // Needs at least 3 points; with 0 to 2 points nothing is drawn and the
                            // chart keeps its "No Data" text.
                            if (items.size >= 3) {
                                // The chart is built only while the fragment still has an activity
                                // and the header chart exists. The new manager object is not
                                // stored.
                                if (onlineChart != null && activity != null) OnlineUsersChartManager(
                                    activity!!,
                                    onlineChart!!,
                                    items.toMutableList()
                                )

                            }
                        }
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                    // On failure only the network error is shown; there is no dialog or load-more
                    // state to reset here.
                    showNetFailure(e)
                }

            }))

    }

    /**
     * Holds nothing to release; the HTTP calls are handed to addHttpHandler.
     */
    override fun releaseResources() {
    }

    /**
     * No clicks are handled; the fragment only displays data.
     */
    override fun onViewClicked(v: View) {
    }
}
