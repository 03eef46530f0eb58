/*
 * Tags an optional AnyContainer payload with an integer type.
 */
package com.belvitro.obridex.model

class CommunitySearchTopicItem(
    val type: Int,
    any: Any? = null
) : AnyContainer(any) {

}
