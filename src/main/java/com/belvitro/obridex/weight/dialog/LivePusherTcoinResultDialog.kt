/*
 * Shows the host a paged list of reward records for one issue in the live room, with a summary of
 * claimed parts and amounts and a reissue button. issueId is read from the arguments in onAttach.
 * onViewCreated sets up the list, the labels and an orientation-dependent spacer, then requests
 * page 1. Load-more asks for the page after the last one that loaded. Each successful page updates
 * the summary and the reissue button's visibility, appends rows and turns load-more off once every
 * record has been fetched. The reissue action is delegated to a callback set through
 * setGrabClickAction.
 */
package com.belvitro.obridex.weight.dialog

import lib.view.tag.ChangeTagItem
import androidx.core.content.ContextCompat
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.LivePusherTcoinResultAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Description: 直播间主播端的tcoin【抢到了】列表
 */
class LivePusherTcoinResultDialog: BaseDialogFragment(), View.OnClickListener {

    private var titleView: TextView? = null
    private var closeView: ImageView? = null
    private var totalView: TextView? = null
    private var grabButton: TextView? = null
    private var blankView: View? = null
    /**
     * Spacer used in landscape in place of blankView; onViewCreated shows exactly one of the two.
     */
    private var blankLandView: View? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var listView: RecyclerView? = null

    private var adapter: LivePusherTcoinResultAdapter? = null

    /**
     * Sent with every page request; it is an empty string when the argument key is absent.
     */
    private var issueId: String? = null

    private var grabClickListener: View.OnClickListener? = null

    /**
     * The callback receives the tapped reissue view; onClick calls it and then dismisses the
     * dialog, and without a callback the button only closes the dialog.
     */
    fun setGrabClickAction(action: (View) -> Unit) {
        grabClickListener = View.OnClickListener { action(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            issueId = it.getString("issueId", "")
        }
    }

    override fun onClick(v: View?) {
        // Null views and rapid repeat taps are ignored for both the close and reissue buttons.
        if (v == null || ClickUtil.getInstance().isRepeatClick(v)) return
        when(v.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.tv_grab -> {
                // 再次发放
                grabClickListener?.onClick(v)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_live_pusher_tcoin_result_layout, container, false)
        titleView = view?.findViewById(R.id.tv_title)
        closeView = view?.findViewById(R.id.iv_close)
        totalView = view?.findViewById(R.id.tv_total)
        grabButton = view?.findViewById(R.id.tv_grab)
        blankView = view?.findViewById(R.id.v_blank)
        blankLandView = view?.findViewById(R.id.v_blank_land)
        listView = view?.findViewById(R.id.rv_list)
        refreshLayout = view?.findViewById(R.id.refresh_layout)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            listView?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            // The adapter is only created when a context exists; otherwise it stays null and later
            // addData calls do nothing.
            adapter = LivePusherTcoinResultAdapter(this, null)
            listView?.adapter = adapter
        }

        titleView?.text = getLanguageString(R.string.live_pusher_tcoin_grab_title, "liveBroadcast_coin_issueTitle")
        grabButton?.text = getLanguageString(R.string.live_pusher_tcoin_reissue, "liveBroadcast_coin_buttonReissue")
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            blankView?.visibility = View.GONE
            blankLandView?.visibility = View.VISIBLE
        } else {
            blankView?.visibility = View.VISIBLE
            blankLandView?.visibility = View.GONE
        }
        // Pull-to-refresh is off, so pages are only ever appended through load-more and never
        // reloaded from the start.
        refreshLayout?.setEnableRefresh(false)
        grabButton?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
        refreshLayout?.setOnLoadMoreListener {
            // Requests the page after the last successful one, so after a failed page the same
            // page is asked for again.
            loadRewardRecords(pageIndex + 1)
        }
        loadRewardRecords(1)
    }

    /**
     * Starts at 0 until the first page is added, so loading more requests page 1 if the first
     * request made in onViewCreated did not succeed.
     */
    private var pageIndex = 0
    /**
     * Requests 10 records per page for issueId. On failure it shows the error and stops the
     * load-more spinner, leaving pageIndex unchanged.
     */
    private fun loadRewardRecords(page: Int) {
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryLiveRewardReceived(issueId, page, 10), object: ResultListener<ResponseHandler<RewardRecordBean>> {
            override fun onFailure(error: HttpException, message: String?) {
                showNetFailure(error)
                dismissProgressDialog()
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(res: ResponseInfo, result: ResponseHandler<RewardRecordBean>) {
                dismissProgressDialog()
                // Page state and the UI are only updated when handleServerError returns true.
                if (result.handleServerError()) {
                    pageIndex = page
                    val data = result.data
                    if (data != null) {
                        context?.let {
                            // Fills {T} with claimed parts over total parts, e.g. totalPart 10 and
                            // remainPart 3 give "7/10". {T1} is claimed amount over total amount:
                            // totalNumber 100 and remainNumber 40 give 60 formatted by
                            // NumberFormatter, then "/100Tcoin".
                            SpanTextFormatter.setTextWithConfigArray(
                                totalView,
                                getLanguageString(R.string.live_pusher_tcoin_result, "liveBroadcast_coin_endGrabTips"),
                                ChangeTagItem(
                                    "{T}", "${data.totalPart - data.remainPart}/${data.totalPart}",
                                    ContextCompat.getColor(it, R.color._FF333333)
                                ),
                                ChangeTagItem(
                                    "{T1}", "${NumberFormatter.formatMoney(
                                        (data.totalNumber - data.remainNumber).toString(), false
                                    )}/${data.totalNumber}Tcoin",
                                    ContextCompat.getColor(it, R.color._FF333333)
                                ),
                            )
                        }
                        // Reissue appears when status is 4 or no parts remain, e.g. remainPart 0
                        // shows it even when status is another value.
                        if (data.status == 4 || data.remainPart <= 0) {
                            grabButton?.visibility = View.VISIBLE
                        } else {
                            grabButton?.visibility = View.GONE
                        }
                        // Appends rather than replaces, which is why refresh is disabled.
                        adapter?.addData(data.dataList)
                    }
                    // With 25 records, pageIndex 2 gives 20 < 25 and keeps load-more on; pageIndex
                    // 3 gives 30 < 25, which is false and turns it off.
                    refreshLayout?.setEnableLoadMore(pageIndex * 10 < result.page.count)
                }
                // Called on every success, including server errors, so the load-more spinner
                // always stops.
                refreshLayout?.finishLoadMore()
            }
        }))
    }
}
