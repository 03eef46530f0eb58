/*
 * Shows one product type's community products as a paged, pull-to-refresh list and lets the user
 * pick products for the hosting CommunityProductActivity. The arguments give the type and an
 * initial product list. Their ids seed two comma-delimited id strings, one for tagged items and
 * one for selected items, which convertItems reads to flag each fetched row. loadProducts fetches
 * pages of 20 and rolls the page back on failure. When the fragment is shown again, both strings
 * are rebuilt from the activity's current selection so the row flags match it, and toggleItem
 * reports each change back to the activity.
 */
package com.belvitro.obridex.ui.community.publish

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityProductAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CommunityProductListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommunityProductFragment : BaseFragment() {

    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: CommunityProductAdapter? = null

    /**
     * Defaults to 1 when the argument is absent and is sent as the type filter of every request.
     */
    private var productType = 1

    private var productList: MutableList<CommunityProductBean>? = null

    /**
     * Page of the current request, starting at 1; the refresh listener resets it to 1 and the
     * load-more listener increments it before calling loadProducts.
     */
    private var page = 1

    // 已选中 / 已标记商品的id，以逗号分隔并以逗号开头结尾
    private var selectedIds = ","
    private  var tagIds = ","

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without arguments, productList stays null and loadData adds no ids.
        arguments?.let {
            productType = it.getInt("product_type", 1)
            productList = it.getParcelableArrayList("product_list")
        }
    }

    /**
     * When the fragment becomes visible, both id strings are reset to "," and refilled from the
     * activity's selection; for example, tagged product 5 and selected product 8 give tagIds ",5,"
     * and selectedIds ",8,".
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val activity = activity
            if (activity is CommunityProductActivity) {
                selectedIds = ","
                tagIds = ","
                val selectedList = activity.getSelectedProducts()
                if (!selectedList.isNullOrEmpty()) {
                    for (product in selectedList) {
                        if (product.isTag) {
                            tagIds += "${product.itemId},"
                        } else {
                            selectedIds += "${product.itemId},"
                        }
                    }
                }

                // The surrounding commas make the lookup exact: ",5," is not found in ",15,25,",
                // whereas a bare "5" would match.
                adapter?.data?.forEach { item ->
                    item.isSelect = selectedIds.contains(",${item.itemId},")
                    item.isTag = tagIds.contains(",${item.itemId},")
                }

                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Seeds the id strings from the argument list before the first request, so the first page's
     * rows come back already flagged.
     */
    override fun loadData() {
        selectedIds = ","
        productList?.forEach {
            if(it.isTag) {
                tagIds += "${it.itemId}" + ","
            } else {
                selectedIds += "${it.itemId}" + ","
            }
        }

        showProgressDialog()

        loadProducts()
    }

    private fun loadProducts() {
        val request = ShopApiRequests.queryCommunityProducts(productType, page, 20)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<List<CommunityProductListBean>>>{
            override fun onFailure(httpException: HttpException, msg: String?) {
                dismissProgressDialog()
                // Undoes the increment made by the load-more listener so the next load-more asks
                // for the same page again; page 1 is never decremented.
                if (page > 1) page--
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()
                showNetFailure(httpException)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<List<CommunityProductListBean>>
            ) {
                // Rows change only when handleServerError returns true; the refresh indicators are
                // finished and load-more is re-evaluated in either case.
                val success = resultData.handleServerError()
                if (success) {
                    if (page == 1) {
                        // A first-page result replaces the whole list; with no data, the empty
                        // view is shown instead.
                        adapter?.setNewInstance(null)
                        if (resultData.data.isNullOrEmpty()) {
                            showEmptyView()
                        } else {
                            adapter?.addData(convertItems(resultData.data))
                        }
                    } else {
                        adapter?.addData(convertItems(resultData.data))
                    }
                }
                smartRefreshLayout?.finishRefresh()
                smartRefreshLayout?.finishLoadMore()
                // Load-more stays enabled while fewer rows are held than page.count; for example,
                // 40 held rows against a count of 45 allows another request.
                adapter?.data?.let {
                    smartRefreshLayout?.setEnableLoadMore(it.size < resultData.page.count)
                }
                dismissProgressDialog()
            }

        }))
    }

    /**
     * Maps server rows to list beans, taking the select and tag flags from the id strings; null
     * input gives an empty list.
     */
    private fun convertItems(items: List<CommunityProductListBean>?): MutableList<CommunityProductBean> {
        val result = mutableListOf<CommunityProductBean>()
        if (items != null) {
            for (item in items) {
                result.add(CommunityProductBean(
                    item.itemId,
                    item.mobileImgUrl,
                    item.title,
                    item.spuId,
                    selectedIds.contains("," + item.itemId + ","),
                    tagIds.contains("," + item.itemId + ",")))
            }
        }
        return result
    }

    override fun getLayoutId(): Int = R.layout.fragment_community_product

    override fun initViews(view: View) {
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.rv_list)

        // Without a context, the adapter stays null and every later adapter call is skipped.
        val context = context ?: return
        adapter = CommunityProductAdapter(this, 1, null)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(SpacingItemDecoration(3, DensityUtils.dpToPx(context, 7f)))
        recyclerView?.adapter = adapter
    }

    override fun initData(view: View) {

    }

    override fun initListeners(view: View) {
        smartRefreshLayout?.setOnRefreshListener {
            // Clears the no-more-data state so loading more can start again after a refresh.
            smartRefreshLayout?.setNoMoreData(false)
            page = 1
            loadProducts()
        }

        smartRefreshLayout?.setOnLoadMoreListener {
            page++
            loadProducts()
        }

        // Item clicks and child clicks both go to toggleItem, and positions outside the current
        // data are ignored.
        adapter?.setOnItemClickListener { quickAdapter, _, position ->
            if (position >= 0 && position < quickAdapter.data.size) {
                toggleItem(position)
            }
        }

        adapter?.setOnItemChildClickListener { quickAdapter, _, position ->
            if (position >= 0 && position < quickAdapter.data.size) {
                toggleItem(position)
            }
        }
    }

    override fun releaseResources() {

    }

    override fun onViewClicked(v: View) {

    }

    /**
     * Installs the empty layout, then sets its title by passing both the resource id and the key
     * string to getLanguageString.
     */
    private fun showEmptyView() {
        adapter?.setEmptyView(R.layout.module_empty_community_product_layout)
        val tvTitle = adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_title)
        tvTitle?.text = getLanguageString(
            R.string.empty_search_nothing,
            "commodity\$search\$no_result_label"
        )
    }

    /**
     * Tagged items cannot be toggled, and nothing happens unless the host is
     * CommunityProductActivity.
     */
    private fun toggleItem(position: Int) {
        val item = adapter?.getItem(position) ?: return
        val activity = activity
        if (!item.isTag && activity is CommunityProductActivity) {
            // The limit applies only when selecting, so deselecting always goes through.
            if (!item.isSelect) {
                // 最多只能选择10个商品
                if (activity.getAdapterDataCount() >= 10) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.community_product_limit_style,
                            "community_product_limitStyle"
                        ).replace("{T}", "10")
                    )
                    return
                }
            }

            // Only the row's flag is flipped before the activity is told the new state; the id
            // strings are not changed here and are rebuilt from the activity the next time the
            // fragment is shown.
            item.isSelect = !item.isSelect
            adapter?.notifyDataSetChanged()
            activity.toggleProduct(item, item.isSelect)
        }
    }
}
