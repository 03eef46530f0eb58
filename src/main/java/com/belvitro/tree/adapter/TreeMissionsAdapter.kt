/*
 * Binds mission rows: a circular icon, a title, a description and a status button, plus a divider
 * under the last data row only. Views are fetched with getViewOrNull, so a view missing from the
 * layout is skipped instead of failing. Taps on tv_finish are registered as child clicks and go to
 * the adapter's child-click listener.
 */
package com.belvitro.tree.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.tree.bean.TreeMissionBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

class TreeMissionsAdapter(data: MutableList<TreeMissionBean.TaskEntity>?) :
    BaseQuickAdapter<TreeMissionBean.TaskEntity, BaseViewHolder>(R.layout.module_recycle_tree_missions_item_layout, data) {
    init {
        addChildClickViewIds(R.id.tv_finish)
    }

    override fun convert(holder: BaseViewHolder, item: TreeMissionBean.TaskEntity) {
        val logo = holder.getViewOrNull<ImageView>(R.id.iv_logo)
        val title = holder.getViewOrNull<TextView>(R.id.tv_title)
        val content = holder.getViewOrNull<TextView>(R.id.tv_content)
        val finish = holder.getViewOrNull<TextView>(R.id.tv_finish)
        val bottom = holder.getViewOrNull<View>(R.id.v_bottom)

        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(item.iconUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            logo
        )
        // When dailyLimitFlag is "y", the title gets a progress suffix. For example, taskNameTh
        // "Share" with hasPlayNum 2 and canPlayNum 5 shows "Share(2/5)".
        if (!TextUtils.isEmpty(item.dailyLimitFlag) && item.dailyLimitFlag == "y") {
            title?.text = ""
            title?.text = item.taskNameTh
            title?.append("(${item.hasPlayNum}/${item.canPlayNum})")
        } else {
            title?.text = ""
            title?.text = item.taskNameTh
        }
        content?.text = item.taskDesc
        // If dailyFinishFlag is "y", the button gets the green outline, green text and the
        // localized completed label. Otherwise it gets the to-finish background, white text and
        // the server-supplied button text.
        if (finish != null) {
            val finishString: String?
            if (!TextUtils.isEmpty(item.dailyFinishFlag) && item.dailyFinishFlag == "y") {
                finish.setBackgroundResource(R.drawable.shape_stroke_5dc638_0_5dp_corners_30dp)
                finish.setTextColor(ResourceHelper.getColor(context, R.color._FF5DC638))
                finishString = LocalizedStrings.getString2(
                    R.string.completed,
                    "order\$order\$did_finish_label"
                )
            } else {
                finish.setBackgroundResource(R.drawable.ic_tree_missions_to_finish)
                finish.setTextColor(ResourceHelper.getColor(context, R.color._FFFFFFFF))
                finishString = item.button
            }
            finish.text = finishString
        }

        // the divider below is shown only on the last item
        val count = holder.layoutPosition - headerLayoutCount
        // layoutPosition counts header rows, so subtracting headerLayoutCount gives the index into
        // data. For example, with one header and 4 items, the last item has layoutPosition 4 and
        // count 3, which equals data.size - 1.
        if (count == data.size - 1) {
            bottom?.visibility = View.VISIBLE
        } else {
            bottom?.visibility = View.GONE
        }
    }

}
