/*
 * Shows the screen that follows a submitted order review: it reads an optional isSync flag from
 * the launch extras and requests coin rewards for the review, plus the community-sync reward when
 * that flag is set. Each reward reported to onCoinsTaskResult is added to coinsTotal and shown in
 * the coin banner. Two lists load at the same time: a two-column recommended-goods grid, paged by
 * the outer scroll view reaching its bottom (firstPage and currentPage track this), and a short
 * list of orders still awaiting review. Leaving through the title back button, system back or the
 * order-list button posts one set of event codes before finishing; the home button posts a
 * different one.
 */
package com.belvitro.obridex.ui.comment

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GuessYouLikeAdapter
import com.belvitro.obridex.adapters.SubmitNotRatedAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.bean.WaitCommentListBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.CommentCenterItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.obridex.baselib.widget.refreshload.LoadMoreViewFooter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.d.ResultListener
import com.taltetec.eframe.net.http.ResponseInfo
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

/**
 * 订单评价提交成功
 */
class SubmitSuccessActivity : BaseActivity() {
    // 标题栏
    private var titleBar: CommonTitleBar? = null
    // 提交成功文字
    private var successText: TextView? = null
    // 金币奖励区
    private var coinsLayout: LinearLayout? = null
    // 金币数量
    private var coinsText: TextView? = null
    // 返回首页按钮
    private var homeButton: TextView? = null
    // 订单列表按钮
    private var orderListButton: TextView? = null
    // 推荐标题
    private var recommendTitle: TextView? = null
    // 页面滚动容器
    private var scrollView: NestedScrollView? = null
    // 加载更多容器
    private var loadMoreFooter: LoadMoreViewFooter? = null
    // 待评论区
    private var notRatedLayout: ConstraintLayout? = null
    // 待评论标题
    private var notRatedTitle: TextView? = null
    // 待评论列表
    private var notRatedRecycler: RecyclerView? = null
    // 待评论列表适配器
    private var notRatedAdapter: SubmitNotRatedAdapter? = null
    // 猜你喜欢列表
    private var recommendRecycler: RecyclerView? = null
    // 猜你喜欢适配器
    private var guessAdapter: GuessYouLikeAdapter? = null
    // 是否是第一次
    private var firstPage: Boolean = true
    // 已加载的推荐页码
    private var currentPage: Int = 1
    // 金币数量
    private var coinsTotal: Int = 0
    // 是否同步到社区
    private var isSync: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_submit_success

