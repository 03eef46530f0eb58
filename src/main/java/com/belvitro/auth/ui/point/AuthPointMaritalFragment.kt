/*
 * Drives a form for the user's marital status and, when the status code is MA002, a partner's
 * name, phone, home, job and income details, plus one proof image. loadData calls loadApplyInfo,
 * which fetches the saved record, reports its status to the host activity, fills the fields and
 * may lock the inputs. isApplyEnabled checks the same view state that onSubmit later turns into a
 * request map. Picker rows load their dictionary on the first tap, keep it in a field and reuse
 * one dialog each. Address dialogs write province, city and district ids into fields that onSubmit
 * reads back whenever the matching address text is non-empty.
 */
package com.belvitro.auth.ui.point

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.auth.bean.AuthImageBean
import com.belvitro.auth.bean.AuthPointMaritalBean
import com.belvitro.auth.ui.credit.AuthOtherMsgActivity
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.ChooseAddressDialog
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.belvitro.widget.view.edittext.ClearEditText
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.auth.request.AuthRequests
import org.json.JSONArray

/**
 * 增信-婚姻
 */
class AuthPointMaritalFragment : AuthBaseFragment() {

    // 婚姻状况
    private var maritalLayout: LinearLayout? = null
    private var maritalTitle: TextView? = null
    private var maritalText: TextView? = null
    /**
     * Holds the partner fields. Its isShown state, not maritalStatusCode, picks the branch in both
     * isApplyEnabled and onSubmit. While it is hidden, every partner key is left out of the
     * request even if the fields still hold text.
     */
    private var maritalContainer: ConstraintLayout? = null

    // 家庭成员信息
    private var homeMsgText: TextView? = null
    private var firstNameTitle: TextView? = null
    private var firstNameEdit: ClearEditText? = null
    private var lastNameTitle: TextView? = null
    private var lastNameEdit: ClearEditText? = null
    /**
     * Tapping this row opens the contact picker. phoneText is filled through onPhoneSelected or
     * from loaded data, and is normalized only when it is validated or submitted.
     */
    private var phoneLayout: LinearLayout? = null
    private var phoneTitle: TextView? = null
    private var phoneText: TextView? = null
    private var homeTelTitle: TextView? = null
    private var homeTelEdit: ClearEditText? = null
    private var homeAddressLayout: LinearLayout? = null
    private var homeAddressTitle: TextView? = null
    private var homeAddressText: TextView? = null
    private var postalCodeTitle: TextView? = null
    private var postalCodeEdit: ClearEditText? = null
    private var homeDetailTitle: TextView? = null
    private var homeDetailEdit: ClearEditText? = null

    // 职业信息
    private var careerMsgTitle: TextView? = null
    private var careerLayout: LinearLayout? = null
    private var careerTitle: TextView? = null
    private var careerText: TextView? = null
    private var incomeLayout: LinearLayout? = null
    private var incomeTitle: TextView? = null
    private var incomeText: TextView? = null
    private var companyTitle: TextView? = null
    private var companyEdit: ClearEditText? = null
    private var companyTelTitle: TextView? = null
    private var companyTelEdit: ClearEditText? = null
    private var companyAddressLayout: LinearLayout? = null
    private var companyAddressTitle: TextView? = null
    private var companyAddressText: TextView? = null
    private var companyDetailTitle: TextView? = null
    private var companyDetailEdit: ClearEditText? = null


    private var addButton: TextView? = null
    private var tipsText: TextView? = null

