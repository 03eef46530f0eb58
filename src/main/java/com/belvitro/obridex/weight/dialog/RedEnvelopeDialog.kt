/*
 * Shows a red envelope dialog in one of three states: the normal envelope with a countdown, a
 * follow toggle and a grab button; the opened view with a paged list of receivers; and the
 * grab-success view. onAttach reads the envelope and an initial record from the arguments, and
 * onCreateView binds the views, applies that record, then fetches a fresh one. applyRewardRecord
 * picks the state from the record's status, received flag and award, while requestGrab posts the
 * grab and moves to success or failure from the reply. The state methods share rewardRecord,
 * liveReward, redEnvelope and pageNum. The countdown task is keyed by countDownTaskId and removed
 * before each restart and in onDestroyView.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.adapters.RedEnvelopeAdapter
import com.belvitro.obridex.bean.LiveRewardBean
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.model.RedEnvelopeBean
import com.belvitro.obridex.model.RedEnvelopeUser
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.HtmlColorUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Dialog fragment whose state changes only by swapping the visibility of three ConstraintLayout
 * containers, so each show method must set every container it relies on.
 */
class RedEnvelopeDialog : BaseDialogFragment() {

    /**
     * Views of the normal, unopened state, bound in onCreateView.
     */
    private lateinit var normalBgImage: ImageView
    private lateinit var normalHeadImage: CircleImageView
    private lateinit var normalTitleText: TextView
    private lateinit var normalPriceText: TextView
    private lateinit var normalGrabButton: TextView
    private lateinit var normalTipsText: TextView
    private lateinit var normalFollowButton: TextView
    private lateinit var normalCloseButton: ImageView
    private lateinit var normalContainer: ConstraintLayout

    /**
     * Views of the opened state (receiver list) and the success overlay drawn on top of it.
     */
    private lateinit var openBgImage: ImageView
    private lateinit var openCloseButton: ImageView
    private lateinit var openHeadImage: CircleImageView
    private lateinit var openVipImage: ImageView
    private lateinit var openNameText: TextView
    private lateinit var openTipsText: TextView
    private lateinit var recordRecyclerView: RecyclerView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var openContainer: ConstraintLayout
    private lateinit var openSuccessHeadImage: CircleImageView
    private lateinit var openSuccessNameText: TextView
    private lateinit var openSuccessTitleText: TextView
    private lateinit var openSuccessPriceText: TextView
    private lateinit var openSuccessLookButton: TextView
    private lateinit var openSuccessThanksButton: TextView
    private lateinit var openSuccessContainer: ConstraintLayout

    /**
     * onRewardReceived fires from applyRewardRecord with the envelope id as the sender argument;
     * onFollowChanged fires from the grab click; onClose fires from the thanks button just before
     * dismiss.
     */
    interface OnRewardRecordListener {
        fun onFollowChanged(followed: Boolean)
        fun onClose()
        fun onRewardReceived(sender: String?, rewardRecordRespBean: RewardRecordBean)
    }

    /**
     * Latest record given to applyRewardRecord; it feeds the tips text and the countdown, and
     * while it is null showNormalEnvelope does nothing.
     */
    private var rewardRecord: RewardRecordBean? = null
    /**
     * Grab result, either from the receive response or built locally from a record's award.
     */
    private var liveReward: LiveRewardBean? = null
    /**
     * Envelope read from the "redEnvelopeBean" argument; its envelopeId gates both network calls.
     */
    private var redEnvelope: RedEnvelopeBean? = null
    /**
     * Record from the "rewardRecordBean" argument, applied once in onCreateView before the fetched
     * one replaces it.
     */
    private var argRewardRecord: RewardRecordBean? = null

    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var rewardRecordListener: OnRewardRecordListener? = null

    private var rewardRecordAdapter: RedEnvelopeAdapter? = null

    /**
     * Last page of receivers requested; load-more raises it, entering a list state resets it to 1,
     * and onLoadMoreFailed may roll it back.
     */
    private var pageNum: Int = 1

