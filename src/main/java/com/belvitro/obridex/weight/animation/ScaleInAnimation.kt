package com.belvitro.obridex.weight.animation

/**
 * The list items' scale-in animation is [ScaleAnimation].
 */
typealias ScaleInAnimation = ScaleAnimation
