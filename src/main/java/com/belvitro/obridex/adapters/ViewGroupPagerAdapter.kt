/*
 * Serves a caller-supplied list of ViewGroups as ViewPager pages. setViews replaces the whole
 * list. replaceView swaps one page and forces the pager to rebuild by making getItemPosition
 * report POSITION_NONE only while its own notifyDataSetChanged call runs.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayList

class ViewGroupPagerAdapter : PagerAdapter {
    private val views = ArrayList<ViewGroup>()
    /**
     * -1 means no replacement is in progress; replaceView sets a position only for the length of
     * its notify call.
     */
    private var updatingPosition: Int = -1

    constructor() {
        views.clear()
    }

    fun replaceView(position: Int, view: ViewGroup?) {
        // Null views and positions at or past the end are ignored; a negative position would make
        // removeAt throw.
        if (view != null && position < views.size) {
            views.removeAt(position)
            views.add(position, view)
            updatingPosition = position
            notifyDataSetChanged()
            // Reset right after the notify, so later refreshes, such as those from setViews, keep
            // existing pages in place.
            updatingPosition = -1
        }
    }

    fun setViews(data: ArrayList<ViewGroup>?) {
        views.clear()
        data?.let {
            // A null or empty list only clears the views.
            if (it.isNotEmpty()) {
                views.addAll(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // Removes by the page object, which is the view that instantiateItem returned.
        container.removeView(any as View)
    }

    override fun getCount(): Int = views.size
    /**
     * During a replacement every page, not only the replaced one, is reported as POSITION_NONE, so
     * the pager destroys and re-creates all of them.
     */
    override fun getItemPosition(any: Any): Int {
        // While a page is being replaced, make the pager rebuild its items
        return if (updatingPosition != -1 && updatingPosition < views.size) {
            POSITION_NONE
        } else {
            super.getItemPosition(any)
        }
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        try {
            // A view that still has a parent is not added again, because addView rejects a child
            // that already has one.
            if (views[position].parent == null) {
                container.addView(views[position])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return views[position]
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }
}
