/*
 * Binds one recommended-goods voucher card in a multi-type list, filling in the voucher's title,
 * up to three product thumbnails with prices, its validity range, its value, its minimum spend, a
 * VIP badge and an action button. `convert` reads the item's payload as a `UserVouchersBean` and
 * fills each view from it. `receiveLimitType` decides the background aspect ratio, the badge icon
 * and whether the labelled or unlabelled background drawable is used. `showStatus` picks the
 * button state and the colour scheme, and `targetType` 2 switches that scheme from red to green.
 * The two private helpers are called from `convert`: one resizes the background and one chooses
 * the button text.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.UserVouchersBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.VouchersItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.setVipLevelIcon
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper
import java.util.Locale

/**
 * 推荐商品的优惠券列表多样式布局
 */
class VoucherRecommendProvider(mActivity: BaseActivity) : BaseItemProvider<VouchersItem>() {

    /**
     * Held for image loading and for string, colour and span lookups during binding.
     */
    private var activity: BaseActivity = mActivity

    override val layoutId: Int
        get() = R.layout.module_provider_vouchers_recommend_multi_layout

    /**
     * The multi-type adapter sends items whose type is 1020 to this provider, so the list data
     * must report this same value for voucher-recommend rows.
     */
    override val itemViewType: Int
        get() = 1020

