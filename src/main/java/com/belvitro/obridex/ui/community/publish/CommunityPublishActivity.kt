/*
 * Drives the screen for composing a community post made of either pictures or one video, with a
 * title, body text that can carry link spans, a topic and attached products. The picture strip
 * adapter holds the chosen media. In picture mode it ends with a blank item that acts as the add
 * button unless it is full, and most edits remove and re-add that blank to keep it last. Entry
 * data from the intent, a stored draft or returned screens (matched by request code in
 * onActivityResult) fills the shared fields publishType, sceneType, topicId, filterList and
 * videoCover. On posting, checkAndPost checks the input against the reward rules loaded at start.
 * buildDraftBean then snapshots the state, and saveDraftAndPost stores it and starts
 * CommunityPublishService. Leaving with input offers to keep the same kind of snapshot as a draft.
 */
package com.belvitro.obridex.ui.community.publish

import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.welrenor.x.spedit.insertSpannableString
import com.welrenor.x.spedit.view.SpXEditText
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.BackgroundExecutor
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.CommunityProductAdapter
import com.belvitro.obridex.adapters.CommunityPublishAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityPublishRewardBean
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.KeyboardListener
import com.belvitro.obridex.model.CommunityDraftBean
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.model.CommunityLinkBean
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.services.CommunityPublishService
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.span.TextLinkSpan
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.CustomBottomSheetDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageCachePathProvider
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.regex.Pattern

/**
 * 社区发布界面
 */
class CommunityPublishActivity : BaseOssActivity() {
    /**
     * View references are nullable and stay null until initViews binds them with findViewById.
     * Most later accesses use safe calls, so a view missing from the layout makes the update a
     * no-op instead of throwing.
     */
    private var backView: ImageView? = null
    private var titleView: TextView? = null
    private var postView: TextView? = null
    private var picRecycler: RecyclerView? = null
    private var titleEt: EditText? = null
    private var countView: TextView? = null
    private var contentEt: SpXEditText? = null
    private var contentLine: View? = null
    private var topicLayout: ConstraintLayout? = null
    private var topicTitleView: TextView? = null
    private var topicView: TextView? = null
    private var topicMoreView: TextView? = null
    private var productLayout: ConstraintLayout? = null
    private var productTitleView: TextView? = null
    private var productArrow: ImageView? = null
    private var productRecycler: RecyclerView? = null
    private var productLine: View? = null
    private var guideView: TextView? = null
    private var freeGuideView: TextView? = null
    private var addLinkView: TextView? = null
    private var addLinkLayout: ConstraintLayout? = null
    private var cloudView: View? = null
    private var imageGuideView: ImageView? = null
    private var imageGuideTextView: TextView? = null
    private var guideLine: View? = null
    /**
     * 扩展参数：帖子ID
     */
    private var commentId: String? = null

    /**
     * 话题ID
     */
    private var topicId: String? = null

    /**
     * 话题标题
     */
    private var topicTitle: String? = null

    /**
     * 图片列表适配器
     */
    private var picAdapter: CommunityPublishAdapter? = null


    /**
     * 商品列表适配器
     */
    private var productAdapter: CommunityProductAdapter? = null

    /**
     * 内容ID
     */
    private var contentId: String? = null

    /**
     * 滤镜图片列表
     */
    private var filterList: ArrayList<CommunityFilterBean>? = null

    /**
     * 视频封面
     */
    private var videoCover: VideoCoverBean? = null

    /**
     * 候选封面列表
     */
    private var videoCoverList: List<VideoCoverBean>? = null

    /**
     * 默认发布类型
     * 1-图文
     * 2-短视频
     */
    private var publishType = 1

    /**
     * 内容编辑框是否已经获取焦点
     */
    private var contentFocused = false

    /**
     * 键盘监听管理器
     */
    private var keyboardListener: KeyboardListener? = null

    /**
     * 图片指引动画播放次数
     */
    private var guideShowCount = 0

    /**
     * 最大插入图片数量
     */
    private var maxPicCount = 9

    /**
     * 最少插入图片数量
     */
    private var minPicCount = 1

    /**
     * 场景：2-种树 3-SHOPING_MONEY 4-免费试用
     */
    private var sceneType: Int? = 0

    /**
     * 免费试用活动ID
     */
    private var freeTrialId: String? = null


