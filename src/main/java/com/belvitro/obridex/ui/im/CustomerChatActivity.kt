package com.belvitro.obridex.ui.im

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.MessageRvAdapter
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.ChatFaceBean
import com.belvitro.obridex.bean.ChatInitiateDataBean
import com.belvitro.obridex.bean.FaceItemBean
import com.belvitro.obridex.bean.GuideMsgDetailBean
import com.belvitro.obridex.bean.MsgBean
import com.belvitro.obridex.bean.TempTextElem
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.model.ListEntry
import com.belvitro.obridex.model.CustomerChatRow
import com.belvitro.obridex.utils.FaceEmojiUtils
import com.belvitro.obridex.utils.FilePathUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.FaceLayout
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.thaifintech.obridex.R

/**
 * The customer-service chat (route /home/main/customer/chat): opens the session for the shop of the
 * extras, sends text and images through the IM client, and shows the replies (IM messages received,
 * the guide messages of the service) in the message list the chat rows draw.
 */
class CustomerChatActivity : BaseImActivity() {

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var inputView: EditText? = null
    private var faceLayout: FaceLayout? = null
    private var messageAdapter: MessageRvAdapter? = null

    private var shopId: String? = null
    private var businessNo: String? = null
    private var businessSourceType = 0
    private var userType = 1
    private var initiateData: ChatInitiateDataBean? = null
    private var pendingObject: Any? = null

    /** The emoji pages and the shop's own face pages, from the face list request. */
    private var emojiList: ArrayList<ArrayList<FaceItemBean>>? = null
    var faceList: ArrayList<ArrayList<FaceItemBean>>? = null
        private set
    val obridexList: ArrayList<ArrayList<FaceItemBean>>? get() = faceList

