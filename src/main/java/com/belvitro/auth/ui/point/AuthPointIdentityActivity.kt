/*
 * Runs one identity-verification step: at start it either shows a result screen at once or asks
 * the server for the current application and puts a form fragment or a result fragment into the
 * content container. Images the form uploads come back through onUploadsFinished, which picks one
 * of three recognition requests by the first image's data type and either hands the answer to the
 * form fragment or calls onDataLoaded so the fragment stops waiting. loadFaceStatus, called from
 * outside this class, stores the ids and swaps in a face fragment; a live-detect result then
 * submits the face result. applyId, cardNo and faceStatusBean are shared state that
 * showResultFragment copies into each result screen, so values stored by earlier calls carry into
 * later screens.
 */
package com.belvitro.auth.ui.point

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.AuthOssOcrOtherBean
import com.belvitro.auth.bean.AuthPointIdentityBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.weight.view.AuthStatusView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.model.AppInfo
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.BaseLiveDetectMotionActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 积分流程 - 身份认证
 */

class AuthPointIdentityActivity : BaseOssActivity() {

    private var titleBar: CommonTitleBar? = null
    private var statusView: AuthStatusView? = null
    /**
     * Created only in loadApplyStatus; every recognition callback reaches it through a safe call,
     * so results that arrive before it exists are dropped.
     */
    private var fragment: AuthPointIdentityFragment? = null
    /**
     * Filled from the face-status response and copied into every result fragment; stays null until
     * loadFaceStatus succeeds.
     */
    private var faceStatusBean: FaceStatusBean? = null
    /**
     * Stored by loadApplyStatus when the server returns a non-empty id, or by loadFaceStatus;
     * later sent as the trade number in submitFaceResult.
     */
    private var applyId: String? = null
    private var cardNo: String? = null

    /**
     * A true success flag needs a non-empty list, because beanList[0] is read to choose the route.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            // Only the first item decides the route: a batch whose first entry is "SX00001A" goes
            // to recognizeIdCard even if later entries have other types.
            when (beanList[0].dataType) {
                "SX00001A" -> {
                    recognizeIdCard(beanList)
                }
                "GV00003F" -> {
                    recognizeOtherCard(beanList)
                }
                else -> {
                    recognizeImages(beanList)
                }
            }
        } else {
            // No request is sent on upload failure; onDataLoaded alone ends the fragment's loading
            // state.
            fragment?.onDataLoaded()
        }
    }

    override fun onLiveDetectResult(resultBean: AppInfo) {
        // Results whose name is not "2" are ignored. Otherwise a passed token submits the face
        // result, a review token shows result status 3, and any other token shows status 2.
        if (resultBean.name == "2") when (resultBean.token) {
            BaseLiveDetectMotionActivity.RESULT_PASSED -> {
                // applyId is passed as it stands and may still be null if neither loadApplyStatus
                // nor loadFaceStatus stored one.
                submitFaceResult(applyId, resultBean.url)
            }
            BaseLiveDetectMotionActivity.RESULT_REVIEW -> {
                showResultFragment(3, null)
            }
            else -> {
                showResultFragment(2, null)
            }
        }
    }

    private fun recognizeImages(beanImageList: List<UploadImageBean>) {
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.submitDataCollect(beanImageList),
            object : ResultListener<ResponseHandler<MutableList<AuthOssBean>>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<AuthOssBean>>
                ) {
                    // A true result is treated as success here; a false one falls through to
                    // onDataLoaded.
                    if (resultData.handleServerError()) {
                        // run is inline, so this return leaves onSuccess and skips onDataLoaded;
                        // setImageResult is then the only signal the fragment gets. An empty or
                        // null list makes firstOrNull null and falls through.
                        resultData.data?.firstOrNull()?.run {
                            // The first uploaded image's path is paired with the dataCode of the
                            // first returned entry.
                            fragment?.setImageResult(beanImageList[0].filePath, dataCode)
                            return
                        }
                    }
                    fragment?.onDataLoaded()
                }

                override fun onFailure(e: HttpException, message: String?) {
                    showNetFailure(e)
                    fragment?.onDataLoaded()
                }
            }
        ))
    }

    private fun recognizeIdCard(beanImageList: List<UploadImageBean>) {
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.validateOcr(beanImageList),
            object : ResultListener<ResponseHandler<AuthOssOcrBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<AuthOssOcrBean>
                ) {
                    // Three outcomes: success with entries also passes ocrResponse; error code
                    // "85011" with entries passes only the path and code; any other failure goes
                    // to handleServerError. Each path that does not return ends in onDataLoaded.
                    if (resultData.status.isSuccess) {
                        resultData.data?.run {
                            if (!dataList.isNullOrEmpty()) {
                                // dataList was checked non-empty just above, so index 0 exists for
                                // the !! access.
                                fragment?.showSelectImage(
                                    beanImageList[0].filePath,
                                    dataList!![0].dataCode,
                                    ocrResponse
                                )
                                return
                            }
                        }
                    } else if (resultData.status.errorCode == "85011") {
                        resultData.data?.run {
                            if (!dataList.isNullOrEmpty()) {
                                fragment?.showSelectImage(
                                    beanImageList[0].filePath,
                                    dataList!![0].dataCode
                                )
                                return
                            }
                        }
                    } else {
                        // Its return value is unused, since onDataLoaded follows either way.
                        resultData.handleServerError()
                    }
                    fragment?.onDataLoaded()
                }

                override fun onFailure(e: HttpException, message: String?) {
                    showNetFailure(e)
                    fragment?.onDataLoaded()
                }
            }))
    }

    /**
     * Same shape as recognizeIdCard, but with another request and response type, and on success it
     * passes idNumber instead of ocrResponse.
     */
    private fun recognizeOtherCard(beanImageList: List<UploadImageBean>) {
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.validateBaiduOcr(beanImageList),
            object : ResultListener<ResponseHandler<AuthOssOcrOtherBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<AuthOssOcrOtherBean>
                ) {
                    if (resultData.status.isSuccess) {
                        resultData.data?.run {
                            if (!dataList.isNullOrEmpty()) {
                                fragment?.showSelectOtherImage(
                                    beanImageList[0].filePath,
                                    dataList!![0].dataCode,
                                    idNumber
                                )
                                return
                            }
                        }
                    } else if (resultData.status.errorCode == "85011") {
                        resultData.data?.run {
                            if (!dataList.isNullOrEmpty()) {
                                fragment?.showSelectOtherImage(
                                    beanImageList[0].filePath,
                                    dataList!![0].dataCode
                                )
                                return
                            }
                        }
                    } else {
                        resultData.handleServerError()
                    }
                    fragment?.onDataLoaded()
                }

