/*
 * Bottom-sheet dialog offering online payment or offline transfer. The current choice arrives as
 * the "method" argument, and onCreateView uses it to highlight one option. onClick reports a tap
 * through PaymentMethodListener only when it changes that choice. A tap on either option or on
 * cancel closes the dialog. A listener must be set with setListener before the user taps for any
 * callback to reach the caller.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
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
 * Dialog for selecting payment method in B2B mode
 * Online payment or Offline transfer
 */
class B2BPaymentMethodDialog : BaseDialogFragment(), View.OnClickListener {
    private var listener: PaymentMethodListener? = null
    /**
     * Read from the "method" argument and defaults to 0 (offline) when absent; any value other
     * than 1 is highlighted as offline.
     */
    private var selectedMethod: Int = 0 // 0: offline, 1: online
    
    interface PaymentMethodListener {
        fun onOnlineSelected()
        fun onOfflineSelected()
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            selectedMethod = it.getInt("method", 0)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_b2b_method_layout, container, false)
        
        val tvOnline = view?.findViewById<TextView>(R.id.tv_online)
        tvOnline?.text = getLanguageString(R.string.b2b_pay_online, "b2b_payMethod_payOnline")
        tvOnline?.setOnClickListener(this)
        
        val tvOffline = view?.findViewById<TextView>(R.id.tv_offline)
        tvOffline?.text = getLanguageString(R.string.b2b_offline_transfer, "b2b_payMethod_offlineTransfer")
        tvOffline?.setOnClickListener(this)
        
        val tvCancel = view?.findViewById<TextView>(R.id.tv_cancel)
        tvCancel?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        tvCancel?.setOnClickListener {
            dismiss()
        }
        
        // Exactly one option is marked selected: with method = 1 online is highlighted, and with 0
        // or any other value offline is.
        tvOnline?.isSelected = selectedMethod == 1
        tvOffline?.isSelected = selectedMethod != 1
        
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
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = wlp
        }
    }
    
    override fun onClick(v: View) {
        // Repeated taps rejected by ClickUtil return before dismiss, so they neither fire a
        // callback nor close the dialog again.
        if (ClickUtil.getInstance().isRepeatClick(v)) return
        
        when (v.id) {
            R.id.tv_online -> {
                // Example: opened with method = 1, tapping online skips the callback and only
                // dismisses, since the choice did not change.
                if (selectedMethod != 1) {
                    listener?.onOnlineSelected()
                }
            }
            R.id.tv_offline -> {
                if (selectedMethod != 0) {
                    listener?.onOfflineSelected()
                }
            }
        }
        // Runs for both options whether or not a callback fired.
        dismiss()
    }
    
    fun setListener(listener: PaymentMethodListener) {
        this.listener = listener
    }
}
