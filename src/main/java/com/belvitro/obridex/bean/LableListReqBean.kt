/*
 * Holds a label id and a page size, both as nullable strings.
 */
package com.belvitro.obridex.bean

class LableListReqBean(
    var labelId: String?,
    var pageSize: String?
)
