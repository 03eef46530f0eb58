/*
 * Loads a shop's home data, follow state and follow-card coupons for shop detail screens, and
 * reports each result through open hooks that subclasses override. loadShopData chooses the route:
 * with NetConfig.debugMode set it tries a GET for static page data, first fetching the user's auth
 * flag when a token exists, and falls back to the merchant-home POST if that request fails or its
 * data is expired; otherwise it posts directly. Every request is registered through
 * addHttpHandler. loadFollowCard fetches the follow cards and receiveFollowCard claims one.
 */
package com.belvitro.obridex.ui.shop

import android.text.TextUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.ShopFollowCardBean
import com.belvitro.obridex.bean.ShopMerchantInfoBean
import com.belvitro.obridex.ui.base.BaseCustomerActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 商户详情中间层
 *
 * 负责商户数据的加载、收藏状态查询、关注卡查询等通用逻辑。
 */
abstract class BaseShopActivity: BaseCustomerActivity() {

    /**
     * 加载商户数据
     */
    fun loadShopData(shopId: String?, userId: String?) {
        // Routes: debugMode off goes straight to loadMerchantHome; on with no token queries static
        // data as a guest; on with a token and a cached rejection queries with authRefuse; on with
        // a token otherwise fetches the auth flag first.
        if (NetConfig.debugMode) {
            if (SettingsStore.getInstance().hasUserToken()) {
                if (SessionCacheHelper.isAuthRejected()) {
                    queryStaticShopData(shopId, userId, isLogin = true, authRefuse = true)
                } else {
                    addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getUserCif(),
                        object : ResultListener<ResponseHandler<String>>{
                            // If the auth flag cannot be fetched, static data is still requested
                            // as logged in, but with authRefuse false.
                            override fun onFailure(exception: HttpException, response: String?) {
                                queryStaticShopData(shopId, userId, isLogin = true)
                            }

                            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<String>) {
                                val authFlag = result.data
                                SessionCacheHelper.markAuthRejected(authFlag)
                                // authRefuse is true only for the exact string "y"; null or any
                                // other value gives false.
                                queryStaticShopData(shopId, userId, isLogin = true, authRefuse = "y" == authFlag)
                            }

                        }
                    ))
                }
            } else {
                queryStaticShopData(shopId, userId)
            }
        } else {
            loadMerchantHome(shopId, userId)
        }
    }

    /**
     * Defaults make the guest call request as not logged in and not refused. userId is not sent in
     * the static request; it is only passed on to loadMerchantHome.
     */
    private fun queryStaticShopData(shopId: String?, userId: String? = "", isLogin: Boolean = false, authRefuse: Boolean = false) {
        addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getMerchantHomePage(shopId, isLogin, authRefuse),
        object : ResultListener<ResponseHandler<HomeDataBean>>{
            override fun onFailure(exception: HttpException, response: String?) {
                loadMerchantHome(shopId, userId)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                result: ResponseHandler<HomeDataBean>
            ) {
                result.data?.let {
                    // Freshness is judged by the server's Date header, not the device clock; the
                    // data is used only while that time is strictly less than jsonExpireTime.
                    val headerDate = responseInfo.response.header("Date")
                    val time = DateTimeUtils.parseHttpDate(headerDate)
                    if (time < DecimalUtils.parseLong(it.jsonExpireTime)) {
                        it.shopMerchantInfo?.let {shop->
                            onMerchantInfoLoaded(shop)
                            // The follow state is queried only for logged-in users and only on
                            // this static path; loadMerchantHome does not query it.
                            if (SettingsStore.getInstance().hasUserToken()) {
                                queryIsFollowShop(shop.shopId)
                            }
                        }
                        // true tells overrides that these blocks came from static page data, while
                        // loadMerchantHome passes false.
                        getBlockData(it.blockManageData, true)
                        // Here the reply code is checked only when the static data is still fresh;
                        // expired or missing data leaves the check to loadMerchantHome.
                        if (result.status.replyCode == "109008") {
                            navigateToEmptyShop()
                        }
                        // Returning skips the fallback below; without it, fresh static data would
                        // be followed by a second load from loadMerchantHome.
                        return
                    }
                }
                // Reached when data is null or expired.
                loadMerchantHome(shopId, userId)
            }

        }))
    }

    private fun loadMerchantHome(shopId: String?, userId: String?) {
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.queryMerchantHome(shopId, userId),
            object : ResultListener<ResponseHandler<HomeDataBean>> {
                override fun onFailure(exception: HttpException, response: String?) {
                    // Both content hooks receive null on failure so overrides can show an empty
                    // state.
                    showNetFailure(exception)
                    onMerchantInfoLoaded(null)
                    getBlockData(null, false)
                }

                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<HomeDataBean>) {
                    result.data?.let {
                        it.shopMerchantInfo?.let {shop->
                            onMerchantInfoLoaded(shop)
                        }
                        getBlockData(it.blockManageData, false)
                    }
                    // This check sits outside the let, so it runs even when data is null.
                    if (result.status.replyCode == "109008") {
                        navigateToEmptyShop()
                    }
                }
            }
        ))
    }

    private fun queryIsFollowShop(shopId: String?) {
        addHttpHandler(ShopApi.queryFavoriteShop(shopId)
            .request<ResponseHandler<String>>({ _, result ->
                if (result.handleServerError()) {
                    result.data?.let { onFavoriteStatusChanged(it) }
                }
            }) { exception, response ->
                showNetFailure(exception)
            })
    }

    /**
     * 展示店铺关注卡相关信息
     */
    fun loadFollowCard(shopId: String?) {
        // A null or empty id returns before any request, so showCouponDialog is not called.
        if (TextUtils.isEmpty(shopId)) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.queryFollowCard(shopId),
            object : ResultListener<ResponseHandler<ShopFollowCardBean>> {
                override fun onFailure(exception: HttpException, response: String?) {
                    // Failure calls the same hook as success, with a fixed "n" flag and null
                    // values, so overrides handle both outcomes in one place.
                    showCouponDialog("n", null, null)
                }

                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<ShopFollowCardBean>) {
                    // When data is null, all three arguments are null.
                    showCouponDialog(result.data?.bolEjectLayer, result.data?.faceValue, result.data?.cardList)
                }

            }
        ))
    }

    /**
     * 关注卡领取
     */
    fun receiveFollowCard(cardId: String?) {
        if (TextUtils.isEmpty(cardId)) {
            return
        }
        // The dialog is dismissed first on both outcomes, so it never stays open after the request
        // ends.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.followCardReceive(cardId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(exception: HttpException, response: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<Any>) {
                    dismissProgressDialog()
                    // The success toast appears only when handleServerError returns true.
                    if (result.handleServerError()) {
                        showToast(getLanguageString(R.string.get_voucher_success, "subscribe_store_reward_get_success"))
                    }
                }

            }
        ))
    }

    /**
     * These hooks do nothing by default; a subclass overrides only the ones its screen needs.
     */
    open fun onMerchantInfoLoaded(merchantInfo: ShopMerchantInfoBean?) {}

    open fun getBlockData(blockList: MutableList<BlockManageDataBean>?, isStaticData: Boolean = false) {}

    open fun showCouponDialog(bolEjectLayer: String?, faceValue: String?, follows: List<ShopFollowCardBean.ShopFollowCardListBean>?) {}

    open fun onFavoriteStatusChanged(favoriteStatus: String?) {}

    open fun navigateToEmptyShop() {}
}
