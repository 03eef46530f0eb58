/*
 * Screen for creating a new live session or editing an existing one: the user picks three cover
 * images and an optional poster, a start time and a title, then submits. Each pick area records a
 * slot in coverIndex before launching the image picker, and onActivityResult uses that slot to
 * store the chosen file in the matching UploadImageBean and show a preview. When a sceneId arrives
 * in the intent, loadRoomDetail first fills the form from the server. Pressing complete validates
 * the form and uploads, through the base class, any beans that hold a local file.
 * onUploadsFinished then calls submitLive, which creates or modifies the scene and navigates to
 * the pusher or assistant screen.
 */
package com.belvitro.obridex.ui.live.pusher

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.bean.LiveRoomBean
import com.belvitro.obridex.utils.CommunityImagePicker
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.SelectLiveTimeBottomDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 * 创建直播间看板
 */
class LivePusherCreateActivity : BaseOssActivity() {

    /**
     * roomId and sceneId come from the launching intent's extras. A non-empty sceneId switches the
     * screen into edit mode: it triggers the detail request, and submitLive then uses
     * modifyLiveApply instead of createLiveScene.
     */
    private var roomId: String = ""
    private var sceneId: String = ""

    /**
     * Slot chosen by the last pick click: 0 is the mid cover, 1 max, 2 min and 3 the poster.
     * widgetClick sets it before opening the picker and onActivityResult reads it, so the most
     * recently opened picker decides where a result lands.
     */
    private var coverIndex: Int = 0

    /**
     * One bean per cover slot. Null means no image and blocks submission. A bean with an empty
     * filePath passes that check but is left out of the upload list.
     */
    private var midImageBean: UploadImageBean? = null
    private var maxImageBean: UploadImageBean? = null
    private var minImageBean: UploadImageBean? = null

    private var midCard: CardView? = null
    private var maxCard: CardView? = null
    private var minCard: CardView? = null

    private var midImage: ImageView? = null
    private var maxImage: ImageView? = null
    private var minImage: ImageView? = null

    private var midDeleteImage: ImageView? = null
    private var maxDeleteImage: ImageView? = null
    private var minDeleteImage: ImageView? = null

    /**
     * Poster widgets and bean. Unlike the three covers, the poster is not required on completion
     * and is not filled from loaded room details.
     */
    private var posterLabel:TextView? = null
    private var posterTips:TextView? = null
    private var posterView:View? = null
    private var posterCard:CardView? = null
    private var posterImage:ImageView? = null
    private var posterDeleteImage:ImageView? = null
    private var posterImageBean: UploadImageBean? = null

    private var timeLayout: LinearLayout? = null
    private var timeTitle: TextView? = null
    private var timeText: TextView? = null
    private var titleLabel: TextView? = null
    private var titleInput: EditText? = null
    private var completeButton: TextView? = null
    private var titleBar:CommonTitleBar? = null
    private var coverTitle:TextView? = null
    private var midView: View? = null
    private var maxView: View? = null
    private var minView: View? = null

    /**
     * When filled from room details, liveTime has dd/MM/yyyy HH:mm form. standardTime must parse
     * as yyyy-MM-dd HH:mm:ss for the future-time check, and it is the value sent to the server.
     * The time dialog and the loaded details always set both together.
     */
    private var liveTime: String = ""        //显示时间
    private var standardTime: String = ""    //标准时间

    override fun getLayoutId(): Int {
        return R.layout.activity_live_pusher_create
    }

