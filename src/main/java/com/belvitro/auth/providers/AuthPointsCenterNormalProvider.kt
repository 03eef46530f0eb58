/*
 * Binds an AuthPointsEntity into one card row, picking texts, visibilities and images from the
 * credit's mergeStatus. convert first runs the base binding and looks up the row's views. It fills
 * them in one of four when branches ("4", "2", "64"/"8", anything else), then sets the bills label
 * and due date. Last, it wires click listeners whose targets also depend on mergeStatus. The base
 * provider supplies setClickListeners and the open* navigation helpers, while the three overridden
 * properties give it the background, layout and view type for this row.
 */
package com.belvitro.auth.providers

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.UdeskHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

/**
 * Normal-style variant of AuthPointsCenterBaseProvider; the fragment is used for image loading,
 * color lookup and reaching its activity from the chat link's listener.
 */
class AuthPointsCenterNormalProvider(mFragment: BaseFragment) : AuthPointsCenterBaseProvider(mFragment) {

    /**
     * Keeps the same fragment passed to the base constructor so this class can use it directly.
     */
    private val fragment2 = mFragment

    override val backgroundResId: Int
        get() {
            return R.drawable.ic_points_center_normal_bg
        }

    override val layoutId: Int
        get() {
            return R.layout.module_recycle_item_auth_points_center_normal
        }

    override val itemViewType: Int
        get() {
            // Fixed view type for this provider; the adapter pairs 1003 with this layout, so no
            // other provider in the same adapter should return it.
            return 1003
        }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        // Runs first so whatever the base class binds is in place before the branch-specific texts
        // below overwrite individual views.
        super.convert(helper, item)

        // Only tv_value is fetched with getView, so the layout must contain it; every other view
        // may be missing and is written through a null-safe call.
        val tvTitle = helper.getViewOrNull(R.id.tv_title) as TextView?
        val tvValue = helper.getView<TextView>(R.id.tv_value)
        val ivRepayment = helper.getViewOrNull(R.id.iv_repayment) as ImageView?
        val tvRepayment = helper.getViewOrNull(R.id.tv_repayment) as TextView?
        val vLeftBlank = helper.getViewOrNull<View>(R.id.v_left_blank)
        val vRightBlank = helper.getViewOrNull<View>(R.id.v_right_blank)
        val tvBill = helper.getViewOrNull(R.id.tv_bill) as TextView?
        val tvDate = helper.getViewOrNull(R.id.tv_date) as TextView?
        val tvTotal = helper.getViewOrNull(R.id.tv_total) as TextView?
        val tvAmount = helper.getViewOrNull(R.id.tv_amount) as TextView?
        val tvOverdue = helper.getViewOrNull(R.id.tv_overdue) as TextView?
        val ivInterest = helper.getViewOrNull(R.id.iv_interest) as ImageView?
        val tvInterestTitle = helper.getViewOrNull(R.id.tv_interest_title) as TextView?
        val tvInterestTips = helper.getViewOrNull(R.id.tv_interest_tips) as TextView?

        TextStyleHelper.setFakeBold(tvDate, true)
        TextStyleHelper.setFakeBold(tvAmount, true)

