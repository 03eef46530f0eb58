/*
 * Shows a cash-reward rules page: a fixed logo image, a "view more" link and a list of
 * title/subtitle rule entries built from a NewCashRewardBean. The base fragment's initViews
 * creates the list adapter; setRewardBean then stores the bean and rebuilds the whole list into
 * that adapter, so it must be called after initViews for the rules to appear. Clicking the link
 * opens the page URL held in the same bean.
 */
package com.belvitro.obridex.ui.coins

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.CashRewardRulesAdapter
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.model.TitleSubtitle
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

/*
 规则界面
 */
class CashRewardRulesFragment : BaseFragment() {

    private var logoImage: ImageView? = null
    private var rulesRecyclerView: RecyclerView? = null
    private var rulesTextView: TextView? = null

    /**
     * Stays null until setRewardBean is called; both the rule list and the link target read from
     * it.
     */
    private var rewardBean: NewCashRewardBean? = null
    private var rulesAdapter: CashRewardRulesAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_cash_reward_rules_layout
    }

    override fun initViews(view: View) {
        logoImage = view.findViewById(R.id.iv_rules_logo)
        rulesRecyclerView = view.findViewById(R.id.rv_rules)
        rulesTextView = view.findViewById(R.id.tv_rules)

        activity?.apply {
            rulesRecyclerView?.layoutManager = LinearLayoutManager(this)
            // The adapter starts with no data and is filled only by setList in buildRulesList; it
            // is created only while the fragment is attached to an activity.
            rulesAdapter = CashRewardRulesAdapter(null)
            rulesRecyclerView?.adapter = rulesAdapter
        }
    }

    override fun initListeners(view: View) {
        rulesTextView?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        rulesTextView?.text = getLanguageString(R.string.view_more,"store_view_more")
    }

    override fun onViewClicked(view : View){
        when(view.id){
            R.id.tv_rules->{
                // If no bean has been set yet, a null URL is passed through.
                PageUtils.openFragmentUrl(this, rewardBean?.langPageUrl)
            }
        }
    }

    /**
     * Each call discards the previous rules and rebuilds the list from scratch.
     */
    fun setRewardBean(bean: NewCashRewardBean?){
        rewardBean = bean
        buildRulesList()
    }

    override fun loadData() {
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_rules_logo,logoImage)
    }

    override fun initParams() {}

    override fun releaseResources() {}

    /**
     * 构建规则列表
     */
    private fun buildRulesList(){
        // The first rule is always added; the others follow in a fixed order, each only when its
        // condition holds.
        val rules = mutableListOf<TitleSubtitle>()

        var tipStr = ""
        if (rewardBean?.bolStudentAward == "y") {
            // With the student award, the subtitle shows the combined total, e.g. first-class
            // "100" plus student "50" gives 150.0 for {T}, while {T1} gets the first-class amount
            // alone.
            val sumVal = DecimalUtils.parseFloat(rewardBean?.firstClassAward) + DecimalUtils.parseFloat(rewardBean?.studentAwardAmt)
            tipStr = getLanguageString(R.string.cash_reward_how_get_reward_with_student_tips1, "cash_reward_how_get_rewardWithStudent_tips1")
                .replace("{T}", NumberFormatter.formatMoney(sumVal.toString()))
                .replace("{T1}",NumberFormatter.formatMoney(rewardBean?.firstClassAward))
        }else {
            // Without the student award, only the first-class amount fills {T}.
            tipStr = getLanguageString(R.string.cash_reward_value_1, "cash_reward_how_get_reward_tips1")
                .replace("{T}", NumberFormatter.formatMoney(rewardBean?.firstClassAward))
        }
        // 第一条
        rules.add(
            TitleSubtitle(
                title = getLanguageString(R.string.cash_reward_title_1, "cash_reward_how_get_reward_title1"),
                subtitle = tipStr
            )
        )

        // 邀请者奖励，状态必须是y
        if ("y" == rewardBean?.inviterAwawrdStatus) {
            // The title is filled with the first-order threshold and the subtitle with the benefit
            // text from formatBenefitText.
            rules.add(
                TitleSubtitle(
                    title = getLanguageString(R.string.cash_reward_title_4, "cash_reward_how_get_reward_title4").replace("{T}", NumberFormatter.formatMoney(rewardBean?.firstOrderAmtThreshold)),
                    subtitle = getLanguageString(R.string.cash_reward_value_4, "cash_reward_how_get_reward_tips4").replace("{T}",formatBenefitText())
                )
            )
        }

        // The extra-award rule needs both the "y" status and a non-empty list, because first() is
        // then called on that list.
        if("y" == rewardBean?.extraAwardStatus && !rewardBean?.extraAwardDataList.isNullOrEmpty()) {
            //额外奖励取列表第一项
            val codBean = rewardBean?.extraAwardDataList?.first()
            rules.add(
                TitleSubtitle(
                    title = getLanguageString(R.string.cash_reward_title_2, "cash_reward_how_get_reward_title2"),
                    subtitle = getLanguageString(R.string.cash_reward_value_2, "cash_reward_how_get_reward_tips2").replace("{T}",codBean?.codAwardTitle.toString())
                )
            )
        }

        // 二级奖励（只有金额不为空且大于0时显示）
        if (rewardBean?.secondClassAward?.isNotEmpty() == true) {
            // The value is parsed before the check, so a non-empty string such as "0" or "-5"
            // still leaves this rule out.
            val awardAmount = DecimalUtils.parseDouble(rewardBean?.secondClassAward)
            if (awardAmount > 0) {
                rules.add(
                    TitleSubtitle(
                        title = getLanguageString(R.string.cash_reward_title_3, "cash_reward_how_get_reward_title3"),
                        subtitle = getLanguageString(R.string.cash_reward_value_3, "cash_reward_how_get_reward_tips3").replace("{T}",NumberFormatter.formatMoney(rewardBean?.secondClassAward))
                    )
                )
            }
        }

        // 设置到适配器
        rulesAdapter?.setList(rules)
    }

    /**
     * A "CASH" card shows the benefit as money; any other card type, including a null bean, shows
     * the formatted amount followed by "% off", e.g. "10" with the false flag becomes that amount
     * plus "% off".
     */
    private fun formatBenefitText(): String {
        return if (rewardBean?.cardType=="CASH") {
            NumberFormatter.formatMoney(rewardBean?.amtBenefit)
        } else {
            NumberFormatter.formatMoney(rewardBean?.amtBenefit, false)+"% off"
        }
    }
}
