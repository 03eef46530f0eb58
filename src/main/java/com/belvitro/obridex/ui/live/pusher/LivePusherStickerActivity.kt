/*
 * Lets the user edit the sticker decoration of one live-stream scene. It loads the scene's saved
 * stickers from the server into a StickerView, then lets the user add image stickers or styled
 * text stickers. Text is edited in an overlay whose keyboard, colour and thickness tabs switch
 * between the soft keyboard and a panel fragment in fl_content; the public setText* methods write
 * into the shared textStyle. On completion, stickers with local paths are uploaded first, and
 * onUploadsFinished then saves the list, posts event 1139 with it and closes the screen.
 */
package com.belvitro.obridex.ui.live.pusher

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.bean.StickerBean
import com.belvitro.obridex.model.FilterStateBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.edittext.StrokeEditText
import com.belvitro.obridex.weight.view.StickerView
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

/**
 * 直播推流页编辑贴纸
 */
class LivePusherStickerActivity : BaseOssActivity() {
    /**
     * Read from the "sceneId" extra, with an empty string as default, and sent with both the load
     * and the save request.
     */
    private var sceneId: String? = null

    private var backgroundView: View? = null
    private var statusBarView: View? = null
    private var okView: View? = null
    private var okButton: TextView? = null
    private var textLayout: LinearLayout? = null
    private var textEditor: StrokeEditText? = null
    /**
     * Records the last state asked of toggleKeyboard, not the real keyboard state; tv_key uses it
     * to flip the keyboard on a repeat click.
     */
    private var keyboardVisible = false

    private var textPanel: ConstraintLayout? = null
    private var keyButton: TextView? = null
    private var colorButton: TextView? = null
    private var thicknessButton: TextView? = null
    private var divider: View? = null
    private var contentFrame: FrameLayout? = null
    /**
     * 0 is the keyboard tab, 1 colour and 2 thickness, with -1 before any tab is chosen. A repeat
     * click on colour or thickness only shows the panel again and keeps its fragment.
     */
    private var selectedTab = -1

    private var stickerView: StickerView? = null
    private var bottomPanel: ConstraintLayout? = null
    private var imageButton: TextView? = null
    private var textButton: TextView? = null
    private var completeButton: TextView? = null

