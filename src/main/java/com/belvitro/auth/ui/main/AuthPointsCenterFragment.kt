/*
 * Runs a points center screen whose content is a single header card at adapter position 0,
 * rendered by refreshCard from a card status of 1 to 5. Callers push data in: onCreditLoaded
 * derives the status from a credit bean, showExpectCard forces status 1, and updateIdentityStatus
 * and updateMsgStatus redraw the current status with new details. Each redraw carries over the
 * title, identity status and message of the card already at position 0 unless newer values are
 * supplied. The stored face status decides which face-auth route openFaceAuth opens. loadData
 * replays showExpectCard with the stored mainFlag2 and pageSource.
 */
package com.belvitro.auth.ui.main

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.auth.bean.AuthPointIdentityStatusBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.CreditStagesBean
import com.belvitro.obridex.bean.TemporaryMsgBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.UdeskHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 积分中心
 */
class AuthPointsCenterFragment: AuthPointsBaseFragment() {

    private var topImage: ImageView? = null
    private var backButton: ImageView? = null
    private var iconImage: ImageView? = null
    private var customerText: TextView? = null

    /**
     * Last status stored by refreshCard; it stays 0 until a refresh runs, and statuses outside
     * 1..5 are never rendered, so updateIdentityStatus or updateMsgStatus called at 0 changes
     * nothing on screen.
     */
    private var cardStatus = 0
    /**
     * Starts true, so loadData shows the status 1 card and getReferrer reports "auth_expect" until
     * showExpectCard(false) is called.
     */
    private var mainFlag2 = true
    private var pageSource: String? = null
    private var creditBean: CreditBean? = null
    private var faceStatus: FaceStatusBean? = null

    override fun initViews(v: View) {
        super.initViews(v)
        topImage = v.findViewById(R.id.iv_top)
        backButton = v.findViewById(R.id.iv_back)
        iconImage = v.findViewById(R.id.iv_icon)
        customerText = v.findViewById(R.id.tv_customer)
    }

    override fun initListeners(v: View) {
        super.initListeners(v)
        backButton?.setOnClickListener(this)
        customerText?.setOnClickListener(this)
    }

    /**
     * When mainFlag2 is false the referrer falls back to the "expectNetFlag" argument, which
     * defaults to false and so to "auth_main".
     */
    override fun getReferrer(): String {
        val referrer = if (mainFlag2) {
            "auth_expect"
        } else {
            val hasReferrer = arguments?.getBoolean("expectNetFlag", false) ?: false
            if (hasReferrer) {
                "auth_expect"
            } else {
                "auth_main"
            }
        }
        return referrer
    }

    override fun initData(v: View) {
        customerText?.text = getLanguageString(R.string.service_online_support, "customerService_button_support")
    }

    /**
     * The initial header uses type 1002, the same type that card status 2 produces.
     */
    override fun getHeaderItem(): AuthPointsEntity {
        return AuthPointsEntity().apply {
            this.setReserved(mainFlag)
            this.itemType = 1002
        }
    }

