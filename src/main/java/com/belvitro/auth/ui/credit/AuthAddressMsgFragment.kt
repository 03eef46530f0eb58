/*
 * Collects the email, region (province, city, district) and detailed address for one step of an
 * authentication flow and submits them as "mailingData" through dealApply. loadData first decides
 * whether the email appears as a verified tag or an editable field, and every later email check
 * reads that visibility. It then fills the fields from the requested or cached auth data in
 * onMsgSuccess, falling back to loadCreditAddress when no region results. The region can also come
 * from the selection dialog or a location lookup, and each of these paths writes both
 * selectedAddress and the three-line text in addressView.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import app.util.JsonBuilder
import com.belvitro.auth.bean.AuthAddressBean
import com.belvitro.auth.bean.CreditAddressBean
import com.belvitro.auth.bean.AuthMsgBean as SelectAddressBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.auth.weight.dialog.AddressSelectDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.RmsAidUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.RecordCountUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.CustomTagTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Relies on the base fragment calling initViews, initListeners and initData before loadData, since
 * loadData and every later step use the views bound there.
 */
class AuthAddressMsgFragment : AuthBaseFragment() {

    /**
     * The verified-email tag view and the editable email field are alternatives: loadData makes
     * exactly one of them visible.
     */
    private var emailTitleView: TextView? = null
    private var emailTagView: CustomTagTextView? = null
    private var emailEdit: EditText? = null

    private var detailView: TextView? = null
    private var addressLayout: LinearLayout? = null
    private var addressTitleView: TextView? = null

    /**
     * Holds the chosen region as province, city and district names on three lines. isApplyEnabled
     * and onMsgSuccess test this trimmed text, not selectedAddress, to decide whether a region has
     * been chosen.
     */
    private var addressView: TextView? = null
    private var addressIcon: ImageView? = null

    private var detailTitleView: TextView? = null
    private var detailEdit: EditText? = null

    private var tipsView: TextView? = null
    private var nextButton: TextView? = null

