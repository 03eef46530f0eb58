/*
 * Combines several item providers into one multi-type list of authentication center sections, plus
 * simple and product items. getItemType returns each entity's itemType, which the base adapter
 * uses to choose the provider registered for that type. When rows attach to a staggered grid,
 * every type except one is stretched across all columns.
 */
package com.belvitro.auth.adapters

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.auth.providers.AuthPointsCenterBenefitsProvider
import com.belvitro.auth.providers.AuthPointsCenterBlockProvider
import com.belvitro.auth.providers.AuthPointsCenterExpectProvider
import com.belvitro.auth.providers.AuthPointsCenterNormalProvider
import com.belvitro.auth.providers.AuthPointsCenterOverdueAllProvider
import com.belvitro.auth.providers.AuthPointsCenterQuotaProvider
import com.belvitro.auth.providers.AuthPointsCenterResultFailedProvider
import com.belvitro.auth.providers.AuthPointsCenterResultProvider
import com.belvitro.obridex.adapters.provider.ProductProvider
import com.belvitro.obridex.adapters.provider.SimpleItemProvider
import com.belvitro.obridex.ui.base.BaseFragment

/**点列表*/
class AuthPointsCenterAdapter(mFragment: BaseFragment, list: MutableList<AuthPointsEntity>?) :
    BaseProviderMultiAdapter<AuthPointsEntity>(list) {

    /**
     * Each provider is matched by the item type it declares, so an entity's itemType decides which
     * provider binds it.
     */
    init {
        addItemProvider(AuthPointsCenterExpectProvider(mFragment))
        addItemProvider(AuthPointsCenterQuotaProvider(mFragment))
        addItemProvider(AuthPointsCenterBenefitsProvider(mFragment))
        addItemProvider(AuthPointsCenterNormalProvider(mFragment))
        addItemProvider(AuthPointsCenterOverdueAllProvider(mFragment))
        addItemProvider(AuthPointsCenterResultProvider(mFragment))
        addItemProvider(AuthPointsCenterResultFailedProvider(mFragment))
        addItemProvider(AuthPointsCenterBlockProvider(mFragment))
        addItemProvider(SimpleItemProvider())
        addItemProvider(ProductProvider(mFragment))
    }

    override fun getItemType(data: List<AuthPointsEntity>, position: Int): Int {
        // Reads the type straight from the entity at this position, with no mapping in between.
        return data[position].itemType
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 除1010类型外，其余条目在瀑布流中占满整行
        if (holder.itemViewType != 1010) {
            // Done on attach, when the holder's layout params exist. Only
            // StaggeredGridLayoutManager params are changed, so other layout managers are
            // unaffected.
            val lp = holder.itemView.layoutParams
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

}
