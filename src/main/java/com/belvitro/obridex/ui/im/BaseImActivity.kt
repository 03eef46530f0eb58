/*
 * Connects a chat activity to the Tencent IM SDK. When chat setup data arrives it starts the SDK
 * and a connection listener. It logs in with the stored client id and signature, builds text,
 * image or video messages from a ListEntry, and sends them to the third-party shop id. Each result
 * is stored through ChatMessageManager. send() is the entry point: it goes through login() when
 * not logged in, and login() queues entries in pendingSends during a login and flushes them on
 * success. Sending, login and saving all read chatInitiateData, so until it is set they pass null
 * ids. Subclasses see outcomes through the open hook methods.
 */
package com.belvitro.obridex.ui.im

import android.text.TextUtils

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.belvitro.common.cache.ChatMessageManager
import com.belvitro.common.config.NetConfig
import com.belvitro.common.greendao.entity.ChatMessageEntity
import com.belvitro.obridex.bean.ChatInitiateDataBean
import com.belvitro.obridex.bean.ImCloudCustomData
import com.belvitro.obridex.bean.ImImageInfo
import com.belvitro.obridex.bean.TempImageElem
import com.belvitro.obridex.bean.TempTextElem
import com.belvitro.obridex.bean.TempVideoElem
import com.belvitro.obridex.model.ListEntry
import com.belvitro.obridex.ui.base.BaseCustomerActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.JsonUtils
import app.util.DebugLog

abstract class BaseImActivity : BaseCustomerActivity() {

    /**
     * Shared setup data: shop ids, client ids and the user signature. Only setChatInitiateData
     * assigns it here; the getChatInitiateData override reads its own parameter without storing
     * it.
     */
    private var chatInitiateData: ChatInitiateDataBean? = null

    /**
     * Kept so the same listener object can be removed before a new one is added, and again in
     * onDestroy.
     */
    private var imSdkListener: V2TIMSDKListener? = null

    /**
     * Entries that arrive while a login is in progress. A successful login drains the list and a
     * failed login clears it without sending.
     */
    private val pendingSends: MutableList<ListEntry> = ArrayList()

    fun setChatInitiateData(chatInitiateData: ChatInitiateDataBean?) {
        this.chatInitiateData = chatInitiateData
    }

