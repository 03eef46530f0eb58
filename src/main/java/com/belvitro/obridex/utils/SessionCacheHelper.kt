/*
 * Reads and writes stored flags and cached data through the `SettingsStore` and `AppPrefs`
 * singletons; the object keeps no state of its own. Day checks store today as a zero-padded
 * year-month-day string and compare it with the current day. Record-once checks keep ids in a
 * comma-wrapped list such as ",5,7,". A version counter is kept as "version,count". Community
 * publish drafts, browse activities, customers and the invite-code map are stored as fastjson
 * strings. Draft checks parse a stored draft, test whether its local files still exist, and clear
 * the drafts when they are missing.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.utils.AppPrefs
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.CustomerBean
import com.belvitro.obridex.model.CommunityDraftBean
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import java.util.Calendar
import java.util.HashMap
import java.util.Random

/**
 * Centralized helpers for SettingsStore/AppPrefs cache reads, writes, and calculations.
 */
object SessionCacheHelper {
    // region AppPrefs helpers
    /**
     * Clears the stored link source and its time.
     *
     */
    @JvmStatic
    fun clearUserInfo() {
        // Only the link source and its time are blanked; no other stored value is touched.
        AppPrefs.getInstance().setLinkSource("")
        AppPrefs.getInstance().setLinkSourceTime("")
    }

    /**
     * Saves the username with validity time.
     *
     */
    @JvmStatic
    fun saveUserAccount(userAccount: String?) {
        AppPrefs.getInstance().setLinkSource(userAccount)
        // The time is stamped only for a non-empty value, so storing an empty or null account also
        // leaves an empty time.
        if (TextUtils.isEmpty(userAccount)) {
            AppPrefs.getInstance().setLinkSourceTime("")
        } else {
            AppPrefs.getInstance().setLinkSourceTime(DateTimeUtils.getCurrentDateTime())
        }
    }
    // endregion

