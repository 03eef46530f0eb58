/*
 * Collects a validity period as a start date and an end date, using the lifecycle hooks of
 * AuthPointExtraBaseFragment. Tapping either row opens one shared SelectDateBottomDialog. Its
 * confirm callback puts the display string in the row's TextView and the standard string in
 * startTime or endTime. loadData fills both from the bean returned by getExtraMsg,
 * onExtraMsgLoaded copies the stored strings back into a bean, and isExtraHidden checks that both
 * dates are set and the start comes first.
 */
package com.belvitro.auth.ui.point

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.thaifintech.obridex.R
import java.text.SimpleDateFormat
import java.util.Calendar

class AuthPointExtraLifeFragment: AuthPointExtraBaseFragment() {

    private var llStart: LinearLayout? = null
    private var tvStartTitle: TextView? = null
    private var tvStart: TextView? = null
    private var llEnd: LinearLayout? = null
    private var tvEndTitle: TextView? = null
    private var tvEnd: TextView? = null
    /**
     * Hold the standard-form strings from the dialog or the loaded bean; these, not the TextView
     * text, are parsed and written to the bean.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Created lazily on first use and shared by both rows, so its title, listener and selected
     * date are reset on every call.
     */
    private var dateDialog: SelectDateBottomDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_auth_point_extra_life

    override fun initViews(v: View) {
        llStart = v.findViewById(R.id.ll_start)
        tvStartTitle = v.findViewById(R.id.tv_start_title)
        tvStart = v.findViewById(R.id.tv_start)
        llEnd = v.findViewById(R.id.ll_end)
        tvEndTitle = v.findViewById(R.id.tv_end_title)
        tvEnd = v.findViewById(R.id.tv_end)
    }

    override fun initListeners(v: View) {
        llStart?.setOnClickListener(this)
        llEnd?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        tvStartTitle?.text = getLanguageString(R.string.auth_life_start, "identity_ImprovePoints_LifeStartTime")
        tvEndTitle?.text = getLanguageString(R.string.auth_life_end, "identity_ImprovePoints_LifeEndTime")
        val placeHolder = getLanguageString(R.string.auth_select, "identity\$common\$select")
        tvStart?.hint = placeHolder
        tvEnd?.hint = placeHolder
    }

    override fun releaseResources() {
        // 无分发类资源
    }

    /**
     * Row ids map to picker type 1 for the start and 2 for the end; any other id is ignored.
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
     * Copies the stored standard strings rather than the displayed text, so the bean gets whatever
     * the last confirm or loadData set, or null if neither ran.
     */
    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        msgBean.apply {
            startTime = this@AuthPointExtraLifeFragment.startTime
            endTime = this@AuthPointExtraLifeFragment.endTime
        }
    }

    /**
     * True only when both displayed dates are blank after trimming; one filled date makes it
     * false.
     */
    override fun isExtraEnabled(): Boolean {
        return TextUtils.isEmpty(tvStart?.text.toString().trim()) && TextUtils.isEmpty(tvEnd?.text.toString().trim())
    }

    /**
     * With no bean nothing changes. Each field is stored before its view is filled through
     * DateTimeUtils.reverseDateParts, so the view and the field come from one value.
     */
    override fun loadData() {
        val msgBean = getExtraMsg()
        msgBean?.apply {
            this@AuthPointExtraLifeFragment.startTime = startTime
            this@AuthPointExtraLifeFragment.endTime = endTime
            tvStart?.text = DateTimeUtils.reverseDateParts(this@AuthPointExtraLifeFragment.startTime)
            tvEnd?.text = DateTimeUtils.reverseDateParts(this@AuthPointExtraLifeFragment.endTime)
        }
    }

    /**
     * Returns false after a toast at the first failed check: blank start, blank end, or a start
     * not before the end; otherwise true.
     */
    override fun isExtraHidden(): Boolean {
        if (TextUtils.isEmpty(tvStart?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_life_start_warn, "identity_ImprovePoints_LifeStartTimeWarn"))
            return false
        }
        if (TextUtils.isEmpty(tvEnd?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_life_end_warn, "identity_ImprovePoints_LifeEndTimeWarn"))
            return false
        }

        //判断有效期 前几天 是不是 后几天的一样 开始时间相同 不能操作
        try {
            // Parses the stored strings, not the displayed ones; if parsing throws, the exception
            // is printed and the method returns true.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val calendarStart = Calendar.getInstance().apply {
                timeInMillis = sdf.parse(startTime).time
            }

            val calendarEnd = Calendar.getInstance().apply {
                timeInMillis = sdf.parse(endTime).time
            }

            // A start and end on the same day give equal millis and are rejected, so the end must
            // fall at least one day later.
            if (calendarStart.timeInMillis >= calendarEnd.timeInMillis) {
                showToastIfActive(getLanguageString(R.string.auth_life_time_error, "identity_ImprovePoints_LifeTimeError"))
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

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

        // Replaced on every call so the callback captures the current type; a confirm for type 1
        // updates only the start view and field.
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

        when(type) {
            1 -> {
                // Seeds the dialog with the displayed text, which is blank on first use.
                dateDialog?.setSelectedDate(tvStart?.text.toString().trim())
            }
            2 -> {
                dateDialog?.setSelectedDate(tvEnd?.text.toString().trim())
            }
        }

        dateDialog?.setRange(50, SelectDateBottomDialog.SpanType.BOTH)
        dateDialog?.showFromFragment(this, "ChooseDateDialog")
    }

}
