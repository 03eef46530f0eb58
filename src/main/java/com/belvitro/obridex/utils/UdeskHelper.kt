/*
 * Opens the Udesk customer-service chat. createConfig builds a UdeskConfig.Builder with the agent
 * or group routing, title bar styling, enabled input features, a link-tap handler and an optional
 * commodity card. startChat then saves the SDK language, initializes the SDK with keys from
 * resources, attaches user info and enters chat. The chat is keyed by the stored account id, or by
 * the device id when no account is stored. startChatByType chains a routing lookup with these two
 * steps. A module-level flag records that a chat was started, so logout only calls the SDK logout
 * after a startChat.
 */
package com.belvitro.obridex.utils

import android.content.Context
import android.text.TextUtils
import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig
import cn.udesk.model.UdeskCommodityItem
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import udesk.core.LocalManageUtil

object UdeskHelper {

    /**
     * Held in memory only, so each process starts with it false.
     */
    private var udeskLoggedIn = false

    fun createConfig(
        activity: BaseActivity,
        agentId: String? = "",
        groupId: String? = "",
        commodityInfo: UdeskCommodityItem? = null,
    ): UdeskConfig.Builder = UdeskConfig.Builder().apply {
        // 设置指定客服ID：
        if (!TextUtils.isEmpty(agentId)) {
            // Null and empty ids are both skipped, leaving routing to the SDK.
            setAgentId(agentId, false)
        }

        // 设置分配客服组ID （平台上客服分组ID，用于分配客服组）：
        if (!TextUtils.isEmpty(groupId)) {
            setGroupId(groupId, true)
        }

        setUdeskTitlebarBgResId(R.color.cl_white) // 标题栏背景颜色
        setUdeskTitlebarRightTextResId(R.color._FFF34602) // 标题栏右侧文字颜色
        setUdeskbackArrowIconResId(R.drawable.ic_customer_back) // 默认风格的返回icon
        setUdeskIMRightTextColorResId(R.color.cl_black) // 右侧消息文字颜色

        // 以下按需使用，可注释，
        setUseVoice(false) // 是否使用语音按钮
        setUsefile(false) // 是否使用使用文件
        setUseMap(false) // 是否使用使用地图
        setUseMore(true) // 是否使用more控件

        setUseSmallVideo(false) // 是否使用小视频
        setUserForm(false) // 是否使用自定义表单
        setUseEmotion(true) // 是否使用自定义表情
        setUsephoto(true) // 是否从相册选择照片
        setUsecamera(true) // 是否使用拍摄照片，是否使用照相机
        setScaleImg(true) // 是否压缩上传图片
        setScaleMax(1024)
        setOrientation("portrait") // 以竖屏显示

        // Links tapped in text messages open through PageUtils with the activity given here, so
        // the builder keeps a reference to that activity.
        setTxtMessageClick { url -> openPage(activity, url) }

        // 设置商品信息
        commodityInfo?.let { setCommodity(it) }
    }

    private fun openPage(activity: BaseActivity, url: String?) {
        PageUtils.openActivityUrl(activity, url)
    }

    private fun buildUserInfo(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        val kvStore = SettingsStore.getInstance()
        val messageBean = kvStore.userMessage
        // Without a stored user message, only a localized placeholder nickname is sent, with no
        // email, phone or avatar keys.
        if (messageBean == null) {
            hashMap["nick_name"] =
                LocalizedStrings.getString2(R.string.service_online_no_login_name, "customerService_user_noLogin")
        } else {
            // Nickname priority is customer name, then nickname, then the masked phone number, and
            // finally an empty string.
            if(TextUtils.isEmpty(messageBean.getCustomerName())) {
                if (TextUtils.isEmpty(messageBean.getCustomerNickname())) {
                    if (TextUtils.isEmpty(messageBean.getPhoneNumber())) {
                        hashMap["nick_name"] = ""
                    } else {
                        hashMap["nick_name"] = ValidateUtils.maskPhone(messageBean.getPhoneNumber())
                    }
                } else {
                    hashMap["nick_name"] = messageBean.getCustomerNickname()
                }
            } else {
                hashMap["nick_name"] = messageBean.getCustomerName()
            }
            hashMap["email"] = ""
            hashMap["cellphone"] = ""
            hashMap["user_header_url"] = if (TextUtils.isEmpty(messageBean.getHeaderURL())) "" else messageBean.getHeaderURL()
        }
        return hashMap
    }

