/*
 * Immutable pair of an integer type and an optional untyped value.
 */
package com.belvitro.obridex.model

class TopicPoolItem(

    val type: Int,
    val value: Any? = null
) {


}
