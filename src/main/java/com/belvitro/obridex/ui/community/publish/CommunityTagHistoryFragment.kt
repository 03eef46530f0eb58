/*
 * Lets the user pick a tag for a community post. One vertical list shows a header with three
 * search-type entries and a wrapped history of saved tag searches, followed by a paged list of
 * products fetched from the server. The header is attached to the list adapter as its header view,
 * so it scrolls with the products. loadData rebuilds the history from KeywordHistoryCache and
 * requests page 1, and load-more requests the page after pageIndex. Tapping a history tag or a
 * product returns a CommunityTagsBean to the calling activity under the "bean" extra and finishes
 * it, while the header entries hand a type number to CommunityTagAddActivity.
 */
package com.belvitro.obridex.ui.community.publish

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.adapters.CommunityTagFlexRvAdapter
import com.belvitro.obridex.adapters.CommunityTagRvAdapter
import com.belvitro.obridex.bean.CommunityProductListBean
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.model.CommunityTagItem
import com.belvitro.obridex.model.TypedIndexItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.KeywordLayoutUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 帖子编辑 tag 搜索-的 历史、列表
 * */
class CommunityTagHistoryFragment : BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null

    private var historyTitleView: TextView? = null
    private var historyDeleteView: ImageView? = null
    private var historyRecyclerView: RecyclerView? = null
    private var examView: TextView? = null
    private var examDividerView: View? = null

    private var listRecyclerView: RecyclerView? = null
    private var discoveryTitleView: TextView? = null
    private var historyAdapter: CommunityTagFlexRvAdapter? = null
    private var listAdapter: CommunityTagRvAdapter? = null

    /**
     * Last page loaded successfully. It starts at 1 and is assigned only in onSuccess after
     * handleServerError passes, so a failed load-more leaves it unchanged and the next attempt
     * asks for the same page again.
     */
    private var pageIndex = 1

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        listRecyclerView = view?.findViewById(R.id.rv_list)
        context?.let {
            listRecyclerView?.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            listRecyclerView?.addItemDecoration(SpacingItemDecoration(3, DensityUtils.dpToPx(it, 10f)))
            listAdapter = CommunityTagRvAdapter(this, null).apply {
                listRecyclerView?.adapter = this
            }
            // Must run after listAdapter is created, because the header is attached through
            // listAdapter.addHeaderView.
            addHeaderToRv()
        }
    }

    override fun initData(v: View) {
    }

    override fun initListeners(v: View) {
        refreshLayout?.setOnLoadMoreListener{
            onLoadMore(it)
        }
        listAdapter?.setOnItemClickListener { adapter, view, position ->
            onListItemClick(adapter, view, position)
        }
    }

    override fun onViewClicked(v: View) {
        // The three header entries pass type 1, 2 or 3 to the parent activity; the delete icon
        // asks for confirmation before clearing the history.
        when(v.id) {
            R.id.v_product -> {
                notifyParentActivity(1)
            }
            R.id.v_brand -> {
                notifyParentActivity(2)
            }
            R.id.v_text -> {
                notifyParentActivity(3)
            }
            R.id.iv_history_delete -> {
                activity?.let {act->
                    val d = PointsDialog(
                        act,
                        getLanguageString(R.string.delete_search_history_tips, "commodity_search_deleteHistoryConfirm"),
                        getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                        getLanguageString(R.string.cart_delete, "common\$common\$delete")
                    )
                    d.show()
                    // onViewClick clears the type-4 history and hides the history title, delete
                    // icon and flex list; onViewLongClick only dismisses the dialog.
                    d.setOperateListener(object : ViewActionListener {
                        override fun onViewClick(v: View) {
                            d.dismiss()
                            // Only the cache is cleared and the views hidden; historyAdapter keeps
                            // its items until refreshHistory runs again.
                            KeywordHistoryCache.getInstance().clearType4()
                            historyTitleView?.visibility = View.GONE
                            historyDeleteView?.visibility = View.GONE
                            historyRecyclerView?.visibility = View.GONE
                        }
                        override fun onViewLongClick(v: View) {
                            d.dismiss()
                        }
                    })
                }
            }
            else -> {

            }
        }
    }

    override fun loadData() {
        // History is rebuilt from the cache before the first product page is requested.
        refreshHistory()
        loadPage()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_tag_history
    }

    private fun addHeaderToRv() {
        val headerView = ViewInflater.inflate(this, R.layout.layout_community_tag_history_header)
        val productView = headerView?.findViewById<View>(R.id.v_product)
        val brandView = headerView?.findViewById<View>(R.id.v_brand)
        val textView = headerView?.findViewById<View>(R.id.v_text)
        val productTv = headerView?.findViewById<TextView>(R.id.tv_product)
        val brandTv = headerView?.findViewById<TextView>(R.id.tv_brand)
        val textTv = headerView?.findViewById<TextView>(R.id.tv_text)
        historyTitleView = headerView?.findViewById(R.id.tv_history_title)
        historyDeleteView = headerView?.findViewById(R.id.iv_history_delete)
        examView = headerView?.findViewById(R.id.tv_exam)
        examDividerView = headerView?.findViewById(R.id.v_exam)
        historyRecyclerView = headerView?.findViewById(R.id.rv_history)
        discoveryTitleView = headerView?.findViewById(R.id.tv_discovery_title)

        productTv?.text = getLanguageString(R.string.detail_tab_item, "commodity\$commodity_detail\$item")
        brandTv?.text = getLanguageString(R.string.brand, "commodity\$commodity_list\$brand_label")
        textTv?.text = getLanguageString(R.string.live_sticker_add_text, "liveBroadcast_sticker_AddText")
        historyTitleView?.text = getLanguageString(R.string.search_history_title, "commodity_search_searchHistory")
        discoveryTitleView?.text= getLanguageString(R.string.community_product_buy, "community_product_buy")

        productView?.setOnClickListener(this)
        brandView?.setOnClickListener(this)
        textView?.setOnClickListener(this)
        historyDeleteView?.setOnClickListener(this)

        context?.let { c->
            val manager = object : FlexboxLayoutManager(c, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            historyRecyclerView?.layoutManager = manager
            historyRecyclerView?.setHasFixedSize(true)

            historyAdapter = CommunityTagFlexRvAdapter(this, null).apply {
                historyRecyclerView?.adapter = this
                setOnItemClickListener { adapter, view, position ->
                    onHistoryItemClick(adapter, view, position)
                }
            }
        }

        // If inflation returned null, no header is added and every header field assigned above
        // stays null, so the null-safe calls elsewhere do nothing.
        if (headerView != null) {
            listAdapter?.addHeaderView(headerView)
        }
    }

    private fun onHistoryItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val itemData = historyAdapter?.getItemOrNull(position)
        if (itemData != null) {
            // Type 1024 is a history tag that is returned as the result; type 1023 is the trailing
            // item added by refreshHistory that expands the trimmed history.
            when(itemData.type) {
                1024 -> {
                    if (itemData.any is CommunityTagsBean) {
                        val bean = itemData.any as CommunityTagsBean
                        // Rebuilds the history entry with the current time and type 4, with
                        // childType taken from the bean's tag type, so choosing it from history
                        // saves it again as the latest search.
                        val entity = KeyWordHistoryEntity().apply {
                            time = System.currentTimeMillis()
                            value = bean.getTitle()
                            type = 4
                            childType = bean.getTagType()
                            itemId = bean.getId()
                            imgUrl = bean.getImage()// 结果搜索保存，历史点击，再次保存一下
                        }
                        KeywordHistoryCache.getInstance().saveChildTypeEntity(entity)
                        val result = Intent().apply {
                            this.putExtra("bean", bean)
                        }
                        activity?.setResult(Activity.RESULT_OK, result)
                        activity?.finish()
                    }
                }
                1023 -> {
                    // Replaces the trimmed list with every cached type-4 entry as a 1024 item and
                    // adds no 1023 item, so the history stays expanded until refreshHistory
                    // rebuilds it.
                    historyAdapter?.setNewInstance(null)
                    // 重新构建标签
                    val entityList = KeywordHistoryCache.getInstance().type4History
                    for (entity in entityList) {
                        val bean = CommunityTagsBean(entity.childType.toInt(), entity.itemId, entity.imgUrl, entity.value)
                        val d = TypedIndexItem(1024, entity.childType.toInt(),
                            bean)
                        historyAdapter?.addData(d)
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun onLoadMore(layout: RefreshLayout) {
        // Asks for the page after the last one that loaded; pageIndex advances only when that
        // request succeeds.
        loadPage(pageIndex + 1)
    }

    private fun onListItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Repeated taps on the same view are dropped, so the result is not set twice.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        // Items that are not CommunityTagItem are ignored. If the payload is not a CommunityTagsBean,
        // the result still carries a null "bean" extra.
        val itemData = listAdapter?.data?.getOrNull(position) ?: return
        val bean = itemData.any as? CommunityTagsBean
        val result = Intent().apply {
            this.putExtra("bean", bean)
        }
        activity?.setResult(Activity.RESULT_OK, result)
        activity?.finish()
    }

    override fun releaseResources() {
    }

    private fun loadPage(page: Int = 1) {
        val request = ShopApiRequests.queryCommunityProducts(3, page, 20)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<List<CommunityProductListBean>>> {
            // Both refresh and load-more indicators are stopped so the layout does not keep
            // spinning, and pageIndex is left unchanged.
            override fun onFailure(e: HttpException, p1: String?) {
                dismissProgressDialog()

                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                showNetFailure(e)
            }

            override fun onSuccess(p0: ResponseInfo, resultData: ResponseHandler<List<CommunityProductListBean>>) {
                // Items are only added when handleServerError returns true. The indicators are
                // finished and load-more is re-evaluated in either case.
                if (resultData.handleServerError()) {
                    pageIndex = page
                    val list = resultData.data
                    // Page 1 replaces the whole list, and the discovery title is shown only when
                    // the page has items; later pages are appended without touching the title.
                    if (page == 1) {
                        listAdapter?.setNewInstance(null)
                        if (list?.isNullOrEmpty()?.not() == true) {
                            discoveryTitleView?.visibility = View.VISIBLE
                            val l = toTagItems(resultData.data)
                            listAdapter?.addData(l)
                        } else {
                            discoveryTitleView?.visibility = View.GONE
                        }
                    } else {
                        val l = toTagItems(list)
                        listAdapter?.addData(l)
                    }
                }
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                val data = listAdapter?.data
                if (data != null) {
                    // Load-more stays enabled while the adapter holds fewer items than
                    // resultData.page.count. For example, with a count of 45 it is still on at 40
                    // items after two pages of 20, and turns off once the third page brings the
                    // total to 45.
                    refreshLayout?.setEnableLoadMore(data.size < resultData.page.count)
                }
                dismissProgressDialog()
            }
        }))
    }

    /**
     * Maps each product to a CommunityTagsBean with tagType 3, using itemId, mobileImgUrl and
     * title, and wraps it as a 1024 item. A null or empty list gives an empty result.
     */
    private fun toTagItems(list: List<CommunityProductListBean>?): List<CommunityTagItem> {
        val temp = mutableListOf<CommunityTagItem>()
        if (list.isNullOrEmpty().not()) {
            list?.forEach {
                val bean = CommunityTagsBean().apply {
                    this.tagType = 3 // 商品
                    this.id = it.itemId
                    this.image = it.mobileImgUrl
                    this.title = it.title
                }
                val d = CommunityTagItem(1024, bean)
                temp.add(d)
            }
        }
        return temp
    }

    private fun refreshHistory() {
        val entityList = KeywordHistoryCache.getInstance().type4History
        // The history title, delete icon and flex list are shown only when the cache has type-4
        // entries.
        if (entityList.isNullOrEmpty()) {
            historyTitleView?.visibility = View.GONE
            historyDeleteView?.visibility = View.GONE
            historyRecyclerView?.visibility = View.GONE
        } else {
            historyTitleView?.visibility = View.VISIBLE
            historyDeleteView?.visibility = View.VISIBLE
            historyRecyclerView?.visibility = View.VISIBLE
        }
        historyAdapter?.setNewInstance(null)
        // layoutKeywords receives examView and examDividerView along with the entries and returns
        // the entries to show. A first entry with a null id marks a trimmed list; a null list or
        // an empty one also takes this branch.
        val layoutList = KeywordLayoutUtils.layoutKeywords(entityList, examView, examDividerView)
        val first = layoutList?.firstOrNull()
        if (first?.id == null) {
            (layoutList as MutableList<KeyWordHistoryEntity>?)?.remove(first)

            layoutList?.forEach {
                val bean = CommunityTagsBean(it.childType.toInt(), it.itemId, it.imgUrl, it.value)
                val d = TypedIndexItem(1024, it.childType.toInt(), bean)
                historyAdapter?.addData(d)
            }

            val d = TypedIndexItem(1023)
            historyAdapter?.addData(d)
        } else {
            // 列全，只展示历史
            layoutList?.forEach {
                val bean = CommunityTagsBean(it.childType.toInt(), it.itemId, it.imgUrl, it.value)
                val d = TypedIndexItem(1024, it.childType.toInt(), bean)
                historyAdapter?.addData(d)
            }
        }
    }

    private fun notifyParentActivity(type: Int, keyword: String? = null) {
        val parent = activity
        // Only acts when the host is CommunityTagAddActivity; any other host ignores the call.
        // Every call in this fragment leaves keyword as null.
        if (parent is CommunityTagAddActivity) {
            parent.applySearch(type, keyword)
        }
    }
}
