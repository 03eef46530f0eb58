/*
 * Shows a cash-reward income leaderboard for the ranking type passed in the fragment arguments. A
 * load, started by loadData or by pull-to-refresh, requests up to 10 entries and splits the
 * response into "top" entries and one "self" entry. The first three top entries fill a freshly
 * inflated header, any further ones become adapter rows, and the self entry is handed to the
 * hosting CashRewardIncomeRankingActivity. Every load ends by choosing between the list and the
 * empty layout and stopping the refresh spinner.
 */
package com.belvitro.obridex.ui.coins

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CashRewardIncomeRankingListAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CashRewardRankingBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.request

/**
 * 收益排行榜fragment
 */
class CashRewardIncomeRankingListFragment : BaseFragment() {
   override fun getLayoutId(): Int {
       return R.layout.module_fragment_income_ranking_list_layout
   }

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyTextView: TextView? = null
    /**
     * Rebuilt as a new list on each non-empty response, holding only items whose type is "top", in
     * response order.
     */
    private var topList: MutableList<CashRewardRankingBean>? = null
    /**
     * Set from the item whose type is "self"; a response without such an item leaves the previous
     * value in place.
     */
    private var selfBean: CashRewardRankingBean? = null

    private var adapter: CashRewardIncomeRankingListAdapter? = null

