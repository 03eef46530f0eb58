/*
 * Shows a bottom-sheet grid of replacement products when a wished item is sold out, and sends the
 * user's pick to the server as an out-of-stock exchange. Creating the view binds the widgets and
 * loads page 1. Tapping an item stores its award id and enables the confirm button, and confirming
 * sends the exchange. Depending on the reply, the dialog then places a buy-now order and opens
 * order confirmation, shows the wish-money result, or reloads the list. The paging counters are
 * shared between load-more and the list callbacks and are always overwritten from the server's
 * page info.
 */
package com.belvitro.tree.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import tree.api.WishTreeApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.tree.adapter.TreeSelectProductAdapter
import com.belvitro.tree.bean.ExchangeWishBean
import com.belvitro.tree.bean.WishProductBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 无货代替选择商品
 */
class TreeNoStockSelectProductDialog: BaseDialogFragment() {

    companion object {

        /**
         * Builds a new instance on every call, so no list, page or selection carries over from an
         * earlier dialog.
         */
        fun show(activity: FragmentActivity) {
            TreeNoStockSelectProductDialog().showFromActivity(activity, "TreeNoStockSelectProductDialog")
        }
    }

    private var titleView: TextView? = null
    private var confirmButton: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var closeView: ImageView? = null

    private var adapter: TreeSelectProductAdapter? = null

    /**
     * Page last loaded. Load-more increments it before requesting, a failed load rolls it back,
     * and a successful response resets it from the server.
     */
    private var pageNum = 1
    /**
     * Count and limit come from the page info of the last successful list response, and onLoadMore
     * compares them.
     */
    private var totalCount = 0
    private var pageLimit = 0

    /**
     * Set only by onItemSelected from the tapped product's awardId, and sent as the exchange
     * target in requestReplace.
     */
    private var selectedAwardId: String? = ""


