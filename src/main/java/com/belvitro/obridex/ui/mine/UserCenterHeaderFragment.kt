/*
 * Renders the header of the user-center page and switches between a logged-out panel (login
 * animation and tips) and a logged-in panel (avatar, name, growth mark, check-in, three counters
 * and a VIP area). loadData and the logout events pick the panel from the stored user token. The
 * parent pushes member, block, order-count and login-tip data through the public setters.
 * setMemberData and setBlockData both end in refreshVipState, which rereads memberBean and
 * blockList each time, so they may arrive in either order. The flags isPlusVip, isWhite and
 * hasStock decide the parent's icon selection and whether the tip-scroller lifecycle calls run.
 * Clicks are routed to ARouter paths by view id.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.graphics.drawable.LevelListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.OrderNumBean
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.UserDisplayUtils
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.utils.ViewUtils
import com.belvitro.obridex.weight.scroll.AutoScrollTipsVipView
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem

/**
 * Every view field is nullable and set in initViews, and all access uses ?., so calls made before
 * initViews change only the plain fields and leave the screen alone.
 */
class UserCenterHeaderFragment : BaseFragment() {
    
    /**
     * Its height is set in loadData to the status bar height reported by NewMainActivity, or 0
     * when the host activity is another type.
     */
    private var statusBarView: View? = null
    private var bgImageView: ImageView? = null
    private var plusBgImageView: ImageView? = null
    private var bannerBgImageView: ImageView? = null
    private var plusBannerBgImageView: ImageView? = null
    
    // 未登录状态
    private var loginLayout: ConstraintLayout? = null
    private var loginAnimationView: LottieAnimationView? = null
    private var loginTipsView: TextView? = null
    private var loginRegView: TextView? = null
    
    // 已登录状态
    private var resultLayout: ConstraintLayout? = null
    
    // 头像区域
    private var headBgView: ImageView? = null
    private var headImageView: ImageView? = null
    private var vipPlusMarkView: ImageView? = null
    private var nameView: TextView? = null
    private var markImageView: ImageView? = null
    private var markAnimationView: LottieAnimationView? = null
    private var markTextView: TextView? = null
    private var signView: TextView? = null
    
    // 统计区域
    private var favoritesLayout: LinearLayout? = null
    private var favoritesTextView: TextView? = null
    private var favoritesNumView: TextView? = null
    private var followLayout: LinearLayout? = null
    private var followTextView: TextView? = null
    private var fansNumView: TextView? = null
    private var historyLayout: LinearLayout? = null
    private var historyTextView: TextView? = null
    private var historyNumView: TextView? = null
    
    // VIP 卡片区域
    private var vipLayout: ConstraintLayout? = null
    private var vipBgView: ImageView? = null
    private var tipsScrollView: AutoScrollTipsVipView? = null
    private var tipsTextView: TextView? = null
    
    // VIP banner 区域
    private var vipBannerLayout: ConstraintLayout? = null
    private var vipBannerBgView: ImageView? = null
    private var bannerScrollView: AutoScrollTipsVipView? = null
    private var bannerTipsView: TextView? = null
    private var bannerLeftView: ImageView? = null
    private var bannerCenterView: ImageView? = null
    private var bannerRightView: ImageView? = null
    
    private var isPlusVip: Boolean = false  // 是否是 Plus VIP 用户
    private var isWhite :Boolean = false    // 是否是白名单用户
    /**
     * Set to true only in the two whitelisted, non-Plus, stock > 0 branches of refreshVipState.
     * onRefreshRequested, releaseResources, resumeTips and startTips do nothing while it is false.
     */
    private var hasStock: Boolean = false  // 是否显示滚动提示（有库存且非 Plus VIP）
    /**
     * Set by updateUserInfo when the name falls back to the masked phone number. While it is true,
     * event 1030 rewrites the name.
     */
    private var isPhoneNameShown: Boolean = false  // 是否显示手机号脱敏名字
    /**
     * Set by updateUserInfo only when customerName is the name shown. While it is true, event 1069
     * replaces the name.
     */
    private var isCustomerNameShown: Boolean = false  // 是否显示客户姓名
    /**
     * Holds up to three block items whose dataResult is a String. Positions 0, 1 and 2 map to the
     * left, center and right banner images. refreshVipState shows the banner layout when this list
     * is non-empty and the card otherwise.
     */
    private var blockList: ArrayList<BlockManage>? = null
    private var memberBean: MemberBasicBean? = null
    private var sourceType: Int = 0  // 为 0 时按 VIP 状态通知父 Fragment
    /**
     * blockId, blockNameEn and codOrder start as "" and change only when setBlockData gets
     * non-null data. They are passed to the parent's logClickEvent and recordExposure.
     */
    private var blockId: String? = ""
    private var blockNameEn: String? = ""
    private var codOrder: String? = ""

