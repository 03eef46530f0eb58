/*
 * Bridges a WebView page and native code through two JavaScript-callable entry points that take a
 * JSON envelope with a numeric type and a data payload. getDatas answers queries synchronously: it
 * returns a JSON string built from login, device, language or network state, or an empty string.
 * setDatas is one-way: it turns the payload into a typed bean and hands it, with the type code, to
 * whichever H5JsControl is registered, under the Bundle key "h5_to_android_js". registerJsListener
 * and unRegisterJsListener set and clear that control, and while none is registered every setDatas
 * command is dropped. setRecordFileName picks the file that debug builds log incoming setDatas
 * payloads to.
 */
package com.belvitro.obridex.weight.webview.interfaces

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.os.bundleOf

import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DeviceInfo
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.webview.bean.H5AppBean
import com.belvitro.obridex.weight.webview.bean.H5BaseCallBackBean
import com.belvitro.obridex.weight.webview.bean.H5BeeBoxBean
import com.belvitro.obridex.weight.webview.bean.H5CloseBean
import com.belvitro.obridex.weight.webview.bean.H5DeviceBean
import com.belvitro.obridex.weight.webview.bean.H5EnableBean
import com.belvitro.obridex.weight.webview.bean.H5ErrorBean
import com.belvitro.obridex.weight.webview.bean.H5ImageBean
import com.belvitro.obridex.weight.webview.bean.H5ImageVideoBean
import com.belvitro.obridex.weight.webview.bean.H5JumpHistoryUrlBean
import com.belvitro.obridex.weight.webview.bean.H5LanguageBean
import com.belvitro.obridex.weight.webview.bean.H5LoadingBean
import com.belvitro.obridex.weight.webview.bean.H5OrderAttrBean
import com.belvitro.obridex.weight.webview.bean.H5OrderConfirmBean
import com.belvitro.obridex.weight.webview.bean.H5PageBean
import com.belvitro.obridex.weight.webview.bean.H5PayResultBean
import com.belvitro.obridex.weight.webview.bean.H5PermissionBean
import com.belvitro.obridex.weight.webview.bean.H5PopupBean
import com.belvitro.obridex.weight.webview.bean.H5ProductDetailBean
import com.belvitro.obridex.weight.webview.bean.H5ReqTokenBean
import com.belvitro.obridex.weight.webview.bean.H5RequestBaseBean
import com.belvitro.obridex.weight.webview.bean.H5ShouldReturnBean
import com.belvitro.obridex.weight.webview.bean.H5SmsBean
import com.belvitro.obridex.weight.webview.bean.H5SoftModeBean
import com.belvitro.obridex.weight.webview.bean.H5TitleBarBean
import com.belvitro.obridex.weight.webview.bean.H5TitleBarDismissBean
import com.belvitro.obridex.weight.webview.bean.H5TitleBarHideBean
import com.belvitro.obridex.weight.webview.bean.H5TitleBarReturnBean
import com.belvitro.obridex.weight.webview.bean.H5TitleBean
import com.belvitro.obridex.weight.webview.bean.H5ToAndroid
import com.belvitro.obridex.weight.webview.bean.H5TokenBean
import com.belvitro.obridex.weight.webview.bean.H5UrlBean
import com.belvitro.obridex.weight.webview.bean.H5UrlParamsBean
import com.belvitro.obridex.weight.webview.bean.MenuPopupBean
import com.belvitro.obridex.weight.webview.bean.SharePopupBean
import com.belvitro.obridex.weight.webview.bean.StatusBean
import com.belvitro.obridex.weight.webview.bean.TitleBarRightBtnBean
import com.belvitro.obridex.weight.webview.control.H5JsControl
import com.thaifintech.obridex.R

import lib.statusbar.util.StatusBarUtils
import app.util.DebugLog
import app.util.FileRecorder

/**
 * Holds the Context used for resources and the status bar height; the WebView argument is accepted
 * but not stored. Both bridge methods run on the WebView's JavaScript bridge thread, not the main
 * thread.
 */
