package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.CheckInBottomListAdapter
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.CheckInUserTaskBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 签到任务弹窗列表
 */
class CheckInBottomViewDialog :
    BaseDialogFragment() {

    private var adapter: CheckInBottomListAdapter? = null

    private var recyclerView:RecyclerView? = null
    private var taskList: MutableList<CheckInUserTaskBean>? = null
    private var closeView: ImageView? = null
    private var titleView: ImageView? = null

    /**
     * 1 selects the basic-task title; any other value selects the daily-task title. In
     * handleItemClick, 2 alone lets finished tasks be clicked again.
     */
    private var type = 1

    override fun getShouldCancelOnTouchOutside(): Boolean {
        return true
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getIsDialogCancelable(): Boolean {
        return true
    }

    override fun getReferrer(): String {
        return "check_in"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_check_in_bottom_view_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = this.dialog?.window
        val attributes =  window?.attributes
        attributes?.gravity = Gravity.BOTTOM
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is four fifths of the device height, e.g. 2000 px gives 1600 px; the integer
        // multiply comes first, so the result rounds down.
        attributes?.height = DeviceInfo.getInstance().height * 4/5
        window?.attributes = attributes

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView = view.findViewById(R.id.iv_title)
        if (type == 1) {
            titleView?.setImageResource(R.drawable.bg_title_basic_task)
        } else {
            titleView?.setImageResource(R.drawable.bg_title_daily_task)
        }

        closeView = view.findViewById(R.id.iv_close)
        closeView?.setOnClickListener {
            onCloseClick(it)
        }

        recyclerView = view.findViewById(R.id.rv)
        // Without a context no layout manager or spacing is set, though the adapter is still
        // attached.
        context?.let { c ->
            recyclerView?.layoutManager = LinearLayoutManager(c)
            recyclerView?.addItemDecoration(SpacingItemDecoration(6, DensityUtils.dp2px(12)))
        }
        adapter = CheckInBottomListAdapter(taskList, type)
        recyclerView?.adapter = adapter

        adapter?.setOnItemClickListener { adapter, view, position ->
            handleItemClick(adapter, view, position)
        }
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The adapter exists only after onViewCreated, so on the first show this call does nothing
        // and the list comes from the constructor in onViewCreated; on later shows it pushes the
        // current taskList into the existing adapter.
        adapter?.setNewInstance(taskList)
        super.show(manager, tag)
    }


    /**
     * Call before show: type and taskList are read in onViewCreated to choose the title image and
     * build the adapter, so setting them afterwards leaves the title unchanged.
     */
    fun setData(taskList: MutableList<CheckInUserTaskBean>?, type: Int) {
        this.taskList = taskList
        this.type = type
    }


    private fun handleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

        // Repeated taps on the same view are dropped before any logging, navigation or dismissal.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        // 取弹窗自身的列表数据，越界时为 null 并在强转时抛出异常
        val bean = this.adapter?.data?.getOrNull(position) as CheckInUserTaskBean

        // Finished tasks are blocked only when type is not 2; with type 2 a task whose isFinish is
        // "y" still runs its branch below.
        if (type != 2 && bean.isFinish == "y") {
            logTaskClick(position, "completebci")
            showToast(getLanguageString(R.string.check_in_finish_task_toast, "check_in_basic_task_completed_tips"))
            return
        }

        when(bean.integralType) {
            // 登录
            "INTE_SIGN_IN" -> {
            }

            // 签到
            "INTE_MARKET_CHECKIN" -> {
            }

            // 完成评价
            "INTE_EVALUATE" -> {
                logTaskClick(position, "orderbci")
                ARouter.getInstance()
                    .build("/home/order/order_list")
                    .navigation()
            }

            // 完成信用评分
            "INTE_CREDIT_COMPLETE" -> {
                logTaskClick(position, "creditbci")
                ARouter.getInstance()
                    .build("/home/auth/main")
                    .navigation()
            }

            // 注册
            "INTE_REGISTER" -> {
            }

            // 用户反馈奖励
            "INTE_CUSTOMER_FEEDBACK_REWARD" -> {
            }

            // 浏览活动
            "INTE_BROWSE_ACTIVITY" -> {
                logTaskClick(position, "browseabci")
                openBrowseTask(bean)
            }

            // 浏览频道
            "INTE_BROWSE_CHANNAL" -> {
                logTaskClick(position, "browsecbci")
                openBrowseTask(bean)
            }

            // 分享活动
            "INTE_SHARING_ACTIVITY" -> {
                logTaskClick(position, "shareabci")
                (context as? BaseActivity)?.let { a ->
                    PageUtils.openActivityUrl(a, bean.jumpUrl)
                }
            }

            // 分享商品
            "INTE_SHARING_GOODS_ACT" -> {
                logTaskClick(position, "sharecbci")
                (context as? BaseActivity)?.let { a ->
                    PageUtils.openActivityUrl(a, bean.jumpUrl)
                }

            }

            // 补充个人信息
            "INTE_PERFECTING_PERSON" -> {
                logTaskClick(position, "replenishbci")
                ARouter.getInstance()
                    .build("/home/mine/user_center")
                    .navigation()
            }

            // 绑定社交账号
            "INTE_BIND_SOCIAL" -> {
                logTaskClick(position, "bindbci")
                ARouter.getInstance()
                    .build("/home/mine/settings/social")
                    .navigation()
            }

            // 完善信用
            "INTE_PERFECTING_CREDIT" -> {
                logTaskClick(position, "CREDIT")
                ARouter.getInstance()
                    .build("/home/auth/main")
                    .navigation()
            }

            // 社区贴文
            "CMS_POST_CONTENT" -> {
                logTaskClick(position, "communitybci")
                ARouter.getInstance()
                    .build("/home/main/community")
                    .navigation()
            }

            // 社区点赞
            "CMS_LIKE" -> {
                logTaskClick(position, "communitybci")
                ARouter.getInstance()
                    .build("/home/main/community")
                    .navigation()
            }

            // 社区评论
            "CMS_POST_COMMENT" -> {
                logTaskClick(position, "communitybci")
                ARouter.getInstance()
                    .build("/home/main/community")
                    .navigation()
            }

            // 浏览社区
            "CMS_BROWSE_CONTENT" -> {
                logTaskClick(position, "communitybci")
                openBrowseTask(bean)
            }

            // 社区每日阅读
            "CMS_READ_ARTICLES_DAILY" -> {
                logTaskClick(position, "communitybci")
                ARouter.getInstance()
                    .build("/home/main/community")
                    .navigation()
            }

            // 同步到社区
            "CMS_SYNC_TO_COMMUNITY" -> {
                logTaskClick(position, "orderbci")
                ARouter.getInstance()
                    .build("/home/order/order_list")
                    .navigation()
            }
        }

        // Every click that passes the repeat-click and finished checks closes the dialog,
        // including task types whose branch is empty and does nothing.
        dismiss()
    }

    /**
     * Saves one browse entry to the session cache before opening the page, so the opened page can
     * find the task type, daily limit and condition it has to track.
     */
    private fun openBrowseTask(bean: CheckInUserTaskBean) {
        (context as? BaseActivity)?.let { a ->
            val browseList = arrayListOf<BrowseActivityBean>()
            val activityBean = BrowseActivityBean()
            activityBean.marketCode = "0A31F15918114AA6907E627DB60C941B"
            activityBean.taskType = bean.integralType
            activityBean.dailyLimit = bean.codDaylyLimitValue
            activityBean.condition = bean.ruleCondition
            browseList.add(activityBean)
            // The saved list holds only this task, since a new list is built on every click.
            SessionCacheHelper.saveBrowseActivities(browseList)
            // Nothing is opened or saved when the context is not a BaseActivity, yet the caller
            // still dismisses the dialog.
            PageUtils.openActivityUrl(a, bean.jumpUrl, otherTaskCode = "checkInTaskDown")
        }
    }

    /**
     * The position is accepted but never logged; only the key, referrer and action are sent.
     */
    private fun logTaskClick(position: Int, key: String) {
        AnalysisLogFileUtils.logBusinessEventDefault(key, getReferrer(), getAction())
    }
}
