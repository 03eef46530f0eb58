/*
 * Shared base for profile fragments, adding a step to onStart that runs on every start, not only
 * the first.
 */
package com.belvitro.obridex.ui.community.user

import com.belvitro.obridex.ui.base.BaseFragment

open abstract class CommunityUserBaseFragment : BaseFragment() {
    override fun onStart() {
        super.onStart()
        // 宿主为CommunityUserActivity时隐藏其标题栏
        activity.let {
            if (it is CommunityUserActivity) {
                it.hideTitleBar()
            }
        }
    }
}
