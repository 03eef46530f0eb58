/*
 * Runs a five-step verification flow inside one activity. It loads the saved application, gives
 * each step's item view a status number, and puts one step fragment at a time into fl_content.
 * Step indexes 0..4 match the letters A, B, C, D or E (passed together as "DE") and F.
 * findNextStep decides which steps can be reached: every neighbour when there is no active
 * application, and otherwise only the steps named in the server's error list. Loading is chained:
 * loadApplyStatus may call loadFaceStatus, which may call loadBindStatus, and each successful
 * chain ends in showStepFragment. Image uploads finished by the base class are routed by data type
 * to one of three submit calls, and every failure path falls back to currentFragment.onDataLoaded.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.belvitro.auth.bean.ApplyBean
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.bean.AuthBindStatusBean
import com.belvitro.auth.bean.AuthItemErrorBean
import com.belvitro.auth.bean.AuthMsgBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.AuthOssOcrOtherBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.auth.weight.dialog.ExitDialog
import com.belvitro.auth.weight.view.AuthMsgItemView
import com.belvitro.auth.weight.view.AuthStatusView
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.model.AppInfo
import com.belvitro.common.net.AnalysisRequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.BaseLiveDetectMotionActivity
import com.belvitro.common.utils.RmsAidUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager

/**
 * AuthMainMsgActivity 是认证流程的主要活动，包含多个步骤（身份信息、地址、联系人、工作信息、面部认证）。
 * 负责管理各个认证步骤的切换、状态显示、与服务器交互，以及各步骤 Fragment 的切换。
 */
class AuthMainMsgActivity : BaseOssActivity() {

    // 身份信息项的视图，显示身份认证状态
    private var identityItemView: AuthMsgItemView? = null

    // 面部认证项的视图
    private var faceItemView: AuthMsgItemView? = null

    // 地址信息项的视图
    private var addressItemView: AuthMsgItemView? = null

    // 联系人信息项的视图
    private var contactItemView: AuthMsgItemView? = null

    // 工作信息项的视图
    private var careerItemView: AuthMsgItemView? = null

    // 用来显示认证状态的视图
    private var statusView: AuthStatusView? = null

    // 空白视图，背景色随步骤变化
    private var blankView: View? = null

    // 标记是否显示了 Fragment（认证流程的某一步）
    private var fragmentShown = false

    // 认证信息的 Bean，保存相关的认证数据
    var msgBean: AuthMsgBean? = null
        /**
         * Written only by loadApplyStatus and updateMsgBean. applyItemStatuses, updateStepView and
         * findNextStep all re-read it, so replacing it changes which steps can be reached and how
         * the items look on their next call.
         */
        private set

    // 当前显示的 Fragment，负责显示具体的认证步骤内容
    private var currentFragment: AuthBaseFragment? = null

    // 认证来源渠道
    var creditChannel: String? = null

    // 邀请码
    private var inviteCode: String? = null

    // 从 Intent 读取的初始步骤索引
    private var stepIndex = 0

    // 传给各步骤页面的 requestApplyFlag 参数
    var requestApply = false

    // 申请状态标记："y" 或 "n"
    private var applyState: String? = null

    // 当前步骤的索引，用于管理流程
    private var currentStep = 0

    // 绑定标记（flgBinding 为 "y"）
    var bindingDone = false
        /**
         * Set from getFlgBinding() == "y" in loadApplyStatus. When it is true, both
         * loadApplyStatus and loadFaceStatus skip the bank-bind status query.
         */
        private set

    // 客户的姓名和名字，从认证信息中获取
    var customerName: String? = null
        /**
         * Filled from the loaded application through setCustomerNames, which is public, so callers
         * outside this class can also overwrite both names.
         */
        private set
    var customerSurname: String? = null
        private set

    // 绑定状态的 Bean，包含当前绑定操作的状态信息
    var bindStatusBean: AuthBindStatusBean? = null

    // 面部认证状态的 Bean，保存面部识别结果
    var faceStatusBean: FaceStatusBean? = null

    // 顶部工具栏的视图
    private var titleBar: CommonTitleBar? = null

    // 嵌套滚动视图，用于处理页面的滚动
    private var nestedScroll: NestedScrollView? = null

    // 顶部布局视图
    private var topLayout: ConstraintLayout? = null

    // 横向滚动视图，用于控制水平滚动
    private var horizontalScroll: HorizontalScrollView? = null

    // 内容布局，包含页面的所有内容
    private var contentLayout: LinearLayout? = null

    // 申请流程的 ID，用于标识当前申请
    var applyId: String? = ""

    // 身份证号码
    var cardNo: String? = ""

    // 信贷收入视频地址
    var creditIncomeVideo: String? = ""
        /**
         * Copied from the response on every usable loadApplyStatus result, including the early
         * branch for status "16" or "64" where msgBean is not assigned.
         */
        private set

