/*
 * Shows a paged list of like interactions and routes taps on them through ARouter. Tapping an
 * avatar opens the initiator's community profile. Tapping a row first asks the base class, through
 * requestVerify, whether the item's content still exists. onVerifyResult then opens the short or
 * the video detail screen, or shows a deleted-content toast, and the tapped row is kept in
 * selectedBean between those two calls. Pages arrive through onListResult, where page 1 replaces
 * the list and later pages are appended.
 */
package com.belvitro.obridex.ui.community.interaction

import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.LikesInteractionAdapter
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommunityParamBean
import com.thaifintech.obridex.R

class InteractionLikesActivity: InteractionBaseActivity() {
    private var likesAdapter: LikesInteractionAdapter? = null
    private var title: String? = null
    /**
     * Row tapped most recently, kept because onVerifyResult only receives a request code and a
     * string and still has to know which item to open.
     */
    private var selectedBean: InteractionInfoListBean? = null
    override fun initViews() {
        // The title comes from the launching intent's "title" extra and is only displayed later by
        // initParams; a missing extra leaves it null, which initParams turns into empty text.
        intent?.extras?.let {
            title = it.getString("title") }
        super.initViews()
        recyclerView?.layoutManager = LinearLayoutManager(this)
        likesAdapter = LikesInteractionAdapter(this, null)
        recyclerView?.adapter = likesAdapter
    }

    override fun initListeners() {
        super.initListeners()
        likesAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var data: InteractionInfoListBean? = null
            // If the row is not an InteractionInfoListBean, data stays null, so the profile opens
            // with a null customerId and userType 1.
            if (adapter.data[position] is InteractionInfoListBean) {
                data = adapter.data[position] as InteractionInfoListBean
            }
            when (view.id) {
                R.id.iv_header -> {
                    // customer type 1 opens the profile as user type 2, anything else as user type 1
                    ARouter.getInstance()
                        .build("/home/main/community/user")
                        .withInt("userType", if (data?.initiatorCustType == "1") {
                            2
                        } else {
                            1
                        })
                        .withString("customerId", data?.initiatorCustId)
                        .navigation()
                }
            }
        }
        likesAdapter?.setOnItemClickListener { adapter, view, position ->
            selectedBean = if (adapter.data[position] is InteractionInfoListBean) {
                adapter.data[position] as InteractionInfoListBean
            } else {
                null
            }
            // Request code 1 is the only one onVerifyResult handles; a tap on a non-bean row still
            // triggers the check, with a null business id.
            requestVerify(selectedBean?.businessId, 1)
        }
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.let {
            it.text = UrlParser.nullToEmpty(title) }
    }

    override fun onVerifyResult(requestCode: Int, data: String?) {
        when(requestCode) {
            1 -> {
                // "y": the content still exists
                if (data == "y") {
                    val bean = CommunityParamBean()
                    // The detail screens receive the item's business id in the sortType field of
                    // the parcelled bean.
                    bean.sortType = selectedBean?.businessId
                    // The video URL picks the screen: a null or empty URL goes to short_detail
                    // with pageIndex 1, and any non-empty URL goes to video_detail with pageIndex
                    // 2.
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
                    // Any answer other than "y", including null, is treated as deleted content.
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
            // An empty first page installs the localized empty view and clears the rows with
            // setNewInstance(null), so that view is what shows; an empty later page keeps the rows
            // already loaded.
            if (response.page.pageNum == 1) {
                initEmpty(getLanguageString(
                    R.string.likes_no_news,
                    "message_empty_favor"
                ))?.let {
                    likesAdapter?.setEmptyView(it)
                }
                likesAdapter?.setNewInstance(null)
            }
            // Any empty page, first or later, ends paging so load-more stops asking for more.
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            if (response.page.pageNum == 1) {
                // Page 1 replaces the adapter's data with a fresh mutable copy; any other page
                // number is appended by addData.
                likesAdapter?.setNewInstance(list.map { it }.toMutableList())
            } else {
                likesAdapter?.addData(list.map { it })
            }
            refreshLayout?.finishLoadMore()
        }
    }

    override fun loadData() {
        // Passes the fixed value 1 to the base loader, where the live notification screen passes
        // 16 and the reward screen 4.
        loadInteractionList(1)
    }
}
