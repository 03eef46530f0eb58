package com.belvitro.obridex.ui.mine

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.ME
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.mineTab
import com.belvitro.obridex.ui.mine.MineJobsTest.Companion.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The VIP centre and the growth page, from the mine tab's level mark. */
class VipJobsTest : AppTest() {

    @After
    fun clock() {
        System.clearProperty("stubserver.now")
    }

    @Test
    fun vipCentreAndGrowthShowTheLevelOfTheUsersGrowth() {
        System.setProperty("stubserver.now", "2026-12-14T10:00")
        val records = AppStart.server().store().list("growthRecords")
        records.removeIf { (it as JSONObject).getString("customerId") == ME }
        for ((type, value, date) in listOf(Triple("shopping", 1500, "2026-11-10"), Triple("award", 200, "2026-12-01"))) {
            records.add(JSONObject(true).fluentPut("customerId", ME).fluentPut("type", type).fluentPut("value", value).fluentPut("datCreate", "$date 12:00:00"))
        }
        val main = mineTab()
        assertEquals("1700", text(main, "tv_mark"))

        view(main, "tv_mark").performClick()
        val centre = AppStart.showStarted()
        fun shown(idName: String) = (AppStart.views(centre, idName).single() as TextView).text.toString()
        assertEquals("1700", shown("tv_value"))
        assertEquals("+200", shown("tv_period")) // this month's
        assertEquals(centre.getString(com.thaifintech.obridex.R.string.vip_center_mark_vip), shown("tv_mark")) // 1000 and more

        AppStart.views(centre, "iv_card_bg").single().performClick()
        val grow = AppStart.showStarted()
        assertEquals(listOf("1700", "1000", "3000"), listOf("tv_value", "tv_min_value", "tv_max_value").map { text(grow, it) })
    }
}
