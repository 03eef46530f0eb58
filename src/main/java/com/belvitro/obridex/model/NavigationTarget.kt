/*
 * A navigation entry with a type, count and label, plus either a JumpBean target or a description
 * string.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.bean.JumpBean

class NavigationTarget{
    var type: Int = -1
        private set

    var count: Int = -1
        private set
    var label: String? = ""
        private set
    /**
     * description and tag stay publicly writable; the other fields are fixed at construction.
     */
    var description: String? = ""
    var tag: String? = ""
    var jump: JumpBean? = null
        private set

    /**
     * This overload and the next differ only in the fourth parameter, so a literal null there
     * needs an explicit type to choose one.
     */
    constructor(type: Int, count: Int, label: String?, jump: JumpBean?, tag: String?) {
        this.type = type
        this.count = count
        this.label = label
        this.jump = jump
        this.tag = tag
    }

    constructor(type: Int, count: Int, label: String?, description: String?, tag: String?) {
        this.type = type
        this.count = count
        this.label = label
        this.description = description
        this.tag = tag
    }

}
