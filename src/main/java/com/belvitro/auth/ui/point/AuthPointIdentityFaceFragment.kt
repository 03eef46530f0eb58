/*
 * Shows a prompt screen for identity face verification and, when the start button is tapped, opens
 * a face-check page chosen from the FaceStatusBean passed in the fragment arguments. onAttach
 * reads applyId, cardNo and the bean before any view callback runs, so the click path can use
 * them. A tap goes through showFaceRuleOrRun and then hasPermission with request code 8899.
 * Routing happens there when hasPermission returns true, and also in onGranted when that same code
 * is granted.
 */
package com.belvitro.auth.ui.point

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.view.View
import android.widget.TextView
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class AuthPointIdentityFaceFragment : BaseFragment() {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var startView: TextView? = null
    private var applyId: String? = null
    private var cardNo: String? = null
    /**
     * Stays null when the "extra_key_bean" argument is absent; isFaceOpen then returns false and
     * the channel check fails, so routeToFaceVerify falls through to the record page with
     * isAutoFlag false.
     */
    private var faceStatus: FaceStatusBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_identity_face
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            applyId = getString("applyId")
            cardNo = getString("cardNo")
            faceStatus = getParcelable<FaceStatusBean>("extra_key_bean")
        }
    }

    /**
     * Only the exact lowercase string "y" counts as open; "Y", any other value or a null bean all
     * give false.
     */
    private fun isFaceOpen() = faceStatus?.isFaceOpen == "y"

    private fun routeToFaceVerify() {
        // Channels 4, 8 and 16 have their own liveness page while face detection is open
        val channel = faceStatus?.faceChannel
        if ((channel == 4 || channel == 8 || channel == 16) && isFaceOpen()) {
            val path = when (faceStatus?.faceChannel) {
                4 -> "/common/motion_living"
                8 -> "/common/live_detect"
                16 -> "/common/bd_living"
                else -> return
            }
            val route = ARouter.getInstance().build(path)
            route.withString("business_type", "2")
            route.withString("applyId", applyId)
            route.withString("cardNo", cardNo)
            route.navigation()
            return
        }
        // Reached for every channel other than 4, 8 and 16, and for those three while detection is
        // closed. For example, channel 8 with isFaceOpen "n" lands here with isAutoFlag false, and
        // channel 2 with "y" lands here with isAutoFlag true.
        val route = ARouter.getInstance().build("/home/auth/face/record")
        route.withString("applyId", applyId)
        route.withString("cardNo", cardNo)
        route.withBoolean("isAutoFlag", isFaceOpen())
        route.withString("business_type", "2")
        route.navigation()
    }

    override fun initViews(v: View) {
        titleView = v.findViewById(R.id.tv_title)
        contentView = v.findViewById(R.id.tv_content)
        startView = v.findViewById(R.id.tv_start)
        v.findViewById<TextView>(R.id.tv_reason)
    }

    override fun initListeners(v: View) {
        startView?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        titleView?.text = getLanguageString(
            R.string.auth_face_title,
            "identity_face_RecognitionTitle"
        )
        contentView?.text = getLanguageString(
            R.string.auth_face_content,
            "identity_face_RecognitionTips"
        )
        startView?.text = getLanguageString(
            R.string.identity_point_start_face,
            "identity_face_StartVerification"
        )
    }

    override fun loadData() {
        fetchFaceActivate()
    }

    override fun onViewClicked(v: View) {
        if (v.id == R.id.tv_start) {
            showFaceRuleOrRun(action = {
                if (hasPermission(8899)) {
                    routeToFaceVerify()
                }
            })
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 8899) {
            routeToFaceVerify()
        }
    }

    override fun releaseResources() {
    }
}
