/*
 * Value-compared pair of a nullable title and tips defaulting to null.
 */
package com.belvitro.obridex.model

data class CouponHeaderInfo(
    val title: String?,
    val tips: String? = null
)
