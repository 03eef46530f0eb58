/*
 * Shows one user's extra cash rewards as a paged list, filtered by one of three status tabs. A tab
 * click, or the initial load picked from the "second_tab" argument, sets the highlight, the status
 * filter and page 1, then calls loadRewards. The request result goes to showRewards, which resets
 * the list and empty state on page 1 and appends rows on later pages. Pull-to-load-more and event
 * 1152 share the same pageNum counter, which moves forward on each load-more and steps back when a
 * load fails.
 */
package com.belvitro.obridex.ui.coins

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.ExtraRvAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.ExtraItemBean
import com.belvitro.obridex.bean.ExtraRewardBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ExposureTracker
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.utils.request

/**
 * Cash Reward Extra Cash Tab
 */
class CashRewardExtraCashFragment : BaseFragment() {

    private var recordedTab: TextView? = null
    private var toBeRecordTab: TextView? = null
    private var invalidTab: TextView? = null
    private var recordedLine: View? = null
    private var toBeRecordLine: View? = null
    private var invalidLine: View? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyText: TextView? = null

    /**
     * Read from the arguments in onAttach. Only the value 1 opens the to-be-credited tab first;
     * any other value, including the default 0, opens the credited tab.
     */
    private var secondTab = 0
    /** 0: 已入账 1: 待入账 2: 已失效 */
    private var selectedTab = -1
    /**
     * Holds null until a tab is chosen, then one of the three filter strings sent with each
     * request.
     */
    private var statusType: String? = null
    /**
     * 1-based page to request. It is reset to 1 on a tab switch, raised before each load-more,
     * replaced by the server's page on success and stepped back on failure.
     */
    private var pageNum = 1
    private var adapter: ExtraRvAdapter? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_cash_reward_extra_cash_layout

