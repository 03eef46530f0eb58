/*
 * Supplies a placeholder fragment that only inflates the fragment_empty layout; every lifecycle
 * hook is empty, so it shows static content with no data or listeners.
 */
package com.belvitro.obridex.ui.home

import android.view.View
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class HomeEmptyFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_empty
    }

    override fun initViews(view: View) {
    }

    override fun initListeners(view: View) {
    }

    override fun onViewClicked(v: View) {
    }

    override fun initData(view: View) {
    }

    override fun releaseResources() {
    }

    override fun loadData() {
    }
}
