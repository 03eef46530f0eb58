package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.DataTagBean
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.TagNameBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.time.TimerCountView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import java.text.ParseException
import java.text.SimpleDateFormat
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

/**
 * Implements View.OnClickListener so the view itself can be registered on the coupon tags in
 * setPriceAfterCoupon; onClick then routes the tap by groupCouponId.
 */
class MarketingActivitiesLayout : LinearLayout, View.OnClickListener {

    /**
     * Countdown caption above the flash sale timer; its text is set once in initViews and it is
     * hidden with INVISIBLE, not GONE, when a promotion picture replaces the timer, so the row
     * keeps its space.
     */
    private var flashEndTitle: TextView? = null

    // 补贴时间
    private var subsidyEndTitle: TextView? = null

    //限时抢购
    private var flashSaleBg: ImageView? = null
    /**
     * Shown next to subsidyAmt whenever a coupon price is shown and hidden in the no-coupon branch
     * of setPriceAfterCoupon.
     */
    private var thumbView: View? = null
    private var flashSalePrice: TextView? = null
    private var flashSaleOriginalPrice: TextView? = null
    private var flashSaleCouponPrice: TextView? = null
    private var flashSaleSoldOff: TextView? = null
    /**
     * Receives the raw soldProgress in setFlashSaleData with its own text turned off; the
     * percentage is written to flashSaleSoldOff instead.
     */
    private var flashSaleProgress: StripProgressView? = null
    /**
     * Group of views for the sold-out progress; setFlashSaleData hides it when the computed
     * percentage is 1 or less and shows it otherwise.
     */
    private var flashSaleProgressGroup: androidx.constraintlayout.widget.Group? = null

    // 特价补贴
    private var subsidyTitle: TextView? = null
    private var subsidyPrice: TextView? = null
    private var subsidyCheapestPrice: TextView? = null
    private var subsidyCouponPrice: TextView? = null
    private var subsidyAmt: TextView? = null
    /**
     * Holds the same subsidy text as subsidyAmt; setPriceAfterCoupon shows this one when no coupon
     * applies and subsidyAmt when a coupon or group coupon price is shown.
     */
    private var couponSubsidyAmt: TextView? = null
    private var subsidyBg: ImageView? = null

    // 新品特惠
    private var newComerPrice: TextView? = null
    private var newComerOriginalPrice: TextView? = null
    private var newComerCouponPrice: TextView? = null

    // 特惠馆
    private var specialOfferBg: ImageView? = null
    private var specialOfferTitle: TextView? = null
    private var specialOfferPrice: TextView? = null
    private var specialOfferOriginalPrice: TextView? = null
    private var specialOfferCouponPrice: TextView? = null
    private var specialOfferEndTitle: TextView? = null

    // 会员95折
    private var vip95Bg: ImageView? = null
    private var vip95Price: TextView? = null
    private var vip95Save: TextView? = null
    private var vip95CouponPrice: TextView? = null
    private var vip95Joined: ImageView? = null

    // 会员特惠专享
    private var vipSpecialBg: ImageView? = null
    private var vipSpecialPrice: TextView? = null
    private var vipSpecialCouponPrice: TextView? = null
    private var vipSpecialOriginalPrice: TextView? = null
    /**
     * Join button of the member special block; both it and vipJoin send onJoinClick, so the
     * listener cannot tell which block was tapped.
     */
    private var specialJoin: TextView? = null
    private var vipSpecialOff: TextView? = null

    // 会员特惠专享 未登录优惠提示
    private var vipSpecialLoginBg: ImageView? = null
    private var vipSpecialLoginPrice: TextView? = null
    private var vipSpecialLoginOriginalPrice: TextView? = null
    private var vipSpecialLoginOff: TextView? = null
    private var vipSpecialLoginCouponPrice: TextView? = null

    // 会员降券折扣 优惠提示
    private var vipSpecialTips: TextView? = null

    // T+ 特惠标题
    private var tplusTitle: TextView? = null

    // 预售
    private var presaleBg: ImageView? = null
    private var presaleTitle: TextView? = null
    private var presaleValue: TextView? = null
    private var presaleOriginalValue: TextView? = null
    private var presaleTime: TextView? = null
    private var presaleOff: TextView? = null

    // 定金
    private var depositBg: ImageView? = null
    private var depositPrice: TextView? = null
    private var depositMarketPrice: TextView? = null
    /**
     * Deposit breakdown row: thisshopPriceValue gets commonPrice, depositPriceValue gets
     * depositReduce, couponPriceValue the coupon reduction, and depositHandPriceValue the
     * remainder computed in setPriceAfterCoupon.
     */
    private var thisshopPriceValue: TextView? = null
    private var depositPriceValue: TextView? = null
    private var couponPriceValue: TextView? = null
    private var depositHandPriceValue: TextView? = null

    // 定金减免文案
    private var depositDiscount: TextView? = null
    private var depositHandPriceTitle: TextView? = null
    private var thisshopPriceTitle: TextView? = null
    private var depositPriceTitle: TextView? = null
    private var couponPriceTitle: TextView? = null

    //学生优惠价
    private var studentBg: ImageView? = null
    private var studentTitle: TextView? = null
    private var studentDesc: ImageView? = null
    private var studentPrice: TextView? = null
    private var studentCouponTag: ConstraintLayout? = null
    private var studentCouponLogo: ImageView? = null
    private var studentCouponPrice: TextView? = null
    private var studentOriginalPrice: TextView? = null

    private var flashSaleLayout: ConstraintLayout? = null
    private var subsidyLayout: ConstraintLayout? = null
    private var vip95Layout: ConstraintLayout? = null
    private var vipSpecialLayout: ConstraintLayout? = null
    private var vipSpecialLoginLayout: ConstraintLayout? = null
    private var specialOfferLayout: ConstraintLayout? = null
    private var presaleLayout: ConstraintLayout? = null
    private var newComerLayout: ConstraintLayout? = null
    private var depositLayout: ConstraintLayout? = null
    private var studentLayout: ConstraintLayout? = null
    private var vipJoin: TextView? = null
    private var vip95CouponTag: ConstraintLayout? = null
    private var vipSpecialCouponTag: ConstraintLayout? = null
    private var vipSpecialLoginCouponTag: ConstraintLayout? = null
    private var newComerCouponTag: ConstraintLayout? = null
    /**
     * Deposit reduction amount saved by setDepositData and read only by setPriceAfterCoupon to
     * compute the hand price; it keeps the value from the last deposit binding until
     * setDepositData runs again.
     */
    private var depositReduce: String? = null
    /**
     * The three countdown views are started through startTimer and stopped together by stopTimers;
     * changing the activity type does not stop them.
     */
    private var subsidyTimer: TimerCountView? = null
    private var flashSaleTimer: TimerCountView? = null
    private var newComerTitle: TextView? = null
    private var newComerBg: ImageView? = null
    private var flashSaleCouponTag: ConstraintLayout? = null
    private var flashSaleCouponLogo: ImageView? = null
    private var subsidyTimerLayout: ConstraintLayout? = null
    private var subsidyCouponTag: ConstraintLayout? = null
    private var subsidyCouponLogo: ImageView? = null
    private var specialOfferCouponTag: ConstraintLayout? = null
    private var specialOfferCouponLogo: ImageView? = null
    private var specialOfferTimer: TimerCountView? = null

