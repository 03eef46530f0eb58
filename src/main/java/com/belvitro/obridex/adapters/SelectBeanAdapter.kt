/*
 * Binds DialogBean rows in three layouts chosen by item.itemType: a plain row, a row with a loaded
 * icon, and a third layout. Every type shows item.content as its title. The row whose title equals
 * selectedId is marked. setSelectedId stores the id and rebinds every row, so the mark follows the
 * latest call, and a null or empty id clears every mark.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.DialogBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * @description: 选择类型列表适配器
 */
class SelectBeanAdapter(private val mFragment: Fragment, list: MutableList<DialogBean>?) : BaseMultiItemQuickAdapter<DialogBean, BaseViewHolder>(list) {
    /**
     * Item types 0, 1 and 2 map to these three layouts, matching the three branches in convert.
     */
    init {
        addItemType(0, R.layout.module_recycle_item_select_bean)
        addItemType(1, R.layout.module_recycle_item_select_bean_image)
        addItemType(2, R.layout.module_recycle_item_select_bean_other)
    }
    /**
     * Compared against item.title, not item.content, to find the selected row.
     */
    private var selectedId:String? = null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DialogBean) {
        holder.setText(R.id.tv_title, item.content)
        when (item.itemType) {
            0 -> {
                // setGone(true) hides the mark, so in types 0 and 1 only the row whose title
                // equals a non-empty selectedId shows it.
                if(selectedId.isNullOrEmpty().not()) {
                    holder.setGone(R.id.iv_select, item.title != selectedId)
                }else holder.setGone(R.id.iv_select, true)
            }
            1 -> {
                val iconImageView: ImageView = holder.getView(R.id.iv_icon)
                // The icon URL is resolved from item.subtitle and loaded with mFragment passed to
                // the loader.
                ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.subtitle), iconImageView)
                if(selectedId.isNullOrEmpty().not()) {
                    holder.setGone(R.id.iv_select, item.title != selectedId)
                }else holder.setGone(R.id.iv_select, true)
            }
            2 -> {
                val imageView: ImageView = holder.getView(R.id.iv_select)
                if(selectedId.isNullOrEmpty().not()) {
                    // Type 2 keeps the mark visible and toggles its selected state instead of
                    // hiding it.
                    imageView.isSelected = item.title == selectedId
                }else imageView.isSelected = false
            }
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
