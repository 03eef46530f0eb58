/*
 * Collects a student's extra identity details: student number, education level, grade, enrollment
 * date and graduation date. The education and grade options are fetched only when their row is
 * first tapped, and are then shown in bottom dialogs. Grade options depend on the chosen
 * education, so changing the education clears the cached grade state. One shared date dialog fills
 * either date, and its callback stores both the text shown on screen and a standard value.
 * loadData fills the form from a saved extra message, isExtraEnabled validates the form, and
 * onExtraMsgLoaded copies the form back into the message.
 */
package com.belvitro.auth.ui.point

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Description :   学生身份认证信息录入
 */
class AuthPointExtraStudentFragment : AuthPointExtraBaseFragment() {

    private var cardNoLabel: TextView? = null
    private var cardNoEdit: EditText? = null
    private var educationLayout: LinearLayout? = null
    private var educationTitle: TextView? = null
    private var educationText: TextView? = null
    private var gradeLayout: LinearLayout? = null
    private var gradeTitle: TextView? = null
    private var gradeText: TextView? = null
    private var startLayout: LinearLayout? = null
    private var startTitle: TextView? = null
    private var startText: TextView? = null
    private var endLayout: LinearLayout? = null
    private var endTitle: TextView? = null
    private var endText: TextView? = null

    /**
     * These hold the standardValues string returned by the date dialog, not the text shown on
     * screen. isExtraEnabled parses them as yyyy-MM-dd, and onExtraMsgLoaded saves them.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * A single dialog instance is reused for both dates. showDateDialog resets its title, listener
     * and preselected date on every call.
     */
    private var dateDialog: SelectDateBottomDialog? = null
    private var educationDialog: SelectDictionaryBottomDialog? = null
    /**
     * Starts empty. A tap on the grade row shows a toast and stops while this value is empty.
     */
    private var educationId: String? = ""
    /**
     * A null list means the options have not been loaded yet, so onViewClicked sends a request
     * instead of opening the dialog.
     */
    private var educationList: List<DictionaryBean>? = null
    private var gradeDialog: SelectDictionaryBottomDialog? = null
    /**
     * The grade id, list and dialog are all reset when a different education is picked. The next
     * grade tap then requests options for the new education.
     */
    private var gradeId: String? = ""
    private var gradeList: List<DictionaryBean>? = null

