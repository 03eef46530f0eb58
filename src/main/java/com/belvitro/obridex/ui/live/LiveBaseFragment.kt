package com.belvitro.obridex.ui.live

import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSON
import app.http.client.HttpManager
import com.belvitro.common.mqtt.MessageListener
import com.belvitro.common.mqtt.MqttManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.IMConfigBean
import com.belvitro.obridex.bean.LiveActiveBean
import com.belvitro.obridex.bean.LivePlayerDetailBean
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.bean.LiveRewardRecordBean
import com.belvitro.obridex.bean.LiveRobotBean
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.interfaces.MessageActionListener
import com.belvitro.obridex.model.TextCounter
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.ContentFormatter
import com.belvitro.obridex.utils.LiveIMManager
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R

/**
 * Base of the live-room pages (player, pusher, assistant): the room's requests with their result
 * callbacks, the room's MQTT topic (helper codes such as "3_itemId" arrive as [onLiveMessage]) and
 * the room's IM group chat ([imManager]).
 */
abstract class LiveBaseFragment : BaseFragment() {

    /** Made with the page, so a chat listener set before the room is joined is kept. */
    val imManager: LiveIMManager? = LiveIMManager()
    private var liveHelper: MqttManager? = null
    private var liveTopic: String? = null

    /**
     * Joins the room's IM group [groupChatId] with [imConfig], or with this user's IM config asked
     * from the server when none is given; received chat reaches [listener] (when null, the one
     * already set on [imManager]).
     */
    fun initIM(groupChatId: String?, listener: MessageActionListener? = null, imConfig: IMConfigBean? = null) {
        if (TextUtils.isEmpty(groupChatId)) return
        if (imConfig != null) {
            startIM(groupChatId, listener, imConfig)
            return
        }
        addHttpHandler(HttpManager.getInstance().post(CustomerServiceApi.buildChatInfoRequest(),
            object : ResultListener<ResponseHandler<IMConfigBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<IMConfigBean>) {
                    val config = resultData.data
                    if (resultData.handleError(null) && config != null) {
                        startIM(groupChatId, listener, config)
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }))
    }

    private fun startIM(groupChatId: String?, listener: MessageActionListener?, config: IMConfigBean) {
        if (TextUtils.isEmpty(config.groupId)) {
            config.groupId = groupChatId
        }
        listener?.let { imManager?.setChatListener(it) }
        imManager?.init(config)
    }

    /** Sends a helper message (built by ContentFormatter.buildHelperMessage) to the room chat. */
    fun notifyActivity(message: String) {
        if (!TextUtils.isEmpty(message)) {
            imManager?.sendLiveMessage(message)
        }
    }

    /** Subscribes to the room topic; each helper code received goes to [fragment]'s onLiveMessage. */
    fun subscribeLiveTopic(topic: String?, fragment: LiveBaseFragment) {
        val ctx = context ?: return
        if (TextUtils.isEmpty(topic)) return
        liveTopic = topic
        if (liveHelper == null) {
            liveHelper = MqttManager(ctx)
        }
        liveHelper?.setMessageListener(object : MessageListener {
            override fun onMessageArrived(message: String?) {
                val counter = ContentFormatter.parseHelperCode(message) ?: return
                fragment.activity?.runOnUiThread { fragment.onLiveMessage(counter) }
            }
        })
        liveHelper?.connectWithDeviceId(topic)
    }

    open fun onLiveMessage(bean: TextCounter) {}

