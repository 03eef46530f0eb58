package com.belvitro.obridex.utils

import android.app.Application
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.utils.LocalizedStrings
import com.tencent.mmkv.MMKV
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The times the shop's countdowns and timers show: days split off, clock fields of two digits. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeFormatTest {

    @Test
    fun durationsSplitIntoDaysAndClockTime() {
        ThisCommonApp.app = RuntimeEnvironment.getApplication()
        MMKV.initialize(ThisCommonApp.app)
        val day = LocalizedStrings.getString(R.string.check_in_day, "member\$checkin\$day")
        val t = 90_061_000L // 1 day, 1 hour, 1 minute and 1 second
        assertEquals("1 $day 01:01:01", DateTimeUtils.formatDuration(t))
        assertEquals("01:01:01:01", DateTimeUtils.formatDuration(t, showUnit = false))
        assertEquals("25:01:01", DateTimeUtils.formatDuration(t, showDays = false))
        assertEquals("05:09", DateTimeUtils.formatDuration(309_999, showDays = false, showZeroHour = false))
        assertEquals("00:00:00", DateTimeUtils.formatDuration(-5_000))
        assertEquals("01:01:01", DateTimeUtils.formatElapsed(3_661))
        assertEquals("", DateTimeUtils.formatElapsed(0))
    }
}
