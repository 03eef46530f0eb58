/*
 * Shows a community user's profile header, with the name, avatar, creator crown, certification
 * label, counts and signature, and hosts three tabbed child lists below it. The user bean is read
 * from the arguments in onAttach and drawn by loadData. When secondAuthType is 2, loadData also
 * fetches upcoming live notices and certified lives, and the second request decides which tab
 * opens first. Tab clicks go through onViewClicked, which tracks currentTabIndex and hands off to
 * switchTabFragment to show or hide child fragments. Remind taps in the live pager toggle a
 * server-side reminder and mirror it into the system calendar, either at once when permission is
 * held or later through onGranted.
 */
package com.belvitro.obridex.ui.community.user

import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityContentBean
import com.belvitro.obridex.bean.CommunityUserBean
import com.belvitro.obridex.bean.LiveAdvanceBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.LiveNoticeBean
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserDynamicTabFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserLiveTabFragment
import com.belvitro.obridex.ui.community.user.tabs.CommunityUserPraisedTabFragment
import com.belvitro.obridex.utils.CalendarHelper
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

class CommunityUserOneSelfFragment : CommunityUserBaseFragment() {

    private var backButton: ImageView? = null
    private var centerNameView: TextView? = null
    private var shareButton: ImageView? = null
    private var moreButton: ImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var headPortraitView: ImageView? = null
    private var levelCrownView: ImageView? = null
    private var authMarkView: ImageView? = null
    private var followNumView: TextView? = null
    private var fansNumView: TextView? = null
    private var praisedNumView: TextView? = null
    private var followTitleView: TextView? = null
    private var fansTitleView: TextView? = null
    private var praisedTitleView: TextView? = null
    private var editInfoView: TextView? = null
    private var certificationView: TextView? = null
    private var certificationContainer: FrameLayout? = null
    private var levelCrownTextView: TextView? = null
    private var signatureView: CustomTagTextView? = null
    private var livePagerView: LiveNoticePagerView? = null
    private var levelCrownLayout: ConstraintLayout? = null

    private var welfareTitleView: TextView? = null
    private var getWelfareView: TextView? = null
    private var welfareLayout: LinearLayout? = null

    private var officialTitleView: TextView? = null
    private var tcoinChestView: TextView? = null
    private var shopMoneyView: TextView? = null
    private var officialRecommendView: TextView? = null
    private var videoView: TextView? = null
    private var liveTabView: TextView? = null
    private var dynamicTabView: TextView? = null
    private var likedTabView: TextView? = null

    /**
     * Created lazily on first selection and kept afterwards, so a tab keeps its state when the
     * user switches away and back.
     */
    private var liveTabFragment: CommunityUserLiveTabFragment? = null
    private var dynamicTabFragment: CommunityUserDynamicTabFragment? = null
    private var praisedTabFragment: CommunityUserPraisedTabFragment? = null
    /**
     * Inflated once in initViews and reused as the leading tag for every setTagAndContent call on
     * signatureView.
     */
    private var signatureTagView: View? = null

    /**
     * Filled from the arguments in onAttach, before any view exists; every later method reads this
     * field, and null is tolerated throughout through safe calls.
     */
    private var userBean: CommunityUserBean? = null
    private var contentBean: CommunityContentBean? = null
    /**
     * True while signatureView shows the placeholder tip rather than a real signature, so the
     * signature editor is opened with an empty string instead of the tip text.
     */
    private var signatureEmpty: Boolean = false


    /**
     * Holds 0 for live, 1 for dynamic and 2 for liked; starting at -1 ensures the first
     * programmatic tab click is never skipped by the already-selected guard.
     */
    private var currentTabIndex = -1

    //用户保存选中的直播进行演出提醒
    private var selectedLiveScene: LiveNoticeBean? = null