    // 婚姻状况选项
    private var maritalDialog: SelectDictionaryBottomDialog? = null
    /**
     * Stays null until a dictionary request succeeds with data. While it is null, a tap on the
     * marital row sends that request instead of opening the picker.
     */
    private var maritalList: List<DictionaryBean>? = null
    /**
     * Dictionary id of the chosen status, set by loadApplyInfo or the picker. It is sent as
     * maritalStatus on every submit, even when it is null, and is compared with MA002 to show or
     * hide the partner section.
     */
    private var maritalStatusCode: String? = null
    // 收入选项
    private var incomeDialog: SelectDictionaryBottomDialog? = null
    private var incomeList: List<DictionaryBean>? = null
    /**
     * Sent as mateIncome only when incomeText is non-empty, so the shown name and this id must
     * always be changed together.
     */
    private var incomeId: String? = null
    // 家庭所在地址
    private var homeProvId: String? = null
    private var homeCityId: String? = null
    private var homeDistrictId: String? = null
    // 职业选项
    private var careerDialog: SelectDictionaryBottomDialog? = null
    private var careerList: List<DictionaryBean>? = null
    /**
     * Sent as mateProfession. The career text only decides whether the key is added; the value is
     * whatever this field holds at submit time.
     */
    private var careerId: String? = null
    // 公司所在地址
    private var mateCompProvId: String? = null
    private var mateCompCityId: String? = null
    private var mateCompDistrictId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_marital
    }

    /**
     * Every id looked up here must exist in the layout from getLayoutId. A lookup that finds
     * nothing leaves the field null, and the safe calls used everywhere else then skip that view
     * without an error.
     */
    override fun initViews(v: View) {
        super.initViews(v)
        maritalLayout = v.findViewById(R.id.ll_marital)
        maritalTitle = v.findViewById(R.id.tv_marital_title)
        maritalText = v.findViewById(R.id.tv_marital)
        maritalContainer = v.findViewById(R.id.cl_marital)
        homeMsgText = v.findViewById(R.id.tv_home_msg)
        firstNameTitle = v.findViewById(R.id.tv_first_name)
        firstNameEdit = v.findViewById(R.id.et_first_name)
        lastNameTitle = v.findViewById(R.id.tv_last_name)
        lastNameEdit = v.findViewById(R.id.et_last_name)
        phoneLayout = v.findViewById(R.id.ll_phone)
        phoneTitle = v.findViewById(R.id.tv_phone_title)
        phoneText = v.findViewById(R.id.tv_phone)
        homeTelTitle = v.findViewById(R.id.tv_home_tel)
        homeTelEdit = v.findViewById(R.id.et_home_tel)
        homeAddressLayout = v.findViewById(R.id.ll_home_address)
        homeAddressTitle = v.findViewById(R.id.tv_home_address_title)
        homeAddressText = v.findViewById(R.id.tv_home_address)
        postalCodeTitle = v.findViewById(R.id.tv_postal_code)
        postalCodeEdit = v.findViewById(R.id.et_postal_code)
        homeDetailTitle = v.findViewById(R.id.tv_home_detail)
        homeDetailEdit = v.findViewById(R.id.et_home_detail)
        careerMsgTitle = v.findViewById(R.id.tv_career_msg)
        careerLayout = v.findViewById(R.id.ll_career)
        careerTitle = v.findViewById(R.id.tv_career_title)
        careerText = v.findViewById(R.id.tv_career)
        incomeLayout = v.findViewById(R.id.ll_income)
        incomeTitle = v.findViewById(R.id.tv_income_title)
        incomeText = v.findViewById(R.id.tv_income)
        companyTitle = v.findViewById(R.id.tv_company_title)
        companyEdit = v.findViewById(R.id.et_company)
        companyTelTitle = v.findViewById(R.id.tv_company_tel_title)
        companyTelEdit = v.findViewById(R.id.et_company_tel)
        companyAddressLayout = v.findViewById(R.id.ll_company_address)
        companyAddressTitle = v.findViewById(R.id.tv_company_address_title)
        companyAddressText = v.findViewById(R.id.tv_company_address)
        companyDetailTitle = v.findViewById(R.id.tv_company_detail_title)
        companyDetailEdit = v.findViewById(R.id.et_company_detail)

        addButton = v.findViewById(R.id.tv_add)
        tipsText = v.findViewById(R.id.tv_tips)
        // 粗体
        TextStyleHelper.setFakeBold(addButton, true)
    }

    override fun initListeners(v: View) {
        super.initListeners(v)
        // Each tap-to-choose row reports to this fragment, which routes the tap in onViewClicked.
        // The edit fields get no listener; their text is read only in isApplyEnabled and onSubmit.
        maritalLayout?.setOnClickListener(this)
        phoneLayout?.setOnClickListener(this)
        homeAddressLayout?.setOnClickListener(this)
        careerLayout?.setOnClickListener(this)
        companyAddressLayout?.setOnClickListener(this)
        incomeLayout?.setOnClickListener(this)
    }


    override fun initData(v: View) {
        maritalTitle?.text = getLanguageString(R.string.auth_points_item_marital, "identity\$common\$marital_status")
        homeMsgText?.text = getLanguageString(R.string.auth_point_marital_home_msg, "identity\$improve_points\$mate_home_info")
        firstNameTitle?.text = getLanguageString(R.string.auth_first_name, "identity\$common\$name_label")
        lastNameTitle?.text = getLanguageString(R.string.auth_last_name, "identity\$common\$family_name_label")
        phoneTitle?.text = getLanguageString(R.string.auth_phone, "identity\$common\$phone_label")
        homeTelTitle?.text = getLanguageString(R.string.auth_point_home_tel, "identity\$improve_points\$home_telephone")
        homeAddressTitle?.text = getLanguageString(R.string.auth_point_marital_home_address, "identity\$improve_points\$home_address")
        postalCodeTitle?.text = getLanguageString(R.string.auth_postal_code, "identity\$common\$postal_code")
        homeDetailTitle?.text = getLanguageString(R.string.auth_point_marital_home_detail, "identity\$improve_points\$home_detail_address")
        careerMsgTitle?.text = getLanguageString(R.string.auth_point_marital_career_msg, "identity\$improve_points\$mate_career_info")
        careerTitle?.text = getLanguageString(R.string.auth_career, "identity\$common\$contact_profession_label")
        incomeTitle?.text = getLanguageString(R.string.auth_point_marital_income, "identity\$common\$income_label")
        companyTitle?.text = getLanguageString(R.string.auth_point_marital_company, "identity\$common\$organization_name_label")
        companyTelTitle?.text = getLanguageString(R.string.auth_add_company_tel, "identity\$common\$organization_telephone_label")
        companyAddressTitle?.text = getLanguageString(R.string.auth_add_company_address, "identity\$common\$company_address")
        companyDetailTitle?.text = getLanguageString(R.string.auth_add_company_detail_address, "identity\$common\$company_detail_address")

        // One shared prompt is the hint for all five choose rows. A hint is not text, so
        // TextUtils.isEmpty on a row's text still sees an empty row as empty.
        val hint = getLanguageString(R.string.auth_select, "identity\$common\$select")
        maritalText?.hint = hint
        homeAddressText?.hint = hint
        careerText?.hint = hint
        incomeText?.hint = hint
        companyAddressText?.hint = hint

        addButton?.text = getLanguageString(R.string.auth_point_marital_upload, "identity_ImprovePoints_MaritalUpload")
        tipsText?.text = getLanguageString(R.string.auth_point_asset_tips, "identity\$improve_points\$image_clearly_tips")
    }

    /**
     * Builds the request body from the current view state and posts it together with the params
     * passed in. The progress dialog shown before the map is filled is dismissed in both
     * callbacks, so every path after showProgressDialog ends in a request.
     */
    override fun onSubmit(params: String?) {
        // 图片
        val imageIdArray = JSONArray()
        // Only the first five image beans are scanned, and a bean adds its dataCode only when its
        // path is non-empty. For example, with seven beans that all have paths, indexes 0 to 4
        // give five ids and the last two are ignored.
        getImageList()?.forEachIndexed { index, imageBean ->
            if (index < 5 && !TextUtils.isEmpty(imageBean.path)) {
                imageIdArray.put(imageBean.dataCode)
            }
        }

        showProgressDialog()
        val body = HashMap<String, Any?>()

        // isShown is true only while the container and all of its ancestors are visible. Partner
        // keys are therefore sent exactly when the section is on screen.
        if (maritalContainer?.isShown == true) {
            // 婚姻状况
            body["maritalStatus"] = maritalStatusCode

            // 伴侣基本信息
            val firstName = firstNameEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(firstName)) {
                body["mateFirstName"] = firstName
            }
            val lastName = lastNameEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(lastName)) {
                body["mateLastName"] = lastName
            }
            val phoneNumber = phoneText?.text?.toString()?.trim()
            // The picked number goes through ValidateUtils.normalizePhone and is sent with a 66-
            // prefix, which loadApplyInfo strips again when filling the field. If normalization
            // gives an empty result, no matePhone key is sent.
            val phone = ValidateUtils.normalizePhone(phoneNumber)
            if (!TextUtils.isEmpty(phone)) {
                body["matePhone"] = "66-$phone"
            }
            val homeAddress = homeAddressText?.text?.toString()?.trim()
            // The address ids are sent only when the display text is non-empty; the ids themselves
            // are not checked, so a cleared address dialog clears the text together with the ids.
            if (!TextUtils.isEmpty(homeAddress)) {
                body["homeProvId"] = homeProvId
                body["homeCityId"] = homeCityId
                body["homeDistrictId"] = homeDistrictId
            }
            val detailAddress = homeDetailEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(detailAddress)) {
                body["homeAddress"] = detailAddress
            }
            val homeTel = homeTelEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(homeTel)) {
                body["homeTel"] = homeTel
            }
            val postCode = postalCodeEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(postCode)) {
                body["homePost"] = postCode
            }

            // 职业信息
            val career = careerText?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(career)) {
                body["mateProfession"] = careerId
            }
            val company = companyEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(company)) {
                body["mateCompName"] = company
            }
            val companyTel = companyTelEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(companyTel)) {
                body["mateCompTel"] = companyTel
            }
            // The company ids travel as a group: all three are sent, or none, depending only on
            // the company address text.
            val companyAddress = companyAddressText?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(companyAddress)) {
                body["mateCompProvId"] = mateCompProvId
                body["mateCompCityId"] = mateCompCityId
                body["mateCompDistrictId"] = mateCompDistrictId
            }
            val companyDetail = companyDetailEdit?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(companyDetail)) {
                body["mateCompAddress"] = companyDetail
            }
            val income = incomeText?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(income)) {
                body["mateIncome"] = incomeId
            }
        } else {
            // 婚姻状况
            body["maritalStatus"] = maritalStatusCode
        }

        // The image id array is attached on every submit, whichever branch ran, and is empty when
        // no bean has a path.
        body["maritalFileIdList"] = imageIdArray

        // The handle returned by post is passed to addHttpHandler. Both callbacks dismiss the
        // progress dialog before doing anything else.
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.submitLimitMarriage(params, body),
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                        dismissProgressDialog()
                        // Inputs are locked, and the host's review state shown, only when
                        // handleServerError returns true. On false the form stays editable, so the
                        // user can submit again.
                        if (resultData.handleServerError()) {
                            disableInputs()
                            if (activity is AuthOtherMsgActivity) {
                                (activity as AuthOtherMsgActivity).showUnderReview()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Returns false after showing a toast for the first problem found, or returns true. With the
     * partner section shown, at least one other partner field must be filled when all three phone
     * fields are empty. When any phone is filled, the phone checks run instead and the other
     * fields are optional.
     */
    override fun isApplyEnabled(): Boolean {
        if (maritalContainer?.isShown == true) {
            val phoneNumber = phoneText?.text?.toString()?.trim()
            val homeTel = homeTelEdit?.text?.toString()?.trim()
            val companyTel = companyTelEdit?.text?.toString()?.trim()
            // For example, if only a company name is typed, the phones and the earlier fields are
            // all empty, so the checks reach companyEdit and return true. With everything blank,
            // every check falls through to the at-least-one toast. homeTel and companyTel are not
            // checked again here because this branch already knows they are empty.
            if (TextUtils.isEmpty(phoneNumber)
                && TextUtils.isEmpty(homeTel)
                && TextUtils.isEmpty(companyTel)
            ) {
                val firstName = firstNameEdit?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(firstName)) {
                    return true
                }
                val lastName = lastNameEdit?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(lastName)) {
                    return true
                }
                val homeAddress = homeAddressText?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(homeAddress)) {
                    return true
                }
                val detailAddress = homeDetailEdit?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(detailAddress)) {
                    return true
                }
                val postCode = postalCodeEdit?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(postCode)) {
                    return true
                }
                val career = careerText?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(career)) {
                    return true
                }
                val company = companyEdit?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(company)) {
                    return true
                }
                val companyAddress = companyAddressText?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(companyAddress)) {
                    return true
                }
                val companyDetail = companyDetailEdit?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(companyDetail)) {
                    return true
                }
                val income = incomeText?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(income)) {
                    return true
                }
                showToastIfActive(getLanguageString(R.string.auth_point_least_tips, "identity\$improve_points\$at_least_fill_one"))
                return false
            }
            // A picked number that normalizes to empty is rejected here. An empty field skips this
            // check.
            if (!TextUtils.isEmpty(phoneNumber)) {
                val normalizePhone =
                    ValidateUtils.normalizePhone(phoneNumber)
                if (TextUtils.isEmpty(normalizePhone)) {
                    showToastIfActive(getLanguageString(R.string.phone_number_wrong, "identity\$improve_points\$mate_phone_invalid"))
                    return false
                }
            }

            // 伴侣手机号不能与注册手机号相同
            val mate = ValidateUtils.normalizePhone(phoneNumber)
            val reg = SettingsStore.getInstance().userMessage?.phoneNumber?.replace("66-", "")
            if (mate == reg) {
                showToastIfActive(getLanguageString(R.string.auth_phone_reg_same, "identity\$improve_points\$mate_phone_cant_equal_register_phone"))
                return false
            }
            // Home and company numbers are checked by character count only: 9 to 11 characters
            // pass. So 021234567 (9 characters) is accepted, while 02123456 (8) or any
            // 12-character value is rejected. Home is checked first, so its toast wins when both
            // are invalid.
            if (!TextUtils.isEmpty(homeTel)) {
                if (homeTel!!.length < 9 || homeTel.length > 11) {
                    showToastIfActive(getLanguageString(R.string.auth_point_home_tel_tips, "identity\$improve_points\$invalid_home_telephone"))
                    return false
                }
            }

            if (!TextUtils.isEmpty(companyTel)) {
                if (companyTel!!.length < 9 || companyTel.length > 11) {
                    showToastIfActive(getLanguageString(R.string.auth_add_company_tel_warn,"identity\$improve_points\$invalid_mate_company_telephone"))
                    return false
                }
            }
        } else if (TextUtils.isEmpty(maritalText?.text?.toString()?.trim())) {
            showToastIfActive(getLanguageString(R.string.auth_points_marital_warn, "identity\$improve_points\$marital_status_placeholder"))
            return false
        }
        return true
    }

    /**
     * Locks the form after a successful submit, or for the locked statuses handled in
     * loadApplyInfo. Rows are disabled so their click listeners stop firing, and edit fields get
     * TYPE_NULL so the keyboard accepts no input. This class never re-enables any of them.
     */
    fun disableInputs() {
        maritalLayout?.isEnabled = false
        firstNameEdit?.inputType = InputType.TYPE_NULL
        lastNameEdit?.inputType = InputType.TYPE_NULL
        phoneLayout?.isEnabled = false
        homeAddressLayout?.isEnabled = false
        homeDetailEdit?.inputType = InputType.TYPE_NULL
        homeTelEdit?.inputType = InputType.TYPE_NULL
        postalCodeEdit?.inputType = InputType.TYPE_NULL
        careerLayout?.isEnabled = false
        companyEdit?.inputType = InputType.TYPE_NULL
        companyTelEdit?.inputType = InputType.TYPE_NULL
        companyAddressLayout?.isEnabled = false
        companyDetailEdit?.inputType = InputType.TYPE_NULL
        incomeLayout?.isEnabled = false
        disableAllDel()
        setAddVisible(false)
    }

    /**
     * Picker rows share one pattern: the first tap sends a dictionary request whose success opens
     * the picker, and later taps open it straight from the cached list. The address rows pass 0
     * for home and 1 for company, and showAddressDialog uses that number to choose which ids and
     * text to write.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_career -> {
                if (null == careerList) {
                    loadCareerList()
                } else {
                    showCareerPicker()
                }
            }
            R.id.ll_company_address -> {
                showAddressDialog(1)
            }
            R.id.ll_home_address -> {
                showAddressDialog(0)
            }
            R.id.ll_income -> {
                if (null == incomeList) {
                    loadIncomeList()
                } else {
                    showIncomePicker()
                }
            }
            R.id.ll_marital -> {
                if (null == maritalList) {
                    loadMaritalList()
                } else {
                    showMaritalPicker()
                }
            }
            R.id.ll_phone -> {
                pickContact()
            }
        }
    }

    /**
     * Returns a list holding the single bean from createImageBean, marked so it cannot be deleted.
     * The let guards against a null return from a subclass override, although createImageBean here
     * never returns null.
     */
    override fun createImageBeans(): MutableList<AuthImageBean> {
        val imageList = mutableListOf<AuthImageBean>()
        val imageBean = createImageBean()
        imageBean?.let {
            imageBean.isAllowDel = false
            imageList.add(imageBean)
        }
        return imageList
    }

    /**
     * The TE0015 code here must match the one that loadApplyInfo passes to requestGetImage along
     * with the loaded image ids.
     */
    override fun createImageBean(): AuthImageBean? {
        return AuthImageBean(
            "TE0015",
            R.drawable.ic_auth_marital_card_bg,
            getLanguageString(R.string.auth_point_marital_image, "identity_ImprovePoints_MaritalImage"),
            AuthImageBean.ITEM_TYPE_POINT
        )
    }

    /**
     * Every load fetches the saved record. The dictionaries are fetched only on demand, from
     * onViewClicked.
     */
    override fun loadData() {
        loadApplyInfo()
    }

    override fun releaseResources() {

    }

    /**
     * pos is not used. The raw picked number is shown as is and is normalized later, in
     * isApplyEnabled and onSubmit.
     */
    override fun onPhoneSelected(pos: Int, phone: String) {
        phoneText?.text = phone
    }

    /**
     * 获取详情
     */
    private fun loadApplyInfo() {
        // Fills the form from the saved record. Nothing is applied unless data is present and the
        // host is an AuthOtherMsgActivity. The status and applyId are forwarded to the activity
        // before any field is set.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryLimitMarriage(),
                object : ResultListener<ResponseHandler<AuthPointMaritalBean>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthPointMaritalBean>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val bean = resultData.data
                            if (null != bean) {
                                if (activity is AuthOtherMsgActivity) {
                                    val activity = activity as AuthOtherMsgActivity
                                    activity.updateStatus(bean.maritalInfoStatus, bean.applyId)
                                    // The status decides editability: 1 and 2 lock the form, 4
                                    // shows the first error object and stays editable, and 16
                                    // shows it and locks. Any other value stays editable. The
                                    // resulting flag is later passed to setRvDateCode with the
                                    // image ids.
                                    val isReadOnly = bean.maritalInfoStatus.let {
                                        when (it) {
                                            "1" -> {
                                                // 不可编辑
                                                disableInputs()
                                                true
                                            }
                                            "2" -> {
                                                // 不可编辑
                                                disableInputs()
                                                true
                                            }
                                            "4" -> {
                                                // 显示错误信息，可编辑
                                                activity.showErrorDetails(bean.errorData?.errorObject?.firstOrNull())
                                                false
                                            }
                                            "16" -> {
                                                // 显示错误信息，不可编辑
                                                activity.showErrorDetails(bean.errorData?.errorObject?.firstOrNull())
                                                disableInputs()
                                                true
                                            }
                                            else -> {
                                                false
                                            }
                                        }
                                    }

                                    // 婚姻状况
                                    maritalStatusCode = bean.maritalStatus
                                    maritalText?.text = bean.maritalStatusName
                                    // Only MA002 fills and shows the partner section. Any other
                                    // code hides it and leaves the partner fields and stored ids
                                    // as they were.
                                    if (maritalStatusCode == "MA002") {
                                        maritalContainer?.visibility = View.VISIBLE

                                        // 伴侣基本信息
                                        firstNameEdit?.setText(bean.mateFirstName)
                                        lastNameEdit?.setText(bean.mateLastName)
                                        phoneText?.text = bean.matePhone?.replace("66-", "")
                                        homeProvId = bean.homeProvId
                                        homeCityId = bean.homeCityId
                                        homeDistrictId = bean.homeDistrictId
                                        // The three names are joined with one space between each
                                        // pair. onSubmit trims the text, so it counts as empty
                                        // only when all three parts are blank; only then are the
                                        // home ids left out.
                                        val homeAddress =
                                            "${UrlParser.nullToEmpty(bean.homeProvName)} " +
                                                    "${UrlParser.nullToEmpty(bean.homeCityName)} " +
                                                    "${UrlParser.nullToEmpty(bean.homeDistrictName)}"
                                        homeAddressText?.text = homeAddress
                                        homeDetailEdit?.setText(bean.homeAddress)
                                        homeTelEdit?.setText(bean.homeTel)
                                        postalCodeEdit?.setText(bean.homePost)

                                        // 职业信息
                                        careerId = bean.mateProfession
                                        careerText?.text = bean.mateProfessionName
                                        companyEdit?.setText(bean.mateCompName)
                                        companyTelEdit?.setText(bean.mateCompTel)
                                        mateCompProvId = bean.mateCompProvId
                                        mateCompCityId = bean.mateCompCityId
                                        mateCompDistrictId = bean.mateCompDistrictId
                                        val companyAddress =
                                            "${UrlParser.nullToEmpty(bean.mateCompProvName)} " +
                                                    "${UrlParser.nullToEmpty(bean.mateCompCityName)} " +
                                                    "${UrlParser.nullToEmpty(bean.mateCompDistrictName)}"
                                        companyAddressText?.text = companyAddress
                                        companyDetailEdit?.setText(bean.mateCompAddress)
                                        incomeId = bean.mateIncome
                                        incomeText?.text = bean.mateIncomeName
                                    } else {
                                        maritalContainer?.visibility = View.GONE
                                    }

                                    // 婚姻证明
                                    val imageIdList = bean.maritalFileIdList
                                    imageIdList?.let {
                                        if (imageIdList.isNotEmpty()) {
                                            setRvDateCode(imageIdList, isReadOnly)
                                            // 设置图片文件id
                                            requestGetImage(
                                                "TE0015",
                                                ArrayList(imageIdList),
                                                false
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * The dictionary name follows the app language: en and cn select their own lists, and any
     * other value falls back to th-TH. For example, a language of fr loads marital_status_th-TH.
     */
    private fun loadMaritalList() {
        showProgressDialog()
        val dicName = when(LocalizedStrings.getLanguage()) {
            "en" -> {
                "marital_status_en-US"
            }
            "cn" -> {
                "marital_status_zh-CN"
            }
            else -> {
                "marital_status_th-TH"
            }
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryAreaLinkage(dicName, "y"),
                object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<DictionaryBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // A response with null data leaves maritalList null, so the next tap
                            // sends the request again instead of opening an empty picker.
                            maritalList = resultData.data
                            if (null != maritalList) {
                                showMaritalPicker()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Both callers reach this only with maritalList non-null, which the !! below relies on. The
     * dialog is created once, from a copy of the list at that moment, and then reused, so later
     * changes to maritalList do not reach it. Only the preselected id is refreshed before each
     * show.
     */
    private fun showMaritalPicker() {
        if (null == maritalDialog) {
            maritalDialog = SelectDictionaryBottomDialog()
            val bundle = Bundle()
            bundle.putString("title", getLanguageString(R.string.auth_points_item_marital, "identity\$common\$marital_status"))
            bundle.putParcelableArrayList("bean_list", ArrayList(maritalList!!))
            maritalDialog?.arguments = bundle
            maritalDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(bean: DictionaryBean) {
                    // 如果没有改变，忽略
                    if (maritalStatusCode.equals(bean.dictId)) {
                        return
                    }
                    maritalText?.text = bean.dictName
                    maritalStatusCode = bean.dictId

                    // Choosing MA002 shows the partner section. Choosing anything else hides it
                    // without clearing its fields, and because onSubmit checks isShown, those
                    // values are then left out of the request.
                    if (maritalStatusCode == "MA002") {
                        maritalContainer?.visibility = View.VISIBLE
                    } else {
                        maritalContainer?.visibility = View.GONE
                    }
                }
            })
        }
        // Runs on every show, whether or not the dialog was just created, so the picker opens on
        // the current code, which loadApplyInfo may have set.
        maritalDialog?.setSelectedId(maritalStatusCode)
        maritalDialog?.showFromFragment(this, "MaritalDialog")
    }

    /**
     * Works like the marital loader, using the income dictionary names. Success stores the list in
     * incomeList and opens showIncomePicker.
     */
    private fun loadIncomeList() {
        showProgressDialog()
        val dicName = when(LocalizedStrings.getLanguage()) {
            "en" -> {
                "contact_month_income_en-US"
            }
            "cn" -> {
                "contact_month_income_zh-CN"
            }
            else -> {
                "contact_month_income_th-TH"
            }
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryAreaLinkage(dicName, "y"),
                object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<DictionaryBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            incomeList = resultData.data
                            if (null != incomeList) {
                                showIncomePicker()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Built once, like the marital picker, with a copied list and a listener that writes
     * incomeText and incomeId together. Unlike the marital picker, a choice here changes no
     * visibility.
     */
    private fun showIncomePicker() {
        if (null == incomeDialog) {
            incomeDialog = SelectDictionaryBottomDialog()
            val bundle = Bundle()
            bundle.putString("title", getLanguageString(R.string.auth_point_marital_income, "identity\$common\$income_label"))
            bundle.putParcelableArrayList("bean_list", ArrayList(incomeList!!))
            incomeDialog?.arguments = bundle
            incomeDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(bean: DictionaryBean) {
                    // 如果没有改变，忽略
                    if (incomeId.equals(bean.dictId)) {
                        return
                    }
                    incomeText?.text = bean.dictName
                    incomeId = bean.dictId
                }
            })
        }
        incomeDialog?.setSelectedId(incomeId)
        incomeDialog?.showFromFragment(this, "IncomeDialog")
    }

    /**
     * Works like the other dictionary loaders, using the profession names. Null data leaves
     * careerList null, so the next tap on the career row asks again.
     */
    private fun loadCareerList() {
        showProgressDialog()
        val dicName = when(LocalizedStrings.getLanguage()) {
            "en" -> {
                "contact_profession_en-US"
            }
            "cn" -> {
                "contact_profession_zh-CN"
            }
            else -> {
                "contact_profession_th-TH"
            }
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryAreaLinkage(dicName, "y"),
                object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<DictionaryBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            careerList = resultData.data
                            if (null != careerList) {
                                showCareerPicker()
                            }
                        }
                    }
                })
        )
    }

    /**
     * The dialog is cached for the life of the fragment, and careerList must be non-null when it
     * is first built. setSelectedId runs before every show so the current careerId is preselected.
     */
    private fun showCareerPicker() {
        if (null == careerDialog) {
            careerDialog = SelectDictionaryBottomDialog()
            val bundle = Bundle()
            bundle.putString("title", getLanguageString(R.string.auth_career, "identity\$common\$contact_profession_label"))
            bundle.putParcelableArrayList(
                "bean_list",
                ArrayList(careerList!!)
            )
            careerDialog?.arguments = bundle
            careerDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(bean: DictionaryBean) {
                    // 如果没有改变，忽略
                    if (careerId.equals(bean.dictId)) {
                        return
                    }
                    careerText?.text = bean.dictName
                    careerId = bean.dictId
                }
            })
        }
        careerDialog?.setSelectedId(careerId)
        careerDialog?.showFromFragment(this, "CareerDialog")
    }

    /**
     * Unlike the cached pickers, a new ChooseAddressDialog is built on each call. Its listener
     * writes home state for type 0 or company state for type 1, and any other type number changes
     * nothing.
     */
    private fun showAddressDialog(type: Int) {
        val dialog = ChooseAddressDialog()
        dialog.setAddressListener {
            // A null result clears the stored ids to "" and the shown address text.
            if (null == it) {
                when (type) {
                    0 -> {
                        // 家庭地址
                        homeProvId = ""
                        homeCityId = ""
                        homeDistrictId = ""
                        homeAddressText?.text = ""
                    }
                    1 -> {
                        // 公司地址
                        mateCompProvId = ""
                        mateCompCityId = ""
                        mateCompDistrictId = ""
                        companyAddressText?.text = ""
                    }
                }
            } else {
                // Here the parts run district, city, province, with two spaces between them, and
                // the result is trimmed only for the emptiness check.
                val address = "${UrlParser.nullToEmpty(it.district)}  " +
                        "${UrlParser.nullToEmpty(it.city)}  " +
                        UrlParser.nullToEmpty(it.province)
                when (type) {
                    0 -> {
                        // 家庭地址
                        homeProvId = it.provinceId
                        homeCityId = it.cityId
                        homeDistrictId = it.districtId

                        // 补充默认信息
                        postalCodeEdit?.setText(it.postCode)

                        // 地址
                        if (!TextUtils.isEmpty(address.trim())) {
                            homeAddressText?.text = address
                        }
                    }
                    1 -> {
                        // 公司地址
                        mateCompProvId = it.provinceId
                        mateCompCityId = it.cityId
                        mateCompDistrictId = it.districtId

                        // 地址
                        if (!TextUtils.isEmpty(address.trim())) {
                            companyAddressText?.text = address
                        }
                    }
                }
            }
        }
        // The same tag is used for both address types, since only one dialog is shown per tap.
        dialog.showFromFragment(this, "choose_address")
    }

}
