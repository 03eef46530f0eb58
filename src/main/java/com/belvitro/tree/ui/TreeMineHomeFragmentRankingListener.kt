/*
 * Dialog listener whose click opens the weekly ranking screen through ARouter; dismissing the
 * dialog does nothing.
 */
package com.belvitro.tree.ui

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import app.dialog.listener.DialogClickListener

/**
 * Dialog click listener for ranking navigation
 */
class TreeMineHomeFragmentRankingListener : DialogClickListener {
    override fun onDismiss() {}

    override fun onClick(v: View) {
        ARouter.getInstance().build("/home/tree/weekly_ranking").navigation()
    }
}
