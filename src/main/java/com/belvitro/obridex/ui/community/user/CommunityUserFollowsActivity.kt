/*
 * Hosts a "followed" screen with two tabs, users and topics, each backed by a fragment placed in
 * fl_content and swapped by show and hide. The customer id and the starting tab counts come from
 * intent extras, and initData selects the user tab through the same path a click takes. Fragments
 * call loadFollows to fetch a page for currentTab. The reply goes to the fragment of the tab that
 * was current when the request was made: page one replaces that fragment's list and refreshes the
 * tab's count label, and later pages are appended. currentTab stays -1 until a tab is chosen, and
 * while it does, loadFollows sends nothing.
 */
package com.belvitro.obridex.ui.community.user

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class CommunityUserFollowsActivity : BaseActivity() {
    private var customerId: String? = null
    private var userTotalNum: String? = null
    private var topicTotalNum: String? = null

    private var titleBar: CommonTitleBar? = null
    private var userTab: TextView? = null
    private var topicTab: TextView? = null

    private var userFragment: CommunityUserFollowFragment? = null
    private var topicFragment: CommunityTopicFollowFragment? = null
    /**
     * 1 means the user tab, 2 the topic tab, and -1 means no tab is selected yet.
     */
    private var currentTab: Int = -1

    override fun getLayoutId(): Int = R.layout.module_activity_community_user_follows_layout

    fun getAnalysisPageId(): String = "cms_userFollowed"

    override fun initViews() {
        intent?.extras?.let {
            // Missing extras leave null; loadFollows then sends nothing, and the labels show 0.
            customerId = it.getString("customerId", null)
            userTotalNum = it.getString("userTotalNum", null)
            topicTotalNum = it.getString("topicTotalNum", null)
        }

        titleBar = findViewById(R.id.title_bar)
        userTab = findViewById(R.id.tv_user)
        topicTab = findViewById(R.id.tv_topic)
        findViewById<FrameLayout>(R.id.fl_content)
        // After recreation the fragment manager may already hold fragments added by switchFragment
        // under their class-name tags; reusing them avoids adding a second copy.
        userFragment = supportFragmentManager.findFragmentByTag(CommunityUserFollowFragment::class.java.name) as? CommunityUserFollowFragment
        topicFragment = supportFragmentManager.findFragmentByTag(CommunityTopicFollowFragment::class.java.name) as? CommunityTopicFollowFragment
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        userTab?.setOnClickListener(this)
        topicTab?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
        userTab?.text =
            "${getLanguageString(R.string.user, "community_userHome_userText")} ${if (!TextUtils.isEmpty(userTotalNum)) userTotalNum else "0"}"
        topicTab?.text =
            "${getLanguageString(R.string.topic, "community_userHome_topicText")} ${if (!TextUtils.isEmpty(topicTotalNum)) topicTotalNum else "0"}"
    }

    override fun initData() {
        // Sets currentTab to 1 and adds the user fragment, so it has a tab before any load
        // request.
        userTab?.let { widgetClick(it) }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_user -> {
                // A second click on the selected tab returns early, so no transaction is run
                // again.
                if (currentTab == 1) {
                    return
                }
                userTab?.isSelected = true
                topicTab?.isSelected = false
                currentTab = 1
                switchFragment(v)
            }

            R.id.tv_topic -> {
                if (currentTab == 2) {
                    return
                }
                userTab?.isSelected = false
                topicTab?.isSelected = true
                currentTab = 2
                switchFragment(v)
            }
        }
    }

    private fun switchFragment(view: View) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val show: BaseFragment?
        val hide: BaseFragment?

        when (view.id) {
            R.id.tv_user -> {
                if (userFragment == null) {
                    userFragment = CommunityUserFollowFragment()
                }
                // Non-null, because it is created just above when missing.
                show = userFragment!!
                hide = topicFragment
            }

            R.id.tv_topic -> {
                if (topicFragment == null) {
                    topicFragment = CommunityTopicFollowFragment()
                }
                show = topicFragment!!
                hide = userFragment
            }

            else -> {
                show = null
                hide = null
            }
        }

        // A fragment that is already added is only shown. A new one is added under its class-name
        // tag, the tag that initViews looks up.
        if (show!!.isAdded) {
            transaction.show(show)
        } else {
            transaction.add(R.id.fl_content, show, show.javaClass.name)
            transaction.show(show)
        }
        // The other tab's fragment is hidden only if it was ever created.
        hide?.let {
            transaction.hide(it)
        }
        // commit schedules the transaction to run later on the main thread rather than at once.
        transaction.commit()
    }

    fun loadFollows(showLoading: Boolean, pageNum: Int) {
        // With no customer id or no selected tab, nothing is requested and no fragment is
        // notified.
        if (TextUtils.isEmpty(customerId) || currentTab == -1) {
            return
        }
        if (showLoading) {
            showProgressDialog()
        }
        // Captured so a reply that arrives after a tab switch still reaches the fragment that
        // asked. For example, a page requested on tab 1 goes to userFragment even if tab 2 is now
        // selected.
        val tab = currentTab
        // The selected tab number is sent as the list type along with the requested page number.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getSubscribeList(customerId, currentTab, pageNum), object : ResultListener<ResponseHandler<CommunityUserFollowBean>> {
            override fun onFailure(e: HttpException, s: String?) {
                if (tab == 1) {
                    userFragment?.handlePageResult(false)
                } else if (tab == 2) {
                    topicFragment?.finishLoading(false)
                }
                dismissProgressDialog()
                // The fragment is told of the failure first, so a load-more page rolls back before
                // the error is shown.
                showNetFailure(e)
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserFollowBean>) {
                dismissProgressDialog()
                // A true result is taken as success. False only tells the fragment that the page
                // failed, and nothing is shown from this code.
                if (resultData.handleServerError()) {
                    val result = resultData.data
                    // The page number in the reply, not pageNum, decides between replacing and
                    // appending. The tab label takes the server count only on page one.
                    if (resultData.page.pageNum == 1) {
                        if (tab == 1) {
                            userTab?.text = "${getLanguageString(R.string.user, "community_userHome_userText")} ${resultData.page.count}"
                            userFragment?.showList(result?.custList)
                        } else if (tab == 2) {
                            topicTab?.text = "${getLanguageString(R.string.topic, "community_userHome_topicText")} ${resultData.page.count}"
                            topicFragment?.setTopicList(result?.topicList)
                        }
                    } else {
                        if (tab == 1) {
                            userFragment?.appendList(result?.custList)
                        } else if (tab == 2) {
                            topicFragment?.appendTopicList(result?.topicList)
                        }
                    }
                    // Only the fragment of the tab the request was made for is told the result; it
                    // may still be null if it was never created.
                    if (tab == 1) {
                        // Updates paging state after the rows are set, so the next load-more sees
                        // the new limit and count.
                        userFragment?.handlePageResult(true, resultData.page)
                    } else if (tab == 2) {
                        topicFragment?.finishLoading(true, resultData.page)
                    }
                } else {
                    if (tab == 1) {
                        userFragment?.handlePageResult(false)
                    } else if (tab == 2) {
                        topicFragment?.finishLoading(false)
                    }
                }
            }
        }))
    }

    override fun releaseResources() {
    }
}