    override fun getThemeResId(): Int = R.style.Theme_Design_BottomSheetDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.module_dialog_tree_stock_select_product_layout, container, false)
        initView(contentView)
        initTexts()
        return contentView
    }


    private fun initView(root: View?) {
        this.titleView = root?.findViewById(R.id.tv_title)
        this.confirmButton = root?.findViewById(R.id.tv_confirm)
        this.recyclerView = root?.findViewById(R.id.rv)
        this.refreshLayout = root?.findViewById(R.id.smart_refresh_layout)
        this.closeView = root?.findViewById(R.id.iv_close)

        // Confirm stays disabled until onItemSelected runs, so no exchange can be sent before an
        // award id is chosen.
        this.confirmButton?.isEnabled = false
        // The grid and adapter are built only while the dialog is attached to an activity;
        // otherwise adapter stays null and every later adapter call is skipped.
        this.activity?.apply {
            recyclerView?.layoutManager = GridLayoutManager(this, 2)
            adapter = TreeSelectProductAdapter(this, null).also {
                it.setShowDropNum(true)
            }
            recyclerView?.adapter = adapter
        }
        closeView?.setOnClickListener(this::onCloseClick)
        confirmButton?.setOnClickListener(this::onConfirmClick)
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemSelected(adapter, view, position)
        }
        refreshLayout?.setOnLoadMoreListener {
            onLoadMore(it)
        }
    }

    private fun initTexts() {
        titleView?.text = LocalizedStrings.getString2(R.string.wish_sold_out_tips, "wishTreeTips_wishSoldoutPop")
        confirmButton?.text = LocalizedStrings.getString2(R.string.replace, "wishTreeBtn_replace")
        // The first page is fetched from inside onCreateView, so each new view refetches page 1.
        loadProducts(1)
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        // Repeated taps caught by the fast-click check return early, which keeps a burst of taps
        // to a single exchange request.
        if (ClickUtil.getInstance().isFastClick(v)) {
            return
        }
        requestReplace()
    }

    // 无库存替换商品
    private fun requestReplace() {
        showProgressDialog()
        // The progress dialog opened above stays up until one of the branches below closes it,
        // either here or later in placeOrder.
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.exchangeWish("OUT_STOCK", "WISHD11EB7B247CABCB25BB6A562A351", selectedAwardId), object : ResultListener<ResponseHandler<ExchangeWishBean>> {
            override fun onFailure(e: HttpException, p1: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(p0: ResponseInfo, response: ResponseHandler<ExchangeWishBean>) {
                if (response.status.isSuccess()) {
                    response.data?.apply {
                        // Type "5" goes on to place an order and keeps the progress dialog up
                        // until that request finishes; type "6" shows the wish-money result and
                        // closes. Any other type, or null data, closes the progress dialog.
                        if (typAward == "5") {
                            placeOrder(itemId, marketCode, codParticipateId)
                        } else if (typAward == "6") {
                            dismissProgressDialog()
                            this@TreeNoStockSelectProductDialog.activity?.let {
                                TreeWishMoneySuccessDialog.show(it, awardPicList?.firstOrNull(), itemPrice, validityDay)
                            }
                            this@TreeNoStockSelectProductDialog.dismiss()
                        } else {
                            dismissProgressDialog()
                        }
                    } ?: dismissProgressDialog()
                } else {
                    response.apply {
                        dismissProgressDialog()
                        when {
                            // For these codes the list is reloaded from page 1, and the
                            // no-more-data flag is cleared first so load-more works again on the
                            // fresh list.
                            status.replyCode == "601442" || status.replyCode == "601443" -> {
                                handleServerError()
                                refreshLayout?.setNoMoreData(false)
                                loadProducts(1)
                            }
                            status.replyCode == "601430" -> {
                                // Sends the same event as a successful order, then closes this
                                // dialog.
                                EventPoster.postWhat(1143)
                                dismiss()
                            }
                            else -> handleServerError()
                        }
                    }
                }
            }

        }))
    }

    // 下单
    private fun placeOrder(itemId: String, marketCode: String?, codParticipateId: String?) {
        // Runs only for exchange type "5" while the progress dialog is still showing, and both
        // callbacks below close it. The market code and participation id travel in the request's
        // deliveryTime and errorMessage fields.
        val request = CartRequest(itemId, 1, takeInterfaceLogBuilder(5)).apply {
            skuId = "0"
            couponCode = "12"
            deliveryTime = marketCode
            errorMessage = codParticipateId
        }
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.createBuyNowRequest(request), object : ResultListener<ResponseHandler<NewCartsBean>> {

            override fun onFailure(e: HttpException, p1: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(p0: ResponseInfo, response: ResponseHandler<NewCartsBean>) {
                dismissProgressDialog()
                // Navigation happens only when handleServerError returns true. The dialog then
                // posts event 1143, opens order confirmation with the response data and tag 0, and
                // dismisses itself.
                if (response.handleServerError()) {
                    EventPoster.postWhat(1143)
                    val confirmBean = response.data
                    ARouter.getInstance().build("/home/products/order_confirmation").apply {
                        withParcelable("dataResult", confirmBean)
                        withInt("order_confirm_tag", 0)
                        navigation()
                    }
                    dismiss()
                }
            }

        }))
    }

    /**
     * Reads the item from this dialog's own adapter, not from the callback's parameter. A position
     * with no item is ignored and leaves the confirm state unchanged.
     */
    private fun onItemSelected(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        this.adapter?.apply {
            getItemOrNull(position)?.apply {
                this@TreeNoStockSelectProductDialog.confirmButton?.isEnabled = true
                this@TreeNoStockSelectProductDialog.adapter?.setSelectedPosition(position)
                selectedAwardId = awardId
            }
        }
    }

    /**
     * Example: after a response with limit 10 and count 25, 10 < 25, so pageNum goes from 1 to 2
     * before page 2 is requested. Once the check fails, the footer switches to no-more-data.
     */
    private fun onLoadMore(layout: RefreshLayout) {
        if (pageLimit < totalCount) {
            loadProducts(++pageNum)
        } else {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Page 1 replaces the adapter's list and any later page is appended to it. Null data leaves a
     * later page unchanged but clears the list on page 1.
     */
    private fun loadProducts(page: Int?, marketCode:String="12", type:String="", codParticipateId:String="") {
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.getWishProductList(page, marketCode, "waterUp", type, codParticipateId, "2.0"), object : ResultListener<ResponseHandler<List<WishProductBean>>> {
            override fun onFailure(e: HttpException, p1: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                // Undoes the increment from onLoadMore so the next load-more retries the same
                // page. For example, a failed request for page 3 sets pageNum back to 2, and page
                // 1 is never decremented.
                if (pageNum > 1) pageNum--
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(p0: ResponseInfo, response: ResponseHandler<List<WishProductBean>>) {
                dismissProgressDialog()
                if (response.handleServerError()) {
                    if (page == 1) {
                        adapter?.setNewInstance(response.data?.toMutableList())
                    } else {
                        response.data?.apply {
                            adapter?.addData(this)
                        }
                    }
                    // The counters follow the page info the server returns, not the page number
                    // that was requested.
                    pageNum = response.page.pageNum
                    totalCount = response.page.count
                    pageLimit = response.page.limit
                } else {
                    if (pageNum > 1) pageNum--
                }
                // Called on every success path, as in onFailure, so the load-more footer never
                // stays spinning.
                refreshLayout?.finishLoadMore()
            }

        }))
    }
}
