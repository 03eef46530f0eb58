/*
 * Shows and submits a contact form with a read-only first phone, a second phone picked from
 * contacts, a home telephone, two Line IDs, Facebook and Instagram. loadData fills the first phone
 * from the stored user message and then queries the saved contact data. That data fills the other
 * fields and, inside an AuthOtherMsgActivity, reports the status and may lock the inputs.
 * isApplyEnabled checks the form and shows a toast for the first rule that fails. onSubmit sends
 * only the non-empty fields, and a successful submit locks the form and switches the activity to
 * its under-review state. Phones are shown without the "66-" prefix and sent with it.
 */
package com.belvitro.auth.ui.point

import android.annotation.SuppressLint
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.bean.AuthPointContactBean
import com.belvitro.auth.ui.credit.AuthOtherMsgActivity
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient

class AuthPointContactFragment : AuthBaseFragment() {

    /**
     * View references bound in initViews; they stay null until then, so every use goes through a
     * safe call.
     */
    private var tvPhoneOneTitle: TextView? = null
    private var etPhoneOne: ClearEditText? = null
    private var llPhoneTwo: LinearLayout? = null
    private var tvPhoneTwoTitle: TextView? = null
    private var tvPhoneTwo: TextView? = null

    private var tvTelTitle: TextView? = null
    private var etTel: ClearEditText? = null

    private var tvLineOneTitle: TextView? = null
    private var etLineOne: ClearEditText? = null
    private var tvLineTwoTitle: TextView? = null
    private var etLineTwo: ClearEditText? = null

