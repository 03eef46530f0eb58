/*
 * Shows one explanatory message about the service fee with a confirm button, and cannot be closed
 * by back press or outside touch. The dialog itself is the click listener. onClick drops repeat
 * clicks through ClickUtil and dismisses only for the tv_ok view.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class ServiceFeeDialog(activity: BaseActivity) :
    BaseDialog(activity),
    View.OnClickListener {
    private var contentTextView: TextView? = null
    private var confirmTextView: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_dialog_service_fee_layout)
        contentTextView = findViewById(R.id.tv_content)
        confirmTextView = findViewById(R.id.tv_ok)
        contentTextView?.text = loadLanguageString(R.string.order_confirm_service_fee_content, "cart_confirmation_installmentFeeRuleTips")
        confirmTextView?.text = loadLanguageString(R.string.confirm, "as_originalPwd_confirm")
        confirmTextView?.setOnClickListener(this)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        val id = v.id
        // The id check limits the shared onClick to the confirm button; any other view given this
        // listener would do nothing.
        if (id == R.id.tv_ok) {
            dismiss()
        }
    }
}
