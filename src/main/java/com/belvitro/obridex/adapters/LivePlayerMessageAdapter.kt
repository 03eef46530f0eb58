/*
 * Renders each ColorCard as a single text line: the title in the card's colour, then two spaces,
 * then the plain subtitle. The caller supplies the layout id, and any layout it passes must
 * contain R.id.tv_title.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ColorCard
import com.belvitro.obridex.format.SpannableUtils
import com.thaifintech.obridex.R

class LivePlayerMessageAdapter(list: MutableList<ColorCard>?, layoutResId: Int) :
    BaseQuickAdapter<ColorCard, BaseViewHolder>(layoutResId, list) {

    override fun convert(helper: BaseViewHolder, item: ColorCard) {
        helper.getView<TextView>(R.id.tv_title).apply {
            // Holders are recycled and the code below only appends, so the text is cleared first;
            // otherwise old content would pile up.
            text = ""
            // A null title skips the coloured part, but the two spaces and the subtitle are still
            // appended.
            item.title?.let {
                val colorTitle = SpannableUtils.colorText(this@LivePlayerMessageAdapter.context, it, item.color)
                append(colorTitle)
            }

            append("  ")
            val contentEnd = item.subtitle
            append(contentEnd)
        }
    }

}
