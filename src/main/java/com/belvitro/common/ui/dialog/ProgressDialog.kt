package com.belvitro.common.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The app's own progress dialog shown while a request runs: a spinner on a clear window. The back
 * key closes it only when cancellable; a touch outside never does.
 */
class ProgressDialog(activity: Activity, cancellable: Boolean = true) : BaseDialog(activity) {

    init {
        setCancelable(cancellable)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val root = FrameLayout(context)
        root.addView(ProgressBar(context), FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
