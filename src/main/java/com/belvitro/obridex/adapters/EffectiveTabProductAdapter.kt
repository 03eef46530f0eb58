/*
 * Compact product cell for tab pages, showing image, title, sold-out overlay and price; a tap
 * opens the details route with only the item's skuId. When an installment amount is present, the
 * stages text shows it in orange with the month label and tvPrice shows the market price.
 * Otherwise the stages text shows the market price in dark text and tvPrice is hidden.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.EffectiveProductBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter

class EffectiveTabProductAdapter(mActivity: BaseActivity, list: MutableList<EffectiveProductBean>?) :
    BaseQuickAdapter<EffectiveProductBean, BaseViewHolder>(
        R.layout.module_recycle_item_effective_tab_product_item_layout, list
    ) {

    private val activity = mActivity

    init {
        setOnItemClickListener { adapter, view, position ->
            val bean = getItemOrNull(position)
            bean?.let {
                // Only itemId is attached to the route here; no market code is passed.
                val request = ARouter.getInstance().build("/home/products/details/new")
                request.withString("itemId", bean.skuId)
                request.navigation()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: EffectiveProductBean) {
        val ivImg: ImageView = holder.getView(R.id.iv_img)
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val tvPrice: TextView = holder.getView(R.id.tv_price)
        val tvStages: TextView = holder.getView(R.id.tv_stages)
        val tvMo: TextView = holder.getView(R.id.tv_mo)
        val clSoldOut: ConstraintLayout = holder.getView(R.id.cl_sold_out)
        val tvSoldOut: TextView = holder.getView(R.id.tv_sold_out)

        // A stock value that parses to zero or less shows the overlay and the localized
        // out-of-stock label.
        if (DecimalUtils.parseInt(item.itemStock) > 0) {
            clSoldOut.visibility = View.GONE
        } else {
            clSoldOut.visibility = View.VISIBLE
            tvSoldOut.text = LocalizedStrings.getString(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag")
        }

        ImageLoader.loadUrl(
            activity, ImageLoader.resolveImageUrl(item.itemMainPicUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImg)
        tvTitle.text = item.itemMarketTitle
        // 展示分期
        if (NumberFormatter.formatMoney(item.installmentAmount, false) != "0" && !TextUtils.isEmpty(item.installmentAmount)) {
            tvStages.setTextColor(activity.getColorCompat(R.color._FFF34602))
            tvPrice.text = NumberFormatter.formatMoney(item.amtMarketPrice)
            tvPrice.visibility = View.VISIBLE
            // tvStages visibility is set only in this branch; the other branch never changes it
            // and only replaces its text and colour.
            tvStages.visibility = View.VISIBLE
            tvMo.visibility = View.VISIBLE
            TextFormatHelper.setPriceSpans(tvStages, NumberFormatter.formatMoney(item.installmentAmount, false), boldText = true)
        } else {
            tvMo.visibility = View.GONE
            // 只展示一个价格
            TextFormatHelper.setPriceSpans(tvStages, NumberFormatter.formatMoney(item.amtMarketPrice, false), boldText = true)
            // Dark text marks a plain price, as opposed to the orange installment amount.
            tvStages.setTextColor(activity.getColorCompat(R.color._FF333333))
            tvPrice.visibility = View.GONE
        }
    }
}
