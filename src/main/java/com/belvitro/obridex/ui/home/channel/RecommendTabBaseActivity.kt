/*
 * Creates a RecommendTabManager on demand and exposes it read-only to outside code.
 * buildRecommendTabManager passes this activity as both arguments, stores the manager, then binds
 * the view; until then tabManager is null.
 */
package com.belvitro.obridex.ui.home.channel

import android.view.View
import com.belvitro.obridex.interfaces.IndexedCallback
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.tab.RecommendTabManager

/**
 * - 负责 [RecommendTabManager] 初始化
 * - 对外暴露 [tabManager]
 */
abstract class RecommendTabBaseActivity : BaseActivity(), IndexedCallback {

    var tabManager: RecommendTabManager? = null
        private set

    fun buildRecommendTabManager(view: View) {
        val m = RecommendTabManager(this, this)
        tabManager = m
        m.bindPrimaryView(view)
    }

    override fun onItemSelected(index: Int, value: String) {
        // 基类保持实现，避免强制覆写；子类按需重写
    }
}
