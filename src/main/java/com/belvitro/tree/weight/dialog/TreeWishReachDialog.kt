/*
 * Shows a bottom-sheet dialog saying a wish has been reached, with the product image and title
 * passed to show(), and lets the user claim it. show() stores imgUrl and itemTitle in the
 * arguments, onAttach reads them back, and onCreateView looks up the views before filling them.
 * Tapping the claim button starts a chain of requests: the exchange call leads to a buy-now order,
 * to a money-reward dialog, or, for two reply codes, to a product-list check. Each path through
 * that chain ends with one dismissProgressDialog call, so a request that hands off to the next
 * leaves the progress dialog open.
 */
package com.belvitro.tree.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.tree.bean.ExchangeWishBean
import com.belvitro.tree.bean.WishProductBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import tree.api.WishTreeApi

class TreeWishReachDialog : BaseDialogFragment() {

    companion object {
        /**
         * The values go into a Bundle so they survive the fragment being recreated; a null value
         * is stored and read back as null.
         */
        fun show(activity: FragmentActivity, imgUrl: String?, itemTitle: String?) {
            val instance = TreeWishReachDialog()
            val bundle = Bundle()
            bundle.putString("imgUrl", imgUrl)
            bundle.putString("itemTitle", itemTitle)
            instance.arguments = bundle

            instance.showFromActivity(activity, "TreeWishReachDialog")
        }
    }

    private var imgUrl: String? = ""
    private var itemTitle: String? = ""

