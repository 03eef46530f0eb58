/*
 * Lets a signed-in user paste a product link and turn it into a shareable distribution page.
 * initViews binds the views, initData fills in localized labels, initListeners wires the clicks
 * and a text watcher that enables the confirm button only for non-blank input, and loadData sizes
 * the status-bar spacer. On confirm, the link must pass NetConfig.isAllowedUrl. Links containing
 * "/s/" are resolved through a short-URL request, and the item id is read from the return_url
 * parameter of the long URL. Other links are parsed for the id directly. Both paths end in
 * requestGoodsByLink, and every request is registered through addHttpHandler.
 */
package com.belvitro.obridex.ui.distribution

import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsBean
import com.belvitro.obridex.bean.PareseLinkBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.distribution.urlparse.DistributionUrlParser
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Description:货卖链接
 */
class DistributionLinkFragment: BaseFragment() {
    /**
     * Each view field is assigned in initViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vStatusBar: View
    private lateinit var titleBar: CommonTitleBar
    private lateinit var tvConfirm: TextView
    private lateinit var tvClear: TextView
    private lateinit var etLink: EditText
    private lateinit var tvTips: TextView
    private lateinit var tvTitle: TextView

    /**
     * Every label gets its text here, and each call pairs a string resource with a key string.
     */
    override fun initData(view: View) {
        titleBar.centerTextView?.text = getLanguageString(R.string.link_conversion, "distribution_button_linkConversion")
        titleBar.rightTextView?.text = getLanguageString(R.string.tutorial, "distribution_button_tutorial")
        tvTips.text = getLanguageString(R.string.cash_back_order_tips, "distribution_cashBackOrder_tips")
        tvTitle.text = getLanguageString(R.string.wait_cover_tips, "distribution_goodsLink_waitCoverTips")

        tvClear.text = getLanguageString(R.string.clear_content, "distribution_button_clear")
        tvConfirm.text = getLanguageString(R.string.conversion_my_link, "distribution_button_conversionMyLink")
        etLink.hint = getLanguageString(R.string.distribution_input_tips, "distribution_goodsLink_inputTips")
    }

