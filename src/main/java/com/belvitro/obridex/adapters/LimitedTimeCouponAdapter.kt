/*
 * Renders voucher-center coupons as cards in one of two layouts, which the delegate picks from the
 * total item count. convert first sets the value, minimum spend, title and validity text, default
 * colors and red backgrounds. It then branches on isOpen: a coupon that has not opened gets a
 * countdown and a remind or cancel button, and an open one gets a claimed, out-of-stock or apply
 * state. Each branch overrides only what differs from the defaults. Every path sets the button's
 * text, color and background. Only the button is registered for child clicks.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.VoucherCenterListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.time.TimerCountView
import com.thaifintech.obridex.R

/***
 *
 * 限时优惠券适配器
 *
 * @param list 数据源
 *
 **/
class LimitedTimeCouponAdapter(list: MutableList<VoucherCenterListBean>?) :
    BaseDelegateMultiAdapter<VoucherCenterListBean, BaseViewHolder>(list) {

    init {
        addChildClickViewIds(R.id.tv_btn)

        // The delegate has to be set before addItemType, because the chained calls register the
        // layouts on the delegate returned here.
        setMultiTypeDelegate(LimitedTimeCouponItemTypeDelegate())

        getMultiTypeDelegate()
            ?.addItemType(0, R.layout.module_recycle_item_liminted_time_coupon_more_layout)
            ?.addItemType(1, R.layout.module_recycle_item_liminted_time_coupon_single_layout)
    }

    /**
     * 限时优惠券项类型委托
     *
     * ps：如果有 【多种优惠券】，显示 列表形式，否者 单个优惠券的 形式
     */
    class LimitedTimeCouponItemTypeDelegate : BaseMultiTypeDelegate<VoucherCenterListBean>() {
        /**
         * The type depends only on the list size and not on the position: with 3 coupons every row
         * is type 0 (the list layout), and with exactly 1 coupon it is type 1 (the single layout).
         */
        override fun getItemType(data: List<VoucherCenterListBean>, position: Int): Int {
            return if (data.size > 1) {
                0
            } else {
                1
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: VoucherCenterListBean) {
        // getViewOrNull returns null for an id missing from the inflated layout, so each later
        // update through ?. is skipped for that view.
        val tv_value: TextView? = holder.getViewOrNull(R.id.tv_value)
        val tv_min_spend: TextView? = holder.getViewOrNull(R.id.tv_min_spend)
        val tv_title: TextView? = holder.getViewOrNull(R.id.tv_title)
        val tv_validate: TextView? = holder.getViewOrNull(R.id.tv_validate)
        val tv_btn: TextView? = holder.getViewOrNull(R.id.tv_btn)
        val iv_claimed: ImageView? = holder.getViewOrNull(R.id.iv_claimed)
        val tv_time_tips: TextView?= holder.getViewOrNull(R.id.tv_time_tips)
        val tcv_timer: TimerCountView? = holder.getViewOrNull(R.id.tcv_timer)
        val group_timer: Group?= holder.getViewOrNull(R.id.group_timer)
        val v_bg: View? = holder.getViewOrNull(R.id.v_bg)

        // Reset on every bind; only the claimed branch shows it again.
        iv_claimed?.visibility = View.GONE

        // Any other cardType leaves tv_value unchanged.
        when (item.cardType) {
            "CASH" -> {
                tv_value?.text = NumberFormatter.formatMoney(item.amtBenefit)
            }
            "DISCOUNT" -> {
                tv_value?.text = "${NumberFormatter.formatMoney(item.amtBenefit, false)}%OFF"
            }
        }

        // A positive minimum spend shows the label followed by the formatted amount; zero or less
        // shows the no-threshold text.
        if (DecimalUtils.parseFloat(item.leastCost) > 0f) {
            tv_min_spend?.text = "${
                LocalizedStrings.getString2(
                    R.string.min_spend,
                    "member\$coupon\$min_spend"
                )
            } ${NumberFormatter.formatMoney(item.leastCost, true)}"
        } else {
            tv_min_spend?.text = LocalizedStrings.getString2(
                R.string.vip_member_order_confirm_no_threshold,
                "vip_member_order_confirm_no_threshold"
            )
        }

        // targetType "3" always gets the fixed localized title. Otherwise the English title is
        // used only when the language is "en", and every other language falls back to the Thai
        // title.
        if (item.targetType == "3") {
            tv_title?.text = LocalizedStrings.getString2(R.string.tplus_coupon,"coupon_typeTitle_tplus")
        } else {
            tv_title?.text = (if (LocalizedStrings.language == "en") UrlParser.nullToEmpty(item.cardTitleEn) else {
                UrlParser.nullToEmpty(item.cardTitleTh)
            })
        }

        // typUseExpire "2" fills {T} in the template with fixdTerm. Any other value shows the
        // begin and end timestamps, each parsed with dateTimeFormat, reformatted with slashes and
        // joined by a hyphen.
        if (item.typUseExpire == "2") {
            tv_validate?.text = LocalizedStrings.getString2(R.string.voucher_validate_tips,"voucher_center_validate_tips").replace("{T}",item.fixdTerm)
        } else {
            tv_validate?.text = "${
                DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.expireBegin, DateUtil.dateTimeFormat))
            }-${DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.expireEnd, DateUtil.dateTimeFormat))}"
        }

        // Base colors are set before the state branches so that a recycled row does not keep the
        // green or gray from a previous coupon. The title is reset too, because the out-of-stock
        // branch grays it.
        tcv_timer?.setTimeTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
        tv_value?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
        tv_min_spend?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
        tv_title?.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))

        // Red backgrounds are the default; the later branches replace them with green, white or
        // gray.
        if (holder.itemViewType == 1) {
            v_bg?.setBackgroundResource(R.drawable.ic_coupon_single_red)
        } else {
            v_bg?.setBackgroundResource(R.drawable.ic_coupon_more_red)
        }

        if (!item.isOpen) {
            //未开始：倒计时中

            tv_time_tips?.text = LocalizedStrings.getString2(R.string.remain_time,"coupon_center_remain_time")

            // Exposure is tracked only for coupons that have not opened, and the !! throws if
            // uuidStr is null.
            ExposureTracker.track(item.uuidStr!!,holder, "Vouchers_")
            tcv_timer?.visibility = View.VISIBLE
            // The timer receives the item's nowDate and openBegin and starts counting right away.
            tcv_timer?.setEndTime(item.nowDate, item.openBegin)
            tcv_timer?.startTimer()

            // tipStatus "2" shows a white-stroked cancel button. Any other value shows remind, in
            // green for targetType "2" and orange otherwise.
            if (item.tipStatus=="2"){
                tv_btn?.text = LocalizedStrings.getString2(R.string.cancel,"common\$common\$cancel")
                tv_btn?.setTextColor(ResourceHelper.getColor(context,R.color._FFFFFFFF))
                tv_btn?.setBackgroundResource(R.drawable.shape_stroke_ffffff_0_5dp_corners_30dp)
            }else{
                tv_btn?.text = LocalizedStrings.getString2(R.string.live_notice_remind,"coupon_center_remind")
                if  (item.targetType == "2"){
                    tv_btn?.setTextColor(ResourceHelper.getColor(context,R.color._FF2DB32B))
                }else {
                    tv_btn?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                }
                tv_btn?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_20dp)
            }

            //运费券颜色替换
            if (item.targetType == "2"){
                // This runs after the base colors and red backgrounds, so for targetType "2" the
                // timer, value and min-spend text turn green and the background becomes the green
                // variant.
                tcv_timer?.setTimeTextColor(ResourceHelper.getColor(context, R.color._FF56C154))
                tv_value?.setTextColor(ResourceHelper.getColor(context, R.color._FF56C154))
                tv_min_spend?.setTextColor(ResourceHelper.getColor(context, R.color._FF56C154))

                if (holder.itemViewType == 1) {
                    v_bg?.setBackgroundResource(R.drawable.ic_freight_single_green)
                } else {
                    v_bg?.setBackgroundResource(R.drawable.ic_freight_more_green)
                }
            }

            group_timer?.visibility = View.VISIBLE
        } else {
            //已经开始：可用
            group_timer?.visibility = View.GONE

            // Being claimed is checked before couponStatus, so a claimed coupon never shows out of
            // stock.
            if (item.isReceive == "y" ) {
                iv_claimed?.visibility = View.VISIBLE

                // A claimed but not yet effective coupon gets a gray not-active button in place of
                // use.
                if (!item.isEffective){
                    tv_btn?.text = LocalizedStrings.getString2(R.string.voucher_not_active,"member\$coupon\$not_active")
                    tv_btn?.setTextColor(ResourceHelper.getColor(context,R.color._FFB3B3B3))
                    tv_btn?.setBackgroundResource(R.drawable.shape_stroke_cccccc_0_5dp_corners_30dp)
                }else{
                    tv_btn?.text = LocalizedStrings.getString2(R.string.use,"member\$coupon\$use")
                    if (item.targetType == "2"){
                        tv_btn?.setTextColor(ResourceHelper.getColor(context,R.color._FF56C154))

                        tv_btn?.setBackgroundResource(R.drawable.shape_stroke_56c154_0_5dp_corners_14dp)

                    }else{
                        tv_btn?.setTextColor(ResourceHelper.getColor(context,R.color._FFF34602))
                        tv_btn?.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_30dp)

                    }
                }
                //运费券颜色替换
                if (item.targetType == "2"){
                    tv_value?.setTextColor(ResourceHelper.getColor(context, R.color._FF56C154))
                    tv_min_spend?.setTextColor(ResourceHelper.getColor(context, R.color._FF56C154))
                }

                // Claimed coupons always get white backgrounds, even for targetType "2", whose
                // text was turned green above.
                if (holder.itemViewType == 1) {
                    v_bg?.setBackgroundResource(R.drawable.ic_coupon_single_white)
                } else {
                    v_bg?.setBackgroundResource(R.drawable.ic_coupon_more_white)
                }

            }else if (item.couponStatus == "4"){
                // Out of stock grays the button, value, min spend and title, and picks the gray
                // background for the current layout.
                tv_btn?.text = LocalizedStrings.getString2(R.string.voucher_out_of_stock,"member\$coupon\$out_of_stock")
                tv_btn?.setTextColor(ResourceHelper.getColor(context,R.color._FF999999))
                tv_btn?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_20dp)
                tv_value?.setTextColor(ResourceHelper.getColor(context,R.color._FF999999))
                tv_min_spend?.setTextColor(ResourceHelper.getColor(context,R.color._FF999999))
                tv_title?.setTextColor(ResourceHelper.getColor(context,R.color._FF999999))

                if (holder.itemViewType == 1) {
                    v_bg?.setBackgroundResource(R.drawable.ic_coupon_single_gray)
                } else {
                    v_bg?.setBackgroundResource(R.drawable.ic_coupon_more_gray)
                }
            } else {

                // Neither claimed nor out of stock: the coupon can be applied for. For targetType
                // "2" the text turns green and the background green; otherwise the default red
                // stays.
                tv_btn?.text = LocalizedStrings.getString2(
                    R.string.get_voucher_apply,
                    "member_coupon_GetVoucherApply"
                )

                if (item.targetType == "2") {
                    tv_value?.setTextColor(ResourceHelper.getColor(context, R.color._FF56C154))
                    tv_min_spend?.setTextColor(ResourceHelper.getColor(context, R.color._FF56C154))
                    tv_btn?.setTextColor(ResourceHelper.getColor(context, R.color._FF2DB32B))

                    if (holder.itemViewType == 1) {
                        v_bg?.setBackgroundResource(R.drawable.ic_freight_single_green)
                    } else {
                        v_bg?.setBackgroundResource(R.drawable.ic_freight_more_green)
                    }
                } else {
                    tv_btn?.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
                }
                // Both target types share this white button background.
                tv_btn?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_20dp)
            }
        }
    }
}