    /**
     * Called for each bound row; every view is fetched with getViewOrNull, so a layout without one
     * of these ids skips that part instead of failing.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: VouchersItem) {
        val vBg: ImageView? = helper.getViewOrNull(R.id.v_bg)
        val ivClaimed: ImageView? = helper.getViewOrNull(R.id.iv_claimed)
        val tvTitle: TextView? = helper.getViewOrNull(R.id.tv_title)
        //商品相关
        val cvLeft: CardView? = helper.getViewOrNull(R.id.cv_left)
        val ivLeft: ImageView? = helper.getViewOrNull(R.id.iv_left)
        val cvCenter: CardView? = helper.getViewOrNull(R.id.cv_center)
        val ivCenter: ImageView? = helper.getViewOrNull(R.id.iv_center)
        val cvRight: CardView? = helper.getViewOrNull(R.id.cv_right)
        val ivRight: ImageView? = helper.getViewOrNull(R.id.iv_right)
        val tvAmtLeft: TextView? = helper.getViewOrNull(R.id.tv_amt_left)
        val tvAmtCenter: TextView? = helper.getViewOrNull(R.id.tv_amt_center)
        val tvAmtRight: TextView? = helper.getViewOrNull(R.id.tv_amt_right)
        //下部内容
        val tvValidate: TextView? = helper.getViewOrNull(R.id.tv_validate)
        val tvValue: TextView? = helper.getViewOrNull(R.id.tv_value)
        val tvMinSpend: TextView? = helper.getViewOrNull(R.id.tv_min_spend)
        val tvBtn: TextView? = helper.getViewOrNull(R.id.tv_btn)
        val groupTimer: Group? = helper.getViewOrNull(R.id.group_timer)
        val ivVip: ImageView? = helper.getViewOrNull(R.id.iv_vip)
        val cslItem: ConstraintLayout? = helper.getViewOrNull(R.id.csl_item)

        // The payload is untyped; anything that is not a UserVouchersBean leaves data null, so
        // every later data?.… access yields null and the title is cleared.
        val bean = item.any
        var data: UserVouchersBean? = null
        if (bean is UserVouchersBean) {
            data = bean
        }

        tvTitle?.text = data?.cardTitle
        data?.run {
            // Only indexes 0 to 2 are drawn and any further products are ignored. Index 0 hides
            // the centre and right slots and index 1 hides the right slot again, so a list of one
            // product shows only the left card, two show left and centre, and three show all.
            itemData?.forEachIndexed { index, dataItem ->
                when(index) {
                    0 -> {
                        val mData = dataItem
                        // The first main image URL is resolved together with a resize/webp
                        // processing suffix before loading. A null URL list passes null to
                        // resolveImageUrl.
                        val url = ImageLoader.resolveImageUrl(dataItem.mobileMainUrls?.firstOrNull(), "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
                        ImageLoader.loadUrl(activity, url, ivLeft)
                        cvLeft?.visibility = View.VISIBLE
                        tvAmtLeft?.visibility = View.VISIBLE
                        cvCenter?.visibility = View.INVISIBLE
                        tvAmtCenter?.visibility = View.INVISIBLE
                        cvRight?.visibility = View.INVISIBLE
                        tvAmtRight?.visibility = View.INVISIBLE
                        // The product id is stored on the card view so that it can be read back
                        // from the view later.
                        cvLeft?.tag = mData.itemId
                        // An installment price is shown only when the value is non-empty and
                        // parses above zero. For example, "120" gives the formatted amount in the
                        // accent colour followed by "/mo.", while "" or "0" falls back to the full
                        // item price.
                        if (!TextUtils.isEmpty(mData.installmentAmount) && DecimalUtils.parseDouble(mData.installmentAmount) > 0) {
                            // The text is cleared first because the following append calls would
                            // otherwise add to text left over from a recycled row.
                            tvAmtLeft?.text = ""
                            tvAmtLeft?.append(SpannableUtils.colorText(activity, NumberFormatter.formatMoney(mData.installmentAmount, goldSimble = true),
                                R.color._FFF34602))
                            tvAmtLeft?.append("/mo.")
                        } else {
                            tvAmtLeft?.text = NumberFormatter.formatMoney(mData.itemPrice, goldSimble = true)
                        }
                    }
                    1 -> {
                        val mData = dataItem
                        val url = ImageLoader.resolveImageUrl(dataItem.mobileMainUrls?.firstOrNull(), "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
                        ImageLoader.loadUrl(activity, url, ivCenter)
                        cvCenter?.visibility = View.VISIBLE
                        tvAmtCenter?.visibility = View.VISIBLE
                        cvRight?.visibility = View.INVISIBLE
                        tvAmtRight?.visibility = View.INVISIBLE
                        cvCenter?.tag = mData.itemId
                        if (!TextUtils.isEmpty(mData.installmentAmount) && DecimalUtils.parseDouble(mData.installmentAmount) > 0) {
                            tvAmtCenter?.text = ""
                            tvAmtCenter?.append(SpannableUtils.colorText(activity, NumberFormatter.formatMoney(mData.installmentAmount, goldSimble = true),
                                R.color._FFF34602))
                            tvAmtCenter?.append("/mo.")
                        } else {
                            tvAmtCenter?.text = NumberFormatter.formatMoney(mData.itemPrice, goldSimble = true)
                        }
                    }
                    2 -> {
                        val mData = dataItem
                        val url = ImageLoader.resolveImageUrl(dataItem.mobileMainUrls?.firstOrNull(), "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
                        ImageLoader.loadUrl(activity, url, ivRight)
                        cvRight?.visibility = View.VISIBLE
                        tvAmtRight?.visibility = View.VISIBLE
                        cvRight?.tag = mData.itemId
                        if (!TextUtils.isEmpty(mData.installmentAmount) && DecimalUtils.parseDouble(mData.installmentAmount) > 0) {
                            tvAmtRight?.text = ""
                            tvAmtRight?.append(SpannableUtils.colorText(activity, NumberFormatter.formatMoney(mData.installmentAmount, goldSimble = true),
                                R.color._FFF34602))
                            tvAmtRight?.append("/mo.")
                        } else {
                            tvAmtRight?.text = NumberFormatter.formatMoney(mData.itemPrice, goldSimble = true)
                        }
                    }
                }
            }
        }

        //有效期
        tvValidate?.run {
            // Both expireBegin and expireEnd are parsed with the same date-time pattern and shown
            // as two slash-formatted dates joined by "-".
            val startTimestamp = DateUtil.parseTimestamp(data?.expireBegin, DateUtil.dateTimeFormat)//开始时间
            text = "${DateUtil.formatDateSlash(startTimestamp)}" +
                    "-${DateUtil.formatDateSlash(DateUtil.parseTimestamp(data?.expireEnd, DateUtil.dateTimeFormat))}"
        }

        // Only "CASH" and "DISCOUNT" fill tvValue, and any other card type leaves its previous
        // text.
        if(data?.cardType == "CASH") {//amt_benefit
            //现金
            tvValue?.run {
                text = ""
                try {
                    // The currency symbol goes first at text size 13, followed by the bold amount.
                    // If building the sized span throws, the plain symbol is appended instead, so
                    // the amount still follows a currency prefix.
                    val currency = activity.getString(R.string.currency)
                    append(SpannableUtils.sizeText(activity, currency, 13))
                } catch (e: Exception) {
                    tvValue?.append(activity.getString(R.string.currency))
                }
                append(SpannableUtils.boldText(NumberFormatter
                    .formatMoney(data.amtBenefit, goldSimble = false)))
            }
        } else if(data?.cardType == "DISCOUNT"){
            //折扣
            tvValue?.run {
                text = ""
                // The discount benefit is parsed to an integer and shown bold with "%OFF" after
                // it, for example amtBenefit "15" becomes "15%OFF".
                append(SpannableUtils.boldText(DecimalUtils.parseInt(data.amtBenefit).toString()))
                try {
                    append(SpannableUtils.sizeText(activity, "%${"OFF".uppercase(Locale.getDefault())}", 13))
                } catch (e: Exception) {
                    tvValue?.append("%OFF")
                }
            }
        }

        //使用门槛金额（即leastCost）
        if(DecimalUtils.parseFloat(data?.leastCost) > 0f) {
            tvMinSpend?.run {
                // With a positive leastCost, the label is joined to the formatted amount by a
                // space. Otherwise the no-threshold text is shown.
                text = "${LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend")} ${NumberFormatter.formatMoney(data?.leastCost, goldSimble = true)}"
            }
        } else {
            tvMinSpend?.run {
                text = LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold")
            }
        }
        // receiveLimitType 1 is the only value treated as having no label: it gives ratio 355:135
        // and the plain background drawables, while every other value gives 355:147 and the
        // "_label" drawables.
        val withoutLabel = data?.receiveLimitType == 1
        setAspectRatio(vBg, !withoutLabel)
        // Each listed receiveLimitType maps to one fixed argument for setVipLevelIcon and shows
        // the badge. Any other value, including 1 or null, hides it.
        when (data?.receiveLimitType) {
            2 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 7)
                    visibility = View.VISIBLE
                }
            }
            4 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 1)
                    visibility = View.VISIBLE
                }
            }
            8 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 3)
                    visibility = View.VISIBLE
                }
            }
            16 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 9)
                    visibility = View.VISIBLE
                }
            }
            32 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 12)
                    visibility = View.VISIBLE
                }
            }
            64 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 14)
                    visibility = View.VISIBLE
                }
            }
            128 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 5)
                    visibility = View.VISIBLE
                }
            }
            256 -> {
                ivVip?.run {
                    setVipLevelIcon(ivVip, 16)
                    visibility = View.VISIBLE
                }
            }
            else -> ivVip?.visibility = View.GONE
        }

        // Statuses 2, 9 and 10 share one claimable layout that hides the claimed stamp and the
        // timer group and uses white button text on a gradient.
        when (data?.showStatus) {
            2, 9, 10 -> {
                tvBtn?.visibility = View.VISIBLE
                groupTimer?.visibility = View.GONE
                ivClaimed?.visibility = View.GONE
                tvBtn?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                // The order of these branches matters: a card of type 32 or 64 takes the first
                // branch even when bolPlusMemberCard is "y". A user without a token gets a fixed
                // prompt, and otherwise setButtonText chooses by status.
                when {
                    data.receiveLimitType == 32 || data.receiveLimitType == 64 -> {
                        if(!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.text = LocalizedStrings.getString2(R.string.tree_steal_to_credit, "wishTreeBtn_goCredit")
                        } else {
                            setButtonText(data, tvBtn)
                        }
                    }
                    data.receiveLimitType == 128 || "y" == data.bolPlusMemberCard -> {
                        if(!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.text = LocalizedStrings.getString2(R.string.vip_member_join_tips, "vip_member_plus_join_tips")
                        } else {
                            setButtonText(data, tvBtn)
                        }
                    }
                    else -> {
                        setButtonText(data, tvBtn)
                    }
                }

                // targetType 2 uses the green palette for the value, the minimum spend, the button
                // gradient and the background. Every other target type uses the red one.
                if (data.targetType == 2) {
                    tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                    tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                    tvBtn?.setBackgroundResource(R.drawable.shape_gradient_8be08a_2aa728_corners_24dp)
                    if (data.receiveLimitType == 1) {
                        vBg?.setBackgroundResource(R.drawable.ic_voucher_green)
                    } else {
                        vBg?.setBackgroundResource(R.drawable.ic_voucher_green_label)
                    }
                } else {
                    tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                    tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                    tvBtn?.setBackgroundResource(R.drawable.shape_gradient_fe7541_f65819_f34602_corners_dp_24)
                    if (data.receiveLimitType == 1) {
                        vBg?.setBackgroundResource(R.drawable.ic_voucher_red)
                    } else {
                        vBg?.setBackgroundResource(R.drawable.ic_voucher_red_label)
                    }
                }
            }
            // The not-active state removes the button background with resource 0 and uses grey
            // text, so it reads as a label rather than a button.
            3 -> {
                //未开始
                tvBtn?.visibility = View.VISIBLE
                groupTimer?.visibility = View.GONE
                ivClaimed?.visibility = View.VISIBLE
                ivClaimed?.setImageResource(R.drawable.pic_claimed)
                tvBtn?.setBackgroundResource(0)
                tvBtn?.setTextColor(activity.getColorCompat(R.color._FF666666))
                tvBtn?.text = LocalizedStrings.getString2(R.string.voucher_not_active, "member\$coupon\$not_active")
                if (data.targetType == 2) {
                    tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                    tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                } else {
                    tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                    tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                }
                if (data.receiveLimitType == 1) {
                    vBg?.setBackgroundResource(R.drawable.ic_voucher_white)
                } else {
                    vBg?.setBackgroundResource(R.drawable.ic_voucher_white_label)
                }
            }
            // The claimed state shows an outlined "use" button whose stroke and text colour follow
            // the same green/red choice as the value text.
            4 -> {
                //已领取，待使用
                tvBtn?.visibility = View.VISIBLE
                groupTimer?.visibility = View.GONE
                ivClaimed?.visibility = View.VISIBLE
                ivClaimed?.setImageResource(R.drawable.pic_claimed)
                tvBtn?.text = LocalizedStrings.getString2(R.string.use, "member\$coupon\$use")
                if (data.targetType == 2) {
                    tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                    tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                    tvBtn?.setBackgroundResource(R.drawable.shape_stroke_2db32b_0_5dp_corners_24dp)
                    tvBtn?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                } else {
                    tvValue?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                    tvMinSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                    tvBtn?.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_24dp)
                    tvBtn?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                }
                if (data.receiveLimitType == 1) {
                    vBg?.setBackgroundResource(R.drawable.ic_voucher_white)
                } else {
                    vBg?.setBackgroundResource(R.drawable.ic_voucher_white_label)
                }
            }
        }
    }

    //设置背景图比例
    private fun setAspectRatio(view: ImageView?, hasLabel: Boolean) {
        // Only ConstraintLayout params carry dimensionRatio. For other params the safe cast gives
        // null and no ratio is set.
        val layoutParams = view?.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.dimensionRatio = if (hasLabel) "355:147" else "355:135"
        // The params are reassigned so that the view requests a new layout, which applies the
        // changed ratio.
        view?.layoutParams = layoutParams
    }

    //设置按钮文本
    private fun setButtonText(data: UserVouchersBean, view: TextView?) {
        // Called only for statuses 2, 9 and 10. Status 2 gives the get-now text, status 10 the
        // plus-member join text, and the remaining status, 9, the go-credit text.
        when(data.showStatus) {
            2 -> {
                view?.text = LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now")
            }
            10 -> {
                view?.text = LocalizedStrings.getString2(R.string.vip_member_join_tips, "vip_member_plus_join_tips")
            }
            else->{
                view?.text = LocalizedStrings.getString2(R.string.tree_steal_to_credit, "wishTreeBtn_goCredit")
            }
        }
    }

}
