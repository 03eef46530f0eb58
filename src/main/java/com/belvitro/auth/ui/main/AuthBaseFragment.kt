/*
 * Holds up to five image slots in a vertical list and lets the user add, delete, preview or revise
 * them, then submits the application and decides which screen comes next. Subclasses fill in the
 * slots through createImageBeans and createImageBean, and they shape behaviour through open hooks
 * such as interceptImageAdd, isApplyEnabled, canPreviewImage and onSubmit. A tap records
 * clickPosition and opens GetImageFragment. onImageReady then uploads the file through the host
 * BaseOssActivity, and setImageResult or setOssImages write the result back into the adapter
 * items. The submit paths (dealApply, checkFaceStatus, submitApply) ask the host
 * AuthMainMsgActivity whether another step, a face check or a binding redirect is due before they
 * finish.
 */
package com.belvitro.auth.ui.main

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.auth.adapters.AuthImageAdapter
import com.belvitro.auth.bean.ApplyBean
import com.belvitro.auth.bean.AuthErrorBean
import com.belvitro.auth.bean.AuthImageBean
import com.belvitro.auth.bean.AuthMsgBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.ui.credit.AuthMainMsgActivity
import com.belvitro.auth.weight.dialog.AuthShowImageDialog
import com.belvitro.auth.weight.dialog.LoadingDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseContactFragment
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.utils.AnalyticsTracker
import com.belvitro.obridex.utils.RecordCountUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.GetImageFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.util.JsonBuilder
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter as Router
import org.json.JSONArray
import java.io.File

abstract class AuthBaseFragment : BaseContactFragment(), GetImageFragment.OnGetImgInterface {

    /**
     * Filled from the fragment arguments in onAttach. When arguments exist, a missing key gives an
     * empty string; without arguments these three values stay null.
     */
    var applyId: String? = null
    var creditChannel: String? = null
    var applyStatus: String? = null
    var flag: String = "y"

    /**
     * Bound in initViews, so they are null before that runs, and every use goes through a safe
     * call.
     */
    private var recyclerView: RecyclerView? = null
    private var addImageView: ImageView? = null

    /**
     * Its data list is the single store of slots: every check, update and submit below reads or
     * writes these AuthImageBean items directly.
     */
    private var imageAdapter: AuthImageAdapter? = null

    /**
     * 正在处理第几张图片
     */
    private var clickPosition = 0

    /**
     * Only the newest dialog from showLoadingDialog is kept here, and dismissLoadingDialog closes
     * that one.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stamped by showLoadingDialog and read by the result handlers to keep the loading dialog up
     * for at least 3000 ms. If it is still 0, the elapsed time is huge and results are handled at
     * once.
     */
    private var requestStartTime: Long = 0
    /**
     * Created lazily by addOperationRecord. dataJson returns null until the first record is added.
     */
    private var jsonArray: JSONArray? = null

    /**
     * Passed on to showStepFragment when goToPaymentOrCashier moves to a following step.
     */
    protected var requestApplyFlag: Boolean = false

    override fun getReferrer(): String? {
        return null
    }