    override fun initViews() {
        // Missing extras leave isSync false, so initData then asks only for the review reward.
        intent?.extras?.let {
            isSync = it.getBoolean("isSync", false)
        }

        recommendRecycler = findViewById(R.id.recycle_guess_you_like)
        titleBar = findViewById(R.id.title_bar)
        successText = findViewById(R.id.tv_success)
        coinsLayout = findViewById(R.id.ll_coins)
        coinsText = findViewById(R.id.tv_coins)
        homeButton = findViewById(R.id.tv_home)
        orderListButton = findViewById(R.id.tv_order_list)
        recommendTitle = findViewById(R.id.tv_recommend_title)
        scrollView = findViewById(R.id.nested_scroll_view)
        loadMoreFooter = findViewById(R.id.v_load_more)
        notRatedLayout = findViewById(R.id.ly_not_rated)
        notRatedRecycler = findViewById(R.id.rv_not_rated)
        notRatedTitle = findViewById(R.id.tv_not_rated_title)

        // Both adapters start with no data and are kept in fields because initListeners attaches
        // its click handlers through them; every later call reaches them with safe calls, so a
        // missing view or adapter is skipped rather than throwing.
        notRatedRecycler?.layoutManager = LinearLayoutManager(this)
        val notRated = SubmitNotRatedAdapter(null)
        notRatedAdapter = notRated
        notRatedRecycler?.adapter = notRated

        // Vertical scrolling is turned off so the outer NestedScrollView does all scrolling;
        // paging of this grid depends on onRecommendScroll seeing that scroll view reach its
        // bottom.
        val recommendManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean = false
        }
        recommendRecycler?.layoutManager = recommendManager
        val guess = GuessYouLikeAdapter(this, null)
        guessAdapter = guess
        recommendRecycler?.adapter = guess
    }

    override fun initListeners() {
        homeButton?.setOnClickListener(this)
        orderListButton?.setOnClickListener(this)
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onRecommendScroll(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        recommendRecycler?.addOnScrollListener(AutoHideScrollListener(this))
        guessAdapter?.setOnItemChildClickListener(this::onGuessItemChildClick)
        notRatedAdapter?.setOnItemChildClickListener(this::onNotRatedMerchantClick)
        notRatedAdapter?.setOnItemClickListener(this::onNotRatedItemClick)
    }

    override fun initParams() {
        // Each label is set by getLanguageString from a string resource and a key string.
        titleBar?.centerTextView!!.text = getLanguageString(R.string.evaluation, "evaluation\$common\$evaluation_title")
        titleBar?.leftImageButton?.setOnClickListener(this::onBackClick)
        successText?.text = getLanguageString(R.string.successful_evaluatio, "evaluation\$common\$successful_evaluation")
        homeButton?.text = getLanguageString(R.string.back_main, "evaluation\$common\$back_to_home")
        orderListButton?.text = getLanguageString(R.string.back_to_order_list, "evaluation\$common\$back_to_order_list")
        recommendTitle?.text = getLanguageString(R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend")
        notRatedTitle?.text = getLanguageString(R.string.submit_success_not_rated_tips, "submit_success_NotRatedTips")
    }

    /**
     * 累加评价及同步社区获得的金币并展示
     */
    @SuppressLint("SetTextI18n")
    override fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {
        // A zero reward returns early, so a task that pays nothing neither changes the total nor
        // shows the banner.
        if (DecimalUtils.parseInt(coinsTaskBean.integralValue) == 0) {
            return
        }
        // Rewards add up: a review worth 10 and a sync worth 5 give coinsTotal 15 and the banner
        // reads "+15". Any other task type with a non-zero value adds nothing but still makes the
        // banner visible with the current total.
        when (coinsTaskBean.integralTaskType) {
            "INTE_EVALUATE" -> coinsTotal += coinsTaskBean.integralValue.toInt()
            "CMS_SYNC_TO_COMMUNITY" -> coinsTotal += coinsTaskBean.integralValue.toInt()
        }
        coinsLayout?.visibility = View.VISIBLE
        coinsText?.text = "+" + coinsTotal
    }

    override fun initData() {
        requestCoinsTask("INTE_EVALUATE")
        if (isSync) {
            requestCoinsTask("CMS_SYNC_TO_COMMUNITY")
        }
        // firstPage is reset so that the first handled response clears any stale grid items before
        // adding page 1.
        firstPage = true
        loadRecommendGoods(1)
        loadWaitComments()
    }

    /**
     * Accessor used by the pending-review callbacks to reach the list adapter.
     */
    fun getNotRatedAdapter(): SubmitNotRatedAdapter? = notRatedAdapter

    /**
     * Loads one page of recommended goods into the grid. Failure and error responses end load-more
     * and hide the footer. currentPage moves forward only when a page returns items: from 1,
     * reaching the bottom requests 2; if page 2 is empty currentPage stays 1, so the next bottom
     * hit asks for page 2 again.
     */
    private fun loadRecommendGoods(page: Int) {
        addHttpHandler(HttpManager.getInstance().
            post(ShopApiRequests.getRecommendGoods(page, null, null, null, null, null), object : ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
                override fun onFailure(exception: HttpException, errMsg: String?) {
                    loadMoreFooter?.visibility = View.GONE
                    guessAdapter?.loadMoreModule?.loadMoreEnd(true)
                    showNetFailure(exception)
                }

                override fun onSuccess(info: ResponseInfo, response: ResponseHandler<List<GoodsDataListBean>>) {
                    if (response.handleError(null)) {
                        // firstPage is cleared on the first handled response even when it carries
                        // no items, so later pages only append.
                        if (firstPage) {
                            firstPage = false
                            guessAdapter?.setNewInstance(null)
                        }
                        if (!response.data.isNullOrEmpty()) {
                            currentPage = page
                            guessAdapter?.addData(response.data!!)
                        }
                        guessAdapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        guessAdapter?.loadMoreModule?.loadMoreEnd(true)
                    }
                    loadMoreFooter?.visibility = View.GONE
                }
            }))
    }

    /**
     * Loads pending-review entries with fixed request arguments; the section stays visible only
     * when the server returns a non-empty list, and is hidden on failure, on a server error or on
     * an empty list.
     */
    private fun loadWaitComments() {
        addHttpHandler(HttpManager.getInstance().
            post(ShopApiRequests.getWaitCommentList(2, 1, 2), object : ResultListener<ResponseHandler<List<WaitCommentListBean>>> {
                override fun onFailure(exception: HttpException, errMsg: String?) {
                    showNetFailure(exception)
                    notRatedLayout?.visibility = View.GONE
                }

                override fun onSuccess(info: ResponseInfo, response: ResponseHandler<List<WaitCommentListBean>>) {
                    if (response.handleServerError()) {
                        if (!response.data.isNullOrEmpty()) {
                            // A first-page response clears the list first, so a repeated
                            // first-page load does not duplicate rows.
                            if (response.page.pageNum == 1) {
                                getNotRatedAdapter()?.setList(null)
                            }
                            notRatedLayout?.visibility = View.VISIBLE
                            val list: MutableList<CommentCenterItem> = mutableListOf()
                            // Each returned entry is wrapped as a CommentCenterItem of type 0, one
                            // of the two types the click handlers accept.
                            response.data?.forEach { data ->
                                list.add(CommentCenterItem(0, data))
                            }
                            getNotRatedAdapter()?.addData(list)
                            getNotRatedAdapter()?.notifyDataSetChanged()
                        } else {
                            notRatedLayout?.visibility = View.GONE
                        }
                    } else {
                        notRatedLayout?.visibility = View.GONE
                    }
                }
            }))
    }

    /**
     * 监听底部滑动，到达底部加载猜你喜欢列表
     */
    private fun onRecommendScroll(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The check is an exact equality with the bottom offset: with content 3000 px tall and a
        // viewport of 1800 px it fires only at scrollY 1200, showing the footer and requesting the
        // page after currentPage.
        val childAt: View = v.getChildAt(0)
        if (scrollY == childAt.measuredHeight - v.measuredHeight) {
            loadMoreFooter?.visibility = View.VISIBLE
            loadRecommendGoods(currentPage + 1)
        }
    }

    private fun onGuessItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes the grid's data holds GoodsDataListBean items; only a click on the
        // fl_product child opens the product detail page with that item's itemId.
        val item: GoodsDataListBean = adapter.data[position] as GoodsDataListBean
        if (view.id == R.id.fl_product) {
            val request = ARouter.getInstance().build("/home/products/details/new")
            request.withString("itemId", item.itemId)
            request.navigation()
        }
    }

    private fun onNotRatedItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the list, or an item whose type is neither 0 nor 1, returns without
        // navigating.
        val item: CommentCenterItem = notRatedAdapter?.data?.getOrNull(position)?.takeIf { it.itemType == 0 || it.itemType == 1 } ?: return
        // The safe cast gives null when the data is not an OrderListBean, and the detail page is
        // then opened with a null orderId.
        val order: OrderListBean? = item.data as? OrderListBean
        val request = ARouter.getInstance().build("/home/order/order_detail")
        request.withString("orderId", order?.orderId)
        request.navigation()
    }

    private fun onNotRatedMerchantClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item: CommentCenterItem = notRatedAdapter?.data?.getOrNull(position)?.takeIf { it.itemType == 0 || it.itemType == 1 } ?: return
        val order: OrderListBean? = item.data as? OrderListBean
        val merchantNo: String? = order?.merchantNo
        // Navigation to the shop page happens only for a click on the merchant name when
        // merchantNo is non-empty; the number is passed inside a serializable map under the key
        // "codShopId".
        if (view.id == R.id.tv_merchant_name && !TextUtils.isEmpty(merchantNo)) {
            val map = HashMap<String, String>()
            map["codShopId"] = merchantNo!!
            val request = ARouter.getInstance().build("/home/shop/detail")
            request.withSerializable("map", map)
            request.navigation()
        }
    }

    /**
     * 返回
     */
    private fun onBackClick(v: View) {
        finishAndNotify()
    }

    /**
     * The default back handling runs first, and the event codes are posted afterwards through
     * finishAndNotify.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishAndNotify()
    }

    /**
     * Shared exit path for the title back button, system back and the order-list button: it posts
     * three plain event codes and one code carrying 0, then finishes.
     */
    private fun finishAndNotify() {
        EventPoster.postWhat(1046)
        EventPoster.postWhat(1048)
        EventPoster.postWhat(1047)
        EventPoster.postWhatWithObj(1141, 0)
        finish()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // The home button posts only its own event code and skips the set posted by
            // finishAndNotify.
            R.id.tv_home -> {
                EventPoster.postWhat(1025)
                finish()
            }

            R.id.tv_order_list -> {
                finishAndNotify()
            }
        }
    }

    override fun releaseResources() {
    }
}
