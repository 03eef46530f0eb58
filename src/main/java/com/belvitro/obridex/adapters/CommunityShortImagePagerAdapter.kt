/*
 * Supplies ViewPager pages that each show one image, taken either from a plain URL list or from
 * tag beans with their tags laid over the image. Tag layers are not toggled by a page click here;
 * callers switch them through toggleTags, which flips one shared flag and applies it to every
 * layer kept in tagViews. A click on a tag sets tagClicked, so the next toggleTags call only
 * clears that flag and leaves the tags as they are. setPrimaryItem records the image view of the
 * page the pager marks as current, which getCurrentImageView then returns.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.belvitro.obridex.bean.CommunityDetailTagBean
import com.belvitro.obridex.model.PageParamsBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.view.TagsFrameLayout
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityShortImagePagerAdapter : PagerAdapter {

    // 0: pages from plain image urls, 1: pages from tag beans with tag overlays
    private var mode = 0
    private var fragment: BaseFragment
    private var imageUrls: MutableList<String>? = null
    private var tagIds: MutableList<Int>? = null
    private var tagKey: String? = null
    private var tagConfig: PageParamsBean? = null
    private var tagBeans: List<CommunityDetailTagBean>? = null
    private var tagViews: HashMap<String, View>? = null
    private var tagsVisible = true
    // set by a tag click so that the following toggle is skipped once
    private var tagClicked = false
    /**
     * Null until the pager first calls setPrimaryItem; after that it follows the current page.
     */
    private var currentImageView: View? = null

    constructor(
        fragment: BaseFragment,
        imageUrls: MutableList<String>?
    ) {
        this.fragment = fragment
        this.imageUrls = imageUrls
        this.mode = 0
    }

    constructor(
        fragment: BaseFragment,
        tagBeans: List<CommunityDetailTagBean>?,
        tagIds: MutableList<Int>?,
        tagKey: String?,
        tagConfig: PageParamsBean?
    ) {
        this.fragment = fragment
        this.tagBeans = tagBeans
        this.tagIds = tagIds
        this.tagKey = tagKey
        this.tagConfig = tagConfig
        this.tagViews = HashMap()
        this.mode = 1
    }

    /**
     * Returns true only when visibility actually changed. For example, a tag click followed by
     * toggleTags returns false and keeps the tags shown, and the next toggleTags returns true and
     * hides them.
     */
    fun toggleTags(): Boolean {
        if (tagClicked) {
            tagClicked = false
        } else {
            tagsVisible = !tagsVisible
            tagViews?.forEach {
                if (tagsVisible) {
                    it.value?.visibility = View.VISIBLE
                } else {
                    it.value?.visibility = View.GONE
                }
            }
            return true
        }
        return false
    }

    fun getCurrentImageView() = currentImageView

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as ConstraintLayout)
    }

    override fun getCount(): Int {
        return if (mode == 1) {
            tagBeans?.size
        } else {
            imageUrls?.size
        } ?: 0
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Uses the fragment's inflater with a null parent because the root is added to the
        // container by hand below.
        val root =
            fragment.layoutInflater
                .inflate(R.layout.module_recycle_item_community_short_image_layout, null)
        val ivImage = root.findViewById<ImageView>(R.id.iv_image)
        val tfl = root.findViewById<TagsFrameLayout>(R.id.tfl_tag)
        val bigImg = if (mode == 1) {
            ImageLoader.resolveImageUrl(
                tagBeans?.getOrNull(position)?.imageUrl,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            )
        } else
            ImageLoader.resolveImageUrl(
                imageUrls?.getOrNull(position),
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            )
        // No request listener is passed here, so nothing is reported back when the image loads.
        ImageLoader.loadUrl(fragment, bigImg, ivImage)
        if (mode == 1) {
            // The listener only marks the click; whether tags then change is decided in
            // toggleTags.
            tfl.setOnCommunityTagClickListener {
                tagClicked = true
            }
            val tagList = tagBeans?.getOrNull(position)?.tagList
            tfl.addTags(fragment, tagList, tagIds?.getOrNull(position), tagKey, tagConfig)
            tfl.setIsAllowOperateFlag(false)
            if (tagsVisible)
                tfl.visibility = View.VISIBLE
            else
                tfl.visibility = View.GONE
            // Stored under the position string, so a page recreated at that position replaces the
            // earlier layer.
            tagViews?.put(position.toString(), tfl)
        }
        container.addView(root)
        return root
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the root returned by instantiateItem, and the ImageView is looked up again
        // on every call.
        if (`object` is View) currentImageView = `object`.findViewById(R.id.iv_image)
    }
}
