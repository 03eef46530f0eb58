/*
 * Presents a fixed tips dialog about points: a title, three content lines and one acknowledge
 * button, all filled from loadLanguageString in onCreate. Back press closes it but touches outside
 * do not, and the acknowledge button only dismisses.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R

class PointTipsDialog(activity: Activity) :
    BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_point_tips_layout)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        // These views are read without null checks, so the layout must contain every one of these
        // ids or the text assignments below fail.
        val content1Tv = findViewById<TextView>(R.id.tv_content_1)
        val content2Tv = findViewById<TextView>(R.id.tv_content_2)
        val content3Tv = findViewById<TextView>(R.id.tv_content_3)
        val knowTv = findViewById<TextView>(R.id.tv_know)

        titleTv.text = loadLanguageString(R.string.point_tips, "member\$home\$point_title")
        content1Tv.text = loadLanguageString(R.string.point_content_1, "member\$home\$point_content_1")
        content2Tv.text = loadLanguageString(R.string.point_content_2, "member\$home\$point_content_3")
        content3Tv.text = loadLanguageString(R.string.point_content_3, "member\$home\$point_content_4")
        knowTv.text = loadLanguageString(R.string.point_know, "member\$home\$point_know")
        knowTv.setOnClickListener {
            onKnowClick(it)
        }
        // Unlike OpenTimeDialog, back press is allowed here; only outside touches are ignored.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    /**
     * The view argument is not used; the tap only dismisses.
     */
    private fun onKnowClick(view: View?) {
        this.dismiss()
    }

}
