/*
 * Holds the type, title, content and status strings that AuthPointsManageAdapter reads. They can
 * be set only through the constructor.
 */
package com.belvitro.auth.model

class AuthPointsItem {
    var type = ""
        private set
    var title = ""
        private set
    var content = ""
        private set
    var status = ""
        private set

    constructor()
    /**
     * Status defaults to "0", which AuthPointsManageAdapter styles as an actionable row with the
     * orange button.
     */
    constructor(type: String, title: String, content: String, status: String = "0") {
        this.type = type
        this.title = title
        this.content = content
        this.status = status
    }
}
