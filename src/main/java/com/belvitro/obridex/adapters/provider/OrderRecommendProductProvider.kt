/*
 * Registers the inherited BaseProductProvider binding for ItemTypeCarrier rows under view type 6,
 * and overrides nothing else.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity

class OrderRecommendProductProvider(mActivity: BaseActivity) : BaseProductProvider<ItemTypeCarrier>(mActivity) {

    override val itemViewType: Int get() {
        return 6
    }
}
