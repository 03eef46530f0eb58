/*
 * Shows the browse history as a paged list grouped under day headers, and lets the user open a
 * record, add it to the cart or delete it. initData starts the first load. loadPage fetches a
 * page, and its callback either rebuilds the list (when the server reports page 1) or appends to
 * it through appendRecords, which inserts a header whenever the day changes. pageNum, totalCount
 * and pageSize mirror the last successful response and drive load-more. lastBrowseDate carries the
 * last day seen across pages, so a day that spans a page boundary gets no second header. Deleting
 * a record reloads from page 1 instead of removing the row locally.
 */
package com.belvitro.obridex.ui.products

import app.http.client.HttpManager

import com.alibaba.android.arouter.launcher.ARouter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.BrowseRecordAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BrowseRecordBean
import com.belvitro.obridex.bean.BrowseRecordHeadBean
import com.belvitro.obridex.bean.BrowseRecordMultiItem
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class BrowseRecordActivity : BaseActivity() {

    private lateinit var titleBar: CommonTitleBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rl: RecyclerView
    private lateinit var adapter: BrowseRecordAdapter
    /**
     * Paging state copied from the page info of the last successful response; pageNum is raised
     * before a load-more request and lowered again if that request fails.
     */
    private var totalCount:Int = 0
    private var pageNum = 1
    private var pageSize:Int = 0
    /**
     * Day string of the last appended record; it is reset on page 1, so the first record of a
     * fresh list always gets a header.
     */
    private var lastBrowseDate = ""

    override fun getLayoutId(): Int {
        return R.layout.module_activity_browse_record_layout
    }

    override fun getPageReferrer(): String {
        return "browse"
    }


    override fun initParams() {
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar) as CommonTitleBar
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        rl = findViewById(R.id.rl)
        rl.layoutManager = LinearLayoutManager(this)
        // Starts with no data; the rows are BrowseRecordMultiItem entries filled in by
        // appendRecords.
        adapter = BrowseRecordAdapter(null, this)
        rl.adapter = adapter
    }

    override fun initListeners() {
        titleBar.leftImageButton?.setOnClickListener {
            finish()
        }
        titleBar.rightImageButton?.setOnClickListener {
            // Without a user token, the cart button opens login instead of the cart.
            if (SettingsStore.getInstance().hasUserToken()) {
                ARouter.getInstance().build("/home/products/cart1").navigation()
            } else {
                ARouter.getInstance().build("/home/login/login").navigation()
            }
        }

        // load the next page while more records remain
        refreshLayout.setOnLoadMoreListener {
            // Asks for another page only while the page limit from the last response is below the
            // total count reported with it; otherwise the footer switches to its no-more-data
            // state.
            if(pageSize < totalCount){
                // Pre-increments so the request asks for the next page; loadPage rolls pageNum
                // back if the request fails.
                loadPage(++pageNum)
            }else{
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            val browseRecordMultiItem: BrowseRecordMultiItem = baseAdapter.data[position] as BrowseRecordMultiItem
            // Header rows do nothing; only content rows that carry a BrowseRecordBean open the
            // product details, with the record's id and picture URL.
            if (browseRecordMultiItem.itemType == BrowseRecordMultiItem.CONTENT) {
                val recordBean = browseRecordMultiItem.any
                if (recordBean is BrowseRecordBean) {
                    val postcard = ARouter.getInstance().build("/home/products/details/new")
                    postcard.withString("itemId", recordBean.itemId)
                    postcard.withString("item_pic", recordBean.itemUrl)
                    postcard.navigation()
                }
            }
        }

        adapter.setOnItemChildClickListener { baseAdapter, view, position ->
            val browseRecordMultiItem: BrowseRecordMultiItem = baseAdapter.data[position] as BrowseRecordMultiItem
            // Only the cart icon on a content row reacts; other child views and header rows are
            // ignored.
            if (view.id == R.id.iv_car && browseRecordMultiItem.itemType == BrowseRecordMultiItem.CONTENT) {
                val recordBean = browseRecordMultiItem.any
                if (recordBean is BrowseRecordBean) {
                    addToCart(recordBean.itemId)
                }
            }
        }

        adapter.setOnItemLongClickListener { baseAdapter, view, position ->
            if(position in 0 until baseAdapter.data.size){
                val browseRecordMultiItem: BrowseRecordMultiItem = baseAdapter.data[position] as BrowseRecordMultiItem
                if (browseRecordMultiItem.itemType == BrowseRecordMultiItem.CONTENT) {
                    val browseRecordBean = browseRecordMultiItem.any
                    if (browseRecordBean is BrowseRecordBean) {
                        val dialog = PointsDialog(this@BrowseRecordActivity,
                            getLanguageString(R.string.member_browse_record_delete_confirm, "member_browseRecord_deleteConfirm"),
                            getLanguageString(R.string.cancel, "common\$common\$cancel"),
                            getLanguageString(R.string.delete, "common\$common\$delete"))
                        dialog.setOperateListener(object : ViewActionListener {
                            // Confirming deletes only this one record; the progress dialog shown
                            // here is dismissed by the delete and reload callbacks.
                            override fun onViewClick(v: View){
                                dialog.dismiss()
                                showProgressDialog()
                                val ids = mutableListOf<String>()
                                ids.add(browseRecordBean.itemId)
                                deleteRecords(ids)
                            }

                            override fun onViewLongClick(v: View){
                                dialog.dismiss()
                            }

                        })
                        dialog.show()
                    }
                }
            }
            // Returns true so the long press is consumed.
            true
        }

    }

    override fun initData() {
        titleBar.centerTextView?.text = getLanguageString(R.string.member_browse_record_title, "member_browseRecord_title")
        showProgressDialog()
        // pageNum is still 1 here, so the first response replaces any existing rows.
        loadPage(pageNum)
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    private fun loadPage(page:Int){
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getBrowseRecords(page, null, null), object :
            ResultListener<ResponseHandler<List<BrowseRecordBean>>> {
            override fun onFailure(e: HttpException, strMsg: String?) {
                // Undoes the load-more increment so the next attempt asks for the same page; page
                // 1 is never decremented.
                if(pageNum > 1){
                    pageNum--
                }
                refreshLayout.finishLoadMore(false)
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<BrowseRecordBean>>) {
                if (resultData.handleServerError()){
                    var page = resultData.page
                    // A first-page response replaces the list: the day tracker and the rows are
                    // cleared, and an empty result shows the empty view before nothing is
                    // appended.
                    if(page.pageNum == 1){
                        lastBrowseDate = ""
                        adapter.setNewData(null)
                        val data = resultData.data
                        if(data == null || data.isEmpty()){
                            setupEmptyView()
                        }
                    }
                    appendRecords(resultData.data)
                    refreshLayout.finishLoadMore()
                    // Paging state comes from the server's page info, not from the page that was
                    // requested.
                    pageNum = page.pageNum
                    totalCount = page.count
                    pageSize = page.limit
                }else{
                    // A server-reported error rolls back the page the same way a network failure
                    // does.
                    if(pageNum > 1){
                        pageNum--
                    }
                    refreshLayout.finishLoadMore(false)
                }
                // Runs on both branches, because initData and deleteRecords show the dialog before
                // a load.
                dismissProgressDialog()
            }
        }))
    }

    private fun deleteRecords(ids: MutableList<String>){
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.deleteFootmarks(ids), object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, strMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                if (resultData.handleServerError()){
                    toast(getLanguageString(R.string.del_operation, "member_browseRecord_deleteSuccess"))
                    // Reloading from page 1 rebuilds the list, so the deleted row and its day
                    // header, if that day has no records left, disappear together.
                    pageNum = 1
                    loadPage(pageNum)
                }
                // Runs as soon as the reload has been started; the callback in loadPage dismisses
                // again when the reload finishes.
                dismissProgressDialog()
            }
        }))
    }

    // item type 1 is a date header, item type 2 a browse record
    private fun appendRecords(list:List<BrowseRecordBean>?){
        // A null list appends nothing.
        if(list != null){
            for(record in list){
                val browseDate = record.browseDate
                val format = DateUtil.dateTimeFormat
                val date = DateUtil.parseTimestamp(browseDate, format)
                val dayStr = DateUtil.formatDateSlash(date)
                // Adds a header only when the day differs from that of the previous record, so
                // consecutive records of one day share a header; for example, days A, A, B give
                // HEAD A, A, A, HEAD B, B.
                if (lastBrowseDate != dayStr) {
                    lastBrowseDate = dayStr
                    adapter.addData(BrowseRecordMultiItem(BrowseRecordMultiItem.HEAD,
                        BrowseRecordHeadBean(dayStr)))
                }
                adapter.addData(BrowseRecordMultiItem(BrowseRecordMultiItem.CONTENT, record))
            }
        }
    }

    private fun addToCart(goodsId:String){
        // Adds one unit of the item; both callbacks dismiss the progress dialog before any message
        // is shown.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.addCartItemAddition(CartRequest(goodsId, 1, takeInterfaceLogBuilder(4))), object :
            ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, strMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                dismissProgressDialog()
                if (resultData.handleServerError()){
                    showToast(getLanguageString(R.string.add_car_success, "member_browseRecord_addCartSuccess"))
                }
            }
        }))
    }

    private fun setupEmptyView(){
        // Sets the empty layout and fills in its texts each time page 1 comes back empty.
        adapter.setEmptyView(R.layout.empty_browse_record_layout)
        adapter.emptyLayout?.findViewById<TextView>(R.id.tv_empty_favorites)?.text = getLanguageString(R.string.member_browse_record_empty_goods, "member_browseRecord_emptyGoods")
        adapter.emptyLayout?.findViewById<TextView>(R.id.tv_empty_home)?.apply {
            text = getLanguageString(R.string.go_shop, "member_browseRecord_goShop")
            setOnClickListener {
                // The go-shop button posts event code 1025 through EventPoster; this activity does
                // nothing else on the tap.
                EventPoster.postWhat(1025)
            }
        }
    }

}
