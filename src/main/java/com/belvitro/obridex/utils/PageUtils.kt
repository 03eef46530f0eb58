/*
 * Turns a URL into a screen launch, an event post or a network request, and reports whether the
 * URL was handled. openActivityUrl and openFragmentUrl each pass one host into openUrl. openUrl
 * trims and decodes the URL, vets it, then walks one long chain of substring tests where the first
 * match wins, so specific paths must stay above broader ones. Branches that need a server round
 * trip send a request, give the response to a handler object, and register the call with whichever
 * host is non-null. After any branch that does not return early, openUrl reads tsLink and
 * activityNo from the same URL and passes them to saveUserAccountIfNewer or
 * queryStaticMarketChannel.
 */
package com.belvitro.obridex.utils

import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.model.ThirdAccessMsgBean
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.AppPrefs
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.PareseLinkBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.obridex.baselib.utils.request

/**
 * 页面跳转
 */
object PageUtils {

    /**
     * Entry point for an activity host. It passes null as the fragment, so every host-bound step
     * in openUrl and the request helpers uses the activity alone: dialog dismissal, page titles,
     * interface log builders and call registration. It returns openUrl's result unchanged.
     */
    fun openActivityUrl(
        activity: BaseActivity?,
        url: String?,
        mJumpBean: JumpAnalysisBean? = null,
        otherTaskCode: String? = null
    ): Boolean {
        // Both optional arguments default to null. With no analysis bean, most routes forward null
        // under extra_key_analysis_bean, and the purchase paths replace it with an empty
        // JumpAnalysisBean.
        return openUrl(activity, null, url, mJumpBean, otherTaskCode)
    }

    /**
     * Fragment counterpart of openActivityUrl. The activity argument is null, so each activity?.
     * call in openUrl is skipped and the fragment serves as the only host.
     */
    fun openFragmentUrl(
        fragment: BaseFragment?,
        url: String?,
        mJumpBean: JumpAnalysisBean? = null,
        otherTaskCode: String? = null
    ): Boolean {
        // The result is the same true or false contract as openUrl. A true result does not mean a
        // screen was launched.
        return openUrl(null, fragment, url, mJumpBean, otherTaskCode)
    }