    /**
     * Snapshot taken when tv_complete is clicked, so onUploadsFinished, which only receives the
     * upload beans, can still save the full list.
     */
    private var stickerList: List<StickerBean>? = null
    /**
     * True only when the loaded list was non-empty; it decides whether an emptied view must be
     * saved to the server or the screen just closes.
     */
    private var hasExistingStickers = false
    /**
     * Style of the text sticker being edited, where null means a fresh text. onStickerOperated
     * fills it for an existing sticker and the setters create it lazily. It is cleared after a
     * text is committed or when back is pressed.
     */
    private var textStyle: FilterStateBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_live_pusher_sticker
    }

    /**
     * Both arguments are ignored; the bar is made translucent and initData gives v_status the
     * status bar height so content sits below it.
     */
    override fun setStatusBar(backgroundColor: Int, statusColor: Int) {
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun initViews() {
        stickerView = findViewById(R.id.sv_sticker)
        backgroundView = findViewById(R.id.v_bg)
        statusBarView = findViewById(R.id.v_status)
        okView = findViewById(R.id.v_ok)
        okButton = findViewById(R.id.tv_ok)
        textLayout = findViewById(R.id.ll_text)
        textEditor = findViewById(R.id.et_text)
        textPanel = findViewById(R.id.cl_text)
        keyButton = findViewById(R.id.tv_key)
        colorButton = findViewById(R.id.tv_color)
        thicknessButton = findViewById(R.id.tv_thickness)
        divider = findViewById(R.id.v_line)
        contentFrame = findViewById(R.id.fl_content)
        bottomPanel = findViewById(R.id.cl_bottom)
        imageButton = findViewById(R.id.tv_image)
        textButton = findViewById(R.id.tv_text)
        completeButton = findViewById(R.id.tv_complete)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        // A text sticker reports its text and style here. The text is kept as keyword and the
        // editor is reopened through the tv_text path, where the non-null textStyle skips the
        // five-sticker limit.
        stickerView?.setOnStickerOperateListener(object : StickerView.OnStickerOperateListener {
            override fun onStickerRemoved(position: Int) {

            }

            override fun onStickerOperated(text: String?, data: FilterStateBean?) {
                textStyle = data
                textStyle?.keyword = text
                textButton?.let { widgetClick(it) }
            }

        })
        // A touch on the confirm area closes the keyboard and the style panel. Returning false
        // leaves the event unconsumed, so other handling of the touch still runs.
        okView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleKeyboard(false)
                divider?.visibility = View.GONE
                contentFrame?.visibility = View.GONE
            }
            false
        }
        textLayout?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                toggleKeyboard(false)
                divider?.visibility = View.GONE
                contentFrame?.visibility = View.GONE
            }
            false
        }
        // Touching the editor hides only the style panel and leaves the keyboard alone, since
        // tapping the field is how text is typed.
        textEditor?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                divider?.visibility = View.GONE
                contentFrame?.visibility = View.GONE
            }
            false
        }
        okButton?.setOnClickListener(this)
        keyButton?.setOnClickListener(this)
        colorButton?.setOnClickListener(this)
        thicknessButton?.setOnClickListener(this)
        imageButton?.setOnClickListener(this)
        textButton?.setOnClickListener(this)
        completeButton?.setOnClickListener(this)
    }

    override fun initParams() {
        okButton?.text = getLanguageString(R.string.completed, "my_button_complete")
        keyButton?.text = getLanguageString(R.string.live_sticker_key, "liveBroadcast_sticker_keyboard")
        colorButton?.text = getLanguageString(R.string.live_sticker_color, "liveBroadcast_sticker_color")
        thicknessButton?.text =
                getLanguageString(R.string.live_sticker_thickness, "liveBroadcast_sticker_thickness")
        imageButton?.text = getLanguageString(R.string.live_sticker_image, "liveBroadcast_sticker_AddImage")
        textButton?.text = getLanguageString(R.string.live_sticker_add_text, "liveBroadcast_sticker_AddText")
        completeButton?.text = getLanguageString(R.string.completed, "my_button_complete")
    }

    override fun initData() {
        // The height is changed on the existing params, and layoutParams is assigned again so the
        // view applies the new height.
        statusBarView?.layoutParams?.apply {
            height = StatusBarUtils.getStatusBarHeight(this@LivePusherStickerActivity)
        }.also {
            statusBarView?.layoutParams = it
        }
        intent?.extras?.apply {
            sceneId = getString("sceneId", "")
        }
        // Called only after sceneId is read, because the load request sends it.
        loadStickers()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Closes the text overlay, returns to the bottom panel and resets the tabs to the
            // keyboard. A sticker is committed only for non-blank text.
            R.id.tv_ok -> {
                backgroundView?.visibility = View.GONE
                okButton?.visibility = View.GONE
                textPanel?.visibility = View.GONE
                textEditor?.visibility = View.GONE
                bottomPanel?.visibility = View.VISIBLE
                selectedTab = 0
                keyButton?.isSelected = true
                colorButton?.isSelected = false
                thicknessButton?.isSelected = false
                toggleKeyboard(false)
                // For example, "  hi " becomes "hi" and is committed. Text of only spaces becomes
                // empty, so nothing is added and textStyle is kept.
                val content = textEditor?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(content)) {
                    if (textStyle == null) textStyle = FilterStateBean()
                    textStyle?.label = content
                    // The editor is exported as a base64 image. The style and the editor are reset
                    // only when the export is non-empty; otherwise textStyle is kept. keyword is
                    // null for a new text.
                    val textBase64 = textEditor?.exportAsBase64()
                    if (!TextUtils.isEmpty(textBase64)) {
                        stickerView?.setTextImagePath(textBase64, textStyle?.keyword, textStyle)
                        textStyle = null
                        applyTextStyle(null)
                    }
                }
            }
            R.id.tv_key -> {
                // Coming from another tab, the keyboard is always shown. A repeat click flips it:
                // with selectedTab 0 and keyboardVisible true, the keyboard is hidden.
                var selectedTabChanged = true
                if (selectedTab == 0) selectedTabChanged = false
                selectedTab = 0
                keyButton?.isSelected = true
                colorButton?.isSelected = false
                thicknessButton?.isSelected = false
                divider?.visibility = View.GONE
                contentFrame?.visibility = View.GONE
                // Focus is requested first because showSoftInput acts on the focused view.
                textEditor?.requestFocus()
                if (selectedTabChanged) {
                    toggleKeyboard(true)
                } else {
                    toggleKeyboard(!keyboardVisible)
                }
            }
            R.id.tv_color -> {
                // A fresh fragment is built only when switching to this tab. It receives textStyle
                // through restoreState, which may be null.
                if (selectedTab == 1) {
                    divider?.visibility = View.VISIBLE
                    contentFrame?.visibility = View.VISIBLE
                } else {
                    selectedTab = 1
                    keyButton?.isSelected = false
                    colorButton?.isSelected = true
                    thicknessButton?.isSelected = false
                    divider?.visibility = View.VISIBLE
                    contentFrame?.visibility = View.VISIBLE
                    val colorFragment = LiveStickerColorFragment()
                    colorFragment.restoreState(textStyle)
                    supportFragmentManager.beginTransaction().replace(R.id.fl_content, colorFragment).commit()
                }
            }
            R.id.tv_thickness -> {
                if (selectedTab == 2) {
                    divider?.visibility = View.VISIBLE
                    contentFrame?.visibility = View.VISIBLE
                } else {
                    selectedTab = 2
                    keyButton?.isSelected = false
                    colorButton?.isSelected = false
                    thicknessButton?.isSelected = true
                    divider?.visibility = View.VISIBLE
                    contentFrame?.visibility = View.VISIBLE
                    val thicknessFragment = LiveStickerThicknessFragment()
                    // Receives null when no style exists yet.
                    thicknessFragment.setBold(textStyle?.isExpanded)
                    supportFragmentManager.beginTransaction().replace(R.id.fl_content, thicknessFragment).commit()
                }
            }
            R.id.tv_image -> {
                // At five or more stickers only a toast is shown. The picker opens only when
                // hasPermission(6666) returns true.
                if ((stickerView?.getStickerSize() ?: 0) >= 5) {
                    showToast(
                            getLanguageString(R.string.live_sticker_limit_tips, "liveBroadcast_sticker_LimitTips")
                    )
                    return
                }
                if (hasPermission(6666)) {
                    CommunityImagePicker.pickSingleImage(this, false)
                }
            }
            R.id.tv_text -> {
                // The limit is not checked when textStyle is set, which is the case
                // onStickerOperated prepares for a sticker already on the view.
                if ((stickerView?.getStickerSize() ?: 0) >= 5 && textStyle == null) {
                    showToast(
                            getLanguageString(R.string.live_sticker_limit_tips, "liveBroadcast_sticker_LimitTips")
                    )
                    return
                }
                backgroundView?.visibility = View.VISIBLE
                okButton?.visibility = View.VISIBLE
                textPanel?.visibility = View.VISIBLE
                textEditor?.visibility = View.VISIBLE
                textEditor?.requestFocus()
                bottomPanel?.visibility = View.GONE
                // Fills the editor from the existing style, or resets it to defaults when
                // textStyle is null. The keyboard tab click then selects that tab. keyboardVisible
                // is false at this point (tv_ok, back or an outside touch hid the keyboard), so
                // the click shows the keyboard.
                applyTextStyle(textStyle)
                keyButton?.let { widgetClick(it) }
            }
            R.id.tv_complete -> {
                stickerList = stickerView?.getStickerBeans()
                if (!stickerList.isNullOrEmpty()) {
                    showProgressDialog()
                    val localUrls = ArrayList<UploadImageBean>()
                    stickerList?.forEach {
                        if (!it.path.startsWith("http") && !it.path.startsWith("https")) {
                            localUrls.add(
                                    UploadImageBean(
                                            buildUrlFileName("cms/live/dec/${SettingsStore.getInstance().userAccount}", ".png"),
                                            it.path,
                                            "png"
                                    )
                            )
                        }
                    }
                    // All stickers are already remote, so the list is saved directly without any
                    // upload.
                    if (localUrls.isEmpty()) {
                        saveStickers(stickerList, null)
                    } else {
                        uploadImages(localUrls, "cms/live/dec/${SettingsStore.getInstance().userAccount}", NetConfig.publicBucket)
                    }
                } else {
                    // The view is empty. If stickers were loaded earlier, saveStickers(null, null)
                    // sends an empty string to clear them; otherwise only event 1139 is posted.
                    // finish() runs at once either way, without waiting for the save response.
                    if (hasExistingStickers) {
                        showProgressDialog()
                        saveStickers(null, null)
                    } else {
                        // 传递贴纸列表
                        EventPoster.postWhat(1139)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * If the input service or the editor is missing, nothing happens and keyboardVisible stays the
     * same. Hiding uses the editor's window token.
     */
    private fun toggleKeyboard(show: Boolean) {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        if (manager != null) {
            textEditor?.let {
                if (show) {
                    manager.showSoftInput(it, 0)
                } else {
                    manager.hideSoftInputFromWindow(it.windowToken, 0)
                }
                keyboardVisible = show
            }
        }
    }

    /**
     * Null restores the defaults: empty text, white text, transparent stroke and background, not
     * bold. Otherwise the fields map as the setters below write them. The cursor goes to the end
     * of the label, so "abc" puts it at 3.
     */
    private fun applyTextStyle(style: FilterStateBean?) {
        textEditor?.requestFocus()
        if (style == null) {
            textEditor?.setText("")
            textEditor?.setSelection(0)
            textEditor?.setTextColor(Color.WHITE)
            textEditor?.setStrokeColor(Color.TRANSPARENT)
            textEditor?.setBackgroundColor(Color.TRANSPARENT)
            textEditor?.setFakeBoldText(false)
        } else {
            textEditor?.setText(style.label)
            textEditor?.setSelection(if (TextUtils.isEmpty(style.label)) 0 else style.label?.length ?: 0)
            textEditor?.setTextColor(style.selectedIndex)
            textEditor?.setStrokeColor(style.pageIndex)
            textEditor?.setBackgroundColor(style.minValue)
            textEditor?.setFakeBoldText(style.isExpanded)
        }
    }

    /**
     * Ignores null and 0, so colour 0 never reaches the text, while the other colour setters
     * accept 0. The colour goes to selectedIndex and the swatch index to maxValue.
     */
    fun setTextColor(color: Int?, index: Int) {
        if (color == null || color == 0) return
        if (textStyle == null) textStyle = FilterStateBean()
        textStyle?.selectedIndex = color
        textStyle?.maxValue = index
        textEditor?.setTextColor(color)
    }

    /**
     * The stroke colour is stored in pageIndex and its swatch index in sortOrder, the fields
     * applyTextStyle reads back.
     */
    fun setTextStrokeColor(color: Int?, index: Int) {
        if (color == null) return
        if (textStyle == null) textStyle = FilterStateBean()
        textStyle?.pageIndex = color
        textStyle?.sortOrder = index
        textEditor?.setStrokeColor(color)
    }

    /**
     * The background colour is stored in minValue and its swatch index in pageSize.
     */
    fun setTextBackgroundColor(color: Int?, index: Int) {
        if (color == null) return
        if (textStyle == null) textStyle = FilterStateBean()
        textStyle?.minValue = color
        textStyle?.pageSize = index
        textEditor?.setBackgroundColor(color)
    }

    /**
     * The bold flag is kept in isExpanded, which the thickness tab passes to setBold when it
     * opens.
     */
    fun setTextBold(isBold: Boolean) {
        if (textStyle == null) textStyle = FilterStateBean()
        textStyle?.isExpanded = isBold
        textEditor?.setFakeBoldText(isBold)
    }

    /**
     * The response data is a JSON array of StickerBean. It is read only when handleServerError()
     * returns true. Empty data or an empty array marks the scene as having no stickers and leaves
     * the view as it is.
     */
    private fun loadStickers() {
        showProgressDialog()
        addHttpHandler(
                HttpManager.getInstance().post(CommunityRequest.getLiveRenovation(sceneId), object : ResultListener<ResponseHandler<String>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                        this@LivePusherStickerActivity.dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val json = resultData.data
                            if (TextUtils.isEmpty(json)) {
                                hasExistingStickers = false
                            } else {
                                val stickerBeans = JSON.parseArray(json, StickerBean::class.java)
                                if (!stickerBeans.isNullOrEmpty()) {
                                    hasExistingStickers = true
                                    stickerView?.setStickerList(stickerBeans)
                                } else {
                                    hasExistingStickers = false
                                }
                            }
                        }
                    }

                    override fun onFailure(exception: HttpException, msg: String?) {
                        showNetFailure(exception)
                        this@LivePusherStickerActivity.dismissProgressDialog()
                    }
                })
        )
    }

    /**
     * Swaps each local path for its uploaded URL by matching filePath, then serialises the list;
     * null or empty stickers send "". The StickerBean objects taken from the view are changed in
     * place.
     */
    private fun saveStickers(stickers: List<StickerBean>?, images: List<UploadImageBean>?) {
        var jsonString = ""
        if (!stickers.isNullOrEmpty()) {
            if (!images.isNullOrEmpty()) {
                for (sticker in stickers) {
                    for (image in images) {
                        if (sticker.path == image.filePath) {
                            sticker.path = image.urlFilePath
                            break
                        }
                    }
                }
            }
            // For example, a sticker with path /sdcard/b.png and a bean with filePath
            // /sdcard/b.png is written with that bean's urlFilePath.
            jsonString = JSON.toJSONString(stickers)
        }
        addHttpHandler(
                HttpManager.getInstance().post(CommunityRequest.addLiveRenovation(sceneId, jsonString), object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        this@LivePusherStickerActivity.dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // 将上传的网络图片对应回去
                            if (!images.isNullOrEmpty()) {
                                // After a successful save the URLs are mapped back to the local
                                // paths, so receivers of event 1139 get the same paths the view
                                // used. Stickers that were already remote keep their URLs.
                                if (stickers != null) {
                                    for (sticker in stickers) {
                                        for (image in images) {
                                            if (sticker.path == image.urlFilePath) {
                                                sticker.path = image.filePath
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // 传递贴纸列表
                            if (!stickers.isNullOrEmpty()) {
                                // The screen closes only on success. On failure the dialog closes
                                // and the user stays here to try again.
                                EventPoster.postWhatWithObj(1139, stickers)
                            } else {
                                EventPoster.postWhat(1139)
                            }
                            finish()
                        }
                    }

                    override fun onFailure(exception: HttpException, msg: String?) {
                        showNetFailure(exception)
                        this@LivePusherStickerActivity.dismissProgressDialog()
                    }
                })
        )
    }

    /**
     * On success the snapshot from tv_complete is saved together with the uploaded beans. On
     * failure the dialog closes and nothing is saved.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            saveStickers(stickerList, beanList)
        } else {
            this@LivePusherStickerActivity.dismissProgressDialog()
        }
    }

    /**
     * Closes the progress dialog whatever the value of success.
     */
    override fun onSignRequestDone(success: Boolean) {
        this@LivePusherStickerActivity.dismissProgressDialog()
    }

    /**
     * Back during text editing drops the edit without committing it. The editor text is not
     * cleared here; the next tv_text click resets it through applyTextStyle(null).
     */
    override fun onBackPressed() {
        if (textPanel?.visibility == View.VISIBLE) {
            backgroundView?.visibility = View.GONE
            okButton?.visibility = View.GONE
            textPanel?.visibility = View.GONE
            textEditor?.visibility = View.GONE
            bottomPanel?.visibility = View.VISIBLE
            textStyle = null
            selectedTab = 0
            keyButton?.isSelected = true
            colorButton?.isSelected = false
            thicknessButton?.isSelected = false
            toggleKeyboard(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 16 is handled, and only the first entry of
        // "path_list" becomes a sticker.
        if (resultCode != RESULT_OK) return
        if (requestCode == 16) {
            val imagePaths = data?.extras?.getStringArrayList("path_list")
            if (!imagePaths.isNullOrEmpty()) {
                stickerView?.setImagePath(imagePaths[0])
            }
        }
    }
}
