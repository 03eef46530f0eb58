/*
 * Shows one picture of a community post with a GPUImage filter preview and a TagsFrameLayout of
 * tags placed on it. onAttach reads a CommunityFilterBean and a tag list from the arguments and
 * picks which file to show. loadData then decodes that file, applies the filter, and after short
 * delays places the tags and fits the container to the picture's aspect ratio. The owning screen
 * changes the picture and filter through setImageData and applyFilter and edits tags through the
 * tag methods. It calls getFilteredBean to render the chosen filter into a compressed file, which
 * is stored in the bean's filterPath. applyFilter keeps filterType and the bean's filterTag in
 * step.
 */
package com.belvitro.obridex.ui.community.matisse

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.publish.CommunityTagAddActivity
import com.belvitro.obridex.weight.view.TagsFrameLayout
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class CommunityImageDealFragment :
    BaseFragment() {

    private var imageView: ImageView? = null
    private var imageContainer: View? = null
    private var tagsLayout: TagsFrameLayout? = null
    private var tagContainer: ConstraintLayout? = null
    private var tagText: TextView? = null
    private var imagePath: String? = null
    private var filterType: Int = 0
    private var filterBean: CommunityFilterBean? = null
    private var tagList: ArrayList<CommunityTagsBean>? = null
    /**
     * Decoded copy of imagePath that applyFilter reuses across filter changes; it is decoded again
     * when null or recycled, and setImageData replaces it.
     */
    private var bitmap: Bitmap? = null

    /**
     * Recreated on every applyFilter call that has a filter; getFilteredBean uses its own local
     * instance instead.
     */
    private var gpuImage: GPUImage? = null

    /**
     * Places the initial tags once the views have had time to lay out, and does nothing when no
     * tag list was passed. For a bean with isNetFlag set, tags are positioned from the on-screen
     * image rect and the file's pixel size. Otherwise addTags uses its default placement.
     */
    private fun showTagsDelayed() {
        if (null != tagList) {
            if (null != filterBean && filterBean!!.isNetFlag) {
                try {
                    val options: BitmapFactory.Options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    // inJustDecodeBounds makes decodeFile return no bitmap and only fill outWidth
                    // and outHeight, so no pixel memory is allocated.
                    BitmapFactory.decodeFile(imagePath, options)

                    tagsLayout?.addTags(this, tagList!!, rect = getImageRect(), originWidth = options.outWidth, originHeight = options.outHeight)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                tagsLayout?.addTags(this, tagList!!)
            }
        }
    }

    private fun adjustImageLayoutDelayed() {
        adjustImageSize()
    }

    /**
     * Resizes imageContainer so that it matches the picture's aspect ratio inside the imageView's
     * bounds. For a 1080x1080 view and a 4000x3000 image, 1.0 is not greater than 1.333, so the
     * container becomes 1080 x (1080*3000/4000) = 1080x810. A 3000x4000 image instead gives
     * 810x1080.
     */
    private fun adjustImageSize() {
        if (null != imageView && !TextUtils.isEmpty(imagePath)) {
            try {
                val options: BitmapFactory.Options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, options)
                val imageW: Int = options.outWidth
                val imageH: Int = options.outHeight

                var containerW: Int = imageView!!.width
                var containerH: Int = imageView!!.height

                // Before the first layout, width and height are 0, so the view is measured with
                // UNSPECIFIED specs to get its natural size.
                if (containerW == 0 || containerH == 0) {
                    imageView!!.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        ), View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        )
                    )
                    containerW = imageView!!.measuredWidth
                    containerH = imageView!!.measuredHeight
                }

                val params = imageContainer?.layoutParams
                // Aspect ratios are compared in float, and the resulting side is computed in
                // integer arithmetic. Any exception here is printed, and the container keeps its
                // previous params.
                if (containerW * 1.0f / containerH > imageW * 1.0f / imageH) {
                    val resultW: Int = containerH * imageW / imageH
                    params?.width = resultW
                    params?.height = containerH
                } else {
                    val resultH: Int = containerW * imageH / imageW
                    params?.width = containerW
                    params?.height = resultH
                }
                imageContainer?.layoutParams = params
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (null != args) {
            filterBean = args.getParcelable("image_bean")
            tagList = args.getParcelableArrayList("tag_list")
            // The stored filter name is turned back into an index, so a bean saved earlier reopens
            // with the same filter selected.
            filterType = GpuFilterUtils.getFilterIndex(filterBean?.filterTag)
            // The working copy is preferred over the original, unless it is a filtered copy (a
            // saved filter on a local picture): then the saved filter is applied onto the original
            // again when the image is loaded.
            imagePath = if (TextUtils.isEmpty(filterBean?.filterPath) || (filterType != 0 &&
                    filterBean?.isNetFlag != true && !TextUtils.isEmpty(filterBean?.originPath))) {
                // When filterPath is empty and originPath is also empty, imagePath stays empty,
                // and decoding, filtering and resizing are all skipped.
                filterBean?.originPath
            } else {
                filterBean?.filterPath
            }
        }
    }

    override fun initViews(mRootView: View) {
        imageView = mRootView.findViewById(R.id.iv_image) as ImageView?
        imageContainer = mRootView.findViewById(R.id.v_image) as View?
        tagsLayout = mRootView.findViewById(R.id.tfl_tag) as TagsFrameLayout?
        tagContainer = mRootView.findViewById(R.id.cl_tag) as ConstraintLayout?
        tagText = mRootView.findViewById(R.id.tv_tag) as TextView?
        tagsLayout?.setIsAllowOperateFlag(false)
    }

    override fun initListeners(mRootView: View) {
        imageContainer?.setOnClickListener(this)
        tagContainer?.setOnClickListener(this)
    }

    override fun initData(mRootView: View) {
        tagText?.text = getLanguageString(R.string.label_click_add, "cm_label_ClickAdd")
    }

    /**
     * Tapping the image opens the tag-add screen unless five tags already exist. Tapping the
     * "click to add" prompt opens it without that check. Both launches go through the host
     * activity with request code 1, so the activity's onActivityResult, not this fragment's,
     * receives the chosen tag.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.v_image -> {
                if (null !=  getTagList() && getTagList()!!.size >= 5) {
                    showToastIfActive(getLanguageString(R.string.label_limit_tips, "cm_label_limit"))
                } else {
                    activity?.let {
                        // The prompt is hidden before leaving; the caller decides whether to show
                        // it again through setTagContainerVisible.
                        setTagContainerVisible(false)
                        it.startActivityForResult(
                            Intent(
                                it,
                                CommunityTagAddActivity::class.java
                            ), 1
                        )
                    }
                }
            }
            R.id.cl_tag -> {
                activity?.let {
                    setTagContainerVisible(false)
                    it.startActivityForResult(
                        Intent(it, CommunityTagAddActivity::class.java),
                        1
                    )
                }
            }
        }
    }

    /**
     * ImageLoader shows the plain file first, and applyFilter then replaces it synchronously with
     * the filtered bitmap when the type has a filter. Tags are placed after 150 ms and the
     * container is resized after 300 ms, so both run after the first layout pass. The prompt
     * starts hidden.
     */
    override fun loadData() {
        ImageLoader.loadUrl(this, imagePath, imageView)
        if (!TextUtils.isEmpty(imagePath)) {
            bitmap = BitmapFactory.decodeFile(imagePath)
        }
        applyFilter(filterType)
        tagContainer?.visibility = View.GONE
        Handler().postDelayed({
            showTagsDelayed()
        }, 150)
        imageView?.postDelayed({ adjustImageLayoutDelayed() }, 300)
    }

    /**
     * Swaps in a new picture, such as a cropped copy, while keeping the current filter: it
     * re-decodes the file, re-applies filterType and refits the container at once. The thumbnail
     * path is stored only when a bean exists.
     */
    fun setImageData(imagePath: String?, thumbPath: String?) {
        this.imagePath = imagePath
        this.filterBean?.thumbPath = thumbPath
        if (!TextUtils.isEmpty(this.imagePath)) {
            bitmap = BitmapFactory.decodeFile(this@CommunityImageDealFragment.imagePath)
        }
        applyFilter(filterType)
        adjustImageSize()
    }

    /**
     * Sets filterType and writes the matching name into the bean before rendering, so
     * getFilterType and getFilteredBean reflect the choice even if rendering fails. When
     * GpuFilterUtils returns no filter, the plain file is reloaded. Otherwise the cached bitmap is
     * run through a new GPUImage on the calling thread. A null result leaves the previous image on
     * screen, and exceptions are only printed.
     */
    fun applyFilter(type: Int) {
        try {
            this.filterType = type
            filterBean?.filterTag = GpuFilterUtils.getFilterName(filterType)
            context?.let { context ->
                if (!TextUtils.isEmpty(imagePath)) {
                    //1.选择滤镜
                    val filter: GPUImageFilter? =
                        GpuFilterUtils.createGpuFilter(context, this.filterType)
                    if (null == filter) {
                        ImageLoader.loadUrl(this, imagePath, imageView)
                    } else {
                        if (null == bitmap) {
                            bitmap = BitmapFactory.decodeFile(imagePath)
                        } else {
                            if (bitmap!!.isRecycled) {
                                bitmap = BitmapFactory.decodeFile(imagePath)
                            }
                        }
                        //2.创建GPUImage并设置原图
                        gpuImage = GPUImage(context)
                        gpuImage?.setImage(bitmap)
                        //3.选择相应的滤镜
                        gpuImage?.setFilter(filter)
                        //4.设置
                        val filterBitmap: Bitmap? = gpuImage?.bitmapWithFilterApplied
                        if (null != filterBitmap) {
                            imageView?.setImageBitmap(filterBitmap)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getOriginPath(): String? {
        return filterBean?.originPath
    }

    /**
     * Produces the bean to publish. Without a parsed bean, it returns the raw "image_bean"
     * argument unchanged. With filter 0, imagePath becomes filterPath with no re-encoding.
     * Otherwise it decodes a fresh full bitmap, renders the filter, and writes the result via
     * BitmapUtils.compressToFile with 204800L, storing that file's path. If there is no context or
     * no rendered bitmap, the bean is returned unchanged.
     */
    fun getFilteredBean(): CommunityFilterBean? {
        if (null == filterBean) {
            return if (null == arguments) null else {
                arguments?.getParcelable("image_bean")
            }
        }
        context?.let {
            if (!TextUtils.isEmpty(imagePath)) {
                if (filterType == 0) {
                    filterBean?.filterPath = imagePath
                    return filterBean
                } else {
                    val filter: GPUImageFilter? = GpuFilterUtils.createGpuFilter(it, filterType)
                    //2.创建GPUImage并设置原图
                    val gpuImage = GPUImage(it)
                    gpuImage.setImage(BitmapFactory.decodeFile(imagePath))
                    //3.选择相应的滤镜
                    if (null != filter) gpuImage.setFilter(filter)
                    //4.设置
                    val bitmap: Bitmap? = gpuImage.bitmapWithFilterApplied
                    if (null != bitmap) {
                        filterBean?.filterPath =
                            BitmapUtils.compressToFile(bitmap, 204800L).path
                        return filterBean
                    }
                }
            }
        }
        return filterBean
    }

    /**
     * The layout's list is the live set of tags, including any added or moved since load;
     * onViewClicked checks its size against the five-tag limit.
     */
    fun getTagList(): List<CommunityTagsBean>? {
        return tagsLayout?.getTagList()
    }

    fun setTagList(tagList: List<CommunityTagsBean>?) {
        tagsLayout?.addTags(this, tagList)
    }

    fun removeTag(tagsBean: CommunityTagsBean) {
        tagsLayout?.removeTag(tagsBean)
    }

    fun updateTag(tagsBean: CommunityTagsBean) {
        tagsLayout?.updateTagPosition(tagsBean)
    }

    fun addTag(tagsBean: CommunityTagsBean) {
        tagsLayout?.addTag(this, tagsBean)
    }

    /**
     * INVISIBLE rather than GONE hides the tags while the layout keeps its size.
     */
    fun setTagsVisible(visible: Boolean) {
        if (visible) tagsLayout?.visibility = View.VISIBLE
        else
            tagsLayout?.visibility = View.INVISIBLE
    }

    fun setTagContainerVisible(visible: Boolean) {
        if (visible) tagContainer?.visibility = View.VISIBLE
        else tagContainer?.visibility = View.GONE
    }

    fun getFilterBean(): CommunityFilterBean? {
        return filterBean
    }

    fun getFilterType(): Int {
        return filterType
    }

    fun getThumbPath(): String? {
        return filterBean?.thumbPath
    }

    /**
     * Returns where the picture is drawn inside imageView, assuming it is centred and fitted
     * without cropping. For a 1080x1080 view and a 3000x4000 image, 1.0 > 0.75, so resultW = 810
     * and startX = 135, giving Rect(135, 0, 945, 1080). A 4000x3000 image gives Rect(0, 135, 1080,
     * 945).
     */
    fun getImageRect(): Rect {
        if (null != imageView && !TextUtils.isEmpty(imagePath)) {
            try {

                val options: BitmapFactory.Options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, options)
                val imageW: Int = options.outWidth
                val imageH: Int = options.outHeight

                var containerW: Int = imageView!!.width
                var containerH: Int = imageView!!.height

                if (containerW == 0 || containerH == 0) {
                    imageView!!.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        ), View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        )
                    )
                    containerW = imageView!!.measuredWidth
                    containerH = imageView!!.measuredHeight
                }

                if (containerW * 1.0f / containerH > imageW * 1.0f / imageH) {
                    //scaleHorizontally
                    val resultW: Int = containerH * imageW / imageH
                    val startX: Int = (containerW - resultW) / 2
                    val startY: Int = 0
                    val rect: Rect = Rect()
                    rect.left = startX
                    rect.top = startY
                    rect.right = startX + resultW
                    rect.bottom = containerH
                    return rect
                } else {
                    //scaleVertically
                    val resultH: Int = containerW * imageH / imageW

                    val endY: Int = (containerH - resultH) / 2
                    val startX: Int = 0

                    val rect: Rect = Rect()
                    rect.left = startX
                    rect.top = endY
                    rect.right = containerW
                    rect.bottom = endY + resultH
                    return rect
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // When there is no view or path, or when any step throws, a 1x1 rect is returned, so
        // callers always get a non-empty rect.
        return Rect(0, 0, 1, 1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_image_deal
    }

    override fun releaseResources() {

    }

}
