/*
 * Binds a section title row in a multi-type ListEntry list. The row's adapter position picks the
 * background, the entry's selected flag shows or hides a blank spacer, and the title text comes
 * from the payload's string form.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.dialog.model.ListEntry
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 *
 * 描述:标题
 **/
class TreeDropDetailTitleProvider : BaseItemProvider<ListEntry>() {

    override val itemViewType: Int get() {
        return 1001
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_tree_drop_detail_title_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ListEntry) {
        val viewBg = helper.getView<View>(R.id.v_bg)
        val viewBlank = helper.getView<View>(R.id.v_blank)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        // layoutPosition is the position in the adapter, so only the very first row gets the
        // rounded-top background. Every later title row uses the plain fill, so stacked sections
        // look like they join into one card.
        if (helper.layoutPosition == 0) {
            viewBg.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10_dp_10_dp_0_dp_0_dp)
        } else {
            viewBg.setBackgroundResource(R.drawable.shape_solid_ffffff)
        }
        // The spacer's visibility is set in both branches because a recycled view would otherwise
        // keep the previous title's spacing.
        if (item.selected){
            viewBlank.visibility = View.VISIBLE
        }else{
            viewBlank.visibility = View.GONE
        }
        // Any payload type works here because it goes through toString(). For a title entry the
        // caller puts the text itself in payload.
        tvTitle.text = item.payload.toString()
    }

}
