/*
 * Hosts a NewCommunityFragment in the fl_content container and forwards screen events to it.
 * initData passes "tab_index" and "content_id" to the fragment as arguments, then adds the
 * fragment or shows the one already there. Each resume may request feed-renew data when the
 * refresh-token flag in SettingsStore is not set. A resume also refreshes the fragment's content
 * if AppHolder.lastTime is at least an hour old. The referrer, feed-renew and refresh paths each
 * find the fragment by container id with a safe cast, and each swallows any exception, so a
 * missing fragment never stops the screen.
 */
package com.belvitro.obridex.ui.community.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.FeedRenewBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager

class CommunityActivity : BaseActivity() {

    /**
     * Status bar height in pixels, measured in initData; only this class can set it.
     */
    var statusBarHeight: Int = 0
        private set

    override fun getPageReferrer(): String? {
            try {
                val fragment =
                    supportFragmentManager.findFragmentById(R.id.fl_content) as? NewCommunityFragment
                if (fragment != null) {
                    return fragment.getReferrer()
                }
            } catch (e: Exception) {
            }

            // This fallback referrer is used when the container holds no NewCommunityFragment or
            // when the lookup throws.
            return "community"
        }

    override fun getLayoutId(): Int = R.layout.moudle_activity_community_layout

    override fun initParams() {
    }

    override fun setStatusBar(statusBarColor: Int, drawable: Int) {
        // Makes the status bar translucent rather than coloured, ignoring both arguments.
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun initViews() {
    }

    override fun widgetClick(v: View) {
    }

    override fun initListeners() {
    }

    override fun initData() {
        val bundle = intent?.extras
        // The defaults "1" and "" apply only when a bundle exists; with no extras, both values are
        // null.
        val tabIndex: String? = bundle?.getString("tab_index", "1")
        val contentId: String? = bundle?.getString("content_id", "")
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // A fragment restored by the fragment manager is reused and only shown; otherwise a new
        // one is built and added.
        val fragment: Fragment =
            supportFragmentManager.findFragmentById(R.id.fl_content) ?: NewCommunityFragment()
        val args = Bundle()
        args.putString("tab_index", tabIndex)
        args.putString("content_id", contentId)
        // Arguments are set on every run, including on a fragment the manager has restored.
        fragment.arguments = args
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_content, fragment)
            transaction.show(fragment)
        }
        transaction.commit()
    }

    override fun getPageName(): String {
        return "community"
    }

    override fun shouldFinishOnEvent(eventMsg: EventMsg): Boolean {
        return false
    }

    override fun isResumeSuppressed(): Boolean {
        return true
    }

    override fun releaseResources() {
    }

    /**
     * Posts the feed-renew request and registers its handle through addHttpHandler. On a success
     * response the data goes to the fragment's showFeedRenew. Failures are dropped without notice.
     */
    fun requestFeedRenew() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getFeedRenew(),
                object : ResultListener<ResponseHandler<FeedRenewBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<FeedRenewBean>
                    ) {
                        if (resultData.handleServerError()) {//成功
                            try {
                                val fragment =
                                    supportFragmentManager.findFragmentById(R.id.fl_content) as? NewCommunityFragment
                                if (fragment != null) {
                                    fragment.showFeedRenew(resultData.data)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                    }
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // The feed-renew request is sent only while the refresh-token flag is false.
        if (!SettingsStore.getInstance()
                .isRefreshTokenFlag()
        ) {
            requestFeedRenew()
        }
        // A zero lastTime means no timestamp is recorded, so neither branch runs.
        if (AppHolder.lastTime != 0L) {
            // 60 * 60 * 1000 is 3,600,000 ms, one hour. For example, returning after 90 minutes
            // refreshes the content, while returning after 30 minutes only clears the timestamp.
            if (System.currentTimeMillis() - AppHolder.lastTime >= 60 * 60 * 1000) {
                AppHolder.lastTime = 0L
                try {
                    val fragment =
                        supportFragmentManager.findFragmentById(R.id.fl_content) as? NewCommunityFragment
                    if (fragment != null) {
                        fragment.refreshContent()
                    }
                } catch (e: Exception) {
                }

            } else {
                // Clearing the timestamp in both branches stops the same value from being checked
                // again on a later resume.
                AppHolder.lastTime = 0L
            }
        }
    }
}
