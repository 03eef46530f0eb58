/*
 * Binds the game-recharge title row under view type 1024. Only tv_game_title is set, to a
 * localized string, and the DataItem is ignored.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.DataItem
import com.thaifintech.obridex.R

class RechargeGameTitleProvider : BaseItemProvider<DataItem>() {
    /**
     * The string is looked up again on every bind, so the title follows whatever LocalizedStrings
     * returns when the row is shown.
     */
    override fun convert(helper: BaseViewHolder, data: DataItem) {
        helper.setText(R.id.tv_game_title, LocalizedStrings.instance.getString2(R.string.recharge_game_title, "game_recharge"))
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_recharge_center_title_layout
    }

    override val itemViewType: Int get() {
        return 1024
    }

}