    /**
     * Expects the SDK to be logged in, which send() and the login callback ensure. Type 1 builds a
     * text message from name, 3 an image from url, and 5 a video. Any other type builds no
     * message, so convertMessage yields null for it.
     */
    private fun sendMessage(sendInfo: ListEntry) {
        // 不启用腾讯im，走之前客服流程
        if (!isCustomerServiceEnabled()) {
            // With the IM service off, the entry goes to the older customer-service flow with the
            // shop id, and nothing is sent through the SDK.
            switchCustomerService(chatInitiateData?.shopId, sendInfo)
            return
        }

        val manager = V2TIMManager.getMessageManager()

        var v2TIMMessage: V2TIMMessage? = null
        when(sendInfo.type) {
            // 文字消息
            1 -> {
                v2TIMMessage = manager.createTextMessage(sendInfo.name)
            }
            // 图片
            3 -> {
                v2TIMMessage = manager.createImageMessage(sendInfo.url)
            }
            // 短视频
            5 -> {
                // Arguments follow the SDK's order: video file path (taken from image), format,
                // duration in seconds parsed from id, and snapshot path (taken from desc). For
                // example, id "12" gives a 12-second video.
                v2TIMMessage = manager.createVideoMessage(sendInfo.image, "mp4", DecimalUtils.parseInt(sendInfo.id.toString()), sendInfo.desc)
            }
        }

        if (v2TIMMessage != null) {
            // The shop id travels as JSON in cloudCustomData. convertMessage copies that JSON into
            // the item's text field, and saveMessage parses it back to fill otherId.
            val data = ImCloudCustomData(chatInitiateData?.shopId)
            v2TIMMessage.cloudCustomData = JsonUtils.toJson(data)
        }

        if (v2TIMMessage != null) {
            // The selection flag becomes localCustomInt 1 or 0. convertMessage carries it as
            // progress, and saveMessage stores it as msgStatus.
            v2TIMMessage.localCustomInt = if (sendInfo.isSelected) 1 else 0
        }


        // Converted before sending so the error path still has an item to save and report. On
        // success it is replaced by a conversion of the message the SDK returns, whose seq and
        // timestamp feed the stored msgId.
        var lastImMsg: ChatMessageItem? = convertMessage(v2TIMMessage)
        // Sent one-to-one to trdShopId, with no group id, priority 0, not restricted to online
        // users, and no offline push info. Upload progress is ignored.
        manager.sendMessage(v2TIMMessage, chatInitiateData?.trdShopId, null, 0,
            false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(p0: V2TIMMessage?) {
                    lastImMsg = convertMessage(p0)
                    // Both outcomes save with type 1, the outgoing code set. They then call
                    // onMessageSent before the specific success or failure hook, so a subclass
                    // sees the general hook first.
                    saveMessage(lastImMsg, 1)
                    onMessageSent(lastImMsg)
                    onMessageSendSucceeded(lastImMsg)
                }

                override fun onError(p0: Int, p1: String?) {
                    saveMessage(lastImMsg, 1)
                    onMessageSent(lastImMsg)
                    onMessageSendFailed(lastImMsg)
                }

                override fun onProgress(p0: Int) {
                }

            })
    }

    /**
     * Hooks for subclasses, called on the SDK callback after the item has been saved. Each may
     * receive null when conversion produced nothing.
     */
    open fun onMessageSent(lastImMsg: ChatMessageItem?){}
    open fun onMessageSendFailed(lastImMsg: ChatMessageItem?) {}

    open fun onMessageSendSucceeded(lastImMsg: ChatMessageItem?) {}

    /**
     * Returns null for a null message and for element types other than text, image and video. The
     * image and video branches build the item themselves and yield null, so only the text branch
     * reaches the shared construction block below.
     */
    fun convertMessage(v2TIMMessage: V2TIMMessage?): ChatMessageItem? {
        var lastImMsg: ChatMessageItem? = null
        if (v2TIMMessage != null) {
            val textElem: TempTextElem? = when(v2TIMMessage.elemType) {

                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                    val list: MutableList<ImImageInfo> = ArrayList()
                    // Copies each image variant, turning width, height and size into strings and
                    // leaving two fields null.
                    v2TIMMessage.imageElem?.imageList?.forEachIndexed { _, msg ->
                        list.add(ImImageInfo(msg.width.toString(), msg.height.toString(), msg.size.toString(), null, null,
                            msg.uuid, msg.url))
                    }
                    lastImMsg = ChatMessageItem(TempImageElem(v2TIMMessage.imageElem?.path, ArrayList(list))).apply {
                        // The fields are reused. duration holds the send time, progress holds
                        // localCustomInt, text holds the JSON cloudCustomData, and timestamp holds
                        // the seq. isSelf comes from the message's own sender flag.
                        duration = v2TIMMessage.timestamp
                        type = v2TIMMessage.elemType
                        progress = v2TIMMessage.localCustomInt
                        text = v2TIMMessage.cloudCustomData
                        timestamp = v2TIMMessage.seq
                        isSelf = v2TIMMessage.isSelf
                        status = v2TIMMessage.status
                    }
                    null
                }

                V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                    val video = TempVideoElem()
                    video.videoPath = v2TIMMessage.videoElem?.videoPath

                    video.snapShotPath = v2TIMMessage.videoElem?.snapshotPath

                    // If videoElem is null, Kotlin's toString on the null value stores the literal
                    // string "null".
                    video.duration = v2TIMMessage.videoElem?.duration.toString()
                    // Both URL lookups answer through callbacks. A success replaces the local path
                    // or snapshot path on video; an error leaves the local value set above.
                    v2TIMMessage.videoElem?.getVideoUrl(object : V2TIMValueCallback<String> {
                        override fun onError(p0: Int, p1: String?) {

                        }

                        override fun onSuccess(p0: String?) {
                            video.videoPath = p0
                        }

                    })
                    v2TIMMessage.videoElem?.getSnapshotUrl(object : V2TIMValueCallback<String> {
                        override fun onError(p0: Int, p1: String?) {
                        }

                        override fun onSuccess(p0: String?) {
                            video.snapShotPath = p0
                        }

                    })
                    lastImMsg = ChatMessageItem(video).apply {
                        duration = v2TIMMessage.timestamp
                        type = v2TIMMessage.elemType
                        progress = v2TIMMessage.localCustomInt
                        text = v2TIMMessage.cloudCustomData
                        timestamp = v2TIMMessage.seq
                        isSelf = v2TIMMessage.isSelf
                        status = v2TIMMessage.status
                    }
                    null
                }

                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                    TempTextElem(v2TIMMessage.textElem?.text)
                }

                else -> { null }
            }
            // Non-null only for text messages. It gets the same field mapping as the image and
            // video branches.
            if (textElem != null) {
                // 文本消息
                lastImMsg = ChatMessageItem(textElem).apply {
                    duration = v2TIMMessage.timestamp
                    type = v2TIMMessage.elemType
                    progress = v2TIMMessage.localCustomInt
                    text = v2TIMMessage.cloudCustomData
                    timestamp = v2TIMMessage.seq
                    isSelf = v2TIMMessage.isSelf
                    status = v2TIMMessage.status
                }
            }
        }

        return lastImMsg
    }

    fun login(sendInfo: ListEntry? = null) {
        // A login starts only from the logged-out state. While a login is in progress, sendInfo is
        // queued and sent once it succeeds. In any other state nothing happens.
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINING) {
            if (sendInfo != null) pendingSends.add(sendInfo)
        } else if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            // 未登录，登录im
            V2TIMManager.getInstance().login(
                chatInitiateData?.trdClientId, chatInitiateData?.userSig, object : V2TIMCallback{
                    // The entry passed to this call goes first, then everything queued during the
                    // login. The queue is copied and cleared so the loop does not walk the list it
                    // empties.
                    override fun onSuccess() {
                        if (sendInfo != null) {
                            sendMessage(sendInfo)
                        }
                        val queued = ArrayList(pendingSends)
                        pendingSends.clear()
                        queued.forEach { sendMessage(it) }
                    }

                    override fun onError(code: Int, desc: String?) {
                        // Queued entries are dropped. The entry passed to this call is not sent
                        // either, and the user sees the SDK error code and description.
                        pendingSends.clear()
                        showToast("login failed. code: $code errMsg: $desc")
                    }
                }
            )
        }
    }

    /**
     * Runs super first, then SDK setup, and always calls onChatReady, including when there is no
     * app id and the SDK is left alone.
     */
    override fun getChatInitiateData(chatInitiateData: ChatInitiateDataBean?,isFirst: Boolean, isFromCache: Boolean) {
        super.getChatInitiateData(chatInitiateData, isFirst, isFromCache)
        // The SDK is initialised and the listener is added only when sdkAppId is non-empty. Each
        // call with an app id replaces the previous listener.
        if (!TextUtils.isEmpty(chatInitiateData?.sdkAppId)) {
            val appId = DecimalUtils.parseInt(chatInitiateData?.sdkAppId)

            // SDK 初始化
            V2TIMManager.getInstance().initSDK(applicationContext, appId, V2TIMSDKConfig().apply {
                logLevel = 0
            })

            // 监听事件
            imSdkListener?.let { V2TIMManager.getInstance().removeIMSDKListener(it) }
            val listener = object : V2TIMSDKListener() {
                override fun onConnecting() {
                    DebugLog.info("im", "connecting")
                }

                override fun onConnectSuccess() {
                    DebugLog.info("im", "init success")
                }

                override fun onConnectFailed(code: Int, error: String?) {
                    DebugLog.info("im", "init fail code: $code, msg: $error")
                }

                override fun onUserSigExpired() {
                    DebugLog.info("im", "userSig expired")
                    // Both cases call login() with no entry, so nothing is queued. It only acts if
                    // the status is logged out, and it reuses the signature already held in
                    // chatInitiateData.
                    login()
                }

                override fun onKickedOffline() {
                    DebugLog.info("im", "kicked offline")
                    login()
                }
            }
            imSdkListener = listener
            V2TIMManager.getInstance().addIMSDKListener(listener)
        }

        onChatReady(chatInitiateData, isFirst, isFromCache)
    }

    open fun onChatReady(chatInitiateData: ChatInitiateDataBean?,isFirst: Boolean, isFromCache: Boolean) {}

    /**
     * Removes the listener before super.onDestroy so the SDK no longer calls into this activity.
     */
    override fun onDestroy() {
        imSdkListener?.let { V2TIMManager.getInstance().removeIMSDKListener(it) }
        imSdkListener = null
        super.onDestroy()
    }

    /**
     * Logs out of the SDK and ignores both success and failure.
     */
    fun logout2() {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {}

            override fun onError(code: Int, error: String?) {}
        })
    }

    /**
     * Overwrites trdShopId on the shared setup data, so later plain send() calls also go to this
     * shop. When chatInitiateData is null the assignment is skipped and the send uses a null
     * receiver.
     */
    fun sendWithShopId(sendInfo: ListEntry, shopId: String?) {
        chatInitiateData?.trdShopId = shopId
        send(sendInfo)
    }

    /**
     * type 1 is what sendMessage passes and selects the outgoing message codes; any other value
     * selects the second code set. The id joins seq and send time: seq 42 and time 1000 give
     * "42-1000".
     */
    fun saveMessage(imMsg: ChatMessageItem?, type: Int) {
        if (imMsg == null)return
        val data = ChatMessageEntity()
        data.msgId = "${imMsg.timestamp}-${imMsg.duration}"
        data.userId = chatInitiateData?.clientId
        // Prefers the shop id carried in the message's cloudCustomData JSON and falls back to the
        // setup data's shopId when that text is empty.
        data.otherId = if (!TextUtils.isEmpty(imMsg.text)) {
            JsonUtils.fromJson(imMsg.text, ImCloudCustomData::class.java)?.shopId
        } else {
            chatInitiateData?.shopId
        }
        data.msgTime = imMsg.duration
        data.msgMethod = type
        data.msgStatus = imMsg.progress

        when(imMsg.type) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                val textBody = imMsg.textElem?.text
                // The body is the JSON form of the text string itself.
                data.msgBody = JsonUtils.toJson(textBody)
                if (type == 1) {
                    // Empty text returns before ChatMessageManager is called, so nothing is stored
                    // for it.
                    if (TextUtils.isEmpty(textBody))return
                    // Order of checks decides the code. The "[thisshop" prefix wins over the URL
                    // prefix, and inside URLs "item" is tested before "order", so a URL containing
                    // both gets 1016.
                    if (textBody!!.startsWith("[thisshop")) {
                        data.msgType = 1012
                    } else if (textBody.startsWith(NetConfig.mUrl)) {
                        if (textBody.contains("item")) {
                            data.msgType = 1016
                        } else if (textBody.contains("order")) {
                            // 发订单
                            data.msgType = 1014
                        } else {
                            data.msgType = 1023
                        }
                    } else {
                        data.msgType = 1023
                    }
                } else {
                    if (TextUtils.isEmpty(textBody))return
                    // Keyword checks such as addrModifyAuditResult run only for text that does not
                    // start with the shop marker or the base URL. For order URLs, "modifyAdd=y" is
                    // matched ignoring case, giving 1010 instead of 1011.
                    when {
                        textBody!!.startsWith("[thisshop") -> data.msgType = 1013
                        textBody.startsWith(NetConfig.mUrl) -> {
                            when {
                                textBody.contains("item") -> // 发商品
                                    data.msgType = 1017
                                textBody.contains("order") -> {
                                    // 发订单
                                    if (textBody.contains(
                                            "modifyAdd=y",
                                            true
                                        )
                                    ) {
                                        // 订单修改地址消息
                                        data.msgType = 1010
                                    } else {
                                        data.msgType = 1011
                                    }
                                }
                                else -> data.msgType = 1024
                            }
                        }
                        textBody.contains("addrModifyAuditResult") -> {
                            // 审核地址后内部消息
                            data.msgType = 1009
                        }
                        textBody.contains("sumbitAddrModifyApply") -> {
                            // 进入地址审核页消息
                            data.msgType = 1008
                        }
                        textBody.contains("IMRobotGuideMessage") -> // 机器人引导消息
                            data.msgType = 1007
                        textBody.contains("IMCustomerServiceMessage") -> // 人工客服消息
                            data.msgType = 1006
                        else -> data.msgType = 1024
                    }
                }
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                // Image and video bodies are the JSON of their element objects, coded by direction
                // in the same way as text.
                data.msgBody = JsonUtils.toJson(imMsg.imageElem)
                if (type == 1) {
                    data.msgType = 1021
                } else {
                    data.msgType = 1022
                }
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                data.msgBody = JsonUtils.toJson(imMsg.videoElem)
                if (type == 1) {
                    data.msgType = 1019
                } else {
                    data.msgType = 1020
                }
            }

            else -> {
            }
        }

        // Reached for every message except empty text. For element types with no branch above,
        // msgBody and msgType keep the entity's defaults.
        ChatMessageManager.getInstance().saveMessage(data)
    }

    fun send(sendInfo: ListEntry) {
        // Any status other than logged in goes through login(), which logs in when logged out and
        // queues the message while a login is in progress.
        if (V2TIMManager.getInstance().loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            login(sendInfo)
        } else {
            sendMessage(sendInfo)
        }
    }
}
