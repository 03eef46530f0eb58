package com.belvitro.obridex.start

import android.app.Application
import com.alibaba.android.arouter.utils.ClassUtils
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * ARouter finds its route table through the host's dex listing ([ShadowApkDexFile]): its own scan
 * (ClassUtils.getFileNameByPackageName over the app's source dir) returns the route classes of the class path.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowApkDexFile::class])
class ApkDexListingTest {

    @Test
    fun arouterFindsTheRouteClassesOfTheClassPath() {
        val found = ClassUtils.getFileNameByPackageName(RuntimeEnvironment.getApplication(), ShadowApkDexFile.ROUTES_PACKAGE)
        assertTrue("ARouter's own table: $found", "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi" in found)
        assertTrue("the listing is the class path's: $found", found == ShadowApkDexFile.classNames(ShadowApkDexFile.ROUTES_PACKAGE))
    }
}
