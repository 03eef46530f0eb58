/*
 * Screen for reviewing the items of one order: it reads the order id from the launching intent,
 * loads the order's items into a non-scrolling list and can show a three-part logistics rating
 * block. Tapping a photo slot in a row opens an image picker; the picked file is uploaded, and the
 * upload callback writes the resulting URL into the row that was tapped last. Tapping a delete
 * icon clears that slot. The submit button copies every row into a request, along with the three
 * logistics scores, and on success opens the success route and closes this screen. The row, its
 * position and the photo slot are kept in fields between the tap and the upload callback.
 */
package com.belvitro.obridex.ui.comment

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.adapters.SubmitCommentAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CommentBean
import com.belvitro.obridex.bean.SubmitCommentInfo
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import java.io.File

/**
 * 提交评论
 **/
class SubmitActivity : BaseOssActivity(), GetImageFragment.OnGetImgInterface  {

    override fun getLayoutId(): Int {
        return R.layout.module_activity_submit_layout
    }

    /**
     * Click handling goes through the explicit listeners set in initListeners, so this callback
     * does nothing.
     */
    override fun widgetClick(v: View) {

    }

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null

    // 物流服务评价模块 ctl_logistics_rating
    /** 物流服务评价文字 **/
    private var logisticsTitleText: TextView? = null
    /** 物流评价提示文字 **/
    private var logisticsTipsText: TextView? = null
    /** 快递包装文字 **/
    private var expressPackagingText: TextView? = null
    /** 配送速度文字 **/
    private var deliverySpeedText: TextView? = null
    /** 快递服务态度文字 **/
    private var courierAttitudeText: TextView? = null
    /** ctl_logistics_rating **/
    private var logisticsRatingLayout: ConstraintLayout? = null
    /** 配送速度评价RatingStarView **/
    private var deliverySpeedRating: RatingStarView? = null
    /** 快递包装评价RatingStarView **/
    private var expressPackagingRating: RatingStarView? = null
    /** 快递服务态度评价RatingStarView **/
    private var courierAttitudeRating: RatingStarView? = null

    /**
     * Holds the rows that are edited and later submitted; its data is filled only by loadComments.
     */
    private var commentAdapter: SubmitCommentAdapter? = null

    /**
     * Item id of the last tapped row; it becomes part of the upload object key and folder in
     * onImageReady.
     */
    private var itemId: String? = null

    /**
     * Id of the photo view that started the current image pick; onUploadsFinished uses it to
     * choose which of the five slots gets the uploaded URL. It stays 0 until a photo slot is
     * tapped.
     */
    private var photoViewId :Int = 0
    private var clickedPosition: Int = 0
    /**
     * Row object taken from the adapter on the last child click and changed in place by both the
     * delete taps and the upload callback.
     */
    private var clickedBean: CommentBean.DataListBean? = null

    private var orderId: String? = null // 订单id

    override fun initViews() {
        // The order id is optional here; if it is missing, loadComments hides the logistics block
        // and sends no request.
        intent?.let {
            it.extras?.let { bundle ->
                orderId = bundle.getString("orderId", null)
            }
        }
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.recycle_comment)

        // 物流服务评价模块 ctl_logistics_rating
        logisticsTitleText = findViewById(R.id.tv_logistics_title)
        logisticsTipsText = findViewById(R.id.tv_logistics_tips)
        expressPackagingText = findViewById(R.id.tv_express_packaging)
        deliverySpeedText = findViewById(R.id.tv_delivery_speed)
        courierAttitudeText = findViewById(R.id.tv_courier_service_attitude)
        logisticsRatingLayout = findViewById(R.id.ctl_logistics_rating)
        deliverySpeedRating =findViewById(R.id.rsv_rating_delivery_speed)
        expressPackagingRating = findViewById(R.id.rsv_express_packaging)
        courierAttitudeRating = findViewById(R.id.rsv_rating_courier_service_attitude)

        // Vertical scrolling is turned off, so the list never scrolls on its own and lays out all
        // of its rows.
        val linearLayoutManager = object : LinearLayoutManager(this){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView?.layoutManager = linearLayoutManager
        // Starts with no rows; they arrive from the server in loadComments.
        commentAdapter = SubmitCommentAdapter(null)
        recyclerView?.adapter = commentAdapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            onBackClicked(it)
        }

