/*
 * Binds one topic pool section per row: its title, its count, optional reward text, and a
 * horizontal nested list. The nested list's adapter comes ready-made inside the
 * SectionAdapterHolder. Taps on v_aid are reported as child clicks to whatever listener the owner
 * sets.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.SectionAdapterHolder
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R

class TopicPoolListAdapter(list: MutableList<SectionAdapterHolder>?) :
    BaseQuickAdapter<SectionAdapterHolder, BaseViewHolder>(R.layout.module_recycle_item_topic_pool_list_layout, list) {

    /**
     * One decoration instance is kept for the whole adapter and is given to every row's nested
     * list.
     */
    private var decoration: SpacingItemDecoration? = null

    init {
        addChildClickViewIds(R.id.v_aid)
    }

    override fun convert(holder: BaseViewHolder, item: SectionAdapterHolder) {
        val tvReward = holder.getView<TextView>(R.id.tv_reward)
        val rvList = holder.getView<RecyclerView>(R.id.rv_list)

        holder.setText(R.id.tv_title, item.subtitle).setText(R.id.tv_num, item.header)
        // A null or empty footer hides the reward label, so a recycled row does not keep the
        // previous section's reward.
        if (TextUtils.isEmpty(item.footer)) {
            tvReward.visibility = View.GONE
        } else {
            tvReward.visibility = View.VISIBLE
            tvReward.setText(item.footer)
        }
        // The nested list is rewired only when its adapter differs from the holder's. Binding the
        // same section again leaves its layout manager and decoration untouched.
        if (item.adapter != null && rvList.adapter != item.adapter) {
            rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The first rewiring creates the decoration with 15 dp converted to pixels. Later
            // rewirings remove it and add it again, so this list carries it only once.
            if (decoration == null) {
                decoration = SpacingItemDecoration(16 * 3, DensityUtils.dpToPx(context, 15f))
                rvList.addItemDecoration(decoration!!)
            } else {
                rvList.removeItemDecoration(decoration!!)
                rvList.addItemDecoration(decoration!!)
            }
            rvList.adapter = item.adapter
        }
    }
}
