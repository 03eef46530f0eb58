/*
 * Binds the shared top section of a points-center list row and gives subclasses navigation
 * helpers. convert loads the top and bottom images and the subclass-chosen background. It then
 * picks one of four layouts for the notice area from two "y" flags on the item, and wires click
 * handlers for closing the identity tip, verifying identity and claiming a temporary limit. Every
 * handler goes through setClickListeners, which drops repeat clicks via ClickUtil. The protected
 * open methods route to repayment, credit management and bill pages through ARouter. openBillQuota
 * falls through to openBillForProduct and then openBillPage for single-entry accounts.
 */
package com.belvitro.auth.providers

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.CreditStagesBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

abstract class AuthPointsCenterBaseProvider(private val mFragment: BaseFragment) :
    BaseItemProvider<AuthPointsEntity>() {

    /**
     * Drawable resource each subclass chooses for the row background; it is loaded into iv_bg on
     * every bind.
     */
    abstract val backgroundResId: Int

    /**
     * Runs on every bind, including for recycled holders, so each branch below sets the visibility
     * of the views it relies on instead of trusting layout defaults. Views are fetched with
     * getViewOrNull, so a layout lacking any of these ids just skips that view through the
     * null-safe calls.
     */
    override fun convert(helper: BaseViewHolder, item: AuthPointsEntity) {
        val ivTop = helper.getViewOrNull<ImageView>(R.id.iv_top)
        val ivBottom = helper.getViewOrNull<ImageView>(R.id.iv_bottom)
        val clTop = helper.getViewOrNull<ConstraintLayout>(R.id.cl_top)
        val tvNotice = helper.getViewOrNull<TextView>(R.id.tv_notice)
        val tvReceive = helper.getViewOrNull<TextView>(R.id.tv_receive)
        val vLine = helper.getViewOrNull<View>(R.id.v_line)
        val tvIdentity = helper.getViewOrNull<TextView>(R.id.tv_identity)
        val ivClose = helper.getViewOrNull<ImageView>(R.id.iv_close)
        val vTopBlank = helper.getViewOrNull<View>(R.id.v_top_blank)
        val ivBg = helper.getViewOrNull<ImageView>(R.id.iv_bg)

        ImageLoader.loadResource(mFragment, R.drawable.ic_points_center_bg_top, ivTop)
        ImageLoader.loadResource(mFragment, R.drawable.ic_points_center_bg_bottom, ivBottom)
        ImageLoader.loadResource(mFragment, backgroundResId, ivBg)

        // Local helper that maps true to VISIBLE and false to GONE, and does nothing on a null
        // view.
        fun View?.setVisible(visible: Boolean) {
            this?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // Flags count only when exactly "y"; a null status, a null message or any other value
        // reads as false. A missing tempLimit becomes empty, so the {T} placeholder is removed
        // rather than left in the text.
        val icExpired = item.identityStatus?.isICExpired == "y"
        val limitClaim = item.temporaryMsg?.limitClaimFlg == "y"
        val tempLimit = item.temporaryMsg?.tempLimit ?: ""

        // Order matters: the combined case must come first, or either single-flag branch would
        // match it. With both flags the notice, claim button, divider and identity tip all show.
        // With neither, only the top block and blank spacer are hidden, leaving the children's
        // visibility as a previous bind set it.
        when {
            icExpired && limitClaim -> {
                clTop.setVisible(true)
                vTopBlank.setVisible(true)
                vLine.setVisible(true)
                tvNotice.setVisible(true)
                tvReceive.setVisible(true)
                tvIdentity.setVisible(true)
                ivClose.setVisible(true)
                tvNotice?.text =
                    LocalizedStrings.getString2(R.string.temporary_receive_tips, "identity_common_TemporaryReceiveTips")
                        .replace("{T}", tempLimit)
                tvReceive?.text =
                    LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now")
                TextStyleHelper.setFakeBold(tvReceive, true)
                tvIdentity?.text =
                    LocalizedStrings.getString2(R.string.identity_points_tips, "identity_common_IdentityTips")
            }
            icExpired -> {
                clTop.setVisible(true)
                vTopBlank.setVisible(true)
                tvNotice.setVisible(false)
                tvReceive.setVisible(false)
                vLine.setVisible(false)
                tvIdentity.setVisible(true)
                ivClose.setVisible(true)
                tvIdentity?.text =
                    LocalizedStrings.getString2(R.string.identity_points_tips, "identity_common_IdentityTips")
            }
            limitClaim -> {
                clTop.setVisible(true)
                vTopBlank.setVisible(true)
                tvIdentity.setVisible(false)
                ivClose.setVisible(false)
                vLine.setVisible(false)
                tvNotice.setVisible(true)
                tvReceive.setVisible(true)
                tvNotice?.text =
                    LocalizedStrings.getString2(R.string.temporary_receive_tips, "identity_common_TemporaryReceiveTips")
                        .replace("{T}", tempLimit)
                tvReceive?.text =
                    LocalizedStrings.getString2(R.string.get_now, "member\$coupon\$get_now")
                TextStyleHelper.setFakeBold(tvReceive, true)
            }
            else -> {
                clTop.setVisible(false)
                vTopBlank.setVisible(false)
            }
        }

        // Closing hides only the identity tip, its divider and the close icon; the top block and
        // any claim notice stay visible until the next bind resets them.
        setClickListeners(arrayOf(ivClose)) {
            vLine.setVisible(false)
            tvIdentity.setVisible(false)
            ivClose.setVisible(false)
        }

        setClickListeners(arrayOf(tvIdentity)) {
            // A selected item shows a toast instead of navigating anywhere.
            if (item.isSelected) {
                mFragment.showToastIfActive(
                    LocalizedStrings.getString2(R.string.auth_written_off_tips, "identity_common_WrittenOffTips")
                )
                return@setClickListeners
            }

            val userMessage = SettingsStore.getInstance().userMessage
            // isEmpty covers both a missing user message and an empty phone number, so either
            // sends the user to account binding first. Otherwise the raw isICExpired string,
            // possibly null, is passed to the identity page.
            if (TextUtils.isEmpty(userMessage?.phoneNumber)) {
                ARouter.getInstance().build("/home/mine/account_bind").navigation()
            } else {
                val bean = ARouter.getInstance()
                    .build("/home/auth/point_identity")
                    .withString("extra_key_flag", item.identityStatus?.isICExpired)
                bean.navigation()
            }
        }

        setClickListeners(arrayOf(tvReceive)) {
            ARouter.getInstance().build("/home/mine/credit_manage").navigation()
        }
    }

    /**
     * Does nothing for a null bean. The minimum-repayment route takes the cardId of the first list
     * entry, which is null when the list is null or empty. The other route pays the whole unpaid
     * amount as a merged bill.
     */
    protected fun openRepaymentPage(creditBean: CreditBean?, isLeast: Boolean) {
        creditBean ?: return
        if (isLeast) {
            ARouter.getInstance().build("/home/auth/least_repayment")
                .withString("cardId", creditBean.dataList?.firstOrNull()?.cardId)
                .withString("amount", creditBean.amtMinimumRepayment)
                .withString("amount_fee", creditBean.amtMinimumRepaymentAdditional)
                .navigation()
        } else {
            ARouter.getInstance()
                .build("/home/mine/bill/pay/modify")
                .withString("amount", creditBean.totalBillNoPayAmt)
                .withBoolean("isMergedBill", true)
                .navigation()
        }
    }

    protected fun openCreditManage() {
        ARouter.getInstance().build("/home/mine/credit_manage").navigation()
    }

    /**
     * Exactly one entry goes straight to that product's bill. A null list, an empty list, or two
     * or more entries open the quota page with the whole bean.
     */
    protected fun openBillQuota(creditBean: CreditBean?) {
        creditBean ?: return
        val creditList = creditBean.dataList
        if (creditList != null && creditList.size == 1) {
            openBillForProduct(creditBean)
        } else {
            ARouter.getInstance()
                .build("/home/mine/bill_quota")
                .withParcelable("extra_key_bean", creditBean)
                .navigation()
        }
    }

    protected fun openBillForProduct(creditBean: CreditBean?) {
        creditBean ?: return
        // Only an entry whose prodNo equals "1001" opens a bill. If none matches, for example a
        // single entry with another prodNo arriving from openBillQuota, nothing happens.
        val creditStagesBean = creditBean.dataList?.firstOrNull { it.prodNo == "1001" } ?: return
        openBillPage(creditStagesBean)
    }

    private fun openBillPage(creditStagesBean: CreditStagesBean) {
        // Falls back to unBillYears only when billYears is empty and unBillYears is not. For
        // example, billYears "" with unBillYears "A" gives "A". If both are empty, the empty
        // billYears is passed on.
        val currentMonth = if (TextUtils.isEmpty(creditStagesBean.billYears)
            && !TextUtils.isEmpty(creditStagesBean.unBillYears)
        ) {
            creditStagesBean.unBillYears
        } else {
            creditStagesBean.billYears
        }
        // The analytics event is logged before navigation on each bill-page open.
        AnalyticsHelper.logObjectEvent("creditPageMyBills", null)
        ARouter.getInstance().build("/home/bill/main")
            .withString("cardId", creditStagesBean.cardId)
            .withString("currentMonth", currentMonth)
            .withString("repaymentDay", creditStagesBean.repaymentDay)
            .navigation()
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this on every bind does not
     * stack handlers; null views are skipped.
     */
    protected fun setClickListeners(vs: Array<View?>, action: (View) -> Unit) {
        vs.forEach { view ->
            view?.setOnClickListener {
                dispatchClick(action, it)
            }
        }
    }

    private fun dispatchClick(action: (View) -> Unit, view: View) {
        // The action runs only when ClickUtil does not flag this click on the view as a repeat.
        if (!ClickUtil.getInstance().isRepeatClick(view)) {
            action(view)
        }
    }
}