        // A null credit or null mergeStatus matches no string case and falls through to the else
        // branch.
        when (item.credit?.mergeStatus) {
            "4" -> {
                ivRepayment?.visibility = View.GONE
                tvRepayment?.visibility = View.GONE
                tvOverdue?.visibility = View.GONE

                // In "4" and the else branch the title shows the total-score text and tvTotal the
                // current-pay text; the "2" and "64"/"8" branches swap these two labels.
                tvTitle?.text = LocalizedStrings.getString2(R.string.credit_integral_sum_style, "bill\$CreditStage\$totalScore")

                // Reads cardStatus from the first dataList entry; a null or empty dataList yields
                // null, which is not "0", so the value shows "0" rather than an available limit.
                if (item.credit?.dataList?.getOrNull(0)?.cardStatus != "0"){
                    TextFormatHelper.setPriceSpans(tvValue, "0", 24, 36)
                }else{
                    TextFormatHelper.setPriceSpans(tvValue, item.credit?.dataList?.getOrNull(0)?.availableLimit, 24, 36)
                }

                tvTotal?.text = LocalizedStrings.getString2(R.string.auth_points_cur_pay, "Identity_Home_CurrentPay")

                tvAmount?.text = LocalizedStrings.getString2(R.string.bill_already_paid_off, "bill\$MonthDetail\$bill_payOff")

                ivInterest?.visibility = View.GONE
                tvInterestTitle?.visibility = View.GONE
                tvInterestTips?.visibility = View.GONE
            }
            "2" -> {
                // Visibility is set in every branch because row views are recycled and would
                // otherwise keep the state of a previously bound item.
                ivRepayment?.visibility = View.VISIBLE
                tvRepayment?.visibility = View.VISIBLE
                tvOverdue?.visibility = View.GONE

                tvTitle?.text = LocalizedStrings.getString2(R.string.auth_points_cur_pay, "Identity_Home_CurrentPay")

                // Here the large value is the unpaid bill total instead of the available limit.
                TextFormatHelper.setPriceSpans(tvValue, item.credit?.totalBillNoPayAmt, 24, 36)

                ImageLoader.loadResource(fragment2, R.drawable.ic_points_center_repayment_bg, ivRepayment)

                tvRepayment?.text = LocalizedStrings.getString2(R.string.pay_now, "bill\$MonthDetail\$pay_right_now")

                tvTotal?.text = LocalizedStrings.getString2(R.string.credit_integral_sum_style, "bill\$CreditStage\$totalScore")

                if (item.credit?.dataList?.getOrNull(0)?.cardStatus != "0"){
                    // Mirrors the cardStatus check above: any status other than "0" shows the
                    // localized zero-currency text followed by the available-quota suffix.
                    tvAmount?.text = LocalizedStrings.getString2(R.string.currency_zero) +
                            LocalizedStrings.getString2(R.string.identity_quota_avaliable, "identity_common_QuotaAvaliable")
                }else{
                    // With cardStatus "0" the first entry's availableLimit is formatted as money
                    // and the same suffix appended.
                    tvAmount?.text = NumberFormatter.formatMoney(item.credit?.dataList?.getOrNull(0)?.availableLimit) +
                            LocalizedStrings.getString2(R.string.identity_quota_avaliable, "identity_common_QuotaAvaliable")
                }

                ivInterest?.visibility = View.GONE
                tvInterestTitle?.visibility = View.GONE
                tvInterestTips?.visibility = View.GONE
            }
            "64", "8" -> {
                // Statuses "64" and "8" share this branch, which is the only one that shows the
                // overdue label and the interest views.
                tvTitle?.text = LocalizedStrings.getString2(R.string.auth_points_cur_pay, "Identity_Home_CurrentPay")

                ivRepayment?.visibility = View.VISIBLE
                tvRepayment?.visibility = View.VISIBLE
                tvOverdue?.visibility = View.VISIBLE

                // Selected items show the plain overdue label; others fill the {T} placeholder
                // with overdueDay as an integer, so an overdueDay of "5" turns the template's {T}
                // into 5.
                if (item.isSelected) {
                    tvOverdue?.text = LocalizedStrings.getString2(R.string.overdue, "bill\$MonthDetail\$Overdue")
                } else {
                    tvOverdue?.text = LocalizedStrings.getString2(R.string.auth_points_overdue_days, "Identity_Home_overdue_days").replace("{T}", DecimalUtils.parseInt(item.credit?.overdueDay).toString())
                }

                TextFormatHelper.setPriceSpans(tvValue, item.credit?.totalBillNoPayAmt, 24, 36)

                ImageLoader.loadResource(fragment2, R.drawable.ic_points_center_repayment_bg, ivRepayment)

                tvRepayment?.text = LocalizedStrings.getString2(R.string.pay_now, "bill\$MonthDetail\$pay_right_now")

                tvTotal?.text = LocalizedStrings.getString2(R.string.credit_integral_sum_style, "bill\$CreditStage\$totalScore")

                if (item.credit?.dataList?.getOrNull(0)?.cardStatus != "0") {
                    tvAmount?.text = LocalizedStrings.getString2(R.string.currency_zero) +
                            LocalizedStrings.getString2(R.string.identity_quota_avaliable, "identity_common_QuotaAvaliable")
                } else {
                    tvAmount?.text = NumberFormatter.formatMoney(item.credit?.dataList?.getOrNull(0)?.availableLimit) +
                            LocalizedStrings.getString2(R.string.identity_quota_avaliable, "identity_common_QuotaAvaliable")
                }

                // Made visible only here; every other branch hides these three views.
                ivInterest?.visibility = View.VISIBLE
                tvInterestTitle?.visibility = View.VISIBLE
                tvInterestTips?.visibility = View.VISIBLE

                // Only the language code "en" picks the English image; any other language gets the
                // th image.
                if (LocalizedStrings.getLanguage() == "en") {
                    ImageLoader.loadResource(fragment2, R.drawable.ic_points_center_interest_en, ivInterest)
                } else {
                    ImageLoader.loadResource(fragment2, R.drawable.ic_points_center_interest_th, ivInterest)
                }

                // Same isSelected switch as the overdue label: write-off text when selected,
                // otherwise the overdue-clear template with {T} replaced by the day count.
                if (item.isSelected) {
                    tvInterestTitle?.text = LocalizedStrings.getString2(R.string.auth_points_write_off_clear, "Identity_Home_write_off_clear")
                } else {
                    tvInterestTitle?.text = LocalizedStrings.getString2(R.string.auth_points_overdue_clear, "Identity_Home_overdue_clear").replace("{T}", DecimalUtils.parseInt(item.credit?.overdueDay).toString())
                }


                // Inside this branch the name item now refers to the tag, so item.credit is no
                // longer reachable below this line; the outer entity is still captured by the
                // click listeners added after the when block.
                val item = ChangeTagItem("{T}", LocalizedStrings.getString2(R.string.auth_points_online_contact, "Identity_Home_online_connect"), fragment2.getColorCompat(R.color._FF3777DD))
                // The tap only acts when the fragment's activity is a BaseActivity; it opens the
                // Udesk chat with type "5" when the privacy flag says not accepted, otherwise it
                // routes to the in-app customer chat page.
                item.listener = (object : ChangeTagItem.ClickListener {
                    override fun onClick(view: View?) {
                        val activity = fragment2.activity
                        if (activity is BaseActivity) {
                            if (SessionCacheHelper.isPrivacyNotAccepted()) {
                                UdeskHelper.startChatByType(activity, "5")
                            } else {
                                ARouter.getInstance().build("/home/main/customer/chat").navigation()
                            }
                        }
                    }
                })
                // The tag carries "{T}" as its key, the online-contact text and a blue color, and
                // is passed with the tips string to SpanTextFormatter.
                SpanTextFormatter.setTextWithConfigArray(tvInterestTips,
                        LocalizedStrings.getString2(R.string.auth_points_online_contact_title, "Identity_Home_online_connect_tips"), item)

            }
            else -> {
                // Catches every other status, including a missing credit; the repayment, overdue
                // and interest views are all hidden.
                ivRepayment?.visibility = View.GONE
                tvRepayment?.visibility = View.GONE
                tvOverdue?.visibility = View.GONE

                tvTitle?.text = LocalizedStrings.getString2(R.string.credit_integral_sum_style, "bill\$CreditStage\$totalScore")

                if (item.credit?.dataList?.getOrNull(0)?.cardStatus != "0"){
                    TextFormatHelper.setPriceSpans(tvValue, "0", 24, 36)
                }else{
                    TextFormatHelper.setPriceSpans(tvValue, item.credit?.dataList?.getOrNull(0)?.availableLimit, 24, 36)
                }

                tvTotal?.text = LocalizedStrings.getString2(R.string.auth_points_cur_pay, "Identity_Home_CurrentPay")

                // The secondary amount shows a no-repayment message instead of a figure.
                tvAmount?.text = LocalizedStrings.getString2(R.string.identity_quota_no_repayment, "identity_common_NoRepayment")

                ivInterest?.visibility = View.GONE
                tvInterestTitle?.visibility = View.GONE
                tvInterestTips?.visibility = View.GONE
            }
        }

