/*
 * Takes a phone number from the launching intent, looks up the matching user, shows their avatar,
 * name and phone, and sends an assistant invite for that user. initData reads the phone and starts
 * loadUserInfo, whose reply stores customerId. widgetClick calls sendInvite only when that id is
 * non-empty, so tapping before a lookup succeeds does nothing. A successful invite posts event
 * code 1134 for the assistant list to reload, then closes this page.
 */
package com.belvitro.obridex.ui.live.pusher

import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.UserSimpleMsgBean
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.belvitro.obridex.utils.ValidateUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 添加主播助手页
 */
class LivePusherAssistantMsgActivity : LiveBaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var headImage: ImageView? = null
    private var nameText: TextView? = null
    private var phoneText: TextView? = null
    private var completeText: TextView? = null

    /**
     * Starts empty and is set only from the first lookup result; it gates sendInvite and is the id
     * that sendInvite sends.
     */
    private var customerId: String ?= ""

    override fun getLayoutId(): Int = R.layout.activity_live_pusher_assistant_msg

    override fun releaseResources() {

    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        headImage = findViewById(R.id.iv_head)
        nameText = findViewById(R.id.tv_name)
        phoneText = findViewById(R.id.tv_phone)
        completeText = findViewById(R.id.tv_complete)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, extra: String?) {
                when (action) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        finish()
                    }
                    else -> {}
                }
            }
        })
        // The activity itself is the click listener; the tv_complete case is handled in
        // widgetClick.
        completeText?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.live_assistant_add, "liveBroadcast_assistant_add")
        completeText?.text = getLanguageString(R.string.send_assistant_invite, "liveBroadcast_assistant_sendInvite")
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        intent?.run {
            val bundle = extras
            bundle?.let {
                // A missing key yields an empty phone, so the label ends in a bare colon and
                // loadUserInfo returns without a request.
                val phone = it.getString("extra_key_phone", "")
                phoneText?.text = getLanguageString(R.string.phone_number, "member\$setting\$phone_label") + ":$phone"
                loadUserInfo(phone)
            }
        }
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_complete -> {
                // 创建助手邀请
                if (!customerId.isNullOrEmpty()) {
                    sendInvite()
                }
            }
        }
    }

    /**
     * 根据手机号查询用户信息
     */
    private fun loadUserInfo(phone: String?) {
        // With no phone there is no progress dialog and no lookup, so customerId stays empty and
        // the complete button does nothing.
        if (phone.isNullOrEmpty()) return
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerApi.queryUserSimpleInfoList("66-$phone"),
                object : ResultListener<ResponseHandler<List<UserSimpleMsgBean>>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<UserSimpleMsgBean>>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val list = resultData.data
                            if (!list.isNullOrEmpty()) {
                                // Only the first match is shown and used; an empty result leaves
                                // the name, the avatar and customerId unchanged.
                                val data = list[0]
                                // 获取到用户
                                data.run {
                                    ImageLoader.loadUrl(
                                        this@LivePusherAssistantMsgActivity,
                                        ImageLoader.resolveImageUrl(headerUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                                        headImage
                                    )
                                    // 昵称为空时，取customerName，customerName为空时取手机号
                                    if (TextUtils.isEmpty(nickName)) {
                                        if (TextUtils.isEmpty(customerName)) {
                                            // 显示手机号
                                            nameText?.text = ValidateUtils.maskPhone(phone)
                                        } else {
                                            nameText?.text = customerName
                                        }
                                    } else {
                                        nameText?.text = nickName
                                    }
                                    // The qualified this is needed because inside data.run a bare
                                    // customerId refers to the bean's property, so this copies the
                                    // bean's id into the activity field.
                                    this@LivePusherAssistantMsgActivity.customerId = customerId
                                }
                            }
                        }
                    }

                    // A failed lookup leaves customerId empty, so the invite button stays inert
                    // until the page is opened again.
                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                }
            )
        )
    }

    /**
     * 邀请
     */
    private fun sendInvite() {
        // Sends action 1 (add) with only the looked-up customerId, through the two-argument
        // inviteLiveAssistant call.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.inviteLiveAssistant(customerId, 1),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // 邀请成功
                            showToast(getLanguageString(R.string.live_assistant_invite_success,
                                "liveBroadcast_assistant_inviteSuccess"))
                            // Posted before finish so the assistant list screen reloads; on a
                            // server error neither runs and the page stays open.
                            EventPoster.postWhat(1134)
                            finish()
                        }
                    }

                    // A network failure keeps the page open with customerId intact, so tapping
                    // complete again retries the invite.
                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                }
            )
        )
    }
}
