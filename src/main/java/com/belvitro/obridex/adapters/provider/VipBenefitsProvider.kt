/*
 * Shows the VIP benefits section under view type 1003: a localized title, and the holder's adapter
 * in a two-column grid.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.TypedAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class VipBenefitsProvider(mActivity: BaseActivity) : BaseItemProvider<TypedAdapterHolder>() {

    private val activity = mActivity

    override val itemViewType: Int
        get() = 1003

    override val layoutId: Int
        get() = R.layout.module_recycle_item_vip_center_benefits_layout

    override fun convert(helper: BaseViewHolder, item: TypedAdapterHolder) {
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.vip_center_benefits, "member_VipCenter_benefits"))
        val rvList = helper.getView<RecyclerView>(R.id.rv_list)
        // The adapter is compared by reference. A new GridLayoutManager, built with the activity
        // as context, is attached only when the adapter changes. A null adapter on the holder
        // detaches any adapter the recycled list had.
        if (rvList.adapter != item.adapter) {
            rvList.layoutManager = GridLayoutManager(activity, 2)
            rvList.adapter = item.adapter
        }
    }
}
