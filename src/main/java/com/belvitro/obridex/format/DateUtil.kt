/*
 * Converts between date-time strings, epoch milliseconds and Calendar fields, and measures spans:
 * the millis between two stamps, the millis left to the end of a month, and the calendar-day gap
 * between two instants. Almost every method builds its own SimpleDateFormat or Calendar on each
 * call, so no formatter or calendar is shared between calls. Formatting and parsing use the device
 * default time zone and locale, so the same millis can print differently on devices set to
 * different zones. getRemainingMonthMillis relies on parseTimestamp, and getDayDiff relies on
 * yearDays; the other methods stand alone.
 */
package com.belvitro.obridex.format

import android.annotation.SuppressLint
import android.text.TextUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DateUtil {
    companion object {
        /**
         * 时间显示格式常量
         */
        val dateTimeFormat: String = "yyyy-MM-dd HH:mm:ss"
        val dayTimeSecondFormat: String = "dd-MM-yyy HH:mm:ss"
        val dayTimeMinuteFormat: String = "dd-MM-yyy HH:mm"
        val dateFormat: String = "yyyy-MM-dd"
        val monthFormat: String = "yyyy-MM"

        /**
         * 年月日 时分秒
         */
        private val dateFormatThreadLocal =
                object : ThreadLocal<SimpleDateFormat>() {
                    @SuppressLint("SimpleDateFormat")
                    override fun initialValue(): SimpleDateFormat {
                        // Each thread gets its own formatter from initialValue, since one
                        // SimpleDateFormat instance cannot be shared across threads.
                        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    }
                }

        /**
         * 年月日
         */
        private val dayFormatThreadLocal =
                object : ThreadLocal<SimpleDateFormat>() {
                    override fun initialValue(): SimpleDateFormat {
                        return SimpleDateFormat("yyyy-MM-dd")
                    }
                }

        /**
         * 时间戳转换
         */
        fun getTimeDiffMillis(startTime: String?, endTime: String?): Long {
            // 0 is returned only when startTime is null or empty; a string that does not match the
            // pattern throws ParseException out of this method.
            var currentTs: Long = 0
            return if (!TextUtils.isEmpty(startTime)) {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val start = GregorianCalendar()
                val end = GregorianCalendar()
                start.time = format.parse(startTime)
                end.time = format.parse(endTime)
                // End minus start, negative when endTime is earlier; e.g. "2023-09-23 10:00:00" to
                // "2023-09-23 11:30:00" gives 5,400,000.
                val diff = end.timeInMillis - start.timeInMillis
                diff
            } else {
                currentTs
            }
        }
        fun formatNow(format: String): String? {
            return try {
                val dateString: String
                // A pattern that SimpleDateFormat rejects throws IllegalArgumentException here,
                // and the catch turns that into a null result.
                dateString = SimpleDateFormat(format).format(GregorianCalendar().time)
                dateString
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        fun parseToMillis(fomat: String, dateStr: String): Long? {
            // The formatter is built outside the try, so a bad pattern throws
            // IllegalArgumentException to the caller; only a ParseException from dateStr becomes a
            // null result.
            val format = SimpleDateFormat(fomat)
            var date: Date? = null
            try {
                date = format.parse(dateStr)
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }
            // null marks a failed parse; DateFormat.parse may stop before the end of dateStr, so
            // trailing text does not make it fail.
            return if (date != null) date.time else null
        }
        /**
         * 时:分
         * @param millis Long
         * @return String
         */
        fun formatHourMinute(millis: Long): String = SimpleDateFormat("HH:mm").format(Date(millis))

        /**
         * 时间戳转换到月
         */
        fun getRemainingMonthMillis(text: String?): Long {
            // Returns milliseconds from the parsed stamp to 23:59:59 on the last day of that
            // stamp's month; it returns 0 when text is null or empty or anything throws.
            try {
                if (!TextUtils.isEmpty(text)) {
                    val rightNow: Calendar = Calendar.getInstance()
                    // parseTimestamp returns 0 for unparseable text, so the span is then measured
                    // from millisecond 0.
                    val timeInMillis: Long = parseTimestamp(text, DateUtil.dateTimeFormat)
                    rightNow.timeInMillis = timeInMillis
                    // Moving one month ahead and then setting day 0 lands on the last day of the
                    // original month, because the lenient Calendar treats day 0 as the day before
                    // the 1st; e.g. 2023-01-31 becomes 2023-02-28, then 2023-01-31.
                    rightNow.add(Calendar.MONTH, 1)
                    rightNow.set(Calendar.DAY_OF_MONTH, 0)
                    rightNow.set(Calendar.HOUR_OF_DAY, 23)
                    rightNow.set(Calendar.MINUTE, 59)
                    // Milliseconds keep the parsed value, which the seconds-only pattern leaves at
                    // 0.
                    rightNow.set(Calendar.SECOND, 59)
                    val endTimeLon = rightNow.timeInMillis
                    // For "2023-09-28 12:00:00" the end is 2023-09-30 23:59:59, giving 2 days
                    // 11:59:59 = 215,999,000 ms when no daylight-saving change falls between.
                    val time: Long = endTimeLon - timeInMillis
                    return time
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0L
        }
        /**
         * 日 月 时:分
         * @param millis Long
         * @return String
         */
        fun formatDayMonthTime(millis: Long): String =
            SimpleDateFormat("dd/MM HH:mm").format(Date(millis))
        /**
         * Calendar-day difference millis1 minus millis2, ignoring the time of day. Across year
         * boundaries it adds the length of each year from the earlier one up to, but not
         * including, the later one. For example, 2024-01-02 (day 2) minus
         * 2023-12-31 (day 365) gives 2 - 365 + 365 = 2.
         */
        fun getDayDiff(millis1: Long, millis2: Long): Int {
            val cal1: Calendar = Calendar.getInstance().apply { timeInMillis = millis1 }
            val cal2: Calendar = Calendar.getInstance().apply { timeInMillis = millis2 }
            val y1 = cal1.get(Calendar.YEAR)
            val y2 = cal2.get(Calendar.YEAR)
            val d1 = cal1.get(Calendar.DAY_OF_YEAR)
            val d2 = cal2.get(Calendar.DAY_OF_YEAR)
            // Both branches pass the earlier year's calendar to yearDays; with the years reversed,
            // millis1 on 2023-12-31 (day 365) and millis2 on 2024-01-02 (day 2) give 363 - 365 =
            // -2.
            return if (y1 - y2 > 0) {
                (d1 - d2) + yearDays(cal2, y2, y1)
            } else if (y1 - y2 < 0) {
                (d1 - d2) - yearDays(cal1, y1, y2)
            } else {
                // Same year: plain day-of-year difference, e.g. day 40 minus day 45 gives -5.
                d1 - d2
            }
        }

        private fun yearDays(cal: Calendar, from: Int, to: Int): Int {
            // Works on a clone so the caller's Calendar keeps its date.
            val c = cal.clone() as Calendar
            // Pinning day 1 keeps the date inside year y whatever day cal held, so
            // getActualMaximum measures the year being summed.
            c.set(Calendar.DAY_OF_YEAR, 1)
            var days = 0
            // from is inclusive and to is exclusive; e.g. 2023 to 2025 adds 365 + 366 = 731, and
            // from == to adds nothing.
            for (y in from until to) {
                c.set(Calendar.YEAR, y)
                days += c.getActualMaximum(Calendar.DAY_OF_YEAR)
            }
            return days
        }

        /**
         * 格式化Date
         */
        fun formatDate(date: Date, format: String): String? {
            // The constructor sits outside the try, so an invalid pattern throws to the caller;
            // the catch only covers format.
            val dateFormat: DateFormat = SimpleDateFormat(format)
            try {
                return dateFormat.format(date)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        /**
         * 格式化为
         * 23/09/2023
         */
        fun formatDateSlash(millis: Long?): String = SimpleDateFormat("dd/MM/yyyy").format(Date(millis!!))
        /**
         * 格式化为分
         *  15:04
         * @param millis Long
         * @return String
         */
        fun formatMinuteSecond(millis: Long): String = SimpleDateFormat("mm:ss").format(Date(millis))
        /**
         * 格式化为月
         *  3
         * @param millis Long
         * @return String
         */
        fun formatMonthNumber(millis: Long?): String = SimpleDateFormat("M").format(Date(millis!!))
        /**
         * 格式化为月
         * 03/2023
         * @param millis Long
         * @return String
         */
        fun formatMonthYear(millis: Long?): String =
            SimpleDateFormat("MM/yyyy").format(Date(millis!!))

        /**
         *23/09/2023 11:00:01
         */
        fun formatDateTimeSlash(millis: Long?): String =
            SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date(millis!!))

        /**
         * 05/04/2023 11:00
         * @param millis Long
         * @return String
         */
        fun formatDateTimeMinute(millis: Long?): String =
            SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date(millis!!))


        /**
         * 格式化为秒
         *  14:46
         * @param timestamp Long
         * @return String
         */
        fun formatSecondsHourMinute(timestamp: Long): String =
            SimpleDateFormat("HH:mm").format(Date(timestamp * 1000))

        /**
         * 格式化为秒
         *  05/04/2023 11:00
         * @param timestamp Long
         * @return String
         */
        fun formatSecondsDateMinute(timestamp: Long): String =
            SimpleDateFormat("dd/MM/yyyy HH:mm").format(Date(timestamp * 1000))

        /**
         * 按指定格式解析为时间戳
         * @param timeString String
         * @return Long
         */
        fun parseTimestamp(timeString: String?, format: String): Long {
            val simpleDateFormat = SimpleDateFormat(format)
            // Null, empty or unparseable text all give 0, which the caller cannot tell apart from
            // the epoch instant itself.
            if (timeString != null && !TextUtils.isEmpty(timeString)) {
                try {
                    return simpleDateFormat.parse(timeString).time
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            return 0
        }
    }
}
