/*
 * Runs the contact-person step of the auth flow, where the user supplies the contact's
 * relationship, first name, last name and phone. loadData either requests the saved message or
 * calls onMsgSuccess directly; onMsgSuccess pre-fills the views from the first dataList entry, and
 * onMsgRequestFinished then attaches RecordCountUtils tracking to them. The relationship is picked
 * from a dictionary list that is fetched once, cached in relationDictList, and shown in a bottom
 * dialog that sets both relationshipText and relationshipId. isApplyEnabled holds the validation
 * rules, and onSubmit builds the contactData JSON for dealApply, adding back the "66-" phone
 * prefix that loading strips. releaseResources writes the form counters and the timing to the
 * analysis logs.
 */
package com.belvitro.auth.ui.credit

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.RecordCountUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import app.auth.request.AuthRequests
import app.util.JsonBuilder
import app.http.client.HttpManager as HttpClient
import org.json.JSONArray

/**
 * Fills in AuthBaseFragment's lifecycle and submit hooks; flag, applyId, requestApplyFlag and
 * dataJson are inherited from that base class.
 */
class AuthContactMsgFragment : AuthBaseFragment() {

    //关系
    private var relationshipLayout: LinearLayout? = null
    private var relationshipTitle: TextView? = null
    /**
     * Shows the chosen relationship name. isApplyEnabled checks this displayed text for emptiness,
     * not relationshipId.
     */
    private var relationshipText: TextView? = null

    //名
    private var firstNameLabel: TextView? = null
    private var firstNameEdit: EditText? = null
    /**
     * The error view and its text are always shown or hidden together, both by the text watcher
     * and by isApplyEnabled.
     */
    private var firstNameErrorView: View? = null
    private var firstNameErrorText: TextView? = null

    //姓
    private var lastNameLabel: TextView? = null
    private var lastNameEdit: EditText? = null
    private var lastNameErrorView: View? = null
    private var lastNameErrorText: TextView? = null

    //手机号
    private var phoneLayout: LinearLayout? = null
    private var phoneTitle: TextView? = null
    /**
     * Holds the number without its "66-" prefix. onMsgSuccess strips the prefix and onSubmit puts
     * it back.
     */
    private var phoneText: TextView? = null

    //底部提示
    private var tipsText: TextView? = null
    private var nextButton: TextView? = null

    /**
     * Stays null until the first successful dictionary request. While it is null, a tap on the
     * relationship row starts a fetch; after that the cached list is reused.
     */
    private var relationDictList: List<DictionaryBean>? = null
    /**
     * Created lazily on first display. Its bean_list argument is fixed at that moment.
     */
    private var relationshipDialog: SelectDictionaryBottomDialog? = null
    /**
     * The dictId sent as contactRelationId. It is set from the saved message or from a selection
     * in the dialog.
     */
    private var relationshipId: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_auth_contact_msg

    override fun initViews(v: View) {
        relationshipLayout = v.findViewById(R.id.ll_relationship)
        relationshipTitle = v.findViewById(R.id.tv_relationship_title)
        relationshipText = v.findViewById(R.id.tv_relationship)

        firstNameLabel = v.findViewById(R.id.tv_first_name)
        firstNameEdit = v.findViewById(R.id.et_first_name)
        firstNameErrorView = v.findViewById(R.id.v_first_name_error)
        firstNameErrorText = v.findViewById(R.id.tv_first_name_error)

        lastNameLabel = v.findViewById(R.id.tv_last_name)
        lastNameEdit = v.findViewById(R.id.et_last_name)
        lastNameErrorView = v.findViewById(R.id.v_last_name_error)
        lastNameErrorText = v.findViewById(R.id.tv_last_name_error)

        phoneLayout = v.findViewById(R.id.ll_phone)
        phoneTitle = v.findViewById(R.id.tv_phone_title)
        phoneText = v.findViewById(R.id.tv_phone)

        tipsText = v.findViewById(R.id.tv_tips)
        nextButton = v.findViewById(R.id.tv_next)
        TextStyleHelper.setFakeBold(nextButton, true)

    }

    override fun initListeners(v: View) {
        firstNameEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i3: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i3: Int) {
            }

