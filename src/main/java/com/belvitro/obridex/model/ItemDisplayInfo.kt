/*
 * Display entry of a type and text with mutable enabled and selection flags; the secondary
 * constructors also fill subtext, hint and badge, which otherwise start empty.
 */
package com.belvitro.obridex.model

/**
 * enabled and isSelected can change later.
 */
class ItemDisplayInfo(
    val type: Int,
    val text: String,
    var enabled: Boolean  = false,
    var isSelected: Boolean = false
) {
    constructor(
        type: Int,
        text: String,
        subtext: String,
    ):this(type, text) {
        this.subtext = subtext
    }
    /**
     * The private setter means only the constructors can assign subtext.
     */
    var subtext: String = ""
        private set
    var badge: String = ""
    var hint: String = ""
    constructor(
        type: Int,
        text: String,
        subtext: String,
        hint: String,
        badge: String,
    ):this(type, text) {
        this.subtext = subtext
        this.hint = hint
        this.badge = badge
    }
}
