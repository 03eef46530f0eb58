/*
 * Full-screen image viewer. The caller puts a list of image URLs, a start index and a show_index
 * flag into the arguments, which onAttach reads before any view exists. onViewCreated feeds the
 * URLs to PhotoPagerAdapter inside a ShowBigImageViewPager, jumps to the start page and fills a
 * "current / total" counter, which a page listener keeps up to date. Each page loads its image
 * through ImageLoader into a PhotoView. A tap on the photo, the counter or the bottom view
 * dismisses the dialog.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.chrisbanes.photoview.PhotoView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.weight.ShowBigImageViewPager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ShowImageDialogFragment: BaseDialogFragment() {
    //返回true，显示序号
    private var showIndex: Boolean = true
    /**
     * Zero-based start page taken from the "index" argument. The counter shows this value plus
     * one.
     */
    private var index: Int = 0
    /**
     * Replaced by the "urlList" argument when that key is present; otherwise it stays empty,
     * leaving the pager with no pages.
     */
    private var urlList = ArrayList<String>()

    private var indexLayout: LinearLayout? = null
    private var currentPageView: TextView? = null
    private var symbolView: TextView? = null
    private var totalPageView: TextView? = null
    private var bigImageViewPager: ShowBigImageViewPager? = null
    private var bottomView: View? = null
    private var pagerAdapter: PhotoPagerAdapter? = null

    override fun getWindowFeature(): Int? = Window.FEATURE_NO_TITLE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // Read in onAttach so the values are in place before onViewCreated builds the pager.
            // Missing keys fall back to showing the counter and opening page 0.
            showIndex = it.getBoolean("show_index", true)
            index = it.getInt("index", 0)
            it.getStringArrayList("urlList")?.apply {
                urlList = this
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.framgent_dialog_show_image_layout,container,false)

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (null != dialog) {
            val window = dialog.window
            if (null != window) {
                // Width and height are set on the current params, and assigning them back makes
                // the dialog window fill the screen.
                val wlp = window.attributes
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
                wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = wlp
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        indexLayout = view.findViewById(R.id.ll_index)
        currentPageView = view.findViewById(R.id.tv_current_page)
        symbolView = view.findViewById(R.id.tv_symbol)
        totalPageView = view.findViewById(R.id.tv_total_page)
        bigImageViewPager = view.findViewById(R.id.show_big_image_view_pager)
        bottomView = view.findViewById(R.id.v_bottom)

        pagerAdapter = PhotoPagerAdapter(this, urlList)
        bigImageViewPager?.adapter = pagerAdapter

        // The start page is applied only when it points at an existing URL. For example, with 3
        // URLs and index 2, the pager opens on the third image and the counter reads 3/3.
        if (index <= urlList.size - 1)
            bigImageViewPager?.currentItem = index
        currentPageView?.text = (index + 1).toString()
        symbolView?.text = "/"
        totalPageView?.text = urlList.size.toString()

        if (showIndex) {
            indexLayout?.visibility = View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the counter's space in the layout.
            indexLayout?.visibility = View.INVISIBLE
        }

        indexLayout?.setOnClickListener { onIndexClick(this, it) }
        bottomView?.setOnClickListener { onBottomClick(this, it) }
        bigImageViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the counter in step with the page the user swiped to.
            override fun onPageSelected(position: Int) {
                var currentIndex = 0
                if (pagerAdapter?.count != 0) {
                    // position is reduced modulo the page count and then shown one-based. With 4
                    // URLs, position 2 gives 2 and the counter reads 3/4. With no pages, the index
                    // stays 0.
                    currentIndex = position % (pagerAdapter?.count!!)
                }
                currentPageView?.text = (currentIndex+1).toString()
                symbolView?.text = "/"
                totalPageView?.text = urlList.size.toString()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    private fun onIndexClick(dialog: ShowImageDialogFragment, view: android.view.View?) {
        dialog.dismiss()
    }

    private fun onBottomClick(dialog: ShowImageDialogFragment, view: android.view.View?) {
        dialog.dismiss()
    }

    /**
     * An inner class, so the tap handler can reach the outer dialog and dismiss it. mFragment is
     * passed to ImageLoader with each load.
     */
    inner class PhotoPagerAdapter(
        private val mFragment: Fragment,
        private val urlList: ArrayList<String>
    ) : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Pages are removed by casting the key to ConstraintLayout, so the root of the item
            // layout has to be a ConstraintLayout. instantiateItem returns that root as the key.
            container.removeView(obj as ConstraintLayout)
        }

        override fun getCount(): Int {
            return urlList.size
        }

        @SuppressLint("InflateParams")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view =
                LayoutInflater.from(container.context)
                    .inflate(R.layout.module_show_big_images_item_layout, null)
            val photoView = view.findViewById<PhotoView>(R.id.pv_big_image)
            photoView.setOnViewTapListener { tapView, _, _ ->
                run {
                    onPhotoTap(this@ShowImageDialogFragment, tapView)
                }
            }
            // Each stored URL passes through resolveImageUrl before it is loaded into the
            // PhotoView.
            ImageLoader.loadUrl(
                mFragment,
                ImageLoader.resolveImageUrl(urlList[position]),
                photoView
            )
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Page keys are the page views themselves, so a view matches only the object that
            // instantiateItem returned for it.
            return view == obj
        }

        private fun onPhotoTap(dialog: ShowImageDialogFragment, view: android.view.View?) {
            dialog.dismiss()
        }
    }
}
