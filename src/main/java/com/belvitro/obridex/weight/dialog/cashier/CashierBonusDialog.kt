package com.belvitro.obridex.weight.dialog.cashier

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 收银台-奖金说明弹窗: the bonus available ("bonus_value") and the share of the order it may pay
 * ("bonus_ratio", already a percent text such as "5%").
 */
class CashierBonusDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var valueView: TextView? = null
    private var contentView: TextView? = null
    private var okButton: TextView? = null

    private var bonusValue: String? = null
    private var bonusRatio: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            bonusValue = bundle.getString("bonus_value")
            bonusRatio = bundle.getString("bonus_ratio")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_bonus_layout, container, false)
        titleView = view?.findViewById(R.id.tv_title)
        valueView = view?.findViewById(R.id.tv_bonus)
        contentView = view?.findViewById(R.id.tv_content)
        okButton = view?.findViewById(R.id.tv_ok)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TextStyleHelper.setFakeBold(titleView, true)
        titleView?.text = getLanguageString(R.string.cashier_bonus_title, "payment_bonus_title")
        valueView?.text = NumberFormatter.formatMoney(bonusValue)
        // "{T}" in the rule text is the ratio the cashier passed in.
        contentView?.text = getLanguageString(R.string.cashier_bonus_tips, "payment_bonus_tips")
            .replace("{T}", bonusRatio ?: "")
        okButton?.text = getLanguageString(R.string.ok, "cart_button_ok")
        okButton?.setOnClickListener { dismiss() }
    }
}
