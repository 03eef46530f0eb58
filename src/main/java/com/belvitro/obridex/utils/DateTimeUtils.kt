/*
 * Turns date-time strings, epoch millis and counts of seconds or millis into display text, and
 * parses text back into millis. Most string inputs are read with a yyyy-MM-dd HH:mm:ss
 * SimpleDateFormat built per call in the device default zone. getRelativeTime instead uses
 * getAppTimeZone and getAppCalendar, and parseDateTime uses NetConfig.timeZone. isToday takes the
 * current time from ServerTimeSync, while the other today checks use the device clock. Localized
 * words come from LocalizedStrings.getString with a resource id and a key, and numbers are spliced
 * into placeholders such as {T} by plain string replacement. Most parsers catch every exception,
 * print it, and return an empty string, 0 or true.
 */
package com.belvitro.obridex.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import com.belvitro.common.analysis.ServerTimeSync
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.thaifintech.obridex.BuildConfig
import com.thaifintech.obridex.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 时间日期类工具
 */
object DateTimeUtils {

    /**
     * 个位数时间补零成两位数（私有实现）
     */
    @Synchronized
    private fun padLong(value: Long): String = if (value < 10) "0$value" else value.toString()

    /**
     * 获取月份完整英文名
     */
    fun getFullMonthName(month: Int): String {
        // Maps a 1-based month, 1 for January through 12 for December, to its full localized name;
        // anything outside 1..12 gives an empty string. Calendar.MONTH is 0-based, so a caller
        // reading a Calendar must pass get(Calendar.MONTH) + 1.
        return when (month) {
            // Each branch hands LocalizedStrings.getString a resource id and a key for the same
            // month.
            1 -> LocalizedStrings.getString(
                R.string.month_string_january,
                "common\$common\$January"
            )
            2 -> LocalizedStrings.getString(
                R.string.month_string_february,
                "common\$common\$February"
            )
            3 -> LocalizedStrings.getString(
                R.string.month_string_march,
                "common\$common\$March"
            )
            4 -> LocalizedStrings.getString(
                R.string.month_string_april,
                "common\$common\$April"
            )
            5 -> LocalizedStrings.getString(
                R.string.month_string_may,
                "common\$common\$May"
            )
            6 -> LocalizedStrings.getString(
                R.string.month_string_june,
                "common\$common\$June"
            )
            7 -> LocalizedStrings.getString(
                R.string.month_string_july,
                "common\$common\$July"
            )
            8 -> LocalizedStrings.getString(
                R.string.month_string_august,
                "common\$common\$August"
            )
            9 -> LocalizedStrings.getString(
                R.string.month_string_september,
                "common\$common\$September"
            )
            10 -> LocalizedStrings.getString(
                R.string.month_string_october,
                "common\$common\$October"
            )
            11 -> LocalizedStrings.getString(
                R.string.month_string_november,
                "common\$common\$November"
            )
            12 -> LocalizedStrings.getString(
                R.string.month_string_december,
                "common\$common\$December"
            )
            else -> ""
        }
    }

    /**
     * 获取还款日文案
     * @param day 还款日(1-28)
     */
    fun getPayDateText(day: Int): String {
        // Only days 1 to 28 have a text; 0, negatives and 29 to 31 all return an empty string.
        return when(day) {
            1 -> LocalizedStrings.getString(R.string.pay_date_1, "identity\$common\$1st_per_month")
            2 -> LocalizedStrings.getString(R.string.pay_date_2, "identity\$common\$2nd_per_month")
            3 -> LocalizedStrings.getString(R.string.pay_date_3, "identity\$common\$3rd_per_month")
            4 -> LocalizedStrings.getString(R.string.pay_date_4, "identity\$common\$4th_per_month")
            5 -> LocalizedStrings.getString(R.string.pay_date_5, "identity\$common\$5th_per_month")
            6 -> LocalizedStrings.getString(R.string.pay_date_6, "identity\$common\$6th_per_month")
            7 -> LocalizedStrings.getString(R.string.pay_date_7, "identity\$common\$7th_per_month")
            8 -> LocalizedStrings.getString(R.string.pay_date_8, "identity\$common\$8th_per_month")
            9 -> LocalizedStrings.getString(R.string.pay_date_9, "identity\$common\$9th_per_month")
            10 -> LocalizedStrings.getString(R.string.pay_date_10, "identity\$common\$10th_per_month")
            11 -> LocalizedStrings.getString(R.string.pay_date_11, "identity\$common\$11th_per_month")
            12 -> LocalizedStrings.getString(R.string.pay_date_12, "identity\$common\$12th_per_month")
            13 -> LocalizedStrings.getString(R.string.pay_date_13, "identity\$common\$13th_per_month")
            14 -> LocalizedStrings.getString(R.string.pay_date_14, "identity\$common\$14th_per_month")
            15 -> LocalizedStrings.getString(R.string.pay_date_15, "identity\$common\$15th_per_month")
            16 -> LocalizedStrings.getString(R.string.pay_date_16, "identity\$common\$16th_per_month")
            17 -> LocalizedStrings.getString(R.string.pay_date_17, "identity\$common\$17th_per_month")
            18 -> LocalizedStrings.getString(R.string.pay_date_18, "identity\$common\$18th_per_month")
            19 -> LocalizedStrings.getString(R.string.pay_date_19, "identity\$common\$19th_per_month")
            20 -> LocalizedStrings.getString(R.string.pay_date_20, "identity\$common\$20th_per_month")
            21 -> LocalizedStrings.getString(R.string.pay_date_21, "identity\$common\$21th_per_month")
            22 -> LocalizedStrings.getString(R.string.pay_date_22, "identity\$common\$22th_per_month")
            23 -> LocalizedStrings.getString(R.string.pay_date_23, "identity\$common\$23th_per_month")
            24 -> LocalizedStrings.getString(R.string.pay_date_24, "identity\$common\$24th_per_month")
            25 -> LocalizedStrings.getString(R.string.pay_date_25, "identity\$common\$25th_per_month")
            26 -> LocalizedStrings.getString(R.string.pay_date_26, "identity\$common\$26th_per_month")
            27 -> LocalizedStrings.getString(R.string.pay_date_27, "identity\$common\$27th_per_month")
            28 -> LocalizedStrings.getString(R.string.pay_date_28, "identity\$common\$28th_per_month")
            else -> ""
        }
    }

