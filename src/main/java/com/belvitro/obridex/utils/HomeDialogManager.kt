/*
 * Decides which popup the main screen shows on each tab, holding all coordination state in one
 * process-wide object. Each entry point first checks that the activity is alive, is a
 * NewMainActivity and is on the expected tab index, then closes the other tagged dialogs and shows
 * one dialog fragment under a fixed tag. Module-level flags record which home or user-center
 * dialog is up and whether each tab's flow has run; showNotificationDialog reads them to hold back
 * its prompt, and each dialog's dismiss callback clears its own flag. On the home tab,
 * showHomeDialog chooses the credit or activity dialog, and their dismissal hands control to the
 * activity's showNextDialog. The cached home notice in SettingsStore is read and cleared by
 * several of these methods.
 */
package com.belvitro.obridex.utils

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.http.client.HttpManager
import com.belvitro.common.cache.MarketingMsgCache
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.NotificationPermissionUtils
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.bean.CommunityBannerBean
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.bean.HomeNoticeBean
import com.belvitro.obridex.bean.MarketingMsgBean
import com.belvitro.obridex.model.KeyValue
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.home.CommunityRecommendFragment
import com.belvitro.obridex.weight.MarketingFragment
import com.belvitro.obridex.weight.dialog.ActivationDialog
import com.belvitro.obridex.weight.dialog.ActivityDialog
import com.belvitro.obridex.weight.dialog.AuthPassDialog
import com.belvitro.obridex.weight.dialog.CashInviteDialog
import com.belvitro.obridex.weight.dialog.CommonActivityDialog
import com.belvitro.obridex.weight.dialog.EvaluationDialog
import com.belvitro.obridex.weight.dialog.MsgNotificationDialog
import com.belvitro.obridex.weight.dialog.NewcomerDialog
import com.belvitro.obridex.weight.dialog.VerificationDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 首页 / 用户中心等 Tab 弹窗统一管理器
 */
object HomeDialogManager {

    // ===== 状态字段 =====

    /** 首页活动弹窗是否正在展示 */
    private var isActivityDialogShowing = false

    /** 首页授额弹窗是否正在展示 */
    private var isAuthDialogShowing = false

    /** 首页新人弹窗是否正在展示 */
    private var isNewcomerDialogShowing = false

    /** 用户中心弹窗是否正在展示 */
    private var isUserCenterDialogShowing = false

    /** 首页弹窗流程是否已执行过 */
    private var homeDialogsChecked = false

    /** 用户中心弹窗流程是否已执行过 */
    private var userCenterDialogsChecked = false

    // ===== 内部工具 =====

    /** 关闭指定 tag 的弹窗 */
    private fun dismissDialogs(activity: FragmentActivity, vararg tags: String) {
        // The try wraps the whole loop, so an exception on one tag also skips every tag after it;
        // the exception is swallowed.
        try {
            for (tag in tags) {
                val fragment = activity.supportFragmentManager.findFragmentByTag(tag)
                // A tag with no fragment gives null, and a fragment of another type under that tag
                // is left open; both fail this check.
                if (fragment is BaseDialogFragment) {
                    fragment.dismiss()
                }
            }
        } catch (_: Exception) {
        }
    }

    /** 指定 tag 的弹窗是否正在展示 */
    private fun isDialogShowing(activity: FragmentActivity?, tag: String): Boolean {
        // A null activity, a missing fragment, or a fragment whose dialog is null or hidden all
        // end in false.
        try {
            val fragment = activity?.supportFragmentManager?.findFragmentByTag(tag)
            if (fragment is BaseDialogFragment) {
                val dialog = fragment.dialog
                if (dialog != null && dialog.isShowing) {
                    return true
                }
            }
        } catch (_: Exception) {
        }
        return false
    }

    // ===== 公开 API =====

    /** 关闭所有首页 / 积分 / 用户中心弹窗 */
    fun dismissAllDialogs(mActivity: FragmentActivity) {
        // Only these tags are closed, so dialogs shown under "MsgNotifyDialog",
        // "MsgNotificationDialog", "EvaluationDialog", "commonActivity" or through
        // MarketingFragment stay open after this call.
        dismissDialogs(
            mActivity, "homepage", "newcomer", "auth_pass", "points_activation", "points_verification",
            "points_pay_pwd", "usercenter"
        )
    }

