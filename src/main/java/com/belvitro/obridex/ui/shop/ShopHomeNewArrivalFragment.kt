/*
 * Shows one shop's new-arrival goods in a two-column staggered grid, paging them from the server
 * and then moving on to the shop's recommended goods once new arrivals run out. loadData starts at
 * page 1. The refresh layout's load-more callback asks for further pages, choosing between
 * loadNewArrivals and loadGoods by the isNoMore flag, and each of the two has its own page counter
 * (pageNum, defPageNum). Each response becomes typed rows (vacation header, section titles, goods,
 * empty and no-more markers) appended to the adapter. A scroll listener keeps a running vertical
 * offset that shows or hides the parent ShopHomeFragment's back-to-top image, and onScrollToTop
 * resets that offset.
 */
package com.belvitro.obridex.ui.shop

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.ShopNewArrivalRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.ShopNewArrivalBean
import com.belvitro.obridex.bean.ShopNewArrivalItemBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class ShopHomeNewArrivalFragment : BaseFragment(), ShopHomeFragment.ScrollToTopListener {
    private var shopId: String? = null
    private var isVacation: Boolean = false
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ShopNewArrivalRvAdapter? = null
    /**
     * Running sum of every dy reported by onScrolled, so it approximates how far the list is from
     * its top.
     */
    private var scrollY = 0
    /**
     * isNew and isOld record whether the "new" and "old" section titles have already been added,
     * so each title is appended at most once across pages.
     */
    private var isNew = false
    private var isOld = false
    /**
     * Once true, load-more requests go to loadGoods instead of loadNewArrivals.
     */
    private var isNoMore = false

    private var pageNum = 1
    /**
     * Page counter for the recommended-goods request, kept apart from pageNum.
     */
    private var defPageNum = 1

    override fun getLayoutId() = R.layout.module_fragment_shop_home_new_arrival_layout

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.rv_list)

        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        context?.let {
            //RecyclerView item之间的间隔
            recyclerView?.addItemDecoration(SpacingItemDecoration(1, ITEM_NEW_ARRIVALS,
                DensityUtils.dpToPx(it, 10f), DensityUtils.dpToPx(it, 7f)))
        }
        // The adapter starts with no data; every row is appended later through addData.
        adapter = ShopNewArrivalRvAdapter(this, null)
        recyclerView?.adapter = adapter
        // Pull-to-refresh is switched off, so only load-more drives paging.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableRefresh(false)
    }

    override fun initData(view: View) {

    }

    override fun initListeners(view: View) {
        (parentFragment as? ShopHomeFragment)?.setScrollToTopListener(this)
        refreshLayout?.setOnLoadMoreListener {
            // Before isNoMore, pageNum is advanced and a new-arrivals page is fetched without the
            // progress dialog; after it, defPageNum is advanced and recommended goods are fetched
            // instead.
            if (!isNoMore) {
                pageNum++
                loadNewArrivals(false)
            } else {
                defPageNum++
                loadGoods()
            }
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                if (activity is ShopMainActivity) {
                    // The to-top image hides while the offset is within one device height and
                    // slides in beyond it; for example, with a height of 1920 and scrollY of 2000
                    // it slides in.
                    if (DeviceInfo.getInstance().height >= scrollY) {
                        (parentFragment as? ShopHomeFragment)?.toTopImage?.let {
                            ViewAnimator.slideOut(it)
                        }
                    } else {
                        (parentFragment as? ShopHomeFragment)?.toTopImage?.let {
                            ViewAnimator.slideIn(it)
                        }
                    }
                }
            }
        })
    }

    override fun onViewClicked(v: View) {
    }

    /**
     * Reads shopId and isVacation from the arguments before the views exist; they default to null
     * and false when absent.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            shopId = it.getString("shopId", null)
            isVacation = it.getBoolean("isVacation", false)
        }
    }

    override fun loadData() {
        // Starts over from the first new-arrivals page, with the progress dialog shown.
        pageNum = 1
        loadNewArrivals(true)
        (parentFragment as? ShopHomeFragment)?.toTopImage?.let {
            ViewAnimator.slideOut(it)
        }
    }

    /**
     * 切换tab到top
     */
    override fun onScrollToTop(v: View) {
        recyclerView?.scrollToPosition(0)
        // The running offset is reset by hand, because the jump is not fed back into scrollY as a
        // matching negative dy.
        scrollY = 0
        (parentFragment as? ShopHomeFragment)?.expandAppBar()
        ViewAnimator.slideOut(v)
    }

    /**
     * The flag shows the progress dialog only for the initial load; load-more passes false.
     */
    private fun loadNewArrivals(it: Boolean) {
        if (it) {
            showProgressDialog()
        }
        val request = ShopApiRequests.requestShopNewArrivals(shopId, pageNum)!!
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<ShopNewArrivalBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ShopNewArrivalBean>) {
                dismissProgressDialog()
                // Rows are built only when handleServerError passes; otherwise pageNum is stepped
                // back so the next load-more asks for the same page again.
                if (resultData.handleServerError()) {
                    val mData = resultData.data
                    val list = mData?.dataList
                    // 没数据
                    if (list.isNullOrEmpty()) {
                        // The server-reported page decides the case: an empty page 1 shows the
                        // optional vacation header plus the empty marker, and an empty later page
                        // shows the no-more marker.
                        if (resultData.page.pageNum == 1) {
                            if (isVacation) {
                                adapter?.addData(ShopNewArrivalItemBean(ITEM_HEADER_VACATION, null))
                            }
                            adapter?.addData(ShopNewArrivalItemBean(ITEM_EMPTY))
                        } else {
                            adapter?.addData(ShopNewArrivalItemBean(ITEM_NO_MORE))
                        }
                        // The recommended goods start from their first page, and isNoMore routes
                        // every later load-more to loadGoods.
                        defPageNum = 1
                        loadGoods()
                        isNoMore = true
                    } else {
                        // 有数据
                        if (isVacation && pageNum == 1) {
                            adapter?.addData(ShopNewArrivalItemBean(ITEM_HEADER_VACATION, null))
                        }
                        for (bean in list) {
                            val diff = DateUtil.getTimeDiffMillis(bean.datCreate, mData!!.getDateTime())
                            // dateTag days in milliseconds
                            val maxDiff = (mData.getDateTag() * 24).toLong() * 60 * 60 * 1000
                            if (diff <= maxDiff) {
                                if (!isNew) {
                                    adapter?.addData(ShopNewArrivalItemBean(ITEM_TITLE_NEW))
                                    isNew = true
                                }
                                adapter?.addData(ShopNewArrivalItemBean(ITEM_NEW_ARRIVALS, bean))
                            } else {
                                // An older item after new ones adds the "old" title once. If no
                                // title exists yet, the "new" title is added instead and both
                                // flags are set, so no "old" title follows later.
                                if (isNew) {
                                    if (!isOld) {
                                        adapter?.addData(ShopNewArrivalItemBean(ITEM_TITLE_OLD))
                                        isOld = true
                                    }
                                } else {
                                    adapter?.addData(ShopNewArrivalItemBean(ITEM_TITLE_NEW))
                                    isNew = true
                                    isOld = true
                                }
                                adapter?.addData(ShopNewArrivalItemBean(ITEM_NEW_ARRIVALS, bean))
                            }
                        }
                        if (resultData.page.pageNum == 1) {
                            // Only page 1 is checked for a short result: fewer than 12 items is
                            // treated as the last page and switches to recommended goods. A short
                            // later page changes nothing until an empty page arrives.
                            if (list.size < 12) {
                                adapter?.addData(ShopNewArrivalItemBean(ITEM_NO_MORE))
                                defPageNum = 1
                                loadGoods()
                                isNoMore = true
                            }
                        }
                    }
                    // pageNum is synced to the page number the server reports.
                    pageNum = resultData.page.pageNum
                } else {
                    if (pageNum > 1) {
                        pageNum--
                    }
                }
                // Ends the load-more state in both the success and server-error paths.
                refreshLayout?.finishLoadMore()
            }

            override fun onFailure(error: HttpException, msg: String?) {
                // On network failure the advance made by load-more is undone, but never below page
                // 1.
                if (pageNum > 1) {
                    pageNum--
                }
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
                showNetFailure(error)
            }
        }))
    }

    private fun loadGoods() {
        val req = ShopApiRequests.getMerchantRecommendGoods(shopId, defPageNum, null)
        addHttpHandler(HttpManager.getInstance().post(req, object : ResultListener<ResponseHandler<MutableList<GoodsDataListBean>>> {

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<GoodsDataListBean>>) {
                if (resultData.handleServerError()) {
                    val list = resultData.data
                    // Recommended goods are appended as ordinary goods rows, after whatever marker
                    // the new-arrivals paging left.
                    if (!list.isNullOrEmpty()) {
                        for (bean in list) {
                            adapter?.addData(ShopNewArrivalItemBean(ITEM_NEW_ARRIVALS, bean))
                        }
                    }
                    // defPageNum follows the server-reported page; on a server error or network
                    // failure it is stepped back, never below 1.
                    defPageNum = resultData.page.pageNum
                } else {
                    if (defPageNum > 1) {
                        defPageNum--
                    }
                }
                refreshLayout?.finishLoadMore()
            }

            override fun onFailure(error: HttpException, msg: String?) {
                showNetFailure(error)
                if (defPageNum > 1) {
                    defPageNum--
                }
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    override fun releaseResources() {
    }

    /**
     * Row-type codes carried by each ShopNewArrivalItemBean, and ITEM_NEW_ARRIVALS is also passed
     * to the spacing decoration.
     */
    companion object {
        private const val ITEM_HEADER_VACATION = 1019
        private const val ITEM_NO_MORE = 1020
        private const val ITEM_EMPTY = 1021
        private const val ITEM_NEW_ARRIVALS = 1022
        private const val ITEM_TITLE_OLD = 1023
        private const val ITEM_TITLE_NEW = 1024
    }
}
