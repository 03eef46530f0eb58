/*
 * Binds DictionaryBean rows that show dictName. The title's selected state highlights the row
 * whose dictId equals the id given to setSelectedId. The divider under the last row is hidden.
 * setSelectedId rebinds all rows, so the highlight moves as soon as it is called.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.thaifintech.obridex.R

/**
 * @description: 选择类型列表适配器
 */
class SelectDictionaryAdapter(list: MutableList<DictionaryBean>?) : BaseQuickAdapter<DictionaryBean, BaseViewHolder>(R.layout.module_recycle_item_select_dictionary, list) {

    private var selectedId: String? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DictionaryBean) {
        val tvTitle: TextView = holder.getView(R.id.tv_title)
        val vLine: View = holder.getView(R.id.v_line)
        tvTitle.text = item.dictName
        // When selectedId is null or empty, no row is selected on this bind.
        tvTitle.isSelected = !selectedId.isNullOrEmpty() && item.dictId == selectedId
        // The position is used without subtracting any header count. Example: with 3 items, only
        // the row at layoutPosition 2 hides v_line.
        if (holder.layoutPosition == data.size-1) {
            vLine.visibility = View.GONE
        } else {
            vLine.visibility = View.VISIBLE
        }
    }

    /**
     * 设置已经选择的id
     */
    fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
        notifyDataSetChanged()
    }
}
