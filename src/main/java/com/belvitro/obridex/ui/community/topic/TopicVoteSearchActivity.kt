/*
 * Searches vote topics by keyword, shows the results as candidate rows grouped above official
 * rows, and lets the user like or unlike them or open a page to propose a topic. Each accepted
 * text change stores the trimmed keyword, resets the page to 1 and calls searchTopics. Load-more
 * raises pageNum and calls it again. The response callbacks fill the adapter and decide whether
 * the create row shows. keyword, pageNum and candidateCount are shared by the text watcher, the
 * load-more handler and those callbacks. A like click changes the row locally, posts an event,
 * then sends the follow request.
 */
package com.belvitro.obridex.ui.community.topic

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.TopicVoteSearchRvAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.FuzzyTopicListBean
import com.belvitro.obridex.bean.TopicVoteSearchItemBean
import com.belvitro.obridex.bean.TopicVotingBean
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.ViewAnimator
import com.obridex.baselib.utils.ToastManagerUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.callback.HttpCallback
import lib.statusbar.util.StatusBarUtils
class TopicVoteSearchActivity : BaseActivity() {
    private var searchEditText: EditText? = null
    private var deleteImage: ImageView? = null
    private var cancelText: TextView? = null
    private var createLayout: ConstraintLayout? = null
    private var topicTitleText: TextView? = null
    private var createText: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TopicVoteSearchRvAdapter? = null

    /**
     * Trimmed text of the last accepted edit. Responses are compared with it to drop results of
     * older searches, and it is also the title shown in the create row and sent to the
     * contribution page.
     */
    private var keyword: String? = null
    // 标记候选主题的个数
    private var candidateCount: Int = 0
    /**
     * Page of the latest request, starting at 1. It is set back to 1 on every accepted edit or
     * clear, raised by load-more, and overwritten with the page number the server reports.
     */
    private var pageNum: Int = 1

