/*
 * Draws the standard-mode overlay above a live or replay video: host card, viewer and like
 * counters, product card, chat list, user-news ticker and, when `isAnchor` is true, a seek bar
 * with play button. Data arrives through base-class callbacks (`onPlayerDetailLoaded`,
 * `onActiveLoaded`, `onProductLoaded`, `onGroupChatLoaded`), through stream events in
 * `onPlayEvent` and through event-bus messages in `onOtherEventMsg`. User actions go either to
 * base-class helpers (follow, share, like report, comment) or to the `OnLivePlayerListener` handed
 * in by `setLiveListener`. `isAnchor` is read once in `initViews`, so `onPlayerVisible` has to run
 * before the views are set up to change the layout. The chat adapter and news manager exist only
 * after a detail load finds a non-anchor room in status 4 or 64.
 */
package com.belvitro.obridex.ui.live.player

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LoginGuard
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.bean.CommunityBannerBean
import com.belvitro.obridex.bean.GroupChatBean
import com.belvitro.obridex.bean.LiveActiveBean
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.bean.PurchaseCouponBean
import com.belvitro.obridex.interfaces.MessageActionListener
import com.belvitro.obridex.interfaces.OnLivePlayerListener
import com.belvitro.obridex.interfaces.PlayerEventListener
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.model.ColorCard
import com.belvitro.obridex.model.PageState
import com.belvitro.obridex.ui.live.LivePlayerBaseFragment
import com.belvitro.obridex.utils.ContentFormatter
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.LiveChatAdapter
import com.belvitro.obridex.utils.LivePlayerUserNewsManager
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.belvitro.obridex.weight.dialog.LivePlayerCommentDialog
import com.belvitro.obridex.weight.view.CircleImageView
import com.belvitro.obridex.weight.view.LivePlayerHeartView
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import java.io.UnsupportedEncodingException
import kotlin.math.roundToInt

/**
 * Besides the base fragment's data callbacks, this fragment takes player stream events through
 * `onPlayEvent`. Every host-facing notice goes through `liveListener`, so nothing reaches the host
 * until `setLiveListener` has been called.
 */
class LivePlayerSMFragment : LivePlayerBaseFragment(), PlayerEventListener {
    private lateinit var icClose: ImageView
    private lateinit var ivHead: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var tvWatchNumber: TextView
    private lateinit var tvFollow: TextView
    private lateinit var cslUser: ConstraintLayout
    private lateinit var ivAds: ImageView
    /**
     * The reward entry view and its countdown text can be read from outside the class, but only
     * this class assigns them.
     */
    lateinit var cslTcion: ConstraintLayout
        private set
    lateinit var tvTcion: TextView
        private set
    private lateinit var tvShopping: TextView
    private lateinit var ivHeat: LottieAnimationView
    private lateinit var ivStar: LottieAnimationView
    private lateinit var ivHeartAnimation: LivePlayerHeartView
    private lateinit var tvHeatNumber: TextView
    private lateinit var ivShare: ImageView
    private lateinit var tvSay: TextView
    private lateinit var vSayLine: View
    private lateinit var ivImg: ImageView
    private lateinit var tvNumber: TextView
    private lateinit var tvProductTitle: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvPrice2: TextView
    private lateinit var tvDiscount: TextView
    private lateinit var tvUnitPrice: TextView
    private lateinit var tvUnit: TextView
    private lateinit var tvBuy: TextView
    private lateinit var cslProduct: ConstraintLayout
    private lateinit var rvMsg: MaxHeightRecyclerView
    private lateinit var tvUserNews: TextView

    // Video Controls Layout
    private lateinit var cslBottomButton: ConstraintLayout
    /**
     * The playback-control views are nullable, and every use goes through a safe call, so a layout
     * without them turns progress and seek handling into no-ops.
     */
    private var ivStart: ImageView? = null
    private var tvCurrent: TextView? = null
    private var progressBar: AppCompatSeekBar? = null
    private var tvTotal: TextView? = null
    /**
     * Holds the last clamped duration accepted by `updateProgress`. It starts at 0, so a seek
     * released before any update reports position 0.
     */
    private var duration: Long = 0
    /**
     * Flips on each call to `updateProgress` that gets past the range check, so in-range updates
     * are applied on alternate calls only. A call with progress above duration also clears the
     * flag without drawing anything.
     */
    private var progressBusy: Boolean = false

