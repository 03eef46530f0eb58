/*
 * Shows a static processing page inside BankAuthPaymentActivity, with a localized title, a tip and
 * a back button. The button finishes the host activity, while the status polling stays in the
 * activity itself.
 */
package com.belvitro.auth.ui.credit

import android.view.View
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * 银行授权处理中页面
 */
class BankAuthProcessingFragment : BaseFragment() {
    private var titleTextView: TextView? = null
    private var tipsTextView: TextView? = null
    private var backToCreditTextView: TextView? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_bank_auth_processing_layout

    override fun releaseResources() {
    }

    override fun initViews(rootView: View) {
        titleTextView = rootView.findViewById(R.id.tv_auth_title)
        tipsTextView = rootView.findViewById(R.id.tv_auth_tips)
        backToCreditTextView = rootView.findViewById(R.id.tv_back_to_credit)
    }

    override fun initListeners(rootView: View) {
        // Registers the fragment itself as the back button's listener; the tap is handled in
        // onViewClicked.
        backToCreditTextView?.setOnClickListener(this)
    }

    override fun initData(rootView: View) {
        // Each text is looked up through getLanguageString with an Android string resource and a
        // second key string.
        titleTextView?.text = getLanguageString(R.string.payment_processing, "payment_result_paymentProcessing")
        tipsTextView?.text = getLanguageString(R.string.bank_auth_processing_tips, "identity_bankCard_processingTips")
        backToCreditTextView?.text = getLanguageString(R.string.back_credit, "identity_bankCardButton_backCredit")
    }

    override fun loadData() {
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_back_to_credit -> {
                // The activity is null once the fragment is detached, in which case the tap does
                // nothing.
                activity?.finish()
            }
        }
    }
}
