/*
 * A fixed help dialog with a title, a message and an OK button, each labelled through
 * loadLanguageString with a resource id and a key. OK dismisses the dialog unless ClickUtil
 * reports a rapid repeated tap. Neither the back key nor an outside tap closes it.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class BoxHelpDialog(mActivity: BaseActivity) : BaseDialog(mActivity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_dialog_box_help_layout)
        val title = findViewById<TextView>(R.id.tv_title)
        val content = findViewById<TextView>(R.id.tv_content)
        val ok = findViewById<TextView>(R.id.tv_ok)
        title?.text = loadLanguageString(R.string.box_help, "bebox_descAlert_title")
        content?.text = loadLanguageString(R.string.box_help_content, "bebox_descAlert_content")
        ok?.text = loadLanguageString(R.string.ok, "member\$set_email\$sure")
        ok?.setOnClickListener {
            // When isFastClick returns true the tap is ignored and the dialog stays open.
            if (ClickUtil.getInstance().isFastClick(it)) return@setOnClickListener
            dismiss()
        }
        setCancelable(false) //点击外部，返回键都不可以取消
        setCanceledOnTouchOutside(false)
    }
}
