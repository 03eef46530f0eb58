/*
 * Manages a "remind me" toggle for list items. It keeps a JSON array of calendar reminders in
 * SettingsStore, with each entry holding event_id, event_time and event_key, where the key is the
 * item's title. Depending on SelectionState.index, a toggle either creates or deletes a local
 * calendar event, or asks the server to reserve or cancel. Each step has an activity form and a
 * fragment form with the same logic: dealActReserve wires the button,
 * dealActReserveActivity/dealActReserveFragment pick a path, and the dealPending/dealReserve*
 * methods resume after a permission result or login. The pendingReserve field carries the item
 * between the first call and the resume call, where isSelected true means a cancel and false means
 * a schedule.
 */
package com.belvitro.obridex.utils

import com.alibaba.android.arouter.launcher.ARouter
import android.text.TextUtils
import android.widget.TextView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.model.SelectionState
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import app.http.client.HttpManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

object ActReserveUtils {
    /**
     * Item waiting for a permission or login result. It is set before a permission check and
     * cleared once a schedule, cancel or login request runs. Because it is one field in an object,
     * it holds at most one item, so a second toggle before the first resolves replaces it.
     */
    private var pendingReserve: SelectionState? = null

    // 提醒我相关 start
    private fun requestActivityReserve(
        activity: BaseActivity,
        tvBtnCallback: TextView?,
        itemsBean: SelectionState,
        back: Boolean,
        action: (SelectionState) -> Unit
    ) {
        // Indexes 2 and 3 go to the block reserve endpoint and need a token. back sends "y" to
        // reserve or "n" to cancel, and index 3 sends "2" where index 2 sends "1". Any other index
        // takes the appointment branch below.
        if (itemsBean.index == 2 || itemsBean.index == 3) {
            // Without a user token nothing is sent and the login route opens. No dialog is shown
            // and action is not called, so the caller's state stays as it was.
            if (SettingsStore.getInstance().hasUserToken()) {
                activity.showProgressDialog()
                ShopRequests.maintainBlockReserve(
                    if (back) "y" else "n",
                    itemsBean.title,
                    if (itemsBean.index == 3) "2" else "1"
                ).request(
                    ResponseHandler<Any>(),
                    { _, bean ->
                        activity.dismissProgressDialog()
                        // Only a response that handleServerError accepts shows a toast and calls
                        // action. This branch never touches tvBtnCallback, so updating the button
                        // is left to action.
                        if (bean.handleServerError()) {
                            if (back) {
                                // The success text has its {T} placeholder replaced by the
                                // formatted startTime of the item.
                                activity.showToastWithDuration(
                                    activity.getLanguageString(
                                        R.string.block_remind_success_tips,
                                        "activity_commom_remindSuccess"
                                    )
                                        .replace(
                                            "{T}",
                                            itemsBean.startTime.formatDateTimeMillis()
                                        ),
                                    R.drawable.ic_remind_success
                                )
                            } else {
                                activity.showToast(
                                    activity.getLanguageString(
                                        R.string.cancel_remind,
                                        "home\$home_flashList\$cancel_reminder"
                                    )
                                )
                            }
                            action(itemsBean)
                        }
                    },
                    { exception, _ -> activity.dismissProgressDialog(); activity.showNetFailure(exception) })
            } else {
                ARouter.getInstance().build("/home/login/login")
                    .navigation()
            }
        } else {
            // Index 0 maps to a COD appointment keyed by content, with tag sent as path. Index 1
            // maps to a SECKILL appointment without a path.
            val path: String?
            val appointUniId: String?
            val appointType: String?
            when (itemsBean.index) {
                0 -> {
                    appointUniId = itemsBean.content
                    appointType = "COD"
                    path = itemsBean.tag
                }

                1 -> {
                    appointUniId = itemsBean.content
                    appointType = "SECKILL"
                    path = null
                }

                else -> {
                    appointUniId = null
                    appointType = null
                    path = null
                }
            }
            // Any other index leaves both values null, so the method returns here before a dialog
            // is shown and without calling action.
            if (TextUtils.isEmpty(appointUniId) || TextUtils.isEmpty(appointType)) {
                return
            }
            activity.showProgressDialog()
            // back becomes 2 for reserve and 1 for cancel. ActivityRemindCallback later closes the
            // dialog, updates the button and calls action.
            activity.addHttpHandler(
                HttpManager.getInstance().post(
                    MmsApi.modifyAppointment(
                        appointUniId,
                        appointType,
                        if (back) 2 else 1,
                        path
                    ),
                    ActivityRemindCallback(
                        activity,
                        back,
                        itemsBean,
                        tvBtnCallback,
                        action
                    )
                )
            )
        }
    }

