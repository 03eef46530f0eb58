package com.belvitro.obridex.ui.community

import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The community jobs, from the running app: the user taps the community tab of the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class CommunityJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }

    @Test
    fun feedShowsTheServersPosts() {
        val screen = AppStart.run().screens.last { it.tab == "community" }
        val titles = AppStart.server().store().filter("posts") { true }.map { it.getString("title") }
        assertTrue("post titles $titles on the community tab: ${screen.texts}", screen.texts.any { it in titles })
    }
}
