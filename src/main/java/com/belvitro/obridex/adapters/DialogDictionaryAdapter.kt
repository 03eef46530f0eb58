/*
 * Renders a selectable dictionary list. Each row shows dictName and is coloured by its selection
 * flag. A top spacer appears only on the first row and a bottom spacer only on the last. Clicks on
 * tv_content are registered as child clicks, so the host is told which entry was chosen.
 */
package com.belvitro.obridex.adapters

import android.view.View
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.thaifintech.obridex.R

/**
 * 字典选择
 * */
class DialogDictionaryAdapter(dictData: MutableList<DictionaryBean>?) :
    BaseQuickAdapter<DictionaryBean, BaseViewHolder>(
        R.layout.module_recycle_item_choose_dictionary_layout,
        dictData
    ) {

    init {
        addChildClickViewIds(R.id.tv_content)
    }

    override fun convert(helper: BaseViewHolder, item: DictionaryBean) {
        helper.setText(R.id.tv_content, item.dictName)
        val vTop = helper.getView<View>(R.id.v_top)
        val vBottom = helper.getView<View>(R.id.v_bottom)
        // With a single item, position 0 takes the first branch, so only the top spacer shows and
        // the bottom one stays gone.
        if (helper.layoutPosition == 0) {
            vTop.visibility = View.VISIBLE
            vBottom.visibility = View.GONE
        } else if (helper.layoutPosition == (data.size - 1)) {
            vTop.visibility = View.GONE
            vBottom.visibility =View.VISIBLE
        } else {
            vTop.visibility = View.GONE
            vBottom.visibility =View.GONE
        }
        // The colour follows item.isSelect at bind time, so a changed flag shows only after the
        // row is rebound.
        if (!item.isSelect) {
            helper.setTextColor(R.id.tv_content, ResourceHelper.getColor(context,R.color._FF414141))
        } else {
            helper.setTextColor(R.id.tv_content, ResourceHelper.getColor(context,R.color._FFF34602))

        }
    }

}
