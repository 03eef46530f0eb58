/*
 * Runs a phone top-up screen. The user enters or picks a phone number, can choose one from a
 * dropdown of past numbers, and taps an amount in a grid. The tap is validated, then handed to the
 * hosting RechargeCenterActivity to either buy or recharge. The skipPhoneCheck flag is shared
 * state between the steps: refreshSubmitState sets it from the current number, and any text change
 * clears it. It decides both whether top-up clicks re-run the phone checks and whether the grid is
 * selectable. onResume settles which number the field shows, from selectedAccount, presetPhone,
 * phoneCleared and pendingPhone in that order, falling back to a default number. Removing a
 * history entry deletes it on the server, then rebuilds the activity's account list.
 */
package com.belvitro.obridex.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseContactFragment
import com.belvitro.obridex.adapters.RechargeCenterTopUpAdapter
import com.belvitro.obridex.adapters.RechargeHistoryAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.RechargeHistory
import com.belvitro.obridex.model.RechargeCenterBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.edittext.PhoneEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Almost every interaction reaches out to the host activity, and each of those steps is skipped
 * when the host is not a RechargeCenterActivity.
 */
class RechargeCenterFragment : BaseContactFragment() {

    private var phoneTitle: TextView? = null
    private var phoneEdit: PhoneEditText? = null
    private var selectIcon: ImageView? = null
    private var phoneError: TextView? = null
    private var amountTitle: TextView? = null
    private var powerText: TextView? = null
    private var powerLayout: LinearLayout? = null
    private var historyList: RecyclerView? = null
    private var topUpList: RecyclerView? = null
    private var phoneBlank: View? = null
    private var deleteIcon: View? = null

    private var historyAdapter: RechargeHistoryAdapter? = null
    private var topUpAdapter: RechargeCenterTopUpAdapter? = null
    /**
     * Read from the "sku_list" argument in onAttach and passed to the top-up grid adapter in
     * initViews; it stays null when no arguments were supplied.
     */
    private var skuList: ArrayList<RechargeCenterBean>? = null

    /**
     * Comes from the "flgIconShow" argument and defaults to true; loadData uses it to show or hide
     * powerLayout.
     */
    private var iconShown = true
    /**
     * Set by afterTextChanged on every change, including setText calls made by this class; once
     * true, fillDefaultPhone no longer fills the field.
     */
    private var phoneEdited = false
    /**
     * Remembers that the grid was expanded, so onResume can put the adapter back into the expanded
     * state.
     */
    private var topUpOverflow = false
    // True once the entered phone passed validation; top-up clicks then skip the phone checks
    private var skipPhoneCheck = false
    /**
     * This and the next three fields are one-shot values consumed by onResume, checked in
     * declaration order; the first usable one wins and is reset.
     */
    private var selectedAccount: RechargeHistory.AccountListBean? = null
    private var presetPhone: String? = null
    private var phoneCleared = false
    private var pendingPhone: String? = null

    /**
     * Stores the account for the next onResume. With refresh set, it also writes the account into
     * the field now and revalidates. selectedAccount is not cleared here, so onResume writes it
     * again.
     */
    fun setAccount(account: RechargeHistory.AccountListBean?, refresh: Boolean = false) {
        selectedAccount = account
        if (refresh) {
            if (account != null) {
                phoneEdit?.setText(account.account)
            }
            refreshSubmitState()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recharge_center

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            bundle.getString("spu_id", "")
            iconShown = bundle.getBoolean("flgIconShow", true)
            skuList = bundle.getParcelableArrayList<RechargeCenterBean>("sku_list")
        }
    }

    override fun releaseResources() {}

