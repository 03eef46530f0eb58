/*
 * Binds delivery and service groups on the SKU detail page. Each row shows the group name in
 * English or the default language, plus a localized help label that is hidden when the group has
 * no description URL. Each row also shows a nested list using the adapter held by the item. Taps
 * on the help label reach the host through the child-click listener.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsServiceBean
import com.thaifintech.obridex.R

/**sku详情页 配送/服务 适配器
 */
class SkuServiceAdapter(list: MutableList<GoodsServiceBean>) :
    BaseQuickAdapter<GoodsServiceBean, BaseViewHolder>(
        R.layout.module_recycle_item_sku_service_layout,
        list
    ) {

    init {
        addChildClickViewIds(R.id.tv_help)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsServiceBean) {
        // Only the exact code "en" selects servicesTypeNameEn; every other language uses
        // servicesTypeName.
        if (LocalizedStrings.getLanguage() == "en") {
            holder.setText(R.id.tv_title, item.servicesTypeNameEn)
        } else {
            holder.setText(R.id.tv_title, item.servicesTypeName)
        }
        holder.setText(
            R.id.tv_help,
            LocalizedStrings.instance.getString2(R.string.service_help, "sku_service_helpTitle")
        )
            .setGone(R.id.tv_help, TextUtils.isEmpty(item.shopServiceDescUrl))
        val rv = holder.getView<RecyclerView>(R.id.rv)
        if (item.adapter != null) {
            // The nested adapter is set only when it differs from the current one, so rebinding
            // keeps the nested list's layout manager and scroll state.
            if (item.adapter != rv.adapter) {
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = item.adapter
            }
        }
    }
}
