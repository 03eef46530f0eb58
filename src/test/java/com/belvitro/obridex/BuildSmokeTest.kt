package com.belvitro.obridex

import android.app.Application
import android.view.LayoutInflater
import android.widget.TextView
import com.belvitro.common.StringResourceIds
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildSmokeTest {
    @Test
    fun appLayoutInflatesFromGeneratedResources() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_framework, null)
        assertNotNull(view.findViewById<TextView>(R.id.tv_framework_loading_message))
        assertEquals("ObriDex", context.getString(R.string.app_name))
    }

    @Test
    fun numberedStringIdsAreTheGeneratedOnes() {
        assertEquals(R.string.app_name, StringResourceIds.app_name)
        assertEquals(R.string.brvah_loading, StringResourceIds.brvah_loading)
    }
}
