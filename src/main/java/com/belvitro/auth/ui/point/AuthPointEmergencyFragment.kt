/*
 * Shows a two-person emergency-contact form, fills it from saved server data, lets the user pick
 * relationship, career and income from server dictionaries and phone numbers from a contact
 * picker, then validates and submits the entries. The AuthBaseFragment hooks drive it in this
 * order: initViews binds the views, initListeners wires the picker rows, initData sets the
 * localized labels, and loadData locks the form by applyStatus before fetching the saved details.
 * Each picker row shows a display name in a TextView and keeps the matching dictionary id in a
 * String field. Submission reads names from the edits and ids from those fields. Option lists and
 * their bottom dialogs are fetched and built on first click, then reused. lockInputs makes the
 * form read-only for certain server statuses and after an accepted submission.
 */
package com.belvitro.auth.ui.point

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient
import com.belvitro.auth.bean.AuthPointEmergencyBean
import com.belvitro.auth.ui.credit.AuthOtherMsgActivity
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class AuthPointEmergencyFragment : AuthBaseFragment() {
    // 第一个紧急联系人
    private var contactOneTitle: TextView? = null

    private var firstNameOneTitle: TextView? = null
    private var firstNameOneEdit: ClearEditText? = null

    private var lastNameOneTitle: TextView? = null
    private var lastNameOneEdit: ClearEditText? = null

    private var ageOneTitle: TextView? = null
    private var ageOneEdit: ClearEditText? = null

    private var relationshipOneLayout: LinearLayout? = null
    private var relationshipOneTitle: TextView? = null
    private var relationshipOneText: TextView? = null
    /**
     * Only contact one has arrow icons for relationship and phone, because fillContact hides or
     * shows them depending on whether the server already supplied those values.
     */
    private var relationshipOneIcon: ImageView? = null

    private var phoneOneLayout: LinearLayout? = null
    private var phoneOneTitle: TextView? = null
    private var phoneOneText: TextView? = null
    private var phoneOneIcon: ImageView? = null

    private var careerOneLayout: LinearLayout? = null
    private var careerOneTitle: TextView? = null
    private var careerOneText: TextView? = null

    private var incomeOneLayout: LinearLayout? = null
    private var incomeOneTitle: TextView? = null
    private var incomeOneText: TextView? = null

    //第二个紧急联系人
    private var contactTwoTitle: TextView? = null

    private var firstNameTwoTitle: TextView? = null
    private var firstNameTwoEdit: ClearEditText? = null

    private var lastNameTwoTitle: TextView? = null
    private var lastNameTwoEdit: ClearEditText? = null

    private var ageTwoTitle: TextView? = null
    private var ageTwoEdit: ClearEditText? = null

    private var relationshipTwoLayout: LinearLayout? = null
    private var relationshipTwoTitle: TextView? = null
    private var relationshipTwoText: TextView? = null

    private var phoneTwoLayout: LinearLayout? = null
    private var phoneTwoTitle: TextView? = null
    private var phoneTwoText: TextView? = null

    private var careerTwoLayout: LinearLayout? = null
    private var careerTwoTitle: TextView? = null
    private var careerTwoText: TextView? = null

    private var incomeTwoLayout: LinearLayout? = null
    private var incomeTwoTitle: TextView? = null
    private var incomeTwoText: TextView? = null

    /**
     * Dictionary ids behind the relationship rows. The TextViews show the names, but onSubmit
     * sends these ids. They are set by fillContact from saved data or by the dialog listeners when
     * the user picks an option.
     */
    private var relationshipOneId: String? = null
    private var relationshipTwoId: String? = null

    /**
     * Career ids follow the same name/id split. fillContact assigns them even when the saved value
     * is null, which replaces any earlier pick.
     */
    private var careerOneId: String? = null
    private var careerTwoId: String? = null

    /**
     * Income ids are the values sent as contactIncome, not the displayed income names.
     */
    private var incomeOneId: String? = null
    private var incomeTwoId: String? = null

    /**
     * Option lists cached after the first successful load. Null means not loaded yet, so the next
     * click on the row fetches again. The two contacts use different relationship dictionaries but
     * share the career and income lists.
     */
    private var careerList: List<DictionaryBean>? = null
    private var incomeList: List<DictionaryBean>? = null
    private var relationshipOneList: List<DictionaryBean>? = null
    private var relationshipTwoList: List<DictionaryBean>? = null

    /**
     * Each dialog is created on its first show and then reused. Its option list is copied into the
     * arguments only at creation, so later changes to the cached list do not reach it.
     */
    private var careerDialog: SelectDictionaryBottomDialog? = null
    private var incomeDialog: SelectDictionaryBottomDialog? = null
    private var relationshipOneDialog: SelectDictionaryBottomDialog? = null
    private var relationshipTwoDialog: SelectDictionaryBottomDialog? = null

    override fun releaseResources() {

    }

    /**
     * Binds every view by id from getLayoutId's layout. All later access goes through ?., so a
     * view missing from the layout is skipped rather than causing a crash.
     */
    override fun initViews(v: View) {
        super.initViews(v)

        contactOneTitle = v.findViewById(R.id.tv_contact_msg_one)

        firstNameOneTitle = v.findViewById(R.id.tv_first_name_one)
        firstNameOneEdit = v.findViewById(R.id.et_first_name_one)

        lastNameOneTitle = v.findViewById(R.id.tv_last_name_one)
        lastNameOneEdit = v.findViewById(R.id.et_last_name_one)

        ageOneTitle = v.findViewById(R.id.tv_age_one)
        ageOneEdit = v.findViewById(R.id.et_age_one)

        relationshipOneLayout = v.findViewById(R.id.ll_relationship_one)
        relationshipOneTitle = v.findViewById(R.id.tv_relationship_one_title)
        relationshipOneText = v.findViewById(R.id.tv_relationship_one)
        relationshipOneIcon = v.findViewById(R.id.iv_relationship_one)

        phoneOneLayout = v.findViewById(R.id.ll_phone_one)
        phoneOneTitle = v.findViewById(R.id.tv_phone_one_title)
        phoneOneText = v.findViewById(R.id.tv_phone_one)
        phoneOneIcon = v.findViewById(R.id.iv_phone_one)

        careerOneLayout = v.findViewById(R.id.ll_career_one)
        careerOneTitle = v.findViewById(R.id.tv_career_one_title)
        careerOneText = v.findViewById(R.id.tv_career_one)

        incomeOneLayout = v.findViewById(R.id.ll_income_one)
        incomeOneTitle = v.findViewById(R.id.tv_income_one_title)
        incomeOneText = v.findViewById(R.id.tv_income_one)

        contactTwoTitle = v.findViewById(R.id.tv_contact_msg_two)

        firstNameTwoTitle = v.findViewById(R.id.tv_first_name_two)
        firstNameTwoEdit = v.findViewById(R.id.et_first_name_two)

        lastNameTwoTitle = v.findViewById(R.id.tv_last_name_two)
        lastNameTwoEdit = v.findViewById(R.id.et_last_name_two)

        ageTwoTitle = v.findViewById(R.id.tv_age_two)
        ageTwoEdit = v.findViewById(R.id.et_age_two)

        relationshipTwoLayout = v.findViewById(R.id.ll_relationship_two)
        relationshipTwoTitle = v.findViewById(R.id.tv_relationship_two_title)
        relationshipTwoText = v.findViewById(R.id.tv_relationship_two)

        phoneTwoLayout = v.findViewById(R.id.ll_phone_two)
        phoneTwoTitle = v.findViewById(R.id.tv_phone_two_title)
        phoneTwoText = v.findViewById(R.id.tv_phone_two)

        careerTwoLayout = v.findViewById(R.id.ll_career_two)
        careerTwoTitle = v.findViewById(R.id.tv_career_two_title)
        careerTwoText = v.findViewById(R.id.tv_career_two)

        incomeTwoLayout = v.findViewById(R.id.ll_income_two)
        incomeTwoTitle = v.findViewById(R.id.tv_income_two_title)
        incomeTwoText = v.findViewById(R.id.tv_income_two)
    }

    /**
     * Registers the fragment as click handler for the eight picker rows. onViewClicked switches on
     * the same view ids. The name, surname and age fields are typed directly and need no listener.
     */
    override fun initListeners(v: View) {
        super.initListeners(v)
        relationshipOneLayout?.setOnClickListener(this)
        phoneOneLayout?.setOnClickListener(this)
        careerOneLayout?.setOnClickListener(this)
        incomeOneLayout?.setOnClickListener(this)

        relationshipTwoLayout?.setOnClickListener(this)
        phoneTwoLayout?.setOnClickListener(this)
        careerTwoLayout?.setOnClickListener(this)
        incomeTwoLayout?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        // Both contact headers share one label with a digit appended, so the first block reads
        // label + "1" and the second label + "2".
        val emergencyContact =
            getLanguageString(R.string.auth_points_item_emergency, "identity\$common\$emergency_contact_label")
        contactOneTitle?.text = emergencyContact + "1"
        contactTwoTitle?.text = emergencyContact + "2"

        val firstName = getLanguageString(R.string.auth_first_name, "identity\$common\$name_label")
        firstNameOneTitle?.text = firstName
        firstNameTwoTitle?.text = firstName

        val lastName = getLanguageString(R.string.auth_last_name, "identity\$common\$family_name_label")
        lastNameOneTitle?.text = lastName
        lastNameTwoTitle?.text = lastName

        val age = getLanguageString(R.string.auth_point_emergency_age, "identity\$common\$age_label")
        ageOneTitle?.text = age
        ageTwoTitle?.text = age

        val relationship = getLanguageString(R.string.auth_relationship, "identity\$common\$relationship_label")
        relationshipOneTitle?.text = relationship
        relationshipTwoTitle?.text = relationship

        val phone = getLanguageString(R.string.auth_point_emergency_phone, "identity\$common\$phone_label")
        phoneOneTitle?.text = phone
        phoneTwoTitle?.text = phone

        val career = getLanguageString(R.string.auth_career, "identity\$common\$contact_profession_label")
        careerOneTitle?.text = career
        careerTwoTitle?.text = career

        val income = getLanguageString(R.string.auth_point_emergency_income, "identity\$common\$income_label")
        incomeOneTitle?.text = income
        incomeTwoTitle?.text = income

        // Every picker TextView gets the same "select" hint. A hint is not text, so the emptiness
        // checks in isApplyEnabled and onSubmit still treat an unpicked row as empty.
        val mSelect = getLanguageString(R.string.auth_select, "identity\$common\$select")
        relationshipTwoText?.hint = mSelect
        phoneTwoText?.hint = mSelect
        careerTwoText?.hint = mSelect
        incomeTwoText?.hint = mSelect
        relationshipOneText?.hint = mSelect
        phoneOneText?.hint = mSelect
        careerOneText?.hint = mSelect
        incomeOneText?.hint = mSelect
    }

    /**
     * Builds one map per contact and posts both through AuthRequests.submitLimitShip along with
     * the type it receives. The progress dialog is dismissed on both success and failure.
     */
    override fun onSubmit(type: String?) {
        showProgressDialog()
        // Contact one always carries all seven keys, even when a value is null or empty.
        // Validation is what makes sure the required ones are filled.
        val contactOne = HashMap<String, String?>()
        contactOne["contactName"] = firstNameOneEdit?.text?.toString()?.trim()
        contactOne["contactSurname"] = lastNameOneEdit?.text?.toString()?.trim()
        contactOne["contactAge"] = ageOneEdit?.text?.toString()?.trim()
        contactOne["contactRelationId"] = relationshipOneId
        // The phone row displays the number without the "66-" prefix, because fillContact strips
        // it. The prefix is added back here, so a displayed 812345678 is sent as "66-812345678".
        contactOne["contactPhone"] = "66-${phoneOneText?.text?.toString()?.trim()}"
        contactOne["contactCareerId"] = careerOneId
        contactOne["contactIncome"] = incomeOneId

        // Contact two gets only the keys whose fields are non-empty. If only name, surname,
        // relationship and phone are filled, the map holds those four keys and no age, career or
        // income.
        val contactTwo = HashMap<String, String?>()
        val firstNameTwo = firstNameTwoEdit?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(firstNameTwo)) {
            contactTwo["contactName"] = firstNameTwo
        }

        val lastNameTwo = lastNameTwoEdit?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(lastNameTwo)) {
            contactTwo["contactSurname"] = lastNameTwo
        }

        val ageTwo = ageTwoEdit?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(ageTwo)) {
            contactTwo["contactAge"] = ageTwo
        }

        // For picker rows, the displayed text decides whether the key is sent, while the value
        // sent is the stored id. Text and id must therefore be kept in step, as fillContact and
        // the select listeners do.
        val relationshipTwo = relationshipTwoText?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(relationshipTwo)) {
            contactTwo["contactRelationId"] = relationshipTwoId
        }

        val phoneTwo = phoneTwoText?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(phoneTwo)) {
            contactTwo["contactPhone"] = "66-${phoneTwo}"
        }

        val careerTwo = careerTwoText?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(careerTwo)) {
            contactTwo["contactCareerId"] = careerTwoId
        }

        val incomeTwo = incomeTwoText?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(incomeTwo)) {
            contactTwo["contactIncome"] = incomeTwoId
        }

        // addHttpHandler registers the request with the base fragment. On success with a success
        // status, the form is locked and an AuthOtherMsgActivity host is told to show its
        // under-review state. Other hosts only see the lock.
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.submitLimitShip(type, contactOne, contactTwo),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<Any>) {
                    dismissProgressDialog()
                    if (bean.status.isSuccess) {
                        lockInputs()
                        (activity as? AuthOtherMsgActivity)?.showUnderReview()
                    }
                }
            }))
    }

    /**
     * Checks contact one's required fields in a fixed order and stops at the first failure,
     * showing its message through showToastIfActive. Contact two is optional, but once any of its
     * fields is filled it must be complete.
     */
    override fun isApplyEnabled(): Boolean {
        val firstNameOne = firstNameOneEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(firstNameOne)) {
            showToastIfActive(getLanguageString(R.string.auth_first_name_warn, "identity\$improve_points\$emergency_contact1_name_placeholder"))
            return false
        }

        val lastNameOne = lastNameOneEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(lastNameOne)) {
            showToastIfActive(getLanguageString(R.string.auth_last_name_warn, "identity\$improve_points\$emergency_contact1_surname_placeholder"))
            return false
        }

        val relationshipOne = relationshipOneText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(relationshipOne)) {
            showToastIfActive(getLanguageString(R.string.auth_relationship_warn, "identity\$improve_points\$emergency_contact1_relationship_placeholder"))
            return false
        }

        val phoneOne = phoneOneText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(phoneOne)) {
            showToastIfActive(getLanguageString(R.string.auth_phone_warn, "identity\$improve_points\$emergancy_contact1_phone_placeholder"))
            return false
        }

        // The registered number is stored with the "66-" prefix, so it is stripped to match the
        // prefix-less number shown in the phone row.
        val userPhone = SettingsStore.getInstance().userMessage?.phoneNumber?.replace("66-", "")
        // If no registered number is stored, userPhone is null and this never matches, because
        // phoneOne has already passed the emptiness check.
        if (phoneOne == userPhone) {
            showToastIfActive(getLanguageString(R.string.auth_phone_reg_same, "identity\$improve_points\$emergency_contact_phone_cant_equal_register_phone"))
            return false
        }

        val ageOne = ageOneEdit?.text?.toString()?.trim()
        val careerOne = careerOneText?.text?.toString()?.trim()
        val incomeOne = incomeOneText?.text?.toString()?.trim()
        // Age, career and income are each optional, but at least one must be filled. For example,
        // an empty age and income with a career picked passes.
        if (TextUtils.isEmpty(ageOne) && TextUtils.isEmpty(careerOne) && TextUtils.isEmpty(incomeOne)) {
            showToastIfActive(getLanguageString(R.string.auth_points_emergency_least_warn, "identity\$improve_points\$emergency_contatct1_must_fill_one"))
            return false
        }

        val firstNameTwo = firstNameTwoEdit?.text?.toString()?.trim()
        val lastNameTwo = lastNameTwoEdit?.text?.toString()?.trim()
        val ageTwo = ageTwoEdit?.text?.toString()?.trim()
        val relationshipTwo = relationshipTwoText?.text?.toString()?.trim()
        val phoneTwo = phoneTwoText?.text?.toString()?.trim()
        val careerTwo = careerTwoText?.text?.toString()?.trim()
        val incomeTwo = incomeTwoText?.text?.toString()?.trim()
        // When all seven fields of contact two are empty, the second contact is skipped and
        // validation passes.
        if (TextUtils.isEmpty(firstNameTwo) && TextUtils.isEmpty(lastNameTwo) && TextUtils.isEmpty(
                ageTwo
            ) &&
            TextUtils.isEmpty(relationshipTwo) && TextUtils.isEmpty(phoneTwo) && TextUtils.isEmpty(careerTwo) && TextUtils.isEmpty(
                incomeTwo
            )
        ) {

            return true
        } else {
            // A partly filled contact two needs name, surname, relationship and phone. Age, career
            // and income stay optional. Filling only contact two's age, for example, reaches the
            // incomplete-contact message below.
            if (!TextUtils.isEmpty(firstNameTwo) && !TextUtils.isEmpty(lastNameTwo) &&
                !TextUtils.isEmpty(relationshipTwo) && !TextUtils.isEmpty(phoneTwo)
            ) {

                // 如果填写了第二个紧急联系人信息，则需要进一步验证其信息
                if (phoneTwo == userPhone) {
                    showToastIfActive(getLanguageString(R.string.auth_phone_reg_same, "identity\$improve_points\$emergency_contact2_phone_cant_equal_register_phone"))
                    return false
                }
                // The two contacts may not share a number. Both values are the prefix-less strings
                // shown in the phone rows.
                if (phoneTwo == phoneOne) {
                    showToastIfActive(getLanguageString(R.string.auth_contact_phone_same_tips, "identity\$common\$phone_equal_error"))
                    return false
                }
                return true
            } else {
                showToastIfActive(getLanguageString(R.string.auth_points_emergency_2_least_warn, "identity\$improve_points\$contact2_incomplete"))
                return false
            }
        }
    }

    /**
     * Makes both contacts read-only without clearing them. loadContactDetails and loadData call it
     * for locking statuses, and onSubmit calls it after a successful submit.
     */
    fun lockInputs() {
        // TYPE_NULL stops the soft keyboard from editing the field, while the text stays visible.
        firstNameOneEdit?.inputType = InputType.TYPE_NULL
        lastNameOneEdit?.inputType = InputType.TYPE_NULL
        ageOneEdit?.inputType = InputType.TYPE_NULL
        // A disabled picker row no longer fires its click listener, so onViewClicked cannot open a
        // dialog or the contact picker for it.
        relationshipOneLayout?.isEnabled = false
        phoneOneLayout?.isEnabled = false
        careerOneLayout?.isEnabled = false
        incomeOneLayout?.isEnabled = false
        firstNameTwoEdit?.inputType = InputType.TYPE_NULL
        lastNameTwoEdit?.inputType = InputType.TYPE_NULL
        ageTwoEdit?.inputType = InputType.TYPE_NULL
        relationshipTwoLayout?.isEnabled = false
        phoneTwoLayout?.isEnabled = false
        careerTwoLayout?.isEnabled = false
        incomeTwoLayout?.isEnabled = false
    }

    /**
     * Fetches the saved contact details. It reports the status to an AuthOtherMsgActivity host,
     * applies status-based locking and error display, then fills the form from the returned
     * contacts.
     */
    private fun loadContactDetails() {
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.queryLimitShip(),
            object : ResultListener<ResponseHandler<AuthPointEmergencyBean>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<AuthPointEmergencyBean>) {
                    dismissProgressDialog()
                    if (bean.status.isSuccess) {
                        val detailsBean = bean.data
                        if (detailsBean != null) {
                            val activity = activity

                            if (activity is AuthOtherMsgActivity) {
                                // Passes the contact status and apply id to the host, but only
                                // when the host is an AuthOtherMsgActivity. Other hosts skip all
                                // status handling here and below.
                                activity.updateStatus(
                                    detailsBean.contactLinkStatus,
                                    detailsBean.applyId
                                )

                                val status = detailsBean.contactLinkStatus
                                // Statuses "1" and "2" lock the form. Statuses "4" and "16" show
                                // the first error object, and "16" also locks. Any other status
                                // leaves the form editable.
                                when (status) {
                                    "1", "2" -> {
                                        lockInputs()
                                    }
                                    "4", "16" -> {
                                        // firstOrNull passes null to showErrorDetails when the
                                        // error list is missing or empty.
                                        activity.showErrorDetails(detailsBean.errorData?.errorObject?.firstOrNull())
                                        if (status == "16") {
                                            lockInputs()
                                        }
                                    }
                                }
                            }

                            // Only lists of one or two contacts are applied. An empty list or a
                            // longer one leaves the form as it is.
                            detailsBean.dataList?.let { contacts ->
                                when (contacts.size) {
                                    1 -> {
                                        // fillContact places each entry by its contactOrder, not
                                        // by its position, so a single saved entry with order 2
                                        // fills the second block.
                                        fillContact(contacts[0])
                                    }
                                    2 -> {
                                        fillContact(contacts[0])
                                        fillContact(contacts[1])
                                    }
                                }
                            }

                            // Filling the saved contacts can enable picker rows, so the locking
                            // statuses are applied again afterwards.
                            if (activity is AuthOtherMsgActivity) {
                                when (detailsBean.contactLinkStatus) {
                                    "1", "2", "16" -> lockInputs()
                                }
                            }
                        }
                    }
                }
            }))
    }

    /**
     * Fetches the career dictionary in the current language, caches it and opens the career dialog
     * for the contact that was clicked. The type (1 or 2) is carried through to showCareerDialog.
     */
    private fun loadCareerOptions(type: Int) {
        showProgressDialog()
        // Only "cn" and "en" have their own codes. Any other language, including an unset one,
        // uses the th-TH dictionary.
        val typeCode: String = when (LocalizedStrings.getLanguage()) {
            "cn" -> "contact_profession_zh-CN"
            "en" -> "contact_profession_en-US"
            else -> "contact_profession_th-TH"
        }
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.queryAreaLinkage(typeCode, "y"),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<List<DictionaryBean>>) {
                    dismissProgressDialog()
                    if (bean.status.isSuccess) {
                        // A success with null data leaves careerList null, so no dialog opens and
                        // the next click retries the request.
                        careerList = bean.data
                        if (careerList != null) {
                            showCareerDialog(type)
                        }
                    }
                }
            }))
    }

    /**
     * Same flow as loadCareerOptions, for the monthly-income dictionary shared by both contacts.
     */
    private fun loadIncomeOptions(type: Int) {
        showProgressDialog()
        val typeCode: String = when (LocalizedStrings.getLanguage()) {
            "cn" -> "contact_month_income_zh-CN"
            "en" -> "contact_month_income_en-US"
            else -> "contact_month_income_th-TH"
        }
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.queryAreaLinkage(typeCode, "y"),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<List<DictionaryBean>>) {
                    dismissProgressDialog()
                    if (bean.status.isSuccess) {
                        incomeList = bean.data
                        if (incomeList != null) {
                            showIncomeDialog(type)
                        }
                    }
                }
            }))
    }

    /**
     * Loads the relationship dictionary used only by contact one, which has a different type code
     * from contact two's list.
     */
    private fun loadRelationshipOneOptions() {
        showProgressDialog()
        val typeCode: String = when (LocalizedStrings.getLanguage()) {
            "cn" -> "base_relationship_one_zh-CN"
            "en" -> "base_relationship_one_en-US"
            else -> "base_relationship_one_th-TH"
        }
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.queryAreaLinkage(typeCode, "y"),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<List<DictionaryBean>>) {
                    dismissProgressDialog()
                    if (bean.status.isSuccess) {
                        relationshipOneList = bean.data
                        if (relationshipOneList != null) {
                            showRelationshipOneDialog()
                        }
                    }
                }
            }))
    }

    /**
     * Loads contact two's relationship dictionary and opens its dialog once the list is non-null.
     */
    private fun loadRelationshipTwoOptions() {
        showProgressDialog()
        val typeCode: String = when (LocalizedStrings.getLanguage()) {
            "cn" -> "base_relationship_zh-CN"
            "en" -> "base_relationship_en-US"
            else -> "base_relationship_th-TH"
        }
        addHttpHandler(HttpClient.getInstance().post(
            AuthRequests.queryAreaLinkage(typeCode, "y"),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(exception: HttpException, message: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<List<DictionaryBean>>) {
                    dismissProgressDialog()
                    if (bean.status.isSuccess) {
                        relationshipTwoList = bean.data
                        if (relationshipTwoList != null) {
                            showRelationshipTwoDialog()
                        }
                    }
                }
            }))
    }

    /**
     * Phone rows open the contact picker with a request code that onPhoneSelected uses to route
     * the result. Career and income rows pass the contact number 1 or 2.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_relationship_one -> handleRelationshipOneClick()
            R.id.ll_phone_one -> showPhonePicker(289)
            R.id.ll_career_one -> handleCareerClick(1)
            R.id.ll_income_one -> handleIncomeClick(1)
            R.id.ll_relationship_two -> handleRelationshipTwoClick()
            R.id.ll_phone_two -> showPhonePicker(290)
            R.id.ll_career_two -> handleCareerClick(2)
            R.id.ll_income_two -> handleIncomeClick(2)
        }
    }

    /**
     * Loads the list on first use and reuses the cache afterwards, so only the first click per
     * dictionary goes to the network.
     */
    private fun handleRelationshipOneClick() {
        if (relationshipOneList == null) {
            loadRelationshipOneOptions()
        } else {
            showRelationshipOneDialog()
        }
    }

    private fun handleRelationshipTwoClick() {
        if (relationshipTwoList == null) {
            loadRelationshipTwoOptions()
        } else {
            showRelationshipTwoDialog()
        }
    }

    private fun handleCareerClick(type: Int) {
        if (careerList == null) {
            loadCareerOptions(type)
        } else {
            showCareerDialog(type)
        }
    }

    private fun handleIncomeClick(type: Int) {
        if (incomeList == null) {
            loadIncomeOptions(type)
        } else {
            showIncomeDialog(type)
        }
    }

    /**
     * openContactView gets the request code, and the chosen number comes back through
     * onPhoneSelected with that same code.
     */
    private fun showPhonePicker(requestCode: Int) {
        openContactView(requestCode)
    }

    // 289: 第一个联系人手机号, 290: 第二个联系人手机号
    override fun onPhoneSelected(requestCode: Int, selectedPhone: String) {
        // Any other request code is ignored. The number is stored as picked, and the "66-" prefix
        // is added only in onSubmit.
        when (requestCode) {
            289 -> phoneOneText?.text = selectedPhone
            290 -> phoneTwoText?.text = selectedPhone
        }
    }

    /**
     * Copies one saved contact into the form. For contact one, each value the server supplied
     * becomes read-only and shown in the secondary colour, while missing values stay editable.
     * Contact two stays fully editable. A null contact or an order other than 1 or 2 changes
     * nothing.
     */
    private fun fillContact(contactInfo: AuthPointEmergencyBean.ContactBean?) {
        if (contactInfo != null) {
            when (contactInfo.contactOrder) {
                1 -> {
                    // 第一个紧急联系人信息
                    // 名
                    if (TextUtils.isEmpty(contactInfo.contactName)) {
                        // An empty saved name keeps the field editable in the primary text colour.
                        // A saved name is shown in the secondary colour and locked with TYPE_NULL.
                        firstNameOneEdit?.setTextColor(getColorCompat(R.color._FF333333))
                    } else {
                        firstNameOneEdit?.setText(contactInfo.contactName)
                        firstNameOneEdit?.setTextColor(getColorCompat(R.color._FF999999))
                        firstNameOneEdit?.inputType = InputType.TYPE_NULL
                    }
                    // 姓
                    if (TextUtils.isEmpty(contactInfo.contactSurname)) {
                        lastNameOneEdit?.setTextColor(getColorCompat(R.color._FF333333))
                    } else {
                        lastNameOneEdit?.setText(contactInfo.contactSurname)
                        lastNameOneEdit?.setTextColor(getColorCompat(R.color._FF999999))
                        lastNameOneEdit?.inputType = InputType.TYPE_NULL
                    }
                    // 关系
                    if (TextUtils.isEmpty(contactInfo.contactRelationId)) {
                        // With no saved relationship, the row is enabled and its arrow shown so
                        // the user can still pick one. This is why loadContactDetails applies the
                        // lock again after filling.
                        relationshipOneText?.setTextColor(getColorCompat(R.color._FF333333))
                        relationshipOneLayout?.isEnabled = true
                        relationshipOneIcon?.visibility = View.VISIBLE
                    } else {
                        relationshipOneId = contactInfo.contactRelationId
                        relationshipOneText?.text = contactInfo.contactRelationName
                        relationshipOneText?.setTextColor(getColorCompat(R.color._FF999999))
                        relationshipOneLayout?.isEnabled = false
                        relationshipOneIcon?.visibility = View.GONE
                    }
                    // 手机号
                    if (TextUtils.isEmpty(contactInfo.contactPhone)) {
                        // An empty saved phone keeps the picker row active and restores the
                        // contact icon drawable on the text.
                        phoneOneText?.setTextColor(getColorCompat(R.color._FF333333))
                        phoneOneText?.setCompoundDrawables(null, null, getDrawableCompat(R.drawable.ic_contact_phone), null)
                        phoneOneLayout?.isEnabled = true
                        phoneOneIcon?.visibility = View.VISIBLE
                    } else {
                        // The saved number carries the "66-" prefix, which is removed for display.
                        // The same bare form is used in validation and in the comparison with the
                        // registered phone.
                        phoneOneText?.text = contactInfo.contactPhone?.replace("66-", "")
                        phoneOneText?.setCompoundDrawables(null, null, null, null)
                        phoneOneText?.setTextColor(getColorCompat(R.color._FF999999))
                        phoneOneLayout?.isEnabled = false
                        phoneOneIcon?.visibility = View.GONE
                    }
                    // 年龄
                    if (contactInfo.contactAge > 0) {
                        // Age 0 or below is treated as unset and leaves the field empty.
                        ageOneEdit?.setText(contactInfo.contactAge.toString())
                    }
                    // 职业
                    careerOneId = contactInfo.contactCareerId
                    // Career and income are copied without locking, so contact one can still
                    // change them unless lockInputs runs.
                    careerOneText?.text = contactInfo.contactCareerName
                    // 收入
                    incomeOneId = contactInfo.contactIncome
                    incomeOneText?.text = contactInfo.contactIncomeName
                }
                // Contact two's values are only displayed, with no colour change or locking. Nulls
                // are assigned directly and clear existing text and ids.
                2 -> {
                    // 第二个紧急联系人信息
                    // 名
                    firstNameTwoEdit?.setText(contactInfo.contactName)
                    // 姓
                    lastNameTwoEdit?.setText(contactInfo.contactSurname)
                    // 年龄
                    if (contactInfo.contactAge > 0) {
                        ageTwoEdit?.setText(contactInfo.contactAge.toString())
                    }
                    // 关系
                    relationshipTwoId = contactInfo.contactRelationId
                    relationshipTwoText?.text = contactInfo.contactRelationName
                    // 手机号
                    phoneTwoText?.text = contactInfo.contactPhone?.replace("66-", "")
                    // 职业
                    careerTwoId = contactInfo.contactCareerId
                    careerTwoText?.text = contactInfo.contactCareerName
                    // 收入
                    incomeTwoId = contactInfo.contactIncome
                    incomeTwoText?.text = contactInfo.contactIncomeName
                }
            }
        }
    }

    /**
     * Shows the career dialog shared by both contacts. Callers reach it only after careerList is
     * non-null, either from handleCareerClick or after loadCareerOptions succeeds.
     */
    private fun showCareerDialog(contactOrder: Int) {
        if (careerDialog == null) {
            careerDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString("title", getLanguageString(R.string.auth_career, "identity\$common\$contact_profession_label"))
            // 选项列表
            args.putParcelableArrayList("bean_list", ArrayList(careerList!!))
            // Arguments are set only when the dialog is first created, so the title and option
            // list come from that moment.
            careerDialog!!.arguments = args
        }
        // A new listener is attached on every show so the pick goes to the contact whose row
        // opened the dialog.
        careerDialog!!.setOnSelectListener(CareerSelectListener(contactOrder))
        // 当前选择的值
        if (contactOrder == 1) {
            // Preselects that contact's current id. A null id means nothing is picked yet.
            careerDialog!!.setSelectedId(careerOneId)
        } else if (contactOrder == 2) {
            careerDialog!!.setSelectedId(careerTwoId)
        }
        // The tag includes the contact number, for example "CareerDialog2" for the second contact.
        careerDialog!!.showFromFragment(this, "CareerDialog$contactOrder")
    }

    private fun showIncomeDialog(contactOrder: Int) {
        if (incomeDialog == null) {
            incomeDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString("title", getLanguageString(R.string.auth_point_emergency_income, "identity\$common\$income_label"))
            // 选项列表
            args.putParcelableArrayList("bean_list", ArrayList(incomeList!!))
            incomeDialog!!.arguments = args
        }
        incomeDialog!!.setOnSelectListener(IncomeSelectListener(contactOrder))
        // 当前选择的值
        if (contactOrder == 1) {
            incomeDialog!!.setSelectedId(incomeOneId)
        } else if (contactOrder == 2) {
            incomeDialog!!.setSelectedId(incomeTwoId)
        }
        incomeDialog!!.showFromFragment(this, "IncomeDialog$contactOrder")
    }

    /**
     * Built and shown like the career dialog, but dedicated to contact one's relationship list.
     */
    private fun showRelationshipOneDialog() {
        if (relationshipOneDialog == null) {
            relationshipOneDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString("title", getLanguageString(R.string.auth_relationship, "identity\$common\$relationship_label"))
            args.putParcelableArrayList("bean_list", ArrayList(relationshipOneList!!))
            relationshipOneDialog!!.arguments = args
        }
        // The listener is replaced on each show and only writes the contact one relationship
        // fields.
        relationshipOneDialog!!.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
            override fun onSelected(bean: DictionaryBean) {
                // Picking the option that is already selected changes nothing. A different pick
                // updates both the displayed name and the id sent by onSubmit.
                if (relationshipOneId != bean.dictId) {
                    relationshipOneText?.text = bean.dictName
                    relationshipOneId = bean.dictId
                }
            }
        })
        relationshipOneDialog!!.setSelectedId(relationshipOneId)
        relationshipOneDialog!!.showFromFragment(this, "OtherRelationshipDialog")
    }

    /**
     * Counterpart for contact two, using its own list, dialog instance and tag.
     */
    private fun showRelationshipTwoDialog() {
        if (relationshipTwoDialog == null) {
            relationshipTwoDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString("title", getLanguageString(R.string.auth_relationship, "identity\$common\$relationship_label"))
            args.putParcelableArrayList("bean_list", ArrayList(relationshipTwoList!!))
            relationshipTwoDialog!!.arguments = args
        }
        relationshipTwoDialog!!.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
            override fun onSelected(bean: DictionaryBean) {
                if (relationshipTwoId != bean.dictId) {
                    relationshipTwoText?.text = bean.dictName
                    relationshipTwoId = bean.dictId
                }
            }
        })
        relationshipTwoDialog!!.setSelectedId(relationshipTwoId)
        relationshipTwoDialog!!.showFromFragment(this, "RelationshipDialog")
    }

    /**
     * Routes a career pick to contact one or two by the order captured when the dialog was opened.
     * Any other order is ignored.
     */
    private inner class CareerSelectListener(private val contactOrder: Int) :
        SelectDictionaryBottomDialog.OnSelectListener {
        override fun onSelected(bean: DictionaryBean) {
            if (contactOrder == 1) {
                if (careerOneId != bean.dictId) {
                    careerOneText?.text = bean.dictName
                    careerOneId = bean.dictId
                }
            } else if (contactOrder == 2) {
                if (careerTwoId != bean.dictId) {
                    careerTwoText?.text = bean.dictName
                    careerTwoId = bean.dictId
                }
            }
        }
    }

    /**
     * Same routing as CareerSelectListener, for income names and ids.
     */
    private inner class IncomeSelectListener(private val contactOrder: Int) :
        SelectDictionaryBottomDialog.OnSelectListener {
        override fun onSelected(bean: DictionaryBean) {
            if (contactOrder == 1) {
                if (incomeOneId != bean.dictId) {
                    incomeOneText?.text = bean.dictName
                    incomeOneId = bean.dictId
                }
            } else if (contactOrder == 2) {
                if (incomeTwoId != bean.dictId) {
                    incomeTwoText?.text = bean.dictName
                    incomeTwoId = bean.dictId
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_auth_point_emergency

    /**
     * Locks the form up front from the base fragment's applyStatus, using the same locking
     * statuses as the server response, then fetches the saved details, which may lock it again.
     */
    override fun loadData() {
        when (applyStatus) {
            "1", "2", "16" -> lockInputs()
        }
        loadContactDetails()
    }
}
