/*
 * Collects passport details: a number, first and last name, and a validity period of two dates,
 * using the lifecycle hooks of AuthPointExtraBaseFragment. The two text fields are typed directly.
 * The dates come from one shared SelectDateBottomDialog, whose confirm callback puts the display
 * string in the row's TextView and the standard string in startTime or endTime. loadData fills the
 * inputs and the stored dates from the bean returned by getExtraMsg. onExtraMsgLoaded writes the
 * inputs and the end date back, and isExtraHidden runs the checks in a fixed order.
 */
package com.belvitro.auth.ui.point

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.thaifintech.obridex.R
import java.text.SimpleDateFormat
import java.util.Calendar

class AuthPointExtraPassportFragment: AuthPointExtraBaseFragment() {

    private var tvFrameNum: TextView? = null
    private var etFrameNum: EditText? = null
    private var tvFirstName: TextView? = null
    private var etFirstName: EditText? = null
    private var tvLastName: TextView? = null
    private var etLastName: EditText? = null
    private var llStart: LinearLayout? = null
    private var tvStart: TextView? = null
    private var llEnd: LinearLayout? = null
    private var tvEndTitle: TextView? = null
    private var tvEnd: TextView? = null
    /**
     * Hold standard-form strings from the dialog or the loaded bean; only these are parsed in
     * isExtraHidden.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Created lazily and shared by both date rows, so every showDatePicker call resets its title,
     * listener and selected date.
     */
    private var dateDialog: SelectDateBottomDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_auth_point_extra_passport

    override fun initViews(v: View) {
        tvFrameNum = v.findViewById(R.id.tv_frame_num)
        etFrameNum = v.findViewById(R.id.et_frame_num)
        tvFirstName = v.findViewById(R.id.tv_first_name)
        etFirstName = v.findViewById(R.id.et_first_name)
        tvLastName = v.findViewById(R.id.tv_last_name)
        etLastName = v.findViewById(R.id.et_last_name)
        llStart = v.findViewById(R.id.ll_start)
        val tvStartTitle = v.findViewById<TextView>(R.id.tv_start_title)
        tvStart = v.findViewById(R.id.tv_start)
        llEnd = v.findViewById(R.id.ll_end)
        tvEndTitle = v.findViewById(R.id.tv_end_title)
        tvEnd = v.findViewById(R.id.tv_end)
    }

    override fun initListeners(v: View) {
        llStart?.setOnClickListener(this)
        llEnd?.setOnClickListener(this)
    }

    /**
     * Only the end row gets a title here; both date views share one placeholder hint until a date
     * is picked or loaded.
     */
    override fun initData(v: View) {
        tvFrameNum?.text = getLanguageString(R.string.auth_passport_num, "identity_ImprovePoints_PassportNum")
        tvFirstName?.text = getLanguageString(R.string.auth_first_name, "identity\$common\$name_label")
        tvLastName?.text = getLanguageString(R.string.auth_last_name, "identity\$common\$family_name_label")
        tvEndTitle?.text = getLanguageString(R.string.auth_life_end, "identity_ImprovePoints_LifeEndTime")

        val placeHolder = getLanguageString(R.string.auth_select, "identity\$common\$select")
        tvStart?.hint = placeHolder
        tvEnd?.hint = placeHolder
    }

    override fun releaseResources() {
        // 无分发类资源
    }

    /**
     * Row ids map to picker type 1 for the start and 2 for the end; other ids are ignored.
     */
    override fun onViewClicked(v: View) {
        when(v.id) {
            R.id.ll_start -> {
                showDatePicker(1)
            }
            R.id.ll_end -> {
                showDatePicker(2)
            }
        }
    }

