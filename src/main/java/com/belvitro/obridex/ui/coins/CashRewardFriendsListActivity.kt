/*
 * Shows the cash reward friend list as four swipeable pages and builds the share dialog for the
 * reward campaign. initViews creates one list fragment per page and gives each a "type" argument.
 * Tab clicks in widgetClick only move the pager. The page-change callback then calls updateTabs,
 * so the tab highlight always follows the pager's current page, whether it changed by swipe, click
 * or the "position" extra read in initData. Every view field stays null until initViews runs, and
 * all uses are null-safe. showShareDialog turns a share type and two optional beans into a Bundle
 * and a ShareBean and hands them to CashRewardShareDialog.
 */
package com.belvitro.obridex.ui.coins

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.bean.CashRewardInviteBean
import com.belvitro.obridex.bean.CashRewardInviteMissionBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.cash.CashRewardShareDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

/**
 * CashReward: friend list; tabs: all / unactivated / activated / invalid.
 * Each tab is a [com.belvitro.obridex.ui.coins.CashRewardFriendsListFragment].
 */
class CashRewardFriendsListActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null

    private var viewPager: ViewPager2? = null

    /**
     * Each tab label has an underline view. updateTabs keeps exactly one label selected and only
     * its underline visible.
     */
    private var allTab: TextView? = null
    private var allLine: View? = null
    private var activeTab: TextView? = null
    private var activeLine: View? = null
    private var certifiedTab: TextView? = null
    private var certifiedLine: View? = null
    private var invalidTab: TextView? = null
    private var invalidLine: View? = null

    /**
     * Holds the fragments in createFragments order. That order is the page index that widgetClick,
     * updateTabs and the "position" extra rely on.
     */
    private var adapter: FragmentTabAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_cash_reward_friends_list_layout
    }

    override fun getPageReferrer(): String {
        // Reward and referral screen: list of friends
        return "cash_friendList"
    }

    fun initObservers() {}

    override fun releaseResources() {}

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)

        viewPager = findViewById(R.id.vp2)

        allTab = findViewById(R.id.tv_all)
        allLine = findViewById(R.id.v_all_line)
        activeTab = findViewById(R.id.tv_active)
        activeLine = findViewById(R.id.v_active_line)
        certifiedTab = findViewById(R.id.tv_certified)
        certifiedLine = findViewById(R.id.v_certified_line)
        invalidTab = findViewById(R.id.tv_invalid)
        invalidLine = findViewById(R.id.v_invalid_line)

        // The fragment list is given to the adapter before the adapter is attached to the pager,
        // so the pager has all four pages when it first binds.
        adapter = FragmentTabAdapter(this)
        adapter?.setNewData(createFragments())
        viewPager?.adapter = adapter
    }

    override fun initListeners() {
        // tab click listener
        allTab?.setOnClickListener(this)
        // Passing this makes the activity the click listener. widgetClick matches these four view
        // ids.
        activeTab?.setOnClickListener(this)
        certifiedTab?.setOnClickListener(this)
        invalidTab?.setOnClickListener(this)

        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }

        // onPageSelected also fires when currentItem is set in code, so clicks and the initial
        // "position" jump update the tabs through this path.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabs(position)
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.cash_invite_main_friends_list, "member_cash_friendsList")
        allTab?.text = getLanguageString(R.string.all, "home\$home\$global_All")
        // Note the pairing. activeTab carries the "unactivate" label and maps to page 1
        // (FRIEND_REGISTER). certifiedTab carries the "activate" label and maps to page 2
        // (FRIEND_CREDIT).
        activeTab?.text =
            getLanguageString(R.string.unactivate, "cash_reward_friend_unactivate")
        certifiedTab?.text =
            getLanguageString(R.string.activate, "cash_reward_friend_activate")
        invalidTab?.text =
            getLanguageString(R.string.invalid, "cash_reward_friend_invalid")
    }

    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing key yields 0. ViewPager2 clamps out-of-range items to the adapter's
            // bounds, so for example 7 lands on page 3 and -2 lands on page 0.
            val index = bundle.getInt("position", 0)
            viewPager?.currentItem = index
        }
    }

    private fun updateTabs(position: Int) {
        // Positions 1 to 3 pick their own tab. Every other value, including 0, falls to the else
        // branch and highlights the "all" tab.
        when (position) {
            1 -> {
                allTab?.isSelected = false
                activeTab?.isSelected = true
                certifiedTab?.isSelected = false
                invalidTab?.isSelected = false
                allLine?.visibility = View.GONE
                activeLine?.visibility = View.VISIBLE
                certifiedLine?.visibility = View.GONE
                invalidLine?.visibility = View.GONE
            }

            2 -> {
                allTab?.isSelected = false
                activeTab?.isSelected = false
                certifiedTab?.isSelected = true
                invalidTab?.isSelected = false
                allLine?.visibility = View.GONE
                activeLine?.visibility = View.GONE
                certifiedLine?.visibility = View.VISIBLE
                invalidLine?.visibility = View.GONE
            }

            3 -> {
                allTab?.isSelected = false
                activeTab?.isSelected = false
                certifiedTab?.isSelected = false
                invalidTab?.isSelected = true
                allLine?.visibility = View.GONE
                activeLine?.visibility = View.GONE
                certifiedLine?.visibility = View.GONE
                invalidLine?.visibility = View.VISIBLE
            }

            else -> {
                allTab?.isSelected = true
                activeTab?.isSelected = false
                certifiedTab?.isSelected = false
                invalidTab?.isSelected = false
                allLine?.visibility = View.VISIBLE
                activeLine?.visibility = View.GONE
                certifiedLine?.visibility = View.GONE
                invalidLine?.visibility = View.GONE
            }
        }
    }

    /**
     * Only the pager page is changed here. The tab highlight is updated afterwards by the
     * page-change callback, and ids not listed are ignored.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_all -> {
                viewPager?.currentItem = 0
            }

            R.id.tv_active -> {
                viewPager?.currentItem = 1
            }

            R.id.tv_certified -> {
                viewPager?.currentItem = 2
            }

            R.id.tv_invalid -> {
                viewPager?.currentItem = 3
            }
        }
    }


    /**
     * Builds four fragments that differ only in the "type" string argument. Their list order (all,
     * FRIEND_REGISTER, FRIEND_CREDIT, FRIEND_INVALID) defines pages 0 to 3.
     */
    private fun createFragments(): List<CashRewardFriendsListFragment> {
        val fragments = mutableListOf<CashRewardFriendsListFragment>()
        // all friends
        val allFragment = CashRewardFriendsListFragment()
        val allBundle = Bundle()
        allBundle.putString("type", "")
        allFragment.arguments = allBundle
        fragments.add(allFragment)

        // register friend
        val activeFragment = CashRewardFriendsListFragment()
        val activeBundle = Bundle()
        activeBundle.putString("type", "FRIEND_REGISTER")
        activeFragment.arguments = activeBundle
        fragments.add(activeFragment)

        // approved friend
        val certifiedFragment = CashRewardFriendsListFragment()
        val certifiedBundle = Bundle()
        certifiedBundle.putString("type", "FRIEND_CREDIT")
        certifiedFragment.arguments = certifiedBundle
        fragments.add(certifiedFragment)

        // invalid friend
        val invalidFragment = CashRewardFriendsListFragment()
        val invalidBundle = Bundle()
        invalidBundle.putString("type", "FRIEND_INVALID")
        invalidFragment.arguments = invalidBundle
        fragments.add(invalidFragment)
        return fragments
    }

    /**
     * Called with a share type from 1 to 4. A type outside that range adds nothing beyond the
     * "type" string and any matched image, so the dialog gets an otherwise empty ShareBean.
     */
    fun showShareDialog(
        shareType: Int,
        activityShareBean: CashRewardInviteBean?,
        rewardShareBean: CashRewardInviteMissionBean?
    ) {
        val guideShareDialog = CashRewardShareDialog()
        val bundle = Bundle()
        // The type is stored as a decimal string, so 0x03 becomes "3".
        bundle.putString("type", "$shareType")
        var imgUrl: String? = null
        val shareBean = ShareBean()
        // Takes the first forward URL entry whose type equals shareType. If the bean, its list or
        // a matching entry is absent, imgUrl stays null.
        activityShareBean?.forwardUrls?.find { it.type == shareType }?.let {
            imgUrl = it.forwardUrl
        }
        when (shareType) {
            0x01 -> {// sign-up
                // The string template turns a null bean or a null field into the text "null"
                // rather than leaving the key unset.
                bundle.putString("cash_value_1", "${activityShareBean?.firstClassAward}")//the first class award
                bundle.putString(
                    "cash_value_2",
                    "${activityShareBean?.amtCouponValuable}"
                )//gift
                // Only type 1 takes its link from the bean. Types 2 to 4 build links from
                // NetConfig.m1Url plus a fixed path.
                shareBean.link = activityShareBean?.forWardUrl
                shareBean.title = getLanguageString(
                    R.string.cash_reward_guideShare_title_tip1,
                    "cash_reward_guideShare_title_tip1"
                ).replace(
                    "{T}", NumberFormatter.formatMoney(activityShareBean?.amtCouponValuable)
                )
                shareBean.subtitle = getLanguageString(
                    R.string.cash_reward_guideShare_content_tip1,
                    "cash_reward_guideShare_content_tip1"
                )
                shareBean.linkTitle = getLanguageString(
                    R.string.cash_reward_share_sign_sms_content,
                    "cash_reward_share_sign_sms_content"
                ).replace(
                    "{T}", NumberFormatter.formatMoney(activityShareBean?.amtCouponValuable)
                )
            }

            0x02 -> {// authentication
                bundle.putString("cash_value_1", "${activityShareBean?.firstClassAward}")//the first class award
                shareBean.link = "${NetConfig.m1Url}/m/cash/authentication"
                shareBean.title = getLanguageString(
                    R.string.cash_reward_guideShare_title_tip2,
                    "cash_reward_guideShare_title_tip2"
                )
                shareBean.subtitle = getLanguageString(
                    R.string.cash_reward_guideShare_content_tip2,
                    "cash_reward_guideShare_content_tip2"
                ).replace("{T}", NumberFormatter.formatMoney("100000"))
                shareBean.linkTitle = getLanguageString(
                    R.string.cash_reward_share_auth_sms_content,
                    "cash_reward_share_auth_sms_content"
                )
            }

            0x03 -> {//invite friends
                // The award order is swapped compared with type 1. Here cash_value_1 carries
                // secondClassAward and cash_value_2 carries firstClassAward.
                bundle.putString("cash_value_1", "${activityShareBean?.secondClassAward}")//the second class award
                bundle.putString(
                    "cash_value_2",
                    "${activityShareBean?.firstClassAward}"
                )//the first class award
                shareBean.link = "${NetConfig.m1Url}/m/cashaward/index"
                shareBean.title = getLanguageString(
                    R.string.cash_reward_guideShare_title_tip3,
                    "cash_reward_guideShare_title_tip3"
                )
                shareBean.subtitle = getLanguageString(
                    R.string.cash_reward_guideShare_content_tip3,
                    "cash_reward_guideShare_content_tip3"
                ).replace(
                    "{T}", NumberFormatter.formatMoney(activityShareBean?.firstClassAward)
                )
                shareBean.linkTitle = getLanguageString(
                    R.string.cash_reward_share_invite_sms_content,
                    "cash_reward_share_invite_sms_content"
                ).replace(
                    "{T}", NumberFormatter.formatMoney(activityShareBean?.firstClassAward)
                )
            }

            0x04 -> {// newcomer mission
                // Type 4 reads rewardShareBean. putString stores a null field as a null entry
                // here, unlike the templated values of types 1 to 3. The image still comes from
                // activityShareBean.
                bundle.putString("cash_value_1", rewardShareBean?.cardType)//card type
                bundle.putString("cash_value_2", rewardShareBean?.missionAward)//gift
                shareBean.link = "${NetConfig.m1Url}/m/newcomer/index"
                shareBean.title = getLanguageString(
                    R.string.cash_reward_guideShare_title_tip4,
                    "cash_reward_guideShare_title_tip4"
                )
                shareBean.subtitle = getLanguageString(
                    R.string.cash_reward_guideShare_content_tip4,
                    "cash_reward_guideShare_content_tip4"
                )
                // The SMS text joins the title and subtitle strings with one space.
                shareBean.linkTitle =
                    "${getLanguageString(
                        R.string.cash_reward_guideShare_title_tip4,
                        "cash_reward_guideShare_title_tip4"
                    )} " + getLanguageString(
                        R.string.cash_reward_guideShare_content_tip4,
                        "cash_reward_guideShare_content_tip4"
                    )
            }
        }
        // TextUtils.isEmpty is true for both null and "". So both image fields are set, to the
        // same URL, only when a non-empty URL was found.
        if (!TextUtils.isEmpty(imgUrl)) {
            shareBean.imageStr = imgUrl
            shareBean.imageUrlStr = imgUrl
        }
        // putParcelable requires ShareBean to implement Parcelable.
        bundle.putParcelable("shareBean", shareBean)

        // Arguments are attached before the dialog is shown so the dialog can read them when it is
        // created.
        guideShareDialog.arguments = bundle
        guideShareDialog.showFromActivity(this, "cash_share")
    }

}
