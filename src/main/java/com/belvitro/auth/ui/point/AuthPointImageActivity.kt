/*
 * Runs one image-upload step of the extra-points verification flow, whose title and behaviour are
 * chosen by a type string and status passed in the launching intent. initParams reads state, type
 * and rejection reasons from the extras and sets the title and button text; initData shows those
 * reasons only for state 3 and hosts an AuthPointImageFragment that gets the same extras. After
 * the base activity finishes its uploads, the uploaded images are posted to the server and the
 * first returned code goes back to the fragment; every other outcome just tells the fragment
 * loading is over. Leaving asks for confirmation unless the fragment reports submit as disabled.
 */
package com.belvitro.auth.ui.point

import android.view.View
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.belvitro.auth.bean.AuthErrorBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.weight.view.AuthStatusView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.ui.dialog.PointsDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/** 加分项图片认证页面 */
internal class AuthPointImageActivity : BaseOssActivity() {

    /** 认证状态 */
    private var state = 0

    /** 类型 */
    private var type: String = "driver_licence"

    /** 拒绝原因 */
    private var reasons: List<AuthErrorBean>? = null

    /** 顶部导航栏 */
    private var titleBar: CommonTitleBar? = null

    /** 状态视图 */
    private var statusView: AuthStatusView? = null

    /** 操作 */
    private var operateView: TextView? = null

    /** 提示 */
    private var tipsView: TextView? = null

    /** 内容显示Fragment */
    private var fragment: AuthPointImageFragment? = null

    /** 退出弹框 */
    private fun showExitDialog() {
        // Each of the three labels comes from getLanguageString, which takes a local string
        // resource and a text key.
        val dialog =
            PointsDialog(
                this,
                getLanguageString(R.string.exit_auth_tips, "identity\$common\$give_up_verify_label"),
                getLanguageString(R.string.ok, "common\$common\$sure"),
                getLanguageString(R.string.cancel, "common\$common\$cancel")
            )
        // The listener holds both the dialog and this activity, so it can dismiss the dialog and
        // also finish the activity.
        dialog.setOperateListener(ExitDialogListener(dialog, this))
        dialog.show()
    }

    /**
     * This activity holds nothing extra to release.
     */
    override fun releaseResources() {
    }

    /**
     * The success flag is ignored, so the fragment ends its loading state either way.
     */
    override fun onSignRequestDone(success: Boolean) {
        fragment?.onDataLoaded()
    }

