/*
 * Hosts one points-improvement form, chosen by the msg_type extra, and keeps the shared title bar,
 * status views and submit button in step with it. initViews reads msg_type and msg_days,
 * initParams sets the title and tip text for that type, and initData puts the matching
 * AuthBaseFragment into fl_content with msg_days as its argument. A tap on the submit view hands
 * the stored dataCode to the fragment's checkAndPostMsg, and the public methods below let the
 * state of that submission update authStatus, dataCode and the views. When the base class reports
 * finished image uploads, they are posted to submitDataCollect and the returned code goes back to
 * the fragment; each failure path calls onDataLoaded on the fragment instead. authStatus also
 * decides whether back closes the screen at once or first asks through a PointsDialog.
 */
package com.belvitro.auth.ui.credit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.bean.AuthErrorBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.ErrorDataBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.auth.ui.point.AuthPointAssetFragment
import com.belvitro.auth.ui.point.AuthPointContactFragment
import com.belvitro.auth.ui.point.AuthPointDiplomaFragment
import com.belvitro.auth.ui.point.AuthPointEmergencyFragment
import com.belvitro.auth.ui.point.AuthPointEmploymentFragment
import com.belvitro.auth.ui.point.AuthPointMaritalFragment
import com.belvitro.auth.ui.point.AuthPointOccOtherFragment
import com.belvitro.auth.ui.point.AuthPointOccStudentFragment
import com.belvitro.auth.weight.view.AuthStatusView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.dialog.PointsDialog
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager

/**
 * 提升分相关信息填写
 */
class AuthOtherMsgActivity : BaseOssActivity() {

