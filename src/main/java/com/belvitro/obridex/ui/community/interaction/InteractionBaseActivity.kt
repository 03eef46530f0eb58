/*
 * Base screen for interaction messages: it binds the title bar, refresh layout and list, loads a
 * paged notice list, checks whether an item still exists, and posts comments, passing each result
 * to open hooks that subclasses override. initData resets to page 1 and calls loadData, and each
 * list response then overwrites pageNum, total and limit from its page info. The load-more
 * listener uses those stored values to decide whether to request again. Image picker results with
 * request code 16 become UploadImageBean entries handed to onImagesSelected. submitComment only
 * dismisses the progress dialog and never shows it.
 */
package com.belvitro.obridex.ui.community.interaction

import app.http.client.HttpManager
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommentItemRewardBean
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.HomeDialogManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.ToastManagerUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * DESC：互动消息基类Activity
 */
abstract class InteractionBaseActivity : BaseOssActivity(){

    var titleBar: CommonTitleBar? = null
        private set

    var refreshLayout: SmartRefreshLayout? = null
        private set

    var recyclerView: RecyclerView? = null
        private set

    /**
     * Starts at 1 and is replaced by the server's page number after every list response, so
     * load-more increments from what the server reported.
     */
    private var pageNum = 1
    /**
     * limit and total come from the last list response. Load-more requests again only while limit
     * < total: limit 10 and total 25 loads the next page, while limit 30 and total 25 ends with no
     * more data.
     */
    private var limit = 0
    private var total = 0
    /**
     * Item currently being replied to. It is set only through setInfoBean, which also opens the
     * comment dialog.
     */
    var infoBean: InteractionInfoListBean? = null
        private set

