package com.belvitro.obridex.weight.decoration

/**
 * Item spacing by layout mode (16: horizontal row, spacing on both sides of each item) is
 * [SpacingItemDecoration].
 */
typealias SpaceItemDecoration = SpacingItemDecoration
