package com.belvitro.common.net.parser

import com.belvitro.common.cache.ImgKeyCache
import com.belvitro.common.greendao.entity.ImgKeyCnEntity
import com.belvitro.common.greendao.entity.ImgKeyEnEntity
import com.belvitro.common.greendao.entity.ImgKeyThEntity

/**
 * Imports the image-key file (the image path on the public host used for a key, per language)
 * into the ImgKey Th, En and Cn tables. See [LocalizedFileParser] for the file's form.
 */
class ImgKeyParser(force: Boolean = false) : LocalizedFileParser(force) {

    override val digestKey: String = "image_key_file_digest"

    override fun save(entries: Map<String, Map<String, String>>) {
        val cache = ImgKeyCache.getInstance()
        cache.clearAll()
        cache.saveThList(entries["th"].orEmpty().map { ImgKeyThEntity(null, it.key, it.value) })
        cache.saveEnList(entries["en"].orEmpty().map { ImgKeyEnEntity(null, it.key, it.value) })
        cache.saveCnList(entries["cn"].orEmpty().map { ImgKeyCnEntity(null, it.key, it.value) })
    }
}
