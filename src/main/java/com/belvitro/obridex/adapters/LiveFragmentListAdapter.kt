/*
 * Holds the live page's fragments in a list that setFragments replaces as a whole, and returns
 * those same instances from createFragment. Item ids come from System.identityHashCode, so
 * getItemId and containsItem agree on which pages still exist after a refresh.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.live.LiveBaseFragment
import java.util.ArrayList

/**
 * 直播页的 Fragment 适配器
 */
class LiveFragmentListAdapter : FragmentStateAdapter {
    private val fragmentList: ArrayList<LiveBaseFragment> = arrayListOf()

    constructor(fragmentActivity: BaseActivity) : super(fragmentActivity)

    /**
     * Copies the entries; later edits to the caller's list have no effect until the next call.
     */
    fun setFragments(list: ArrayList<LiveBaseFragment>) {
        fragmentList.clear()
        list.forEach {
            fragmentList.add(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = fragmentList.size

    override fun getItemId(position: Int): Long = System.identityHashCode(fragmentList[position]).toLong()

    override fun containsItem(itemId: Long): Boolean =
        fragmentList.any { System.identityHashCode(it).toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}
