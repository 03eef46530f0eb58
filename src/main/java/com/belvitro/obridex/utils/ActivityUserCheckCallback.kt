/*
 * Runs when the user-status request from CommunityImagePicker.fetchUserThenPickMedia finishes. It
 * closes the progress dialog in both outcomes. On success it stores the black-user and senior-user
 * flags in AppHolder, then opens the picker with the arguments captured when the request was sent.
 */
package com.belvitro.obridex.utils

import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

internal class ActivityUserCheckCallback(
    private val activity: BaseActivity,
    private val maxCount: Int,
    private val minCount: Int,
    private val allowBlackUser: Boolean,
    private val selectionMode: Int,
    private val enableEdit: Boolean,
    private val extra: MatisseExtraBean?
) : ResultListener<ResponseHandler<CommunityUserMsgBean>> {
    override fun onFailure(e: HttpException, message: String?) {
        activity.dismissProgressDialog()
        activity.showNetFailure(e)
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserMsgBean>) {
        activity.dismissProgressDialog()
        // On failure, or when handleServerError returns false, AppHolder keeps its old flags and
        // no picker opens.
        if (resultData.handleServerError()) {
            val bean = resultData.data
            AppHolder.setBlackUser(bean?.isBlackUser == "y")
            // The flags must be stored before the picker call, because pickMediaWithExtra reads
            // both of them; e.g. a gradeLevel that DecimalUtils.parseInt reads as 3 marks a senior
            // user, while 2 does not unless codAuthType is "8".
            AppHolder.setSeniorUser(bean?.codAuthType == "8" || DecimalUtils.parseInt(bean?.gradeLevel) > 2)
            CommunityImagePicker.pickMediaWithExtra(activity, maxCount, minCount, allowBlackUser, selectionMode, enableEdit, extra)
        }
    }
}
