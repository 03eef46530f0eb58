package com.belvitro.obridex.bean

/**
 * The text of a chat message, kept apart from the IM SDK's own element.
 */
class TempTextElem(var text: String? = null)
