/*
 * Immutable type code with optional extra data passed to the AnyContainer base.
 */
package com.belvitro.obridex.model

class TypedFooter : AnyContainer {
    // Data
    private val type: Int

    fun getType(): Int = type

    /**
     * Passes null to the base as its data.
     */
    constructor(
        type: Int
    ) : super(null) {
        this.type = type
    }

    constructor(type: Int, anyData: Any?) : super(anyData) {
        this.type = type
    }
}
