/*
 * Shows a bottom sheet with the voting block of a community article and lets a logged-in user vote
 * on it. onAttach loads the initial vote data from the arguments, and onViewCreated renders it
 * with applyVoteBean. applyVoteBean chooses one of three modes: finished results, single choice (a
 * tap submits at once), or multiple choice (taps toggle options up to selectMax, then the vote
 * button submits). After a vote is submitted, reloadVoteDetail fetches the article again,
 * re-renders it through applyVoteBean and passes the new vote data to the listener. The adapter's
 * options hold the per-option isUserSelect flags, so that selection state lives only until the
 * next re-render.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CommunityVoteAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityVoteBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 *            投票信息弹窗
 */
class CommunityVoteDialog : BaseDialogFragment() {

    /**
     * From the "content_id" argument; it becomes "" when the key is missing and stays null when
     * there are no arguments. It is the id used to reload the article after a vote.
     */
    private var contentId: String? = null
    /**
     * The vote data passed in the arguments. It is used for the first render and supplies votingId
     * for the multiple-choice button. Reloads render the fresh data directly and do not reassign
     * this field.
     */
    private var voteBean: CommunityVoteBean? = null
    /**
     * Held only in this field, not in the arguments, so a fragment instance rebuilt from its
     * arguments starts without a listener.
     */
    private var listener: VoteListener? = null

    /**
     * Replaced with a new instance on every applyVoteBean call, which clears any selections made
     * before a reload.
     */
    private var adapter: CommunityVoteAdapter? = null

    // view
    private var blankView: View? = null
    private var titleView: TextView? = null
    private var closeButton: ImageView? = null
    private var voteTitleView: TextView? = null
    private var voteList: RecyclerView? = null
    private var resultView: TextView? = null
    private var timeView: TextView? = null
    private var voteButton: TextView? = null


    /**
     * Returns null when there is no adapter or it has no options, otherwise a list that may be
     * empty. For example, options A (selected), B (not selected) and C (selected but with an empty
     * optionId) yield only [A's id].
     */
    private fun getSelectedOptionIds(adapter: CommunityVoteAdapter?): List<String>? {
        var ids: MutableList<String>? = null
        val voteOptions = adapter?.data
        if (!voteOptions.isNullOrEmpty()) {
            ids = arrayListOf()
            for (vote in voteOptions) {
                if (vote.isUserSelect && !TextUtils.isEmpty(vote.optionId)) ids.add(vote.optionId)
            }
        }
        return ids
    }