    /**
     * 更新申请项的状态
     */
    private fun applyItemStatuses() {
        // msgBean is read once into a local so the smart cast to non-null holds in the else
        // branch. The same test for "no active application" (null bean, empty applyId, the literal
        // string "null", or status "32") is repeated in updateStepView, findNextStep and
        // loadApplyStatus, and the copies must stay in step.
        val bean = msgBean
        if (bean == null || TextUtils.isEmpty(bean.getApplyId()) || bean.getApplyId() == "null" || bean.getApplyStatus() == "32") {
            // 没有有效申请时，先全部设为 1，再把已填写的项设为 2
            identityItemView?.authStatus = 1
            addressItemView?.authStatus = 1
            contactItemView?.authStatus = 1
            careerItemView?.authStatus = 1
            faceItemView?.authStatus = 1
            // An item moves from 1 to 2 only when its own field is non-empty. For example, an id
            // card number with no present address gives identity 2 and address 1.
            if (!TextUtils.isEmpty(msgBean?.getIdCardNo())) {
                identityItemView?.authStatus = 2
            }
            if (!TextUtils.isEmpty(msgBean?.getPresentAddress())) {
                addressItemView?.authStatus = 2
            }
            // Only the first contact entry is checked. A null or empty list leaves the contact
            // item at 1.
            val contactPhone = msgBean?.getDataList()?.firstOrNull()?.getContactPhone()
            if (!TextUtils.isEmpty(contactPhone)) {
                contactItemView?.authStatus = 2
            }
            if (!TextUtils.isEmpty(msgBean?.getProfessionId())) {
                careerItemView?.authStatus = 2
            }
            // The face item follows its own rule: it becomes 2 when getFaceCheck() is "n", not
            // when a value is present.
            if (msgBean?.getFaceCheck() == "n") {
                faceItemView?.authStatus = 2
            }
        } else {
            // 已有申请时全部设为 3
            identityItemView?.authStatus = 3
            // Every item is first set to 3, and the error list below then raises single items to
            // 4. D and E both map to the career item, and letters outside A..F change nothing.
            addressItemView?.authStatus = 3
            contactItemView?.authStatus = 3
            careerItemView?.authStatus = 3
            faceItemView?.authStatus = 3
            // 如果存在错误，更新对应的状态
            bean.getErrorData()?.getNewErrorSubDTOList()?.let { errors ->
                errors.forEach { err ->
                    when (err.getErrorTypeStr()) {
                        "A" -> identityItemView?.authStatus = 4
                        "B" -> addressItemView?.authStatus = 4
                        "C" -> contactItemView?.authStatus = 4
                        "D", "E" -> careerItemView?.authStatus = 4
                        "F" -> faceItemView?.authStatus = 4
                    }
                }
            }
        }
    }

    // 显示退出确认对话框
    private fun showExitDialog() {
        // Used in place of finishing directly once a step fragment has been shown (fragmentShown).
        ExitDialog(this).show()
    }

    /**
     * 提交已上传图片的信息。
     */
    private fun uploadImages(beanList: List<UploadImageBean>) {
        // Posts the uploaded images through submitDataCollect. Only the first result's dataCode
        // and the first input's file path reach setImageResult, so beanList must not be empty.
        addHttpHandler(
            HttpManager.getInstance().post(
                // 通过请求工厂创建请求
                AuthRequests.submitDataCollect(beanList),
                object : ResultListener<ResponseHandler<List<AuthOssBean>>> {
                    override fun onFailure(ex: HttpException, errMsg: String?) {
                        showNetFailure(ex)  // 显示网络失败的提示
                        currentFragment?.onDataLoaded()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<List<AuthOssBean>>) {
                        // When handleServerError() is false, or the data list is null or empty,
                        // control falls through to onDataLoaded, so the fragment is still
                        // notified.
                        if (resp.handleServerError()) {
                            // 如果服务器返回有效数据
                            resp.data?.firstOrNull()?.let {
                                val dataCode = it.dataCode  // 获取图片标识码
                                currentFragment?.setImageResult(beanList[0].getFilePath(), dataCode)
                                // let is inline, so this return leaves onSuccess itself and skips
                                // the onDataLoaded call below.
                                return  // 当处理完数据后，直接返回
                            }
                        }
                        // 没有可用数据时，fragment 状态也需要被更新
                        currentFragment?.onDataLoaded()
                    }
                })
        )
    }

    /**
     * 提交身份证图片进行 OCR 识别。
     */
    private fun uploadIdCardOcr(beanList: List<UploadImageBean>) {
        // Sends id-card images for recognition; the result is chosen by status. Success passes the
        // dataCode together with getOcrResponse(). Error code "85011" still passes the dataCode
        // but no OCR data. Any other status goes to handleServerError.
        addHttpHandler(
            HttpManager.getInstance().post(
                // 通过请求工厂创建请求
                AuthRequests.validateOcr(beanList),
                object : ResultListener<ResponseHandler<AuthOssOcrBean>> {
                    override fun onFailure(ex: HttpException, errMsg: String?) {
                        showNetFailure(ex)
                        currentFragment?.onDataLoaded()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<AuthOssOcrBean>) {
                        when {
                            resp.status.isSuccess() -> {
                                // takeIf rejects a null or empty dataList. In that case a
                                // successful response falls through to onDataLoaded without any
                                // error handling.
                                resp.data?.takeIf { it.dataList?.isEmpty() == false }?.let {
                                    // The cast assumes the first list element is an
                                    // AuthOssOcrBean.DataBean; only element 0 is read.
                                    val dataCode = (it.dataList[0] as AuthOssOcrBean.DataBean).dataCode
                                    currentFragment?.showSelectImage(beanList[0].getFilePath(), dataCode, it.getOcrResponse())
                                    return  // 处理完后返回
                                }
                            }
                            resp.status.getErrorCode() == "85011" -> {
                                resp.data?.takeIf { it.dataList?.isEmpty() == false }?.let {
                                    val dataCode = (it.dataList[0] as AuthOssOcrBean.DataBean).dataCode
                                    currentFragment?.showSelectImage(beanList[0].getFilePath(), dataCode)
                                    return  // 处理完后返回
                                }
                            }
                            else -> {
                                // The return value of handleServerError is ignored here, and
                                // onDataLoaded follows in every case.
                                resp.handleServerError()
                            }
                        }
                        // 即使出错，也需要确保调用 onDataLoaded
                        currentFragment?.onDataLoaded()
                    }
                })
        )
    }

