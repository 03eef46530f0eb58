/*
 * Runs a form for proving identity, with three photo slots (card front, card back, and the user
 * holding the card) plus fields for card number, back code, first and last name, gender, birth
 * date, region and address. Tapping an empty slot opens a GuideDialog. Its apply action sets
 * photoType and, once permission request 6767 is held here or later granted in onGranted, routes
 * to a capture screen. Captured files return through onImageReady, showSelectImage,
 * showSelectOtherImage or setImageResult, and uploaded images through setOssImages, each setting a
 * slot's file id and swapping its icons. isApplyEnabled checks the fields in a fixed order, and
 * onSubmit posts every collected value and passes the returned applyId to
 * AuthPointIdentityActivity.
 */
package com.belvitro.auth.ui.point

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import app.util.JsonBuilder
import app.auth.request.AuthRequests
import com.belvitro.auth.bean.ApplyBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.AuthPointIdentityBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.auth.weight.dialog.GuideDialog
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.format.UrlParser as TextFormatUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.ChooseAddressDialog
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.belvitro.obridex.weight.edittext.IdCardNumEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.io.File

class AuthPointIdentityFragment : AuthBaseFragment() {
    
    /**
     * Saved identity data read from the arguments in onAttach; loadData uses it once to prefill
     * the form, and it stays null when no bean was passed.
     */
    private var identityBean: AuthPointIdentityBean? = null

    
    /**
     * Reads the bean here, in the attach step that Android runs before the fragment builds its
     * view, so loadData can rely on identityBean already being set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { args ->
            identityBean = args.getParcelable("extra_key_bean")
        }
    }
    
    private var tipsText: TextView? = null
    private var frontCard: CardView? = null
    private var frontImage: ImageView? = null
    private var frontCameraIcon: ImageView? = null
    private var frontTitle: TextView? = null
    private var frontDeleteIcon: ImageView? = null
    private var frontDeleteMask: View? = null
    private var behindCard: CardView? = null
    private var behindImage: ImageView? = null
    private var behindCameraIcon: ImageView? = null
    private var behindTitle: TextView? = null
    private var behindDeleteIcon: ImageView? = null
    private var behindDeleteMask: View? = null
    private var holdCard: CardView? = null
    private var holdImage: ImageView? = null
    private var holdCameraIcon: ImageView? = null
    private var holdTitle: TextView? = null
    private var holdDeleteIcon: ImageView? = null
    private var holdDeleteMask: View? = null
    
    private var idCardLabel: TextView? = null
    private var idCardInput: EditText? = null
    private var idCardNumLabel: TextView? = null
    private var idCardNumInput: IdCardNumEditText? = null
    private var firstNameLabel: TextView? = null
    private var firstNameInput: EditText? = null
    private var lastNameLabel: TextView? = null
    private var lastNameInput: EditText? = null
    private var genderLayout: LinearLayout? = null
    private var genderTitle: TextView? = null
    private var genderText: TextView? = null
    private var birthdayLayout: LinearLayout? = null
    private var birthdayTitle: TextView? = null
    private var birthdayText: TextView? = null
    private var mailingLayout: LinearLayout? = null
    private var mailingTitle: TextView? = null
    private var mailingText: TextView? = null
    private var addressLabel: TextView? = null
    private var addressInput: EditText? = null
    private var msgTipsText: TextView? = null
    private var nextButton: TextView? = null
    
    private var genderDialog: SelectDictionaryBottomDialog? = null
    private var birthdayDialog: SelectDateBottomDialog? = null
    private var guideDialog: GuideDialog? = null
    private var genderList: List<DictionaryBean>? = null
    
    /**
     * The three file ids decide whether a slot holds a photo. A non-null id makes the card tap
     * return early, a delete tap nulls it again, and isApplyEnabled requires all three to be
     * non-empty.
     */
    private var frontFileId: String? = null
    private var behindFileId: String? = null
    private var holdFileId: String? = null
    /**
     * The region ids are set together by the address picker or the prefill. They are cleared
     * together to empty strings when the picker returns null or when OCR refills the form, and
     * isApplyEnabled rejects the form if any one of them is empty.
     */
    private var provinceId: String? = null
    private var cityId: String? = null
    private var districtId: String? = null
    /**
     * genderCode and birthDate start as empty strings, not null; TextUtils.isEmpty treats both
     * alike, so validation fails until a value is picked, prefilled or read by OCR.
     */
    private var genderCode: String? = ""
    private var birthDate: String? = ""
    /**
     * The user never types expiry, issue or religion. They come from OCR of the front image
     * (religion also from the prefill) and are sent unchanged in onSubmit, null included.
     */
    private var idCardExpiry: String? = null
    private var idCardIssue: String? = null
    private var religionNo: String? = null
    // 1: card front, 2: card back, 3: holding the card
    private var photoType = 0
    
