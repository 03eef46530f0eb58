/*
 * Shows a ClassifyFragment inside this screen with a translucent status bar, overriding the base
 * activity's setup hooks and leaving most of them empty.
 */
package com.belvitro.obridex.ui.classify

import android.view.View
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import lib.statusbar.util.StatusBarUtils

class ClassifyActivity : BaseActivity() {
    override fun getPageReferrer(): String = "classify"

    override fun getLayoutId(): Int {
        return R.layout.activity_classify
    }

    override fun setStatusBar(statusColor: Int, statusAlpha: Int) {
        // Ignores the given statusColor and statusAlpha, passing 0 and null to the library
        // instead.
        StatusBarUtils.setTranslucentForImageView(this@ClassifyActivity, 0, null)
    }

    override fun initParams() {

    }

    override fun initViews() {

    }

    override fun initData() {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in fl_fragment, so repeated calls still leave only
        // one ClassifyFragment there.
        transaction.replace(R.id.fl_fragment, ClassifyFragment())
        transaction.commit()
    }

    override fun initListeners() {

    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }
}
