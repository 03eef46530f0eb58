/*
 * Hosts two tabs, followed stores and followed brands, and shows each as a fragment inside
 * fl_fragment. initData simulates a click on the store tab, so the page opens on stores.
 * widgetClick restyles the tab headers and then calls switchTab. switchTab creates each fragment
 * on first use, keeps it in a field, shows it and hides the other one. Because of this, both
 * fragments stay attached and are not recreated on each switch.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar

class AttentionActivity : BaseActivity() {

    // ========== Views ==========
    private var titleBar: CommonTitleBar? = null
    private var storeTab: ConstraintLayout? = null
    private var storeText: TextView? = null
    private var storeLine: View? = null
    private var brandTab: ConstraintLayout? = null
    private var brandText: TextView? = null
    private var brandLine: View? = null

    private var storeFragment: AttentionStoreFragment? = null
    private var brandFragment: AttentionBrandFragment? = null
    /**
     * Index of the shown tab: 0 for store and 1 for brand. It starts at -1 so the initial store
     * click is not ignored by the guard in widgetClick.
     */
    private var currentTab = -1

    // ========== 生命周期 ==========
    override fun getLayoutId(): Int = R.layout.activity_attention

    override fun getPageReferrer(): String = "personal_followed"

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        storeTab = findViewById(R.id.cl_store)
        storeText = findViewById(R.id.tv_store)
        storeLine = findViewById(R.id.v_line_store)
        brandTab = findViewById(R.id.cl_brand)
        brandText = findViewById(R.id.tv_brand)
        brandLine = findViewById(R.id.v_line_brand)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        storeTab?.setOnClickListener(this)
        brandTab?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.attention_my, "member_attention_title")
        storeText?.text = getLanguageString(R.string.store, "member_attention_store")
        brandText?.text = getLanguageString(R.string.brand, "member_attention_brand")
    }

    override fun initData() {
        // Goes through widgetClick rather than switchTab so that the tab header styling is applied
        // too.
        storeTab?.let { widgetClick(it) }
    }

    // ========== 事件处理 ==========
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.cl_store -> {
                // Clicking the tab that is already shown returns early, so no second transaction
                // is run.
                if (currentTab == 0) return
                storeTab?.isSelected = true
                brandTab?.isSelected = false
                storeLine?.visibility = View.VISIBLE
                brandLine?.visibility = View.GONE
                TextStyleHelper.setFakeBold(storeText, true)
                TextStyleHelper.setFakeBold(brandText, false)
                switchTab(0)
            }
            R.id.cl_brand -> {
                if (currentTab == 1) return
                storeTab?.isSelected = false
                brandTab?.isSelected = true
                storeLine?.visibility = View.GONE
                brandLine?.visibility = View.VISIBLE
                TextStyleHelper.setFakeBold(storeText, false)
                TextStyleHelper.setFakeBold(brandText, true)
                switchTab(1)
            }
        }
    }

    private fun switchTab(tab: Int) {
        currentTab = tab
        val targetFragment: Fragment
        // lastFragment is the other tab's fragment, hidden after the target is shown. It is null
        // if that tab has never been opened.
        val lastFragment: AttentionBaseFragment? = when (tab) {
            0 -> {
                // The result of the elvis expression is discarded. Its job is to create and store
                // the fragment, which is why the !! on the next line cannot fail.
                storeFragment ?: AttentionStoreFragment().also { storeFragment = it }
                targetFragment = storeFragment!!
                brandFragment
            }
            1 -> {
                brandFragment ?: AttentionBrandFragment().also { brandFragment = it }
                targetFragment = brandFragment!!
                storeFragment
            }
            else -> {
                storeFragment ?: AttentionStoreFragment().also { storeFragment = it }
                targetFragment = storeFragment!!
                brandFragment
            }
        }
        supportFragmentManager.beginTransaction().apply {
            // A fragment is added only the first time it is shown. Later switches just show it
            // again, so its existing view is kept.
            if (targetFragment.isAdded) {
                show(targetFragment)
            } else {
                add(R.id.fl_fragment, targetFragment)
                show(targetFragment)
            }
            lastFragment?.let { hide(it) }
        }.commit()
    }

    // ========== 清理 ==========
    override fun releaseResources() {}
}