                override fun onFailure(e: HttpException, message: String?) {
                    showNetFailure(e)
                    fragment?.onDataLoaded()
                }
            }))
    }

    private fun submitFaceResult(tradeNo: String?, certifyId: String?) {
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.submitIdentityRenew(tradeNo, null, null, "y", certifyId),
            object : ResultListener<ResponseHandler<*>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<*>
                ) {
                    // A true check shows result status 4; a false check or a network failure shows
                    // status 2.
                    if (resultData.handleServerError()) {
                        showResultFragment(4, null)
                    } else {
                        showResultFragment(2, null)
                    }
                }

                override fun onFailure(e: HttpException, message: String?) {
                    showNetFailure(e)
                    showResultFragment(2, null)
                }
            }))
    }

    override fun getLayoutId() = R.layout.activity_auth_point_identity

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        statusView = findViewById(R.id.asv_status)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                // Only the left button is handled; other title-bar actions do nothing.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                }
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.run {
            text = getLanguageString(
                R.string.auth_identity_step,
                "identity\$common\$step_identity"
            )
        }
    }

    override fun initData() {
        // With no extras neither branch runs and the content container stays empty. Flag "n" shows
        // result status 0 with no request; any other value, or a missing key, loads the apply
        // status.
        intent?.extras?.let {
            val type = it.getString("extra_key_flag", null)
            if (type == "n") {
                showResultFragment(0, null)
            } else {
                loadApplyStatus()
            }
        }
    }

    private fun loadApplyStatus() {
        // The dialog is dismissed in both callbacks below.
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.queryIdentityRenewInfo(),
            object : ResultListener<ResponseHandler<AuthPointIdentityBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<AuthPointIdentityBean>
                ) {
                    dismissProgressDialog()
                    // When this check is false, nothing is placed in the container.
                    if (resultData.handleServerError()) {
                        val bean = resultData.data
                        // A null bean or an empty applyId still shows the form fragment, but
                        // without arguments, and leaves applyId and cardNo unchanged.
                        if (bean != null && !TextUtils.isEmpty(bean.applyId)) {
                            this@AuthPointIdentityActivity.applyId = bean.applyId
                            this@AuthPointIdentityActivity.cardNo = bean.idCardNo
                            // applyStatus "1", "2" or "16" goes straight to result status 1 with
                            // the raw value; for example "16" gives result_status 1 and
                            // apply_status "16". The form fragment is then never created, so
                            // fragment stays null.
                            if (bean.applyStatus.let {
                                    it == "2" || it == "1" || it == "16"
                                }) {
                                showResultFragment(1, bean.applyStatus)
                                return
                            }
                            // An errorTypeStr containing "A" anywhere shows the error list; a null
                            // errorData or errorTypeStr hides the status view.
                            if (bean.errorData?.errorTypeStr?.contains("A") == true) {
                                statusView?.setApplyId(bean.applyId)
                                statusView?.showErrors(bean.errorData?.errorDetails, true)
                                statusView?.visibility = View.VISIBLE
                            } else {
                                statusView?.visibility = View.GONE
                            }
                            fragment = AuthPointIdentityFragment()
                            fragment?.arguments = Bundle().apply {
                                putString("applyId", bean.applyId)
                                // putParcelable requires AuthPointIdentityBean to be Parcelable.
                                putParcelable("extra_key_bean", bean)
                            }
                            // commitAllowingStateLoss lets the replace go through even when the
                            // response arrives after the activity state was saved, at the cost of
                            // the change possibly being lost on restore.
                            supportFragmentManager.beginTransaction().apply {
                                replace(R.id.fl_content, fragment!!)
                            }.commitAllowingStateLoss()
                        } else {
                            fragment = AuthPointIdentityFragment()
                            supportFragmentManager.beginTransaction().apply {
                                replace(R.id.fl_content, fragment!!)
                            }.commitAllowingStateLoss()
                        }
                    }
                }

                override fun onFailure(e: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }

    /**
     * apply_status is added only when non-empty, so for null or "" the fragment sees no key at
     * all. faceStatusBean is put even when null.
     */
    private fun showResultFragment(resultStatus: Int, applyStatus: String?) {
        statusView?.visibility = View.GONE
        val resultFragment = AuthPointIdentityResultFragment()
        resultFragment.arguments = Bundle().apply {
            putString("applyId", applyId)
            putString("cardNo", cardNo)
            putParcelable("extra_key_bean", faceStatusBean)
            putInt("result_status", resultStatus)
            if (!TextUtils.isEmpty(applyStatus)) {
                putString("apply_status", applyStatus)
            }
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_content, resultFragment)
        }.commitAllowingStateLoss()
    }

    /**
     * The ids are stored before the request, so later result screens use them even if this request
     * fails.
     */
    fun loadFaceStatus(applyId: String?, cardNo: String?) {
        this.applyId = applyId
        this.cardNo = cardNo
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.queryLiveDetectStatus(applyId, 2),
            object : ResultListener<ResponseHandler<FaceStatusBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<FaceStatusBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        faceStatusBean = resultData.data
                        // Only "n" gives result status 3. Any other value, including a null bean
                        // (the safe call yields null, which is not "n"), shows the face fragment.
                        if (faceStatusBean?.faceCheckStatus == "n") {
                            showResultFragment(3, null)
                        } else {
                            // This local val shadows the field, so the field keeps its reference
                            // to the form fragment.
                            val fragment = AuthPointIdentityFaceFragment()
                            fragment.arguments = Bundle().apply {
                                putString("applyId", this@AuthPointIdentityActivity.applyId)
                                putString("cardNo", this@AuthPointIdentityActivity.cardNo)
                                putParcelable("extra_key_bean", faceStatusBean)
                            }
                            supportFragmentManager.beginTransaction().apply {
                                replace(R.id.fl_content, fragment)
                            }.commitAllowingStateLoss()
                        }
                    }
                }

                override fun onFailure(e: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }

    override fun onSignRequestDone(success: Boolean) {
        // Runs whether or not signing succeeded; it only ends the fragment's loading state.
        fragment?.onDataLoaded()
    }

    override fun widgetClick(v: View) {
        // No clickable widgets are handled by this screen itself.
    }
}
