/*
 * Mutable holder with no logic of its own: plain properties for text, six image slots, item and
 * order identifiers, a score and video fields, with each string starting empty and the score
 * starting at zero.
 */
package com.belvitro.obridex.bean

class SubmitCommentInfo {
    var content: String? = ""
    var image1: String? = ""
    var image2: String? = ""
    var image3: String? = ""
    var image4: String? = ""
    var image5: String? = ""
    var image6: String? = ""
    var itemId: String? = ""
    var itemScore: Int = 0
    var orderId: String? = ""
    var orderItemId: String? = ""
    var commentId: String? = ""
    var originalCommentId: String? = ""
    var bolAnonymous: String? = ""
    /**
     * Unlike the other strings, this one is non-nullable, so null cannot be assigned to it.
     */
    var bolSynchronous: String = ""
    var coverSize: String? = ""
    var imageSize: String? = ""
    var videoUrl: String? = ""
    var videoPlayTime: String? = ""
    var videoCoverUrl: String? = ""
    var videoCoverUrlGif: String? = ""


}
