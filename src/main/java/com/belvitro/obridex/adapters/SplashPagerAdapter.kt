/*
 * Builds three splash pages up front in the constructor and hands the same views to the ViewPager
 * as it adds and removes pages. A tap on any page's top image goes to whatever listener is set at
 * tap time, so setOnPageClickListener may be called after construction.
 */
package com.belvitro.obridex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.ArrayList

class SplashPagerAdapter : PagerAdapter {
    private val views = ArrayList<View>()
    private var clickListener : View.OnClickListener? = null
    constructor(context: Context, imgRes: IntArray) {

        // Always three pages: imgRes needs at least three entries or indexing throws, and entries
        // past the third are unused.
        for (index in 0..2) {
            // With a null root, the attachToRoot flag has no effect and the inflated root view is
            // returned.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.module_adapter_splash_vp_layout, null, true)
            val ivTopImg = view.findViewById<ImageView>(R.id.iv_top_img)

            ivTopImg.setOnClickListener {
                // With no listener set, the tap does nothing.
                if (clickListener != null) {
                    clickListener!!.onClick(it)
                }
            }

            ImageLoader.loadResource(
                context = context,
                resId = imgRes[index],
                view = ivTopImg
            )
            views.add(view)
        }

    }

    fun setOnPageClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // Removes the prebuilt view from the container but keeps it in views, so the page can be
        // added again later.
        container.removeView(views[position])
    }

    override fun getCount(): Int = views.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Added at child index 0; the pager matches pages through isViewFromObject, not by child
        // order.
        container.addView(views[position], 0)
        return views[position]
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }


}
