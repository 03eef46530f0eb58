package com.belvitro.obridex.ui.products

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.search
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The rules the browse jobs rest on: a search without matches, an address without receiver, an empty cart. */
class BrowseRulesTest : AppTest() {

    companion object {
        fun toast(): String? = ShadowToast.getLatestToast()?.let {
            it.view?.findViewById<TextView>(R.id.tv_toast_text)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
        }
    }

    @Test
    fun aSearchWithoutMatchesSaysSo() {
        val tips = search("blender").findViewById<TextView>(R.id.tv_empty_order_tips)
        assertTrue("the empty result row is shown", tips != null && tips.isShown)
        assertEquals(LocalizedStrings.getString2(R.string.empty_search_nothing, "commodity\$search\$no_result_label"), tips.text.toString())
    }

    @Test
    fun anAddressWithoutReceiverIsNotSent() {
        AppStart.run()
        AppStart.logIn("C10003")
        val before = AppStart.server().journal().size
        ARouter.getInstance().build("/home/mine/settings/address/edit").withString("address_tag", "new_full").navigation()
        val edit = next()
        edit.findViewById<EditText>(R.id.et_phone).setText("0812345670")
        edit.findViewById<View>(R.id.tv_save).performClick()
        AppStart.awaitQuiet()
        assertEquals(LocalizedStrings.getString2(R.string.receive_man_hint, "address\$edit_address\$Receiver_tips"), toast())
        assertTrue(AppStart.server().journal().drop(before).none { it.startsWith("SP309") })
    }

    @Test
    fun anEmptyCartSaysSo() {
        val main = AppStart.run().shownActivity!!
        AppStart.logIn("C10002")
        main.findViewById<View>(R.id.cl_main_cart).performClick()
        AppStart.awaitQuiet()
        val tips = main.findViewById<TextView>(R.id.tv_shopping_tips)
        assertTrue("the empty cart row is shown", tips != null && tips.isShown)
        assertEquals(LocalizedStrings.getString2(R.string.cart_empty, "ShoppingCart\$cart_list\$cart_null"), tips.text.toString())
        assertFalse("no checkout bar", main.findViewById<View>(R.id.csl_bottom).isShown)
    }
}
