/*
 * Shows a bottom-sheet card for a wish-tree product, and lets the user redeem the product, view it
 * or change the wish. show packs the item data into fragment arguments, and onAttach copies them
 * into string fields. onCreateView binds the views and calls updateViews, which compares
 * waterDropScore with itemWater and wishChangeLimit. That comparison picks the visible buttons,
 * the progress drawable and what the change button does. Redeeming chains requests: exchangeWish
 * runs first, then placeOrder or checkWaterDownStock. One progress dialog, opened in exchangeWish,
 * stays up across the chain until the last request on that path ends.
 */
package com.belvitro.tree.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import app.util.ResourceHelper
import tree.api.WishTreeApi
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.tree.bean.ExchangeWishBean
import com.belvitro.tree.bean.WishProductBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class TreeWishProductDialog : BaseDialogFragment() {

    private var closeButton: ImageView? = null
    private var productImage: ImageView? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var productNumView: TextView? = null
    private var viewButton: TextView? = null
    private var exchangeButton: TextView? = null
    private var confirmButton: TextView? = null
    private var changeButton: TextView? = null

    /**
     * These are filled from the arguments in onAttach. Bundle.getString returns null for a missing
     * key, so each field can end up null, and the empty-string defaults only hold before attach.
     */
    private var imgUrl: String? = ""
    private var itemId: String? = ""
    private var itemTitle: String? = ""
    private var itemWater: String? = ""
    private var waterDropScore: String? = ""
    private var wishChangeLimit: String? = ""
    private var awardId: String? = ""

    /**
     * This runs before onCreateView, so the fields are set by the time updateViews reads them. The
     * keys read here must match the ones written in show.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            imgUrl = it.getString("imgUrl")
            itemId = it.getString("itemId")
            itemTitle = it.getString("itemTitle")
            itemWater = it.getString("itemWater")
            waterDropScore = it.getString("waterDropScore")
            wishChangeLimit = it.getString("wishChangeLimit")
            awardId = it.getString("awardId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_wish_product_layout, container, false)
        initView(view)
        updateViews()
        return view
    }

    /**
     * Both the view and confirm buttons open the product detail route with itemId and then close
     * the dialog. updateViews keeps only one of the two visible at a time.
     */
    private fun initView(view: View?) {
        closeButton = view?.findViewById(R.id.iv_close)
        productImage = view?.findViewById(R.id.iv_img)
        titleView = view?.findViewById(R.id.tv_title)
        progressBar = view?.findViewById(R.id.progress_product)
        productNumView = view?.findViewById(R.id.tv_product_num)
        viewButton = view?.findViewById(R.id.tv_view)
        exchangeButton = view?.findViewById(R.id.tv_exchange)
        confirmButton = view?.findViewById(R.id.tv_confirm)
        changeButton = view?.findViewById(R.id.tv_change)

        closeButton?.setOnClickListener {
            dismiss()
        }

        viewButton?.setOnClickListener {
            ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", itemId)
                    .navigation()
            dismiss()
        }

        confirmButton?.setOnClickListener {
            ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", itemId)
                    .navigation()
            dismiss()
        }

        exchangeButton?.setOnClickListener {
            // isRepeatClick filters rapid repeated taps, so a double tap does not start two
            // redemption request chains.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                exchangeWish()
            }
        }
    }

    private fun updateViews() {
        viewButton?.text = LocalizedStrings.getString2(R.string.after_sale_look_good,
                "order_afterSale_lookGoods")
        confirmButton?.text = LocalizedStrings.getString2(R.string.after_sale_look_good,
                "order_afterSale_lookGoods")
        exchangeButton?.text = LocalizedStrings.getString2(R.string.now_exchange,
                "wishTreeBtn_nowExchange")
        changeButton?.text = LocalizedStrings.getString2(R.string.change_wish,
                "wishTreeBtn_changeWish")

        titleView?.text = itemTitle
        productNumView?.text = NumberFormatter.formatMoney(itemWater, false)

        activity?.let { act ->
            ImageLoader.loadUrl(
                    act, ImageLoader.resolveImageUrl(imgUrl,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                    productImage
            )
        }

        // This is the percentage of the item's water cost already collected. For example, a score
        // of 30 and item water of 120 give 30 / 120 * 100 = 25. If itemWater parses to 0, the
        // float division gives Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
        // ProgressBar clamps the stored value to its range.
        val progress = DecimalUtils.parseFloat(waterDropScore) /
                DecimalUtils.parseFloat(itemWater) * 100
        progressBar?.progress = progress.toInt()

        activity?.let { act ->
            progressBar?.let { pb ->
                if (pb.progress < 10) {
                    pb.progressDrawable = ContextCompat.getDrawable(act, R.drawable.layer_list_progress_tree_2)
                } else {
                    pb.progressDrawable = ContextCompat.getDrawable(act, R.drawable.layer_list_progress_tree)
                }
            }
        }

        // Changing the wish needs at least wishChangeLimit drops, compared as integers. For
        // example, 80 drops against a limit of 100 takes the else branch, which only shows a
        // warning and grey text.
        if (DecimalUtils.parseInt(waterDropScore) >=
                DecimalUtils.parseInt(wishChangeLimit)) {
            changeButton?.setOnClickListener {
                if (!ClickUtil.getInstance().isRepeatClick(it)) {
                    ARouter.getInstance().build("/home/tree/wish_goods")
                            .withString("award_id", awardId)
                            .withString("drop_value", waterDropScore)
                            .withString("sill_value", wishChangeLimit)
                            .navigation()
                }
                // dismiss sits outside the repeat-click check, so every tap here closes the
                // dialog, even a tap filtered as repeated.
                dismiss()
            }
            context?.let { ctx ->
                changeButton?.setTextColor(ResourceHelper.getColor(ctx, R.color._FF5DC638))
            }
        } else {
            changeButton?.setOnClickListener {
                if (!ClickUtil.getInstance().isRepeatClick(it)) {
                    val template = getLanguageString(R.string.set_wish_warn, "wishTreeTips_inValidChangeWish")
                    // The {T} placeholder in the localized template is replaced by the raw limit
                    // string. A null limit becomes the text "null" through toString.
                    val text = template.replace("{T}", wishChangeLimit.toString())
                    showToast(text)
                }
            }
            context?.let { ctx ->
                changeButton?.setTextColor(ResourceHelper.getColor(ctx, R.color._FFCCCCCC))
            }
        }

        // When the drops cover the item's full water cost (compared as integers), the view and
        // exchange buttons show. Otherwise only confirm shows, and it leads to the same detail
        // page as view.
        if (DecimalUtils.parseInt(waterDropScore) >=
                DecimalUtils.parseInt(itemWater)) {
            viewButton?.visibility = View.VISIBLE
            exchangeButton?.visibility = View.VISIBLE
            confirmButton?.visibility = View.GONE
        } else {
            viewButton?.visibility = View.GONE
            exchangeButton?.visibility = View.GONE
            confirmButton?.visibility = View.VISIBLE
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    /**
     * This is the second redemption step, called from exchangeWish with the item returned by the
     * exchange. It posts a quantity-1 buy-now cart request and closes the progress dialog that
     * exchangeWish opened, on both outcomes.
     */
    private fun placeOrder(itemId: String, stockNum: String?, storeId: String?) {
        val requestMoreVO = CartRequest(itemId, 1, takeInterfaceLogBuilder(5))
        requestMoreVO.skuId = "0"
        requestMoreVO.couponCode = "12"
        requestMoreVO.deliveryTime = stockNum
        requestMoreVO.errorMessage = storeId

        addHttpHandler(HttpManager.getInstance()
                .post(ShopApiRequests.createBuyNowRequest(requestMoreVO), object : ResultListener<ResponseHandler<NewCartsBean>> {
                    override fun onSuccess(httpInfo: ResponseInfo, responseHandler: ResponseHandler<NewCartsBean>) {
                        dismissProgressDialog()
                        if (responseHandler.handleServerError()) {
                            // This only runs when handleServerError() returns true. It posts event
                            // 1143, opens order confirmation with the returned cart data, then
                            // closes this dialog. On a false result, only the progress dialog
                            // closes and the card stays open.
                            EventPoster.postWhat(1143)
                            responseHandler.data.let { result ->
                                ARouter.getInstance().build("/home/products/order_confirmation")
                                        .withParcelable("dataResult", result)
                                        .withInt("order_confirm_tag", 0)
                                        .navigation()
                            }
                            dismiss()
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }))
    }

    /**
     * This is the first redemption step and opens the progress dialog that the later steps close.
     * On a true handleServerError() with data, it hands off to placeOrder and leaves the progress
     * dialog up. With null data, it just closes the progress dialog.
     */
    private fun exchangeWish() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance()
                .post(WishTreeApi.exchangeWish(marketCode = "WISHD11EB7B247CABCB25BB6A562A351"), object : ResultListener<ResponseHandler<ExchangeWishBean>> {
                    override fun onSuccess(httpInfo: ResponseInfo, responseHandler: ResponseHandler<ExchangeWishBean>) {
                        if (responseHandler.handleServerError()) {
                            responseHandler.data?.let { data ->
                                placeOrder(data.itemId, data.marketCode, data.codParticipateId)
                            } ?: dismissProgressDialog()
                        } else {
                            // These reply codes lead to a check of the remaining water-drop products
                            if (responseHandler.status.replyCode == "601442" || responseHandler.status.replyCode == "601443") {
                                // The progress dialog stays open here and is closed by
                                // checkWaterDownStock's callbacks.
                                checkWaterDownStock(responseHandler.status.replyCode)
                            } else {
                                dismissProgressDialog()
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }))
    }

    /**
     * This requests the "waterDown" wish product list. If the list is non-empty, the no-stock
     * product picker opens. Otherwise, the localized error text for the replyCode passed in from
     * exchangeWish is shown as a toast. Either way, this card closes only when handleServerError()
     * returns true.
     */
    private fun checkWaterDownStock(replyCode: String) {
        addHttpHandler(HttpManager.getInstance()
                .post(WishTreeApi.getWishProductList(1, "1", "waterDown"), object : ResultListener<ResponseHandler<List<WishProductBean>>> {
                    override fun onSuccess(httpInfo: ResponseInfo, responseHandler: ResponseHandler<List<WishProductBean>>) {
                        dismissProgressDialog()
                        if (responseHandler.handleServerError()) {
                            if (!responseHandler.data.isNullOrEmpty()) {
                                activity?.let {
                                    TreeNoStockSelectProductDialog.show(it)
                                }
                            } else {
                                showToast(LocalizedStrings.getErrorMessage(replyCode).toString())
                            }
                            // This is dismissed after the picker is shown, so the picker replaces
                            // this card rather than stacking over it.
                            dismiss()
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                }))
    }

    companion object {

        /**
         * Shows this dialog with the given product and wish data.
         */
        fun show(activity: FragmentActivity, itemId: String?, imgUrl: String?, itemTitle: String?, itemWater: String?,
                 waterDropScore: String?, wishChangeLimit: String?, awardId: String?) {
            val dialog = TreeWishProductDialog()
            val bundle = Bundle()
            // These keys must stay in sync with the ones onAttach reads. Null arguments are stored
            // as null and arrive as null fields.
            bundle.putString("imgUrl", imgUrl)
            bundle.putString("itemId", itemId)
            bundle.putString("itemTitle", itemTitle)
            bundle.putString("itemWater", itemWater)
            bundle.putString("waterDropScore", waterDropScore)
            bundle.putString("wishChangeLimit", wishChangeLimit)
            bundle.putString("awardId", awardId)
            dialog.arguments = bundle
            // This is tagged TreeWishProductDialog so the fragment manager can identify it.
            dialog.showFromActivity(activity, "TreeWishProductDialog")
        }
    }
}
