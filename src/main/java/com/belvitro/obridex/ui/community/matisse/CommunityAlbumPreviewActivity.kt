/*
 * Shows a full-screen, swipeable preview of one album's media, lets the user change the shared
 * selection, and then turns that selection into files for the next screen. initData starts the
 * album load, and onAlbumMediaLoad fills the pager adapter and jumps once to the item that opened
 * the screen. The select and next buttons edit selectedCollection; next or send hands a list of
 * items to processSelection. processSelection works on a background thread, and its result returns
 * to the UI thread through finishWithPaths, finishWithVideoCover or an error toast. The processing
 * flag and the workThread reference together decide whether a late result is still delivered.
 */
package com.belvitro.obridex.ui.community.matisse

import lib.statusbar.util.StatusBarUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.publish.CommunityPublishActivity
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import com.thaifintech.obridex.R
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.internal.ui.PreviewItemFragment
import com.zhihu.matisse.internal.ui.adapter.PreviewPagerAdapter
import com.zhihu.matisse.internal.model.AlbumMediaCollection
import java.io.File

class CommunityAlbumPreviewActivity : BaseActivity(), AlbumMediaCollection.AlbumMediaCallbacks, ViewPager.OnPageChangeListener,
    com.zhihu.matisse.listener.OnFragmentInteractionListener {

    /**
     * Worker that builds the output files; a result is used only while this field still points to
     * that worker.
     */
    private var workThread: Thread? = null
    /**
     * Set while a selection is being processed, so a second tap is ignored; every end path clears
     * it again.
     */
    private var processing = false
    private fun checkSelectable(item: Item): Boolean {
        // isAcceptable returns a cause when the item may not be added, or null when it may;
        // handleCause shows that cause to the user.
        val be = selectedCollection.isAcceptable(item)
        IncapableCause.handleCause(this, be)
        return be == null
    }
    private var statusBarView: View? = null
    private var titleLayout: ConstraintLayout? = null
    private var backView: ImageView? = null
    private var nextView: TextView? = null
    private var selectView: ImageView? = null
    private var pager: ViewPager? = null
    private var sendView: TextView? = null
    private var bottomLayout: FrameLayout? = null

    /**
     * Set after the first non-empty load, so later loads do not move the pager back to the opening
     * item.
     */
    private var positionRestored: Boolean = false
    private var pagerAdapter: PreviewPagerAdapter? = null
    private var statusBarHeight: Int = 0
    /**
     * Tracks which way onClick moves the bars next; it starts false because the bars start
     * visible.
     */
    private var barsHidden = false
    private var extraBean: MatisseExtraBean? = null
    private val albumLoader: AlbumMediaCollection = com.zhihu.matisse.internal.model.AlbumMediaCollection()
    private val selectedCollection: com.zhihu.matisse.internal.model.SelectedItemCollection = com.zhihu.matisse.internal.model.SelectedItemCollection(this)
    private var selectionSpec: SelectionSpec = SelectionSpec.getInstance()
    /**
     * -1 until a page is known; onPageSelected skips its reset work while this is -1.
     */
    private var currentPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fresh launch takes the selection from the caller's bundle, while a recreated screen
        // takes it from the saved state. It is loaded before super.onCreate so that it is in place
        // when initData reads it through updateNextButton and checkedNumOf.
        if (savedInstanceState == null) {
            selectedCollection.onCreate(intent.getBundleExtra("extra_default_bundle"))
        } else {
            selectedCollection.onCreate(savedInstanceState)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        // Result code 1 carries the whole current selection back, so the caller can pick up any
        // changes the user made here.
        Intent().run {
            putExtra("extra_back", 1)
            putExtra("extra_result_bundle", selectedCollection.getDataWithBundle())
            setResult(RESULT_OK, this)
        }
        finish()
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // Ignores color and alpha and makes the status bar translucent, so the preview can draw
        // beneath it.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_album_preview
    }

    override fun initViews() {
        statusBarView = findViewById(R.id.v_status)
        titleLayout = findViewById(R.id.cl_title)
        backView = findViewById(R.id.iv_back)
        nextView = findViewById(R.id.tv_next)
        selectView = findViewById(R.id.iv_select)
        pager = findViewById(R.id.pvp_pager)
        sendView = findViewById(R.id.tv_send)
        bottomLayout = findViewById(R.id.fl_bottom)
    }

    override fun initListeners() {
        backView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)
        selectView?.setOnClickListener(this)
        sendView?.setOnClickListener(this)
        pager?.addOnPageChangeListener(this)
    }

    override fun initParams() {
        // Style type 1 is the single-send mode and only labels the send button; any other style
        // labels the next button.
        if (selectionSpec.viewStyleType == 1) {
            sendView?.text = getLanguageString(R.string.community_send, "community_common_Send")
        } else {
            nextView?.text = getLanguageString(R.string.next, "my_button_next")
        }
    }

    /**
     * Shows or hides the title and bottom bars when the preview is tapped
     */
    override fun onClick() {
        // The title bar moves by its own height plus the status bar height, because it sits below
        // the status-bar spacer. For example, a title of 120 px with a 60 px status bar moves by
        // -180 to hide and by +180 to come back. translationYBy adds to the current offset, so
        // each hide must be matched by one show.
        if (barsHidden) {
            if (titleLayout != null) {
                titleLayout!!.animate().setInterpolator(FastOutSlowInInterpolator())
                    .translationYBy(titleLayout!!.measuredHeight.toFloat() + statusBarHeight).start()
            }
            if (bottomLayout != null) {
                bottomLayout!!.animate().translationYBy(-bottomLayout!!.measuredHeight.toFloat())
                    .setInterpolator(FastOutSlowInInterpolator()).start()
            }
        } else {
            if (titleLayout != null) {
                titleLayout!!.animate().setInterpolator(FastOutSlowInInterpolator())
                    .translationYBy((-titleLayout!!.measuredHeight - statusBarHeight).toFloat()).start()
            }
            if (bottomLayout != null) {
                bottomLayout!!.animate().setInterpolator(FastOutSlowInInterpolator())
                    .translationYBy(bottomLayout!!.measuredHeight.toFloat()).start()
            }
        }
        // Flipped after the animations start, so the next tap runs the opposite move.
        barsHidden = !barsHidden
    }

    override fun initData() {
        intent?.run {
            intent.extras?.run {
                // Optional bean that is passed on unchanged to the publish or image-deal screen.
                extraBean = this.getParcelable("extra_bean")
            }
        }
        //保留状态栏区域
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Sets the spacer view to the real status bar height, so the title bar starts below the
        // translucent status bar.
        statusBarView?.run {
            val sh = layoutParams
            sh?.height = statusBarHeight
            layoutParams = sh
        }
        //加载相册数据并监听回调
        albumLoader.onCreate(this, this)
        //选择相册
        val album: Album? = intent?.getParcelableExtra("extra_album")
        // Rows from this load arrive later in onAlbumMediaLoad.
        albumLoader.load(album)
        // Style 1 shows only the send button, which uses the current item directly. Other styles
        // show next and select, so the button count and the tick for the opening item must be set
        // here.
        if (selectionSpec.viewStyleType == 1) {
            nextView?.visibility = View.GONE
            selectView?.visibility = View.GONE
            sendView?.visibility = View.VISIBLE
        } else {
            nextView?.visibility = View.VISIBLE
            selectView?.visibility = View.VISIBLE
            sendView?.visibility = View.GONE
            //更新按钮状态
            updateNextButton()
            //更新选中状态
            val item: Item? = (intent.getParcelableExtra("extra_item"))
            val selected = selectedCollection.checkedNumOf(item)
            // checkedNumOf returns Int.MIN_VALUE when the item is not in the selection; any other
            // value means it is selected.
            selectView?.isSelected = (selected != Int.MIN_VALUE)
        }
        //预览
        pagerAdapter = PreviewPagerAdapter(supportFragmentManager, null)
        pager?.adapter = pagerAdapter
    }

    override fun onAlbumMediaReset() {}

    override fun releaseResources() {
        albumLoader.onDestroy()
        // Clearing the flag makes a pending image result be dropped, because its UI-thread check
        // needs processing to be true.
        this.processing = false
        try {
            workThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAlbumMediaLoad(cursor: Cursor?) {
        if (cursor == null) {
            return
        }
        val items = ArrayList<Item>()
        // Reads every row from the cursor's current position onward and turns each one into an
        // Item.
        while (cursor.moveToNext()) {
            items.add(Item.valueOf(cursor))
        }
        if (items.isEmpty()) {
            return
        }
        // Results are added only if the pager already holds a PreviewPagerAdapter.
        if (pager?.adapter is PreviewPagerAdapter) {
            val adapter = pager?.adapter as PreviewPagerAdapter
            adapter.addAll(items)
            adapter.notifyDataSetChanged()
            if (!positionRestored) {
                positionRestored = true
                //加载指定索引
                val item: Item? = intent.getParcelableExtra("extra_item")
                // indexOf uses the item's equality and gives -1 when the opening item is not in
                // this batch; that value is also stored as currentPosition.
                val index = items.indexOf(item)
                pager?.setCurrentItem(index, false)
                currentPosition = index
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        if (pager?.adapter is PreviewPagerAdapter) {
            // On a real page change, the fragment of the page being left gets resetView, and the
            // select tick is recomputed for the new page. The first call, with currentPosition
            // still -1, only records the position.
            val adapter = pager!!.adapter as PreviewPagerAdapter
            if (currentPosition != -1 && currentPosition != position) {
                val fragment = adapter.instantiateItem(pager!!, currentPosition) as PreviewItemFragment
                fragment.resetView()
                val item: Item? = adapter.getMediaItem(position)
                val selected = selectedCollection.checkedNumOf(item)
                selectView?.isSelected = (selected != Int.MIN_VALUE)
            }
            currentPosition = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_select -> {
                if(pagerAdapter != null && pager != null) {
                    // The toggle applies to the page that is on screen. Removal is always allowed,
                    // while adding goes through checkSelectable, which may refuse and show why.
                    val item = pagerAdapter!!.getMediaItem(pager!!.currentItem)
                    //需要检测是否可选
                    if(selectedCollection.isSelected(item)) {
                        selectedCollection.remove(item)
                        selectView?.isSelected = false
                        updateNextButton()
                    } else {
                        if(checkSelectable(item)) {
                            selectedCollection.add(item)
                            selectView?.isSelected = true
                            updateNextButton()
                        }
                    }
                }
            }
            R.id.tv_next -> {
                // The next button sends the whole selection and does nothing when it is empty.
                if (!selectedCollection.isEmpty()) {
                    val items = selectedCollection.asList()
                    processSelection(items)
                }
            }
            R.id.tv_send -> {
                if(pagerAdapter != null && pager != null) {
                    val item = pagerAdapter!!.getMediaItem(pager!!.currentItem)
                    //需要检测是否可选
                    if(selectedCollection.isSelected(item)) {
                        val items = selectedCollection.asList()
                        processSelection(items)
                    } else {
                        if(checkSelectable(item)) {
                            val items = ArrayList<Item>()
                            items.add(item)
                            processSelection(items)
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateNextButton() {
        // The limit shown depends on the mode. When only images or only videos are shown, it is
        // maxSelectable. Otherwise the first selected item decides: a video uses
        // maxVideoSelectable and an image uses maxImageSelectable. Three images with an image
        // limit of 9 give the next label followed by " (3/9)".
        if (selectedCollection.count() > 0) {
            val items = selectedCollection.asList()
            val item = items.firstOrNull()
            val size = if (selectionSpec.onlyShowImages() || selectionSpec.onlyShowVideos()) {
                selectionSpec.maxSelectable
            } else {
                if (item?.isVideo() == true) {
                    selectionSpec.maxVideoSelectable
                } else {
                    selectionSpec.maxImageSelectable
                }
            }
            nextView?.isEnabled = true
            nextView?.isSelected = true
            nextView?.text =
                getLanguageString(R.string.next, "my_button_next") + " (" + selectedCollection.count() + "/" + size + ")"
        } else {
            // With nothing selected, the button is disabled and shows its plain label.
            nextView?.isEnabled = false
            nextView?.isSelected = false
            nextView?.text = getLanguageString(R.string.next, "my_button_next")
        }
    }

    /**
     * 对选中照片进行处理
     */
    private fun processSelection(selectedPaths: List<Item>) {
        // Re-entry guard; the loading dialog's cancel callback interrupts the worker and clears
        // the flag.
        if(processing) return
        processing = true
        val imageType = 1
        val videoType = 2
        val activity = this
        showProgressDialogWithMessage("loading") { _ ->
            try {
                workThread?.interrupt()
                processing = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // Any earlier worker is interrupted and then replaced below. Its results are dropped
            // by the identity checks, because workThread no longer refers to it.
            workThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        workThread = Thread {
            val worker = Thread.currentThread()
            if(selectedPaths.isNotEmpty()) {
                // The first item alone decides whether the whole list is handled as images or as a
                // video.
                val type = if (selectedPaths.first().isVideo()) {
                    //视频
                    videoType
                } else {
                    imageType
                }
                val backList = ArrayList<String>()
                val filterBackList = ArrayList<CommunityFilterBean>()
                when(type) {
                    imageType -> {
                        selectedPaths.forEach {
                            // Items whose URI cannot be opened, or whose bitmap does not load, are
                            // skipped without notice, so backList can end up shorter than the
                            // selection or empty.
                            if(FileUtils.canOpenUri(this, it.contentUri)) {
                                val bitmap = BitmapUtils.loadBitmapFromUri(activity, it.contentUri)
                                if(bitmap != null) {
                                    //先做图片裁剪
                                    val bitmapFourThree = if(selectionSpec.viewStyleType == 1) {
                                        //暂不处理图片裁剪
                                        BitmapUtils.downsampleBitmap(bitmap, 1638400, !selectionSpec.filterEnabled)
                                    } else {
                                        BitmapUtils.downsampleBitmap(BitmapUtils.cropToFourThree(bitmap, !selectionSpec.filterEnabled), 1638400, false)
                                    }
                                    //是否要处理滤镜
                                    if(selectionSpec.filterEnabled) {
                                        //先截取一张模糊图
                                        val squareFilterPhotoBitmap = BitmapUtils.downsampleBitmap(bitmapFourThree, 200 * 200, false)
                                        val filterBlurFile = BitmapUtils.compressToFile(squareFilterPhotoBitmap, 50 * 1024L)
                                        //再复制一张原图
                                        val filterOriginFile = BitmapUtils.compressToFile(bitmap, 5 * 1024 * 1024L)
                                        // Style 1 allows a display file limit of 2048 * 1024;
                                        // other styles use 200 * 1024.
                                        val filterShowFile = if(selectionSpec.viewStyleType == 1) {
                                            BitmapUtils.compressToFile(bitmapFourThree, 2048 * 1024L)
                                        } else {
                                            BitmapUtils.compressToFile(bitmapFourThree, 200 * 1024L)
                                        }
                                        filterBackList.add(CommunityFilterBean(filterOriginFile.path, filterBlurFile.path, filterShowFile.path))
                                        backList.add(filterShowFile.path)
                                    } else {
                                        //执行压缩操作
                                        val targetFile = if(selectionSpec.viewStyleType == 1) {
                                            BitmapUtils.compressToFile(bitmapFourThree, 2048 * 1024L)
                                        } else {
                                            BitmapUtils.compressToFile(bitmapFourThree, 200 * 1024L)
                                        }
                                        backList.add(targetFile.path)
                                    }
                                }
                            }
                        }
                        runOnUiThread {
                            // The result is delivered only if processing was not cancelled and
                            // this worker has not been replaced.
                            if (processing && workThread === worker) {
                                finishWithPaths(backList, type, filterBackList)
                            }
                        }
                    }
                    videoType -> {
                        val bean = VideoCoverBean()
                        // Only the first item is used for a video, even when more are selected.
                        val it = selectedPaths.first()
                        if (FileUtils.canOpenUri(this, it.contentUri)) {
                            // From Android Q on, the content URI is copied to a file; earlier
                            // versions resolve the URI to a path.
                            val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                FileUtils.copyUri(this, it.contentUri)
                            } else {
                                com.zhihu.matisse.internal.utils.PathUtils.getPath(this, it.contentUri)
                            }
                            // The path must be non-empty and point to an existing file; otherwise
                            // the invalid-video toast is shown.
                            if (!TextUtils.isEmpty(path) && File(path).exists()) {
                                bean.videoPath = path
                                bean.size = it.size
                                bean.duration = it.duration
                                //默认截取1秒视频
                                bean.time = 1
                                // The cover frame is taken at bean.time, which is 1 here. If
                                // extraction yields an empty path, coverPath stays unset, and
                                // finishWithVideoCover then only closes the dialog.
                                val coverPath = BitmapUtils.extractVideoFramePath(path!!, bean.time)
                                if (!TextUtils.isEmpty(coverPath)) {
                                    bean.coverPath = coverPath
                                }
                                runOnUiThread {
                                    // A replaced worker returns quietly; cancellation through
                                    // processing is checked later, in finishWithVideoCover.
                                    if (workThread !== worker) return@runOnUiThread
                                    finishWithVideoCover(this@CommunityAlbumPreviewActivity, bean, type)
                                }
                            } else {
                                runOnUiThread {
                                    if (workThread !== worker) return@runOnUiThread
                                    reportInvalidVideoFile()
                                }
                            }
                        } else {
                            runOnUiThread {
                                if (workThread !== worker) return@runOnUiThread
                                reportInvalidFile()
                            }
                        }
                    }
                }
            }
        }
        workThread?.start()
    }

    /**
     * 图片处理完成
     */
    private fun finishWithPaths(paths: ArrayList<String>, type: Int, bean: ArrayList<CommunityFilterBean>) {
        // The dialog and the flag are cleared first, so an empty list just leaves the user on this
        // screen.
        dismissProgressDialog()
        processing = false
        if(paths.isEmpty()) return
        Intent().run {
            this.putExtra("path_type", type)
            if (extraBean != null) {
                this.putExtra("extra_bean", extraBean)
            }
            // With filters on, the filter beans go to the image-deal screen, and its answer comes
            // back in onActivityResult. Result code 2 returns the paths to the caller, and code 3
            // opens the publish screen directly and closes this one.
            if (selectionSpec.filterEnabled) {
                this.putParcelableArrayListExtra("filter_path_list", bean)
                // Tells the image-deal screen whether the caller wants a result or a direct
                // publish.
                this.putExtra("data_call_flag", selectionSpec.pickForResult)
                setClass(this@CommunityAlbumPreviewActivity, CommunityImageDealActivity::class.java)
                startActivityForResult(this, 26)
            } else {
                this.putStringArrayListExtra("path_list", paths)
                if (selectionSpec.pickForResult) {
                    //覆盖调用
                    this.putExtra("extra_back", 2)
                    setResult(Activity.RESULT_OK, this)
                    finish()
                } else {
                    //混合调用直接跳转发布界面
                    this.putExtra("extra_back", 3)
                    this.putExtra("data_type", 2)
                    setClass(this@CommunityAlbumPreviewActivity, CommunityPublishActivity::class.java)
                    setResult(Activity.RESULT_OK, this)
                    startActivity(this)
                    finish()
                    // Called after finish so that this screen closes with the listed animations.
                    overridePendingTransition(
                        R.anim.activity_origin,
                        R.anim.activity_exit
                    )
                }
            }
        }
    }

    /**
     * 视频处理完成提示
     */
    private fun finishWithVideoCover(activity: CommunityAlbumPreviewActivity, it: VideoCoverBean, type: Int) {
       // Proceeds only if processing was not cancelled and a cover frame exists. Otherwise the
       // dialog is closed and nothing is sent.
       if(processing && !TextUtils.isEmpty((it.coverPath))) {
           dismissProgressDialog()
           processing = false
           Intent().run {
               this.putExtra("path_type", type)
               this.putExtra("path_bean", it)
               if (extraBean != null) {
                   this.putExtra("extra_bean", extraBean)
               }
               // Mirrors finishWithPaths: code 2 returns the video bean to the caller, and code 3
               // opens the publish screen with it.
               if (selectionSpec.pickForResult) {
                   //覆盖调用
                   this.putExtra("extra_back", 2)
                   setResult(Activity.RESULT_OK, this)
                   finish()
               } else {
                   //混合调用直接跳转发布界面
                   this.putExtra("extra_back", 3)
                   this.putExtra("data_type", 2)
                   setClass(activity, CommunityPublishActivity::class.java)
                   setResult(Activity.RESULT_OK, this)
                   startActivity(this)
                   finish()
                   overridePendingTransition(
                       R.anim.activity_origin,
                       R.anim.activity_exit
                   )
               }
           }
       } else {
           dismissProgressDialog()
           processing = false
       }
    }

    private fun reportInvalidVideoFile() {
        // Both reporters show the same invalid-file toast, close the dialog and clear the flag, so
        // the user can try again.
        showToast(getLanguageString(R.string.invalid_file, "cm_selectPhoto_fileInvalidTips"))
        dismissProgressDialog()
        processing = false
    }

    private fun reportInvalidFile() {
        showToast(getLanguageString(R.string.invalid_file, "cm_selectPhoto_fileInvalidTips"))
        dismissProgressDialog()
        processing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked; the only screen started for a result here is the image-deal
        // screen. A cancelled result leaves this screen open.
        if(resultCode != Activity.RESULT_OK) {
            return
        }
        val bundle = data?.extras
        if(bundle != null) {
            // Result code 2 is put first, and the returned extras are copied over it. If that
            // bundle carries its own extra_back, its value replaces the 2.
            Intent().run {
                this.putExtra("extra_back", 2)
                this.putExtras(bundle)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        } else {
            Intent().run {
                // Without extras, code 3 is returned, and this screen closes in either case.
                this.putExtra("extra_back", 3)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }
}
