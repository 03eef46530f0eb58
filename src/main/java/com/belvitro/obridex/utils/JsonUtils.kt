package com.belvitro.obridex.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * JSON text to and from beans, lists and maps (fastjson). A blank or unparsable text gives null
 * where a bean, list or map is asked for.
 */
object JsonUtils {

    fun toJson(any: Any?): String = JSON.toJSONString(any)

    fun toJSONString(any: Any?): String = toJson(any)

    fun <T> parseObject(text: Any?, clazz: Class<T>): T = parseBean(text, clazz)

    fun <T> fromJson(text: Any?, clazz: Class<T>): T = parseBean(text, clazz)

    fun <T> parseJson(text: Any?, clazz: Class<T>): T = parseBean(text, clazz)

    fun <T> parseMap(text: Any?, clazz: Class<T>): T = parseBean(text, clazz)

    /**
     * A bean from JSON text, from a parsed JSONObject or from any other object (through its JSON).
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> parseBean(json: Any?, clazz: Class<T>): T {
        return try {
            when (json) {
                null -> null as T
                is JSONObject -> json.toJavaObject(clazz)
                is String -> if (json.isBlank()) null as T else JSON.parseObject(json, clazz)
                else -> JSON.parseObject(JSON.toJSONString(json), clazz)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null as T
        }
    }

    fun <T> parseList(text: String?, clazz: Class<T>): MutableList<T>? {
        if (text.isNullOrBlank()) return null
        return try {
            JSON.parseArray(text, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> fromJsonList(text: String?, clazz: Class<T>): MutableList<T>? = parseList(text, clazz)

    /**
     * The properties of a bean (or the entries of a JSON object) as a map, keyed by JSON name.
     */
    fun toMap(any: Any?): Map<String, Any?>? {
        if (any == null) return null
        return try {
            val obj = if (any is String) JSON.parseObject(any) else JSON.toJSON(any) as? JSONObject
            obj?.innerMap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
