/*
 * Shows a full-screen dialog that asks for a referral code and sends the user to the auth screen
 * with it. On confirm, the trimmed text of the code field is passed as the "invite_code" extra
 * through ARouter, and the dialog then dismisses itself.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class GroundPushCreditDialog : BaseDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_ground_push_credit_layout, container, false)
    }

    /**
     * The window is resized in onStart, once the dialog's window exists, so the layout fills the
     * screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val wl = it.attributes
            wl.gravity = Gravity.CENTER
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = wl
        }
    }

    /**
     * Taps outside do not close the dialog; it closes through the close icon or after confirm.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val bgView = view.findViewById<ImageView>(R.id.iv_bg)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val tipsView = view.findViewById<TextView>(R.id.tv_tips)
        val codeTitleView = view.findViewById<TextView>(R.id.tv_code)
        val editView = view.findViewById<EditText>(R.id.et_code)
        val tipView = view.findViewById<TextView>(R.id.tv_tip)
        val imageView = view.findViewById<ImageView>(R.id.iv_confirm)
        val confirmView = view.findViewById<TextView>(R.id.tv_confirm)

        // Both the top background and the confirm button image are loaded from local drawables.
        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_top, bgView)
        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_btn, imageView)
        TextStyleHelper.setFakeBold(confirmView, true)
        titleView?.text = getLanguageString(R.string.ground_dialog_credit, "ground_activity_credit")
        tipsView?.text = getLanguageString(R.string.ground_dialog_credit_title, "ground_activity_CreditTitle")
        codeTitleView?.text = getLanguageString(R.string.referral_code, "identity_common_ReferralCode")
        tipView?.text = getLanguageString(R.string.ground_dialog_credit_code_tips, "ground_activity_CreditCodeTips")
        confirmView?.text = getLanguageString(R.string.tree_steal_to_credit, "wishTreeBtn_goCredit")
        closeView?.setOnClickListener { dismiss() }
        // Repeated fast taps are ignored. The code is read at click time, so an empty field is
        // passed as an empty string, and the dialog closes after navigation starts.
        confirmView?.setOnClickListener {
            if (!ClickUtil.instance.isFastClick(it)) {
                ARouter.getInstance()
                    .build("/home/auth/main")
                    .withString("invite_code", editView?.text?.toString()?.trim())
                    .navigation()
                dismiss()
            }
        }
    }
}
