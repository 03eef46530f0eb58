/*
 * Lists products under a community image detail, with a trailing view-all row. Each RefPayload's
 * type picks either the product provider or ViewAllProvider. Taps on iv_cart and tv_buy inside a
 * row reach the adapter's child-click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommunityImageProductProvider
import com.belvitro.obridex.adapters.provider.ViewAllProvider
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 *  社区 图片详情 底部 商品适配器
 */
class CommunityImageDetailProductAdapter(mFragment: BaseFragment, list: MutableList<RefPayload>?) : BaseProviderMultiAdapter<RefPayload>(list) {

    init {
        addChildClickViewIds(R.id.iv_cart, R.id.tv_buy)

        /**
         * 商品相关展示横视图
         */
        addItemProvider(CommunityImageProductProvider(mFragment))
        addItemProvider(ViewAllProvider())
    }

    /**
     * 重写该方法，根据实际业务决定返回什么。
     */
    override fun getItemType(data: List<RefPayload>, position: Int): Int {
        return data[position].type
    }
}
