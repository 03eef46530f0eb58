/*
 * Central accessor for the app's persisted settings and cached objects, backed by two stores:
 * AppPrefs holds the account number, token and derived auth and order types, and KeyValueStore
 * holds everything else. Most members are thin get/set pairs over one key. Getters turn a null
 * read into "" (or "," for several user-list keys), and many setters store "" for null or empty
 * input instead of removing the key. Beans are serialised to JSON with fastjson on write and
 * parsed again on every read. A few setters also write derived state: setUserMessage sets the auth
 * and order types, and setUserToken sets the refresh flag and clears the short link; obtain the
 * single instance through getInstance.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import app.util.KeyValueStore
import com.alibaba.fastjson.JSON
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.utils.AppPrefs
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.bean.HomeNoticeBean

/*
config info store
 */
class SettingsStore private constructor() {
    companion object {

        /**
         * Single shared instance, created on the first getInstance call and never reset.
         */
        private var sInstance: SettingsStore? = null

        /**
         * Double-checked locking: the outer null check skips the class lock once the instance
         * exists, and the inner check stops a second thread that also saw null from creating
         * another instance.
         */
        fun getInstance(): SettingsStore {
            if (sInstance == null) {
                synchronized(SettingsStore::class.java) {
                    if (sInstance == null) {
                        sInstance = SettingsStore()
                    }
                }
            }
            return sInstance!!
        }
    }

    val userAccount: String
        get() {
            // The account number comes from AppPrefs rather than KeyValueStore. In this class only
            // resetAuthApplyState writes it, and a null read becomes "".
            val storage = AppPrefs.getInstance().getUserNum()
            return storage ?: ""
        }

    //account
    val userToken: String
        get() {
            // Read from AppPrefs, where setUserToken writes it; a null read becomes "".
            val storage = AppPrefs.getInstance().getToken()
            return storage ?: ""
        }

    /**
     * isLogin, isLoggedIn and isGuest all derive from this check, so a stored empty token counts
     * as logged out.
     */
    fun hasUserToken(): Boolean {
        return !TextUtils.isEmpty(userToken)
    }

