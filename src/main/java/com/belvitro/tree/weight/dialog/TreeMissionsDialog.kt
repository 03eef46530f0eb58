/*
 * Shows a full-screen bottom-sheet dialog that loads the wish-tree promotion tasks, draws up to
 * three daily check-in slots above a task list, and lets the user check in for today or start a
 * task. onViewCreated binds the views and the adapter, then calls loadMissions, whose success path
 * feeds bindData. bindData records the sign-up entry flagged as today in todayEntity and
 * todayIndex, and checkIn later reads those two fields to build its request and redraw only that
 * slot. Tapping a task's finish button passes the task to the TaskFinishListener given through
 * setListener and closes the dialog; with no listener the tap only closes it.
 */
package com.belvitro.tree.weight.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.tree.adapter.TreeMissionsAdapter
import com.belvitro.tree.bean.TreeMissionBean
import com.belvitro.tree.bean.TreeMissionBean.SignUpEntity
import com.belvitro.tree.bean.TreeMissionBean.TaskEntity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.belvitro.common.eventbus.EventPoster
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import tree.api.WishTreeApi

class TreeMissionsDialog : BaseDialogFragment() {

    /**
     * Made visible at the end of bindData, after the slots, button and list have been filled.
     */
    private var checkInLayout: ConstraintLayout? = null

    /**
     * Visible only when the response's bolDoubleCard is exactly "y", otherwise GONE.
     */
    private var doubleView: View? = null

    /**
     * Each of the three slot groups (left, center, right) shows the sign-up entry at index 0, 1 or
     * 2; entries past index 2 are never drawn.
     */
    private var leftDayBg: View? = null
    private var leftDayValue: TextView? = null
    private var leftDayState: TextView? = null

    private var centerDayBg: View? = null
    private var centerDayValue: TextView? = null
    private var centerDayState: TextView? = null

    private var rightDayBg: View? = null
    private var rightDayValue: TextView? = null
    private var rightDayState: TextView? = null

    private var checkInButton: TextView? = null

    private var adapter: TreeMissionsAdapter? = null

    private var listener: TaskFinishListener? = null

