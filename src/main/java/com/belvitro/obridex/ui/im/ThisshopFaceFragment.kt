/*
 * Shows pages of face items in a ViewPager2 with a row of dots beneath it. loadData takes the
 * pages from the hosting CustomerChatActivity and builds the pager adapter from them. When there
 * are at least two pages, it also builds an indicator adapter over the same pages. The page-change
 * callback registered in initListeners then moves the indicator's selection to the page being
 * shown.
 */
package com.belvitro.obridex.ui.im

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.obridex.adapters.ChatFacePagerIndicator
import com.belvitro.obridex.adapters.ThisshopFacePagerAdapter
import com.belvitro.obridex.bean.FaceItemBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class ThisshopFaceFragment : BaseFragment() {

    private var viewPager: ViewPager2? = null
    private var dotsRecycler: RecyclerView? = null
    private var faceList: ArrayList<ArrayList<FaceItemBean>>? = null
    private var pagerAdapter: ThisshopFacePagerAdapter? = null
    private var indicator: ChatFacePagerIndicator? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_im_thisshop_face_layout
    }

    override fun initViews(root: View) {
        viewPager = root.findViewById(R.id.view_pager)
        dotsRecycler = root.findViewById(R.id.rv_dots)
    }

    override fun initListeners(root: View) {
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                indicator?.setSelectedPosition(position)
            }
        })
    }

    override fun initData(root: View) {
    }

    override fun loadData() {
        // Stays null when the host is not a CustomerChatActivity, and the adapter is then built
        // with null.
        faceList = (activity as? CustomerChatActivity)?.getThisshopList()
        pagerAdapter = ThisshopFacePagerAdapter(faceList)
        viewPager?.adapter = pagerAdapter
        // 设置分页指示器
        val pages = faceList
        // With no pages, a null list or a single page, the dots are hidden and indicator stays
        // null, so onPageSelected has no effect; three pages give three dots.
        if (pages != null && pages.size > 1) {
            // The pages are copied into an ArrayList<Any> because the indicator is constructed
            // from that type.
            val l = arrayListOf<Any>()
            pages.forEach {
                l.add(it)
            }
            dotsRecycler?.visibility = View.VISIBLE
            dotsRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            indicator = ChatFacePagerIndicator(l)
            dotsRecycler?.adapter = indicator
        } else {
            dotsRecycler?.visibility = View.GONE
        }
    }

    override fun onViewClicked(v: View) {
    }

    override fun releaseResources() {
    }

}
