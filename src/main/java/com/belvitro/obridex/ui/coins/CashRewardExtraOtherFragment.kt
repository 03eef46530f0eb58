/*
 * Shows a paged list of extra rewards and runs the action each item's button offers. loadData
 * resets to page one and loadExtraRewards fetches a page. renderRewardList then either replaces or
 * appends adapter rows and, on page one, hands the response to the hosting
 * CashRewardExtraActivity. A "receiveOrder" tap goes through checkGoodsReplace, which either
 * places an order at once, opens a replacement dialog leading to exchangeReward, or shows a toast;
 * exchangeReward may itself call placeOrder and then reloads page one. pageNum is shared by all of
 * these: load-more raises it before requesting, and failures lower it again.
 */
package com.belvitro.obridex.ui.coins

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.ExtraRvAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CashRewardExchangeBean
import com.belvitro.obridex.bean.CheckGoodsReplaceBean
import com.belvitro.obridex.bean.ExtraItemBean
import com.belvitro.obridex.bean.ExtraRewardBean
import com.belvitro.obridex.bean.ExtraRewardListBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.dialog.cash.CashRewardReplaceDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter

class CashRewardExtraOtherFragment : BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyTextView: TextView? = null
    private var adapter: ExtraRvAdapter? = null
    private var replaceDialog: CashRewardReplaceDialog? = null

    /**
     * Page to request next, starting at 1; after a successful load it holds the page number the
     * server reported.
     */
    private var pageNum: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_cash_reward_extra_other_layout
    }

    override fun onViewClicked(v: View) {

    }

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        emptyLayout = v.findViewById(R.id.ctl_empty)
        emptyTextView = v.findViewById(R.id.tv_empty)
        recyclerView = v.findViewById(R.id.rv_list)
        // The layout manager and adapter are only set when a context exists; otherwise adapter
        // stays null and every later safe call on it does nothing.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)
            // The adapter starts with no data; rows arrive only through renderRewardList.
            adapter = ExtraRvAdapter(this, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(v: View) {
        refreshLayout?.setOnLoadMoreListener {
            // Raising the page before the request makes it fetch the next page; a failed load
            // lowers it again, so a retry asks for the same page rather than skipping one.
            pageNum++
            loadExtraRewards(false)
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            val entry = adapter?.data?.getOrNull(position) ?: return@setOnItemChildClickListener
            val item = entry.any as? ExtraRewardListBean
            // Taps that isFastClick reports as too quick are ignored, so one tap can't start two
            // requests or navigations.
            if (!ClickUtil.getInstance().isFastClick(view)) {
                when (view.id) {
                    R.id.tv_button -> {
                        when (item?.buttonStatus) {
                            "receiveOrder" -> {
                                item?.let {
                                    // Ordering is not started directly: the server is first asked
                                    // whether the reward can be received or must be replaced.
                                    checkGoodsReplace(it.itemId, it.marketCode, it.participateNo)
                                }
                            }
                            "useCoupon" -> {
                                val map = HashMap<String, String>()
                                // The product list screen gets xrefJumpId under "cardId" inside a
                                // serializable map, together with type 0.
                                map["cardId"] = item!!.xrefJumpId
                                val route =
                                    ARouter.getInstance().build("/home/product/common/product_list")
                                route.withSerializable("map", map)
                                route.withInt("type", 0)
                                route.navigation()
                            }
                            "orderDetail" -> {
                                val route =
                                    ARouter.getInstance().build("/home/order/order_detail")
                                // For "orderDetail", xrefJumpId is used as the order id.
                                route.withString("orderId", item?.xrefJumpId)
                                route.navigation()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initData(v: View) {
        emptyTextView?.text = getLanguageString(
            R.string.cash_reward_extra_empty,
            "cash_reward_myRewardList_empty_tip"
        )
    }

    override fun loadData() {
        // A fresh load always starts at page one and shows the progress dialog; load-more passes
        // false, so only the refresh footer indicates progress.
        pageNum = 1
        loadExtraRewards(true)
    }

    private fun loadExtraRewards(isShowDialog: Boolean) {
        if (isShowDialog) {
            showProgressDialog()
        }
        val request = MmsApi.queryExtraRewardDetail("extraAward", pageNum = pageNum).request(ResponseHandler<ExtraRewardBean>(), { _, resultData ->
                dismissProgressDialog()
                // Reaching this branch means a response arrived; handleServerError decides whether
                // it counts as success.
                if (resultData.handleServerError()) {
                    renderRewardList(resultData.data)
                    // Only a successful response sets the page number it reports; a failure keeps the
                    // rollback below.
                    pageNum = resultData.page.pageNum
                } else {
                    // A server error hides the whole list and shows the empty view, even if
                    // earlier pages were shown. pageNum then steps back, e.g. a failed page 3
                    // leaves 2, so the next load-more asks for 3 again.
                    emptyLayout?.visibility = View.VISIBLE
                    recyclerView?.visibility = View.GONE
                    if (pageNum > 1) {
                        pageNum -= 1
                    }
                }
                // The footer is stopped in both branches so the load-more spinner never stays
                // active.
                refreshLayout?.finishLoadMore()
            }, { e, _ ->
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
                emptyLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                showNetFailure(e)
                if (pageNum > 1) {
                    pageNum -= 1
                }
            }
        )
        addHttpHandler(request)
    }

    /**
     * pageNum here is still the requested page, because the caller updates it from the response
     * only after this call returns.
     */
    private fun renderRewardList(bean: ExtraRewardBean?) {
        if (pageNum == 1) {
            activity.let {
                // Only a CashRewardExtraActivity host receives the summary, and only from the
                // first page.
                if (it is CashRewardExtraActivity) {
                    it.showRewardInfo(bean)
                }
            }
        }
        if (pageNum == 1) {
            // Page one clears old rows before deciding between list and empty view; later pages
            // only append and leave visibility as it is.
            adapter?.setList(null)
            if ((bean?.dataList).isNullOrEmpty()) {
                emptyLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            } else {
                emptyLayout?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
        }

        // Each server entry becomes one OTHER_AWARD row, appended in the order received.
        bean?.dataList?.forEach {
            adapter?.addData(
                ExtraItemBean(
                    ExtraItemBean.OTHER_AWARD,
                    0,
                    it
                )
            )
        }
    }

    /**
     * Builds a buy-now request for quantity 1. marketCode and participateNo travel in the
     * deliveryTime and errorMessage fields. This method never shows the progress dialog, it only
     * dismisses it; the caller is expected to have shown it.
     */
    private fun placeOrder(itemId: String, marketCode: String, participateNo: String) {
        if (TextUtils.isEmpty(itemId)) {
            return
        }
        val request =
            CartRequest(itemId, 1, takeInterfaceLogBuilder(5))
        request.skuId = "0"
        request.couponCode = "17"
        request.deliveryTime = marketCode
        request.errorMessage = participateNo
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.createBuyNowRequest(request),
            object : ResultListener<ResponseHandler<NewCartsBean?>> {
                override fun onFailure(exception: HttpException, errMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    result: ResponseHandler<NewCartsBean?>
                ) {
                    dismissProgressDialog()
                    // On success, event 1143 is posted and the order confirmation screen opens
                    // with the returned NewCartsBean.
                    if (result.handleServerError()) {
                        EventPoster.postWhat(1143)
                        val bean = result.data
                        val route =
                            ARouter.getInstance().build("/home/products/order_confirmation")
                        route.withParcelable("dataResult", bean)
                        route.withInt("order_confirm_tag", 0)
                        route.navigation()
                    }
                }
            }))
    }

    /**
     * Both the participation number and market code are required; if either is empty, no request
     * is sent.
     */
    private fun exchangeReward(participateNo: String, marketCode: String) {
        if (TextUtils.isEmpty(participateNo) || TextUtils.isEmpty(marketCode)) return

        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(MmsApi.exchangeCashExtraItem(participateNo, marketCode),
            object : ResultListener<ResponseHandler<CashRewardExchangeBean>> {
                override fun onFailure(exception: HttpException, errMsg: String?) {
                    showNetFailure(exception)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    result: ResponseHandler<CashRewardExchangeBean>
                ) {
                    dismissProgressDialog()
                    if (result.handleServerError()) {
                        result.data?.let {
                            // Award type "4" goes on to order the item, using the returned
                            // codAwardValue as the item id. Every other type only shows a success
                            // toast.
                            when (it.typAward) {
                                "4" -> {
                                    placeOrder(
                                        it.codAwardValue,
                                        it.marketCode,
                                        it.participateNo
                                    )
                                }
                                else -> {
                                    showToastIfActive(
                                        getLanguageString(
                                            R.string.cash_reward_exchange_success,
                                            "cash_reward_exchangeRewardSuccess_tip"
                                        )
                                    )
                                }
                            }
                        }
                        // Any accepted exchange reloads page one, even when result.data is null,
                        // so the list shows the item's new state.
                        pageNum = 1
                        loadExtraRewards(true)
                    }
                }
            }))
    }

    /**
     * Only participateNo is checked here; itemId and marketCode are passed on to placeOrder, which
     * checks itemId itself.
     */
    private fun checkGoodsReplace(itemId: String, marketCode: String, participateNo: String) {
        if (TextUtils.isEmpty(participateNo)) {
            return
        }

        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(MmsApi.checkExtraItem(participateNo),
            object : ResultListener<ResponseHandler<CheckGoodsReplaceBean?>> {
                override fun onFailure(exception: HttpException, errMsg: String?) {
                    showNetFailure(exception)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    result: ResponseHandler<CheckGoodsReplaceBean?>
                ) {
                    dismissProgressDialog()
                    if (result.handleServerError()) {
                        result.data?.let {
                            // isReviced takes precedence over isExchange. Both checks compare
                            // exactly with lowercase "y", and a null field never matches.
                            if (it.isReviced.equals("y")) {
                                // The dialog dismissed just above is shown again because
                                // placeOrder only dismisses it when its request finishes.
                                showProgressDialog()
                                placeOrder(itemId, marketCode, participateNo)
                            } else if (it.isExchange.equals("y")) {
                                replaceDialog = CashRewardReplaceDialog()
                                // The dialog gets the check result as a Parcelable argument under
                                // "CheckGoodsReplaceBean".
                                replaceDialog?.arguments =
                                    Bundle().apply {
                                        putParcelable("CheckGoodsReplaceBean", it)
                                    }
                                replaceDialog?.setAction {
                                    // Confirming the replacement starts an exchange, with
                                    // codExtraAwardId passed as the marketCode argument.
                                    exchangeReward(participateNo, it.codExtraAwardId)
                                }
                                replaceDialog?.showFromFragment(
                                    this@CashRewardExtraOtherFragment,
                                    "CashRewardReplaceDialog"
                                )
                            } else {
                                // When neither receiving nor exchanging is allowed, only a toast
                                // explains that no reward is available.
                                showToastIfActive(
                                    getLanguageString(
                                        R.string.cash_reward_no_reward_tips,
                                        "cashReward_noReward_tip"
                                    )
                                )
                            }
                        }
                    }
                }
            }))
    }

    override fun releaseResources() {
    }
}
