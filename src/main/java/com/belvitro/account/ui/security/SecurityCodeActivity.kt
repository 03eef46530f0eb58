/*
 * Hosts SecurityCodeFragment in the fl_fragment container and closes when the title bar's left
 * button is pressed.
 */
package com.belvitro.account.ui.security

import android.view.View
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

class SecurityCodeActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null


    override fun getLayoutId() = R.layout.activity_security_code

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
    }

    override fun initData() {
        // The launching intent's extras become the fragment's arguments unchanged, so the fragment
        // gets whatever the caller put in the intent; replace removes any fragment already in the
        // container.
        val fragment = SecurityCodeFragment()
        fragment.arguments = intent.extras
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.fl_fragment,
            fragment
        )
        fragmentTransaction.commit()
    }

    override fun initListeners() {

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, type: Int, nameLabel: String?) {
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }

        })
    }

    override fun initParams() {

    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

}
