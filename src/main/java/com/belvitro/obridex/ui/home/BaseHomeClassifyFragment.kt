/*
 * Base fragment for a category tab on the home screen. It fetches category brand names and paged
 * products, and on the first page it also fetches a ranking list, recommended stores and a banner.
 * Each result is passed to an abstract show method that subclasses implement. The chain for the
 * first page runs from the product response to the ranking and store requests, and the store
 * response then starts the banner request. Every request is registered through addHttpHandler.
 */
package com.belvitro.obridex.ui.home

import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.CategoryListBean
import com.belvitro.obridex.bean.ClassifyBrandBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.HomeRankingBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.obridex.baselib.utils.request

/**
 * 首页分类的基类
 */
abstract class BaseHomeClassifyFragment: BaseFragment() {

    /**
     * 显示品牌名称
     */
    abstract fun showCategoryNames(names: List<CategoryListBean>?)

    /**
     * 清空原来列表所有数据
     */
    abstract fun clearProductList()

    /**
     * 显示商品列表
     */
    abstract fun showProductList(goodsList: List<GoodsDataListBean>?, pageNum: Int)

    /**
     * 显示Banner
     */
    abstract fun showBanner(bannerInfo: BlockManageDataBean)

    abstract fun showHomeRanking(bannerInfo: List<HomeRankingBean>)

    abstract fun showRecommendStores(goodsList: List<RecommendStoreBean>)

    override fun getReferrer(): String = "home_class"

    /**
     * Open so that subclasses can supply their own primary and secondary page ids.
     */
    open fun getPrimaryPageId(): String = "1001"

    open fun getSecondaryPageId(): String = "1002"


    /**
     * Both a null or blank id and a failed response end in showCategoryNames(null), so subclasses
     * handle "no names" in one place. A blank id skips the request entirely.
     */
    protected fun loadClassifyBrand(id: String?){
        if (id.isNullOrBlank()) {
            showCategoryNames(null)
            return
        }
        addHttpHandler(
            ShopApiRequests.searchCategoryBrands(
                hashMapOf<String?, String?>("categoryId" to id)
            ).request(ResponseHandler<ClassifyBrandBean>(), { _, resultData: ResponseHandler<ClassifyBrandBean> ->
                if (resultData.handleError(null)) {
                    showCategoryNames(resultData.data?.categoryNameList)
                } else {
                    showCategoryNames(null)
                }
            })
        )
    }

    /**
     * pageNo is the page being requested. Subclasses receive the page that actually loaded, or
     * pageNo - 1 when the load fails.
     */
    protected fun loadProductList(mCategoryId: String?, pageNo: Int){
        addHttpHandler(
            ShopApiRequests.queryRecommendItems(mCategoryId, pageNo, null, false)
                .request (ResponseHandler<NewProductListBean>(), { _, resultData: ResponseHandler<NewProductListBean> ->
                    if (resultData.handleServerError()) {
                        // The page number reported in the response decides whether this is the
                        // first page, not pageNo. Only on that page is the old list cleared and
                        // are the ranking and store requests started.
                        if (resultData.page.pageNum == 1) {
                            clearProductList()
                            //加载首页排行Top
                            loadHomeRanking(mCategoryId)
                            //加载推荐门店
                            loadAdRecommendStore(mCategoryId)
                        }
                        showProductList(resultData.data?.dataList, resultData.page.pageNum)
                    } else {
                        // On a server error the subclass gets null and the previous page number.
                        // For example, a failed request for page 3 reports page 2.
                        showProductList(null, pageNo - 1)
                    }
                    // The progress dialog is dismissed on both the success path and the
                    // server-error path.
                    dismissProgressDialog()
                }, { httpException, _ ->
                    dismissProgressDialog()
                    showNetFailure(httpException)
                    // A network failure reports pageNo - 1 in the same way as a server error, so
                    // paging state stays consistent.
                    showProductList(null, pageNo - 1)
                })
        )
    }

    /**
     * Only the first block returned is shown as the banner. A null or empty result shows nothing.
     */
    private fun loadBannerData(secondCategoryId: String?){
        addHttpHandler(
            ShopApiRequests.getBlockHost(
                "Category_page", 1, secondCategoryId, false, "", null, -1
            ).request (ResponseHandler<HomeDataBean>(), { _, resultData: ResponseHandler<HomeDataBean> ->
                if (resultData.handleServerError()) {
                    resultData.data?.blockManageData?.firstOrNull()?.let {
                        showBanner(it)
                    }
                }
            }, onFailure = { httpException, _ ->
                showNetFailure(httpException)
            })
        )
    }

    /**
     * This request has no failure handler here. A failed check simply leaves the ranking
     * unchanged.
     */
    private fun loadHomeRanking(secondCategoryId: String?){
        addHttpHandler(
            ShopApiRequests.getRandomRankingList(secondCategoryId)
                .request(ResponseHandler<List<HomeRankingBean>>(), { _, resultData: ResponseHandler<List<HomeRankingBean>> ->
                    if (resultData.handleError(null)) {
                        resultData.data?.let {
                            showHomeRanking(it)
                        }
                    }
                })
        )
    }

    /**
     * Called only from the first-page branch of loadProductList.
     */
    private fun loadAdRecommendStore(mCategoryId: String?){
        addHttpHandler(
            ShopApiRequests.queryRecommendStores(mCategoryId, 8)
                .request(ResponseHandler<List<RecommendStoreBean>>(), { _, resultData: ResponseHandler<List<RecommendStoreBean>> ->
                    if (resultData.handleError(null)) {
                        resultData.data?.let {
                            showRecommendStores(it)
                        }
                    }
                    // The banner request starts from this callback whether or not handleError
                    // passed. As a result, the banner always loads after the store response.
                    loadBannerData(mCategoryId)
                })
        )
    }
}
