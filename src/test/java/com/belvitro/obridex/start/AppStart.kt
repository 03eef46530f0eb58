package com.belvitro.obridex.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.fastjson.JSON
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ClickUtil
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.io.PrintStream
import java.time.Duration

/**
 * The host's part of the app's start under Robolectric, shared by [StartRunner] (the README's start command) and
 * [StartTest] (the test of the start). It does what the device and its user do, nothing of the app's own:
 * starts the stand-in server and points the app at it (`-Dobridex.server`) before Robolectric creates the
 * manifest's Application, launches the manifest's launcher activity, runs the main looper while the app works
 * (the splash countdown, the server's replies), follows each activity the app starts the way the activity manager
 * does (pause the old one, create and show the new one, stop and destroy the old one if it finished), and on a
 * screen that waits for the user takes the one tap a user takes there. For each screen it records the activity,
 * the texts shown on it and a screenshot (PNG under target/start/).
 *
 * Robolectric keeps one sandbox per configuration, and the app's static state (ARouter's init, the app's
 * singletons) lives in it; so the start runs once per sandbox and later callers get the same [Result].
 */
object AppStart {

    const val SPLASH = "com.belvitro.obridex.ui.SplashActivity"
    const val WELCOME = "com.belvitro.obridex.ui.WelcomeActivity"
    const val MAIN = "com.belvitro.obridex.ui.NewMainActivity"

    /** The device: a phone screen of 360 x 780 dp at 320 dpi (720 x 1560 pixels). */
    const val QUALIFIERS = "w360dp-h780dp-xhdpi"

    /** Where the screenshots and the app's log go. */
    val OUT = File("target/start")

    /** The user's tap on a screen that waits for one: activity class -> id name of the view tapped. */
    private val USER_TAPS = mapOf(WELCOME to "tv_skip")

    /** On the main screen the user then taps each bottom tab (id name of the tab -> its name), home last. */
    val MAIN_TABS = linkedMapOf(
        "cl_main_community" to "community",
        "cl_main_auth" to "credit",
        "cl_main_cart" to "cart",
        "cl_main_account" to "mine",
        "cl_main_home" to "home",
    )

    /** Longest wait on one screen, and how long the server must stay quiet for a screen to count as loaded. */
    private const val MAX_WAIT_MS = 60_000L
    private const val QUIET_MS = 3_000L
    private const val MAX_SCREENS = 8

    /**
     * One screen as shown: its activity, the tab tapped to get there (main screen only), the fragments visible on
     * it, the texts of its visible TextViews and its screenshot.
     */
    class Screen(
        val activity: String,
        val tab: String?,
        val fragments: List<String>,
        val texts: List<String>,
        val screenshot: File,
    )

    class Result(
        val application: String,
        /** ARouter's group index right after Application.onCreate: the route groups its init found. */
        val routeGroups: Set<String>,
        val screens: List<Screen>,
        /** The server's journal: one line per request it answered. */
        val journal: List<String>,
        /** The activity shown at the end of the start (before the tab tour), still alive. */
        val shownActivity: Activity?,
    ) {
        /** The screen the start reached, before the user's tab tour. */
        val shown: Screen? get() = screens.lastOrNull { it.tab == null }
    }

    private var server: StubServer? = null
    private var result: Result? = null
    private var failure: Throwable? = null

    /**
     * Before the app: the stand-in server, the setting that points the app's hosts at it, and the app's log into
     * target/start/logcat.txt. Call it from @BeforeClass (Robolectric runs that in the sandbox, before it creates
     * the Application).
     */
    @JvmStatic
    fun prepareHost(): StubServer {
        server?.let { return it }
        OUT.mkdirs()
        ShadowLog.stream = PrintStream(FileOutputStream(File(OUT, "logcat.txt")), true)
        // the server's own line per request stays off the output; the journal is printed at the end
        System.setProperty("stubserver.quiet", "true")
        val s = StubServer.start()
        System.setProperty("obridex.server", s.baseUrl())
        println("stand-in server: ${s.baseUrl()}")
        server = s
        return s
    }

    fun server(): StubServer = server ?: error("AppStart.prepareHost() was not called before the app started")

