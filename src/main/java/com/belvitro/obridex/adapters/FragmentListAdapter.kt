/*
 * Feeds a ViewPager2 from a list of prebuilt fragments that the caller supplies through
 * setFragments. createFragment hands back the held instance instead of building a new one, and
 * item ids come from each fragment's hashCode, so after a refresh FragmentStateAdapter can tell
 * which pages are still present.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belvitro.obridex.ui.base.BaseFragment
import java.util.ArrayList

/**
 * Holds the fragment instances themselves. Items are identified by the identity of each held
 * fragment instance.
 */
class FragmentListAdapter : FragmentStateAdapter {
    private val fragmentList: ArrayList<BaseFragment> = arrayListOf()

    constructor(baseFragment: BaseFragment) : super(baseFragment)

    /**
     * Copies the entries, so later edits to the caller's list do not reach the adapter until the
     * next call.
     */
    fun setFragments(list: ArrayList<BaseFragment>) {
        fragmentList.clear()
        list.forEach {
            fragmentList.add(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = fragmentList.size

    override fun getItemId(position: Int): Long = fragmentList[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean =
        fragmentList.any { it.hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}