    /**
     * Runs only while the fragment is attached and not being removed; otherwise the status is not
     * even stored. A status outside 1..5 is stored but leaves the card as it was.
     */
    private fun refreshCard(cardStatus: Int, temporaryMsg: TemporaryMsgBean? = null, identityStatus: AuthPointIdentityStatusBean? = null) {
        if (!this.isDetached && this.isAdded && !this.isRemoving) {
            this.cardStatus = cardStatus
            if (recyclerView != null && this.cardStatus in 1..5) {
                val entity = AuthPointsEntity().apply {
                    this.setReserved(mainFlag)
                    this.credit = creditBean
                    // 沿用列表中已有卡片的数据
                    val oldEntity = this@AuthPointsCenterFragment.adapter?.data?.getOrNull(0)
                    oldEntity?.let {
                        this.title = it.title
                        this.identityStatus = it.identityStatus
                        this.temporaryMsg = it.temporaryMsg
                    }
                    pageSource?.let {
                        this.title = it
                    }
                    temporaryMsg?.let {
                        this.temporaryMsg = it
                    }
                    identityStatus?.let {
                        this.identityStatus = it
                    }
                }
                when(cardStatus) {
                    1 -> {
                        entity.itemType = 1001
                    }
                    2 -> {
                        entity.itemType = 1002
                    }
                    3 -> {
                        entity.itemType = 1003
                    }
                    // Statuses 4 and 5 differ only in isSelected. For example, status 5 with
                    // flgMinimumRepayment "n" gives a selected card of type 1003, and with "y" it
                    // gives type 1004.
                    4,
                    5 -> {
                        entity.isSelected = (cardStatus == 5)
                        entity.itemType = if (creditBean?.flgMinimumRepayment == "y") {
                            1004
                        } else {
                            1003
                        }
                    }
                }
                // Replaces position 0, so the card is always swapped whole rather than edited in
                // place.
                adapter?.setData(0, entity)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun onCreditLoaded(credit: CreditBean?) {
        creditBean = credit
        // A null credit or a flgInstalment other than "y" gives status 2 (type 1002). With
        // instalments, mergeStatus "8" gives 4, "64" gives 5, and any other value gives 3.
        var cardStatus = 2
        if (credit?.flgInstalment == "y") {
            cardStatus = if (credit.mergeStatus == "8") {
                4
            } else if (credit.mergeStatus == "64") {
                5
            } else {
                3
            }
        }

        refreshCard(cardStatus)
    }

    /**
     * Returns at once on null. An activated plan whose flgFace is "y" shows no dialog. A plan that
     * is not activated shows its available limit formatted as money, or "0" when the limit is null
     * or empty.
     */
    fun showStagesDialog(bean: CreditStagesBean?) {
        bean ?: let {
            return
        }
        if (bean.activationStatus == "y") {
            // 已经激活
            if (bean.flgFace != "y") {
                // 人脸认证
                HomeDialogManager.showVerificationDialog(activity)
            }
        } else {
            // 未激活
            HomeDialogManager.showActivationDialog(activity, if (!bean.availableLimit.isNullOrEmpty()) NumberFormatter.formatMoney(bean.availableLimit, false) else NumberFormatter.formatMoney("0", false))
        }
    }

    /**
     * A false flag only records the flag: the card and pageSource stay as they were, and
     * getReferrer switches to the argument fallback.
     */
    fun showExpectCard(flag: Boolean, source: String? = null) {
        this.mainFlag2 = flag
        if (this.mainFlag2) {
            this.pageSource = source
            refreshCard(1)
        }
    }

    override fun onViewClicked(v: View) {
        when(v.id) {
            R.id.iv_back -> {
                // 关闭页面
                this.activity?.finish()
            }
            R.id.tv_customer -> {
                // 联系客服
                val activity = this.activity
                if (activity is BaseActivity) {
                    // Chat opens only when the host is a BaseActivity. The chat type "5"
                    // distinguishes this entry from the result page's "4".
                    if (SessionCacheHelper.isPrivacyNotAccepted()) {
                        UdeskHelper.startChatByType(activity, "5")
                    } else {
                        ARouter.getInstance().build("/home/main/customer/chat").navigation()
                    }
                }
            }
        }
    }

    fun setFaceStatus(faceStatus: FaceStatusBean?) {
        this.faceStatus = faceStatus
    }

    fun updateIdentityStatus(bean: AuthPointIdentityStatusBean?) {
        refreshCard(this.cardStatus, identityStatus = bean)
    }

    fun updateMsgStatus(bean: TemporaryMsgBean?) {
        refreshCard(this.cardStatus, temporaryMsg = bean)
    }

    /**
     * Does nothing until setFaceStatus has supplied a non-null value. Auth statuses "2", "4" and
     * "16" open the record result page with the bean; every other status opens recognition with
     * the remaining attempt count and the auto-start flag.
     */
    fun openFaceAuth() {
        this.faceStatus?.let { face ->
            if (face.authStatus == "4" || face.authStatus == "2" || face.authStatus == "16") {
                val request = ARouter.getInstance().build("/home/auth/face/record_result")
                request.withParcelable("extra_key_bean", face)
                request.navigation()
            } else {
                val request = ARouter.getInstance().build("/home/auth/face/recognition")
                request.withInt("times", face.faceCheckNm) // 人脸次数
                request.withBoolean("isAutoFlag", (face.isFaceOpen == "y")) // 启动人脸自动识别
                request.navigation()
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            this.mainFlag = it.getBoolean("mainFlag", true)
            it.getBoolean("expectNetFlag", false)
        }
    }

    /**
     * The back button is hidden when mainFlag is set. Ending with showExpectCard means the default
     * mainFlag2 of true puts the status 1 card in place once loading completes.
     */
    override fun loadData() {
        super.loadData()
        ImageLoader.loadCircle(this, R.drawable.ic_points_center_bg, topImage)
        ImageLoader.loadCircle(this, R.drawable.ic_points_center_icon, iconImage)
        if (mainFlag) {
            backButton?.visibility = View.GONE
        } else {
            backButton?.visibility = View.VISIBLE
        }
        showExpectCard(this.mainFlag2, this.pageSource)
    }

    override fun releaseResources() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_points_center
    }


}
