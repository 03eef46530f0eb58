/*
 * Collects an account appeal and submits it: a new phone number with its OTP, three ID card photos
 * (front, back, holding the card), name and ID fields, a reason, and one to three phone
 * certificate images. Each card slot opens a GuideDialog. Its apply action stores guideType and,
 * once permission 6767 is held, routes to a capture screen. If the permission is granted later,
 * onGranted repeats the same routing. A captured File that arrives as event 1083 is uploaded by
 * the host BaseOssActivity, with a type code picked by guideType. setFrontImage, setBehindImage
 * and setHoldImage then record the stored path and show the image. Posting validates the fields,
 * hands the certificate images to AppealActivity for upload, and postAppeal sends the final
 * request with the uploaded list.
 */
package com.belvitro.account.ui.appeal

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.adapters.AccountImageAdapter
import com.belvitro.account.model.AccountImageItem
import com.belvitro.account.widget.dialog.PhoneCertDialog
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.weight.dialog.GuideDialog
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResultData
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.edittext.IdCardNumEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import api.request.CustomerRequestFactory
import lib.view.tag.ChangeTagItem
import app.http.client.HttpManager
import java.io.File

class AppealMessageFragment : BaseFragment(), GetImageFragment.OnGetImgInterface {
    private var tvPhoneCert: TextView? = null
    private var rvImages: RecyclerView? = null
    private var rvAdd: ImageView? = null

    private var tvTitleNewPhone: TextView? = null
    private var etNewMobile: EditText? = null
    private var tvTitleOtp: TextView? = null
    private var etOtp: EditText? = null
    private var tvSendOtp: TextView? = null

    private var tvCard: TextView? = null
    private var cvFront: CardView? = null
    private var ivFront: ImageView? = null
    private var ivCameraFront: ImageView? = null
    private var tvTitleFront: TextView? = null
    private var ivDelFront: ImageView? = null
    private var vDelFront: View? = null
    private var cvBehind: CardView? = null
    private var ivBehind: ImageView? = null
    private var ivCameraBehind: ImageView? = null
    private var tvTitleBehind: TextView? = null
    private var ivDelBehind: ImageView? = null
    private var vDelBehind: View? = null
    private var cvHold: CardView? = null
    private var ivHold: ImageView? = null
    private var ivCameraHold: ImageView? = null
    private var tvTitleHold: TextView? = null
    private var ivDelHold: ImageView? = null
    private var vDelHold: View? = null

    private var tvIdCard: TextView? = null
    private var etIdCard: EditText? = null
    private var tvIdCardNum: TextView? = null
    private var etIdCardNum: IdCardNumEditText? = null

    private var tvFirstName: TextView? = null
    private var etFirstName: EditText? = null
    private var tvLastName: TextView? = null
    private var etLastName: EditText? = null

    private var tvReason: TextView? = null
    private var tvReasonNum: TextView? = null
    private var etReason: TextView? = null

    private var tvPost: TextView? = null

    private var imageAdapter: AccountImageAdapter? = null
    /**
     * Adapter index of the certificate slot whose camera or control was tapped last.
     * setCurrentImagePath reads it when onImageReady delivers a file, so it must be set before
     * GetImageFragment is launched.
     */
    private var pendingImagePosition = 0
    /**
     * Card slot chosen in the last guide dialog: 1 front, 2 back, 3 holding, 0 before any choice.
     * It is shared by the dialog action, onGranted and onOtherEventMsg, and it is never cleared,
     * so a later file event uses the last value set.
     */
    private var guideType = 0
    private var guideDialog: GuideDialog? = null

    /**
     * Stored path of each card photo, null while the slot is empty. A non-null value blocks
     * reopening that slot's guide, and the value is sent as is in postAppeal.
     */
    private var frontImagePath: String? = null
    private var behindImagePath: String? = null
    private var holdImagePath: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_appeal_message

