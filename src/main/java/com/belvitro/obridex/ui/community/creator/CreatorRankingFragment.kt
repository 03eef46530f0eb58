/*
 * Shows a ranked list of creators for the rank type passed in the fragment arguments, and lets a
 * signed-in user open a creator's profile or follow and unfollow them. loadData calls
 * loadRankingList, which posts the ranking request and, on success, fills the adapter, adds a
 * footer and passes the update time to the host activity. Row taps either route to a profile page
 * or go through toggleSubscribe, which updates the server, flips the row's flag locally and posts
 * event 1136. Any 1136 event that reaches onOtherEventMsg reloads the list without a progress
 * dialog. The adapter is only reached through null-safe calls, so nothing happens until initViews
 * has created it.
 */
package com.belvitro.obridex.ui.community.creator

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CreatorRankingAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CreatorRankingBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import app.http.client.HttpManager as HttpClient
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Description: 创作者榜
 */
class CreatorRankingFragment : BaseFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: CreatorRankingAdapter? = null
    /**
     * Defaults to 1 when there are no arguments or no "rankType" key, and is sent unchanged with
     * every ranking request.
     */
    private var rankType: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_creator_ranking_layout
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val bundle = arguments
        if (bundle != null) {
            rankType = bundle.getInt("rankType", 1)
        }
    }

    override fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.rv_list)
        // The layout manager and adapter are only created while the fragment has an activity;
        // otherwise adapter stays null and later adapter calls do nothing.
        activity?.apply {
            recyclerView?.layoutManager = LinearLayoutManager(this)
            adapter = CreatorRankingAdapter(this, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(v: View) {
        adapter?.apply {
            // Tapping a row opens a profile: acctType "1" always uses userType 2, while "2" and
            // "4" use userType 0 when custId matches the signed-in account. Otherwise "2" uses
            // userType 1 and "4" uses userType 2. Any other acctType, or a missing row, does
            // nothing.
            setOnItemClickListener { _, view, position ->
                if (!ClickUtil.getInstance().isRepeatClick(view)) {
                    // Without a user token, both the row tap and the child tap go to the login
                    // route instead.
                    if (SettingsStore.getInstance().hasUserToken()) {
                        val bean: CreatorRankingBean.CreatorRankingListBean? = adapter?.data?.getOrNull(position)
                        when (bean?.acctType) {
                            "1" -> {
                                ARouter.getInstance().build("/home/main/community/user").apply { withInt("userType", 2); withString("customerId", bean?.custId); navigation() }
                            }
                            "2" -> {
                                if (bean?.custId == SettingsStore.getInstance().userAccount) {
                                    //自己
                                    ARouter.getInstance().build("/home/main/community/user").apply { withInt("userType", 0); withString("customerId", bean?.custId); navigation() }
                                } else {
                                    ARouter.getInstance().build("/home/main/community/user").apply { withInt("userType", 1); withString("customerId", bean?.custId); navigation() }
                                }
                            }
                            "4" -> {
                                if (bean?.custId == SettingsStore.getInstance().userAccount) {
                                    //自己
                                    ARouter.getInstance().build("/home/main/community/user").apply { withInt("userType", 0); withString("customerId", bean?.custId); navigation() }
                                } else {
                                    ARouter.getInstance().build("/home/main/community/user").apply { withInt("userType", 2); withString("customerId", bean?.custId); navigation() }
                                }
                            }
                        }
                    } else {
                        //去登录
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
            // Child-view taps on a row are treated as follow or unfollow requests for that row's
            // creator.
            setOnItemChildClickListener { _, view, position ->
                if (!ClickUtil.getInstance().isRepeatClick(view)) {
                    if (SettingsStore.getInstance().hasUserToken()) {
                            //关注/取消关注
                            val listBean: CreatorRankingBean.CreatorRankingListBean? = adapter?.data?.getOrNull(position)
                            toggleSubscribe(position, listBean)
                    } else {
                        //去登录
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
        }
    }

    override fun initData(v: View) {

    }

    override fun releaseResources() {

    }

    override fun loadData() {
        loadRankingList(true)
    }

    /**
     * isProgress only decides whether a dialog is shown; both callbacks call dismissProgressDialog
     * either way.
     */
    private fun loadRankingList(isProgress: Boolean) {
        if (isProgress) {
            showProgressDialog()
        }
        addHttpHandler(HttpClient.getInstance().post(CommunityRequest.getCreatorRankList(rankType),
                object : ResultListener<ResponseHandler<CreatorRankingBean>>{
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CreatorRankingBean>) {
                        dismissProgressDialog()

                        // The rest runs only when handleError(null) returns true.
                        if (resultData.handleError(null)) {
                            val bean:CreatorRankingBean? = resultData.data
                            // The last update time is passed only to a
                            // CommunityCreatorRankingActivity host; under any other activity it is
                            // dropped.
                            if (activity is CommunityCreatorRankingActivity) {
                                (activity as CommunityCreatorRankingActivity).setTips(bean?.lastUpdateTime)
                            }
                            val list = bean?.dataList
                            // A null or empty list leaves the adapter untouched, so rows from an
                            // earlier load stay on screen and no footer is added.
                            if (list != null && !list.isEmpty()) {
                                adapter?.apply {
                                    setList(list)
                                }

                                addFooterView()
                            }
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()

                        showNetFailure(error)
                    }

                }))
    }

    /**
     * Inflates the footer with no parent and sets its tip text, then hands it to the adapter; it
     * does nothing when the fragment has no activity.
     */
    private fun addFooterView() {
        activity?.apply {
            val view = LayoutInflater.from(this).inflate(R.layout.module_footer_creator_ranking_layout, null)
            view?.findViewById<TextView>(R.id.tv_tips)?.apply {
                text = getLanguageString(R.string.creator_ranking_list_footer, "community_creator_rank_list_footer_tips")
            }
            adapter?.setFooterView(view)
        }
    }

    /**
     * Does nothing when the row or its custId is null or empty, so no dialog or request is made in
     * that case.
     */
    private fun toggleSubscribe(position: Int, listBean: CreatorRankingBean.CreatorRankingListBean?) {
        val custId = listBean?.custId
        if (!TextUtils.isEmpty(custId)) {
            // Asks for "y" unless the current flag is exactly "y": a null flag or "n" gives "y",
            // and "y" gives "n".
            val follow =
                    if (TextUtils.isEmpty(listBean?.subscribeFlag) || "y" != listBean?.subscribeFlag) {
                        "y"
                    } else {
                        "n"
                    }
            showProgressDialog()
            addHttpHandler(HttpClient.getInstance().post(
                CommunityRequest.maintainCustBehavior(custId, follow, 4),
                    object : ResultListener<ResponseHandler<CommunityDetailBean>> {
                        override fun onFailure(error: HttpException, msg: String?) {
                            dismissProgressDialog()

                            showNetFailure(error)
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityDetailBean>) {
                            dismissProgressDialog()

                            if (resultData.handleError(null)) {
                                // The flag captured at tap time picks the branch. It mirrors the
                                // choice of follow, so a row that was "y" becomes "n" and any
                                // other row becomes "y".
                                if ("y" != listBean?.subscribeFlag) {
                                    // The row is looked up again by position in the adapter's
                                    // current data, and an out-of-range position skips the change.
                                    adapter?.data?.getOrNull(position)?.apply {
                                        subscribeFlag = "y"
                                    }
                                    showToastIfActive(getLanguageString(R.string.follow_success, "store_common_didFollow"))
                                } else {
                                    adapter?.data?.getOrNull(position)?.apply {
                                        subscribeFlag = "n"
                                    }
                                    showToastIfActive(getLanguageString(R.string.cancel_follow, "store_common_cancelFollowSuccess"))
                                }
                                // The whole list is redrawn so the changed row shows its new
                                // follow state.
                                adapter?.notifyDataSetChanged()

                                //通知列表刷新
                                EventPoster.post(EventMsg(1136,
                                        if ("y" == follow) 1 else 0, 0, UrlParser.nullToEmpty(custId)))
                            }
                        }
                    }
            ))
        }
    }

    override fun onViewClicked(v: View) {
        // nothing
    }


    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when(eventMsg.what) {
            // Reloads without a progress dialog, so a follow change made elsewhere updates this
            // list quietly.
            1136 -> {
                //刷新
                loadRankingList(false)
            }
        }
    }
}
