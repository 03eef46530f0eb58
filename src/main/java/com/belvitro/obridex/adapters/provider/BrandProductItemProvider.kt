/*
 * Binds a home-page block into a product card showing image, discount, title, prices and either an
 * installment or a plain price layout, and opens the product details route when tapped. convert
 * and onClick apply the same gate: the payload's data must be a BlockManage whose dataType is "1"
 * and whose result is a DataValueBean. Any other item leaves the row unbound or the tap ignored.
 * The only state kept is the activity used for image loading.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.model.IdPayload
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class BrandProductItemProvider(mActivity: BaseActivity) : BaseItemProvider<IdPayload>() {

    private val activity: BaseActivity = mActivity

    override val layoutId: Int get() = R.layout.module_recycle_item_brand_product_layout

    override val itemViewType: Int get() = 444

    override fun convert(helper: BaseViewHolder, item: IdPayload) {
        try {
            if (item.data == null || item.data !is NewHomeDataBean.BlockManageDataBean.BlockManage) {
                return
            }
            val data = item.data
            if (data.dataResult==null) {
                return
            }
            if (data.dataType != "1") {
                return
            }
            val dataResult = data.dataResult as DataValueBean
            val view = helper.getView<ImageView>(R.id.iv_img)
            // The cover loads from mobileImgUrl with the listed suffix, using the _FFF7F7F7 color
            // as placeholder, and the small banner is always hidden for this block type.
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(
                    dataResult!!.mobileImgUrl,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ), view, R.color._FFF7F7F7
            )
            helper.getView<ImageView>(R.id.iv_small_banner).visibility = View.GONE

            // The discount view is hidden when itemOffRate is null, and both struck-through market
            // price views are hidden unless isShowOriginal is true.
            helper.setText(R.id.tv_discount, "${dataResult.itemOffRate} off")
                .setGone(R.id.tv_discount, dataResult.itemOffRate == null)
                .setGone(R.id.tv_original_price, !dataResult!!.isShowOriginal)
                .setGone(R.id.tv_original_price1, !dataResult!!.isShowOriginal)
                .setText(R.id.tv_title, dataResult.title)

            // installmentAmt picks the layout: when it is empty, csl_stage and the unit price and
            // period texts are hidden and csl_unStage shows; otherwise csl_unStage is hidden. For
            // example, installmentAmt "500" with mixInstallmentNum 10 shows the formatted 500 and
            // "x10" followed by the localized stage_month text.
            helper.setText(R.id.tv_price,NumberFormatter.formatMoney(dataResult.price))
                .setText(R.id.tv_price1,NumberFormatter.formatMoney(dataResult.price))
                .setText(R.id.tv_unit_price,NumberFormatter.formatMoney(dataResult.installmentAmt))
                .setGone(R.id.tv_unit_price, TextUtils.isEmpty(dataResult.installmentAmt))
                .setText(R.id.tv_period, "x${dataResult.mixInstallmentNum}${LocalizedStrings.getString2(R.string.stage_month, "home\$home\$stage_month")}")
                .setGone(R.id.tv_period, TextUtils.isEmpty(dataResult.installmentAmt))
                .setText(R.id.tv_label, "12.12 กิจกรรม")
                .setGone(R.id.tv_label, true)
                .setGone(R.id.csl_unStage, TextUtils.isEmpty(dataResult.installmentAmt).not())
                .setGone(R.id.csl_stage, TextUtils.isEmpty(dataResult.installmentAmt))

            val text = helper.getView<TextView>(R.id.tv_original_price)
            // Adding the strike-through flag keeps the existing paint flags and strikes through
            // the market price.
            text.paint.flags = text.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            text.text = NumberFormatter.formatMoney(dataResult.marketPrice)
            // The second market price view gets the same strike-through and text, mirroring how
            // tv_price and tv_price1 both receive the price above.
            val text1 = helper.getView<TextView>(R.id.tv_original_price1)
            text1.paint.flags = text1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            text1.text = NumberFormatter.formatMoney(dataResult.marketPrice)
        } catch (_: Exception) {
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: IdPayload, position: Int) {
        if (data.data == null || data.data !is NewHomeDataBean.BlockManageDataBean.BlockManage) {
            return
        }
        val data1 = data.data
        if (data1.dataType != "1") {
            return
        }
        // The as? cast returns from the handler when the result is not a DataValueBean, so such
        // taps do nothing.
        val dataResult = data1.dataResult as? DataValueBean ?: return
        // Navigation passes the item's itemId as the "itemId" string extra of the details route.
        val request = ARouter.getInstance().build("/home/products/details/new")
        request.withString("itemId", dataResult.itemId)
        request.navigation()
    }
}
