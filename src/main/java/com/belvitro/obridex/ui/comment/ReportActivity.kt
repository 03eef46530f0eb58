/*
 * Screen for reporting one piece of content: the user picks one of four reasons, the fourth being
 * free text, and submits it. initViews reads the report flag and content id from the intent extras
 * and binds the lateinit views, so it must run before the listener, label and data setup that use
 * them. The submit click turns the selected option into a reason string for submitReport. That
 * method posts the report only when the flag means not yet reported; otherwise it shows the
 * success message and closes at once.
 */
package com.belvitro.obridex.ui.comment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class ReportActivity : BaseActivity() {

    // "n" means the content has not been reported yet; any other value skips the request
    private var reportFlag: String? = "n"
    /**
     * Sent unchanged as the content id, so it stays empty if the extra is absent.
     */
    private var contentId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.module_activity_report_layout
    }

    override fun initViews() {
        intent?.extras?.let {
            // Bundle.getString with a default returns that default when the key is missing or
            // null, so reportFlag keeps "n" here.
            reportFlag = it.getString("bolReport", "n")
            contentId = it.getString("contentId", "")
        }
        titleBar = findViewById(R.id.title_bar)
        tvOne = findViewById(R.id.tv_select_one)
        tvSecond = findViewById(R.id.tv_select_second)
        tvThree = findViewById(R.id.tv_select_three)
        tvFour = findViewById(R.id.tv_select_four)
        etOther = findViewById(R.id.et_other)
        tvSubmit = findViewById(R.id.tv_submit)
    }

    override fun initListeners() {
        titleBar.leftImageButton?.setOnClickListener { finish() }
        tvOne.setOnClickListener { selectOption(bt = it) }
        tvSecond.setOnClickListener { selectOption(bt = it) }
        tvThree.setOnClickListener { selectOption(bt = it) }
        tvFour.setOnClickListener { selectOption(bt = it) }
        tvSubmit.setOnClickListener {
            // Only the first selected branch runs. If nothing is selected, the click does nothing.
            when{
                tvOne.isSelected ->{
                    submitReport(tvOne.text.toString())
                }
                tvSecond.isSelected ->{
                    submitReport(tvSecond.text.toString())
                }
                tvThree.isSelected ->{
                    submitReport(tvThree.text.toString())
                }
                tvFour.isSelected ->{
                    val other = etOther.text
                    // Text made only of spaces, such as "   ", trims to empty, so the tip is shown
                    // and no request is made.
                    if(!TextUtils.isEmpty(other.trim())){
                        submitReport(other.trim().toString())
                    }else{
                        toast(getLanguageString(R.string.report_tips, "evaluation_common_report_tips"))
                    }
                }
            }
        }
    }

    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(R.string.report, "evaluation_common_report")
        tvOne.text = getLanguageString(R.string.report_reason1, "evaluation_common_report_reason1")
        tvSecond.text = getLanguageString(R.string.report_reason2, "evaluation_common_report_reason2")
        tvThree.text = getLanguageString(R.string.report_reason3, "evaluation_common_report_reason3")
        tvFour.text = getLanguageString(R.string.report_reason4, "evaluation_common_report_reason4")
        etOther.hint = getLanguageString(R.string.report_tips, "evaluation_common_report_tips")
        tvSubmit.text = getLanguageString(R.string.submit, "member_setting_OpinionFeedbackSubmit")
    }

    override fun initData() {
        selectOption(tvOne)
    }

    private lateinit var titleBar: CommonTitleBar
    private lateinit var tvOne: TextView
    private lateinit var tvSecond: TextView
    private lateinit var tvThree: TextView
    private lateinit var tvFour: TextView
    private lateinit var etOther: EditText
    private lateinit var tvSubmit: TextView

    /**
     * Clears all four options and then selects only the tapped one, so exactly one stays selected.
     * The text field is enabled only for the fourth option; any other choice disables it and hides
     * the keyboard.
     */
    private fun selectOption(bt: View){
        tvOne.isSelected = false
        tvSecond.isSelected = false
        tvThree.isSelected = false
        tvFour.isSelected = false
        if(bt.id != tvFour.id){
            etOther.isEnabled = false
            hideSoftInput()
        }else{
            etOther.isEnabled = true
        }
        bt.isSelected = true
    }

    private fun submitReport(reason: String) {
        // 'n'.toString() is "n", so both "n" and null count as not yet reported.
        if (reportFlag == 'n'.toString() || reportFlag == null) {
            showProgressDialog()
            // Posts the content id and reason, with a progress dialog shown until either callback
            // ends.
            addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.reportComment(contentId, reason), object:ResultListener<ResponseHandler<*>>{
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                    // The report counts as done only when handleServerError returns true. On false
                    // the dialog closes but the screen stays open.
                    if (resultData.handleServerError()) {
                        toast(getLanguageString(R.string.report_success, "evaluation_common_report_success"))
                        finish()
                    }
                    dismissProgressDialog()
                }
            }))
        } else {
            // Already reported: no request is made, but the user sees the same success message.
            toast(getLanguageString(R.string.report_success, "evaluation_common_report_success"))
            finish()
        }
    }

    /**
     * Clicks are handled by the listeners set in initListeners, not here.
     */
    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {
    }
}
