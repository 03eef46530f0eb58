/*
 * Shows a product card in a non-cancelable bottom-sheet dialog and routes the user onward.
 * onAttach reads a GoodsBean from the arguments, and onCreateView inflates the layout. initView
 * then finds the views and sets click handlers before bindGoods fills them from that bean. The
 * view button opens the product detail screen; the earn button opens the share screen for
 * signed-in users or the login screen otherwise, and every handler then dismisses.
 */
package com.belvitro.obridex.ui.distribution.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class DistributionProductDialog: BaseDialogFragment() {

    private lateinit var tvTips: TextView
    private lateinit var ivImg: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvOriginalPrice: TextView
    private lateinit var tvView: TextView
    private lateinit var tvEarn: TextView
    private lateinit var ivClose: ImageView

    /**
     * Set in onAttach from the "goodsBean" argument; when it is null, bindGoods leaves the views
     * unfilled and the handlers skip the navigation that needs it.
     */
    private var goodsBean: GoodsBean? = null

    private fun initView(view: View) {
        tvTips = view.findViewById(R.id.tv_tips)
        ivImg = view.findViewById(R.id.iv_img)
        tvTitle = view.findViewById(R.id.tv_title)
        tvPrice = view.findViewById(R.id.tv_price)
        tvOriginalPrice = view.findViewById(R.id.tv_original_price)
        tvView = view.findViewById(R.id.tv_view)
        tvEarn = view.findViewById(R.id.tv_earn)
        ivClose = view.findViewById(R.id.iv_close)

        tvTips.text = getLanguageString(R.string.link_pop_title, "distribution_linkPop_title")
        tvView.text = getLanguageString(R.string.after_sale_look_good, "order_afterSale_lookGoods")

        ivClose.setOnClickListener {
            onCloseClick(it)
        }
        tvView.setOnClickListener {
            onViewClick(it)
        }
        tvEarn.setOnClickListener {
            onEarnClick(it)
        }
    }

    private fun getShareImageUrl(): String? {
        // Returns the first media entry's srcUrl, or null when the list is null or empty or that
        // URL is empty.
        val dataBean = goodsBean?.dataMediaList?.firstOrNull()
        return if (TextUtils.isEmpty(dataBean?.srcUrl)) null else dataBean?.srcUrl
    }

    private fun bindGoods() {
        goodsBean?.let {
            val imgUrl = ImageLoader.resolveImageUrl(
                getShareImageUrl(),
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(this, imgUrl, ivImg)
            tvTitle.text = it.title
            tvPrice.text = NumberFormatter.formatMoney(it.price)
            // Assigning flags replaces every paint flag, so anti-aliasing has to be switched back
            // on in the next line.
            tvOriginalPrice.paint.flags =  Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.paint.isAntiAlias = true
            tvOriginalPrice.text = NumberFormatter.formatMoney(it.marketPrice)
            // The struck-through original price stays visible only when both prices are non-empty
            // and price is below marketPrice; price "80" with marketPrice "100" keeps it, while
            // "100" and "100" hides it.
            var hasOriginal = true
            if (!TextUtils.isEmpty(it.marketPrice) && !TextUtils.isEmpty(it.price)) {
                if (!(it.price.toFloat() < it.marketPrice.toFloat())) hasOriginal = false
            } else {
                hasOriginal = false
            }
            if (!hasOriginal) tvOriginalPrice.visibility = View.GONE
            val context = context
            // Cleared first because the label is built by appending the prefix and then the amount
            // parts.
            tvEarn.text = ""
            if (context != null) {
                val toEarnStr = getLanguageString(R.string.earn, "distribution_goods_earn")
                // The "{T}" placeholder is removed from the localized label, and the label plus
                // the currency is appended at size 12.
                val realEarnStr = toEarnStr.replace("{T}","")
                tvEarn.append(SpannableUtils.sizeText(context, "$realEarnStr ${getString(R.string.currency)}", 12))
            }
            // The formatted cashback is split on "." so the whole part shows at size 18 and each
            // later part at size 12 with its dot restored; "12.50" becomes "12" then ".50". The
            // fractional part uses the application context, so it is appended even when context is
            // null, while the whole part is not.
            val split = NumberFormatter.formatMoney(it.cashbackAmount, false).split(".")
            for ((index, s) in split.withIndex()) {
                if (index == 0) {
                    if (context != null) {
                        tvEarn.append(SpannableUtils.sizeText(context, s, 18))
                    }
                } else {
                    tvEarn.append(SpannableUtils.sizeText(ObridexApp.app, ".${s}", 12))
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        onDismissed()
        dismiss()
    }

    private fun onViewClick(view: View) {
        goodsBean?.let {
            ARouter.getInstance().build("/home/main/distribution/detail")
                .withString("itemId", it.itemId)
                .navigation()
        }
        onDismissed()
        dismiss()
    }

    private fun onEarnClick(view: View) {
        // Sharing needs a stored user token; without one the login route opens instead, and the
        // dialog dismisses either way.
        if (SettingsStore.getInstance().hasUserToken()) {
            goodsBean?.let {
                ARouter.getInstance().build("/home/main/distribution/detail/share/product")
                    .withParcelable("goodsBean", it)
                    .navigation()
            }
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
        dismiss()
        onDismissed()
    }

    private fun onDismissed() {
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The bean must be in the arguments before attach, since onCreateView binds it right after
        // inflation.
        arguments?.let {
            goodsBean = it.getParcelable("goodsBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.module_dialog_distribution_product_layout, container, false
        ).also {
            initView(it)
            bindGoods()
        }
    }
}
