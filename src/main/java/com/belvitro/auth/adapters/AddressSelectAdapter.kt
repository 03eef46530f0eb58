/*
 * Shows address options as title and subtitle rows and marks one as chosen with a check icon. The
 * caller sets the choice through setSelectedId, which redraws every row.
 */
package com.belvitro.auth.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.ProfileInfo
import com.thaifintech.obridex.R

/**
 * 选择地址
 */
class AddressSelectAdapter(list: MutableList<ProfileInfo>?) :
    BaseQuickAdapter<ProfileInfo, BaseViewHolder>(
        R.layout.module_recycle_item_address_select_layout,
        list
    ) {
    /**
     * Compared against each item's message field, not its title. While it is null, only items
     * whose message is also null show the check.
     */
    private var selectedId: String? = null

    override fun convert(holder: BaseViewHolder, item: ProfileInfo) {
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        val ivChoose = holder.getView<ImageView>(R.id.iv_choose)

        tvTitle.text = item.title
        tvContent.text = item.subtitle

        if (item.message == selectedId) {
            ivChoose.visibility = View.VISIBLE
        } else {
            ivChoose.visibility = View.GONE
        }
    }

    fun setSelectedId(id: String?) {
        selectedId = id
        // Rebinds every row so the check mark leaves the old row as well as appearing on the new
        // one.
        notifyDataSetChanged()
    }
}