    override fun getLayoutId(): Int = R.layout.fragment_user_center_header
    
    /**
     * Binds every view once. It ends in showLoggedOutState, so the header starts logged-out until
     * loadData or updateUserInfo switch it.
     */
    override fun initViews(view: View) {
        statusBarView = view.findViewById(R.id.v_status_top)
        bgImageView = view.findViewById(R.id.iv_bg)
        plusBgImageView = view.findViewById(R.id.iv_plus_bg)
        bannerBgImageView = view.findViewById(R.id.iv_banner_bg)
        plusBannerBgImageView = view.findViewById(R.id.iv_plus_banner_bg)
        
        // 未登录
        loginLayout = view.findViewById(R.id.cl_login)
        loginAnimationView = view.findViewById(R.id.lav_login)
        loginTipsView = view.findViewById(R.id.tv_login_tips)
        loginRegView = view.findViewById(R.id.tv_login_reg)
        
        // 已登录
        resultLayout = view.findViewById(R.id.cl_result)
        headBgView = view.findViewById(R.id.iv_head_bg)
        headImageView = view.findViewById(R.id.iv_head)
        vipPlusMarkView = view.findViewById(R.id.iv_vip_plus_mark)
        nameView = view.findViewById(R.id.tv_name)
        markImageView = view.findViewById(R.id.iv_mark)
        markAnimationView = view.findViewById(R.id.lav_mark)
        markTextView = view.findViewById(R.id.tv_mark)
        signView = view.findViewById(R.id.tv_sign)
        
        favoritesLayout = view.findViewById(R.id.ll_favorites)
        favoritesTextView = view.findViewById(R.id.tv_favorites)
        favoritesNumView = view.findViewById(R.id.tv_favorites_num)
        followLayout = view.findViewById(R.id.ll_follow)
        followTextView = view.findViewById(R.id.tv_follow)
        fansNumView = view.findViewById(R.id.tv_fans_num)
        historyLayout = view.findViewById(R.id.ll_history)
        historyTextView = view.findViewById(R.id.tv_history)
        historyNumView = view.findViewById(R.id.tv_history_num)
        
        // VIP 卡片区域
        vipLayout = view.findViewById(R.id.cl_vip)
        vipBgView = view.findViewById(R.id.iv_vip_bg)
        tipsScrollView = view.findViewById(R.id.asv_tips)
        tipsTextView = view.findViewById(R.id.tv_tips)
        
        // VIP banner 区域
        vipBannerLayout = view.findViewById(R.id.cl_vip_banner)
        vipBannerBgView = view.findViewById(R.id.iv_vip_banner_bg)
        bannerScrollView = view.findViewById(R.id.asv_banner_tips)
        bannerTipsView = view.findViewById(R.id.tv_banner_tips)
        bannerLeftView = view.findViewById(R.id.iv_banner_left)
        bannerCenterView = view.findViewById(R.id.iv_banner_center)
        bannerRightView = view.findViewById(R.id.iv_banner_right)
        
        // Only the login/register button gets the fake-bold text style.
        TextStyleHelper.setFakeBold(loginRegView, true)
        
        // 默认显示未登录状态
        showLoggedOutState()
    }
    
    @SuppressLint("SetTextI18n")
    override fun initData(view: View) {
        //未登录状态
        val currencyArgument = ChangeTagItem("{T1}", getLanguageString(R.string.currency), getColorCompat(R.color._FFFFEE3B), true)
        // The template's {T} is replaced by "{T1}{T2}" below, and SpanTextFormatter fills those
        // tags with colored spans. The amount starts as "0" until setLoginTips renders it again
        // with a real value.
        val welfareArgument = ChangeTagItem("{T2}", "0", getColorCompat(R.color._FFFFEE3B), true)
        SpanTextFormatter.setTextWithConfigArray(
            textView = loginTipsView,
            fullText = getLanguageString(R.string.login_tips_2, "newRegister_login_tips").replace("{T}", "{T1}{T2}"),
            currencyArgument, welfareArgument
        )
        
        loginRegView?.text = getLanguageString(R.string.login, "member\$home\$no_login_button")
        
        // 已登录状态
        signView?.text = getLanguageString(R.string.sign_in, "member\$home\$check_in")
        favoritesTextView?.text = getLanguageString(R.string.wishlist, "member\$home\$wishlist")
        followTextView?.text = getLanguageString(R.string.shop_follow, "member_home_attention")
        historyTextView?.text = getLanguageString(R.string.my_browse_history, "member_browseRecord_title")
    }
    
