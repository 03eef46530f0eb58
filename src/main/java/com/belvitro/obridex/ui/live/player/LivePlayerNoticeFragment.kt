/*
 * Shows the pre-start notice screen for a scheduled live session: host info, cover, title,
 * countdown, a reminder toggle, a follow button and shopping/share actions. Loaded detail arrives
 * in onPlayerDetailLoaded, is kept in playerDetail, and its sceneStatus picks the next step: run
 * the view countdown, post an event, or poll and re-query the detail. Reminder taps go to the
 * server first, and only a successful reply flips isRemind, restyles the button, broadcasts the
 * change and, if calendar permission is held, syncs a calendar event. The poll task and view timer
 * are both stopped in releaseResources.
 */
package com.belvitro.obridex.ui.live.player

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.live.LivePlayerBaseFragment
import com.belvitro.obridex.utils.CalendarHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.view.CircleImageView
import com.belvitro.obridex.weight.view.LivePlayerTimerCountView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.random.Random

class LivePlayerNoticeFragment : LivePlayerBaseFragment() {

    private lateinit var ivClose: ImageView
    private lateinit var ivHead: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var tvFollow: TextView
    private lateinit var cslUser: ConstraintLayout
    private lateinit var ivLiveCover: ImageView
    private lateinit var tvLiveTitle: TextView
    private lateinit var tcvTimer: LivePlayerTimerCountView
    private lateinit var tvRemind: TextView
    private lateinit var ivImg: ImageView
    private lateinit var tvShopping: TextView
    private lateinit var ivShare: ImageView

    /**
     * Millisecond time plus a random 0–999 suffix, so each fragment instance registers its poll
     * under its own key; the same key is used to remove it after a poll ends and on release.
     */
    private val noticeTag = "${System.currentTimeMillis()}${Random.nextInt(1000)}"

    override fun getLayoutId() = R.layout.module_fragment_live_player_notice_layout

    /**
     * Keeps text and colour in step with the reminder flag; called on each detail load and after a
     * successful toggle.
     */
    private fun applyRemindState(remind: Boolean) {
        if (remind) {
            tvRemind.text =
                getLanguageString(R.string.live_notice_already_set, "live_notice_already_set")
            tvRemind.setTextColor(getColorCompat(R.color._FF999999))
        } else {
            tvRemind.text =
                getLanguageString(R.string.live_notice_remind, "live_notice_remind")
            tvRemind.setTextColor(getColorCompat(R.color._FF3777DD))
        }
    }

    /**
     * Adds or removes the calendar entry to match the current isRemind value, which toggleRemind
     * sets before calling this. A negative calendar id means no usable calendar, so nothing is
     * done.
     */
    private fun addToCalendar() {
        val context = context ?: return
        CalendarHelper.getOrCreateCalendarId(context).let {
            val remind = playerDetail?.isRemind == "y"
            if (it >= 0) {
                // Add and delete both build the same title, so deleting by title matches the event
                // that adding created.
                val title = "${playerDetail?.title} ".plus(
                    getLanguageString(R.string.live_notice_tips, "live_notice_calender_tips")
                )
                if (remind) {
                    val description = playerDetail?.title
                    //活动开始时间
                    val beginTime = DateUtil.parseTimestamp(
                        playerDetail?.expectBegin, DateUtil.dateTimeFormat
                    )
                    //日历提醒时间
                    val reminderTime: Long = 1
                    //插入活动日历
                    CalendarHelper.addReminderEvent(context, title, description, beginTime, reminderTime)
                } else {
                    CalendarHelper.deleteEventsByTitle(context, title)
                }
            }
        }
    }

    /**
     * 倒计时轮询
     * */
    private fun startCountdownPoll() {
        // Registers a repeating task under noticeTag; when the remaining time (totalTime minus
        // progress) reaches zero the task is dropped and the detail is fetched again, so
        // onPlayerDetailLoaded re-evaluates the scene status.
        TimeManagerUtils.getInstance().addTask(
            -1,
            noticeTag,
            60L,
            object : ProgressCallback {
                override fun onProgress(taskId: String, totalTime: Long, progress: Long) {
                    val leftTime = totalTime - progress
                    if (leftTime <= 0) {
                        TimeManagerUtils.getInstance().removeTask(noticeTag)
                        queryLivePlayerDetail(sceneId)
                    }
                }
            }
        )
    }

