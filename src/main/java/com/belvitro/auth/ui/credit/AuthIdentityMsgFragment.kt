/*
 * Collects identity-card data for a credit application: front and back card photos, the card
 * number, the number on the back, a birth date and the card's address area. loadData either
 * fetches saved data through requestAuthMsg or goes straight to onMsgSuccess, which fills the
 * fields and asks for the stored images; those images come back through setOssImages. Tapping an
 * empty card image opens a GuideDialog whose action records the side in pendingCameraSide and
 * opens the camera route, either at once or later from onGranted. The photo file returns as event
 * 1083, is uploaded by onImageReady, and the result lands in showSelectImage (front, with OCR) or
 * showSelectOtherImage (back). The Next button passes applyId to checkAndPostMsg; isApplyEnabled
 * holds the field checks, onSubmit posts the fields, and releaseResources reports the
 * RecordCountUtils data when the page is done.
 */
package com.belvitro.auth.ui.credit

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import app.util.JsonBuilder
import com.belvitro.auth.bean.ApplyBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.AuthMsgBean as SelectAddressBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.auth.weight.dialog.AddressSelectDialog
import com.belvitro.auth.weight.dialog.GuideDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.obridex.format.UrlParser as TextFormatUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.RecordCountUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.belvitro.obridex.weight.edittext.IdCardNumEditText
import com.belvitro.obridex.weight.edittext.MarqueeTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.io.File

/**
 * Holds the view references plus the card fields filled from saved data, OCR and dialogs. onSubmit
 * sends these fields rather than the views, except the two number inputs and the address ids,
 * which it reads when it builds the request.
 */
class AuthIdentityMsgFragment : AuthBaseFragment() {

    private var tipsView: TextView? = null
    private var frontImage: ImageView? = null
    private var cameraFront: ImageView? = null
    private var frontTitle: TextView? = null
    private var frontReviseText: TextView? = null
    private var frontReviseIcon: ImageView? = null
    private var reviseFrontGroup: Group? = null
    private var deleteFrontIcon: ImageView? = null
    private var deleteFrontArea: View? = null
    private var behindImage: ImageView? = null
    private var cameraBehind: ImageView? = null
    private var behindTitle: TextView? = null
    private var behindReviseText: TextView? = null
    private var behindReviseIcon: ImageView? = null
    private var reviseBehindGroup: Group? = null
    private var deleteBehindIcon: ImageView? = null
    private var deleteBehindArea: View? = null
    private var idCardLabel: TextView? = null
    private var idCardNoEdit: EditText? = null
    private var idCardBackEdit: IdCardNumEditText? = null
    private var idCardBackLabel: TextView? = null
    private var birthdayLayout: LinearLayout? = null
    private var birthdayTitle: TextView? = null
    private var birthdayText: TextView? = null
    private var mailingLayout: LinearLayout? = null
    private var mailingTitle: TextView? = null
    private var mailingText: TextView? = null
    private var tipsLayout: ConstraintLayout? = null
    private var tipsText: MarqueeTextView? = null
    private var closeIcon: ImageView? = null
    private var nextButton: TextView? = null

    /**
     * Data code of the front image; null means no front image. While it is null, a tap on iv_front
     * opens the guide dialog and isApplyEnabled fails. It is set by setOssImages or
     * showSelectImage and cleared by the front delete area.
     */
    private var frontDataCode: String? = null
    /**
     * Back-side counterpart of frontDataCode: set by setOssImages or showSelectOtherImage, cleared
     * by the back delete area, and required by isApplyEnabled.
     */
    private var behindDataCode: String? = null
    /**
     * The four name fields have no input on this page; they come only from saved data or front
     * OCR, and onSubmit sends an empty string for any that is null.
     */
    private var customerName: String? = null
    private var customerSurname: String? = null
    private var customerNameEn: String? = null
    private var customerSurnameEn: String? = null
    /**
     * sex and birthDate start as empty strings, not null; isApplyEnabled treats an empty or null
     * birthDate the same and blocks the apply.
     */
    private var sex: String? = ""
    /**
     * birthDate is the raw value sent as custBorn, while birthdayText shows a reformatted one;
     * saved data, OCR and the date dialog each set both together.
     */
    private var birthDate: String? = ""
    /**
     * Address text, expiry, issue date and religion are hidden values taken from saved data or OCR
     * and sent unchanged in onSubmit.
     */
    private var idCardAddress: String? = null
    private var idCardExpiry: String? = null
    private var idCardSign: String? = null
    private var religionNo: String? = null
    /**
     * Province, city and district picked for the card address; it must be non-null for
     * isApplyEnabled to pass, and onSubmit sends its three ids.
     */
    private var selectedAddress: SelectAddressBean? = null

