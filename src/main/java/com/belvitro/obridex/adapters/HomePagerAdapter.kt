/*
 * Backs the home ViewPager2 with pages that pair each fragment with a random id made when the page
 * is added. The id serves as the FragmentStateAdapter item id and as the key for finding the
 * fragment the pager actually attached, through its tag in the held FragmentManager; getFragment
 * and recordPageSwitch depend on that lookup. onBindViewHolder decides for each page whether its
 * holder may be recycled.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisStore
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import java.util.UUID

class HomePagerAdapter : FragmentStateAdapter {
    /**
     * Delegates to the manager-and-lifecycle constructor, so the activity's supportFragmentManager
     * is kept for getFragment.
     */
    constructor(fragmentActivity: BaseActivity) : this(
        fragmentActivity.supportFragmentManager,
        fragmentActivity.lifecycle
    )
    constructor(fragment: BaseFragment) : super(fragment) {
        // Uses the child manager, which is where a FragmentStateAdapter built from a fragment
        // places its pages. The assignment stays in the constructor body, which runs after the
        // property initializer below sets null.
        fragmentManager = fragment.childFragmentManager
    }

    constructor(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : super(fragmentManager, lifecycle) {
        this.fragmentManager = fragmentManager
    }

    private val pages = arrayListOf<PageItem>()
    private var fragmentManager:FragmentManager? = null
    private var lastPageName: String? = null
    /**
     * Each fragment gets a new random id, a 32-bit hash widened to Long. Unlike setNewInstance,
     * this does not call notifyDataSetChanged.
     */
    fun addFragments(list: List<BaseFragment>) {
        list.forEach { fragment ->
            pages.add(PageItem(UUID.randomUUID().hashCode().toLong(), fragment))
        }
    }

    fun replaceFragments(list: List<BaseFragment>) {
        // Keeps the current first page and drops the rest. Throws NoSuchElementException when no
        // pages have been added yet.
        val fragment = pages.first()
        pages.clear()
        pages.add(fragment)
        addFragments(list)
    }

    /**
     * Returns null when the manager is null, when the pager has not yet attached that page, or
     * when the page is not a BaseFragment. An out-of-range position throws.
     */
    fun getFragment(position: Int): BaseFragment? {
        // FragmentStateAdapter tags each fragment with "f" + its item id
        val tag = "f${pages[position].id}"
        return fragmentManager?.findFragmentByTag(tag) as? BaseFragment
    }

    override fun getItemCount(): Int = pages.size
    override fun getItemId(position: Int): Long = pages[position].id
    override fun containsItem(itemId: Long): Boolean {
        return pages.any { it.id == itemId }
    }

    override fun createFragment(position: Int): Fragment = pages[position].fragment

    /**
     * Every page gets a new id, even a fragment passed in again, so after the notify
     * FragmentStateAdapter treats all pages as new.
     */
    fun setNewInstance(list: List<BaseFragment>){
        pages.clear()
        list.forEach { fragment ->
            pages.add(PageItem(UUID.randomUUID().hashCode().toLong(), fragment))
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An out-of-range position gives null and falls to the recyclable branch.
        val fragment = pages.getOrNull(position)?.fragment
        // Only pages whose getSourcePage() returns the string "true" keep their holder out of
        // recycling.
        if (fragment?.getSourcePage() == "true") {
            holder.setIsRecyclable(false)
        }else {
            holder.setIsRecyclable(true)
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    data class PageItem(val id: Long, val fragment: BaseFragment)


    fun recordPageSwitch(position: Int) {
        /**
         * Unlike the tab adapter, this goes through the attached fragment, so a page the pager has
         * not attached yet is not logged and lastPageName stays unchanged.
         */
        val fragment = getFragment(position)
        if (fragment!= null) {
            AnalysisLogFileUtils.logFragmentPageDefault(fragment, lastPageName = lastPageName)
            lastPageName = fragment.getPageId()
            JumpAnalysisStore.updateFromFragment(fragment)
        }
    }

    /**
     * Called by the host after it switches the pager to [position]; records the page switch.
     */
    fun setCurrentPosition(position: Int) = recordPageSwitch(position)
}
