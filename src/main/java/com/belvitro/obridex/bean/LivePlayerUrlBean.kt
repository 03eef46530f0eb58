/*
 * Holds HLS and FLV stream URLs plus two rate strings per format, all nullable.
 */
package com.belvitro.obridex.bean

class LivePlayerUrlBean {
    var hlsSORate: String? = null
    var hlsSDRate: String? = null
    var hlsUrl: String? = null
    var flvUrl: String? = null
    var flvSORate: String? = null
    var flvSDRate: String? = null
}