    /** type 4: the product being explained now. */
    fun queryLiveProducts(type: Int, sceneId: String?) {
        if (TextUtils.isEmpty(sceneId)) return
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveProductList(sceneId, type, 1),
            object : ResultListener<ResponseHandler<List<LiveProductBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LiveProductBean>>) {
                    if (resultData.handleError(null)) {
                        resultData.data?.firstOrNull()?.let { onProductLoaded(it) }
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }))
    }

    open fun onProductLoaded(liveProductBean: LiveProductBean) {}

    /** Viewers, likes, status and product count of the room. */
    fun queryLiveActive(sceneId: String?) {
        if (TextUtils.isEmpty(sceneId)) return
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveActiveData(sceneId),
            object : ResultListener<ResponseHandler<LiveActiveBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LiveActiveBean>) {
                    if (resultData.handleError(null)) {
                        resultData.data?.let {
                            onActiveLoaded(it)
                            onProductCount(it.itemNum)
                        }
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }))
    }

    open fun onActiveLoaded(liveActiveBean: LiveActiveBean) {}

    open fun onProductCount(count: Int) {}

    /** The reward (T-coin, red envelope) issue [definitionId]: its received state. */
    fun queryRewardRecord(definitionId: String?) {
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryLiveRewardReceived(definitionId, 1, 10),
            object : ResultListener<ResponseHandler<RewardRecordBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<RewardRecordBean>) {
                    val success = resultData.handleError(null)
                    onRewardRecord(success, definitionId, if (success) resultData.data else null)
                }

                override fun onFailure(e: HttpException, msg: String?) {
                    onRewardRecord(false, definitionId, null)
                }
            }))
    }

    open fun onRewardRecord(success: Boolean, definitionId: String?, record: RewardRecordBean?) {}

    /** The rewards of the room of [businessType] (1: T-coin). */
    fun queryLiveInfo(sceneId: String?, businessType: Int) {
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryLiveRelation(sceneId, businessType, 1, 10),
            object : ResultListener<ResponseHandler<List<LiveRewardRecordBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LiveRewardRecordBean>>) {
                    if (resultData.handleError(null)) {
                        onRewardRecordList(resultData.data)
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }))
    }

    open fun onRewardRecordList(list: List<LiveRewardRecordBean>?) {}

    fun queryLiveRobot(robotNum: Int?, sceneId: String?, virtualTalkFlag: String?) {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveRobotList(robotNum, sceneId, virtualTalkFlag),
            object : ResultListener<ResponseHandler<LiveRobotBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LiveRobotBean>) {
                    val success = resultData.handleError(null)
                    onQueryLiveRobotResult(success, resultData.data)
                }

                override fun onFailure(e: HttpException, msg: String?) {
                    onQueryLiveRobotResult(false, null)
                }
            }))
    }

    open fun onQueryLiveRobotResult(isSuccess: Boolean, bean: LiveRobotBean?) {}

    /** Likes the room [likeNum] times as [userId] (the stored account when empty). */
    fun liveLike(likeNum: Int, sceneId: String?, userId: String?) {
        if (TextUtils.isEmpty(sceneId)) return
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.likeLiveScene(likeNum, sceneId!!, userId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    resultData.handleError(null)
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }))
    }

    /** Gives the robot customers [customerIds] assigned to the room back to the server. */
    fun modifyExcellentCustHasSeeOrGroup(sceneId: String, customerIds: List<String>) {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.updateLiveRobotRelease(sceneId, JSON.toJSONString(customerIds)),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    resultData.handleError(null)
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }))
    }

    /** [refresh] is handed on: false for the first load, true for a re-query on a status change. */
    fun queryLivePlayerDetail(sceneId: String?, spuId: String? = "", refresh: Boolean = false) {
        if (TextUtils.isEmpty(sceneId)) return
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveSceneInfo(sceneId!!, spuId),
            object : ResultListener<ResponseHandler<LivePlayerDetailBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<LivePlayerDetailBean>) {
                    dismissProgressDialog()
                    onPlayerDetailLoaded(if (resultData.handleServerError()) resultData.data else null, refresh)
                }

                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                    onPlayerDetailLoaded(null, refresh)
                }
            }))
    }

    open fun onPlayerDetailLoaded(detail: LivePlayerDetailBean?, refresh: Boolean) {}

    /** Tells the server the stream of [sceneId] is up (status 1). */
    fun notifyLiveStatus(sceneId: String?, status: Int) {
        if (status != 1 || TextUtils.isEmpty(sceneId)) return
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.notifyStreamUp(sceneId),
            object : ResultListener<ResponseHandler<Any>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    resultData.handleError(null)
                }

                override fun onFailure(e: HttpException, msg: String?) {}
            }))
    }

    /** Asks whether [name] may no longer send chat in the room; on confirm the server is told. */
    fun showForbidTips(sceneId: String?, trdClientId: String?, name: String?) {
        val act = activity ?: return
        if (TextUtils.isEmpty(trdClientId)) return
        TitledTipsDialog(act, name, getLanguageString(R.string.live_forbid_tips, "liveBroadcast_forbid_tips").replace("{T}", name ?: ""))
            .setConfirmListener {
                showProgressDialog()
                addHttpHandler(HttpManager.getInstance().post(CommunityRequest.forbidSendMsg(sceneId, trdClientId),
                    object : ResultListener<ResponseHandler<Any>> {
                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                            dismissProgressDialog()
                            resultData.handleServerError()
                        }

                        override fun onFailure(e: HttpException, msg: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }
                    }))
            }.show()
    }

    /** Shares the room [sceneId] (host [name], [header]; starting at [expectBegin] when not live yet). */
    fun shareLive(sceneId: String?, title: String?, cover: String?, name: String?, expectBegin: String?, header: String?) {
        val act = activity ?: return
        val shareBean = ShareBean()
        shareBean.link = "${NetConfig.m1Url}/m/tcPlayer?sceneId=${sceneId}&lang=${LocalizedStrings.getLanguageTag()}"
        shareBean.subtitle = title
        shareBean.title = getLanguageString(R.string.live_share_tips, "live_detail_share_title")
        shareBean.imageStr = cover
        shareBean.imageUrlStr = cover
        shareBean.pgId = sceneId
        val photoBean = SharePhotoBean()
        photoBean.qrCode = shareBean.link
        photoBean.activityTips = if (TextUtils.isEmpty(expectBegin)) name else "$name ${DateTimeUtils.formatDateTimeShort(expectBegin)}"
        photoBean.imgPath = cover
        photoBean.imgHead = header
        photoBean.title = title
        photoBean.shareType = 7
        shareBean.sharePhotoBean = photoBean
        ShareComponentDialog.show(act, shareBean, 9)
    }

    /** Dismisses the dialog fragments shown under these tags, by this fragment or its activity. */
    fun dismissDialogs(vararg tags: String) {
        if (!isAdded) return
        for (tag in tags) {
            (childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
            (activity?.supportFragmentManager?.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        liveHelper?.unsubscribe(liveTopic)
        super.onDestroy()
    }
}