    override fun setStatusBar(resId: Int, systemUiVis: Int) {
        // The passed resId and systemUiVis are ignored, so every subclass gets this color and a
        // visibility flag of 0.
        super.setStatusBar(getColorCompat(R.color._FFF34602), 0)
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        refreshLayout?.setOnLoadMoreListener {
            if (limit < total) {
                pageNum += 1
                loadData()
            }else{
                // Ends the load-more state as "no more data" without sending a request.
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun initData() {
        // Resets paging so the first load always asks for page 1.
        pageNum = 1
        loadData()
    }

    open fun loadData() {
        // 子类实现
    }

    /**--------------------------------------接口处理 Start----------------------------------------**/

    /**
     * 评论列表接口返回结果处理回调
     */
    open fun onListResult(resultData: ResponseHandler<List<InteractionInfoListBean>?>) {
        // 子类实现
    }

    /**
     * 提交评论接口结束回调
     *
     * @param success true表示提交成功，false表示提交失败
     */
    open fun onSubmitFinished(success: Boolean) {
        // 子类实现
    }

    /**
     * 获取验证接口返回
     */
    open fun onVerifyResult(type: Int, s: String?) {
        // 子类实现
    }

    /**--------------------------------------接口处理 End------------------------------------------**/

    /**--------------------------------------弹窗处理 Start----------------------------------------**/

    open fun showCommentDialog(bean: InteractionInfoListBean?) {
        // 子类实现
    }

    /**--------------------------------------弹窗处理 End------------------------------------------**/


    override fun widgetClick(v: View) {}

    override fun getLayoutId(): Int {
        return R.layout.module_activity_interaction_base_layout
    }

    override fun releaseResources() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data or no extras is ignored entirely, and onImagesSelected is not
        // called.
        val extras = data?.extras ?: return
        // 16: 图片选择返回
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            // Each returned path becomes one UploadImageBean with a name from buildUrlFileName
            // under the "cms/comment/comment" prefix and type "jpg". A missing list still calls
            // onImagesSelected with an empty list.
            val list = extras.getStringArrayList("path_list")
            val imagePaths: MutableList<UploadImageBean> = ArrayList()
            list?.forEach {
                imagePaths.add(UploadImageBean(buildUrlFileName("cms/comment/comment"), it, "jpg"))
            }
            onImagesSelected(imagePaths)
        }
    }

    open fun onImagesSelected(beanList: List<UploadImageBean>) {
        // 子类实现
    }

    /**--------------------------------------公共处理 Start----------------------------------------**/

    // 是否要通过请求接口验证数据有效性
    fun requestVerify(id: String?, verifyType: Int) {
        // A null or empty id sends no request, so onVerifyResult is never called for it.
        if (TextUtils.isEmpty(id)) return
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getStatus(id, verifyType), object : ResultListener<ResponseHandler<String?>>{
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String?>) {
                // The hook runs only when handleServerError returns true. verifyType is passed
                // back so the subclass can tell which check answered.
                if (resultData.handleServerError()) onVerifyResult(verifyType, resultData.data)
            }

            override fun onFailure(exception: HttpException, message: String?) {
                showNetFailure(exception)
            }

        }))
    }

    // 创建空视图
    fun initEmpty(text: String?, imageRes: Int = R.drawable.pic_no_news): View? {
        // Inflated without a parent, so the adapter can attach it as its empty view.
        val view = LayoutInflater.from(this).inflate(R.layout.module_empty_likes_interaction_layout, null)
        val iv = view?.findViewById<ImageView>(R.id.iv_empty)
        val tv = view?.findViewById<TextView>(R.id.tv_empty)
        ImageLoader.loadResource(this, imageRes, iv)
        tv?.text = UrlParser.nullToEmpty(text)
        return view
    }

    fun openImagePicker(maxCount: Int) {
        CommunityImagePicker.pickImages(this, maxCount, true)
    }

    /**--------------------------------------公共处理 End------------------------------------------**/


    // 加载互动消息列表
    fun loadInteractionList(type: Int) { // 2-回复我的
        // Shown here and dismissed in both the success and the failure callbacks.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getNoticeInfoList(type, pageNum), object :ResultListener<ResponseHandler<List<InteractionInfoListBean>?>>{
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<InteractionInfoListBean>?>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    onListResult(resultData)
                }
                // Paging state is taken from the response even when handleServerError fails, so
                // the next load-more uses the server's page, count and limit.
                setPageNum(resultData.page.pageNum)
                setTotal(resultData.page.count)
                setLimit(resultData.page.limit)
                refreshLayout?.finishLoadMore()
            }

            override fun onFailure(exception: HttpException, message: String?) {
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
                showNetFailure(exception)
            }

        }))
    }

    // 提交评论
    fun submitComment(type: Int, businessId: String?, replyId: String?, content: String, images: List<UploadImageBean>?, targetId: String?) {
        // With no businessId the dialog is dismissed and nothing is posted. onSubmitFinished is
        // not called on this path.
        if (TextUtils.isEmpty(businessId)) {
            dismissProgressDialog()
            return
        }
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.addComment(type, businessId, content, images, replyId, targetId), object : ResultListener<ResponseHandler<CommentItemRewardBean?>>{
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommentItemRewardBean?>) {
                val result: Boolean = resultData.handleServerError()
                if (result) {
                    val bean = resultData.data
                    // A non-null result with a non-zero integralReward shows the reward toast with
                    // that number. Otherwise the plain success toast is shown.
                    if (bean != null && bean.integralReward != 0) {
                        ToastManagerUtils.showRewardToast(getLanguageString(R.string.comment_success, "community_detail_CommentSuccess"), bean.integralReward.toString())
                    } else {
                        showToast(getLanguageString(R.string.comment_success, "community_detail_CommentSuccess"))
                    }
                    HomeDialogManager.showMsgNotifyDialog(this@InteractionBaseActivity, true)
                }
                // Receives the handleServerError result, so false covers server errors as well as
                // the network failure path below.
                onSubmitFinished(result)
                dismissProgressDialog()
            }

            override fun onFailure(exception: HttpException, message: String?) {
                dismissProgressDialog()
                showNetFailure(exception)
                onSubmitFinished(false)
            }

        }))
    }


    fun setTotal(total: Int) {
        this.total = total
    }

    fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum
    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    /**
     * Storing the bean and opening the dialog happen together, so infoBean always matches the
     * dialog being shown.
     */
    fun setInfoBean(bean: InteractionInfoListBean?) {
        this.infoBean = bean
        showCommentDialog(bean)
    }

}
