/*
 * Binds one cash-reward row. convert picks a color scheme from the item's mTab, reads an
 * ExtraRewardListBean from item.any, and fills the title, amount, validity date and friend tag
 * from it. Tab 1 also registers the row with ExposureTracker and shows the countdown view, and tab
 * 0 is the only tab that can show the student tag. All colors are resolved through the fragment
 * passed to the constructor.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ExtraItemBean
import com.belvitro.obridex.bean.ExtraRewardListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.weight.time.CashTxtTimerDownView
import com.thaifintech.obridex.R

/**
 * 额外现金奖励列表项，按 tab 切换配色
 */
class CashRewardExtraProvider(private val fragment: BaseFragment) : BaseItemProvider<ExtraItemBean>() {

    override val layoutId: Int
        get() = R.layout.module_provider_extra_cash_layout

    override val itemViewType: Int
        get() = ExtraItemBean.CASH_AWARD

    override fun convert(helper: BaseViewHolder, item: ExtraItemBean) {
        // Each lookup returns null when the layout has no view with that id, so every later call
        // on these views uses ?. and is skipped for a missing view.
        val vBg = helper.getViewOrNull<View>(R.id.v_bg)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvSymbol = helper.getViewOrNull<TextView>(R.id.tv_symbol)
        val tvValue = helper.getViewOrNull<TextView>(R.id.tv_value)
        val tvValidate = helper.getViewOrNull<TextView>(R.id.tv_validate)
        val tvExpire = helper.getViewOrNull<CashTxtTimerDownView>(R.id.tv_expire)
        val tvFriendTag = helper.getViewOrNull<TextView>(R.id.tv_friend_tag)
        // Tabs 0 and 1 share the warm palette and tab 2 uses the grey one. Any other value leaves
        // the colors from the holder's previous bind.
        when(item.mTab) {
            0, 1 -> {
                vBg?.setBackgroundResource(R.drawable.shape_gradient_fff0cc_fff9e8_corners_8dp)
                tvTitle?.setTextColor(fragment.getColorCompat(R.color._FFA13C18))
                tvSymbol?.setTextColor(fragment.getColorCompat(R.color._FFFF3108))
                tvValue?.setTextColor(fragment.getColorCompat(R.color._FFFF3108))
                tvValidate?.setTextColor(fragment.getColorCompat(R.color._99A13C18))
            }
            2 -> {
                vBg?.setBackgroundResource(R.drawable.shape_gradient_f1f1f1_f8f8f8_corners_8dp)
                tvTitle?.setTextColor(fragment.getColorCompat(R.color._FF959595))
                tvSymbol?.setTextColor(fragment.getColorCompat(R.color._FFA7A7A7))
                tvValue?.setTextColor(fragment.getColorCompat(R.color._FFA7A7A7))
                tvValidate?.setTextColor(fragment.getColorCompat(R.color._FFC7C7C7))
            }
        }

        // A payload that is not an ExtraRewardListBean gives null here, and the texts below then
        // become null instead of throwing.
        val bean = item.any as? ExtraRewardListBean
        when(item.mTab) {
            1 -> {
                // Exposure tracking is bound only on tab 1, and only when the bean has a non-empty
                // uuidStr, using that id and the "cashRewardExtra_" prefix.
                bean?.uuidStr?.takeIf { it.isNotEmpty() }?.run {
                    ExposureTracker.bind(this, helper, "cashRewardExtra_")
                }
                tvExpire?.setTextColor(fragment.getColorCompat(R.color._99FF3108))
                tvExpire?.visibility = View.VISIBLE
            }
            else -> {
                tvExpire?.visibility = View.GONE
            }
        }

        tvTitle?.text = bean?.titleName
        // Every occurrence of the currency_plus string is removed from amountChange before it is
        // shown.
        tvValue?.text = bean?.amountChange?.replace(context.getString(R.string.currency_plus), "")
        tvValidate?.text = DateUtil.run {
            // The parsed timestamp is divided by 1000 before formatting, so 1,700,000,000,000
            // becomes 1,700,000,000.
            formatSecondsDateMinute(parseTimestamp(bean?.titeDateTime, dateTimeFormat) / 1000)
        }
        tvFriendTag?.text = LocalizedStrings.run {
            getString2(R.string.student, "cash_reward_inviteFriendType_student")
        }
        tvFriendTag?.setBackgroundResource(R.drawable.shape_gradient_ffaf45_fe6a37_corners_2dp)
        // The text and background are set on every bind, but the tag is visible only on tab 0 when
        // bolStudentAward is exactly "y". A value of "Y" or null hides it.
        tvFriendTag?.isVisible = item.mTab == 0 && bean?.bolStudentAward == "y"
    }
}