    /**
     * Every clickable view reports to this fragment, and onViewClicked dispatches on the view id.
     * markImageView and the stat number views have no listener of their own.
     */
    override fun initListeners(view: View) {
        loginAnimationView?.setOnClickListener(this)
        loginTipsView?.setOnClickListener(this)
        loginRegView?.setOnClickListener(this)
        headImageView?.setOnClickListener(this)
        nameView?.setOnClickListener(this)
        markTextView?.setOnClickListener(this)
        signView?.setOnClickListener(this)
        favoritesLayout?.setOnClickListener(this)
        followLayout?.setOnClickListener(this)
        historyLayout?.setOnClickListener(this)
        vipBgView?.setOnClickListener(this)
        vipBannerBgView?.setOnClickListener(this)
        bannerLeftView?.setOnClickListener(this)
        bannerCenterView?.setOnClickListener(this)
        bannerRightView?.setOnClickListener(this)
    }
    
    /**
     * Stores the member and the source type, then restyles at once. Passing null, as
     * showLoggedOutState and loadData do, reaches the non-whitelist branch and resets the plain
     * style. The default sourceType of 0 lets the parent get isPlusVip && isWhite.
     */
    fun setMemberData(memberBean: MemberBasicBean?, sourceType: Int = 0) {
        this.memberBean = memberBean
        this.sourceType = sourceType
        refreshVipState()
    }
    
    /**
     * Has no effect without a user token. Null data keeps the previous blockList and ids and skips
     * the restyle.
     */
    fun setBlockData(data: BlockManageDataBean?) {
        if (!SettingsStore.getInstance().hasUserToken()) {
            return
        }
        if (data != null) {
            blockId = data.blockId
            blockNameEn = data.blockName?.enUS
            codOrder = data.codOrder
            // The list is created on first use and cleared on each non-null call, so a new data
            // set fully replaces the old banners.
            if (blockList == null) {
                blockList = ArrayList()
            }
            blockList?.clear()
            // 最多取前三个图片类型的数据
            data.dataList?.forEachIndexed { index, item ->
                if (index > 2) return@forEachIndexed
                // Items at index 3 or later are skipped, and an item among the first three whose
                // dataResult is not a String is dropped, not replaced. Example: results [String,
                // Int, String, String] leave indices 0 and 2, so blockList has 2 items.
                if (item?.dataResult is String) {
                    blockList?.add(item)
                }
            }
            
            // 更新 VIP 区域状态
            refreshVipState()
        }
    }
    
