/*
 * Backs a ViewPager2 with a list of fragments for a host that is either an activity or a dialog
 * fragment, and reports page switches for analysis. Pages arrive through addFragments, which
 * appends, or setNewData, which replaces; both notify the pager. recordPageSwitch keeps the
 * previous page id in lastPageName, so each log entry carries the page the user came from.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisStore
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment

class FragmentTabAdapter : FragmentStateAdapter {
    constructor(fragmentActivity: BaseActivity) : super(fragmentActivity)
    constructor(fragmentDialog: BaseDialogFragment) : super(fragmentDialog)

    private val fragments = arrayListOf<BaseFragment>()
    /**
     * Page id of the last page recorded by recordPageSwitch; null until the first switch.
     */
    private var lastPageName: String? = null
    fun addFragments(list: List<BaseFragment>) {
        // Appends without removing earlier fragments.
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself typed as read-only, so callers see later additions and
     * replacements.
     */
    fun getFragments(): List<BaseFragment> = fragments
    fun getFragment(position: Int): BaseFragment? {
        return fragments.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment = fragments[position]

    /**
     * Ids come from the fragment's hashCode; containsItem must use the same derivation, or
     * FragmentStateAdapter would drop pages it still shows.
     */
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = fragments.any { it.hashCode().toLong() == itemId }

    fun setNewData(list: List<BaseFragment>) {
        fragments.clear()
        fragments.addAll(list)
        notifyDataSetChanged()
    }

    fun recordPageSwitch(position: Int) {
        // Out-of-range positions, such as -1, are ignored without logging.
        if (position >= 0 && position < fragments.size) {
            val fragment = fragments[position]
            // Logs before lastPageName is overwritten, so the entry gets the previous page; the
            // first switch passes null.
            AnalysisLogFileUtils.logFragmentPageDefault(fragment, lastPageName = lastPageName)
            lastPageName = fragment.getPageId()
            JumpAnalysisStore.updateFromFragment(fragment)
        }
    }
}
