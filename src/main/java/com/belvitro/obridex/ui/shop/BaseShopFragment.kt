/*
 * Gives fragments on a shop screen two helpers. followWithLoginCheck hands the follow action to
 * the host ShopMainActivity, and loadShopCategories posts a categories request under a progress
 * dialog and passes the result to the open onShopCategoriesLoaded hook.
 */
package com.belvitro.obridex.ui.shop

import android.annotation.SuppressLint
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.ShopCategoriesBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

abstract class BaseShopFragment: BaseFragment() {

    protected fun followWithLoginCheck() {
        // With any other host, or no attached activity, the call does nothing.
        if(activity is ShopMainActivity) {
            (activity as ShopMainActivity).checkLoginThenFollow()
        }
    }

    /**
     * 加载商铺分类列表
     */
    fun loadShopCategories(shopId: String?) {
        showProgressDialog()
        // The !! throws if the request builder returns null.
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.requestShopCategories(shopId)!!,
            object : ResultListener<ResponseHandler<ShopCategoriesBean>> {
                override fun onFailure(exception: HttpException, response: String?) {
                    // On failure the hook receives null. On success it is called only when
                    // handleServerError returns true, so a server error leaves it uncalled.
                    onShopCategoriesLoaded(null)
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<ShopCategoriesBean>) {
                    dismissProgressDialog()
                    if (result.handleServerError()) {
                        onShopCategoriesLoaded(result.data)
                    }
                }
            }
        ))
    }

    /**
     * 商铺分类列表数据返回
     */
    open fun onShopCategoriesLoaded(shopCategoriesBean: ShopCategoriesBean?) {}
}
