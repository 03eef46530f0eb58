package com.belvitro.obridex.ui.aftersale

import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog

class AfterSaleDetailActivity {
    class DialogConfirmListener(
        private val dialog: PointsDialog,
        private val activity: AfterSaleDetailActivity
    ) : ViewActionListener {
        override fun onViewClick(view: View) {
            // The dialog is dismissed before loading starts so the two do not overlap.
            dialog.dismiss()
            activity.showLoading()

            activity.cancelAfterSale(activity.afterSaleId)
        }

        /**
         * A long click dismisses the dialog without cancelling the after-sale request.
         */
        override fun onViewLongClick(view: View) {
            dialog.dismiss()
        }
    }
}
