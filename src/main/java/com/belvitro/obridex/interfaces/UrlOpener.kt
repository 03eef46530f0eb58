/*
 * Takes a URL string for the implementer to open.
 */
package com.belvitro.obridex.interfaces

interface UrlOpener {
    fun open(url: String)
}