    /**
     * Draws the header from the given bean: crown by grade, certification label by authType,
     * compact counts and the signature or its placeholder.
     */
    private fun bindUserInfo(communityUserBean: CommunityUserBean?) {
        centerNameView?.text = UrlParser.nullToEmpty(communityUserBean?.name)
        ImageLoader.loadUrl(this@CommunityUserOneSelfFragment, ImageLoader.resolveImageUrl(communityUserBean?.header, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), headPortraitView, R.drawable.ic_personal_profile)
        // The grade is read from the userBean field rather than the parameter; loadData passes
        // that same field, so the two agree.
        val needShow = when (userBean?.gradeLevel) {
            "1" -> {
                levelCrownView?.setImageResource(R.drawable.ic_creator_potential_small)
                levelCrownTextView?.text = getLanguageString(R.string.creator_potential_crown, "community_creator_potential_crown")
                levelCrownTextView?.setBackgroundResource(R.drawable.bg_level_potential)
                true
            }
            "2" -> {
                levelCrownView?.setImageResource(R.drawable.ic_creator_bronze_small)
                levelCrownTextView?.text = getLanguageString(R.string.creator_bronze_crown, "community_creator_bronze_crown")
                levelCrownTextView?.setBackgroundResource(R.drawable.bg_level_bronze)
                true
            }
            "3" -> {
                levelCrownView?.setImageResource(R.drawable.ic_creator_silver_small)
                levelCrownTextView?.text = getLanguageString(R.string.creator_silver_crown, "community_creator_silver_crown")
                levelCrownTextView?.setBackgroundResource(R.drawable.bg_level_silver)
                true
            }
            "4" -> {
                levelCrownView?.setImageResource(R.drawable.ic_creator_golden_small)
                levelCrownTextView?.text = getLanguageString(R.string.creator_golden_crown, "community_creator_golden_crown")
                levelCrownTextView?.setBackgroundResource(R.drawable.bg_level_golden)
                true
            }
            "5" -> {
                levelCrownView?.setImageResource(R.drawable.ic_creator_diamond_small)
                levelCrownTextView?.text = getLanguageString(R.string.creator_diamond_crown, "community_creator_diamond_crown")
                levelCrownTextView?.setBackgroundResource(R.drawable.bg_level_diamond)
                true
            }
            else -> false
        }
        // The crown views and levelCrownLayout are always in opposite states, so exactly one of
        // them is visible.
        if (needShow) {
            levelCrownView?.visibility = View.VISIBLE
            levelCrownTextView?.visibility = View.VISIBLE
            levelCrownLayout?.visibility = View.GONE
        } else {
            levelCrownView?.visibility = View.GONE
            levelCrownTextView?.visibility = View.GONE
            levelCrownLayout?.visibility = View.VISIBLE
        }

        // Only the string "1" shows the mark; a null bean or any other status hides it.
        if ("1" == communityUserBean?.authStatus) {
            authMarkView?.setImageResource(R.drawable.ic_vip)
            authMarkView?.visibility = View.VISIBLE
        } else {
            authMarkView?.visibility = View.GONE
        }

        // "1" and "16" share the official label. Each matched branch inflates a fresh label and
        // clears the container first, so a repeat bind never stacks labels; these branches do not
        // touch visibility, so the container keeps its current state.
        when (communityUserBean?.authType) {
            "1", "16" -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_official_layout, null)
                val label = view?.findViewById<TextView>(R.id.tv_official)
                label?.text = getLanguageString(R.string.auth_official, "community_authType_official")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view)
            }
            "2" -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_flagship_store_layout, null)
                val label = view?.findViewById<TextView>(R.id.tv_flagship_store)
                label?.text = getLanguageString(R.string.auth_featured_shop, "community_authType_featuredShop")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view)
            }
            "4" -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_store_layout, null)
                val label = view?.findViewById<TextView>(R.id.tv_store)
                label?.text = getLanguageString(R.string.auth_general_shop, "community_authType_shop")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view)
            }
            "8" -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.module_view_community_certification_label_talent_layout, null)
                val label = view?.findViewById<TextView>(R.id.tv_talent)
                label?.text = getLanguageString(R.string.auth_talent, "community_authType_daren")
                certificationContainer?.removeAllViews()
                certificationContainer?.addView(view)
            }
            else -> {
                certificationView?.visibility = View.GONE
                certificationContainer?.visibility = View.GONE
            }
        }
        // A null or empty count shows "0"; otherwise the string is parsed as an Int and shortened
        // by NumberFormatter.formatCompact.
        followNumView?.text = if (!TextUtils.isEmpty(communityUserBean?.followNum)) NumberFormatter.formatCompact(communityUserBean!!.followNum!!.toInt()) else "0"
        fansNumView?.text = if (!TextUtils.isEmpty(communityUserBean?.beFollowNum)) NumberFormatter.formatCompact(communityUserBean!!.beFollowNum!!.toInt()) else "0"
        praisedNumView?.text = if (!TextUtils.isEmpty(communityUserBean?.beLikeNum)) NumberFormatter.formatCompact(communityUserBean!!.beLikeNum!!.toInt()) else "0"
        // The real signature uses the dark colour and the placeholder tip uses the grey one; the
        // signature listener in initListeners repeats this same pair of styles.
        if (!TextUtils.isEmpty(communityUserBean?.sign)) {
            signatureView?.setTagAndContent(signatureTagView, UrlParser.nullToEmpty(communityUserBean?.sign))
            signatureView?.setTextColor(getColorCompat(R.color._FF333333))
        } else {
            // The flag is only set here and is never cleared by this method; the signature
            // listener is what resets it.
            signatureEmpty = true
            signatureView?.setTagAndContent(signatureTagView, getLanguageString(R.string.community_signature_tips, "community_userHome_signTips"))
            signatureView?.setTextColor(getColorCompat(R.color._FF999999))
        }
    }

    //设置顶部栏始终允许拖动
    private fun disableAppBarDrag() {
        // Both casts return quietly when the app bar is not a CoordinatorLayout child or has no
        // AppBarLayout.Behavior yet, which is why the call is posted from initViews.
        val params = appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        val behavior = params.behavior as? AppBarLayout.Behavior ?: return
        // The callback returns true unconditionally, so dragging on the app bar itself is never
        // blocked.
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    // 同步直播提醒到系统日历
    private fun addLiveToCalendar(bean: LiveNoticeBean?) {
        // Returns without doing anything once the fragment is detached, because the calendar
        // helpers need a Context.
        val ctx = context ?: return
        val calendarId = CalendarHelper.getOrCreateCalendarId(ctx)
        // When typeName is "y", matching events are deleted; otherwise one is added. This pairs
        // with toggleLiveRemind, which sends "del" for "y" and "add" otherwise.
        if (!bean?.typeName.isNullOrEmpty() && bean?.typeName == "y") {
            if (calendarId >= 0) {
                // The delete branch builds its title exactly as the add branch does, since
                // deletion matches by title. For example, a reason of "Spring show" gives "Spring
                // show " followed by the localized tip in both branches.
                val title = "${bean?.reason} ${getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips")}"
                CalendarHelper.deleteEventsByTitle(ctx, title)
            }
        } else {
            if (calendarId >= 0) {
                val title = "${bean?.reason} ${getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips")}"
                val desc = bean?.reason
                // serviceType holds the expected start date copied in loadLiveNotices; it is
                // parsed with DateUtil.dateTimeFormat to get the event start.
                val startTime = DateUtil.parseTimestamp(bean?.serviceType, DateUtil.dateTimeFormat)
                CalendarHelper.addReminderEvent(ctx, title, desc, startTime, 1.toLong())
            }
        }
    }

    /**
     * Chooses the opening tab: a non-empty result shows and selects the live tab, while an empty
     * list, a server error or a network failure hides it and selects the dynamic tab.
     */
    private fun loadCertifiedLives() {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveMainList(2, userBean?.csId, 1), object : ResultListener<ResponseHandler<List<LiveAdvanceBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                liveTabView?.visibility = View.GONE
                dynamicTabView?.let { onViewClicked(it) }
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LiveAdvanceBean>>) {
                if (resultData.handleServerError()) {
                    val list = resultData.data
                    if (list.isNullOrEmpty()) {
                        liveTabView?.visibility = View.GONE
                        // The elvis return leaves the callback with no tab selected if the tab
                        // view is null.
                        onViewClicked(dynamicTabView ?: return)
                    } else {
                        liveTabView?.visibility = View.VISIBLE
                        onViewClicked(liveTabView ?: return)
                    }
                } else {
                    liveTabView?.visibility = View.GONE
                    onViewClicked(dynamicTabView ?: return)
                }
            }
        }))
    }

    /**
     * Fills the live notice pager with up to the requested page of notices; an empty result hides
     * the pager, and a server error leaves its visibility unchanged.
     */
    private fun loadLiveNotices() {
        // Each notice is copied into a LiveNoticeBean because that is the type
        // LiveNoticePagerView and the reminder code take.
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveAdvanceList(3, userBean?.csId, 1, 10), object : ResultListener<ResponseHandler<List<LiveAdvanceBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LiveAdvanceBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val orderList = ArrayList<LiveNoticeBean>()
                    resultData.data?.let {
                        for (value in it) {
                            val statusBean = LiveNoticeBean()
                            // Fields are repurposed: orderId carries the scene id, reason the
                            // title, typeName the remind flag and serviceType the expected start.
                            // toggleLiveRemind, addLiveToCalendar and onItemClick read these same
                            // fields.
                            statusBean.setOrderId(value.getSceneId())
                            statusBean.setOrderNo(value.getLiveDate())
                            statusBean.resetDetails(value.getLiveTime())
                            statusBean.setStatusText(value.getLiveCoverOne())
                            statusBean.setReason(value.getSceneTitle())
                            statusBean.setStatus(value.getPushStatus().toString())
                            statusBean.setImageUrl(value.getLiveTime())
                            statusBean.setRemark(value.getSceneCustHead())
                            statusBean.setTrackingNo(value.getSceneCustName())
                            statusBean.setTypeName(value.getBolRemindFlag())
                            statusBean.setServiceType(value.getExpectStartDate())
                            statusBean.setCanCancel(true)
                            orderList.add(statusBean)
                        }
                    }
                    if (orderList.isEmpty()) {
                        livePagerView?.visibility = View.GONE
                    } else {
                        livePagerView?.setData(orderList)
                        livePagerView?.visibility = View.VISIBLE
                    }
                }
            }
        }))
    }

    /**
     * Shows the child fragment for the clicked tab inside fl_content and hides the other two. A
     * fragment is added only the first time; after that it is just shown.
     */
    private fun switchTabFragment(view: View?) {
        var showFragment: Fragment? = null
        var hideFragment1: Fragment? = null
        var hideFragment2: Fragment? = null
        // Every tab fragment receives the same arguments: the profile's customer id and sourceType
        // 0.
        val bundle = Bundle()
        bundle.putString("customerId", userBean?.csId)
        bundle.putInt("sourceType", 0)
        when (view?.id) {
            R.id.tv_tab_live -> {
                if (liveTabFragment == null) {
                    liveTabFragment = CommunityUserLiveTabFragment()
                }
                liveTabFragment?.arguments = bundle
                showFragment = liveTabFragment
                hideFragment1 = dynamicTabFragment
                hideFragment2 = praisedTabFragment
            }
            R.id.tv_tab_dynamic -> {
                if (dynamicTabFragment == null) {
                    dynamicTabFragment = CommunityUserDynamicTabFragment()
                }
                dynamicTabFragment?.arguments = bundle
                showFragment = dynamicTabFragment
                hideFragment1 = liveTabFragment
                hideFragment2 = praisedTabFragment
            }
            R.id.tv_tab_liked -> {
                if (praisedTabFragment == null) {
                    praisedTabFragment = CommunityUserPraisedTabFragment()
                }
                praisedTabFragment?.arguments = bundle
                showFragment = praisedTabFragment
                hideFragment1 = liveTabFragment
                hideFragment2 = dynamicTabFragment
            }
        }
        // All show and hide steps go into a single transaction, so the swap is applied together
        // once the commit runs.
        val transaction = childFragmentManager.beginTransaction()
        if (showFragment?.isAdded == true) {
            transaction?.show(showFragment!!)
        } else {
            transaction?.add(R.id.fl_content, showFragment!!)
            transaction?.show(showFragment!!)
        }
        if (hideFragment1 != null) {
            transaction?.hide(hideFragment1)
        }
        if (hideFragment2 != null) {
            transaction?.hide(hideFragment2)
        }
        transaction?.commit()
    }

    /**
     * Asks the server to flip the reminder for a notice; the pager is updated at the given
     * position only after a successful response, so nothing changes locally on failure.
     */
    private fun toggleLiveRemind(bean: LiveNoticeBean?, position: Int) {
        if (bean == null)
            return
        val op = if (bean.typeName == "y") "del" else "add"
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.modifyLiveRemind(bean.orderId, op), object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                if (resultData.handleServerError()) {
                    livePagerView?.updateRemindState(bean, position)
                }
            }
        }))
    }

    override fun initViews(v: View) {
        backButton = v.findViewById(R.id.iv_back)
        centerNameView = v.findViewById(R.id.tv_name_center)
        shareButton = v.findViewById(R.id.iv_share)
        moreButton = v.findViewById(R.id.iv_more)
        appBarLayout = v.findViewById(R.id.app_bar_layout)
        headPortraitView = v.findViewById(R.id.iv_user_head_portrait)
        levelCrownView = v.findViewById(R.id.iv_level_crown)
        authMarkView = v.findViewById(R.id.iv_auth_mark)
        followNumView = v.findViewById(R.id.tv_follow_num)
        fansNumView = v.findViewById(R.id.tv_fans_num)
        praisedNumView = v.findViewById(R.id.tv_praised_num)
        followTitleView = v.findViewById(R.id.tv_follow_title)
        fansTitleView = v.findViewById(R.id.tv_fans_title)
        praisedTitleView = v.findViewById(R.id.tv_praised_title)
        editInfoView = v.findViewById(R.id.tv_edit_info)
        certificationView = v.findViewById(R.id.tv_certification)
        certificationContainer = v.findViewById(R.id.fl_certification)
        levelCrownTextView = v.findViewById(R.id.tv_level_crown)
        signatureView = v.findViewById(R.id.tv_personal_signature)
        livePagerView = v.findViewById(R.id.live_notice_pager)
        levelCrownLayout = v.findViewById(R.id.ctl_level_crown)
        welfareTitleView = v.findViewById(R.id.tv_title_welfare)
        getWelfareView = v.findViewById(R.id.tv_get_welfare)
        welfareLayout = v.findViewById(R.id.ll_welfare)
        officialTitleView = v.findViewById(R.id.tv_official_title)
        tcoinChestView = v.findViewById(R.id.tv_tcoin_chest)
        shopMoneyView = v.findViewById(R.id.tv_shop_money)
        officialRecommendView = v.findViewById(R.id.tv_official_recommend)
        videoView = v.findViewById(R.id.tv_video)
        liveTabView = v.findViewById(R.id.tv_tab_live)
        dynamicTabView = v.findViewById(R.id.tv_tab_dynamic)
        likedTabView = v.findViewById(R.id.tv_tab_liked)
        // Inflated with a null parent, so it has no layout params from a container and is owned
        // only by this field.
        signatureTagView = LayoutInflater.from(activity).inflate(R.layout.module_custom_tag_community_personal_signature, null)
        // Deferred with post so the behavior lookup runs after the current setup pass instead of
        // during it.
        appBarLayout?.post {
            disableAppBarDrag()
        }
    }

    override fun initListeners(v: View) {
        // Handles results from the signature editor. It updates the text and colour and keeps
        // signatureEmpty in step, so the next editor launch gets the right starting value.
        CommunitySignatureActivity.registerListener(viewLifecycleOwner) { signature, empty ->
            signatureEmpty = empty
            if (empty) {
                signatureView?.setTagAndContent(signatureTagView, getLanguageString(R.string.community_signature_tips, "community_userHome_signTips"))
                signatureView?.setTextColor(getColorCompat(R.color._FF999999))
            } else {
                signatureView?.setTagAndContent(signatureTagView, UrlParser.nullToEmpty(signature))
                signatureView?.setTextColor(getColorCompat(R.color._FF333333))
            }
        }
        backButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        moreButton?.setOnClickListener(this)
        headPortraitView?.setOnClickListener(this)
        levelCrownTextView?.setOnClickListener(this)
        liveTabView?.setOnClickListener(this)
        dynamicTabView?.setOnClickListener(this)
        likedTabView?.setOnClickListener(this)
        editInfoView?.setOnClickListener(this)
        signatureView?.setOnClickListener(this)
        followNumView?.setOnClickListener(this)
        followTitleView?.setOnClickListener(this)
        fansNumView?.setOnClickListener(this)
        fansTitleView?.setOnClickListener(this)

        livePagerView?.setRemindClick(object : LiveNoticePagerView.OnRemindClickListener {
            override fun onRemindClick(bean: LiveNoticeBean?, position: Int) {
                // Stored so onGranted can finish the calendar sync after a permission prompt.
                selectedLiveScene = bean
                // The server call is asynchronous, while the calendar sync below runs at once, so
                // it reads typeName as it was before the toggle; "y" then deletes, matching the
                // "del" request.
                toggleLiveRemind(bean, position)

                // 有日历权限时直接同步到日历
                if (hasPermission(8911)) {
                    addLiveToCalendar(selectedLiveScene)
                }
            }

            override fun onItemClick(bean: LiveNoticeBean?) {
                // orderId holds the scene id copied in loadLiveNotices, so the player opens that
                // scene.
                ARouter.getInstance().build("/home/live/live/player")
                    .withString("sceneId", bean?.orderId)
                    .navigation()
            }

        })
        levelCrownLayout?.setOnClickListener(this)
        welfareLayout?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        liveTabView?.text = getLanguageString(R.string.live, "community_liveBroadcast_title")
        dynamicTabView?.text = getLanguageString(R.string.community_tab_dynamic, "community_userHome_dynamicText")
        likedTabView?.text = getLanguageString(R.string.community_tab_like, "community_userHome_praiseText")
        followTitleView?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
        fansTitleView?.text = getLanguageString(R.string.community_fans, "community_userHome_fansNum")
        praisedTitleView?.text = getLanguageString(R.string.community_likes, "community_userHome_likeNum")
        editInfoView?.text = getLanguageString(R.string.edit_info, "community_userHome_editUserInfoText")
        // The certification label gets two trailing spaces appended after the localized string.
        certificationView?.text = getLanguageString(R.string.community_certification, "community_auth_officialCertification") + "  "

        welfareTitleView?.text = getLanguageString(R.string.creator_user_welfare, "community_creator_user_welfare_title")
        getWelfareView?.text = getLanguageString(R.string.creator_user_welfare_get, "community_creator_user_welfare_get_it")
        officialTitleView?.text = getLanguageString(R.string.creator_user_official_title, "community_creator_user_offical_title")
        tcoinChestView?.text = getLanguageString(R.string.creator_user_tcoin_chest, "community_creator_user_tcoin_chest")
        shopMoneyView?.text = getLanguageString(R.string.creator_user_shopping_money, "community_creator_user_shopping_money")
        officialRecommendView?.text = getLanguageString(R.string.creator_user_offical_recommend, "community_creator_user_offical_recommend")
        videoView?.text = getLanguageString(R.string.creator_user_offical_video, "community_creator_user_five_minute")
    }

    /**
     * Handles every click listener registered in initListeners, and is also called directly by
     * loadData and loadCertifiedLives to select the opening tab.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_back -> (activity as? CommunityUserActivity)?.finish()
            R.id.iv_share -> {
                // Sharing does nothing until a user bean is present.
                if (userBean != null) {
                    val shareBean = ShareBean()
                    // The profile link is built from the API base, the customer id and the current
                    // language tag; the same link is reused below as the QR code content.
                    shareBean.link = "${NetConfig.m1ApiUrl}/cms/feedMe/2/${userBean?.csId}/1/${LocalizedStrings.getLanguageTag()}"
                    shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                    shareBean.subtitle = getLanguageString(R.string.come_and_follow, "community_userHome_shareSubtitle")
                    shareBean.title = getLanguageString(R.string.community_share_my_title, "community_userHome_myShareTitle")
                    shareBean.imageUrlStr = userBean?.header
                    shareBean.imageStr = userBean?.header

                    val sharePhotoBean = SharePhotoBean()
                    sharePhotoBean.setQrCode(shareBean.link)
                    sharePhotoBean.setTitle(userBean?.name)
                    userBean?.authStatus?.let { sharePhotoBean.setAuthTypeFlag(it.toInt()) }
                    sharePhotoBean.setImgHead(userBean?.header)
                    // The content count comes from the dynamic tab's totals, so it is null if that
                    // tab fragment was never created.
                    sharePhotoBean.setContentNum(dynamicTabFragment?.getTabTotalCountBean()?.dynamicAllNum?.toString())
                    sharePhotoBean.setFans(userBean?.beFollowNum)
                    sharePhotoBean.setPraised(userBean?.beLikeNum)
                    sharePhotoBean.setShareType(5)
                    shareBean.sharePhotoBean = sharePhotoBean
                    activity?.let {
                        ShareComponentDialog.show(it, shareBean)
                    }
                }
            }
            R.id.iv_more -> {
                // More, crown, welfare and edit-info actions all send a signed-out user to the
                // login route instead.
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

            R.id.ctl_level_crown,
            R.id.ll_welfare,
            R.id.tv_level_crown -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/main/community/user/creator")
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.tv_edit_info -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/mine/user_center")
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        .navigation()
                }
            }
            // Passes "" while the placeholder is shown; otherwise it passes the displayed text
            // after stripImageTag, so edits made through the signature listener are included.
            R.id.tv_personal_signature -> {
                ARouter.getInstance().build("/home/main/community/user/signature")
                    .withString("signature", if (signatureEmpty) "" else signatureView?.let { it.stripImageTag(it.text?.toString()) })
                    .withInt("type", 2)
                    .withString("id", SettingsStore.getInstance().userAccount)
                    .navigation(activity, -1)
            }
            R.id.tv_follow_num, R.id.tv_follow_title -> {
                ARouter.getInstance().build("/home/main/community/user/follow")
                    .withString("customerId", userBean?.csId)
                    .withString("userTotalNum", userBean?.userTotalNum)
                    .withString("topicTotalNum", userBean?.topicTotalNum)
                    .navigation()
            }
            R.id.tv_fans_num, R.id.tv_fans_title -> {
                ARouter.getInstance().build("/home/main/community/user/fans")
                    .withString("customerId", userBean?.csId)
                    .navigation()
            }
            R.id.tv_tab_live -> {
                // Returns early when the tab is already current, so no duplicate transaction is
                // committed. Each tab branch sets selection and fake bold on all three views
                // before updating currentTabIndex and switching fragments.
                if (currentTabIndex == 0)
                    return
                liveTabView?.isSelected = true
                dynamicTabView?.isSelected = false
                likedTabView?.isSelected = false

                TextStyleHelper.setFakeBold(liveTabView, true)
                TextStyleHelper.setFakeBold(dynamicTabView, false)
                TextStyleHelper.setFakeBold(likedTabView, false)

                currentTabIndex = 0
                switchTabFragment(v)
            }
            R.id.tv_tab_dynamic -> {
                if (currentTabIndex == 1)
                    return
                dynamicTabView?.isSelected = true
                liveTabView?.isSelected = false
                likedTabView?.isSelected = false

                TextStyleHelper.setFakeBold(dynamicTabView, true)
                TextStyleHelper.setFakeBold(liveTabView, false)
                TextStyleHelper.setFakeBold(likedTabView, false)

                currentTabIndex = 1
                switchTabFragment(v)
            }
            R.id.tv_tab_liked -> {
                if (currentTabIndex == 2)
                    return
                likedTabView?.isSelected = true
                liveTabView?.isSelected = false
                dynamicTabView?.isSelected = false

                TextStyleHelper.setFakeBold(likedTabView, true)
                TextStyleHelper.setFakeBold(liveTabView, false)
                TextStyleHelper.setFakeBold(dynamicTabView, false)

                currentTabIndex = 2
                switchTabFragment(v)
            }
        }
    }

    /**
     * Handles app-wide events by code: 1029 carries a new avatar URL, 1069 a new name, and 1111
     * asks for the dynamic list to reload. A payload that is not a String arrives as null.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        when (eventMsg.what) {
            1029 -> {
                val avatarUrl = eventMsg.any as? String
                ImageLoader.loadUrl(this@CommunityUserOneSelfFragment, ImageLoader.resolveImageUrl(avatarUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), headPortraitView, R.drawable.ic_personal_profile)
            }
            1069 -> {
                val userName = eventMsg.any as? String
                centerNameView?.text = UrlParser.nullToEmpty(userName)
            }
            1111 -> {
                //刷新动态列表
                dynamicTabFragment?.loadContentList(true, "all")
            }
        }
    }

    /**
     * Completes the calendar sync that onRemindClick deferred for lack of permission, using the
     * stored selectedLiveScene.
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (requestCode == 8911) {
            addLiveToCalendar(selectedLiveScene)
        }
    }

    /**
     * Runs before any view is created, so userBean is set before initViews and loadData use it;
     * missing arguments leave it null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            userBean = getParcelable("communityUserBean")
        }
    }

    /**
     * When secondAuthType is not 2, the live tab is hidden and the dynamic tab is selected at
     * once. Otherwise the two requests run side by side, and loadCertifiedLives picks the tab when
     * it returns.
     */
    override fun loadData() {
        bindUserInfo(userBean)
        if (userBean?.secondAuthType == 2) {
            loadLiveNotices()
            loadCertifiedLives()
        } else {
            liveTabView?.visibility = View.GONE
            onViewClicked(dynamicTabView ?: return)
        }
    }

    /**
     * The inflated layout must contain every id looked up in initViews, and fl_content, which
     * switchTabFragment uses as the container for the tab fragments.
     */
    override fun getLayoutId(): Int {
        return R.layout.module_fragment_community_user_oneself_header_layout
    }

    override fun releaseResources() {

    }

}
