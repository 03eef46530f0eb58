package com.belvitro.obridex.ui.products

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.texts
import com.thaifintech.obridex.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.shadows.ShadowDialog

/** The browse history of the products the user viewed (and deleting one). */
class HistoryJobsTest : AppTest() {

    @Test
    fun aViewedProductIsInTheHistoryUntilDeleted() {
        AppStart.logIn("C10002")
        AppStart.open(ARouter.getInstance().build("/home/products/details/new").withString("itemId", "1003001"))
        val history = AppStart.open(ARouter.getInstance().build("/home/products/browse_record"))
        val row = rowOf(history.window.decorView, "Kiri Tab 10 tablet Wi-Fi")
        // a long press offers to delete the record
        row.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        AppStart.awaitQuiet()
        assertTrue(AppStart.server().store().owned("footmarks", "C10002").isEmpty())
        assertTrue("Kiri Tab 10 tablet Wi-Fi" !in texts(history.window.decorView))
    }
}