    /**
     * Form type key taken from the intent; it picks the fragment, the title and the exit prompt.
     * Any value that matches no branch leaves contentFragment null and the title unchanged.
     */
    private var msgType: String? = ""
    /**
     * Last status code set by updateStatus or showUnderReview. It stays null until one of them
     * runs, and while it is null, back shows the exit dialog.
     */
    private var authStatus: String? = null
    /**
     * Number of days put in place of {T} in the tip text and passed to the fragment as msg_days.
     * It defaults to "90" only when the extras bundle exists but lacks the key.
     */
    private var msgDays: String? = null
    /**
     * The single form fragment created in initData. Submit clicks, upload results and sign
     * callbacks are all forwarded to it.
     */
    private var contentFragment:AuthBaseFragment? = null
    /**
     * Code sent with the next submit. updateStatus clears it to "" for statuses 8, 64 and 128, so
     * those submissions start fresh rather than reusing an earlier record.
     */
    private var dataCode: String? = null
    private var titleBar: CommonTitleBar? = null
    private var statusView: AuthStatusView? = null
    private var errorStatusView: TextView? = null
    private var bottomLayout: LinearLayout? = null
    private var operateView: TextView? = null
    private var tipsView: TextView? = null
    /**
     * 弹框退出
     */
    private fun showExitDialog() {
        var dialog: PointsDialog? = null
        // Each form type has its own give-up message. Types with no branch of their own fall back
        // to the generic give-up prompt.
        when (msgType) {
            "msg_type_emergency" -> {//紧急联系人
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity${'$'}improve_points${'$'}confirm_give_up_emergency_contact_info"
                    ),
                    getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"),
                    getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            "msg_type_contact" -> {//联系人信息
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity${'$'}improve_points${'$'}contact_info_waive_confirm"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            "msg_type_marital" -> {//婚姻信息
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity${'$'}improve_points${'$'}confirm_give_up_marital_status"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            "msg_type_diploma" -> {//学历认证
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity${'$'}improve_points${'$'}confirm_give_up_career_attribute"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            "msg_type_asset" -> {//资产认证
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity${'$'}improve_points${'$'}confirm_give_up_assets_info"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            "msg_type_employment" -> {//就业认证
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity_ImprovePoints_ConfirmGiveUpEmployment"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            "msg_type_occupation_other" ->{
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity${'$'}improve_points${'$'}confirm_give_up_career_attribute"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            "msg_type_occupation_student" -> {
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity,
                    getLanguageString(
                        R.string.exit_auth_tips, "identity${'$'}improve_points${'$'}confirm_give_up_career_attribute"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
            else -> {
                dialog = PointsDialog(
                    this@AuthOtherMsgActivity, getLanguageString(
                        R.string.exit_auth_tips,"identity${'$'}common${'$'}give_up_verify_label"
                    ), getLanguageString(R.string.ok, "common${'$'}common${'$'}sure"), getLanguageString(R.string.cancel, "common${'$'}common${'$'}cancel")
                )
            }
        }
        // The listener keeps a reference to both the dialog and this activity, so it can close
        // either one.
        dialog.setOperateListener(ExitDialogListener(dialog,this))
        dialog.show()
    }

    /**
     * 弹框事件监听
     */
    class ExitDialogListener(private val dialog: PointsDialog, private val activity:AuthOtherMsgActivity) : ViewActionListener {
        /**
         * A long-click action dismisses the dialog and finishes the activity, so any form input is
         * dropped.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
            activity.finish()
        }

        /**
         * A plain click only dismisses the dialog and leaves the user on the form.
         */
        override fun onViewClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * 图片上传成功后提交申请
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        // Only a fully successful upload batch goes on to the submitDataCollect request.
        if (success) {
            uploadImages(beanList)
        } else {
            // On a failed upload the fragment is told loading has ended so it can leave its busy
            // state, and no request is sent.
            contentFragment?.onDataLoaded()
        }
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        statusView = findViewById(R.id.asv_status)
        errorStatusView = findViewById(R.id.tv_error_status)
        bottomLayout = findViewById(R.id.ll_bottom)
        operateView = findViewById(R.id.tv_operate)
        tipsView = findViewById(R.id.tv_tips)
        // These extras must be read here, before initParams and initData run, because both of
        // those branch on msgType.
        val intent: Intent? = getIntent()
        if (intent != null) {
            val bundle: Bundle? = intent.getExtras()
            if (bundle != null) {
                // A missing key gives "", which matches no form type.
                msgType = bundle.getString("msg_type", "")
                msgDays = bundle.getString("msg_days","90")
            }
        }
    }

    /**
     * 修改状态
     */
     fun updateStatus(authStatus: String?, dataCode: String?) {
         // The status is stored first so that onBackPressed can use it later.
         this.authStatus = authStatus
        when (authStatus) {
            "8"-> {
                // Status 8 is shown as a fresh submission: dataCode is cleared, so a click sends
                // "".
                this.dataCode = ""
                operateView?.text = getLanguageString(R.string.auth_submit, "identity${'$'}improve_points${'$'}submit")
                operateView?.isEnabled = true
                operateView?.isSelected = false
            }
            "4"-> {
                // Status 4 keeps the given code, so a resubmission refers to the same record. For
                // example, updateStatus("4","abc") makes the next click call
                // checkAndPostMsg("abc").
                this.dataCode = dataCode
                operateView?.text = getLanguageString(R.string.auth_submit, "identity${'$'}improve_points${'$'}submit")
                operateView?.isEnabled = true
                operateView?.isSelected = false
            }
            "1" -> {
                // Statuses 1 and 2 show the under-review text and disable the button. isSelected
                // gives it the selected look.
                this.dataCode = dataCode
                operateView?.text = getLanguageString(R.string.auth_apply_ing, "identity${'$'}improve_points${'$'}under_review")
                operateView?.isEnabled = false
                operateView?.isSelected = true
            }
            "2" -> {
                this.dataCode = dataCode
                operateView?.text = getLanguageString(R.string.auth_apply_ing, "identity${'$'}improve_points${'$'}under_review")
                operateView?.isEnabled = false
                operateView?.isSelected = true
            }
            "64" ->{
                // Status 64 is handled like 8: the code is cleared and submitting is allowed
                // again.
                this.dataCode = ""
                operateView?.text = getLanguageString(R.string.auth_submit, "identity${'$'}improve_points${'$'}submit")
                operateView?.isEnabled = true
                operateView?.isSelected = false
            }
            "16" -> {
                // Status 16 shows the freezing text and blocks submitting. Back then closes the
                // screen directly.
                this.dataCode = dataCode
                operateView?.text = getLanguageString(R.string.auth_apply_freezing, "identity${'$'}improve_points${'$'}freezing")
                operateView?.isEnabled = false
                operateView?.isSelected = true
            }
            "128" -> {
                // Status 128 is also handled like 8, with a cleared code.
                this.dataCode = ""
                operateView?.text = getLanguageString(R.string.auth_submit, "identity${'$'}improve_points${'$'}submit")
                operateView?.isEnabled = true
                operateView?.isSelected = false
            }
            else -> {
                // Any other status, including null, keeps the given code and leaves submitting
                // allowed.
                this.dataCode = dataCode
                operateView?.text = getLanguageString(R.string.auth_submit, "identity${'$'}improve_points${'$'}submit")
                operateView?.isEnabled = true
                operateView?.isSelected = false
            }
        }
    }


    /**
     * 隐藏提交按钮
     */
     fun hideBottomLayout() {
        // Hides the whole bottom bar holding the submit view and the tips text.
        bottomLayout?.visibility = View.GONE
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                // Only the left title-bar button is handled, and it goes through onBackPressed, so
                // it obeys the same status check as the system back key.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed()
                }
            }
        })
        // Clicks on the submit view are handled by this activity and reach widgetClick.
        operateView?.setOnClickListener(this)
    }

    /**
     * 刷新界面
     */
    override fun initParams() {
        // This text is only shown when toggleErrorStatus receives status 4.
        errorStatusView?.text = getLanguageString(R.string.auth_points_error_tips, "identity${'$'}improve_points${'$'}return_back_tip")
        when(msgType){
            "msg_type_emergency" -> {//紧急联系人
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_emergency, "identity${'$'}common${'$'}emergency_contact"
                )
                // Only the emergency, contact and marital types show the tip. {T} is replaced by
                // msgDays, so with the default it reads 90.
                tipsView?.text = getLanguageString(R.string.auth_point_msg_tips, "identity${'$'}improve_points${'$'}msg_tips").replace("{T}",msgDays.toString())
                tipsView?.visibility = View.VISIBLE
            }
            "msg_type_contact" -> {//联系人信息
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_contact, "identity${'$'}common${'$'}contact_info"
                )
                tipsView?.text = getLanguageString(R.string.auth_point_msg_tips, "identity${'$'}improve_points${'$'}msg_tips").replace("{T}",msgDays.toString())
                tipsView?.visibility = View.VISIBLE
            }
            "msg_type_marital" -> {//婚姻信息
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_marital, "identity${'$'}common${'$'}marital_status"
                )
                tipsView?.text = getLanguageString(R.string.auth_point_msg_tips, "identity${'$'}improve_points${'$'}msg_tips").replace("{T}",msgDays.toString())
                tipsView?.visibility = View.VISIBLE
            }
            "msg_type_diploma" -> {//学历认证
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_diploma, "identity${'$'}common${'$'}diploma"
                )
                // The diploma, employment, asset and occupation types hide the tip.
                tipsView?.visibility = View.GONE
            }
            "msg_type_employment" -> {//就业认证
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_employment, "identity_common_EmploymentInfo"
                )
                tipsView?.visibility = View.GONE
            }
            "msg_type_asset" -> {//资产认证
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_asset, "identity${'$'}common${'$'}asset_certification"
                )
                tipsView?.visibility = View.GONE
            }
            "msg_type_occupation_other" ->{
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_occupation, "identity${'$'}common${'$'}occupation_info"
                )
                tipsView?.visibility = View.GONE
            }
            "msg_type_occupation_student" ->{
                titleBar?.getCenterTextView()?.text = getLanguageString(
                    R.string.auth_points_item_occupation, "identity${'$'}common${'$'}occupation_info"
                )
                tipsView?.visibility = View.GONE
            }
        }
        // The button starts in the submit state no matter which type is shown; updateStatus or
        // showUnderReview change it later.
        operateView?.text = getLanguageString(R.string.auth_submit, "identity${'$'}improve_points${'$'}submit")
        operateView?.isEnabled = true
        operateView?.isSelected = false
    }

    /**
     * 显示错误信息
     */
    fun showErrorDetails(errorBean:ErrorDataBean?){
        // Reads the error list; a null bean or null list both count as no errors.
        var errors: List<AuthErrorBean>? = errorBean?.errorDetails
        // Rows are only listed when at least one error exists; otherwise the status view is hidden
        // completely.
        if (!errors.isNullOrEmpty()) {
            statusView?.showErrors(errors.toMutableList())
            statusView?.visibility = View.VISIBLE
        } else {
            statusView?.visibility = View.GONE
        }
    }

    /**
     * 显示错误信息顶部
     */
    fun toggleErrorStatus(authStatus: String?){
        // Only status 4 shows the top error banner; every other status, including null, hides it.
        if (authStatus == "4") {
            errorStatusView?.visibility = View.VISIBLE
        } else {
            errorStatusView?.visibility = View.GONE
        }
    }



    /**
     * 返回按钮处理
     */
    override fun onBackPressed() {
        // Under review (1, 2) or freezing (16) closes without asking, since there is no input left
        // to lose. Every other status, including null, asks first.
        if (null != authStatus && (authStatus == "1" || authStatus == "2" || authStatus == "16" )) {
            super.onBackPressed()
        } else {
            showExitDialog()
        }
    }

    /**
     * 刷新界面
     */
    fun showUnderReview(){
        // Setting status 2 here means back now closes directly, as it does for an under-review
        // status set through updateStatus.
        authStatus = "2"
        statusView?.visibility = View.GONE
        errorStatusView?.visibility = View.GONE
        // This uses a different text key from the under-review text in updateStatus.
        operateView?.text = getLanguageString(R.string.auth_apply_ing, "identity${'$'}improve_points${'$'}ing_or_forzen")
        operateView?.isEnabled = false
        operateView?.isSelected = true
    }

    /**
     * 点击Oss签约回调
     */
    override fun onSignRequestDone(success:Boolean) {
        // The fragment is released from its busy state whether signing succeeded or failed.
        contentFragment?.onDataLoaded()
    }

    /**
     * fragment跳转
     */
    override fun initData() {
        // The same keys as in initParams pick the fragment class. An unknown type creates none.
        when(msgType){
            "msg_type_emergency" -> {
                contentFragment = AuthPointEmergencyFragment()
            }
            "msg_type_contact" -> {
                contentFragment = AuthPointContactFragment()
            }
            "msg_type_marital" -> {
                contentFragment = AuthPointMaritalFragment()
            }
            "msg_type_diploma" -> {
                contentFragment = AuthPointDiplomaFragment()
            }
            "msg_type_asset" -> {
                contentFragment = AuthPointAssetFragment()
            }
            "msg_type_employment" -> {
                contentFragment = AuthPointEmploymentFragment()
            }
            "msg_type_occupation_other" ->{
                contentFragment = AuthPointOccOtherFragment()
            }
            "msg_type_occupation_student" ->{
                contentFragment = AuthPointOccStudentFragment()
            }
        }
        // Without a fragment nothing is attached, and every later forward to it through ?. has no
        // effect.
        if(contentFragment != null){
            val args = Bundle()
            args.putString("msg_days", msgDays)
            contentFragment?.setArguments(args)
            // The fragment replaces whatever is in fl_content. commitAllowingStateLoss lets the
            // commit go ahead even after the activity state has been saved.
            supportFragmentManager.beginTransaction().replace(R.id.fl_content,contentFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * 上传图片，获取OssCode
     */
    private fun uploadImages(beans: List<UploadImageBean>) {
        // The request is handed to addHttpHandler before it completes; its result comes back in
        // the listener below.
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.submitDataCollect(beans), object : ResultListener<ResponseHandler<MutableList<AuthOssBean>>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        this@AuthOtherMsgActivity.showNetFailure(e)
                        contentFragment?.onDataLoaded()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<AuthOssBean>>) {
                        // The code is only taken when handleServerError() returns true and at
                        // least one item comes back.
                        if (resultData.handleServerError() && !resultData.data.isNullOrEmpty()) {
                            val ossBeans = resultData.data
                            // Only the first uploaded file path and the first returned dataCode
                            // are passed on, pairing beans[0] with ossBeans[0].
                            contentFragment?.setImageResult(beans[0].filePath,ossBeans?.get(0)?.dataCode)
                        } else {
                            // A server error or an empty list also ends the fragment's loading
                            // state, just like a network failure.
                            contentFragment?.onDataLoaded()
                        }
                    }
                })
        )
    }

    override fun widgetClick(v: View) {
        if(v.id == R.id.tv_operate){//点击提交
            // Submission is left to the fragment, which receives the code kept by updateStatus. It
            // may be null before any status has been set.
            contentFragment?.checkAndPostMsg(dataCode)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_auth_other_msg
    }

    /**
     * There is nothing to release here.
     */
    override fun releaseResources() {}
}
