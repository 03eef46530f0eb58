/*
 * Binds the points-center row shown while a bill is overdue. It shows the unpaid total, the
 * minimum payment, the due date, the available limit and a contact prompt, and wires taps to the
 * base provider's navigation helpers. The item's isSelected flag picks between two label sets: it
 * chooses the overdue label at the top and the clear-off title lower down. The credit data read
 * from each AuthPointsEntity is optional throughout, and missing views are skipped.
 * showMinPaymentDialog is the only helper defined here, and it is reached from the minimum-payment
 * label and tip icon.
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
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.UdeskHelper
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem

/**
 * 积分中心 - 待还款时间过长总还款
 */
class AuthPointsCenterOverdueAllProvider(mFragment: BaseFragment) : AuthPointsCenterBaseProvider(mFragment) {

    override val itemViewType: Int
        get() = 1004

    override val layoutId: Int
        get() = R.layout.module_recycle_item_auth_points_center_overdue

    override val backgroundResId: Int
        get() = R.drawable.ic_points_center_overdue_bg

    /**
     * mFragment is only a constructor parameter, so this field keeps the fragment for image
     * loading, colour lookup and reaching the host activity inside convert and the dialog.
     */
    private val fragment3 = mFragment

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        // The base binding runs before the row-specific views below are filled.
        super.convert(helper, item)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvOverdue = helper.getViewOrNull<TextView>(R.id.tv_overdue)
        // tv_value is fetched with getView, so it must exist in the layout. Every other view may
        // be absent, and all later writes use ?. to skip a missing one.
        val tvValue = helper.getView<TextView>(R.id.tv_value)
        val ivRepayment = helper.getViewOrNull<ImageView>(R.id.iv_repayment)
        val tvRepayment = helper.getViewOrNull<TextView>(R.id.tv_repayment)
        val tvLeast = helper.getViewOrNull<TextView>(R.id.tv_least)
        val ivTip = helper.getViewOrNull<ImageView>(R.id.iv_tip)
        val tvLeastValue = helper.getViewOrNull<TextView>(R.id.tv_least_value)
        val ivArrow = helper.getViewOrNull<ImageView>(R.id.iv_arrow)
        val vLeftBlank = helper.getViewOrNull<View>(R.id.v_left_blank)
        val vRightBlank = helper.getViewOrNull<View>(R.id.v_right_blank)
        val tvBill = helper.getViewOrNull<TextView>(R.id.tv_bill)
        val tvDate = helper.getViewOrNull<TextView>(R.id.tv_date)
        val tvTotal = helper.getViewOrNull<TextView>(R.id.tv_total)
        val tvAmount = helper.getViewOrNull<TextView>(R.id.tv_amount)
        val ivInterest = helper.getViewOrNull<ImageView>(R.id.iv_interest)
        val tvInterestTitle = helper.getViewOrNull<TextView>(R.id.tv_interest_title)
        val tvInterestTips = helper.getViewOrNull<TextView>(R.id.tv_interest_tips)

        TextStyleHelper.setFakeBold(tvDate, true)
        TextStyleHelper.setFakeBold(tvAmount, true)

        tvTitle?.text = LocalizedStrings.getString2(
            R.string.auth_points_cur_pay,
            "Identity_Home_CurrentPay"
        )

        if (item.isSelected) {
            tvOverdue?.text = LocalizedStrings.getString2(
                R.string.overdue,
                "bill\$MonthDetail\$Overdue"
            )
        } else {
            // The template's {T} marker takes the parsed overdue day count, so an overdueDay of
            // "15" makes the text carry 15.
            tvOverdue?.text =
                LocalizedStrings.getString2(
                    R.string.auth_points_overdue_days, "Identity_Home_overdue_days"
                ).replace("{T}", DecimalUtils.parseInt(item.credit?.overdueDay).toString())
        }

        TextFormatHelper.setPriceSpans(
            tvValue, item.credit?.totalBillNoPayAmt,
            24, 36
        )

        ImageLoader.loadResource(fragment3, R.drawable.ic_points_center_repayment_bg, ivRepayment)
        tvRepayment?.text = LocalizedStrings.getString2(
            R.string.pay_now,
            "bill\$MonthDetail\$pay_right_now"
        )

        // When the flag is "y", the amount and arrow are hidden, and only the label and tip open
        // the explanation dialog. Otherwise they are shown, and tapping them opens the repayment
        // page.
        if (item.credit?.flgMinimumRepaymentStatus == "y") {
            //最小还款额都已还过了
            tvLeastValue?.visibility = View.GONE
            ivArrow?.visibility = View.GONE
            tvLeast?.text = LocalizedStrings.getString2(
                R.string.auth_points_min_payment_complete,
                "Identity_Home_overdue_miniPaid"
            )
            setClickListeners(arrayOf(tvLeast, ivTip)) {
                showMinPaymentDialog()
            }
        } else {
            tvLeastValue?.visibility = View.VISIBLE
            ivArrow?.visibility = View.VISIBLE
            tvLeast?.text = LocalizedStrings.getString2(
                R.string.auth_points_min_payment,
                "Identity_Home_overdue_miniPayment"
            )
            // The shown minimum is the sum of the base and additional minimum amounts; for
            // example, "100.50" plus "20" formats as 120.50.
            val total = DecimalUtils.addDecimal(
                item.credit?.amtMinimumRepayment,
                item.credit?.amtMinimumRepaymentAdditional
            )
            tvLeastValue?.text = NumberFormatter.formatMoney(total, false)
            setClickListeners(arrayOf(tvLeast, ivTip)) {
                showMinPaymentDialog()
            }
            setClickListeners(arrayOf(tvLeastValue, ivArrow)) {
                openRepaymentPage(item.credit, true)
            }
        }

