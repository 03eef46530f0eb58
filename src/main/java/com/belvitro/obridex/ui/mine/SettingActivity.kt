/*
 * Drives the settings screen. initViews binds the rows, initListeners points their taps at
 * widgetClick, initParams fills the localized labels, and initData sets the login-only group, runs
 * a silent version check and starts the cache-size calculation. Most rows open an ARouter path.
 * Cache clearing and logout first show a PointsDialog, and that dialog's listener calls back into
 * this activity. The cache size is summed on a worker thread and written back on the UI thread.
 * Logout sends a server request, resets local state, and posts events on timers before the screen
 * finishes.
 */
package com.belvitro.obridex.ui.mine

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager as HttpClient
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.VersionBean
import com.belvitro.obridex.format.FileUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.AgreementOpener
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.AppDirUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.io.File
import kotlin.concurrent.thread

class SettingActivity : BaseActivity() {
    private var userContentLayout: LinearLayout? = null
    private var securityLayout: LinearLayout? = null
    private var addressLayout: LinearLayout? = null
    private var cardLayout: LinearLayout? = null
    private var languageLayout: LinearLayout? = null
    private var clearCacheLayout: LinearLayout? = null
    /**
     * This is the view that receives the computed cache size text from calculateCacheSize.
     */
    private var clearCacheView: TextView? = null
    private var versionLayout: LinearLayout? = null
    private var encourageLayout: LinearLayout? = null
    private var feedbackLayout: LinearLayout? = null
    private var aboutAppLayout: LinearLayout? = null
    private var logOutView: TextView? = null

    private var titleBar: CommonTitleBar? = null
    private var userContentView: TextView? = null
    private var securityView: TextView? = null
    private var addressView: TextView? = null
    private var cardView: TextView? = null
    private var languageView: TextView? = null
    private var languageIcon: ImageView? = null
    /**
     * Despite its name, this view only gets the clear-cache row label in initParams. The measured
     * size goes to clearCacheView instead.
     */
    private var cacheSize: TextView? = null
    private var updateView: TextView? = null
    /**
     * hasUpdate sets this view to either the new-version label or the fixed string "4.3.0".
     */
    private var versionView: TextView? = null
    private var encourageView: TextView? = null
    private var feedbackView: TextView? = null
    private var aboutAppView: TextView? = null

    //登录后显示，否则隐藏
    private var loginGroup: Group? = null

