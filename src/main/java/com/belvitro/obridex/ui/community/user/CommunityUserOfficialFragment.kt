/*
 * Renders a community profile page for a certified account: the header with avatar, name,
 * certification label, fan and like counts, signature and follow button, and below it a
 * live-notice pager and child list fragments in fl_list. The user bean comes from the fragment
 * arguments in onAttach. loadData binds it to the views and then picks a tab. When secondAuthType
 * is 2, two requests decide whether the live tab strip appears; otherwise the dynamic tab is
 * selected directly. Clicks, whether from the user or sent programmatically, go through
 * onViewClicked. Follow, shield and remind requests are registered with addHttpHandler and change
 * the views only when the server reports success.
 */
package com.belvitro.obridex.ui.community.user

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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommunityShopContentAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityUserBean
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ActionInfo
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.ui.community.user.tabs.CommunityShopContentFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserLiveTabFragment
import com.belvitro.obridex.utils.CalendarHelper
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.weight.dialog.CommunityBlacklistDialog
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.view.LiveNoticePagerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import kotlin.math.abs

/**
 * 社区主页 官方入驻
 */
class CommunityUserOfficialFragment : CommunityUserBaseFragment() {
    /**
     * The collapsing header. Its offset drives which title-bar views show in
     * onAppBarOffsetChanged, and enableAppBarDrag gives its behavior a drag callback.
     */
    private var appBarLayout: AppBarLayout? = null
    private var tabsLayout: ConstraintLayout? = null
    private var liveTabText: TextView? = null
    private var dynamicTabText: TextView? = null
    /**
     * The two tab fragments are created lazily in switchTab and kept for reuse. Switching shows
     * one and hides the other rather than replacing it.
     */
    private var liveTabFragment: CommunityUserLiveTabFragment? = null
    private var shopContentFragment: CommunityShopContentFragment? = null
    /**
     * Inflated once in initViews and passed as the leading tag view to every setTagAndContent
     * call, so the signature always starts with the same tag.
     */
    private var signatureTag: View? = null
    /**
     * True while the grey placeholder is shown instead of a real signature. The signature click
     * then sends an empty string rather than the placeholder text.
     */
    private var signatureEmpty = false
    /**
     * The items of this adapter are updated in place by event 1115 in onOtherEventMsg.
     */
    private var contentAdapter: CommunityShopContentAdapter? = null
    /**
     * The notice whose remind button was tapped last. onGranted reads it after request code 8911
     * is granted, because the permission result arrives after the click callback has returned.
     */
    private var pendingLiveNotice: LiveNoticeBean? = null
    /**
     * Filled from the "communityUserBean" argument in onAttach and read by nearly every method.
     * Its bolPulledBlack is changed by the shield and unshield requests.
     */
    private var userBean: CommunityUserBean? = null
    private var contentBean: CommunityContentBean? = null

    private var backIcon: ImageView? = null
    private var headerImage: ImageView? = null
    private var titleAuthMark: ImageView? = null
    private var leftNameText: TextView? = null
    private var centerNameText: TextView? = null
    private var titleFollowText: TextView? = null
    private var shareIcon: ImageView? = null
    private var moreIcon: ImageView? = null

    private var userHeadImage: ImageView? = null
    private var authMarkImage: ImageView? = null
    private var fansNumText: TextView? = null
    private var praisedNumText: TextView? = null
    private var fansTitleText: TextView? = null
    private var praisedTitleText: TextView? = null
    private var followText: TextView? = null
    private var certificationText: TextView? = null
    private var certificationContainer: FrameLayout? = null
    private var signatureView: CustomTagTextView? = null

    private var liveNoticePager: LiveNoticePagerView? = null

    /**
     * -1 means no tab has been chosen yet, so the first call for either tab always runs switchTab.
     * 0 is the live tab and 1 is the dynamic tab.
     */
    private var currentTab = -1

    override fun getLayoutId(): Int = R.layout.module_fragment_community_user_offical_layout

