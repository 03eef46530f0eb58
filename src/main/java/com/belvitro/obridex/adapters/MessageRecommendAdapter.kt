/*
 * Reuses BaseProductAdapter binding unchanged for GoodsDataListBean rows, passing the activity and
 * list through.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity

class MessageRecommendAdapter(activity: BaseActivity, list: MutableList<GoodsDataListBean>?) : BaseProductAdapter(activity, list)
