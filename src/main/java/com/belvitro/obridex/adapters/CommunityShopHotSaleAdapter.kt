package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 店铺主页热销商品（双列瀑布流商品卡片）
 */
class CommunityShopHotSaleAdapter(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) :
    BaseProductAdapter(mFragment, list)
