/*
 * Binds each AuthPointsItem to a row with an icon, title, tips text and an action label. The
 * item's type picks the icon's level-list drawable, and its status picks the drawable level and
 * the row styling. The action label is looked up once when the adapter is built and reused for
 * every row. BaseQuickAdapter calls convert for each row it binds. Each status branch sets the
 * image level, lock visibility, selection, colour, background and alpha, so no styling carries
 * over from the row a recycled view showed before.
 */
package com.belvitro.auth.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * The activity supplies the localized label and the compat colours used in convert. The list may
 * be null.
 */
class AuthPointsManageAdapter(private val activity: BaseActivity, list: MutableList<AuthPointsItem>?) :
    BaseQuickAdapter<AuthPointsItem, BaseViewHolder>(
        R.layout.module_recycle_item_auth_points_layout, list
    ) {
    /**
     * Holds whatever the language lookup returned when the adapter was built. Every row shows this
     * same text.
     */
    private var updateLabel = ""

    init {
        updateLabel = activity.getLanguageString(R.string.identity_point_item_update, "identity_home_point_update")
    }

    override fun convert(holder: BaseViewHolder, item: AuthPointsItem) {
        val ivItem = holder.getView<ImageView>(R.id.iv_item)
        val ivLock = holder.getView<ImageView>(R.id.iv_lock)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvTips = holder.getView<TextView>(R.id.tv_tips)
        val tvOperate = holder.getView<TextView>(R.id.tv_operate)
        // Both occupation types share one drawable. An unlisted type sets no drawable, so the
        // image view keeps the one it last showed.
        when (item.type) {
            "msg_type_identity" -> {
                ivItem.setImageResource(R.drawable.level_list_point_identity)
            }
            "msg_type_employment" -> {
                ivItem.setImageResource(R.drawable.level_list_point_employment)
            }
            "msg_type_emergency" -> {
                ivItem.setImageResource(R.drawable.level_list_point_emergency)
            }
            "msg_type_contact" -> {
                ivItem.setImageResource(R.drawable.level_list_point_contact)
            }
            "msg_type_marital" -> {
                ivItem.setImageResource(R.drawable.level_list_point_marital)
            }
            "msg_type_occupation_other" -> {
                ivItem.setImageResource(R.drawable.level_list_point_occupation)
            }
            "msg_type_occupation_student" -> {
                ivItem.setImageResource(R.drawable.level_list_point_occupation)
            }
            "msg_type_asset" -> {
                ivItem.setImageResource(R.drawable.level_list_point_asset)
            }
            "msg_type_face" -> {
                ivItem.setImageResource(R.drawable.level_list_point_face)
            }
            else -> {

            }
        }
        tvTitle.setText(item.title)
        tvTips.setText(item.content)
        tvOperate.setText(updateLabel)
        // Applied on every bind, whatever the status.
        TextStyleHelper.setFakeBold(tvOperate, true)
        // status: "1" shows the lock, "2" and "3" are greyed out, anything else is actionable
        when (item.status) {
            "1" -> {
                // Level 2 of the type's level-list drawable is used for the locked row. Level 3 is
                // used for status "2" and "3", and level 1 for everything else.
                ivItem.setImageLevel(2)
                ivLock.visibility = View.VISIBLE
                // Title and tips are cleared from the selected state, so a recycled row that was
                // "2" or "3" returns to its normal look.
                tvTitle.setSelected(false)
                tvTips.setSelected(false)
                tvOperate.setTextColor(activity.getColorCompat(R.color._FFF34602))
                tvOperate.setBackgroundResource(R.drawable.shape_solid_ffffff_stroke_f34602_0_5dp_corners_24dp)
                // The orange outline styling stays, but at 40% opacity the button reads as
                // unavailable while the lock icon is shown.
                tvOperate.setAlpha(0.4f)
            }
            "2" -> {
                ivItem.setImageLevel(3)
                ivLock.visibility = View.GONE
                // Putting title and tips in the selected state gives them their selected-state
                // appearance alongside the grey button.
                tvTitle.setSelected(true)
                tvTips.setSelected(true)
                tvOperate.setTextColor(activity.getColorCompat(R.color._FFB3B3B3))
                tvOperate.setBackgroundResource(R.drawable.shape_stroke_e6e6e6_0_5dp_corners_20dp)
                tvOperate.setAlpha(1f)
            }
            "3" -> {
                ivItem.setImageLevel(3)
                ivLock.visibility = View.GONE
                tvTitle.setSelected(true)
                tvTips.setSelected(true)
                tvOperate.setTextColor(activity.getColorCompat(R.color._FFB3B3B3))
                tvOperate.setBackgroundResource(R.drawable.shape_stroke_e6e6e6_0_5dp_corners_20dp)
                tvOperate.setAlpha(1f)
            }
            else -> {
                // This branch also covers the "0" status that AuthPointsItem gives by default, and
                // any unknown value.
                ivItem.setImageLevel(1)
                ivLock.visibility = View.GONE
                tvTitle.setSelected(false)
                tvTips.setSelected(false)
                tvOperate.setTextColor(activity.getColorCompat(R.color.cl_white))
                // Alpha is reset to 1 here because a recycled view may still carry the 0.4 from a
                // locked row.
                tvOperate.setBackgroundResource(R.drawable.shape_gradient_orange)
                tvOperate.setAlpha(1f)
            }
        }
    }



}
