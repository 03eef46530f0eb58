/*
 * Opens a community user's profile. It reads customerId, publishFlag and userType from the
 * launching intent, fetches the user's basic info, then puts one profile fragment into fl_root.
 * The fragment is chosen by userType, the publish flag and the fetched account fields. Own
 * profile, another person, and official account or shop correspond to userType 0, 1 and 2. Any
 * other userType stops before the request, so no fragment is added. The title bar's left button
 * closes the screen, and hideTitleBar lets hosted fragments hide it.
 */
package com.belvitro.obridex.ui.community.user

import android.os.Bundle
import android.view.View
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityUserBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

class CommunityUserActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var publishFlag: Boolean = false
    private var customerId: String? = null
    /**
     * -1 means the extra was missing, and loadBasicInfo then returns without making a request.
     */
    private var userType: Int = -1

    override fun initViews() {
        intent?.extras?.apply {
            customerId = getString("customerId")
            publishFlag = getBoolean("publishFlag", false)
            userType = getInt("userType", -1)
        }
        titleBar = findViewById(R.id.title_bar)
    }

    override fun widgetClick(v: View) {
    }

    override fun initListeners() {
        titleBar?.setListener(object: CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, postion: Int, title: String?) {
                when(postion){
                    CommonTitleBar.ACTION_LEFT_BUTTON ->{
                        finish()
                    }
                }
            }

        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.view_detail, "common_share_viewDetail")
    }

    override fun initData() {
        loadBasicInfo()
    }

    override fun releaseResources() {
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_user_layout
    }

    fun getPageCode(): String {
        return "cms_feedMe"
    }

    private fun loadBasicInfo() {
        // The pair holds the id to send (null when customerId is null or empty) and a second
        // argument for getCustBaseInfo. For example, userType 2 with an empty customerId gives
        // Pair(null, 1).
        val params = when (userType) {
            // 自己的信息
            0 -> {
                // For the viewer's own profile with publishFlag set, both arguments are sent as
                // null.
                if (publishFlag) {
                    Pair(null, null)
                } else {
                    Pair(customerId.takeIf { !it.isNullOrEmpty() }, 2)
                }
            }
            1 -> {
                Pair(customerId.takeIf { !it.isNullOrEmpty() }, 2)
            }
            2 -> {
                Pair(customerId.takeIf { !it.isNullOrEmpty() }, 1)
            }
            else -> {
                // Leaves loadBasicInfo entirely, so no dialog is shown and no request is sent.
                return
            }
        }
        showProgressDialog()
        addHttpHandler(
            CommunityRequest.getCustBaseInfo(params.first, params.second).request<ResponseHandler<CommunityUserBean>>(
            { _, resultData ->
                dismissProgressDialog()
                // The fragment is added only when handleServerError returns true. A null data
                // still reaches showUserFragment and is placed into the arguments as is.
                if (resultData.handleServerError()) {
                    showUserFragment(resultData.data)
                }
            },
            { e, _ ->
                dismissProgressDialog()
                showNetFailure(e)
            }
            )
        )
    }

    private fun showUserFragment(data: CommunityUserBean?) {
        val transaction = supportFragmentManager.beginTransaction()
        val bundle = Bundle()
        when(userType){
            // 自己的信息
            0 ->{
                // isSelf is set before the bean goes into the fragment arguments, so the fragment
                // receives the flag.
                data?.isSelf = true
                // The own profile goes to the official or shop fragment only when publishFlag is
                // set and isBindUserStore is exactly "y". Among those, acctType "4" selects
                // CommunityUserOfficialFragment and any other value selects the shop fragment.
                if (publishFlag && !data?.isBindUserStore.isNullOrEmpty() && data?.isBindUserStore == "y") {
                    if (!data?.acctType.isNullOrEmpty() && data?.acctType == "4") {
                        val fragment = CommunityUserOfficialFragment()
                        bundle.putParcelable("communityUserBean", data)
                        fragment.arguments = bundle
                        transaction.replace(R.id.fl_root, fragment)
                    } else {
                        val fragment = CommunityUserShopFragment()
                        bundle.putParcelable("communityUserBean", data)
                        fragment.arguments = bundle
                        transaction.replace(R.id.fl_root, fragment)
                    }
                } else {
                    // Covers the case where publishFlag is unset or the store binding is not "y".
                    val fragment = CommunityUserOneSelfFragment()
                    bundle.putParcelable("communityUserBean", data)
                    fragment.arguments = bundle
                    transaction.replace(R.id.fl_root, fragment)
                }
            }
            // 其他个人的信息
            1 ->{
                data?.isSelf = false
                val fragment = CommunityUserNotOneSelfFragment()
                bundle.putParcelable("communityUserBean", data)
                fragment.arguments = bundle
                transaction.replace(R.id.fl_root, fragment)
            }
            // 官方账号或店铺
            2 ->{
                data?.isSelf = false
                // As for the own profile, acctType "4" selects the official fragment, and null or
                // any other value falls to the shop fragment.
                if (!data?.acctType.isNullOrEmpty() && data?.acctType == "4") {
                    val fragment = CommunityUserOfficialFragment()
                    bundle.putParcelable("communityUserBean", data)
                    fragment.arguments = bundle
                    transaction.replace(R.id.fl_root, fragment)
                } else {
                    val fragment = CommunityUserShopFragment()
                    bundle.putParcelable("communityUserBean", data)
                    fragment.arguments = bundle
                    transaction.replace(R.id.fl_root, fragment)
                }
            }
            else ->{
            }
        }

        // In the else branch the transaction is empty. loadBasicInfo already returns for such
        // userType values, so that branch is not reached from there.
        transaction.commit()
    }

    /**
     * Called by CommunityUserBaseFragment.onStart, so the bar hides each time a hosted profile
     * fragment starts.
     */
    fun hideTitleBar() {
        titleBar?.visibility = View.GONE
    }
}
