/*
 * Lists product parameters as key/value rows, collapsed to at most three rows until showAll is
 * set. getDefItemCount decides how many rows exist and records that number. convert then uses it
 * to put a bottom divider on the last shown row, using a different divider view in collapsed and
 * expanded modes.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NonSaleAttrBean
import com.thaifintech.obridex.R

class ParamsDetailAdapter(list: MutableList<NonSaleAttrBean>?) : BaseQuickAdapter<NonSaleAttrBean, BaseViewHolder>(
    R.layout.module_recycle_commodity_details_params_item_layout, list
) {

    /**
     * Setting showAll redraws the whole list because the row count changes with it, for example
     * from 3 to all 5 rows.
     */
    var showAll = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var displayCount = 1

    /**
     * This method also stores displayCount, which convert reads to find the last shown row, so
     * convert depends on the count having been asked for first. With 5 params collapsed it returns
     * 3 and stores 3. With 2 params, or in expanded mode, it returns and stores the full size.
     */
    override fun getDefItemCount(): Int {
        return if (!showAll) {
            if (data.size > 3) {
                displayCount = 3
                3
            } else {
                displayCount = super.getDefItemCount()
                super.getDefItemCount()
            }
        } else {
            displayCount = super.getDefItemCount()
            super.getDefItemCount()
        }
    }

    override fun convert(holder: BaseViewHolder, item: NonSaleAttrBean) {
        val tvKey = holder.getViewOrNull<TextView>(R.id.tv_key)
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val vBottom = holder.getViewOrNull<View>(R.id.v_bottom)
        val vNorBottom = holder.getViewOrNull<View>(R.id.v_normal_bottom)
        // In collapsed mode v_normal_bottom is always hidden and v_bottom shows only on row
        // displayCount-1. Expanded mode does the reverse, so with 5 params only row 4 shows
        // v_normal_bottom.
        if (!showAll) {
            vNorBottom?.visibility = View.GONE
            if (holder.layoutPosition == (displayCount - 1)) {
                vBottom?.visibility = View.VISIBLE
            } else {
                vBottom?.visibility = View.GONE
            }
        } else {
            vBottom?.visibility = View.GONE
            if (holder.layoutPosition == (displayCount - 1)) {
                vNorBottom?.visibility = View.VISIBLE
            } else {
                vNorBottom?.visibility = View.GONE
            }
        }
        tvKey?.text = item.codAttrName
        tvValue?.text = item.codAttrValue
    }
}
