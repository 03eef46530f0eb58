/*
 * Lets a signed-in user report a community item by choosing one of six reasons and optionally
 * typing details. initData reads the item id and type from the launching intent, and widgetClick
 * keeps a single selected reason view. On submit, submitFeedback maps that view to a numeric code
 * and posts it through CommunityRequest.addReportFeedback. A missing reason shows a tip, a missing
 * login token opens the login route instead, and a successful server reply closes the screen.
 */
package com.belvitro.obridex.ui.community.detail

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommunityFeedbackActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var tvAd: TextView? = null
    private var tvUnfriendly: TextView? = null
    private var tvRumor: TextView? = null
    private var tvPorn: TextView? = null
    private var tvLegal: TextView? = null
    private var tvOther: TextView? = null
    private var etReason: EditText? = null
    private var tvSubmit: TextView? = null

    /**
     * The one reason label currently marked selected; it is null until a reason is tapped, and
     * submission is refused while it is null.
     */
    private var selectedView: View? = null
    private var itemId: String? = null
    /**
     * 1 is reported as live; any other value is reported as content, including the 0 that
     * Bundle.getInt returns when the extra is absent.
     */
    private var itemType: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_community_feedback

    override fun releaseResources() {

    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tvAd = findViewById(R.id.tv_ad)
        tvUnfriendly = findViewById(R.id.tv_unfriendly)
        tvRumor = findViewById(R.id.tv_rumor)
        tvPorn = findViewById(R.id.tv_porn)
        tvLegal = findViewById(R.id.tv_legal)
        tvOther = findViewById(R.id.tv_other)
        etReason = findViewById(R.id.et_reason)
        tvSubmit = findViewById(R.id.tv_submit)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        // Only the left title-bar button is handled, and it just closes the screen.
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                when (action) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        finish()
                    }
                }
            }
        })
        tvAd?.setOnClickListener(this)
        tvUnfriendly?.setOnClickListener(this)
        tvRumor?.setOnClickListener(this)
        tvPorn?.setOnClickListener(this)
        tvLegal?.setOnClickListener(this)
        tvOther?.setOnClickListener(this)

        // The listener returns false, so the EditText still receives and handles every touch
        // itself.
        etReason?.setOnTouchListener { v, event -> handleScrollTouch(v, event) }

        tvSubmit?.setOnClickListener(this)
    }

    /**
     * While the reason box can scroll up, the parent is asked not to take over the drag, so the
     * text scrolls instead of the page; the request is released on ACTION_UP so the parent behaves
     * normally afterwards.
     */
    private fun handleScrollTouch(v: View, event: MotionEvent): Boolean {
        if (v.canScrollVertically(-1) || v.canScrollVertically(0)) {
            // Tell the parent not to intercept touch events
            v.parent.requestDisallowInterceptTouchEvent(true)

            if (event.action == MotionEvent.ACTION_UP) {
                // Allow the parent to intercept touch events again
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return false
    }

    /**
     * Every label and the reason hint are set through getLanguageString, each given a string
     * resource and a lookup key.
     */
    override fun initParams() {
        val cmdView = titleBar?.centerTextView
        cmdView?.text = getLanguageString(
            R.string.community_feedback,
            "community_feedback_title"
        )
        tvAd?.text = getLanguageString(R.string.community_feedback_ad,
            "community_feedback_ad"
        )
        tvUnfriendly?.text = getLanguageString(R.string.community_feedback_unfriendly,
            "community_feedback_unfriendly"
        )
        tvRumor?.text = getLanguageString(R.string.community_feedback_rumor,
            "community_feedback_rumor"
        )
        tvPorn?.text = getLanguageString(R.string.community_feedback_porn,
            "community_feedback_porn"
        )
        tvLegal?.text = getLanguageString(R.string.community_feedback_legal,
            "community_feedback_legal"
        )
        tvOther?.text = getLanguageString(R.string.community_feedback_other,
            "community_feedback_other"
        )
        etReason?.hint = getLanguageString(R.string.community_feedback_reason,
            "community_feedback_reason"
        )
        tvSubmit?.text = getLanguageString(R.string.submit,
            "member_setting_OpinionFeedbackSubmit"
        )
    }

    override fun initData() {
        // With no extras, itemId stays null and itemType stays 0, so a report would be sent as
        // content with a null id.
        intent?.extras?.let {
            itemId = it.getString("itemId")
            itemType = it.getInt("itemType")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Single-choice selection: tapping tv_ad then tv_rumor clears ad's selected state,
            // marks rumor, and stores rumor in selectedView; tapping the same label twice leaves
            // it selected.
            R.id.tv_ad, R.id.tv_unfriendly, R.id.tv_rumor, R.id.tv_porn, R.id.tv_legal, R.id.tv_other -> {
                selectedView?.isSelected = false
                v.isSelected = true
                selectedView = v
            }
            R.id.tv_submit -> {
                // This check comes before the login check, so a user without a token still sees
                // the reason tip first.
                if (selectedView == null) {
                    toast(
                        getLanguageString(
                            R.string.community_feedback_reason_tips,
                            "community_feedback_ReasonTips"
                        )
                    )
                    return
                }
                if (SettingsStore.getInstance().hasUserToken()) {
                    submitFeedback()
                } else {
                    // Without a token nothing is sent, and the user must tap submit again after
                    // logging in.
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        .navigation()
                }
            }
        }
    }

    private fun submitFeedback() {
        showProgressDialog()

        // selectedView is only ever set to one of the six labels and is non-null here, so the code
        // is always 1 to 6; tv_rumor, for example, gives 3.
        val reason = when (selectedView?.id) {
            R.id.tv_ad -> 1
            R.id.tv_unfriendly -> 2
            R.id.tv_rumor -> 3
            R.id.tv_porn -> 4
            R.id.tv_legal -> 5
            R.id.tv_other -> 6
            else -> 0
        }
        val type = if (itemType == 1) "live" else "content"

        // The trimmed reason text is an empty string when nothing was typed, and the request is
        // still sent.
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.addReportFeedback(reason, itemId, etReason?.text?.toString()?.trim(), type),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        // Only a true result counts as success: a success toast shows and the
                        // screen closes, and otherwise the screen stays open.
                        if (resultData.handleServerError()) {
                            toast(
                                getLanguageString(
                                    R.string.community_feedback_submit_success,
                                    "community_feedback_SubmitSuccess"
                                )
                            )
                            finish()
                        }
                    }

                    // The progress dialog is dismissed on both outcomes so the screen is not left
                    // blocked after a network error.
                    override fun onFailure(exception: HttpException, message: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }
                }
            )
        )
    }
}
