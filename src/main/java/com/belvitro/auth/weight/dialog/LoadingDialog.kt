/*
 * Non-cancellable dialog showing a localized message on the dialog_auth_evaluate layout. Neither
 * the back key nor outside taps close it, so the caller must dismiss it.
 */
package com.belvitro.auth.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R

class LoadingDialog(activity: Activity) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auth_evaluate)
        // The text is set only when the layout has a tv_content view.
        findViewById<TextView>(R.id.tv_content)?.let {
            val info = loadLanguageString(R.string.auth_data_evaluate_ing, "identity_common_DataEvaluateIng")
            it.text = info
        }

        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
