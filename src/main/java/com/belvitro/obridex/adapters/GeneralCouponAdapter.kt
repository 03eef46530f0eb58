/*
 * Binds shop coupons into a multi-type RecyclerView list, choosing row layouts, backgrounds,
 * colours and texts from each coupon's fields. The constructor fixes the display mode and
 * registers one layout per item type. For the shop mode (102) it can also cap the visible row
 * count until the list is expanded. convert then runs once per visible row. Image coupons (item
 * type 1) get a picture with a claim-state overlay. Other coupons get a price, a minimum-spend
 * line, a validity date, and a background and button styled by claim state, target type and
 * settlement type.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.ResourceHelper
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.ShopCouponBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.dpToPxFloat as dpCornerSize
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Item type 0 is a text coupon and type 1 an image coupon; each bean's own item type decides which
 * layout the base adapter inflates. The nullable list is copied into a mutable list, so a null
 * list starts the adapter empty.
 */
class GeneralCouponAdapter(private val fragment: BaseFragment, private val displayMode: Int, list: List<ShopCouponBean>?) :
    BaseMultiItemQuickAdapter<ShopCouponBean, BaseViewHolder>(list?.toMutableList()) {

    //优惠券显示类型，102 店铺优惠券

    private var expanded = false
    /**
     * The type-0 layout is picked once, from the size of the list passed in here. Later changes to
     * the adapter's data do not re-select it, so a list that started with 1 item keeps the
     * one-coupon layout.
     */
    init {
        if (displayMode == 102) {
            // Taps on the shop header are reported through the adapter's child-click listener, and
            // only in shop mode.
            addChildClickViewIds(R.id.csl_shop)
            addItemType(0, R.layout.module_recycle_item_general_ap_coupon_three_layout)
        } else {
            // For non-shop modes, a list of 1 or 2 coupons gets a fixed-width layout, and any
            // other size, including null or empty, gets the default layout.
            var layoutId = R.layout.module_recycle_item_general_ap_coupon_layout
            //显示1个或2个固定宽度
            if (list?.size == 1)  layoutId = R.layout.module_recycle_item_general_ap_coupon_one_layout
            else if (list?.size == 2) layoutId = R.layout.module_recycle_item_general_ap_coupon_two_layout
            addItemType(0, layoutId)
        }
        // The image-coupon layout is registered for every mode, so type-1 beans can appear in shop
        // and non-shop lists alike.
        addItemType(1, R.layout.module_recycle_item_general_ap_coupon_img_layout)
    }

    /**
     * Toggling this changes how many rows getDefItemCount reports, so the whole list is refreshed
     * rather than a single range.
     */
    public var isExpanded: Boolean
        get() = expanded
        set(value) {
            expanded = value
            notifyDataSetChanged()
        }

    //店铺优惠券未展开时最多显示6个
    override fun getDefItemCount(): Int {
        // Only shop mode is capped, and only while collapsed. For example, 10 coupons collapsed
        // give 6 rows and 10 once expanded, while 5 coupons give 5 either way. In every other mode
        // the count is the full data size, so there getDefItemCount and data.size are equal.
        if (displayMode == 102 && !expanded && data.isNotEmpty() && data.size > 6) {
            return 6
        }
        return super.getDefItemCount()
    }



    /**
     * Fills one row in three stages: the shop header in shop mode, then either the image-coupon
     * branch or the text-coupon branch, chosen by the holder's view type. Every visibility, text
     * and colour is set explicitly on each path because recycled views keep whatever an earlier
     * coupon left on them.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ShopCouponBean) {
        try {
            if (displayMode == 102) {
                // The shop header is shown only when bolHidden is exactly "n". Any other value,
                // including null, hides it.
                holder.setGone(R.id.csl_shop, "n" != item.bolHidden)
                val iv = holder.getView<ShapeableImageView>(R.id.iv_shop_img)

                // Rounds all four corners of the shop logo using the value dpToPxFloat gives for
                // 2.
                val shapeAppearanceModel = ShapeAppearanceModel.builder().apply {
                    setAllCornerSizes(2.dpCornerSize())
                }.build()
                iv.shapeAppearanceModel = shapeAppearanceModel
                // The query suffix asks the image service for a 90-pixel-wide WebP at quality 80,
                // which suits a small logo.
                ImageLoader.loadUrl(fragment,
                    ImageLoader.resolveImageUrl(item.shopLogoUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    iv)
                holder.setText(R.id.tv_shop_title, item.shopName)
            }
            if (holder.itemViewType == 1) {
                // Image coupons use shopAttr as the picture source, requested 1080 pixels wide.
                val iv = holder.getView<ImageView>(R.id.iv_img)
                ImageLoader.loadUrl(fragment,
                    ImageLoader.resolveImageUrl(item.shopAttr,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    iv, 0)
                holder.setText(R.id.tv_use_now,
                    LocalizedStrings.getString2(R.string.use_now, "coupon_button_useNow"))
                val showStatus = item.showStatus
                // Claimed ("1") shows the claimed badge, the use-now label and the cover. Sold out
                // ("2") shows only the over badge and the cover. Any other value, the claimable
                // state, hides all four.
                if ("1" == showStatus) {
                    //已领取
                    holder.setGone(R.id.iv_over, true)
                        .setGone(R.id.iv_claimed, false)
                        .setGone(R.id.tv_use_now, false)
                        .setGone(R.id.v_cover, false)
                } else if ("2" == showStatus) {
                    //已抢光
                    holder.setGone(R.id.iv_over, false)
                        .setGone(R.id.iv_claimed, true)
                        .setGone(R.id.tv_use_now, true)
                        .setGone(R.id.v_cover, false)
                } else {
                    //可领取
                    holder.setGone(R.id.iv_over, true)
                        .setGone(R.id.iv_claimed, true)
                        .setGone(R.id.tv_use_now, true)
                        .setGone(R.id.v_cover, true)
                }
                // In mode 101 with more than two coupons, each image card is fixed at 163dp wide.
                // With one or two coupons the width comes from the layout.
                if (displayMode == 101 && data.size > 2) {
                    val layoutParams = holder.itemView.layoutParams
                    layoutParams.width = DensityUtils.dpToPx(context, 163f)
                    holder.itemView.layoutParams = layoutParams
                }
                // Setting height to 0 lets ConstraintLayout derive the height from the width and
                // the ratio. For example, width "750" and height "300" become "750:300", so a
                // 1080-pixel-wide image would be about 432 pixels tall. This only applies when the
                // parent uses ConstraintLayout params and both sizes are present.
                if (!TextUtils.isEmpty(item.width) && !TextUtils.isEmpty(item.height)) {
                    val lp = iv.layoutParams
                    if (lp is ConstraintLayout.LayoutParams){
                        lp.height = 0
                        lp.dimensionRatio = "${item.width}:${item.height}"
                        iv.layoutParams = lp
                    }
                }
                // A coupon colour overrides the use-now label. Its text takes bgColor, and the
                // background becomes a rounded shape drawn with white and bgColor as its two
                // colours, at radius 24.
                if (!item.bgColor.isNullOrEmpty()) {
                    val view = holder.getView<TextView>(R.id.tv_use_now)
                    view.setTextColor(ColorUtils.parseColorSafe(item.bgColor))
                    view.background =
                        DrawableUtils.createRoundedRect(context, "#FFFFFFFF", item.bgColor, 1f, 24f)
                }

            } else {
                // Text-coupon branch: first the price, then the minimum spend and tag, then the
                // date, then the background and button for the claim state.
                val tv = holder.getView<TextView>(R.id.tv_price)
                // Cash coupons get two font sizes from setPriceSpans. The sizes are 15/24 for a
                // lone coupon in mode 101, 12/17 when mode 101 has more than two, and 12/20
                // otherwise. For example, three coupons in mode 101 use 12/17.
                if ("CASH" == item.cardType) {
                    if (1 == getDefItemCount() && displayMode == 101) {
                        TextFormatHelper.setPriceSpans(tv, item.amtBenefit, 15, 24)
                    } else {
                        if (data.size > 2 && displayMode == 101) {
                            TextFormatHelper.setPriceSpans(tv, item.amtBenefit, 12, 17)
                        } else {
                            TextFormatHelper.setPriceSpans(tv, item.amtBenefit, 12, 20)
                        }
                    }
                } else {
                    // Cleared first because the row is built with append, and a recycled view
                    // would otherwise keep the previous text.
                    tv.text = ""
                    // BigDecimal throws on a non-numeric amount. The catch at the end of convert
                    // then absorbs it, and nothing after this point is set for the row.
                    if (1 == getDefItemCount() && displayMode == 101) {
                        // setScale(0) rounds half up to a whole number. For example, "10" or
                        // "10.00" becomes "10", and "12.5" becomes "13". A null amount is shown
                        // as "0".
                        tv.append(SpannableUtils.sizeText(
                            ObridexApp.app,
                            BigDecimal(item.amtBenefit ?: "0").setScale(0, RoundingMode.HALF_UP).toString(),
                            24))
                        // The "%OFF" suffix is drawn smaller than the number, at 15 here and 12 in
                        // the other case, matching the cash sizes.
                        tv.append(SpannableUtils.sizeText(ObridexApp.app, "%OFF", 15))
                    } else {
                        tv.append(SpannableUtils.sizeText(
                            ObridexApp.app,
                            BigDecimal(item.amtBenefit ?: "0").setScale(0, RoundingMode.HALF_UP).toString(),
                            if (data.size > 2 && displayMode == 101) 17 else 20))
                        tv.append(SpannableUtils.sizeText(ObridexApp.app, "%OFF", 12))
                    }
                }
                // The min-spend line joins the localized label, a space and the formatted
                // least-cost amount. The tag is shown only for targetType "2", the freight type.
                // It turns grey on a grey-text background when the coupon is sold out ("2") and is
                // white otherwise.
                holder.setText(R.id.tv_tips,
                    LocalizedStrings.getString2(R.string.min_spend,
                        "member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(item.amtLeastCost))
                    .setGone(R.id.tv_tag, "2" != item.targetType)
                    .setText(R.id.tv_tag,
                        LocalizedStrings.getString2(R.string.freight,
                            "order\$order\$carriage_label"))
                    .setBackgroundResource(R.id.tv_tag,
                        if ("2" == item.showStatus) R.drawable.shape_freight_coupon_over_bg else R.drawable.shape_freight_coupon_normal_bg)
                    .setTextColor(R.id.tv_tag,
                        if ("2" == item.showStatus) ResourceHelper.getColor(context, R.color._FF999999) else ResourceHelper.getColor(context, R.color._FFFFFFFF))

                val viewDate = holder.getView<TextView>(R.id.tv_date)
                // useExpireType "1" means an absolute range: both dates must be non-empty, and
                // they are parsed with DateUtil.dateFormat and shown as one range. Type "2" means
                // a relative term: "{T}" in the localized tip is replaced by fixedTerm, so a
                // fixedTerm of "7" puts 7 into the sentence. Any other type hides the date.
                if ("1" == item.useExpireType) {
                    if (!TextUtils.isEmpty(item.datUseExpireBegin) && !TextUtils.isEmpty(item.datUseExpireEnd)) {
                        val startTime = DateUtil.parseTimestamp(item.datUseExpireBegin, DateUtil.dateFormat)
                        val endTime = DateUtil.parseTimestamp(item.datUseExpireEnd, DateUtil.dateFormat)
                        viewDate.text = DateTimeUtils.formatDateRange(startTime, endTime)
                        viewDate.visibility = View.VISIBLE
                    } else {
                        viewDate.visibility = View.GONE
                    }
                } else {
                    if ("2" == item.useExpireType) {
                        val desc = LocalizedStrings.getString2(R.string.fixed_term_tips,
                            "coupon_fixedTerm_tips").replace("{T}",item.fixedTerm)
                        viewDate.text = desc
                        viewDate.visibility = View.VISIBLE
                    } else {
                        viewDate.visibility = View.GONE
                    }
                }

                // The background choice depends on three things. Shop mode uses the "three"
                // drawables, and other modes use big, medium or default by row count (1, 2,
                // anything else). Within that, targetType "2" selects freight, "3" selects plus,
                // and otherwise typSettlement "2" selects shop and anything else the plain one.
                // For example, mode 101 with two rows and targetType "3" gives
                // ic_bg_coupon_medium_red_plus.
                val ivBg = holder.getView<ImageView>(R.id.iv_bg)
                val showStatus = item.showStatus
                // Claim states match the image branch: "1" is claimed, "2" is sold out, and
                // everything else, including null, is claimable.
                when (showStatus) {
                    "1" -> {
                        if (displayMode == 102) {
                            when {
                                "2" == item.targetType -> {
                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red_freight)
                                }
                                "3" == item.targetType -> {
                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red_plus)
                                }
                                else -> {
                                    when {
                                        "2" == item.typSettlement -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red_shop)
                                        }
                                        else -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red)
                                        }
                                    }
                                }
                            }
                            // In shop mode the "received" tip is hidden for claimed coupons. The
                            // other modes show it (the branches below).
                            holder.setGone(R.id.tv_get_tips, true)
                        } else {
                            when (getDefItemCount()) {
                                1 -> {
                                    when {
                                        "2" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red_freight)
                                        }
                                        "3" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red_plus)
                                        }
                                        else -> {
                                            when {
                                                "2" == item.typSettlement -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red_shop)
                                                }
                                                else -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red)
                                                }
                                            }
                                        }
                                    }
                                    holder.setGone(R.id.tv_get_tips, false)
                                }
                                2 -> {
                                    when {
                                        "2" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red_freight)
                                        }
                                        "3" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red_plus)
                                        }
                                        else -> {
                                            when {
                                                "2" == item.typSettlement -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red_shop)
                                                }
                                                else -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red)
                                                }
                                            }
                                        }
                                    }
                                    holder.setGone(R.id.tv_get_tips, false)
                                }
                                else -> {
                                    when {
                                        "2" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_freight)
                                        }
                                        "3" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_plus)
                                        }
                                        else -> {
                                            when {
                                                "2" == item.typSettlement -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_shop)
                                                }
                                                else -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon)
                                                }
                                            }
                                        }
                                    }
                                    holder.setGone(R.id.tv_get_tips, false)
                                }
                            }
                        }

                        // The drawable is set first as a base. A non-empty bgUrl then loads a
                        // remote picture into the same view, which replaces it when it arrives.
                        if (!item.bgUrl.isNullOrEmpty()) {
                            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.bgUrl,
                                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                                ivBg, 0)
                        }

                        // The tip colour follows the same order as the background: target type
                        // first, then settlement type. For example, targetType "1" with
                        // typSettlement "2" gives the shop blue.
                        val colorId = when (item.targetType) {
                            "2" -> R.color._FF2AA728     // freight coupon
                            "3" -> R.color._FFFFA500     // plus coupon
                            else -> {
                                when {
                                    "2" == item.typSettlement -> R.color._FF417AF9     // shop coupon
                                    else -> R.color._FFF34602   // default
                                }
                            }
                        }
                        // A claimed coupon shows the "received" tip and an outlined use-now
                        // button, and hides the claimed badge.
                        holder.setTextColor(R.id.tv_get_tips, ResourceHelper.getColor(context, colorId))
                            .setText(R.id.tv_get_tips, LocalizedStrings.getString2(R.string.live_voucher_received, "member_coupon_received"))
                            .setGone(R.id.tv_get_btn, false)
                            .setText(R.id.tv_get_btn, LocalizedStrings.getString2(R.string.use_now, "coupon_button_useNow"))
                            .setGone(R.id.iv_claimed, false)
                        // The outline drawable and the text colour use the same hue as the tip, so
                        // the button matches its category.
                        when (item.targetType) {
                            "2" -> {
                                holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_stroke_2aa728_0_5dp_corners_14dp)
                                    .setTextColor(R.id.tv_get_btn, ResourceHelper.getColor(context, R.color._FF2AA728))
                            }
                            "3" -> {
                                holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_stroke_ffa500_0_5dp_corners_14dp)
                                    .setTextColor(R.id.tv_get_btn, ResourceHelper.getColor(context, R.color._FFFFA500))
                            }
                            else -> {
                                when {
                                    "2" == item.typSettlement -> {
                                        holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_stroke_417af9_0_5dp_corners_14dp)
                                            .setTextColor(R.id.tv_get_btn, ResourceHelper.getColor(context, R.color._FF417AF9))
                                    }
                                    else -> {
                                        holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_stroke_f34602_0_5dp_corners_14dp)
                                            .setTextColor(R.id.tv_get_btn, ResourceHelper.getColor(context, R.color._FFF34602))
                                    }
                                }
                            }
                        }
                        // A coupon colour is applied last so it wins over the category defaults.
                        // It recolours both texts and replaces the outline with one drawn from
                        // bgColor at width 1 and radius 14.
                        if (!item.bgColor.isNullOrEmpty()){
                            val tvTips = holder.getView<TextView>(R.id.tv_get_tips)
                            val tvGet = holder.getView<TextView>(R.id.tv_get_btn)
                            tvTips.setTextColor(ColorUtils.parseColorSafe(item.bgColor))
                            tvGet.setTextColor(ColorUtils.parseColorSafe(item.bgColor))
                            tvGet.background = DrawableUtils.createRoundedRect(context, strokeColor = item.bgColor, strokeWidth = 1f, radius = 14f)
                        }
                    }
                    "2" -> {
                        // Sold-out backgrounds ignore target and settlement type and vary only by
                        // mode and row count. bgUrl is not loaded in this state.
                        if(displayMode == 102){
                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_gray)
                        }else{
                            when (getDefItemCount()) {
                                1 -> {
                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_gray)
                                }
                                2 -> {
                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_gray)
                                }
                                else -> {
                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_gray)
                                }
                            }
                        }
                        // A sold-out coupon shows a grey "grabbed" tip, hides the button and hides
                        // the claimed badge.
                        holder.setTextColor(R.id.tv_get_tips, ResourceHelper.getColor(context, R.color._FFB3B3B3))
                            .setText(R.id.tv_get_tips, LocalizedStrings.getString2(R.string.grabbed, "commodity_RechargeCenter_Grabbed"))
                            .setGone(R.id.tv_get_btn, true)
                            .setGone(R.id.tv_get_tips, false)
                            .setGone(R.id.iv_claimed, true)
                    }
                    else -> {
                        // Claimable coupons use the same red background selection as the claimed
                        // state, so category styling is identical before and after claiming.
                        if(displayMode == 102){
                            when {
                                "2" == item.targetType -> {
                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red_freight)
                                }
                                "3" == item.targetType -> {
                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red_plus)
                                }
                                else -> {
                                    when {
                                        "2" == item.typSettlement -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red_shop)
                                        }
                                        else -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_three_red)
                                        }
                                    }
                                }
                            }
                        }else{
                            when (getDefItemCount()) {
                                1 -> {
                                    when {
                                        "2" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red_freight)
                                        }
                                        "3" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red_plus)
                                        }
                                        else -> {
                                            when {
                                                "2" == item.typSettlement -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red_shop)
                                                }
                                                else -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_big_red)
                                                }
                                            }
                                        }
                                    }
                                }
                                2 -> {
                                    when {
                                        "2" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red_freight)
                                        }
                                        "3" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red_plus)
                                        }
                                        else -> {
                                            when {
                                                "2" == item.typSettlement -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red_shop)
                                                }
                                                else -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_medium_red)
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> {
                                    when {
                                        "2" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_freight)
                                        }
                                        "3" == item.targetType -> {
                                            holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_plus)
                                        }
                                        else -> {
                                            when {
                                                "2" == item.typSettlement -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon_shop)
                                                }
                                                else -> {
                                                    holder.setImageResource(R.id.iv_bg, R.drawable.ic_bg_coupon)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (!item.bgUrl.isNullOrEmpty()) {
                            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.bgUrl,
                                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                                ivBg, 0)
                        }
                        // A claimable coupon hides the tip and shows a white-text "get now" button
                        // whose gradient depends on the coupon's category.
                        holder.setGone(R.id.tv_get_tips, true)
                            .setGone(R.id.tv_get_btn, false)
                            .setText(R.id.tv_get_btn, LocalizedStrings.getString2(R.string.get_now, "commodity\$commodity_detail\$get_now"))
                            .setTextColor(R.id.tv_get_btn, ResourceHelper.getColor(context, R.color._FFFFFFFF))
                            .setGone(R.id.iv_claimed, true)

                        when {
                            "2" == item.targetType -> {
                                holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_gradient__8be08a_2aa728_corner_14_dp)
                            }
                            "3" == item.targetType -> {
                                holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_gradient_ffc74e_ffb900_corner_14_dp)
                            }
                            else -> {
                                when {
                                    "2" == item.typSettlement -> {
                                        holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_gradient_72b8ff_3d79ff_corner_14_dp)
                                    }
                                    else -> {
                                        holder.setBackgroundResource(R.id.tv_get_btn, R.drawable.shape_gradient_fe7541_f65819_f34602_corner_14_dp)
                                    }
                                }
                            }
                        }
                        // A coupon colour replaces the gradient with a rounded shape built from
                        // bgColor, passed as the first colour argument, at radius 14.
                        if (!item.bgColor.isNullOrEmpty()){
                            holder.getView<TextView>(R.id.tv_get_btn)
                                .background = DrawableUtils.createRoundedRect(context, item.bgColor, radius = 14f)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends binding for this row only and is just printed. Views not yet set
            // keep their earlier state, and the rest of the list still binds.
            e.printStackTrace()
        }
    }
}
