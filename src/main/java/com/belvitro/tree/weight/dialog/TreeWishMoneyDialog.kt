/*
 * Shows a bottom sheet that offers to exchange collected water drops for coins of a given price,
 * then sends the user on to a success dialog, a product picker or the wish-goods page. The static
 * show method packs seven values into the fragment arguments. onAttach copies them into fields,
 * and onCreateView looks up the views and binds them from those fields, so the fields must be
 * filled before binding. Confirming posts an exchange request. Two specific reply codes trigger a
 * second request for the product list, and the progress dialog stays up across both calls.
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
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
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
import tree.api.WishTreeApi
import app.http.client.HttpManager as HttpClient
import app.util.ResourceHelper

class TreeWishMoneyDialog: BaseDialogFragment() {

    /**
     * View references stay null until onCreateView runs initView, and every access uses a safe
     * call, so any id missing from the layout just skips that binding.
     */
    private var closeButton: ImageView? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var productNumView: TextView? = null
    private var confirmButton: TextView? = null
    private var changeButton: TextView? = null

    // 图片
    private var imgUrl: String? = ""
    // 实际价格
    private var itemPrice: String? = ""
    // 兑换所需水滴
    private var itemWater: String? = ""
    // 已有水滴
    private var waterDropScore: String? = ""
    // 改愿望所需水滴
    private var wishChangeLimit: String? = ""
    // 改愿望商品id
    private var awardId: String? = ""

    companion object {

        /**
         * Values travel in the arguments Bundle rather than constructor parameters, so they
         * survive the fragment being recreated. A null value is stored as null and later read back
         * as null, replacing the empty-string default.
         */
        fun show(activity: FragmentActivity, imgUrl: String?, price: String?, water: String?, dropScore: String?, changeLimit: String?, awardId: String?) {
            val dialog = TreeWishMoneyDialog()
            val bundle = Bundle()
            bundle.putString("imgUrl", imgUrl)
            bundle.putString("itemPrice", price)
            bundle.putString("itemWater", water)
            bundle.putString("waterDropScore", dropScore)
            bundle.putString("wishChangeLimit", changeLimit)
            bundle.putString("awardId", awardId)
            dialog.arguments = bundle
            dialog.showFromActivity(activity, "TreeWishProductDialog")
        }
    }

    /**
     * Arguments are read here, before onCreateView, because bindViews depends on these fields.
     * With no arguments the fields keep their empty-string defaults.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (args != null) {
            imgUrl = args.getString("imgUrl")
            itemPrice = args.getString("itemPrice")
            itemWater = args.getString("itemWater")
            waterDropScore = args.getString("waterDropScore")
            wishChangeLimit = args.getString("wishChangeLimit")
            awardId = args.getString("awardId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.module_dialog_tree_wish_shopping_money_layout, container, false)
        initView(v)
        bindViews()
        return v
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    private fun warnChangeLimit(v: View) {
        // Repeat taps are ignored. Otherwise the warning's {T} placeholder is replaced by the drop
        // threshold needed to change the wish.
        if (ClickUtil.getInstance().isRepeatClick(v)) return
        showToast(
            getLanguageString(
                R.string.set_wish_warn,
                "wishTreeTips_inValidChangeWish"
            )
                .replace(
                    "{T}",
                    wishChangeLimit.toString()
                )
        )
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onExchangeClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) return
        exchangeWish()
    }

    /**
     * The code argument only chooses the error message; the request always sends the same fixed
     * arguments, whatever code is passed.
     */
    private fun queryProductsByCode(code: String?) {
        addHttpHandler(
            HttpClient.getInstance().post(WishTreeApi.getWishProductList(1, "1", "waterDown"),
                object : ResultListener<ResponseHandler<List<WishProductBean>>> {
                    override fun onFailure(e: HttpException, errMsg: String?) {
                        // Both callbacks close the progress dialog that exchangeWish opened and
                        // deliberately left showing.
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(rspInfo: ResponseInfo, rspData: ResponseHandler<List<WishProductBean>>) {
                        dismissProgressDialog()
                        // When the server reports success, this dialog closes in either branch. A
                        // null or empty list shows the localized message for the reply code, and a
                        // non-empty list opens the no-stock product picker. On a server error the
                        // dialog stays open with the spinner gone.
                        if (rspData.handleServerError()) {
                            if (rspData.data.isNullOrEmpty()) {
                                showToast(LocalizedStrings.getErrorMessage(code).toString())
                            } else {
                                activity?.let { act ->
                                    TreeNoStockSelectProductDialog.show(act)
                                }
                            }
                            dismiss()
                        }
                    }
                })
        )
    }

    private fun initView(v: View?) {
        closeButton = v?.findViewById(R.id.iv_close)
        imageView = v?.findViewById(R.id.iv_img)
        titleView = v?.findViewById(R.id.tv_title)
        progressBar = v?.findViewById(R.id.progress_product)
        productNumView = v?.findViewById(R.id.tv_product_num)
        confirmButton = v?.findViewById(R.id.tv_confirm)
        changeButton = v?.findViewById(R.id.tv_change)
        // Only close and confirm get listeners here, because the change button's listener depends
        // on the drop balance and is chosen in bindViews.
        closeButton?.setOnClickListener { onCloseClick(it) }
        confirmButton?.setOnClickListener { onExchangeClick(it) }
    }

    private fun exchangeWish() {
        // The progress dialog is dismissed on every path except the two special reply codes. In
        // that case queryProductsByCode takes over and dismisses it when its own request ends.
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(WishTreeApi.exchangeWish(marketCode = "WISHD11EB7B247CABCB25BB6A562A351"),
                object : ResultListener<ResponseHandler<ExchangeWishBean>> {
                    override fun onFailure(e: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(rspInfo: ResponseInfo, resultData: ResponseHandler<ExchangeWishBean>) {
                        if (resultData.handleServerError()) {
                            dismissProgressDialog()
                            // The success dialog gets the image URL held here, but takes the price
                            // and validity day from the server response rather than the price
                            // passed to this dialog.
                            activity?.let { act ->
                                TreeWishMoneySuccessDialog.show(act, imgUrl, resultData.data?.itemPrice, resultData.data?.validityDay)
                            }
                            dismiss()
                        } else if (resultData.status.replyCode == "601442"|| resultData.status.replyCode == "601443") {
                            queryProductsByCode(resultData.status.replyCode)
                        } else {
                            dismissProgressDialog()
                        }
                    }
                })
        )
    }

    private fun bindViews() {
        // Each label comes from LocalizedStrings with a resource id and a key. The title's {T} is
        // replaced with the formatted item price.
        confirmButton?.text = LocalizedStrings.getString2(R.string.now_exchange, "wishTreeBtn_nowExchange")
        changeButton?.text = LocalizedStrings.getString2(R.string.change_wish, "wishTreeBtn_changeWish")
        titleView?.text = LocalizedStrings.getString2(R.string.tree_by_coins, "wishTreeName_buyCoin")
            .replace("{T}", NumberFormatter.formatMoney(itemPrice))
        // 水滴
        productNumView?.text = NumberFormatter.formatMoney(itemWater, false)
        // 加载图片
        activity?.let { act ->
            ImageLoader.loadUrl(act, ImageLoader.resolveImageUrl(imgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), imageView)
        }
        // 进度
        progressBar?.progress = (DecimalUtils.parseFloat(waterDropScore) / DecimalUtils.parseFloat(itemWater) * 100).toInt()
        // The progress set just above is owned drops divided by required drops, times 100,
        // truncated: 30 of 120 gives 0.25 × 100 = 25. Below 10, for example 5 of 120 giving 4, the
        // alternate layer drawable is used. If the required drops parse to zero, the float
        // division yields infinity or NaN, which toInt turns into Int.MAX_VALUE or 0, and
        // ProgressBar clamps the result to its range.
        activity?.let { act ->
            progressBar?.progressDrawable = if ((progressBar?.progress ?: 0) < 10) {
                ContextCompat.getDrawable(act, R.drawable.layer_list_progress_tree_2)
            } else {
                ContextCompat.getDrawable(act, R.drawable.layer_list_progress_tree)
            }
        }
        // 改愿望按钮监听
        if (DecimalUtils.parseInt(waterDropScore) >= DecimalUtils.parseInt(wishChangeLimit)) {
            // The button gets the enabled colour and navigation only when owned drops reach the
            // change threshold, compared as integers; 50 owned against a threshold of 50
            // qualifies.
            changeButton?.setOnClickListener { v -> openWishGoods(v) }
            context?.let { context ->
                changeButton?.setTextColor(ResourceHelper.getColor(context, R.color._FF5DC638))
            }
        } else {
            // Below the threshold the button stays clickable but is greyed out and only shows the
            // warning toast.
            changeButton?.setOnClickListener { v -> warnChangeLimit(v) }
            context?.let { context ->
                changeButton?.setTextColor(ResourceHelper.getColor(context, R.color._FFCCCCCC))
            }
        }
        // 兑换所需水滴
        if (DecimalUtils.parseInt(waterDropScore) >= DecimalUtils.parseInt(itemWater)) {
            // The exchange button appears only once owned drops cover the drops the item costs.
            // Otherwise GONE removes it from the layout entirely.
            confirmButton?.visibility = View.VISIBLE
        } else {
            confirmButton?.visibility = View.GONE
        }
    }

    /**
     * dismiss runs even when the tap counts as a repeat, so a double tap closes the dialog without
     * navigating twice.
     */
    private fun openWishGoods(v: View) {
        if (!ClickUtil.getInstance().isRepeatClick(v)) {
            // The wish-goods screen receives the current award id, drop balance and change
            // threshold as string extras.
            ARouter.getInstance().build("/home/tree/wish_goods")
                .withString("award_id", awardId)
                .withString("drop_value", waterDropScore)
                .withString("sill_value", wishChangeLimit)
                .navigation()
        }
        dismiss()
    }
}