    override fun initViews(v: View) {
        recordedTab = v.findViewById(R.id.tv_recorded)
        toBeRecordTab = v.findViewById(R.id.tv_to_be_record)
        invalidTab = v.findViewById(R.id.tv_invalid)
        recordedLine = v.findViewById(R.id.v_recorded)
        toBeRecordLine = v.findViewById(R.id.v_to_be_record)
        invalidLine = v.findViewById(R.id.v_invalid)
        smartRefreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv_list)
        emptyLayout = v.findViewById(R.id.ctl_empty)
        emptyText = v.findViewById(R.id.tv_empty)
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)
            // The adapter exists only if a context was present here; otherwise every later
            // adapter?. call does nothing.
            adapter = ExtraRvAdapter(this@CashRewardExtraCashFragment, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(v: View) {
        recordedTab?.setOnClickListener(this)
        toBeRecordTab?.setOnClickListener(this)
        invalidTab?.setOnClickListener(this)
        smartRefreshLayout?.setOnLoadMoreListener {
            // The counter is raised before the request; loadRewards(false) loads without the
            // progress dialog.
            pageNum++
            loadRewards(false)
        }
    }

    override fun initData(v: View) {
        recordedTab?.text = getLanguageString(R.string.cash_reward_extra_credited, "cash_reward_extra_credited")
        toBeRecordTab?.text = getLanguageString(R.string.cash_reward_extra_to_be_credit, "cash_reward_extra_to_be_credit")
        invalidTab?.text = getLanguageString(R.string.cash_reward_extra_invalid, "cash_reward_extra_invalid")
        emptyText?.text = getLanguageString(R.string.cash_reward_extra_empty, "cash_reward_myRewardList_empty_tip")
    }

    override fun loadData() {
        // The initial load goes through onViewClicked, so the first tab shares the click logic.
        // Because selectedTab starts at -1, the repeat-click guard never blocks this call.
        if (secondTab == 1) {
            toBeRecordTab?.let { onViewClicked(it) }
        } else {
            recordedTab?.let { onViewClicked(it) }
        }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_recorded -> {
                // Clicking the tab that is already active returns early, with no reload.
                if (selectedTab == 0) return
                recordedTab?.isSelected = true
                toBeRecordTab?.isSelected = false
                invalidTab?.isSelected = false
                TextStyleHelper.apply {
                    setFakeBold(recordedTab, true)
                    setFakeBold(toBeRecordTab, false)
                    setFakeBold(invalidTab, false)
                }
                recordedLine?.visibility = View.VISIBLE
                toBeRecordLine?.visibility = View.GONE
                invalidLine?.visibility = View.GONE
                selectedTab = 0
                statusType = "receive"
                // Page 1 makes showRewards clear the old rows before new rows are added.
                pageNum = 1
                loadRewards()
            }
            R.id.tv_to_be_record -> {
                if (selectedTab == 1) return
                recordedTab?.isSelected = false
                toBeRecordTab?.isSelected = true
                invalidTab?.isSelected = false
                TextStyleHelper.apply {
                    setFakeBold(recordedTab, false)
                    setFakeBold(toBeRecordTab, true)
                    setFakeBold(invalidTab, false)
                }
                recordedLine?.visibility = View.GONE
                toBeRecordLine?.visibility = View.VISIBLE
                invalidLine?.visibility = View.GONE
                selectedTab = 1
                statusType = "notReceive"
                pageNum = 1
                loadRewards()
            }
            R.id.tv_invalid -> {
                if (selectedTab == 2) return
                recordedTab?.isSelected = false
                toBeRecordTab?.isSelected = false
                invalidTab?.isSelected = true
                TextStyleHelper.apply {
                    setFakeBold(recordedTab, false)
                    setFakeBold(toBeRecordTab, false)
                    setFakeBold(invalidTab, true)
                }
                recordedLine?.visibility = View.GONE
                toBeRecordLine?.visibility = View.GONE
                invalidLine?.visibility = View.VISIBLE
                selectedTab = 2
                statusType = "invalid"
                pageNum = 1
                loadRewards()
            }
        }
    }

    override fun onOtherEventMsg(eventMsg: com.belvitro.common.eventbus.EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // Reloads the current filter from page 1 with the progress dialog. The tab highlight is
        // left as it is.
        if (eventMsg.what == 1152) {
            pageNum = 1
            loadRewards(true)
        }
    }

    override fun onAttach(context: android.content.Context) {
        // Arguments are read here because loadData depends on secondTab later.
        super.onAttach(context)
        arguments?.let {
            secondTab = it.getInt("second_tab", 0)
        }
    }

    override fun releaseResources() {
        // Drops the exposure records stored under this prefix, which showRewards fills for
        // to-be-credited items.
        ExposureTracker.clearExposure("cashRewardExtra_")
    }

    private fun loadRewards(isLoading: Boolean = true) {
        // Only the progress dialog depends on isLoading. The request is built and sent the same
        // way in both cases.
        if (isLoading) showProgressDialog()
        val api = MmsApi.queryExtraRewardDetail("cashAward", statusType, pageNum)
        addHttpHandler(
            api.request(ResponseHandler<ExtraRewardBean>(), onSuccess = { _, it ->
                    dismissProgressDialog()
                    if (it.handleServerError()) {
                        showRewards(it.data)
                        // The server's page number replaces the local counter, so the next
                        // load-more continues from the reported page.
                        pageNum = it.page.pageNum
                    } else {
                        emptyLayout?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                        // Steps back so the next load-more asks for the same page again. For
                        // example, page 3 fails, the counter drops to 2, and the next pull raises
                        // it to 3 again. The guard keeps the counter at 1 or above.
                        if (pageNum > 1) pageNum--
                    }
                    smartRefreshLayout?.finishLoadMore()
                },
                onFailure = { netException, _ ->
                    smartRefreshLayout?.finishLoadMore()
                    dismissProgressDialog()
                    emptyLayout?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                    showNetFailure(netException)
                    if (pageNum > 1) pageNum--
                }
            )
        )
    }

    private fun showRewards(bean: ExtraRewardBean?) {
        // Only the first page updates the host activity's summary, clears the adapter and decides
        // between the empty view and the list. Later pages only append.
        if (pageNum == 1) {
            (activity as? CashRewardExtraActivity)?.showRewardInfo(bean)
            adapter?.setList(null)
            // A null bean, or a null or empty dataList, shows the empty layout.
            if (bean?.dataList.isNullOrEmpty()) {
                emptyLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            } else {
                emptyLayout?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
        }
        bean?.dataList?.forEach { item ->
            if (statusType == "notReceive") {
                ExposureTracker.trackExposure(item)
            }
            // Each row is tagged with the cash-award type and the tab active when it loaded, so
            // the adapter can tell which tab it belongs to.
            adapter?.addData(ExtraItemBean(ExtraItemBean.CASH_AWARD, selectedTab, item))
        }
    }

}
