/*
 * Binds view type 3 rows to the check-list line layout and sets no data on it, so the row is shown
 * as inflated.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CheckListItem
import com.thaifintech.obridex.R

class CheckListLineProvider : BaseItemProvider<CheckListItem>() {

    override val layoutId: Int get() {
        return R.layout.module_provider_check_list_line
    }

    override val itemViewType: Int get() {
        return 3
    }

    override fun convert(helper: BaseViewHolder, item: CheckListItem) {
    }
}
