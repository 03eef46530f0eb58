/*
 * Shows a full-screen pager of images and videos whose URLs arrive in intent extras, with page
 * counters and optional titles. initViews reads the extras, builds ImagePagerAdapter over the URL
 * list, jumps to the starting page and sets the counters, the title and which indicator row is
 * visible. The page-change listener from initListeners then keeps the counters and title in step
 * with the selected page. Each page is inflated on demand as a video player for .mp4 URLs or a
 * zoomable PhotoView otherwise, and tapping an image, the close button or the video's finish
 * callback ends the activity.
 */
package com.belvitro.obridex.ui.products

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.chrisbanes.photoview.PhotoView
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.ShowBigImageViewPager
import com.belvitro.obridex.weight.player.CommentsVideoPlayer
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils

class ShowBigImageActivity : BaseActivity() {

    private var titleList: ArrayList<String>? = null
    // banner
    private var viewPager: ShowBigImageViewPager? = null
    private var adapter: ImagePagerAdapter? = null
    private var currentPageText: TextView? = null
    private var symbolText: TextView? = null
    private var totalPageText: TextView? = null
    private var currentPageSecondText: TextView? = null
    private var symbolSecondText: TextView? = null
    private var totalPageSecondText: TextView? = null
    private var bottomIndicator: LinearLayout? = null
    private var topIndicator: LinearLayout? = null
    /**
     * Starting page read from the extras; the pager only moves to it when it lies inside urlList,
     * so with 3 URLs an index of 3 leaves the pager on page 0.
     */
    private var index  = 0
    private var type  = 0 // 1--->bottom  otherwise--->top
    private var titleText: TextView? = null
    private var closeButton: ImageView? = null

    //banner url
    private var urlList: ArrayList<String>? = null

    override fun initParams() {

    }

    override fun getLayoutId(): Int = R.layout.module_activity_show_big_image_layout

