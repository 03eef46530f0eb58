/*
 * Shows the result of a phone-change request, either still pending or refused, chosen by the
 * boolean "apply_flag" intent extra. The texts come from getLanguageString. initViews fills the
 * nullable view fields that the other init methods use through ?. calls, so a view that is not
 * found is simply skipped. Both the title bar's left button and the back text view close the
 * screen.
 */
package com.belvitro.account.ui.change

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar

/**
 * @Description 申请结果
 */
class ChangeResultActivity : BaseActivity() {


    /**
     * All of these are null until initViews assigns them.
     */
    private var titleBar: CommonTitleBar? = null
    private var resultImage: ImageView? = null
    private var resultText: TextView? = null
    private var tipsText: TextView? = null
    private var backButton: TextView? = null


    override fun getPageReferrer(): String {
        return "change_phone_result"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_result
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        resultImage = findViewById(R.id.iv_result)
        resultText = findViewById(R.id.tv_result)
        tipsText = findViewById(R.id.tv_tips)
        backButton = findViewById(R.id.tv_back)
        TextStyleHelper.setFakeBold(resultText, true)
        TextStyleHelper.setFakeBold(backButton, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, type: Int, titleContent: String?) {
                // Only the left-button action closes the screen; other title bar actions are
                // ignored.
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
            }
        })
        // The activity itself is the click listener, and widgetClick matches the tv_back id.
        backButton?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.setText(getLanguageString(R.string.change_phone,"change_phone_result"))
        backButton?.setText(getLanguageString(R.string.change_phone_back,"login_changePhone_back"))
    }

    override fun initData() {
        // A null intent or a missing extra counts as false, so it shows the refused image and
        // texts.
        val applyFlag = intent?.getBooleanExtra("apply_flag", false) ?: false
        if (applyFlag) {//申请中
            ImageLoader.loadResource(this, R.drawable.ic_auth_result_ing,resultImage)
                resultText?.setText(getLanguageString(R.string.change_phone_exits,"login_changePhone_AppealExists"))
                tipsText?.setText(getLanguageString(R.string.change_phone_wait,"login_changePhone_wait"))
        } else {//申请拒绝
            ImageLoader.loadResource(this, R.drawable.ic_auth_result_refused,resultImage)
                resultText?.setText(getLanguageString(R.string.change_phone_not_find,"login_changePhone_AccountNotFound"))
                tipsText?.setText(getLanguageString(R.string.change_phone_error,"login_changePhone_error"))
        }
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_back) {
            finish()
        }
    }

    /**
     * There is nothing to release, since this screen starts no timers or requests of its own.
     */
    override fun releaseResources() {

    }
}
