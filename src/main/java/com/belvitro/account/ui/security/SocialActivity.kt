/*
 * Shows the account's social bindings as Facebook, Instagram and Line rows, filling them with
 * server data and a coin reward for binding. initListeners builds three default rows and the
 * adapter. initData then asks for the coin task and fetches the server list, which
 * mergeSocialBeans folds into those rows by channel. Tapping Instagram opens a
 * ModifySocialPopupWindow whose submit goes through popupListener to submitSocialInput, which
 * binds or updates the value; tapping an unbound Facebook or Line row calls startLogin instead.
 * The fields socialBean and popupWindow carry the tapped row and its popup from the click to the
 * submit, and every successful bind or update reloads the list.
 */
package com.belvitro.account.ui.security

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.account.adapters.SocialAdapter
import com.belvitro.account.bean.SocialBean
import com.belvitro.account.ui.base.BaseAccountActivity
import com.belvitro.account.widget.popupwindow.ModifySocialPopupWindow
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.bean.OtherAccountBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import api.request.CustomerRequestFactory

/**
 * 第三方绑定页面
 */
class SocialActivity : BaseAccountActivity() {

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null

    /**设置社交账号*/
    private var popupWindow: ModifySocialPopupWindow? = null

    /**
     * Created in initListeners. mergeInBackground, applyMergedList and onSocialItemClick
     * dereference it with !!, so none of them may run before initListeners.
     */
    private var adapter: SocialAdapter? = null

    /**
     * Row last tapped, set in onSocialItemClick and read with !! by submitSocialInput, so a submit
     * needs an earlier tap.
     */
    private var socialBean: SocialBean? = null

