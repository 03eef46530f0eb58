/*
 * Edits an item comment, or adds a follow-up one when the bean passed in the intent has mainType
 * 22; that value switches the title, hint, validation and endpoint. Setup loads up to six stored
 * pictures and one video into a three-column grid. While there is room, the grid ends in an empty
 * add slot. Submitting checks the text, then uploads any newly picked local media through the base
 * class. Once onUploadsFinished reports success, or nothing needed uploading, submitComment builds
 * the request. videoSelected and videoCover carry the chosen video between the picker result, the
 * grid handlers and the submit steps.
 */
package com.belvitro.obridex.ui.comment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.adapters.EvaluationImageAdapter
import com.belvitro.obridex.bean.CommentMaintenBean
import com.belvitro.obridex.bean.SubmitCommentInfo
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RatingTips
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import org.json.JSONArray
import com.alibaba.android.arouter.launcher.ARouter

class CommentMaintenanceActivity : BaseOssActivity() {

    /**
     * Bean read from the "originData" extra. Its itemScore is overwritten with the chosen star
     * count, and its mainType 22 picks the add flow everywhere below.
     */
    private var originData: CommentMaintenBean? = null

    private var tvBarTitle: TextView? = null
    private var tvSubmit: TextView? = null
    private var ivBack: ImageView? = null
    private var ivPic: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvGoodsEvaluation: TextView? = null
    private var ratingStar: RatingStarView? = null
    private var tvRatingTips: TextView? = null
    private var etComment: EditText? = null
    private var rvPics: RecyclerView? = null
    private var imageAdapter: EvaluationImageAdapter? = null

