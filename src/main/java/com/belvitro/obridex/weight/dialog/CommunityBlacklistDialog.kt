/*
 * Shows a full-screen dialog anchored to the bottom with a blacklist entry and a cancel button.
 * Tapping the blank area above the panel or cancel only dismisses it. Tapping the blacklist entry
 * opens the blacklist users route through ARouter and then dismisses.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper

class CommunityBlacklistDialog : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_community_blacklist_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the dialog's window exists; assigning attributes back pushes
        // the edited gravity and size to the window.
        dialog?.window?.apply {
            attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }.also {
                attributes = it
            }
            // The translucent status flag and transparent status bar color let the full-height
            // dialog draw under the status bar.
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view is nullable and every later use goes through ?., so a missing id only skips
        // that step.
        val vTopBlank: View? = view.findViewById(R.id.v_top_blank)
        val tvBlacklist: TextView? = view.findViewById(R.id.tv_blacklist)
        val tvCancel: TextView? = view.findViewById(R.id.tv_cancel)

        TextStyleHelper.setFakeBold(tvBlacklist, true)

        tvBlacklist?.text =
            getLanguageString(R.string.community_common_blackList_users, "community_common_blackList_users")
        tvCancel?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")

        // The top blank view stands in for an outside tap and closes the dialog.
        vTopBlank?.setOnClickListener {
            onTopBlankClicked(it)
        }
        tvCancel?.setOnClickListener {
            onCancelClicked(it)
        }
        tvBlacklist?.setOnClickListener {
            onBlacklistClicked(it)
        }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onBlacklistClicked(view: View) {
        // ClickUtil guards against repeated taps, so only a non-repeat tap navigates; the dialog
        // closes only after navigation is requested.
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            ARouter.getInstance().build("/home/main/community/user/blacklist").navigation()
            dismiss()
        }
    }

    private fun onTopBlankClicked(view: View) {
        dismiss()
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog


}
