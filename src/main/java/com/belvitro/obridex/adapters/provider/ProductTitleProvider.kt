package com.belvitro.obridex.adapters.provider

/**
 * The community lists' type 4 title row above the product grid is [CommunityStaggerProductTitleProvider].
 */
typealias ProductTitleProvider = CommunityStaggerProductTitleProvider
