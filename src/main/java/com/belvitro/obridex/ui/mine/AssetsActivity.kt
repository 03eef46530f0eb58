/*
 * Shows the user's asset page: a balance header and a list of asset rows that open either native
 * routes or web pages. buildItems fills itemList once. The adapter gets a copy of that list that
 * holds the same row objects, so edits to those objects show up after notifyDataSetChanged. Every
 * onResume posts the assets request. On success the response is kept in assetsInfo, and
 * updateBalanceVisibility writes account amounts into the header and rows, either visible or
 * masked, according to the eye toggle stored in SettingsStore.
 */
package com.belvitro.obridex.ui.mine

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.AssetsImageTextAdapter
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.bean.UserAssetsInfoBean
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.model.NavigationTarget
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter

class AssetsActivity: BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var balanceContainer: LinearLayout? = null
    private var balanceTitleView: TextView? = null
    private var balanceValueView: TextView? = null
    private var detailView: TextView? = null
    private var withdrawView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var noMoreView: TextView? = null
    private var eyeView: ImageView? = null

    private var adapter: AssetsImageTextAdapter? = null
    /**
     * Last successful assets response. It is null until the first request succeeds; until then
     * updateBalanceVisibility leaves the account rows unchanged and the header shows "***" or "0".
     */
    private var assetsInfo: UserAssetsInfoBean? = null
    /**
     * Account of acctType "1" used by the detail link. If dataList holds several such accounts,
     * the last one wins.
     */
    private var selectedBean: WithdrawalAssetsBean? = null
    /**
     * Backing list of row objects, filled only by buildItems. A second call to buildItems would
     * append a second set of rows.
     */
    private val itemList = ArrayList<NavigationTarget>()

    override fun getLayoutId() = R.layout.module_activity_assets_layout

    override fun getPageReferrer(): String {
        return "my_assets"
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        balanceTitleView = findViewById(R.id.tv_balance_title)
        balanceValueView = findViewById(R.id.tv_balance_value)
        detailView = findViewById(R.id.tv_detail)
        withdrawView = findViewById(R.id.iv_withdraw)
        recyclerView = findViewById(R.id.rv)
        noMoreView = findViewById(R.id.tv_no_more)
        eyeView = findViewById(R.id.iv_eye)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        // toMutableList copies the list but not the NavigationTarget objects inside it, so
        // updateItemAmount, which edits the objects in itemList, changes what the adapter draws.
        adapter = AssetsImageTextAdapter(this, buildItems().toMutableList())
        recyclerView?.adapter = adapter
        
        // 根据保存的状态设置可见性
        eyeView?.isSelected = SettingsStore.getInstance().isShowAssets()
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                when (action) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                    CommonTitleBar.ACTION_RIGHT_BUTTON -> QuickNavDialog.newInstance((this@AssetsActivity))
                }
            }
        })

        balanceContainer?.setOnClickListener(this)
        withdrawView?.setOnClickListener(this)
        eyeView?.setOnClickListener(this)
        detailView?.setOnClickListener(this)

        // Rows are matched by type rather than position, so changing the row order in buildItems
        // does not change where a click goes.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItemOrNull(position) ?: return@setOnItemClickListener
            when (item.type) {
                // The bonus row navigates only after a response has filled its description with
                // the acctNo of the acctType "9" account. Before that the description is empty and
                // the click does nothing.
                1 -> if (!TextUtils.isEmpty(item.description)){
                    ARouter.getInstance().build("/home/mine/assets/non_withdrawal").apply {
                        withString("acctNo", item.description)
                    }.navigation()
                }
                5 -> ARouter.getInstance().build("/home/mine/debit_card/list").navigation()
                else ->{
                    // Rows 2, 3, 4 and 6 carry a JumpBean, and its url is opened as a page.
                    PageUtils.openActivityUrl(this, item.jump?.url)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.my_assets, "member_home_assets")
        val currency = getString(R.string.currency)
        // The currency label is appended after the localized title, giving "<title> (<currency>)".
        balanceTitleView?.text = getLanguageString(R.string.balance, "user_assets_balance") + " ($currency)"
        detailView?.text = getLanguageString(R.string.detail, "assets_detail")
        noMoreView?.text = "You caught my tail,emgggg"
    }

    override fun initData() {
    }

    private fun buildItems(): List<NavigationTarget> {
        // Empty description for the bonus row; updateItemAmount later replaces it with an account
        // number.
        val description = ""
        // 1. Bonus
        val itemNameMyAssets = getLanguageString(R.string.assets_bonus, "my_assets_bonus")
        itemList.add(NavigationTarget(1, R.drawable.ic_bonus, itemNameMyAssets, description, "0"))
        // 2. Fast Cash Reward
        val itemNameReward = getLanguageString(R.string.fast_cash_reward, "fast_menu_cashReward")
        val itemJumpReward = JumpBean("", NetConfig.m1Url + "/app/cash/index.html", "")
        itemList.add(NavigationTarget(2, R.drawable.ic_cashreward_assets, itemNameReward, itemJumpReward, "0"))
        // 3. Cash Back
        val itemNameCashBack = getLanguageString(R.string.cash_back, "distribution_sort_cashBack")
        val itemJumpCashBack = JumpBean("", NetConfig.m1Url + "/m/distribution/index", "")
        itemList.add(NavigationTarget(3, R.drawable.ic_cashback_assets, itemNameCashBack, itemJumpCashBack, "0"))
        // 4. Tcoin
        val itemNameIntegral = getLanguageString(R.string.coins, "member${'$'}home${'$'}coins")
        val itemJumpIntegral = JumpBean("", NetConfig.m1Url + "/app/integral/checkin.html", "")
        // The coin amount comes from the cached user message at build time. Nothing else in this
        // class updates row 4, so it changes only when the activity is created again.
        val description3 = SettingsStore.getInstance().userMessage.let { bean-> if (!TextUtils.isEmpty(bean?.integralBalance)) (bean?.integralBalance ?: "0") else "0" }
        itemList.add(NavigationTarget(4, R.drawable.ic_tcoin_assets, itemNameIntegral, itemJumpIntegral, description3))

        // 6. Coupons
        val itemNameCoupon = getLanguageString(R.string.vouchers, "member_home_coupon")
        val itemJumpCoupon = JumpBean("", NetConfig.m1Url + "/app/coupon/index.html", "")
        // Rows are added in the order 1, 2, 3, 4, 6, 5, so the coupon row sits above the bank card
        // row. Updates and clicks match rows by type, so this order affects only display.
        itemList.add(NavigationTarget(6, R.drawable.ic_coupon_assets, itemNameCoupon, itemJumpCoupon, ""))
        // 5. Bank Card
        val itemNameBankCard = getLanguageString(R.string.bank_card, "user_assets_bankCards")
        itemList.add(NavigationTarget(5, R.drawable.ic_bank_card, itemNameBankCard, "", "0"))
        // Returns the field itself; initViews copies it before handing it to the adapter.
        return itemList
    }

    private fun loadAssets() {
        // Posted on every onResume, so returning from the withdrawal or detail pages reloads the
        // amounts.
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getUserAssetsInfo()!!,
            object : ResultListener<ResponseHandler<UserAssetsInfoBean>> {
                override fun onFailure(e: HttpException, response: String?) {
                    showNetFailure()
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<UserAssetsInfoBean>) {
                    dismissProgressDialog()
                    // Data is stored and drawn only when handleServerError() returns true.
                    // Otherwise the previous assetsInfo and row values stay as they were.
                    if (resultData.handleServerError()) {
                        assetsInfo = resultData.data
                        // The eye's selected state mirrors SettingsStore.isShowAssets() and is
                        // passed as the hidden flag, so the current masking choice is reapplied to
                        // the fresh data.
                        eyeView?.let { view -> updateBalanceVisibility(view.isSelected) }
                    }
                }
            }))
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Opens withdrawal for acctType 1, the same account type whose amount fills the
            // header.
            R.id.iv_withdraw -> ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal").apply { withInt("acctType", 1) }.navigation()
            R.id.iv_eye -> {
                // The setting is flipped first and then read back, so the view's selected state
                // always matches what is stored.
                SettingsStore.getInstance().setIsShowAssets(!SettingsStore.getInstance().isShowAssets())
                v.isSelected = SettingsStore.getInstance().isShowAssets()
                updateBalanceVisibility(v.isSelected)
            }
            // Does nothing until a refresh has set selectedBean, and also when its acctNo is empty.
            R.id.tv_detail -> selectedBean?.let {
                if (!TextUtils.isEmpty(it.acctNo)) ARouter.getInstance().build("/home/mine/assets/balance").apply {
                    withString("acctNo", it.acctNo)
                }.navigation()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadAssets()
    }

    private fun updateBalanceVisibility(hidden: Boolean) {
        // Unlike the visible branch, this branch does not update the bank card count or the cash
        // reward and cash back rows, so those keep the values they last had.
        if(hidden){
            balanceValueView?.text = "***"
            // The detail link and the bonus row keep their accounts while the amounts are masked
            // (the adapter shows "***" in place of each amount).
            assetsInfo?.dataList?.forEach { b ->
                if (b.acctType == "1") selectedBean = b
                if (b.acctType == "9") updateItemAmount(1, b.acctNo, NumberFormatter.formatMoney(b.availableAmount ?: "0", false))
            }
            adapter?.notifyDataSetChanged()
        }else{
            // Reset to "0" first, so the header reads zero when dataList is null or holds no
            // acctType "1" account.
            balanceValueView?.text = "0"
            // Written even when assetsInfo is null, in which case the bank card row gets "0".
            val bankCardCount = assetsInfo?.bankCardNum ?: "0"
            updateItemAmount(5, "",  bankCardCount)
            assetsInfo?.dataList?.let { list ->
                for (b in list) {
                    // Account type to row mapping: "1" fills the header, "9" the bonus row (type
                    // 1), "2" cash reward (type 2) and "7" cash back (type 3). Other types are
                    // ignored. A null availableAmount is formatted from "0".
                    when (b.acctType) {
                        "1" -> {
                            // Kept so the detail link can pass this account's acctNo. It stays
                            // null until a refresh sees a type "1" account.
                            selectedBean = b
                            balanceValueView?.text = NumberFormatter.formatMoney(b.availableAmount ?: "0", false)
                        }
                        "7" -> updateItemAmount(3, b.acctNo, NumberFormatter.formatMoney(b.availableAmount ?: "0", false))
                        "9" -> updateItemAmount(1, b.acctNo, NumberFormatter.formatMoney(b.availableAmount ?: "0", false))
                        "2" -> updateItemAmount(2, b.acctNo, NumberFormatter.formatMoney(b.availableAmount ?: "0", false))
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Writes description and amount into every row of the given type, and changes nothing if no
     * row matches. The caller must call notifyDataSetChanged for the change to be drawn.
     */
    private fun updateItemAmount(type: Int, description: String?, amount: String?) {
        for (b in itemList) {
            if (b.type == type) {
                b.description = description
                b.tag = amount
            }
        }
    }

    override fun releaseResources() {}
}