    /**
     * When true, the comment entry is hidden, the playback bar is shown, likes are ignored, and
     * chat/IM setup is skipped in `onPlayerDetailLoaded`.
     */
    private var isAnchor = false

    // Likes not yet reported / total likes shown
    private var heatCount = 0
    /**
     * `likeCount` starts from the server value. After that it only rises, either from local taps
     * or when `onActiveLoaded` reports a larger total, so a stale poll never lowers the shown
     * number.
     */
    private var likeCount = 0

    /**
     * `selectedRecodeId` is the recodeId of the product last scheduled by `onExplainScheduled`,
     * and it is passed to the product dialog. `productRecodeId` identifies the product card
     * currently on screen.
     */
    private var selectedRecodeId: String? = ""
    private var productRecodeId: String? = ""

    /**
     * These three stay null until `onPlayerDetailLoaded` or `setLiveListener` fill them in, which
     * is why every use checks for null first.
     */
    private var userNewsManager: LivePlayerUserNewsManager? = null
    private var chatAdapter: LiveChatAdapter? = null
    private var liveListener: OnLivePlayerListener? = null

    override fun getLayoutId() = R.layout.module_fragment_live_player_standard_mode_layout

    /**
     * Binds all views by id and then sets the anchor-dependent visibility once, from the current
     * `isAnchor` value.
     */
    override fun initViews(view: View) {
        icClose = view.findViewById<ImageView>(R.id.ic_close)
        ivHead = view.findViewById<CircleImageView>(R.id.iv_head)
        tvName = view.findViewById<TextView>(R.id.tv_name)
        tvWatchNumber = view.findViewById<TextView>(R.id.tv_watch_number)
        tvFollow = view.findViewById<TextView>(R.id.tv_follow)
        cslUser = view.findViewById<ConstraintLayout>(R.id.csl_user)
        ivAds = view.findViewById<ImageView>(R.id.iv_ads)
        cslTcion = view.findViewById<ConstraintLayout>(R.id.csl_tcoin)
        tvTcion = view.findViewById<TextView>(R.id.tv_tcoin_time)
        tvShopping = view.findViewById<TextView>(R.id.tv_shopping)
        ivHeat = view.findViewById<LottieAnimationView>(R.id.iv_heat)
        ivStar = view.findViewById<LottieAnimationView>(R.id.iv_star)
        ivHeartAnimation = view.findViewById<LivePlayerHeartView>(R.id.iv_heart_animation)
        tvHeatNumber = view.findViewById<TextView>(R.id.tv_heat_number)
        ivShare = view.findViewById<ImageView>(R.id.iv_share)
        tvSay = view.findViewById<TextView>(R.id.tv_say)
        vSayLine = view.findViewById<View>(R.id.say_line)
        ivImg = view.findViewById<ImageView>(R.id.iv_img)
        tvNumber = view.findViewById<TextView>(R.id.tv_number)
        tvProductTitle = view.findViewById<TextView>(R.id.tv_product_title)
        tvPrice = view.findViewById<TextView>(R.id.tv_price)
        tvPrice2 = view.findViewById<TextView>(R.id.tv_price_2)
        tvDiscount = view.findViewById<TextView>(R.id.tv_discount)
        tvUnitPrice = view.findViewById<TextView>(R.id.tv_unit_price)
        tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        tvBuy = view.findViewById<TextView>(R.id.tv_buy)
        cslProduct = view.findViewById<ConstraintLayout>(R.id.csl_product)
        rvMsg = view.findViewById<MaxHeightRecyclerView>(R.id.rv_msg)
        tvUserNews = view.findViewById<TextView>(R.id.tv_user_news)

        // Video Controls Layout
        cslBottomButton = view.findViewById<ConstraintLayout>(R.id.csl_bottom_button)
        ivStart = view.findViewById<ImageView>(R.id.iv_start)
        tvCurrent = view.findViewById<TextView>(R.id.tv_current)
        progressBar = view.findViewById<AppCompatSeekBar>(R.id.progress)
        tvTotal = view.findViewById<TextView>(R.id.tv_total)

        // Only one mode's controls are shown: either the seek bar with the play button, or the
        // comment entry with its divider line.
        cslBottomButton.visibility =
            if (this.isAnchor) View.VISIBLE else View.GONE
        tvSay.visibility =
            if (this.isAnchor) View.GONE else View.VISIBLE
        vSayLine.visibility =
            if (this.isAnchor) View.GONE else View.VISIBLE
    }

