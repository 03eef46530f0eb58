/*
 * Registers view type 1001 with the single-live layout. It overrides no binding, so `convert`
 * comes from `FollowLiveProvider` or above.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * 关注 - 直播块1001
 */
class CommunityFollowLiveSingleProvider(  mFragment: BaseFragment) : FollowLiveProvider(mFragment) {


    override val itemViewType: Int = 1001

    override val layoutId: Int = R.layout.module_recycle_item_community_follow_live_single_layout
}