    /**
     * Last coin-task result, stored even when its value parses to 0. Whenever it is non-null,
     * mergeInBackground copies its integralValue onto each local row it walks.
     */
    private var coinsTaskBean: CoinsTaskBean? = null

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv_list)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener  {
            override fun onClicked(v: View, title: Int, msg: String?) {
                when (title) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        finish()
                    }
                    else -> {}
                }
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // 加载初始默认数据
        val defaultList: MutableList<SocialBean> = buildDefaultSocialBeans()
        // The default rows show before any network reply, and their order (Facebook, Instagram,
        // Line) fixes the row order after every merge, because the merge walks the adapter's
        // current data.
        adapter = SocialAdapter(this, defaultList)
        recyclerView?.adapter = adapter
        // item click
        adapter?.setOnItemClickListener { quickAdapter, view, position ->
            onSocialItemClick(this, quickAdapter, view, position)
        }
    }

    override fun initParams() {
        val titleTV: TextView? = titleBar?.getCenterTextView()
        titleTV?.text = getLanguageString(
            R.string.social_account,
            "member\$setting\$social_account_label"
        )
    }



    /**
     * The coin result and the list reply can come back in either order, so coins are applied here
     * to the rows already in the adapter and also in mergeInBackground from the stored bean. The
     * bean is stored before the zero check. For integralValue "20", parseInt gives 20 and each
     * row's socialCoins becomes "20". A value that parses to 0 leaves the rows untouched.
     */
    override fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {
        this.coinsTaskBean = coinsTaskBean
        val value: Int = DecimalUtils.parseInt(coinsTaskBean.integralValue)
        if (value == 0) {
            return
        }
        adapter?.data?.forEach { it.socialCoins = coinsTaskBean.integralValue }
        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        // 请求金币任务
      requestCoinsTask("INTE_BIND_SOCIAL")
        // 请求第三方数据
        loadSocialBeans()
    }

    /**
     * Sends the channel, user id, token and name from accountBean to the server. On success it
     * posts event 1045 with the channel, reloads the list and passes the same bean to
     * modifyUserMsg. On a transport failure or a server error nothing is reloaded.
     */
    override fun onAccountInfoReady(accountBean: OtherAccountBean) {
        // 显示加载框
        showProgressDialog()
        // 更新用户账户信息
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.updateSocialRequest(
                    accountBean.channel,accountBean.userId,
                    accountBean.token,accountBean.name
                ),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(result: ResponseInfo, data: ResponseHandler<*>) {

                        // Dismissed before the result is checked, so the dialog also closes on a
                        // server error; the reload below opens it again.
                        dismissProgressDialog()
                        if (data.handleServerError()) {
                            // 操作成功, 发送回调事件
                            EventPoster.postWhatWithObj(
                                1045,
                                accountBean.channel
                            )
                            // 重新请求列表
                            reloadSocialData(this@SocialActivity)
                            modifyUserMsg(otherAccountBean = accountBean)
                        }
                    }
                }
            )
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_social

    override fun widgetClick(v: View) {}

    override fun releaseResources() {}

    /**
     * Helpers that take the activity as a parameter and work on its private fields and methods, so
     * each needs a live SocialActivity reference.
     */
    companion object {
        /**
         * 合并服务端返回的三方数据
         */
        private fun updateBeanList(activity: SocialActivity, dataBeanList: MutableList<SocialBean>) {
            activity.mergeSocialBeans(dataBeanList)
        }

        // 获取当前弹框
        private fun getPopupWindow(activity: SocialActivity): ModifySocialPopupWindow? {
            return activity.popupWindow
        }

        // 重新加载三方信息
        private fun reloadSocialData(activity: SocialActivity) {
            // Re-runs loadSocialBeans, which shows the progress dialog again and merges the reply
            // against the adapter's current rows, not the defaults.
            activity.loadSocialBeans()
        }

        /**
         * 处理弹框确认输入
         */
        private fun handleSocialSubmit(activity: SocialActivity, channel: String, inputStr: String?) {
            activity.submitSocialInput(channel, inputStr)
        }

        /**
         * 合并逻辑
         */
        private fun mergeInBackground(activity: SocialActivity, dataBeanList: MutableList<SocialBean>) {
            // Builds a new list instead of editing adapter.data in place; applyMergedList then
            // hands it to setNewData.
            val tempList = ArrayList<SocialBean>()
            // Runs on the main thread. The merged list follows the adapter's current order and
            // channel set (Facebook, Instagram, Line by default). A server entry whose channel
            // matches no row is dropped. A row with no server entry keeps its local bean.
            for (mBean in activity.adapter!!.data) {
                // 设置金币
                if (activity.coinsTaskBean != null) {
                    mBean.socialCoins = activity.coinsTaskBean!!.integralValue
                }
                var bean: SocialBean? = null
                // Takes the first server entry with the row's channel. If the server sends two
                // Instagram entries, only the first is used.
                for (socialBean in dataBeanList) {
                    if (socialBean.socialChannel == mBean.socialChannel) {
                        bean = socialBean
                        break
                    }
                }
                if (bean != null) {
                    tempList.add(bean)
                } else {
                    tempList.add(mBean)
                }
            }
            // 在主线程更新列表
            activity.runOnUiThread {
                // Activity.runOnUiThread runs the block at once when already on the main thread,
                // so the list is applied before mergeInBackground returns.
                applyMergedList(activity, tempList)
            }
        }

        /**
         * 更新列表数据到 Adapter
         */
        private fun applyMergedList(activity: SocialActivity, tempList: ArrayList<SocialBean>) {
            // Closes the dialog that loadSocialBeans left open for a non-empty reply.
            activity.dismissProgressDialog()
            activity.adapter!!.setNewData(tempList)
        }

        /**列表条目点击*/
        private fun onSocialItemClick(activity: SocialActivity, @Suppress("UNUSED_PARAMETER") adapter: BaseQuickAdapter<*, *>, @Suppress("UNUSED_PARAMETER") view: View, position: Int) {
            // The tapped row is kept in socialBean so that the later submit knows which row,
            // socialUserId and socialId it edits.
            val item = activity.adapter!!.getItem(position)
            activity.socialBean = item
            var isShowPop = false
            // Only the Instagram branch sets isShowPop. A Facebook or Line row that already has a
            // socialUserId falls through, and nothing happens on the tap.
            when(activity.socialBean!!.socialChannel) {
                "Instagram" -> {
                    isShowPop = true
                    // Each Instagram tap builds a fresh popup and replaces the earlier one, so
                    // popupWindow belongs to the most recent Instagram tap.
                    activity.popupWindow = ModifySocialPopupWindow(
                        activity,
                        ModifySocialPopupWindow.SocialType.INSTAGRAM
                    )
                    activity.popupWindow?.setHint(
                        activity.getLanguageString(
                            R.string.dialog_instagram_hint,
                            "member\$social_account\$instagram_placeholder"
                        )
                    )
                }

                "Facebook" -> {
                    // The argument to startLogin differs by channel: 32 here and 64 for Line. No
                    // popup is created, so popupWindow keeps whatever an earlier Instagram tap
                    // left.
                    if (TextUtils.isEmpty(activity.socialBean!!.socialUserId)) {
                        // 尚未绑定，发起第三方登录
                        activity.startLogin(32)
                    }
                }

                "Line" -> {
                    if (TextUtils.isEmpty(activity.socialBean!!.socialUserId)) {
                        // 尚未绑定，发起第三方登录
                        activity.startLogin(64)
                    }
                }
            }
            if (isShowPop) {
                // Pre-fills the bound id, or an empty string when unbound, so submitSocialInput
                // can tell an unchanged value from an edit.
                activity.popupWindow?.setContent(
                    if (TextUtils.isEmpty(activity.socialBean!!.socialUserId)) "" else activity.socialBean!!.socialUserId
                )
                activity.popupWindow?.setCancelText(
                    activity.getLanguageString(
                        R.string.cancel,
                        "common\$common\$cancel"
                    )
                )
                activity.popupWindow?.setSureText(
                    activity.getLanguageString(
                        R.string.ok_2,
                        "common\$common\$sure"
                    )
                )

                // popupListener is an instance property initialised at construction, so it exists
                // before any tap can reach this line.
                activity.popupWindow?.setListener(activity.popupListener)
                activity.popupWindow?.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * 弹框确认回调
     */
    private val popupListener: ModifySocialPopupWindow.SubmitListener = object : ModifySocialPopupWindow.SubmitListener {
        override fun submit(inputStr: String) {
            // Maps the popup's type back to the channel string that submitSocialInput switches on.
            // With no popup the subject is null, the else branch runs, and the input is ignored.
            when(getPopupWindow(this@SocialActivity)?.getType()) {
                ModifySocialPopupWindow.SocialType.INSTAGRAM ->
                    handleSocialSubmit(this@SocialActivity, "Instagram", inputStr)
                ModifySocialPopupWindow.SocialType.LINE ->
                    handleSocialSubmit(this@SocialActivity, "Line", inputStr)
                ModifySocialPopupWindow.SocialType.FACEBOOK ->
                    handleSocialSubmit(this@SocialActivity, "Facebook", inputStr)
                else -> {}
            }
        }
    }

    /**
     * 在主线程中合并三方数据
     */
    private fun mergeSocialBeans(dataBeanList: MutableList<SocialBean>) {
        // The merge runs on the main thread, the same thread that changes adapter.data and
        // coinsTaskBean.
        runOnUiThread { mergeInBackground(this@SocialActivity, dataBeanList) }
    }


    /**创建默认三方数据*/
    private fun buildDefaultSocialBeans(): MutableList<SocialBean> {
        // Only the channel and the stored userAccount as customerId are set on each default row.
        val defaultList = mutableListOf<SocialBean>()

        val b1 = SocialBean()
        b1.socialChannel = "Facebook"
        b1.customerId = SettingsStore.getInstance().userAccount
        defaultList.add(b1)

        val b2 = SocialBean()
        b2.socialChannel = "Instagram"
        b2.customerId = SettingsStore.getInstance().userAccount
        defaultList.add(b2)

        val b3 = SocialBean()
        b3.socialChannel = "Line"
        b3.customerId = SettingsStore.getInstance().userAccount
        defaultList.add(b3)

        return defaultList
    }

    /**加载三方数据*/
    private fun loadSocialBeans() {
        // 显示加载框
        showProgressDialog()
        // Called from initData and after every successful bind, update or account update. On a
        // transport failure the dialog closes and the rows stay as they were.
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.getSocialListRequest(),
                object : ResultListener<ResponseHandler<MutableList<SocialBean>>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        result: ResponseInfo,
                        data: ResponseHandler<MutableList<SocialBean>>
                    ) {
                        // A non-empty list leaves the dialog open until the merge
                        // finishes. An empty list or a server error dismisses it here and keeps
                        // the current rows.
                        if (data.handleServerError()) {
                            val list = data.data
                            if (!list.isNullOrEmpty()) {
                                updateBeanList(this@SocialActivity, list)
                                return
                            }
                        }
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**确认编辑*/
    private fun submitSocialInput(channel: String, inputStr: String?) {
        // Null, empty or whitespace-only input shows the channel's hint as a toast, and nothing
        // here dismisses the popup. Otherwise the untrimmed input goes on. With no bound id it is
        // bound, an identical value just closes the popup, and any other value updates the record
        // by socialId. For example, with "abc" bound, " abc" counts as a change and is sent as
        // typed.
        if (TextUtils.isEmpty(inputStr?.trim())) {
            when(channel) {
                "Instagram" ->
                    toast(
                        getLanguageString(
                            R.string.dialog_instagram_hint,
                            "member\$social_account\$instagram_placeholder"
                        )
                    )
                "Facebook" -> toast(
                    getLanguageString(
                        R.string.dialog_facebook_hint,
                        "member\$social_account\$facebook_placeholder"
                    )
                )
                "Line" -> toast(
                    getLanguageString(
                        R.string.dialog_line_hint,
                        "member\$social_account\$account_line_placeholder"
                    )
                )
            }
        } else {
            // 判断是否是更新
            if (TextUtils.isEmpty(socialBean!!.socialUserId)) {
                // 绑定用户信息
                bindSocialAccount(channel,inputStr!!)
            } else {
                // 判断用户信息是否有改动
                if (inputStr == socialBean!!.socialUserId) {
                    // 没有改动，直接关闭
                    popupWindow?.dismiss()
                } else {
                    // 已被绑定, 则请求更新地址
                    updateSocialAccount(socialBean!!.socialId,inputStr!!)
                }
            }
        }
    }

    /**绑定地址*/
    private fun bindSocialAccount(channel: String, userId: String) {
        // 显示加载框
        showProgressDialog()
        // On success it closes the popup if it is showing, posts event 1045 with the channel and
        // reloads. The popup is read with !!, so this path expects popupWindow to have been
        // created by an Instagram tap.
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.bindSocialRequest(channel,userId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(result: ResponseInfo, data: ResponseHandler<*>) {

                        // The dialog closes on every reply, and the reload below reopens it only
                        // after a successful bind.
                        dismissProgressDialog()
                        if (data.handleServerError()) {
                            // 关闭弹框
                            if (getPopupWindow(this@SocialActivity)!!.isShowing) {
                                getPopupWindow(this@SocialActivity)?.dismiss()
                            }
                            // 操作成功, 发送回调事件
                            EventPoster.postWhatWithObj(
                                1045,
                                channel
                            )
                            // 重新请求列表
                            reloadSocialData(this@SocialActivity)
                        }
                    }
                }
            )
        )
    }

    /**跟新第三方信息*/
    private fun updateSocialAccount(socialId: String, userId: String) {
        // 显示加载框
        showProgressDialog()
        // 更新用户账户信息
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.updateSocialInfoRequest(socialId,userId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    // Unlike bindSocialAccount, a successful update posts no 1045 event; it only
                    // closes the popup and reloads the list.
                    override fun onSuccess(result: ResponseInfo, data: ResponseHandler<*>) {

                        dismissProgressDialog()
                        if (data.handleServerError()) {
                            // 关闭弹框
                            if (getPopupWindow(this@SocialActivity)!!.isShowing) {
                                getPopupWindow(this@SocialActivity)?.dismiss()
                            }
                            // 重新请求列表
                            reloadSocialData(this@SocialActivity)
                        }
                    }
                }
            )
        )
    }
}
