/*
 * Shows the current account's live broadcasts in a paged, pull-to-refresh list and sends taps on
 * each row to editing, deleting, starting or viewing data for that broadcast. initData seeds the
 * list and requests page 1. loadList fetches a page, rebuilds the rows on page 1 and appends on
 * later pages, and records the page number that load-more continues from. Rows are TypedDataHolder
 * items: one type 1001 row with no data, placed first only when the cached anchor role is
 * "anchor", and type 1002 rows that carry a LiveAdvanceBean labelled by its sceneId. openScene and
 * deleteScene run their own requests and then patch or remove rows, finding them by that sceneId
 * label.
 */
package com.belvitro.obridex.ui.live.pusher

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.AppHolder.AnchorRoomCache
import com.belvitro.obridex.adapters.LivePusherListAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.LiveSimpleBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.TypedDataHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager

class LivePusherListActivity : BaseActivity() {

    /**
     * Views are looked up in initViews and used only through safe calls, so a missing view id
     * skips the work instead of throwing.
     */
    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Created with no data; initData and loadList supply every row it ever holds.
     */
    private var adapter: LivePusherListAdapter? = null

    // last successfully loaded page
    private var page = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_live_pusher_list
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv_list)

        // Vertical list with a spacing decoration whose size is 8 dp converted to pixels for this
        // screen's density.
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.addItemDecoration(SpacingItemDecoration(3, DensityUtils.dpToPx(this, 8f)))
        adapter = LivePusherListAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        // Only the left title-bar button is handled, and it closes the screen.
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, text: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }

        })

        // Load-more asks for the page after the last one a response was accepted for, and refresh
        // always restarts at page 1, so both paths go through loadList and its page bookkeeping.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadList(page + 1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadList(1)
            }
        })

        // The bounds check drops clicks whose position no longer fits the data, and the
        // repeat-click check drops rapid double taps on the same view.
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (position >= adapter?.data?.size ?: 0 || position < 0) {
                return@setOnItemChildClickListener
            }
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemChildClickListener
            }
            val dataHolder = adapter?.getItem(position)
            // The type 1001 row has no data and opens the create route with no extras; every other
            // row acts only when its data is a LiveAdvanceBean.
            if (dataHolder?.type == 1001) {
                val router = Router.getInstance().build("/home/live/live/pusher_create")
                router.navigation()
            } else if (dataHolder?.data is LiveAdvanceBean) {
                val data = dataHolder?.data as LiveAdvanceBean
                when (view.id) {
                    // Editing reuses the create route but passes the existing roomId and sceneId.
                    R.id.iv_edit -> {
                        val router = Router.getInstance().build("/home/live/live/pusher_create")
                        router.withString("roomId", data?.roomId)
                        router.withString("sceneId", data?.sceneId)
                        router.navigation()
                    }
                    // Three different view ids share the delete path, and each asks for
                    // confirmation before anything is sent.
                    R.id.iv_del, R.id.iv_dt, R.id.iv_delete -> {
                        //删除广播
                        val dialog = PointsDialog(
                            this@LivePusherListActivity,
                            getLanguageString(
                                R.string.live_pusher_del_tips,
                                "my_liveBroadcast_deleteLiveTips"
                            ),
                            getLanguageString(
                                R.string.cancel,
                                "common\$common\$cancel"
                            ),
                            getLanguageString(
                                R.string.delete,
                                "common\$common\$delete"
                            )
                        )
                        // A long click on the dialog only dismisses it; a plain click starts the
                        // delete and then dismisses it.
                        dialog.setOperateListener(object : ViewActionListener {
                            override fun onViewLongClick(v: View) {
                                dialog.dismiss()
                            }

                            override fun onViewClick(v: View) {
                                // The adapter position is captured now and checked before the
                                // delete request starts.
                                deleteScene(data.sceneId, position)
                                dialog.dismiss()
                            }

                        })
                        dialog.show()
                    }
                    // Starting a broadcast first asks the server for the scene's current status;
                    // see openScene.
                    R.id.tv_live -> {
                        openScene(data?.roomId, data?.sceneId)
                    }
                    R.id.tv_look -> {
                        // The data screen receives only the sceneId.
                        val router = Router.getInstance().build("/home/live/live/pusher_data")
                        router.withString("sceneId", data?.sceneId)
                        router.navigation()
                    }
                    else -> {

                    }
                }
            }
        }

    }

    override fun initParams() {
        // Title text comes from getLanguageString, given both a string resource and a key.
        titleBar?.centerTextView?.text = getLanguageString(
            R.string.live_pusher_list_title,
            "my_liveBroadcast_title"
        )
    }

    override fun initData() {
        val anchorBean = AnchorRoomCache.getCurrentAnchor()
        // The null-safe equals returns false when there is no cached anchor, so the 1001 row is
        // added only for a known "anchor" role. loadList(1) clears this row and adds it again, so
        // it never appears twice.
        if (anchorBean?.anchorORAssistant.equals("anchor")) {
            adapter?.addData(TypedDataHolder(1001))
        }
        loadList(1)
    }

    override fun widgetClick(v: View) {

    }

    /**
     * Requests the account's list for the given page, with the user account from SettingsStore as
     * the target.
     */
    private fun loadList(pageNum: Int) {
        val request = CommunityRequest.getLiveMainList(
            queryType = 3,
            targetId = SettingsStore.getInstance().userAccount,
            pageNum = pageNum
        )
        addHttpHandler(HttpManager.getInstance()
            .post(request, object : ResultListener<ResponseHandler<List<LiveAdvanceBean>>> {
                // Both the refresh and the load-more indicators are finished, because the failing
                // call may have come from either one.
                override fun onFailure(e: HttpException, s: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<LiveAdvanceBean>>
                ) {
                    // Rows change only when handleServerError() returns true.
                    if (resultData.handleServerError()) {
                        // The page is recorded even when the list is empty. For example, an empty
                        // page 3 sets page to 3, so the next load-more asks for page 4.
                        page = pageNum
                        val list = resultData.data
                        // An empty or null result on page 1 clears the old rows; on later pages it
                        // changes nothing.
                        if (!list.isNullOrEmpty() || pageNum == 1) {
                            val datas = ArrayList<TypedDataHolder>()

                            // On page 1 the adapter is emptied and the 1001 row is added first
                            // again for anchors. Example: an anchor whose page 1 returns beans a
                            // and b ends with the rows [1001, 1002(a), 1002(b)].
                            if (pageNum == 1) {
                                adapter?.setNewData(null)
                                val anchorBean = AnchorRoomCache.getCurrentAnchor()
                                if (anchorBean?.anchorORAssistant.equals("anchor")) {
                                    datas.add(TypedDataHolder(1001))
                                }
                            }
                            for (d in list.orEmpty()) {
                                // The sceneId label is what openScene and deleteScene later use to
                                // find this row.
                                datas.add(TypedDataHolder(1002, d, d.sceneId))
                            }
                            adapter?.addData(datas)
                        }
                    }
                    // The indicators are finished whether or not the server reported an error.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    dismissProgressDialog()
                }

            }))
    }

    private fun openScene(roomId: String?, sceneId: String?) {
        // The progress dialog is dismissed in both callbacks before anything else runs.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    CommunityRequest.getLiveSimpleInfo(sceneId),
                    object : ResultListener<ResponseHandler<LiveSimpleBean>> {
                        override fun onFailure(e: HttpException, s: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<LiveSimpleBean>
                        ) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                val sInfo = resultData.data
                                if (sInfo != null) {
                                    // Only these four status values allow entry; any other status
                                    // takes the else branch below.
                                    if ((sInfo?.sceneStatus == 1 || sInfo?.sceneStatus == 2 || sInfo?.sceneStatus == 4 || sInfo?.sceneStatus == 64)) {
                                        val anchorBean = AnchorRoomCache.getCurrentAnchor()
                                        // Anchors go to the pusher route. Everyone else, including
                                        // the case with no cached anchor, goes to the assistant
                                        // route. Both routes receive the same roomId and sceneId.
                                        if (anchorBean?.anchorORAssistant.equals("anchor")) {
                                            val router =
                                                Router.getInstance().build("/home/live/live/pusher")
                                            router.withString("roomId", roomId)
                                            router.withString("sceneId", sceneId)
                                            router.navigation()
                                        } else {
                                            val router =
                                                Router.getInstance().build("/home/live/live/assistant")
                                            router.withString("roomId", roomId)
                                            router.withString("sceneId", sceneId)
                                            router.navigation()
                                        }
                                    } else {
                                        // For any other status, a toast is shown and the fresh
                                        // push status, scene status and remark (stored as
                                        // failReason) are copied into the matching row, so the
                                        // list shows the server's current state.
                                        showToast(
                                            getLanguageString(
                                                R.string.live_status_exception,
                                                "my_liveBroadcast_abnormalTips"
                                            )
                                        )
                                        if (adapter != null) {
                                            // Only the first type 1002 row whose label equals the
                                            // returned sceneId is updated, and the loop stops
                                            // there.
                                            for (holder in adapter!!.data) {
                                                if (holder?.type == 1002 && holder?.label == sInfo.sceneId && holder?.data is LiveAdvanceBean) {
                                                    val data = holder.data as LiveAdvanceBean
                                                    data.pushStatus = sInfo.pushStatus
                                                    data.sceneStatus = sInfo.sceneStatus
                                                    data.failReason = sInfo.remark
                                                    holder.data = data
                                                    adapter?.notifyDataSetChanged() ?: return@onSuccess
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
        )
    }

    private fun deleteScene(sceneId: String, position: Int) {
        if (adapter != null) {
            // The position only decides whether the request is sent at all. The row that is
            // finally removed is found by its label, not by this position.
            if (position >= adapter!!.data.size || position < 0) {
                return
            }
            showProgressDialog()
            // The delete is sent as a status update for this sceneId; the list changes only after
            // the server accepts it.
            val request = CommunityRequest.updateLiveSceneStatus(sceneId)
            addHttpHandler(HttpManager.getInstance()
                .post(request, object : ResultListener<ResponseHandler<String>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<String>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // The row is looked up by its scene label because the list may have
                            // shrunk or been refreshed while the request was running.
                            val index = adapter?.data?.indexOfFirst { it?.type == 1002 && it?.label == sceneId } ?: -1
                            // If no row still has this label, for example because a refresh
                            // replaced the rows, nothing is removed.
                            if (index >= 0) {
                                adapter?.remove(index)
                            }
                        }
                    }
                }))
        }
    }

    override fun releaseResources() {

    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // An event with what equal to 1129 reloads the list from page 1.
        if (eventMsg.what == 1129) {
            loadList(1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK result for request code 16 reloads the list from page 1. Any other code or
        // result is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            loadList(1)
        }
    }
}
