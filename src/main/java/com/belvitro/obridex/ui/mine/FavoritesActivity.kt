/*
 * Shows the user's favorites in a two-column list and, once the favorites run out, appends a title
 * row and recommended goods below them. The first load requests favorites page 1. Each successful
 * page adds rows to the adapter, and when page × 10 reaches the server's count, recommendations
 * page 1 is requested. Load-more uses the same counters to choose between the next favorites page
 * and the next goods page, so `page`, `totalCount`, `goodsPage` and `goodsTotalCount` are shared
 * by every loader. Deleting goes through a confirmation dialog, then removes the row and backfills
 * favorites or recommendations as needed.
 */
package com.belvitro.obridex.ui.mine

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.FavoriteRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.FavoriteItemBean
import com.belvitro.obridex.bean.FavoritesBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager as HttpClient

class FavoritesActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var networkErrorView: View? = null
    private var networkTipsView: TextView? = null
    private var emptyRefreshView: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    /**
     * One adapter holds every row kind (NORMAL favorites, an EMPTY placeholder, a RECOMMAND_TITLE
     * header and RECOMMAND_GOODS items), told apart by FavoriteItemBean.type.
     */
    private var adapter: FavoriteRvAdapter? = null

    /** 当前收藏列表页数 */
    private var page = 0
    /** 收藏总数 **/
    private var totalCount = 1

    /** 当前商品推荐列表页数 */
    private var goodsPage = 0
    /** 商品推荐总数 **/
    private var goodsTotalCount = 1

    override fun getPageReferrer(): String = "favority"

    override fun getLayoutId(): Int = R.layout.activity_favorites

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        networkErrorView = findViewById(R.id.network_error)
        networkTipsView = findViewById(R.id.tv_network_tips)
        emptyRefreshView = findViewById(R.id.tv_empty_refresh)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv_list)
        // Two spans, vertical; the spacing decoration below is set up only for RECOMMAND_GOODS
        // rows.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 1022: 商品推荐条目类型
        recyclerView?.addItemDecoration(SpacingItemDecoration(1, FavoriteItemBean.RECOMMAND_GOODS,
            DensityUtils.dpToPx(this@FavoritesActivity, 12f)))
        recyclerView?.addOnScrollListener(AutoHideScrollListener(this@FavoritesActivity))

        // Starts with no rows; only the network callbacks below fill it.
        adapter = FavoriteRvAdapter(this@FavoritesActivity, mutableListOf())
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, num: Int, behaviorName: String?) {
                // The left button closes the screen; the right button opens the cart when a user
                // token is stored, otherwise the login page.
                if (num == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (num == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    if (SettingsStore.getInstance().hasUserToken()) {
                        Router.getInstance().build("/home/products/cart1").navigation()
                    } else {
                        Router.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
        })
        // The activity itself is the click listener; widgetClick matches this view's id and
        // reloads from page 1.
        emptyRefreshView?.setOnClickListener(this@FavoritesActivity)
        // Pull-to-refresh clears the no-more-data flag and resets the goods cursor so
        // recommendations restart at page 1; favorites page 1 then replaces the old rows in
        // loadFavorites.
        refreshLayout?.setOnRefreshListener {
            refreshLayout?.setNoMoreData(false)
            goodsPage = 0
            loadFavorites(false, 1)
        }
        refreshLayout?.setOnLoadMoreListener {
            // Favorites are counted as 10 per page. Example: page 2 with totalCount 25 gives 20 <
            // 25, so page 3 is fetched; at page 3, 30 ≥ 25, so the next goods page is fetched
            // instead.
            if (page * 10 < totalCount) {
                loadFavorites(false, page + 1)
            } else {
                loadGoods(goodsPage + 1)
            }
        }
        // Any child click reads the row's payload as a FavoritesBean and adds that item to the
        // cart.
        adapter?.setOnItemChildClickListener { _, _, position ->
            val itemBean = adapter?.getItem(position)
            if (itemBean != null) {
                val bean = itemBean.any as FavoritesBean
                addToCart(bean.itemId)
            }
        }
    }

    override fun initParams() {
        // Title and error-view texts come from getLanguageString, which takes a resource id plus a
        // key string.
        titleBar?.getCenterTextView()?.text = super.getLanguageString(R.string.wishlist, "member\$wish_list\$wish_list")
        networkTipsView?.text = super.getLanguageString(R.string.empty_network_err, "common\$common\$empty_network_tips")
        emptyRefreshView?.text = super.getLanguageString(R.string.empty_refresh_text, "common\$common\$empty_network_refresh")
    }

    override fun initData() {
        // Only this first load shows the progress dialog; refreshes and retries rely on the
        // refresh header.
        loadFavorites(true, 1)
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_empty_refresh -> {
                // Retry from the error view resets the goods cursor, like pull-to-refresh, and
                // reloads favorites page 1 without a dialog.
                goodsPage = 0
                loadFavorites(false, 1)
            }
        }
    }

    /** 取消收藏 **/
    private fun cancelFavorite(favoriteItem: FavoriteItemBean) {
        val favoritesBean = favoriteItem.any
        // Returns without a request when the row carries no FavoritesBean or its itemId is empty,
        // so the `!!` below cannot meet null.
        if (favoritesBean == null || favoritesBean !is FavoritesBean) {
            return
        }
        val itemId = favoritesBean.itemId
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        showProgressDialog()
        // Sends status "n" for the item; the row is removed only after a successful response.
        val httpHandler = HttpClient.getInstance().post(ShopApiRequests.modifyFavorite(itemId!!, favoriteStatus = "n"),
                object : ResultListener<ResponseHandler<Any?>> {
                    override fun onFailure(e1: HttpException, s: String?) {
                        // Failure also ends any running refresh or load-more, because this request
                        // can follow a list gesture.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        showNetFailure(e1)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // Removes the row locally and lowers totalCount by one, so the
                            // load-more test and the backfill check below see the reduced total.
                            adapter?.remove(favoriteItem)
                            totalCount--
                            showToast(getLanguageString(R.string.cancel_favorite_success, "commodity\$commodity_detail\$cancel_favorite_success"))
                            // Splits the remaining rows by type to choose what to reload.
                            val favorites = ArrayList<FavoriteItemBean>()
                            val goods = ArrayList<FavoriteItemBean>()
                            adapter?.data?.forEach {
                                if (it.type == FavoriteItemBean.NORMAL) {
                                    favorites.add(it)
                                } else if (it.type == FavoriteItemBean.RECOMMAND_GOODS) {
                                    goods.add(it)
                                }
                            }
                            // With no favorites left, an EMPTY row is put at the top.
                            // Recommendations are loaded if none are shown yet; otherwise the list
                            // scrolls to the top so the placeholder is visible.
                            if (favorites.size == 0) {
                                // 1024: 空收藏条目
                                adapter?.addData(0, FavoriteItemBean(FavoriteItemBean.EMPTY))
                                if (goods.isEmpty()) {
                                    // 加载商品推荐
                                    loadGoods(1)
                                } else {
                                    // 回到列表顶部
                                    recyclerView?.scrollToPosition(0)
                                }
                            } else if (favorites.size < totalCount) {
                                // Fewer favorites are shown than the server total (e.g. 9 shown,
                                // totalCount 14), so the next page is requested to fill the list.
                                // If all favorites are shown but no goods are, recommendations
                                // page 1 is requested instead.
                                loadFavorites(false, page + 1)
                            } else if (goods.size == 0) {
                                // 加载商品推荐
                                loadGoods(1)
                            }
                        }
                    }
                })
        addHttpHandler(httpHandler)
    }

    /** 加载收藏列表 **/
    private fun loadFavorites(isShowProgress: Boolean, pageNum: Int) {
        // The dialog is shown only on request, but both callbacks dismiss it.
        if (isShowProgress) showProgressDialog()
        val httpHandler = HttpClient.getInstance().post(ShopApiRequests.queryFavorites(pageNum, null, null), object : ResultListener<ResponseHandler<List<FavoritesBean>?>> {
                override fun onFailure(e1: HttpException, s: String?) {
                    // The full-screen error view replaces the list only when nothing has loaded
                    // yet. The page cursor is still 0 before the first success, so only a failed
                    // initial load switches views.
                    if (page == 0) {
                        refreshLayout?.visibility = View.GONE
                        networkErrorView?.visibility = View.VISIBLE
                    }
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    showNetFailure(e1)
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo,
                                       resultData: ResponseHandler<List<FavoritesBean>?>) {
                    // Any response, even one rejected by handleServerError, hides the full-screen
                    // error view and shows the list again.
                    networkErrorView?.visibility = View.GONE
                    refreshLayout?.visibility = View.VISIBLE
                    if (resultData.handleServerError()) {
                        // The cursor moves only on an accepted response, so a failed page is
                        // retried with the same number on the next load-more.
                        page = pageNum
                        val list = resultData.data
                        if (!list.isNullOrEmpty()) {
                            // Page 1 replaces all rows, including old recommendations, before the
                            // new favorites are appended.
                            if (page == 1) {
                                adapter?.setList(null)
                            }
                            list.forEach {
                                // 1025: 收藏条目
                                adapter?.addData(FavoriteItemBean(FavoriteItemBean.NORMAL, it))
                            }
                            adapter?.notifyDataSetChanged()
                        }
                        // An empty result on an empty list leaves a single EMPTY placeholder row.
                        if (adapter == null || adapter!!.data.isEmpty()) {
                            adapter?.setList(null)
                            adapter?.addData(FavoriteItemBean(FavoriteItemBean.EMPTY))
                        }
                        // The server's count drives both the load-more check and this check.
                        // Example: page 1 with count 7 gives 10 ≥ 7, so recommendations page 1
                        // loads at once below the favorites.
                        totalCount = resultData.page.count
                        if (page * 10 >= totalCount) {
                            // 已知收藏列表没有更多了，加载商品推荐
                            loadGoods(1)
                        }
                    }
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    dismissProgressDialog()
                }

            })
        addHttpHandler(httpHandler)
    }

    /** 加载商品推荐 **/
    private fun loadGoods(pageNum: Int) {
        // Runs without a progress dialog; the refresh header or footer is the only indicator.
        val httpHandler = HttpClient.getInstance().post(ShopApiRequests.getRecommendGoods(pageNum, null, null, null, null, null), object : ResultListener<ResponseHandler<List<GoodsDataListBean>?>> {
                override fun onFailure(e1: HttpException, s: String?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    showNetFailure(e1)
                }

                override fun onSuccess(responseInfo: ResponseInfo,
                                       resultData: ResponseHandler<List<GoodsDataListBean>?>) {
                    if (resultData.handleServerError()) {
                        // Sets the cursor read by load-more, so the next load-more asks for
                        // goodsPage + 1.
                        goodsPage = pageNum
                        // The title row is added only with the first page, so later pages append
                        // goods directly under it.
                        if (goodsPage == 1) {
                            // 1023: 商品推荐标题条目
                            adapter?.addData(FavoriteItemBean(FavoriteItemBean.RECOMMAND_TITLE))
                        }
                        resultData.data?.forEach {
                            adapter?.addData(FavoriteItemBean(FavoriteItemBean.RECOMMAND_GOODS, it))
                        }
                        goodsTotalCount = resultData.page.count
                        // Goods are counted as 12 per page. Example: goodsPage 2 with count 20
                        // gives 24 ≥ 20, so load-more is switched off until a refresh resets it.
                        if (goodsPage * 12 >= goodsTotalCount) {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                    }
                    // Refresh and load-more end whether or not the server accepted the result.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })
        addHttpHandler(httpHandler)
    }

    /** 添加购物车 **/
    private fun addToCart(itemId: String?) {
        showProgressDialog()
        // Adds one unit of the item. The log builder comes from takeInterfaceLogBuilder, called
        // with 4.
        val httpHandler = HttpClient.getInstance().post(ShopApiRequests.addCartItemAddition(CartRequest(itemId, 1, takeInterfaceLogBuilder(4))),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e1: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e1)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // A toast confirms success; no list row changes.
                            showToast(getLanguageString(R.string.add_car_success, "member\$wish_list\$add_cart_success"))
                        }
                    }
                })
        addHttpHandler(httpHandler)
    }

    /**
     * Builds a confirm dialog from three localized labels (tip, delete, cancel) and hands the
     * outcome to DeleteDialogListener with the row to remove.
     */
    fun showDeleteDialog(itemBean: FavoriteItemBean) {
        val dialog = PointsDialog(this@FavoritesActivity,
            getLanguageString(R.string.delete_favorite_tips, "member\$wish_list\$delete_confirm"),
            getLanguageString(R.string.delete, "member\$wish_list\$delete"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"))
        dialog.setOperateListener(DeleteDialogListener(dialog, this@FavoritesActivity, itemBean))
        dialog.show()
    }

    /**
     * Nothing to release here; the requests were passed to addHttpHandler.
     */
    override fun releaseResources() {}

    /**
     * Keeps the dialog, the activity and the row, so the confirm action can call the activity's
     * private cancelFavorite.
     */
    private class DeleteDialogListener(private val dialog: PointsDialog,
                               private val activity: FavoritesActivity,
                               private val bean: FavoriteItemBean) : ViewActionListener {

        /**
         * A plain click only closes the dialog; the favorite stays.
         */
        override fun onViewClick(v: View) {
            dialog.dismiss()
        }

        /**
         * The long-click callback closes the dialog and then starts the cancel request for the
         * stored row.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
            activity.cancelFavorite(bean)
        }

    }
}