    //当前营销活动的类型
    private var activityType = -1

    /**
     * Coupon-price group of the subsidy block, shown in both coupon branches of
     * setPriceAfterCoupon and hidden when no coupon applies.
     */
    private var subsidyCouponGroup: androidx.constraintlayout.widget.Group? = null

    // 营销活动的点击
    private var clickListener: GroupClickListener? = null

    // 拼团券的id
    private var groupCouponId: String? = null
    /**
     * Coupon row inside the deposit breakdown, shown only in the plain-coupon branch of
     * setPriceAfterCoupon; both other branches hide it.
     */
    private var couponGroup: androidx.constraintlayout.widget.Group? = null

    //大促活动首页返回的图
    private var bigPromotionsPic: String? = null

    //营销活动共用数据
    private var commonDiscount: String? = null
    /**
     * Shared price strings stored by setCommonData. commonPrice feeds the subsidy, deposit, member
     * 95 and logged-out member prices and the deposit hand price; commonNormalPrice feeds the
     * normal-price labels, the member special and presale prices; commonMinPrice is the threshold
     * for showing struck-through or normal prices.
     */
    private var commonPrice: String? = null
    /**
     * Also the fallback for vipSpecialOriginalPrice is commonPrice, not this field, when
     * setPriceAfterCoupon gets an empty originalCouponPrice.
     */
    private var commonNormalPrice: String? = null
    /**
     * Compared with toFloat in several setters, so it must be a plain number string when both it
     * and the price it is compared with are non-null; a null leaves the compared label untouched.
     */
    private var commonMinPrice: String? = null

    /**
     * Each constructor inflates and wires the child views through initViews, so every field is set
     * before any setter can be called.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    /**
     * 设置减免的折扣
     */
    @SuppressLint("SetTextI18n")
    private fun setDiscountText(view: TextView?) {
        // Hides the label when commonDiscount is null, empty or exactly "0%"; otherwise prefixes a
        // minus, so "15%" is shown as "-15%". Other zero spellings such as "0.0%" are still shown.
        if (TextUtils.isEmpty(commonDiscount) || "0%" == commonDiscount) {
            view?.gone()
        } else {
            view?.text = "-$commonDiscount"
            view?.show()
        }
    }

    /**
     * 设置原价格，添加删除线
     */
    private fun setStrikeThroughPrice(view: TextView?, originalPrice: String?) {
        // Text is the money-formatted original price; the view is always made visible, even when
        // originalPrice is null.
        view?.text = NumberFormatter.formatMoney(originalPrice)
        // Assigning flags replaces every existing paint flag with strike-through only, which is
        // why anti-aliasing is switched back on right after.
        view?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        view?.paint?.isAntiAlias = true
        view?.show()
    }

