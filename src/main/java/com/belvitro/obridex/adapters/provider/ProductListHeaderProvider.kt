/*
 * Binds a horizontal product row of view type 3. The base provider's bindProduct fills the
 * product, and this row then sets the divider and the visibility of the shop group.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.HeaderFooterItem
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class ProductListHeaderProvider(mActivity: BaseActivity) : BaseProductHorizontalProvider<HeaderFooterItem>(mActivity) {
    override val itemViewType: Int
        get() = 3

    override fun convert(helper: BaseViewHolder, data: HeaderFooterItem) {
        super.bindProduct(helper, data)
        // Subtracting the header count gives the data index, and the divider shows only at index
        // 0; for example, with one header, layoutPosition 1 keeps v_line.
        helper.setGone(
            R.id.v_line, helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0) != 0
        )
        (data.any as? GoodsDataListBean)?.let {
            // group_shop hides when codShopName is empty; it is left untouched when isShowShop is
            // false or data.any is not a GoodsDataListBean.
            if (it.isShowShop) {
                helper.setGone(
                    R.id.group_shop, !(it.isShowShop && !TextUtils.isEmpty(it.codShopName))
                )
            }
        }
    }

}
