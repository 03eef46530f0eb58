/*
 * Shows a dialog with an overdue image, a localized tip, a localized pay button and a close icon,
 * and it cannot be closed by touching outside. onCreateView inflates the layout and captures the
 * views, then onViewCreated fills them and wires the clicks. Both the pay button and the close
 * icon dismiss the dialog.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.ui.NewMainActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class OverdueDialog : BaseDialogFragment() {
    private var topImage: ImageView? = null
    private var tipsView : TextView ?= null
    private var operateView : TextView ?= null
    private var closeImage : ImageView ?= null

    fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Outside touches are ignored, so the user has to press the pay button or the close icon to
     * leave.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.module_dialog_overdue_layout, container, false)
        topImage = mView?.findViewById(R.id.iv_top)
        tipsView = mView?.findViewById(R.id.tv_tips)
        operateView = mView?.findViewById(R.id.tv_operate)
        closeImage = mView?.findViewById(R.id.iv_close)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, so the view fields captured there are already set when the
        // image and texts are applied.
        ImageLoader.loadResource(this, R.drawable.ic_overdue, topImage)
        tipsView?.text = getLanguageString(R.string.auth_overdue_tips, "identity_common_OverdueTips")
        operateView?.text = getLanguageString(R.string.bill_to_pay, "identity_common_ToPay")

        // The dialog is dismissed first on a pay tap; nothing else here changes the screen.
        operateView?.setOnClickListener {
            dismiss()
            (activity is NewMainActivity)
        }

        closeImage?.setOnClickListener {
            dismiss()
        }
    }
}
