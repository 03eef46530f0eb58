/*
 * Uses BaseProductAdapter unchanged, passing through the fragment and the goods list.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseFragment

class CashRewardProductAdapter(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    BaseProductAdapter(mFragment, list) {
}
