/*
 * Static help screen: it sets the title and three help texts from language strings in initParams
 * and wires only the back button, which finishes the activity; initData, widgetClick and
 * releaseResources are empty.
 */
package com.belvitro.obridex.ui.coins

import android.view.View
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

class WithdrawalHelperActivity: BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var helpText1: TextView? = null
    private var helpText2: TextView? = null
    private var helpText3: TextView? = null

    override fun getLayoutId(): Int = R.layout.module_activity_withdrawal_helper_layout

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        helpText1 = findViewById(R.id.tv_help_1)
        helpText2 = findViewById(R.id.tv_help_2)
        helpText3 = findViewById(R.id.tv_help_3)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
    }

    override fun initParams() {
        // Each escaped dollar sign stays a literal character in the key, so Kotlin does not read
        // $home or $cash_info as string templates.
        titleBar?.centerTextView?.text = getLanguageString(R.string.help_center, "member\$home\$help_label")
        helpText1?.text = getLanguageString(R.string.help_1, "member\$cash_info\$withdrawal_help_1")
        helpText2?.text = getLanguageString(R.string.help_2, "member\$cash_info\$withdrawal_help_2")
        helpText3?.text = getLanguageString(R.string.help_3, "member\$cash_info\$withdrawal_help_3")
    }

    override fun initData() {
    }

    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }
}
