/*
 * Shows the header and three child tabs (live, dynamic, hot goods) of a shop-type community user's
 * home page, filled from a CommunityUserBean passed in the arguments. loadData binds that bean to
 * the header at once, then sends separate requests for coupons, live notices, live rooms and the
 * follow card; the live-rooms reply picks the first tab by calling onViewClicked with a tab view.
 * Taps arrive in onViewClicked, which navigates, switches tabs, toggles follow or opens sharing.
 * The selected state of the two follow buttons is shared by bindUserInfo, toggleFollow and the
 * title follow click, and userBean.bolPulledBlack is written by the block requests and read by the
 * share menu.
 */
package com.belvitro.obridex.ui.community.user

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommunityShopCouponAdapter
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityUserBean
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.bean.ShopCouponBean
import com.belvitro.obridex.bean.ShopFollowCardBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.model.ShopCouponInfo
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.model.TypedItem
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.community.user.tabs.CommunityShopContentFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityShopHotSaleFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserLiveTabFragment
import com.belvitro.obridex.utils.CalendarHelper
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.weight.dialog.CommunityBlacklistDialog
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.dialog.ShopCouponDialog
import com.belvitro.obridex.weight.view.LiveNoticePagerView
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.math.abs

/**
 * 文件描述：用户主页-店铺 Fragment
 */
class CommunityUserShopFragment : CommunityUserBaseFragment() {
    /**
     * Header views are looked up once in initViews and stay null if the layout lacks an id, which
     * is why every later use goes through a safe call.
     */
    private var ivBack: ImageView? = null
    private var ivHeader: ImageView? = null
    private var ivTitleAuthMark: ImageView? = null
    private var tvNameLeft: TextView? = null
    private var tvNameCenter: TextView? = null
    private var tvTitleFollow: TextView? = null
    private var ivShare: ImageView? = null
    private var ivMore: ImageView? = null
    private var ivUserHeadPortrait: ImageView? = null
    private var ivAuthMark: ImageView? = null
    private var tvFansNum: TextView? = null
    private var tvPraisedNum: TextView? = null
    private var tvFansTitle: TextView? = null
    private var tvPraisedTitle: TextView? = null
    private var lavFollow: LottieAnimationView? = null
    private var tvFollow: TextView? = null
    private var tvVisit: TextView? = null
    private var tvCertification: TextView? = null
    private var flCertification: FrameLayout? = null
    private var customTagText: CustomTagTextView? = null
    private var liveNoticePager: LiveNoticePagerView? = null
    private var couponRecycler: RecyclerView? = null
    private var appBarLayout: AppBarLayout? = null
    private var tvTabLive: TextView? = null
    private var tvTabDynamic: TextView? = null
    private var tvTabLiked: TextView? = null

    /**
     * Tab fragments are created by switchTab only when first selected and then kept, so each is
     * added to childFragmentManager at most once and afterwards only shown or hidden.
     */
    private var liveTabFragment: CommunityUserLiveTabFragment? = null
    private var contentFragment: CommunityShopContentFragment? = null
    private var hotSaleFragment: CommunityShopHotSaleFragment? = null

    /**
     * Created in initViews with no data; loadCoupons fills it and receiveCoupon updates single
     * rows.
     */
    private var couponAdapter: CommunityShopCouponAdapter? = null
    /**
     * Set only in onAttach from the "communityUserBean" argument. Every request uses its csId, and
     * shieldAuthor and cancelShieldAuthor change its bolPulledBlack in place, which
     * ShareMenuListener later reads through the same object.
     */
    private var userBean: CommunityUserBean? = null
    /**
     * Inflated once in initViews and passed to every setTagAndContent call as the tag view placed
     * in front of the signature text.
     */
    private var headerView: View? = null
    /**
     * True while the signature view shows the hint rather than a real signature. Set by
     * bindUserInfo or by the editor callback, and read on a signature tap so that the hint is sent
     * to the editor as an empty signature instead of as content.
     */
    private var hasNoSignature = false
    /**
     * The last live notice whose remind button was tapped, kept so onGranted can still add its
     * calendar event after permission request 8911 comes back.
     */
    private var pendingRemindItem: LiveNoticeBean? = null

    /**
     * Holds the follow card only when the server's bolEjectLayer is "y"; showCouponList builds its
     * dialog from it after a successful follow. While it is null no coupon dialog appears.
     */
    private var followCardBean: ShopFollowCardBean? = null