class H5JsInterface(private val activity: Context, mWebView: WebView) {
    /**
     * The single receiver of forwarded commands. It is null until registerJsListener runs and
     * again after unRegisterJsListener, and every forwarding branch checks it with a safe call.
     */
    private var h5JsControl: H5JsControl? = null
    /**
     * Target file for the debug protocol log; it stays null until setRecordFileName is called.
     */
    private var mWebRecordFileName: String? = null


    //Android提供给Html可以调用的接口
    @JavascriptInterface
    fun getDatas(datas: String): String {
        // If the envelope cannot be parsed to H5ToAndroid, the page gets an empty string and
        // nothing else happens.
        val h5ToAndroid: H5ToAndroid = JsonUtils.parseObject(datas, H5ToAndroid::class.java)?:return ""
        var result = ""
        // There is no else branch, so any type not listed leaves result empty, and the page
        // receives "" for unknown queries.
        when (h5ToAndroid.type) {
            1 -> {
                // The payload is serialized back to JSON and parsed again as the concrete bean,
                // because the envelope's data field has no fixed type.
                val reqTokenBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5ReqTokenBean::class.java)
                // Values 1 and 2 do not answer inline. They forward code 1 to the control with the
                // flag as an Int and return "", so any token must reach the page by another route.
                // Any other value, for example 0, returns the token bean right away.
                when (reqTokenBean.shouldRequireLogin) {
                    1 -> {
                        val bundle = Bundle()
                        bundle.putInt("h5_to_android_js", 1)
                        h5JsControl?.getH5Data(1, bundle)
                    }
                    2 -> {
                        val bundle = Bundle()
                        bundle.putInt("h5_to_android_js", 2)
                        h5JsControl?.getH5Data(1, bundle)
                    }
                    else -> {
                        // userMessage may be null. Then every user-derived field below is null,
                        // while token and account still come from the store.
                        val userBean = SettingsStore.getInstance().userMessage
                        // The second argument is 200 when logged in and -1 otherwise. Example: a
                        // logged-out user asking with shouldRequireLogin 0 gets status (1, -1, "",
                        // 2) with whatever token and account the store holds.
                        val statusBean = StatusBean(1, if (SettingsStore.getInstance().isLogin()) 200 else -1, "", 2)
                        val tokenBean = H5TokenBean(
                            SettingsStore.getInstance().userToken,
                            SettingsStore.getInstance().userAccount,
                            userBean?.phoneNumber,
                            userBean?.customerId,
                            userBean?.signinAccount,
                            userBean?.headerURL,
                            userBean?.customerName,
                            userBean?.customerType,
                            userBean?.memberCertificationAuth,
                            userBean?.memberBusinessAuth,
                            userBean?.customerStatus,
                            userBean?.casaAccount,
                            userBean?.icNumber,
                            userBean?.email,
                            userBean?.rcmdCode,
                            userBean?.customerNickname,
                            AppPrefs.getInstance().getUserAuthType(),
                            AppPrefs.getInstance().getUserOrderType()
                        )
                        // Each synchronous reply wraps a StatusBean whose first value repeats the
                        // request type, together with the type-specific payload bean.
                        result = JsonUtils.toJSONString(H5RequestBaseBean(statusBean, tokenBean))
                    }
                }
            }
            // Type 2 reports device details. The version string is fixed in code, and the last two
            // values are pixel sizes: the status bar height and the dp_45 dimension, which
            // getDimensionPixelSize rounds to whole pixels.
            2 -> {
                val statusBean = StatusBean(2, 200, "", 2)
                val deviceBean = H5DeviceBean(
                    "4.3.0",
                    "Android",
                    DeviceInfo.getOsVersion(),
                    "",
                    DeviceInfo.getDeviceModel(),
                    "",
                    StatusBarUtils.getStatusBarHeight(activity),
                    activity.resources.getDimensionPixelSize(R.dimen.dp_45)
                )
                // Two fields are sent as empty strings; only the listed getters fill the others.
                result = JsonUtils.toJSONString(H5RequestBaseBean(statusBean, deviceBean))
            }
            // Type 3 returns only the current language code from LocalizedStrings.
            3 -> {
                val statusBean = StatusBean(3, 200, "", 2)
                val languageBean = H5LanguageBean(LocalizedStrings.getLanguage())
                result = JsonUtils.toJSONString(H5RequestBaseBean(statusBean, languageBean))
            }
            // This synchronous 2001 query returns token, account and the device IP. The setDatas
            // 2001 branch is a separate one-way command that carries no payload.
            2001 -> {
                val statusBean = StatusBean(2001, 200, "", 2)
                val beeBoxBean = H5BeeBoxBean(
                    SettingsStore.getInstance().userToken, SettingsStore.getInstance().userAccount,
                    IpAddressUtil.getIpAddress2(ObridexApp.app)
                )
                result = JsonUtils.toJSONString(H5RequestBaseBean(statusBean, beeBoxBean))
            }
        }
        // The result is empty for unknown types, for failed envelopes and for the forwarded login
        // cases 1 and 2.
        return result
    }

    /**
     * Replaces any previous control, so only the most recently registered one receives commands.
     * It must run before the page sends commands, or those commands are silently lost.
     */
    fun registerJsListener(h5JsControl: H5JsControl) {
        this.h5JsControl = h5JsControl
    }

    /**
     * Entry point for one-way commands from the page. It never returns data; replies, if any,
     * depend on the control.
     */
    @JavascriptInterface
    fun setDatas(datas: String) {
        // The raw payload is logged before parsing, so even malformed envelopes and unknown types
        // are recorded in debug builds.
        inputToWebFile("\nH5\u8c03\u7528\u534f\u8bae: $datas")

        // An unparseable envelope ends the call after logging.
        val h5ToAndroid: H5ToAndroid = JsonUtils.parseObject(datas, H5ToAndroid::class.java)?:return
        // A fresh Bundle is made per call. Branches without a payload pass null instead, and code
        // 1028 builds its own.
        val bundle = Bundle()
        when (h5ToAndroid.type) {
            // Codes 501 to 506 forward only the code. Any data the page sent is ignored.
            501 -> {
                h5JsControl?.getH5Data(501, null)
            }
            502 -> {
                h5JsControl?.getH5Data(502, null)
            }
            503 -> {
                h5JsControl?.getH5Data(503, null)
            }
            504 -> {
                h5JsControl?.getH5Data(504, null)
            }
            505 -> {
                h5JsControl?.getH5Data(505, null)
            }
            506 -> {
                h5JsControl?.getH5Data(506, null)
            }
            507 -> {
                // The payload is parsed only if a control is registered, so with no listener no
                // parsing work is done.
                h5JsControl?.let {
                    val productDetailBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5ProductDetailBean::class.java)

                    bundle.putSerializable("h5_to_android_js", productDetailBean)
                    it.getH5Data(507, bundle)
                }
            }
            508 -> {
                h5JsControl?.let {
                    val h5UrlBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5UrlBean::class.java)
                    bundle.putSerializable("h5_to_android_js", h5UrlBean)
                    it.getH5Data(508, bundle)
                }
            }
            509 -> {
                h5JsControl?.let {
                    // Unlike the other payload codes, 509 passes the data as a raw JSON string via
                    // putString, so the receiver must read a String and parse it itself.
                    bundle.putString("h5_to_android_js", JsonUtils.toJSONString(h5ToAndroid.data))
                    it.getH5Data(509, bundle)
                }
            }
            510 -> {
                // Codes 510, 511, 512 and 514 forward no payload.
                h5JsControl?.getH5Data(510, null)
            }
            511 -> {
                h5JsControl?.getH5Data(511, null)
            }
            512 -> {
                h5JsControl?.getH5Data(512, null)
            }
            // Code 513 uses the same H5UrlBean as 508, 614, 1005 and 1013, so the receiver can
            // tell them apart only by the code.
            513 -> {
                h5JsControl?.let {
                    val h5UrlBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5UrlBean::class.java)
                    bundle.putSerializable("h5_to_android_js", h5UrlBean)
                    it.getH5Data(513, bundle)
                }
            }
            514 -> {
                h5JsControl?.getH5Data(514, null)
            }
            // Codes 601 to 613 each map to their own bean class and follow the same pattern:
            // re-serialize the data, parse it to the bean, put it as Serializable, forward it.
            601 -> {
                h5JsControl?.let {
                    val titleBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5TitleBean::class.java)
                    bundle.putSerializable("h5_to_android_js", titleBean)
                    it.getH5Data(601, bundle)
                }
            }
            602 -> {
                h5JsControl?.let {
                    val titleBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5TitleBarReturnBean::class.java)
                    bundle.putSerializable("h5_to_android_js", titleBean)
                    it.getH5Data(602, bundle)
                }
            }
            603 -> {
                h5JsControl?.let {
                    val titleBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5TitleBarDismissBean::class.java)
                    bundle.putSerializable("h5_to_android_js", titleBean)
                    it.getH5Data(603, bundle)
                }
            }
            604 -> {
                h5JsControl?.let {
                    val titleBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5CloseBean::class.java)
                    bundle.putSerializable("h5_to_android_js", titleBean)
                    it.getH5Data(604, bundle)
                }
            }
            605 -> {
                h5JsControl?.let {
                    val titleBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5EnableBean::class.java)
                    bundle.putSerializable("h5_to_android_js", titleBean)
                    it.getH5Data(605, bundle)
                }
            }
            606 -> {
                h5JsControl?.let {
                    val titleBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5ShouldReturnBean::class.java)
                    bundle.putSerializable("h5_to_android_js", titleBean)
                    it.getH5Data(606, bundle)
                }
            }
            607 -> {
                h5JsControl?.let {
                    val titleBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), TitleBarRightBtnBean::class.java)
                    bundle.putSerializable("h5_to_android_js", titleBean)
                    it.getH5Data(607, bundle)
                }
            }
            608 -> {
                h5JsControl?.let {
                    val popUpBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), MenuPopupBean::class.java)
                    bundle.putSerializable("h5_to_android_js", popUpBean)
                    it.getH5Data(608, bundle)
                }
            }
            // Code 609 and code 1002 both parse to SharePopupBean.
            609 -> {
                h5JsControl?.let {
                    val popUpBean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), SharePopupBean::class.java)
                    bundle.putSerializable("h5_to_android_js", popUpBean)
                    it.getH5Data(609, bundle)
                }
            }
            610 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5ErrorBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(610, bundle)
                }
            }
            611 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5LoadingBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(611, bundle)
                }
            }
            612 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5PopupBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(612, bundle)
                }
            }
            613 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5TitleBarHideBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(613, bundle)
                }
            }
            614 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5UrlBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(614, bundle)
                }
            }
            // From code 1000 upward the codes are not contiguous. Values such as 1014, 1020 and
            // 1021 have no branch and are dropped without notice.
            1000 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5JumpHistoryUrlBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(1000, bundle)
                }
            }
            1001 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5TitleBarBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(1001, bundle)
                }
            }
            1002 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), SharePopupBean::class.java)
                    bundle.putSerializable("h5_to_android_js", bean)
                    it.getH5Data(1002, bundle)
                }
            }
            // Code 99999 forwards with no payload.
            99999 -> {
                h5JsControl?.getH5Data(99999, null)
            }

            // Codes 2501 and 2502 parse the same H5OrderConfirmBean; only the code passed to
            // getH5Data differs.
            2501 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5OrderConfirmBean::class.java))
                    it.getH5Data(2501, bundle)
                }
            }
            2502 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5OrderConfirmBean::class.java))
                    it.getH5Data(2502, bundle)
                }
            }
            // This one-way 2001 command only notifies the control; the token and IP answer comes
            // solely from getDatas.
            2001 -> {
                h5JsControl?.let {
                    it.getH5Data(2001, null)
                }
            }
            // Code 3000 passes H5PayResultBean. Its blank line has no effect.
            3000 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5PayResultBean::class.java))

                    it.getH5Data(3000, bundle)
                }
            }
            // Code 1003 puts an H5ReqTokenBean under the key, while getDatas type 1 puts an Int
            // under the same key with code 1. Receivers must read the type that matches the code.
            1003 -> {//请求Token
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5ReqTokenBean::class.java))
                    it.getH5Data(1003, bundle)
                }
            }
            // H5BaseCallBackBean is shared by codes 1004, 1006, 1007, 1009, 1010, 1015, 1016, 1024
            // and 1027.
            1004 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1004, bundle)
                }
            }
            1005 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5UrlBean::class.java))
                    it.getH5Data(1005, bundle)
                }
            }
            1006 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1006, bundle)
                }
            }
            1007 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1007, bundle)
                }
            }
            // Code 1008 carries H5ImageBean, while 1011 carries H5ImageVideoBean.
            1008 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5ImageBean::class.java))
                    it.getH5Data(1008, bundle)
                }
            }
            1009 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1009, bundle)
                }
            }
            1010 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1010, bundle)
                }
            }
            1011 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5ImageVideoBean::class.java))
                    it.getH5Data(1011, bundle)
                }
            }
            // Code 1012 carries H5SoftModeBean.
            1012 -> {//设置键盘模式
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5SoftModeBean::class.java))
                    it.getH5Data(1012, bundle)
                }
            }
            1013 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5UrlBean::class.java))
                    it.getH5Data(1013, bundle)
                }
            }
            1015 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1015, bundle)
                }
            }
            1016 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1016, bundle)
                }
            }
            // Code 1017 parses to H5SmsBean.
            1017 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5SmsBean::class.java))
                    it.getH5Data(1017, bundle)
                }
            }
            // Codes 1018 and 1019 share H5AppBean.
            1018 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5AppBean::class.java))
                    it.getH5Data(1018, bundle)
                }
            }
            1019 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5AppBean::class.java))
                    it.getH5Data(1019, bundle)
                }
            }
            // Code 1022 forwards with no payload.
            1022 -> {
                h5JsControl?.let {
                    it.getH5Data(1022, null)
                }
            }
            // Code 1023 carries H5PageBean.
            1023 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5PageBean::class.java))
                    it.getH5Data(1023, bundle)
                }
            }
            1024 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1024, bundle)
                }
            }
            // Code 1025 carries H5OrderAttrBean.
            1025 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5OrderAttrBean::class.java))
                    it.getH5Data(1025, bundle)
                }
            }
            // Code 1026 carries H5UrlParamsBean.
            1026 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5UrlParamsBean::class.java))
                    it.getH5Data(1026, bundle)
                }
            }
            1027 -> {
                h5JsControl?.let {
                    bundle.putSerializable("h5_to_android_js",
                        JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5BaseCallBackBean::class.java))
                    it.getH5Data(1027, bundle)
                }
            }
            // Code 1028 builds its own Bundle with bundleOf under the same key and leaves the
            // shared bundle unused. bundleOf picks the put method from the value's runtime type.
            1028 -> {
                h5JsControl?.let {
                    val bean = JsonUtils.parseObject(JsonUtils.toJSONString(h5ToAndroid.data), H5PermissionBean::class.java)
                    it.getH5Data(1028, bundleOf("h5_to_android_js" to bean))
                }
            }
        }
    }


    /**
     * 写入H5协议文件
     */
    private fun inputToWebFile(content: String) {
        // Writes happen only in debug builds. Release builds skip FileRecorder entirely, whatever
        // file name is set.
        if (DebugLog.isDebug) {
            FileRecorder.getInstance().writeContent(mWebRecordFileName, content)
        }

    }

     /**
      * Affects only writes made after the call. Passing null clears the target name.
      */
     fun setRecordFileName(mWebRecordFileName: String?){
         this.mWebRecordFileName = mWebRecordFileName
     }
    /**
     * After this, setDatas forwards nothing and getDatas type 1 with flag 1 or 2 returns ""
     * without effect. The other getDatas types still answer, because they read the stores
     * directly.
     */
    fun unRegisterJsListener() {
        h5JsControl = null
    }
}
