/*
 * Runs when the user-status request from CommunityImagePicker.fetchUserThenPickMediaForFragment
 * finishes. It closes the fragment's progress dialog either way. On success it stores the
 * black-user and senior-user flags in AppHolder, then opens the fragment picker with the captured
 * arguments.
 */
package com.belvitro.obridex.utils

import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

internal class FragmentUserCheckCallback(
    private val fragment: BaseFragment,
    private val maxCount: Int,
    private val minCount: Int,
    private val allowBlackUser: Boolean,
    private val selectionMode: Int,
    private val enableEdit: Boolean,
    private val extra: MatisseExtraBean?
) : ResultListener<ResponseHandler<CommunityUserMsgBean>> {
    override fun onFailure(e: HttpException, message: String?) {
        fragment.dismissProgressDialog()
        fragment.showNetFailure(e)
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserMsgBean>) {
        fragment.dismissProgressDialog()
        // On failure, or when handleServerError returns false, AppHolder is left as it was and no
        // picker opens.
        if (resultData.handleServerError()) {
            val bean = resultData.data
            AppHolder.setBlackUser(bean?.isBlackUser == "y")
            // These flags must be set before the picker call, because
            // pickMediaWithExtraForFragment reads both; e.g. a gradeLevel read as 3 makes a senior
            // user, 2 does not unless codAuthType is "8".
            AppHolder.setSeniorUser(bean?.codAuthType == "8" || DecimalUtils.parseInt(bean?.gradeLevel) > 2)
            CommunityImagePicker.pickMediaWithExtraForFragment(fragment, maxCount, minCount, allowBlackUser, selectionMode, enableEdit, extra)
        }
    }
}
