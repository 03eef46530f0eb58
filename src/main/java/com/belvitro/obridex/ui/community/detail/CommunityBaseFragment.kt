/*
 * Loads, flattens and updates the comment thread of a community post for detail screens, and also
 * sends likes and new comments and turns picked images into upload beans. Requests go through
 * HttpManager and are registered with addHttpHandler. Results come back through the empty open
 * hooks, which subclasses override to drive their own views. Comment pages and reply pages are
 * flattened on a worker thread into MultiTypeRow lists, with spacer and header rows of numeric
 * item types between the comment rows, and are handed back on the UI thread. dealCommentSuccess
 * later edits that same adapter list in place to insert a freshly posted comment, so it relies on
 * the row layout those builders produce.
 */
package com.belvitro.obridex.ui.community.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import app.http.client.HttpManager
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssFragment
import com.belvitro.obridex.adapters.CommunityCommentRvAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.CommentListItemBean
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.HomeDialogManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.concurrent.thread

abstract class CommunityBaseFragment : BaseOssFragment() {

    var isOwner: Boolean = false
    var isHost: Boolean = false
    /**
     * Copied onto each newly posted comment bean in CommentCallback; set through
     * setPublisherAndMerchant.
     */
    var publisherId: String? = null
    var merchantId: String? = null
    private var pageIndex: Int = 0
    /**
     * Filled from the arguments bean in onAttach; dealCommentSuccess ignores any comment whose
     * contentId differs from it.
     */
    protected var contentId: String? = null
    /**
     * Cleared at the start of every likeOperate call and restored when that request ends, on
     * success or failure. Only calls with isEnableLimit are turned away while it is false, so a
     * limited like can't overlap any like request still running.
     */
    private var canLike: Boolean = true
    /**
     * Time of onAttach. It is sent in the 1113 event after a fresh comment comes back with its
     * bean; -1 is sent instead when there is no bean.
     */
    protected var openTimeMillis: Long = 0L
        private set

    var replyCommentId: String? = null
    var topCommentId: String? = null
    var responderId: String? = null
    /**
     * Comma-delimited id list that starts and ends with a comma, so a lookup for ",id," matches
     * whole ids only: in ",12,34," a search for ",3," fails. dealCommentSuccess appends to it when
     * commentOperateByTop is set.
     */
    protected var filterCommentIds: String? = ","
        private set

    // 1 一级评论 2 二级评论
    var listType: Int = 1
    /**
     * Set only by showCommentLayout; -1 means the comment targets no row in the list.
     */
    var position: Int = -1
        private set
    var isRefreshEnabled: Boolean = true
        private set

    /**
     * Empty hooks that subclasses override; the request callbacks and list builders below call
     * them with their results. onCommentListReady and onChildCommentsLoaded are always posted
     * through runOnUiThread and are dropped if the fragment has no activity by then.
     */
    open fun onHideCommentLayout() {
    }

    open fun onCommentSubmitResult(responseSuccess: Boolean) {
    }

    open fun onCommentLoadingState(isLoading: Boolean) {
    }

    open fun onLikeResult(toLike: Boolean, isFresh: Boolean, position: Int) {
    }

    open fun onCommentPublished(result: CommentItemBean?, position: Int) {
    }

    open fun onCommentListFailed(position: Int) {
    }

    open fun onCommentListReady(
        list: List<MultiTypeRow>,
        loadingMoreItem: MultiTypeRow?,
        position: Int,
        isFresh: Boolean,
        isLoadRecommendFlag: Boolean,
        scrollFlag: Boolean
    ) {
    }

    open fun onChildCommentLoadFailed(position: Int) {
    }

    open fun onChildCommentsLoaded(list: List<MultiTypeRow>, position: Int, hasNext: Boolean) {
    }

    open fun onCommentLayoutShown(show: Boolean, hint: String?) {
    }

    protected open fun onCommentAdded() {
    }