    private var signUpEntities: List<SignUpEntity>? = null
    /**
     * Set by bindData to the last sign-up entry whose todayFlag is "y"; it stays null when no
     * entry is flagged.
     */
    private var todayEntity: SignUpEntity? = null
    /**
     * Index of todayEntity, used by checkIn to pick which slot to redraw; it keeps its default of
     * 0 when no entry is flagged.
     */
    private var todayIndex = 0

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.module_dialog_tree_missions_layout, container, false)
    }

    /**
     * The window is sized here because the dialog's window exists by onStart: anchored to the
     * bottom, filling the screen, with a translucent status bar.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { win ->
                val params = win.attributes
                params.gravity = Gravity.BOTTOM //底部
                params?.width = WindowManager.LayoutParams.MATCH_PARENT   //宽度填充屏幕
                params?.height = WindowManager.LayoutParams.MATCH_PARENT
                win.attributes = params
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // statusBarColor exists only from API 21, so the transparent colour is set behind
                // this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    win.statusBarColor = Color.TRANSPARENT
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val blankView = view.findViewById<View>(R.id.v_blank)
        // Tapping the blank area outside the content closes the dialog.
        blankView?.setOnClickListener {
            dismiss()
        }

        checkInLayout = view.findViewById(R.id.ctl_check_in)

        doubleView = view.findViewById(R.id.v_double)

        leftDayBg = view.findViewById(R.id.v_bg_day_left)
        leftDayValue = view.findViewById(R.id.tv_value_day_left)
        leftDayState = view.findViewById(R.id.tv_state_day_left)

        centerDayBg = view.findViewById(R.id.v_bg_day_center)
        centerDayValue = view.findViewById(R.id.tv_value_day_center)
        centerDayState = view.findViewById(R.id.tv_state_day_center)

        rightDayBg = view.findViewById(R.id.v_bg_day_right)
        rightDayValue = view.findViewById(R.id.tv_value_day_right)
        rightDayState = view.findViewById(R.id.tv_state_day_right)

        checkInButton = view.findViewById(R.id.tv_check_in)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_missions)
        // The layout manager is only set when a context is present.
        val layoutManager = context?.let { LinearLayoutManager(it) }
        if (layoutManager != null) {
            recyclerView?.layoutManager = layoutManager
        }
        // The adapter starts empty and is filled by setList in bindData once the response arrives.
        adapter = TreeMissionsAdapter(null)
        recyclerView?.adapter = adapter
        adapter?.setOnItemChildClickListener { _, vi, position ->
            if (ClickUtil.getInstance().isRepeatClick(vi)) return@setOnItemChildClickListener
            val item = adapter?.data?.getOrNull(position) ?: return@setOnItemChildClickListener
            when (vi.id) {
                R.id.tv_finish -> {
                    // The listener gets the task's code and the task itself; the dialog closes
                    // whether or not a listener was set.
                    listener?.onTaskFinish(item.taskCode, item)
                    dismiss()
                }
                else -> {
                }
            }
        }
        // Loading starts only after every view field is bound, so bindData can write to them.
        loadMissions()
    }

    /**
     * Shows a progress dialog, posts the task request and registers it through addHttpHandler;
     * both outcomes hide the progress dialog first. When handleServerError returns false the data
     * is not bound, so the check-in area is not made visible.
     */
    private fun loadMissions() {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                WishTreeApi.getPromotionTasks(),
                object : ResultListener<ResponseHandler<TreeMissionBean>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TreeMissionBean>) {
                        dismissProgressDialog()
                        if (!resultData.handleServerError()) return //请求失败
                        val data = resultData.data
                        bindData(data)
                    }

                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }
                })
        )
    }

    @SuppressLint("SetTextI18n")
    private fun bindData(data: TreeMissionBean?) {
        // A null body leaves every view as it was.
        if (data == null) return
        if (!TextUtils.isEmpty(data.bolDoubleCard) && data.bolDoubleCard == "y") {
            doubleView?.visibility = View.VISIBLE
        } else {
            doubleView?.visibility = View.GONE
        }
        signUpEntities = data.signUpEntity
        // Example: with four entries, entries 0 to 2 fill the three slots and entry 3 is only
        // checked for todayFlag; if several entries are flagged, the last one wins.
        data.signUpEntity?.forEachIndexed { index, signUpEntity ->
            when (index) {
                0 -> {
                    bindCheckInDay(leftDayBg, leftDayValue, leftDayState, signUpEntity)
                }
                1 -> {
                    bindCheckInDay(centerDayBg, centerDayValue, centerDayState, signUpEntity)
                }
                2 -> {
                    bindCheckInDay(rightDayBg, rightDayValue, rightDayState, signUpEntity)
                }
                else -> {}
            }
            if (!TextUtils.isEmpty(signUpEntity.todayFlag) && signUpEntity.todayFlag == "y") {
                todayEntity = signUpEntity
                todayIndex = index
            }
        }
        // Any non-empty receiveStatus other than "n" counts as checked in, so "y" shows the
        // checked style, while null, "" or "n" show the go button and attach the check-in click.
        if (!TextUtils.isEmpty(todayEntity?.receiveStatus) && todayEntity?.receiveStatus != "n") {
            checkInButton?.text = getLanguageString(R.string.has_checked, "member\$checkin\$checked_in") //签到
            checkInButton?.setBackgroundResource(R.drawable.ic_tree_missions_checked)
        } else {
            checkInButton?.text = getLanguageString(R.string.go, "member\$checkin\$go_tips") //去
            checkInButton?.setBackgroundResource(R.drawable.ic_tree_missions_check_in)
            checkInButton?.setOnClickListener {
                if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
                // The request carries today's taskCode and taskType plus a fixed market code.
                val tag = BrowseActivityBean()
                tag.taskCode = todayEntity?.taskCode
                tag.taskType = todayEntity?.taskType
                tag.marketCode = "WISHD11EB7B247CABCB25BB6A562A351"
                checkIn(tag)
            }
        }

        // setList replaces the whole task list with the response's entries.
        adapter?.setList(data.taskEntity)
        checkInLayout?.visibility = View.VISIBLE
    }

    /**
     * Example: signUpScore "5" gives "+5". receiveStatus "y" gives the success background, a
     * selected value and the completed label. Otherwise, an entry flagged today shows the waiting
     * label, and any other entry shows its signUpDays followed by the localized days word, e.g. 2
     * gives "2" plus that word.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCheckInDay(dayBg: View?, dayValue: TextView?, dayState: TextView?, checkIn: SignUpEntity?) {
        dayValue?.text = "+${checkIn?.signUpScore}"
        if (!TextUtils.isEmpty(checkIn?.receiveStatus) && checkIn?.receiveStatus == "y") {
            dayBg?.setBackgroundResource(R.drawable.pic_tree_missions_check_in_success)
            dayValue?.isSelected = true
            dayState?.text = getLanguageString(R.string.completed, "order\$order\$did_finish_label") //已完成
        } else {
            dayBg?.setBackgroundResource(R.drawable.pic_tree_missions_no_check_in)
            dayValue?.isSelected = false
            if (!TextUtils.isEmpty(checkIn?.todayFlag) && checkIn?.todayFlag == "y") {
                dayState?.text = getLanguageString(R.string.live_voucher_wait_received, "liveBroadcast_voucher_waitReceived") //待领取
            } else {
                dayState?.text = "${checkIn?.signUpDays}${getLanguageString(R.string.days, "bill_limitManage_Days")}" //天
            }
        }
    }

    /**
     * Posts today's check-in. On success it shows a toast with {T} replaced by today's score read
     * as an integer (0 if it cannot be parsed, so "7" gives 7), then redraws the slot and the
     * button. On failure nothing changes except the error display.
     */
    private fun checkIn(tag: BrowseActivityBean) {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                MmsApi.partInBrowseTask(tag),
                object : ResultListener<ResponseHandler<String>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<String>) {
                        dismissProgressDialog()
                        if (!resultData.handleServerError()) return //请求失败
                        showToast(getLanguageString(R.string.tree_check_in_success, "wishTree_checkin_check_in_success")
                            .replace("{T}", DecimalUtils.parseInt(todayEntity?.signUpScore, 0).toString()))
                        // The local entity is marked received so bindCheckInDay draws the
                        // completed state without reloading the tasks.
                        todayEntity?.receiveStatus = "y"
                        when (todayIndex) {
                            0 -> bindCheckInDay(leftDayBg, leftDayValue, leftDayState, todayEntity)
                            1 -> bindCheckInDay(centerDayBg, centerDayValue, centerDayState, todayEntity)
                            2 -> bindCheckInDay(rightDayBg, rightDayValue, rightDayState, todayEntity)
                        }
                        checkInButton?.text = getLanguageString(R.string.has_checked, "member\$checkin\$checked_in") //签到
                        checkInButton?.setBackgroundResource(R.drawable.ic_tree_missions_checked)
                        // Disabling the button stops a second check-in request from the same
                        // dialog.
                        checkInButton?.isEnabled = false
                        EventPoster.postWhat(1143)
                    }

                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }
                })
        )
    }

    /**
     * Callback for the host, invoked when a task's finish button is tapped.
     */
    interface TaskFinishListener {
        fun onTaskFinish(taskCode: String, taskEntity: TaskEntity)
    }

    /**
     * Returns this so the call can be chained onto dialog creation.
     */
    fun setListener(listener: TaskFinishListener?): TreeMissionsDialog {
        this.listener = listener
        return this
    }
}
