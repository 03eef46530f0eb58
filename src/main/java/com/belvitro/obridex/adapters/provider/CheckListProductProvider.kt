/*
 * Fills one product row of a list from a CheckListItem, which carries the row's data and its
 * parent. convert branches on the data's type. An ItemListBean gets the full row: image, presale
 * tag, prices, member pricing, discount, attributes, gift and service sublists, limit notice and
 * label badge. A SubsidiaryBean gets a reduced row with most price extras hidden. Several later
 * steps override visibility set by earlier ones, so their order matters. The hidePriceFlag given
 * at construction applies to every ItemListBean row.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.SubsidiaryBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CheckListItem
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * mActivity is only passed to ImageLoader. A hidePriceFlag equal to "y" hides the regular price on
 * every ItemListBean row.
 */
class CheckListProductProvider(private var mActivity: FragmentActivity, private var hidePriceFlag: String?) :
    BaseItemProvider<CheckListItem>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_check_list_product_layout

    /**
     * Reports view type 0, so this provider binds the rows whose adapter type is 0.
     */
    override val itemViewType: Int
        get() = 0

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CheckListItem) {
        val subItem = item.data
        val parent = item.parent
        // overage is true when the parent is an ItemListBean whose itemType is "4", or when the
        // parent is any SubsidiaryBean. For example, a parent ItemListBean with itemType "2" gives
        // false, and the divider shows. Both branches set the divider's visibility, so a recycled
        // holder never keeps the previous row's divider.
        val overage = if (parent is ItemListBean) {
            parent.itemType == "4"
        } else parent is SubsidiaryBean
        val vDivide: View? = helper.getViewOrNull(R.id.v_divide)
        if (overage) {
            vDivide?.visibility = View.GONE
        } else {
            vDivide?.visibility = View.VISIBLE
        }
        // Only ItemListBean and SubsidiaryBean data are bound. For any other data type, every view
        // except the divider stays as the layout or a recycled holder left it.
        if (subItem is ItemListBean) {
            val ivImg: ImageView? = helper.getViewOrNull(R.id.iv_img)
            ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(subItem.urlMobile, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivImg)
            val tvPresale: TextView? = helper.getViewOrNull(R.id.tv_presale)
            // The presale tag shows if bolPresale is exactly "y" or datAdvanceSale is non-empty. A
            // null datAdvanceSale counts as no advance sale.
            if ("y" == subItem.bolPresale || subItem.datAdvanceSale?.isNotEmpty() == true) {
                tvPresale?.text = LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
                tvPresale?.visibility = View.VISIBLE
            } else {
                tvPresale?.visibility = View.GONE
            }
            val tvTitle: TextView? = helper.getViewOrNull(R.id.tv_title)
            tvTitle?.text = subItem.itemTitle
            val tvPrice: TextView? = helper.getViewOrNull(R.id.tv_price)
            tvPrice?.text = NumberFormatter.formatMoney(subItem.salePrice)
            tvPrice?.visibility = View.VISIBLE
            val tvNum: TextView? = helper.getViewOrNull(R.id.tv_num)
            tvNum?.text = "x${subItem.quantity}"
            val tvOriginalPrice: TextView? = helper.getViewOrNull(R.id.tv_original_price)
            // Assigning flags replaces all of the paint's flags instead of adding one, which
            // clears anti-aliasing; that is why the next line sets it again.
            tvOriginalPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice?.paint?.isAntiAlias = true
            tvOriginalPrice?.text = NumberFormatter.formatMoney(subItem.marketPrice)
            if (subItem.isShowOriginal()) {
                tvOriginalPrice?.visibility = View.VISIBLE
            } else {
                tvOriginalPrice?.visibility = View.GONE
            }
            val tvSize: TextView? = helper.getViewOrNull(R.id.tv_size)
            if (subItem.attrList?.isNotEmpty() == true) {
                // Each value is appended with a leading comma, then the first character is cut
                // off. For example, attribute values Red and XL give ",Red,XL" and then "Red,XL".
                val sb = StringBuilder()
                subItem.attrList?.forEach{ sb.append(",${UrlParser.nullToEmpty(it.attrValue)}") }
                tvSize?.text = if (TextUtils.isEmpty(sb.toString())) "" else sb.substring(1)
                tvSize?.visibility = View.VISIBLE
            } else {
                tvSize?.visibility = View.GONE
            }
            val rlGift = helper.getViewOrNull<RecyclerView>(R.id.rl_gift)
            // Gifts show only when the item's gift adapter has rows and isEnough equals 1. The
            // RecyclerView takes the adapter object held on the item, with a new
            // LinearLayoutManager on each bind.
            if (subItem.giftAdapter?.data?.isNotEmpty() == true && 1 == subItem.isEnough) {
                rlGift?.layoutManager = LinearLayoutManager(context)
                rlGift?.adapter = subItem.giftAdapter
                rlGift?.visibility = View.VISIBLE
            } else {
                rlGift?.visibility = View.GONE
            }

            // 增值服务
            val rlService = helper.getViewOrNull<RecyclerView>(R.id.rl_service)
            // Services follow the same pattern as gifts but have no isEnough condition.
            if (subItem.serviceAdapter?.data?.isNotEmpty() == true) {
                rlService?.layoutManager = LinearLayoutManager(context)
                rlService?.adapter = subItem.serviceAdapter
                rlService?.visibility = View.VISIBLE
            } else {
                rlService?.visibility = View.GONE
            }

            // 会员处理
            val tvPriceNoPlus = helper.getViewOrNull<TextView>(R.id.tv_price_no_plus)
            val tvPricePlus = helper.getViewOrNull<TextView>(R.id.tv_price_plus)
            val tvProductOriginalPricePlus = helper.getViewOrNull<TextView>(R.id.tv_product_original_price_plus)
            val memberPriceInfo = subItem.memberPriceInfo
            // Member pricing applies only when flgUseMemberPrice is exactly "y"; null or any other
            // value takes the regular path.
            val isUseMemberPrice = !TextUtils.isEmpty(subItem.flgUseMemberPrice) && "y" == subItem.flgUseMemberPrice
            // In the member path, the sale price moves to the plus view and the regular price view
            // is hidden.
            if (isUseMemberPrice) {
                tvPriceNoPlus?.visibility = View.GONE
                tvPricePlus?.text = NumberFormatter.formatMoney(subItem.salePrice)
                tvPricePlus?.visibility = View.VISIBLE
                try {
                    // The struck-through market price shows only when the sale price is strictly
                    // lower, compared as floats. For example, sale 80 and market 100 show it,
                    // while equal prices hide it. Any exception here is printed, and the rest of
                    // the row still binds.
                    if (subItem.salePrice.toFloat() < subItem.marketPrice.toFloat()) {
                        tvProductOriginalPricePlus?.text = NumberFormatter.formatMoney(subItem.marketPrice)
                        tvProductOriginalPricePlus?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        tvProductOriginalPricePlus?.paint?.isAntiAlias = true
                        tvProductOriginalPricePlus?.visibility = View.VISIBLE
                    } else {
                        tvProductOriginalPricePlus?.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                tvPriceNoPlus?.text = NumberFormatter.formatMoney(subItem.salePrice)
                tvPriceNoPlus?.visibility = View.VISIBLE
                // Outside the member path, the sale price stays in the regular view. A member
                // price is shown beside it only when memberPriceInfo is present.
                if (memberPriceInfo != null) {
                    tvPricePlus?.text = NumberFormatter.formatMoney(memberPriceInfo.memberPrice)
                    tvPricePlus?.visibility = View.VISIBLE
                } else {
                    tvPricePlus?.visibility = View.GONE
                }
            }

            val priceGroup = helper.getViewOrNull<LinearLayout>(R.id.ll_price_group)
            val priceGroupPlus = helper.getViewOrNull<LinearLayout>(R.id.ll_price_plus)
            val tvDiscount = helper.getViewOrNull<TextView>(R.id.tv_discount)
            // The plus group takes over when either member condition holds. The regular group
            // becomes INVISIBLE rather than GONE, so it still keeps its space in the layout.
            if (isUseMemberPrice || memberPriceInfo != null) {
                priceGroupPlus?.visibility = View.VISIBLE
                priceGroup?.visibility = View.INVISIBLE

                // Discount is only shown when the member original price is visible; otherwise
                // tvDiscount is hidden.
                if (tvProductOriginalPricePlus?.visibility == View.VISIBLE) {
                    // This reads the visibility chosen in the member-price block above, so that
                    // block must run first. An empty or "0%" discount leaves the badge INVISIBLE.
                    if (!TextUtils.isEmpty(subItem.discount) && "0%" != subItem.discount) {
                        tvDiscount?.text = "${subItem.discount}off";
                        tvDiscount?.visibility = View.VISIBLE
                    } else {
                        tvDiscount?.visibility = View.INVISIBLE
                    }
                } else {
                    tvDiscount?.visibility = View.INVISIBLE
                }
            } else {
                priceGroupPlus?.visibility = View.INVISIBLE
                priceGroup?.visibility = View.VISIBLE
                // Without member pricing, the badge depends only on the discount's own value; for
                // example, "15%" is shown as "15%off".
                if (!TextUtils.isEmpty(subItem.discount) && "0%" != subItem.discount) {
                    tvDiscount?.text = "${subItem.discount}off";
                    tvDiscount?.visibility = View.VISIBLE
                } else {
                    tvDiscount?.visibility = View.INVISIBLE
                }
            }

            // This runs after the price blocks so that it overrides them: with hidePriceFlag "y",
            // the regular price view is hidden even outside the member path.
            if (!TextUtils.isEmpty(hidePriceFlag) && "y" == hidePriceFlag) {
                tvPriceNoPlus?.visibility = View.GONE
            }

            // A product with subsidiary items loses its discount badge and struck-through original
            // price, overriding the earlier steps, so this block must stay after them.
            if (subItem.subsidiaryItemList?.isNotEmpty() == true) {
                tvDiscount?.visibility = View.GONE
                tvOriginalPrice?.visibility = View.GONE
            }

            val ctlLimitDesc = helper.getViewOrNull<ConstraintLayout>(R.id.ctl_limit_desc)
            val tvLimitTips = helper.getViewOrNull<TextView>(R.id.tv_limit_tips)
            // The limit notice depends only on bolShowMarketLimitDesc being exactly "y".
            if (!TextUtils.isEmpty(subItem.bolShowMarketLimitDesc) && "y" == subItem.bolShowMarketLimitDesc) {
                tvLimitTips?.text =
                    LocalizedStrings.getString2(R.string.activity_orderConfirm_goodsLimitTips, "activity_orderConfirm_goodsLimitTips")
                ctlLimitDesc?.visibility = View.VISIBLE
            } else {
                ctlLimitDesc?.visibility = View.GONE
            }

            val ctlPlusOff = helper.getViewOrNull<ConstraintLayout>(R.id.ctl_plus_off)
            val tvPlusOff = helper.getViewOrNull<TextView>(R.id.tv_plus_off)
            // The badge is hidden first so that a recycled row without a matching label does not
            // keep an earlier row's badge. A percentOffStr of "10%" shows as "10%off".
            ctlPlusOff?.visibility = View.GONE
            // only the first label of type "1" is shown
            subItem.labelDTOList?.firstOrNull { "1" == it.type }?.let {
                tvPlusOff?.text = "${it.percentOffStr}off"
                ctlPlusOff?.visibility = View.VISIBLE
            }
        } else if (subItem is SubsidiaryBean) {
            val tvTitle: TextView? = helper.getViewOrNull(R.id.tv_title)
            tvTitle?.text = subItem.itemTitle

            val tvPrice: TextView? = helper.getViewOrNull(R.id.tv_price)
            tvPrice?.text = NumberFormatter.formatMoney(subItem.price)
            tvPrice?.visibility = View.VISIBLE

            val tvNum: TextView? = helper.getViewOrNull(R.id.tv_num)
            tvNum?.text = "x${subItem.quantity}"

            val ivImg: ImageView? = helper.getViewOrNull(R.id.iv_img)
            ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(subItem.urlMobile, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), ivImg)

            val tvDiscount = helper.getViewOrNull<TextView>(R.id.tv_discount)
            tvDiscount?.visibility = View.GONE

            val tvOriginalPrice: TextView? = helper.getViewOrNull(R.id.tv_original_price)
            tvOriginalPrice?.visibility = View.GONE

            helper.getViewOrNull<TextView>(R.id.tv_presale)?.visibility = View.GONE
            helper.getViewOrNull<LinearLayout>(R.id.ll_price_plus)?.visibility = View.INVISIBLE
            helper.getViewOrNull<ConstraintLayout>(R.id.ctl_limit_desc)?.visibility = View.GONE
            helper.getViewOrNull<ConstraintLayout>(R.id.ctl_plus_off)?.visibility = View.GONE

            val tvSize: TextView? = helper.getViewOrNull(R.id.tv_size)
            if (subItem.attrList?.isNotEmpty() == true) {
                val sb = StringBuilder()
                subItem.attrList?.forEach{ sb.append(",${UrlParser.nullToEmpty(it.attrValue)}") }
                tvSize?.text = if (TextUtils.isEmpty(sb.toString())) "" else sb.substring(1)
                tvSize?.visibility = View.VISIBLE
            } else {
                tvSize?.visibility = View.GONE
            }

            val rlGift = helper.getViewOrNull<RecyclerView>(R.id.rl_gift)
            // Unlike the product branch, gifts here need only a non-empty gift adapter, with no
            // isEnough check.
            if (subItem.giftAdapter?.data?.isNotEmpty() == true) {
                rlGift?.layoutManager = LinearLayoutManager(context)
                rlGift?.adapter = subItem.giftAdapter
                rlGift?.visibility = View.VISIBLE
            } else {
                rlGift?.visibility = View.GONE
            }

            // 增值服务
            val rlService = helper.getViewOrNull<RecyclerView>(R.id.rl_service)
            // Services bind exactly as they do in the product branch.
            if (subItem.serviceAdapter?.data?.isNotEmpty() == true) {
                rlService?.layoutManager = LinearLayoutManager(context)
                rlService?.adapter = subItem.serviceAdapter
                rlService?.visibility = View.VISIBLE
            } else {
                rlService?.visibility = View.GONE
            }
        }
    }
}
