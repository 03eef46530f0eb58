/*
 * Reuses BaseProductAdapter unchanged, passing the fragment and goods list straight through.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseFragment

class CommodityEmptyAdapter(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    BaseProductAdapter(mFragment, list)
