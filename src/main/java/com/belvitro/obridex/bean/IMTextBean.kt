/*
 * Holds a message type and a nested content object that carries text.
 */
package com.belvitro.obridex.bean

class IMTextBean {

    var MsgType: String? = null
    var MsgContent: MsgContentBean? = null


    class MsgContentBean {
        var Text: String? = null
    }
}