    /**
     * 启动计时器
     */
    private fun startTimer(timerView: TimerCountView?, data: DataTagBean?, isMultiDay: Boolean) {
        // Sets the end time from the server's current time and the campaign end, attaches a
        // TimerEndListener, and calls stopTimer before startTimer so a view bound again with new
        // data starts from a stopped state; a null timer view does nothing.
        timerView?.let {
            it.setEndTime(data?.sysNowTime, data?.datFieldEnd, isMultiDay)
            it.setListener(TimerEndListener())
            it.stopTimer()
            it.startTimer()
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews(context: Context) {
        // Inflates into this LinearLayout as the parent, so the children are attached here and the
        // findViewById calls below find them in this view.
        LayoutInflater.from(context)
            .inflate(R.layout.module_view_multi_marketing_activities_layout, this)

        // 限时抢购
        flashSaleLayout = findViewById(R.id.ctl_flash_sale)
        flashSaleBg = findViewById(R.id.iv_flash_sale_bg)
        flashSalePrice = findViewById(R.id.tv_flash_sale_price)
        flashSaleOriginalPrice = findViewById(R.id.tv_flash_sale_original_price)
        flashSaleCouponTag = findViewById(R.id.ctl_flash_sale_coupon_tag)
        flashSaleCouponLogo = findViewById(R.id.iv_flash_sale_coupon_logo)
        flashSaleCouponPrice = findViewById(R.id.tv_flash_sale_coupon_price)
        flashSaleProgressGroup = findViewById(R.id.group_flash_sale_progress)
        flashSaleSoldOff = findViewById(R.id.tv_flash_sale_sold_off)
        flashSaleProgress = findViewById(R.id.spv_flash_sale_sold_off)
        flashEndTitle = findViewById(R.id.tv_flash_end_title)
        flashSaleTimer = findViewById(R.id.tcv_flash_sale_timer)

        // 特价补贴
        subsidyLayout = findViewById(R.id.ctl_subsidy)
        subsidyBg = findViewById(R.id.iv_subsidy_bg)
        subsidyTitle = findViewById(R.id.tv_subsidy_title)
        subsidyPrice = findViewById(R.id.tv_subsidy_price)
        subsidyCheapestPrice = findViewById(R.id.tv_subsidy_cheapest_price)
        thumbView = findViewById(R.id.v_thumb)
        subsidyAmt = findViewById(R.id.tv_subsidy_amt)
        subsidyCouponTag = findViewById(R.id.ctl_subsidy_coupon_tag)
        subsidyCouponLogo = findViewById(R.id.iv_subsidy_coupon_logo)
        subsidyCouponPrice = findViewById(R.id.tv_subsidy_coupon_price)
        subsidyCouponGroup = findViewById(R.id.group_subsidy_coupon)
        couponSubsidyAmt = findViewById(R.id.tv_coupon_subsidy_amt)
        subsidyTimerLayout = findViewById(R.id.ctl_subsidy_timer)
        subsidyEndTitle = findViewById(R.id.tv_subsidy_end_title)
        subsidyTimer = findViewById(R.id.tcv_subsidy_timer)

        // 大牌特惠
        specialOfferLayout = findViewById(R.id.ctl_special_offer)
        specialOfferBg = findViewById(R.id.iv_special_offer_bg)
        specialOfferTitle = findViewById(R.id.tv_special_offer_title)
        specialOfferPrice = findViewById(R.id.tv_special_offer_price)
        specialOfferOriginalPrice = findViewById(R.id.tv_special_offer_original_price)
        specialOfferCouponTag = findViewById(R.id.ctl_special_offer_coupon_tag)
        specialOfferCouponLogo = findViewById(R.id.iv_special_offer_coupon_logo)
        specialOfferCouponPrice = findViewById(R.id.tv_special_offer_coupon_price)
        specialOfferEndTitle = findViewById(R.id.tv_special_offer_end_title)
        specialOfferTimer = findViewById(R.id.tcv_special_offer_timer)

        // 新品首发 新品特惠
        newComerLayout = findViewById(R.id.ctl_new_comer)
        newComerBg = findViewById(R.id.iv_new_comer_bg)
        newComerTitle = findViewById(R.id.tv_new_comer_title)
        newComerPrice = findViewById(R.id.tv_new_comer_price)
        newComerOriginalPrice = findViewById(R.id.tv_new_comer_original_price)
        newComerCouponTag = findViewById(R.id.ctl_new_comer_coupon_tag)
        newComerCouponPrice = findViewById(R.id.tv_new_comer_coupon_price)

        // 定金
        depositLayout = findViewById(R.id.ctl_deposit)
        depositBg = findViewById(R.id.iv_deposit_bg)
        depositPrice = findViewById(R.id.tv_deposit_price)
        depositMarketPrice = findViewById(R.id.tv_deposit_market_price)
        depositDiscount = findViewById(R.id.tv_deposit_discount)
        depositHandPriceTitle = findViewById(R.id.tv_deposit_hand_price_title)
        depositHandPriceValue = findViewById(R.id.tv_deposit_hand_price_value)
        thisshopPriceTitle = findViewById(R.id.tv_thisshop_price_title)
        depositPriceTitle = findViewById(R.id.tv_deposit_price_title)
        couponPriceTitle = findViewById(R.id.tv_coupon_price_title)
        thisshopPriceValue = findViewById(R.id.tv_thisshop_price_value)
        depositPriceValue = findViewById(R.id.tv_deposit_price_value)
        couponPriceValue = findViewById(R.id.tv_coupon_price_value)
        couponGroup = findViewById(R.id.group_coupon)

        // 学生优惠
        studentLayout = findViewById(R.id.ctl_student)
        studentBg = findViewById(R.id.iv_student_bg)
        studentTitle = findViewById(R.id.tv_student_title)
        studentDesc = findViewById(R.id.iv_student_desc)
        studentPrice = findViewById(R.id.tv_student_price)
        studentCouponTag = findViewById(R.id.ctl_student_coupon_tag)
        studentCouponLogo = findViewById(R.id.iv_student_coupon_logo)
        val studentCouponSymbol: TextView? = findViewById(R.id.tv_student_coupon_symbol)
        studentCouponPrice = findViewById(R.id.tv_student_coupon_price)
        studentOriginalPrice = findViewById(R.id.tv_student_original_price)

        // 会员95折
        vip95Layout = findViewById(R.id.ctl_vip_95)
        vip95Bg = findViewById(R.id.iv_vip_95_bg)
        vip95Price = findViewById(R.id.tv_95_price)
        vip95CouponTag = findViewById(R.id.ctl_vip_95_coupon_tag)
        vip95CouponPrice = findViewById(R.id.tv_vip_95_coupon_price)
        vip95Save = findViewById(R.id.tv_95_save)
        vip95Joined = findViewById(R.id.iv_vip_95_joined)
        vipJoin = findViewById(R.id.tv_vip_join)

        // 会员特惠专享
        vipSpecialLayout = findViewById(R.id.ctl_vip_special)
        vipSpecialBg = findViewById(R.id.iv_vip_special_bg)
        vipSpecialPrice = findViewById(R.id.tv_vip_special_price)
        vipSpecialCouponTag = findViewById(R.id.ctl_vip_special_coupon_tag)
        vipSpecialCouponPrice = findViewById(R.id.tv_vip_special_coupon_price)
        vipSpecialOriginalPrice = findViewById(R.id.tv_vip_special_original_price)
        vipSpecialOff = findViewById(R.id.tv_vip_special_off)
        specialJoin = findViewById(R.id.tv_special_join)
        vipSpecialTips = findViewById(R.id.tv_vip_special_tips)

        // 会员特惠专享 未登录优惠提示
        vipSpecialLoginLayout = findViewById(R.id.ctl_vip_special_login)
        vipSpecialLoginBg = findViewById(R.id.iv_vip_special_login_bg)
        vipSpecialLoginPrice = findViewById(R.id.tv_vip_special_login_price)
        vipSpecialLoginOriginalPrice = findViewById(R.id.tv_vip_special_login_original_price)
        vipSpecialLoginOff = findViewById(R.id.tv_vip_special_login_off)
        vipSpecialLoginCouponTag = findViewById(R.id.ctl_vip_special_login_coupon_tag)
        vipSpecialLoginCouponPrice = findViewById(R.id.tv_vip_special_login_coupon_price)

        // T+ 特惠
        tplusTitle = findViewById(R.id.tv_tplus)

        // 预售
        presaleLayout = findViewById(R.id.ctl_presale)
        presaleBg = findViewById(R.id.iv_presale_bg)
        presaleTitle = findViewById(R.id.tv_presale_title)
        presaleValue = findViewById(R.id.tv_presale_value)
        presaleOriginalValue = findViewById(R.id.tv_presale_original_value)
        presaleOff = findViewById(R.id.tv_presale_off)
        presaleTime = findViewById(R.id.tv_presale_time)

        // The three countdown captions share one string; all static titles are set here once, each
        // from LocalizedStrings.getString2 with a resource id and a key.
        flashEndTitle?.text = LocalizedStrings.getString2(
            R.string.countdown, "commodity_activities_countdown_title"
        )
        subsidyEndTitle?.text = LocalizedStrings.getString2(
            R.string.countdown, "commodity_activities_countdown_title"
        )
        specialOfferEndTitle?.text = LocalizedStrings.getString2(
            R.string.countdown, "commodity_activities_countdown_title"
        )
        specialOfferTitle?.text = LocalizedStrings.getString2(
            R.string.special_offer_title, "commodity_activities_special_offer_title"
        )
        depositHandPriceTitle?.text = LocalizedStrings.getString2(
            R.string.deposit_hand_price_title, "commodity_activitiy_handAmt"
        )
        thisshopPriceTitle?.text = LocalizedStrings.getString2(
            R.string.thisshop_price_title, "commodity_activity_thisshopPrice"
        )
        depositPriceTitle?.text = LocalizedStrings.getString2(
            R.string.deposit_price, "commodity_activityTag_deposit"
        )
        couponPriceTitle?.text = LocalizedStrings.getString2(
            R.string.vouchers, "member_home_coupon"
        )
        studentTitle?.text = LocalizedStrings.getString2(
            R.string.identity_effective_title, "student_activity_title"
        )

        // vipJoin and specialJoin show the same join text; setVip95Data later decides whether
        // vipJoin is visible.
        vipJoin?.text = LocalizedStrings.getString2(
            R.string.vip_member_join_tips, "vip_member_plus_join_tips"
        )
        specialJoin?.text = LocalizedStrings.getString2(
            R.string.vip_member_join_tips, "vip_member_plus_join_tips"
        )
        tplusTitle?.text = LocalizedStrings.getString2(
            R.string.tplus_special, "vip_member_plus_discount_tips"
        )
        presaleTitle?.text = LocalizedStrings.getString2(
            R.string.presale_price, "goodsDetail_preSale_price"
        )

        // 会员95折加入按钮
        vipJoin?.setOnClickListener {
            // ClickUtil's repeat-click check drops a tap it treats as a repeat on the same view,
            // so a double tap fires onJoinClick at most once; with no listener set the tap is
            // ignored.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                clickListener?.onJoinClick()
            }
        }
        // 会员特惠加入按钮
        specialJoin?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                clickListener?.onJoinClick()
            }
        }
        // 学生优惠点击事件
        studentDesc?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                clickListener?.onStudentClick()
            }
        }
    }

    /**
     * 停止所有计时器
     */
    fun stopTimers() {
        // Stops all three countdowns; nothing else in this view stops them, so a countdown keeps
        // running while its block is hidden until this is called.
        flashSaleTimer?.stopTimer()
        subsidyTimer?.stopTimer()
        specialOfferTimer?.stopTimer()
    }

    /**
     * 是否有营销活动的类型
     */
    fun hasActivityType(): Boolean = activityType != -1

    /**
     * Stored for the fill methods that run later; a non-empty value makes them load this URL as
     * the block background and, for the timed blocks, hide the countdown.
     */
    fun setBigPromotionsPic(bigPromotionsPic: String?) {
        this.bigPromotionsPic = bigPromotionsPic
    }

    /**
     * Only stores the four strings; nothing is redrawn, so it must run before the set...Data
     * methods and setPriceAfterCoupon that read them.
     */
    fun setCommonData(
        commonPrice: String?,
        commonNormalPrice: String?,
        commonMinPrice: String?,
        commonDiscount: String?
    ) {
        this.commonPrice = commonPrice
        this.commonNormalPrice = commonNormalPrice
        this.commonMinPrice = commonMinPrice
        this.commonDiscount = commonDiscount
    }

    /**
     * 设置活动点击事件
     */
    fun setGroupClick(listener: GroupClickListener?) {
        // A null listener is allowed; every call site uses a safe call, so taps are then dropped.
        this.clickListener = listener
    }

    /**
     * 设置活动类型，显示对应内容
     */
    fun setActivityType(
        type: Int = -1,
    ) {
        // Stored before the switch so hasActivityType reflects the latest call; the default -1
        // falls into the else branch and hides every block.
        activityType = type
        // Type codes: 1 flash sale, 2 subsidy, 3 special offer, 4 new comer, 5 deposit, 6 student,
        // 7 member 95, 8 member special for logged-out users, 9 member special, 10 presale. Each
        // branch shows exactly one of the ten layouts and hides the other nine; any other value
        // hides all ten. The T+ title and the timers are not touched here.
        when (type) {
            1 -> {
                //限时抢购
                flashSaleLayout?.show()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            2 -> {
                // 特价补贴
                flashSaleLayout?.gone()
                subsidyLayout?.show()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            9 -> {
                // 会员特惠专享
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.show()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            3 -> {
                // 大牌特惠
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.show()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            4 -> {
                // 新品首发 新品特惠
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.show()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            5 -> {
                // 定金
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.show()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            6 -> {
                // 学生优惠
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.show()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            7 -> {
                // 会员95折
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.show()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }

            8 -> {
                // 会员特惠专享未登录提示
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                newComerLayout?.gone()
                specialOfferLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.show()
                presaleLayout?.gone()
            }

            10 -> {
                // 预售
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.show()
            }

            else -> {
                flashSaleLayout?.gone()
                subsidyLayout?.gone()
                specialOfferLayout?.gone()
                newComerLayout?.gone()
                depositLayout?.gone()
                studentLayout?.gone()
                vip95Layout?.gone()
                vipSpecialLayout?.gone()
                vipSpecialLoginLayout?.gone()
                presaleLayout?.gone()
            }
        }
    }

    /**
     * Shared handler for every coupon tag registered in setPriceAfterCoupon; a repeat tap returns
     * before any callback.
     */
    override fun onClick(v: View) {
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        // A null or empty groupCouponId sends onProductClick, otherwise onGroupClick; the value
        // comes from the last setPriceAfterCoupon call.
        if (groupCouponId.isNullOrEmpty()) {
            clickListener?.onProductClick()
        } else {
            clickListener?.onGroupClick()
        }
    }

    /**
     * 新品首发和新品特惠 都是用这个
     */
    @SuppressLint("SetTextI18n")
    fun setNewComerData(data: DataTagBean?) {
        // A null campaign resets the view through setActivityType with its default, hiding every
        // block and setting the type to -1; the same reset is used by the other fill methods.
        if (data == null) {
            setActivityType()
            return
        }

        // participateRule "3" selects the auth variant of the title; any other value, including
        // null, gets the regular new-comer title.
        newComerTitle?.text = if ("3" == data.participateRule) {
            LocalizedStrings.getString2(
                R.string.new_comer_auth_title, "commodity_activities_new_comer_auth_title"
            )
        } else {
            LocalizedStrings.getString2(
                R.string.new_comer_title, "commodity_activities_new_comer_title"
            )
        }

        // Shown without the second formatMoney flag, unlike the struck-through and normal-price
        // labels, which use the single-argument form.
        newComerPrice?.text = NumberFormatter.formatMoney(data.marketPrice, false)
        // 当前价格小于最低价格，就显示普通价格...否则不显示
        val marketPrice = data.marketPrice
        // If either price is null the normal-price label keeps whatever visibility it had.
        // Example: marketPrice "199" and commonMinPrice "249" gives 199 < 249, so the label shows
        // the normal-price text and the formatted commonNormalPrice; "249" and "249" hides it.
        if (marketPrice != null && commonMinPrice != null) {
            // Both strings must parse with toFloat here; a non-numeric value throws
            // NumberFormatException out of this method.
            if (marketPrice.toFloat() < commonMinPrice!!.toFloat()) {
                // 当前售价小于最低售价，显示普通价格
                newComerOriginalPrice?.text =
                    LocalizedStrings.getString2(
                        R.string.commodity_new_comer_normal_price,
                        "commodity_activitie_normalPrice"
                    ) + ": " + NumberFormatter.formatMoney(commonNormalPrice)
                newComerOriginalPrice?.show()
            } else {
                // 当前售价大于等于最低售价，不显示
                newComerOriginalPrice?.gone()
            }
        }
        // A non-empty promotion picture is loaded with a suffix asking for a 1080-pixel-wide WebP
        // at quality 80; otherwise the bundled new-comer background is used.
        context?.let {
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        bigPromotionsPic,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    newComerBg
                )
            } else {
                ImageLoader.loadResource(
                    it,
                    R.drawable.bg_new_comer,
                    newComerBg
                )
            }
        }
    }

    /**
     * 营销活动的点击回调
     */
    interface GroupClickListener {
        /**
         * 活动点击事件
         */
        fun onProductClick()

        /**
         * 学生优惠点击事件
         */
        fun onStudentClick()

        /**
         * 加入会员点击事件
         */
        fun onJoinClick()

        /**
         * 拼团券点击事件
         */
        fun onGroupClick()
    }

    /**
     * 学生优惠设置
     */
    @SuppressLint("SetTextI18n")
    fun setIdentityData(data: DataTagBean?) {
        // Background choice and price rules match setNewComerData: the promotion picture wins over
        // the bundled student background, and the normal-price label appears only when marketPrice
        // is lower than commonMinPrice.
        if (data == null) {
            setActivityType()
            return
        }
        context?.let {
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        bigPromotionsPic,
                        "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    studentBg
                )
            } else {
                ImageLoader.loadResource(
                    it,
                    R.drawable.bg_identity_student,
                    studentBg
                )
            }
        }

        // Student price comes from the campaign's marketPrice, not from commonPrice.
        studentPrice?.text = NumberFormatter.formatMoney(data.marketPrice, false)

        // 当前价格小于最低价格，就显示普通价格...否则不显示
        val marketPrice = data.marketPrice
        // When either value is null the label's visibility is left as it was; non-numeric strings
        // throw from toFloat.
        if (marketPrice != null && commonMinPrice != null) {
            if (marketPrice.toFloat() < commonMinPrice!!.toFloat()) {
                // 当前售价小于最低售价，显示普通价格
                studentOriginalPrice?.text =
                    LocalizedStrings.getString2(
                        R.string.commodity_new_comer_normal_price,
                        "commodity_activitie_normalPrice"
                    ) + ": " + NumberFormatter.formatMoney(commonNormalPrice)
                studentOriginalPrice?.show()
            } else {
                // 当前售价大于等于最低售价，不显示
                studentOriginalPrice?.gone()
            }
        }
    }

    /**
     * Fills the flash sale block only when availableStatus is "2"; for any other status nothing is
     * changed, while a null campaign or empty sysNowTime resets every block through
     * setActivityType.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    fun setFlashSaleData(data: DataTagBean?) {
        if (data == null || TextUtils.isEmpty(data.sysNowTime)) {
            setActivityType()
            return
        }
        data.let {
            if ("2" == it.availableStatus) {
                // Here, unlike new comer and student, the comparison with commonMinPrice shows a
                // struck-through minimum price instead of a normal-price label.
                flashSalePrice?.text = NumberFormatter.formatMoney(it.marketPrice, false)
                // 当前价格小于最低价格，就显示划线价格...否则不显示
                val marketPrice = it.marketPrice
                if (marketPrice != null && commonMinPrice != null) {
                    if (marketPrice.toFloat() < commonMinPrice!!.toFloat()) {
                        // 当前售价小于最低售价，显示划线的最低售价
                        setStrikeThroughPrice(flashSaleOriginalPrice, commonMinPrice)
                    } else {
                        // 当前售价大于等于最低售价，不显示
                        flashSaleOriginalPrice?.gone()
                    }
                }
                // 卖出进度
                flashSaleProgress?.setProgressAndText(it.soldProgress)
                flashSaleProgress?.setShowText(false)
                // Both times are parsed with DateUtil.dateTimeFormat; if sysNowTime fails, the
                // exception skips the end-time parse and both stay 0, and if only datFieldEnd
                // fails, endTime stays 0, making the difference negative.
                val dateFormat = SimpleDateFormat(DateUtil.dateTimeFormat)
                var sysTime = 0L
                var endTime = 0L
                try {
                    sysTime = dateFormat.parse(it.sysNowTime)?.time ?: 0L
                    endTime = dateFormat.parse(it.datFieldEnd)?.time ?: 0L
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // 活动超过72h 认为是跨天要展示倒计时的天数
                val isMultiDay = endTime - sysTime > 72 * 60 * 60 * 1000L
                // Percentage is soldProgress times 100, turned into a string and parsed by
                // DecimalUtils.parseInt.
                val progressInt = DecimalUtils.parseInt(
                    (it.soldProgress.times(100)).toString()
                )
                // Three bands: 100 or more shows "100%"; 1 or less shows "0%", hides the progress
                // group and uses the _1 backgrounds; anything between shows the number itself, so
                // 57 shows "57%". The 100% and middle bands both use the _2 backgrounds.
                if (progressInt >= 100) {
                    flashSaleSoldOff?.text = "100%"
                    flashSaleProgressGroup?.show()
                    context?.let { context ->
                        if (!TextUtils.isEmpty(bigPromotionsPic)) {
                            ImageLoader.loadUrl(
                                context, ImageLoader.resolveImageUrl(
                                    bigPromotionsPic,
                                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                ), flashSaleBg
                            )
                        } else {
                            // Without a promotion picture the bundled background also depends on
                            // isMultiDay, giving a day or no-day variant in each band.
                            if (isMultiDay) {
                                ImageLoader.loadResource(
                                    context,
                                    R.drawable.bg_flash_sale_day_2,
                                    flashSaleBg
                                )
                            } else {
                                ImageLoader.loadResource(
                                    context,
                                    R.drawable.bg_flash_sale_no_day_2,
                                    flashSaleBg
                                )
                            }
                        }
                    }
                } else if (progressInt <= 1) {
                    flashSaleSoldOff?.text = "0%"
                    flashSaleProgressGroup?.gone()
                    context?.let { context ->
                        if (!TextUtils.isEmpty(bigPromotionsPic)) {
                            ImageLoader.loadUrl(
                                context, ImageLoader.resolveImageUrl(
                                    bigPromotionsPic,
                                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                ), flashSaleBg
                            )
                        } else {
                            if (isMultiDay) {
                                ImageLoader.loadResource(
                                    context,
                                    R.drawable.bg_flash_sale_day_1,
                                    flashSaleBg
                                )
                            } else {
                                ImageLoader.loadResource(
                                    context,
                                    R.drawable.bg_flash_sale_no_day_1,
                                    flashSaleBg
                                )
                            }
                        }
                    }
                } else {
                    flashSaleSoldOff?.text = "$progressInt%"
                    flashSaleProgressGroup?.show()
                    context?.let { context ->
                        if (!TextUtils.isEmpty(bigPromotionsPic)) {
                            ImageLoader.loadUrl(
                                context, ImageLoader.resolveImageUrl(
                                    bigPromotionsPic,
                                    "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                                ), flashSaleBg
                            )
                        } else {
                            if (isMultiDay) {
                                ImageLoader.loadResource(
                                    context,
                                    R.drawable.bg_flash_sale_day_2,
                                    flashSaleBg
                                )
                            } else {
                                ImageLoader.loadResource(
                                    context,
                                    R.drawable.bg_flash_sale_no_day_2,
                                    flashSaleBg
                                )
                            }
                        }
                    }
                }

                // With a promotion picture the title and countdown become INVISIBLE and no timer
                // is started; otherwise both are shown and the countdown starts with the multi-day
                // flag computed above.
                if (!TextUtils.isEmpty(bigPromotionsPic)) {
                    flashEndTitle?.invisible()
                    flashSaleTimer?.invisible()
                } else {
                    flashEndTitle?.show()
                    flashSaleTimer?.show()
                    startTimer(flashSaleTimer, it, isMultiDay)
                }
            }
        }
    }

    /**
     * Unlike flash sale, this block is filled for any non-null campaign with a sysNowTime; there
     * is no availableStatus check.
     */
    @SuppressLint("SimpleDateFormat", "SetTextI18n")
    fun setSubsidyData(data: DataTagBean?) {
        if (data == null || TextUtils.isEmpty(data.sysNowTime)) {
            setActivityType()
            return
        }
        data.let {
            // participateRule "9" selects the new-comer subsidy title; any other value gets the
            // regular subsidy title.
            subsidyTitle?.text = if ("9" == it.participateRule) {
                // 新人补贴
                LocalizedStrings.getString2(
                    R.string.subsidy_new_comer_title,
                    "commodity_activities_subsidyNewComer_title"
                )
            } else {
                // 特价补贴
                LocalizedStrings.getString2(
                    R.string.subsidy_title, "commodity_activities_subsidy_title"
                )
            }
            // Main price is commonPrice while the cheapest-price line uses the campaign's
            // marketPrice, so the two can differ.
            subsidyPrice?.text = NumberFormatter.formatMoney(commonPrice, false)
            subsidyCheapestPrice?.text =
                LocalizedStrings.getString2(
                    R.string.subsidy_cheapest, "commodity_minPrice_tips"
                ) + " " + NumberFormatter.formatMoney(it.marketPrice)
            // subsidyAmt and couponSubsidyAmt get identical text; setPriceAfterCoupon picks which
            // one is visible.
            subsidyAmt?.text =
                LocalizedStrings.getString2(R.string.subsidy, "cart_titleMenu_subsidy") +
                        " " + NumberFormatter.formatMoney(it.subsidyAmount)

            couponSubsidyAmt?.text =
                LocalizedStrings.getString2(R.string.subsidy, "cart_titleMenu_subsidy") +
                        " " + NumberFormatter.formatMoney(it.subsidyAmount)

            // A promotion picture replaces the background and makes the timer row INVISIBLE
            // without starting the countdown; otherwise a gradient drawable is set directly and
            // the countdown starts.
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                context?.let { context ->
                    ImageLoader.loadUrl(
                        context, ImageLoader.resolveImageUrl(
                            bigPromotionsPic,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), subsidyBg
                    )
                }
                subsidyTimerLayout?.invisible()
            } else {
                subsidyBg?.setImageResource(R.drawable.shape_gradient_ff9324_fe4e3d)
                subsidyTimerLayout?.show()
                val dateFormat = SimpleDateFormat(DateUtil.dateTimeFormat)
                var sysTime = 0L
                var endTime = 0L
                try {
                    sysTime = dateFormat.parse(it.sysNowTime)?.time ?: 0L
                    endTime = dateFormat.parse(it.datFieldEnd)?.time ?: 0L
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // 活动超过72h 认为是跨天要展示倒计时的天数
                val isMultiDay = endTime - sysTime > 72 * 60 * 60 * 1000L
                startTimer(subsidyTimer, it, isMultiDay)
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun setSpecialOfferData(data: DataTagBean?) {
        if (data == null || TextUtils.isEmpty(data.sysNowTime)) {
            setActivityType()
            return
        }
        data.let {
            // Price and struck-through minimum follow the flash sale rules: the minimum is shown
            // only when marketPrice is lower than commonMinPrice, and both must parse with
            // toFloat.
            specialOfferPrice?.text = NumberFormatter.formatMoney(it.marketPrice, false)

            // 当前价格小于最低价格，就显示划线价格...否则不显示
            val marketPrice = it.marketPrice
            if (marketPrice != null && commonMinPrice != null) {
                if (marketPrice.toFloat() < commonMinPrice!!.toFloat()) {
                    // 当前售价小于最低售价，显示划线的最低售价
                    setStrikeThroughPrice(specialOfferOriginalPrice, commonMinPrice)
                } else {
                    // 当前售价大于等于最低售价，不显示
                    specialOfferOriginalPrice?.gone()
                }
            }

            // Promotion picture: countdown hidden, no timer. No picture: the bundled background is
            // chosen by isMultiDay, then the countdown starts.
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                context?.let { context ->
                    ImageLoader.loadUrl(
                        context, ImageLoader.resolveImageUrl(
                            bigPromotionsPic,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), specialOfferBg
                    )
                }
                specialOfferEndTitle?.invisible()
                specialOfferTimer?.invisible()
            } else {
                specialOfferEndTitle?.show()
                specialOfferTimer?.show()
                val dateFormat = SimpleDateFormat(DateUtil.dateTimeFormat)
                var sysTime = 0L
                var endTime = 0L
                try {
                    sysTime = dateFormat.parse(it.sysNowTime)?.time ?: 0L
                    endTime = dateFormat.parse(it.datFieldEnd)?.time ?: 0L
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // 活动超过72h 认为是跨天要展示倒计时的天数
                val isMultiDay = endTime - sysTime > 72 * 60 * 60 * 1000L

                context?.let { context ->
                    if (isMultiDay) {
                        ImageLoader.loadResource(
                            context, R.drawable.bg_special_offer_day, specialOfferBg
                        )
                    } else {
                        ImageLoader.loadResource(
                            context, R.drawable.bg_special_offer_no_day, specialOfferBg
                        )
                    }
                }
                startTimer(specialOfferTimer, it, isMultiDay)
            }
        }
    }

    /**
     * 定金减免营销活动的初始化
     */
    @SuppressLint("SetTextI18n")
    fun setDepositData(data: DataTagBean?) {
        // Only the null check resets the view; the campaign's own fields are read for
        // amtDepositReduce alone, while the prices shown come from the common values.
        if (data == null) {
            setActivityType()
            return
        }
        context?.let {
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        bigPromotionsPic, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    depositBg
                )
            } else {
                ImageLoader.loadResource(
                    it,
                    R.drawable.bg_deposit_reduction,
                    depositBg
                )
            }
        }

        // Here the price compared with commonMinPrice is commonPrice itself. Example: "800"
        // against "1000" shows the minimum struck through; "1000" against "1000" hides it. A null
        // value leaves the label as it was.
        depositPrice?.text = NumberFormatter.formatMoney(commonPrice, false)
        // 当前价格小于最低价格，就显示划线价格...否则不显示
        val marketPrice = commonPrice
        val minPrice = commonMinPrice
        if (marketPrice != null && minPrice != null) {
            if (marketPrice.toFloat() < minPrice.toFloat()) {
                // 当前售价小于最低售价，显示划线的最低售价
                setStrikeThroughPrice(depositMarketPrice, commonMinPrice)
            } else {
                // 当前售价大于等于最低售价，不显示
                depositMarketPrice?.gone()
            }
        }

        // Discount badge uses commonDiscount; null, empty or "0%" hides it.
        setDiscountText(depositDiscount)
        // Saved for setPriceAfterCoupon, which subtracts it from commonPrice to get the hand
        // price, so this method must run before that one for deposit campaigns.
        depositReduce = data.amtDepositReduce
        thisshopPriceValue?.text = NumberFormatter.formatMoney(commonPrice)
        depositPriceValue?.text = NumberFormatter.formatMoney(depositReduce)
    }

    /**
     * 设置闪购和补贴看券参加后展示的内容
     */
    fun setPriceAfterCoupon(
        couponPrice: String?,
        originalCouponPrice: String?,
        groupPrice: String?,
        groupCouponId: String?,
        isUseCoupon: Boolean,
        reduceTotalNum: String?,
        isCouponGroupActivity: Boolean
    ) {
        if (isCouponGroupActivity) {
            // groupCouponId is recorded here and cleared by the other branches, so onClick
            // routes to onGroupClick only while a group coupon is shown.
            this.groupCouponId = groupCouponId
            // Group coupon branch: the group price goes only to the flash sale, subsidy and
            // special offer tags, which get group logos; the new comer, member 95 and student tags
            // are hidden, and the two member special tags are left as they were.
            flashSaleCouponPrice?.text = NumberFormatter.formatMoney(groupPrice, false)
            subsidyCouponPrice?.text = NumberFormatter.formatMoney(groupPrice, false)
            specialOfferCouponPrice?.text = NumberFormatter.formatMoney(groupPrice, false)

            flashSaleCouponLogo?.setImageResource(R.drawable.ic_group_flash_sale)
            subsidyCouponLogo?.setImageResource(R.drawable.ic_group_flash_sale)
            specialOfferCouponLogo?.setImageResource(R.drawable.ic_group_special_offer)

            flashSaleCouponTag?.show()
            subsidyCouponTag?.show()
            specialOfferCouponTag?.show()
            newComerCouponTag?.gone()
            vip95CouponTag?.gone()
            studentCouponTag?.gone()

            // A coupon or group price replaces the struck-through price in the flash sale and
            // special offer blocks, so those labels are hidden in both coupon branches.
            flashSaleOriginalPrice?.gone()
            specialOfferOriginalPrice?.gone()

            // Shows the coupon group with subsidyAmt and thumbView and hides couponSubsidyAmt, the
            // reverse of the no-coupon branch.
            subsidyCouponGroup?.show()
            couponSubsidyAmt?.gone()
            thumbView?.show()
            subsidyAmt?.show()

            flashSaleCouponTag?.setOnClickListener(this)
            subsidyCouponTag?.setOnClickListener(this)
            specialOfferCouponTag?.setOnClickListener(this)
            // The deposit coupon row is hidden, and the deposit hand price is not recalculated in
            // this branch, so it keeps any value set by an earlier call.
            couponGroup?.gone()
        } else if (isUseCoupon) {
            this.groupCouponId = null
            // Every block's coupon tag shows couponPrice, except the logged-out member special
            // tag, which shows originalCouponPrice.
            flashSaleCouponPrice?.text = NumberFormatter.formatMoney(couponPrice, false)
            subsidyCouponPrice?.text = NumberFormatter.formatMoney(couponPrice, false)
            specialOfferCouponPrice?.text = NumberFormatter.formatMoney(couponPrice, false)
            newComerCouponPrice?.text = NumberFormatter.formatMoney(couponPrice, false)
            vip95CouponPrice?.text = NumberFormatter.formatMoney(couponPrice, false)
            vipSpecialCouponPrice?.text = NumberFormatter.formatMoney(couponPrice, false)
            studentCouponPrice?.text = NumberFormatter.formatMoney(couponPrice, false)
            vipSpecialLoginCouponPrice?.text = NumberFormatter.formatMoney(originalCouponPrice, false)
            // Falls back to commonPrice when originalCouponPrice is null or empty.
            vipSpecialOriginalPrice?.text = if (!TextUtils.isEmpty(originalCouponPrice)) {
                NumberFormatter.formatMoney(originalCouponPrice)
            } else {
                NumberFormatter.formatMoney(commonPrice)
            }

            flashSaleCouponLogo?.setImageResource(R.drawable.ic_flash_sale_coupon)
            subsidyCouponLogo?.setImageResource(R.drawable.ic_subsidy_coupon)
            specialOfferCouponLogo?.setImageResource(R.drawable.ic_special_offer_coupon)
            studentCouponLogo?.setImageResource(R.drawable.ic_flash_sale_coupon)

            // Every coupon tag is shown and gets this view as its click listener; because
            // groupCouponId was just cleared, a tap reaches onProductClick.
            flashSaleCouponTag?.show()
            flashSaleCouponTag?.setOnClickListener(this)
            subsidyCouponTag?.show()
            subsidyCouponTag?.setOnClickListener(this)
            subsidyCouponGroup?.show()
            couponSubsidyAmt?.gone()
            thumbView?.show()
            subsidyAmt?.show()
            specialOfferCouponTag?.show()
            specialOfferCouponTag?.setOnClickListener(this)
            newComerCouponTag?.show()
            newComerCouponTag?.setOnClickListener(this)
            vip95CouponTag?.show()
            vip95CouponTag?.setOnClickListener(this)
            studentCouponTag?.show()
            studentCouponTag?.setOnClickListener(this)
            vipSpecialCouponTag?.show()
            vipSpecialCouponTag?.setOnClickListener(this)
            vipSpecialLoginCouponTag?.show()
            vipSpecialLoginCouponTag?.setOnClickListener(this)

            flashSaleOriginalPrice?.gone()
            specialOfferOriginalPrice?.gone()

            couponPriceValue?.text = NumberFormatter.formatMoney(reduceTotalNum)
            // Hand price is commonPrice minus depositReduce minus reduceTotalNum. Example: 1000 -
            // 100 - 50 = 850.0, whose string "850.0" is money-formatted. depositReduce comes from
            // the last setDepositData call.
            val reducePrice = DecimalUtils.parseDouble(commonPrice) -
                    DecimalUtils.parseDouble(depositReduce) -
                    DecimalUtils.parseDouble(reduceTotalNum)
            depositHandPriceValue?.text = NumberFormatter.formatMoney(reducePrice.toString(), false)

            couponGroup?.show()
        } else {
            // No-coupon branch hides all eight coupon tags, brings back the flash sale and special
            // offer struck-through prices and the plain subsidy line, and hides the deposit coupon
            // row.
            this.groupCouponId = null
            flashSaleCouponTag?.gone()
            subsidyCouponTag?.gone()
            specialOfferCouponTag?.gone()
            newComerCouponTag?.gone()
            vip95CouponTag?.gone()
            studentCouponTag?.gone()
            vipSpecialCouponTag?.gone()
            vipSpecialLoginCouponTag?.gone()

            // The struck-through prices are shown without new text, so they display what the fill
            // methods last set, even where those methods hid them because the price was not below
            // the minimum.
            flashSaleOriginalPrice?.show()
            subsidyCouponGroup?.gone()
            couponSubsidyAmt?.show()
            thumbView?.gone()
            subsidyAmt?.gone()
            specialOfferOriginalPrice?.show()
            couponGroup?.gone()

            // Without a coupon the hand price is commonPrice minus depositReduce only; for example
            // 1000 - 100 gives "900.0" before formatting.
            val reducePrice = DecimalUtils.parseDouble(commonPrice) -
                    DecimalUtils.parseDouble(depositReduce)
            depositHandPriceValue?.text = NumberFormatter.formatMoney(reducePrice.toString(), false)
        }
    }

    /**
     * 会员95折优惠活动
     */
    fun setVip95Data(data: DataTagBean?, userMemberButApplyStatus: String? = "n") {
        // Price shown is commonPrice; the campaign object is only checked for null.
        if (data == null) {
            setActivityType()
            return
        }

        context?.let {
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        bigPromotionsPic, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    vip95Bg
                )
            } else {
                ImageLoader.loadResource(
                    it,
                    R.drawable.pic_vip_95_bg,
                    vip95Bg
                )
            }
        }
        vip95Price?.text = NumberFormatter.formatMoney(commonPrice, false)

        // 登录的情况下展示是否加入或是会员
        if (SettingsStore.getInstance().hasUserToken()) {
            if ("y" == userMemberButApplyStatus) {
                vip95Joined?.show()
                vipJoin?.gone()
            } else {
                vip95Joined?.gone()
                vipJoin?.show()
            }
        } else {
            vip95Joined?.gone()
            vipJoin?.show()
        }
    }

    /**
     * 会员95折优惠活动相关提示
     */
    fun setVipSave(vipDiscountTips: String?, memberData: TagNameBean?) {
        // Fallback tip text: "en" as the current language picks enUS, any other language thTH; a
        // null memberData gives null.
        var marketingTips: String? = null
        if ("en" == LocalizedStrings.getLanguage()) {
            marketingTips = memberData?.enUS
        } else {
            marketingTips = memberData?.thTH
        }

        // A non-empty vipDiscountTips makes a localized sentence ending in "{T}", which
        // SpanTextFormatter swaps for the formatted amount in a set colour; the last ChangeTagItem
        // argument is passed as true. Otherwise the fallback text is shown as is.
        if (!TextUtils.isEmpty(vipDiscountTips)) {
            var tips = LocalizedStrings.getString2(
                R.string.plus_discount_saveTips, "plus_discount95_tips"
            ) + " {T}"
            SpanTextFormatter.setTextWithConfigArray(
                vip95Save, tips, ChangeTagItem(
                    "{T}",
                    NumberFormatter.formatMoney(vipDiscountTips),
                    ResourceHelper.getColor(context, R.color._FFFCE6A0),
                    true
                )
            )
        } else {
            vip95Save?.text = marketingTips
        }
    }

    /**
     * 会员特惠专享 未登录提示
     */
    @SuppressLint("SetTextI18n")
    fun setVipSpecialLoginData(data: DataTagBean?) {
        // Logged-out member special: commonPrice as the price, commonNormalPrice struck through
        // and always made visible, and the commonDiscount badge.
        if (data == null) {
            setActivityType()
            return
        }
        vipSpecialLoginPrice?.text = NumberFormatter.formatMoney(commonPrice, false)
        setStrikeThroughPrice(vipSpecialLoginOriginalPrice, commonNormalPrice)
        setDiscountText(vipSpecialLoginOff)
        context?.let {
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        bigPromotionsPic, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    vipSpecialLoginBg
                )
            } else {
                ImageLoader.loadResource(
                    it,
                    R.drawable.pic_vip_special_bg,
                    vipSpecialLoginBg
                )
            }
        }
    }

    /**
     * 会员特惠专享
     */
    @SuppressLint("SetTextI18n")
    fun setVipSpecial(data: DataTagBean?, memberData: MemberBasicBean?) {
        // The member special price is commonNormalPrice, while the logged-out block shows
        // commonPrice; the discount badge uses the same commonDiscount in both.
        if (data == null) {
            setActivityType()
            return
        }
        context?.let {
            if (!TextUtils.isEmpty(bigPromotionsPic)) {
                ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        bigPromotionsPic, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                    ),
                    vipSpecialBg
                )
            } else {
                ImageLoader.loadResource(
                    it,
                    R.drawable.pic_vip_95_bg,
                    vipSpecialBg
                )
            }
        }
        // vipSpecialOriginalPrice is not set here; setPriceAfterCoupon fills it in its
        // plain-coupon branch.
        vipSpecialPrice?.text = NumberFormatter.formatMoney(commonNormalPrice, false)
        setDiscountText(vipSpecialOff)
        // The "{T}" placeholder in the localized text is replaced with the formatted
        // cardBenefitTotal, formatted from null when memberData is null.
        vipSpecialTips?.text =
            LocalizedStrings.getString2(
                R.string.vip_member_plus_get_coupon,
                "vip_member_plus_get_coupon"
            ).replace("{T}", NumberFormatter.formatMoney(memberData?.cardBenefitTotal))
    }

    /**
     * 初始化预售活动里面的内容
     */
    @SuppressLint("SetTextI18n")
    fun setPresaleData(endTime: String?) {
        // Unlike the other fill methods this takes no campaign object, has no null reset and
        // ignores bigPromotionsPic; it always loads the bundled presale background.
        context?.let {
            ImageLoader.loadResource(
                it,
                R.drawable.ic_presale_bg,
                presaleBg
            )
        }
        // 当前价格
        TextFormatHelper.setPriceSpans(
            presaleValue,
            commonNormalPrice,
            16, 26
        )

        // 当前价格小于最低价格，就显示划线价格...否则不显示
        val marketPrice = commonNormalPrice
        // Compared price is commonNormalPrice. Example: "450" against "500" shows "500" struck
        // through; either value null leaves the label unchanged.
        val minPrice = commonMinPrice
        if (marketPrice != null && minPrice != null) {
            if (marketPrice.toFloat() < minPrice.toFloat()) {
                // 当前售价小于最低售价，显示划线的最低售价
                setStrikeThroughPrice(presaleOriginalValue, commonMinPrice)
            } else {
                // 当前售价大于等于最低售价，不显示
                presaleOriginalValue?.gone()
            }
        }

        // The discount badge is struck through as well; as in setStrikeThroughPrice, setting flags
        // clears the others, so anti-aliasing is restored next.
        setDiscountText(presaleOff)
        presaleOff?.paint?.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        presaleOff?.paint?.isAntiAlias = true
        // A non-empty end time is parsed with DateUtil.dateTimeFormat and shown after the
        // localized label in DateUtil's slash format; null or empty hides the line.
        if (!TextUtils.isEmpty(endTime)) {
            presaleTime?.text =
                LocalizedStrings.getString2(
                    R.string.presale_time, "commodity_presale_time"
                ) + ": " +
                        DateUtil.formatDateTimeSlash(
                            DateUtil.parseTimestamp(
                                endTime,
                                DateUtil.dateTimeFormat
                            )
                        )
            presaleTime?.show()
        } else {
            presaleTime?.gone()
        }
    }

    // 视图显示/隐藏的简写
    private fun View.show() {
        // Private extension helpers used throughout: show is VISIBLE, gone removes the view from
        // layout, invisible hides it while keeping its space.
        visibility = View.VISIBLE
    }

    private fun View.gone() {
        visibility = View.GONE
    }

    private fun View.invisible() {
        visibility = View.INVISIBLE
    }

    /**
     * 倒计时结束
     */
    class TimerEndListener : SimpleCallback {
        /**
         * Called when a countdown started by startTimer ends; it posts event code 1074 through
         * EventPoster and does not touch this view itself.
         */
        override fun onDone() {
            EventPoster.postWhat(1074)
        }
    }
}
