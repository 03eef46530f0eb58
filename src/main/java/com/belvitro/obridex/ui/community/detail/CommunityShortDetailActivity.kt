/*
 * Hosts a community detail page. initData picks a fragment based on the CommunityParamBean in the
 * intent and places it in fl_content. Then, for logged-in users, it asks the server whether the
 * user is blacklisted and whether they count as privileged. The results go into isBlackUser, which
 * outside code can read but only this class sets, and into AnchorRoomCache. A contentId supplied
 * later through setContentId takes precedence over the intent's itemContentId when the page id is
 * reported.
 */
package com.belvitro.obridex.ui.community.detail

import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.AppHolder.AnchorRoomCache
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PerClassActivityStackManager
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommunityShortDetailActivity : BaseActivity() {

    private var contentId: String? = null
    /**
     * Stays false unless the checkBlackUser reply marks the user with "y".
     */
    var isBlackUser: Boolean = false
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_community_short_detail
    }

    override fun releaseResources() {

    }

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun initParams() {

    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // Delegates to StatusBarUtils.setTranslucentForImageView with zero alpha and no view,
        // ignoring both arguments.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun widgetClick(v: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushes this activity onto PerClassActivityStackManager, the app's own stack of activities.
        PerClassActivityStackManager.getInstance().pushActivity(this)
    }

    override fun initData() {
        // No fragment is added when the extras or the extra_key_bean parcel is missing, but the
        // user check below still runs.
        intent?.extras?.let { extras ->
            extras.getParcelable<CommunityParamBean>("extra_key_bean")?.let { communityBean ->
                if (communityBean.pageIndex == 3) {
                    // Page index 3 gets the image detail fragment with filtering turned off and a
                    // fresh bundle holding only the bean.
                    communityBean.showFilter = false
                    var commentFragment = CommunityImageDetailFragment()
                    val bundle = Bundle()
                    bundle.putParcelable("extra_key_bean", communityBean)
                    commentFragment.arguments = bundle
                    val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                    beginTransaction.replace(R.id.fl_content, commentFragment)
                    beginTransaction.commit()
                } else {
                    // Every other page index gets the short detail fragment, which receives the
                    // whole extras bundle unchanged.
                    var commentFragment = CommunityShortDetailFragment()
                    commentFragment.arguments = extras
                    val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                    beginTransaction.replace(R.id.fl_content, commentFragment)
                    beginTransaction.commit()
                }
            }
        }
        // Anonymous users skip the check, so isBlackUser stays false and AnchorRoomCache is not
        // touched.
        if (SettingsStore.getInstance().hasUserToken()) {
            loadUserMsg()
        }
    }

    override fun getPageReferrer(): String? {
        return "community_detail_i"
    }

    override fun getPageId(): String? {
        // Example: with no setContentId call and itemContentId "abc" in the intent, the id is
        // "abc"; after setContentId("xyz") it is "xyz".
        return if (TextUtils.isEmpty(contentId)) {
            intent?.extras?.getString("itemContentId", "")
        } else {
            contentId
        }
    }

    private fun loadUserMsg() {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.checkBlackUser(2), object : ResultListener<ResponseHandler<CommunityUserMsgBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserMsgBean>) {
                // A passing reply with data sets both flags and returns early; a failed check or
                // empty data falls through and resets both to false. For instance, gradeLevel "3"
                // gives 3 > 2, so the user is privileged even when codAuthType is not "8".
                if (resultData.handleError(null)) {
                    resultData.data?.let {
                        isBlackUser = it.isBlackUser == "y"
                        AnchorRoomCache.setPrivilegedUser(it.codAuthType == "8"
                                || DecimalUtils.parseInt(it.gradeLevel) > 2)
                        return
                    }
                }
                isBlackUser = false
                AnchorRoomCache.setPrivilegedUser(false)
            }

            // A network failure changes neither flag.
            override fun onFailure(exception: HttpException, message: String?) {

            }
        }))
    }

    fun setContentId(contentId: String?) {
        // Empty or null ids are ignored, so once contentId is set it can only be replaced by
        // another non-empty id.
        if (!TextUtils.isEmpty(contentId)) {
            this.contentId = contentId
        }
    }
}
