package com.belvitro.common.utils

/**
 * The shared background pool under the name these callers use: the same object as
 * [AsyncExecutor].
 */
typealias BackgroundExecutor = AsyncExecutor
