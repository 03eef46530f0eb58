/*
 * Binds one change record in a vertical timeline list. The entry's position code decides which
 * connector lines above and below the dot are drawn. A TreeDynamicListBean payload then fills in
 * the title, the time and a signed amount, and its transfer field sets the selected state of the
 * dot and the amount.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.dialog.model.ListEntry
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.tree.bean.TreeDynamicListBean
import com.thaifintech.obridex.R

/**
 *
 * 描述:内容
 **/
class TreeDropDetailContentProvider(mActivity: BaseActivity) : BaseItemProvider<ListEntry>() {

    /**
     * Type 1002 routes content entries here. It must not clash with the title, divide and bottom
     * providers on the same adapter.
     */
    override val itemViewType: Int get() {
        return 1002
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_drop_detail_content_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ListEntry) {
        val viewLineTop = helper.getView<View>(R.id.v_line_top)
        val viewLineBottom = helper.getView<View>(R.id.v_line_bottom)
        val viewCircle = helper.getView<View>(R.id.v_circle)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvNum = helper.getView<TextView>(R.id.tv_num)

        // item.position is a layout code, not a list index. With 0 both lines are hidden, with 1
        // only the bottom line shows, with 2 only the top line shows, and any other value shows
        // both. Each branch sets both lines because a recycled view keeps its last visibility.
        when(item.position){
            0->{
                viewLineTop.visibility = View.GONE
                viewLineBottom.visibility = View.GONE
            }
            1->{
                viewLineTop.visibility = View.GONE
                viewLineBottom.visibility = View.VISIBLE
            }
            2->{
                viewLineTop.visibility = View.VISIBLE
                viewLineBottom.visibility = View.GONE
            }
            else->{
                viewLineTop.visibility = View.VISIBLE
                viewLineBottom.visibility = View.VISIBLE
            }
        }
        (item.payload as? TreeDynamicListBean)?.apply {
            // Only a transfer equal to "add" clears the selected state and uses a plus sign. Every
            // other value selects the circle and the amount and uses a minus sign. For example, a
            // variationVal of 5 reads "+5" or "-5".
            if (transfer == "add"){
                viewCircle.isSelected = false
                tvNum.isSelected = false
                tvNum.text = "+$variationVal"
            }else{
                viewCircle.isSelected = true
                tvNum.isSelected = true
                tvNum.text = "-$variationVal"
            }
            tvTitle.text = operName
            tvTime.text = showHour
        }
    }
}