    @SuppressLint("InflateParams", "SetTextI18n")
    override fun initViews() {
        viewPager = findViewById(R.id.show_big_image_view_pager)
        currentPageText = findViewById(R.id.tv_current_page)
        symbolText = findViewById(R.id.tv_symbol)
        totalPageText = findViewById(R.id.tv_total_page)
        currentPageSecondText = findViewById(R.id.tv_current_page_second)
        symbolSecondText = findViewById(R.id.tv_symbol_second)
        totalPageSecondText = findViewById(R.id.tv_total_page_second)
        bottomIndicator = findViewById(R.id.ll_indicator_bottom)
        topIndicator = findViewById(R.id.ll_indicator_top)
        titleText = findViewById(R.id.tv_title)
        closeButton = findViewById(R.id.iv_close)
        intent.extras?.let {
            index = it.getInt("index", 0)
            urlList = it.getStringArrayList("urlList")
            titleList = it.getStringArrayList("titleList")
            type = it.getInt("type", 0)
        }

        adapter = ImagePagerAdapter(this@ShowBigImageActivity, urlList)
        viewPager?.adapter = adapter

        // The bound check keeps setting currentItem to a position the adapter actually has.
        if(null != urlList && index <= urlList!!.size - 1) viewPager?.currentItem = index

        // Counters are filled in only for two or more URLs, so a single item shows no 1/1 text.
        if(null != urlList && urlList!!.size > 1) {
            currentPageText?.text = ((index) + 1).toString()
            symbolText?.text = "/"
            totalPageText?.text = urlList?.size.toString()
            currentPageSecondText?.text = ((index) + 1).toString()
            symbolSecondText?.text = "/"
            totalPageSecondText?.text = urlList?.size.toString()
        }

        // titleList may be shorter than urlList; without an entry at index the title keeps its
        // layout text.
        if(null != titleList && titleList!!.size -1 >= index) titleText?.text = titleList!![index]

        // A type of 1 shows the bottom counter row and the title, and any other value shows only
        // the top counter row.
        if(type == 1) {
            bottomIndicator?.visibility = View.VISIBLE
            topIndicator?.visibility = View.GONE
            titleText?.visibility = View.VISIBLE
        } else {
            bottomIndicator?.visibility = View.GONE
            topIndicator?.visibility = View.VISIBLE
            titleText?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        closeButton?.setOnClickListener(this)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // pageNumber is the position modulo the page count, e.g. position 2 of 3 gives 2 and
            // the counter reads 3; a count of zero keeps it at 0 so no division by zero happens.
            override fun onPageSelected(position: Int) {
                var pageNumber = 0
                if (null != adapter  && adapter!!.count  == 0) {
                } else pageNumber = position % adapter!!.count

                currentPageText?.text = (pageNumber + 1).toString()
                symbolText?.text = "/"
                totalPageText?.text = urlList?.size.toString()
                currentPageSecondText?.text = (pageNumber + 1).toString()
                symbolSecondText?.text = "/"
                totalPageSecondText?.text = urlList?.size.toString()
                // When no title exists for the page, the previous title stays on screen.
                if(null != titleList && titleList!!.size -1 >= pageNumber) {
                    titleText?.text = titleList!![pageNumber]
                }
            }
        })
    }
    /**
     * Only the close button is routed here, registered in initListeners with the activity as its
     * click listener.
     */
    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.iv_close -> {
                finish()
            }
        }
    }

    override fun initData() {

    }

    override fun releaseResources() {

    }

    /**
     * The color and alpha arguments are ignored; the status bar is made translucent over the image
     * content.
     */
    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Inner class so its pages can call the activity's finish; each position gets its own inflated
     * layout, which is also the key object returned to the pager.
     */
    inner class ImagePagerAdapter(private val activity: Activity, private val imageUrls: ArrayList<String>?)
        : PagerAdapter() {

        @SuppressLint("InflateParams")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without a parent because the view is added to the container by hand below.
            val imageLayout = LayoutInflater.from(container.context).inflate(R.layout.module_show_big_images_banner_layout, null)
            val flVideo: FrameLayout = imageLayout!!.findViewById(R.id.fl_video)
            val player: CommentsVideoPlayer = imageLayout.findViewById(R.id.player)
            val imageView: PhotoView = imageLayout.findViewById(R.id.pv_big_image)
            val imageUrl = imageUrls!![position]

            // Only a trailing .mp4 marks a video; every other URL goes to the image branch.
            if (imageUrl.endsWith(".mp4")) {
                flVideo.visibility = View.VISIBLE
                imageView.visibility = View.GONE

                // local files need a file:// scheme, remote urls are used as they are
                val headUrl: String = when {
                    imageUrl.startsWith("http") -> {
                        imageUrl
                    }
                    imageUrl.startsWith("https") -> {
                        imageUrl
                    }
                    else -> {
                        "file://$imageUrl"
                    }
                }

                // The player gets the resolved URL, hides its controls after 15000 ms, loops, and
                // hands its finish callback to VideoCloseListener, which closes this activity.
                player.currentPlayer.setUp(headUrl, false, "")
                player.currentPlayer.setDismissControlTime(15000)
                player.setUIStatus()
                player.setLooping(true)
                player.setListener(VideoCloseListener(this@ShowBigImageActivity))
                player.currentPlayer.startPlayLogic()
            } else {
                imageView.visibility = View.VISIBLE
                flVideo.visibility = View.GONE
                // A single tap on the image closes the viewer, just like the close button.
                imageView.setOnViewTapListener { _, _, _ -> finish() }

                // The URL is resolved through ImageLoader first and a transparent placeholder
                // shows until the image loads.
                ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(imageUrls[position]), imageView,
                    android.R.color.transparent)
            }
            container.addView(imageLayout)

            return imageLayout
        }

        override fun getCount(): Int {
            return imageUrls?.size ?: 0
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The cast requires the banner layout's root to be a ConstraintLayout, otherwise
            // removal throws ClassCastException.
            container.removeView(obj as ConstraintLayout)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the inflated view itself, so comparing the view to the key
            // is enough.
            return view == obj
        }
    }
}
