/*
 * Lists search titles, with the current keyword highlighted in a fixed color. The divider is
 * hidden on the last row. The keyword is read at each bind.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.utils.HighlightUtils
import com.thaifintech.obridex.R

class SearchTitleAdapter(list: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_recycle_item_search_title_layout, list) {

    private var keyWord: String? = ""

    /**
     * @param keyWord the keyWord to set
     */
    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        // Header rows are subtracted, so only the last data item loses its divider.
        helper.setGone(R.id.line, (helper.layoutPosition - headerLayoutCount) == (data.size - 1))
        val mTitle = helper.getView<TextView>(R.id.tv_title)
        // The keyword is lowercased before highlighting, and a null keyword is passed as null. The
        // item is concatenated onto an empty string so a String is always passed.
        mTitle.text = HighlightUtils.highlightColor(Color.parseColor("#FF333333"),"" + item.toString(), keyWord?.toLowerCase())
    }
}
