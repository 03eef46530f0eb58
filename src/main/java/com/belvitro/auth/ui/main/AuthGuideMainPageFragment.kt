/*
 * Shows the authentication guide by placing a child AuthGuideFragment into fl_content. It shows
 * the guide first from this fragment's own arguments, then again once the app config arrives, and
 * adds a video URL when the config supplies one. The stored authStep and authProgress go into
 * every new guide, so progress set before the guide exists is not lost. Leaving the page (pause or
 * hide) logs how long it stayed and the guide's records. Returning to it (resume or show) backs up
 * earlier data, clears the guide's records and starts a fresh session and timer.
 */
package com.belvitro.auth.ui.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentTransaction
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.AppConfigBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 描述：认证引导主页面
 */
class AuthGuideMainPageFragment : BaseFragment() {

    private var authGuideFragment: AuthGuideFragment? = null

    /**
     * Cached progress copied into the arguments of each guide built later; updated by
     * updateAuthProgress.
     */
    private var authStep: Int = 0
    private var authProgress: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_guide_main_page
    }

    override fun initData(inflateView: View) {

    }

    override fun initViews(inflateView: View) {

    }

    override fun initListeners(inflateView: View) {

    }

    override fun onViewClicked(v: View) {

    }

    /**
     * 显示引导页面
     */
    private fun showGuideFragment(configBean: AppConfigBean? = null) {
        // A fresh bundle is built on every call, so caller arguments come first and
        // authStep/authProgress can override keys of the same name.
        val bundle = Bundle()
        // 先将传入的参数添加到此处
        arguments?.let {
            bundle.putAll(it)
        }
        bundle.putInt("authStep", authStep)
        bundle.putString("authProgress", authProgress)
        try {
            // A null config, as on the first call from loadData, or an empty demo gives a guide
            // without video; otherwise demo is passed as videoUrl.
            if (TextUtils.isEmpty(configBean?.demo)) {
                authGuideFragment = AuthGuideFragment()
                authGuideFragment?.arguments = bundle
                val fragmentTransaction: FragmentTransaction = childFragmentManager
                    .beginTransaction()
                // replace swaps out any guide shown earlier, so after the config arrives only the
                // newest guide remains and authGuideFragment points to it.
                fragmentTransaction.replace(R.id.fl_content, authGuideFragment!!)
                fragmentTransaction.commit()
            } else {
                authGuideFragment = AuthGuideFragment()
                // 视频地址
                bundle.putString("videoUrl", configBean?.demo)
                authGuideFragment?.arguments = bundle
                val fragmentTransaction: FragmentTransaction = childFragmentManager
                    .beginTransaction()
                fragmentTransaction.replace(R.id.fl_content, authGuideFragment!!)
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 获取APP配置数据
     */
    private fun fetchAppConfig() {
        addHttpHandler(
            HttpClient.getInstance().execute(
                HttpMethod.GET,
                AuthRequests.loadAppConfig(),
                @Suppress(
                    "IMPLICIT_CAST_TO_ANY"
                )
                object :
                    ResultListener<ResponseHandler<AppConfigBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AppConfigBean>
                    ) {
                        resultData.run {
                            // The guide is rebuilt with the received config even when data is
                            // null, which gives the no-video branch again.
                            showGuideFragment(data)
                        }
                    }

                    override fun onFailure(e: HttpException, message: String?) {

                    }
                })
        )
    }

    override fun getReferrer(): String? {
        return "auth_guide"
    }

    /**
     * Hiding is treated like onPause and showing like onResume, so dwell time is also recorded
     * when the fragment is hidden rather than paused.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // 记录页面的停留时间
            RecordCountUtils.apply {
                // duration holds the start timestamp set on show or resume; it is passed with the
                // current time so the logger can measure the stay.
                AnalysisLogFileUtils.logOperationTime(
                    sessionId, getReferrer(), getAction(), "", duration,
                    getCurrentTime(), authGuideFragment?.getRecordsJson()
                )
            }
        } else {
            RecordCountUtils.apply {
                // 先将上次OPERATION数据备份
                backupAll()
                // 清空记录
                authGuideFragment?.clearRecords()
                generateSessionId()
                // Reused as the start time of the new visit; it is read back when the page is next
                // hidden or paused.
                duration = getCurrentTime()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // 记录页面的停留时间
        RecordCountUtils.apply {
            AnalysisLogFileUtils.logOperationTime(
                sessionId, getReferrer(), getAction(), "", duration,
                getCurrentTime(), authGuideFragment?.getRecordsJson()
            )
        }
    }

    override fun onResume() {
        super.onResume()

        RecordCountUtils.apply {
            // 先将上次OPERATION数据备份
            backupAll()
            // 清空记录
            authGuideFragment?.clearRecords()
            generateSessionId()
            duration = getCurrentTime()
        }
    }

    /**
     * The guide is shown right away without config, and the config request may then replace it
     * with the video version.
     */
    override fun loadData() {
        showGuideFragment()
        fetchAppConfig()
    }

    /**
     * Called from outside; it works before the guide exists because the values are cached for the
     * next showGuideFragment.
     */
    fun updateAuthProgress(authStep: Int, authProgress: String?) {
        this.authStep = authStep
        this.authProgress = authProgress
        authGuideFragment?.updateAuthProgress(authStep, authProgress)
    }

    override fun releaseResources() {

    }
}
