package com.belvitro.obridex.weight.webview.bean

/**
 * Position sent back to H5 for a location request (1006), as strings of the last known longitude
 * and latitude.
 */
class H5GPSBean(
    val longitude: String?,
    val latitude: String?
)