    private var tipsView: TextView? = null
    private var titleView: TextView? = null
    private var imageView: ImageView? = null
    private var receiveView: TextView? = null
    private var closeView: ImageView? = null
    private var productBgView: ImageView? = null

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    /**
     * Copies the arguments into fields before onCreateView runs, so updateViews sees them; with no
     * arguments the fields keep their empty-string defaults.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            imgUrl = it.getString("imgUrl")
            itemTitle = it.getString("itemTitle")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_wish_reach_layout, container, false)

        // initView must run first: updateViews writes into the view fields it assigns, and while
        // those are still null the safe calls would skip every update without error.
        initView(view)
        updateViews()
        return view
    }

    private fun updateViews() {
        ImageLoader.loadResource(this, R.drawable.ic_wish_reach_product, productBgView)

        // The suffix asks for the image resized to width 360, as WebP at quality 80; it is passed
        // with imgUrl to resolveImageUrl.
        ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(imgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), imageView)

        titleView?.text = LocalizedStrings.getString2(R.string.wish_reach, "wishTreeTips_wishReachPop")
        receiveView?.text = LocalizedStrings.getString2(R.string.now_exchange, "wishTreeBtn_nowExchange")

        // {T} 替换为心愿物品名称
        tipsView?.text = LocalizedStrings.getString2(R.string.wish_goods_free, "wishTreeTips_goodsFreePop").replace("{T}", itemTitle.orEmpty())

    }

    private fun initView(view: View?) {
        tipsView = view?.findViewById(R.id.tv_tips)
        titleView = view?.findViewById(R.id.tv_title)
        imageView = view?.findViewById(R.id.iv_img)
        receiveView = view?.findViewById(R.id.tv_receive)
        closeView = view?.findViewById(R.id.iv_close)
        productBgView = view?.findViewById(R.id.iv_product_bg)

        TextStyleHelper.setFakeBold(titleView, true)

        closeView?.setOnClickListener {
            val clickUtil = ClickUtil.getInstance()
            if (!clickUtil.isRepeatClick(it)) {
                dismiss()
            }
        }

        // A tap that ClickUtil reports as a repeat is ignored, so a fast double tap cannot send
        // the exchange request twice.
        receiveView?.setOnClickListener {
            val clickUtil = ClickUtil.getInstance()
            if (!clickUtil.isRepeatClick(it)) {
                exchangeWish()
            }
        }
    }

    // 领取心愿
    private fun exchangeWish() {
        // The progress dialog opened here is closed by whichever callback ends the chain, which
        // may be in checkStock or placeOrder rather than here.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.exchangeWish(marketCode = "WISHD11EB7B247CABCB25BB6A562A351"), object : ResultListener<ResponseHandler<ExchangeWishBean>> {
            override fun onFailure(httpException: HttpException, result: String?) {
                dismissProgressDialog()
                showNetFailure(httpException)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ExchangeWishBean>) {
                // typAward picks the outcome: "5" goes on to placeOrder with the progress dialog
                // still shown, "6" replaces this dialog with TreeWishMoneySuccessDialog showing
                // the price and validity days, and any other value only hides the progress dialog,
                // so this dialog stays open. A null data body also only hides it.
                if (resultData.handleServerError()) {
                    resultData.data?.let { datas ->
                        if (datas.typAward == "5") {
                            placeOrder(datas.itemId, datas.marketCode, datas.codParticipateId)
                        } else if (datas.typAward == "6") {
                            dismissProgressDialog()
                            activity?.let {
                                TreeWishMoneySuccessDialog.show(it, imgUrl, datas.itemPrice, datas.validityDay)
                            }
                            dismiss()
                        } else {
                            dismissProgressDialog()
                        }
                    } ?: dismissProgressDialog()

                } else {
                    // 这两个错误码需要再查询可选商品
                    if (resultData.status.replyCode == "601442" || resultData.status.replyCode == "601443") {
                        // The reply code is passed on so checkStock can show its localized message
                        // if no products come back; any other failure only hides the progress
                        // dialog and leaves this dialog open.
                        checkStock(resultData.status.replyCode)
                    } else {
                        dismissProgressDialog()
                    }
                }

            }

        }))
    }

    /**
     * Runs after the exchange fails with one of the two checked reply codes. A null or empty list
     * shows the error message for that code, and a non-empty list opens
     * TreeNoStockSelectProductDialog; in both cases this dialog then closes. If the server reports
     * an error, this dialog stays open.
     */
    private fun checkStock(errorCode: String?) {
        addHttpHandler(HttpManager.getInstance().post(WishTreeApi.getWishProductList(1, "1", "waterDown"), object : ResultListener<ResponseHandler<List<WishProductBean>>> {
            override fun onFailure(httpException: HttpException, result: String?) {
                dismissProgressDialog()
                showNetFailure(httpException)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<WishProductBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val datas = resultData.data
                    if (datas == null || datas.isEmpty()) {
                        showToast(LocalizedStrings.getErrorMessage(errorCode).toString())
                    } else {
                        activity?.let {
                            TreeNoStockSelectProductDialog.show(it)
                        }
                    }
                    dismiss()
                }
            }

        }))
    }

    /**
     * Creates a buy-now order for the awarded item. On success it routes to the order confirmation
     * screen with the returned cart data as the dataResult parcelable and order_confirm_tag 0,
     * then closes this dialog. marketCode and codParticipateId are sent in the request's
     * deliveryTime and errorMessage fields.
     */
    private fun placeOrder(itemId: String, marketCode: String?, codParticipateId: String?) {
        val request = CartRequest(itemId, 1, takeInterfaceLogBuilder(5))
        request.skuId = "0"
        request.couponCode = "12"
        request.deliveryTime = marketCode
        request.errorMessage = codParticipateId
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.createBuyNowRequest(request), object : ResultListener<ResponseHandler<NewCartsBean>> {
            override fun onFailure(httpException: HttpException, result: String?) {
                dismissProgressDialog()
                showNetFailure(httpException)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewCartsBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    val routeRequest = ARouter.getInstance().build("/home/products/order_confirmation")
                    routeRequest.withParcelable("dataResult", data)
                    routeRequest.withInt("order_confirm_tag", 0)
                    routeRequest.navigation()
                    dismiss()
                }

            }

        }))
    }

}
