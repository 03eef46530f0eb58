/*
 * Shows one order's items for review, lets the user rate each item, write text and attach photos
 * or one video, score the delivery in a footer, and then submits everything. initViews builds the
 * header and footer and stores their views in fields, so initListeners, which wires the footer's
 * rating stars, depends on it having run first. initData starts four independent requests: two
 * coin tasks, the community thresholds and the order's rows. Each reply refreshes the tips only if
 * rows are already shown. Submitting validates the rows, may ask about community sync, uploads
 * each row's media in turn through currentItemPosition and onUploadsFinished, and finally posts
 * one SubmitCommentInfo per row.
 */
package com.belvitro.obridex.ui.comment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.dialog.PointsDialog
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.EvaluationAdapter
import com.belvitro.obridex.adapters.EvaluationImageAdapter
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CommentBean
import com.belvitro.obridex.bean.SubmitCommentInfo
import com.belvitro.obridex.bean.SyncCommunityConfigBean
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RatingTips
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import lib.statusbar.util.StatusBarUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import org.json.JSONArray

/**
 * 提交评价页面
 */
class EvaluationSubmitActivity : BaseOssActivity() {


    /**
     * Both views are handed to the adapter as list header and footer in initViews; the footer also
     * owns the rating stars and their tip views.
     */
    private var headerView: View? = null
    private var footerView: View? = null
    /**
     * Its height is set to the status bar height in initViews, because setStatusBar makes the bar
     * translucent over the content.
     */
    private var statusBarView: View? = null

    // 头部视图
    private var backIcon: ImageView? = null
    private var titleView: TextView? = null
    private var submitView: TextView? = null
    //头部提示语视图
    private var headerTipsView: TextView? = null
    //提交成功后可获得
    private var coinsValueView: TextView? = null
    //提交成功后可获得右侧图标
    private var coinsIcon: ImageView? = null

    /**
     * Assigned only in createFooterView, so these stay null until initViews has run, and
     * initListeners attaches their listeners then.
     */
    private var packagingRatingStar: RatingStarView? = null
    private var deliverySpeedRatingStar: RatingStarView? = null
    private var courierRatingStar: RatingStarView? = null

    /**
     * Start at the 5-star tip text and follow their star's rating afterwards.
     */
    private var packagingTipsView: TextView? = null
    private var deliverySpeedTipsView: TextView? = null
    private var courierTipsView: TextView? = null

    /**
     * 主视图
     */
    private var evaluationRecyclerView: RecyclerView? = null

    /**
     * 数据适配器列表
     */
    private var adapter: EvaluationAdapter? = null


    // 评价获得M币数量和社区同步获得M币数量，以及是否跳过社区同步
    private var evaluateCoins: String? = null
    /**
     * Raw value from the CMS_SYNC_TO_COMMUNITY task; it is assigned only when that value parses to
     * a non-zero number, so null means "no reward known" and the tips show "0".
     */
    private var syncCoins: String? = null
    /**
     * Becomes true only through the sync dialog's long-click path; once true, every row is sent
     * with bolSynchronous "n" whatever its own isSync flag says.
     */
    private var skipSync: Boolean = false

    /**
     * Read from the intent extras; if it is empty, loadComments returns early, the list stays
     * empty and the submit click does nothing.
     */
    private var orderId: String? = null// 订单id

    // 最大图片数量，当前选中的位置，当前上传的item位置
    private val maxImages = 6
    /**
     * Row whose picker was opened last; onActivityResult writes the picked media into this row,
     * and -1 means no picker has been opened yet.
     */
    private var selectedPosition: Int = -1
    /**
     * Row whose media are being uploaded; onUploadsFinished reads it to mark that row and move on
     * to the next one.
     */
    private var currentItemPosition: Int = -1


    /**
     * Defaults for the community-sync thresholds, replaced by loadCommunityConfig on success and
     * kept unchanged on failure.
     */
    private var minWordNum = 20
    private var minPicNum = 2

    /**
     * Whether submission is treated as synced to the community: it decides if widgetClick checks
     * the thresholds and is passed to the success screen. updateSyncState sets it and the dialog
     * clears it.
     */
    private var syncEnabled: Boolean = true