    /**
     * Ranking type sent to the leaderboard query; set in onAttach from the "type" argument,
     * defaulting to 0.
     */
    private var type: Int = 0

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.refresh_layout)
        recyclerView = v.findViewById(R.id.rv)
        emptyLayout = v.findViewById(R.id.ctl_empty)
        emptyTextView = v.findViewById(R.id.tv_empty)
        // The adapter is created only when a context is available; without one, later adapter
        // calls are skipped by the safe calls.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)
            adapter = CashRewardIncomeRankingListAdapter(it, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(v: View) {
        refreshLayout?.setOnRefreshListener {
            onRefresh(it)
        }
    }


    override fun initData(v: View) {
        emptyTextView?.text =
            getLanguageString(R.string.cash_reward_ranking_empty_tips, "cash_reward_rankList_noData")
    }

    override fun onViewClicked(v: View) {
    }

    /**
     * 构建Header
     */
    private fun buildRankingHeader(list: List<CashRewardRankingBean>?) {
        // Inflates a new header on every call, passing no parent, so earlier header views are
        // never reused.
        context?.let{
            val headerView =
                LayoutInflater.from(it)
                    .inflate(R.layout.module_header_cash_reward_income_ranking_layout, null)
            val ivLeft = headerView?.findViewById<ImageView>(R.id.iv_left)
            val tvNameLeft = headerView?.findViewById<TextView>(R.id.tv_name_left)
            val tvPriceLeft = headerView?.findViewById<TextView>(R.id.tv_price_left)
            val tvGetLeft = headerView?.findViewById<TextView>(R.id.tv_get_left)

            val ivCenter = headerView?.findViewById<ImageView>(R.id.iv_center)
            val tvNameCenter = headerView?.findViewById<TextView>(R.id.tv_name_center)
            val tvPriceCenter = headerView?.findViewById<TextView>(R.id.tv_price_center)
            val tvGetCenter = headerView?.findViewById<TextView>(R.id.tv_get_center)

            val ivRight = headerView?.findViewById<ImageView>(R.id.iv_right)
            val tvNameRight = headerView?.findViewById<TextView>(R.id.tv_name_right)
            val tvPriceRight = headerView?.findViewById<TextView>(R.id.tv_price_right)
            val tvGetRight = headerView?.findViewById<TextView>(R.id.tv_get_right)

            val groupLeft = headerView?.findViewById<Group>(R.id.group_left)
            val groupRight = headerView?.findViewById<Group>(R.id.group_right)

            // All three podium slots get the same localized label.
            tvGetLeft?.text = getLanguageString(R.string.cash_reward_ranking_get_cash, "cash_reward_invitation_get_cash")
            tvGetCenter?.text = getLanguageString(R.string.cash_reward_ranking_get_cash, "cash_reward_invitation_get_cash")
            tvGetRight?.text = getLanguageString(R.string.cash_reward_ranking_get_cash, "cash_reward_invitation_get_cash")

            // Index 0 goes to the center slot, index 1 to the left and index 2 to the right;
            // entries from index 3 on are ignored here and added as rows by the caller.
            list?.forEachIndexed { index, cashRewardRankingBean ->
                when (index) {
                    0 -> {
                        // 第一个
                        ImageLoader.loadUrl(
                            it,
                            ImageLoader.resolveImageUrl(
                                cashRewardRankingBean.custPic,
                                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                            ), ivCenter
                        )
                        tvNameCenter?.text = formatNickName(cashRewardRankingBean.nickName)
                        tvPriceCenter?.text = NumberFormatter.formatMoney(cashRewardRankingBean.score, false)
                    }

                    // The left group is made visible only here, so it is shown only when at least
                    // two top entries exist; with one entry only the center slot is filled.
                    1 -> {
                        ImageLoader.loadUrl(
                            it,
                            ImageLoader.resolveImageUrl(
                                cashRewardRankingBean.custPic,
                                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                            ), ivLeft
                        )
                        tvNameLeft?.text = formatNickName(cashRewardRankingBean.nickName)
                        tvPriceLeft?.text = NumberFormatter.formatMoney(cashRewardRankingBean.score, false)
                        groupLeft?.visibility = View.VISIBLE
                    }

                    // Likewise the right group is made visible only when a third entry exists.
                    2 -> {
                        ImageLoader.loadUrl(
                            it,
                            ImageLoader.resolveImageUrl(
                                cashRewardRankingBean.custPic,
                                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                            ), ivRight
                        )
                        tvNameRight?.text = formatNickName(cashRewardRankingBean.nickName)
                        tvPriceRight?.text = NumberFormatter.formatMoney(cashRewardRankingBean.score, false)
                        groupRight?.visibility = View.VISIBLE
                    }
                }
            }
            // The header is shown only when there is at least one "top" entry; otherwise a hidden
            // header replaces any earlier one. A response holding only a "self" item still leaves
            // the list visible.
            if (list.isNullOrEmpty()) {
                headerView.visibility = View.GONE
            }
            adapter?.setHeaderView(headerView)
        }
    }

    /**
     * 格式化屏蔽用户昵称
     */
    private fun formatNickName(nickName: String?): String {
        // Null or empty names give "". Names longer than 5 characters keep the first 5 plus "...",
        // so "Alexander" becomes "Alexa..."; a name of 5 or fewer characters is returned
        // unchanged.
        return if (!TextUtils.isEmpty(nickName)) {
            val nick = nickName!!
            if (nick.length > 5) {
                nick.substring(0, 5) + "..."
            } else {
                nick
            }
        } else {
            ""
        }
    }

    /**
     * 获取收益排行榜
     */
    private fun loadCashRanking() {
        // Asks for the leaderboard of the current type with a limit of 10.
        addHttpHandler(
            MmsApi.queryLeaderboard(type, 10).request(ResponseHandler<List<CashRewardRankingBean>>(),
                { _, resultData ->
                    if (resultData.handleServerError()) {
                        val re = resultData.data
                        if (!re.isNullOrEmpty()) {
                            topList = mutableListOf()
                            // Items whose type is neither "top" nor "self" are dropped.
                            re.forEach { item ->
                                when (item.type) {
                                    "top" -> topList?.add(item)
                                    "self" -> selfBean = item
                                }
                            }
                            // Clears the existing rows before the header and the new rows are
                            // added, so a refresh does not append to old data.
                            adapter?.setList(null)
                            // 先添加Header
                            buildRankingHeader(topList)
                            // For example, 5 top entries put entries 0 to 2 in the header and add
                            // entries 3 and 4 as rows.
                            topList?.forEachIndexed { index, cashRewardRankingBean ->
                                if (index >= 3) {
                                    adapter?.addData(cashRewardRankingBean)
                                }
                            }
                            // The self entry is passed on only when the host is a
                            // CashRewardIncomeRankingActivity; any other host gets no update.
                            activity.let { activity ->
                                if (activity is CashRewardIncomeRankingActivity) {
                                    activity.updateUserRank(selfBean)
                                }
                            }
                            // A non-empty response shows the list even when it holds no top
                            // entries.
                            switchEmptyState(false)
                        } else {
                            switchEmptyState(true)
                        }
                    } else {
                        switchEmptyState(true)
                    }
                    // The refresh is finished after both the success and the non-success branches,
                    // so the spinner stops in either case.
                    refreshLayout?.finishRefresh()
                },
                { exception, _ ->
                    refreshLayout?.finishRefresh()
                    showNetFailure(exception)
                    switchEmptyState(true)
                }
            )
        )
    }

    private fun onRefresh(it: RefreshLayout) {
        // Resets the no-more-data state of the refresh layout before reloading.
        refreshLayout?.setNoMoreData(false)
        loadCashRanking()
    }

    /**
     * 切换空布局
     */
    private fun switchEmptyState(isEmpty: Boolean) {
        // Exactly one of the empty layout and the list is visible after each call.
        if (isEmpty) {
            // 当前为空
            emptyLayout?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            // 切换为不为空
            recyclerView?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
        }
    }

    /**
     * Returns the last "self" entry received, or null before any response has held one.
     */
    fun getSelfRankingBean(): CashRewardRankingBean? {
        return selfBean
    }

    /**
     * The initial load and pull-to-refresh run the same request.
     */
    override fun loadData() {
        loadCashRanking()
    }

    override fun releaseResources() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Read here so that type is set before any load runs.
            type = it.getInt("type", 0)
        }
    }
}
