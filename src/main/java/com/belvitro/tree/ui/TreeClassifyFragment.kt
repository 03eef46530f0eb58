/*
 * Configures HomeClassifyFragment with fixed values: primary page "1003", secondary page "1004"
 * and referrer "wish_tree_browse".
 */
package com.belvitro.tree.ui

import com.belvitro.obridex.ui.home.HomeClassifyFragment

class TreeClassifyFragment : HomeClassifyFragment() {

    override fun getSecondaryPageId(): String = "1004"

    override fun getPrimaryPageId(): String {
        return "1003"
    }

    override fun getReferrer(): String {
        return "wish_tree_browse"
    }

}
