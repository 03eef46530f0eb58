package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.VouchersHistoryItem
import com.thaifintech.obridex.R

/**
 * 优惠券历史列表末尾的"没有更多了"（类型 1013）
 */
class VoucherNoMoreProvider : BaseItemProvider<VouchersHistoryItem>() {

    override val itemViewType: Int
        get() = 1013

    override val layoutId: Int
        get() = R.layout.module_provider_voucher_no_more_layout

    override fun convert(helper: BaseViewHolder, item: VouchersHistoryItem) {
        helper.setText(R.id.tv_no_more, LocalizedStrings.getString2(R.string.coupon_no_more, "common\$refresh_kit\$no_more_data_hint"))
    }
}
