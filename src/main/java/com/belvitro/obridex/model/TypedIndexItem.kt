package com.belvitro.obridex.model

/**
 * type stays -1 only if set otherwise; both constructors assign it.
 */
class TypedIndexItem : AnyContainer {

    var type: Int = -1
        private set

    /**
     * Leaves the payload null.
     */
    constructor(type: Int) : super(null) {
        this.type = type
    }

    // The index argument is not stored.
    constructor(type: Int, index: Int, any: Any?) : super(any) {
        this.type = type
    }
}
