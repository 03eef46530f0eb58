/*
 * Application base that, after the parent setup, makes CustomLoadMoreView the default load-more
 * footer for the adapter library's load-more module.
 */
package com.obridex.baselib.app

import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.obridex.baselib.widget.CustomLoadMoreView
import com.taltetec.eframe.app.BaseApplication

open class CommonBaseApp : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
    }


}
