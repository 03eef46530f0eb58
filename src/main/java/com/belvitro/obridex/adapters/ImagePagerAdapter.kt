/*
 * Shows a list of image URLs as ViewPager pages, inflating one page view per position on demand
 * and removing it when the pager destroys the page. Each page loads its image through ImageLoader
 * with a processing suffix. When tapped, a page opens the product details route with the current
 * itemId.
 */
package com.belvitro.obridex.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.alibaba.android.arouter.launcher.ARouter as Router

class ImagePagerAdapter(
    private val activity: BaseActivity,
    private val imageUrls: List<String>?
) : PagerAdapter() {
    /**
     * Read when a page is tapped, not when it is built, so setItemId also affects pages already
     * shown.
     */
    private var itemId: String? = ""
    fun setItemId(itemId: String?) {
        this.itemId = itemId
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The page object is the inflated root, so the layout's root must be a ConstraintLayout,
        // or this cast throws.
        container.removeView(any as ConstraintLayout)
    }

    /**
     * A null list gives zero pages, which keeps instantiateItem and its non-null assertion from
     * running.
     */
    override fun getCount(): Int = imageUrls?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied.
        val inflate = LayoutInflater.from(activity)
            .inflate(R.layout.module_recycle_item_community_image_layout, null)
        val shapeImageView = inflate.findViewById<ImageView>(R.id.iv_image)
        ImageLoader.loadUrl(
            context = activity,
            url = ImageLoader.resolveImageUrl(
                imageUrls!![position],
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            ),
            view = shapeImageView
        )

        inflate.setOnClickListener {
            val newInstance = Router.getInstance().build("/home/products/details/new")
            newInstance.withString("itemId", itemId)
            newInstance.navigation()
        }
        container.addView(inflate)
        // Returns the view itself as the page key, which isViewFromObject compares by equality.
        return inflate


    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }
}
