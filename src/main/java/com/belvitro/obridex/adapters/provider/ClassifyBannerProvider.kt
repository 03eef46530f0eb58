/*
 * Binds the banner row of a classify detail list. The item's banner adapter goes on a looping,
 * auto-playing card layout manager. When the index adapter holds more than one entry, a horizontal
 * index strip is shown, and its selection follows the banner's current position.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ClassifyDetailBean
import com.belvitro.widget.layoutmanager.BannerCardLayoutManager
import com.thaifintech.obridex.R

class ClassifyBannerProvider(fragment: Fragment) : BaseItemProvider<ClassifyDetailBean>(){
    override val itemViewType: Int get()  = ClassifyDetailBean.ITEM_TYPE_BANNER

    override val layoutId: Int get() = R.layout.module_recycle_item_classify_banner_layout

    @SuppressLint("")
    override fun convert(helper: BaseViewHolder, item: ClassifyDetailBean) {
        val rvBanner = helper.getView<RecyclerView>(R.id.rv_banner)
        val rvList = helper.getView<RecyclerView>(R.id.rv_list)
        // The layout manager and adapter are replaced only when a different banner adapter
        // arrives, so rebinding the same item keeps the carousel's position and playback.
        if (item.bannerAdapter != null && rvBanner.adapter != item.bannerAdapter) {
            val bannerCardConfig = BannerCardLayoutManager.BannerCardConfig()
            bannerCardConfig.looping = true  //是否循环滚动
            bannerCardConfig.autoPlay = true //是否自动轮播
            bannerCardConfig.interval =3500  //自动播放滚动间隔
            rvBanner.layoutManager = BannerCardLayoutManager(bannerCardConfig)
            rvBanner.adapter = item.bannerAdapter
        }
        // A single banner gets no index strip; two or more entries show it.
        if (item.bannerIndexAdapter != null && item.bannerIndexAdapter.data.size > 1) {
            rvList.visibility = View.VISIBLE
            val layoutManager = rvBanner.layoutManager
            if (layoutManager is BannerCardLayoutManager) {
                // The scroll callback is registered again on each bind so it updates this item's
                // index adapter with the banner's current position.
                layoutManager.setScrollAction { currentPosition, _ ->
                    item.bannerIndexAdapter.setSelectedIndex(currentPosition)
                }
            }
            // The horizontal layout manager is created only when a new index adapter is attached.
            if (item.bannerIndexAdapter != null && rvList.adapter != item.bannerIndexAdapter) {
                val column = LinearLayoutManager(context)
                column.orientation = RecyclerView.HORIZONTAL
                rvList.layoutManager = column
                rvList.adapter = item.bannerIndexAdapter
            }

        } else {
            rvList.visibility = View.GONE
        }
    }
}
