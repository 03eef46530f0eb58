/*
 * An informational dialog about the face motion limit. It shows the same failure image as the
 * failed dialog, plus bolded localized tips and a single acknowledge button that only dismisses,
 * with no callback to the caller. The back key cancels it; a touch outside does not.
 */
package com.belvitro.obridex.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class FaceMotionLimitDialog(private val activity: Activity) : BaseDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_face_motion_limit_layout)
        val ivImage = findViewById<ImageView>(R.id.iv_image)
        val tvContentTips = findViewById<TextView>(R.id.tv_content)
        val tvKnow = findViewById<TextView>(R.id.tv_know)
        ImageLoader.loadResource(activity, R.drawable.ic_motion_failed, ivImage)
        TextStyleHelper.apply {
            setFakeBold(tvContentTips, true)
            setFakeBold(tvKnow, true)
        }
        tvContentTips.text = loadLanguageString(R.string.face_motion_limit_tips, "identity_generalFace_limitTips")
        // The key text contains a literal dollar-separated path, so each dollar sign is escaped to
        // avoid Kotlin string templating.
        tvKnow.text = loadLanguageString(R.string.point_know, "common\$common\$sure")
        tvKnow.setOnClickListener { dismiss() }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
}
