/*
 * Records a typed, named count with an optional payload. Only status can be changed from outside,
 * and it starts at 0 in both constructors.
 */
package com.belvitro.obridex.model

class StatusRecord {
    var type: Int = -1
        private set
    var name: String? = ""
        private set
    var count: Int = 0
        private set
    var status: Int = 0
    var payload: Any? = null
        private set

    constructor(type: Int, name: String?, count: Int) {
        this.type = type
        this.name = name
        this.count = count
        status = 0
    }

    /**
     * payload must be non-null here; the three-argument constructor leaves it null.
     */
    constructor(type: Int, name: String?, count: Int, payload: Any) {
        this.type = type
        this.name = name
        this.count = count
        this.payload = payload
    }
}
