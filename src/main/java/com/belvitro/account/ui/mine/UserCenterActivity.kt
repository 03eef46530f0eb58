/*
 * Shows the user's profile screen (avatar, nickname and agreement links) and lets the user change
 * the avatar. initData first draws the cached user message, then requests the
 * INTE_PERFECTING_PERSON coins task and fresh basic info; each reply can redraw the screen through
 * bindUserMessage. The coins task is kept in coinsTask, and bindUserMessage reads it to decide
 * whether an empty avatar or nickname shows a reward hint. A new avatar flows from onImageReady
 * (upload to the public bucket) to onUploadsFinished (profile update), then to event 1029, which
 * onUnhandledEvent uses to reload the picture. The progress dialog opened in onImageReady is
 * closed in the upload and update callbacks.
 */
package com.belvitro.account.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import api.request.CustomerRequestFactory
import app.http.client.HttpManager
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.view.CoinsTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.io.File

class UserCenterActivity : BaseOssActivity(), GetImageFragment.OnGetImgInterface {
    private var titleBar: CommonTitleBar? = null
    private var headPortraitLayout: LinearLayout? = null
    private var headLabel: TextView? = null
    private var headCoinsView: CoinsTextView? = null
    private var avatarView: ImageView? = null
    private var nicknameLayout: LinearLayout? = null
    private var nicknameTitle: TextView? = null
    private var nicknameText: TextView? = null
    private var nicknameCoinsView: CoinsTextView? = null
    private var regRuleBlank: View? = null
    private var regRuleLayout: LinearLayout? = null
    private var regRuleTitle: TextView? = null
    private var authRuleLayout: LinearLayout? = null
    private var authRuleTitle: TextView? = null
    private var faceRuleLayout: LinearLayout? = null
    private var faceRuleTitle: TextView? = null
    /**
     * Set only by onCoinsTaskResult for the INTE_PERFECTING_PERSON task, even when its reward is
     * zero; bindUserMessage reads its integralValue to choose between reward hints and plain
     * labels.
     */
    private var coinsTask: CoinsTaskBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_center
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        headPortraitLayout = findViewById(R.id.ll_head_portrait)
        headLabel = findViewById(R.id.tv_head)
        headCoinsView = findViewById(R.id.ctv_head)
        avatarView = findViewById(R.id.civ_setting_head_portrait)
        nicknameLayout = findViewById(R.id.ll_nickname)
        nicknameTitle = findViewById(R.id.tv_nickname_title)
        nicknameText = findViewById(R.id.tv_nickname)
        nicknameCoinsView = findViewById(R.id.ctv_nickname)
        regRuleLayout = findViewById(R.id.ll_reg_rule)
        regRuleTitle = findViewById(R.id.tv_reg_rule_title)
        regRuleBlank = findViewById(R.id.v_reg_rule_blank)
        authRuleLayout = findViewById(R.id.ll_auth_rule)
        authRuleTitle = findViewById(R.id.tv_auth_rule_title)
        faceRuleLayout = findViewById(R.id.ll_face_rule)
        faceRuleTitle = findViewById(R.id.tv_face_rule_title)
    }

    @SuppressLint("InflateParams")
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, actionId: Int, desc: String?) {
                if (actionId == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // widgetClick switches on exactly these five row ids.
        headPortraitLayout?.setOnClickListener(this)
        nicknameLayout?.setOnClickListener(this)
        regRuleLayout?.setOnClickListener(this)
        authRuleLayout?.setOnClickListener(this)
        faceRuleLayout?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.my_profile, "member\$setting\$my_person")
        headLabel?.text = getLanguageString(R.string.my_pic, "member\$setting\$avatar_label")
        nicknameTitle?.text = getLanguageString(R.string.nickname, "member\$nickname\$nickname")
        // Placeholder label until bindUserMessage writes the real nickname, a blank for the reward
        // hint, or this same label again.
        nicknameText?.text = getLanguageString(R.string.edit, "common\$common\$modify_label")
        regRuleTitle?.text = getLanguageString(R.string.user_reg_rule, "common_common_Registration_Agreement")
        authRuleTitle?.text = getLanguageString(R.string.user_auth_rule, "common_common_TPayLater_Agreement")
        faceRuleTitle?.text = getLanguageString(R.string.face_rule_rule_two, "member_setting_faceCollectlable")
    }

    override fun initData() {
        // Cached data is drawn before any request returns, so the screen is filled at once; the
        // coins task and the server refresh each redraw it again when they answer.
        bindUserMessage(SettingsStore.getInstance().userMessage)
        requestCoinsTask("INTE_PERFECTING_PERSON")
        loadUserMessage()
    }

    private fun loadUserMessage() {
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getUserBasicInfo(),
                object : ResultListener<ResponseHandler<UserMessageBean>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<UserMessageBean>) {
                        // Only a reply that passes handleServerError and carries data updates the
                        // session cache and the views; null data leaves the cached view on screen.
                        if (resultData.handleServerError()) {
                            val bean = resultData.data
                            if (bean != null) {
                                SessionCacheHelper.handleWakeupMessage(bean)
                                bindUserMessage(bean)
                            }
                        }
                    }
                }))
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserMessage(bean: UserMessageBean?) {
        // With no user message (for example nothing cached yet), every view keeps its current
        // state.
        if (null == bean) {
            return
        }
        // With no avatar URL the default head drawable is shown, and the coin hint is made visible
        // only for a nonzero reward, e.g. integralValue "10" parses to 10 and shows it; a zero
        // reward does not touch its visibility here.
        if (TextUtils.isEmpty(bean.headerURL)) {
            if (DecimalUtils.parseInt(coinsTask?.integralValue) != 0) {
                headCoinsView?.visibility = View.VISIBLE
            }
            ImageLoader.loadResource(this, R.drawable.ic_personal_head, avatarView)
        } else {
            headCoinsView?.visibility = View.GONE
            ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(bean.headerURL), avatarView, R.drawable.ic_personal_head)
        }
        // Three outcomes: a known nickname is shown and its hint hidden; an empty nickname with a
        // nonzero reward clears the text so the hint stands alone; otherwise the edit label is
        // restored.
        if (!TextUtils.isEmpty(bean.customerNickname)) {
            nicknameCoinsView?.visibility = View.GONE
            nicknameText?.text = bean.customerNickname
        } else {
            if (DecimalUtils.parseInt(coinsTask?.integralValue) != 0) {
                nicknameCoinsView?.visibility = View.VISIBLE
                nicknameText?.text = ""
            } else {
                nicknameText?.text = getLanguageString(R.string.edit, "common\$common\$modify_label")
            }
        }
        // The auth agreement row and its spacer appear only while SessionCacheHelper reports the
        // authorization as rejected.
        if (SessionCacheHelper.isAuthRejected()) {
            regRuleBlank?.visibility = View.VISIBLE
            authRuleLayout?.visibility = View.VISIBLE
        } else {
            regRuleBlank?.visibility = View.GONE
            authRuleLayout?.visibility = View.GONE
        }
    }

    override fun onImageReady(imgFile: File) {
        showProgressDialog()
        val userAccount = SettingsStore.getInstance().userAccount
        // The storage path is tied to the account, e.g. account "abc" gives
        // "shop/customer/head/abc"; the upload result arrives in onUploadsFinished.
        val detailPath = ("shop/customer/head/$userAccount")
        val detailKey = buildUrlFileName(detailPath)
        uploadImage(detailKey, imgFile.path, detailPath, NetConfig.publicBucket)
    }

    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            // Only the first uploaded item is used, since onImageReady sends a single file.
            val bean = beanList[0]
            addHttpHandler(HttpManager.getInstance().post(CustomerRequestFactory.updateCustomerInfo(2, bean.urlFilePath),
                    object : ResultListener<ResponseHandler<*>> {
                        override fun onFailure(e: HttpException, errorMsg: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                // The local filePath is broadcast as event 1029, which
                                // onUnhandledEvent here and any other listener use to show the new
                                // avatar.
                                EventPoster.postWhatWithObj(1029, bean.filePath)
                            }
                        }
                    }))
        } else {
            // A failed upload sends no profile update and only ends the dialog.
            dismissProgressDialog()
        }
    }

    override fun onSignRequestDone(success: Boolean) {
        dismissProgressDialog()
    }

    override fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {
        // Results for other task types are ignored. A zero reward is still stored, but it returns
        // before the hint text is set or the screen is redrawn.
        if ("INTE_PERFECTING_PERSON" == coinsTaskBean.integralTaskType) {
            coinsTask = coinsTaskBean
            if (DecimalUtils.parseInt(coinsTaskBean.integralValue) == 0) return
            headCoinsView?.setTextWithCoins(getLanguageString(R.string.go_to_set, "member\$setting\$go_set"), coinsTaskBean.integralValue)
            nicknameCoinsView?.setTextWithCoins(getLanguageString(R.string.go_to_set, "member\$setting\$go_set"), coinsTaskBean.integralValue)
            // Redraws from the stored user message so hint visibility now reflects the received
            // reward.
            bindUserMessage(SettingsStore.getInstance().userMessage)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // Payloads that are not Strings are ignored for both event codes.
        when (eventMsg.what) {
            // nickname changed
            1069 -> {
                if (eventMsg.any is String) {
                    nicknameText?.text = eventMsg.any as String
                    // A nickname just set elsewhere makes the reward hint obsolete.
                    nicknameCoinsView?.visibility = View.GONE
                }
            }

            // new avatar uploaded
            1029 -> {
                // Unlike bindUserMessage, the fallback image here is ic_personal_profile.
                if (eventMsg.any is String) ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(eventMsg.any as String),
                        avatarView, R.drawable.ic_personal_profile)
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ll_head_portrait -> GetImageFragment.startForActivity(this, true)
            R.id.ll_nickname -> ARouter.getInstance().build("/home/mine/nickname").navigation()
            // Each agreement row opens the shared web route with a page under NetConfig.m1Url and
            // the same localized title that initParams gives that row.
            R.id.ll_reg_rule -> {
                val regRouter = ARouter.getInstance().build("/home/h5/default_web")
                regRouter.withString("url", NetConfig.m1Url + "/m/agreement?file=reg")
                regRouter.withString("urlTitle",
                        getLanguageString(R.string.user_reg_rule, "common_common_Registration_Agreement"))
                regRouter.navigation()
            }

            R.id.ll_auth_rule -> {
                val authRouter = ARouter.getInstance().build("/home/h5/default_web")
                authRouter.withString("url", NetConfig.m1Url + "/m/agreement?file=TPayLater")
                authRouter.withString("urlTitle",
                        getLanguageString(R.string.user_auth_rule, "common_common_TPayLater_Agreement"))
                authRouter.navigation()
            }

            R.id.ll_face_rule -> {
                val faceRouter = ARouter.getInstance().build("/home/h5/default_web")
                faceRouter.withString("url", NetConfig.m1Url + "/m/face_acquisition_consent")
                faceRouter.withString("urlTitle",
                        getLanguageString(R.string.face_rule_rule_two, "member_setting_faceCollectlable"))
                faceRouter.navigation()
            }
        }
    }

    override fun releaseResources() {}
}
