/*
 * Renders the basic-information block of a commodity page: prices, coupon and group-buy prices,
 * marketing-activity banners, the installment summary, top labels, ranking, rating and the THIS
 * MALL service strip. The host pushes data in through public setters. bindSkuData stores prices,
 * tags and flags, and setMemberInfo replays the stored data tags through applyDataTags, so tags
 * only reach the screen once both have been called. applyDataTags resets and recomputes the
 * activity flags that updatePriceInfo and refreshPriceLayout read. Installment fields are shared
 * by updateStaging, onStagingSelected and the staging dialog opened from onViewClicked. Clicks
 * open dialogs, route through ARouter or call back into a parent CommodityFragment.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.LoginGuard
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.adapters.CommodityServicesAdapter
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.bean.AfterCouponBean
import com.belvitro.obridex.bean.CalculateBean
import com.belvitro.obridex.bean.CalculateCartBean
import com.belvitro.obridex.bean.CalculateQuotaBean
import com.belvitro.obridex.bean.CommodityLabelBean
import com.belvitro.obridex.bean.DataTagBean
import com.belvitro.obridex.bean.ExtendInfoListBean
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.ProductAmount
import com.belvitro.obridex.bean.RankingEntranceBean
import com.belvitro.obridex.bean.ShopServiceBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.bean.StagingTransmitBean
import com.belvitro.obridex.bean.TagNameBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.IndexedLabel
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.model.SelectionState
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseCommodityNetFragment
import com.belvitro.obridex.utils.ActReserveUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.ImageTagTextBuilder
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageAuthUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.MarketingActivitiesLayout
import com.belvitro.obridex.weight.dialog.GoodsSkuDialog
import com.belvitro.obridex.weight.dialog.NewStagingDialog
import com.belvitro.obridex.weight.dialog.PlusPurchaseDialog
import com.belvitro.obridex.weight.dialog.ShopServiceDialog
import com.belvitro.obridex.weight.dialog.StudentPriceDescDialog
import com.belvitro.obridex.weight.dialog.ThisMallDialog
import com.belvitro.obridex.weight.dialog.TopDiscountDialog
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.belvitro.obridex.weight.sku.bean.Sku
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.UUID

/**
 * 商品基础信息 Fragment
 * 包含营销活动、价格信息、标签、评分等基本信息展示
 */
class BasicInfoFragment : BaseCommodityNetFragment() {


    /**
     * SKU picked in the SKU dialog, taken from setSkuDialog; its stepCount becomes the quantity
     * sent to the staging dialog, with 1 used when it is null or empty.
     */
    internal var sku: Sku? = null

    /**
     * Star bar for the product score; bindSkuData sets it from productRevert, or to 5.0 when that
     * parses to zero.
     */
    private var ratingStar: RatingStarView? = null
    /**
     * Item id from the last bound SkuDataBean; toggleFavorite returns early while it is empty, and
     * it also feeds the staging request, the reserve title and the analytics event.
     */
    internal var itemId: String? = null
    /**
     * Jump extras from bindSkuData, forwarded as "extraBean" to the Plus purchase dialog.
     */
    private var extraBean: JumpExtraBean? = null
    /**
     * Last SkuDataBean given to bindSkuData; onViewClicked reads its quick-payment flag, item
     * type, price and extend info.
     */
    private var skuData: SkuDataBean? = null

    /**
     * Layout inflated by the base fragment; initViews looks up every view below from it.
     */
    override fun getLayoutId(): Int = R.layout.module_fragment_commodity_basic_info_layout

    private var marketingLayout: MarketingActivitiesLayout? = null
    private var basicInfoLayout: ConstraintLayout? = null
    private var nonOperationsTags: List<CommodityLabelBean>? = null
    /**
     * Operation tags of the current item; when non-empty, bindSkuData draws the title with image
     * and text tags through setupOperationTags.
     */
    private var operationsTags: List<CommodityLabelBean>? = null
    private var thisMallIconHolder: ImageView? = null

    // 活动展示
    private var installmentLayout: LinearLayout? = null
    private var interestFreeText: TextView? = null
    private var installmentText: TextView? = null
    /**
     * Raw installmentDef from bindSkuData; updateInstallmentVisibility compares this stored field
     * with "not_staging", while the argument of the same name is parsed as a number.
     */
    private var installmentDef: String? = null
    private var isInterestFree: String? = null
    /**
     * Per-period amount of the chosen stage: seeded by updateStaging from the optimal stage,
     * overwritten by onStagingSelected, and read when the staging dialog opens.
     */
    private var installmentAmount: String? = null
    /**
     * Down-payment value from the first cart entry or from the last staging selection; passed to
     * the dialog as initRation and to the parent with the selected stage.
     */
    private var downPayment: String? = null
    /**
     * Term count of the chosen stage, starting at 0 until updateStaging or onStagingSelected sets
     * it.
     */
    private var installmentTerm = 0
    /**
     * Cart list from the last updateStaging call; the installment click opens NewStagingDialog
     * only while it is non-empty.
     */
    private var calculateCartList: List<CalculateCartBean>? = null
    /**
     * Forwarded unchanged as isStatus in the staging transmit bean; defaults to true until
     * setStatusFlag changes it.
     */
    private var statusFlag = true
    private var isVacation = false
    /**
     * Passed to TopDiscountDialog under the key "tcoinIntegral".
     */
    private var productAmount: ProductAmount? = null
    /**
     * raisetheAmtInfo from the last staging calculation, handed to the staging dialog as
     * "raisedInfo".
     */
    private var raisedAmountInfo: CalculateQuotaBean? = null
    /**
     * True when the sku price is empty or zero or installmentDef is "not_staging"; every branch in
     * applyDataTags that would show installmentLayout checks it first.
     */
    private var noStaging = false

    // 分期确认时的商品类型与数量
    private var pendingItemType: String? = null
    /**
     * Type and quantity stored when the staging dialog confirms, just before the auth step runs.
     */
    private var pendingQuantity: Int? = null

    // 无活动展示
    private var installmentNoActivityLayout: LinearLayout? = null
    private var interestFreeNoActivityText: TextView? = null
    private var installmentNoActivityText: TextView? = null
    private var bgView: View? = null

    // 会员信息
    private var memberInfo: MemberBasicBean? = null
    private var vipOtherActivityLayout: ConstraintLayout? = null
    private var vipSaveText: TextView? = null
    private var vipJoinPlusText: TextView? = null

    // 时间显示
    private var payTimeText: TextView? = null

    // 标记数据
    private var dataTags: List<DataTagBean>? = null
    /**
     * Set in bindSkuData when presaleInfo is non-empty or either bolPresale or overdue is "y";
     * applyDataTags falls back to the presale banner when this is true.
     */
    private var isPresale = false
    /**
     * Presale text handed to setPresaleData; refreshPriceLayout also needs it non-empty before it
     * shows the price row.
     */
    private var presaleInfo: String? = null

    // 价格
    private var marketPrice: String? = null
    /**
     * Sku price of the bound item; the updatePriceInfo parameter with the same name shadows it
     * inside that method.
     */
    private var skuPrice: String? = null
    /**
     * Sale price of the coupon picked for display in updatePriceInfo, or null when no coupon
     * applies.
     */
    private var itemSalePrice: String? = null

    // 抵扣券信息
    private var afterCouponInfo: AfterCouponBean? = null
    /**
     * Current price text, filled from dataResult.skuPrice in bindSkuData.
     */
    private var presentPriceText: TextView? = null

    // 购买方式
    private var couponPurchaseLayout: LinearLayout? = null
    private var couponPriceText: TextView? = null
    private var groupBuyLayout: LinearLayout? = null
    private var groupBuyPriceText: TextView? = null
    private var priceLayout: LinearLayout? = null
    private var originalPriceText: TextView? = null
    private var exclusivePriceText: TextView? = null
    /**
     * Discount badge; it is set to INVISIBLE rather than GONE when there is no discount, so its
     * space in the row is kept.
     */
    private var discountText: TextView? = null

    // 顶部折扣信息
    private var topDiscountGroup: Group? = null
    /**
     * Horizontal, non-scrolling list of extend-info labels filled by updateExtendInfo.
     */
    private var topLabelsRecycler: RecyclerView? = null
    private var topDiscountText: TextView? = null

    // 未开始活动
    private var noStartLayout: ConstraintLayout? = null
    private var noStartLogoText: TextView? = null
    private var noStartContentText: TextView? = null
    /**
     * Reserve-reminder text managed through ActReserveUtils; setupReserveAct shows or hides it and
     * the permission and event callbacks update it.
     */
    private var noStartRemindText: TextView? = null

    // 会员标签名称
    private var tagName: TagNameBean? = null

    // THIS MALL
    private var thisMallTipsText: TextView? = null
    private var thisMallClickView: View? = null
    private var thisMallGroup: Group? = null

