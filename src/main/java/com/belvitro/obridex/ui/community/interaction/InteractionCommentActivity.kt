/*
 * Lists replies to the user (notice type 2) and lets the user open the sender's page, open the
 * original post, or reply. Each tap first stores the tapped bean and asks the server whether the
 * target still exists: type 1 for the post, type 4 for the comment. onVerifyResult then navigates
 * or opens the shared comment dialog. A reply is posted only after its images have uploaded, when
 * onUploadsFinished builds the ids from infoBean and calls submitComment. The title is read from
 * the intent before super.initViews, and initParams shows it.
 */
package com.belvitro.obridex.ui.community.interaction

import com.alibaba.android.arouter.launcher.ARouter
import android.os.Handler
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommentInteractionAdapter
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.weight.dialog.CommunityCommentDialog
import com.thaifintech.obridex.R

/**
 * DESC：评论回复
 */
class InteractionCommentActivity : InteractionBaseActivity() {

    private var adapter: CommentInteractionAdapter? = null
    private var dialog: CommunityCommentDialog? = null
    private var selectedBean: InteractionInfoListBean? = null //点击选中的Bean
    private var replyBean: InteractionInfoListBean? = null //回复点击的Bean
    private var title: String? = null //标题

    override fun initViews() {
        intent?.extras?.let {
            title = it.getString("title", null)
        }
        super.initViews()
        // The adapter starts with no data, and onListResult fills it.
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = CommentInteractionAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = UrlParser.nullToEmpty(title)
    }

    override fun initListeners() {
        super.initListeners()
        adapter?.run {
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as? InteractionInfoListBean
                when (view.id) {
                    R.id.iv_header -> {
                        val customerId = bean?.initiatorCustId
                        ARouter.getInstance().build("/home/main/community/user")
                                .withInt("userType", 1)
                                .withString("customerId", customerId)
                                .navigation()
                    }
                    R.id.tv_reply -> {
                        // Stored before the asynchronous check so onVerifyResult type 4 knows
                        // which item to reply to.
                        replyBean = bean
                        requestVerify(bean?.targetId, 4)
                    }
                }
            }
            setOnItemClickListener { adapter, _, position ->
                val bean = adapter.data[position] as? InteractionInfoListBean
                selectedBean = bean
                // The post check uses businessId, whereas the reply check uses targetId.
                requestVerify(bean?.businessId, 1)
            }
        }
    }

    override fun loadData() {
        loadInteractionList(2)
    }

    // 列表数据返回处理
    override fun onListResult(resultData: ResponseHandler<List<InteractionInfoListBean>?>) {
        val list = resultData.data
        if (list.isNullOrEmpty()) {
            // Only an empty first page clears the list and shows the empty view. An empty later
            // page keeps loaded items and just stops load-more.
            if (resultData.page.pageNum == 1) {
                adapter?.setNewInstance(null)
                val emptyView = initEmpty(getLanguageString(R.string.comment_no_news, "cmmessage_empty_comment"))
                if (emptyView != null) {
                    adapter?.setEmptyView(emptyView)
                }
            }
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            if (resultData.page.pageNum == 1) {
                // The first page replaces the data with a mutable copy, and later pages are
                // appended.
                adapter?.setNewInstance(list.toMutableList())
            } else {
                adapter?.addData(list)
            }
            refreshLayout?.finishLoadMore()
        }
    }

    override fun onSubmitFinished(success: Boolean) {
        if (success) {
            // On failure the dialog stays open, so the typed text and chosen images remain.
            dialog?.dismiss()
        }
    }

    // 接口请求响应数据处理(1-社区动态是否还在，4-评论是否还在)
    override fun onVerifyResult(type: Int, s: String?) {
        when (type) {
            1 -> {
                // Only "y" counts as still existing. Any other value, including null, shows the
                // deleted-content toast.
                if (s == "y") {
                    val bean = CommunityParamBean().apply {
                        this.sortType = selectedBean?.businessId
                    }
                    // A post without a video URL opens the short detail screen with pageIndex 1,
                    // and otherwise the video detail screen with pageIndex 2. Both receive
                    // businessId through sortType.
                    if (TextUtils.isEmpty(selectedBean?.targetVidioUrl)) {
                        bean.pageIndex = 1
                        ARouter.getInstance().build("/home/main/community/short_detail")
                                .withParcelable("extra_key_bean", bean)
                                .navigation()
                    }else{
                        bean.pageIndex = 2
                        ARouter.getInstance().build("/home/main/community/video_detail")
                                .withParcelable("extra_key_bean", bean)
                                .navigation()
                    }
                }else{
                    showToast(getLanguageString(R.string.content_did_delete, "cm_message_contentDidDelete"))
                }
            }
            4 -> {
                if (s == "y") {
                    setInfoBean(replyBean)
                }else{
                    showToast(getLanguageString(R.string.content_did_delete, "cm_message_contentDidDelete"))
                }
            }
        }
    }

    override fun onImagesSelected(beanList: List<UploadImageBean>) {
        dialog?.addImages(beanList)
    }

    override fun showCommentDialog(bean: InteractionInfoListBean?) {
        // One dialog instance is reused across replies. The dismiss action and setup are reapplied
        // for each bean.
        if (dialog == null) {
            dialog = CommunityCommentDialog()
        }
        dialog?.setDismissAction2 {
            val handler = Handler()
            // Hides the soft keyboard 100 ms after the dialog is dismissed.
            handler.postDelayed({ this@InteractionCommentActivity.hideSoftInput() }, 100)
        }
        // The second argument is true when the bean has a commentId. initiatorName is passed as
        // the name being replied to.
        dialog?.setupWithActivity(this@InteractionCommentActivity, !TextUtils.isEmpty(bean?.commentId), bean?.initiatorName)
        dialog?.showFromActivity(this@InteractionCommentActivity, "comment")
    }

    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            val targetId: String?
            val replyId: String?
            if (infoBean?.targetType == "mast_comment") {
                targetId = infoBean?.businessId
                replyId = infoBean?.targetId
                // A missing dialog or input yields an empty string, which is posted as is.
                val content = dialog?.getInputEditText()?.text?.toString()?.trim() ?: ""
                submitComment(2, targetId, replyId, content, beanList, null)
            }else{
                targetId = infoBean?.businessId
                replyId = infoBean?.commentId
                val content = dialog?.getInputEditText()?.text?.toString()?.trim() ?: ""
                submitComment(2, targetId, replyId, content, beanList, infoBean?.targetId)
            }
        }else{
            // A failed upload only dismisses the progress dialog, and the comment dialog stays
            // open.
            dismissProgressDialog()
        }
    }

    override fun onSignRequestDone(isSuccess: Boolean) {
        dismissProgressDialog()
    }

}
