/*
 * Provides a fragment base class that sends the product-page network requests and passes each
 * result to an overridable open hook, so a subclass overrides only the hooks it needs and calls
 * the matching protected query method. Most queries return early on an empty id, register one
 * request through addHttpHandler, and route its success or failure lambda to the hook, usually
 * with a success flag taken from the response handler and often with showNetFailure on network
 * errors. The cart and buy-now actions share the private commodityParams, which buildItemParams or
 * buildSkuParams must fill before addToCart or buyRightNow is called. The Cached methods first
 * fetch a static response and fall back to the live query when it is missing or expired. A
 * companion helper builds the share dialog and handles its item clicks.
 */
package com.belvitro.obridex.ui.base

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.ArrivalTimeBean
import com.belvitro.obridex.bean.CalculateBean
import com.belvitro.obridex.bean.CommentLabelBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.CommodityShippingBean
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.DetailCardBean
import com.belvitro.obridex.bean.FullReductionBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.GoodsDetailsBean
import com.belvitro.obridex.bean.GoodsServiceBean
import com.belvitro.obridex.bean.GoodsStaticDetailsBean
import com.belvitro.obridex.bean.ItemLiveBean
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.ProductAmount
import com.belvitro.obridex.bean.RankingEntranceBean
import com.belvitro.obridex.bean.ReqCartProductServiceBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.bean.ShopCommodityListBean
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.bean.ShopInfoBean
import com.belvitro.obridex.bean.ShopServiceBean
import com.belvitro.obridex.bean.ShopStaticCommodityListBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.model.CartRequest as BuyNowInfo
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.ui.commodity.CommodityFragment
import com.belvitro.obridex.ui.commodity.NewCommodityActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ShareManager
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.sku.bean.Sku
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import java.math.BigDecimal

/**
 * @Description 商品模块通用的网络请求基类，支持通过覆写对应方法配合对应请求方法使用。
 */
abstract class BaseCommodityNetFragment : BaseOssFragment() {
    /**
     * Request body shared by addToCart and buyRightNow. It stays null until buildItemParams or
     * buildSkuParams runs, and each of those replaces it with a fresh CartRequest, so no field
     * from an earlier build carries over. Whatever it holds at call time is what the cart or
     * buy-now request sends.
     */
    private var commodityParams: CartRequest? = null
    /** 加入购物车成功 */
    open fun onCartAdded() {}
    /** 直接购买返回结果 */
    open fun onBuyNowReady(result: NewCartsBean?, fromCart: ArrayList<String>?){
    }
    /** 用户入口设置提醒返回结果 */
    open fun onSkuReminderSet() {}
    /** sku运费返回结果 */
    open fun onShippingLoaded(bean: CommodityShippingBean?, succ: Boolean) {}

    /** 商品积分返回结果 */
    open fun transmitTcoins(succ:Boolean, bean: ProductAmount?=null) {}
    /** 期望到货时间 */
    open fun onArrivalTimeLoaded(bean: ArrivalTimeBean?, succ: Boolean) {}

    /** 计算分期返回结果 */
    open fun onStagesCalculated(price: String?, bean: CalculateBean?, succ: Boolean) {
        //price 参与此次计算的price
    }

    /** sku 购物车数量 */
    open fun onCartCountLoaded(count: String?, succ: Boolean) {}

    /** 成员基础信息 */
    open fun onMemberInfoLoaded(bean: MemberBasicBean?, succ: Boolean) {}

    /** 满减活动返回结果 */
    open fun transmitFullReductions(succ: Boolean, data: FullReductionBean? = null) {}

    /** 获取用户地址列表返回结果 */
    open fun onAddressListLoaded(list: ArrayList<AddressListBean>?, succ: Boolean) {}

    /** 套餐搭配 */
    open fun transmitCombos(succ: Boolean, data:List<ShopDiscountBean>? = null) {}

    /** 店铺服务信息 */
    open fun onShopServiceLoaded(result: ShopServiceBean?) {}

    /** 商户商品推荐列表 */
    open fun onShopCommodityLoaded(result: List<ShopCommodityListBean>?) {}

    /** 店铺信息 */
    open fun onShopInfoLoaded(bean: ShopInfoBean?, succ: Boolean) {}

    /** 商品详情卡片信息返回结果 */
    open fun onDetailCardLoaded(
            bean: DetailCardBean?,
            succ: Boolean,
            info: BuyNowInfo?
    ) {
    }

    /** 获取商品详情信息返回 */
    open fun onDetailsLoaded(result: List<GoodsDetailsBean>?, succ: Boolean) {}

    /**
     * Receives the tied-sale list from querySellList, and only when handleServerError accepts the
     * response; network failures never reach this hook.
     */
    open fun onSellListLoaded(bean: NewProductListBean?) {}

    /** 获取商品推荐列表结果 */
    open fun onRecommendLoaded(result: List<GoodsDataListBean>?, succ: Boolean) {}

    /**
     * 获取商品推荐列表结果
     * @param toPage 请求的页码
     * @param totalPage 总数
     * @param list 单页请求结果
     * @param succ 请求是否可用
     * @param isError 请求是否返回错误
     */
    open fun onRecommendListLoaded(
            toPage: Int,
            totalPage: Int,
            list: List<GoodsDataListBean>?,
            succ: Boolean,
            isError: Boolean
    ) {
    }

    /** 商品辅助信息返回结果 */
    open fun onAssistInfoLoaded(result: String?) {
    }

