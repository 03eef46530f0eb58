/*
 * Shows the check-in calendar screen and lets the user switch a check-in reminder on or off.
 * initViews assigns every lateinit view field, so the other lifecycle methods rely on it having
 * run first. initData reads the launching intent's extras to fill the reward header, the reminder
 * state and up to three coupons, and then requests the calendar data for the calendar view. The
 * reminder switch calls updateRemind. remindOn mirrors the switch and is put back to its earlier
 * value when the request fails. A successful change posts an EventMsg with what 1068 that carries
 * the new Boolean state.
 */
package com.belvitro.obridex.ui.coins

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.NotificationPermissionUtils
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.CheckInCalendarCouponAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CheckInBaseInfoBean
import com.belvitro.obridex.bean.CheckInCalendarListBean
import com.belvitro.obridex.bean.CouponVoucherMastDTOSBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.weight.view.CheckInCalendarView
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import lib.view.tag.ChangeTagItem
import java.util.Calendar

/**
 * The screen state comes from three sources: the intent extras, the calendar request in
 * loadCalendarData, and the reminder request in updateRemind.
 */
class CheckInCalendarActivity : BaseActivity() {

    private lateinit var titleBar: CommonTitleBar
    private lateinit var rewardTipsText: TextView
    private lateinit var iconNumText: TextView
    private lateinit var monthText: TextView
    private lateinit var tipsText: TextView
    private lateinit var remindText: TextView
    private lateinit var remindSwitch: SwitchCompat

    private lateinit var calendarView: CheckInCalendarView

    private lateinit var sunText: TextView
    private lateinit var monText: TextView
    private lateinit var tueText: TextView
    private lateinit var wedText: TextView
    private lateinit var thuText: TextView
    private lateinit var friText: TextView
    private lateinit var satText: TextView
    private lateinit var backgroundImage: ImageView

    private lateinit var couponRecycler: RecyclerView
    /**
     * Stays null unless the base info bean has a non-empty coupon list.
     */
    private var couponAdapter: CheckInCalendarCouponAdapter? = null

    /**
     * 提醒是否开启
     */
    private var remindOn = false

    /**
     * Taken from the "hasChecked" extra, and used only to choose between the tomorrow tip and the
     * today tip.
     */
    private var hasChecked = false

    /**
     * Parcelable taken from the extras. It supplies the points value and the coupon list, and
     * stays null when there are no extras.
     */
    private var checkInBaseInfo: CheckInBaseInfoBean? = null

    private lateinit var couponTips: TextView
    private lateinit var tcoinTips: TextView

    override fun getPageReferrer(): String {
        return "check_in_calendar"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_in_calendar
    }

