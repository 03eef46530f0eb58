package com.belvitro.auth.ui.credit

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.auth.bean.AuthImageBean
import com.belvitro.auth.model.UserInfo
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.eventbus.EventMsg
import com.thaifintech.obridex.R
import app.util.JsonBuilder
import org.json.JSONArray
import java.io.File

/**
 * Career step for a student (first-level career "5"), shown by AuthPersonMsgFragment beside
 * AuthOtherCareerFragment: school, college and major picked in DictionaryActivity (events 1038,
 * 1039, 1040 carry a UserInfo: phone the id, email the name), the student number, and photos of
 * the student card taken in IdentityStudentActivity (event 1150 carries the file), uploaded like
 * the other images of the application. Submitted as "studentData" of the card application.
 */
class AuthStudentFragment : AuthBaseFragment() {

    private var schoolText: TextView? = null
    private var collegeText: TextView? = null
    private var majorText: TextView? = null
    private var studentNumEdit: EditText? = null

    private var schoolId: String? = null
    private var collegeId: String? = null
    private var majorId: String? = null

    override fun getReferrer(): String = "auth_career"

    override fun getLayoutId(): Int = R.layout.fragment_auth_student

    override fun initViews(v: View) {
        super.initViews(v)
        schoolText = v.findViewById(R.id.tv_school)
        collegeText = v.findViewById(R.id.tv_college)
        majorText = v.findViewById(R.id.tv_major)
        studentNumEdit = v.findViewById(R.id.et_student_num)
        v.findViewById<TextView>(R.id.tv_school_title)?.text = getLanguageString(R.string.auth_school, "identity\$common\$school_label")
        v.findViewById<TextView>(R.id.tv_college_title)?.text = getLanguageString(R.string.college, "identity\$common\$college_label")
        v.findViewById<TextView>(R.id.tv_major_title)?.text = getLanguageString(R.string.major, "identity\$common\$major_label")
        v.findViewById<TextView>(R.id.tv_student_num_title)?.text =
            getLanguageString(R.string.auth_point_occ_student_num, "identity\$improve_points\$student_number")
    }

    override fun initListeners(v: View) {
        super.initListeners(v)
        v.findViewById<View>(R.id.ll_school)?.setOnClickListener { openDictionary("extra_value_dictionary_school") }
        v.findViewById<View>(R.id.ll_college)?.setOnClickListener { openDictionary("extra_value_dictionary_college") }
        v.findViewById<View>(R.id.ll_major)?.setOnClickListener { openDictionary("extra_value_dictionary_major") }
    }

    override fun initData(v: View) {
        val hint = getLanguageString(R.string.auth_select, "identity\$common\$select")
        schoolText?.hint = hint
        collegeText?.hint = hint
        majorText?.hint = hint
        studentNumEdit?.hint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
    }

    override fun loadData() {
        onMsgSuccess()
    }

    private fun openDictionary(type: String) {
        ARouter.getInstance().build("/home/mine/auth/dictionary")
            .withString("extra_key_dictionary_type", type)
            .navigation()
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        val info = eventMsg.any
        when (eventMsg.what) {
            1038 -> if (info is UserInfo) {
                schoolId = info.phone
                schoolText?.text = info.email
            }
            1039 -> if (info is UserInfo) {
                collegeId = info.phone
                collegeText?.text = info.email
            }
            1040 -> if (info is UserInfo) {
                majorId = info.phone
                majorText?.text = info.email
            }
            // The student card photo taken in IdentityStudentActivity goes up like a picked image.
            1150 -> if (info is File) {
                onImageReady(info)
            }
        }
    }

    override fun createImageBeans(): MutableList<AuthImageBean> {
        val bean = createImageBean()
        bean.isAllowDel = false
        return mutableListOf(bean)
    }

    override fun createImageBean(): AuthImageBean = AuthImageBean(
        STUDENT_CARD_TYPE, R.drawable.ic_auth_career_other,
        getLanguageString(R.string.auth_point_occ_student, "identity_improvePoints_studentCardInfo")
    )

    /**
     * The card is photographed against the school's mask in IdentityStudentActivity instead of the
     * plain picker; its file comes back with event 1150.
     */
    override fun interceptImageAdd(imageBean: AuthImageBean, afterPermission: Boolean): Boolean {
        ARouter.getInstance().build("/home/auth/identity/student").navigation()
        return true
    }

    override fun isApplyEnabled(): Boolean {
        val warn = when {
            TextUtils.isEmpty(schoolId) -> getLanguageString(R.string.auth_school_warn, "identity\$common\$school_placeholder")
            TextUtils.isEmpty(collegeId) -> getLanguageString(R.string.input_college_hint, "identity\$common\$enter_keyword")
            TextUtils.isEmpty(majorId) -> getLanguageString(R.string.input_major_hint, "identity\$common\$enter_keyword")
            TextUtils.isEmpty(studentNumEdit?.text?.toString()?.trim()) ->
                getLanguageString(R.string.auth_point_occ_student_num_warn, "identity\$improve_points\$student_number_placeholder")
            else -> return true
        }
        showToastIfActive(warn)
        return false
    }

    override fun onSubmit(source: String?) {
        val firstShow = canShowStep(3)
        if (firstShow) {
            showLoadingDialog()
        } else {
            showProgressDialog()
        }
        (parentFragment as? AuthBaseFragment)?.addOperationRecord("ns")
        val files = JSONArray()
        getImageList()?.forEach { image ->
            if (!TextUtils.isEmpty(image.path) && !TextUtils.isEmpty(image.dataCode)) {
                files.put(image.dataCode)
            }
        }
        val json = JsonBuilder().apply {
            put("schoolNo", schoolId)
            put("schoodFaculty", collegeId)
            put("majorId", majorId)
            put("studentId", studentNumEdit?.text?.toString()?.trim())
            put("studentFileIdList", files)
        }
        val parent = parentFragment
        if (parent is AuthPersonMsgFragment) {
            dealApply(3, firstShow, source, "studentData", json, parent.careerFirstId, parent.careerSecondId)
        }
    }

    /** Fills the form from the application already saved, when it was saved as a student's. */
    override fun onMsgSuccess() {
        val msg = getAuthMsg() ?: return
        if (msg.professionId != "5") return
        schoolId = msg.schoolNo
        schoolText?.text = msg.schoolName
        collegeId = msg.schoodFaculty
        collegeText?.text = msg.schoodFacultyName
        majorId = msg.majorId
        majorText?.text = msg.majorName
        studentNumEdit?.setText(msg.studentId)
        val files = msg.studentFileIdList
        if (!files.isNullOrEmpty()) {
            setRvDateCode(files)
            requestGetImage(STUDENT_CARD_TYPE, ArrayList(files), false)
        }
    }

    override fun releaseResources() {
    }

    companion object {
        /** Data type the student card photos are stored under (the first commit names none). */
        const val STUDENT_CARD_TYPE = "SX00002A"
    }
}
