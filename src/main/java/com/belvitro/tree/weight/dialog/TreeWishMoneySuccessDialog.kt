/*
 * Confirms a completed drop-for-coin exchange in a bottom sheet that shows the item image, the
 * coin amount and how long the coins stay valid. It opens through show with three values, which
 * onAttach moves from the arguments into fields before onCreateView binds them. Back presses and
 * outside taps cannot cancel it, so the two buttons are the only way out. Each button posts its
 * own event code to EventPoster unless the tap is a repeat, and then always dismisses.
 */
package com.belvitro.tree.weight.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.HtmlColorUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class TreeWishMoneySuccessDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var nameView: TextView? = null
    private var timeView: TextView? = null
    private var confirmButton: TextView? = null
    private var imageView: ImageView? = null
    private var closeButton: ImageView? = null

    // 图片
    private var imgUrl: String? = ""
    // 实际价格
    private var itemPrice: String? = ""
    // 有效期
    private var validityDay: String? = ""

    companion object {

        /**
         * The values go through the arguments Bundle so they survive fragment recreation. A null
         * price or validity day is stored as null.
         */
        fun show(activity: FragmentActivity, imgUrl: String?, price: String?, validityDay: String?) {
            val dialog = TreeWishMoneySuccessDialog()
            val bundle = Bundle()
            bundle.putString("imgUrl", imgUrl)
            bundle.putString("itemPrice", price)
            bundle.putString("validityDay", validityDay)
            dialog.arguments = bundle
            dialog.showFromActivity(activity, "TreeWishMoneySuccessDialog")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (args != null) {
            imgUrl = args.getString("imgUrl")
            itemPrice = args.getString("itemPrice")
            validityDay = args.getString("validityDay")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.module_dialog_tree_wish_money_success_layout, container, false)
        initView(v)
        bindData()
        return v
    }

    private fun initView(v: View?) {
        titleView = v?.findViewById(R.id.tv_title)
        nameView = v?.findViewById(R.id.tv_name)
        timeView = v?.findViewById(R.id.tv_time)
        confirmButton = v?.findViewById(R.id.tv_confirm)
        imageView = v?.findViewById(R.id.iv_img)
        closeButton = v?.findViewById(R.id.iv_close)
        confirmButton?.setOnClickListener { v -> onConfirmClick(v) }
        closeButton?.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun bindData() {
        titleView?.text = LocalizedStrings.getString2(R.string.exchange_sucess, "wishTreePopTitle_exchangeSucess")
        // A null validity day fills the {T} placeholder with an empty string through orEmpty.
        timeView?.text = LocalizedStrings.getString2(R.string.coin_exchange_time, "wishTreeTips_buyCoinExchange").replace("{T}", validityDay.orEmpty())
        confirmButton?.text = LocalizedStrings.getString2(R.string.shopping_empty, "member_VipCenter_GrowToShopping")
        ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(imgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), imageView)
        // The price is formatted, wrapped by HtmlColorUtils with the given colour, inserted into
        // the localized title and then parsed as HTML, so only the amount is highlighted.
        nameView?.text = Html.fromHtml(LocalizedStrings.getString2(R.string.tree_by_coins, "wishTreeName_buyCoin")
            .replace("{T}", HtmlColorUtils.wrapStrongColor(
                NumberFormatter.formatMoney(itemPrice), "#F34602")))
    }

    /**
     * Together with isDialogCancelable returning false, this keeps the dialog open until one of
     * its buttons is tapped.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    /**
     * dismiss sits outside the repeat-click check, so a rapid second tap still closes the dialog
     * but posts no second event.
     */
    private fun onConfirmClick(v: View) {
        if (!ClickUtil.getInstance().isRepeatClick(v)) {
            EventPoster.postWhat(1025)
        }
        dismiss()
    }

    private fun onCloseClick(v: View) {
        if (!ClickUtil.getInstance().isRepeatClick(v)) {
            EventPoster.postWhat(1143)
        }
        dismiss()
    }

}
