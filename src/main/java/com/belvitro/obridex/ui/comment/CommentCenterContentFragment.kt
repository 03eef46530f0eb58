/*
 * Shows one of three lists inside the comment center screen, chosen by the fragmentType argument
 * read in onAttach: orders awaiting review, the user's own comments, or a recommended view built
 * from a post strip and a topic list. loadData starts the first request for that type,
 * loadNextPage asks for the page after the one the server last reported, and an event whose what
 * is 1141 reloads page 1. Each reply is turned into CommentCenterItem rows whose itemType, from 0
 * to 4, picks the row layout, often with a nested adapter for images, posts or topics. Row clicks
 * open other screens through ARouter, or, for delete, ask for confirmation and remove the row
 * after the server call succeeds. The host CommentCenterActivity is told to stop refreshing or
 * loading more, and receives the waiting-order count.
 */
package com.belvitro.obridex.ui.comment

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.CommentCenterContentAdapter
import com.belvitro.obridex.adapters.CommentCenterContentAddPicAdapter
import com.belvitro.obridex.adapters.CommentCenterContentMultiImgAdapter
import com.belvitro.obridex.adapters.CommentCenterContentPostAdapter
import com.belvitro.obridex.adapters.CommentCenterContentTopicAdapter
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.CommentMaintenBean
import com.belvitro.obridex.bean.CommunityPostBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.bean.TopicBean
import com.belvitro.obridex.interfaces.ChildListTouchInterceptor
import com.belvitro.obridex.model.CommentCenterItem
import com.belvitro.obridex.model.CommentMediaItem
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.VpChildRecyclerView
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter

/**
 *
 * 评论中心内容页面fragment, 主要用来展示 买家秀&晒单，待点评和追评列表
 *
 * 使用选项：fragmentType
 * 0: 待点评;
 * 1：买家秀&晒单
 * 2：推荐晒单
 *
 */
class CommentCenterContentFragment : BaseFragment(), ChildListTouchInterceptor {

    /**
     * These views are found in initViews and stay null until then, so every use goes through safe
     * calls.
     */
    private var recyclerView: VpChildRecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyText: TextView? = null

    // 用来区分本fragment的类型 见使用选项说明
    private var fragmentType: Int = -1

    /**
     * One adapter holds every list type, and rows of types 0 to 4 can sit in it together, so each
     * click handler checks itemType before casting item.data.
     */
    private var adapter: CommentCenterContentAdapter? = null

    // 页码
    private var pageNum = 1

    override fun getLayoutId(): Int = R.layout.module_fragment_comment_center_content_layout
    override fun onViewClicked(view: View) {
    }
    override fun releaseResources() {

    }

