/*
 * Holds one logging event as nullable strings that start empty, except userId, which starts as
 * "Tourist"; the six-argument constructor overwrites userId, even with null.
 */
package com.belvitro.obridex.bean

class LogEventBean {
    var url: String? = ""
    var page: String? = ""
    var userId: String? = "Tourist"
    var time: String? = ""
    var dataType: String? = ""
    var blockType: String? = ""
    var ButtonIndex: String? = ""
    var ButtonName: String? = ""
    var Client: String? = ""

    constructor(
        url: String?,
        page: String?,
        userId: String?,
        time: String?,
        dataType: String?,
        blockType: String?
    ) {
        this.url = url
        this.page = page
        this.userId = userId
        this.time = time
        this.dataType = dataType
        this.blockType = blockType
    }

    /**
     * Sets only page, dataType and blockType, so url and time stay empty and userId stays
     * "Tourist".
     */
    constructor(page: String?, dataType: String?, blockType: String?) {
        this.page = page
        this.dataType = dataType
        this.blockType = blockType
    }

    constructor()
}
