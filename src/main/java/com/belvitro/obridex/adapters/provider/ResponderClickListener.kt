/*
 * Opens the community user page for the person a reply is addressed to, when the coloured name
 * span in a reply row is tapped; it uses the same page and userType codes as an avatar tap.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.format.SpannableUtils
import com.obridex.baselib.utils.ClickUtil
import com.belvitro.obridex.utils.SettingsStore

class ResponderClickListener(private val bean: CommentItemBean) : SpannableUtils.ClickCallback {
    override fun onSpanClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        // Merchant respondents (type 1) get userType 2 before the account check runs; otherwise
        // the value is 0 when respondentId is the signed-in account, and 1 otherwise.
        if (bean.respondentType == 1) {
            // 商家用户
            ARouter.getInstance().build("/home/main/community/user").withInt("userType", 2)
                .withString("customerId", bean.respondentId).navigation()
        } else {
            // 普通用户
            if (bean.respondentId == SettingsStore.getInstance().userAccount) {
                // 本人
                ARouter.getInstance().build("/home/main/community/user").withInt("userType", 0)
                    .withString("customerId", bean.respondentId).navigation()
            } else {
                // 其他用户
                ARouter.getInstance().build("/home/main/community/user").withInt("userType", 1)
                    .withString("customerId", bean.respondentId).navigation()
            }
        }
    }

}
