/*
 * Bundles a row's position, data, optional adapter and expanded flag.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.BaseQuickAdapter

class AdapterItem(
    val position: Int,
    val data: Any?,
    val adapter: BaseQuickAdapter<*, *>? = null,
    val expanded: Boolean = false
)