    /**
     * 提交其他证件图片进行 OCR 识别。
     */
    private fun uploadOtherOcr(beanList: List<UploadImageBean>) {
        // Follows the same pattern as uploadIdCardOcr, using validateBaiduOcr and
        // AuthOssOcrOtherBean. The success branch also passes getIdNumber() to
        // showSelectOtherImage; the "85011" branch leaves it out.
        addHttpHandler(
            HttpManager.getInstance().post(
                // 通过请求工厂创建请求
                AuthRequests.validateBaiduOcr(beanList),
                object : ResultListener<ResponseHandler<AuthOssOcrOtherBean>> {
                    override fun onFailure(ex: HttpException, errMsg: String?) {
                        showNetFailure(ex)
                        currentFragment?.onDataLoaded()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<AuthOssOcrOtherBean>) {
                        when {
                            resp.status.isSuccess() -> {
                                resp.data?.takeIf { it.dataList?.isEmpty() == false }?.let {
                                    val dataCode = (it.dataList[0] as AuthOssOcrOtherBean.DataBean).dataCode
                                    currentFragment?.showSelectOtherImage(beanList[0].getFilePath(), dataCode, it.getIdNumber())
                                    return  // 确保返回
                                }
                            }
                            resp.status.getErrorCode() == "85011" -> {
                                resp.data?.takeIf { it.dataList?.isEmpty() == false }?.let {
                                    val dataCode = (it.dataList[0] as AuthOssOcrOtherBean.DataBean).dataCode
                                    currentFragment?.showSelectOtherImage(beanList[0].getFilePath(), dataCode)
                                    return  // 确保返回
                                }
                            }
                            else -> {
                                resp.handleServerError()
                            }
                        }
                        // Reached on every path that did not return: non-success statuses, and
                        // success or "85011" responses whose dataList is empty.
                        currentFragment?.onDataLoaded()
                    }
                })
        )
    }

