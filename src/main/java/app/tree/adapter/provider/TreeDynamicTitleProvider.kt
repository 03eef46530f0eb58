/*
 * Binds a section title row in a ListEntry list. The adapter position chooses the title's
 * background, the selected flag toggles a blank spacer, and the payload's string form becomes the
 * title text.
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
class TreeDynamicTitleProvider : BaseItemProvider<ListEntry>() {

    override val itemViewType: Int get() {
        return 1001
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_dynamic_title_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ListEntry) {
        val viewBlank = helper.getView<View>(R.id.v_blank)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        // Only adapter position 0 gets the background with rounded top corners, and it is set on
        // the TextView itself. All later title rows get the square fill of the same colour.
        if (helper.layoutPosition == 0) {
            tvTitle.setBackgroundResource(R.drawable.shape_solid_fffbe6_corners_10_dp_10_dp_0_dp_0_dp)
        } else {
            tvTitle.setBackgroundResource(R.drawable.shape_solid_fffbe6)
        }
        // Visibility is written in both branches so a recycled row never keeps the spacer state of
        // a different title.
        if (item.selected){
            viewBlank.visibility = View.VISIBLE
        }else{
            viewBlank.visibility = View.GONE
        }
        // toString() lets the payload be any object. For titles the caller stores the display text
        // itself as payload.
        tvTitle.text = item.payload.toString()
    }
}