    // 选中的地址
    private var selectedAddress: SelectAddressBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_address_msg
    }

    /**
     * Only binds views here; texts and visibility are set later in initData and loadData.
     */
    override fun initViews(view: View) {
        emailTitleView = view.findViewById(R.id.tv_email_title)
        emailTagView = view.findViewById(R.id.tv_email)
        emailEdit = view.findViewById(R.id.et_email)

        detailView = view.findViewById(R.id.tv_detail)
        addressLayout = view.findViewById(R.id.ll_address)
        addressTitleView = view.findViewById(R.id.tv_address_title)
        addressView = view.findViewById(R.id.tv_address)
        addressIcon = view.findViewById(R.id.iv_address)

        detailTitleView = view.findViewById(R.id.tv_detail_title)
        detailEdit = view.findViewById(R.id.et_detail)

        tipsView = view.findViewById(R.id.tv_tips)
        nextButton = view.findViewById(R.id.tv_next)
        TextStyleHelper.setFakeBold(nextButton, true)
    }

    /**
     * Calls the base listeners first, then routes clicks on the region row, the location icon and
     * the next button to onViewClicked through this fragment.
     */
    override fun initListeners(view: View) {
        super.initListeners(view)
        addressLayout?.setOnClickListener(this)
        addressIcon?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
    }

    /**
     * Each label is resolved by getLanguageString from a resource id plus a localization key.
     */
    override fun initData(view: View) {
        emailTitleView?.text = getLanguageString(R.string.auth_email,"identity\$common\$email_label")
        emailEdit?.hint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")

        detailView?.text = getLanguageString(R.string.auth_use_address,"identity_common_UseAddress")
        addressTitleView?.text = getLanguageString(R.string.auth_mail_address,"identity\$common\$address_area")
        addressView?.hint = getLanguageString(R.string.auth_address_area_hint,"identity_common_AddressAreaHint")
        detailTitleView?.text = getLanguageString(R.string.auth_detail_address,"identity\$common\$now_address")
        detailEdit?.hint = getLanguageString(R.string.auth_address_detail_hint,"identity_common_AddressDetailHint")
        tipsView?.text = getLanguageString(R.string.auth_msg_tips,"identity\$common\$ensure_msg_tips")
        // canShowStep(2) decides whether this page is the last step. If it is, the button reads
        // "submit"; otherwise it reads "next". onSubmit repeats the same check to choose its
        // loading dialog.
        if (canShowStep(2)) {
            nextButton?.text = getLanguageString(R.string.auth_submit,"identity\$improve_points\$submit")
        } else {
            nextButton?.text = getLanguageString(R.string.auth_next,"identity\$common\$next_button")
        }
        emailEdit?.hint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
    }

    /**
     * Fills the form from getAuthMsg after the auth data is requested or taken from cache. The
     * email is written only when the edit field is visible, because a verified email is shown as a
     * tag instead.
     */
    override fun onMsgSuccess() {

        getAuthMsg()?.let {
            val emailFlag = emailEdit?.visibility == View.VISIBLE
            if (emailFlag) {
                emailEdit?.setText(it.email)
            }


            // The stored region is restored only when all three ids are present. For example, a
            // provId and cityId with an empty districtId restore nothing, so the address text
            // stays empty and loadCreditAddress runs below.
            if (!TextUtils.isEmpty(it.provId)
                && !TextUtils.isEmpty(it.cityId)
                && !TextUtils.isEmpty(it.districtId)
            ) {
                selectedAddress = SelectAddressBean().apply {
                    provId = it.provId
                    provName = it.provName
                    cityId = it.cityId
                    cityName = it.cityName
                    districtId = it.districtId
                    districtName = it.districtName
                    post = it.post
                }
                val text = "${UrlParser.nullToEmpty(it.provName)}\n${
                    UrlParser.nullToEmpty(
                        it.cityName
                    )
                }\n${UrlParser.nullToEmpty(it.districtName)}"
                // Marks that the stored data contained a region; releaseResources sends this flag
                // with its analytics logs.
                flag = "n" // 有数据
                addressView?.text = text
            }

            // The detailed address is restored even when the region ids were incomplete.
            detailEdit?.setText(it.presentAddress)
        }

        // Checks the displayed text rather than getAuthMsg, so a null auth message and an
        // incomplete region both lead to the server address lookup.
        val text = addressView?.text?.toString()?.trim()
        if (TextUtils.isEmpty(text)) {

            // 加载地址
            loadCreditAddress()
        }

        // Runs on both the requested and the cached path, after the fields have been filled.
        onMsgRequestFinished()
    }

    /**
     * Builds the submission JSON. When the email field is hidden, the verified email from the
     * stored user message is sent instead of the field's text. The region ids and post come from
     * selectedAddress, whichever of the dialog, location or stored data set it last.
     */
    override fun onSubmit(title: String?) {
        // 提交
        val showStep = canShowStep(2)
        if (showStep) {
            showLoadingDialog()
        } else {
            showProgressDialog()
        }
        addOperationRecord("ns")
        val json = JsonBuilder()

        val emailFlag = emailEdit?.visibility == View.VISIBLE
        if (emailFlag) {
            val email = emailEdit?.text?.toString()?.trim()
            json.put("email", email)
        } else {
            val message = SettingsStore.getInstance().userMessage
            json.put("email", message?.email)
        }

        json.put("provId", selectedAddress?.provId)
        json.put("cityId", selectedAddress?.cityId)
        json.put("districtId", selectedAddress?.districtId)
        json.put("post", selectedAddress?.post)

        val detail = detailEdit?.text?.toString()?.trim()
        json.put("presentAddress", detail)

        // The JSON and the last-step flag are passed to dealApply, along with the "mailingData"
        // key.
        dealApply(1, showStep, title, "mailingData", json)
    }

    /**
     * Validates in a fixed order: email present, email format, region text, then detail text. The
     * first failure shows one toast and returns false. The email checks are skipped when the
     * verified tag is shown.
     */
    override fun isApplyEnabled(): Boolean {
        val emailFlag = emailEdit?.visibility == View.VISIBLE
        if (emailFlag) {
            var email = emailEdit?.text?.toString()?.trim()
            if (TextUtils.isEmpty(email)) {
                showToastIfActive(
                    getLanguageString(
                        R.string.write_email_hint,
                        "identity\$common\$email_placeholder"
                    )
                )
                return false
            }
            email = emailEdit?.text?.toString()?.trim()
            if (!ValidateUtils.isValidEmail(email)) {
                showToastIfActive(
                    getLanguageString(
                        R.string.auth_email_warn,
                        "identity\$common\$email_format_error"
                    )
                )
                return false
            }
        }

        val address = addressView?.text?.toString()?.trim()
        if (TextUtils.isEmpty(address)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_address_area_hint,
                    "identity_common_AddressAreaHint"
                )
            )
            return false
        }
        val detail = detailEdit?.text?.toString()?.trim()
        val result = !TextUtils.isEmpty(detail)
        if (!result) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_address_detail_hint,
                    "identity_common_AddressDetailHint"
                )
            )
        }
        return result
    }

    /**
     * Clicking the region row opens the selection dialog; clicking the next button hands off to
     * checkAndPostMsg with applyId.
     */
    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ll_address -> {
                val dialog = AddressSelectDialog().apply {
                    // A dialog result is accepted only when province, city and district ids are
                    // all non-empty; otherwise the previous selection and text stay. Unlike the
                    // location path, this does not clear the detailed address.
                    setAddressCallback {
                        if (!TextUtils.isEmpty(it?.provId) && !TextUtils.isEmpty(it?.cityId) && !TextUtils.isEmpty(
                                it?.districtId
                            )
                        ) {
                            selectedAddress = it
                            val text = "${UrlParser.nullToEmpty(selectedAddress?.provName)}\n${
                                UrlParser.nullToEmpty(
                                    selectedAddress?.cityName
                                )
                            }\n${UrlParser.nullToEmpty(selectedAddress?.districtName)}"
                            addressView?.text = text
                        }
                    }
                }
                val bundle = Bundle()
                // Passes the current selection under "address_bean" so the dialog can open on it,
                // and sets "address_loc" to true.
                selectedAddress?.let { bundle.putParcelable("address_bean", it) }
                bundle.putBoolean("address_loc", true)
                dialog.arguments = bundle
                dialog.showFromFragment(this, "AddressFragment")
                RecordCountUtils.addRecordDialogFt(dialog, "cacnt")
            }

            // Request code 5555 must match the one checked in onGranted. When permission is
            // already held, the location is requested at once; otherwise it is requested after the
            // grant arrives.
            R.id.iv_address -> {
                if (hasPermission(5555)) {
                    requestLocation()
                }
            }

            R.id.tv_next -> checkAndPostMsg(applyId)
            else -> {}
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (5555 == requestCode) {
            requestLocation()
        }
    }

    /**
     * Resets the form tracking and stores the start time in duration. releaseResources later logs
     * the span from this time to the current time. The email and detail fields get focus-timing
     * keys as well as count keys.
     */
    override fun onMsgRequestFinished() {
        val recordCountUtils = RecordCountUtils
        recordCountUtils.apply {
            backupAll()
            duration = getCurrentTime()
            addRecordCountView(emailEdit, "een", 1)
            bindFocusTiming(emailEdit, "eent")
            addRecordCountView(addressView, "cacn")
            addRecordCountView(detailEdit, "cden", 1)
            bindFocusTiming(detailEdit, "cdent")
        }
    }

    /**
     * Gets coordinates from RmsAidUtils, then asks the server to turn them into a region. A
     * location failure and a server result without all three ids show the same toast.
     */
    private fun requestLocation() {
        RmsAidUtils.requestLocation(
            { latitude, longitude ->
                showProgressDialog()
                val handler = HttpManager.getInstance().post(
                    AuthRequests.queryAddressByLatLng(latitude, longitude),
                    object : ResultListener<ResponseHandler<AuthAddressBean?>> {
                        override fun onFailure(
                            e: HttpException,
                            s: String?,
                        ) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<AuthAddressBean?>,
                        ) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                val selected = resultData.data
                                if (!TextUtils.isEmpty(selected?.provId)
                                    && !TextUtils.isEmpty(selected?.cityId)
                                    && !TextUtils.isEmpty(selected?.districtId)
                                ) {
                                    selectedAddress = SelectAddressBean().apply {
                                        provId = selected?.provId
                                        cityId = selected?.cityId
                                        districtId = selected?.districtId
                                        // Names come from the English fields only when the app
                                        // language is "en"; every other language uses the default
                                        // names.
                                        if (LocalizedStrings.getLanguage() == "en") {
                                            provName = selected?.provNameEn
                                            cityName = selected?.cityNameEn
                                            districtName = selected?.districtNameEn
                                        } else {
                                            provName = selected?.provName
                                            cityName = selected?.cityName
                                            districtName = selected?.districtName
                                        }
                                    }
                                    val text =
                                        "${UrlParser.nullToEmpty(selectedAddress?.provName)}\n${
                                            UrlParser.nullToEmpty(
                                                selectedAddress?.cityName
                                            )
                                        }\n${UrlParser.nullToEmpty(selectedAddress?.districtName)}"
                                    // If all three names are missing, the text is "\n\n" and trims
                                    // to empty, so the old display stays even though
                                    // selectedAddress has already been replaced.
                                    if (!TextUtils.isEmpty(text.trim())) {
                                        addressView?.text = text
                                    }
                                    // Clears the detailed address because it was typed for the
                                    // previous region.
                                    detailEdit?.setText("")
                                } else {
                                    showToastIfActive(
                                        getLanguageString(
                                            R.string.auth_address_location_tips,
                                            "identity_common_AddressLocationTips"
                                        )
                                    )
                                }
                            }
                        }
                    },
                )
                // Registering the handler with addHttpHandler ties the request to this fragment's
                // set of HTTP handlers.
                addHttpHandler(handler)
            },
            {
                showToastIfActive(
                    getLanguageString(
                        R.string.auth_address_location_tips,
                        "identity_common_AddressLocationTips"
                    )
                )
            })
    }

    /**
     * Used as the referrer in both analytics logs in releaseResources.
     */
    override fun getReferrer(): String {
        return "auth_address"
    }

    /**
     * An email counts as verified only when emailAuthFlag is "y" and the email is non-empty; only
     * then is the tag shown and the edit field hidden. This visibility must be set before
     * onMsgSuccess runs, because that method, onSubmit and isApplyEnabled all read it.
     */
    @SuppressLint("SetTextI18n")
    override fun loadData() {
        val map = SettingsStore.getInstance().userMessage
        if (map != null && map.emailAuthFlag == "y" && !TextUtils.isEmpty(map.email)) {
            emailTagView?.visibility = View.VISIBLE
            emailEdit?.visibility = View.GONE
            showEmailTag(map.email)
        } else {
            emailTagView?.visibility = View.GONE
            emailEdit?.visibility = View.VISIBLE
        }
        // With requestApplyFlag set, fresh auth data is requested; otherwise the cached data is
        // used directly through onMsgSuccess.
        if (requestApplyFlag) {
            this.requestAuthMsg()
        } else {
            // 使用缓存
            onMsgSuccess()
        }
    }

    /**
     * 显示email标签
     */
    private fun showEmailTag(email: String?) {
        emailTagView?.setText("")
        val context = context
        context?.let {
            val tagView = LayoutInflater.from(it).inflate(R.layout.layout_email_tag, null, false)
            tagView.findViewById<TextView>(R.id.tv_tag)?.let { view ->
                view.text = getLanguageString(R.string.already_verify, "member_SetEmail_AlreadyVerify")
                view.isSelected = false
            }

            // 设置tag
            emailTagView?.setTagAndContent(tagView, email)
        }
    }

    /**
     * 后台获取
     */
    private fun loadCreditAddress() {
        val httpClient = HttpManager.getInstance()
        val handler = httpClient.post(
            AuthRequests.queryCreditAddress(),
            object : ResultListener<ResponseHandler<CreditAddressBean?>> {
                override fun onFailure(
                    e: HttpException,
                    s: String?,
                ) {
                    // 不处理
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CreditAddressBean?>,
                ) {
                    if (resultData.handleError(null)) {
                        val authAddressBean = resultData.data
                        // The server address is applied only when bolEmpty is not "y" and the
                        // prov, city and district codes are all non-empty. These codes become the
                        // ids, addressCode becomes post, and door fills the detailed address.
                        if (authAddressBean != null && authAddressBean.bolEmpty != "y" && !TextUtils.isEmpty(
                                authAddressBean.prov
                            )
                            && !TextUtils.isEmpty(authAddressBean.city) && !TextUtils.isEmpty(
                                authAddressBean.district
                            )
                        ) {
                            selectedAddress = SelectAddressBean().apply {
                                provId = authAddressBean.prov
                                cityId = authAddressBean.city
                                districtId = authAddressBean.district
                                provName = authAddressBean.provName
                                cityName = authAddressBean.cityName
                                districtName = authAddressBean.districtName
                                post = authAddressBean.addressCode
                            }

                            val text = "${UrlParser.nullToEmpty(selectedAddress?.provName)}\n${
                                UrlParser.nullToEmpty(
                                    selectedAddress?.cityName
                                )
                            }\n${UrlParser.nullToEmpty(selectedAddress?.districtName)}"
                            if (!TextUtils.isEmpty(text.trim())) {
                                addressView?.text = text
                            }
                            detailEdit?.setText(authAddressBean.door)
                        }
                    }
                }
            },
        )
        addHttpHandler(handler)
    }

    /**
     * Writes two analytics entries with the same session, referrer, action, flag and copied count
     * records: a form record tagged "cbi", and the operation time from the duration set in
     * onMsgRequestFinished to now.
     */
    override fun releaseResources() {
        val instance = RecordCountUtils
        val sessionId = instance.sessionId
        val dataJson = instance.copyCountRecords()
        AnalysisLogFileUtils.logFormPublic(
            "cbi",
            sessionId,
            getReferrer(),
            getAction(),
            flag,
            dataJson
        )
        AnalysisLogFileUtils.logOperationTime(
            sessionId,
            getReferrer(),
            getAction(),
            flag,
            instance.duration,
            instance.getCurrentTime(),
            dataJson
        )
    }

}
