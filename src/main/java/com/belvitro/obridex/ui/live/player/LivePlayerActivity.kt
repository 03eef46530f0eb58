/*
 * Hosts live playback for one scene by reading sceneId and spuId from the launching intent,
 * pausing other music players by broadcast, then putting a single LivePlayerFragment carrying
 * those ids into a ViewPager2. Swiping in the pager is disabled. When the activity receives a new
 * intent with extras, it posts an event, replaces both ids and rebuilds the pager content through
 * initData.
 */
package com.belvitro.obridex.ui.live.player

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.adapters.LiveFragmentListAdapter
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.belvitro.obridex.ui.live.LiveBaseFragment
import com.thaifintech.obridex.R
import lib.statusbar.util.StatusBarUtils
/**
 *  Live playback page
 */
class LivePlayerActivity : LiveBaseActivity() {

    private lateinit var viewPager: ViewPager2

    private var adapter: LiveFragmentListAdapter? = null

    /**
     * Scene ID
     */
    private var sceneId = ""

    /**
     * Product ID
     */
    private var spuId = ""

    /**
     * Send pause broadcast
     */
    private fun sendPauseBroadcast() {
        //Send broadcast
        val intent = Intent()
        // Music players that listen for this action read the command extra as a pause request, so
        // their audio stops before the live stream starts.
        intent.action = "com.android.music.musicservicecommand.pause"
        intent.putExtra("command", "pause")
        sendBroadcast(intent)
    }

    override fun initParams() {
    }

    override fun initViews() {
        intent?.extras?.let {
            sceneId = it.getString("sceneId", "")
            spuId = it.getString("spuId", "")
        }

        viewPager = findViewById(R.id.vp2)
        // Swiping is turned off, so the page changes only through setCurrentItem.
        viewPager.isUserInputEnabled = false
    }

    override fun initListeners() {
        viewPager.registerOnPageChangeCallback(PageSelectedListener())
    }

    override fun setStatusBar(colorResId: Int, paddingPx: Int) {
        // The colour is fixed here, and the colorResId and paddingPx arguments are not used.
        StatusBarUtils.setColor(this, getColorCompat(R.color._FF22212A), 0)
    }

    override fun getPageId(): String? {
        // This reads the activity's intent, not sceneId. onNewIntent does not call setIntent, so
        // this keeps returning the scene of the launching intent.
        return intent?.extras?.getString("sceneId", null)
    }

    override fun releaseResources() {
    }

    override fun getPageReferrer(): String {
        return "live_detail"
    }

    override fun initData() {
        sendPauseBroadcast()
        StatusBarUtils.getStatusBarHeight(this)

        // Each call builds a new fragment list and a new adapter, so a reload from onNewIntent
        // replaces the old fragment instead of updating it.
        val fragments = ArrayList<LiveBaseFragment>()
        val playerFragment = LivePlayerFragment()
        val bundle = Bundle()
        bundle.putString("sceneId", sceneId)
        bundle.putString("spuId", spuId)
        playerFragment.arguments = bundle
        fragments.add(playerFragment)
        adapter = LiveFragmentListAdapter(this)
        adapter?.setFragments(fragments)
        viewPager.adapter = adapter
        viewPager.setCurrentItem(0, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_player
    }

    override fun widgetClick(v: View) {

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        EventPoster.postWhat(1135)
        intent?.extras?.let {
            sceneId = it.getString("sceneId", "")
            spuId = it.getString("spuId", "")

            initData()
        }
    }

    class PageSelectedListener : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
        }
    }

}