    /**
     * The user of the server's store logs in on the started app: the session set as the app's login success sets it
     * (account, token, the user's profile).
     */
    fun logIn(customerId: String) {
        run()
        val user = server().store().user(customerId)
        SettingsStore.getInstance().resetAuthApplyState(customerId)
        SettingsStore.getInstance().setUserToken(user.getString("token"))
        SettingsStore.getInstance().setUserMessage(JSON.parseObject(user.toJSONString(), UserMessageBean::class.java))
    }

    /** Shows the activity the app started last (a navigation() or a tap) and waits until it has loaded. */
    fun showStarted(): Activity {
        val app: Application = RuntimeEnvironment.getApplication()
        val started = shadowOf(app).nextStartedActivity ?: throw AssertionError("the app started no activity")
        val activity = launch(started).get()
        awaitQuiet()
        return activity
    }

    /** Navigates along [postcard]'s route as the app does and shows the activity it opened, once loaded. */
    fun open(postcard: Postcard): Activity {
        postcard.navigation()
        return showStarted()
    }

    /** The view of [activity] with the id named [idName]. */
    fun view(activity: Activity, idName: String): View =
        activity.findViewById(activity.resources.getIdentifier(idName, "id", activity.packageName))

    /** The views of [activity]'s window with the id named [idName], in drawing order (rows of a list). */
    fun views(activity: Activity, idName: String): List<View> {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        fun walk(v: View): List<View> = (if (v.id == id) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
        return walk(activity.window.decorView)
    }

    /** The text of the app's last toast (its toasts carry the text in their own layout, else a plain text). */
    fun lastToast(): String = (ShadowToast.getLatestToast()?.view?.findViewById<TextView>(
        RuntimeEnvironment.getApplication().resources.getIdentifier("tv_toast_text", "id", RuntimeEnvironment.getApplication().packageName)
    )?.text ?: ShadowToast.getTextOfLatestToast())?.toString().orEmpty()

    /** Runs [block] with the app's gateway on a port where nothing listens: its requests fail as with the network down. */
    fun <T> networkDown(block: () -> T): T {
        val field = NetConfig::class.java.getDeclaredField("gatewayBaseUrl").apply { isAccessible = true }
        val gateway = field.get(null)
        field.set(null, "http://127.0.0.1:1/")
        try {
            return block()
        } finally {
            field.set(null, gateway)
        }
    }

    /** Runs the app until the server has been quiet a while (a tap's requests answered); the activity it started, if any. */
    fun awaitQuiet(): Intent? = runUntilNextStartOrQuiet(RuntimeEnvironment.getApplication(), server())

    /** Runs the start once (in this sandbox) and returns what it showed. */
    fun run(): Result {
        result?.let { return it }
        failure?.let { throw AssertionError("the start already failed in this run", it) }
        try {
            return start().also { result = it }
        } catch (t: Throwable) {
            failure = t
            throw t
        }
    }

    private fun start(): Result {
        val server = server()
        val app: Application = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        val routeGroups = routeGroupIndex()
        println("route groups loaded by ARouter's init: ${routeGroups.sorted()}")

        val screens = mutableListOf<Screen>()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).setClassName(app, SPLASH)
        var controller: ActivityController<out Activity>? = null
        while (intent != null && screens.size < MAX_SCREENS) {
            val previous = controller
            previous?.pause()
            controller = launch(intent)
            if (previous != null) {
                previous.stop()
                if (previous.get().isFinishing) previous.destroy()
            }
            val activity = controller.get()
            println()
            println("shown: ${activity.javaClass.name}")

            intent = runUntilNextStartOrQuiet(app, server)
            if (intent == null) {
                val tap = USER_TAPS[activity.javaClass.name]
                if (tap != null) {
                    val screen = capture(activity, screens.size, null)
                    screens += screen
                    print(screen)
                    tap(activity, tap)
                    intent = runUntilNextStartOrQuiet(app, server)
                    if (intent == null) break
                    continue
                }
            }
            val screen = capture(activity, screens.size, null)
            screens += screen
            print(screen)
        }
        val shownActivity = controller?.get()
        if (shownActivity != null && shownActivity.javaClass.name == MAIN && !shownActivity.isFinishing) {
            tabTour(app, server, controller!!, screens)
        }
        val journal = server.journal()
        println()
        println("server requests (${journal.size}):")
        journal.forEach { println("  $it") }
        return Result(app.javaClass.name, routeGroups, screens, journal, shownActivity)
    }

