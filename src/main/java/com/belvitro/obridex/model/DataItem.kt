/*
 * Typed entry holding a type code and an optional payload, with extra data passed to the
 * AnyContainer base.
 */
package com.belvitro.obridex.model

class DataItem : AnyContainer {
    // Data
    private var type = -1

    private var data: Any? = null

    // Properties
    fun getType() = type

    fun getData() = data

    // Constructors
    constructor(type: Int) : super(null) {
        this.type = type
    }

    constructor(type: Int, data: Any?, anyData: Any?) : super(anyData) {
        this.type = type
        this.data = data
    }
}
