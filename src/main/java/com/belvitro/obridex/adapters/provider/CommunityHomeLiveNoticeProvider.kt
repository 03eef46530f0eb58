/*
 * Binds the live-broadcast notice row (view type 9). It sets localized labels, then gives the
 * row's notice list to an auto-scrolling view and starts it. When the hosting fragment is a
 * CommunityLiveFragment, that same view is also registered on the fragment as its callback and
 * reminder listener. The fragment is therefore linked to whichever notice view was bound last.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.home.CommunityLiveFragment
import com.belvitro.obridex.weight.scroll.AutoScrollLiveNoticeView
import com.thaifintech.obridex.R

/**
 * 直播的公告显示
 */
class CommunityHomeLiveNoticeProvider(mFragment: BaseFragment) : BaseItemProvider<LiveRemindRow>() {
    private var fragment: BaseFragment = mFragment

    override val itemViewType: Int get() {
        return 9
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_community_home_live_notice
    }

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        helper.setText(R.id.tv_notice, LocalizedStrings.getString2(R.string.notice, "liveBroadcast_status_notice"))
                .setText(R.id.tv_more, LocalizedStrings.getString2(R.string.check_more, "home\$home\$home_more"))
        // Only a List payload reaches the scroller. With any other payload the labels are still
        // set, but the view keeps the data from its previous bind.
        if (item.any is List<*>) {
            val datas = item.any as List<LiveNoticeBean>

            val autoScrollLiveNoticeView = helper.getView<AutoScrollLiveNoticeView>(R.id.asv_notice)
            autoScrollLiveNoticeView.setList(datas)
            // Scrolling is started on every bind, including rebinds of a recycled holder.
            autoScrollLiveNoticeView.startAutoScroll()
            autoScrollLiveNoticeView.setOnLiveRemindListener(item.liveRemindListener)

            (fragment as? CommunityLiveFragment)?.apply {
                setCallback(autoScrollLiveNoticeView)
                setLiveReminderListener(autoScrollLiveNoticeView)
            }
        }
    }
}
