/*
 * Shows recommended products using BaseProductAdapter's default binding, then hides the discount
 * label and star group on every row and fills a reward line from three shared amounts. setAmounts
 * stores the spent, bonus and target amounts, picks the tip template by comparing spent with
 * target, and rebinds the whole list. convert reads the same fields for each row and repeats that
 * comparison to decide which placeholders to fill. Because of this, the reward line only reflects
 * amounts passed in through the latest setAmounts call.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.util.ResourceHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * Description: 签到 推荐使用的 Adapter
 *
 */
class CheckInRecommendAdapter(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    BaseProductAdapter(mFragment, list) {

    private var spentAmount: String? = null // 已消费 amount
    private var bonusAmount: String? = null // 需要 bonusAmount
    private var targetAmount: String? = null // 目标 targetAmount
    /**
     * Set only in setAmounts, using the same spent < target test that convert runs. The chosen
     * template therefore always matches the placeholders convert fills, as long as the amounts
     * change only through setAmounts.
     */
    private var tipText: String? = null // 显示文案

    override fun convert(holder: BaseViewHolder, item: GoodsDataListBean) {
        // 套用 BaseProductAdapter 默认配置
        super.convert(holder, item)

        // 隐藏评分标及左上角标签角标
        holder.setGone(R.id.tv_discount, true)
            .setGone(R.id.group_star, true)
        val tvReward = holder.getView<TextView>(R.id.tv_reward)
        val llReward = holder.getView<LinearLayoutCompat>(R.id.ll_reward)

        // The test is strict. For example, spent 300 with target 500 takes this branch and shows
        // the target in {T}. Spent 500 with target 500 goes to the else branch, which puts the
        // spent amount in {T} and the bonus in {T1}.
        if (DecimalUtils.parseFloat(spentAmount) < DecimalUtils.parseFloat(targetAmount)) {
            // The comparison can pass while the target is blank, so the line is hidden rather than
            // formatting an empty target into the template.
            if (!targetAmount.isNullOrBlank()) {
                llReward.visibility = View.VISIBLE
                SpanTextFormatter.setTextWithConfigArray(
                    tvReward, tipText,
                    ChangeTagItem(
                        "{T}",
                        NumberFormatter.formatMoney(targetAmount, false),
                        ResourceHelper.getColor(context, R.color._FFFFE431)
                    )
                )
            } else {
                llReward.visibility = View.GONE
            }
        } else {
            // The up-to template needs both {T} and {T1}. If either value is blank, the line is
            // hidden instead of showing a half-filled template.
            if (!spentAmount.isNullOrBlank() && !bonusAmount.isNullOrBlank()) {
                SpanTextFormatter.setTextWithConfigArray(
                    tvReward, tipText,
                    ChangeTagItem(
                        "{T}",
                        NumberFormatter.formatMoney(spentAmount, false),
                        ResourceHelper.getColor(context, R.color._FFFFE431)
                    ),
                    ChangeTagItem("{T1}", NumberFormatter.formatMoney(bonusAmount))
                )
                llReward.visibility = View.VISIBLE
            } else {
                llReward.visibility = View.GONE
            }
        }
    }

    // 设置 当前已消费 amount 需要 bonusAmount 目标 targetAmount
    fun setAmounts(spentAmount: String?, bonusAmount: String?, targetAmount: String?) {
        this.spentAmount = spentAmount
        this.bonusAmount = bonusAmount
        this.targetAmount = targetAmount
        // The template is chosen here, once per update, rather than on each bind. convert then
        // only substitutes the amounts into it.
        tipText =
            if (DecimalUtils.parseFloat(spentAmount) < DecimalUtils.parseFloat(targetAmount)) {
                LocalizedStrings.getString2(R.string.check_in_shop_deduction_limit, "check_in_home_DeductionLimit")
            } else {
                LocalizedStrings.getString2(R.string.check_in_shop_up_to, "check_in_home_ShopUpTo")
            }

        // Every bound row reads these fields, so the whole list is rebound instead of single
        // items.
        notifyDataSetChanged()
    }

}