    private var tvFacebookTitle: TextView? = null
    private var etFacebook: ClearEditText? = null
    private var tvInstagramTitle: TextView? = null
    private var etInstagram: ClearEditText? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_contact
    }

    override fun initViews(root: View) {
        super.initViews(root)
        tvPhoneOneTitle = root.findViewById(R.id.tv_phone_one_title)
        etPhoneOne = root.findViewById(R.id.et_phone_one)
        llPhoneTwo = root.findViewById(R.id.ll_phone_two)
        tvPhoneTwoTitle = root.findViewById(R.id.tv_phone_two_title)
        tvPhoneTwo = root.findViewById(R.id.tv_phone_two)
        tvTelTitle = root.findViewById(R.id.tv_tel_title)
        etTel = root.findViewById(R.id.et_tel)
        tvLineOneTitle = root.findViewById(R.id.tv_line_one_title)
        etLineOne = root.findViewById(R.id.et_line_one)
        tvLineTwoTitle = root.findViewById(R.id.tv_line_two_title)
        etLineTwo = root.findViewById(R.id.et_line_two)
        tvFacebookTitle = root.findViewById(R.id.tv_facebook_title)
        etFacebook = root.findViewById(R.id.et_facebook)
        tvInstagramTitle = root.findViewById(R.id.tv_instagram_title)
        etInstagram = root.findViewById(R.id.et_instagram)
    }

    override fun initListeners(root: View) {
        super.initListeners(root)
        // Only the second-phone row gets a click listener, and onViewClicked opens the contact
        // picker from it.
        llPhoneTwo?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(root: View) {
        tvPhoneOneTitle?.text = getLanguageString(R.string.phone_number, "identity\$common\$new_phone1_label")
        tvPhoneTwoTitle?.text = getLanguageString(R.string.phone_number, "identity\$common\$new_phone2_label")
        tvTelTitle?.text = getLanguageString(R.string.auth_point_home_tel, "identity\$improve_points\$home_telephone")
        tvLineOneTitle?.text = getLanguageString(R.string.line_, "identity\$common\$line_label")
        // The second Line field reuses the first Line label and appends "(2)" to tell the two
        // apart.
        tvLineTwoTitle?.text = getLanguageString(R.string.line_, "identity\$common\$line_label") + "(2)"
        tvFacebookTitle?.text = getLanguageString(R.string.facebook_, "identity\$common\$facebook_label")
        tvInstagramTitle?.text = getLanguageString(R.string.instagram_, "identity\$common\$instagram_label")
    }

    override fun loadData() {
        // TYPE_NULL stops keyboard input, so the first phone can only come from the stored user
        // message below.
        etPhoneOne?.inputType = InputType.TYPE_NULL
        // The stored number carries a "66-" prefix that is stripped for display; onSubmit adds it
        // back after normalizing.
        SettingsStore.getInstance().userMessage?.let { info ->
            etPhoneOne?.setText(info.phoneNumber?.replace("66-", ""))
        }
        loadContactInfo()
    }

    private fun loadContactInfo() {
        showProgressDialog()
        val result = AuthRequests.queryLimitContact()
        // The request is registered with addHttpHandler, and both callbacks dismiss the progress
        // dialog shown just before it.
        addHttpHandler(HttpClient.getInstance().post(result, object : ResultListener<ResponseHandler<AuthPointContactBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, responseHandler: ResponseHandler<AuthPointContactBean>) {
                dismissProgressDialog()
                // Fields are filled only when handleServerError returns true and the response data
                // is non-null.
                if (responseHandler.handleServerError()) {
                    responseHandler.data?.let { data ->
                        (activity as? AuthOtherMsgActivity)?.let { otherMsgActivity ->
                            otherMsgActivity.updateStatus(data.contactStatus, data.applyId)
                            // Status "4" shows the first error entry but leaves the form editable.
                            // "16" shows that entry and locks the form, while "1" and "2" lock it
                            // without an error. Any other status changes nothing here, and these
                            // branches run only inside an AuthOtherMsgActivity.
                            when (data.contactStatus) {
                                "4" -> otherMsgActivity.showErrorDetails(data.errorData?.errorObject?.firstOrNull())
                                "16", "2", "1" -> {
                                    if (data.contactStatus == "16") {
                                        otherMsgActivity.showErrorDetails(data.errorData?.errorObject?.firstOrNull())
                                    }
                                    disableInputs()
                                }
                            }
                        }
                        // These fields are filled even when the host is not an
                        // AuthOtherMsgActivity. The second phone drops its "66-" prefix like the
                        // first, and "contcatTel" is the same key onSubmit sends.
                        tvPhoneTwo?.text = data.phone2?.replace("66-", "")
                        etTel?.setText(data.contcatTel)
                        etLineOne?.setText(data.line1)
                        etLineTwo?.setText(data.line2)
                        etFacebook?.setText(data.facebook)
                        etInstagram?.setText(data.ins)
                    }
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    /**
     * Locks the form after a submit or a locking status. The disabled row no longer fires its
     * click listener, so the picker cannot reopen, and TYPE_NULL blocks typing. etPhoneOne is
     * already locked by loadData.
     */
    fun disableInputs() {
        llPhoneTwo?.isEnabled = false
        etTel?.inputType = InputType.TYPE_NULL
        etLineOne?.inputType = InputType.TYPE_NULL
        etLineTwo?.inputType = InputType.TYPE_NULL
        etFacebook?.inputType = InputType.TYPE_NULL
        etInstagram?.inputType = InputType.TYPE_NULL
    }

    /**
     * Stores the picked number as received and ignores requestCode; normalization happens later in
     * isApplyEnabled and onSubmit.
     */
    override fun onPhoneSelected(requestCode: Int, phone: String) {
        tvPhoneTwo?.text = phone
    }

    override fun releaseResources() {}

    override fun isApplyEnabled(): Boolean {
        val phoneTwo = tvPhoneTwo?.text?.trim()?.toString()
        val tel = etTel?.text?.trim()?.toString()
        // If neither the second phone nor the home telephone is given, any one of the Line, Line
        // (2), Facebook or Instagram fields is enough, and the phone checks below are skipped. For
        // example, only Instagram "abc" returns true, while all four empty shows the at-least-one
        // toast.
        if (phoneTwo.isNullOrEmpty() && tel.isNullOrEmpty()) {
            if (etLineOne?.text?.trim()?.toString().isNullOrEmpty().not()) {
                return true
            }
            if (etLineTwo?.text?.trim()?.toString().isNullOrEmpty().not()) {
                return true
            }
            if (etFacebook?.text?.trim()?.toString().isNullOrEmpty().not()) {
                return true
            }
            if (etInstagram?.text?.trim()?.toString().isNullOrEmpty().not()) {
                return true
            }
            showToastIfActive(getLanguageString(R.string.auth_point_least_tips, "identity\$improve_points\$at_least_fill_one"))
            return false
        }
        // A second phone that normalizePhone turns into null or empty is rejected.
        if (!phoneTwo.isNullOrEmpty() && ValidateUtils.normalizePhone(phoneTwo).isNullOrEmpty()) {
            showToastIfActive(getLanguageString(R.string.phone_number_wrong, "identity\$common\$new_phone2_error"))
            return false
        }
        // The normalized second phone must differ from the first phone as displayed, that is,
        // without its prefix.
        if (ValidateUtils.normalizePhone(phoneTwo) == etPhoneOne?.text?.trim()?.toString()) {
            showToastIfActive(getLanguageString(R.string.auth_contact_phone_same, "identity\$improve_points\$contact_phone_can't_equal"))
            return false
        }
        // A home telephone must be 9 to 11 characters inclusive after trimming: "021234567" (9)
        // passes, "02123456" (8) fails.
        if (!tel.isNullOrEmpty() && (tel.length < 9 || tel.length > 11)) {
            showToastIfActive(getLanguageString(R.string.auth_point_home_tel_tips, "identity\$improve_points\$invalid_home_telephone"))
            return false
        }
        return true
    }

    override fun onViewClicked(root: View) {
        // Only the second-phone row is handled; any other click routed here is ignored.
        if (root.id == R.id.ll_phone_two) {
            pickContact()
        }
    }

    /**
     * Params are built only from non-empty trimmed values, so cleared fields are left out instead
     * of being sent empty.
     */
    override fun onSubmit(applyId: String?) {
        showProgressDialog()
        val params = HashMap<String, String>()
        // Both phones are normalized and then prefixed with "66-"; a number that normalizes to
        // null or empty is omitted.
        ValidateUtils.normalizePhone(etPhoneOne?.text?.trim()?.toString())?.takeIf { it.isNotEmpty() }?.let {
            params["phone1"] = "66-$it"
        }
        ValidateUtils.normalizePhone(tvPhoneTwo?.text?.trim()?.toString())?.takeIf { it.isNotEmpty() }?.let {
            params["phone2"] = "66-$it"
        }
        etTel?.text?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { params["contcatTel"] = it }
        etLineOne?.text?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { params["line1"] = it }
        etLineTwo?.text?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { params["line2"] = it }
        etFacebook?.text?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { params["facebook"] = it }
        etInstagram?.text?.trim()?.toString()?.takeIf { it.isNotEmpty() }?.let { params["ins"] = it }

        val result = AuthRequests.submitLimitContact(applyId, params)
        addHttpHandler(HttpClient.getInstance().post(result, object : ResultListener<ResponseHandler<Any>> {
            override fun onSuccess(responseInfo: ResponseInfo, responseHandler: ResponseHandler<Any>) {
                dismissProgressDialog()
                // Only when handleServerError returns true is the form locked and, inside an
                // AuthOtherMsgActivity, the under-review state shown. A network failure only
                // reports the error and keeps the form editable.
                if (responseHandler.handleServerError()) {
                    disableInputs()
                    (activity as? AuthOtherMsgActivity)?.let { otherMsgActivity ->
                        otherMsgActivity.showUnderReview()
                    }
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }
}
