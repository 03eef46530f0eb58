/*
 * Handles each payment-status response for PaymentResultActivity. When handleError passes and the
 * status is 1, 8 or 16, the callback clears the recommendation list, cancels the countdown and
 * drops the queued poll, then stores and applies the result. Any other status stores the data and
 * calls refreshPayCountdown. So do a failed handleError check and a network failure.
 */
package com.belvitro.obridex.ui.payment

import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.PaymentResultBean
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class PaymentStatusCallback(
    private val activity: PaymentResultActivity
) : ResultListener<ResponseHandler<PaymentResultBean?>> {
    override fun onFailure(e: HttpException, s: String?) {
        activity.refreshPayCountdown()
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<PaymentResultBean?>) {
        if (resultData.handleError(null)) {
            when (resultData.data?.payInfo?.payStatus) {
                // A null status, from missing data or missing payInfo, falls to the else branch
                // and keeps the countdown going.
                1, 8, 16 -> {
                    activity.recommendAdapter?.run {
                        removeAllHeaderView()
                        setNewInstance(null)
                    }
                    activity.getCountdownTimer()?.cancel()
                    // Removing the pending runnable from the handler stops another queued poll
                    // from running after a final status.
                    activity.getPollRunnable()?.run { activity.getHandler()?.removeCallbacks(this) }
                    activity.setPaymentResult(resultData.data)
                    activity.applyPaymentResult(activity.getPaymentResult())
                }
                else -> {
                    activity.setPaymentResult(resultData.data)
                    activity.refreshPayCountdown()
                }
            }
        } else {
            activity.refreshPayCountdown()
        }
    }
}
