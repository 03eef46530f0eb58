/*
 * Lists products for the community home follow module, followed by a view-all row. The two
 * CommunityProductProvider instances differ only by the number they are built with, 1003 or 1001.
 * Each RefPayload's type field selects which registered provider binds that row.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommunityProductProvider
import com.belvitro.obridex.adapters.provider.CommunityFollowViewAllProvider
import com.belvitro.obridex.model.RefPayload
import com.belvitro.obridex.ui.base.BaseFragment

/**
 *  社区首页关注模块产品适配器
 */
class CommunityHomeFollowProductAdapter(mFragment: BaseFragment, list: MutableList<RefPayload>?) : BaseProviderMultiAdapter<RefPayload>(list) {

    init {
        /**
         * 商品相关展示纵视图
         */
        addItemProvider(CommunityProductProvider(mFragment, 1003))
        addItemProvider(CommunityProductProvider(mFragment, 1001))
        /**
         *  社区首页更多(查看全部)
         */
        addItemProvider(CommunityFollowViewAllProvider())
    }

    /**
     * 重写该方法，根据实际业务决定返回什么。
     */
    override fun getItemType(data: List<RefPayload>, position: Int): Int {
        return data[position].type
    }
}