    override fun initListeners(view: View) {
        tvConfirm.setOnClickListener(this)
        tvClear.setOnClickListener(this)
        // The left button closes the hosting activity. The right text opens the tutorial web page
        // at NetConfig.m1Url plus a fixed path through an ARouter route. Any other action is
        // ignored.
        titleBar.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(
                view: View,
                action: Int,
                extra: String?
            ) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    activity?.finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {//顶部右侧
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url",  NetConfig.m1Url+"/m/distribution/linkCourse").navigation()
                }
            }
        })
        etLink.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Trimming makes whitespace-only input count as empty. For example, "   " becomes
                // "" and disables confirm. The enabled flag, text colour and background are always
                // switched together, so the button's look matches its state.
                val link = s?.toString()?.trim()
                if (!TextUtils.isEmpty(link)) {
                    tvConfirm.isEnabled = true
                    tvConfirm.setTextColor(getColorCompat(R.color._FFFFFFFF))
                    tvConfirm.setBackgroundResource(R.drawable.bg_gradient_distribution_corners_30dp)
                } else {
                    tvConfirm.isEnabled = false
                    tvConfirm.setTextColor(getColorCompat(R.color._FFCCCCCC))
                    tvConfirm.setBackgroundResource(R.drawable.shape_stroke_e6e6e6_0_5dp_solid_f8f8f8_corners_30dp)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * The fragment itself is the click listener for both buttons, so clicks are dispatched here by
     * view id.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_clear -> {
                // Setting empty text fires onTextChanged, which disables the confirm button again.
                etLink.setText("")
            }
            R.id.tv_confirm -> {
                // The token check comes first. Without a token the user is sent to login and the
                // link is not examined at all.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val link = etLink.text.toString().trim()
                    if (NetConfig.isAllowedUrl(link)) {
                        if (link.contains("/s/")) {//短链
                            diffDownLines(link)
                        } else {
                            // An empty or null id from the parser is treated the same as a
                            // disallowed URL: the invalid-link dialog is shown.
                            val goodsId = DistributionUrlParser.parseItemId(link)
                            if (!TextUtils.isEmpty(goodsId)) {
                                requestGoodsByLink(goodsId)
                            } else {
                                showInvalidLinkDialog()
                            }
                        }

                    } else {
                        showInvalidLinkDialog()
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }

            }
        }
    }

    private fun diffDownLines(link: String?) {
        val shortLinkUri = Uri.parse(link)
        var diffKey = ""
        val pathList = shortLinkUri.pathSegments
        if (pathList != null) {
            for ((index, item) in pathList.withIndex()) {
                if (index == 1) {
                    diffKey = item
                }
            }
        }
        if (TextUtils.isEmpty(diffKey)) {//异常数据填充
            showInvalidLinkDialog()
        } else {
            // The progress dialog opened here is closed by whichever callback ends the chain: a
            // branch below or requestGoodsByLink's own callbacks.
            showProgressDialog()
            val httpManager = HttpClient.getInstance()
            addHttpHandler(
                httpManager.post(CustomerServiceApi.buildShortUrlRequest(diffKey), object :
                    ResultListener<ResponseHandler<PareseLinkBean>> {
                    override fun onFailure(
                        exception: HttpException,
                        response: String?
                    ) {
                        // A transport failure shows the network-failure message rather than the
                        // invalid-link dialog.
                        showNetFailure()
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        result: ResponseHandler<PareseLinkBean>
                    ) {
                        // Data is read only when handleServerError returns true. When it returns
                        // false, only the progress dialog is dismissed and no invalid-link dialog
                        // is shown.
                        if (result.handleServerError()) {
                            val longUrl = result.data?.longUrl
                            if (!TextUtils.isEmpty(longUrl)) {
                                // The return_url query parameter of the resolved long URL is the
                                // product link. For example, a long URL carrying "?return_url=X"
                                // has X parsed for the item id.
                                val longLink = UrlParamUtils.getParam(Uri.parse(longUrl), "return_url")//长链接
                                if (!TextUtils.isEmpty(longLink)) {
                                    val goodsId = DistributionUrlParser.parseItemId(longLink!!)
                                    if (!TextUtils.isEmpty(goodsId)) {
                                        // The progress dialog is left open on purpose, because the
                                        // item-detail callbacks dismiss it.
                                        requestGoodsByLink(goodsId)
                                    } else {
                                        dismissProgressDialog()
                                        showInvalidLinkDialog()
                                    }
                                } else {//链接为空
                                    dismissProgressDialog()
                                    showInvalidLinkDialog()
                                }
                            } else {//短链降级处理为空
                                dismissProgressDialog()
                                showInvalidLinkDialog()
                            }
                        } else {//网络异常或短链降级接口请求失败，兜底降级处理为空
                            dismissProgressDialog()
                        }
                    }
                })
            )
        }
    }

    /**
     * 解析链接获取商品信息
     */
    private fun requestGoodsByLink(goodsId: String?) {
        // An empty id returns without sending a request. Both callers check the id before calling,
        // so this is only a guard.
        if (TextUtils.isEmpty(goodsId)) {
            return
        }
        // Only the item id is sent; the other two request arguments are null.
        addHttpHandler(
            HttpClient.getInstance().post(ShopApiRequests.getDistributionItemDetail(goodsId, null, null), object : ResultListener<ResponseHandler<GoodsBean>> {
                override fun onFailure(
                    exception: HttpException,
                    response: String?
                ) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    result: ResponseHandler<GoodsBean>
                ) {
                    // The dialog is dismissed before any branch, so later dialogs or navigation
                    // are never shown beneath it.
                    dismissProgressDialog()
                    if (result.status.isSuccess) {
                        val goodsBean = result.data
                        // Only bolStatus "1" opens the share page. Any other value, and a null
                        // data object, shows the not-distributable dialog.
                        if (goodsBean?.bolStatus == "1") {//可分销
                            // The token is checked again when the response arrives. Without one
                            // the user goes to login instead of the share page, which receives
                            // goodsBean as a Parcelable.
                            if (SettingsStore.getInstance().hasUserToken()) {
                                ARouter.getInstance().build("/home/main/distribution/detail/share/product").withParcelable("goodsBean", goodsBean)
                                    .navigation()
                            } else {
                                ARouter.getInstance().build("/home/login/login").navigation()
                            }
                        } else{//不可分销
                            showNoDistributionDialog()
                        }
                    } else if (result.status.replyCode == "100040") {//不可分销
                        showNoDistributionDialog()
                    } else {
                        result.handleServerError()
                    }
                }
            })
        )
    }

    /**
     * 弹窗提示-非有效链接
     */
    private fun showInvalidLinkDialog() {
        // The dialog needs an activity. If the fragment has none, nothing is shown.
        activity?.let {
            TitledTipsDialog(
                it,
                getLanguageString(R.string.invalid_link, "distribution_goods_invalidLink"),
                getLanguageString(
                    R.string.invalid_link_tips,
                    "distribution_goods_invalidLinkTips"
                ),
                getLanguageString(R.string.iknow, "distribution_button_iKnow")
            ).show()
        }
    }

    /**
     * 弹窗提示-不可以分销
     */
    private fun showNoDistributionDialog() {
        // This uses the same dialog pattern as the invalid-link one: title, message and one
        // dismiss button, shown only while an activity is attached.
        activity?.let {
            TitledTipsDialog(
                it,
                getLanguageString(
                    R.string.no_distribution_tips,
                    "distribution_goods_noDistributionTips"
                ),
                getLanguageString(R.string.invalid_tips, "distribution_goods_invalidTips"),
                getLanguageString(R.string.iknow, "distribution_button_iKnow")
            ).show()
        }
    }

    override fun getLayoutId() = R.layout.module_fragment_distribution_link_layout

    override fun loadData() {
        // The status-bar height comes from the hosting DistributionActivity. Any other host gives
        // 0, which collapses the spacer.
        val statusBarHeight = when (activity) {
            is DistributionActivity -> {
                (activity as DistributionActivity).statusBarHeight
            }
            else -> {
                0
            }
        }
        val params = vStatusBar.layoutParams
        // The height is written to the params and then assigned back, because only setLayoutParams
        // makes the view lay out again with the new height.
        params?.height = statusBarHeight
        vStatusBar.layoutParams = params
    }

    override fun initViews(view: View) {
        vStatusBar = view.findViewById(R.id.v_status_bar)
        titleBar = view.findViewById(R.id.title_bar)
        tvTips = view.findViewById(R.id.tv_tips)
        tvTitle = view.findViewById(R.id.tv_title)
        tvClear = view.findViewById(R.id.tv_clear)
        etLink = view.findViewById(R.id.et_link)
        tvConfirm = view.findViewById(R.id.tv_confirm)
    }

    override fun releaseResources() {

    }
}
