/*
 * Bottom-sheet menu with edit, unbind and cancel entries that reports the chosen action as a
 * single integer. onClick maps edit to onEdit(0) and unbind to onUnbind(1), and the
 * BankConfigListenerAdapter installed by setOnActionListener forwards both to one lambda. The
 * dialog can be dismissed with back or an outside tap, and any tap on an entry that ClickUtil does
 * not reject as a repeat closes it.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

/**
 * Dialog for bank configuration options (Edit/Unbind/Cancel)
 */
class BankConfigDialog : BaseDialogFragment(), View.OnClickListener {
    private var listener: BankConfigListener? = null
    
    interface BankConfigListener {
        fun onEdit(position: Int)
        fun onUnbind(position: Int)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_bank_config_layout, container, false)
        
        val tvEdit = view.findViewById<TextView>(R.id.tv_edit)
        val tvUnbind = view.findViewById<TextView>(R.id.tv_untie)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        tvEdit?.text = getLanguageString(R.string.edit, "assets_edit")
        tvUnbind?.text = getLanguageString(R.string.untie, "assets_untie")
        tvCancel?.text = getLanguageString(R.string.cancel, "assets_cancel")
        
        tvEdit?.setOnClickListener(this)
        tvUnbind?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)
        
        return view
    }
    
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int = Window.FEATURE_NO_TITLE

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val wlp = window.attributes
            wlp.gravity = Gravity.BOTTOM
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            // Only gravity and width are changed; height keeps whatever value the window
            // attributes already hold.
            window.attributes = wlp
        }
    }
    
    override fun isDialogCancelable() = true
    
    override fun shouldCancelOnTouchOutside() = true
    
    override fun onClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) return

        when (v.id) {
            R.id.tv_edit -> {
                // The adapter sends both callbacks to one lambda, so the fixed arguments 0 and 1
                // are how the caller tells edit from unbind; cancel matches neither branch and
                // only dismisses.
                listener?.onEdit(0)
            }
            R.id.tv_untie -> {
                listener?.onUnbind(1)
            }
        }
        dismiss()
    }
    
    /**
     * Returns this so the call can be chained after construction; calling it again replaces the
     * previous action.
     */
    fun setOnActionListener(action: (Int) -> Unit): BankConfigDialog {
        this.listener = BankConfigListenerAdapter(action)
        return this
    }
}