    /**
     * Event 1034 closes the screen and 1035 reveals the login-only group. Every other event code
     * is ignored here.
     */
    override fun onUnhandledEvent(msg: EventMsg) {
        when (msg.what) {
            1034 -> {
                finish()
            }

            1035 -> {
                loginGroup?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * @return Int 获取activity的布局id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * 初始化视图
     */
    override fun initViews() {
        // Every view is stored in a nullable field and used through safe calls later. A missing id
        // therefore leaves that row without a label or click handling rather than failing.
        titleBar = findViewById(R.id.title_bar)
        userContentLayout = findViewById(R.id.ll_profile)
        userContentView = findViewById(R.id.tv_profile)
        securityLayout = findViewById(R.id.ll_security)
        securityView = findViewById(R.id.tv_security)
        addressLayout = findViewById(R.id.ll_address)
        addressView = findViewById(R.id.tv_address)
        cardLayout = findViewById(R.id.ll_card)
        cardView = findViewById(R.id.tv_card)
        loginGroup = findViewById(R.id.group_login)
        languageLayout = findViewById(R.id.ll_language)
        languageView = findViewById(R.id.tv_language)
        languageIcon = findViewById(R.id.iv_language)
        clearCacheLayout = findViewById(R.id.ll_clear_cache)
        cacheSize = findViewById(R.id.tv_cache)
        clearCacheView = findViewById(R.id.tv_clear_cache)
        versionLayout = findViewById(R.id.ll_version)
        updateView = findViewById(R.id.tv_update)
        versionView = findViewById(R.id.tv_version)
        encourageLayout = findViewById(R.id.ll_encourage)
        encourageView = findViewById(R.id.tv_encourage)
        feedbackLayout = findViewById(R.id.ll_feedback)
        feedbackView = findViewById(R.id.tv_feedback)
        aboutAppLayout = findViewById(R.id.ll_about_app)
        aboutAppView = findViewById(R.id.tv_about_app)
        logOutView = findViewById(R.id.tv_log_out)
    }



    /**
     * 初始化监听器
     */
    override fun initListeners() {
        // Only ACTION_LEFT_BUTTON is acted on, and it closes the screen. Other title bar actions
        // do nothing.
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // All rows share this activity as their click listener. widgetClick tells them apart by
        // view id, so a new row needs both a registration here and a branch there.
        userContentLayout?.setOnClickListener(this)
        securityLayout?.setOnClickListener(this)
        addressLayout?.setOnClickListener(this)
        cardLayout?.setOnClickListener(this)
        languageLayout?.setOnClickListener(this)
        clearCacheLayout?.setOnClickListener(this)
        versionLayout?.setOnClickListener(this)
        encourageLayout?.setOnClickListener(this)
        feedbackLayout?.setOnClickListener(this)
        aboutAppLayout?.setOnClickListener(this)
        logOutView?.setOnClickListener(this)
    }


    /**
     * 初始化参数
     */
    override fun initParams() {
        // Each label passes both a string resource and a key to getLanguageString. The backslash
        // escapes keep the dollar signs in the key as literal characters rather than Kotlin string
        // templates.
        titleBar?.centerTextView?.text = getLanguageString(
            R.string.setting,
            "member\$setting\$title_label"
        )
        userContentView?.text = getLanguageString(R.string.my_profile, "member\$setting\$my_person")
        securityView?.text =
            getLanguageString(
                R.string.account_security,
                "member_setting_securityCenter"
            )
        addressView?.text = getLanguageString(R.string.my_address, "member_home_MyAddress")
        cardView?.text = getLanguageString(R.string.bank_card, "user_assets_bankCards")
        languageView?.text =
            getLanguageString(
                R.string.lan_choose,
                "member\$language\$title_label"
            )
        cacheSize?.text =
            getLanguageString(
                R.string.clear_mem,
                "member\$setting\$clear_cache_label"
            )
        updateView?.text =
            getLanguageString(
                R.string.check_version,
                "member\$setting\$check_version"
            )
        encourageView?.text =
            getLanguageString(
                R.string.encourage_app,
                "member_setting_encourage"
            )
        feedbackView?.text =
            getLanguageString(
                R.string.opinion_feedback,
                "member_setting_OpinionFeedback"
            )
        aboutAppView?.text =
            getLanguageString(
                R.string.about_app,
                "member\$setting\$about_app_label"
            )
        logOutView?.text =
            getLanguageString(
                R.string.quit_account,
                "member\$setting\$logout_label"
            )

        // 动态加载语言对应地区图标
        when (LocalizedStrings.getLanguage()) {
            "cn" -> ImageLoader.loadResource(this, R.drawable.ic_chinese, languageIcon)
            "en" -> ImageLoader.loadResource(this, R.drawable.ic_english, languageIcon)
            "th" -> ImageLoader.loadResource(this, R.drawable.ic_thai, languageIcon)
            else -> {
            }
        }
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // Visibility is decided once, from whether a user token exists. Afterwards only event 1035
        // changes it, and it only ever makes the group visible.
        val settingsStore =  SettingsStore.getInstance()
        if (settingsStore.hasUserToken()) {
            loginGroup?.visibility = View.VISIBLE
        } else {
            loginGroup?.visibility = View.GONE
        }
        //初始化时静默检测更新
        checkVersion(false)

        // This returns immediately. The size text appears later, when the worker thread finishes.
        calculateCacheSize()
    }

    override fun releaseResources() {

    }

    /**
     * 控件点击回调事件
     * @param v View 当前点击的控件View
     */
    override fun widgetClick(v: View) {
        // Profile, security, address, card, language and about rows navigate straight away.
        // Feedback depends on login state, and cache clearing and logout wait for dialog
        // confirmation.
        when (v.id) {
            R.id.ll_profile -> {
                val userCenterPath = "/home/mine/user_center"
                ARouter.getInstance().build(userCenterPath).navigation();
            }
            R.id.ll_security -> {
                val securityPath = "/home/main/security/account"
                ARouter.getInstance().build(securityPath).navigation()
            }
            R.id.ll_address -> {
                val settAddressPath = "/home/mine/settings/address"
                ARouter.getInstance().build(settAddressPath).navigation()
            }
            R.id.ll_card -> {
                val mineBankCardPath = "/home/mine/debit_card/list"
                ARouter.getInstance().build(mineBankCardPath).navigation()
            }
            R.id.ll_language -> {
                val languageChoosePath = "/home/mine/language_choose"
                ARouter.getInstance().build(languageChoosePath).navigation()
            }
            R.id.ll_clear_cache -> {
                // Nothing is deleted at this point. clearCache runs only when
                // ClearCacheDialogListener receives a click.
                val dialog = PointsDialog(
                    this, getLanguageString(R.string.clean_cache, "member\$clear_cache_alert\$title_label"),
                    getLanguageString(R.string.cancel, "common\$common\$cancel"),
                    getLanguageString(R.string.ok, "common\$common\$sure")
                )
                dialog.setOperateListener(
                    ClearCacheDialogListener(
                        dialog,
                        this
                    )
                )
                dialog.show()
            }
            R.id.ll_version -> {
                //手动检测更新
                checkVersion(true)
            }
            R.id.ll_feedback -> {
                // Feedback needs a user token. Without one, the login route opens instead, with
                // the enter and origin animations.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val feedbackPath = "/home/mine/setting/feedback"
                    ARouter.getInstance().build(feedbackPath).navigation()
                } else {
                    // 登录动画
                    val path = "/home/login/login"
                    ARouter.getInstance().build(path).withTransition(
                        R.anim.activity_enter,
                        R.anim.activity_origin
                    ).navigation()
                }
            }
            R.id.ll_encourage -> {
                AgreementOpener.open(this)
            }
            R.id.ll_about_app -> {
                val aboutAppPath = "/home/mine/settings/about_app"
                ARouter.getInstance().build(aboutAppPath).navigation()
            }
            R.id.tv_log_out -> {
                // Logout happens only after the user confirms in this dialog, through
                // LogoutDialogListener.
                val dialog =
                    PointsDialog(
                        this, getLanguageString(R.string.cancel_account, "member\$setting\$logout_account"),
                        getLanguageString(R.string.cancel, "common\$common\$cancel"),
                        getLanguageString(R.string.ok, "common\$common\$sure")
                    )
                dialog.setOperateListener(
                    LogoutDialogListener(
                        dialog,
                        this
                    )
                )
                dialog.show()
            }
        }
    }

    /**
     * Deletes the cache directory and the image, video and gif directories on the calling thread,
     * which is the dialog click. Recalculating the size afterwards refreshes the label with
     * whatever remains.
     */
    private fun clearCache() {
        FileUtils.deleteFile(cacheDir.toString() + File.separator, false)
        //清除图片文件夹
        FileUtils.deleteFile(AppDirUtils.getImageDir(), false)
        //清除视频文件夹
        FileUtils.deleteFile(AppDirUtils.getVideoDir(), false)
        //清除Gif文件
        FileUtils.deleteFile(AppDirUtils.getGifDir(), false)

        calculateCacheSize()
    }

    /**
     * 计算缓存大小
     */
    private fun calculateCacheSize() {
        //在子线程中计算缓存大小
        thread {
            // The whole measurement sits in this try block. On any exception the stack trace is
            // printed and the label keeps its previous text.
            try {
                val cacheFile = cacheDir
                // 获取系统缓存
                val size =
                    FileUtils.getFileSize(cacheFile) +
                            FileUtils.getFileSize(File(AppDirUtils.getImageDir())) +
                            FileUtils.getFileSize(File(AppDirUtils.getVideoDir())) +
                            FileUtils.getFileSize(File(AppDirUtils.getGifDir()))

                // The four directory sizes are summed before formatting, so the label shows one
                // combined figure.
                val finalCacheSize = FileUtils.formatFileSize(size.toDouble())

                runOnUiThread {
                    // 切换到UI线程，更新UI
                    if (!isFinishing) {
                        clearCacheView?.text = finalCacheSize
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 检测更新，toast为true时提示结果
     */
    private fun checkVersion(toast: Boolean) {
        // The initial silent call and the manual tap both use this same request. Only the toast
        // flag changes how results are reported.
        val appLastVersionRequest = ShopRequestFactory.getAppLastVersion(true)
        addHttpHandler(
            HttpClient.getInstance().post<ResponseHandler<VersionBean?>>(
                    appLastVersionRequest,
                    object : ResultListener<ResponseHandler<VersionBean?>> {
                        // A failed request is shown only for a manual check. The silent check at
                        // startup stays quiet.
                        override fun onFailure(e: HttpException, message: String?) {
                            if (toast) {
                                showNetFailure(e)
                            }
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<VersionBean?>
                        ) {
                            // The result is processed only when handleServerError returns true.
                            // Otherwise nothing further happens here.
                            if (resultData.handleServerError()) {
                                handleVersionResult(toast, resultData.data)
                            }
                        }
                    })
        )
    }


    /**
     * There are three outcomes: no data, an update available, or no update. With toast false, none
     * of them shows anything, although hasUpdate still updates the version label. With toast true,
     * missing data or no update shows the newest-version toast, and an available update opens the
     * version dialog.
     */
    private fun handleVersionResult(toast: Boolean, bean: VersionBean?) {
        if (bean == null) {
            if (toast) {
                this.toast(
                    getLanguageString(
                        R.string.is_newest_version,
                        "member\$setting\$least_version"
                    )
                )
            }
            return
        }
        if (hasUpdate(bean)) {
            if (toast) {
                showVersionDialog(bean, true)
            }
        } else {
            if (toast) {
                this.toast(
                    getLanguageString(
                        R.string.is_newest_version,
                        "member\$setting\$least_version"
                    )
                )
            }
        }
    }

    /**
     * Returns whether the server version counts as newer, and also writes versionView as a side
     * effect. For example, an empty bean.version skips the comparison, sets the text to "4.3.0"
     * and returns false. A non-empty version for which isVersionLower("4.3.0", version) is true
     * sets the new-version label and returns true.
     */
    private fun hasUpdate(bean: VersionBean): Boolean {
        var hasUpdate = false
        if (!TextUtils.isEmpty(bean.version) && ValidateUtils
                .isVersionLower("4.3.0", bean.version)
        ) {
            hasUpdate = true
            versionView?.text = getLanguageString(
                R.string.have_new_version,
                "member\$setting\$have_new_version"
            )
        } else {
            versionView?.text = "4.3.0"
        }
        return hasUpdate
    }


    //登出点击
    class LogoutDialogListener(
        private val dialog: PointsDialog,
        private val activity: SettingActivity
    ) : ViewActionListener {

        /**
         * The order here is server logout request first, then local logout, then dialog dismissal,
         * then event 1044. The request is therefore sent before the local session state is reset.
         */
        override fun onViewClick(v: View) {
            // 调用登出接口
            activity.requestLogoutApi()
            activity.logout()
            dialog.dismiss()
            EventPoster.postWhat(1044)
        }

        /**
         * A long click only closes the dialog, so the user stays logged in.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    class ClearCacheDialogListener(
        private val dialog: PointsDialog,
        private val activity: SettingActivity
    ) : ViewActionListener {

        override fun onViewClick(v: View) {
            // The dialog is dismissed before clearCache runs its synchronous deletions.
            dialog.dismiss()
            activity.clearCache()
        }

        /**
         * A long click only closes the dialog, and the cache is left untouched.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    private fun logout() {
        // Resets the session state, cancels every notification this app has posted, and removes
        // the webviewCache folder under cacheDir if it exists.
        SessionCacheHelper.resetLiveState()

        //取消所有通知栏
        androidx.core.app.NotificationManagerCompat.from(this).cancelAll()

        //清除WebView的缓存文件
        val appCacheDir = File(
            cacheDir.path +
                    "/webviewCache"
        )
        if (appCacheDir.exists()) {
            FileUtils.deleteFile(appCacheDir.path, true)
        }

        //延时发送事件
        Handler(Looper.getMainLooper()).postDelayed({
            // Event 1036 is posted after 50 ms. That is 30 ms before the finish scheduled below,
            // so the activity is still alive when the event goes out.
            EventPoster.postWhat(1036)
        }, 50)
        //延时关闭页面
        Handler(Looper.getMainLooper()).postDelayed({
            // The screen closes after 80 ms. This timer and the one above both run on the main
            // looper, so they keep their relative order.
            finish()
        }, 80)
    }

    private fun requestLogoutApi() {
        // The returned handle is passed to addHttpHandler, just like the version request.
        val logoutRequest = CustomerApi.logout()
        addHttpHandler(
            HttpClient.getInstance().post<ResponseHandler<*>>(logoutRequest, LogoutCallback())
        )
    }

    /**
     * Both callbacks are empty. Whether the server logout succeeds or fails, the local logout
     * proceeds in the same way.
     */
    private class LogoutCallback : ResultListener<ResponseHandler<*>> {
        override fun onFailure(e: HttpException, message: String?) {
        }

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
        }
    }
}