    override fun initViews() {
        searchEditText = findViewById(R.id.et_search)
        deleteImage = findViewById(R.id.iv_delete)
        cancelText = findViewById(R.id.tv_cancel)
        createLayout = findViewById(R.id.ctl_create)
        topicTitleText = findViewById(R.id.tv_topic_title)
        createText = findViewById(R.id.tv_create)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById<RecyclerView>(R.id.rv)?.apply {
            layoutManager = LinearLayoutManager(this@TopicVoteSearchActivity)
        }

        // Starts with no data; searchTopics fills it, and the text watcher clears it when the
        // field is emptied.
        adapter = TopicVoteSearchRvAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        deleteImage?.setOnClickListener(this)
        cancelText?.setOnClickListener(this)
        createLayout?.setOnClickListener(this)
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Keeps the field at 40 characters. The setText call re-fires this watcher with the
            // cut text, which then passes the length check in afterTextChanged and starts the
            // search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val es = searchEditText?.text
                if (!TextUtils.isEmpty(es)) {
                    if (es!!.length > 40) {
                        // 截断
                        searchEditText?.setText(es.subSequence(0, 40))
                        searchEditText?.setSelection(searchEditText?.text?.length ?: 0)
                        showToast(getLanguageString(R.string.community_topic_vote_search_over_limit, "topic_searchWordTooLong"))
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    // Longer text is skipped here because onTextChanged cuts it, and its setText
                    // re-runs this method with 40 characters. The delete icon still shows either
                    // way.
                    if (s!!.length <= 40) {
                        keyword = s.toString().trim()
                        pageNum = 1
                        searchTopics()
                        topicTitleText?.text = keyword
                    }
                    deleteImage?.visibility = View.VISIBLE
                } else {
                    // An empty field clears the list, resets the page and hides the create row
                    // instead of sending a request.
                    adapter?.setNewData(null)
                    pageNum = 1
                    topicTitleText?.text = ""
                    deleteImage?.visibility = View.GONE
                    createLayout?.visibility = View.GONE
                }
            }
        })

        // The lambda argument is the refresh layout, passed on to loadNextPage.
        refreshLayout?.setOnLoadMoreListener {
            loadNextPage(it)
        }

        // Taps on child views of a row, such as the like icon or count, reach onVoteClick with
        // that row's position.
        adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            onVoteClick(adapter, view, i)
        }
    }

    override fun initParams() {
        searchEditText?.hint = getLanguageString(R.string.community_topic_vote_search, "cm_topic_searchTopic")
        cancelText?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        createText?.text = getLanguageString(R.string.community_topic_vote_search_create, "topic_click_contribution")
    }

    override fun setStatusBar(color: Int, isUseBlackFont: Int) {
        StatusBarUtils.setColor(this, color, isUseBlackFont)
    }

    override fun releaseResources() {
    }

    override fun initData() {
        // The !! relies on initViews having found the search field before initData runs.
        KeyboardUtils.showSoftInput(searchEditText!!)

        // Sets the cursor drawable through reflection on a private TextView field. If the field is
        // missing or inaccessible, the exception is swallowed and the default cursor stays.
        try {
            val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes[searchEditText] = R.drawable.shape_edit_cursor
        } catch (ignored: Exception) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_topic_vote_search_layout
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // Event code 1122 closes this screen after the base class has handled the event.
        if (eventMsg.what == 1122) {
            finish()
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_delete -> {
                searchEditText?.setText("")
            }
            R.id.tv_cancel -> {
                finish()
            }
            R.id.ctl_create -> {
                // The contribution page receives the current keyword as topicTitle.
                val router = ARouter.getInstance().build("/home/main/community/topic/vote/contribution")
                router.withString("topicTitle", keyword)
                router.navigation()
            }
        }
    }

    private fun searchTopics() {
        // A null or empty keyword sends no request.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        // Keyword and page are captured at send time, so the callbacks can tell whether the user
        // has since typed something else or paged on.
        val requestKeyword = keyword
        val requestPage = pageNum
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getFuzzyTopicList(keyword!!, pageNum), object : HttpCallback<ResponseHandler<FuzzyTopicListBean>>() {

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
                // The page is stepped back only when the failed request is still the latest one
                // for the current keyword and asked for a page past 1. For example, a failed page
                // 3 drops pageNum to 2. A failed page 1 leaves pageNum at 1.
                if (requestKeyword == keyword && pageNum == requestPage && requestPage > 1) {
                    pageNum = requestPage - 1
                }
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<FuzzyTopicListBean>) {
                // Responses for an older keyword are dropped without touching the list, pageNum or
                // the load-more indicator.
                if (requestKeyword != keyword) {
                    return
                }
                if (resultData.handleError(null)) {
                    resultData.data?.let {
                        // A first page replaces whatever the list showed before.
                        if (resultData.page.pageNum == 1) {
                            adapter?.setNewData(null)
                        }
                        val candidateDataDTOList = it.candidateDataDTOList
                        val candidateList = arrayListOf<TopicVoteSearchItemBean>()
                        candidateDataDTOList?.forEach {
                            candidateList.add(TopicVoteSearchItemBean(TopicVoteSearchItemBean.TOPIC_VOTE_SEARCH_CANDIDATE, it))
                        }
                        // Example: page 1 with 5 candidates and 3 officials gives rows c1..c5,
                        // o1..o3 and candidateCount 5. Page 2 with 2 candidates and 1 official
                        // inserts the candidates at index 5, appends the official at the end, and
                        // sets candidateCount to 7.
                        val insertIndex = if (resultData.page.pageNum == 1) 0 else candidateCount
                        candidateCount = insertIndex + (candidateDataDTOList?.size ?: 0)

                        val officialDataDTOList = it.officialDataDTOList
                        val officialList = arrayListOf<TopicVoteSearchItemBean>()
                        officialDataDTOList?.forEach {
                            officialList.add(TopicVoteSearchItemBean(TopicVoteSearchItemBean.TOPIC_VOTE_SEARCH_OFFICIAL, it))
                        }

                        if (!candidateDataDTOList.isNullOrEmpty()) {
                            if (resultData.page.pageNum == 1) {
                                adapter?.addData(candidateList)
                            } else {
                                // On later pages the new candidates are inserted after the
                                // candidates already shown, ahead of the official rows already
                                // shown, so candidates stay grouped above officials.
                                adapter?.addData(insertIndex, candidateList)
                            }
                        }
                        if (!officialDataDTOList.isNullOrEmpty()) {
                            adapter?.addData(officialList)
                        }

                        // 搜索结果中有同名话题时隐藏创建入口
                        // 没有搜索结果时显示创建入口
                        if ((!candidateDataDTOList.isNullOrEmpty()) || (!officialDataDTOList.isNullOrEmpty())) {
                            // Within each list, the create row is set visible on every
                            // non-matching title and hidden on the first case-insensitive match,
                            // where return@let stops all further checks. With keyword "Gold" and
                            // candidates "Silver", "gold", it ends hidden. If no candidate
                            // matches, the official titles are checked next and can still hide it.
                            if (!candidateDataDTOList.isNullOrEmpty()) {
                               candidateDataDTOList.forEach {
                                   if (it.topicTitle.equals(keyword, true)) {
                                       createLayout?.visibility = View.GONE
                                       return@let
                                   } else {
                                       createLayout?.visibility = View.VISIBLE
                                   }
                               }
                            }
                            if (!officialDataDTOList.isNullOrEmpty()) {
                                officialDataDTOList.forEach { o ->
                                    if (o.topicTitle.equals(keyword, true)) {
                                        createLayout?.visibility = View.GONE
                                        return@let
                                    } else {
                                        createLayout?.visibility = View.VISIBLE
                                    }
                                }
                            }
                        } else if (resultData.page.pageNum == 1) {
                            // Only an empty first page shows the create row; an empty later page
                            // leaves its visibility as it was.
                            createLayout?.visibility = View.VISIBLE
                        }
                    }
                    // Runs even after return@let because it sits outside the let block, so pageNum
                    // follows the page the server reports. When handleError fails, pageNum keeps
                    // its raised value.
                    pageNum = resultData.page.pageNum
                }
                // Called for every response to the current keyword, including ones whose error was
                // handled, so the load-more indicator stops.
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    private fun loadNextPage(it: RefreshLayout) {
        // Incremented before the request; on an HTTP error the counter is stepped back, so the next
        // load-more asks for the same page again.
        pageNum += 1
        searchTopics()
    }

    private fun onVoteClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows are cast to TopicVoteSearchItemBean; only rows whose payload is a TopicVotingBean
        // react to the click.
        val item = adapter.data[position] as TopicVoteSearchItemBean
        when (item.any) {
            is TopicVotingBean -> {
                val bean = item.any as TopicVotingBean
                when (view.id) {
                    R.id.iv_like, R.id.tv_like_num -> {
                        // The adapter parameter shadows the field, so the field is reached through
                        // the activity. Both give the row at this position, and current is null
                        // when its payload is not a TopicVotingBean.
                        val topicBean = this@TopicVoteSearchActivity.adapter?.getItem(position)
                        val any = topicBean?.any
                        val current: TopicVotingBean? = if (any is TopicVotingBean) any else null

                        when {
                            // followStatus "y" marks a liked topic, so the click unlikes it. The
                            // row is changed and redrawn before the request is sent, with the
                            // count taken from bean; for example, 10 becomes 9.
                            bean.followStatus == "y" -> {
                                // 点击取消点赞
                                if (view is LottieAnimationView) {
                                    ViewAnimator.playLikeAnimation(false, view)
                                }
                                current?.followStatus = "n"
                                current?.followNum = bean.followNum - 1
                                this.adapter?.notifyItemChanged(position)
                                updateFollowStatus("n", bean.topicId)
                            }
                            else -> {
                                // 点击点赞
                                if (view is LottieAnimationView) {
                                    ViewAnimator.playLikeAnimation(true, view)
                                }
                                // Liking sets the status to "y" and raises the count from bean by
                                // one, for example from 10 to 11, before updateFollowStatus sends
                                // "y".
                                current?.followStatus = "y"
                                current?.followNum = bean.followNum + 1
                                this.adapter?.notifyItemChanged(position)
                                updateFollowStatus("y", bean.topicId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *  话题点赞/取消点赞
     */
    private fun updateFollowStatus(followStatus: String, topicId: String?) {
        // 先通知followStatus状态改变
        EventPoster.postWhatWithObj(1121, ActionInfo(topicId, followStatus, TopicVoteSearchActivity::class.java.simpleName))

        // The request carries the topic id, the new status and the fixed value 2. A failure only
        // shows the network error, and the row keeps its local change.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(topicId, followStatus, 2), object : HttpCallback<ResponseHandler<CommentItemRewardBean>>() {
            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentItemRewardBean>) {
                if (resultData.handleError(null)) {
                    resultData.data?.apply {
                        // A reward toast appears only when integralReward is nonzero, with the
                        // amount shown as text.
                        if (resultData.data?.integralReward != 0) {
                            ToastManagerUtils.showRewardToast(getLanguageString(R.string.like_success, "community_detail_likeSuccess"), "${resultData.data?.integralReward}")
                        }
                    }
                }
                // The progress dialog is dismissed on every success response, whether or not
                // handleError passed, but not on failure.
                this@TopicVoteSearchActivity.dismissProgressDialog()
            }
        }))
    }
}
