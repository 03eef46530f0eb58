/*
 * Pairs a multi-type adapter view type with an untyped, immutable payload.
 */
package com.belvitro.obridex.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class DataItemEntity(override val itemType: Int, val data: Any?): MultiItemEntity