    /**
     * The user taps each bottom tab of the main screen in turn; each tab is recorded as a screen. A tap that opens
     * another activity (the login, for a tab that needs it) records that activity, then the user goes back.
     */
    private fun tabTour(
        app: Application,
        server: StubServer,
        main: ActivityController<out Activity>,
        screens: MutableList<Screen>,
    ) {
        for ((idName, tab) in MAIN_TABS) {
            val activity = main.get()
            println()
            println("shown: ${activity.javaClass.name}, tab $tab")
            tap(activity, idName)
            val started = runUntilNextStartOrQuiet(app, server)
            if (started == null) {
                screens += capture(activity, screens.size, tab).also { print(it) }
                continue
            }
            main.pause()
            val other = launch(started)
            println("shown: ${other.get().javaClass.name} (from tab $tab)")
            runUntilNextStartOrQuiet(app, server)
            screens += capture(other.get(), screens.size, tab).also { print(it) }
            println("user presses back")
            other.get().onBackPressed()
            other.pause().stop().destroy()
            main.resume()
            runUntilNextStartOrQuiet(app, server)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): ActivityController<out Activity> {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /**
     * Runs the main looper (100 ms of the app's clock a step) while real time passes for the server's replies,
     * until the app starts an activity (returned), or the server has been quiet for [QUIET_MS] (null).
     */
    private fun runUntilNextStartOrQuiet(app: Application, server: StubServer): Intent? {
        val looper = shadowOf(Looper.getMainLooper())
        val begin = System.currentTimeMillis()
        var requests = server.journal().size
        var lastRequest = begin
        while (System.currentTimeMillis() - begin < MAX_WAIT_MS) {
            looper.idleFor(Duration.ofMillis(100))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
            val now = System.currentTimeMillis()
            val n = server.journal().size
            if (n != requests) {
                requests = n
                lastRequest = now
            } else if (now - lastRequest >= QUIET_MS) {
                looper.idle()
                return shadowOf(app).nextStartedActivity
            }
        }
        return null
    }

    private fun tap(activity: Activity, idName: String) {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        val view = if (id == 0) null else activity.findViewById<View>(id)
        println("user taps $idName on ${activity.javaClass.simpleName}" + if (view?.isShown == true) "" else " (not shown)")
        if (view?.isShown == true) {
            view.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The texts of the visible TextViews (in drawing order) and a screenshot of the window. */
    private fun capture(activity: Activity, index: Int, tab: String?): Screen {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView.rootView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filter { it.isVisible }.map { it.javaClass.name }
        val file = File(OUT, "${index + 1}-${activity.javaClass.simpleName}" + (tab?.let { "-$it" } ?: "") + ".png")
        val width = if (root.width > 0) root.width else activity.resources.displayMetrics.widthPixels
        val height = if (root.height > 0) root.height else activity.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Screen(activity.javaClass.name, tab, fragments, texts, file)
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString()?.trim()
            if (!text.isNullOrEmpty()) into += text
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
        }
    }

    private fun print(screen: Screen) {
        println("screenshot: ${screen.screenshot.path}")
        if (screen.fragments.isNotEmpty()) println("fragments: ${screen.fragments.joinToString()}")
        println("texts on ${screen.activity.substringAfterLast('.')}" + (screen.tab?.let { ", tab $it" } ?: "") +
            " (${screen.texts.size}):")
        screen.texts.forEach { println("  | ${it.replace('\n', ' ')}") }
    }

    /** ARouter's group index (Warehouse.groupsIndex, package-private): the groups its init loaded. */
    fun routeGroupIndex(): Set<String> {
        val warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse")
        val field = warehouse.getDeclaredField("groupsIndex")
        field.isAccessible = true
        return (field.get(null) as Map<*, *>).keys.map { it.toString() }.toSet()
    }
}

/** The Robolectric setup of a test of the running app: the device, the dex listing, the server before the app. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
abstract class AppTest {
    /** Robolectric restarts the clock for each test but keeps the app's statics: the last test's tap is no repeat, nor a moment ago. */
    @Before
    fun forgetLastTap() {
        ClickUtil.getInstance().isRepeatClick(null)
        ReflectionHelpers.setField(ClickUtil.getInstance(), "lastFastTime", Long.MIN_VALUE / 2)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }
}
