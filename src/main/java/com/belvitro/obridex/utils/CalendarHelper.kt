/*
 * Adds reminder events to the system calendar provider through ContentResolver, and deletes events
 * by title. addReminderEvent first gets a calendar ID from getOrCreateCalendarId. That method
 * looks for a calendar whose account name is DeviceInfo's device ID and whose account type is the
 * package name. If none exists, it inserts one with those same values through the sync-adapter
 * URI. The event row must be inserted before its reminder row, because the reminder needs the
 * event ID parsed from the returned URI. Every call goes to the provider, which enforces the
 * calendar read and write permissions.
 */
package com.belvitro.obridex.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import app.util.ResourceHelper
import java.util.Calendar
import java.util.TimeZone

/**
 * 日历帮助类
 */
object CalendarHelper {

    /**
     * 应用上下文添加事件提醒
     * @param context
     * @param title 事件标题
     * @param description 事件备注
     * @param startTimeInMilli 事件的开始时间毫秒数
     * @param daysBefore 开始前提醒天数
     */
    fun addReminderEvent(context: Context?, title: String?, description: String?, startTimeInMilli: Long, daysBefore: Long) {
        if (null == context) {
            return
        }
        // A negative ID means no calendar could be found or created, so nothing is written.
        val calID: Int = getOrCreateCalendarId(context)
        if (calID < 0) {
            return
        }
        // 分钟
        val reminderP = daysBefore * 24 * 60
        val cal = Calendar.getInstance()
        cal.timeInMillis = startTimeInMilli // 日程开始时间

        val start: Long = cal.time.time

        // Adds 600000 ms, so an event starting at 09:00 ends at 09:10. The provider needs DTEND
        // for a one-off event.
        cal.timeInMillis += 1000 * 60 * 10 // 日程 默认10分钟
        val end: Long = cal.time.time

        // 添加事件提醒
        var eventValues = ContentValues()
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calID)
        eventValues.put(CalendarContract.Events.TITLE, UrlParser.nullToEmpty(title))
        eventValues.put(CalendarContract.Events.DESCRIPTION, UrlParser.nullToEmpty(description))
        eventValues.put(CalendarContract.Events.DTSTART, start)
        eventValues.put(CalendarContract.Events.DTEND, end)
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1)
        // The provider requires EVENT_TIMEZONE on insert; this uses the device's current zone.
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        // A null URI means the provider did not store the event, so the method returns without
        // adding a reminder.
        val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, eventValues) ?: return
        // 添加提醒时间
        val eventId = ContentUris.parseId(uri)
        eventValues = ContentValues()
        eventValues.put(CalendarContract.Reminders.EVENT_ID, eventId)
        // MINUTES counts back from DTSTART, so daysBefore 3 gives 3 × 24 × 60 = 4320 minutes, and
        // daysBefore 0 alerts at the start time.
        eventValues.put(CalendarContract.Reminders.MINUTES, reminderP) //提前X天提醒
        eventValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        val newReminder = context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, eventValues)
        if (newReminder == null) {
            return
        }
    }

    /**
     * 获取或创建日历id
     * @param context 上下文
     * @return 日历id，失败时为-1
     */
    fun getOrCreateCalendarId(context: Context): Int {
        val calId: Int = findCalendarId(context)
        // Uses the first calendar of this app's account; a local one is created only when none
        // exists.
        return if (calId < 0) {
            val calendarId = createLocalCalendar(context)
            if (calendarId < 0) {
                return -1
            }
            // The provider ID is a Long and is narrowed to Int here, to match findCalendarId's
            // return type.
            calendarId.toInt()
        } else {
            calId
        }
    }

    /**
     * 查找第一个日历
     * @param context 上下文
     * @return 日历id，没有时为-1
     */
    private fun findCalendarId(context: Context): Int {
        // These selection arguments must equal the ACCOUNT_NAME and ACCOUNT_TYPE that
        // createLocalCalendar writes; otherwise the lookup misses, and each call creates another
        // calendar.
        val calendars = context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            null,
            CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
            arrayOf(DeviceInfo.getInstance().deviceId, context.packageName),
            null
        ) ?: return -1
        // use closes the cursor on every path, including the early return from inside the block.
        calendars.use { it ->
            if (it.count > 0) {
                it.moveToFirst()
                val columnIndex = it.getColumnIndex(CalendarContract.Calendars._ID)
                // If several calendars match, only the first row's ID is used.
                return it.getInt(columnIndex)
            }
        }
        return -1
    }

    /**
     * 创建日历
     * @param context 上下文
     * @return 日历id，失败时为-1
     */
    private fun createLocalCalendar(context: Context): Long {
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, "Storefront")
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, DeviceInfo.getInstance().deviceId)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, context.packageName)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Storefront")
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        // The calendar color comes from the app's color resources.
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, ResourceHelper.getColor(context, R.color._FFF34602))
        // Owner access lets this app write events into the calendar it creates.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        val localTimeZone = TimeZone.getDefault()
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, localTimeZone?.id)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, DeviceInfo.getInstance().deviceId)
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        var calendarUri = CalendarContract.Calendars.CONTENT_URI
        // The provider accepts inserts into Calendars only from a sync adapter. That requires
        // CALLER_IS_SYNCADAPTER plus ACCOUNT_NAME and ACCOUNT_TYPE parameters that match the row
        // being inserted.
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, DeviceInfo.getInstance().deviceId)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, context.packageName)
            .build()
        val uri = context.contentResolver.insert(calendarUri, values) ?: return -1
        return ContentUris.parseId(uri)
    }

    /**
     * 应用上下文删除事件
     * @param context 上下文
     * @param title 事件标题
     */
    fun deleteEventsByTitle(context: Context?, title: String?) {
        if (null == context) {
            return
        }
        // The query has no selection, so it walks the events of every calendar on the device, not
        // only this app's calendar.
        val cursor = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null) ?: return
        cursor.use { it ->
            if (it.count > 0) {
                var id: Int
                var titleStr: String?
                var uri: Uri
                var columnIndex: Int
                it.moveToFirst()
                while (!it.isAfterLast) {
                    columnIndex = it.getColumnIndex(CalendarContract.Events.TITLE)
                    titleStr = it.getString(columnIndex)
                    // A null or empty title matches nothing. Otherwise the comparison is exact and
                    // case-sensitive, and every matching row is deleted.
                    if (!TextUtils.isEmpty(title) && title == titleStr) {
                        columnIndex = it.getColumnIndex(CalendarContract.Events._ID)
                        id = it.getInt(columnIndex)
                        // Each match is deleted through its own row URI, so one delete call
                        // removes one event.
                        uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id.toLong())
                        val deleteNum = context.contentResolver.delete(uri, null, null)
                        if (deleteNum == -1) {
                            break
                        }
                    }
                    it.moveToNext()
                }
            }
        }
    }
}
