/*
 * Binds each WishProductBean to a product-pick row: the first award picture resized through the
 * image URL suffix, the title, an exchange tip shown only when isExchange is exactly "y", a
 * highlight on the chosen row and an optional drop count. The selection state lives in the adapter
 * and is matched against each holder's layoutPosition on every bind. setSelectedPosition redraws
 * the whole list, but setShowDropNum does not, so the drop-count flag only affects rows bound
 * after it is set.
 */
package com.belvitro.tree.adapter

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.tree.bean.WishProductBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TreeSelectProductAdapter(mActivity: FragmentActivity, list: MutableList<WishProductBean>?) :
    BaseQuickAdapter<WishProductBean, BaseViewHolder>(
        R.layout.module_recycle_item_tree_select_product_layout,
        list
    ) {
    private val activity = mActivity

    /**
     * Starts at -1 so that no row is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition: Int = -1

    private var showDropNum: Boolean = false

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // A full refresh is needed so the previously highlighted row is rebound and loses its
        // highlight, not only the new row.
        notifyDataSetChanged()
    }

    fun setShowDropNum(is_show: Boolean) {
        // There is no notify call here, so the caller must refresh the list for already bound rows
        // to show the count.
        showDropNum = is_show
    }

    override fun convert(holder: BaseViewHolder, item: WishProductBean) {
        val imgView = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(
                item.awardPicList?.firstOrNull(),
                "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
            ), imgView
        )
        holder.setText(R.id.tv_title, item.itemTitle).setText(
            R.id.tv_exchange_tips,
            LocalizedStrings.getString2(R.string.can_exchange, "wishTreePop_canExchange")
        ).setGone(R.id.tv_exchange_tips, item.isExchange != "y")
        val selectImg = holder.getView<ImageView>(R.id.iv_select)
        // Both branches set the checkbox state and the v_select overlay, so a recycled holder
        // never keeps a stale highlight.
        if (selectedPosition == holder.layoutPosition) {
            selectImg.isSelected = true
            holder.setVisible(R.id.v_select, true)

        } else {
            selectImg.isSelected = false
            holder.setVisible(R.id.v_select, false)
        }

        // The count label is filled and un-hidden only when the flag is on; the false case leaves
        // tv_drop_num as it is.
        if (showDropNum) {
            holder.setText(R.id.tv_drop_num, NumberFormatter.formatMoney(item.waterTotal, false))
                .setGone(R.id.tv_drop_num, false)

        }

    }

}
