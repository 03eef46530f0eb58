/*
 * Holds one parsed gateway response (status, page data, payload, and the request's API name and
 * body) and turns a failed status into user feedback. handleStatus is the decision point: it
 * returns true for a missing or successful status and false otherwise. It routes three reply codes
 * to the current activity through SessionCallback and turns the rest into a toast. The toast text
 * comes from LocalizedStrings, a fixed code table, the caller's prompt or the server's replyText,
 * suffixed with the reply code. handleServerError and handleError are shortcuts that feed the
 * stored status and errorMessage into it.
 */
package com.belvitro.common.net

class ResponseHandler<T> {

    /**
     * Defaults to a new StatusData; handleError and handleServerError read this field rather than
     * taking a status argument.
     */
    var status: StatusData = StatusData()

    var page: PageData = PageData()

    /**
     * Passed as internalCode by handleError and handleServerError, so it reaches
     * onVerificationRequired when the reply code triggers that callback.
     */
    var errorMessage: String = ""

    /** The API name and body of the request this answers (set by JsonApiRequest.parse). */
    var apiName: String = ""

    var body: String = ""

    /**
     * Does nothing when prompt is null. A non-empty prompt is shown as is; an empty one falls back
     * to replyText, and if that is also empty, to the localized server error text. The reply code
     * is appended in parentheses, e.g. "<text> (12345)".
     */
    private fun showError(status: StatusData, prompt: String?) {
        prompt?.let {
            val errorMessage = if (it.isEmpty()) {
                if (android.text.TextUtils.isEmpty(status.replyText)) {
                    com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.server_error_tips,
                        "common\$common\$common_error"
                    )
                } else {
                    status.replyText
                }
            } else {
                it
            }
            com.obridex.baselib.utils.ToastManagerUtils.showToast("$errorMessage (${status.replyCode})")
        }
    }

    fun setIgnoredText(text: String) {}

    fun setIgnoredValue(value: String) {}

    /**
     * Returns true only when status is null or isSuccess; every other path returns false, whether
     * or not anything is shown.
     */
    fun handleStatus(
        status: StatusData?,
        prompt: String?,
        internalCode: String?
    ): Boolean {
        if (status == null || status.isSuccess) {
            return true
        }

        // A failed status without a reply code skips the callbacks and the code table and goes
        // straight to showError.
        if (android.text.TextUtils.isEmpty(status.replyCode)) {
            showError(status, prompt)
            return false
        }
        val replyCode = status.replyCode
        // These three codes are handed to the current activity only when it implements
        // SessionCallback; otherwise nothing happens, and no toast is shown in either case.
        if (replyCode == "900303") {
            (com.belvitro.common.utils.ActivityStack.getInstance().currentActivity as? com.belvitro.common.net.SessionCallback)
                ?.onAuthError(status.replyText)
            return false
        } else if (replyCode == "900001") {
            (com.belvitro.common.utils.ActivityStack.getInstance().currentActivity as? com.belvitro.common.net.SessionCallback)
                ?.onSessionExpired()
            return false
        } else if (replyCode == "910000") {
            (com.belvitro.common.utils.ActivityStack.getInstance().currentActivity as? com.belvitro.common.net.SessionCallback)
                ?.onVerificationRequired(internalCode)
            return false
        }
        // With a null prompt, no toast is shown for the remaining codes. A message from
        // LocalizedStrings.getErrorMessage wins; only a null result consults the fixed table
        // below, where unlisted codes map to an empty string.
        prompt?.let {
            var errorMessage1 = com.belvitro.common.utils.LocalizedStrings.getErrorMessage(status.replyCode)
            if (errorMessage1 == null) {
                errorMessage1 = when (status.replyCode) {
                    "20084" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.account_not_exist,
                        "common\$error\$account_not_exist"
                    )
                    "83013" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.sms_code_error,
                        "common\$error\$verification_code_error"
                    )
                    "83014" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.sms_code_timeout,
                        "common\$error\$verification_code_expired"
                    )
                    "20239" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.sms_code_timeout,
                        "common\$error\$verification_code_expired"
                    )
                    "20169" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.origin_pwd_error_tips,
                        "member\$change_login_password\$origin_pwd_error_tips"
                    )
                    "20170" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.modify_pwd_failed,
                        "common\$error\$change_password_failed_error"
                    )
                    "83011" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.send_sms_code_failed,
                        "common\$error\$send_verification_code_failed_error"
                    )
                    "20251" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.phone_already_bind,
                        ""
                    )
                    "20253" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.social_account_already_bind,
                        "member\$social_account\$already_bind"
                    )
                    "20404" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.auth_bind_timeout,
                        ""
                    )
                    "20201" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.account_not_use,
                        "login_common_disabled"
                    )
                    "32202" -> status.replyText
                    "32601" -> status.replyText
                    "100044" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.id_number_used_tips,
                        "identity\$common\$id_number_used_placeholder"
                    )
                    "100053" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.system_deal_tips,
                        ""
                    )
                    "990108" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.operate_frequently_tips,
                        "common\$error\$repeat_operation"
                    )
                    "102042" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.goods_only_single_purchase,
                        ""
                    )
                    "102043" -> com.belvitro.common.utils.LocalizedStrings.getString(
                        com.belvitro.common.StringResourceIds.purchase_limit,
                        ""
                    )
                    "900301" -> status.replyText
                    else -> ""
                }
            } else if (errorMessage1 == "") {
                errorMessage1 = ""
            }
            // An empty message hands over to showError, and the return inside the inline let exits
            // handleStatus itself with false. Example: code "12345", not in the table, with prompt
            // "x" gives the toast "x (12345)"; with prompt "" it gives replyText or the server
            // error text instead.
            val msg = if (errorMessage1 == "") {
                showError(status, prompt)
                return false
            } else {
                errorMessage1
            }
            // Example: "83013" with no localized override shows the sms_code_error string followed
            // by " (83013)".
            com.obridex.baselib.utils.ToastManagerUtils.showToast("$msg (${status.replyCode})")
        }
        return false
    }


    /**
     * Because the prompt is the non-empty server error text, unrecognised codes show that text
     * rather than the server's replyText.
     */
    fun handleServerError(): Boolean = handleStatus(
        status, com.belvitro.common.utils.LocalizedStrings.getString(
            com.belvitro.common.StringResourceIds.server_error_tips,
            "common\$common\$common_error"
        ), errorMessage
    )

    /**
     * A null prompt suppresses every toast here, though the three callback codes are still
     * dispatched.
     */
    fun handleError(prompt: String?): Boolean = handleStatus(status, prompt, errorMessage)

    /**
     * 请求成功返回的数据
     */
    var data: T? = null


}
