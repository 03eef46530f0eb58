/*
 * Prompts the user to set a transaction password, in a dialog whose overrides turn off cancelling
 * by outside touch and any other cancelling. Views are bound in onCreateView and filled with
 * language strings in onViewCreated. "Go to set" dismisses the dialog and routes to the security
 * password screen with view type 5. "Next time" dismisses it and records the current account
 * through SessionCacheHelper.
 */
package com.belvitro.auth.weight.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class AuthPayPwdDialog : BaseDialogFragment() {

    private var lockImage: ImageView? = null
    private var tipsText: TextView? = null
    private var setPwdText: TextView? = null
    private var nextText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.module_dialog_auth_pay_pwd_layout, container, false)
        // Binding happens here, before onViewCreated, so the fields are ready when that method
        // loads the image and sets the texts.
        lockImage = root?.findViewById(R.id.iv_lock)
        tipsText = root?.findViewById(R.id.tv_tips)
        setPwdText = root?.findViewById(R.id.tv_set)
        nextText = root?.findViewById(R.id.tv_next)
        return root
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.loadResource(this, R.drawable.ic_transaction_lock,
            lockImage)
        tipsText?.text = getLanguageString(R.string.auth_pay_pwd_tips,"identity_transactionPassword_setTips")
        setPwdText?.text = getLanguageString(R.string.go_to_set,"member\$setting\$go_set")
        nextText?.text = getLanguageString(R.string.notification_next,"member_setting_NotificationNextTime")

        setPwdText?.setOnClickListener {
            // Skips a tap that ClickUtil judges to be a repeat, so a quick second tap does not
            // route again.
            if (ClickUtil.instance.isRepeatClick(it)) {
                return@setOnClickListener
            }
            // Dismisses before navigating, so the dialog is closed when the security screen opens.
            this@AuthPayPwdDialog.dismiss()
            ARouter.getInstance().build("/home/main/security/origin_pwd")
                .withInt("extra_key_view_type", 5).navigation()
        }

        nextText?.setOnClickListener {
            this@AuthPayPwdDialog.dismiss()
            // Takes the account from SettingsStore at tap time; this path routes nowhere and
            // records that account only.
            SessionCacheHelper.addTertiaryIdRecord(SettingsStore.getInstance().userAccount)
        }
    }
}
