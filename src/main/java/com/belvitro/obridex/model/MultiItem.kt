/*
 * Implements MultiItemEntity so that itemType returns the type passed in.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiItem(type: Int, val data: Any?) : MultiItemEntity {

    override val itemType: Int = type
}
