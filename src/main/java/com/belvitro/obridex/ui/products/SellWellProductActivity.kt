/*
 * Shows best-selling products grouped by brand, all fetched in one block query. On success,
 * bindBrandList picks the "hotsale_brands" block and addBrandHeader puts a horizontal brand
 * selector above the list. The list is then filled with the first brand's products, and tapping
 * another brand swaps in that brand's products through onBrandSelected. Pull-to-refresh repeats
 * the same request and rebuilds the header, and the top button scrolls back to the first row.
 */
package com.belvitro.obridex.ui.products

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BestSellerProductAdapter
import com.belvitro.obridex.adapters.SellWellBrandSelectorAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.ViewAnimator
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class SellWellProductActivity: BaseActivity(){

    private lateinit var titleBar: CommonTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var topButton: ImageView
    /**
     * Main product list adapter; it also holds the brand selector as its header view, so the
     * header and the products scroll together.
     */
    private lateinit var adapter: BestSellerProductAdapter

    override fun getLayoutId(): Int = R.layout.module_activity_sell_well_product_layout

    override fun initViews() {
        this.initTitleBar(getLanguageString(R.string.best_seller, "home\$home\$hot_brand_List"))
        refreshLayout = findViewById(R.id.refresh_layout)
        topButton = findViewById(R.id.iv_to_top)
        recyclerView = findViewById(R.id.rl_brand)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        adapter = BestSellerProductAdapter(this, null)
        recyclerView.adapter = adapter
        // The back-to-top button starts slid out and is then handed to the scroll listener in
        // initListeners.
        ViewAnimator.slideOut(topButton)
    }

    override fun initListeners() {
        recyclerView.addOnScrollListener(AutoHideScrollListener(this, topButton))
        refreshLayout.setOnRefreshListener { this@SellWellProductActivity.onRefresh(it) }
        topButton.setOnClickListener { onTopClick(it) }
    }

    override fun initParams() {
    }

    override fun initData() {
        showProgressDialog()
        requestBrands()
    }

    override fun getPageName(): String {
        return ""
    }

    private fun requestBrands() {
        // Both callbacks below close the progress dialog and end the refresh animation, so neither
        // stays on screen after a reply or a failure.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryBlockHome("Popular_brands_page", 1, null, true, "Popular_brands_page", -1),
                object : ResultListener<ResponseHandler<NewHomeDataBean>> {

                    override fun onFailure(e: HttpException, s: String?) {
                        this@SellWellProductActivity.dismissProgressDialog()
                        this@SellWellProductActivity.showNetFailure(e)
                        this@SellWellProductActivity.refreshLayout.finishRefresh()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<NewHomeDataBean>
                    ) {
                        // Data is bound only when handleServerError returns true, but the refresh
                        // finishes either way: with a 500 delay argument on success and with none
                        // on failure.
                        if (resultData.handleServerError()) {
                            resultData.data?.blockManageData?.let { bindBrandList(it) }
                        }
                        this@SellWellProductActivity.dismissProgressDialog()
                        this@SellWellProductActivity.refreshLayout.finishRefresh(500)
                    }

                }
            )
        )
    }

    private fun bindBrandList(data: List<NewHomeDataBean.BlockManageDataBean?>?) {
        // A null list, or one with no block of type "hotsale_brands", leaves the header and
        // products as they were, so a refresh that returns nothing keeps the earlier page.
        if (data == null) return
        val manage = data.firstOrNull { it?.blockType == "hotsale_brands" }?: return
        this@SellWellProductActivity.addBrandHeader(manage.dataList)
        // the products of the first brand are shown initially
        val shopBeans = (manage.dataList.firstOrNull()?.dataResult as? NewHomeDataBean.BlockManageDataBean)?.dataList?.toMutableList<Any?>()
        this@SellWellProductActivity.adapter.setNewInstance(shopBeans)
    }


    /**
     * Builds a fresh header on every call and replaces any previous one, so repeated refreshes do
     * not stack headers.
     */
    private fun addBrandHeader(data: MutableList<NewHomeDataBean.BlockManageDataBean.BlockManage>) {
        val headerLay = LayoutInflater.from(this@SellWellProductActivity).inflate(R.layout.module_recycle_header_brand_select_layout, null)
        val title = headerLay.findViewById<TextView>(R.id.tv_title)
        val recyclerView = headerLay.findViewById<RecyclerView>(R.id.rl)
        title.text = getLanguageString(R.string.brand, "home\$home\$hot_brand_tips")
        val adapter = SellWellBrandSelectorAdapter(this, data)
        recyclerView.setHasFixedSize(true)
        // With a horizontal GridLayoutManager, the span count is the number of rows. Eight or more
        // brands are laid out in 2 rows (for example, 10 brands give 2 rows of 5), while fewer
        // than eight stay in one row; the selector adapter is told which mode it is in.
        val layoutManager: LinearLayoutManager = if (data.size >= 8) {
            adapter.setGridMode(true)
            GridLayoutManager(this, 2)
        } else {
            adapter.setGridMode(false)
            GridLayoutManager(this, 1)
        }
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Positions come from the selector's own adapter, so they index its data directly and are
        // not shifted by the main list's header.
        adapter.setOnItemClickListener { _, _, position ->
            this@SellWellProductActivity.onBrandSelected(adapter, position)
        }
        this@SellWellProductActivity.adapter.removeAllHeaderView()
        this@SellWellProductActivity.adapter.addHeaderView(headerLay)
    }

    private fun onBrandSelected(
        selectorAdapter: SellWellBrandSelectorAdapter,
        position: Int
    ) {
        selectorAdapter.setSelectedIndex(position)
        val item = selectorAdapter.data[position].dataResult
        // This cast has no fallback, so every brand entry that can be tapped must carry a
        // BlockManageDataBean as its dataResult.
        val itemBean = item as NewHomeDataBean.BlockManageDataBean
        this@SellWellProductActivity.adapter.setNewInstance(itemBean.dataList?.toMutableList())
    }

    override fun widgetClick(v: View) {

    }

    /**
     * The refresh layout argument is not used; refreshing reissues the same request, which also
     * rebuilds the brand header.
     */
    private fun onRefresh(it: j_2) {
        this.requestBrands()
    }

    private fun initTitleBar(title: String) {
        titleBar = findViewById<CommonTitleBar>(R.id.title_bar)
        titleBar.centerTextView?.text = title
        titleBar.leftImageButton?.setOnClickListener { this@SellWellProductActivity.onBackClick(it) }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Jumps straight to the first row without a smooth scroll, then slides the button out again.
     */
    private fun onTopClick(it: View?) {
        recyclerView.scrollToPosition(0)
        ViewAnimator.slideOut(topButton)
    }

    override fun releaseResources() {
    }
}