    /** 首页活动弹窗是否正在展示 */
    fun isHomeDialogShowing(activity: FragmentActivity?): Boolean {
        // Only the activity dialog is checked; an open credit or newcomer dialog still counts as
        // not showing, which is what showMarketingDialog relies on.
        return isDialogShowing(activity, "homepage")
    }

    /** 已登录且缓存的首页通知含有账单信息 */
    fun hasRepaymentNotice(): Boolean {
        // A logged-out user always gets false, even when a notice with repayment info is still
        // cached.
        if (SettingsStore.getInstance().isLogin()) {
            val bean = SettingsStore.getInstance().getHomeNoticeMsg()
            if (bean != null && bean.repaymentInfo != null) {
                return true
            }
        }
        return false
    }

    /** 标记首页弹窗流程已执行 */
    fun markHomeDialogsChecked() {
        // Nothing in this object ever sets this flag back to false, so once the home flow has run,
        // the tab-0 gate in showNotificationDialog stays open for the life of the process.
        homeDialogsChecked = true
    }

    /** 标记用户中心弹窗流程已执行 */
    fun markUserCenterDialogsChecked() {
        // Like the home flag, this is only ever set to true here.
        userCenterDialogsChecked = true
    }

    /**
     * 请求首页通知数据（请求前清空缓存）。
     */
    fun requestHomeNotice(noticeScene: String) {
        // Clearing before the request means every reader of the cached notice in this object sees
        // null right after this call. HomeNoticeCallback stores nothing, so the cache is not
        // refilled through that callback.
        SettingsStore.getInstance().setHomeNoticeMsg(null)
        HttpManager.getInstance().post(CmisRequests.submitNoticeProcess(noticeScene), HomeNoticeCallback())
    }

    // ===== 消息通知弹窗 =====

    /**
     * 通知权限未开启时展示消息通知弹窗。
     *
     * @param recordVersion 为 true 时，已记录过版本 "4.3.0" 则不再展示
     * @return true 表示已弹出弹窗
     */
    fun showMsgNotifyDialog(activity: FragmentActivity?, recordVersion: Boolean = false): Boolean {
        if (activity != null) {
            // With recordVersion true, the dialog shows only when notifications are off and the
            // stored version is not "4.3.0". With false, the stored version is ignored; for
            // example, notifications off gives a dialog even when "4.3.0" is stored. The
            // is_record_version argument tells the dialog which path opened it.
            if (recordVersion) {
                if (!NotificationPermissionUtils.isNotificationEnabled(activity)
                    && SettingsStore.getInstance().notificationDialogVersion != "4.3.0"
                ) {
                    val dialog = MsgNotificationDialog()
                    val args = Bundle()
                    args.putBoolean("is_record_version", true)
                    dialog.arguments = args
                    dialog.showFromActivity(activity, "MsgNotifyDialog")
                    return true
                }
            } else if (!NotificationPermissionUtils.isNotificationEnabled(activity)) {
                val dialog = MsgNotificationDialog()
                val args = Bundle()
                args.putBoolean("is_record_version", false)
                dialog.arguments = args
                dialog.showFromActivity(activity, "MsgNotifyDialog")
                return true
            }
        }
        return false
    }

    /**
     * 在指定 Tab 上展示通知权限引导弹窗或评价弹窗。
     */
    fun showNotificationDialog(activity: FragmentActivity?, tabIndex: Int) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        if (activity !is NewMainActivity) return

        // The guards run in order. For example, tabIndex 0 returns early until one of the home
        // dialog methods has called markHomeDialogsChecked, and later returns early while any of
        // the three home dialog flags is set.
        if (activity.getCurrentTab() != tabIndex) return
        if (tabIndex == 0 && !homeDialogsChecked) return
        if (tabIndex == 4 && !userCenterDialogsChecked) return
        if (tabIndex == 0 && (isActivityDialogShowing || isAuthDialogShowing || isNewcomerDialogShowing)) return
        // On the user center tab, a showing rebate dialog suppresses the prompt.
        // That flag is cleared when CashInviteDialog is dismissed.
        if (tabIndex == 4 && isUserCenterDialogShowing) return

