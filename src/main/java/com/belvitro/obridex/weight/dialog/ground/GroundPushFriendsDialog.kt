/*
 * Shows a full-screen dialog with the user's monthly level progress and a paged, filterable list
 * of invited friends. When the view is created it starts two independent POST requests: the level
 * summary fills the header texts and progress bar, and the friends request loads the first page.
 * The status and month pickers store statusId and dateValue, reset pageIndex to 0 and reload with
 * a progress dialog, while load-more at the list bottom fetches the next page. pageIndex counts
 * pages already loaded and only the friends callback advances it, and friendsRequestSeq lets that
 * callback drop responses that a newer request has superseded.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.GroundPushFriendsAdapter
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.GroundPushFriendBean
import com.belvitro.obridex.bean.GroundPushFriendsMsgBean
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class GroundPushFriendsDialog : BaseDialogFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var gradeNumView: TextView? = null
    private var inviteView: TextView? = null
    private var levelStartView: TextView? = null
    private var levelProgressBar: ProgressBar? = null
    private var levelEndView: TextView? = null
    private var tipsView: TextView? = null

    private var statusView: TextView? = null
    private var timeView: TextView? = null

    /**
     * Number of friend pages loaded so far. Each request asks for pageIndex + 1, and a value of 0
     * makes the next successful response replace the list instead of appending to it.
     */
    private var pageIndex: Int = 0
    /**
     * Incremented before every friends request. Each callback keeps the value it saw when it was
     * built and ignores its result once a later request has raised the counter.
     */
    private var friendsRequestSeq: Int = 0
    private var adapter: GroundPushFriendsAdapter? = null
    /**
     * Built on the first status click and then reused, so the picker always gets the same entries.
     */
    private var statusList: java.util.ArrayList<DictionaryBean>? = null

    /**
     * Month value sent to the server; timeView shows a separate display form of the same month.
     */
    private var dateValue: String = ""
    /**
     * An empty value means no status filter (the "All" entry); otherwise it holds one of the
     * dictionary ids built in onStatusClick.
     */
    private var statusId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_ground_push_friends_layout, container, false)
    }

    /**
     * Runs once the dialog exists, so its window attributes can be changed to fill the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val window = it.window
            if (window != null) {
                val params = window.attributes
                params.gravity = Gravity.CENTER
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = params
            }
        }
    }

    /**
     * Tapping outside the content does not dismiss the dialog.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val bgTopView = view.findViewById<ImageView>(R.id.iv_bg)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)

        val gradeTitleView = view.findViewById<TextView>(R.id.tv_grade)
        gradeNumView = view.findViewById<TextView>(R.id.tv_grade_num)
        inviteView = view.findViewById<TextView>(R.id.tv_invite)
        levelStartView = view.findViewById<TextView>(R.id.tv_level_start)
        levelProgressBar = view.findViewById<ProgressBar>(R.id.pb_level)
        levelEndView = view.findViewById<TextView>(R.id.tv_level_end)
        tipsView = view.findViewById<TextView>(R.id.tv_tips)

        val detailView = view.findViewById<TextView>(R.id.tv_detail)
        statusView = view.findViewById<TextView>(R.id.tv_status)
        timeView = view.findViewById<TextView>(R.id.tv_time)

        val listView = view.findViewById<RecyclerView>(R.id.rv_list)
        // The adapter is only created when a context is present; otherwise it stays null and the
        // callback's adapter?. calls do nothing.
        context?.let {
            listView.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            adapter = GroundPushFriendsAdapter(this, null)
            listView.adapter = adapter
        }

        ImageLoader.loadResource(this@GroundPushFriendsDialog, R.drawable.ic_ground_dialog_top, bgTopView)
        TextStyleHelper.setFakeBold(gradeTitleView, true)
        TextStyleHelper.setFakeBold(gradeNumView, true)
        TextStyleHelper.setFakeBold(levelStartView, true)
        TextStyleHelper.setFakeBold(levelEndView, true)
        TextStyleHelper.setFakeBold(detailView, true)

        titleView?.text = getLanguageString(R.string.ground_invite_friends, "ground_activity_InviteFriends")
        detailView?.text = getLanguageString(R.string.ground_friends_detail, "ground_activity_FriendsDetail")
        // The initial label is "All", which matches the empty statusId.
        statusView?.text = getLanguageString(R.string.all, "order\$order\$all_label")
        // dateValue keeps the request format, while timeView shows getCurrentYearMonth(false); the
        // date picker later reads that display text back through setSelectedDate.
        dateValue = DateTimeUtils.getCurrentYearMonth()
        timeView?.text = DateTimeUtils.getCurrentYearMonth(false)

        closeView?.setOnClickListener { onCloseClick(it) }
        // Load-more keeps pageIndex, so the request asks for the page after the last loaded one
        // and shows no progress dialog.
        refreshLayout?.setOnLoadMoreListener {
            onRefresh(it)
        }
        statusView?.setOnClickListener { onStatusClick(it) }
        timeView?.setOnClickListener { onDateClick(it) }

        // Both requests run in parallel. Only loadLevelInfo shows the progress dialog here,
        // because loadFriends(false) does not.
        loadLevelInfo()
        loadFriends(false)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Wired only to load-more, not pull-to-refresh, so it always fetches the next page.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadFriends(false)
    }

    private fun onStatusClick(view: View) {
        // Ignores rapid repeated taps so the picker is not opened twice.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        if (statusList == null) {
            statusList = java.util.ArrayList()
            // The empty id is the "no filter" entry, and the remaining ids are sent unchanged as
            // the status parameter.
            statusList?.add(DictionaryBean("", getLanguageString(R.string.all, "order\$order\$all_label")))
            statusList?.add(DictionaryBean("1", getLanguageString(R.string.ground_status_pass, "ground_activity_StatusPass")))
            statusList?.add(DictionaryBean("2", getLanguageString(R.string.ground_status_no_pass, "ground_activity_StatusNoPass")))
            statusList?.add(DictionaryBean("4", getLanguageString(R.string.ground_status_reject, "ground_activity_StatusReject")))
            statusList?.add(DictionaryBean("8", getLanguageString(R.string.ground_status_wait_submit, "ground_activity_StatusWaitSubmit")))
            statusList?.add(DictionaryBean("16", getLanguageString(R.string.invalid, "cash_reward_friend_invalid")))
            statusList?.add(DictionaryBean("32", getLanguageString(R.string.auth_face_apply_ing, "identity_face_RecordApplyIng")))
        }
        val dialog = SelectDictionaryBottomDialog()
        val bundle = Bundle()
        bundle.putString("title", getLanguageString(R.string.ground_friends_status, "ground_activity_FriendsStatus"))
        bundle.putParcelableArrayList("bean_list", statusList)
        dialog.setArguments(bundle)
        dialog.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
            override fun onSelected(dictionaryBean: DictionaryBean) {
                val id = dictionaryBean.dictId
                statusId = id
                // Picking the empty "All" entry shows the generic status title on the button
                // instead of the entry name.
                if (TextUtils.isEmpty(statusId)) {
                    statusView?.text = getLanguageString(R.string.ground_friends_status, "ground_activity_FriendsStatus")
                } else {
                    statusView?.text = dictionaryBean.dictName
                }
                // Resetting to 0 makes the callback treat the response as page 1 and clear the old
                // rows. For example, after three loaded pages pageIndex goes from 3 to 0 and the
                // request asks for page 1.
                pageIndex = 0
                loadFriends(true)
            }
        })
        dialog.setSelectedId(statusId)
        dialog.showFromFragment(this@GroundPushFriendsDialog, "StatusDialog")
    }

    private fun onDateClick(view: View) {
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        val dateDialog = SelectDateBottomDialog()
        dateDialog.setOnConfirmListener(object : SelectDateBottomDialog.OnConfirmListener {
            override fun onConfirm(values: String, standardValues: String) {
                timeView?.text = values
                dateValue = standardValues
                pageIndex = 0
                loadFriends(true)
            }
        })
        dateDialog.setTitle(getLanguageString(R.string.ground_time, "ground_activity_time"))
        dateDialog.setRange(15, SelectDateBottomDialog.SpanType.FORWARD, false)
        // Preselects the month currently shown in timeView.
        dateDialog.setSelectedDate(timeView?.text?.toString()?.trim())
        dateDialog.showFromFragment(this@GroundPushFriendsDialog, "DateDialog")
    }

    /**
     * reload true shows a blocking progress dialog (filter changes), while false does not (the
     * first load and load-more).
     */
    private fun loadFriends(reload: Boolean) {
        if (reload) {
            showProgressDialog()
        }
        // Bumped before the callback is built, so the callback's captured seq equals this
        // request's number.
        friendsRequestSeq++
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getAgentStatisticsList(statusId, dateValue, pageIndex + 1),
                FriendsListCallback(reload, this@GroundPushFriendsDialog)
            )
        )
    }

    @SuppressLint("SetTextI18n")
    private fun loadLevelInfo() {
        // Dismissed in both callback branches.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getMonthAwardStatistics(),
                object : ResultListener<ResponseHandler<GroundPushFriendsMsgBean>> {
                    override fun onFailure(e: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<GroundPushFriendsMsgBean>) {
                        dismissProgressDialog()
                        // The header is filled only when handleServerError() returns true and data
                        // is non-null; otherwise the views keep their layout defaults.
                        if (resultData.handleServerError()) {
                            val bean = resultData.data
                            if (bean != null) {
                                val label = getLanguageString(R.string.cash_invite_details_level, "member_cash_level")
                                gradeNumView?.text = "$label ${bean.currentLevel}"
                                inviteView?.text = (getLanguageString(R.string.ground_tab_team_invite, "ground_activity_TabTeamInvite") + " {T} " + getLanguageString(R.string.cash_reward_invite_task_unit, "cash_reward_InviteTaskUnit"))
                                    .replace("{T}", NumberFormatter.formatMoney(bean.thisMonthScore.toString(), false))
                                levelStartView?.text = "$label ${bean.currentLevel}"
                                levelEndView?.text = "$label ${bean.nextLevel}"
                                // The template's {T1}, {T2} and {T3} placeholders receive the
                                // count still needed, the next level and the next prize amount.
                                tipsView?.text = getLanguageString(R.string.ground_my_level_tips, "ground_activity_MyLevelTips")
                                    .replace("{T1}", NumberFormatter.formatMoney(bean.nextLevelNum.toString(), false))
                                    .replace("{T2}", NumberFormatter.formatMoney(bean.nextLevel.toString(), false))
                                    .replace("{T3}", NumberFormatter.formatMoney(bean.nextPrizeAmt.toString(), false))
                                try {
                                    // Computes the score as a percentage of nextSignScore, e.g. 30
                                    // of 120 gives 25. The division is floating-point, so a zero
                                    // divisor throws nothing: toInt() maps Infinity to
                                    // Int.MAX_VALUE and NaN to 0.
                                    val value: Int = (bean.thisMonthScore * 100.0f / bean.nextSignScore).toInt()
                                    levelProgressBar?.progress = value
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * A named class so that each request gets its own snapshot of the sequence number along with a
     * reference back to the dialog.
     */
    class FriendsListCallback(val reload: Boolean, val dialog: GroundPushFriendsDialog) :
        ResultListener<ResponseHandler<List<GroundPushFriendBean>>> {
        /**
         * Captured at construction, right after loadFriends has incremented the counter.
         */
        private val seq: Int = dialog.friendsRequestSeq

        override fun onFailure(e: HttpException, errMsg: String?) {
            // The progress dialog is dismissed even for stale responses, because this request is
            // the one that showed it.
            if (reload) {
                dialog.dismissProgressDialog()
            }
            // A newer request has already been issued, and its own callback will update the list.
            if (seq != dialog.friendsRequestSeq) {
                return
            }
            dialog.showNetFailure(e)
            // Both finish calls are made because the same callback serves the first load and
            // load-more.
            dialog.refreshLayout?.finishRefresh()
            dialog.refreshLayout?.finishLoadMore()
        }

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<GroundPushFriendBean>>) {
            if (reload) {
                dialog.dismissProgressDialog()
            }
            if (seq != dialog.friendsRequestSeq) {
                return
            }
            if (resultData.handleServerError()) {
                // pageIndex advances only on success, so a failed load-more retries the same page.
                val index = dialog.pageIndex
                dialog.pageIndex = index + 1
                // The first page of a new query clears the old rows. For example, after a filter
                // change pageIndex goes from 0 to 1 and the adapter is emptied before the new data
                // is added.
                if (dialog.pageIndex == 1) {
                    dialog.adapter?.setNewInstance(null)
                }
                resultData.data?.let {
                    dialog.adapter?.addData(it)
                }
                dialog.refreshLayout?.finishRefresh()
                dialog.refreshLayout?.finishLoadMore()
                // more pages remain while the total exceeds the items loaded so far (12 per page)
                dialog.refreshLayout?.setEnableLoadMore(resultData.page.count > dialog.pageIndex * 12)
            } else {
                // On a server error pageIndex and the list stay unchanged; only the refresh and
                // load-more indicators are stopped.
                dialog.refreshLayout?.finishRefresh()
                dialog.refreshLayout?.finishLoadMore()
            }
        }
    }
}
