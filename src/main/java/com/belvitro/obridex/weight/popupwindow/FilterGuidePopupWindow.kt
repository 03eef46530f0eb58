package com.belvitro.obridex.weight.popupwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

/**
 * 商品列表首次进入时的筛选引导气泡：提示筛选入口，点气泡或外部关闭。
 */
class FilterGuidePopupWindow(activity: Activity) : PopupWindow(activity) {

    init {
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(activity).inflate(R.layout.module_popup_filter_guide_layout, null)
        view.findViewById<TextView>(R.id.tv_tips).text =
            LocalizedStrings.getString2(R.string.filter_guide_tips, "commodity_list_filterGuideTips")
        view.setOnClickListener { dismiss() }
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