    /**
     * Reacts only to events whose what is 1141 and whose payload is an Int. A value of 0 reloads
     * page 1 of the order list on type 0 and of the comment list on type 1. A value of 1 reloads
     * only the comment list. Type 2 and any other payload are ignored.
     */
    override fun onOtherEventMsg(msg: EventMsg) {
        super.onOtherEventMsg(msg)
        msg.let {
            if (it.what == 1141) {
                if (it.any is Int) {
                    when (it.any as Int) {
                        0 -> {
                            if(fragmentType == 0) {
                                loadOrderList(1)
                            }
                            if(fragmentType == 1) {
                                loadCommentList(1)
                            }
                        }
                        1 -> {
                            if (fragmentType == 1) {
                                loadCommentList(1)
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * A missing bundle or key leaves fragmentType at -1, which matches no branch in loadData,
     * loadNextPage or the event handler, so nothing is ever loaded.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            fragmentType = it.getInt("fragmentType", -1)
        }
    }

    /**
     * The child list asks this through the listener set in initViews. It is true only when the
     * host is a CommentCenterActivity whose isAtBottom returns true, and false for any other host.
     */
    override fun shouldIntercept(): Boolean = (activity as? CommentCenterActivity)?.isAtBottom() == true


    override fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.rv_list)
        emptyLayout = rootView.findViewById(R.id.ll_empty)
        emptyText = rootView.findViewById(R.id.tv_empty)
        // Registers this fragment as the list's ChildListTouchInterceptor, so the list consults
        // shouldIntercept.
        recyclerView?.setOnIsAllowOperateListener(this)

        // The layout manager and adapter are set only while a Context exists. Without one, adapter
        // stays null and every later adapter call does nothing.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)
            adapter = CommentCenterContentAdapter(this, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(rootView: View) {
        // Once scrolling settles, tells the host to end its load-more state when the list cannot
        // move further down. For an empty list it does so when the view reports a vertical
        // direction of -1. Horizontal swipes are skipped.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Uses the fragment's field rather than the callback parameter, because
                // isHorizontalSwipe and getVerticalDirection exist on VpChildRecyclerView, not on
                // plain RecyclerView.
                val rv = this@CommentCenterContentFragment.recyclerView
                if (newState != RecyclerView.SCROLL_STATE_IDLE || rv == null) {
                    return
                }
                if (rv.isHorizontalSwipe()) {
                    // 水平滑动  不处理
                    return
                }
                if (rv.childCount > 0) {
                    // 无法继续向下滚动
                    if (!rv.canScrollVertically(1)) {
                        (activity as? CommentCenterActivity)?.stopLoadMore()
                    }
                } else {
                    if (rv.getVerticalDirection() == -1) {
                        (activity as? CommentCenterActivity)?.stopLoadMore()
                    }
                }
            }
        })

        // Handles child-view clicks. getOrNull drops positions that are no longer in the data.
        adapter?.setOnItemChildClickListener { _, view, position ->
            val data = adapter?.data
            val item = data?.getOrNull(position) ?: return@setOnItemChildClickListener

            val activity = activity
            // Type 2 rows hold a comment. Its fields are copied into a CommentMaintenBean that
            // both the modify and add actions send on. If the cast fails, every copied field is
            // null.
            if(item.itemType == 2) {
                // 买家秀&晒单
                val x = item.data as? CommentListBean.DataListBeanX
                val originData = CommentMaintenBean()
                originData.itemId = x?.itemId
                originData.itemPic = x?.imageUrl
                originData.itemScore = x?.itemScore
                originData.itemTitle = x?.itemTitle
                originData.commentId = x?.commentId
                originData.content = x?.content
                originData.image1 = x?.image1
                originData.image2 = x?.image2
                originData.image3 = x?.image3
                originData.image4 = x?.image4
                originData.image5 = x?.image5
                originData.image6 = x?.image6
                originData.videoUrl = x?.videoUrl
                originData.videoCoverUrl = x?.videoCoverUrl
                originData.videoCoverUrlGif = x?.videoCoverUrlGif
                originData.videoPlayTime = x?.videoPlayTime

                when (view.id) {
                    // 删除
                    R.id.tv_delete -> {
                        (activity as? CommentCenterActivity)?.let {
                            // Confirming through onViewClick dismisses the dialog and starts
                            // deleteComment for this comment. onViewLongClick only dismisses it.
                            val pointsDialog = PointsDialog(it, getLanguageString(R.string.comment_delete_tips, "commodity_comment_tab_delete_tips"),
                                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                                getLanguageString(R.string.confirm, "common\$common\$sure"))
                            pointsDialog.setOperateListener(object : ViewActionListener {
                                override fun onViewClick(view: View) {
                                    pointsDialog.dismiss()
                                    // 调用删除接口
                                    deleteComment(x, position)
                                }

                                override fun onViewLongClick(view: View) {
                                    pointsDialog.dismiss()
                                }
                            })
                            pointsDialog.show()
                        }
                    }
                    // 修改
                    R.id.tv_modify -> {
                        // Modify and add open the same route with the same bean. Only mainType
                        // differs: 11 here and 22 for add.
                        originData.mainType = 11
                        val postcard = ARouter.getInstance().build("/home/mine/comment/center/maintenance")
                        postcard.withParcelable("originData", originData)
                        postcard.navigation()
                    }
                    // 追评
                    R.id.tv_add -> {
                        originData.mainType = 22
                        val postcard = ARouter.getInstance().build("/home/mine/comment/center/maintenance")
                        postcard.withParcelable("originData", originData)
                        postcard.navigation()
                    }
                }

            } else if(item.itemType == 0 || item.itemType == 1) {
                // 待评论订单
                val x = item.data as? OrderListBean
                // Order rows of types 0 and 1 react only to the merchant name. A null or empty
                // merchantNo, including one from a failed cast, does nothing.
                val merchantNo = x?.merchantNo
                when (view.id) {
                    // 跳转 商店
                    R.id.tv_merchant_name -> if (!TextUtils.isEmpty(merchantNo)) {
                        // The shop screen receives the merchant number under the key codShopId
                        // inside a serializable map.
                        val map = HashMap<String, Any?>()
                        map["codShopId"] = merchantNo!!
                        val postcard = ARouter.getInstance().build("/home/shop/detail")
                        postcard.withSerializable("map", map)
                        postcard.navigation()
                    }
                }
            }
        }
        // Whole-row clicks matter only for order rows, which open the order detail screen with the
        // order's orderId. Comment, post and topic rows ignore them.
        adapter?.setOnItemClickListener { _, _, position ->
            val data = adapter?.data
            val item = data?.getOrNull(position) ?: return@setOnItemClickListener
            if (item.itemType == 0 || item.itemType == 1) {
                // 待评论订单     点击项 直接跳转到订单详情界面
                val x = item.data as? OrderListBean
                val postcard = ARouter.getInstance().build("/home/order/order_detail")
                postcard.withString("orderId", x?.orderId)
                postcard.navigation()
            }
        }
    }

    override fun initData(rootView: View) {
        // The empty-state text is set once here. The load methods toggle the empty layout itself.
        emptyText?.text = getLanguageString(R.string.follow_not_content, "goodsRanking_ranking_empty")
    }

    /**
     * Starts the first load for this fragment's type. Type 2 sends the post and topic requests
     * together. Posts are inserted at index 0 and topics are appended, so the post strip ends up
     * above the topics whichever reply arrives first.
     */
    override fun loadData() {
        when (fragmentType) {
            0 -> {
                // 请求 待点评列表
                loadOrderList(1)
            }

            1 -> {
                // 点评列表
                loadCommentList(1)
            }

            2 -> {
                // 推荐晒单
                loadCommunityPosts()
                loadTopics()
            }
        }
    }


    /**
     * Requests the page after pageNum, which holds the page number the server last returned, not
     * the one requested. For example, after a reply with pageNum 2 the next call asks for page 3.
     * Type 2 has no paging.
     */
    fun loadNextPage() {
        when(fragmentType) {
            0 -> {
                loadOrderList(pageNum + 1)
            }
            1 -> {
                loadCommentList(pageNum + 1)
            }
        }
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun loadOrderList(page: Int) {
        // Fetches the given page of orders, with the other request arguments fixed. Page 1 acts as
        // a refresh, and later pages append.
        addHttpHandler(
                HttpManager.getInstance().post(ShopApiRequests.getOrderList("128", page, 10, null),
                        object : com.taltetec.eframe.net.http.d.ResultListener<ResponseHandler<MutableList<OrderListBean>?>> {
                        override fun onFailure(e: HttpException, response: String?) {
                            // This checks the page that failed, so an empty view appears only when
                            // page 1 fails; a failed next page leaves the rows shown.
                            if (page == 1) {
                                emptyLayout?.visibility = View.VISIBLE
                                recyclerView?.visibility = View.GONE
                            }
                            showNetFailure(e)

                            (activity as? CommentCenterActivity)?.let {
                                it.stopRefresh()
                                // On failure, the host's waiting count is reset to 0 and its
                                // refresh is stopped.
                                it.updateTabWaitCount(0)
                            }
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<OrderListBean>?>) {
                            if (resultData.handleServerError()) {
                                // pageNum is updated before the emptiness check, so an empty page
                                // also moves it.
                                pageNum = resultData.page.pageNum
                                if (!resultData.data.isNullOrEmpty()) {
                                    if (pageNum == 1) {
                                        // Page 1 clears the existing rows first, so a refresh or
                                        // event reload replaces the list instead of appending to
                                        // it.
                                        adapter?.setList(null)
                                    }
                                    recyclerView?.visibility = View.VISIBLE
                                    emptyLayout?.visibility = View.GONE

                                    val list = mutableListOf<CommentCenterItem>()
                                    resultData.data?.forEach {
                                        val orderItems = it.orderItems
                                        // 单item
                                        if (orderItems.isNullOrEmpty() || orderItems.size <= 1) {
                                            list.add(CommentCenterItem(0, it))
                                        } else {
                                            // 多item
                                            list.add(CommentCenterItem(1, it,
                                                CommentCenterContentMultiImgAdapter(this@CommentCenterContentFragment, it.orderId, it.orderItems)))
                                        }
                                    }
                                    adapter?.addData(list)
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    // An empty later page leaves the rows already shown in place.
                                    if (pageNum == 1) {
                                        emptyLayout?.visibility = View.VISIBLE
                                        recyclerView?.visibility = View.GONE
                                    }
                                }
                            }
                            (activity as? CommentCenterActivity)?.let {
                                it.stopRefresh()
                                // After any successful reply, the host stops refreshing and
                                // receives the server's count, even when handleServerError returns
                                // false.
                                it.updateTabWaitCount(resultData.page.count)
                            }
                        }
                    }
                )
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadCommentList(page: Int) {
        // Uses the same paging scheme as loadOrderList. Neither failure nor success touches the
        // host's waiting count.
        addHttpHandler(
                HttpManager.getInstance().post(ShopApiRequests.getCustomerComments(page),
                        object : com.taltetec.eframe.net.http.d.ResultListener<ResponseHandler<CommentListBean?>> {
                            override fun onFailure(e: HttpException, response: String?) {
                                showNetFailure(e)
                                if (page == 1) {
                                    emptyLayout?.visibility = View.VISIBLE
                                    recyclerView?.visibility = View.GONE
                                }
                                (activity as? CommentCenterActivity)?.stopRefresh()

                            }

                            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentListBean?>) {
                                if (resultData.handleServerError()) {
                                    pageNum = resultData.page.pageNum
                                    // The list is made visible before its contents are checked.
                                    // The else branch below hides it again when page 1 comes back
                                    // empty.
                                    recyclerView?.visibility = View.VISIBLE
                                    emptyLayout?.visibility = View.GONE

                                    val commentList = resultData.data?.dataList
                                    if (!commentList.isNullOrEmpty()) {
                                        if (pageNum == 1) {
                                            adapter?.setList(null)
                                        }

                                        // 数据转换
                                        commentList.forEach { x ->
                                            // 点评列表
                                            val mainImgs = mutableListOf<CommentMediaItem>()
                                            // Each image of the comment is paired with the
                                            // comment's own videoCoverUrl.
                                            x.imgList?.forEach { img ->
                                                mainImgs.add(CommentMediaItem(name = img, value = x.videoCoverUrl))
                                            }

                                            // 商品/服务评论
                                            val subImgs = mutableListOf<CommentMediaItem>()
                                            val subData = x.dataList
                                            // Only the first nested entry of dataList contributes
                                            // images, each paired with that entry's videoCoverUrl.
                                            // For example, a comment with 2 images whose dataList
                                            // has 2 entries, the first with 1 image, gives 2 main
                                            // items and 1 sub item. The second entry adds nothing.
                                            subData?.firstOrNull()?.imgList?.forEach { img ->
                                                subImgs.add(CommentMediaItem(name = img, value = subData.firstOrNull()?.videoCoverUrl))
                                            }

                                            // Each comment becomes a type 2 row carrying two image
                                            // adapters. Rows are added one at a time, and the
                                            // whole list is refreshed once afterwards.
                                            adapter?.addData(
                                                    CommentCenterItem(2, x,
                                                            CommentCenterContentAddPicAdapter(this@CommentCenterContentFragment, mainImgs),
                                                            CommentCenterContentAddPicAdapter(this@CommentCenterContentFragment, subImgs)))
                                        }

                                        adapter?.notifyDataSetChanged()

                                    } else {
                                        if (pageNum == 1) {
                                            emptyLayout?.visibility = View.VISIBLE
                                            recyclerView?.visibility = View.GONE
                                        }
                                    }
                                }
                                (activity as? CommentCenterActivity)?.stopRefresh()
                            }
                        })
        )
    }


    // 晒单接口
    private fun loadCommunityPosts() {
        // The recommended posts become a single type 3 row inserted at position 0. An empty or
        // failed reply adds nothing, and the host's refresh is not stopped here.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.getSunOrderList(), object : ResultListener<ResponseHandler<MutableList<CommunityPostBean>?>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<CommunityPostBean>?>) {
                        if (resultData.handleServerError()) {
                            if (!resultData.data.isNullOrEmpty()) {
                                adapter?.addData(0, CommentCenterItem(3, null,
                                        CommentCenterContentPostAdapter(this@CommentCenterContentFragment, resultData.data!!)))
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, response: String?) {
                        showNetFailure(e)
                    }
                })
        )
    }

    private fun loadTopics() {
        // Requests topics with the arguments 1 and "y". A non-empty list becomes one type 4 row
        // appended at the end, and an empty list or a server error adds nothing.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getTopicList(1, "y"), object : ResultListener<ResponseHandler<TopicBean?>> {
            override fun onFailure(ex: HttpException, response: String?) {
                showNetFailure(ex)
            }

            override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<TopicBean?>) {
                val topicList = bean.data?.dataList
                if (bean.handleServerError() && !topicList.isNullOrEmpty()) {
                    adapter?.addData(CommentCenterItem(4, null,
                            CommentCenterContentTopicAdapter(this@CommentCenterContentFragment, topicList)))
                }
            }
        }))
    }

    /**
     * Deletes a comment on the server through updateCommentOperation with the argument 2. A null
     * comment returns before the progress dialog is shown, and the dialog is dismissed on both
     * outcomes.
     */
    private fun deleteComment(data: CommentListBean.DataListBeanX?, position: Int) {
        data ?: return
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.updateCommentOperation(data.commentId, 2, null), object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(ex: HttpException, response: String?) {
                        dismissProgressDialog()
                        showNetFailure(ex)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, bean: ResponseHandler<*>) {
                        dismissProgressDialog()
                        // The row holding the deleted comment is looked up again, since the list
                        // may have changed while the request ran. It is removed only when the
                        // server reports success.
                        if (bean.handleServerError()) {
                            // Rows are matched by reference identity with the bean captured at
                            // click time. If a reload has replaced the rows with new beans, index
                            // stays -1 and nothing is removed.
                            val index = adapter?.data?.indexOfFirst { (it as? CommentCenterItem)?.data === data } ?: -1
                            if (index >= 0) {
                                adapter?.removeAt(index)
                            }
                        }
                    }
                }))
    }
}
