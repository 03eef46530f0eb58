/*
 * Builds a TextView's text as a row of inline tag images followed by a plain string. setTags
 * stores the labels and, for each one, either draws the label into an inflated layout and
 * snapshots it as a bitmap, or loads the label as an image through Glide. Each resulting drawable
 * is inserted into the shared images list, and the whole text is then re-rendered.
 * renderSpannedText turns that list into bracketed placeholders covered by image spans.
 * releaseImagesIfDone drops the list once it holds one entry per tag.
 */
package com.belvitro.obridex.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.IndexedLabel
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.CenteredImageSpan
import com.obridex.baselib.utils.ImageLoader

/**
 * Context sources are tried in the order fragment, activity, context, both when inflating layouts
 * and when choosing the Glide request manager.
 */
class ImageTagTextBuilder constructor(private var fragment: Fragment?) {
    private var context: Context? = null
    private var activity: Activity? = null

    /**
     * Copy of the labels from the latest setTags call; its object identity marks which set of
     * requests is current.
     */
    private var tags: ArrayList<IndexedLabel>? = null

    /**
     * Drawables collected so far for the current tags, with null entries for images that failed to
     * load; the callbacks create the list again when it is null.
     */
    private var images: ArrayList<Drawable?>? = null

    /**
     * Drops the collected drawables once there is one entry per tag (for example 3 entries for 3
     * tags), or whenever no tags are set, so later additions start from an empty list.
     */
    private fun releaseImagesIfDone() {
        if (!tags.isNullOrEmpty()) {
            if (!images.isNullOrEmpty() && images!!.size >= tags!!.size) {
                images!!.clear()
                images = null
            }
        } else {
            images?.clear()
            images = null
        }
    }

