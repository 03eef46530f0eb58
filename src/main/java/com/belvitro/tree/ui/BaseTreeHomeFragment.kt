/*
 * Provides fragment versions of the tree queries: drop reward, tree dynamics, tree home info, a
 * paged wish product list and a wish receive list. Each posts through HttpManager, registers the
 * call with addHttpHandler, and passes a success flag and the data to an empty open hook that
 * subclasses override. On failure, data is always null and showNetFailure runs first. A small
 * ellipsizeText helper trims long labels.
 */
package com.belvitro.tree.ui

import android.text.TextUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.tree.bean.DropReceiveBean
import com.belvitro.tree.bean.TreeDynamicListBean
import com.belvitro.tree.bean.TreeHomeBean
import com.belvitro.tree.bean.WishProductBean
import com.belvitro.tree.bean.WishReceiveBean
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import tree.api.WishTreeApi
import app.http.client.HttpManager

/**
 * Based information of TreeHomeFragment
 */
abstract class BaseTreeHomeFragment : BaseFragment() {
    /**
     * 获取水滴奖励
     */
    fun getDropReceive(gardenId: String?, sceneType: String?, condenseId: String? = "", orderId: String? = "") {
        // On success with handleServerError true, the data, possibly null, goes to the hook and
        // the early return skips the failure call. Otherwise the hook gets false and null. The
        // progress dialog is dismissed on both paths.
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.harvestWater(gardenId, sceneType, condenseId, orderId),
                object : ResultListener<ResponseHandler<DropReceiveBean?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealGetDropReceive(false, null)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DropReceiveBean?>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            dealGetDropReceive(true, resultData.data)
                            return
                        }
                        dealGetDropReceive(false, null)
                    }
                }
            )
        )
    }

    /**
     *附加处理接口
     */
    open fun dealGetDropReceive(success: Boolean, detail: DropReceiveBean? = null) {
    }

    /**
     * 查询愿望树动态
     */
    fun queryTreeDynamic(
        gardenId: String? = null,
        accountId: String? = null,
        treeId: Int,
        taskId: Int = 10
    ) {
        // taskId defaults to 10 and both ids default to null; only treeId must be given.
        addHttpHandler(
            HttpManager.getInstance().post(WishTreeApi.getWaterOperList(gardenId, accountId, treeId, taskId),
                object : ResultListener<ResponseHandler<List<TreeDynamicListBean>?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealTreeDynamic(false, null)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<TreeDynamicListBean>?>
                    ) {
                        dismissProgressDialog()
                        // The early return ensures dealTreeDynamic runs once per response.
                        if (resultData.handleServerError()) {
                            dealTreeDynamic(true, resultData.data)
                            return
                        }
                        dealTreeDynamic(false, null)
                    }
                })
        )
    }

    /**
     *处理接口结果
     */
    open fun dealTreeDynamic(success: Boolean, list: List<TreeDynamicListBean>? = null) {

    }

    /**
     * 查询愿望树界面信息
     */
    fun queryTreeHome(gardenId: String? = "") {
        // gardenId defaults to "", unlike the activity version, where it must be passed.
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getTreeHomeInfo(gardenId),
                object : ResultListener<ResponseHandler<TreeHomeBean?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealTreeHomeBean(false, null)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TreeHomeBean?>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            dealTreeHomeBean(true, resultData.data)
                            return
                        }
                        dealTreeHomeBean(false, null)
                    }
                }
            )
        )
    }

    /**
     *愿望树自身处理结果
     */
    open fun dealTreeHomeBean(success: Boolean, detail: TreeHomeBean? = null) {
    }

    /**
     * 查询愿望商品
     */
    fun queryWishProduct(
        pagerIndex: Int?,
        pagerSize: String? = "12",
        apiCode: String? = "",
        brandIds: String? = "",
        occasions: String? = ""
    ) {
        // Page size is a string defaulting to "12", and the filters default to ""; pagerIndex is
        // passed through as given, including null.
        addHttpHandler(
            HttpManager.getInstance().post(WishTreeApi.getWishProductList(pagerIndex, pagerSize, apiCode, brandIds, occasions),
                object : ResultListener<ResponseHandler<List<WishProductBean>?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        dealWishProduct(false, null)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<WishProductBean>?>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            dealWishProduct(true, resultData.data)
                            return
                        }
                        dealWishProduct(false, null)
                    }
                })
        )
    }

    /**
     * Receives the product page; the list is null on every failure path.
     */
    open fun dealWishProduct(success: Boolean, detail: List<WishProductBean>? = null) {

    }

    /**
     * 愿望树查询
     */
    fun queryWishReceive() {
        // Always requests page 1 with size "30". Unlike the other queries, neither callback calls
        // dismissProgressDialog.
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getWishReceiveList(1, "30"),
                object : ResultListener<ResponseHandler<List<WishReceiveBean>?>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        showNetFailure(e)
                        // Relies on the hook's default null detail, so failures still pass no
                        // list.
                        dealWishReceive(false)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<WishReceiveBean>?>
                    ) {
                        if (resultData.handleServerError()) {
                            dealWishReceive(true, resultData.data)
                            return
                        }
                        dealWishReceive(false)
                    }
                })
        )
    }

    /**
     * 自身处理愿望
     */
    open fun dealWishReceive(success: Boolean, detail: List<WishReceiveBean>? = null) {
    }

    /**
     * 当字符串长度超过 [maxLength] 时，保留前 [maxLength] 个字符并添加 "..."。
     */
    fun ellipsizeText(text: String?, maxLength: Int): String? {
        // TextUtils.isEmpty is true for null, so text!! is only reached with a non-null string.
        // maxLength must be at least 0 for substring. For example, "abcdef" with 4 gives
        // "abcd...", "abcd" with 4 is unchanged, and null or "" come back as given.
        if (!TextUtils.isEmpty(text) && text!!.length > maxLength) {
            return text.substring(0, maxLength) + "..."
        }
        return text
    }

}
