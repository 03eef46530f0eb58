package com.belvitro.common.utils

/**
 * The localized-text lookups under the name these callers use: the same object as
 * [LocalizedStrings].
 */
typealias LocaleHelper = LocalizedStrings
