package com.belvitro.obridex.ui.cashier

import com.belvitro.obridex.bean.CashierMethodsBean
import com.belvitro.obridex.bean.CashierMethodsBranchBean
import com.belvitro.obridex.model.CashierCardPayBean

/**
 * 用户信息确认回调，更新卡片支付信息和UI状态
 */
class UserMsgDialogCallback(
    private val payWayNo: String,
    private val activity: NewCashierActivity,
    private val item: CashierMethodsBean,
    private val bean: CashierMethodsBranchBean?
) : Function3<String?, String?, String?, Unit> {
    /**
     * The three arguments are the ID number and the front and back image URLs, stored in a fresh
     * card pay bean.
     */
    override fun invoke(
        mIdCardNo: String?, mIdFrontUrl: String?,
        mIdBackUrl: String?
    ) {
        // The card_payment_my method has no branch, so the branch number is cleared and the jump
        // type comes from the method; other methods take both from the branch bean, which may be
        // null.
        val isCardPayment = (payWayNo == "card_payment_my")
        if (isCardPayment) {
            NewCashierActivity.updateSelectPayBranchNo(activity, null)
            NewCashierActivity.updateSelectJumpType(activity, item.jumpType)
        } else {
            NewCashierActivity.updateSelectPayBranchNo(activity, bean?.payWayBranchNo)
            NewCashierActivity.updateSelectJumpType(activity, bean?.jumpType)
            item.selectPayBranchNo = bean?.payWayBranchNo
            item.selectJumpType = bean?.jumpType
        }
        // A fresh bean replaces the old one, so no card details from an earlier choice are carried
        // over.
        NewCashierActivity.updateCardPayBean(activity,CashierCardPayBean())
        NewCashierActivity.getCardPayBean(activity)?.n(mIdCardNo)
        NewCashierActivity.getCardPayBean(activity)?.s(mIdFrontUrl)
        NewCashierActivity.getCardPayBean(activity)?.t(mIdBackUrl)
        // Marks Pay Now as selected once the identity details have been entered.
        NewCashierActivity.getPayNowText(activity)?.isSelected = true
    }
}