    /**
     * Fragment twin of requestActivityReserve, with the same index routing and request values.
     * Only the dialog and toast methods differ, and results go to FragmentRemindCallback.
     */
    private fun requestFragmentReserve(
        fragment: BaseFragment,
        tvBtnCallback: TextView?,
        itemsBean: SelectionState,
        back: Boolean,
        action: (SelectionState) -> Unit
    ) {
        if (itemsBean.index == 2 || itemsBean.index == 3) {
            if (SettingsStore.getInstance().hasUserToken()) {
                fragment.showProgressDialog()
                ShopRequests.maintainBlockReserve(
                    if (back) "y" else "n",
                    itemsBean.title,
                    if (itemsBean.index == 3) "2" else "1"
                ).request(
                    ResponseHandler<Any>(),
                    { _, bean ->
                        fragment.dismissProgressDialog()
                        // Reserving shows an image toast while cancelling uses showToastIfActive.
                        // In both cases action runs only after the server accepts.
                        if (bean.handleServerError()) {
                            if (back) {
                                fragment.showImageToast(
                                    fragment.getLanguageString(
                                        R.string.block_remind_success_tips,
                                        "activity_commom_remindSuccess"
                                    )
                                        .replace(
                                            "{T}",
                                            itemsBean.startTime.formatDateTimeMillis()
                                        ),
                                    R.drawable.ic_remind_success
                                )
                            } else {
                                fragment.showToastIfActive(
                                    fragment.getLanguageString(
                                        R.string.cancel_remind,
                                        "home\$home_flashList\$cancel_reminder"
                                    )
                                )
                            }
                            action(itemsBean)
                        }
                    },
                    { exception, _ -> fragment.dismissProgressDialog(); fragment.showNetFailure(exception) })
            } else {
                ARouter.getInstance().build("/home/login/login")
                    .navigation()
            }
        } else {
            val path: String?
            val appointUniId: String?
            val appointType: String?
            when (itemsBean.index) {
                0 -> {
                    appointUniId = itemsBean.content
                    appointType = "COD"
                    path = itemsBean.tag
                }

                1 -> {
                    appointUniId = itemsBean.content
                    appointType = "SECKILL"
                    path = null
                }

                else -> {
                    appointUniId = null
                    appointType = null
                    path = null
                }
            }
            if (TextUtils.isEmpty(appointUniId) || TextUtils.isEmpty(appointType)) {
                return
            }
            fragment.showProgressDialog()
            fragment.addHttpHandler(
                HttpManager.getInstance().post(
                    MmsApi.modifyAppointment(
                        appointUniId,
                        appointType,
                        if (back) 2 else 1,
                        path
                    ),
                    FragmentRemindCallback(
                        fragment,
                        back,
                        itemsBean,
                        tvBtnCallback,
                        action
                    )
                )
            )
        }
    }