    /**
     * success is passed from the base class; only then is the bean list sent on to the server,
     * otherwise the fragment just stops loading.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            // 所有图片上传成功
            uploadImages(beanList)
        } else {
            // 有图片上传失败
            fragment?.onDataLoaded()
        }
    }

    /**
     * The request handle is registered through addHttpHandler, and each path that does not hand a
     * result to the fragment ends with onDataLoaded, so its loading state is always cleared.
     */
    private fun uploadImages(beans: List<UploadImageBean>) {
        val call = AuthRequests.submitDataCollect(beans)
        addHttpHandler(
            HttpManager.getInstance().post(call, object : ResultListener<ResponseHandler<List<AuthOssBean>>> {
                override fun onFailure(httpException: HttpException, message: String?) {
                    showNetFailure(httpException)
                    fragment?.onDataLoaded()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo, resultData: ResponseHandler<List<AuthOssBean>>
                ) {
                    // A true result from handleServerError is taken as the go-ahead to read data;
                    // false only ends loading.
                    if (resultData.handleServerError()) {
                        val dataList = resultData.data
                        if (dataList.isNullOrEmpty()) {
                            fragment?.onDataLoaded()
                        } else {
                            // Only index 0 of both lists is used: with two uploaded beans and two
                            // results, beans[0].filePath is paired with dataList[0].dataCode and
                            // the rest are dropped.
                            fragment?.setImageResult(beans[0].filePath, dataList[0].dataCode)
                        }
                    } else {
                        fragment?.onDataLoaded()
                    }
                }
            })
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_point_image
    }

    /**
     * The views are looked up by id into nullable fields, so later calls on them are skipped if a
     * view is absent.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        statusView = findViewById(R.id.asv_status)
        operateView = findViewById(R.id.tv_operate)
        tipsView = findViewById(R.id.tv_tips)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                when (action) {
                    // The left button goes through onBackPressed so the same exit check applies as
                    // for the system back key.
                    CommonTitleBar.ACTION_LEFT_BUTTON -> onBackPressed()
                    else -> {} // do nothing
                }
            }
        })
        // The activity itself is the click listener; widgetClick handles the tv_operate id.
        operateView?.setOnClickListener(this)
    }


    override fun initData() {
        val failMsgs = reasons
        // Errors appear only when state is 3 and the list is non-empty: state 3 with an empty or
        // missing list hides the status view, as does any other state.
        if (state == 3 && !failMsgs.isNullOrEmpty()) {
            statusView?.showErrors(failMsgs.toMutableList())
            statusView?.visibility = View.VISIBLE
        } else {
            statusView?.visibility = View.GONE // 不显示失败原因信息
        }
        val fg = AuthPointImageFragment()
        fragment = fg
        // The fragment receives the same extras this activity parsed, so both see the same state
        // and type.
        fg.arguments = intent?.extras
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fl_content, fg)
        // With commitAllowingStateLoss, a commit made after the state is saved does not throw, but
        // the change may be lost if the activity is restored.
        ft.commitAllowingStateLoss()
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_operate) {
            // 完成
            fragment?.checkAndPostMsg()
        }
    }

    /**
     * dealing is the inverse of isSubmitEnabled: submit disabled gives true and exits at once,
     * submit enabled gives false and shows the dialog, and a null fragment gives null and also
     * shows the dialog.
     */
    override fun onBackPressed() {
        val dealing = fragment?.isSubmitEnabled()?.not()
        dealing?.let {
            if (it) {
                // 直接退出
                super.onBackPressed()
                return
            }
        }
        // 退出认证
        showExitDialog()
    }

    /**
     * Missing extras leave the defaults: state 0, type driver_licence, and reasons null.
     */
    override fun initParams() {
        intent?.extras?.let {
            state = it.getInt("state", 0)
            type = it.getString("type", "driver_licence")!!
            reasons = it.getParcelableArrayList("reason")
        }
        // The type only picks the title text; an unknown type leaves the title as it is.
        when (type) {
            "driver_licence" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_asset_driver, "identity\$improve_points\$driver_licence")
            }
            "passport" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_asset_passport, "identity\$improve_points\$passport")
            }
            "house" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_asset_house, "identity\$improve_points\$house_proof")
            }
            "auto_licence" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_asset_auto, "identity\$improve_points\$auto_licence")
            }
            "life" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_asset_life, "identity\$improve_points\$life_insurance")
            }
            "family_income" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_asset_family_income, "identity\$improve_points\$family_income")
            }

            "family" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_asset_family, "identity\$improve_points\$account_book")
            }
            "student" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_occ_student, "identity_improvePoints_studentCardInfo")
            }
            "transcript" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_occ_transcript, "identity\$improve_points\$transcript")
            }
            "society" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_occ_society, "identity\$improve_points\$social_insurance")
            }
            "month" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_occ_month, "identity\$improve_points\$average_income")
            }
            "cost" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_occ_cost, "identity\$improve_points\$average_cost")
            }
            "part-time" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_occ_part, "identity\$improve_points\$part_time")
            }
            "training" -> {
                titleBar?.centerTextView?.text =
                    getLanguageString(R.string.auth_point_occ_training, "identity\$improve_points\$training")
            }
            else -> {} // Ignore
        }
        // The button and tips text are set the same for every type.
        operateView?.text =
            getLanguageString(R.string.auth_complete, "identity\$common\$complete_button")
        tipsView?.text =
            getLanguageString(R.string.auth_point_complete_msg_tips, "identity\$improve_points\$complete_msg_tips")
    }

    /**
     * 退出弹框监听器
     */
    class ExitDialogListener(
        /** 弹框对象 */
        private val dialog: PointsDialog,
        /** 认证页面 */
        private val activity: AuthPointImageActivity
    ) : ViewActionListener {
        /**
         * A short click only closes the dialog and keeps the user on the page.
         */
        override fun onViewClick(v: View) {
            // 继续填写
            dialog.dismiss()
        }

        /**
         * A long click is this listener's confirm path: it closes the dialog and finishes the
         * activity.
         */
        override fun onViewLongClick(v: View) {
            // 确认退出
            dialog.dismiss()
            activity.finish()
        }
    }
}