    // 基础信息
    private var nameText: TextView? = null

    // 卖场排名
    private var rankingLayout: ConstraintLayout? = null
    private var rankingInfoText: TextView? = null
    private var scoreText: TextView? = null
    private var freeIcon: ImageView? = null
    private var favoritesIcon: ImageView? = null
    private var shareIcon: ImageView? = null
    /**
     * Last ranking entry from setRankingEntrance, read when the ranking row is clicked.
     */
    private var rankingEntrance: RankingEntranceBean? = null

    // 服务相关
    private var servicesRecycler: RecyclerView? = null
    private var servicesClickView: View? = null
    /**
     * Rebuilt by updateThisMall each time a non-empty service list arrives; it stays at its
     * previous value otherwise, and the service click does nothing while it is null.
     */
    private var shopServiceDialog: ShopServiceDialog? = null
    private var servicesAdapter: CommodityServicesAdapter? = null
    /**
     * Adapter of the top label list; it stays null when initViews runs without an attached
     * activity.
     */
    private var labelsAdapter: LabelsAdapter? = null

    // 活动标签
    private var countdownId: String? = null
    /**
     * Activity flags set by the first pass of applyDataTags and cleared by resetActivityState;
     * refreshPriceLayout and updatePriceInfo read them, so their values reflect the last
     * applyDataTags call.
     */
    private var flashSaleStarted = false
    private var newComerActive = false

    private var specialOfferActive = false
    private var identityActive = false
    private var subsidyActive = false
    private var depositActive = false
    private var vip95Active = false
    private var vipSpecialActive = false
    /**
     * Award id of the group-buy price, written in the group-buy branch of updatePriceInfo; the
     * group-buy click only navigates when it is non-empty.
     */
    private var groupBuyAwardId: String? = null

    /**
     * 计算两个时间之间相差的秒数
     */
    private fun getIntervalSeconds(startTime: String?, endTime: String?): Long {
        // Returns 0 when either time is empty or the literal text "null"; otherwise both are
        // parsed as yyyy-MM-dd HH:mm:ss and the millisecond gap is turned into seconds.
        var seconds = 0L
        if (!TextUtils.isEmpty(startTime) && startTime != "null" && !TextUtils.isEmpty(endTime) && endTime != "null") {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var start = 0L
            try {
                start = format.parse(startTime).time
                seconds = format.parse(endTime).time
            } catch (e: ParseException) {
            }
            // Integer division drops leftover milliseconds: a start at 10:00:00 and an end at
            // 10:01:30 on the same day give 90000 / 1000 = 90.
            seconds = (seconds - start) / 1000
        }
        return seconds
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun formatActivityTime(time: String): String {
        // Input must match yyyy-MM-dd HH:mm:ss, otherwise parse throws; the result keeps only
        // day/month and hour:minute, so 17:05:00 on the 3rd of May becomes "03/05 17:05".
        val oldDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)
        return SimpleDateFormat("dd/MM HH:mm").format(oldDate)
    }