    /**
     * The coins label starts at "+0" and changes only when refreshTips or updateSyncState run.
     */
    override fun initParams() {
        titleView?.text = getLanguageString(R.string.comments,"evaluation\$common\$evaluation_title")  // 评价晒单
        submitView?.text =getLanguageString(R.string.submit,"evaluation\$common\$submit") // 提交
        coinsValueView?.text = "+0"
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_evaluation_submit_layout
    }

    fun preInit() {
    }

    override fun initViews() {
        /**
         * 页面参数初始化
         */
        intent?.extras?.let {
            // Only the "orderId" extra is read; a missing key leaves the field null.
            orderId = it.getString("orderId", null)
        }

        /**
         * 控件初始化
         */
        val headerLayout: ConstraintLayout = findViewById(R.id.ctl_title_bar)
        backIcon = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        submitView = findViewById(R.id.tv_submit)
        coinsValueView = findViewById(R.id.tv_coins_value)
        coinsIcon = findViewById(R.id.iv_coins)
        evaluationRecyclerView = findViewById(R.id.rv_evaluation)
        statusBarView = findViewById(R.id.view_status)

        // These calls also fill headerTipsView, the three rating stars and their tip views as side
        // effects.
        headerView = createHeaderView()
        footerView = createFooterView()

        /**
         * 状态栏高度自适应
         */
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        val params = statusBarView?.layoutParams
        params?.height = statusHeight
        statusBarView?.layoutParams = params

        evaluationRecyclerView?.layoutManager = LinearLayoutManager(this)

        // Starts with no rows; refreshComments later calls setNewData when the order's comments
        // arrive.
        adapter = EvaluationAdapter(this, null)
        headerView?.let {
            adapter?.setHeaderView(it)
        }
        footerView?.let {
            adapter?.setFooterView(it)
        }

        evaluationRecyclerView?.adapter = adapter
    }

    override fun initListeners() {
        /**
         * 点击事件
         */
        backIcon?.setOnClickListener{ finish() }
        // The submit text, the coins value and the coins icon all route to widgetClick, and all
        // three start a submission.
        submitView?.setOnClickListener(this)
        coinsValueView?.setOnClickListener(this)
        coinsIcon?.setOnClickListener(this)

        // rating.toInt() truncates, so a rating of 3.5 shows the tip for 3.
        packagingRatingStar?.setOnRatingChangedListener { rating ->
            packagingTipsView?.text = RatingTips.getRatingTip(rating.toInt())
        }
        deliverySpeedRatingStar?.setOnRatingChangedListener { rating ->
            deliverySpeedTipsView?.text = RatingTips.getRatingTip(rating.toInt())
        }
        courierRatingStar?.setOnRatingChangedListener { rating ->
            courierTipsView?.text = RatingTips.getRatingTip(rating.toInt())
        }
    }

    /**
     * The four requests run independently and may answer in any order, so every handler has to
     * cope with the others not having answered yet.
     */
    override fun initData() {
        // 获取评论M币和同步社区M币任务
        requestCoinsTask("INTE_EVALUATE") // 评价M币
        requestCoinsTask("CMS_SYNC_TO_COMMUNITY") // 社区同步M币
        // 获取同步社区配置信息
        loadCommunityConfig()
        loadComments(orderId)

    }

