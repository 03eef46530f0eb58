/*
 * Wraps one MMKV store named "app_msg" behind a lazily created process-wide instance. It offers
 * typed reads with caller-supplied defaults and one untyped write that dispatches on the value's
 * runtime type. Reads return the default when the store handle is null. A one-time migration
 * copies the SharedPreferences file of the same name into the store, clears that file and records
 * a flag so later calls skip the migration.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import com.tencent.mmkv.MMKV

class KeyValueStore private constructor() {
    private val mmkv: MMKV? = MMKV.mmkvWithID("app_msg")

    companion object {
        private var instance: KeyValueStore? = null

        // The second null check inside the lock keeps two racing threads from each creating a
        // store.
        fun getInstance(): KeyValueStore {
            if (instance == null) {
                synchronized(KeyValueStore::class.java) {
                    if (instance == null) {
                        instance = KeyValueStore()
                    }
                }
            }
            return instance!!
        }

    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return mmkv?.decodeBool(key, default) ?: default
    }

    fun getInt(key: String, default: Int): Int {
        return mmkv?.decodeInt(key, default) ?: default
    }

    fun getLong(key: String, default: Long): Long {
        return mmkv?.decodeLong(key, default) ?: default
    }

    fun getString(key: String, default: String?): String? {
        return mmkv?.decodeString(key, default) ?: default
    }

    /**
     * Values of any type not listed, including null, are dropped without a write.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            is String -> mmkv?.encode(key, value)
            is Int -> mmkv?.encode(key, value)
            is Float -> mmkv?.encode(key, value)
            is Double -> mmkv?.encode(key, value)
            is Boolean -> mmkv?.encode(key, value)
            is Long -> mmkv?.encode(key, value)
            is ByteArray -> mmkv?.encode(key, value)
            is Parcelable -> mmkv?.encode(key, value)
        }
    }

    fun migrateFromSharedPreferences(context: Context) {
        // The flag is written only after the import and clear, so if the migration is interrupted,
        // the import runs again on the next call.
        if (!getBoolean("app_msg_clear", false)) {
            val sp: SharedPreferences? =
                context.getSharedPreferences("app_msg", Context.MODE_PRIVATE)
            if (sp != null) {
                mmkv?.importFromSharedPreferences(sp)
                sp.edit()?.clear()?.apply()
                put("app_msg_clear", true)
            }
        }
    }
}
