package com.belvitro.obridex.config

/**
 * The order status the "all orders" tab asks for: empty, so the order list is not filtered by
 * status (the other tabs ask for "2", "8", "16", "128" or "256").
 */
object OrderStatusDefaults {
    fun getDefaultStatus(): String = ""

    fun defaultStatus(): String = getDefaultStatus()
}
