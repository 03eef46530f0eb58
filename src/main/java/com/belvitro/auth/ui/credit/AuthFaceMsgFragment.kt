/*
 * Hosts the face-verification step. loadData resets the timing record in RecordCountUtils, then
 * places either the limit page or the recognition page into the fl_layout container and hands both
 * the same arguments. The parent can later call showChildErrorState or showLimitPage to update or
 * swap that child. releaseResources logs the step's duration using the start time set in loadData.
 */
package com.belvitro.auth.ui.credit

import android.content.Context
import android.view.View
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R

class AuthFaceMsgFragment : AuthBaseFragment() {

    override fun getReferrer(): String {
        return "auth_face"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_face_msg
    }

    override fun initViews(rootView: View) {
    }

    override fun initListeners(rootView: View) {
    }

    override fun initData(rootView: View) {
    }

    private var faceStatus: FaceStatusBean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            faceStatus = getParcelable<FaceStatusBean>("extra_key_bean")
        }
    }

    override fun releaseResources() {
        val config = RecordCountUtils
        AnalysisLogFileUtils.logOperationTime(
            config.sessionId,
            getReferrer(),
            getAction(),
            null,
            config.duration,
            config.getCurrentTime(),
            dataJson
        )
    }

    fun showChildErrorState() {

        val fg = childFragmentManager.findFragmentById(R.id.fl_layout)

        // Does nothing when the current child is the limit page or no child has been added yet.
        if (fg != null && fg is AuthFaceRecognitionMsgFragment) {
            fg.showErrorState()
        }

    }


    fun showLimitPage() {

        val fg = AuthFaceLimitMsgFragment().apply {
            arguments = this@AuthFaceMsgFragment.arguments
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_layout, fg)
        // commitAllowingStateLoss lets the swap go through even after the state has been saved, at
        // the risk of the change being lost if the fragment is restored.
        transaction.commitAllowingStateLoss()

    }

    override fun loadData() {

        val config = RecordCountUtils

        config.backupAll()
        // duration holds the start time here. releaseResources passes it along with
        // getCurrentTime(), so the log covers the span between the two.
        config.duration = config.getCurrentTime()


        // Only the exact status "n" selects the limit page; a null bean or any other status shows
        // the recognition page.
        if ("n" == faceStatus?.faceCheckStatus) {
            showLimitPage()
        } else {

            val fg = AuthFaceRecognitionMsgFragment().apply {
                arguments = this@AuthFaceMsgFragment.arguments
            }
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_layout, fg)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onViewClicked(view: View) {

    }

}
