/*
 * Shows another user's community profile: a collapsing header with avatar, creator crown,
 * certification label, follow, fan and like counts and a signature, above live, dynamic and liked
 * tabs that are hosted as child fragments. The profile bean comes from the fragment arguments in
 * onAttach. loadData binds it to the views and picks the opening tab: for secondAuthType 2 it
 * loads live notices and the result picks the live or dynamic tab, and for any other value it
 * opens the dynamic tab. Clicks all pass through onViewClicked, which switches tabs, toggles
 * follow, opens the share and block dialogs or navigates by ARouter route. Follow, block and
 * remind actions post requests whose callbacks then update the shared bean or the views.
 */
package com.belvitro.obridex.ui.community.user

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
import androidx.core.view.isVisible
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityUserBean
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserDynamicTabFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserLiveTabFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserPraisedTabFragment
import com.belvitro.obridex.utils.CalendarHelper
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.view.LiveNoticePagerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Every view field is nullable and used through safe calls, so a view id missing from the layout
 * only skips that view's updates instead of failing.
 */
class CommunityUserNotOneSelfFragment : CommunityUserBaseFragment() {

    private var backIcon: ImageView? = null
    /**
     * Toolbar copies of the avatar, crown and auth mark; the offset listener shows them only while
     * the app bar is fully collapsed.
     */
    private var headerAvatar: ImageView? = null
    private var levelCrownTop: ImageView? = null
    private var titleAuthMark: ImageView? = null
    /**
     * Name beside the toolbar avatar in the collapsed state; nameCenterText is the centered
     * toolbar name shown in every other state.
     */
    private var nameLeftText: TextView? = null
    private var nameCenterText: TextView? = null
    /**
     * Toolbar follow button, always set to the same text and selection as followButton; isSelected
     * true on either means the user is not followed.
     */
    private var titleFollowButton: TextView? = null
    private var shareIcon: ImageView? = null
    private var userHeadPortrait: ImageView? = null
    private var levelCrown: ImageView? = null
    private var authMark: ImageView? = null
    private var followNumText: TextView? = null
    private var fansNumText: TextView? = null
    private var praisedNumText: TextView? = null
    private var followTitle: TextView? = null
    private var fansTitle: TextView? = null
    private var praisedTitle: TextView? = null
    private var followButton: TextView? = null
    private var certificationText: TextView? = null
    private var certificationContainer: FrameLayout? = null
    private var levelCrownText: TextView? = null
    private var signatureText: TextView? = null
    /**
     * Pager of upcoming live notices, filled by loadLiveList and hidden when that list comes back
     * empty.
     */
    private var livePager: LiveNoticePagerView? = null
    private var appBarLayout: AppBarLayout? = null
    private var liveTabView: TextView? = null
    private var dynamicTabView: TextView? = null
    private var likedTabView: TextView? = null
    /**
     * Selected tab index: 0 live, 1 dynamic, 2 liked. Starting at -1 lets the first tab selection
     * made in code pass the same-tab guard in onViewClicked.
     */
    private var currentTab: Int = -1

    /**
     * Tab fragments are created by switchTab on first selection and reused afterwards, so each
     * keeps its state while hidden; null means that tab was never shown.
     */
    private var liveTab: CommunityUserLiveTabFragment? = null
    private var dynamicTab: CommunityUserDynamicTabFragment? = null
    private var praisedTab: CommunityUserPraisedTabFragment? = null

    /**
     * Profile being viewed. Block and unblock callbacks update its bolPulledBlack flag in place,
     * so the next share-menu pick offers the opposite action.
     */
    private var userBean: CommunityUserBean? = null
    private var contentBean: CommunityContentBean? = null

    /**
     * Notice from the most recent remind tap, kept so onGranted can finish the calendar step after
     * permission code 8911 is granted.
     */
    private var selectedNotice: LiveNoticeBean? = null

    override fun releaseResources() {

    }

