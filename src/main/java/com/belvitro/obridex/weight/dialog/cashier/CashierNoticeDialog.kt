/*
 * Shows a notice whose title and content come from a CashierNoticeBean passed under
 * "extra_key_bean", with one OK button that dismisses it. onAttach reads the bean before
 * onCreateView looks up the views, and onViewCreated fills them.
 */
package com.belvitro.obridex.weight.dialog.cashier

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.CashierNoticeBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * 收银台-提示弹窗
 */
class CashierNoticeDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var okButton: TextView? = null

    /**
     * Null when no arguments or no bean were given; the title and content views then show empty
     * text.
     */
    private var notice: CashierNoticeBean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { bundle ->
            notice = bundle.getParcelable("extra_key_bean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_cashier_notice_layout, container, false)

        titleView = view?.findViewById(R.id.tv_title)
        contentView = view?.findViewById(R.id.tv_content)
        okButton = view?.findViewById(R.id.tv_ok)

        return view
    }

    /**
     * Returns false here and for cancel on outside touch below; the OK button's dismiss is the
     * close path this class provides.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TextStyleHelper.setFakeBold(titleView,true)
        TextStyleHelper.setFakeBold(okButton,true)
        titleView?.text = notice?.noticeTitle
        contentView?.text = notice?.noticeContent
        okButton?.text = getLanguageString(R.string.ok, "cart_button_ok")

        // OK only dismisses; nothing is reported back to the caller.
        okButton?.setOnClickListener {
            dismiss()
        }
    }
}
