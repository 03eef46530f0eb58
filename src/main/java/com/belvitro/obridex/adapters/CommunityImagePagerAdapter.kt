/*
 * Supplies ViewPager pages that each show one image, taken either from a plain URL list or from
 * tag beans whose tags are drawn over the image in a TagsFrameLayout. The constructor used fixes
 * the mode, and getCount and instantiateItem read only the list for that mode. Each page loads its
 * image through ImageLoader and reports the loaded drawable's intrinsic size back to the fragment
 * by position. In tag mode every tag layer is kept in tagViews, and a click on any page flips one
 * shared tagsVisible flag, applies it to all kept layers and passes the new value to the
 * fragment's shop entry.
 */
package com.belvitro.obridex.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.belvitro.obridex.bean.CommunityDetailTagBean
import com.belvitro.obridex.model.PageParamsBean
import com.belvitro.obridex.ui.community.detail.CommunityImageDetailFragment
import com.belvitro.obridex.weight.view.TagsFrameLayout
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityImagePagerAdapter : PagerAdapter {

    // 0: pages from plain image urls, 1: pages from tag beans with tag overlays
    private var mode = 0
    private var context: Context
    private var fragment: CommunityImageDetailFragment
    /**
     * Only set by the first constructor; in tag mode it stays null.
     */
    private var imageUrls: MutableList<String>? = null
    private var tagIds: MutableList<Int>? = null
    private var tagKey: String? = null
    private var tagConfig: PageParamsBean? = null
    private var tagBeans: List<CommunityDetailTagBean>? = null
    /**
     * Keyed by position as a string, so a page recreated at the same position replaces its old
     * layer; destroyItem never removes entries, so layers of destroyed pages stay in the map and
     * are still toggled.
     */
    private var tagViews: HashMap<String, View>? = null
    /**
     * Shared by all pages, so a page created after a toggle starts with the same visibility as
     * those already shown.
     */
    private var tagsVisible = true

    constructor(
        context: Context,
        fragment: CommunityImageDetailFragment,
        imageUrls: MutableList<String>?
    ) {
        this.context = context
        this.fragment = fragment
        this.imageUrls = imageUrls
        this.mode = 0
    }

    constructor(
        context: Context,
        fragment: CommunityImageDetailFragment,
        tagBeans: List<CommunityDetailTagBean>?,
        tagIds: MutableList<Int>?,
        tagKey: String?,
        tagConfig: PageParamsBean?
    ) {
        this.context = context
        this.fragment = fragment
        this.tagBeans = tagBeans
        this.tagIds = tagIds
        this.tagKey = tagKey
        this.tagConfig = tagConfig
        // The map is only created here, so in mode 0 tagViews stays null and the forEach and put
        // calls on it do nothing.
        this.tagViews = HashMap()
        this.mode = 1
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The cast holds because the object passed in is the inflated root returned by
        // instantiateItem.
        container.removeView(any as ConstraintLayout)
    }

    override fun getCount(): Int {
        return if (mode == 1) {
            tagBeans?.size
        } else {
            // A null list gives 0 through the elvis, so in mode 1 a null tagBeans means no pages
            // even if imageUrls were set.
            imageUrls?.size
        } ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val root =
            LayoutInflater.from(context)
                .inflate(R.layout.module_recycle_item_community_image_layout, null)
        val ivImage = root.findViewById<ImageView>(R.id.iv_image)
        val tfl = root.findViewById<TagsFrameLayout>(R.id.tfl_tag)
        // getOrNull keeps an out-of-range position from throwing; a missing URL is passed on as
        // null. Both modes use the same processing suffix.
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
        ImageLoader.loadUrl(fragment, bigImg, ivImage, listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false in both callbacks leaves Glide to handle the failure or set the
                // drawable itself; the listener only observes.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                resource?.let {
                    // The size is sent as "width,height", e.g. a 1080 by 720 drawable gives
                    // "1080,720" for this page's position.
                    fragment.updateImageWH(position, "${it.intrinsicWidth},${it.intrinsicHeight}")
                }
                return false
            }

        })
        if (mode == 1) {
            val tagList = tagBeans?.getOrNull(position)?.tagList
            // tagIds is read at the same position as tagBeans, so entry i of each list belongs to
            // the same page.
            tfl.addTags(fragment, tagList, tagIds?.getOrNull(position), tagKey, tagConfig)
            tfl.setIsAllowOperateFlag(false)
            // A new page takes the current shared visibility instead of always starting visible.
            if (tagsVisible)
                tfl.visibility = View.VISIBLE
            else
                tfl.visibility = View.GONE
            // A click anywhere on the page toggles every kept tag layer, not just this page's.
            root.setOnClickListener {
                tagsVisible = !tagsVisible
                fragment.setShopEntryVisible(tagsVisible)
                tagViews?.forEach {
                    if (tagsVisible) {
                        it.value?.visibility = View.VISIBLE
                    } else {
                        it.value?.visibility = View.GONE
                    }
                }
            }
            tagViews?.put(position.toString(), tfl)
        }
        container.addView(root)
        return root
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Pages match by identity, since instantiateItem returns the root view itself.
        return view == any
    }
}
