/*
 * Runs when the user confirms identity details. It records the chosen pay branch and jump type,
 * stores the ID number and the two image URLs in a new card payment bean on the activity, and
 * marks the pay-now text selected.
 */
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
    override fun invoke(
        mIdCardNo: String?, mIdFrontUrl: String?,
        mIdBackUrl: String?
    ) {
        // "card_payment_my" clears the branch and takes the jump type from item. Any other method
        // copies the branch and jump type from bean into both the activity and item, and a null
        // bean leaves both null.
        val isCardPayment = (payWayNo == "card_payment_my")
        if (isCardPayment) {
            activity.selectPayBranchNo = null
            activity.selectJumpType = item.jumpType
        } else {
            activity.selectPayBranchNo = bean?.payWayBranchNo
            activity.selectJumpType = bean?.jumpType
            item.selectPayBranchNo = bean?.payWayBranchNo
            item.selectJumpType = bean?.jumpType
        }
        // A fresh bean is created on each call, so values from an earlier confirmation are
        // dropped.
        activity.cardPayBean = CashierCardPayBean()
        activity.cardPayBean?.idCardNo = mIdCardNo
        activity.cardPayBean?.idFrontUrl = mIdFrontUrl
        activity.cardPayBean?.idBackUrl = mIdBackUrl
        activity.payNowText?.isSelected = true
    }
}
