/*
 * A two-button confirmation dialog for an incomplete address. onCreate fills the localized title,
 * cancel and confirm texts and routes both buttons to the single onClick. That handler maps cancel
 * to the listener's onDetached and confirm to onAttached, then always dismisses. Neither the back
 * key nor an outside touch closes it, so only the buttons can.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R
import lib.view.callback.AttachListener

class ImproveAddressDialog(activity: Activity) : BaseDialog(activity), View.OnClickListener {

    /**
     * Optional; when unset, both buttons simply dismiss the dialog.
     */
    private var clickListener: AttachListener? = null

    fun setClickListener(clickListener: AttachListener) {
        this.clickListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_improve_address)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        val tvCancel: TextView = findViewById(R.id.tv_cancel)
        val tvSure: TextView = findViewById(R.id.tv_sure)
        tvTitle.text = loadLanguageString(
            R.string.address_not_perfect,
            "ShoppingCart\$order_confirmation\$Incomplete_address_tips"
        )
        tvCancel.text = loadLanguageString(R.string.cancel, "common\$common\$cancel")
        tvSure.text = loadLanguageString(R.string.to_perfect, "ShoppingCart\$order_confirmation\$perfect")
        tvCancel.setOnClickListener(this)
        tvSure.setOnClickListener(this)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * The view's id decides the callback. Any id other than the two buttons invokes nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                if (clickListener != null) {
                    clickListener!!.onDetached(v)
                }
            }
            R.id.tv_sure -> {
                if (clickListener != null) {
                    clickListener!!.onAttached(v)
                }
            }
            else -> {
            }
        }
        // Reached for every click, so the dialog closes after the callback has run, whichever
        // branch was taken.
        dismiss()
    }
}
