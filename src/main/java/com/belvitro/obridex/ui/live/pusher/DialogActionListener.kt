/*
 * Handles a PointsDialog for the live pusher fragment. A click dismisses the dialog and ends the
 * live with a request. A long click only dismisses it.
 */
package com.belvitro.obridex.ui.live.pusher

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog

class DialogActionListener(
    private val dialog: PointsDialog,
    private val fragment: LivePusherFragment
) : ViewActionListener {
    override fun onViewClick(v: View) {
        dialog.dismiss()
        LivePusherFragment.endLiveWithRequest(fragment)
    }

    override fun onViewLongClick(v: View) {
        dialog.dismiss()
    }
}
