/*
 * Delivers a loaded ContentInfo to the implementer.
 */
package com.belvitro.obridex.interfaces

import com.belvitro.obridex.model.ContentInfo

interface ModelCallback {
    fun onModelLoaded(contentInfo: ContentInfo)
}
