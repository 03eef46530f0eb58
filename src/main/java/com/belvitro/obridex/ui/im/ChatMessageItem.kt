/*
 * Holds one chat message for the IM screen; each secondary constructor stores one element and sets
 * type to its code (text 1, image 3, video 5).
 */
package com.belvitro.obridex.ui.im

import com.belvitro.obridex.bean.TempImageElem
import com.belvitro.obridex.bean.TempTextElem
import com.belvitro.obridex.bean.TempVideoElem

class ChatMessageItem() {
    var type = 0 // 消息类型：1-文本消息，3-图片消息，5-视频消息
    var progress = 0 // 信息体进度
    var text: String? = null // 文本消息
    var timestamp: Long = 0 // 时间戳
    var seq: Long = 0 // 消息序号

    var isSelf = false

    /**
     * The element properties are set only through the matching constructor, so the no-argument
     * constructor leaves all three null and type at 0.
     */
    var textElem: TempTextElem? = null // 文本元素
        private set
    var imageElem: TempImageElem? = null // 图片元素
        private set
    var videoElem: TempVideoElem? = null // 视频元素
        private set
    var duration: Long = 0
    var status: Int = 1 // 消息状态

    constructor(textElem: TempTextElem): this() {
        this.textElem = textElem
        this.type = 1
    }

    constructor(imageElem: TempImageElem): this() {
        this.imageElem = imageElem
        this.type = 3
    }

    constructor(videoElem: TempVideoElem): this() {
        this.videoElem = videoElem
        this.type = 5
    }
}
