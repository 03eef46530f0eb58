/*
 * Binds an order-detail package row from the OrderItemDataListBean in an AdapterEntry: the
 * localized title and price label, the "x" quantity and a styled price. The entry also carries a
 * child adapter, which is attached to the nested RecyclerView. The view type comes from the
 * constructor.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.model.AdapterEntry
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

class OrderPackageProvider(mActivity: BaseActivity, private var viewType: Int) : BaseItemProvider<AdapterEntry>() {
    override fun convert(helper: BaseViewHolder, item: AdapterEntry) {
        val data = item.data
        // Entries whose data is some other type are not bound.
        if (data is OrderItemDataListBean) {
            helper.setText(R.id.tv_title,
                LocalizedStrings.getString2(R.string.shop_discount,
                    "goods_goodsPackage_title"))
                .setText(R.id.tv_price_title,
                    LocalizedStrings.getString2(R.string.package_price, "order_common_package_price")
                            + ": ")
                .setText(R.id.tv_num, "x" + data.quantity)
            val tvPrice = helper.getView<TextView>(R.id.tv_price)
            // Price styling is delegated to TextFormatHelper, with the two size arguments passed
            // through unchanged.
            TextFormatHelper.setPriceSpans(tvPrice, data.price, 12, 15)
            val rv = helper.getView<RecyclerView>(R.id.rv)
            val adapter = item.adapter
            // The adapter and a new LinearLayoutManager are set only when the entry's adapter
            // differs from the one already attached, so rebinding the same entry keeps the nested
            // list's state.
            if (adapter != null && rv.adapter != adapter) {
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = adapter
            }
        }
    }

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() = R.layout.module_recycle_item_order_detail_packages_layout
}
