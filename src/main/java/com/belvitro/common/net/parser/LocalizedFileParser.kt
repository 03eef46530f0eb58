package com.belvitro.common.net.parser

import app.util.KeyValueStore
import java.security.MessageDigest
import org.json.JSONObject

/**
 * Imports one of the app's localized files (texts, error-code texts, image keys), bundled or
 * downloaded, into its tables. The file holds one list of entries per language ("th", "en", "cn";
 * "zh" counts as "cn"): {"th": [{"key": "common$common$sure", "value": "..."}, ...], "en": [...]}.
 *
 * The result is true when the tables were rewritten. Unless [force] is set, a text equal to the
 * last one imported by this parser is skipped (false) without touching the tables.
 */
abstract class LocalizedFileParser(private val force: Boolean) : ApiRequest() {

    /** Key under which the digest of the last imported text is kept. */
    protected abstract val digestKey: String

    /** Replaces the tables' rows with these entries, per language code "th", "en", "cn". */
    protected abstract fun save(entries: Map<String, Map<String, String>>)

    override fun parse(src: String?): Boolean {
        if (src.isNullOrEmpty()) return false
        return try {
            val digest = digest(src)
            if (!force && digest == KeyValueStore.getInstance().getString(digestKey, "")) {
                return false
            }
            val entries = flatten(JSONObject(src))
            if (entries.values.all { it.isEmpty() }) return false
            save(entries)
            KeyValueStore.getInstance().put(digestKey, digest)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun flatten(root: JSONObject): Map<String, Map<String, String>> {
        val result = linkedMapOf<String, MutableMap<String, String>>("th" to linkedMapOf(), "en" to linkedMapOf(), "cn" to linkedMapOf())
        for (language in root.keys()) {
            val target = result[if (language == "zh") "cn" else language] ?: continue
            val list = root.optJSONArray(language) ?: continue
            for (i in 0 until list.length()) {
                val entry = list.optJSONObject(i) ?: continue
                val key = entry.optString("key")
                if (key.isNotEmpty() && entry.has("value") && !entry.isNull("value")) {
                    target[key] = entry.optString("value")
                }
            }
        }
        return result
    }

    private fun digest(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
