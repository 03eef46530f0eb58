/*
 * A chart marker whose tv_content text is filled from a localized template. It replaces {T} with
 * the HH:mm time of the list item at the highlighted entry's X index, and {T1} with the entry's Y
 * value as an integer. setData must supply the same list the chart plots, as
 * OnlineUsersChartManager does, so that indexes line up.
 */
package com.belvitro.obridex.weight.chartmanager

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveOnlineUserBean
import com.belvitro.obridex.format.DateUtil
import com.thaifintech.obridex.R
import com.github.mikephil.charting.highlight.Highlight

class OnlineUsersMarkerView : MarkerView {

    private var contentText: TextView? = null

    private var userList: List<LiveOnlineUserBean>? = null

    constructor(context: Context?) : super(context, R.layout.module_custom_online_user_markerview_layout) {
        initView()
    }


    private fun initView() {
        contentText = findViewById(R.id.tv_content)
    }

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        contentText?.let {
            val default = LocalizedStrings.getString2(R.string.live_data_online_users_markerview_tips, "liveBroadcast_end_onlineNumTips")
            // A null entry reads index 0; a null list yields a null time for parseTimestamp.
            val time = userList?.get(e?.getX()?.toInt() ?: 0)?.getTime()
            val calDate = DateUtil.parseTimestamp(time, DateUtil.dateTimeFormat)
            val newContent = default.replace("{T}", DateUtil.formatHourMinute(calDate), false)
                .replace("{T1}", (e?.getY() ?: 0f).toInt().toString(), false)
            it.text = newContent
        }
        // Called after the text is set, so the marker is measured and laid out with the new
        // content.
        super.refreshContent(e, highlight)
    }

    fun setData(data: List<LiveOnlineUserBean>?){
        userList = data
    }
}
