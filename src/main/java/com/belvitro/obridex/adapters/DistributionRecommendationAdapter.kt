package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * fun apply: 推荐商品
 **/
class DistributionRecommendationAdapter(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    DistributionProductAdapter(mFragment, list, R.layout.module_item_recycle_distribution_product_second_layout)
