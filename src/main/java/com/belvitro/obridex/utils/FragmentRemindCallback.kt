/*
 * Fragment counterpart of ActivityRemindCallback. It receives the appointment result for index 0
 * and 1 items and marks the button reserved when flag is true, or cancelled when it is false.
 */
package com.belvitro.obridex.utils

import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.model.SelectionState
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class FragmentRemindCallback(
    private val fragment: BaseFragment,
    private val flag: Boolean,
    private val reserveBean: SelectionState,
    private val view: TextView?,
    private val action: (SelectionState) -> Unit
) : ResultListener<ResponseHandler<*>> {
    /**
     * On failure only the dialog closes and the error is shown. Neither the button nor action is
     * touched.
     */
    override fun onFailure(exception: HttpException, json: String?) {
        fragment.dismissProgressDialog()
        fragment.showNetFailure(exception)
    }

    override fun onSuccess(
        responseInfo: ResponseInfo,
        bean: ResponseHandler<*>
    ) {
        fragment.dismissProgressDialog()
        // Nothing changes unless handleServerError accepts the response. Index 1 items keep their
        // label either way.
        if (bean.handleServerError()) {
            if (flag) {
                if (reserveBean.index != 1) view?.text = fragment.getLanguageString(
                    R.string.cancel_remind,
                    "home\$home_flashList\$cancel_reminder"
                )
                view?.isSelected = true
                fragment.showImageToast(
                    fragment.getLanguageString(
                        R.string.remind_success,
                        "goods_remind_success_tips"
                    )
                    , R.drawable.ic_remind_success
                )
            } else {
                if (reserveBean.index != 1) view?.text = fragment.getLanguageString(
                    R.string.remind_me,
                    "live_notice_remind"
                )
                view?.isSelected = false
                fragment.showToastIfActive(
                    fragment.getLanguageString(
                        R.string.cancel_remind,
                        "home\$home_flashList\$cancel_reminder"
                    )
                )
            }
            action(reserveBean)
        }
    }
}
