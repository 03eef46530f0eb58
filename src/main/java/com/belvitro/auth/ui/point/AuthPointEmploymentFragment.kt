/*
 * Loads, edits and submits an employment record: graduation date, industry, job, months at the
 * current company, monthly income, company name, phone, company address and a list of photos.
 * loadEmploymentInfo fills the views and also the code fields (industryType, workJob,
 * workMonthIncome, work*Id). The TextViews hold display names, and every picker writes both the
 * name and the code. The job and income dictionaries are fetched only on first tap and cached, and
 * their dialogs are built once and reused. isApplyEnabled checks the visible texts in a fixed
 * order; onSubmit then posts the held codes, the typed text and up to five image codes, and on
 * success locks the form and notifies the host activity.
 */
package com.belvitro.auth.ui.point

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.belvitro.auth.bean.AuthImageBean
import com.belvitro.auth.bean.AuthPointEmploymentBean
import com.belvitro.auth.ui.credit.AuthOtherMsgActivity
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.weight.dialog.ChooseAddressDialog
import com.belvitro.obridex.weight.dialog.ChooseIndustryDialog
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import org.json.JSONArray

//积分中心-在职状态
class AuthPointEmploymentFragment : AuthBaseFragment() {
    /**
     * Each group below pairs a clickable row or edit box with its title label and value view; all
     * stay null until initViews runs, so every later use goes through a safe call.
     */
    private var graduateLayout: LinearLayout? = null//毕业时间
    private var graduateTitle: TextView? = null
    private var graduateText: TextView? = null

    private var industryLayout: LinearLayout? = null//所属行业
    private var industryTitle: TextView? = null
    private var industryText: TextView? = null

    private var officeLayout: LinearLayout? = null//职务
    private var officeTitle: TextView? = null
    private var officeText: TextView? = null

    private var workTimeTitle: TextView? = null//目前公司工作月份
    private var workTimeEdit: EditText? = null

    private var incomeLayout: LinearLayout? = null//工资
    private var incomeTitle: TextView? = null
    private var incomeText: TextView? = null

    private var companyTitle: TextView? = null//公司名称
    private var companyEdit: EditText? = null

    private var telTitle: TextView? = null//公司电话
    private var telEdit: EditText? = null

    private var addressLayout: LinearLayout? = null//公司地址
    private var addressTitle: TextView? = null
    private var addressText: TextView? = null

    private var detailTitle: TextView? = null//公司详细地址
    private var detailEdit: EditText? = null

    private var addText: TextView? = null//添加
    private var tipsText: TextView? = null//提示

    /**
     * Stays null until the job dictionary loads; a null value makes the next tap on the job row
     * start the request again instead of opening the dialog.
     */
    private var officeList: List<DictionaryBean>? = null

    /**
     * Built on the first showOfficeDialog call and reused after that, so its list is the
     * officeList content at that moment.
     */
    private var officeDialog: SelectDictionaryBottomDialog? = null
    /**
     * Follows the same rule as officeList: null means not fetched yet, or the last reply carried
     * no data.
     */
    private var incomeList: List<DictionaryBean>? = null

