package com.belvitro.obridex.start

import org.junit.Test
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRunner : AppTest() {

    @Test
    fun start() {
        AppStart.run()
    }
}