    /**
     * Routes one URL. It returns false for a blank or disallowed URL, for branches that stop on a
     * missing id or on the refresh-token flag, and when anything inside the block throws;
     * otherwise it returns true. True only means that a branch ran: some branches post an event,
     * start an asynchronous request or launch nothing when a value does not match. If both hosts
     * are null, requests are still sent but no host registers them.
     */
    internal fun openUrl(
        activity: BaseActivity?,
        fragment: BaseFragment?,
        url: String?,
        mJumpBean: JumpAnalysisBean? = null,
        otherTaskCode: String? = null
    ): Boolean {
        // Failures while handling the url mean the url does not count as handled
        runCatching {
            // runCatching is inline, so this return and the other early returns below exit openUrl
            // itself. They skip the trailing tsLink and activityNo step as well as the final true.
            if (url.isNullOrBlank()) {
                return false
            }
            // Every later test runs on the string returned by TextFormatHelper.urlDecode for the
            // trimmed input, not on the raw argument. Leading or trailing whitespace therefore
            // never affects a match.
            val destinationUrl = TextFormatHelper.urlDecode(url.trim())
            // The gate runs before any branch. A URL rejected by NetConfig.isAllowedUrl returns
            // false without navigating, posting an event or starting a request.
            if (!NetConfig.isAllowedUrl(destinationUrl)) {
                return false
            }
            // taskCode is read once and forwarded as tree_task_code by most routes. The caller's
            // otherTaskCode travels next to it unchanged, so a route receives both codes side by
            // side.
            val treeTaskCode = UrlParamUtils.getParamFromUrl(destinationUrl, "taskCode")
            // Every test is a plain contains over the whole decoded URL, query included, so moving
            // a broad pattern up would capture URLs meant for a later branch. For example,
            // /item/global/spike and /item/global/new must stay above /item/global, /cms/feedMe
            // above /cms/feed, /cms/topic_list above /cms/topic, and /m/mall/follow above /mall.
            if (destinationUrl.contains("login/register")
                || destinationUrl.contains("/app/sign/reg")) {
                // Register links open the login screen. Every query parameter travels as a map
                // under extra_key_invite_code, along with both task codes and the caller's bean.
                ARouter.getInstance().build("/home/login/login")
                    .withSerializable("extra_key_invite_code", UrlParamUtils.getParamsMap(destinationUrl))
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/item/detail")) {//商品详情
                // For product detail, the tracking values pg and pgID decide which analysis bean
                // goes with the screen. groupId and marketCode are forwarded as read, including
                // absent ones.
                val pg = UrlParamUtils.getParamFromUrl(destinationUrl, "pg")
                val pgId = UrlParamUtils.getParamFromUrl(destinationUrl, "pgID")
                var itemId = UrlParamUtils.getParamFromUrl(destinationUrl, "itemId")
                val groupId = UrlParamUtils.getParamFromUrl(destinationUrl, "groupId")
                val marketCode = UrlParamUtils.getParamFromUrl(destinationUrl, "marketCode")
                if(itemId.isNullOrEmpty()){
                    itemId = try {
                        val uri = Uri.parse(destinationUrl)
                        (uri?.path)?.run {
                            substring(lastIndexOf("/") + 1)
                        } ?: ""
                    } catch (_: Exception) {
                        ""
                    }
                }
                // If neither pg nor pgID is present, the caller's bean is forwarded. If either is
                // present, a new JumpAnalysisBean(pg, pgId) built from the URL replaces it. The
                // two navigation calls are otherwise identical.
                if (TextUtils.isEmpty(pg) && TextUtils.isEmpty(pgId)) {
                    ARouter.getInstance().build("/home/products/details/new")
                        .withString("itemId", itemId)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .withString("groupId", groupId)
                        .withString("marketCode", marketCode)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/products/details/new")
                        .withString("itemId", itemId)
                        .withParcelable("extra_key_analysis_bean", JumpAnalysisBean(pg, pgId))
                        .withString("groupId", groupId)
                        .withString("marketCode", marketCode)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .navigation()
                }
            } else if (destinationUrl.contains(NetConfig.beeboxUrl)) { //蜂巢Bee Box
                // This match depends on the configured NetConfig.beeboxUrl. With a user token, the
                // URL opens in the bee_box web screen. Without one, the login screen receives the
                // full URL as jumpUrl.
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/h5/bee_box")
                        .withString("url", destinationUrl)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withString("jumpUrl", destinationUrl)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/item/list/brands")) { //品牌列表
                // Brand, hot and new lists take no parameters from the URL beyond the shared task
                // codes. They must stay above the generic /item/list? test, which they would also
                // match if they carry a query.
                ARouter.getInstance().build("/home/products/brand_product_list")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/item/list/hot")) { //热销商品列表
                ARouter.getInstance().build("/home/products/sell_well_product_list")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/item/list/new")) { //新品商品列表
                ARouter.getInstance().build("/home/products/new_product_list")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/item/list?")) { //商品列表
                // The generic list matches /item/list? including the question mark, so only list
                // URLs with a query reach it. All query parameters are passed as the map, and the
                // search log flag is fixed to n.
                ARouter.getInstance().build("/home/products/products_list")
                    .withString("extra_key_log_search_flag", "n")
                    .withSerializable("map", UrlParamUtils.getParamsMap(destinationUrl))
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/act/spike/index.html")) { //闪购列表
                // The spike index page and the global spike detail below open the same flash sale
                // screen. They differ only in the fixed codMarketType, 401 here and 402 below.
                // itemId is passed through as codItemId.
                val codItemId = UrlParamUtils.getParamFromUrl(destinationUrl, "itemId")
                ARouter.getInstance().build("/home/product/flash_sale")
                    .withString("codMarketType", "401")
                    .withString("codItemId", codItemId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/item/global/spike")) { //闪送详情
                val codItemId = UrlParamUtils.getParamFromUrl(destinationUrl, "itemId")
                ARouter.getInstance().build("/home/product/flash_sale")
                    .withString("codMarketType", "402")
                    .withString("codItemId", codItemId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/shopcart/index.html")) { //购物车
                // The cart opens only with a user token. Otherwise the login screen opens with the
                // cart URL as jumpUrl and no task codes.
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/products/cart1")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withString("jumpUrl", destinationUrl)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/app/personal/index.html")) { //个人中心
                // No screen is built for the personal center. The branch only posts event 1025
                // with the object 4 through EventPoster, and the reaction is left to its
                // listeners.
                EventPoster.postWhatWithObj(1025, 4)
            } else if (destinationUrl.contains("/app/sign/login.html")) { //登录
                // Without a token, the login screen opens with the query map as invite data. With
                // a token, only event 1025 is posted and no screen is built.
                if (!SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/login/login")
                        .withSerializable("extra_key_invite_code", UrlParamUtils.getParamsMap(destinationUrl))
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    EventPoster.postWhat(1025)
                }
            } else if (destinationUrl.contains("/app/order/index.html")) { //订单页面
                // type and orderStatus are read only after the token check passes. orderStatus is
                // forwarded under the key status.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val type = UrlParamUtils.getParamFromUrl(destinationUrl, "type")
                    val status = UrlParamUtils.getParamFromUrl(destinationUrl, "orderStatus")
                    ARouter.getInstance().build("/home/order/order_list")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withString("type", type)
                        .withString("status", status)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withString("jumpUrl", destinationUrl)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/app/sign/guide_reg.html")
                //实名注册
                || destinationUrl.contains("/app/d/auth/index.html")
                || destinationUrl.contains("/app/m/auth/index.html")
            ) {
                // Three different auth URLs share this branch. Only an isBack value exactly equal
                // to y opens the auth screen. Any other value, or no value at all, posts event
                // 1025 with the object 2 instead.
                val isBackPage = UrlParamUtils.getParamFromUrl(destinationUrl, "isBack")
                val isBack = isBackPage == "y"
                if (isBack) {
                    ARouter.getInstance().build("/home/auth/main")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    EventPoster.postWhatWithObj(1025, 2)
                }
            } else if (destinationUrl.contains("/app/integral/checkin.html")) { //签到中心
                // Check-in needs a user token. The fallback login screen gets only the bean, with
                // no jumpUrl.
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/mine/coins/check_in")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/app/coupon/center.html") //优惠券中心
                || destinationUrl.contains("/m/coupon/center")
            ) {
                // Two coupon center URL forms map to the same screen. categoryId is forwarded as
                // read, so an absent value reaches the screen as whatever getParamFromUrl returns.
                val categoryId = UrlParamUtils.getParamFromUrl(destinationUrl, "categoryId")
                ARouter.getInstance().build("/home/mine/vouchers_center")
                    .withString("categoryId", categoryId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/cash/award.html") //亲友奖励
                || destinationUrl.contains("/m/cashaward/index")
            ) {
                // Both award URL forms open the invite screen without a token check, unlike the
                // /app/cash/index.html branch below.
                ARouter.getInstance().build("/home/cash/invite")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/cash/index.html")) { //邀请奖励
                // The invite main screen needs a user token. The fallback login screen gets only
                // the bean.
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/cash/invite/main")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/check/bill/mine.html")) {
                //扫码绑定账单
                if (SettingsStore.getInstance().isRefreshTokenFlag()) {
                    // When SettingsStore.isRefreshTokenFlag is set, the bill-binding URL is
                    // reported as unhandled and no request starts. The caller sees false and the
                    // tsLink step is skipped.
                    return false
                }
                val treeTaskCodeP = treeTaskCode
                val otherTaskCodeP = otherTaskCode
                val headerBean = mJumpBean
                // Nothing is launched in this branch. The task codes and the caller's bean are
                // handed to QueryCardListResultHandler, which receives the CreditBean response of
                // queryCardList.
                val handler = QueryCardListResultHandler(treeTaskCodeP, otherTaskCodeP, headerBean)
                CmisRequests.queryCardList().apply {
                    // The call returned by request is registered with each non-null host through
                    // addHttpHandler. If both hosts are null, it is not registered anywhere.
                    val httpHandler = request(ResponseHandler<CreditBean?>(), handler)
                    activity?.addHttpHandler(httpHandler)
                    fragment?.addHttpHandler(httpHandler)
                }
            } else if (destinationUrl.contains("/m/coupon/couponList") //优惠券商品列表
                || destinationUrl.contains("/app/coupon/promotion.html")
                || destinationUrl.contains("/app/activity/promotion.html")
            ) {
                // The URL's own parameters are kept, but cardType, amtBenefit and leastCost are
                // overwritten with empty strings. Example: ?cardType=7&shopId=3 reaches the list
                // screen with an empty cardType and shopId 3.
                val map = UrlParamUtils.getParamsMap(destinationUrl).apply {
                    this["cardType"] = ""
                    this["amtBenefit"] = ""
                    this["leastCost"] = ""
                }
                ARouter.getInstance().build("/home/product/common/product_list")
                    .withSerializable("map", map)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/coupon/myList") //我的优惠券
                || destinationUrl.contains("/app/coupon/index.html")
            ) {
                // With a token and a cardId, the branch only sends queryUserVouchers and leaves
                // the outcome to GetVoucherResultHandler or GetVoucherErrorHandler. With a token
                // but no cardId, the voucher list opens directly. Without a token, the login
                // screen opens.
                val cardIdP = UrlParamUtils.getParamFromUrl(destinationUrl, "cardId")
                if (SettingsStore.getInstance().hasUserToken()) {
                    if (!cardIdP.isNullOrEmpty()) {
                        MmsApi.queryUserVouchers(cardIdP).apply {
                            request(ResponseHandler<Any?>(), GetVoucherResultHandler(activity, fragment),
                                GetVoucherErrorHandler(activity, fragment))
                        }
                    } else {
                        ARouter.getInstance().build("/home/mine/vouchers")
                            .withString("tree_task_code", treeTaskCode)
                            .withString("other_task_code", otherTaskCode)
                            .withParcelable("extra_key_analysis_bean", mJumpBean)
                            .navigation()
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/mall/follow")) { //关注店铺
                // Following a shop needs a user token and a non-empty shopId. A missing shopId
                // returns false. Without a token, the login screen receives the URL as jumpUrl.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val shopId = UrlParamUtils.getParamFromUrl(destinationUrl, "shopId")
                    if (TextUtils.isEmpty(shopId)) {
                        return false
                    }
                    // fromTitle and fromPageCode are filled inside the also blocks, so they come
                    // from the same host that supplied the log builder. The activity wins when
                    // both hosts are given. With no host, the builder and both values stay null.
                    var fromTitle: String? = null
                    var fromPageCode: String? = null
                    val interfaceLogBuilder = if (activity != null) {
                        activity.takeInterfaceLogBuilder(2).also {
                            fromTitle = PageAnalyzer.getPageTitle(activity)
                            fromPageCode = PageAnalyzer.getPageId(activity)
                        }
                    } else if (fragment != null) {
                        fragment.takeInterfaceLogBuilder(2).also {
                            fromTitle = PageAnalyzer.getFragmentTitle(fragment)
                            fromPageCode = PageAnalyzer.getFragmentPageId(fragment)
                        }
                    } else {
                        null
                    }
                    // modifyFavorites gets the fixed flags y and 1 together with the shop id and
                    // the page origin. Success goes to FollowResultHandler and failure to
                    // DismissErrorHandler, and the call is registered with each non-null host.
                    ShopApiRequests.modifyFavorites(
                        "y", shopId, "1", interfaceLogBuilder, fromTitle, fromPageCode
                    ).apply {
                        val httpHandler = request(ResponseHandler<Any>(), FollowResultHandler(activity, fragment),
                            DismissErrorHandler(activity, fragment))
                        activity?.addHttpHandler(httpHandler)
                        fragment?.addHttpHandler(httpHandler)
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withString("jumpUrl", destinationUrl)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/mall") ||
                destinationUrl.contains("/item/shop")) {
                val uri = Uri.parse(destinationUrl)
                val isTemp = UrlParamUtils.getParam(uri, "isTemp")
                var codShopId = UrlParamUtils.getParam(uri, "codShopId")
                if(codShopId.isNullOrEmpty()){
                    codShopId = (uri?.path)?.run {
                        substring(lastIndexOf("/") + 1)
                    } ?: ""
                }
                if (codShopId.isNullOrEmpty()) {
                    return false
                }
                // The id travels inside a one-entry map under codShopId. isTemp is read from the
                // same parsed Uri and forwarded unchanged.
                ARouter.getInstance().build("/home/shop/detail")
                    .withString("isTemp", isTemp)
                    .withSerializable("map", hashMapOf("codShopId" to codShopId!!))
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/brandshops/index")) { //品牌
                // Navigation happens only when getParamFromUrl returns non-null for brandIds.
                // Otherwise nothing is launched, but openUrl still returns true. The value is
                // forwarded under the singular key brandId.
                val brandId = UrlParamUtils.getParamFromUrl(destinationUrl, "brandIds")
                if (brandId != null) {
                    ARouter.getInstance().build("/home/product/brand/main")
                        .withString("brandId", brandId)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/aftersales/detail")) { //售后详情
                val afterSaleId = UrlParamUtils.getParamFromUrl(destinationUrl, "afterSaleId")
                // After-sale detail opens with no token check. afterSaleId is forwarded as read.
                ARouter.getInstance().build("/home/after_sale/detail")
                    .withString("afterSaleId", afterSaleId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/order/detail.html")) { //订单详情页面
                val orderId = UrlParamUtils.getParamFromUrl(destinationUrl, "orderId")
                // Order detail opens with no token check. orderId is forwarded as read.
                ARouter.getInstance().build("/home/order/order_detail")
                    .withString("orderId", orderId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/recharge/mobile")) { //话费充值
                val codShopId = UrlParamUtils.getParamFromUrl(destinationUrl, "codShopId")
                // Recharge opens with the codShopId query forwarded as read.
                ARouter.getInstance().build("/home/recharge_center")
                    .withString("codShopId", codShopId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/channel/index")) { //分类
                val categoryId = UrlParamUtils.getParamFromUrl(destinationUrl, "categoryId")
                // The classify screen receives categoryId from the channel URL.
                ARouter.getInstance().build("/home/home/classify")
                    .withString("categoryId", categoryId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/message/index.html")) { //消息
                // Before the message screen opens, the unread flag in SettingsStore is cleared and
                // event 1050 is posted. Listeners therefore see the cleared state before the
                // screen starts.
                if (SettingsStore.getInstance().hasUserToken()) {
                    //隐藏消息小红点
                    SettingsStore.getInstance().setIsNewMessage(false)
                    EventPoster.postWhat(1050)
                    ARouter.getInstance().build("/home/new_message")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/cms/index")) { //用户社区
                val tabIndex = UrlParamUtils.getParamFromUrl(destinationUrl, "tab")
                val contentId = UrlParamUtils.getParamFromUrl(destinationUrl, "contentId")
                // The tab and contentId queries are renamed to tab_index and content_id for the
                // community screen.
                ARouter.getInstance().build("/home/main/community")
                    .withString("tab_index", tabIndex)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withString("content_id", contentId)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/cms/feedMe")) { //博主主页
                // Path segments 2 and 3, as UrlParamUtils.getPathSegment numbers them, give a user
                // type and a customer id. Type 1 opens the profile with userType 2. Type 2 opens
                // it with userType 0 when a token exists and the stored account equals the id, and
                // with userType 1 otherwise; both set publishFlag. Any other type launches
                // nothing.
                val currentUserType = UrlParamUtils.getPathSegment(destinationUrl, 2)
                val currentCustomerId = UrlParamUtils.getPathSegment(destinationUrl, 3)
                if (currentUserType == "1") {//游客
                    ARouter.getInstance().build("/home/main/community/user")
                        .withString("customerId", currentCustomerId)
                        .withInt("userType", 2)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else if (currentUserType == "2") {//用户|博主
                    if (SettingsStore.getInstance().hasUserToken() &&
                        SettingsStore.getInstance().userAccount == currentCustomerId
                    ) {//博主
                        ARouter.getInstance().build("/home/main/community/user")
                            .withString("customerId", currentCustomerId)
                            .withInt("userType", 0)
                            .withBoolean("publishFlag", true)
                            .withString("tree_task_code", treeTaskCode)
                            .withString("other_task_code", otherTaskCode)
                            .withParcelable("extra_key_analysis_bean", mJumpBean)
                            .navigation()
                    } else {//用户
                        ARouter.getInstance().build("/home/main/community/user")
                            .withString("customerId", currentCustomerId)
                            .withInt("userType", 1)
                            .withBoolean("publishFlag", true)
                            .withString("tree_task_code", treeTaskCode)
                            .withString("other_task_code", otherTaskCode)
                            .withParcelable("extra_key_analysis_bean", mJumpBean)
                            .navigation()
                    }
                }
            } else if (destinationUrl.contains("/cms/feed")) { //内容详情
                // Segment 2 picks the screen and also becomes pageIndex through
                // DecimalUtils.parseInt. Segment 3 becomes sortType, and a segment 4 equal to 1
                // turns on showFilter. Types 1 and 3 open short_detail and type 2 opens
                // video_detail. Any other type, or a null segment, launches nothing.
                val contentTypeStr = UrlParamUtils.getPathSegment(destinationUrl, 2)
                val publishTypeStr = UrlParamUtils.getPathSegment(destinationUrl, 3)
                val currentShowFilter = UrlParamUtils.getPathSegment(destinationUrl, 4)
                val bean = CommunityParamBean().apply {
                    this.sortType = publishTypeStr
                    this.pageIndex = DecimalUtils.parseInt(contentTypeStr)
                    this.showFilter = currentShowFilter == "1"
                }
                if (contentTypeStr != null) {
                    when (contentTypeStr) {
                        "1" -> {
                            ARouter.getInstance().build("/home/main/community/short_detail")
                                .withString("tree_task_code", treeTaskCode)
                                .withString("other_task_code", otherTaskCode)
                                .withParcelable("extra_key_analysis_bean", mJumpBean)
                                .withParcelable("extra_key_bean", bean)
                                .navigation()
                        }
                        "2" -> {
                            ARouter.getInstance().build("/home/main/community/video_detail")
                                .withString("tree_task_code", treeTaskCode)
                                .withString("other_task_code", otherTaskCode)
                                .withParcelable("extra_key_analysis_bean", mJumpBean)
                                .withParcelable("extra_key_bean", bean)
                                .navigation()
                        }
                        "3" -> {
                            ARouter.getInstance().build("/home/main/community/short_detail")
                                .withString("tree_task_code", treeTaskCode)
                                .withString("other_task_code", otherTaskCode)
                                .withParcelable("extra_key_analysis_bean", mJumpBean)
                                .withParcelable("extra_key_bean", bean)
                                .navigation()
                        }
                        else -> {}
                    }
                }
            } else if (destinationUrl.contains("/cms/topic_list")) { //更多话题
                val activityType = UrlParamUtils.getParamFromUrl(destinationUrl, "activityType")
                // The topic list always sets isWishTree to true and forwards activityType from the
                // query.
                ARouter.getInstance().build("/home/main/community/topic")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withBoolean("isWishTree", true)
                    .withString("activityType", activityType)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/cms/topic")) { //话题列表
                // topicId comes from path segment 2 and tab comes from the query. Both are
                // forwarded as read.
                val topicId = UrlParamUtils.getPathSegment(destinationUrl, 2)
                val tab = UrlParamUtils.getParamFromUrl(destinationUrl, "tab")
                ARouter.getInstance().build("/home/main/community/topic/detail")
                    .withString("topicId", topicId)
                    .withString("tab", tab)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/cms/publish")) { //发布社区内容
                if (SettingsStore.getInstance().hasUserToken()) {
                    // Publishing first runs checkStatusAndPublish, which asks the server before
                    // anything opens. The decoded URL is kept as the action for its handler.
                    checkStatusAndPublish(activity, fragment, destinationUrl)
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/distribution/index")) { //大咖推荐
                // One distribution route serves several branches that differ by contentType: 0
                // here, 2 for the profit list and 1 for link conversion. The details branch passes
                // an itemId and sets no contentType.
                ARouter.getInstance().build("/home/main/distribution")
                    .withInt("contentType", 0)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/distribution/details")) { //大咖推荐详情
                val itemId = UrlParamUtils.getParamFromUrl(destinationUrl, "itemId")
                ARouter.getInstance().build("/home/main/distribution")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withString("itemId", itemId)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/distribution/search")) { //大咖推荐搜索
                val searchTitle = UrlParamUtils.getParamFromUrl(destinationUrl, "searchTitle")
                // Search and shop search below build identical routes with channelType 0. Only the
                // matched path differs.
                ARouter.getInstance().build("/home/main/distribution/product_list")
                    .withInt("channelType", 0)
                    .withString("searchTitle", searchTitle)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/distribution/shopsearch")) { //大咖推荐店铺搜索
                val searchTitle = UrlParamUtils.getParamFromUrl(destinationUrl, "searchTitle")
                ARouter.getInstance().build("/home/main/distribution/product_list")
                    .withInt("channelType", 0)
                    .withString("searchTitle", searchTitle)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/distribution/profitlist")) { //大咖账户界面
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/main/distribution")
                        .withInt("contentType", 2)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/distribution/share")) { //大咖推荐分享界面
                if (SettingsStore.getInstance().hasUserToken()) {
                    val itemId = UrlParamUtils.getParamFromUrl(destinationUrl, "itemId")
                    // Sharing needs a user token. itemId is forwarded as read.
                    ARouter.getInstance().build("/home/main/distribution/detail/share/product")
                        .withString("itemId", itemId)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/distribution/linktrans")) { //优惠链转链
                //此处需要跳转到大咖推荐中的链接转换
                ARouter.getInstance().build("/home/main/distribution")
                    .withInt("contentType", 1)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/pay/result.html")) { //支付结果
                // List parameters arrive as bracketed text. Stripping the leading [" and the
                // trailing "] and then splitting on commas turns ["A1"] into the single id A1.
                // split always returns at least one element, so orderList is non-empty whenever
                // orderIdList is present. An absent invoiceNoList becomes an empty list.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val payScene = UrlParamUtils.getParamFromUrl(destinationUrl, "payScene")
                    val orderList = UrlParamUtils.getParamFromUrl(destinationUrl, "orderIdList")
                        ?.replace("[\"", "")
                        ?.replace("\"]", "")
                        ?.split(",")
                    val invoiceNoList = UrlParamUtils.getParamFromUrl(destinationUrl, "invoiceNoList")
                        ?.replace("[\"", "")
                        ?.replace("\"]", "")
                        ?.split(",")
                    // Without orderIdList, nothing launches and openUrl still returns true.
                    // payScene is forwarded as read.
                    if (orderList != null && orderList.isNotEmpty()) {
                        ARouter.getInstance().build("/home/payment/payment_result")
                            .withStringArrayList("orderIdList", ArrayList<String>(orderList))
                            .withStringArrayList("invoiceNoList", ArrayList(invoiceNoList.orEmpty()))
                            .withString("payScene", payScene)
                            .withString("tree_task_code", treeTaskCode)
                            .withString("other_task_code", otherTaskCode)
                            .withParcelable("extra_key_analysis_bean", mJumpBean)
                            .navigation()
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/app/personal/setting.html")) { //设置页面
                ARouter.getInstance().build("/home/mine/setting")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/app/customer/service.html")) {
                //在线客服页面
                ARouter.getInstance().build("/home/message/online_service")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/vip/index")) { //VIP特权中心
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/main/vip/center")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/anchor")) { //直播分类列表【主播】
                // Event 1131 is posted before the pusher list is built, so its listeners run
                // first.
                EventPoster.postWhat(1131)
                ARouter.getInstance().build("/home/live/live/pusher_list")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/tcPlayer") ||
                //直播间界面
                destinationUrl.contains("/tim/tcPlayer")
            ) {
                // sceneId is read before the token check because both paths use it. With a token,
                // the native player opens. Without one, a web page opens whose URL is
                // NetConfig.m1Url plus /tim/forapp?sceneId= and the id, together with brandId.
                val sceneId = UrlParamUtils.getParamFromUrl(destinationUrl, "sceneId")
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/live/live/player")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withString("sceneId", sceneId)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    val brandId = UrlParamUtils.getParamFromUrl(destinationUrl, "brandId")
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", NetConfig.m1Url + "/tim/forapp?sceneId=" + sceneId)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withString("brandId", brandId)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/cms/fans")) { //粉丝详情界面
                // queryType is 1 when segment 3 is missing or empty. A non-numeric segment makes
                // toInt throw, and runCatching turns that into a false result.
                val currentCustomerId = UrlParamUtils.getPathSegment(destinationUrl, 2)
                val currentType = UrlParamUtils.getPathSegment(destinationUrl, 3)
                ARouter.getInstance().build("/home/main/community/user/fans")
                    .withInt("queryType", if (currentType.isNullOrEmpty()) 1 else currentType.toInt())
                    .withString("customerId", currentCustomerId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/item/global/new")) { //新人界面
                // The newcomer page must be matched before the broader /item/global test below.
                ARouter.getInstance().build("/home/overseas_zone/overseas_starting")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/item/global") ||
                destinationUrl.contains("m/global/index") ||
                //海外地区
                destinationUrl.contains("/m/thismall/index") ||
                //渠道页面
                destinationUrl.contains("/m/channel/regularchannel") ||
                //大家都在买主题
                destinationUrl.contains("/m/channel/homechannel")
            ) { //首页新人的海外精选
                // The channel type comes from the first match: /item/global or m/global/index
                // gives 1, /m/thismall/index gives 2, /m/channel/regularchannel gives 0, and
                // anything else reaching here, which is /m/channel/homechannel, gives 3. Example:
                // a URL ending /m/thismall/index?dataValue=9 opens the general channel with type 2
                // and dataValue 9. The full URL is forwarded as well.
                val type: Int = when {
                    //首页新人的海外精选
                    destinationUrl.contains("/item/global") || destinationUrl.contains("m/global/index") -> {
                        1
                    }
                    destinationUrl.contains("/m/thismall/index") -> { //海外地区
                        2
                    }
                    destinationUrl.contains("/m/channel/regularchannel") -> { //渠道页面
                        0
                    }
                    else -> { //大家都在买主题
                        3
                    }
                }
                val isTemp = UrlParamUtils.getParamFromUrl(destinationUrl, "isTemp")
                val dataValue = UrlParamUtils.getParamFromUrl(destinationUrl, "dataValue")
                val skuId = UrlParamUtils.getParamFromUrl(destinationUrl, "skuId")
                ARouter.getInstance().build("/home/channel/general")
                    .withInt("channelType", type)
                    .withString("dataValue", dataValue)
                    .withString("url", destinationUrl)
                    .withString("isTemp", isTemp)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withString("skuId", skuId)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/shop/search")) { //店铺内搜索
                // Shop search and shop category list are handled the same way. The whole query map
                // goes along, and codShopId is written into it only when non-empty. Instead of the
                // caller's bean, a new JumpAnalysisBean is built from PageAnalyzer.resolveTitle
                // for the host and the shop id, and the same title is sent as page_name.
                val codShopId = UrlParamUtils.getParamFromUrl(destinationUrl, "codShopId")
                val searchParams = UrlParamUtils.getParamsMap(destinationUrl)
                if (!codShopId.isNullOrEmpty()) {
                    searchParams["codShopId"] = codShopId
                }
                ARouter.getInstance().build("/home/message/shop/search")
                    .withSerializable("map", searchParams)
                    .withParcelable("extra_key_analysis_bean", JumpAnalysisBean(PageAnalyzer.resolveTitle(activity, fragment), codShopId))
                    .withString("page_name", PageAnalyzer.resolveTitle(activity, fragment))
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .navigation()
            } else if (destinationUrl.contains("/m/shop/categorieshoplist")) { //店铺商品列表
                val codShopId = UrlParamUtils.getParamFromUrl(destinationUrl, "codShopId")
                val searchParams = UrlParamUtils.getParamsMap(destinationUrl)
                if (!codShopId.isNullOrEmpty()) {
                    searchParams["codShopId"] = codShopId
                }
                ARouter.getInstance().build("/home/message/shop/search")
                    .withSerializable("map", searchParams)
                    .withParcelable("extra_key_analysis_bean", JumpAnalysisBean(PageAnalyzer.resolveTitle(activity, fragment), codShopId))
                    .withString("page_name", PageAnalyzer.resolveTitle(activity, fragment))
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .navigation()
            } else if (destinationUrl.contains("/m/category/leaderboard/index")) { //热榜
                val categoryId = UrlParamUtils.getParamFromUrl(destinationUrl, "categoryId")
                // categoryId is forwarded under the key itemId.
                ARouter.getInstance().build("/home/main/ranking")
                    .withString("itemId", categoryId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/preferred/index")) { //每日好货
                ARouter.getInstance().build("/home/main/hot_goods")
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/preferred/detail")) { //每日好货详情
                // Both skuId and rankingId must be non-empty, and skuId travels under the key
                // itemId. Otherwise nothing opens and openUrl still returns true.
                val rankingId = UrlParamUtils.getParamFromUrl(destinationUrl, "rankingId")
                val skuId = UrlParamUtils.getParamFromUrl(destinationUrl, "skuId")
                if (!TextUtils.isEmpty(skuId) && !TextUtils.isEmpty(rankingId)) {
                    ARouter.getInstance().build("/home/main/hot_goods/recommend_details")
                        .withString("rankingId", rankingId)
                        .withString("itemId", skuId)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/orders/orderConfirmation")) { //仿订单
                if (SettingsStore.getInstance().hasUserToken()) {
                    // With a token, the order confirmation URL goes to newBuyNow, which sends a
                    // purchase request instead of opening a screen here. Without a token, the
                    // login screen gets the URL as jumpUrl.
                    newBuyNow(activity, fragment, destinationUrl, mJumpBean)
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withString("jumpUrl", destinationUrl)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/flash")) { //海外直邮
                // Unlike the two fixed-type flash sale branches above, codMarketType comes from
                // path segment 2. fieldId and activityNo are added. activityNo is read again after
                // the branch chain, so the same value can also trigger queryStaticMarketChannel.
                val codMarketType = UrlParamUtils.getPathSegment(destinationUrl, 2)
                val codeItemId = UrlParamUtils.getParamFromUrl(destinationUrl, "itemId")
                val fieldId = UrlParamUtils.getParamFromUrl(destinationUrl, "fieldId")
                val activityNo = UrlParamUtils.getParamFromUrl(destinationUrl, "activityNo")
                ARouter.getInstance().build("/home/product/flash_sale")
                    .withString("codMarketType", codMarketType)
                    .withString("codItemId", codeItemId)
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withString("fieldId", fieldId)
                    .withString("activityNo", activityNo)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/apppage/wish_tree/viewsales")) { //任务
                // Both wish-tree task URLs open the missions screen and differ only in the type
                // string passed.
                ARouter.getInstance().build("/home/tree/missions")
                    .withString("type", "wishingtree_shopping")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/apppage/wish_tree/viewproducts")) { //任务
                ARouter.getInstance().build("/home/tree/missions")
                    .withString("type", "wishingtree_item_list_browse")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/wish_tree/index")) { //心愿树T页
                if (SettingsStore.getInstance().hasUserToken()) {
                    // With a token, the wish-tree home always opens. When subpage equals 1, the
                    // weekly ranking is launched right after it, so it starts second.
                    ARouter.getInstance().build("/home/tree/home/mine")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                    if (UrlParamUtils.getParamFromUrl(destinationUrl, "subpage") == "1") {
                        ARouter.getInstance().build("/home/tree/weekly_ranking")
                            .withString("tree_task_code", treeTaskCode)
                            .withString("other_task_code", otherTaskCode)
                            .withParcelable("extra_key_analysis_bean", mJumpBean)
                            .navigation()
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/apppage/creatorlevel")) { //创作者
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/main/community/user/creator")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/apppage/wish_tree/storeList")) { //拓客门店
                // The store list opens with no token check.
                ARouter.getInstance().build("/home/tree/store_list")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/m/regionalRegistry/index")) { //拓客推送
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/ground_push/main")
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/apppage/student")) { //学生认证
                // Student identity opens with no token check.
                ARouter.getInstance().build("/home/effective/identity")
                    .withString("tree_task_code", treeTaskCode)
                    .withString("other_task_code", otherTaskCode)
                    .withParcelable("extra_key_analysis_bean", mJumpBean)
                    .navigation()
            } else if (destinationUrl.contains("/tim/im")) { //im聊天界面
                // IM chat needs a user token and a non-empty shopId, and a missing shopId returns
                // false. from is forwarded and businessSourceType is fixed at 4.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val shopId = UrlParamUtils.getParamFromUrl(destinationUrl, "shopId")
                    val from = UrlParamUtils.getParamFromUrl(destinationUrl, "from")
                    if (TextUtils.isEmpty(shopId)) {
                        return false
                    }
                    ARouter.getInstance().build("/home/main/customer/chat")
                        .withString("shopId", shopId)
                        .withString("from", from)
                        .withInt("businessSourceType", 4)
                        .withString("tree_task_code", treeTaskCode)
                        .withString("other_task_code", otherTaskCode)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withString("jumpUrl", destinationUrl)
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/cashaward/my")) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    // index is turned into text with toString before DecimalUtils.parseInt
                    // produces first_tab.
                    val index = UrlParamUtils.getParamFromUrl(destinationUrl, "index")
                    ARouter.getInstance().build("/home/mine/cash_reward/extra_reward")
                        .withInt("first_tab", DecimalUtils.parseInt(index.toString()))
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/cashaward/record")) {
                //邀请提现
                if (SettingsStore.getInstance().hasUserToken()) {
                    // The non-withdrawal assets screen needs a token. Both paths carry only the
                    // bean.
                    ARouter.getInstance().build("/home/mine/assets/non_withdrawal")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withParcelable("extra_key_analysis_bean", mJumpBean)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/empower/passlogin")) { //授权登录
                // All four values are read before the token check. With a token and the same
                // account, PageAccessUtils.checkAccessToken gets the token and orderId. With a
                // token and a different account, the live state is reset and event 1036 is posted
                // before the password login opens. Without a token, the password login opens
                // directly, with no reset and no event.
                val accessToken = UrlParamUtils.getParamFromUrl(destinationUrl, "accessToken")
                val phone = UrlParamUtils.getParamFromUrl(destinationUrl, "phone")
                val customerId = UrlParamUtils.getParamFromUrl(destinationUrl, "customerId")
                val orderId = UrlParamUtils.getParamFromUrl(destinationUrl, "orderId")
                if (SettingsStore.getInstance().hasUserToken()) {
                    if (SettingsStore.getInstance().userAccount == customerId) {
                        PageAccessUtils.checkAccessToken(activity, fragment, accessToken, orderId)
                    } else {
                        // Only accessToken, phone and orderId are copied into the bean; customerId
                        // is used solely for the account comparison. modifyFlag is false on both
                        // login paths.
                        val threeBean = ThirdAccessMsgBean()
                        threeBean.accessToken = accessToken
                        threeBean.phone = phone
                        threeBean.orderId = orderId
                        //其他账号登录时，先退出原来的账号，再登录新的账号
                        SessionCacheHelper.resetLiveState()
                        EventPoster.postWhat(1036)
                        ARouter.getInstance().build("/home/mine/account_login/pwd_login")
                            .withString("operate_account", phone)
                            .withParcelable("third_bean", threeBean)
                            .withBoolean("modifyFlag", false)
                            .navigation()
                    }
                } else {
                    val threeBean = ThirdAccessMsgBean()
                    threeBean.accessToken = accessToken
                    threeBean.phone = phone
                    threeBean.orderId = orderId
                    ARouter.getInstance().build("/home/mine/account_login/pwd_login")
                        .withString("operate_account", phone)
                        .withParcelable("third_bean", threeBean)
                        .withBoolean("modifyFlag", false)
                        .navigation()
                }
            } else if (destinationUrl.contains("/m/auth/step")) {
                //电子签约
                PageAuthUtils.toAuthMsg(activity, fragment)
            } else if (destinationUrl.startsWith("obridex") || destinationUrl.startsWith("thisshop")) { //外部链接
                // The obridex and thisshop prefixes are tested with startsWith, unlike the
                // contains tests above. A URL with such a prefix still goes to an earlier branch
                // if its body matches an earlier pattern. Here it only posts event 1025.
                EventPoster.postWhat(1025)
            } else {
                val webUri = Uri.parse(destinationUrl)
                val urlHead = String.format("%s://%s", webUri.scheme, webUri.authority)
                if (destinationUrl.length <= urlHead.length + 1) {
                    EventPoster.postWhat(1025)
                } else {
                    // Any remaining URL containing /im opens the IM web screen. The earlier
                    // /tim/tcPlayer and /tim/im branches already took those more specific forms.
                    if (destinationUrl.contains("/im")) { //跳转IM
                        ARouter.getInstance().build("/home/h5/default_im_web")
                            .withString("url", destinationUrl)
                            .withString("tree_task_code", treeTaskCode)
                            .withString("other_task_code", otherTaskCode)
                            .withParcelable("extra_key_analysis_bean", mJumpBean)
                            .navigation()
                    } else if (destinationUrl.contains("/s/")) {
                        //短链接处理
                        val goUrlDecode = UrlParamUtils.getPathSegment(destinationUrl, 1)
                        // For short links, path segment 1 goes to buildShortUrlRequest.
                        // ParseLinkResultHandler receives the hosts, this PageUtils object and the
                        // bean, and NetErrorHandler receives failures. openUrl returns true before
                        // the link is resolved.
                        val httpHandler = CustomerServiceApi.buildShortUrlRequest(goUrlDecode).request(ResponseHandler<PareseLinkBean>(),
                            ParseLinkResultHandler(activity, fragment, this, mJumpBean), NetErrorHandler(activity, fragment)
                        )
                        // Registration mirrors the other request branches: each non-null host gets
                        // the call through addHttpHandler.
                        activity?.addHttpHandler(httpHandler)
                        fragment?.addHttpHandler(httpHandler)
                    } else {
                        // Everything not matched above opens the default web screen with the full
                        // URL and the brandId query.
                        val brandId = UrlParamUtils.getParamFromUrl(destinationUrl, "brandId")
                        //其他地址按网页处理
                        ARouter.getInstance().build("/home/h5/default_web")
                            .withString("url", destinationUrl)
                            .withString("tree_task_code", treeTaskCode)
                            .withString("other_task_code", otherTaskCode)
                            .withString("brandId", brandId)
                            .withParcelable("extra_key_analysis_bean", mJumpBean)
                            .navigation()
                    }
                }
            }

            //进入市场SNS
            val tsLink = UrlParamUtils.getParamFromUrl(destinationUrl, "tsLink")
            // activityNo is read from the same decoded URL as tsLink. A /m/flash link therefore
            // both forwards activityNo to the flash sale screen and, when tsLink is blank, queries
            // the market channel with it.
            val activityNo = UrlParamUtils.getParamFromUrl(destinationUrl, "activityNo")
            // A non-blank tsLink takes priority and activityNo is then ignored. This step runs
            // after every branch that did not return early, including those that only posted an
            // event or launched nothing.
            if (!tsLink.isNullOrBlank()) {
                // Whether the link is actually stored depends on the first-letter comparison in
                // saveUserAccountIfNewer.
                saveUserAccountIfNewer(tsLink)
            } else {
                // A blank activityNo is filtered inside queryStaticMarketChannel, so passing it
                // through here costs no request.
                queryStaticMarketChannel(activity, fragment, activityNo)
            }
        }.onFailure { return false }
        // This line is reached only when no branch returned early and nothing threw. The onFailure
        // above returns false for any exception, including one from the tsLink or activityNo step.
        return true
    }

    /**
     * Stores tsLink through SessionCacheHelper.saveUserAccount unless both tsLink and the cached
     * AppPrefs link source are non-blank and the first letter of tsLink, uppercased, sorts after
     * the cached one. Example: with cached Bxx, tsLink axx is saved because A is not greater than
     * B, while cxx is skipped because C is. Equal first letters save. A blank cache or a blank
     * tsLink always reaches the save.
     */
    internal fun saveUserAccountIfNewer(tsLink: String?) {
        val cachedLink = AppPrefs.getInstance().getLinkSource()
        // Only the first characters are compared, and uppercaseChar makes the order
        // case-insensitive for letters. Characters after the first never affect the decision.
        if (!cachedLink.isNullOrBlank() && !tsLink.isNullOrBlank() &&
            tsLink[0].uppercaseChar() > cachedLink[0].uppercaseChar()
        ) {
            return
        }
        SessionCacheHelper.saveUserAccount(tsLink)
    }

    //进入市场SNS
    internal fun queryStaticMarketChannel(
        activity: BaseActivity?,
        fragment: BaseFragment?,
        activityNo: String?
    ) {
        // A null or blank activityNo ends here with no request. getMarketChannel takes no
        // arguments, so the activity number reaches only QueryStaticMarketChannelResultHandler,
        // which receives the response.
        if (activityNo.isNullOrBlank()) return
        //查询活动信息
        val call = ShopRequestFactory.getMarketChannel().request(
            ResponseHandler<Any?>(),
            QueryStaticMarketChannelResultHandler(activityNo)
        )
        // The call is registered with each non-null host. When both are null, the request is still
        // sent but not registered.
        activity?.addHttpHandler(call)
        fragment?.addHttpHandler(call)
    }

    /**
     * Checks the publishing user before anything opens. Any host progress dialog is dismissed
     * first, then checkBlackUser(1) is sent. CheckStatusAndPublishResultHandler gets the decoded
     * URL as action and receives the CommunityUserMsgBean, and CheckStatusAndPublishErrorHandler
     * receives failures.
     */
    private fun checkStatusAndPublish(
        activity: BaseActivity?,
        fragment: BaseFragment?,
        action: String
    ) {
        activity?.dismissProgressDialog()
        fragment?.dismissProgressDialog()
        val handler = ResponseHandler<CommunityUserMsgBean>()
        val successHandler = CheckStatusAndPublishResultHandler(activity, fragment, action)
        val errorHandler = CheckStatusAndPublishErrorHandler(activity, fragment)
        // request takes the typed ResponseHandler plus the success and error handlers. The
        // returned call is registered with both hosts below.
        val httpHandler = CommunityRequest.checkBlackUser(1).request(
            handler,
            successHandler, errorHandler
        )
        activity?.addHttpHandler(httpHandler)
        fragment?.addHttpHandler(httpHandler)
    }

    /**
     * Sends one of two purchase requests, chosen by whether the URL has an orderId. Both paths
     * dismiss host dialogs first and use log builder 5, preferring the activity. A missing caller
     * bean becomes an empty JumpAnalysisBean, so the result handlers never get null.
     */
    private fun newBuyNow(
        activity: BaseActivity?,
        fragment: BaseFragment?,
        destinationUrl: String,
        mJumpBean: JumpAnalysisBean?
    ) {
        val uri = Uri.parse(destinationUrl)
        val orderId = UrlParamUtils.getParam(uri, "orderId")
        // This path runs when orderId is absent or empty. Here the cc parameter is required: an
        // empty cc leaves the method after dismissing the dialogs, with no request.
        if (TextUtils.isEmpty(orderId)) {
            activity?.dismissProgressDialog()
            fragment?.dismissProgressDialog()
            //没有orderId就是立即购买的第三方商品
            val code = UrlParamUtils.getParam(uri, "cc")
            if (!TextUtils.isEmpty(code)) {
                // Query keys map to request fields as follows: cq becomes the count through
                // DecimalUtils.parseInt with 1 as its second argument, itemType becomes skuId,
                // marketOrderType becomes couponCode, and tokenAccess becomes errorMessage.
                // Example: ?cc=X with no itemType builds a request for code X with skuId 0.
                val itemCount = UrlParamUtils.getParam(uri, "cq")
                val itemId = UrlParamUtils.getParam(uri, "itemType")
                val couponCode = UrlParamUtils.getParam(uri, "marketOrderType")
                val errorMsg = UrlParamUtils.getParam(uri, "tokenAccess")
                // The activity's builder is preferred. With no activity, the fragment supplies
                // one, and with neither host the builder is null.
                val interfaceLogBuilder = if (activity != null) {
                    activity.takeInterfaceLogBuilder(5)
                } else {
                    fragment?.takeInterfaceLogBuilder(5)
                }
                CartRequest(
                    code, DecimalUtils.parseInt(itemCount, 1), interfaceLogBuilder
                ).apply {
                    // A missing itemType is sent as the text 0, never as null.
                    this.skuId = itemId ?: "0"
                    this.couponCode = couponCode
                    this.errorMessage = errorMsg
                }.run {
                    // createBuyNowRequest expects a NewCartsBean response. BuyNowResultHandler
                    // gets the hosts and bean, and BuyNowErrorHandler gets the hosts.
                    ShopApiRequests.createBuyNowRequest(this).apply {
                        val httpHandler = request(
                            ResponseHandler<NewCartsBean?>(),
                            BuyNowResultHandler(activity, fragment, mJumpBean ?: JumpAnalysisBean()),
                            BuyNowErrorHandler(activity, fragment)
                        )
                        activity?.addHttpHandler(httpHandler)
                        fragment?.addHttpHandler(httpHandler)
                    }
                }
            }
        } else {
            activity?.dismissProgressDialog()
            fragment?.dismissProgressDialog()
            // With an orderId, productId, count and package are read as text without parsing.
            // package reaches both handlers as packageFeeBearer, together with orderId.
            val productId = UrlParamUtils.getParam(uri, "productId")
            val count = UrlParamUtils.getParam(uri, "count")
            val packageFeeBearer = UrlParamUtils.getParam(uri, "package")
            val interfaceLogBuilder = if (activity != null) {
                activity.takeInterfaceLogBuilder(5)
            } else {
                fragment?.takeInterfaceLogBuilder(5)
            }
            // buyNowThirdItem receives the raw count string. The response and error go to the
            // BuyNowThirdItem handlers, and the call is registered with each non-null host.
            ShopRequests.buyNowThirdItem(
                orderId, productId, count, interfaceLogBuilder
            ).apply {
                val httpHandler = request(
                    ResponseHandler<NewCartsBean?>(),
                    BuyNowThirdItemResultHandler(activity, fragment, orderId, mJumpBean ?: JumpAnalysisBean(), packageFeeBearer),
                    BuyNowThirdItemErrorHandler(activity, fragment, packageFeeBearer, orderId)
                )
                activity?.addHttpHandler(httpHandler)
                fragment?.addHttpHandler(httpHandler)
            }
        }
    }
}
