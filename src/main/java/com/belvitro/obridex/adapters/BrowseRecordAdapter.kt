/*
 * Binds a browsing-history RecyclerView that mixes time header rows with product rows, and each
 * item type inflates its own layout. A header row only shows its time text. A product row first
 * picks between two price layouts by whether installmentAmt is empty, then paints one of three
 * states: on sale and in stock, on sale but out of stock, or not available. Because rows are
 * recycled, every state sets the visibility and colors it depends on instead of trusting the
 * layout defaults.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.BrowseRecordBean
import com.belvitro.obridex.bean.BrowseRecordHeadBean
import com.belvitro.obridex.bean.BrowseRecordMultiItem
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

/**
 * mActivity supplies the context for image loads and color lookups in every product row.
 */
class BrowseRecordAdapter(list: MutableList<BrowseRecordMultiItem>?, private var mActivity: FragmentActivity) :
        BaseMultiItemQuickAdapter<BrowseRecordMultiItem, BaseViewHolder>(list) {

    init {
        // Registers the cart icon as a child-click view, so its taps reach an
        // OnItemChildClickListener rather than the item click listener.
        addChildClickViewIds(R.id.iv_car)
        //1 时间头部 2 商品
        addItemType(BrowseRecordMultiItem.HEAD, R.layout.module_recycle_item_browse_record_header_layout)
        // The item's type selects the layout, which is why convert can switch on
        // holder.itemViewType and cast item.any to the bean matching that type.
        addItemType(BrowseRecordMultiItem.CONTENT, R.layout.module_recycler_item_favorites1)
    }

    override fun convert(holder: BaseViewHolder, item: BrowseRecordMultiItem) {
        when(holder.itemViewType) {
            BrowseRecordMultiItem.HEAD -> {
                // For a HEAD item, item.any must hold a BrowseRecordHeadBean; any other object
                // makes this cast throw.
                val headBean = item.any as BrowseRecordHeadBean
                holder.setText(R.id.tv_time, headBean.time)
            }
            BrowseRecordMultiItem.CONTENT -> {
                // A CONTENT item must likewise carry a BrowseRecordBean. The two setGone calls
                // below are exact opposites, so exactly one of csl_unStage (visible when
                // installmentAmt is empty) and csl_stage (visible when it is not) is shown.
                val bean = item.any as BrowseRecordBean
                //分期每日 单日 的布局切换
                holder
                    .setGone(R.id.csl_unStage, !TextUtils.isEmpty(bean.installmentAmt))
                    .setGone(R.id.csl_stage, TextUtils.isEmpty(bean.installmentAmt))
                // The plain views (priceView, originalPriceView) belong to the single-payment
                // layout, and the ones ending in 1 belong to the installment layout. Both sets are
                // updated together, so whichever layout is visible is current.
                val ivImg = holder.getView<ImageView>(R.id.iv_img)
                //角标
                val ivSmallBanner = holder.getView<ImageView>(R.id.iv_small_banner)
                //当前折扣
                val tvStateDiscount = holder.getView<TextView>(R.id.tv_discount)
                //售馨
                val tvSellOut = holder.getView<TextView>(R.id.tv_sellout)
                //标题
                val titleView = holder.getView<TextView>(R.id.tv_title)
                //现价 单日
                val priceView = holder.getView<TextView>(R.id.tv_price)
                //现价 分期
                val priceView1 = holder.getView<TextView>(R.id.tv_price1)
                //原价 单日
                val originalPriceView = holder.getView<TextView>(R.id.tv_original_price)
                //原价 分期
                val originalPriceView1 = holder.getView<TextView>(R.id.tv_original_price1)
                //分期
                val tvUnitPrice = holder.getView<TextView>(R.id.tv_unit_price)
                val tvPeriod = holder.getView<TextView>(R.id.tv_period)
                val ivCar = holder.getView<ImageView>(R.id.iv_car)
                // Loads the product image with a width-360 suffix and R.color._FFF7F7F7 as the
                // last argument. The corner badge below uses a width-240 suffix and 0.
                ImageLoader.loadUrl(
                    mActivity, ImageLoader.resolveImageUrl(
                        bean.itemUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ), ivImg, R.color._FFF7F7F7
                )
                ImageLoader.loadUrl(
                    mActivity, ImageLoader.resolveImageUrl(
                        bean.marketImg, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                    ), ivSmallBanner, 0
                )
                // 标题
                if (TextUtils.isEmpty(bean.itemTitle)) {
                    // Falls back to itemName only when itemTitle is null or empty; a blank but
                    // non-empty title is still used.
                    titleView.text = bean.itemName
                } else {
                    titleView.text = bean.itemTitle
                }

                // isSoldOut equal to "1" selects the on-sale branch with prices. Any other value,
                // including null, takes the not-available branch at the end.
                if (bean.isSoldOut == "1") {
                    // Inside the on-sale branch, only isStock "y" counts as in stock. Any other
                    // value greys the text, shows the out-of-stock label and hides the cart icon.
                    if (bean.isStock == "y") {
                        //有货
                        tvStateDiscount.setBackgroundResource(R.drawable.bg_new_discount4)
                        tvSellOut.visibility = View.GONE
                        titleView.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FF333333
                            )
                        )
                        priceView.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FF333333
                            )
                        )
                        priceView1.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FF333333
                            )
                        )
                        tvUnitPrice.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FFF34602
                            )
                        )
                        // The cart icon is visible only in this in-stock case; both other states
                        // hide it.
                        ivCar.visibility = View.VISIBLE
                    } else {
                        tvStateDiscount.setBackgroundResource(R.drawable.bg_new_discount3)
                        tvSellOut.visibility = View.VISIBLE
                        tvSellOut.text = LocalizedStrings.instance.getString2(
                            R.string.flash_sale_status_stock,
                            "member\$wish_list\$outofstock"
                        )
                        //售罄 无货 全灰
                        titleView.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FF999999
                            )
                        )
                        priceView.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FF999999
                            )
                        )
                        priceView1.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FF999999
                            )
                        )
                        tvUnitPrice.setTextColor(
                            ResourceHelper.getColor(
                                mActivity, R.color._FF999999
                            )
                        )
                        ivCar.visibility = View.GONE
                    }
                    // Both price views get the same formatted itemPrice, whichever layout is
                    // showing.
                    priceView.text = NumberFormatter.formatMoney(bean.itemPrice)

                    priceView1.text = NumberFormatter.formatMoney(bean.itemPrice)

                    // 折扣名称
                    if (TextUtils.isEmpty(bean.itemOffRate)) {
                        //折扣名称
                        tvStateDiscount.visibility = View.GONE
                    } else {
                        tvStateDiscount.visibility = View.VISIBLE
                        // On-sale discounts read with a leading minus, so an itemOffRate of "20%"
                        // shows "-20%". The not-available branch formats the same field as
                        // "20%off" instead.
                        tvStateDiscount.text = "-" + bean.itemOffRate
                    }

                    // The per-installment amount and the period label appear only when
                    // installmentAmt is non-empty, which matches the csl_stage switch above.
                    if (TextUtils.isEmpty(bean.installmentAmt)) {
                        tvUnitPrice.visibility = View.GONE
                        tvPeriod.visibility = View.GONE
                    } else {
                        tvUnitPrice.visibility = View.VISIBLE
                        tvPeriod.visibility = View.VISIBLE
                        tvUnitPrice.text = NumberFormatter.formatMoney(bean.installmentAmt)
                    }
                    // The market price is drawn struck through. Both original-price views show
                    // only when there is a discount rate, so with no itemOffRate only the current
                    // price remains.
                    originalPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

                    originalPriceView.text = NumberFormatter.formatMoney(bean.itemMarketPrice)

                    originalPriceView.visibility = if (!TextUtils.isEmpty(bean.itemOffRate)) View.VISIBLE else View.GONE
                    originalPriceView1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    originalPriceView1.text = NumberFormatter.formatMoney(bean.itemMarketPrice)
                    originalPriceView1.visibility = if (!TextUtils.isEmpty(bean.itemOffRate)) View.VISIBLE else View.GONE

                    // Re-shows the price views because a recycled holder may come from a
                    // not-available row, where they were set GONE.
                    priceView.visibility = View.VISIBLE
                    priceView1.visibility = View.VISIBLE
                } else {
                    //下架
                    tvStateDiscount.setBackgroundResource(R.drawable.bg_new_discount3)
                    // Not-available rows use the bg_new_discount3 background, the same one as
                    // out-of-stock rows, and still show the discount text when present.
                    if (TextUtils.isEmpty(bean.itemOffRate)) {
                        //折扣
                        tvStateDiscount.visibility = View.GONE
                    } else {
                        tvStateDiscount.visibility = View.VISIBLE
                        tvStateDiscount.text = bean.itemOffRate + "off"
                    }
                    tvSellOut.visibility = View.VISIBLE
                    tvSellOut.text = LocalizedStrings.instance.getString2(
                        R.string.not_available,
                        "member\$wish_list\$notavailable"
                    )
                    //下架
                    titleView.setTextColor(
                        ResourceHelper.getColor(
                            mActivity, R.color._FF999999
                        )
                    )
                    // Hides every price, installment and cart view. The on-sale branch re-shows
                    // them when this holder is reused.
                    priceView.visibility = View.GONE
                    priceView1.visibility = View.GONE
                    originalPriceView.visibility = View.GONE
                    originalPriceView1.visibility = View.GONE
                    tvUnitPrice.visibility = View.GONE
                    tvPeriod.visibility = View.GONE
                    ivCar.visibility = View.GONE
                }
            }
            else -> {}
        }
    }
}
