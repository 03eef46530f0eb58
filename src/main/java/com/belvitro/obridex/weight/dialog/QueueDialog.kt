/*
 * Shows a waiting notice whose title and body come from localized strings looked up by key. The
 * two overrides return false, so the dialog cannot be cancelled or dismissed by an outside touch.
 * The close icon is the only way out defined in this class.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R

/**
 * @Description 排队 dialog
 */
class QueueDialog : BaseDialogFragment() {

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The views are bound inside onCreateView itself. findViewById results are used without
        // null checks, so the layout must contain all three ids.
        val view = inflater.inflate(R.layout.module_dialog_queue_layout, container, false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title) // ShoppingCart$order_confirmation$wait_title
        val tvContent = view.findViewById<TextView>(R.id.tv_content) // ShoppingCart$order_confirmation$wait_tips_desc
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        tvTitle.text = getLanguageString(R.string.wait_title, "ShoppingCart\$order_confirmation\$wait_title")
        tvContent.text = getLanguageString(R.string.wait_tips, "ShoppingCart\$order_confirmation\$wait_tips_desc")
        ivClose.setOnClickListener {
            dismiss()
        }
        return view
    }

}
