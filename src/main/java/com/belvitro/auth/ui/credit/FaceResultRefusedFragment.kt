/*
 * Shows the refused face result as a screen with no retry: a failure status, error details from
 * the base class, a tip and a single button. The button's only action is finishing the host
 * activity. The text and listener hooks use the views bound in initViews, and the safe calls make
 * any unbound view a no-op.
 */
package com.belvitro.auth.ui.credit

import android.view.View
import android.widget.TextView
import com.thaifintech.obridex.R

class FaceResultRefusedFragment : FaceResultBaseFragment(){

    private var statusText: TextView? = null
    private var resultText: TextView? = null
    private var tipsText: TextView? = null
    private var operateText: TextView? = null

    override fun getLayoutId(): Int = R.layout.fragment_face_result_refused

    override fun initViews(view: View) {
        statusText = view.findViewById(R.id.tv_status)
        resultText = view.findViewById(R.id.tv_result)
        tipsText = view.findViewById(R.id.tv_tips)
        operateText = view.findViewById(R.id.tv_operate)
    }

    override fun initListeners(view: View) {
        operateText?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        statusText?.text = getLanguageString(R.string.auth_face_apply_failed, "identity_face_RecordResultFailed")
        showErrorDetails(resultText)
        tipsText?.text = getLanguageString(R.string.auth_face_apply_refused_tips, "identity_face_RecordResultRefused")
        operateText?.text = getLanguageString(R.string.auth_face_apply_ing_back, "identity_face_RecordApplyBack")
    }

    override fun loadData() {}
    override fun releaseResources() {}

    override fun onViewClicked(view: View) {
        when(view.id) {
            // Finishing the activity closes everything hosted in it, not just this fragment.
            R.id.tv_operate -> activity?.finish()
        }
    }
}
