/*
 * Shows a three-person podium for a cash reward leaderboard with three tabs (all-time, monthly,
 * weekly) and rotates among those tabs from a progress callback. The host calls
 * onCashRewardUpdated, which fires three leaderboard requests; each successful response caches its
 * list in the matching field, the all-time response selects its tab, and the weekly response
 * starts a TimeManagerUtils task. Tab changes, whether from taps or the callback, go through
 * onViewClicked into switchTab, which swaps the tab visuals, records tabIndex and rebinds the
 * podium from the cached list. Tapping the root opens the full ranking page at the current tab,
 * and releaseResources removes the task.
 */
package com.belvitro.obridex.ui.coins

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CashRewardRankingBean
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.request
import java.util.UUID
import com.alibaba.android.arouter.launcher.ARouter

class CashRewardRankingFragment : BaseFragment() {

    /**
     * Outer container: tapping it opens the full ranking page, and hideRankingRoot and
     * showRankingRoot toggle it between GONE and VISIBLE.
     */
    private var rootLayout: ConstraintLayout? = null
    private var logoImage: ImageView? = null
    private var moreText: TextView? = null
    /**
     * Each tab has four views: a selected label and an index image shown only while the tab is
     * active, a plain label shown otherwise, and a click area that receives taps.
     */
    private var allTabSelected: TextView? = null
    private var allIndex: ImageView? = null
    private var allTab: TextView? = null
    private var allClickView: View? = null
    private var monthTabSelected: TextView? = null
    private var monthIndex: ImageView? = null
    private var monthTab: TextView? = null
    private var monthClickView: View? = null
    private var weekTabSelected: TextView? = null
    private var weekIndex: ImageView? = null
    private var weekTab: TextView? = null
    private var weekClickView: View? = null
    private var backgroundImage: ImageView? = null
    /**
     * Podium slots: bindRankingItems fills center from list position 0, left from position 1 and
     * right from position 2.
     */
    private var centerAvatar: ImageView? = null
    private var centerName: TextView? = null
    private var centerGetCash: TextView? = null
    private var centerValue: TextView? = null
    private var leftAvatar: ImageView? = null
    private var leftName: TextView? = null
    private var leftGetCash: TextView? = null
    private var leftValue: TextView? = null
    private var rightAvatar: ImageView? = null
    private var rightName: TextView? = null
    private var rightGetCash: TextView? = null
    private var rightValue: TextView? = null
    /**
     * bindRankingItems toggles these groups together so that only as many podium slots show as the
     * current list has entries.
     */
    private var centerGroup: Group? = null
    private var leftGroup: Group? = null
    private var rightGroup: Group? = null
    private var emptyGroup: Group? = null
    private var emptyText: TextView? = null

    private var tabIndex = -1//0-总榜，1-月榜，2-周榜
    //排行版数据
    private var allRankings: List<CashRewardRankingBean>? = null
    /**
     * These stay null until their request succeeds, and a tab shown before then binds the empty
     * podium.
     */
    private var weekRankings: List<CashRewardRankingBean>? = null
    private var monthRankings: List<CashRewardRankingBean>? = null

    /**
     * The id is fixed for the life of this instance, so releaseResources removes the same task
     * that subscribeDownloadProgress added.
     */
    private var downloadTaskId: String = UUID.randomUUID().toString()