    // region SettingsStore basic fields
    @JvmStatic
    fun isLastCheckDateStale(): Boolean {
        val last = SettingsStore.getInstance().getIsShowCommunityHomeDate()
        // Never saved counts as stale.
        if (TextUtils.isEmpty(last)) return true
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)
        // Built in the same format `saveTodayDate` writes. `Calendar.MONTH` is zero-based, hence
        // the +1, and `padZero` turns 7 into "07" so the strings match exactly.
        val today = "$year-${padZero(month)}-${padZero(day)}"
        // Plain string inequality, so any saved day other than today, earlier or later, counts as
        // stale.
        return last != today
    }

    @JvmStatic
    fun saveTodayDate() {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)
        // Writes the key that `isLastCheckDateStale` reads.
        SettingsStore.getInstance().setIsShowCommunityHomeDate("$year-${padZero(month)}-${padZero(day)}")
    }

    @JvmStatic
    fun saveLastDate() {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)
        // Writes `notificationTime`, which `isDailyResetDue` compares with today.
        SettingsStore.getInstance().notificationTime = "$year-${padZero(month)}-${padZero(day)}"
    }

    @JvmStatic
    fun isOneWeekPassed(): Boolean {
        // The stored value is compared as epoch milliseconds.
        val lastTime = SettingsStore.getInstance().isNotificationDialogTime()
        val now = Calendar.getInstance().timeInMillis
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the `7L` keeps the product in Long arithmetic.
        // A stored 0 always yields true.
        return now - lastTime >= 7L * 24 * 60 * 60 * 1000
    }

    @JvmStatic
    fun isCustomerIdNotRecorded(): Boolean {
        val store = SettingsStore.getInstance()
        // Checks the stored `userAccount`, not a passed id. Wrapping the id in commas stops "12"
        // from matching inside ",123,".
        val raw = store.showSignFaceRule
        if (TextUtils.isEmpty(raw)) return true
        val id = store.userAccount
        return !raw!!.contains(",$id,")
    }

    @JvmStatic
    fun addCustomerIdRecord(customerId: String?) {
        if (TextUtils.isEmpty(customerId)) return
        val store = SettingsStore.getInstance()
        val raw = store.showSignFaceRule
        if (TextUtils.isEmpty(raw)) {
            // The first id gets commas on both sides. Later ids are appended with a trailing
            // comma, since the list already ends in one: ",5," plus 7 gives ",5,7,". An id already
            // present is not added again.
            store.showSignFaceRule = ",$customerId,"
        } else if (!raw!!.contains(",$customerId,")) {
            store.showSignFaceRule = "$raw$customerId,"
        }
    }

    @JvmStatic
    fun isSecondaryIdNotRecorded(secondaryCustomerId: String?): Boolean {
        // An empty id counts as not recorded.
        if (TextUtils.isEmpty(secondaryCustomerId)) return true
        val raw = SettingsStore.getInstance().shownActivationDialogUsers
        if (TextUtils.isEmpty(raw)) return true
        return !raw!!.contains(",$secondaryCustomerId,")
    }

    @JvmStatic
    fun addSecondaryIdRecord(secondaryCustomerId: String?) {
        if (TextUtils.isEmpty(secondaryCustomerId)) return
        val store = SettingsStore.getInstance()
        val raw = store.shownActivationDialogUsers
        if (TextUtils.isEmpty(raw)) {
            store.shownActivationDialogUsers = ",$secondaryCustomerId,"
        } else if (!raw!!.contains(",$secondaryCustomerId,")) {
            store.shownActivationDialogUsers = "$raw$secondaryCustomerId,"
        }
    }

    @JvmStatic
    fun isTertiaryIdNotRecorded(tertiaryCustomerId: String?): Boolean {
        // Unlike the other checks, an empty id returns false here. The list read is
        // `shownRewardMarketingDialogUsers`.
        if (TextUtils.isEmpty(tertiaryCustomerId)) return false
        val raw = SettingsStore.getInstance().shownRewardMarketingDialogUsers
        if (TextUtils.isEmpty(raw)) return true
        return !raw!!.contains(",$tertiaryCustomerId,")
    }

    @JvmStatic
    fun addTertiaryIdRecord(tertiaryCustomerId: String?) {
        if (TextUtils.isEmpty(tertiaryCustomerId)) return
        val store = SettingsStore.getInstance()
        // Appends to `shownAuthPayPwdDialogUsers`, using the same comma-wrapped format as the
        // other lists.
        val raw = store.shownAuthPayPwdDialogUsers
        if (TextUtils.isEmpty(raw)) {
            store.shownAuthPayPwdDialogUsers = ",$tertiaryCustomerId,"
        } else if (!raw!!.contains(",$tertiaryCustomerId,")) {
            store.shownAuthPayPwdDialogUsers = "$raw$tertiaryCustomerId,"
        }
    }

    @JvmStatic
    fun isQuaternaryIdNotRecorded(quaternaryCustomerId: String?): Boolean {
        if (TextUtils.isEmpty(quaternaryCustomerId)) return true
        // Reads `shownVerificationDialogUsers`, the list `addQuinaryIdRecord` appends to.
        val raw = SettingsStore.getInstance().shownVerificationDialogUsers
        if (TextUtils.isEmpty(raw)) return true
        return !raw!!.contains(",$quaternaryCustomerId,")
    }

    @JvmStatic
    fun addQuaternaryIdRecord(quaternaryCustomerId: String?) {
        if (TextUtils.isEmpty(quaternaryCustomerId)) return
        val store = SettingsStore.getInstance()
        // Appends to `shownRewardMarketingDialogUsers`, the list `isTertiaryIdNotRecorded` reads.
        val raw = store.shownRewardMarketingDialogUsers
        if (TextUtils.isEmpty(raw)) {
            store.shownRewardMarketingDialogUsers = ",$quaternaryCustomerId,"
        } else if (!raw!!.contains(",$quaternaryCustomerId,")) {
            store.shownRewardMarketingDialogUsers = "$raw$quaternaryCustomerId,"
        }
    }

    @JvmStatic
    fun addQuinaryIdRecord(quinaryCustomerId: String?) {
        if (TextUtils.isEmpty(quinaryCustomerId)) return
        val store = SettingsStore.getInstance()
        val raw = store.shownVerificationDialogUsers
        if (TextUtils.isEmpty(raw)) {
            store.shownVerificationDialogUsers = ",$quinaryCustomerId,"
        } else if (!raw!!.contains(",$quinaryCustomerId,")) {
            store.shownVerificationDialogUsers = "$raw$quinaryCustomerId,"
        }
    }

    @JvmStatic
    fun isPrivacyNotAccepted(): Boolean {
        // Any value other than exactly "y", including null, counts as not accepted.
        return SettingsStore.getInstance().getIsUdeskFlag() != "y"
    }

    @JvmStatic
    fun markAuthRejected(applyStatus: String?) {
        // Nothing happens unless the input is exactly "y". A missing stored bean is created so the
        // status can be written.
        if (applyStatus == "y") {
            var bean = SettingsStore.getInstance().authApplyBean
            if (bean == null) {
                bean = AuthApplyStatusBean()
            }
            // "8" is the value `isAuthRejected` tests for.
            bean.applyStatus = "8"
            SettingsStore.getInstance().authApplyBean = bean
        }
    }

    @JvmStatic
    fun isAuthRejected(): Boolean {
        val bean = SettingsStore.getInstance().authApplyBean
        // With no stored bean, null is compared with "8" and the result is false.
        return bean?.applyStatus == "8"
    }

    /** The real-name flag of the user message as it is filled: "y" is a verified (credit) user, as SettingsStore.setUserMessage stores it. */
    @JvmStatic
    fun updateRealnameAuthFlag(realnameAuthFlag: String?) {
        AppPrefs.getInstance().setUserAuthType(if (realnameAuthFlag == "y") "credit" else "uncredit")
    }

    @JvmStatic
    fun isVersionUpgradeDue(): Boolean {
        val store = SettingsStore.getInstance()
        // Returns false without a user token. It also returns false once `saveAppVersion` has
        // stored "4.3.0".
        if (!store.hasUserToken()) return false
        val version = store.evaluationDialogVersion
        return if (version != "4.3.0") {
            val parts = store.evaluationDialogVersionCount.split(",")
            // Otherwise the counter must be exactly two parts with a count above 3: "4.3.0,4"
            // gives true, while "4.3.0,3" or a malformed value gives false.
            if (parts.size == 2 && DecimalUtils.parseInt(parts[1]) > 3) {
                true
            } else false
        } else {
            false
        }
    }

    @JvmStatic
    fun saveAppVersion() {
        SettingsStore.getInstance().evaluationDialogVersion = "4.3.0"
    }

    @JvmStatic
    fun updateVersionCounter() {
        // An empty stored value splits into one part and is reset to "4.3.0,1".
        val parts = SettingsStore.getInstance().evaluationDialogVersionCount.split(",")
        if (parts.size != 2) {
            SettingsStore.getInstance().evaluationDialogVersionCount = "4.3.0,1"
            return
        }
        val curVersion = parts[0]
        if (curVersion == "4.3.0") {
            val count = DecimalUtils.parseInt(parts[1])
            // The count stops once above 3. From "4.3.0,3" one call gives "4.3.0,4", and later
            // calls leave it there.
            if (count > 3) return
            SettingsStore.getInstance().evaluationDialogVersionCount = "$curVersion,${count + 1}"
        } else {
            // A counter saved under another version restarts at 1 for this version.
            SettingsStore.getInstance().evaluationDialogVersionCount = "4.3.0,1"
        }
    }

    /**
     * Checks if the daily check is due.
     *
     */
    @JvmStatic
    fun isDailyResetDue(): Boolean {
        // Same comparison as `isLastCheckDateStale`, made against `notificationTime`, which
        // `saveLastDate` writes.
        val last = SettingsStore.getInstance().notificationTime
        if (TextUtils.isEmpty(last)) return true
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH) + 1
        val day = now.get(Calendar.DAY_OF_MONTH)
        val today = "$year-${padZero(month)}-${padZero(day)}"
        return last != today
    }

    /**
     * Clears the live anchor state and the stored user session state, then removes drafts.
     *
     */
    @JvmStatic
    fun resetLiveState() {
        // The `?.` calls skip the anchor resets when `AppHolder.liveAnchor` is null; the store
        // resets still run.
        AppHolder.liveAnchor?.setBolAnchorEnter(null)
        AppHolder.liveAnchor?.setAnchorORAssistant(null)
        AppHolder.liveAnchor?.setAnchorRoomId(null)
        SettingsStore.getInstance().setUserMessage(null)
        SettingsStore.getInstance().resetAuthApplyState(null)
        SettingsStore.getInstance().updateShortLinkState(null)
        SettingsStore.getInstance().setIsNewMessage(false)
        SettingsStore.getInstance().messageNum = 0
        // Reset tree-related flags.
        SettingsStore.getInstance().setTreeGuideEnd(true)
        SettingsStore.getInstance().setTreeGuide1(false)
        SettingsStore.getInstance().setTreeGuide2(false)
        SettingsStore.getInstance().setTreeGuide3(false)
        SettingsStore.getInstance().setTreeGuide4(false)
        // Clears the secondary and tertiary drafts only; the primary edit draft stays stored.
        clearAllDrafts()
    }
    // endregion

    // region Drafts
    @JvmStatic
    fun saveDraftPrimary(first: CommunityDraftBean?) {
        // A null draft leaves whatever is stored unchanged; `clearDraftPrimary` is the way to
        // remove it.
        if (first != null) {
            val json = JSON.toJSONString(first)
            SettingsStore.getInstance().setCommunityPublishEditDetail(json)
        }
    }

    @JvmStatic
    fun saveDraftSecondary(secondDraftBean: CommunityDraftBean?) {
        if (secondDraftBean != null) {
            val secondJson = JSON.toJSONString(secondDraftBean)
            SettingsStore.getInstance().setCommunityPublishContentDetail(secondJson)
        }
    }

    @JvmStatic
    fun saveDraftTertiary(thirdDraftBean: CommunityDraftBean) {
        // Takes a non-null draft, so there is no null branch here.
        val threeJson = JSON.toJSONString(thirdDraftBean)
        SettingsStore.getInstance().setCommunityPublishContentDraft(threeJson)
    }

    @JvmStatic
    fun getDraftPrimary(): CommunityDraftBean? {
        val getFirstDraft = SettingsStore.getInstance().getCommunityPublishEditDetail()
        // An empty string, as written by `clearDraftPrimary`, means there is no draft.
        if (!TextUtils.isEmpty(getFirstDraft)) {
            return JSON.parseObject(getFirstDraft, CommunityDraftBean::class.java)
        }
        return null
    }

    @JvmStatic
    fun getValidDraft(): CommunityDraftBean? {
        // Only the secondary draft is checked. Type 1 is returned when it has images; type 2 is
        // returned when it has a video cover bean. Any other type, or no draft, gives null.
        val bean = getDraftSecondary()
        if (bean != null) {
            when (bean.type) {
                1 -> {
                    val imageList = bean.beanList
                    if (imageList.isNotEmpty()) {
                        return bean
                    }
                }
                2 -> {
                    val videoCoverBean = bean.videoCoverBean
                    if (videoCoverBean != null) {
                        // The cover is rebuilt only when its file no longer exists.
                        if (!FileUtils.fileExists(videoCoverBean.coverPath)) {
                            // If the cover image is missing, generate a local cover from the compressed or original video.
                            val picturePath: String? = if (FileUtils.fileExists(videoCoverBean.compressPath))
                                // The compressed video is used when it exists; otherwise the
                                // original video path is used.
                                BitmapUtils.extractVideoFramePath(videoCoverBean.compressPath, videoCoverBean.time)
                            else
                                BitmapUtils.extractVideoFramePath(videoCoverBean.videoPath, videoCoverBean.time)
                            // The new path is set on the parsed bean only. Nothing is written
                            // back, so the stored draft keeps the old path.
                            videoCoverBean.coverPath = picturePath
                        }
                        return bean
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getDraftSecondary(): CommunityDraftBean? {
        val getSecondDraft = SettingsStore.getInstance().getCommunityPublishContentDetail()
        if (!TextUtils.isEmpty(getSecondDraft)) {
            return JSON.parseObject(getSecondDraft, CommunityDraftBean::class.java)
        }
        return null
    }

    @JvmStatic
    fun getDraftTertiary(): CommunityDraftBean? {
        val getFirstDraft = SettingsStore.getInstance().getCommunityPublishContentDraft()
        if (!TextUtils.isEmpty(getFirstDraft)) {
            return JSON.parseObject(getFirstDraft, CommunityDraftBean::class.java)
        }
        return null
    }

    @JvmStatic
    fun clearDraftPrimary() {
        SettingsStore.getInstance().setCommunityPublishEditDetail("")
    }

    @JvmStatic
    fun clearDraftSecondary() {
        SettingsStore.getInstance().setCommunityPublishContentDetail("")
    }

    @JvmStatic
    fun clearDraftTertiary() {
        SettingsStore.getInstance().setCommunityPublishContentDraft("")
    }

    @JvmStatic
    fun clearAllDrafts() {
        // Remove cached publish drafts.
        clearDraftTertiary()
        clearDraftSecondary()
    }

    @JvmStatic
    fun hasMissingDraftFiles(): Boolean {
        // Returns true when the secondary draft's local files are present. It returns false when
        // there is no draft, when the type is not 1 or 2, or when files are missing; in the
        // missing case the drafts are cleared.
        var flag = false
        val bean = getDraftSecondary()
        if (bean == null) return false
        when (bean.type) {
            1 -> {
                val imageList = bean.beanList
                flag = true
                // A null image list leaves the result true. Entries with an empty path are
                // skipped.
                if (imageList != null) {
                    for (imageBean in imageList) {
                        if (!TextUtils.isEmpty(imageBean.filePath)) {
                            if (!FileUtils.fileExists(imageBean.filePath)) {
                                flag = false
                                break
                            }
                        }
                    }
                }
                if (!flag) {
                    clearAllDrafts()
                }
            }
            2 -> {
                val imageList = bean.beanList
                // With any count other than three images, only the video file decides the result.
                // If there is no cover bean, the result is false and nothing is cleared.
                if (imageList == null || imageList.size != 3) {
                    val videoCoverBean = bean.videoCoverBean
                    if (videoCoverBean != null) {
                        if (!FileUtils.fileExists(videoCoverBean.videoPath)) {
                            clearAllDrafts()
                        } else {
                            flag = true
                        }
                    }
                } else {
                    flag = true
                    for (localMedia in imageList) {
                        // Entries flagged as uploaded are not checked for a local file.
                        val isHttps = localMedia.isUploadFlag
                        if (!isHttps && !FileUtils.fileExists(localMedia.filePath)) {
                            flag = false
                            break
                        }
                    }
                    if (!flag) {
                        clearAllDrafts()
                    }
                }
            }
        }

        return flag
    }

    @JvmStatic
    fun hasMissingDraftUploads(): Boolean {
        // Same idea for the tertiary draft, except that uploaded entries are never checked
        // locally. A missing local file clears both stored drafts and returns false.
        var flag = false
        val bean = getDraftTertiary()
        if (bean == null) return false
        when (bean.type) {
            1 -> {
                val imageList = bean.beanList
                flag = true
                if (imageList != null) {
                    for (imageBean in imageList) {
                        val isUploadFlag = imageBean.isUploadFlag
                        if (!isUploadFlag && !TextUtils.isEmpty(imageBean.filePath)) {
                            if (!FileUtils.fileExists(imageBean.filePath)) {
                                flag = false
                                break
                            }
                        }
                    }
                }
                if (!flag) {
                    clearAllDrafts()
                }
            }
            2 -> {
                // Every non-uploaded list entry must exist locally before the video is examined.
                var b = true
                val listAll = bean.beanList
                if (listAll != null) {
                    for (localMedia in listAll) {
                        val isHttps = localMedia.isUploadFlag
                        if (!isHttps) {
                            if (!FileUtils.fileExists(localMedia.filePath)) {
                                b = false
                                break
                            }
                        }
                    }
                }
                if (!b) {
                    clearAllDrafts()
                } else {
                    flag = true
                    val videoCoverBean = bean.videoCoverBean
                    if (videoCoverBean != null) {
                        // A video flagged as a network one needs no local file. A missing cover
                        // bean gives false without clearing the drafts.
                        if (!videoCoverBean.isNetFlag) {
                            if (!FileUtils.fileExists(videoCoverBean.videoPath)) {
                               clearAllDrafts()
                                flag = false
                            }
                        }
                    } else {
                        flag = false
                    }
                }
            }
        }
        return flag
    }
    // endregion

    /**
     * Saves browse activities.
     *
     */
    @JvmStatic
    fun saveBrowseActivities(activities: List<BrowseActivityBean>?) {
        // A null or empty list stores an empty string, so `findBrowseActivity` returns null early.
        if (activities.isNullOrEmpty())
            SettingsStore.getInstance().setBrowseActivityMsg("")
        else {
            val json = JSON.toJSONString(activities)
            SettingsStore.getInstance().setBrowseActivityMsg(json)
        }
    }

    /**
     * Handles wake-up message storage.
     *
     */
    @JvmStatic
    fun handleWakeupMessage(wakeupBean: UserMessageBean?) {
        if (wakeupBean != null) {
            SettingsStore.getInstance().setUserMessage(wakeupBean)

            // Except for pop-up type "1", the customer id is also added to the list that
            // `isCustomerIdNotRecorded` checks.
            if (wakeupBean.wakeupPopUpType != "1") {
                addCustomerIdRecord(wakeupBean.customerId)
            }
        }
    }

    fun findBrowseActivity(customerId: String?, taskCode: String?): BrowseActivityBean? {
        val accountId = customerId
        // The customer id is only checked for emptiness; matching uses the task code alone.
        if (TextUtils.isEmpty(accountId))
            return null
        val jsonStr = SettingsStore.getInstance().getBrowseActivityMsg()
        if (TextUtils.isEmpty(jsonStr))
            return null
        val browseActivities = JSON.parseArray(jsonStr, BrowseActivityBean::class.java)
        if (browseActivities != null) {
            for (activity in browseActivities) {
                // Require non-empty taskCode and match.
                if (TextUtils.isEmpty(activity.taskCode))
                    continue
                // An empty `taskCode` argument skips every entry, so the result is null.
                if (TextUtils.isEmpty(taskCode)) continue
                if (activity.taskCode == taskCode) {
                    // Returns the first entry whose task code matches and whose market code is one
                    // of five fixed codes; other matching entries are passed over.
                    if (activity.marketCode ==
                        "WISHD11EB7B247CABCB25BB6A562A351" ||
                        activity.marketCode == "CELE2021F7E611EABC860242AC110002" ||
                        activity.marketCode ==
                        "LANT2021F7E611EABC860242AC110002" ||
                        activity.marketCode ==
                        "DOUB2021F7E611EABC860242AC110002" ||
                        activity.marketCode ==
                        "MONT2022F7E611EABC860242AC110002"
                    ) {
                        return activity
                    }
                }
            }
        }
        return null
    }

    /**
     * Extracts data from customer list.
     *
     */
    fun findCustomerByType(itemType: String?): CustomerBean? {
        if (TextUtils.isEmpty(itemType))
            return null
        val cList = getCustomerList()
        if (!cList.isNullOrEmpty()) {
            for (item in cList) {
                // Returns the first customer whose type equals `itemType`, or null when there is
                // none.
                if (item.type == itemType) {
                    return item
                }
            }
        }
        return null
    }

    fun getCustomerList(): List<CustomerBean>? {
        val list = SettingsStore.getInstance().customerMsg
        if (!TextUtils.isEmpty(list)) {
            // An empty stored string gives null rather than an empty list.
            return JSON.parseArray(list, CustomerBean::class.java)
        }
        return null
    }

    /**
     * Values below 10 get one leading zero: 7 becomes "07" and 12 stays "12".
     */
    private fun padZero(value: Int): String = if (value < 10) "0$value" else value.toString()

    /**
     * Retrieves a random item from the SettingsStore robot list.
     *
     * @return The randomly selected item string, or null if the list is empty or null.
     */
    @JvmStatic
    @Synchronized
    fun getRandomItem(): String? {
        // `@Synchronized` locks on the object itself, so concurrent calls run one at a time.
        val robotList: List<String>? = SettingsStore.getInstance().robotMsgList

        // Check if list is null or empty
        if (robotList.isNullOrEmpty()) {
            return null
        }
        val itemCount = robotList.size
        if (itemCount == 1) {
            return robotList[0]
        }
        // nextInt(itemCount) returns values from 0 to itemCount - 1, so every item can be
        // picked. With 3 items, index 0, 1 or 2 is returned.
        val randomIndex = Random().nextInt(itemCount)
        return robotList[randomIndex]
    }

    /**
     * Saves hashmap with timestamp.
     *
     */
    @JvmStatic
    fun saveHashMapWithTime(map: HashMap<String, String>?) {
        // Null clears the message and sets the time to 0. Any map, even an empty one, is stored as
        // JSON with the current epoch milliseconds.
        if (map == null) {
            SettingsStore.getInstance().setInviteCodeMsg("")
            SettingsStore.getInstance().setInviteCodeTime(0)
        } else {
            val json = JSON.toJSONString(map)
            SettingsStore.getInstance().setInviteCodeMsg(json)
            SettingsStore.getInstance().setInviteCodeTime(System.currentTimeMillis())
        }
    }
}
