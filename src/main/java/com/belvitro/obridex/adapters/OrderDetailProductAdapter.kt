/*
 * Order detail product list whose rows are bound wholly by BaseProductAdapter; convert only calls
 * super.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity

class OrderDetailProductAdapter(
    mActivity: BaseActivity,
    list: MutableList<GoodsDataListBean>?
) : BaseProductAdapter(mActivity, list) {

    override fun convert(helper: BaseViewHolder, item: GoodsDataListBean) {
        super.convert(helper, item)
    }

}
