/*
 * Shows a game recharge screen that loads one product, turns its SKUs into a three-column grid of
 * amounts and takes a recipient email. A tap on a grid item creates a buy-now order and opens
 * order confirmation. initData starts two independent requests, the product list and the user's
 * recharge history, and their callbacks may arrive in either order. The history supplies the limit
 * amount and the email prefill. rechargeHistory, isEmailValid and the adapter's balance and
 * checkBalance fields are the state shared by the callbacks and the click handler. A tap must pass
 * a fast-click and bounds guard, list expansion, email validation, a login check and a limit check
 * before buyNow posts the request.
 */
package com.belvitro.obridex.ui.home

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.RechargeCenterGameAdapter
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.RechargeHistory
import com.belvitro.obridex.bean.RechargeListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.RechargeCenterBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * Fills BaseActivity's hooks: initViews binds views and the adapter, initListeners wires input and
 * grid taps, initParams sets the localized texts, and initData starts the requests.
 */
class RechargeGameActivity : BaseActivity() {

    private var mTitleBar: CommonTitleBar? = null
    private var tvPlatformTitle: TextView? = null
    private var ivPlatformLogo: ImageView? = null
    private var tvPlatformValue: TextView? = null
    private var clickViewPlatform: View? = null

    private var tvEmailTitle: TextView? = null
    private var tvEmailTips: TextView? = null
    private var cetEmail: ClearEditText? = null
    private var tvEmailError: TextView? = null

    private var tvAmountTitle: TextView? = null
    private var rvAmounts: RecyclerView? = null

    /**
     * Product id read from the launch extras and passed to getSpuList; stays null when the extra
     * is absent.
     */
    private var spuId: String? = null
    /**
     * Shop id for the history request; it defaults to an empty string when the extras exist but
     * lack the key, and stays null when there are no extras.
     */
    private var codShopId: String? = null
    /**
     * First product of the last list response; its itemId becomes each grid item's code.
     */
    private var rechargeListBean: RechargeListBean? = null
    /**
     * Latest recharge history, or null after a failure, a server error or with no user token; its
     * gameRechargeLimitAmt is the cap that both applyAmounts and the click handler compare
     * against.
     */
    private var rechargeHistory: RechargeHistory? = null
    /**
     * Handed to the adapter at construction; the grid's contents are later replaced through
     * setList.
     */
    private var amountList: ArrayList<RechargeCenterBean>? = null
    private var adapter: RechargeCenterGameAdapter? = null

    /**
     * True until initData has started the first loads; onResume reloads the history only once it
     * is false.
     */
    private var firstLoad = true
    /**
     * Cached result of updateEmailState; when true the click handler skips its own email checks,
     * though rechargeGame still re-validates the current text through getValidEmail.
     */
    private var isEmailValid = false

    override fun getPageName(): String = "game_charge"

    override fun getLayoutId(): Int = R.layout.module_activity_recharge_game_layout

    override fun releaseResources() {
    }

    override fun initViews() {
        mTitleBar = findViewById(R.id.title_bar)
        tvPlatformTitle = findViewById(R.id.tv_game_platform_title)
        ivPlatformLogo = findViewById(R.id.iv_game_platform_logo)
        tvPlatformValue = findViewById(R.id.tv_game_platform_value)
        clickViewPlatform = findViewById(R.id.click_view_game_platform)

        tvEmailTitle = findViewById(R.id.tv_email_title)
        tvEmailTips = findViewById(R.id.tv_email_tips)
        cetEmail = findViewById(R.id.cet_email_value)
        tvEmailError = findViewById(R.id.tv_email_error)

        tvAmountTitle = findViewById(R.id.tv_recharge_amount_title)
        rvAmounts = findViewById(R.id.rv_recharge_amount)
        // Three items per row; with the expand rule in the click handler, a list of more than six
        // items uses the sixth tile as the expander while collapsed.
        rvAmounts?.layoutManager = GridLayoutManager(this, 3)
        adapter = RechargeCenterGameAdapter(amountList)
        // Starts expanded, so the sixth-item branch in the click handler returns early only after
        // expanded has turned false.
        adapter?.expanded = true
        rvAmounts?.adapter = adapter
    }

