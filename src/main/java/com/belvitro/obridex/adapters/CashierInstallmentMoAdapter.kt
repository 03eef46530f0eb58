/*
 * Shows installment-term options as chips labelled like "6 mo.", with the same three styles as the
 * down-payment chips: disabled when status is not "y", highlighted when installmentId equals
 * selectedId, plain otherwise. Selection is held as an installmentId, and assigning selectedId
 * rebinds every row. Terms with flgFree "y" show a badge whose selected state follows the
 * selection.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CashierDownPayBean
import com.thaifintech.obridex.R
import app.util.ResourceHelper

/**
 * 分期数
 */
class CashierInstallmentMoAdapter(list: MutableList<CashierDownPayBean.DownPayInstallBean>?) :
    BaseQuickAdapter<CashierDownPayBean.DownPayInstallBean, BaseViewHolder>(
        R.layout.module_recycle_item_cashier_installment_mo_layout,
        list
    ) {

    // 选中
    var selectedId: String? = null
        set(value) {
            field = value
            // Rebinds all rows because only the id is kept, not the old position.
            notifyDataSetChanged()
        }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CashierDownPayBean.DownPayInstallBean) {
        val number = helper.getView<TextView>(R.id.tv_content)
        val free = helper.getView<ImageView>(R.id.iv_free)
        number.text = "${item.installmentTerm} mo."
        if (item.status == "y") {
            if (item.installmentId == selectedId) {
                number.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
                number.setBackgroundResource(R.drawable.shape_solid_fff5f1_stroke_f34602_corners_4dp)
            } else {
                number.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
                number.setBackgroundResource(R.drawable.shape_solid_f2f2f2_corners_4dp)
            }
        } else {
            number.setTextColor(ResourceHelper.getColor(context, R.color._FFE2E2E2))
            number.setBackgroundResource(R.drawable.shape_solid_f8f8f8_corners_4dp)
        }
        if (item.flgFree == "y") {
            free.visibility = View.VISIBLE
            // Depends only on the id, so a disabled term whose id matches still shows a selected
            // badge.
            free.isSelected = item.installmentId == selectedId
        } else {
            // INVISIBLE keeps the badge's space in the layout.
            free.visibility = View.INVISIBLE
        }
    }
}
