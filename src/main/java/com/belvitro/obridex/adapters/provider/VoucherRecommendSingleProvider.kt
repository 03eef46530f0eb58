/*
 * Binds one voucher card in a multi-type list: it reads a UserVouchersBean out of the VouchersItem
 * and fills the title, up to three product thumbnails with prices, the validity range, the benefit
 * text, the minimum-spend line, a level icon and a status-dependent action button. All state comes
 * from the bean and the bound views; nothing is kept between calls except the activity used for
 * image loading, strings and colors. convert runs top to bottom once per bind, and only its button
 * step calls updateButtonText, which picks the label from showStatus.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.utils.setVipLevelIcon
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.util.ResourceHelper
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.UserVouchersBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.VouchersItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.BitmapUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Locale

/**
 * 带商品 Voucher Provider
 */
class VoucherRecommendSingleProvider(mActivity: BaseActivity) :
    BaseItemProvider<VouchersItem>() {

    /**
     * Held for the whole provider lifetime and used as the Context for ImageLoader,
     * SpannableUtils, ResourceHelper and getString in every bind.
     */
    private val activity: BaseActivity = mActivity

    override val layoutId: Int get() = R.layout.module_provider_vouchers_recommend_single_layout

    /**
     * The multi-type adapter matches items to this provider by this value, so it must not collide
     * with another provider's itemViewType.
     */
    override val itemViewType: Int get() = 1021

    /**
     * Suppresses the lint warning for the string templates passed to setText below, such as the
     * validity range and minimum-spend line.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: VouchersItem) {
        // Every view is looked up with getViewOrNull, so a layout lacking an id makes the matching
        // later calls no-ops through ?. rather than crashing.
        val ivClaimed = helper.getViewOrNull<ImageView>(R.id.iv_claimed)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val cvLeft = helper.getViewOrNull<CardView>(R.id.cv_left)
        val ivLeft = helper.getViewOrNull<ImageView>(R.id.iv_left)
        val cvCenter = helper.getViewOrNull<CardView>(R.id.cv_center)
        val ivCenter = helper.getViewOrNull<ImageView>(R.id.iv_center)
        val cvRight = helper.getViewOrNull<CardView>(R.id.cv_right)
        val ivRight = helper.getViewOrNull<ImageView>(R.id.iv_right)
        val tvAmtLeft = helper.getViewOrNull<TextView>(R.id.tv_amt_left)
        val tvAmtCenter = helper.getViewOrNull<TextView>(R.id.tv_amt_center)
        val tvAmtRight = helper.getViewOrNull<TextView>(R.id.tv_amt_right)
        val tvValidate = helper.getViewOrNull<TextView>(R.id.tv_validate)
        val tvDescribe = helper.getViewOrNull<TextView>(R.id.tv_value)
        val tvSpend = helper.getViewOrNull<TextView>(R.id.tv_min_spend)
        val tvBtn = helper.getViewOrNull<TextView>(R.id.tv_btn)
        val groupTimer = helper.getViewOrNull<Group>(R.id.group_timer)
        val ivVip = helper.getViewOrNull<ImageView>(R.id.iv_vip)
        val cslItem = helper.getViewOrNull<ConstraintLayout>(R.id.csl_item)
        // If item.any is not a UserVouchersBean the cast yields null: the title becomes null, the
        // product loop is skipped and every when below falls to its else or does nothing.
        val vouchersBean = item.any as? UserVouchersBean
        tvTitle?.text = vouchersBean?.cardTitle //后台返回的卡券标题

        // Only indices 0, 1 and 2 are handled; a fourth item or later is ignored. If itemData is
        // null or empty, the three slots keep whatever visibility and text they had before.
        vouchersBean?.itemData?.forEachIndexed { index, itemDataBean ->
            when (index) {
                // Index 0 shows the left slot and hides center and right, index 1 re-shows center
                // and re-hides right, index 2 shows right. So with two items the loop ends with
                // left and center VISIBLE and right INVISIBLE. INVISIBLE keeps the empty slots'
                // space in the layout.
                0 -> {
                    ImageLoader.loadUrl(
                        activity,
                        ImageLoader.resolveImageUrl(
                            itemDataBean.mobileMainUrls?.firstOrNull(),
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ), ivLeft
                    )
                    cvLeft?.visibility = View.VISIBLE
                    tvAmtLeft?.visibility = View.VISIBLE
                    cvCenter?.visibility = View.INVISIBLE
                    tvAmtCenter?.visibility = View.INVISIBLE
                    cvRight?.visibility = View.INVISIBLE
                    tvAmtRight?.visibility = View.INVISIBLE
                    // The itemId goes into view tags; the card-wide tag on cslItem is set only
                    // from the first item.
                    cvLeft?.tag = itemDataBean.itemId
                    cslItem?.tag = itemDataBean.itemId
                    // The installment price wins only when the string is non-empty and parses
                    // above zero. For example, "1500" gives the formatted amount in _FFF34602
                    // followed by "/mo.", while "0" or "" falls back to itemPrice.
                    if (!TextUtils.isEmpty(itemDataBean.installmentAmount) && DecimalUtils.parseDouble(itemDataBean.installmentAmount) > 0.0) {
                        // Cleared first because append adds to whatever text the view already
                        // holds.
                        tvAmtLeft?.text = ""
                        tvAmtLeft?.append(
                            SpannableUtils.colorText(
                                activity,
                                NumberFormatter.formatMoney(itemDataBean.installmentAmount, true),
                                R.color._FFF34602
                            )
                        )
                        tvAmtLeft?.append("/mo.")
                    } else {
                        tvAmtLeft?.text = NumberFormatter.formatMoney(itemDataBean.itemPrice, true)
                    }
                }

                1 -> {
                    ImageLoader.loadUrl(
                        activity,
                        ImageLoader.resolveImageUrl(
                            itemDataBean.mobileMainUrls?.firstOrNull(),
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ), ivCenter
                    )
                    cvCenter?.visibility = View.VISIBLE
                    tvAmtCenter?.visibility = View.VISIBLE
                    cvRight?.visibility = View.INVISIBLE
                    tvAmtRight?.visibility = View.INVISIBLE
                    cvCenter?.tag = itemDataBean.itemId
                    // Same price rule as the left slot, applied to the center view.
                    if (!TextUtils.isEmpty(itemDataBean.installmentAmount) && DecimalUtils.parseDouble(itemDataBean.installmentAmount) > 0.0) {
                        tvAmtCenter?.text = ""
                        tvAmtCenter?.append(
                            SpannableUtils.colorText(
                                activity,
                                NumberFormatter.formatMoney(itemDataBean.installmentAmount, true),
                                R.color._FFF34602
                            )
                        )
                        tvAmtCenter?.append("/mo.")
                    } else {
                        tvAmtCenter?.text = NumberFormatter.formatMoney(itemDataBean.itemPrice, true)
                    }
                }

                2 -> {
                    ImageLoader.loadUrl(
                        activity,
                        ImageLoader.resolveImageUrl(
                            itemDataBean.mobileMainUrls?.firstOrNull(),
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                        ), ivRight
                    )
                    cvRight?.visibility = View.VISIBLE
                    tvAmtRight?.visibility = View.VISIBLE
                    cvRight?.tag = itemDataBean.itemId
                    // Same price rule as the left slot, applied to the right view.
                    if (!TextUtils.isEmpty(itemDataBean.installmentAmount) && DecimalUtils.parseDouble(itemDataBean.installmentAmount) > 0.0) {
                        tvAmtRight?.text = ""
                        tvAmtRight?.append(
                            SpannableUtils.colorText(
                                activity,
                                NumberFormatter.formatMoney(itemDataBean.installmentAmount, true),
                                R.color._FFF34602
                            )
                        )
                        tvAmtRight?.append("/mo.")
                    } else {
                        tvAmtRight?.text = NumberFormatter.formatMoney(itemDataBean.itemPrice, true)
                    }
                }
            }
        }

        // The validity line is the start date, a hyphen, then the end date. Both are parsed from
        // expireBegin and expireEnd with DateUtil.dateTimeFormat and then reformatted with
        // formatDateSlash.
        tvValidate?.text = "${DateUtil.formatDateSlash(DateUtil.parseTimestamp(vouchersBean?.expireBegin, DateUtil.dateTimeFormat))}-${DateUtil.formatDateSlash(DateUtil.parseTimestamp(vouchersBean?.expireEnd, DateUtil.dateTimeFormat))}"
        // Any cardType other than the two literals, including null, leaves tvDescribe with its
        // previous text. Inside the branches vouchersBean is smart-cast to non-null, because a
        // null value cannot match a string literal.
        when (vouchersBean?.cardType) {//卡券类型：CASH= 现金券、DISCOUNT = 折扣券
            "CASH" -> {
                tvDescribe?.text = ""
                // If the sized span cannot be built, the currency string is appended without
                // sizing, so the amount still has its prefix.
                try {
                    tvDescribe?.append(SpannableUtils.sizeText(activity, activity.getString(R.string.currency), 13))
                } catch (_: Exception) {
                    tvDescribe?.append(activity.getString(R.string.currency))
                }
                tvDescribe?.append(SpannableUtils.boldText(NumberFormatter.formatMoney(vouchersBean.amtBenefit, false)))
            }

            "DISCOUNT" -> {
                tvDescribe?.text = ""
                // The benefit is shown as a bold integer followed by "%OFF". For example,
                // amtBenefit "15" renders as 15%OFF.
                tvDescribe?.append(SpannableUtils.boldText("${DecimalUtils.parseInt(vouchersBean.amtBenefit)}"))
                try {
                    tvDescribe?.append(SpannableUtils.sizeText(activity, "%${"OFF".uppercase(Locale.getDefault())}", 13))
                } catch (_: Exception) {
                    tvDescribe?.append("%OFF")
                }
            }
        }

        // A leastCost that parses above zero, such as "500", gives the min-spend label, a space
        // and the formatted amount. Zero or unparsable input falls to the no-threshold text.
        if (DecimalUtils.parseFloat(vouchersBean?.leastCost) > 0.0f) {
            tvSpend?.text =
                "${LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend")} ${
                    NumberFormatter.formatMoney(vouchersBean?.leastCost, true)
                }"
        } else {
            tvSpend?.text = LocalizedStrings.getString2(
                R.string.vip_member_order_confirm_no_threshold,
                "vip_member_order_confirm_no_threshold"
            )
        }

        // Each listed receiveLimitType value picks a fixed level number for setVipLevelIcon. For
        // example, 32 calls setVipLevelIcon(ivVip, 12). Any other value, null included, hides the
        // icon with GONE.
        when (vouchersBean?.receiveLimitType) {
            2 -> {
                ivVip?.let { setVipLevelIcon(it, 7) }
                ivVip?.visibility = View.VISIBLE
            }

            4 -> {
                ivVip?.let { setVipLevelIcon(it, 1) }
                ivVip?.visibility = View.VISIBLE
            }

            8 -> {
                ivVip?.let { setVipLevelIcon(it, 3) }
                ivVip?.visibility = View.VISIBLE
            }

            16 -> {
                ivVip?.let { setVipLevelIcon(it, 9) }
                ivVip?.visibility = View.VISIBLE
            }

            32 -> {
                ivVip?.let { setVipLevelIcon(it, 12) }
                ivVip?.visibility = View.VISIBLE
            }

            64 -> {
                ivVip?.let { setVipLevelIcon(it, 14) }
                ivVip?.visibility = View.VISIBLE
            }

            128 -> {
                ivVip?.let { setVipLevelIcon(it, 5) }
                ivVip?.visibility = View.VISIBLE
            }

            256 -> {
                ivVip?.let { setVipLevelIcon(it, 16) }
                ivVip?.visibility = View.VISIBLE
            }

            else -> ivVip?.visibility = View.GONE
        }

        // Any showStatus outside 2, 3, 4, 9 and 10, null included, leaves the button, timer group
        // and claimed image exactly as the previous bind set them.
        when (vouchersBean?.showStatus) {
            2, 9, 10 -> {
                // The timer group is always hidden in every handled status; only the button and
                // claimed image differ.
                tvBtn?.visibility = View.VISIBLE
                groupTimer?.visibility = View.GONE
                ivClaimed?.visibility = View.GONE
                tvBtn?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF)) //go to credit btn文字白色

                // 未登录时显示引导文案
                if (vouchersBean.receiveLimitType == 32 || vouchersBean.receiveLimitType == 64) {
                    if (!SettingsStore.getInstance().hasUserToken()) {
                        tvBtn?.text = LocalizedStrings.getString2(
                            R.string.tree_steal_to_credit,
                            "wishTreeBtn_goCredit"
                        )
                    } else {
                        updateButtonText(vouchersBean, tvBtn)
                    }
                } else if (vouchersBean.receiveLimitType == 128 || vouchersBean.bolPlusMemberCard == "y") {
                    if (!SettingsStore.getInstance().hasUserToken()) {
                        tvBtn?.text = LocalizedStrings.getString2(
                            R.string.vip_member_join_tips,
                            "vip_member_plus_join_tips"
                        )
                    } else {
                        updateButtonText(vouchersBean, tvBtn)
                    }
                } else {
                    updateButtonText(vouchersBean, tvBtn)
                }

                // targetType 2 switches the describe text, spend text and button background to the
                // _FF2DB32B set. Every other targetType uses the _FFF34602 set.
                when (vouchersBean.targetType) {
                    2 -> {
                        tvDescribe?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FF2DB32B
                            )
                        )
                        tvSpend?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FF2DB32B
                            )
                        )
                        tvBtn?.setBackgroundResource(R.drawable.shape_gradient_8be08a_2aa728_corners_24dp)
                    }

                    else -> {
                        tvDescribe?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FFF34602
                            )
                        )
                        tvSpend?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FFF34602
                            )
                        )
                        tvBtn?.setBackgroundResource(R.drawable.shape_gradient_fe7541_f65819_f34602_corners_dp_24)
                    }
                }
            }

            // In status 3 the claimed image is shown and the button loses its background (resource
            // 0). The button text turns _FF666666 and shows the not-active label, and only the
            // describe and spend colors still follow targetType.
            3 -> {
                tvBtn?.visibility = View.VISIBLE
                groupTimer?.visibility = View.GONE
                ivClaimed?.visibility = View.VISIBLE

                ivClaimed?.setImageResource(R.drawable.pic_claimed) //已经领取的图片
                tvBtn?.setBackgroundResource(0)
                tvBtn?.setTextColor(activity.getColorCompat(R.color._FF666666))
                tvBtn?.text = LocalizedStrings.getString2(
                    R.string.voucher_not_active,
                    "member\$coupon\$not_active"
                )

                when (vouchersBean.targetType) {
                    2 -> {
                        tvDescribe?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                        tvSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                    }

                    else -> {
                        tvDescribe?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                        tvSpend?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                    }
                }
            }

            // In status 4 the button shows the use label. targetType then picks both its stroke
            // background and the matching text color, overriding any earlier color on this
            // recycled view.
            4 -> {
                tvBtn?.visibility = View.VISIBLE
                groupTimer?.visibility = View.GONE
                ivClaimed?.visibility = View.VISIBLE

                ivClaimed?.setImageResource(R.drawable.pic_claimed)
                tvBtn?.text = LocalizedStrings.getString2(R.string.use, "member\$coupon\$use")

                when (vouchersBean.targetType) {
                    2 -> {
                        tvDescribe?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FF2DB32B
                            )
                        )
                        tvSpend?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FF2DB32B
                            )
                        )
                        tvBtn?.setBackgroundResource(R.drawable.shape_stroke_2db32b_0_5dp_corners_24dp) //use btn 白色背景，绿色描边、绿色文字
                        tvBtn?.setTextColor(ResourceHelper.getColor(activity, R.color._FF2DB32B))
                    }

                    else -> {
                        tvDescribe?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FFF34602
                            )
                        )
                        tvSpend?.setTextColor(
                            ResourceHelper.getColor(
                                activity,
                                R.color._FFF34602
                            )
                        )
                        tvBtn?.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_24dp) //use btn 白色背景，橙色描边、橙色文字
                        tvBtn?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF34602))
                    }
                }
            }
        }
    }

    /**
     * Called only from the 2, 9 and 10 branch of convert, so the else here in practice covers
     * showStatus 9. Status 2 gives get-now, 10 gives the join prompt, and 9 gives the go-to-credit
     * prompt.
     */
    private fun updateButtonText(vouchersBean: UserVouchersBean, tvBtn: TextView?) {
        when (vouchersBean.showStatus) {
            2 -> {
                tvBtn?.text = LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now")
            }
            10 -> {
                tvBtn?.text = LocalizedStrings.getString2(R.string.vip_member_join_tips, "vip_member_plus_join_tips")
            }
            else -> {
                tvBtn?.text = LocalizedStrings.getString2(
                    R.string.tree_steal_to_credit,
                    "wishTreeBtn_goCredit"
                )
            }
        }
    }

}
