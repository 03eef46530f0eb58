package com.belvitro.common.utils

import android.app.Application
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.net.parser.EntityParser
import com.tencent.mmkv.MMKV
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The language file the server sends: imported into the text tables, its texts shown in place of the bundled ones. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalizedTextTest {

    @Test
    fun languageFileOverridesTheBundledTextPerKeyAndLanguage() {
        ThisCommonApp.app = RuntimeEnvironment.getApplication()
        MMKV.initialize(ThisCommonApp.app)
        val key = "common\$common\$sure"
        val file = """{"en":[{"key":"$key","value":"Okay{N}then"}],"zh":[{"key":"$key","value":"确定"}],"th":[]}"""

        assertTrue(EntityParser().parse(file))
        LocalizedStrings.setLanguage("en")
        assertEquals("Okay\nthen", LocalizedStrings.getString(R.string.sure, key))
        assertEquals("Sure", LocalizedStrings.getString(R.string.sure, "common\$common\$absent"))
        LocalizedStrings.setLanguage("cn")
        assertEquals("确定", LocalizedStrings.getString(R.string.sure, key))
        LocalizedStrings.setLanguage("th")
        assertEquals("Sure", LocalizedStrings.getString(R.string.sure, key))

        // the same file again is skipped unless forced; a file without entries leaves the tables as they are
        assertFalse(EntityParser().parse(file))
        assertTrue(EntityParser(true).parse(file))
        assertFalse(EntityParser(true).parse("""{"en":[]}"""))
        LocalizedStrings.setLanguage("en")
        assertEquals("Okay\nthen", LocalizedStrings.getString(R.string.sure, key))
    }
}
