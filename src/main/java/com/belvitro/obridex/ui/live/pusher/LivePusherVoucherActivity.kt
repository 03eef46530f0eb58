/*
 * Lets a live-stream host enter voucher codes and bind them to the scene id passed in the
 * launching intent. A character filter on the edit field limits what can be typed. On confirm, the
 * text is trimmed, passed through TextFormatHelper.joinWithCommas, and rejected if nothing but
 * commas remains. addVoucher posts the result with sceneId. Depending on which relation fields of
 * the response are empty, the page either posts event 1127 and closes, or stays open with the
 * field cleared. The confirm button is disabled while a request runs and re-enabled when it
 * returns.
 */
package com.belvitro.obridex.ui.live.pusher

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.LiveAddVoucherBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class LivePusherVoucherActivity : LiveBaseActivity() {

    /**
     * 期望允许输入的字符：
     *   - 数字字符（0~9）
     *   - 英文字符（A~Z 和 a~z）
     *   - 空格（注意：这里是半角空格）
     *   - 换行符（\n）
     *   - 逗号（半角逗号 ","）
     */
    inner class AllowedCharFilter : InputFilter {
        /**
         * Accepts or rejects each inserted chunk as a whole: returning source keeps it, and
         * returning an empty string drops all of it. For example, typing "A1" passes, but pasting
         * "A1-B2" is dropped entirely because "-" is outside the set; it does not become "A1B2". A
         * deletion arrives as an empty source, which fails the + quantifier, and the empty string
         * returned still lets the deletion go through.
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val str = source.toString()
            // 正则表达式匹配：
            // [a-zA-Z0-9 ] 匹配字母（大小写）、数字和半角空格
            // \n 匹配换行
            // 逗号直接匹配
            val regex = "[a-zA-Z0-9 \n,]+".toRegex()
            return if (regex.matches(str)) {
                // 如果全部字符都在允许范围内，原样返回 source 表示接受这些字符
                source
            } else {
                // 否则，返回空字符串表示拒绝输入
                ""
            }
        }
    }

    /**
     * Views are bound in initViews and always reached through safe calls, so a missing id silently
     * disables that part of the screen.
     */
    private var titleBar: CommonTitleBar? = null
    private var contentEdit: EditText? = null
    private var tipsView: TextView? = null
    private var confirmView: TextView? = null

    /**
     * Set only in initData: it stays null when the intent has no extras, and becomes "" when
     * extras exist without the key. It is passed to bindLiveAward as it stands.
     */
    private var sceneId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_live_pusher_voucher
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        contentEdit = findViewById(R.id.et_content)
        tipsView = findViewById(R.id.tv_tips)
        confirmView = findViewById(R.id.tv_confirm)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, buttonId: Int, text: String?) {
                if (buttonId == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // Assigning filters replaces the field's whole filter array, so only AllowedCharFilter
        // applies after this line.
        contentEdit?.filters = arrayOf(AllowedCharFilter())
        confirmView?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.live_voucher_add, "liveBroadcast_voucher_add")
        contentEdit?.hint =
            getLanguageString(R.string.live_voucher_add_hint, "liveBroadcast_voucher_addHint")
        tipsView?.text =
            getLanguageString(R.string.live_voucher_add_tips, "liveBroadcast_voucher_addTips")
        // The escaped dollar signs stay literal in the key instead of starting a string template.
        confirmView?.text = getLanguageString(R.string.confirm, "common\$common\$sure")
    }

    override fun releaseResources() {
    }

    override fun initData() {
        intent?.extras?.apply {
            sceneId = getString("sceneId", "")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_confirm -> {
                // Catches both null text and text that is empty after trimming, e.g. "   \n".
                if (contentEdit?.text == null || contentEdit?.text?.toString()?.trim()
                        .isNullOrEmpty()
                ) {
                    showToast(
                        getLanguageString(
                            R.string.live_pusher_input_empty_tips,
                            "lb_addGoods_emptyIds"
                        )
                    )
                    return
                }
                // Disabled before the request starts so repeated taps cannot submit the same codes
                // twice. Every early return below re-enables it.
                confirmView?.isEnabled = false
                val content = contentEdit?.text.toString().trim()
                val resultStr = TextFormatHelper.joinWithCommas(content)

                // Trimmed text can be non-empty yet join to nothing but commas. That case is
                // treated like empty input: the field is cleared, the button re-enabled and the
                // empty tip shown.
                if (resultStr.replace(",", "").isEmpty()) {
                    contentEdit?.setText("")
                    confirmView?.isEnabled = true
                    showToast(
                        getLanguageString(
                            R.string.live_pusher_input_empty_tips,
                            "lb_addGoods_emptyIds"
                        )
                    )
                    return
                }
                addVoucher(resultStr)
            }
        }
    }

    private fun addVoucher(code: String) {
        // Dismissed in both onSuccess and onFailure.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.bindLiveAward(sceneId, code),
            object : ResultListener<ResponseHandler<LiveAddVoucherBean>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<LiveAddVoucherBean>
                ) {
                    // Re-enabled before the result is inspected, so the server-error and null-data
                    // paths also leave the button usable.
                    confirmView?.isEnabled = true
                    dismissProgressDialog()
                    // Data is read only when handleServerError returns true. Null data then leaves
                    // the page open without a toast.
                    if (resultData.handleServerError()) {
                        resultData.data?.let { data ->
                            if (TextUtils.isEmpty(data.relationFail) && TextUtils.isEmpty(data.relationType)) {
                                showToast(
                                    getLanguageString(
                                        R.string.live_voucher_add_success,
                                        "liveBroadcast_voucher_addSuccess"
                                    )
                                )
                                // Full and partial success post the same event before finishing,
                                // so listeners cannot tell them apart from the event.
                                EventPoster.postWhat(1127)
                                finish()
                            } else if (!TextUtils.isEmpty(data.relationSuccess)) {
                                showToast(
                                    getLanguageString(
                                        R.string.live_voucher_add_part_failed,
                                        "liveBroadcast_voucher_addPartFailed"
                                    )
                                )
                                EventPoster.postWhat(1127)
                                finish()
                            } else {
                                showToast(
                                    getLanguageString(
                                        R.string.live_voucher_add_failed,
                                        "liveBroadcast_voucher_addFailed"
                                    )
                                )
                                // Nothing was bound: the page stays open and the input is cleared
                                // for a new entry.
                                contentEdit?.setText("")
                            }
                        }
                    }
                }

                // Same cleanup as success, but the error is shown through showNetFailure and the
                // typed codes are kept.
                override fun onFailure(error: HttpException, resultData: String?) {
                    dismissProgressDialog()
                    showNetFailure(error)
                    confirmView?.isEnabled = true
                }

            }
        ))
    }

}