    // 刷新样式
    private fun refreshVipState() {
        // Picks one of these styles: whitelisted Plus (card or banner), whitelisted non-Plus with
        // stock (card or banner, each with a scroller), or plain. In every branch exactly one of
        // bgImageView, plusBgImageView and plusBannerBgImageView is visible, and bannerBgImageView
        // is always hidden.
        if (memberBean?.isWhite == "y") {  // 白名单用户，需要判断使用哪种样式
            isWhite = true
            // Plus users get hasStock false, so the tip lifecycle methods skip them even though a
            // VIP area is shown.
            if (memberBean?.flgPlusVip == "y") {
                // 已经是 PLUS VIP
                isPlusVip = true
                hasStock = false
                headBgView?.visibility = View.VISIBLE
                vipPlusMarkView?.visibility = View.VISIBLE
                
                // The selected flag on the sign, name and stat views is set only here and cleared
                // in every other branch, in showLoggedOutState and by loadData for the sign view.
                signView?.isSelected = true
                nameView?.isSelected = true
                favoritesLayout?.isSelected = true
                followLayout?.isSelected = true
                historyLayout?.isSelected = true
                
                if (blockList.isNullOrEmpty()) {
                    // 无 banner 数据：显示 VIP 卡片
                    bgImageView?.visibility = View.GONE
                    plusBgImageView?.visibility = View.VISIBLE
                    bannerBgImageView?.visibility = View.GONE
                    plusBannerBgImageView?.visibility = View.GONE
                    
                    vipLayout?.visibility = View.VISIBLE
                    vipBannerLayout?.visibility = View.GONE
                    // The Plus card style loads the Plus header background into plusBgImageView
                    // and the shared card background into vipBgView.
                    ImageLoader.loadResource(
                        fragment = this,
                        resId = R.drawable.ic_user_header_vip_bg,
                        view = plusBgImageView
                    )
                    ImageLoader.loadResource(
                        fragment = this,
                        resId = R.drawable.ic_user_header_vip_card_bg,
                        view = vipBgView
                    )
                    
                    // Plus users see fixed text instead of scrolling tips. The card scroller is
                    // hidden, and onSecond is still called on it.
                    tipsTextView?.text = getLanguageString(R.string.vip_plus_ing_tips, "member_home_VipPlusTips_done")
                    tipsScrollView?.visibility = View.GONE
                    tipsTextView?.visibility = View.VISIBLE
                    tipsScrollView?.onSecond()
                } else {
                    // 有 banner 数据：显示 banner，提示文字直接显示
                    bgImageView?.visibility = View.GONE
                    plusBgImageView?.visibility = View.GONE
                    bannerBgImageView?.visibility = View.GONE
                    plusBannerBgImageView?.visibility = View.VISIBLE
                    
                    vipLayout?.visibility = View.GONE
                    vipBannerLayout?.visibility = View.VISIBLE
                    ImageLoader.loadResource(
                        fragment = this,
                        resId = R.drawable.ic_user_header_vip_normal_banner_bg,
                        view = plusBannerBgImageView
                    )
                    ImageLoader.loadResource(
                        fragment = this,
                        resId = R.drawable.ic_user_header_vip_banner_bg,
                        view = vipBannerBgView
                    )
                    
                    // This is the same fixed Plus text and onSecond call as the card branch,
                    // applied to the banner's text and scroller.
                    bannerTipsView?.text = getLanguageString(R.string.vip_plus_ing_tips, "member_home_VipPlusTips_done")
                    bannerScrollView?.visibility = View.GONE
                    bannerTipsView?.visibility = View.VISIBLE
                    bannerScrollView?.onSecond()
                    // Needed only in banner branches. It sizes the three slots to blockList and
                    // loads their images.
                    updateBannerIcons()
                }
            } else {
                // 非 PLUS VIP
                isPlusVip = false
                headBgView?.visibility = View.GONE
                vipPlusMarkView?.visibility = View.GONE
                
                signView?.isSelected = false
                nameView?.isSelected = false
                favoritesLayout?.isSelected = false
                followLayout?.isSelected = false
                historyLayout?.isSelected = false
                
                // stock is parsed from the member bean. For example, "3" gives 3 and chooses a
                // stock branch, while "0" falls to the plain style.
                if (DecimalUtils.parseInt(memberBean?.stock) > 0) {
                    // 有库存
                    if (blockList.isNullOrEmpty()) {
                        // 有库存但无 banner 数据
                        hasStock = true
                        bgImageView?.visibility = View.GONE
                        plusBgImageView?.visibility = View.VISIBLE
                        bannerBgImageView?.visibility = View.GONE
                        plusBannerBgImageView?.visibility = View.GONE
                        
                        ImageLoader.loadResource(
                            fragment = this,
                            resId = R.drawable.ic_user_header_vip_normal_bg,
                            view = plusBgImageView
                        )
                        ImageLoader.loadResource(
                            fragment = this,
                            resId = R.drawable.ic_user_header_vip_card_bg,
                            view = vipBgView
                        )
                        
                        vipLayout?.visibility = View.VISIBLE
                        vipBannerLayout?.visibility = View.GONE
                        
                        // Card with tips: the card scroller is shown and gets onThird, while the
                        // banner scroller, which is not shown, gets onSecond.
                        tipsScrollView?.visibility = View.VISIBLE
                        tipsTextView?.visibility = View.GONE
                        tipsScrollView?.onThird()
                        bannerScrollView?.onSecond()
                    } else {
                        // 有库存且有 banner 数据
                        hasStock = true
                        bgImageView?.visibility = View.GONE
                        plusBgImageView?.visibility = View.GONE
                        bannerBgImageView?.visibility = View.GONE
                        plusBannerBgImageView?.visibility = View.VISIBLE
                        
                        ImageLoader.loadResource(
                            fragment = this,
                            resId = R.drawable.ic_user_header_normal_banner_bg,
                            view = plusBannerBgImageView
                        )
                        ImageLoader.loadResource(
                            fragment = this,
                            resId = R.drawable.ic_user_header_vip_banner_bg,
                            view = vipBannerBgView
                        )
                        
                        vipLayout?.visibility = View.GONE
                        vipBannerLayout?.visibility = View.VISIBLE
                        
                        // This mirrors the card case: the banner scroller is on screen and gets
                        // onThird, and the card scroller gets onSecond.
                        bannerScrollView?.visibility = View.VISIBLE
                        bannerTipsView?.visibility = View.GONE
                        tipsScrollView?.onSecond()
                        bannerScrollView?.onThird()
                        updateBannerIcons()
                    }
                } else {
                    // 无库存，普通样式
                    hasStock = false
                    // No stock: plain background, both VIP areas gone and both scrollers get
                    // onSecond. This matches the non-whitelist branch except that isWhite stays
                    // true.
                    bgImageView?.visibility = View.VISIBLE
                    plusBgImageView?.visibility = View.GONE
                    bannerBgImageView?.visibility = View.GONE
                    plusBannerBgImageView?.visibility = View.GONE
                    
                    ImageLoader.loadResource(
                        fragment = this,
                        resId = R.drawable.ic_user_header_normal_bg,
                        view = bgImageView
                    )
                    ImageLoader.loadResource(
                        fragment = this,
                        resId = R.drawable.ic_user_header_vip_card_bg,
                        view = vipBgView
                    )

                    vipLayout?.visibility = View.GONE
                    vipBannerLayout?.visibility = View.GONE

                    tipsScrollView?.onSecond()
                    bannerScrollView?.onSecond()
                }
            }
        } else {  // 非白名单用户，普通样式
            // Also reached whenever memberBean is null, because null?.isWhite is not "y".
            isWhite = false
            isPlusVip = false
            headBgView?.visibility = View.GONE
            vipPlusMarkView?.visibility = View.GONE
            signView?.isSelected = false
            nameView?.isSelected = false
            favoritesLayout?.isSelected = false
            followLayout?.isSelected = false
            historyLayout?.isSelected = false
            
            hasStock = false
            bgImageView?.visibility = View.VISIBLE
            plusBgImageView?.visibility = View.GONE
            bannerBgImageView?.visibility = View.GONE
            plusBannerBgImageView?.visibility = View.GONE
            
            ImageLoader.loadResource(
                fragment = this,
                resId = R.drawable.ic_user_header_normal_bg,
                view = bgImageView
            )
            ImageLoader.loadResource(
                fragment = this,
                resId = R.drawable.ic_user_header_vip_card_bg,
                view = vipBgView
            )

            vipLayout?.visibility = View.GONE
            vipBannerLayout?.visibility = View.GONE

            tipsScrollView?.onSecond()
            bannerScrollView?.onSecond()
        }
        
        // 通知父 Fragment 更新图标选中状态
        (parentFragment as? UserCenterFragment)?.let { parent ->
            if (sourceType == 0) {
                notifyParentPlusState()
            } else {
                parent.setIconsSelected(false)
            }
        }
    }
    