        tvBill?.text = LocalizedStrings.getString2(
            R.string.identity_quota_view_bills,
            "identity_common_ViewBills"
        )
        // TextUtils.isEmpty is true for null, so passing this check means credit is non-null,
        // which makes the !! below hold.
        if (!TextUtils.isEmpty(item.credit?.lastRepaymentDate)) {
            val date = item.credit!!.lastRepaymentDate
            val dateList = date.split("-")
            // Only a value with exactly three dash-separated parts is shown, reordered as
            // third/second, so "Y-M-D" becomes "D/M".
            if (dateList.size == 3) {
                tvDate?.text =
                    LocalizedStrings.getString2(
                        R.string.due_date_style,
                        "member\$home\$due_date_is"
                    ) + " ${dateList[2]}/${dateList[1]}"
            }
        }
        tvTotal?.text = LocalizedStrings.getString2(
            R.string.credit_integral_sum_style,
            "bill\$CreditStage\$totalScore"
        )

        val cardStatus = item.credit?.dataList?.getOrNull(0)?.cardStatus
        // Any status other than "0" shows a zero currency amount, including a null status when
        // dataList is null or empty. Only "0" shows the first entry's availableLimit.
        if (cardStatus != "0") {
            tvAmount?.text =
                LocalizedStrings.getString2(R.string.currency_zero) + LocalizedStrings.getString2(
                    R.string.identity_quota_avaliable,
                    "identity_common_QuotaAvaliable"
                )
        } else {
            val available = item.credit?.dataList?.getOrNull(0)?.availableLimit
            tvAmount?.text =
                NumberFormatter.formatMoney(available) + LocalizedStrings.getString2(
                    R.string.identity_quota_avaliable,
                    "identity_common_QuotaAvaliable"
                )
        }

        // The three interest views are set visible on every bind, whatever the item's state.
        ivInterest?.visibility = View.VISIBLE
        tvInterestTitle?.visibility = View.VISIBLE
        tvInterestTips?.visibility = View.VISIBLE
        // Only the "en" language gets the English image; every other language falls through to the
        // th image.
        if (LocalizedStrings.getLanguage() == "en") {
            ImageLoader.loadResource(
                fragment3,
                R.drawable.ic_points_center_interest_en,
                ivInterest
            )
        } else {
            ImageLoader.loadResource(
                fragment3,
                R.drawable.ic_points_center_interest_th,
                ivInterest
            )
        }
        if (item.isSelected) {
            tvInterestTitle?.text = LocalizedStrings.getString2(
                R.string.auth_points_write_off_clear,
                "Identity_Home_write_off_clear"
            )
        } else {
            tvInterestTitle?.text =
                LocalizedStrings.getString2(
                    R.string.auth_points_overdue_clear,
                    "Identity_Home_overdue_clear"
                )
                    .replace(
                        "{T}",
                        DecimalUtils.parseInt(item.credit?.overdueDay).toString()
                    )
        }

        // The item pairs the {T} marker with the localized contact label and a link colour, and it
        // is passed with the tips text to setTextWithConfigArray.
        val changeTagItem = ChangeTagItem(
            "{T}", LocalizedStrings.getString2(
                R.string.auth_points_online_contact,
                "Identity_Home_online_connect"
            ), fragment3.getColorCompat(
                R.color._FF3777DD
            )
        )
        changeTagItem.listener = (object : ChangeTagItem.ClickListener {
            override fun onClick(view: View?) {
                // The click does something only when the host activity is a BaseActivity. The
                // privacy check then chooses between a Udesk chat and the ARouter chat route.
                when (val activity = fragment3.activity) {
                    is BaseActivity -> {
                        if (SessionCacheHelper.isPrivacyNotAccepted()) {
                            UdeskHelper.startChatByType(activity, "5")
                        } else {
                            ARouter.getInstance().build("/home/main/customer/chat").navigation()
                        }
                    }
                }
            }
        })
        SpanTextFormatter.setTextWithConfigArray(
            tvInterestTips, LocalizedStrings.getString2(
                R.string.auth_points_online_contact_title,
                "Identity_Home_online_connect_tips"
            ),
            changeTagItem
        )

        // These are three separate tap targets: the pay button opens the bill quota, the left
        // blank area opens the product bill, and the right blank area opens credit management.
        setClickListeners(arrayOf(tvRepayment)) {
            openBillQuota(item.credit)
        }
        setClickListeners(arrayOf(vLeftBlank)) {
            openBillForProduct(item.credit)
        }
        setClickListeners(arrayOf(vRightBlank)) {
            openCreditManage()
        }
    }

    /**
     * Nothing is shown if the fragment has no activity. Title and content share one fallback
     * resource but use different localization keys.
     */
    private fun showMinPaymentDialog() {
        this.fragment3.activity?.let {
            val dialog = TitledTipsDialog(
                it,
                title = LocalizedStrings.getString2(
                    R.string.auth_points_min_payment,
                    "Identity_Home_overdue_miniPayment"
                ),
                content = LocalizedStrings.getString2(
                    R.string.auth_points_min_payment,
                    "Identity_Home_overdue_miniPaidTips"
                )
            )
            // setCentered(false) is called before show so the option is set before the dialog is
            // displayed.
            dialog.setCentered(false)
            dialog.show()
        }
    }
}
