/*
 * Shows a paged list of help-payment records for one card, fetched with
 * CmisRequests.queryHelpApplyList using the card id from the launching intent. BaseActivity calls
 * the hooks: initViews binds views and the adapter, initListeners wires the back buttons, the
 * scroll-driven title bar, pull-to-refresh, load-more and row taps, and initData sizes the
 * status-bar spacers and runs the first query. queryRecords serves the first load, refresh and
 * load-more, and it reads and writes pageNum and totalCount. The load-more check treats each page
 * as holding 10 records.
 */
package com.belvitro.obridex.ui.billing.invite

import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BillHelpPayRecordAdapter
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.BillHelpPayListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.request

/**
 * 账单帮忙记录
 */
class BillHelpPayRecordActivity: BaseActivity() {


    /**
     * Index of the last adapter row before a page is appended, set in queryRecords and used to
     * re-bind that row.
     */
    private var notifyPosition: Int = 0
    private var cardId: String? = null
    private var adapter: BillHelpPayRecordAdapter? = null
    /**
     * 1-based page number: raised by onLoadMore before a request, replaced by the server's page
     * number on success, and lowered again when a later page fails.
     */
    private var pageNum: Int = 1
    /**
     * Total record count from the last response; it stays 0 until one arrives, so an early
     * load-more ends with no more data.
     */
    private var totalCount: Int = 0

    private var smartRefreshLayout: SmartRefreshLayout?=null

    private var nestedScrollView: NestedScrollView? = null
    private var topBgImage: ImageView? = null
    private var statusBarView1: View? = null
    private var backImage: ImageView? = null
    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyText: TextView? = null
    private var titleLayout: ConstraintLayout? = null
    private var statusBarView2: View? = null
    private var backImage2: ImageView? = null
    private var titleText: TextView? = null

    override fun getLayoutId(): Int {
        return  R.layout.module_activity_bill_help_pay_record_layout
    }

    override fun setStatusBar(statusColorResId: Int, backColorResId: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }


    override fun initViews() {
        // cardId stays null when the extra is missing and is passed on to the request unchanged.
        cardId = intent?.extras?.getString("cardId", null)

        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)

        nestedScrollView = findViewById(R.id.nested_scroll_view)
        topBgImage = findViewById(R.id.iv_top_bg)
        statusBarView1 = findViewById(R.id.v_status_1)
        backImage = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_record_title)
        recyclerView = findViewById(R.id.rv_records)
        emptyLayout = findViewById(R.id.ctl_empty)
        emptyText = findViewById(R.id.tv_empty)
        titleLayout = findViewById(R.id.ctl_title)
        statusBarView2 = findViewById(R.id.v_status_2)
        backImage2 = findViewById(R.id.iv_back_2)
        titleText = findViewById(R.id.tv_title)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled only by setList and addData in queryRecords.
        adapter = BillHelpPayRecordAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        backImage?.setOnClickListener(this)
        backImage2?.setOnClickListener(this)

        // The floating title bar is hidden only at scroll offset 0; any scrolling shows it.
        nestedScrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            titleLayout?.visibility = if (scrollY==0) View.GONE else View.VISIBLE
        }
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data state that onLoadMore may have set, so loading more
                // works again after a refresh.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                queryRecords()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 加载更多
                if(pageNum * 10 < totalCount) {
                    // Example: with totalCount 25, page 1 gives 10 < 25 and loads page 2, page 2
                    // gives 20 < 25 and loads page 3, then 30 < 25 fails and the footer shows no
                    // more data.
                    pageNum++
                    queryRecords(false)
                }else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

        })
        adapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view))
                return@setOnItemClickListener

            // getOrNull skips a position that is outside the current data.
            adapter?.data?.getOrNull(position)?.let {
                    val bean = it
                    // The detail route and the "bill_hel_pay_bean" key must match what the detail
                    // screen reads.
                    ARouter.getInstance().build("/home/mine/bill/pay/help/record/detail")
                        .withParcelable("bill_hel_pay_bean", bean).navigation()
            }
        }

    }

    override fun initParams() {
        titleView?.text=getLanguageString(R.string.help_pay_title, "bill_helpPay_inviteTitle")
        titleText?.text=getLanguageString(R.string.help_pay_record_title, "bill_helpPay_friendsHelpInvite_record")
        emptyText?.text=getLanguageString(R.string.bill_help_empty_tips, "bill_helpPay_friendsHelpInvite_empty")
    }

    override fun initData() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        statusBarView1?.apply {
            // Assigning layoutParams back makes the view lay out again at the new height, which
            // changing the height field alone does not do.
            layoutParams = layoutParams.also {
                it?.height = statusBarHeight
            }
        }
        statusBarView2?.apply {
            layoutParams = layoutParams.also {
                it?.height = statusBarHeight
            }
        }
        ImageLoader.loadResource(this, R.drawable.ic_bill_help_pay_record_top_bg, topBgImage)
        // Each first load starts at page 1.
        pageNum = 1
        queryRecords()
    }

    private fun queryRecords(isShowLoading: Boolean=true) {
        if(isShowLoading)
            showProgressDialog()
        // Both callbacks dismiss the dialog and finish refresh and load-more, so the indicator
        // stops whichever action started the call.
        addHttpHandler(CmisRequests.queryHelpApplyList(cardId, pageNum).request(
            ResponseHandler<MutableList<BillHelpPayListBean>>(),
            onSuccess = { _, data ->
                dismissProgressDialog()
                pageNum = data.page.pageNum
                totalCount = data.page.count
                if(data.handleServerError()) {
                    // pageNum and totalCount were already taken from data.page above, before the
                    // error check.
                    val list = data.data

                    // Page 1 replaces the list: the old rows are cleared, and the empty layout is
                    // shown only when no records arrived.
                    if (pageNum == 1) {
                        adapter?.setList(null)
                        if (list == null || list.isEmpty()) {
                            emptyLayout?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.GONE
                        }else {
                            recyclerView?.visibility = View.VISIBLE
                            emptyLayout?.visibility = View.GONE
                        }
                    }

                    // Example: with 10 rows shown this is 9. With an empty adapter it is -1, and
                    // it is 0 only when the adapter is null.
                    notifyPosition = (adapter?.data?.size ?: 1) - 1

                    list?.forEach {
                        adapter?.addData(it)
                    }

                    try {
                        // Re-binds the row that was last before the append. Exceptions, such as
                        // those from position -1, are ignored.
                        adapter?.notifyItemChanged(notifyPosition)
                    }catch (e: Exception) {}

                }else {
                    // A server error on page 1 shows the empty layout instead of the list.
                    if (pageNum == 1) {
                        emptyLayout?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                    }
                    // Undoes the load-more step, so the next load-more asks for the same page
                    // again.
                    if (pageNum > 1)
                        pageNum -- // 这里异常了，就恢复page
                }

                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()

            },
            onFailure = {  exception, _ ->
                dismissProgressDialog()
                if (pageNum == 1) {
                    // A network failure on page 1 also shows the empty layout. Later pages keep
                    // their rows and roll pageNum back, and then showNetFailure reports the
                    // exception.
                    emptyLayout?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                }
                if (pageNum > 1)
                    pageNum -- // 这里异常了，就恢复page
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()
                showNetFailure(exception)
            }))

    }

    override fun widgetClick(v: View) {
        when(v.id) {
            // Both back buttons arrive here through setOnClickListener(this) in initListeners and
            // close the screen.
            R.id.iv_back, R.id.iv_back_2-> finish()
        }
    }

    override fun releaseResources() {
        // Resets the paging state to its starting values.
        pageNum = 1
        totalCount = 0
    }
}
