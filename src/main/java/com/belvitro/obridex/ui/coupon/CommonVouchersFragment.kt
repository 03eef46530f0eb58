/*
 * Shows a paged, pull-to-refresh list of the user's coupons of one type, taken from the
 * "voucherType" argument in onAttach. loadData and the refresh listener reset pageNum to 1 and
 * call loadVouchers. On success, loadVouchers replaces the list for page 1 or appends later pages,
 * adds a footer after a short later page, and switches the multi-state view between content, empty
 * and error. Load-more raises pageNum while pageNum * 10 is within totalCount, and failures roll
 * it back. Tapping a terms link copies the coupon into a CouponTermsBean and routes to the terms
 * screen.
 */
package com.belvitro.obridex.ui.coupon

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.adapters.VouchersHistoryRvAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.bean.UserVouchersBean
import com.belvitro.obridex.bean.VouchersBean
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.model.VouchersHistoryItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.view.MultiStateView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommonVouchersFragment: BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var multiStateView: MultiStateView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Total coupon count from the last successful response's page info; onLoadMore compares it
     * with pageNum * 10.
     */
    private var totalCount = 0
    private var pageLimit = 0
    private var adapter: VouchersHistoryRvAdapter? = null
    /**
     * Page being requested: incremented before a load-more, decremented again if that request
     * fails, and overwritten by the server's page number on success.
     */
    private var pageNum: Int = 1
    /**
     * Used coupons are the default unless onAttach finds another type in the arguments.
     */
    private var voucherType = "hasUsed"
    override fun getLayoutId(): Int {
        return R.layout.module_fragment_common_vouchers_layout
    }

    /**
     * Each label becomes a MultiItem of type 10 in a nested LabelsAdapter; a bean without labels
     * still gets an adapter with an empty list, and null comes back only when no activity is
     * attached.
     */
    private fun buildLabelsAdapter(bean: UserVouchersBean?): BaseQuickAdapter<*, *>? {
        val labels = mutableListOf<MultiItem>()
        bean?.labelInfoList?.forEach {
            labels.add(MultiItem(10, it))
        }
        val activity = activity ?: return null
        return LabelsAdapter(activity, labels)
    }

    private fun loadVouchers() {
        // The blocking progress dialog appears only for the first page, so load-more relies on the
        // refresh layout's own footer.
        if (pageNum == 1) showProgressDialog()
        addHttpHandler(HttpManager.getInstance()
            .post(MmsApi.queryUserCoupons(voucherType, "all", "all", pageNum), object : ResultListener<ResponseHandler<VouchersBean>>{
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // An empty list gets the full-screen error view with its retry button;
                    // otherwise the loaded items stay and only the failure is reported.
                    val isDataEmpty = adapter?.data?.size == 0
                    if(isDataEmpty)
                        showNetworkError()
                    else
                        showNetFailure(e)
                    // Undoes the increment made by onLoadMore so the same page is asked for again;
                    // page 1 is never decremented.
                    if (pageNum > 1) {
                        pageNum--
                    }
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<VouchersBean>) {
                    dismissProgressDialog()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // A false result is handled like a failed page and rolls pageNum back below.
                    val isSuccess = resultData.handleServerError()
                    if (isSuccess) {
                        val vouchersData = resultData.data?.custCouponDataList
                        // For page 1 the old items are cleared only once new data has arrived, so
                        // a failed refresh keeps the current list.
                        if (pageNum == 1) adapter?.setList(null)
                        vouchersData?.forEach {
                            // Each coupon becomes a view type 1024 item that carries its own
                            // labels adapter.
                            adapter?.addData( VouchersHistoryItem(1024, it, buildLabelsAdapter(it)) )
                        }
                        // a short later page means the end of the list: append the footer item
                        if (pageNum != 1 && (vouchersData.isNullOrEmpty() || vouchersData.size < 10)) adapter?.addData(
                            VouchersHistoryItem(1013)
                        )
                        // Only page 1 can leave the list empty; a later page always shows content
                        // because earlier items remain.
                        if (pageNum == 1) {
                            val isDataEmpty = adapter?.data?.size == 0
                            if (adapter != null && isDataEmpty)
                                showEmpty()
                            else
                                showContent()
                        } else {
                            showContent()
                        }
                        // The server's page values replace the local ones, so the next load-more
                        // check uses the server's count.
                        pageNum = resultData.page.pageNum
                        totalCount = resultData.page.count
                        pageLimit = resultData.page.limit
                    } else {
                        if (pageNum > 1) {
                            pageNum--
                        }
                    }
                }

            } ))
    }

    private fun showContent() {
        multiStateView?.setViewState(MultiStateView.VIEW_STATE_CONTENT)
    }

    private fun showEmpty() {
        multiStateView?.setViewState(MultiStateView.VIEW_STATE_EMPTY)
        // The text is filled inside the view at index 2 of the multi-state view.
        val emptyText = multiStateView?.getView(2)?.findViewById<TextView>(R.id.tv_empty_vouchers)
        emptyText?.text = getLanguageString(R.string.no_coupon_information, "member\$coupon\$none_coupon")
    }

    private fun showNetworkError() {
        multiStateView?.setViewState(MultiStateView.VIEW_STATE_ERROR)
        multiStateView?.getView(1)?.findViewById<TextView>(R.id.tv_network_tips)?.text = getLanguageString(R.string.empty_network_err, "common\$common\$empty_network_tips")
        multiStateView?.getView(1)?.findViewById<TextView>(R.id.tv_empty_refresh)?.text = getLanguageString(R.string.empty_refresh_text, "common\$common\$empty_network_refresh")
        // Retry reloads the current pageNum and switches to content at once, before the response
        // arrives.
        multiStateView?.getView(1)?.findViewById<TextView>(R.id.tv_empty_refresh)?.setOnClickListener {
            loadVouchers()
            showContent()
        }

    }

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.srl_list)
        multiStateView = v.findViewById(R.id.multi_state_view)
        recyclerView = v.findViewById(R.id.rv_list)
        val manager = LinearLayoutManager(getActivity())
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = manager
        recyclerView?.addOnScrollListener(AutoHideScrollListener(this))
        adapter = VouchersHistoryRvAdapter(mutableListOf())
        // With no item animator, changes such as the page-1 replacement are drawn without
        // animations.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = adapter
    }

    override fun initData(v: View) {

    }

    override fun initListeners(v: View) {
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears an earlier no-more-data state so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadVouchers()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pages hold 10 items each
                if (pageNum * 10 <= totalCount) {
                    // For example, with totalCount 23, pageNum 1 and 2 pass (10 and 20 ≤ 23), so
                    // pages 2 and 3 are requested, and pageNum 3 stops because 30 > 23.
                    pageNum++
                    loadVouchers()
                } else {
                    // The fragment's field is named explicitly because the listener parameter
                    // shadows it.
                    this@CommonVouchersFragment.refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        })
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view))
                return@setOnItemChildClickListener
            when (view.id) {
                R.id.tv_terms -> {
                    // Only items whose payload is a UserVouchersBean open the terms screen; rows
                    // such as the footer give null and do nothing.
                    val item = adapter?.data?.getOrNull(position)?.any as? UserVouchersBean
                    if(item != null) {
                        val bean = CouponTermsBean()
                        bean.cardId = item.cardId
                        bean.labelInfoList = item.labelInfoList
                        // Only the first logo URL is passed on.
                        bean.logoUrl = item.logoUrls?.firstOrNull()
                        bean.useScope = item.useScope
                        bean.cardType = item.cardType
                        bean.amtBenefit = item.amtBenefit
                        bean.cardUseInstruction = item.cardUseInstruction
                        // Expiry-type and fixed-term fields are cleared, so the terms page works
                        // from the explicit begin and end dates.
                        bean.typUseExpire = null
                        bean.fixdTerm = null
                        bean.expireBegin = item.expireBegin
                        bean.expireEnd = item.expireEnd
                        bean.cardInstruction = item.cardInstruction
                        bean.targetType = item.targetType.toString()
                        bean.settlementType = item.typSettlement
                        bean.leastCost = item.leastCost
                        bean.status = 2
                        bean.logoDesc = item.logoDesc
                        // The bean travels as a Parcelable under "term_bean" to the terms route.
                        ARouter.getInstance().build("/home/mine/coupons/terms").withParcelable("term_bean", bean).navigation()
                    }
                }
            }
        }
    }

    override fun onViewClicked(v: View) {

    }

    override fun loadData() {
        // Every load through this entry point starts again from the first page.
        pageNum = 1
        loadVouchers()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here so voucherType is set before any load; a missing bundle or key falls back to
        // "hasUsed".
        voucherType = arguments?.getString("voucherType", "hasUsed") ?: "hasUsed"
    }

    override fun releaseResources() {

    }
}
