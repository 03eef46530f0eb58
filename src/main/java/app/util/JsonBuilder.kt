package app.util

import org.json.JSONObject

/**
 * Builds a JSON object for a request body key by key. A null value leaves the key out.
 */
class JsonBuilder {

    private val jsonObject = JSONObject()

    fun put(key: String, value: Any?): JsonBuilder {
        jsonObject.put(key, value)
        return this
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putInt(key: String, value: Int?) = put(key, value)

    fun putLong(key: String, value: Long?) = put(key, value)

    fun putBoolean(key: String, value: Boolean?) = put(key, value)

    fun build(): JSONObject = jsonObject

    fun toJson(): JSONObject = jsonObject

    fun toJsonObject(): JSONObject = jsonObject

    override fun toString(): String = jsonObject.toString()
}
