/*
 * Handles the history-delete confirmation dialog. Its click callback dismisses the dialog, clears
 * the type-2 keyword history and rebuilds the activity's chips, while its long-click callback only
 * dismisses the dialog.
 */
package com.belvitro.obridex.ui.community.search

import android.view.View
import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog

class DeleteHistoryDialogListener(private val dialog: PointsDialog, private val activity: CommunitySearchActivity) : ViewActionListener {
    override fun onViewClick(view: View) {
        dialog.dismiss()
        KeywordHistoryCache.getInstance().clearType2()
        activity.loadHistory()
    }

    override fun onViewLongClick(view: View) {
        dialog.dismiss()
    }
}