    /**
     * True while the grid holds a video. openMediaPicker then limits the picker to pictures, and
     * tapping delete on the mp4 entry clears it.
     */
    private var videoSelected = false
    /**
     * Addresses and local paths of the current video. uploadAndSubmit and submitComment read it in
     * place of the grid entry, which only shows the cover.
     */
    private var videoCover: VideoCoverBean? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_comment_maintenance_layout
    }

    /**
     * Reads the intent bean before the views are looked up, because the score, the grid contents
     * and the video state below all depend on it.
     */
    override fun initViews() {
        intent?.extras?.let {
            originData = it.getParcelable("originData")
        }
        tvBarTitle = findViewById(R.id.tv_bar_title)
        tvSubmit = findViewById(R.id.tv_submit)
        ivBack = findViewById(R.id.iv_back)
        ivPic = findViewById(R.id.iv_pic)
        tvTitle = findViewById(R.id.tv_title)
        tvGoodsEvaluation = findViewById(R.id.tv_goods_evaluation)
        ratingStar = findViewById(R.id.rsv_item_rating)
        tvRatingTips = findViewById(R.id.tv_rating_tips)
        etComment = findViewById(R.id.et_comment)
        rvPics = findViewById(R.id.rv_pics)

        // Every session starts at five stars, whatever score the bean held, so the tips text and
        // the initData star setting both show 5.
        originData?.itemScore = "5"
        tvRatingTips?.text =
            RatingTips.getRatingTip(DecimalUtils.parseInt(originData?.itemScore, 5))
        rvPics?.layoutManager = GridLayoutManager(this, 3)
        val images = ArrayList<UploadImageBean>()
        // Only the edit flow preloads stored media. In the add flow (mainType 22) the grid starts
        // with just the add slot.
        if (originData?.mainType != 22) {
            if (!originData?.image1.isNullOrEmpty()) {
                images.add(
                    UploadImageBean(
                        originData?.image1, originData?.image1, "jpg"
                    )
                )
            }
            if (!originData?.image2.isNullOrEmpty()) {
                images.add(
                    UploadImageBean(
                        originData?.image2, originData?.image2, "jpg"
                    )
                )
            }
            if (!originData?.image3.isNullOrEmpty()) {
                images.add(
                    UploadImageBean(
                        originData?.image3, originData?.image3, "jpg"
                    )
                )
            }
            if (!originData?.image4.isNullOrEmpty()) {
                images.add(
                    UploadImageBean(
                        originData?.image4, originData?.image4, "jpg"
                    )
                )
            }
            if (!originData?.image5.isNullOrEmpty()) {
                images.add(
                    UploadImageBean(
                        originData?.image5, originData?.image5, "jpg"
                    )
                )
            }
            if (!originData?.image6.isNullOrEmpty()) {
                images.add(
                    UploadImageBean(
                        originData?.image6, originData?.image6, "jpg"
                    )
                )
            }
            // A stored video is shown in the grid by its cover address, typed "mp4", so the grid
            // handlers can tell it apart from pictures.
            if (!originData?.videoUrl.isNullOrEmpty()) {
                images.add(
                    UploadImageBean(
                        originData?.videoCoverUrl, originData?.videoCoverUrl, "mp4"
                    )
                )
                // A prefilled video takes the single video slot, so the picker offers only
                // pictures until that video is deleted.
                videoSelected = true
                // The stored video addresses go into both the upload and local fields;
                // submitComment later sends these same addresses back unchanged.
                videoCover = VideoCoverBean()
                videoCover?.let {
                    it.duration =
                        DecimalUtils.parseLong(originData?.videoPlayTime)
                    it.videoUrlPath = originData?.videoUrl
                    it.videoPath = originData?.videoUrl
                    it.coverUrlPath = originData?.videoCoverUrl
                    it.gifUrlPath = originData?.videoCoverUrlGif
                }
            }
        }
        // Appends the empty add slot only when fewer than six entries exist. With six stored items
        // there is no slot until one is deleted.
        if (images.size < 6) {
            images.add(UploadImageBean())
        }
        // The adapter is built with a limit of 6, matching the six image fields the request can
        // carry.
        imageAdapter = EvaluationImageAdapter(this, images, 6)
        rvPics?.adapter = imageAdapter
    }

    override fun initListeners() {
        ivBack?.setOnClickListener(this)
        tvSubmit?.setOnClickListener(this)
        // Ratings below four are refused with a toast and the stars snap back to the stored score.
        // For example, with "5" stored, tapping 3 leaves itemScore "5", while tapping 4 stores
        // "4".
        ratingStar?.setOnRatingChangeListener {
            if (it < 4) {
                showToast(
                    getLanguageString(
                        R.string.comment_modify_tips,
                        "commodity_comment_modify_star_tips"
                    )
                )
            } else {
                originData?.itemScore = it.toInt().toString()
            }
            tvRatingTips?.text = RatingTips.getRatingTip(
                DecimalUtils.parseInt(originData?.itemScore, 5)
            )
            // Runs for accepted ratings too, which keeps the star view and itemScore in step after
            // the float-to-int conversion.
            ratingStar?.setRating(
                DecimalUtils.parseFloat(originData?.itemScore, 5f)
            )
        }
        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_image -> {
                    val item = imageAdapter?.data?.getOrNull(position)
                    // Only the add slot has an empty filePath, so tapping it opens the picker
                    // instead of the preview.
                    if (TextUtils.isEmpty(item?.filePath)) {
                        openMediaPicker()
                        return@setOnItemChildClickListener
                    }
                    val urlList = ArrayList<String?>()
                    imageAdapter?.data?.forEach { entry ->
                        if (!TextUtils.isEmpty(entry.filePath)) {
                            // The video entry's filePath is its cover, so the preview list takes
                            // the video path from videoCover instead.
                            if (entry.dataType == "mp4") {
                                urlList.add(videoCover?.videoPath)
                            } else {
                                urlList.add(entry.filePath)
                            }
                        }
                    }
                    // The index passed is the position in the grid; urlList holds every real item
                    // in grid order, and the add slot is always last.
                    ARouter.getInstance().build("/home/products/details/image").withInt("index", position).withStringArrayList("urlList", urlList).navigation()
                }
                R.id.iv_delete -> {
                    // The item is read before removal, because after removeAt the position points
                    // at a different entry.
                    val item = imageAdapter?.data?.getOrNull(position)
                    if (item?.dataType == "mp4") {
                        videoSelected = false
                    }
                    imageAdapter?.removeAt(position)
                    // If the last entry still has a path, the grid was full with no add slot, so
                    // one is appended. For example, six items minus one leaves five real entries
                    // plus a new slot. With three items plus the slot, deleting one leaves the
                    // slot last and nothing is added.
                    val lastItm = imageAdapter?.data?.getOrNull(adapter.data.size - 1)
                    if (!TextUtils.isEmpty(lastItm?.filePath)) {
                        imageAdapter?.addData(UploadImageBean())
                    }
                    imageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initParams() {
        // The if-expression sets the hint as a side effect and yields the title. Each text comes
        // from getLanguageString with a resource id and a key.
        tvBarTitle?.text = if (originData?.mainType == 22) {
            etComment?.hint = getLanguageString(
                R.string.comment_matintenance_tips,
                "commodity_comment_addComment_tips"
            )
            getLanguageString(R.string.comment_title_add, "commodity_comment_addComment_title")
        } else {
            etComment?.hint = getLanguageString(
                R.string.comment_hint,
                "evaluation\$common\$evaluation_placeholder"
            )
            getLanguageString(R.string.comment_title_modify, "commodity_comment_modify_title")
        }
        tvSubmit?.text = getLanguageString(R.string.submit, "evaluation\$common\$submit")
        tvGoodsEvaluation?.text = getLanguageString(
            R.string.goods_evaluation,
            "evaluation_goods_evaluation_tips"
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Loads the item picture as a circle, with an image-processing query asking for a
        // 180-pixel-wide WebP at quality 80.
        ImageLoader.loadCircle(
            this,
            ImageLoader.resolveImageUrl(
                originData?.itemPic,
                "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
            ),
            ivPic
        )
        tvTitle?.text = originData?.itemTitle
        // Matches the itemScore of "5" set in initViews, so the stars and the stored score agree
        // before any tap.
        ratingStar?.setRating(5f)
        ratingStar?.visibility = View.VISIBLE
        tvRatingTips?.visibility = View.VISIBLE

        // An added comment starts blank, while an edited one starts from the stored content.
        if (originData?.mainType == 22) {
            etComment?.setText("")
        } else {
            etComment?.setText(originData?.content)
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()

            // The text is trimmed before either check, so input made only of spaces counts as
            // empty.
            R.id.tv_submit -> {
                val comment = etComment?.text?.toString()?.trim()
                if (originData?.mainType == 22) {
                    // In the add flow, a single grid entry means only the add slot is present. So
                    // an empty comment with no media is refused, while empty text with at least
                    // one picture passes.
                    if (TextUtils.isEmpty(comment) && imageAdapter?.data?.size == 1) {
                        showToast(
                            getLanguageString(
                                R.string.evaluation_input_tips,
                                "evaluation_maintenance_input_tips"
                            )
                        )
                        return
                    }
                } else {
                    // When editing, an empty comment passes, but any non-empty comment must have
                    // at least 10 characters after trimming. For example, "nice item" (9
                    // characters) is refused.
                    if (!TextUtils.isEmpty(comment) && comment!!.length < 10) {
                        showToast(
                            getLanguageString(
                                R.string.comment_hint,
                                "evaluation\$common\$evaluation_placeholder"
                            )
                        )
                        return
                    }
                }
                showProgressDialog()
                uploadAndSubmit()
            }
        }
    }

    /**
     * Collects only entries that still need uploading. It uploads them to the path
     * shop/comment/<itemId> in the public bucket, or goes straight to submitComment when there are
     * none.
     */
    private fun uploadAndSubmit() {
        val uploadList = ArrayList<UploadImageBean>()
        imageAdapter?.data?.forEach {
            // The add slot has no urlFilePath, and stored media have addresses containing "http",
            // so both are skipped. Only entries from the picker pass.
            if (!TextUtils.isEmpty(it.urlFilePath) && !it.urlFilePath!!.contains("http")) {
                // A new video becomes three uploads: the video file, its cover as jpg and its gif.
                // Each pairs the name built in onActivityResult with the local path.
                if (it.dataType == "mp4") {
                    uploadList.add(
                        UploadImageBean(
                            videoCover?.videoUrlPath,
                            videoCover?.videoPath,
                            "mp4"
                        )
                    )
                    uploadList.add(
                        UploadImageBean(
                            videoCover?.coverUrlPath,
                            videoCover?.coverPath,
                            "jpg"
                        )
                    )
                    uploadList.add(
                        UploadImageBean(
                            videoCover?.gifUrlPath,
                            videoCover?.gifPath,
                            "gif"
                        )
                    )
                } else {
                    uploadList.add(it)
                }
            }
        }
        if (uploadList.isNotEmpty()) {
            uploadImages(
                uploadList,
                "shop/comment/${originData?.itemId}",
                NetConfig.publicBucket
            )
        } else {
            submitComment()
        }
    }

    /**
     * On success the comment is submitted. On failure only the progress dialog is closed, so the
     * screen stays open for another try.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            submitComment()
        } else {
            dismissProgressDialog()
        }
    }

    /**
     * Fills two shapes of the same data: a SubmitCommentInfo object for the add endpoint and a
     * flat string map for the update endpoint. Only one of them is sent.
     */
    private fun submitComment() {
        val comment = etComment?.text?.toString()?.trim()
        val submitList = ArrayList<SubmitCommentInfo>()
        val submitCommentInfo = SubmitCommentInfo()
        submitCommentInfo.content = comment
        val bodyMap = HashMap<String?, String?>()
        bodyMap["content"] = comment
        val sizeList = JSONArray()
        var image: UploadImageBean
        val uploadImages = ArrayList<UploadImageBean>()
        // The video entry fills the video fields from videoCover. Every other entry is kept, in
        // grid order, for the image fields.
        imageAdapter?.data?.forEach {
            if (it.dataType == "mp4") {
                submitCommentInfo.videoCoverUrl = videoCover?.coverUrlPath
                submitCommentInfo.videoCoverUrlGif = videoCover?.gifUrlPath
                submitCommentInfo.videoPlayTime = videoCover?.duration?.toString()
                submitCommentInfo.videoUrl = videoCover?.videoUrlPath
                bodyMap["videoCoverUrl"] = videoCover?.coverUrlPath
                bodyMap["videoCoverUrlGif"] = videoCover?.gifUrlPath
                bodyMap["videoPlayTime"] = videoCover?.duration?.toString()
                bodyMap["videoUrl"] = videoCover?.videoUrlPath
                // Only the video cover size goes into imageSize. For a 1080x1920 cover this gives
                // coverSize "1080,1920" and imageSize ["1080,1920"]; with no video imageSize is
                // [].
                submitCommentInfo.coverSize = "${it.imageWidth},${it.imageHeight}"
                sizeList.put(submitCommentInfo.coverSize)
            } else {
                uploadImages.add(it)
            }
        }
        // Position in the kept list picks the field: index 0 goes to image1, up to index 5 to
        // image6. Later indices match no branch and are dropped.
        for (i in 0 until uploadImages.size) {
            image = uploadImages[i]
            when (i) {
                0 -> {
                    submitCommentInfo.image1 = image.urlFilePath
                    bodyMap["image1"] = image.urlFilePath
                }
                1 -> {
                    submitCommentInfo.image2 = image.urlFilePath
                    bodyMap["image2"] = image.urlFilePath
                }
                2 -> {
                    submitCommentInfo.image3 = image.urlFilePath
                    bodyMap["image3"] = image.urlFilePath
                }
                3 -> {
                    submitCommentInfo.image4 = image.urlFilePath
                    bodyMap["image4"] = image.urlFilePath
                }
                4 -> {
                    submitCommentInfo.image5 = image.urlFilePath
                    bodyMap["image5"] = image.urlFilePath
                }
                5 -> {
                    submitCommentInfo.image6 = image.urlFilePath
                    bodyMap["image6"] = image.urlFilePath
                }
            }
        }
        submitCommentInfo.imageSize = sizeList.toString()
        submitCommentInfo.itemId = originData?.itemId
        submitCommentInfo.commentId = originData?.commentId
        // Reads the star view instead of itemScore, and falls back to 5 if the view is null.
        submitCommentInfo.itemScore = ratingStar?.getRating()?.toInt() ?: 5
        submitList.add(submitCommentInfo)
        bodyMap["itemScore"] = (ratingStar?.getRating()?.toInt() ?: 5).toString()
        // The add flow sends the list to submitCommentAddition, and the edit flow sends the map to
        // updateCommentOperation with the bean's commentId.
        if (originData?.mainType == 22) {
            submitNewComment(submitList)
        } else {
            submitModifiedComment(bodyMap)
        }
    }

    /**
     * Posts the new comment. The handler returned by post is registered through addHttpHandler.
     */
    private fun submitNewComment(submitList: ArrayList<SubmitCommentInfo>) {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.submitCommentAddition(
                    "y",
                    submitList, 0, 0, 0
                ),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        // When handleServerError returns true, it waits one second, then closes
                        // the dialog, posts event 1141 carrying 1 and finishes. Otherwise it only
                        // closes the dialog.
                        if (resultData.handleServerError()) {
                            Handler().postDelayed({
                                dismissProgressDialog()
                                EventPoster.postWhatWithObj(1141, 1)
                                finish()
                            }, 1000)
                        } else {
                            dismissProgressDialog()
                        }
                    }

                    override fun onFailure(e: HttpException, message: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }

    /**
     * Posts the edited fields. Success and failure follow the same steps as submitNewComment.
     */
    private fun submitModifiedComment(bodyMap: HashMap<String?, String?>) {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.updateCommentOperation(
                    originData?.commentId, 1, bodyMap
                ),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        if (resultData.handleServerError()) {
                            Handler().postDelayed({
                                dismissProgressDialog()
                                EventPoster.postWhatWithObj(1141, 1)
                                finish()
                            }, 1000)
                        } else {
                            dismissProgressDialog()
                        }
                    }

                    override fun onFailure(e: HttpException, message: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }

    /**
     * Any completion of the signing request only closes the progress dialog.
     */
    override fun onSignRequestDone(success: Boolean) {
        dismissProgressDialog()
    }

    /**
     * The count passed is the free room: the entry count includes the add slot, so 6 - size + 1
     * equals 6 minus the real items. For example, two pictures plus the slot gives size 3 and a
     * limit of 4.
     */
    fun openMediaPicker() {
        val size = imageAdapter?.data?.size ?: 1
        if (videoSelected) // videoSelected代表已经选择视频
            CommunityImagePicker.pickImagesSelect(
                this@CommentMaintenanceActivity,
                6 - size + 1
            )
        else // videoSelected代表还没选择视频
            CommunityImagePicker.pickMediaLimited(
                this@CommentMaintenanceActivity,
                6 - size + 1
            )
    }

    /**
     * Handles only request code 16 with RESULT_OK and non-null data. path_type 1 delivers a list
     * of picture paths, and 2 delivers one VideoCoverBean.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (requestCode == 16 && resultCode == RESULT_OK) {// 选择多文件
            val extras = data.extras
            val type = extras?.getInt("path_type", 1) ?: 1
            if (type == 1) {
                val pathList = extras?.getStringArrayList("path_list")
                if (pathList != null && pathList.isNotEmpty()) {
                    // Removes the trailing add slot first, so the new pictures are appended after
                    // the existing ones and the slot can be re-added at the end.
                    imageAdapter?.removeAt(
                        (imageAdapter?.data?.size ?: 1)
                                - 1
                    )
                    for (filePath in pathList) {
                        var width = 720
                        var height = 720
                        // inJustDecodeBounds reads only the picture size without loading pixels.
                        // If decoding throws, the size stays at 720x720.
                        try {
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(filePath, options)
                            width = options.outWidth
                            height = options.outHeight
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Each picture gets a generated upload name under shop/comment/<itemId>.
                        // It also keeps its local path, which uploadAndSubmit later uploads.
                        imageAdapter?.addData(
                            UploadImageBean(
                                buildUrlFileName(
                                    "shop/comment/${originData?.itemId}"
                                ), filePath, "jpg", width, height
                            )
                        )
                    }
                    // Restores the add slot while fewer than six entries exist. Picking as many
                    // pictures as openMediaPicker allowed fills the grid, so no slot returns.
                    if ((imageAdapter?.data?.size ?: 1) < 6) imageAdapter?.addData(
                        UploadImageBean()
                    )
                }

            } else if (type == 2) {
                // The video size is read from its cover file, since the grid shows the cover.
                val filePath = extras?.getParcelable<VideoCoverBean>("path_bean")
                if (null != filePath) {
                    var width = 720
                    var height = 720
                    try {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true //只请求图片边框
                        BitmapFactory.decodeFile(filePath.coverPath, options)
                        width = options.outWidth
                        height = options.outHeight
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Builds the three upload names under the same prefix: .mp4 for the video, the
                    // default name for the cover and .gif for the animation.
                    filePath.videoUrlPath =
                        buildUrlFileName("shop/comment/${originData?.itemId}", ".mp4")
                    filePath.coverUrlPath =
                        buildUrlFileName("shop/comment/${originData?.itemId}")
                    filePath.gifUrlPath =
                        buildUrlFileName("shop/comment/${originData?.itemId}", ".gif")
                    // Replaces any earlier videoCover. uploadAndSubmit and submitComment read this
                    // bean when they meet the mp4 entry.
                    videoCover = filePath
                    imageAdapter?.removeAt(
                        (imageAdapter?.data?.size ?: 1)
                                - 1
                    )
                    imageAdapter?.addData(
                        UploadImageBean(
                            filePath.coverUrlPath,
                            filePath.coverPath,
                            "mp4",
                            width,
                            height
                        )
                    )
                    // 判断是否可以添加新的视频
                    videoSelected = true
                    // Like the picture branch, the add slot comes back only while the grid has
                    // fewer than six entries.
                    if((imageAdapter?.data?.size ?: 1) < 6){
                        imageAdapter?.addData(
                            UploadImageBean()
                        )
                    }
                }
            }
        }
    }

    override fun releaseResources() {

    }

}
