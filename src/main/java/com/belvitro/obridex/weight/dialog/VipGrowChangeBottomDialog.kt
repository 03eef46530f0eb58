package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.VipGrowBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import kotlin.math.abs
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Shows how the grow value changed between the previous and current period. The data comes from a
 * VipGrowBean passed under "extra_key_bean". With no bean, every value field keeps its layout
 * default.
 */
class VipGrowChangeBottomDialog : BaseDialogFragment() {
    override fun getDialogType(): Int? = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_vip_grow_change_bottom, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // Gravity is bottom and both sizes are MATCH_PARENT, so the window fills the screen
            // and the layout decides where the sheet sits. This is set in onStart because the
            // dialog window exists by then.
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vipGrowBean: VipGrowBean? =
            if (arguments == null) {
                null
            } else {
                arguments?.getParcelable("extra_key_bean")
            }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvPre = view.findViewById<TextView>(R.id.tv_pre)
        val tvPreValue = view.findViewById<TextView>(R.id.tv_pre_value)
        val tvAddValue = view.findViewById<TextView>(R.id.tv_add_value)

        val tvCur = view.findViewById<TextView>(R.id.tv_cur)
        val tvCurValue = view.findViewById<TextView>(R.id.tv_cur_value)
        val tvGroup = view.findViewById<TextView>(R.id.tv_group)

        val tvShopping = view.findViewById<TextView>(R.id.tv_shopping)
        val tvShoppingValue = view.findViewById<TextView>(R.id.tv_shopping_value)
        val tvShoppingPer = view.findViewById<TextView>(R.id.tv_shopping_per)
        val tvShoppingPerValue = view.findViewById<TextView>(R.id.tv_shopping_per_value)
        val tvShoppingChange = view.findViewById<TextView>(R.id.tv_shopping_change)
        val vShoppingChange = view.findViewById<View>(R.id.v_shopping_change)

        val tvReward = view.findViewById<TextView>(R.id.tv_reward)
        val tvRewardValue = view.findViewById<TextView>(R.id.tv_reward_value)
        val tvRewardPer = view.findViewById<TextView>(R.id.tv_reward_per)
        val tvRewardPerValue = view.findViewById<TextView>(R.id.tv_reward_per_value)
        val tvRewardChange = view.findViewById<TextView>(R.id.tv_reward_change)
        val vRewardChange = view.findViewById<View>(R.id.v_reward_change)

        val tvBasis = view.findViewById<TextView>(R.id.tv_basis)
        val tvBasisValue = view.findViewById<TextView>(R.id.tv_basis_value)
        val tvBasisPer = view.findViewById<TextView>(R.id.tv_basis_per)
        val tvBasisPerValue = view.findViewById<TextView>(R.id.tv_basis_per_value)
        val tvBasisFull = view.findViewById<TextView>(R.id.tv_basis_full)
        val tvBasisAdd = view.findViewById<TextView>(R.id.tv_basis_add)

        val tvKnow = view.findViewById<TextView>(R.id.tv_know)

        tvTitle?.text = getLanguageString(R.string.vip_grow_period_change, "member_VipCenter_GrowChange")
        tvPre?.text = getLanguageString(R.string.vip_grow_per_period_value, "member_VipCenter_PerPeriod")
        tvCur?.text = getLanguageString(R.string.vip_center_cur_period, "member_VipCenter_CurrentPeriod")

        tvGroup?.text = getLanguageString(R.string.vip_grow_cur_period, "member_VipCenter_GrowPeriodGroup")
        tvShopping?.text = getLanguageString(R.string.vip_grow_shopping_score, "member_VipCenter_GrowShoppingScore")
        tvShoppingPer?.text = getLanguageString(R.string.vip_grow_per_period, "member_VipCenter_per")

        tvReward?.text = getLanguageString(R.string.vip_grow_reward_score, "member_VipCenter_GrowRewardScore")
        tvRewardPer?.text = getLanguageString(R.string.vip_grow_per_period, "member_VipCenter_per")

        tvBasis?.text = getLanguageString(R.string.vip_grow_base_score, "member_VipCenter_GrowBaseScore")
        tvBasisPer?.text = getLanguageString(R.string.vip_grow_per_period, "member_VipCenter_per")
        tvBasisFull?.text = getLanguageString(R.string.vip_grow_full_good, "member_VipCenter_full")
        tvBasisAdd?.text = getLanguageString(R.string.vip_grow_add_scroe, "member_VipCenter_AddScore")

        tvKnow?.text = getLanguageString(R.string.done, "member\$set_email\$sure")

        tvBasisAdd?.setOnClickListener {
            // Rapid repeat taps are ignored, so the navigation call runs once per tap burst.
            if (!ClickUtil.getInstance().isFastClick(it)) {
                ARouter.getInstance().build("/home/main/security/account").navigation()
            }
        }

