/*
 * Holds a title and subtitle that can be null and cannot be changed.
 */
package com.belvitro.obridex.model

class TitleSubtitle(title: String?, subtitle: String?) {
    val title: String?
    val subtitle: String?

    init {
        this.title = title
        this.subtitle = subtitle
    }
}
