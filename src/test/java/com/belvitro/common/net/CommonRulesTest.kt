package com.belvitro.common.net

import android.database.sqlite.SQLiteDatabase
import android.view.View
import app.http.client.HttpManager
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.StringResourceIds
import com.belvitro.common.cache.AnalysisLogManager
import com.belvitro.common.cache.AnalysisRecordManager
import com.belvitro.common.cache.DatabaseAccess
import com.belvitro.common.greendao.dao.AnalysisRecordEntityDao
import com.belvitro.common.greendao.dao.DaoMaster
import com.belvitro.common.greendao.entity.AnalysisLogEntity
import com.belvitro.common.greendao.entity.AnalysisRecordEntity
import com.belvitro.common.net.parser.ErrorCodeParser
import com.belvitro.common.net.parser.ImgKeyParser
import com.belvitro.common.utils.FileStore
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.ui.SplashActivity
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.HttpMethod
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The common part's rules in the running app: the error-code and image-key files the splash imports into the
 * database and the texts read back from it, and what the user sees when a request is refused or fails.
 */
class CommonRulesTest : AppTest() {

    private fun entries(file: JSONObject, language: String): Map<String, String> =
        file.getJSONArray(language).map { it as JSONObject }.associate { it.getString("key") to it.getString("value") }

    /** In each language the app reads back the texts of [codes] and the paths of [keys]; a code only [other] has is gone. */
    private fun readBack(codes: JSONObject, keys: JSONObject, other: JSONObject) {
        for (language in listOf("th", "en", "cn")) {
            LocalizedStrings.setLanguage(language)
            entries(codes, language).forEach { (k, v) -> assertEquals("$language $k", v, LocalizedStrings.getErrorMessage(k)) }
            (entries(other, language).keys - entries(codes, language).keys).forEach { assertNull(it, LocalizedStrings.getErrorMessage(it)) }
            entries(keys, language).forEach { (k, v) -> assertTrue("$language $k", LocalizedStrings.getImageUrl(k, "", "", false).contains(v)) }
        }
        LocalizedStrings.setLanguage(null)
    }

    @Test
    fun splashImportsTheBundledFilesAndTheServersReplaceThem() {
        AppStart.run()
        val app = RuntimeEnvironment.getApplication()
        val store = AppStart.server().store()
        val bundledCodes = JSONObject.parseObject(FileStore.readRawResource(app, R.raw.errorcodes))
        val bundledKeys = JSONObject.parseObject(FileStore.readRawResource(app, R.raw.imagekeys))
        // the start imported the bundled files (and marked them), then the server's newer files replaced them
        assertEquals("4.3.0", SettingsStore.getInstance().errorCodeSignal)
        assertEquals("4.3.0", SettingsStore.getInstance().imageKeySignal)
        readBack(store.obj("errorCodes"), store.obj("imageKeys"), bundledCodes)

        // the bundled files again, as the splash imports them on a first start
        assertTrue(ErrorCodeParser(true).parse(FileStore.readRawResource(app, R.raw.errorcodes)))
        assertTrue(ImgKeyParser(true).parse(FileStore.readRawResource(app, R.raw.imagekeys)))
        readBack(bundledCodes, bundledKeys, store.obj("errorCodes"))

        // and the server's files once more, downloaded as the splash downloads them
        HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getErrorCodeConfig(), SplashActivity.ErrorCodeCallback())
        HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getImgConfig(), SplashActivity.ImageKeyCallback())
        AppStart.awaitQuiet()
        readBack(store.obj("errorCodes"), store.obj("imageKeys"), bundledCodes)
    }

    @Test
    fun aRefusedRequestShowsTheCodesTextAndAFailedOneTheNetworkError() {
        AppStart.logIn("C10001")
        val screen = AppStart.open(ARouter.getInstance().build("/home/mine/nickname"))
        val name = screen.findViewById<EditText>(R.id.et_nickname)
        name.setText("A")
        screen.findViewById<View>(R.id.tv_done).performClick()
        AppStart.awaitQuiet()
        val text = entries(AppStart.server().store().obj("errorCodes"), LocalizedStrings.getLanguage())["20173"]
        assertEquals("the server's code, in the words of the error-code file", "$text (20173)", AppStart.lastToast())

        AppStart.networkDown {
            name.setText("Somchai J")
            screen.findViewById<View>(R.id.tv_done).performClick()
            AppStart.awaitQuiet()
        }
        val error = LocalizedStrings.getString2(StringResourceIds.server_error_tips, "common\$common\$common_error")
        assertEquals("$error(-3)", AppStart.lastToast())
        assertFalse(screen.isFinishing)
        assertTrue(AppStart.server().store().user("C10001").getString("customerNickname") != "Somchai J")
    }

    /** An app update raises the database's version: the analysis records and logs waiting for their upload are kept. */
    @Test
    fun analysisRecordsAndLogsOutliveAnUpgrade() {
        AppStart.run()
        val now = System.currentTimeMillis()
        AnalysisRecordManager.getInstance().saveRecord(AnalysisRecordEntity(null, "M-upgrade", "{\"msgid\":\"M-upgrade\"}", now, 0, 0))
        AnalysisLogManager.getInstance().saveLog(AnalysisLogEntity(null, "{\"msgid\":\"L-upgrade\"}", now, 0))
        // the app closes; its update finds the database of the version before. Robolectric gives each test an app and a
        // data folder of its own but keeps the statics: the session may still have an earlier test's database open,
        // which moves into this app's folder, where the session opens it again.
        val open = DatabaseAccess().session.database.rawQuery("PRAGMA database_list", null).use { it.moveToFirst(); File(it.getString(it.getColumnIndexOrThrow("file"))) }
        DatabaseAccess.SessionHolder.close()
        val file = RuntimeEnvironment.getApplication().getDatabasePath("language_db")
        if (open != file) open.copyTo(file)
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { it.version = DaoMaster.SCHEMA_VERSION - 1 }

        val records = DatabaseAccess().session.analysisRecordEntityDao.queryBuilder().where(AnalysisRecordEntityDao.Properties.MsgId.eq("M-upgrade")).list()
        assertEquals(listOf("{\"msgid\":\"M-upgrade\"}"), records.map { it.value })
        assertTrue(AnalysisLogManager.getInstance().fetchPendingLogs(Int.MAX_VALUE, true)!!.any { it.value == "{\"msgid\":\"L-upgrade\"}" })
        assertEquals(DaoMaster.SCHEMA_VERSION, DatabaseAccess().session.database.rawQuery("PRAGMA user_version", null).use { it.moveToFirst(); it.getInt(0) })
    }
}
