/*
 * Binds each voucher card in a paged list, choosing one of three layouts by the bean's itemType
 * and filling whichever views that layout contains. For every bind, convert runs top to bottom. It
 * sets the title, up to three product thumbnails with prices, the validity text, the benefit
 * value, the minimum spend and the membership icon. Then it branches on showStatus to set the
 * button, countdown, claimed stamp and colour scheme, using targetType and itemType for the finer
 * choices. setButtonText and setImageRatio are helpers called only from that flow. Because
 * RecyclerView reuses holders, a value one branch sets stays on the view until a later bind
 * overwrites it.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.utils.setVipLevelIcon
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.VoucherCenterListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.obridex.baselib.utils.BitmapUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.time.TimerCountView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Locale

/**
 * Takes the hosting fragment, used for image loading, string and colour lookups, and a list that
 * may be null; LoadMoreModule gives the adapter the library's load-more support for paging.
 */
class VouchersCenterListAdapter(private val mFragment: BaseFragment, list: MutableList<VoucherCenterListBean>?) :
    BaseMultiItemQuickAdapter<VoucherCenterListBean, BaseViewHolder>(list), LoadMoreModule {
    init {
        // Taps on these views reach the adapter's child click listener rather than the item click
        // listener. csl_item is included so a tap anywhere on a single-product card is reported,
        // and the itemId tags set in convert tell the listener which product the tapped view
        // belongs to.
        addChildClickViewIds(R.id.tv_btn,R.id.cv_left,R.id.cv_center,R.id.cv_right,R.id.csl_item)
        // A bean whose itemType is 0 inflates the single-product layout, 1 the multi-product
        // layout and 2 the tplus layout; these are the only item types registered.
        addItemType(0, R.layout.module_item_recycle_vouchers_center_single_layout)
        addItemType(1, R.layout.module_item_recycle_vouchers_center_more_layout)
        addItemType(2, R.layout.module_item_recycle_vouchers_center_tplus_layout)
    }

    /**
     * Chooses the button label from showStatus alone: "2" gives the get_now text, "10" the
     * join-tips text, and any other value, "9" included, the go-credit text. A null view makes it
     * a no-op. convert calls it only after the membership and login checks have not already picked
     * a label. For example, showStatus "2" with receiveLimit "128" and a stored token ends here
     * with get_now.
     */
    private fun setButtonText(
        bean: VoucherCenterListBean,
        view: TextView?,
    ) {
        if (bean.showStatus == "2") { // 立即领取
            view?.let {
                it.text = LocalizedStrings.getString2(R.string.get_now,"member\$coupon\$get_now")
            }
        }else if(bean.showStatus == "10"){
            view?.let {
                it.text = LocalizedStrings.getString2(R.string.vip_member_join_tips,"vip_member_plus_join_tips")
            }
        }else{
            view?.let {
                it.text = LocalizedStrings.getString2(R.string.tree_steal_to_credit,"wishTreeBtn_goCredit")
            }
        }
    }

    // 根据是否带标签设置背景图宽高比
    private fun setImageRatio(view: ImageView?, haveLabel: Boolean) {
        // The as? cast gives params only when v_bg is a direct child of a ConstraintLayout, which
        // is what dimensionRatio needs to take effect.
        val llp =  view?.layoutParams as? ConstraintLayout.LayoutParams
        // Ratio strings are width:height, so at equal width the labelled card is taller: at 355 px
        // wide the image is 147 px high with the label and 135 px without it.
        llp?.dimensionRatio = if (haveLabel) "355:147" else "355:135"
        // Assigning the params back through the setter makes the view request a new layout with
        // the changed ratio; only mutating the object would not trigger that.
        view?.layoutParams = llp
    }



    /**
     * SetTextI18n is suppressed because several texts are built by string templates and
     * concatenation. DEPRECATION covers the String.toUpperCase call used in the discount suffix.
     */
    @SuppressLint("SetTextI18n")
    @Suppress("DEPRECATION")
    override fun convert(holder: BaseViewHolder, item: VoucherCenterListBean) {
        // Every lookup uses getViewOrNull because the three layouts do not share all ids. A view
        // missing from the current layout comes back null, and each later ?. call on it is
        // skipped, so one convert serves every item type.
        val ivBg = holder.getViewOrNull<ImageView>(R.id.v_bg)
        val ivClaimed = holder.getViewOrNull<ImageView>(R.id.iv_claimed)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val cvLeft = holder.getViewOrNull<CardView>(R.id.cv_left)
        val ivLeft = holder.getViewOrNull<ImageView>(R.id.iv_left)
        val cvCenter = holder.getViewOrNull<CardView>(R.id.cv_center)
        val ivCenter = holder.getViewOrNull<ImageView>(R.id.iv_center)
        val cvRight = holder.getViewOrNull<CardView>(R.id.cv_right)
        val ivRight = holder.getViewOrNull<ImageView>(R.id.iv_right)
        val tvAmtLeft = holder.getViewOrNull<TextView>(R.id.tv_amt_left)
        val tvAmtCenter = holder.getViewOrNull<TextView>(R.id.tv_amt_center)
        val tvAmtRight = holder.getViewOrNull<TextView>(R.id.tv_amt_right)
        val tvValidate = holder.getViewOrNull<TextView>(R.id.tv_validate)
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tvMinSpend = holder.getViewOrNull<TextView>(R.id.tv_min_spend)
        val tvBtn = holder.getViewOrNull<TextView>(R.id.tv_btn)
        val tvRemaining = holder.getViewOrNull<TextView>(R.id.tv_remaining)
        val tcvTimer = holder.getViewOrNull<TimerCountView>(R.id.tcv_timer)
        val groupTimer = holder.getViewOrNull<Group>(R.id.group_timer)
        val ivVip = holder.getViewOrNull<ImageView>(R.id.iv_vip)
        val dividerView = holder.getViewOrNull<View>(R.id.v_top_divider)
        val item_clVoucherItem = holder.getViewOrNull<ConstraintLayout>(R.id.csl_item)

        // The first row hides its top divider and later rows show it. The explicit VISIBLE matters
        // because a recycled holder may have been row 0 before.
        dividerView?.apply {
            visibility = if (holder.layoutPosition == 0) View.GONE else View.VISIBLE
        }

        // targetType "3" cards get the fixed tplus title. Other cards use the English title only
        // when LocalizedStrings.language is exactly "en", and the Thai title for any other
        // language.
        if(item.targetType == "3"){
            tvTitle?.apply {
                text = LocalizedStrings.getString2(R.string.tplus_coupon,"coupon_typeTitle_tplus")
            }
        }else{
            tvTitle?.apply {
                text = if (LocalizedStrings.language == "en") item.cardTitleEn else item.cardTitleTh
            }
        }

        // Only the first three products are drawn, one per slot; entries past index 2 match no
        // branch. Each index shows its own slot and hides the ones after it, and later indices
        // undo that hiding, so the visible count follows the list size. For example, two products
        // leave left and center visible and right invisible. A null or empty itemData runs no
        // branch, leaving the slots as the recycled holder had them.
        item.itemData?.forEachIndexed { index, bean ->
            when(index){
                0 -> {
                    // Passes the first main image URL, or null when that list is empty, to
                    // resolveImageUrl with an OSS processing suffix requesting a 360-pixel-wide
                    // webp at quality 80. The result is loaded into the left thumbnail with the
                    // fragment as owner.
                    ImageLoader.loadUrl(mFragment,ImageLoader.resolveImageUrl(bean.mobileMainUrls?.firstOrNull(),"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),ivLeft)

                    // INVISIBLE rather than GONE keeps the empty center and right slots taking up
                    // their space in the layout.
                    cvLeft?.visibility = View.VISIBLE
                    tvAmtLeft?.visibility = View.VISIBLE
                    cvCenter?.visibility = View.INVISIBLE
                    tvAmtCenter?.visibility = View.INVISIBLE
                    cvRight?.visibility = View.INVISIBLE
                    tvAmtRight?.visibility = View.INVISIBLE

                    // The product id is stored in the card's tag, so the child click listener can
                    // tell from the clicked view alone which product was tapped.
                    cvLeft?.tag = bean.itemId

                    if(holder.itemViewType == 0){ //单蛋 整个item也记录商品ID
                        item_clVoucherItem?.tag = bean.itemId
                    }

                    // An installment price is shown only when installmentAmount is non-empty and
                    // parses to more than zero. "0" or an empty string falls through to the full
                    // itemPrice on the else branch.
                    if (!TextUtils.isEmpty(bean.installmentAmount) && (DecimalUtils.parseDouble(bean.installmentAmount) > 0.0)){
                        // The text is cleared first because the following calls append, and a
                        // recycled view would otherwise keep the previous item's text in front.
                        tvAmtLeft?.text = ""

                        tvAmtLeft?.append(
                            SpannableUtils.colorText(
                                context,
                                NumberFormatter.formatMoney(
                                    bean.installmentAmount,
                                    true
                                ),
                                R.color._FFF34602
                            )
                        )

                        // The result reads as the formatted installment amount in the _FFF34602
                        // colour followed by the plain "/mo." suffix.
                        tvAmtLeft?.append("/mo.")
                    }else{
                        // Assigning text replaces any coloured spans left from an earlier
                        // installment bind of this holder.
                        tvAmtLeft?.text = NumberFormatter.formatMoney(bean.itemPrice,true)
                    }
                }

                // Same steps as index 0 for the center slot. It re-shows the center card and
                // amount that index 0 hid, and keeps right hidden in case the list stops at two.
                1 -> {
                    ImageLoader.loadUrl(mFragment,ImageLoader.resolveImageUrl(bean.mobileMainUrls?.firstOrNull(),"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),ivCenter)

                    cvCenter?.visibility = View.VISIBLE
                    tvAmtCenter?.visibility = View.VISIBLE
                    cvRight?.visibility = View.INVISIBLE
                    tvAmtRight?.visibility = View.INVISIBLE

                    cvCenter?.tag = bean.itemId

                    if (!TextUtils.isEmpty(bean.installmentAmount) && (DecimalUtils.parseDouble(bean.installmentAmount) > 0.0)){
                        tvAmtCenter?.text = ""

                        tvAmtCenter?.append(
                            SpannableUtils.colorText(
                                context,
                                NumberFormatter.formatMoney(
                                    bean.installmentAmount,
                                    true
                                ),
                                R.color._FFF34602
                            )
                        )

                        tvAmtCenter?.append("/mo.")
                    }else{
                        tvAmtCenter?.text = NumberFormatter.formatMoney(bean.itemPrice,true)
                    }
                }

                // Third and last drawn slot, with the same price rule. Once it runs, all three
                // cards and amounts are visible; it hides nothing because no slot follows it.
                2 -> {
                    ImageLoader.loadUrl(context,ImageLoader.resolveImageUrl(bean.mobileMainUrls?.firstOrNull(),"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),ivRight)

                    cvRight?.visibility = View.VISIBLE
                    tvAmtRight?.visibility = View.VISIBLE

                    cvRight?.tag = bean.itemId

                    if (!TextUtils.isEmpty(bean.installmentAmount) && (DecimalUtils.parseDouble(bean.installmentAmount) > 0.0)){
                        tvAmtRight?.text = ""

                        tvAmtRight?.append(
                            SpannableUtils.colorText(
                                context,
                                NumberFormatter.formatMoney(
                                    bean.installmentAmount,
                                    true
                                ),
                                R.color._FFF34602
                            )
                        )

                        tvAmtRight?.append("/mo.")
                    }else{
                        tvAmtRight?.text = NumberFormatter.formatMoney(bean.itemPrice,true)
                    }
                }
            }

        }


        if (item.typUseExpire == "2") {//使用期限类型：1-日历日期，2-时长
            tvValidate?.apply {
                // For duration-based vouchers, every {T} in the localized template is replaced
                // with fixdTerm; a template without {T} shows unchanged.
                text = LocalizedStrings.getString2(R.string.voucher_validate_tips,"voucher_center_validate_tips").replace("{T}", item.fixdTerm)
            }
        } else {
            tvValidate?.apply {
                // Calendar vouchers parse expireBegin and expireEnd with DateUtil.dateTimeFormat
                // and show both in slash form joined by a hyphen, as begin-end in one string.
                text = "${DateUtil.formatDateSlash(
                    DateUtil.parseTimestamp(
                        item.expireBegin,
                        DateUtil.dateTimeFormat
                    ))}-${DateUtil.formatDateSlash(DateUtil.parseTimestamp(
                    item.expireEnd,
                    DateUtil.dateTimeFormat
                )
                )}"
            }
        }

        // Only CASH and DISCOUNT write tvValue. The when has no else, so any other cardType leaves
        // whatever a previous bind put there.
        when (item.cardType) {
            "CASH" -> {
                tvValue?.apply {
                    text = ""
                }

                // The value is cleared above because the currency and amount are appended as
                // separate spans. sizeText sizes the currency symbol to 15 on tplus cards and 13
                // on others. If sizeText throws, the catch appends the symbol unstyled so the
                // value still shows.
                try {
                    if(item.targetType == "3"){
                        tvValue?.append(SpannableUtils.sizeText(
                            context,
                            mFragment.getString(R.string.currency),15
                        ))
                    }else{
                        tvValue?.append(SpannableUtils.sizeText(
                            context,
                            mFragment.getString(R.string.currency),13
                        ))
                    }
                }catch (e:Exception){
                    tvValue?.append(
                        mFragment.getString(R.string.currency))
                }
                // The bold amount follows the currency. formatMoney gets false here, while the
                // prices and minimum spend in this method pass true.
                tvValue?.append(SpannableUtils.boldText(
                    NumberFormatter.formatMoney(
                        item.amtBenefit,
                        false
                    )
                ))
            }
            "DISCOUNT" -> {
                tvValue?.apply {
                    text = ""
                }
                // The discount starts with the integer from DecimalUtils.parseInt in bold, then
                // the sized suffix, so an amtBenefit of "15" reads 15%OFF.
                tvValue?.append(
                    SpannableUtils.boldText(
                        DecimalUtils.parseInt(
                            item.amtBenefit
                        ).toString()
                    )
                )
                // The suffix is sized like the CASH currency: 15 for tplus, 13 otherwise.
                // toUpperCase leaves the already upper-case "OFF" unchanged.
                try {
                    if(item.targetType == "3"){
                        tvValue?.append(SpannableUtils.sizeText(
                            context,
                            "%" + "OFF".toUpperCase(Locale.getDefault()),15
                        ))
                    }else{
                        tvValue?.append(SpannableUtils.sizeText(
                            context,
                            "%" + "OFF".toUpperCase(Locale.getDefault()),13
                        ))
                    }
                }catch (e:Exception){
                    // Fallback when sizeText throws: the same suffix without size styling.
                    tvValue?.append("%OFF")
                }
            }
        }

        // A leastCost above zero shows the minimum-spend label, a space and the formatted amount.
        // A value of zero, or one that parses to zero, shows the no-threshold text instead.
        if (DecimalUtils.parseFloat(item.leastCost) > 0F) {
            tvMinSpend?.apply {
                text = "${LocalizedStrings.getString2(R.string.min_spend,"member\$coupon\$min_spend")} ${
                    NumberFormatter.formatMoney(
                        item.leastCost,
                        true
                    )
                }"
            }
        } else {
            tvMinSpend?.apply {
                text = "${LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold,"vip_member_order_confirm_no_threshold")}"
            }
        }
        // 双蛋优惠券设置图片大小
        if (item.itemType == 1) {
            // Only multi-product cards resize the background. Any receiveLimit other than "1"
            // counts as labelled and gets the taller 355:147 ratio. The same condition picks the
            // _label background drawables further down.
            setImageRatio(ivBg, item.receiveLimit != "1")
        }
        // Maps the membership restriction code to a level number for setVipLevelIcon and shows the
        // icon: for example "8" passes 3 and "256" passes 16. "1", "512", "1024" and any unlisted
        // value hide it. Each branch sets visibility, so a recycled icon does not stay visible
        // from an earlier item.
        when (item.receiveLimit) {
            "1"->{
                ivVip?.visibility = View.GONE
            }
            "2"->{
                ivVip?.apply {
                    setVipLevelIcon(this,7)
                    visibility = View.VISIBLE
                }
            }
            "4"->{
                ivVip?.apply {
                    setVipLevelIcon(this,1)
                    visibility = View.VISIBLE
                }
            }
            "8"->{
                ivVip?.apply {
                    setVipLevelIcon(this,3)
                    visibility = View.VISIBLE
                }
            }
            "16"->{
                ivVip?.apply {
                    setVipLevelIcon(this,9)
                    visibility = View.VISIBLE
                }
            }

            "32"->{
                ivVip?.apply {
                    setVipLevelIcon(this,12)
                    visibility = View.VISIBLE
                }
            }

            "64"->{
                ivVip?.apply {
                    setVipLevelIcon(this,14)
                    visibility = View.VISIBLE
                }
            }

            "128"->{
                ivVip?.apply {
                    setVipLevelIcon(this,5)
                    visibility = View.VISIBLE
                }
            }

            "256"->{
                ivVip?.apply {
                    setVipLevelIcon(this,16)
                    visibility = View.VISIBLE
                }
            }

            "512"->{
                ivVip?.visibility = View.GONE
            }

            "1024"->{
                ivVip?.visibility = View.GONE
            }

            else -> {
                ivVip?.visibility = View.GONE
            }
        }
        // showStatus drives the button, countdown and claimed stamp, and together with targetType
        // and itemType it picks colours and backgrounds. Only "1", "9", "10", "2", "3", "4" and
        // "6" are handled; any other value sets none of these views, so they keep the recycled
        // holder's state.
        when (item.showStatus) {
            "1"->{//显示倒计时
                groupTimer?.apply {
                    visibility = View.VISIBLE
                }
                // The timer gets the item's nowDate and openBegin before startTimer is called.
                // Both calls run on every bind of this state, including rebinds of a recycled
                // holder.
                tcvTimer?.setEndTime(item.nowDate, item.openBegin)
                tcvTimer?.startTimer()
                // In the countdown state only the timer group shows; the button and the claimed
                // stamp are hidden.
                tvBtn?.apply {
                    visibility = View.GONE
                }
                ivClaimed?.apply {
                    visibility = View.GONE
                }

                tvRemaining?.apply {
                    text = LocalizedStrings.getString2(R.string.remaining,"member\$coupon\$remaining")
                }

                // Exposure is reported with the item's uuidStr and the "Vouchers_" prefix only in
                // the countdown state; no other state calls the tracker.
                ExposureTracker.trackExposure(item.uuidStr, holder, "Vouchers_")

                // targetType "2" uses _FF2DB32B for value and minimum spend, "3" uses _FFFB9F1E
                // and _FFFB8A0A, and anything else uses _FFF34602. States "9", "10" and "2" repeat
                // this same choice.
                if (item.targetType == "2") {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    // For this targetType only multi-product cards change background. Labelled
                    // ones (receiveLimit not "1") take the _label drawable to match the taller
                    // ratio set earlier.
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green)
                            }
                        }
                    }
                }else if(item.targetType == "3"){
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB9F1E))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB8A0A))
                    }
                    // tplus cards get the yellow tplus background whatever their itemType.
                    ivBg?.apply {
                        setBackgroundResource(R.drawable.ic_voucher_tplus_yellow)
                    }
                } else {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    if (item.itemType == 1) {//双蛋
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red)
                            }
                        }
                    }
                }
            }
            "9"-> {
                // State "9" shows the button with white text and hides the timer and stamp; the
                // label and the button gradient are set below.
                tvBtn?.apply {
                    visibility = View.VISIBLE
                }
                groupTimer?.apply {
                    visibility = View.GONE
                }
                ivClaimed?.apply {
                    visibility = View.GONE
                }

                tvBtn?.apply {
                    setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFFFFFF))
                }
                // For receiveLimit "32" or "64", a user without a stored token sees the go-credit
                // label, and for "128" the join label. With a token, or for any other
                // receiveLimit, setButtonText picks by showStatus, which for "9" is also the
                // go-credit label.
                when (item.receiveLimit) {
                    "32","64"->{
                        if (!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.apply {
                                text = LocalizedStrings.getString2(R.string.tree_steal_to_credit,"wishTreeBtn_goCredit")
                            }
                        }else{
                            setButtonText(item,tvBtn)
                        }
                    }
                    "128"->{
                        if (!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.apply {
                                text = LocalizedStrings.getString2(R.string.vip_member_join_tips,"vip_member_plus_join_tips")
                            }
                        }else{
                            setButtonText(item,tvBtn)
                        }
                    }
                    else -> {
                        setButtonText(item,tvBtn)
                    }
                }

                // Text colours and multi-product backgrounds follow the same targetType split as
                // the countdown state, with a gradient button background in the matching scheme.
                if (item.targetType == "2") {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_8be08a_2aa728_corners_24dp)
                    }
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green)
                            }
                        }
                    }
                }else if(item.targetType == "3"){
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB9F1E))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB8A0A))
                    }

                    ivBg?.apply {
                        setBackgroundResource(R.drawable.ic_voucher_tplus_yellow)
                    }

                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_fce058_fb8a0a_corners_dp_24)
                    }
                } else {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_fe7541_f65819_f34602_corners_dp_24)
                    }
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red)
                            }
                        }
                    }
                }
            }
            "10"->{
                // State "10" sets up the button and timer like state "9".
                tvBtn?.apply {
                    visibility = View.VISIBLE
                }
                groupTimer?.apply {
                    visibility = View.GONE
                }
                ivClaimed?.apply {
                    visibility = View.GONE
                }

                tvBtn?.apply {
                    setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFFFFFF))

                }

                // Same label rules as state "9", but here setButtonText yields the join-tips text
                // for showStatus "10".
                when (item.receiveLimit) {
                    "32","64"->{
                        if (!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.apply {
                                text = LocalizedStrings.getString2(R.string.tree_steal_to_credit,"wishTreeBtn_goCredit")
                            }
                        }else{
                            setButtonText(item,tvBtn)
                        }
                    }
                    "128"->{
                        if (!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.apply {
                                text = LocalizedStrings.getString2(R.string.vip_member_join_tips,"vip_member_plus_join_tips")
                            }
                        }else{
                            setButtonText(item,tvBtn)
                        }
                    }
                    else -> {
                        setButtonText(item,tvBtn)
                    }
                }


                // Colour, gradient and background choice identical to state "9".
                if (item.targetType == "2") {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_8be08a_2aa728_corners_24dp)
                    }
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green)
                            }
                        }
                    }
                }else if(item.targetType == "3"){
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB9F1E))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB8A0A))
                    }

                    ivBg?.apply {
                        setBackgroundResource(R.drawable.ic_voucher_tplus_yellow)
                    }

                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_fce058_fb8a0a_corners_dp_24)
                    }
                } else {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_fe7541_f65819_f34602_corners_dp_24)
                    }
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red)
                            }
                        }
                    }
                }
            }
            "2"->{//立即领取
                // Claimable state: visible button with white text, no timer and no stamp.
                tvBtn?.apply {
                    visibility = View.VISIBLE
                }
                groupTimer?.apply {
                    visibility = View.GONE
                }
                ivClaimed?.apply {
                    visibility = View.GONE
                }

                tvBtn?.apply {
                    setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFFFFFF))

                }
                // Same label rules as state "9", but setButtonText yields get_now here. For
                // example, receiveLimit "4" shows get_now, while "128" without a stored token
                // shows the join text.
                when (item.receiveLimit) {
                    "32","64"->{
                        if (!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.apply {
                                text = LocalizedStrings.getString2(R.string.tree_steal_to_credit,"wishTreeBtn_goCredit")
                            }
                        }else{
                            setButtonText(item,tvBtn)
                        }
                    }
                    "128"->{
                        if (!SettingsStore.getInstance().hasUserToken()) {
                            tvBtn?.apply {
                                text = LocalizedStrings.getString2(R.string.vip_member_join_tips,"vip_member_plus_join_tips")
                            }
                        }else{
                            setButtonText(item,tvBtn)
                        }
                    }
                    else -> {
                        setButtonText(item,tvBtn)
                    }
                }

                // Colours, gradient and multi-product backgrounds follow the same targetType split
                // as states "9" and "10".
                if (item.targetType == "2") {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_8be08a_2aa728_corners_24dp)
                    }
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_green)
                            }
                        }
                    }
                } else if(item.targetType == "3"){
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB9F1E))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB8A0A))
                    }

                    ivBg?.apply {
                        setBackgroundResource(R.drawable.ic_voucher_tplus_yellow)
                    }

                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_fce058_fb8a0a_corners_dp_24)
                    }
                } else {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_gradient_fe7541_f65819_f34602_corners_dp_24)
                    }
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_red)
                            }
                        }
                    }
                }
            }
            "3"->{//已领取
                // State "3" keeps the button visible and shows the pic_claimed stamp. The button
                // gets the not_active text in _FF666666 on no background.
                tvBtn?.apply {
                    visibility = View.VISIBLE
                }

                groupTimer?.apply {
                    visibility = View.GONE
                }
                ivClaimed?.apply {
                    visibility = View.VISIBLE
                }

                ivClaimed?.apply {
                    setImageResource(R.drawable.pic_claimed)
                }
                tvBtn?.apply {
                    // Resource id 0 removes the background drawable, clearing any gradient a
                    // previous bind left on this button.
                    setBackgroundResource(0)
                }
                tvBtn?.apply {
                    setTextColor(mFragment.getColorCompat(R.color._FF666666))
                }
                tvBtn?.apply {
                    text = LocalizedStrings.getString2(R.string.voucher_not_active,"member\$coupon\$not_active")
                }

                // In this state targetType sets the text colours, and also the yellow background
                // for tplus cards; multi-product backgrounds are set after this block.
                if (item.targetType == "2") {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                }else if(item.targetType == "3"){
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB9F1E))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB8A0A))
                    }

                    ivBg?.apply {
                        setBackgroundResource(R.drawable.ic_voucher_tplus_yellow)
                    }
                } else {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                }

                // Runs after the targetType block, so for multi-product cards it sets the final
                // background: white_label when receiveLimit is not "1", plain white otherwise.
                if (item.itemType == 1) {
                    if (item.receiveLimit != "1") {
                        ivBg?.apply {
                            setBackgroundResource(R.drawable.ic_voucher_white_label)
                        }
                    } else {
                        ivBg?.apply {
                            setBackgroundResource(R.drawable.ic_voucher_white)
                        }
                    }
                }
            }
            "4"->{//使用
                // State "4" shows the stamp and a use button drawn as an outline whose stroke and
                // text colour match the value colour of the card's targetType.
                tvBtn?.apply {
                    visibility = View.VISIBLE
                }
                groupTimer?.apply {
                    visibility = View.GONE
                }
                ivClaimed?.apply {
                    visibility = View.VISIBLE
                }

                ivClaimed?.apply {
                    setImageResource(R.drawable.pic_claimed)
                }

                tvBtn?.apply {
                    text = LocalizedStrings.getString2(R.string.use,"member\$coupon\$use")
                }

                if (item.targetType == "2") {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }
                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_stroke_2db32b_0_5dp_corners_24dp)
                    }
                    tvBtn?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF2DB32B))
                    }

                }else if(item.targetType == "3"){
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB9F1E))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB8A0A))
                    }

                    // tplus cards switch to the white tplus background in this state.
                    ivBg?.apply {
                        setBackgroundResource(R.drawable.ic_voucher_tplus_white)
                    }

                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_stroke_fb9f1e_0_5dp_corners_24dp)
                    }

                    tvBtn?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFFB9F1E))
                    }
                } else {
                    tvValue?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                    tvMinSpend?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }

                    tvBtn?.apply {
                        setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_24dp)
                    }
                    tvBtn?.apply {
                        setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FFF34602))
                    }
                }
                // Runs after the targetType block, so multi-product cards end with the white or
                // white_label background chosen by receiveLimit.
                if (item.itemType == 1) {//双蛋
                    if (item.receiveLimit != "1") {
                        ivBg?.apply {
                            setBackgroundResource(R.drawable.ic_voucher_white_label)
                        }
                    } else {
                        ivBg?.apply {
                            setBackgroundResource(R.drawable.ic_voucher_white)
                        }
                    }
                }
            }
            "6"->{//抢完
                // State "6" shows the pic_soldout stamp, greys the value and minimum spend with
                // _FF999999 and draws the button as a _FF666666-text outline.
                tvBtn?.apply {
                    visibility = View.VISIBLE
                }
                groupTimer?.apply {
                    visibility = View.GONE
                }
                ivClaimed?.apply {
                    visibility = View.VISIBLE
                }

                ivClaimed?.apply {
                    setImageResource(R.drawable.pic_soldout)
                }
                tvValue?.apply {
                    setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF999999))
                }
                tvMinSpend?.apply {
                    setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF999999))
                }

                tvBtn?.apply {
                    setBackgroundResource(R.drawable.shape_stroke_b3b3b3_0_5dp_corners_24dp)
                }
                tvBtn?.apply {
                    setTextColor(ResourceHelper.getColor(this@VouchersCenterListAdapter.context, R.color._FF666666))
                }

                // tplus cards get the go_look label and the white tplus background. Other cards
                // get the out_of_stock label and, when multi-product, the white background.
                if(item.targetType == "3"){
                    tvBtn?.apply {
                        text = LocalizedStrings.getString2(R.string.go_look,"voucher_go_look")
                    }

                    ivBg?.apply {
                        setBackgroundResource(R.drawable.ic_voucher_tplus_white)
                    }
                }else{
                    tvBtn?.apply {
                        text = LocalizedStrings.getString2(R.string.voucher_out_of_stock,"member\$coupon\$out_of_stock")
                    }
                    if (item.itemType == 1) {
                        if (item.receiveLimit != "1") {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_white_label)
                            }
                        } else {
                            ivBg?.apply {
                                setBackgroundResource(R.drawable.ic_voucher_white)
                            }
                        }
                    }
                }
                // Runs after the branch above for every targetType, so for multi-product cards the
                // final background is the white or white_label drawable chosen by receiveLimit.
                if (item.itemType == 1) {
                    if (item.receiveLimit != "1") {
                        ivBg?.apply {
                            setBackgroundResource(R.drawable.ic_voucher_white_label)
                        }
                    } else {
                        ivBg?.apply {
                            setBackgroundResource(R.drawable.ic_voucher_white)
                        }
                    }
                }
            }
        }
    }



}
