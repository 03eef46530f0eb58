package com.belvitro.obridex.weight.sku.view

/**
 * Callers get no SkuSelectCallback from here and must provide their own.
 */
class SkuCallbackProvider {
    // No callback is available here; always throws.
    fun getCallback(): SkuSelectCallback {
        throw NullPointerException()
    }
}
