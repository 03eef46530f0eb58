package com.belvitro.common.analysis

import app.util.JsonBuilder

/**
 * The first argument is stored as longitude and the second as latitude, so callers must pass them
 * in that order.
 */
class GatherDeviceMsgLocation(private val builder: JsonBuilder) : Function2<Double, Double, Unit> {
    override fun invoke(d1: Double, d2: Double) {
        builder.put("longitude", d1)
        builder.put("latitude", d2)
    }
}
