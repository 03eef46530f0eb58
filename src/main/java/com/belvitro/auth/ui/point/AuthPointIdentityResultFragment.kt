/*
 * Shows the outcome of an identity face application and offers the follow-up action that outcome
 * allows. onAttach reads applyId, cardNo, a numeric result_status, an apply_status string and the
 * FaceStatusBean from the arguments. loadData then picks a layout by result_status: the status
 * icon, the texts and the visibility of six text views and buttons. The "again" button reaches the
 * same face routing as the prompt fragment, gated by showFaceRuleOrRun and request code 8899. The
 * "post" button resubmits the application over HTTP and, on success, switches the screen to the
 * under-review layout.
 */
package com.belvitro.auth.ui.point

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.auth.request.AuthRequests

class AuthPointIdentityResultFragment : BaseFragment() {

    private var statusImage :ImageView? = null
    private var statusText: TextView? = null
    private var tipsText: TextView? = null
    private var tipText: TextView? = null
    private var reasonText: TextView? = null
    private var againButton: TextView? = null
    private var postButton: TextView? = null
    /**
     * Bundle.getInt returns 0 when "result_status" is missing, so a missing argument shows the
     * "latest" layout. loadData handles 0 to 4; any other value leaves every view as inflated.
     */
    private var resultStatus:Int = 0
    /**
     * Read only when resultStatus is 1. "1" and "2" show the under-review layout and "16" shows
     * the refused layout. Any other value, including null, leaves the views as inflated.
     */
    private var applyStatus:String? = null
    private var applyId: String? = null
    private var cardNo: String? = null
    private var faceStatus: FaceStatusBean? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_identity_result
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            applyId = getString("applyId")
            cardNo = getString("cardNo")
            resultStatus = getInt("result_status")
            applyStatus = getString("apply_status")
            faceStatus = getParcelable<FaceStatusBean>("extra_key_bean")
        }
    }

    /**
     * Only the exact string "y" counts as open; a null bean or any other value gives false.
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
        // Fallback route for channels other than 4, 8 and 16, or for those channels while
        // detection is closed. isAutoFlag carries the open flag, so channel 2 with "y" passes true
        // and channel 4 with "n" passes false.
        val route = ARouter.getInstance().build("/home/auth/face/record")
        route.withString("applyId", applyId)
        route.withString("cardNo", cardNo)
        route.withBoolean("isAutoFlag", isFaceOpen())
        route.withString("business_type", "2")
        route.navigation()
    }

    override fun initViews(v: View) {
        statusImage = v.findViewById(R.id.iv_result)
        statusText = v.findViewById(R.id.tv_status)
        tipsText = v.findViewById(R.id.tv_tips)
        tipText = v.findViewById(R.id.tv_tip)
        reasonText = v.findViewById(R.id.tv_reason)
        againButton = v.findViewById(R.id.tv_again)
        postButton = v.findViewById(R.id.tv_post)

    }

    override fun initListeners(v: View) {
        againButton?.setOnClickListener(this)
        postButton?.setOnClickListener(this)

    }

    /**
     * Every text on this screen depends on resultStatus and is set in loadData instead.
     */
    override fun initData(v: View) {

    }

    override fun loadData() {
        fetchFaceActivate()
        // Every matched branch sets the visibility of all six non-image views explicitly, so the
        // result does not depend on the layout's defaults. Only an unmatched status leaves those
        // defaults in place.
        when(resultStatus) {
            // No button is shown in this state, so the screen offers no action.
            0 -> {
                //lastest
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_identity_apply_latest,
                    statusImage
                )
                tipsText?.text = getLanguageString(R.string.identity_point_lastest,
                    "identity_improve_points_identity_latest")
                tipsText?.visibility = View.VISIBLE
                statusText?.visibility = View.GONE
                tipText?.visibility = View.GONE
                reasonText?.visibility = View.GONE
                againButton?.visibility = View.GONE
                postButton?.visibility = View.GONE
            }
            // The outcome depends on the application's own status, not just the face result.
            1 -> {
                when(applyStatus) {
                    "1","2" -> {
                        //audit
                        ImageLoader.loadResource(
                            this,
                            R.drawable.ic_face_apply_ing,
                            statusImage
                        )
                        statusText?.text = getLanguageString(R.string.auth_apply_ing, "identity\$improve_points\$under_review")//审核中
                        tipsText?.text = getLanguageString(R.string.identity_point_wait, "identity_improve_points_identity_wait")
                        statusText?.visibility = View.VISIBLE
                        tipsText?.visibility = View.VISIBLE
                        tipText?.visibility = View.GONE
                        reasonText?.visibility = View.GONE
                        againButton?.visibility = View.GONE
                        postButton?.visibility = View.GONE
                    }
                    "16" -> {
                        //reject
                        ImageLoader.loadResource(
                            this,
                            R.drawable.ic_face_apply_failed,
                            statusImage
                        )
                        tipsText?.text = getLanguageString(R.string.identity_point_refused, "identity_improve_points_identity_refused")
                        tipsText?.visibility = View.VISIBLE
                        statusText?.visibility = View.GONE
                        tipText?.visibility = View.GONE
                        reasonText?.visibility = View.GONE
                        againButton?.visibility = View.GONE
                        postButton?.visibility = View.GONE
                    }
                }
            }
            // This is the only state that shows againButton, whose click leads to
            // routeToFaceVerify. tipText gets a generic title string and reasonText gets the
            // failure tips.
            2 -> {
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_face_apply_failed,
                    statusImage
                )
                statusText?.text = getLanguageString(R.string.auth_face_apply_failed, "identity_face_checkFaildTips")//人脸识别失败
                tipText?.text = getLanguageString(R.string.tip, "common\$common\$dialog_title")//温馨提示
                reasonText?.text = getLanguageString(R.string.identity_point_failed_tips, "identity_improve_points_identity_failed_tips")
                againButton?.text = getLanguageString(R.string.auth_face_apply_again, "identity_face_RecordResultAgain")
                statusText?.visibility = View.VISIBLE
                tipsText?.visibility = View.GONE
                tipText?.visibility = View.VISIBLE
                reasonText?.visibility = View.VISIBLE
                againButton?.visibility = View.VISIBLE
                postButton?.visibility = View.GONE
            }
            // This is the only state that shows postButton, whose click calls resubmitApply. The
            // failure texts stay hidden.
            3 -> {
                //resubmit
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_face_apply_failed,
                    statusImage
                )
                statusText?.text = getLanguageString(R.string.auth_face_apply_failed, "identity_face_checkFaildTips")//人脸识别失败
                postButton?.text = getLanguageString(R.string.identity_point_post, "identity_improve_points_identity_post")
                statusText?.visibility = View.VISIBLE
                tipsText?.visibility = View.GONE
                tipText?.visibility = View.GONE
                reasonText?.visibility = View.GONE
                againButton?.visibility = View.GONE
                postButton?.visibility = View.VISIBLE
            }
            // Same layout as resultStatus 1 with applyStatus "1" or "2", but applyStatus is not
            // checked here.
            4 -> {
                //audit
                ImageLoader.loadResource(
                    this,
                    R.drawable.ic_face_apply_ing,
                    statusImage
                )
                statusText?.text = getLanguageString(R.string.auth_apply_ing, "identity\$improve_points\$under_review")//审核中
                tipsText?.text = getLanguageString(R.string.identity_point_wait, "identity_improve_points_identity_wait")
                statusText?.visibility = View.VISIBLE
                tipsText?.visibility = View.VISIBLE
                tipText?.visibility = View.GONE
                reasonText?.visibility = View.GONE
                againButton?.visibility = View.GONE
                postButton?.visibility = View.GONE
            }
        }
    }

    override fun onViewClicked(v: View) {
        val id = v.id
        // Only againButton and postButton have listeners set in initListeners, so these two ids
        // cover every click that reaches here.
        if (id == R.id.tv_again) {
            showFaceRuleOrRun(action = {
                if (hasPermission(8899)) {
                    routeToFaceVerify()
                }
            })
        } else if (id == R.id.tv_post) {
            resubmitApply()
        }

    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 8899) {
            routeToFaceVerify()
        }
    }


    override fun releaseResources() {
    }

    /**
     * Resubmits the face application and shows the under-review state on success.
     */
    private fun resubmitApply() {
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // fails or succeeds.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.submitFaceApplyV2(applyId,null,null,"y"),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        // On failure the layout is left unchanged, so postButton stays visible and
                        // the user can tap it again.
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        // The view switches to the under-review layout, identical to resultStatus
                        // 4, only when handleServerError returns true. Otherwise the current
                        // layout and postButton remain.
                        if (resultData.handleServerError()) {
                            ImageLoader.loadResource(
                                this@AuthPointIdentityResultFragment,
                                R.drawable.ic_face_apply_ing,
                                statusImage)
                            statusText?.text = getLanguageString(R.string.auth_apply_ing, "identity\$improve_points\$under_review")//审核中
                            tipsText?.text = getLanguageString(R.string.identity_point_wait, "identity_improve_points_identity_wait")
                            statusText?.visibility = View.VISIBLE
                            tipsText?.visibility = View.VISIBLE
                            tipText?.visibility = View.GONE
                            reasonText?.visibility = View.GONE
                            againButton?.visibility = View.GONE
                            postButton?.visibility = View.GONE
                        }
                        dismissProgressDialog()
                    }
                })
        )
    }


}
