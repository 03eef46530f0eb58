/*
 * Multi-type adapter for the live notice list. The type field of each item selects which of the
 * five registered providers binds it: a date row, a single row, or the start, middle or plain item
 * of a group. Child clicks on the remind button and the pusher's avatar and name are registered
 * once here, so they reach the adapter's listener from whichever provider draws them.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.LiveItemProvider
import com.belvitro.obridex.adapters.provider.LiveItemGroupMiddleProvider
import com.belvitro.obridex.adapters.provider.LiveItemGroupStartProvider
import com.belvitro.obridex.adapters.provider.LiveItemSingleProvider
import com.belvitro.obridex.adapters.provider.LiveNoticeDateProvider
import com.belvitro.obridex.model.LiveNoticeItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class LiveNoticeRvAdapter constructor(
    private val activity: BaseActivity, list: MutableList<LiveNoticeItem>?
) : BaseProviderMultiAdapter<LiveNoticeItem>(list) {

    init {
        addChildClickViewIds(R.id.tv_live_remind, R.id.iv_live_pusher_header, R.id.tv_live_pusher_name)
        // The library matches providers to rows by each provider's item type, so the value in
        // LiveNoticeItem.type must equal one of these providers' types.
        addItemProvider(LiveNoticeDateProvider())
        addItemProvider(LiveItemSingleProvider(activity))
        addItemProvider(LiveItemGroupStartProvider(activity))
        addItemProvider(LiveItemGroupMiddleProvider(activity))
        addItemProvider(LiveItemProvider(activity))
    }

    /**
     * The type is read straight from the item, so whatever builds the list decides each row's
     * layout.
     */
    override fun getItemType(data: List<LiveNoticeItem>, position: Int): Int {
        return data[position].type
    }
}
