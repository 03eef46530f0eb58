/*
 * Shows one of three child pages (guide, result or center) in R.id.fl_fragment, chosen from the
 * card application status. When the fragment becomes visible or resumes, loadApplyStatus runs; its
 * result, or a status bean delivered by event 1033, goes to onApplyStatusLoaded. That method
 * caches the bean and calls showPageForStatus to swap the child page. It then starts credit,
 * identity, face and home-block requests, whose callbacks push their data into the children.
 * Children are created on first use and kept in fields for reuse, and pageState records which one
 * is showing so getReferrer can ask it.
 */
package com.belvitro.auth.ui.main

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.bean.AuthPointIdentityStatusBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.TemporaryMsgBean
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient

class AuthMainFragment : BaseFragment() {

    /**
     * Read from the arguments in onAttach and defaults to true; it is copied into the bundle of
     * each child when that child is created.
     */
    private var mainFlag: Boolean = true
    /**
     * Passed only to the result fragment, and only in the bundle it gets when it is first created.
     */
    private var inviteCode: String? = null
    /**
     * The three child fields stay null until showPageForStatus first needs that page, so every ?.
     * call on them before then does nothing.
     */
    private var guideFragment: AuthGuideMainPageFragment? = null
    private var resultFragment: AuthPointsResultFragment? = null
    private var centerFragment: AuthPointsCenterFragment? = null

    /**
     * Stays -1 until a page is shown; after that, 0 means guide, 1 means result and 2 means
     * center, and getReferrer reads it.
     */
    private var pageState: Int = -1

    /**
     * A null status is treated as "0", so the guide page is shown before any status has been
     * loaded.
     */
    override fun loadData() {
        showPageForStatus(null)
    }

    override fun initViews(view: View) {}

    override fun getLayoutId(): Int = R.layout.fragment_auth_main

    override fun initListeners(view: View) {}

    override fun initData(view: View) {}

