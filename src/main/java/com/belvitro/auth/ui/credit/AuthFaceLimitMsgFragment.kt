/*
 * Shows the face-check limit message in the authorization flow, with a localized title, a tip and
 * a result image. The allow_next argument, read in onAttach, decides whether the exit button
 * appears. A click on that button submits the application by applyId only when the hosting
 * activity is an AuthMainMsgActivity.
 */
package com.belvitro.auth.ui.credit

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class AuthFaceLimitMsgFragment : AuthBaseFragment() {

    private var tvTitle: TextView? = null
    private var ivResult: ImageView? = null
    private var tvResult: TextView? = null
    private var tvOperate: TextView? = null

    /**
     * Defaults to false, so without the allow_next argument the operate button stays hidden and
     * cannot be clicked.
     */
    private var allowNext = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_face_limit_msg
    }

    override fun initViews(rootView: View) {
        tvTitle = rootView.findViewById(R.id.tv_title)
        ivResult = rootView.findViewById(R.id.iv_result)
        tvResult = rootView.findViewById(R.id.tv_result)
        tvOperate = rootView.findViewById(R.id.tv_operate)
        TextStyleHelper.setFakeBold(tvOperate, true)
    }

    override fun initListeners(rootView: View) {

        tvOperate?.setOnClickListener(this)

    }

    override fun initData(rootView: View) {

        tvTitle?.setText(getLanguageString(R.string.auth_face_apply_failed, "identity_face_checkFaildTips"))
        tvResult?.setText(getLanguageString(R.string.identity_face_limit_tips, "identity_common_FaceLimitTips"))

        // Reads allowNext, which onAttach sets from the arguments. GONE also removes the button's
        // space from the layout.
        if (allowNext) {

            tvOperate?.visibility = View.VISIBLE
            tvOperate?.setText(getLanguageString(R.string.auth_msg_exit_apply, "identity_common_ExitApply"))

        } else {
            tvOperate?.visibility = View.GONE
        }

    }

    override fun releaseResources() {
    }

    override fun onViewClicked(view: View) {

        // Clicks are ignored unless they come from tv_operate and the fragment sits in an
        // AuthMainMsgActivity. In any other host the button can show but never submits.
        if (view.id == R.id.tv_operate && activity is AuthMainMsgActivity) {
            submitApply(applyId)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        arguments?.run {

            val bean = getParcelable<FaceStatusBean>("extra_key_bean")
            allowNext = getBoolean("allow_next", false)

        }
    }

    override fun loadData() {

        ImageLoader.loadResource(this, R.drawable.ic_auth_result_limit, ivResult)

    }
}