    /**
     * Copies the launch values out of the arguments; requestApplyFlag defaults to false when the
     * key is absent.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        if (arguments != null) {
            applyId = arguments.getString("applyId", "")
            creditChannel = arguments.getString("creditChannel", "")
            applyStatus = arguments.getString("applyStatus", "")
            requestApplyFlag = arguments.getBoolean("requestApplyFlag", false)
        }
    }

    /**
     * Must run before initListeners, which attaches its listener to the adapter made here. If the
     * context is null, the method returns after binding the views, the adapter stays null and
     * later image calls do nothing.
     */
    override fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.rv_list)
        addImageView = v.findViewById(R.id.iv_add)
        val context = context ?: return
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = manager
        recyclerView?.addOnScrollListener(AutoHideScrollListener(this))
        val list = createImageBeans()
        val adapter = AuthImageAdapter(this, list)
        imageAdapter = adapter
        recyclerView?.adapter = adapter
        // Five is the slot cap used across this class: the add button is hidden whenever the list
        // reaches it.
        if (list.size >= 5) {
            setAddVisible(false)
        }
    }

    override fun initListeners(v: View) {
        // One child-click listener handles all item buttons, and the view id picks the action for
        // the slot at position.
        imageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_camera, R.id.v_control -> {
                    // Stored before anything else, so onGranted, onImageReady and setImageResult
                    // later act on this same slot.
                    clickPosition = position
                    val item = imageAdapter?.getItem(position) ?: return@setOnItemChildClickListener
                    // An empty slot starts picking unless the subclass claims the tap through
                    // interceptImageAdd returning true. A filled slot is shown as a preview
                    // instead.
                    if (TextUtils.isEmpty(item.path)) {
                        if (!interceptImageAdd(item, false)) {
                            GetImageFragment.showGetImage(this, recordName = getRecordPageName(), action = "add")
                        }
                    } else {
                        showPreviewImage(item.path)
                    }
                }
                R.id.iv_del -> {
                    val item = imageAdapter?.getItem(position) ?: return@setOnItemChildClickListener
                    // Only a slot that allows deletion and is still empty is removed outright,
                    // which frees room, so the add button comes back. A slot holding an image
                    // always takes the else branch: it keeps its place and only loses its path.
                    if (item.isAllowDel && TextUtils.isEmpty(item.path)) {
                        imageAdapter?.removeAt(position)
                        setAddVisible(true)
                    } else {
                        imageAdapter?.getItem(position)?.path = ""
                        imageAdapter?.notifyItemChanged(position)
                        val pageName = getRecordPageName()
                        if (!TextUtils.isEmpty(pageName)) {
                            // Each record holds bt (current time), ty (the action) and fs "0". It
                            // is written only when the subclass gives a page name.
                            val json = JsonBuilder()
                            json.putLong("bt", RecordCountUtils.getCurrentTime())
                            json.putString("ty", "del")
                            json.putString("fs", "0")
                            RecordCountUtils.appendJsonRecord(pageName!!, json)
                        }
                    }
                }
                R.id.iv_image -> {
                    val item = imageAdapter?.getItem(position) ?: return@setOnItemChildClickListener
                    if (!TextUtils.isEmpty(item.path)) {
                        showPreviewImage(item.path)
                    }
                }
                R.id.iv_revise, R.id.tv_revise -> {
                    // The default onReviseImage does nothing, so revising needs a subclass
                    // override.
                    val item = imageAdapter?.getItem(position) ?: return@setOnItemChildClickListener
                    onReviseImage(item)
                }
            }
        }
        addImageView?.setOnClickListener {
            // Nothing happens at five slots or more. Example: with 4 slots a tap adds one, size +
            // 1 = 5, and the button hides.
            val data = imageAdapter?.data ?: return@setOnClickListener
            val size = data.size
            if (size < 5) {
                val bean = createImageBean()
                // createImageBean may return null, in which case no slot is added but the "plus"
                // record below is still written.
                if (bean != null) {
                    imageAdapter?.addData(bean)
                    if (size + 1 >= 5) {
                        setAddVisible(false)
                    }
                }
                val pageName = getRecordPageName()
                if (!TextUtils.isEmpty(pageName)) {
                    val json = JsonBuilder()
                    json.putLong("bt", RecordCountUtils.getCurrentTime())
                    json.putString("ty", "plus")
                    json.putString("fs", "0")
                    RecordCountUtils.appendJsonRecord(pageName!!, json)
                }
            }
        }
    }

    /**
     * Runs after a permission grant. Only request code 6767 resumes picking, for the slot saved in
     * clickPosition.
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // 权限授予后继续选择图片
        if (requestCode == 6767) {
            val item = imageAdapter?.getItemOrNull(clickPosition)
            // afterPermission = true lets interceptImageAdd tell this retry apart from the first
            // tap. getItemOrNull covers a list that shrank in the meantime.
            if (item != null && !interceptImageAdd(item, true)) {
                GetImageFragment.showGetImage(this, recordName = getRecordPageName(), action = "add")
            }
        }
    }

    /**
     * Uploads only when the host is a BaseOssActivity and the slot at clickPosition has a
     * non-empty dateType; otherwise the file is ignored.
     */
    override fun onImageReady(imgFile: File) {
        val dateType = imageAdapter?.getItemOrNull(clickPosition)?.dateType
        val activity = activity
        if (activity is BaseOssActivity && !TextUtils.isEmpty(dateType)) {
            // The progress dialog opened here is closed by dismissProgressDialog, which
            // onDataLoaded calls after setImageResult.
            showProgressDialog()
            // The object key and folder both use the customer id from SettingsStore, and the file
            // goes to the private bucket tagged with the slot's dateType.
            val objectKey = activity.buildUrlFileName("shop/customer/" + SettingsStore.getInstance().getCustomerId())
            activity.uploadImage(
                objectKey,
                imgFile.path,
                "shop/customer/" + SettingsStore.getInstance().getCustomerId(),
                NetConfig.privateBucket,
                dateType!!
            )
        }
    }

    /**
     * Default gives no slots. Subclasses return their starting slots, and initViews and
     * resetImageList use them.
     */
    open fun createImageBeans(): MutableList<AuthImageBean> {
        return mutableListOf()
    }

    open fun getRecordPageName(): String? {
        return null
    }

    open fun canPreviewImage(): Boolean {
        return false
    }

    /**
     * Returning true stops the picker from opening. The default lets every add through.
     */
    open fun interceptImageAdd(imageBean: AuthImageBean, afterPermission: Boolean): Boolean {
        return false
    }

    open fun isApplyEnabled(): Boolean {
        return true
    }

    open fun isFormValid(): Boolean {
        return true
    }

    /**
     * Returns true once at least minCount slots hold a path. Example: minCount 1 with paths "" and
     * "a.jpg" gives uploadSize 1 and true. If every slot is empty, it gives false, and with
     * urlFlag it warns using the first slot's dateType and count 0.
     */
    open fun checkRvDate(urlFlag: Boolean = true, minCount: Int = 1): Boolean {
        val type = imageAdapter?.data?.firstOrNull()?.dateType

        //统计已有图片的数量，够数即停止
        var uploadSize = 0
        var noNeedUpload = false
        val data = imageAdapter?.data
        if (data != null) {
            for (bean in data) {
                if (TextUtils.isEmpty(bean.path)) continue
                uploadSize++
                if (uploadSize >= minCount) {
                    noNeedUpload = true
                    break
                }
            }
        }

        if (!noNeedUpload) {
            //需要上传
            if (urlFlag) {
                showImageWarn(type, uploadSize)
            }
        }

        return noNeedUpload
    }

    /**
     * 图片显示不够  弹窗提示
     */
    open fun showImageWarn(dataMastType: String?, count: Int) {
        // The default ignores both arguments and shows one toast, whose text comes from the
        // resource id and the given language key.
        val content: String = getLanguageString(R.string.auth_point_image_least, "identity\$improve_points\$upload_image_warn")
        showToastIfActive(content)
    }

    /**
     * GONE takes the button out of the layout rather than only hiding it.
     */
    open fun setAddVisible(isShow: Boolean) {
        if (isShow) {
            addImageView?.visibility = View.VISIBLE
        } else {
            addImageView?.visibility = View.GONE
        }
    }

    /**
     * 设置recyclerview
     */
    fun setRvDateCode(list: List<String?>?, isDeleteBtn: Boolean = false, errorMsg: String? = null) {
        // Rebuilds all slots from data codes. A null or empty list leaves the current slots as
        // they are.
        if (list.isNullOrEmpty()) return

        val imageList = mutableListOf<AuthImageBean>()
        list.forEachIndexed { index, dataCode ->
            if (index < 5) {
                val imageBean = createImageBean()
                imageBean?.apply {
                    // The first slot can never be removed outright, because the delete handler
                    // checks isAllowDel.
                    isAllowDel = index != 0
                    this.dataCode = dataCode
                    isDisableDel = isDeleteBtn
                    if (!errorMsg.isNullOrEmpty()) {
                        // A slot is flagged for revision when the auth message has an error list
                        // under errorMsg for this exact data code.
                        val imageError = findImageErrors(errorMsg, dataCode)
                        isHasRevise = !imageError.isNullOrEmpty()
                    } else {
                        isHasRevise = false
                    }
                    imageList.add(this)
                }
            }
        }
        imageAdapter?.setNewInstance(imageList)
        // Shows the add button only while fewer than five slots were built; with a null
        // createImageBean that means an empty list and a visible button.
        setAddVisible(imageList.size < 5)
    }

    /**
     * Default null, which makes the add button and setRvDateCode add nothing.
     */
    open fun createImageBean(): AuthImageBean? {
        return null
    }

    /**
     * 加载弹窗至少显示3秒后再处理结果
     */
    private fun handleApplyResult(
        needLoading: Boolean,
        resultData: ResponseHandler<ApplyBean>,
        action: (ApplyBean?) -> Unit,
        actionLast: (ApplyBean?) -> Unit
    ) {
        // With needLoading, the result waits until the loading dialog has been up for 3000 ms, and
        // then only actionLast runs. Example: spend 1200 posts a delay of 1800. Without
        // needLoading, action runs at once, and a server error closes the progress dialog instead.
        if (needLoading) {
            val spend = System.currentTimeMillis() - requestStartTime
            if (spend >= 3000) {
                if (resultData.handleServerError()) {
                    actionLast.invoke(resultData.data)
                } else {
                    dismissLoadingDialog()
                }
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    val activity = activity
                    // The delayed task checks the activity first, so a finished or destroyed
                    // screen gets no navigation or dialog calls.
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        if (resultData.handleServerError()) {
                            actionLast.invoke(resultData.data)
                        } else {
                            dismissLoadingDialog()
                        }
                    }
                }, 3000 - spend)
            }
        } else {
            if (resultData.handleServerError()) {
                action.invoke(resultData.data)
            } else {
                dismissProgressDialog()
            }
        }
    }

    /**
     * 加载弹窗至少显示3秒后再处理结果
     */
    private fun handleApplyResultDelayed(resultData: ResponseHandler<ApplyBean>, action: (ApplyBean?) -> Unit) {
        // Same 3000 ms rule as handleApplyResult, with one action and only the loading dialog to
        // close on a server error.
        val spend = System.currentTimeMillis() - requestStartTime
        if (spend >= 3000) {
            if (resultData.handleServerError()) {
                action.invoke(resultData.data)
            } else {
                dismissLoadingDialog()
            }
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                val activity = activity
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    if (resultData.handleServerError()) {
                        action.invoke(resultData.data)
                    } else {
                        dismissLoadingDialog()
                    }
                }
            }, 3000 - spend)
        }
    }

    /**
     * Runs onApplySuccess once the 3000 ms minimum has passed and the server result is accepted.
     */
    protected fun dealResult(paramApplyId: String?, resultData: ResponseHandler<ApplyBean>) {
        handleApplyResultDelayed(resultData) {
            onApplySuccess(paramApplyId, resultData.data)
        }
    }

    fun showLoadingDialog() {
        val activity = activity
        // When the activity is gone, neither the dialog nor requestStartTime is set, so the delay
        // uses the previous start time.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return

        loadingDialog = LoadingDialog(activity)
        loadingDialog?.show()
        requestStartTime = System.currentTimeMillis()
    }

    protected fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Closes both dialogs, logs the default credit event, stores whether flgPreCredit is "y",
     * posts event 1076 and closes the host screen.
     */
    fun onApplySuccess(authApplyId: String?, bean: ApplyBean?) {
        dismissProgressDialog()
        dismissLoadingDialog()
        AnalyticsTracker.logDefaultEvent("applyCredit_forAppsFlyer")
        AppHolder.setPreCreditFlag(bean?.flgPreCredit == "y")
        EventPoster.postWhat(1076)
        activity?.finish()
    }

    /**
     * Does nothing unless the host is an AuthMainMsgActivity. Both branches close the dialogs,
     * open a route with the apply id and credit channel, and then either show a following step or
     * finish the host.
     */
    fun goToPaymentOrCashier(applyId: String?, step: Int) {
        val activity = activity
        if (activity is AuthMainMsgActivity) {
            val bindStatusBean = activity.bindStatusBean
            val flgStatusApply = bindStatusBean?.flgStatusApply
            // flgStatusApply "4" or "16" opens the bank payment route with the bind status. Any
            // other value, including null, opens the cashier page at payUrl + "/m/binding" with
            // backType "3".
            if (flgStatusApply == "4" || flgStatusApply == "16") {
                dismissProgressDialog()
                dismissLoadingDialog()

                val request = Router.getInstance().build("/home/auth/bank/payment")
                request.withParcelable("bind_status", bindStatusBean)
                request.withString("auth_apply_id", applyId)
                request.withString("creditChannel", creditChannel)
                request.navigation()

                // The host stays open only when the step is in range and findNextStep gives 0 to
                // 3. Example: submitApply passes step 4, and if the next step found is outside
                // 0..3, the host finishes.
                if (activity.isStepInRange(step, false)) {
                    val upStep = activity.findNextStep(step, false)
                    if (upStep in 0..3) {
                        activity.setTopLayoutVisible(false)
                        activity.showStepFragment(upStep, activity.faceStatusBean, requestApplyFlag)
                        return
                    }
                }
                activity.finish()
            } else {
                dismissProgressDialog()
                dismissLoadingDialog()

                val request = Router.getInstance().build("/home/main/product/cashier")
                request.withString("redirectURL", NetConfig.payUrl + "/m/binding")
                request.withString("auth_apply_id", applyId)
                request.withString("backType", "3")
                request.withString("creditChannel", creditChannel)
                request.navigation()

                if (activity.isStepInRange(step, false)) {
                    val upStep = activity.findNextStep(step, false)
                    if (upStep in 0..3) {
                        activity.setTopLayoutVisible(false)
                        activity.showStepFragment(upStep, activity.faceStatusBean, requestApplyFlag)
                        return
                    }
                }
                activity.finish()
            }
        }
    }

    fun updateDataCode(type: String?, dataCode: String?) {
        // Ignores empty input. Only the first slot with a matching dateType gets the new code.
        if (type.isNullOrEmpty() || dataCode.isNullOrEmpty()) {
            return
        }

        val beans = imageAdapter?.data?.takeIf { it.isNotEmpty() } ?: return
        for (item in beans) {
            if (item.dateType != type) continue
            item.dataCode = dataCode
            break
        }
    }

    fun resetImageList() {
        // Clears every slot, then refills from createImageBeans, falling back to one
        // createImageBean slot when that list is empty.
        imageAdapter?.setNewInstance(null)

        val list = createImageBeans()
        if (list.isEmpty()) {
            val bean = createImageBean()
            bean?.apply {
                imageAdapter?.addData(this)
            }
        } else {
            imageAdapter?.addData(list)
        }
        setAddVisible(true)
    }

    /**
     * Sets isDisableDel on every slot and redraws the list; an adapter that is not set up yet is
     * left alone.
     */
    fun disableAllDel() {
        val list = imageAdapter?.data ?: return
        list.forEach {
            it.isDisableDel = true
        }
        notifyDataSetChanged()
    }

    /**
     * 查找图片的错误
     */
    protected fun findImageErrors(msgKey: String?, fileCode: String?): List<AuthErrorBean>? {
        // Scans the auth message's error groups for the one whose errorTypeStr equals msgKey, and
        // returns the error list of the first image whose fileCode matches. The inner return
        // leaves the whole function.
        if (msgKey.isNullOrEmpty() || fileCode.isNullOrEmpty()) {
            return null
        }

        getAuthMsg()?.errorData?.newErrorSubDTOList?.forEach { errorSubDto ->
            if (errorSubDto.errorTypeStr == msgKey) {
                val imageErrorBeans = errorSubDto.imageError
                // A matching group with no image errors is skipped, and the scan moves on to the
                // next group.
                if (imageErrorBeans.isNullOrEmpty()) return@forEach

                imageErrorBeans.forEach { imageError ->
                    if (imageError.fileCode == fileCode) {
                        return imageError.error
                    }
                }
            }
        }
        return null
    }

    /**
     * 设置当前图片
     */
    open fun setImageResult(imgPath: String?, dataCode: String?) {
        // Writes into the slot at clickPosition and marks it local with isUrlFlag false, unlike
        // setOssImages, which marks server URLs true.
        val bean = imageAdapter?.data?.getOrNull(clickPosition)
        if (bean != null) {
            bean.path = imgPath
            bean.isUrlFlag = false
            bean.dataCode = dataCode
            imageAdapter?.notifyDataSetChanged()
        }
        // Called even when no slot exists at clickPosition, so the progress dialog still closes.
        onDataLoaded()
    }

    /**
     * 设置图片之后的处理
     */
    open fun onDataLoaded() {
        dismissProgressDialog()
    }

    /**
     * Affects checkCanSubmit, which checks images only while this list is shown.
     */
    open fun setRecyclerVisible(isShow: Boolean) {
        if (isShow) {
            recyclerView?.visibility = View.VISIBLE
        } else {
            recyclerView?.visibility = View.GONE
        }
    }

    /**
     * 获取个人信息
     */
    protected fun getAuthMsg(): AuthMsgBean? {
        // Only the AuthMainMsgActivity host carries the message bean; any other host gives null.
        if (activity is AuthMainMsgActivity) {
            return (activity as AuthMainMsgActivity).msgBean
        }

        return null
    }

    /**
     * 自动判断这次资料提交，是否可以上传
     */
    fun checkAndPostMsg(source: String? = "", checkAll: Boolean = false) {
        // Calls onSubmit only when checkCanSubmit passes; the default onSubmit does nothing.
        val canSubmit = checkCanSubmit(checkAll)
        if (canSubmit) {
            onSubmit(source)
        }
    }

    private fun checkCanSubmit(checkAll: Boolean): Boolean {
        // A shown image list is checked with checkRvDate, and a hidden one with isFormValid. With
        // checkAll, checkRvDate runs first, so its warning shows even when isApplyEnabled is
        // false; otherwise short-circuiting skips it once apply is disabled.
        val adapterValid = imageAdapter != null && recyclerView?.isShown == true
        return if (adapterValid) {
            if (checkAll) {
                checkRvDate() && isApplyEnabled()
            } else {
                isApplyEnabled() && checkRvDate()
            }
        } else {
            isApplyEnabled() && isFormValid()
        }
    }

    open fun onSubmit(source: String?) {

    }

    /**
     * Appends one entry with ty and time t, which dataJson later returns as a JSON array string.
     */
    fun addOperationRecord(type: String) {
        if (jsonArray == null) {
            jsonArray = JSONArray()
        }
        val json = JsonBuilder()
        json.putString("ty", type)
        json.putLong("t", RecordCountUtils.getCurrentTime())
        jsonArray?.put(json.build())
    }

    /**
     * The default ignores fileId and stores the image like setImageResult.
     */
    open fun showSelectOtherImage(imgPath: String?, dataCode: String?, fileId: String? = "") {
        setImageResult(imgPath, dataCode)
    }

    private fun showPreviewImage(imageUrl: String?) {
        // Preview needs a subclass to enable canPreviewImage and a non-empty URL, which the dialog
        // receives as "image_url".
        if (canPreviewImage() && !imageUrl.isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putString("image_url", imageUrl)

            AuthShowImageDialog().apply {
                arguments = bundle
            }.showFromFragment(this, "AuthShowImageDialog")
        }
    }

    /**
     * 显示图片
     */
    open fun showSelectImage(imgPath: String?, dataCode: String?, ocrResponse: AuthOssOcrBean.OcrResponse? = null) {
        // The default ignores the OCR response and only stores the path and code.
        setImageResult(imgPath, dataCode)
    }

    /**
     * Locked on the fragment. Each slot with a data code takes the fileUrl of the first server
     * entry with the same code and is marked as a URL. Slots without a match keep their old path,
     * order is kept, and dataType is unused here.
     */
    @Synchronized
    open fun setOssImages(list: List<AuthOssBean>, dataType: String) {
        val imageList = mutableListOf<AuthImageBean>()
        imageAdapter?.data?.forEach { bean ->
            if (!bean.dataCode.isNullOrEmpty()) {
                for (authOssBean in list) {
                    if (bean.dataCode == authOssBean.dataCode) {
                        bean.path = authOssBean.fileUrl
                        bean.isUrlFlag = true
                        break
                    }
                }
            }
            imageList.add(bean)
        }
        imageAdapter?.setNewInstance(imageList)

        if (imageList.size >= 5) {
            setAddVisible(false)
        }
    }

    fun submitApply(authApplyId: String?) {
        // Passes step 4 to goToPaymentOrCashier; otherwise it submits and waits the 3000 ms
        // minimum.
        if (needsBindingRedirect()) {
            goToPaymentOrCashier(authApplyId, 4)
        } else {
            postApplyWithResult(authApplyId)
        }
    }

    /**
     * True only with an AuthMainMsgActivity host whose bindStatusBean exists, has flgBindingOpen
     * "y" and has flgStatusApply other than "2".
     */
    private fun needsBindingRedirect(): Boolean {
        if (activity is AuthMainMsgActivity) {
            val bindStatusBean = (activity as AuthMainMsgActivity).bindStatusBean ?: return false
            return bindStatusBean.flgBindingOpen == "y" && bindStatusBean.flgStatusApply != "2"
        }
        return false
    }

    /**
     * Used as the last branch of checkFaceStatus. It commits with isCommit "y" and, on success,
     * finishes through onApplySuccess after the 3000 ms minimum.
     */
    private fun postApply(authApplyId: String?) {
        showLoadingDialog()
        AnalysisLogFileUtils.logSubmitBusiness("cr")
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.submitCardApply(authApplyId, isCommit = "y", creditChannel = creditChannel),
            object : ResultListener<ResponseHandler<ApplyBean>> {
                override fun onFailure(ex: HttpException, netError: String?) {
                    dismissLoadingDialog()
                    showNetFailure(ex)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<ApplyBean>
                ) {
                    handleApplyResultDelayed(resultData) { bean ->
                        onApplySuccess(authApplyId, bean)
                    }
                }
            }
        ))
    }

    private fun postApplyWithResult(authApplyId: String?) {
        showLoadingDialog()
        AnalysisLogFileUtils.logSubmitBusiness("cr")
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.submitCardApply(authApplyId, isCommit = "y", creditChannel = creditChannel),
            object : ResultListener<ResponseHandler<ApplyBean>> {
                override fun onFailure(ex: HttpException, netError: String?) {
                    showNetFailure(ex)
                    dismissLoadingDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<ApplyBean>
                ) {
                    // The server result is checked here and again inside handleApplyResultDelayed
                    // before onApplySuccess runs.
                    if (resultData.handleServerError()) {
                        dealResult(authApplyId, resultData)
                    } else {
                        dismissLoadingDialog()
                    }
                }
            }
        ))
    }

    fun dealApply(
        step: Int,
        needLoading: Boolean,
        authApplyId: String?,
        scene: String?,
        params: JsonBuilder?,
        extraInfo: String? = null,
        extraData: String? = null
    ) {
        // With needLoading, the caller is expected to have opened the loading dialog with
        // showLoadingDialog, since its requestStartTime drives the delay. The flag also sends
        // isCommit "y" rather than "n", and picks which dialog a failure closes.
        if (needLoading) {
            AnalysisLogFileUtils.logSubmitBusiness("cr")
        }
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.submitCardApply(
                authApplyId, scene, params, if (needLoading) "y" else "n",
                extraInfo, extraData, creditChannel = creditChannel
            ),
            object : ResultListener<ResponseHandler<ApplyBean>> {
                override fun onFailure(ex: HttpException, netError: String?) {
                    showNetFailure(ex)
                    if (needLoading) {
                        dismissLoadingDialog()
                    } else {
                        dismissProgressDialog()
                    }
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<ApplyBean>
                ) {
                    // The first lambda, used without loading, picks in order: next step if this
                    // one is still pending, face check at step 4, binding redirect, else success.
                    // With loading, success always goes to onApplySuccess.
                    handleApplyResult(needLoading, resultData, { bean ->
                        val activity = activity
                        if (activity is AuthMainMsgActivity) {
                            // requestApply is set on the host before any navigation choice is
                            // made.
                            activity.requestApply = true
                            if (isStepPending(step)) {
                                activity.showStepFragment(step + 1, activity.faceStatusBean)
                            } else if (needsFaceAuth()) {
                                activity.showStepFragment(4, activity.faceStatusBean, skipToShowableStep = false)
                            } else if (needsBindingRedirect()) {
                                goToPaymentOrCashier(authApplyId, step)
                            } else {
                                onApplySuccess(authApplyId, bean)
                            }
                        }
                    }, { bean ->
                        onApplySuccess(authApplyId, bean)
                    })
                }
            }
        ))
    }

    fun checkFaceStatus(applyId: String?) {
        // Stores the face status on the host, then applies the same order as dealApply for step 0,
        // ending with postApply when nothing else is due.
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.queryLiveDetectStatus(applyId),
            object : ResultListener<ResponseHandler<FaceStatusBean>> {
                override fun onFailure(ex: HttpException, netError: String?) {
                    dismissProgressDialog()
                    showNetFailure(ex)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<FaceStatusBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError() && activity is AuthMainMsgActivity) {

                        val activity = activity as AuthMainMsgActivity
                        activity.faceStatusBean = resultData.data
                        // 判断状态是否已经达到下一步的条件
                        if (isStepPending(0)) {
                            activity.showStepFragment(1, activity.faceStatusBean)
                        } else if (needsFaceAuth()) {
                            activity.showStepFragment(4, activity.faceStatusBean, skipToShowableStep = false)
                        } else if (needsBindingRedirect()) {
                            goToPaymentOrCashier(applyId, 0)
                        } else {
                            postApply(applyId)
                        }
                    }
                }
            }
        ))
    }

    /**
     * Wraps one data code into a list, so single-image fetches share requestGetImage.
     */
    fun requestGetImageCode(dataType: String, dataCode: String, isShowLoading: Boolean) {
        val dataCodes = arrayListOf<String>()
        dataCodes.add(dataCode)
        requestGetImage(dataType, dataCodes, isShowLoading)
    }

    /**
     * Fetches server images for the codes and hands them to setOssImages. A null data list leaves
     * the slots unchanged.
     */
    fun requestGetImage(dataType: String, dataCodes: ArrayList<String>, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            showProgressDialog()
        }
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.queryDataMastList(dataType, dataCodes),
            object : ResultListener<ResponseHandler<List<AuthOssBean>>> {
                override fun onFailure(ex: HttpException, netError: String?) {
                    showNetFailure(ex)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<AuthOssBean>>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val ossBeans = resultData.data ?: return
                        setOssImages(ossBeans, dataType)
                    }
                }
            }
        ))
    }

    /**
     * 修改图片
     */
    open fun onReviseImage(imageBean: AuthImageBean) {

    }

    /**
     * Null until addOperationRecord has added a record; after that, the whole array as a JSON
     * string.
     */
    val dataJson: String?
        get() {
            if (jsonArray == null) {
                return null
            }
            return jsonArray?.toString()
        }

    fun notifyDataSetChanged() {
        imageAdapter?.notifyDataSetChanged()
    }

    /**
     * Fetches the auth message for applyId and stores it on an AuthMainMsgActivity host.
     * onMsgRequestFinished runs on failure and on every success response, while onMsgSuccess needs
     * a successful status and that host.
     */
    fun requestAuthMsg() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.queryCardApply(applyId),
            object : ResultListener<ResponseHandler<AuthMsgBean>> {
                override fun onFailure(ex: HttpException, netError: String?) {
                    showNetFailure(ex)
                    dismissProgressDialog()
                    onMsgRequestFinished()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<AuthMsgBean>
                ) {
                    dismissProgressDialog()
                    // Uses status.isSuccess rather than handleServerError, so a failed status
                    // raises no server error handling here.
                    if (resultData.status.isSuccess && activity is AuthMainMsgActivity) {
                        val t: AuthMainMsgActivity = activity as AuthMainMsgActivity
                        t.updateMsgBean(resultData.data)
                        onMsgSuccess()
                    }
                    onMsgRequestFinished()
                }
            }
        ))
    }

    open fun onMsgSuccess() {

    }

    open fun onMsgRequestFinished() {

    }

    /**
     * Returns the adapter's live list, not a copy, so changes show up in the adapter data.
     */
    fun getImageList(): MutableList<AuthImageBean>? {
        return imageAdapter?.data
    }

    /**
     * 判断状态是否已经达到下一步的条件
     */
    private fun isStepPending(step: Int): Boolean {
        // Hosts other than AuthMainMsgActivity count as pending, which sends callers to the next
        // step.
        if (activity is AuthMainMsgActivity) {
            return (activity as AuthMainMsgActivity).isStepInRange(step, true)
        } else {
            return true
        }
    }

    private fun needsFaceAuth(): Boolean {
        // A missing face status means no face check. custIcNoCheck "y" always needs one; otherwise
        // one is needed unless authStatus is "2" or "8". Hosts other than AuthMainMsgActivity
        // always need one.
        if (activity is AuthMainMsgActivity) {
            val faceStatusBean = (activity as AuthMainMsgActivity).faceStatusBean ?: return false
            return if (faceStatusBean.custIcNoCheck == "y") {
                true
            } else !((faceStatusBean.authStatus == "2") || (faceStatusBean.authStatus == "8"))
        } else {
            return true
        }
    }

    /**
     * 是否显示下一步
     */
    fun canShowStep(step: Int): Boolean {
        // 是否需要重新申请， 是否需要人脸识别， 是否需要绑卡
        return !isStepPending(step) && !needsFaceAuth() && !needsBindingRedirect()
    }

}
