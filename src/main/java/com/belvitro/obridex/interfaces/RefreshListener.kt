/*
 * Two callbacks that separate a refresh request from a load-more request.
 */
package com.belvitro.obridex.interfaces

interface RefreshListener {
    fun onRefresh()
    fun onLoadMore()
}
