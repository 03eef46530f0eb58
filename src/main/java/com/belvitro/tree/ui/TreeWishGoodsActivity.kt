/*
 * Shows a pageable list of wish-tree goods and lets the user switch the current wish. initData
 * reads launch extras into dropValue, sillValue, wishId and awardId, then loadWishGoods fetches
 * page 1; refresh and load-more call it again, and page keeps the last page the server accepted.
 * Tapping an item child compares dropValue with sillValue and, after a confirmation dialog,
 * exchangeWish sends the chosen award id, lowers dropValue locally, reloads page 1 and posts an
 * event. A progress dialog opened before a request is closed in that request's callbacks.
 */
package com.belvitro.tree.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import tree.api.WishTreeApi
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.tree.adapter.TreeWishGoodsAdapter
import com.belvitro.tree.bean.WishProductBean
import com.belvitro.tree.weight.dialog.TreeChangeWishConfirmDialog
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class TreeWishGoodsActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: TreeWishGoodsAdapter? = null

    //树的掉落产能
    private var dropValue: Int = 0
    // 安全垫
    private var sillValue: Int = 0
    //分頁
    private var page: Int = 1

    /**
     * Both ids are sent with every list request; awardId is also replaced after a successful
     * exchange.
     */
    private var wishId: String = ""
    private var awardId: String = ""

    override fun getPageId(): String? {
        return "wish_tree_goods"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tree_wish_goods
    }

    /**
     * 初始化控件
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)

        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = SpacingItemDecoration(53, DensityUtils.dpToPx(this, 8F))
        recyclerView?.addItemDecoration(itemDecoration)

        // Starts with no data; rows arrive only through loadWishGoods.
        adapter = TreeWishGoodsAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    /**
     * 初始化控件点击事件监听
     */
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, position: Int, text: String?) {
                if (position == CommonTitleBar.ACTION_LEFT_BUTTON) {// 返回
                    finish()
                }
            }
        })
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads page 1, which replaces the list.
                loadWishGoods(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the page after the current one; page is only advanced in
                // onSuccess once the server accepts the response, so a failed load leaves it
                // unchanged.
                loadWishGoods(page + 1)
            }
        })
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.data?.let {
                // getOrNull makes a stale or out-of-range position a no-op instead of throwing.
                val data = it.getOrNull(position)
                data?.let { product ->
                    if (product.typAward == "5") {
                        // 跳转到商品页
                        ARouter.getInstance().build("/home/products/details/new")
                                .withString("itemId", product.itemId)
                                .navigation()
                    }
                }
            }
        }
        adapter?.setOnItemChildClickListener { _, _, position ->
            adapter?.data?.let {
                val data = it.getOrNull(position)
                data?.let { product ->
                    if (dropValue < sillValue) {
                        showToast(getLanguageString(R.string.set_wish_warn, "wishTreeTips_inValidChangeWish")
                                .replace("{T}", sillValue.toString()))
                    } else {
                        // 打开确认框dialog
                        val dialog = TreeChangeWishConfirmDialog()
                        val bundle = Bundle()
                        bundle.putString("goods_name", product.itemTitle)
                        bundle.putInt("drop_value", dropValue)
                        dialog.arguments = bundle
                        // The exchange request starts before the dialog is dismissed, and it uses
                        // the awardId of the tapped product.
                        dialog.setPlayClickListener {
                            exchangeWish(product.awardId)
                            dialog.dismiss()
                        }
                        dialog.showFromActivity(this, "TreeChangeWish")
                    }
                }
            }
        }
    }

    /**
     * 页面控件初始参数设置
     */
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.wish_goods, "wishTreePage_wishThings")
    }

    /**
     * 页面数据初始化加载
     */
    override fun initData() {
        intent?.extras?.let {
            // Extras arrive as strings and are parsed here; a missing key falls back to "0" or "",
            // so both values start at 0 when nothing is passed.
            dropValue = DecimalUtils.parseInt(it.getString("drop_value", "0"))
            sillValue = DecimalUtils.parseInt(it.getString("sill_value", "0"))
            wishId = it.getString("wish_id", "") ?: ""
            awardId = it.getString("award_id", "") ?: ""
        }
        // The adapter gets the selected id and the progress values before the first rows load, so
        // those rows render with them.
        adapter?.setSelectedAwardId(awardId)
        adapter?.setWishProgress(dropValue, sillValue)

        // The dialog opened here is closed by loadWishGoods in both onSuccess and onFailure.
        showProgressDialog()
        loadWishGoods(1)
    }

    /**
     * 加载心愿
     */
    private fun loadWishGoods(type: Int) {
        // `type` is the page number being requested; the remaining arguments are passed unchanged
        // on every call.
        val request = WishTreeApi.getWishProductList(type, "12", "waterDown", wishId, awardId)

        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<MutableList<WishProductBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<WishProductBean>>) {
                if (resultData.handleServerError()) {
                    // page moves only when handleServerError() returns true, so a rejected or
                    // failed response keeps the old value for the next load-more.
                    page = type
                    resultData.data?.let {
                        if (!it.isNullOrEmpty()) {
                            // Page 1 clears the adapter before adding rows, so a refresh replaces
                            // the list and later pages append to it. A null or empty list leaves
                            // the adapter as it was.
                            if (page == 1) {
                                adapter?.setNewInstance(null)
                            }
                            adapter?.addData(it)
                        }
                    }
                }
                // Both finish calls run on every outcome, so the refresh header and load-more
                // footer stop regardless of which one started the request.
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            override fun onFailure(error: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(error)
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    /**
     * 更换心愿
     */
    private fun exchangeWish(awardId: String) {
        showProgressDialog()
        val request = WishTreeApi.receiveWishTreeAward(awardId, "")
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<*>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                if (resultData.handleServerError()) {
                    // The outer property is qualified because the parameter awardId shadows it
                    // inside this callback.
                    this@TreeWishGoodsActivity.awardId = awardId
                    // Removes a tenth of dropValue, truncated. For example, 95 becomes 86 because
                    // 9.5 truncates to 9; any value from 0 to 9 stays the same because the tenth
                    // truncates to 0.
                    dropValue -= (dropValue * 0.1f).toInt()
                    adapter?.setSelectedAwardId(this@TreeWishGoodsActivity.awardId)
                    adapter?.setWishProgress(dropValue, sillValue)
                    // The progress dialog is left open on purpose, because the reload's callbacks
                    // close it.
                    loadWishGoods(1)
                    // The event is posted only after a successful exchange, and it goes out with
                    // the literal string "awardId" rather than the new id.
                    EventPoster.postWhatWithObj(1144, "awardId")
                } else {
                    // When the server rejects the exchange, no reload follows, so the dialog has
                    // to be closed here.
                    dismissProgressDialog()
                }
            }

            override fun onFailure(error: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(error)
            }
        }))
    }

    /**
     * 点击监听
     */
    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }
}
