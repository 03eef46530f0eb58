/*
 * Runs the community search screen: a search box, chips of past keywords, a hot-keyword list and a
 * hot-topic list. initViews binds the views and gives each list an adapter with no data,
 * initListeners wires the clicks, and initData sizes the status-bar spacer, opens the keyboard and
 * starts the three loads. Every search goes through searchKeyword, which saves the keyword to
 * KeywordHistoryCache as type 2, opens the result page, logs the event and rebuilds the history
 * chips. loadHistory is also called by DeleteHistoryDialogListener after the history is cleared,
 * so both classes read and write the same type-2 history.
 */
package com.belvitro.obridex.ui.community.search

import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.CommunitySearchHotAdapter
import com.belvitro.obridex.adapters.CommunitySearchHotTopicAdapter
import com.belvitro.obridex.adapters.SearchFlexRvAdapter
import com.belvitro.obridex.bean.CommunitySearchHotBean
import com.belvitro.obridex.bean.TopicBean
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.model.TypedFooter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.KeywordLayoutUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommunitySearchActivity : BaseActivity() {

    private var historyAdapter: SearchFlexRvAdapter? = null
    private var hotAdapter: CommunitySearchHotAdapter? = null
    private var hotTopicAdapter: CommunitySearchHotTopicAdapter? = null
    private lateinit var vStatusBar: View
    private lateinit var etSearch: EditText
    private lateinit var ivDelete: ImageView
    private lateinit var tvCancel: TextView
    private lateinit var cslHistory: ConstraintLayout
    private lateinit var tvHistoryTitle: TextView
    private lateinit var ivHistoryDelete: ImageView

    /**
     * Passed to KeywordLayoutUtils.layoutKeywords in loadHistory along with the history list.
     */
    private var tvExam: TextView? = null
    private var rvHistory: RecyclerView? = null

    private var tvHotTitle: TextView? = null
    private var rvHot: RecyclerView? = null

    private var clHotTopic: ConstraintLayout? = null
    private var tvHotTopicTitle: TextView? = null
    private var tvHotTopicMore: TextView? = null
    private var rvHotTopics: RecyclerView? = null

    override fun getLayoutId() = R.layout.module_activity_community_search_layout

    override fun getPageReferrer(): String? = "search_community"

    override fun initViews() {
        vStatusBar = findViewById(R.id.v_status_bar)
        etSearch = findViewById(R.id.et_search)
        ivDelete = findViewById(R.id.iv_delete)
        tvCancel = findViewById(R.id.tv_cancel)
        cslHistory = findViewById(R.id.ctl_history)
        tvHistoryTitle = findViewById(R.id.tv_history_title)
        ivHistoryDelete = findViewById(R.id.iv_history_delete)

        tvExam = findViewById(R.id.tv_exam)
        rvHistory = findViewById(R.id.rv_history)
        // Flexbox in ROW with WRAP puts the keyword chips into wrapped rows, and vertical
        // scrolling is turned off so the list does not scroll on its own.
        val mHistoryManager =
            object : FlexboxLayoutManager(this@CommunitySearchActivity, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rvHistory?.run {
            layoutManager = mHistoryManager
            setHasFixedSize(true)
        }
        // All three adapters start with null data and are filled only by the load methods.
        historyAdapter = SearchFlexRvAdapter(null)
        rvHistory?.adapter = historyAdapter

        tvHotTitle = findViewById(R.id.tv_hot_title)
        rvHot = findViewById(R.id.rv_hot)
        val mHotManager =
            object : FlexboxLayoutManager(this@CommunitySearchActivity, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        rvHot?.layoutManager = mHotManager
        rvHot?.setHasFixedSize(true)
        hotAdapter = CommunitySearchHotAdapter(null)
        rvHot?.adapter = hotAdapter

        clHotTopic = findViewById(R.id.ctl_hot_topic)
        tvHotTopicTitle = findViewById(R.id.tv_hot_topic_title)
        tvHotTopicMore = findViewById(R.id.tv_hot_topic_more)
        rvHotTopics = findViewById(R.id.rv_hot_topics)
        // A plain vertical list with its own scrolling turned off, like the two chip lists.
        rvHotTopics?.layoutManager = object : LinearLayoutManager(this@CommunitySearchActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        hotTopicAdapter = CommunitySearchHotTopicAdapter(this, null)
        rvHotTopics?.adapter = hotTopicAdapter
    }

    override fun initListeners() {
        ivDelete.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        ivHistoryDelete.setOnClickListener(this)
        tvHotTopicMore?.setOnClickListener(this)
        // The keyboard is hidden for every IME search action, even when the text turns out to be
        // empty.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(etSearch)
                val search = etSearch.text?.toString()?.trim()
                // Text that is null or only whitespace trims to empty, so no search starts.
                if (TextUtils.isEmpty(search)) {
                    // editText hint 里面的文字点击软键盘search不会搜索
                    return@setOnEditorActionListener false
                }
                searchKeyword(search!!)
            }
            // Returns true for every action that is not search too, so the listener consumes them.
            true
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            // Shows the clear icon only while the box has text; this also runs after widgetClick
            // sets the text to "".
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    ivDelete.visibility = View.VISIBLE
                } else {
                    ivDelete.visibility = View.GONE
                }
            }
        })

        // 历史记录
        historyAdapter?.setOnItemClickListener { adapter, view1, position ->
            if (historyAdapter == null) return@setOnItemClickListener
            // getOrNull turns an out-of-range position into null, so nothing happens instead of a
            // crash.
            val item = historyAdapter!!.data?.getOrNull(position)
            // Only entries tagged 1024 are searched; 1024 is the tag loadHistory gives every
            // history chip it adds.
            if (item?.getType() == 1024) {
                val any = item!!.any
                val keyword = if (any is String) any else null
                if (!TextUtils.isEmpty(keyword)) {
                    searchKeyword(keyword!!)
                }
            }
        }
        // 热门搜索
        hotAdapter?.setOnItemClickListener { adapter, view1, position ->
            if (hotAdapter == null) return@setOnItemClickListener
            val item = hotAdapter!!.data?.getOrNull(position)
            // Items that are not CommunitySearchHotBean, or have an empty keyword, are ignored.
            if (item is CommunitySearchHotBean && !TextUtils.isEmpty(item.keyword)) {
                searchKeyword(item.keyword!!)
            }
        }
        // 热门话题
        hotTopicAdapter?.setOnItemClickListener { adapter, view1, position ->
            if (hotTopicAdapter == null) return@setOnItemClickListener
            val item = hotTopicAdapter!!.data?.getOrNull(position)
            // Opens the topic detail page, passing the clicked item's topicId as "topicId".
            if (item is TopicListBean) {
                ARouter.getInstance().build("/home/main/community/topic/detail")
                    .withString("topicId", item.topicId).navigation()
            }
        }
    }

    override fun initParams() {
        // Each label takes a string resource plus a key string, both passed to getLanguageString.
        etSearch.hint =
            getLanguageString(R.string.community_search_tips, "cm_search_placeholder")
        tvCancel.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        tvHistoryTitle.text =
            getLanguageString(R.string.search_history_title, "commodity_search_searchHistory")
        tvHotTitle?.text =
            getLanguageString(R.string.community_hot_search, "commodity\$search\$hot_search_label")
        tvHotTopicTitle?.text =
            getLanguageString(R.string.hot_topic, "community_home_hotTopic")
        tvHotTopicMore?.text =
            getLanguageString(R.string.view_more, "store_view_more")
    }

    /**
     * Overrides the base colour and light-status-bar arguments by making the status bar
     * translucent; the vStatusBar spacer sized in initData fills that area.
     */
    override fun setStatusBar(color: Int, lightStatusBar: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        // 设置statusBar
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // The spacer's height is set to the status bar height and its layout params assigned back
        // so the new height takes effect.
        val vStatusLayoutParams = vStatusBar.layoutParams
        vStatusLayoutParams?.height = statusBarHeight
        vStatusBar.layoutParams = vStatusLayoutParams
        // The keyboard is opened 200 ms later on the current thread's looper; if the thread has no
        // looper, it is never opened.
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                KeyboardUtils.showKeyboard(etSearch)
            }, 200)
        }
        // The history comes from the local cache, while the two hot lists are separate requests
        // that may finish in any order.
        loadHistory()
        loadHotSearches()
        loadHotTopics()
    }

    override fun releaseResources() {

    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                finish()
            }

            R.id.iv_delete -> {
                // The empty text then goes to afterTextChanged, which hides ivDelete.
                etSearch.setText("")
            }

            R.id.iv_history_delete -> {
                val dialog = PointsDialog(
                    this, getLanguageString(
                        R.string.delete_search_history_tips,
                        "commodity_search_deleteHistoryConfirm"
                    ),
                    getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                    getLanguageString(R.string.cart_delete, "common\$common\$delete")
                )
                dialog.show()
                // The listener gets both the dialog and this activity, so it can dismiss the
                // dialog and call loadHistory.
                dialog.setOperateListener(DeleteHistoryDialogListener(dialog, this))
            }

            R.id.tv_hot_topic_more -> {
                ARouter.getInstance().build("/home/main/community/topic_pool").navigation()
            }
        }
    }

    /**
     * Internal rather than private so DeleteHistoryDialogListener can reload the chips after
     * clearing.
     */
    internal fun loadHistory() {
        val historyList = KeywordHistoryCache.getInstance().type2History
        // The section starts hidden and is shown only when the cache has at least one entry.
        cslHistory.visibility = View.GONE
        if (!historyList.isEmpty()) {
            cslHistory.visibility = View.VISIBLE
        }
        // Clears the old chips first, so repeated calls (after each search or delete) rebuild the
        // list instead of adding to it.
        historyAdapter?.setList(null)
        val layoutList =
            KeywordLayoutUtils.layoutKeywords(historyList, tvExam, charSequence = false)
        // A null layoutList gives a null last, so the else branch runs and nothing is added.
        val last = layoutList?.lastOrNull()
        // If the last entry has a non-null id, every entry becomes a chip; otherwise only that
        // last entry is dropped. For example, with entries A, B, C where C's id is null, only A
        // and B are added.
        if (last?.id != null) {
            layoutList?.forEach {
                historyAdapter?.addData(TypedFooter(1024, it.value))
            }
        } else {
            (layoutList as? MutableList)?.remove(last)
            layoutList?.forEach {
                historyAdapter?.addData(TypedFooter(1024, it.value))
            }
        }
    }

    private fun loadHotSearches() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getSearchHotKeywords(),
                object : ResultListener<ResponseHandler<List<CommunitySearchHotBean>>> {
                    // On a network failure the hot-search views keep the visibility they already
                    // have.
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<CommunitySearchHotBean>>,
                    ) {
                        // The views change only when handleServerError returns true; otherwise the
                        // title and list stay as they were.
                        if (resultData.handleServerError()) {
                            val data = resultData.data
                            if (!data.isNullOrEmpty()) {
                                tvHotTitle?.visibility = View.VISIBLE
                                rvHot?.visibility = View.VISIBLE
                                hotAdapter?.setList(data)
                            } else {
                                tvHotTitle?.visibility = View.GONE
                                rvHot?.visibility = View.GONE
                            }
                        }
                    }
                }
            )
        )
    }

    private fun loadHotTopics() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getTopicList(1, "y", pageSize = 200),
                object : ResultListener<ResponseHandler<TopicBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<TopicBean>,
                    ) {
                        if (resultData.handleServerError()) {
                            // A null data object and an empty dataList both hide the whole
                            // hot-topic block.
                            val dataList = resultData.data?.dataList
                            if (!dataList.isNullOrEmpty()) {
                                hotTopicAdapter?.setList(dataList)
                                clHotTopic?.visibility = View.VISIBLE
                            } else {
                                clHotTopic?.visibility = View.GONE
                            }
                        }
                    }
                }
            )
        )
    }

    private fun searchKeyword(keyword: String) {
        // The stored value is trimmed and stamped with the current time, with type 2, so it
        // appears in the next loadHistory.
        KeywordHistoryCache.getInstance().saveType2Entity(KeyWordHistoryEntity().apply {
            time = System.currentTimeMillis()
            value = keyword.trim()
            type = 2
        })
        val router = ARouter.getInstance().build("/home/main/community/search/result")
        // The result page gets the keyword as passed, not trimmed, while the history entry and the
        // "se" log event use the trimmed text.
        router.withString("extra_key_log_search_keyword", keyword)
        router.withString("extra_key_log_search_flag", "y")
        router.navigation()
        AnalysisLogFileUtils.logEvent(
            "se",
            getPageReferrer(),
            getSource(),
            keyword = keyword.trim()
        )
        // The history is read again so the chips show the keyword just saved while this screen
        // stays open behind the result page.
        loadHistory()
    }

}