    /**
     * Treats the label as an image source and loads it asynchronously as a bitmap; nothing happens
     * for a null view or an empty label, and no request is made when no context source is
     * available.
     */
    private fun loadTextImage(view: TextView?, indexedLabel: IndexedLabel?, text: String?, index: Int) {
        view ?: return
        // Captured so the callbacks can tell whether a later setTags call has replaced tags in the
        // meantime.
        val requestTags = tags
        if (!indexedLabel?.label.isNullOrEmpty()) {
            val requestManager = when {
                fragment != null -> ImageLoader.requestManagerFor(fragment!!)
                activity != null -> ImageLoader.requestManagerFor(activity!!)
                context != null -> ImageLoader.requestManagerFor(context!!)
                else -> null
            }
            // Requests the original size (Int.MIN_VALUE is Glide's original-size marker) and
            // bypasses both the disk cache and the memory cache.
            requestManager?.asBitmap()
                ?.load(indexedLabel?.label)
                ?.override(Int.MIN_VALUE, Int.MIN_VALUE)
                ?.diskCacheStrategy(DiskCacheStrategy.NONE)
                ?.skipMemoryCache(true)
                ?.into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Results for an older tags list are discarded by reference comparison,
                        // not by comparing contents.
                        if (requestTags !== tags) return
                        if (fragment != null) {
                            fragment!!.context?.let {
                                // 调整图片大小
                                val drawable = DrawableFactory.createScaledDrawable(it, resource, DensityUtils.dpToPx(it ,13f))
                                if(images == null) {
                                    images = ArrayList()
                                }
                                // Inserts at the label's position when the list is already long
                                // enough, otherwise appends: with 2 entries, index 1 goes between
                                // them while index 4 goes to the end, so the final order depends
                                // on which loads finish first.
                                if (index >= 0 && images != null && index < (images?.size ?: -1)) {
                                    images!!.add(index, drawable)
                                } else {
                                    images!!.add(drawable)
                                }
                                renderSpannedText(view, text)
                            }
                        }
                        if (activity != null) {
                            // 调整图片大小
                            val drawable = DrawableFactory.createScaledDrawable(activity!!, resource, DensityUtils.dpToPx(activity!! ,13f))
                            if(images == null) {
                                images = ArrayList()
                            }
                            if (index >= 0 && images != null && index < (images?.size ?: -1)) {
                                images!!.add(index, drawable)
                            } else {
                                images!!.add(drawable)
                            }
                            renderSpannedText(view, text)
                        }
                        if (context != null) {
                            // 调整图片大小
                            val drawable = DrawableFactory.createScaledDrawable(context!!, resource, DensityUtils.dpToPx(context!! ,13f))
                            if(images == null) {
                                images = ArrayList()
                            }
                            if (index >= 0 && images != null && index < (images?.size ?: -1)) {
                                images!!.add(index, drawable)
                            } else {
                                images!!.add(drawable)
                            }
                            renderSpannedText(view, text)
                        }
                    }

                    // A failed load still takes a null slot, so the count can reach the number of
                    // tags and release the list; the text is not re-rendered here.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (requestTags !== tags) return
                        if(images == null) {
                            images = ArrayList()
                        }
                        if (index >= 0 && images != null && index < (images?.size ?: -1)) {
                            images!!.add(index, null)
                        } else {
                            images!!.add(null)
                        }
                        releaseImagesIfDone()
                    }
                })
        }
    }

    /**
     * Draws the label text into an inflated layout, captures the view as a bitmap and inserts the
     * result synchronously, at the same kind of position a loaded image would take.
     */
    private fun addTagImageView(view: TextView?, indexedLabel: IndexedLabel?, text: String?, index: Int) {
        val v =  when {
            fragment != null -> LayoutInflater.from(fragment!!.context).inflate(R.layout.module_custom_tag_commodity_title_layout, null)
            activity != null -> LayoutInflater.from(activity!!).inflate(R.layout.module_custom_tag_commodity_title_layout, null)
            context != null -> LayoutInflater.from(context!!).inflate(R.layout.module_custom_tag_commodity_title_layout, null)
            else -> null
        }
        val tvContent = v?.findViewById<TextView>(R.id.tv_item)
        tvContent?.text = indexedLabel?.label
        // When the capture gives null, no entry is added for this label.
        val bitmap = v?.let { BitmapUtils.captureView(it) }
        if (bitmap != null) {
            if (fragment != null) {
                fragment!!.context?.let {
                    val drawable = DrawableFactory.createDrawable(it, bitmap)
                    if(images == null) {
                        images = ArrayList()
                    }
                    if (index >= 0 && images != null && index < (images?.size ?: -1)) {
                        images!!.add(index, drawable)
                    } else {
                        images!!.add(drawable)
                    }
                    renderSpannedText(view, text)
                }
            }
            if (activity != null) {
                val drawable = DrawableFactory.createDrawable(activity!!, bitmap)
                if(images == null) {
                    images = ArrayList()
                }
                if (index >= 0 && images != null && index < (images?.size ?: -1)) {
                    images!!.add(index, drawable)
                } else {
                    images!!.add(drawable)
                }
                renderSpannedText(view, text)
            }
            if (context != null) {
                val drawable = DrawableFactory.createDrawable(context!!, bitmap)
                if(images == null) {
                    images = ArrayList()
                }
                if (index >= 0 && images != null && index < (images?.size ?: -1)) {
                    images!!.add(index, drawable)
                } else {
                    images!!.add(drawable)
                }
                renderSpannedText(view, text)
            }
        }
    }

    /**
     * Rebuilds the whole text from every collected drawable each time one arrives, so partial
     * results show while other loads are still pending.
     */
    private fun renderSpannedText(view: TextView?, s: String?) {
        view?.text = ""
        // Placeholders come first, in list order, and the plain text follows them.
        val ssb = StringBuilder()
        val count = images?.size ?: 0
        for (i in 0 until count) {
            ssb.append("[" + "image_${formatIndex(i)}" + "] ")
        }
        if(!s.isNullOrEmpty()) {
            ssb.append(s)
        }
        val spannedText = SpannableString(ssb)
        images?.forEachIndexed { i, drawable ->
            // each placeholder "[image_NN] " takes 11 characters; the span covers "[image_NN]"
            val start = i * 10 + i
            // For i = 2 the span covers characters 22 to 32, and the trailing space at position 32
            // stays visible as a gap.
            val end = start + 10
            // A null slot gets an empty image span, so its placeholder characters are not shown.
            if (drawable == null) {
                spannedText.setSpan(CenteredImageSpan(ColorDrawable(Color.TRANSPARENT)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                val imageSpan = CenteredImageSpan(drawable)
                spannedText.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        }
        view?.text = spannedText
        // Called after the text is set, so the final render still uses the full list before it is
        // dropped.
        releaseImagesIfDone()
    }

    /**
     * Pads single digits to two characters, e.g. 3 becomes "03" and 12 stays "12", which keeps
     * each placeholder 11 characters long.
     */
    private fun formatIndex(i: Int): String {
        return if (i < 10) {
            "0$i"
        } else {
            "$i"
        }
    }

    /**
     * Shows the plain text at once, then starts one image per label; with null or empty labels
     * only the plain text is shown and the earlier state is left untouched.
     */
    fun setTags(view: TextView?, labels: List<IndexedLabel>?, text: String?) {
        view?.text = text
        if (labels.isNullOrEmpty()) {
            return
        }
        view ?: return
        images = null
        // A fresh list instance makes callbacks still pending from a previous call fail their
        // identity check.
        tags = ArrayList()
        tags?.addAll(labels)
        labels.forEachIndexed { i, labelsBean ->
            if (labelsBean.index == 1) {
                addTagImageView(view, labelsBean, text, i)
            } else {
                loadTextImage(view, labelsBean, text, i)
            }
        }
    }


}
