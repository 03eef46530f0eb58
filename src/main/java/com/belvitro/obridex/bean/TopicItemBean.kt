/*
 * Wraps a payload in AnyContainer and tags it with one of the companion type codes; the
 * one-argument constructor passes null as the payload.
 */
package com.belvitro.obridex.bean

import com.belvitro.obridex.model.AnyContainer

class TopicItemBean : AnyContainer {

    constructor(type: Int):super(null) {
        this.type = type
    }

    constructor(type: Int, any: Any?):super(any) {
        this.type = type
    }

    /**
     * This initializer runs before either constructor body, so the type passed in always replaces
     * -1.
     */
    var type = -1

    companion object {
        const val CREATE = 1021
        const val PARTICIPATE = 1022
        const val SEARCH = 1023
        const val EMPTY = 1024
        const val NORMAL = 1025


    }
}
