/*
 * Binds a recommended-stores card: localized title and "more" texts, a horizontal list fed by the
 * card's primaryAdapter, and exposure tracking for the stores shown. The exposure tracker is
 * created once for each newly attached adapter. Each visible store with a non-empty shopId and
 * task id is stored through AnalysisExpManager under this provider's recordId, with a JSON
 * JumpExtraBean as its value. The tracker's second callback writes exposure log lines tagged
 * "adsex" with the fragment's page id.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.home.BaseHomeClassifyFragment
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class HomeClassifyStoreProvider(private val mFragment: BaseFragment, override val itemViewType: Int): BaseItemProvider<ItemTypeHolder>() {

    /**
     * Fixed when the provider is created, so every exposure entity it records shares one recordId
     * until a new provider instance exists.
     */
    private val recordId = System.currentTimeMillis().toString()
    private var itemDecoration: SpacingItemDecoration? = null

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_classify_store_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeHolder) {
        try {
            data.any?.let {
                if (it is ItemCardState) {
                    // Each text is resolved by LocalizedStrings.getString2 from a string resource
                    // and a key, and both are set again on every bind.
                    helper
                        .setText(R.id.tv_title, LocalizedStrings.getString2(R.string.recommend_store, "goodsClass_storeTips"))
                        .setText(R.id.tv_more, LocalizedStrings.getString2(R.string.view_all, "home\$home\$home_more"))
                    // The decoration is created lazily once and reused across all holders this
                    // provider binds.
                    if (itemDecoration == null) {
                        itemDecoration = SpacingItemDecoration(25, 0, DensityUtils2.dpToPx(10))
                    }
                    val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                    // Removing before adding keeps repeated binds of a recycled holder from
                    // stacking the same decoration more than once.
                    rv?.removeItemDecoration(itemDecoration!!)
                    rv?.addItemDecoration(itemDecoration!!)

                    // The layout manager, adapter and exposure tracker are set up only when the
                    // adapter changes, so rebinding the same card does not register a second
                    // tracker.
                    if (it.primaryAdapter != null && rv?.adapter != it.primaryAdapter) {
                        rv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        rv?.adapter = it.primaryAdapter
                        val exposureTracker = RecyclerViewExposureTracker()
                        exposureTracker.setup(rv!!, { isVisibleToUser, position, taskId ->
                            if (isVisibleToUser && !TextUtils.isEmpty(taskId)) {
                                // getItemOrNull yields null for a position outside the adapter's
                                // data, and the type check then skips it.
                                val item = it.primaryAdapter?.getItemOrNull(position)
                                if (item is RecommendStoreBean) {
                                    if (!TextUtils.isEmpty(item.shopId) && !TextUtils.isEmpty(taskId)) {
                                        val extraBean = JumpExtraBean()
                                        extraBean.itemId = item.shopId
                                        // The ad number comes from the fragment's primary page id
                                        // on classify pages and is "1001" everywhere else.
                                        if (mFragment is BaseHomeClassifyFragment) {
                                            extraBean.adno = mFragment.getPrimaryPageId()
                                        } else {
                                            extraBean.adno = "1001"
                                        }
                                        // Each entity pairs the store id with the task id and the
                                        // time of exposure, and the serialized JumpExtraBean is
                                        // kept as its value.
                                        val entity = AnalysisExpEntity()
                                        entity.recordId = recordId
                                        entity.expId = item.shopId
                                        entity.taskId = taskId
                                        entity.time = System.currentTimeMillis()
                                        entity.value = JSON.toJSONString(extraBean)
                                        // insertIfAbsent is given every visible exposure, so a
                                        // store that scrolls in again reaches it with the same
                                        // recordId and expId.
                                        AnalysisExpManager.getInstance().insertIfAbsent(entity)
                                    }
                                }
                            }
                        }, { value -> AnalysisLogFileUtils.logExposureDefault("adsex", PageAnalyzer.getFragmentPageId(mFragment), value) })
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from binding or tracker setup are printed and the rest of the bind is
            // skipped.
            e.printStackTrace()
        }
    }
}
