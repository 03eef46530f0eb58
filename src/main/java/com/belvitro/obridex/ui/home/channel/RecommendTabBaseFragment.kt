/*
 * Holds an optional RecommendTabManager that only subclasses may assign, plus an empty
 * onItemSelected so subclasses override it only when needed.
 */
package com.belvitro.obridex.ui.home.channel

import com.belvitro.obridex.interfaces.IndexedCallback
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.tab.RecommendTabManager

abstract class RecommendTabBaseFragment : BaseFragment(), IndexedCallback {

    var tabManager: RecommendTabManager? = null
        protected set

    override fun onItemSelected(index: Int, value: String) {

    }
}
