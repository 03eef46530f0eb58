/*
 * Draws the sticker colour swatches. Each row shows a selection ring when checked and fills a
 * CircleView from the bean's limit and count, or shows a no-colour drawable when count is 0.
 */
package com.belvitro.obridex.adapters

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.QuantityBean
import com.belvitro.obridex.weight.view.CircleView
import com.thaifintech.obridex.R

/**
 * 功能：直播贴纸颜色Adapter
 */
class LiveStickerColorAdapter(colorList: MutableList<QuantityBean>?) : BaseQuickAdapter<QuantityBean, BaseViewHolder>(R.layout.module_recycle_item_live_sticker_color_layout, colorList) {

    override fun convert(holder: BaseViewHolder, item: QuantityBean) {
        val cvBg = holder.getView<CircleView>(R.id.cv_bg)
        val circleView = holder.getView<CircleView>(R.id.cv_color)
        if (item.isChecked) {
            cvBg.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the ring's space, so swatches do not shift when
            // selection changes.
            cvBg.visibility = View.INVISIBLE
        }
        // A count of 0 marks the no-colour option. Its colours are zeroed and the drawable is set
        // as background.
        if (item.count == 0) {
            circleView.setAllColor(0, 0)
            circleView.setBackgroundResource(R.drawable.ic_live_sticker_no)
        } else {
            circleView.setAllColor(item.limit, item.count)
            // The transparent background replaces the no-colour drawable a recycled row may still
            // carry.
            circleView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
