package com.belvitro.obridex.adapters.provider

/**
 * The community home's type 19 row (free trial and creator ranking entries, switched by the free
 * trial state) is [CreatorsRankingProvider].
 */
typealias LikeStateProvider = CreatorsRankingProvider
