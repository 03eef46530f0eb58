/*
 * Shows one topic's content items for a sub-tab in a two-column staggered list and lets the user
 * open or like them. Loading is handed to the host TopicDetailActivity through
 * loadContentList(isRefresh, firstSubTab, this), and results arrive through the public setData and
 * showEmptyView. loadData and switchSubTab request with isRefresh true, while load-more requests
 * with false, since pull-to-refresh is disabled. A like changes the item locally at once, is
 * broadcast as event 1115 with an ActionInfo labeled by this class name, and is sent to the
 * server; events from other labels update matching items here.
 */
package com.belvitro.obridex.ui.community.topic

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.http.client.HttpManager
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.TopicDetailEntryAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class TopicDetailEntryFragment : BaseFragment() {
    /**
     * Set from the "firstSubTab" argument in onAttach and replaced by switchSubTab; it is passed
     * with every load request.
     */
    private var firstSubTab: String = ""
    internal var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyScrollView: NestedScrollView? = null
    private var emptyTextView: TextView? = null
    private var adapter: TopicDetailEntryAdapter? = null

    /**
     * Triggered by load-more, so it requests with isRefresh false.
     */
    private fun onRefreshAction(refresh: RefreshLayout) {
        (activity as? TopicDetailActivity)?.loadContentList(false, firstSubTab, this)
    }

    /**item点击动作*/
    private fun onItemClickAction(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // getOrNull ignores positions outside the current list.
        val bean = this.adapter?.data?.getOrNull(position)
        if (bean != null) {
            val paramBean = CommunityParamBean().apply {
                sortType = bean.contentId
            }
            // contentType 2 opens the video detail route with pageIndex 2. Any other type opens
            // the short detail route, passing picCoverUrl and coverSize, with pageIndex 3 when
            // bolLongImage is "y" and 1 otherwise.
            if (bean.contentType == 2) {
                paramBean.pageIndex = 2
                ARouter.getInstance().build("/home/main/community/video_detail").apply {
                    withParcelable("extra_key_bean", paramBean)
                    navigation()
                }
            } else {
                paramBean.communityId = bean.picCoverUrl
                paramBean.keyword = bean.coverSize
                if (bean.bolLongImage == "y") {
                    paramBean.pageIndex = 3
                } else {
                    paramBean.pageIndex = 1
                }
                ARouter.getInstance().build("/home/main/community/short_detail").apply {
                    withParcelable("extra_key_bean", paramBean)
                    navigation()
                }
            }

        }
    }

    /**点赞动作*/
    private fun onLikeClickAction(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Child clicks are only handled for the like icon; without a user token the login route
        // opens instead and nothing changes.
        if (view.id == R.id.iv_like) {
            if (SettingsStore.getInstance().hasUserToken()) {
                // The item changes before the request is sent: for example, a liked item with
                // likeNum 5 becomes "n" with 4, and the animation plays for the new state.
                val bean = adapter.data[position] as ContentDetailListBean
                if (bean.likeStatus == "y") {
                    ViewAnimator.playLikeAnimation(false, view as LottieAnimationView)
                    bean.likeStatus = "n"
                    bean.likeNum = bean.likeNum - 1
                    this.adapter?.notifyDataSetChanged()
                    requestLike("n", bean.contentId)
                } else {
                    ViewAnimator.playLikeAnimation(true, view as LottieAnimationView)
                    bean.likeStatus = "y"
                    bean.likeNum = bean.likeNum + 1
                    this.adapter?.notifyDataSetChanged()
                    requestLike("y", bean.contentId)
                }
            } else {
                ARouter.getInstance().build("/home/login/login").navigation()
            }
        }
    }

    private fun requestLike(like: String, contentId: String) {
        // The label lets onOtherEventMsg skip this broadcast, because the local item was already
        // changed.
        val actionInfo = ActionInfo(contentId, like, TopicDetailEntryFragment::class.java.simpleName)
        EventPoster.postWhatWithObj(1115, actionInfo)
        // The third argument 3 is passed unchanged to maintainCustBehavior; onFailure only reports
        // the error, so the local change stays in place.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(contentId, like, 3), object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<CommentItemRewardBean>
            ) {
                if (resultData.handleServerError()) {
                    // A reward toast appears only for a non-null, non-zero integralReward, after
                    // handleServerError() returns true.
                    if (resultData.data?.integralReward != null && resultData.data?.integralReward != 0) {
                        ToastManagerUtils.showRewardToast(
                            getLanguageString(
                                R.string.like_success,
                                "community_detail_likeSuccess"
                            ), resultData.data?.integralReward.toString()
                        )
                    }
                }
                dismissProgressDialog()
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }

        }))
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_topic_detail_entry_layout
    }

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv)
        emptyScrollView = v.findViewById(R.id.sv_empty)
        emptyTextView = v.findViewById(R.id.tv_empty)
        // Two vertical columns; the spacing decoration uses 10dp and 7dp, converted with the host
        // activity.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(
            2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.setHasFixedSize(true)
        (activity as? TopicDetailActivity)?.apply {
            // The adapter only exists when the host is a TopicDetailActivity; otherwise it stays
            // null, and the listeners in initListeners are never attached.
            adapter = TopicDetailEntryAdapter(this, null)
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(1,0,
                    DensityUtils.dpToPx(this, 10.0f),
                    DensityUtils.dpToPx(this, 7.0f)))
        }
        // With no item animator, the notifyDataSetChanged calls after likes redraw without change
        // animations.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = adapter
        // Only load-more stays enabled, which is why onRefreshAction is bound as the load-more
        // listener.
        refreshLayout?.setEnableRefresh(false)
    }

    /**
     * After each call, exactly one of the empty view and the refresh layout is visible.
     */
    fun showEmptyView(showEmpty: Boolean) {
        if (showEmpty) {
            emptyScrollView?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.GONE
        } else {
            refreshLayout?.visibility = View.VISIBLE
            emptyScrollView?.visibility = View.GONE
        }
    }

    override fun initListeners(v: View) {
        refreshLayout?.setOnLoadMoreListener(::onRefreshAction)
        adapter?.setOnItemClickListener(::onItemClickAction)
        adapter?.setOnItemChildClickListener(::onLikeClickAction)
    }

    override fun initData(v: View) {
        emptyTextView?.text = getLanguageString(R.string.community_search_empty_tips, "cm_search_content_emptyTip")
    }

    override fun onViewClicked(v: View) {
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // Only like events from other labels are applied, because this fragment's own changes were
        // made before posting.
        if (eventMsg.what == 1115) {
            val info = eventMsg.any
            if (info is ActionInfo) {
                if (info.label != TopicDetailEntryFragment::class.java.simpleName) {
                    adapter?.data?.apply {
                        this.forEach {
                            if (it is ContentDetailListBean && it.contentId == info.targetId) {
                                it.likeStatus = info.actionType
                                // Any actionType other than "y" counts as an unlike and subtracts
                                // one.
                                it.likeNum =
                                    if (info.actionType == "y") it.likeNum + 1 else it.likeNum - 1
                                // Notifies once for each matching item, so duplicate entries of a
                                // contentId are all updated.
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // Defaults to an empty sub-tab when the argument is missing.
            firstSubTab = getString("firstSubTab", "")
        }
    }

    fun setData(isRefresh: Boolean, list: List<ContentDetailListBean>?) {
        // A refresh clears the list first, so an empty or null refresh result leaves the adapter
        // empty; load-more and refresh are both finished either way.
        if (isRefresh) {
            adapter?.setList(null)
        }
        if (!list.isNullOrEmpty()) {
            adapter?.addData(list)
        }
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }

    fun switchSubTab(firstSubTab:String) {
        // Stores the tab before loading, so later load-more requests use it too.
        this.firstSubTab = firstSubTab
        (activity as? TopicDetailActivity)?.loadContentList(true, firstSubTab, this)
    }

    /**
     * The first load asks for a refresh.
     */
    override fun loadData() {
        (activity as? TopicDetailActivity)?.loadContentList(true, firstSubTab, this)
    }

    override fun releaseResources() {
    }


}
