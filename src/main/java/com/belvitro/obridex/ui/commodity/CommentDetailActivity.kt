/*
 * Shows one product comment in full: the launching intent supplies the comment id, the SKU and a
 * stage bean, and one comment request fills a RecyclerView with typed rows. The rows are a header,
 * the video, each image, and the follow-up comment's text, video and images. The same screen
 * offers share, quick navigation and add-to-cart. After a successful add, a snapshot of the
 * product image flies to the cart icon and the cart badge is fetched again. Like taps change the
 * bean and redraw the row before the like request is sent, and an event carries the changed bean
 * to other listeners.
 */
package com.belvitro.obridex.ui.commodity

import lib.statusbar.util.StatusBarUtils

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommentDetailRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.CalculateCartBean
import com.belvitro.obridex.bean.CommentInfoBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.CommentItem
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.BitmapUtils
import com.belvitro.obridex.utils.CartFlyAnimation
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ShareManager
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.player.CommentDetailVideoPlayer
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

/**
 * Description: 商品评论详情
 * <p>layout：[module_activity_comment_detail_layout]</p>
 *
 */
class CommentDetailActivity : BaseActivity() {
    /**
     * Spacer view. initData sets its height to the status bar height because setStatusBar makes
     * the status bar translucent over the content.
     */
    private var statusBarView: View? = null
    private var backIcon: ImageView? = null
    private var titleView: TextView? = null
    private var shareIcon: ImageView? = null
    private var quickNavIcon: ImageView? = null

    private var itemPicView: ImageView? = null
    /**
     * Loaded with the same thumbnail as itemPicView. startAddToCartAnimation captures it as the
     * bitmap that flies to the cart.
     */
    private var animPicView: ImageView? = null
    private var itemTitleView: TextView? = null
    private var addCartIcon: ImageView? = null

    private var detailsRecyclerView: RecyclerView? = null
    /**
     * Created with no data. bindCommentDetail appends every row. The click listener and
     * releaseResources both rely on adapter positions matching those rows.
     */
    private var commentAdapter: CommentDetailRvAdapter? = null

    private var cartIcon: ImageView? = null
    private var cartNumView: TextView? = null

    /**
     * Sent as the comment id in the comment list request. Only the first comment in the response
     * is shown.
     */
    private var commentId: String? = null

    /**
     * Supplies the header image and title, the share content and the cart item id. When it is
     * absent, every request gets a null item id.
     */
    private var skuData : SkuDataBean? = null