    /**
     * Sends a new comment or reply, gated on non-empty text and the blacklist check.
     * CommentCallback gets isFresh as its useResponseData flag, so only fresh submissions hand the
     * returned bean to onCommentPublished.
     */
    fun publishComment(
        repliedCommentId: Int,
        commentContent: String?,
        commentMark: String?,
        repliedUserId: String?,
        imageJsonArray: List<UploadImageBean>?,
        authorMemberId: String?,
        position: Int,
        isFresh: Boolean
    ) {
        // Because && short-circuits, isBlackListUser runs only when there is text, so an empty
        // comment shows no blacklist toast.
        if (!TextUtils.isEmpty(commentContent) && !isBlackListUser()) {
            addHttpHandler(
                HttpManager.getInstance().post(
                    CommunityRequest.addComment(
                        repliedCommentId,
                        commentContent,
                        repliedUserId,
                        imageJsonArray,
                        commentMark,
                        authorMemberId
                    ), CommentCallback(isFresh, this, position, commentContent
                    )
                )
            )
        } else {
            // No request is sent on this path, so the progress dialog is closed here rather than
            // in CommentCallback.
            dismissProgressDialog()
        }
    }

    open fun onImagesSelected(beanList: List<UploadImageBean>) {

    }

    fun setPublisherAndMerchant(publisherId: String?, merchantId: String?) {
        this.publisherId = publisherId
        this.merchantId = merchantId
    }

    /**
     * Stores the reply target for the next submission and asks the subclass to show or hide the
     * input. The flag sent to onCommentLayoutShown is true only when replyCommentId is non-empty
     * and showLayout is true, so a call with all defaults reports false.
     */
    fun showCommentLayout(
        responderId: String? = null, replyCommentId: String? = null,
        hint: String? = "", topCommentId: String? = null,
        position: Int = -1, showLayout: Boolean = true, refreshEnabled: Boolean = true
    ) {
        this.responderId = responderId
        this.replyCommentId = replyCommentId
        this.topCommentId = topCommentId
        listType = if (TextUtils.isEmpty(replyCommentId)) 1 else 2
        this.position = position
        this.isRefreshEnabled = refreshEnabled
        onCommentLayoutShown((!TextUtils.isEmpty(replyCommentId)) && showLayout, hint)
    }

    fun showTcoinToast(text: String, tcoinNum: String) {
        ToastManagerUtils.showRewardToast(text, tcoinNum)
    }

