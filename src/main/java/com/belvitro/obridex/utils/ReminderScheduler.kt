/*
 * Writes events and reminders into the device calendar through the CalendarContract content
 * provider. getOrCreateCalendarId finds this app's own calendar, matched by the device id as
 * account name and the package name as account type, and creates it as a sync adapter when it is
 * missing. The two insert-with-reminder entry points then add a single event to that calendar and,
 * if the event id is valid, attach an alert reminder to it. Failures are reported as -1 or false
 * rather than as exceptions, and a null context or negative id is turned away by checkContext and
 * checkId before any provider call.
 */
package com.belvitro.obridex.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import android.text.TextUtils
import app.util.DebugLog
import app.util.ResourceHelper
import com.belvitro.common.utils.DeviceInfo
import com.thaifintech.obridex.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object ReminderScheduler {
    /**
     * The Calendars table only accepts inserts from a sync adapter, so the URI carries
     * CALLER_IS_SYNCADAPTER along with the same account name and type that queryCalendarId later
     * matches on. The result is the new row id, or -1 when the insert returns no URI.
     */
    private fun createCalendar(context: Context): Long {
        val values = ContentValues()
        values.put(Calendars.NAME, "Marketly")
        values.put(Calendars.ACCOUNT_NAME, DeviceInfo.getInstance().deviceId )
        values.put(Calendars.ACCOUNT_TYPE, context.packageName)
        values.put(Calendars.CALENDAR_DISPLAY_NAME, "Marketly")
        values.put(Calendars.VISIBLE, 1)
        values.put(Calendars.CALENDAR_COLOR, ResourceHelper.getColor(context, R.color._FFF34602))
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
        values.put(Calendars.SYNC_EVENTS, 1)
        val timezone = TimeZone.getDefault()
        values.put(Calendars.CALENDAR_TIME_ZONE, timezone?.id)
        values.put(Calendars.OWNER_ACCOUNT, DeviceInfo.getInstance().deviceId)
        values.put(Calendars.CAN_ORGANIZER_RESPOND, 0)
        var creatUri: Uri = Calendars.CONTENT_URI
        creatUri = creatUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, DeviceInfo.getInstance().deviceId)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, context.packageName)
            .build()
        var result =
            context.contentResolver.insert(creatUri, values)
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     * Fills the fields shared by one-off and recurring events. Null text becomes an empty string
     * and the event time zone is the device default, while the caller adds the start, the end or
     * duration, and the recurrence.
     */
    private fun buildEventValues(
        calendarId: Long,
        title: String?,
        eventLocation: String?,
        allDay: Int,
        description: String?
    ): ContentValues {
        val values = ContentValues()
        values.put(Events.CALENDAR_ID, calendarId)
        values.put(Events.TITLE, title ?: "")
        values.put(Events.EVENT_LOCATION, eventLocation ?: "")
        values.put(Events.ALL_DAY, allDay)
        values.put(Events.DESCRIPTION, description ?: "")
        val calendar = TimeZone.getDefault()
        values.put(Events.EVENT_TIMEZONE, calendar.id)
        return values
    }

    /**
     * 创建事件
     * @return  -1  出错
     */
    fun insertEvent(
        context: Context?,
        calendarId: Long,
        title: String? = "",
        eventLocation: String?= "",
        startTimeSecond: Long,
        endTimeSecond: Long,
        allDay:Int = 0 ,//0  非全天事件   1  全天事件
        frequency: Int = 0, //0  不重复   1  每天 2 每周 3 两周 4 每月 5 每年
        description: String?= "",
        deadline: Long = 0
    ): Long {
        // Stays -1 unless every check passes and the provider returns a URI for the new row.
        var eventId: Long = -1
        if (!checkContext(context)) {
            return eventId
        }
        if (!checkId(calendarId, 0)) {
            return eventId
        }
        // A deadline of 0 means no end date; otherwise an event starting after the deadline is
        // refused, so a start of 5,000 with a deadline of 4,000 returns -1.
        if (deadline != 0L && startTimeSecond > deadline) {
            DebugLog.d( "CalenderUtils", "insertCalendarEvent startTimeSecond=$startTimeSecond, deadline=$deadline")
            return eventId
        }
        val values = buildEventValues(calendarId, title, eventLocation, allDay, description)
        // The provider wants DURATION instead of DTEND for repeating events, so one-off events
        // store an explicit end while recurring ones store a duration and an RRULE.
        if (frequency == 0) {
            // 不重复
            values.put(Events.DTSTART, startTimeSecond)
            values.put(Events.DTEND, endTimeSecond)
        } else {
            // 重复
            values.put(Events.DTSTART, startTimeSecond)
            // buildDuration divides the difference by 1000, so a start of 0 and an end of
            // 3,600,000 give P3600S.
            val duration = buildDuration(startTimeSecond, endTimeSecond)
            val RRULE = buildRecurrenceRule(frequency, deadline)
            values.put(Events.DURATION, duration)
            values.put(Events.RRULE, RRULE)
        }
        val eventUri: Uri? =
            context!!.contentResolver.insert(Events.CONTENT_URI, values)
        if (eventUri != null) {
            eventId = ContentUris.parseId(eventUri)
        }
        DebugLog.d("CalenderUtils", "insertCalendarEvent eventId = $eventId");
        return eventId
    }

    /**
     * 插入一条提醒
     * eventId   事件的Id   如果传入<0，则不进行
     * alarmMin  提前多久(单位分钟) 提醒
     */
    fun insertReminder(context: Context?, eventId: Long, alarmMin: Int): Long {
        var reminderId: Long = -1
        // 如果没有事件 不新建提醒事件
        if (!checkContext(context) || !checkId(eventId, 1)) {
            return reminderId
        }
        // The reminder is tied to eventId and fires as an alert alarmMin minutes before the event
        // start. A negative eventId, such as the -1 from a failed insertEvent, is refused above,
        // so no reminder is written without an event.
        val values = ContentValues()
        values.put(Reminders.EVENT_ID, eventId) //关联事件ID
        values.put(Reminders.MINUTES, alarmMin) //设置提前alarmMin分钟提醒
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT)
        val uri: Uri? = context!!.contentResolver.insert(Reminders.CONTENT_URI, values)
        if (uri != null) {
            reminderId = ContentUris.parseId(uri)
        }
        return reminderId
    }

    /**
     * 删除一个事件
     */
    fun deleteEvent(context: Context?, eventId: Long): Boolean {
        if (!checkContext(context) || !checkId(eventId, 1)) {
            return false
        }
        // true only means the delete was issued; the number of rows removed is not checked.
        val deleteUri: Uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId)
        context!!.contentResolver.delete(deleteUri, null, null)
        return true
    }


    /**
     * 初始化获取到一个账户id
     * @return CalendarId  < 0 的时候代表出错
     */
    fun getOrCreateCalendarId(context: Context?): Long {
        var calendarId: Long = -1
        if (!checkContext(context)) {
            return calendarId
        }
        // Querying first reuses an existing calendar, so repeated calls do not create duplicates.
        var mCalendarId = queryCalendarId(context)
        if (mCalendarId < 0) {
            val temp = createCalendar(context!!)
            if (temp < 0) {
                return calendarId
            }
            // After creation the id is read back through the same query instead of taken from
            // createCalendar, so the result is the lowest matching _id.
            mCalendarId = queryCalendarId(context)
        }
        calendarId = mCalendarId
        return calendarId
    }

    /**
     * 得到日历账户id
     * @return CalendarId  < 0 的时候代表出错
     */
    fun queryCalendarId(context: Context?): Long {
        var calendarId: Long = -1
        if (!checkContext(context)) {
            return calendarId
        }
        // This takes the lowest _id among the calendars owned by this app's account name and type.
        val calendars = context!!.contentResolver.query(
            Calendars.CONTENT_URI,
            null,
            Calendars.ACCOUNT_NAME + " = ? AND " + Calendars.ACCOUNT_TYPE + " = ?",
            arrayOf(DeviceInfo.getInstance().deviceId, context.packageName),
            "_id ASC "
        )
        // A null cursor or no matching rows leaves calendarId at -1; use closes the cursor
        // whenever one is returned.
        if (calendars != null) {
            calendars.use {
                if (it.count > 0) {
                    it.moveToFirst()
                    val columnIndex = it.getColumnIndex(Calendars._ID)
                    calendarId =  it.getInt(columnIndex).toLong()
                }
            }
        }
        return calendarId
    }
    /**
     * 在一个账户下面加入一个事件,会默认加入一个提醒事件 不带时间段size   默认十分钟
     */
    fun insertEventWithReminder(
        context: Context?,
        title: String?,
        description: String?,
        startTime: Long,
        alarmMin:Int
    ): Long {
        val mCalendarId = getOrCreateCalendarId(context)
        if (!checkId(mCalendarId, 0)) {
            return -1
        }
        // The event lasts ten minutes: 1000 * 60 * 10 = 600,000 is added to startTime, so a start
        // of 1,000,000 ends at 1,600,000.
        var endStime = startTime + 1000 * 60 * 10
        // Frequency 0 and deadline 0 make this a single non-repeating event with an explicit end.
        val eventId = insertEvent(
            context,
            mCalendarId,
            title,
            "",
            startTime,
            endStime,
            0,
            0,
            description,
            0
        )
        // The reminder is added only after a successful event insert; its own id is discarded, and
        // the event id is what the caller gets back.
        if (checkId(eventId, 1)) {
            insertReminder(context, eventId, alarmMin)
        }
        return eventId
    }

    /**
     * 在一个账户下面加入一个事件,会默认加入一个提醒事件   带时间段size
     */
    fun insertRangedEventWithReminder(
        context: Context?,
        title: String?,
        description: String?,
        startTime: Long,
        endStime: Long,
        alarmMin:Int
    ): Long {
        val mCalendarId = getOrCreateCalendarId(context)
        if (!checkId(mCalendarId, 0)) {
            return -1
        }
        // Same flow as insertEventWithReminder, except the caller gives the end time in place of
        // the fixed ten-minute span.
        val eventId = insertEvent(
            context,
            mCalendarId,
            title,
            "",
            startTime,
            endStime,
            0,
            0,
            description,
            0
        )
        if (checkId(eventId, 1)) {
            insertReminder(context, eventId, alarmMin)
        }
        return eventId
    }



    /**
     * type only picks the log message: 0 for a calendar id, 1 for an event id, 2 for a reminder
     * id. Any id of zero or more passes.
     */
    private fun checkId(id: Long, type: Int): Boolean {
        if (id < 0) {
            if (type == 0) {
                DebugLog.d("CalenderUtils", "checkAllId calendarId < 0 error");
            } else if (type == 1) {
                DebugLog.d("CalenderUtils", "checkAllId eventId < 0 error");
            } else if (type == 2) {
                DebugLog.d("CalenderUtils", "checkAllId remindId < 0 error");
            }
            return false;
        }
        return true
    }

    private fun checkContext(context: Context?): Boolean {
        if (context == null) {
            DebugLog.d("CalenderUtils", "checkContext context=null error");
            return false;
        }
        return true
    }
    /**
     * 创建一个持续时间如P3600S   持续3600秒
     */
    private fun buildDuration(startTimeSecond: Long, endTimeSecond: Long): String? {
        val time1: Long = startTimeSecond
        val time2: Long = endTimeSecond
        val l: Long = (time2 - time1) / 1000
        return "P" + l + "S"
    }

    /**
     * 创建一个循环体如FREQ=WEEKLY;INTERVAL=2;
     */
    private fun buildRecurrenceRule(frequency: Int, deadline: Long): String? {
        var dark: String? = null;
        // Frequencies 1 to 5 map to a FREQ clause, with 3 meaning weekly at an interval of 2.
        val RRULE: String? = when (frequency) {
            1 -> "FREQ=DAILY;" // 每天

            2 -> "FREQ=WEEKLY;" // 每周

            3 -> "FREQ=WEEKLY;INTERVAL=2;" // 每两周

            4 -> "FREQ=MONTHLY;" // 每月

            5 -> "FREQ=YEARLY;" // 每年

            else -> null
        }

        // A non-zero deadline is read as milliseconds, cut back to the start of its day, and
        // appended as an UNTIL clause. Frequency 2 with a deadline, for example, gives
        // FREQ=WEEKLY;UNTIL= followed by the formatted UTC time and a semicolon.
        if (deadline != 0L) {
            val endTimeSecond = getDayStartSeconds(Calendar.getInstance().also { it.timeInMillis = deadline })
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'")
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            // This is formatted in UTC as "yyyyMMdd'T'HHmmss'Z'".
            dark = simpleDateFormat.format(Date(endTimeSecond * 1000))

        };
        if (!TextUtils.isEmpty(dark)) {
            return RRULE + "UNTIL=" + dark + ";"
        }
        return RRULE;
    }

    private fun getDayStartSeconds(startCalendar: Calendar): Long {
        val startTimeMillis = startCalendar.time.time
        val timeZone = startCalendar.timeZone.id
        // Uses the calendar's own zone and falls back to a fixed zone only when the id is empty.
        // rawOffset ignores daylight saving, so the day boundary is always taken at standard time.
        val startTimeZone = if (TextUtils.isEmpty(timeZone)) TimeZone.getTimeZone("Asia/Bangkok") else TimeZone.getTimeZone(timeZone)
        val offset = startTimeZone.rawOffset
        val dayMillis = TimeUnit.DAYS.toMillis(1L)
        // The time is shifted into local time, truncated to local midnight, then shifted back. For
        // example, 90,000,000 ms with a 7 h offset: 115,200,000 - 28,800,000 - 25,200,000 = 61,200,000 ms,
        // which is 61,200 s.
        return (startTimeMillis + offset - (startTimeMillis + offset) % dayMillis - offset) / 1000
    }

}
