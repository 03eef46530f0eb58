/*
 * Paging state: page starts at 0, total at -1, plus a search keyword.
 */
package com.belvitro.obridex.model

class PageState {

    var page: Int = 0
        set(page) {
            field = page
        }
    var total: Int = -1
    var keyword: String? = ""
}