    /**
     * Writes trimmed text for the number and both names plus the stored end string; the bean's
     * start time is left as it was.
     */
    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        msgBean.apply {
            frameNum = etFrameNum?.text.toString().trim()
            holderFirst = etFirstName?.text.toString().trim()
            holderLast = etLastName?.text.toString().trim()
            this.endTime = this@AuthPointExtraPassportFragment.endTime
        }
    }

    /**
     * True only when the number, both names and the displayed end date are all blank after
     * trimming; the start date is not part of this test.
     */
    override fun isExtraEnabled(): Boolean {
        return TextUtils.isEmpty(etFrameNum?.text.toString().trim()) &&
                TextUtils.isEmpty(etFirstName?.text.toString().trim()) &&
                TextUtils.isEmpty(etLastName?.text.toString().trim()) &&
                TextUtils.isEmpty(tvEnd?.text.toString().trim())
    }

    /**
     * The start and end dates are both stored and shown, using reverseDateParts for the display.
     */
    override fun loadData() {
        // With no bean nothing is filled. Each date field is stored before its view is set, so the
        // text shown and the string later parsed come from one value.
        val msgBean = getExtraMsg()
        msgBean?.apply {
            etFrameNum?.setText(frameNum)
            etFirstName?.setText(holderFirst)
            etLastName?.setText(holderLast)
            this@AuthPointExtraPassportFragment.startTime = this.startTime
            tvStart?.text = DateTimeUtils.reverseDateParts(startTime)
            this@AuthPointExtraPassportFragment.endTime = this.endTime
            tvEnd?.text = DateTimeUtils.reverseDateParts(endTime)
        }
    }

    override fun isExtraHidden(): Boolean {
        // Checks stop at the first failure, each with its own toast: blank number, short number,
        // blank first name, blank last name, blank end date, then date order.
        if (TextUtils.isEmpty(etFrameNum?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_passport_num_warn, "identity_ImprovePoints_PassportNumWarn"))
            return false
        }
        // Counted after trimming, so a six-character number is rejected even if spaces pad it to
        // seven.
        if (etFrameNum?.text.toString().trim().length < 7) {
            showToastIfActive(getLanguageString(R.string.auth_passport_num_error, "identity_ImprovePoints_PassportNumError"))
            return false
        }
        if (TextUtils.isEmpty(etFirstName?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_first_name_warn, "identity\$common\$name_placeholder"))
            return false
        }
        if (TextUtils.isEmpty(etLastName?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_last_name_warn, "identity\$common\$family_name_placeholder"))
            return false
        }
        if (TextUtils.isEmpty(tvEnd?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_life_end_warn, "identity_ImprovePoints_LifeEndTimeWarn"))
            return false
        }

        //判断有效期 前几天 是不是 后几天的一样 开始时间相同 不能操作
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val calendarStart = Calendar.getInstance().apply {
                timeInMillis = sdf.parse(startTime).time
            }

            val calendarEnd = Calendar.getInstance().apply {
                timeInMillis = sdf.parse(endTime).time
            }

            // Equal days give equal millis and are rejected, so the end must be at least one day
            // after the start.
            if (calendarStart.timeInMillis >= calendarEnd.timeInMillis) {
                showToastIfActive(getLanguageString(R.string.auth_life_time_error, "identity_ImprovePoints_LifeTimeError"))
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Type 1 edits the start and type 2 the end; any other value leaves the title, listener effect
     * and selected date without a row-specific setting.
     */
    private fun showDatePicker(type: Int) {
        if (dateDialog == null) {
            dateDialog = SelectDateBottomDialog()
        }
        when(type) {
            1 -> {
                dateDialog?.setTitle(getLanguageString(R.string.auth_life_start, "identity_ImprovePoints_LifeStartTime"))
            }
            2 -> {
                dateDialog?.setTitle(getLanguageString(R.string.auth_life_end, "identity_ImprovePoints_LifeEndTime"))
            }
        }

        // Replaced on each call so the callback captures the current type; a type 2 confirm
        // changes only the end view and endTime.
        dateDialog?.setOnConfirmListener(object : SelectDateBottomDialog.OnConfirmListener {
            override fun onConfirm(values: String, standardValues: String) {
                when(type) {
                    1 -> {
                        tvStart?.text = values
                        startTime = standardValues
                    }
                    2 -> {
                        tvEnd?.text = values
                        endTime = standardValues
                    }
                }
            }
        })

        // Seeds the dialog with the row's displayed text, which is blank until a date is picked or
        // loaded.
        when(type) {
            1 -> {
                dateDialog?.setSelectedDate(tvStart?.text.toString().trim())
            }
            2 -> {
                dateDialog?.setSelectedDate(tvEnd?.text.toString().trim())
            }
        }

        dateDialog?.setRange(50, SelectDateBottomDialog.SpanType.BOTH)
        // Both rows show the one dialog under the same tag.
        dateDialog?.showFromFragment(this, "ChooseDateDialog")
    }
}
