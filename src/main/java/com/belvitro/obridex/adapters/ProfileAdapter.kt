/*
 * Renders profile rows of several view types, but binds only rows whose itemType is
 * ITEM_TYPE_CONTENT. For those rows it sets the title and content text. The row's state then
 * decides three things: whether the content text is visible, its colour, and whether the arrow is
 * shown. Rows of other types are left exactly as their layout inflates them.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ProfileBean
import com.thaifintech.obridex.R

class ProfileAdapter : BaseMultiItemQuickAdapter<ProfileBean, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, item: ProfileBean) {
        val itemType = item.itemType
        // Other item types get no binding at all, so nothing in them is set here.
        if (itemType == ProfileBean.ITEM_TYPE_CONTENT) {
            helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_content, item.content)
            val tvContent = helper.getView<TextView>(R.id.tv_content)
            val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
            // Each branch sets both visibilities, since a recycled holder may carry the previous
            // row's state. A state matched by no branch changes nothing, so the views keep their
            // earlier look.
            when (item.state) {
                ProfileBean.STATE_BLANK -> //灰色文字+展示箭头
                {
                    tvContent.visibility = View.VISIBLE
                    tvContent.setTextColor(
                        ResourceHelper.getColor(
                            context,
                            R.color._FFA6A6A6
                        )
                    )
                    ivArrow.visibility = View.VISIBLE
                }
                ProfileBean.STATE_NOT_APPLY -> //只展示箭头
                {
                    tvContent.visibility = View.GONE
                    ivArrow.visibility = View.VISIBLE
                }
                // In-progress rows look the same as not-applied rows: the content is hidden and
                // the arrow is shown.
                ProfileBean.STATE_ING ->
                {
                    tvContent.visibility = View.GONE
                    ivArrow.visibility = View.VISIBLE
                }
                ProfileBean.STATE_FAILED -> //红色文字+展示箭头
                {
                    tvContent.visibility = View.VISIBLE
                    // A colour is only set where the content is visible; the hidden states leave
                    // the old colour, which the next visible state overwrites.
                    tvContent.setTextColor(
                        ResourceHelper.getColor(
                            context,
                            R.color._FFDD4137
                        )
                    )
                    ivArrow.visibility = View.VISIBLE
                }
                ProfileBean.STATE_SUCCESS -> //绿色文字+无箭头
                {
                    tvContent.visibility = View.VISIBLE
                    tvContent.setTextColor(
                        ResourceHelper.getColor(
                            context,
                            R.color._FF2DB32B
                        )
                    )
                    // A successful row is the only state that hides the arrow.
                    ivArrow.visibility = View.GONE
                }
            }
        }
    }

}