    private fun initUdesk(context: Context) {
        UdeskSDKManager.getInstance().apply {
            // Runs on every startChat, reading the domain, app key and app id from string
            // resources.
            initApiKey(
                context,
                context.getString(R.string.udesk_domain),
                context.getString(R.string.udesk_app_key),
                context.getString(R.string.udesk_app_id))
        }
    }

    fun buildCommodityItem(
        id: String?,
        imgUrl: String?,
        title: String?,
        summary: String?
    ): UdeskCommodityItem {
        val commodityItem: UdeskCommodityItem = UdeskCommodityItem()
        // Every null field becomes an empty string, and the id is sent as the commodity URL.
        title?.let {
            commodityItem.setTitle(it)
        } ?: commodityItem.setTitle("")

        summary?.let {
            commodityItem.setSubTitle(it)
        } ?: commodityItem.setSubTitle("")

        id?.let {
            commodityItem.setCommodityUrl(it)
        } ?: commodityItem.setCommodityUrl("")

        imgUrl?.let {
            commodityItem.setThumbHttpUrl(it)
        } ?: commodityItem.setThumbHttpUrl("")
        return commodityItem
    }

    fun logout() {
        if (udeskLoggedIn) {
            UdeskSDKManager.getInstance().logoutUdesk()
            udeskLoggedIn = false
        }
    }

    /**
     * 入口-传入配置Config 建议每次设置可以都设置下
     */
    fun startChat(context: Context, builder: UdeskConfig.Builder) {

        // The flag is set before entry and regardless of its outcome, so a later logout will call
        // the SDK.
        udeskLoggedIn = true
        LocalManageUtil.saveSelectLanguage(context, LocalizedStrings.getLocale()) // 设置Udesk SDK使用的语言
        initUdesk(context)
        val kvStore = SettingsStore.getInstance()
        val userId = kvStore.userAccount
        val userInfo = buildUserInfo()
        // Guest path: the device id, or an empty string if there is none, serves as both sdk_token
        // and chat identity. Any avatar URL stays inside the default user info.
        if (TextUtils.isEmpty(userId)) {
            val deviceId: String = DeviceInfo.getInstance().deviceId ?: ""
            userInfo["sdk_token"] = deviceId
            builder.setDefaultUserInfo(userInfo)
            // Entry uses the application context instead of the context passed in.
            UdeskSDKManager.getInstance().entryChat(ObridexApp.app, builder.build(), deviceId);
        } else {
            // Logged-in path: the avatar URL moves out of the user info map and into the builder's
            // customer URL.
            if (userInfo.containsKey("user_header_url")) {
                builder.setCustomerUrl(userInfo["user_header_url"])
                userInfo.remove("user_header_url")
            }
            userInfo["sdk_token"] = userId!!
            builder.setDefaultUserInfo(userInfo)
            UdeskSDKManager.getInstance().entryChat(ObridexApp.app, builder.build(), userId)
        }
    }

    fun startChatByType(activity: BaseActivity, type: String) {
        // A null lookup result gives null ids, which createConfig skips, so the chat opens without
        // a specific agent or group.
        val c = SessionCacheHelper.findCustomerByType(type)
        val builder = createConfig(
            activity,
            agentId = c?.csId,
            groupId = c?.csGroupId
        )
        startChat(activity, builder)
    }
}
