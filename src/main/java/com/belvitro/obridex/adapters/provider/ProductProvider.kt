/*
 * Registers BaseProductProvider behaviour for AuthPointsEntity items at view type 1010, with
 * layout and binding inherited.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.obridex.ui.base.BaseFragment

class ProductProvider(mFragment: BaseFragment) :
    BaseProductProvider<AuthPointsEntity>(mFragment) {
    override val itemViewType: Int
        get() = 1010
}
