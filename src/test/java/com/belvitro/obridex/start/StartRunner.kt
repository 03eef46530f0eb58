package com.belvitro.obridex.start

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: `mvn -q -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false`.
 * Robolectric creates the manifest's Application (com.belvitro.obridex.ObridexApp) against the stand-in server,
 * then [AppStart] launches the launcher activity and follows the app's screens; it prints each activity shown,
 * the texts on it and the screenshot it wrote (target/start/N-Activity.png). It fails only if the start crashes;
 * [StartTest] is the test of what the start shows.
 *
 * Not named *Test, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }

    @Test
    fun start() {
        AppStart.run()
    }
}