    override fun initViews(view: View) {
        backIcon = view.findViewById(R.id.iv_back)
        headerImage = view.findViewById(R.id.iv_header)
        titleAuthMark = view.findViewById(R.id.iv_title_auth_mark)
        leftNameText = view.findViewById(R.id.tv_name_left)
        centerNameText = view.findViewById(R.id.tv_name_center)
        titleFollowText = view.findViewById(R.id.tv_title_follow)
        shareIcon = view.findViewById(R.id.iv_share)
        moreIcon = view.findViewById(R.id.iv_more)

        userHeadImage = view.findViewById(R.id.iv_user_head_portrait)
        authMarkImage = view.findViewById(R.id.iv_auth_mark)
        fansNumText = view.findViewById(R.id.tv_fans_num)
        praisedNumText = view.findViewById(R.id.tv_praised_num)
        fansTitleText = view.findViewById(R.id.tv_fans_title)
        praisedTitleText = view.findViewById(R.id.tv_praised_title)
        followText = view.findViewById(R.id.tv_follow)
        certificationText = view.findViewById(R.id.tv_certification)
        certificationContainer = view.findViewById(R.id.fl_certification)
        signatureView = view.findViewById(R.id.tv_personal_signature)

        liveNoticePager = view.findViewById(R.id.live_notice_pager)
        appBarLayout = view.findViewById(R.id.app_bar_layout)
        tabsLayout = view.findViewById(R.id.ctl_tabs)
        liveTabText = view.findViewById(R.id.tv_tab_live)
        dynamicTabText = view.findViewById(R.id.tv_tab_dynamic)
        // Inflated without a parent, so CustomTagTextView can embed it as a tag.
        signatureTag = LayoutInflater.from(activity).inflate(R.layout.module_custom_tag_community_personal_signature, null)
        // Posted so it runs after the view has been laid out inside its CoordinatorLayout.
        // enableAppBarDrag does nothing if the behavior is not yet an AppBarLayout.Behavior.
        appBarLayout?.post { enableAppBarDrag() }
    }