    /**
     * 点击预约/取消预约
     * @param remind Boolean 是否预约
     * */
    private fun toggleRemind(remind: Boolean) {
        // Without a scene id there is nothing to send and no progress dialog is shown.
        if (TextUtils.isEmpty(sceneId)) return
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.modifyLiveRemind(sceneId, if (remind) "add" else "del"),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(
                        httpInfo: ResponseInfo,
                        resultEntity: ResponseHandler<*>
                    ) {
                        // State changes only when the server reply passes handleServerError;
                        // otherwise the button keeps its old look and the dialog is still
                        // dismissed below.
                        if (resultEntity.handleServerError()) {
                            // Updated before addToCalendar runs, because that method reads this
                            // field to choose between adding and deleting.
                            playerDetail?.isRemind = if (remind) "y" else "n"
                            applyRemindState(remind)
                            //Live isNotice changed.
                            EventPoster.post(
                                EventMsg(
                                    1133,
                                    if (playerDetail?.isRemind == "y") 0 else 1,
                                    0,
                                    sceneId.toString()
                                )
                            )
                            // 8911: calendar permission request code
                            if (hasPermission(8911)) {
                                // When the permission is not yet held, the calendar sync instead
                                // happens in onGranted once it is granted.
                                addToCalendar()
                            }
                        }
                        dismissProgressDialog()
                    }

                    override fun onFailure(e: HttpException, result: String?) {
                        // Failure leaves isRemind and the button unchanged.
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    override fun initViews(mRootView: View) {
        ivClose = mRootView.findViewById(R.id.iv_close)
        ivHead = mRootView.findViewById(R.id.iv_head)
        tvName = mRootView.findViewById(R.id.tv_name)
        val tvWatchNumber = mRootView.findViewById<TextView>(R.id.tv_watch_number)
        tvFollow = mRootView.findViewById(R.id.tv_follow)
        cslUser = mRootView.findViewById(R.id.csl_user)

        ivLiveCover = mRootView.findViewById(R.id.iv_live_cover)

        tvLiveTitle = mRootView.findViewById(R.id.tv_live_title)
        tcvTimer = mRootView.findViewById(R.id.tcv_timer)
        tvRemind = mRootView.findViewById(R.id.tv_remind)

        val cslBegin = mRootView.findViewById<ConstraintLayout>(R.id.csl_begin)
        ivImg = mRootView.findViewById(R.id.iv_img)
        tvShopping = mRootView.findViewById(R.id.tv_shopping)
        ivShare = mRootView.findViewById(R.id.iv_share)
    }

    override fun initListeners(mRootView: View) {
        ivClose.setOnClickListener(this)
        cslUser.setOnClickListener(this)
        tvFollow.setOnClickListener(this)
        tvRemind.setOnClickListener(this)
        tvShopping.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        // When the on-screen countdown finishes, polling starts so the new scene status is picked
        // up from a fresh detail request.
        tcvTimer.setListener(object : SimpleCallback {
            override fun onDone() {
                startCountdownPoll()
            }
        })
    }

    override fun initData(mRootView: View) {
        tvFollow.text = getLanguageString(R.string.shop_follow, "member_home_attention")
    }

    override fun loadData() {
        queryLivePlayerDetail(sceneId)
    }

    override fun onPlayerDetailLoaded(detailBean: LivePlayerDetailBean?, first: Boolean) {
        // A null detail is ignored, leaving the previous detail and views in place.
        detailBean ?: return
        playerDetail = detailBean

        val miniImgUrl =
            ImageLoader.resolveImageUrl(detailBean.header, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80")
        ImageLoader.loadUrl(this, miniImgUrl, ivHead)
        tvName.text = detailBean.nickName
        // The follow button is hidden when the user already follows the host or the logged-in
        // account owns the room.
        val followVisible = detailBean.isFollow == "y" || SettingsStore.getInstance().userAccount == detailBean.roomCustId
        tvFollow.visibility = if (followVisible) View.GONE else View.VISIBLE

        tvShopping.text = detailBean.itemNum
        val coverUrl =
            ImageLoader.resolveImageUrl(detailBean.liveCoverThree, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80")
        ImageLoader.loadUrl(this, coverUrl, ivLiveCover)
        tvLiveTitle.text = detailBean.title

        applyRemindState(detailBean.isRemind == "y")
        tvRemind.visibility = View.VISIBLE

        // The poster view is only made visible when a poster URL is present.
        if (!TextUtils.isEmpty(detailBean.poster)) {
            val posterUrl = ImageLoader.resolveImageUrl(detailBean.poster)
            ImageLoader.loadUrl(this, posterUrl, ivImg, originalSize = true)
            ivImg.visibility = View.VISIBLE
        }

        when (detailBean.sceneStatus) {
            // Status 2 counts down from the server's system time to expectBegin rather than the
            // device clock.
            2 -> {
                tcvTimer.setEndTime(detailBean.systemTime, detailBean.expectBegin, true)
                tcvTimer.startTimer()
            }
            4 -> {
                EventPoster.postWhatWithObj(1137, sceneId.toString())
            }
            else -> {
                // Any status other than 2 or 4 starts polling.
                startCountdownPoll()
            }
        }
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_close -> {
                // Guards against a detached fragment before finishing the host activity.
                activity ?: return
                activity?.finish()
            }
            R.id.iv_share -> {
                shareLive()
            }
            R.id.tv_follow -> {
                // Following needs a login; without a token the user is routed to the login page.
                if (SettingsStore.getInstance().hasUserToken()) {
                    followOperate()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.tv_remind -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    // The toggle needs loaded detail; the request asks for the opposite of the
                    // current isRemind value.
                    playerDetail ?: return
                    if (playerDetail?.isRemind == "y") {
                        toggleRemind(false)
                    } else {
                        toggleRemind(true)
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.tv_shopping -> {
                showProductDialog()
            }
            R.id.csl_user -> {//用户
                // Opens the host's community page using roomCustId from the loaded detail.
                val bean = playerDetail ?: return
                ARouter.getInstance().build("/home/main/community/user")
                    .withInt("userType", 1)
                    .withString("customerId", bean.roomCustId)
                    .navigation()
            }
        }
    }

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        when (requestCode) {
            // Calendar permission granted after a request; sync the entry with the current
            // reminder state.
            8911 -> {
                addToCalendar()
            }
        }
    }

    override fun releaseResources() {
        // Stops both timing sources so no further re-queries or countdown updates happen after
        // release.
        TimeManagerUtils.getInstance().removeTask(noticeTag)
        tcvTimer.stopTimer()
    }

    override fun onFollowChanged(followVisible: Boolean, follow: Boolean) {
        // When followVisible is false the button is left as it is; otherwise it is hidden once
        // followed.
        if (followVisible) {
            tvFollow.visibility = if (follow) View.GONE else View.VISIBLE
        }
    }
}
