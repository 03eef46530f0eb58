package com.belvitro.obridex.adapters.provider

/**
 * The general-block list's spacer row (type 4, a TypedWrapper without data) is the layout-only
 * row of [GeneralHomeLineProvider], whose view type the caller gives.
 */
typealias GeneralSpaceProvider = GeneralHomeLineProvider