    override fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {
        // A value of 0 returns early, so the matching coins field stays null and the tips keep
        // showing "0" for it.
        val tipNum = DecimalUtils.parseInt(coinsTaskBean.integralValue)
        if (tipNum == 0) return

        // Task types other than these two are ignored.
        when (coinsTaskBean.integralTaskType) {
            "INTE_EVALUATE" -> evaluateCoins = coinsTaskBean.integralValue // 评价M币
            "CMS_SYNC_TO_COMMUNITY" -> syncCoins = coinsTaskBean.integralValue // 社区同步M币
        }
        // the tips are filled once the comments are shown: a reply that comes after them fills them again
        if (adapter?.data?.isNotEmpty() == true) refreshTips()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_coins, R.id.tv_coins_value, R.id.tv_submit -> {
                // With no rows loaded, the click does nothing.
                if (adapter != null && adapter?.data?.isNotEmpty() == true) {
                    // 验证所有评论内容是否至少10个字符
                    val hasShortContent = adapter?.data?.any { item ->
                        item.content.isNullOrEmpty() || item.content.length < 10
                    }
                    if (hasShortContent == true) {
                        showToast(getLanguageString(R.string.comment_hint,"evaluation\$common\$evaluation_placeholder"))  // "评论内容不能少于10个字"
                        return
                    }
                    if (syncEnabled) {
                        // The dialog is needed if any row falls short of the community thresholds
                        // in text or media.
                        val needDialog = adapter?.data?.any { item ->
                            val textInsufficient = item.content.isNullOrEmpty() || item.content.length < minWordNum
                            // The count includes the trailing add tile, hence the comparison with
                            // minPicNum + 1. With minPicNum 2, two photos plus the tile give 3,
                            // which passes, while one photo plus the tile gives 2, which fails. A
                            // missing image adapter counts as 1.
                            val mediaCount = item.imageAdapter?.data?.size ?: 1
                            // A row with a video is never image-insufficient; only its text is
                            // checked.
                            val noVideo = item.imageAdapter?.data?.any { it.dataType == "mp4" } != true
                            val imageInsufficient = noVideo && (mediaCount < (minPicNum + 1))
                            textInsufficient || imageInsufficient
                        } ?: false
                        // Submission stops here; it continues only through the dialog's long-click
                        // listener.
                        if (needDialog) {
                            showSyncDialog()
                            return
                        }
                    }
                    showProgressDialog()
                    // Upload starts at row 0 and chains through onUploadsFinished until
                    // uploadItemImages runs past the last row and calls submitComments.
                    uploadItemImages(0)
                }
            }
        }
    }

    /**
     * Runs only after the upload chain has passed every row, so the remote names in each row's
     * image beans refer to uploaded files.
     */
    private fun submitComments() {
        // 评价项
        val commentinfoList = ArrayList<SubmitCommentInfo>()
        adapter?.data?.let { dataList ->
            for (item in dataList) {
                val commentInfo = SubmitCommentInfo().apply {
                    bolAnonymous = item.bolAnonymous
                    bolSynchronous = if (!skipSync && item.isSync) { "y" } else { "n" }
                    content = item.content
                    // Collects "width,height" strings. A video's size is added while scanning,
                    // before any photo sizes, so it always comes first whatever its place in the
                    // grid.
                    val urlNos = JSONArray()
                    var normalImages = ArrayList<UploadImageBean>()
                    item.imageAdapter?.data?.forEach { img ->
                        if (img.dataType == "mp4") {
                            // These come from the VideoCoverBean stored on the row in
                            // onActivityResult, and coverSize takes the video cover's dimensions.
                            videoCoverUrl = item.videoCoverBean.coverUrlPath
                            videoCoverUrlGif = item.videoCoverBean.gifUrlPath
                            videoPlayTime = item.videoCoverBean.duration.toString()
                            videoUrl = item.videoCoverBean.videoUrlPath
                            val wh = "${img.imageWidth},${img.imageHeight}"
                            coverSize = wh
                            urlNos.put(wh)
                        } else {
                            normalImages.add(img)
                        }
                    }
                    for ((index, img) in normalImages.withIndex()) {
                        val urlFilePath = img.urlFilePath
                        // Only the first six photos contribute sizes, and only when the row's own
                        // isSync is set. The first photo sets coverSize when no video has set it.
                        if (index <= 5) {
                            if (item.isSync) {
                                val wh = "${img.imageWidth},${img.imageHeight}"
                                if (index == 0 && TextUtils.isEmpty(coverSize)) {
                                    coverSize = wh
                                }
                                urlNos.put(wh)
                            }
                        }

                        // Photos are mapped to the fixed slots image1 to image6; any photo past
                        // the sixth has no slot and is not sent.
                        when (index) {
                            0 -> image1 = urlFilePath
                            1 -> image2 = urlFilePath
                            2 -> image3 = urlFilePath
                            3 -> image4 = urlFilePath
                            4 -> image5 = urlFilePath
                            5 -> image6 = urlFilePath
                        }
                    }
                    // Sent as JSON text, e.g. ["720,1280","1080,1080"] for a video followed by one
                    // photo.
                    imageSize = urlNos.toString()
                    itemId = item.itemId  //商品id
                    itemScore = item.itemScore  //商品评分
                    this.orderId = this@EvaluationSubmitActivity.orderId //订单id
                    orderItemId = item.orderItemId
                    originalCommentId = item.originalCommentId
                }
                commentinfoList.add(commentInfo)
            }
        }
        // Ratings are truncated to whole numbers, and a missing star view sends 0.
        val deliverySpeedScore = deliverySpeedRatingStar?.rating?.toInt() ?: 0//送货速度评分
        val packagingScore = packagingRatingStar?.rating?.toInt() ?: 0  //商品包装评分
        val courierScore = courierRatingStar?.rating?.toInt() ?: 0  //物流服务评分

        submitEvaluation(commentinfoList, deliverySpeedScore, packagingScore, courierScore)

    }

    private fun loadComments(orderid: String?) {
        // An empty or null id returns before any spinner is shown, so the list stays empty.
        if (TextUtils.isEmpty(orderid)) {
            return
        }
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getOrderComments(orderid!!),
                object : ResultListener<ResponseHandler<CommentBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        // A network failure and a server error both end in refreshComments(null),
                        // which clears the list and still refreshes the tips.
                        refreshComments(null)
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    // 处理商品评价订单详情的响应结果
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommentBean>,
                    ) {
                        dismissProgressDialog()
                        // handleServerError returning true is the path treated as success here.
                        if (resultData.handleServerError()) {
                            // 成功响应，刷新页面
                            refreshComments(resultData.data)
                        } else {
                            refreshComments(null)
                        }
                    }

                })
        )

    }

    /**
     * A failure keeps the default thresholds of 20 characters and 2 pictures. A success also
     * passes the thresholds to the adapter so that the rows can use the same limits.
     */
    private fun loadCommunityConfig() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequestFactory.getCmsFeedThreshold(),
                object : ResultListener<ResponseHandler<SyncCommunityConfigBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        // 失败时保留默认值
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<SyncCommunityConfigBean>,
                    ) {
                        if (resultData.handleError(null)) {
                            val bean = resultData.data
                            if (bean != null) {
                                minWordNum = bean.commentWordNum
                                minPicNum = bean.commentpicNum
                                adapter?.setTcoinParams(bean.commentWordNum , bean.commentpicNum )
                                // If the rows have not arrived yet, refreshComments will call
                                // refreshTips itself.
                                if (adapter?.data?.isNotEmpty() == true) refreshTips()
                            }
                        }
                    }
                })
        )
    }

    /**
     * 刷新评价列表
     * @param bean 评价数据
     */
    @SuppressLint("SetTextI18n")
    private fun refreshComments(bean: CommentBean?) {
        // Each row gets a fresh image adapter seeded with one empty UploadImageBean as its add
        // tile; the picker code removes the last entry before adding media, so this tile must be
        // present.
        bean?.dataList?.forEach { item ->
            val initialList = ArrayList<UploadImageBean>()
            initialList.add(UploadImageBean())
            item.imageAdapter = EvaluationImageAdapter(this, initialList,maxImages)
        }
        adapter?.setNewData(bean?.dataList)
        refreshTips()
    }

    /** The header's tips, the coins' label and the rows' sync tip, from the coins and thresholds answered so far. */
    @SuppressLint("SetTextI18n")
    private fun refreshTips() {
        // 将后端返回的提示教程的参数填入占位符
        val template = getLanguageString(R.string.coins_hint,"evaluation_submit_get_coins_tips")
        // Coin values not yet answered or reported as zero are shown as "0"; the thresholds always
        // have values.
        val tipsWithVars = template
            .replace("{T1}", evaluateCoins ?: "0")
            .replace("{T2}", syncCoins ?: "0")
            .replace("{T3}", minWordNum.toString())
            .replace("{T4}", minPicNum.toString())
        headerTipsView?.text = tipsWithVars
        // toInt throws on non-integer text such as "1.5", and the fallback then shows only the
        // evaluation coins. With "10" and "5" the label reads "+15".
        try {
            val coins1 = evaluateCoins?.toInt() ?: 0
            val coins2 = syncCoins?.toInt() ?: 0
            coinsValueView?.text = "+${coins1 + coins2}"
        } catch (e: Exception) {
            coinsValueView?.text = "+$evaluateCoins"
        }
        // 将同步社区M币值传递给适配器
        adapter?.setTcoinTip(syncCoins)
    }


    /**
     * 创建头部视图
     */
    private fun createHeaderView(): View? {
        val inflater = LayoutInflater.from(this)
        val headerView = inflater.inflate(R.layout.module_header_evaluation_submit_layout, null)
        // Kept in a field so that refreshTips can later fill the coin placeholders.
        headerTipsView = headerView?.findViewById(R.id.tv_tips)
        // At this point only the thresholds are filled in; the coin placeholders are replaced
        // later in refreshTips.
        headerTipsView?.text = getLanguageString(R.string.coins_hint,"evaluation_submit_get_coins_tips")
            .replace("{T3}", minWordNum.toString())
            .replace("{T4}", minPicNum.toString())
        return headerView
    }

    /**
     * 创建底部视图
     */
    private fun createFooterView(): View? {
        val inflater = LayoutInflater.from(this)
        val footerView = inflater.inflate(R.layout.module_footer_evaluation_submit_layout, null)
        // Sets the footer's headings; the stars and tip views below are stored in fields that
        // initListeners and submitComments read.
        footerView?.findViewById<TextView>(R.id.tv_logistics)?.text = getLanguageString(R.string.logistics_title,"evaluation\$common\$logistics_service_evaluation") // 物流服务评价
        footerView?.findViewById<TextView>(R.id.tv_satisfied)?.text = getLanguageString(R.string.logistics_tips,"evaluation\$common\$score_rule") // 满意即给5分。
        footerView?.findViewById<TextView>(R.id.tv_express_packaging)?.text = getLanguageString(R.string.express_packaging,"evaluation\$common\$packaging") // 快递包装
        footerView?.findViewById<TextView>(R.id.tv_delivery_speed)?.text = getLanguageString(R.string.delivery_speed,"evaluation\$common\$delivery_speed") // 送货速度
        footerView?.findViewById<TextView>(R.id.tv_courier_service_attitude)?.text = getLanguageString(R.string.courier_service_attitude,"evaluation\$common\$courier_service_attitude") // 快递员服务态度

        packagingRatingStar = footerView?.findViewById<RatingStarView>(R.id.rsv_express_packaging)
        deliverySpeedRatingStar = footerView?.findViewById<RatingStarView>(R.id.rsv_rating_delivery_speed)
        courierRatingStar = footerView?.findViewById<RatingStarView>(R.id.rsv_rating_courier_service_attitude)

        packagingTipsView =footerView?.findViewById<TextView>(R.id.tv_express_packaging_tips)
        deliverySpeedTipsView = footerView?.findViewById<TextView>(R.id.tv_delivery_speed_tips)
        courierTipsView = footerView?.findViewById<TextView>(R.id.tv_courier_service_attitude_tips)

        // Every tip starts at the text for 5 stars, until a star listener changes it.
        packagingTipsView?.text = RatingTips.getRatingTip(5)
        deliverySpeedTipsView?.text = RatingTips.getRatingTip(5)
        courierTipsView?.text = RatingTips.getRatingTip(5)

        return footerView
    }

    /**
     *  Activity透明状态栏
     */
    override fun setStatusBar(colorRes: Int, modeFlag: Int) {
        // Ignores both arguments and always makes the status bar translucent; statusBarView makes
        // up the height it no longer takes.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }


    @SuppressLint("SetTextI18n")
    fun updateSyncState(isSync: Boolean) {
        // Only the flag and the coins label change here; the sync setting on each row is not
        // touched.
        syncEnabled = isSync
        // 动态更新M币数量
        try {
            if (isSync) {
                // Summed as Long, e.g. "10" and "5" give "+15". A parse failure is swallowed and
                // the label keeps its previous text.
                val total = (evaluateCoins?.toLong() ?: 0L) + (syncCoins?.toLong() ?: 0L)
                coinsValueView?.text = "+${total.toInt()}"
            } else {
                coinsValueView?.text = "+$evaluateCoins"
            }
        } catch (e: Exception) {
            // 忽略解析错误
        }
    }

    /**
     * 图片/视频选择
     */
    fun pickImagesForItem(position: Int) {
        // Stored so that onActivityResult knows which row the returned media belong to.
        selectedPosition = position
        if (adapter != null && position < (adapter?.data?.size ?: 0)) {
            val item = adapter!!.data[position]
            val data = item.imageAdapter?.data
            if (data != null) {
                if (item.isHasVideo) {
                    // The limit counts the add tile, so two photos plus the tile (size 3) allow 6
                    // - 3 + 1 = 4 more. A row that already holds a video uses pickImagesSelect,
                    // and any other row uses pickMediaLimited.
                    CommunityImagePicker.pickImagesSelect(this, maxImages-item.imageAdapter?.data!!.size+1)
                } else {
                    CommunityImagePicker.pickMediaLimited(this, maxImages-item.imageAdapter?.data!!.size+1)
                }
            }
        }
    }

    /**
     * 从相册/预览返回的处理，包含图片和视频捕获
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only results with request code 16, RESULT_OK and non-null data are handled.
            // path_type 1 returns a list of file paths, and 2 returns a VideoCoverBean.
            requestCode == 16 && resultCode == Activity.RESULT_OK && data != null -> {
                val extras: Bundle? = data.extras
                val pathType = extras?.getInt("path_type", 1) ?: 1
                when (pathType) {
                    1 -> {
                        val list: List<String>? = extras?.getStringArrayList("path_list")
                        if (!list.isNullOrEmpty() && adapter != null && selectedPosition >= 0 && selectedPosition < adapter?.data?.size!!) {
                            val item = adapter!!.data[selectedPosition]
                            val images = item.imageAdapter
                            if (images != null) {
                                // Removes the trailing add tile before appending. Example: with
                                // only the tile and three picked paths, the size goes 1 → 0 → 3,
                                // and a tile is added back because 3 < 6.
                                item.imageAdapter?.remove(item.imageAdapter?.data!!.size - 1)
                                for (path in list) {
                                    // 720x720 is kept only if decoding throws; inJustDecodeBounds
                                    // reads the dimensions without loading pixels.
                                    var w = 720
                                    var h = 720
                                    try {
                                        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                                        BitmapFactory.decodeFile(path, options)
                                        w = options.outWidth
                                        h = options.outHeight
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // Each photo gets a remote name under shop/comment/<itemId>,
                                    // its local path, type "jpg" and its measured size.
                                    item.imageAdapter?.addData(UploadImageBean(buildUrlFileName(
                                        "shop/comment/${item.itemId}" ),path,"jpg",w,h))
                                }
                                if (item.imageAdapter?.data != null && item.imageAdapter?.data!!.size < maxImages) {
                                    item.imageAdapter?.addData(UploadImageBean())
                                }
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    2 -> {
                        val cover: VideoCoverBean? = extras?.getParcelable("path_bean")
                        if (cover != null && adapter != null && selectedPosition >= 0 && selectedPosition < adapter?.data?.size!!) {
                            val item = adapter!!.data[selectedPosition]
                            val images = item.imageAdapter
                            if (images != null) {
                                var w = 720
                                var h = 720
                                try {
                                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                                    BitmapFactory.decodeFile(cover.coverPath, options)
                                    w = options.outWidth
                                    h = options.outHeight
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Three remote names are created, for the video (.mp4), the cover
                                // and the animation (.gif); uploadItemImages uploads all three
                                // when it meets the "mp4" grid entry.
                                cover.videoUrlPath = buildUrlFileName("shop/comment/${item.itemId}",".mp4")
                                cover.coverUrlPath = buildUrlFileName("shop/comment/${item.itemId}")
                                cover.gifUrlPath = buildUrlFileName("shop/comment/${item.itemId}",".gif")
                                item.videoCoverBean = cover
                                item.imageAdapter?.remove(item.imageAdapter?.data!!.size - 1)
                                // The grid entry for the video is the cover image, tagged "mp4" so
                                // that the upload and submit code can recognise it.
                                item.imageAdapter?.addData(UploadImageBean(cover.coverUrlPath, cover.coverPath,  "mp4",w,h))
                                item.isHasVideo = true
                                if (item.imageAdapter?.data != null && item.imageAdapter?.data!!.size < maxImages) {
                                    item.imageAdapter?.addData(UploadImageBean())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSignRequestDone(success: Boolean) {
        // The spinner is dismissed whether signing succeeded or not.
        dismissProgressDialog()
    }

    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        /**
         * 当前项上传成功则标记并继续上传下一项，失败则关闭加载框
         */
        if (success) {
            // The index is checked against the row count, so a position past the end is not
            // written.
            if (adapter != null && currentItemPosition < (adapter?.data?.size ?: 0)) {
                adapter?.data?.get(currentItemPosition)?.isUploadSuccess = true
            }
            // Moves on to the next row; after the last row, uploadItemImages calls submitComments.
            uploadItemImages(currentItemPosition + 1)
        } else {
            // A failure stops the chain without submitting. A new click starts again from row 0,
            // including rows that were already uploaded.
            dismissProgressDialog()
        }
    }

    private fun uploadItemImages(index: Int) {
        // Reaching the end of the rows, or having no adapter, ends the chain by building and
        // posting the comments.
        if (adapter == null || index >= (adapter?.data?.size ?: 0)) {
            submitComments()
            return
        }
        currentItemPosition = index
        val item = adapter!!.data[index]
        val uploads = ArrayList<UploadImageBean>()
        item.imageAdapter?.data?.let { imgs ->
            for (img in imgs) {
                // Entries with an empty urlFilePath are skipped.
                if (!TextUtils.isEmpty(img.urlFilePath)) {
                    if (img.dataType == "mp4") {
                        // One video entry becomes three uploads: the video file, the cover as jpg
                        // and the gif, each with the remote name set when the video was picked.
                        uploads.add(UploadImageBean(item.videoCoverBean.videoUrlPath, item.videoCoverBean.videoPath, "mp4"))
                        uploads.add(UploadImageBean(item.videoCoverBean.coverUrlPath, item.videoCoverBean.coverPath, "jpg"))
                        uploads.add(UploadImageBean(item.videoCoverBean.gifUrlPath, item.videoCoverBean.gifPath, "gif"))
                    } else {
                        uploads.add(img)
                    }
                }
            }
        }
        if (uploads.isEmpty()) {
            // A row with nothing to upload is skipped at once, without waiting for
            // onUploadsFinished.
            uploadItemImages(index + 1)
        } else {
            uploadImages(uploads,"shop/comment/${item.itemId}", NetConfig.publicBucket)
        }
    }

    private fun showSyncDialog() {
        // {T} is filled with the word threshold and {T1} with the picture threshold.
        val mDialog = PointsDialog(
            this,
            getLanguageString(R.string.community_sync_lack_tips,"good_evaluation_lackWordOrImageSyncToCM")
                .replace("{T}",minWordNum.toString())
                .replace("{T1}",minPicNum.toString()), //内容与图片不足，暂不可同步至社区
            getLanguageString(R.string.submit_no_sync,"good_evaluation_submitNotSyncCM"), //提交不同步
            getLanguageString(R.string.back_edit,"good_evaluation_backToEdit") //返回编辑
        )
        mDialog.setOperateListener(object : ViewActionListener {
            // onViewClick only closes the dialog, so the user stays on the page to edit.
            override fun onViewClick(v: View) {
                mDialog.dismiss()
            }
            override fun onViewLongClick(v: View) {
                mDialog.dismiss()
                // Setting skipSync makes every row submit with bolSynchronous "n", and clearing
                // syncEnabled makes the success screen receive isSync false.
                skipSync = true
                syncEnabled = false
                showProgressDialog()
                uploadItemImages(0)
            }
        })
        mDialog.show()
    }

    /**
     * Posts every row together with the three delivery scores; the first argument is always "n".
     */
    private fun submitEvaluation(
        commentinfo: ArrayList<SubmitCommentInfo>,
        itemDeliverySpeed: Int,
        itemPack: Int,
        itemService: Int,
    ) {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.submitCommentAddition("n",commentinfo,itemDeliverySpeed,itemPack,itemService),
                object : ResultListener<ResponseHandler<*>> {
                    // On failure the page stays open with all data in place, so the user can
                    // submit again.
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>,
                    ) {
                        dismissProgressDialog()
                        // Only a successful server reply moves to the success screen and closes
                        // this page; on a server error the spinner is dismissed and the page stays
                        // open.
                        if (resultData.handleServerError()) {
                            val router = ARouter.getInstance().build("/home/comment/submit/success")
                            router.withBoolean("isSync",syncEnabled)
                            router.navigation()
                            finish()
                        }
                    }
                }
            )
        )
    }

}
