/*
 * Shows the result screen for a face check that failed manual review: a failure status, error
 * details from the base class, a tip, a retry button and, only when isFaceOpen() is true, a
 * highlighted remaining-attempts line. The listener and text hooks use the views bound in
 * initViews. Retry checks permission request 8899 and opens the face record route, either at once
 * or later from onGranted, then finishes the host activity.
 */
package com.belvitro.auth.ui.credit

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class FaceResultManualNotPassedFragment : FaceResultBaseFragment(){
    /**
     * These stay null until initViews binds them, and every later use is a safe call, so a missing
     * view id turns that step into a no-op rather than a crash.
     */
    private var statusText: TextView? = null
    private var resultText: TextView? = null
    private var tipsText: TextView? = null
    private var againText: TextView? = null
    private var timesText: TextView? = null

    override fun getLayoutId(): Int = R.layout.fragment_face_result_manual_not_passed

    override fun initViews(view: View) {
        statusText = view.findViewById(R.id.tv_status)
        resultText = view.findViewById(R.id.tv_result)
        tipsText = view.findViewById(R.id.tv_tips)
        againText = view.findViewById(R.id.tv_again)
        timesText = view.findViewById(R.id.tv_times)
    }

    override fun initListeners(view: View) {
        againText?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        statusText?.text = getLanguageString(R.string.auth_face_apply_failed, "identity_face_RecordResultFailed")
        showErrorDetails(resultText)
        tipsText?.text = getLanguageString(R.string.auth_face_apply_manual_not_passed_tips, "identity_face_RecordResultManualNotPassed")
        againText?.text = getLanguageString(R.string.auth_face_apply_manual_again, "identity_face_RecordResultManualAagin")
        // When isFaceOpen() is false the attempts line is set to GONE, so it also takes no layout
        // space.
        if (isFaceOpen()) {
            timesText?.visibility = View.VISIBLE
            // Highlights the remaining attempt count in place of the {T} placeholder
            val tag = ChangeTagItem("{T}", getFaceCheckNum().toString())
            tag.isSelected = true
            tag.textColor = getColorCompat(R.color._FFF34602)
            // With a detached fragment and a null context the tag keeps its existing text size,
            // and only the color and selection apply.
            context?.let {
                tag.textSize = DensityUtils.dpToPx(it, 20f)
            }
            SpanTextFormatter.setTextWithConfigArray(
                timesText,
                getLanguageString(R.string.auth_face_tips, "identity_face_SurplusTimes"),
                tag
            )
        } else {
            timesText?.visibility = View.GONE
        }
    }

    override fun loadData() {}
    override fun releaseResources() {}

    override fun onViewClicked(view: View) {
        when(view.id) {
            R.id.tv_again -> {
                // Without the permission yet, onGranted continues once it is granted
                val hasPermission = hasPermission(8899)
                if (hasPermission) {
                    // isAutoFlag carries the current isFaceOpen() value, and finishing the
                    // activity keeps back navigation from returning to this result screen.
                    ARouter.getInstance().build("/home/auth/face/record")
                        .withBoolean("isAutoFlag", isFaceOpen())
                        .navigation()
                    activity?.finish()
                }
            }
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // This must match the code passed to hasPermission in onViewClicked, or a granted
        // permission would never lead to the record screen.
        if (requestCode == 8899) {
            ARouter.getInstance().build("/home/auth/face/record")
                .withBoolean("isAutoFlag", isFaceOpen())
                .navigation()
            activity?.finish()
        }
    }

}
