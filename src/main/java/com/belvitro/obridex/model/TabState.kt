/*
 * Tracks one tab's paging state: its position, current page, optional adapter, tag, title and an
 * active flag. Callers advance the page with nextPage. setActive and updateActive both just assign
 * the flag.
 */
package com.belvitro.obridex.model

import com.belvitro.obridex.adapters.EffectiveTabProductAdapter
import com.belvitro.obridex.bean.EffectiveDataBean

class TabState {
    constructor(position: Int) {
        this.position = position
    }

    constructor(position: Int, adapter: EffectiveTabProductAdapter?) {
        this.position = position
        this.adapter = adapter
    }

    /**
     * Initializers run before the constructor bodies, so the constructor's position replaces -1.
     */
    var position = -1
        private set
    /**
     * Starts at 1, and only nextPage changes it, since this class has no reset.
     */
    var page = 1
        private set
    var tabTag: EffectiveDataBean.TabTagBean? = null
    var title: String? = null

    /**
     * Starts true, so a new tab counts as active until set otherwise.
     */
    private var isActive = true
    fun setActive(active: Boolean) {
        isActive = active
    }
    fun updateActive(active: Boolean) {
        isActive = active
    }
    fun isActive(): Boolean {
        return isActive
    }

    var adapter: EffectiveTabProductAdapter? = null
        private set

    /**
     * Pre-increments, so the first call returns 2 and later calls return 3, 4 and so on.
     */
    fun nextPage(): Int {
        return ++this.page
    }

    // Ignores the given count.
    fun setPageCount(count: Int) {}
}
