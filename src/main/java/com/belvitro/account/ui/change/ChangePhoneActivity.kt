/*
 * Collects three ID photos and the typed identity fields for a phone-number change, then sends the
 * user through a graph password check and two server lookups. Tapping a card opens a GuideDialog
 * whose apply action records imageType and opens a camera route. The captured File comes back as
 * event 1083 and is uploaded, and onUploadsFinished routes it by dataType to one of three server
 * calls that store a code and URL for that slot. Those codes and the four text fields decide
 * through isInputComplete and updateButtonStatus whether the next button is enabled. Tapping it
 * runs validateInputs and opens the password screen with request code 2. A back_code of 200 then
 * starts verifyIdNumber, which either opens the result page or calls queryLinkedAccounts to hand a
 * ChangePhoneBean to face detection.
 */
package com.belvitro.account.ui.change

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.belvitro.account.bean.ChangeAccountBean
import com.belvitro.account.model.ChangePhoneBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.AuthOssOcrOtherBean
import com.belvitro.auth.weight.dialog.GuideDialog
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.edittext.IdCardNumEditText
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The overridden hooks (initViews, initParams, initData, initListeners, widgetClick, permission,
 * event and upload callbacks) and helpers such as uploadImage, buildUrlFileName and the progress
 * dialog come from BaseOssActivity. Each photo slot is a card, a preview image, a camera icon, a
 * title, a delete icon and a separate delete click area.
 */
class ChangePhoneActivity : BaseOssActivity() {

    private var titleBar: CommonTitleBar? = null

    private var tipsText: TextView? = null

    private var frontCard: CardView? = null
    private var frontImage: ImageView? = null
    private var frontCameraIcon: ImageView? = null
    private var frontTitle: TextView? = null
    private var frontDeleteIcon: ImageView? = null
    private var frontDeleteView: View? = null

    private var behindCard: CardView? = null
    private var behindImage: ImageView? = null
    private var behindCameraIcon: ImageView? = null
    private var behindTitle: TextView? = null
    private var behindDeleteIcon: ImageView? = null
    private var behindDeleteView: View? = null

    private var holdCard: CardView? = null
    private var holdImage: ImageView? = null
    private var holdCameraIcon: ImageView? = null
    private var holdTitle: TextView? = null
    private var holdDeleteIcon: ImageView? = null
    private var holdDeleteView: View? = null

    private var idNumberTitle: TextView? = null
    private var idNumberEdit: EditText? = null
    private var idNumberLine: View? = null
    private var idNumberError: TextView? = null

    // Back-side ID card number
    private var idCardNumTitle: TextView? = null
    private var idCardNumEdit: IdCardNumEditText? = null
    private var idCardNumLine: View? = null
    private var idCardNumError: TextView? = null

    private var firstNameTitle: TextView? = null
    private var firstNameEdit: EditText? = null
    private var firstNameLine: View? = null

    private var lastNameTitle: TextView? = null
    private var lastNameEdit: EditText? = null
    private var lastNameLine: View? = null

    private var nextButton: TextView? = null

    /**
     * Server dataCode for each accepted photo; null means the slot still shows its placeholder. A
     * non-null value blocks the slot's guide dialog and counts toward isInputComplete and
     * validateInputs.
     */
    private var frontCode: String? = null
    private var behindCode: String? = null
    private var holdCode: String? = null

    /**
     * urlFilePath of the uploaded image, set together with the matching code and copied into
     * ChangePhoneBean for the face-detect route.
     */
    private var frontUrl: String? = null
    private var behindUrl: String? = null
    private var holdUrl: String? = null

    /**
     * Only one guide dialog is held at a time; each card tap replaces it, and the delayed dismiss
     * after navigation sets it back to null.
     */
    private var guideDialog: GuideDialog? = null
    /**
     * Slot the next camera result belongs to: 1 front, 2 back, 3 held card, 0 before any apply
     * action. It is written when the user accepts a guide and read later by
     * onPermissionsGrantedHandled and onUnhandledEvent, so accepting another guide before a photo
     * arrives changes which slot that photo fills.
     */
    private var imageType: Int = 0

