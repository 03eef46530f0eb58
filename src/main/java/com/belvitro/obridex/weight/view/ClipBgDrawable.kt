package com.belvitro.obridex.weight.view

/**
 * The clipped background the home page reveals by level is [SafeClipDrawable].
 */
typealias ClipBgDrawable = SafeClipDrawable
