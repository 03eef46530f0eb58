package com.belvitro.common.net.parser

import com.belvitro.common.cache.ErrorCodeManager
import com.belvitro.common.greendao.entity.ErrorCodeCnEntity
import com.belvitro.common.greendao.entity.ErrorCodeEnEntity
import com.belvitro.common.greendao.entity.ErrorCodeThEntity

/**
 * Imports the error-code file (the text shown for a server reply code) into the ErrorCode Th, En
 * and Cn tables. See [LocalizedFileParser] for the file's form.
 */
class ErrorCodeParser(force: Boolean = false) : LocalizedFileParser(force) {

    override val digestKey: String = "error_code_file_digest"

    override fun save(entries: Map<String, Map<String, String>>) {
        val manager = ErrorCodeManager.getInstance()
        manager.clearAll()
        manager.saveThErrorCodes(entries["th"].orEmpty().map { ErrorCodeThEntity(null, it.key, it.value) })
        manager.saveEnErrorCodes(entries["en"].orEmpty().map { ErrorCodeEnEntity(null, it.key, it.value) })
        manager.saveCnErrorCodes(entries["cn"].orEmpty().map { ErrorCodeCnEntity(null, it.key, it.value) })
    }
}