    /**
     * These lookups must come before listeners and texts are attached; otherwise the null-safe
     * calls in initListeners and initParams would silently do nothing.
     */
    override fun initViews() {

        titleBar = findViewById(R.id.title_bar)
        coverTitle = findViewById(R.id.tv_cover)
        midView = findViewById(R.id.v_mid)
        maxView = findViewById(R.id.v_max)
        minView = findViewById(R.id.v_min)
        midCard = findViewById(R.id.cv_mid)
        maxCard = findViewById(R.id.cv_max)
        minCard = findViewById(R.id.cv_min)
        midImage = findViewById(R.id.iv_mid)
        maxImage = findViewById(R.id.iv_max)
        minImage = findViewById(R.id.iv_min)
        midDeleteImage = findViewById(R.id.iv_mid_del)
        maxDeleteImage = findViewById(R.id.iv_max_del)
        minDeleteImage = findViewById(R.id.iv_min_del)
        posterLabel = findViewById(R.id.tv_poster)
        posterTips = findViewById(R.id.tv_poster_tips)
        posterView = findViewById(R.id.v_poster)
        posterCard = findViewById(R.id.cv_poster)
        posterImage = findViewById(R.id.iv_poster)
        posterDeleteImage = findViewById(R.id.iv_poster_del)
        timeLayout = findViewById(R.id.ll_time)
        timeTitle = findViewById(R.id.tv_time_title)
        timeText = findViewById(R.id.tv_time)
        titleLabel = findViewById(R.id.tv_title)
        titleInput = findViewById(R.id.et_title)
        completeButton = findViewById(R.id.tv_complete)
    }

