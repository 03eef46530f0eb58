package com.belvitro.obridex.adapters.provider

import android.view.View
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.format.SpannableUtils
import com.obridex.baselib.utils.ClickUtil
import com.belvitro.obridex.utils.SettingsStore

/**
 * Opens the respondent's profile from the tapped name span. Repeated taps are debounced.
 */
class ResponderClickListener(private val bean: CommentItemBean) : SpannableUtils.ClickCallback {
    override fun onSpanClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        // userType 2 marks a merchant respondent; for users, 0 is the logged-in account and 1 is
        // anyone else, decided by matching respondentId against the stored userAccount.
        if (bean.respondentType == 1) {
            // 商家用户
            g.b.a.a.b.a.d().a("/home/main/community/user").N("userType", 2)
                .T("customerId", bean.respondentId).A()
        } else {
            // 普通用户
            if (bean.respondentId == SettingsStore.getInstance().userAccount) {
                // 本人
                g.b.a.a.b.a.d().a("/home/main/community/user").N("userType", 0)
                    .T("customerId", bean.respondentId).A()
            } else {
                // 其他用户
                g.b.a.a.b.a.d().a("/home/main/community/user").N("userType", 1)
                    .T("customerId", bean.respondentId).A()
            }
        }
    }

}
