package com.belvitro.common.net.parser

import com.belvitro.common.cache.LocalizedTextCache
import com.belvitro.common.greendao.entity.CnEntity
import com.belvitro.common.greendao.entity.EnEntity
import com.belvitro.common.greendao.entity.ThEntity

/**
 * Imports the language file (the texts shown in place of the bundled strings) into the Th, En
 * and Cn tables. See [LocalizedFileParser] for the file's form.
 */
class EntityParser(force: Boolean = false) : LocalizedFileParser(force) {

    override val digestKey: String = "language_file_digest"

    override fun save(entries: Map<String, Map<String, String>>) {
        val cache = LocalizedTextCache.getInstance()
        cache.clearAll()
        cache.saveThList(entries["th"].orEmpty().map { ThEntity(null, it.key, it.value) })
        cache.saveEnList(entries["en"].orEmpty().map { EnEntity(null, it.key, it.value) })
        cache.saveCnList(entries["cn"].orEmpty().map { CnEntity(null, it.key, it.value) })
    }
}