    override fun getLayoutId(): Int = R.layout.fragment_auth_point_identity
    override fun releaseResources() {}
    override fun checkRvDate(urlFlag: Boolean, minCount: Int): Boolean = true
    
    /**
     * Binds every view by id. The fields stay nullable, so later code reaches them through ?. and
     * silently skips any id the layout does not contain.
     */
    override fun initViews(view: View) {
        super.initViews(view)
        tipsText = view.findViewById(R.id.tv_tips)
        frontCard = view.findViewById(R.id.cv_front)
        frontImage = view.findViewById(R.id.iv_front)
        frontCameraIcon = view.findViewById(R.id.iv_camera_front)
        frontTitle = view.findViewById(R.id.tv_title_front)
        frontDeleteIcon = view.findViewById(R.id.iv_del_front)
        frontDeleteMask = view.findViewById(R.id.v_del_front)
        behindCard = view.findViewById(R.id.cv_behind)
        behindImage = view.findViewById(R.id.iv_behind)
        behindCameraIcon = view.findViewById(R.id.iv_camera_behind)
        behindTitle = view.findViewById(R.id.tv_title_behind)
        behindDeleteIcon = view.findViewById(R.id.iv_del_behind)
        behindDeleteMask = view.findViewById(R.id.v_del_behind)
        holdCard = view.findViewById(R.id.cv_hold)
        holdImage = view.findViewById(R.id.iv_hold)
        holdCameraIcon = view.findViewById(R.id.iv_camera_hold)
        holdTitle = view.findViewById(R.id.tv_title_hold)
        holdDeleteIcon = view.findViewById(R.id.iv_del_hold)
        holdDeleteMask = view.findViewById(R.id.v_del_hold)
        idCardLabel = view.findViewById(R.id.tv_id_card)
        idCardInput = view.findViewById(R.id.et_id_card)
        idCardNumLabel = view.findViewById(R.id.tv_id_card_num)
        idCardNumInput = view.findViewById(R.id.et_id_card_num)
        firstNameLabel = view.findViewById(R.id.tv_first_name)
        firstNameInput = view.findViewById(R.id.et_first_name)
        lastNameLabel = view.findViewById(R.id.tv_last_name)
        lastNameInput = view.findViewById(R.id.et_last_name)
        genderLayout = view.findViewById(R.id.ll_gender)
        genderTitle = view.findViewById(R.id.tv_gender_title)
        genderText = view.findViewById(R.id.tv_gender)
        birthdayLayout = view.findViewById(R.id.ll_birthday)
        birthdayTitle = view.findViewById(R.id.tv_birthday_title)
        birthdayText = view.findViewById(R.id.tv_birthday)
        mailingLayout = view.findViewById(R.id.ll_mailing)
        mailingTitle = view.findViewById(R.id.tv_mailing_title)
        mailingText = view.findViewById(R.id.tv_mailing)
        addressLabel = view.findViewById(R.id.tv_address)
        addressInput = view.findViewById(R.id.et_address)
        msgTipsText = view.findViewById(R.id.tv_msg_tips)
        nextButton = view.findViewById(R.id.tv_next)
        // Only the three slot titles and the next button get fake bold; the other labels keep the
        // layout's styling.
        val styleHelper = TextStyleHelper
        styleHelper.setFakeBold(frontTitle, true)
        styleHelper.setFakeBold(behindTitle, true)
        styleHelper.setFakeBold(holdTitle, true)
        styleHelper.setFakeBold(nextButton, true)
    }
    
