package com.belvitro.obridex.ui.community.user

import android.text.TextUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Handles the result of one follow toggle and updates the user it was sent for, redrawing the row
 * at the captured position while that row still shows that user.
 */
class FollowCallback(
    private val followFlag: String,
    private val fragment: CommunityUserFollowFragment,
    private val position: Int,
    private val bean: CommunityUserFollowBean.CustBean
) : ResultListener<ResponseHandler<CommunityDetailBean>> {

    override fun onFailure(e: HttpException, s: String?) {
        fragment.dismissProgressDialog()
        fragment.showNetFailure(e)
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityDetailBean>) {
        if (resultData.handleServerError()) {
            if (followFlag == "y") {
                fragment.showToastIfActive(
                    fragment.getLanguageString(R.string.follow_success, "community_userHome_followedSuccess")
                )
            } else {
                fragment.showToastIfActive(
                    fragment.getLanguageString(R.string.cancel_follow, "community_userHome_followedCancel")
                )
            }

            val adapter = fragment.adapter
            // Recomputes the new state from the captured bean, not from followFlag; both use
            // the same rule, so they agree as long as bean.isFollow has not changed in
            // between.
            bean.isFollow = if (TextUtils.isEmpty(bean.isFollow) || bean.isFollow != "y") "y" else "n"
            if (adapter?.getItemOrNull(position) === bean) {
                adapter?.notifyItemChanged(position)
            } else {
                // The list was replaced or reordered while the request was in flight.
                adapter?.notifyDataSetChanged()
            }
        }

        // The dialog is dismissed on success and on server error alike.
        fragment.dismissProgressDialog()
    }
}
