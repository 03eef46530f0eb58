/*
 * Binds the rows of one point table. Each row shows a title and content, colours the content and
 * shows or hides the arrow according to the item's state, and draws a spacer below every row
 * except the last.
 */
package com.belvitro.auth.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.bean.AuthPointBean
import com.thaifintech.obridex.R

/**Point具体表格*/
class AuthPointItemAdapter(data: MutableList<AuthPointBean>?) :
    BaseQuickAdapter<AuthPointBean, BaseViewHolder>(
        R.layout.module_recycle_item_auth_point_item_layout,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: AuthPointBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_content, item.content)

        val tvContent = holder.getView<TextView>(R.id.tv_content)
        val ivArrow = holder.getView<ImageView>(R.id.iv_arrow)
        val vBlank = holder.getView<View>(R.id.v_blank)

        // Each listed state gets its own content colour. The arrow is visible for every one of
        // them except STATE_SUCCESS.
        when (item.state) {
            AuthPointBean.STATE_BLANK -> {
                // Colours are resolved through ResourceHelper with the adapter's context.
                tvContent.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._FFCCCCCC
                    )
                )
                ivArrow.visibility = View.VISIBLE
            }
            AuthPointBean.STATE_NOT_APPLY -> {
                tvContent.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._FF333333
                    )
                )
                ivArrow.visibility = View.VISIBLE
            }
            AuthPointBean.STATE_ING -> {
                tvContent.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._FF3777DD
                    )
                )
                ivArrow.visibility = View.VISIBLE
            }
            AuthPointBean.STATE_FAILED -> {
                tvContent.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._FFF34602
                    )
                )
                ivArrow.visibility = View.VISIBLE
            }
            AuthPointBean.STATE_SUCCESS -> {
                tvContent.setTextColor(
                    ResourceHelper.getColor(
                        context,
                        R.color._FF2DB32B
                    )
                )
                ivArrow.visibility = View.GONE
            }
        }

        // Header rows are subtracted to get the data index. With one header and five items, the
        // row at layoutPosition 5 (index 4) is the last one and hides its spacer.
        if (holder.layoutPosition - headerLayoutCount == data.size - 1) {
            vBlank.visibility = View.GONE
        } else {
            vBlank.visibility = View.VISIBLE
        }
    }

}
