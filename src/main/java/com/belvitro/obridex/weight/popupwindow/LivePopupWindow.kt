/*
 * Shows a two-item menu on the live streaming screen: one item toggles beauty filtering and the
 * other opens the beauty settings. beautyOpen is fixed at construction and decides both the
 * toggle's label and the value it sends, so a window keeps the state it was built with. Clicks do
 * nothing when ClickUtil reports a repeat or when the host is not a LivePusherActivity; otherwise
 * the action runs on the activity and the window closes.
 */
package com.belvitro.obridex.weight.popupwindow

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.live.pusher.LivePusherActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class LivePopupWindow(
    private val activity: BaseActivity,
    private val beautyOpen: Boolean
) : PopupWindow(activity), View.OnClickListener {

    init {
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater?.inflate(R.layout.popup_window_live_setting, null)
        val switchTxt = contentView?.findViewById<TextView>(R.id.tv_switch)
        val beautyTxt = contentView?.findViewById<TextView>(R.id.tv_beauty)

        switchTxt?.setOnClickListener(this)
        beautyTxt?.setOnClickListener(this)

        // The label names the action a tap will take: ending beauty when it is on, starting it
        // when it is off.
        if (beautyOpen) {
            switchTxt?.text = LocalizedStrings.getString(R.string.live_pusher_end_beauty, "liveBroadcast_beauty_closeTitle")
        } else {
            switchTxt?.text = LocalizedStrings.getString(R.string.live_pusher_start_beauty, "liveBroadcast_beauty_openTitle")
        }
        beautyTxt?.text = LocalizedStrings.getString(R.string.live_pusher_modify_beauty, "liveBroadcast_beauty_settingTitle")

        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(activity, android.R.color.transparent))
        
        contentView?.setOnTouchListener { view, event ->
            val flTop = contentView.top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP && y < flTop) dismiss()
            true
        }
    }

    override fun onClick(v: View) {
        // Drops taps that ClickUtil reports as repeats before any action runs.
        if (ClickUtil.getInstance().isRepeatClick(v)) return
        if (activity is LivePusherActivity) {
            when(v.id) {
                R.id.tv_switch -> {
                    // Sends the opposite of the state captured at construction.
                    activity.setBeautyEnabled(!beautyOpen)
                    dismiss()
                }
                R.id.tv_beauty -> {
                    activity.showBeautyDialog()
                    dismiss()
                }
            }
        }
    }
}
