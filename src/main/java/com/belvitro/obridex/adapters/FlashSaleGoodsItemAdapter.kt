/*
 * Binds flash-sale list rows of two kinds: type 1 product cards built from a
 * FlashSalesDataBean.SeckillItemDatasBean, and type 2 banner rows that host a nested adapter
 * carried on the item itself. For product cards, convert first hides optional blocks such as
 * labels, sold progress, buttons and the stock notice, then shows only the ones the data calls
 * for, because view holders are reused between rows. The buy status chooses between a buy button
 * with a sold-progress bar and a remind button whose look follows the appointment status. Button
 * taps are not handled here; they surface as child clicks on the registered container ids.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocaleHelper
import com.belvitro.obridex.bean.FlashSalesDataBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.FlashSaleGoodsItem
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem
import app.util.ResourceHelper
import kotlin.math.roundToInt

class FlashSaleGoodsItemAdapter(list: MutableList<FlashSaleGoodsItem>) :
    BaseMultiItemQuickAdapter<FlashSaleGoodsItem, BaseViewHolder>(list) {
    init {
        addItemType(1, R.layout.module_adapter_flash_sale_goods_item_layout)
        addItemType(2, R.layout.module_adapter_flash_sale_banner_item_layout)
        // Taps on these two containers reach the adapter's child-click listener, so whoever sets
        // that listener handles buy and remind actions.
        addChildClickViewIds(R.id.ctl_button_buy,R.id.ctl_button_remind)
    }
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: FlashSaleGoodsItem) {
        if (item.itemType == 1) {
            // Any type 1 item whose payload is not this bean returns here without touching any
            // view.
            val data = item.data as? FlashSalesDataBean.SeckillItemDatasBean ?: return
            val iv_pic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
            val tv_name = holder.getViewOrNull<TextView>(R.id.tv_name)
            val tv_sale_price = holder.getViewOrNull<TextView>(R.id.tv_sale_price)
            val tv_market_price = holder.getViewOrNull<TextView>(R.id.tv_market_price)
            val tv_trend = holder.getViewOrNull<TextView>(R.id.tv_trend)
            val tv_price_discount = holder.getViewOrNull<TextView>(R.id.tv_price_discount)
            val ctl_button_buy = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_button_buy)
            val tv_buy_now = holder.getViewOrNull<TextView>(R.id.tv_buy_now)
            val tv_discount = holder.getViewOrNull<TextView>(R.id.tv_discount)
            val tv_repertory_status = holder.getViewOrNull<TextView>(R.id.tv_repertory_status)
            val csl_repertory_status = holder.getViewOrNull<ConstraintLayout>(R.id.csl_repertory_status)

            if (!TextUtils.isEmpty(data.priceOff)){
                tv_discount?.visibility = View.VISIBLE
                // The discount text is shown with a leading minus, so a priceOff of "30%" reads
                // "-30%".
                tv_discount?.text = "-${data.priceOff}"
            }else tv_discount?.visibility = View.GONE

            val pb_sold = holder.getViewOrNull<ProgressBar>(R.id.pb_sold)
            val tv_sold_text = holder.getViewOrNull<TextView>(R.id.tv_sold_text)
            val ly_progress_sold = holder.getViewOrNull<ConstraintLayout>(R.id.ly_progress_sold)
            val tv_remind = holder.getViewOrNull<TextView>(R.id.tv_remind)
            val ctl_button_remind = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_button_remind)
            val ly_label = holder.getViewOrNull<LinearLayout>(R.id.ly_label)
            val iv_shop_coupon = holder.getViewOrNull<ImageView>(R.id.iv_shop_coupon)
            val tv_save = holder.getViewOrNull<TextView>(R.id.tv_save)
            val iv_shop_free = holder.getViewOrNull<ImageView>(R.id.iv_shop_free)

            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(data.itemMainPic, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"),iv_pic)
            // 填充数据
            tv_name?.text = data.itemName
            // The "{T}" token in the price string is paired with the baht sign, a 13dp size and
            // the selected flag, and this tag config is passed to SpanTextFormatter together with
            // the formatted sale price.
            ChangeTagItem("{T}", "฿").run {
                textSize = DensityUtils2.dpToPx(13)
                isSelected = true
                SpanTextFormatter.setTextWithConfigArray(
                    tv_sale_price, "{T}${NumberFormatter.formatMoney(data.actSettingPrice, false)}", this
                )
            }
            tv_market_price?.text = NumberFormatter.formatMoney(data.shopMarketPrice)
            // Assigning flags replaces every paint flag, including anti-aliasing, so the next line
            // turns anti-aliasing back on.
            tv_market_price?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_market_price?.paint?.isAntiAlias = true
            tv_market_price?.visibility = View.VISIBLE

            // A price label below 7 hides the trend text and shows the price-cut line only when
            // priceDiscountStr is non-empty. A label of 7 or more shows the trend text with "{T}"
            // replaced by the label, and hides the price-cut line.
            if (DecimalUtils.parseInt(data.priceLabel) < 7){
                tv_trend?.visibility = View.GONE
                if (!TextUtils.isEmpty(data.priceDiscountStr)){
                    tv_price_discount?.text = LocaleHelper.getString2(R.string.flash_price_cut,"Flash_list_item_price_cut") +" "+ context.getString(R.string.currency) + data.priceDiscountStr
                    tv_price_discount?.visibility = View.VISIBLE
                }else tv_price_discount?.visibility = View.GONE
            }else{
                tv_trend?.text = data.priceLabel?.let {
                    LocaleHelper.getString2(R.string.flash_sale_trend,"Flash_list_item_min_price").replace("{T}",it)
                }
                tv_trend?.visibility = View.VISIBLE
                tv_price_discount?.visibility = View.GONE
            }
            // The save text and free-shipping icon are hidden before the loop. A type 1 label
            // shows the save text and a type 2 label shows the free icon. The coupon icon stays
            // hidden in every case, and if several type 1 labels exist the last one's text wins.
            if (data.labelDTOS != null && data.labelDTOS?.size != 0){
                ly_label?.visibility = View.VISIBLE
                iv_shop_coupon?.visibility = View.GONE
                tv_save?.visibility = View.GONE
                iv_shop_free?.visibility = View.GONE
                for (dtos in data.labelDTOS!!){
                    if(DecimalUtils.parseInt(dtos.acLabelType) == 1){
                        tv_save?.visibility = View.VISIBLE
                        tv_save?.text = dtos.acLabelStr
                    }else if(DecimalUtils.parseInt(dtos.acLabelType) == 2){
                        iv_shop_free?.visibility = View.VISIBLE
                    }
                }

            }else ly_label?.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the progress row's space, so cards line up whether
            // or not progress shows.
            ly_progress_sold?.visibility = View.INVISIBLE

            //itemBuyStatus == 1, 购买按钮, 2, 提醒按钮
            ctl_button_buy?.visibility = View.GONE
            ctl_button_remind?.visibility = View.GONE
            csl_repertory_status?.visibility = View.GONE
            when(data.itemBuyStatus){
                "1" -> {
                    ctl_button_buy?.visibility = View.VISIBLE
                    ctl_button_remind?.visibility = View.GONE

                    TextStyleHelper.setFakeBold(tv_buy_now,true)
                    tv_buy_now?.text = LocaleHelper.getString2(R.string.buy,"commodity_goods_buy")
                    // soldProgress is read as a fraction and scaled by 100 before it is passed to
                    // parseInt as a string.
                    val progress = DecimalUtils.parseInt(DecimalUtils.parseDouble(data.soldProgress).times(100).toString())
                    // The percentage is mapped onto 15..100 so even an unsold item shows a sliver:
                    // 0 gives 15, 40 gives 34+15=49, and 100 gives 100.
                    pb_sold?.progress = (progress.toFloat() / 100 * 85).roundToInt() + 15
                    // A non-empty remnantStockDes replaces the default "sold N%" caption.
                    if (data.remnantStockDes.isNullOrEmpty()){
                        tv_sold_text?.text = context.getString(R.string.flash_sale_sold) +" "+ progress +"%"
                    }else tv_sold_text?.text = data.remnantStockDes
                    // The progress row appears only from 1 percent upward.
                    if(progress >= 1){
                        ly_progress_sold?.visibility = View.VISIBLE
                    }else{
                        ly_progress_sold?.visibility = View.INVISIBLE
                    }
                    // Only the exact string "0" counts as sold out. It shows the stock notice and
                    // relabels the buy button with the view-details text. Any other value restores
                    // the buy label.
                    if (data.remnantStock == "0"){
                        csl_repertory_status?.visibility = View.VISIBLE
                        tv_repertory_status?.text = data.remnantStockStr
                        tv_buy_now?.text = LocaleHelper.getString2(R.string.topic_view,"topic_search_lookDetail")
                    } else {
                        tv_buy_now?.text = LocaleHelper.getString2(R.string.buy,"commodity_goods_buy")
                        csl_repertory_status?.visibility = View.GONE
                    }


                }
                "2" -> {
                    ctl_button_buy?.visibility = View.GONE
                    ctl_button_remind?.visibility = View.VISIBLE

                    TextStyleHelper.setFakeBold(tv_remind,true)
                    //appointmentStatus == 1, 提醒, 2, 已提醒
                    when(data.appointmentStatus){
                        "1" -> {
                            tv_remind?.text = LocaleHelper.getString2(R.string.flash_sale_remind,"flash_sale_Remind")
                            tv_remind?.setTextColor(ResourceHelper.getColor(context,R.color._FFFFFFFF))
                            ctl_button_remind?.setBackgroundResource(R.drawable.bg_flash_shop_remind)
                        }
                        "2" -> {
                            tv_remind?.text = LocaleHelper.getString2(R.string.flash_sale_have_to_remind,"flash_sale_HaveToRemind")
                            tv_remind?.setTextColor(ResourceHelper.getColor(context,R.color._FF08BE7C))
                            ctl_button_remind?.setBackgroundResource(R.drawable.bg_flash_shop_reminded)
                        }
                    }

                }
            }

        }else {//banner
            val rv = holder.getViewOrNull<RecyclerView>(R.id.rv)
            val civ_indicator = holder.getView<IndicatorView>(R.id.civ_indicator)
            // The banner is rebuilt only when the item carries an adapter that the RecyclerView is
            // not already using. This keeps a rebind of the same row from replacing the layout
            // manager and restarting auto-play.
            if (item.adapter != null && rv?.adapter != item.adapter){
                val config = GalleryBannerLayoutManager.Config().apply {
                    sideItemScale = 1F
                    autoPlay = true
                    itemSpace = DensityUtils2.dpToPx(10)
                    sideSpace = 0
                    autoPlayInterval = 4000
                }
                val layoutManager = GalleryBannerLayoutManager(config)
                rv?.layoutManager = layoutManager
                rv?.adapter = item.adapter
                val count = item.adapter?.data?.size?:0
                civ_indicator.setIndicatorSizeAndIndex(count, 0)
                // With zero or one banner entry the indicator is hidden.
                civ_indicator.visibility = if (count <= 1) View.GONE else View.VISIBLE
                // Each scroll report from the layout manager passes the callback's two values
                // straight to the indicator.
                layoutManager.setScrollAction { index, pos ->
                    civ_indicator.setIndicatorSizeAndIndex(pos, index)
                }
            }
        }
    }
}
