package com.belvitro.obridex.utils

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** The amounts the shop's screens show: prices in baht, counts shortened, cart sums added exactly. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PriceFormatTest {

    @Test
    fun moneyIsGroupedByThousandsWithoutTrailingZeros() {
        assertEquals("฿1,234,567", NumberFormatter.formatMoney("1234567"))
        assertEquals("฿1,234.5", NumberFormatter.formatMoney("1234.50"))
        assertEquals("6,990", NumberFormatter.formatMoney("6990.00", false))
        assertEquals("฿0", NumberFormatter.formatMoney(null))
        // a negative amount shows as zero unless the caller asks for the sign
        assertEquals("฿0", NumberFormatter.formatMoney("-12"))
        assertEquals("-฿12.05", NumberFormatter.formatMoney("-12.05", true, true))
    }

    @Test
    fun countsAreShortenedToThousandsAndMillions() {
        assertEquals("999", NumberFormatter.formatCompact(999))
        assertEquals("1.5k", NumberFormatter.formatCompact(1500))
        assertEquals("2k", NumberFormatter.formatCompact(2000))
        assertEquals("1k", NumberFormatter.formatCompact(1999, false))
        assertEquals("1.2m", NumberFormatter.formatCompact(1_200_000))
    }

    @Test
    fun countsAreShortenedWithADotWhereTheDeviceWritesACommaDecimal() {
        val device = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("2k", NumberFormatter.formatCompact(2000))
            assertEquals("1.5k", NumberFormatter.formatCompact(1500))
            assertEquals("2m", NumberFormatter.formatCompact(2_000_000))
        } finally {
            Locale.setDefault(device)
        }
    }

    @Test
    fun decimalSumsAreExactAndBadInputGivesNothing() {
        assertEquals("0.3", DecimalUtils.addDecimal("0.1", "0.2"))
        assertEquals("9.99", DecimalUtils.subtractDecimal("10.00", "0.01"))
        assertEquals("", DecimalUtils.addDecimal(null, "1"))
        assertEquals("", DecimalUtils.addDecimal("abc", "1"))
        assertEquals(3, DecimalUtils.parseInt("x", 3))
    }
}
