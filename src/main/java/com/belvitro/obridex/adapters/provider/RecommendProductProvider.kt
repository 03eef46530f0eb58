/*
 * Reuses BaseProductProvider's binding for RecommendItemBean rows and only lets the caller choose
 * the view type.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.bean.RecommendItemBean
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 商品推荐和商品收藏的数据显示处理
 */
class RecommendProductProvider(mFragment: BaseFragment,private var viewType: Int) : BaseProductProvider<RecommendItemBean>(mFragment) {
    override val itemViewType: Int get() {
        return viewType
    }
}