    private var incomeDialog: SelectDictionaryBottomDialog? = null
    /**
     * Reused across taps, but showGraduateDialog resets its title, listener, preselected date and
     * range before every show.
     */
    private var graduateDialog: SelectDateBottomDialog? = null
    /**
     * Holds the standard-format value from the date dialog or the server, while graduateText shows
     * the display format; onSubmit sends this field, not the text.
     */
    private var graduationTime: String? = null//毕业日期
    /**
     * These codes start as empty strings but take whatever the loaded record holds, which may be
     * null; onSubmit sends them as they are.
     */
    private var industryType: String? = ""//所属行业
    private var industryType2: String? = ""//所属行业
    private var workJob: String? = ""//职务
    private var workMonthIncome: String? = ""//月薪
    private var workProvId: String? = ""//公司省标识
    private var workCityId: String? = ""//公司地市标识
    private var workDistrictId: String? = ""//公司区县标识

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_employment
    }

    override fun releaseResources() {

    }

    /**
     * Binds every view from the inflated layout; the ids used here are the same ones onViewClicked
     * branches on.
     */
    override fun initViews(containerView: View) {
        super.initViews(containerView)
        graduateLayout = containerView.findViewById(R.id.ll_graduate)
        graduateTitle = containerView.findViewById(R.id.tv_graduate_title)
        graduateText = containerView.findViewById(R.id.tv_graduate)

        industryLayout = containerView.findViewById(R.id.ll_industry)
        industryTitle = containerView.findViewById(R.id.tv_industry_title)
        industryText = containerView.findViewById(R.id.tv_industry)

        officeLayout = containerView.findViewById(R.id.ll_office)
        officeTitle = containerView.findViewById(R.id.tv_office_title)
        officeText = containerView.findViewById(R.id.tv_office)

        workTimeTitle = containerView.findViewById(R.id.tv_time_title)
        workTimeEdit = containerView.findViewById(R.id.et_time)

        incomeLayout = containerView.findViewById(R.id.ll_income)
        incomeTitle = containerView.findViewById(R.id.tv_income_title)
        incomeText = containerView.findViewById(R.id.tv_income)

        companyTitle = containerView.findViewById(R.id.tv_company_title)
        companyEdit = containerView.findViewById(R.id.et_company)

        telTitle = containerView.findViewById(R.id.tv_tel_title)
        telEdit = containerView.findViewById(R.id.et_tel)


        addressLayout = containerView.findViewById(R.id.ll_address)
        addressTitle = containerView.findViewById(R.id.tv_address_title)
        addressText = containerView.findViewById(R.id.tv_address)

        detailTitle = containerView.findViewById(R.id.tv_detail_title)
        detailEdit = containerView.findViewById(R.id.et_detail)

        addText = containerView.findViewById(R.id.tv_add)
        tipsText = containerView.findViewById(R.id.tv_tips)

    }

    /**
     * Only the five picker rows get click handling; the edit boxes are typed into directly. The
     * fragment itself is the listener, and onViewClicked dispatches by view id.
     */
    override fun initListeners(containerView: View) {
        super.initListeners(containerView)
        graduateLayout?.setOnClickListener(this)
        industryLayout?.setOnClickListener(this)
        officeLayout?.setOnClickListener(this)
        incomeLayout?.setOnClickListener(this)
        addressLayout?.setOnClickListener(this)
    }

    /**
     * Every label and hint is set from a resource id paired with a key string passed to
     * getLanguageString; the five picker value views share the same select hint.
     */
    override fun initData(containerView: View) {
        graduateTitle?.text = getLanguageString(
            R.string.auth_point_occ_student_end,
            "identity_improvePoints_graduationTime"
        )
        industryTitle?.text = getLanguageString(
            R.string.auth_industry, "identity_common_IndustryTypeLabel"
        )
        officeTitle?.text =
            getLanguageString(R.string.auth_add_office, "identity\$common\$office")
        workTimeTitle?.text =
            getLanguageString(
                R.string.auth_add_working_time, "identity\$common\$working_time"
            )
        workTimeEdit?.hint =
            getLanguageString(R.string.month, "common\$common\$month")
        incomeTitle?.text =
            getLanguageString(
                R.string.auth_income, "identity_common_WorkIncome"
            )
        companyTitle?.text =
            getLanguageString(
                R.string.auth_add_company, "identity\$common\$organization_name_label"
            )
        telTitle?.text =
            getLanguageString(
                R.string.auth_add_company_tel, "identity\$common\$organization_telephone_label"
            )
        addressTitle?.text =
            getLanguageString(
                R.string.auth_add_company_address, "identity\$common\$company_address"
            )
        detailTitle?.text =
            getLanguageString(
                R.string.auth_add_company_detail_address,
                "identity\$common\$company_detail_address"
            )
        graduateText?.hint = getLanguageString(
            R.string.auth_select,
            "identity\$common\$select"
        )
        industryText?.hint = getLanguageString(
            R.string.auth_select,
            "identity\$common\$select"
        )
        officeText?.hint = getLanguageString(
            R.string.auth_select,
            "identity\$common\$select"
        )
        incomeText?.hint = getLanguageString(
            R.string.auth_select,
            "identity\$common\$select"
        )
        addressText?.hint = getLanguageString(
            R.string.auth_select,
            "identity\$common\$select"
        )
        addText?.text = getLanguageString(
            R.string.auth_add_career_card,
            "identity\$common\$add_career_card"
        )
        tipsText?.text = getLanguageString(
            R.string.auth_add_career_tips,
            "identity\$common\$career_card_tips"
        )

    }

    /**
     * The saved record is loaded whenever the base class asks for data.
     */
    override fun loadData() {
        loadEmploymentInfo()
    }

    /**
     * 加载数据
     */
    private fun loadEmploymentInfo() {
        // Each path through the two callbacks dismisses this progress dialog, so a failing request
        // does not leave it showing.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryEmploymentCertification(),
                object : ResultListener<ResponseHandler<AuthPointEmploymentBean>> {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthPointEmploymentBean>
                    ) {
                        dismissProgressDialog()
                        // The record is applied only when handleServerError returns true and data
                        // is non-null; otherwise the form stays as it was.
                        if (resultData.handleServerError()) {
                            resultData.data?.let { resultBean ->
                                val activity = activity
                                // All form filling happens inside this check, so under any host
                                // other than AuthOtherMsgActivity the reply updates nothing.
                                if (activity is AuthOtherMsgActivity) {
                                    activity.updateStatus(
                                        resultBean.employmentCertificationStatus,
                                        resultBean.applyId
                                    )
                                    val errorData = resultBean.errorData
                                    val first =
                                        errorData?.errorObject?.firstOrNull()
                                    // The status picks both the lock and the hasImage flag: "4"
                                    // shows the first error and keeps the form editable (false),
                                    // "1" and "2" lock it (true), "16" shows the error and locks
                                    // (true), and any other value keeps it editable (false).
                                    val hasImage = when (resultBean.employmentCertificationStatus) {
                                        "4" -> {
                                            //不锁定，展示失败原因
                                            activity.showErrorDetails(first)
                                            false
                                        }

                                        "1", "2" -> {
                                            //锁定
                                            lockInputs()
                                            true
                                        }

                                        "16" -> {
                                            //锁定并展示失败原因
                                            activity.showErrorDetails(first)
                                            lockInputs()
                                            true
                                        }

                                        else -> {
                                            false
                                        }
                                    }

                                    graduationTime = resultBean.graduationTime
                                    // The loaded date goes through reverseDateParts for display,
                                    // while graduationTime keeps the server value for
                                    // resubmission.
                                    graduateText?.text =
                                        DateTimeUtils.reverseDateParts(graduationTime)

                                    industryType = resultBean.industryType
                                    industryType2 = resultBean.industryType2
                                    // The two names are joined by two spaces. If both are null the
                                    // result is "  ", which trims to empty, so the select hint
                                    // stays visible.
                                    val industry =
                                        UrlParser.nullToEmpty(resultBean.industryTypeName) + "  " +
                                                UrlParser.nullToEmpty(resultBean.industryType2Name)
                                    if (!TextUtils.isEmpty(industry.trim())) {
                                        industryText?.text = industry
                                    }

                                    workJob = resultBean.workJob
                                    officeText?.text = resultBean.workJobName

                                    // The months field is plain text from the record and is sent
                                    // back as typed, without any number check in this file.
                                    workTimeEdit?.setText(resultBean.workTime)

                                    workMonthIncome = resultBean.workMonthIncome
                                    incomeText?.text = resultBean.workMonthIncomeName

                                    companyEdit?.setText(resultBean.workName)

                                    telEdit?.setText(resultBean.workPhone)
                                    workProvId = resultBean.workProvId
                                    workCityId = resultBean.workCityId
                                    workDistrictId = resultBean.workDistrictId
                                    // Unlike the industry line, the address is set even when all
                                    // three names are null; the resulting "  " trims to empty, so
                                    // isApplyEnabled still asks for an address.
                                    val address =
                                        UrlParser.nullToEmpty(resultBean.workProvName) + " " +
                                                UrlParser.nullToEmpty(resultBean.workCityName) + " " +
                                                UrlParser.nullToEmpty(resultBean.workDistrictName)
                                    addressText?.text = address
                                    detailEdit?.setText(resultBean.workAddress)

                                    //加载图片列表
                                    val imageIds = resultBean.workFileIdList
                                    // Images are requested only for a non-empty id list; hasImage
                                    // from the status above goes to setRvDateCode along with the
                                    // ids.
                                    if (imageIds != null && imageIds.isNotEmpty()) {
                                        setRvDateCode(imageIds, hasImage)
                                        // Uses the same data code as createImageBean, and passes a
                                        // fresh ArrayList copy of the ids.
                                        requestGetImage(
                                            "SX00001E",
                                            ArrayList(imageIds),
                                            false
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Only this failure path passes the exception to showNetFailure; the other
                    // requests call it without arguments.
                    override fun onFailure(e: HttpException, i: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }

    /**
     * 查询字典：职业
     */
    private fun loadOfficeList() {
        showProgressDialog()
        val language = LocalizedStrings.getLanguage()
        // Picks the dictionary code by language: "cn" gives "position_zh-CN", "en" gives
        // "position_en-US", and any other value, including an unknown one, falls back to
        // "position_th-TH".
        val pCode: String = when (language) {
            "cn" -> "position_zh-CN"
            "en" -> "position_en-US"
            else -> "position_th-TH"
        }
        // The job list comes from queryAreaLinkage with the chosen code and "y", and uses the same
        // request shape as the income list below.
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    AuthRequests.queryAreaLinkage(pCode, "y"),
                    object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<List<DictionaryBean>>
                        ) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                // A null data field leaves officeList null, so no dialog opens and
                                // the next tap tries the load again.
                                officeList = resultData.data
                                officeList?.also {
                                    showOfficeDialog()
                                }

                            }

                        }

                        override fun onFailure(e: HttpException, i: String?) {
                            dismissProgressDialog()
                            showNetFailure()
                        }
                    })
        )
    }

    /**
     * 月薪
     */
    private fun loadIncomeList() {
        showProgressDialog()
        val language = LocalizedStrings.getLanguage()
        // Same language mapping as the job list, for example "en" gives
        // "contact_month_income_en-US".
        val pCode: String = when (language) {
            "cn" -> "contact_month_income_zh-CN"
            "en" -> "contact_month_income_en-US"
            else -> "contact_month_income_th-TH"
        }
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    AuthRequests.queryAreaLinkage(pCode, "y"),
                    object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<List<DictionaryBean>>
                        ) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                // After a successful load the dialog opens at once, so the first
                                // tap both fetches and shows.
                                incomeList = resultData.data
                                incomeList?.also {
                                    showIncomeDialog()
                                }

                            }

                        }

                        override fun onFailure(e: HttpException, i: String?) {
                            dismissProgressDialog()
                            showNetFailure()
                        }
                    })
        )
    }

    /**
     * 点击监听
     */
    override fun onViewClicked(v: View) {
        // Dispatches by the row id registered in initListeners; any other id is ignored.
        when (v.id) {
            R.id.ll_graduate -> {
                showGraduateDialog()
            }

            R.id.ll_industry -> {
                // A new industry dialog is built on each tap, so no selection state carries over
                // between taps except through industryType and industryType2.
                val chooseIndustry = ChooseIndustryDialog()
                // A null selection clears both codes but leaves industryText unchanged, so the old
                // name still passes the non-empty check in isApplyEnabled.
                chooseIndustry.setOnSelectedListener { selected ->
                    if (selected == null) {
                        industryType = ""
                        industryType2 = ""
                    } else {
                        // The display text is built from selected.code and selected.endTime, while
                        // the two submitted codes come from selected.name and selected.startTime.
                        val industry =
                            UrlParser.nullToEmpty(selected.code) + "  " + UrlParser.nullToEmpty(selected.endTime)
                        industryType = selected.name
                        industryType2 = selected.startTime
                        if (!TextUtils.isEmpty(industry.trim())) {
                            industryText?.text = industry
                        }
                    }
                }
                chooseIndustry.showFromFragment(this, "choose_industry")
            }

            R.id.ll_office -> {
                // Dictionaries are fetched lazily; once cached, later taps open the dialog without
                // a request.
                if (officeList == null) {
                    loadOfficeList()
                } else {
                    showOfficeDialog()
                }
            }

            R.id.ll_income -> {
                if (incomeList == null) {
                    loadIncomeList()
                } else {
                    showIncomeDialog()
                }
            }

            R.id.ll_address -> {
                // A new address dialog is built on each tap, and its result, possibly null, goes
                // straight to applyAddress.
                val chooseAddressDialog = ChooseAddressDialog()
                chooseAddressDialog.setAddressListener { chooseAddressInfo ->
                    applyAddress(
                        chooseAddressInfo
                    )
                }
                chooseAddressDialog.showFromFragment(this, "choose_address")
            }

            else -> {}
        }
    }

    /**
     * 职务
     */
    private fun showOfficeDialog() {
        // The dialog, its title and its list are fixed on first creation. officeList!! relies on
        // both callers invoking this only after officeList is non-null.
        if (officeDialog == null) {
            officeDialog = SelectDictionaryBottomDialog()
            val arguments = Bundle()
            arguments.putString(
                "title", getLanguageString(
                    R.string.auth_add_office, "identity\$common\$office"
                )
            )
            arguments.putParcelableArrayList(
                "bean_list",
                ArrayList<DictionaryBean>(officeList!!)
            )
            officeDialog!!.arguments = arguments
            officeDialog!!.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    // Kotlin's nullable equals is true only for equal strings or two nulls, so
                    // picking the current job returns early and changes nothing.
                    if (workJob.equals(dictionaryBean.dictId)) {
                        return
                    }
                    officeText?.text = dictionaryBean.dictName
                    workJob = dictionaryBean.dictId
                }
            })
        }
        // The current code is set on each show, so a job loaded from the server is already marked
        // when the dialog first opens.
        officeDialog!!.setSelectedId(workJob)
        officeDialog!!.showFromFragment(this, "OfficeTypeDialog")
    }

    /**
     * 月薪选择
     */
    private fun showIncomeDialog() {
        // Mirrors showOfficeDialog for income; incomeList!! relies on the same non-null
        // precondition.
        if (incomeDialog == null) {
            incomeDialog = SelectDictionaryBottomDialog()
            val arguments = Bundle()
            arguments.putString(
                "title", getLanguageString(
                    R.string.auth_income, "identity_common_WorkIncome"
                )
            )
            arguments.putParcelableArrayList(
                "bean_list",
                ArrayList<DictionaryBean>(incomeList!!)
            )
            incomeDialog!!.arguments = arguments
            incomeDialog!!.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    // Choosing the income that is already held is a no-op.
                    if (workMonthIncome.equals(dictionaryBean.dictId)) {
                        return
                    }
                    incomeText?.text = dictionaryBean.dictName
                    workMonthIncome = dictionaryBean.dictId
                }
            })
        }
        incomeDialog!!.setSelectedId(workMonthIncome)
        incomeDialog!!.showFromFragment(this, "WorkIncomeDialog")
    }

    /**
     * 毕业时间
     */
    private fun showGraduateDialog() {
        // Only the instance is cached; the title, listener and range are set again below on every
        // call.
        if (graduateDialog == null) {
            graduateDialog = SelectDateBottomDialog()
        }
        graduateDialog!!.setTitle(
            getLanguageString(
                R.string.auth_point_occ_student_end,
                "identity_improvePoints_graduationTime"
            )
        )
        graduateDialog!!.setOnConfirmListener(object : SelectDateBottomDialog.OnConfirmListener {
            // values is shown to the user, while standardValues is stored in graduationTime, the
            // value that onSubmit sends.
            override fun onConfirm(values: String, standardValues: String) {
                graduateText?.text = values
                graduationTime = standardValues
            }
        })
        // The preselected date is read back from the displayed text, which may be empty or null
        // before any choice has been made.
        graduateDialog!!.setSelectedDate(graduateText?.text?.toString()?.trim())
        // The range is set as 50 with SpanType.BOTH on every show.
        graduateDialog!!.setRange(50, SelectDateBottomDialog.SpanType.BOTH)
        graduateDialog!!.showFromFragment(this, "ChooseDateDialog")
    }

    /**
     * 添加照片
     */
    override fun createImageBean(): AuthImageBean {
        // The data code here matches the one passed to requestGetImage in loadEmploymentInfo, so
        // loaded images and the add slot share one code.
        return AuthImageBean(
            "SX00001E",
            R.drawable.ic_auth_career_other,
            getLanguageString(
                R.string.auth_add_career,
                "identity\$common\$career_card"
            ),
            AuthImageBean.ITEM_TYPE_POINT
        )
    }

    /**
     * Builds a one-item list whose single entry cannot be deleted.
     */
    override fun createImageBeans(): MutableList<AuthImageBean> {
        val list: MutableList<AuthImageBean> = ArrayList()
        val imageBean = createImageBean()
        if (imageBean != null) {
            imageBean.setAllowDel(false)
            list.add(imageBean)
        }
        return list
    }

    /**
     * Ignores type and src, so every image warning shows the same add-card toast.
     */
    override fun showImageWarn(type: String?, src: Int) {
        showToastIfActive(
            getLanguageString(
                R.string.auth_add_career_card_warn,
                "identity\$common\$add_career_card_warn"
            )
        )
    }

    /**
     * 校验提交
     */
    override fun isApplyEnabled(): Boolean {
        // Validation reads the visible texts, not the held codes, and stops at the first empty
        // field with its own toast. The order is graduation, industry, job, months, income,
        // company, phone, address, detail.
        val graduate = graduateText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(graduate)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_point_occ_student_end_warn,
                    "identity_improvePoints_graduationTimeWarn"
                )
            )
            return false
        }
        val industry = industryText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(industry)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_industry_warn,
                    "identity_common_IndustryTypePlaceholder"
                )
            )
            return false
        }
        val office = officeText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(office)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_add_office_warn,
                    "identity\$common\$office_warn"
                )
            )
            return false
        }
        val time = workTimeEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(time)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_add_working_time_warn,
                    "identity\$common\$working_time_warn"
                )
            )
            return false
        }
        val income = incomeText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(income)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_income_warn,
                    "identity_common_WorkIncomeWarn"
                )
            )
            return false
        }
        val company = companyEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(company)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_add_company_warn,
                    "identity\$common\$organization_name_placeholder"
                )
            )
            return false
        }
        // After the non-empty check, the trimmed phone must be 9 to 11 characters long:
        // "0212345678" (10) passes and "12345678" (8) fails. Only the length is checked, not the
        // digits.
        val tel = telEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(tel)) {
            showToastIfActive(
                getLanguageString(
                    R.string.company_phone_hint,
                    "identity\$common\$organization_telephone_placeholder"
                )
            )
            return false
        }
        //校验电话
        if (tel!!.length < 9 || tel.length > 11) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_add_company_tel_warn,
                    "identity\$common\$organization_telephone_format_error"
                )
            )
            return false
        }

        // A loaded address made only of separators, such as "  ", trims to empty and fails here.
        val address = addressText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(address)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_add_company_address_warn,
                    "identity\$common\$company_address_warn"
                )
            )
            return false
        }
        // Reaching the final return means every field passed, and the base class may then go on to
        // submit.
        val detail = detailEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(detail)) {
            showToastIfActive(
                getLanguageString(
                    R.string.auth_add_company_detail_address_warn,
                    "identity\$common\$company_detail_address_warn"
                )
            )
            return false
        }

        return true
    }

    /**
     * 地址选择结果
     */
    private fun applyAddress(info: ChooseAddressInfo?) {
        // A null result clears the three ids but keeps the shown address text, so validation still
        // passes on the old text.
        if (info == null) {
            workProvId = ""
            workCityId = ""
            workDistrictId = ""
            return
        }
        // Builds the text as district, city, province with two spaces between them, which is the
        // reverse order of the province-city-district text built when loading.
        val address =
            UrlParser.nullToEmpty(info.district) + "  " + UrlParser.nullToEmpty(info.city) + "  " + UrlParser.nullToEmpty(
                info.province
            )
        workProvId = info.provinceId
        workCityId = info.cityId
        workDistrictId = info.districtId
        // The text is replaced only when at least one name is non-empty.
        if (!TextUtils.isEmpty(address.trim())) {
            addressText?.text = address
        }

    }

    /**
     * 提交申请
     */
    override fun onSubmit(applyNo: String?) {
        //收集图片编码，最多5张
        val imageReq = JSONArray()
        // The loop scans only list positions 0 to 4 and skips entries with an empty path. For
        // example, with six images whose first path is empty, only four codes are sent.
        if (getImageList() != null) {
            run {
                var i = 0
                while (i < getImageList()!!.size) {
                    if (i >= 5) break
                    val info = getImageList()!![i]
                    if (!TextUtils.isEmpty(info.path)) {
                        imageReq.put(info.dataCode)
                    }
                    i++
                }
            }
        }
        // The progress dialog goes up after the image codes are collected and is closed in both
        // callbacks.
        showProgressDialog()
        // The selections come from the held code fields, and the typed fields are re-read and
        // trimmed here; graduationTime is the standard-format value, not the shown text.
        val paramsMap = HashMap<String, Any?>()
        paramsMap["graduationTime"] = graduationTime
        paramsMap["industryType"] = industryType
        paramsMap["industryType2"] = industryType2
        paramsMap["workName"] = companyEdit?.text?.toString()?.trim()
        paramsMap["workPhone"] = telEdit?.text?.toString()?.trim()
        paramsMap["workProvId"] = workProvId
        paramsMap["workCityId"] = workCityId
        paramsMap["workDistrictId"] = workDistrictId
        paramsMap["workAddress"] = detailEdit?.text?.toString()?.trim()
        paramsMap["workTime"] = workTimeEdit?.text?.toString()?.trim()
        paramsMap["workJob"] = workJob
        paramsMap["workMonthIncome"] = workMonthIncome
        // The codes are sent as a JSONArray value inside the params map; it may be empty when no
        // image has a path.
        paramsMap["workFileIdList"] = imageReq
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    AuthRequests.submitEmploymentCertification(applyNo, paramsMap),
                    object : ResultListener<ResponseHandler<Any>> {
                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<Any>
                        ) {
                            dismissProgressDialog()
                            // Only a reply accepted by handleServerError locks the form; a failure
                            // leaves it editable so the user can try again.
                            if (resultData.handleServerError()) {
                                lockInputs()
                                val activity = activity
                                if (activity is AuthOtherMsgActivity) {
                                    // The host is notified only when it is an
                                    // AuthOtherMsgActivity; the form locks under any host.
                                    activity.showUnderReview()
                                }
                            }
                        }

                        override fun onFailure(e: HttpException, i: String?) {
                            dismissProgressDialog()
                            showNetFailure()
                        }
                    })
        )
    }

    /**
     * 锁定
     */
    fun lockInputs() {
        // Called after a successful submit and for the locking statuses on load. The rows are
        // disabled, and the edit boxes get InputType.TYPE_NULL so the keyboard can no longer
        // change them. The image list loses its delete and add controls, and no code in this file
        // unlocks the form again.
        graduateLayout?.isEnabled = false
        industryLayout?.isEnabled = false
        officeLayout?.isEnabled = false
        workTimeEdit?.inputType = InputType.TYPE_NULL
        incomeLayout?.isEnabled = false
        companyEdit?.inputType = InputType.TYPE_NULL
        telEdit?.inputType = InputType.TYPE_NULL
        addressLayout?.isEnabled = false
        detailEdit?.inputType = InputType.TYPE_NULL
        disableAllDel()
        setAddVisible(false)
    }

}