        titleBar?.rightTextView?.setOnClickListener {
            onSubmitClicked(it)
        }

        commentAdapter?.setOnItemChildClickListener {adapter, view, position ->
            onItemChildClicked(adapter, view, position)
        }
    }

    override fun initParams() {
        // Each label gets a localized text from a string resource id plus a language key.
        titleBar?.centerTextView?.text = getLanguageString(R.string.comments, "evaluation\$common\$evaluation_title")
        titleBar?.rightTextView?.text = getLanguageString(R.string.submit, "evaluation\$common\$submit")
        logisticsTitleText?.text = getLanguageString(R.string.logistics_title, "evaluation\$common\$logistics_service_evaluation")
        logisticsTipsText?.text = getLanguageString(R.string.logistics_tips, "evaluation\$common\$score_rule")
        expressPackagingText?.text = getLanguageString(R.string.express_packaging, "evaluation\$common\$packaging")
        deliverySpeedText?.text = getLanguageString(R.string.delivery_speed, "evaluation\$common\$delivery_speed")
        courierAttitudeText?.text = getLanguageString(R.string.courier_service_attitude, "evaluation\$common\$courier_service_attitude")
    }

    override fun initData() {
        loadComments(orderId)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSubmitClicked(view: View) {
        collectAndSubmit()
    }

    private fun onItemChildClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast and the later !! hold because the adapter only holds CommentBean.DataListBean
        // rows set by loadComments.
        clickedBean = adapter.data[position] as CommentBean.DataListBean
        clickedPosition = position

        itemId = clickedBean?.itemId
        when (view.id) {
            // Any of the five photo views opens the picker without circular cropping. The chosen
            // file comes back through onImageReady.
            R.id.iv_photo_1,R.id.iv_photo_2,R.id.iv_photo_3,R.id.iv_photo_4,R.id.iv_photo_5 -> {
                photoViewId = view.id
                GetImageFragment.show(this, isCircularCut = false)
            }
            R.id.iv_delete_1 -> {
                clickedBean?.image1 = null
            }
            R.id.iv_delete_2 -> {
                clickedBean?.image2 = null
            }
            R.id.iv_delete_3 -> {
                clickedBean?.image3 = null
            }
            R.id.iv_delete_4 -> {
                clickedBean?.image4 = null
            }
            R.id.iv_delete_5 -> {
                clickedBean?.image5 = null
            }
        }

        // Removing and re-adding the same row at the same position, then notifying, redraws the
        // row with its changed image fields. This also runs for photo taps before any image has
        // been picked.
        commentAdapter?.remove(position)
        commentAdapter?.addData(position, clickedBean!!)
        commentAdapter?.notifyDataSetChanged()
    }

    override fun onImageReady(imgFile: File) {
        showProgressDialog()

        // Example: itemId "42" gives the folder "shop/comment/42", and the file name is built from
        // that prefix. The upload goes to the public bucket and its result arrives in
        // onUploadsFinished.
        val objectKey = buildUrlFileName("shop/comment/${itemId}")
        uploadImage(objectKey, imgFile.path, "shop/comment/${itemId}", NetConfig.publicBucket)
    }

    /**
     * 获取参与评价的商品列表
     **/
    private fun loadComments(itemId: String?) {
        // The argument is the order id passed from initData, in spite of the parameter name.
        if (itemId == null) {
            logisticsRatingLayout?.visibility = View.GONE
            return
        }
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(ShopApiRequests.getOrderComments(itemId), object : ResultListener<ResponseHandler<CommentBean>> {
            override fun onFailure(error: HttpException, msg: String?) {
                showNetFailure(error)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<CommentBean>) {
                dismissProgressDialog()
                if (result.handleServerError()) {
                    result.data?.let {
                        // 显示物流评分
                        if (it.bolExpComment == "y") {
                            logisticsRatingLayout?.visibility = View.GONE
                        } else {
                            logisticsRatingLayout?.visibility = View.VISIBLE
                        }

                        // 商品评分
                        if (it.dataList != null && !it.dataList.isNullOrEmpty()) {
                            commentAdapter?.setNewData(it.dataList)
                        }
                    }
                }
            }

        }))
    }

    /**
     * 快递与物流服务评价提交
     **/
    private fun collectAndSubmit() {
        // The button stays disabled until either request callback re-enables it, which blocks a
        // second submit while one is in flight.
        titleBar?.rightTextView?.isEnabled = false
        showProgressDialog()
        val commentInfos = ArrayList<SubmitCommentInfo>()
        val list = commentAdapter?.data
        list?.forEach {
            val info = SubmitCommentInfo()
            info.content = it.content
            // A null or empty anonymity flag is sent as "n".
            info.bolAnonymous = if (TextUtils.isEmpty(it.bolAnonymous)) "n" else it.bolAnonymous
            info.image1 = it.image1
            info.image2 = it.image2
            info.image3 = it.image3
            info.image4 = it.image4
            info.image5 = it.image5
            info.itemId = it.itemId
            info.itemScore = it.itemScore
            // Rows exist only when loadComments ran with a non-null order id, so the loop body
            // never meets a null orderId.
            info.orderId = orderId!!
            info.orderItemId = it.orderItemId
            info.originalCommentId = it.originalCommentId
            commentInfos.add(info)
        }
        // 获取各个模块的评分
        val deliverySpeedScore = deliverySpeedRating?.rating?.toInt() ?: 5 // 配送速度
        val expressPackagingScore = expressPackagingRating?.rating?.toInt() ?: 5 // 快递包装
        val courierAttitudeScore = courierAttitudeRating?.rating?.toInt() ?: 5 // 快递服务态度

        // The request-level anonymity flag is always "n", whatever each row carries.
        postComments("n", commentInfos, deliverySpeedScore, expressPackagingScore, courierAttitudeScore)
    }

    private fun postComments(bolAnonymous: String, commentInfo: ArrayList<SubmitCommentInfo>, deliverySpeedScore: Int, expressPackagingScore: Int, courierAttitudeScore: Int) {
        addHttpHandler(HttpClient.getInstance().post(ShopApiRequests.submitCommentAddition(bolAnonymous, commentInfo, deliverySpeedScore, expressPackagingScore, courierAttitudeScore), object : ResultListener<ResponseHandler<*>> {
            override fun onFailure(error: HttpException, msg: String?) {
                titleBar?.rightTextView?.isEnabled = true
                dismissProgressDialog()
                showNetFailure(error)
            }

            // The button is re-enabled first, so it is usable again if handleServerError rejects
            // the response. Only an accepted response navigates to the success route and closes
            // this screen.
            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<*>) {
                dismissProgressDialog()
                titleBar?.rightTextView?.isEnabled = true
                if (result.handleServerError()) {
                    ARouter.getInstance().build("/home/comment/submit/success").navigation()
                    finish()
                }
            }

        }))
    }

    /**
     * Closes the progress dialog whatever the outcome; a failure here is not reported any further.
     */
    override fun onSignRequestDone(success: Boolean) {
        dismissProgressDialog()
    }

    override fun onUploadsFinished(beans: List<UploadImageBean>, success: Boolean) {
        dismissProgressDialog()
        if (success) {
            // Each pick uploads a single file, so only the first result is read.
            val bean = beans[0]
            // A photoViewId that matches none of the slots, such as the initial 0, writes nothing,
            // but the row is still redrawn below.
            when(photoViewId) {
                R.id.iv_photo_1 -> {
                    clickedBean?.img1 = bean
                    clickedBean?.image1 = bean.urlFilePath
                }
                R.id.iv_photo_2 -> {
                    clickedBean?.img2 = bean
                    clickedBean?.image2 = bean.urlFilePath
                }
                R.id.iv_photo_3 -> {
                    clickedBean?.img3 = bean
                    clickedBean?.image3 = bean.urlFilePath
                }
                R.id.iv_photo_4 -> {
                    clickedBean?.img4 = bean
                    clickedBean?.image4 = bean.urlFilePath
                }
                R.id.iv_photo_5 -> {
                    clickedBean?.img5 = bean
                    clickedBean?.image5 = bean.urlFilePath
                }
            }

            // Redraws the row at the position saved by the last tap. If another row was tapped
            // while the upload ran, the saved row and position have changed.
            commentAdapter?.remove(clickedPosition)
            commentAdapter?.addData(clickedPosition, clickedBean!!)
            commentAdapter?.notifyDataSetChanged()
        }
    }
}