    /** sku 评论标签 */
    open fun onCommentLabelsLoaded(result: ArrayList<CommentLabelBean>?, succ: Boolean) {}

    /** sku 评论列表 */
    open fun onCommentsLoaded(bean: CommentListBean?) {}

    /** 社区信息 */
    open fun onCommunityLoaded(bean: CommunityContentBean?) {}

    /** 直播信息 */
    open fun onLiveInfoLoaded(bean: ItemLiveBean?) {}

    /** 排行榜入口信息 */
    open fun onRankingInfoLoaded(bean: RankingEntranceBean?, succ: Boolean) {}

    /** 查询商品辅助信息 */
    protected fun queryAssistInfo(id: String?, haveCod: ArrayList<String>?) {
        // An empty or null id sends nothing and fires no callback, which also makes the id!! below
        // safe.
        if (TextUtils.isEmpty(id)) return
        // onAssistInfoLoaded runs only when handleServerError returns true, so a server-side error
        // produces no callback at all, and a network error only shows the failure message.
        addHttpHandler(
                ShopApiRequests.queryItemAssist(id!!, haveCod)
                        .request({ _: ResponseInfo, result: ResponseHandler<String?> ->
                            if (result.handleServerError()) onAssistInfoLoaded(result.data)
                        }) { exception: HttpException, _: String? ->
                            showNetFailure(exception)
                        })
    }

    /** 评论列表 */
    protected fun queryComments(id: String?) {
        // No id check here, so a null or empty id is still sent; the result reaches
        // onCommentsLoaded only when handleServerError returns true.
        addHttpHandler(
                ShopApiRequests.getItemCommentList(id, null, null, 0, null, 1, false)
                        .request({ _: ResponseInfo, result: ResponseHandler<CommentListBean?> ->
                            if (result.handleServerError()) onCommentsLoaded(result.data)
                        }) { exception: HttpException, _: String? ->
                            showNetFailure(exception)
                        })
    }

    /** 点评标签 */
    protected fun queryCommentLabels(id: String?) {
        // Skips the request entirely for an empty id, without calling onCommentLabelsLoaded.
        if (TextUtils.isEmpty(id)) return
        // Unlike queryAssistInfo, the success lambda always calls the hook, passing the data
        // together with the handleServerError flag, so subclasses must check the flag rather than
        // the data alone.
        addHttpHandler(
                ShopRequests.queryCommentLabels(id)
                        .request({ _: ResponseInfo,
                             result: ResponseHandler<ArrayList<CommentLabelBean>?> ->
                            onCommentLabelsLoaded(result.data, result.handleServerError())
                        }) { exception: HttpException, _: String? ->
                            onCommentLabelsLoaded(null, false)
                            // The hook is told about the failure before the error message is
                            // shown, so a subclass can reset its label view first.
                            showNetFailure(exception)
                        })
    }

    /** 分享当前商品 */
    fun shareCommodityPhoto(uploadImageBean: UploadImageBean, skuData: SkuDataBean?, isCardShare: Boolean) {
        // Captures the host activity once; when the fragment is detached it is null and no dialog
        // is shown.
        val activity = activity
        // runOnUiThread lets this be called from any thread, since the dialog is built on the main
        // thread.
        activity?.runOnUiThread {
            // The fragment itself is passed so the companion helper can read localized strings,
            // the parent fragment and the current activity when a share item is picked.
            showShareDialog(skuData, uploadImageBean, this, activity, isCardShare)
        }
    }