    /**
     * Per-instance key built from the creation time in milliseconds, so this dialog's countdown
     * can be replaced or removed without touching other tasks.
     */
    private var countDownTaskId = System.currentTimeMillis().toString()

    /**
     * Failed state: reloads receivers from page 1 with type 1, so the adapter is cleared when the
     * server answers page 1, and hides the sender head and VIP badge.
     */
    private fun showGrabFailed() {
        pageNum = 1
        loadRewardRecords(1, pageNum)

        ImageLoader.loadResource(
            this@RedEnvelopeDialog, R.drawable.ic_red_envelope_bg_2, openBgImage
        )
        openNameText.text =
            getLanguageString(R.string.grab_failed, "live_detail_tcoin_grab_failed")

        // {T1} takes totalPart and {T2} takes totalNumber, both through formatMoney; with a null
        // record the tips keep their previous text.
        rewardRecord?.let { rewardRecord ->
            openTipsText.text =
                getLanguageString(
                    R.string.grab_info, "live_detail_tcoin_grab_info"
                ).replace(
                    "{T1}", NumberFormatter.formatMoney(
                        rewardRecord.totalPart.toString(), false
                    )
                ).replace(
                    "{T2}", NumberFormatter.formatMoney(
                        rewardRecord.totalNumber.toString(), false
                    )
                )
        }
        // Only the open container stays visible; success is hidden so the list shows.
        normalContainer.visibility = View.GONE
        openContainer.visibility = View.VISIBLE
        openSuccessContainer.visibility = View.GONE

        openHeadImage.visibility = View.GONE
        openVipImage.visibility = View.GONE
        openNameText.visibility = View.VISIBLE
        openTipsText.visibility = View.VISIBLE
        smartRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * Same list setup as showGrabFailed, but shows the sender head from redEnvelope.message and
     * uses redEnvelope.amount as the name line.
     */
    private fun showOpenEnvelope() {
        pageNum = 1
        loadRewardRecords(1, pageNum)

        ImageLoader.loadResource(
            this@RedEnvelopeDialog, R.drawable.ic_red_envelope_bg_2, openBgImage
        )
        // The query suffix asks the image service for a 120-pixel-wide webp at quality 80.
        ImageLoader.loadCircle(
            this@RedEnvelopeDialog, ImageLoader.resolveImageUrl(redEnvelope?.message, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), openHeadImage
        )
        openNameText.text = redEnvelope?.amount
        rewardRecord?.let { rewardRecord ->
            openTipsText.text =
                getLanguageString(
                    R.string.grab_info, "live_detail_tcoin_grab_info"
                ).replace(
                    "{T1}", NumberFormatter.formatMoney(
                        rewardRecord.totalPart.toString(), false
                    )
                ).replace(
                    "{T2}", NumberFormatter.formatMoney(
                        rewardRecord.totalNumber.toString(), false
                    )
                )
        }
        normalContainer.visibility = View.GONE
        openContainer.visibility = View.VISIBLE
        openSuccessContainer.visibility = View.GONE

        openHeadImage.visibility = View.VISIBLE
        openVipImage.visibility = View.VISIBLE
        openNameText.visibility = View.VISIBLE
        openTipsText.visibility = View.VISIBLE
        smartRefreshLayout.visibility = View.VISIBLE
    }

    /**
     * Normal state; the whole body runs inside rewardRecord?.let, so nothing changes and no
     * listeners are set when no record has been applied.
     */
    private fun showNormalEnvelope() {
        rewardRecord?.let { rewardRecord ->

            normalContainer.visibility = View.VISIBLE
            openContainer.visibility = View.GONE

            ImageLoader.loadResource(
                this@RedEnvelopeDialog, R.drawable.ic_red_envelope_bg, normalBgImage
            )
            ImageLoader.loadCircle(
                this@RedEnvelopeDialog, ImageLoader.resolveImageUrl(redEnvelope?.message, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), normalHeadImage
            )

            normalTitleText.text =
                redEnvelope?.amount + getLanguageString(
                    R.string.send_tcoin, "live_detail_tcoin_grab_send"
                )
            normalPriceText.text =
                NumberFormatter.formatMoney(rewardRecord.totalNumber.toString(), false)
            normalGrabButton.text =
                getLanguageString(R.string.grab, "live_detail_tcoin_grab")
            normalFollowButton.text =
                getLanguageString(R.string.follow_anchor, "live_detail_tcoin_follow_anchor")
            // A status of "y" hides the follow button; any other value, null included, shows it.
            if (this.redEnvelope?.status == "y") {
                normalFollowButton.visibility = View.GONE
            } else {
                normalFollowButton.visibility = View.VISIBLE
            }

            // The countdown uses the server's sysDate rather than the device clock: begin 12:05:00
            // and sysDate 12:03:30 give (start - now) / 1000 = 90 seconds. An envelope that has
            // already started gives a negative value.
            val startTimeStamp: Long = DateUtil.parseTimestamp(
                rewardRecord.datGrantBegin, DateUtil.dateTimeFormat,
            )
            val nowTimeStamp: Long = DateUtil.parseTimestamp(
                rewardRecord.sysDate, DateUtil.dateTimeFormat,
            )
            val countDownTime = (startTimeStamp - nowTimeStamp) / 1000

            // Removing the old task first keeps a repeated call from leaving two tasks writing the
            // same tips text.
            TimeManagerUtils.getInstance().removeTask(countDownTaskId)
            TimeManagerUtils.getInstance().addTask(
                -1,
                countDownTaskId, countDownTime, object : ProgressCallback {
                    // remainingSeconds is total minus progress: with total 90 and progress 30, 60
                    // seconds is formatted, wrapped in white colour markup, put into {T} and
                    // parsed by Html.fromHtml. At zero or below the tips view is hidden.
                    override fun onProgress(taskId: String, totalSeconds: Long, progress: Long) {
                        val remainingSeconds: Long = totalSeconds - progress
                        normalTipsText.text = Html.fromHtml(
                            getLanguageString(
                                R.string.grab_count_down_tips, "live_detail_tcoin_grab_count_down_tips"
                            ).replace("{T}", HtmlColorUtils.wrapColor(
                                    DateTimeUtils.formatMinutesSecondsValue(remainingSeconds), "#FFFFFF"
                                )
                            )
                        )
                        if (remainingSeconds <= 0) {
                            normalTipsText.visibility = View.GONE
                        }
                    }
                }
            )

            // The toggle starts selected (see onCreateView) and each tap flips it.
            normalFollowButton.setOnClickListener {
                it.isSelected = !it.isSelected
            }
            // Grabbing needs the follow toggle selected, then a stored user token; without a token
            // it opens the login route, and with the toggle off it only shows a tip toast.
            normalGrabButton.setOnClickListener {
                if (normalFollowButton.isSelected) {
                    if (SettingsStore.getInstance().hasUserToken()) {
                        showProgressDialog()

                        requestGrab()
                        // Reports true when the envelope's status is not "y". It runs as soon as
                        // the request is sent, not after the reply.
                        rewardRecordListener?.onFollowChanged(redEnvelope?.status != "y")
                    } else {
                        ARouter.getInstance().build("/home/login/login")
                            .navigation()
                    }
                } else {
                    showToast(getLanguageString(R.string.grap_follow_tips, "live_detail_tcoin_grap_follow_tips"))
                }
            }
        }
    }

    /**
     * Success overlay: shows the current user's head and display name, with the amount taken from
     * liveReward.result. The open container stays visible underneath while its list parts are
     * hidden.
     */
    private fun showGrabSuccess() {
        ImageLoader.loadResource(
            this@RedEnvelopeDialog, R.drawable.ic_red_envelope_bg_2, openBgImage
        )
        ImageLoader.loadCircle(this@RedEnvelopeDialog, ImageLoader.resolveImageUrl(SettingsStore.getInstance().userMessage?.headerURL, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), openSuccessHeadImage)
        openSuccessNameText.text = getDisplayName()
        openSuccessTitleText.text =
            getLanguageString(R.string.grab_success, "live_detail_tcoin_grab_success")
        openSuccessThanksButton.text =
            getLanguageString(R.string.thanks_anthor, "live_detail_tcoin_grab_thanks")
        openSuccessLookButton.text =
            getLanguageString(R.string.grab_view_other, "live_detail_tcoin_grab_view_other")
        liveReward?.let { liveReward ->
            openSuccessPriceText.text = NumberFormatter.formatMoney(liveReward.result, false)
        }

        // Thanks calls onClose before dismiss; look switches to showOpenEnvelope, which loads
        // receivers from page 1.
        openSuccessThanksButton.setOnClickListener {
            rewardRecordListener?.onClose()
            dismiss()
        }
        openSuccessLookButton.setOnClickListener {
            showOpenEnvelope()
        }

        normalContainer.visibility = View.GONE
        openContainer.visibility = View.VISIBLE
        openSuccessContainer.visibility = View.VISIBLE

        openHeadImage.visibility = View.GONE
        openVipImage.visibility = View.GONE
        openNameText.visibility = View.GONE
        openTipsText.visibility = View.GONE
        smartRefreshLayout.visibility = View.GONE
    }

    private fun setRewardRecord(rewardRecord: RewardRecordBean?) {
        this.rewardRecord = rewardRecord
    }

    /**
     * Posts the grab for the envelope id and sender name, and does nothing when no envelope is
     * set.
     */
    private fun requestGrab() {
        if (redEnvelope == null) return
        // The button stays disabled while the request is in flight, which blocks duplicate grabs.
        // The failure path and every success reply enable it again.
        normalGrabButton.isEnabled = false
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    ShopApiRequests.receiveLiveReward(
                        redEnvelope?.envelopeId, redEnvelope?.senderName
                    ), object : ResultListener<ResponseHandler<LiveRewardBean>> {
                        override fun onFailure(e: HttpException, s: String?) {
                            showNetFailure(e)
                            dismissProgressDialog()
                            normalGrabButton.isEnabled = true
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<LiveRewardBean>
                        ) {
                            dismissProgressDialog()
                            if (resultData.status.isSuccess) {
                                liveReward = resultData.data
                                showGrabSuccess()
                            } else {
                                // Reply 600603 shows the not-started toast, 600606 switches to the
                                // failed list, and any other unsuccessful reply goes to
                                // handleServerError.
                                if (resultData.status.replyCode == "600603") {
                                    showToast(
                                        getLanguageString(
                                            R.string.grab_nostart_tips, "live_detail_tcoin_grap_notStart_tips"
                                        )
                                    )
                                } else if (resultData.status.replyCode == "600606") {
                                    showGrabFailed()
                                } else {
                                    resultData.handleServerError()
                                }
                            }
                            normalGrabButton.isEnabled = true
                        }
                    })
        )
    }

    /**
     * type 0 fetches the record and routes it through applyRewardRecord; type 1 fills the receiver
     * list for page pIndex with a page size of 10. It returns without a request when the envelope
     * id is null or empty.
     */
    private fun loadRewardRecords(type: Int, pIndex: Int) {
        if (TextUtils.isEmpty(redEnvelope?.envelopeId)) return

        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    MmsApi.queryLiveRewardReceived(
                        redEnvelope?.envelopeId, pIndex, 10
                    ),
                    object : ResultListener<ResponseHandler<RewardRecordBean>> {
                        override fun onFailure(exception: HttpException, s: String?) {
                            showNetFailure(exception)
                            dismissProgressDialog()
                            if (type == 1) {
                                onLoadMoreFailed(pIndex)
                            }
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            responseData: ResponseHandler<RewardRecordBean>
                        ) {
                            dismissProgressDialog()
                            // The data branch runs only when handleServerError() returns true; a
                            // false result on a list request counts as a failed load-more.
                            if (responseData.handleServerError()) {
                                if (type == 0) {
                                    applyRewardRecord(responseData.data)
                                } else if (type == 1) {
                                    // 第一页时先清空列表
                                    if (responseData.page.pageNum == 1) {
                                        rewardRecordAdapter?.setNewInstance(null)
                                    }
                                    val list = responseData.data?.dataList
                                    // A null or empty page ends loading with no-more-data.
                                    // Otherwise each item becomes a RedEnvelopeUser of head URL,
                                    // name, receive time and award, appended to the adapter in
                                    // order.
                                    if (list == null || list.size == 0) {
                                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                                    } else {
                                        if (responseData.data?.dataList != null) {
                                            for (item in responseData.data!!.dataList) {
                                                run {
                                                    rewardRecordAdapter?.addData(
                                                        RedEnvelopeUser(
                                                        item.custHeadUrl, item.custName, item.receiveTime, item.award)
                                                    )
                                                }
                                            }
                                        }
                                        smartRefreshLayout.finishLoadMore()
                                    }
                                }
                            } else if (type == 1) {
                                onLoadMoreFailed(pIndex)
                            }
                        }
                    })
        )
    }

    /**
     * Rolls back only when the failed page is the latest one asked for and is past page 1. With
     * pageNum 3 and page 3 failing, pageNum becomes 2, so the next load-more asks for page 3
     * again. A page 1 failure leaves it at 1.
     */
    private fun onLoadMoreFailed(pIndex: Int) {
        if (pIndex > 1 && pageNum == pIndex) {
            pageNum = pIndex - 1
        }
        // Passing false marks the load-more as failed so the footer can be pulled again.
        smartRefreshLayout.finishLoadMore(false)
    }

    /**
     * Ignores null. It notifies the listener before storing the record, so the listener sees each
     * applied record, the argument copy and the fetched one alike.
     */
    private fun applyRewardRecord(rewardRecordRespBean: RewardRecordBean?) {
        if (rewardRecordRespBean == null) return
        rewardRecordListener?.onRewardReceived(redEnvelope?.envelopeId, rewardRecordRespBean)
        setRewardRecord(rewardRecordRespBean)
        // Status 2 with received "y" and an award above 0 shows success, and status 2 otherwise
        // shows the normal envelope. Status 4 shows success when the award is above 0 and the
        // failed list otherwise. Any other status shows the normal envelope.
        if (rewardRecordRespBean.status == 2) {
            if (rewardRecordRespBean.received == "y" && rewardRecordRespBean.award > 0) {
                // The amount is built locally from the award because no receive response exists on
                // this path.
                liveReward = LiveRewardBean()
                liveReward?.let { liveReward ->
                    liveReward.result = rewardRecordRespBean.award.toString()
                }
                showGrabSuccess()
            } else {
                showNormalEnvelope()
            }
        } else if (rewardRecordRespBean.status == 4) {
            if (rewardRecordRespBean.award > 0) {
                liveReward = LiveRewardBean()
                liveReward?.let { liveReward ->
                    liveReward.result = rewardRecordRespBean.award.toString()
                }
                showGrabSuccess()
            } else {
                showGrabFailed()
            }
        } else {
            showNormalEnvelope()
        }
    }

    /**
     * Returns the nickname, else customerName, else the phone number masked by
     * ValidateUtils.maskPhone, else an empty string. With no stored user it also returns an empty
     * string.
     */
    fun getDisplayName(): String? {
        val loginBean = SettingsStore.getInstance().userMessage ?: return ""
        var name = ""
        if (TextUtils.isEmpty(loginBean.customerNickname)) {
            if (TextUtils.isEmpty(loginBean.customerName)) {
                if (!TextUtils.isEmpty(loginBean.phoneNumber)) {
                    name = ValidateUtils.maskPhone(loginBean.phoneNumber)
                }
            } else {
                name = loginBean.customerName
            }
        } else {
            name = loginBean.customerNickname
        }
        return name
    }

    fun setOnRewardRecordListener(onRewardRecordListener: OnRewardRecordListener) {
        this.rewardRecordListener = onRewardRecordListener
    }

    /**
     * Arguments are read here so redEnvelope and argRewardRecord are set before onCreateView uses
     * them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val args = arguments
        if (args != null) {
            redEnvelope = args.getParcelable("redEnvelopeBean")
            argRewardRecord = args.getParcelable("rewardRecordBean")
        }
    }

    /**
     * Binds all views, wires the close buttons and load-more, and applies the initial state. The
     * adapter and the first data only set up when a context is present.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_red_envelope_layout, container, false)

        normalBgImage = view.findViewById(R.id.iv_normal_bg)
        normalHeadImage = view.findViewById(R.id.iv_normal_head)
        normalTitleText = view.findViewById(R.id.tv_normal_title)
        normalPriceText = view.findViewById(R.id.tv_normal_price)
        val normalPriceTitle: TextView = view.findViewById(R.id.tv_normal_price_title)
        normalGrabButton = view.findViewById(R.id.tv_normal_grab)
        normalTipsText = view.findViewById(R.id.tv_normal_tips)
        normalFollowButton = view.findViewById(R.id.tv_normal_follow)
        normalCloseButton = view.findViewById(R.id.iv_normal_close)
        normalContainer = view.findViewById(R.id.csl_normal)

        openHeadImage = view.findViewById(R.id.iv_open_head)
        openVipImage = view.findViewById(R.id.iv_vip)
        openNameText = view.findViewById(R.id.tv_open_name)
        openTipsText = view.findViewById(R.id.tv_open_tips)
        recordRecyclerView = view.findViewById(R.id.rv)
        smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout)
        openContainer = view.findViewById(R.id.csl_open)
        openBgImage = view.findViewById(R.id.iv_open_bg)
        openCloseButton = view.findViewById(R.id.iv_open_close)
        openSuccessHeadImage = view.findViewById(R.id.iv_open_success_head)
        openSuccessNameText = view.findViewById(R.id.tv_open_success_name)
        openSuccessTitleText = view.findViewById(R.id.tv_open_success_title)
        openSuccessPriceText = view.findViewById(R.id.tv_open_success_price)
        val openSuccessPriceTitle: TextView = view.findViewById(R.id.tv_open_success_price_title)
        openSuccessLookButton = view.findViewById(R.id.tv_open_success_look)
        openSuccessThanksButton = view.findViewById(R.id.tv_open_success_thanks)
        openSuccessContainer = view.findViewById(R.id.csl_open_success)

        // Preselected, so a grab is allowed without first tapping follow.
        normalFollowButton.isSelected = true

        openCloseButton.setOnClickListener{
            dismiss()
        }

        normalCloseButton.setOnClickListener{
            dismiss()
        }

        context?.let {
            recordRecyclerView.layoutManager = LinearLayoutManager(it)
            rewardRecordAdapter = RedEnvelopeAdapter(this , null)
            recordRecyclerView.adapter = rewardRecordAdapter
            // The argument record gives the first state at once; the type 0 fetch that follows can
            // move it to another state when the reply comes back.
            applyRewardRecord(argRewardRecord)
            loadRewardRecords(0, 1)
        }

        // pageNum is raised before the request, so onLoadMoreFailed compares against the page just
        // asked for.
        smartRefreshLayout.setOnLoadMoreListener {
            pageNum += 1
            loadRewardRecords(1, pageNum)
        }
        return view
    }

    /**
     * The dismiss listener is told before the base class handles the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    /**
     * The countdown task is removed here so its callbacks stop writing to views after they are
     * destroyed.
     */
    override fun onDestroyView() {
        TimeManagerUtils.getInstance().removeTask(countDownTaskId)
        super.onDestroyView()
    }

    /**
     * Window style for this dialog, used by BaseDialogFragment.
     */
    override fun getThemeResId(): Int {
        return R.style.RedEnvelopeDialog
    }

}