    override fun initViews(v: View) {
        deleteIcon = v.findViewById(R.id.v_del)
        phoneTitle = v.findViewById(R.id.tv_phone_title)
        phoneEdit = v.findViewById(R.id.et_phone)
        phoneBlank = v.findViewById(R.id.v_phone_blank)
        selectIcon = v.findViewById(R.id.iv_select)
        phoneError = v.findViewById(R.id.tv_phone_error)
        amountTitle = v.findViewById(R.id.tv_amount_title)
        historyList = v.findViewById(R.id.rv_history)
        topUpList = v.findViewById(R.id.rv_list)
        powerLayout = v.findViewById(R.id.ll_power)
        powerText = v.findViewById(R.id.tv_power)

        // Without a context the adapters are never created; the adapter listeners registered in
        // initListeners are then attached to null and never fire.
        val ctx = context ?: return

        historyList?.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        historyAdapter = RechargeHistoryAdapter(null)
        historyList?.adapter = historyAdapter

        // Three-column grid; the expand rule in the click handler relies on the sixth cell sitting
        // in the second row.
        topUpList?.layoutManager = GridLayoutManager(ctx, 3)
        topUpAdapter = RechargeCenterTopUpAdapter(skuList)
        topUpList?.adapter = topUpAdapter
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun initListeners(v: View) {
        // Hide the contact picker icon while the clear icon is shown
        phoneEdit?.setOnClearIconShownListener { shown ->
            if (shown) {
                selectIcon?.visibility = View.GONE
            } else {
                selectIcon?.visibility = View.VISIBLE
            }
        }

        // Phone edit focus: 聚焦时 -> 滚顶 + 显示历史, 失焦时隐藏历史并校验号码
        phoneEdit?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val activity = activity
                if (activity is RechargeCenterActivity) {
                    activity.scrollListToTop()
                    historyList?.visibility = View.VISIBLE
                    historyAdapter?.setNewInstance(activity.rechargeHistory?.accountList)
                }
            } else {
                // Hiding is posted 80 ms later, so the history list stays visible briefly after
                // focus moves away.
                Handler(Looper.getMainLooper()).postDelayed({
                    historyList?.visibility = View.GONE
                }, 80)
                val activity = activity
                if (activity is RechargeCenterActivity) {
                    val p = phoneEdit?.text?.toString()?.trim()
                    // Sends the trimmed number to the activity together with a flag saying whether
                    // it is empty.
                    activity.updateAccountAndFlag(p, TextUtils.isEmpty(p))
                }
                // Blurring the field is one of the points where the number is revalidated and
                // skipPhoneCheck is set again.
                refreshSubmitState()
            }
        }

