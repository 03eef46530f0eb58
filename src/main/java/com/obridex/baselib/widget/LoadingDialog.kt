package com.obridex.baselib.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.thaifintech.obridex.R

/**
 * The progress dialog shown while a request runs: a spinner, with the message under it when one is
 * given, on a dimmed screen. Not closed by touches outside it.
 */
class LoadingDialog @JvmOverloads constructor(
    context: Context,
    private val message: String?,
    cancelable: Boolean = true
) : Dialog(context) {

    @JvmOverloads
    constructor(context: Context, cancelable: Boolean = true) : this(context, null, cancelable)

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_framework)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val messageView = findViewById<TextView>(R.id.tv_framework_loading_message)
        if (!TextUtils.isEmpty(message)) {
            messageView.text = message
            messageView.visibility = View.VISIBLE
        }
    }
}
