/*
 * Wraps the IM SDK for one live-room group chat. init() stores the config, starts the SDK,
 * registers an SDK listener and a message listener once each, then calls login(). login() ensures
 * the user is logged in, has a profile name set and has joined the configured group, in that
 * order. Each incoming message is parsed by ContentFormatter and passed on to the chat listener
 * and the raw-message listener. Outgoing text and event markers go only to the configured group,
 * and only after init has set a config and the SDK reports a logged-in state; convertMessage turns
 * SDK messages into ChatMessageItem objects.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import app.util.DebugLog
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.IMConfigBean
import com.belvitro.obridex.bean.ImImageInfo
import com.belvitro.obridex.bean.TempImageElem
import com.belvitro.obridex.bean.TempTextElem
import com.belvitro.obridex.bean.TempVideoElem
import com.belvitro.obridex.interfaces.MessageActionListener
import com.belvitro.obridex.interfaces.MessageListener
import com.belvitro.obridex.ui.im.ChatMessageItem
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils

class LiveIMManager {
    /**
     * Null until init; login, group checks and sends all read it, so nothing is sent or joined
     * before init.
     */
    private var imConfig: IMConfigBean? = null
    /**
     * Receives parsed incoming content and the echo of sent text; may be null, in which case those
     * calls are skipped.
     */
    private var chatListener: MessageActionListener? = null
    private var advancedMsgListener: V2TIMAdvancedMsgListener? = null
    /**
     * Set only through setMessageListener, which wraps the caller's lambda in a filtering adapter.
     */
    private var messageListener: MessageListener? = null
    private var sdkListener: V2TIMSDKListener? = null

    // 获取带脱敏的用户名
    private fun getDisplayName(): String? {
        // Fallback order is nickname, then name, then masked phone, then an empty string. For
        // example, an empty nickname and name with a phone set gives the masked phone; no stored
        // user message gives "".
        val userInfo = SettingsStore.getInstance().userMessage ?: return ""
        return if (TextUtils.isEmpty(userInfo.customerNickname)) {
            if (TextUtils.isEmpty(userInfo.customerName)) {
                if (TextUtils.isEmpty(userInfo.phoneNumber)) ""
                else ValidateUtils.maskPhone(userInfo.phoneNumber)
            } else userInfo.customerName
        } else userInfo.customerNickname
    }

    // 初始化 IM
    fun init(config: IMConfigBean) {
        this.imConfig = config
        // 初始化
        val appId = imConfig?.sdkAppId ?: return
        val sdkConfig = V2TIMSDKConfig().apply {
            logLevel = V2TIMSDKConfig.V2TIM_LOG_NONE
        }
        V2TIMManager.getInstance().initSDK(ObridexApp.app, appId, sdkConfig)

        // The SDK listener is added once per manager, so repeated init() calls do not pile up
        // listeners; its callbacks log in with the latest config.
        if (sdkListener == null) {
            sdkListener = object : V2TIMSDKListener() {
                override fun onConnecting() {
                    DebugLog.debug("im_live", "connecting")
                }
                override fun onConnectSuccess() {
                    DebugLog.debug("im_live", "init success")
                }
                override fun onKickedOffline() {
                    DebugLog.debug("im_live", "kicked offline")
                    // Both this case and an expired sig call login(), which logs in again only
                    // when the status is logged out, using the current imConfig.
                    this@LiveIMManager.login()
                }
                override fun onUserSigExpired() {
                    DebugLog.debug("im_live", "userSig expired")
                    this@LiveIMManager.login()
                }
                override fun onConnectFailed(code: Int, error: String?) {
                    DebugLog.debug("im_live", "init fail code: $code, msg: $error")
                }
            }
            V2TIMManager.getInstance().addIMSDKListener(sdkListener)
        }

        // Created once, so its lambda keeps the config of the first init call; later init calls
        // with another group still filter on the first groupId.
        if (advancedMsgListener == null) {
            advancedMsgListener = object : V2TIMAdvancedMsgListener() {
                override fun onRecvNewMessage(msg: V2TIMMessage?) {
                    ContentFormatter.dispatchGroupMessage(msg, config.groupId) { content ->
                        this@LiveIMManager.chatListener?.onCustomMessage(content)
                    }
                    ContentFormatter.dispatchUserStatus(msg) { groupMessage ->
                        this@LiveIMManager.chatListener?.onGroupMessage(groupMessage)
                    }
                    // Every message runs through all parsers. onMessageSent fires for each one,
                    // while onUnreadChanged fires only for a positive count.
                    val messageContent = ContentFormatter.parseHelperMessage(msg)
                    val unread = ContentFormatter.parseLikeCount(msg)
                    this@LiveIMManager.chatListener?.onMessageSent(messageContent)
                    if (unread > 0) {
                        this@LiveIMManager.chatListener?.onUnreadChanged(unread)
                    }
                    this@LiveIMManager.messageListener?.onMessage(msg)
                }
            }
        }

        // Removing before adding keeps repeated init calls from registering the same listener
        // twice.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)

        if (imConfig != null) {
            login()
        }
    }

    // 判断是否登录
    private fun isLoggedIn(): Boolean {
        return V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED
    }

    // 检查是否加入群聊
    private fun checkJoinedGroups(callback: (Boolean) -> Unit) {
        // Without a config the callback is never called, so the caller's join step does not run.
        if (imConfig == null) return
        V2TIMManager.getGroupManager().getJoinedGroupList(object : V2TIMValueCallback<MutableList<V2TIMGroupInfo>> {
            override fun onSuccess(groups: MutableList<V2TIMGroupInfo>?) {
                val groupIds = mutableListOf<String?>()
                groups?.forEach { groupIds.add(it.groupID) }
                val groupId = imConfig?.groupId
                // A null groupId matches only a joined group whose ID is also null.
                callback(groupIds.contains(groupId))
            }

            override fun onError(code: Int, error: String?) {
                // A failed lookup reports not joined, so login() will try to join anyway.
                callback(false)
            }
        })
    }

    // 加入群聊
    private fun joinGroup() {
        // The join result is ignored either way; "new" is passed as the join message.
        imConfig?.let { cfg ->
            V2TIMManager.getInstance().joinGroup(cfg.groupId, "new", object : V2TIMCallback {
                override fun onSuccess() {}
                override fun onError(code: Int, error: String?) {}
            })
        }
    }

    // 设置用户信息
    private fun setSelfProfile(displayName: String?, callback: () -> Unit) {
        // With an empty name the profile is not updated, and the callback runs straight away.
        if (displayName.isNullOrEmpty()) {
            callback()
            return
        }
        val v2TIMUserFullInfo = V2TIMUserFullInfo()
        v2TIMUserFullInfo.setNickname(displayName)
        // Nickname and signature both get the same display name.
        v2TIMUserFullInfo.setSelfSignature(displayName)
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, object : V2TIMCallback {
            override fun onSuccess() {
                callback()
            }
            override fun onError(code: Int, error: String?) {
                // The callback runs on error too, so a failed profile update still goes on to the
                // group check.
                callback()
            }
        })
    }

    /**
     * There are three cases: already logged in only ensures the group is joined; logged out logs
     * in, sets the profile, then ensures the group; any other status, such as mid-login, does
     * nothing.
     */
    private fun login() {
        if (isLoggedIn()) {
            this.checkJoinedGroups { joined ->
                if (!joined) this.joinGroup()
            }
        } else if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            // The client ID and sig come straight from imConfig and are passed even when null.
            V2TIMManager.getInstance().login(imConfig?.trdClientId, imConfig?.userSig, object : V2TIMCallback {
                override fun onSuccess() {
                    val displayName = getDisplayName()
                    this@LiveIMManager.setSelfProfile(displayName) {
                        this@LiveIMManager.checkJoinedGroups { joined ->
                            if (!joined) this@LiveIMManager.joinGroup()
                        }
                    }
                }
                override fun onError(code: Int, error: String?) {}
            })
        }
    }

    private class LogoutCallback : V2TIMCallback {
        override fun onSuccess() {}
        override fun onError(code: Int, error: String?) {}
    }

    public fun logout() {
        // Only the SDK session ends; imConfig and all listeners stay in place for the next init or
        // login.
        V2TIMManager.getInstance().logout(LogoutCallback())
    }

    // 发送消息
    private fun sendTextMessage(text: String?) {
        if (!text.isNullOrEmpty()) {
            // A whitespace-only string passes the check above and is sent as empty text. The
            // callbacks report the original untrimmed text, not the trimmed one.
            val formatted = text.trim()
            // Sent as a group message to the configured group with no single receiver.
            imConfig?.let { cfg ->
                V2TIMManager.getMessageManager().sendMessage(
                    V2TIMManager.getMessageManager().createTextMessage(formatted),
                    null,
                    cfg.groupId,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                    false,
                    null,
                    object : V2TIMSendCallback<V2TIMMessage> {
                        override fun onSuccess(msg: V2TIMMessage?) {
                            // Marker messages prefixed TFLiveInfo_ are never echoed to the chat
                            // listener.
                            if (!formatted.contains("TFLiveInfo_")) {
                                chatListener?.onTextMessage(text)
                            }
                        }
                        override fun onError(code: Int, error: String?) {
                            // Error 10017 shows a localized toast and suppresses the echo; any
                            // other error echoes the text just as success does.
                            if (code == 10017) {
                                ToastManagerUtils.showToast(
                                    LocalizedStrings.getString(
                                        R.string.chay_no_send_tips,
                                        "live_detail_chat_forbid_user_tips"
                                    )
                                )
                            } else if (!formatted.contains("TFLiveInfo_")) {
                                chatListener?.onTextMessage(text)
                            }
                        }
                        override fun onProgress(progress: Int) {}
                    }
                )
            }
        }
    }

    public fun sendLiveMessage(content: String?) {
        // Messages are dropped silently when there is no config or no logged-in session; nothing
        // is queued.
        if (imConfig != null && isLoggedIn()) {
            this.sendTextMessage(content)
        }
    }

    public fun sendLiveEvent(event: Int) {
        if (imConfig != null && isLoggedIn()) {
            // Only 10, 11 and 12 send a marker; any other value sends nothing.
            when (event) {
                10 -> this.sendTextMessage("TFLiveInfo_user_coming")
                11 -> this.sendTextMessage("TFLiveInfo_user_shopping")
                12 -> this.sendTextMessage("TFLiveInfo_user_like")
            }
        }
    }

    /**
     * Fills in the remote URL on the same TempVideoElem after convertMessage has returned, so the
     * item can briefly hold only the local path.
     */
    private class VideoPathCallback(
        private val tempVideoElem: TempVideoElem
    ) : V2TIMValueCallback<String> {
        override fun onSuccess(url: String?) {
            tempVideoElem.videoPath = url
        }

        override fun onError(code: Int, error: String?) {
        }
    }

    private class SnapshotPathCallback(
        private val tempVideoElem: TempVideoElem
    ) : V2TIMValueCallback<String> {
        override fun onSuccess(snapshotUrl: String?) {
            tempVideoElem.snapShotPath = snapshotUrl
        }

        override fun onError(code: Int, error: String?) {
        }
    }

    /**
     * Only text, image and video messages produce an item; any other type, or a null message,
     * returns null.
     */
    public fun convertMessage(msg: V2TIMMessage?): ChatMessageItem? {
        var elem: Any? = null
        var itemMessage: ChatMessageItem? = null

        if (msg == null) return null

        when (msg.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                val tempTextElem = TempTextElem(msg.textElem?.text)
                itemMessage = ChatMessageItem(tempTextElem)
                elem = tempTextElem
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                val imageList = ArrayList<ImImageInfo>()
                msg.imageElem?.imageList?.forEach { image ->
                    imageList.add(ImImageInfo(
                        image.width.toString(),
                        image.height.toString(),
                        image.size.toString(),
                        null, null,
                        image.uuid, image.url
                    ))
                }
                val tempImageElem = TempImageElem(msg.imageElem?.path, imageList)
                itemMessage = ChatMessageItem(tempImageElem)
                elem = tempImageElem
            }
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                val tempVideoElem = TempVideoElem()
                tempVideoElem.videoPath = msg.videoElem?.videoPath
                tempVideoElem.snapShotPath = msg.videoElem?.snapshotPath
                // When the video element is null this stores the string "null".
                tempVideoElem.duration = msg.videoElem?.duration.toString()
                msg.videoElem?.getVideoUrl(VideoPathCallback(tempVideoElem))
                msg.videoElem?.getSnapshotUrl(SnapshotPathCallback(tempVideoElem))
                itemMessage = ChatMessageItem(tempVideoElem)
                elem = tempVideoElem
            }
            else -> {}
        }

        // elem is non-null exactly when one of the three handled types matched, so these fields
        // are copied only onto a built item.
        if (elem != null) itemMessage?.timestamp = msg.timestamp
        if (elem != null) itemMessage?.type = msg.elemType
        if (elem != null) itemMessage?.progress = msg.localCustomInt
        if (elem != null) itemMessage?.text = msg.cloudCustomData
        if (elem != null) itemMessage?.seq = msg.seq
        // isSelf is true whenever the message carries a group ID.
        if (elem != null) itemMessage?.isSelf = !TextUtils.isEmpty(msg.groupID)
        if (elem != null) itemMessage?.status = msg.status

        return itemMessage
    }

    private class MessageListenerAdapter(private val callback: (V2TIMMessage?) -> Unit) : MessageListener {
        override fun onMessage(msg: V2TIMMessage?) {
            // Forwards only messages with a null or empty group ID; group messages never reach the
            // callback.
            if (TextUtils.isEmpty(msg?.groupID)) {
                callback(msg)
            }
        }
    }

    public fun setMessageListener(listener: (V2TIMMessage?) -> Unit) {
        messageListener = MessageListenerAdapter(listener)
    }

    public fun setChatListener(listener: MessageActionListener?) {
        chatListener = listener
    }

    /**
     * Null until init has stored a config.
     */
    public fun getTrdClientId(): String? {
        return imConfig?.trdClientId
    }
}
