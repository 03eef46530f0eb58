package com.belvitro.obridex.ui.base

import com.alibaba.android.arouter.launcher.ARouter
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.belvitro.account.bean.CheckIsModifyBean
import com.belvitro.account.ui.login.LoginRegActivity
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.model.AppInfo
import com.belvitro.common.net.RequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.ThisCommonActivity
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.common.utils.ActivityStack
import com.belvitro.common.weight.FaceRuleDialog
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BasicGoodsBean
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.FaceActivateBean
import com.belvitro.obridex.bean.PareseLinkBean
import com.belvitro.obridex.bean.TaskBrowseBean
import com.belvitro.obridex.bean.VersionBean
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.distribution.urlparse.DistributionUrlParser
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ShareManager
import com.belvitro.obridex.utils.UdeskHelper
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.BrowseActivityFragment
import com.belvitro.obridex.weight.TaskCountDownFragment
import com.belvitro.obridex.weight.dialog.BasicGoodsDetailDialog
import com.belvitro.obridex.weight.dialog.FaceMotionFailedDialog
import com.belvitro.obridex.weight.dialog.FaceMotionLimitDialog
import com.belvitro.obridex.weight.dialog.VersionDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.tracker.ActivityTracker

abstract class BaseActivity : ThisCommonActivity() {
    private var requestContent: String? = null
    private var liveDetectType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordEvent(getPageName(), null)
        // Subclasses return false to skip the automatic browse-task submission on create.
        if (shouldHandleBrowseActivity()) dealBrowseActivity(null)
        handleCheckInTaskIntent()
    }

    open fun shouldHandleBrowseActivity(): Boolean = true

    /** False for the pages that draw their own title bar (the H5 pages). */
    open fun showDefaultTitleBar(): Boolean = true

    override fun onResume() {
        super.onResume()
        checkClipboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy of any subclass, not only the last activity.
        UdeskHelper.logout()
    }

    // 从剪切板获取商品链接
    private fun checkClipboard() {
        // Posting to the decor view defers the read until the window is attached. Android only
        // lets the app read the clipboard while it has input focus, so an earlier read can come
        // back empty.
        window?.decorView?.post {
            handleClipboard(this)
        }
    }

    private fun handleClipboard(activity: BaseActivity) {
        try {
            val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = clipboard?.primaryClip
            if (clip != null && clip.itemCount > 0) {
                val item = clip.getItemAt(0)
                if (item != null) {
                    // Only the first clip item is read. A text of null becomes the string "null",
                    // which fails the URL check.
                    val text = item.text.toString().trim()
                    if (NetConfig.isAllowedUrl(text)) {
                        // Links with a "/s/" path are short links. The server resolves them in
                        // parseShareLink. Any other allowed URL is parsed for an item id directly.
                        if (text.contains("/s/")) {
                            activity.parseShareLink(text)
                        } else {
                            val parser: DistributionUrlParser = DistributionUrlParser
                            val itemId: String? = parser.parseItemId(text)
                            val shareCustId: String? = parser.parseShareCustId(text)
                            if (!TextUtils.isEmpty(itemId)) {
                                // The last handled item id is kept in SettingsStore, so the same
                                // copied link opens the goods dialog once rather than on every
                                // onResume.
                                if (SettingsStore.getInstance().lastDistributionItemId != itemId) {
                                    SettingsStore.getInstance().lastDistributionItemId = itemId!!
                                    activity.queryBasicGoods(itemId, shareCustId)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleCheckInTaskIntent() {
        val extras = intent?.extras
        if (extras != null) {
            val taskCode = extras.getString("other_task_code", "")
            if (taskCode == "checkInTaskDown") {
                val msg = SettingsStore.getInstance().getBrowseActivityMsg()
                if (TextUtils.isEmpty(msg)) return
                // Only the first stored browse entry is submitted for the check-in task.
                val h5BrowseArr = JSON.parseArray(msg, BrowseActivityBean::class.java)
                if (h5BrowseArr != null && h5BrowseArr.size != 0) {
                    val bean = h5BrowseArr[0]
                    submitBrowseActivity(bean)
                }
            }
        }
    }

    fun dealBrowseActivity(relationId: String? = null, typLabelId: String? = null) {
        val className = this.localClassName
        val intent = this.intent
        val extras = intent?.extras
        val taskType = extras?.getString("tree_task_code", "")
        // The entry is looked up by this activity's class name plus the optional "tree_task_code"
        // extra. No entry means nothing is sent.
        val bean = SessionCacheHelper.findBrowseActivity(className, taskType)
        if (bean != null) {
            bean.relationId = relationId
            bean.typLabelId = typLabelId
            submitBrowseActivity(bean)
        }
    }

    fun recordEvent(eventName: String?, event: Any?) {
        AnalyticsHelper.logObjectEvent(eventName, event)
    }

    protected fun queryCoinsConfig() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequestFactory.getCustomerServiceGroup(), CoinsConfigCallback()
            )
        )
    }

    class CoinsConfigCallback : ResultListener<ResponseHandler<String>> {
        override fun onFailure(e: HttpException, msg: String?) {
        }

        override fun onSuccess(
            responseInfo: ResponseInfo, resultData: ResponseHandler<String>
        ) {
            if (resultData.status.isSuccess) {
                SettingsStore.getInstance().setCustomerMsg(resultData.data)
            }
        }
    }

    open fun getPageName(): String? {
        return null
    }

    private fun queryLiveDetectConfig(requestContent: String?) {
        val httpHandler = object : ResultListener<ResponseHandler<Int>> {
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Int>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    resultData.data?.let {
                        liveDetectType = it
                        val tipsDialog = TitledTipsDialog(
                            this@BaseActivity,
                            getLanguageString(R.string.tip, "common\$common\$dialog_title"),
                            getLanguageString(
                                R.string.face_motion_tips,
                                "identity_generalFace_cerifTips"
                            )
                        )
                        tipsDialog.setCentered(false)
                        tipsDialog.setConfirmListener {
                            // Stored here because the launch may happen later from the permission
                            // callback, after this closure has returned.
                            this@BaseActivity.requestContent = requestContent
                            showFaceRuleDialog {
                                if (checkPermission(8899)) {
                                    startLiveDetect()
                                }
                            }
                        }
                        // Guards against showing a dialog after the activity has started
                        // finishing, which would fail with a detached window.
                        if (!isFinishing && !isDestroyed) {
                            tipsDialog.show()
                        }
                    }
                }
            }
        }
        addHttpHandler(
            HttpManager.getInstance().post(RequestFactory.buildRiskConfigInquiry(), httpHandler)
        )
    }

    // 按活体检测类型跳转到对应页面
    private fun startLiveDetect() {
        // Only types 4, 8 and 16 start a page. Any other value from the risk config does nothing.
        when (liveDetectType) {
            4 -> {
                val postcard = ARouter.getInstance().build("/common/motion_living")
                postcard.withString("business_type", "0")
                postcard.withString("request_content", requestContent)
                postcard.navigation()
            }

            8 -> {
                val postcard = ARouter.getInstance().build("/common/live_detect")
                postcard.withString("business_type", "0")
                postcard.withString("request_content", requestContent)
                postcard.navigation()
            }

            16 -> {
                val postcard = ARouter.getInstance().build("/common/bd_living")
                postcard.withString("business_type", "0")
                postcard.withString("request_content", requestContent)
                postcard.navigation()
            }
        }
        // Cleared after every call, even when the type matches no branch, so a later launch never
        // reuses stale request content.
        requestContent = null
    }


    // 请求分销商品详情，获取信息成功后显示弹窗
    private fun queryBasicGoods(itemId: String?, shareCustId: String?) {
        if (TextUtils.isEmpty(itemId)) return
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.requestBasicGoodsDetail(itemId),
                BasicGoodsCallback(shareCustId, this)
            )
        )
    }

    class BasicGoodsCallback(
        private val shareCustId: String?,
        private val activity: BaseActivity
    ) :
        ResultListener<ResponseHandler<BasicGoodsBean>> {
        override fun onFailure(e: HttpException, msg: String?) {
        }

        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<BasicGoodsBean>
        ) {
            if (resultData.handleError(null)) {
                val bean = resultData.data
                if (bean != null) {
                    bean.shareCustId = shareCustId
                    activity.showGoodsDialog(bean)
                    // The clipboard is cleared only after a goods dialog is shown. A failed or
                    // empty lookup leaves the copied link in place.
                    activity.clearClipboard()
                }
            }
        }

    }

    private fun clearClipboard() {
        try {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // An empty plain-text clip overwrites the copied link, so the next check finds no URL.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showGoodsDialog(bean: BasicGoodsBean) {
        // Any earlier goods dialog tagged "linkGoods" is removed first, so two never stack.
        dismissDialogs("linkGoods")
        BasicGoodsDetailDialog.showDialog(this, bean)
    }

    fun submitBrowseActivity(bean: BrowseActivityBean) {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryBaseBrowseTask(bean),
                TaskBrowseCallback(bean, this)
            )
        )
    }

    class TaskBrowseCallback(
        private val browseBean: BrowseActivityBean,
        private val activity: BaseActivity
    ) :
        ResultListener<ResponseHandler<TaskBrowseBean>> {
        override fun onFailure(e: HttpException, msg: String?) {
        }

        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<TaskBrowseBean>
        ) {
            if (resultData.status.isSuccess) {
                resultData.data?.let { taskBean ->
                    if (browseBean.marketCode == "0A31F15918114AA6907E627DB60C941B") {
                        browseBean.isFinishFlag = taskBean.isFinish
                        browseBean.condition = taskBean.codCondition
                        val countdown =
                            DecimalUtils.parseLong(taskBean.codCondition)
                        if (countdown != 0L) {
                            TaskCountDownFragment.launch(
                                activity, countdown, 0, browseBean
                            )
                        }
                    } else {
                        // Status "y" always shows a browse fragment. The listed codes take the
                        // condition from the server reply.
                        if (taskBean.taskStatus == "y") {
                            when (browseBean.marketCode) {
                                "WISHD11EB7B247CABCB25BB6A562A351", "LANT2021F7E611EABC860242AC110002", "CELE2021F7E611EABC860242AC110002", "MONT2022F7E611EABC860242AC110002" -> {
                                    browseBean.condition = taskBean.codCondition
                                    BrowseActivityFragment.show(
                                        activity,
                                        DecimalUtils.parseLong(taskBean.codCondition),
                                        0,
                                        browseBean
                                    )
                                    return
                                }

                                "DOUB2021F7E611EABC860242AC110002" -> if (activity.getPageReferrer() == "wish_tree_main") {
                                    val condition =
                                        DecimalUtils.parseLong(taskBean.codCondition)
                                    browseBean.condition = taskBean.codCondition
                                    BrowseActivityFragment.show(
                                        activity,
                                        condition,
                                        condition,
                                        browseBean
                                    )
                                    return
                                } else {
                                    browseBean.condition = taskBean.codCondition
                                    BrowseActivityFragment.show(
                                        activity,
                                        DecimalUtils.parseLong(taskBean.codCondition),
                                        0,
                                        browseBean
                                    )
                                    return
                                }
                            }
                            // Codes outside the list keep their own stored condition rather than
                            // the server value.
                            BrowseActivityFragment.show(
                                activity,
                                DecimalUtils.parseLong(browseBean.condition),
                                0,
                                browseBean
                            )
                        } else {
                            // When the status is not "y", only these codes update state and show
                            // the fragment. Others show nothing.
                            when (browseBean.marketCode) {
                                "WISHD11EB7B247CABCB25BB6A562A351", "LANT2021F7E611EABC860242AC110002", "DOUB2021F7E611EABC860242AC110002", "CELE2021F7E611EABC860242AC110002", "MONT2022F7E611EABC860242AC110002" -> {
                                    browseBean.isFinishFlag = taskBean.isFinish
                                    browseBean.condition = taskBean.codCondition
                                    BrowseActivityFragment.show(
                                        activity,
                                        DecimalUtils.parseLong(browseBean.condition),
                                        0,
                                        browseBean
                                    )
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }

    }

    // 短链接：取第二段路径向服务端解析出长链接，再从 return_url 中取商品信息
    private fun parseShareLink(text: String) {
        val uri: Uri = Uri.parse(text)
        val paths: List<String>? = uri.getPathSegments()
        var shortUrl: String? = ""
        if (paths != null) {
            for ((index, s) in paths.withIndex()) {
                if (index == 1) {
                    shortUrl = s
                }
            }
        }
        if (!TextUtils.isEmpty(shortUrl)) {
            addHttpHandler(
                HttpManager.getInstance().post(
                    CustomerServiceApi.buildShortUrlRequest(shortUrl),
                    object : ResultListener<ResponseHandler<PareseLinkBean>> {
                        override fun onFailure(e: HttpException, msg: String?) {
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<PareseLinkBean>
                        ) {
                            if (resultData.handleError(null)) {
                                val bean: PareseLinkBean? = resultData.data
                                val longUrl: String? = bean?.longUrl
                                if (!TextUtils.isEmpty(longUrl)) {
                                    var returnUrl: String? = Uri.parse(longUrl)?.getQuery()
                                    // Removes the "return_url=" key text from the whole query. Any
                                    // other parameters stay in the string handed to the parser.
                                    returnUrl = returnUrl?.replace("return_url=", "")
                                    if (!TextUtils.isEmpty(returnUrl)) {
                                        val parser: DistributionUrlParser =
                                            DistributionUrlParser
                                        val itemId: String? =
                                            parser.parseItemId(returnUrl!!)
                                        val shareCustId: String? =
                                            parser.parseShareCustId(returnUrl)
                                        val channelId: String? =
                                            parser.parseChannelId(returnUrl)
                                        if (!TextUtils.isEmpty(itemId)) {
                                            // This uses the same de-duplication as the direct-link
                                            // path. Here the id is stored after the goods query is
                                            // sent.
                                            if (SettingsStore.getInstance().lastDistributionItemId != itemId) {
                                                queryBasicGoods(itemId, shareCustId)
                                                SettingsStore.getInstance().lastDistributionItemId = itemId!!
                                                // A channel record is added only when the channel,
                                                // item and sharer ids are all present. The item id
                                                // goes in as ext1 and the sharer as ext2.
                                                if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(
                                                        itemId
                                                    ) && !TextUtils.isEmpty(
                                                        shareCustId
                                                    )
                                                ) {
                                                    addChannelRecord(channelId, itemId, shareCustId)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
            )
        }
    }

    // 请求推荐渠道，添加数据
    fun addChannelRecord(
        channelParam: String?,
        ext1: String? = null,
        ext2: String? = null,
        ext3: String? = null,
        ext4: String? = null,
        ext5: String? = null
    ) {
        addHttpHandler(
            ShopApiRequests.addDistChannelRecord(channelParam, ext1, ext2, ext3, ext4, ext5)
                .request(ResponseHandler<String>())
        )
    }

    protected fun queryFaceActivate() {
        // 查询是否需要显示弹窗
        if (!SettingsStore.getInstance().hasUserToken()) return
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.getCommonConfig(4),
                FaceActivateCallback()
            )
        )
    }

    class FaceActivateCallback :
        ResultListener<ResponseHandler<FaceActivateBean>> {
        override fun onFailure(e: HttpException, msg: String?) {}
        override fun onSuccess(
            responseInfo: ResponseInfo,
            resultData: ResponseHandler<FaceActivateBean>
        ) {
            val bean = resultData.data
            if (bean != null) {
                // Any wake-up type other than "1" records the account. That record makes
                // showFaceRuleDialog skip the rule dialog later.
                if (bean.wakeupPopUpType != "1") {
                    SessionCacheHelper.addCustomerIdRecord(SettingsStore.getInstance().userAccount)
                }
            }
        }
    }

    fun showFaceRuleDialog(action: () -> Unit) {
        // The rule dialog appears only for a logged-in user whose id is not yet recorded.
        // Confirming records the id, so it is shown once. In every other case the action runs at
        // once.
        if (SettingsStore.getInstance().hasUserToken() && SessionCacheHelper.isCustomerIdNotRecorded()) {
            val dialog = FaceRuleDialog()
            dialog.setConfirmAction {
                SessionCacheHelper.addCustomerIdRecord(SettingsStore.getInstance().userAccount)
                action()
            }
            dialog.showFromActivity(this, "FaceRule")
        } else {
            action()
        }
    }

    fun requestCoinsTask(task: String) {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryIntegralRuleInfo(task),
                object : ResultListener<ResponseHandler<CoinsTaskBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CoinsTaskBean>
                    ) {
                        if (resultData.handleError(null)) {
                            resultData.data?.let {
                                onCoinsTaskResult(it)
                            }
                        } else {
                            val errorCode = resultData.status.replyCode
                            // Reply code "600301" is routed to onTaskNotFound. Other errors are
                            // left to handleError.
                            if (errorCode == "600301") onTaskNotFound()
                        }
                    }

                })
        )
    }

    /**
     * Synchronized on this activity so overriding handlers do not run concurrently for the same
     * instance.
     */
    @Synchronized
    open fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {}

    open fun onTaskNotFound() {}

    fun requestLiveDetect(content: String?) {
        queryLiveDetectConfig(content)
    }

    override fun onStart() {
        super.onStart()
        // Tracking is stopped while visible and recorded again in onStop.
        ActivityTracker.stopTracking(this)
    }

    override fun onStop() {
        super.onStop()
        ActivityTracker.recordActivity(this)
    }

    override fun onVerificationRequired(content: String?) {
        requestLiveDetect(content)
    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        // Resumes the live-detect launch once the permission request with this code is granted.
        if (requestCode == 8899) {
            startLiveDetect()
        }
    }

    open fun onFaceMotionLimitChanged(hasChance: Boolean) {}
    fun showFaceMotionLimitDialog(listener: DialogInterface.OnDismissListener? = null) {
        val dialog = FaceMotionLimitDialog(this)
        dialog.setOnDismissListener(listener)
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    fun showFaceMotionFailedDialog() {
        val dialog = FaceMotionFailedDialog(this)
        dialog.setConfirmAction {
            onFaceMotionLimitChanged(false)
        }
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    open fun onLiveDetectResult(resultBean: AppInfo) {}
    /**
     * This is final so every subclass gets the same face-result routing. Subclasses react through
     * the open hooks instead.
     */
    final override fun onCustomEvent(eventMsg: EventMsg) {
        val any = eventMsg.any
        if (any is AppInfo) {
            // A name of "0" carries the face-motion outcome. A token of 0 means a chance remains,
            // and any other token shows the failure dialog. All other names go to
            // onLiveDetectResult.
            if (any.name == "0") {
                if (any.token == 0) {
                    onFaceMotionLimitChanged(true)
                } else {
                    showFaceMotionFailedDialog()
                }
            } else {
                onLiveDetectResult(any)
            }
        }
    }

    fun checkIsModify(sceneType: String, outOrderNo: String? = "",
                      orderNo: String? = "",
                      dismissDialog:Boolean = true,
                      showing: Boolean = true,
                      action: (CheckIsModifyBean) -> Unit = {}
    ) {
        if(showing) showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.checkUpdateLimit(sceneType, outOrderNo, orderNo),
                object : ResultListener<ResponseHandler<CheckIsModifyBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CheckIsModifyBean>
                    ) {
                        if (resultData.handleServerError()) {
                            val bean = resultData.data
                            if (bean != null) {
                                // With dismissDialog false, the progress dialog stays up for the
                                // action to close. A failed or empty reply always dismisses it
                                // below.
                                if (dismissDialog) dismissProgressDialog()
                                action(bean)
                                return
                            }
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        // Dismisses only when this call showed the progress dialog.
                        if (showing) dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }

    fun showVersionDialog(versionBean: VersionBean, isClick: Boolean = false) {
        var updateType = -1
        var needShow = false
        // A forced update (type 1) applies when refresh is 1 or refreshVersion compares past
        // "4.3.0" by ValidateUtils.isVersionLower. This takes priority over the optional path.
        if (versionBean.refresh == 1 || (!TextUtils.isEmpty(versionBean.refreshVersion) && ValidateUtils.isVersionLower(
                "4.3.0",
                versionBean.refreshVersion))) {
            updateType = 1
            needShow = true
        } else if (isClick || SettingsStore.getInstance().getLasterVersion() != versionBean.version) {
            updateType = 2
            needShow = true
        }
        if (needShow) {
            if (updateType == 1) {
                // Before a forced update, home dialogs are cleared so they cannot cover the update
                // dialog.
                val activity = ActivityStack.instance.currentActivity
                if (activity is NewMainActivity) {
                    HomeDialogManager.dismissAllDialogs(activity)
                }
            }
            val dialog = VersionDialog()
            val bundle = Bundle()
            bundle.putInt("updateType", updateType)
            bundle.putString("version", versionBean.version)
            bundle.putString("content", versionBean.improve)
            dialog.arguments = bundle
            dialog.showFromActivity(this@BaseActivity, "VersionDialog")
        }
    }

    fun showVersionIfNeeded(resultBean: VersionBean?) {
        if (!isDestroyed && !isFinishing) resultBean?.let {
            // The server version must be non-empty and pass the same "4.3.0" comparison before any
            // dialog is considered.
            if (!TextUtils.isEmpty(it.version) && ValidateUtils.isVersionLower(
                    "4.3.0", it.version
                )
            ) {
                showVersionDialog(it)
            }
        }
    }

    fun checkVersion() { // 检查版本
        if (!isDestroyed && !isFinishing) {
            addHttpHandler(
                HttpManager.getInstance().post(
                    ShopRequestFactory.getAppLastVersion(),
                    object : ResultListener<ResponseHandler<VersionBean>> {
                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<VersionBean>
                        ) {
                            if (resultData.handleError(null)) {
                                showVersionIfNeeded(resultData.data)
                            }
                        }

                        override fun onFailure(e: HttpException, msg: String?) {
                        }
                    })
            )
        }
    }

    fun showUpdateDialog(updateType: Int, content: String?) {
        val dialog = VersionDialog()
        val bundle = Bundle()
        bundle.putInt("updateType", updateType)
        bundle.putString("content", content)
        dialog.arguments = bundle
        dialog.showFromActivity(this, "VersionDialog")
    }

    override fun onAuthError(content: String?) {
        // This acts on the top activity from ActivityStack, which may differ from this instance.
        val activity = ActivityStack.instance.currentActivity
        if (activity is NewMainActivity) {
            HomeDialogManager.dismissAllDialogs(activity)
        }
        if (activity is BaseActivity) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.showUpdateDialog(1, content)
            }
        }
    }

    override fun onSessionExpired() {
        val loginIntent = Intent(
            ObridexApp.app, LoginRegActivity::class.java
        )
        // The start comes from the application context, not an activity, so NEW_TASK is required.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // 跳转登录界面,重新登录
        loginIntent.putExtra("toastFlag", true)
        ObridexApp.app.startActivity(loginIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the share callback manager when one exists, before subclasses
        // see it.
        ShareManager.callbackManager?.onActivityResult(requestCode, resultCode, data)
    }
}