    /**
     * Read only when the share sheet's share item is chosen, where it is attached to the share
     * bean.
     */
    private var maxStage: CalculateCartBean.StageListBean? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_comment_detail_layout
    }

    override fun initViews() {
        // A missing extra leaves its field null. Later code reads these fields only through safe
        // calls.
        intent?.extras?.apply {
            commentId = getString("commentId")
            skuData = getParcelable("sku")
            maxStage = getParcelable("max")
        }
        statusBarView = findViewById(R.id.v_status)
        backIcon = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        shareIcon = findViewById(R.id.iv_img1)
        quickNavIcon = findViewById(R.id.iv_img2)

        findViewById<CardView>(R.id.cv_item_pic)
        itemPicView = findViewById(R.id.iv_item_pic)
        animPicView = findViewById(R.id.iv_anim_pic)
        itemTitleView = findViewById(R.id.tv_item_title)
        addCartIcon = findViewById(R.id.iv_add_cart)

        detailsRecyclerView = findViewById(R.id.rv_details)

        cartIcon = findViewById(R.id.iv_cart)
        cartNumView = findViewById(R.id.tv_cart_num)

        detailsRecyclerView?.layoutManager = LinearLayoutManager(this)
        commentAdapter = CommentDetailRvAdapter(this, null)
        detailsRecyclerView?.adapter = commentAdapter
        // With no item animator, notifyItemChanged after a like tap redraws the row at once
        // instead of animating the change.
        detailsRecyclerView?.itemAnimator = null
    }

    override fun initListeners() {
        backIcon?.setOnClickListener(this)
        shareIcon?.setOnClickListener(this)
        quickNavIcon?.setOnClickListener(this)
        addCartIcon?.setOnClickListener(this)
        cartIcon?.setOnClickListener(this)
        // Ignores repeated taps. Only rows whose payload is a comment bean react, so image rows,
        // which hold a URL string, return early.
        commentAdapter?.setOnItemChildClickListener { _, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                val item = commentAdapter?.data?.getOrNull(position)
                if (item !is CommentItem) return@setOnItemChildClickListener
                val data = item.any as? CommentListBean.DataListBeanX ?: return@setOnItemChildClickListener
                when(view.id) {
                    R.id.iv_like, R.id.tv_like-> {
                        // Toggles the like state in place. For example, bolLike "y" with likeNum
                        // "5" becomes "n" and "4", while "n" with "5" becomes "y" and "6". The
                        // parse defaults mean an unreadable count ends at 0 after an unlike and at
                        // 1 after a like.
                        data.bolLike = if ("y" == data.bolLike) {
                            data.likeNum = (DecimalUtils.parseInt(data.likeNum, 1) - 1).toString()
                            "n"
                        } else {
                            data.likeNum = (DecimalUtils.parseInt(data.likeNum, 0) + 1).toString()
                            "y"
                        }
                        // The row is redrawn before operateLike runs. That method's failure branch
                        // only shows the error, so the toggled value stays on screen.
                        commentAdapter?.notifyItemChanged(position)
                        operateLike(data)

                        // Posts event 1162 with the changed bean so other subscribers can mirror
                        // the new like state.
                        EventPoster.postWhatWithObj(1162, data)
                    }
                    R.id.tv_report -> {
                        // Only the header row (type 1025) acts on a report tap. Other rows holding
                        // the same bean do nothing.
                        if (item.getType() == 1025) {
                            // A logged-in user opens the report page with the comment id and its
                            // current bolReport value. Anyone else is sent to login.
                            if (SettingsStore.getInstance().hasUserToken()) {
                                val router = ARouter.getInstance().build("/home/comment/report")
                                router.withString("bolReport", data.bolReport)
                                router.withString("contentId", data.commentId)
                                router.navigation()
                            } else {
                                ARouter.getInstance().build("/home/login/login").navigation()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initParams() {
        titleView?.text = getLanguageString(R.string.commodity_comment_detail_title, "commodity_comment_detail_title")
    }

    override fun setStatusBar(statusBarColor: Int, statusBarAlpha: Int) {
        // Ignores both parameters and makes the status bar translucent with zero alpha. The spacer
        // sized in initData keeps content below it.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        val layoutParams = statusBarView?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(this)
        statusBarView?.layoutParams = layoutParams

        // Both requests start independently. The badge fetch does nothing but hide the badge when
        // there is no token.
        loadCommentInfo()
        loadCartNum()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.iv_img1 -> {
                val shareBean = SharePhotoBean()
                shareBean.imgPath = skuData?.imageUrl
                shareBean.title = skuData?.itemTitle
                shareBean.price = NumberFormatter.formatMoney(skuData?.skuPrice)
                // Only the first data tag is checked. When a tag exists, the discount tip is never
                // used, and the newcomer tip appears only for availableStatus "2" with
                // participateRule "2" or "3".
                val dataTagBean = skuData?.dataTag?.getOrNull(0)
                if (dataTagBean != null) {
                    if ("2" == dataTagBean.availableStatus) {
                        if (dataTagBean.participateRule == "2" || dataTagBean.participateRule == "3") {
                            //新人专享
                            shareBean.activityTips = getLanguageString(R.string.new_comer_title, "activity_newComer_title")
                        }
                    }
                } else {
                    // For example, itemOffRate "15%" gives the tip "15%off". An empty value or
                    // "0%" leaves no tip.
                    if (!TextUtils.isEmpty(skuData?.itemOffRate) && skuData?.itemOffRate != "0%") {
                        "${skuData?.itemOffRate}off".also { shareBean.activityTips = it }
                    }
                }
                shareBean.appTips = getLanguageString(R.string.ins_app_text, "share_ins_appText")
                // Builds the link share bean, which wraps the photo bean made above, and opens the
                // share sheet.
                runOnUiThread {
                    val shareBean1 = ShareBean()
                    // The detail link combines the configured base URL, the item id and the
                    // current language tag.
                    val url = "${NetConfig.mUrl}/item/detail?itemId=${skuData?.itemId}&lang=${LocalizedStrings.getLanguageTag()}"
                    shareBean1.link = url
                    shareBean1.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")

                    shareBean1.imageStr = skuData?.imageUrl
                    shareBean1.imageUrlStr = skuData?.imageUrl
                    shareBean1.title = skuData?.itemTitle
                    shareBean1.sharePhotoBean = shareBean

                    shareBean1.pgId = skuData?.itemId
                    ShareComponentDialog.showWithTitle(this, shareBean1, 8, true, skuData?.cashbackAmount, skuData?.itemId, object : ShareComponentDialog.ShareItemCallback {
                        override fun onItemSelected(quickNavBean: StatusRecord) {
                            // Type 34 stores the item id as lastDistributionItemId and stops. With
                            // an empty id it falls through, but the type 32 check cannot match.
                            if (quickNavBean.type == 34) {
                                if (!skuData?.itemId.isNullOrEmpty()){
                                    SettingsStore.getInstance().lastDistributionItemId = skuData?.itemId!!
                                    return
                                }
                            }

                            // The SKU and stage are attached to the share bean only at this point,
                            // just before sharing with the instagram type.
                            if (quickNavBean.type == 32) {    //点击分享
                                if (quickNavBean.payload == "8") {    //点击分享item
                                    shareBean1.sku = skuData
                                    shareBean1.max = maxStage
                                    ShareManager.share(this@CommentDetailActivity, ShareManager.instagramType, shareBean1)
                                }

                            }

                        }

                    })
                }
            }
            R.id.iv_img2 -> {//快捷导航
                // Opens the quick navigation dialog.
                QuickNavDialog.newInstance(this)
            }
            R.id.iv_add_cart -> {//加入购物车
                addToCart()
            }
            R.id.iv_cart -> {//购物车
                // The cart page needs a token. Without one the user is sent to login.
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/products/cart1").navigation()
                } else {
                    // 登陆
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }


    /**
     * 加入购物车
     */
    private fun addToCart() {
        // Adds one unit of the item together with interface log data for action 4. Without a token
        // it routes to login.
        if (SettingsStore.getInstance().hasUserToken()) {
            showProgressDialog()
            addHttpHandler(ShopApiRequests.addCartItemAddition(CartRequest(skuData?.itemId, 1, takeInterfaceLogBuilder(4), AnalysisLogFileUtils.getLogBpJson()))
                .request<ResponseHandler<Any>>({_, resultData ->
                    dismissProgressDialog()
                    // The animation, event 1044 and badge refresh run only when handleServerError
                    // returns true.
                    if (resultData.handleServerError()) {
                        startAddToCartAnimation()
                        EventPoster.postWhat(1044)
                        loadCartNum()
                    }
                }, { throwable, _ ->
                    dismissProgressDialog()
                    showNetFailure(throwable)
                }))
        } else {
            // 登陆
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * 拉取购物车商品数量
     */
    private fun loadCartNum() {
        // The badge is shown only for a nonzero count, e.g. "3" shows 3. A count of 0, a server
        // error, a network failure or a missing token all hide it.
        if (SettingsStore.getInstance().hasUserToken()) {
            addHttpHandler(ShopApiRequests.getCartItemCount()
                .request<ResponseHandler<String>>({ _, resultData ->
                    if (resultData.handleServerError()) {
                        val num = DecimalUtils.parseInt(resultData.data)
                        if (num != 0) {
                            cartNumView?.visibility = View.VISIBLE
                            cartNumView?.text = num.toString()
                        } else {
                            cartNumView?.visibility = View.GONE
                        }
                    } else {
                        cartNumView?.visibility = View.GONE
                    }
                }, { _, _ ->
                    cartNumView?.visibility = View.GONE
                }))
        } else {
            cartNumView?.visibility = View.GONE
        }
    }

    /**
     * 拉取评论数据
     */
    private fun loadCommentInfo() {
        showProgressDialog()
        // Only the first entry of the returned dataList is used. If the list is empty,
        // bindCommentDetail receives null.
        addHttpHandler(ShopApiRequests.getItemCommentList(skuData?.itemId, null, commentId, 0, null, 1, true).request<ResponseHandler<CommentListBean>>({ _, resultData ->
            dismissProgressDialog()
            if (resultData.handleServerError()) {
                val data = resultData.data?.dataList?.firstOrNull()
                // With null data, only the header row is added and no media rows follow.
                bindCommentDetail(data)
            }
        }, { throwable, _ ->
            dismissProgressDialog()
            showNetFailure(throwable)
        }))
    }

    /**
     * 添加评论数据
     * @param data CommentListBean.DataListBeanX?
     * *
     * CommentItem.type
     * 1025       // 评论商品顶部
     * 1024       // 视频评论/追评
     * 1023       // 图片显示
     * 1022       // 追评内容
     */
    private fun bindCommentDetail(data: CommentListBean.DataListBeanX?) {
        // Both views load the same resized webp thumbnail, so the flying snapshot looks like the
        // visible product image.
        ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(skuData?.imageUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), itemPicView, R.color._FFF2F2F2)
        ImageLoader.loadCircle(this, ImageLoader.resolveImageUrl(skuData?.imageUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), animPicView, R.color._FFF2F2F2)
        itemTitleView?.text = skuData?.itemTitle
        // Row order is the header, the original video, then original images 1 to 6, then the
        // follow-up content, video and images.
        commentAdapter?.addData(CommentItem(1025, data))

        //for append
        val append = data?.dataList?.firstOrNull()

        //sku field values
        val list = ArrayList<CommentInfoBean>()
        // The original infoList is followed by the follow-up's addInfoList. This one list is
        // shared by every video and image row.
        data?.infoList?.let { if (it.isNotEmpty()) list.addAll(it) }
        append?.addInfoList?.let { if (it.isNotEmpty()) list.addAll(it) }

        if (!TextUtils.isEmpty(data?.videoUrl)){
            commentAdapter?.addData(CommentItem(1024, data, list))
        }
        if (!TextUtils.isEmpty(data?.image1)){
            // Image rows wrap only the URL string, which is why the click listener returns early
            // for them.
            commentAdapter?.addData(CommentItem(1023, data?.image1, list))
        }
        if (!TextUtils.isEmpty(data?.image2)){
            commentAdapter?.addData(CommentItem(1023, data?.image2, list))
        }
        if (!TextUtils.isEmpty(data?.image3)){
            commentAdapter?.addData(CommentItem(1023, data?.image3, list))
        }
        if (!TextUtils.isEmpty(data?.image4)){
            commentAdapter?.addData(CommentItem(1023, data?.image4, list))
        }
        if (!TextUtils.isEmpty(data?.image5)){
            commentAdapter?.addData(CommentItem(1023, data?.image5, list))
        }
        if (!TextUtils.isEmpty(data?.image6)){
            commentAdapter?.addData(CommentItem(1023, data?.image6, list))
        }

        if (append != null) {
            if (!TextUtils.isEmpty(append.content)){
                // The follow-up text row carries the follow-up bean and no info list.
                commentAdapter?.addData(CommentItem(1022, append))
            }
            if (!TextUtils.isEmpty(append.videoUrl)){
                commentAdapter?.addData(CommentItem(1024, append, list))
            }
            if (!TextUtils.isEmpty(append.image1)){
                commentAdapter?.addData(CommentItem(1023, append.image1, list))
            }
            if (!TextUtils.isEmpty(append.image2)){
                commentAdapter?.addData(CommentItem(1023, append.image2, list))
            }
            if (!TextUtils.isEmpty(append.image3)){
                commentAdapter?.addData(CommentItem(1023, append.image3, list))
            }
            if (!TextUtils.isEmpty(append.image4)){
                commentAdapter?.addData(CommentItem(1023, append.image4, list))
            }
            if (!TextUtils.isEmpty(append.image5)){
                commentAdapter?.addData(CommentItem(1023, append.image5, list))
            }
            if (!TextUtils.isEmpty(append.image6)){
                commentAdapter?.addData(CommentItem(1023, append.image6, list))
            }
        }
    }

    /**
     * 点赞操作
     */
    private fun operateLike(data: CommentListBean.DataListBeanX) {
        showProgressDialog()
        // This runs after the toggle, so "y" now means the user just liked the comment (action 1).
        // Otherwise the action is 2.
        val productAction = if ("y" == data.bolLike) 1 else 2
        addHttpHandler(ShopRequests.toggleCommentLike(data.commentId, productAction).request<ResponseHandler<Any>>({ _, _ ->
            dismissProgressDialog()
        }, { throwable, _ ->
            dismissProgressDialog()
            showNetFailure(throwable)
        }))
    }

    /**
     * 加入购物车动画
     */
    private fun startAddToCartAnimation() {
        val animImage = ImageView(this)
        // Draws animPicView onto the given background into a bitmap. If the view is missing, the
        // image view gets a null bitmap.
        animImage.setImageBitmap(animPicView?.let { BitmapUtils.captureView(it, getColorCompat(R.color._FFF7F7F7)) })
        val imageLocation = IntArray(2)
        animPicView?.getLocationOnScreen(imageLocation)
        // The snapshot goes on an overlay layout, with margins placing it at animPicView's screen
        // position.
        val group = ViewAnimator.addOverlayLayout(this)
        group.addView(animImage)
        ViewAnimator.applyLocationMargins(animImage, imageLocation)

        val targetLocation = IntArray(2)
        cartIcon?.getLocationOnScreen(targetLocation)
        // Animates from the snapshot's screen position to the cart icon's. The listener set after
        // startAnimation still receives onAnimationStart, because the animation begins on the next
        // draw pass.
        val set = CartFlyAnimation(imageLocation, targetLocation)
        animImage.startAnimation(set)
        set.setAnimationListener(CartAnimationListener(animImage, group, this))
    }

    override fun releaseResources() {
        // Releases the player in each video row. findViewByPosition returns null for rows that are
        // not laid out, so only attached players are released.
        commentAdapter?.data?.forEachIndexed { index, it ->
            if (it.getType() == 1024 ) {
                val view = detailsRecyclerView?.layoutManager?.findViewByPosition(index)?.findViewById<CommentDetailVideoPlayer>(R.id.player)
                view?.release()
            }
        }
    }

    override fun getPageId(): String {
        // Page id this screen reports to the base activity.
        return "comment_detail"
    }
}
