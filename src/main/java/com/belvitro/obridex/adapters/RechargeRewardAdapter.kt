/*
 * Binds each voucher bean to one recharge-reward card row. The card title comes from the English
 * or Thai field, depending on the current language. couponStatus chooses the background, whether
 * the usage badge shows and what the time line says. cardType chooses whether the amount shows a
 * unit or an "off" label. The fragment is used only as the ImageLoader target for background
 * images, so images load against its lifecycle.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.UserVoucherBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 业务 充值有礼适配器
 */
class RechargeRewardAdapter constructor(
    private val fragment: Fragment,
    list: MutableList<UserVoucherBean>?
) :
    BaseQuickAdapter<UserVoucherBean, BaseViewHolder>(
        R.layout.module_recycler_recharge_voucher,
        list
    ) {

    /**
     * Each status and card type sets only the views it mentions, so an unlisted value leaves
     * whatever a recycled holder showed before.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: UserVoucherBean) {
        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        val vBlank = holder.getView<View>(R.id.v_blank)
        val tvUnit = holder.getView<TextView>(R.id.tv_unit)
        val tvRate = holder.getView<TextView>(R.id.tv_rate)
        val tvOff = holder.getView<TextView>(R.id.tv_off)
        val tvLimit = holder.getView<TextView>(R.id.tv_limit)
        val ivUse = holder.getView<ImageView>(R.id.iv_use)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        // layoutPosition is compared without subtracting headers. With 3 items, position 2 gives 2
        // + 1 == 3, so only the last row shows the blank spacer.
        if (holder.layoutPosition + 1 == data.size) {
            vBlank.visibility = View.VISIBLE
        } else {
            vBlank.visibility = View.GONE
        }

        val instance = LocalizedStrings.instance
        // Any language other than "en" falls back to the Thai title, and a null title becomes the
        // nullToEmpty result.
        tvName.text = if (instance.getLanguage() == "en") {
            UrlParser.nullToEmpty(item.cardTitleEn)
        } else {
            UrlParser.nullToEmpty(item.cardTitleTh)
        }
        // Statuses "4" and "8" show as expired (grey, no badge). "2" is grey with the badge and a
        // begin–end date range. "1" is red with the bean's own showTime text.
        when (item.couponStatus) {
            "4", "8" -> {
                ImageLoader.loadResource(
                    fragment,
                    R.drawable.ic_recharge_reward_gray,
                    ivBg
                )
                ivUse.visibility = View.GONE
                tvTime.text = instance.getString2(R.string.voucher_expired,"member\$coupon\$expired")
            }
            "2" -> {
                ImageLoader.loadResource(
                    fragment,
                    R.drawable.ic_recharge_reward_gray,
                    ivBg
                )
                ivUse.visibility = View.VISIBLE
                // Both timestamps are parsed with dateTimeFormat and reformatted with slashes,
                // then joined as "start - end".
                tvTime.text =
                    DateUtil.formatDateSlash(
                        DateUtil.parseTimestamp(
                            item.expireBegin,
                            DateUtil.dateTimeFormat
                        )
                    ) + " - " + DateUtil.formatDateSlash(
                        DateUtil.parseTimestamp(
                            item.expireEnd,
                            DateUtil.dateTimeFormat
                        )
                    )
            }
            "1" -> {
                ImageLoader.loadResource(
                    fragment,
                    R.drawable.ic_recharge_reward_red,
                    ivBg
                )
                ivUse.visibility = View.GONE
                tvTime.text = item.showTime
            }
        }
        // CASH and DISCOUNT format amtBenefit the same way. They differ only in which of the unit
        // view and the "off" view is visible.
        when (item.cardType) {
            "CASH" -> {
                tvUnit.visibility = View.VISIBLE
                tvRate.text = NumberFormatter.formatMoney(item.amtBenefit, false)
                tvOff.visibility = View.GONE
            }

            "DISCOUNT" -> {
                tvUnit.visibility = View.GONE
                tvRate.text = NumberFormatter.formatMoney(item.amtBenefit, false)
                tvOff.visibility = View.VISIBLE
            }
        }

        // The min-spend label is followed by leastCost, formatted with the true flag, unlike
        // amtBenefit above.
        tvLimit.text = instance.getString2(R.string.min_spend,"member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(item.leastCost, true)
    }
}
