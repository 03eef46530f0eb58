package com.belvitro.common.cache

/**
 * Closes the app database when the app is finishing; the next access opens it again.
 */
class AnalysisDbHelper private constructor() : DatabaseAccess() {

    fun close() = DatabaseAccess.SessionHolder.close()

    companion object {
        val instance: AnalysisDbHelper by lazy { AnalysisDbHelper() }
    }
}
