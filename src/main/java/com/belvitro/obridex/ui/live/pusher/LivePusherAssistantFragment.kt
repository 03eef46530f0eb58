/*
 * Runs a helper's control screen for a live broadcast. It loads the scene's basic info, shows
 * either a preview layout or a live layout, and opens goods, voucher, share and tcoin dialogs.
 * Data comes in through loadSceneInfo and the LiveBaseFragment callbacks (products, activity
 * counts, live messages, reward records). Actions go out as helper messages built by
 * ContentFormatter and passed to notifyActivity, or as EventPoster events. The tcoin state in
 * liveTcoinBean is shared by the reward callbacks, the dialogs, the live timer and
 * TcoinCountdownListener: coinCount 1 means a countdown task is running, 2 means that countdown
 * reached zero, 3 means the tcoin is exhausted or was reported with status 4, and null means there
 * is none.
 */
package com.belvitro.obridex.ui.live.pusher

import com.belvitro.obridex.utils.ContentFormatter
import app.http.client.HttpManager
import android.os.Bundle
import android.text.TextUtils
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveActiveBean
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.bean.LiveSimpleBean
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.bean.LiveRewardRecordBean
import com.belvitro.obridex.interfaces.MessageActionListener
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.model.ColorCard
import com.belvitro.obridex.model.LiveExplainBean
import com.belvitro.obridex.model.LiveTcoinBean
import com.belvitro.obridex.model.PageState
import com.belvitro.obridex.model.TextCounter
import com.belvitro.obridex.ui.live.LiveBaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.LiveChatAdapter
import com.belvitro.obridex.utils.LivePlayerUserNewsManager
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.belvitro.obridex.weight.dialog.LivePusherGoodsBottomDialog
import com.belvitro.obridex.weight.dialog.LivePusherMoreBottomDialog
import com.belvitro.obridex.weight.dialog.LivePusherTcoinGrabDialog
import com.belvitro.obridex.weight.dialog.LivePusherTcoinResultDialog
import com.belvitro.obridex.weight.dialog.LivePusherVoucherBottomDialog
import com.belvitro.obridex.weight.dialog.TcoinRecordDialog
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.statusbar.util.StatusBarUtils

/**
 * Assistant screen of a live broadcast.
 */
class LivePusherAssistantFragment : LiveBaseFragment() {


    /**
     * View references are filled in initViews and stay null until then, so every access below goes
     * through a safe call and does nothing if the layout lacks the id.
     */
    private var statusBarView: View? = null
    private var statusTextView: TextView? = null
    private var timeTextView: TextView? = null
    private var lookTextView: TextView? = null
    private var likeTextView: TextView? = null
    private var logoView: ImageView? = null
    private var closeView: ImageView? = null
    private var tcoinIconView: ImageView? = null
    private var tcoinTextView: TextView? = null
    private var numTextView: TextView? = null
    private var explainingTextView: TextView? = null
    private var userNewsView: TextView? = null
    private var messageRecyclerView: MaxHeightRecyclerView? = null
    private var productCardView: CardView? = null
    private var productImageView: ImageView? = null
    private var triangleView: View? = null
    private var shoppingIconView: ImageView? = null
    private var productNumView: TextView? = null
    private var voucherIconView: ImageView? = null
    private var shareIconView: ImageView? = null
    private var backTextView: TextView? = null
    private var reloadLayout: ConstraintLayout? = null
    private var reloadTipsView: TextView? = null
    private var reloadTextView: TextView? = null

    /**
     * roomId and sceneId come from the fragment arguments; sceneId also tags the live-duration
     * timer task and is sent with every scene request.
     */
    private var roomId: String? = null
    private var sceneId: String? = null
    /**
     * Set only through setPlayerDetail; the share button does nothing while this is null.
     */
    private var playerDetail: LivePlayerDetailBean? = null
    /**
     * Host avatar and name from the scene info, passed to every TcoinRecordDialog.
     */
    private var roomCustHeader: String? = null
    private var roomCustName: String? = null
    /**
     * Current tcoin. Its name is the definition id and doubles as the countdown task tag; its
     * coinCount holds state 1, 2 or 3 as set in the reward callbacks and the countdown listener.
     */
    private var liveTcoinBean: LiveTcoinBean? = null
    /**
     * Product currently shown on the product card. In this class title holds the item id, content
     * the image url and link the sort value.
     */
    private var explainBean: LiveExplainBean? = null

