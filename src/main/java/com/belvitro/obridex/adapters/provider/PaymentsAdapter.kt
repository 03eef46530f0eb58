/*
 * Binds installment-period options into chips. Each StatusFlag's code is shown with "mo." after
 * it, unit "y" gives the selected color and background, and enabled shows or hides the free badge.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.StatusFlag
import com.thaifintech.obridex.R

class PaymentsAdapter(list: MutableList<StatusFlag>?) :
    BaseQuickAdapter<StatusFlag, BaseViewHolder>(R.layout.module_recycle_item_attr_layout, list) {

    init {
        // Registers tv_attr so that taps on the chip reach the adapter's child click listener.
        addChildClickViewIds(R.id.tv_attr)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: StatusFlag) {
        val tvTag = holder.getViewOrNull<TextView>(R.id.tv_attr)
        // A code of 3 shows as "3mo.".
        tvTag?.text = "${item.code}mo."
        if (item.unit == "y"){
            tvTag?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
            tvTag?.setBackgroundResource(R.drawable.bg_installment_selected)
        } else {
            tvTag?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
            tvTag?.setBackgroundResource(R.drawable.bg_installment_unselected)
        }

        val ivFree = holder.getViewOrNull<ImageView>(R.id.iv_free)
        // The badge is selected exactly when the chip is, and it is visible only when enabled is
        // true.
        ivFree?.isSelected = "y" == item.unit
        if (item.enabled){
            ivFree?.visibility = View.VISIBLE
        } else {
            ivFree?.visibility = View.GONE
        }
    }
}