    /**
     * Created on the first birthday tap and reused afterwards, so its confirm listener is attached
     * only once.
     */
    private var dateDialog: SelectDateBottomDialog? = null
    /**
     * The guide dialog currently on screen; it is dismissed and set to null 100 ms after the
     * camera route opens.
     */
    private var guideDialog: GuideDialog? = null

    // 等待拍照的证件面：1 正面，2 反面
    private var pendingCameraSide = 0
    /**
     * Time of the tap on a card image, from RecordCountUtils.getCurrentTime, passed to the camera
     * screen as clickTime.
     */
    private var clickTime: Long = 0

    /**
     * Page name used in every log call in releaseResources.
     */
    override fun getReferrer(): String = "auth_identity"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        bundle?.getString("invite_code", null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_auth_identity_msg

    /**
     * Binds every view by id; only the two card titles and the Next button get fake bold.
     */
    override fun initViews(v: View) {
        super.initViews(v)
        tipsView = v.findViewById(R.id.tv_tips)
        frontImage = v.findViewById(R.id.iv_front)
        cameraFront = v.findViewById(R.id.iv_camera_front)
        frontTitle = v.findViewById(R.id.tv_title_front)
        frontReviseText = v.findViewById(R.id.tv_revise_front)
        frontReviseIcon = v.findViewById(R.id.iv_revise_front)
        reviseFrontGroup = v.findViewById(R.id.group_revise_front)
        deleteFrontIcon = v.findViewById(R.id.iv_del_front)
        deleteFrontArea = v.findViewById(R.id.v_del_front)
        behindImage = v.findViewById(R.id.iv_behind)
        cameraBehind = v.findViewById(R.id.iv_camera_behind)
        behindTitle = v.findViewById(R.id.tv_title_behind)
        behindReviseText = v.findViewById(R.id.tv_revise_behind)
        behindReviseIcon = v.findViewById(R.id.iv_revise_behind)
        reviseBehindGroup = v.findViewById(R.id.group_revise_behind)
        deleteBehindIcon = v.findViewById(R.id.iv_del_behind)
        deleteBehindArea = v.findViewById(R.id.v_del_behind)
        idCardLabel = v.findViewById(R.id.tv_id_card)
        idCardNoEdit = v.findViewById(R.id.et_id_card)
        idCardBackLabel = v.findViewById(R.id.tv_id_card_num)
        idCardBackEdit = v.findViewById(R.id.et_id_card_num)
        birthdayLayout = v.findViewById(R.id.ll_birthday)
        birthdayTitle = v.findViewById(R.id.tv_birthday_title)
        birthdayText = v.findViewById(R.id.tv_birthday)
        mailingLayout = v.findViewById(R.id.ll_mailing)
        mailingTitle = v.findViewById(R.id.tv_mailing_title)
        mailingText = v.findViewById(R.id.tv_mailing)
        tipsLayout = v.findViewById(R.id.cl_msg_tips)
        tipsText = v.findViewById(R.id.tv_msg_tips)
        closeIcon = v.findViewById(R.id.iv_close)
        nextButton = v.findViewById(R.id.tv_next)

        TextStyleHelper.setFakeBold(frontTitle, true)
        TextStyleHelper.setFakeBold(behindTitle, true)
        TextStyleHelper.setFakeBold(nextButton, true)
    }

    override fun setImageResult(result: String?, code: String?) {
        // 此页面不支持改图
    }

    /**
     * Each of these views registers this fragment as its click listener; onViewClicked branches on
     * the same ids.
     */
    override fun initListeners(v: View) {
        super.initListeners(v)

        frontImage?.setOnClickListener(this)
        frontReviseText?.setOnClickListener(this)
        frontReviseIcon?.setOnClickListener(this)
        behindImage?.setOnClickListener(this)
        behindReviseText?.setOnClickListener(this)
        behindReviseIcon?.setOnClickListener(this)
        deleteFrontArea?.setOnClickListener(this)
        deleteBehindArea?.setOnClickListener(this)
        birthdayLayout?.setOnClickListener(this)
        mailingLayout?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
    }

    /**
     * Every label goes through getLanguageString with a resource id and a key. Both card-number
     * inputs share one hint, and the birthday and address pickers share one select hint.
     */
    override fun initData(v: View) {
        tipsView?.text = getLanguageString(R.string.auth_identity_tips, "identity\$common\$identity_tips")
        frontTitle?.text = getLanguageString(R.string.auth_id_card_front, "identity\$common\$id_card_front")
        behindTitle?.text = getLanguageString(R.string.auth_id_card_behind, "identity\$common\$id_card_behind")
        val reviseText = getLanguageString(R.string.auth_common_revise_reason, "identity_common_ReviseReason")
        frontReviseText?.text = reviseText
        behindReviseText?.text = reviseText
        idCardLabel?.text = getLanguageString(R.string.auth_id_card_num, "identity\$common\$id_number_label")
        idCardBackLabel?.text = getLanguageString(R.string.auth_id_card_behind_num, "identity_common_IDNumBackLabel")
        val idHint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
        idCardNoEdit?.hint = idHint
        idCardBackEdit?.hint = idHint
        birthdayTitle?.text = getLanguageString(R.string.auth_birthday, "identity\$common\$date_of_birth")
        mailingTitle?.text = getLanguageString(R.string.auth_mail_address, "identity_common_IdAddressArea")
        val selectHint = getLanguageString(R.string.auth_select, "identity\$common\$select")
        birthdayText?.hint = selectHint
        mailingText?.hint = selectHint

        // The marquee text joins two strings with a single space and then scrolls.
        tipsText?.text = getLanguageString(
            R.string.auth_apply_credit_tips,
            "identity_common_CreditApplyTips"
        ) + " " + getLanguageString(R.string.auth_msg_tips, "identity\$common\$ensure_msg_tips")
        nextButton?.text = getLanguageString(R.string.auth_next, "identity\$common\$next_button")
        tipsText?.setMarqueeEnable(true)
    }

    /**
     * Placeholder drawables go in first, so a side without an image shows the default card.
     * requestApplyFlag decides whether saved data is fetched or onMsgSuccess runs at once with
     * whatever getAuthMsg returns.
     */
    override fun loadData() {
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, frontImage)
        ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, behindImage)
        if (requestApplyFlag) {
            requestAuthMsg()
        } else {
            onMsgSuccess()
        }
    }

    /**
     * Resets recording with backupAll and starts the duration that releaseResources later reports,
     * then binds input counters and focus timers under short keys. Because it runs at the end of
     * onMsgSuccess, timing starts only once the fields are filled.
     */
    override fun onMsgRequestFinished() {
        val record = RecordCountUtils
        record.backupAll()
        record.duration = record.getCurrentTime()
        record.addRecordCountView(idCardNoEdit, "ien", 1)
        record.bindFocusTiming(idCardNoEdit, "ient")
        record.addRecordCountEtView(idCardBackEdit, "iben", 2)
        record.bindFocusTiming(idCardBackEdit, "ibent")
        record.addRecordCountView(birthdayText, "bcn")
        record.addRecordCountView(mailingText, "iacn")
    }

    @SuppressLint("SetTextI18n")
    override fun onMsgSuccess() {
        val msgBean = getAuthMsg()
        if (msgBean != null) {
            // A null error list leaves the revise group unchanged; an empty list hides it; a
            // non-empty list shows it, so the user can open the reasons through the revise views.
            val frontList = this.findImageErrors("A", msgBean.idFrontFileId)
            if (frontList != null) {
                if (frontList.isEmpty()) {
                    reviseFrontGroup?.visibility = View.GONE
                } else {
                    reviseFrontGroup?.visibility = View.VISIBLE
                }
            }
            val backList = this.findImageErrors("A", msgBean.idBackFileId)
            if (backList != null) {
                if (backList.isEmpty()) {
                    reviseBehindGroup?.visibility = View.GONE
                } else {
                    reviseBehindGroup?.visibility = View.VISIBLE
                }
            }

            // flag becomes "n" only when a front file id exists; flag is passed to each log call
            // in releaseResources.
            if (!TextUtils.isEmpty(msgBean.idFrontFileId)) {
                this.flag = "n"
                // The data-type code given here is the key setOssImages matches to put the
                // returned image on the front side; the back request below uses the back code the
                // same way.
                requestGetImageCode("SX00001A", msgBean.idFrontFileId, false)
            }

            if (!TextUtils.isEmpty(msgBean.idBackFileId)) {
                requestGetImageCode("GV00003F", msgBean.idBackFileId, false)
            }

            // Both numbers go straight into the edit texts, which isApplyEnabled and onSubmit read
            // later.
            idCardNoEdit?.setText(msgBean.idCardNo)
            idCardBackEdit?.setText(msgBean.idCardBackCode)

            customerName = msgBean.customerName
            customerSurname = msgBean.customerSurname
            customerNameEn = msgBean.customerNameEn
            customerSurnameEn = msgBean.customerSurnameEn
            sex = msgBean.sex
            birthDate = msgBean.bornDate
            idCardAddress = msgBean.idCardAddress
            religionNo = msgBean.religionNo

            // Display text comes from DateTimeUtils.reverseDateParts, while birthDate keeps the
            // stored value.
            birthdayText?.text = DateTimeUtils.reverseDateParts(birthDate)
            // The address is restored only when the province, city and district ids are all
            // non-empty; otherwise selectedAddress stays null and the user must pick an area
            // before applying.
            if (!TextUtils.isEmpty(msgBean.idCardProvId) && !TextUtils.isEmpty(msgBean.idCardCityId) && !TextUtils.isEmpty(msgBean.idCardDistrictId)) {
                selectedAddress = SelectAddressBean()
                selectedAddress!!.provId = msgBean.idCardProvId
                selectedAddress!!.provName = msgBean.idCardProvName
                selectedAddress!!.cityId = msgBean.idCardCityId
                selectedAddress!!.cityName = msgBean.idCardCityName
                selectedAddress!!.districtId = msgBean.idCardDistrictId
                selectedAddress!!.districtName = msgBean.idCardDistrictName

                // Province, city and district names go on three lines, each passed through
                // nullToEmpty; the address dialog callback uses the same format.
                mailingText?.text = TextFormatUtils.nullToEmpty(msgBean.idCardProvName) + "\n" + TextFormatUtils.nullToEmpty(msgBean.idCardCityName) + "\n" + TextFormatUtils.nullToEmpty(
                    msgBean.idCardDistrictName)
            }
        }
        // Runs whether or not saved data was found, so the recorders are always bound after this
        // method.
        onMsgRequestFinished()
    }

    /**
     * Uses only the first list item; an empty list or an unknown data type changes nothing. A
     * match sets the side's data code, loads its URL and switches that side to the filled state:
     * camera and title hidden, delete controls shown.
     */
    override fun setOssImages(list: List<AuthOssBean>, dataType: String) {
        val ossBean = list.getOrNull(0)
        if (ossBean != null) {
            when (dataType) {
                "SX00001A" -> {
                    frontDataCode = ossBean.dataCode
                    ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(ossBean.fileUrl), frontImage)
                    cameraFront?.visibility = View.GONE
                    frontTitle?.visibility = View.GONE
                    deleteFrontIcon?.visibility = View.VISIBLE
                    deleteFrontArea?.visibility = View.VISIBLE
                }
                "GV00003F" -> {
                    behindDataCode = ossBean.dataCode
                    ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(ossBean.fileUrl), behindImage)
                    cameraBehind?.visibility = View.GONE
                    behindTitle?.visibility = View.GONE
                    deleteBehindIcon?.visibility = View.VISIBLE
                    deleteBehindArea?.visibility = View.VISIBLE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showSelectImage(
        fileUrl: String?,
        dataCode: String?,
        ocrResponse: AuthOssOcrBean.OcrResponse?,
    ) {
        frontDataCode = dataCode
        ImageLoader.addWatermark(this, fileUrl, frontImage, R.drawable.ic_auth_water_mark, false)
        cameraFront?.visibility = View.GONE
        frontTitle?.visibility = View.GONE
        deleteFrontIcon?.visibility = View.VISIBLE
        deleteFrontArea?.visibility = View.VISIBLE

        // Without OCR, every field that front OCR could fill is cleared, so no value from an
        // earlier card carries over.
        if (ocrResponse == null) {
            idCardNoEdit?.setText("")
            customerName = null
            customerSurname = null
            customerNameEn = null
            customerSurnameEn = null

            selectedAddress = null
            mailingText?.text = ""
            idCardAddress = null
            sex = null
            birthDate = null
            birthdayText?.text = ""

            idCardExpiry = null
            idCardSign = null
            religionNo = null
        } else {
            idCardNoEdit?.setText(ocrResponse.idNumber)
            customerName = ocrResponse.firstNameTh
            customerSurname = ocrResponse.lastNameTh
            customerNameEn = ocrResponse.firstNameEn
            customerSurnameEn = ocrResponse.lastNameEn

            // The address selection is reset in both branches, so a new front photo always
            // requires the user to pick the area again.
            selectedAddress = null
            mailingText?.text = ""
            idCardAddress = ocrResponse.addressTh
            sex = ocrResponse.genderNo

            // Example: dateOfBirthEn "1990-05-17" splits into three parts and shows "17/05/1990",
            // while birthDate keeps "1990-05-17". The display and birthDate change only when the
            // split gives exactly three parts.
            if (!TextUtils.isEmpty(ocrResponse.dateOfBirthEn)) {
                val dateBirth: List<String> = ocrResponse.dateOfBirthEn!!.split("-")
                if (dateBirth.size == 3) {
                    birthdayText?.text = dateBirth[2] + "/" + dateBirth[1] + "/" + dateBirth[0]
                    birthDate = ocrResponse.dateOfBirthEn
                }
            }

            idCardExpiry = ocrResponse.dateOfExpiryEn
            idCardSign = ocrResponse.dateOfIssueEn
            religionNo = ocrResponse.getReligionThNo()
        }
        onDataLoaded()
    }

    /**
     * Applies a new back photo the same way as the front, then fills the back number from bcnCode
     * or clears it when bcnCode is empty, and calls onDataLoaded.
     */
    override fun showSelectOtherImage(
        fileUrl: String?,
        dataCode: String?,
        bcnCode: String?,
    ) {
        behindDataCode = dataCode
        ImageLoader.addWatermark(this, fileUrl, behindImage, R.drawable.ic_auth_water_mark, false)
        cameraBehind?.visibility = View.GONE
        behindTitle?.visibility = View.GONE
        deleteBehindIcon?.visibility = View.VISIBLE
        deleteBehindArea?.visibility = View.VISIBLE

        if (TextUtils.isEmpty(bcnCode)) {
            idCardBackEdit?.setText("")
        } else {
            idCardBackEdit?.setText(bcnCode)
        }
        onDataLoaded()
    }

    /**
     * Uploads only when the host activity is a BaseOssActivity; otherwise nothing happens and no
     * progress dialog is shown. pendingCameraSide chooses the data-type code for the upload: 1
     * gives the front code and 2 the back code.
     */
    override fun onImageReady(imgFile: File) {
        // 回调上传oss
        val activity = activity
        if (activity is BaseOssActivity) {
            showProgressDialog()
            val dataType = when (pendingCameraSide) {
                1 -> "SX00001A"
                2 -> "GV00003F"
                else -> ""
            }
            // The object path is built from the user account in SettingsStore, with a file name
            // from buildUrlFileName, and goes to NetConfig.privateBucket.
            activity.uploadImage(
                activity.buildUrlFileName("shop/customer/" + SettingsStore.getInstance().userAccount),
                imgFile.path,
                "shop/customer/" + SettingsStore.getInstance().userAccount,
                NetConfig.privateBucket, dataType
            )
        }
    }

    /**
     * Only an event with what equal to 1083 and a File payload starts an upload; other events are
     * ignored here.
     */
    override fun onOtherEventMsg(msg: EventMsg) {
        // 拍照返回的图片文件
        if (msg.what == 1083 && msg.any is File) {
            onImageReady(msg.any as File)
        }
    }

    /**
     * Request code 6767 is the code the guide actions pass to hasPermission. pendingCameraSide is
     * set before that check, so when permission is granted later this branch still knows which
     * side to open the camera for. Any other side value does nothing.
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (requestCode == 6767) {
            when (pendingCameraSide) {
                1 -> {
                    val selectImage =
                        ARouter.getInstance().build("/home/auth/identity/camera")
                    selectImage.withBoolean("isFront", true)
                    selectImage.withLong("clickTime", clickTime)
                    selectImage.navigation()

                    // The guide dialog is dismissed 100 ms after navigation, not at once, and is
                    // then set to null so a later tap builds a new one.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (guideDialog != null) {
                            guideDialog!!.dismiss()
                            guideDialog = null
                        }
                    }, 100)
                }
                2 -> {
                    val selectImage =
                        ARouter.getInstance().build("/home/auth/identity/camera")
                    selectImage.withBoolean("isFront", false)
                    selectImage.withLong("clickTime", clickTime)
                    selectImage.navigation()

                    Handler(Looper.getMainLooper()).postDelayed({
                        if (guideDialog != null) {
                            guideDialog!!.dismiss()
                            guideDialog = null
                        }
                    }, 100)
                }
            }
        }
    }

    /**
     * Always returns true, whatever the arguments.
     */
    override fun checkRvDate(urlFlag: Boolean, minCount: Int): Boolean = true

    /**
     * Checks run in a fixed order: front image, back image, card number present, card number
     * valid, back number present, back number length, birth date, address. The first failure shows
     * its toast and returns false.
     */
    override fun isApplyEnabled(): Boolean {
        if (TextUtils.isEmpty(frontDataCode)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_front_warn, "identity\$common\$id_card_front_warn"))
            return false
        }
        if (TextUtils.isEmpty(behindDataCode)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_warn, "identity\$common\$id_card_behind_warn"))
            return false
        }
        // The card number is trimmed before both checks, so input made only of spaces counts as
        // empty.
        if (TextUtils.isEmpty(idCardNoEdit?.text?.toString()?.trim())) {
            showToastIfActive(getLanguageString(R.string.id_card_hint, "identity\$common\$id_number_placeholder"))
            return false
        }
        // Validity is decided by ValidateUtils.isValidThaiId on the trimmed text.
        if (!ValidateUtils.isValidThaiId(idCardNoEdit?.text?.toString()?.trim())){
            showToastIfActive(getLanguageString(R.string.auth_id_card_num_warn, "identity\$common\$id_number_format_error"))
            return false
        }
        val backNum = idCardBackEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(backNum)) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_num_warn, "identity_common_IDNumBackPlaceholder"))
            return false
        }
        // backNum is non-null here because TextUtils.isEmpty returns true for null. The length
        // must be exactly 14 after trimming, so a 13-character entry fails.
        if (backNum!!.length != 14) {
            showToastIfActive(getLanguageString(R.string.auth_id_card_behind_num_error, "identity_common_IDNumBackFormatError"))
            return false
        }
        // Checks birthDate, not the displayed text, so a date shown without a matching birthDate
        // still fails.
        if (TextUtils.isEmpty(birthDate)) {
            showToastIfActive(getLanguageString(R.string.auth_birthday_warn, "identity\$common\$date_of_birth_warn"))
            return false
        }
        if (selectedAddress == null) {
            showToastIfActive(getLanguageString(R.string.auth_mail_address_warn, "identity_common_IdAddressAreaWarn"))
            return false
        }
        return true
    }

    /**
     * Dispatches every click registered in initListeners; ids not listed are ignored.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                tipsLayout?.visibility = View.GONE
            }
            // A tap on the front image does something only when no front image is set; a filled
            // side must be cleared through its delete area first.
            R.id.iv_front -> if (frontDataCode == null) {
                val activity = activity ?: return
                clickTime = RecordCountUtils.getCurrentTime()
                guideDialog = GuideDialog(
                    activity,
                    getLanguageString(
                        R.string.auth_guide_id_front_title,
                        "identity_common_ImageGuideIDFrontTitle"
                    ),
                    R.drawable.ic_auth_front_correct,
                    R.drawable.ic_auth_front_error_one,
                    R.drawable.ic_auth_front_error_two,
                    R.drawable.ic_auth_front_error_three
                )
                // pendingCameraSide is set before the permission check, so onGranted can open the
                // right side if permission arrives later.
                guideDialog!!.setApplyAction {
                    pendingCameraSide = 1
                    if (hasPermission(6767)) {
                        val selectImage = ARouter.getInstance()
                            .build("/home/auth/identity/camera")
                        selectImage.withBoolean("isFront", true)
                        selectImage.withLong("clickTime", clickTime)
                        selectImage.navigation()

                        Handler(Looper.getMainLooper()).postDelayed({
                            if (guideDialog != null) {
                                guideDialog!!.dismiss()
                                guideDialog = null
                            }
                        }, 100)
                    }

                }
                guideDialog?.show()
            }
            // Builds a numbered list of error causes, for example "1.cause\n2.cause\n". With no
            // errors the content stays empty and no dialog is shown.
            R.id.iv_revise_front, R.id.tv_revise_front -> {
                val msgBean = getAuthMsg()
                val errorList = this.findImageErrors("A", msgBean?.idFrontFileId)
                var content: String? = ""
                if (errorList != null) {
                    for (i in errorList.indices) {
                        content = content + (i + 1) + "." + errorList[i].errorCause + "\n"
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    val activity = activity ?: return
                    val tipsDialog = TitledTipsDialog(
                        activity,
                        getLanguageString(
                            R.string.auth_common_revise_reason,
                            "identity_common_ReviseReason"
                        ),
                        content,
                        getLanguageString(R.string.point_know, "member\$home\$point_know")
                    )
                    tipsDialog.setCentered(false)
                    tipsDialog.show()
                }
            }
            // Back-side counterpart of the front tap: it acts only when behindDataCode is null and
            // uses the back guide images.
            R.id.iv_behind -> if (behindDataCode == null) {
                val activity = activity ?: return
                clickTime = RecordCountUtils.getCurrentTime()
                guideDialog = GuideDialog(
                    activity,
                    getLanguageString(
                        R.string.auth_guide_id_behind_title,
                        "identity_common_ImageGuideIDBehindTitle"
                    ),
                    R.drawable.ic_auth_behind_correct,
                    R.drawable.ic_auth_behind_error_one,
                    R.drawable.ic_auth_behind_error_two,
                    R.drawable.ic_auth_behind_error_three
                )
                // Side 2 marks the back, which onGranted and onImageReady read to pick the back
                // route flag and data code.
                guideDialog!!.setApplyAction {
                    pendingCameraSide = 2
                    if (hasPermission(6767)) {
                        val selectImage = ARouter.getInstance()
                            .build("/home/auth/identity/camera")
                        selectImage.withBoolean("isFront", false)
                        selectImage.withLong("clickTime", clickTime)
                        selectImage.navigation()

                        Handler(Looper.getMainLooper()).postDelayed({
                            if (guideDialog != null) {
                                guideDialog!!.dismiss()
                                guideDialog = null
                            }
                        }, 100)
                    }
                }
                guideDialog?.show()
            }
            // Same reason dialog as the front, built from the errors on the back file id.
            R.id.iv_revise_behind, R.id.tv_revise_behind -> {
                val msgBean = getAuthMsg()
                val errorList = this.findImageErrors("A", msgBean?.idBackFileId)
                var content: String? = ""
                if (errorList != null) {
                    for (i in errorList.indices) {
                        content = content + (i + 1) + "." + errorList[i].errorCause + "\n"
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    val activity = activity ?: return
                    val tipsDialog = TitledTipsDialog(
                        activity,
                        getLanguageString(
                            R.string.auth_common_revise_reason,
                            "identity_common_ReviseReason"
                        ),
                        content,
                        getLanguageString(R.string.point_know, "member\$home\$point_know")
                    )
                    tipsDialog.setCentered(false)
                    tipsDialog.show()
                }
            }
            R.id.ll_birthday -> showBirthdayDialog()
            // Passes the current selection as address_bean when there is one, so the dialog can
            // start from it. The callback replaces the selection and the three-line text; a null
            // bean leaves all three lines empty.
            R.id.ll_mailing -> {
                val addressDialog = AddressSelectDialog()
                val bundle = Bundle()
                if (selectedAddress != null) {
                    bundle.putParcelable("address_bean", selectedAddress)
                }
                bundle.putBoolean("address_loc", false)
                addressDialog.setArguments(bundle)
                addressDialog.setAddressCallback { bean: SelectAddressBean? ->
                    selectedAddress = bean
                    mailingText?.text =
                        TextFormatUtils.nullToEmpty(selectedAddress?.provName) + "\n" + TextFormatUtils.nullToEmpty(selectedAddress?.cityName) + "\n" + TextFormatUtils.nullToEmpty(
                            selectedAddress?.districtName)
                }
                addressDialog.showFromFragment(this, "IDAddressFragment")

                // Registers the dialog with RecordCountUtils under the key iacnt.
                RecordCountUtils.addRecordDialogFt(addressDialog, "iacnt")
            }
            // Returns the front side to its empty state and hides the revise group; the fields
            // filled from OCR stay as they are.
            R.id.v_del_front -> {
                // 删除正面
                frontDataCode = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_front, frontImage)
                cameraFront?.visibility = View.VISIBLE
                frontTitle?.visibility = View.VISIBLE
                deleteFrontIcon?.visibility = View.GONE
                deleteFrontArea?.visibility = View.GONE
                reviseFrontGroup?.visibility = View.GONE
            }
            // Returns the back side to its empty state; the back number input keeps its text.
            R.id.v_del_behind -> {
                // 删除反面
                behindDataCode = null
                ImageLoader.loadResource(this, R.drawable.ic_auth_card_behind, behindImage)
                cameraBehind?.visibility = View.VISIBLE
                behindTitle?.visibility = View.VISIBLE
                deleteBehindIcon?.visibility = View.GONE
                deleteBehindArea?.visibility = View.GONE
                reviseBehindGroup?.visibility = View.GONE
            }
            // Reports "cr" first. When applyStatus is "16", applyId is blanked before
            // checkAndPostMsg receives it.
            R.id.tv_next -> {
                AnalysisLogFileUtils.reportData("cr")
                if ("16" == applyStatus) {
                    applyId = ""
                }
                checkAndPostMsg(applyId, true)
            }
            else -> { }
        }
    }

    /**
     * The confirm listener sets the display text and birthDate from separate values. Before each
     * show, the dialog is given the current display text as its selected date.
     */
    private fun showBirthdayDialog() {
        if (dateDialog == null) {
            dateDialog = SelectDateBottomDialog()
            dateDialog!!.setOnConfirmListener { value: String, originalValue: String ->
                birthdayText?.text = value
                birthDate = originalValue
            }
        }
        if (dateDialog != null) {
            val text = birthdayText?.text?.toString()?.trim()
            dateDialog!!.setSelectedDate(text)
        }
        dateDialog?.showFromFragment(this, "BirthdayDialog")

        // Registers the dialog with RecordCountUtils under the key bcnt on every show.
        RecordCountUtils.addRecordDialogFt(dateDialog, "bcnt")
    }

    /**
     * 提交申请数据
     *
     * @param applyId apply id
     */
    override fun onSubmit(applyId: String?) {
        // The progress dialog opened here is closed on failure or on any response that does not
        // reach checkFaceStatus.
        showProgressDialog()
        addOperationRecord("ns")

        // The card number is read once and used both in the request and as cardNo on the host
        // activity.
        val idNumber = idCardNoEdit?.text?.toString()?.trim()
        val dataBuilder = JsonBuilder().apply {
            put("idFrontFileId", frontDataCode)
            put("idBackFileId", behindDataCode)
            put("idCardNo", idNumber)
            // The back number is read through the IdCardNumEditText textValue property, not its
            // text.
            put("idcardOpposite", idCardBackEdit?.textValue)
            put("customerName", customerName ?: "")
            put("customerSurname", customerSurname ?: "")
            put("customerNameEn", customerNameEn ?: "")
            put("customerSurnameEn", customerSurnameEn ?: "")
            put("sex", sex)
            put("custBorn", birthDate)
            put("idcardAddress", idCardAddress)
            put("idcardMaturity", idCardExpiry)
            put("idcardSign", idCardSign)
            put("idcardProvId", selectedAddress?.provId)
            put("idcardCityId", selectedAddress?.cityId)
            put("idCardDistrictId", selectedAddress?.districtId)
            put("religion", religionNo)
        }
        // Posts under the section name idCardData with "n" and creditChannel; addHttpHandler
        // registers the call with the fragment.
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.submitCardApply(applyId, "idCardData", dataBuilder, "n", creditChannel = creditChannel),
            object : ResultListener<ResponseHandler<ApplyBean>> {
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(httpInfo: ResponseInfo, responseHandler: ResponseHandler<ApplyBean>) {
                    var isRequested = false
                    // Host state is updated only when handleServerError returns true, the data
                    // bean is non-null and the host is an AuthMainMsgActivity.
                    if (responseHandler.handleServerError()) {
                        val bean = responseHandler.data
                        val activity = activity
                        if (bean != null && activity is AuthMainMsgActivity) {
                            val msgActivity = activity
                            // Stores the returned applyId, card number and names on the host and
                            // sets requestApply, then continues with checkFaceStatus for the new
                            // applyId.
                            msgActivity.applyId = bean.applyId
                            msgActivity.cardNo = idNumber
                            msgActivity.setCustomerNames(customerName, customerSurname)
                            msgActivity.requestApply = true
                            isRequested = true
                            checkFaceStatus(bean.applyId)
                        }
                    }
                    // When checkFaceStatus was reached, the progress dialog is left open here.
                    if (!isRequested) {
                        dismissProgressDialog()
                    }
                }
            }))
    }

    // 页面埋点上报
    override fun releaseResources() {
        // Sends three log events with the session id, page name, action and flag: the JSON
        // records, the count records under ibi, and the time from the duration set in
        // onMsgRequestFinished to now, together with dataJson.
        val record = RecordCountUtils
        AnalysisLogFileUtils.logDataMapEvent(record.sessionId, getReferrer(), getAction(), flag, record.copyJsonRecords())
        AnalysisLogFileUtils.logFormPublic("ibi", record.sessionId, getReferrer(), getAction(), flag, record.copyCountRecords())
        AnalysisLogFileUtils.logOperationTime(record.sessionId, getReferrer(), getAction(), flag, record.duration, record.getCurrentTime(), dataJson)
    }
}