    override fun onViewClicked(v: View) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If there are no arguments, or a key is missing, mainFlag stays true and inviteCode stays
        // null.
        arguments?.let {
            mainFlag = it.getBoolean("mainFlag", true)
            inviteCode = it.getString("invite_code", null)
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        // 1033 applies a status bean carried by the event without making a request, and payloads
        // of any other type are ignored; 1034 and 1036 clear both product lists and fall back to
        // the guide page; 1035 only scrolls both lists to the top.
        when (eventMsg.what) {
            1033 -> {
                val obj = eventMsg.any
                if (obj is AuthApplyStatusBean) {
                    onApplyStatusLoaded(obj)
                }
            }
            1034, 1036 -> {
                //清空缓存数据
                resultFragment?.resetProductList()
                centerFragment?.resetProductList()
                // Passing null makes applyStatus "0", which selects the guide page.
                showPageForStatus(null)
            }

            1035 -> {
                centerFragment?.scrollToTop()
                resultFragment?.scrollToTop()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the guide child is told about the host's hidden change.
        guideFragment?.onHiddenChanged(hidden)
        // A refresh runs only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            refreshOnVisible()
        }
    }

    override fun onResume() {
        super.onResume()
        // On resume, a refresh runs only when the host is NewMainActivity with tab 2 current, or
        // when the host is an AuthMainActivity; any other host gets no refresh.
        if (activity is NewMainActivity) {
            if ((activity as NewMainActivity).getCurrentTab() == 2) {
                refreshOnVisible()
            }
        } else if (activity is AuthMainActivity) {
            refreshOnVisible()
        }
    }

    /**
     * 页面可见时刷新数据
     */
    private fun refreshOnVisible() {
        // While isRefreshTokenFlag is set, nothing happens: no scrolling and no status request.
        if (!SettingsStore.getInstance().isRefreshTokenFlag()) {
            centerFragment?.scrollToTop()
            resultFragment?.scrollToTop()
            loadApplyStatus()
        }
    }

    /** The activation or verification dialog's operate button (NewMainActivity.reloadAuthFragment): the face check. */
    fun reload() = getCurrentCenterFragmentForRefresh()

    /**
     * Sends the card list to the center page, then picks follow-up work from flgInstalment and
     * mergeStatus. For example, "y" with mergeStatus "8" clears the lists; "y" with mergeStatus
     * "4" loads center blocks without the pre-credit range; "n" loads them with the range. It then
     * looks for the stage whose prodNo is "1001"; if one is found, it requests that card's
     * temporary message and shows the stages dialog.
     */
    private fun loadCredit() {
        addHttpHandler(
            HttpClient.getInstance().post(CmisRequests.queryCardList(),
                object : ResultListener<ResponseHandler<CreditBean?>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CreditBean?>) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            resultData.data?.let {
                                centerFragment?.onCreditLoaded(it)
                                if (it.flgInstalment == "y") {
                                    if (it.mergeStatus == "8" || it.mergeStatus == "64") {
                                        clearPointsFragments()
                                    } else {
                                        loadHomeData(isResultFragment = false)
                                        notifyPointsFragment(false)
                                    }
                                } else {
                                    loadHomeData(isResultFragment = false, usePreCreditAmtRange = true)
                                    notifyPointsFragment(false)
                                }
                                it.dataList?.let { stages ->
                                    val stage = stages.find { s -> s.prodNo == "1001" }
                                    // This return leaves onSuccess when no "1001" stage exists,
                                    // which skips only the temporary message and the dialog.
                                    stage ?: return

                                    loadTemporaryMsg(stage.cardId)

                                    centerFragment?.showStagesDialog(stage)
                                }
                            }
                        }
                    }
                }))
    }

    /**
     * reqId is the applyId of the status bean. The center page gets the face status only when the
     * response succeeds and carries data.
     */
    private fun loadFaceStatus(reqId: String?) {
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryLiveDetectStatus(reqId),
                object : ResultListener<ResponseHandler<FaceStatusBean>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, resultData: ResponseHandler<FaceStatusBean>
                    ) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            resultData.data?.let {

                                centerFragment?.setFaceStatus(it)
                            }
                        }
                    }
                }
            ))
    }

    private fun loadTemporaryMsg(cardId: String?) {
        // A null or empty cardId sends no request.
        if (cardId.isNullOrEmpty()) {
            return
        }
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryTempLimitUnclaim(cardId),
                object : ResultListener<ResponseHandler<TemporaryMsgBean?>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, resultData: ResponseHandler<TemporaryMsgBean?>
                    ) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            // The data is passed on even when it is null.
                            centerFragment?.updateMsgStatus(resultData.data)
                        }
                    }
                }))
    }


    /**
     * Only a successful response reaches onApplyStatusLoaded, and its data may be null; a null
     * bean ends on the guide page with the product lists cleared.
     */
    private fun loadApplyStatus() {
        addHttpHandler(HttpClient.getInstance()
            .post(
                AuthRequests.queryCardApplyStatus(),
                object : ResultListener<ResponseHandler<AuthApplyStatusBean?>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthApplyStatusBean?>
                    ) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            onApplyStatusLoaded(resultData.data)
                        }
                    }
                }))
    }

    /**
     * Fetches the identity renewal status for the center page; failures and responses without data
     * only close the progress dialog.
     */
    private fun loadIdentityStatus() {
        addHttpHandler(HttpClient.getInstance()
            .post(
                AuthRequests.queryIdentityRenewStatus(),
                object : ResultListener<ResponseHandler<AuthPointIdentityStatusBean?>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthPointIdentityStatusBean?>
                    ) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            resultData.data?.let {
                                centerFragment?.updateIdentityStatus(it);
                            }
                        }
                    }
                }))
    }


    /**
     * Called from loadApplyStatus and from event 1033. The bean is cached before anything else.
     * While creditRefreshFlag is set, the page follows the bean and center blocks load with the
     * pre-credit range, whatever the status. Otherwise flgPreCredit "y" wins over applyStatus.
     */
    fun onApplyStatusLoaded(statusBean: AuthApplyStatusBean?) {
        //缓存状态
        SettingsStore.getInstance().authApplyBean = statusBean
        if (AppHolder.AnchorRoomCache.creditRefreshFlag) {
            //立即展示页面
            showPageForStatus(statusBean)
            loadHomeData(isResultFragment = false, usePreCreditAmtRange = true)
            notifyPointsFragment(false)
        } else {
            val status = statusBean?.applyStatus
            if (statusBean?.flgPreCredit == "y") {
                showPageForStatus(statusBean)
                loadCredit()
                loadIdentityStatus()
                loadFaceStatus(statusBean.applyId)
                return
            }
            // This checks the raw status, so a null or empty value falls to else; there,
            // showPageForStatus still turns it into "0" and shows the guide page. "1" or "2" show
            // the result page and load its blocks with the range; "8" loads the same center data
            // as the pre-credit path.
            when (status) {
                "0", "32", "64" -> {
                    //进入引导页面
                    showPageForStatus(statusBean)
                    clearPointsFragments()
                }

                "1", "2" -> {
                    showPageForStatus(statusBean)
                    loadHomeData(isResultFragment = true, usePreCreditAmtRange = true)
                    notifyPointsFragment(true)
                }

                "8" -> {
                    showPageForStatus(statusBean)
                    loadCredit()
                    loadIdentityStatus()
                    // status came from statusBean, so statusBean is non-null in this branch.
                    loadFaceStatus(statusBean!!.applyId)
                }

                "16" -> {
                    // For "16", a committed application gets cleared lists, while an uncommitted
                    // one loads result blocks without the pre-credit range.
                    if (statusBean!!.isCommitStatus) {
                        showPageForStatus(statusBean)
                        clearPointsFragments()
                    } else {
                        //直接进入结果页面
                        showPageForStatus(statusBean)
                        loadHomeData(isResultFragment = true)
                        notifyPointsFragment(true)
                    }

                }

                else -> {
                    showPageForStatus(statusBean)
                    clearPointsFragments()
                }
            }
        }
    }

    /**
     * Picks the target child and the two to hide: flgPreCredit "y" gives center with expectNetFlag
     * true; "8" gives center with expectNetFlag false; "0", "32" and "64" give guide; any other
     * value gives result. A child's bundle is set only when it is created, so its expectNetFlag
     * comes from whichever branch created it first.
     */
    private fun showPageForStatus(statusBean: AuthApplyStatusBean?) {
        try {
            val fragmentManager = childFragmentManager
            val transaction = fragmentManager.beginTransaction()
            var fragment: Fragment? = null
            var other: Fragment? = null
            var otherOther: Fragment? = null
            // Both a null bean and a null or empty applyStatus become "0".
            val applyStatus = if (statusBean == null || statusBean.applyStatus.isNullOrEmpty()) "0" else statusBean.applyStatus
            if (statusBean?.flgPreCredit == "y") {
                pageState = 2
                if (centerFragment == null) {
                    centerFragment = AuthPointsCenterFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("mainFlag", mainFlag)
                    bundle.putBoolean("expectNetFlag", true)
                    centerFragment?.arguments = bundle
                }
                // The flag is passed in and then cleared, so the expect card sees true at most
                // once per time the flag is set; onApplyStatusLoaded has already read it before
                // this runs.
                centerFragment?.showExpectCard(AppHolder.AnchorRoomCache.creditRefreshFlag, statusBean.amtPreCredit)
                AppHolder.AnchorRoomCache.creditRefreshFlag = false
                fragment = centerFragment
                other = guideFragment
                otherOther = resultFragment
            } else if ("8" == applyStatus) {
                //直接跳转到中心页面
                pageState = 2
                if (centerFragment == null) {
                    centerFragment = AuthPointsCenterFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("mainFlag", mainFlag)
                    bundle.putBoolean("expectNetFlag", false)
                    centerFragment?.arguments = bundle
                }
                centerFragment?.showExpectCard(false)
                fragment = centerFragment
                other = guideFragment
                otherOther = resultFragment
            } else if ("0" == applyStatus || "32" == applyStatus || "64" == applyStatus) { //引导界面
                pageState = 0
                // Only status "32" takes its step from dataSteps; every other guide status uses 0.
                var reviewStep = 0
                if ("32" == applyStatus) {
                    reviewStep = DecimalUtils.parseInt(statusBean?.dataSteps)
                }
                if (guideFragment == null) {
                    guideFragment = AuthGuideMainPageFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("mainFlag", mainFlag)
                    guideFragment?.arguments = bundle
                }
                guideFragment?.updateAuthProgress(reviewStep, statusBean?.dataCompleteness)
                fragment = guideFragment
                other = resultFragment
                otherOther = centerFragment
            } else {
                //结果页面
                pageState = 1
                // The status bean goes into the bundle only when the result fragment is created;
                // after that, updateStatus delivers later beans.
                if (resultFragment == null) {
                    resultFragment = AuthPointsResultFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("mainFlag", mainFlag)
                    bundle.putString("invite_code", inviteCode)
                    bundle.putParcelable("auth_msg_bean", statusBean)
                    resultFragment?.arguments = bundle
                } else {
                    resultFragment?.updateStatus(statusBean)
                }
                fragment = resultFragment
                other = guideFragment
                otherOther = centerFragment
            }
            // Each branch assigns the child it just made sure exists, so fragment is non-null
            // here. It is added the first time and only shown afterwards.
            if (fragment!!.isAdded) {
                transaction.show(fragment)
            } else {
                transaction.add(R.id.fl_fragment, fragment)
                transaction.show(fragment)
            }
            // The other children are hidden rather than removed, so they keep their state for
            // reuse.
            if (other != null) {
                transaction.hide(other)
            }
            if (otherOther != null) {
                transaction.hide(otherOther)
            }
            transaction.commit()
            // The commit runs right away, so the fragment is in place before the page log is
            // written.
            fragmentManager.executePendingTransactions()
            AnalysisLogFileUtils.logFragmentPageDefault(fragment, activity, getSourcePage())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Clears both product lists; no new data is requested.
     */
    private fun clearPointsFragments() {
        resultFragment?.resetProductList()
        centerFragment?.resetProductList()
    }

    /**
     * Only the list of the chosen child is reloaded.
     */
    private fun notifyPointsFragment(isResultFragment: Boolean) {
        if (isResultFragment) {
            resultFragment?.reloadProductList()
        } else {
            centerFragment?.reloadProductList()
        }
    }

    /**
     * routerUrl defaults to "Credit_page", and a null value is sent as an empty string.
     */
    private fun loadHomeData(routerUrl: String? = "Credit_page", isResultFragment: Boolean, usePreCreditAmtRange: Boolean = false) {
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.getBlockHost(routerUrl.orEmpty(), 1, null, false, "", null, null),
                HomeDataCallback(isResultFragment, this, usePreCreditAmtRange)
            )
        )
    }

    /**
     * Hands the block data to the result child (second argument false) or the center child (true).
     * It does this only when handleError(null) returns true and the block list is present and not
     * empty; otherwise, and on failure, it does nothing.
     */
    class HomeDataCallback(
        private val isResultFragment: Boolean,
        private val fragment: AuthMainFragment,
        private val usePreCreditAmtRange: Boolean
    ) :
        ResultListener<ResponseHandler<HomeDataBean?>> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<HomeDataBean?>) {
            if (resultData.handleError(null)) {
                if (resultData.data == null) {
                    return
                }
                if (resultData.data?.blockManageData == null) {
                    return
                }
                val isEmpty = resultData.data?.blockManageData?.size == 0
                if (isEmpty) {
                    return
                }
                if (isResultFragment) {
                    fragment.resultFragment?.dealHotBlockAndBanner(
                        resultData.data?.blockManageData, false, usePreCreditAmtRange
                    )
                } else {
                    fragment.centerFragment?.dealHotBlockAndBanner(
                        resultData.data?.blockManageData, true, usePreCreditAmtRange
                    )
                }
            }
        }

        override fun onFailure(e: HttpException, errormsg: String?) {}
    }

    override fun releaseResources() {

    }

    /**
     * When pageState is 0, 1 or 2, the shown child supplies the referrer; while it is still -1,
     * "auth_guide" is returned.
     */
    override fun getReferrer(): String? {
        return when (pageState) {
            0 -> guideFragment?.getReferrer()

            1 -> resultFragment?.getReferrer()

            2 -> centerFragment?.getReferrer()

            else -> "auth_guide"

        }
    }

    /**
     * Opens face authentication on the center page; reload() calls this, and it does nothing if
     * the center page has never been created.
     */
    fun getCurrentCenterFragmentForRefresh() {
        centerFragment?.openFaceAuth()
    }
}
