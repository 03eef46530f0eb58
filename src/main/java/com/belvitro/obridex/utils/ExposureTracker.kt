package com.belvitro.obridex.utils

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Which list rows have been shown, keyed by a page prefix ("Vouchers_", "Channel_",
 * "cashReward_" ...) plus the row's id. A data item gets its id (its uuidStr) when first tracked;
 * a bound row remembers the holder that shows it. Clearing a prefix lets that page's rows be
 * recorded again after a reload.
 */
object ExposureTracker {
    private val records = LinkedHashMap<String, WeakReference<BaseViewHolder>?>()
    private var currentPrefix = ""

    fun setPrefix(prefix: String) {
        currentPrefix = prefix
    }

    /** Records a data item under the current prefix, giving it a uuidStr if it has none. */
    fun track(item: Any?) {
        val id = idOf(item) ?: return
        record(currentPrefix + id, null)
    }

    fun trackExposure(item: Any?) = track(item)

    fun trackMission(item: Any?) = track(item)

    fun updateMissionTime(item: Any?) = track(item)

    /** Records the row [holder] shows for the item [id] under [prefix]. */
    fun track(id: Any?, holder: BaseViewHolder?, prefix: String) {
        val key = idOf(id) ?: return
        record(prefix + key, holder)
    }

    fun trackExposure(id: Any?, holder: BaseViewHolder?, appExposeSourcePrefix: String) =
        track(id, holder, appExposeSourcePrefix)

    fun bind(id: Any?, holder: BaseViewHolder?, prefix: String) = track(id, holder, prefix)

    fun bindExposure(id: Any?, holder: BaseViewHolder?, prefix: String) = track(id, holder, prefix)

    fun bindToHolder(id: Any?, holder: BaseViewHolder?, prefix: String) = track(id, holder, prefix)

    /** Whether the item [id] has been recorded under [prefix]. */
    fun isTracked(id: String?, prefix: String): Boolean = records.containsKey(prefix + id)

    fun clearByPrefix(prefix: String) {
        synchronized(records) {
            records.keys.removeAll { it.startsWith(prefix) }
        }
    }

    fun clearExposure(prefix: String) = clearByPrefix(prefix)

    private fun record(key: String, holder: BaseViewHolder?) {
        synchronized(records) {
            if (holder != null || !records.containsKey(key)) {
                records[key] = holder?.let { WeakReference(it) }
            }
        }
    }

    /**
     * A string is its own id; a bean's id is its uuidStr, set to a new random one when empty.
     */
    private fun idOf(item: Any?): String? {
        return when (item) {
            null -> null
            is CharSequence -> item.toString().takeIf { it.isNotEmpty() }
            else -> try {
                val cls = item.javaClass
                var id = cls.getMethod("getUuidStr").invoke(item) as? String
                if (id.isNullOrEmpty()) {
                    id = UUID.randomUUID().toString()
                    cls.getMethod("setUuidStr", String::class.java).invoke(item, id)
                }
                id
            } catch (e: Exception) {
                null
            }
        }
    }
}