    override fun initListeners(view: View) {
        super.initListeners(view)
        frontCard?.setOnClickListener(this)
        behindCard?.setOnClickListener(this)
        holdCard?.setOnClickListener(this)
        frontDeleteMask?.setOnClickListener(this)
        behindDeleteMask?.setOnClickListener(this)
        holdDeleteMask?.setOnClickListener(this)
        genderLayout?.setOnClickListener(this)
        birthdayLayout?.setOnClickListener(this)
        mailingLayout?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
    }
    
    /**
     * Each label gets its text from getLanguageString, which is given both a string resource id
     * and a text key.
     */
    override fun initData(view: View) {
        tipsText?.setText(getLanguageString(R.string.auth_identity_tips, "identity${'$'}common${'$'}identity_tips"))
        frontTitle?.setText(getLanguageString(R.string.auth_id_card_front, "identity${'$'}common${'$'}id_card_front"))
        behindTitle?.setText(getLanguageString(R.string.auth_id_card_behind, "identity${'$'}common${'$'}id_card_behind"))
        holdTitle?.setText(getLanguageString(R.string.auth_id_card_hand, "identity${'$'}common${'$'}id_card_hand"))
        idCardLabel?.setText(getLanguageString(R.string.auth_id_card_num, "identity${'$'}common${'$'}id_number_label"))
        idCardNumLabel?.setText(getLanguageString(R.string.auth_id_card_behind_num, "identity_common_IDNumBackLabel"))
        firstNameLabel?.setText(getLanguageString(R.string.auth_first_name, "identity${'$'}common${'$'}name_label"))
        lastNameLabel?.setText(getLanguageString(R.string.auth_last_name, "identity${'$'}common${'$'}family_name_label"))
        genderTitle?.setText(getLanguageString(R.string.auth_gender, "identity${'$'}common${'$'}gender_label"))
        birthdayTitle?.setText(getLanguageString(R.string.auth_birthday, "identity${'$'}common${'$'}date_of_birth"))
        mailingTitle?.setText(getLanguageString(R.string.auth_mail_address, "identity_common_IdAddressArea"))
        // One "please input" hint is shared by all five text inputs, and one "please select" hint
        // below by the three picker rows.
        val pleaseInput = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
        idCardInput?.setHint(pleaseInput)
        idCardNumInput?.setHint(pleaseInput)
        firstNameInput?.setHint(pleaseInput)
        lastNameInput?.setHint(pleaseInput)
        addressInput?.setHint(pleaseInput)
        val pleaseSelect = getLanguageString(R.string.auth_select, "identity${'$'}common${'$'}select")
        genderText?.setHint(pleaseSelect)
        birthdayText?.setHint(pleaseSelect)
        mailingText?.setHint(pleaseSelect)
        addressLabel?.setText(getLanguageString(R.string.auth_address, "identity${'$'}common${'$'}address_label"))
        msgTipsText?.setText(getLanguageString(R.string.auth_msg_tips, "identity${'$'}common${'$'}ensure_msg_tips"))
        nextButton?.setText(getLanguageString(R.string.auth_next, "identity${'$'}common${'$'}next_button"))
    }
    
    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // The placeholder drawables load first, so every slot shows its empty state even when the
        // prefill below later requests a saved image for it.
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, frontImage)
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, behindImage)
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_hold, holdImage)
        identityBean?.let { bean ->
            if (!TextUtils.isEmpty(bean.idFrontFileId)) {
                flag = "n"
                updateDataCode("SX00001A", bean.idFrontFileId)
                requestGetImageCode("SX00001A", bean.idFrontFileId, false)
            }
            if (!TextUtils.isEmpty(bean.idBackFileId)) {
                updateDataCode("GV00003F", bean.idBackFileId)
                requestGetImageCode("GV00003F", bean.idBackFileId, false)
            }
            if (!TextUtils.isEmpty(bean.holdIdFileId)) {
                updateDataCode("SX00001B", bean.holdIdFileId)
                requestGetImageCode("SX00001B", bean.holdIdFileId, false)
            }
            idCardInput?.setText(bean.idCardNo)
            idCardNumInput?.setText(bean.idCardBackCode)
            firstNameInput?.setText(bean.customerName)
            lastNameInput?.setText(bean.customerSurname)
            // The gender code is stored apart from its display name, because only the code is
            // validated and submitted.
            genderCode = bean.sex
            genderText?.setText(bean.sexName)
            birthDate = bean.bornDate
            // birthDate keeps the stored value for submission, while the text view shows whatever
            // DateTimeUtils.reverseDateParts returns for it.
            birthdayText?.setText(DateTimeUtils.reverseDateParts(birthDate))
            addressInput?.setText(bean.idCardAddress)
            provinceId = bean.idCardProvId
            cityId = bean.idCardCityId
            districtId = bean.idCardDistrictId
            religionNo = bean.religionNo
            // The region label is written only when all three ids are present. Each name is turned
            // from null to empty and joined with two spaces, in province, city, district order.
            if (!TextUtils.isEmpty(bean.idCardProvId) && !TextUtils.isEmpty(bean.idCardCityId) && 
                !TextUtils.isEmpty(bean.idCardDistrictId)) {
                mailingText?.setText(TextFormatUtils.nullToEmpty(bean.idCardProvName) + "  " +
                    TextFormatUtils.nullToEmpty(bean.idCardCityName) + "  " +
                    TextFormatUtils.nullToEmpty(bean.idCardDistrictName))
            }
        }
    }
    
    /**
     * Single dispatcher for every view registered in initListeners.
     */
    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cv_behind -> {
                // A slot that already has a file id ignores taps; the user must tap its delete
                // mask first, which nulls the id.
                if (behindFileId != null) return
                val activity = activity ?: return
                guideDialog = GuideDialog(activity,
                    getLanguageString(R.string.auth_guide_id_behind_title, "identity_common_ImageGuideIDBehindTitle"),
                    R.drawable.ic_auth_behind_correct, R.drawable.ic_auth_behind_error_one,
                    R.drawable.ic_auth_behind_error_two, R.drawable.ic_auth_behind_error_three)
                // photoType is set before the permission check because onGranted reads it to pick
                // the route if permission arrives later. If permission is already held, navigation
                // starts here at once.
                guideDialog?.setApplyAction {
                    photoType = 2
                    if (hasPermission(6767)) {
                        ARouter.getInstance().build("/home/auth/identity/camera")
                            .withBoolean("isFront", false)
                            .navigation()
                        // The guide is dismissed 100 ms after navigation starts. When permission
                        // is still pending, the dialog stays open and onGranted dismisses it after
                        // navigating.
                        Handler(Looper.getMainLooper()).postDelayed({
                            guideDialog?.dismiss()
                            guideDialog = null
                        }, 100)
                    }
                }
                guideDialog?.show()
            }
            R.id.cv_front -> {
                if (frontFileId != null) return
                val activity = activity ?: return
                guideDialog = GuideDialog(activity,
                    getLanguageString(R.string.auth_guide_id_front_title, "identity_common_ImageGuideIDFrontTitle"),
                    R.drawable.ic_auth_front_correct, R.drawable.ic_auth_front_error_one,
                    R.drawable.ic_auth_front_error_two, R.drawable.ic_auth_front_error_three)
                guideDialog?.setApplyAction {
                    photoType = 1
                    if (hasPermission(6767)) {
                        ARouter.getInstance().build("/home/auth/identity/camera")
                            .withBoolean("isFront", true)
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
                if (holdFileId != null) return
                val activity = activity ?: return
                guideDialog = GuideDialog(activity,
                    getLanguageString(R.string.auth_guide_handle_title, "identity_common_ImageGuideHandleTitle"),
                    R.drawable.ic_auth_handle_correct, R.drawable.ic_auth_handle_error_one,
                    R.drawable.ic_auth_handle_error_two, R.drawable.ic_auth_handle_error_three)
                // Only the hold guide replaces the error captions; the front and back guides keep
                // what GuideDialog shows without setErrorTexts.
                guideDialog?.setErrorTexts(
                    getLanguageString(R.string.auth_guide_handle_error_one, "identity_common_ImageGuideHandleErrorOne"),
                    getLanguageString(R.string.auth_guide_handle_error_two, "identity_common_ImageGuideHandleErrorTwo"),
                    getLanguageString(R.string.auth_guide_handle_error_three, "identity_common_ImageGuideHandleErrorThree"))
                guideDialog?.setApplyAction {
                    photoType = 3
                    if (hasPermission(6767)) {
                        // The hold photo uses its own route and, unlike the card routes, passes no
                        // isFront flag.
                        ARouter.getInstance().build("/home/auth/identity/handle").navigation()
                        Handler(Looper.getMainLooper()).postDelayed({
                            guideDialog?.dismiss()
                            guideDialog = null
                        }, 100)
                    }
                }
                guideDialog?.show()
            }
            R.id.ll_birthday -> showBirthdayDialog()
            R.id.ll_gender -> {
                // Gender options are fetched on the first tap only; later taps reuse genderList
                // without another request.
                if (genderList == null) loadGenderOptions() else showGenderDialog()
            }
            R.id.ll_mailing -> {
                // A new picker is built on every tap, so no choice state carries over between
                // openings beyond the fields this listener writes.
                val dialog = ChooseAddressDialog()
                dialog.setAddressListener { info: ChooseAddressInfo? ->
                    if (info == null) {
                        provinceId = ""
                        cityId = ""
                        districtId = ""
                    } else {
                        // This label is built in district, city, province order, the reverse of
                        // the prefill, with each null name made empty and joined by two spaces. If
                        // all three names are empty, the trimmed string is empty and the old label
                        // stays, though the ids below are still replaced.
                        val address = TextFormatUtils.nullToEmpty(info.district) + "  " +
                            TextFormatUtils.nullToEmpty(info.city) + "  " +
                            TextFormatUtils.nullToEmpty(info.province)
                        provinceId = info.provinceId
                        cityId = info.cityId
                        districtId = info.districtId
                        if (!TextUtils.isEmpty(address.trim())) {
                            mailingText?.setText(address)
                        }
                    }
                }
                dialog.showFromFragment(this, "choose_id_address")
            }
            // Both the enabled check and the submit go through checkAndPostMsg with the current
            // applyId.
            R.id.tv_next -> checkAndPostMsg(applyId, true)
            // Deleting a slot nulls its id, which lets the card tap capture again. It restores the
            // placeholder, shows the camera icon and title, and hides the delete icon; the delete
            // mask itself is left unchanged.
            R.id.v_del_behind -> {
                behindFileId = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, behindImage)
                behindCameraIcon?.visibility = View.VISIBLE
                behindTitle?.visibility = View.VISIBLE
                behindDeleteIcon?.visibility = View.GONE
            }
            R.id.v_del_front -> {
                frontFileId = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, frontImage)
                frontCameraIcon?.visibility = View.VISIBLE
                frontTitle?.visibility = View.VISIBLE
                frontDeleteIcon?.visibility = View.GONE
            }
            R.id.v_del_hold -> {
                holdFileId = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_hold, holdImage)
                holdCameraIcon?.visibility = View.VISIBLE
                holdTitle?.visibility = View.VISIBLE
                holdDeleteIcon?.visibility = View.GONE
            }
        }
    }
    
    /**
     * Builds the request body from the current field state with no checks of its own. Null and
     * empty values go into the JsonBuilder as they are, under the key strings below, and the
     * builder is sent with the "idCardData" label through submitIdentityRenew.
     */
    override fun onSubmit(title: String?) {
        showProgressDialog()
        val builder = JsonBuilder()
        builder.put("idFrontFileId", frontFileId)
        builder.put("idBackFileId", behindFileId)
        builder.put("holdIdFileId", holdFileId)
        val cardNo = idCardInput?.getText()?.toString()?.trim()
        builder.put("idCardNo", cardNo)
        val firstName = firstNameInput?.getText()?.toString()?.trim()
        builder.put("customerName", firstName)
        val lastName = lastNameInput?.getText()?.toString()?.trim()
        builder.put("customerSurname", lastName)
        builder.put("sex", genderCode)
        builder.put("custBorn", birthDate)
        val address = addressInput?.getText()?.toString()?.trim()
        builder.put("idcardAddress", address)
        builder.put("idcardMaturity", idCardExpiry)
        builder.put("idcardSign", idCardIssue)
        builder.put("idcardProvId", provinceId)
        builder.put("idcardCityId", cityId)
        builder.put("idCardDistrictId", districtId)
        // The back code is read through IdCardNumEditText.textValue, while isApplyEnabled checks
        // the raw trimmed text of the same view.
        builder.put("idcardOpposite", idCardNumInput?.textValue)
        builder.put("religion", religionNo)
        // The trimmed card number is taken at submit time, so the callback passes the value that
        // was sent even if the field is edited while the request is in flight.
        val originCardNo = cardNo
        val request = AuthRequests.submitIdentityRenew(title, "idCardData", builder)
        // The handler is registered through addHttpHandler; both callbacks close the progress
        // dialog opened above before doing anything else.
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<ApplyBean>> {
            override fun onFailure(exception: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(exception)
            }
            override fun onSuccess(info: ResponseInfo, data: ResponseHandler<ApplyBean>) {
                dismissProgressDialog()
                // Continues only when handleServerError returns true, and then needs a non-null
                // bean and a host that is an AuthPointIdentityActivity; otherwise nothing happens
                // after the progress dialog closes.
                if (data.handleServerError()) {
                    val bean = data.data
                    val activity = activity
                    if (bean != null && activity is AuthPointIdentityActivity) {
                        activity.loadFaceStatus(bean.applyId, originCardNo)
                    }
                }
            }
        }))
    }

    /**
     * The date dialog is created once and reused. Its listener puts the display string in the text
     * view and the standard form in birthDate, so the two can differ in format.
     */
    private fun showBirthdayDialog() {
        if (birthdayDialog == null) {
            birthdayDialog = SelectDateBottomDialog()
            birthdayDialog?.setOnConfirmListener(object : SelectDateBottomDialog.OnConfirmListener {
                override fun onConfirm(values: String, standardValues: String) {
                    birthdayText?.setText(values)
                    birthDate = standardValues
                }
            })
        }
        // The current label is passed in so the dialog opens on the date now shown; it is an empty
        // string when no date has been chosen.
        birthdayDialog?.setSelectedDate(birthdayText?.getText()?.toString()?.trim())
        birthdayDialog?.showFromFragment(this, "BirthdayDialog")
    }
    
    /**
     * Needs genderList to be non-null because of the !! below. Both callers make sure of this: the
     * click handler branches on it, and loadGenderOptions calls only after a non-null result.
     */
    private fun showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString("title", getLanguageString(R.string.auth_gender, "identity${'$'}common${'$'}gender_label"))
            // The options are copied into the arguments only when the dialog is first created;
            // later calls reuse that list.
            args.putParcelableArrayList("bean_list", ArrayList(genderList!!))
            genderDialog?.setArguments(args)
            genderDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(bean: DictionaryBean) {
                    genderText?.setText(bean.dictName)
                    genderCode = bean.dictId
                }
            })
        }
        // Preselects the current code, whether it came from the prefill, OCR or an earlier pick.
        genderDialog?.setSelectedId(genderCode)
        genderDialog?.showFromFragment(this, "SexDialog")
    }
    
    /**
     * Fills the hold slot from a local capture: stores the file id, loads the local path with the
     * watermark, swaps the icons, then calls onDataLoaded.
     */
    override fun setImageResult(path: String?, imgFile: String?) {
        holdFileId = imgFile
        ImageLoader.addWatermark(this, path, holdImage, R.drawable.ic_auth_water_mark, true)
        holdCameraIcon?.visibility = View.GONE
        holdTitle?.visibility = View.GONE
        holdDeleteIcon?.visibility = View.VISIBLE
        onDataLoaded()
    }
    
    /**
     * Uploads a captured file only when the host is a BaseOssActivity; in any other host the file
     * is ignored and no progress dialog appears.
     */
    override fun onImageReady(imgFile: File) {
        val activity = activity
        if (activity is BaseOssActivity) {
            showProgressDialog()
            var imgType = ""
            // photoType picks the upload type code; for example 2 gives GV00003F, which
            // setOssImages routes to the back slot. If photoType is still 0 (no slot chosen),
            // imgType stays empty, and setOssImages matches no slot for that code.
            when (photoType) {
                1 -> imgType = "SX00001A"
                2 -> imgType = "GV00003F"
                3 -> imgType = "SX00001B"
            }
            // The upload goes under shop/customer/ plus the stored user account. The name built by
            // buildUrlFileName and the plain folder path are both passed to uploadImage, along
            // with the private bucket.
            val certPath = activity.buildUrlFileName("shop/customer/" + SettingsStore.getInstance().userAccount)
            activity.uploadImage(certPath, imgFile.path,
                "shop/customer/" + SettingsStore.getInstance().userAccount,
                NetConfig.privateBucket, imgType)
        }
    }
    
    /**
     * Uses only the first bean: an empty list does nothing, and a type code other than the three
     * below is ignored. Unlike the capture callbacks, it loads the remote URL with loadCircle,
     * adds no watermark and does not call onDataLoaded.
     */
    override fun setOssImages(ossBeans: List<AuthOssBean>, imgType: String) {
        ossBeans.getOrNull(0)?.let { bean ->
            when (imgType) {
                "GV00003F" -> {
                    behindFileId = bean.dataCode
                    ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(bean.fileUrl), behindImage)
                    behindCameraIcon?.visibility = View.GONE
                    behindTitle?.visibility = View.GONE
                    behindDeleteIcon?.visibility = View.VISIBLE
                }
                "SX00001A" -> {
                    frontFileId = bean.dataCode
                    ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(bean.fileUrl), frontImage)
                    frontCameraIcon?.visibility = View.GONE
                    frontTitle?.visibility = View.GONE
                    frontDeleteIcon?.visibility = View.VISIBLE
                }
                "SX00001B" -> {
                    holdFileId = bean.dataCode
                    ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(bean.fileUrl), holdImage)
                    holdCameraIcon?.visibility = View.GONE
                    holdTitle?.visibility = View.GONE
                    holdDeleteIcon?.visibility = View.VISIBLE
                }
            }
        }
    }
    
    /**
     * Fills the front slot from a capture and, when OCR data is present, overwrites the form
     * fields with it.
     */
    @SuppressLint("SetTextI18n")
    override fun showSelectImage(path: String?, imgFile: String?, ocrResponse: AuthOssOcrBean.OcrResponse?) {
        frontFileId = imgFile
        ImageLoader.addWatermark(this, path, frontImage, R.drawable.ic_auth_water_mark, true)
        frontCameraIcon?.visibility = View.GONE
        frontTitle?.visibility = View.GONE
        frontDeleteIcon?.visibility = View.VISIBLE
        ocrResponse?.let { resp ->
            idCardInput?.setText(resp.idNumber)
            firstNameInput?.setText(resp.firstNameTh)
            lastNameInput?.setText(resp.lastNameTh)
            // OCR provides no region ids, so the region label and all three ids are cleared, and
            // the user must pick the region again before isApplyEnabled passes.
            mailingText?.setText("")
            provinceId = ""
            cityId = ""
            districtId = ""
            addressInput?.setText(resp.addressTh)
            genderCode = resp.genderNo
            genderText?.setText(resp.genderName)
            // Takes the date only if it splits into exactly three parts on "-". For example
            // "1990-05-21" is shown as "21/05/1990" while birthDate keeps "1990-05-21"; any other
            // shape leaves the old date in place.
            if (!TextUtils.isEmpty(resp.dateOfBirthEn)) {
                val parts = resp.dateOfBirthEn!!.split("-")
                if (parts.size == 3) {
                    birthdayText?.setText(parts[2] + "/" + parts[1] + "/" + parts[0])
                    birthDate = resp.dateOfBirthEn
                }
            }
            // These three are assigned even when the OCR values are null, which replaces anything
            // set earlier.
            idCardExpiry = resp.dateOfExpiryEn
            idCardIssue = resp.dateOfIssueEn
            religionNo = resp.religionThNo
        }
        onDataLoaded()
    }
    
    /**
     * Fills the back slot. The back code is overwritten only when the capture returns a non-empty
     * one, so a code typed by hand survives an empty result.
     */
    override fun showSelectOtherImage(path: String?, imgFile: String?, idCardBackCode: String?) {
        behindFileId = imgFile
        ImageLoader.addWatermark(this, path, behindImage, R.drawable.ic_auth_water_mark, true)
        behindCameraIcon?.visibility = View.GONE
        behindTitle?.visibility = View.GONE
        behindDeleteIcon?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(idCardBackCode)) {
            idCardNumInput?.setText(idCardBackCode)
        }
        onDataLoaded()
    }
    
    /**
     * Checks in a fixed order: the three photos, card number and its Thai id format, back code and
     * its length, names, gender, birth date, region ids, address. The first failure shows its
     * toast and returns false, so with no front photo only the front warning appears even if every
     * other field is empty.
     */
    override fun isApplyEnabled(): Boolean {
        if (TextUtils.isEmpty(frontFileId)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_front_warn, "identity${'$'}common${'$'}id_card_front_warn"))
            return false
        }
        if (TextUtils.isEmpty(behindFileId)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_warn, "identity${'$'}common${'$'}id_card_behind_warn"))
            return false
        }
        if (TextUtils.isEmpty(holdFileId)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_hand_warn, "identity${'$'}common${'$'}id_card_hand_warn"))
            return false
        }
        val cardNo = idCardInput?.getText()?.toString()?.trim()
        if (TextUtils.isEmpty(cardNo)) {
            showToastIfActive(getLanguageString(R.string.id_card_hint, "identity${'$'}common${'$'}id_number_placeholder"))
            return false
        }
        // Runs only after the emptiness check above, so ValidateUtils.isValidThaiId always gets a
        // non-empty trimmed string.
        if (!ValidateUtils.isValidThaiId(cardNo)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_num_warn, "identity${'$'}common${'$'}id_number_format_error"))
            return false
        }
        val backCardNo = idCardNumInput?.getText()?.toString()?.trim()
        if (TextUtils.isEmpty(backCardNo)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_num_warn, "identity_common_IDNumBackPlaceholder"))
            return false
        }
        // The back code must be exactly 14 characters after trimming; a null value has already
        // failed the emptiness check above.
        if (backCardNo?.length != 14) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_num_error, "identity_common_IDNumBackFormatError"))
            return false
        }
        val firstName = firstNameInput?.getText()?.toString()?.trim()
        if (TextUtils.isEmpty(firstName)) {
            showToastIfActive(getLanguageString(R.string.auth_first_name_warn, "identity${'$'}common${'$'}name_placeholder"))
            return false
        }
        val lastName = lastNameInput?.getText()?.toString()?.trim()
        if (TextUtils.isEmpty(lastName)) {
            showToastIfActive(getLanguageString(R.string.auth_last_name_warn, "identity${'$'}common${'$'}family_name_placeholder"))
            return false
        }
        if (TextUtils.isEmpty(genderCode)) {
            showToastIfActive(getLanguageString(R.string.auth_gender_warn, "identity${'$'}common${'$'}gender_placeholder"))
            return false
        }
        if (TextUtils.isEmpty(birthDate)) {
            showToastIfActive(getLanguageString(R.string.auth_birthday_warn, "identity${'$'}common${'$'}date_of_birth_warn"))
            return false
        }
        if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(districtId)) {
            showToastIfActive(getLanguageString(R.string.auth_mail_address_warn, "identity_common_IdAddressAreaWarn"))
            return false
        }
        val address = addressInput?.getText()?.toString()?.trim()
        if (TextUtils.isEmpty(address)) {
            showToastIfActive(getLanguageString(R.string.auth_address_warn, "identity${'$'}common${'$'}address_placeholder"))
            return false
        }
        return true
    }
    
    /**
     * Completes the capture step that the apply action could not start without permission.
     * photoType picks the same routes as the guide dialogs, and the open guide is dismissed 100 ms
     * later; other request codes, or a photoType of 0, do nothing here.
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (requestCode == 6767) {
            when (photoType) {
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
     * Only event code 1083 with a File payload is handled, and it goes to onImageReady; other
     * events are ignored.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        if (eventMsg.what == 1083 && eventMsg.any is File) {
            onImageReady(eventMsg.any as File)
        }
    }
    
    /**
     * Maps the app language to a gender dictionary key, with any language other than cn or en
     * falling back to the Thai key. It shows the dialog only when the response passes
     * handleServerError and carries a non-null list; on failure, genderList stays null and the
     * next tap fetches again.
     */
    private fun loadGenderOptions() {
        showProgressDialog()
        val lang = LocalizedStrings.getLanguage()
        val langKey = when (lang) {
            "cn" -> "base_gender_zh-CN"
            "en" -> "base_gender_en-US"
            else -> "base_gender_th-TH"
        }
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.queryAreaLinkage(langKey, "y"),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }
                override fun onSuccess(info: ResponseInfo, data: ResponseHandler<List<DictionaryBean>>) {
                    dismissProgressDialog()
                    if (data.handleServerError()) {
                        genderList = data.data
                        if (genderList != null) showGenderDialog()
                    }
                }
            }))
    }
}
