/*
 * Host activity for the authentication flow: it puts an AuthMainFragment into fl_layout and passes
 * on any invite_code from its intent. It sets a transparent translucent status bar and finishes
 * when it gets event 1079.
 */
package com.belvitro.auth.ui.main

import lib.statusbar.util.StatusBarUtils
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class AuthMainActivity : BaseActivity(){

    override fun setStatusBar(color: Int, alpha: Int) {
        // Passing null means no view gets extra top padding for the status bar.
        StatusBarUtils.setTranslucentForImageView(this, Color.TRANSPARENT, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_main
    }

    override fun initViews() {
    }

    override fun initListeners() {
    }

    override fun widgetClick(view: View) {
    }

    override fun initParams() {
    }

    override fun initData() {

        // 获取邀请码
        var inviteCode: String? = null
        intent?.run {
            inviteCode = extras?.getString("invite_code", null)
        }

        val authMainFragment = AuthMainFragment()
        val bundle = Bundle()
        // The fragment is told through mainFlag that it is hosted here rather than in the main
        // screen.
        bundle.putBoolean("mainFlag", false)
        // 传递邀请码
        bundle.putString("invite_code", inviteCode)
        authMainFragment.arguments = bundle
        val fragmentTransaction = supportFragmentManager
            .beginTransaction()
        fragmentTransaction.replace(R.id.fl_layout, authMainFragment)
        fragmentTransaction.commit()
    }

    override fun onUnhandledEvent(event: EventMsg) {
        event.run {
            when(what) {
                // Only event 1079 is handled; all other events are ignored.
                1079 -> {
                    finish()
                }
            }
        }
    }

    override fun getPageReferrer(): String? {
        return "auth"
    }

    override fun releaseResources() {

    }
}