        // Set the same way for every status.
        tvBill?.text = LocalizedStrings.getString2(R.string.identity_quota_view_bills, "identity_common_ViewBills")

        // The due date arrives as yyyy-MM-dd and is shown as dd/MM
        if (!TextUtils.isEmpty(item.credit?.lastRepaymentDate)) {
            // The non-null assertion holds because TextUtils.isEmpty returns true for null, so
            // credit and the date are non-null here.
            val s = item.credit!!.lastRepaymentDate
            val split = s.split("-")
            // A date that does not split into exactly three parts leaves tvDate unchanged.
            if (split.size == 3) {
                tvDate?.text = LocalizedStrings.getString2(R.string.due_date_style, "member\$home\$due_date_is") + " " + split[2] + "/" + split[1]
            }
        }

        // Listeners are reattached on every bind so the lambdas capture the current entity; only
        // statuses "2" and "8" suppress opening credit management, so "4", "64" and the rest still
        // open it.
        setClickListeners(arrayOf(tvTitle, tvValue)) {
            if (item.credit?.mergeStatus != "2" && item.credit?.mergeStatus != "8") {
                openCreditManage()
            }
        }

        // The repayment text always opens the bill quota page for this credit, whatever the
        // status.
        setClickListeners(arrayOf(tvRepayment)) {
            openBillQuota(item.credit)
        }

        // The left blank area opens the bill for the product tied to this credit.
        setClickListeners(arrayOf(vLeftBlank)) {
            openBillForProduct(item.credit)
        }

        // The right blank area complements the title click: "2" and "8" open credit management,
        // every other status, including a null credit, opens the bill quota page.
        setClickListeners(arrayOf(vRightBlank)) {
            when {
                item.credit?.mergeStatus == "2" || item.credit?.mergeStatus == "8" -> {
                    openCreditManage()
                }
                else -> openBillQuota(item.credit)
            }
        }
    }

}
