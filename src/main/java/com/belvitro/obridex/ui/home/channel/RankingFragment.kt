/*
 * Shows a leaderboard list in a RecyclerView with load-more, optionally topped by a banner row.
 * loadData picks the path from the itemId argument read in onAttach: without it, a banner block
 * request runs first and every outcome of that request hands off to the first ranking page; with
 * it, page 1 loads directly. Each page response appends ranking rows and stores the paging state
 * (page, finallySign) used by the next load-more. updateEmptyState then switches between the list
 * and the empty view and keeps a single footer row at the end.
 */
package com.belvitro.obridex.ui.home.channel

import com.alibaba.android.arouter.launcher.ARouter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.RankingBannerAdapter
import com.belvitro.obridex.adapters.RankingListAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.bean.RankingContentBean
import com.belvitro.obridex.bean.RankingDetailBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.AdapterDataItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 文件描述：排行榜列表
 *
 */
class RankingFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null


    /**
     * Running sum of the vertical scroll deltas reported by the scroll listener; nothing here
     * resets it.
     */
    var scrollOffset = 0//滑动的距离
        private set

    private var adapter: RankingListAdapter? = null
    /**
     * Category id from the "itemId" argument; when null or empty, loadData takes the banner-first
     * path with load-more off until a page response turns it on.
     */
    var itemId: String? = null
        private set

    //页数
    private var page: Int = 0

    //翻页标记，加载完成后获取，传给后台
    private var finallySign: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.fragment_ranking
    }

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv_list)
        emptyLayout = v.findViewById(R.id.cl_empty)
        emptyImage = v.findViewById(R.id.iv_empty)
        emptyText = v.findViewById(R.id.tv_empty)
        // The layout manager, decoration and adapter are only set when a context exists; otherwise
        // adapter stays null, adapter calls are skipped, and updateEmptyState shows the empty
        // view.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            // The spacing is 8dp converted to pixels for the current screen density.
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    6,
                    DensityUtils.dpToPx(it, 8f)
                )
            )
            // Starts with no data; rows are appended as AdapterDataItem entries of type 1001, 1002
            // or 1003.
            adapter = RankingListAdapter(this, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initData(v: View) {
        emptyText?.text = getLanguageString(
            R.string.follow_not_content,
            "goodsRanking_ranking_empty"
        )
    }

    override fun initListeners(v: View) {
        // Asks for the page after the last one that loaded successfully; page only advances in
        // loadPage's success handler, so a failed load-more retries the same number.
        refreshLayout?.setOnLoadMoreListener { loadPage(page + 1) }
        //滑动监听
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is positive while moving down the list and negative while moving back up, so
                // the sum follows the net distance scrolled.
                scrollOffset += dy
                // Only a RankingActivity host is told the offset; any other host gets nothing.
                if (activity is RankingActivity) {
                    (activity as RankingActivity).updateHeaderOffset(scrollOffset)
                }
            }
        })

        adapter?.setOnItemChildClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemChildClickListener
            }
            // getOrNull ignores a position past the end of the data, and rows whose data is not a
            // RankingContentBean do nothing.
            adapter?.data?.getOrNull(position)?.let {
                when (it.data) {
                    is RankingContentBean -> {
                        (it.data as RankingContentBean).let {itemData->
                            //榜单列表跳转，type 为 5 时带上榜单id
                            if (itemData.type == 5) {
                                // For example categoryIdIII 12, type 5 and rankingId 7 give
                                // ".../m/category/leaderboard/detail?categoryIdIII=12&type=5&rankingId=7".
                                val recommendWebUrl =
                                    ("${NetConfig.m1Url}/m/category/leaderboard/detail?" +
                                            "categoryIdIII=${itemData.categoryIdIII}&type=" +
                                            itemData.type + "&rankingId=" + itemData.rankingId)
                                // Opens the in-app web page route with the built URL passed as the
                                // "url" string extra.
                                ARouter.getInstance().build("/home/h5/default_web").apply {
                                    withString(
                                        "url",
                                        recommendWebUrl
                                    )
                                    navigation()
                                }
                            } else {
                                // Other types leave out rankingId, so categoryIdIII 12 with type 2
                                // gives "...detail?categoryIdIII=12&type=2".
                                val recommendWebUrl =
                                    ("${NetConfig.m1Url}/m/category/leaderboard/detail?" +
                                            "categoryIdIII=${itemData.categoryIdIII}&type=" +
                                            itemData.type)
                                ARouter.getInstance().build("/home/h5/default_web").apply {
                                    withString(
                                        "url",
                                        recommendWebUrl
                                    )
                                    navigation()
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    override fun loadData() {
        if (TextUtils.isEmpty(itemId)) {
            // No category id: load-more starts off, and the banner request leads into page 1.
            refreshLayout?.setEnableLoadMore(false)
            loadBannerData()
        } else {
            refreshLayout?.setEnableLoadMore(true)
            loadPage(1)
        }
    }

    /**
     * Reads itemId when the fragment attaches; without arguments or without the key it stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { arguments ->
            itemId = arguments.getString("itemId", null)
        }
    }

    /**
     * 资源释放
     */
    override fun releaseResources() {
        //无需释放

    }

    override fun onViewClicked(v: View) {

    }

    private fun loadBannerData() {

        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryBlockHome("leaderboard_page", 1, null, true, "leaderboard_page", -1),
                object : ResultListener<ResponseHandler<NewHomeDataBean>> {
                    override fun onFailure(failure: HttpException, error: String?) {
                        // A banner failure shows the current state and still loads the list pages.
                        updateEmptyState()
                        loadPage(1)
                    }

                    // Whether or not a banner row is added, exactly one page-1 request follows on
                    // every path.
                    override fun onSuccess(
                        response: ResponseInfo,
                        result: ResponseHandler<NewHomeDataBean>
                    ) {
                        //获取banner数据 放到adapter数据中
                        if (result.handleError(null) && result.data != null
                            && result.data?.blockManageData != null
                            && !(result.data?.blockManageData?.isNullOrEmpty() == true)
                        ) {

                            //取第一个轮播类型的数据
                            val contentData =
                                result.data?.blockManageData?.firstOrNull {
                                    "landingPage_banner" == it.blockType
                                }
                            // With no banner block, page 1 is requested here and the return keeps
                            // the loadPage(1) below from running a second time.
                            if (contentData != null) {
                                val banners =
                                    ArrayList<NewHomeDataBean.BlockManageDataBean.BlockManage>()
                                contentData.dataList?.forEach {
                                    // Only entries whose dataResult is a String become banner
                                    // slides; the rest are dropped.
                                    if (it.dataResult is String) {
                                        banners.add(it)
                                    }
                                }
                                // The banner row is added before any ranking rows, because page 1
                                // is only requested after this point.
                                if (banners.isNotEmpty()) {
                                    //1001：轮播条目
                                    adapter?.addData(
                                        AdapterDataItem(
                                            1001,
                                            RankingBannerAdapter(this@RankingFragment, banners)
                                        )
                                    )
                                }
                            } else {
                                loadPage(1)
                                return
                            }
                        }
                        loadPage(1)
                    }

                })
        )

    }

    //分页请求
    private fun loadPage(page: Int) {
        // Requests 10 rankings of the given page for itemId, sending the finallySign from the
        // previous response (0 before any response).
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.requestCategoryRanking(itemId, page, 10, finallySign)!!,
                object : ResultListener<ResponseHandler<RankingDetailBean>> {
                    // The page counter and existing rows stay unchanged, so the next load-more
                    // asks for the same page again.
                    override fun onFailure(failure: HttpException, error: String?) {
                        dismissProgressDialog()
                        showNetFailure(failure)
                        //刷新事件别忘记
                        updateEmptyState()
                        refreshLayout?.finishLoadMore()
                    }

                    override fun onSuccess(
                        response: ResponseInfo,
                        result: ResponseHandler<RankingDetailBean>
                    ) {
                        // Only a response that passes handleServerError changes the page, rows and
                        // paging state; in either case the empty state is refreshed, load-more
                        // finishes and the progress dialog is dismissed.
                        if (result.handleServerError()) {
                            // Qualified because the parameter named page shadows the field.
                            this@RankingFragment.page = page
                            //先移除末尾的 1003 尾部条目
                            val lastItem = adapter?.data?.lastOrNull()
                            // Removing the footer first keeps it last once new rows are appended;
                            // updateEmptyState adds it back.
                            if (lastItem != null && lastItem.itemType == 1003) {
                                adapter?.remove(lastItem)
                            }
                            val data = result.data
                            if (null != data) {
                                // Kept and sent with the next page request.
                                finallySign = data.finallySign
                                // hasNext 0 turns load-more off and any other value turns it on,
                                // which also enables it on the banner-first path.
                                refreshLayout?.setEnableLoadMore(data.hasNext != 0)
                                //1002：榜单条目
                                data.list?.forEach {
                                    adapter?.addData(
                                        AdapterDataItem(
                                            1002,
                                            it
                                        )
                                    )
                                }
                            }
                        }
                        updateEmptyState()
                        refreshLayout?.finishLoadMore()
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    //根据数据量切换空布局
    private fun updateEmptyState() {
        // A null adapter is treated the same as an empty list.
        adapter?.let {
            // Hides the whole refresh layout and shows the empty view with its image.
            if (it.data.isNullOrEmpty()) {
                //没有数据
                refreshLayout?.visibility = View.GONE
                emptyLayout?.visibility = View.VISIBLE
                ImageLoader.loadResource(this@RankingFragment, R.drawable.ic_distribution_nolike_2, emptyImage)
            } else {
                //有数据，末尾补一个 1003 尾部条目
                if (!it.data.lastOrNull()?.let { last ->
                        last.itemType == 1003
                    }!!
                ) {
                    // The footer is added only when the last row is not already one, so repeated
                    // calls keep one footer; a banner plus two ranking rows becomes banner, row,
                    // row, footer.
                    it.addData(AdapterDataItem(1003))
                }
                refreshLayout?.visibility = View.VISIBLE
                emptyLayout?.visibility = View.GONE
            }
        } ?: kotlin.run {
            //没有数据
            refreshLayout?.visibility = View.GONE
            emptyLayout?.visibility = View.VISIBLE
            ImageLoader.loadResource(this@RankingFragment, R.drawable.ic_distribution_nolike_2, emptyImage)
        }
    }

}
