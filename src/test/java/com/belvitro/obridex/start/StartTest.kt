package com.belvitro.obridex.start

import android.app.Activity
import android.content.ComponentName
import android.view.View
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The test of the start: the same start as [StartRunner] ([AppStart]), and it fails if the start breaks.
 * Run it alone with `mvn -q -B test -Dtest=StartTest -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {

    companion object {
        /** Every route path written out in the app's code (the route table files aside). */
        fun pathsInCode(): Set<String> {
            val literal = Regex("\"(/(?:home|common)/[A-Za-z0-9_/]+)\"")
            return File("src/main/java").walk()
                .filter { it.isFile && (it.name.endsWith(".kt") || it.name.endsWith(".java")) }
                .filter { !it.name.startsWith("ARouter$$") }
                .flatMap { f -> literal.findAll(f.readText()).map { it.groupValues[1] } }
                .toSortedSet()
        }
    }

    /**
     * One test method: Robolectric creates a new Application for each method, and the app's start is once per
     * process, so the checks run one after the other on the one start and report together.
     */
    @Test
    fun start() {
        val result = AppStart.run()
        val failures = mutableListOf<String>()
        for (check in listOf(::mainScreenWithTheHomePageOfTheServer, ::eachTabOpens, ::everyRoutePathReachesAnActivity)) {
            try {
                check(result)
            } catch (e: AssertionError) {
                failures += "${check.name}: ${e.message}"
            }
        }
        if (failures.isNotEmpty()) fail(failures.joinToString("\n\n"))
    }

    private fun mainScreenWithTheHomePageOfTheServer(result: AppStart.Result) {
        assertEquals("com.belvitro.obridex.ObridexApp", result.application)
        assertEquals(AppStart.SPLASH, result.screens.first().activity)

        val main = result.shown
        assertEquals("the screen the start reaches", AppStart.MAIN, main?.activity)
        main!!
        assertTrue("screenshot ${main.screenshot}", main.screenshot.length() > 0)

        // the bottom tabs, each with its label; the selected home tab shows its large icon instead (updateTabView)
        val activity = result.shownActivity!!
        for (label in listOf("tv_community", "tv_auth", "tv_cart", "tv_account")) {
            val view = activity.findViewById<View>(activity.resources.getIdentifier(label, "id", activity.packageName))
            assertTrue("tab label $label shown", view != null && view.isShown)
            assertTrue("tab label $label has a text", (view as android.widget.TextView).text.isNotBlank())
        }
        assertTrue("home tab icon shown", activity.findViewById<View>(activity.resources.getIdentifier("iv_home_main", "id", activity.packageName)).isShown)
        // the Feed tab on the home screen as shown: with a room on air its live animation plays in the tab's place, then gives it back
        val feed = activity.findViewById<android.widget.TextView>(activity.resources.getIdentifier("tv_community", "id", activity.packageName)).text.toString().trim()
        assertTrue("the Feed tab's label '$feed' on the home screen: ${main.texts}", feed in main.texts)

        // the home page shows blocks the server answered: texts of its HOME_PAGE_V3 block page are on the screen
        val homePage = AppStart.server().store().obj("blockPages").getJSONObject("HOME_PAGE_V3")
        val serverTexts = mutableSetOf<String>()
        collectStrings(JSON.toJSON(homePage), serverTexts)
        // and the titles of the store's products, which its goods blocks list (by id, by sales, by date)
        AppStart.server().store().list("products").forEach { serverTexts += (it as Map<*, *>)["title"].toString() }
        val shownFromServer = main.texts.filter { it in serverTexts }
        assertTrue(
            "texts of the server's home page on the main screen; shown: ${main.texts}",
            shownFromServer.isNotEmpty()
        )
        assertTrue("the home fragment is shown: ${main.fragments}", main.fragments.any { it.endsWith(".HomeFragment") })
    }

    private fun eachTabOpens(result: AppStart.Result) {
        val expected = mapOf(
            "home" to ".HomeFragment",
            "community" to ".NewCommunityFragment",
            "credit" to ".AuthMainFragment",
            "cart" to ".CartFragment",
            "mine" to ".UserCenterFragment",
        )
        for ((tab, fragment) in expected) {
            val screen = result.screens.lastOrNull { it.tab == tab } ?: throw AssertionError("tab $tab was not shown")
            val opened = screen.activity != AppStart.MAIN || screen.fragments.any { it.endsWith(fragment) }
            assertTrue("tab $tab shows $fragment (or the screen it needs first): ${screen.activity} ${screen.fragments}", opened)
            assertTrue("tab $tab shows texts", screen.texts.isNotEmpty())
        }
        assertTrue("the server answered the tabs' requests", result.journal.size > 0)
        assertEquals("services the server doesn't serve, asked on the way", emptyList<String>(), result.journal.filter { it.endsWith("999404") })
    }

    private fun everyRoutePathReachesAnActivity(result: AppStart.Result) {
        assertTrue("ARouter's init loaded the app's groups: ${result.routeGroups}", result.routeGroups.containsAll(listOf("home", "common")))
        val app = RuntimeEnvironment.getApplication()
        val missing = mutableListOf<String>()
        for (path in pathsInCode()) {
            try {
                val postcard = ARouter.getInstance().build(path)
                LogisticsCenter.completion(postcard)
                val destination = postcard.destination
                if (!Activity::class.java.isAssignableFrom(destination)) {
                    missing += "$path -> ${destination.name} is no activity"
                } else {
                    app.packageManager.getActivityInfo(ComponentName(app, destination), 0)
                }
            } catch (e: Exception) {
                missing += "$path: $e"
            }
        }
        assertTrue("paths without a route to an activity of the manifest:\n" + missing.joinToString("\n"), missing.isEmpty())
    }

    private fun collectStrings(node: Any?, into: MutableSet<String>) {
        when (node) {
            is Map<*, *> -> node.values.forEach { collectStrings(it, into) }
            is Collection<*> -> node.forEach { collectStrings(it, into) }
            is String -> if (node.isNotBlank()) into += node.trim()
        }
    }
}
