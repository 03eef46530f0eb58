/*
 * Fragment that shows emoji pages from the hosting CustomerChatActivity in a ViewPager2, with a
 * horizontal RecyclerView of dots as the page indicator. initViews finds both views, initListeners
 * forwards page selection to the indicator, and loadData fills the pager. The indicator is built
 * only when there are at least two pages. With one page or none, indicator stays null, so the page
 * callback does nothing.
 */
package com.belvitro.obridex.ui.im

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.ChatFacePagerIndicator
import com.belvitro.obridex.adapters.EmojiFacePagerAdapter
import com.belvitro.obridex.bean.FaceItemBean
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * 聊天表情
 */
class EmojiFaceFragment : BaseFragment() {

    /**
     * Each inner list is one pager page of faces; the field is null when the host is not a
     * CustomerChatActivity.
     */
    private var faceLists: ArrayList<ArrayList<FaceItemBean>>? = null

    private var viewPager: ViewPager2? = null

    private var pagerAdapter: EmojiFacePagerAdapter? = null

    private var recyclerDots: RecyclerView? = null

    private var indicator: ChatFacePagerIndicator? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_im_emoji_face_layout
    }

    override fun initViews(v: View) {
        viewPager = v.findViewById(R.id.view_pager)
        recyclerDots = v.findViewById(R.id.rv_dots)
    }

    override fun initListeners(v: View) {
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator?.setSelectedPosition(position)
            }
        })
    }

    override fun loadData() {
        // The as? cast yields null for any other host, which leaves the adapter with null data and
        // the dots hidden.
        faceLists = (activity as? CustomerChatActivity)?.getEmojiList()
        pagerAdapter = EmojiFacePagerAdapter(faceLists)
        viewPager?.adapter = pagerAdapter
        faceLists?.let {
            // Two or more pages show the dots, so three pages give three dots; the return skips
            // the hide step below.
            if (it.size > 1) {
                // The indicator takes a list of Any, so each page list is copied in as one entry
                // per page.
                val tmpList = mutableListOf<Any>()
                it.forEach { list ->
                    tmpList.add(list)
                }
                recyclerDots?.visibility = View.VISIBLE
                recyclerDots?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                indicator = ChatFacePagerIndicator(tmpList)
                recyclerDots?.adapter = indicator
                return
            }
        }
        // 只有一页或没有数据时隐藏指示点
        recyclerDots?.visibility = View.GONE
    }

    override fun initData(v: View) {

    }

    override fun onViewClicked(v: View) {

    }

    override fun releaseResources() {

    }
}
