/*
 * Feeds a ViewPager2 from a list of order list fragments that updateFragments replaces wholesale
 * before telling the adapter its data changed.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.distribution.order.DistributionOrderListFragment
import java.util.ArrayList

class DistributionOrderPagerAdapter(fm: BaseActivity) : FragmentStateAdapter(fm) {

    private var fragments = ArrayList<DistributionOrderListFragment>()

    fun updateFragments(fragments: ArrayList<DistributionOrderListFragment>) {
        this.fragments.clear()
        fragments.forEach {
            this.fragments.add(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance rather than a new one, and the position must be within the
        // current list size.
        return fragments[position]
    }
}
