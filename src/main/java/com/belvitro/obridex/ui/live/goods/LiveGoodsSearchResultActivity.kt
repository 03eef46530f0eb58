/*
 * Shows the goods found for a search title while setting up live-stream goods, lets the user tick
 * several of them, and submits the ticked ones in a single request. initViews must run before the
 * listener and data setup, because every later step reads the views and adapter it creates.
 * initData then loads page 1 through loadGoods, and the load-more listener asks for later pages.
 * The checked state lives on each GoodsDataListBean's isClick flag inside the adapter, so the
 * selected counter and the submission both recount from adapter data. A successful submit posts an
 * event carrying the chosen goods and closes the screen.
 */
package com.belvitro.obridex.ui.live.goods

import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.LiveGoodsAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.LiveGoodsBaseActivity
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 支持双语
 * 直播商品添加搜索结果页
 */
class LiveGoodsSearchResultActivity: LiveGoodsBaseActivity() {

    /**
     * Search text taken from the launching intent's extras; it is reused for every page request
     * and shown in the search bar.
     */
    private var searchTitle: String? = null
    private var ivBack: ImageView? = null
    private var tvSearch: TextView? = null
    private var tvEmpty: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var rvGoods: RecyclerView? = null
    private var tvSelectedNum: TextView? = null
    private var tvAddWaiting: TextView? = null

    /**全部条数*/
    private var totalCount = 0
    /**每页条数*/
    private var pageSize = 0
    /**当前页码*/
    private var pageNum = 1

    /**
     * Assigned only when the user submits a non-empty selection; submitGoods puts it in the
     * success event, so it must be set before that call.
     */
    private var selectedList: ArrayList<LiveGoodsSubmitBean>? = null
    private var adapter: LiveGoodsAdapter? = null