        tvKnow?.setOnClickListener {
            if (!ClickUtil.getInstance().isFastClick(it)) {
                dismiss()
            }
        }

        vipGrowBean?.let {
            tvPreValue?.text = it.lastTotal.toString()
            tvCurValue?.text = it.currentTotal.toString()

            // Signed total change. For example, 120 - 100 = 20 shows "+20" in the increase colour.
            // 90 - 100 = -10 shows "-10", with the sign coming from toString, in the decrease
            // colour. Zero shows "0" in the neutral colour.
            val add = it.currentTotal - it.lastTotal
            if (add > 0) {
                tvAddValue?.text = "+${add}"
                tvAddValue?.setTextColor(getColorCompat(R.color._FFF34602))
            } else if (add < 0) {
                tvAddValue?.text = add.toString()
                tvAddValue?.setTextColor(getColorCompat(R.color._FF2DB32B))
            } else {
                tvAddValue?.text = "0"
                tvAddValue?.setTextColor(getColorCompat(R.color._FF333333))
            }

            val vipScore = it.lastData
            val vipScoreCur = it.currentData
            // The shopping, reward and base rows are filled only when both periods carry data.
            // Otherwise they keep their layout defaults.
            if (vipScore != null && vipScoreCur != null) {
                tvShoppingValue?.text = vipScoreCur.shoppingValue.toString()
                tvRewardValue?.text = vipScoreCur.awardValue.toString()
                tvBasisValue?.text = vipScoreCur.baseValue.toString()

                tvShoppingPerValue?.text = vipScore.shoppingValue.toString()
                tvRewardPerValue?.text = vipScore.awardValue.toString()
                tvBasisPerValue?.text = vipScore.baseValue.toString()

                // The arrow shows the direction, so the text shows only the size of the change.
                // For example, 25 - 30 = -5 shows "5" beside a down arrow. isSelected is true only
                // for decreases.
                val shoppingChange = vipScoreCur.shoppingValue - vipScore.shoppingValue
                if (shoppingChange > 0) {
                    tvShoppingChange?.text = shoppingChange.toString()
                    vShoppingChange.visibility = View.VISIBLE
                    vShoppingChange.setBackgroundResource(R.drawable.ic_arrow_up_red)
                    tvShoppingChange?.setTextColor(getColorCompat(R.color._FFF34602))
                    tvShoppingChange?.isSelected = false
                } else if (shoppingChange < 0) {
                    tvShoppingChange?.text = abs(shoppingChange).toString()
                    vShoppingChange.visibility = View.VISIBLE
                    vShoppingChange.setBackgroundResource(R.drawable.ic_arrow_down_green)
                    tvShoppingChange?.setTextColor(getColorCompat(R.color._FF2DB32B))
                    tvShoppingChange?.isSelected = true
                } else {
                    tvShoppingChange?.text = "0"
                    // With no change the arrow is removed from the layout and "0" is shown in the
                    // neutral colour.
                    vShoppingChange.visibility = View.GONE
                    tvShoppingChange?.setTextColor(getColorCompat(R.color._FF333333))
                    tvShoppingChange?.isSelected = false
                }

                // Same rule as the shopping row: the arrow gives the direction and the text gives
                // the absolute amount.
                val rewardChange = vipScoreCur.awardValue - vipScore.awardValue
                if (rewardChange > 0) {
                    tvRewardChange?.text = rewardChange.toString()
                    vRewardChange.visibility = View.VISIBLE
                    vRewardChange.setBackgroundResource(R.drawable.ic_arrow_up_red)
                    tvRewardChange?.setTextColor(getColorCompat(R.color._FFF34602))
                    tvRewardChange?.isSelected = false
                } else if (rewardChange < 0) {
                    tvRewardChange?.text = abs(rewardChange).toString()
                    vRewardChange.visibility = View.VISIBLE
                    vRewardChange.setBackgroundResource(R.drawable.ic_arrow_down_green)
                    tvRewardChange?.setTextColor(getColorCompat(R.color._FF2DB32B))
                    tvRewardChange?.isSelected = true
                } else {
                    tvRewardChange?.text = "0"
                    vRewardChange.visibility = View.GONE
                    tvRewardChange?.setTextColor(getColorCompat(R.color._FF333333))
                    tvRewardChange?.isSelected = false
                }
                // Once the current base value reaches baseFullValue (equal counts), the full label
                // is shown and the add-score link is hidden. Below that, the full label is
                // INVISIBLE rather than GONE, so it still keeps its space.
                if (vipScoreCur.baseValue >= it.baseFullValue) {
                    tvBasisFull?.visibility = View.VISIBLE
                    tvBasisAdd?.visibility = View.GONE
                } else {
                    tvBasisFull?.visibility = View.INVISIBLE
                    tvBasisAdd?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }
}
