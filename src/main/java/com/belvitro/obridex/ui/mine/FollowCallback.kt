/*
 * Handles the response to a follow or unfollow request from AttentionBaseFragment by updating the
 * row at the given position in the fragment's adapter. On success it shows a toast and adjusts
 * that row's count and selected state. On every outcome it sets the row's isEnabled to true and
 * refreshes the whole adapter.
 */
package com.belvitro.obridex.ui.mine

import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.model.ListItemBean
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

internal class FollowCallback(
    private val isFollow: Boolean,
    private val fragment: AttentionBaseFragment,
    private val position: Int
) : ResultListener<ResponseHandler<*>> {

    override fun onFailure(e: HttpException, msg: String?) {
        fragment.showNetFailure(e)
        // On failure the row is re-enabled too, while its count and selection stay as they were.
        val item = fragment.adapter?.getItemOrNull(position)?.data
        if (item is ListItemBean) {
            item.isEnabled = true
        }
        fragment.adapter?.notifyDataSetChanged()
    }

    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
        if (resultData.handleServerError()) {
            if (isFollow) {
                fragment.showToastIfActive(
                    fragment.getLanguageString(R.string.follow_success, "store_common_followSuccess")
                )
            } else {
                fragment.showToastIfActive(
                    fragment.getLanguageString(R.string.cancel_follow, "store_common_cancelFollowSuccess")
                )
            }
            val item = fragment.adapter?.getItemOrNull(position)?.data
            if (item is ListItemBean) {
                // Follow adds one and unfollow removes one, e.g. a count of 10 becomes 11 or 9.
                if (isFollow) item.count += 1 else item.count -= 1
                item.isSelected = isFollow
            }
        }
        // This runs whether or not the server accepted the change.
        val item = fragment.adapter?.getItemOrNull(position)?.data
        if (item is ListItemBean) {
            item.isEnabled = true
        }
        fragment.adapter?.notifyDataSetChanged()
    }
}
