/*
 * Shows a pull-to-refresh list of brand-goods blocks loaded from the shop home-block request.
 * initData shows a progress dialog and calls requestBrandPage, which pull-to-refresh also calls.
 * When handleServerError returns true, the adapter is cleared and a background thread walks the
 * returned blocks, posting each matching one back to the UI thread to be appended. Success and
 * failure both dismiss the dialog and end the refresh. A to-top button starts hidden, is handed to
 * AutoHideScrollListener, and hides again after jumping to the first row.
 */
package com.belvitro.obridex.ui.products

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BrandProductListAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.ViewAnimator
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class BrandProductListActivity : BaseActivity() {

    private lateinit var titleBar: CommonTitleBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rl: RecyclerView
    private lateinit var ivTop: View
    /**
     * Created with null data and filled one block at a time by startBlockThread.
     */
    private lateinit var adapter: BrandProductListAdapter

    override fun getLayoutId(): Int = R.layout.module_activity_brand_product_list_layout

    override fun widgetClick(v: View) {
    }

    override fun getPageReferrer(): String? {
        return ""
    }

    override fun initParams() {
    }

    override fun initViews() {
        initTitleBar(getLanguageString(R.string.brand_goods, "home\$home\$brand_list"))
        ivTop = findViewById(R.id.iv_to_top)
        rl = findViewById(R.id.rl)
        refreshLayout = findViewById(R.id.refresh_layout)

        rl.layoutManager = LinearLayoutManager(this)
        rl.setHasFixedSize(true)

        adapter = BrandProductListAdapter(this, null)
        rl.adapter = adapter

        // Starts the to-top button hidden.
        ViewAnimator.slideOut(ivTop)
    }

    /**
     * Reads rl, ivTop, adapter and refreshLayout, so it needs initViews to have assigned them
     * first or the lateinit fields throw.
     */
    override fun initListeners() {
        rl.addOnScrollListener(
            AutoHideScrollListener(
                this@BrandProductListActivity,
                ivTop
            )
        )
        ivTop.setOnClickListener(this@BrandProductListActivity::onToTopClick)
        adapter.setOnItemChildClickListener(this@BrandProductListActivity::onItemChildClick)
        refreshLayout.setOnRefreshListener(this@BrandProductListActivity::onRefreshLoad)
    }


    override fun initData() {
        showProgressDialog()
        requestBrandPage()
    }

    override fun releaseResources() {
    }

    private fun requestBrandPage() {
        val pageInfo = "Brand_page"
        // Always asks for page 1 of "Brand_page", so each refresh reloads the whole list instead
        // of paging.
        val request = ShopApiRequests.queryBlockHome(pageInfo, 1, null, false, "", -1)
        addHttpHandler(
            HttpManager.getInstance().post(
                request,
                object : ResultListener<ResponseHandler<NewHomeDataBean>> {
                    public override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        refreshLayout.finishRefresh(500)
                        showNetFailure(e)
                    }

                    public override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<NewHomeDataBean>
                    ) {
                        // Rows are replaced only when this returns true; otherwise the current
                        // rows stay.
                        if (resultData.handleServerError()) {
                            // Clearing first keeps a refresh from appending the same blocks a
                            // second time.
                            adapter.setNewInstance(null)
                            resultData.data?.blockManageData?.let {
                                startBlockThread(it)
                            }

                        }
                        // Runs whatever handleServerError returned, though matching rows may still
                        // be arriving from the worker thread.
                        dismissProgressDialog()
                        refreshLayout.finishRefresh(500)
                    }
                })
        )
    }

    /**
     * Filtering runs off the main thread, and each match is posted separately through
     * runOnUiThread so the adapter is only changed on the UI thread. Posts run in list order, so
     * the blocks [brand goods A, banner, brand goods B] show as A then B.
     */
    private fun startBlockThread(list: MutableList<NewHomeDataBean.BlockManageDataBean>) {
        val runnable = Runnable {
            list.forEach { blockBean ->
                // blockType == "brand goods" 时表示品牌商品模块
                if (blockBean.blockType == "brand goods") {
                    runOnUiThread {
                        adapter.addData(blockBean)
                    }
                }
            }
        }
        Thread(runnable).start()
    }

    private fun initTitleBar(title: String) {
        titleBar = findViewById(R.id.title_bar)
        val textView: TextView? = titleBar.getCenterTextView()
        textView?.text = title
        val imageView: ImageButton? = titleBar.getLeftImageButton()
        imageView?.setOnClickListener(this@BrandProductListActivity::onBackClick)
    }

    private fun onBackClick(view: View) {
        this@BrandProductListActivity.finish()
    }

    private fun onToTopClick(view: View) {
        // Jumps without animation, then hides the button again.
        rl.scrollToPosition(0)
        ViewAnimator.slideOut(ivTop)
    }

    private fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast holds because startBlockThread only adds BlockManageDataBean items.
        val bean = adapter.data[position] as NewHomeDataBean.BlockManageDataBean
        when (view.id) {
            // Only the tv_more child is handled; the jump url is passed on even when it is null.
            R.id.tv_more -> {
                PageUtils.openActivityUrl(this, bean.jump?.url)
            }
        }
    }

    /**
     * The layout argument is unused; a refresh just repeats the page-1 request.
     */
    private fun onRefreshLoad(it: j_2) {
        requestBrandPage()
    }
}