    override fun initViews(v: View) {
        tvTitleNewPhone = v.findViewById(R.id.tv_title_new_phone)
        etNewMobile = v.findViewById(R.id.et_new_mobile)
        tvTitleOtp = v.findViewById(R.id.tv_title_otp)
        etOtp = v.findViewById(R.id.et_otp)
        tvSendOtp = v.findViewById(R.id.tv_send_otp)

        tvCard = v.findViewById(R.id.tv_card)
        cvFront = v.findViewById(R.id.cv_front)
        ivFront = v.findViewById(R.id.iv_front)
        ivCameraFront = v.findViewById(R.id.iv_camera_front)
        tvTitleFront = v.findViewById(R.id.tv_title_front)
        ivDelFront = v.findViewById(R.id.iv_del_front)
        vDelFront = v.findViewById(R.id.v_del_front)
        cvBehind = v.findViewById(R.id.cv_behind)
        ivBehind = v.findViewById(R.id.iv_behind)
        ivCameraBehind = v.findViewById(R.id.iv_camera_behind)
        tvTitleBehind = v.findViewById(R.id.tv_title_behind)
        ivDelBehind = v.findViewById(R.id.iv_del_behind)
        vDelBehind = v.findViewById(R.id.v_del_behind)
        cvHold = v.findViewById(R.id.cv_hold)
        ivHold = v.findViewById(R.id.iv_hold)
        ivCameraHold = v.findViewById(R.id.iv_camera_hold)
        tvTitleHold = v.findViewById(R.id.tv_title_hold)
        ivDelHold = v.findViewById(R.id.iv_del_hold)
        vDelHold = v.findViewById(R.id.v_del_hold)

        tvIdCard = v.findViewById(R.id.tv_id_card)
        etIdCard = v.findViewById(R.id.et_id_card)
        tvIdCardNum = v.findViewById(R.id.tv_id_card_num)
        etIdCardNum = v.findViewById(R.id.et_id_card_num)

        tvFirstName = v.findViewById(R.id.tv_first_name)
        etFirstName = v.findViewById(R.id.et_first_name)
        tvLastName = v.findViewById(R.id.tv_last_name)
        etLastName = v.findViewById(R.id.et_last_name)

        tvPhoneCert = v.findViewById(R.id.tv_phone_cert)
        rvImages = v.findViewById(R.id.rv_list)
        rvAdd = v.findViewById(R.id.iv_add)

        tvReason = v.findViewById(R.id.tv_reason)
        tvReasonNum = v.findViewById(R.id.tv_reason_num)
        etReason = v.findViewById(R.id.et_reason)

        tvPost = v.findViewById(R.id.tv_post)

        // The adapter is created only when a context exists. Without one, imageAdapter stays null
        // and every adapter call below becomes a no-op through the safe calls.
        context?.let {
            val layoutManager = LinearLayoutManager(it)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            rvImages?.layoutManager = layoutManager
            rvImages?.addOnScrollListener(AutoHideScrollListener(this))

            // The list starts with a single placeholder item that cannot be deleted, so at least
            // one certificate slot is always shown.
            val list: MutableList<AccountImageItem> = createImageList()
            imageAdapter = AccountImageAdapter(this, list)
            rvImages?.adapter = imageAdapter
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(v: View) {
        // The fragment itself is the click listener here; the ids registered below are the ones
        // onViewClicked switches on.
        tvSendOtp?.setOnClickListener(this)
        cvFront?.setOnClickListener(this)
        cvBehind?.setOnClickListener(this)
        cvHold?.setOnClickListener(this)
        vDelFront?.setOnClickListener(this)
        vDelBehind?.setOnClickListener(this)
        vDelHold?.setOnClickListener(this)
        tvPhoneCert?.setOnClickListener(this)
        tvPost?.setOnClickListener(this)

        imageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Remembers the tapped row before opening the image picker, so the file returned
                // through onImageReady lands in this row.
                R.id.iv_camera, R.id.v_control -> {
                    pendingImagePosition = position
                    GetImageFragment.launchForFragment(this)
                }
                // A deletable row with no image is removed outright and the add button comes back.
                // A row that has an image, and the first fixed row, only lose their path, so the
                // slot stays in the list.
                R.id.iv_del -> {
                    val item = imageAdapter?.getItem(position) ?: return@setOnItemChildClickListener
                    if (item.isDeletable) {
                        if (TextUtils.isEmpty(item.imagePath)) {
                            imageAdapter?.removeAt(position)
                            setAddButtonVisible(true)
                        } else {
                            imageAdapter?.getItem(position)?.imagePath = ""
                            imageAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        imageAdapter?.getItem(position)?.imagePath = ""
                        imageAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        rvAdd?.setOnClickListener {
            // Caps the list at three rows. For example, size 2 adds a row, newSize becomes 3 and
            // the add button hides. Deleting an empty extra row shows the button again. With a
            // null adapter, size counts as 0 and addData does nothing.
            val size = imageAdapter?.data?.size ?: 0
            if (size < 3) {
                imageAdapter?.addData(createAddItem())
                val newSize = size + 1
                if (newSize >= 3) {
                    setAddButtonVisible(false)
                }
            }
        }

        etReason?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 500. For example, 37 typed characters display
                // "37/500". Nothing here stops input beyond 500.
                val length: Int = etReason?.text.toString().length
                tvReasonNum?.text = "$length/500"
            }
        })
        // While the reason field can scroll, the parent is asked not to intercept touches, so a
        // drag scrolls the text and not the outer container. ACTION_UP hands interception back.
        // Returning false lets the field still handle the event itself.
        etReason?.setOnTouchListener { v1, event ->
            if (v1.canScrollVertically(-1) || v1.canScrollVertically(0)) {
                v1.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    v1.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    override fun initData(v: View) {
        tvTitleNewPhone?.text = getLanguageString(R.string.login_phone_number, "member\$set_phone\$phone")
        etNewMobile?.hint = getLanguageString(R.string.commit_phone_number, "member\$set_phone\$phone_placeholder")
        tvTitleOtp?.text = getLanguageString(R.string.account_sms_code, "member\$set_phone\$verification_code")
        etOtp?.hint = getLanguageString(R.string.login_sms_hint, "member\$set_phone\$verification_code_placeholder")
        tvSendOtp?.text = getLanguageString(R.string.btn_retrieve_smscode, "member\$set_phone\$fetch_verification_code")
        
        tvCard?.text = getLanguageString(R.string.appeal_card_images_tips, "member_set_phone_CardImagesTips")
        tvTitleFront?.text = getLanguageString(R.string.auth_id_card_front, "identity\$common\$id_card_front")
        tvTitleBehind?.text = getLanguageString(R.string.auth_id_card_behind, "identity\$common\$id_card_behind")
        tvTitleHold?.text = getLanguageString(R.string.auth_id_card_hand, "identity\$common\$id_card_hand")
        
        tvFirstName?.text = getLanguageString(R.string.first_name, "identity\$common\$emergency_contact_name_label")
        etFirstName?.hint = getLanguageString(R.string.emergency_first_name_hint, "identity\$common\$emergency_contact_name_placeholder")
        tvLastName?.text = getLanguageString(R.string.last_name, "identity\$common\$emergency_contact_family_name_label")
        etLastName?.hint = getLanguageString(R.string.emergency_last_name_hint, "identity\$common\$emergency_contact_family_name_placeholder")
        tvIdCard?.text = getLanguageString(R.string.auth_id_card_num, "identity\$common\$id_number_label")
        etIdCard?.hint = getLanguageString(R.string.id_card_hint, "identity\$common\$id_number_placeholder")
        tvIdCardNum?.text = getLanguageString(R.string.auth_id_card_behind_num, "identity_common_IDNumBackLabel")
        etIdCardNum?.hint = getLanguageString(R.string.auth_id_card_behind_num_warn, "identity_common_IDNumBackPlaceholder")
        
        tvReason?.text = getLanguageString(R.string.receive_sms_reason, "member\$account_appeal\$cant_receive_sms_reason_title")
        etReason?.hint = getLanguageString(R.string.input_reason, "member\$account_appeal\$reason_placeholder")
        
        tvPost?.text = getLanguageString(R.string.post_appeal, "member\$account_appeal\$submit_appeal")
        
        context?.let {
            // Builds the certificate prompt with two placeholders. {T1} becomes an "example" label
            // in 13sp blue text and {T2} becomes a 13dp question-mark icon. SpanTextFormatter
            // swaps both into tvPhoneCert, and tapping that view opens PhoneCertDialog.
            val changeTagItem = ChangeTagItem("{T1}", getLanguageString(R.string.common_example, "common_common_example"))
            changeTagItem.textSize = DensityUtils.spToPx(it, 13f)
            changeTagItem.textColor = getColorCompat(R.color._FF3777DD)
            val changeTagItemExample = ChangeTagItem("{T2}", getDrawableCompat(R.drawable.ic_q_mark_blue), DensityUtils.dpToPx(it, 13f))
            SpanTextFormatter.setTextWithConfigArray(tvPhoneCert, getLanguageString(R.string.change_phone_upload_phone_cert, "login_changePhone_UploadPhoneCert") + "  {T1} {T2}", changeTagItem, changeTagItemExample)
        }
    }

    /**
     * Re-reads every field at call time. The phone gets a "66-" prefix, so "812345678" is sent as
     * "66-812345678". The card number comes from textValue of IdCardNumEditText, not from its raw
     * text. Both the failure and the success paths first re-enable the post button and dismiss the
     * progress dialog.
     */
    fun postAppeal(list: List<UploadImageBean>) {
        val phone = "66-" + etNewMobile?.text.toString().trim()
        val otp = etOtp?.text.toString().trim()
        val firstName = etFirstName?.text.toString().trim()
        val lastName = etLastName?.text.toString().trim()
        val idCard = etIdCard?.text.toString().trim()
        val cardNum: String? = etIdCardNum?.textValue
        val reason = etReason?.text.toString().trim()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.createAppealRequest(
                    phone,
                    otp,
                    firstName,
                    lastName,
                    idCard,
                    cardNum,
                    frontImagePath,
                    behindImagePath,
                    holdImagePath,
                    reason,
                    list
                ),
                object : ResultListener<ResultData<String>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        resetPostButton()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<String>) {
                        resetPostButton()
                        // A refused appeal shows the server's reason, as the other replies here do.
                        if (resultData.handleServerError()) {
                            // The returned data is taken as the appeal id. The success toast and
                            // loadAppeal run only when the id is non-empty and the host is
                            // AppealActivity; otherwise only the button reset has happened.
                            val appealId = resultData.data
                            if (!TextUtils.isEmpty(appealId) && activity is AppealActivity) {
                                showImageToast(
                                    getLanguageString(R.string.appeal_post_success, "member\$account_appeal\$apply_success"),
                                    R.drawable.ic_appeal_success
                                )
                                (activity as AppealActivity).loadAppeal(appealId!!)
                            }
                        }
                    }
                }
            )
        )
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_send_otp -> {
                // Applies the same empty and format checks as validateInput, so no code is
                // requested for an invalid number. The request is made by AppealActivity with the
                // "66-" prefixed number and the fixed "PN0001" argument, and nothing happens under
                // any other host.
                val phone = etNewMobile?.text?.toString()?.trim()
                if (phone.isNullOrEmpty()) {
                    showToastIfActive(getLanguageString(R.string.commit_phone_number, "member\$set_phone\$phone_placeholder"))
                    return
                }
                if (!ValidateUtils.isValidPhone(phone)) {
                    showToastIfActive(getLanguageString(R.string.phone_number_correct, "member\$set_phone\$phone_format_error"))
                    return
                }
                if (activity is AppealActivity) {
                    (activity as AppealActivity).getValidateCode("66-$phone", "PN0001")
                }
            }
            R.id.cv_front -> {
                // A filled slot ignores taps; its photo must be removed through v_del_front before
                // a new guide can open. The same rule holds for the back and holding slots below.
                if (frontImagePath != null) return
                activity?.let { fActivity ->
                    guideDialog = GuideDialog(
                        fActivity,
                        getLanguageString(R.string.auth_guide_id_front_title, "identity_common_ImageGuideIDFrontTitle"),
                        R.drawable.ic_auth_front_correct,
                        R.drawable.ic_auth_front_error_one,
                        R.drawable.ic_auth_front_error_two,
                        R.drawable.ic_auth_front_error_three
                    )
                    guideDialog?.setApplyAction {
                        // guideType is stored before the permission check, so onGranted knows
                        // which screen to open if the permission is granted afterwards. The dialog
                        // stays open until navigation starts, is dismissed 100 ms later, and the
                        // field is nulled so the next tap builds a fresh dialog.
                        guideType = 1
                        if (hasPermission(6767)) {
                            val navigationBuilder = ARouter.getInstance().build("/home/auth/identity/camera")
                            navigationBuilder.withBoolean("isFront", true)
                            navigationBuilder.navigation()
                            Handler(Looper.getMainLooper()).postDelayed({
                                guideDialog?.dismiss()
                                guideDialog = null
                            }, 100)
                        }
                    }
                    guideDialog?.show()
                }
            }
            R.id.cv_behind -> {
                if (behindImagePath != null) return
                activity?.let { fActivity ->
                    guideDialog = GuideDialog(
                        fActivity,
                        getLanguageString(R.string.auth_guide_id_behind_title, "identity_common_ImageGuideIDBehindTitle"),
                        R.drawable.ic_auth_behind_correct,
                        R.drawable.ic_auth_behind_error_one,
                        R.drawable.ic_auth_behind_error_two,
                        R.drawable.ic_auth_behind_error_three
                    )
                    guideDialog?.setApplyAction {
                        // Same flow as the front slot, but the camera route gets isFront false,
                        // and guideType 2 later selects the back image type code.
                        guideType = 2
                        if (hasPermission(6767)) {
                            val navigationBuilder = ARouter.getInstance().build("/home/auth/identity/camera")
                            navigationBuilder.withBoolean("isFront", false)
                            navigationBuilder.navigation()
                            Handler(Looper.getMainLooper()).postDelayed({
                                guideDialog?.dismiss()
                                guideDialog = null
                            }, 100)
                        }
                    }
                    guideDialog?.show()
                }
            }
            R.id.cv_hold -> {
                if (holdImagePath != null) return
                activity?.let { fActivity ->
                    guideDialog = GuideDialog(
                        fActivity,
                        getLanguageString(R.string.auth_guide_handle_title, "identity_common_ImageGuideHandleTitle"),
                        R.drawable.ic_auth_handle_correct,
                        R.drawable.ic_auth_handle_error_one,
                        R.drawable.ic_auth_handle_error_two,
                        R.drawable.ic_auth_handle_error_three
                    )
                    // Only the holding slot overrides the dialog's three error captions. It also
                    // routes to a separate handle screen, with no isFront flag.
                    guideDialog?.setErrorTexts(
                        getLanguageString(R.string.auth_guide_handle_error_one, "identity_common_ImageGuideHandleErrorOne"),
                        getLanguageString(R.string.auth_guide_handle_error_two, "identity_common_ImageGuideHandleErrorTwo"),
                        getLanguageString(R.string.auth_guide_handle_error_three, "identity_common_ImageGuideHandleErrorThree")
                    )
                    guideDialog?.setApplyAction {
                        guideType = 3
                        if (hasPermission(6767)) {
                            ARouter.getInstance().build("/home/auth/identity/handle").navigation()
                            Handler(Looper.getMainLooper()).postDelayed({
                                guideDialog?.dismiss()
                                guideDialog = null
                            }, 100)
                        }
                    }
                    guideDialog?.show()
                }
            }
            R.id.tv_phone_cert -> {
                val certDialog = PhoneCertDialog()
                certDialog.showFromFragment(this, "PhoneCert")
            }
            R.id.tv_post -> {
                // Validation runs first, then the certificate check. Either one stops on its first
                // failing field, after showing a toast.
                if (!validateInput() || !checkUploadedImages()) return

                // The post button is disabled and a progress dialog is shown while the upload is
                // pending. resetPostButton, called from postAppeal's callbacks or an image setter,
                // undoes both.
                tvPost?.isEnabled = false
                showProgressDialog()

                val appealActivity = activity as? AppealActivity
                // Every certificate row is sent for upload into the user's
                // "shop/customer/<account>" folder in the private bucket. The host is cast safely,
                // so under another activity no upload starts.
                appealActivity?.uploadImages(
                    buildUploadImages(),
                    "shop/customer/${SettingsStore.getInstance().userAccount}",
                    NetConfig.privateBucket
                )
            }
            R.id.v_del_front -> {
                // Clearing a slot restores its placeholder drawable, camera icon and title, and
                // hides the delete icon. Text fields filled earlier from OCR are left as they are.
                frontImagePath = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, ivFront)
                ivCameraFront?.visibility = View.VISIBLE
                tvTitleFront?.visibility = View.VISIBLE
                ivDelFront?.visibility = View.GONE
            }
            R.id.v_del_behind -> {
                behindImagePath = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, ivBehind)
                ivCameraBehind?.visibility = View.VISIBLE
                tvTitleBehind?.visibility = View.VISIBLE
                ivDelBehind?.visibility = View.GONE
            }
            R.id.v_del_hold -> {
                holdImagePath = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_hold, ivHold)
                ivCameraHold?.visibility = View.VISIBLE
                tvTitleHold?.visibility = View.VISIBLE
                ivDelHold?.visibility = View.GONE
            }
        }
    }

    /**
     * Records the stored path and loads the image, with a watermark drawable as placeholder. It
     * swaps the camera and title for the delete icon. When OCR data is given, it overwrites the ID
     * number and the Thai first and last names. Finally it re-enables posting and dismisses the
     * progress dialog, such as the one shown in onOtherEventMsg.
     */
    fun setFrontImage(
        imgUrl: String,
        imgPath: String,
        idCardInfo: AuthOssOcrBean.OcrResponse? = null
    ) {
        frontImagePath = imgPath
        ImageLoader.loadUrl(
            this,
            imgUrl,
            ivFront,
            R.drawable.ic_auth_water_mark,
            false
        )
        ivCameraFront?.visibility = View.GONE
        tvTitleFront?.visibility = View.GONE
        ivDelFront?.visibility = View.VISIBLE
        if (idCardInfo != null) {
            etIdCard?.setText(idCardInfo.idNumber)
            etFirstName?.setText(idCardInfo.firstNameTh)
            etLastName?.setText(idCardInfo.lastNameTh)
        }
        resetPostButton()
    }

    /**
     * Same display steps as setFrontImage. The back card number is overwritten only when idNumber
     * is non-empty, so null or "" keeps what the user typed.
     */
    fun setBehindImage(imgUrl: String, imgPath: String, idNumber: String? = null) {
        behindImagePath = imgPath
        ImageLoader.loadUrl(
            this,
            imgUrl,
            ivBehind,
            R.drawable.ic_auth_water_mark,
            false
        )
        ivCameraBehind?.visibility = View.GONE
        tvTitleBehind?.visibility = View.GONE
        ivDelBehind?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(idNumber)) {
            etIdCardNum?.setText(idNumber)
        }
        resetPostButton()
    }

    /**
     * Same display steps as the other setters, without any field autofill.
     */
    fun setHoldImage(imgUrl: String, imgPath: String) {
        holdImagePath = imgPath
        ImageLoader.loadUrl(
            this,
            imgUrl,
            ivHold,
            R.drawable.ic_auth_water_mark,
            false
        )
        ivCameraHold?.visibility = View.GONE
        tvTitleHold?.visibility = View.GONE
        ivDelHold?.visibility = View.VISIBLE
        resetPostButton()
    }

    /**
     * Resumes the navigation that the dialog's apply action skipped for lack of permission 6767,
     * picked by the stored guideType. For 0 or any other value nothing happens, and any open
     * dialog is left showing.
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (requestCode == 6767) {
            when (guideType) {
                3 -> {
                    ARouter.getInstance().build("/home/auth/identity/handle").navigation()
                    Handler(Looper.getMainLooper()).postDelayed({
                        guideDialog?.dismiss()
                        guideDialog = null
                    }, 100)
                }
                1 -> {
                    val navigationBuilder = ARouter.getInstance().build("/home/auth/identity/camera")
                    navigationBuilder.withBoolean("isFront", true)
                    navigationBuilder.navigation()
                    Handler(Looper.getMainLooper()).postDelayed({
                        guideDialog?.dismiss()
                        guideDialog = null
                    }, 100)
                }
                2 -> {
                    val navigationBuilder = ARouter.getInstance().build("/home/auth/identity/camera")
                    navigationBuilder.withBoolean("isFront", false)
                    navigationBuilder.navigation()
                    Handler(Looper.getMainLooper()).postDelayed({
                        guideDialog?.dismiss()
                        guideDialog = null
                    }, 100)
                }
                else -> {}
            }
        }
    }

    /**
     * Only event 1083 carrying a File is handled, and only under a BaseOssActivity host. The
     * progress dialog shown here stays up until a setter or resetPostButton dismisses it.
     */
    override fun onOtherEventMsg(event: EventMsg) {
        if (event.what == 1083) {
            if (event.any is File) {
                val file = event.any as? File
                val activity = activity as? BaseOssActivity
                if (file != null && activity != null) {
                    showProgressDialog()
                    var imgType = ""
                    // The upload type code follows guideType; with guideType 0 it stays "".
                    when (guideType) {
                        1 -> imgType = "SX00001A"
                        2 -> imgType = "GV00003F"
                        3 -> imgType = "SX00001B"
                    }
                    activity.uploadImage(
                        buildCertificatePath("shop/customer/" + SettingsStore.getInstance().userAccount),
                        file.path,
                        "shop/customer/" + SettingsStore.getInstance().userAccount,
                        NetConfig.privateBucket,
                        imgType
                    )
                }
            }
        }
    }

    /**
     * Receives the file picked through GetImageFragment and stores its path on the row at
     * pendingImagePosition.
     */
    override fun onImageReady(imgFile: File) {
        setCurrentImagePath(imgFile.path)
    }

    override fun releaseResources() {
    }

    /**
     * Puts the three empty-slot drawables in place. v_del clicks restore the same drawables later.
     */
    override fun loadData() {
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, ivFront)
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, ivBehind)
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_hold, ivHold)
    }

    /**
     * Exposes the send-OTP view to callers outside the fragment.
     */
    fun getSendOtpView(): TextView? = tvSendOtp

    /**
     * Public, so callers outside can end the pending state. It is also used by both postAppeal
     * callbacks and all three image setters.
     */
    fun resetPostButton() {
        tvPost?.isEnabled = true
        dismissProgressDialog()
    }

    /**
     * The single starting row is marked non-deletable. Its delete tap only clears the image, and
     * the list can never become empty through deletion.
     */
    private fun createImageList(): MutableList<AccountImageItem> {
        val list: ArrayList<AccountImageItem> = ArrayList()
        val addItem = createAddItem()
        addItem.isDeletable = false
        list.add(addItem)
        return list
    }

    private fun createAddItem(): AccountImageItem {
        return AccountImageItem(
            R.drawable.ic_account_change_phone,
            getLanguageString(R.string.change_phone_phone_cert, "login_changePhone_PhoneCert")
        )
    }

    private fun setAddButtonVisible(visible: Boolean) {
        rvAdd?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setCurrentImagePath(imgPath: String) {
        // getOrNull tolerates a stale index. If the row was removed after the picker opened, or
        // the list is empty, the path is simply dropped.
        val item = imageAdapter?.data?.getOrNull(pendingImagePosition)
        if (item != null) {
            item.imagePath = imgPath
            imageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds one bean per adapter row, rows without an image included, each with its own result
     * from buildCertificatePath. For example, rows [image, empty] give two beans, the second with
     * an empty path.
     */
    private fun buildUploadImages(): List<UploadImageBean> {
        val uploadImages = ArrayList<UploadImageBean>()
        imageAdapter?.data?.forEach {
            uploadImages.add(
                UploadImageBean(
                    buildCertificatePath("shop/customer/${SettingsStore.getInstance().userAccount}"),
                    it.imagePath
                )
            )
        }
        return uploadImages
    }

    /**
     * Checks run in a fixed order: phone, OTP, front, back and holding photos, first name, last
     * name, ID number, back card number, reason. The first failure shows its toast and returns
     * false, so only one message appears per tap.
     */
    private fun validateInput(): Boolean {
        val newPhone = etNewMobile?.text.toString().trim()
        if (TextUtils.isEmpty(newPhone)) {
            showToastIfActive(getLanguageString(R.string.commit_phone_number, "member\$set_phone\$phone_placeholder"))
            return false
        }
        if (!ValidateUtils.isValidPhone(newPhone)) {
            showToastIfActive(getLanguageString(R.string.phone_number_correct, "member\$set_phone\$phone_format_error"))
            return false
        }
        
        val otp = etOtp?.text.toString().trim()
        if (TextUtils.isEmpty(otp)) {
            showToastIfActive(getLanguageString(R.string.login_sms_hint, "member\$set_phone\$verification_code_placeholder"))
            return false
        }
        
        if (TextUtils.isEmpty(frontImagePath)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_front_warn, "identity\$common\$id_card_front_warn"))
            return false
        }
        if (TextUtils.isEmpty(behindImagePath)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_warn, "identity\$common\$id_card_behind_warn"))
            return false
        }
        if (TextUtils.isEmpty(holdImagePath)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_hand_warn, "identity\$common\$id_card_hand_warn"))
            return false
        }
        
        val firstName = etFirstName?.text?.toString()?.trim()
        if (firstName.isNullOrEmpty()) {
            showToastIfActive(getLanguageString(R.string.auth_first_name_warn, "identity\$common\$name_placeholder"))
            return false
        }
        
        val lastName = etLastName?.text?.toString()?.trim()
        if (lastName.isNullOrEmpty()) {
            showToastIfActive(getLanguageString(R.string.auth_last_name_warn, "identity\$common\$family_name_placeholder"))
            return false
        }
        
        val idCard = etIdCard?.text?.toString()?.trim()
        if (idCard.isNullOrEmpty()) {
            showToastIfActive(getLanguageString(R.string.id_card_hint, "identity\$common\$id_number_placeholder"))
            return false
        }
        // The ID number must be non-empty and also pass isValidThaiId.
        if (!ValidateUtils.isValidThaiId(idCard)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_num_warn, "identity\$common\$id_number_format_error"))
            return false
        }
        
        val cardNum: String? = etIdCardNum?.text?.toString()?.trim()
        if (cardNum.isNullOrEmpty()) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_num_warn, "identity_common_IDNumBackPlaceholder"))
            return false
        }
        // The back card number, taken from the raw text after trim, must be exactly 14 characters;
        // a 13-character entry fails here.
        if (cardNum.length != 14) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_num_error, "identity_common_IDNumBackFormatError"))
            return false
        }
        
        val reason = etReason?.text.toString().trim()
        if (TextUtils.isEmpty(reason)) {
            showToastIfActive(getLanguageString(R.string.input_reason, "member\$account_appeal\$reason_placeholder"))
            return false
        }
        return true
    }

    // At least one phone certificate image has to be selected
    private fun checkUploadedImages(): Boolean {
        // Passes when any row has a non-empty path, which also covers the fixed first row. A null
        // adapter counts as no image. The toast reuses the upload prompt shown in tvPhoneCert.
        val hasUploaded = imageAdapter?.data?.any { !TextUtils.isEmpty(it.imagePath) } ?: false
        if (!hasUploaded) {
            showToastIfActive(
                getLanguageString(R.string.change_phone_upload_phone_cert, "login_changePhone_UploadPhoneCert")
            )
        }
        return hasUploaded
    }
}
