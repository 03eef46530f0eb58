/*
 * Binds each invited-friend record to a row showing the avatar, name, the friend's profit, an
 * income line and a status note. Common text, colours and visibility are set first on every bind.
 * The when on cashStatus then overrides them for three statuses: credited, registered but not yet
 * verified, and invalid. The row's position relative to getDefItemCount decides whether the
 * divider shows and, together with lastItemStyle, whether the bottom corners are rounded. The
 * adapter is created with layout id 0, and mFragment must be assigned before the first bind.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashFriendsListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class CashRewardFriendsListAdapter protected constructor() : BaseQuickAdapter<CashFriendsListBean, BaseViewHolder>(0) {
    /**
     * This is lateinit, so convert throws if it runs before the fragment is set; the fragment is
     * used for image loading and getString.
     */
    private lateinit var mFragment: BaseFragment
    /**
     * When true, the final data row gets a bottom-rounded background and every row hides the
     * profit caption.
     */
    private var lastItemStyle = false

    override fun convert(holder: BaseViewHolder, item: CashFriendsListBean) {
        val headIv = holder.getView<CircleImageView>(R.id.iv_head)
        // The suffix asks the OSS image service for a 120-pixel-wide WebP at quality 80.
        val heardUrl = ImageLoader.resolveImageUrl(
            item.heardUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(mFragment, heardUrl, headIv)

        // The button is visible and enabled only for FRIEND_REGISTER; setVisible(false) keeps its
        // space. Base colours are reapplied here so the grey of an earlier FRIEND_INVALID row does
        // not remain.
        holder
            .setText(R.id.tv_name, item.userName)
            .setText(R.id.tv_btn, LocalizedStrings.getString2(R.string.auth_activation_operate,"identity_face_Acivation"))
            .setVisible(R.id.tv_btn, item.cashStatus == "FRIEND_REGISTER")
            .setEnabled(R.id.tv_btn, item.cashStatus == "FRIEND_REGISTER")
            .setText(
                R.id.tv_price,
                TextUtils.concat(
                    SpannableUtils.sizeText(
                        context,
                        mFragment.getString(R.string.currency_plus),
                        12
                    ), NumberFormatter.formatMoney(item.friendProfit, false)))
            .setTextColor(
            R.id.tv_price,
            ResourceHelper.getColor(context, R.color._FF333333)
        )
            .setTextColor(R.id.tv_name, ResourceHelper.getColor(context, R.color._FF333333))
            .setTextColor(R.id.tv_income, ResourceHelper.getColor(context, R.color._FF999999))
            .setTextColor(R.id.tv_value, ResourceHelper.getColor(context, R.color._FF666666))
            .setVisible(R.id.tv_value, true)


            .setBackgroundResource(
                R.id.csl_bg,
                if (lastItemStyle && holder.layoutPosition - headerLayoutCount + 1 == getDefItemCount()) {
                    R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp
                } else {
                    R.drawable.shape_solid_ffffff
                }
            )
            .setVisible(R.id.line, holder.layoutPosition - headerLayoutCount + 1 != getDefItemCount())
            .setText(R.id.tv_price_tips,LocalizedStrings.getString2(R.string.friend_profit, "cash_reward_list_friend_profit"))
            .setGone(
            R.id.tv_price_tips,
            lastItemStyle
        )


        // Other statuses keep the base styling but also keep the tv_income and tv_value text left
        // from the recycled row.
        when (item.cashStatus) {
            "FRIEND_CREDIT" -> {
                holder
                    .setText(
                        R.id.tv_income,
                        "+" + NumberFormatter.formatMoney(item.profitNum) + "(${LocalizedStrings.getString2(R.string.issued,"cash_reward_list_friend_status_issued")})"
                    )
                    .setText(R.id.tv_value, LocalizedStrings.getString2(R.string.activate,"cash_reward_friend_activate"))

                // The income line is hidden for a new-task friend or when profitNum parses to zero
                // or less.
                holder.setGone(
                    R.id.tv_income,
                    item.isNewTask == "y" || (DecimalUtils.parseDouble(item.profitNum) <= 0.0)
                )
            }

            "FRIEND_REGISTER" -> {
                holder
                    .setText(
                        R.id.tv_income,
                        "+" + NumberFormatter.formatMoney(item.profitNum) + "(" + LocalizedStrings.getString2(R.string.cash_invite_wait_auth, "cash_reward_list_friend_status_uncertified") + ")"
                    )
                holder.setGone(
                    R.id.tv_income,
                    (item.isNewTask == "y") || (DecimalUtils.parseDouble(item.profitNum) <= 0.0)
                )
                if (!TextUtils.isEmpty(item.datMaturify)) {
                    val dateTimeUtils = DateUtil.Companion
                    // The remaining time is datMaturify minus nowTime, both parsed with DateUtil's
                    // dateTimeFormat and formatted by formatCountdown.
                    val timestamp = dateTimeUtils.parseTimestamp(item.datMaturify, dateTimeUtils.dateTimeFormat) - dateTimeUtils.parseTimestamp(item.nowTime, dateTimeUtils.dateTimeFormat)
                    holder.setText(R.id.tv_value, DateTimeUtils.formatCountdown(timestamp))
                    holder.setVisible(R.id.tv_value, true)
                } else {
                    holder.setVisible(R.id.tv_value, false)
                }
            }


            "FRIEND_INVALID" -> {
                // Unlike the other statuses, the income line here ignores isNewTask and hides only
                // for a non-positive profit.
                holder.setText(
                    R.id.tv_income,
                    "+" + NumberFormatter.formatMoney(item.profitNum) + "("+ LocalizedStrings.getString2(R.string.invalid,"cash_reward_friend_invalid") +")"
                ).setText(R.id.tv_value, LocalizedStrings.getString2(R.string.invalid,"cash_reward_friend_invalid"))
                    .setGone(
                        R.id.tv_income,
                        DecimalUtils.parseDouble(item.profitNum) <= 0.0
                    )
                // Grey colours override the base ones set above for the whole invalid row.
                holder.setTextColor(R.id.tv_name, ResourceHelper.getColor(context, R.color._FF999999))

                holder.setTextColor(R.id.tv_income, ResourceHelper.getColor(context, R.color._FFB3B3B3))
                holder.setTextColor(R.id.tv_value, ResourceHelper.getColor(context, R.color._FFB3B3B3))
                holder.setTextColor(R.id.tv_price, ResourceHelper.getColor(context, R.color._FF999999))
            }
        }



    }

}
