/*
 * Shows a bottom sheet with two payment choices, instalment and pay in full, plus a cancel option,
 * and reports a newly chosen method to a listener. onAttach reads both PaymentMethodInfo objects
 * from the arguments. onCreateView then styles each choice by its visible, enabled and checked
 * flags and attaches click handling only to enabled choices. onClick forwards the tapped method
 * when it is not already checked, then dismisses. The listener is held only in a field set through
 * setListener; with none set, a tap just closes the dialog.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.model.PaymentMethodInfo
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class PaymentMethodsDialog : BaseDialogFragment() , View.OnClickListener {

    /**
     * This is called with the tapped method only when that method was not already checked.
     */
    interface SelectionListener{
        fun onMethodSelected(method: PaymentMethodInfo?)
    }

    private var installmentMethod : PaymentMethodInfo ?= null
    private var payInFullMethod : PaymentMethodInfo ?= null

    private var installmentView : TextView ?= null
    private var payInFullView : TextView ?= null

    private var listener: SelectionListener?= null

    override fun getWindowFeature(): Int? {
        return STYLE_NO_TITLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // Either value is null when its key is missing, which the styling below treats as a
            // hidden instalment or a disabled pay-in-full choice.
            installmentMethod = getParcelable("installmentMethod")
            payInFullMethod = getParcelable("payInFullMethod")
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_order_confirm_stages_payment_methods_layout, container, false)
        installmentView = rootView?.findViewById(R.id.tv_installment)
        val installmentLineView = rootView?.findViewById<View>(R.id.line_installment)
        payInFullView = rootView?.findViewById(R.id.tv_pay_in_full)
        val cancelView = rootView?.findViewById<TextView>(R.id.tv_cancel)

        // Names are set even for choices that end up hidden or disabled; a null method leaves its
        // text null.
        installmentView?.text = installmentMethod?.name
        payInFullView?.text = payInFullMethod?.name
        cancelView?.text = getLanguageString(R.string.payment_method_cancel, "ShoppingCart\$cart_list\$cancel")

        val installment = installmentMethod
        // The instalment choice and its divider line are hidden unless the method exists and is
        // visible. When shown, it takes one of three styles: enabled and checked uses _FFF34602 in
        // fake bold, enabled and unchecked uses plain _FF333333, and disabled uses plain _FFD2D2D2
        // with no click listener.
        if(installment != null && installment.visible){
            if(installment.enabled){
                if(installment.checked){
                    installmentView?.setTextColor(getColorCompat(R.color._FFF34602))
                    TextStyleHelper.setFakeBold(installmentView, true)
                }else{
                    installmentView?.setTextColor(getColorCompat(R.color._FF333333))
                    TextStyleHelper.setFakeBold(installmentView, false)
                }
                installmentView?.setOnClickListener(this@PaymentMethodsDialog)
            }else{
                installmentView?.setTextColor(getColorCompat(R.color._FFD2D2D2))
                TextStyleHelper.setFakeBold(installmentView, false)
                // Clearing the listener makes taps on a disabled choice do nothing, so onClick is
                // never reached and the dialog stays open.
                installmentView?.setOnClickListener(null)
            }
            installmentView?.visibility = View.VISIBLE
            installmentLineView?.visibility = View.VISIBLE
        }else{
            installmentView?.visibility = View.GONE
            installmentLineView?.visibility = View.GONE
        }

        val payInFull = payInFullMethod
        // Pay in full has no visible check and is always shown. A null or disabled method is
        // greyed and not clickable; for example, enabled=false with checked=true still gets the
        // grey plain style.
        if(payInFull != null && payInFull.enabled){
            if(payInFull.checked){
                payInFullView?.setTextColor(getColorCompat(R.color._FFF34602))
                TextStyleHelper.setFakeBold(payInFullView, true)
            }else{
                payInFullView?.setTextColor(getColorCompat(R.color._FF333333))
                TextStyleHelper.setFakeBold(payInFullView, false)
            }
            payInFullView?.setOnClickListener(this@PaymentMethodsDialog)
        }else{
            payInFullView?.setTextColor(getColorCompat(R.color._FFD2D2D2))
            TextStyleHelper.setFakeBold(payInFullView, false)
            payInFullView?.setOnClickListener(null)
        }

        cancelView?.setOnClickListener(this)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.attributes = params
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_installment -> {
                // Tapping the choice that is already checked sends no callback. For example, an
                // instalment with checked=true just closes the dialog, so only a switch to the
                // other method is reported.
                if(!installmentMethod!!.checked){
                    listener?.onMethodSelected(installmentMethod)
                }
            }
            R.id.tv_pay_in_full -> {
                if(!payInFullMethod!!.checked){
                    listener?.onMethodSelected(payInFullMethod)
                }
            }
        }
        // Every click that reaches here, including cancel, closes the dialog after any callback
        // has run.
        dismiss()
    }

    fun setListener(listener: SelectionListener){
        this.listener = listener
    }
}