    override fun initViews(v: View) {
        backIcon = v.findViewById(R.id.iv_back)
        headerAvatar = v.findViewById(R.id.iv_header)
        levelCrownTop = v.findViewById(R.id.iv_level_crown_top)
        titleAuthMark = v.findViewById(R.id.iv_title_auth_mark)
        nameLeftText = v.findViewById(R.id.tv_name_left)
        nameCenterText = v.findViewById(R.id.tv_name_center)
        titleFollowButton = v.findViewById(R.id.tv_title_follow)
        shareIcon = v.findViewById(R.id.iv_share)
        userHeadPortrait = v.findViewById(R.id.iv_user_head_portrait)
        levelCrown = v.findViewById(R.id.iv_level_crown)
        authMark = v.findViewById(R.id.iv_auth_mark)
        followNumText = v.findViewById(R.id.tv_follow_num)
        fansNumText = v.findViewById(R.id.tv_fans_num)
        praisedNumText = v.findViewById(R.id.tv_praised_num)
        followTitle = v.findViewById(R.id.tv_follow_title)
        fansTitle = v.findViewById(R.id.tv_fans_title)
        praisedTitle = v.findViewById(R.id.tv_praised_title)
        followButton = v.findViewById(R.id.tv_follow)
        certificationText = v.findViewById(R.id.tv_certification)
        certificationContainer = v.findViewById(R.id.fl_certification)
        levelCrownText = v.findViewById(R.id.tv_level_crown)
        signatureText = v.findViewById(R.id.tv_personal_signature)
        livePager = v.findViewById(R.id.live_notice_pager)
        appBarLayout = v.findViewById(R.id.app_bar_layout)
        liveTabView = v.findViewById(R.id.tv_tab_live)
        dynamicTabView = v.findViewById(R.id.tv_tab_dynamic)
        likedTabView = v.findViewById(R.id.tv_tab_liked)

        // 允许拖动 AppBarLayout
        appBarLayout?.post {
            // Running inside post defers this until after layout, when the CoordinatorLayout has
            // resolved the app bar's behavior; earlier, the params may hold no
            // AppBarLayout.Behavior and the callback would never be set. Returning true from
            // canDrag lets a drag that starts on the header scroll it.
            val params = appBarLayout?.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is AppBarLayout.Behavior) {
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(p0: AppBarLayout): Boolean {
                            return true
                        }
                    })
                }
            }
        }
    }

    /**
     * Single click dispatcher for every listener set in initListeners; loadData and
     * loadUserLiveNotice also call it with a tab view to select a tab from code.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                val activity = activity
                // Finishes the host only when it is a CommunityUserActivity; in any other host the
                // back icon does nothing.
                if (activity !is CommunityUserActivity) {
                    return
                }
                activity.finish()
            }

            R.id.iv_share -> {
                // Sharing needs a loaded profile; with no bean the click is ignored.
                val userBean = userBean ?: return
                val bean = ShareBean()
                // For csId "123" and language tag "en" the link ends in "/cms/feedMe/2/123/2/en";
                // the same link is reused below as the QR code content.
                bean.link =
                    NetConfig.m1ApiUrl + "/cms/feedMe/${2}/" + this.userBean?.csId + "/2/" + LocalizedStrings.getLanguageTag()
                bean.linkTitle = getLanguageString(
                    R.string.view_detail,
                    "common_share_viewDetail"
                )
                // The share title template holds a "{T}" placeholder that is replaced by the
                // user's name.
                bean.title = getLanguageString(
                    R.string.community_share_other_title,
                    "community_userHome_shareTitle"
                ).replace("{T}", userBean.name)
                bean.subtitle = getLanguageString(
                    R.string.come_and_follow,
                    "community_userHome_shareSubtitle"
                )
                bean.imageUrlStr = userBean.header
                bean.imageStr = userBean.header
                val shareModel = SharePhotoBean()
                shareModel.qrCode = bean.link
                shareModel.title = userBean.name
                userBean.authStatus?.let { shareModel.authTypeFlag = it.toInt() }
                shareModel.imgHead = userBean.header
                // The content count comes from the dynamic tab's totals, so it is null when the
                // dynamic tab has not been created.
                shareModel.contentNum = dynamicTab?.getTabTotalCountBean()?.dynamicAllNum?.toString()
                shareModel.fans = userBean.beFollowNum
                shareModel.praised = userBean.beLikeNum
                shareModel.shareType = 5
                bean.sharePhotoBean = shareModel
                // The current block flag travels with the share data in commonStr.
                bean.commonStr = (userBean.bolPulledBlack)

                val activity = activity ?: return
                // Passes 0 as the mode for the user's own profile and 7 for anyone else; menu
                // picks come back through ShareDialogListener.
                ShareComponentDialog.show(
                    activity,
                    bean,
                    if (userBean.isSelf) 0 else 7,
                    false,
                    ShareDialogListener(userBean, this)
                )
            }

            R.id.iv_user_head_portrait -> {
                // Opens the avatar viewer with the header URL as it stands, which is null when no
                // profile was loaded.
                val aRouter = ARouter.getInstance().build("/home/main/community/user/avatar_show")
                aRouter.withString("avatarUrl", userBean?.header)
                aRouter.navigation()
            }

            R.id.tv_tab_live -> {
                // Each tab branch returns early when its tab is already selected, so repeated taps
                // or repeated calls from code don't rebuild the transaction. It then marks only
                // its own tab selected and bold and records the index before calling switchTab.
                if (currentTab == 0) return
                liveTabView?.isSelected = true
                dynamicTabView?.isSelected = false
                likedTabView?.isSelected = false
                TextStyleHelper.setFakeBold(liveTabView, true)
                TextStyleHelper.setFakeBold(dynamicTabView, false)
                TextStyleHelper.setFakeBold(likedTabView, false)
                currentTab = 0
                switchTab(v)
            }

            R.id.tv_tab_dynamic -> {
                if (currentTab == 1) return
                dynamicTabView?.isSelected = true
                liveTabView?.isSelected = false
                likedTabView?.isSelected = false
                TextStyleHelper.setFakeBold(dynamicTabView, true)
                TextStyleHelper.setFakeBold(liveTabView, false)
                TextStyleHelper.setFakeBold(likedTabView, false)
                currentTab = 1
                switchTab(v)
            }

            R.id.tv_tab_liked -> {
                if (currentTab == 2) return
                likedTabView?.isSelected = true
                liveTabView?.isSelected = false
                dynamicTabView?.isSelected = false
                TextStyleHelper.setFakeBold(likedTabView, true)
                TextStyleHelper.setFakeBold(liveTabView, false)
                TextStyleHelper.setFakeBold(dynamicTabView, false)
                currentTab = 2
                switchTab(v)
            }

            // Both follow buttons share one handler; because their states are kept identical,
            // toggleFollow reads only followButton.
            R.id.tv_follow, R.id.tv_title_follow -> toggleFollow()
            // The followed-list screen receives the customer id plus the bean's two total counts
            // as strings.
            R.id.tv_follow_num, R.id.tv_follow_title -> {
                val dRouter = ARouter.getInstance().build("/home/main/community/user/follow")
                dRouter.withString("customerId", userBean?.csId)
                dRouter.withString("userTotalNum", userBean?.userTotalNum)
                dRouter.withString("topicTotalNum", userBean?.topicTotalNum)
                dRouter.navigation()
            }

            R.id.tv_fans_num, R.id.tv_fans_title -> {
                val dRouter = ARouter.getInstance().build("/home/main/community/user/fans")
                dRouter.withString("customerId", userBean?.csId)
                dRouter.navigation()
            }
        }
    }

    /**
     * Event 1111 makes the dynamic tab reload through loadContentList(true, "all"); if the dynamic
     * tab was never created, the safe call skips it.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when(eventMsg.what){
            1111 ->{
                dynamicTab?.loadContentList(true, "all")
            }
        }
    }

    /**
     * Code 8911 is the one checked on a remind tap; once it is granted, the calendar step runs for
     * the notice saved in selectedNotice.
     */
    override fun onGranted(i: Int, perms: List<String>) {
        super.onGranted(i, perms)
        when(i){
            8911 ->{
                addLiveCalendarReminder(selectedNotice)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without arguments, or without a "communityUserBean" entry, userBean stays null and the
        // page binds empty values.
        arguments?.let {
            userBean = it.getParcelable("communityUserBean")
        }
    }

    /**
     * Binds the header, then chooses the opening tab. For secondAuthType 2 the live notices load
     * and the result of loadUserLiveNotice picks the live or dynamic tab; any other value hides
     * the live tab and opens the dynamic tab at once.
     */
    override fun loadData() {
        bindUserInfo(userBean)
        if (userBean?.secondAuthType == 2) {
            loadLiveList()
            loadUserLiveNotice()
        } else {
            liveTabView?.visibility = View.GONE
            dynamicTabView?.let { onViewClicked(it) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_community_user_not_oneself_header_layout
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        liveTabView?.text = getLanguageString(R.string.live, "community_liveBroadcast_title")
        dynamicTabView?.text =
            getLanguageString(R.string.community_tab_dynamic, "community_userHome_dynamicText")
        likedTabView?.text =
            getLanguageString(R.string.community_tab_like, "community_userHome_praiseText")
        followTitle?.text = getLanguageString(
            R.string.shop_followed,
            "store_common_didFollow"
        )
        fansTitle?.text =
            getLanguageString(R.string.community_fans, "community_userHome_fansNum")
        praisedTitle?.text =
            getLanguageString(R.string.community_likes, "community_userHome_likeNum")
        certificationText?.text =
            getLanguageString(
                R.string.community_certification,
                "community_auth_officialCertification"
            ) + "  "
    }

    private fun bindUserInfo(userBean: CommunityUserBean?) {
        nameLeftText?.text = UrlParser.nullToEmpty(userBean?.name)
        nameCenterText?.text = UrlParser.nullToEmpty(userBean?.name)
        // Both avatars request the same resized image through the image-processing suffix: width
        // 180, WebP, quality 80. The default profile drawable is the placeholder.
        ImageLoader.loadUrl(
            this,
            ImageLoader.resolveImageUrl(
                userBean?.header,
                "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
            ),
            userHeadPortrait,
            R.drawable.ic_personal_profile
        )
        ImageLoader.loadUrl(
            this,
            ImageLoader.resolveImageUrl(
                userBean?.header,
                "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
            ),
            headerAvatar,
            R.drawable.ic_personal_profile
        )
        // Grades "1" to "5" each set a crown icon, a label text and a label background and show
        // both views; any other value, including null, hides them. This reads the field rather
        // than the parameter; the two are the same because loadData passes the field.
        when (this.userBean?.gradeLevel) {
            "1" -> {
                levelCrown?.setImageResource(R.drawable.ic_creator_potential_small)
                levelCrownText?.setText(
                    getLanguageString(
                        R.string.creator_potential_crown,
                        "community_creator_potential_crown"
                    )
                )
                levelCrownText?.setBackgroundResource(R.drawable.bg_level_potential)

                levelCrown?.isVisible = true
                levelCrownText?.isVisible = true
            }

            "2" -> {
                levelCrown?.setImageResource(R.drawable.ic_creator_bronze_small)
                levelCrownText?.text =
                    getLanguageString(R.string.creator_bronze_crown, "community_creator_bronze_crown")
                levelCrownText?.setBackgroundResource(R.drawable.bg_level_bronze)

                levelCrown?.isVisible = true
                levelCrownText?.isVisible = true
            }

            "3" -> {
                levelCrown?.setImageResource(R.drawable.ic_creator_silver_small)
                levelCrownText?.text =
                    getLanguageString(R.string.creator_silver_crown, "community_creator_silver_crown")
                levelCrownText?.setBackgroundResource(R.drawable.bg_level_silver)

                levelCrown?.isVisible = true
                levelCrownText?.isVisible = true
            }

            "4" -> {
                levelCrown?.setImageResource(R.drawable.ic_creator_golden_small)
                levelCrownText?.text =
                    getLanguageString(R.string.creator_golden_crown, "community_creator_golden_crown")
                levelCrownText?.setBackgroundResource(R.drawable.bg_level_golden)

                levelCrown?.isVisible = true
                levelCrownText?.isVisible = true
            }

            "5" -> {
                levelCrown?.setImageResource(R.drawable.ic_creator_diamond_small)
                levelCrownText?.text =
                    getLanguageString(R.string.creator_diamond_crown, "community_creator_diamond_crown")
                levelCrownText?.setBackgroundResource(R.drawable.bg_level_diamond)

                levelCrown?.isVisible = true
                levelCrownText?.isVisible = true
            }

            else -> {
                levelCrown?.isVisible = false
                levelCrownText?.isVisible = false
            }
        }

        // Only authStatus "1" shows the VIP mark on the header and the toolbar; any other value
        // clears both images with resource 0.
        if ("1" == userBean?.authStatus) {
            authMark?.setImageResource(R.drawable.ic_vip)
            titleAuthMark?.setImageResource(R.drawable.ic_vip)
        } else {
            authMark?.setImageResource(0)
            titleAuthMark?.setImageResource(0)
        }
        // Each count shows "0" when null or empty; otherwise the string is parsed to an int and
        // compacted by NumberFormatter, so a followNum of "1520" is passed in as 1520.
        followNumText?.text = if (!TextUtils.isEmpty(userBean?.followNum)) {
            NumberFormatter.formatCompact(userBean?.followNum!!.toInt())
        } else "0"
        fansNumText?.text = if (!TextUtils.isEmpty(userBean?.beFollowNum)) {
            NumberFormatter.formatCompact(userBean?.beFollowNum!!.toInt())
        } else "0"
        praisedNumText?.text = if (!TextUtils.isEmpty(userBean?.beLikeNum)) {
            NumberFormatter.formatCompact(userBean?.beLikeNum!!.toInt())
        } else "0"
        // An empty or null signature falls back to the localized no-signature text.
        signatureText?.text = if (!TextUtils.isEmpty(userBean?.sign)) {
            UrlParser.nullToEmpty(userBean?.sign)
        } else {
            getLanguageString(R.string.community_no_sign, "community_userHome_noSignTips")
        }
        // authType picks the certification label layout: "1" and "16" both use the official label,
        // "2" the flagship store, "4" the store and "8" the talent label. Each branch clears the
        // container before adding its view, so rebinding never stacks labels; any other value
        // hides both the certification text and the container.
        when (userBean?.authType) {
            "1" -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.module_view_community_certification_label_official_layout, null)
                val tvOfficial = view?.findViewById<TextView>(R.id.tv_official);
                tvOfficial?.text = getLanguageString(R.string.auth_official,"community_authType_official")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view);
            }

            "2" -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.module_view_community_certification_label_flagship_store_layout, null)
                val tvFlagshipStore = view?.findViewById<TextView>(R.id.tv_flagship_store);
                tvFlagshipStore?.text = getLanguageString(R.string.auth_featured_shop,"community_authType_featuredShop")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view);
            }

            "4" -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.module_view_community_certification_label_store_layout, null)
                val tvStore = view?.findViewById<TextView>(R.id.tv_store);
                tvStore?.text = getLanguageString(R.string.auth_general_shop,"community_authType_shop")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view);
            }

            "8" -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.module_view_community_certification_label_talent_layout, null)
                val tvTalent = view?.findViewById<TextView>(R.id.tv_talent);
                tvTalent?.text = getLanguageString(R.string.auth_talent,"community_authType_daren")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view);
            }

            "16" -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.module_view_community_certification_label_official_layout, null)
                val tvOfficial = view?.findViewById<TextView>(R.id.tv_official);
                tvOfficial?.text = getLanguageString(R.string.auth_official,"community_authType_official")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view)
            }

            else -> {
                certificationText?.visibility = View.GONE
                certificationContainer?.visibility = View.GONE
            }
        }

        // Selection is the inverse of the follow state: "y" sets the followed text with isSelected
        // false, and anything else sets the follow text with isSelected true. toggleFollow relies
        // on this mapping to choose its request flag.
        if (!TextUtils.isEmpty(userBean?.subscribeFlag) && "y" == userBean?.subscribeFlag) {
            followButton?.text = getLanguageString(
                R.string.shop_followed,
                "store_common_didFollow"
            )
            titleFollowButton?.text = getLanguageString(
                R.string.shop_followed,
                "store_common_didFollow"
            )
            followButton?.isSelected = false
            titleFollowButton?.isSelected = false
        } else {
            followButton?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
            titleFollowButton?.text =
                getLanguageString(R.string.shop_follow, "store_common_follow")
            followButton?.isSelected = true
            titleFollowButton?.isSelected = true
        }
    }

    override fun initListeners(v: View) {
        backIcon?.setOnClickListener(this)
        shareIcon?.setOnClickListener(this)
        userHeadPortrait?.setOnClickListener(this)
        liveTabView?.setOnClickListener(this)
        dynamicTabView?.setOnClickListener(this)
        likedTabView?.setOnClickListener(this)

        // Detects the fully collapsed bar by comparing the offset with the whole scroll range.
        // With totalScrollRange 300, an offset of -300 shows the toolbar avatar, crown, auth mark,
        // left name and follow button and hides the centered name; -120 or 0 does the reverse.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout.totalScrollRange != Math.abs(verticalOffset)) {
                headerAvatar?.visibility = View.INVISIBLE
                levelCrownTop?.visibility = View.INVISIBLE
                titleAuthMark?.visibility = View.INVISIBLE
                nameLeftText?.visibility = View.INVISIBLE
                titleFollowButton?.visibility = View.INVISIBLE
                nameCenterText?.visibility = View.VISIBLE
            } else {
                headerAvatar?.visibility = View.VISIBLE
                // The same map as the header's in bindUserInfo: "1" potential through "5" diamond.
                when (userBean?.gradeLevel) {
                    "1" -> {
                        levelCrownTop?.setImageResource(R.drawable.ic_creator_potential_small)
                        levelCrownTop?.visibility = View.VISIBLE
                    }

                    "2" -> {
                        levelCrownTop?.setImageResource(R.drawable.ic_creator_bronze_small)
                        levelCrownTop?.visibility = View.VISIBLE
                    }

                    "3" -> {
                        levelCrownTop?.setImageResource(R.drawable.ic_creator_silver_small)
                        levelCrownTop?.visibility = View.VISIBLE
                    }

                    "4" -> {
                        levelCrownTop?.setImageResource(R.drawable.ic_creator_golden_small)
                        levelCrownTop?.visibility = View.VISIBLE
                    }

                    "5" -> {
                        levelCrownTop?.setImageResource(R.drawable.ic_creator_diamond_small)
                        levelCrownTop?.visibility = View.VISIBLE
                    }

                    else -> levelCrownTop?.visibility = View.GONE
                }

                titleAuthMark?.visibility = View.VISIBLE
                nameLeftText?.visibility = View.VISIBLE
                titleFollowButton?.visibility = View.VISIBLE
                nameCenterText?.visibility = View.INVISIBLE
            }
        })
        // The follow buttons and the count views and titles are registered here too, and all of
        // them go through onViewClicked.
        followButton?.setOnClickListener(this)
        titleFollowButton?.setOnClickListener(this)
        followNumText?.setOnClickListener(this)
        followTitle?.setOnClickListener(this)
        fansNumText?.setOnClickListener(this)
        fansTitle?.setOnClickListener(this)
        // A remind tap saves the notice and sends the add or del request. If permission 8911 is
        // already held, it updates the calendar at once; otherwise onGranted does it later. The
        // calendar step reads typeName as it was at the tap, so "y" deletes the event and anything
        // else adds one.
        livePager?.setRemindClick(object : LiveNoticePagerView.OnRemindClickListener {
            override fun onRemindClick(orderDetailBean: LiveNoticeBean?, hasIndex: Int) {
                selectedNotice = orderDetailBean
                toggleLiveNotice(orderDetailBean, hasIndex)
                if (hasPermission(8911)) {
                    addLiveCalendarReminder(selectedNotice)
                }
            }

            override fun onItemClick(orderDetailBean: LiveNoticeBean?) {
                // orderId holds the scene id that loadLiveList mapped into it, and that is the
                // value the player route receives.
                val aRouter = ARouter.getInstance().build("/home/live/live/player")
                aRouter.withString("sceneId", orderDetailBean?.orderId)
                aRouter.navigation()
            }
        })
    }

    /**
     * The view must be one of the three tab views. Each call builds fresh arguments with
     * customerId and sourceType 1, reuses the cached tab or creates it, and adds it to fl_content
     * on first use. It then shows the tab and hides whichever other tabs exist, all in one
     * committed transaction.
     */
    private fun switchTab(view: View?) {
        val bundle = Bundle()
        bundle.putString("customerId", userBean?.csId)
        bundle.putInt("sourceType", 1)
        var showFragment: BaseFragment? = null
        var hideFragmentA: BaseFragment? = null
        var hideFragmentB: BaseFragment? = null
        when (view?.id) {
            R.id.tv_tab_live -> {
                showFragment = if (liveTab != null) liveTab else CommunityUserLiveTabFragment()
                showFragment?.arguments = bundle
                liveTab = showFragment as CommunityUserLiveTabFragment?
                hideFragmentA = dynamicTab
                hideFragmentB = praisedTab
            }

            R.id.tv_tab_dynamic -> {
                showFragment =
                    if (dynamicTab != null) dynamicTab else CommunityUserDynamicTabFragment()
                showFragment?.arguments = bundle
                dynamicTab = showFragment as CommunityUserDynamicTabFragment?
                hideFragmentA = liveTab
                hideFragmentB = praisedTab
            }

            R.id.tv_tab_liked -> {
                showFragment =
                    if (praisedTab != null) praisedTab else CommunityUserPraisedTabFragment()
                showFragment?.arguments = bundle
                praisedTab = showFragment as CommunityUserPraisedTabFragment?
                hideFragmentA = liveTab
                hideFragmentB = dynamicTab
            }
        }

        val mTransaction = childFragmentManager.beginTransaction()
        if (showFragment!!.isAdded) {
            mTransaction.show(showFragment)
        } else {
            mTransaction.add(R.id.fl_content, showFragment)
            mTransaction.show(showFragment)
        }
        if (hideFragmentA != null) {
            mTransaction.hide(hideFragmentA)
        }
        if (hideFragmentB != null) {
            mTransaction.hide(hideFragmentB)
        }
        mTransaction.commit()
    }

    /**
     * onViewClick runs the block request and closes the dialog; onViewLongClick only closes it.
     */
    private inner class ShieldDialogListener(
        private val dialog: TitledPointsDialog,
        private val fragment: CommunityUserNotOneSelfFragment
    ) : ViewActionListener {
        override fun onViewClick(view: View) {
            fragment.shieldAuthor()
            dialog.dismiss()
        }

        override fun onViewLongClick(view: View) {
            dialog.dismiss()
        }
    }

    private inner class ShareDialogListener(
        private val bean: CommunityUserBean,
        private val fragment: CommunityUserNotOneSelfFragment
    ) : ShareComponentDialog.ShareItemCallback {
        /**
         * Only item type 41 is handled. A signed-out user is sent to login; a signed-in user
         * unblocks at once when bolPulledBlack is "y" and otherwise sees the block confirmation
         * first.
         */
        override fun onItemSelected(quickNavBean: StatusRecord) {
            if (quickNavBean.type == 41) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    if ("y" == bean.bolPulledBlack) {
                        fragment.cancelShieldAuthor()
                    } else {
                        fragment.showBlockDialog()
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
                }
            }
        }
    }

    /**
     * Sends cancelBlackout for this customer. On success it sets bolPulledBlack to "n", so the
     * next share-menu pick offers blocking again. The progress dialog closes on both success and
     * failure.
     */
    private fun cancelShieldAuthor() {
        showProgressDialog()
        addHttpHandler(
            CommunityRequest.cancelBlackout(userBean?.csId, "customer")
                .request<ResponseHandler<Any>>({ _, resultData ->
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        userBean?.bolPulledBlack = ("n")
                        showToastIfActive(
                            getLanguageString(
                                R.string.community_common_remove_shielding_tips,
                                "community_common_remove_shielding_tips"
                            )
                        )
                    }
                }, { error, _ ->
                    dismissProgressDialog()
                    showNetFailure(error)
                })
        )
    }

    /**
     * Blocks through addReportFeedback with type 6, the customer id, an empty text and "customer".
     * On success it sets bolPulledBlack to "y", so the next share-menu pick unblocks instead.
     */
    private fun shieldAuthor() {
        showProgressDialog()
        addHttpHandler(
            CommunityRequest.addReportFeedback(
                6,
                userBean?.csId,
                "",
                "customer"
            )
                .request<ResponseHandler<Any>>({ _, resultData ->
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        userBean?.bolPulledBlack = ("y")
                        showToastIfActive(
                            getLanguageString(
                                R.string.shield_tips,
                                "community_common_shielding_tips"
                            )
                        )
                    }
                }, { error, _ ->
                    dismissProgressDialog()
                    showNetFailure(error)
                })
        )
    }

    /**
     * Does nothing when detached; the dialog's confirm action goes through ShieldDialogListener to
     * shieldAuthor.
     */
    private fun showBlockDialog() {
        val activity = activity ?: return
        val dialog = TitledPointsDialog(
            activity,
            getLanguageString(R.string.block_user, "community_common_shielding_users"),
            getLanguageString(R.string.block_user_tips, "community_common_shielding_users_content"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.shielding, "community_common_shielding")
        )
        dialog.setOperateListener(ShieldDialogListener(dialog, this))
        dialog.show()
    }

    /**
     * The event title is the scene title, a space and the localized tip; "Spring Sale" with the
     * tip "Live reminder" gives "Spring Sale Live reminder", and deletion matches that exact
     * title. typeName "y" deletes; anything else adds an event with the scene title as description
     * and the timestamp parsed from serviceType. A negative calendarId skips both.
     */
    private fun addLiveCalendarReminder(item: LiveNoticeBean?) {
        val context = context ?: return
        val calendarId = CalendarHelper.getOrCreateCalendarId(context)
        if (!TextUtils.isEmpty(item?.typeName) && "y" == item?.typeName) {
            if (calendarId >= 0) {
                CalendarHelper.deleteEventsByTitle(context, item?.reason + " " + getLanguageString(R.string.live_notice_tips,"live_notice_calender_tips"))
            }
        } else {
            if (calendarId >= 0) {
                CalendarHelper.addReminderEvent(
                    context,
                    item?.reason + " " + getLanguageString(R.string.live_notice_tips,"live_notice_calender_tips"),
                    item?.reason,
                    DateUtil.parseTimestamp(item?.serviceType, DateUtil.dateTimeFormat),
                    1L
                )
            }
        }
    }

    /**
     * Returns without a request when the profile has no id. A selected button means not followed,
     * so that state sends "y" and the followed state sends "n".
     */
    private fun toggleFollow() {
        val userId = userBean?.csId
        if (TextUtils.isEmpty(userId)) {
            return
        }
        val subFlag = if (followButton?.isSelected == true) "y" else "n"
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(userId, subFlag, 4), object :
                ResultListener<ResponseHandler<CommunityDetailBean>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(error)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<CommunityDetailBean>
                ) {
                    // On success the buttons flip from their current state, not from the response.
                    // A deselected (followed) button becomes follow and selected with the cancel
                    // toast; a selected one becomes followed and deselected with the success
                    // toast.
                    if (resultData.handleServerError()) {
                        if (followButton != null && !followButton!!.isSelected) {
                            titleFollowButton?.text =(
                                getLanguageString(
                                    R.string.shop_follow,
                                    "store_common_follow"
                                )
                            )
                            followButton?.text =(
                                getLanguageString(
                                    R.string.shop_follow,
                                    "store_common_follow"
                                )
                            )
                            followButton?.isSelected = true
                            titleFollowButton?.isSelected = true
                            showToastIfActive(
                                getLanguageString(
                                    R.string.cancel_follow,
                                    "community_userHome_followedCancel"
                                )
                            )
                        } else {
                            followButton?.text =(
                                getLanguageString(
                                    R.string.shop_followed,
                                    "store_common_didFollow"
                                )
                            )
                            titleFollowButton?.text =
                                (getLanguageString(
                                    R.string.shop_followed,
                                    "store_common_didFollow"
                                ))
                            followButton?.isSelected = false
                            titleFollowButton?.isSelected = false
                            showToastIfActive(
                                getLanguageString(
                                    R.string.follow_success,
                                    "community_userHome_followedSuccess"
                                )
                            )
                        }
                        // Event 1136 carries 0 when the user is now unfollowed and 1 when now
                        // followed, plus the user id. For example, from a selected button, "y" is
                        // sent, the button becomes deselected and the event carries 1.
                        EventPoster.post(
                            EventMsg(
                                1136,
                                if (followButton != null && followButton!!.isSelected) 0 else 1,
                                0,
                                UrlParser.nullToEmpty(userId)
                            )
                        )
                    }
                    // Closes the progress dialog after a successful response whether or not the
                    // server reported an error.
                    dismissProgressDialog()
                }
            })
        )
    }

    /**
     * Its outcome picks the opening tab for secondAuthType 2. Non-empty data shows and selects the
     * live tab; null or empty data, a server error or a network failure hides it and selects the
     * dynamic tab.
     */
    private fun loadUserLiveNotice() {
        addHttpHandler(
            HttpManager.getInstance().post(CommunityRequest.getLiveMainList(2, userBean?.csId, 1), object :
                ResultListener<ResponseHandler<MutableList<LiveAdvanceBean>>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    liveTabView?.visibility = View.GONE
                    dynamicTabView?.let { onViewClicked(it) }
                    showNetFailure(error)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<MutableList<LiveAdvanceBean>>
                ) {
                    if (resultData.handleServerError()){
                        if (resultData.data == null || resultData.data!!.isEmpty()) {
                            liveTabView?.visibility = View.GONE
                            dynamicTabView?.let { onViewClicked(it) }
                        }else{
                            liveTabView?.visibility = View.VISIBLE
                            liveTabView?.let { onViewClicked(it) }
                        }
                    }else{
                        liveTabView?.visibility = View.GONE
                        dynamicTabView?.let { onViewClicked(it) }
                    }
                }
            })
        )
    }

    /**
     * Requests the advance list with arguments 3, csId, 1 and 10, converts each item into a
     * LiveNoticeBean and shows the pager only when the result has items. A network failure leaves
     * the pager's visibility as it was.
     */
    private fun loadLiveList() {
        addHttpHandler(
            HttpManager.getInstance()
                .post(CommunityRequest.getLiveAdvanceList(3, userBean?.csId, 1, 10), object :
                    ResultListener<ResponseHandler<MutableList<LiveAdvanceBean>>> {
                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<MutableList<LiveAdvanceBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val list = ArrayList<LiveNoticeBean>()
                            resultData.data?.forEach {
                                val bean = LiveNoticeBean()
                                bean.orderId = it.sceneId
                                bean.orderNo = it.liveDate
                                bean.resetDetails(it.liveTime)
                                bean.statusText = it.liveCoverOne
                                bean.reason = it.sceneTitle
                                bean.status = it.pushStatus.toString()
                                bean.imageUrl = it.liveTime
                                bean.remark = it.sceneCustHead
                                // The live list is stored in LiveNoticeBean by reusing its
                                // fields: reason holds the scene title, typeName the remind flag
                                // "y"/other, serviceType the expected start date, orderId the
                                // scene id. toggleLiveNotice, addLiveCalendarReminder and
                                // onItemClick read these same fields back, so a change here must
                                // be matched there.
                                bean.trackingNo = it.sceneCustName
                                bean.typeName = it.bolRemindFlag
                                bean.serviceType = it.expectStartDate
                                bean.setCanCancel(true)
                                list.add(bean)
                            }
                            // Reached only after a successful response; null data gives an empty
                            // list and hides the pager.
                            if (!list.isNullOrEmpty()) {
                                livePager?.setData(list)
                                livePager?.visibility = View.VISIBLE
                            } else {
                                livePager?.visibility = View.GONE
                            }
                        }
                    }
                })
        )
    }

    /**
     * Sends "del" when the notice is currently reminded ("y") and "add" otherwise. Only a
     * successful response refreshes that item at the given position in the pager, so a failed
     * request leaves the shown state as it was.
     */
    private fun toggleLiveNotice(item: LiveNoticeBean?, position: Int) {
        if (item == null) return
        val action = if ("y" == item.typeName) "del" else "add"
        addHttpHandler(
            HttpManager.getInstance()
                .post(CommunityRequest.modifyLiveRemind(item.orderId, action), object :
                    ResultListener<ResponseHandler<*>> {
                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        if (resultData.handleServerError()) {
                            livePager?.refreshRemindState(item, position)
                        }
                    }
                })
        )
    }

}
