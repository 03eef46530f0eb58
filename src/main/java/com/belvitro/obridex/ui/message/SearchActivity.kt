/*
 * Runs a product search screen: a keyword box that fetches suggestions as the user types, plus a
 * header of saved history and discovery keywords above a hot-search ranking list. initViews reads
 * the launch extras and wires the recyclers, and createHeaderView builds the header. initListeners
 * attaches click handlers to the adapters that initViews created, so it must run after it.
 * initData fills the hint and loads all three lists. Every search path ends in searchProduct,
 * which records the keyword in extraMap and in the history cache, opens the product list route and
 * finishes this screen.
 */
package com.belvitro.obridex.ui.message

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.SearchFlexRvAdapter
import com.belvitro.obridex.adapters.SearchLazyAdapter
import com.belvitro.obridex.adapters.SearchRankAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.HotSearchBean
import com.belvitro.obridex.bean.SearchListBean
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.format.ErrorLogger
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.AdapterItemEntity
import com.belvitro.obridex.model.TypedFooter
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.KeywordLayoutUtils
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.random.Random
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils
import androidx.core.content.ContextCompat

class SearchActivity : BaseActivity() {

    /**
     * Launch type from the "type" extra; 1 switches setStatusBar to a fixed colour scheme.
     */
    private var pageType = 0
    /**
     * Extras map passed through to the product list; searchProduct creates it when absent and
     * overwrites its "itemTitle" entry.
     */
    private var extraMap: HashMap<String, String>? = null
    private var pageName: String? = null
    /**
     * Set only when initData puts a chosen keyword into the hint, which lets the search key fall
     * back to searching the hint text.
     */
    private var hasRandomHint = false

    private var rankAdapter: SearchRankAdapter? = null
    private var historyAdapter: SearchFlexRvAdapter? = null
    private var discoveryAdapter: SearchFlexRvAdapter? = null
    /**
     * Suggestion list shown while the box has text; its items carry a numeric itemType that the
     * click listener branches on.
     */
    private var associateAdapter: SearchLazyAdapter? = null

    private var titleBar: LinearLayout? = null
    private var statusBar: View? = null
    private var searchBg: View? = null
    private var searchEdit: EditText? = null
    private var deleteIcon: ImageView? = null
    private var cancelText: TextView? = null
    private var titleLine: View? = null
    private var associateGroup: Group? = null
    private var associateRecycler: RecyclerView? = null
    private var searchGroup: Group? = null
    private var searchRecycler: RecyclerView? = null

    // header 中定义的view
    private var examTextView: TextView? = null
    private var historyGroup: Group? = null
    private var historyRecycler: RecyclerView? = null
    private var discoveryGroup: Group? = null
    private var discoveryRecycler: RecyclerView? = null