    /**
     * 更新 banner 区域的图标显示
     */
    private fun updateBannerIcons() {
        // Slots with no data become INVISIBLE rather than GONE, so the filled slots keep their
        // positions. Example: 2 items show left and center and leave right invisible. A count of 0
        // would reach else, but both callers run this only when the list is non-empty.
        val count = blockList?.size ?: 0
        when (count) {
            1 -> {
                bannerLeftView?.visibility = View.VISIBLE
                bannerCenterView?.visibility = View.INVISIBLE
                bannerRightView?.visibility = View.INVISIBLE
            }

            2 -> {
                bannerLeftView?.visibility = View.VISIBLE
                bannerCenterView?.visibility = View.VISIBLE
                bannerRightView?.visibility = View.INVISIBLE
            }

            else -> {
                bannerLeftView?.visibility = View.VISIBLE
                bannerCenterView?.visibility = View.VISIBLE
                bannerRightView?.visibility = View.VISIBLE
            }
        }
        
        // 加载图片
        blockList?.forEachIndexed { index, item ->
            when(index) {
                0 -> ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(item.dataResult?.toString(), "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), bannerLeftView)
                1 -> ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(item.dataResult?.toString(), "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), bannerCenterView)
                2 -> ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(item.dataResult?.toString(), "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), bannerRightView)
            }
        }
    }
    
    /**
     * 显示未登录状态
     */
    @SuppressLint("SetTextI18n")
    private fun showLoggedOutState() {
        // isPlusVip is cleared first, and setMemberData(null) below also clears isWhite, so
        // notifyParentPlusState reports false.
        isPlusVip = false
        loginLayout?.visibility = View.VISIBLE
        resultLayout?.visibility = View.GONE
        loginAnimationView?.playAnimation()

        ImageLoader.loadCircle(
            fragment = this,
            resId = R.drawable.ic_personal_profile,
            view = headImageView,
            placeholder = R.drawable.ic_personal_profile
        )
        // The name is emptied and hidden here. loadData makes it visible again, and updateUserInfo
        // fills it.
        nameView?.text = ""
        
        signView?.isSelected = false
        nameView?.isSelected = false
        markTextView?.isSelected = false
        favoritesLayout?.isSelected = false
        followLayout?.isSelected = false
        historyLayout?.isSelected = false
        markTextView?.text = "0"
        headBgView?.visibility = View.GONE
        vipPlusMarkView?.visibility = View.GONE
        nameView?.visibility = View.GONE
        markAnimationView?.visibility = View.GONE
        markAnimationView?.pauseAnimation()
        markImageView?.visibility = View.GONE
        markTextView?.visibility = View.GONE
        signView?.visibility = View.GONE
        // These placeholders remain until setOrderNum supplies counts or loadData sets them to
        // "0".
        favoritesNumView?.text = "— —"
        fansNumView?.text = "— —"
        historyNumView?.text = "— —"
        
        // Clearing memberBean goes through refreshVipState. This resets isWhite and hasStock and
        // hides the VIP areas. The login background is loaded after it, over the plain one.
        setMemberData(null)
        ImageLoader.loadResource(
            fragment = this,
            resId = R.drawable.ic_user_header_login_bg,
            view = bgImageView
        )
    }
    
    @SuppressLint("SetTextI18n")
    fun updateUserInfo(data: UserMessageBean?, sourceType: Int) {
        if (data != null) {
            loginLayout?.visibility = View.GONE
            resultLayout?.visibility = View.VISIBLE
            loginAnimationView?.cancelAnimation()
            loginAnimationView?.clearAnimation()
            if (!TextUtils.isEmpty(data.headerURL)) {
                ImageLoader.loadCircle(
                    fragment = this,
                    url = ImageLoader.resolveImageUrl(data.headerURL),
                    view = headImageView,
                    placeholder = R.drawable.ic_personal_profile
                )
            } else {
                ImageLoader.loadCircle(
                    fragment = this,
                    resId = R.drawable.ic_personal_profile,
                    view = headImageView,
                    placeholder = R.drawable.ic_personal_profile
                )
            }
            
            // Name priority is nickname, then customerName, then masked phone, then empty text.
            // The two flags record which fallback is shown so that events 1030 and 1069 update
            // only that case.
            if (TextUtils.isEmpty(data.customerNickname)) {
                if (TextUtils.isEmpty(data.customerName)) {
                    if (TextUtils.isEmpty(data.phoneNumber)) {
                        isPhoneNameShown = false
                        isCustomerNameShown = false
                        nameView?.text = ""
                    } else {
                        isPhoneNameShown = true
                        isCustomerNameShown = false
                        nameView?.text = ValidateUtils.maskPhone(data.phoneNumber)
                    }
                } else {
                    isPhoneNameShown = false
                    isCustomerNameShown = true
                    nameView?.text = data.customerName
                }
            } else {
                isPhoneNameShown = false
                isCustomerNameShown = false
                nameView?.text = data.customerNickname
            }
            
            // This overwrites the isPlusVip set by refreshVipState and keeps the current isWhite.
            // The parent call below therefore combines this user's Plus flag with the last member
            // data.
            isPlusVip = data.flgPlusVip == "y"
            // One level value from resolveMessageType drives the mark: level 2 selects the mark
            // text, and the same value becomes the image level of markImageView and of the text's
            // left drawable.
            val level = UserDisplayUtils.resolveMessageType(data.vipType, data.flgHaveGrowthVip)
            markTextView?.isSelected = level == 2
            if (sourceType == 0) {
                notifyParentPlusState()
            } else {
                (parentFragment as? UserCenterFragment)?.setIconsSelected(false)
            }
            // growthAndRfm is shown as it is, through toString.
            markTextView?.text = data.growthAndRfm.toString()
            markImageView?.setImageLevel(level)
            val drawables = markTextView?.compoundDrawables
            // compoundDrawables is indexed left, top, right, bottom. Only a LevelListDrawable at
            // the left position takes the level, and a missing or different drawable is left
            // alone.
            if (drawables != null && drawables.size > 2 && drawables[0] is LevelListDrawable) {
                (drawables[0] as LevelListDrawable).level = level
            }
            markAnimationView?.playAnimation()
        }
    }
    
    /**
     * The login views and the mark text open the login page with the same enter transition. The
     * mark text opens the VIP center only when a user token exists.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.lav_login, R.id.tv_login_tips, R.id.tv_login_reg -> {
                ARouter.getInstance().build("/home/login/login")
                    .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    .navigation()
            }
            
            R.id.iv_head, R.id.tv_name -> {
                ARouter.getInstance().build("/home/mine/user_center").navigation()
            }
            R.id.tv_mark -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/main/vip/center").navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        .navigation()
                }
            }
            R.id.tv_sign -> {
                ARouter.getInstance().build("/home/mine/coins/check_in").navigation()
            }
            
            R.id.ll_favorites -> {
                ARouter.getInstance().build("/home/mine/favorites").navigation()
            }
            R.id.ll_follow -> {
                ARouter.getInstance().build("/home/mine/attention").navigation()
            }
            R.id.ll_history -> {
                ARouter.getInstance().build("/home/products/browse_record").navigation()
            }
            // 点击 VIP 卡片或 banner 背景，打开 T Plus 网页
            R.id.iv_vip_bg, R.id.iv_vip_banner_bg -> {
                ARouter.getInstance().build("/home/h5/default_web")
                    .withString("url", NetConfig.mUrl + "/m/tplus")
                    .navigation()
            }
            
            R.id.iv_banner_left -> onBannerClick(v, 0)
            R.id.iv_banner_center -> onBannerClick(v, 1)
            R.id.iv_banner_right -> onBannerClick(v, 2)
        }
    }
    
    /**
     * A visible slot whose item has a jump with a non-empty type opens jump.url. A hidden slot, a
     * missing item or an empty jump type falls back to the T Plus web page. Every path then
     * reports the click with the current block ids.
     */
    private fun onBannerClick(view: View, position: Int) {
        if (view.isVisible) {
            val item = blockList?.getOrNull(position)
            val jumpBean = item?.jump
            if (jumpBean == null || TextUtils.isEmpty(jumpBean.type)) {
                ARouter.getInstance().build("/home/h5/default_web")
                    .withString("url", NetConfig.mUrl + "/m/tplus")
                    .navigation()
            } else {
                PageUtils.openFragmentUrl(this, jumpBean.url)
            }
        } else {
            ARouter.getInstance().build("/home/h5/default_web")
                .withString("url", NetConfig.mUrl + "/m/tplus")
                .navigation()
        }
        (parentFragment as? UserCenterFragment)?.logClickEvent(blockId, blockNameEn, codOrder)
    }
    
    /**
     * Exposure is recorded only while the banner layout is visible, so card and plain styles
     * report nothing.
     */
    fun onBlockTitleClick() {
        if (ViewUtils.isViewVisible(vipBannerLayout)) {
            (parentFragment as? UserCenterFragment)?.recordExposure(blockId, blockNameEn)
        }
    }
    
    /**
     * The status bar height is set on each load and falls back to 0 when the activity is not
     * NewMainActivity.
     */
    override fun loadData() {
        val lp = statusBarView?.layoutParams
        if (lp != null) {
            lp.height = (activity as? NewMainActivity)?.getStatusBarHeight() ?: 0
        }
        statusBarView?.layoutParams = lp
        // When logged in, it builds the logged-in skeleton, resets the VIP style with
        // setMemberData(null), sets the counters to "0", then fills the header from the stored
        // user message with sourceType 0.
        if (SettingsStore.getInstance().hasUserToken()) {  // 已登录
            loginLayout?.visibility = View.GONE
            resultLayout?.visibility = View.VISIBLE
            loginAnimationView?.clearAnimation()
            ImageLoader.loadResource(
                fragment = this,
                resId = R.drawable.ic_user_header_normal_bg,
                view = bgImageView
            )
            setMemberData(null)
            nameView?.visibility = View.VISIBLE
            markImageView?.visibility = View.VISIBLE
            markAnimationView?.visibility = View.VISIBLE
            markTextView?.visibility = View.VISIBLE
            signView?.visibility = View.VISIBLE
            signView?.isSelected = false
            
            favoritesNumView?.text = "0"
            fansNumView?.text = "0"
            historyNumView?.text = "0"
            
            updateUserInfo(SettingsStore.getInstance().userMessage, 0)
        } else {  // 未登录
            // Logged out: only the background, panels and animation change. Name, counters and
            // flags are left as they are, unlike showLoggedOutState.
            ImageLoader.loadResource(
                fragment = this,
                resId = R.drawable.ic_user_header_login_bg,
                view = bgImageView
            )
            loginLayout?.visibility = View.VISIBLE
            resultLayout?.visibility = View.GONE
            loginAnimationView?.playAnimation()
        }
        
    }

    /**
     * When hasStock is true, only the scroller currently visible reloads its tips, and a hidden
     * one is skipped.
     */
    override fun onRefreshRequested() {
        if (hasStock) {
            if (tipsScrollView?.isVisible == true) tipsScrollView?.loadTips()
            if (bannerScrollView?.isVisible == true) bannerScrollView?.loadTips()
        }
    }
    
    /**
     * The scrollers get onFirst only when hasStock is true and they are visible. The mark
     * animation is paused in every case.
     */
    override fun releaseResources() {
        if (hasStock) {
            if (tipsScrollView?.isVisible == true) tipsScrollView?.onFirst()
            if (bannerScrollView?.isVisible == true) bannerScrollView?.onFirst()
        }
        markAnimationView?.pauseAnimation()
    }
    
    /**
     * Each event's payload in any is cast to String where used. Codes not listed are ignored.
     */
    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // 修改头像
            1029 -> {
                ImageLoader.loadCircle(
                    fragment = this,
                    url = ImageLoader.resolveImageUrl(eventMsg.any as String),
                    view = headImageView,
                    placeholder = R.drawable.ic_personal_profile
                )
            }
            // 修改手机号
            1030 -> {
                // Keeps at most the last 10 characters, then shows the first two, "****" and
                // everything from index 6. Example: "990123456789" becomes "0123456789" and then
                // "01****6789". The value must have at least 6 characters.
                if (isPhoneNameShown) {
                    var newName = eventMsg.any as String
                    if (newName.length > 10) {
                        newName = newName.substring(newName.length - 10)
                    }
                    nameView?.let {
                        val first2 = newName.substring(0, 2)
                        val last = newName.substring(6)
                        it.text = "${first2}****$last"
                    }
                }
            }
            // 修改客户姓名
            1069 -> {
                if (isCustomerNameShown) {
                    nameView?.text = eventMsg.any as String
                }
            }
            // Event 1035 runs the full login-state check again through loadData.
            1035 -> {
                loadData()
            }
            // 退出登录
            1034, 1036 -> {
                showLoggedOutState()
            }
        }
    }
    
    /**
     * Both flags must be true, so a Plus user whose member data is not whitelisted leaves the
     * parent's icons unselected.
     */
    fun notifyParentPlusState() {
        (parentFragment as? UserCenterFragment)?.setIconsSelected(isPlusVip && isWhite)
    }
    
    /**
     * Uses the same template as initData, with the amount formatted by
     * NumberFormatter.formatMoney(until, false) in place of "0".
     */
    fun setLoginTips(until: String?) {
        val currencyArgument = ChangeTagItem("{T1}", getLanguageString(R.string.currency), getColorCompat(R.color._FFFFEE3B), true)
        val welfareArgument = ChangeTagItem("{T2}", NumberFormatter.formatMoney(until, false), getColorCompat(R.color._FFFFEE3B), true)
        SpanTextFormatter.setTextWithConfigArray(
            textView = loginTipsView,
            fullText = getLanguageString(R.string.login_tips_2, "newRegister_login_tips").replace("{T}", "{T1}{T2}"),
            currencyArgument, welfareArgument
        )
    }
    
    /**
     * Null data keeps the current text. Each count above 999 shows "999+", and the follow count is
     * shop plus brand follows. Example: 600 + 500 = 1100 shows "999+".
     */
    fun setOrderNum(data: OrderNumBean?) {
        data?.let {
            if (it.favoriteTotal > 999) {
                favoritesNumView?.text = "999+"
            } else {
                favoritesNumView?.text = it.favoriteTotal.toString()
            }
            if (it.favoriteShopTotal + it.favoriteBrandTotal > 999) {
                fansNumView?.text = "999+"
            } else {
                fansNumView?.text = (it.favoriteShopTotal + it.favoriteBrandTotal).toString()
            }
            if (it.browseHistoryTotal > 999) {
                historyNumView?.text = "999+"
            } else {
                historyNumView?.text = it.browseHistoryTotal.toString()
            }
        }
    }

    /**
     * 对可见的 tips 滚动视图调用 onSecond
     */
    fun resumeTips() {
        // resumeTips and startTips act only when hasStock is true and only on visible scrollers,
        // as releaseResources does with onFirst.
        if (hasStock) {
            if (tipsScrollView?.isVisible == true) tipsScrollView?.onSecond()
            if (bannerScrollView?.isVisible == true) bannerScrollView?.onSecond()
        }
    }

    /**
     * 对可见的 tips 滚动视图调用 onThird
     */
    fun startTips() {
        if (hasStock) {
            if (tipsScrollView?.isVisible == true) tipsScrollView?.onThird()
            if (bannerScrollView?.isVisible == true) bannerScrollView?.onThird()
        }
    }
}