    /**
     * Inserts a just-posted comment into the adapter's row list without a reload, then bumps the
     * count text. commentOperateByTop appends at the end. A position other than -1 inserts a reply
     * under the comment at that row. Position -1 adds a new top-level comment. Every path depends
     * on the row order built by dealCommentData and dealChildCommentData.
     */
    fun dealCommentSuccess(
        commentItemBean: CommentItemBean?,
        position: Int,
        commentAdapter: CommunityCommentRvAdapter? = null,
        tvCommentNum: TextView? = null,
        commentOperateByTop: Boolean = false
    ) {
        // Nothing changes, not even tvCommentNum, when the bean or adapter is missing, the list is
        // empty, or the comment belongs to another content id.
        if (commentItemBean == null || commentAdapter == null || commentAdapter.data.isNullOrEmpty()
            || commentItemBean.contentId != contentId
        ) {
            return
        }
        // Size before any insertion; every bounds check below uses this count, not the grown list.
        val dataListCount = commentAdapter.data.size
        if (commentOperateByTop) {
            // Example: ",5," with a new commentId 9 becomes ",5,9,".
            filterCommentIds = filterCommentIds + commentItemBean.commentId + ","
            val newCommentList: MutableList<MultiTypeRow> = ArrayList()
            newCommentList.add(MultiTypeRow(1005, commentItemBean))
            newCommentList.add(MultiTypeRow(1009))
            commentAdapter.addData(newCommentList)
        } else {
            if (position != -1) {
                commentItemBean.type = 2
                var commentPosition = 0
                var topIndex = -1
                // Finds the first 1003 row carrying an Int count and raises that count by one. A
                // 1003 row with a non-Int payload is recorded, but the scan goes on past it.
                for ((index, item) in commentAdapter.data.withIndex()) {
                    if (item.itemType == 1003) {
                        topIndex = index
                        if (item.any is Int) {
                            commentPosition = (item.any as Int) + 1
                            break
                        }
                    }
                }
                if (topIndex in 0 until dataListCount) {
                    commentAdapter.data[topIndex].any = commentPosition
                    commentAdapter.notifyDataSetChanged()
                }
                // When the list ends with a 1006 row, its count field grows too, so that row's
                // total stays in step with the new comment.
                if (dataListCount > 0) {
                    if (commentAdapter.data[dataListCount - 1].itemType == 1006) {
                        commentAdapter.data[dataListCount - 1].count += 1
                        commentAdapter.notifyDataSetChanged()
                    }
                }
                // Scanning from position, the first 1010 or 1008 row marks where the reply goes.
                // Meeting a 1003 or 1006 row first stops the scan and leaves the index at
                // position.
                var newReplyAddedIndex = position
                for ((index, item) in commentAdapter.data.withIndex()) {
                    if (index >= newReplyAddedIndex) {
                        if (item.itemType == 1010 || item.itemType == 1008) {
                            newReplyAddedIndex = index
                            break
                        } else if (item.itemType == 1003 || item.itemType == 1006) {
                            break
                        }
                    }
                }
                var replyNum = 0
                var filterIds = ""
                var pageNum = 1
                var parentUserId: String? = ""
                var parentCommentId: String? = ""
                var merchantId: String? = ""
                var publisherId: String? = ""
                // The row just above the insertion point is the comment the reply follows. Its
                // replyNum, filterCommentIds and pageNum move to the new reply, and its own
                // replyNum becomes 0, so any follow-on marker now sits on the last reply. A 1005
                // reply row passes on its parent ids; any other row is the parent itself, so its
                // responderId and commentId become the parent ids.
                commentAdapter.data.getOrNull(newReplyAddedIndex - 1)?.let {
                    if (it.any is CommentItemBean) {
                        val tempBean = (it.any as CommentItemBean)
                        replyNum = tempBean.replyNum
                        filterIds = tempBean.filterCommentIds
                        pageNum = tempBean.pageNum
                        tempBean.replyNum = 0
                        if (it.itemType == 1005) {
                            publisherId = tempBean.publisherId
                            merchantId = tempBean.merchantId
                            parentUserId = tempBean.parentUserId
                            parentCommentId = tempBean.parentCommentId
                        } else {
                            publisherId = tempBean.publisherId
                            merchantId = tempBean.merchantId
                            parentUserId = tempBean.responderId
                            parentCommentId = tempBean.commentId
                        }
                        it.any = tempBean
                        commentAdapter.notifyDataSetChanged()
                    }
                }
                // Insertion needs an index inside the old list; the rows go in as a 1009 row, then
                // the reply's 1005 row. Example: filterIds ",4," with commentId 9 gives ",4,9,";
                // an empty filterIds gives ",9,".
                if (newReplyAddedIndex >= 0 && newReplyAddedIndex < dataListCount) {
                    val newCommentList: MutableList<MultiTypeRow> = ArrayList()
                    newCommentList.add(MultiTypeRow(1009))
                    commentItemBean.replyNum = replyNum
                    commentItemBean.filterCommentIds =
                        (filterIds.takeIf { !TextUtils.isEmpty(it) } ?: ",") + commentItemBean.commentId + ","
                    commentItemBean.pageNum = pageNum
                    commentItemBean.publisherId = publisherId
                    commentItemBean.merchantId = merchantId
                    commentItemBean.parentUserId = parentUserId
                    commentItemBean.parentCommentId = parentCommentId
                    newCommentList.add(
                        MultiTypeRow(
                            1005,
                            commentItemBean
                        )
                    )
                    commentAdapter.addData(newReplyAddedIndex, newCommentList)
                }
            } else {
                // Row 1 is a 1011 row in a list built from an empty first page (1007, then 1011).
                // The first comment replaces that row with a header counting 1 and the comment
                // framed by spacer rows.
                val firstPostPosition = commentAdapter.data?.getOrNull(1)
                if (firstPostPosition != null && firstPostPosition.itemType == 1011) {
                    commentItemBean.type = 1
                    val newCommentList: MutableList<MultiTypeRow> = ArrayList()
                    newCommentList.add(MultiTypeRow(1008))
                    newCommentList.add(MultiTypeRow(1003, 1))
                    newCommentList.add(MultiTypeRow(1004, commentItemBean))
                    newCommentList.add(MultiTypeRow(1008))
                    newCommentList.add(MultiTypeRow(1009))
                    commentAdapter.removeAt(1)
                    commentAdapter.addData(1, newCommentList)
                } else {
                    commentItemBean.type = 1
                    var commentPosition = 0
                    var topHotIndex = -1
                    var topIndex = -1
                    // Scans up to the first 1006 row. The last 1003 row seen gets its Int count
                    // raised, and the first 1004 row whose bean has a topNo other than 1 is where
                    // the new comment goes.
                    for ((index, item) in commentAdapter.data.withIndex()) {
                        if (item.itemType == 1004) {
                            if (item.any is CommentItemBean && (item.any as CommentItemBean).topNo != 1) {
                                topHotIndex = index
                                break
                            }
                        } else if (item.itemType == 1003) {
                            topIndex = index
                            if (item.any is Int) {
                                commentPosition = (item.any as Int) + 1
                            }
                        } else if (item.itemType == 1006) {
                            break
                        }
                    }
                    if (topIndex in 0 until dataListCount) {
                        commentAdapter.data[topIndex].any = commentPosition
                        commentAdapter.notifyDataSetChanged()
                    }
                    if (dataListCount > 0) {
                        if (commentAdapter.data[dataListCount - 1].itemType == 1006) {
                            commentAdapter.data[dataListCount - 1].count += 1
                            commentAdapter.notifyDataSetChanged()
                        }
                    }

                    // If no such row turns up, the counts still change but no row is added.
                    if (topHotIndex in 0 until dataListCount) {
                        val newCommentList: MutableList<MultiTypeRow> = ArrayList()
                        newCommentList.add(MultiTypeRow(1004, commentItemBean))
                        newCommentList.add(MultiTypeRow(1010))
                        newCommentList.add(MultiTypeRow(1010))
                        commentAdapter.addData(topHotIndex, newCommentList)
                    }
                }
                // Called on both top-level paths after the list edit, never on the reply or
                // commentOperateByTop paths.
                onCommentAdded()
            }
        }
        // Raises the visible number by one, so "12" becomes "13". Text that isn't an integer makes
        // toInt throw, and the catch leaves the text as it was.
        try {
            val oldCount = tvCommentNum?.text?.toString()?.trim()
            if (!TextUtils.isEmpty(oldCount)) {
                tvCommentNum?.text = ((oldCount!!.toInt()) + 1).toString()
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Checks a flag on the host activity for the three detail activity types. When that flag marks
     * the user, a localized toast is shown and true is returned; any other host, or no host, gives
     * false.
     */
    fun isBlackListUser(): Boolean {
        when (activity) {
            is CommunityDetailActivity -> {
                if ((activity as CommunityDetailActivity).blackUser) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.community_publish_black,
                            "community_blackListUser_tip"
                        )
                    )
                    return true
                }
            }
            is CommunityVideoDetailActivity -> {
                if ((activity as CommunityVideoDetailActivity).isBlackUser()) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.community_publish_black,
                            "community_blackListUser_tip"
                        )
                    )
                    return true
                }
            }
            is CommunityShortDetailActivity -> {
                if ((activity as CommunityShortDetailActivity).isBlackUser) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.community_publish_black,
                            "community_blackListUser_tip"
                        )
                    )
                    return true
                }
            }
        }
        return false
    }

    fun checkLoginAndLike(likePosition: Int) {
        CommunityImagePicker.pickImagesForFragment(
            this,
            likePosition,
            true
        )
    }


    /**
     * Sends a like-style behaviour record for targetId. On success, server error and network
     * failure alike, onLikeResult gets true as its second argument only when actionType is "y",
     * and its third argument echoes likePosition.
     */
    fun likeOperate(
        targetId: String?, actionType: String, operationPoint: Int, operationSpo: Int? = null,
        likePosition: Int = -1, isEnableLimit: Boolean = false, likeTrackerTag: String? = null
    ) {
        if (isEnableLimit && !canLike) {
            return
        }
        canLike = false
        // The tracking event 1115 goes out before the request, so it is posted even if the request
        // later fails.
        if (!TextUtils.isEmpty(likeTrackerTag)) {
            EventPoster.postWhatWithObj(
                1115,
                ActionInfo(targetId, actionType, likeTrackerTag)
            )
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(
                    targetId,
                    actionType,
                    operationPoint,
                    operationSpo
                ), object : ResultListener<ResponseHandler<CommentItemRewardBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        showNetFailure(e)
                        canLike = true
                        onLikeResult(false, actionType == "y", likePosition)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommentItemRewardBean>
                    ) {
                        // A reward toast appears only when integralReward is present and non-zero;
                        // either way, a passing response reports success.
                        if (resultData.handleServerError()) {
                            if ((resultData.data?.integralReward != null) && (resultData.data?.integralReward != 0)) {
                                showTcoinToast(
                                    getLanguageString(
                                        R.string.like_success,
                                        "community_detail_likeSuccess"
                                    ), resultData.data?.integralReward.toString()
                                )
                            }
                            onLikeResult(
                                true, actionType == "y", likePosition
                            )
                        } else {
                            onLikeResult(false, actionType == "y", likePosition)
                        }
                        canLike = true
                    }
                })
        )
    }

    /**
     * Fetches one page of replies for parentCommentId. publisherId, merchantId and parentUserId
     * only ride along to dealChildCommentData, which stamps them onto the beans.
     */
    fun queryChildCommentList(
        publisherId: String?, merchantId: String?, parentUserId: String?, parentCommentId: String?,
        pageNum: Int, position: Int, topCommentId: String?, filterCommentIds: String? = "",
        addTopBlankFlag: Boolean = false, isHasAutoLoadFlag: Boolean = false
    ) {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getCommentDetail(
                    parentCommentId,
                    pageNum
                ), object : ResultListener<ResponseHandler<List<CommentItemBean>>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        showNetFailure(e)
                        onChildCommentLoadFailed(position)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<CommentItemBean>>
                    ) {
                        if (resultData.handleServerError()) {
                            // Example: pageNum 2, pageSize 10 and count 25 give 20 < 25, so
                            // another page exists; with count 20 there is none.
                            val isExistMoreFlag = (resultData.page.pageNum * resultData.page.pageSize) < resultData.page.count
                            resultData.data?.let {
                                // Arguments land by position: parentCommentId fills
                                // dealChildCommentData's commentId, and topCommentId fills its
                                // parentCommentId.
                                dealChildCommentData(
                                    it, isExistMoreFlag, pageNum, position, publisherId, merchantId,
                                    parentUserId, parentCommentId, topCommentId, filterCommentIds,
                                    addTopBlankFlag, isHasAutoLoadFlag
                                )
                                // The return skips the failure hook below, which runs for a server
                                // error or a null data list.
                                return
                            }
                        }
                        onChildCommentLoadFailed(position)
                    }

                })
        )
    }

    /**
     * pageIndex is shared across calls. A fresh load resets it to 1, and each other call moves to
     * the next page; a network failure steps it back so a retry asks for the same page.
     */
    fun queryCommentList(
        publisherId: String?, merchantId: String?, contendId: String?, hotFlag: String,
        isFresh: Boolean, isLoadRecommendFlag: Boolean, position: Int = -1, scrollFlag: Boolean = false
    ) {
        if (isFresh) {
            pageIndex = 0
        }
        pageIndex += 1
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getCommentList(
                    contendId,
                    hotFlag,
                    pageIndex
                ), object : ResultListener<ResponseHandler<CommentListItemBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        pageIndex -= 1
                        showNetFailure(e)
                        onCommentListFailed(position)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommentListItemBean>
                    ) {
                        if (resultData.handleServerError()) {
                            resultData.data?.let {
                                val pageInfo = resultData.page
                                // The more-pages flag is worked out from the response's page info,
                                // the same way as for replies.
                                dealCommentData(
                                    it, publisherId, merchantId, contendId, pageInfo.pageNum,
                                    pageInfo.pageNum * pageInfo.pageSize < pageInfo.count,
                                    position, isFresh, isLoadRecommendFlag, scrollFlag
                                )
                                return
                            }
                        }
                        onCommentListFailed(position)
                    }
                })
        )
    }

    /**
     * Flattens a page of top-level comments into rows on a new thread. Hot comments become 1004
     * rows with hostReviewFlag "y", preceded on page 1 by a 1002 row holding their count. Ordinary
     * comments become 1004 rows with flag "n", preceded on page 1 by a 1003 row holding
     * totalCommentNum. Each ordinary comment is followed by at most its first reply, as a 1005
     * row.
     */
    private fun dealCommentData(
        commentListItemBean: CommentListItemBean, publisherId: String?, merchantId: String?, contentId: String?,
        pageNum: Int, isExistMoreFlag: Boolean, position: Int, isFreshFlag: Boolean,
        isLoadRecommendFlag: Boolean, scrollFlag: Boolean
    ) {
        thread {
            val tempList: MutableList<MultiTypeRow> = ArrayList()
            var moreCommunityCommentDetailBean: MultiTypeRow? = null
            commentListItemBean.hotCommentList?.takeIf { it.isNotEmpty() }?.let {
                if (pageNum == 1) {
                    tempList.add(
                        MultiTypeRow(1002, commentListItemBean.hotCommentList.size)
                    )
                }
                commentListItemBean.hotCommentList.forEach { commentItemBean ->
                    commentItemBean.publisherId = publisherId
                    commentItemBean.merchantId = merchantId
                    commentItemBean.hostReviewFlag = "y"
                    tempList.add(MultiTypeRow(1004, commentItemBean))
                }
            }
            commentListItemBean.commentList?.takeIf { it.isNotEmpty() }?.let {
                if (pageNum == 1) {
                    tempList.add(
                        MultiTypeRow(1003, commentListItemBean.totalCommentNum)
                    )
                }
                commentListItemBean.commentList.forEach { commentItemBean ->
                    commentItemBean.publisherId = publisherId
                    commentItemBean.merchantId = merchantId
                    commentItemBean.hostReviewFlag = "n"
                    // The parent's replyNum is zeroed and only a 0 or 1 marker moves to the shown
                    // reply: 1 when more than one reply exists. So replyNum 3 gives the first
                    // reply 1, and replyNum 1 gives it 0.
                    val replyChildNum = if (commentItemBean.replyNum > 1) 1 else 0
                    commentItemBean.replyNum = 0
                    tempList.add(MultiTypeRow(1004, commentItemBean))
                    commentItemBean.data?.getOrNull(0)?.let {
                        it.replyNum = replyChildNum
                        it.publisherId = publisherId
                        it.merchantId = merchantId
                        it.parentCommentId = commentItemBean.commentId
                        it.parentUserId = commentItemBean.responderId
                        // The visible reply starts the filter list so later reply pages can skip
                        // it; for commentId 7 the list is ",7,".
                        it.filterCommentIds = "," + it.commentId + ","
                        tempList.add(MultiTypeRow(1005, it))
                    }
                }
                // The 1006 row is returned apart from the list and carries the ids and
                // totalCommentNum. It is made only when ordinary comments came back and more pages
                // exist; its expanded field mirrors isFreshFlag.
                if (isExistMoreFlag) {
                    moreCommunityCommentDetailBean = MultiTypeRow(
                        1006, publisherId, merchantId, contentId,
                        commentListItemBean.totalCommentNum
                    )
                    moreCommunityCommentDetailBean?.expanded = isFreshFlag
                }
            }

            // 2. 创建最终列表, 并插入头部和尾部视图
            val list = mutableListOf<MultiTypeRow>()
            // Page 1 always starts with a 1007 row, plus a 1011 row when both lists are empty;
            // dealCommentSuccess looks for that 1011 row at index 1.
            if (pageNum == 1) {
                list.add(MultiTypeRow(1007))
                if (tempList.isEmpty()) {
                    list.add(MultiTypeRow(1011))
                }
            } else {
                // Later pages that are not fresh loads get a leading 1010 row when they have
                // content.
                if (!isFreshFlag && !tempList.isNullOrEmpty()) {
                    list.add(MultiTypeRow(1010))
                }
            }
            // Spacing rule: a header at index 0 gets a 1008 row in front. Each comment row is
            // followed by a 1009 row if a 1005 reply comes next, by two 1010 rows if anything else
            // follows, and by 1008 and 1009 rows at the end. Example: header, 1004, 1005 gives
            // 1008, header, 1004, 1009, 1005, 1008, 1009.
            tempList.forEachIndexed { index, commentItem ->
                when (commentItem.itemType) {
                    1002, 1003 -> {
                        if (index == 0) {
                            list.add(MultiTypeRow(1008))
                        }
                        list.add(commentItem)
                    }

                    else -> {
                        list.add(commentItem)
                        if (index + 1 < tempList.size) {
                            if (tempList[index + 1].itemType == 1005) {
                                list.add(MultiTypeRow(1009))
                            } else {
                                list.add(MultiTypeRow(1010))
                                list.add(MultiTypeRow(1010))
                            }
                        } else {
                            list.add(MultiTypeRow(1008))
                            list.add(MultiTypeRow(1009))
                        }
                    }
                }
            }

            // 3. 切换回主线程，提交结果
            activity?.runOnUiThread {
                onCommentListReady(list, moreCommunityCommentDetailBean, position, isFreshFlag, isLoadRecommendFlag, scrollFlag)
            }
        }
    }

    /**
     * Turns one page of replies into rows on a new thread, skipping any reply whose id is already
     * in filterCommentIds. Every kept bean gets the same filter string so later pages can pass it
     * on. commentId and parentCommentId hold the queried parent id and the topCommentId from
     * queryChildCommentList.
     */
    private fun dealChildCommentData(
        commentItemBeanList: List<CommentItemBean>, moreFlag: Boolean, pageNum: Int, position: Int,
        publisherId: String?, merchantId: String?, parentUserId: String?, commentId: String?,
        parentCommentId: String?, filterCommentIds: String?, addTopBlankFlag: Boolean, isHasAutoLoadFlag: Boolean
    ) {
        thread {
            val tempList: MutableList<MultiTypeRow> = ArrayList()
            if (pageNum == 1 && addTopBlankFlag) {
                tempList.add(MultiTypeRow(1009))
            }
            // index counts every reply in the page, filtered ones too, so the first-item and
            // last-item tests below look at the raw page. If the first reply is filtered out, no
            // 1004 row is made.
            commentItemBeanList.forEachIndexed { index, commentItemBean ->
                if (TextUtils.isEmpty(filterCommentIds) ||
                    filterCommentIds?.contains("," + commentItemBean.commentId + ",") == false
                ) {
                    commentItemBean.publisherId = publisherId
                    commentItemBean.merchantId = merchantId
                    commentItemBean.parentUserId = parentUserId
                    commentItemBean.parentCommentId = parentCommentId
                    commentItemBean.filterCommentIds = filterCommentIds
                    // Runs when the queried parent equals topCommentId and a row position was
                    // given; replies are appended under an existing comment, and the top comment
                    // itself is left out.
                    if (commentId == parentCommentId && position != -1) {
                        if (parentCommentId != commentItemBean.commentId) {
                            // Only the last reply of a page can carry the marker. It gets replyNum
                            // 1 and the next pageNum when more pages exist and auto-load is off;
                            // otherwise replyNum is 0.
                            if (index + 1 == commentItemBeanList.size) {
                                if (moreFlag && !isHasAutoLoadFlag) {
                                    commentItemBean.replyNum = 1
                                    commentItemBean.pageNum = pageNum + 1
                                } else {
                                    commentItemBean.replyNum = 0
                                }
                            } else {
                                commentItemBean.replyNum = 0
                            }
                            // With auto-load the spacer follows each reply; without it the spacer
                            // comes first.
                            if (isHasAutoLoadFlag) {
                                tempList.add(
                                    MultiTypeRow(
                                        1005,
                                        commentItemBean
                                    )
                                )
                                tempList.add(MultiTypeRow(1009))
                            } else {
                                tempList.add(MultiTypeRow(1009))
                                tempList.add(
                                    MultiTypeRow(
                                        1005,
                                        commentItemBean
                                    )
                                )
                            }
                        }
                    } else {
                        // In this branch the first reply of the page becomes a 1004 row and the
                        // rest become 1005 rows after a 1009 spacer, with a 1010 row closing the
                        // last one.
                        if (index == 0) {
                            tempList.add(MultiTypeRow(1004, commentItemBean))
                        } else {
                            if (index == commentItemBeanList.size - 1) {
                                tempList.add(MultiTypeRow(1009))
                                tempList.add(MultiTypeRow(1005, commentItemBean))
                                tempList.add(MultiTypeRow(1010))
                            } else {
                                tempList.add(MultiTypeRow(1009))
                                tempList.add(MultiTypeRow(1005, commentItemBean))
                            }
                        }
                    }
                }
            }

            // 3. 切换回主线程提交结果
            activity?.runOnUiThread {
                // When every reply was filtered out, neither onChildCommentsLoaded nor
                // onChildCommentLoadFailed is called.
                if (tempList.isNotEmpty()) {
                    onChildCommentsLoaded(tempList, position, moreFlag)
                }
            }
        }
    }

    /**
     * Turns a picked-image result into upload beans; a result other than RESULT_OK, or one without
     * extras, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data?.extras == null) {
            return
        }
        when (requestCode) {
            16 -> {
                val pathList = data.extras?.getStringArrayList(
                    "path_list"
                )
                val imageBeanList: MutableList<UploadImageBean> = ArrayList()
                // Each path becomes a jpg UploadImageBean under the path built from
                // "cms/comment/comment". onImagesSelected is still called, with an empty list,
                // when the extras lack path_list.
                pathList?.forEach { path ->
                    imageBeanList.add(
                        UploadImageBean(
                            buildCertificatePath("cms/comment/comment"),
                            path, "jpg"
                        )
                    )
                }
                onImagesSelected(imageBeanList)
            }
        }
    }

    /**
     * Reads the CommunityParamBean stored under "extra_key_bean": its sortType becomes contentId,
     * pinned becomes isOwner and hideTopic becomes isHost. openTimeMillis is stamped on every
     * attach, whether or not the bean is present.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (arguments?.getParcelable<CommunityParamBean>("extra_key_bean"))?.let {
            contentId = it.sortType
            isOwner = it.pinned
            isHost = it.hideTopic
        }
        openTimeMillis = System.currentTimeMillis()
    }

    /**
     * Result listener for publishComment. It holds the fragment and calls back into it, so the
     * fragment stays referenced until the request ends.
     */
    class CommentCallback(
        private val useResponseData: Boolean,
        private val fragment: CommunityBaseFragment,
        private val position: Int,
        private val commentContent: String?
    ) :
        ResultListener<ResponseHandler<CommentItemRewardBean>> {

        /**
         * A failure closes the dialog, shows the network error and reports false.
         */
        override fun onFailure(e: HttpException, msg: String?) {
            fragment.dismissProgressDialog()
            fragment.showNetFailure(e)
            fragment.onCommentSubmitResult(false)
        }

        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<CommentItemRewardBean>
        ) {
            // result stays false on a server error, so then only onCommentSubmitResult and the
            // dialog close run.
            var result = false
            if (resultData.handleServerError()) {
                result = true
                // Only a fresh submission with a returned bean goes to onCommentPublished; the
                // 1113 event then carries openTimeMillis, and otherwise carries -1.
                if (useResponseData && resultData.data?.data != null) {
                    val commentItemBean = resultData.data?.data
                    commentItemBean?.publisherId = fragment.publisherId
                    commentItemBean?.merchantId = fragment.merchantId
                    fragment.onCommentPublished(commentItemBean, position)
                    EventPoster.post(
                        EventMsg(
                            1113, fragment.openTimeMillis, commentContent.toString()
                        )
                    )
                } else {
                    EventPoster.post(
                        EventMsg(
                            1113, -1L, commentContent.toString()
                        )
                    )
                }
                if ((resultData.data?.integralReward != null) && (resultData.data?.integralReward != 0)
                ) {
                    fragment.showTcoinToast(
                        fragment.getLanguageString(
                            R.string.comment_success,
                            "community_detail_CommentSuccess"
                        ), resultData.data?.integralReward.toString()
                    )
                } else {
                    fragment.showToastIfActive(
                        fragment.getLanguageString(
                            R.string.comment_success,
                            "community_detail_CommentSuccess"
                        )
                    )
                }
                // Runs after every successful submission, with or without a reward.
                HomeDialogManager.showMsgNotifyDialog(fragment.activity)
            }
            // Both calls run on every onSuccess, after the success work, so the subclass sees the
            // result before the dialog is dismissed.
            fragment.onCommentSubmitResult(result)
            fragment.dismissProgressDialog()
        }

    }
}