    override fun releaseResources() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read in onAttach, which runs before the fragment's view is created, so the bean is in
        // place before the view setup and loadData use it.
        arguments?.let {
            userBean= it.getParcelable("communityUserBean")
        }
    }

    override fun initViews(view: View) {
        ivBack = view.findViewById(R.id.iv_back)
        ivHeader = view.findViewById(R.id.iv_header)
        ivTitleAuthMark = view.findViewById(R.id.iv_title_auth_mark)
        tvNameLeft = view.findViewById(R.id.tv_name_left)
        tvNameCenter = view.findViewById(R.id.tv_name_center)
        tvTitleFollow = view.findViewById(R.id.tv_title_follow)
        ivShare = view.findViewById(R.id.iv_share)
        ivMore = view.findViewById(R.id.iv_more)
        ivUserHeadPortrait = view.findViewById(R.id.iv_user_head_portrait)
        ivAuthMark = view.findViewById(R.id.iv_auth_mark)
        tvFansNum = view.findViewById(R.id.tv_fans_num)
        tvPraisedNum = view.findViewById(R.id.tv_praised_num)
        tvFansTitle = view.findViewById(R.id.tv_fans_title)
        tvPraisedTitle = view.findViewById(R.id.tv_praised_title)
        lavFollow = view.findViewById(R.id.lav_follow)
        tvFollow = view.findViewById(R.id.tv_follow)
        tvVisit = view.findViewById(R.id.tv_visit)
        tvCertification = view.findViewById(R.id.tv_certification)
        flCertification = view.findViewById(R.id.fl_certification)
        customTagText = view.findViewById(R.id.tv_personal_signature)
        liveNoticePager = view.findViewById(R.id.live_notice_pager)
        couponRecycler = view.findViewById(R.id.rv_coupons)
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        tvTabLive = view.findViewById(R.id.tv_tab_live)
        tvTabDynamic = view.findViewById(R.id.tv_tab_dynamic)
        tvTabLiked = view.findViewById(R.id.tv_tab_liked)
        // Horizontal coupon strip. The item animator is removed so notifyItemChanged in
        // receiveCoupon redraws the row in place without the default change animation.
        couponRecycler?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        couponRecycler?.itemAnimator = null
        couponAdapter = CommunityShopCouponAdapter(this, null)
        couponRecycler?.adapter = couponAdapter
        // Inflated without a parent and never attached here; it serves only as the tag argument of
        // setTagAndContent.
        headerView =
            LayoutInflater.from(activity)
                .inflate(R.layout.module_custom_tag_community_personal_signature, null)

        // 允许拖动 AppBarLayout
        appBarLayout?.post {
            (appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior?.let {
                (it as? AppBarLayout.Behavior)?.setDragCallback(object :
                    AppBarLayout.Behavior.DragCallback() {
                    // Posted so the behavior is looked up after layout. The cast chain does
                    // nothing when the params are not CoordinatorLayout params or the behavior is
                    // not an AppBarLayout.Behavior; otherwise the drag check always answers true.
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
                })
            }
        }

    }

    override fun initListeners(view: View) {
        // The callback is bound to viewLifecycleOwner and receives the editor's new content plus a
        // flag for "no signature". With the flag set, the grey hint text is shown; without it, the
        // content is shown in dark text. Both paths keep headerView as the prefix tag.
        CommunitySignatureActivity.registerListener(viewLifecycleOwner) { content, isBolNoSignature ->
            this.hasNoSignature = isBolNoSignature
            if (isBolNoSignature) {
                customTagText?.setTagAndContent(
                    headerView,
                    getLanguageString(
                        R.string.community_signature_tips,
                        "community_userHome_signTips"
                    )
                )
                customTagText?.setTextColor(getColorCompat(R.color._FF999999))
            } else {
                customTagText?.setTagAndContent(headerView, UrlParser.nullToEmpty(content))
                customTagText?.setTextColor(getColorCompat(R.color._FF333333))
            }
        }

        // The fragment itself is the click listener for these views; each id is handled by a
        // branch in onViewClicked.
        ivBack?.setOnClickListener(this)
        ivShare?.setOnClickListener(this)
        ivMore?.setOnClickListener(this)
        ivUserHeadPortrait?.setOnClickListener(this)
        tvTabLive?.setOnClickListener(this)
        tvTabDynamic?.setOnClickListener(this)
        tvTabLiked?.setOnClickListener(this)

        // Each offset change reruns applyCollapse, which decides whether the compact title row or
        // the centered name is visible.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
            applyCollapse(appBarLayout, verticalOffset)
        })
        tvFollow?.setOnClickListener(this)
        tvTitleFollow?.setOnClickListener(this)
        tvVisit?.setOnClickListener(this)
        tvFansNum?.setOnClickListener(this)
        tvFansTitle?.setOnClickListener(this)

        // isBindUserStore 用户是否绑定店铺，y 为已绑定
        if (userBean?.isBindUserStore != null && "y" == userBean?.isBindUserStore) {
            customTagText?.setOnClickListener(this)
        } else {
            customTagText?.setOnClickListener(null)
        }

        liveNoticePager?.setRemindClick(object : LiveNoticePagerView.OnRemindClickListener {
            override fun onRemindClick(
                item: LiveNoticeBean?,
                position: Int
            ) {
                // The server change goes through remindLive. If permission 8911 is already held,
                // the calendar is updated at once; otherwise onGranted does it later with
                // pendingRemindItem. On the immediate path both steps read typeName as it was at
                // tap time: "y" sends "del" and deletes the calendar event, any other value sends
                // "add" and creates one.
                this@CommunityUserShopFragment.pendingRemindItem = item
                this@CommunityUserShopFragment.remindLive(item, position)
                if (
                    this@CommunityUserShopFragment.hasPermission(8911)
                ) {
                    this@CommunityUserShopFragment.addCalendarReminder(this@CommunityUserShopFragment.pendingRemindItem)
                }
            }

            override fun onItemClick(item: LiveNoticeBean?) {
                // orderId holds the live scene id, because loadLiveNotices copies sceneId into it.
                ARouter.getInstance().build("/home/live/live/player")
                    .withString("sceneId", item?.orderId).navigation()
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData(view: View) {
        // Static labels only. Each text is looked up by a resource id together with a string key.
        // The certification label gets two trailing spaces appended.
        tvTabLive?.text = getLanguageString(R.string.live, "community_liveBroadcast_title")
        tvTabDynamic?.text = getLanguageString(
            R.string.community_tab_dynamic,
            "community_userHome_dynamicText"
        )
        tvTabLiked?.text =
            getLanguageString(R.string.community_hot_sale, "community_userHome_hotGoods")
        tvFansTitle?.text =
            getLanguageString(R.string.community_fans, "community_userHome_fansNum")
        tvPraisedTitle?.text =
            getLanguageString(R.string.community_likes, "community_userHome_likeNum")
        tvFollow?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
        tvVisit?.text = getLanguageString(R.string.attention_store_visit, "member_attention_StoreVisit")
        tvCertification?.text =
            getLanguageString(R.string.community_certification, "community_auth_officialCertification") + "  "
    }

    /**
     * The header is bound from the argument bean before any request is sent. Each of the four
     * requests then updates only its own part of the page when its reply arrives.
     */
    override fun loadData() {
        bindUserInfo(userBean)
        loadCoupons()
        loadLiveNotices()
        loadLiveRooms()
        loadFollowCard()
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_community_user_shop_header_layout


    // 领取优惠券
    fun receiveCoupon(s: String?, index: Int) {
        if (TextUtils.isEmpty(s)) return
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.receiveCoupon(s!!), object : ResultListener<ResponseHandler<Any?>> {
                    override fun onFailure(
                        exception: HttpException,
                        errorMsg: String?,
                    ) {
                        this@CommunityUserShopFragment.dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        i: ResponseInfo,
                        resultData: ResponseHandler<Any?>,
                    ) {
                        this@CommunityUserShopFragment.dismissProgressDialog()
                        if (resultData.handleError(null)) {
                            val bean = couponAdapter?.data?.getOrNull(index)
                            bean?.usedStatus = "1"
                            if (index != -1) {
                                couponAdapter?.notifyItemChanged(index)
                            }
                            this@CommunityUserShopFragment.showImageToast(
                                this@CommunityUserShopFragment.getLanguageString(
                                    R.string.get_voucher_success,
                                    "member_coupon_GetVoucherSuccess"
                                ), R.drawable.ic_success
                            )
                        }
                    }
                })
        )
    }

    /**
     * Called by taps and also directly by loadLiveRooms to select the starting tab, so each tab
     * branch must work without a real touch.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                val activity = this.activity
                // Back finishes the host only when it is a CommunityUserActivity; in any other
                // host this tap does nothing.
                if (activity is CommunityUserActivity) {
                    activity.finish()
                }
            }
            R.id.iv_more -> {
                // ivMore is visible only on the user's own page (see bindUserInfo). A logged-out
                // user is sent to login instead of seeing the blacklist dialog.
                if (SettingsStore.getInstance().isLoggedIn()) {
                    CommunityBlacklistDialog().showFromFragment(this, "blackListDialog")
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.iv_share -> shareUser()
            R.id.iv_user_head_portrait -> {
                ARouter.getInstance().build("/home/main/community/user/avatar_show").withString("avatarUrl", userBean?.header).navigation()
            }
            R.id.tv_tab_live -> {
                // currentTab starts at -1, so the first selection always goes through. Tapping the
                // tab that is already showing returns before any fragment transaction. Each tab
                // branch marks itself selected and bold and the other two unselected and regular.
                if (this.currentTab == 0) return
                tvTabLive?.isSelected = true
                tvTabDynamic?.isSelected = false
                tvTabLiked?.isSelected = false
                // 设置文字加粗
                TextStyleHelper.setBold(tvTabLive, true)
                TextStyleHelper.setBold(tvTabDynamic, false)
                TextStyleHelper.setBold(tvTabLiked, false)
                this.currentTab = 0
                // If the normal switch throws, it is retried in restore mode. That mode also skips
                // the add when childFragmentManager already holds a fragment under the same tag.
                try {
                    switchTab(v, false, "live")
                } catch (e: Exception) {
                    switchTab(v, true, "live")
                }
            }
            R.id.tv_tab_dynamic -> {
                if (this.currentTab == 1) return
                tvTabDynamic?.isSelected = true
                tvTabLive?.isSelected = false
                tvTabLiked?.isSelected = false
                // 设置文字加粗
                TextStyleHelper.setBold(tvTabDynamic, true)
                TextStyleHelper.setBold(tvTabLive, false)
                TextStyleHelper.setBold(tvTabLiked, false)
                this.currentTab = 1
                try {
                    switchTab(v, false, "dynamic")
                } catch (e: Exception) {
                    switchTab(v, true, "dynamic")
                }
            }
            R.id.tv_tab_liked -> {
                if (this.currentTab == 2) return
                tvTabLiked?.isSelected = true
                tvTabLive?.isSelected = false
                tvTabDynamic?.isSelected = false
                // 设置文字加粗
                TextStyleHelper.setBold(tvTabLiked, true)
                TextStyleHelper.setBold(tvTabLive, false)
                TextStyleHelper.setBold(tvTabDynamic, false)
                this.currentTab = 2
                try {
                    switchTab(v, false, "liked")
                } catch (e: Exception) {
                    switchTab(v, true, "liked")
                }
            }
            R.id.tv_follow -> toggleFollow()
            // The number and its caption open the same fan list for this shop's csId, with
            // queryType 2.
            R.id.tv_fans_num, R.id.tv_fans_title -> {
                ARouter.getInstance().build("/home/main/community/user/fans").withInt("queryType", 2)
                    .withString("customerId", userBean?.csId).navigation()
            }
            R.id.tv_personal_signature -> {
                // Opens the signature editor with the current text stripped of its image tag, or
                // with "" while the hint is showing, plus type 1 and the shop id. The edited value
                // comes back through the listener registered in initListeners.
                val context = ARouter.getInstance().build("/home/main/community/user/signature")
                val signature = if (hasNoSignature) "" else customTagText?.stripImageTag(customTagText?.text?.toString())
                context.withString("signature", signature)
                context.withInt("type", 1)
                context.withString("id", userBean?.csId)
                context.navigation(activity, -1)
            }
            R.id.tv_title_follow -> {
                // The title button mirrors tvFollow, where selected means "not followed", so a tap
                // on it follows. Once followed it reads as "visit" and opens shop detail instead.
                // The empty check on csId guards the !! below.
                if (v.isSelected) {
                    toggleFollow()
                    return
                }
                if (TextUtils.isEmpty(userBean?.csId)) return
                val dataMap = HashMap<String, Any>()
                dataMap["codShopId"] = userBean?.csId!!
                ARouter.getInstance().build("/home/shop/detail")
                    .withSerializable("map", dataMap).navigation()
            }

            R.id.tv_visit -> {
                // Same shop detail route as the followed title button, keyed by codShopId.
                if (TextUtils.isEmpty(userBean?.csId)) return
                val dataMap = HashMap<String, Any>()
                dataMap["codShopId"] = userBean?.csId!!
                ARouter.getInstance().build("/home/shop/detail")
                    .withSerializable("map", dataMap).navigation()
            }
        }
    }


    override fun onOtherEventMsg(it: EventMsg) {
        super.onOtherEventMsg(it)
        // Event 1111 reloads the dynamic tab's "all" list, but only after that tab has been
        // created.
        if (it.what == 1111) {
            contentFragment?.loadContent(true, "dynamic", "all")
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // Finishes the calendar step that onRemindClick put off until request 8911 was granted.
        if (requestCode == 8911) {
            addCalendarReminder(pendingRemindItem)
        }
    }

    /**
     * Removes this shop's block. On success bolPulledBlack becomes "n", so the next share menu
     * offers blocking again. The progress dialog is closed on both success and failure.
     */
    private fun cancelShieldAuthor() {
        showProgressDialog()
        addHttpHandler(
            CommunityRequest.cancelBlackout(userBean?.csId, "shop")
                .request(
                    fun(_: ResponseInfo, resp: ResponseHandler<Any>?) {
                        dismissProgressDialog()
                        if (resp?.handleError(null) == true) {
                            userBean?.bolPulledBlack = "n"
                            showToastIfActive(
                                getLanguageString(
                                    R.string.community_common_remove_shielding_tips,
                                    "community_common_remove_shielding_tips"
                                )
                            )
                        }
                    },
                    fun(err: HttpException, _: String?) {
                        dismissProgressDialog()
                        showNetFailure(err)
                    },
                )
        )
    }

    private fun shareUser() {
        // Returns at once without a bean. Later reads of userBean are the same object as bean,
        // because the early return rules out null.
        val bean = userBean ?: return
        val shareBean = ShareBean()


        val shareItemBean = SharePhotoBean()
        // For csId "42" and language tag "en", the link is m1ApiUrl followed by
        // /cms/feedMe/1/42/2/en. The poster's QR code below encodes this same link.
        shareBean.link = NetConfig.m1ApiUrl + "/cms/feedMe/" + 1 + '/' +
                userBean?.csId + "/" + 2 + "/" + LocalizedStrings.getLanguageTag()
        shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
        // The "{T}" placeholder in the localized title is replaced with the shop name.
        shareBean.title = getLanguageString(R.string.community_share_other_title, "community_userHome_shareTitle").replace("{T}", bean.name)
        shareBean.subtitle = getLanguageString(R.string.come_and_follow, "community_userHome_shareSubtitle")
        shareBean.imageUrlStr = bean.header
        shareBean.imageStr = bean.header
        shareItemBean.qrCode = shareBean.link
        shareItemBean.setTitle(bean.name)
        // authStatus is parsed as an int only when it is present. The content count comes from the
        // dynamic tab's totals and is "" if that tab has not been created.
        bean.authStatus?.let { shareItemBean.setAuthTypeFlag(it.toInt()) }
        shareItemBean.imgHead = bean.header
        shareItemBean.contentNum =
            UrlParser.nullToEmpty(contentFragment?.getTabTotalCountBean()?.dynamicAllNum?.toString())
        shareItemBean.fans = bean.beFollowNum
        shareItemBean.praised = bean.beLikeNum
        shareItemBean.shareType = 4
        shareBean.sharePhotoBean = shareItemBean
        // commonStr carries the current block flag into the share dialog.
        shareBean.commonStr = bean.bolPulledBlack
        activity?.let {
            // The dialog mode is 0 on the user's own page and 7 otherwise. Menu picks go to
            // ShareMenuListener, which holds the same bean that the block requests update.
            ShareComponentDialog.show(
                it,
                shareBean,
                if (bean.isSelf) 0 else 7,
                callback = ShareMenuListener(bean, this)
            )
        }
    }

    /**
     * Reports the shop with type 6 and empty content. On success bolPulledBlack is set to "y"
     * locally, so the next share menu offers unblocking instead.
     */
    private fun shieldAuthor() {
        showProgressDialog()
        addHttpHandler(
            CommunityRequest.addReportFeedback(6, userBean?.csId, "", "shop")
                .request(
                    fun(_: ResponseInfo, resp: ResponseHandler<Any>?) {
                        dismissProgressDialog()
                        if (resp?.handleError(null) == true) {
                            userBean?.bolPulledBlack = "y"
                            showToastIfActive(
                                getLanguageString(
                                    R.string.shield_tips,
                                    "community_common_shielding_tips"
                                )
                            )
                        }
                    },
                    fun(err: HttpException, _: String?) {
                        dismissProgressDialog()
                        showNetFailure(err)
                    },
                )
        )
    }

    /**
     * Index of the visible tab: 0 live, 1 dynamic, 2 hot goods. It stays -1 until the first
     * selection.
     */
    private var currentTab = -1

    /**
     * On first use, creates the target tab with arguments it shares with the others (csId,
     * sourceType 2 and isBindUserStore). Then, in one transaction, it adds the tab under its tag
     * if needed, shows it, and hides the other two if they exist. The tag is "live", "dynamic" or
     * "liked", matching the view id.
     */
    private fun switchTab(view: View, isRestore: Boolean, tag: String) {
        val bundle = Bundle()
        bundle.putString("customerId", userBean?.csId)
        bundle.putInt("sourceType", 2)
        // isBindUserStore 用户是否绑定店铺，y 为已绑定
        bundle.putString("isBindUserStore", userBean?.isBindUserStore)
        var show: Fragment?
        var hide: Fragment? = null
        var hide2: Fragment? = null
        val id = view.id
        if (id == R.id.tv_tab_live) {
            if (liveTabFragment == null) {
                liveTabFragment = CommunityUserLiveTabFragment()
                liveTabFragment?.arguments = bundle
            }
            show = liveTabFragment
            hide = contentFragment
            hide2 = hotSaleFragment
        } else if (id == R.id.tv_tab_dynamic) {
            if (contentFragment == null) {
                contentFragment = CommunityShopContentFragment()
                contentFragment?.arguments = bundle
            }
            show = contentFragment
            hide = liveTabFragment
            hide2 = hotSaleFragment
        } else if (id == R.id.tv_tab_liked) {
            if (hotSaleFragment == null) {
                hotSaleFragment = CommunityShopHotSaleFragment()
                hotSaleFragment?.arguments = bundle
            }
            show = hotSaleFragment
            hide = liveTabFragment
            hide2 = contentFragment
        } else {
            show = null
        }
        val transaction = childFragmentManager.beginTransaction()
        if (isRestore) {
            // Restore mode checks both isAdded and findFragmentByTag, so a fragment already
            // registered under this tag blocks a second add.
            if (!show!!.isAdded && childFragmentManager.findFragmentByTag(tag) == null) {
                transaction.add(R.id.fl_list, show, tag)
            }
        } else if (!show!!.isAdded) {
            transaction.add(R.id.fl_list, show, tag)
        }
        transaction.show(show)
        if (hide != null) {
            transaction.hide(hide)
        }
        if (hide2 != null) {
            transaction.hide(hide2)
        }
        // commit schedules the transaction on the fragment manager; it does not run synchronously
        // inside this call.
        transaction.commit()
    }

    /**
     * tvFollow selected means "not followed", so status "y" asks to follow and "n" asks to
     * unfollow. An empty csId returns before the progress dialog opens. The progress dialog is
     * closed after the reply is handled, including when handleError rejects it.
     */
    private fun toggleFollow() {
        val userId = userBean?.csId
        if (TextUtils.isEmpty(userId)) return
        val isFollow = tvFollow?.isSelected
        val status = if (true == isFollow) "y" else "n"
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(
                    userId,
                    status,
                    1,
                    pageSource = PageAnalyzer.getFragmentTitle(this),
                    pageSourceId = PageAnalyzer.getFragmentPageId(this),
                ),
                object : ResultListener<ResponseHandler<CommunityDetailBean?>> {
                    override fun onSuccess(
                        i: ResponseInfo,
                        resultData: ResponseHandler<CommunityDetailBean?>,
                    ) {
                        if (resultData.handleError(null)) {
                            // tvFollow unselected before the flip means the shop was followed, so
                            // this branch handles an unfollow: both buttons switch back to
                            // "follow" and become selected.
                            if (tvFollow?.isSelected == false) {
                                tvFollow?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                                tvTitleFollow?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                                tvFollow?.isSelected = true
                                tvTitleFollow?.isSelected = true
                                showToastIfActive(getLanguageString(
                                    R.string.cancel_follow,
                                    "community_userHome_followedCancel"
                                ))
                            } else {
                                // After a follow, the follow-card coupon dialog is offered. It
                                // does nothing unless loadFollowCard stored a card with entries.
                                this@CommunityUserShopFragment.showCouponList(userId)
                                tvFollow?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                                tvTitleFollow?.text = getLanguageString(R.string.attention_store_visit, "member_attention_StoreVisit")
                                tvFollow?.isSelected = false
                                tvTitleFollow?.isSelected = false
                                showToastIfActive(getLanguageString(
                                    R.string.follow_success,
                                    "community_userHome_followedSuccess"
                                ))
                            }
                            // Read after the flip: after a follow tvFollow is unselected, giving
                            // 1; after an unfollow it gives 0. The value is posted with event 1136
                            // and the user id.
                            val follow = if (tvFollow != null && tvFollow!!.isSelected) 0 else 1
                            EventPoster.post(
                                EventMsg(1136,
                                    follow,
                                    0,
                                    UrlParser.nullToEmpty(userId)
                                )
                            )
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }

    /**
     * Writes the whole header from the bean. The avatar URL gets an OSS processing suffix (width
     * 180, webp, quality 80), and the same URL feeds both the large avatar and the compact title
     * image. Empty follower or like counts show "0"; other values are parsed and formatted with
     * formatCompact.
     */
    private fun bindUserInfo(bean: CommunityUserBean?) {
        tvNameLeft?.text = UrlParser.nullToEmpty(bean?.name)
        tvNameCenter?.text = UrlParser.nullToEmpty(bean?.name)
        val header = ImageLoader.resolveImageUrl(
            bean?.header,
            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(
            this,
            header, ivUserHeadPortrait, R.drawable.ic_personal_profile
        )
        ImageLoader.loadUrl(this, header, ivHeader, R.drawable.ic_personal_profile)
        // authStatus "1" shows the vip mark in both places. Any other value sets resource 0, which
        // clears the image.
        if ("1" == bean?.authStatus) {
            ivAuthMark?.setImageResource(R.drawable.ic_vip)
            ivTitleAuthMark?.setImageResource(R.drawable.ic_vip)
        } else {
            ivAuthMark?.setImageResource(0)
            ivTitleAuthMark?.setImageResource(0)
        }
        tvFansNum?.text = if (TextUtils.isEmpty(bean?.beFollowNum)) "0" else
            NumberFormatter.formatCompact(bean?.beFollowNum!!.toInt())
        tvPraisedNum?.text = if (TextUtils.isEmpty(bean?.beLikeNum)) "0" else
            NumberFormatter.formatCompact(bean?.beLikeNum!!.toInt())

        // isBindUserStore 用户是否绑定店铺，y 为已绑定
        if (bean?.isBindUserStore != null && "y" == bean.isBindUserStore) {
            if (!TextUtils.isEmpty(bean.sign)) {
                customTagText?.setTagAndContent(headerView, UrlParser.nullToEmpty(bean.sign))
                customTagText?.setTextColor(getColorCompat(R.color._FF333333))
            } else {
                hasNoSignature = true
                customTagText?.setTagAndContent(
                    headerView,
                    getLanguageString(R.string.community_signature_tips, "community_userHome_signTips")
                )
                customTagText?.setTextColor(getColorCompat(R.color._FF999999))
            }
        } else {
            customTagText?.text = if (!TextUtils.isEmpty(bean?.sign)) UrlParser.nullToEmpty(bean?.sign) else
                getLanguageString(R.string.community_no_sign, "community_userHome_noSignTips")
            customTagText?.setTextColor(getColorCompat(R.color._FF333333))
        }

        var manageLabel = false
        val view: Int
        val resId: Int
        val tvLabel2: Int
        val labelName: String
        // authType picks a label layout, the text view id inside it, a string id and a string key:
        // "1" and "16" share one layout, while "4", "2" and "8" each have their own. Any other
        // value, null included, leaves manageLabel false.
        when (bean?.authType) {
            "1", "16" -> {
                view = R.layout.module_view_community_certification_label_official_layout
                resId = R.id.tv_official
                tvLabel2 = R.string.auth_official
                labelName = "community_authType_official"
                manageLabel = true
            }

            "4" -> {
                view = R.layout.module_view_community_certification_label_store_layout
                resId = R.id.tv_store
                tvLabel2 = R.string.auth_general_shop
                labelName = "community_authType_shop"
                manageLabel = true
            }

            "2" -> {
                view = R.layout.module_view_community_certification_label_flagship_store_layout
                resId = R.id.tv_flagship_store
                tvLabel2 = R.string.auth_featured_shop
                labelName = "community_authType_featuredShop"
                manageLabel = true
            }

            "8" -> {
                view = R.layout.module_view_community_certification_label_talent_layout
                resId = R.id.tv_talent
                tvLabel2 = R.string.auth_talent
                labelName = "community_authType_daren"
                manageLabel = true
            }

            else -> {
                view = 0
                resId = 0
                tvLabel2 = 0
                labelName = ""
            }
        }
        if (manageLabel) {
            // A new label view is inflated on each bind and replaces whatever the frame held
            // before.
            val item = LayoutInflater.from(activity).inflate(view, null)
            val tvName = item?.findViewById<TextView>(resId)
            tvName?.text = getLanguageString(tvLabel2, labelName)
            flCertification?.removeAllViews()
            flCertification?.addView(item)
        }
        if (!manageLabel) {
            // Without a known authType, both the certification caption and its frame are removed
            // from layout.
            tvCertification?.visibility = View.GONE
            flCertification?.visibility = View.GONE
        }

        // isBindUserStore 用户是否绑定店铺，y 为已绑定
        if (!TextUtils.isEmpty(bean?.isBindUserStore) && "y" == bean?.isBindUserStore) {
            // A bound store never shows the big follow button.
            tvFollow?.visibility = View.GONE
        } else {
            tvFollow?.visibility = View.VISIBLE
        }

        // subscribeFlag "y" means already followed: tvFollow is unselected with the followed text,
        // and the title button reads "visit". Any other value makes both buttons selected with the
        // follow text, which toggleFollow and the title click read as "not followed".
        if (!TextUtils.isEmpty(bean?.subscribeFlag) && "y" == bean?.subscribeFlag) {
            tvFollow?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
            tvTitleFollow?.text =
                getLanguageString(R.string.attention_store_visit, "member_attention_StoreVisit")
            tvFollow?.isSelected = false
            tvTitleFollow?.isSelected = false
        } else {
            tvFollow?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
            tvTitleFollow?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
            tvFollow?.isSelected = true
            tvTitleFollow?.isSelected = true
        }
        ivMore?.visibility = if (userBean?.isSelf == true) View.VISIBLE else View.GONE
    }

    /**
     * For a bound store the compact title row (avatar, mark, left name, follow) always stays
     * hidden and the centered name visible. Otherwise the compact row appears only when the bar is
     * fully collapsed. With totalScrollRange 300, an offset of -300 shows it and hides the
     * centered name, while -299 or 0 keeps the centered name.
     */
    private fun applyCollapse(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // isBindUserStore 用户是否绑定店铺，y 为已绑定
        if (!TextUtils.isEmpty(userBean?.isBindUserStore) && "y" == userBean?.isBindUserStore) {
            ivHeaderHide()
            tvNameCenter?.visibility = View.VISIBLE
            return
        }
        if (appBarLayout.totalScrollRange != abs(verticalOffset)) {
            ivHeaderHide()
            tvNameCenter?.visibility = View.VISIBLE
        } else {
            ivHeader?.visibility = View.VISIBLE
            ivTitleAuthMark?.visibility = View.VISIBLE
            tvNameLeft?.visibility = View.VISIBLE
            tvTitleFollow?.visibility = View.VISIBLE
            tvNameCenter?.visibility = View.INVISIBLE
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the four compact title views keep their space and the
     * bar does not reflow while scrolling.
     */
    private fun ivHeaderHide() {
        ivHeader?.visibility = View.INVISIBLE
        ivTitleAuthMark?.visibility = View.INVISIBLE
        tvNameLeft?.visibility = View.INVISIBLE
        tvTitleFollow?.visibility = View.INVISIBLE
    }

    /**
     * Starts the lavFollow animation when loadFollowCard stores a card. showCouponList stops it
     * and hides the view.
     */
    private fun setLoading(show: Boolean) {
        if (show) {
            lavFollow?.visibility = View.VISIBLE
            lavFollow?.playAnimation()
        } else {
            lavFollow?.visibility = View.GONE
            lavFollow?.clearAnimation()
        }
    }

    /**
     * Block confirmation dialog, opened only from ShareMenuListener. The listener's click callback
     * blocks the shop and then dismisses; the long-click callback only dismisses.
     */
    private fun showMoreMenu() {
        val activity = activity ?: return
        val dialog = TitledPointsDialog(
            activity, getLanguageString(R.string.block_user, "community_common_shielding_users"),
            getLanguageString(R.string.block_user_tips, "community_common_shielding_users_content"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.shielding, "community_common_shielding")
        )
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                shieldAuthor()
                dialog.dismiss()
            }

            override fun onViewLongClick(v: View) {
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    /**
     * Needs a context and a calendar id of 0 or more; with a negative id nothing is written. The
     * title is the notice title plus a localized tip and is used both to add and to delete by
     * title, so the two must stay identical. Deletion happens when typeName is "y"; otherwise an
     * event starts at serviceType parsed with DateUtil.dateTimeFormat.
     */
    private fun addCalendarReminder(item: LiveNoticeBean?) {
        val ctx = context ?: return
        val uri = CalendarHelper.getOrCreateCalendarId(ctx)
        if (!TextUtils.isEmpty(item?.typeName) && "y" == item?.typeName) {
            if (uri >= 0) {
                CalendarHelper.deleteEventsByTitle(ctx,
                    item?.reason + " " + getLanguageString(
                        R.string.live_notice_tips,
                        "live_notice_calender_tips"
                    ))
            }
        } else {
            if (uri >= 0) {
                CalendarHelper.addReminderEvent(
                    ctx, item?.reason + " " +
                            getLanguageString(
                                R.string.live_notice_tips,
                                "live_notice_calender_tips"
                            ), item?.reason,
                    DateUtil.parseTimestamp(
                        item?.serviceType,
                        DateUtil.dateTimeFormat
                    ), 1L
                )
            }
        }
    }

    /**
     * A null item returns before any request. It sends "del" when typeName is "y" and "add"
     * otherwise, keyed by orderId (the scene id). Only on a successful reply does the pager update
     * the remind state at that position. No progress dialog is shown.
     */
    private fun remindLive(
        item: LiveNoticeBean?,
        position: Int,
    ) {
        if (item == null) return
        val status = if (true == ("y" == item.typeName)) "del" else "add"
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.modifyLiveRemind(item.orderId, status),
                object : ResultListener<ResponseHandler<Any?>> {
                    override fun onSuccess(
                        i: ResponseInfo,
                        resultData: ResponseHandler<Any?>,
                    ) {
                        if (resultData.handleError(null)) {
                            liveNoticePager?.updateRemindState(item, position)
                        }
                    }

                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        showNetFailure(exception)
                    }
                })
        )
    }

    /**
     * Lays out up to five follow-card entries as TypedItems. 1024 wraps one card, 1025 a pair of
     * cards, and 1026 has no payload and sits between groups. Size 1 gives [1024]; 2 gives
     * [1024,1026,1024]; 3 gives [1024,1026,1025(1,2)]; 4 gives [1025(0,1),1026,1025(2,3)]; 5 or
     * more gives [1024,1026,1025(1,2),1026,1025(3,4)], so a list of seven drops the sixth and
     * seventh cards. A null or empty list returns null.
     */
    private fun buildShareItems(
        list: List<ShopFollowCardBean.ShopFollowCardListBean>?
    ): ArrayList<TypedItem>? {
        if (list.isNullOrEmpty()) return null
        val typedItems = ArrayList<TypedItem>()
        when {
            list!!.size == 1 -> {
                typedItems.add(TypedItem(1024, list[0]))
            }

            list.size == 2 -> {
                typedItems.add(TypedItem(1024, list[0]))
                typedItems.add(TypedItem(1026))
                typedItems.add(TypedItem(1024, list[1]))
            }

            list.size == 3 -> {
                typedItems.add(TypedItem(1024, list[0]))
                typedItems.add(TypedItem(1026))
                typedItems.add(
                    TypedItem(
                        1025,
                        arrayListOf(list[1], list[2])
                    )
                )
            }

            list.size == 4 -> {
                typedItems.add(
                    TypedItem(
                        1025,
                        arrayListOf(list[0], list[1])
                    )
                )
                typedItems.add(TypedItem(1026))
                typedItems.add(
                    TypedItem(
                        1025,
                        arrayListOf(list[2], list[3])
                    )
                )
            }

            list.size >= 5 -> {
                typedItems.add(TypedItem(1024, list[0]))
                typedItems.add(TypedItem(1026))
                typedItems.add(
                    TypedItem(
                        1025,
                        arrayListOf(list[1], list[2])
                    )
                )
                typedItems.add(TypedItem(1026))
                typedItems.add(
                    TypedItem(
                        1025,
                        arrayListOf(list[3], list[4])
                    )
                )
            }
        }
        return typedItems
    }

    /**
     * Only when the stored card yields entries does it claim the card through bindCouponReceive
     * and show ShopCouponDialog with the face value and the built items. The loading animation is
     * stopped in every case.
     */
    private fun showCouponList(shopId: String?) {
        val bundleIndex = buildShareItems(followCardBean?.getCardList())
        if (!bundleIndex.isNullOrEmpty()) {
            bindCouponReceive(shopId)
            val dialog = ShopCouponDialog()
            dialog.bindCoupon(ShopCouponInfo(followCardBean?.getFaceValue(), bundleIndex))
            dialog.showFromFragment(this, "shop_coupon_dialog")
        }
        setLoading(false)
    }

    private fun loadCoupons() {
        // Without a csId no request is sent and the strip stays empty. On success the adapter's
        // list is replaced with the reply data, which may be null.
        if (TextUtils.isEmpty(userBean?.csId)) return
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryShopCouponSupport(userBean?.csId),
                object : ResultListener<ResponseHandler<List<ShopCouponBean>?>> {
                    override fun onSuccess(
                        i: ResponseInfo,
                        resultData: ResponseHandler<List<ShopCouponBean>?>,
                    ) {
                        if (resultData.handleError(null)) {
                            couponAdapter?.setNewInstance(
                                resultData.data
                                        as MutableList<ShopCouponBean>?
                            )
                        }
                    }

                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        showNetFailure(exception)
                    }
                })
        )
    }

    /**
     * Maps each LiveAdvanceBean onto LiveNoticeBean fields: orderId holds sceneId, reason the
     * title, typeName the remind flag, serviceType the expected start, and remark and trackingNo
     * the host's avatar and name. onItemClick, remindLive and addCalendarReminder read these
     * fields. An empty result hides the pager, and a failure leaves it untouched.
     */
    private fun loadLiveNotices() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getLiveAdvanceList(5, userBean?.csId, 1, 10),
                object : ResultListener<ResponseHandler<List<LiveAdvanceBean>?>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        i: ResponseInfo,
                        resultData: ResponseHandler<List<LiveAdvanceBean>?>,
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleError(null)) {
                            val list = ArrayList<LiveNoticeBean>()
                            resultData.data?.forEach {
                                val bean = LiveNoticeBean()
                                bean.orderId = it.sceneId
                                bean.orderNo = it.liveDate
                                bean.imageUrl = it.liveTime
                                bean.statusText = it.liveCoverOne
                                bean.reason = it.sceneTitle
                                bean.status = it.pushStatus.toString()
                                bean.resetDetails(it.liveTime)
                                bean.remark = it.sceneCustHead
                                bean.trackingNo = it.sceneCustName
                                bean.typeName = it.bolRemindFlag
                                bean.serviceType = it.expectStartDate
                                bean.isCanCancel = true
                                list.add(bean)
                            }
                            if (list.isNotEmpty()) {
                                liveNoticePager?.setData(list)
                                liveNoticePager?.setVisibility(View.VISIBLE)
                            } else {
                                liveNoticePager?.setVisibility(View.GONE)
                            }
                        }
                    }

                })
        )
    }

    /**
     * Decides the starting tab. If live rooms exist, the live tab is shown and selected. An empty
     * list, a rejected reply or a network failure hides the live tab and selects dynamic instead.
     * The currentTab guard in onViewClicked ignores a repeat selection.
     */
    private fun loadLiveRooms() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getLiveMainList(5, userBean?.csId, 1),
                object : ResultListener<ResponseHandler<List<LiveAdvanceBean>?>> {
                    override fun onFailure(exception: HttpException, errorMsg: String?) {
                        tvTabLive?.setVisibility(View.GONE)
                        tvTabDynamic?.let { onViewClicked(it) }
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        i: ResponseInfo,
                        resultData: ResponseHandler<List<LiveAdvanceBean>?>
                    ) {
                        if (resultData.handleError(null)) {
                            //没有直播间时不显示直播tab
                            if (resultData.data.isNullOrEmpty()) {
                                tvTabLive?.setVisibility(View.GONE)
                                tvTabDynamic?.let { onViewClicked(it) }
                            } else {
                                tvTabLive?.setVisibility(View.VISIBLE)
                                tvTabLive?.let { onViewClicked(it) }
                            }
                        } else {
                            tvTabLive?.setVisibility(View.GONE)
                            tvTabDynamic?.let { onViewClicked(it) }
                        }
                    }
                })
        )
    }

    /**
     * Stores the card and starts the animation only when bolEjectLayer is "y". Any other value
     * returns from the let block and leaves followCardBean as it was. handleError is not
     * consulted, and a failure is ignored without any message.
     */
    private fun loadFollowCard() {
        if (TextUtils.isEmpty(userBean?.csId)) return
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryFollowCard(userBean?.csId),
                object : ResultListener<ResponseHandler<ShopFollowCardBean?>> {
                    override fun onSuccess(
                        i: ResponseInfo,
                        resultData: ResponseHandler<ShopFollowCardBean?>,
                    ) {
                        val data = resultData.data
                        data?.let {
                            //不显示了
                            if ("y" != data.getBolEjectLayer()) return
                            followCardBean = data
                            setLoading(true)
                        }
                    }

                    override fun onFailure(e: HttpException, errorMsg: String?) {
                    }
                }
            )
        )
    }

    /**
     * Claims the follow-card coupon for the shop; the reply only goes through handleError, and no
     * local state changes.
     */
    private fun bindCouponReceive(shopId: String?) {
        if (TextUtils.isEmpty(shopId)) return
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.followCardReceive(shopId),
            object : ResultListener<ResponseHandler<Any?>> {
                override fun onSuccess(
                    i: ResponseInfo,
                    resultData: ResponseHandler<Any?>,
                ) {
                    resultData.handleError(null)
                }

                override fun onFailure(exception: HttpException, errorMsg: String?) {
                    showNetFailure(exception)
                }
            })
        )
    }

    /**
     * Handles only menu type 41. A logged-in user of a blocked shop is unblocked at once;
     * otherwise the confirmation dialog leads to blocking. A logged-out user is sent to login with
     * the given enter transition.
     */
    private inner class ShareMenuListener(
        private val bean: CommunityUserBean,
        private val fragment: CommunityUserShopFragment,
    ) : ShareComponentDialog.ShareItemCallback {
        override fun onItemSelected(quickNavBean: StatusRecord) {
            if (quickNavBean.type == 41) {
                if (SettingsStore.getInstance().isLoggedIn()) {
                    if ("y" == bean.bolPulledBlack) {
                        fragment.cancelShieldAuthor()
                    } else {
                        fragment.showMoreMenu()
                    }
                } else {
                    val context = ARouter.getInstance().build("/home/login/login")
                    context.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    context.navigation()
                }
            }
        }
    }

}
