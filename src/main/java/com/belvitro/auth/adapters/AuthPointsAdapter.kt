/*
 * Binds rows of verification items. Each row gets an icon picked by item type, a title, tips and
 * an operate button labelled with operateText. The item's status then sets the icon's drawable
 * level, the lock icon, the selected state of the texts, and the button's colour, background and
 * alpha. Every status branch writes all of these, so a recycled row never keeps a previous item's
 * look.
 */
package com.belvitro.auth.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**认证项列表*/
class AuthPointsAdapter protected constructor() :
    BaseQuickAdapter<AuthPointsItem, BaseViewHolder>(R.layout.module_recycle_item_auth_points_layout) {

    /**
     * Label written to the operate button on every bind; while it is null the button shows no
     * text.
     */
    private var operateText: String? = null
    /**
     * Not used for the colour lookups, which read from the bound view's context.
     */
    private lateinit var fragment: BaseFragment

    override fun convert(holder: BaseViewHolder, item: AuthPointsItem) {
        val itemIcon = holder.getView<ImageView>(R.id.iv_item)
        val ivLock = holder.getView<ImageView>(R.id.iv_lock)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvTips = holder.getView<TextView>(R.id.tv_tips)
        val tvOperate = holder.getView<TextView>(R.id.tv_operate)

        // The icons are level-list drawables: this block picks the list, and the status below
        // picks the level. Both occupation types share one drawable.
        when (item.type) {
            "msg_type_occupation_other" -> itemIcon.setImageResource(R.drawable.level_list_point_occupation)
            "msg_type_occupation_student" -> itemIcon.setImageResource(R.drawable.level_list_point_occupation) // 学生
            "msg_type_face" -> itemIcon.setImageResource(R.drawable.level_list_point_face)
            "msg_type_marital" -> itemIcon.setImageResource(R.drawable.level_list_point_marital)
            "msg_type_contact" -> itemIcon.setImageResource(R.drawable.level_list_point_contact)
            "msg_type_identity" -> itemIcon.setImageResource(R.drawable.level_list_point_identity)
            "msg_type_employment" -> itemIcon.setImageResource(R.drawable.level_list_point_employment)
            "msg_type_emergency" -> itemIcon.setImageResource(R.drawable.level_list_point_emergency)
            "msg_type_asset" -> itemIcon.setImageResource(R.drawable.level_list_point_asset)
        }

        tvTitle.text = item.title
        tvTips.text = item.content
        tvOperate.text = operateText
        // Fake bold is reapplied on every bind.
        TextStyleHelper.setFakeBold(tvOperate, true)
        // Status "1" gives level 2, a visible lock, unselected texts and an orange-outlined button
        // at 40% alpha. "2" and "3" bind identically: level 3, no lock, selected texts and a grey
        // button. Any other value, null included, gives level 1 with white text on the orange
        // gradient.
        when (item.status) {
            "1" -> {
                itemIcon.setImageLevel(2)
                ivLock.visibility = View.VISIBLE
                tvTitle.isSelected = false
                tvTips.isSelected = false
                tvOperate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color._FFF34602))
                tvOperate.setBackgroundResource(R.drawable.shape_solid_ffffff_stroke_f34602_0_5dp_corners_24dp)
                // The other branches reset alpha to 1, so a recycled row does not stay faded.
                tvOperate.alpha = 0.4f
            }
            "2" -> {
                itemIcon.setImageLevel(3)
                ivLock.visibility = View.GONE
                tvTitle.isSelected = true
                tvTips.isSelected = true
                tvOperate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color._FFB3B3B3))
                tvOperate.setBackgroundResource(R.drawable.shape_stroke_e6e6e6_0_5dp_corners_20dp)
                tvOperate.alpha = 1f
            }
            "3" -> {
                itemIcon.setImageLevel(3)
                ivLock.visibility = View.GONE
                tvTitle.isSelected = true
                tvTips.isSelected = true
                tvOperate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color._FFB3B3B3))
                tvOperate.setBackgroundResource(R.drawable.shape_stroke_e6e6e6_0_5dp_corners_20dp)
                tvOperate.alpha = 1f
            }
            else -> {
                itemIcon.setImageLevel(1)
                ivLock.visibility = View.GONE
                tvTitle.isSelected = false
                tvTips.isSelected = false
                tvOperate.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.cl_white))
                tvOperate.setBackgroundResource(R.drawable.shape_gradient_orange)
                tvOperate.alpha = 1f
            }
        }
    }

}
