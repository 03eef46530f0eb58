/*
 * Shows a failed bank-card binding. onAttach reads the apply id, credit channel and bind-status
 * bean from the arguments, initData fills in the fixed localized texts, and loadData shows the
 * error message from the bind status. "Back to home" posts event 1025. "Rebind" opens the cashier
 * route on the binding URL, passing the stored id and channel, and then finishes the current
 * activity.
 */
package com.belvitro.auth.ui.credit

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.view.View
import android.widget.TextView
import com.belvitro.auth.bean.AuthBindStatusBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class BankAuthFailFragment : BaseFragment() {

    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var failReasonsText: TextView? = null
    private var rebindButton: TextView? = null
    private var backHomeButton: TextView? = null

    /**
     * authApplyId and creditChannel are only forwarded to the cashier route; each is null if its
     * argument is missing.
     */
    private var authApplyId: String? = null
    private var creditChannel: String? = null
    /**
     * Its txtErrorMessage becomes the fail-reasons text in loadData.
     */
    private var bindStatus: AuthBindStatusBean? = null

    override fun initViews(v: View) {
        titleText = v.findViewById(R.id.tv_auth_title)
        tipsText = v.findViewById(R.id.tv_auth_tips)
        failReasonsText = v.findViewById(R.id.tv_fail_reasons)
        rebindButton = v.findViewById(R.id.tv_rebind_auth)
        backHomeButton = v.findViewById(R.id.tv_back_to_home)
    }

    override fun initListeners(v: View) {
        rebindButton?.setOnClickListener(this)
        backHomeButton?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        titleText?.text = getLanguageString(
            R.string.payment_failed,
            "payment_result_paymentFailed"
        )
        tipsText?.text = getLanguageString(
            R.string.bank_auth_fail_tips,
            "identity_bankCard_faildTips"
        )
        rebindButton?.text = getLanguageString(
            R.string.bank_auth_rebind,
            "identity_bankCardButton_RebindCard"
        )
        backHomeButton?.text = getLanguageString(
            R.string.back_main,
            "evaluation\$common\$back_to_home"
        )
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_back_to_home -> {
                EventPoster.postWhat(1025)
            }

            R.id.tv_rebind_auth -> {
                // The redirectURL is NetConfig.payUrl plus "/m/binding", and backType is fixed at
                // "3". Null id or channel values are passed through unchanged.
                val request = ARouter.getInstance().build("/home/main/product/cashier")
                request.withString("redirectURL", NetConfig.payUrl + "/m/binding")
                request.withString("auth_apply_id", authApplyId)
                request.withString("backType", "3")
                request.withString("creditChannel", creditChannel)
                request.navigation()

                // 关闭当前页面
                activity?.finish()
            }

            else -> {}
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {

            // The null default means a missing key leaves the field null rather than an empty
            // string.
            authApplyId = it.getString("auth_apply_id", null)
            creditChannel = it.getString("creditChannel", null)
            bindStatus = it.getParcelable("bind_status")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_bank_auth_fail_layout
    }

    override fun loadData() {
        // A null bindStatus or a null message sets the text to null, so the reasons area shows
        // nothing.
        failReasonsText?.text = bindStatus?.txtErrorMessage
    }

    override fun releaseResources() {

    }
}
