/*
 * Success callback for the card-list query that opens the bill page. When handleError(null)
 * returns true and the data list is present, each card whose prodNo is "1001" logs a pushMsg
 * analytics event. It then navigates to the bill route with that card's id, month and repayment
 * day, plus the two task codes and the analysis bean.
 */
package com.belvitro.obridex.utils

import com.alibaba.android.arouter.launcher.ARouter
import android.text.TextUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.CreditBean
import com.taltetec.eframe.net.http.ResponseInfo

internal class QueryCardListResultHandler(
    private val taskCode: String?,
    private val otherTaskCode: String?,
    private val analysisBean: JumpAnalysisBean?
) : (ResponseInfo, ResponseHandler<CreditBean?>) -> Unit {

    override fun invoke(responseInfo: ResponseInfo, resultData: ResponseHandler<CreditBean?>) {
        if (resultData.handleError(null)) {
            // A null data object or a null list ends the callback without navigating.
            val creditDataList = resultData.data?.dataList ?: return
            // Each matching cell triggers its own navigation, so two matching cards open the route
            // twice.
            creditDataList.forEach { cell ->
                if (cell.prodNo == "1001") {
                    val cardId = cell.cardId
                    // unBillYears is chosen only when billYears is empty and unBillYears is not;
                    // when both are empty, billYears is still used.
                    val currentMonth = if (TextUtils.isEmpty(cell.billYears)
                        && !TextUtils.isEmpty(cell.unBillYears)
                    ) {
                        cell.unBillYears
                    } else {
                        cell.billYears
                    }
                    AnalyticsHelper.logEventWithClient(value = "pushMsg")
                    val router = ARouter.getInstance().build("/home/bill/main")
                    router.withString("cardId", cardId)
                    router.withString("currentMonth", currentMonth)
                    router.withString("repaymentDay", cell.repaymentDay)
                    router.withString("tree_task_code", taskCode)
                    router.withString("other_task_code", otherTaskCode)
                    router.withParcelable("extra_key_analysis_bean", analysisBean)
                    router.navigation()
                }
            }
        }
    }
}