    /**
     * 加载面部验证状态，然后加载绑定状态或显示第一个待处理步骤。
     */
    private fun loadFaceStatus(applyNo: String?) {
        // Second link of the loading chain, called from loadApplyStatus with applyId. The progress
        // dialog stays open while this method forwards to loadBindStatus and is dismissed on every
        // other path.
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.queryLiveDetectStatus(applyNo),
            object : ResultListener<ResponseHandler<FaceStatusBean>> {
                override fun onFailure(ex: HttpException, errMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(ex)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<FaceStatusBean>) {
                    if (resp.handleServerError()) {
                        faceStatusBean = resp.data
                        // Profession id "5" or a finished binding skips the bind query, the same
                        // test loadApplyStatus applies. faceStatusBean is stored first, so the
                        // step shown next can use it.
                        if (msgBean?.getProfessionId() != "5" && !bindingDone) {
                            loadBindStatus(applyNo)
                        } else {
                            dismissProgressDialog()
                            // With skipToShowableStep true, step 0 is replaced by findNextStep(-1,
                            // true). With an active application this is the first step that has an
                            // error.
                            showStepFragment(0, faceStatusBean, false, true)
                        }
                    } else {
                        dismissProgressDialog()
                    }
                }
            }
        ))
    }

    /**
     * 根据步骤字母查找对应的错误项对象。
     */
    private fun findErrorItem(s: String?): AuthItemErrorBean? {
        // Returns the first error whose type equals s. The combined letter "DE" used by the career
        // step matches either a D or an E error. Example: errors [E, F] with s = "DE" return the E
        // entry; with s = "B" they return null.
        msgBean?.getErrorData()?.getNewErrorSubDTOList()?.let { errors ->
            errors.forEach {
                if ((s == "DE") && (it.getErrorTypeStr() == "D" || it.getErrorTypeStr() == "E")) {
                    return it
                } else if (it.getErrorTypeStr() == s) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 加载认证信息，查询已有的申请进度并更新 UI。
     */
    private fun loadApplyStatus() {
        // 加载认证信息（根据 applyId）
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryCardApply(applyId),
                object : ResultListener<ResponseHandler<AuthMsgBean>> {
                    // 请求失败时的处理
                    override fun onFailure(ex: HttpException, errMsg: String?) {
                        dismissProgressDialog() // 关闭进度条
                        showNetFailure(ex) // 显示网络失败信息
                    }

                    // 请求成功时的处理
                    override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<AuthMsgBean>) {
                        // When handleServerError() is false, no step is shown and only the dismiss
                        // at the end runs.
                        if (resp.handleServerError()) {
                            // 获取申请数据
                            val data = resp.data
                            creditIncomeVideo = data?.creditIncomeVideo  // 设置信用视频地址
                            // Must be set before the branches below, because this method and
                            // loadFaceStatus both read bindingDone to decide whether to query the
                            // bind status.
                            bindingDone = (data?.getFlgBinding() == "y")

                            // 当申请状态为 16 或 64 时，清除申请 ID 并从第一步开始
                            if (data?.getApplyStatus() == "16" || data?.getApplyStatus() == "64") {
                                // msgBean is not assigned in this branch and applyId is blanked,
                                // so msgBean keeps its earlier value (null on the first load) and
                                // step 0 resolves to the identity step.
                                applyId = ""
                                statusView?.setApplyId("") // 清空 applyId
                                nestedScroll?.visibility = View.VISIBLE // 显示滚动视图
                                applyState = "y"
                                showStepFragment(0, faceStatusBean, false, true) // 显示第一步
                                dismissProgressDialog() // 关闭进度条
                                return
                            }

                            // 更新 msgBean 和客户信息
                            msgBean = data
                            setCustomerNames(data?.customerName, data?.customerSurname)
                            cardNo = data?.getIdCardNo()  // 获取身份证号码

                            // 更新状态视图
                            statusView?.setApplyId(applyId)
                            nestedScroll?.visibility = View.VISIBLE
                            // Must run after msgBean is assigned above, because applyItemStatuses
                            // reads it.
                            applyItemStatuses()  // 更新申请项状态

                            // 如果申请 ID 有效，进行进一步的处理
                            if (!TextUtils.isEmpty(msgBean?.getApplyId()) && msgBean?.getApplyId() != "null" && msgBean?.getApplyStatus() != "32") {
                                applyState = "n"
                                // 第一个有错误的步骤不是身份信息时，先加载面部验证状态
                                if (findNextStep(-1, true) != 0) {
                                    // Any first error step other than 0 comes here, including -1
                                    // when the list has no A..F letters, so face status is loaded
                                    // before a step is shown.
                                    loadFaceStatus(applyId)
                                    return
                                } else {
                                    // 根据工作类型和绑定状态决定是否加载绑定状态
                                    if (msgBean?.getProfessionId() == "5" || bindingDone) {
                                        // Here the first error step is the identity step, so this
                                        // resolves to index 0.
                                        showStepFragment(0, faceStatusBean, false, true) // 显示第一步
                                    } else {
                                        loadBindStatus(applyId)
                                        // Returning keeps the progress dialog open; loadBindStatus
                                        // dismisses it.
                                        return
                                    }
                                }
                            } else {
                                applyState = "y"
                                // Without an active application, findNextStep(stepIndex - 1)
                                // equals stepIndex, so the step read from the Intent (0..4) is
                                // shown unchanged.
                                showStepFragment(stepIndex, faceStatusBean, false, true) // 显示当前步骤
                            }
                        }
                        dismissProgressDialog() // 关闭进度条
                    }
                }))
    }

    /**
     * 提交申请。
     */
    private fun submitApplyStep(applyNo: String, status: String) {
        // Called from onLiveDetectResult after a passed check. status is the url of that result
        // and goes into submitCardApply together with the fixed "n" argument and creditChannel. On
        // success the fragment receives applyNo through submitApply; on failure, or when
        // handleServerError() is false, the status view is hidden.
        addHttpHandler(HttpManager.getInstance().post(
            AuthRequests.submitCardApply(applyNo, null, null, "n", null, null, status, null, creditChannel),
            object : ResultListener<ResponseHandler<ApplyBean>> {
                override fun onFailure(ex: HttpException, p1: String?) {
                    dismissProgressDialog()
                    showNetFailure(ex)
                    statusView?.visibility = View.GONE
                    // The type check guards the cast, so only a face fragment gets the error
                    // state; other step fragments receive no callback.
                    if (currentFragment is AuthFaceMsgFragment) {
                        (currentFragment as AuthFaceMsgFragment).showChildErrorState()
                    }
                }

                override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<ApplyBean>) {
                    dismissProgressDialog()
                    if (resp.handleServerError()) {
                        currentFragment?.submitApply(applyNo)
                    } else {
                        statusView?.visibility = View.GONE
                        if (currentFragment is AuthFaceMsgFragment) {
                            (currentFragment as AuthFaceMsgFragment).showChildErrorState()
                        }
                    }
                }
            }))
    }

    /**
     * 加载绑定状态。
     */
    private fun loadBindStatus(applyNo: String?) {
        // Last link of the loading chain. It dismisses the dialog on both outcomes and shows a
        // step only when the response is usable.
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryBankBindStatus(applyNo),
                object : ResultListener<ResponseHandler<AuthBindStatusBean>> {
                    override fun onFailure(ex: HttpException, errMsg: String?) {
                        // 请求失败时显示失败信息，并关闭进度对话框
                        showNetFailure(ex)
                        dismissProgressDialog()
                    }
                    override fun onSuccess(responseInfo: ResponseInfo, resp: ResponseHandler<AuthBindStatusBean>) {
                        dismissProgressDialog()  // 请求成功，关闭进度对话框

                        if (resp.handleServerError()) {
                            // 更新绑定状态并显示第一个待处理步骤
                            bindStatusBean = resp.data
                            // bindStatusBean is stored before the step fragment is created, so it
                            // is already set when that step starts.
                            showStepFragment(0, faceStatusBean, false, true)
                        }
                    }
                }
            )
        )
    }

    /**
     * 初始化视图，设置界面的基本组件。
     */
    override fun initViews() {
        // Each view is cast to a nullable type, so an id that findViewById does not find leaves
        // the field null, and every later use goes through ?.
        contentLayout = findViewById(R.id.ll_layout) as LinearLayout?
        titleBar = findViewById(R.id.title_bar) as CommonTitleBar?
        nestedScroll = findViewById(R.id.nsv_layout) as NestedScrollView?
        topLayout = findViewById(R.id.cl_top_layout) as ConstraintLayout?
        horizontalScroll = findViewById(R.id.hsv_layout) as HorizontalScrollView?

        identityItemView = findViewById(R.id.aiv_identity) as AuthMsgItemView?
        addressItemView = findViewById(R.id.aiv_address) as AuthMsgItemView?
        contactItemView = findViewById(R.id.aiv_contact) as AuthMsgItemView?
        careerItemView = findViewById(R.id.aiv_career) as AuthMsgItemView?
        faceItemView = findViewById(R.id.aiv_face) as AuthMsgItemView?
        statusView = findViewById(R.id.asv_status) as AuthStatusView?
        blankView = findViewById(R.id.v_blank) as View?
    }

    /**
     * 初始化监听器，处理用户交互。
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        // The left button records "ls" and calls onBackPressed, so it steps back the same way as
        // the system back key. The right button records "cs" and finishes at once only while no
        // step fragment has been shown.
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, actionType: Int, title: String?) {
                // 处理标题栏的点击事件
                if (actionType == CommonTitleBar.ACTION_LEFT_BUTTON) { // 左边按钮
                    currentFragment?.addOperationRecord("ls")
                    onBackPressed()
                } else if (actionType == CommonTitleBar.ACTION_RIGHT_BUTTON) { // 右边按钮
                    currentFragment?.addOperationRecord("cs")
                    if (!fragmentShown) {
                        finish()
                    } else {
                        showExitDialog() // 显示退出确认对话框
                    }
                }
            }
        })

        // 触摸空白区域（非抬起）时通知个人信息页
        blankView?.setOnTouchListener(View.OnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_UP) {
                // Fires for every action except ACTION_UP, and only while the career fragment is
                // current.
                if (currentFragment is AuthPersonMsgFragment) {
                    (currentFragment as AuthPersonMsgFragment).resetOtherCareer()
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal touch handling
            // still runs.
            return@OnTouchListener false
        })
    }

    /**
     * 初始化参数，设置页面的标题和各项步骤序号。
     */
    override fun initParams() {
        // 设置标题栏中央文本
        titleBar?.getCenterTextView()?.text =
            getLanguageString(
                R.string.auth_apply_points,
                "identity\$common\$title_label"
            )
        // The step numbers 1..5 shown on the items are one more than the 0..4 indexes used by
        // showStepFragment and findNextStep.
        identityItemView?.setAuthStep(1)
        addressItemView?.setAuthStep(2)
        contactItemView?.setAuthStep(3)
        careerItemView?.setAuthStep(4)
        faceItemView?.setAuthStep(5)
    }

    /**
     * 设置认证信息，并重置 requestApply 标记
     */
    fun updateMsgBean(bean: AuthMsgBean?) {
        // Item statuses are not recomputed here, because applyItemStatuses is not called. Only
        // later calls to findNextStep and updateStepView see the new bean.
        msgBean = bean
        // Cleared because onBackPressed passes requestApply into showStepFragment as
        // requestApplyFlag.
        requestApply = false
    }

    /**
     * 设置客户的姓名信息
     */
    fun setCustomerNames(name: String?, surname: String?) {
        customerName = name
        customerSurname = surname
    }

    /**
     * 返回内容布局
     */
    fun getContentView(): View? = contentLayout

    /**
     * 处理上传完成后的操作，根据不同类型的上传触发不同的回调。
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        // Routing reads only the first item's data type, so one list is treated as one kind of
        // image. On success beanList must not be empty, because element 0 is read.
        if (success) {
            // 如果上传成功，根据 dataType 处理不同类型的上传
            when (beanList[0].getDataType()) {
                "SX00001A" -> uploadIdCardOcr(beanList) // 身份证 OCR
                "GV00003F" -> uploadOtherOcr(beanList) // 其他证件 OCR
                else -> uploadImages(beanList) // 其他图片
            }
        } else {
            // Notifies the fragment when the upload failed, so no submit request is sent.
            currentFragment?.onDataLoaded() // 上传失败时调用数据加载回调
        }
    }

    /**
     * 更新步骤视图，根据当前申请的状态显示相应的错误或通知。
     */
    fun updateStepView(step: String, leastPassed: Boolean = false, showStatus: Boolean = true, bean: FaceStatusBean? = null) {
        // step is a letter, not an index: A..F, with "DE" for the combined career step. The
        // mapping from index to letter is in showStepFragment.
        if (showStatus) {
            // Without an active application the items act as a progress bar: every item before the
            // current one is highlighted and the current one is set active. For example, "C"
            // highlights identity and address and activates contact.
            if (msgBean == null || TextUtils.isEmpty(msgBean?.getApplyId()) || msgBean?.getApplyId() == "null" || msgBean?.getApplyStatus() == "32") {
                statusView?.visibility = View.GONE
                identityItemView?.setActive(false)
                faceItemView?.setActive(false)
                addressItemView?.setActive(false)
                contactItemView?.setActive(false)
                careerItemView?.setActive(false)
                when (step) {
                    "A" -> identityItemView?.setActive(true)
                    "B" -> {
                        identityItemView?.highlight()
                        addressItemView?.setActive(true)
                    }
                    "C" -> {
                        identityItemView?.highlight()
                        addressItemView?.highlight()
                        contactItemView?.setActive(true)
                    }
                    "D", "E", "DE" -> {
                        identityItemView?.highlight()
                        addressItemView?.highlight()
                        contactItemView?.highlight()
                        careerItemView?.setActive(true)
                    }
                    "F" -> {
                        identityItemView?.highlight()
                        addressItemView?.highlight()
                        contactItemView?.highlight()
                        careerItemView?.highlight()
                        faceItemView?.setActive(true)
                    }
                }
            } else {
                // 已有申请时，只激活当前步骤并显示对应的错误信息
                identityItemView?.setActive(false)
                faceItemView?.setActive(false)
                addressItemView?.setActive(false)
                contactItemView?.setActive(false)
                careerItemView?.setActive(false)
                when (step) {
                    "A" -> identityItemView?.setActive(true)
                    "B" -> addressItemView?.setActive(true)
                    "C" -> contactItemView?.setActive(true)
                    "D", "E", "DE" -> careerItemView?.setActive(true)
                    "F" -> faceItemView?.setActive(true)
                }
                // hasError becomes true when any listed error has a type from A to F, even if none
                // belongs to this step. In that case errBean is null and showErrors receives null
                // details.
                var hasError = false
                msgBean?.getErrorData()?.getNewErrorSubDTOList()?.forEach { err ->
                    when (err.getErrorTypeStr()) {
                        "A", "B", "C", "D", "E", "F" -> hasError = true
                    }
                }
                if (hasError) {
                    val errBean = findErrorItem(step)
                    statusView?.showErrors(errBean?.getErrorDetails(), leastPassed)
                    // For the face step the panel stays hidden when there is no F error, when
                    // getCustIcNoCheck() is "y", or when getFaceCheckStatus() is "n". Otherwise it
                    // shows the top-level error details instead of the F entry's own details.
                    if (step == "F") {
                        if (errBean == null || bean?.getCustIcNoCheck() == "y" || bean?.getFaceCheckStatus() == "n") {
                            statusView?.visibility = View.GONE
                        } else {
                            statusView?.showErrors(msgBean?.getErrorData()?.getErrorDetails(), leastPassed)
                            statusView?.visibility = View.VISIBLE
                        }
                    } else {
                        statusView?.showErrors(errBean?.getErrorDetails(), leastPassed)
                        statusView?.visibility = View.VISIBLE
                    }
                } else {
                    // With no listed errors at all, the face step hides the panel, while other
                    // steps show it with null details.
                    if (step == "F") {
                        statusView?.visibility = View.GONE
                    } else {
                        statusView?.showErrors(null, leastPassed)
                        statusView?.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // showStatus false hides the panel without changing which item is active.
            statusView?.visibility = View.GONE
        }
    }

    /**
     * 处理应用信息的获取结果，决定下一步的操作。
     */
    override fun onLiveDetectResult(resultBean: AppInfo) {
        // Acts only when the result's name is "1". The token carries the outcome and the url
        // carries the status passed to submitApplyStep. applyId is sent as an empty string when
        // null, and the review and failure outcomes affect only a face fragment.
        if (resultBean.name == "1") {
            when (resultBean.token) {
                BaseLiveDetectMotionActivity.RESULT_PASSED -> submitApplyStep(applyId.orEmpty(), resultBean.url) // 提交申请
                BaseLiveDetectMotionActivity.RESULT_REVIEW -> {
                    statusView?.visibility = View.GONE
                    if (currentFragment is AuthFaceMsgFragment) {
                        (currentFragment as AuthFaceMsgFragment).showLimitPage()
                    }
                }
                else -> if (currentFragment is AuthFaceMsgFragment) {
                    (currentFragment as AuthFaceMsgFragment).showChildErrorState() // 显示错误状态
                }
            }
        }
    }

    /**
     * 显示相应步骤的 Fragment，根据不同的步骤加载不同的认证页面。
     */
    fun showStepFragment(step: Int, bean: FaceStatusBean? = null, requestApplyFlag: Boolean = false, skipToShowableStep: Boolean = true) {
        var stepIndex = step
        if (skipToShowableStep) {
            // With skipToShowableStep set, the requested step is replaced by the first step at or
            // after it that may be shown: findNextStep(step - 1) includes step itself. With an active
            // application this can be -1, and no branch below matches -1, so currentStep becomes
            // -1 and the fragment is left unchanged.
            stepIndex = findNextStep(stepIndex - 1, true)
        }
        // Stored before the when, so it holds the resolved index even when that index is -1;
        // onBackPressed starts its backward search from it.
        currentStep = stepIndex
        when (stepIndex) {
            0 -> { // 显示身份信息 Fragment
                blankView?.setBackgroundColor(getColorCompat(R.color._FFF2F2F2))
                // post delays the scroll until the view has been laid out. Step 0 scrolls the item
                // row to its start, and step 4 scrolls it by its width to the far end.
                horizontalScroll?.post { horizontalScroll?.scrollTo(0, 0) }
                updateStepView("A", false, true, null)
                fragmentShown = true
                // A new fragment instance is created on every call, so showing a step again starts
                // it from fresh arguments.
                currentFragment = AuthIdentityMsgFragment()
                val bundle = Bundle().apply {
                    putString("applyId", applyId)
                    putString("creditChannel", creditChannel)
                    putBoolean("requestApplyFlag", requestApplyFlag)
                    putString("invite_code", inviteCode)
                }
                // The invite code is handed over once: it is cleared after the first identity
                // fragment receives it, so later visits to step 0 pass null.
                inviteCode = null
                currentFragment?.setArguments(bundle)
                // commitAllowingStateLoss lets the replace run from network callbacks even after
                // the activity state has been saved; the transaction may then be lost if the state
                // is restored.
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment!!).commitAllowingStateLoss()
            }
            1 -> { // 显示地址信息 Fragment
                blankView?.setBackgroundColor(getColorCompat(R.color._FFF2F2F2))
                updateStepView("B", false, true, null)
                fragmentShown = true
                currentFragment = AuthAddressMsgFragment()
                val bundle = Bundle().apply {
                    putString("applyId", applyId)
                    putString("creditChannel", creditChannel)
                    putBoolean("requestApplyFlag", requestApplyFlag)
                }
                currentFragment?.setArguments(bundle)
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment!!).commitAllowingStateLoss()
            }
            2 -> { // 显示联系人 Fragment
                blankView?.setBackgroundColor(getColorCompat(R.color._FFF2F2F2))
                updateStepView("C", false, true, null)
                fragmentShown = true
                currentFragment = AuthContactMsgFragment()
                val bundle = Bundle().apply {
                    putString("applyId", applyId)
                    putString("creditChannel", creditChannel)
                    putBoolean("requestApplyFlag", requestApplyFlag)
                }
                currentFragment?.setArguments(bundle)
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment!!).commitAllowingStateLoss()
            }
            3 -> { // 显示工作信息 Fragment
                blankView?.setBackgroundColor(getColorCompat(R.color._FFF2F2F2))
                // The career step is the only one that passes leastPassed as true to
                // updateStepView.
                updateStepView("DE", true, true, null)

                fragmentShown = true
                currentFragment = AuthPersonMsgFragment()

                val bundle = Bundle().apply {
                    putString("applyId", applyId)
                    putString("creditChannel", creditChannel)
                    putBoolean("requestApplyFlag", requestApplyFlag)
                }
                currentFragment?.setArguments(bundle)
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment!!).commitAllowingStateLoss()
            }
            4 -> { // 显示面部认证 Fragment
                // The face step uses a white background, while the other steps use the grey one.
                blankView?.setBackgroundColor(getColorCompat(R.color.cl_white))

                // 根据面部认证状态更新视图
                updateStepView("F", false, true, bean)

                // 滚动到页面的最后部分
                horizontalScroll?.post {
                    horizontalScroll?.scrollTo(horizontalScroll?.width ?: 0, 0)
                }

                // 设置标志
                fragmentShown = true

                // 创建并显示面部认证 Fragment
                currentFragment = AuthFaceMsgFragment()
                val bundle = Bundle().apply {
                    putString("applyId", applyId)
                    putString("creditChannel", creditChannel)
                    putString("cardNo", cardNo)
                    // The parcelable is added only when bean is non-null, so the fragment may
                    // receive no bean.
                    bean?.let { putParcelable("extra_key_bean", it) }
                    // True only when applyItemStatuses marked the face item 4 and
                    // getCustIcNoCheck() is not "y". With a null bean the second part holds.
                    putBoolean("has_error", faceItemView?.authStatus == 4 && bean?.getCustIcNoCheck() != "y")
                    // False when bean is null.
                    putBoolean("allow_next", bean?.getCreditContinueFlg() == "y")
                }
                currentFragment?.setArguments(bundle)

                // 使用 FragmentManager 切换到面部认证 Fragment
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, currentFragment!!).commitAllowingStateLoss()
            }
        }
    }

    /**
     * 采集设备信息并上报。
     */
    override fun gatherMsg() {
        // The collected content goes straight into a device-log request. A bare ResponseHandler is
        // given, so nothing in this activity reacts to the reply.
        RmsAidUtils.gatherDeviceInfo(ThisCommonApp.app) { content ->
            // 获取设备数据后传递到服务器
            AnalysisRequestFactory.createDeviceLogParams(content).request(ResponseHandler<Any?>())
        }
    }

    /**
     * 根据方向查找下一个或上一个步骤索引。
     */
    fun findNextStep(fromStep: Int, forward: Boolean): Int {
        // Without an active application every step is walkable, so the neighbour is simply
        // fromStep+1 or fromStep-1 with no range check; callers clamp the result (0..3 on back,
        // 0..4 in isStepInRange).
        if (msgBean == null || TextUtils.isEmpty(msgBean?.getApplyId()) || msgBean?.getApplyId() == "null" || msgBean?.getApplyStatus() == "32") {
            return if (forward) fromStep + 1 else fromStep - 1
        } else {
            // Error letters are joined with commas at both ends, for example [E, F] becomes
            // ",E,F,", so contains(",E,") matches whole letters only.
            var errs = ","
            msgBean?.getErrorData()?.getNewErrorSubDTOList()?.forEach { err ->
                errs = "$errs${err.getErrorTypeStr()},"
            }
            // Index 3 accepts D or E, matching the "DE" handling in findErrorItem.
            fun hasErr(idx: Int): Boolean = when (idx) {
                0 -> errs.contains(",A,")
                1 -> errs.contains(",B,")
                2 -> errs.contains(",C,")
                3 -> errs.contains(",D,") || errs.contains(",E,")
                4 -> errs.contains(",F,")
                else -> false
            }
            // Example with errors [B, F]: fromStep -1 forward gives 1, fromStep 1 forward gives 4,
            // fromStep 4 backward gives 1, and fromStep 1 backward gives -1.
            val start = fromStep
            // Searches strictly past or before fromStep for a step whose letter is in the error
            // list; -1 when none is found, so callers treat -1 as "no further step".
            return if (forward) {
                (start + 1 until 5).firstOrNull { hasErr(it) } ?: -1
            } else {
                (start - 1 downTo 0).firstOrNull { hasErr(it) } ?: -1
            }
        }
    }

    /**
     * what 1076 or 1099 closes the activity. For 1158, a String payload is copied into
     * bindStatusBean's apply flag; nothing happens if bindStatusBean is still null or the payload
     * is not a String.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1076, 1099 -> {
                finish()
            }
            1158 -> {
                val any = eventMsg.any
                if (any is String) {
                    bindStatusBean?.setFlgStatusApply(any)
                }
            }
        }
    }

    /**
     * 处理返回按钮点击事件。
     */
    override fun onBackPressed() {
        // Uses the same rules as forward navigation. Without an active application the result is
        // currentStep - 1, and with one it is the previous error step. Example: currentStep 2 with
        // no application gives 1, while currentStep 0 gives -1, which leads to the exit dialog
        // once a fragment has been shown.
        val previousStep = findNextStep(currentStep, false)
        if (previousStep in 0..3) {
            setTopLayoutVisible(false)  // 显示顶部布局
            // previousStep is already a step that can be shown, so resolving it again with
            // skipToShowableStep gives the same index.
            showStepFragment(previousStep, faceStatusBean, requestApply, true)  // 显示前一步信息
        } else if (fragmentShown) {
            showExitDialog()  // 显示退出确认对话框
        } else {
            super.onBackPressed()  // 执行默认的返回行为
        }
    }

    /**
     * 设置顶部布局的可见性，参数为 true 时隐藏。
     */
    fun setTopLayoutVisible(hidden: Boolean) {
        // true scrolls the nested view to the top and hides the top layout; false only makes the
        // top layout visible again.
        if (hidden) {
            nestedScroll?.scrollTo(0, 0)  // 将嵌套滚动视图滚动到顶部
            topLayout?.visibility = View.GONE  // 隐藏顶部布局
        } else {
            topLayout?.visibility = View.VISIBLE  // 显示顶部布局
        }
    }

    /**
     * 检查步骤是否在合法范围内。
     */
    fun isStepInRange(fromStep: Int, forward: Boolean): Boolean {
        // Example: with no active application, fromStep 4 forward gives 5, so the result is false.
        // With errors [A, C], fromStep 2 forward gives -1, so the result is also false.
        val nextStep = findNextStep(fromStep, forward)  // 查找下一个步骤索引
        return nextStep in 0..4  // 判断是否在有效范围内
    }

    /**
     * 回调完成后通知当前 Fragment。
     */
    override fun onSignRequestDone(success: Boolean) {
        // Both outcomes notify the fragment the same way, and success is not passed on.
        if (success) {
            currentFragment?.onDataLoaded()
        } else {
            currentFragment?.onDataLoaded()
        }
    }

    /**
     * 清除记录计数。
     */
    override fun releaseResources() {
        // Clears all counts kept by RecordCountUtils.
        RecordCountUtils.clearAll()
    }

    /**
     * 返回引用页面的标识。
     */
    override fun getPageReferrer(): String = "auth_msg"  // 获取当前页面的引用标识

    /**
     * 获取布局 ID。
     */
    override fun getLayoutId(): Int = R.layout.activity_auth_main_msg  // 返回当前布局的 ID

    /**
     * 处理小部件点击事件。
     */
    override fun widgetClick(v: View) {
        // 当前不处理任何小部件点击事件
    }

    /**
     * 初始化数据，设置相关的申请信息并处理相关状态。
     */
    override fun initData() {
        // Reads the launch extras before any request is made. applyId and creditChannel come from
        // the status_bean parcelable, and its data steps choose the starting step.
        intent?.extras?.let { bundle ->  // 获取 Intent 中的 Bundle 数据
            val statusBean = bundle.getParcelable<AuthApplyStatusBean>("status_bean")
            applyId = statusBean?.getApplyId()  // 获取申请 ID
            creditChannel = statusBean?.getCreditChannel()  // 获取信贷渠道信息
            inviteCode = bundle.getString("invite_code", null)  // 获取邀请码（如果有）

            // 解析数据步骤
            val steps = DecimalUtils.parseInt(statusBean?.getDataSteps())
            // Only 1..4 are kept; for example "3" gives 3, while "5" or "0" gives 0.
            stepIndex = if (steps in 1..4) steps else 0  // 确定当前步骤
        }

        // 初始化认证项的状态
        identityItemView?.authStatus = 1
        // Every item starts at 1 until loadApplyStatus recomputes the statuses from the server
        // data.
        faceItemView?.authStatus = 1
        addressItemView?.authStatus = 1
        contactItemView?.authStatus = 1
        careerItemView?.authStatus = 1

        // Both views stay hidden until loadApplyStatus returns. nestedScroll is shown there, and
        // statusView is shown later by updateStepView.
        statusView?.visibility = View.GONE  // 隐藏状态视图
        nestedScroll?.visibility = View.GONE  // 隐藏滚动视图
        // Must follow the extras read above, because the request posts applyId.
        loadApplyStatus()  // 加载认证信息
        gatherMsg()  // 采集设备信息
    }
}
