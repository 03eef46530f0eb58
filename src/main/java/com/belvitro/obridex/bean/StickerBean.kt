package com.belvitro.obridex.bean

/**
 * A sticker of the live pusher's picture: its image (a local path until uploaded, then a URL) and its
 * position and size in pixels of a view of viewWidth x viewHeight.
 */
class StickerBean {
    var path: String = ""
    var posX: Int = 0
    var posY: Int = 0
    var width: Int = 0
    var height: Int = 0
    var viewWidth: Int = 0
    var viewHeight: Int = 0
}
