/*
 * Shows a card of invited friends and their missions, and hides it when there are none. The host
 * passes a NewCashRewardBean to updateReward. refreshInviteList then copies the award data and the
 * current time onto each invite's missions and marks each invite valid or not. It gives each
 * invite its own task adapter, whose child clicks open share dialogs on the host activity, and
 * hands the list to the friend adapter. Both "view all" and "view more" open the friend list route
 * with the stored bean, so initViews must run before updateReward for the list to appear.
 */
package com.belvitro.obridex.ui.coins

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.adapters.CashRewardFriendAdapter
import com.belvitro.obridex.adapters.CashRewardFriendTaskAdapter
import com.belvitro.obridex.bean.CashRewardInviteMissionBean
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ExposureTracker
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.text.SimpleDateFormat
import java.util.TimeZone
import com.alibaba.android.arouter.launcher.ARouter

class CashRewardFriendFragment : BaseFragment() {
    /**
     * These views stay null until initViews, and every use goes through a safe call, so earlier
     * calls quietly do nothing.
     */
    private var rootLayout: ConstraintLayout? = null
    private var friendLogo: ImageView? = null
    private var seeAllText: TextView? = null
    private var friendsRecycler: RecyclerView? = null
    private var seeMoreLayout: ConstraintLayout? = null
    private var seeMoreText: TextView? = null
    private var thumbView: View? = null

    /**
     * This is only created when an activity is attached during initViews; while it is null,
     * setList in refreshInviteList has no effect.
     */
    private var friendAdapter: CashRewardFriendAdapter? = null
    /**
     * Holds the last bean given to updateReward and is passed as is to the friend list, so it can
     * be null there.
     */
    private var rewardBean: NewCashRewardBean? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_cash_reward_friend_layout
    }

    override fun releaseResources() {
        // Clears every tracker entry whose key starts with this prefix when the fragment releases
        // its resources.
        ExposureTracker.clearByPrefix("cashReward_")
    }

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_root)
        friendLogo = v.findViewById(R.id.iv_friend_logo)
        seeAllText = v.findViewById(R.id.tv_friend_see_all)
        friendsRecycler = v.findViewById(R.id.rv_friends)
        seeMoreLayout = v.findViewById(R.id.ctl_see_more)
        seeMoreText = v.findViewById(R.id.tv_see_more)
        thumbView = v.findViewById(R.id.v_thumb)

        activity?.let {
            friendsRecycler?.layoutManager = LinearLayoutManager(it)
            friendAdapter = CashRewardFriendAdapter(it, false, null)
            friendsRecycler?.adapter = friendAdapter
        }
    }

    override fun initListeners(v: View) {
        seeAllText?.setOnClickListener(this)
        seeMoreLayout?.setOnClickListener(this)
    }

    override fun loadData() {
        this.apply {
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_friend_logo, friendLogo)
        }
    }

    override fun initData(v: View) {
        seeAllText?.text = getLanguageString(R.string.view_all,
            "distribution_income_viewAll")
        seeMoreText?.text = getLanguageString(R.string.view_more,
            "store_view_more")
    }

    override fun onViewClicked(v: View) {
        when(v.id) {
            R.id.ctl_see_more, R.id.tv_friend_see_all-> {
                //view more or view all
                //go to friend list
                val request = ARouter.getInstance().build("/home/mine/coins/friends_list")
                request.withParcelable("cash_bean", rewardBean)
                request.navigation()
            }
        }
    }

    fun hideContent() {
        rootLayout?.visibility = View.GONE
    }

    fun showContent() {
        rootLayout?.visibility = View.VISIBLE
    }

    /**
     * Each call replaces the stored bean and rebuilds all invite adapters at once.
     */
    fun updateReward(rewardBean: NewCashRewardBean?) {
        this.rewardBean = rewardBean
        refreshInviteList()
    }

    private fun refreshInviteList() {
        val inviteList = rewardBean?.inviteInfoList
        // A null or empty list hides the card, but the non-empty branch never calls showContent,
        // so making the card visible again is left to callers.
        if (inviteList.isNullOrEmpty()) {
            hideContent()
        }else {
            for (bean in inviteList) {
                // missions of type "1" take over the student award of their invite; the last one decides validity
                var mainMission: CashRewardInviteMissionBean? = null
                bean.missionList?.forEach {
                    if (it.missionType == "1") {
                        it.bolStudentAward = bean.bolStudentAward
                        it.studentAwardAmt = bean.studentAwardAmt
                        mainMission = it
                    }
                    // Every mission gets the response's nowTime, not only type "1". Only missions
                    // with a non-empty maturity time are sent to ExposureTracker.
                    it.nowTime = rewardBean?.nowTime
                    if (!TextUtils.isEmpty(it.datMaturify)) {
                        ExposureTracker.updateMissionTime(it)
                    }
                }
                // With no type "1" mission, both arguments are null, so the check returns false
                // and the invite is marked invalid.
                bean.setValid(isMaturityReached(mainMission?.datMaturify, mainMission?.nowTime))
                // Each refresh builds a new adapter for each invite, backed by that invite's
                // missionList.
                val subMissionAdapter = CashRewardFriendTaskAdapter(false, bean.missionList)
                subMissionAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val m2 = subMissionAdapter.data.getOrNull(position)
                    if (m2 != null) {
                        // Types "1", "2" and "3" map to dialog codes 2, 3 and 4, and only type "3"
                        // also passes the mission. Other types, or a host that is not
                        // NewCashRewardMainActivity, do nothing.
                        when(m2.missionType) {
                            "1"-> {
                                (activity as? NewCashRewardMainActivity)?.showShareDialog(2)
                            }
                            "2"->{
                                (activity as? NewCashRewardMainActivity)?.showShareDialog(3)
                            }
                            "3"->{
                                (activity as? NewCashRewardMainActivity)?.showShareDialog(4, m2)
                            }
                        }
                    }
                }
                bean.setTaskAdapter(subMissionAdapter)
            }
            friendAdapter?.setList(inviteList)
        }
    }

    // true when the maturity time lies after the current time
    @SuppressLint("SimpleDateFormat")
    private fun isMaturityReached(datMaturity: String?,nowTime: String?): Boolean {
        if (TextUtils.isEmpty(datMaturity) || "null" == datMaturity) {
            return false
        }
        // A new formatter is made on each call, and it parses both times in NetConfig.timeZone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone(NetConfig.timeZone)
        var nowDate: Long = 0
        var matuDate: Long = 0
        // If nowTime parses but the maturity time fails, the catch leaves matuDate at 0, so 0 −
        // nowDate is negative and the result is false. If nowTime itself fails, both values stay
        // 0, which also gives false.
        try {
            if (TextUtils.isEmpty(nowTime) || "null" == nowTime) {
                return false
            } else {
                nowDate = sdf.parse(nowTime).time
            }
            matuDate = sdf.parse(datMaturity).time
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // For example, a maturity one second after now gives 1000 > 0, which is true, while equal
        // times give 0, which is false.
        return (matuDate - nowDate) > 0
    }

}
