package com.belvitro.obridex.ui.base

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.ChatFaceBean
import com.belvitro.obridex.bean.ChatInitiateDataBean
import com.belvitro.obridex.bean.CustomerBean
import com.belvitro.obridex.bean.GuideMsgDetailBean
import com.belvitro.obridex.bean.ImSwitchBean
import com.belvitro.obridex.model.ListEntry
import com.belvitro.obridex.ui.im.ChatMessageItem
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.UdeskHelper
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient

@Suppress("UNUSED_PARAMETER")
abstract class BaseCustomerActivity : BaseActivity() {
    /**
     * Starts true and is overwritten by the latest initChatSession or switchCustomerService
     * response.
     */
    private var customerServiceEnabled = true

    fun isCustomerServiceEnabled(): Boolean = customerServiceEnabled

    open fun onSendInfoReady(sendInfo: ListEntry, tirdShopId: String?) {}

    fun reportCustomerEvent(eventType: String?, loginId: Int, page: String?, productId: Int) {
        val request = CustomerServiceApi.buildShopMutualRequest(eventType, loginId, page, productId)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<*>> {
            override fun onSuccess(i: ResponseInfo, response: ResponseHandler<*>) {
                // no UI handling
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }
        }))
    }

    open fun onGuideMsgLoaded(messages: List<GuideMsgDetailBean.GuideMsgBean>?, item: ChatMessageItem?) {}

    fun queryGuideBar(param: String?, typ: Int, item: ChatMessageItem? = null) {
        val request = CustomerServiceApi.buildGuideMessageInfoRequest(param, typ)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<List<GuideMsgDetailBean.GuideMsgBean>>> {
            override fun onSuccess(i: ResponseInfo, response: ResponseHandler<List<GuideMsgDetailBean.GuideMsgBean>>) {
                // Subclasses always get onGuideMsgLoaded exactly once per request, with null on
                // server error or network failure, so a waiting item can be cleared.
                if (response.handleServerError()) {
                    onGuideMsgLoaded(response.data, item)
                } else {
                    onGuideMsgLoaded(null, item)
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                onGuideMsgLoaded(null, item)
                showNetFailure(e)
            }
        }))
    }

    fun sendConsultFeedback(param: String?, typ: String?) {
        val request = CustomerServiceApi.buildSendImGuideMsgRequest(param, typ)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<*>> {
            override fun onSuccess(i: ResponseInfo, response: ResponseHandler<*>) {
                // no UI handling
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }
        }))
    }

    open fun onCsTypeResolved(isUdesk: Boolean) {}

    fun initChatSession(tirdShopId: String?, businessId: Int) {
        val request = CustomerServiceApi.buildFirstInitiateChatRequest(tirdShopId, businessId)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<ChatInitiateDataBean>> {
            override fun onSuccess(i: ResponseInfo, response: ResponseHandler<ChatInitiateDataBean>) {
                if (response.handleServerError()) {
                    val data = response.data
                    // Any csType other than "1", including a null body, turns customer service
                    // off; the same flag then decides whether the group id is removed.
                    customerServiceEnabled = "1" == data?.csType
                    onCsTypeResolved(customerServiceEnabled)
                    getChatInitiateData(data, removeGroupId = customerServiceEnabled)
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }
        }))
    }

    fun fetchCustomerProfile(sellerId: String?, operType: String?) {
        val request = CustomerServiceApi.changeNewsStatus(sellerId, operType)
        addHttpHandler(HttpClient.getInstance().post(request, EmptyResultCallback()))
    }

    fun fetchCustomerInfo(tirdShopId: String?) {
        val request = CustomerServiceApi.buildWelcomeGuideRequest(tirdShopId)
        addHttpHandler(HttpClient.getInstance().post(request, IgnoredResultCallback()))
    }

    fun switchCustomerService(tirdShopId: String?, sendInfo: ListEntry? = null) {
        val request = CustomerServiceApi.buildManualTurnRequest(tirdShopId)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<ImSwitchBean>> {
            override fun onSuccess(i: ResponseInfo, response: ResponseHandler<ImSwitchBean>) {
                val handled = response.handleServerError()
                if (handled) {
                    val data = response.data
                    // Only status "1" enables customer service; onImSwitchStatus receives the raw
                    // status so subclasses can react to other values.
                    customerServiceEnabled = "1" == data?.status
                    onImSwitchStatus(data?.status)
                    // sendInfo is handed on only when the switch succeeded and service is enabled,
                    // so a pending item is never sent to a disabled service.
                    if (sendInfo != null && customerServiceEnabled) {
                        onSendInfoReady(sendInfo, data?.trdShopId)
                    }
                } else {
                    // Server errors and network failures both report a null status, so subclasses
                    // must treat null as "switch failed".
                    onImSwitchStatus(null)
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                onImSwitchStatus(null)
            }
        }))
    }

    /**
     * tirdShopId defaults to "", which makes ChatInitiateCallback pass any returned data on.
     */
    fun loopTIM(type: String?, businessId: Int, isManualSelection: Boolean = false, tirdShopId: String? = "", removeGroupId: Boolean = false) {
        val request = CustomerServiceApi.buildInitiateChatRequest(type, businessId)
        addHttpHandler(HttpClient.getInstance().post(request, ChatInitiateCallback(tirdShopId, this, isManualSelection, removeGroupId)))
    }

    open fun getChatInitiateData(data: ChatInitiateDataBean?, isManualSelection: Boolean = false, removeGroupId: Boolean = false) {}

    open fun onImSwitchStatus(status: String?) {}

    fun loadChatFaces() {
        val request = ShopRequestFactory.getImEmojiList()
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ChatFaceBean> {
            override fun onSuccess(i: ResponseInfo, response: ChatFaceBean) {
                onChatFaceLoaded(response)
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }
        }))
    }

    open fun onChatFaceLoaded(response: ChatFaceBean?) {}

    fun openCustomerService(type: String) {
        // Without a user token the login page opens instead and nothing else runs.
        if (!SettingsStore.getInstance().hasUserToken()) {
            val router = ARouter.getInstance().build("/home/login/login")
            router.withTransition(R.anim.activity_enter, R.anim.activity_origin)
            router.navigation()
            return
        }

        // Users for whom this check holds go straight to the Udesk chat for the type; everyone
        // else goes to the in-app chat page.
        if (SessionCacheHelper.isPrivacyNotAccepted()) {
            val helper = UdeskHelper
            helper.startChatByType(this, type)
        } else {
            ARouter.getInstance().build("/home/main/customer/chat").navigation()
        }
    }

    private fun findCustomerByType(idsJson: String?, id: String?): CustomerBean? {
        if (TextUtils.isEmpty(idsJson) || TextUtils.isEmpty(id)) {
            return null
        }
        val list = parseCustomerList(idsJson)
        // The first entry whose type matches wins; duplicates later in the list are ignored. A
        // null result leaves the config without id or group id.
        return list?.firstOrNull { it.getType() == id }
    }

    private fun parseCustomerList(idsJson: String?): List<CustomerBean>? {
        // Empty input returns null before parsing, so findCustomerByType yields null rather than
        // an empty match.
        return if (TextUtils.isEmpty(idsJson)) null else JSON.parseArray(idsJson, CustomerBean::class.java)
    }

    fun contactOrderCustomer(idsJson: String? = "", imageUrl: String? = "", title: String? = "", price: String? = "", productUrl: String? = "") {
        val helper = UdeskHelper
        val product = helper.buildCommodityItem(imageUrl, title, price, productUrl)
        // Type "3" picks the order-level customer; the shop variants below use "2".
        val customer = findCustomerByType(idsJson, "3")
        val config = helper.createConfig(this, customer?.getCSId(), customer?.getCSGroupId(), product)
        // Link taps in text messages are swallowed here, while openUdeskChat opens them as pages.
        config.setTxtMessageClick { }
        helper.startChat(this, config)
    }

    fun contactShopCustomer(idsJson: String? = "", imageUrl: String? = "", title: String? = "", price: String? = "", productUrl: String? = "") {
        if (!SettingsStore.getInstance().hasUserToken()) {
            val router = ARouter.getInstance().build("/home/login/login")
            router.withTransition(R.anim.activity_enter, R.anim.activity_origin)
            router.navigation()
            return
        }
        val helper = UdeskHelper
        val product = helper.buildCommodityItem(imageUrl, title, price, productUrl)
        val customer = findCustomerByType(idsJson, "2")
        val config = helper.createConfig(this, customer?.getCSId(), customer?.getCSGroupId(), product)
        config.setTxtMessageClick { }
        helper.startChat(this, config)
    }

    fun openUdeskChat(idsJson: String?, imageUrl: String?, title: String?, rawPrice: String?, rawUrl: String?) {
        if (!SettingsStore.getInstance().hasUserToken()) {
            val router = ARouter.getInstance().build("/home/login/login")
            router.withTransition(R.anim.activity_enter, R.anim.activity_origin)
            router.navigation()
            return
        }
        val helper = UdeskHelper
        val product = helper.buildCommodityItem(imageUrl, title, rawPrice, rawUrl)
        val customer = findCustomerByType(idsJson, "2")
        val config = helper.createConfig(this, customer?.getCSId(), customer?.getCSGroupId(), product)
        config.setTxtMessageClick { url ->
            PageUtils.openActivityUrl(this@BaseCustomerActivity, url)
        }
        helper.startChat(this, config)
    }

    class ChatInitiateCallback(
            private val tirdShopId: String?,
            private val owner: BaseCustomerActivity,
            private val isManualSelection: Boolean,
            private val removeGroupId: Boolean
    ) : ResultListener<ResponseHandler<ChatInitiateDataBean>> {

        override fun onSuccess(i: ResponseInfo, response: ResponseHandler<ChatInitiateDataBean>) {
            // Unlike the other requests here this uses handleError(null), and a failed request
            // ends silently with no callback to the owner.
            val handled = response.handleError(null)
            if (handled) {
                val data = response.data
                val actualShopId = data?.trdShopId
                // Only hand the data on when it is not for the shop already requested
                if (TextUtils.isEmpty(tirdShopId) || !tirdShopId.equals(actualShopId)) {
                    owner.getChatInitiateData(data, isManualSelection, removeGroupId)
                }
            }
        }

        override fun onFailure(e: HttpException, s: String?) {
        }
    }

    class EmptyResultCallback : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(i: ResponseInfo, response: ResponseHandler<*>) {}

        override fun onFailure(e: HttpException, s: String?) {}
    }

    class IgnoredResultCallback : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(i: ResponseInfo, response: ResponseHandler<*>) {}

        override fun onFailure(e: HttpException, s: String?) {}
    }
}
