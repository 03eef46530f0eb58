/*
 * Shows the failed face-check result: localized status, tips and button text, plus numbered
 * reasons taken from the inherited bean through showErrorDetails. The operate button calls
 * resubmitFace, which resends the stored video and, on success, switches FaceRecordResultActivity
 * to its in-review fragment.
 */
package com.belvitro.auth.ui.credit

import android.view.View
import android.widget.TextView
import com.thaifintech.obridex.R

/**
 * 人脸识别失败
 */
class FaceResultFailedFragment : FaceResultBaseFragment() {

    private var statusView: TextView? = null
    private var resultView: TextView? = null
    private var tipsView: TextView? = null
    private var operateView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_face_result_failed
    }

    override fun initViews(view: View) {
        statusView = view.findViewById(R.id.tv_status)
        resultView = view.findViewById(R.id.tv_result)
        tipsView = view.findViewById(R.id.tv_tips)
        operateView = view.findViewById(R.id.tv_operate)
    }

    override fun initListeners(view: View) {
        operateView?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        statusView?.text = getLanguageString(R.string.auth_face_apply_failed,"identity_face_RecordResultFailed")
        // resultView is cleared when the bean has no error details.
        showErrorDetails(resultView)
        tipsView?.text = getLanguageString(R.string.auth_face_apply_failed_tips,"identity_face_RecordResultFailedTips")
        operateView?.text = getLanguageString(R.string.auth_face_apply_manual_review,"identity_face_RecordApplyManualReview")
    }

    override fun loadData() {
    }

    override fun releaseResources() {
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_operate -> {
                // No state changes here; the progress dialog and the page switch both come from
                // resubmitFace.
                resubmitFace()
            }
        }
    }
}