    override fun getPageName(): String = "change_phone"

    override fun getLayoutId(): Int = R.layout.activity_change_phone

    /**
     * Later hooks reach every view bound here only through safe calls, so an id missing from the
     * layout leaves that feature inert instead of throwing.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)

        tipsText = findViewById(R.id.tv_tips)

        // Front card
        frontCard = findViewById(R.id.cv_front)
        frontImage = findViewById(R.id.iv_front)
        frontCameraIcon = findViewById(R.id.iv_camera_front)
        frontTitle = findViewById(R.id.tv_title_front)
        frontDeleteIcon = findViewById(R.id.iv_del_front)
        frontDeleteView = findViewById(R.id.v_del_front)

        // Back card
        behindCard = findViewById(R.id.cv_behind)
        behindImage = findViewById(R.id.iv_behind)
        behindCameraIcon = findViewById(R.id.iv_camera_behind)
        behindTitle = findViewById(R.id.tv_title_behind)
        behindDeleteIcon = findViewById(R.id.iv_del_behind)
        behindDeleteView = findViewById(R.id.v_del_behind)

        // Held ID card
        holdCard = findViewById(R.id.cv_hold)
        holdImage = findViewById(R.id.iv_hold)
        holdCameraIcon = findViewById(R.id.iv_camera_hold)
        holdTitle = findViewById(R.id.tv_title_hold)
        holdDeleteIcon = findViewById(R.id.iv_del_hold)
        holdDeleteView = findViewById(R.id.v_del_hold)

        // Id number
        idNumberTitle = findViewById(R.id.tv_id_card)
        idNumberEdit = findViewById(R.id.et_id_card)
        idNumberLine = findViewById(R.id.v_id_card_line)
        idNumberError = findViewById(R.id.tv_id_card_error)

        // Id card back number
        idCardNumTitle = findViewById(R.id.tv_id_card_num)
        idCardNumEdit = findViewById(R.id.et_id_card_num)
        idCardNumLine = findViewById(R.id.v_id_card_num_line)
        idCardNumError = findViewById(R.id.tv_id_card_num_error)

        // First name
        firstNameTitle = findViewById(R.id.tv_first_name)
        firstNameEdit = findViewById(R.id.et_first_name)
        firstNameLine = findViewById(R.id.v_first_name_line)

        // Last name
        lastNameTitle = findViewById(R.id.tv_last_name)
        lastNameEdit = findViewById(R.id.et_last_name)
        lastNameLine = findViewById(R.id.v_last_name_line)

        nextButton = findViewById(R.id.tv_next)
        TextStyleHelper.setFakeBold(nextButton, true)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.change_phone, "login_changePhone_title")

        val tips = getLanguageString(R.string.change_phone_tips, "login_changePhone_tips")
        tipsText?.text = tips

        frontTitle?.text = getLanguageString(R.string.auth_id_card_front, "identity\$common\$id_card_front")
        behindTitle?.text = getLanguageString(R.string.auth_id_card_behind, "identity\$common\$id_card_behind")
        holdTitle?.text = getLanguageString(R.string.auth_id_card_hand, "identity\$common\$id_card_hand")

        // errorStyle is a template in which each {T} is replaced by a field label; with a template
        // such as "{T} is incorrect", the ID-number error view reads with that field's own title.
        val errorStyle = getLanguageString(R.string.change_phone_error_style, "login_changePhone_errorStyle")
        val idNumTitle = getLanguageString(R.string.auth_id_card_num, "identity\$common\$id_number_label")
        idNumberTitle?.text = idNumTitle
        // The label also serves as the hint; ChangePhoneInputWatcher makes the title invisible
        // while the field is empty, so the hint carries the label until text is typed.
        idNumberEdit?.hint = idNumTitle
        idNumberError?.text = errorStyle.replace("{T}", idNumTitle)

        val idNumBackTitle = getLanguageString(R.string.auth_id_card_behind_num, "identity_common_IDNumBackLabel")
        idCardNumTitle?.text = idNumBackTitle
        idCardNumEdit?.hint = idNumBackTitle
        idCardNumError?.text = errorStyle.replace("{T}", idNumBackTitle)

        val firstNameTitleText = getLanguageString(R.string.auth_first_name, "identity\$common\$name_label")
        firstNameTitle?.text = firstNameTitleText
        firstNameEdit?.hint = firstNameTitleText

        val lastNameTitleText = getLanguageString(R.string.auth_last_name, "identity\$common\$family_name_label")
        lastNameTitle?.text = lastNameTitleText
        lastNameEdit?.hint = lastNameTitleText

        nextButton?.text = getLanguageString(R.string.auth_next, "identity\$common\$next_button")
    }

    /**
     * Sets the three placeholder drawables; each delete handler reloads the same drawable to
     * return its slot to this state.
     */
    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, frontImage)
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, behindImage)
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_hold, holdImage)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        // Only the two ID fields pass an error view, so only their dividers can turn red on focus
        // changes; the name fields use the default null errorTip.
        bindInputWatcher(idNumberTitle, idNumberEdit, idNumberLine, idNumberError)
        bindInputWatcher(idCardNumTitle, idCardNumEdit, idCardNumLine, idCardNumError)
        bindInputWatcher(firstNameTitle, firstNameEdit, firstNameLine)
        bindInputWatcher(lastNameTitle, lastNameEdit, lastNameLine)

        // The activity itself is the click listener for cards, delete areas and the next button;
        // widgetClick below tells them apart by view id.
        frontCard?.setOnClickListener(this)
        behindCard?.setOnClickListener(this)
        holdCard?.setOnClickListener(this)

        frontDeleteView?.setOnClickListener(this)
        behindDeleteView?.setOnClickListener(this)
        holdDeleteView?.setOnClickListener(this)

        nextButton?.setOnClickListener(this)
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.cv_front -> {
                // A slot that already holds a code ignores taps; the user must tap its delete area
                // first, which nulls the code.
                if (frontCode != null) return
                guideDialog = GuideDialog(
                    this,
                    getLanguageString(R.string.auth_guide_id_front_title, "identity_common_ImageGuideIDFrontTitle"),
                    R.drawable.ic_auth_front_correct,
                    R.drawable.ic_auth_front_error_one,
                    R.drawable.ic_auth_front_error_two,
                    R.drawable.ic_auth_front_error_three
                )
                // Runs when the user accepts the guide. imageType is set before the permission
                // check so both this path and onPermissionsGrantedHandled know which slot to fill.
                guideDialog?.setApplyAction {
                    imageType = 1
                    // When checkPermission returns false nothing opens here; the camera is opened
                    // instead from onPermissionsGrantedHandled once request code 6767 is granted.
                    if (checkPermission(requestCode = 6767)) {
                        ARouter.getInstance().build("/home/auth/identity/camera")
                            .withBoolean("isFront", true)
                            .navigation()
                        // The dialog is dismissed on the main looper 100 ms after navigation
                        // starts, and the field is nulled so the next tap builds a fresh dialog.
                        Handler(Looper.getMainLooper()).postDelayed({
                            guideDialog?.dismiss()
                            guideDialog = null
                        }, 100)
                    }
                }
                guideDialog?.show()
            }

            R.id.cv_behind -> {
                if (behindCode != null) return
                guideDialog = GuideDialog(
                    this,
                    getLanguageString(R.string.auth_guide_id_behind_title, "identity_common_ImageGuideIDBehindTitle"),
                    R.drawable.ic_auth_behind_correct,
                    R.drawable.ic_auth_behind_error_one,
                    R.drawable.ic_auth_behind_error_two,
                    R.drawable.ic_auth_behind_error_three
                )
                // Same flow as the front slot, with imageType 2 and isFront false on the same
                // camera route.
                guideDialog?.setApplyAction {
                    imageType = 2
                    if (checkPermission(requestCode = 6767)) {
                        ARouter.getInstance().build("/home/auth/identity/camera")
                            .withBoolean("isFront", false)
                            .navigation()
                        Handler(Looper.getMainLooper()).postDelayed({
                            guideDialog?.dismiss()
                            guideDialog = null
                        }, 100)
                    }
                }
                guideDialog?.show()
            }

            R.id.cv_hold -> {
                if (holdCode != null) return
                guideDialog = GuideDialog(
                    this,
                    getLanguageString(R.string.auth_guide_handle_title, "identity_common_ImageGuideHandleTitle"),
                    R.drawable.ic_auth_handle_correct,
                    R.drawable.ic_auth_handle_error_one,
                    R.drawable.ic_auth_handle_error_two,
                    R.drawable.ic_auth_handle_error_three
                )
                // Only the held-card guide sets its own error captions; the front and back dialogs
                // set none.
                guideDialog?.setErrorTexts(
                    getLanguageString(R.string.auth_guide_handle_error_one, "identity_common_ImageGuideHandleErrorOne"),
                    getLanguageString(R.string.auth_guide_handle_error_two, "identity_common_ImageGuideHandleErrorTwo"),
                    getLanguageString(R.string.auth_guide_handle_error_three, "identity_common_ImageGuideHandleErrorThree")
                )
                guideDialog?.setApplyAction {
                    imageType = 3
                    if (checkPermission(requestCode = 6767)) {
                        // The held photo uses its own route with no extras; imageType 3 later maps
                        // to the third upload type.
                        ARouter.getInstance().build("/home/auth/identity/handle").navigation()
                        Handler(Looper.getMainLooper()).postDelayed({
                            guideDialog?.dismiss()
                            guideDialog = null
                        }, 100)
                    }
                }
                guideDialog?.show()
            }

            // Deleting restores the placeholder, camera icon and title and hides the delete icon;
            // nulling the code re-enables the card tap and makes the slot count as missing in
            // isInputComplete and validateInputs.
            R.id.v_del_front -> {
                frontCode = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, frontImage)
                frontCameraIcon?.visibility = View.VISIBLE
                frontTitle?.visibility = View.VISIBLE
                frontDeleteIcon?.visibility = View.GONE
            }

            R.id.v_del_behind -> {
                behindCode = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, behindImage)
                behindCameraIcon?.visibility = View.VISIBLE
                behindTitle?.visibility = View.VISIBLE
                behindDeleteIcon?.visibility = View.GONE
            }

            R.id.v_del_hold -> {
                holdCode = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_hold, holdImage)
                holdCameraIcon?.visibility = View.VISIBLE
                holdTitle?.visibility = View.VISIBLE
                holdDeleteIcon?.visibility = View.GONE
            }

            // validateInputs reports only the first problem as a toast. When every check passes,
            // the graph_pwd route opens with view type 7 and request code 2, and its answer is
            // read in onActivityResult.
            R.id.tv_next -> {
                if (!validateInputs()) return
                ARouter.getInstance().build("/home/main/security/graph_pwd")
                    .withInt("extra_key_view_type", 7)
                    .navigation(this, 2)
            }
        }
    }

    /**
     * Only request code 6767 is handled; imageType, set by the accepted guide, picks the same
     * route the apply action would have opened, and a value of 0 does nothing.
     */
    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        if (requestCode == 6767) {
            when (imageType) {
                1 -> {
                    ARouter.getInstance().build("/home/auth/identity/camera")
                        .withBoolean("isFront", true)
                        .navigation()
                    Handler(Looper.getMainLooper()).postDelayed({
                        guideDialog?.dismiss()
                        guideDialog = null
                    }, 100)
                }
                2 -> {
                    ARouter.getInstance().build("/home/auth/identity/camera")
                        .withBoolean("isFront", false)
                        .navigation()
                    Handler(Looper.getMainLooper()).postDelayed({
                        guideDialog?.dismiss()
                        guideDialog = null
                    }, 100)
                }
                3 -> {
                    ARouter.getInstance().build("/home/auth/identity/handle").navigation()
                    Handler(Looper.getMainLooper()).postDelayed({
                        guideDialog?.dismiss()
                        guideDialog = null
                    }, 100)
                }
            }
        }
    }

    /**
     * Only RESULT_OK combined with request code 2 is acted on; cancelled or other results leave
     * the form as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Result of the graph password check
                2 -> {
                    // A missing Intent or extras gives 0, so only an explicit back_code of 200
                    // starts verifyIdNumber; any other value keeps the user on this screen.
                    val flag = data?.extras?.getInt("back_code") ?: 0
                    if (flag == 200) {
                        verifyIdNumber()
                    }
                }
            }
        }
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // Camera capture callback
            1083 -> {
                // Event 1083 carrying a File is the camera result; any other payload or event
                // number is ignored here.
                if (eventMsg.any is File) {
                    val file = eventMsg.any as File
                    // The progress dialog stays up across the upload and the follow-up server
                    // call; onUploadsFinished or the request callbacks close it.
                    showProgressDialog()

                    // Maps imageType to the dataType string sent with the upload, which
                    // onUploadsFinished reads back to choose the next request; imageType 0 gives
                    // an empty type, which there falls through to uploadHoldCard.
                    val type = when (imageType) {
                        1 -> "MIP0001A"
                        2 -> "MIP0001B"
                        3 -> "MIP0001C"
                        else -> ""
                    }

                    // Files go to a per-day folder: today's date as eight digits (year, month,
                    // day) in the device's default time zone is appended to cif/cert/, and
                    // buildUrlFileName derives the object path from that folder.
                    val df = SimpleDateFormat("yyyyMMdd")
                    val date = df.format(Date())
                    val ossPath = buildUrlFileName("cif/cert/$date")
                    uploadImage(ossPath, file.path, "cif/cert/$date", NetConfig.privateBucket, type)
                }
            }
        }
    }

    /**
     * Dispatches on the dataType of the first uploaded bean only. An upload tagged MIP0001B goes
     * to ocrBackCard, and anything other than the A or B type, an empty type included, goes to
     * uploadHoldCard. On failure only the dialog is closed, so the slot stays empty.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, isSuccess: Boolean) {
        if (isSuccess) {
            when (beanList[0].dataType) {
                "MIP0001A" -> ocrFrontCard(beanList)
                "MIP0001B" -> ocrBackCard(beanList)
                else -> uploadHoldCard(beanList)
            }
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * The progress dialog is closed whatever the signing step returned.
     */
    override fun onSignRequestDone(isDone: Boolean) {
        dismissProgressDialog()
    }

    /**
     * Verify the ID number
     */
    private fun verifyIdNumber() {
        // The dialog opened here is closed on network failure, when handleServerError returns
        // false, or on a true result; a false or null answer keeps it open through
        // queryLinkedAccounts, which closes it.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.checkChangeApply(idNumberEdit?.text?.toString()?.trim()), object : ResultListener<ResponseHandler<Boolean?>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: com.taltetec.eframe.net.http.ResponseInfo, resultData: ResponseHandler<Boolean?>) {
                if (resultData.handleServerError()) {
                    // data is a nullable Boolean, so comparing with true sends both false and null
                    // to queryLinkedAccounts.
                    if (resultData.data == true) {
                        dismissProgressDialog()
                        // Opens the result route with apply_flag true; finish removes this form so
                        // back navigation does not return to it.
                        ARouter.getInstance().build("/home/login/change_result")
                            .withBoolean("apply_flag", true)
                            .navigation()
                        finish()
                    } else {
                        queryLinkedAccounts()
                    }
                } else {
                    dismissProgressDialog()
                }
            }
        }))
    }

    /**
     * Look up the accounts bound to the ID number, then continue to face detection or the result page
     */
    private fun queryLinkedAccounts() {
        // Sends the same trimmed ID number as verifyIdNumber; both success branches finish this
        // activity, and nothing leaves the screen when handleServerError returns false.
        addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.queryAccounts(idNumberEdit?.text?.toString()?.trim()), object : ResultListener<ResponseHandler<MutableList<ChangeAccountBean>>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: com.taltetec.eframe.net.http.ResponseInfo, resultData: ResponseHandler<MutableList<ChangeAccountBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val list = resultData.data
                    // A non-empty list packs every collected value into a ChangePhoneBean for the
                    // face-detect route, with only the first account attached; an empty or null
                    // list opens the result route with apply_flag false.
                    if (!list.isNullOrEmpty()) {
                        val bean = ChangePhoneBean()
                        bean.setFrontCode(frontCode)
                        bean.setFrontUrl(frontUrl)
                        bean.setBehindCode(behindCode)
                        bean.setBehindUrl(behindUrl)
                        bean.setHoldCode(holdCode)
                        bean.setHoldUrl(holdUrl)
                        bean.setIdNumber(idNumberEdit?.text?.toString()?.trim())
                        // The back-side number is read through IdCardNumEditText.textValue, while
                        // the other fields use their trimmed raw text.
                        bean.setIdCardNum(idCardNumEdit?.textValue)
                        bean.setFirstName(firstNameEdit?.text?.toString()?.trim())
                        bean.setLastName(lastNameEdit?.text?.toString()?.trim())
                        bean.setAccount(list.getOrNull(0))
                        ARouter.getInstance().build("/home/login/face_detect")
                            .withParcelable("extra_key_bean", bean)
                            .navigation()
                        finish()
                    } else {
                        ARouter.getInstance().build("/home/login/change_result")
                            .withBoolean("apply_flag", false)
                            .navigation()
                        finish()
                    }
                }
            }
        }))
    }

    /**
     * Upload the photo of the user holding the ID card
     */
    private fun uploadHoldCard(beanList: List<UploadImageBean>) {
        // The held photo is submitted without OCR; the first returned entry supplies holdCode, and
        // an empty or null list leaves the slot empty with the dialog already closed.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitDataCollect(beanList), object : ResultListener<ResponseHandler<MutableList<AuthOssBean>>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: com.taltetec.eframe.net.http.ResponseInfo, resultData: ResponseHandler<MutableList<AuthOssBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val bean = resultData.data?.firstOrNull()
                    if (bean != null) {
                        holdCode = bean.dataCode
                        holdUrl = beanList[0].urlFilePath
                        // Draws the local filePath, not the remote URL, into the preview through
                        // ImageLoader.addWatermark with the watermark drawable.
                        ImageLoader.addWatermark(this@ChangePhoneActivity, beanList[0].filePath, holdImage, R.drawable.ic_auth_water_mark, false)
                        holdCameraIcon?.visibility = View.GONE
                        holdTitle?.visibility = View.GONE
                        holdDeleteIcon?.visibility = View.VISIBLE

                        // Re-evaluates the next button now that this slot has a code.
                        updateButtonStatus()
                    }
                }
            }
        }))
    }

    /**
     * Upload the ID card front photo
     */
    private fun ocrFrontCard(beanList: List<UploadImageBean>) {
        // Both a success status and error code 85011 accept the photo when dataList has an entry;
        // only the success branch copies OCR values into the ID number and name fields. Any other
        // status goes to handleServerError and leaves the slot empty.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.validateOcr(beanList), object : ResultListener<ResponseHandler<AuthOssOcrBean?>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: com.taltetec.eframe.net.http.ResponseInfo, resultData: ResponseHandler<AuthOssOcrBean?>) {
                dismissProgressDialog()
                when {
                    resultData.status.isSuccess -> {
                        val bean = resultData.data
                        if (bean != null) {
                            if (!bean.dataList.isNullOrEmpty()) {
                                // The !! follows the isNullOrEmpty check just above, so index 0
                                // exists.
                                frontCode = bean.dataList!![0].dataCode
                                frontUrl = beanList[0].urlFilePath
                                ImageLoader.addWatermark(this@ChangePhoneActivity, beanList[0].filePath, frontImage, R.drawable.ic_auth_water_mark, false)
                                frontCameraIcon?.visibility = View.GONE
                                frontTitle?.visibility = View.GONE
                                frontDeleteIcon?.visibility = View.VISIBLE

                                if (bean.ocrResponse != null) {
                                    // OCR text replaces what the user typed; setText triggers
                                    // ChangePhoneInputWatcher, which updates the labels and the
                                    // next button.
                                    idNumberEdit?.setText(bean.ocrResponse?.idNumber)
                                    firstNameEdit?.setText(bean.ocrResponse?.firstNameTh)
                                    lastNameEdit?.setText(bean.ocrResponse?.lastNameTh)
                                }

                                updateButtonStatus()
                            }
                        }
                    }
                    // Here the image is kept and the slot filled, but the text fields are left for
                    // the user to complete.
                    resultData.status.errorCode == "85011" -> {
                        val bean = resultData.data
                        if (bean != null) {
                            if (!bean.dataList.isNullOrEmpty()) {
                                frontCode = bean.dataList!![0].dataCode
                                frontUrl = beanList[0].urlFilePath
                                ImageLoader.addWatermark(this@ChangePhoneActivity, beanList[0].filePath, frontImage, R.drawable.ic_auth_water_mark, false)
                                frontCameraIcon?.visibility = View.GONE
                                frontTitle?.visibility = View.GONE
                                frontDeleteIcon?.visibility = View.VISIBLE

                                updateButtonStatus()
                            }
                        }
                    }
                    else -> resultData.handleServerError()
                }
            }
        }))
    }

    /**
     * Upload the ID card back photo
     */
    private fun ocrBackCard(beanList: List<UploadImageBean>) {
        // Mirrors ocrFrontCard for the back photo, with the same two accepted outcomes; only the
        // success branch may fill the back-side number.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.validateBaiduOcr(beanList), object : ResultListener<ResponseHandler<AuthOssOcrOtherBean?>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: com.taltetec.eframe.net.http.ResponseInfo, resultData: ResponseHandler<AuthOssOcrOtherBean?>) {
                dismissProgressDialog()
                when {
                    resultData.status.isSuccess -> {
                        val bean = resultData.data
                        if (bean != null) {
                            if (!bean.dataList.isNullOrEmpty()) {
                                behindCode = bean.dataList!![0].dataCode
                                behindUrl = beanList[0].urlFilePath
                                ImageLoader.addWatermark(this@ChangePhoneActivity, beanList[0].filePath, behindImage, R.drawable.ic_auth_water_mark, false)
                                behindCameraIcon?.visibility = View.GONE
                                behindTitle?.visibility = View.GONE
                                behindDeleteIcon?.visibility = View.VISIBLE

                                // An empty OCR idNumber leaves whatever the user already typed in
                                // the back-side field.
                                if (!TextUtils.isEmpty(bean.idNumber)) {
                                    idCardNumEdit?.setText(bean.idNumber)
                                }

                                updateButtonStatus()
                            }
                        }
                    }
                    resultData.status.errorCode == "85011" -> {
                        val bean = resultData.data
                        if (bean != null) {
                            if (!bean.dataList.isNullOrEmpty()) {
                                behindCode = bean.dataList!![0].dataCode
                                behindUrl = beanList[0].urlFilePath
                                ImageLoader.addWatermark(this@ChangePhoneActivity, beanList[0].filePath, behindImage, R.drawable.ic_auth_water_mark, false)
                                behindCameraIcon?.visibility = View.GONE
                                behindTitle?.visibility = View.GONE
                                behindDeleteIcon?.visibility = View.VISIBLE

                                updateButtonStatus()
                            }
                        }
                    }
                    else -> resultData.handleServerError()
                }
            }
        }))
    }

    /**
     * Whether all fields have been filled in
     */
    private fun isInputComplete(): Boolean {
        // Checks presence only, never format, so the button can be enabled while validateInputs
        // still rejects the ID number or a back-side number that is not 14 characters;
        // whitespace-only text counts as empty because each value is trimmed.
        if (TextUtils.isEmpty(frontCode)) return false
        if (TextUtils.isEmpty(behindCode)) return false
        if (TextUtils.isEmpty(holdCode)) return false

        val idNumber = idNumberEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(idNumber)) return false

        val idCardNum = idCardNumEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(idCardNum)) return false

        val firstName = firstNameEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(firstName)) return false

        val lastName = lastNameEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(lastName)) return false

        return true
    }

    /**
     * Keeps selected and enabled in step so the button's selected look matches whether it can be
     * tapped; called from the text watcher and after each accepted photo.
     */
    private fun updateButtonStatus() {
        val isComplete = isInputComplete()
        nextButton?.isSelected = isComplete
        nextButton?.isEnabled = isComplete
    }

    /**
     * Check every input field
     */
    private fun validateInputs(): Boolean {
        // Checks run in a fixed order and stop at the first failure with a toast: front, back and
        // held photo, ID number presence, ID number format, back-side number presence, then its
        // length. A text check that passes hides its error view and resets the divider to the
        // light colour.
        if (TextUtils.isEmpty(frontCode)) {
            showToast(getLanguageString(R.string.auth_id_card_front_warn, "identity\$common\$id_card_front_warn"))
            return false
        }

        if (TextUtils.isEmpty(behindCode)) {
            showToast(getLanguageString(R.string.auth_id_card_behind_warn, "identity\$common\$id_card_behind_warn"))
            return false
        }

        if (TextUtils.isEmpty(holdCode)) {
            showToast(getLanguageString(R.string.auth_id_card_hand_warn, "identity\$common\$id_card_hand_warn"))
            return false
        }

        // Whether the ID number is empty
        val idNumber = idNumberEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(idNumber)) {
            val idWarn = getLanguageString(R.string.id_card_hint, "identity\$common\$id_number_placeholder")
            showToast(idWarn)
            idNumberError?.visibility = View.VISIBLE
            idNumberLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        } else {
            idNumberError?.visibility = View.GONE
            idNumberLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        }

        val idNumberValidate = idNumberEdit?.text?.toString()?.trim()
        // Format is judged by ValidateUtils.isValidThaiId; a failure reuses the error view and red
        // divider of the empty case with a different toast.
        if (!ValidateUtils.isValidThaiId(idNumberValidate)) {
            val idWarn = getLanguageString(R.string.auth_id_card_num_warn, "identity\$common\$id_number_format_error")
            showToast(idWarn)
            idNumberError?.visibility = View.VISIBLE
            idNumberLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        } else {
            idNumberError?.visibility = View.GONE
            idNumberLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        }

        val idCardNum = idCardNumEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(idCardNum)) {
            val warn = getLanguageString(R.string.auth_id_card_behind_num_warn, "identity_common_IDNumBackPlaceholder")
            showToast(warn)
            idCardNumError?.visibility = View.VISIBLE
            idCardNumLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        } else {
            idCardNumError?.visibility = View.GONE
            idCardNumLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        }

        // Check the length of idCardNum
        if (idCardNum!!.length != 14) {
            val warn = getLanguageString(R.string.auth_id_card_behind_num_error, "identity_common_IDNumBackFormatError")
            showToast(warn)
            idCardNumError?.visibility = View.VISIBLE
            idCardNumLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        } else {
            idCardNumError?.visibility = View.GONE
            idCardNumLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        }

        return true
    }

    /**
     * Watches a field's input and colors its divider line by focus and error state
     */
    private fun bindInputWatcher(tip: TextView?, input: EditText?, dividerLine: View?, errorTip: TextView? = null) {
        input?.addTextChangedListener(ChangePhoneInputWatcher(input, tip, this))
        input?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (errorTip != null && errorTip.isShown) {
                    dividerLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    dividerLine?.setBackgroundColor(getColorCompat(R.color._FF333333))
                }
            } else {
                if (errorTip != null && errorTip.isShown) {
                    dividerLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    dividerLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
                }
            }
        }
    }

    /**
     * TextWatcher: shows the field label while the input has text and refreshes the next button
     */
    private class ChangePhoneInputWatcher(
            private val input: EditText,
            private val hint: TextView?,
            private val activity: ChangePhoneActivity
    ) : TextWatcher {
        /**
         * INVISIBLE rather than GONE keeps the label's space, so the field does not shift when the
         * first character is typed or the last one removed; the value is trimmed, so spaces alone
         * hide the label.
         */
        override fun afterTextChanged(s: Editable?) {
            val value = input.text?.toString()?.trim()
            if (TextUtils.isEmpty(value)) {
                hint?.visibility = View.INVISIBLE
            } else {
                hint?.visibility = View.VISIBLE
            }
            // Each edit re-checks completeness, so clearing any field disables the next button at
            // once.
            activity.updateButtonStatus()
        }

        /**
         * Only afterTextChanged does work; TextWatcher requires these two as well.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
}
