/*
 * Binds guide message rows as blue titles with a visible arrow, and hides the bottom divider on
 * the last row. Views are fetched with getViewOrNull, so a layout that lacks any of them is
 * tolerated.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.GuideMsgDetailBean
import com.thaifintech.obridex.R

class GuideMsgAdapter(mActivity: com.belvitro.obridex.ui.base.BaseActivity, list: MutableList<GuideMsgDetailBean.GuideMsgBean>?)
    : BaseQuickAdapter<GuideMsgDetailBean.GuideMsgBean, BaseViewHolder>(R.layout.module_recycle_guide_msg_item_layout, list) {

    private val activity: com.belvitro.obridex.ui.base.BaseActivity = mActivity

    override fun convert(holder: BaseViewHolder, item: GuideMsgDetailBean.GuideMsgBean) {
        val content = holder.getViewOrNull<TextView>(R.id.tv_content)
        val arrow = holder.getViewOrNull<ImageView>(R.id.iv_arrow)
        val bottomLine = holder.getViewOrNull<View>(R.id.v_bottom_line)
        content?.text = item.guideName
        arrow?.visibility = View.VISIBLE
        content?.setTextColor(activity.getColorCompat(R.color._FF3777DD))

        // Both branches set visibility because holders are recycled. With 3 items, only position 2
        // hides the line.
        if (holder.layoutPosition == data.size - 1) {
            bottomLine?.visibility = View.GONE
        } else {
            bottomLine?.visibility = View.VISIBLE
        }
    }
}
