package com.belvitro.obridex.model

/**
 * A row of a multi-type list: its type picks the provider, any holds the row data (nullable).
 */
class CustomerChatRow(val type: Int, data: Any?) : AnyContainer(data)