    /**
     * Any method that reads one of these lateinit fields before this assignment runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        rewardTipsText = findViewById(R.id.tv_reward_tips)
        val iconImage: ImageView = findViewById(R.id.iv_icon)
        iconNumText = findViewById(R.id.tv_get_icon_num)
        monthText = findViewById(R.id.tv_month)
        tipsText = findViewById(R.id.tv_tips)
        val topView: ConstraintLayout = findViewById(R.id.csl_top_view)
        remindText = findViewById(R.id.tv_remind)
        remindSwitch = findViewById(R.id.sw_remind)

        sunText = findViewById(R.id.tv_sun)
        monText = findViewById(R.id.tv_mon)
        tueText = findViewById(R.id.tv_tue)
        wedText = findViewById(R.id.tv_wed)
        thuText = findViewById(R.id.tv_thu)
        friText = findViewById(R.id.tv_fri)
        satText = findViewById(R.id.tv_sat)
        calendarView = findViewById(R.id.calendar_view)
        backgroundImage = findViewById(R.id.iv_bg)

        couponRecycler = findViewById(R.id.rv_coupon)
        couponTips = findViewById(R.id.tv_coupon_tips)
        tcoinTips = findViewById(R.id.tv_tcoin_tips)
    }

    override fun initListeners() {
        titleBar.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, id: Int, name: String?) {
                if (id == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        // The decision uses remindOn, the state before the tap, and not remindSwitch.isChecked,
        // which the widget has already toggled.
        remindSwitch.setOnClickListener { view ->
            AnalysisLogFileUtils.logBusinessEventDefault(
                "remindtoca",
                PageAnalyzer.getPageTitle(this)
            ) // 日历提醒总开关 REMIND TO CALENDAR

            // Turning the reminder off needs confirmation. The dialog's click callback sends type
            // 1. The other callback only dismisses the dialog and sets the switch back to checked,
            // so nothing is sent.
            if (remindOn) {
                val dialog = PointsDialog(
                    this,
                    getLanguageString(R.string.calendar_remind_close_tips, "check_in_calendar_RemindCloseTips"),
                    getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                    getLanguageString(R.string.calendar_remind_sure_close, "check_in_calendar_RemindSureClose")
                )
                dialog.show()
                dialog.setOperateListener(object : ViewActionListener {
                    override fun onViewClick(view: View) {
                        updateRemind(1)
                        dialog.dismiss()
                    }

                    override fun onViewLongClick(view: View) {
                        dialog.dismiss()

                        remindSwitch.isChecked = true
                    }
                })
            } else {
                // Turning the reminder on sends type 2 at once only when notifications are
                // enabled. Otherwise the dialog offers the system notification settings, and that
                // path sends no request.
                if (NotificationPermissionUtils.isNotificationEnabled(this)) {
                    updateRemind(2)
                } else {
                    val dialog = PointsDialog(
                        this,
                        getLanguageString(R.string.calendar_remind_notify_tips, "check_in_calendar_RemindNotifyTips"),
                        getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                        getLanguageString(R.string.calendar_remind_notify_open, "check_in_calendar_RemindNotifyOpen")
                    )
                    dialog.show()
                    dialog.setOperateListener(object : ViewActionListener {
                        override fun onViewClick(view: View) {
                            // Opening the settings neither sends a request nor changes remindOn.
                            NotificationPermissionUtils.openNotificationSettings(applicationContext)
                            dialog.dismiss()
                        }

                        override fun onViewLongClick(view: View) {
                            dialog.dismiss()
                            remindSwitch.isChecked = false
                        }
                    })

                }
            }


        }


    }

    /**
     * Shows a progress dialog that both callbacks dismiss. Only a successful, error-free response
     * commits the requested state. On a network failure or a server error, remindOn and the switch
     * go back to the value they had before this call. For example, type 2 that fails leaves both
     * set to false.
     */
    private fun updateRemind(type: Int) {
        showProgressDialog()
        // 1 关闭 2 打开
        addHttpHandler(
            HttpClient.getInstance().post(
                MmsApi.modifyAppointment("SIGNIN", "SIGNIN", type),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        // Type 2 was an attempt to switch the reminder on, so on failure both
                        // values revert to off. Type 1 reverts to on.
                        if (type == 2) {
                            remindOn = false

                            remindSwitch.isChecked = false
                        } else {
                            remindOn = true

                            remindSwitch.isChecked = true
                        }
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, responseHandler: ResponseHandler<*>) {
                        dismissProgressDialog()
                        // A true result from handleServerError is treated as success. A false
                        // result leads to the revert branch further down, with no toast.
                        val result = responseHandler.handleServerError()
                        if (result) {
                            if (type == 2) { // 成功后显示切换成按钮
                                showToast(
                                    getLanguageString(
                                        R.string.drop_remind_on,
                                        "wishTree_getDropRemindOn"
                                    )
                                )
                                remindOn = true

                                remindSwitch.isChecked = true
                            } else {
                                showToast(
                                    getLanguageString(
                                        R.string.drop_remind_off,
                                        "wishTree_getDropRemindOff"
                                    )
                                )
                                remindOn = false

                                remindSwitch.isChecked = false
                            }

                            // Broadcasts the committed state through EventPoster, with what 1068
                            // and the Boolean in any. This is posted only after a successful
                            // change.
                            val msg = EventMsg()
                            msg.what = 1068
                            msg.any = remindOn
                            EventPoster.post(msg)
                        } else {
                            if (type == 2) {
                                remindOn = false

                                remindSwitch.isChecked = false
                            } else {
                                remindOn = true

                                remindSwitch.isChecked = true
                            }
                        }
                    }
                })
        )
    }

    override fun initParams() {
        titleBar.centerTextView?.text =
            getLanguageString(R.string.check_in_calendar, "home_cheack_in_calendar")
        // DateTimeUtils.getWeekDayName is given 1 to 6 for Monday to Saturday and 7 for Sunday,
        // and each name goes into the header view for that day.
        monText.text = DateTimeUtils.getWeekDayName(1)
        tueText.text = DateTimeUtils.getWeekDayName(2)
        wedText.text = DateTimeUtils.getWeekDayName(3)
        thuText.text = DateTimeUtils.getWeekDayName(4)
        friText.text = DateTimeUtils.getWeekDayName(5)
        satText.text = DateTimeUtils.getWeekDayName(6)
        sunText.text = DateTimeUtils.getWeekDayName(7)
        // Calendar.MONTH is zero-based, so the +1 gives the 1 to 12 index that getMonthAbbr
        // receives. For example, March gives 2, which becomes 3.
        monthText.text = DateTimeUtils.getMonthAbbr(DateTimeUtils.getAppCalendar().get(Calendar.MONTH) + 1)
        tipsText.text = getLanguageString(R.string.check_in_calendar_top_tips, "check_in_calendar_TopTips")
        // The "{T}" placeholder in remindText is replaced by the reminder string through a
        // ChangeTagItem keyed on the same tag.
        SpanTextFormatter.setTextWithConfigArray(
            remindText,
            "{T}",
            ChangeTagItem(
                "{T}",
                getLanguageString(R.string.check_in_remind, "check_in_calendar_Remind"),
                true,
            )
        )

        couponTips.text =
            getLanguageString(R.string.check_in_calendar_coupon_tips, "check_in_calendar_coupon_desc")
        tcoinTips.text =
            getLanguageString(R.string.check_in_calendar_tcoin_tips, "check_in_calendar_tcoin_desc")
    }

    /**
     * When the intent has no extras, the whole block is skipped. The defaults remain (remindOn
     * false, no coupons, no background image set here), and the calendar is still loaded below.
     */
    override fun initData() {
        intent.extras?.let {
            checkInBaseInfo = it.getParcelable("CheckInBaseInfoBean")
            // The points value from the bean is shown with a leading plus sign. For example, 10
            // becomes "+10".
            val integralValue = DecimalUtils.parseLong(checkInBaseInfo?.integralValue)
            iconNumText.text = "+$integralValue"

            // The switch is set in code so that it matches remindOn before the user can tap it.
            remindOn = it.getBoolean("isOpenRemind", false)
            remindSwitch.isChecked = remindOn
            hasChecked = it.getBoolean("hasChecked", false)
            if (hasChecked) {
                rewardTipsText.text =
                    getLanguageString(R.string.check_in_calendar_tomorrow_tips, "check_in_calendar_TomorrowSignTips")
            } else {
                rewardTipsText.text =
                    getLanguageString(R.string.check_in_calendar_today_tips, "check_in_calendar_TodaySignTips")
            }

            //赠送优惠卷
            checkInBaseInfo?.let { inInfo ->
                if (inInfo.couponVoucherMastDTOS != null && inInfo.couponVoucherMastDTOS!!.size != 0) {
                    ImageLoader.loadResource(this, R.drawable.bg_check_in_calendar_coupon, backgroundImage)
                    couponRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                    checkInBaseInfo?.couponVoucherMastDTOS?.let { couponList ->
                        if (couponList.size != 0) {
                            val couponShowList = mutableListOf<CouponVoucherMastDTOSBean>()
                            // Only indices 0 to 2 are kept. A list of five coupons shows three,
                            // and a list of two shows both.
                            couponList.forEachIndexed { index, bean ->
                                if (index == 0 || index == 1 || index == 2) {
                                    couponShowList.add(bean)
                                }
                            }
                            couponAdapter = CheckInCalendarCouponAdapter(couponShowList)
                            couponRecycler.adapter = couponAdapter
                        }
                    }
                    // The coupon branch starts the calendar load itself.
                    showProgressDialog()
                    loadCalendarData()
                    // Returning here stops the plain background from replacing the coupon
                    // background and stops loadCalendarData from being called a second time.
                    return
                }
            }

            ImageLoader.loadResource(this, R.drawable.bg_check_in_calenday, backgroundImage)
        }
        // Reached when there are no extras or no coupons. This is the only load on those paths.
        showProgressDialog()
        loadCalendarData()
    }

    /**
     * Posts the calendar query and passes dataList and cycleNum to calendarView.setData. A
     * successful response with null data leaves the calendar as it was, and a failure only shows
     * the network error. Both callbacks close the progress dialog that the caller opened.
     */
    private fun loadCalendarData() {
        addHttpHandler(
            HttpClient.getInstance().post(
                MmsApi.queryCheckInCalendar(),
                object : ResultListener<ResponseHandler<CheckInCalendarListBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, responseHandler: ResponseHandler<CheckInCalendarListBean>) {
                        dismissProgressDialog()
                        val result = responseHandler.handleServerError()
                        if (result) {
                            val bean = responseHandler.data
                            bean?.let {
                                calendarView.setData(bean.dataList, bean.cycleNum)
                            }
                        }
                    }

                })
        )
    }

    /**
     * No view clicks arrive here, because the title bar and the reminder switch use the listeners
     * set in initListeners.
     */
    override fun widgetClick(v: View) {

    }

    /**
     * Nothing is released here. The requests are registered through addHttpHandler, and the views
     * belong to the layout.
     */
    override fun releaseResources() {

    }

}
