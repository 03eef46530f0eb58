/*
 * Shows the recharge center activity rules, a title and three content paragraphs, with one
 * acknowledge button, laid out the same way as PointTipsDialog. All text is set in onCreate from
 * loadLanguageString. Back press dismisses, outside touches do not.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R

class RechargeActivityTipsDialog(activity: Activity) :
    BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recharge_activity_tips_layout)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        val content1Tv = findViewById<TextView>(R.id.tv_content_1)
        val content2Tv = findViewById<TextView>(R.id.tv_content_2)
        val content3Tv = findViewById<TextView>(R.id.tv_content_3)
        val knowTv = findViewById<TextView>(R.id.tv_know)

        titleTv.text = loadLanguageString(R.string.recharge_activity_title, "commodity_RechargeCenter_ActivityTitle")
        content1Tv.text = loadLanguageString(R.string.recharge_activity_content_1, "commodity_RechargeCenter_ActivityContentOne")
        content2Tv.text = loadLanguageString(R.string.recharge_activity_content_2, "commodity_RechargeCenter_ActivityContentTwo")
        content3Tv.text = loadLanguageString(R.string.recharge_activity_content_3, "commodity_RechargeCenter_ActivityContentThree")

        // The acknowledge label shares its resource and key with PointTipsDialog, so changing that
        // string changes both dialogs.
        knowTv.text = loadLanguageString(R.string.point_know, "member\$home\$point_know")
        knowTv.setOnClickListener {
            onKnowClick(it)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    /**
     * The view argument is not used; tapping the button only dismisses.
     */
    private fun onKnowClick(view: View?) {
        this.dismiss()
    }

}
