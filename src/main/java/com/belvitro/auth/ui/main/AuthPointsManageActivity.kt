/*
 * Shows the credit limit of the card entry whose prodNo is "1001", plus a list of point items the
 * user can open to raise that limit, and routes each tap to another screen or to a toast. initData
 * starts two chains. loadCredit binds the card list, then loadCreditMsg fills in the amounts, and
 * loadIdentityStatus and loadPointStatus both feed bindPointStatus, which rebuilds the list.
 * loadApplyStatus feeds fetchFaceStatus, which caches faceStatus for later taps. The fields
 * creditBean, statusBean, icExpired, frozen, activated, cardId, msgBean and faceStatus hold the
 * latest responses, and the click handlers read them at tap time.
 */
package com.belvitro.auth.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.auth.adapters.AuthPointsManageAdapter
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.bean.AuthPointIdentityStatusBean
import com.belvitro.auth.bean.AuthPointStatusBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.model.AuthPointsItem
import com.belvitro.auth.weight.dialog.AuthReceiveDialog
import com.belvitro.auth.weight.view.CircleProgressView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.CreditMsgBean
import com.belvitro.obridex.bean.CreditStagesBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.dialog.PointTipsDialog
import com.belvitro.obridex.weight.dialog.TemporarySuccessDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient

/**
 * Views are looked up once in initViews and stay nullable, so every later access uses safe calls.
 * A layout without one of these ids just skips that update instead of crashing.
 */
class AuthPointsManageActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null

    /**
     * Its dimensionRatio is switched in bindCreditBean: 355:279 when the card is activated and
     * 355:319 when it is not, which leaves room for the activate button.
     */
    private var bgView: View? = null
    /**
     * Gets its highlight flag and its progress values 500 ms after limit info arrives, in
     * loadCreditMsg.
     */
    private var progressView: CircleProgressView? = null
    private var tipView: TextView? = null
    private var surplusView: TextView? = null
    private var valueView: TextView? = null
    private var activateView: TextView? = null

    private var sumMoneyLayout: ConstraintLayout? = null
    private var sumView: TextView? = null
    private var sumMoneyView: TextView? = null

    private var fixedMoneyLayout: ConstraintLayout? = null
    private var fixedView: TextView? = null
    private var fixedMoneyView: TextView? = null

    private var tempMoneyLayout: ConstraintLayout? = null
    private var tempView: TextView? = null
    private var tempMoneyView: TextView? = null
    private var tempMoneyTipView: TextView? = null

    private var receiveView: TextView? = null

    private var pointsView: TextView? = null
    private var pointsList: RecyclerView? = null

    /**
     * Latest card list response. It stays null until loadCredit succeeds, and while it is null
     * findCreditStage returns null.
     */
    private var creditBean: CreditBean? = null
    /**
     * True only when the "1001" entry has activationStatus "y". Passed to
     * progressView.setHighlight.
     */
    private var activated = false
    /**
     * Set to true in bindCreditBean when an activated card has a cardStatus other than "0". While
     * true, loadCreditMsg shows the available limit as 0.
     */
    private var frozen = false
    /**
     * isICExpired from the identity renew response. "y" adds the identity item in bindPointStatus,
     * and the value is also forwarded as extra_key_flag when that item is opened.
     */
    private var icExpired: String? = null
    /**
     * Last point status response. It is kept so handleIdentityStatus can rebuild the list with it
     * when the identity response arrives second.
     */
    private var statusBean: AuthPointStatusBean? = null
    private var adapter: AuthPointsManageAdapter? = null
    /**
     * Last limit info response. showReceiveDialog reads its claim fields.
     */
    private var msgBean: CreditMsgBean? = null
    /**
     * Filled by fetchFaceStatus. openFaceRoute does nothing while this is still null.
     */
    private var faceStatus: FaceStatusBean? = null
    /**
     * cardId of the "1001" entry. It stays empty until one is found, and while empty loadCreditMsg
     * sends no request.
     */
    private var cardId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_points_manage
    }

    /**
     * Binds every view, makes the heading and amount texts fake bold, and installs a vertical list
     * adapter that starts with the placeholder items from buildDefaultItems.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        val storeContainer: NestedScrollView? = findViewById(R.id.nsv_layout)
        bgView = findViewById(R.id.v_bg)
        progressView = findViewById(R.id.cpv_progress)

        tipView = findViewById(R.id.tv_tip)
        surplusView = findViewById(R.id.tv_surplus)
        valueView = findViewById(R.id.tv_value)
        activateView = findViewById(R.id.tv_activate)

        sumMoneyLayout = findViewById(R.id.cl_sum_money)
        sumView = findViewById(R.id.tv_sum)
        sumMoneyView = findViewById(R.id.tv_sum_money)

        fixedMoneyLayout = findViewById(R.id.cl_fixed_money)
        fixedView = findViewById(R.id.tv_fixed)
        fixedMoneyView = findViewById(R.id.tv_fixed_money)

        tempMoneyLayout = findViewById(R.id.cl_temp_money)
        tempView = findViewById(R.id.tv_temp)
        tempMoneyView = findViewById(R.id.tv_temp_money)
        tempMoneyTipView = findViewById(R.id.tv_temp_money_tip)
        receiveView = findViewById(R.id.tv_receive)

        pointsView = findViewById(R.id.tv_points)
        pointsList = findViewById(R.id.rv_points)

        val textStyleHelper = TextStyleHelper
        textStyleHelper.setFakeBold(tipView, true)
        textStyleHelper.setFakeBold(activateView, true)
        textStyleHelper.setFakeBold(sumMoneyView, true)
        textStyleHelper.setFakeBold(fixedMoneyView, true)
        textStyleHelper.setFakeBold(tempMoneyView, true)
        textStyleHelper.setFakeBold(receiveView, true)

        val listLayoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        pointsList?.layoutManager = listLayoutManager
        // If no credit data has loaded yet, findCreditStage returns null inside buildDefaultItems,
        // so the starting list gets the non-student occupation entry.
        adapter = AuthPointsManageAdapter(this, buildDefaultItems())
        pointsList?.adapter = adapter
    }

    /**
     * Gates each tap in a fixed order. Face and identity items are blocked only by cardStatus "4".
     * Every other item is checked against cardStatus, then flgExpWhcollar, then its own status,
     * and only then routed by type. For example, an emergency item with status "1" on a card with
     * cardStatus "0" shows the identity_quota_auth toast and navigates nowhere.
     */
    private fun handleItemClick(view: View, position: Int) {
        // getOrNull returns null for a position past the end of the list, and so does a null
        // adapter; either way the tap is ignored.
        val item = adapter?.data?.getOrNull(position) ?: return
        // The stage can be null before the card list loads. In that case none of the cardStatus
        // checks match, and every stage?.also route below is skipped.
        val stage = findCreditStage()
        when (item.type) {
            "msg_type_face" -> {
                // Written-off cards ("4") show a toast instead. Otherwise the cached face status
                // decides where openFaceRoute goes.
                if (stage?.cardStatus == "4") {
                    showToast(
                        getLanguageString(R.string.auth_written_off_tips, "identity_common_WrittenOffTips")
                    )
                } else {
                    openFaceRoute()
                }
            }

            "msg_type_identity" -> {
                if (stage?.cardStatus == "4") {
                    showToast(
                        getLanguageString(R.string.auth_written_off_tips, "identity_common_WrittenOffTips")
                    )
                } else {
                    // An empty or missing phone number sends the user to the account bind screen,
                    // not to the identity screen.
                    val userMessage = SettingsStore.getInstance().userMessage
                    val phoneNumber = userMessage?.phoneNumber
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ARouter.getInstance().build("/home/mine/account_bind").navigation()
                    } else {
                        // Forwards icExpired as-is, so it may be null if the identity response has
                        // not arrived yet.
                        ARouter.getInstance().build("/home/auth/point_identity")
                            .withString("extra_key_flag", icExpired)
                            .navigation()
                    }
                }
            }

            else -> {
                // cardStatus "1", "2", "4" and "8" each show their own toast and stop. Any other
                // value, including null, falls through to the next check.
                when (stage?.cardStatus) {
                    "1" -> {
                        showToast(
                            getLanguageString(R.string.auth_overdue_tips, "identity_common_OverdueTips")
                        )
                        return
                    }

                    "2" -> {
                        showToast(
                            getLanguageString(R.string.auth_freeze_tips, "identity_common_FreezeTips")
                        )
                        return
                    }

                    "4" -> {
                        showToast(
                            getLanguageString(R.string.auth_written_off_tips, "identity_common_WrittenOffTips")
                        )
                        return
                    }

                    "8" -> {
                        showToast(
                            getLanguageString(R.string.auth_business_freeze_tips, "identity_common_BusinessFreezeTips")
                        )
                        return
                    }
                }
                // A "y" here blocks every non-face, non-identity item. bindPointStatus gives these
                // items status "2" in this case.
                if (creditBean?.flgExpWhcollar == "y") {
                    showToast(
                        getLanguageString(R.string.auth_deviant_tips, "identity_common_DeviantTips")
                    )
                    return
                }
                // Statuses come from bindPointStatus: "1" for a forbidden item, "2" for a blocked
                // card, "3" for an item whose info flag is "y". "1" toasts only for occupation,
                // emergency and asset items; "2" returns silently; "3" shows the apply-points
                // toast. Any other status continues to routing.
                when (item.status) {
                    "1" -> {
                        when (item.type) {
                            "msg_type_occupation_other",
                            "msg_type_occupation_student",
                            "msg_type_emergency" -> showToast(
                                getLanguageString(R.string.identity_quota_auth, "identity_common_creditThirty_tips")
                            )

                            "msg_type_asset" -> showToast(
                                getLanguageString(R.string.identity_quota_order, "identity_common_orderThirty_tips")
                            )
                        }
                        return
                    }

                    "2" -> return
                    "3" -> {
                        showToast(
                            getLanguageString(R.string.auth_apply_points_tips, "identity_common_ApplyPointsTips")
                        )
                        return
                    }
                }
                // Contact, emergency, marital, asset and diploma items require a bound phone
                // number. Occupation and employment items do not. Every route passes the item type
                // and the stage's thawDays, and stage?.also makes a tap do nothing while the stage
                // is null.
                when (item.type) {
                    "msg_type_contact" -> {
                        val userMessage = SettingsStore.getInstance().userMessage
                        if (TextUtils.isEmpty(userMessage?.phoneNumber)) {
                            ARouter.getInstance().build("/home/mine/account_bind").navigation()
                        } else {
                            stage?.also {
                                ARouter.getInstance().build("/home/auth/other_msg")
                                    .withString("msg_type", "msg_type_contact")
                                    .withString("msg_days", it.thawDays)
                                    .navigation()
                            }
                        }
                    }

                    "msg_type_emergency" -> {
                        val userMessage = SettingsStore.getInstance().userMessage
                        if (TextUtils.isEmpty(userMessage?.phoneNumber)) {
                            ARouter.getInstance().build("/home/mine/account_bind").navigation()
                        } else {
                            stage?.also {
                                ARouter.getInstance().build("/home/auth/other_msg")
                                    .withString("msg_type", "msg_type_emergency")
                                    .withString("msg_days", it.thawDays)
                                    .navigation()
                            }
                        }
                    }

                    "msg_type_marital" -> {
                        val userMessage = SettingsStore.getInstance().userMessage
                        if (TextUtils.isEmpty(userMessage?.phoneNumber)) {
                            ARouter.getInstance().build("/home/mine/account_bind").navigation()
                        } else {
                            stage?.also {
                                ARouter.getInstance().build("/home/auth/other_msg")
                                    .withString("msg_type", "msg_type_marital")
                                    .withString("msg_days", it.thawDays)
                                    .navigation()
                            }
                        }
                    }

                    "msg_type_face" -> openFaceRoute()

                    "msg_type_asset" -> {
                        val userMessage = SettingsStore.getInstance().userMessage
                        if (TextUtils.isEmpty(userMessage?.phoneNumber)) {
                            ARouter.getInstance().build("/home/mine/account_bind").navigation()
                        } else {
                            stage?.also {
                                ARouter.getInstance().build("/home/auth/other_msg")
                                    .withString("msg_type", "msg_type_asset")
                                    .withString("msg_days", it.thawDays)
                                    .navigation()
                            }
                        }
                    }

                    "msg_type_occupation_other" -> {
                        stage?.also {
                            ARouter.getInstance().build("/home/auth/other_msg")
                                .withString("msg_type", "msg_type_occupation_other")
                                .withString("msg_days", it.thawDays)
                                .navigation()
                        }
                    }

                    "msg_type_occupation_student" -> {
                        stage?.also {
                            ARouter.getInstance().build("/home/auth/other_msg")
                                .withString("msg_type", "msg_type_occupation_student")
                                .withString("msg_days", it.thawDays)
                                .navigation()
                        }
                    }

                    "msg_type_employment" -> {
                        stage?.also {
                            ARouter.getInstance().build("/home/auth/other_msg")
                                .withString("msg_type", "msg_type_employment")
                                .withString("msg_days", it.thawDays)
                                .navigation()
                        }
                    }

                    "msg_type_diploma" -> {
                        val userMessage = SettingsStore.getInstance().userMessage
                        if (TextUtils.isEmpty(userMessage?.phoneNumber)) {
                            ARouter.getInstance().build("/home/mine/account_bind").navigation()
                        } else {
                            stage?.also {
                                ARouter.getInstance().build("/home/auth/other_msg")
                                    .withString("msg_type", "msg_type_diploma")
                                    .withString("msg_days", it.thawDays)
                                    .navigation()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The title bar's left button closes the screen and its right button opens PointTipsDialog.
     * The money layouts and buttons report to widgetClick.
     */
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    PointTipsDialog(this@AuthPointsManageActivity).show()
                }
            }
        })
        // Registered as clickable, but widgetClick only reacts to the tv_activate and tv_receive
        // ids, so taps on the three money layouts trigger nothing here.
        sumMoneyLayout?.setOnClickListener(this)
        fixedMoneyLayout?.setOnClickListener(this)
        tempMoneyLayout?.setOnClickListener(this)
        activateView?.setOnClickListener(this)
        receiveView?.setOnClickListener(this)

        // Only the position is used; the view is passed along unused.
        adapter?.setOnItemClickListener { _, view, position ->
            handleItemClick(view, position)
        }
    }

    /**
     * Each label comes from getLanguageString, which takes a resource id and a key string.
     */
    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.money_title, "bill\$limitManage\$title")

        sumView?.text = getLanguageString(R.string.credit_integral_sum_style, "bill\$CreditStage\$totalScore")
        fixedView?.text = getLanguageString(R.string.fixed_money, "bill\$limitManage\$fixedScore")
        tempView?.text = getLanguageString(R.string.temp_money, "bill\$limitManage\$TemporaryPoints")

        // Placeholder until loadCreditMsg or bindCreditMsg sets the real temporary amount.
        tempMoneyView?.text = "0"

        pointsView?.text = getLanguageString(R.string.identity_quota_points, "identity_common_QuotaPoints")
    }

    /**
     * The two requests are handled in separate callbacks, so nothing here depends on which
     * finishes first. loadCredit shows the progress dialog, and several callbacks from both chains
     * dismiss it.
     */
    override fun initData() {
        loadCredit()
        loadApplyStatus()
    }

    /**
     * Activation always asks the server for a fresh face status, rather than using the cached
     * faceStatus that list taps use.
     */
    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_activate) {
            openFaceVerification()
        } else if (v.id == R.id.tv_receive) {
            showReceiveDialog(msgBean)
        }
    }

    /**
     * Stores the bean for the receive dialog and chooses between the claim button and the
     * temporary amount. If limitClaimFlg is "y", the amount is hidden and the button is shown.
     * Otherwise the amount is shown, and the validity tip appears only when tempLimit parses above
     * zero. A tempLimit of "", "0" or an unparsable string gives 0f and hides the tip.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCreditMsg(bean: CreditMsgBean?) {
        msgBean = bean
        if (bean?.limitClaimFlg == "y") {
            tempMoneyView?.visibility = View.GONE
            receiveView?.visibility = View.VISIBLE
            receiveView?.text = getLanguageString(R.string.get_now, "bill_limitManage_Receive")
        } else {
            tempMoneyView?.visibility = View.VISIBLE
            receiveView?.visibility = View.GONE
            if (parseLimit(bean?.tempLimit) <= 0f) {
                tempMoneyTipView?.visibility = View.GONE
            } else {
                tempMoneyTipView?.visibility = View.VISIBLE
                // The label and the converted limitExpDate are joined with a single space.
                tempMoneyTipView?.text = getLanguageString(R.string.validity_period_to, "bill_limitManage_ValidityPeriodTo") +
                    " " + DateTimeUtils.reverseDateParts(bean?.limitExpDate)
            }
        }
    }

    /**
     * Finds the first dataList entry with prodNo "1001" and configures the header from it. That
     * means the card id, the activated and frozen flags, the background ratio, the texts and the
     * activate button. Only when such an entry exists does it continue to loadCreditMsg, which
     * then owns dismissing the progress dialog. A null bean, a null list or no matching entry
     * dismisses the dialog here instead.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCreditBean(bean: CreditBean?) {
        creditBean = bean
        if (bean != null) {
            val dataList = bean.dataList
            if (dataList != null) {
                for (item in dataList) {
                    if (item.prodNo == "1001") {
                        cardId = item.cardId
                        activated = item.activationStatus == "y"
                        if (activated) {
                            // The params are assigned back to the view so the new ratio takes
                            // effect. If the layout params are not ConstraintLayout params, the
                            // cast yields null and the ratio is left unchanged.
                            val params = bgView?.layoutParams as? ConstraintLayout.LayoutParams
                            params?.dimensionRatio = "355:279"
                            bgView?.layoutParams = params

                            surplusView?.text = getLanguageString(
                                R.string.surplus_money, "bill\$limitManage\$remainPoint")
                            activateView?.visibility = View.GONE

                            // Any cardStatus other than "0" greys out the value by selecting it
                            // and shows a tip: the written-off text for "4" and the freeze text
                            // for every other value.
                            if (item.cardStatus != "0") {
                                frozen = true
                                surplusView?.isSelected = true
                                valueView?.isSelected = true
                                tipView?.visibility = View.VISIBLE
                                if (item.cardStatus == "4") {
                                    tipView?.text = getLanguageString(
                                        R.string.auth_apply_written_off, "identity_common_WrittenOff")
                                } else {
                                    tipView?.text = getLanguageString(R.string.auth_apply_freezing, "identity_common_freeze")
                                }
                            } else {
                                surplusView?.isSelected = false
                                valueView?.isSelected = false
                                tipView?.visibility = View.GONE
                            }
                        } else {
                            val params = bgView?.layoutParams as? ConstraintLayout.LayoutParams
                            params?.dimensionRatio = "355:319"
                            bgView?.layoutParams = params

                            surplusView?.isSelected = true
                            valueView?.isSelected = true
                            surplusView?.text = getLanguageString(
                                R.string.auth_activation_wait, "identity_face_ActivationWait")
                            activateView?.text = getLanguageString(
                                R.string.auth_activation_now, "identity_face_ActivationNow")
                            activateView?.visibility = View.VISIBLE
                        }
                        // The return skips the dismissal at the end of the method, because
                        // loadCreditMsg dismisses the dialog itself, including when cardId is
                        // empty.
                        loadCreditMsg()
                        return
                    }
                }
            }
        }
        dismissProgressDialog()
    }

    /**
     * Caches the identity flag and rebuilds the list with whatever point status is already stored.
     * If this response arrives first, statusBean is still null, and every contact, marital,
     * emergency, asset and job check then falls to its "0" branch until loadPointStatus rebuilds
     * the list.
     */
    private fun handleIdentityStatus(bean: AuthPointIdentityStatusBean?) {
        icExpired = bean?.isICExpired
        bindPointStatus(statusBean)
    }

    /**
     * Rebuilds the whole list and replaces the adapter data. When there is no "1001" stage,
     * nothing changes and the previous list stays on screen. Face and identity items come first,
     * and both get status "2" on a written-off card, otherwise "0".
     */
    private fun bindPointStatus(bean: AuthPointStatusBean?) {
        statusBean = bean
        val stage = findCreditStage()
        if (stage != null) {
            val pointsItems = ArrayList<AuthPointsItem>()
            val status = if (stage.cardStatus == "4") "2" else "0"
            // The face item appears when the card is not activated or flgFace is not "y", so an
            // activated card with face done has no face item.
            if (stage.activationStatus != "y" || stage.flgFace != "y") {
                pointsItems.add(
                    AuthPointsItem(
                        "msg_type_face",
                        getLanguageString(R.string.auth_points_item_face, "identity_face_item"),
                        getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_face"),
                        status
                    )
                )
            }
            if (icExpired == "y") {
                pointsItems.add(
                    AuthPointsItem(
                        "msg_type_identity",
                        getLanguageString(R.string.auth_identity_step, "identity\$common\$step_identity"),
                        getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_identity"),
                        status
                    )
                )
            }
            // The open path runs only for cardStatus "0" without the flgExpWhcollar flag. Each
            // item goes to completed ("0"), pending ("1" when its Forbid flag is "y") or locked
            // ("3" when its Flg is "y"), and Forbid is checked before Flg. Example with only
            // contactInfoFlg "y" and jobType "5": marital, emergency, asset, occupation_student
            // and employment all get "0", followed by contact with "3".
            if (stage.cardStatus == "0" && creditBean?.flgExpWhcollar != "y") {
                val completed = ArrayList<AuthPointsItem>()
                val pending = ArrayList<AuthPointsItem>()
                val locked = ArrayList<AuthPointsItem>()
                if (statusBean?.contactInfoFlg == "y") {
                    locked.add(
                        AuthPointsItem(
                            "msg_type_contact",
                            getLanguageString(R.string.auth_points_item_contact, "identity\$common\$contact_info"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_contact"),
                            "3"
                        )
                    )
                } else {
                    completed.add(
                        AuthPointsItem(
                            "msg_type_contact",
                            getLanguageString(R.string.auth_points_item_contact, "identity\$common\$contact_info"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_contact"),
                            "0"
                        )
                    )
                }
                if (statusBean?.maritalInfoFlg == "y") {
                    locked.add(
                        AuthPointsItem(
                            "msg_type_marital",
                            getLanguageString(R.string.auth_points_item_marital, "identity\$common\$marital_status"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_marital"),
                            "3"
                        )
                    )
                } else {
                    completed.add(
                        AuthPointsItem(
                            "msg_type_marital",
                            getLanguageString(R.string.auth_points_item_marital, "identity\$common\$marital_status"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_marital"),
                            "0"
                        )
                    )
                }
                if (statusBean?.contactLinkForbid == "y") {
                    pending.add(
                        AuthPointsItem(
                            "msg_type_emergency",
                            getLanguageString(R.string.auth_points_item_emergency, "identity\$common\$emergency_contact"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_emergencyContact"),
                            "1"
                        )
                    )
                } else if (statusBean?.contactLinkFlg == "y") {
                    locked.add(
                        AuthPointsItem(
                            "msg_type_emergency",
                            getLanguageString(R.string.auth_points_item_emergency, "identity\$common\$emergency_contact"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_emergencyContact"),
                            "3"
                        )
                    )
                } else {
                    completed.add(
                        AuthPointsItem(
                            "msg_type_emergency",
                            getLanguageString(R.string.auth_points_item_emergency, "identity\$common\$emergency_contact"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_emergencyContact"),
                            "0"
                        )
                    )
                }
                if (statusBean?.assetsInfoForbid == "y") {
                    pending.add(
                        AuthPointsItem(
                            "msg_type_asset",
                            getLanguageString(R.string.auth_points_item_asset, "identity\$common\$asset_certification"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_assetCertify"),
                            "1"
                        )
                    )
                } else if (statusBean?.assetsInfoFlg == "y") {
                    locked.add(
                        AuthPointsItem(
                            "msg_type_asset",
                            getLanguageString(R.string.auth_points_item_asset, "identity\$common\$asset_certification"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_assetCertify"),
                            "3"
                        )
                    )
                } else {
                    completed.add(
                        AuthPointsItem(
                            "msg_type_asset",
                            getLanguageString(R.string.auth_points_item_asset, "identity\$common\$asset_certification"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_assetCertify"),
                            "0"
                        )
                    )
                }
                // When job attributes are forbidden, a student (jobType "5") gets a pending
                // occupation item plus an employment item sorted by jobCertFlg. Any other job type
                // gets only a pending occupation item, with no employment item at all.
                if (statusBean?.jobAttrForbid == "y") {
                    if (stage.jobType == "5") {
                        pending.add(
                            AuthPointsItem(
                                "msg_type_occupation_student",
                                getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                                getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                                "1"
                            )
                        )
                        if (statusBean?.jobCertFlg == "y") {
                            locked.add(
                                AuthPointsItem(
                                    "msg_type_employment",
                                    getLanguageString(R.string.auth_points_item_employment, "identity_common_EmploymentInfo"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_employment"),
                                    "3"
                                )
                            )
                        } else {
                            completed.add(
                                AuthPointsItem(
                                    "msg_type_employment",
                                    getLanguageString(R.string.auth_points_item_employment, "identity_common_EmploymentInfo"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_employment"),
                                    "0"
                                )
                            )
                        }
                    } else {
                        pending.add(
                            AuthPointsItem(
                                "msg_type_occupation_other",
                                getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                                getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                                "1"
                            )
                        )
                    }
                } else {
                    if (stage.jobType == "5") {
                        if (statusBean?.jobAttrFlg == "y") {
                            locked.add(
                                AuthPointsItem(
                                    "msg_type_occupation_student",
                                    getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                                    "3"
                                )
                            )
                        } else {
                            completed.add(
                                AuthPointsItem(
                                    "msg_type_occupation_student",
                                    getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                                    "0"
                                )
                            )
                        }
                        if (statusBean?.jobCertFlg == "y") {
                            locked.add(
                                AuthPointsItem(
                                    "msg_type_employment",
                                    getLanguageString(R.string.auth_points_item_employment, "identity_common_EmploymentInfo"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_employment"),
                                    "3"
                                )
                            )
                        } else {
                            completed.add(
                                AuthPointsItem(
                                    "msg_type_employment",
                                    getLanguageString(R.string.auth_points_item_employment, "identity_common_EmploymentInfo"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_employment"),
                                    "0"
                                )
                            )
                        }
                    } else {
                        if (statusBean?.jobAttrFlg == "y") {
                            locked.add(
                                AuthPointsItem(
                                    "msg_type_occupation_other",
                                    getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                                    "3"
                                )
                            )
                        } else {
                            completed.add(
                                AuthPointsItem(
                                    "msg_type_occupation_other",
                                    getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                                    "0"
                                )
                            )
                        }
                    }
                }
                // Lists are appended in this order, so completed items are shown before pending
                // ones and locked ones come last, each group keeping the order it was built in.
                pointsItems.addAll(completed)
                pointsItems.addAll(pending)
                pointsItems.addAll(locked)
            } else {
                pointsItems.add(
                    AuthPointsItem(
                        "msg_type_contact",
                        getLanguageString(R.string.auth_points_item_contact, "identity\$common\$contact_info"),
                        getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_contact"),
                        "2"
                    )
                )
                pointsItems.add(
                    AuthPointsItem(
                        "msg_type_marital",
                        getLanguageString(R.string.auth_points_item_marital, "identity\$common\$marital_status"),
                        getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_marital"),
                        "2"
                    )
                )
                pointsItems.add(
                    AuthPointsItem(
                        "msg_type_emergency",
                        getLanguageString(R.string.auth_points_item_emergency, "identity\$common\$emergency_contact"),
                        getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_emergencyContact"),
                        "2"
                    )
                )
                pointsItems.add(
                    AuthPointsItem(
                        "msg_type_asset",
                        getLanguageString(R.string.auth_points_item_asset, "identity\$common\$asset_certification"),
                        getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_assetCertify"),
                        "2"
                    )
                )
                if (stage.jobType == "5") {
                    pointsItems.add(
                        AuthPointsItem(
                            "msg_type_occupation_student",
                            getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                            "2"
                        )
                    )
                    pointsItems.add(
                        AuthPointsItem(
                            "msg_type_employment",
                            getLanguageString(R.string.auth_points_item_employment, "identity_common_EmploymentInfo"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_employment"),
                            "2"
                        )
                    )
                } else {
                    pointsItems.add(
                        AuthPointsItem(
                            "msg_type_occupation_other",
                            getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                            getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation"),
                            "2"
                        )
                    )
                }
            }
            // setNewInstance replaces the adapter's data with this list.
            adapter?.setNewInstance(pointsItems)
        }
    }

    /**
     * Builds the starting list without a status argument and without face or identity items.
     * Students (jobType "5") get occupation and employment entries, and everyone else, including a
     * null stage, gets the other-occupation entry.
     */
    private fun buildDefaultItems(): ArrayList<AuthPointsItem> {
        val items = ArrayList<AuthPointsItem>()
        val stage = findCreditStage()
        items.add(
            AuthPointsItem(
                "msg_type_contact",
                getLanguageString(R.string.auth_points_item_contact, "identity\$common\$contact_info"),
                getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_contact")
            )
        )
        items.add(
            AuthPointsItem(
                "msg_type_marital",
                getLanguageString(R.string.auth_points_item_marital, "identity\$common\$marital_status"),
                getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_marital")
            )
        )
        items.add(
            AuthPointsItem(
                "msg_type_emergency",
                getLanguageString(R.string.auth_points_item_emergency, "identity\$common\$emergency_contact"),
                getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_emergencyContact")
            )
        )
        items.add(
            AuthPointsItem(
                "msg_type_asset",
                getLanguageString(R.string.auth_points_item_asset, "identity\$common\$asset_certification"),
                getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_assetCertify")
            )
        )
        if (stage?.jobType == "5") {
            items.add(
                AuthPointsItem(
                    "msg_type_occupation_student",
                    getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation")
                )
            )
            items.add(
                AuthPointsItem(
                    "msg_type_employment",
                    getLanguageString(R.string.auth_points_item_employment, "identity_common_EmploymentInfo"),
                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_employment")
                )
            )
        } else {
            items.add(
                AuthPointsItem(
                    "msg_type_occupation_other",
                    getLanguageString(R.string.auth_points_item_occupation, "identity\$common\$occupation_info"),
                    getLanguageString(R.string.auth_points_item_tips, "identity_raiseTips_occupation")
                )
            )
        }
        return items
    }

    /**
     * Needs cardId from bindCreditBean. With an empty id it only dismisses the progress dialog. On
     * success it writes the available, total, fixed and temporary amounts, then delegates the
     * temporary-limit area to bindCreditMsg. A failed request shows the network error and leaves
     * the old values in place.
     */
    private fun loadCreditMsg() {
        if (TextUtils.isEmpty(cardId)) {
            dismissProgressDialog()
        } else {
            addHttpHandler(
                HttpClient.getInstance().post(
                    AuthRequests.queryLimitInfo(cardId),
                    object : ResultListener<ResponseHandler<CreditMsgBean>> {
                        override fun onFailure(exception: HttpException, errMsg: String?) {
                            showNetFailure(exception)
                            dismissProgressDialog()
                        }

                        @SuppressLint("SetTextI18n")
                        override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<CreditMsgBean>) {
                            dismissProgressDialog()
                            if (resultData.handleServerError()) {
                                resultData.data?.also { bean ->
                                    val availableLimit = if (frozen) 0f else parseLimit(bean.availableLimit)
                                    if (valueView != null) TextFormatHelper.setCurrencyPriceSpans(
                                        valueView!!,
                                        if (availableLimit == 0f) availableLimit.toString() else bean.availableLimit.toString(),
                                        20,
                                        34,
                                        boldText = false
                                    )
                                    // The progress ring gets the available limit against
                                    // totalLimit, 500 ms later on the main thread. A totalLimit
                                    // that fails to parse is passed as 0f.
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        progressView?.setHighlight(activated)
                                        progressView?.setProgress(availableLimit, parseLimit(bean.totalLimit))
                                    }, 500L)

                                    // The total is always formatted from its raw string. Fixed and
                                    // temporary amounts fall back to "0" when they parse to zero
                                    // or below, so "-5", "" and "abc" all show the formatted zero.
                                    sumMoneyView?.text = formatAmount(bean.totalLimit.toString())
                                    if (parseLimit(bean.fixedLimit) <= 0f) {
                                        fixedMoneyView?.text = formatAmount("0")
                                    } else {
                                        fixedMoneyView?.text = formatAmount(bean.fixedLimit.toString())
                                    }
                                    if (parseLimit(bean.tempLimit) <= 0f) {
                                        tempMoneyView?.text = formatAmount("0")
                                    } else {
                                        tempMoneyView?.text = formatAmount(bean.tempLimit.toString())
                                    }
                                    // Called last, so its visibility choice for tempMoneyView
                                    // overrides the text set just above when a claim is pending.
                                    bindCreditMsg(bean)
                                }
                            }
                        }
                    }
                )
            )
        }
    }

    /**
     * Uses the same first-"1001" rule as bindCreditBean, read fresh from creditBean on each call.
     * It returns null until the card list has loaded, or if there is no such entry.
     */
    private fun findCreditStage(): CreditStagesBean? {
        return creditBean?.dataList?.firstOrNull { it.prodNo == "1001" }
    }

    /**
     * Identity and point status are requested only after a successful card list response. This
     * ordering matters because bindPointStatus returns without changes while findCreditStage is
     * null. A server error here dismisses the dialog and starts neither follow-up request.
     */
    private fun loadCredit() {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                CmisRequests.queryCardList(),
                object : ResultListener<ResponseHandler<CreditBean>> {
                    override fun onFailure(exception: HttpException, errMsg: String?) {
                        showNetFailure(exception)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<CreditBean>) {
                        if (resultData.handleServerError()) {
                            bindCreditBean(resultData.data)
                            loadIdentityStatus()
                            loadPointStatus()
                        } else {
                            dismissProgressDialog()
                        }
                    }
                }
            )
        )
    }

    /**
     * authStatus "2", "4" or "16" opens the record result screen with the fetched bean. Any other
     * value opens face recognition with faceCheckNm as the times count and isFaceOpen "y" as the
     * auto flag. The result is not stored in faceStatus, and a failed request only dismisses the
     * dialog, with no error shown.
     */
    private fun openFaceVerification() {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                CmisRequests.queryFaceStatus(),
                object : ResultListener<ResponseHandler<FaceStatusBean>> {
                    override fun onFailure(exception: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<FaceStatusBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.also { bean ->
                                if (bean.authStatus == "2" ||
                                    bean.authStatus == "4" ||
                                    bean.authStatus == "16"
                                ) {
                                    ARouter.getInstance().build("/home/auth/face/record_result")
                                        .withParcelable("extra_key_bean", bean)
                                        .navigation()
                                } else {
                                    ARouter.getInstance().build("/home/auth/face/recognition")
                                        .withInt("times", bean.faceCheckNm)
                                        .withBoolean("isAutoFlag", bean.isFaceOpen == "y")
                                        .navigation()
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * Queries the status for the given applyId and caches it in faceStatus, replacing any earlier
     * value. A failure or server error keeps the previous cache, which stays null on first load,
     * so face item taps then do nothing.
     */
    private fun fetchFaceStatus(applyId: String) {
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryLiveDetectStatus(applyId),
                object : ResultListener<ResponseHandler<FaceStatusBean>> {
                    override fun onFailure(exception: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<FaceStatusBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.also { faceStatus = it }
                        }
                    }
                }
            )
        )
    }

    /**
     * Parses a server amount leniently: null or "" give 0f, and an unparsable string logs its
     * stack trace and also gives 0f. For example, "12.5" becomes 12.5f and "1,200" becomes 0f.
     */
    private fun parseLimit(raw: String?): Float {
        return try {
            if (raw.isNullOrEmpty()) 0f else raw.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
    }

    /**
     * All displayed amounts pass through NumberFormatter.formatMoney with the same false flag.
     */
    private fun formatAmount(raw: String): String {
        return NumberFormatter.formatMoney(raw, false)
    }

    /**
     * On success it saves the bean in SettingsStore as authApplyBean and chains fetchFaceStatus
     * with its applyId, which is the only place faceStatus gets filled.
     */
    private fun loadApplyStatus() {
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryCardApplyStatus(),
                object : ResultListener<ResponseHandler<AuthApplyStatusBean>> {
                    override fun onFailure(exception: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<AuthApplyStatusBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.also { bean ->
                                SettingsStore.getInstance().authApplyBean = bean
                                fetchFaceStatus(bean.applyId)
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * Its response goes through handleIdentityStatus, which rebuilds the list with the cached
     * point status.
     */
    private fun loadIdentityStatus() {
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryIdentityRenewStatus(),
                object : ResultListener<ResponseHandler<AuthPointIdentityStatusBean>> {
                    override fun onFailure(exception: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<AuthPointIdentityStatusBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.also { handleIdentityStatus(it) }
                        }
                    }
                }
            )
        )
    }

    /**
     * Its response replaces statusBean and rebuilds the list. A failure or server error leaves the
     * previous list showing.
     */
    private fun loadPointStatus() {
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryLimitStatus(),
                object : ResultListener<ResponseHandler<AuthPointStatusBean>> {
                    override fun onFailure(exception: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, resultData: ResponseHandler<AuthPointStatusBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.also { bindPointStatus(it) }
                        }
                    }
                }
            )
        )
    }

    /**
     * Passes the claim fields from the last limit info. If no limit info has arrived, each
     * argument is null. When the dialog reports a received amount, the temporary amount view
     * replaces the claim button before the success dialog appears.
     */
    private fun showReceiveDialog(bean: CreditMsgBean?) {
        val dialog = AuthReceiveDialog().apply {
            arguments = Bundle().apply {
                putString("claimTempLimit", bean?.claimTempLimit)
                putString("limitEffecDay", bean?.limitEffecDay)
                putString("cardId", bean?.cardId)
                putString("relateLimitNo", bean?.relateLimitNo)
            }
        }
        dialog.setOnReceiveListener {
            tempMoneyView?.visibility = View.VISIBLE
            receiveView?.visibility = View.GONE
            // A received amount that parses to zero, below zero or not at all is shown as the
            // formatted "0".
            if (parseLimit(it) <= 0f) {
                tempMoneyView?.text = formatAmount("0")
            } else {
                tempMoneyView?.text = formatAmount(it)
            }
            showTemporarySuccessDialog(it)
        }
        dialog.showFromActivity(this, "AuthReceiveDialog")
    }

    /**
     * Closing the success dialog calls loadCreditMsg, so the totals and the claim state are read
     * again from the server.
     */
    private fun showTemporarySuccessDialog(temporaryValue: String) {
        val dialog = TemporarySuccessDialog().apply {
            arguments = Bundle().apply {
                putString("temporary_value", temporaryValue)
            }
        }
        dialog.setDismissListener(object : TemporarySuccessDialog.DismissListener {
            override fun onDismiss() {
                loadCreditMsg()
            }
        })
        dialog.showFromActivity(this, "ReceiveDialog")
    }

    /**
     * Uses the faceStatus cached from fetchFaceStatus, applying the same authStatus split as
     * openFaceVerification. While the cache is null, a tap does nothing.
     */
    private fun openFaceRoute() {
        faceStatus?.also { bean ->
            if (bean.authStatus == "2" || bean.authStatus == "4" || bean.authStatus == "16") {
                ARouter.getInstance().build("/home/auth/face/record_result")
                    .withParcelable("extra_key_bean", faceStatus)
                    .navigation()
            } else {
                ARouter.getInstance().build("/home/auth/face/recognition")
                    .withInt("times", bean.faceCheckNm)
                    .withBoolean("isAutoFlag", bean.isFaceOpen == "y")
                    .navigation()
            }
        }
    }

    override fun releaseResources() {}

    override fun getPageReferrer(): String {
        return "auth_manage"
    }
}
