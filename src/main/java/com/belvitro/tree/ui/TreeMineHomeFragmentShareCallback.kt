/*
 * Whichever share target the user picks in the share dialog, the owning fragment is told to
 * complete the given task entity; the selected record itself is ignored.
 */
package com.belvitro.tree.ui

import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.tree.bean.TreeMissionBean

/**
 * Callback for share item selection
 */
class TreeMineHomeFragmentShareCallback(
    private val fragment: TreeMineHomeFragment,
    private val entity: TreeMissionBean.TaskEntity
) : ShareComponentDialog.ShareItemCallback {
    override fun onItemSelected(quickNavBean: StatusRecord) {
        // 上报
        fragment.completeBrowseTask(entity)
    }
}