        // The notification prompt wins whenever notifications are off and the week check passes;
        // the evaluation dialog is tried only otherwise. Both branches refuse to show while either
        // of the two dialogs is already up, so this method never stacks them.
        if (!NotificationPermissionUtils.isNotificationEnabled(activity) && SessionCacheHelper.isOneWeekPassed()) {
            if (isDialogShowing(activity, "MsgNotificationDialog")) return
            if (isDialogShowing(activity, "EvaluationDialog")) return
            MsgNotificationDialog().showFromActivity(activity, "MsgNotificationDialog")
        } else if (SessionCacheHelper.isVersionUpgradeDue()) {
            if (isDialogShowing(activity, "MsgNotificationDialog")) return
            if (isDialogShowing(activity, "EvaluationDialog")) return
            EvaluationDialog().showFromActivity(activity, "EvaluationDialog")
        }
    }

    // ===== 用户中心弹窗 =====

    /**
     * 展示用户中心返佣弹窗；affiliate 为空时改为尝试展示通知弹窗。
     */
    fun showUserCenterDialog(
        activity: FragmentActivity?,
        affiliate: HomeConfigBean.AffiliateListBean?
    ) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        // If the user is not on tab 4, nothing happens, not even the notification fallback.
        if (activity !is NewMainActivity || activity.getCurrentTab() != 4) return

        // A null affiliate has nothing to show, so the tab falls through to the notification or
        // evaluation prompt instead.
        if (affiliate == null) {
            showNotificationDialog(activity, 4)
        } else {
            // The flag is set before the dialog appears and is cleared only by CashInviteDialog's
            // dismiss action. In between, showNotificationDialog(…, 4) returns early.
            isUserCenterDialogShowing = true
            dismissAllDialogs(activity)
            val dialog = CashInviteDialog()
            dialog.setAffiliate(affiliate)
            dialog.setOnDismissAction {
                isUserCenterDialogShowing = false
            }
            dialog.showFromActivity(activity, "usercenter")
        }
    }

    // ===== 首页弹窗 =====

    /**
     * 首页弹窗入口：已登录且授额通过时展示授额弹窗，否则展示活动弹窗。
     */
    fun showHomeDialog(activity: FragmentActivity?, blockManage: BlockManage? = null) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        // Only a logged-in user with a cached notice whose creditStatus is exactly "1" gets the
        // credit dialog. A logged-out user, a null notice or any other status takes the
        // activity-dialog path.
        if (SettingsStore.getInstance().isLogin()) {
            val bean = SettingsStore.getInstance().getHomeNoticeMsg()
            if (bean != null && bean.creditInfo?.creditStatus == "1") {
                showHomeAuthDialog(activity, bean)
                return
            }
            showHomeActivityDialog(activity, blockManage)
        } else {
            showHomeActivityDialog(activity, blockManage)
        }
    }

    /**
     * 展示授额通知弹窗（creditStatus == "1"）。
     *
     * @param noticeBean 传空时 fallback 到 SettingsStore 缓存
     */
    private fun showHomeAuthDialog(mActivity: FragmentActivity?, noticeBean: HomeNoticeBean?) {
        if (mActivity == null || mActivity.isFinishing || mActivity.isDestroyed) return

        // Marking happens before the tab check, so a call made off tab 0 still counts as the home
        // flow having run and opens the tab-0 gate in showNotificationDialog.
        markHomeDialogsChecked()
        if (mActivity !is NewMainActivity || mActivity.getCurrentTab() != 0) return

        // The status is re-checked because a null argument falls back to the cache, which may have
        // changed since showHomeDialog read it.
        val bean = noticeBean ?: SettingsStore.getInstance().getHomeNoticeMsg()
        if (bean != null && bean.creditInfo?.creditStatus == "1") {
            isAuthDialogShowing = true
            dismissAllDialogs(mActivity)
            // Clearing the cached notice makes a later showHomeDialog see null and choose the
            // activity dialog, and makes hasRepaymentNotice return false.
            SettingsStore.getInstance().setHomeNoticeMsg(null)
            mActivity.setDialogShowing(true)
            val dialog = AuthPassDialog()
            val args = Bundle()
            args.putString("auth_value", bean.creditInfo?.creditAmt)
            dialog.arguments = args
            // On dismissal the flag is cleared first, then the activity's showNextDialog and
            // onDialogDismissed are called in that order.
            dialog.setOnDismissAction {
                isAuthDialogShowing = false
                mActivity.setDialogShowing(false)
                mActivity.showNextDialog()
                mActivity.onDialogDismissed()
            }
            dialog.showFromActivity(mActivity, "auth_pass")
            return
        }
        // Reached when neither the argument nor the cache holds a status-"1" notice, so the chain
        // moves on without a dialog.
        mActivity.showNextDialog()
    }

    /**
     * 展示首页活动弹窗；无活动内容时继续下一个弹窗。
     *
     * @param blockManage 首页活动配置；传空时 fallback 到 SettingsStore 缓存
     */
    fun showHomeActivityDialog(mActivity: FragmentActivity?, blockManage: BlockManage?) {
        if (mActivity == null || mActivity.isFinishing || mActivity.isDestroyed) return

        markHomeDialogsChecked()

        if (mActivity !is NewMainActivity || mActivity.getCurrentTab() != 0) return

        var blockManage = blockManage
        if (blockManage == null) {
            blockManage = SettingsStore.getInstance().getHomepageDialogMsg()
        }
        // A null config, both as the argument and in the cache, skips this block and reaches the
        // showNextDialog call below instead.
        blockManage?.let {
            isActivityDialogShowing = true
            dismissAllDialogs(mActivity)
            mActivity.setDialogShowing(true)
            val dialog = ActivityDialog()
            dialog.setBlock(it)
            // The dialog passes showNext, which decides whether the chain continues;
            // onDialogDismissed is called either way.
            dialog.setDismissAction { _, showNext ->
                isActivityDialogShowing = false
                mActivity.setDialogShowing(false)
                if (showNext) {
                    mActivity.showNextDialog()
                }
                mActivity.onDialogDismissed()
            }
            dialog.showFromActivity(mActivity, "homepage")
        }
        if (blockManage == null) {
            mActivity.showNextDialog()
        }
    }

    /**
     * 展示新人弹窗（NewcomerDialog）。
     *
     * @param blockManage 新人配置；传空时 fallback 到 SettingsStore 缓存
     */
    fun showHomeNewComerDialog(mActivity: FragmentActivity?, blockManage: BlockManage?) {
        // Unlike the credit and activity dialogs, neither a null config nor this dialog's
        // dismissal calls showNextDialog here.
        if (mActivity == null || mActivity.isFinishing || mActivity.isDestroyed) return

        markHomeDialogsChecked()
        if (mActivity !is NewMainActivity || mActivity.getCurrentTab() != 0) return

        var blockManage = blockManage
        if (blockManage == null) {
            blockManage = SettingsStore.getInstance().getHomepageUserDialogMsg()
        }
        blockManage?.let { model ->
            isNewcomerDialogShowing = true
            dismissAllDialogs(mActivity)
            mActivity.setDialogShowing(true)
            val dialog = NewcomerDialog()
            dialog.setBlock(model)
            dialog.setOnClickAction {
                // The click forwards model.jump?.url, which may be null, to
                // PageUtils.openActivityUrl.
                PageUtils.openActivityUrl(mActivity as BaseActivity, model.jump?.url)
            }
            dialog.setOnDismissAction {
                isNewcomerDialogShowing = false
                mActivity.setDialogShowing(false)
                mActivity.onDialogDismissed()
            }
            dialog.showFromActivity(mActivity, "newcomer")
        }
    }

    // ===== 积分 / 社区弹窗 =====

    /**
     * 积分 Tab(2) 展示激活弹窗。
     */
    fun showActivationDialog(activity: FragmentActivity?, from: String?) {
        // Every condition must hold, and the SessionCacheHelper record check is evaluated first.
        // The from value is passed into the dialog unchanged.
        if (SessionCacheHelper.isSecondaryIdNotRecorded(SettingsStore.getInstance().userId)
            && activity != null && !activity.isFinishing && !activity.isDestroyed
            && activity is NewMainActivity && activity.getCurrentTab() == 2
        ) {
            dismissAllDialogs(activity)
            val dialog = ActivationDialog()
            dialog.setValue(from)
            dialog.showFromActivity(activity, "points_activation")
        }
    }

    /**
     * 积分 Tab(2) 展示验证弹窗。
     */
    fun showVerificationDialog(activity: FragmentActivity?) {
        // The record check uses the same user id that showMarketingDialog passes to
        // addQuaternaryIdRecord for the "cashRewardChannel" source.
        if (SessionCacheHelper.isQuaternaryIdNotRecorded(SettingsStore.getInstance().userId)
            && activity != null && !activity.isFinishing && !activity.isDestroyed
            && activity is NewMainActivity && activity.getCurrentTab() == 2
        ) {
            dismissAllDialogs(activity)
            val dialog = VerificationDialog()
            dialog.showFromActivity(activity, "points_verification")
        }
    }

    /**
     * 社区 Tab(1) 展示通用专题活动弹窗（只展示一次）。
     */
    fun showCommonActivityDialog(activity: FragmentActivity?, value: CommunityBannerBean.EjectLayerObjBean?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        if (activity !is NewMainActivity || activity.getCurrentTab() != 1) return

        // The dialog needs a non-null value, ejectLayerBolOpen equal to "y" and the first-load
        // flag still false. The flag is set before the dialog is shown, so a failed show is not
        // retried.
        if (value != null && value.ejectLayerBolOpen == "y" && !CommunityRecommendFragment.isFirstLoadDone()) {
            CommunityRecommendFragment.setFirstLoadDone(true)
            val dialog = CommonActivityDialog()
            // The picture URL and link are packed into a KeyValue pair, in that order.
            dialog.setActivityBean(KeyValue(value.ejectLayerPicUrl, value.ejectLayerLink))
            dialog.showFromActivity(activity, "commonActivity")
        }
    }

    // ===== 营销弹窗 =====

    /**
     * 展示到期账单营销弹窗，并关闭首页活动弹窗。
     */
    fun showBillMarketingDialog(activity: FragmentActivity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        // The notice is cleared before the dialog is built, so a second call finds nothing and
        // shows no duplicate.
        val bean = SettingsStore.getInstance().getHomeNoticeMsg()
        if (bean != null && bean.repaymentInfo != null) {
            SettingsStore.getInstance().setHomeNoticeMsg(null)
            // Only an ActivityDialog under "homepage" is closed here; disableDismissable is called
            // on it before dismiss. Lookup errors are swallowed so the marketing dialog still
            // appears.
            try {
                val fragment = activity.supportFragmentManager.findFragmentByTag("homepage")
                if (fragment is ActivityDialog) {
                    fragment.apply { disableDismissable(); dismiss() }
                }
            } catch (_: Exception) {
            }
            val msgBean = MarketingMsgBean()
            msgBean.templateNo = "pay_bill"
            // The "{T}" placeholder in the localized text is replaced by the formatted paymentAmt
            // of the cached notice. A template holding "{T}" therefore ends up with the amount as
            // NumberFormatter.formatMoney renders it.
            msgBean.content = LocalizedStrings.getString(R.string.home_bill_marketing_tips, "home_push_credit_content")
                .replace("{T}", NumberFormatter.formatMoney(bean.repaymentInfo.paymentAmt))
            msgBean.marketingType = 1
            MarketingFragment.show(activity, msgBean)
        }
    }

    /**
     * 模板允许且首页活动弹窗未展示时，展示营销弹窗。
     */
    fun showMarketingDialog(activity: FragmentActivity?, bean: MarketingMsgBean, from: String?) {
        // A marketing dialog is held back while the home activity dialog is open or the template
        // is not allowed by MarketingMsgCache; the credit and newcomer dialogs do not block it.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed
            && MarketingMsgCache.getInstance().canShowMsg(bean.templateNo)
            && !isHomeDialogShowing(activity)
        ) {
            // The record is added before showing, and only for "cashRewardChannel". The from value
            // is also reduced to the flag from == "myPage".
            if (from == "cashRewardChannel") {
                SessionCacheHelper.addQuaternaryIdRecord(SettingsStore.getInstance().userId)
            }
            MarketingFragment.show(activity, bean, from == "myPage")
        }
    }

    /** 直接展示营销弹窗 */
    fun showMarketingFragment(activity: FragmentActivity?, bean: MarketingMsgBean, fromMyPage: Boolean = false) {
        // Unlike showMarketingDialog, no template or home-dialog check is made here; only the
        // activity state is tested.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            MarketingFragment.show(activity, bean, fromMyPage)
        }
    }

    /**
     * 首页通知请求回调（不做处理）。
     */
    class HomeNoticeCallback : ResultListener<ResponseHandler<HomeNoticeBean>> {
        /**
         * A failed request is ignored, so the cache stays empty after requestHomeNotice.
         */
        override fun onFailure(e: HttpException, errorInfo: String?) {
        }

        /**
         * The response body is not read or stored here.
         */
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<HomeNoticeBean>) {
        }
    }
}
