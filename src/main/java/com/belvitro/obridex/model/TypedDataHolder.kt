/*
 * A type code with an optional mutable payload and a fixed label.
 */
package com.belvitro.obridex.model

class TypedDataHolder{
    var type: Int = -1
        private set
    var data: Any? = null
    var label: String? = null
        private set

    /**
     * With this form, data and label stay null.
     */
    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, data: Any?, label: String?) {
        this.type = type
        this.data = data
        this.label = label
    }

}
