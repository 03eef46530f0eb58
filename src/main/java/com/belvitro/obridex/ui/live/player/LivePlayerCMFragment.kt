/*
 * A clean-mode overlay for the live player whose only interaction is a close icon, and tapping
 * that icon finishes the hosting activity.
 */
package com.belvitro.obridex.ui.live.player

import android.view.View
import android.widget.ImageView
import com.belvitro.obridex.ui.live.LivePlayerBaseFragment
import com.thaifintech.obridex.R

/**
 *  Clean mode fragment
 */
class LivePlayerCMFragment: LivePlayerBaseFragment() {


    private lateinit var icClose: ImageView
    override fun initViews(v: View) {
        icClose = v.findViewById(R.id.ic_close)
    }

    override fun initListeners(v: View) {
        icClose.setOnClickListener {onCloseClick(this, it)}
    }

    override fun initData(v: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_live_player_clean_mode_layout
    }

    override fun loadData() {

    }

    override fun onViewClicked(v: View) {

    }

    override fun releaseResources() {

    }

    /**
     * The close action uses the fragment argument rather than the view. When the fragment is no
     * longer attached, activity is null and the tap does nothing.
     */
    private fun onCloseClick(fragment: LivePlayerCMFragment, view: View) {
        fragment.activity?.finish()
    }
}
