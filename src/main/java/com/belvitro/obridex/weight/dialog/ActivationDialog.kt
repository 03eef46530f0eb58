/*
 * Shows a fixed activation prompt that can't be cancelled, with a background image, localized
 * title, tips and button text, plus an optional value line set by the caller. setValue must be
 * called before the view is created, because onViewCreated reads the value only once. The button
 * dismisses the dialog and, when the host is NewMainActivity, asks it to reload its auth fragment.
 * The close icon only dismisses.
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
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ActivationDialog : BaseDialogFragment() {
    private var ivBg: ImageView? = null
    private var titleView: TextView? = null
    private var valueView: TextView? = null
    private var tipsView: TextView? = null
    private var operateView: TextView? = null
    private var closeView: ImageView? = null
    /**
     * Empty means there is no value, so onViewCreated leaves tv_value with whatever text the
     * layout gives it.
     */
    private var value: String = ""

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    /**
     * Dismisses first, then reloads the auth fragment only if the host activity is a
     * NewMainActivity. Any other host just sees the dialog close.
     */
    private fun onNavigateClick(v: View) {
        dismiss()
        activity?.let {
           if (it is NewMainActivity) {
                it.reloadAuthFragment()
           }
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialogView = inflater.inflate(R.layout.module_dialog_activation_layout, container, false)
        ivBg = dialogView?.findViewById(R.id.iv_bg)
        titleView = dialogView?.findViewById(R.id.tv_title)
        valueView = dialogView?.findViewById(R.id.tv_value)
        tipsView = dialogView?.findViewById(R.id.tv_tips)
        operateView = dialogView?.findViewById(R.id.tv_operate)
        closeView = dialogView?.findViewById(R.id.iv_close)
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.loadResource(this, R.drawable.ic_activation_bg, ivBg)
        titleView?.text = getLanguageString(R.string.auth_activation_title, "identity_face_AcivationTitle")
        tipsView?.text = getLanguageString(R.string.auth_activation_tips, "identity_face_AcivationTips")
        if (!TextUtils.isEmpty(value)) {
            valueView?.text = value
        }
        operateView?.text = getLanguageString(R.string.auth_activation_operate, "identity_face_Acivation")
        operateView?.setOnClickListener { onNavigateClick(it) }
        closeView?.setOnClickListener { onCloseClick(it) }
        // Runs each time the view is created, so a recreated dialog records the current user
        // account again.
        SessionCacheHelper.addSecondaryIdRecord(SettingsStore.getInstance().userAccount)
    }

    /**
     * A null argument is stored as an empty string, which onViewCreated treats as no value.
     */
    fun setValue(value: String?) {
        this.value = value ?: ""
    }
}
