/*
 * Handles both actions of the publish screen's exit dialog. Each action dismisses the dialog,
 * clears all drafts, posts event 1124, and closes the activity with the exit animation. The click
 * action also saves the current draft with saveDraftTertiary after the clear, so that draft is the
 * only one left.
 */
package com.belvitro.obridex.ui.community.publish

import android.view.View
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.model.CommunityDraftBean
import com.belvitro.obridex.utils.SessionCacheHelper
import com.thaifintech.obridex.R

class DraftExitListener(
    private val dialog: PointsDialog,
    private val draftBean: CommunityDraftBean,
    private val activity: CommunityPublishActivity
) : ViewActionListener {

    override fun onViewClick(v: View) {
        dialog.dismiss()
        // 清空所有草稿
        SessionCacheHelper.clearAllDrafts()
        EventPoster.postWhat(1124)
        // This runs after clearAllDrafts; in the reverse order, the clear would erase the draft
        // just saved.
        SessionCacheHelper.saveDraftTertiary(draftBean)
        activity.finish()
        // 关闭动画
        activity.overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
        // 清空所有草稿
        SessionCacheHelper.clearAllDrafts()
        EventPoster.postWhat(1124)
        activity.finish()
        // 关闭动画
        activity.overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
    }
}
