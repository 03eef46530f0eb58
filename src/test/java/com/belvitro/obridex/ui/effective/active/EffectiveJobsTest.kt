package com.belvitro.obridex.ui.effective.active

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The student campaign page (EffectiveActivity) as its link opens it. */
class EffectiveJobsTest : AppTest() {

    @Test
    fun studentPageShowsTheCampaignsRecommendedItems() {
        val store = AppStart.server().store()
        val ids = listOf("3002001", "1001001")
        store.obj("effectiveMarket").getJSONObject("recommend")["itemIds"] = JSONArray(ids)
        AppStart.logIn("C10001")
        PageUtils.openActivityUrl(AppStart.run().shownActivity as BaseActivity, "/m/apppage/student")
        val page = AppStart.showStarted()

        assertTrue("opened ${page.javaClass.name}", page is EffectiveActivity)
        val header = ((view(page, "rv_list") as RecyclerView).adapter as BaseQuickAdapter<*, *>).headerLayout!!
        val list = header.findViewById<RecyclerView>(page.resources.getIdentifier("rv_product", "id", page.packageName))
        val titleId = page.resources.getIdentifier("tv_title", "id", page.packageName)
        val shown = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(titleId).text.toString() }
        val products = store.filter("products") { true }
        assertEquals(ids.map { id -> products.single { it.getJSONArray("skus").getJSONObject(0).getString("itemId") == id }.getString("title") }, shown)
    }
}