    private val receiveListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            val item = convertMessage(msg) ?: return
            saveMessage(item, 2)
            addRow(receivedType(item), item, null)
        }
    }

    fun getEmojiList(): ArrayList<ArrayList<FaceItemBean>>? = emojiList

    fun getThisshopList(): ArrayList<ArrayList<FaceItemBean>>? = faceList

    override fun getLayoutId(): Int = R.layout.module_activity_customer_chat_layout

    override fun initParams() {
        shopId = intent.getStringExtra("shopId")
        businessNo = intent.getStringExtra("businessNo")
        businessSourceType = intent.getIntExtra("businessSourceType", 0)
        userType = intent.getIntExtra("userType", 1)
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv_message)
        inputView = findViewById(R.id.et_message)
        faceLayout = findViewById(R.id.face_layout)
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        messageAdapter = MessageRvAdapter(this, ArrayList())
        recyclerView?.adapter = messageAdapter
    }

    override fun initListeners() {
        titleBar?.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
        }
        findViewById<View>(R.id.tv_send_message)?.setOnClickListener { sendInput() }
        // the face panel opens on its emoji tab; a face tapped there goes into the input (EmojiFaceItemAdapter's event 1118)
        findViewById<View>(R.id.iv_face)?.setOnClickListener {
            val panel = faceLayout ?: return@setOnClickListener
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (panel.visibility == View.VISIBLE) panel.findViewById<View>(R.id.iv_emoji_face)?.performClick()
        }
        faceLayout?.setOnFaceListener(object : FaceLayout.FaceListener {
            override fun onSend() = sendInput()
        })
        findViewById<View>(R.id.iv_send_image)?.setOnClickListener {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(pick, REQUEST_IMAGE)
        }
    }

    /** Its views' clicks are set as lambdas in initListeners. */
    override fun widgetClick(view: View) {}

    override fun initData() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(receiveListener)
        loadChatFaces()
        initChatSession(shopId, userType)
    }

    override fun releaseResources() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(receiveListener)
        logout2()
    }

    override fun getChatInitiateData(data: ChatInitiateDataBean?, isManualSelection: Boolean, removeGroupId: Boolean) {
        initiateData = data
        setChatInitiateData(data)
        titleBar?.centerTextView?.text = data?.shopName ?: ""
        super.getChatInitiateData(data, isManualSelection, removeGroupId)
    }

    override fun onChatReady(chatInitiateData: ChatInitiateDataBean?, isFirst: Boolean, isFromCache: Boolean) {
        login()
        // The service's welcome and guide messages are the first replies of a session
        queryGuideBar(chatInitiateData?.shopId ?: shopId, 1)
        if (businessSourceType == 4 && !TextUtils.isEmpty(businessNo)) {
            callQueryCommodityAndReply(this, businessNo, false, null, -1, 1, null)
        }
    }

    override fun onChatFaceLoaded(response: ChatFaceBean?) {
        emojiList = response?.emojiList
        faceList = response?.thisshopList
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        val face = eventMsg.any as? FaceItemBean
        val input = inputView
        if (eventMsg.what == 1118 && face != null && face.status != 0 && input != null) {
            FaceEmojiUtils.insertFace(this, face, input)
        }
    }

    override fun onGuideMsgLoaded(messages: List<GuideMsgDetailBean.GuideMsgBean>?, item: ChatMessageItem?) {
        if (messages.isNullOrEmpty()) return
        val guide = item ?: ChatMessageItem(TempTextElem("IMRobotGuideMessage")).apply {
            duration = System.currentTimeMillis() / 1000
        }
        // the guide row (ImGuideProvider) reads the questions as a GuideMsgDetailBean
        addRow(1007, guide, GuideMsgDetailBean().apply { dataList = messages })
    }

    override fun onSendInfoReady(sendInfo: ListEntry, tirdShopId: String?) {
        sendWithShopId(sendInfo, tirdShopId)
    }

    override fun onMessageSent(lastImMsg: ChatMessageItem?) {
        val item = lastImMsg ?: return
        addRow(sentType(item), item, null, if (item.status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) 3 else 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            // the IM client sends an image from its file path
            send(ListEntry(3, FilePathUtils.getPath(this, uri, true)))
        }
    }

    private fun sendInput() {
        val text = inputView?.text?.toString()?.trim()
        if (TextUtils.isEmpty(text)) return
        inputView?.setText("")
        send(ListEntry(1, text, false))
    }

    /** Adds a message built elsewhere (a product link) and sends it when asked. */
    fun addMessageItem(msgBean: MsgBean, send: Boolean) {
        val msg = msgBean.msg ?: return
        if (send) {
            send(ListEntry(msgBean.msgType, msg.textElem?.text, false))
        } else {
            addRow(if (msgBean.msgType == 1) 1016 else msgBean.msgType, msg, pendingObject, msgBean.sendStatus)
        }
    }

    fun openGuideMessage(bean: GuideMsgDetailBean.GuideMsgBean) {
        sendConsultFeedback(bean.shopId, bean.guideContent)
        send(ListEntry(1, bean.guideName, false))
    }

    fun sendShortUrlMessage(url: String, chatData: ChatSessionData?, position: Int, isReceive: Boolean) {
        post(CustomerServiceApi.buildShortUrlRequest(url), ConvertShortUrlHttpHandler(isReceive, this, chatData, position, url))
    }

    fun callQueryCommodityAndReply(itemId: String?, isCenter: Boolean?, chatData: ChatSessionData?, position: Int) {
        callQueryCommodityAndReply(this, itemId, isCenter, chatData, position, 1, null)
    }

    fun callRefreshOrder(orderId: String?, msgInfo: ChatSessionData?, position: Int) {
        post(ShopApiRequests.getOrderDetail(orderId)) { _: ResponseInfo, result: ResponseHandler<Any> ->
            if (result.handleError(null)) refreshRow(msgInfo, result.data, position)
        }
    }

    fun refreshModifyOrderForAudit(orderId: String?, chatData: ChatSessionData?, position: Int) {
        post(ShopRequests.queryAddressModifyAudit(orderId)) { _: ResponseInfo, result: ResponseHandler<Any> ->
            if (result.handleError(null)) refreshRow(chatData, result.data, position)
        }
    }

    fun refreshModifyOrderForApply(orderId: String?, chatData: ChatSessionData?, position: Int) {
        post(ShopRequests.queryAddressModifyApply(orderId)) { _: ResponseInfo, result: ResponseHandler<Any> ->
            if (result.handleError(null)) refreshRow(chatData, result.data, position)
        }
    }

    private fun refreshRow(chatData: ChatSessionData?, data: Any?, position: Int) {
        val adapter = messageAdapter ?: return
        if (chatData == null || position < 0 || position >= adapter.data.size) return
        chatData.first = data
        adapter.getItem(position).any = chatData
        adapter.notifyItemChanged(position + adapter.headerLayoutCount)
    }

    /** A row of the list; the time is shown when five minutes passed since the last row. */
    private fun addRow(type: Int, item: ChatMessageItem, first: Any?, sendStatus: Any? = null) {
        val adapter = messageAdapter ?: return
        val last = adapter.data.lastOrNull()?.any as? ChatSessionData
        val showTime = last == null || item.duration - (last.chatUser?.duration ?: 0L) > 300
        adapter.addData(CustomerChatRow(type, ChatSessionData(item, initiateData, first, showTime, sendStatus)))
        scrollToBottom()
    }

    private fun scrollToBottom() {
        val count = messageAdapter?.itemCount ?: 0
        if (count > 0) recyclerView?.scrollToPosition(count - 1)
    }

    private fun sentType(item: ChatMessageItem): Int = when (item.type) {
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> 1021
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> 1019
        else -> if (item.textElem?.text?.startsWith("[thisshop") == true) 1012 else 1023
    }

    private fun receivedType(item: ChatMessageItem): Int = when (item.type) {
        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> 1022
        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> 1020
        else -> if (item.textElem?.text?.startsWith("[thisshop") == true) 1013 else 1024
    }

    private fun <T> post(params: RequestParams, handler: (ResponseInfo, ResponseHandler<T>) -> Unit) {
        addHttpHandler(HttpManager.getInstance().post(params, object : ResultListener<ResponseHandler<T>> {
            override fun onSuccess(i: ResponseInfo, response: ResponseHandler<T>) {
                handler(i, response)
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }
        }))
    }

    companion object {
        private const val REQUEST_IMAGE = 3001

        fun getInitiateData(activity: CustomerChatActivity): ChatInitiateDataBean? = activity.initiateData

        fun getBusinessNo(activity: CustomerChatActivity): String? = activity.businessNo

        fun getMessageAdapter(activity: CustomerChatActivity): MessageRvAdapter? = activity.messageAdapter

        fun callSetPendingObject(activity: CustomerChatActivity, pending: Any?) {
            activity.pendingObject = pending
        }

        fun callScrollToBottom(activity: CustomerChatActivity) = activity.scrollToBottom()

        fun callSendMessage(activity: CustomerChatActivity, text: String?, send: Boolean) {
            activity.addMessageItem(MsgBean(ChatMessageItem(TempTextElem(text)), 1, 1), send)
        }

        fun openUrl(activity: CustomerChatActivity, url: String?, finish: Boolean, type: Int, extra: Any?) {
            PageUtils.openActivityUrl(activity, url)
            if (finish) activity.finish()
        }

        /**
         * Looks the product up: with a message the reply rows are added (type picks the row), else the
         * product is the pending object, a link is added (isCenter true) or the row at position is
         * refreshed (isCenter null).
         */
        fun callQueryCommodityAndReply(
            activity: CustomerChatActivity, itemId: String?, isCenter: Boolean?, chatData: ChatSessionData?,
            position: Int, type: Int, msg: ChatMessageItem?
        ) {
            if (TextUtils.isEmpty(itemId)) return
            val params = ShopApiRequests.getCommodityDetails(itemId, null, null, null)
            if (msg != null) {
                activity.post(params, QueryCommodityReplyHttpHandler(msg.textElem?.text ?: "", activity, msg, itemId!!, if (type == 2) 1017 else 1016))
            } else {
                activity.post(params, QueryCommodityPendingHttpHandler(itemId!!, activity, isCenter, chatData, position))
            }
        }
    }
}