    /**
     * Returns true when any stored entry's event_key equals the given title. A store that cannot
     * be parsed, or any exception while reading, yields false.
     */
    fun isReserved(index: String?): Boolean {
        try {
            val remindMsg = SettingsStore.getInstance().activityReserveMsg
            val array = JSONArray(remindMsg)
            (0..<array.length()).forEach {
                val jsonObject = array.optJSONObject(it)
                val eventKey = jsonObject.optString("event_key", "")
                if (eventKey == index) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Logs "erm" when a calendar reminder is being added and "ecr" on the cancel and server paths,
     * together with the activity's page title, route, id and key.
     */
    private fun logActivityReserve(activity: BaseActivity, isReminder: Boolean) {
        val behaviorType = if (isReminder) "erm" else "ecr"
        AnalysisLogFileUtils.logBusinessPublic(
            behaviorType,
            PageAnalyzer.getPageTitle(activity),
            PageAnalyzer.getActivityRoute(activity),
            pageId = PageAnalyzer.getPageId(activity),
            msgId = PageAnalyzer.getActivityKey(activity)
        )
    }

    /**
     * Same tagging as logActivityReserve, using the fragment's page details.
     */
    private fun logFragmentReserve(fragment: BaseFragment, isReminder: Boolean) {
        val behaviorType = if (isReminder) "erm" else "ecr"
        AnalysisLogFileUtils.logBusinessPublic(
            behaviorType,
            PageAnalyzer.getFragmentTitle(fragment),
            PageAnalyzer.getFragmentRoute(fragment),
            pageId = PageAnalyzer.getFragmentPageId(fragment),
            msgId = PageAnalyzer.getFragmentKey(fragment)
        )
    }

    /**
     * Rewrites the store without any entry whose event_key equals bean.title, then resets the
     * button and deletes the calendar event. If several entries share the key, all are removed and
     * eventId ends as the last match's id. With no match it stays -1.
     */
    private fun cancelActivityRemind(
        activity: BaseActivity,
        tvBtnCallback: TextView?,
        bean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        var eventId = -1L
        try {
            val remindMsg = SettingsStore.getInstance().activityReserveMsg
            val array = JSONArray(remindMsg)
            val newArray = JSONArray()
            (0..<array.length()).forEach {
                val jsonObject = array.optJSONObject(it)
                val eventKey = jsonObject.optString("event_key", "")
                if (eventKey == bean.title) {
                    eventId = jsonObject.optLong("event_id")
                } else {
                    newArray.put(jsonObject)
                }
            }
            SettingsStore.getInstance().setActivityReserveMsg(newArray.toString())
            // Index 1 items keep their current label and only lose the selected state.
            if (bean.index != 1) {
                tvBtnCallback?.text = activity.getLanguageString(
                    R.string.remind_me,
                    "live_notice_remind"
                )
            }
            tvBtnCallback?.isSelected = false
            activity.showToast(
                activity.getLanguageString(
                    R.string.cancel_remind,
                    "home\$home_flashList\$cancel_reminder"
                )
            )
            // The store is rewritten before the delete, so an exception from deleteEvent still
            // leaves the entry removed.
            CalendarReminderUtils.deleteEvent(activity, eventId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs whether or not the block above threw, so action is called and the pending item
        // cleared in every case.
        action(bean)
        pendingReserve = null
    }

    /**
     * A locally stored reminder is cancelled on the device. An item flagged isEnabled is cancelled
     * on the server. Anything else gets a calendar reminder. isSelected records on the bean which
     * action a later resume should take.
     */
    fun dealActReserveActivity(
        activity: BaseActivity,
        tvBtnCallback: TextView?,
        bean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        if (isReserved(bean.title)) {
            logActivityReserve(activity, false)
            bean.isSelected = true
            // Stored before the permission check so dealPendingActivityReserve can finish the
            // cancel once permission arrives. If the check passes now, cancelActivityRemind clears
            // it.
            pendingReserve = bean
            if (activity.checkPermission(8911)) {
                cancelActivityRemind(activity, tvBtnCallback, bean, action)
            }
        } else {
            if (bean.isEnabled) {
                logActivityReserve(activity, false)
                bean.isSelected = true
                // back is false, so this only sends a cancel request. No permission is needed and
                // pendingReserve is left as it was.
                requestActivityReserve(activity, tvBtnCallback, bean, false, action)
            } else {
                logActivityReserve(activity, true)
                bean.isSelected = false
                startActivityRemind(activity, tvBtnCallback, bean, action)
            }
        }
    }

    /**
     * Sets the button's starting label and selected state, then hands each non-repeated click to
     * dealActReserveFragment. Example: a button shown selected for an item that is not in the
     * local store gets isEnabled true on click, so the click sends a server cancel.
     */
    fun dealActReserve(
        fragment: BaseFragment,
        tvBtnCallback: TextView?,
        itemBean: SelectionState,
        action: (SelectionState) -> Unit = {}
    ) {
        // A stored reminder and a true isEnabled both show the cancel label selected. Only items
        // with neither show remind_me.
        if (isReserved(itemBean.title)) {
            tvBtnCallback?.text = fragment.getLanguageString(
                R.string.cancel_remind,
                "home\$home_flashList\$cancel_reminder"
            )
            tvBtnCallback?.isSelected = true
        } else {
            if (itemBean.isEnabled) {
                tvBtnCallback?.text = fragment.getLanguageString(
                    R.string.cancel_remind,
                    "home\$home_flashList\$cancel_reminder"
                )
                tvBtnCallback?.isSelected = true
            } else {
                tvBtnCallback?.text = fragment.getLanguageString(
                    R.string.remind_me,
                    "live_notice_remind"
                )
                tvBtnCallback?.isSelected = false
            }
        }
        tvBtnCallback?.setOnClickListener {
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            // The view's selected state at click time, not its label, decides whether the server
            // branch runs.
            itemBean.isEnabled = it.isSelected
            dealActReserveFragment(fragment, tvBtnCallback, itemBean, action)
        }
    }

    /**
     * Same three branches as dealActReserveActivity, checking permission through hasPermission and
     * resuming through dealReserveGranted or dealReserveDenied.
     */
    fun dealActReserveFragment(
        fragment: BaseFragment,
        tvBtnCallback: TextView?,
        itemBean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        if (isReserved(itemBean.title)) {
            logFragmentReserve(fragment, false)
            itemBean.isSelected = true
            pendingReserve = itemBean
            if (fragment.hasPermission(8911)) {
                cancelFragmentRemind(fragment, tvBtnCallback, itemBean, action)
            }
        } else {
            if (itemBean.isEnabled) {
                logFragmentReserve(fragment, false)
                itemBean.isSelected = true
                requestFragmentReserve(fragment, tvBtnCallback, itemBean, false, action)
            } else {
                logFragmentReserve(fragment, true)
                itemBean.isSelected = false
                startFragmentRemind(fragment, tvBtnCallback, itemBean, action)
            }
        }
    }

    /**
     * Appends an entry with the calendar id, alarm time and key, treating an empty store as a new
     * array. No check is made for an existing key, and a later cancel removes every entry with
     * that key.
     */
    private fun saveReminder(
        eventId: Long,
        alarmTime: Long,
        index: String?
    ) {
        try {
            val remindMsg = SettingsStore.getInstance().activityReserveMsg
            val array = if (TextUtils.isEmpty(remindMsg)) {
                JSONArray()
            } else {
                JSONArray(remindMsg)
            }
            val json = JSONObject()
            json.put("event_id", eventId)
            json.put("event_time", alarmTime)
            json.put("event_key", index)
            array.put(json)
            SettingsStore.getInstance().setActivityReserveMsg(array.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps only entries whose event_time is later than twelve hours before now. Example: at now =
     * 1,000,000,000,000 ms the cutoff is 999,956,800,000. An entry at 999,950,000,000 is dropped,
     * and an entry without event_time reads as 0 and is dropped too.
     */
    private fun removeExpiredReminders() {
        try {
            val remindMsg = SettingsStore.getInstance().activityReserveMsg
            val array = JSONArray(remindMsg)
            val newArray = JSONArray()
            val current = Calendar.getInstance()
            val twelveHoursEarlier = current.timeInMillis - 12 * 60 * 60 * 1000L
            (0..<array.length()).forEach {
                val jsonObject = array.optJSONObject(it)
                val eventTime = jsonObject.optLong("event_time")
                if (eventTime > twelveHoursEarlier) {
                    newArray.put(jsonObject)
                }
            }
            // The whole store is replaced only after the loop, so if parsing throws, the old value
            // stays.
            SettingsStore.getInstance().setActivityReserveMsg(newArray.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 处理等待提醒的请求
    fun dealPendingActivityReserve(
        activity: BaseActivity,
        mBtnCallbackClick: TextView?,
        action: (SelectionState) -> Unit
    ) {
        // Resumes the stored item: isSelected true finishes a cancel and false schedules a
        // calendar reminder. Both paths clear pendingReserve, and with nothing pending the call
        // does nothing.
        if (pendingReserve != null) {
            if (pendingReserve!!.isSelected) {
                cancelActivityRemind(activity, mBtnCallbackClick, pendingReserve!!, action)
            } else {
                scheduleActivityReminder(activity, mBtnCallbackClick, pendingReserve!!, action)
            }
        }
    }

    // 处理等待提醒的请求
    fun dealReserveGranted(
        fragment: BaseFragment,
        mBtnCallbackClick: TextView?,
        action: (SelectionState) -> Unit = {}
    ) {
        // Fragment resume step with the same isSelected split as dealPendingActivityReserve.
        if (pendingReserve != null) {
            if (pendingReserve!!.isSelected) {
                cancelFragmentRemind(fragment, mBtnCallbackClick, pendingReserve!!, action)
            } else {
                scheduleFragmentReminder(fragment, mBtnCallbackClick, pendingReserve!!, action)
            }
        }
    }

    // 处理等待提醒的请求
    fun dealReserveDeniedActivity(
        activity: BaseActivity,
        mBtnCallbackClick: TextView?,
        action: (SelectionState) -> Unit
    ) {
        // A denied cancel is simply dropped. A denied schedule falls back to a server reservation
        // when a token exists. Otherwise login opens with a transition and pendingReserve stays
        // set, so dealReserveLoginActivity can send it later.
        if (pendingReserve != null) {
            if (pendingReserve!!.isSelected) {
                pendingReserve = null
            } else {
                if (SettingsStore.getInstance().hasUserToken()) {
                    dealReserveLoginActivity(activity, mBtnCallbackClick, action)
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(
                            R.anim.activity_enter,
                            R.anim.activity_origin
                        )
                        .navigation()
                }
            }
        }
    }

    /**
     * Sends the pending item as a server reservation with back true, then clears pendingReserve
     * whether or not one was waiting.
     */
    fun dealReserveLoginActivity(
        activity: BaseActivity,
        mBtnCallbackClick: TextView?,
        action: (SelectionState) -> Unit
    ) {
        if (pendingReserve != null) {
            requestActivityReserve(activity, mBtnCallbackClick, pendingReserve!!, true, action)
        }
        pendingReserve = null
    }

    // 处理等待提醒的请求
    fun dealReserveDenied(
        fragment: BaseFragment,
        mBtnCallbackClick: TextView?,
        action: (SelectionState) -> Unit = {}
    ) {
        // Fragment form of dealReserveDeniedActivity. The cancel, token and login outcomes are the
        // same.
        if (pendingReserve != null) {
            if (pendingReserve!!.isSelected) {
                pendingReserve = null
            } else {
                if (SettingsStore.getInstance().hasUserToken()) {
                    dealReserveLogin(fragment, mBtnCallbackClick, action)
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(
                            R.anim.activity_enter,
                            R.anim.activity_origin
                        )
                        .navigation()
                }
            }
        }
    }

    /**
     * Fragment form of dealReserveLoginActivity, reserving with back true.
     */
    fun dealReserveLogin(
        fragment: BaseFragment,
        mBtnCallbackClick: TextView?,
        action: (SelectionState) -> Unit = {}
    ) {
        if (pendingReserve != null) {
            requestFragmentReserve(fragment, mBtnCallbackClick, pendingReserve!!, true, action)
        }
        pendingReserve = null
    }

    // 检查权限,已授权则安排提醒
    private fun startFragmentRemind(
        fragment: BaseFragment,
        tvBtnCallback: TextView?,
        itemBean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        // isSelected false marks the pending item as a schedule, so a later resume or denial takes
        // the scheduling branch.
        itemBean.isSelected = false
        pendingReserve = itemBean

        // 清除过期的提醒
        removeExpiredReminders()

        // Pruning runs before the permission check, so it happens even when scheduling has to wait
        // for permission.
        if (fragment.hasPermission(8911)) {
            scheduleFragmentReminder(fragment, tvBtnCallback, itemBean, action)
        }
    }

    // 检查权限,已授权则安排提醒
    private fun startActivityRemind(
        activity: BaseActivity,
        tvBtnCallback: TextView?,
        itemBean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        // Same steps as startFragmentRemind, checking permission through the activity.
        itemBean.isSelected = false
        pendingReserve = itemBean

        // 清除过期的提醒
        removeExpiredReminders()

        if (activity.checkPermission(8911)) {
            scheduleActivityReminder(activity, tvBtnCallback, itemBean, action)
        }
    }

    // 安排提醒
    private fun scheduleActivityReminder(
        activity: BaseActivity,
        tvBtnCallback: TextView?,
        itemBean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        // Index 2 and 3 items get an event with endTime as well as startTime. Others get only a
        // start time. Both use subtitle, path and maxCount.
        val eventId = if (itemBean.index == 2 || itemBean.index == 3) {
            CalendarReminderUtils.insertEventWithEnd(
                activity,
                itemBean.subtitle,
                itemBean.path,
                itemBean.startTime,
                itemBean.endTime,
                itemBean.maxCount
            )
        } else {
            CalendarReminderUtils.insertEvent(
                activity,
                itemBean.subtitle,
                itemBean.path,
                itemBean.startTime,
                itemBean.maxCount
            )
        }

        // A non-negative id counts as created: the entry is stored under title with startTime, the
        // button shows selected, a toast appears and action runs. A negative id skips all of that
        // without a message.
        if (eventId >= 0) {
            saveReminder(eventId, itemBean.startTime, itemBean.title)
            if (itemBean.index != 1) {
                tvBtnCallback?.text = activity.getLanguageString(
                    R.string.cancel_remind,
                    "home\$home_flashList\$cancel_reminder"
                )
            }
            tvBtnCallback?.isSelected = true
            activity.showToastWithDuration(
                activity.getLanguageString(R.string.remind_success, "goods_remind_success_tips")
                , R.drawable.ic_remind_success
            )
            action(itemBean)
        }
        // Cleared on both outcomes, so a failed insert is not tried again by a later resume.
        pendingReserve = null
    }

    // 安排提醒
    private fun scheduleFragmentReminder(
        fragment: BaseFragment,
        tvBtnCallback: TextView?,
        itemBean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        // Uses fragment.context for the calendar insert. Otherwise it is identical to
        // scheduleActivityReminder.
        val eventId = if (itemBean.index == 2 || itemBean.index == 3) {
            CalendarReminderUtils.insertEventWithEnd(
                fragment.context,
                itemBean.subtitle,
                itemBean.path,
                itemBean.startTime,
                itemBean.endTime,
                itemBean.maxCount
            )
        } else {
            CalendarReminderUtils.insertEvent(
                fragment.context,
                itemBean.subtitle,
                itemBean.path,
                itemBean.startTime,
                itemBean.maxCount
            )
        }

        if (eventId >= 0) {
            saveReminder(eventId, itemBean.startTime, itemBean.title)
            if (itemBean.index != 1) {
                tvBtnCallback?.text = fragment.getLanguageString(
                    R.string.cancel_remind,
                    "home\$home_flashList\$cancel_reminder"
                )
            }
            tvBtnCallback?.isSelected = true
            fragment.showImageToast(
                fragment.getLanguageString(R.string.remind_success, "goods_remind_success_tips")
                , R.drawable.ic_remind_success
            )
            action(itemBean)
        }
        pendingReserve = null
    }

    /**
     * Fragment version of cancelActivityRemind. The same key match, all-matches removal and -1
     * default apply, and deleteEvent gets fragment.context.
     */
    private fun cancelFragmentRemind(
        fragment: BaseFragment,
        tvBtnCallback: TextView?,
        bean: SelectionState,
        action: (SelectionState) -> Unit
    ) {
        var eventId = -1L
        try {
            val remindMsg = SettingsStore.getInstance().activityReserveMsg
            val array = JSONArray(remindMsg)
            val newArray = JSONArray()
            (0..<array.length()).forEach {
                val jsonObject = array.optJSONObject(it)
                val eventKey = jsonObject.optString("event_key", "")
                if (eventKey == bean.title) {
                    eventId = jsonObject.optLong("event_id")
                } else {
                    newArray.put(jsonObject)
                }
            }
            SettingsStore.getInstance().setActivityReserveMsg(newArray.toString())
            if (bean.index != 1) {
                tvBtnCallback?.text = fragment.getLanguageString(
                    R.string.remind_me,
                    "live_notice_remind"
                )
            }
            tvBtnCallback?.isSelected = false
            fragment.showToastIfActive(
                fragment.getLanguageString(
                    R.string.cancel_remind,
                    "home\$home_flashList\$cancel_reminder"
                )
            )
            CalendarReminderUtils.deleteEvent(fragment.context, eventId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        action(bean)
        pendingReserve = null
    }
    // 提醒我相关 end
}
