/*
 * Product adapter for recommendations that adds nothing to BaseProductAdapter and passes its
 * arguments straight through.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity

class RecommendAdapter constructor(mActivity: BaseActivity, list: MutableList<GoodsDataListBean>?) : BaseProductAdapter(mActivity, list = list)
