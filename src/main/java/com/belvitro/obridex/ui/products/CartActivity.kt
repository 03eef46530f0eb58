/*
 * Hosts a CartFragment declared in the layout and passes to it the work that needs the activity.
 * It makes the fragment's return control visible on setup and hides it in releaseResources. It
 * forwards every onActivityResult to the fragment and lets the back key close a fragment popup
 * first. The activity pushes itself onto ActivityStackManager in onCreate and removes itself in
 * releaseResources.
 */
package com.belvitro.obridex.ui.products

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.belvitro.obridex.ui.base.BaseActivity
import lib.statusbar.util.StatusBarUtils
import com.belvitro.obridex.utils.ActivityStackManager
import com.thaifintech.obridex.R

/**
 * 购物车外层
 */
class CartActivity : BaseActivity() {

    private lateinit var cartFragment: CartFragment

    override fun getLayoutId(): Int {
        return R.layout.module_activity_cart_layout
    }

    override fun getPageReferrer(): String {
        return "cart"
    }

    override fun initParams() {

    }

    override fun initViews() {
        // The layout must declare fragment_cart as a CartFragment, or this cast throws.
        cartFragment = supportFragmentManager.findFragmentById(R.id.fragment_cart) as CartFragment
        cartFragment.setReturnVisible(true)
    }

    override fun initListeners() {

    }

    override fun initData() {

    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {
        cartFragment.setReturnVisible(false)
        ActivityStackManager.getInstance().removeActivity(this)
    }

    override fun setStatusBar(statusColor: Int, statusAlpha: Int) {
        // Ignores the given color and alpha and makes the status bar translucent instead.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        cartFragment.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.getInstance().pushActivity(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed when dismissPopupWindow returns true; otherwise the default back
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && cartFragment.dismissPopupWindow()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
