package com.belvitro.obridex.ui.mine

import android.widget.TextView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** The rules the mine jobs rest on: the logged-out mine tab. */
class MineRulesTest : AppTest() {

    @Test
    fun loggedOutTheMineTabOffersTheNewCustomersGifts() {
        val main = AppStart.run().shownActivity!!
        SettingsStore.getInstance().setUserToken(null)
        EventPoster.postWhat(1036)
        view(main, "cl_main_account").performClick()
        AppStart.awaitQuiet()

        val gifts = AppStart.server().store().filter("newCustomerGifts") { true }
            .fold(BigDecimal.ZERO) { sum, g -> sum + BigDecimal(g.getString("couponValue")) }
        val tips = (view(main, "tv_login_tips") as TextView).text.toString()
        assertTrue("the gifts' ${gifts.toPlainString()} in \"$tips\"", tips.contains(NumberFormatter.formatMoney(gifts.toPlainString(), false)))
    }
}
