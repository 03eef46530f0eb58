/*
 * Hosts one of two followed-item lists, chosen by the intent extra "extra_key_view_type", which
 * defaults to "1". "1" shows AttentionStoreListFragment and "2" shows AttentionBrandListFragment,
 * and the title text and page id are set to match. initData reads the viewType set in initParams,
 * so it places a fragment only after initParams has run with a recognised value.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

class AttentionListActivity: BaseActivity() {
    private var titleBar: CommonTitleBar? = null

    private var viewType: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_attention_list
    }

    override fun getPageId(): String? {
        // Missing extras give null through the safe calls, and a missing key defaults to "1",
        // which gives "my_followed_shop"; any value other than "1" or "2" gives null.
        return when(intent?.extras?.getString("extra_key_view_type", "1")) {
            "1" -> "my_followed_shop"
            "2" -> "my_followed_brand"
            else -> null
        }
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
    }

    override fun initParams() {
        intent?.extras?.apply {
            viewType = getString("extra_key_view_type", "1")
            // Any other value leaves the title text unchanged.
            if (viewType == "1") {
                titleBar?.run {
                    centerTextView?.text = getLanguageString(R.string.attention_store_followed, "member_attention_StoreFollowed")
                }

            } else if (viewType == "2") {
                titleBar?.run {
                    centerTextView?.text = getLanguageString(R.string.attention_brand_followed, "member_attention_BrandFollowed")
                }
            }
        }

    }

    override fun initData() {
        // The chosen fragment replaces the contents of fl_fragment; a null or unknown viewType
        // adds no fragment.
        if (viewType == "1")
            supportFragmentManager.beginTransaction()
                .run {
                    replace(R.id.fl_fragment, AttentionStoreListFragment())
                    commit()
                }
        else if (viewType == "2")
            supportFragmentManager.beginTransaction()
                .run {
                    replace(R.id.fl_fragment, AttentionBrandListFragment())
                    commit()
                }

    }

    override fun initListeners() {
        titleBar?.run {
            // The left button of the title bar simply closes the activity.
            leftImageButton?.setOnClickListener { finish() }
        }

    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

}
