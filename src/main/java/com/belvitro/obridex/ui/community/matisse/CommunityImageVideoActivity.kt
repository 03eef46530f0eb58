/*
 * Hosts a media picker screen with up to three bottom tabs: an album grid fragment and one camera
 * fragment for video or photo. It turns the user's choice into a result Intent or a follow-on
 * screen. The shared SelectionSpec instance decides which tabs show, how a tap on an item behaves
 * and the selection limits. selectedCollection holds the picked items across the grid, the preview
 * screen and the send step. Album rows flow from albumIndexHelper into onAlbumLoad and
 * onItemSelected, which feed onAlbumSelected and the select fragment. Picked files are processed
 * on a worker thread guarded by isLoading and workerThread, and replies from preview, capture,
 * crop and image-deal screens return through onActivityResult.
 */
package com.belvitro.obridex.ui.community.matisse

import lib.statusbar.util.StatusBarUtils
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.thaifintech.obridex.R
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.publish.CommunityPublishActivity
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.TextStyleHelper
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.internal.ui.MediaSelectionFragment
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import java.io.File

/**
 * Implements the picker library's album, item-selection, selection-provider, check-state,
 * media-click and capture callbacks, so the grid and album popup report straight to this activity.
 * It overrides BaseActivity's hooks, and initData relies on the views bound in initViews.
 */
