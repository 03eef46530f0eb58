/*
 * Builds a review form with one row per item of an order, and posts the reviews together with
 * three delivery scores. initData starts two reward-rule queries and the order-comments request;
 * the order response fills submitBeans and adds one row per item to contentLayout. Tapping a row's
 * empty image slot saves the row and slot in pendingRowIndex and pendingImagePosition; the chosen
 * file then returns through onImageReady, and the upload result is written back into that slot by
 * onUploadsFinished. On submit, rows are read in layout order and matched to submitBeans by the
 * same index.
 */
package com.belvitro.obridex.ui.comment

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEachIndexed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.adapters.SubmitImageAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CommentBean
import com.belvitro.obridex.bean.SubmitBean
import com.belvitro.obridex.bean.SubmitCommentInfo
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import org.json.JSONArray
import java.io.File

/**
 * 提交评论页 - 用户提交订单评论
 *
 * ## 功能说明
 * - 展示订单商品列表，支持为每个商品评论
 * - 支持评分、文字内容、图片上传
 * - 支持匿名评论、同步到社区
 * - 支持物流评分（配送速度、包装、物流服务态度）
 * - 评论完成后跳转到评论提交成功页
 *
 * @see CommentBean.DataListBean 订单商品信息
 */
class NewSubmitActivity : BaseOssActivity(), GetImageFragment.OnGetImgInterface {

    // ==================== UI 组件 ====================
    /** 标题栏 */
    private var titleBar: CommonTitleBar? = null
    /** 金币提示文本（评论赚金币） */
    private var coinsHintView: TextView? = null
    /** 物流标题 */
    private var logisticsTitleView: TextView? = null
    /** 物流提示文本 */
    private var logisticsTipsView: TextView? = null
    /** 快递包装相关 */
    private var expressPackagingView: TextView? = null
    /**
     * Label for the delivery-speed rating; its text is set in initParams.
     */
    private var deliverySpeedView: TextView? = null
    /**
     * Label for the courier-attitude rating; its text is set in initParams.
     */
    private var courierAttitudeView: TextView? = null

    /** 物流评分行容器 */
    private var ratingContainer: ConstraintLayout? = null
    /** 评论内容容器（每个商品一行） */
    private var contentLayout: LinearLayout? = null
    /** 配送速度评分 */
    private var deliverySpeedRating: RatingStarView? = null
    /** 包装评分 */
    private var packagingRating: RatingStarView? = null
    /** 物流服务态度评分 */
    private var courierAttitudeRating: RatingStarView? = null

    // ==================== 数据状态 ====================
    /** 提交评论数据列表 */
    private val submitBeans = ArrayList<SubmitBean>()
    /** 订单 ID */
    private var orderId: String? = null
    /** 待上传图片的行索引 */
    private var pendingRowIndex = 0
    /** 待上传图片的位置索引 */
    private var pendingImagePosition = 0
    /** 社区同步赠送的 T coin 数量 */
    private var integralValue = "0"

    override fun getLayoutId() = R.layout.activity_new_submit