    /**
     * 查询学历、年级字典数据
     */
    private fun loadDictionaryData(isEducation: Boolean, numCode: String = "", parentCode: String? = "", level: String = "") {
        // Both the failure callback and the success callback dismiss this progress dialog.
        showProgressDialog()

        // Thai is the default: any language code other than "cn", "en" or "th" keeps the Thai
        // dictionary type.
        var dictType = "base_education_th-TH"
        when (LocalizedStrings.getLanguage()) {
            "cn" -> dictType = "base_education_zh-CN"
            "en" -> dictType = "base_education_en-US"
            "th" -> dictType = "base_education_th-TH"
        }

        // For a grade request, parentCode carries the selected educationId and level is "1". For
        // an education request, parentCode and level keep their default empty values.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryAreaLinkage(dictType, numCode, parentCode, level),
                object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                    override fun onFailure(e: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<DictionaryBean>>) {
                        dismissProgressDialog()
                        // The data is stored and the dialog opened only when handleServerError()
                        // returns true.
                        if (resultData.handleServerError()) {
                            if (isEducation) {
                                educationList = resultData.data
                                // If the data is null, the list stays null, so the next tap on the
                                // row sends the request again.
                                if (educationList != null) {
                                    showEducationDialog()
                                }
                            } else {
                                gradeList = resultData.data
                                if (gradeList != null) {
                                    showGradeDialog()
                                }
                            }

                        }
                    }
                }))
    }

    /**
     *选择日期弹框
     */
    private fun showDateDialog(isStartDate: Int) {
        if (dateDialog == null) {
            dateDialog = SelectDateBottomDialog()
        }
        // A value of 1 means the enrollment date and 2 means the graduation date. Any other value
        // leaves the title and the preselected date unchanged.
        when (isStartDate) {
            1 -> dateDialog?.setTitle(getLanguageString(R.string.auth_point_occ_student_start, "identity_improvePoints_enrollTime"))
            2 -> dateDialog?.setTitle(getLanguageString(R.string.auth_point_occ_student_end, "identity_improvePoints_graduationTime"))
        }
        // A new callback is created on each call and bound to the current type. This makes a
        // confirm write to the row that opened the dialog, even though the dialog instance is
        // shared.
        dateDialog?.setOnConfirmListener(DateSelectCallback(isStartDate, this@AuthPointExtraStudentFragment))
        when (isStartDate) {
            // The preselected date comes from the text on screen, which is either a dialog's
            // values string or the result of reverseDateParts applied to the saved value.
            1 -> dateDialog?.setSelectedDate(startText?.text.toString().trim())
            2 -> dateDialog?.setSelectedDate(endText?.text.toString().trim())
        }
        dateDialog?.setRange(50, SelectDateBottomDialog.SpanType.BOTH)
        dateDialog?.showFromFragment(this@AuthPointExtraStudentFragment, "ChooseDateDialog")
    }

    /**
     * 选择学历
     */
    private fun showEducationDialog() {
        // The dialog and its argument bundle are built only once. After that, each call only
        // updates the selected id and shows the dialog.
        if (educationDialog == null) {
            educationDialog = SelectDictionaryBottomDialog()
            val bundle = Bundle()
            bundle.putString("title", getLanguageString(R.string.auth_education, "identity\$common\$education_label"))
            // This is reached only from the success callback or from onViewClicked, and both run
            // it only after educationList is non-null.
            bundle.putParcelableArrayList("bean_list", ArrayList(educationList!!))
            educationDialog?.arguments = bundle
            educationDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    // Clearing gradeList and gradeDialog here makes the next grade tap call
                    // loadDictionaryData with the new educationId as parent. Picking the same
                    // education again keeps the current grade.
                    if (educationId != dictionaryBean.dictId) {
                        // 学历变化，要清除年级
                        gradeText?.text = ""
                        gradeId = ""
                        gradeList = null
                        gradeDialog = null
                    }
                    educationText?.text = dictionaryBean.dictName
                    educationId = dictionaryBean.dictId
                }
            })
        }
        // The selection is set again on every show, so the dialog highlights the current
        // educationId. This includes an id restored by loadData.
        educationDialog?.setSelectedId(educationId)
        educationDialog?.showFromFragment(this@AuthPointExtraStudentFragment, "EducationDialog")
    }

    /**
     * 选择年级
     */
    private fun showGradeDialog() {
        // gradeDialog is set to null whenever the education changes. In that case this block
        // rebuilds the dialog with the newly loaded gradeList.
        if (gradeDialog == null) {
            gradeDialog = SelectDictionaryBottomDialog()
            val bundle = Bundle()
            bundle.putString("title", getLanguageString(R.string.auth_grade, "identity\$common\$grade_label"))
            // Reached only after gradeList is non-null, either from onViewClicked or from the
            // success callback.
            bundle.putParcelableArrayList("bean_list", ArrayList(gradeList!!))
            gradeDialog?.arguments = bundle
            gradeDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    gradeText?.text = dictionaryBean.dictName
                    gradeId = dictionaryBean.dictId
                }
            })
        }
        gradeDialog?.setSelectedId(gradeId)
        gradeDialog?.showFromFragment(this@AuthPointExtraStudentFragment, "GradeDialog")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_extra_student
    }

    override fun releaseResources() {
    }

    override fun initViews(v: View) {
        cardNoLabel = v.findViewById(R.id.tv_card_no)
        cardNoEdit = v.findViewById(R.id.et_card_no)
        educationLayout = v.findViewById(R.id.ll_education)
        educationTitle = v.findViewById(R.id.tv_education_title)
        educationLayout = v.findViewById(R.id.ll_education)
        educationTitle = v.findViewById(R.id.tv_education_title)
        educationText = v.findViewById(R.id.tv_education)
        gradeLayout = v.findViewById(R.id.ll_grade)
        gradeTitle = v.findViewById(R.id.tv_grade_title)
        gradeText = v.findViewById(R.id.tv_grade)
        startLayout = v.findViewById(R.id.ll_start)
        startTitle = v.findViewById(R.id.tv_start_title)
        startText = v.findViewById(R.id.tv_start)
        endLayout = v.findViewById(R.id.ll_end)
        endTitle = v.findViewById(R.id.tv_end_title)
        endText = v.findViewById(R.id.tv_end)
    }

    override fun initListeners(v: View) {
        // The fragment itself is registered as the click listener for the four selectable rows.
        // The student-number field is edited directly.
        educationLayout?.setOnClickListener(this)
        gradeLayout?.setOnClickListener(this)
        startLayout?.setOnClickListener(this)
        endLayout?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        // Each label text is resolved through getLanguageString from a string resource together
        // with a key.
        cardNoLabel?.text = getLanguageString(R.string.auth_point_occ_student_num, "identity_improvePoints_studentNo")
        educationTitle?.text = getLanguageString(R.string.auth_education, "identity\$common\$education_label")
        gradeTitle?.text = getLanguageString(R.string.auth_grade, "identity\$common\$grade_label")
        startTitle?.text = getLanguageString(R.string.auth_point_occ_student_start, "identity_improvePoints_enrollTime")
        endTitle?.text = getLanguageString(R.string.auth_point_occ_student_end, "identity_improvePoints_graduationTime")

        val selectHint = getLanguageString(R.string.auth_select, "identity\$common\$select")
        educationText?.hint = selectHint
        gradeText?.hint = selectHint
        startText?.hint = selectHint
        endText?.hint = selectHint
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_education//学历
            -> if (educationList == null) {
                // Education options are requested with numCode "n" and the default parent and
                // level.
                loadDictionaryData(true, "n")
            } else {
                showEducationDialog()
            }
            R.id.ll_grade//年级
            -> {
                // A grade can only be chosen after an education, because the grade request needs
                // educationId as its parent.
                if (TextUtils.isEmpty(educationId)) {
                    showToastIfActive(getLanguageString(R.string.education_hint, "identity\$common\$education_placeholder"))
                    return
                }
                if (gradeList == null) {
                    loadDictionaryData(false, "n", educationId, "1")
                } else {
                    showGradeDialog()
                }
            }
            //入学时间
            R.id.ll_start -> showDateDialog(1)
            //毕业时间
            R.id.ll_end -> showDateDialog(2)
        }
    }

    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        // Each id and its display name are stored separately. The dates are saved as startTime and
        // endTime, not as the text shown on screen.
        msgBean.frameNum = cardNoEdit?.text.toString().trim()
        msgBean.education = educationId
        msgBean.educationName = educationText?.text.toString().trim()
        msgBean.grade = gradeId
        msgBean.gradeName = gradeText?.text.toString().trim()
        msgBean.startTime = startTime
        msgBean.endTime = endTime
    }

    override fun isExtraHidden(): Boolean {
        // The extra section counts as hidden only when the student number, the start date text and
        // the end date text are all empty. Education and grade are not considered.
        return TextUtils.isEmpty(cardNoEdit?.text.toString().trim()) && TextUtils.isEmpty(startText?.text.toString().trim()) && TextUtils.isEmpty(endText?.text.toString().trim())
    }

    override fun isExtraEnabled(): Boolean {
        // The checks run in order, and the first failing check shows its toast and returns false.
        // Education is not checked directly, but a grade can only be chosen after an education.
        if (TextUtils.isEmpty(cardNoEdit?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_point_occ_student_num_warn, "identity_improvePoints_studentNoWarn"))
            return false
        }
        if (TextUtils.isEmpty(gradeText?.text?.toString()?.trim())) {
            showToastIfActive(getLanguageString(R.string.auth_grade_warn, "identity\$common\$grade_placeholder"))
            return false
        }
        if (TextUtils.isEmpty(startText?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_point_occ_student_start_warn, "identity_improvePoints_enrollTimeWarn"))
            return false
        }
        if (TextUtils.isEmpty(endText?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_point_occ_student_end_warn, "identity_improvePoints_graduationTimeWarn"))
            return false
        }
        // Example: a start of "2020-09-01" and an end of "2020-09-01" give equal times, so the >=
        // test rejects them. If either value is null or cannot be parsed, the exception is caught
        // and printed, and the method returns true.
        try {
            val format = SimpleDateFormat("yyyy-MM-dd")
            val start = Calendar.getInstance()
            start.timeInMillis = format.parse(startTime).time
            val end = Calendar.getInstance()
            end.timeInMillis = format.parse(endTime).time
            if (start.timeInMillis >= end.timeInMillis) {
                showToastIfActive(getLanguageString(R.string.auth_point_occ_student_time_warn, "identity_improvePoints_timeWarn"))
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    override fun loadData() {
        // When there is no saved message, the form keeps its empty state.
        val extraMsgBean = getExtraMsg()
        if (extraMsgBean != null) {
            cardNoEdit?.setText(extraMsgBean.frameNum)
            educationId = extraMsgBean.education
            educationText?.text = extraMsgBean.educationName
            gradeId = extraMsgBean.grade
            gradeText?.text = extraMsgBean.gradeName
            startTime = extraMsgBean.startTime
            endTime = extraMsgBean.endTime
            // The text on screen is derived from the saved value through
            // DateTimeUtils.reverseDateParts, while startTime and endTime keep the saved form for
            // validation and saving.
            startText?.text = DateTimeUtils.reverseDateParts(startTime)
            endText?.text = DateTimeUtils.reverseDateParts(endTime)
        }
    }

    /**
     * Holds the row type and a reference to the fragment. On confirm, it writes the display values
     * to the matching text view and standardValues to the matching time field. A type other than 1
     * or 2 changes nothing.
     */
    class DateSelectCallback internal constructor(private val type: Int, private val fragment: AuthPointExtraStudentFragment) : SelectDateBottomDialog.OnConfirmListener {
        override fun onConfirm(values: String, standardValues: String) {
            when (type) {
                1 -> {
                    fragment.startText?.text = values
                    fragment.startTime = standardValues
                }
                2 -> {
                    fragment.endText?.text = values
                    fragment.endTime = standardValues
                }
            }
        }
    }

}
