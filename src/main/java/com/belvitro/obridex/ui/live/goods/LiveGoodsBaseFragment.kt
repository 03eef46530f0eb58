/*
 * Holds the network calls used by the live-goods fragments, and each call reports its result
 * through an open hook that does nothing unless a subclass overrides it. The calls cover category
 * lists, live goods lists, the waiting-list product query, item status submission and shop search.
 * Every request is registered with the inherited addHttpHandler, and failures are passed to
 * showNetFailure. A call that opens the progress dialog closes it in both its success and failure
 * callbacks.
 */
package com.belvitro.obridex.ui.live.goods

import android.text.TextUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.bean.ShopDataListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

abstract class LiveGoodsBaseFragment : BaseFragment() {

    open fun onClassifyLoaded(resultData: ResponseHandler<MutableList<HomeClassifyBean>>) {}

    open fun onGoodsLoaded(resultData: ResponseHandler<MutableList<GoodsDataListBean>>) {}

    open fun onGoodsLoadFailed() {}

    open fun onProductLoaded(resultData: ResponseHandler<MutableList<LiveProductBean>>) {

    }

    open fun onSubmitSuccess(type: Int) {

    }

    open fun onShopLoaded(resultData: ResponseHandler<MutableList<ShopDataListBean>>) {

    }

    open fun onShopLoadFailed() {

    }

    open fun onShopClassifyLoaded(resultData: ResponseHandler<MutableList<HomeClassifyBean>>) {}

    /**
     * bolStatus picks the hook: "y" goes to onShopClassifyLoaded and any other value, including
     * the default "n", goes to onClassifyLoaded. Both parameters are also sent in the request. A
     * failure calls no hook, so subclasses get no signal for it.
     */
    fun searchClassify(parentId: String? = null, bolStatus: String = "n") {
        val classifyCallback = object : ResultListener<ResponseHandler<MutableList<HomeClassifyBean>>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<MutableList<HomeClassifyBean>>,
            ) {
                if (bolStatus == "y") {
                    onShopClassifyLoaded(resultData)
                } else {
                    onClassifyLoaded(resultData)
                }
            }
        }
        val request = HttpManager.getInstance()
            .post(ShopApiRequests.queryHomeCategoryList(parentId, bolStatus), classifyCallback)
        addHttpHandler(request)
    }

    fun searchGoods(
        showProgress: Boolean = false,
        itemIds: MutableList<String>? = null,
        categoryId: String? = null,
        shopId: String? = null,
        filterTag: String? = "",
        pageNum: Int = 1,
    ) {
        // The dialog is optional here and off by default, unlike in queryWaitingList.
        if (showProgress) {
            showProgressDialog()
        }
        val callback = object : ResultListener<ResponseHandler<MutableList<GoodsDataListBean>>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                dismissProgressDialog()
                // On failure, onGoodsLoadFailed runs before the error is shown, and it runs after
                // the dialog has been closed.
                onGoodsLoadFailed()
                showNetFailure(e)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<MutableList<GoodsDataListBean>>,
            ) {
                dismissProgressDialog()
                onGoodsLoaded(resultData)
            }
        }
        val request = HttpManager.getInstance()
            .post(
                ShopApiRequests.getLiveBroadcastItems(
                    itemIds,
                    categoryId,
                    shopId,
                    filterTag,
                    pageNum
                ), callback
            )
        addHttpHandler(request)
    }

    /**
     * A null or empty searchKey returns before any dialog or request, so no hook fires. The
     * searchKey!! below relies on this check. The values 1 and 200 are always sent with pageIndex.
     */
    fun queryWaitingList(
        showProgress: Boolean = true,
        searchKey: String?,
        pageIndex: Int = 1,
    ) {
        if (TextUtils.isEmpty(searchKey)) {
            return
        }
        if (showProgress) {
            showProgressDialog()
        }
        val callback = object : ResultListener<ResponseHandler<MutableList<LiveProductBean>>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<MutableList<LiveProductBean>>,
            ) {
                dismissProgressDialog()
                onProductLoaded(resultData)
            }
        }
        val request = HttpManager.getInstance()
            .post(CommunityRequest.getLiveProductList(searchKey!!, pageIndex, 1, 200), callback)
        addHttpHandler(request)
    }

    /**
     * Always shows the progress dialog. onSubmitSuccess fires only when
     * resultData.handleServerError() returns true, and it receives the same type that was
     * submitted, so a subclass can tell which submission finished.
     */
    fun submitGoods(
        sceneId: String?,
        type: Int,
        submitBeanList: List<LiveGoodsSubmitBean>?,
    ) {
        showProgressDialog()
        val callback = object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<*>,
            ) {
                dismissProgressDialog()
                if (resultData.handleServerError())
                    onSubmitSuccess(type)
            }
        }
        val request = HttpManager.getInstance()
            .post(CommunityRequest.updateLiveItemStatus(sceneId, type, submitBeanList), callback)
        addHttpHandler(request)
    }

    /**
     * groupId is sent as shopName, with typQuery fixed at 2 and 12 results per page. No progress
     * dialog is shown. This call uses the ShopApi request builder with lambdas instead of a
     * HttpManager callback object.
     */
    fun searchShop(groupId: String?, pageIndex: Int) {
        val request = ShopApi.queryMerchantInfoList(
            shopName = groupId,
            typQuery = 2,
            pageNum = pageIndex,
            pageSize = 12
        )
            .request<ResponseHandler<MutableList<ShopDataListBean>>>({ _, resultData ->
                onShopLoaded(resultData)
            }, { e, _ ->
                showNetFailure(e)
                // The order here is the reverse of searchGoods: the error is shown first, then
                // onShopLoadFailed runs.
                onShopLoadFailed()
            })
        addHttpHandler(request)
    }

}