    /**
     * 初始化视图控件
     */
    override fun initViews() {
        // The order id comes from the launching intent's extras under the key "orderId"; if it is
        // missing, orderId stays null and loadOrderComments later hides the logistics block and
        // loads no rows.
        val intent = intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                orderId = bundle.getString("orderId", null)
            }
        }

        titleBar = findViewById(R.id.title_bar)
        coinsHintView = findViewById(R.id.tv_coins_hint)

        logisticsTitleView = findViewById(R.id.tv_logistics_title)
        logisticsTipsView = findViewById(R.id.tv_logistics_tips)
        expressPackagingView = findViewById(R.id.tv_express_packaging)
        deliverySpeedView = findViewById(R.id.tv_delivery_speed)
        courierAttitudeView = findViewById(R.id.tv_courier_service_attitude)

        ratingContainer = findViewById(R.id.ctl_logistics_rating)
        contentLayout = findViewById(R.id.ll_content)

        deliverySpeedRating = findViewById(R.id.rsv_rating_delivery_speed)
        packagingRating = findViewById(R.id.rsv_express_packaging)
        courierAttitudeRating = findViewById(R.id.rsv_rating_courier_service_attitude)
    }

    override fun widgetClick(v: View) {
    }

    /**
     * 初始化监听器
     */
    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        // The repeat-click guard stops a double tap from sending the request twice; submitComments
        // also disables this view until the request ends.
        titleBar?.rightTextView?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                submitComments()
            }
        }
    }

    override fun initParams() {
        // Each label passes a local string resource and a dotted-dollar key to getLanguageString,
        // which picks the text shown.
        titleBar?.centerTextView?.text = getLanguageString(R.string.comments,
            "evaluation\$common\$evaluation_title")
        titleBar?.rightTextView?.text = getLanguageString(R.string.submit,
            "evaluation\$common\$submit")

        logisticsTitleView?.text = getLanguageString(R.string.logistics_title,
            "evaluation\$common\$logistics_service_evaluation")
        logisticsTipsView?.text = getLanguageString(R.string.logistics_tips,
            "evaluation\$common\$score_rule")
        expressPackagingView?.text = getLanguageString(R.string.express_packaging,
            "evaluation\$common\$packaging")
        deliverySpeedView?.text = getLanguageString(R.string.delivery_speed,
            "evaluation\$common\$delivery_speed")
        courierAttitudeView?.text = getLanguageString(R.string.courier_service_attitude,
            "evaluation\$common\$courier_service_attitude")
    }

    override fun initData() {
        // All three requests run at the same time. A row reads integralValue only when it is
        // built, so its coin tip shows whatever requestSyncConfig had stored by then.
        requestEvaluateCoins()
        requestSyncConfig()
        loadOrderComments(orderId)
    }

    // ==================== 评论数据加载 ====================

    /**
     * 加载订单评论信息
     * 获取订单商品列表，为每个商品展示评论输入框
     *
     * @param orderId 订单 ID
     */
    private fun loadOrderComments(orderId: String?) {
        // With no order id there is nothing to review, so the delivery-rating block is hidden and
        // no request or progress dialog starts.
        if (orderId == null) {
            ratingContainer?.visibility = View.GONE
            return
        }
        showProgressDialog()
        val request = ShopApiRequests.getOrderComments(orderId)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<CommentBean?>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentBean?>) {
                // On success with data, the dialog stays open: loadCommentItems closes it once the
                // rows are added. Every other path closes it here or in onFailure.
                if (resultData.handleServerError()) {
                    val data = resultData.data
                    if (data != null) {
                        loadCommentItems(data)
                        return
                    }
                }
                dismissProgressDialog()
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }
        }))
    }

    /**
     * 加载评论商品列表
     *
     * @param data 评论数据
     */
    private fun loadCommentItems(data: CommentBean) {
        // The list is filled on a worker thread. Views are only inflated and attached inside
        // runOnUiThread, after the loop has finished.
        Thread {
            val dataList = data.dataList
            // A null or empty list leaves submitBeans untouched, so the UI step adds no rows but
            // still applies the logistics visibility and closes the dialog.
            if (dataList != null && dataList.isNotEmpty()) {
                submitBeans.clear()
                dataList.forEachIndexed { orderIndex, orderCommentInfo ->
                    val submitInfo = SubmitBean()
                    // parentIndex records the row position; image beans carry it so that uploads
                    // and counter updates can find the right row again.
                    submitInfo.parentIndex = orderIndex
                    submitInfo.itemId = orderCommentInfo.itemId
                    submitInfo.icon = orderCommentInfo.itemPic
                    submitInfo.title = orderCommentInfo.itemTitle
                    submitInfo.orderItemId = orderCommentInfo.orderItemId
                    submitInfo.originalCommentId = orderCommentInfo.originalCommentId
                    submitBeans.add(submitInfo)
                }
            }
            runOnUiThread {
                // Rows are added in submitBeans order, which keeps child index, list index and
                // parentIndex equal for each item.
                submitBeans.forEachIndexed { rowIndex, item ->
                    val rowView = LayoutInflater.from(this)
                        .inflate(R.layout.module_recyle_new_submit, null)

                    val goodsPicView: ImageView = rowView.findViewById(R.id.iv_goods_pic)
                    val goodsNameView: TextView = rowView.findViewById(R.id.tv_goods_name)
                    val commentInput: EditText = rowView.findViewById(R.id.et_comment)
                    val recyclerView: RecyclerView = rowView.findViewById(R.id.rv_list)
                    val indexLabel: TextView = rowView.findViewById(R.id.tv_index)
                    val anonymousIcon: ImageView = rowView.findViewById(R.id.iv_anonymous_evaluation)
                    val anonymousText: TextView = rowView.findViewById(R.id.tv_anonymous_evaluation)
                    val syncCheckIcon: ImageView = rowView.findViewById(R.id.iv_community_selector)
                    val syncTipsText: TextView = rowView.findViewById(R.id.tv_sync_community_tips)
                    val coinsTipsText: TextView? = rowView.findViewById(R.id.tv_sync_community_coins)

                    ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(item.icon), goodsPicView)
                    goodsNameView.text = item.title
                    commentInput.hint = getLanguageString(R.string.comment_hint,
                        "evaluation\$common\$evaluation_placeholder")

                    // Four columns per grid row. updateImageCounter uses the same 4 when it places
                    // the count label.
                    val layoutManager = GridLayoutManager(this, 4)
                    recyclerView.layoutManager = layoutManager
                    val imageList = ArrayList<UploadImageBean>()
                    // Each grid starts with a single entry whose file path is empty; that entry is
                    // the add slot that opens the picker.
                    imageList.add(UploadImageBean("", "", item.parentIndex))
                    val imageAdapter = SubmitImageAdapter(this, imageList)
                    recyclerView.adapter = imageAdapter

                    // Runs on every layout pass, but isListenerFlag limits the work to the first
                    // call, which sets the label to "0/5" over the first cell once the grid has a
                    // measured width.
                    recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
                        if (item.isListenerFlag) {
                            updateImageCounter(recyclerView, indexLabel, 1, false)
                            item.isListenerFlag = false
                        }
                    }

                    imageAdapter.setOnItemClickListener { adapter, _, position ->
                        if (position < 0 || position >= adapter.data.size) return@setOnItemClickListener
                        val entry = (adapter as? SubmitImageAdapter)?.data?.get(position) ?: return@setOnItemClickListener
                        if (TextUtils.isEmpty(entry.filePath)) {
                            // The row and slot are saved before the picker opens, because
                            // onImageReady gets back only the file.
                            pendingRowIndex = entry.parentIndex
                            pendingImagePosition = position
                            GetImageFragment.launchForActivity(this@NewSubmitActivity)
                        }
                    }

                    anonymousText.text = getLanguageString(R.string.anonymous,
                        "evaluation\$common\$anonymous")
                    ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(item.icon), goodsPicView)
                    // The anonymous choice lives only in the view's selected state; submitComments
                    // reads it back as "y" or "n".
                    anonymousIcon.setOnClickListener { v -> v.isSelected = !v.isSelected }

                    syncTipsText.text = getLanguageString(R.string.community_sync_tips,
                        "good_evaluation_syncToCommunityTip")
                    if (coinsTipsText != null) {
                        coinsTipsText.text = ""
                        // The "{T}" placeholder is dropped from the localized text, and the amount
                        // is appended after it in bold with its own color. For integralValue "20",
                        // the text becomes the tip followed by a highlighted 20.
                        coinsTipsText.append(getLanguageString(R.string.community_extra_tcoin,
                            "good_evaluation_getExtraTcoin").replace("{T}", ""))
                        coinsTipsText.append(SpannableUtils.bold(SpannableUtils.colorText(
                            this@NewSubmitActivity,
                            integralValue,
                            R.color._FFFEAC2C)))
                    }
                    // The tip shows only when the amount is set and not exactly "0"; a value such
                    // as "0.0" would still show it.
                    if (!TextUtils.isEmpty(integralValue) && integralValue != "0") {
                        coinsTipsText?.visibility = View.VISIBLE
                    } else {
                        coinsTipsText?.visibility = View.GONE
                    }

                    // A tap passes the icon, so only that row takes the click branch. Every text
                    // edit passes null, which re-checks each row without toggling any.
                    syncCheckIcon.setOnClickListener { v -> refreshCommunitySync(v) }
                    commentInput.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(editable: Editable?) {
                            refreshCommunitySync(null)
                        }
                    })

                    contentLayout?.addView(rowView)
                }

                // A missing flag counts as "y", so the delivery scores block is shown unless the
                // response says otherwise.
                val showLogisticsRating = data.bolExpComment
                if (showLogisticsRating == null || showLogisticsRating == "y") {
                    ratingContainer?.visibility = View.VISIBLE
                } else {
                    ratingContainer?.visibility = View.GONE
                }
                dismissProgressDialog()
            }
        }.start()
    }

    // ==================== 评论提交 ====================

    /**
     * 提交评论
     * 收集每个商品的评分、内容、图片数据，调用提交评论接口
     */
    private fun submitComments() {
        val parent = contentLayout ?: return
        // With no rows built yet there is nothing to send, and the button stays enabled.
        if (parent.childCount == 0) return
        titleBar?.rightTextView?.isEnabled = false

        var shouldSkipValidation = false
        val requestCommentList = ArrayList<SubmitCommentInfo>()
        // Each row becomes one SubmitCommentInfo. Once a row fails the length rule, the flag makes
        // every later row return early, and nothing is sent.
        parent.forEachIndexed { childOrder, child ->
            if (shouldSkipValidation) return@forEachIndexed

            val reqBean = SubmitCommentInfo()
            val itemRatingScore = child.findViewById<RatingStarView>(R.id.rsv_rating).rating.toInt()
            val contentText = child.findViewById<EditText>(R.id.et_comment).text.toString()
            // The text must be empty or at least 10 characters. For example, 0 characters passes,
            // 5 fails, and 10 passes.
            if (TextUtils.isEmpty(contentText) || contentText.length >= 10) {
                val syncFlag = if (child.findViewById<ImageView>(R.id.iv_community_selector).isSelected) "y" else "n"
                val recyclerView: RecyclerView = child.findViewById(R.id.rv_list)
                // The adapter list holds uploaded images, plus one trailing add slot while fewer
                // than five are filled.
                val imageList = (recyclerView.adapter as SubmitImageAdapter).data
                val imageSizeArray = JSONArray()
                imageList.forEachIndexed { index, uploadImageBean ->
                    if (syncFlag == "y" && TextUtils.isEmpty(uploadImageBean.filePath)) return@forEachIndexed
                    // Slot index maps to image1 through image5. With sync on, the compressed
                    // copy's URL and its "width,height" are used; otherwise the original URL is
                    // used, and no sizes are recorded.
                    when (index) {
                        0 -> {
                            val imagePath: String
                            if (syncFlag == "y") {
                                val sizeStr = "${uploadImageBean.imageWidth},${uploadImageBean.imageHeight}"
                                // Only the first slot also sets coverSize, which has the same
                                // "width,height" string as the first entry in imageSizeArray.
                                reqBean.coverSize = sizeStr
                                imageSizeArray.put(sizeStr)
                                imagePath = uploadImageBean.cropUrlFilePath
                            } else {
                                imagePath = uploadImageBean.urlFilePath
                            }
                            reqBean.image1 = imagePath
                        }
                        1 -> {
                            val imagePath: String
                            if (syncFlag == "y") {
                                imageSizeArray.put("${uploadImageBean.imageWidth},${uploadImageBean.imageHeight}")
                                imagePath = uploadImageBean.cropUrlFilePath
                            } else {
                                imagePath = uploadImageBean.urlFilePath
                            }
                            reqBean.image2 = imagePath
                        }
                        2 -> {
                            val imagePath: String
                            if (syncFlag == "y") {
                                imageSizeArray.put("${uploadImageBean.imageWidth},${uploadImageBean.imageHeight}")
                                imagePath = uploadImageBean.cropUrlFilePath
                            } else {
                                imagePath = uploadImageBean.urlFilePath
                            }
                            reqBean.image3 = imagePath
                        }
                        3 -> {
                            val imagePath: String
                            if (syncFlag == "y") {
                                imageSizeArray.put("${uploadImageBean.imageWidth},${uploadImageBean.imageHeight}")
                                imagePath = uploadImageBean.cropUrlFilePath
                            } else {
                                imagePath = uploadImageBean.urlFilePath
                            }
                            reqBean.image4 = imagePath
                        }
                        4 -> {
                            val imagePath: String
                            if (syncFlag == "y") {
                                imageSizeArray.put("${uploadImageBean.imageWidth},${uploadImageBean.imageHeight}")
                                imagePath = uploadImageBean.cropUrlFilePath
                            } else {
                                imagePath = uploadImageBean.urlFilePath
                            }
                            reqBean.image5 = imagePath
                        }
                        else -> {}
                    }
                }
                val evaluationAnonymous = if (child.findViewById<ImageView>(R.id.iv_anonymous_evaluation).isSelected) "y" else "n"
                // Reading submitBeans by childOrder depends on rows having been added in the same
                // order as submitBeans.
                val itemIdStr = submitBeans[childOrder].itemId
                val orderItemIdStr = submitBeans[childOrder].orderItemId
                val originalCommentIdStr = submitBeans[childOrder].originalCommentId
                reqBean.itemScore = itemRatingScore
                reqBean.content = contentText
                reqBean.bolAnonymous = evaluationAnonymous
                reqBean.itemId = itemIdStr
                reqBean.orderId = orderId
                reqBean.orderItemId = orderItemIdStr
                reqBean.originalCommentId = originalCommentIdStr
                reqBean.bolSynchronous = syncFlag
                // Sizes are sent as a JSON array string such as ["720,540","600,800"], or "[]"
                // when sync is off.
                reqBean.imageSize = imageSizeArray.toString()
                requestCommentList.add(reqBean)
            } else {
                shouldSkipValidation = true
                showToast(
                    getLanguageString(R.string.comment_hint,
                        "evaluation\$common\$evaluation_placeholder")
                )
                // The button is enabled again so the user can fix the text and resubmit; no
                // request is made in this case.
                titleBar?.rightTextView?.isEnabled = true
            }
        }
        if (!shouldSkipValidation) {
            // A rating view that is not bound counts as 5; a bound view's float rating is cut to
            // an Int, so 3.5 becomes 3.
            val deliveryScore = deliverySpeedRating?.rating?.toInt() ?: 5
            val packagingScore = packagingRating?.rating?.toInt() ?: 5
            val courierServiceScore = courierAttitudeRating?.rating?.toInt() ?: 5
            // The first argument is always "n" here.
            submitEvaluation("n", requestCommentList, deliveryScore, packagingScore, courierServiceScore)
        }
    }

    /**
     * 提交评分评论请求
     *
     * @param logisticsStatus 提交标记
     * @param requestCommentList 评论列表
     * @param deliveryScore 配送速度评分
     * @param packagingScore 包装评分
     * @param courierServiceScore 物流服务态度评分
     */
    private fun submitEvaluation(logisticsStatus: String, requestCommentList: ArrayList<SubmitCommentInfo>, deliveryScore: Int, packagingScore: Int, courierServiceScore: Int) {
        showProgressDialog()
        val request = ShopApiRequests.submitCommentAddition(logisticsStatus, requestCommentList, deliveryScore, packagingScore, courierServiceScore)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<Any>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                dismissProgressDialog()
                // The button is enabled again before the result is checked, so a server-side error
                // leaves the form editable. Only a handled success opens the success route and
                // closes this screen.
                titleBar?.rightTextView?.isEnabled = true
                if (resultData.handleServerError()) {
                    ARouter.getInstance().build("/home/comment/submit/success").navigation()
                    this@NewSubmitActivity.finish()
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                titleBar?.rightTextView?.isEnabled = true
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    /**
     * 刷新社区同步状态
     * 根据评论内容长度和图片数量判断是否可以勾选同步到社区
     *
     * @param clickView 点击的同步图标
     */
    private fun refreshCommunitySync(clickView: View?) {
        // Goes over every row on each call, whether the call came from a tap or from a text edit
        // in any row.
        val layout = contentLayout ?: return
        val childCount = layout.childCount
        for (childIndex in 0 until childCount) {
            val childView = layout.getChildAt(childIndex)
            val syncIcon = childView.findViewById<ImageView>(R.id.iv_community_selector)
            val commentInput = childView.findViewById<EditText>(R.id.et_comment)
            val imageRecycler = childView.findViewById<RecyclerView>(R.id.rv_list)
            // A row qualifies for community sync when its trimmed text has at least 50 characters
            // and its first image slot has a file. For example, 60 characters with no image does
            // not qualify.
            val isTextEnough = (commentInput.text?.toString()?.trim()?.length ?: 0) >= 50
            val imageCount = (imageRecycler.adapter as? SubmitImageAdapter)?.data
            val isImageOk = imageCount != null && !TextUtils.isEmpty(imageCount[0].filePath)

            if (clickView == syncIcon) {
                // A non-empty tag marks an icon the user has already ticked by hand; the value is
                // named isVideo but holds only that tag check.
                val isVideo = !TextUtils.isEmpty(syncIcon.tag as? String)
                if (isVideo) {
                    val isSyncEnabled = isTextEnough && isImageOk
                    if (isSyncEnabled) {
                        val isSelected = syncIcon.isSelected
                        // After the first manual tick, further taps toggle the choice, but only
                        // while the row still qualifies.
                        syncIcon.isSelected = !isSelected
                    } else {
                        showToast(getLanguageString(R.string.community_sync_lack_tips,
                            "good_evaluation_lackWordOrImageSyncToCM")
                            .replace("{T}", "50"))
                    }
                } else {
                    val isSyncEnabled = isTextEnough && isImageOk
                    if (isSyncEnabled) {
                        // The first successful tap always selects and tags the icon with "manual",
                        // which turns off automatic selection for this row later on.
                        syncIcon.isSelected = true
                        syncIcon.tag = "manual"
                    } else {
                        showToast(getLanguageString(R.string.community_sync_lack_tips,
                            "good_evaluation_lackWordOrImageSyncToCM")
                            .replace("{T}", "50"))
                    }
                }
            } else {
                val isVideo = !TextUtils.isEmpty(syncIcon.tag as? String)
                if (isVideo) {
                    val isSyncEnabled = isTextEnough && isImageOk
                    // For a manually tagged row, an edit can only clear the choice when the row
                    // stops qualifying; it never sets the choice again.
                    if (!isSyncEnabled) {
                        syncIcon.isSelected = false
                    }
                } else {
                    val isSyncEnabled = isTextEnough && isImageOk
                    // For an untagged row, the choice follows eligibility, so it is ticked
                    // automatically once the text and first image qualify.
                    syncIcon.isSelected = isSyncEnabled
                }
            }
        }
    }

    /**
     * 更新图片计数显示
     * 如 "1/5" 表示已选 1 张图片
     *
     * @param recyclerView 图片列表视图
     * @param indexText 索引文本视图
     * @param imageCount 当前图片数量
     * @param forceDashPlaceholder 最后一格是否为未选图片的添加位
     */
    @SuppressLint("SetTextI18n")
    private fun updateImageCounter(recyclerView: RecyclerView?, indexText: TextView?, imageCount: Int, forceDashPlaceholder: Boolean) {
        if (recyclerView == null) return
        try {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager != null) {
                var layoutParams: FrameLayout.LayoutParams? = null
                val param = indexText?.layoutParams
                if (param is FrameLayout.LayoutParams) {
                    layoutParams = param
                }
                // imageCount counts adapter entries, including the add slot. The label moves one
                // quarter of the width per column and wraps after four: count 1 gives width/4,
                // count 2 gives width/2, and count 5 gives width/4 again, on the second grid row.
                layoutParams?.leftMargin = layoutManager.width * ((imageCount - 1) % 4 + 1) / 4
                indexText?.layoutParams = layoutParams
                // Below 5 entries, the last one is the add slot, so filled = count - 1. For
                // example, 3 entries show "2/5".
                if (imageCount < 5) {
                    indexText?.text = "${imageCount - 1}/5"
                } else if (imageCount == 5) {
                    // At 5 entries, an empty last slot means 4 filled ("4/5"); a filled last slot
                    // means "5/5".
                    if (forceDashPlaceholder) {
                        indexText?.text = "${imageCount - 1}/5"
                    } else {
                        indexText?.text = "5/5"
                    }
                } else {
                    indexText?.text = "5/5"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ==================== 接口请求 ====================

    /**
     * 请求社区同步配置
     * 获取同步赠送的 T coin 数量
     */
    private fun requestSyncConfig() {
        // Reads the reward amount for community sync into integralValue. Failures and errors leave
        // it at "0", which hides the tip on rows built later.
        val requestSyncConfig = MmsApi.queryIntegralRuleInfo("CMS_SYNC_TO_COMMUNITY")
        addHttpHandler(HttpClient.getInstance().post(requestSyncConfig,
            object : ResultListener<ResponseHandler<CoinsTaskBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CoinsTaskBean>) {
                    if (resultData.handleError(null)) {
                        resultData.data?.apply {
                            this@NewSubmitActivity.integralValue = this.integralValue
                        }
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                }
            }))
    }

    /**
     * 请求评论提交金币信息
     * 显示评论后可获得的金币数量
     */
    private fun requestEvaluateCoins() {
        val requestCoins = MmsApi.queryIntegralRuleInfo("INTE_EVALUATE")
        addHttpHandler(HttpClient.getInstance().post(requestCoins,
            object : ResultListener<ResponseHandler<CoinsTaskBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CoinsTaskBean>) {
                    if (resultData.handleError(null)) {
                        resultData.data?.let { bean ->
                            if (DecimalUtils.parseInt(bean.integralValue) == 0) return
                            coinsHintView?.visibility = View.VISIBLE
                            coinsHintView?.apply {
                                this.text = getLanguageString(R.string.coins_hint,
                                    "evaluation\$common\$commit_get_coins").replace("{T}", bean.integralValue)
                            }
                        }
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                }
            }))
    }

    override fun onSignRequestDone(signSuccess: Boolean) {
        dismissProgressDialog()
    }

    /**
     * 图片上传完成回调
     *
     * @param beanList 上传的图片列表
     * @param isSuccess 是否上传成功
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, isSuccess: Boolean) {
        if (isSuccess) {
            try {
                // The two beans arrive in the order onImageReady added them: the original first,
                // then the compressed copy.
                val origin = beanList[0]
                val compressed = beanList[1]
                // The compressed copy's URL, path and size are stored on the original as its crop
                // fields; submitComments sends these when the row is synced to the community.
                origin.cropUrlFilePath = compressed.urlFilePath
                origin.cropFilePath = compressed.filePath
                origin.imageWidth = compressed.imageWidth
                origin.imageHeight = compressed.imageHeight

                // parentIndex is used as a child index, which relies on rows matching submitBeans
                // order.
                val originRow = contentLayout?.getChildAt(origin.parentIndex)
                val recyclerView: RecyclerView? = originRow?.findViewById(R.id.rv_list)
                val indexText: TextView? = originRow?.findViewById(R.id.tv_index)
                if (originRow != null && recyclerView != null && recyclerView.adapter is SubmitImageAdapter) {
                    val imageAdapter = recyclerView.adapter as SubmitImageAdapter
                    val images = imageAdapter.data
                    // The add slot at position is replaced by the uploaded image, and a new add
                    // slot is appended only while the list has fewer than five entries. For
                    // example, filling slot 3 of [I,I,I,add] gives [I,I,I,I,add], and filling slot
                    // 4 then leaves five images and no add slot.
                    images[origin.position] = origin
                    if (images.size < 5) {
                        images.add(UploadImageBean("", "", origin.parentIndex))
                    }
                    // The adapter is reset with null and then handed the same list object again.
                    imageAdapter.setNewInstance(null)
                    imageAdapter.setNewInstance(images)
                    updateImageCounter(recyclerView, indexText, images.size, TextUtils.isEmpty(images.last().filePath))

                    val commentInput: EditText = originRow.findViewById(R.id.et_comment)
                    val isTextGoodEnough = (commentInput.text?.toString()?.trim()?.length ?: 0) >= 50
                    val syncIcon: ImageView = originRow.findViewById(R.id.iv_community_selector)
                    val isVideo = !TextUtils.isEmpty(syncIcon.tag as? String)
                    // Rows the user has not ticked by hand are selected automatically once the
                    // text has at least 50 trimmed characters; manually tagged rows are left as
                    // they are.
                    if (!isVideo) {
                        syncIcon.isSelected = isTextGoodEnough
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The dialog opened in onImageReady is closed whether the upload succeeded or failed.
        dismissProgressDialog()
    }

    override fun onImageReady(imgFile: File) {
        try {
            showProgressDialog()
            val resultUploadFiles = ArrayList<UploadImageBean>()
            // All three keys use the same "shop/comment/" plus item id; each bean's remote name
            // comes from buildUrlFileName with that prefix.
            val filePrefix = "shop/comment/" + submitBeans[pendingRowIndex].itemId
            val urlFilePath = buildUrlFileName(filePrefix)
            val filePath = imgFile.path
            val originFile = UploadImageBean(urlFilePath, filePath)
            // Both beans carry the pending row and slot, so onUploadsFinished can put the result
            // back into the right grid.
            originFile.parentIndex = pendingRowIndex
            originFile.position = pendingImagePosition
            resultUploadFiles.add(originFile)

            val compressFilePrefix = "shop/comment/" + submitBeans[pendingRowIndex].itemId
            val compressUrlFilePath = buildUrlFileName(compressFilePrefix)
            val options = BitmapFactory.decodeFile(imgFile.path)
            // The decoded bitmap goes to BitmapUtils.compressToFile with a limit of 200 * 1024 =
            // 204800, and the returned file's path becomes the compressed bean's local file.
            val smallPath = BitmapUtils.compressToFile(options, (200 * 1024).toLong()).path
            val compressFile = UploadImageBean(compressUrlFilePath, smallPath)
            compressFile.parentIndex = pendingRowIndex
            compressFile.position = pendingImagePosition

            // Used as the size only if reading the bounds throws. If BitmapFactory cannot decode
            // the file, it sets outWidth and outHeight to -1 without throwing, and those values
            // are stored instead.
            var bitmapWidth = 720
            var bitmapHeight = 720
            try {
                val optionsSmall = BitmapFactory.Options()
                // Reads only the dimensions of the compressed file, without loading its pixels.
                optionsSmall.inJustDecodeBounds = true
                BitmapFactory.decodeFile(compressFile.filePath, optionsSmall)
                bitmapWidth = optionsSmall.outWidth
                bitmapHeight = optionsSmall.outHeight
            } catch (e: Exception) {
                e.printStackTrace()
            }

            compressFile.imageWidth = bitmapWidth
            compressFile.imageHeight = bitmapHeight
            resultUploadFiles.add(compressFile)
            val objectKey = "shop/comment/" + submitBeans[pendingRowIndex].itemId
            // Both beans are uploaded together to the public bucket; the result comes back through
            // onUploadsFinished.
            uploadImages(resultUploadFiles, objectKey, NetConfig.publicBucket)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any error before the upload starts closes the dialog here, because onUploadsFinished
            // will not run for it.
            dismissProgressDialog()
        }
    }

    /**
     * 刷新某一行的图片状态
     * 首张图片为空时取消同步社区勾选，并更新图片计数
     *
     * @param parentIndex 商品行索引
     */
    @SuppressLint("SetTextI18n")
    fun updateRowImageState(parentIndex: Int) {
        try {
            val rowView = contentLayout?.getChildAt(parentIndex)
            val recyclerView: RecyclerView? = rowView?.findViewById(R.id.rv_list)
            val indexText: TextView? = rowView?.findViewById(R.id.tv_index)
            val images = (recyclerView?.adapter as? SubmitImageAdapter)?.data
            // When the first slot has no file, the row can no longer sync, so its icon is cleared.
            // Its "manual" tag stays, so later refreshes keep that row out of automatic selection.
            if (TextUtils.isEmpty(images?.first()?.filePath)) {
                val syncIcon: ImageView? = rowView?.findViewById(R.id.iv_community_selector)
                syncIcon?.isSelected = false
            }
            val imageCount = images?.size ?: 0
            // An empty or missing list makes first() or last() throw, and the catch block then
            // skips the counter update.
            val lastFilePath = images?.last()?.filePath
            updateImageCounter(recyclerView, indexText, imageCount, TextUtils.isEmpty(lastFilePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