    /**
     * The pick areas, delete icons, time row and complete button all share this activity as their
     * click listener. Only the title bar's left button is handled inline, and it just closes the
     * screen.
     */
    override fun initListeners() {
        titleBar?.setListener(object :CommonTitleBar.TitleBarListener{
            override fun onClicked(view: View, actionType: Int, action: String?) {
                if (actionType == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish()
                }
            }
        })
        midView?.setOnClickListener(this)
        maxView?.setOnClickListener(this)
        minView?.setOnClickListener(this)
        posterView?.setOnClickListener(this)

        midDeleteImage?.setOnClickListener(this)
        maxDeleteImage?.setOnClickListener(this)
        minDeleteImage?.setOnClickListener(this)
        posterDeleteImage?.setOnClickListener(this)
        timeLayout?.setOnClickListener(this)
        completeButton?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.live_pusher_create, "lb_create_live")
        coverTitle?.text = getLanguageString(R.string.live_pusher_create_cover, "lb_create_cover")
        posterLabel?.text = getLanguageString(R.string.live_pusher_create_poster, "lb_create_poster")
        posterTips?.text = getLanguageString(R.string.live_pusher_create_poster_tips, "lb_create_PosterTips")
        timeTitle?.text = getLanguageString(R.string.live_pusher_create_time, "lb_create_startTime")
        // The time hint key depends on whether the default time zone id is exactly Asia/Bangkok.
        // Any other id, even one with the same offset, gets the other key.
        if (TimeZone.getDefault().id == "Asia/Bangkok"){
            timeText?.hint = getLanguageString(R.string.live_pusher_create_time_hint, "lb_create_selectStartTime")
        }else{
            timeText?.hint = getLanguageString(R.string.live_pusher_create_time_hint, "lb_create_selectThaiStartTime")
        }
        titleLabel?.text = getLanguageString(R.string.live_pusher_create_title, "lb_create_live_title")
        titleInput?.hint = getLanguageString(R.string.live_pusher_create_title_hint, "lb_create_enter_title")
        completeButton?.text = getLanguageString(R.string.completed, "lb_create_done")
    }

    override fun initData() {
        // Missing extras leave both ids empty, which keeps create mode and skips the detail
        // request.
        intent?.extras?.let { bd ->
            roomId = bd.getString("roomId", "")
            sceneId = bd.getString("sceneId", "")
        }
        if (!TextUtils.isEmpty(sceneId)) {
            loadRoomDetail()
        }
    }

    override fun releaseResources() {}

    /**
     * 选择图片之后的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks return early, leaving the current slot and its preview
        // unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        // Only request code 16 is handled here. Only the first returned path is used, and a
        // missing or empty list changes nothing.
        if (requestCode == 16) {
            val paths = data?.extras?.getStringArrayList("path_list")
            if (!paths.isNullOrEmpty()) {
                // Each branch builds a bean from a generated remote name under cms/live/ plus the
                // user account, the local path and the jpg type. It then previews the local file
                // and reveals the card and its delete icon. A coverIndex outside 0 to 3 is
                // ignored.
                when (coverIndex) {
                    0 -> {
                        midImageBean = UploadImageBean(
                            buildUrlFileName("cms/live/" + SettingsStore.getInstance().userAccount),
                            paths[0], "jpg"
                        )
                        ImageLoader.loadUrl(this@LivePusherCreateActivity, paths[0], midImage)
                        midCard?.visibility = View.VISIBLE
                        midDeleteImage?.visibility = View.VISIBLE
                    }

                    1 -> {
                        maxImageBean = UploadImageBean(
                            buildUrlFileName("cms/live/" + SettingsStore.getInstance().userAccount),
                            paths[0], "jpg"
                        )
                        ImageLoader.loadUrl(this@LivePusherCreateActivity, paths[0], maxImage)
                        maxCard?.visibility = View.VISIBLE
                        maxDeleteImage?.visibility = View.VISIBLE
                    }

                    2 -> {
                        minImageBean = UploadImageBean(
                            buildUrlFileName("cms/live/" + SettingsStore.getInstance().userAccount),
                            paths[0] , "jpg"
                        )
                        ImageLoader.loadUrl(this@LivePusherCreateActivity, paths[0], minImage)
                        minCard?.visibility = View.VISIBLE
                        minDeleteImage?.visibility = View.VISIBLE
                    }
                    3 -> {
                        posterImageBean = UploadImageBean(
                            buildUrlFileName("cms/live/" + SettingsStore.getInstance().userAccount),
                            paths[0] , "jpg"
                        )
                        ImageLoader.loadUrl(this@LivePusherCreateActivity, paths[0], posterImage)
                        posterCard?.visibility = View.VISIBLE
                        posterDeleteImage?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    //获取直播间信息
    private fun loadRoomDetail() {
        // Both callbacks dismiss this progress dialog.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getLiveRoomApplyInfo(sceneId),
                object : ResultListener<ResponseHandler<LiveRoomBean>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LiveRoomBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.run {
                                // Replacing the slots with non-null beans lets the cover check on
                                // completion pass without re-picking. Whenever their filePath is
                                // empty, the upload step leaves them out.
                                midImageBean = UploadImageBean()        //图片对象置空
                                maxImageBean = UploadImageBean()
                                minImageBean = UploadImageBean()
                                // Server covers map as coverOne to the mid slot, coverThree to max
                                // and coverTwo to min. Each is resolved with an image-processing
                                // query suffix for a resized preview.
                                ImageLoader.loadUrl(
                                    this@LivePusherCreateActivity,
                                    ImageLoader.resolveImageUrl(coverOne, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                                    midImage
                                )
                                ImageLoader.loadUrl(
                                    this@LivePusherCreateActivity,
                                    ImageLoader.resolveImageUrl(coverThree, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                                    maxImage
                                )
                                ImageLoader.loadUrl(
                                    this@LivePusherCreateActivity,
                                    ImageLoader.resolveImageUrl(coverTwo, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                                    minImage
                                )
                                midCard?.visibility = View.VISIBLE
                                midDeleteImage?.visibility = View.VISIBLE
                                maxCard?.visibility = View.VISIBLE
                                maxDeleteImage?.visibility = View.VISIBLE
                                minCard?.visibility = View.VISIBLE
                                minDeleteImage?.visibility = View.VISIBLE
                                titleInput?.setText(title)
                                // expectBeginDate is parsed in the default time zone and
                                // re-rendered day first. Calendar.MONTH is zero-based, hence the
                                // +1, so a month index of 2 shows as 03. On a parse failure the
                                // stack trace is printed and both time fields keep their previous
                                // values.
                                try{
                                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    val c = Calendar.getInstance()
                                    c.timeInMillis = sdf.parse(expectBeginDate).time
                                    liveTime = "${formatTimeUnit(c.get(Calendar.DAY_OF_MONTH))}/" +
                                            "${formatTimeUnit(c.get(Calendar.MONTH) + 1)}/" +
                                            "${formatTimeUnit(c.get(Calendar.YEAR))} " +
                                            "${formatTimeUnit(c.get(Calendar.HOUR_OF_DAY))}:" +
                                            "${formatTimeUnit(c.get(Calendar.MINUTE))}" //显示时间
                                    timeText?.text = liveTime
                                    standardTime = expectBeginDate  //准备参数的时间，标准时间
                                }catch (e: Exception){
                                    e.printStackTrace()
                                }
                            }
                        }

                    }

                }))
    }

    /**
     * Adds one leading zero to values below 10: 5 becomes 05, while 12 and four-digit years stay
     * as they are.
     */
    private fun formatTimeUnit(value: Int): String {
        return if (value < 10) {
            "0$value"
        } else {
            "$value"
        }
    }

    /**
     * 提交数据
     */
    private fun submitLive() {
        // Create mode. The title is trimmed, and the URL paths go in the order mid, min, max,
        // poster. On success the response data is read as the new scene id.
        if (TextUtils.isEmpty(sceneId)) {
            addHttpHandler(
                HttpManager.getInstance().post(
                    CommunityRequest.createLiveScene(
                        titleInput?.text?.toString()?.trim(),
                        standardTime,
                        midImageBean?.urlFilePath,
                        minImageBean?.urlFilePath,
                        maxImageBean?.urlFilePath,
                        posterImageBean?.urlFilePath,
                    ),
                    object : ResultListener<ResponseHandler<String>> {
                        override fun onFailure(exception: HttpException, msg: String?) {
                            showNetFailure(exception)
                            dismissProgressDialog()
                            completeButton?.isEnabled = true
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                            // Each callback re-enables the complete button that widgetClick
                            // disabled, so the user can try again.
                            completeButton?.isEnabled = true
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                // The pusher route opens with the anchor room id from AppHolder
                                // and the new scene id. Then event 1129 is posted and this screen
                                // closes.
                                ARouter.getInstance().build("/home/live/live/pusher")
                                    .withString("roomId", AppHolder.liveAnchor?.anchorRoomId)
                                    .withString("sceneId", resultData.data)
                                    .navigation()
                                EventPoster.postWhat(1129)
                                finish()
                            }
                        }

                    }))
        } else {
            // Edit mode sends the existing sceneId followed by the same fields in the same order.
            addHttpHandler(
                HttpManager.getInstance().post(
                    CommunityRequest.modifyLiveApply(
                        sceneId,
                        titleInput?.text?.toString()?.trim(),
                        standardTime,
                        midImageBean?.urlFilePath,
                        minImageBean?.urlFilePath,
                        maxImageBean?.urlFilePath,
                        posterImageBean?.urlFilePath,
                    ),
                    object : ResultListener<ResponseHandler<*>> {
                        override fun onFailure(exception: HttpException, msg: String?) {
                            showNetFailure(exception)
                            dismissProgressDialog()
                            completeButton?.isEnabled = true
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                            completeButton?.isEnabled = true
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                // Only an anchorORAssistant value of exactly "anchor" opens the
                                // pusher with the anchor's room id. Any other value, including a
                                // null liveAnchor, opens the assistant route with the roomId from
                                // the intent.
                                if (AppHolder.liveAnchor?.anchorORAssistant == "anchor") {
                                    ARouter.getInstance().build("/home/live/live/pusher")
                                        .withString("roomId", AppHolder.liveAnchor?.anchorRoomId)
                                        .withString("sceneId", sceneId)
                                        .navigation()
                                } else {
                                    ARouter.getInstance().build("/home/live/live/assistant")
                                        .withString("roomId", roomId)
                                        .withString("sceneId", sceneId)
                                        .navigation()
                                }

                                EventPoster.postWhat(1129)
                                finish()
                            }
                        }

                    }))
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Each pick area sets coverIndex before launching the picker. The three covers pass
            // ratios of 1.0, about 16/9 and about 2/3, while the poster uses pickImagesWithOrigin
            // with false.
            R.id.v_mid -> {
                coverIndex = 0
                CommunityImagePicker.pickImageWithRatio(this@LivePusherCreateActivity, 1.0f)
            }
            R.id.v_max -> {
                coverIndex = 1
                CommunityImagePicker.pickImageWithRatio(this@LivePusherCreateActivity, 1.7777778f)
            }
            R.id.v_min -> {
                coverIndex = 2
                CommunityImagePicker.pickImageWithRatio(this@LivePusherCreateActivity, 0.6666667f)
            }
            R.id.v_poster -> {
                coverIndex = 3
                CommunityImagePicker.pickImagesWithOrigin(this@LivePusherCreateActivity, false)
            }
            // Deleting sets the bean to null, so completion fails the cover check until a new
            // image is picked. The card and delete icon are only hidden.
            R.id.iv_mid_del -> {
                midImageBean = null
                midCard?.visibility = View.GONE
                midDeleteImage?.visibility = View.GONE
            }

            R.id.iv_max_del -> {
                maxImageBean = null
                maxCard?.visibility = View.GONE
                maxDeleteImage?.visibility = View.GONE
            }

            R.id.iv_min_del -> {
                minImageBean = null
                minCard?.visibility = View.GONE
                minDeleteImage?.visibility = View.GONE
            }
            R.id.iv_poster_del -> {
                posterImageBean = null
                posterCard?.visibility = View.GONE
                posterDeleteImage?.visibility = View.GONE
            }

            R.id.ll_time -> {
                // The listener stores both time strings the dialog reports and shows the display
                // form. The currently displayed liveTime is passed as the dialog's default before
                // it is shown.
                SelectLiveTimeBottomDialog().apply {
                    setTimeListener { liveTime, standardTime ->
                        this@LivePusherCreateActivity.liveTime = liveTime
                        this@LivePusherCreateActivity.standardTime = standardTime
                        this@LivePusherCreateActivity.timeText?.text = liveTime
                    }
                    setDefaultTime(this@LivePusherCreateActivity.liveTime)
                }.showFromActivity(this@LivePusherCreateActivity, "LiveTimeDialog")
            }

            // Checks run in this order and stop at the first failure with a toast: all three
            // covers present, a time shown, a start time later than now, a non-blank title.
            R.id.tv_complete -> {
                if (midImageBean == null || maxImageBean == null || minImageBean == null) {
                    showToast(getLanguageString(R.string.live_pusher_create_cover_warn, "lb_create_upload_cover"))
                    return
                }
                if (timeText?.text == null || TextUtils.isEmpty(timeText?.text?.toString())) {
                    showToast(getLanguageString(R.string.live_pusher_create_time_hint, "lb_create_plz_select_live_time"))
                    return
                }
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val c = Calendar.getInstance()
                    // The start time must be strictly after the current moment. If standardTime
                    // cannot be parsed, for example while it is still empty, the exception is
                    // printed and the title check runs next.
                    if (c.timeInMillis >= sdf.parse(standardTime).time) {
                        showToast(getLanguageString(R.string.live_pusher_create_time_warn, "lb_create_cant_early_currentTime"))
                        return
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
                if (titleInput?.text == null || TextUtils.isEmpty(titleInput?.text?.toString()?.trim())) {
                    showToast(getLanguageString(R.string.live_pusher_create_title_hint, "lb_create_plz_enter_live_title"))
                    return
                }
                // The button stays disabled, and the dialog stays up, until an upload or request
                // callback resets them.
                completeButton?.isEnabled = false
                showProgressDialog()
                val beans = ArrayList<UploadImageBean>()
                // Only beans with a local filePath go into the upload list. If the list is empty,
                // submitLive runs directly. Otherwise uploadImages sends them to the public bucket
                // under cms/live/ plus the account, and onUploadsFinished continues the flow.
                midImageBean?.let { if (!TextUtils.isEmpty(it.filePath)) beans.add(it) }
                maxImageBean?.let { if (!TextUtils.isEmpty(it.filePath)) beans.add(it) }
                minImageBean?.let { if (!TextUtils.isEmpty(it.filePath)) beans.add(it) }
                posterImageBean?.let { if (!TextUtils.isEmpty(it.filePath)) beans.add(it) }
                if (beans.isEmpty()) {
                    submitLive()
                } else {
                    uploadImages(beans, "cms/live/" + SettingsStore.getInstance().userAccount, NetConfig.publicBucket)
                }
            }
        }
    }

    /**
     * Whatever the success flag, this dismisses the progress dialog and re-enables the complete
     * button.
     */
    override fun onSignRequestDone(success: Boolean) {
        dismissProgressDialog()
        completeButton?.isEnabled = true
    }

    /**
     * On success, submitLive runs and its own callbacks close the dialog. On failure the form is
     * unlocked without submitting anything.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            submitLive()
        } else {
            completeButton?.isEnabled = true
            dismissProgressDialog()
        }
    }
}