    private var moreStoreTextView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_main_search_layout
    }

    override fun getPageId(): String {
        return "search"
    }

    /**
     * Extras are read before any view is bound so pageType and extraMap are ready for setStatusBar
     * and initData.
     */
    override fun initViews() {
        val bundle = intent?.extras
        if (bundle != null) {
            pageType = bundle.getInt("type", 0)
            pageName = bundle.getString("page_name", null)
            @Suppress("UNCHECKED_CAST")
            extraMap = bundle.getSerializable("map") as? HashMap<String, String>
        }
        titleBar = findViewById(R.id.ll_title_bar)
        statusBar = findViewById(R.id.v_status_bar)
        searchBg = findViewById(R.id.v_search_bg)
        searchEdit = findViewById(R.id.et_search)
        deleteIcon = findViewById(R.id.iv_delete)
        cancelText = findViewById(R.id.tv_cancel)
        titleLine = findViewById(R.id.v_title_line)
        associateGroup = findViewById(R.id.group_associate)
        associateRecycler = findViewById(R.id.rv_associate)
        associateRecycler?.layoutManager = LinearLayoutManager(this)
        associateAdapter = SearchLazyAdapter(this, null)
        associateRecycler?.adapter = associateAdapter

        searchGroup = findViewById(R.id.group_search)

        // The header must exist before rankAdapter is created so it can be attached as that
        // adapter's header; building it also creates historyAdapter and discoveryAdapter.
        val headerView = createHeaderView()

        searchRecycler = findViewById(R.id.rv_search)
        searchRecycler?.layoutManager = LinearLayoutManager(this)
        rankAdapter = SearchRankAdapter(this, null)
        headerView?.let { rankAdapter?.setHeaderView(it) }
        searchRecycler?.adapter = rankAdapter
    }

    private fun createHeaderView(): View? {
        val headerView =
            LayoutInflater.from(this).inflate(R.layout.module_header_search_layout, null)

        // 历史记录区域
        val tvHistoryTitle = headerView?.findViewById<TextView>(R.id.tv_history_title)
        val ivHistoryDelete = headerView?.findViewById<ImageView>(R.id.iv_history_delete)
        examTextView = headerView?.findViewById(R.id.tv_exam)
        historyGroup = headerView?.findViewById(R.id.group_history)
        historyRecycler = headerView?.findViewById(R.id.rv_history)
        // 设置不能左右滑动
        val linearLayoutManager = object : FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        historyRecycler?.layoutManager = linearLayoutManager
        historyRecycler?.setHasFixedSize(true)
        historyAdapter = SearchFlexRvAdapter(null)
        historyRecycler?.adapter = historyAdapter
        tvHistoryTitle?.text = getLanguageString(R.string.search_history_title, "commodity_search_searchHistory")
        // The history clear icon goes through this activity's click handling, which lands in
        // widgetClick under R.id.iv_history_delete.
        ivHistoryDelete?.setOnClickListener(this)

        // 发现区域
        val tvDiscoveryTitle = headerView?.findViewById<TextView>(R.id.tv_discovery_title)
        discoveryGroup = headerView?.findViewById(R.id.group_discovery)
        discoveryRecycler = headerView?.findViewById(R.id.rv_discovery)
        // 设置不能左右滑动
        val discoveryFlexboxLayoutManager =
            object : FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        discoveryRecycler?.layoutManager = discoveryFlexboxLayoutManager
        discoveryRecycler?.setHasFixedSize(true)
        discoveryAdapter = SearchFlexRvAdapter(null)
        discoveryRecycler?.adapter = discoveryAdapter
        tvDiscoveryTitle?.text = getLanguageString(R.string.search_discovery, "search_search_discovery_title")

        return headerView
    }

    /**
     * Every adapter here is reached through a safe call, so if this ran before initViews the
     * listeners would be skipped with no error.
     */
    override fun initListeners() {
        // 点击事件
        deleteIcon?.setOnClickListener(this)
        cancelText?.setOnClickListener(this)
        findViewById<View>(R.id.tv_title)?.setOnClickListener(this)

        // The listener returns true for every action, so the editor's default handling never runs,
        // even for actions other than search.
        searchEdit?.setOnEditorActionListener { _, actionId, _ ->
            // 点击搜索
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchEdit?.let { KeyboardUtils.hideSoftInput(it) }
                // Typed text wins; the hint is used only when initData set a chosen keyword into
                // it, never the localized placeholder set in initParams.
                if (!TextUtils.isEmpty(searchEdit?.text?.toString()?.trim())) {
                    keyword = searchEdit?.text?.toString()?.trim()
                } else if (hasRandomHint) {
                    keyword = searchEdit?.hint?.toString()?.trim()
                }
                if (!TextUtils.isEmpty(keyword)) {
                    searchProduct(keyword!!, false)
                }
            }
            true
        }

        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each non-empty change swaps the ranking area for the suggestion area and sends a new
            // suggestion request; clearing the box restores the ranking area and empties the
            // suggestions.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(s)) {
                    deleteIcon?.visibility = View.VISIBLE
                    associateGroup?.visibility = View.VISIBLE
                    searchGroup?.visibility = View.GONE
                    getAssociate(s.toString().trim())
                    updateMoreStoreText(s.toString().trim())
                } else {
                    deleteIcon?.visibility = View.GONE
                    associateGroup?.visibility = View.GONE
                    searchGroup?.visibility = View.VISIBLE
                    associateAdapter?.setNewInstance(null)
                }
            }
        })

        // Only itemType 1 and 4 respond: 1 searches the suggested title and 4 opens the shop link
        // through PageUtils. Any other type does nothing.
        associateAdapter?.setOnItemClickListener { _, _, position ->
            val item = associateAdapter?.data?.getOrNull(position)
            if (item != null) {
                val itemData = item.data as? SearchListBean
                if (item.itemType == 1) {
                    val title = itemData?.searchTitle
                    EventPoster.postWhat(1043)
                    if (!TextUtils.isEmpty(title)) {
                        searchProduct(title!!, false)
                    }
                } else if (item.itemType == 4) {
                    if (itemData != null) {
                        PageUtils.openActivityUrl(this, itemData.shopJumpLink)
                    }
                }
            }
        }

        historyAdapter?.setOnItemClickListener { _, _, position ->
            val item = historyAdapter?.data?.getOrNull(position)
            if (item != null) {
                when (item.getType()) {
                    // A type 1023 item rebuilds the list from every saved type0 entry as type 1024
                    // items, with no 1023 item at the end, which also bypasses the cut made in
                    // reloadHistory.
                    1023 -> {
                        historyAdapter?.setNewInstance(null)
                        val list = KeywordHistoryCache.getInstance().type0History
                        for (entity in list) {
                            historyAdapter?.addData(TypedFooter(1024, entity.value))
                        }
                    }

                    1024 -> {
                        val value = item.any as? String
                        if (!TextUtils.isEmpty(value)) {
                            searchProduct(value!!, false)
                        }
                    }
                }
            }
        }

        discoveryAdapter?.setOnItemClickListener { _, _, position ->
            val item = discoveryAdapter?.data?.getOrNull(position)
            if (item != null) {
                when (item.getType()) {
                    1023 -> {
                        discoveryAdapter?.setNewInstance(null)
                        // The toList copy means the loop walks a snapshot of the discovery cache,
                        // not the live collection.
                        val list = KeywordHistoryCache.getInstance().type3History.toList()
                        for (entity in list) {
                            discoveryAdapter?.addData(TypedFooter(1024, entity.value))
                        }
                    }

                    1024 -> {
                        val value = item.any as? String
                        if (!TextUtils.isEmpty(value)) {
                            searchProduct(value!!, false)
                        }
                    }
                }
            }
        }

        // The header does not count in this lookup, so the position is used directly on data and
        // an out-of-range index gives null and no search.
        rankAdapter?.setOnItemClickListener { _, _, position ->
            val hotSearchBean = rankAdapter?.data?.getOrNull(position)
            val name = hotSearchBean?.codHotWordTitle
            if (!TextUtils.isEmpty(name)) {
                searchProduct(name!!, false)
            }
        }
    }

    override fun initParams() {
        searchEdit?.hint = getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
        cancelText?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
    }

    /**
     * For pageType 1 the requested colour and alpha are ignored and a fixed status bar, title bar,
     * search background and text colours are applied, with the divider hidden.
     */
    override fun setStatusBar(@ColorRes _color: Int, alpha: Int) {
        if (pageType == 1) {
            StatusBarUtils.setColor(
                this,
                ContextCompat.getColor(this, R.color._FFF34602),
                0
            )
            titleBar?.setBackgroundColor(ContextCompat.getColor(this, R.color._FFF34602))
            searchBg?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_15dp)
            cancelText?.setTextColor(ContextCompat.getColor(this, R.color._FFFFFFFF))
            searchEdit?.setHintTextColor(ContextCompat.getColor(this, R.color._FFCCCCCC))
            titleLine?.visibility = View.GONE
        } else {
            StatusBarUtils.setColor(this, _color, alpha)
        }
    }

    /**
     * Last keyword chosen by the search key; it is only read by that handler.
     */
    private var keyword : String? = null

    /**
     * The hint or prefill follows a fixed priority: an "itemTitle" extra is put in the box with
     * the cursor at its end; otherwise an "itemHint" extra becomes the hint; otherwise one
     * discovery keyword is picked at random.
     */
    override fun initData() {
        searchGroup?.visibility = View.VISIBLE
        associateGroup?.visibility = View.GONE

        if (extraMap != null) {
            if (!TextUtils.isEmpty(extraMap!!["itemTitle"])) {
                val title = extraMap!!["itemTitle"].toString().trim()
                // Setting text here fires afterTextChanged, so a prefilled title shows the
                // suggestion area and requests suggestions at once.
                searchEdit?.setText(title)
                searchEdit?.setSelection(title.length)
            } else if (!TextUtils.isEmpty(extraMap!!["itemHint"])) {
                val hint = extraMap!!["itemHint"].toString().trim()
                searchEdit?.hint = hint
                hasRandomHint = true
            } else {
                val list = KeywordHistoryCache.getInstance().type3History
                if (!list.isEmpty()) {
                    // nextInt's upper bound is exclusive: with 5 cached entries it returns 0 to 4,
                    // so the index always stays inside the list.
                    searchEdit?.hint = list[Random.nextInt(0, list.size)].value
                    hasRandomHint = true
                }
            }
        } else {
            val list = KeywordHistoryCache.getInstance().type3History
            if (!list.isEmpty()) {
                searchEdit?.hint = list[Random.nextInt(0, list.size)].value
                hasRandomHint = true
            }
        }

        // The keyboard opens 200 ms after this call through a Handler on the current thread's
        // looper, not synchronously here.
        Handler().postDelayed({
            searchEdit?.let { KeyboardUtils.showSoftInput(it) }
        }, 200)

        reloadHistory()
        reloadDiscovery()

        getRanks()
    }

    /**
     * Each suggestion becomes an adapter item whose type is parsed from typData, which is how the
     * click listener tells a search title from a shop entry.
     */
    private fun showAssociate(data: List<SearchListBean>) {
        val itemList = ArrayList<AdapterItemEntity>()
        for (bean in data) {
            val itemEntity = AdapterItemEntity()
            itemEntity.setItemType(DecimalUtils.parseInt(bean.typData))
            itemEntity.data = bean
            DecimalUtils.parseInt(bean.typData)
            itemList.add(itemEntity)
        }

        associateAdapter?.setNewInstance(itemList)
    }

    /**
     * The group visibility follows the full cache, while the chips shown follow whatever
     * KeywordLayoutUtils returns for the sample TextView.
     */
    private fun reloadHistory() {
        val list = KeywordHistoryCache.getInstance().type0History
        if (!list.isEmpty()) {
            historyGroup?.visibility = View.VISIBLE
        } else {
            historyGroup?.visibility = View.GONE
        }
        historyAdapter?.setNewInstance(null)
        val maxKeywordList = KeywordLayoutUtils.layoutKeywords(list, examTextView)?.toMutableList()
        val firstKeyword = maxKeywordList?.firstOrNull()
        // A first entry with a null id acts as a marker: it is dropped, the remaining keywords are
        // added, and a type 1023 item is placed last. Without the marker every returned keyword is
        // added and no 1023 item appears.
        if (firstKeyword?.id == null) {  // 添加删除图标
            // 移除显示不下字段
            maxKeywordList?.remove(firstKeyword)
            maxKeywordList?.forEach {
                historyAdapter?.addData(TypedFooter(1024, it.value))
            }
            historyAdapter?.addData(TypedFooter(1023))
        } else {
            maxKeywordList?.forEach {
                historyAdapter?.addData(TypedFooter(1024, it.value))
            }
        }
    }

    private fun reloadDiscovery() {
        val list = KeywordHistoryCache.getInstance().type3History
        if (!list.isEmpty()) {
            discoveryGroup?.visibility = View.VISIBLE
        } else {
            discoveryGroup?.visibility = View.GONE
        }
        discoveryAdapter?.setNewInstance(null)
        val maxKeywordList = KeywordLayoutUtils.layoutKeywords(list.toList(), examTextView)?.toMutableList()
        val firstKeyword = maxKeywordList?.firstOrNull()
        if (firstKeyword?.id == null) {  // 添加删除图标
            // 移除显示不下字段
            maxKeywordList?.remove(firstKeyword)
            maxKeywordList?.forEach {
                discoveryAdapter?.addData(TypedFooter(1024, it.value))
            }
            discoveryAdapter?.addData(TypedFooter(1023))
        } else {
            maxKeywordList?.forEach {
                discoveryAdapter?.addData(TypedFooter(1024, it.value))
            }
        }
    }

    /**
     * Event 1042 posted anywhere on the event bus closes this screen.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1042 -> {
                finish()
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_delete -> {
                // Clearing the text goes through afterTextChanged, which hides the suggestions and
                // shows the ranking area again.
                searchEdit?.setText("")
            }

            R.id.iv_history_delete -> {
                val deleteDialog = PointsDialog(this, getLanguageString(R.string.delete_search_history_tips, "commodity_search_deleteHistoryConfirm"),
                    getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                    getLanguageString(R.string.cart_delete, "common\$common\$delete")
                )
                deleteDialog.show()
                // The listener is set after show(); both its actions dismiss the dialog, and only
                // the click one clears history.
                deleteDialog.setOperateListener(DeleteHistoryListener(deleteDialog, this))
            }

            R.id.tv_cancel -> {
                finish()
            }

            R.id.tv_title -> {
                val title = searchEdit?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(title)) {
                    searchProduct(searchEdit?.text.toString(), true)
                }
            }
        }
    }

    /**
     * Event 1043 is posted before navigation on every search. isSearchButton selects route type 2
     * instead of 0 and skips saving the keyword to history.
     */
    private fun searchProduct(title: String, isSearchButton: Boolean) {
        EventPoster.postWhat(1043)
        if (extraMap == null) {
            extraMap = HashMap()
        }
        // This writes into the map received from the caller, so whoever passed it sees the new
        // "itemTitle" too.
        extraMap!!["itemTitle"] = title
        val router =
            ARouter.getInstance().build("/home/products/products_list")
        router.withSerializable("map", extraMap!!)
        router.withString("extra_key_log_search_keyword", title)
        router.withString("extra_key_log_search_flag", "y")
        router.withInt("type", if (isSearchButton) 2 else 0)
        router.withString("page_name", pageName)
        router.navigation()

        if (!isSearchButton) {
            val entity = KeyWordHistoryEntity()
            entity.time = System.currentTimeMillis()
            entity.value = title.trim()
            // The saved value is trimmed even though the route above received the untrimmed title.
            KeywordHistoryCache.getInstance().saveType0Entity(entity)
        }

        AnalysisLogFileUtils.logBusinessEventDefault("se", getPageId(), getAction(), msgId = getMsgId(), keyword = title.trim())

        // Finishing here means each search opens the product list once and leaves this screen off
        // the back stack.
        finish()
    }

    /**
     * The localized text is split on "{T}" and the coloured keyword is inserted before the second
     * piece. For "Find {T} in stores" the pieces are "Find " and " in stores", giving "Find " +
     * keyword + " in stores". With no "{T}" the keyword is not shown, and with several only the
     * first one is filled.
     */
    private fun updateMoreStoreText(keyword:String) {
        val content = getLanguageString(R.string.search_more_store, "search_more_store_title")
        val titleArray = content.split("{T}")
        // The text is cleared first because append is used, and without it each keystroke would
        // add to the old text.
        moreStoreTextView?.text = ""
        for (i in titleArray.indices) {
            val text = titleArray[i]
            if (i == 1) {
                moreStoreTextView?.append(
                    SpannableUtils.colorText(
                        this,
                        keyword,
                        R.color._FF333333
                    )
                )
            }
            moreStoreTextView?.append(text)
        }
    }

    /**
     * The ranking is shown only when the server returns at least 3 entries; shorter lists, errors
     * and failures leave the adapter unchanged. Each bean gets its 0-based position, so a list of
     * 4 gets indices 0 to 3.
     */
    private fun getRanks() {
        addHttpHandler(
            HttpManager.getInstance().post(ShopApiRequests.queryHotSearch(),
                object : ResultListener<ResponseHandler<List<HotSearchBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<HotSearchBean>>
                    ) {
                        if (resultData.handleError(null)) {
                            val list = resultData.data
                            if (list != null && list.size >= 3) {
                                for ((index, bean) in list.withIndex()) {
                                    bean.index = index
                                }
                                rankAdapter?.setNewInstance(list.toMutableList())
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                    }
                })
        )
    }

    private fun getAssociate(keyword: String?) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }

        addHttpHandler(
            HttpManager.getInstance().post(ShopApiRequests.getSearchTitleAutofill(keyword),
                object : ResultListener<ResponseHandler<List<SearchListBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<SearchListBean>>
                    ) {
                        // Responses arrive in any order, so a reply whose keyword no longer
                        // matches the box is dropped; otherwise a slow reply for "ab" could
                        // overwrite suggestions already shown for "abc".
                        if (keyword != searchEdit?.text?.toString()?.trim()) return
                        if (resultData.handleError(null)) {
                            val data = resultData.data
                            if (data != null) {
                                // The adapter receives the keyword before the new items are set,
                                // so it is already in place when the new suggestion rows are
                                // rendered.
                                associateAdapter?.setKeyWord(keyword!!)
                                showAssociate(data)
                            }
                        } else {
                            associateAdapter?.setNewInstance(null)
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        // The same staleness check applies on failure, so an old request cannot
                        // clear suggestions that belong to newer text.
                        if (keyword != searchEdit?.text?.toString()?.trim()) return
                        associateAdapter?.setNewInstance(null)
                        ErrorLogger.log(s.toString())
                    }
                })
        )
    }

    /**
     * Nested rather than inner, so it reaches reloadHistory through the activity reference it is
     * given.
     */
    class DeleteHistoryListener(
        private val dialog: PointsDialog,
        private val activity: SearchActivity
    ) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            // History is cleared before the reload, so the reload reads an empty type0 list and
            // hides the history group.
            KeywordHistoryCache.getInstance().clearType0()
            activity.reloadHistory()
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    override fun releaseResources() {
    }
}
