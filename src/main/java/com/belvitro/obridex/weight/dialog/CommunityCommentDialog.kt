/*
 * A bottom-sheet comment input that is set up with either a community fragment or an interaction
 * activity as its host before it is shown. Creating the view sets the hint for comment or reply
 * mode and schedules the soft keyboard. The picture button works out how many of three image slots
 * are free and asks the host to pick that many. The send button either posts plain text through
 * the host or passes the chosen images to the host's upload. On dismiss the chosen images are kept
 * and shown again when the view is next built.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CommunitySelectImageAdapter
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.ui.community.detail.CommunityBaseFragment
import com.belvitro.obridex.ui.community.interaction.InteractionBaseActivity
import com.thaifintech.obridex.R
import android.content.DialogInterface

class CommunityCommentDialog : BaseDialogFragment() {

    private var selectImageView: ImageView? = null
    private var contentEdit: EditText? = null
    private var sendView: TextView? = null
    private var imageRecycler: RecyclerView? = null
    private var imageAdapter: CommunitySelectImageAdapter? = null
    /**
     * Runs in onDismiss after the adapter's images have been saved into selectedImages.
     */
    private var dismissListener: (() -> Unit)? = null

    /**
     * isReply and replyTargetName are read only while the view is built, so a setup method must
     * run before onCreateView for the hint to change.
     */
    private var isReply = false
    private var replyTargetName: String? = null
    /**
     * Neither setup method clears the other host, and every host call goes through a safe call, so
     * only the hosts that are set take part.
     */
    private var baseFragment: CommunityBaseFragment? = null
    private var baseActivity: com.belvitro.obridex.ui.community.interaction.InteractionBaseActivity? = null

    fun setupWithFragment(fragment: CommunityBaseFragment, isReply: Boolean, replyTargetName: String?) {
        this.baseFragment = fragment
        this.isReply = isReply
        this.replyTargetName = replyTargetName
    }
    
    // 为 Activity 创建的版本
    fun setupWithActivity(activity: InteractionBaseActivity, isReply: Boolean, replyTargetName: String?) {
        this.baseActivity = activity
        this.isReply = isReply
        this.replyTargetName = replyTargetName
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initView must run first because the other two steps use the views and the adapter it
        // creates.
        val view = inflater.inflate(R.layout.module_dialog_community_comment_layout, container, false)
        initView(view)
        initHintAndFocus()
        initListener()
        return view
    }

    fun setDismissAction2(callback: () -> Unit) { this.dismissListener = callback }

    fun getInputEditText(): EditText? = contentEdit

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 保存已选图片
        selectedImages = imageAdapter?.data
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the full-width, bottom-aligned layout is applied
        // here.
        dialog?.let { dialog ->
            val window = dialog.window
            window?.let { window ->
                val params = window.attributes
                params.gravity = Gravity.BOTTOM
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = params
            }
        }
    }

    private var selectedImages: List<UploadImageBean>? = null

    /**
     * The host calls this after picking images. No limit is checked here, so it relies on the
     * picker having been asked for no more than the free slot count.
     */
    fun addImages(beanList: List<UploadImageBean>) {
        imageAdapter?.addData(beanList)
        imageRecycler?.visibility = View.VISIBLE
    }
    
    /**
     * This restores the default hint even in reply mode, and it drops both the saved images and
     * the adapter's list.
     */
    fun reset() {
        contentEdit?.setText("")
        contentEdit?.hint = getLanguageString(R.string.community_say_words, "community_common_SayWords")
        selectedImages = null
        imageAdapter?.let { adapter ->
            adapter.setNewData(null)
        }
    }

    fun getContentEdit(): EditText? {
        return contentEdit
    }

    private fun initView(view: View) {
        val constraintLayout = view.findViewById<ConstraintLayout>(R.id.cl_comment)
        selectImageView = view.findViewById(R.id.iv_select)
        contentEdit = view.findViewById(R.id.et_content)
        sendView = view.findViewById(R.id.tv_send)
        imageRecycler = view.findViewById(R.id.rv_image)
        contentEdit?.hint = getLanguageString(R.string.community_say_words, "community_common_SayWords")
        sendView?.text = getLanguageString(R.string.community_send, "community_common_Send")
        // Without a context, imageAdapter stays null, so the image restore, the limit check and
        // the delete listener all do nothing.
        context?.let {
            imageRecycler?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            imageAdapter = CommunitySelectImageAdapter(this@CommunityCommentDialog, null)
            imageRecycler?.adapter = imageAdapter

            // This brings back the images saved by an earlier onDismiss.
            selectedImages?.let { images ->
                if (images.isNotEmpty()) {
                    imageRecycler?.visibility = View.VISIBLE
                    imageAdapter?.addData(images)
                }
            }
        }
    }
    
    private fun initHintAndFocus() {
        if (isReply) {
            // 回复时输入框清空，提示文案为"回复: xxxx"
            contentEdit?.setText("")
            contentEdit?.hint = "${getLanguageString(R.string.community_comment_reply, "community_common_reply")}: $replyTargetName"
        } else {
            contentEdit?.hint = getLanguageString(R.string.community_say_words, "community_common_SayWords")
        }
        
        // 延迟 200ms 后弹出软键盘
        Handler().postDelayed({
            // The runnable holds the edit field from this build and is posted on the calling
            // thread's looper.
            contentEdit?.let {
                KeyboardUtils.showKeyboard(it)
            }
        }, 200)
    }

    private fun initListener() {
        selectImageView?.setOnClickListener {
            // 计算还可以选择的图片数量
            var num = 3
            if (imageAdapter?.data != null && imageAdapter!!.data.isNotEmpty()) {
                num = 3 - imageAdapter!!.data.size
            }
            if (num == 0) {
                baseFragment?.showToastIfActive(getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount").replace("{T}","3"))
                baseActivity?.toast(getLanguageString(R.string.community_select_image_num_limit, "cm_selectPhoto_passMaxPhotoCount").replace("{T}","3"))
                return@setOnClickListener
            }
            // The fragment host gets the free slot count through checkLoginAndLike.
            baseFragment?.checkLoginAndLike(num)
            baseActivity?.openImagePicker(num)
        }

        sendView?.setOnClickListener {
            // The text is trimmed, so whitespace-only input counts as empty and is blocked unless
            // there is an image.
            val content = contentEdit?.text?.toString()?.trim() ?: ""
            // Only the first item is checked, which is enough to tell whether any image is
            // selected.
            val uploadImage = imageAdapter?.data?.firstOrNull()
            if (TextUtils.isEmpty(content) && uploadImage == null) {
                baseFragment?.showToastIfActive(getLanguageString(R.string.community_comment_not_empty, "community_detail_comment_noEmpty"))
                baseActivity?.showToast(getLanguageString(R.string.community_comment_not_empty, "community_detail_comment_noEmpty"))
                return@setOnClickListener
            }
            
            if (uploadImage == null) {
                baseFragment?.showProgressDialog()
                // Because the call is a safe call, its arguments, including the !! reads, are
                // evaluated only when baseFragment is non-null.
                baseFragment?.publishComment(
                    baseFragment!!.listType,
                    baseFragment?.responderId,
                    baseFragment?.replyCommentId,
                    contentEdit?.text?.toString()?.trim() ?: "",
                    null,
                    baseFragment?.topCommentId,
                    baseFragment!!.position,
                    baseFragment!!.isRefreshEnabled
                )
                baseActivity?.showProgressDialog()
                // When targetType is "mast_comment", targetId goes in the third argument and the
                // last is null. Otherwise commentId goes third and targetId last.
                if (baseActivity?.infoBean?.targetType == "mast_comment") {
                    baseActivity?.submitComment(2,baseActivity?.infoBean?.businessId,baseActivity?.infoBean?.targetId,contentEdit?.text?.toString()?.trim() ?: "",null,null)
                } else {
                    baseActivity?.submitComment(2,baseActivity?.infoBean?.businessId,baseActivity?.infoBean?.commentId,contentEdit?.text?.toString()?.trim() ?: "",null,baseActivity?.infoBean?.targetId)
                }
                return@setOnClickListener
            }

            // The text is not passed along in the image path. The host can read it through
            // getInputEditText or getContentEdit.
            imageAdapter?.data?.let { files ->
                baseFragment?.showProgressDialog()
                baseActivity?.showProgressDialog()
                baseFragment?.uploadImageList(files, "cms/comment/comment", NetConfig.publicBucket)
                baseActivity?.uploadImages(files, "cms/comment/comment", NetConfig.publicBucket)
            }

        }

        // The bounds check ignores clicks whose position is no longer in the list. Removing the
        // last image hides the strip again.
        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size) {
                when (view.id) {
                    R.id.iv_delete -> {
                        imageAdapter?.removeAt(position)
                        if (imageAdapter?.data != null&& imageAdapter!!.data.size <= 0) {
                            imageRecycler?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

}