    override fun initViews(view: View) {
        // Looks up every view once; the other methods reach them only through these nullable
        // fields, so each later access is null-safe.
        marketingLayout = view.findViewById(R.id.activity_layout)
        bgView = view.findViewById(R.id.v_bg)

        // 初始化活动布局控件
        installmentLayout = view.findViewById<LinearLayout>(R.id.ll_installment)
        interestFreeText = view.findViewById<TextView>(R.id.tv_interest_free)
        installmentText = view.findViewById<TextView>(R.id.tv_installment)

        // 初始化无活动布局控件
        installmentNoActivityLayout = view.findViewById<LinearLayout>(R.id.ll_installment_no_activity)
        interestFreeNoActivityText = view.findViewById<TextView>(R.id.tv_interest_free_no_activity)
        installmentNoActivityText = view.findViewById<TextView>(R.id.tv_installment_no_activity)
        vipOtherActivityLayout = view.findViewById<ConstraintLayout>(R.id.ctl_vip_other_activity)
        vipSaveText = view.findViewById<TextView>(R.id.tv_vip_save)
        vipJoinPlusText = view.findViewById<TextView>(R.id.tv_vip_join_plus)

        payTimeText = view.findViewById<TextView>(R.id.tv_pay_time)
        presentPriceText = view.findViewById<TextView>(R.id.tv_present_price)
        couponPurchaseLayout = view.findViewById<LinearLayout>(R.id.ll_coupon_purchase)
        couponPriceText = view.findViewById<TextView>(R.id.tv_coupon_price)
        groupBuyLayout = view.findViewById<LinearLayout>(R.id.ll_group_buy)
        groupBuyPriceText = view.findViewById<TextView>(R.id.tv_group_buy_price)
        basicInfoLayout = view.findViewById<ConstraintLayout>(R.id.ctl_basic_info)
        priceLayout = view.findViewById<LinearLayout>(R.id.ll_price)
        originalPriceText = view.findViewById<TextView>(R.id.tv_original_price)
        val exclusivePriceSymbolText = view.findViewById<TextView>(R.id.tv_exclusive_price_symbol)
        exclusivePriceText = view.findViewById<TextView>(R.id.tv_exclusive_price)
        val exclusiveIcon = view.findViewById<ImageView>(R.id.iv_exclusive)
        discountText = view.findViewById<TextView>(R.id.tv_discount)
        topDiscountGroup = view.findViewById<Group>(R.id.group_top_discount)
        topLabelsRecycler = view.findViewById<RecyclerView>(R.id.rv_top_labels)
        topDiscountText = view.findViewById<TextView>(R.id.tv_top_discount)
        noStartLayout = view.findViewById<ConstraintLayout>(R.id.ctl_no_start)
        noStartLogoText = view.findViewById<TextView>(R.id.tv_no_start_logo)
        noStartContentText = view.findViewById<TextView>(R.id.tv_no_start_content)
        noStartRemindText = view.findViewById<TextView>(R.id.tv_no_start_remind)
        thisMallIconHolder = view.findViewById<ImageView>(R.id.iv_tag_this_mall)
        thisMallTipsText = view.findViewById<TextView>(R.id.tv_tips_this_mall)
        thisMallClickView = view.findViewById<View>(R.id.v_click_this_mall)
        thisMallGroup = view.findViewById<Group>(R.id.group_this_mall)
        nameText = view.findViewById<TextView>(R.id.tv_name)
        rankingLayout = view.findViewById<ConstraintLayout>(R.id.ctl_ranking)
        rankingInfoText = view.findViewById<TextView>(R.id.tv_ranking_info)
        scoreText = view.findViewById<TextView>(R.id.tv_score)
        ratingStar = view.findViewById(R.id.rsv_score)
        freeIcon = view.findViewById<ImageView>(R.id.iv_free)
        favoritesIcon = view.findViewById<ImageView>(R.id.iv_favorites)
        shareIcon = view.findViewById<ImageView>(R.id.iv_share)
        // 初始化服务列表
        servicesRecycler = view.findViewById<RecyclerView>(R.id.rv_services)
        servicesClickView = view.findViewById<View>(R.id.v_services_click)

        // 初始化RecyclerView
        activity?.let { activity ->
            val topManager = object : LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
                // Scrolling is switched off, so the labels sit in one fixed row and any that
                // overflow are not reachable by swiping.
                override fun canScrollHorizontally(): Boolean = false
            }
            topLabelsRecycler?.layoutManager = topManager
            // Starts with no data; updateExtendInfo supplies the list.
            val adapter = LabelsAdapter(activity, null)
            labelsAdapter = adapter
            topLabelsRecycler?.adapter = adapter

            val servicesManager = object : LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean = false
            }
            servicesRecycler?.layoutManager = servicesManager
            // Starts empty; updateThisMall fills it with the shop services.
            val servicesListAdapter = CommodityServicesAdapter(null)
            servicesAdapter = servicesListAdapter
            servicesRecycler?.adapter = servicesListAdapter
        }
    }

    override fun initListeners(view: View) {
        // The fragment itself is the click listener for these views; onViewClicked below switches
        // on their ids.
        groupBuyLayout?.setOnClickListener(this)
        favoritesIcon?.setOnClickListener(this)
        thisMallClickView?.setOnClickListener(this)
        shareIcon?.setOnClickListener(this)
        installmentLayout?.setOnClickListener(this)
        installmentNoActivityLayout?.setOnClickListener(this)
        vipJoinPlusText?.setOnClickListener(this)
        servicesClickView?.setOnClickListener(this)
        topDiscountText?.setOnClickListener(this)
        couponPurchaseLayout?.setOnClickListener(this)
        rankingLayout?.setOnClickListener(this)
        // Taps inside the marketing layout reuse the same handlers as the matching views: a
        // product tap opens the coupon detail and a group tap opens the group-buy page.
        marketingLayout?.setGroupClick(object : MarketingActivitiesLayout.GroupClickListener {
            override fun onProductClick() {
                couponPurchaseLayout?.let { onViewClicked(it) }
            }

            override fun onStudentClick() {
                // Opens the student-price description with the tag "student_price_desc".
                StudentPriceDescDialog().showFromFragment(
                    this@BasicInfoFragment,
                    "student_price_desc"
                )

            }

            override fun onJoinClick() {
                // The Plus purchase dialog needs a logged-in user; without a token the login route
                // opens instead.
                if (SettingsStore.getInstance().hasUserToken()) {
                    showPlusPurchaseDialog(memberInfo)
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            override fun onGroupClick() {
                groupBuyLayout?.let { onViewClicked(it) }
            }
        })
    }

    override fun initData(view: View) {
        // Each getLanguageString call passes a resource fallback plus a translation key for the
        // same text.
        topDiscountText?.text =
            getLanguageString(R.string.commodity_discount, "commodity_goods_off")
        vipJoinPlusText?.text =
            getLanguageString(R.string.vip_member_join_tips, "vip_member_plus_join_tips")
    }


    /**
     * Chooses between group-buy and coupon display, picks the coupon shown to the user, pushes
     * prices to the marketing layout, fills the VIP saving text and then rechecks installments.
     * Reads vipSpecialActive and memberInfo, so it depends on applyDataTags and setMemberInfo
     * having run first.
     */
    fun updatePriceInfo(
        afterCoupon: AfterCouponBean?,
        againstCoupon: AfterCouponBean?,
        skuPrice: String?,
        awardId: String?,
        installmentDef: String?,
        benefitAmount: String?
    ) {
        // 根据拼团状态显示对应布局
        if (!TextUtils.isEmpty(skuPrice) && !TextUtils.isEmpty(awardId)) {
            // 拼团场景：显示拼团价
            groupBuyAwardId = awardId
            // Group buy applies only when both skuPrice and awardId are non-empty, e.g. "199" and
            // an award id; the coupon row is hidden in that case.
            groupBuyPriceText?.text = NumberFormatter.formatMoney(skuPrice, false)
            groupBuyLayout?.visibility = View.VISIBLE
            couponPurchaseLayout?.visibility = View.GONE
        } else {
            // 正常购买场景：显示券后价
            groupBuyLayout?.visibility = View.GONE
            // With no afterCoupon the coupon row is hidden, even if againstCoupon exists.
            afterCoupon?.let {
                couponPriceText?.text =
                    NumberFormatter.formatMoney(afterCoupon.itemSalePrice, false)
                couponPurchaseLayout?.visibility = View.VISIBLE
            } ?: run {
                couponPurchaseLayout?.visibility = View.GONE
            }
        }

        // Plus VIPs during a VIP special offer prefer againstCoupon, other Plus VIPs prefer
        // afterCoupon, and each falls back to the other; non-VIPs only ever get afterCoupon.
        var displayCoupon: AfterCouponBean? = null
        if ("y" == memberInfo?.flgPlusVip) {
            if (vipSpecialActive) {
                displayCoupon = againstCoupon ?: afterCoupon
                afterCouponInfo = againstCoupon ?: afterCoupon
            } else {
                displayCoupon = afterCoupon ?: againstCoupon
                afterCouponInfo = afterCoupon ?: againstCoupon
            }
        } else {
            afterCouponInfo = afterCoupon
            displayCoupon = afterCoupon
        }
        // Null when no coupon was chosen; the marketing layout then receives a null price below.
        itemSalePrice = displayCoupon?.itemSalePrice
        // The group-buy call passes the coupon price together with the sku price and award id, and
        // sets the final flag to true.
        if (!TextUtils.isEmpty(skuPrice) && !TextUtils.isEmpty(awardId)) {
            marketingLayout?.setPriceAfterCoupon(
                itemSalePrice,
                null,
                skuPrice,
                awardId,
                false,
                null,
                true
            )
        } else {
            // Copying into a local val lets the null check hold for the call below.
            val price = itemSalePrice
            if (price != null) {
                marketingLayout?.setPriceAfterCoupon(
                    price,
                    againstCoupon?.itemSalePrice,
                    null,
                    null,
                    true,
                    afterCoupon?.benefitTotal,
                    false
                )
            } else {
                marketingLayout?.setPriceAfterCoupon(
                    null,
                    againstCoupon?.itemSalePrice,
                    null,
                    null,
                    false,
                    null,
                    false
                )
            }

        }

        // A non-empty benefit amount becomes a coloured "{T}" span after the saving tip; Plus VIPs
        // get it at 15sp and others at 12sp.
        if (!TextUtils.isEmpty(benefitAmount)) {
            activity?.let {
                val text =
                    getLanguageString(R.string.plus_discount_saveTips, "plus_discount95_tips") + " {T}"
                val itemTag = ChangeTagItem(
                    "{T}",
                    NumberFormatter.formatMoney(benefitAmount),
                    ResourceHelper.getColor(it, R.color._FFF34602),
                    true
                )
                itemTag.textSize = if ("y" == memberInfo?.flgPlusVip) {
                    DensityUtils2.sp2px(15)
                } else {
                    DensityUtils2.sp2px(12)
                }
                SpanTextFormatter.setTextWithConfigArray(
                    vipSaveText,
                    text,
                    itemTag
                )
            }
        } else {
            // Without a benefit amount, the member tag name is shown in English when the app
            // language is "en" and in the thTH text otherwise; it is null until a "27" tag has
            // been applied.
            vipSaveText?.text =
                if ("en" == LocalizedStrings.getLanguage()) {
                    tagName?.enUS
                } else {
                    tagName?.thTH
                }
        }
        // Receives the raw benefit amount and tag name, whether or not they are empty.
        marketingLayout?.setVipSave(benefitAmount, tagName)
        // Uses the installmentDef argument of this call, not the stored field.
        updateInstallmentVisibility(installmentDef)

    }

    private fun updateInstallmentVisibility(installmentDef: String?) {
        // An argument that parses to 0.0 (for example "0" or "0.00"), or a stored field of
        // "not_staging", hides both installment rows and clears the parent's default stage; any
        // other value asks the parent to calculate stages.
        val installmentBgFlag = DecimalUtils.parseDouble(installmentDef) == 0.0
        if (installmentBgFlag || this.installmentDef == "not_staging") {
            installmentLayout?.visibility = View.GONE
            installmentNoActivityLayout?.visibility = View.GONE
            (parentFragment as? CommodityFragment)?.setDefaultStage(null)
        } else {
            (parentFragment as? CommodityFragment)?.requestStagingCalculate(
                installmentDef,
                this.installmentDef,
                isInterestFree,
                itemId
            )
        }
    }

    /**
     * Shows the free icon when true and removes it from the layout when false.
     */
    fun setFreeIconVisible(visible: Boolean) {
        if (visible) {
            freeIcon?.apply { visibility = View.VISIBLE }
        } else {
            freeIcon?.apply { visibility = View.GONE }
        }
    }

    /**
     * Only stored; read later as isStatus when the staging dialog opens.
     */
    fun setStatusFlag(flag: Boolean) {
        statusFlag = flag
    }

    /**
     * Replays the stored data tags so branches that depend on Plus VIP status are redrawn; tags
     * bound by bindSkuData first become visible here.
     */
    fun setMemberInfo(memberInfo: MemberBasicBean?) {
        this.memberInfo = memberInfo
        applyDataTags(dataTags)
    }

    /**
     * The row appears only when the entry has a type. Its text is "{T} categoryName", with {T}
     * replaced by a coloured "TOP n", or by nothing when sort is null; sort 3 in "Phones" gives
     * "TOP 3 Phones".
     */
    fun setRankingEntrance(rankingEntrance: RankingEntranceBean?) {
        this.rankingEntrance = rankingEntrance
        if (rankingEntrance?.type != null) {
            val sort = rankingEntrance.sort
            SpanTextFormatter.setTextWithConfigArray(
                rankingInfoText,
                "{T} " + rankingEntrance.categoryName,
                ChangeTagItem(
                    "{T}",
                    if (sort != null) "TOP $sort" else "",
                    getColorCompat(R.color._FFC87C10),
                    true
                )
            )
            rankingLayout?.visibility = View.VISIBLE
        } else {
            rankingLayout?.visibility = View.GONE
        }
    }

    /**
     * The THIS MALL group shows only when the label exists and bolDisplay is "y"; the service
     * strip additionally needs a non-empty service list, and everything is hidden otherwise.
     */
    fun updateThisMall(
        label: CommodityLabelBean?,
        services: List<ShopServiceBean.ArrayStartParentBean>? = null
    ) {
        if (label != null && label.bolDisplay == "y") {
            // 加载THIS MALL图标
            ImageLoader.loadUrl(
                this,
                ImageLoader.resolveImageUrl(
                    label.codImagePath,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                thisMallIconHolder
            )

            // 设置文本
            thisMallTipsText?.text =
                getLanguageString(R.string.this_mall_tips, "commodity_tag_thismall_tips")
            thisMallGroup?.visibility = View.VISIBLE
            if (services.isNullOrEmpty()) {
                servicesRecycler?.visibility = View.GONE
                servicesClickView?.visibility = View.GONE
            } else {
                servicesAdapter?.setList(services)
                // A new dialog is built on each call, so the service click always shows the latest
                // list.
                shopServiceDialog = ShopServiceDialog().apply {
                    setServices(services)
                }
                servicesRecycler?.visibility = View.VISIBLE
                servicesClickView?.visibility = View.VISIBLE
            }
        } else {
            thisMallGroup?.visibility = View.GONE
            servicesRecycler?.visibility = View.GONE
            servicesClickView?.visibility = View.GONE
        }
    }

    fun setSkuDialog(skuDialog: GoodsSkuDialog?) {
        // A null dialog clears the stored SKU.
        sku = skuDialog?.getSelectedSku()
    }

    fun setProductAmount(productAmount: ProductAmount?) {
        // Only stored; the coupon detail dialog receives it on click.
        this.productAmount = productAmount
    }

    /**
     * 处理分期选择结果
     */
    @SuppressLint("SetTextI18n")
    fun onStagingSelected(
        downPayment: String?,
        initialAmount: String?,
        finallyAmount: String?,
        initialTerm: Int?,
        flgFree: String?
    ) {
        // Only non-null arguments overwrite the stored values; a null keeps what updateStaging or
        // an earlier selection left.
        downPayment?.let { this.downPayment = it }
        finallyAmount?.let { installmentAmount = it }
        initialTerm?.let { installmentTerm = it }

        // The interest-free badge "x<term>" (term 6 gives "x6") goes on whichever installment row
        // is visible, with the activity row checked first; when neither row is visible no badge
        // changes.
        if ("y" == flgFree) {
            if (installmentLayout?.visibility == View.VISIBLE) {
                interestFreeText?.text = "x$initialTerm"
                interestFreeText?.visibility = View.VISIBLE
            } else if (installmentNoActivityLayout?.visibility == View.VISIBLE) {
                interestFreeNoActivityText?.text = "x$initialTerm"
                interestFreeNoActivityText?.visibility = View.VISIBLE
            }
        } else {
            interestFreeText?.visibility = View.GONE
            interestFreeNoActivityText?.visibility = View.GONE
        }

        // Both rows get the same template: {T1} is the per-period amount, {T} the initial amount
        // and {ARROW} the arrow drawable added after the localized tip.
        SpanTextFormatter.setTextWithConfigArray(
            installmentText,
            getLanguageString(
                R.string.commodity_activities_installment_tips,
                "commodity_activities_installment_tips"
            ) + " {ARROW}",
            ChangeTagItem(
                "{T1}",
                NumberFormatter.formatMoney(installmentAmount)
            ),
            ChangeTagItem(
                "{T}",
                NumberFormatter.formatMoney(initialAmount)
            ),
            ChangeTagItem(
                "{ARROW}",
                getDrawableCompat(R.drawable.ic_arrow_commodity)
            )
        )
        SpanTextFormatter.setTextWithConfigArray(
            installmentNoActivityText,
            getLanguageString(
                R.string.commodity_activities_installment_tips,
                "commodity_activities_installment_tips"
            ) + " {ARROW}",
            ChangeTagItem(
                "{T1}",
                NumberFormatter.formatMoney(installmentAmount)
            ),
            ChangeTagItem(
                "{T}",
                NumberFormatter.formatMoney(initialAmount)
            ),
            ChangeTagItem(
                "{ARROW}",
                getDrawableCompat(R.drawable.ic_arrow_commodity)
            )
        )
        // Built from the stored fields rather than the arguments, so a null argument sends the
        // previous value to the parent.
        val stageListBean = CalculateCartBean.StageListBean()
        stageListBean.installmentAmt = installmentAmount
        stageListBean.installmentTerm = installmentTerm
        stageListBean.flgFree = flgFree
        (parentFragment as? CommodityFragment)?.updateSelectedStage(stageListBean, this.downPayment)
    }

    /**
     * 更新分期信息
     */
    @SuppressLint("SetTextI18n")
    fun updateStaging(jBean: CalculateBean?, bool: Boolean) {
        // Stores the cart list and raised-amount info for the staging dialog, picks the optimal
        // stage of the first cart entry, decides which installment row is visible and fills both
        // rows.
        val bean = jBean?.dataList
        this.calculateCartList = bean
        raisedAmountInfo = jBean?.raisetheAmtInfo

        // With no cart entries both rows are hidden and the parent's default stage is cleared.
        if (bean.isNullOrEmpty()) {
            installmentLayout?.visibility = View.GONE
            installmentNoActivityLayout?.visibility = View.GONE
            (parentFragment as? CommodityFragment)?.setDefaultStage(null)
        } else {
            // Only the first cart entry is used; its downPayment replaces the stored one.
            val first = bean[0]
            downPayment = first.downPayment

            val stagelist = first.stageList
            if (!stagelist.isNullOrEmpty()) {
                // Starts from the first stage, and every stage flagged "y" replaces it, so the
                // last flagged stage wins: for terms 3, 6 and 10 with 6 and 10 flagged, term 10 is
                // chosen.
                var optimalStageListBean: CalculateCartBean.StageListBean? = stagelist.firstOrNull()
                stagelist.forEach {
                    if ("y" == it.flgOptimal) {
                        optimalStageListBean = it
                    }
                }
                optimalStageListBean?.let {
                    installmentAmount = it.installmentAmt
                    installmentTerm = it.installmentTerm.toInt()
                    // When the activity row is already visible the no-activity row is hidden;
                    // otherwise the no-activity row is shown. The free badge goes on the row that
                    // stays visible.
                    if ("y" == it.flgFree) {
                        if (installmentLayout?.visibility == View.VISIBLE) {
                            interestFreeText?.text = "x${it.installmentTerm}"
                            interestFreeText?.visibility = View.VISIBLE
                            installmentNoActivityLayout?.visibility = View.GONE
                        } else {
                            interestFreeNoActivityText?.text = "x${it.installmentTerm}"
                            interestFreeNoActivityText?.visibility = View.VISIBLE
                            installmentNoActivityLayout?.visibility = View.VISIBLE
                        }
                    } else {
                        if (installmentLayout?.visibility == View.VISIBLE) {
                            installmentNoActivityLayout?.visibility = View.GONE
                        } else {
                            installmentNoActivityLayout?.visibility = View.VISIBLE
                        }
                    }
                }
                (parentFragment as? CommodityFragment)?.setDefaultStage(optimalStageListBean)
            }
            // Here {T} uses the first entry's downPaymentAmt, while onStagingSelected uses the
            // selected initial amount; with an empty stage list installmentAmount keeps its
            // previous value.
            SpanTextFormatter.setTextWithConfigArray(
                installmentText,
                getLanguageString(
                    R.string.commodity_activities_installment_tips,
                    "commodity_activities_installment_tips"
                ) + " {ARROW}",
                ChangeTagItem(
                    "{T1}",
                    NumberFormatter.formatMoney(installmentAmount)
                ),
                ChangeTagItem(
                    "{T}",
                    NumberFormatter.formatMoney(first.downPaymentAmt)
                ),
                ChangeTagItem(
                    "{ARROW}",
                    getDrawableCompat(R.drawable.ic_arrow_commodity)
                )
            )
            SpanTextFormatter.setTextWithConfigArray(
                installmentNoActivityText,
                getLanguageString(
                    R.string.commodity_activities_installment_tips,
                    "commodity_activities_installment_tips"
                ) + " {ARROW}",
                ChangeTagItem(
                    "{T1}",
                    NumberFormatter.formatMoney(installmentAmount)
                ),
                ChangeTagItem(
                    "{T}",
                    NumberFormatter.formatMoney(first.downPaymentAmt)
                ),
                ChangeTagItem(
                    "{ARROW}",
                    getDrawableCompat(R.drawable.ic_arrow_commodity)
                )
            )
        }
    }

    override fun onOtherEventMsg(event: EventMsg) {
        super.onOtherEventMsg(event)
        // Event code 1035 hands the reminder text to the reserve-after-login handling.
        if (event.what == 1035) {
            ActReserveUtils.dealReserveLogin(this, noStartRemindText)
        }
    }

    override fun onDenied(requestCode: Int, perms: List<String>) {
        // Only denials for request code 8911 reach the reserve-denied handling; other codes are
        // left to LoginGuard.
        LoginGuard.handleDeniedForFragment(this, requestCode, perms) {
            if (it == 8911) {
                ActReserveUtils.dealReserveDenied(this@BasicInfoFragment, noStartRemindText)
            }
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // A grant for request code 8911 completes the reserve reminder; super runs first for all
        // other handling.
        if (requestCode == 8911) {
            ActReserveUtils.dealReserveGranted(this, noStartRemindText)
        }
    }

    /**
     * Returns the last bound SkuDataBean, or null before bindSkuData.
     */
    fun getSkuDataBean() = skuData

    @SuppressLint("SetTextI18n")
    fun bindSkuData(
        dataResult: SkuDataBean,
        isVacation: Boolean,
        presaleInfo: String?,
        productRevert: String?,
        bean: JumpExtraBean?
    ) {
        // Stores item fields, fills price, original-price and discount views, decides noStaging,
        // draws the title, extend labels and score, then refreshes the price row. Data tags are
        // only stored here; they are applied when setMemberInfo runs.
        itemId = dataResult.itemId
        skuData = dataResult
        nonOperationsTags = dataResult.nonOperationsTag
        operationsTags = dataResult.operationsTag
        this.isVacation = isVacation
        this.presaleInfo = presaleInfo
        // Any of three sources marks the item as presale: presaleInfo text, bolPresale "y" or
        // overdue "y".
        isPresale =
            !TextUtils.isEmpty(presaleInfo) || "y" == dataResult.bolPresale || "y" == dataResult.overdue
        marketPrice = dataResult.marketPrice
        val amtPrice = dataResult.amtPrice
        skuPrice = dataResult.skuPrice
        installmentDef = dataResult.installmentDef
        isInterestFree = dataResult.isInterestFree
        extraBean = bean

        marketingLayout?.setCommonData(
            amtPrice,
            skuPrice,
            marketPrice,
            dataResult.itemOffRate
        )
        // The second argument false is the same flag used for the coupon and group-buy prices.
        presentPriceText?.text =
            NumberFormatter.formatMoney(dataResult.skuPrice, false)
        // The struck-through market price shows only when the sku price is lower, e.g. 80 against
        // 100; equal or higher hides it, and a null on either side leaves the view untouched.
        if (skuPrice != null && marketPrice != null) {
            if (skuPrice!!.toFloat() >= marketPrice!!.toFloat()) {
                originalPriceText?.visibility = View.GONE
            } else {
                originalPriceText?.text =
                    NumberFormatter.formatMoney(marketPrice)
                // Assigning the flags replaces all paint flags, which drops anti-aliasing, so the
                // next line turns it back on.
                originalPriceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                originalPriceText?.paint?.isAntiAlias = true //抗锯齿
                originalPriceText?.visibility = View.VISIBLE
            }
        }
        // A rate such as "20%" is shown as "-20%"; an empty rate or "0%" hides the badge but keeps
        // its space.
        if (!TextUtils.isEmpty(dataResult.itemOffRate) && dataResult.itemOffRate != "0%") {
            discountText?.text = "-" + dataResult.itemOffRate
            discountText?.visibility = View.VISIBLE
        } else {
            discountText?.text = ""
            discountText?.visibility = View.INVISIBLE
        }

        // 价格为空或为 0，或 installmentDef 为 not_staging 时不展示分期
        val installmentBgFlag = TextUtils.isEmpty(
            dataResult.skuPrice
        ) || DecimalUtils.parseDouble(dataResult.skuPrice) == 0.0 || dataResult.installmentDef == "not_staging"
        noStaging = installmentBgFlag
        if (installmentBgFlag) {
            installmentLayout?.visibility = View.GONE
            installmentNoActivityLayout?.visibility = View.GONE
        }
        if (!operationsTags.isNullOrEmpty()) {
            setupOperationTags(UrlParser.nullToEmpty(dataResult.itemTitle))
        } else {
            nameText?.text = UrlParser.nullToEmpty(dataResult.itemTitle)
        }
        updateExtendInfo(dataResult.extendInfoList)
        // Stored for applyDataTags; nothing here redraws the activities.
        dataTags = dataResult.dataTag

        // A non-zero score is shown with one decimal through "#.0" (4.26 shows "4.3"), and the
        // stars get the same value; a score that parses to zero shows 5.0 on both.
        if (DecimalUtils.parseDouble(productRevert) != 0.0) {
            val format = DecimalFormat("#.0")
            scoreText?.text = format.format(DecimalUtils.parseDouble(productRevert))
            ratingStar?.setRating(DecimalUtils.parseFloat(productRevert))
        } else {
            scoreText?.text = "5.0"
            ratingStar?.setRating(5.0f)
        }

        // Runs with the flags left by the last applyDataTags call.
        refreshPriceLayout()
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ctl_ranking -> {
                rankingEntrance?.let {
                    // Type 6 opens the native recommendation page with rankingId and skuId; every
                    // other type opens the H5 leaderboard on NetConfig.m1Url, adding rankingId
                    // only when it is non-empty.
                    if (it.type != 6) {
                        var url =
                            "/m/category/leaderboard/detail?categoryIdIII=${rankingEntrance?.categoryIdIII}&type=${rankingEntrance?.type}"
                        if (!TextUtils.isEmpty(rankingEntrance?.rankingId)) {
                            url += "&rankingId=${rankingEntrance?.rankingId}"
                        }
                        val postcard = ARouter.getInstance().build("/home/h5/default_web")
                        postcard.withString("url", NetConfig.m1Url + url)
                        postcard.navigation()
                    } else {
                        val postcard = ARouter.getInstance().build("/home/main/hot_goods/recommend_details")
                        postcard.withString("rankingId", rankingEntrance!!.rankingId)
                        postcard.withString("itemId", rankingEntrance!!.skuId)
                        postcard.navigation()
                    }
                }
            }

            R.id.iv_favorites -> {
                // Favoriting needs a logged-in user; otherwise the login route opens.
                if (SettingsStore.getInstance().hasUserToken()) {
                    toggleFavorite()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.iv_share -> {
                (parentFragment as? CommodityFragment)?.showShareDialog()
            }

            R.id.ll_coupon_purchase, R.id.tv_top_discount -> {
                // Opens the coupon detail dialog with the chosen coupon, a copy of the extend-info
                // list (null when empty) and the product amount.
                val dialog = TopDiscountDialog()
                val bundle = Bundle()
                bundle.putParcelable("afterCouponInfo", afterCouponInfo)
                // putParcelableArrayList needs an ArrayList, so the list is copied into one.
                bundle.putParcelableArrayList(
                    "extendInfoList",
                    if (!skuData?.extendInfoList.isNullOrEmpty()) ArrayList(skuData?.extendInfoList!!) else null
                )
                bundle.putParcelable("tcoinIntegral", productAmount)
                dialog.arguments = bundle
                // The dialog's action re-enters this method with the no-activity installment
                // layout, taking the installment branch; nothing happens when the parent is not a
                // CommodityFragment.
                dialog.setActionCallback {
                    if (parentFragment is CommodityFragment) {
                        installmentNoActivityLayout?.let { onViewClicked(it) }
                    }
                }
                dialog.showFromFragment(this, "top_discount")
            }

            R.id.ll_group_buy -> {
                // Opens the group-buy detail page for the stored award id; without one the tap is
                // ignored.
                if (!TextUtils.isEmpty(groupBuyAwardId)) {
                    PageUtils.openFragmentUrl(
                        this,
                        NetConfig.m1Url + "/m/groupwork/groupdetails?awardId=" + groupBuyAwardId
                    )
                }
            }

            R.id.ll_installment, R.id.ll_installment_no_activity -> {
                // A quick-payment item opens the parent's fast-order dialog; otherwise the staging
                // dialog opens only when cart data exists, and the tap does nothing without it.
                if ("y" == skuData?.bolQuickPayment) {
                    (parentFragment as? CommodityFragment)?.showFastOrderDialog()
                } else if (!calculateCartList.isNullOrEmpty()) {
                    val dialog = NewStagingDialog()
                    val bundle = Bundle()
                    val dataTransmit = StagingTransmitBean()
                    dataTransmit.itemType = skuData?.itemType
                    dataTransmit.itemId = skuData?.itemId
                    if (parentFragment is CommodityFragment) {
                        dataTransmit.typRemind = (parentFragment as CommodityFragment).getCurrentTab()
                    }
                    // A non-empty stepCount must parse as an integer; without one the quantity is
                    // 1.
                    dataTransmit.quantity =
                        if (!sku?.stepCount.isNullOrEmpty()) sku?.stepCount!!.toInt() else 1
                    dataTransmit.totalAmt = skuData?.skuPrice
                    dataTransmit.initRation = downPayment
                    dataTransmit.initialAmt = installmentAmount
                    dataTransmit.initialTerm = installmentTerm
                    dataTransmit.isStatus = statusFlag
                    // Copied into an ArrayList so the bean can carry it as parcelable data.
                    dataTransmit.stagingList = ArrayList(calculateCartList!!)
                    bundle.putParcelable("stagingTransmitData", dataTransmit)
                    bundle.putBoolean("isVacation", isVacation)
                    bundle.putBoolean("isDeposit", depositActive)
                    bundle.putParcelable("raisedInfo", raisedAmountInfo)
                    dialog.arguments = bundle
                    // A selection in the dialog goes to this fragment's onStagingSelected, which
                    // updates the rows and the parent's selected stage.
                    dialog.setListener(object : NewStagingDialog.StagingListener {
                        @SuppressLint("SetTextI18n")
                        override fun onStagingSelected(
                            downPayment: String?,
                            initialAmount: String?,
                            finallyAmount: String?,
                            initialTerm: Int?,
                            flgFree: String?
                        ) {
                            this@BasicInfoFragment.onStagingSelected(
                                downPayment,
                                initialAmount,
                                finallyAmount,
                                initialTerm,
                                flgFree
                            )
                        }

                        // Stores the confirmed type and quantity, then runs the auth flow;
                        // payInstallments runs in its callback with the values from this
                        // confirmation.
                        override fun onStagingConfirmed(
                            itemType: String?,
                            quantity: Int?,
                            applyStatusBasicInfo: AuthApplyStatusBean?
                        ) {
                            pendingItemType = itemType
                            pendingQuantity = quantity
                            PageAuthUtils.toAuthByOther(null, this@BasicInfoFragment) {
                                // 认证通过后发起分期购买
                                (parentFragment as? CommodityFragment)?.payInstallments(itemType, quantity)
                            }
                        }
                    })
                    dialog.showFromActivity(activity, "stagingInfo")
                }
            }

            R.id.tv_vip_join_plus -> {
                // Same login gate as the marketing layout's join click.
                if (SettingsStore.getInstance().hasUserToken()) {
                    showPlusPurchaseDialog(memberInfo)
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            R.id.v_click_this_mall -> {
                ThisMallDialog().showFromFragment(this, "this_mall")
            }

            R.id.v_services_click -> {
                // Does nothing when updateThisMall never built a dialog.
                shopServiceDialog?.showFromActivity(activity, "service")
            }
        }
    }

    /**
     * Collects one label for every entry whose typLabel is not "Free", using labelTitleMap when
     * present and the mapped text otherwise; entries ["Free","3"] give one label. The group hides
     * when nothing remains.
     */
    private fun updateExtendInfo(extendInfoList: List<ExtendInfoListBean>?) {
        if (extendInfoList.isNullOrEmpty()) {
            topDiscountGroup?.visibility = View.GONE
            return
        }

        val multiItems = mutableListOf<MultiItem>()
        extendInfoList.forEach { extendInfo ->
            if (extendInfo.typLabel != "Free") {
                if (extendInfo.labelTitleMap != null) {
                    // Every label uses item type 7 in the label list.
                    multiItems.add(MultiItem(7, extendInfo.labelTitleMap))
                } else {
                    multiItems.add(MultiItem(7, getExtendLabelText(extendInfo.typLabel)))
                }
            }
        }

        if (multiItems.isNotEmpty()) {
            labelsAdapter?.setList(multiItems)
            topDiscountGroup?.visibility = View.VISIBLE
        } else {
            topDiscountGroup?.visibility = View.GONE
        }
    }

    /**
     * Hides the reminder when there is no market code or no notice flag; otherwise it shows the
     * reminder and, only inside NewCommodityActivity, builds the reserve data.
     */
    private fun setupReserveAct(dataTagBean: DataTagBean) {
        if (TextUtils.isEmpty(dataTagBean.codMarketCode) || dataTagBean.flagNotice == null) {
            noStartRemindText?.visibility = View.GONE
        } else {
            noStartRemindText?.visibility = View.VISIBLE
            activity?.let {
                if (it is NewCommodityActivity) {
                    val data = SelectionState()
                    // Packs market code, group id and item id into one comma-separated title.
                    data.title = "${dataTagBean.codMarketCode},${it.getGroupId()},${itemId}"
                    data.subtitle = skuData?.itemTitle
                    data.path = getLanguageString(
                        R.string.reserve_act_tips,
                        "goods_remind_ReserveTips"
                    )
                    data.startTime = DateTimeUtils.parseDateTime(dataTagBean.datFieldBegin)
                    // The reminder counts as set when flagNotice is 2.
                    data.isEnabled = dataTagBean.flagNotice == 2
                    data.index = 0
                    data.content = itemId
                    data.tag = dataTagBean.codMarketCode
                    ActReserveUtils.dealActReserve(this, noStartRemindText, data)
                }
            }
        }
    }

    /**
     * 设置操作标签（处理图片标签和文本标签）
     */
    private fun setupOperationTags(title: String) {
        // Image tags win over text: an image path gives type 2, otherwise a local name gives type
        // 1, and tags with neither are skipped.
        val list = arrayListOf<IndexedLabel>()
        operationsTags?.forEach {
            if (!TextUtils.isEmpty(it.codImagePath)) {
                list.add(IndexedLabel(2, it.codImagePath)) // 图片标签
            } else if (!TextUtils.isEmpty(it.txtNameLocal)) {
                list.add(IndexedLabel(1, it.txtNameLocal)) // 文本标签
            }
        }
        // The builder draws the tags in front of the title on the name view.
        val builder = ImageTagTextBuilder(this)
        builder.setTags(nameText, list, title)
    }

    /**
     * Stops the marketing timers and removes only the countdown whose id was stored last.
     */
    override fun releaseResources() {
        marketingLayout?.stopTimers()
        TimeManagerUtils.getInstance().removeTask(countdownId)
    }

    /**
     * Maps an extend label type to localized text; any unknown type returns null, which
     * updateExtendInfo passes to the label as-is.
     */
    private fun getExtendLabelText(typeId: String?): String? {
        return when (typeId) {
            "3" -> getLanguageString(R.string.special, "commodity\$commodity\$label_special")
            "11-1" -> getLanguageString(
                R.string.full_reduction,
                "activity_fullReduction_title"
            )

            "11-2" -> getLanguageString(
                R.string.cross_store_full_reduction,
                "activity_fullReduction1_tag"
            )

            "20" -> getLanguageString(R.string.markup, "goods_activityAddBuy_tag")
            "23" -> getLanguageString(R.string.platform_subsidy, "activityTag_platformSubsidy")
            "Free" -> getLanguageString(
                R.string.installment_flag_free,
                "goods_interestFree_tag"
            )

            "555" -> getString(R.string.tcoin)
            else -> null
        }
    }

    /**
     * 根据营销活动标记刷新活动展示
     */
    @SuppressLint("SetTextI18n")
    private fun applyDataTags(list: List<DataTagBean>?) {
        // Works in two passes after a full reset: the first pass sets the activity flags for the
        // whole list, so the second can check for competing activities before drawing each tag.
        // Later tags can overwrite the activity type and views set by earlier ones.
        resetActivityState()
        // 先统计当前生效的活动
        list?.forEach { tagBean ->
            when (tagBean.typPlay) {
                "27" -> vip95Active = tagBean.availableStatus == "2"
                "25" -> depositActive = tagBean.availableStatus == "2"
                "23" -> subsidyActive = tagBean.availableStatus == "2"
                "4" -> flashSaleStarted = tagBean.availableStatus == "2"
                "3" -> {
                    // The special-offer flag is cleared first, then exactly one of the four flags
                    // is set from participateRule.
                    specialOfferActive = false
                    when (tagBean.participateRule) {
                        "7" -> identityActive = true
                        "6" -> vipSpecialActive = true
                        "2", "3" -> newComerActive = true
                        else -> specialOfferActive = true
                    }
                }
            }
        }
        if (list != null) {
            for (tagBean in list) {
                // Called with each tag's promotion picture in list order.
                marketingLayout?.setBigPromotionsPic(tagBean.promotionPicUrl)
                when (tagBean.typPlay) {
                    "27" -> {
                        // The VIP95 banner is drawn only when no other activity flag is set;
                        // otherwise the VIP strip shows beside the other activity, with the join
                        // button hidden for logged-in Plus VIPs.
                        if (!flashSaleStarted && !specialOfferActive && !newComerActive && !identityActive
                            && !subsidyActive && !depositActive && !vipSpecialActive
                        ) {
                            marketingLayout?.setVip95Data(tagBean, memberInfo?.flgPlusVip)
                            marketingLayout?.setActivityType(7)
                            payTimeText?.visibility = View.GONE
                            vipOtherActivityLayout?.visibility = View.GONE
                        } else {
                            vipOtherActivityLayout?.visibility = View.VISIBLE
                            if (SettingsStore.getInstance().hasUserToken() && "y" == memberInfo?.flgPlusVip) {
                                vipJoinPlusText?.visibility = View.GONE
                            } else {
                                vipJoinPlusText?.visibility = View.VISIBLE
                            }
                        }
                        // Stored for the saving text in updatePriceInfo.
                        tagName = tagBean.tagName
                        basicInfoLayout?.visibility = View.GONE
                        if (!noStaging) {
                            installmentLayout?.visibility = View.VISIBLE
                        }
                    }

                    "25" -> {
                        // An empty server time returns from the whole method, so later tags, the
                        // presale fallback and refreshPriceLayout are all skipped.
                        if (TextUtils.isEmpty(tagBean.sysNowTime)) {
                            return
                        }
                        // Status "1" fills the not-started block with a countdown, "2" draws the
                        // deposit data and its final-payment window, and any other status falls
                        // back to presale or plain display.
                        when (tagBean.availableStatus) {
                            "1" -> {
                                noStartLogoText?.text =
                                    getLanguageString(R.string.deposit_price, "commodity_activityTag_deposit")
                                // {T} becomes the start time as dd/MM HH:mm and {T1} the formatted
                                // market price.
                                val waitTips =
                                    getLanguageString(R.string.activity_no_start, "GoodsDetail_activity_waitTips")
                                SpanTextFormatter.setTextWithConfigArray(
                                    noStartContentText,
                                    waitTips,
                                    ChangeTagItem("{T}", formatActivityTime(tagBean.datFieldBegin)),
                                    ChangeTagItem("{T1}", NumberFormatter.formatMoney(tagBean.marketPrice), true)
                                )
                                noStartLogoText?.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_deposit_no_start, 0, 0, 0
                                )
                                // A fresh id for each countdown; the earlier task is removed first,
                                // so only the id stored last stays registered for releaseResources.
                                TimeManagerUtils.getInstance().removeTask(countdownId)
                                countdownId = UUID.randomUUID().toString()
                                // The countdown length is the gap from the server's current time
                                // to the start time, from getIntervalSeconds; 0 when either time
                                // is empty.
                                TimeManagerUtils.getInstance().addTask(
                                    -1,
                                    countdownId,
                                    getIntervalSeconds(tagBean.sysNowTime, tagBean.datFieldBegin),
                                    DepositCountdownCallback()
                                )
                                setupReserveAct(tagBean)
                                // Presale replaces the not-started block with the presale banner;
                                // otherwise the plain price block and the not-started block are
                                // shown.
                                if (isPresale) {
                                    marketingLayout?.setPresaleData(presaleInfo)
                                    marketingLayout?.setActivityType(10)
                                    basicInfoLayout?.visibility = View.GONE
                                    if (!noStaging) {
                                        installmentLayout?.visibility = View.VISIBLE
                                    }
                                } else {
                                    marketingLayout?.setActivityType(-1)
                                    basicInfoLayout?.visibility = View.VISIBLE
                                    installmentLayout?.visibility = View.GONE
                                    noStartLayout?.visibility = View.VISIBLE
                                    payTimeText?.visibility = View.GONE
                                }
                            }

                            "2" -> {
                                marketingLayout?.setDepositData(tagBean)
                                marketingLayout?.setActivityType(5)
                                // Builds "label: start ~ end" from the final-payment window, each
                                // end parsed and then reformatted with slashes.
                                payTimeText?.text = getLanguageString(
                                    R.string.final_payment_time,
                                    "commodity_deposit_final_payment_time"
                                ) + ": " + DateUtil.formatDateTimeSlash(
                                    DateUtil.parseTimestamp(tagBean.datRestBegin, DateUtil.dateTimeFormat)
                                ) + " ~ " + DateUtil.formatDateTimeSlash(
                                    DateUtil.parseTimestamp(tagBean.datRestEnd, DateUtil.dateTimeFormat)
                                )
                                payTimeText?.visibility = View.VISIBLE
                                basicInfoLayout?.visibility = View.GONE
                                if (!noStaging) {
                                    installmentLayout?.visibility = View.VISIBLE
                                }
                            }

                            else -> {
                                if (isPresale) {
                                    marketingLayout?.setPresaleData(presaleInfo)
                                    marketingLayout?.setActivityType(10)
                                    basicInfoLayout?.visibility = View.GONE
                                    if (!noStaging) {
                                        installmentLayout?.visibility = View.VISIBLE
                                    }
                                } else {
                                    marketingLayout?.setActivityType(-1)
                                    basicInfoLayout?.visibility = View.VISIBLE
                                    installmentLayout?.visibility = View.GONE
                                    payTimeText?.visibility = View.GONE
                                }
                            }
                        }
                    }

                    "23" -> {
                        // Same status split as the deposit branch, but without the server-time
                        // guard; the not-started branch uses the subsidy price and leaves
                        // payTimeText as the reset left it.
                        when (tagBean.availableStatus) {
                            "1" -> {
                                noStartLogoText?.text =
                                    getLanguageString(R.string.platform_subsidy, "activityTag_platformSubsidy")
                                val waitTips =
                                    getLanguageString(R.string.activity_no_start, "GoodsDetail_activity_waitTips")
                                SpanTextFormatter.setTextWithConfigArray(
                                    noStartContentText,
                                    waitTips,
                                    ChangeTagItem("{T}", formatActivityTime(tagBean.datFieldBegin)),
                                    ChangeTagItem("{T1}", NumberFormatter.formatMoney(tagBean.subsidyPrice), true)
                                )
                                noStartLogoText?.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_subsidy_no_start, 0, 0, 0
                                )
                                TimeManagerUtils.getInstance().removeTask(countdownId)
                                countdownId = UUID.randomUUID().toString()
                                TimeManagerUtils.getInstance().addTask(
                                    -1,
                                    countdownId,
                                    getIntervalSeconds(tagBean.sysNowTime, tagBean.datFieldBegin),
                                    SubsidyCountdownCallback()
                                )
                                setupReserveAct(tagBean)
                                if (isPresale) {
                                    marketingLayout?.setPresaleData(presaleInfo)
                                    marketingLayout?.setActivityType(10)
                                    basicInfoLayout?.visibility = View.GONE
                                    if (!noStaging) {
                                        installmentLayout?.visibility = View.VISIBLE
                                    }
                                } else {
                                    marketingLayout?.setActivityType(-1)
                                    basicInfoLayout?.visibility = View.VISIBLE
                                    installmentLayout?.visibility = View.GONE
                                    noStartLayout?.visibility = View.VISIBLE
                                }
                            }

                            "2" -> {
                                marketingLayout?.setSubsidyData(tagBean)
                                marketingLayout?.setActivityType(2)
                                basicInfoLayout?.visibility = View.GONE
                                if (!noStaging) {
                                    installmentLayout?.visibility = View.VISIBLE
                                }
                            }

                            else -> {
                                if (isPresale) {
                                    marketingLayout?.setPresaleData(presaleInfo)
                                    marketingLayout?.setActivityType(10)
                                    basicInfoLayout?.visibility = View.GONE
                                    if (!noStaging) {
                                        installmentLayout?.visibility = View.VISIBLE
                                    }
                                } else {
                                    marketingLayout?.setActivityType(-1)
                                    basicInfoLayout?.visibility = View.VISIBLE
                                    installmentLayout?.visibility = View.GONE
                                }
                            }
                        }
                    }

                    "4" -> {
                        // Like the deposit branch, an empty server time returns from the whole
                        // method.
                        if (TextUtils.isEmpty(tagBean.sysNowTime)) {
                            return
                        }
                        when (tagBean.availableStatus) {
                            "1" -> {
                                noStartLogoText?.text =
                                    getLanguageString(R.string.flash_sale, "fast_menu_flash")
                                val waitTips =
                                    getLanguageString(R.string.activity_no_start, "GoodsDetail_activity_waitTips")
                                SpanTextFormatter.setTextWithConfigArray(
                                    noStartContentText,
                                    waitTips,
                                    ChangeTagItem("{T}", formatActivityTime(tagBean.datFieldBegin)),
                                    ChangeTagItem("{T1}", NumberFormatter.formatMoney(tagBean.marketPrice), true)
                                )
                                noStartLogoText?.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_flash_no_start, 0, 0, 0
                                )
                                TimeManagerUtils.getInstance().removeTask(countdownId)
                                countdownId = UUID.randomUUID().toString()
                                TimeManagerUtils.getInstance().addTask(
                                    -1,
                                    countdownId,
                                    getIntervalSeconds(tagBean.sysNowTime, tagBean.datFieldBegin),
                                    FlashSaleCountdownCallback()
                                )
                                setupReserveAct(tagBean)
                                if (isPresale) {
                                    marketingLayout?.setPresaleData(presaleInfo)
                                    marketingLayout?.setActivityType(10)
                                    basicInfoLayout?.visibility = View.GONE
                                    if (!noStaging) {
                                        installmentLayout?.visibility = View.VISIBLE
                                    }
                                } else {
                                    marketingLayout?.setActivityType(-1)
                                    basicInfoLayout?.visibility = View.VISIBLE
                                    installmentLayout?.visibility = View.GONE
                                    noStartLayout?.visibility = View.VISIBLE
                                }
                            }

                            "2" -> {
                                marketingLayout?.setFlashSaleData(tagBean)
                                marketingLayout?.setActivityType(1)
                                basicInfoLayout?.visibility = View.GONE
                                if (!noStaging) {
                                    installmentLayout?.visibility = View.VISIBLE
                                }
                            }

                            else -> {
                                if (isPresale) {
                                    marketingLayout?.setPresaleData(presaleInfo)
                                    marketingLayout?.setActivityType(10)
                                    basicInfoLayout?.visibility = View.GONE
                                    if (!noStaging) {
                                        installmentLayout?.visibility = View.VISIBLE
                                    }
                                } else {
                                    marketingLayout?.setActivityType(-1)
                                    basicInfoLayout?.visibility = View.VISIBLE
                                    installmentLayout?.visibility = View.GONE
                                }
                            }
                        }
                    }

                    "3" -> {
                        // The participate rule picks the banner; rules "2" and "3" share the same
                        // display.
                        when (tagBean.participateRule) {
                            "7" -> {
                                marketingLayout?.setIdentityData(tagBean)
                                marketingLayout?.setActivityType(6)
                            }

                            "6" -> {
                                // Logged-in Plus VIPs get type 8 with login data; everyone else
                                // gets type 9 with the member info.
                                if (SettingsStore.getInstance().hasUserToken() && "y" == memberInfo?.flgPlusVip) {
                                    marketingLayout?.setActivityType(8)
                                    marketingLayout?.setVipSpecialLoginData(tagBean)
                                } else {
                                    marketingLayout?.setActivityType(9)
                                    marketingLayout?.setVipSpecial(tagBean, memberInfo)
                                }
                            }

                            "2", "3" -> {
                                marketingLayout?.setNewComerData(tagBean)
                                marketingLayout?.setActivityType(4)
                            }

                            else -> {
                                marketingLayout?.setSpecialOfferData(tagBean)
                                marketingLayout?.setActivityType(3)
                            }
                        }
                        basicInfoLayout?.visibility = View.GONE
                        if (!noStaging) {
                            installmentLayout?.visibility = View.VISIBLE
                        }
                    }

                    else -> {
                        // Other tag types only matter for presale items, which get the presale
                        // banner.
                        if (isPresale) {
                            marketingLayout?.setPresaleData(presaleInfo)
                            marketingLayout?.setActivityType(10)
                            basicInfoLayout?.visibility = View.GONE
                            if (!noStaging) {
                                installmentLayout?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
        // A null list still shows the presale banner; an empty list does not reach this branch.
        if (list == null && isPresale) {
            marketingLayout?.setPresaleData(presaleInfo)
            marketingLayout?.setActivityType(10)
            basicInfoLayout?.visibility = View.GONE
            if (!noStaging) {
                installmentLayout?.visibility = View.VISIBLE
            }
        }
        refreshPriceLayout()
    }

    /**
     * 重置活动展示状态
     */
    private fun resetActivityState() {
        // Restores the plain layout and clears every activity flag so each applyDataTags call
        // starts clean.
        marketingLayout?.setActivityType(-1)
        basicInfoLayout?.visibility = View.VISIBLE
        installmentLayout?.visibility = View.GONE
        noStartLayout?.visibility = View.GONE
        payTimeText?.visibility = View.GONE
        vipOtherActivityLayout?.visibility = View.GONE
        specialOfferActive = false
        newComerActive = false
        vipSpecialActive = false
        identityActive = false
        flashSaleStarted = false
        subsidyActive = false
        depositActive = false
        vip95Active = false
    }

    /**
     * The price row shows only when no activity flag is set, presaleInfo is non-empty and at least
     * one of the exclusive, original or discount views is visible; those cases return before the
     * background is adjusted.
     */
    private fun refreshPriceLayout() {
        if (!specialOfferActive && !identityActive && !flashSaleStarted && !newComerActive && !subsidyActive
            && !depositActive && !vipSpecialActive && !vip95Active && !TextUtils.isEmpty(presaleInfo)
        ) {
            if (exclusivePriceText?.visibility == View.VISIBLE) {
                priceLayout?.visibility = View.VISIBLE
                return
            }
            if (originalPriceText?.visibility == View.VISIBLE) {
                priceLayout?.visibility = View.VISIBLE
                return
            }
            if (discountText?.visibility == View.VISIBLE) {
                priceLayout?.visibility = View.VISIBLE
                return
            }
        }
        priceLayout?.visibility = View.GONE
        val params = bgView?.layoutParams as? ConstraintLayout.LayoutParams
        // With an activity showing, the background sits flush with no top margin and rounded lower
        // corners; without one it gets an 8dp top margin and rounds all corners.
        if (marketingLayout?.hasActivityType() == true) {
            params?.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin)
            bgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
        } else {
            params?.setMargins(
                params.leftMargin,
                DensityUtils2.dp2px(8),
                params.rightMargin,
                params.bottomMargin
            )
            bgView?.setBackgroundResource(R.drawable.shape_solid_ffffffff_corners_10dp)
        }
        // Reassigning the params applies the changed margins to the view.
        bgView?.layoutParams = params
    }

    private fun showPlusPurchaseDialog(member: MemberBasicBean?) {
        // The analytics event is logged before the host check, so it is recorded even when no
        // dialog opens.
        AnalysisLogFileUtils.logBusinessEvent(
            "otbc",
            PageAnalyzer.getPageTitle(activity),
            PageAnalyzer.getActivityRoute(activity),
            value = itemId
        )

        activity?.let {
            // The dialog opens only when the host is NewCommodityActivity, with the member info
            // and jump extras as arguments.
            if (it is NewCommodityActivity) {
                val dialog = PlusPurchaseDialog()
                val bundle = Bundle().apply {
                    putParcelable("plusInfo", member)
                    putParcelable("extraBean", extraBean)
                }
                dialog.arguments = bundle
                dialog.showFromFragment(this, "plus_purchase_dialog")
            }
        }
    }

    private fun toggleFavorite() {
        if (TextUtils.isEmpty(itemId) || favoritesIcon == null) {
            return
        }
        // Asks for the opposite of the icon's current state: a selected icon sends "n", an
        // unselected one "y".
        val flgStatus = if (favoritesIcon?.isSelected == true) "n" else "y"
        val jumpExtraBean =
            if (parentFragment is CommodityFragment) (parentFragment as CommodityFragment).getJumpExtraBean() else null
        // Registers the request with the fragment's HTTP handling; the result is read in the
        // callbacks below.
        addHttpHandler(
            ShopApiRequests.modifyFavorite(
                itemId,
                favoriteStatus = flgStatus,
                trackInfo = takeInterfaceLogBuilder(3, jumpExtraBean)
            ).request(
                ResponseHandler<Any>(),
                { _, resultData ->
                    if (resultData.handleServerError()) {
                        // The icon flips only after handleServerError returns true, so a rejected
                        // call leaves it unchanged.
                        val icon = favoritesIcon
                        if (icon != null) {
                            icon.isSelected = !icon.isSelected
                        }
                        // Adding shows a toast with an image; removing shows a plain toast.
                        if ("y" == flgStatus) {
                            showImageToast(
                                getLanguageString(
                                    R.string.favorite_success,
                                    "commodity\$commodity_detail\$success_collection_tips"
                                ),
                                R.drawable.ic_success
                            )
                        } else {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.cancel_favorite_success,
                                    "commodity\$commodity_detail\$deleted_wishlist_tips"
                                )
                            )
                        }
                    }
                },
                { exception, _ ->
                    showNetFailure(exception)
                })
        )

    }

    fun setFavoriteSelected(flgFollow: String?) {
        // Any non-empty value other than "n" marks the item as favorited; "y" selects the icon,
        // while null, empty or "n" clears it.
        favoritesIcon?.isSelected = !TextUtils.isEmpty(flgFollow) && "n" != flgFollow
    }

    /**
     * Empty because the host pushes all data through the public setters.
     */
    override fun loadData() {}

    /** 闪购未开始倒计时回调 */
    private class FlashSaleCountdownCallback : ProgressCallback {
        /**
         * Passed to addTask by the flash-sale not-started branch of applyDataTags.
         */
        override fun onProgress(tag: String, deviceId: Long, progress: Long) {}
    }

    /** 平台补贴未开始倒计时回调 */
    private class SubsidyCountdownCallback : ProgressCallback {
        /**
         * Passed to addTask by the subsidy not-started branch of applyDataTags.
         */
        override fun onProgress(tag: String, deviceId: Long, progress: Long) {}
    }

    /** 定金活动未开始倒计时回调 */
    private class DepositCountdownCallback : ProgressCallback {
        /**
         * Passed to addTask by the deposit not-started branch of applyDataTags.
         */
        override fun onProgress(tag: String, deviceId: Long, progress: Long) {}
    }
}