    /**
     * 发布奖励信息
     */
    private var rewardBean: CommunityPublishRewardBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_community_publish
    }

    /**
     * Binds views and sets up both lists. The picture list scrolls horizontally and starts with
     * one blank UploadImageBean whose empty filePath marks it as the add slot. updateDragEnabled
     * must run after that item is added because it decides from the list size.
     */
    override fun initViews() {
        backView = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        postView = findViewById(R.id.tv_post)
        picRecycler = findViewById(R.id.rv_list)
        titleEt = findViewById(R.id.et_title)
        countView = findViewById(R.id.tv_num)
        contentEt = findViewById(R.id.et_content)
        contentLine = findViewById(R.id.v_content_line)
        topicLayout = findViewById(R.id.cl_topic)
        topicTitleView = findViewById(R.id.tv_topic_title)
        topicView = findViewById(R.id.tv_topic)
        topicMoreView = findViewById(R.id.tv_topic_more)
        productLayout = findViewById(R.id.cl_product)
        productTitleView = findViewById(R.id.tv_product_title)
        productArrow = findViewById(R.id.iv_arrow_product_right)
        productRecycler = findViewById(R.id.rv_product)
        productLine = findViewById(R.id.v_product_line)
        guideView = findViewById(R.id.tv_guide)
        freeGuideView = findViewById(R.id.tv_free_guide)
        addLinkView = findViewById(R.id.tv_add_link)
        addLinkLayout = findViewById(R.id.csl_add_link)
        cloudView = findViewById(R.id.v_cloud)
        imageGuideView = findViewById(R.id.iv_image_guide)
        imageGuideTextView = findViewById(R.id.tv_image_guide)
        guideLine = findViewById(R.id.v_guide)
        picAdapter = CommunityPublishAdapter(this, null)
        picRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        picRecycler?.addItemDecoration(SpacingItemDecoration(28, DensityUtils.dpToPx(this, 7F)))
        picRecycler?.itemAnimator = null
        picRecycler?.adapter = picAdapter
        // Seeds the add slot. In picture mode the rest of the class relies on a blank item sitting
        // last whenever fewer than maxPicCount pictures are present.
        picAdapter?.addData(UploadImageBean("", ""))
        updateDragEnabled()
        // Mode 0 is the starting product display mode; handleExtras switches it to 2 for scene 4.
        productAdapter = CommunityProductAdapter(this, 0, null)
        productRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        productRecycler?.addItemDecoration(SpacingItemDecoration(3, DensityUtils.dpToPx(this, 7F)))
        productRecycler?.adapter = productAdapter
    }

    /**
     * Wires clicks and input. Taps on the back, post, link, topic, product and guide views are
     * routed to widgetClick with the activity as listener. List items, the title watcher, touch,
     * focus and keyboard callbacks are handled inline.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        backView?.setOnClickListener(this)
        postView?.setOnClickListener(this)
        addLinkLayout?.setOnClickListener(this)
        cloudView?.setOnClickListener(this)
        picAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            val bean =
                picAdapter?.data?.getOrNull(position)
            if (bean != null) {
                // An empty filePath means the tapped item is the blank add slot, so it opens the
                // picker. A filled item opens a preview in video mode or an edit/delete sheet in
                // picture mode.
                if (TextUtils.isEmpty(bean.filePath)) {
                    pickImages()
                } else {
                    // In video mode the single item is the cover, so the preview plays
                    // videoCover.videoPath. Request code 20 comes back through onActivityResult,
                    // which removes the video when the preview reports RESULT_OK.
                    if (publishType == 2) {
                        //视频预览
                        ARouter.getInstance().build("/home/main/community/publish/view_video")
                            .withString("path", videoCover?.videoPath)
                            .navigation(this, 20)
                    } else {
                        //显示操作dialog
                        val operateDialog = CustomBottomSheetDialog(this, R.layout.popup_community_image_edit_layout).apply {
                            // Each setTextWithClick call sets a localized label and a handler, and
                            // every handler ends by dismissing the bottom sheet.
                            setTextWithClick(R.id.tv_edit, getLanguageString(R.string.edit, "common\$common\$modify_label")) { _ ->
                                CommunityImagePicker.openFilterPreview(this@CommunityPublishActivity, filterList, position)
                                dismiss()
                            }
                            setTextWithClick(R.id.tv_del, getLanguageString(R.string.delete, "common\$common\$delete")) {_ ->
                                // 显示确认删除 dialog
                                val dialog = PointsDialog(
                                    this@CommunityPublishActivity,
                                    getLanguageString(
                                        R.string.confirm_delete_image_tips,
                                        "community_confirm_delete_image_tips"
                                    ),
                                    getLanguageString(R.string.cancel, "common\$common\$cancel"),
                                    getLanguageString(R.string.delete, "common\$common\$delete")
                                ).apply {
                                    setOperateListener(object : ViewActionListener {
                                        override fun onViewClick(v: View) {
                                            // Runs from the confirm dialog's onViewClick callback.
                                            // The check below reads index 8, the ninth and last
                                            // possible slot with maxPicCount 9. If that slot is
                                            // empty or absent, a trailing blank already exists and
                                            // only the picture is removed. If it holds a picture
                                            // the list was full, so a blank is appended after
                                            // removal to restore the add slot. Example: nine
                                            // pictures, delete position 2, leaving eight pictures
                                            // plus a blank. pruneFilters then drops the filter
                                            // entry of the removed picture.
                                            dismiss()
                                            //判断最后一个是否有数据
                                            if (TextUtils.isEmpty(picAdapter?.data?.getOrNull(8)?.filePath)) {
                                                picAdapter?.removeAt(position)
                                            } else {
                                                //最后一个有数据，则移除当前选中的，然后增加一个空白item
                                                picAdapter?.removeAt(position)
                                                picAdapter?.addData(UploadImageBean("", ""))
                                            }
                                            //更新滤镜数据
                                            pruneFilters()
                                        }

                                        // The long-click callback only closes the dialog and
                                        // leaves the picture in place.
                                        override fun onViewLongClick(v: View) {
                                            dismiss()
                                        }
                                    })
                                }
                                dialog.show()
                                dismiss()
                            }
                            setTextWithClick(R.id.tv_cancel, getLanguageString(R.string.cancel, "common\$common\$cancel")) { _ ->
                                dismiss()
                            }
                        }
                        operateDialog.show()
                    }
                }
            }
        }
        // Child clicks on a picture item change the video cover, and only when a cover exists. A
        // cover marked isNetFlag only gets a toast. Otherwise the cover picker opens with the
        // current cover and a copy of the candidate list, and its result returns as request code
        // 21.
        picAdapter?.setOnItemChildClickListener { adapter, view, position ->
            //修改视频封面
            if (videoCover != null) {
                if (videoCover!!.isNetFlag) {
                    showToast(getLanguageString(R.string.community_publish_cover_tips, "community_publish_EditCoverTips"))
                } else {
                    ARouter.getInstance().build("/home/main/community/select_cover")
                        .withParcelable("video_bean", videoCover)
                        .withParcelableArrayList("bean_list", if (videoCoverList == null) null else ArrayList(videoCoverList!!))
                        .navigation(this, 21)
                }
            }
        }
        //设置左右方向拖拽
        picAdapter?.draggableModule?.itemTouchHelperCallback?.setDragMoveFlags(12)
        //设置拖拽监听
        picAdapter?.draggableModule?.setOnItemDragListener(object : OnItemDragListener{
            // Restores the background and scale set in onItemDragStart, then repairs the list. A
            // drag can move the blank add slot away from the end, which removeEmptyImage fixes,
            // and pruneFilters rebuilds filterList in the new picture order.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                //拖拽结束
                val part = picAdapter?.getViewByPosition(pos, R.id.cl_layout)
                part?.setBackgroundResource(R.drawable.ic_publish_transparent_bg)
                part?.scaleX = 1f
                part?.scaleY = 1f
                //检查是否需要移除空白
                removeEmptyImage()
                pruneFilters()
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {
                //拖拽移动
            }

            // Lifts the dragged item visually with a shadow background and a 1.1 scale;
            // onItemDragEnd undoes both.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
                //拖拽开始
                val part = picAdapter?.getViewByPosition(pos, R.id.cl_layout)
                part?.setBackgroundResource(R.drawable.ic_publish_shadow_bg)
                part?.scaleX = 1.1f
                part?.scaleY = 1.1f
            }
        })
        titleEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the characters left out of 100, recomputed from the full text on every change;
            // a 30-character title shows 70. initParams sets the starting value of 100.
            override fun afterTextChanged(s: Editable?) {
                titleEt?.let {
                    countView?.text = (100 - it.text.toString().length).toString()
                }
            }
        })
        // Stops the parent scroll container from taking drags while the text field can scroll, and
        // hands interception back on ACTION_UP. Returning false lets the EditText still handle the
        // touch itself.
        contentEt?.setOnTouchListener { v, event ->
            // 这几行代码是解决EditText和scrollView滑动冲突
            if (v.canScrollVertically(-1) || v.canScrollVertically(0)) {
                //禁止父视图拦截事件
                v.parent.requestDisallowInterceptTouchEvent(true)
                //抬手后允许拦截事件
                if (event.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        // Hides the cloud view while the content field has focus and records the state in
        // contentFocused, which the keyboard callback below reads.
        contentEt?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    cloudView?.visibility = View.GONE
                } else {
                    cloudView?.visibility = View.VISIBLE
                }
                contentFocused = hasFocus
            }
        topicLayout?.setOnClickListener(this)
        productLayout?.setOnClickListener(this)
        // A child click in a product row means delete; onProductDelete decides whether a
        // confirmation is needed first.
        productAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean =
                productAdapter?.data?.getOrNull(position)
            if (bean != null) {
                //商品删除
                onProductDelete(bean, position)
            }
        }
        // When the keyboard appears, the cloud view is hidden only if the content field is
        // focused. When the keyboard hides, the cloud always returns. The listener is released in
        // releaseResources.
        keyboardListener = KeyboardListener(this).apply {
            setOnKeyboardChangeListener { show, height ->
                if (show) {
                    if (contentFocused) {
                        cloudView?.visibility = View.GONE
                    } else {
                        cloudView?.visibility = View.VISIBLE
                    }
                } else {
                    cloudView?.visibility = View.VISIBLE
                }
            }
        }
        guideLine?.setOnClickListener(this)
    }

    /**
     * Restores the screen from the intent's data_type. Value 2 means media was picked before
     * entering, 3 means entry from a topic list, and 1 and 4 restore a stored draft from the
     * tertiary and primary slots. loadPublishCheck and loadRewardInfo run last, after handleExtras
     * may have set sceneType, because loadRewardInfo builds its request from sceneType.
     * showImageGuide runs only when the intent carries extras.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        TextStyleHelper.setBold(titleEt, true)
        intent?.extras?.let {
            when (it.getInt("data_type", 0)) {
                //选择图片或视频后进入
                2 -> {
                    // handleExtras has already set topicId and topicTitle from extra_bean. The
                    // block below reads the same two fields again and shows the topic with a #
                    // prefix.
                    handleExtras(it, true)
                    if (TextUtils.isEmpty(topicId) && TextUtils.isEmpty(topicTitle)) {
                        topicTitleView?.visibility = View.VISIBLE
                        topicView?.visibility = View.GONE
                        topicMoreView?.visibility = View.VISIBLE
                    } else {
                        topicTitleView?.visibility = View.GONE
                        topicView?.visibility = View.VISIBLE
                        topicMoreView?.visibility = View.GONE
                        val bean = it.getParcelable<MatisseExtraBean>("extra_bean")
                        topicId = bean?.title
                        topicTitle = bean?.subtitle
                        if (!TextUtils.isEmpty(topicTitle)) {
                            topicView?.text = "#$topicTitle"
                        }
                    }
                }
                //话题列表
                3 -> {
                    // Missing keys fall back to an empty string, so two empty values mean no topic
                    // was passed and the topic prompt stays visible.
                    topicId = it.getString("topicId", "")
                    topicTitle = it.getString("topicTitle", "")
                    if (TextUtils.isEmpty(topicId) && TextUtils.isEmpty(topicTitle)) {
                        topicTitleView?.visibility = View.VISIBLE
                        topicView?.visibility = View.GONE
                        topicMoreView?.visibility = View.VISIBLE
                    } else {
                        topicTitleView?.visibility = View.GONE
                        topicView?.visibility = View.VISIBLE
                        topicMoreView?.visibility = View.GONE
                        if (!TextUtils.isEmpty(topicTitle)) {
                            topicView?.text = "#$topicTitle"
                        }
                    }
                }
                //草稿箱
                1, 4 -> {
                    // data_type 1 reads the tertiary draft, which saveDraftAndPost and the exit
                    // dialog both write; 4 reads the primary one. Only 1 and 4 reach this branch,
                    // so the else arm only completes the when.
                    val draftBean: CommunityDraftBean? = when (it.getInt("data_type", 0)) {
                        1 -> SessionCacheHelper.getDraftTertiary()
                        4 -> SessionCacheHelper.getDraftPrimary()
                        else -> null
                    }
                    if (draftBean != null) {
                        contentId = draftBean.contentId
                        publishType = draftBean.type
                        // The stored beanList replaces the picture list as saved, including any
                        // trailing blank. Display mode and drag state then follow the restored
                        // type.
                        picAdapter?.setNewInstance(draftBean.beanList)
                        picAdapter?.setDisplayMode(publishType)
                        updateDragEnabled()
                        videoCover = draftBean.videoCoverBean
                        titleEt?.setText(draftBean.title)
                        // When the draft has link segments, the body is rebuilt piece by piece in
                        // the order buildDraftBean stored them. Plain segments are appended as
                        // text, and segments with a link become TextLinkSpan text. Without
                        // segments the plain content string is used.
                        if (!draftBean.linkList.isNullOrEmpty()) {
                            //有超链接文字
                            draftBean.linkList.forEach { item ->
                                contentEt?.append(
                                    if (TextUtils.isEmpty(item.link)) {
                                        item.title
                                    } else {
                                        TextLinkSpan(
                                            item.title ?: "",
                                            item.link ?: ""
                                        ).buildLinkText()
                                    }
                                )
                            }
                        } else {
                            //没有超链接文字
                            contentEt?.setText(draftBean.content)
                        }
                        commentId = draftBean.commentId
                        topicId = draftBean.topicId
                        topicTitle = draftBean.topicTitle
                        // Video posts have no body text, so the content field is hidden and
                        // emptied. That keeps getContentText and the span scan in buildDraftBean
                        // from picking up leftover text.
                        if (publishType == 2) {
                            //视频模式
                            contentEt?.visibility = View.GONE
                            contentLine?.visibility = View.GONE
                            contentEt?.setText("")
                        } else {
                            //图文模式
                            contentEt?.visibility = View.VISIBLE
                            contentLine?.visibility = View.VISIBLE
                        }
                        // Unlike the other entry paths, the restored title is shown without a
                        // leading #; buildDraftBean strips # from the topic view either way.
                        if (!TextUtils.isEmpty(topicId) || !TextUtils.isEmpty(topicTitle)) {
                            topicTitleView?.visibility = View.GONE
                            topicView?.visibility = View.VISIBLE
                            topicMoreView?.visibility = View.GONE
                            topicView?.text = topicTitle
                        }
                        // A non-empty product list shows the product recycler and hides the
                        // divider line.
                        if (draftBean.productList != null && draftBean.productList.isNotEmpty()) {
                            productRecycler?.visibility = View.VISIBLE
                            productLine?.visibility = View.GONE
                            productAdapter?.setNewInstance(draftBean.productList)
                        }
                        // filterList gets its own ArrayList holding the draft's filters, so later
                        // clear and addAll calls on it do not change the draft's list.
                        if (draftBean.filterList != null && draftBean.filterList.isNotEmpty()) {
                            filterList = ArrayList()
                            draftBean.filterList.forEach {
                                filterList?.add(it)
                            }
                        }
                    }
                    //删除所有草稿
                    SessionCacheHelper.clearAllDrafts()
                    // Draft storage was just cleared, whether or not a draft was found. The what
                    // code 1124 is then posted through EventPoster.
                    EventPoster.postWhat(1124)
                    //缓存最新草稿图片的路径
                    if (it.getInt("data_type", 0) == 4) {
                        // For a primary draft, cached local file paths are regenerated. The Glide
                        // loads skip both caches and the bitmap they deliver is not used. A
                        // successful load only starts background work that writes the resolved
                        // paths: the video cover path through setCoverPathFromOrigin, or each
                        // filter's paths through processFilterImage.
                        if (publishType == 2) {
                            //视频
                            if (!TextUtils.isEmpty(videoCover?.coverUrlPath)) {
                                // The isEmpty check above has already confirmed coverUrlPath is
                                // non-empty, which also means videoCover is non-null here.
                                val path = videoCover!!.coverUrlPath
                                ImageLoader.requestManagerFor(this)
                                    ?.asBitmap()
                                    ?.load(path)
                                    ?.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    ?.skipMemoryCache(true)
                                    ?.into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                                        ) {
                                            BackgroundExecutor.execute {
                                                setCoverPathFromOrigin(this@CommunityPublishActivity, path)
                                            }
                                        }

                                        // A failed load does only the default handling, so the
                                        // cover keeps its stored path.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            super.onLoadFailed(errorDrawable)
                                        }
                                    })
                            }
                        } else {
                            //图文
                            filterList?.forEachIndexed { index, filterBean ->
                                ImageLoader.requestManagerFor(this)
                                    ?.asBitmap()
                                    ?.load(filterBean.originPath)
                                    ?.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                                    ?.skipMemoryCache(true)
                                    ?.into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                                        ) {
                                            // Each filter gets its own load and background job, so
                                            // the jobs can finish in any order.
                                            BackgroundExecutor.execute {
                                                processFilterImage(this@CommunityPublishActivity, filterBean, index)
                                            }
                                        }

                                        // A failed load leaves this filter's paths as restored
                                        // from the draft.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            super.onLoadFailed(errorDrawable)
                                        }
                                    })
                            }
                        }
                    }
                }
            }
            // Runs after the extras are applied, so the guide sees the restored or picked picture
            // count.
            showImageGuide()
        }

        //查询是否隐藏添加链接模块
        loadPublishCheck()
        //请求奖励信息
        loadRewardInfo()
    }

    /**
     * Resolves the cached local file for the cover URL and stores it as the cover path. It runs on
     * a background thread and writes videoCover directly.
     */
    private fun setCoverPathFromOrigin(activity: CommunityPublishActivity, originPath: String) {
        val path: String = ImageCachePathProvider.getCachedFilePath(activity, originPath)
        activity.videoCover?.coverPath = path
    }

    /**
     * Runs on a background thread. The image sizes are written on the UI thread into the adapter
     * item that still points at this filter, matched by path as pruneFilters does. Any failure is
     * only logged.
     */
    private fun processFilterImage(activity: CommunityPublishActivity, filterBean: CommunityFilterBean, position: Int) {
        try {
            val originPath = filterBean.originPath
            // The old filterPath is captured before it is overwritten below, because the UI-thread
            // match looks for the adapter item that still carries that old path. Afterwards
            // filterPath points at the cached original file.
            val oldFilterPath = filterBean.filterPath
            // 获取原图本地路径并生成压缩缩略图
            val path = ImageCachePathProvider.getCachedFilePath(activity, originPath)
            // Builds a thumbnail from the cached original: the decoded bitmap is downsampled with
            // the limit 40000, then compressed to a file with the limit 51200. An exception here
            // comes before filterPath and thumbPath are assigned, so both keep their old values.
            val thumbPath = BitmapUtils.compressToFile(
                BitmapUtils.downsampleBitmap(
                    BitmapFactory.decodeFile(path),
                    40000
                ), 51200L
            ).path
            filterBean.filterPath = path
            filterBean.thumbPath = thumbPath
            // A bounds-only decode reads the width and height without loading pixels; these become
            // the matched item's size.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(path, options)
            activity.runOnUiThread {
                activity.picAdapter?.data?.firstOrNull {
                    (filterBean.isNetFlag && it.filePath == originPath) || it.filePath == oldFilterPath
                }?.let {
                    it.imageWidth = options.outWidth
                    it.imageHeight = options.outHeight
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理选择图片或视频后返回的数据
     *
     * @param bundle 数据
     * @param fromIntent 是否为进入页面时携带的数据
     */
    @SuppressLint("SetTextI18n")
    private fun handleExtras(bundle: Bundle?, fromIntent: Boolean = false) {
        // path_type defaults to 1 for pictures; 2 means a single video. Only the entry call with
        // fromIntent true reads extra_bean and sets the comment, topic, scene and free-trial
        // fields. Picker results skip that part and only add media.
        if (bundle != null) {
            val pathType = bundle.getInt("path_type", 1)
            if (fromIntent) {
                val extraBean = bundle.getParcelable<MatisseExtraBean>("extra_bean")
                commentId = extraBean?.videoUrl
                topicId = extraBean?.title
                topicTitle = extraBean?.subtitle
                sceneType = extraBean?.sortOrder
                freeTrialId = extraBean?.audioUrl
                if (TextUtils.isEmpty(topicId) && TextUtils.isEmpty(topicTitle)) {
                    topicTitleView?.visibility = View.VISIBLE
                    topicView?.visibility = View.GONE
                    topicMoreView?.visibility = View.VISIBLE
                } else {
                    topicTitleView?.visibility = View.GONE
                    topicView?.visibility = View.VISIBLE
                    topicMoreView?.visibility = View.GONE
                    if (!TextUtils.isEmpty(topicTitle)) {
                        topicView?.text = "#$topicTitle"
                    }
                }
                // Scene 4 locks the products: the arrow is hidden, the adapter uses mode 2, and
                // widgetClick also refuses to open the product picker in this scene.
                if (sceneType != 4) {
                    productArrow?.visibility = View.VISIBLE
                    productAdapter?.setMode(0)
                } else {
                    //免费试用
                    productArrow?.visibility = View.GONE
                    productAdapter?.setMode(2)
                }
                // Products from extra_bean are applied unless productFlag is "y" on a picture
                // entry; video entries (pathType 2) always apply them. An empty or missing list
                // hides the product recycler and shows the divider.
                if (extraBean?.productFlag != "y" || pathType == 2) {
                    val list = extraBean?.products
                    if (list != null && list.isNotEmpty()) {
                        productRecycler?.visibility = View.VISIBLE
                        productLine?.visibility = View.GONE
                        productAdapter?.setNewInstance(list)
                    } else {
                        productRecycler?.visibility = View.GONE
                        productLine?.visibility = View.VISIBLE
                    }
                }
            }
            // Pictures are appended to the existing list, following the trailing-blank rule, and
            // their filter data is kept. A video replaces the add slot with its cover, drops old
            // candidate covers and hides the body text field.
            if (pathType == 1) {
                addImages(bundle, replace = false, needFilter = true)
            } else if (pathType == 2) {
                setVideoCover(bundle.getParcelable("path_bean"))
                videoCoverList = null
                contentEt?.visibility = View.GONE
                contentLine?.visibility = View.GONE
                contentEt?.setText("")
            }
        }
    }

    /**
     * 选择图片或视频
     */
    private fun pickImages() {
        // With no contentId the user may still choose between pictures and video. If the first
        // item is the blank slot, nothing has been picked, so a mixed picker opens for up to 9.
        // Otherwise only pictures may be added. Example: three pictures plus the blank give size
        // 4, so 9 - 4 + 1 = 6 more; the +1 accounts for the blank. With a contentId the type is
        // fixed: video opens a single-video picker, and pictures use the same remaining count.
        if (TextUtils.isEmpty(contentId)) {
            if (picAdapter?.data != null && picAdapter!!.data.isNotEmpty()) {
                if (TextUtils.isEmpty(picAdapter!!.data.first().filePath)) {
                    CommunityImagePicker.pickMediaWithExtra(this, 9, 1, true, 0, true)
                } else {
                    CommunityImagePicker.pickImages(this, maxPicCount - picAdapter!!.data.size + 1, true, 0, true)
                }
                picAdapter!!.data.size
                return
            }
            // Reached only when the adapter list is empty, which the blank seeded in initViews
            // normally prevents.
            CommunityImagePicker.pickMediaWithExtra(this, 9, 1)
        } else if (publishType == 2) {
            CommunityImagePicker.pickVideo(this, 1, true, 0)
        } else {
            CommunityImagePicker.pickImages(this, maxPicCount - picAdapter!!.data.size + 1, true, 0, true)
        }
    }

    /**
     * 显示图片编辑指引
     */
    private fun showImageGuide() {
        // Shows the drag hint only when the list has at least three items and the stored flag
        // still asks for it. Two pictures plus the blank count as three, the same size at which
        // updateDragEnabled allows dragging in picture mode.
        if (picAdapter?.data != null &&
            picAdapter!!.data.size >= 3 &&
            SettingsStore.getInstance().isShownCommunityPublishGuide()
        ) {
            imageGuideView?.visibility = View.VISIBLE
            imageGuideTextView?.visibility = View.VISIBLE
            guideLine?.visibility = View.VISIBLE
            // The set pairs a 2000 ms scale from 1 to 1, which changes nothing on screen, with a
            // 1500 ms slide to the left by a third of the screen width.
            val animationSet = AnimationSet(true).apply {
                val scaleAnimation = ScaleAnimation(1f, 1f, 1f, 1f)
                scaleAnimation.duration = 2000
                addAnimation(scaleAnimation)
                val translateAnimation = TranslateAnimation(
                    0f,
                    -DeviceInfo.getInstance().width / 3 + 0f,
                    0f,
                    0f
                )
                translateAnimation.duration = 1500
                addAnimation(translateAnimation)
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    // Each finished run raises guideShowCount. After the fifth run the hint is
                    // hidden and the stored flag is set to false so it stays off; otherwise the
                    // same set restarts. The counter is never reset, so a later showImageGuide
                    // call continues the same count.
                    override fun onAnimationEnd(animation: Animation) {
                        guideShowCount++
                        if (guideShowCount >= 5) {
                            //播放5次后，本地保存不再显示
                            imageGuideView?.clearAnimation()
                            imageGuideView?.visibility = View.GONE
                            imageGuideTextView?.visibility = View.GONE
                            guideLine?.visibility = View.GONE
                            SettingsStore.getInstance().setIsShownCommunityPublishGuide(false)
                        } else {
                            //重新播放动画
                            imageGuideView?.startAnimation(this@apply)
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            }
            ImageLoader.loadResource(this, R.drawable.ic_publish_guide, imageGuideView)
            // The first run starts 150 ms later, posted to a Handler on the calling thread's
            // looper.
            Handler().postDelayed({ imageGuideView?.startAnimation(animationSet) }, 150)
        }
    }

    override fun setStatusBar(isDark: Int, color: Int) {
        StatusBarUtils.setColor(this, isDark, color)
    }

    /**
     * Sets the localized texts; each getLanguageString call pairs a resource id with a lookup key.
     * The title counter starts at 100, matching the watcher's 100 minus length.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleView?.text = getLanguageString(R.string.community_publish_title, "community_publish_title")
        postView?.text = getLanguageString(R.string.community_publish_post, "community_publish_post")
        titleEt?.hint =
            getLanguageString(R.string.community_publish_title_hint, "community_publish_TitleHint")
        contentEt?.hint = getLanguageString(R.string.community_publish_content_hint, "community_publish_ContentHint")
        topicTitleView?.text = getLanguageString(R.string.community_publish_topic_title, "community_publish_TopicTitle")
        topicMoreView?.text = getLanguageString(R.string.community_publish_topic_more, "community_publish_TopicMore")
        productTitleView?.text = getLanguageString(R.string.community_publish_product, "community_publish_product")
        countView?.text = "100"
        addLinkView?.text = getLanguageString(R.string.community_link_add, "community_publish_LinkAdd")
        imageGuideTextView?.text = getLanguageString(R.string.community_publish_image_guide, "community_publish_ImageGuide")
    }

    /**
     * 更新排序状态
     */
    private fun updateDragEnabled() {
        // Dragging is allowed only in picture mode with more than two items. The count includes
        // the blank slot, so [picture, picture, blank] enables it and [picture, blank] does not.
        // Video mode never allows it.
        val module = picAdapter?.draggableModule
        if (module != null) {
            module.isDragEnabled =
                (publishType == 1 && picAdapter?.data != null && picAdapter!!.data.size > 2)
        }
    }

    /**
     * 查询发布权限
     */
    private fun loadPublishCheck() {
        // A response value of 2 hides the add-link entry and any other value shows it. The result
        // is applied only when handleError(null) returns true; a failure goes to showNetFailure
        // and leaves the entry as it was.
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getCustSimpleInfo(),
            object : ResultListener<ResponseHandler<Int>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    rInfo: ResponseInfo,
                    r: ResponseHandler<Int>
                ) {
                    if (r.handleError(null)) {
                        if (r.data == 2) {
                            addLinkLayout?.visibility = View.GONE
                        } else {
                            addLinkLayout?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        ))
    }

    /**
     * 查询发布奖励数据
     */
    private fun loadRewardInfo() {
        // The first argument maps sceneType to the same numbers buildDraftBean uses as channel (2
        // to 4, 4 to 6, all others to 1). Only scene 3 sends "SHOPING_MONEY", which is what
        // separates it from the default, since both map to 1.
        addHttpHandler(HttpManager.getInstance().post(
            CommunityRequest.getRewardTitle(
                when (sceneType) {
                    2 -> 4
                    4 -> 6
                    else -> 1
                },
                if (sceneType == 3) "SHOPING_MONEY" else null
            ),
            object : ResultListener<ResponseHandler<CommunityPublishRewardBean>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(
                    rInfo: ResponseInfo,
                    r: ResponseHandler<CommunityPublishRewardBean>
                ) {
                    if (r.handleError(null)) {
                        // run makes the reward bean the receiver, so picNum, txtNum and the other
                        // bare names below are its fields. rewardBean is stored only for scenes 2,
                        // 3 and 4, the same scenes that checkAndPost validates.
                        r.data?.run {
                            when (sceneType) {
                                4 -> {
                                    //免费试用
                                    rewardBean = this
                                    // Scene 4 shows only the free-trial hint, filled from the
                                    // three requirements. Example: picNum "3", txtNum "50" and
                                    // videoTime "10" replace {T1}, {T2} and {T3} with 3, 50 and
                                    // 10. When none of the three is positive, both hints are
                                    // hidden.
                                    val pic = DecimalUtils.parseInt(picNum)
                                    val txt = DecimalUtils.parseInt(txtNum)
                                    val vid = DecimalUtils.parseInt(videoTime)
                                    if (pic > 0 || txt > 0 || vid > 0) {
                                        freeGuideView?.text =
                                            getLanguageString(R.string.community_publish_free_tips, "community_publish_FreeTaskTips")
                                                .replace("{T1}", pic.toString())
                                                .replace("{T2}", txt.toString())
                                                .replace("{T3}", vid.toString())
                                        guideView?.visibility = View.GONE
                                        freeGuideView?.visibility = View.VISIBLE
                                    } else {
                                        guideView?.visibility = View.GONE
                                        freeGuideView?.visibility = View.GONE
                                    }
                                }
                                3 -> {
                                    rewardBean = this
                                    val pic = DecimalUtils.parseInt(picNum)
                                    val txt = DecimalUtils.parseInt(txtNum)
                                    val vid = DecimalUtils.parseInt(videoTime)
                                    // Scene 3 takes its reward from celebrateScore, and without a
                                    // positive reward nothing is shown. The full template is used
                                    // when any requirement is positive. Otherwise a short template
                                    // names only the reward through {T}. The left drawable is
                                    // cleared in both cases.
                                    val reward = DecimalUtils.parseInt(celebrateScore)
                                    if (reward > 0) {
                                        if (pic > 0 || txt > 0 || vid > 0) {
                                            guideView?.text =
                                                getLanguageString(R.string.community_publish_year_tips, "community_publish_YearTaskTips")
                                                    .replace("{T1}", pic.toString())
                                                    .replace("{T2}", txt.toString())
                                                    .replace("{T3}", vid.toString())
                                                    .replace("{T4}", reward.toString())
                                        } else {
                                            guideView?.text =
                                                getLanguageString(R.string.community_publish_year_reward_tips, "community_publish_YearTaskRewardTips")
                                                    .replace("{T}", reward.toString())
                                        }
                                        guideView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                                        guideView?.visibility = View.VISIBLE
                                        freeGuideView?.visibility = View.GONE
                                    } else {
                                        guideView?.visibility = View.GONE
                                        freeGuideView?.visibility = View.GONE
                                    }
                                }
                                2 -> {
                                    rewardBean = this
                                    val pic = DecimalUtils.parseInt(picNum)
                                    val txt = DecimalUtils.parseInt(txtNum)
                                    val vid = DecimalUtils.parseInt(videoTime)
                                    // Scene 2 follows the same rules as scene 3, but takes the
                                    // reward from waterAward and uses its own two templates.
                                    val reward = DecimalUtils.parseInt(waterAward)
                                    if (reward > 0) {
                                        if (pic > 0 || txt > 0 || vid > 0) {
                                            guideView?.text =
                                                getLanguageString(R.string.community_publish_tree_tips, "community_publish_TreeTaskTips")
                                                    .replace("{T1}", pic.toString())
                                                    .replace("{T2}", txt.toString())
                                                    .replace("{T3}", vid.toString())
                                                    .replace("{T4}", reward.toString())
                                        } else {
                                            guideView?.text =
                                                getLanguageString(R.string.community_publish_tree_reward_tips, "community_publish_TreeTaskRewardTips")
                                                    .replace("{T}", reward.toString())
                                        }
                                        guideView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                                        guideView?.visibility = View.VISIBLE
                                        freeGuideView?.visibility = View.GONE
                                    } else {
                                        guideView?.visibility = View.GONE
                                        freeGuideView?.visibility = View.GONE
                                    }
                                }
                                else -> {
                                    // Any other scene, including the default 0, shows the general
                                    // hint with commonTcoin as {T} and a coin icon on the left.
                                    // rewardBean stays unset here, and checkAndPost applies no
                                    // limits for these scenes.
                                    val reward = DecimalUtils.parseInt(commonTcoin)
                                    if (reward > 0) {
                                        guideView?.text =
                                            getLanguageString(R.string.community_publish_guide, "community_guide_publish_content")
                                                .replace("{T}", reward.toString())
                                        guideView?.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.ic_tcoin_community_1,
                                            0,
                                            0,
                                            0
                                        )
                                        guideView?.visibility = View.VISIBLE
                                        freeGuideView?.visibility = View.GONE
                                    } else {
                                        guideView?.visibility = View.GONE
                                        freeGuideView?.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        ))
    }

    /**
     * 保存草稿并发帖
     *
     * @param bean 草稿数据
     */
    fun saveDraftAndPost(bean: CommunityDraftBean) {
        //保存草稿数据
        SessionCacheHelper.saveDraftSecondary(bean)
        // The bean was written to the secondary slot just above. Writing the tertiary slot as well
        // lets initData restore it through data_type 1.
        SessionCacheHelper.saveDraftTertiary(bean)
        // The upload runs in CommunityPublishService; this screen only re-enables the post button
        // and then reacts according to the scene.
        startService(Intent(this, CommunityPublishService::class.java))
        postView?.isEnabled = true
        // Scene 1 posts 1025 with -1. Scenes 2 and 3 open the community home at tab index "2" and
        // close this screen. Every other scene, including the default 0 and 4, posts 1025 with
        // arg1 and arg2 set to 1. Scene 1 and the default branch do not finish the screen here.
        when(sceneType) {
            1 -> {
                EventPoster.postWhatWithObj(1025, -1)
            }
            2, 3 -> {
                //跳转首页社区
                ARouter.getInstance().build("/home/main/community").withString("tab_index", "2").navigation()
                finish()
            }
            else -> {
                val msg = EventMsg()
                msg.what = 1025
                msg.arg1 = 1
                msg.arg2 = 1
                EventPoster.post(msg)
            }
        }

    }

    /**
     * 校验后发布
     */
    private fun checkAndPost() {
        // Returns silently if the adapter is not ready. A blank first item means nothing was
        // picked, because removeEmptyImage keeps media ahead of the add slot.
        val data = picAdapter?.data ?: return
        //判断有没有图片
        if (TextUtils.isEmpty(data.firstOrNull()?.filePath)) {
            postView?.isEnabled = true
            //提示必须包含图片或视频
            showToast(getLanguageString(R.string.community_publish_select, "cm_release_atLeastOnePhotoVideo"))
        } else {
            // The post button stays disabled while the checks run. Every early return that keeps
            // the screen open re-enables it, and saveDraftAndPost re-enables it itself.
            postView?.isEnabled = false
            val draftBean = buildDraftBean(true)
            // If the serialized draft equals the string stored as the edit detail, nothing is
            // posted and the screen closes.
            if (JSON.toJSONString(draftBean) == SettingsStore.getInstance().getCommunityPublishEditDetail()) {
                //内容未修改，直接关闭
                finish()
                return
            }
            // Limits apply only to scenes 2, 3 and 4, and only after loadRewardInfo stored a
            // rewardBean. While that request is pending, or if it failed, the post goes through
            // unchecked.
            if ((sceneType == 2 || sceneType == 3 || sceneType == 4) && rewardBean != null) {
                if (draftBean.type != 2) {
                    //图文
                    val pic = countUploadedImages(draftBean.beanList)
                    // Scenes 2 and 3 want at least picNum pictures and content of at least txtNum
                    // characters. Falling short does not block the post; it asks through
                    // showPostConfirmDialog. Example: picNum 3, txtNum 50 and two pictures bring
                    // up the dialog. Scene 4 is strict: too few pictures, then too short content,
                    // each shows a toast and stops.
                    if (sceneType != 4) {
                        if (!(pic >= DecimalUtils.parseInt(rewardBean?.picNum) &&
                                    !TextUtils.isEmpty(draftBean.content) &&
                                    draftBean.content.length >= DecimalUtils.parseInt(rewardBean?.txtNum))
                        ) {
                            postView?.isEnabled = true
                            showPostConfirmDialog(draftBean)
                            return
                        }
                    } else {
                        //免费试用
                        if (pic < DecimalUtils.parseInt(rewardBean?.picNum)) {
                            //提示必须上传相应数量图片
                            postView?.isEnabled = true
                            showToast(getLanguageString(R.string.community_publish_free_image_tips, "community_publish_trialReport_pic_tips"))
                            return
                        }
                        if (TextUtils.isEmpty(draftBean.content) || draftBean.content.length < DecimalUtils.parseInt(rewardBean?.txtNum)) {
                            postView?.isEnabled = true
                            showToast(getLanguageString(R.string.community_publish_free_content_tips, "community_publish_trialReport_txt_tips"))
                            return
                        }
                    }
                } else {
                    //视频
                    if (TextUtils.isEmpty(draftBean.title)) {
                        // A video needs a title. Scenes 2 and 3 ask through the confirm dialog,
                        // scene 4 shows a toast, and in both cases this call returns without
                        // posting.
                        postView?.isEnabled = true
                        if (sceneType != 4) {
                            showPostConfirmDialog(draftBean)
                        } else {
                            //提示标题必填
                            showToast(getLanguageString(R.string.community_publish_free_video_title_tips, "community_publish_trialReport_videoTitle_tips"))
                        }
                        return
                    }
                    val coverBean = draftBean.videoCoverBean
                    // The limit is videoTime multiplied by 1000, so "15" needs a duration of at
                    // least 15000. Without a cover bean the duration check is skipped.
                    if (coverBean != null && coverBean.duration < DecimalUtils.parseInt(rewardBean?.videoTime) * 1000) {
                        postView?.isEnabled = true
                        //提示必须上传相应时长视频
                        if (sceneType != 4) {
                            showPostConfirmDialog(draftBean)
                        } else {
                            showToast(getLanguageString(R.string.community_publish_free_video_tips, "community_publish_trialReport_video_tips"))
                        }
                        return
                    }
                }
            }
            saveDraftAndPost(draftBean)
        }
    }

    /**
     * 发布确认
     *
     * @param draftBean 草稿数据
     */
    private fun showPostConfirmDialog(draftBean: CommunityDraftBean) {
        // Offers to post anyway. The dialog's onViewClick saves and posts the draft unchanged,
        // while its long-click callback only closes the dialog and leaves the screen open for
        // editing.
        val dialog = PointsDialog(
            this@CommunityPublishActivity,
            getLanguageString(R.string.community_publish_post_tree_tips, "community_publish_TreePublishTips"),
            getLanguageString(R.string.community_publish_post, "community_publish_post"),
            getLanguageString(R.string.modify, "order_afterSaleInfo_modify")
        )
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                dialog.dismiss()
                saveDraftAndPost(draftBean)
            }

            override fun onViewLongClick(v: View) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 计算真实图片数量
     *
     * @param list 图片列表
     * @return 图片数量
     */
    private fun countUploadedImages(list: List<UploadImageBean>?): Int {
        // Discounts the trailing blank slot: [a, b, blank] gives 2, and nine pictures with no
        // blank give 9. Only the last item is inspected.
        return if (list.isNullOrEmpty()) {
            0
        } else {
            if (TextUtils.isEmpty(list.last().filePath)) {
                list.size - 1
            } else {
                list.size
            }
        }
    }

    /**
     * 获取内容文字，合并连续空行
     */
    private fun getContentText(text: EditText?): String {
        if (text?.text == null) {
            return ""
        }
        // Trims the text, then keeps replacing two newlines with one until no pair remains, so any
        // run of empty lines becomes one line break. Example: a\n\n\nb becomes a\n\nb on the first
        // pass and a\nb on the second.
        var content = text.text.toString().trim()
        val pattern = Pattern.compile("\n\n")
        var matcher = pattern.matcher(content)
        while (matcher.find()) {
            content = content.replace("\n\n", "\n")
            matcher = pattern.matcher(content)
        }
        return content
    }

    /**
     * Event 1114 carrying a list replaces the product list. Only the List type is checked at
     * runtime; the element type is taken on trust by the unchecked cast. An empty list hides the
     * recycler and shows the divider.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        if (eventMsg.what == 1114 && eventMsg.any is List<*>) {
            @Suppress("UNCHECKED_CAST")
            val list = eventMsg.any as List<CommunityProductBean>
            if (list.isEmpty()) {
                productRecycler?.visibility = View.GONE
                productLine?.visibility = View.VISIBLE
            } else {
                productRecycler?.visibility = View.VISIBLE
                productLine?.visibility = View.GONE
                productAdapter?.setNewInstance(list.toMutableList())
            }
        }
    }

    /**
     * Any event routed here closes the screen with the exit animation, and the method then returns
     * false.
     */
    override fun shouldFinishOnEvent(eventMsg: EventMsg): Boolean {
        finish()
        overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit) // 设置退出动画
        return false
    }

    /**
     * Results are matched by request code, and every branch ignores results other than RESULT_OK.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            16 -> {
                //选中图片
                if (resultCode == RESULT_OK) {
                    // Picked media go through handleExtras without fromIntent, so only the
                    // pictures or the video are applied. The guide may now appear if the list has
                    // reached three items.
                    handleExtras(data?.extras)
                    showImageGuide()
                }
            }
            17 -> {
                //选中话题
                if (resultCode == RESULT_OK) {
                    val extras = data?.extras
                    // An OK result without extras means no topic: both fields become empty strings
                    // and the topic prompt returns.
                    if (extras == null) {
                        //用户点击了不添加话题
                        topicId = ""
                        topicTitle = ""
                        topicTitleView?.visibility = View.VISIBLE
                        topicView?.visibility = View.GONE
                        topicMoreView?.visibility = View.VISIBLE
                    } else {
                        topicTitleView?.visibility = View.GONE
                        topicView?.visibility = View.VISIBLE
                        topicMoreView?.visibility = View.GONE
                        // Missing keys fall back to empty strings, which the rest of the class
                        // treats as no topic.
                        topicId = extras.getString("topicId", "")
                        topicTitle = extras.getString("topicTitle", "")
                        if (!TextUtils.isEmpty(topicTitle)) {
                            topicView?.text = "#$topicTitle"
                        }
                    }
                }
            }
            18 -> {
                //选中商品
                if (resultCode == RESULT_OK) {
                    // The returned list replaces all products, including tag products that were
                    // built from filters.
                    val list = data?.getParcelableArrayListExtra<CommunityProductBean>("product_list")
                    if (list != null && list.isNotEmpty()) {
                        productRecycler?.visibility = View.VISIBLE
                        productLine?.visibility = View.GONE
                        productAdapter?.setNewInstance(list)
                    } else {
                        productRecycler?.visibility = View.GONE
                        productLine?.visibility = View.VISIBLE
                    }
                }
            }
            19 -> {
                //图片编辑返回
                if (resultCode == RESULT_OK) {
                    // With extras, the edited pictures replace the whole list, and the filter data
                    // in these extras is not read. pruneFilters then drops filters whose picture
                    // is gone. Without extras the screen returns to an empty picture post with one
                    // blank slot.
                    val extras = data?.extras
                    if (extras != null) {
                        addImages(extras, replace = true, needFilter = false)
                        //检查是否需要清空滤镜处理后的数据
                        pruneFilters()
                    } else {
                        //状态都重置掉
                        filterList = null
                        publishType = 1
                        picAdapter?.setNewInstance(null)
                        picAdapter?.addData(UploadImageBean("", ""))
                        picAdapter?.setDisplayMode(1)
                        updateDragEnabled()
                        contentEt?.visibility = View.VISIBLE
                        contentLine?.visibility = View.VISIBLE
                    }
                }
            }
            20 -> {
                //播放视频界面返回
                if (resultCode == RESULT_OK) {
                    // After the preview reports OK, the video is removed and the list goes back to
                    // one blank slot. Without a contentId the post becomes a picture post again
                    // and the text field returns. With one, publishType stays 2, so pickImages
                    // offers only a video.
                    if (TextUtils.isEmpty(contentId)) {
                        publishType = 1
                        videoCover = null
                        videoCoverList = null
                        picAdapter?.setNewInstance(null)
                        picAdapter?.addData(UploadImageBean("", ""))
                        picAdapter?.setDisplayMode(1)
                        updateDragEnabled()
                        contentEt?.visibility = View.VISIBLE
                        contentLine?.visibility = View.VISIBLE
                    } else {
                        // 已有内容ID时保持视频状态
                        publishType = 2
                        videoCover = null
                        videoCoverList = null
                        picAdapter?.setNewInstance(null)
                        picAdapter?.addData(UploadImageBean("", ""))
                        picAdapter?.setDisplayMode(1)
                        updateDragEnabled()
                    }
                }
            }
            21 -> {
                //视频封面选中返回
                if (resultCode == RESULT_OK) {
                    val extras = data?.extras
                    if (extras != null) {
                        // setVideoCover removes the last item, which in video mode is the old
                        // cover, before adding the chosen one. The returned candidates are kept
                        // for the next cover selection.
                        setVideoCover(extras.getParcelable("video_bean"))
                        videoCoverList = extras.getParcelableArrayList("bean_list")
                    }
                }
            }
            22 -> {
                //选择超链接文字
                if (resultCode == RESULT_OK) {
                    val extras = data?.extras
                    if (extras != null) {
                        val title = extras.getString("link_title", "")
                        val link = extras.getString("link_content", "")
                        // The link title and the link address must both be non-empty. The text is
                        // inserted through the insertSpannableString extension, and buildDraftBean
                        // later finds it as a TextLinkSpan.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                            contentEt?.text?.let { it1 ->
                                it1.insertSpannableString(TextLinkSpan(title, link).buildLinkText())
                            }
                        }
                    }
                }
            }
            23 -> {
                if (resultCode == RESULT_OK) {
                    val extras = data?.extras
                    if (extras != null) {
                        // Replaces the whole list and the filter data with the returned pictures
                        // and filters.
                        addImages(extras, replace = true, needFilter = true)
                    }
                }
            }
        }
    }

    /**
     * 设置视频封面
     *
     * @param coverBean 封面数据
     */
    private fun setVideoCover(coverBean: VideoCoverBean?) {
        // A null bean changes nothing. Otherwise the last item is replaced by a cover item with a
        // new upload file name and the cover's coverPath; coming from [blank], that last item is
        // the add slot. With minPicCount 1 the list already has an item, so no blank follows and
        // the strip shows just the cover.
        if (coverBean != null) {
            publishType = 2
            videoCover = coverBean
            picAdapter?.let {
                it.removeAt(it.data.size - 1)
            }
            picAdapter?.addData(
                UploadImageBean(
                    buildUrlFileName("cms/content/publish"),
                    coverBean.coverPath,
                    "jpg"
                )
            )
            if (picAdapter!!.data.size < minPicCount) {
                picAdapter?.addData(UploadImageBean("", ""))
            }
            picAdapter?.setDisplayMode(2)
            updateDragEnabled()
        }
    }

    /**
     * 删除非空图片中的空白图片
     */
    private fun removeEmptyImage() {
        // Finds the first blank item that is not last, removes it and appends a new blank, then
        // returns at once because the list changed during iteration. Example after a drag: [a,
        // blank, b] becomes [a, b, blank]. A blank already at the end is left alone.
        picAdapter?.data?.let {
            it.forEachIndexed { index, item ->
                if (TextUtils.isEmpty(item.filePath) && index < it.size - 1) {
                    //空白中间图片，删除后补一个空白到最后
                    picAdapter?.removeAt(index)
                    picAdapter?.addData(UploadImageBean("", ""))
                    return
                }
            }
        }
    }

    /**
     * 保留有效的滤镜图片列表
     */
    private fun pruneFilters() {
        // Rebuilds filterList in picture order, keeping for each picture the first filter that
        // matches it: a network filter by originPath, or any filter by filterPath. Filters of
        // removed pictures drop out, and when none remain filterList becomes null. Otherwise the
        // same list object is cleared and refilled. refreshProductTags then syncs the tag
        // products, and it does nothing when filterList is null or empty.
        if (filterList.isNullOrEmpty()) {
            return
        }
        val newFilterList = ArrayList<CommunityFilterBean>()
        picAdapter?.data?.forEach { b ->
            val filters = filterList ?: return@forEach
            for (f in filters) {
                if ((f.isNetFlag && b.filePath == f.originPath) ||
                    b.filePath == f.filterPath
                ) {
                    newFilterList.add(f)
                    break
                }
            }
        }
        if (newFilterList.isEmpty()) {
            filterList = null
        } else {
            filterList?.clear()
            filterList?.addAll(newFilterList)
        }
        refreshProductTags()
    }

    /**
     * 添加图片到列表,1-图文
     *
     * @param extras 图片
     * @param replace 是否替换现有列表
     * @param needFilter 是否需要保留滤镜处理数据
     */
    @SuppressLint("SetTextI18n")
    private fun addImages(extras: Bundle, replace: Boolean, needFilter: Boolean) {
        // Every call turns the post into a picture post. Each path's size is read with a
        // bounds-only decode. The 720 by 720 default is kept only when that decode throws.
        publishType = 1
        val data = extras.getStringArrayList("path_list")
        val list = ArrayList<UploadImageBean>()
        data?.forEach { item ->
            var width = 720
            var height = 720
            try {
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(item, options)
                width = options.outWidth
                height = options.outHeight
            } catch (e: Exception) {
                e.printStackTrace()
                // 保持默认值
            }
            list.add(UploadImageBean(buildUrlFileName("cms/content/publish"), item, "jpg", width, height))
        }
        // replace sets the list to exactly the new pictures. Otherwise the trailing blank is
        // removed and the new pictures are appended after the existing ones.
        if (replace) {
            picAdapter?.setNewInstance(list)
        } else {
            //移除末尾空白后追加
            picAdapter?.let {
                it.removeAt(it.data.size - 1)
            }
            picAdapter?.addData(list)
        }
        // A blank add slot is appended while there is room. Example: three pictures plus six new
        // ones reach nine, so no blank is added; three plus two make five and a blank follows.
        if (picAdapter!!.data.size < maxPicCount) {
            picAdapter?.addData(UploadImageBean("", ""))
        }
        picAdapter?.setDisplayMode(1)
        updateDragEnabled()
        // Filter data is merged only when needFilter is set. With replace the old filters are
        // cleared first; otherwise the new ones are appended. refreshProductTags runs only when
        // new filters arrived.
        if (needFilter) {
            if (replace) {
                filterList?.clear()
            }
            val filterBeans = extras.getParcelableArrayList<CommunityFilterBean>("filter_path_list")
            if (!filterBeans.isNullOrEmpty()) {
                if (filterList == null) {
                    filterList = ArrayList()
                }
                filterList?.addAll(filterBeans)
                refreshProductTags()
            }
        }
        contentEt?.visibility = View.VISIBLE
        contentLine?.visibility = View.VISIBLE
    }

    /**
     * 刷新商品列表（移除或添加新标签）
     */
    private fun refreshProductTags() {
        // Syncs the product list with the product tags (tagType 3) found in filterList. Tags are
        // keyed by id, so a tag used on two pictures yields one product. Existing products keep
        // their order: one whose id is still tagged is swapped for the new tag bean, other tag
        // products are dropped, and products added by hand stay. Tags not yet listed are appended
        // in HashMap order. Example: [hand A, tag X] with tags {X, Y} gives [hand A, tag X, tag
        // Y].
        if (!filterList.isNullOrEmpty()) {
            //当前有效的商品标签
            val tags = HashMap<String, CommunityProductBean>()
            filterList?.forEach { bean ->
                bean.tagList?.forEach { tag ->
                    if (tag.tagType == 3) {
                        val productBean = CommunityProductBean()
                        productBean.isTag = true
                        productBean.itemId = tag.id
                        productBean.imgUrl = tag.image
                        productBean.title = tag.title
                        //标签商品id保留
                        tags[tag.id] = productBean
                    }
                }
            }
            //新的商品列表
            val list = ArrayList<CommunityProductBean>()
            productAdapter?.data?.forEach {
                if (tags.containsKey(it.itemId)) {
                    tags[it.itemId]?.let { item ->
                        list.add(item)
                        tags.remove(it.itemId)
                    }
                } else {
                    if (!it.isTag) {
                        list.add(it)
                    }
                }
            }
            tags.forEach { entry ->
                list.add(entry.value)
            }
            if (list.isEmpty()) {
                productRecycler?.visibility = View.GONE
                productLine?.visibility = View.VISIBLE
            } else {
                productRecycler?.visibility = View.VISIBLE
                productLine?.visibility = View.GONE
                productAdapter?.setNewInstance(list)
            }
        }
    }

    /**
     * 商品删除回调
     *
     * @param bean 删除对象
     * @param position 索引
     */
    private fun onProductDelete(bean: CommunityProductBean, position: Int) {
        // A tag product also lives in the filters' tag lists, so it needs confirmation first. Here
        // the long-click callback does the deletion: it strips the tag id from every filter's
        // tagList and removes the row, while onViewClick only closes the dialog. A product added
        // by hand is removed at once. In both cases only the divider line is updated from the
        // remaining count.
        if (bean.isTag) {
            //标签商品删除时同时删除图片滤镜数据中的标签
            //提示：商品会删除，确定删除？
            val dialog = PointsDialog(
                this@CommunityPublishActivity,
                getLanguageString(
                    R.string.community_product_del,
                    "community_product_del"
                )
            ).apply {
                setOperateListener(object : ViewActionListener {
                    override fun onViewClick(v: View) {
                        dismiss()
                    }

                    override fun onViewLongClick(v: View) {
                        filterList?.forEach { item ->
                            val newTags = ArrayList<CommunityTagsBean>()
                            item.tagList?.forEach { tag ->
                                if (tag.id != bean.itemId) {
                                    newTags.add(tag)
                                }
                            }
                            item.tagList = newTags
                        }
                        productAdapter?.removeAt(position)
                        productAdapter?.data?.let {
                            if (it.size > 0) {
                                productLine?.visibility = View.GONE
                            } else {
                                productLine?.visibility = View.VISIBLE
                            }
                        }
                        dismiss()
                    }
                })
            }
            dialog.show()
        } else {
            productAdapter?.removeAt(position)
            productAdapter?.data?.let {
                if (it.size > 0) {
                    productLine?.visibility = View.GONE
                } else {
                    productLine?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 构建草稿数据
     *
     * @param supportsChannel 是否按场景设置渠道
     */
    private fun buildDraftBean(supportsChannel: Boolean): CommunityDraftBean {
        // Each build gets a new request id: a random UUID with its dashes removed, leaving 32 hex
        // characters.
        val bean = CommunityDraftBean()
        bean.requestId = UUID.randomUUID().toString().replace("-", "")
        val title = if (titleEt?.text != null) {
            titleEt!!.text!!.toString().trim()
        } else {
            ""
        }
        val content = getContentText(contentEt)
        var topic = ""
        // The stored topic name is whatever the topic view displays, with every # removed.
        if (topicView?.text != null) {
            topic = topicView!!.text!!.toString().trim().replace("#", "")
        }
        // Only posting passes true. It copies contentId and maps the scene to a channel: 2 to 4, 3
        // to 1 with "SHOPING_MONEY", 4 to 6, others to 1. Drafts built on exit pass false and get
        // channel 1, no scene type and no contentId.
        if (supportsChannel) {
            bean.contentId = contentId
            when (sceneType) {
                2 -> {
                    // 种树
                    bean.channel = 4
                    bean.sceneType = null
                }

                3 -> {
                    bean.channel = 1
                    bean.sceneType = "SHOPING_MONEY"
                }

                4 -> {
                    bean.channel = 6
                    bean.sceneType = null
                }

                else -> {
                    bean.channel = 1
                    bean.sceneType = null
                }
            }
        } else {
            bean.channel = 1
            bean.sceneType = null
        }
        bean.freeTrialId = freeTrialId
        bean.type = publishType
        // beanList holds the adapter's items in their current order, including the trailing blank
        // slot when one is present.
        bean.beanList = picAdapter?.data
        bean.title = title
        bean.content = content
        bean.commentId = commentId
        bean.topicId = topicId
        bean.topicTitle = topic
        bean.productList = productAdapter?.data
        bean.videoCoverBean = videoCover
        bean.filterList = filterList
        // Link spans turn the body into alternating segments. Example: "See X now" with a span
        // over X gives ["See ", the span's title and link, " now"]. The segments come from the raw
        // text, not from the trimmed content above, and initData appends them back in this order
        // when the draft is restored.
        if (contentEt?.text != null) {
            val text = contentEt!!.text!!
            val spans =
                text.getSpans(0, text.length, TextLinkSpan::class.java)
            //使用span处理
            if (spans.isNotEmpty()) {
                val linkList: MutableList<CommunityLinkBean> = ArrayList()
                var lastEnd = 0
                // Offsets and substrings both come from the raw editable text, so they line up.
                for (span in spans) {
                    //添加当前一段前的文字
                    linkList.add(
                        CommunityLinkBean(
                            text.substring(
                                lastEnd,
                                text.getSpanStart(span)
                            )
                        )
                    )
                    //添加超链接文字
                    linkList.add(
                        CommunityLinkBean(
                            span.title,
                            span.link
                        )
                    )
                    //记入末尾位置到lastEnd
                    lastEnd = text.getSpanEnd(span)
                }
                //添加最尾巴的文字
                linkList.add(CommunityLinkBean(text.substring(lastEnd, text.length)))
                bean.linkList = linkList
            }
        }
        return bean
    }

    /**
     * 退出编辑页
     */
    override fun onBackPressed() {
        // Leaving with any input shows the draft dialog instead of closing. Input means a
        // non-empty title or cleaned content, a topic id or title, a filled last picture slot, or
        // any product. The last slot is filled in video mode or when nine pictures leave no blank.
        // With nothing to keep, the screen closes with the exit animation.
        val imgBean =
            picAdapter?.data?.lastOrNull()
        val productList = productAdapter?.data
        if (titleEt?.text != null && !TextUtils.isEmpty(titleEt?.text?.toString().toString())) {
            //有输入标题
            val draftBean = buildDraftBean(false)
            showSaveDraftDialog(draftBean)
            return
        }
        if (contentEt?.text != null && !TextUtils.isEmpty(getContentText(contentEt)) ||
            !TextUtils.isEmpty(topicId) ||
            !TextUtils.isEmpty(topicTitle) ||
            (imgBean != null && !TextUtils.isEmpty(imgBean.filePath)) ||
            !productList.isNullOrEmpty()
        ) {
            //有内容、话题、图片或商品
            val draftBean = buildDraftBean(false)
            showSaveDraftDialog(draftBean)
            return
        }
        finish()
        overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit) // 设置退出动画
    }

    /**
     * Handles the exit dialog. onViewClick saves the draft to the tertiary slot, which initData
     * reads back for data_type 1, and closes the screen; onViewLongClick closes it without saving.
     * Both dismiss the dialog first.
     */
    private class DraftExitListener(
        private val dialog: PointsDialog,
        private val bean: CommunityDraftBean,
        private val activity: CommunityPublishActivity
    ) : ViewActionListener {

        override fun onViewClick(v: View) {
            dialog.dismiss()
            SessionCacheHelper.saveDraftTertiary(bean)
            activity.finish()
        }
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
            activity.finish()
        }
    }

    /**
     * The listener keeps the draft built when back was pressed, so the saved state is the state at
     * that moment.
     */
    private fun showSaveDraftDialog(bean: CommunityDraftBean) {
        PointsDialog(
            this@CommunityPublishActivity,
            getLanguageString(
                R.string.community_publish_save_tips,
                "community_publish_SaveTips"
            ),
            getLanguageString(
                R.string.community_publish_not_save,
                "community_publish_NotSave"
            ),
            getLanguageString(
                R.string.community_publish_save,
                "community_publish_save"
            )
        ).apply {
            setOperateListener(DraftExitListener(this, bean, this@CommunityPublishActivity))
        }.show()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // The product picker gets a copy of the current products and reports back as request
            // 18; in scene 4 the tap is ignored.
            R.id.cl_product -> {
                //免费试用不可选择商品
                if (sceneType != 4) {
                    ARouter.getInstance().build("/home/main/community/product")
                        .withParcelableArrayList("product_list", if (productAdapter?.data == null) null else ArrayList(
                            productAdapter!!.data))
                        .navigation(this, 18)
                }
            }
            // hasChosen tells the topic screen whether a topic is set. Request 17 also handles the
            // answer that no topic should be added.
            R.id.cl_topic -> {
                ARouter.getInstance().build("/home/main/community/topic")
                    .withBoolean("topicChoose", true)
                    .withBoolean("hasChosen", !TextUtils.isEmpty(topicId) || !TextUtils.isEmpty(topicTitle))
                    .navigation(this, 17)
            }
            // The link screen gets the current topic and returns a title and a link as request 22.
            R.id.csl_add_link -> {
                ARouter.getInstance().build("/home/main/community/add_link")
                    .withString("topic_id", topicId)
                    .withString("topic_title", topicTitle)
                    .navigation(this, 22)
            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.tv_post -> {
                //发布
                checkAndPost()
            }
            // Closing the hint also stores the flag as false, the same end state as after five
            // animation runs.
            R.id.v_guide -> {
                //关闭图片指引并不再显示
                imageGuideView?.clearAnimation()
                imageGuideView?.visibility = View.GONE
                imageGuideTextView?.visibility = View.GONE
                guideLine?.visibility = View.GONE
                SettingsStore.getInstance().setIsShownCommunityPublishGuide(false)
            }
        }
    }

    /**
     * Besides the base cleanup, stops the keyboard listener and clears the primary draft slot,
     * which initData reads for data_type 4.
     */
    override fun releaseResources() {
        super.releaseResources()
        keyboardListener?.release()
        SessionCacheHelper.clearDraftPrimary()
    }
}
