/*
 * Collects a user's text for a topic whose title arrives in the "topicTitle" intent extra, then
 * submits it as a candidate topic. initViews reads the extra and binds the views, initParams fills
 * the labels, initListeners wires the back button, submit and a character counter, and initData
 * shows the title and the keyboard. Typing updates a countdown from 100, and submit sends the
 * title plus the input through CommunityRequest.createCandidateTopic. A successful server result
 * posts event 1122, and event 1123 when there is data, before the screen closes.
 */
package com.belvitro.obridex.ui.community.topic

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.TopicVotingBean
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.widget.view.edittext.FilterEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class TopicContributionActivity : BaseActivity() {
    private var topicTitle: String? = null

    private var titleBar: CommonTitleBar? = null
    private var tipsView: TextView? = null
    private var topicTitleView: TextView? = null
    private var inputEditText: FilterEditText? = null
    private var numView: TextView? = null
    private var submitView: TextView? = null

    override fun getLayoutId(): Int = R.layout.module_activity_community_topic_vote_contribution_layout

    /**
     * Writes to the views through null-safe calls, so a text is only set if initViews has already
     * bound that view; the counter starts at "100" to match the empty input.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.community_topic_vote_contribution, "cm_topic_contribution")
        tipsView?.text = getLanguageString(R.string.community_topic_contribution_tips, "cm_topic_contribution_tip")
        inputEditText?.hint = getLanguageString(R.string.community_topic_vote_contribution_tips, "cm_topic_contribution_detail_ph")
        numView?.text = "100"
        submitView?.text = getLanguageString(R.string.submit, "topic_contribution_submit")
    }

    override fun initViews() {
        // The title stays null when the extra is missing, and submitContribution then returns
        // without sending.
        intent?.extras?.apply {
            topicTitle = getString("topicTitle", null)
        }
        titleBar = findViewById(R.id.title_bar)
        tipsView = findViewById(R.id.tv_tips)
        topicTitleView = findViewById(R.id.tv_topic_title)
        inputEditText = findViewById(R.id.et_input)
        numView = findViewById(R.id.tv_num)
        submitView = findViewById(R.id.tv_submit)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener(::onBackClick)
        // Passes the activity itself, so clicks arrive in widgetClick.
        submitView?.setOnClickListener(this)
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the characters left out of 100; for example, 12 typed characters show
                // "88".
                numView?.text = "${100 - (s?.length ?: 0)}"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initData() {
        topicTitleView?.text = topicTitle
        // The non-null assertion throws if et_input is absent from the layout.
        KeyboardUtils.showKeyboard(inputEditText!!)
        //通过反射设置光标样式
        try {
            // Sets the cursor drawable through the private TextView field; any exception is
            // ignored and the default cursor remains.
            val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field.set(inputEditText, R.drawable.shape_edit_cursor)
        } catch (e: Exception) {
        }
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_submit) {
            submitContribution()
        }
    }

    private fun submitContribution() {
        // A null or empty title sends nothing and shows no progress dialog.
        if (TextUtils.isEmpty(topicTitle)) return
        showProgressDialog()
        val request = CommunityRequest.createCandidateTopic(topicTitle, inputEditText?.text?.toString())
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<TopicVotingBean>> {
            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<TopicVotingBean>
            ) {
                // The dialog is dismissed first on both paths; the screen only closes when
                // handleServerError() returns true.
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    EventPoster.postWhat(1122)
                    if (data != null) {
                        EventPoster.postWhatWithObj(1123, data)
                    }
                    finish()
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

        }))
    }

    override fun releaseResources() {
    }
}