    /**
     * 获取充值活动有效期
     * @param begin 活动开始时间
     * @param end 活动结束时间
     * @param now 当前时间
     */
    fun getValidityText(begin: String, end: String, now: String): String {
        // All three strings are parsed in the device default zone; any parse failure jumps to the
        // catch and ends at the plain range fallback at the bottom.
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val nowC = Calendar.getInstance().apply { timeInMillis = format.parse(now).time }
            val beginC = Calendar.getInstance().apply { timeInMillis = format.parse(begin).time }
            val endC = Calendar.getInstance().apply { timeInMillis = format.parse(end).time }
            
            // 当前时间未晚于开始时间时，显示日期区间
            val nowTime = nowC.timeInMillis
            val beginTime = beginC.timeInMillis
            val endTime = endC.timeInMillis
            if (nowTime > beginTime) {
                // cha is the millis left until end. The branches pick the first threshold it does
                // not exceed, and integer division truncates: 90 minutes left is 5,400,000 ms,
                // past the one-hour limit, so the hour text shows 1.
                val cha = endTime - nowTime
                return when {
                    // Up to one hour left shows whole minutes, so 59 min 59 s shows 59 and exactly
                    // one hour shows 60.
                    cha <= 60 * 60 * 1000 -> {
                        val minuteTemp = cha / (60 * 1000)
                        LocalizedStrings.getString(
                            R.string.recharge_activity_reward_valid_minute,
                            "commodity_RechargeCenter_PhoneRewardValidMinute"
                        ).replace("{T}", "$minuteTemp", false)
                    }

                    cha <= 24 * 60 * 60 * 1000 -> {
                        val hourTemp = cha / (60 * 60 * 1000)
                        LocalizedStrings.getString(
                            R.string.recharge_activity_reward_valid_hour,
                            "commodity_RechargeCenter_PhoneRewardValidHour"
                        ).replace("{T}", "$hourTemp", false)
                    }

                    // Up to 15 days left shows whole days; the Int product 1,296,000,000 fits
                    // below Int.MAX_VALUE, so comparing it with the Long is exact.
                    cha <= 15 * 24 * 60 * 60 * 1000 -> {
                        val dayTemp = cha / (24 * 60 * 60 * 1000)
                        LocalizedStrings.getString(
                            R.string.recharge_activity_reward_valid_day,
                            "commodity_RechargeCenter_PhoneRewardValidDay"
                        ).replace("{T}", "$dayTemp", false)
                    }

                    else -> DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(begin, DateUtil.dateTimeFormat)) + " - " +
                                    DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(end, DateUtil.dateTimeFormat))
                }
            }
            return DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(begin, DateUtil.dateTimeFormat)) + " - " +
                            DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(end, DateUtil.dateTimeFormat))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception above. The range is rebuilt by DateUtil from the raw
        // begin and end strings, not from the calendars parsed here.
        return DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(begin, DateUtil.dateTimeFormat)) + " - " +
                        DateUtil.formatDateTimeSlash(DateUtil.parseTimestamp(end, DateUtil.dateTimeFormat))
    }

    /**
     * 获取月份缩写英文名 (Jan, Feb等)
     */
    fun getMonthAbbr(month: Int): String {
        // Same 1..12 contract as getFullMonthName but returns the short month form; out-of-range
        // months give an empty string.
        return when (month) {
            1 -> LocalizedStrings.getString(
                R.string.month_january,
                "January_abbr"
            )
            2 -> LocalizedStrings.getString(
                R.string.month_february,
                "February_abbr"
            )
            3 -> LocalizedStrings.getString(
                R.string.month_march,
                "March_abbr"
            )
            4 -> LocalizedStrings.getString(
                R.string.month_april,
                "April_abbr"
            )
            5 -> LocalizedStrings.getString(
                R.string.month_may,
                "May_abbr"
            )
            6 -> LocalizedStrings.getString(
                R.string.month_june,
                "June_abbr"
            )
            7 -> LocalizedStrings.getString(
                R.string.month_july,
                "July_abbr"
            )
            8 -> LocalizedStrings.getString(
                R.string.month_august,
                "August_abbr"
            )
            9 -> LocalizedStrings.getString(
                R.string.month_september,
                "September_abbr"
            )

            10 -> LocalizedStrings.getString(
                R.string.month_october,
                "October_abbr"
            )

            11 -> LocalizedStrings.getString(
                R.string.month_november,
                "November_abbr"
            )

            12 -> LocalizedStrings.getString(
                R.string.month_december,
                "December_abbr"
            )

            else -> ""
        }
    }

    /**
     * 获取星期几的英文名
     */
    fun getWeekDayName(day: Int): String {
        // Numbers days Monday = 1 through Sunday = 7. Calendar.DAY_OF_WEEK uses Sunday = 1 and
        // Saturday = 7, so a Calendar value must be remapped before it is passed in; other values
        // give an empty string.
        return when (day) {
            1 -> LocalizedStrings.getString(
                R.string.week_day_mon,
                "common_common_WeekDayMon"
            )
            2 -> LocalizedStrings.getString(
                R.string.week_day_tue,
                "common_common_WeekDayTue"
            )
            3 -> LocalizedStrings.getString(
                R.string.week_day_wed,
                "common_common_WeekDayWed"
            )
            4 -> LocalizedStrings.getString(
                R.string.week_day_thu,
                "common_common_WeekDayThu"
            )
            5 -> LocalizedStrings.getString(
                R.string.week_day_fri,
                "common_common_WeekDayFri"
            )
            6 -> LocalizedStrings.getString(
                R.string.week_day_sat,
                "common_common_WeekDaySat"
            )
            7 -> LocalizedStrings.getString(
                R.string.week_day_sun,
                "common_common_WeekDaySun"
            )
            else -> ""
        }
    }

    // 将 yyyy-MM-dd 转换为 dd/MM/yyyy，不是三段时原样返回
    fun reverseDateParts(date: String?): String? {
        // Null and empty both return an empty string, not null. Only an exact three-part split is
        // reordered; a value with fewer or more hyphens comes back unchanged, and the parts are
        // not checked to be numbers.
        return if(TextUtils.isEmpty(date)) "" else date!!.split("-").let { parts ->
            if (parts.size != 3) date
            else "${parts[2]}/${parts[1]}/${parts[0]}"
        }
    }

    /**
     * 获取相对时间的字符串格式，如：刚刚、12分钟、1小时、23小时、25/08
     */
    fun getRelativeTime(sC: String?): String {
        if (TextUtils.isEmpty(sC)) {
            return ""
        } else {
            try {
                // The pattern is read in getAppTimeZone and both calendars use the same zone, so
                // the year check and the day and month fields agree with the parsed instant.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                format.timeZone = getAppTimeZone()
                // nowC holds the device clock's current instant, not ServerTimeSync time.
                val nowC = getAppCalendar()
                val targetC = getAppCalendar()
                targetC.timeInMillis = format.parse(sC).time
                // 时间差以毫秒为单位
                if (nowC.get(Calendar.YEAR) == targetC.get(Calendar.YEAR)) {
                    // diff is now minus target in millis; a target in the future gives a negative
                    // diff, which lands in the first branch.
                    val diff = nowC.timeInMillis - targetC.timeInMillis
                    return when {
                        // At most 60 s ago, the future case included, shows the just-now text with
                        // no number.
                        diff <= 60 * 1000 -> LocalizedStrings.getString(
                            R.string.time_just,
                            "common_common_TimeJust"
                        )
                        // Up to one hour shows whole minutes, e.g. 125,000 ms gives 2.
                        diff <= 60 * 60 * 1000 -> {
                            val minuteTemp = diff / (60 * 1000)
                            LocalizedStrings.getString(
                                R.string.time_minutes,
                                "common_common_TimeMinutes"
                            ).replace("{T}", "$minuteTemp", false)
                        }
                        // Up to 24 hours shows whole hours, e.g. 5,400,000 ms (90 minutes) gives
                        // 1.
                        diff <= 24 * 60 * 60 * 1000 -> {
                            val hourTemp = diff / (60 * 60 * 1000)
                            LocalizedStrings.getString(
                                R.string.time_hours,
                                "common_common_TimeHours"
                            ).replace("{T}", "$hourTemp", false)
                        }
                        // Up to 7 days shows whole days; past that within the same year the text
                        // falls back to dd/MM with no year.
                        diff <= 7 * 24 * 60 * 60 * 1000 -> {
                            val dayTemp = diff / (24 * 60 * 60 * 1000)
                            LocalizedStrings.getString(
                                R.string.time_days,
                                "common_common_TimeDays"
                            ).replace("{T}", "$dayTemp", false)
                        }
                        else -> "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)}"
                    }
                } else {
                    // A different calendar year in the app zone shows dd/MM/yyyy, even when the
                    // target is only minutes earlier across a year boundary.
                    return "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)}/${targetC.get(Calendar.YEAR)}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached only when parsing throws; the exception is printed and an empty string is
        // returned.
        return ""
    }

    /**
     * 按运行环境获取应用使用的时区
     */
    fun getAppTimeZone(): TimeZone {
        // The zone depends on two sources: the compiled BuildConfig.BUILD_TYPE and the build type
        // stored through AppPrefs.
        val environment = AppPrefs.getInstance().getBuildType()
        // Any one of the three conditions selects Asia/Bangkok. Asia/Shanghai is used only when
        // the compiled type is not release and the stored type is neither release nor beta.
        return if (BuildConfig.BUILD_TYPE == "release" || environment == "release" || environment == "beta") {
            TimeZone.getTimeZone("Asia/Bangkok") // 泰国时区
        } else {
            TimeZone.getTimeZone("Asia/Shanghai") // 上海时区
        }
    }

    /*
    * 时间补零
    * */
    fun padInt(value: Int): String = if (value < 10) "0$value" else value.toString()

    /**
     * Two-digit padding for Long values: 5 becomes 05, while 10 and above, including three-digit
     * counts, pass through unchanged.
     */
    fun padTwoDigits(value: Long): String = if (value < 10) "0$value" else value.toString()

    /**
     * 判断两个时间是否同一年
     */
    fun isSameYear(millis1: Long, millis2: Long): Boolean {
        // Both calendars use the device default zone, so an instant near a year boundary can count
        // as either year depending on the device setting.
        val c1 = Calendar.getInstance().apply { timeInMillis = millis1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = millis2 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
    }

    /**
     * 判断两个时间是否同一月份
     */
    fun isSameMonth(millis1: Long, millis2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = millis1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = millis2 }
        // The month is compared together with the year, so the same month number in two different
        // years counts as different.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
            && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
    }

    /**
     * 判断给定的毫秒数是否为今天（使用服务器时间）
     * @param millis 要判断的毫秒数
     * @return true表示是今天，false表示不是今天
     */
    fun isToday(millis: Long): Boolean {
        // Today is judged against ServerTimeSync time rather than the device clock, but both
        // instants are split into fields in the device default zone.
        val nowMillis = ServerTimeSync.instance.getCurrentTime()
        val nowCalendar = Calendar.getInstance().apply { timeInMillis = nowMillis }
        val targetCalendar = Calendar.getInstance().apply { timeInMillis = millis }
        // All three fields must match; DAY_OF_MONTH alone would also match the same day of another
        // month.
        return nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR) &&
                nowCalendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH) &&
                nowCalendar.get(Calendar.DAY_OF_MONTH) == targetCalendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 判断给定的时间字符串是否为今天
     * @param dateStr 时间字符串，格式：yyyy-MM-dd HH:mm:ss
     * @return true表示是今天，false表示不是今天
     */
    fun isTodayString(dateStr: String?): Boolean {
        // parseDateTime reads the string in NetConfig.timeZone and returns 0 for empty or
        // unparseable input. That 0 is then tested as the instant 0 like any other value.
        val millis = parseDateTime(dateStr)
        return isToday(millis)
    }

    /**
     * 获取应用时区的日历对象
     */
    fun getAppCalendar(): Calendar {
        // Calendar.getInstance starts at the current device time. Setting the zone keeps that
        // instant and only changes how YEAR, MONTH and the other fields are computed.
        val calendar = Calendar.getInstance()
        calendar.timeZone = getAppTimeZone()
        return calendar
    }

    /**
     * 将倒计时（毫秒）拆成天、时、分、秒后填入倒计时文案
     * @param countDownMillis 倒计时时间（毫秒）
     */
    fun formatCountdown(countDownMillis: Long): String {
        // Zero and negative countdowns give an empty string rather than all-zero fields.
        if (countDownMillis <= 0) {
            return ""
        }

        try {
            // {T}, {T2}, {T3} and {T4} in this template receive days, hours, minutes and seconds
            // in turn; a placeholder absent from the template is simply skipped by replace.
            val hourText = LocalizedStrings.getString(
                R.string.friend_timeLeft,
                "cash_reward_friend_timeLeft"
            )
            // Sub-second remainders are dropped. For example, 90,061,000 ms is 90,061 s. That
            // gives days 1, hours 3,661 / 3,600 = 1, minutes 61 / 60 = 1 and seconds 1, each
            // padded to 01.
            val total = countDownMillis / 1000
            val daysPart = total / 86400
            val hoursPart = (total % 86400) / 3600
            val minutesPart = (total % 3600) / 60
            val secondsPart = total % 60

            // {T} never matches inside {T2}, {T3} or {T4}, since those have a digit before the
            // closing brace, so replacing {T} first leaves the others intact.
            return hourText.replace("{T}", padLong(daysPart)).replace(
                "{T2}",
                padLong(hoursPart)
            ).replace("{T3}", padLong(minutesPart)).replace("{T4}", padLong(secondsPart))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only if fetching the template or replacing throws.
        return ""
    }

    // 秒数转成 时:分:秒  超过一天就显示  xx天 时:分:秒
    fun formatElapsed(seconds: Long): String {
        // Zero or negative seconds give an empty string.
        return if (seconds <= 0) {
            ""
        } else {
            // Under one day shows only H:M:S. From one day on the whole day count comes first,
            // followed by the localized unit, e.g. 90061 gives "1 <days> 01:01:01".
            if (seconds < 24 * 60 * 60) {
                // Below one day the modulo changes nothing, so hours is simply seconds / 3,600,
                // e.g. 3,725 gives 01:02:05.
                val hoursPart = (seconds % (24 * 60 * 60)) / (60 * 60)
                val minutesPart = (seconds % (60 * 60)) / 60
                val secondsPart = seconds % 60
                "${padLong(hoursPart)}:${padLong(minutesPart)}:${padLong(secondsPart)}"
            } else {
                // Days are not padded, so 100 days prints 100.
                val daysPart = seconds / (24 * 60 * 60)
                val hoursPart = (seconds % (24 * 60 * 60)) / (60 * 60)
                val minutesPart = (seconds % (60 * 60)) / 60
                val secondsPart = seconds % 60
                "$daysPart ${LocalizedStrings.getString(R.string.days, "bill_limitManage_Days")} ${padLong(hoursPart)}:${padLong(minutesPart)}:${padLong(secondsPart)}"
            }
        }
    }

    /**
     * 获取两个时间之间的差最简描述，如 6:12:23
     * @param dateStart 开始时间
     * @param dateEnd 结束时间
     * @return 时:分:秒 或 空字符串
     */
    fun getDurationText(dateStart: String?, dateEnd: String?): String {
        // If either side is empty or null, an empty string is returned before any parsing.
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) {
            return ""
        }
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startTime = format.parse(dateStart).time
            val endTime = format.parse(dateEnd).time
            val diffMillis = endTime - startTime
            // An end before start is clamped to zero, giving 00:00:00 rather than a negative time;
            // millis below one second are dropped.
            val diffSeconds = if (diffMillis < 0) 0L else diffMillis / 1000
            // Hours are not wrapped at 24: a 25-hour gap gives 25:00:00, and 100 hours or more
            // gives three digits.
            val hourText = padLong((diffSeconds / 3600))
            val minuteText = padLong((diffSeconds % 3600) / 60)
            val secondText = padLong(diffSeconds % 60)
            return "$hourText:$minuteText:$secondText"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Silences the lint on building SimpleDateFormat without a Locale. Input is yyyy-MM-dd and
     * output is dd/MM with no year, e.g. day 5 of month 3 gives 05/03.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatSignInDate(signInDate: String): String {
        if (TextUtils.isEmpty(signInDate)) return ""
        val sdf =
            SimpleDateFormat("yyyy-MM-dd")
        val sdfToStr =
            SimpleDateFormat("dd/MM")
        var dateStr = ""
        // There is no try here, so a non-empty string the pattern cannot parse throws
        // ParseException to the caller instead of returning an empty string.
        val toDate: Date? = sdf.parse(signInDate)
        if (toDate != null) {
            dateStr = sdfToStr.format(toDate)
        }
        return dateStr
    }

    /**
     * 获取两个时间之间的毫秒数差
     * @param dateStart 开始时间
     * @param dateEnd 结束时间
     * @return 毫秒数差
     */
    fun getMillisBetween(dateStart: String?, dateEnd: String?): Long {
        // Returns end minus start, signed, so an end before start gives a negative value. Missing
        // input and parse failure both return 0, which cannot be told apart from two equal times.
        if (TextUtils.isEmpty(dateStart) || TextUtils.isEmpty(dateEnd)) {
            return 0L
        }
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Both strings are parsed in the device default zone; wrapping them in Calendar keeps
            // the instant, so the result equals the difference of the parsed Date values.
            val beginC = Calendar.getInstance().apply { timeInMillis = format.parse(dateStart).time }
            val endC = Calendar.getInstance().apply { timeInMillis = format.parse(dateEnd).time }
            return endC.timeInMillis - beginC.timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0L
    }

    /**
     * 获取投票截止时长的文案
     * @param seconds 剩余秒数
     * @return 多长时间后截止的文案
     */
    fun getVoteEndText(seconds: Long): String {
        // Boundaries are inclusive and division truncates: 3,600 s shows 60 minutes, 3,601 s shows
        // 1 hour, 86,400 s shows 24 hours and 86,401 s shows 1 day.
        if (seconds <= 60 * 60) {
            val minuteTempStr =
                "${seconds / 60}"
            return LocalizedStrings.getString(
                R.string.community_vote_minute_end,
                "community_detail_VoteMinuteEnd"
            ).replace("{T}", minuteTempStr, false)
        } else if (seconds <= 24 * 60 * 60) {
            val hourTempStr =
                "${seconds / (60 * 60)}"
            return LocalizedStrings.getString(
                R.string.community_vote_hour_end,
                "community_detail_VoteHourEnd"
            ).replace("{T}", hourTempStr, false)
        } else {
            val dayTempStr =
                "${seconds / (60 * 60 * 24)}"
            // Whole days only: 172,799 s is just under two days and still shows 1.
            return LocalizedStrings.getString(
                R.string.community_vote_day_end,
                "community_detail_VoteDayEnd"
            ).replace("{T}", dayTempStr, false)
        }
    }

    /**
     * 格式化时长，根据参数决定格式
     * @param millis 时长：毫秒
     * @param showDays 是否显示天，默认 true
     * @param showUnit 是否显示单位，默认 true
     * @param showZeroHour 不显示天时，小时为0是否仍显示小时，默认 true
     * @return 格式化后的时间字符串，如 "1天 12:23:40" 或 "12:23:40" 或 "23:40"
     */
    fun formatDuration(
        millis: Long,
        showDays: Boolean = true,
        showUnit: Boolean = true,
        showZeroHour: Boolean = true
    ): String {
        // Negative millis are clamped to 0 and sub-second millis are dropped, so -500 and 999 both
        // format as zero time.
        val elapsedSec = if (millis < 0) 0L else millis / 1000
        val days: Long
        val hours: Long
        // With showDays, hours wrap at 24 and the rest goes into days; without it, every whole
        // hour stays in hours. For 90,061,000 ms that is days 1 and hours 1 in the first case, and
        // hours 25 in the second.
        if (showDays) {
            days = elapsedSec / 86400
            hours = (elapsedSec % 86400) / 3600
        } else {
            // Example without days: 125,000 ms gives 02:05 when showZeroHour is false and 00:02:05
            // when it is true.
            days = 0L
            hours = elapsedSec / 3600
        }
        val minutes = (elapsedSec % 3600) / 60
        val seconds = elapsedSec % 60

        // showZeroHour is read only in the no-days branch, and showUnit only when days > 0. With
        // showDays and zero days, the result is HH:MM:SS whatever the other flags say.
        return if (showDays) {
            // 包含天数的格式
            if (days > 0) {
                // With the unit, 90,061,000 ms gives 1, the day unit, then 01:01:01, with days
                // unpadded. Without it, the result is 01:01:01:01 with days padded.
                if (showUnit) {
                    val dayUnit = LocalizedStrings.getString(
                        R.string.check_in_day,
                        "member\$checkin\$day"
                    )
                    "$days $dayUnit ${padLong(hours)}:${padLong(minutes)}:${padLong(seconds)}"
                } else {
                    "${padLong(days)}:${padLong(hours)}:${padLong(minutes)}:${padLong(seconds)}"
                }
            } else {
                "${padLong(hours)}:${padLong(minutes)}:${padLong(seconds)}"
            }
        } else {
            // 不包含天数的格式，根据showZeroHour决定小时为0时是否隐藏小时
            if (showZeroHour || hours > 0) {
                "${padLong(hours)}:${padLong(minutes)}:${padLong(seconds)}"
            } else {
                "${padLong(minutes)}:${padLong(seconds)}"
            }
        }
    }

    fun formatDateRange(startMillis: Long, endMillis: Long): String {
        // Both ends are read in the device default zone, the same zone isSameMonth and isSameYear
        // use.
        val start = Calendar.getInstance().apply { timeInMillis = startMillis }
        val end = Calendar.getInstance().apply { timeInMillis = endMillis }

        // The same-month test must come first because a same-month pair is also a same-year pair.
        // Across years, each end is formatted by DateUtil.formatDateTimeSlash and the two are
        // joined by a hyphen with no spaces, unlike the spaced hyphen in getValidityText.
        return when {
            // Same month prints a day range, then one shared month and year; days 3 and 9 of month
            // 9 give 03-09/09 followed by the year, which padInt leaves unchanged at four digits.
            isSameMonth(startMillis, endMillis) ->
                "${padInt(start.get(Calendar.DAY_OF_MONTH))}-${padInt(end.get(Calendar.DAY_OF_MONTH))}/${
                    padInt(
                        start.get(
                            Calendar.MONTH
                        ) + 1
                    )
                }/${padInt(start.get(Calendar.YEAR))}"

            // Same year but different months prints both day/month pairs and then the start year
            // once, e.g. 28/09-02/10 followed by the year.
            isSameYear(startMillis, endMillis) ->
                "${padInt(start.get(Calendar.DAY_OF_MONTH))}/${padInt(start.get(Calendar.MONTH) + 1)}" +
                        "-${padInt(end.get(Calendar.DAY_OF_MONTH))}/${padInt(end.get(Calendar.MONTH) + 1)}" +
                        "/${padInt(start.get(Calendar.YEAR))}"

            else ->
                "${DateUtil.formatDateTimeSlash(startMillis)}-${DateUtil.formatDateTimeSlash(endMillis)}"
        }
    }

    /**
     * 解析 HTTP 响应头 Date 字段的时间格式。
     * 格式如：Date: Mon, 09 Feb 2026 01:35:04 GMT
     * @param dateHeader 响应头中的 Date 字段字符串
     * @return 毫秒数
     */
    fun parseHttpDate(dateHeader: String?): Long {
        // A leading "Date: " is stripped, so both a full header line and a bare value parse. The
        // empty check looks at the raw argument, so a value that is only the prefix passes it,
        // fails to parse and returns 0.
        val dateStr = dateHeader?.replace("Date: ", "")
        if (TextUtils.isEmpty(dateHeader)) return 0L
        return try {
            // Locale.US lets the English day and month names parse on devices with another default
            // locale. The z field reads the zone text such as GMT, so the result does not depend
            // on the device zone.
            val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            return format.parse(dateStr).time
        } catch (e: Exception) {
            e.printStackTrace()
            // Parse failures return 0, the same value as empty input.
            0L
        }
    }

    /**
     * 获取当前是哪一年哪个月，如果是2025年9月，则返回 2025-09 或 09/2025
     */
    fun getCurrentYearMonth(withHyphen: Boolean = true): String {
        // Uses the device clock and default zone. The month is shifted from 0-based, so index 8
        // prints 09; the hyphen form is year-month, and the other form is month/year.
        val c = Calendar.getInstance()
        return if (withHyphen) {
            "${padInt(c.get(Calendar.YEAR))}-${padInt(c.get(Calendar.MONTH) + 1)}"
        } else {
            "${padInt(c.get(Calendar.MONTH) + 1)}/${padInt(c.get(Calendar.YEAR))}"
        }
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的时间字符串为毫秒
     */
    fun parseDateTime(sC: String?): Long {
        // Empty or null gives 0 without parsing.
        if (TextUtils.isEmpty(sC)) return 0L
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Reads the text in the zone named by NetConfig.timeZone, unlike the other parsers
            // here. TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
            format.timeZone = TimeZone.getTimeZone(NetConfig.timeZone)
            return format.parse(sC).time
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * 获取当前日期的字符串格式
     * @param needTime 如果 true，则返回年月日时分秒，如 2025-09-25 12:11:08，否则返回 2025-09-25
     */
    fun getCurrentDateTime(needTime: Boolean = true): String {
        // Built field by field from the device clock in the default zone and zero-padded to
        // yyyy-MM-dd HH:mm:ss or yyyy-MM-dd, the layout the parsers in this object read back.
        val c = Calendar.getInstance()
        return if (needTime) {
            "${padInt(c.get(Calendar.YEAR))}-${padInt(c.get(Calendar.MONTH) + 1)}-${
                padInt(
                    c.get(
                        Calendar.DAY_OF_MONTH
                    )
                )
            } ${padInt(c.get(Calendar.HOUR_OF_DAY))}:${padInt(c.get(Calendar.MINUTE))}:${
                padInt(
                    c.get(
                        Calendar.SECOND
                    )
                )
            }"
        } else {
            "${padInt(c.get(Calendar.YEAR))}-${padInt(c.get(Calendar.MONTH) + 1)}-${
                padInt(
                    c.get(
                        Calendar.DAY_OF_MONTH
                    )
                )
            }"
        }
    }

    /**
     * 格式化月份时间
     * @param dateStr 输入 2025-09，返回 09/2025
     */
    fun formatMonthYear(dateStr: String?): String {
        // There is no empty check. Null, empty or malformed input throws inside the try and ends
        // as an empty string.
        return try {
            val format = SimpleDateFormat("yyyy-MM")
            // The year is not padded, while the month is shifted from 0-based and padded, so month
            // index 0 prints 01.
            val c = Calendar.getInstance().apply { timeInMillis = format.parse(dateStr).time }
            "${padInt(c.get(Calendar.MONTH) + 1)}/${c.get(Calendar.YEAR)}"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 判断开始时间是否不早于结束时间；任一时间为空或解析失败时返回 true
     */
    fun isValidRange(startDate: String?, endDate: String?): Boolean {
        // Missing input counts as true, the same answer as a start at or after the end.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) return true
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val start = Calendar.getInstance().apply { timeInMillis = format.parse(startDate).time }
            val end = Calendar.getInstance().apply { timeInMillis = format.parse(endDate).time }
            // Equal times return true; only a start strictly before the end returns false.
            start.timeInMillis >= end.timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
            // Parse failure also returns true.
            true
        }
    }

    /**
     * 将完整时间 yyyy-MM-dd HH:mm:ss 转换为 dd/MM/yyyy HH:mm 格式
     */
    fun formatDateTimeShort(dateTime: String?): String {
        // Empty or null input gives an empty string, and so does a parse failure via the catch.
        // Seconds are dropped, not rounded, so 10:55:59 prints 10:55.
        if (TextUtils.isEmpty(dateTime)) return ""
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val c = Calendar.getInstance().apply { timeInMillis = format.parse(dateTime).time }
            "${padInt(c.get(Calendar.DAY_OF_MONTH))}/${padInt(c.get(Calendar.MONTH) + 1)}/${
                padInt(
                    c.get(
                        Calendar.YEAR
                    )
                )
            } ${padInt(c.get(Calendar.HOUR_OF_DAY))}:${padInt(c.get(Calendar.MINUTE))}"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 将秒数转成 "分:秒"
     * @param seconds 秒数
     * @return 例如 "02:05"
     */
    fun formatMinutesSeconds(seconds: Long): String {
        // Whole hours are discarded by the modulo, so 3,725 s (1 h 2 min 5 s) prints 02:05, not
        // 62:05.
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        return "${padTwoDigits(minutes)}:${padTwoDigits(remainingSeconds)}"
    }

    /**
     * 解析两个日期时间，返回一个指定的格式
     * 2025-09-25 11:12:10 和 2025-09-25 12:12:23，返回 "25/09/2025 11:12 - 12:12"
     * 2025-09-25 11:12:10 和 2025-09-26 12:12:23，返回 "25/09/2025 11:12 - 26/09 12:12"
     * 2025-09-25 11:12:10 和 2025-10-26 12:12:23，返回 "25/09/2025 11:12 - 26/10 12:12"
     * 2025-09-25 11:12:10 和 2026-10-26 12:12:23，返回 "25/09/2025 11:12 - 26/10 12:12"
     */
    fun formatDateTimeRange(startDateStr: String?, endDateStr: String?): String {
        // The start is written in full as dd/MM/yyyy HH:mm; only the end's layout varies, and the
        // end's year is never printed.
        if (TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)) return ""
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val start =
                Calendar.getInstance().apply { timeInMillis = format.parse(startDateStr).time }
            val end = Calendar.getInstance().apply { timeInMillis = format.parse(endDateStr).time }

            when {
                // Different-month and different-year pairs print exactly the same end text, dd/MM
                // HH:mm, as a different day in the same month.
                start.get(Calendar.YEAR) == end.get(Calendar.YEAR) -> {
                    when {
                        start.get(Calendar.MONTH) == end.get(Calendar.MONTH) -> {
                            // Only a same-day pair shortens the end to HH:mm; seconds are dropped
                            // on both sides.
                            if (start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH)) {
                                "${padInt(start.get(Calendar.DAY_OF_MONTH))}/${padInt(start.get(Calendar.MONTH) + 1)}/${
                                    padInt(
                                        start.get(
                                            Calendar.YEAR
                                        )
                                    )
                                } ${padInt(start.get(Calendar.HOUR_OF_DAY))}:${padInt(start.get(Calendar.MINUTE))} - ${
                                    padInt(
                                        end.get(Calendar.HOUR_OF_DAY)
                                    )
                                }:${padInt(end.get(Calendar.MINUTE))}"
                            } else {
                                "${padInt(start.get(Calendar.DAY_OF_MONTH))}/${padInt(start.get(Calendar.MONTH) + 1)}/${
                                    padInt(
                                        start.get(
                                            Calendar.YEAR
                                        )
                                    )
                                } ${padInt(start.get(Calendar.HOUR_OF_DAY))}:${padInt(start.get(Calendar.MINUTE))} - ${
                                    padInt(
                                        end.get(Calendar.DAY_OF_MONTH)
                                    )
                                }/${padInt(end.get(Calendar.MONTH) + 1)} ${padInt(end.get(Calendar.HOUR_OF_DAY))}:${
                                    padInt(
                                        end.get(Calendar.MINUTE)
                                    )
                                }"
                            }
                        }

                        else -> {
                            "${padInt(start.get(Calendar.DAY_OF_MONTH))}/${padInt(start.get(Calendar.MONTH) + 1)}/${
                                padInt(
                                    start.get(
                                        Calendar.YEAR
                                    )
                                )
                            } ${padInt(start.get(Calendar.HOUR_OF_DAY))}:${padInt(start.get(Calendar.MINUTE))} - ${
                                padInt(
                                    end.get(Calendar.DAY_OF_MONTH)
                                )
                            }/${padInt(end.get(Calendar.MONTH) + 1)} ${padInt(end.get(Calendar.HOUR_OF_DAY))}:${
                                padInt(
                                    end.get(Calendar.MINUTE)
                                )
                            }"
                        }
                    }
                }

                else -> {
                    "${padInt(start.get(Calendar.DAY_OF_MONTH))}/${padInt(start.get(Calendar.MONTH) + 1)}/${
                        padInt(
                            start.get(
                                Calendar.YEAR
                            )
                        )
                    } ${padInt(start.get(Calendar.HOUR_OF_DAY))}:${padInt(start.get(Calendar.MINUTE))} - ${
                        padInt(
                            end.get(Calendar.DAY_OF_MONTH)
                        )
                    }/${padInt(end.get(Calendar.MONTH) + 1)} ${padInt(end.get(Calendar.HOUR_OF_DAY))}:${
                        padInt(
                            end.get(Calendar.MINUTE)
                        )
                    }"
                }
            }
        } catch (e: Exception) {
            // Any parse failure yields an empty string.
            e.printStackTrace()
            ""
        }
    }

    /**
     * 获取时间的短格式 或 今天。
     * @param dateStr 时间字符串，格式：yyyy-MM-dd HH:mm:ss
     * @return dd/MM 的时间，或 今天
     */
    fun getShortDateOrToday(dateStr: String?): String {
        // Compares against the device clock in the default zone, unlike isToday, which uses
        // ServerTimeSync time.
        if (TextUtils.isEmpty(dateStr)) {
            return ""
        } else {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val nowC = Calendar.getInstance()
                val targetC = Calendar.getInstance().apply { timeInMillis = format.parse(dateStr).time }
                if (nowC.get(Calendar.YEAR) == targetC.get(Calendar.YEAR)) {
                    if (nowC.get(Calendar.MONTH) == targetC.get(Calendar.MONTH)) {
                        // Only a match of year, month and day returns the localized today text.
                        // Every other case, other years included, returns dd/MM without a year.
                        if (nowC.get(Calendar.DAY_OF_MONTH) == targetC.get(Calendar.DAY_OF_MONTH)) {
                            return LocalizedStrings.getString(
                                R.string.today,
                                "home\$home_flashList\$today"
                            )
                        } else {
                            return "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)}"
                        }
                    } else {
                        return "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)}"
                    }
                } else {
                    return "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)}"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    // 时:分:秒
    fun formatHms(seconds: Long?): String {
        // Null returns an empty string. Hours are not wrapped at 24, so 90,061 s prints 25:01:01.
        if (seconds == null) return ""
        val hoursPart = seconds / 3600
        val minutesPart = (seconds % 3600) / 60
        val secondsPart = seconds % 60
        return "${padTwoDigits(hoursPart)}:${padTwoDigits(minutesPart)}:${padTwoDigits(secondsPart)}"
    }

    /**
    * 将秒数转成 "分:秒"
    * @param seconds 秒数
    * @return 例如 "02:05"
    */
    fun formatMinutesSecondsValue(seconds: Long): String {
        // Computes the same way as formatMinutesSeconds: hours are discarded, so 3,725 s prints
        // 02:05.
        val minutes = (seconds % 3600) / 60
        val remainingSeconds = seconds % 60
        return "${padTwoDigits(minutes)}:${padTwoDigits(remainingSeconds)}"
    }

    /**
     * 获取两个时间之间相差的秒数
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 秒数差，结束早于开始时为 0
     */
    fun getSecondsBetween(startTime: String?, endTime: String?): Long {
        // Missing input, parse failure and an end before start all return 0, so 0 cannot be told
        // apart from equal times.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return 0L
        } else {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val diffMillis = format.parse(endTime).time - format.parse(startTime).time
                // Truncates to whole seconds, so 1,999 ms becomes 1.
                return if (diffMillis < 0) 0 else diffMillis / 1000
            } catch (e: Exception) {
                e.printStackTrace()
                return 0L
            }
        }
    }

    /**
     * 将日期时间字符串转换为 HH:mm（当天）或 dd/MM HH:mm
     * @param dateTime 例如 "2025-09-26 10:55:00"
     * @return 格式化后的 "26/09 10:55"，当天则为 "10:55"
     */
    fun formatTimeOfDay(dateTime: String?): String {
        // Today is judged by the device clock and default zone. A same-day time shows HH:mm; any
        // other day, even in another year, shows dd/MM HH:mm with no year.
        if (TextUtils.isEmpty(dateTime)) return ""
        try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val nowC = Calendar.getInstance()
            val targetC = Calendar.getInstance().apply { timeInMillis = format.parse(dateTime).time }
            if (nowC.get(Calendar.YEAR) == targetC.get(Calendar.YEAR)) {
                if (nowC.get(Calendar.MONTH) == targetC.get(Calendar.MONTH)) {
                    if (nowC.get(Calendar.DAY_OF_MONTH) == targetC.get(Calendar.DAY_OF_MONTH)) {
                        return "${padInt(targetC.get(Calendar.HOUR_OF_DAY))}:${padInt(targetC.get(Calendar.MINUTE))}"
                    } else {
                        return "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)} ${padInt(targetC.get(Calendar.HOUR_OF_DAY))}:${padInt(targetC.get(Calendar.MINUTE))}"
                    }
                } else {
                    return "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)} ${padInt(targetC.get(Calendar.HOUR_OF_DAY))}:${padInt(targetC.get(Calendar.MINUTE))}"
                }
            } else {
                return "${padInt(targetC.get(Calendar.DAY_OF_MONTH))}/${padInt(targetC.get(Calendar.MONTH) + 1)} ${padInt(targetC.get(Calendar.HOUR_OF_DAY))}:${padInt(targetC.get(Calendar.MINUTE))}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after a parse failure.
        return ""
    }

}
