/*
 * Handles a choice in the share dialog for one community item: type 41 opens the shield dialog for
 * the item's contentId, and type 37 opens the report feedback screen. Both require a login token
 * and otherwise open the login route, and any other type does nothing.
 */
package com.belvitro.obridex.ui.community.detail

import com.alibaba.android.arouter.launcher.ARouter
import androidx.core.os.bundleOf
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.CommunityShieldDialog
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.thaifintech.obridex.R

class ShareNavListener(private val bean: CommunityDetailBean, private val fragment: CommunityShortDetailFragment) : ShareComponentDialog.ShareItemCallback {
    override fun onItemSelected(quickNavBean: StatusRecord) {
        when (quickNavBean.type) {
            41 -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    CommunityShieldDialog().apply {
                        arguments = bundleOf(("contentId" to bean.contentId))
                    }.showFromFragment(fragment, "CommunityShieldDialog")
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        .navigation()
                }
            }
            37 -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    // Only itemId is passed, so the feedback screen reads itemType as 0 and
                    // submits the report with type content.
                    ARouter.getInstance().build("/home/main/community/feedback")
                        .withString("itemId", bean.contentId)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        .navigation()
                }
            }
        }
    }
}
