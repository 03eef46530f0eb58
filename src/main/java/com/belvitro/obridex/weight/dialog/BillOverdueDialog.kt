/*
 * A dialog that shows a title and a message, with an OK button that dismisses it. The setters
 * store the text and push it to the views when the views exist. onCreate reapplies the stored
 * text, so the setters work both before and after the dialog is shown.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R

/**
 * 账单-逾期说明
 */
class BillOverdueDialog(activity: Activity) : BaseDialog(activity) {

    private var titleView: TextView? = null
    private var contentView: TextView? = null

    private var title: String? = null
    private var content: String? = null

    fun setContentText(content: String?) {
        this.content = content
        contentView?.text = this.content
    }

    fun setTitleText(title: String?) {
        this.title = title
        titleView?.text = this.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bill_overdue_layout)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        val ok = findViewById<TextView>(R.id.tv_ok)

        ok.text = loadLanguageString(
            R.string.ok,
            "bill\$BillStage\$determine" //确定
        )

        ok.setOnClickListener {
            dismiss()
        }

        // The back key closes the dialog, but a tap outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        setTitleText(title)
        setContentText(content)
    }
}
