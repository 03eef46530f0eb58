/*
 * Shows one home block's products as a horizontal strip of cards and may append a trailing "more"
 * card. getItemCount and getItemViewType test the same conditions (more than 14 rows and a jump
 * with a non-empty type), so the extra slot and its 99999 view type line up. The click listener
 * and convert both branch on that type. convert resets each visibility flag it uses, because
 * holders are recycled between product and more cards.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class BrandProductAdapter(mActivity: BaseActivity, data: MutableList<NewHomeDataBean.BlockManageDataBean.BlockManage>,
                          private var jumpBean: JumpBean?)
    : BaseQuickAdapter<NewHomeDataBean.BlockManageDataBean.BlockManage, BaseViewHolder>(R.layout.module_recycle_item_new_home_page_default_product_layout, data) {

    /**
     * Number of extra slots added after the data when the more card is shown. getItemViewType only
     * marks the last slot while this is 1.
     */
    private var moreItemCount = 1
    private var activity = mActivity

    init {
        // A click on the more card opens jumpBean's URL. Other positions are read as BlockManage,
        // and only a DataValueBean result navigates to the detail route with its item id and
        // picture.
        setOnItemClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == 99999) {
                // 说明是更多
                PageUtils.openActivityUrl(activity, jumpBean?.url)
            } else {
                val homeDataBean = adapter.data[position] as NewHomeDataBean.BlockManageDataBean.BlockManage
                (homeDataBean.dataResult as? DataValueBean)?.run {
                    ARouter.getInstance().build("/home/products/details/new")
                            .withString("itemId", this.itemId)
                            .withString("item_pic", this.mobileImgUrl)
                            .navigation()
                }
            }
        }
    }

    /**
     * Example with no headers or footers: 15 rows plus a jump with a type give 16 slots, the 16th
     * being the more card. 14 rows give 14 slots and no more card.
     */
    override fun getItemCount(): Int {
        val mycount = if (data.size > 14 && jumpBean != null && !TextUtils.isEmpty(jumpBean?.type)) {
            // 超过14个 并且有跳转
            super.getItemCount() + moreItemCount
        } else {
            super.getItemCount()
        }
        return mycount
    }

    override fun getItemViewType(position: Int): Int {

        // Only the last position becomes the more card, and only when the same conditions as in
        // getItemCount hold.
        if (moreItemCount == 1 && position+1 == itemCount && data.size > 14 && jumpBean != null && !TextUtils.isEmpty(jumpBean?.type)) {
            // 插入更多商品
            return 99999
        }
        return super.getItemViewType(position)
    }

    override fun convert(holder: BaseViewHolder, item: NewHomeDataBean.BlockManageDataBean.BlockManage) {
        val bg = holder.getView<ImageView>(R.id.v_bg)
        ImageLoader.loadResource(activity, R.drawable.bg_card4, bg, 0)
        if (holder.itemViewType == 99999) {
            // 更多item
            holder.setGone(R.id.fl_more, false)
                    .setGone(R.id.csl_product, true)
                    .setText(R.id.tv_item_more, LocalizedStrings.getString2(R.string.check_more, "home\$home\$home_more"))
        } else {
            // A row with no dataResult keeps only the background set above.
            if (item.dataResult == null && item.dataResult !is DataValueBean) return

            // The divider shows only on the first data row after headers.
            holder.setGone(R.id.view, holder.layoutPosition - headerLayoutCount != 0)

            // Only dataType "1" fills the product fields. Rows of other types get just the
            // background and the divider.
            if (item.dataType == "1") {
                // 商品数据
                val dataResult = item.dataResult as DataValueBean
                // staging is the instalment count, printed after "x" in tv_period and followed by
                // the localized month label.
                val staging = dataResult.mixInstallmentNum
                val price = NumberFormatter.formatMoney(dataResult.price)

                val tvOriginalPrice = holder.getView<TextView>(R.id.tv_original_price)
                val tvOriginalPrice1 = holder.getView<TextView>(R.id.tv_original_price1)

                val iv = holder.getView<ImageView>(R.id.iv_img)
                val url = ImageLoader.resolveImageUrl(dataResult.mobileImgUrl, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80")
                ImageLoader.loadUrl(activity, url, iv, R.color._FFF7F7F7)

                holder.getView<ImageView>(R.id.iv_small_banner).setVisibility(View.GONE)

                // Exactly one of csl_stage and csl_unStage shows. An empty installmentAmt hides
                // the instalment price and period and shows the unstaged layout; otherwise the
                // reverse. fl_more and csl_product are reset so that a holder which last showed
                // the more card shows a product again.
                holder.setText(R.id.tv_discount, "${dataResult.itemOffRate} off")
                        .setGone(R.id.tv_discount, dataResult.itemOffRate == null)
                        .setGone(R.id.tv_original_price, !dataResult.isShowOriginal())
                        .setText(R.id.tv_title, dataResult.title)
                        .setText(R.id.tv_price, "$price")
                        .setText(R.id.tv_price1, price)
                        .setText(R.id.tv_unit_price, NumberFormatter.formatMoney(dataResult.installmentAmt))
                        .setGone(R.id.tv_unit_price, TextUtils.isEmpty(dataResult.installmentAmt))       //分期Amt为空的时候，不显示分期的租金
                        .setText(R.id.tv_period, "x$staging${LocalizedStrings.getString2(R.string.stage_month, "home\$home\$stage_month")}")
                        .setGone(R.id.tv_period, TextUtils.isEmpty(dataResult.installmentAmt))            //分期Amt为空的时候，不显示分期的租金期数
                        .setGone(R.id.fl_more, true)
                        .setGone(R.id.csl_product, false)
                        .setGone(R.id.csl_unStage, !TextUtils.isEmpty(dataResult.installmentAmt))
                        .setGone(R.id.csl_stage, TextUtils.isEmpty(dataResult.installmentAmt))

                // Strike-through is added to the existing flags.
                tvOriginalPrice.paint.flags = tvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG	//getPaint()为获得画笔，然后设置它的贯穿属性
                tvOriginalPrice.text = "${NumberFormatter.formatMoney(dataResult.marketPrice)}"

                tvOriginalPrice1.paint.flags = tvOriginalPrice1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG	//getPaint()为获得画笔，然后设置它的贯穿属性
                tvOriginalPrice1.text = "${NumberFormatter.formatMoney(dataResult.marketPrice)}"
                // A formatted price longer than 8 characters, such as a 9-character string, hides
                // tvOriginalPrice. tvOriginalPrice1 is not changed here.
                if (price.length > 8){
                    tvOriginalPrice.visibility=View.GONE
                }
            }

        }

    }
}
