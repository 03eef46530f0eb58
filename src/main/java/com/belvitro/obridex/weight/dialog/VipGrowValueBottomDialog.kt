/*
 * Shows a static bottom sheet explaining how growth value is made up: a general tip, then a
 * heading and an explanation for each of the shopping, reward and base scores. Every text is set
 * in onViewCreated through getLanguageString with a resource id and a key. The single button
 * dismisses the sheet. It reads no arguments and holds no state.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class VipGrowValueBottomDialog : BaseDialogFragment() {
    override fun getWindowFeature(): Int? = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_vip_grow_value_bottom, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The edited attributes are assigned back to the window, so the bottom gravity and
            // match-parent width and height apply when the sheet is shown.
            window.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)

        val tvShopping = view.findViewById<TextView>(R.id.tv_shopping)
        val tvShoppingContent = view.findViewById<TextView>(R.id.tv_shopping_content)

        val tvReward = view.findViewById<TextView>(R.id.tv_reward)
        val tvRewardContent = view.findViewById<TextView>(R.id.tv_reward_content)

        val tvBasis = view.findViewById<TextView>(R.id.tv_basis)
        val tvBasisContent = view.findViewById<TextView>(R.id.tv_basis_content)

        val tvKnow = view.findViewById<TextView>(R.id.tv_know)

        // Labels are set here because the views only exist after onCreateView has inflated the
        // layout.
        tvTitle?.text = getLanguageString(R.string.vip_grow_value, "member_VipCenter_GrowValue")
        tvContent?.text = getLanguageString(R.string.vip_grow_value_tips, "member_VipCenter_GrowAllValueTips")
        tvShopping?.text = getLanguageString(R.string.vip_grow_shopping_score, "member_VipCenter_GrowShoppingScore")
        tvShoppingContent?.text = getLanguageString(R.string.vip_grow_shopping_value_tips, "member_VipCenter_GrowShoppingValueTips")

        tvReward?.text = getLanguageString(R.string.vip_grow_reward_score, "member_VipCenter_GrowRewardScore")
        tvRewardContent?.text = getLanguageString(R.string.vip_grow_reward_value_tips, "member_VipCenter_GrowRewardValueTips")

        tvBasis?.text = getLanguageString(R.string.vip_grow_base_score, "member_VipCenter_GrowBaseScore")
        tvBasisContent?.text = getLanguageString(R.string.vip_grow_base_value_tips, "member_VipCenter_GrowBaseValueTips")
        tvKnow?.text = getLanguageString(R.string.done, "member\$set_email\$sure")

        tvKnow?.setOnClickListener {
            // Rapid repeat taps reported by ClickUtil are ignored, so only a deliberate tap closes
            // the sheet.
            if (!ClickUtil.getInstance().isFastClick(it)) {
                dismiss()
            }
        }
    }

    /**
     * Uses the same theme as VipGrowChangeBottomDialog, while VersionDialog uses its own version
     * variant.
     */
    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

}
