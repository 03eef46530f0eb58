/*
 * Pairs a type code with data passed to the AnyContainer base.
 */
package com.belvitro.obridex.model

class LiveNoticeItem(val type: Int, data: Any?) : AnyContainer(data)
