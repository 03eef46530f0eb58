/*
 * Binds a home-page block item to a product card and opens that product's detail page when the
 * card is tapped. The adapter uses this provider for rows of view type 444. Both convert and
 * onClick act only when the wrapped value is a BlockManage whose dataType is "1" and whose
 * dataResult is cast to DataValueBean. convert fills the image, discount tag, title, prices and
 * instalment details, then switches between the instalment and non-instalment containers. onClick
 * routes to the detail page with the item id.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.model.ValueHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import androidx.core.content.ContextCompat

/**
 * The activity given here is the Context for image loading and colour lookup.
 */
class BrandProductProvider(mActivity: BaseActivity) : BaseItemProvider<ValueHolder>() {

    private val activity = mActivity

    /**
     * The multi-type adapter picks this provider for rows whose item type resolves to 444.
     */
    override val itemViewType: Int
        get() = 444

    override val layoutId: Int
        get() = R.layout.module_recycle_item_brand_product_layout

    override fun convert(helper: BaseViewHolder, item: ValueHolder) {
        try {
            if (item.value is NewHomeDataBean.BlockManageDataBean.BlockManage) {
                val blockManage = item.value
                // Returning here binds nothing, so a recycled view keeps whatever the previous row
                // put into it.
                if (blockManage.dataResult == null) return
                if (blockManage.dataType == "1") {
                    // A dataResult of another type makes this cast throw, and the catch below
                    // handles it; the null check above makes the !! on the next line hold.
                    val dataValue = blockManage.dataResult as DataValueBean?
                    ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(dataValue!!.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), helper.getView(R.id.iv_img), R.color._FFF7F7F7)
                    helper.getView<ImageView>(R.id.iv_small_banner).visibility = View.GONE
                    // If itemOffRate is null, the tag would read "null off" but it is hidden. The
                    // original prices are hidden only when isShowOriginal is exactly false, so
                    // null shows them. An empty or null installmentAmt hides tv_unit_price,
                    // tv_period and csl_stage and shows csl_unStage. For example, "300" shows
                    // csl_stage with "300" and "x" plus mixInstallmentNum plus the month label.
                    // tv_label gets its text but is always gone.
                    helper.setBackgroundResource(R.id.tv_discount, R.drawable.bg_new_discount2)
                        .setText(R.id.tv_discount, dataValue.itemOffRate + " off")
                        .setGone(R.id.tv_discount,dataValue.itemOffRate == null)
                        .setGone(R.id.tv_original_price,dataValue.isShowOriginal == false)
                        .setGone(R.id.tv_original_price1,dataValue.isShowOriginal == false)
                        .setText(R.id.tv_title, dataValue.title)
                        .setText(R.id.tv_price, NumberFormatter.formatMoney(dataValue.price))
                        .setText(R.id.tv_price1, NumberFormatter.formatMoney(dataValue.price))
                        .setText(R.id.tv_unit_price, NumberFormatter.formatMoney(dataValue.installmentAmt))
                        .setTextColor(R.id.tv_unit_price,ContextCompat.getColor(activity, R.color._FFE0614F))
                        .setGone(R.id.tv_unit_price,TextUtils.isEmpty(dataValue.installmentAmt) == true)
                        .setText(R.id.tv_period,"x" + dataValue.mixInstallmentNum + LocalizedStrings.getString2(R.string.stage_month,"home\$home\$stage_month"))
                        .setGone(R.id.tv_period,TextUtils.isEmpty(dataValue.installmentAmt) == true)
                        .setText(R.id.tv_label,"12.12 กิจกรรม")
                        .setGone(R.id.tv_label,true)
                        .setGone(R.id.csl_unStage,TextUtils.isEmpty(dataValue.installmentAmt) == false)
                        .setGone(R.id.csl_stage,TextUtils.isEmpty(dataValue.installmentAmt) == true)

                    // OR-ing the flag keeps the other paint flags, and binding again leaves it set
                    // only once.
                    val tv_original_price = helper.getView<TextView>(R.id.tv_original_price)
                    // The strikethrough is added to the existing paint flags.
                    tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    // Both original-price views show the same formatted market price; which one is
                    // seen depends on the stage or non-stage container chosen above.
                    tv_original_price.text = NumberFormatter.formatMoney(dataValue.marketPrice)

                    val tv_original_price1 = helper.getView<TextView>(R.id.tv_original_price1)
                    tv_original_price1.paint.flags = tv_original_price1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    tv_original_price1.text = NumberFormatter.formatMoney(dataValue.marketPrice)
                }
            }
        } catch (e: Exception) {
            // The exception is printed and binding stops, so views set before the failure keep
            // their new values.
            e.printStackTrace()
        }
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        item: ValueHolder,
        position: Int
    ) {
        if(item.value is NewHomeDataBean.BlockManageDataBean.BlockManage){
            val blockManage = item.value
            if(blockManage.dataType == "1"){
                // As in convert, a null dataResult is skipped.
                val dataValue = blockManage.dataResult as DataValueBean? ?: return
                // The detail route gets the clicked item's id under the key "itemId".
                ARouter.getInstance().build("/home/products/details/new").withString("itemId", dataValue.itemId).navigation()
            }
        }
    }
}