        // Phone change listener
        phoneEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This also fires for programmatic setText calls. Any fill therefore marks phoneEdited
            // and drops skipPhoneCheck until refreshSubmitState runs again.
            override fun afterTextChanged(s: Editable?) {
                phoneEdited = true
                skipPhoneCheck = false
                val phone = phoneEdit?.text?.toString()?.trim()
                if (TextUtils.isEmpty(phone)) {
                    if (phoneError != null && phoneError!!.visibility == View.VISIBLE) {
                        phoneError!!.visibility = View.GONE
                        skipPhoneCheck = false
                    }
                }
            }
        })

        selectIcon?.setOnClickListener(this)

        // History item click
        historyAdapter?.setOnItemClickListener { _, _, position ->
            val data = historyAdapter?.getItemOrNull(position)
            if (data != null) {
                val activity = activity
                if (activity is RechargeCenterActivity) {
                    // The activity decides what selecting a past account does; the fragment only
                    // hides the dropdown.
                    activity.onAccountSelected(data)
                }
                historyList?.visibility = View.GONE
            }
        }

        // History remove
        historyAdapter?.setOnItemChildClickListener { _, _, position ->
            val data = historyAdapter?.getItemOrNull(position)
            if (data != null) {
                // The server request starts first, but the row is removed locally at once without
                // waiting for the response.
                removeAccount(data)
                historyAdapter?.removeAt(position)
                historyAdapter?.notifyDataSetChanged()
                if (historyAdapter?.data.isNullOrEmpty()) {
                    historyList?.visibility = View.GONE
                }
            }
        }

        // Top-up click
        topUpAdapter?.setOnItemClickListener(
            { adapter, view, position ->
                if (ClickUtil.getInstance().isFastClick(view)) return@setOnItemClickListener
                // Guards against stale positions, for example a click delivered after the list has
                // shrunk.
                if (position >= 0 && position < adapter.data.size) {
                    // Expand button
                    if (adapter.data.size > 6 && position == 5) {
                        if (topUpAdapter != null && !topUpAdapter!!.expanded) {
                            topUpOverflow = true
                            topUpAdapter!!.expanded = true
                            return@setOnItemClickListener
                        }
                    }

                    val activity = activity
                    val history = (activity as? RechargeCenterActivity)?.rechargeHistory

                    // When the number already passed refreshSubmitState, these checks are skipped.
                    // refreshSubmitState forces the flag false under the seven-day restriction, so
                    // that check still runs.
                    if (!skipPhoneCheck) {
                        // 7 天内注册未授信, 有额度限制
                        if ("y" == history?.flgSevenDayRegisterUnCredit) {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.recharge_center_limit_tips2,
                                    "recharge_center_limit_tips2"
                                )
                            )
                            return@setOnItemClickListener
                        }

                        // 手机号为空
                        val p = phoneEdit?.text?.toString()?.trim()
                        // Order matters: the seven-day restriction is reported before an empty
                        // number, and an empty number before a badly formatted one.
                        if (TextUtils.isEmpty(p)) {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.commit_phone_number,
                                    "member\$set_phone\$phone_placeholder"
                                )
                            )
                            return@setOnItemClickListener
                        }

                        // 手机号格式错误
                        val normalized = ValidateUtils.normalizePhone(p)
                        // An empty result from normalizePhone is treated as an invalid number.
                        if (TextUtils.isEmpty(normalized)) {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.phone_number_correct,
                                    "member\$set_phone\$phone_format_error"
                                )
                            )
                            return@setOnItemClickListener
                        }
                    }

                    // 已登录时校验充值限额, 未登录跳转登录页
                    if (SettingsStore.getInstance().hasUserToken()) {
                        val bean = topUpAdapter?.data?.getOrNull(position)
                        val gift = DecimalUtils.parseFloat(bean?.giftAmount)
                        val currentHistory =
                            (activity as? RechargeCenterActivity)?.rechargeHistory
                        // Compares the item's giftAmount with the account's phoneRechargeLimitAmt
                        // as floats. An item of 500 against a limit of 300 shows the limit toast
                        // and stops.
                        if (gift > DecimalUtils.parseFloat(currentHistory?.phoneRechargeLimitAmt)) {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.recharge_center_limit_tips,
                                    "recharge_center_limit_tips"
                                )
                            )
                            return@setOnItemClickListener
                        }
                    } else {
                        // Logged-out users go to the login route with the default transition.
                        // submitRecharge's own logged-out branch adds a custom animation.
                        val uri = ARouter.getInstance().build("/home/login/login")
                        uri.navigation()
                        return@setOnItemClickListener
                    }

                    val bean = topUpAdapter?.data?.getOrNull(position)
                    // submitRecharge repeats the login check and formats the number again, so it
                    // can also be called without these prior checks.
                    submitRecharge(bean)
                }
            },
        )
    }

    override fun initData(v: View) {
        phoneTitle?.text = getLanguageString(
            R.string.recharge_center_phone,
            "commodity_RechargeCenter_PhoneRecharge"
        )
        phoneEdit?.hint = getLanguageString(
            R.string.commit_phone_number,
            "member\$set_phone\$phone_placeholder"
        )
        amountTitle?.text = getLanguageString(
            R.string.recharge_center_amount,
            "commodity_RechargeCenter_amount"
        )
        phoneError?.text = getLanguageString(
            R.string.phone_number_correct,
            "member\$set_phone\$phone_format_error"
        )
        powerText?.text = getLanguageString(R.string.recharge_center_power, "")
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_select -> pickContact()
        }
    }

    /**
     * Restores the grid's expanded and selectable state, then fills the field from the
     * highest-priority one-shot value. It revalidates at the end, because each setText above
     * cleared skipPhoneCheck.
     */
    override fun onResume() {
        super.onResume()
        topUpAdapter?.expanded = topUpOverflow
        topUpAdapter?.selectable = skipPhoneCheck
        if (selectedAccount != null) {
            // 选中的账号优先, 直接刷输入框
            phoneEdit?.setText(selectedAccount!!.account)
            selectedAccount = null
        } else if (!TextUtils.isEmpty(presetPhone)) {
            // setPhone 给的号码在 onResume 落定, 压过其它 (含最近充值号码)
            phoneEdit?.setText(presetPhone)
            presetPhone = null
        } else if (phoneCleared) {
            phoneEdit?.setText("")
            phoneCleared = false
        } else if (!TextUtils.isEmpty(pendingPhone)) {
            phoneEdit?.setText(pendingPhone)
            pendingPhone = null
        } else {
            // Reached only when no one-shot value is pending; fillDefaultPhone still leaves an
            // edited or non-empty field alone.
            fillDefaultPhone()
        }
        refreshSubmitState()
    }

    /**
     * Has lower priority than setPhone in onResume. It resets phoneCleared so that an earlier
     * clear request cannot blank this number.
     */
    fun setPendingPhone(phone: String?, refresh: Boolean) {
        pendingPhone = phone
        phoneCleared = false
        if (refresh) {
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit?.setText(pendingPhone)
            }
            refreshSubmitState()
        }
    }

    // 给输入框预填号码, refresh 为 true 时立即填入
    fun setPhone(phone: String?, clear: Boolean, refresh: Boolean = false) {
        // The clear flag takes effect in onResume only if presetPhone is empty at that point.
        presetPhone = phone
        phoneCleared = clear
        if (refresh) {
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit?.setText(presetPhone)
            }
            refreshSubmitState()
        }
    }

    // phoneEdited=用户手改输入框后, 再回来不重填
    private fun fillDefaultPhone() {
        val history = (activity as? RechargeCenterActivity)?.rechargeHistory
        // Uses the activity's accountNo first and the user's own phoneNumber second, then strips
        // "66-": "66-812345678" becomes "812345678".
        var accountNo = history?.accountNo
        // 最近充值号码(history/accountNo)为空时, 回落到用户自己的主账号
        if (TextUtils.isEmpty(accountNo)) {
            accountNo = SettingsStore.getInstance().userMessage?.phoneNumber
        }
        // Fills only a field that is empty and has never changed since this fragment was created.
        if (!phoneEdited && !TextUtils.isEmpty(accountNo)
            && TextUtils.isEmpty(phoneEdit?.text?.toString())
        ) {
            phoneEdit?.setText(accountNo?.replace("66-", ""))
        }
    }

    override fun loadData() {
        if (iconShown) {
            powerLayout?.visibility = View.VISIBLE
        } else {
            powerLayout?.visibility = View.GONE
        }
    }

    /**
     * Decides whether the current number counts as valid. A number with fewer than nine digits
     * shows the error: "08-1234" has six digits and fails. Longer numbers must also normalize to a
     * non-empty value. An empty field leaves the error's visibility as it is, but clears the flag.
     */
    private fun refreshSubmitState() {
        val phone = phoneEdit?.text?.toString()?.trim()
        if (!TextUtils.isEmpty(phone)) {
            val digits = phone!!.replace("[^\\d]+".toRegex(), "")
            if (digits.length < 9) {
                phoneError?.visibility = View.VISIBLE
                skipPhoneCheck = false
            } else {
                if (TextUtils.isEmpty(ValidateUtils.normalizePhone(phone))) {
                    phoneError?.visibility = View.VISIBLE
                    skipPhoneCheck = false
                } else {
                    phoneError?.visibility = View.GONE
                    skipPhoneCheck = true
                }
            }
        } else {
            skipPhoneCheck = false
        }

        val history = (activity as? RechargeCenterActivity)?.rechargeHistory
        // The seven-day restriction always overrides a valid number, so top-up clicks fall through
        // to the full checks and show the limit message.
        if ("y" == history?.flgSevenDayRegisterUnCredit) {
            skipPhoneCheck = false
        }
        // The grid's selectable state always mirrors the final flag.
        topUpAdapter?.selectable = skipPhoneCheck
    }

    /**
     * Returns null for an empty or unnormalizable entry. Otherwise it returns the normalized
     * number with "66-" in front, the same prefix that fillDefaultPhone and submitRecharge strip.
     */
    private fun getFormattedPhone(): String? {
        val etNum = phoneEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(etNum)) return null
        var convertInlandToThai = ValidateUtils.normalizePhone(etNum)
        if (TextUtils.isEmpty(convertInlandToThai)) return null
        return "66-$convertInlandToThai"
    }

    /**
     * When logged in with a valid number and a chosen item, it picks between two activity calls. A
     * silently invalid number does nothing, a null item shows the amount toast, and an item with
     * an empty title is ignored.
     */
    private fun submitRecharge(bean: RechargeCenterBean?) {
        if (SettingsStore.getInstance().hasUserToken()) {
            val phone = getFormattedPhone()
            if (!TextUtils.isEmpty(phone)) {
                if (bean != null) {
                    val activity = activity
                    val activityInfo = activity as? RechargeCenterActivity
                    val history = activityInfo?.rechargeHistory
                    // If the item's code matches the stored spuId and the number matches the
                    // stored accountNo, both with "66-" removed, buyNow is called. Any other
                    // combination goes through rechargePhone with the item's title and subtitle.
                    if (history?.spuId == bean.code && history?.accountNo?.replace(
                            "66-",
                            ""
                        ) == phone?.replace("66-", "")
                    ) {
                        if (!TextUtils.isEmpty(bean.title)) {
                            val acity = activity as? RechargeCenterActivity ?: return
                            acity.buyNow(phone, "", bean.title, "")
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.title)) {
                            (activity as? RechargeCenterActivity)?.rechargePhone(
                                phone!!,
                                bean.title,
                                bean.subtitle
                            )
                        }
                    }
                } else {
                    showToastIfActive(
                        getLanguageString(
                            R.string.recharge_center_amount_tips,
                            "commodity_RechargeCenter_AmountTips"
                        )
                    )
                }
            }
        } else {
            val uri = ARouter.getInstance().build("/home/login/login")
            uri.withTransition(R.anim.activity_enter, R.anim.activity_origin)
            uri.navigation()
        }
    }

    /**
     * The picked contact number is forwarded to the activity as-is; the field is filled only if
     * the activity pushes it back through one of the setters.
     */
    override fun onPhoneSelected(requestCode: Int, number: String) {
        val activity = activity
        if (activity is RechargeCenterActivity) {
            activity.updateAccount(number)
        }
    }

    /**
     * Sends a request only when both account and custId are present. Failures are ignored, so the
     * row already removed from the adapter stays gone even if the server kept it.
     */
    private fun removeAccount(bean: RechargeHistory.AccountListBean?) {
        if (bean != null && !TextUtils.isEmpty(bean.account) && !TextUtils.isEmpty(bean.custId)) {
            addHttpHandler(
                HttpManager.getInstance()
                    .post(
                        ShopApiRequests.modifyTransactionRecord(bean.account, bean.custId),
                        object : ResultListener<ResponseHandler<*>> {
                            override fun onFailure(ex: HttpException, cause: String?) {}

                            override fun onSuccess(
                                responseInfo: ResponseInfo,
                                resultData: ResponseHandler<*>,
                            ) {
                                // Only when handleError(null) returns true is the activity's
                                // account list rebuilt. Every entry whose account equals the
                                // removed one is dropped, duplicates included.
                                if (resultData.handleError(null)) {
                                    val activity = activity
                                    if (activity is RechargeCenterActivity) {
                                        val list = ArrayList<RechargeHistory.AccountListBean>()
                                        val info = activity
                                        val history = info.rechargeHistory
                                        if (history != null) {
                                            val accounts = history.accountList
                                            if (accounts != null) {
                                                for (hList in accounts) {
                                                    if (hList.account != bean.account) {
                                                        list.add(hList)
                                                    }
                                                }
                                            }
                                        }
                                        val history2 = info.rechargeHistory
                                        history2?.accountList = list
                                    }
                                }
                            }
                        },
                    ),
            )
        }
    }

    /**
     * Replays a touch from a parent container onto the history list while it is visible.
     * Coordinates are moved into the list's own space by subtracting its left and top and the
     * caller's offsetY. For example, y 400 with top 100 and offset 50 arrives as y 250. Any
     * exception is swallowed.
     */
    fun forwardTouchEvent(event: MotionEvent?, offsetY: Int) {
        try {
            val rvHistory = historyList
            if (rvHistory == null || event == null || rvHistory.visibility != View.VISIBLE) {
                return
            }
            val ev2 = MotionEvent.obtain(
                event.downTime,
                event.eventTime,
                event.action,
                event.x - rvHistory.left,
                event.y - rvHistory.top - offsetY,
                event.metaState
            )
            rvHistory.dispatchTouchEvent(ev2)
        } catch (e: Exception) { }
    }

}