    /**
     * 提交投票
     */
    private fun submitVote(votingId: String?, ids: List<String>) {
        // This progress dialog is closed in submitVote's callbacks; the reload that follows a
        // success runs without showing one of its own.
        showProgressDialog()

        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.voteTopic(votingId, ids),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(exception: HttpException, msg: String?) {
                    showNetFailure(exception)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Any>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        reloadVoteDetail(contentId)
                    } else if (resultData.status?.replyCode == "700151") {
                        reloadVoteDetail(contentId)
                    }
                }
            }
        ))

    }


    /**
     * 重新加载文章详情
     */
    private fun reloadVoteDetail(contentId: String?) {
        // 请求详情
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getContentDetail(contentId),
            object : ResultListener<ResponseHandler<CommunityDetailBean>> {
                // A failed reload leaves the previous vote display on screen and does not notify
                // the listener.
                override fun onFailure(exception: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommunityDetailBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        // The listener is called only when the reloaded article carries
                        // votingInfo, and only after the sheet has been re-rendered with it.
                        resultData.data?.votingInfo?.let {
                            applyVoteBean(it)
                            listener?.onVoteChanged(it)
                        }
                    }
                }

            }
        ))
    }

    @SuppressLint("SetTextI18n")
    private fun applyVoteBean(voteInfo: CommunityVoteBean) {
        // 绑定数据
        if (voteInfo.optionType == 1) {
            voteTitleView?.text = voteInfo.votingTitle
        } else {
            // Multiple-choice titles get the limit text with {T} replaced, e.g. selectMax 3 turns
            // the template's {T} into "3" and the result is appended in parentheses after the
            // title.
            voteTitleView?.text = voteInfo.votingTitle + " (" + getLanguageString(
                R.string.community_vote_limit,
                "community_detail_VoteLimit"
            ).replace("{T}", "${voteInfo.selectMax}") + ")"
        }

        adapter = CommunityVoteAdapter(voteInfo.votingOptions)
        // When isValidRange returns true, the vote is rendered as finished: results are shown,
        // taps are disabled, the button and countdown are hidden, and the end label is appended to
        // the participant count.
        val inVotingDate = DateTimeUtils.isValidRange(voteInfo.systemNowTime, voteInfo.votedEndDate)
        if (inVotingDate) {
            // 展示为已结束
            adapter?.setShowResult(true)
            adapter?.setOnItemClickListener(null)
            voteButton?.visibility = View.GONE
            resultView?.text = getLanguageString(
                R.string.community_vote_result,
                "community_detail_VoteResult"
            ).replace("{T}", NumberFormatter.formatCompact(voteInfo.participateTotal)) + " " +
                    getLanguageString(
                        R.string.live_pusher_tcoin_status_end,
                        "community_detail_VoteEnd"
                    )
            timeView?.visibility = View.GONE
        } else {
            adapter?.setShowResult(false)
            // Only the exact string "y" counts as already voted; any other value, including null,
            // lets the user vote.
            val voted = voteInfo.bolVoted == "y"
            // Single-choice votes need no button because tapping an option submits it directly
            // (see the click listener below).
            if (voteInfo.optionType == 1) { // 单选，隐藏投票按钮
                adapter?.setSelectIconHidden(true)
                voteButton?.visibility = View.GONE
            } else { // 多选
                adapter?.setSelectIconHidden(false)
                if (voted) { // 已经投票
                    voteButton?.visibility = View.GONE
                } else {
                    voteButton?.visibility = View.VISIBLE
                    voteButton?.text =
                        getLanguageString(R.string.vote, "community_detail_vote")
                    voteButton?.isSelected = false
                    voteButton?.isEnabled = true
                }
            }
            // Tells the adapter whether the user has already voted; in either case results stay
            // hidden because the vote is still open.
            adapter?.setVoted(voted)
            // 显示投票数和结束时间
            resultView?.text = getLanguageString(
                R.string.community_vote_result,
                "community_detail_VoteResult"
            ).replace("{T}", NumberFormatter.formatCompact(voteInfo.participateTotal))
            // The time left is turned from milliseconds into seconds; zero or a negative value
            // hides the countdown row.
            val voteLastTimeSecond =
                DateTimeUtils.getMillisBetween(voteInfo.systemNowTime, voteInfo.votedEndDate) / 1000
            if (voteLastTimeSecond > 0) {
                timeView?.visibility = View.VISIBLE
                timeView?.text = DateTimeUtils.getVoteEndText(voteLastTimeSecond)
            } else {
                timeView?.visibility = View.GONE
            }

            if (voted) {
                adapter?.setOnItemClickListener(null)
            } else {
                // The item listener is installed only for users who have not voted; without a
                // login token a tap opens the login route instead.
                adapter?.setOnItemClickListener { adapter, view, position ->
                    if (SettingsStore.getInstance().hasUserToken()) {
                        val selectOption = this@CommunityVoteDialog.adapter?.data?.getOrNull(position)
                        if (selectOption != null) {
                            // For a single choice, the tapped option's id is sent as a one-element
                            // list right away; an option with an empty optionId does nothing.
                            if (voteInfo.optionType == 1) { // 单选
                                if (!TextUtils.isEmpty(selectOption.optionId)) {
                                    val ids: MutableList<String> = arrayListOf()
                                    ids.add(selectOption.optionId)
                                    submitVote(voteInfo.votingId, ids)
                                }
                            } else { // 多选
                                // Deselecting recomputes the selection: for example, with two
                                // options selected, removing one leaves the button enabled, and
                                // removing the last one disables it.
                                if (selectOption.isUserSelect) {
                                    selectOption.isUserSelect = false
                                    // 刷新
                                    this@CommunityVoteDialog.adapter?.notifyDataSetChanged()
                                    val selectValue = getSelectedOptionIds(this@CommunityVoteDialog.adapter)
                                    val optionEnable: Boolean = selectValue?.isNotEmpty() == true
                                    voteButton?.isSelected = optionEnable
                                    voteButton?.isEnabled = optionEnable
                                } else {
                                    val selectValue = getSelectedOptionIds(this@CommunityVoteDialog.adapter)
                                    if (selectValue == null) {
                                        selectOption.isUserSelect = true
                                        // 刷新
                                        this@CommunityVoteDialog.adapter?.notifyDataSetChanged()
                                    } else {
                                        // The limit is checked before selecting: with selectMax 3
                                        // and 2 already chosen, the tap selects a third; with 3
                                        // chosen, it only shows the limit toast.
                                        if (selectValue.size < voteInfo.selectMax) {
                                            selectOption.isUserSelect = true
                                            // 刷新
                                            this@CommunityVoteDialog.adapter?.notifyDataSetChanged()
                                        } else {
                                            showToast(
                                                getLanguageString(
                                                    R.string.community_vote_limit,
                                                    "community_detail_VoteLimit"
                                                ).replace(
                                                    "{T}",
                                                    "${voteInfo.selectMax}"
                                                )
                                            )
                                        }
                                    }

                                    // Runs after every tap on an unselected option, including one
                                    // refused by the limit, because at that point at least one
                                    // option is still selected.
                                    voteButton?.isSelected = true  // 选中后始终设置
                                    voteButton?.isEnabled = true
                                }
                            }

                        }
                    } else {
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
        }
        // The layout manager and adapter are set again on every render; the spacing decoration is
        // added only while none is attached, so reloads do not stack the spacing.
        voteList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        context?.let {
            if (voteList?.itemDecorationCount == 0) {
                voteList?.addItemDecoration(SpacingItemDecoration(3, DensityUtils.dpToPx(it, 8f)))
            }
        }
        voteList?.adapter = adapter
    }

    /**
     * A fun interface, so setOnVoteListener can wrap a plain lambda with VoteListener(callback).
     */
    fun interface VoteListener {
        /**
         * 投票变更后通知
         */
        fun onVoteChanged(voteInfo: CommunityVoteBean)
    }

    fun setOnVoteListener(callback: (voteInfo: CommunityVoteBean) -> Unit) {
        this.listener = VoteListener(callback)
    }

    /**
     * The argument keys "content_id" and "community_vote_bean" must match what the caller puts
     * into the Bundle; if there are no arguments, both fields stay null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            contentId = it.getString("content_id", "")
            voteBean = it.getParcelable( "community_vote_bean")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view references are captured right after inflation so that onViewCreated and
        // applyVoteBean can use them.
        return inflater.inflate(R.layout.dialog_community_vote_layout, container, false).also {
            blankView = it?.findViewById(R.id.v_blank)
            titleView = it?.findViewById(R.id.tv_title)
            closeButton = it?.findViewById(R.id.iv_close)
            voteTitleView = it?.findViewById(R.id.tv_vote_title)
            voteList = it?.findViewById(R.id.rv_vote)
            resultView = it?.findViewById(R.id.tv_vote_result)
            timeView = it?.findViewById(R.id.tv_vote_time)
            voteButton = it?.findViewById(R.id.tv_vote)
        }
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    /**
     * Same full-screen, bottom-aligned window as the other dialogs; the transparent status bar is
     * set only on API 21 and above.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = Color.TRANSPARENT // 别忘了顶上也再设置一下状态栏透明，不然得黑乎乎的一片
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getLanguageString(R.string.vote, "community_detail_vote")
        blankView?.setOnClickListener {
            dismiss()
        }
        closeButton?.setOnClickListener {
            dismiss()
        }
        // Used only in multiple-choice mode. It submits the ids collected from the adapter, does
        // nothing when none are selected, and sends users without a login token to the login
        // route.
        voteButton?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    val optionIds = getSelectedOptionIds(adapter)
                    if (!optionIds.isNullOrEmpty()) { // 多选
                        submitVote(voteBean?.votingId, optionIds)
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }

        // No vote data in the arguments leaves the list and labels unbound, apart from the title
        // text.
        voteBean?.let {
            applyVoteBean(it)
        }
    }
}
