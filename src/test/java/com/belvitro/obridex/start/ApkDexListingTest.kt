package com.belvitro.obridex.start

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.ClassUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * ARouter finds its route table through the host's dex listing ([ShadowApkDexFile]): its init scans the app's
 * source dir (ClassUtils.getFileNameByPackageName), gets the route classes of the class path and loads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowApkDexFile::class])
class ApkDexListingTest {

    @Test
    fun arouterInitLoadsTheRouteClassesOfTheClassPath() {
        val app = RuntimeEnvironment.getApplication()
        ARouter.init(app)
        val found = ClassUtils.getFileNameByPackageName(app, ShadowApkDexFile.ROUTES_PACKAGE)
        assertTrue("ARouter's own table: $found", "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi" in found)
        assertEquals(ShadowApkDexFile.classNames(ShadowApkDexFile.ROUTES_PACKAGE), found)
        // a route of ARouter's own table, reached through the root its init loaded
        assertNotNull(ARouter.getInstance().build("/arouter/service/autowired").navigation())
    }
}
