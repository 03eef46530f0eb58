/*
 * Shows the not-passed face result with two ways forward: retry the face record or ask for manual
 * review through resubmitFace() from the base class. The review button appears only when
 * isFaceOpen() is true. The review button and the remaining-attempts line share one visibility
 * switch, so both show or both hide together. The text hooks rely on the views bound in initViews.
 * Retrying goes through permission request 8899, either navigating to the face record route at
 * once or from onGranted, and then finishes the host activity.
 */
package com.belvitro.auth.ui.credit

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class FaceResultNotPassedFragment : FaceResultBaseFragment(){
    private var statusText: TextView? = null
    private var resultText: TextView? = null
    private var tipsText: TextView? = null
    /**
     * This is the manual review button. Its label is set only in the isFaceOpen() branch, so while
     * it is hidden it keeps whatever text the layout gives it.
     */
    private var operateText: TextView? = null
    private var againText: TextView? = null
    private var timesText: TextView? = null

    override fun getLayoutId(): Int = R.layout.fragment_face_result_not_passed

    override fun initViews(view: View) {
        statusText = view.findViewById(R.id.tv_status)
        resultText = view.findViewById(R.id.tv_result)
        tipsText = view.findViewById(R.id.tv_tips)
        operateText = view.findViewById(R.id.tv_operate)
        againText = view.findViewById(R.id.tv_again)
        timesText = view.findViewById(R.id.tv_times)
    }

    override fun initListeners(view: View) {
        operateText?.setOnClickListener(this)
        againText?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        statusText?.text = getLanguageString(R.string.auth_face_apply_failed, "identity_face_RecordResultFailed")
        showErrorDetails(resultText)
        tipsText?.text = getLanguageString(R.string.auth_face_apply_not_passed_tips, "identity_face_RecordResultNotPassed")
        againText?.text = getLanguageString(R.string.auth_face_apply_again, "identity_face_RecordResultAgain")
        // This single check drives both the review button and the attempts line, so showing one
        // without the other would require splitting it.
        if (isFaceOpen()) {
            operateText?.text = getLanguageString(R.string.auth_face_apply_manual_review, "identity_face_RecordApplyManualReview")
            operateText?.visibility = View.VISIBLE
            timesText?.visibility = View.VISIBLE
            // Highlights the remaining attempt count in place of the {T} placeholder
            val tag = ChangeTagItem("{T}", getFaceCheckNum().toString())
            tag.isSelected = true
            tag.textColor = getColorCompat(R.color._FFF34602)
            // Without a context the highlighted count keeps the tag's existing size, and only
            // color and selection are applied.
            context?.let {
                tag.textSize = DensityUtils.dpToPx(it, 20f)
            }
            SpanTextFormatter.setTextWithConfigArray(
                timesText,
                getLanguageString(R.string.auth_face_tips, "identity_face_SurplusTimes"),
                tag
            )
        } else {
            operateText?.visibility = View.GONE
            timesText?.visibility = View.GONE
        }
    }

    override fun loadData() {}
    override fun releaseResources() {}

    override fun onViewClicked(view: View) {
        when(view.id) {
            // Manual review needs no permission check, unlike the retry path below.
            R.id.tv_operate -> resubmitFace()
            R.id.tv_again -> {
                // Without the permission yet, onGranted continues once it is granted
                val hasPermission = hasPermission(8899)
                if (hasPermission) {
                    // isAutoFlag passes the current isFaceOpen() value, and finishing the activity
                    // stops back navigation from returning here.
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
        // This must stay the same code as the one passed to hasPermission, or a granted permission
        // would never lead to the record screen.
        if (requestCode == 8899) {
            ARouter.getInstance().build("/home/auth/face/record")
                .withBoolean("isAutoFlag", isFaceOpen())
                .navigation()
            activity?.finish()
        }
    }

}
