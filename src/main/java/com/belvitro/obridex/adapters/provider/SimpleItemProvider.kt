package com.belvitro.obridex.adapters.provider

/**
 * The points-center list's 1009 row (the title above the recommended products) is drawn by
 * [PointsCenterRecommendTitleProvider]; this is its name in that list's adapter.
 */
typealias SimpleItemProvider = PointsCenterRecommendTitleProvider
