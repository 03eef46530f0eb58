/*
 * Shows the in-review state with fixed localized status, tip and button texts. It reads no
 * arguments, since it extends BaseFragment rather than FaceResultBaseFragment.
 * FaceRecordResultActivity attaches it, without arguments, for status "2" and after a successful
 * resubmission.
 */
package com.belvitro.auth.ui.credit

import android.view.View
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * 审核中
 */
class FaceResultIngFragment : BaseFragment() {

    private var statusView: TextView? = null
    private var resultView: TextView? = null
    private var operateView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_face_result_ing
    }

    override fun initViews(view: View) {
        statusView = view.findViewById(R.id.tv_status)
        resultView = view.findViewById(R.id.tv_result)
        operateView = view.findViewById(R.id.tv_operate)
    }

    override fun initListeners(view: View) {
        operateView?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        statusView?.text = getLanguageString(R.string.auth_face_apply_ing,"identity_face_RecordApplyIng")
        resultView?.text = getLanguageString(R.string.auth_face_apply_ing_tips,"identity_face_RecordApplyIngTips")
        operateView?.text = getLanguageString(R.string.auth_face_apply_ing_back,"identity_face_RecordApplyBack")
    }

    override fun loadData() {
    }

    override fun releaseResources() {
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_operate -> {
                // The button closes the whole host activity rather than popping the fragment,
                // because the fragment is placed with replace and no back stack entry.
                activity?.finish()
            }
        }
    }
}
