/*
 * Shows a fixed result screen after a successful submission: initData places an
 * AuthResultMsgFragment in fl_fragment with an AuthApplyStatusBean whose applyStatus is "1" and
 * mainFlag false. All other lifecycle hooks are empty.
 */
package com.belvitro.auth.ui.credit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import lib.statusbar.util.StatusBarUtils

class AuthPostSuccessActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_auth_post_success

    override fun initParams() {
    }

    override fun initViews() {
    }

    override fun widgetClick(v: View) {
    }

    override fun initData() {
        val fragment: Fragment = AuthResultMsgFragment()
        val status = AuthApplyStatusBean()
        status.applyStatus = "1"
        val bundle = Bundle()
        bundle.putBoolean("mainFlag", false)
        bundle.putParcelable("auth_msg_bean", status)
        fragment.arguments = bundle
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fl_fragment, fragment)
        ft.commit()
    }

    override fun setStatusBar(statusColor: Int, statusAlpha: Int) {
        // The passed color and alpha are ignored; the status bar is always made translucent with
        // 0.
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun releaseResources() {
    }

    override fun initListeners() {
    }
}
