/*
 * A dialog that explains the coin usage rules from a TcoinRuleBean. Two paragraphs are built from
 * templates whose placeholders are replaced with bean fields. bindRule stores the bean and fills
 * those paragraphs. onCreate sets the fixed labels and then calls bindRule again with the stored
 * bean, so binding before show still shows the text once the views exist. OK dismisses the dialog;
 * the back key and outside taps do not.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.bean.TcoinRuleBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * @描述 T币使用规则弹窗
 */
class TcoinRuleDialog(activity: FragmentActivity) : BaseDialog(activity), View.OnClickListener {

    private var titleView: TextView? = null
    private var conditionTitleView: TextView? = null
    private var conditionView: TextView? = null
    private var usageAmountTitleView: TextView? = null
    private var usageView: TextView? = null

    private var okView: TextView? = null

    /**
     * Kept so onCreate can rebind a bean that was supplied before the views were created.
     */
    private var tcoinRule: TcoinRuleBean? = null

    /**
     * In both templates {D} becomes a line break. In the first, {T} becomes integralDeductionLimit
     * and {T1} becomes the formatted integralExchangeLimit followed by "%" (for example 10 gives
     * "10%" if formatPlainNumber returns plain digits). In the second, {T} is
     * integralExchangeMoney and {T1} is integralSeasonLimit. With a null bean, Kotlin string
     * templates turn those values into the text "null".
     */
    fun bindRule(tcoinRule: TcoinRuleBean?) {
        this.tcoinRule = tcoinRule
        SpanTextFormatter.setTextWithConfigArray(conditionView,
            loadLanguageString(R.string.tcoin_condition_content, "cart_confirmation_useCondition"),
            ChangeTagItem("{D}", "\n"),
            ChangeTagItem("{T}", "${tcoinRule?.integralDeductionLimit}"),
            ChangeTagItem("{T1}", "${NumberFormatter.formatPlainNumber(tcoinRule?.integralExchangeLimit)}%"))
        SpanTextFormatter.setTextWithConfigArray(usageView,
            loadLanguageString(R.string.tcoin_usage_amount, "cart_tcoinRule_deductionCount"),
            ChangeTagItem("{D}", "\n"),
            ChangeTagItem("{T}", "${tcoinRule?.integralExchangeMoney}"),
            ChangeTagItem("{T1}", "${tcoinRule?.integralSeasonLimit}"))
    }

    /**
     * Rapid repeated taps are dropped. Only tv_ok is handled, and it dismisses the dialog.
     */
    override fun onClick(v: View) {
        if (ClickUtil.getInstance().isFastClick(v)) return
        when (v.id) {
            R.id.tv_ok -> {
                dismiss()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_dialog_tcoin_rule_layout)
        titleView = findViewById(R.id.tv_title)
        conditionTitleView = findViewById(R.id.tv_condition_use_title)
        conditionView = findViewById(R.id.tv_condition)
        usageAmountTitleView = findViewById(R.id.tv_usage_amount_title)
        usageView = findViewById(R.id.tv_usage)
        okView = findViewById(R.id.tv_ok)

        titleView?.text =
            loadLanguageString(R.string.tcoin_rule_title, "cart_confirmation_tcoinRuleTitle")
        conditionTitleView?.text =
            loadLanguageString(R.string.tcoin_condition_use, "cart_confirmation_useTips")
        usageAmountTitleView?.text =
            loadLanguageString(R.string.tcoin_usage, "cart_confirmation_deductionCountTitle")
        okView?.text = loadLanguageString(R.string.confirm, "as_originalPwd_confirm")
        okView?.setOnClickListener(this)

        // After the cancel flags are set, the stored bean is bound so that text supplied before
        // show reaches the new views.
        setCancelable(false) //点击外部，返回键都不可以取消
        setCanceledOnTouchOutside(false)
        //绑定数据
        bindRule(tcoinRule)
    }
}