    override fun initListeners(view: View) {
        icClose.setOnClickListener(this)
        cslUser.setOnClickListener(this)
        cslTcion.setOnClickListener(this)
        tvSay.setOnClickListener(this)
        tvShopping.setOnClickListener(this)
        ivStart?.setOnClickListener(this)
        tvFollow.setOnClickListener(this)
        ivShare.setOnClickListener(this)

        // Anchors cannot like, and logged-out users are sent to the login route instead.
        ivHeat.setOnClickListener{ v: View ->
            if (this@LivePlayerSMFragment.isAnchor) return@setOnClickListener
            if (!SettingsStore.getInstance().hasUserToken()) {
                ARouter.getInstance().build("/home/login/login").navigation()
                return@setOnClickListener
            }
            if (!this@LivePlayerSMFragment.isAnchor) {
                // `heatCount` collects the taps that have not been reported yet, while `likeCount`
                // drives the visible number at once.
                heatCount++
                likeCount++
                ivHeat.playAnimation()
                ivStar.playAnimation()
                ivHeartAnimation.emitHeart()
                // 发送点赞（爱心）自定义消息
                imManager?.sendLiveEvent(12)
                this@LivePlayerSMFragment.tvHeatNumber.setText(
                    NumberFormatter.formatCompact(
                        likeCount
                    )
                )
                // The counter was hidden in `onPlayerDetailLoaded` when the room had 0 likes, so
                // the first tap makes it appear.
                if (this@LivePlayerSMFragment.tvHeatNumber.visibility == View.GONE) {
                    this@LivePlayerSMFragment.tvHeatNumber.visibility = View.VISIBLE
                }

                // The task keyed by this view's hash code is removed and re-added on every tap, so
                // a burst of taps leaves only one pending task.
                TimeManagerUtils.getInstance().removeTask(v.hashCode().toString() + "")
                TimeManagerUtils.getInstance()
                    .addTask(
                        -1,
                        v.hashCode().toString() + "",
                        5,
                        object : ProgressCallback {
                        override fun onProgress(tag: String, max: Long, current: Long) {
                            // When the task completes, all the collected taps go out in one
                            // `liveLike` call and the batch is cleared. For example, three quick
                            // taps give `liveLike(3, sceneId, null)`, and `heatCount` then returns
                            // to 0.
                            if (max - current <= 0) {
                                // 上报点赞记录
                                liveLike(heatCount, sceneId, null)
                                heatCount = 0
                            }
                        }
                    })
            }
        }

        // The seek position is sent to the host only when the finger is lifted, not while
        // dragging.
        progressBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    seekBar.setProgress(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.getProgress()
                val max = seekBar.getMax()
                if (progress < 0 || progress > max) {
                    return
                }
                // Scales the stored duration by the bar fraction. For example, with max 100,
                // progress 25 and duration 200000 the result is 50000, which is then passed on as
                // an Int.
                val s = duration * (progress / max.toFloat())
                if (liveListener != null) {
                    liveListener!!.onPositionChanged(s.toInt())
                }
            }
        })

        // Registered only if `imManager` already exists when listeners are set. Messages that
        // arrive before `chatAdapter` or `userNewsManager` is created are dropped.
        imManager?.setChatListener(object : MessageActionListener {
            // Plain text messages are labeled with this fragment's own nickname, cut to 22
            // characters.
            override fun onTextMessage(content: String) {
                if (chatAdapter != null) {
                    chatAdapter!!.addMessage(
                        ColorCard(
                            ContentFormatter.truncateText(this@LivePlayerSMFragment.getNickName(), 22), content, ""
                        )
                    )
                }
            }

            override fun onCustomMessage(msg: ColorCard) {
                if (chatAdapter != null) chatAdapter!!.addMessage(msg)
            }

            override fun onGroupMessage(msg: PageState) {
                if (userNewsManager != null) userNewsManager!!.appendNews(msg)
            }
        })
    }

    /**
     * Sets the follow and comment button labels from `getLanguageString`, which takes a resource
     * id and a key.
     */
    override fun initData(view: View) {
        tvFollow.setText(
            getLanguageString(
                R.string.shop_follow,
                "member_home_attention"
            )
        )
        tvSay.setText(
            getLanguageString(
                R.string.community_say_words,
                "community_common_SayWords"
            )
        )
    }

    /**
     * Starts the load chain; the result comes back in `onPlayerDetailLoaded`.
     */
    override fun loadData() {
        queryLivePlayerDetail(sceneId)
    }

    /**
     * A null bean is ignored and the previous state is kept. Otherwise the bean is cached as
     * `playerDetail`, which the follow, user-card and event-1035 handlers read later.
     */
    override fun onPlayerDetailLoaded(bean: LivePlayerDetailBean?, isRefresh: Boolean) {
        if (bean == null) return
        playerDetail = bean
        likeCount = bean.likeNum
        val headUrl: String = ImageLoader.resolveImageUrl(
            bean.header,
            "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
        )
        ImageLoader.loadCircle(this, headUrl, ivHead)
        tvName.text = bean.nickName
        tvWatchNumber.setText(
            NumberFormatter.formatCompact(bean.totalViewers) + " " +
                getLanguageString(R.string.watch, "live_detail_watch")
        )
        // The follow button appears only when the room is not already followed ("y") and does not
        // belong to the current customer.
        tvFollow.visibility = if (bean.isFollow != "y"
            && SettingsStore.getInstance().getCustomerId() != bean.roomCustId
        ) View.VISIBLE else View.GONE
        tvShopping.setText(bean.itemNum)
        tvHeatNumber.setText(NumberFormatter.formatCompact(bean.likeNum))
        // The like counter is hidden while the room has zero likes.
        tvHeatNumber.visibility = if (bean.likeNum > 0) View.VISIBLE else View.GONE
        // Robot tasks start only below 100 viewers: a room with 99 viewers starts them, a room
        // with 100 does not.
        if (bean.totalViewers < 100) {
            initRobotTasks()
        }
        // Chat and user news only run while the room is live (4) or ended (64)
        val status = playerDetail?.sceneStatus
        // `userNewsManager` has to exist before `sendUserComingMessage`, because that method
        // prepends to it. If the fragment has no context, `chatAdapter` stays null. The early
        // return keeps the news ticker visible.
        if (!isAnchor && (status == 4 || status == 64)) {
            initIM(playerDetail?.groupChatId)
            userNewsManager = LivePlayerUserNewsManager(tvUserNews)
            context?.let { chatAdapter = LiveChatAdapter(it, rvMsg) }
            startNetworkMonitor()
            startWatchTimeReport()
            ivHeartAnimation.startBurst(15)
            sendUserComingMessage()
            queryLiveProducts(4, sceneId)
            loadLiveConfig()
            return
        }
        // Anchors and rooms in any other status get no chat or news managers, and the ticker is
        // hidden.
        tvUserNews.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    override fun onActiveLoaded(liveActiveBean: LiveActiveBean) {
        val number = getLanguageString(R.string.watch, "live_detail_watch")
        tvWatchNumber.setText(NumberFormatter.formatCompact(liveActiveBean.totalViewers) + " " + number)

        // The gap between the totals sets the size of the heart burst. For example, with 40 local
        // likes and a server total of 55 there are 15 hearts, the label shows 55, and the cached
        // detail is updated to match.
        if (liveActiveBean.totalLike > likeCount) {
            val diff = liveActiveBean.totalLike - likeCount
            likeCount = liveActiveBean.totalLike
            tvHeatNumber.setText(NumberFormatter.formatCompact(likeCount))
            tvHeatNumber.visibility = if (likeCount <= 0) View.GONE else View.VISIBLE
            ivHeartAnimation.startBurst(diff)
            playerDetail?.likeNum = likeCount
        }

        // 直播已结束
        if (liveActiveBean.sceneStatus == 64) {
            // Status 64 is checked first, so it calls only `onLiveEnd`. Any other status of 8 or
            // above calls `onFinish`, and statuses below 8 change nothing.
            liveListener?.onLiveEnd()
        } else if (liveActiveBean.sceneStatus >= 8) {
            liveListener?.onFinish()
        }
    }

    /**
     * Renders the product card and sets `productRecodeId`, which later refresh events use to find
     * this product in a list.
     */
    override fun onProductLoaded(liveProductBean: LiveProductBean) {
        productRecodeId = liveProductBean.recodeId
        val logUrl: String = ImageLoader.resolveImageUrl(liveProductBean.mobileImgUrl)
        ImageLoader.loadCircle(this, logUrl, ivImg)
        tvProductTitle.text = liveProductBean.title
        tvNumber.text = liveProductBean.sort
        val couponInfoBean: PurchaseCouponBean? =
            liveProductBean.coupon
        val series: MutableList<String?> =
            mutableListOf()

        // The shown price is the coupon's market price if above 0, otherwise its shop price if
        // above 0, otherwise the product's own price. For example, market "0" and shop "199" show
        // 199. The list only ever holds this one value.
        if (DecimalUtils.parseFloat(couponInfoBean?.itemMarketPrice) > 0) {
            series.add(couponInfoBean?.itemMarketPrice)
        } else if (DecimalUtils.parseFloat(couponInfoBean?.itemShopPrice) > 0) {
            series.add(couponInfoBean?.itemShopPrice)
        } else {
            series.add(liveProductBean.price)
        }
        tvPrice.text =
            NumberFormatter.formatMoney(series[0])
        TextFormatHelper.setPriceSpans(tvPrice2, series[0], 10, 13)
        TextFormatHelper.setPriceSpans(
            tvUnitPrice, liveProductBean.installmentAmt,
            10, 13
        )
        var installmentAmtEmpty = TextUtils.isEmpty(liveProductBean.installmentAmt)
        // With an installment amount, the plain price is shown together with the per-unit
        // installment. Without one, only the span-styled price is shown.
        if (!installmentAmtEmpty) {
            tvPrice.visibility = View.VISIBLE
            tvPrice2.visibility = View.GONE
            tvUnitPrice.visibility = View.VISIBLE
            tvUnit.visibility = View.VISIBLE
        } else {
            tvPrice.visibility = View.GONE
            tvPrice2.visibility = View.VISIBLE
            tvUnitPrice.visibility = View.GONE
            tvUnit.visibility = View.GONE
        }
        tvDiscount.text =
            NumberFormatter.formatMoney(couponInfoBean?.itemSalePrice)
        // The discount line is hidden when the sale price is null or empty.
        tvDiscount.visibility = if (couponInfoBean?.itemSalePrice == null
            || couponInfoBean.itemSalePrice!!.length == 0
        ) View.GONE else View.VISIBLE
        tvBuy.text = getLanguageString(R.string.buy_now, "live_detail_product_buy_now")

        // The click listener is replaced on every load, so it always acts on the latest product.
        // Repeat clicks are ignored. A logged-in user claims the coupon's cards when a coupon
        // exists, otherwise the item goes through the cart load, and event 11 is sent in both
        // cases.
        tvBuy.setOnClickListener({ v: View ->
            if (ClickUtil.Companion.getInstance().isRepeatClick(v)) return@setOnClickListener

            if (SettingsStore.getInstance().hasUserToken()) {
                val coupon = liveProductBean.coupon
                if (coupon != null) {
                    claimVoucher(coupon.cardIds, liveProductBean.itemId)
                } else {
                    loadCommodityForCart(liveProductBean.itemId, false)
                }

                imManager?.sendLiveEvent(11)
            } else {
                ARouter.getInstance().build("/home/login/login").navigation()
            }
        })

        // When `requestOverlayPermission` returns true, the host is asked to go to FLOAT and the
        // product detail page opens at once. The lambda passed to the guard carries the same
        // navigation.
        cslProduct.setOnClickListener({ v: View ->
            if (ClickUtil.Companion.getInstance().isRepeatClick(v)) return@setOnClickListener

            val fragmentActivity = activity
            if (fragmentActivity != null && LoginGuard.requestOverlayPermission(
                    fragmentActivity,
                    true
                ) {
                    ARouter.getInstance().build("/home/products/details/new")
                        .withParcelable(
                            "extra_key_analysis_bean", JumpAnalysisBean(
                                null,
                                this@LivePlayerSMFragment.sceneId
                            )
                        )
                        .withString("itemId", liveProductBean.itemId)
                        .withString("sceneId", this@LivePlayerSMFragment.sceneId)
                        .withString("spuId", liveProductBean.spuId).navigation()
                }) {
                liveListener?.onPlayerEvent(OnLivePlayerListener.Event.FLOAT)
                ARouter.getInstance().build("/home/products/details/new")
                    .withParcelable(
                        "extra_key_analysis_bean", JumpAnalysisBean(
                            null,
                            this@LivePlayerSMFragment.sceneId
                        )
                    )
                    .withString("itemId", liveProductBean.itemId)
                    .withString("sceneId", this@LivePlayerSMFragment.sceneId)
                    .withString("spuId", liveProductBean.spuId).navigation()
            }
        })
        // The card is revealed only after every field and listener has been set.
        cslProduct.visibility = View.VISIBLE
    }

    /**
     * Posts event 1128 only when the shown count differs, for example "3" against 4. An equal
     * count posts nothing. The label is always rewritten.
     */
    override fun onProductCount(count: Int) {
        if (tvShopping.text?.toString() != count.toString()) {
            EventPoster.postWhat(1128)
        }
        tvShopping.text =
            count.toString()
    }

    /**
     * Splits the chat history into chat lines and user events, using the IM client id. Empty
     * results are skipped, and if the adapters are not created yet the data is dropped.
     */
    override fun onGroupChatLoaded(items: List<GroupChatBean>?) {
        val colors =
            ContentFormatter.buildChatMessages(items, this.imManager?.getTrdClientId())
        val userNews =
            ContentFormatter.buildUserEvents(items, this.imManager?.getTrdClientId())
        if (colors.size != 0) {
            chatAdapter?.addMessages(colors)
        }
        if (userNews.size != 0) {
            userNewsManager?.appendNewsList(userNews)
        }
    }

    /**
     * A failed follow leaves the UI untouched. A successful one updates the button, the cached
     * detail and the host, so later reads of `playerDetail` match the screen.
     */
    override fun onFollowChanged(success: Boolean, followed: Boolean) {
        if (success) {
            tvFollow.visibility = if (followed) View.GONE else View.VISIBLE
            playerDetail?.isFollow = if (followed) "y" else "n"
            liveListener?.onPlayerEvent(if (followed) OnLivePlayerListener.Event.FOLLOW else OnLivePlayerListener.Event.UNFOLLOW)
        }
    }

    /**
     * Dispatches clicks by view id.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.csl_tcoin -> {
                liveListener?.onPlayerEvent(OnLivePlayerListener.Event.RED_ENVELOPE)
            }

            R.id.csl_user -> {
                val fragmentActivity = activity
                // Uses the same guard pattern as the product card. On the direct path the host is
                // sent to FLOAT first, and navigation stops if no detail has loaded yet.
                if (fragmentActivity != null && LoginGuard.requestOverlayPermission(
                        fragmentActivity,
                        true
                    ) {
                        val bean = this@LivePlayerSMFragment.playerDetail
                        if (bean != null) {
                            ARouter.getInstance()
                                .build("/home/main/community/user")
                                .withInt("userType", 1)
                                .withString("customerId", bean.roomCustId)
                                .navigation()
                        }
                    }) {
                    liveListener?.onPlayerEvent(OnLivePlayerListener.Event.FLOAT)
                    val bean = playerDetail ?: return
                    ARouter.getInstance()
                        .build("/home/main/community/user")
                        .withInt("userType", 1)
                        .withString("customerId", bean.roomCustId)
                        .navigation()
                }
            }

            R.id.ic_close -> {
                // `requireActivity` would throw when the fragment is detached, so the activity is
                // checked first.
                if (activity != null) requireActivity().finish()
            }

            R.id.iv_share -> {
                shareLive()
            }

            R.id.iv_start -> {
                liveListener?.onPlayerEvent(OnLivePlayerListener.Event.VOD_PLAY)
            }

            R.id.tv_follow -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    followOperate()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .navigation()
                }
            }

            // Logged-out users are sent to login. Otherwise the comment dialog sends its text
            // through `sendComment`, and the soft keyboard is hidden 100 ms after the dialog is
            // dismissed.
            R.id.tv_say -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    val dialog: LivePlayerCommentDialog = LivePlayerCommentDialog()
                    dialog.setOnCommentListener { content: String ->
                        sendComment(
                            content
                        )
                    }
                    dialog.setOnDismissAction {
                        Handler().postDelayed({
                            hideSoftInput()
                        }, 100)
                    }
                    dialog.showFromActivity(getActivity(), "liveComment")
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .navigation()
                    return
                }
            }

            R.id.tv_shopping -> {
                // A null `selectedRecodeId` is passed on as an empty string.
                showProductDialog(liveListener, isAnchor, selectedRecodeId ?: "")
            }
        }
    }

    /**
     * The position goes to the host only when the seek bar exists and a listener is set. The
     * product is then recorded as selected and rendered.
     */
    override fun onExplainScheduled(position: Int, liveProductBean: LiveProductBean) {
        if (progressBar != null) {
            if (liveListener != null) {
                liveListener!!.onPositionChanged(position)
            }
        }
        selectedRecodeId = liveProductBean.recodeId
        onProductLoaded(liveProductBean)
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)

        when (eventMsg.what) {
            1128 -> {
                // A list payload re-renders the card only for the entry whose recodeId matches the
                // product on screen. Any other payload triggers a fresh product query.
                if (eventMsg.any is MutableList<*>) {
                    val list = eventMsg.any as MutableList<LiveProductBean>
                    for (bean in list) {
                        if (bean.recodeId == this.productRecodeId) {
                            onProductLoaded(bean)
                        }
                    }
                } else {
                    queryLiveProducts(4, this@LivePlayerSMFragment.sceneId)
                }
            }

            // Rejoins the group chat using the cached `groupChatId` and announces the user again.
            1035 -> {
                var info = playerDetail

                // 加入群聊
                initIM(info?.groupChatId)
                sendUserComingMessage()
            }
        }
    }

    /**
     * Only sets the flag; views already laid out in `initViews` are not re-applied.
     */
    override fun onPlayerVisible(visible: Boolean) {
        this.isAnchor = visible
    }

    /**
     * PLAYING shows the stop icon and END shows the play icon. Any other state leaves the icon as
     * it is.
     */
    fun onPlayerStateChanged(state: SuperPlayerDef.PlayerState?) {
        when (state) {
            SuperPlayerDef.PlayerState.PLAYING -> {
                ivStart?.setImageResource(R.drawable.ic_video_stop)
            }

            SuperPlayerDef.PlayerState.END -> {
                ivStart?.setImageResource(R.drawable.ic_video_play)
            }

            else -> {}
        }
    }


    /**
     * Inputs with progress above duration are rejected. Accepted values are clamped to zero or
     * more and written as text, and the bar is set to the fraction times its max. For example,
     * p=30000 and d=120000 give 0.25, which is 25 on a bar with max 100.
     */
    fun updateProgress(p: Long, d: Long) {
        var progress = p
        var duration = d
        if (progress <= duration && !this.progressBusy) {
            this.progressBusy = true
            if (progress < 0) {
                progress = 0
            }
            if (duration < 0) {
                duration = 0
            }
            this.duration = duration
            tvCurrent?.setText(
                DateTimeUtils.formatDuration(
                    progress,
                    false,
                    false,
                    false
                )
            )
            tvTotal?.setText(
                DateTimeUtils.formatDuration(
                    this.duration,
                    false,
                    false,
                    false
                )
            )
            // With a duration of 0, the range check only lets a progress of 0 through, so the bar
            // ends at 0.
            var percent = if (this.duration > 0) {
                progress.toFloat() / this.duration
            } else {
                1f
            }
            if (progress == 0L) {
                percent = 0f
            }
            if (0f <= percent && percent <= 1f) {
                progressBar?.setProgress((percent * progressBar!!.getMax()).roundToInt())
            }
        } else {
            this.progressBusy = false
        }
    }

    /**
     * A flag of "y" shows the floating ad with the same overlay guard used for product clicks. Any
     * other value hides it.
     */
    override fun onEjectLayerReceived(bean: CommunityBannerBean.EjectLayerObjBean) {
        if (bean.ejectLayerBolOpen == "y") {
            val layerPicUrl: String = ImageLoader.resolveImageUrl(
                bean.ejectLayerPicUrl,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80", true
            )
            ImageLoader.loadCircle(this, layerPicUrl, this.ivAds)

            ivAds.setOnClickListener({ v: View ->
                val fragmentActivity = this@LivePlayerSMFragment.activity
                if (fragmentActivity != null && LoginGuard.requestOverlayPermission(
                        fragmentActivity,
                        true
                    ) {
                        PageUtils.openFragmentUrl(
                            this@LivePlayerSMFragment,
                            bean.ejectLayerLink
                        )
                    }) {
                    liveListener?.onPlayerEvent(OnLivePlayerListener.Event.FLOAT)
                    PageUtils.openFragmentUrl(
                        this@LivePlayerSMFragment,
                        bean.ejectLayerLink
                    )
                }
            })
            ivAds.visibility = View.VISIBLE
        } else {
            ivAds.visibility = View.GONE
        }
    }

    /**
     * Only event 2012 is handled. Its byte payload is read as UTF-8, and the parsed count decides
     * the action: 21 queries products with 4, 22 queries with 2, and 23 clears the shown product
     * and hides its card. Null or other counts are ignored.
     */
    override fun onPlayEvent(playEvt: Int, param: Bundle?) {
        // Custom messages carried in the stream: product explain start / end / preview
        if (playEvt == 2012) {
            if (param == null) return
            try {
                val byteArray = param.getByteArray("EVT_GET_MSG") ?: return
                val msg = String(byteArray, Charsets.UTF_8)
                val fieldString = ContentFormatter.parseHelperCode(msg)
                when (fieldString?.count) {
                    21 -> queryLiveProducts(
                        4,
                        this@LivePlayerSMFragment.sceneId
                    )

                    23 -> {
                        productRecodeId = ""
                        cslProduct.visibility = View.GONE
                    }

                    22 -> queryLiveProducts(
                        2,
                        this@LivePlayerSMFragment.sceneId
                    )
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return
            }
        }
    }

    /**
     * Pauses the ticker and chat display together with the fragment. `onResume` restarts both.
     */
    override fun onPause() {
        super.onPause()
        if (userNewsManager != null) userNewsManager!!.pause()
        if (chatAdapter != null) chatAdapter!!.pauseDisplay()
    }

    override fun onResume() {
        super.onResume()
        if (userNewsManager != null) userNewsManager!!.resume()
        if (this.chatAdapter != null) this.chatAdapter!!.resumeDisplay()
    }

    fun sendComment(content: String) {
        imManager?.sendLiveMessage(content)
    }

    private fun sendWelcomeMessage() {
        imManager?.sendLiveEvent(10)
    }

    /**
     * Only logged-in users are announced. The welcome event is sent after 5000 ms, while the news
     * entry is prepended at once with the nickname cut to 22 characters. The built entry is
     * asserted non-null.
     */
    private fun sendUserComingMessage() {
        if (SettingsStore.getInstance().hasUserToken()) {
            Handler().postDelayed({ sendWelcomeMessage() }, 5000)
            userNewsManager?.prependNews(
                ContentFormatter.buildUserStatus("TFLiveInfo_user_coming", ContentFormatter.truncateText(getNickName(), 22))!!
            )
        }
    }

    /**
     * Makes a final watch-time record for `sceneId` under `watchTimeTaskId`.
     */
    override fun releaseResources() {
        recordWatchTime(sceneId, watchTimeTaskId, false)
    }

    /**
     * Until this is called, host events, seeks, the live-end notice and the FLOAT requests are all
     * dropped.
     */
    fun setLiveListener(listener: OnLivePlayerListener) {
        this.liveListener = listener
    }
}