            // Runs after every edit, including the setText calls in onMsgSuccess, so a pre-filled
            // name that fails isThaiText shows its error at once.
            override fun afterTextChanged(editable: Editable?) {
                val name = firstNameEdit?.text?.toString()?.trim()
                if (ValidateUtils.isThaiText(name)) {
                    firstNameErrorView?.visibility = View.GONE
                    firstNameErrorText?.visibility = View.GONE
                } else {
                    firstNameErrorView?.visibility = View.VISIBLE
                    firstNameErrorText?.visibility = View.VISIBLE
                }
            }
        })
        lastNameEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i3: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val name = lastNameEdit?.text?.toString()?.trim()
                if (ValidateUtils.isThaiText(name)) {
                    lastNameErrorView?.visibility = View.GONE
                    lastNameErrorText?.visibility = View.GONE
                } else {
                    lastNameErrorView?.visibility = View.VISIBLE
                    lastNameErrorText?.visibility = View.VISIBLE
                }
            }
        })
        // The fragment itself is the click listener for these three views; onViewClicked tells
        // them apart by view id.
        relationshipLayout?.setOnClickListener(this)
        phoneLayout?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        relationshipTitle?.text =
            getLanguageString(R.string.auth_relationship, "identity\$common\$relationship_label")
        relationshipText?.hint =
            getLanguageString(R.string.auth_select, "identity\$common\$select")

        firstNameLabel?.text =
            getLanguageString(R.string.auth_first_name, "identity\$common\$name_label")
        lastNameLabel?.text =
            getLanguageString(R.string.auth_last_name, "identity\$common\$family_name_label")

        phoneTitle?.text =
            getLanguageString(R.string.auth_phone, "identity\$common\$phone_label")

        tipsText?.text =
            getLanguageString(R.string.auth_msg_tips, "identity\$common\$ensure_msg_tips")

        // The same step-2 check also chooses the dialog type in onSubmit, so the label reads
        // "submit" exactly when the loading dialog is used.
        if (canShowStep(2)) {
            nextButton?.text =
                getLanguageString(R.string.auth_submit, "identity\$improve_points\$submit")
        } else {
            nextButton?.text =
                getLanguageString(R.string.auth_next, "identity\$common\$next_button")
        }

        // The hint and the error message share one string, and both name fields use the same
        // resource id with different keys.
        val nameStr =
            getLanguageString(R.string.live_pusher_tcoin_input, "identity_common_InputNameHint")
        firstNameEdit?.hint = nameStr

        firstNameErrorText?.text = nameStr

        val lastNameStr =
            getLanguageString(R.string.live_pusher_tcoin_input, "identity_common_InputLastNameHint")
        lastNameEdit?.hint = lastNameStr
        lastNameErrorText?.text = lastNameStr
    }

    /**
     * Pre-fills only from the first dataList entry; if the message or its list is null, nothing is
     * filled. Tracking is started either way.
     */
    override fun onMsgSuccess() {
        getAuthMsg()?.let { authMsg ->
            authMsg.dataList?.firstOrNull()?.let { contactMsg ->
                if (!TextUtils.isEmpty(contactMsg.contactRelationId)) {
                    // A non-empty saved relation id sets flag to "n", which releaseResources
                    // passes to both analysis logs.
                    flag = "n"
                }
                relationshipId = contactMsg.contactRelationId
                relationshipText?.text = contactMsg.contactRelationName
                firstNameEdit?.setText(contactMsg.contactName)
                lastNameEdit?.setText(contactMsg.contactSurname)
                // Removes every "66-" in the stored number, e.g. "66-812345678" becomes
                // "812345678".
                phoneText?.text = contactMsg.contactPhone?.replace("66-", "")
            }
        }
        // Called after the views are filled, so tracking is attached to views that already hold
        // the pre-filled values.
        onMsgRequestFinished()
    }

    override fun onMsgRequestFinished(){
        RecordCountUtils.backupAll()
        // Resets duration to now; releaseResources later logs it as the start time next to the
        // current time.
        RecordCountUtils.duration = RecordCountUtils.getCurrentTime()

        RecordCountUtils.addRecordCountView(relationshipText, "uccn")

        // The name fields pass an extra argument of 1 and also get focus timing under their own
        // keys; the relationship and phone views only get counters.
        RecordCountUtils.addRecordCountView(firstNameEdit, "fnen", 1)
        RecordCountUtils.bindFocusTiming(firstNameEdit, "fnent")

        RecordCountUtils.addRecordCountView(lastNameEdit, "lnen", 1)
        RecordCountUtils.bindFocusTiming(lastNameEdit, "lnent")

        RecordCountUtils.addRecordCountView(phoneText, "upcn")
    }

    override fun loadData() {
        // When requestApplyFlag is true the message is fetched through requestAuthMsg; otherwise
        // the message already held is used to pre-fill straight away.
        if (requestApplyFlag) {
            requestAuthMsg()
        } else {
            onMsgSuccess()
        }
    }

    override fun setLoading(loading: Boolean) {
        // The loading state is forwarded to the "upcnt" timing record rather than to any spinner.
        RecordCountUtils.recordTiming("upcnt", loading)
    }

    override fun onSubmit(requestUrl: String?) {
        //联系人信息的步骤为2
        val agentLevel = canShowStep(2)
        // With step 2 the loading dialog is used, otherwise the progress dialog; the same flag is
        // passed on to dealApply.
        if (agentLevel) {
            showLoadingDialog()
        } else {
            showProgressDialog()
        }

        //插入一条页面记录
        addOperationRecord("ns")
        val contactDataObj = JsonBuilder()
        val authDataList = JSONArray()
        val authDataObj = JsonBuilder()
        authDataObj.put("contactRelationId", relationshipId)
        authDataObj.put("contactName", firstNameEdit?.text?.toString()?.trim())
        authDataObj.put("contactSurname", lastNameEdit?.text?.toString()?.trim())
        // The body sent is
        // {"dataList":[{"contactRelationId":id,"contactName":first,"contactSurname":last,"contactPhone":"66-812345678"}]},
        // and dealApply receives it under the key "contactData".
        authDataObj.put("contactPhone", "66-${phoneText?.text?.toString()?.trim()}")
        authDataList.put(authDataObj.build())
        contactDataObj.put("dataList", authDataList)
        dealApply(2, agentLevel, requestUrl, "contactData", contactDataObj)
    }

    override fun getReferrer(): String {
        return "auth_contact"
    }

    /**
     * Checks run in order and stop at the first failure with one toast: relationship chosen, Thai
     * first name, Thai last name, not the main account's full name, phone present, phone differs
     * from the registered number.
     */
    override fun isApplyEnabled(): Boolean {
        // This local variable shadows the field and holds the displayed relationship name, not the
        // id.
        val relationshipId = relationshipText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(relationshipId)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_relationship_warn,
                    "identity\$common\$relationship_placeholder"
                )
            )
            return false
        }
        val firstName = firstNameEdit?.text?.toString()?.trim()
        // Passing also hides the error views, clearing a stale error left from earlier edits.
        if (ValidateUtils.isThaiText(firstName)) {
            firstNameErrorView?.visibility = View.GONE
            firstNameErrorText?.visibility = View.GONE
        } else {
            firstNameErrorView?.visibility = View.VISIBLE
            firstNameErrorText?.visibility = View.VISIBLE
            showToastIfActive(
                getLanguageString(
                    R.string.auth_first_name_warn,
                    "identity_common_InputNameHint"
                )
            )
            return false
        }

        val lastName = lastNameEdit?.text?.toString()?.trim()
        if (ValidateUtils.isThaiText(lastName)) {
            lastNameErrorView?.visibility = View.GONE
            lastNameErrorText?.visibility = View.GONE
        } else {
            lastNameErrorView?.visibility = View.VISIBLE
            lastNameErrorText?.visibility = View.VISIBLE
            showToastIfActive(
                getLanguageString(
                    R.string.auth_last_name_warn,
                    "identity_common_InputLastNameHint"
                )
            )
            return false
        }

        activity?.let {
            // Applies only when the host activity is AuthMainMsgActivity. The check rejects only
            // when both first and last names match, so a match on first name alone passes.
            if (it is AuthMainMsgActivity) {
                //姓名和完名和主账号不能相同
                if (firstName == it.customerName && lastName == it.customerSurname) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.auth_name_error,
                            "identity_common_InputNameError"
                        )
                    )
                    return false
                }
            }
        }

        val phone = phoneText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(phone)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_select_phone,
                    "identity\$common\$select_phone"
                )
            )
            return false
        }
        //手机号不能与注册手机号相同

        val sp = phoneText?.text?.toString()?.trim()
        // The registered number is stripped of "66-" before comparing, so "66-812345678" and a
        // selected "812345678" count as the same and are rejected.
        val rp =
            SettingsStore.getInstance().userMessage?.phoneNumber?.replace("66-", "")
        if (sp == rp) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_phone_reg_same,
                    "identity\$common\$phone_reg_same"
                )
            )
            return false
        }

        return true
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_relationship -> {
                // If the fetch fails, the list stays null and the next tap tries again.
                if (relationDictList == null) {
                    loadRelationshipList()
                } else {
                    showRelationshipDialog()
                }
            }

            R.id.ll_phone -> {
                selectContact()
            }

            R.id.tv_next -> {
                checkAndPostMsg(applyId)
            }
        }
    }

    /**
     * 加载关系
     */
    private fun loadRelationshipList() {
        showProgressDialog()
        //请求字典项
        val dictionaryCode = when (LocalizedStrings.getLanguage()) {
            "cn" -> "base_relationship_one_zh-CN"
            "en" -> "base_relationship_one_en-US"
            else -> "base_relationship_one_th-TH"
        }
        val dicRequest = AuthRequests.queryAreaLinkage(dictionaryCode, "y")
        addHttpHandler(HttpClient.getInstance().post(dicRequest,
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(error)
                }

                override fun onSuccess(resultInfo: ResponseInfo, resultData: ResponseHandler<List<DictionaryBean>>) {
                    dismissProgressDialog()
                    // The list is stored and the dialog opened only when handleServerError returns
                    // true and data is non-null; otherwise nothing opens and the next tap fetches
                    // again.
                    if (resultData.handleServerError()) {
                        relationDictList = resultData.data
                        relationDictList?.let {
                            showRelationshipDialog()
                        }
                    }
                }
            }))
    }

    /**
     * 显示关系
     */
    private fun showRelationshipDialog() {
        // Built once and reused. The listener updates both the displayed name and relationshipId,
        // keeping the two in step.
        if (relationshipDialog == null) {
            relationshipDialog = SelectDictionaryBottomDialog()
            val args = Bundle()
            args.putString(
                "title",
                getLanguageString(R.string.auth_relationship, "identity\$common\$relationship_label")
            )
            // Both callers reach this line only with a non-null list: onViewClicked after its null
            // check, and the fetch callback inside let.
            args.putParcelableArrayList("bean_list", ArrayList(relationDictList!!))
            relationshipDialog?.arguments = args
            relationshipDialog?.setOnSelectListener(object :
                SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    relationshipText?.text = dictionaryBean.dictName
                    relationshipId = dictionaryBean.dictId
                }
            })
        }
        // Marks the current relationshipId as selected each time the dialog opens, including one
        // restored from the saved message.
        relationshipDialog?.setSelectedId(relationshipId)
        relationshipDialog?.showFromFragment(this, "RelationshipDialog")
        RecordCountUtils.addRecordDialogFt(relationshipDialog, "uccnt")
    }

    /**
     * Shows the picked number as given; the index argument is not used.
     */
    override fun onPhoneSelected(i: Int, phone: String) {
        phoneText?.text = phone
    }

    override fun releaseResources() {
        // Logs the copied form counters under session id, referrer, action and flag, then logs the
        // time from duration to now together with dataJson.
        AnalysisLogFileUtils.logFormPublic(
            "ubi",
            RecordCountUtils.sessionId,
            getReferrer(),
            getAction(),
            flag,
            RecordCountUtils.copyCountRecords()
        )

        AnalysisLogFileUtils.logOperationTime(
            RecordCountUtils.sessionId,
            getReferrer(),
            getAction(),
            flag,
            RecordCountUtils.duration,
            RecordCountUtils.getCurrentTime(),
            dataJson
        )
    }
}