    override fun initListeners() {
        mTitleBar?.getLeftImageButton()?.setOnClickListener { view -> finish() }
        // Routed to widgetClick, with the activity itself acting as the click listener.
        clickViewPlatform?.setOnClickListener(this)
        // Validation runs when focus leaves the field, not on every keystroke, so the error line
        // appears only after the user moves on.
        cetEmail?.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                updateEmailState()
            }
        }
        cetEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only the emptied case is handled per keystroke; a non-empty edit keeps the
                // previous isEmailValid until the next focus loss or history callback.
                if (TextUtils.isEmpty(cetEmail?.text.toString().trim())) {
                    // Clearing the field hides a shown error and drops the valid flag.
                    isEmailValid = false
                    if (tvEmailError?.visibility == View.VISIBLE) {
                        tvEmailError?.visibility = View.GONE
                    }
                }
            }
        })
        adapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (ClickUtil.getInstance().isFastClick(view) || i < 0 || i >= baseQuickAdapter.data.size) {
                return@setOnItemClickListener
            }
            // The sixth item of a longer list expands the collapsed list instead of buying
            if (baseQuickAdapter.data.size > 6 && i == 5 && adapter != null) {
                // When the list is already expanded, the sixth item falls through and is bought
                // like any other.
                if (!adapter!!.expanded) {
                    adapter?.expanded = true
                    return@setOnItemClickListener
                }
            }
            // 校验邮箱
            if (!isEmailValid) {
                val email = cetEmail?.text.toString().trim()
                if (TextUtils.isEmpty(email)) {
                    showToast(getLanguageString(R.string.recharge_center_game_input_email, "member\$set_email\$email_address_placeholder"))
                    return@setOnItemClickListener
                }
                if (!ValidateUtils.isValidEmail(email)) {
                    showToast(getLanguageString(R.string.enter_valid_email_tip, "enter_valid_email_tip"))
                    return@setOnItemClickListener
                }
            }
            // A logged-out user is sent to login instead of buying, and no limit check runs in
            // that case.
            if (SettingsStore.getInstance().hasUserToken()) {
                val bean = adapter?.data?.getOrNull(i)
                // Compares the tapped item's tag with the history limit as floats; for example,
                // tag 500 against limit 300 shows the exceed-limit toast and stops.
                if (DecimalUtils.parseFloat(bean?.tag) >
                    DecimalUtils.parseFloat(rechargeHistory?.gameRechargeLimitAmt)
                ) {
                    showToast(getLanguageString(R.string.recharge_game_exceed_limit, "recharge_game_exceedLimit"))
                    return@setOnItemClickListener
                }
                rechargeGame(bean)
            } else {
                ARouter.getInstance().build("/home/login/login").navigation()
            }
        }
    }

    /**
     * Sets every visible label through getLanguageString, each call taking a resource id and a key
     * string.
     */
    override fun initParams() {
        mTitleBar?.getCenterTextView()?.setText(
            getLanguageString(R.string.recharge_center_game, "game_recharge")
        )
        tvPlatformTitle?.text =
            getLanguageString(R.string.recharge_center_game_platform, "game_platform")
        tvEmailTitle?.text =
            getLanguageString(R.string.auth_email, "CashRewards_Withdrawal_Email")
        tvEmailTips?.text = getLanguageString(R.string.recharge_center_email_tips, "redeem_code_will_send_email")
        cetEmail?.hint =
            getLanguageString(R.string.recharge_center_game_input_email, "member\$set_email\$email_address_placeholder")
        tvEmailError?.text =
            getLanguageString(R.string.enter_valid_email_tip, "enter_valid_email_tip")
        tvAmountTitle?.text = getLanguageString(R.string.recharge_center_amount, "commodity_RechargeCenter_amount")
    }

    override fun initData() {
        // Missing extras leave both spuId and codShopId null.
        intent?.extras?.let {
            spuId = it.getString("spuId", null)
            codShopId = it.getString("codShopId", "")
        }
        // Both loads are started back to back without waiting for each other.
        loadRechargeList()
        loadRechargeHistory()
        firstLoad = false
    }

    /**
     * Fetches the product for spuId and fills the platform row and amount grid from the first
     * returned entry; any later entries are ignored.
     */
    private fun loadRechargeList() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance()
                .post(
                    ShopApiRequests.getSpuList(2, "", "n", spuId, 1),
                    object : ResultListener<ResponseHandler<List<RechargeListBean>>> {
                        override fun onFailure(e: HttpException, strMsg: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            resultData: ResponseHandler<List<RechargeListBean>>
                        ) {
                            dismissProgressDialog()
                            // The response is applied only when handleServerError() returns true;
                            // otherwise the platform row and grid keep their previous content.
                            if (resultData.handleServerError()) {
                                val skuList = resultData.data
                                rechargeListBean = skuList?.firstOrNull()
                                // Loads the logo after resolveImageUrl appends a resize and format
                                // suffix, passing a color resource as the last argument.
                                ImageLoader.loadUrl(
                                    this@RechargeGameActivity,
                                    ImageLoader.resolveImageUrl(
                                        rechargeListBean?.imgUrl,
                                        "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                                    ),
                                    ivPlatformLogo, R.color._FFF7F7F7
                                )
                                tvPlatformValue?.text = UrlParser.nullToEmpty(rechargeListBean?.itemTitle)
                                // Grid items take their isVisible from whatever rechargeHistory
                                // holds at this moment.
                                applyAmounts(rechargeListBean)
                            }
                        }
                    })
        )
    }

    /**
     * Sends the request only when a user token exists; without one it clears the history and
     * revalidates the email locally. It shows no progress dialog, so it can run quietly on each
     * resume.
     */
    private fun loadRechargeHistory() {
        if (SettingsStore.getInstance().hasUserToken()) {
            addHttpHandler(
                HttpManager.getInstance()
                    .post(
                        ShopApiRequests.requestRechargeHistory(codShopId)!!,
                        object : ResultListener<ResponseHandler<RechargeHistory>> {
                            override fun onFailure(e: HttpException, strMsg: String?) {
                                // A network failure drops the old limit, and the email state is
                                // then recomputed from the field as it stands.
                                rechargeHistory = null
                                updateEmailState()
                            }

                            override fun onSuccess(
                                responseInfo: ResponseInfo,
                                resultData: ResponseHandler<RechargeHistory>
                            ) {
                                if (resultData.handleServerError()) {
                                    rechargeHistory = resultData.data
                                    // Passes the limit to the adapter as its balance.
                                    adapter?.balance = rechargeHistory?.gameRechargeLimitAmt
                                    // Prefill only touches an empty field, so an address the user
                                    // typed survives a reload. The sources are tried in order: the
                                    // history's gameAccountNo, then the profile email, then
                                    // noActivatedEmail.
                                    if (TextUtils.isEmpty(cetEmail?.text.toString().trim())) {
                                        when {
                                            !TextUtils.isEmpty(rechargeHistory?.gameAccountNo) -> {
                                                // 填充历史邮箱
                                                cetEmail?.setText(
                                                    UrlParser.nullToEmpty(rechargeHistory?.gameAccountNo)
                                                )
                                            }
                                            !TextUtils.isEmpty(SettingsStore.getInstance().userMessage?.email) -> {
                                                // 填充用户中心邮箱
                                                cetEmail?.setText(
                                                    UrlParser.nullToEmpty(SettingsStore.getInstance().userMessage?.email)
                                                )
                                            }
                                            !TextUtils.isEmpty(SettingsStore.getInstance().userMessage?.noActivatedEmail) -> {
                                                cetEmail?.setText(
                                                    UrlParser.nullToEmpty(SettingsStore.getInstance().userMessage?.noActivatedEmail)
                                                )
                                            }
                                            else -> {
                                                // Setting empty text still triggers the watcher,
                                                // which clears isEmailValid and hides the error
                                                // line.
                                                cetEmail?.setText("")
                                            }
                                        }
                                    }
                                } else {
                                    rechargeHistory = null
                                }
                                // Runs after any prefill, so the flag and error line reflect the
                                // inserted address.
                                updateEmailState()
                            }
                        })
            )
        } else {
            rechargeHistory = null
            updateEmailState()
        }
    }

    override fun onResume() {
        super.onResume()
        // After the first load, each resume refreshes the history, so the limit and prefill pick
        // up changes made on other screens, such as logging in.
        if (!firstLoad) {
            loadRechargeHistory()
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.click_view_game_platform -> {
                // Returns result code 20 to the caller before closing.
                setResult(20)
                finish()
            }
        }
    }

    /**
     * Rebuilds the grid from the product's SKUs; a null product or null skuData yields an empty
     * list that still replaces the adapter's data.
     */
    private fun applyAmounts(rechargeListBean: RechargeListBean?) {
        val list: MutableList<RechargeCenterBean> = ArrayList<RechargeCenterBean>()
        if (rechargeListBean != null) {
            val skuDataList = rechargeListBean.skuData
            if (skuDataList != null) {
                for (skuBean in skuDataList) {
                    val bean = RechargeCenterBean()
                    // Every item carries the product's itemId as code, while title holds the SKU's
                    // itemId, which rechargeGame later sends as the product id.
                    bean.code = rechargeListBean.itemId
                    bean.title = skuBean.itemId
                    // With no attributes, the subtitle is 0 and amount keeps the 0 THB default;
                    // otherwise both take the first attribute's value, for example 100 for
                    // attrValue 100.
                    var amount: String? = "0 THB"
                    if (skuBean.attrList.isNullOrEmpty()) {
                        bean.setSubtitle("0")
                    } else {
                        bean.setSubtitle(skuBean.attrList[0]?.attrValue)
                        amount = skuBean.attrList[0]?.attrValue
                    }
                    bean.amount = amount
                    bean.giftAmount = skuBean.skuPrice
                    // The description reads as the localized pay label, a space, then the SKU
                    // price formatted by formatMoney.
                    bean.description = getLanguageString(
                        R.string.recharge_center_pay,
                        "commodity_RechargeCenter_pay"
                    ) + " " + NumberFormatter.formatMoney(skuBean.skuPrice, true)
                    // Recommended for every installmentDef other than not_staging, including null.
                    bean.setRecommended(skuBean.installmentDef != "not_staging")
                    // Enabled only for the exact value y.
                    bean.isEnabled = skuBean.bolUseCoupon == "y"
                    // Hot when the first dataTag entry's typPlay is 3 or 23; a null or empty
                    // dataTag gives false.
                    bean.isHot = skuBean.dataTag?.getOrNull(0)?.typPlay == "3" || skuBean.dataTag?.getOrNull(0)?.typPlay == "23"
                    // 充值 Coins 大于"可充值金额"不可充值
                    bean.isVisible = DecimalUtils.parseDouble(
                        skuBean.marketPrice
                    ) <= DecimalUtils.parseDouble(rechargeHistory?.gameRechargeLimitAmt)
                    // Items are added even when isVisible is false; for example, marketPrice 150
                    // against limit 200 gives true, and 250 gives false.
                    list.add(bean)
                }
            }
        }
        // setList replaces the adapter's data as a whole, so a reload does not append duplicates.
        adapter?.setList(list)
    }

    /**
     * Recomputes isEmailValid from the trimmed field and mirrors it into the adapter's
     * checkBalance; an empty field clears the flag but leaves the error line's visibility to the
     * text watcher.
     */
    private fun updateEmailState() {
        val email = cetEmail?.text.toString().trim()
        if (!TextUtils.isEmpty(email)) {
            if (!ValidateUtils.isValidEmail(email)) {
                tvEmailError?.visibility = View.VISIBLE
                isEmailValid = false
            } else {
                tvEmailError?.visibility = View.GONE
                isEmailValid = true
            }
        } else {
            isEmailValid = false
        }
        adapter?.checkBalance = isEmailValid
    }

    /**
     * Checks login again, then buys only with a valid email; an empty or invalid email returns
     * here with no message.
     */
    private fun rechargeGame(rechargeCenterBean: RechargeCenterBean?) {
        if (SettingsStore.getInstance().hasUserToken()) {
            val email = getValidEmail()
            if (!TextUtils.isEmpty(email)) {
                if (rechargeCenterBean == null) {
                    toast(
                        getLanguageString(
                            R.string.recharge_center_amount_tips,
                            "commodity_RechargeCenter_AmountTips"
                        )
                    )
                    return
                }
                // An item with an empty title is ignored without feedback.
                if (!TextUtils.isEmpty(rechargeCenterBean.title)) {
                    rechargeCenterBean.title?.let {
                        // The email is passed as saleAttr, so it becomes the cart title and the
                        // accountNo handed to order confirmation; image URL and remark are empty.
                        buyNow(email, "", it, "")
                    }
                }
            }
        } else {
            ARouter.getInstance().build("/home/login/login").withTransition(
                R.anim.activity_enter,
                R.anim.activity_origin
            ).navigation()
        }
    }

    /**
     * Returns the trimmed address only when it is non-empty and passes isValidEmail; otherwise it
     * returns null.
     */
    private fun getValidEmail(): String? {
        val email = cetEmail?.text.toString().trim()
        if (TextUtils.isEmpty(email)) {
            return null
        }
        if (!ValidateUtils.isValidEmail(email)) {
            return null
        }
        return email
    }

    /**
     * Posts a buy-now cart request for one unit of products_id and, on a successful response,
     * opens order confirmation with the returned cart data.
     */
    private fun buyNow(
        saleAttr: String?,
        imageUrl: String?,
        products_id: String,
        num: String?,
        showLoading: Boolean = true
    ) {
        if (showLoading) {
            showProgressDialog()
        }
        val cartRequest = CartRequest(products_id, 1, takeInterfaceLogBuilder(5))
        cartRequest.title = saleAttr
        cartRequest.skuId = "32"
        cartRequest.imageUrl = imageUrl
        cartRequest.remark = num
        val accountNo = saleAttr
        addHttpHandler(
            ShopApiRequests.createBuyNowRequest(cartRequest).request(ResponseHandler<NewCartsBean>(),
                { _, data ->
                    dismissProgressDialog()
                    // When handleServerError() returns false, the dialog is still dismissed but no
                    // navigation happens.
                    if (data.handleServerError()) {
                        val bean = data.data
                        ARouter.getInstance().build("/home/products/order_confirmation")
                            .withParcelable("dataResult", bean)
                            .withString("accountNo", accountNo)
                            .withInt("order_confirm_tag", 0)
                            .navigation()
                    }
                },
                { e, _ ->
                    dismissProgressDialog()
                    // Network failures dismiss the dialog before the error is reported.
                    showNetFailure(e)
                })
        )
    }
}
