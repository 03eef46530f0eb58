/*
 * Reuses BaseProductAdapter's product-row binding unchanged, then hides tv_ad with setGone, so
 * recommended products never show that view and it takes no space.
 */
package com.belvitro.tree.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.adapters.BaseProductAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class TreeRecommendAdapter(mActivity: BaseActivity, mList: MutableList<GoodsDataListBean>?) :
    BaseProductAdapter(mActivity, mList) {

    override fun convert(holder: BaseViewHolder, item: GoodsDataListBean) {
        super.convert(holder, item)
        holder.setGone(R.id.tv_ad, true)
    }
}
