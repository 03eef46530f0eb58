/*
 * Shows a refreshable list of new products built from the block data returned by a block-home
 * query. loadNewProducts fetches the blocks, clears the adapter and hands the block list to a
 * background thread. processBlocks walks that list and posts each row back to the UI thread, where
 * small helpers append image, header, recommend and end rows in the order they were posted. The
 * same load runs on first display, with a progress dialog, and on each pull-to-refresh. A top
 * button starts hidden, is passed to the scroll listener, and scrolls back to the first row when
 * tapped.
 */
package com.belvitro.obridex.ui.products

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.NewProductRvAdapter
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.IdPayload
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.ViewAnimator
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class NewProductListActivity : BaseActivity() {

    private lateinit var titleBar: CommonTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var topButton: View
    private lateinit var adapter: NewProductRvAdapter
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun getLayoutId(): Int {
        return R.layout.module_activity_new_product_list_layout
    }

    override fun initViews() {
        initTitleBar(getLanguageString(R.string.new_products, "home\$home\$new_goods_list"))
        recyclerView = findViewById(R.id.rl)
        topButton = findViewById(R.id.iv_to_top)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        adapter = NewProductRvAdapter(this, null)
        recyclerView.adapter = adapter

        // The top button starts hidden and is then left to AutoHideScrollListener, which receives
        // the view.
        ViewAnimator.slideOut(topButton)
    }

    override fun initListeners() {
        recyclerView.addOnScrollListener(AutoHideScrollListener(this, topButton))
        topButton.setOnClickListener {
            // Jumps without animation to the first row and hides the button again.
            recyclerView.scrollToPosition(0)
            ViewAnimator.slideOut(topButton)
        }
        // A pull re-runs the same load, which clears and rebuilds the list on server success.
        refreshLayout.setOnRefreshListener {
            loadNewProducts()
        }
    }

    override fun initParams() {

    }

    override fun initData() {
        // Only the first load shows the progress dialog; dismissing it on every response covers
        // both the first load and refreshes.
        showProgressDialog()
        loadNewProducts()
    }

    override fun getPageName(): String {
        return ""
    }

    private fun loadNewProducts() {
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.queryBlockHome("New_Products_page", 1, null, true, "New_Products_page", -1), object : ResultListener<ResponseHandler<NewHomeDataBean>> {
            override fun onFailure(exception: HttpException, errorMsg: String?) {
                dismissProgressDialog()
                // finishRefresh(500) ends the refresh animation after a 500 ms delay, on failure
                // as well as on success.
                refreshLayout.finishRefresh(500)
                showNetFailure(exception)
            }

            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<NewHomeDataBean>) {
                if (result.handleServerError()) {
                    // Old rows are cleared before rebuilding, so a refresh replaces the list; with
                    // no blockManageData the list stays empty.
                    adapter.setNewInstance(null)
                    result.data?.blockManageData?.let {
                        buildListItems(it)
                    }
                }
                // Reached whether or not handleServerError() passed, so the dialog and the refresh
                // state always end.
                dismissProgressDialog()
                refreshLayout.finishRefresh(500)
            }
        }))
    }

    private fun buildListItems(blockList: List<NewHomeDataBean.BlockManageDataBean>) {
        // The block walk runs on a new thread that only reads the list and posts adapter changes
        // back to the UI thread.
        Thread {
            processBlocks(blockList, this@NewProductListActivity)
        }.start()
    }

    // Runs off the main thread; each list item is added on the UI thread.
    private fun processBlocks(blockList: List<NewHomeDataBean.BlockManageDataBean>?, activity: NewProductListActivity) {
        blockList?.let {
            for (block in it) {
                // A null block, or a block of any other type, matches no branch and adds no rows.
                when (block?.blockType) {
                    "new goods Images" -> block.dataList?.let {
                        for (item in it) {
                            // In the image block only entries with dataType "2" become rows.
                            if (item.dataType == "2") {
                                activity.runOnUiThread {
                                    addImageItem(activity, item)
                                }
                            }
                        }
                    }
                    "new Goods recommend" -> {
                        // Runnables posted from this thread run on the main thread in posting
                        // order, so the header comes before its items and the end row comes after
                        // them.
                        activity.runOnUiThread {
                            addBlockHeader(activity, block)
                        }
                        block.dataList?.let {
                            for (item in it) {
                                activity.runOnUiThread {
                                    addRecommendItem(activity, item)
                                }
                            }
                        }
                        activity.runOnUiThread {
                            addEndItem(activity)
                        }
                    }
                }
            }
        }
    }

    private fun addImageItem(activity: NewProductListActivity, item: NewHomeDataBean.BlockManageDataBean.BlockManage) {
        // Called only from runOnUiThread, since adapter data must be changed on the UI thread.
        activity.adapter.addData(IdPayload(111, item))
    }

    private fun addBlockHeader(activity: NewProductListActivity, block: NewHomeDataBean.BlockManageDataBean) {
        // The header row carries only the block name.
        activity.adapter.addData(IdPayload(333, block.blockName))
    }

    private fun addRecommendItem(activity: NewProductListActivity, item: NewHomeDataBean.BlockManageDataBean.BlockManage) {
        activity.adapter.addData(IdPayload(444, item))
    }

    private fun addEndItem(activity: NewProductListActivity) {
        // The end row carries no payload.
        activity.adapter.addData(IdPayload(555))
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    private fun initTitleBar(title: String) {
        titleBar = findViewById(R.id.title_bar)
        titleBar.centerTextView?.text = title

        // The left button closes the screen.
        titleBar.leftImageButton?.setOnClickListener {
            finish()
        }
    }
}
