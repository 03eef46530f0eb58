/*
 * Binds product rows into a ranked list and opens a product's detail page when a row is tapped.
 * Each bound row must be a BlockManage whose dataType is "1" and whose dataResult is a
 * DataValueBean. convert fills the image, title, prices and installment views from that
 * DataValueBean, and the companion's openProductDetail reads itemId from the same object to build
 * a router request. The rank shown comes from the row's adapter position minus header rows, so
 * numbering follows list order rather than any field of the data.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Items are typed Any? so mixed rows can be held, but only rows that pass the checks in convert
 * are bound, and only BlockManage rows respond to clicks.
 */
class BestSellerProductAdapter (activity: BaseActivity, list: MutableList<Any?>?): BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.module_recycle_item_brand_product_layout, list) {

    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = null

    init {
        this.activity = activity
        // Clicks are routed to openProductDetail, which ignores rows that are not a BlockManage.
        setOnItemClickListener { adapter, view, position ->
            openProductDetail(adapter, view, position)
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // A row that fails this check, or either of the two below, returns with none of its views
        // set.
        if (item == null || item !is NewHomeDataBean.BlockManageDataBean.BlockManage) return
        if (item.dataType != "1") return
        if (item.dataResult !is DataValueBean) return
        val blockManage = item.dataResult as DataValueBean
        val iv_img = helper.getView<ImageView>(R.id.iv_img)
        val iv_small_banner = helper.getView<ImageView>(R.id.iv_small_banner)
        // The image loads through the fragment when one is set and otherwise through the activity,
        // with the same resize/webp query appended in both cases.
        fragment?.run {
            ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(blockManage.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), iv_img, R.color._FFF7F7F7)
        } ?: activity?.run {
            ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(blockManage.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), iv_img, R.color._FFF7F7F7)
        }

        iv_small_banner.visibility = View.GONE
        // The layout is switched on installmentAmt: an empty value shows csl_unStage, and a
        // non-empty value shows csl_stage with the per-month amount and an "x<mixInstallmentNum>"
        // period. The discount badge hides when itemOffRate is null.
        helper.setText(R.id.tv_discount, "${blockManage.itemOffRate} off")
            .setGone(R.id.tv_discount, blockManage.itemOffRate == null)
            .setGone(R.id.tv_original_price, !blockManage.isShowOriginal)
            .setText(R.id.tv_title, blockManage.title)
            .setText(R.id.tv_price, NumberFormatter.formatMoney(blockManage.price))
            .setText(R.id.tv_price1, NumberFormatter.formatMoney(blockManage.price))
            .setText(R.id.tv_unit_price, NumberFormatter.formatMoney(blockManage.installmentAmt))
            .setGone(R.id.tv_unit_price, TextUtils.isEmpty(blockManage.installmentAmt))
            .setText(R.id.tv_period, "x${blockManage.mixInstallmentNum}${LocalizedStrings.getString2(R.string.stage_month, "home\$home\$stage_month")}")
            .setGone(R.id.tv_period, TextUtils.isEmpty(blockManage.installmentAmt))
            .setText(R.id.tv_label, "12.12 กิจกรรม")
            .setGone(R.id.tv_label, true)
            .setGone(R.id.csl_unStage, !TextUtils.isEmpty(blockManage.installmentAmt))
            .setGone(R.id.csl_stage, TextUtils.isEmpty(blockManage.installmentAmt))
        // The market price is shown struck through in both layouts, under tv_original_price and
        // tv_original_price1.
        val tv_original_price = helper.getView<TextView>(R.id.tv_original_price)
        // Strike-through is added to the existing paint flags.
        tv_original_price.paint.flags = tv_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_original_price.text = NumberFormatter.formatMoney(blockManage.marketPrice)

        val tv_original_price1 = helper.getView<TextView>(R.id.tv_original_price1)
        tv_original_price1.paint.flags = tv_original_price1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_original_price1.text = NumberFormatter.formatMoney(blockManage.marketPrice)

        val tv_ranking = helper.getView<TextView>(R.id.tv_ranking)
        // Rank is one-based: with one header, layoutPosition 3 gives index 2 and shows "3".
        tv_ranking.text = (helper.layoutPosition - headerLayoutCount + 1).toString()
        // Indices up to 2 (ranks 1–3) get bg_product_number, 3..7 (ranks 4–8) get
        // bg_product_number2, and later rows hide the badge. Int.MIN_VALUE makes the first range
        // catch any negative index as well.
        when (helper.layoutPosition - headerLayoutCount) {
            in Int.MIN_VALUE..2 -> helper.setBackgroundResource(R.id.fl_ranking, R.drawable.bg_product_number).setGone(R.id.fl_ranking, false)
            in 3..7 -> helper.setBackgroundResource(R.id.fl_ranking, R.drawable.bg_product_number2).setGone(R.id.fl_ranking, false)
            else -> helper.setGone(R.id.fl_ranking, true)
        }
    }

    companion object {
        private fun openProductDetail(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // position indexes adapter.data directly; a non-BlockManage row, or one whose
            // dataResult is not a DataValueBean, ends the click with no navigation.
            val blockManage = adapter.data[position] as? NewHomeDataBean.BlockManageDataBean.BlockManage ?: return
            if (blockManage.dataResult !is DataValueBean) return
            val mBlockManage = blockManage.dataResult as DataValueBean
            // The route carries itemId as a string extra, so the detail screen has to read that
            // key.
            val request: Postcard = ARouter.getInstance().build("/home/products/details/new")
            request.withString("itemId", mBlockManage.itemId)
            request.navigation()
        }
    }
}