    val userMessage: UserMessageBean?
        get() {
            val storage = KeyValueStore.getInstance().getString("user_msg", "")
            var result: UserMessageBean? = null
            try {
                // The stored string is parsed on every access, so each read returns a newly built
                // object. Any parse exception is printed and the getter returns null instead of
                // throwing.
                result = JSON.parseObject(storage ?: "", UserMessageBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

    fun setUserMessage(userMessage: UserMessageBean?) {
        if (userMessage == null) {
            // Clearing the profile also resets the derived types to "unlogin" and "n", so they
            // never describe a user whose profile has been removed.
            KeyValueStore.getInstance().put("user_msg", "")
            //清除用户认证状态
            AppPrefs.getInstance().setUserAuthType("unlogin")
            AppPrefs.getInstance().setUserOrderType("n")
        } else {
            // The auth type is derived from the same profile: only a realnameAuthFlag of exactly
            // "y" gives "credit", and any other value, including null, gives "uncredit".
            val userInfo = JSON.toJSONString(userMessage)
            KeyValueStore.getInstance().put("user_msg", userInfo)
            //存储用户认证状态
            if (userMessage.realnameAuthFlag == "y") AppPrefs.getInstance().setUserAuthType("credit")
            else AppPrefs.getInstance().setUserAuthType("uncredit")
            //存储下单状态
            if (!TextUtils.isEmpty(userMessage.firstInstallmentDate)) {
                // The first installment date is checked before the first order date. A profile
                // with both dates gets "yy", one with only a first order date gets "yn", and one
                // with neither gets "n".
                AppPrefs.getInstance().setUserOrderType("yy")
            } else {
                if (!TextUtils.isEmpty(userMessage.firstOrderDate)) {
                    AppPrefs.getInstance().setUserOrderType("yn")
                } else {
                    AppPrefs.getInstance().setUserOrderType("n")
                }
            }
        }
    }

    //广告图片
    val adImgUrl: String
        get() {
            val storage = KeyValueStore.getInstance().getString("adImgUrl", "")
            return storage ?: ""
        }

    fun setAdImgUrl(adImg: String?) {
        // Stores the value as given, with no empty check, unlike setters such as setCustomerMsg
        // that store "" for null or empty input.
        KeyValueStore.getInstance().put("adImgUrl", adImg)
    }

    //广告跳转类型
    val adIndex: Int
        get() = KeyValueStore.getInstance().getInt("adIndex", 0)

    fun setAdIndex(adIndex: Int) {
        KeyValueStore.getInstance().put("adIndex", adIndex)
    }

    //静默期广告跳转类型
    val adIndexStatic: Int
        get() = KeyValueStore.getInstance().getInt("adIndexStatic", -1)

    /**
     * Reads back -1 until set, whereas adIndex and homeAlertIndexStatic read back 0.
     */
    fun setAdIndexStatic(adIndex: Int) {
        KeyValueStore.getInstance().put("adIndexStatic", adIndex)
    }

    val homeAlertIndexStatic: Int
        get() = KeyValueStore.getInstance().getInt("homeAlertIndexStatic", 0)

    fun setHomeAlertIndexStatic(homeAlertIndex: Int) {
        KeyValueStore.getInstance().put("homeAlertIndexStatic", homeAlertIndex)
    }

    //广告跳转h5链接
    val appsFlyerJumpLink: String
        get() {
            val storage = KeyValueStore.getInstance().getString("appsFlyerJumpLink", "")
            return storage ?: ""
        }

    fun setAppsFlyerJumpLink(appsFlyerJumpLink: String) {
        KeyValueStore.getInstance().put("appsFlyerJumpLink", appsFlyerJumpLink)
    }

    //广告跳转h5短链接
    val appsFlyerShortLink: String
        get() {
            // setUserToken clears this key whenever it saves a non-empty token, so a stored value
            // lasts only until the next non-empty token is saved.
            val storage = KeyValueStore.getInstance().getString("appsFlyerShortLink", "")
            return storage ?: ""
        }

    fun setAppsFlyerShortLink(appsFlyerShortLink: String) {
        KeyValueStore.getInstance().put("appsFlyerShortLink", appsFlyerShortLink)
    }

    //广告跳转h5短链接类型
    val appsFlyerSource: String
        get() {
            val storage = KeyValueStore.getInstance().getString("appsFlyerSource", "")
            return storage ?: ""
        }

    fun setAppsFlyerSource(appsFlyerSource: String) {
        KeyValueStore.getInstance().put("appsFlyerSource", appsFlyerSource)
    }

    //Message notification
    fun isNewMessage(): Boolean {
        // Reads false until set; hasNewMessage and setHasNewMessage further down forward to this
        // pair.
        return KeyValueStore.getInstance().getBoolean("isNewMessage", false)
    }

    fun setIsNewMessage(isNewMessage: Boolean) {
        KeyValueStore.getInstance().put("isNewMessage", isNewMessage)
    }

    //Robot chat
    @get:Synchronized
    val robotMsgList: List<String>?
        get() {
            // Synchronized on this instance together with setRobotMsgList, so a read cannot run
            // while a write is in progress. Unlike userMessage, a parse exception here is not
            // caught and reaches the caller.
            val storage = KeyValueStore.getInstance().getString("robot_msg_list", "")
            return JSON.parseArray(storage ?: "", String::class.java)
        }

    @Synchronized
    fun setRobotMsgList(robotMsgList: List<String>?) {
        // Both null and an empty list are stored as "", so an empty list is never kept as "[]".
        if (robotMsgList == null || robotMsgList.isEmpty()) {
            KeyValueStore.getInstance().put("robot_msg_list", "")
        } else {
            val rtMsg = JSON.toJSONString(robotMsgList)
            KeyValueStore.getInstance().put("robot_msg_list", rtMsg)
        }
    }

    val customerMsg: String
        get() {
            val customerMsg = KeyValueStore.getInstance().getString("customer_msg", "")
            return customerMsg ?: ""
        }

    fun setCustomerMsg(customerMsg: String?) {
        // TextUtils.isEmpty is true for null, so the !! in the else branch only ever sees a
        // non-null value.
        if (TextUtils.isEmpty(customerMsg)) {
            KeyValueStore.getInstance().put("customer_msg", "")
        } else {
            KeyValueStore.getInstance().put("customer_msg", customerMsg!!)
        }
    }

    val mainTabMsg: List<BlockManage>?
        get() {
            val storage = KeyValueStore.getInstance().getString("main_tab_msg", "")
            // Parse exceptions are not caught here, unlike in the arrival-address and home-notice
            // getters.
            return JSON.parseArray(storage ?: "", BlockManage::class.java)
        }

    fun setMainTabMsg(mainTabMsg: List<BlockManage>?) {
        // Only null clears the key. An empty list is serialised and stored as "[]", which differs
        // from setRobotMsgList.
        if (mainTabMsg == null) {
            KeyValueStore.getInstance().put("main_tab_msg", "")
        } else {
            val tabMsg = JSON.toJSONString(mainTabMsg)
            KeyValueStore.getInstance().put("main_tab_msg", tabMsg)
        }
    }

    //user center dialog
    fun setUserCenterDialogMsg(userCenterDialogMsg: HomeConfigBean.AffiliateListBean?) {
        if (userCenterDialogMsg == null) {
            KeyValueStore.getInstance().put("user_center_dialog_msg", "")
        } else {
            // Serialised with fastjson like the other bean setters; null stores "".
            val dialogMsg = JSON.toJSONString(userCenterDialogMsg)
            KeyValueStore.getInstance().put("user_center_dialog_msg", dialogMsg)
        }
    }

    //user recent goods
    val recentGoodsIds: String
        get() {
            val storage = KeyValueStore.getInstance().getString("recent_goods_ids", "")
            return storage ?: ""
        }

    fun setRecentGoodsIds(recentGoodsIds: String?) {
        // The ids are kept as one raw string, so any joining or splitting happens in the caller.
        KeyValueStore.getInstance().put("recent_goods_ids", recentGoodsIds)
    }

    //user activity
    val activityReserveMsg: String
        get() {
            val storage = KeyValueStore.getInstance().getString("activity_reserve_msg", "")
            return storage ?: ""
        }

    fun setActivityReserveMsg(reserveId: String?) {
        KeyValueStore.getInstance().put("activity_reserve_msg", reserveId)
    }

    //request key
    val imageKeySignal: String
        get() {
            val storage = KeyValueStore.getInstance().getString("image_key_signal", "")
            return storage ?: ""
        }

    fun setImageKeySignal(imageKeySignal: String) {
        // Like languageSignal and errorCodeSignal below, this value is stored without a null or
        // empty check, and its getter turns a null read into "".
        KeyValueStore.getInstance().put("image_key_signal", imageKeySignal)
    }

    //request language
    val languageSignal: String
        get() {
            val storage = KeyValueStore.getInstance().getString("language_signal", "")
            return storage ?: ""
        }

    fun setLanguageSignal(languageSignal: String) {
        KeyValueStore.getInstance().put("language_signal", languageSignal)
    }

    //request error code
    val errorCodeSignal: String
        get() {
            val storage = KeyValueStore.getInstance().getString("error_code_signal", "")
            return storage ?: ""
        }

    fun setErrorCodeSignal(errorCodeSignal: String) {
        KeyValueStore.getInstance().put("error_code_signal", errorCodeSignal)
    }

    val netDunMsg: String
        get() {
            val storage = KeyValueStore.getInstance().getString("net_dun_msg", "")
            return storage ?: ""
        }

    fun setNetDunMsg(dunId: String?) {
        // Null or empty ids are stored as ""; any other value is stored unchanged.
        if (TextUtils.isEmpty(dunId))
            KeyValueStore.getInstance().put("net_dun_msg", "")
        else
            KeyValueStore.getInstance().put("net_dun_msg", dunId)
    }

    //邀请码
    fun setInviteCodeMsg(inviteCode: String) {
        KeyValueStore.getInstance().put("invite_code_msg", inviteCode)
    }

    /**
     * 邀请码时间
     */
    fun setInviteCodeTime(inviteCodeTime: Long) {
        KeyValueStore.getInstance().put("invite_code_time", inviteCodeTime)
    }

    /*
    判断旅游树引导
     */
    val isTreeGuide1: Boolean
        get() = KeyValueStore.getInstance().getBoolean("tree_guide_1", false)

    /**
     * Each of the four numbered guide steps reads false until it is set.
     */
    fun setTreeGuide1(testGuide: Boolean) {
        KeyValueStore.getInstance().put("tree_guide_1", testGuide)
    }

    /*
    判断旅游树引导、邀请好友
     */
    val isTreeGuide2: Boolean
        get() = KeyValueStore.getInstance().getBoolean("tree_guide_2", false)

    fun setTreeGuide2(testGuide: Boolean) {
        KeyValueStore.getInstance().put("tree_guide_2", testGuide)
    }

    /*
    判断旅游树引导、首页
     */
    val isTreeGuide3: Boolean
        get() = KeyValueStore.getInstance().getBoolean("tree_guide_3", false)

    fun setTreeGuide3(testGuide: Boolean) {
        KeyValueStore.getInstance().put("tree_guide_3", testGuide)
    }

    /*
    判断旅游树引导、激活订单
     */
    val isTreeGuide4: Boolean
        get() = KeyValueStore.getInstance().getBoolean("tree_guide_4", false)

    fun setTreeGuide4(testGuide: Boolean) {
        KeyValueStore.getInstance().put("tree_guide_4", testGuide)
    }

    /*
    判断旅游树引导、引导结束
     */
    val isTreeGuideEnd: Boolean
        get() = KeyValueStore.getInstance().getBoolean("tree_guide_end", true)

    /**
     * Unlike the four step flags, the end flag reads true until something writes it.
     */
    fun setTreeGuideEnd(testGuide: Boolean) {
        KeyValueStore.getInstance().put("tree_guide_end", testGuide)
    }

    fun getUsername(): String {
        return KeyValueStore.getInstance().getString("username", "") ?: ""
    }

    /**
     * Both functions use the same key as the lastDistributionItemId property near the end, which
     * forwards to them.
     */
    fun getLastDistributionItemId() = KeyValueStore.getInstance().getString("lastDistributionItemId", "") ?: ""

    fun setLastDistributionItemId(lastDistributionItemId: String) = KeyValueStore.getInstance().put("lastDistributionItemId", lastDistributionItemId)

    /**
     * Reads true until set. The order, vouchers and community guide flags below use the same
     * default.
     */
    fun isFilterGuide(): Boolean = KeyValueStore.getInstance().getBoolean("filterGuide", true)

    fun setFilterGuide(isShownGuide: Boolean) = KeyValueStore.getInstance().put("filterGuide", isShownGuide)

    fun isFirstOpenApp(): Boolean = KeyValueStore.getInstance().getBoolean("isFirstOpenApp", true)

    fun setIsFirstOpenApp(isFirstOpenApp: Boolean) = KeyValueStore.getInstance().put("isFirstOpenApp", isFirstOpenApp)

    /**
     * Despite the is prefix, this returns the stored Long, which is 0 when it was never set.
     */
    fun isNotificationDialogTime(): Long = KeyValueStore.getInstance().getLong("notification_dialog_time", 0);

    fun setNotificationDialogTime(lastNoticeDialogTime: Long) = KeyValueStore.getInstance().put("notification_dialog_time", lastNoticeDialogTime)

    fun isShownOrderGuide(): Boolean = KeyValueStore.getInstance().getBoolean("is_shown_order_guide", true)

    fun setIsShownOrderGuide(isShownOrderGuide: Boolean) = KeyValueStore.getInstance().put("is_shown_order_guide", isShownOrderGuide)

    fun isShownVouchersGuide(): Boolean = KeyValueStore.getInstance().getBoolean("is_shown_vouchers_guide", true)

    fun setIsShownVouchersGuide(isShownVouchersGuide: Boolean) = KeyValueStore.getInstance().put("is_shown_vouchers_guide", isShownVouchersGuide)

    /**
     * Reads true until setUserToken or a direct call writes it, so a store with no flag yet counts
     * as needing a token refresh.
     */
    fun isRefreshTokenFlag(): Boolean = KeyValueStore.getInstance().getBoolean("refresh_token_flag", true)

    fun setRefreshTokenFlag(refreshTokenFlag: Boolean) = KeyValueStore.getInstance().put("refresh_token_flag", refreshTokenFlag)

    // an empty token marks the token for refresh; a new token also clears the stored short link
    fun setUserToken(token: String?) {
        if (TextUtils.isEmpty(token)) {
            setRefreshTokenFlag(true)
            // The flag is kept in KeyValueStore and the token in AppPrefs, so these are two
            // separate writes to different stores.
            AppPrefs.getInstance().setToken("")
        } else {
            setRefreshTokenFlag(false)
            AppPrefs.getInstance().setToken(token)
            // This is the key the appsFlyerShortLink getter reads, so that getter returns "" after
            // any non-empty token is saved.
            KeyValueStore.getInstance().put("appsFlyerShortLink", "")
        }
    }

    //googleToken
    fun getGoogleToken(): String {
        // A null read falls through to the final return, so callers always get a non-null string.
        KeyValueStore.getInstance().getString("googleToken", "")?.let {
            return it
        }
        return ""
    }

    fun setGoogleToken(googleToken: String?) {
        if (TextUtils.isEmpty(googleToken)) {
            KeyValueStore.getInstance().put("googleToken", "")
        } else {
            // Null and "" both store "", which the getter then returns as it is.
            KeyValueStore.getInstance().put("googleToken", googleToken!!)
        }
    }

    fun setPayType(payType: String?) {
        if (TextUtils.isEmpty(payType)) {
            KeyValueStore.getInstance().put("payType", "")
        } else {
            KeyValueStore.getInstance().put("payType", payType!!)
        }
    }

    /**
     * The pushJumpType property near the end reads this key directly and writes through this
     * function.
     */
    fun setPushJumpType(jumpType: String?) {
        if (TextUtils.isEmpty(jumpType)) {
            KeyValueStore.getInstance().put("pushJumpType", "")
        } else {
            KeyValueStore.getInstance().put("pushJumpType", jumpType!!)
        }
    }

    fun getLasterVersion(): String {
        val version = KeyValueStore.getInstance().getString("lasterVersion", "")
        return version ?: ""
    }

    fun setLasterVersion(version: String?) {
        // Same null-or-empty-to-"" rule as setNetDunMsg.
        if (TextUtils.isEmpty(version))
            KeyValueStore.getInstance().put("lasterVersion", "")
        else
            KeyValueStore.getInstance().put("lasterVersion", version)
    }

    /**
     * Uses the key "isShowDistributionTips", which is separate from the "show_distribution_tips"
     * key behind the isShowDistributionTips property, so a value written through one pair is not
     * seen by the other.
     */
    fun getIsShowDistributionTips(): Boolean {
        return KeyValueStore.getInstance().getBoolean("isShowDistributionTips", true)
    }

    fun setIsShowDistributionTips(isShowDistributionTips: Boolean) {
        KeyValueStore.getInstance().put("isShowDistributionTips", isShowDistributionTips)
    }

    var messageNum: Int
        get() {
            // Reads 0 until set.
            return KeyValueStore.getInstance().getInt("message_num", 0)
        }
        set(messageNum) {
            KeyValueStore.getInstance().put("message_num", messageNum)
        }

    var authApplyBean: AuthApplyStatusBean?
        get() {
            val storage = KeyValueStore.getInstance().getString("auth_apply_bean", "")
            // Parse exceptions are not caught here, so malformed stored JSON reaches the caller.
            return JSON.parseObject(storage ?: "", AuthApplyStatusBean::class.java)
        }
        set(authApplyBean) {
            if (authApplyBean == null) {
                // Null clears the bean by storing "", and resetAuthApplyState relies on this path.
                KeyValueStore.getInstance().put("auth_apply_bean", "")
            } else {
                val applyInfo = JSON.toJSONString(authApplyBean)
                KeyValueStore.getInstance().put("auth_apply_bean", applyInfo)
            }
        }

    fun resetAuthApplyState(userNum: String?) {
        // Clears the cached application status first, then stores the user number in AppPrefs.
        // userAccount, getUserId and getCustomerId all return that value.
        authApplyBean = null
        AppPrefs.getInstance().setUserNum(userNum)
    }

    var showSignFaceRule: String?
        get() {
            // The unset and cleared value is a single comma rather than "", so setting null and
            // reading back gives ",". The verification, pay-password and reward-marketing user
            // lists follow the same rule.
            val editStr = KeyValueStore.getInstance().getString("show_sign_face_rule", ",")
            return editStr ?: ","
        }
        set(showRuleStr) {
            if (TextUtils.isEmpty(showRuleStr)) {
                KeyValueStore.getInstance().put("show_sign_face_rule", ",")
            } else {
                KeyValueStore.getInstance().put("show_sign_face_rule", showRuleStr)
            }
        }

    var shownVerificationDialogUsers: String?
        get() {
            val editStr = KeyValueStore.getInstance().getString("shown_verification_dialog_users", ",")
            return editStr ?: ","
        }
        set(showUsers) {
            if (TextUtils.isEmpty(showUsers)) {
                KeyValueStore.getInstance().put("shown_verification_dialog_users", ",")
            } else {
                KeyValueStore.getInstance().put("shown_verification_dialog_users", showUsers!!)
            }
        }

    var shownAuthPayPwdDialogUsers: String?
        get() {
            val editStr = KeyValueStore.getInstance().getString("shown_auth_pay_pwd_dialog_users", ",")
            return editStr ?: ","
        }
        set(showUsers) {
            if (TextUtils.isEmpty(showUsers)) {
                KeyValueStore.getInstance().put("shown_auth_pay_pwd_dialog_users", ",")
            } else {
                KeyValueStore.getInstance().put("shown_auth_pay_pwd_dialog_users", showUsers!!)
            }
        }

    var shownActivationDialogUsers: String?
        get() {
            // Unlike the neighbouring dialog-user lists, the unset and cleared value here is ""
            // rather than ",".
            val editStr = KeyValueStore.getInstance().getString("shown_activation_dialog_users", "")
            return editStr ?: ""
        }
        set(showUsers) {
            if (TextUtils.isEmpty(showUsers)) {
                KeyValueStore.getInstance().put("shown_activation_dialog_users", "")
            } else {
                KeyValueStore.getInstance().put("shown_activation_dialog_users", showUsers!!)
            }
        }

    var shownRewardMarketingDialogUsers: String?
        get() {
            val editStr = KeyValueStore.getInstance().getString("shown_reward_marketing_dialog_users", ",")
            return editStr ?: ","
        }
        set(showUsers) {
            if (TextUtils.isEmpty(showUsers)) {
                KeyValueStore.getInstance().put("shown_reward_marketing_dialog_users", ",")
            } else {
                KeyValueStore.getInstance().put("shown_reward_marketing_dialog_users", showUsers!!)
            }
        }

    var evaluationDialogVersion: String?
        get() {
            val editStr = KeyValueStore.getInstance().getString("evaluation_dialog_version", "")
            return editStr ?: ""
        }
        set(dialogVersion) {
            if (TextUtils.isEmpty(dialogVersion)) {
                KeyValueStore.getInstance().put("evaluation_dialog_version", "")
            } else {
                KeyValueStore.getInstance().put("evaluation_dialog_version", dialogVersion!!)
            }
        }

    var evaluationDialogVersionCount: String
        get() {
            val editStr = KeyValueStore.getInstance().getString("evaluation_dialog_version_count", "")
            return editStr ?: ""
        }
        set(versionCount) {
            if (TextUtils.isEmpty(versionCount)) {
                KeyValueStore.getInstance().put("evaluation_dialog_version_count", "")
            } else {
                KeyValueStore.getInstance().put("evaluation_dialog_version_count", versionCount)
            }
        }

    var notificationDialogVersion: String
        get() {
            val editStr = KeyValueStore.getInstance().getString("notification_dialog_version", "")
            return editStr ?: ""
        }
        set(dialogVersion) {
            if (TextUtils.isEmpty(dialogVersion)) {
                KeyValueStore.getInstance().put("notification_dialog_version", "")
            } else {
                KeyValueStore.getInstance().put("notification_dialog_version", dialogVersion)
            }
        }

    var notificationTime: String?
        get() {
            val editStr = KeyValueStore.getInstance().getString("notification_time", "")
            return editStr ?: ""
        }
        set(time) {
            if (TextUtils.isEmpty(time)) {
                KeyValueStore.getInstance().put("notification_time", "")
            } else {
                // notificationTime is a String key, separate from the Long
                // notification_dialog_time used by isNotificationDialogTime.
                KeyValueStore.getInstance().put("notification_time", time!!)
            }
        }

    fun getIsShowCashRewardStuTips(): String {
        return KeyValueStore.getInstance().getString("isShowCashRewardStuTips", "") ?: ""
    }

    fun setIsShowCashRewardStuTips(date: String) {
        // The string is stored as given under this key, with no check for null or empty.
        KeyValueStore.getInstance().put("isShowCashRewardStuTips", date)
    }

    fun getIsUdeskFlag(): String {
        return KeyValueStore.getInstance().getString("is_udesk_flag", "") ?: ""
    }

    fun setIsUdeskFlag(isUdeskFlag: String?) {
        KeyValueStore.getInstance().put("is_udesk_flag", isUdeskFlag)
    }

    fun getAppConfigDataMsg(): String {
        return KeyValueStore.getInstance().getString("app_config_data_msg", "") ?: ""
    }

    fun setAppConfigDataMsg(msg: String?) {
        // Null or empty config text is stored as "".
        if (TextUtils.isEmpty(msg)) {
            KeyValueStore.getInstance().put("app_config_data_msg", "")
        } else {
            KeyValueStore.getInstance().put("app_config_data_msg", msg!!)
        }
    }

    /**
     * 是否显示资产
     */
    fun isShowAssets() = KeyValueStore.getInstance().getBoolean("isShowAssets", false);

    /**
     * Reads false until set, unlike isShowCommentTips and isShowCommunityFlip, which read true.
     */
    fun setIsShowAssets(isShowAssets: Boolean) = KeyValueStore.getInstance().put("isShowAssets", isShowAssets)

    /*
     * arrival address info
     * */
    fun getArrivalAddress(): ChooseAddressInfo? {
        val storage = KeyValueStore.getInstance().getString("arrival_address", "") ?: ""
        // Parse exceptions are caught and printed, and the getter returns null.
        return try {
            JSON.parseObject(storage, ChooseAddressInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setArrivalAddress(info: ChooseAddressInfo?) {
        if (info == null) {
            KeyValueStore.getInstance().put("arrival_address", "")
        } else {
            val addressStr = JSON.toJSONString(info)
            KeyValueStore.getInstance().put("arrival_address", addressStr)
        }
    }

    fun getDefaultArrivalAddress(): ChooseAddressInfo? {
        // The default address has its own key, so setArrivalAddress and setDefaultArrivalAddress
        // never overwrite each other.
        val storage = KeyValueStore.getInstance().getString("default_arrival_address", "") ?: ""
        return try {
            JSON.parseObject(storage, ChooseAddressInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setDefaultArrivalAddress(info: ChooseAddressInfo?) {
        if (info == null) {
            KeyValueStore.getInstance().put("default_arrival_address", "")
        } else {
            val addressStr = JSON.toJSONString(info)
            KeyValueStore.getInstance().put("default_arrival_address", addressStr)
        }
    }

    /*
     * 判断是否显示订单评论
     * */
    fun isShowCommentTips() = KeyValueStore.getInstance().getBoolean("isShowCommentTips", true);

    fun setIsShowCommentTips(isShowCommentTips: Boolean) = KeyValueStore.getInstance().put("isShowCommentTips", isShowCommentTips)

    /*
     * 判断是否显示社区翻转
     * */
    fun isShowCommunityFlip() = KeyValueStore.getInstance().getBoolean("isShowCommunityFlip", true);

    fun setIsShowCommunityFlip(isShowCommunityFlip: Boolean) = KeyValueStore.getInstance().put("isShowCommunityFlip", isShowCommunityFlip)

    /*
    社区首页显示日期
    * */
    fun getIsShowCommunityHomeDate() = KeyValueStore.getInstance().getString("isShowCommunityHomeDate", "") ?: ""

    fun setIsShowCommunityHomeDate(isShowCommunityHomeDate: String) = KeyValueStore.getInstance().put("isShowCommunityHomeDate", isShowCommunityHomeDate)


    /*
    云端置顶消息
    * */
    fun getHomeNoticeMsg(): HomeNoticeBean? {
        // Same catch-and-return-null handling as the arrival-address getters.
        val storage = KeyValueStore.getInstance().getString("home_notice_msg", "") ?: ""
        return try {
            JSON.parseObject(storage, HomeNoticeBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun setHomeNoticeMsg(info: HomeNoticeBean?) {
        if (info == null) {
            // with only scopes the receiver; each branch performs a single put.
            with(KeyValueStore.getInstance()) {
                put("home_notice_msg", "")
            }
        } else {
            val rtMsg = JSON.toJSONString(info)
            with(KeyValueStore.getInstance()) {
                put("home_notice_msg", rtMsg)
            }
        }

    }

    /*
    首页弹窗
    * */
    fun getHomepageDialogMsg(): BlockManage? {
        val storage = KeyValueStore.getInstance().getString("homepage_dialog_msg", "")
        // Like mainTabMsg, this getter does not catch parse exceptions.
        return JSON.parseObject(storage ?: "", BlockManage::class.java)
    }

    fun setHomepageDialogMsg(homepageDialogMsg: BlockManage?) {
        if (homepageDialogMsg == null) {
            KeyValueStore.getInstance().put("homepage_dialog_msg", "")
        } else {
            val dialogMsg = JSON.toJSONString(homepageDialogMsg)
            KeyValueStore.getInstance().put("homepage_dialog_msg", dialogMsg)
        }
    }

    /*
    首页用户弹窗
    * */
    fun getHomepageUserDialogMsg(): BlockManage? {
        val storage = KeyValueStore.getInstance().getString("homepage_user_dialog_msg", "")
        // Uses a separate key from homepage_dialog_msg, so the two dialog entries are stored
        // independently.
        return JSON.parseObject(storage ?: "", BlockManage::class.java)
    }

    fun setHomepageUserDialogMsg(homepageDialogMsg: BlockManage?) {
        if (homepageDialogMsg == null) {
            KeyValueStore.getInstance().put("homepage_user_dialog_msg", "")
        } else {
            val dialogMsg = JSON.toJSONString(homepageDialogMsg)
            KeyValueStore.getInstance().put("homepage_user_dialog_msg", dialogMsg)
        }
    }

    /*是否弹过社区首页数据引导*/
    fun isShownCommunityCreatorGuide() = KeyValueStore.getInstance().getBoolean("is_shown_community_creator_guide", true);

    fun setIsShownCommunityCreatorGuide(isShownCommunityCreatorGuide: Boolean) = KeyValueStore.getInstance().put("is_shown_community_creator_guide", isShownCommunityCreatorGuide)

    /*是否弹过社区发布图片素材的引导*/
    fun isShownCommunityImageGuide() = KeyValueStore.getInstance().getBoolean("is_shown_community_image_guide", true);

    fun setIsShownCommunityImageGuide(isShownCommunityImageGuide: Boolean) = KeyValueStore.getInstance().put("is_shown_community_image_guide", isShownCommunityImageGuide)

    /*是否弹过社区发布视频素材的引导*/
    fun isShownCommunityVideoGuide() = KeyValueStore.getInstance().getBoolean("is_shown_community_video_guide", true);

    fun setIsShownCommunityVideoGuide(isShownCommunityVideoGuide: Boolean) = KeyValueStore.getInstance().put("is_shown_community_video_guide", isShownCommunityVideoGuide)

    /*是否弹过社区发布引导*/
    fun isShownCommunityPublishGuide() = KeyValueStore.getInstance().getBoolean("is_shown_community_publish_guide", true);

    fun setIsShownCommunityPublishGuide(isShownCommunityPublishGuide: Boolean) = KeyValueStore.getInstance().put("is_shown_community_publish_guide", isShownCommunityPublishGuide)

    /*发布社区编辑的内容*/
    fun getCommunityPublishEditDetail() = KeyValueStore.getInstance().getString("community_publish_edit_detail", "") ?: ""

    /**
     * Edit detail, content detail and draft are three independent keys.
     * setCommunityPublishContentDraft writes only the draft, even though its parameter is named
     * communityPublishContentDetail.
     */
    fun setCommunityPublishEditDetail(communityPublishEditDetail: String) = KeyValueStore.getInstance().put("community_publish_edit_detail", communityPublishEditDetail)

    /*发布社区号文本内容*/
    fun getCommunityPublishContentDetail() = KeyValueStore.getInstance().getString("community_publish_content_detail", "") ?: ""

    fun setCommunityPublishContentDetail(communityPublishContentDetail: String) = KeyValueStore.getInstance().put("community_publish_content_detail", communityPublishContentDetail)

    /*发布社区草稿内容*/
    fun getCommunityPublishContentDraft() = KeyValueStore.getInstance().getString("community_publish_content_draft", "") ?: ""

    fun setCommunityPublishContentDraft(communityPublishContentDetail: String) = KeyValueStore.getInstance().put("community_publish_content_draft", communityPublishContentDetail)

    /*浏览活动信息*/
    fun setBrowseActivityMsg(id: String?) = KeyValueStore.getInstance().put("browse_activity_msg", id)

    /**
     * A null passed to the setter goes straight to KeyValueStore.put, while the getter turns a
     * null read into "".
     */
    fun getBrowseActivityMsg() = KeyValueStore.getInstance().getString("browse_activity_msg", "") ?: ""

    /*首页链接图片地址*/
    fun setLinkHomeImageUrl(imageUrl: String?) = KeyValueStore.getInstance().put("linkHomeImageUrl", imageUrl)

    fun getLinkHomeImageUrl() = KeyValueStore.getInstance().getString("linkHomeImageUrl", "") ?: ""

    /*社区首页链接图片地址*/
    fun setLinkCommunityHomeImageUrl(imageUrl: String?) = KeyValueStore.getInstance().put("linkCommunityHomeImageUrl", imageUrl)

    fun getLinkCommunityHomeImageUrl() = KeyValueStore.getInstance().getString("linkCommunityHomeImageUrl", "") ?: ""

    /*H5页面当前地址，返回时清空*/
    fun setCurrentUrl(currentUrl: String?) = KeyValueStore.getInstance().put("current_url", currentUrl)

    /**
     * The getter turns a null read into "".
     */
    fun getCurrentUrl() = KeyValueStore.getInstance().getString("current_url", "") ?: ""

    /*登录状态：有登录令牌即为已登录*/
    fun isLogin(): Boolean = hasUserToken()

    val isLoggedIn: Boolean
        /**
         * The getter is renamed on the JVM because its default name, isLoggedIn(), would clash
         * with the isLoggedIn() function declared below.
         */
        @JvmName("loggedIn") get() = hasUserToken()

    /**
     * Sits alongside isLogin, isGuest and the property above, and all of them read the same token
     * check.
     */
    fun isLoggedIn(): Boolean = hasUserToken()

    /*游客：未登录*/
    fun isGuest(): Boolean = !hasUserToken()

    /*当前用户编号（即登录账号）*/
    val userId: String
        /**
         * Renamed because the default JVM getter getUserId() would clash with the getUserId()
         * function below; both return userAccount.
         */
        @JvmName("userIdValue") get() = userAccount

    fun getUserId(): String = userAccount

    /**
     * Returns the same account number as getUserId.
     */
    fun getCustomerId(): String = userAccount

    /*保存登录令牌（见 setUserToken）*/
    fun updateShortLinkState(token: String?) = setUserToken(token)

    /*是否有未读消息*/
    fun hasNewMessage(): Boolean = isNewMessage()

    /**
     * hasNewMessage and this setter forward to isNewMessage and setIsNewMessage, so both pairs
     * share the isNewMessage key.
     */
    fun setHasNewMessage(hasNewMessage: Boolean) = setIsNewMessage(hasNewMessage)

    /*最近分销商品*/
    var lastDistributionItemId: String
        /**
         * Both accessors are renamed on the JVM because functions named
         * getLastDistributionItemId() and setLastDistributionItemId(String) already exist, and the
         * accessors forward to them.
         */
        @JvmName("lastDistributionItemIdValue") get() = getLastDistributionItemId()
        @JvmName("lastDistributionItemIdUpdate") set(value) = setLastDistributionItemId(value)

    /*推送跳转类型*/
    var pushJumpType: String?
        @JvmName("pushJumpTypeValue") get() = KeyValueStore.getInstance().getString("pushJumpType", "")
        /**
         * The setter goes through setPushJumpType, which stores "" for null or empty input. The
         * getter reads the same key directly, with no null-to-"" mapping.
         */
        @JvmName("pushJumpTypeUpdate") set(value) = setPushJumpType(value)

    /*分销提示*/
    var isShowDistributionTips: Boolean
        get() = KeyValueStore.getInstance().getBoolean("show_distribution_tips", true)
        set(value) = KeyValueStore.getInstance().put("show_distribution_tips", value)

    /*推送令牌*/
    var googleToken: String?
        @JvmName("googleTokenValue") get() = getGoogleToken()
        /**
         * The JVM names avoid a clash with getGoogleToken and setGoogleToken, which these
         * accessors forward to.
         */
        @JvmName("googleTokenUpdate") set(value) = setGoogleToken(value)

    /**
     * Returns getGoogleToken's result through the property, so it yields "" rather than null when
     * nothing is stored.
     */
    fun getPushToken(): String? = googleToken

    /*网易风控配置*/
    fun setNetEasyRiskConfig(config: String?) = KeyValueStore.getInstance().put("net_easy_risk_config", config)

    /**
     * The setter above stores the config as given, and a null read here becomes "".
     */
    fun getNetEasyRiskConfig() = KeyValueStore.getInstance().getString("net_easy_risk_config", "") ?: ""

    /*静态配置版本*/
    fun setConfigVersion(configVersion: String?) = KeyValueStore.getInstance().put("config_version", configVersion)

    /*待跳转的交易页面和优惠券商品，主页打开后清空*/
    fun getJumpTradeNo() = KeyValueStore.getInstance().getString("jump_trade_no", "") ?: ""

    /**
     * Stored as given, so a null goes straight to KeyValueStore.put; getJumpTradeNo turns a null
     * read into "".
     */
    fun setJumpTradeNo(jumpTradeNo: String?) = KeyValueStore.getInstance().put("jump_trade_no", jumpTradeNo)

    fun getCouponId() = KeyValueStore.getInstance().getString("coupon_id", "") ?: ""

    /**
     * Same pattern as setJumpTradeNo, under the coupon_id key.
     */
    fun setCouponId(couponId: String?) = KeyValueStore.getInstance().put("coupon_id", couponId)

    /*静态配置最后修改时间*/
    fun setLastModified(lastModified: String?) = KeyValueStore.getInstance().put("last_modified", lastModified)

    /**
     * Paired with setLastModified above; a null read becomes "".
     */
    fun getLastModified() = KeyValueStore.getInstance().getString("last_modified", "") ?: ""
}