class CommunityImageVideoActivity : BaseActivity(), com.zhihu.matisse.internal.model.AlbumCollection.AlbumCallbacks,
    AdapterView.OnItemSelectedListener, MediaSelectionFragment.SelectionProvider,
    View.OnClickListener, com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter.CheckStateListener,
    com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter.OnMediaClickListener, com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter.OnPhotoCapture {

    /**
     * Builds the capture Intent and remembers the photo path that onActivityResult later sends to
     * the crop screen. It stays null unless config.capture is set.
     */
    private var captureManager: MediaStoreCompat? = null
    /**
     * Album popup anchored in animateTabs; its row choices are reported to onItemSelected.
     */
    private var albumLoader: AlbumPopupController?  = null
    /**
     * Cursor adapter over album rows. onAlbumLoad swaps its cursor in and onAlbumReset clears it,
     * and onItemSelected reads the chosen album from its cursor.
     */
    private var albumAdapter: AlbumListAdapter? = null
    /**
     * Crop aspect handed to the crop screen. It is read from crop_image_scale with a default of
     * 1.0f, and stays null when the launching Intent has no extras.
     */
    private var cropScale: Float? = null
    /**
     * The JvmName annotations rename the property accessors so they do not clash on the JVM with
     * the explicit getExtraBean() function below. The value is read from extra_bean in initData
     * and copied into every outgoing preview or result Intent when non-null.
     */
    @get:JvmName("extraBeanValue") @set:JvmName("extraBeanUpdate") var extraBean: MatisseExtraBean? = null
    /**
     * Re-entry guard shared by onMediaClick, onSendClicked, processSelectedItems, the worker's UI
     * steps, the progress dialog action and releaseResources. It is true while a result is being
     * built.
     */
    private var isLoading: Boolean = false
    /**
     * Latest worker started by processSelectedItems. Each worker posts its UI step only while it
     * is still this thread, so output from a replaced worker is dropped.
     */
    private var workerThread: Thread? = null

    /**
     * Bottom tab views, each with a layout, label and underline, plus the send row. A tab switch
     * sets isSelected on the layouts, shows one underline and bolds one label.
     */
    private var selectLayout: ConstraintLayout? = null
    private var selectText: TextView?  = null
    private var selectLine: View? = null
    private var videoLayout: ConstraintLayout? = null
    private var videoText: TextView?  = null
    private var videoLine: View? = null
    private var imageLayout: ConstraintLayout? = null
    private var imageText: TextView?  = null
    private var imageLine: View? = null
    private var sendLayout: ConstraintLayout? = null
    private var sendText: TextView?  = null

    /**
     * Tab now shown: 0 is the album grid, 1 the video camera and 2 the photo camera. The starting
     * value of -1 matches none, so the first widgetClick always switches.
     */
    private var currentTab: Int = -1
    /**
     * Both fragments are created lazily in switchFragment and then reused, being hidden and shown
     * rather than replaced.
     */
    private var selectFragment: CommunitySelectFragment? = null
    private var cameraFragment: CommunityCameraFragment? = null

    /**
     * Request codes for startActivityForResult; onActivityResult tells the preview, capture and
     * crop replies apart by them.
     */
    private val requestCodePreview = 23
    private val requestCodeCapture = 24
    private val requestCodeCrop = 25

    /**
     * Reply code for the image-deal screen opened when filtering is on; getImageDealRequestCode
     * exposes it to other callers.
     */
    private val requestCodeImageDeal = 26

    /**
     * Tracks the current album row. It is set up in animateTabs, read in onAlbumLoad, updated in
     * onItemSelected and torn down in releaseResources.
     */
    private val albumIndexHelper = com.zhihu.matisse.internal.model.AlbumCollection()

    /**
     * The picked items. They are restored in onCreate, handed to fragments via
     * provideSelectedItemCollection, overwritten by preview replies and read by onUpdate and
     * onSendClicked.
     */
    private val selectedCollection = com.zhihu.matisse.internal.model.SelectedItemCollection(this)

    /**
     * Picker-wide settings read throughout this class: tabMode, viewStyleType, selection limits,
     * capture and filter flags, and the listeners cleared in releaseResources.
     */
    private var config = SelectionSpec.getInstance()

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme from config is applied before super.onCreate so the views created afterwards
        // use it. selectedCollection then restores any saved selection from savedInstanceState.
        setTheme(config.themeId)
        super.onCreate(savedInstanceState)
        selectedCollection.onCreate(savedInstanceState)
    } //onCreate()

    /**
     * Every view reference is nullable, so later calls use safe calls and simply do nothing if a
     * view is absent from the layout.
     */
    override fun initViews() {
        selectLayout = findViewById(R.id.cl_select)
        selectText = findViewById(R.id.tv_select)
        selectLine = findViewById(R.id.v_line_select)
        videoLayout = findViewById(R.id.cl_video)
        videoText = findViewById(R.id.tv_video)
        videoLine = findViewById(R.id.v_line_video)
        imageLayout = findViewById(R.id.cl_image)
        imageText = findViewById(R.id.tv_image)
        imageLine = findViewById(R.id.v_line_image)
        sendLayout = findViewById(R.id.cl_send)
        sendText = findViewById(R.id.tv_send)
    }

    /**
     * The send handler is attached to the label, not to sendLayout. widgetClick tells these four
     * clicks apart by view id.
     */
    override fun initListeners() {
        selectLayout?.setOnClickListener(this)
        videoLayout?.setOnClickListener(this)
        imageLayout?.setOnClickListener(this)
        sendText?.setOnClickListener(this)
    }

    /**
     * Each label pairs a string resource with a key passed to getLanguageString. The send label is
     * set only for viewStyleType 1, the one style whose send row initData shows in tabMode 1.
     */
    override fun initParams() {
        selectText?.text = getLanguageString(R.string.community_select_album,"cm_album")
        videoText?.text = getLanguageString(R.string.community_select_video,"cm_takeVideo")
        imageText?.text = getLanguageString(R.string.community_select_image,"cm_takePhoto")
        if (config.viewStyleType == 1) {
            sendText?.text = getLanguageString(R.string.community_send,"community_common_Send")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_image_video
    }

    /**
     * Reads the extras, prepares capture and the album popup, then picks the visible tabs from
     * config.tabMode and opens the first tab by calling widgetClick directly. A tabMode outside 1
     * to 5 shows no tab and opens no fragment.
     */
    override fun initData() {
        intent?.let {
            val extras = it.extras
            if (extras != null) {
                extraBean = extras.getParcelable("extra_bean")
                cropScale = extras.getFloat("crop_image_scale", 1.0f)
            }
        }
        // captureManager exists only when config.capture is set. Without it, capture() does nothing even
        // after permission is granted.
        if (config.capture) {
            captureManager = MediaStoreCompat(this).apply {
                setCaptureStrategy(config.captureStrategy)
            }
        }

        val context: Context = this

        // The adapter starts with no cursor; onAlbumLoad supplies one once albums are loaded.
        albumAdapter = AlbumListAdapter(context, null, false)
        albumLoader = AlbumPopupController(context).apply {
            setOnItemSelectedListener(this@CommunityImageVideoActivity)
            setAdapter(albumAdapter)
        }


        // config.tabMode picks which bottom tabs are visible. Case 4 hides them all and opens the photo
        // camera directly.
        when (config.tabMode) {
            1 -> {
                selectLayout?.visibility = View.GONE
                videoLayout?.visibility = View.GONE
                imageLayout?.visibility = View.GONE
                // When config.viewStyleType is 1, a send button starts disabled until Q sees at least one
                // selection. When config.viewStyleType is 2, 3 or 4, an item tap returns at once, so there is
                // no send button.
                if (config.viewStyleType == 1) {
                    sendLayout?.visibility = View.VISIBLE
                    sendText?.isEnabled = false
                    sendText?.isSelected = false
                    sendText?.visibility = View.VISIBLE
                } else if (config.viewStyleType == 2 || config.viewStyleType == 3 || config.viewStyleType == 4) {
                    sendText?.isEnabled = false
                    sendText?.isSelected = false
                    sendText?.visibility = View.GONE
                    sendLayout?.visibility = View.GONE
                } else {
                    sendText?.visibility = View.VISIBLE
                    sendLayout?.visibility = View.GONE
                }
                // Opens the album grid. currentTab is still -1 here, so the click is not ignored.
                selectLayout?.let { widgetClick(it) }
            }

            // tabMode 2 offers album and photo, 3 offers all three tabs, and 5 offers album and
            // video; each of them starts on the album grid.
            2 -> {
                sendLayout?.visibility = View.GONE
                selectLayout?.visibility = View.VISIBLE
                videoLayout?.visibility = View.GONE
                imageLayout?.visibility = View.VISIBLE
                selectLayout?.let { widgetClick(it) }
            }

            3 -> {
                sendLayout?.visibility = View.GONE
                selectLayout?.visibility = View.VISIBLE
                videoLayout?.visibility = View.VISIBLE
                imageLayout?.visibility = View.VISIBLE
                selectLayout?.let { widgetClick(it) }
            }

            4 -> {
                sendLayout?.visibility = View.GONE
                selectLayout?.visibility = View.GONE
                videoLayout?.visibility = View.GONE
                imageLayout?.visibility = View.GONE
                // widgetClick on the hidden image layout still switches to the photo camera after
                // checkPermission(6767). If that permission is not yet held,
                // onPermissionsGrantedHandled makes the switch once it is granted.
                imageLayout?.let { widgetClick(it) }
            }

            5 -> {
                sendLayout?.visibility = View.GONE
                selectLayout?.visibility = View.VISIBLE
                videoLayout?.visibility = View.VISIBLE
                imageLayout?.visibility = View.GONE
                selectLayout?.let { widgetClick(it) }
            }
        }

    }

    /**
     * Finishes without calling setResult, so a caller waiting for a result receives
     * RESULT_CANCELED, and it plays the exit animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
    }

    /**
     * Runs as the grid's check-state listener each time the selection changes. Only viewStyleType
     * 1 toggles the send label, while other styles outside 2 to 4 update the next button in the
     * select fragment instead.
     */
    override fun onUpdate() {
        if (config.viewStyleType == 1) {
            sendText?.isEnabled = selectedCollection.count() > 0
            sendText?.isSelected = selectedCollection.count() > 0
        } else if (config.viewStyleType == 2 || config.viewStyleType == 3 || config.viewStyleType == 4) {

        } else {
            // Worked example: with both media kinds shown, a first pick that is a video and
            // maxVideoSelectable of 1 give updateNextButtonText(1, 1). If the first pick is an
            // image, maxImageSelectable is used instead.
            val selectedItems = selectedCollection.asList()
            val item = if (selectedItems.isNotEmpty()) selectedItems.first() else null
            // The limit shown on the next button is config.maxVideoSelectable when the first selected item is a
            // video and config.maxImageSelectable otherwise. If config.onlyShowImages() or config.onlyShowVideos() holds, it is config.maxSelectable.
            val count = if (!config.onlyShowImages() && !config.onlyShowVideos()) {
                if (item != null && item.isVideo) config.maxVideoSelectable else config.maxImageSelectable
            } else {
                config.maxSelectable
            }
            selectFragment?.updateNextButtonText(selectedCollection.count(), count)
        }

        // config.onSelectedListener, when set, is told after every selection change, with the URIs and paths in
        // matching order.
        if (config.onSelectedListener != null) {
            val uriList = selectedCollection.asListOfUri()
            val pathList = selectedCollection.asListOfString()
            config.onSelectedListener!!.onSelected(uriList, pathList)
        }
    }

    /**
     * Receives the album cursor after loadAlbums. The swap happens at once, and the rest runs in a
     * task posted to the main looper: it moves to the remembered row, marks it in the popup and
     * shows that album. A null cursor is ignored.
     */
    override fun onAlbumLoad(cursor: Cursor?) {
        if (cursor != null) {
            albumAdapter?.swapCursor(cursor)
            // select default album.
            Handler(Looper.getMainLooper()).post {
                // getCurrentSelection is the row last saved by onItemSelected, so a reload returns
                // to the same album.
                cursor.moveToPosition(albumIndexHelper.getCurrentSelection())
                albumLoader?.selectPosition(this@CommunityImageVideoActivity, albumIndexHelper.getCurrentSelection())
                // Album.valueOf reads whichever row the cursor points at, so the move above must
                // come first.
                val album = Album.valueOf(cursor)
                // When SelectionSpec.getInstance().capture is set and album.isAll() holds, album.addCaptureCount() is applied before the album
                // is shown.
                if (album.isAll() && SelectionSpec.getInstance().capture) {
                    album.addCaptureCount()
                }
                onAlbumSelected(album)
            }
        }
    }

    /**
     * Points the adapter and the album grid at the chosen album; it is reached from both
     * onAlbumLoad and onItemSelected.
     */
    private fun onAlbumSelected(album: Album) {
        // An album is forwarded only if album.isAll() or album.isEmpty() is false. When both hold, nothing
        // changes.
        if (!album.isAll() || !album.isEmpty()) {
            albumAdapter?.setSelectedAlbum(album)

            selectFragment?.showAlbumContent(album)
        }
    }

    /**
     * Drops the adapter's cursor when the album loader resets.
     */
    override fun onAlbumReset() {
        albumAdapter?.swapCursor(null)
    }

    /**
     * Photo capture requested from the grid. It dispatches only when permission 6767 is already
     * held. A later grant for that code goes to onPermissionsGrantedHandled, which switches to the
     * photo tab and does not dispatch the capture.
     */
    override fun capture() {
        if (checkPermission(6767)) {
            captureManager?.dispatchCaptureIntent(this, requestCodeCapture)
        }
    }

    /**
     * Handles a tap on one grid item according to viewStyleType. Styles 4 and 3 return a
     * compressed image at once, 2 sends the file to the crop screen, and any other style opens the
     * preview.
     */
    override fun onMediaClick(album: Album?, item: Item?, adapterPosition: Int) {
        when (config.viewStyleType) {
            4 -> {
                //直接返回照片 不裁剪
                if (isLoading) {
                    return
                }
                isLoading = true
                // A null item, an unreadable URI or a failed decode leaves imagePaths empty, so no
                // result is set and the activity stays open.
                item?.let { currentItem ->
                    val imagePaths = ArrayList<String>()
                    if (FileUtils.canOpenUri(this, currentItem.contentUri)) {
                        val bitmap = BitmapUtils.loadBitmapFromUri(
                            this,
                            currentItem.contentUri
                        )
                        bitmap?.let {
                            // PNG sources stay PNG, and every other MIME type is written as JPEG.
                            val imageFormat = if (currentItem.mimeType == MimeType.PNG.name) {
                                Bitmap.CompressFormat.PNG
                            } else {
                                Bitmap.CompressFormat.JPEG
                            }
                            // When config.viewStyleType is 4, the image is downsampled to 10,240,000 and
                            // capped at 5 MiB. Otherwise it is downsampled to 1600 * 1024 and
                            // capped at 2 MiB.
                            val selectImage = if (config.viewStyleType == 4) {
                                BitmapUtils
                                    .compressToFile(
                                        BitmapUtils
                                            .downsampleBitmap(bitmap, 10240000),
                                        5 * 1024 * 1024L,
                                        imageFormat
                                    )
                            } else {
                                BitmapUtils
                                    .compressToFile(
                                        BitmapUtils
                                            .downsampleBitmap(bitmap, 1600 * 1024),
                                        2 * 1024 * 1024L,
                                        imageFormat
                                    )
                            }
                            imagePaths.add(selectImage.path)
                        }
                    }
                    if (imagePaths.isNotEmpty()) {
                        val resultData = Intent()
                        resultData.putExtra("path_type", 1)
                        // Only the written file's path is returned, under path_list with path_type
                        // 1.
                        resultData.putStringArrayListExtra("path_list", imagePaths)
                        setResult(RESULT_OK, resultData)
                        finish()
                    }
                }
                isLoading = false
            }

            2 -> {
                // videoPath holds the file handed to the crop screen as path_crop_image. It comes
                // from FileUtils.copyUri on API 29 and later and from PathUtils.getPath below
                // that, and a null result becomes an empty string that skips the crop.
                var videoPath = ""
                item?.let { currentItem ->
                    if (FileUtils.canOpenUri(this, currentItem.contentUri)) {
                        videoPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            FileUtils.copyUri(this, currentItem.contentUri) ?: ""
                        } else {
                            com.zhihu.matisse.internal.utils.PathUtils.getPath(this, currentItem.contentUri) ?: ""
                        }

                        if (!TextUtils.isEmpty(videoPath)) {
                            val intent = Intent(this, CommunityImageCropActivity::class.java)
                            intent.putExtra("path_crop_image", videoPath)
                            intent.putExtra("crop_image_scale", cropScale)
                            // The crop reply returns under requestCodeCrop and is passed on
                            // unchanged as this activity's result.
                            startActivityForResult(intent, requestCodeCrop)
                        }
                    }
                }
            }

            // Same flow as style 4. Because viewStyleType is 3 here, the inner check takes the
            // 1600 * 1024 downsample and the 2 MiB cap.
            3 -> {
                if (isLoading) {
                    return
                }
                isLoading = true
                item?.let { currentItem ->
                    val imagePaths = ArrayList<String>()
                    if (FileUtils.canOpenUri(this, currentItem.contentUri)) {
                        val bitmap = BitmapUtils.loadBitmapFromUri(
                            this,
                            currentItem.contentUri
                        )
                        bitmap?.let {
                            val imageFormat = if (currentItem.mimeType == MimeType.PNG.name) {
                                Bitmap.CompressFormat.PNG
                            } else {
                                Bitmap.CompressFormat.JPEG
                            }
                            val selectImage = if (config.viewStyleType == 4) {
                                BitmapUtils
                                    .compressToFile(
                                        BitmapUtils
                                            .downsampleBitmap(bitmap, 10240000),
                                        5 * 1024 * 1024L,
                                        imageFormat
                                    )
                            } else {
                                BitmapUtils
                                    .compressToFile(
                                        BitmapUtils
                                            .downsampleBitmap(bitmap, 1600 * 1024),
                                        2 * 1024 * 1024L,
                                        imageFormat
                                    )
                            }
                            imagePaths.add(selectImage.path)
                        }
                    }
                    if (imagePaths.isNotEmpty()) {
                        val resultData = Intent()
                        resultData.putExtra("path_type", 1)
                        resultData.putStringArrayListExtra("path_list", imagePaths)
                        setResult(RESULT_OK, resultData)
                        finish()
                    }
                }
                isLoading = false
            }

            else -> {
                // In every other config.viewStyleType mode, a tap opens the preview. Its answer returns under
                // requestCodePreview.
                val intent = Intent(this, CommunityAlbumPreviewActivity::class.java)
                // The preview receives the album, the tapped item and the current selection as a
                // bundle, so it can show and edit that same selection.
                intent.putExtra("extra_album", album)
                intent.putExtra("extra_item", item)
                intent.putExtra("extra_default_bundle", selectedCollection.getDataWithBundle())
                if (extraBean != null) {
                    intent.putExtra("extra_bean", extraBean)
                }
                startActivityForResult(intent, requestCodePreview)
            }
        }

    } //onMediaItemClick

    /**
     * Completes a tab switch that waited for permission. Code 6767 selects the photo tab and calls
     * switchFragment(2), and 8899 selects the video tab and calls switchFragment(1), using the
     * same highlight steps as widgetClick. The base class handles the grant first.
     */
    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        if (requestCode == 6767) {
            selectLayout?.isSelected = false
            videoLayout?.isSelected = false
            imageLayout?.isSelected = true
            selectLine?.visibility = View.GONE
            videoLine?.visibility = View.GONE
            imageLine?.visibility = View.VISIBLE
            TextStyleHelper.setFakeBold(
                selectText,
                false
            )
            TextStyleHelper.setFakeBold(
                videoText,
                false
            )
            TextStyleHelper.setFakeBold(
                imageText,
                true
            )
            switchFragment(2)
        } else if (requestCode == 8899) {
            selectLayout?.isSelected = false
            videoLayout?.isSelected = true
            imageLayout?.isSelected = false
            selectLine?.visibility = View.GONE
            videoLine?.visibility = View.VISIBLE
            imageLine?.visibility = View.GONE
            TextStyleHelper.setFakeBold(
                selectText,
                false
            )
            TextStyleHelper.setFakeBold(
                videoText,
                true
            )
            TextStyleHelper.setFakeBold(
                imageText,
                false
            )
            switchFragment(1)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == requestCodePreview) {
            data?.let {
                // extra_back tells what the preview wants and defaults to 1. With 1 its edited
                // selection comes back here, with 2 its Intent becomes this activity's result, and
                // with 3 the activity closes without setting a result here.
                when (data.getIntExtra("extra_back", 1)) {
                    1 -> {
                        val resultBundle = it.getBundleExtra("extra_result_bundle")
                        val selected =
                            resultBundle?.getParcelableArrayList<Item>("state_selection")
                        val selectedCollectionType = resultBundle?.getInt("state_collection_type", 0)
                        if (selected != null && selectedCollectionType != null) {
                            // overwrite replaces the selection with the preview's list and
                            // collection type. The grid fragment is then found by its class-name
                            // tag inside the select fragment and redrawn, so its check marks
                            // match.
                            selectedCollection.overwrite(
                                selected,
                                selectedCollectionType
                            )
                            val fragment =
                                selectFragment?.childFragmentManager?.findFragmentByTag(MediaSelectionFragment::class.java.simpleName)
                            if (fragment is MediaSelectionFragment) {
                                fragment.refreshMediaGrid()
                            }
                        }
                    }

                    2 -> {
                        setResult(RESULT_OK, it)
                        finish()
                    }

                    3 -> {
                        finish()
                    }
                }
            }
        } else if (requestCode == requestCodeCapture) {
            // Only when config.viewStyleType is 2 does a captured photo go to the crop screen. The captured
            // path comes from captureManager.
            if (config.viewStyleType == 2) {
                val intent = Intent(this, CommunityImageCropActivity::class.java)
                intent.putExtra("path_crop_image", captureManager?.getCurrentPhotoPath())
                intent.putExtra("crop_image_scale", cropScale)
                startActivityForResult(intent, requestCodeCrop)
            }
        } else if (requestCode == requestCodeCrop) {
            // A crop reply is returned unchanged; if it carries no data, the activity stays open.
            data?.let {
                setResult(RESULT_OK, it)
                finish()
            }
        } else if (requestCode == requestCodeImageDeal) {
            // The image-deal reply is passed on when it has data, and the activity finishes either
            // way.
            data?.let {
                setResult(RESULT_OK, it)
                finish()
            } ?: finish()
        }
    }

    /**
     * Shows one content fragment in fl_fragment and hides the other. Tabs 1 and 2 share one camera
     * fragment, whose type argument is 0 for tab 1 and 1 for tab 2. Any other tab shows the album
     * grid. currentTab is set first so widgetClick can ignore repeat clicks.
     */
    private fun switchFragment(tab: Int) {
        currentTab = tab

        val showFragment: Fragment?
        val hideFragment: Fragment?

        when (tab) {
            1 -> {
                if (cameraFragment == null) {
                    cameraFragment = CommunityCameraFragment().apply {
                        val args = Bundle().apply {
                            this.putInt("type", 0)
                            this.putInt("view_style_type", config.viewStyleType)
                            this.putInt("record_max_time", config.recordMaxTime)
                            this.putBoolean("is_build_gif", config.buildGif)
                        }
                        arguments = args
                    }
                } else {
                    // An existing camera fragment is switched in place rather than rebuilt, with
                    // the same four values its arguments would carry.
                    cameraFragment?.showCaptureMode(0,config.viewStyleType, config.recordMaxTime, config.buildGif)
                }
                showFragment = cameraFragment
                hideFragment = selectFragment
            }

            2 -> {
                if (cameraFragment == null) {
                    cameraFragment = CommunityCameraFragment().apply {
                        val args = Bundle().apply {
                            this.putInt("type", 1)
                            this.putInt("view_style_type", config.viewStyleType)
                            this.putInt("record_max_time", config.recordMaxTime)
                            this.putBoolean("is_build_gif", config.buildGif)
                        }
                        arguments = args
                    }
                } else {
                    cameraFragment?.showCaptureMode(1, config.viewStyleType, config.recordMaxTime, config.buildGif)
                }
                showFragment = cameraFragment
                hideFragment = selectFragment
            }

            else -> {
                if (selectFragment == null) {
                    selectFragment = CommunitySelectFragment().apply {
                        val args = Bundle().apply {
                            this.putInt("view_style_type", config.viewStyleType)
                        }
                        arguments = args
                    }
                } else {
                    // An existing select fragment only receives the current style.
                    selectFragment?.setViewStyleType(config.viewStyleType)
                }
                showFragment = selectFragment
                hideFragment = cameraFragment
            }
        }


        val fm = supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        // showFragment cannot be null here because every branch above assigns or creates it. A
        // fragment is added only the first time and then only shown, so it is kept rather than
        // rebuilt on later switches.
        if (showFragment!!.isAdded) {
            ft.show(showFragment)
        } else {
            ft.add(R.id.fl_fragment, showFragment)
            ft.show(showFragment)
        }
        // hideFragment is null until the other fragment has been created.
        if (hideFragment != null)
            ft.hide(hideFragment)
        // commit schedules the transaction, so the fragment change takes effect after this method
        // returns.
        ft.commit()
    }

    /**
     * Each tab returns early when it is already current. The video and photo tabs switch only when
     * checkPermission with their code succeeds; otherwise onPermissionsGrantedHandled completes
     * the switch after a grant.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.cl_select -> {
                if (currentTab == 0) {
                    return
                }
                selectLayout?.isSelected = true
                videoLayout?.isSelected = false
                imageLayout?.isSelected = false
                selectLine?.visibility = View.VISIBLE
                videoLine?.visibility = View.GONE
                imageLine?.visibility = View.GONE
                TextStyleHelper.setFakeBold(
                    selectText,
                    true
                )
                TextStyleHelper.setFakeBold(
                    videoText,
                    false
                )
                TextStyleHelper.setFakeBold(
                    imageText,
                    false
                )
                switchFragment(0)
            }

            R.id.cl_video -> {
                if (currentTab == 1) {
                    return
                }
                if (checkPermission(8899)) {
                    selectLayout?.isSelected = false
                    videoLayout?.isSelected = true
                    imageLayout?.isSelected = false
                    selectLine?.visibility = View.GONE
                    videoLine?.visibility = View.VISIBLE
                    imageLine?.visibility = View.GONE
                    TextStyleHelper.setFakeBold(
                        selectText,
                        false
                    )
                    TextStyleHelper.setFakeBold(
                        videoText,
                        true
                    )
                    TextStyleHelper.setFakeBold(
                        imageText,
                        false
                    )
                    switchFragment(1)
                }
            }

            R.id.cl_image -> {
                if (currentTab == 2) {
                    return
                }
                if (checkPermission(6767)) {
                    selectLayout?.isSelected = false
                    videoLayout?.isSelected = false
                    imageLayout?.isSelected = true
                    selectLine?.visibility = View.GONE
                    videoLine?.visibility = View.GONE
                    imageLine?.visibility = View.VISIBLE
                    TextStyleHelper.setFakeBold(
                        selectText,
                        false
                    )
                    TextStyleHelper.setFakeBold(
                        videoText,
                        false
                    )
                    TextStyleHelper.setFakeBold(
                        imageText,
                        true
                    )
                    switchFragment(2)
                }
            }

            R.id.tv_send -> {
                onSendClicked()
            }
        }
    }

    /**
     * Public entry for sending the current selection, also reached from the send label. It returns
     * while a previous send is still running.
     */
    fun onSendClicked() {
        if (isLoading) {
            return
        }
        val selectedItems = selectedCollection.asList()
        processSelectedItems(selectedItems)
    }

    /**
     * Builds the send result off the main thread. The steps run in this order: set isLoading, show
     * the progress dialog, interrupt any earlier worker, then start a new worker stored in
     * workerThread. If the dialog action runs, it clears isLoading, so the worker's later UI step
     * only dismisses the dialog.
     */
    private fun processSelectedItems(selectedItems: List<Item>) {
        if (isLoading) {
            return
        }
        isLoading = true
        showProgressDialogWithMessage("loading") {
            try {
                workerThread?.interrupt()
                // This is the action passed with the progress dialog. It interrupts the current
                // worker and clears isLoading, and any exception it raises is only printed.
                isLoading = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // An earlier worker that is still running is interrupted, and its UI steps are also
            // dropped by the identity check once workerThread changes.
            workerThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        workerThread = Thread {
            // The thread captures itself so its UI callbacks can compare it with workerThread.
            val worker = Thread.currentThread()
            if (selectedItems.isNotEmpty()) {
                val item = selectedItems.first()
                // 1: images, 2: video (decided by the first selected item)
                val pathType = if (item.isVideo) 2 else 1
                when (pathType) {
                    1 -> {
                        //图片
                        val imagePaths: ArrayList<String> = ArrayList()
                        val filterList = ArrayList<CommunityFilterBean>()
                        // Every selected item is processed, but unreadable URIs and failed decodes
                        // are skipped, so imagePaths can end up shorter than the selection. Only
                        // the first item decides between images and video.
                        selectedItems.forEach { itemNew ->
                            if (FileUtils.canOpenUri(this, itemNew.contentUri)) {
                                val bitmap = BitmapUtils.loadBitmapFromUri(
                                    this,
                                    itemNew.contentUri
                                )
                                bitmap?.let {
                                    // Unless config.viewStyleType is 1, images are cropped to 4:3 before
                                    // downsampling. The second argument is 1600 * 1024 =
                                    // 1,638,400.
                                    val selectBitmap = if (config.viewStyleType != 1) {
                                        val cropBitmap = BitmapUtils.cropToFourThree(bitmap, !isFilterEnabled())
                                        BitmapUtils.downsampleBitmap(cropBitmap, 1600 * 1024, false)
                                    } else {
                                        BitmapUtils.downsampleBitmap(bitmap, 1600 * 1024, !isFilterEnabled())
                                    }
                                    if (isFilterEnabled()) {
                                        // With filtering on, three files are written per image.
                                        // There is a thumbnail from a 200 * 200 = 40,000
                                        // downsample capped at 50 * 1024 = 51,200 bytes. There is
                                        // an "original" from the uncropped bitmap capped at 5 MiB
                                        // = 5,242,880 bytes. There is the working image capped at
                                        // 2 MiB when config.viewStyleType is 1 and at 200 KiB otherwise.
                                        val imageSmallPath =
                                            BitmapUtils.compressToFile(
                                                BitmapUtils.downsampleBitmap(
                                                    selectBitmap, 200 * 200, false
                                                ), 50 * 1024L
                                            ).path
                                        // The original is compressed from the decoded bitmap
                                        // before any crop or downsample, so it keeps the full
                                        // frame for the image-deal screen.
                                        val imageOriginalPath = BitmapUtils.compressToFile(
                                            bitmap, 5 * 1024 * 1024L).path
                                        val imagePath = if (config.viewStyleType == 1) {
                                            BitmapUtils.compressToFile(selectBitmap, 2 * 1024 * 1024L).path
                                        } else {
                                            BitmapUtils.compressToFile(selectBitmap, 200 * 1024L).path
                                        }
                                        // Each CommunityFilterBean is built from the original,
                                        // thumbnail and working path of one image in that argument
                                        // order, and imagePaths keeps the working paths in the
                                        // same image order.
                                        filterList.add(CommunityFilterBean(imageOriginalPath, imageSmallPath, imagePath))
                                        imagePaths.add(imagePath)
                                    } else {
                                        val selectImage = if (config.viewStyleType == 1) {
                                            BitmapUtils.compressToFile(selectBitmap, 2 * 1024 * 1024L)
                                        } else {
                                            BitmapUtils.compressToFile(selectBitmap, 200 * 1024L)
                                        }
                                        imagePaths.add(selectImage.path)
                                    }
                                }
                            }
                        }
                        // The result is built on the UI thread. It proceeds only if this worker is
                        // still current, isLoading was not cleared and at least one image was
                        // produced; otherwise the dialog is just closed.
                        runOnUiThread {
                            if (workerThread !== worker) return@runOnUiThread
                            if (isLoading && imagePaths.isNotEmpty()) {
                                dismissProgressDialog()
                                isLoading = false
                                val resultData = Intent().apply {
                                    this.putExtra("path_type", pathType)
                                    if (extraBean != null) {
                                        this.putExtra("extra_bean", extraBean)
                                    }
                                    // With filtering on, the same Intent is retargeted to
                                    // CommunityImageDealActivity, carrying the filter list and
                                    // data_call_flag set to isPickForResult(), and its reply is
                                    // handled under requestCodeImageDeal. Without filtering,
                                    // path_list goes back to the caller when pickForResult is set;
                                    // otherwise it opens CommunityPublishActivity with data_type
                                    // 2.
                                    if (isFilterEnabled()) {
                                        this.putParcelableArrayListExtra("filter_path_list", filterList)
                                        this.putExtra("data_call_flag", isPickForResult())
                                        this.setClass(this@CommunityImageVideoActivity, CommunityImageDealActivity::class.java)
                                        this@CommunityImageVideoActivity.startActivityForResult(this, requestCodeImageDeal)
                                    } else {
                                        this.putStringArrayListExtra("path_list", imagePaths)
                                        if (isPickForResult()) {
                                            setResult(RESULT_OK, this)
                                            finish()
                                        } else {
                                            this.putExtra("data_type", 2)
                                            this.setClass(
                                                this@CommunityImageVideoActivity,
                                                CommunityPublishActivity::class.java
                                            )
                                            startActivity(this)
                                            finish()
                                            overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
                                        }
                                    }
                                }
                            } else {
                                dismissProgressDialog()
                                isLoading = false
                            }
                        }
                    }

                    2 -> {
                        //视屏
                        val pathBean = VideoCoverBean()
                        if (FileUtils.canOpenUri(this, item.contentUri)) {
                            val videoPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                var newCopyPath = com.zhihu.matisse.internal.utils.PathUtils.getPath(this, item.contentUri)
                                try {
                                    newCopyPath = FileUtils.copyUri(this, item.contentUri)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    newCopyPath = FileUtils.copyUri(this, item.contentUri)
                                }
                                newCopyPath
                            } else {
                                com.zhihu.matisse.internal.utils.PathUtils.getPath(this, item.contentUri)
                            }
                            // The path must be non-empty and name an existing file. size and
                            // duration come from the picked Item, and the cover is a frame
                            // extracted at pathBean.time, which is 1L.
                            if (!TextUtils.isEmpty(videoPath) && File(videoPath).exists()) {
                                pathBean.videoPath = videoPath
                                pathBean.size = item.size
                                pathBean.duration = item.duration
                                pathBean.time = 1L
                                val coverPath =
                                    BitmapUtils
                                        .extractVideoFramePath(videoPath, pathBean.time)
                                if (!TextUtils.isEmpty(coverPath)) {
                                    pathBean.coverPath = coverPath
                                }
                                runOnUiThread {
                                    if (workerThread !== worker) return@runOnUiThread
                                    // A video result needs a cover path; without one, the dialog
                                    // closes and no result is produced.
                                    if (isLoading && !TextUtils.isEmpty(pathBean.coverPath)) {
                                        dismissProgressDialog()
                                        isLoading = false
                                        val resultData = Intent().apply {
                                            this.putExtra("path_type", pathType)
                                            this.putExtra("path_bean", pathBean)
                                            if (extraBean != null) {
                                                this.putExtra("extra_bean", extraBean)
                                            }
                                            if (isPickForResult()) {
                                                setResult(RESULT_OK, this)
                                                finish()
                                            } else {
                                                this.putExtra("data_type", 2)
                                                this.setClass(
                                                    this@CommunityImageVideoActivity,
                                                    CommunityPublishActivity::class.java
                                                )
                                                startActivity(this)
                                                finish()
                                                overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
                                            }
                                        }
                                    } else {
                                        dismissProgressDialog()
                                        isLoading = false
                                    }
                                }
                            } else {
                                // An empty path or a missing file shows an invalid-file toast and
                                // ends loading.
                                runOnUiThread {
                                    if (workerThread !== worker) return@runOnUiThread
                                    showToast(getLanguageString(R.string.invalid_file,"cm_selectPhoto_fileInvalidTips"))
                                    dismissProgressDialog()
                                    isLoading = false
                                }
                            }
                        } else {
                            // The same toast appears when the URI cannot be opened at all.
                            runOnUiThread {
                                if (workerThread !== worker) return@runOnUiThread
                                showToast(getLanguageString(R.string.invalid_file,"cm_selectPhoto_fileInvalidTips"))
                                dismissProgressDialog()
                                isLoading = false
                            }
                        }
                    }
                } //when

            }
        }
        // The thread is started only after workerThread refers to it, so its own identity checks
        // pass.
        workerThread?.start()
    } // processSelectedItems()

    /**
     * Handles an album chosen in the popup. The row is saved in albumIndexHelper so a reload
     * restores it, then the adapter's cursor is moved there and read as an Album, with the same
     * capture-count step as onAlbumLoad.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        albumIndexHelper.setStateCurrentSelection(position)

        albumAdapter?.cursor?.moveToPosition(position)
        albumAdapter?.cursor?.let {
            val album = Album.valueOf(it)
            if (album.isAll() && SelectionSpec.getInstance().capture) {
                album.addCaptureCount()
            }
            onAlbumSelected(album)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Ignores both colour arguments and applies StatusBarUtils.setTranslucentForImageView to this
     * activity instead.
     */
    override fun setStatusBar(statusBarColor: Int, barColor: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Lets MediaSelectionFragment read and change the same selection that this activity previews
     * and sends.
     */
    override fun provideSelectedItemCollection(): com.zhihu.matisse.internal.model.SelectedItemCollection {
        return selectedCollection
    }

    /**
     * Starts album loading with the popup anchored. albumIndexHelper.onCreate registers this
     * activity for callbacks before loadAlbums runs, and the cursor then arrives in onAlbumLoad.
     * The given text view becomes the popup's attach target and the line becomes its anchor view.
     */
    fun animateTabs(selectedTextView: TextView?, selectedLine: View?) {
        albumIndexHelper.onCreate(this,this)
        selectedTextView?.let {
            albumLoader?.attachTo(it)
        }
        selectedLine?.let {
            albumLoader?.setAnchorView(it)
        }
        albumIndexHelper.loadAlbums()
    }

    /**
     * Shows the bottom bar as laid out for config.tabMode, or hides all of it when isShow is
     * false. Unlike initData, it does not touch the send label's state or open a tab, and an
     * unknown tabMode leaves visibility as it was.
     */
    fun updateBottomVisibility(isShow: Boolean) {
        if (isShow) {
            when (config.tabMode) {
                1 -> {
                    selectLayout?.visibility = View.GONE
                    videoLayout?.visibility = View.GONE
                    imageLayout?.visibility = View.GONE
                    if (config.viewStyleType == 1) {
                        sendLayout?.visibility = View.VISIBLE
                    } else {
                        sendLayout?.visibility = View.GONE
                    }
                }

                2 -> {
                    sendLayout?.visibility = View.GONE
                    selectLayout?.visibility = View.VISIBLE
                    videoLayout?.visibility = View.GONE
                    imageLayout?.visibility = View.VISIBLE
                }

                3 -> {
                    sendLayout?.visibility = View.GONE
                    selectLayout?.visibility = View.VISIBLE
                    videoLayout?.visibility = View.VISIBLE
                    imageLayout?.visibility = View.VISIBLE
                }

                4 -> {
                    sendLayout?.visibility = View.GONE
                    selectLayout?.visibility = View.GONE
                    videoLayout?.visibility = View.GONE
                    imageLayout?.visibility = View.GONE
                }

                5 -> {
                    sendLayout?.visibility = View.GONE
                    selectLayout?.visibility = View.VISIBLE
                    videoLayout?.visibility = View.VISIBLE
                    imageLayout?.visibility = View.GONE
                }
            }
        } else {
            sendLayout?.visibility = View.GONE
            selectLayout?.visibility = View.GONE
            videoLayout?.visibility = View.GONE
            imageLayout?.visibility = View.GONE
        }
    }

    /**
     * Read-only views of config and of local fields for the fragments and other callers.
     */
    fun isPickForResult() = config.pickForResult
    fun getExtraBean(): MatisseExtraBean? = extraBean
    fun getImageDealRequestCode() = requestCodeImageDeal
    fun isFilterEnabled() = config.filterEnabled

    /**
     * Clearing config.onCheckedListener and config.onSelectedListener keeps the configuration from holding callbacks that reach
     * this activity. Any running worker is interrupted.
     */
    override fun releaseResources() {
        // Pairs with the albumIndexHelper.onCreate call made in animateTabs.
        albumIndexHelper.onDestroy()
        config.onCheckedListener = null
        config.onSelectedListener = null
        // With isLoading cleared, a worker that finishes afterwards takes the branch that only
        // dismisses the dialog.
        isLoading = false
        try {
            workerThread?.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
} // CommunityImageVideoActivity
