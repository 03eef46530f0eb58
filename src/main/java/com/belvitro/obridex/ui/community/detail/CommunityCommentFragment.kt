/*
 * Shows a comment list for one item in a fragment stacked over the activity's root view: top-level
 * comments when no commentId argument is given, or the replies under one comment when it is.
 * loadData reads the arguments and starts a query in the base class, whose results come back
 * through onCommentListReady or onChildCommentsLoaded and are written into the adapter. The scroll
 * listener loads further pages, and the loading and hasMore fields keep it to one request at a
 * time. Posting goes from the comment bar to the dialog, then through image upload to
 * publishComment, and onCommentPublished reports the result to the fragment that opened this one.
 */
package com.belvitro.obridex.ui.community.detail

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.adapters.CommunityCommentRvAdapter
import com.belvitro.obridex.bean.CommentItemBean
import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.CommunityCommentDialog
import com.thaifintech.obridex.R

class CommunityCommentFragment : CommunityBaseFragment() {

    companion object {
        /**
         * Used both as the back stack entry name in start and as the name popped in onViewClicked,
         * so the two must stay equal.
         */
        private val TAG = "CommunityCommentFragment"

        fun start(
            fragment: BaseFragment, publisherId: String?, merchantId: String?, itemId: String?, commentId: String? = null, replyUserId: String? = null, position: Int = -1
        ) {
            // This is kept in a static field only until the new instance takes it as its opener,
            // so that onCommentPublished can report back to the opening fragment.
            callbackFragment = fragment
            fragment.activity?.apply {
                // The arguments are read back in loadData under these same keys; the reply user is
                // stored as parentUserId.
                supportFragmentManager.beginTransaction().also {
                    val b = Bundle()
                    b.putString("publisherId", publisherId)
                    b.putString("merchantId", merchantId)
                    b.putString("itemId", itemId)
                    b.putString("commentId", commentId)
                    b.putString("parentUserId", replyUserId)
                    b.putInt("position", position)
                    it.add(
                        R.id.root_view, Fragment.instantiate(
                            this, CommunityCommentFragment::class.java.name, b
                        )
                    )
                    it.addToBackStack(TAG)
                }.commit()
            }
        }

        private var callbackFragment: BaseFragment? = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_community_comment

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun releaseResources() {

    }

    private var blankView: View? = null
    private var titleLayout: ConstraintLayout? = null
    private var titleText: TextView? = null
    private var closeIcon: ImageView? = null
    private var listView: RecyclerView? = null

    private var commentLayout: ConstraintLayout? = null
    private var contentInput: TextView? = null
    private var sendView: TextView? = null
    private var commentDialog: CommunityCommentDialog? = null
    private var adapter: CommunityCommentRvAdapter? = null
    private var hasMore: Boolean = false
    private var loading: Boolean = false
    private var parentUserId: String? = null
    private var commentId: String? = null
    private var position2 = -1
    /**
     * Page number for reply paging only; it is reset to 1 on each full reload and stepped back by
     * onChildCommentLoadFailed.
     */
    private var page = 1

    // The opening fragment is taken from the static field when this instance is created, and the
    // static field is cleared so it holds no fragment afterwards.
    private var opener: BaseFragment? = callbackFragment.also { callbackFragment = null }

    override fun initViews(v: View) {
        blankView = v.findViewById(R.id.v_blank)
        titleLayout = v.findViewById(R.id.cl_title)
        titleText = v.findViewById(R.id.tv_title)
        closeIcon = v.findViewById(R.id.iv_close)
        listView = v.findViewById(R.id.rv_list)
        commentLayout = v.findViewById(R.id.cl_comment)
        v.findViewById<ImageView>(R.id.iv_select)
        contentInput = v.findViewById(R.id.tv_content)
        sendView = v.findViewById(R.id.tv_send)

        context?.let { ctx ->
            listView?.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
            // The adapter is only created when a context exists, which is why every later use goes
            // through adapter?.
            adapter = CommunityCommentRvAdapter(this, null)
            listView?.adapter = adapter
        }
    }

    override fun loadData() {
        // Bundle.getString with a default yields "" for a missing key or a stored null, so the
        // TextUtils.isEmpty checks treat both as having no commentId.
        arguments?.let { args ->
            contentId = args.getString("itemId", "")
            publisherId = args.getString("publisherId", "")
            merchantId = args.getString("merchantId", "")
            commentId = args.getString("commentId", "")
            parentUserId = args.getString("parentUserId", "")
            position2 = args.getInt("position", -1)
        }

        responderId = contentId
        setPublisherAndMerchant(publisherId, merchantId)

        // listType 1 with no replyCommentId posts to the item itself; listType 2 with
        // replyCommentId set posts as a reply to commentId. onCommentSubmitResult restores the
        // same pair after each successful post.
        if (TextUtils.isEmpty(commentId)) {
            listType = 1
            replyCommentId = null
            queryCommentList(publisherId, merchantId, contentId, "y", true, false, -1, false)
        } else {
            listType = 2
            replyCommentId = commentId
            page = 1
            // Count -1 makes onChildCommentsLoaded clear the adapter before adding, so this first
            // page replaces any existing rows.
            queryChildCommentList(
                publisherId,
                merchantId,
                parentUserId,
                commentId,
                page,
                -1,
                commentId,
                null,
                true,
                true
            )
        }
    }

    override fun initData(v: View) {
        // Each text takes a localized string, with a resource as the fallback.
        titleText?.text = getLanguageString(R.string.community_common_review_details, "community_common_ReviewDetails")
        contentInput?.hint = getLanguageString(R.string.community_say_words, "community_common_SayWords")
        sendView?.text = getLanguageString(R.string.community_send, "community_common_Send")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(v: View) {
        blankView?.setOnClickListener(this)
        titleLayout?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        commentLayout?.setOnClickListener(this)

        listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Paging only starts when the adapter holds at least 10 rows, a footer has
                // reported more data and no request is in flight; the negated null-safe check is
                // true only for a non-null, non-empty list.
                if (hasMore && !loading && recyclerView.layoutManager is LinearLayoutManager && !(adapter?.data?.isNullOrEmpty() != false) && adapter!!.data.size >= 10) {
                    val lm = recyclerView.layoutManager as LinearLayoutManager
                    val lastPosition = lm.findLastVisibleItemPosition()
                    // With 20 rows, a load starts once the last visible position reaches 11, that
                    // is, within nine rows of the end.
                    if (lastPosition >= adapter!!.data.size - 9) {
                        loading = true
                        if (TextUtils.isEmpty(commentId)) {
                            queryCommentList(publisherId, merchantId, contentId, "n", false, false)
                        } else {
                            // The page is advanced before the request; onChildCommentLoadFailed
                            // steps it back so a failed page is requested again.
                            page++
                            queryChildCommentList(
                                publisherId,
                                merchantId,
                                parentUserId,
                                commentId,
                                page,
                                adapter!!.data.size - 1,
                                commentId,
                                filterCommentIds,
                                true,
                                true
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.v_blank, R.id.iv_close -> {
                try {
                    activity?.let {
                        if (!it.isFinishing) {
                            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the TAG entry
                            // itself is popped along with anything added above it.
                            it.supportFragmentManager.popBackStack(TAG, 1)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.cl_comment -> {
                // A user without a token is sent to the login route; a blacklisted user gets no
                // response to the tap.
                if (SettingsStore.getInstance().hasUserToken()) {
                    if (!isBlackListUser()) {
                        if (TextUtils.isEmpty(commentId)) {
                            showCommentLayout(contentId)
                        } else {
                            showCommentLayout(contentId, commentId)
                        }
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun onImagesSelected(selectList: List<UploadImageBean>) {
        commentDialog?.addImages(selectList)
    }

    /**
     * The text is read from the dialog only once all uploads are finished, trimmed, and becomes ""
     * when the dialog or its field is missing.
     */
    override fun onUploadResult(uploadList: List<UploadImageBean>, finished: Boolean) {
        if (finished) {
            publishComment(
                listType,
                responderId,
                replyCommentId,
                commentDialog?.getInputEditText()?.text?.toString()?.trim() ?: "",
                uploadList,
                topCommentId,
                position,
                isRefreshEnabled
            )
        } else {
            dismissProgressDialog()
        }
    }

    override fun onUploadFailed(isVideo: Boolean) {
        dismissProgressDialog()
    }

    override fun onCommentListReady(
        rows: List<MultiTypeRow>, footer: MultiTypeRow?, count: Int, each: Boolean, isTopGoodsUseTag: Boolean, isScroll: Boolean
    ) {
        // When each is false, count >= 0 removes the row at that index if it exists; a negative
        // count removes the last row only when its item type is 1006. The new rows are then
        // appended after that removal.
        if (each) {
            adapter?.setNewData(null)
        } else if (adapter != null) {
            if (count >= 0) {
                if (count < adapter!!.data.size) {
                    adapter!!.remove(count)
                }
            } else {
                val index = adapter!!.data.size - 1
                if (index >= 0 && adapter!!.data[index].itemType == 1006) {
                    adapter!!.remove(index)
                }
            }
        }
        adapter?.addData(rows)
        // The footer is appended last, with expanded reset to false, and whether it is present
        // alone decides hasMore.
        footer?.let {
            it.expanded = false
            adapter?.addData(it)
        }

        hasMore = footer != null

        if (isScroll) {
            onCommentAdded()
        }
        loading = false
    }

    /**
     * Nothing changes unless count is below the current row count; a count of -1 with an empty
     * list still passes, since -1 < 0.
     */
    override fun onChildCommentsLoaded(rows: List<MultiTypeRow>, count: Int, hasMore: Boolean) {
        if (adapter != null) {
            if (count < adapter!!.data.size) {
                if (count >= 0) {
                    // In top-level mode the replies go directly below the comment at count, and
                    // that comment's replyNum is set to 0. In reply mode they are appended at the
                    // end.
                    if (TextUtils.isEmpty(commentId)) {
                        val row = adapter?.getItem(count)
                        if (row?.any is CommentItemBean) {
                            (row.any as CommentItemBean).apply {
                                replyNum = 0
                            }
                            row.any = row.any
                            adapter?.notifyItemChanged(count)
                        }
                        adapter?.addData(count + 1, rows)
                    } else {
                        adapter?.addData(rows)
                    }
                } else {
                    adapter?.setNewData(null)
                    adapter?.addData(rows)
                }
            }
        }

        this.hasMore = hasMore
        loading = false
    }

    override fun onChildCommentLoadFailed(position: Int) {
        page--
        loading = false
        if (adapter != null) {
            // The failed row gets isAllowLoafMoreFlag set again; page-- undoes the increment made
            // by the scroll listener.
            if (position < adapter!!.data.size && position >= 0) {
                val row = adapter?.getItem(position)
                if (row?.any is CommentItemBean) {
                    (row.any as CommentItemBean).apply { isAllowLoafMoreFlag = true }
                }
            }
        }
    }

    override fun onCommentLayoutShown(isVideo: Boolean, itemId: String?) {
        // One dialog instance is created lazily and reused, and it is set up with this fragment,
        // isVideo and itemId each time it is shown.
        if (commentDialog == null) {
            commentDialog = CommunityCommentDialog()
        }
        commentDialog?.setDismissAction {
            // hideSoftInput runs 100 ms after the dialog is dismissed, posted to the current
            // thread's looper.
            Handler().postDelayed({
                hideSoftInput()
            }, 100)
        }
        commentDialog?.setupWithFragment(this, isVideo, itemId)
        commentDialog?.showFromActivity(activity, "comment")
    }

    override fun onCommentAdded() {
        // loading is raised while the list jumps to the top, so an onScrolled delivered during
        // this call does not start a page load; it is lowered before returning.
        loading = true
        val layoutManager = listView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
        loading = false
    }

    override fun onCommentPublished(item: CommentItemBean?, showEmpty: Int) {
        commentDialog?.reset()
        if (TextUtils.isEmpty(commentId)) {
            dealCommentSuccess(item, showEmpty, adapter)
        } else {
            // In reply mode the success is handled with commentOperateByTop set to true; otherwise
            // the defaults are used.
            dealCommentSuccess(item, showEmpty, adapter, commentOperateByTop = true)
        }

        val fragment = opener
        // The opener is told only if it implements OnCommentSuccessInterface and is still added.
        // It receives the position passed to start, which is -1 by default.
        if (fragment is OnCommentSuccessInterface && fragment.isAdded) {
            fragment.onCommentSuccess(item, position2)
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // Only event 1113 is handled here. Its arg3 must differ from this fragment's
        // openTimeMillis, and its payload must be this contentId. The list is then reloaded from
        // the start, just as in loadData.
        if (eventMsg.what == 1113) {
            commentDialog?.reset()

            if (eventMsg.arg3 != openTimeMillis) {
                if (eventMsg.any is String) {
                    val id = eventMsg.any as String
                    if (id == contentId) {
                        // hasMore is cleared so scrolling cannot request a page while the reload
                        // is running.
                        hasMore = false
                        if (TextUtils.isEmpty(commentId)) {
                            queryCommentList(
                                publisherId,
                                merchantId,
                                contentId,
                                "y",
                                true,
                                false,
                                -1,
                                false
                            )
                        } else {
                            page = 1
                            queryChildCommentList(
                                publisherId,
                                merchantId,
                                parentUserId,
                                commentId,
                                page,
                                -1,
                                commentId,
                                null,
                                true,
                                true
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCommentSubmitResult(success: Boolean) {
        // On failure the dialog stays open and the reply target and topCommentId are kept.
        if (success) {
            if (TextUtils.isEmpty(commentId)) {
                replyCommentId = null
                listType = 1
            } else {
                replyCommentId = commentId
                listType = 2
            }
            topCommentId = null
            commentDialog?.dismiss()
        }
    }

    /**
     * The row at position is marked expanded. A negative position selects the last row instead,
     * and only if its type is 1006. Either case clears hasMore, which stops scroll paging, while
     * loading is cleared on every path.
     */
    override fun onCommentListFailed(position: Int) {
        if (adapter != null) {
            if (position < adapter!!.data.size) {
                if (position >= 0) {
                    val row = adapter?.getItem(position)
                    if (row != null) {
                        row.expanded = true
                        adapter?.notifyDataSetChanged()
                        hasMore = false
                    }
                } else {
                    val index = adapter!!.data.size - 1
                    if (index >= 0 && adapter!!.data[index].itemType == 1006) {
                        val row = adapter?.getItem(index)
                        if (row != null) {
                            row.expanded = true
                            adapter?.notifyDataSetChanged()
                            hasMore = false
                        }
                    }
                }
            }
        }
        loading = false
    }

    /**
     * Implemented by the opening fragment to receive each published comment together with the
     * position it passed to start.
     */
    interface OnCommentSuccessInterface {
        fun onCommentSuccess(item: CommentItemBean?, position: Int)
    }
}
