package com.belvitro.obridex.utils

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Writes activity reminders into the device calendar (permission request code 8911 grants the
 * calendar permissions). Each insert returns the new event id, or -1 when no calendar can be
 * used or the provider refuses the row.
 */
object CalendarReminderUtils {
    private const val ACCOUNT_NAME = "Obridex"
    private const val DEFAULT_DURATION = 60 * 60 * 1000L

    /** An event of one hour from [startTime] with a reminder [remindMinutes] minutes before. */
    fun insertEvent(context: Context?, title: String?, description: String?, startTime: Long, remindMinutes: Int): Long =
        insertEventWithEnd(context, title, description, startTime, startTime + DEFAULT_DURATION, remindMinutes)

    fun insertEventWithEnd(
        context: Context?, title: String?, description: String?, startTime: Long, endTime: Long, remindMinutes: Int
    ): Long {
        if (context == null) return -1
        return try {
            val calendarId = findCalendarId(context)
            if (calendarId < 0) return -1
            val event = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title ?: "")
                put(CalendarContract.Events.DESCRIPTION, description ?: "")
                put(CalendarContract.Events.DTSTART, startTime)
                put(CalendarContract.Events.DTEND, if (endTime > startTime) endTime else startTime + DEFAULT_DURATION)
                put(CalendarContract.Events.HAS_ALARM, 1)
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            }
            val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return -1
            val eventId = uri.lastPathSegment?.toLongOrNull() ?: return -1
            val reminder = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                put(CalendarContract.Reminders.MINUTES, remindMinutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            eventId
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /** Deletes the event with [eventId]; a negative id or a missing event changes nothing. */
    fun deleteEvent(context: Context?, eventId: Long) {
        if (context == null || eventId < 0) return
        val uri = android.content.ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        context.contentResolver.delete(uri, null, null)
    }

    /** The first calendar on the device, else a local calendar added for this app. */
    private fun findCalendarId(context: Context): Long {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getLong(0)
        }
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        return context.contentResolver.insert(uri, values)?.lastPathSegment?.toLongOrNull() ?: -1
    }
}
