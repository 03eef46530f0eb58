/*
 * Shows a registration-success screen: an image loaded into a web view plus two image buttons,
 * with English assets for "en" and the _th assets for any other language. The invite flag and
 * invite code come from intent extras. The auth button logs an event and opens authentication with
 * the invite code. The back button logs an event, posts event 1035 with the invite flag as arg1,
 * and closes the screen. The back key is ignored. The motion-layout hooks set the start-to-end
 * transition, play it, and attach `MotionTransitionListener`.
 */
package com.belvitro.account.ui.login

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageAuthUtils
import com.belvitro.obridex.weight.webview.MyWebView
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

class AccountRegSuccessActivity : BaseActivity() {

    private var motionLayout: MotionLayout? = null
    private var webView: MyWebView? = null
    private var backView: ImageView? = null
    private var authView: ImageView? = null

    /**
     * Set from the extras in `initData`; defaults to false and null when absent.
     */
    private var inviteFlag = false
    private var inviteCode: String? = null

    override fun getLayoutId(): Int = R.layout.activity_account_reg_success

    override fun getPageReferrer(): String = "reg_success"

    override fun initViews() {
        webView = findViewById(R.id.wv_web)
        backView = findViewById(R.id.iv_back)
        authView = findViewById(R.id.iv_auth)
        val lightView = findViewById<ImageView>(R.id.iv_light)
    }

    override fun initListeners() {
        backView?.setOnClickListener(this)
        authView?.setOnClickListener(this)
        motionLayout?.setTransitionListener(MotionTransitionListener())
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        // Any language other than "en" falls through to the _th drawables.
        if (LocalizedStrings.getLanguage() == "en") {
            ImageLoader.loadResource(this, R.drawable.ic_reg_back_en, backView)
            ImageLoader.loadResource(this, R.drawable.ic_reg_apply_en, authView)
        } else {
            ImageLoader.loadResource(this, R.drawable.ic_reg_back_th, backView)
            ImageLoader.loadResource(this, R.drawable.ic_reg_apply_th, authView)
        }
    }

    override fun initData() {
        intent?.apply {
            extras?.apply {
                inviteFlag = getBoolean("extra_key_flag", false)
                inviteCode = getString("extra_key_invite_code", null)
            }
        }
        // The URL is a string resource passed to `resolveImageUrl` along with an OSS
        // image-processing query that asks for a 1080-px-wide WebP at quality 80.
        if (LocalizedStrings.getLanguage() == "en") {
            webView?.loadUrl(
                ImageLoader.resolveImageUrl(
                    getString(R.string.reg_success_en_image_url),
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                )
            )
        } else {
            webView?.loadUrl(
                ImageLoader.resolveImageUrl(
                    getString(R.string.reg_success_th_image_url),
                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                )
            )
        }
        // Posting defers the transition until the view has been laid out.
        motionLayout?.post { playTransition(motionLayout) }
    }

    override fun onStart() {
        super.onStart()
        motionLayout?.transitionToEnd()
    }

    private fun playTransition(motionLayout: MotionLayout?) {
        // The start and end states are set before playing, so `transitionToEnd` has a defined
        // target.
        motionLayout?.setTransition(R.id.start, R.id.end)
        motionLayout?.transitionToEnd()
    }

    override fun onBackPressed() {
        // 注册成功页不响应返回键
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_auth -> {
                AnalysisLogFileUtils.logBusinessEventDefault(
                    "regsc",
                    getPageReferrer(),
                    getAction()
                )
                // A null invite code is passed as an empty string.
                PageAuthUtils.toAuthByLogin(this@AccountRegSuccessActivity, null, inviteCode ?: "")
            }
            R.id.iv_back -> {
                AnalysisLogFileUtils.logBusinessEventDefault("regsr", getPageReferrer(), getAction())
                EventPoster.post(EventMsg().apply {
                    what = 1035
                    // arg1 is 1 when the screen was opened with the invite flag set, and 0
                    // otherwise.
                    arg1 = if (inviteFlag) 1 else 0
                })
                finish()
            }
        }
    }

    override fun releaseResources() {

    }

}
