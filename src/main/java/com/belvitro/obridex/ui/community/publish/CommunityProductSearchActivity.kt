/*
 * Runs a screen where the user searches products by title, picks up to MAX_PRODUCT_COUNT of them,
 * and hands the picks back. Typing or submitting a keyword resets paging to page 1 and calls
 * searchProducts; load-more asks for the next page. Results are turned into rows by
 * toProductBeans, which marks rows already picked in selectedList or named in tagIds. toggleSelect
 * and initData both go through updateSelection, which edits selectedList and redraws the
 * horizontal strip of picked items and the counter. Back returns the list as an activity result,
 * and confirm posts it as event 1114 and closes.
 */
package com.belvitro.obridex.ui.community.publish

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityProductAdapter
import com.belvitro.obridex.adapters.CommunityProductImageAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommunityProductSearchActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var rv: RecyclerView? = null
    private var adapter: CommunityProductAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var selectTextView: TextView? = null
    private var productRv: RecyclerView? = null
    private var confirmTextView: TextView? = null

    /**
     * Holds every picked item, both tag and non-tag; both exit paths read it, and only its non-tag
     * items appear in the strip and the counter.
     */
    private var selectedList: MutableList<CommunityProductBean>? = null
    private var imageAdapter: CommunityProductImageAdapter? = null
    /**
     * Page to request next: load-more raises it first, a failed request lowers it again, and a
     * successful reply sets it to the page the server reports.
     */
    private var pageNum = 1

    // Item ids wrapped in commas, so that ",id," lookups match whole ids only
    private var selectedIds = ","
    /**
     * Uses the same comma-wrapped form, but only initData fills it, from tag items in the incoming
     * list.
     */
    private var tagIds = ","
    private var keyword: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_product_search_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        rv = findViewById(R.id.rv)
        refreshLayout = findViewById(R.id.refresh_layout)

        val clBottom: ConstraintLayout? = findViewById(R.id.cl_bottom)
        selectTextView = findViewById(R.id.tv_select)
        productRv = findViewById(R.id.rv_product)
        confirmTextView = findViewById(R.id.tv_confirm)

        adapter = CommunityProductAdapter(this, 1, null)
        // The vertical list shows search results; the horizontal productRv below shows the non-tag
        // picks.
        rv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv?.addItemDecoration(
            SpacingItemDecoration(
                3,
                DensityUtils.dpToPx(this, 7F)
            )
        )
        rv?.adapter = adapter

        productRv?.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        productRv?.addItemDecoration(
            SpacingItemDecoration(
                8,
                DensityUtils.dpToPx(this, 10F)
            )
        )
        imageAdapter = CommunityProductImageAdapter(this, null)
        productRv?.adapter = imageAdapter
    }

    override fun initListeners() {
        // The right text is labelled as cancel in initParams, yet it goes through onBackPressed,
        // so the current picks are still returned.
        titleBar?.getRightTextView()?.setOnClickListener {
            onBackPressed()
        }

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, actionId: Int, extra: String?) {
                // Clearing the search field also drops the shown results, but the picks are kept.
                if (actionId == CommonTitleBar.ACTION_SEARCH_DELETE) {
                    titleBar?.getCenterSearchEditText()?.setText("")
                    adapter?.setNewData(null)
                } else if (actionId == CommonTitleBar.ACTION_SEARCH_SUBMIT) {
                    // A submit starts over at page 1 and closes the keyboard. setNoMoreData(false)
                    // turns load-more back on in case an earlier search reached its last page. A
                    // blank keyword sends no request.
                    keyword = extra?.trim()
                    pageNum = 1
                    titleBar?.showSoftInputKeyboard(false)
                    if (!TextUtils.isEmpty(keyword)) {
                        refreshLayout?.setNoMoreData(false)
                        searchProducts(keyword)
                    }
                }
            }
        })
        // Each text change starts a new page-1 search. Empty text clears the list with the empty
        // view turned off, so no "no result" layout shows over a blank field.
        titleBar?.setOnChangeListener { actionId, text ->
            if (actionId == CommonTitleBar.ACTION_SEARCH_CHANGE) {
                if (TextUtils.isEmpty(text)) {
                    adapter?.isUseEmpty = false
                    adapter?.setNewInstance(null)
                } else {
                    keyword = text?.trim()
                    pageNum = 1
                    refreshLayout?.setNoMoreData(false)
                    searchProducts(keyword)
                }
            }
        }

        adapter?.setOnItemClickListener { _, _, position ->
            if (position in 0 until (adapter?.data?.size ?: 0)) {
                toggleSelect(position)
            }
        }

        refreshLayout?.setOnLoadMoreListener {
            pageNum += 1
            searchProducts(keyword)
        }

        // With a null list the event is posted without an object; either way the screen closes
        // without setting a result.
        confirmTextView?.setOnClickListener {
            selectedList?.let { list ->
                EventPoster.postWhatWithObj(1114, list)
            } ?: EventPoster.postWhat(1114)
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.getCenterSearchEditText()?.setHint(
            getLanguageString(
                R.string.community_product_search,
                "community_product_SearchHint"
            )
        )
        titleBar?.getRightTextView()?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")

        // The counter starts at 0; updateSelection rewrites it with the real count once initData
        // runs.
        selectTextView?.text = getLanguageString(
            R.string.community_product_selected,
            "community_product_selected"
        ) + " 0/$MAX_PRODUCT_COUNT"

        confirmTextView?.text = getLanguageString(R.string.confirm, "common\$common\$sure")
    }

    override fun initData() {
        // Reads any earlier picks passed in under "product_list"; with none, starts from an empty
        // list.
        val existing = intent?.extras?.getParcelableArrayList<CommunityProductBean>("product_list")
        selectedList = if (existing != null) {
            intent?.extras?.getParcelableArrayList("product_list")
        } else {
            ArrayList()
        }
        selectedIds = ","
        // Sorts incoming ids into the tag and non-tag strings, then adds each item through
        // updateSelection, which skips duplicate itemIds and refreshes the strip.
        selectedList?.forEach { item ->
            if (item.isTag) {
                tagIds += item.itemId + ","
            } else {
                selectedIds += item.itemId + ","
            }
            updateSelection(item, true)
        }

        val edit = titleBar?.getCenterSearchEditText()
        // Needs the title bar to have a search field; the !! throws if it has none.
        KeyboardUtils.showKeyboard(edit!!)
    }

    /**
     * Removing a pick is always allowed. Adding one is refused once the strip holds
     * MAX_PRODUCT_COUNT items, and tag items don't count. For example, with 10 non-tag picks, a
     * tap on an unpicked row shows the limit toast with {T} replaced by 10.
     */
    private fun toggleSelect(position: Int) {
        val item = adapter?.getItem(position)
        if (item != null) {
            if (item.isSelect) {
                item.isSelect = false
                // Redraws the whole result list so the row's check state follows isSelect.
                adapter?.notifyDataSetChanged()
                updateSelection(item, false)
            } else if (getSelectedCount() >= MAX_PRODUCT_COUNT) {
                showToast(
                    getLanguageString(
                        R.string.community_product_limit_style,
                        "community_product_limitStyle"
                    ).replace("{T}", MAX_PRODUCT_COUNT.toString())
                )
            } else {
                item.isSelect = true
                adapter?.notifyDataSetChanged()
                updateSelection(item, true)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateSelection(item: CommunityProductBean?, add: Boolean) {
        item?.let {
            if (add) {
                if (selectedList == null) {
                    selectedList = ArrayList()
                }
                val exists = selectedList?.any { it.itemId == item.itemId } == true
                if (!exists) {
                    selectedList?.add(item)
                }
            } else {
                val index = selectedList?.indexOfFirst { item.itemId == it.itemId } ?: -1
                if (index != -1) {
                    selectedList?.removeAt(index)
                }
            }
        }

        // The strip and the counter leave out tag items, so getSelectedCount and the limit only
        // count non-tag picks.
        val list = ArrayList<CommunityProductBean>()
        selectedList.orEmpty().forEach {
            if (!it.isTag) {
                list.add(it)
            }
        }
        imageAdapter?.setNewInstance(list)

        val total = list.size
        selectTextView?.text = getLanguageString(
            R.string.community_product_selected,
            "community_product_selected"
        ) + " $total/$MAX_PRODUCT_COUNT"
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
    }

    override fun onBackPressed() {
        // Returns a fresh ArrayList copy of the picks under "product_list" with RESULT_OK; if
        // selectedList is null, the extra is null.
        val data = Intent().apply {
            putParcelableArrayListExtra(
                "product_list",
                selectedList?.let { ArrayList(it) }
            )
        }
        setResult(RESULT_OK, data)
        finish()
    }

    @Synchronized
    private fun searchProducts(text: String?) {
        // Sends no request for null or empty text, so load-more with no keyword does nothing.
        if (TextUtils.isEmpty(text)) {
            return
        }
        val map = HashMap<String, String>()
        // The keyword goes in the "itemTitle" field and pageNum picks the page.
        map["itemTitle"] = text.orEmpty()
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.searchItems(map, pageNum, ""),
                object : ResultListener<ResponseHandler<NewProductListBean>> {
                    override fun onFailure(e: HttpException, failMsg: String?) {
                        // Undoes the load-more increment so the same page is asked for again. For
                        // example, page 3 fails, pageNum goes back to 2, and the next load-more
                        // asks for 3 again. Page 1 is never lowered.
                        if (pageNum > 1) {
                            pageNum -= 1
                        }
                        refreshLayout?.finishLoadMore(false)
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        info: ResponseInfo,
                        response: ResponseHandler<NewProductListBean>
                    ) {
                        // Rows are only used when handleServerError() returns true; otherwise the
                        // page is rolled back the same way as a network failure.
                        if (response.handleServerError()) {
                            val bean = response.data
                            val curPage = response.page.pageNum
                            // Page 1 replaces what is shown. If it holds no items, the empty view
                            // appears and load-more is marked as finished.
                            if (curPage == 1) {
                                adapter?.setNewData(null)
                                if (bean?.dataList.isNullOrEmpty()) {
                                    showEmptyView()
                                } else {
                                    val newList = toProductBeans(bean!!.dataList)
                                    adapter?.addData(newList)
                                    refreshLayout?.finishLoadMore()
                                }
                            } else {
                                // Later pages append. An empty later page makes toProductBeans
                                // mark no more data.
                                adapter?.addData(toProductBeans(bean?.dataList))
                                refreshLayout?.finishLoadMore()
                            }
                            // Keeps pageNum in step with the page the server actually returned.
                            pageNum = response.page.pageNum
                        } else {
                            if (pageNum > 1) pageNum -= 1
                            refreshLayout?.finishLoadMore(false)
                        }
                        // Runs on every reply path so a progress dialog never stays open.
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**
     * Builds display rows from one page of search results. Selection flags come from the non-tag
     * items of the current selectedList. Tag flags come from the comma-wrapped tagIds string, so
     * only tag ids present when the screen opened are marked. For example, with tagIds ",12,34,",
     * the lookup ",3," does not match but ",34," does.
     */
    private fun toProductBeans(source: List<GoodsDataListBean>?): List<CommunityProductBean> {
        val list = ArrayList<CommunityProductBean>()
        if (source.isNullOrEmpty()) {
            // An empty or null page means the search has no more results, so load-more is switched
            // to its no-more-data state and no rows are built.
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            source.forEach { item ->
                list.add(
                    CommunityProductBean(
                        item.itemId,
                        item.mobileImgUrl,
                        item.title,
                        item.spuId,
                        selectedList?.any { !it.isTag && it.itemId == item.itemId } == true,
                        tagIds.contains("," + item.itemId + ",")
                    )
                )
            }
        }
        return list
    }

    private fun showEmptyView() {
        // Ends load-more first, then fills the adapter's empty layout with a localized "no result"
        // text and a search icon.
        refreshLayout?.finishLoadMoreWithNoMoreData()
        adapter?.setEmptyView(R.layout.module_empty_community_product_layout)
        val emptyLayout = adapter?.emptyLayout
        val emptyText = emptyLayout?.findViewById<TextView>(R.id.tv_title)
        val emptyIcon = emptyLayout?.findViewById<ImageView>(R.id.iv_img)
        emptyText?.text = getLanguageString(R.string.empty_search_nothing, "commodity\$search\$no_result_label")
        emptyIcon?.setImageResource(R.drawable.ic_search_empty)
    }

    private fun getSelectedCount(): Int {
        // Counts the strip's rows, which are the non-tag picks.
        return imageAdapter?.data?.size ?: 0
    }

    companion object {
        /**
         * Most non-tag products that can be picked at once. It is used by the limit check, the
         * toast and the counter text.
         */
        private const val MAX_PRODUCT_COUNT = 10
    }
}
