/*
 * Handles the result of the appointment request that ActReserveUtils sends for index 0 and 1 items
 * from an activity. flag carries the request's back value: true means a reminder was set and false
 * means it was cancelled.
 */
package com.belvitro.obridex.utils

import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.model.SelectionState
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class ActivityRemindCallback(
    private val activity: BaseActivity,
    private val flag: Boolean,
    private val reserveBean: SelectionState,
    private val view: TextView?,
    private val action: (SelectionState) -> Unit
) : ResultListener<ResponseHandler<*>> {
    /**
     * A network failure only closes the dialog and reports the error. The button and action are
     * left unchanged.
     */
    override fun onFailure(exception: HttpException, json: String?) {
        activity.dismissProgressDialog()
        activity.showNetFailure(exception)
    }

    override fun onSuccess(
        responseInfo: ResponseInfo,
        bean: ResponseHandler<*>
    ) {
        activity.dismissProgressDialog()
        // Only a response accepted by handleServerError updates the button, shows a toast and
        // calls action. Index 1 items keep their label and change only the selected state.
        if (bean.handleServerError()) {
            if (flag) {
                if (reserveBean.index != 1) {
                    view?.text = activity.getLanguageString(
                        R.string.cancel_remind,
                        "home\$home_flashList\$cancel_reminder"
                    )
                }
                view?.isSelected = true
                activity.showToastWithDuration(
                    activity.getLanguageString(
                        R.string.remind_success,
                        "goods_remind_success_tips"
                    )
                    , R.drawable.ic_remind_success
                )
            } else {
                if (reserveBean.index != 1) {
                    view?.text = activity.getLanguageString(
                        R.string.remind_me,
                        "live_notice_remind"
                    )
                }
                view?.isSelected = false
                activity.showToast(
                    activity.getLanguageString(
                        R.string.cancel_remind,
                        "home\$home_flashList\$cancel_reminder"
                    )
                )
            }
            action(reserveBean)
        }
    }
}
