/*
 * Shows a promotional dialog whose background, title, value icon and button come from local
 * drawables, next to a text value. valueText is read only once in onViewCreated, so setValueText
 * has to be called before the view is created. The click action, by contrast, is read when the
 * button is tapped. Tapping the operate button is the only way this dialog closes itself.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class BrowseActivityDialog : BaseDialogFragment() {

    /**
     * A null or empty value is displayed as "0".
     */
    private var valueText: String? = null

    private var clickListener: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_browse_activity_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These views use nullable lookups and safe-call text assignment. ivOperate is typed
        // non-null because its listener is always attached.
        val ivBg = view.findViewById<ImageView?>(R.id.iv_bg)
        val ivTitle = view.findViewById<ImageView?>(R.id.iv_title)
        val tvValue = view.findViewById<TextView?>(R.id.tv_value)
        val ivValue = view.findViewById<ImageView?>(R.id.iv_value)
        val ivOperate = view.findViewById<ImageView>(R.id.iv_operate)
        ImageLoader.loadResource(this, R.drawable.ic_browse_dialog_bg, ivBg)
        ImageLoader.loadResource(this, R.drawable.ic_browse_dialog_title, ivTitle)
        ImageLoader.loadResource(this, R.drawable.ic_browse_dialog_value, ivValue)
        ImageLoader.loadResource(this, R.drawable.ic_browse_dialog_btn, ivOperate)
        if (TextUtils.isEmpty(valueText)) {
            tvValue?.text = "0"
        } else {
            tvValue?.text = valueText
        }
        // Runs the caller's action and then dismisses. This is the only dismissal path here, since
        // both cancel options below are turned off.
        ivOperate.setOnClickListener {
            clickListener?.onClick(it)
            dismiss()
        }
    }

    /**
     * Together with shouldCancelOnTouchOutside, this returns false so the base dialog is asked not
     * to cancel on back or outside touches.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Replaces any previous action and forwards the clicked view to it.
     */
    fun setOnClickAction(action: (View) -> Unit) {
        this.clickListener = View.OnClickListener { action(it) }
    }

    fun setValueText(value: String?) {
        this.valueText = value
    }
}
