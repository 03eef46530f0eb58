/*
 * Shows goods in a two-column staggered grid that pages forward each time the user loads more. The
 * fragment arguments, read in onAttach, set queryType, and loadPage uses it to choose one of two
 * requests. Types "1" and "2" fetch recommended goods, and type "2" adds a resource-type filter.
 * Type "3" fetches check-in activity goods and maps them into GoodsDataListBean so that one
 * adapter can show every type. pageIndex is shared by both requests and only moves forward after a
 * successful response, so each load-more asks for the page after the last one that loaded.
 */
package com.belvitro.obridex.ui.coins

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.http.client.HttpManager as HttpClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CheckInRecommendAdapter
import com.belvitro.obridex.bean.CheckInActivityGoodsBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.ArrayList
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

class CheckInGoodsFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var goodsAdapter: CheckInRecommendAdapter? = null
    /**
     * Holds the last page that loaded successfully, starting from 0, so the first request is for
     * page 1.
     */
    private var pageIndex = 0
    var queryType: String = "1"
    private var integralBalance: String? = null
    private var exchangeAmount: String? = null
    private var integralDeductionLimit: String? = null


    private var emptyView: View? = null
    private var emptyTextView: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        if (arguments != null) {
            // A missing key falls back to "1", so a fragment without arguments acts as the
            // recommended-goods list.
            queryType = arguments.getString("queryGoodsType", "1")
            integralBalance = arguments.getString("integralBalance", "")
            exchangeAmount = arguments.getString("exchangeAmount", "")
            integralDeductionLimit = arguments.getString("integralDeductionLimit", "")
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_check_in_goods

    override fun initViews(v: View) {
        recyclerView = view?.findViewById(R.id.rv_list)
        refreshLayout = view?.findViewById(R.id.refresh_layout)
        recyclerView?.layoutManager =
            CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(
                1,
                0, DensityUtils2.dpToPx(10), DensityUtils2.dpToPx(7)
            )
        )
        goodsAdapter = CheckInRecommendAdapter(this, null)
        recyclerView?.adapter = goodsAdapter
        refreshLayout?.setEnableRefresh(false)

        // The view is inflated without a parent and is only attached to the adapter when the first
        // page comes back empty.
        emptyView =
            LayoutInflater.from(requireContext()).inflate(R.layout.empty_goods_layout, null)
        emptyTextView = emptyView?.findViewById(R.id.tv_empty_vouchers)
    }

    override fun initListeners(v: View) {
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.setNoMoreData(false)
                // Resets paging so the request below asks for page 1 again. Pull-to-refresh is
                // switched off in initViews.
                pageIndex = 0
                loadPage(pageIndex + 1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A failed request leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                loadPage(pageIndex + 1)
            }

        })
        // The click handler casts each item to GoodsDataListBean, which works for every queryType
        // because activity goods are converted before they reach the adapter.
        goodsAdapter?.setOnItemClickListener { adapter, view, position ->
            onGoodsItemClick(adapter, view, position)
        }
    }

    override fun initData(v: View) {
        emptyTextView?.text = getLanguageString(R.string.follow_not_content, "goodsRanking_ranking_empty")
    }

    override fun loadData() {
        // The points figures only go to the adapter for type "1". The other types never call
        // setAmounts here.
        if (queryType == "1") {
            goodsAdapter?.setAmounts(integralBalance, exchangeAmount, integralDeductionLimit)
        }
        loadPage(pageIndex + 1)
    }

    override fun releaseResources() {

    }

    override fun onViewClicked(v: View) {

    }

    /**
     * An unrecognised queryType sends no request, and the list stays empty.
     */
    fun loadPage(index: Int) {
        if (queryType == "1") {
            requestGoodsList(index)
        } else if (queryType == "2") {
            // Type "2" uses the same recommended-goods request as type "1", plus this fixed
            // resType value.
            requestGoodsList(index, "100030301")
        } else if (queryType == "3") {
            loadActivityGoods(index)
        }
    }

    /**
     * 获取商品列表
     * @param pageInx 页码
     * @param resType 商品来源
     */
    private fun requestGoodsList(pageInx: Int, resType: String? = null, priceSort: String? = "1") {
        // The request is built from pageInx and resType only, so the priceSort argument does not
        // affect it.
        val s = ShopApiRequests.getRecommendGoods(pageInx, null, "y", resType, null, null)
        addHttpHandler(HttpClient.getInstance().post(s,
            object :
                ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    refreshLayout?.finishLoadMore()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<GoodsDataListBean>>
                ) {
                    // pageIndex only advances when handleError accepts the response, so a rejected
                    // page is requested again on the next load-more.
                    if (resultData.handleError(null)) {
                        pageIndex = pageInx
                        val dataList: List<GoodsDataListBean>? = resultData.data
                        // An empty or null first page clears the list, shows the empty view and
                        // stops further loading. An empty later page keeps the items already shown
                        // and only marks the end.
                        if (pageIndex == 1 && (dataList == null || dataList.isEmpty())) {
                            goodsAdapter?.setNewInstance(null)
                            emptyView?.let { goodsAdapter?.setEmptyView(it) }
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            if (dataList != null) {
                                goodsAdapter?.addData(dataList)
                            }
                            if (dataList == null || dataList.isEmpty()) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout?.finishLoadMore()
                            }
                        }
                    }
                    refreshLayout?.finishLoadMore()
                    // This runs whether or not handleError accepted the response, and it compares
                    // the loaded pages against the server's total count. With pageIndex 2 and a
                    // count of 30, 2*12=24 < 30 keeps load-more on. At pageIndex 3, 36 is not
                    // below 30, so load-more turns off.
                    refreshLayout?.setEnableLoadMore(pageIndex * 12 < resultData.page.count)
                }

            }
        ))
    }

    /**商品点击*/
    private fun onGoodsItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The position indexes the adapter's current data, and only itemId is passed on to the
        // details route.
        val item = adapter.data[i] as GoodsDataListBean
        val request: Postcard = ARouter.getInstance().build("/home/products/details/new")
        request.withString("itemId", item.itemId)
        request.navigation()
    }

    fun loadActivityGoods(pageInx: Int) {
        // Follows the same paging rules as requestGoodsList, but it does not change
        // setEnableLoadMore. When handleError rejects the response, this method only ends the
        // loading animation.
        addHttpHandler(HttpClient.getInstance().post(MmsApi.queryPlayTypeItems(pageInx),
            object :
                ResultListener<ResponseHandler<List<CheckInActivityGoodsBean>>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<CheckInActivityGoodsBean>>
                ) {
                    if (resultData.handleError(null)) {
                        pageIndex = pageInx
                        val dataList = resultData.data
                        if (pageIndex == 1 && (dataList == null || dataList.isEmpty())) {
                            goodsAdapter?.setNewInstance(null)
                            emptyView?.let { goodsAdapter?.setEmptyView(it) }
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            // A null dataList turns into an empty list here, so addData always
                            // receives a non-null list.
                            goodsAdapter?.addData(convertToGoodsList(dataList))
                            if (dataList == null || dataList.isEmpty()) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout?.finishLoadMore()
                            }
                        }
                    } else {
                        refreshLayout?.finishLoadMore()
                    }
                }

                override fun onFailure(error: HttpException, msg: String?) {
                    refreshLayout?.finishLoadMore()
                }

            }
        ))
    }

    /*签到活动商品转为通用商品列表对象*/
    fun convertToGoodsList(dataList: List<CheckInActivityGoodsBean>?): List<GoodsDataListBean> {
        val newList: MutableList<GoodsDataListBean> = ArrayList()
        if (dataList != null) {
            for (aigBean in dataList) {
                val goodsBean = GoodsDataListBean()
                goodsBean.itemId = aigBean.itemId
                // Uses the first image URL. The field stays null when the list is null or empty.
                goodsBean.mobileImgUrl = aigBean.mobileMainUrls?.let {
                    it.firstOrNull()
                }
                goodsBean.itemOffRate = aigBean.itemOffRate
                goodsBean.title = aigBean.itemTitle
                goodsBean.price = aigBean.shopSellPrice
                // skuPrice is copied into marketPrice and shopSellPrice into price, so the card
                // shows the two activity prices in those slots.
                goodsBean.marketPrice = aigBean.skuPrice
                goodsBean.installmentAmt = aigBean.installmentAmount
                goodsBean.mixInstallmentNum = aigBean.installmentTerm
                // Only a multiple that parses above zero adds a tag. For example, multiple "2"
                // produces a single tag with the text "TCoin x2" in both languages.
                if (DecimalUtils.parseFloat(aigBean.multiple) > 0) {
                    //有TCoin倍数
                    val operationsTag = ArrayList<GoodsDataListBean.OperationsTagBean?>()
                    val operationsTagBean = GoodsDataListBean.OperationsTagBean()
                    operationsTagBean.txtNameEn = "TCoin x" + aigBean.multiple
                    operationsTagBean.txtNameLocal = "TCoin x" + aigBean.multiple
                    operationsTag.add(operationsTagBean)
                    // The tag list is stored in nonOperationsTag, and it replaces any earlier
                    // value for that item.
                    goodsBean.nonOperationsTag = operationsTag
                }
                newList.add(goodsBean)
            }
        }
        return newList
    }
}
