/*
 * Reports a changed ProductSpec to the implementer.
 */
package com.belvitro.obridex.interfaces

import com.belvitro.obridex.model.ProductSpec

interface ModelListener {
    fun onModelChanged(spec: ProductSpec)
}
