package com.belvitro.common.analysis

/**
 * The page-analysis lookups under the name these callers use: the same object as [PageAnalyzer].
 */
typealias AnalysisPageUtils = PageAnalyzer
