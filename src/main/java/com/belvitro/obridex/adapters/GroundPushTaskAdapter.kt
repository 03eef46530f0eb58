/*
 * Binds selectable task options. The item's selection flag drives the selected state of the
 * background and both text views, so selector resources in the layout can switch their look. The
 * same flag toggles fake bold on the two texts. Because both states are written each time,
 * recycled rows are reset correctly.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.PaymentTypeBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper

class GroundPushTaskAdapter(mActivity: com.belvitro.obridex.ui.base.BaseActivity,
                            list: MutableList<PaymentTypeBean>?)
    : BaseQuickAdapter<PaymentTypeBean, BaseViewHolder>(R.layout.module_item_ground_push_task_layout, list) {

    override fun convert(holder: BaseViewHolder, item: PaymentTypeBean) {

        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        val tvPerson = holder.getView<TextView>(R.id.tv_person)
        val tvPeople = holder.getView<TextView>(R.id.tv_people)

        // The selected state has to be set on every bind, otherwise a recycled view would keep the
        // previous item's look.
        ivBg.isSelected = item.isSelected
        tvPerson.isSelected = item.isSelected
        tvPeople.isSelected = item.isSelected
        TextStyleHelper.setFakeBold(tvPerson, item.isSelected)
        TextStyleHelper.setFakeBold(tvPeople, item.isSelected)

        // The title is filled by the item's own channel tag, so placeholder keys come from the bean
        // rather than this adapter.
        SpanTextFormatter.setTextWithConfigArray(tvPerson, item.title, item.channel)
        tvPeople.text = item.subtitle
    }
}
