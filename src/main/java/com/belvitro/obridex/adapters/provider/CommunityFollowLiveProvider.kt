/*
 * Inherits all binding from FollowLiveProvider and replaces only the view type, 1002, and the
 * layout resource used for the row.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
* @Description: 社区 - 已关注 - 直播Provider
*/
class CommunityFollowLiveProvider(mFragment: BaseFragment) : FollowLiveProvider(mFragment) {

    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_follow_live_list_layout
}
