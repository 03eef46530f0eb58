package app.util

import com.alibaba.fastjson.JSON

/**
 * An ordered key/value record that prints as a JSON object. toMap hands out the live map, so keys
 * set afterwards show up in it too.
 */
class JsonObject {

    private val map = LinkedHashMap<String, Any?>()

    operator fun set(key: String, value: Any?) {
        map[key] = value
    }

    /**
     * A missing key gives null; any other value is given as its text.
     */
    fun getString(key: String): String? {
        val value = map[key] ?: return null
        return value as? String ?: JSON.toJSONString(value)
    }

    fun toMap(): MutableMap<String, Any?> = map

    override fun toString(): String = JSON.toJSONString(map)
}
