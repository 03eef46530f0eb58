/*
 * Immutable record of an action type with an optional target id and label.
 */
package com.belvitro.obridex.model

class ActionInfo(
    val targetId: String?,
    val actionType: String,
    val label: String?
)
