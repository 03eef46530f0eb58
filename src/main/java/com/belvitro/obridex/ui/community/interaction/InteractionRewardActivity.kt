/*
 * Shows a paged list of reward interactions and routes taps on them through ARouter. An avatar tap
 * opens the initiator's profile, always with userType 1. A row tap stores the row in selectedBean
 * and asks requestVerify whether its content still exists. onVerifyResult then opens the short or
 * the video detail screen, or shows a deleted-content toast. onListResult replaces the list on
 * page 1 and appends later pages.
 */
package com.belvitro.obridex.ui.community.interaction

import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.RewardInteractionAdapter
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommunityParamBean
import com.thaifintech.obridex.R

class InteractionRewardActivity: InteractionBaseActivity() {
    private var rewardAdapter: RewardInteractionAdapter? = null
    private var title: String? = null
    /**
     * Row tapped most recently; onVerifyResult reads it after the check returns, since the
     * callback itself carries no item.
     */
    private var selectedBean: InteractionInfoListBean? = null

    override fun initViews() {
        intent?.extras?.let { title = it.getString("title") }
        super.initViews()
        recyclerView?.layoutManager = LinearLayoutManager(this)
        rewardAdapter = RewardInteractionAdapter(this, null)
        recyclerView?.adapter = rewardAdapter
    }

    override fun initListeners() {
        super.initListeners()
        // A non-bean row leaves data null, so the profile opens with a null customerId.
        rewardAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var data: InteractionInfoListBean? = null
            if (adapter.data[position] is InteractionInfoListBean) {
                data = adapter.data[position] as InteractionInfoListBean
            }
            when (view.id) {
                R.id.iv_header -> {
                    ARouter.getInstance()
                        .build("/home/main/community/user")
                        .withInt("userType", 1)
                        .withString("customerId", data?.initiatorCustId)
                        .navigation()
                }
            }
        }
        rewardAdapter?.setOnItemClickListener { adapter, view, position ->
            selectedBean = if (adapter.data[position] is InteractionInfoListBean) {
                adapter.data[position] as InteractionInfoListBean
            } else {
                null
            }
            // Request code 1 ties this check to the branch in onVerifyResult; a non-bean row is
            // checked with a null business id.
            requestVerify(selectedBean?.businessId, 1)
        }
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.let {
            it.text = UrlParser.nullToEmpty(title) }
    }

    /**
     * Only request code 1 is acted on; any other code is ignored.
     */
    override fun onVerifyResult(requestCode: Int, data: String?) {
        when(requestCode) {
            1 -> {
                // "y": the content still exists
                if (data == "y") {
                    val bean = CommunityParamBean()
                    bean.sortType = selectedBean?.businessId
                    // A null or empty video URL opens short_detail with pageIndex 1, and any
                    // non-empty URL opens video_detail with pageIndex 2, both with the business id
                    // in sortType.
                    if (selectedBean?.targetVidioUrl.isNullOrEmpty()) {
                        bean.pageIndex = 1
                        ARouter.getInstance()
                            .build("/home/main/community/short_detail")
                            .withParcelable("extra_key_bean", bean)
                            .navigation()
                    } else {
                        bean.pageIndex = 2
                        ARouter.getInstance()
                            .build("/home/main/community/video_detail")
                            .withParcelable("extra_key_bean", bean)
                            .navigation()
                    }
                } else {
                    // Any answer other than "y", including null, shows the localized
                    // deleted-content message.
                    showToast("${
                        getLanguageString(
                            R.string.content_did_delete,
                            "cm_message_contentDidDelete"
                        )
                    }")
                }
            }
        }
    }

    override fun onListResult(response: ResponseHandler<List<InteractionInfoListBean>?>) {
        val list = response.data
        if(list.isNullOrEmpty()) {
            // An empty first page only installs the localized empty view; the adapter's data is
            // not replaced in this branch.
            if (response.page.pageNum == 1) {
                initEmpty(getLanguageString(
                    R.string.reward_no_news,
                    "message_empty_reward"
                ))?.let {
                    rewardAdapter?.setEmptyView(it)
                }
            }
            // Any empty page ends paging, so load-more stops requesting further pages.
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            // Page 1 replaces the data with a fresh mutable copy, and later pages are appended by
            // addData.
            if (response.page.pageNum == 1) {
                rewardAdapter?.setNewInstance(list.map { it }.toMutableList())
            } else {
                rewardAdapter?.addData(list.map { it })
            }
            refreshLayout?.finishLoadMore()
        }
    }

    override fun loadData() {
        // Passes the fixed value 4 to the base loader, where the likes screen passes 1 and the
        // live notification screen 16.
        loadInteractionList(4)
    }
}
