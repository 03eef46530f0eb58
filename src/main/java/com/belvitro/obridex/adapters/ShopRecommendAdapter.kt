package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * @Description  店铺推荐
 */
class ShopRecommendAdapter(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    BaseProductAdapter(mFragment, list)