    /**
     * True once the scene is live (status 4 or 64 in loadSceneInfo). It is passed to the goods and
     * voucher dialogs, and inverted for the more dialog's sticker flag.
     */
    private var isPushing = false
    /**
     * Both are created in startLiveUi, so before the scene goes live the lifecycle hooks below act
     * on null and do nothing.
     */
    private var userNewsManager: LivePlayerUserNewsManager? = null
    private var chatAdapter: LiveChatAdapter? = null
    private var tcoinRecordDialog: TcoinRecordDialog? = null
    /**
     * Set when a reward-record query is started from onTcoinIssued, so repeated issue messages do
     * not start a second query; onRewardRecord clears it.
     */
    private var isTcoinPending = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Missing keys fall back to an empty string; if there are no arguments at all, both
            // fields stay null.
            roomId = it.getString("roomId", "")
            sceneId = it.getString("sceneId", "")
        }
    }

    override fun onPause() {
        super.onPause()
        userNewsManager?.pause()
        chatAdapter?.pauseDisplay()
    }

    override fun onResume() {
        super.onResume()
        userNewsManager?.resume()
        chatAdapter?.resumeDisplay()
    }

    /** The reload tip shows while the pusher's network is lost (activity's push events). */
    fun setNetDisconnected(disconnected: Boolean) {
        // Does the same as setReloadVisible, keyed by connection state.
        reloadLayout?.visibility = if (disconnected) View.VISIBLE else View.GONE
    }

    override fun releaseResources() {
        // The record dialog is a plain dialog held in a field, so it is dismissed directly; the
        // others are child fragments found by the tags used when they were shown.
        tcoinRecordDialog?.dismiss()
        dismissDialogs(
            "LiveGoodsDialog",
            "LiveVoucherDialog",
            "LiveTcoinResultDialog",
            "LiveGrapTcoinDialog"
        )
        // Removes the live-duration timer (tagged by sceneId) and the tcoin countdown (tagged by
        // the tcoin name) so neither keeps calling into this fragment.
        TimeManagerUtils.getInstance().removeTask(sceneId)
        TimeManagerUtils.getInstance().removeTask(liveTcoinBean?.name)
    }

    override fun loadData() {
        val params = statusBarView?.layoutParams
        // Sizes the spacer to the status bar height; with no context it collapses to 0.
        params?.height = if (context == null) 0 else StatusBarUtils.getStatusBarHeight(context)
        statusBarView?.layoutParams = params
        // Starts in the preview layout with live-only controls hidden and the back button shown;
        // startLiveUi reverses each of these once the scene info reports a live status.
        logoView?.visibility = View.GONE
        closeView?.visibility = View.GONE
        lookTextView?.visibility = View.GONE
        likeTextView?.visibility = View.GONE
        backTextView?.visibility = View.VISIBLE
        tcoinIconView?.visibility = View.GONE
        tcoinTextView?.visibility = View.GONE
        userNewsView?.visibility = View.GONE
        messageRecyclerView?.visibility = View.GONE
        loadSceneInfo()
    }

    override fun getLayoutId() = R.layout.fragment_live_pusher_assistant

    override fun initViews(view: View) {
        statusBarView = view.findViewById(R.id.v_status)
        statusTextView = view.findViewById(R.id.tv_status)
        timeTextView = view.findViewById(R.id.tv_time)
        lookTextView = view.findViewById(R.id.tv_look)
        likeTextView = view.findViewById(R.id.tv_like)
        logoView = view.findViewById(R.id.iv_logo)
        closeView = view.findViewById(R.id.iv_close)
        numTextView = view.findViewById(R.id.tv_num)
        explainingTextView = view.findViewById(R.id.tv_explaining)
        tcoinIconView = view.findViewById(R.id.iv_tcoin)
        tcoinTextView = view.findViewById(R.id.tv_tcoin)
        userNewsView = view.findViewById(R.id.tv_user_news)
        messageRecyclerView = view.findViewById(R.id.rv_msg)
        productCardView = view.findViewById(R.id.cv_product)
        productImageView = view.findViewById(R.id.iv_product)
        triangleView = view.findViewById(R.id.v_triangle)
        shoppingIconView = view.findViewById(R.id.iv_shopping)
        productNumView = view.findViewById(R.id.tv_product_num)
        voucherIconView = view.findViewById(R.id.iv_voucher)
        shareIconView = view.findViewById(R.id.iv_share)
        backTextView = view.findViewById(R.id.tv_back)
        reloadLayout = view.findViewById(R.id.csl_reload)
        reloadTipsView = view.findViewById(R.id.tv_reload_tips)
        reloadTextView = view.findViewById(R.id.tv_reload)
    }

    override fun initListeners(view: View) {
        closeView?.setOnClickListener(this)
        tcoinIconView?.setOnClickListener(this)
        productImageView?.setOnClickListener(this)
        shoppingIconView?.setOnClickListener(this)
        voucherIconView?.setOnClickListener(this)
        shareIconView?.setOnClickListener(this)
        backTextView?.setOnClickListener(this)
        reloadTextView?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        // Each label comes from getLanguageString with a resource fallback and a language key.
        tcoinTextView?.text = getLanguageString(
            R.string.live_pusher_tcoin_grab_title,
            "liveBroadcast_coinStatus_sendCoin"
        )
        explainingTextView?.text = getLanguageString(
            R.string.live_goods_explain_ing,
            "live_detail_shopping_explaining"
        )
        backTextView?.text = getLanguageString(R.string.order_return, "order\$order\$return")
        reloadTipsView?.text = getLanguageString(
            R.string.network_error_tips,
            "live_detail_network_error_tips"
        )
        reloadTextView?.text = getLanguageString(
            R.string.reload,
            "live_detail_network_error_action"
        )
    }

    override fun onProductLoaded(product: LiveProductBean) {
        // Maps the product into the explain bean: item id as title, mobile image as content, sort
        // as link. refreshProductCard and the product click read them back under those names.
        explainBean = LiveExplainBean(product.itemId, product.mobileImgUrl, product.sort)
        refreshProductCard()
        val eventMsg = EventMsg()
        // Event 1128 with arg1 1 carries the explained item id; onLiveEnded posts the same id with
        // arg1 2, and updateProductNum posts it with no payload.
        eventMsg.what = 1128
        eventMsg.any = product.itemId
        eventMsg.arg1 = 1
        EventPoster.post(eventMsg)
    }

    override fun onActiveLoaded(activeBean: LiveActiveBean) {
        // Status 8 leaves for the pusher end screen and closes the activity. Status 256 does the
        // same after a toast. Any other status only refreshes the viewer and like counts.
        when (activeBean.sceneStatus) {
            8 -> {
                ARouter.getInstance().build("/home/live/live/pusher_end")
                    .withString("sceneId", sceneId)
                    .navigation()
                activity?.finish()
            }

            256 -> {
                showToastIfActive(
                    getLanguageString(
                        R.string.live_blocked,
                        "liveBroadcast_status_bannedTips"
                    )
                )
                ARouter.getInstance().build("/home/live/live/pusher_end")
                    .withString("sceneId", sceneId)
                    .navigation()
                activity?.finish()
            }

            else -> {
                lookTextView?.text = activeBean.totalViewers.toString()
                likeTextView?.text = activeBean.totalLike.toString()
            }
        }
    }

    override fun onLiveMessage(chatMessage: TextCounter) {
        // The message's count selects the action. Codes 20 to 23 match the helper messages this
        // class sends through notifyActivity, and any other code is ignored.
        when (chatMessage.count) {
            20 -> onTcoinIssued(chatMessage.text)
            21 -> onExplainChanged(chatMessage.text)
            22 -> updateProductNum(chatMessage.text)
            23 -> onLiveEnded(chatMessage.text)
        }
    }

    override fun onRewardRecord(
        isTip: Boolean,
        definitionId: String?,
        rewardRecord: RewardRecordBean?
    ) {
        // Only business type 1 records change the tcoin; every record, matching or not, still
        // clears isTcoinPending at the end.
        if (rewardRecord?.businessType == 1) {
            val activeRewardRecord = rewardRecord ?: return
            // A record with no parts left is treated as ended (state 3) whatever its status.
            if (activeRewardRecord.remainPart > 0) {
                when (activeRewardRecord.status) {
                    1 -> {
                        // Seconds from the server's current time to the grant start. That value
                        // becomes both the countdown length and the bean's time; if the helper
                        // returns 120, a 120-second task starts under the tcoin's name.
                        val diffSeconds = DateTimeUtils.getSecondsBetween(
                            activeRewardRecord.sysDate,
                            activeRewardRecord.datGrantBegin
                        )
                        liveTcoinBean = LiveTcoinBean(
                            definitionId,
                            1,
                            activeRewardRecord.totalNumber,
                            activeRewardRecord.totalPart,
                            diffSeconds
                        )
                        startCountdown(diffSeconds)
                        // The record dialog opens only if a grab or result dialog was open and has
                        // just been closed, so it replaces what the helper was looking at and does
                        // not pop up unasked.
                        val dismissed = dismissTcoinDialogs()
                        if (dismissed) {
                            showTcoinRecord(
                                activeRewardRecord.totalPart,
                                activeRewardRecord.totalNumber,
                                diffSeconds
                            )
                        }
                    }

                    2 -> liveTcoinBean = LiveTcoinBean(
                        definitionId,
                        2,
                        activeRewardRecord.totalNumber,
                        activeRewardRecord.totalPart,
                        0L
                    )

                    // Record status 4 maps to state 3, the same state used for an exhausted tcoin.
                    4 -> liveTcoinBean = LiveTcoinBean(
                        definitionId,
                        3,
                        activeRewardRecord.totalNumber,
                        activeRewardRecord.totalPart,
                        0L
                    )

                    else -> liveTcoinBean = null
                }
            } else {
                liveTcoinBean = LiveTcoinBean(
                    definitionId,
                    3,
                    activeRewardRecord.totalNumber,
                    activeRewardRecord.totalPart,
                    0L
                )
            }
            // Refreshes the tcoin label from the state just chosen.
            updateTcoinTitle()
        }
        isTcoinPending = false
    }

    override fun onRewardRecordList(recordList: List<LiveRewardRecordBean>?) {
        // Only the first record is read; a null or empty list changes nothing.
        val record = recordList?.firstOrNull() ?: return
        if (record.bussinessType == 1) {
            // All parts received means ended (state 3), checked before the status code. For
            // example, 10 received of 10 total gives state 3 even if codStatus is 1.
            if (record.revicedPart >= record.totalPart) {
                liveTcoinBean = LiveTcoinBean(
                    record.definitionId,
                    3,
                    record.totalNumber,
                    record.totalPart,
                    0L
                )
            } else {
                // The status mapping is the same as in onRewardRecord: 1 counts down from nowDate
                // to grantBegin, 2 is open, 4 is ended, and anything else clears the tcoin. Unlike
                // onRewardRecord, this path opens no dialog.
                when (record.codStatus) {
                    1 -> {
                        val diffSeconds = DateTimeUtils.getSecondsBetween(
                            record.nowDate,
                            record.grantBegin
                        )
                        liveTcoinBean = LiveTcoinBean(
                            record.definitionId,
                            1,
                            record.totalNumber,
                            record.totalPart,
                            diffSeconds
                        )
                        startCountdown(diffSeconds)
                    }

                    2 -> liveTcoinBean = LiveTcoinBean(
                        record.definitionId,
                        2,
                        record.totalNumber,
                        record.totalPart,
                        0L
                    )

                    4 -> liveTcoinBean = LiveTcoinBean(
                        record.definitionId,
                        3,
                        record.totalNumber,
                        record.totalPart,
                        0L
                    )

                    else -> liveTcoinBean = null
                }
            }
            updateTcoinTitle()
        }
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_close, R.id.tv_back -> activity?.finish()
            R.id.iv_tcoin -> showTcoinDialog()
            R.id.iv_product -> {
                // Without an explained product there is no item id to open, so the click is
                // ignored.
                explainBean ?: return
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", explainBean?.title)
                    .navigation()
            }

            R.id.iv_shopping -> {
                val dialog = LivePusherGoodsBottomDialog()
                val args = Bundle()
                args.putString("roomId", roomId)
                args.putString("sceneId", sceneId)
                args.putBoolean("isPushing", isPushing)
                dialog.setArguments(args)
                // Maps the goods dialog's action codes to helper messages. Actions 1 and 4 send
                // code 23, actions 2 and 3 send code 21 with the definition id, and action 5 sends
                // code 22 with the new count and also updates the local count label.
                dialog.setIssueAction { definitionId, count, action, type ->
                    when (action) {
                        1 -> notifyActivity(ContentFormatter.buildHelperMessage(23, definitionId))
                        2 -> notifyActivity(ContentFormatter.buildHelperMessage(21, definitionId))
                        5 -> {
                            notifyActivity(ContentFormatter.buildHelperMessage(22, count.toString()))
                            productNumView?.text = count.toString()
                        }

                        3 -> notifyActivity(
                            ContentFormatter.buildHelperMessage(
                                21,
                                definitionId
                            )
                        )

                        4 -> notifyActivity(ContentFormatter.buildHelperMessage(23, definitionId))
                    }
                }
                // Choosing a product to explain in the dialog updates the card at once, without
                // waiting for a live message.
                dialog.setExplainAction { explainBean = it; refreshProductCard() }
                dialog.showFromFragment(this, "LiveGoodsDialog")
            }

            R.id.iv_voucher -> {
                val dialog = LivePusherVoucherBottomDialog()
                val args = Bundle()
                args.putString("roomId", roomId)
                args.putString("sceneId", sceneId)
                args.putBoolean("isPushing", isPushing)
                dialog.setArguments(args)
                // Every voucher issue is relayed as helper message 24 with its definition id; the
                // other callback values are unused.
                dialog.setIssueListener { definitionId, _, _, _ ->
                    notifyActivity(ContentFormatter.buildHelperMessage(24, definitionId))
                }
                dialog.showFromFragment(this, "LiveVoucherDialog")
            }

            R.id.iv_share -> {
                // Copied into a local so the confirm lambda shares the detail that was present at
                // click time.
                val detailBean = playerDetail
                detailBean ?: return
                val dialog = LivePusherMoreBottomDialog()
                val args = Bundle()
                args.putBoolean("assistant_flag", true)
                args.putBoolean("sticker_flag", !isPushing)
                args.putString("sceneId", sceneId)
                dialog.setArguments(args)
                // Shares with the current text of the time label, which shows the elapsed time
                // when live and the expected start time in preview.
                dialog.setConfirmAction {
                    shareLive(
                        sceneId,
                        detailBean.title,
                        detailBean.liveCoverOne,
                        detailBean.nickName,
                        timeTextView?.text?.toString(),
                        detailBean.header
                    )
                }
                dialog.showFromFragment(this, "LiveMoreDialog")
            }

            // Reload only works when the host is a LiveAssistantActivity; under any other host the
            // click does nothing.
            R.id.tv_reload -> (activity as? LiveAssistantActivity)?.startPlayback()
        }
    }

    fun onTcoinIssued(definitionId: String?) {
        // Ignores empty ids, the id already held, and ids arriving while a query is in flight.
        if (!TextUtils.isEmpty(definitionId) && definitionId != liveTcoinBean?.name && !isTcoinPending) {
            // A new query starts only when there is no tcoin or the current one is in state 0 or
            // 3, so a running countdown (1) or an open tcoin (2) is never replaced by an incoming
            // issue message.
            if (liveTcoinBean == null || liveTcoinBean?.coinCount == 0 || liveTcoinBean?.coinCount == 3) {
                isTcoinPending = true
                queryRewardRecord(definitionId)
            }
        }
    }

    fun setPlayerDetail(detail: LivePlayerDetailBean?) {
        playerDetail = detail
    }

    fun updateProductNum(count: String?) {
        // Posts event 1128 only when the shown count changes. With text "5" and count "5" nothing
        // is posted. A null count compares as the string "null".
        if (productNumView?.text?.toString() != count.toString()) {
            EventPoster.postWhat(1128)
        }
        productNumView?.text = count
    }

    fun setReloadVisible(isVisible: Boolean) {
        if (isVisible) {
            reloadLayout?.visibility = View.VISIBLE
        } else {
            reloadLayout?.visibility = View.GONE
        }
    }

    fun onExplainChanged(title: String?) {
        // Reloads the product list only for a non-empty title that differs from the current
        // explained item id; the card updates when onProductLoaded runs.
        if (!TextUtils.isEmpty(title) && title != explainBean?.title) {
            queryLiveProducts(4, sceneId)
        }
    }

    fun onLiveEnded(message: String?) {
        // Clears the card and posts event 1128 with arg1 2 and the message text.
        explainBean = null
        refreshProductCard()
        val eventMsg = EventMsg()
        eventMsg.what = 1128
        eventMsg.any = message
        eventMsg.arg1 = 2
        EventPoster.post(eventMsg)
    }

    /**
     * Hides the card and its pointer when nothing is explained. Otherwise it loads the image as a
     * circle using the given resize query and shows the sort value in numTextView.
     */
    private fun refreshProductCard() {
        if (explainBean == null) {
            productCardView?.visibility = View.GONE
            triangleView?.visibility = View.GONE
        } else {
            productCardView?.visibility = View.VISIBLE
            triangleView?.visibility = View.VISIBLE
            ImageLoader.loadCircle(
                this,
                ImageLoader.resolveImageUrl(
                    explainBean?.content,
                    "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
                ),
                productImageView
            )
            numTextView?.text = explainBean?.link
        }
    }

    private fun updateTcoinTitle() {
        // For state 1 the label is written by the countdown listener rather than here, so this
        // branch only registers a countdown task. State 2 shows the grab text, state 3 the ended
        // text, and anything else, null included, the send-tcoin prompt.
        when (liveTcoinBean?.coinCount) {
            1 -> startCountdown(0L)
            2 -> tcoinTextView?.text = getLanguageString(
                R.string.live_pusher_tcoin_status_start,
                "liveBroadcast_coinStatus_grabCoin"
            )

            3 -> tcoinTextView?.text = getLanguageString(
                R.string.live_pusher_tcoin_status_end,
                "liveBroadcast_coin_endTitle"
            )

            else -> tcoinTextView?.text = getLanguageString(
                R.string.live_pusher_tcoin_grab_title,
                "liveBroadcast_coinStatus_sendCoin"
            )
        }
    }

    private fun startLiveUi(duration: Long, topic: String?) {
        // Moves to the live layout and resets the viewer and like counts to 0 until onActiveLoaded
        // supplies real numbers.
        isPushing = true
        statusTextView?.text = getLanguageString(R.string.live_ing, "liveBroadcast_status_live")
        statusTextView?.isSelected = true
        timeTextView?.text = DateTimeUtils.formatHms(duration)
        logoView?.visibility = View.VISIBLE
        closeView?.visibility = View.VISIBLE
        lookTextView?.text = "0"
        likeTextView?.text = "0"
        lookTextView?.visibility = View.VISIBLE
        likeTextView?.visibility = View.VISIBLE
        backTextView?.visibility = View.GONE
        tcoinIconView?.visibility = View.VISIBLE
        tcoinTextView?.visibility = View.VISIBLE
        userNewsView?.visibility = View.VISIBLE
        messageRecyclerView?.visibility = View.VISIBLE
        // Joins the chat group. Group messages go to the user-news ticker and custom messages to
        // the chat list; both are skipped by the safe calls if they arrive before the objects
        // below are created.
        initIM(topic, object : MessageActionListener {
            override fun onGroupMessage(groupMessage: PageState) {
                userNewsManager?.appendNews(groupMessage)
            }

            override fun onCustomMessage(customMessage: ColorCard) {
                chatAdapter?.addMessage(customMessage)
            }

            override fun onUnreadChanged(state: Int) {
            }

            override fun onMessageSent(message: TextCounter) {
            }
        })
        // The chat adapter is built only when both the list view and a context exist; otherwise
        // chat messages are dropped.
        userNewsManager = LivePlayerUserNewsManager(userNewsView)
        val rv = messageRecyclerView
        if (rv != null) {
            context?.let {
                chatAdapter = LiveChatAdapter(
                    it,
                    rv,
                    R.layout.module_item_recycle_live_player_message_2_layout
                )
                // A long press on a chat message opens the forbid tips for that message's content
                // and title.
                chatAdapter?.setOnMessageLongClick { liveChat ->
                    showForbidTips(sceneId, liveChat.content, liveChat.title)
                }
            }
        }
        // Live-duration task tagged by sceneId. Its first argument is 1, where the tcoin countdown
        // uses -1, and it starts from the scene's reported duration.
        TimeManagerUtils.getInstance().addTask(
            1, sceneId, duration,
            object : ProgressCallback {
                override fun onProgress(taskTag: String, totalTime: Long, remainingTime: Long) {
                    timeTextView?.text = DateTimeUtils.formatHms(totalTime + remainingTime)
                    // Every 5 ticks refresh the tcoin record and the live activity data
                    if (remainingTime % 5 == 0L) {
                        if (liveTcoinBean?.coinCount == 2) {
                            queryRewardRecord(liveTcoinBean?.name)
                        }
                        queryLiveActive(sceneId)
                    }
                    // While a named tcoin is counting down or open, its id is re-sent as helper
                    // message 20 on every tick.
                    if (!TextUtils.isEmpty(liveTcoinBean?.name)
                        && (liveTcoinBean?.coinCount == 1 || liveTcoinBean?.coinCount == 2)
                    ) {
                        notifyActivity(
                            ContentFormatter.buildHelperMessage(20, liveTcoinBean!!.name)
                        )
                    }
                }
            })
    }

    /**
     * Does nothing when there is no tcoin. The task is tagged with the tcoin name, which
     * releaseResources uses to remove it.
     */
    private fun startCountdown(duration: Long) {
        liveTcoinBean?.let {
            TimeManagerUtils.getInstance().addTask(
                -1,
                it.name,
                duration,
                TcoinCountdownListener(it, this)
            )
        }
    }

    private fun loadSceneInfo() {
        // The progress dialog is closed on both success and failure. A response whose status is
        // not a success is dropped silently.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getLiveSimpleInfo(sceneId),
                object : ResultListener<ResponseHandler<LiveSimpleBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        responseHandler: ResponseHandler<LiveSimpleBean>
                    ) {
                        dismissProgressDialog()
                        if (!responseHandler.status.isSuccess) return
                        responseHandler.data?.let {
                            // Subscribes this fragment to the scene's topic before any state
                            // branch, so messages arrive whether or not the scene is live.
                            subscribeLiveTopic(it.topic, this@LivePusherAssistantFragment)
                            roomCustHeader = it.roomCustHeader
                            roomCustName = it.roomCustName
                            // Status 4 or 64 is treated as live. It starts the live layout and
                            // timer from liveDuration, then queries the live info, the product
                            // list and the activity counts.
                            if (it.sceneStatus == 4 || it.sceneStatus == 64) {
                                isPushing = true
                                statusTextView?.text = getLanguageString(
                                    R.string.live_ing,
                                    "liveBroadcast_status_live"
                                )
                                statusTextView?.isSelected = true
                                backTextView?.visibility = View.GONE
                                startLiveUi(it.liveDuration, it.groupChatId)
                                queryLiveInfo(sceneId, 1)
                                queryLiveProducts(4, sceneId)
                                queryLiveActive(sceneId)
                            } else {
                                isPushing = false
                                statusTextView?.text = getLanguageString(
                                    R.string.notice,
                                    "liveBroadcast_status_notice"
                                )
                                statusTextView?.isSelected = false
                                // Before the broadcast starts, the time label shows the expected
                                // start time instead of a duration.
                                timeTextView?.text = DateTimeUtils.formatDateTimeShort(it.expectBegin)
                                backTextView?.visibility = View.VISIBLE
                            }
                            (activity as? LiveAssistantActivity)?.setStickersFromJson(it.renovation)
                            // Stickers and item count are applied in both branches.
                            productNumView?.text = it.itemNum.toString()
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                }
            )
        )
    }

    /**
     * Replaces the field with a new dialog; its dismiss listener clears the field, so the
     * countdown listener only updates a dialog that is still open.
     */
    private fun showTcoinRecord(totalNum: Int, totalParts: Int, sysSeconds: Long) {
        activity?.let {
            tcoinRecordDialog =
                TcoinRecordDialog(
                    it,
                    totalNum,
                    totalParts,
                    sysSeconds,
                    roomCustHeader,
                    roomCustName
                )
            tcoinRecordDialog?.setOnDismissListener { _ ->
                tcoinRecordDialog = null
            }
            tcoinRecordDialog?.show()
        }
    }

    private fun showTcoinDialog() {
        // State 1 shows the record dialog with no starting time; the countdown listener fills in
        // the time on its next tick.
        if (liveTcoinBean?.coinCount == 1) {
            if (liveTcoinBean != null && activity != null) {
                val dialog = TcoinRecordDialog(
                    requireActivity(),
                    liveTcoinBean!!.bonusCoin,
                    liveTcoinBean!!.totalCoin, 0L, roomCustHeader, roomCustName
                )
                tcoinRecordDialog = dialog
                tcoinRecordDialog?.setOnDismissListener { _ ->
                    tcoinRecordDialog = null
                }
                tcoinRecordDialog?.show()
            }
        } else if (liveTcoinBean?.coinCount == 2 || liveTcoinBean?.coinCount == 3) {
            val dialog = LivePusherTcoinResultDialog()
            val args = Bundle()
            args.putString("issueId", liveTcoinBean?.name)
            dialog.setArguments(args)
            dialog.setGrabClickAction {
                liveTcoinBean?.coinCount = 3
                showGrabTcoinDialog()
            }
            dialog.showFromFragment(this, "LiveTcoinResultDialog")
        } else {
            // With no tcoin, or an unknown state, the grab dialog opens directly.
            showGrabTcoinDialog()
        }
    }

    private fun showGrabTcoinDialog() {
        val dialog = LivePusherTcoinGrabDialog()
        val args = Bundle()
        args.putString("roomId", roomId)
        args.putString("sceneId", sceneId)
        args.putBoolean("isAnchorFlag", false)
        dialog.setArguments(args)
        // The dialog's duration is in minutes and becomes seconds here: 3 becomes 180. It sets
        // state 1, broadcasts the new id as message 20, starts the countdown and shows the record
        // dialog, all with the same seconds.
        dialog.setOnGrabListener { definitionId, totalPart, totalNum, duration ->
            activity ?: return@setOnGrabListener
            liveTcoinBean =
                LiveTcoinBean(
                    definitionId,
                    1,
                    totalNum,
                    totalPart,
                    duration.toLong() * 60
                )
            notifyActivity(
                ContentFormatter.buildHelperMessage(20, definitionId)
            )
            startCountdown(duration.toLong() * 60)
            showTcoinRecord(totalPart, totalNum, duration.toLong() * 60)
        }
        dialog.showFromFragment(this, "LiveGrapTcoinDialog")
    }

    /**
     * Closes at most one dialog, checking the grab dialog first and then the result dialog. It
     * returns true when one was found; any exception is logged and counts as false.
     */
    private fun dismissTcoinDialogs(): Boolean {
        try {
            val grapDialog =
                childFragmentManager.findFragmentByTag("LiveGrapTcoinDialog") as? LivePusherTcoinGrabDialog
            if (grapDialog != null) {
                grapDialog.dismiss()
                return true
            }
            val resultDialog =
                childFragmentManager.findFragmentByTag("LiveTcoinResultDialog") as? LivePusherTcoinResultDialog
            if (resultDialog != null) {
                resultDialog.dismiss()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Counts down one tcoin. It writes each tick's seconds into the bean, the label and any open
     * record dialog, and switches the tcoin to state 2 when the count reaches zero.
     */
    private class TcoinCountdownListener(
        private val tcoinBean: LiveTcoinBean,
        private val fragment: LivePusherAssistantFragment
    ) : ProgressCallback {
        override fun onProgress(taskTag: String, totalTime: Long, remainingTime: Long) {
            // The value written for each tick is totalTime minus remainingTime; for example, 180
            // and 30 give 150.
            val diffSeconds = totalTime - remainingTime
            tcoinBean.setExpireTime(diffSeconds)
            fragment.tcoinTextView?.text = DateTimeUtils.formatMinutesSeconds(diffSeconds)
            fragment.tcoinRecordDialog?.updateCountdown(diffSeconds)
            if (diffSeconds <= 0L) {
                tcoinBean.setExpireTime(0L)
                tcoinBean.coinCount = 2
                fragment.tcoinTextView?.text = fragment.getLanguageString(
                    R.string.live_pusher_tcoin_status_start,
                    "liveBroadcast_coinStatus_grabCoin"
                )
                if (fragment.tcoinRecordDialog != null) {
                    // Visibility is read before dismiss, because dismiss clears the field. If the
                    // record dialog was showing, showTcoinDialog then opens the result dialog,
                    // since the state is now 2.
                    val hasDialog = fragment.tcoinRecordDialog!!.isShowing
                    fragment.tcoinRecordDialog?.dismiss()
                    if (hasDialog) {
                        fragment.showTcoinDialog()
                    }
                }
            }
        }
    }
}
