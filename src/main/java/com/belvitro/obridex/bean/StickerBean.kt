package com.belvitro.obridex.bean

/**
 * A sticker on a live room: its image (local path or URL), its place and size, all measured on
 * an editor canvas of viewWidth x viewHeight, which viewers scale to their own screen.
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