    override fun initViews() {
        intent?.extras?.let {
            searchTitle = it.getString("searchTitle", null)
        }
        ivBack = findViewById(R.id.iv_back)
        tvSearch = findViewById(R.id.tv_search)
        tvEmpty = findViewById(R.id.tv_empty)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        rvGoods = findViewById(R.id.rv_goods)
        tvSelectedNum = findViewById(R.id.tv_selected_num)
        tvAddWaiting = findViewById(R.id.tv_add_waiting)

        rvGoods?.layoutManager = LinearLayoutManager(this)
        adapter = LiveGoodsAdapter(this, false, null)
        rvGoods?.adapter = adapter
        (rvGoods?.itemAnimator as? SimpleItemAnimator)?.let {
            // Turning off change animations lets the notifyItemChanged call on each tap redraw the
            // row in place instead of cross-fading it.
            it.supportsChangeAnimations = false
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        ivBack?.setOnClickListener(this)
        tvSearch?.setOnClickListener(this)
        tvAddWaiting?.setOnClickListener(this)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as GoodsDataListBean
            // loadGoods marks rows whose item matches an entry in spuIdList as unclickable, and
            // tapping those only shows a toast.
            if (data.canClick) {
                this.adapter?.data?.let {
                    (it[position] as? GoodsDataListBean)?.isClick = !data.isClick
                }
                this.adapter?.notifyItemChanged(position)
                //已选择数
                var selectedCount = 0
                // The count is rebuilt from the whole adapter list on each tap, so it stays right
                // across pages; for example, ticking two rows from page 1 and one from page 2
                // shows 3.
                this.adapter?.data?.forEach {
                    if (it.isClick) {
                        selectedCount += 1
                    }
                }
                tvSelectedNum?.text = "$selectedCount " + getLanguageString(R.string.community_product_selected, "goods_filter_chosen")
            } else {
                // 提示已选择商品，无法重复被添加
                showToast(getLanguageString(R.string.goods_cannot_select, "lb_addGoods_didExistInWaitingList"))
            }
        }

        refreshLayout?.setOnLoadMoreListener {
            // pageSize and totalCount are the limit and count the server last returned; for
            // example, limit 20 with count 45 passes and asks for pageNum + 1, while limit 20 with
            // count 15 ends loading at once. Otherwise the end is found in loadGoods, which marks
            // no more data when a later page comes back empty.
            if (pageSize < totalCount) {
                // The next page is requested here; pageNum is updated from the page number the
                // server echoes back once the response arrives.
                loadGoods(false, searchTitle, pageNum + 1)
            } else {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {

        tvSearch?.text = UrlParser.nullToEmpty(searchTitle)
        // 搜索商品结果为空
        tvEmpty?.text = getLanguageString(R.string.goods_search_empty, "lb_addGoods_cantSearchGoods")
        // 已选择商品数
        tvSelectedNum?.text = "0 " + getLanguageString(R.string.community_product_selected, "goods_filter_chosen")
        // 添加到待播放列表
        tvAddWaiting?.text = getLanguageString(R.string.goods_add_to_waiting, "lb_addGoods_toWaitingList")

    }

    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setColor(this, color, alpha)
    }

    override fun initData() {
        // Resetting to 1 sends the request for the first page, and the server's page 1 reply goes
        // through setNewInstance, which replaces any earlier rows.
        pageNum = 1
        loadGoods(true, searchTitle, pageNum)
    }

    /**
     * 提交商品
     * @param sceneId String?
     * @param goodsList List<LiveGoodsSubmitBean>
     */
    private fun submitGoods(sceneId: String?, goodsList: List<LiveGoodsSubmitBean>) {
        showProgressDialog()
        // The request passes sceneId, the status value 16 and the chosen goods to
        // CommunityRequest.updateLiveItemStatus.
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.updateLiveItemStatus(
                    sceneId, 16,
                    goodsList), object : ResultListener<ResponseHandler<*>> {
                override fun onFailure(exception: HttpException, content: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(info: ResponseInfo, result: ResponseHandler<*>) {
                    dismissProgressDialog()
                    // A response that arrives without a success status only closes the dialog, so
                    // the ticks stay in place and the user can press the button again.
                    if (result.status.isSuccess) {
                        // 添加成功
                        EventPoster.post(EventMsg(1130, 1, 0, if (!selectedList.isNullOrEmpty()) selectedList!! else ""))
                        adapter?.data?.forEach { it.isClick = false }
                        finish()
                    }
                }
            }))
    }

    /**
     * 获取商品列表
     * @param isShow Boolean
     * @param title String?
     * @param pageNum Int
     */
    private fun loadGoods(isShow: Boolean, title: String?, pageNum: Int) {
        // isShow is true only for the first load from initData; load-more pages rely on the
        // refresh layout's footer instead of the dialog.
        if (isShow) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getLiveBroadcastItems(
                    null, null, null, title, pageNum), object : ResultListener<ResponseHandler<List<GoodsDataListBean>?>> {
                override fun onFailure(exception: HttpException, content: String?) {
                    dismissProgressDialog()
                    refreshLayout?.finishLoadMore()
                    showNetFailure(exception)
                }

                override fun onSuccess(info: ResponseInfo, result: ResponseHandler<List<GoodsDataListBean>?>) {
                    dismissProgressDialog()
                    if (result.status.isSuccess) {
                        val list = result.data
                        if (list != null) {
                            // Each result is checked against the ids in spuIdList and the loop
                            // stops at the first match, so canClick ends false if any entry equals
                            // its itemId. For example, with ids [A, B] and itemId B, the first
                            // pass sets true, the second sets false and breaks. With an empty
                            // spuIdList the body never runs, and canClick keeps the value the bean
                            // arrived with.
                            list.forEach { itemData ->
                                for (spuId in spuIdList) {
                                    itemData.canClick = itemData.itemId != spuId
                                    if (!itemData.canClick) {
                                        break
                                    }
                                }
                            }
                        }
                        if (!list.isNullOrEmpty()) {
                            refreshLayout?.visibility = View.VISIBLE
                            tvEmpty?.visibility = View.GONE
                            // The page number echoed by the server, not the one requested, decides
                            // between replacing the list for page 1 and appending later pages.
                            if (result.page.pageNum == 1) {
                                this@LiveGoodsSearchResultActivity.adapter?.setNewInstance(list.toMutableList())
                            } else {
                                this@LiveGoodsSearchResultActivity.adapter?.addData(list)
                            }

                        } else {
                            // An empty first page swaps the list for the empty-result text, while
                            // an empty later page just ends loading with no more data.
                            if (result.page.pageNum == 1) {
                                tvEmpty?.visibility = View.VISIBLE
                                refreshLayout?.visibility = View.GONE
                            } else {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            }

                        }
                    }
                    // These three values are copied from result.page even when the status is not a
                    // success, and the next load-more check reads them.
                    this@LiveGoodsSearchResultActivity.pageNum = result.page.pageNum
                    totalCount = result.page.count
                    pageSize = result.page.limit
                    // Called on every response that reaches onSuccess, so the footer's loading
                    // state is closed whichever branch ran.
                    refreshLayout?.finishLoadMore()
                }
            }
            )
        )
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.iv_back ->{
                finish()
            }
            R.id.tv_search ->{
                // Tapping the search bar reopens the search route with the same extras, so sceneId
                // and the other inputs carry over, and this page closes instead of staying beneath
                // it.
                ARouter.getInstance().build("/home/live/live/add_goods/search")
                    .with(this.intent?.extras)
                    .navigation()
                finish()
            }
            R.id.tv_add_waiting ->{
                // 添加到待播放列表
                // 将所有选中的数据添加到selectedList
                val searchList = ArrayList<LiveGoodsSubmitBean>()
                // Each ticked row becomes a LiveGoodsSubmitBean built from its fields, taken in
                // adapter order across every loaded page.
                this.adapter?.data?.forEach itemData@{
                    if (it.isClick) {
                        searchList.add(
                            LiveGoodsSubmitBean(
                                it.spuId, it.mobileImgUrl, it.classId, it.brandId, it.title,
                                it.codShopId, it.sort, it.recodeId)
                        )
                    }
                }

                if (searchList.isEmpty()) {
                    showToast(getLanguageString(R.string.goods_no_selected, "lb_addGoods_notSelectGoods"))
                } else {
                    selectedList = searchList
                    // 添加到待播放列表
                    submitGoods(this.intent?.extras?.getString("sceneId"), selectedList!!)
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_live_goods_search_result_layout
    }

    override fun releaseResources() {

    }

}