    override fun getLayoutId() = R.layout.module_fragment_cash_reward_ranking_layout

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_ranking_root)
        logoImage = v.findViewById(R.id.iv_ranking_logo)
        moreText = v.findViewById(R.id.tv_ranking_more)
        allTabSelected = v.findViewById(R.id.tv_tab_all_selected)
        allIndex = v.findViewById(R.id.iv_all_index)
        allTab = v.findViewById(R.id.tv_tab_all)
        allClickView = v.findViewById(R.id.v_click_all)
        monthTabSelected = v.findViewById(R.id.tv_tab_month_selected)
        monthIndex = v.findViewById(R.id.iv_month_index)
        monthTab = v.findViewById(R.id.tv_tab_month)
        monthClickView = v.findViewById(R.id.v_click_month)
        weekTabSelected = v.findViewById(R.id.tv_tab_week_selected)
        weekIndex = v.findViewById(R.id.iv_week_index)
        weekTab = v.findViewById(R.id.tv_tab_week)
        weekClickView = v.findViewById(R.id.v_click_week)
        backgroundImage = v.findViewById(R.id.iv_ranking_bg)
        centerAvatar = v.findViewById(R.id.iv_person_center)
        centerName = v.findViewById(R.id.tv_center_name)
        centerGetCash = v.findViewById(R.id.tv_center_get_cash)
        centerValue = v.findViewById(R.id.tv_center_value)
        leftAvatar = v.findViewById(R.id.iv_person_left)
        leftName = v.findViewById(R.id.tv_left_name)
        leftGetCash = v.findViewById(R.id.tv_left_get_cash)
        leftValue = v.findViewById(R.id.tv_left_value)
        rightAvatar = v.findViewById(R.id.iv_person_right)
        rightName = v.findViewById(R.id.tv_right_name)
        rightGetCash = v.findViewById(R.id.tv_right_get_cash)
        rightValue = v.findViewById(R.id.tv_right_value)
        centerGroup = v.findViewById(R.id.group_center)
        leftGroup = v.findViewById(R.id.group_left)
        rightGroup = v.findViewById(R.id.group_right)
        emptyGroup = v.findViewById(R.id.group_empty)
        emptyText = v.findViewById(R.id.tv_empty)
    }

    override fun initListeners(v: View) {
        rootLayout?.setOnClickListener(this)
        allClickView?.setOnClickListener(this)
        monthClickView?.setOnClickListener(this)
        weekClickView?.setOnClickListener(this)
    }

    /**
     * Each label is looked up by a resource id and a key passed to getLanguageString, and the
     * selected and plain variants of a tab get the same text.
     */
    override fun initData(v: View) {
        moreText?.text = getLanguageString(R.string.view_more, "store_view_more")

        allTabSelected?.text = getLanguageString(R.string.cash_reward_ranking_general_list, "cash_reward_invitation_rank_list")
        allTab?.text = getLanguageString(R.string.cash_reward_ranking_general_list, "cash_reward_invitation_rank_list")

        monthTabSelected?.text = getLanguageString(R.string.cash_reward_ranking_monthly_list, "cash_reward_invitation_month_list")
        monthTab?.text = getLanguageString(R.string.cash_reward_ranking_monthly_list, "cash_reward_invitation_month_list")

        weekTabSelected?.text = getLanguageString(R.string.cash_reward_ranking_weekly_list, "cash_reward_invitation_week_list")
        weekTab?.text = getLanguageString(R.string.cash_reward_ranking_weekly_list, "cash_reward_invitation_week_list")

        centerGetCash?.text = getLanguageString(R.string.cash_reward_ranking_get_cash, "cash_reward_invitation_get_cash")
        leftGetCash?.text = getLanguageString(R.string.cash_reward_ranking_get_cash, "cash_reward_invitation_get_cash")
        rightGetCash?.text = getLanguageString(R.string.cash_reward_ranking_get_cash, "cash_reward_invitation_get_cash")

        emptyText?.text = getLanguageString(R.string.cash_reward_ranking_empty_tips, "cash_reward_rankList_noData")
    }

    /**
     * Only the static logo and background are loaded here; ranking data arrives later through
     * onCashRewardUpdated.
     */
    override fun loadData() {
        ImageLoader.loadResource(this@CashRewardRankingFragment, R.drawable.ic_cash_reward_ranking_logo, logoImage)
        ImageLoader.loadResource(this@CashRewardRankingFragment, R.drawable.ic_cash_reward_ranking_bg, backgroundImage)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ctl_ranking_root -> {
                // If the all-time list has not arrived yet, tabIndex is still -1, and that is the
                // value the ranking page receives.
                ARouter.getInstance().build("/home/mine/coins/income/ranking").withInt("tab_index", tabIndex).navigation()
            }
            R.id.v_click_all -> {
                // The rotation callback also passes the tab click views into onViewClicked, so
                // taps and automatic rotation share this path.
                switchTab(0)
            }
            R.id.v_click_month -> {
                switchTab(1)
            }
            R.id.v_click_week -> {
                switchTab(2)
            }
        }
    }

    override fun releaseResources() {
        // This removes the task by the same id that was used when it was added, which ends the tab
        // rotation.
        TimeManagerUtils.getInstance().removeTask(downloadTaskId)
    }

    /**
     * Does nothing when index is already the active tab or is outside 0 to 2, so repeated taps do
     * not rebind. Because tabIndex starts at -1, the first switchTab(0) passes the check. Each
     * branch shows the selected label and index image of its own tab, hides its plain label, does
     * the reverse for the other two tabs, and then binds that tab's cached list.
     */
    private fun switchTab(index: Int) {
        if (index == 0 && tabIndex != 0) {
            allTabSelected?.visibility = View.VISIBLE
            allIndex?.visibility = View.VISIBLE
            allTab?.visibility = View.INVISIBLE
            monthTabSelected?.visibility = View.INVISIBLE
            monthIndex?.visibility = View.INVISIBLE
            monthTab?.visibility = View.VISIBLE
            weekTabSelected?.visibility = View.INVISIBLE
            weekIndex?.visibility = View.INVISIBLE
            weekTab?.visibility = View.VISIBLE
            tabIndex = 0
            bindRankingItems(allRankings)
        } else if (index == 1 && tabIndex != 1) {
            allTabSelected?.visibility = View.INVISIBLE
            allIndex?.visibility = View.INVISIBLE
            allTab?.visibility = View.VISIBLE
            monthTabSelected?.visibility = View.VISIBLE
            monthIndex?.visibility = View.VISIBLE
            monthTab?.visibility = View.INVISIBLE
            weekTabSelected?.visibility = View.INVISIBLE
            weekIndex?.visibility = View.INVISIBLE
            weekTab?.visibility = View.VISIBLE
            tabIndex = 1
            bindRankingItems(monthRankings)
        } else if (index == 2 && tabIndex != 2) {
            allTabSelected?.visibility = View.INVISIBLE
            allIndex?.visibility = View.INVISIBLE
            allTab?.visibility = View.VISIBLE
            monthTabSelected?.visibility = View.INVISIBLE
            monthIndex?.visibility = View.INVISIBLE
            monthTab?.visibility = View.VISIBLE
            weekTabSelected?.visibility = View.VISIBLE
            weekIndex?.visibility = View.VISIBLE
            weekTab?.visibility = View.INVISIBLE
            tabIndex = 2
            bindRankingItems(weekRankings)
        }
    }

    /**
     * Requests all three boards at once. The responses may return in any order, and only the
     * all-time and weekly responses change what is shown or started.
     */
    fun onCashRewardUpdated(bean: NewCashRewardBean?) {
        loadRankings(5)
        loadRankings(4)
        loadRankings(3)
    }

    fun hideRankingRoot() {
        rootLayout?.visibility = View.GONE
    }

    fun showRankingRoot() {
        rootLayout?.visibility = View.VISIBLE
    }

    //type：5-总榜，4-月榜，3-周榜
    private fun loadRankings(type: Int) {
        // Only a success callback is given. The list is stored only when handleServerError returns
        // true, and a null data field returns from the lambda, leaving the previously cached list
        // in place.
        addHttpHandler(MmsApi.queryLeaderboard(type, 3).request(
            ResponseHandler<List<CashRewardRankingBean>>(),
            onSuccess = { _, result->
                if (result.handleServerError()) {
                    val list: List<CashRewardRankingBean> = result.data ?: return@request
                    when (type) {
                        5 -> {
                            allRankings = list
                            // Selects the all tab once its data arrives. If tabIndex is already 0,
                            // the refreshed all list is bound directly while that tab is showing.
                            if (tabIndex == 0) bindRankingItems(list) else allClickView?.let { onViewClicked(it) }
                        }
                        4 -> {
                            // The monthly list is only cached here; it is shown once the month tab
                            // is selected.
                            monthRankings = list
                        }
                        3 -> {
                            weekRankings = list
                            // Rotation starts only after the weekly list arrives, and every later
                            // refresh that returns a weekly list calls this again with the same
                            // task id.
                            subscribeDownloadProgress()
                        }
                    }
                }
            },
        ))
    }

    private fun subscribeDownloadProgress() {
        TimeManagerUtils.getInstance().addTask(
            1,
            downloadTaskId,
            0L,
            object : ProgressCallback {
                override fun onProgress(timeTaskId: String, maxProgress: Long, currentProgress: Long) {
                    //每5次回调轮换到下一个榜单
                    if (currentProgress % 5 == 0L) {
                        // Rotation goes 0 to 1 to 2 and back to 0 by simulating a tap on the next
                        // tab's click area. For example, at currentProgress 10 with tabIndex 1,
                        // the week click view goes to onViewClicked and switchTab(2) binds
                        // weekRankings. A tabIndex of -1 falls into the else branch and selects
                        // the all tab, and a currentProgress of 0 also passes the modulo test.
                        when (tabIndex) {
                            0 -> {
                                monthClickView?.let { onViewClicked(it) }
                            }
                            1 -> {
                                weekClickView?.let { onViewClicked(it) }
                            }
                            else -> {
                                allClickView?.let { onViewClicked(it) }
                            }
                        }
                    }
                }
            })
    }

    /**
     * First decides which podium slots are visible from the list size, then fills up to three
     * slots from the front of the list.
     */
    private fun bindRankingItems(rankingBeans: List<CashRewardRankingBean>?) {
        // A null list is treated as size 0, so it takes the empty branch.
        val size = rankingBeans?.size ?: 0
        if (size == 0) {
            // With no data, all three slots stay visible with a placeholder avatar, and their
            // names and values are blanked.
            centerGroup?.visibility = View.VISIBLE
            leftGroup?.visibility = View.VISIBLE
            rightGroup?.visibility = View.VISIBLE
            emptyGroup?.visibility = View.GONE
            emptyText?.visibility = View.VISIBLE
            ImageLoader.loadCircle(this@CashRewardRankingFragment, R.drawable.ic_cash_reward_ranking_empty, leftAvatar)
            ImageLoader.loadCircle(this@CashRewardRankingFragment, R.drawable.ic_cash_reward_ranking_empty, centerAvatar)
            ImageLoader.loadCircle(this@CashRewardRankingFragment, R.drawable.ic_cash_reward_ranking_empty, rightAvatar)
            listOf(centerName, leftName, rightName, centerValue, leftValue, rightValue).forEach { it?.text = "" }
        } else if (size == 1) {
            // One entry shows only the center slot, two entries add the left slot, and three or
            // more show all three; entries past index 2 are ignored.
            emptyGroup?.visibility = View.VISIBLE
            emptyText?.visibility = View.GONE
            centerGroup?.visibility = View.VISIBLE
            leftGroup?.visibility = View.GONE
            rightGroup?.visibility = View.GONE
        } else if (size == 2) {
            emptyGroup?.visibility = View.VISIBLE
            emptyText?.visibility = View.GONE
            centerGroup?.visibility = View.VISIBLE
            leftGroup?.visibility = View.VISIBLE
            rightGroup?.visibility = View.GONE
        } else {
            emptyGroup?.visibility = View.VISIBLE
            emptyText?.visibility = View.GONE
            centerGroup?.visibility = View.VISIBLE
            leftGroup?.visibility = View.VISIBLE
            rightGroup?.visibility = View.VISIBLE
        }

        // firstOrNull and getOrNull return null for positions past the end, so a slot with no
        // entry is skipped instead of throwing.
        rankingBeans?.firstOrNull()?.let { bean ->
            ImageLoader.loadUrl(
                this@CashRewardRankingFragment,
                ImageLoader.resolveImageUrl(bean.custPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                centerAvatar
            )
            centerName?.text = abbreviateNickname(bean.nickName)
            centerValue?.text = NumberFormatter.formatMoney(bean.score, false)
        }

        rankingBeans?.getOrNull(1)?.let { bean ->
            ImageLoader.loadUrl(
                this@CashRewardRankingFragment,
                ImageLoader.resolveImageUrl(bean.custPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                leftAvatar
            )
            leftName?.text = abbreviateNickname(bean.nickName)
            leftValue?.text = NumberFormatter.formatMoney(bean.score, false)
        }

        rankingBeans?.getOrNull(2)?.let { bean ->
            ImageLoader.loadUrl(
                this@CashRewardRankingFragment,
                ImageLoader.resolveImageUrl(bean.custPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                rightAvatar)
            rightName?.text = abbreviateNickname(bean.nickName)
            rightValue?.text = NumberFormatter.formatMoney(bean.score, false)
        }
    }

    /**
     * A null or empty name gives an empty string. Names longer than 5 characters are cut to their
     * first 5 plus an ellipsis, so "abcdefgh" becomes "abcde..." while "abcde" stays as it is.
     */
    private fun abbreviateNickname(nickName: String?): String {
        var text = nickName.orEmpty()
        if (!TextUtils.isEmpty(nickName)) {
            if (text.length > 5) text = text.substring(0, 5) + "..."
        }
        return text
    }
}