    override fun initListeners(view: View) {
        // The callback is tied to viewLifecycleOwner. It redraws the signature with the same
        // placeholder and colour rules as bindUserInfo, and it records whether the placeholder is
        // showing.
        CommunitySignatureActivity.registerListener(viewLifecycleOwner) { signature, empty ->
            signatureEmpty = empty
            if (empty) {
                signatureView?.setTagAndContent(signatureTag, getLanguageString(R.string.community_signature_tips, "community_userHome_signTips"))
                signatureView?.setTextColor(getColorCompat(R.color._FF999999))
            } else {
                signatureView?.setTagAndContent(signatureTag, UrlParser.nullToEmpty(signature))
                signatureView?.setTextColor(getColorCompat(R.color._FF333333))
            }
        }
        backIcon?.setOnClickListener(this)
        shareIcon?.setOnClickListener(this)
        moreIcon?.setOnClickListener(this)
        userHeadImage?.setOnClickListener(this)
        liveTabText?.setOnClickListener(this)
        dynamicTabText?.setOnClickListener(this)
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            onAppBarOffsetChanged(appBarLayout, offset)
        })
        followText?.setOnClickListener(this)
        titleFollowText?.setOnClickListener(this)
        fansNumText?.setOnClickListener(this)
        fansTitleText?.setOnClickListener(this)
        // Only accounts bound to a user store ("y") get a clickable signature that opens the
        // signature editor. For every other value the listener is cleared.
        if (userBean?.isBindUserStore != null && "y" == userBean?.isBindUserStore) {
            signatureView?.setOnClickListener(this)
        } else {
            signatureView?.setOnClickListener(null)
        }

        // A remind tap first asks the server to toggle the reminder. If permission 8911 is already
        // held, the calendar is updated at once; otherwise onGranted does it after the grant.
        liveNoticePager?.setRemindClick(object : LiveNoticePagerView.OnRemindClickListener {
            override fun onRemindClick(live: LiveNoticeBean?, position: Int) {
                pendingLiveNotice = live
                setLiveRemind(live, position)
                if (hasPermission(8911)) {
                    addLiveToCalendar(pendingLiveNotice)
                }
            }

            // orderId carries the sceneId, following the mapping in loadLiveNotices, so the player
            // opens the notice's scene.
            override fun onItemClick(live: LiveNoticeBean?) {
                ARouter.getInstance().build("/home/live/live/player")
                    .withString("sceneId", live?.orderId)
                    .navigation()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData(view: View) {
        liveTabText?.text = getLanguageString(R.string.live, "community_liveBroadcast_title")
        dynamicTabText?.text = getLanguageString(R.string.community_tab_dynamic, "community_userHome_dynamicText")
        fansTitleText?.text = getLanguageString(R.string.community_fans, "community_userHome_fansNum")
        praisedTitleText?.text = getLanguageString(R.string.community_likes, "community_userHome_likeNum")
        followText?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
        certificationText?.text = getLanguageString(R.string.community_certification, "community_auth_officialCertification") + "  "
    }

    /**
     * loadData and loadLiveTabVisibility also call this with the tab text views to select a tab
     * programmatically, so tab selection goes through a single path.
     */
    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                // Back finishes the host only when it is a CommunityUserActivity. In any other
                // host the click does nothing.
                val activity: CommunityUserActivity? = if (getActivity() is CommunityUserActivity) getActivity() as CommunityUserActivity else null
                if (null == activity) return
                activity.finish()
            }
            R.id.iv_share -> {
                showShareDialog()
            }
            R.id.iv_more -> {
                // Opening the blacklist dialog requires a stored user token. Without one the click
                // goes to the login route.
                if (SettingsStore.getInstance().hasUserToken()) {
                    CommunityBlacklistDialog().showFromFragment(this, "blackListDialog")
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.iv_user_head_portrait -> {
                ARouter.getInstance().build("/home/main/community/user/avatar_show")
                        .withString("avatarUrl", userBean?.header)
                        .navigation()
            }
            // The currentTab guard makes a repeat tap a no-op. The selected and bold states are
            // set before switchTab, so both tab labels always match currentTab.
            R.id.tv_tab_live -> {
                if (currentTab == 0) return
                liveTabText?.isSelected = true
                dynamicTabText?.isSelected = false
                TextStyleHelper.setBold(liveTabText, true)
                TextStyleHelper.setBold(dynamicTabText, false)
                currentTab = 0
                switchTab(view)
            }
            R.id.tv_tab_dynamic -> {
                if (currentTab == 1) return
                dynamicTabText?.isSelected = true
                liveTabText?.isSelected = false
                TextStyleHelper.setBold(dynamicTabText, true)
                TextStyleHelper.setBold(liveTabText, false)
                currentTab = 1
                switchTab(view)
            }
            R.id.tv_follow, R.id.tv_title_follow -> {
                toggleFollow()
            }
            // Opens the fans list for this account's csId with queryType 2. The count and the
            // title both lead here.
            R.id.tv_fans_title, R.id.tv_fans_num -> {
                ARouter.getInstance().build("/home/main/community/user/fans")
                        .withInt("queryType", 2)
                        .withString("customerId", userBean?.csId)
                        .navigation()
            }
            // Sends the current signature with the tag view's image marker stripped, or "" while
            // the placeholder shows, together with type 1 and the account id.
            R.id.tv_personal_signature -> {
                ARouter.getInstance().build("/home/main/community/user/signature")
                        .withString("signature", if (signatureEmpty) "" else signatureView?.stripImageTag(signatureView?.text?.toString()))
                        .withInt("type", 1)
                        .withString("id", userBean?.csId)
                        .navigation(activity, -1)
            }
            R.id.tv_post_news -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    CommunityImagePicker.pickMediaWithExtraForFragment(this, 9, 1, false, 0, true)
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    /**
     * Everything runs inside userBean?.apply, so nothing happens when the bean is null. Bare names
     * such as name, header and authStatus resolve to the bean's fields.
     */
    private fun showShareDialog() {
        userBean?.apply {
            val share = ShareBean()
            // For example, csId "123" and language tag "en" produce m1ApiUrl +
            // "/cms/feedMe/1/123/2/en". The same link is reused as the poster's QR code below.
            share.link = NetConfig.m1ApiUrl + "/cms/feedMe/" + 1 + "/" + userBean?.csId + "/2/" + LocalizedStrings.getLanguageTag()
            share.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
            // The localized title's "{T}" placeholder is replaced with the account name. A
            // template "{T} on community" with name "Acme" becomes "Acme on community".
            share.title = getLanguageString(R.string.community_share_other_title, "community_userHome_shareTitle").replace("{T}", name, false)
            share.subtitle = getLanguageString(R.string.come_and_follow, "community_userHome_shareSubtitle")
            share.imageUrlStr = header
            share.imageStr = header
            val sharePhotoBean = SharePhotoBean()
            sharePhotoBean.qrCode = share.link
            sharePhotoBean.title = name
            // authStatus must be a numeric string here, because toInt throws on anything else. A
            // null value leaves authTypeFlag unset.
            authStatus?.let {
                sharePhotoBean.authTypeFlag = it.toInt() }
            sharePhotoBean.imgHead = header
            // The content count comes from the dynamic tab fragment. It stays null if that tab was
            // never created or has no total yet.
            sharePhotoBean.contentNum = shopContentFragment?.getTabTotalCountBean()?.dynamicAllNum?.toString()
            sharePhotoBean.fans = beFollowNum
            sharePhotoBean.praised = beLikeNum
            sharePhotoBean.shareType = 4
            share.sharePhotoBean = sharePhotoBean
            share.commonStr = bolPulledBlack
            // The menu variant is 0 for the viewer's own page and 7 otherwise. The callback
            // receives the bean itself, so shield calls that change bolPulledBlack are seen by
            // later menu picks.
            activity?.let {
                ShareComponentDialog.show(it, share,
                        if (isSelf) 0 else 7,
                        callback = ShareMenuListener(this, this@CommunityUserOfficialFragment))
            }
        }
    }

    /**
     * Event 1111 reloads the dynamic tab's full list. Event 1115 carries an ActionInfo whose like
     * state is copied onto the matching items.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when (eventMsg.what) {
            1111 -> {
                shopContentFragment?.apply {
                    loadContent(true, "dynamic", "all")
                }
            }
            1115 -> {
                val any = eventMsg.any
                if (any is ActionInfo) {
                    // Events labelled with this class's own simple name are skipped, so actions
                    // posted from this page are not applied twice.
                    if (any.label == CommunityUserOfficialFragment::class.java.simpleName) return
                    contentAdapter?.data?.forEach {
                        if (it is ContentDetailListBean) {
                            if (it.contentId == any.targetId) {
                                it.likeStatus = any.actionType
                                // "y" adds one like and any other action removes one. With likeNum
                                // 5, "y" gives 6 and "n" gives 4. The adapter is refreshed once
                                // for each matching item.
                                it.likeNum = if ("y" == any.actionType) it.likeNum + 1 else it.likeNum - 1
                                contentAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reading the bean here makes it available before initViews, initListeners and loadData run.
     * It stays null when the arguments are missing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            userBean = it.getParcelable("communityUserBean")
        }
    }

    /**
     * The user info is bound before a tab is chosen. Each branch ends with exactly one tab
     * selected, directly in the else branch or from the callbacks of loadLiveTabVisibility.
     */
    override fun loadData() {
        bindUserInfo(userBean)
        // 判断是否显示直播相关内容(secondAuthType = 2)
        val showNotice = userBean?.secondAuthType != null && userBean?.secondAuthType == 2
        if (showNotice) {
            // 获取直播提醒的数据看看有没有
            loadLiveNotices()
            // 再判断是否要显示 直播按钮
            loadLiveTabVisibility()
        } else {
            tabsLayout?.visibility = View.GONE
            // This goes through onViewClicked so the dynamic tab gets the same selected and bold
            // state and switchTab call as a real tap.
            dynamicTabText?.let { onViewClicked(it) }
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // Finishes the calendar step that the remind click deferred while the permission was
        // missing.
        if (requestCode == 8911) {
            addLiveToCalendar(pendingLiveNotice)
        }
    }

    /**
     * 取消屏蔽作者
     */
    private fun cancelShieldAuthor() {
        // bolPulledBlack becomes "n" only after the server accepts the call, so the share menu's
        // block entry then offers blocking again. The progress dialog is dismissed on both success
        // and failure.
        showProgressDialog()
        CommunityRequest.cancelBlackout(userBean?.csId, "shop")
                .request<ResponseHandler<Any>>({ _, data ->
                    dismissProgressDialog()
                    if (data.handleServerError()) {
                        userBean?.bolPulledBlack = "n"
                        showToastIfActive(getLanguageString(R.string.community_common_remove_shielding_tips, "community_common_remove_shielding_tips"))
                    }
                }, { e, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                }).let { addHttpHandler(it) }
    }

    /**
     * 拉黑作者
     */
    private fun shieldAuthor() {
        // Blocking is sent as report feedback for this account. On success bolPulledBlack becomes
        // "y", so the next pick of the same menu entry runs cancelShieldAuthor instead.
        showProgressDialog()
        CommunityRequest.addReportFeedback(6, userBean?.csId, "", "shop")
                .request<ResponseHandler<Any>>({ _, data ->
                    dismissProgressDialog()
                    if (data.handleServerError()) {
                        userBean?.bolPulledBlack = "y"
                        showToastIfActive(getLanguageString(R.string.shield_tips, "community_common_shielding_tips"))
                    }
                }, { e, _ ->
                    dismissProgressDialog()
                    showNetFailure(e)
                }).let { addHttpHandler(it) }
    }

    private fun showBlockDialog() {
        // Without a host activity the dialog cannot be built, so the method returns silently.
        val activity = activity
        if (activity == null) return
        val title = getLanguageString(R.string.block_user, "community_common_shielding_users")
        val content = getLanguageString(R.string.block_user_tips, "community_common_shielding_users_content")
        val leftText = getLanguageString(R.string.cancel, "common\$common\$cancel")
        val rightText = getLanguageString(R.string.shielding, "community_common_shielding")
        val pointsDialog = TitledPointsDialog(activity, title, content, leftText, rightText)
        // In the listener a click shields the author, while a long click only closes the dialog.
        pointsDialog.setOperateListener(BlockDialogListener(pointsDialog, this))
        pointsDialog.show()
    }

    /**
     * Only the two tab views may be passed. Any other id leaves fragment null, and the !! below
     * throws. The arguments are rebuilt and reassigned on every switch.
     */
    private fun switchTab(view: View?) {
        val args = Bundle()
        args.putString("customerId", userBean?.csId)
        args.putInt("sourceType", 2)
        args.putString("isBindUserStore", userBean?.isBindUserStore)
        var fragment: Fragment? = null
        var other: Fragment? = null
        when (view?.id) {
            R.id.tv_tab_live -> {
                if (null == liveTabFragment) {
                    liveTabFragment = CommunityUserLiveTabFragment()
                }
                liveTabFragment?.arguments = args
                fragment = liveTabFragment
                other = shopContentFragment
            }
            R.id.tv_tab_dynamic -> {
                if (null == shopContentFragment) {
                    shopContentFragment = CommunityShopContentFragment()
                }
                shopContentFragment?.arguments = args
                fragment = shopContentFragment
                other = liveTabFragment
            }
        }
        val transaction = childFragmentManager.beginTransaction()
        // A fragment is added to fl_list only the first time and is just shown afterwards. Hiding
        // the other fragment, if it exists, keeps exactly one list visible.
        if (fragment!!.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_list, fragment).show(fragment)
        }
        other?.let {
            transaction.hide(it)
        }
        transaction.commit()
    }

    private fun bindUserInfo(data: CommunityUserBean?) {
        leftNameText?.text = UrlParser.nullToEmpty(data?.name)
        centerNameText?.text = UrlParser.nullToEmpty(data?.name)
        // The same resized avatar URL goes into both the profile avatar and the collapsed title
        // avatar, with a profile placeholder as fallback.
        ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(data?.header, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            userHeadImage, R.drawable.ic_personal_profile)
        ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(data?.header, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            headerImage, R.drawable.ic_personal_profile)
        // Only authStatus "1" shows the VIP mark, in both places. Resource 0 clears any previous
        // image.
        if ("1" == data?.authStatus) {
            authMarkImage?.setImageResource(R.drawable.ic_vip)
            titleAuthMark?.setImageResource(R.drawable.ic_vip)
        } else {
            authMarkImage?.setImageResource(0)
            titleAuthMark?.setImageResource(0)
        }

        // Counts are formatted compactly. A null or empty value shows "0", and a non-numeric value
        // would make toInt throw.
        fansNumText?.text = if (!TextUtils.isEmpty(data?.beFollowNum)) NumberFormatter.formatCompact(data?.beFollowNum!!.toInt()) else "0"
        praisedNumText?.text = if (!TextUtils.isEmpty(data?.beLikeNum)) NumberFormatter.formatCompact(data?.beLikeNum!!.toInt()) else "0"
        // There are three signature cases. A bound store with a sign gets dark tagged text. A
        // bound store without one gets the grey placeholder and sets signatureEmpty. Other
        // accounts get plain untagged text, either the sign or a "no sign" message.
        if (null != data?.isBindUserStore && "y" == data.isBindUserStore) {
            if (!TextUtils.isEmpty(data.sign)) {
                signatureView?.setTagAndContent(signatureTag, UrlParser.nullToEmpty(data.sign))
                signatureView?.setTextColor(getColorCompat(R.color._FF333333))
            } else {
                signatureEmpty = true
                signatureView?.setTagAndContent(signatureTag, getLanguageString(R.string.community_signature_tips, "community_userHome_signTips"))
                signatureView?.setTextColor(getColorCompat(R.color._FF999999))
            }
        } else {
            signatureView?.text = if (!TextUtils.isEmpty(data?.sign)) UrlParser.nullToEmpty(data?.sign) else getLanguageString(R.string.community_no_sign, "community_userHome_noSignTips")
            signatureView?.setTextColor(getColorCompat(R.color._FF333333))
        }
        // authType "1" and "16" get the official label, "2" flagship store, "8" talent and "4"
        // store. Each replaces the container's content. Null or any other value hides both the
        // certification text and the container.
        when (data?.authType) {
            "1", "16" -> {
                val certificationOfficialView = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_official_layout, null)
                val officialText = certificationOfficialView?.findViewById<TextView>(R.id.tv_official)
                officialText?.text = getLanguageString(R.string.auth_official, "community_authType_official")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(certificationOfficialView)
            }
            "2" -> {
                val certificationFlagshipStoreView = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_flagship_store_layout, null)
                val flagshipStoreText = certificationFlagshipStoreView?.findViewById<TextView>(R.id.tv_flagship_store)
                flagshipStoreText?.text = getLanguageString(R.string.auth_featured_shop, "community_authType_featuredShop")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(certificationFlagshipStoreView)
            }
            "8" -> {
                val certificationTalentView = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_talent_layout, null)
                val talentText = certificationTalentView?.findViewById<TextView>(R.id.tv_talent)
                talentText?.text = getLanguageString(R.string.auth_talent, "community_authType_daren")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(certificationTalentView)
            }
            "4" -> {
                val certificationStoreView = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_store_layout, null)
                val storeText = certificationStoreView?.findViewById<TextView>(R.id.tv_store)
                storeText?.text = getLanguageString(R.string.auth_general_shop, "community_authType_shop")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(certificationStoreView)
            }
            else -> {
                certificationText?.visibility = View.GONE
                certificationContainer?.visibility = View.GONE
            }
        }

        // The follow button is hidden when the account is bound to a user store, and visible
        // otherwise.
        if (!TextUtils.isEmpty(data?.isBindUserStore) && "y" == data?.isBindUserStore) {
            followText?.visibility = View.GONE
        } else {
            followText?.visibility = View.VISIBLE
        }
        // isSelected true means "not yet followed" and false means followed. toggleFollow reads
        // this flag to decide which request to send.
        if (!TextUtils.isEmpty(data?.subscribeFlag) && "y" == data?.subscribeFlag) {
            followText?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
            titleFollowText?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
            followText?.isSelected = false
            titleFollowText?.isSelected = false
        } else {
            followText?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
            titleFollowText?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
            followText?.isSelected = true
            titleFollowText?.isSelected = true
        }

        // The more icon, which leads to the blacklist dialog, appears only when the bean marks the
        // page as the viewer's own.
        if (userBean?.isSelf == true) {
            moreIcon?.visibility = View.VISIBLE
        } else {
            moreIcon?.visibility = View.GONE
        }
    }

    /**
     * 允许直接拖动 AppBarLayout
     */
    private fun enableAppBarDrag() {
        // The safe casts make this a no-op outside a CoordinatorLayout or with a different
        // behavior. Returning true lets drags that start on the app bar itself scroll it.
        val params = appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = params?.behavior as? AppBarLayout.Behavior
        behavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    /**
     * Accounts bound to a user store always show only the centred name. For the others, the
     * avatar, mark, left name and follow button appear only when fully collapsed. With a range of
     * 300, offset -300 shows them, while -120 shows the centred name.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        if (!TextUtils.isEmpty(userBean?.isBindUserStore) && "y" == userBean?.isBindUserStore) {
            headerImage?.visibility = View.INVISIBLE
            titleAuthMark?.visibility = View.INVISIBLE
            leftNameText?.visibility = View.INVISIBLE
            titleFollowText?.visibility = View.INVISIBLE
            centerNameText?.visibility = View.VISIBLE
            return
        }
        if (appBarLayout.totalScrollRange != abs(offset)) {
            headerImage?.visibility = View.INVISIBLE
            titleAuthMark?.visibility = View.INVISIBLE
            leftNameText?.visibility = View.INVISIBLE
            titleFollowText?.visibility = View.INVISIBLE
            centerNameText?.visibility = View.VISIBLE
        } else {
            headerImage?.visibility = View.VISIBLE
            titleAuthMark?.visibility = View.VISIBLE
            leftNameText?.visibility = View.VISIBLE
            titleFollowText?.visibility = View.VISIBLE
            centerNameText?.visibility = View.INVISIBLE
        }
    }

    private fun toggleFollow() {
        val customerId = userBean?.csId
        // No request is sent without a customer id.
        if (TextUtils.isEmpty(customerId)) {
            return
        }
        // A selected button, which means not yet followed, sends "y" to follow. Otherwise it sends
        // "n" to unfollow.
        val status = if (null != followText && followText!!.isSelected) "y" else "n"
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
                CommunityRequest.maintainCustBehavior(customerId, status, 1,
                        pageSource = PageAnalyzer.getFragmentTitle(this), pageSourceId = PageAnalyzer.getFragmentPageId(this)),
                object : ResultListener<ResponseHandler<CommunityDetailBean?>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<CommunityDetailBean?>) {
                if (data.handleServerError()) {
                    // The new state is derived from the old one. If followText was unselected
                    // (followed), the unfollow succeeded, so both buttons return to "follow" and
                    // selected. Otherwise both switch to "followed".
                    if (null != followText && !followText!!.isSelected) {
                        followText?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                        titleFollowText?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
                        followText?.isSelected = true
                        titleFollowText?.isSelected = true
                        showToastIfActive(getLanguageString(R.string.cancel_follow, "community_userHome_followedCancel"))
                    } else {
                        followText?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                        titleFollowText?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
                        followText?.isSelected = false
                        titleFollowText?.isSelected = false
                        showToastIfActive(getLanguageString(R.string.follow_success, "community_userHome_followedSuccess"))
                    }
                    // Broadcasts the new state: 0 when the button is selected after the flip (not
                    // followed) and 1 when followed, along with the customer id.
                    EventPoster.post(EventMsg(1136, if (followText?.isSelected == true) 0 else 1, 0, UrlParser.nullToEmpty(customerId)))
                }
                dismissProgressDialog()
            }
        }))
    }

    /**
     * 加载直播提醒
     */
    private fun loadLiveNotices() {
        // Fetches the live notices for this account. A server error leaves the pager as it was.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveAdvanceList(5, userBean?.csId, 1, 10), object : ResultListener<ResponseHandler<List<LiveAdvanceBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<List<LiveAdvanceBean>>) {
                dismissProgressDialog()
                if (data.handleServerError()) {
                    val dataList = arrayListOf<LiveNoticeBean>()
                    data.data?.forEach {
                        // LiveAdvanceBean fields are packed into unrelated LiveNoticeBean fields
                        // for LiveNoticePagerView. orderId is the sceneId, reason is the title,
                        // typeName is the remind flag and serviceType is the expected start. Code
                        // that reads these items depends on this mapping.
                        dataList.add(LiveNoticeBean().apply {
                            orderId = it.sceneId
                            orderNo = it.liveDate
                            resetDetails(it.liveTime)
                            statusText = it.liveCoverOne
                            reason = it.sceneTitle
                            status = it.pushStatus.toString()
                            imageUrl = it.liveTime
                            remark = it.sceneCustHead
                            trackingNo = it.sceneCustName
                            typeName = it.bolRemindFlag
                            serviceType = it.expectStartDate
                            isCanCancel = true
                        })
                    }
                    // The pager appears only when at least one notice is returned. An empty or
                    // null list hides it.
                    if (dataList.isNotEmpty()) {
                        liveNoticePager?.setData(dataList)
                        liveNoticePager?.visibility = View.VISIBLE
                    } else {
                        liveNoticePager?.visibility = View.GONE
                    }
                }
            }
        }))
    }

    /**
     * 加载直播状态
     */
    private fun loadLiveTabVisibility() {
        // Whatever the outcome, exactly one tab ends up selected. A non-empty list shows the tab
        // strip and selects the live tab. An empty list, a server error or a network failure hides
        // the strip and selects the dynamic tab.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveMainList(5, userBean?.csId, 1), object : ResultListener<ResponseHandler<List<LiveAdvanceBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                tabsLayout?.visibility = View.GONE
                dynamicTabText?.let { onViewClicked(it) }
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<List<LiveAdvanceBean>>) {
                if (data.handleServerError()) {
                    if (null != data.data && data.data!!.isNotEmpty()) {
                        tabsLayout?.visibility = View.VISIBLE
                        liveTabText?.let { onViewClicked(it) }
                    } else {
                        tabsLayout?.visibility = View.GONE
                        dynamicTabText?.let { onViewClicked(it) }
                    }
                } else {
                    tabsLayout?.visibility = View.GONE
                    dynamicTabText?.let { onViewClicked(it) }
                }
            }

        }))
    }

    /**
     * 提醒直播
     */
    private fun setLiveRemind(item: LiveNoticeBean?, position: Int) {
        // typeName "y" (already reminded) sends "del" and anything else sends "add". The pager
        // updates the item only after the server accepts the change.
        if (item == null) return
        addHttpHandler(HttpManager.getInstance().post(
                CommunityRequest.modifyLiveRemind(item.orderId, if ("y" != item.typeName) "add" else "del"),
                        object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<*>) {
                if (data.handleServerError()) {
                    liveNoticePager?.updateRemindState(item, position)
                }
            }
        }))
    }

    /**
     * 将直播提醒同步到日历
     */
    private fun addLiveToCalendar(item: LiveNoticeBean?) {
        // Nothing happens without a context or when no calendar id (>= 0) is available. A reminded
        // item ("y") has its events deleted by title, and any other item gets a reminder starting
        // at the parsed expected start (serviceType).
        context?.let {
            val calendarId = CalendarHelper.getOrCreateCalendarId(it)
            if (!item?.typeName.isNullOrEmpty() && "y" == item?.typeName) {
                if (calendarId >= 0) {
                    // The title is reason + " " + the localized tip, built the same way as in the
                    // add branch. Deletion matches by title, so both branches must build it
                    // identically. A null reason becomes the text "null".
                    CalendarHelper.deleteEventsByTitle(it, item?.reason + " " + getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips"))
                }
            } else {
                if (calendarId >= 0) {
                    CalendarHelper.addReminderEvent(it, item?.reason + " " + getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips"),
                            item?.reason, DateUtil.parseTimestamp(item?.serviceType, DateUtil.dateTimeFormat), 1L)
                }
            }
        }
    }

    override fun releaseResources() {
    }

    /**
     * Only menu type 41 is handled. A logged-in viewer unblocks when bolPulledBlack is "y" and is
     * asked to confirm blocking otherwise. A visitor without a token is sent to the login page
     * with a transition.
     */
    internal class ShareMenuListener(private val bean: CommunityUserBean, private val fragment: CommunityUserOfficialFragment) : ShareComponentDialog.ShareItemCallback {
        override fun onItemSelected(quickNavBean: StatusRecord) {
            when (quickNavBean.type) {
                41 -> {
                    if (SettingsStore.getInstance().hasUserToken()) {
                        if ("y" == bean.bolPulledBlack) {
                            fragment.cancelShieldAuthor()
                        } else {
                            fragment.showBlockDialog()
                        }
                    } else {
                        ARouter.getInstance().build("/home/login/login")
                                .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                                .navigation()
                    }

                }
            }
        }
    }

    /**
     * Confirms the block dialog: any onViewClick shields the author and closes the dialog, while a
     * long click only closes it.
     */
    internal class BlockDialogListener(private val dialog: TitledPointsDialog, private val fragment: CommunityUserOfficialFragment) : ViewActionListener {
        override fun onViewClick(view: View) {
            fragment.shieldAuthor()
            dialog.dismiss()
        }

        override fun onViewLongClick(view: View) {
            dialog.dismiss()
        }

    }

}
