/*
 * Shows the screen reached after feedback is sent. initData reads an optional coinsValue extra
 * and, if it is present, builds a tip from a localized template split on {T}, putting the value in
 * a highlighted color followed by a coin icon; otherwise the tip is hidden. The title bar's left
 * button and the back text both close the screen.
 */
package com.belvitro.obridex.ui.settings

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

/**
 *  Description:意见反馈成功页面
 */
class FeedbackSuccessActivity: BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var backText: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_success
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_back -> {
                finish()
            }
        }
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        titleText = findViewById(R.id.tv_title)
        tipsText = findViewById(R.id.tv_tips)
        backText = findViewById(R.id.tv_back)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, text: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // Registers the activity itself as the click handler, so a tap on the back text reaches
        // widgetClick, which matches tv_back by id.
        backText?.setOnClickListener(this)
    }

    override fun initData() {
        intent?.let {
            val bundle = it.extras
            // With no extras, neither branch runs and the tip view keeps the visibility set by the
            // layout.
            if (bundle != null) {
                val coinsValue = bundle.getString("coinsValue", "")
                if (TextUtils.isEmpty(coinsValue)) {
                    tipsText?.visibility = View.GONE
                } else {
                    // For example, "Earned {T} today" splits into ["Earned ", " today"]; the coins
                    // value and icon go between the two pieces.
                    val tipList = getLanguageString(R.string.feedback_success_tip, "member_setting_OpinionFeedbackSuccessTips").split("{T}")
                    if (tipList.isNotEmpty()) {
                        tipsText?.visibility = View.VISIBLE
                        // append adds to the view's current text rather than replacing it.
                        tipsText?.append(tipList[0])
                        tipsText?.append(" ")
                        val ss = SpannableString(coinsValue)
                        // The span covers exactly the coins string, so only the value is colored
                        // and the template text around it is not.
                        ss.setSpan(ForegroundColorSpan(getColorCompat(R.color._FFFEAC2C)), 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tipsText?.append(ss)
                        tipsText?.append(SpannableUtils.createImageSpanFromResource(this, R.drawable.ic_coins, DensityUtils.dpToPx(this, 15f)))
                        // Only the piece after the first {T} is added; pieces after any further
                        // {T} markers are dropped.
                        if (tipList.size > 1) {
                            tipsText?.append(tipList[1])
                        }
                    } else {
                        tipsText?.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.feedback_success, "member_setting_OpinionFeedbackSuccess")
        titleText?.text = getLanguageString(R.string.feedback_success_title, "member_setting_OpinionFeedbackSuccessTitle")
        backText?.text = getLanguageString(R.string.feedback_success_back, "member_setting_OpinionFeedbackSuccessBack")
    }

    override fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {
    }

    override fun releaseResources() {

    }
}
