/*
 * Callback that writes a longitude and latitude pair into the given JsonBuilder under those two
 * key names.
 */
package com.belvitro.common.analysis

import app.util.JsonBuilder

class GatherDeviceMsgLocation(private val builder: JsonBuilder) : Function2<Double, Double, Unit> {
    override fun invoke(longitude: Double, latitude: Double) {
        builder.put("longitude", longitude)
        builder.put("latitude", latitude)
    }
}
