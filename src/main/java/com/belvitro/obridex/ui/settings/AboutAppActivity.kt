/*
 * Shows a fixed about screen. initViews binds the title bar and two text views, the title bar's
 * left button closes the screen, and initParams fills all three texts through getLanguageString,
 * which takes a resource id and a key.
 */
package com.belvitro.obridex.ui.settings

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

class AboutAppActivity: BaseActivity() {

    /**
     * Nullable because the views are bound only in initViews; each later use goes through ?. so a
     * call made before binding does nothing.
     */
    private var titleBar: CommonTitleBar? = null
    private var versionText: TextView? = null
    private var companyText: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_settings_about_app_layout
    }

    override fun widgetClick(v: View) {

    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        versionText = findViewById(R.id.tv_version)
        companyText = findViewById(R.id.tv_company)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, text: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
    }

    override fun initData() {

    }

    override fun releaseResources() {

    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.about_us, "member\$home\$about_us_label")
        // The version number is written into this line after the localized label, so changing the
        // shown version means editing this code, not a string resource.
        versionText?.text = getLanguageString(R.string.version, "member\$about_app\$version_label") + ": 4.3.0"
        companyText?.text = getLanguageString(R.string.copy_right, "member\$about_app\$right_label")
    }


}
