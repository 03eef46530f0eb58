package com.obridex.baselib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.belvitro.obridex.GlideHelper
import com.belvitro.obridex.GlideRequestManager
import lib.view.callback.StringResolver
import com.thaifintech.obridex.R
import java.util.HashMap
import java.util.Locale

object ImageLoader {
    private var referer: String? = null
    private var urlResizer: StringResolver? = null

    /**
     * 圆形Drawable，不加圆角效果
     */
    private fun loadCircleResource(
        requestManager: GlideRequestManager?,
        @DrawableRes resId: Int, view: ImageView,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        originalSize: Boolean,
        listener: RequestListener<Drawable>?
    ) {
        // The options are applied after placeholder and error are set, so the circle crop applies
        // to the loaded image only, not to the placeholder drawables.
        val requestOptions: RequestOptions =
            RequestOptions().fitCenter().transform(CircleCrop())
        requestManager?.run {
            if (originalSize)
                loadFromResourceId(resId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .placeholder(placeholder)
                    .error(error)
                    .apply(requestOptions)
                    .listener(listener)
                    .into(view)
            else
                loadFromResourceId(resId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(error)
                    .apply(requestOptions)
                    .listener(listener)
                    .into(view)
        }
    }

    /**
     * 圆形url
     */
    private fun loadCircleUrl(
        requestManager: GlideRequestManager?,
        url: String?, view: ImageView,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        originalSize: Boolean,
        listener: RequestListener<Drawable>?
    ) {
        val requestOptions: RequestOptions =
            RequestOptions().fitCenter().transform(CircleCrop())
        requestManager?.run {
            // Both branches apply requestOptions, so the CircleCrop transform is used in either
            // case.
            if (originalSize)
                loadFromModel(toGlideUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .placeholder(placeholder)
                    .error(error)
                    .apply(requestOptions)
                    .listener(listener)
                    .into(view)
            else
                loadFromModel(toGlideUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholder)
                    .error(error)
                    .dontAnimate()
                    .apply(requestOptions)
                    .listener(listener)
                    .into(view)
        }
    }

    /**
     * 圆角Url图片
     */
    private fun loadRoundedUrl(
        requestManager: GlideRequestManager?,
        url: String?,
        view: ImageView,
        radius: Int,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        originalSize: Boolean,
        listener: RequestListener<Drawable>?
    ) {
        // Any negative radius falls back to 20, the same as the public default. Zero means no
        // rounding, so no RoundedCorners transform is added.
        val r = if (radius < 0) 20 else radius
        val requestOptions: RequestOptions =
            if (r > 0) RequestOptions().fitCenter().transform(RoundedCorners(r)) else RequestOptions().fitCenter()
        // Both branches differ only in override(SIZE_ORIGINAL), which loads the image at its own
        // pixel size instead of the view's size.
        if (originalSize)
            requestManager?.loadFromModel(toGlideUrl(url))
                ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                ?.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                ?.placeholder(placeholder)
                ?.error(error)
                ?.apply(requestOptions)
                ?.listener(listener)
                ?.into(view)
        else
            requestManager?.loadFromModel(toGlideUrl(url))
                ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                ?.placeholder(placeholder)
                ?.error(error)
                ?.apply(requestOptions)
                ?.listener(listener)
                ?.into(view)
    }

    /**
     * 网络地址包装为GlideUrl，以附带Referer请求头
     */
    private fun toGlideUrl(url: String?): Any? {
        // Null or empty input is returned unchanged. Only values starting with "http" are wrapped;
        // anything else (file paths, content URIs) passes through as a plain string model. The
        // "https" check never matters, since every "https" value already starts with "http".
        if (!TextUtils.isEmpty(url)) {
            if (!(url!!.startsWith("http") || url.startsWith("https")))
                return url
            // The header lambda runs when Glide builds the request, not here, so a referer set
            // later through setReferer still applies to loads whose GlideUrl was created earlier.
            return GlideUrl(url) {
                buildRefererHeaders()
            }
        }
        return url
    }

    // region 圆形图片加载
    /**
     * load图形Drawable资源
     * @param fragment host the request is bound to
     * @param resId Drawable type res
     * @param view target view
     * @param placeholder [DrawableRes] Drawable holder
     * @param originalSize true load original size of image, false load compress size of image
     */
    fun loadCircle(
        fragment: Fragment, @DrawableRes resId: Int,
        view: ImageView?, @DrawableRes placeholder: Int = 0,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        // A null view ends the call before any request manager is looked up.
        view ?: return
        // The same drawable is used as both placeholder and error image in this overload.
        return loadCircleResource(
            requestManagerFor(fragment),
            resId,
            view,
            placeholder,
            placeholder,
            originalSize,
            listener
        )
    }

    /**
     * load圆形Url图片
     * @param fragment host the request is bound to
     * @param url [String] image address
     * @param view target view
     * @param placeholder [DrawableRes] Drawable holder
     * @param originalSize true load original size of image, false load compress size of image
     */
    fun loadCircle(
        fragment: Fragment,
        url: String?,
        view: ImageView?,
        @DrawableRes placeholder: Int = R.drawable.shape_oval_solid_f7f7f7,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadCircleUrl(
            requestManagerFor(fragment),
            url,
            view,
            placeholder,
            placeholder,
            originalSize,
            listener
        )
    }

    /**
     * load圆形Drawable资源
     * @param activity host the request is bound to
     * @param resId Drawable type res
     * @param view target view
     * @param placeholder [DrawableRes] Drawable holder
     * @param originalSize true load original size of image, false load compress size of image
     */
    fun loadCircle(
        activity: FragmentActivity, @DrawableRes resId: Int,
        view: ImageView?, @DrawableRes placeholder: Int = 0,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadCircleResource(
            requestManagerFor(activity),
            resId,
            view,
            placeholder,
            placeholder,
            originalSize,
            listener
        )
    }

    /**
     * load圆形Url图片
     * @param activity host the request is bound to
     * @param url [String] image address
     * @param view target view
     * @param placeholder [DrawableRes] Drawable holder
     * @param originalSize true load original size of image, false load compress size of image
     */
    fun loadCircle(
        activity: FragmentActivity,
        url: String?,
        view: ImageView?,
        @DrawableRes placeholder: Int = R.drawable.shape_oval_solid_f7f7f7,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadCircleUrl(
            requestManagerFor(activity),
            url,
            view,
            placeholder,
            placeholder,
            originalSize,
            listener
        )
    }

    /**
     * load圆形Url图片
     * @param context host the request is bound to
     * @param url [String] image address
     * @param view target view
     * @param placeholder [DrawableRes] Drawable for image place holder
     * @param error [DrawableRes] Drawable for image loading error
     * @param originalSize true load original size of image, false compress image size
     */
    fun loadCircle(
        context: Context, url: String?, view: ImageView?,
        @DrawableRes placeholder: Int = R.drawable.shape_oval_solid_f7f7f7,
        @DrawableRes error: Int = R.drawable.shape_oval_solid_f7f7f7,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        // This is the only loadCircle overload with a separate error drawable. The overload below,
        // without error, passes placeholder for both.
        view ?: return
        return loadCircleUrl(
            requestManagerFor(context),
            url,
            view,
            placeholder,
            error,
            originalSize,
            listener
        )
    }

    /**
     * load圆形Url图片
     * @param context host the request is bound to
     * @param url [String] image address
     * @param view target view
     * @param placeholder [DrawableRes] Drawable for image place holder
     * @param originalSize true load original size of image, false load compress size of image
     */
    fun loadCircle(
        context: Context, url: String?, view: ImageView?,
        @DrawableRes placeholder: Int = R.drawable.shape_oval_solid_f7f7f7,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadCircleUrl(
            requestManagerFor(context),
            url,
            view,
            placeholder,
            placeholder,
            originalSize,
            listener
        )
    }

    // endregion 圆形图片加载

    // region 圆角图片加载
    /**
     * 加载圆角图片
     * @param fragment host the request is bound to
     * @param url [String] image address
     * @param view target view
     * @param placeholder [DrawableRes] Drawable for image place holder
     * @param radius 圆角弧度
     * @param originalSize true load original size of image
     */
    fun loadRounded(
        fragment: Fragment, url: String?, view: ImageView?,
        @DrawableRes placeholder: Int = R.color._FFF7F7F7,
        radius: Int = 20, originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        // The same drawable is used for both placeholder and error.
        view ?: return
        return loadRoundedUrl(
            requestManagerFor(
                fragment
            ), url, view, radius, placeholder, placeholder, originalSize, listener
        )
    }

    /**
     * 加载圆角图片
     * @param activity host the request is bound to
     * @param url [String] image address
     * @param view target view
     * @param placeholder [DrawableRes] Drawable for image place holder
     * @param radius 圆角弧度
     * @param originalSize true load original size of image
     */
    fun loadRounded(
        activity: FragmentActivity, url: String?, view: ImageView?,
        @DrawableRes placeholder: Int = R.color._FFF7F7F7,
        radius: Int = 20, originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadRoundedUrl(
            requestManagerFor(activity), url, view, radius, placeholder, placeholder, originalSize, listener
        )
    }

    // endregion 圆角图片加载

    private fun buildRefererHeaders(): HashMap<String, String> {
        // A fresh map is built on every call. When no referer is set or it is empty, the map is
        // empty and no Referer header is sent.
        val headers = HashMap<String, String>()
        if (!TextUtils.isEmpty(referer)) {
            headers["Referer"] = referer!!
        }
        return headers
    }

    /**
     * load Bitmap type image
     * @param fragment host the request is bound to
     * @param bitmap bitmap type
     * @param view target view
     * @param placeholder [DrawableRes] Drawable image place holder
     * @param originalSize true original size of image, false compress size of image
     */
    fun loadBitmap(
        fragment: Fragment, bitmap: Bitmap?, view: ImageView?,
        @DrawableRes placeholder: Int = R.color._FFF7F7F7,
        originalSize: Boolean = false, listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        // The two branches differ only in override(SIZE_ORIGINAL). A null bitmap is handed to
        // Glide unchanged.
        if (originalSize)
            requestManagerFor(fragment)?.run {
                loadFromBitmap(bitmap)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    ?.placeholder(placeholder)
                    ?.error(placeholder)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
        else
            requestManagerFor(fragment)?.run {
                loadFromBitmap(bitmap)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.placeholder(placeholder)
                    ?.error(placeholder)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
    }

    /**
     * load Bitmap type image
     * @param activity host the request is bound to
     * @param bitmap bitmap type
     * @param view target view
     * @param placeholder [DrawableRes] Drawable for image place holder
     * @param originalSize true original size of image, false compress size of image
     */
    fun loadBitmap(
        activity: FragmentActivity, bitmap: Bitmap?, view: ImageView?,
        @DrawableRes placeholder: Int = R.color._FFF7F7F7,
        originalSize: Boolean = false, listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        if (originalSize) {
            requestManagerFor(activity)?.run {
                loadFromBitmap(bitmap)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    ?.placeholder(placeholder)
                    ?.error(placeholder)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
        } else {
            requestManagerFor(activity)?.run {
                loadFromBitmap(bitmap)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.placeholder(placeholder)
                    ?.error(placeholder)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
        }
    }

    fun isGifUrl(url: String?): Boolean {
        // The url is trimmed before its last four characters are compared case-insensitively, so "
        // a.Gif " counts as a GIF. Urls shorter than four characters after trimming, and urls
        // carrying a query string after ".gif", do not count.
        return if (!TextUtils.isEmpty(url) && url!!.trim().length >= 4) {
            url.trim().let { it.substring(it.length - 4) }.uppercase(Locale.ROOT) == ".GIF"
        } else false
    }

    /**
     * 图片resolver
     */
    fun setUrlResizer(action: (url: String?, resize: String) -> String) {
        // Replaces any earlier resizer. Every later resolveImageUrl call delegates to action with
        // the url and resize as given, including a null url.
        urlResizer = UrlResizer(action)
    }

    /**
     * Applies to all later http(s) loads. Passing null or "" stops the Referer header from being
     * sent.
     */
    fun setReferer(referer: String?) {
        this.referer = referer
    }

    /**
     * 加载图片添加水印
     * @param view target ImageView
     * @param url [String] image address
     */
    fun addWatermark(
        fragment: Fragment, url: String?, view: ImageView?,
        @DrawableRes watermarkResId: Int, isCenterCrop: Boolean
    ) {
        view ?: return
        requestManagerFor(fragment)?.run {
            // The watermark transform is built only when a request manager exists, so it is never
            // built for a finishing activity.
            val requestOption = RequestOptions.bitmapTransform(
                WaterMarkTransformation(
                    fragment.context, watermarkResId, isCenterCrop
                )
            )
            // Unlike the other url loaders, no placeholder, error drawable or cache strategy is
            // set here.
            loadFromModel(toGlideUrl(url)).apply(requestOption).into(view)
        }
    }

    /**
     * 加载图片添加水印
     * @param view target ImageView
     * @param url [String] image address
     */
    fun addWatermark(
        activity: FragmentActivity, url: String?, view: ImageView?,
        @DrawableRes watermarkResId: Int, isCenterCrop: Boolean
    ) {
        view ?: return
        requestManagerFor(activity)?.run {
            val requestOption =
                RequestOptions.bitmapTransform(WaterMarkTransformation(activity, watermarkResId, isCenterCrop))
            loadFromModel(toGlideUrl(url)).apply(requestOption).into(view)
        }
    }

    /**
     * Returns null for an Activity that is finishing or destroyed, and for any exception thrown
     * while getting the manager. Every loader treats null as "skip the load", so these calls never
     * throw for a dead host.
     */
    fun requestManagerFor(context: Context): GlideRequestManager? {
        try {
            if (context is Activity) {
                if (context.isFinishing || context.isDestroyed) {
                    return null
                }
            }
            return GlideHelper.withContext(context)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * A fragment is not checked for being attached. Any exception from GlideHelper is caught and
     * turned into null, so the load is silently skipped.
     */
    fun requestManagerFor(fragment: Fragment): GlideRequestManager? {
        try {
            return GlideHelper.withFragment(fragment)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The finishing/destroyed check runs first, so a request is never started for a
     * FragmentActivity that is going away.
     */
    fun requestManagerFor(activity: FragmentActivity): GlideRequestManager? {
        try {
            if (activity.isFinishing || activity.isDestroyed) {
                return null
            }
            return GlideHelper.withActivity(activity)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 未设置resizer时直接拼接url与裁剪参数
     */
    private fun resolveImageUrl(url: String?, resize: String): String {
        // With no resizer installed, the resize suffix is appended directly, e.g. "a.jpg" with
        // "?w=200" gives "a.jpg?w=200". A null or empty url yields "" rather than the bare suffix.
        if (urlResizer == null) {
            return if (!TextUtils.isEmpty(url)) url + resize else ""
        }
        // A resizer installed through setUrlResizer takes over completely, including how null and
        // empty urls are handled.
        return urlResizer!!.resolve(url, resize)
    }

    /**
     * 图片url拼接，处理获取并拼接图片裁剪参数。
     * @param url 图片原始url
     * @param resize 图片裁剪参数
     * @param isGif 为true且url为gif时不裁剪。
     * @return url
     */
    fun resolveImageUrl(url: String?, resize: String = "", isGif: Boolean = false): String {
        // A GIF is passed with an empty resize only when the caller sets isGif. Otherwise the
        // resize suffix is added even to ".gif" urls.
        return if (isGif && isGifUrl(url)) resolveImageUrl(url, "")
        else resolveImageUrl(
            url,
            resize
        )
    }

    /**
     * 加载图片资源
     * @param context host the request is bound to
     * @param resId [DrawableRes] res
     * @param view target view
     * @param placeholder [DrawableRes] Drawable image place holder
     * @param originalSize true original size of image, false compress size of image
     */
    fun loadResource(
        context: Context, @DrawableRes resId: Int,
        view: ImageView?, @DrawableRes placeholder: Int = 0,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadResourceInto(requestManagerFor(context), resId, view, placeholder, placeholder, originalSize, listener)
    }

    /**
     * view is checked here as well as in the callers, because this method takes a nullable view.
     */
    private fun loadResourceInto(
        requestManager: GlideRequestManager?,
        @DrawableRes resId: Int, view: ImageView?,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        originalSize: Boolean, listener: RequestListener<Drawable>?
    ) {
        view ?: return
        // originalSize only adds override(SIZE_ORIGINAL). Placeholder, error and the other options
        // are identical in both branches.
        if (originalSize)
            requestManager?.run {
                loadFromResourceId(resId)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    ?.placeholder(placeholder)
                    ?.error(error)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
        else
            requestManager?.run {
                loadFromResourceId(resId)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.placeholder(placeholder)
                    ?.error(error)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
    }

    private fun loadUrlInto(
        requestManager: GlideRequestManager?,
        url: String?, view: ImageView?,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        originalSize: Boolean, listener: RequestListener<Drawable>?
    ) {
        view ?: return
        // Same structure as loadResourceInto, but the model goes through toGlideUrl so http(s)
        // urls carry the Referer header.
        if (originalSize)
            requestManager?.run {
                loadFromModel(toGlideUrl(url))
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    ?.placeholder(placeholder)
                    ?.error(error)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
        else
            requestManager?.run {
                loadFromModel(toGlideUrl(url))
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.placeholder(placeholder)
                    ?.error(error)
                    ?.dontAnimate()
                    ?.listener(listener)
                    ?.into(view)
            }
    }

    /**
     * This overload passes a separate error drawable. The overload below it reuses placeholder as
     * the error drawable.
     */
    fun loadUrl(
        context: Context, url: String?, view: ImageView?,
        @DrawableRes placeholder: Int = R.color._FFF7F7F7,
        @DrawableRes error: Int = R.color._FFF7F7F7,
        originalSize: Boolean = false, listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadUrlInto(requestManagerFor(context), url, view, placeholder, error, originalSize, listener)
    }

    fun loadUrl(
        context: Context, url: String?, view: ImageView?,
        @DrawableRes placeholder: Int = R.color._FFF7F7F7,
        originalSize: Boolean = false, listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadUrlInto(requestManagerFor(context), url, view, placeholder, placeholder, originalSize, listener)
    }

    fun loadResource(
        fragment: Fragment, @DrawableRes resId: Int,
        view: ImageView?, @DrawableRes placeholder: Int = 0,
        originalSize: Boolean = false,
        listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadResourceInto(requestManagerFor(fragment), resId, view, placeholder, placeholder, originalSize, listener)
    }

    fun loadUrl(
        fragment: Fragment, url: String?, view: ImageView?,
        @DrawableRes placeholder: Int = R.color._FFF7F7F7,
        originalSize: Boolean = false, listener: RequestListener<Drawable>? = null
    ) {
        view ?: return
        return loadUrlInto(requestManagerFor(fragment), url, view, placeholder, placeholder, originalSize, listener)
    }

    fun loadResource(activity: FragmentActivity, @DrawableRes resId: Int,
                     view: ImageView?, @DrawableRes placeholder: Int = 0,
                     originalSize: Boolean = false, listener: RequestListener<Drawable>? = null) {
        view ?: return
        return loadResourceInto(requestManagerFor(activity), resId, view, placeholder, placeholder, originalSize, listener)
    }

    fun loadUrl(activity: FragmentActivity, url: String?, view: ImageView?,
                @DrawableRes placeholder: Int = R.color._FFF7F7F7,
                originalSize: Boolean = false, listener: RequestListener<Drawable>? = null) {
        view ?: return
        return loadUrlInto(requestManagerFor(activity), url, view, placeholder, placeholder, originalSize, listener)
    }

    fun loadBlur(fragment: Fragment, url: String?, view: ImageView?, readyView: ImageView?) {
        view ?: return
        requestManagerFor(fragment)?.run {
            // The blur radius is fixed at 15 for fragments. The activity overload takes it as a
            // parameter, with the same default.
            val transformation = BlurTransformation(fragment.context, 15f)
            val requestOption = RequestOptions.bitmapTransform(transformation)
            // Blurred results use a different disk cache strategy from the plain loaders.
            loadFromModel(toGlideUrl(url)).apply(requestOption).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).listener(ShowOnReadyListener(readyView)).into(view)
        }
    }

    fun loadBlur(activity: FragmentActivity, url: String?,
                 view: ImageView?, listener: RequestListener<Drawable>? = null, radius: Float = 15f) {
        view ?: return
        requestManagerFor(activity)?.run {
            val transformation = BlurTransformation(activity, radius)
            val requestOption = RequestOptions.bitmapTransform(transformation)
            loadFromModel(toGlideUrl(url)).apply(requestOption).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).listener(listener).into(view)
        }
    }

    /**
     * Returns false from both callbacks so Glide still delivers the resource or error to the
     * target as usual. A null view is ignored.
     */
    internal class ShowOnReadyListener(
        private val view: ImageView?) : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            view?.visibility = View.VISIBLE
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }
    }

    /**
     * Adapts a Kotlin lambda to StringResolver so resolveImageUrl can treat it like any other
     * resolver.
     */
    private class UrlResizer(private val action: (url: String?, resize: String) -> String) : StringResolver {
        override fun resolve(s: String?, resize: String): String {
            return action(s, resize)
        }
    }
}
