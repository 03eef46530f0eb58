/*
 * Handles the publish confirmation dialog. A click only dismisses it, while a long click dismisses
 * it and passes the draft to the activity's saveDraftAndPost.
 */
package com.belvitro.obridex.ui.community.publish

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.model.CommunityDraftBean

class PublishDialogListener(
    private val dialog: PointsDialog,
    private val activity: CommunityPublishActivity,
    private val draftBean: CommunityDraftBean
) : ViewActionListener {

    override fun onViewClick(v: View) {
        dialog.dismiss()
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
        activity.saveDraftAndPost(draftBean)
    }
}
