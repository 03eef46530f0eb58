/*
 * Converts "yyyy-MM-dd HH:mm:ss" strings to epoch milliseconds and formats them as day-first
 * display strings. Each String formatter first calls parseDateTime, so they all share its fallback
 * of 0L.
 */
package com.belvitro.obridex.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 只展示月/日 时分，例如：08/12 15:20
 */
@SuppressLint("SimpleDateFormat")
fun String?.formatShortDateTime(): String {
    val formatter = SimpleDateFormat("dd/MM HH:mm")
    // For "2024-07-13 20:52:00" this yields "13/07 20:52"; null or unparseable input shows the
    // epoch start in the default time zone.
    val date = Date(this.parseDateTime())
    return formatter.format(date) ?: ""
}

/**
 * 只展示日期，例如：13/07/2024
 */
@SuppressLint("SimpleDateFormat")
fun String?.formatDate(): String {
    val formatter = SimpleDateFormat("dd/MM/yyyy")
    val date = Date(this.parseDateTime())
    return formatter.format(date) ?: ""
}

@SuppressLint("SimpleDateFormat")
fun Long?.formatDateTimeMillis(): String {
    // A null Long is treated as 0, the epoch start.
    return SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date(this ?: 0L)) ?: ""
}

/**
 * 展示日期和时间，只有小时、分钟，例如：13/07/2024 20:52
 */
@SuppressLint("SimpleDateFormat")
fun String?.formatDateTimeMinute(): String {
    val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm")
    val date = Date(this.parseDateTime())
    return formatter.format(date) ?: ""
}

/**
 * 展示日期和时间，有小时、分钟、秒，例如：13/07/2024 20:52:00
 */
@SuppressLint("SimpleDateFormat")
fun String?.formatDateTimeSeconds(): String {
    val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
    val date = Date(this.parseDateTime())
    return formatter.format(date) ?: ""
}

/**
 * 展示时分，例如：15:20
 */
@SuppressLint("SimpleDateFormat")
fun String?.formatTime(): String {
    val formatter = SimpleDateFormat("HH:mm")
    val date = Date(this.parseDateTime())
    return formatter.format(date) ?: ""
}

@SuppressLint("SimpleDateFormat")
fun String?.parseDateTime(): Long {
    // Null, empty or whitespace-only input returns 0L without parsing.
    if (this.isNullOrBlank()) return 0L
    // 设定日期格式
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    try {
        val date = format.parse(this)
        if (date != null) {
            return date.time
        }
    } catch (e: ParseException) {

    }
    // Reached when parse throws ParseException or returns null.
    return 0L
}

/**
 * 时间按具体的时区时间转换
 */
@SuppressLint("SimpleDateFormat")
fun String?.parseDateTimeTimeZone(): Long {
    if (this.isNullOrBlank()) return 0L
    // 设定日期格式
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").also {
        // Parses in the zone from DateTimeUtils instead of the default, so the same string can
        // give a different millisecond value than parseDateTime.
        it.timeZone = DateTimeUtils.getAppTimeZone()
    }
    try {
        val date = format.parse(this)
        if (date != null) {
            return date.time
        }
    } catch (e: ParseException) {

    }
    return 0L
}
