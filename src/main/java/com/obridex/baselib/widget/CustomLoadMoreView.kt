package com.obridex.baselib.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

/**
 * The app's load-more footer for every list: a small spinner while loading, a tap-to-retry line on
 * failure, nothing once a page is done and "No more" at the end.
 */
class CustomLoadMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more_framework, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.ll_framework_load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.v_framework_load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.tv_framework_load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.tv_framework_load_more_failed)
}
