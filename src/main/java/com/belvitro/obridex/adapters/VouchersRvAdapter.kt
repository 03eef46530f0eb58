/*
 * Routes each VouchersItem to one of seven item providers using the item's type field. The
 * child-click ids are registered once for the whole adapter, so a single listener receives taps
 * from every provider's layout.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.EmptyCouponProvider
import com.belvitro.obridex.adapters.provider.VouchersRecommendTitleProvider
import com.belvitro.obridex.adapters.provider.VoucherRecommendProvider
import com.belvitro.obridex.adapters.provider.VoucherRecommendSingleProvider
import com.belvitro.obridex.adapters.provider.VouchersMerchantCouponProvider
import com.belvitro.obridex.adapters.provider.VouchersNormalProvider
import com.belvitro.obridex.adapters.provider.VouchersThumbProvider
import com.belvitro.obridex.model.VouchersItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

/**
 * 优惠券 适配器
 */
class VouchersRvAdapter(mActivity: BaseActivity, list: MutableList<VouchersItem>?) : BaseProviderMultiAdapter<VouchersItem>(list) {

    init {
        // These ids are shared across all providers, so the click handler has to tell items apart
        // by position or item type.
        addChildClickViewIds(
            R.id.tv_terms, R.id.tv_btn,
            R.id.tv_merchant_name, R.id.tv_fold_expand, R.id.cv_left,
            R.id.cv_center, R.id.cv_right, R.id.csl_item
        )
        addItemProvider(VouchersNormalProvider(mActivity))
        addItemProvider(VouchersMerchantCouponProvider(mActivity))
        addItemProvider(EmptyCouponProvider())
        addItemProvider(VouchersRecommendTitleProvider())
        addItemProvider(VoucherRecommendSingleProvider(mActivity))
        addItemProvider(VoucherRecommendProvider(mActivity))
        addItemProvider(VouchersThumbProvider())
    }
    /**
     * Returns the stored type unchanged, so each type value must equal the item type of one of the
     * providers registered above.
     */
    override fun getItemType(data: List<VouchersItem>, position: Int): Int = data[position].type
}