    /** 加入购物车接口 */
    fun addToCart() {
        // Without a user token the request is never sent and the user is routed to the login page
        // instead.
        if (SettingsStore.getInstance().hasUserToken()) {
            // The progress dialog shown here is dismissed first in both the success and failure
            // lambdas.
            showProgressDialog()
            // Sends the current commodityParams, so one of the build methods must have run before
            // this call.
            addHttpHandler(
                    ShopApiRequests.addCartItemAddition(commodityParams)
                            .request({ _: ResponseInfo, info: ResponseHandler<Any?> ->
                                dismissProgressDialog()
                                // onCartAdded runs only when handleServerError accepts the
                                // response; a rejected response fires no hook.
                                if (info.handleServerError()) {
                                    onCartAdded()
                                }
                            }) { exception: HttpException, _: String? ->
                                dismissProgressDialog()
                                // Network failures show the error message but never call
                                // onCartAdded.
                                showNetFailure(exception)
                            })
        } else {
            // Same login route as in buyRightNow; no callback is fired on this path.
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /** 立即购买接口 */
    fun buyRightNow() {
        // Login gate identical to addToCart: no token means no request and a jump to the login
        // page.
        if (SettingsStore.getInstance().hasUserToken()) {
            showProgressDialog()
            // Uses the same commodityParams as addToCart, so the most recent build call decides
            // what is bought.
            addHttpHandler(
                    ShopApiRequests.createBuyNowRequest(commodityParams)
                            .request({ _: ResponseInfo, info: ResponseHandler<NewCartsBean?> ->
                                dismissProgressDialog()
                                // The hook receives the server's cart data plus
                                // commodityParams?.options, which buildItemParams fills from
                                // codItemSkuIds and buildSkuParams leaves unset.
                                if (info.handleServerError()) {
                                    onBuyNowReady(info.data, commodityParams?.options)
                                }
                            }) { exception: HttpException, _: String? ->
                                dismissProgressDialog()
                                // On a network failure onBuyNowReady is not called, so the
                                // subclass only sees the error message.
                                showNetFailure(exception)
                            })
        } else {
            // Unauthenticated users go to the login page without any hook firing.
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * 商品预计到货时间
     * @param province String 省ID
     * @param quantity Int 购买数量
     * @param merchantCode String 商品SKUID
     */
    protected fun calculateArriveTime(province: String?, quantity: Int, merchantCode: String?) {
        // Unlike most queries here, an empty merchantCode still reports a failure to the hook, so
        // the UI can clear its arrival-time display instead of waiting.
        if (TextUtils.isEmpty(merchantCode)) {
            onArrivalTimeLoaded(null, false)
            return
        }
        // The success lambda always calls the hook with the data and the handleServerError flag.
        addHttpHandler(
                ShopRequests.queryExpectDeliveryInfo(province, merchantCode, quantity)
                        .request({ _: ResponseInfo, result: ResponseHandler<ArrivalTimeBean?> ->
                            onArrivalTimeLoaded(result.data, result.handleServerError())
                        }) { exception: HttpException, _: String? ->
                            onArrivalTimeLoaded(null, false)
                            // The hook is notified with null and false before the error message
                            // appears.
                            showNetFailure(exception)
                        })
    }

    /** 计算sku运费，未登录时直接返回失败 */
    protected fun calculateShipping(skuId: String?, addressId: String?, quantity: String?) {
        // Logged-out users get an immediate onShippingLoaded(null, false) without a request.
        if (SettingsStore.getInstance().hasUserToken()) {
            // No progress dialog is opened here, yet both lambdas call dismissProgressDialog, so
            // they also close one that a caller opened before this call.
            addHttpHandler(
                    ShopApiRequests.calculateShipping(skuId, addressId, quantity)
                            .request({ _: ResponseInfo, result: ResponseHandler<CommodityShippingBean?> ->
                                dismissProgressDialog()
                                // The success flag comes from handleError(null) rather than
                                // handleServerError, and the data is passed whatever that flag
                                // says.
                                onShippingLoaded(result.data, result.handleError(null))
                            }) { exception: HttpException, _: String? ->
                                onShippingLoaded(null, false)
                                // The failure hook runs before the dialog is dismissed and the
                                // error is shown.
                                dismissProgressDialog()
                                showNetFailure(exception)
                            })
        } else {
            // Reports failure synchronously, before this method returns.
            onShippingLoaded(null, false)
        }
    }

    /**
     * 添加到货通知
     * @param quantity Int 购买数量
     */
     protected fun setSkuReminder(skuId: String?, quantity: Int) {
         // An empty skuId or a quantity of zero returns without a request, a dialog or a callback;
         // negative quantities are still sent.
         if(TextUtils.isEmpty(skuId) || quantity == 0){
            return
         }
         // The progress dialog opened here is dismissed in both callbacks below.
         showProgressDialog()
         // onSkuReminderSet runs only when the server accepts the request.
         addHttpHandler(ShopApiRequests.addArrivalNotice(skuId,quantity).request({_: ResponseInfo, info: ResponseHandler<Any?> ->
             dismissProgressDialog()
             // A rejected response only dismisses the dialog.
             if (info.handleServerError()) {
                 onSkuReminderSet()
             }
         }){ exception: HttpException, _: String? ->
             dismissProgressDialog()
             // Network failures show the error message but never call onSkuReminderSet.
             showNetFailure(exception)
         })
    }

    /**
     * 获取商品详情分期情况
     * @param price String 计算商品总价 BigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
     * @param merchantCode String 商品skuU
     * @param units String 单位（天|月）
     * @param totalPeriods String 周期数
     * @param serviceFee String 服务费
     * @param periodFee String 周期手续费
     */
    protected fun calculateStages(price: String?, merchantCode: String? = null, units: String? = null, totalPeriods: String? = null, serviceFee: String? = null, periodFee: String? = null) {
        // An empty price returns silently without calling onStagesCalculated.
        if (TextUtils.isEmpty(price)) {
            return
        }
        // price must be a plain decimal numeral, because the BigDecimal string constructor throws
        // NumberFormatException for anything else.
        val floatPrice = BigDecimal(price)
        // Rounds to two places half-up before sending: "12.345" becomes "12.35" and "7" becomes
        // "7.00". The hook still receives the original unrounded price string, so the caller can
        // match the result to its request.
        val zero2 = floatPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        // All optional instalment parameters are forwarded as given, including nulls.
        addHttpHandler(
                ShopApiRequests.calculateCart(zero2, merchantCode, units, totalPeriods, serviceFee, periodFee)
                        .request({ _: ResponseInfo, result: ResponseHandler<CalculateBean?> ->
                            onStagesCalculated(price, result.data, result.handleServerError())
                        }) { exception: HttpException, _: String? ->
                            onStagesCalculated(price, null, false)
                            // The failure hook carries the same original price so the caller can
                            // discard stale results.
                            showNetFailure(exception)
                        })
    }

    /**
     * 商品详情卡片信息
     */
    protected fun queryDetailCard(
            id: String?, haveCod: ArrayList<String>?, quantity: Int = 1, buyKeepInfo: BuyNowInfo? = null) {
        // An empty id returns without a request or a callback; quantity defaults to 1.
        if (TextUtils.isEmpty(id)) return
        // buyKeepInfo is not sent to the server. It is handed back unchanged in both lambdas, so
        // the caller gets its own buy-now context back with the card result.
        addHttpHandler(
                MmsApi.queryItemCardCalculation(id, haveCod, quantity)
                        .request({ _: ResponseInfo, info: ResponseHandler<DetailCardBean?> ->
                            onDetailCardLoaded(info.data, info.handleServerError(), buyKeepInfo)
                        }) { exception: HttpException, _: String? ->
                            onDetailCardLoaded(null, false, buyKeepInfo)
                            // The hook is called with null and false before the error message is
                            // shown.
                            showNetFailure(exception)
                        })
    }

    /**
     * 商品数据获取
     */
    protected fun queryDetails(itemBean: SkuDataBean){
        // Returns silently when itemId is empty; the fallback in queryDetailsCached relies on this
        // same check.
        if (TextUtils.isEmpty(itemBean.itemId)) return
        // The success lambda always calls onDetailsLoaded with the data and the handleServerError
        // flag.
        addHttpHandler(ShopApiRequests.queryItemDetail(itemBean.itemId, "").request({  _: ResponseInfo, info: ResponseHandler<java.util.ArrayList<GoodsDetailsBean>?> ->
            onDetailsLoaded(info.data, info.handleServerError())
        }){ exception: HttpException, _: String? ->
            onDetailsLoaded(null, false)
            // The failure hook runs first, then the error message.
            showNetFailure(exception)
        })
    }
    /**
     * 获取会员基础信息
     */
    protected fun queryMemberInfo() {
        // No login or argument check is made; the request is always sent.
        addHttpHandler(MmsApi.queryMemberBasicInfo().request({ _: ResponseInfo, result: ResponseHandler<MemberBasicBean?> ->
            if (result.handleServerError()) {
                // On an accepted response the data is passed with true.
                onMemberInfoLoaded(result.data, true)
                // Leaves the lambda early; the else branch below is the only other path.
                return@request
            } else {
                // A rejected response reports null and false, so the hook never sees data from an
                // unaccepted response.
                onMemberInfoLoaded(null, false)
            }
        }){ exception: HttpException, _:String? -> onMemberInfoLoaded(null, false)
            // Network failures also reach the hook with null and false, then show the error
            // message.
            showNetFailure(exception)
        })
    }

    /** 购物车商品总数，未登录时直接返回失败 */
    protected fun getCartAllCount() {
        // Without a token the hook gets null and false right away and no request is sent.
        if (SettingsStore.getInstance().hasUserToken()) {
            // Both outcomes go only to onCartCountLoaded; no network error message is shown here.
            addHttpHandler(
                    ShopApiRequests.getCartItemCount()
                            .request({ _: ResponseInfo, result: ResponseHandler<String?> ->
                                onCartCountLoaded(result.data, result.handleServerError())
                            }) { _: HttpException, _: String? ->
                                onCartCountLoaded(null, false)
                            })
        } else {
            // Synchronous failure report for logged-out users.
            onCartCountLoaded(null, false)
        }
    }

    /** 商品推荐 */
    protected fun getRecommend(itemId: String?) {
        // An empty itemId returns without a callback.
        if (TextUtils.isEmpty(itemId)) return
        // Asks for a fixed four items from page 1; the success flag comes from handleError(null),
        // and failures are reported only through the hook, without an error message.
        addHttpHandler(
                ShopApiRequests.getRecommendedGoods(itemId, 1, 4)
                        .request({ _: ResponseInfo, result: ResponseHandler<List<GoodsDataListBean>?> ->
                            onRecommendLoaded(result.data, result.handleError(null))
                        }) { _: HttpException, _: String? ->
                            onRecommendLoaded(null, false)
                        })
    }

    /** 商品详情推荐列表，每页10条 */
    protected fun getRecommendList(itemId: String?, pageNum: Int, filterIds: ArrayList<String>? = null) {
        // No itemId check is made. Each call fetches one page of 10 for the
        // "recommended_for_detail" scene, excluding filterIds.
        addHttpHandler(
                ShopApiRequests.getRecommendGoods(pageNum, "10", null, "recommended_for_detail", filterIds, itemId)
                        .request({ _: ResponseInfo, result: ResponseHandler<List<GoodsDataListBean>?> ->
                            onRecommendListLoaded(pageNum, result.page.count, result.data, result.handleError(null), false)
                        }) { _: HttpException, _: String? ->
                            onRecommendListLoaded(pageNum, 0, null, false, true)
                        })
    }

    /**
     * 满减活动
     * @param merchantItemCode String 商品SKUID
     */
    protected fun queryFullReductions(merchantItemCode: String?, quantity: ArrayList<String>?) {
        // Both a merchant code and a non-empty quantity list are required; otherwise nothing is
        // sent and no hook fires.
        if (TextUtils.isEmpty(merchantItemCode) || quantity.isNullOrEmpty()) return
        // The success lambda always calls the hook with the handleServerError flag and the data.
        addHttpHandler(
                MmsApi.queryFullReductionItems(merchantItemCode, quantity, 11, "n")
                        .request({ _: ResponseInfo, result: ResponseHandler<FullReductionBean?> ->
                            transmitFullReductions(result.handleServerError(), result.data)
                        }) { exception: HttpException, _: String? ->
                            transmitFullReductions(false)
                            // The failure hook gets false with its default null data, then the
                            // error is shown.
                            showNetFailure(exception)
                        })
    }

    /** 商品积分 */
    protected fun queryGoodIntegral(itemId: String, skuId: String?) {
        // skuId must be non-null, because skuId!! throws before any request is built. Failures
        // reach transmitTcoins(false) without an error message.
        addHttpHandler(
                ShopApiRequests.queryGoodIntegral(skuId!!, itemId)
                        .request({ _: ResponseInfo, result: ResponseHandler<ProductAmount?> ->
                            transmitTcoins(result.handleError(null), result.data)
                        }) { _: HttpException, _: String? ->
                            transmitTcoins(false)
                        })
    }
    /**
     * 获取用户收货地址列表
     */
    protected fun queryAddressList() {
        // requestAddressList(null)!! throws if the factory returns null. The success hook always
        // receives the data with the handleServerError flag.
        addHttpHandler(ShopApiRequests.requestAddressList(null)!!.request({ _: ResponseInfo, result: ResponseHandler<ArrayList<AddressListBean>?> ->
            onAddressListLoaded(result.data,result.handleServerError())
        }){ exception: HttpException, _: String? ->
            onAddressListLoaded(null, false)
            // The failure hook gets null and false before the message is shown.
            showNetFailure(exception)
        })
    }
    /**
     * 套餐搭配
     */
    protected fun queryCombos(skuId: String?) {
        // An empty skuId returns without a callback.
        if (TextUtils.isEmpty(skuId)) return
        // The success lambda passes the handleServerError flag and the list to transmitCombos.
        addHttpHandler(
                ShopApiRequests.getItemSuitDiscounts(skuId)
                        .request({ _: ResponseInfo, result: ResponseHandler<List<ShopDiscountBean>?> ->
                            transmitCombos(result.handleServerError(), result.data)
                        }) { exception: HttpException, _: String? ->
                            transmitCombos(false)
                            // The failure hook gets false and its default null list.
                            showNetFailure(exception)
                        })
    }

    /**
     * 店铺服务信息
     */
    protected fun getShopService(skuId: String?) {
        // Also reached from queryShopServiceCached with a shop id; an empty value returns without
        // a callback.
        if (TextUtils.isEmpty(skuId)) return
        // onShopServiceLoaded runs on success only when handleServerError returns true, while a
        // network failure calls it with null. A server-rejected response therefore fires no hook.
        addHttpHandler(ShopApi.querySalePolicy(skuId).request({ _: ResponseInfo, result: ResponseHandler<ShopServiceBean?> ->
            if (result.handleServerError()) {
                onShopServiceLoaded(result.data)
            }
        })
        { exception: HttpException, _: String? -> onShopServiceLoaded(null)
            // The null hook runs before the error message.
            showNetFailure(exception)
        })
    }

    /**
     * 商户商品推荐列表
     */
    protected fun queryShopCommodity(shopId: String?) {
        // Shared fallback for queryShopCommodityCached; an empty shopId returns silently.
        if (TextUtils.isEmpty(shopId)) return
        // The success lambda passes result.data straight to the hook without a handleServerError
        // check.
        addHttpHandler(ShopApiRequests.getShopRecommendList(shopId).request({ _: ResponseInfo,
                                                                              result: ResponseHandler<java.util.ArrayList<ShopCommodityListBean>?> ->
            onShopCommodityLoaded(result.data)
        })
        { exception: HttpException, _: String? -> onShopCommodityLoaded(null)
            // Network failures call the hook with null, then show the error.
            showNetFailure(exception)
        })
    }

    /**
     * 排行榜入口(Sku详情)
     */
    protected fun queryRankingInfo(skuId: String?) {
        // An empty skuId returns without a callback.
        if (TextUtils.isEmpty(skuId)) return
        // The success hook always gets the data with the handleServerError flag, and the failure
        // hook gets null and false.
        addHttpHandler(
                ShopApiRequests.getItemRankingInfo(skuId)
                        .request({ _: ResponseInfo, result: ResponseHandler<RankingEntranceBean?> ->
                            onRankingInfoLoaded(result.data, result.handleServerError())
                        }){ exception: HttpException, _: String? ->
                            onRankingInfoLoaded(null, false)
                            // The error message follows the failure hook.
                            showNetFailure(exception)
                        }
        )
    }

    /**
     * 搭售商品列表
     */
    protected fun querySellList(skuId: String?) {
        // An empty skuId returns silently, which also makes the skuId!! below safe.
        if (TextUtils.isEmpty(skuId)) return
        // The sku id is sent as the tyingMainItemId entry of a parameter map; the remaining
        // arguments are fixed for every call.
        val parameter = HashMap<String, String>()
        parameter["tyingMainItemId"] = skuId!!
        addHttpHandler(ShopApiRequests.requestTiedSalesList(parameter, 1, "", null)!!.request({ _: ResponseInfo,
                                                                                            result: ResponseHandler<NewProductListBean?> ->
            if (result.handleServerError()) {
                // Only accepted responses reach the hook, and the failure lambda below only shows
                // the error, so onSellListLoaded never receives null from a failed request.
                onSellListLoaded(result.data)
            }
        }){ exception: HttpException, _: String? -> showNetFailure(exception)
        })
    }

    /**
     * 社区信息
     * @param skuId String 商品skuID
     */
    protected fun queryCommunity(skuId: String?) {
        // Returns early on an empty skuId, which makes skuId!! below safe.
        if (TextUtils.isEmpty(skuId)) return
        // No failure lambda is passed here, and onCommunityLoaded runs only when handleServerError
        // returns true.
        addHttpHandler(CommunityRequest.getContentList(4, skuId!!, 12, firstSubTabSelect = "dynamic", secondSubTabSelect = "all")
                .request({ _: ResponseInfo, info: ResponseHandler<CommunityContentBean?> ->
                    if (info.handleServerError()) {
                        // A rejected response fires no hook.
                        onCommunityLoaded(info.data)
                    }
                }))
    }

    /**
     * 直播信息
     * @param skuId String 商品skuID
     */
    protected fun queryLiveInfo(skuId: String?) {
        // Returns early on an empty skuId.
        if (TextUtils.isEmpty(skuId)) return
        addHttpHandler(
                CommunityRequest.getItemLiveInfo(skuId).request({ _: ResponseInfo, result: ResponseHandler<ItemLiveBean?> ->
                    if (result.handleServerError()) {
                        // Only accepted responses reach the hook; network failures only show the
                        // error message.
                        onLiveInfoLoaded(result.data)
                    }
                }) { exception: HttpException, _: String? -> showNetFailure(exception) })
    }

    /**
     * 为了缓存设计的调用方法，在缓存中取出数据并校验有效性后
     * 直接回调[.onCommentsLoaded]
     */
    protected fun queryCommentsCached(id: String?) {
        // Fetches a static comment response first and sends the live queryComments request only
        // when that response cannot be used.
        val client = HttpClient.getInstance()
        addHttpHandler(client.execute(HttpMethod.GET, ShopRequestFactory.getItemComments(id), object : ResultListener<ResponseHandler<CommentListBean>> {
            override fun onSuccess(info: ResponseInfo, result: ResponseHandler<CommentListBean>) {
                val bean = result.data
                if (bean != null) {
                    // The server's Date response header gives the reference time for the expiry
                    // check, rather than the device clock.
                    val responseDate = info.response.header("Date")
                    val dateMillis = DateTimeUtils.parseHttpDate(responseDate)
                    // jsonExpireTime in the static body is parsed to a long and compared with the
                    // parsed header.
                    val expire = DecimalUtils.parseLong(bean.jsonExpireTime)
                    // Strictly less than: with dateMillis 5000 and expire 6000 the cached bean is
                    // used, but with both at 5000 the live request is made.
                    if (dateMillis < expire) {
                        onCommentsLoaded(bean)
                        return
                    }
                }
                // Reached when the body has no data or has expired, so the live result arrives
                // through onCommentsLoaded later.
                queryComments(id)
            }

            override fun onFailure(exception: HttpException, error: String?) {
                // A failed static fetch shows no error itself; the live request reports any
                // failure.
                queryComments(id)
            }
        }))
    }

    /**
     * Loads product details from a static response and falls back to queryDetails when it is
     * missing, expired or fails. Both itemId and spuId must be non-empty, although only itemId
     * goes into the request. A usable static response calls onDetailsLoaded(bean.dataList, true),
     * so the hook receives the same list type as from the live path.
     */
    protected fun queryDetailsCached(itemBean: SkuDataBean) {
        if(TextUtils.isEmpty(itemBean.itemId) || TextUtils.isEmpty(itemBean.spuId)) {
            return
        }
        val client = HttpClient.getInstance()
        addHttpHandler(client.execute(HttpMethod.GET, ShopRequestFactory.getGoodsDetails(itemBean.itemId), object : ResultListener<ResponseHandler<GoodsStaticDetailsBean>> {
            override fun onSuccess(info: ResponseInfo, result: ResponseHandler<GoodsStaticDetailsBean>) {
                val bean = result.data
                if (bean != null) {
                    val responseDate = info.response.header("Date")
                    val dateMillis = DateTimeUtils.parseHttpDate(responseDate)
                    val expire = DecimalUtils.parseLong(bean.jsonExpireTime)
                    if (dateMillis < expire) {
                        onDetailsLoaded(bean.dataList, true)
                        return
                    }
                }
                queryDetails(itemBean)
            }

            override fun onFailure(exception: HttpException, error: String?) {
                queryDetails(itemBean)
            }
        }))
    }



    /**
     * Loads shop info from the static getGoodsRecommend response, with the same Date header versus
     * jsonExpireTime check as the other Cached methods. A missing, expired or failed response
     * falls back to getShopInfo, which reports through the same onShopInfoLoaded hook. An empty
     * shopId returns before either request.
     */
    protected fun queryShopInfoCached(shopId: String?) {
        if (TextUtils.isEmpty(shopId)) return
        val client = HttpClient.getInstance()
        addHttpHandler(client.execute(HttpMethod.GET, ShopRequestFactory.getGoodsRecommend(shopId), object : ResultListener<ResponseHandler<ShopInfoBean>> {
            override fun onSuccess(info: ResponseInfo, result: ResponseHandler<ShopInfoBean>) {
                val bean = result.data
                if (bean != null) {
                    val responseDate = info.response.header("Date")
                    val dateMillis = DateTimeUtils.parseHttpDate(responseDate)
                    val expire = DecimalUtils.parseLong(bean.jsonExpireTime)
                    if (dateMillis < expire) {
                        onShopInfoLoaded(bean, true)
                        return
                    }
                }
                getShopInfo(shopId)
            }

            override fun onFailure(exception: HttpException, error: String?) {
                getShopInfo(shopId)
            }
        }))
    }

    /** 商品详情 店铺信息 */
    protected fun getShopInfo(shopId: String?) {
        // Returns silently on an empty shopId, matching the check in queryShopInfoCached.
        if (TextUtils.isEmpty(shopId)) return
        // The success hook always gets the data with the handleServerError flag, and the failure
        // hook gets null and false before the error message.
        addHttpHandler(ShopApiRequests.getItemDetailRecommend(shopId).request({ _: ResponseInfo, result: ResponseHandler<ShopInfoBean?> ->
            onShopInfoLoaded(result.data, result.handleServerError())
        }){ exception: HttpException, _: String? ->
            onShopInfoLoaded(null, false)
            showNetFailure(exception)
        })
    }

    /**
     * Reads the merchant sale policy from a static response keyed by shopId and uses it when its
     * jsonExpireTime is later than the response Date. Otherwise it falls back to getShopService
     * with the same shopId. A valid static bean goes to onShopServiceLoaded without any
     * server-error check.
     */
    protected fun queryShopServiceCached(shopId: String?) {
        if (TextUtils.isEmpty(shopId)) return
        val client = HttpClient.getInstance()
        addHttpHandler(client.execute(HttpMethod.GET, ShopRequestFactory.getMerchantSalePolicy(shopId), object : ResultListener<ResponseHandler<ShopServiceBean>> {
            override fun onSuccess(info: ResponseInfo, result: ResponseHandler<ShopServiceBean>) {
                val bean = result.data
                if (bean != null) {
                    val responseDate = info.response.header("Date")
                    val dateMillis = DateTimeUtils.parseHttpDate(responseDate)
                    val expire = DecimalUtils.parseLong(bean.jsonExpireTime)
                    if (dateMillis < expire) {
                        onShopServiceLoaded(bean)
                        return
                    }
                }
                getShopService(shopId)
            }

            override fun onFailure(exception: HttpException, error: String?) {
                getShopService(shopId)
            }
        }))
    }

    /**
     * Reads the merchant's recommended items from a static response and passes bean.dataList to
     * onShopCommodityLoaded when it has not expired. A missing body, an expired timestamp or a
     * failed fetch falls back to queryShopCommodity. An empty shopId returns before any request.
     */
    protected fun queryShopCommodityCached(shopId: String?) {
        if (TextUtils.isEmpty(shopId)) return
        val client = HttpClient.getInstance()
        addHttpHandler(client.execute(HttpMethod.GET, ShopRequestFactory.getMerchantRecommend(shopId), object : ResultListener<ResponseHandler<ShopStaticCommodityListBean>> {
            override fun onSuccess(info: ResponseInfo, result: ResponseHandler<ShopStaticCommodityListBean>) {
                val bean = result.data
                if (bean != null) {
                    val responseDate = info.response.header("Date")
                    val dateMillis = DateTimeUtils.parseHttpDate(responseDate)
                    val expire = DecimalUtils.parseLong(bean.jsonExpireTime)
                    if (dateMillis < expire) {
                        onShopCommodityLoaded(bean.dataList)
                        return
                    }
                }
                queryShopCommodity(shopId)
            }

            override fun onFailure(exception: HttpException, error: String?) {
                queryShopCommodity(shopId)
            }
        }))
    }

    /** 记录点击商品 */
    protected fun recordClickItem(merchantCode: String?, scene: String?) {
        // Returns only when both values are empty, so either one alone is enough to send the
        // record.
        if (TextUtils.isEmpty(merchantCode) && TextUtils.isEmpty(scene)) return
        // Both lambdas are empty: the result and any failure are ignored, with no hook and no
        // message.
        addHttpHandler(CommunityRequest.recordSceneItemClick(merchantCode, scene).request({ _: ResponseInfo, _: ResponseHandler<Any?> -> }) { _: HttpException, _: String? -> })
    }

    /**
     * The share helper lives here as a private function and receives the fragment explicitly
     * instead of using this.
     */
    companion object {
        /** 弹出商品分享弹窗 */
        private fun showShareDialog(skuData: SkuDataBean?, uploadImageBean: UploadImageBean, fragment: BaseCommodityNetFragment, activity: FragmentActivity, isCardShare: Boolean) {
            // A fresh ShareBean is built per dialog; the callback below writes sku and max into
            // this same object before sharing.
            val shareBean = ShareBean()
            val sharePhotoBean = SharePhotoBean()
            sharePhotoBean.shareType = 0
            shareBean.sharePhotoBean = sharePhotoBean
            // A null skuData or itemId is concatenated as the text "null" in the link.
            shareBean.link = NetConfig.mUrl + "/item/detail?itemId=" + skuData?.itemId + "&lang=" + LocalizedStrings.getLanguageTag()
            shareBean.imageStr = uploadImageBean.filePath
            shareBean.imageUrlStr = NetConfig.ossPublicUrl + "/" + uploadImageBean.urlFilePath
            // The "{T}" placeholder in the localized title is replaced by the item title, and a
            // null title becomes "null".
            shareBean.title = fragment.getLanguageString(R.string.commodity_share_title, "commodity_share_title").replace("{T}", skuData?.itemTitle.toString())
            shareBean.subtitle = fragment.getLanguageString(R.string.commodity_share_content, "commodity_share_content")
            shareBean.pgId = skuData?.itemId
            // Passes 8 for card shares and 3 otherwise; the callback below compares the item
            // payload with these same strings.
            ShareComponentDialog.showWithTitle(activity,
                    shareBean,
                    if (isCardShare) 8 else 3,
                    true,
                    skuData?.cashbackAmount,
                    skuData?.itemId,
                    object : ShareComponentDialog.ShareItemCallback {
                        override fun onItemSelected(quickNavBean: StatusRecord) {
                            // Type 34 with a usable itemId only stores it as
                            // lastDistributionItemId and ends handling.
                            if (quickNavBean.type == 34) {
                                if (skuData != null && !TextUtils.isEmpty(skuData.itemId)) {
                                    SettingsStore.getInstance().lastDistributionItemId = skuData.itemId!!
                                    return
                                }
                            }
                            // Type 35 with payload "3" opens the picture-save page with the sku,
                            // the parent CommodityFragment's stageBean (null under any other
                            // parent) and the same link as the share.
                            if (quickNavBean.type == 35 && quickNavBean.payload == "3") {
                                val navigation = ARouter.getInstance().build("/home/commodity/picture_save")
                                navigation.withParcelable("sku", skuData)
                                navigation.withParcelable("maxBean", if (fragment.parentFragment is CommodityFragment) (fragment.parentFragment as CommodityFragment).stageBean else null)
                                navigation.withString("link", shareBean.link)
                                navigation.navigation()
                                return
                            }

                            // Type 32 with payload "3" or "8" is shared through ShareManager; any
                            // other type or payload combination does nothing.
                            if (quickNavBean.type == 32 && (quickNavBean.payload == "3" || quickNavBean.payload == "8")) {
                                // Reads the fragment's current activity at click time and stops if
                                // the fragment has since been detached.
                                val hostActivity = fragment.activity ?: return
                                shareBean.sku = skuData
                                shareBean.max = if (fragment.parentFragment is CommodityFragment) (fragment.parentFragment as CommodityFragment).stageBean else null
                                ShareManager.share(hostActivity, ShareManager.instagramType, shareBean)
                            }
                        }
                    })
        }
    }

    /**
     * Fills commodityParams from product-page selections and returns this so a cart or buy-now
     * call can be chained. A null skuId is stored as "0", and tags collect the non-null
     * codItemSkuId of each service: items with "a", null and "b" give ["a", "b"], and a null
     * serviceList gives an empty list. deliveryTime comes from getMarketCode only when the host is
     * a NewCommodityActivity and is null otherwise. source is built with 5 here and 4 in
     * buildSkuParams.
     */
    fun buildItemParams(skuName: String?, skuCount: String?, skuImg: String?, selectName: String?, skuId: String?, serviceList: ArrayList<GoodsServiceBean.ItemBean>?, codItemSkuIds: ArrayList<String>?, shopName: String?, assistId: ArrayList<String>?, couponId: String?): BaseCommodityNetFragment {
        commodityParams = CartRequest()
        commodityParams?.skuId = skuId ?: "0"
        commodityParams?.name = skuName
        commodityParams?.quantity = DecimalUtils.parseInt(skuCount, 1)
        commodityParams?.imageUrl = skuImg
        commodityParams?.remark = selectName
        commodityParams?.options = codItemSkuIds
        commodityParams?.couponCode = couponId
        commodityParams?.deliveryTime = (activity as? NewCommodityActivity)?.getMarketCode()
        commodityParams?.gifts = assistId
        val tags: ArrayList<String> = ArrayList<String>()
        if(null != serviceList){
            for (item: GoodsServiceBean.ItemBean in serviceList){
                item.codItemSkuId?.let { tags.add(it) }
            }
        }
        commodityParams?.tags = tags
        commodityParams?.shopName = shopName
        commodityParams?.source = takeInterfaceLogBuilder(5)
        commodityParams?.extra = AnalysisLogFileUtils.getLogBpJson()
        return this
    }

    /**
     * Alternative builder that also replaces commodityParams and returns this. skuId becomes "4"
     * when the sku status is "4" and "1" otherwise. With status "4" the name is detailTitle;
     * otherwise it is specText, falling back to itemDetailBean.itemId only in that branch. cartId
     * and productId come from the first dataTag entry and stay null when dataTag is null or empty.
     * options is left unset, so onBuyNowReady then receives null options.
     */
    fun buildSkuParams(skuInfo: Sku?, resultList: ArrayList<ReqCartProductServiceBean>?, shopName: String?, itemDetailBean: SkuDataBean?,extra: JumpExtraBean?): BaseCommodityNetFragment {
        commodityParams = CartRequest()
        commodityParams?.skuId = if ("4" == skuInfo?.status) "4" else "1"
        commodityParams?.name = if ("4" == skuInfo?.status) skuInfo?.detailTitle else skuInfo?.specText ?: itemDetailBean?.itemId
        commodityParams?.quantity = DecimalUtils.parseInt(skuInfo?.stepCount, 1)
        commodityParams?.services = resultList
        commodityParams?.shopName = shopName
        commodityParams?.cartId = itemDetailBean?.dataTag?.let { it.firstOrNull() }?.typPlay
        commodityParams?.productId = itemDetailBean?.dataTag?.let { it.firstOrNull() }?.codMarketCode
        commodityParams?.source = takeInterfaceLogBuilder(4, extra)
        commodityParams?.extra = AnalysisLogFileUtils.getLogBpJson()
        return this
    }

}
