/*
 * Binds product cards with load-more support: image, discount badge, title, price, struck-through
 * market price and installment details. Whether installmentAmt is empty decides which of two
 * layout blocks is shown. Prices are written to paired views so both blocks hold the same values.
 * The whole bind runs inside a try/catch that prints and swallows any exception, so a bad item
 * leaves its row partly bound instead of stopping the list. Taps on the product frame arrive
 * through the adapter's child click listener.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.app.BaseFragmentActivity
import app.util.ResourceHelper
import kotlin.Exception

/**
 * 猜你喜欢
 */
class GuessYouLikeAdapter(mActivity: BaseFragmentActivity, list: MutableList<GoodsDataListBean>?) : BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(R.layout.module_recycle_item_coins_recommend_layout, list) , LoadMoreModule {
    private var fragment: Fragment? = null
    private var activity: BaseFragmentActivity? = null

    init {
        // Registers fl_product so taps on it are reported through the listener set with
        // setOnItemChildClickListener.
        addChildClickViewIds(R.id.fl_product)
        activity = mActivity
    }

    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        try {
            val imageView = helper.getView<ImageView>(R.id.iv_img)
            if (activity != null) {
                // Requests a 720px-wide webp image at quality 80, and the light gray colour is the
                // placeholder.
                ImageLoader.loadUrl(activity!!,
                    ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), imageView,
                    R.color._FFF7F7F7)
            }
            if (fragment != null) {
                ImageLoader.loadUrl(fragment!!,
                    ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), imageView,
                    R.color._FFF7F7F7)
            }
            // The small banner is hidden on every bind in this list.
            helper.getView<ImageView>(R.id.iv_small_banner).visibility = View.GONE

            // Visibility follows the data. The discount badge hides when itemOffRate is null. Both
            // original-price views hide unless isShowOriginal is set, the play icon hides without
            // codItemVideo, and the global icon shows only when merchantGroup is "2". With
            // installmentAmt empty or null, unit price, period and csl_stage hide and csl_unStage
            // shows. With a value such as "150", the reverse applies, and the period reads "x"
            // plus mixInstallmentNum plus the month label.
            helper.setText(R.id.tv_discount, item.itemOffRate + " off")
                .setGone(R.id.tv_discount, item.itemOffRate == null)
                .setGone(R.id.tv_original_price, !item.isShowOriginal)
                .setGone(R.id.tv_original_price1, !item.isShowOriginal)
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_price,
                    NumberFormatter.formatMoney(item.price))
                .setText(R.id.tv_price1,
                    NumberFormatter.formatMoney(item.price))
                .setText(R.id.tv_unit_price,
                    NumberFormatter.formatMoney(item.installmentAmt))
                .setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.installmentAmt))
                .setText(R.id.tv_period,
                    "x" + item.mixInstallmentNum + LocalizedStrings.getString2(R.string.stage_month,
                        "home\$home\$stage_month"))
                .setGone(R.id.tv_period, TextUtils.isEmpty(item.installmentAmt))
                .setBackgroundColor(R.id.fl_product, ResourceHelper.getColor(context, R.color._FFF2F2F2))
                .setGone(R.id.csl_unStage, !TextUtils.isEmpty(item.installmentAmt))
                .setGone(R.id.csl_stage, TextUtils.isEmpty(item.installmentAmt))
                .setGone(R.id.iv_play, TextUtils.isEmpty(item.codItemVideo))
                .setGone(R.id.iv_global, item.merchantGroup != "2")
            val tv_original_price = helper.getView<TextView>(R.id.tv_original_price)
            // Adds the strikethrough to the existing paint flags
            // for the market price.
            tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tv_original_price.text = NumberFormatter.formatMoney(item.marketPrice)

            val tv_original_price1 = helper.getView<TextView>(R.id.tv_original_price1)
            // Same strikethrough for the second block's market price. OR-ing the flag is
            // idempotent, so rebinding a recycled view changes nothing further.
            tv_original_price1.paint.flags = tv_original_price1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            tv_original_price1.text = NumberFormatter.formatMoney(item.marketPrice)
        } catch (e: Exception) {
            // The exception is only printed, and the row keeps whatever was set before the
            // failure.
            e.printStackTrace()
        }
    }
}
