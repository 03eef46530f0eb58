/*
 * Shows a full-screen, centered share dialog for a cash reward. The arguments read at attach time
 * pick a headline template and fill its money placeholders with styled spans, and a three-column
 * grid lists six share targets. When a share bean is passed, the view setup also posts its link
 * with an encoded title, image and subtitle to request a short link, and a successful reply
 * overwrites the bean's shareLink in place. Tapping a target logs an analytics event with the page
 * type and bean ids, then hands the bean to ShareManager, opens an SMS composer, or replaces this
 * dialog with a QR scan dialog. The setup, the short-link callback and the click handler all use
 * the same shareBean, so ShareManager gets whatever shareLink holds at the moment of the tap.
 */
package com.belvitro.obridex.weight.dialog.cash

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CashRewardShareAdapter
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.ShortLinkBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.StatusRecord
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.ShareManager
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.dialog.CashRewardScanDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem

class CashRewardShareDialog : BaseDialogFragment() {
    /**
     * Read from the "shareBean" argument; it stays null when no arguments were set, and then no
     * short link is requested and the share calls receive null.
     */
    private var shareBean: ShareBean? = null
    /**
     * Selects the headline template in onViewCreated ("1" to "4") and is also logged as the page
     * type with every share event.
     */
    private var type: String? = null
    private var cashValue1: String? = null
    private var cashValue2: String? = null

    /**
     * Returning false means a tap outside does not close the dialog; only the close button or a
     * share action dismisses it.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * The arguments must be set before the fragment attaches, because the fields are filled only
     * here and are never read from the arguments again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            shareBean = it.getParcelable("shareBean")
            type = it.getString("type", null)
            cashValue1 = it.getString("cash_value_1", null)
            cashValue2 = it.getString("cash_value_2", null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_cash_reward_share, container, false)
    }

    /**
     * Stretches the dialog window to match the parent in both directions, so the layout, not the
     * window, controls the visible card size.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        val ivTitle = view.findViewById<ImageView>(R.id.iv_title)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)

        ImageLoader.loadResource(this, R.drawable.ic_cash_share_bg, ivBg)
        ImageLoader.loadResource(this, R.drawable.ic_cash_share_title, ivTitle)
        // The background and title images come from local drawables, so they show even if the rest
        // of the setup is skipped.
        ivClose?.setOnClickListener { onCloseClicked(it) }

        // Declared outside the context block so that the item click lambda below can capture it
        // and pass it on to look up the tapped row.
        var mAdapter: CashRewardShareAdapter? = null
        // If the context is null, only the images and close button are set up: no headline, no
        // share grid and no short-link request. A type outside "1" to "4", or null, leaves the
        // headline with its layout text.
        context?.let { ctx ->
            when (type) {
                "1" -> {
                    // {T1} becomes {T11}{T12} and {T2} becomes {T11}{T22}, so the currency sign
                    // comes before each amount. For example, "Get {T1} now, {T2} later" becomes
                    // "Get {T11}{T12} now, {T11}{T22} later", and the tags are passed in that same
                    // order, with the currency tag given twice.
                    val tvtext = getLanguageString(
                        R.string.cash_share_tips_3,
                        "cash_reward_guideShare_tip3"
                    ).replace("{T1}", "{T11}{T12}")
                        .replace("{T2}", "{T11}{T22}")
                    var tag = ChangeTagItem(
                        "{T11}",
                        getString(R.string.currency)
                    )
                    tag.textColor = getColorCompat(R.color._FFFFF599)
                    // The currency sign is drawn at 13sp and the amounts at 18sp, both converted
                    // to pixels for the span.
                    tag.textSize = (DensityUtils.spToPx(ctx, 13f))
                    val tag2 = ChangeTagItem(
                        "{T12}",
                        NumberFormatter.formatMoney(
                            cashValue1
                        )
                    )
                    tag2.textColor = getColorCompat(R.color._FFFFF599)
                    tag2.textSize = (
                        DensityUtils.spToPx(ctx, 18f)
                    )
                    val tag3 = ChangeTagItem(
                        "{T22}",
                        NumberFormatter.formatMoney(
                            cashValue2
                        )
                    )
                    tag3.textColor = getColorCompat(R.color._FFFFF599)
                    tag3.textSize = (
                        DensityUtils.spToPx(ctx, 18f)
                    )
                    SpanTextFormatter.setTextWithConfigArray(
                        tvTitle,
                        tvtext,
                        tag,
                        tag2,
                        tag,
                        tag3
                    )
                }
                "2" -> {
                    // Single-amount template: {T} becomes {T11}{T12}, the currency sign followed
                    // by cashValue1 formatted as money.
                    val tvtext = getLanguageString(
                        R.string.cash_share_tips_1,
                        "cash_reward_guideShare_tip1"
                    ).replace("{T}", "{T11}{T12}")
                    var tag = ChangeTagItem(
                        "{T11}",
                        getString(R.string.currency)
                    )
                    tag.textColor = getColorCompat(R.color._FFFFF599)
                    tag.textSize = (DensityUtils.spToPx(ctx, 13f))
                    val tag2 = ChangeTagItem(
                        "{T12}",
                        NumberFormatter.formatMoney(
                            cashValue1
                        )
                    )
                    tag2.textColor = getColorCompat(R.color._FFFFF599)
                    tag2.textSize = (
                        DensityUtils.spToPx(ctx, 18f)
                    )
                    SpanTextFormatter.setTextWithConfigArray(
                        tvTitle,
                        tvtext,
                        tag,
                        tag2,
                        tag
                    )
                }
                "3" -> {
                    // Same two-amount layout as type "1", using the cash_share_tips_2 template.
                    val tvtext = getLanguageString(
                        R.string.cash_share_tips_2,
                        "cash_reward_guideShare_tip2"
                    ).replace("{T1}", "{T11}{T12}")
                        .replace("{T2}", "{T11}{T22}")
                    var tag = ChangeTagItem(
                        "{T11}",
                        getString(R.string.currency)
                    )
                    tag.textColor = getColorCompat(R.color._FFFFF599)
                    tag.textSize = (DensityUtils.spToPx(ctx, 13f))
                    val tag2 = ChangeTagItem(
                        "{T12}",
                        NumberFormatter.formatMoney(
                            cashValue1
                        )
                    )
                    tag2.textColor = getColorCompat(R.color._FFFFF599)
                    tag2.textSize = (
                        DensityUtils.spToPx(ctx, 18f)
                    )
                    val tag3 = ChangeTagItem(
                        "{T22}",
                        NumberFormatter.formatMoney(
                            cashValue2
                        )
                    )
                    tag3.textColor = getColorCompat(R.color._FFFFF599)
                    tag3.textSize = (
                        DensityUtils.spToPx(ctx, 18f)
                    )
                    SpanTextFormatter.setTextWithConfigArray(
                        tvTitle,
                        tvtext,
                        tag,
                        tag2,
                        tag,
                        tag3
                    )
                }
                "4" -> {
                    // Here cashValue1 acts as a mode flag rather than an amount, and cashValue2
                    // holds the value shown in both cases.
                    val tvtext = getLanguageString(
                        R.string.cash_share_tips_4,
                        "cash_reward_guideShare_tip4"
                    )
                    // The comparison is exact and case-sensitive, so any other value, including
                    // null, takes the percentage branch below.
                    if (cashValue1 == "CASH") {
                        val content = tvtext.replace("{T}", "{T11}{T12}")
                        val tag = ChangeTagItem(
                            "{T11}",
                            getString(R.string.currency)
                        )
                        tag.textColor = getColorCompat(R.color._FFFFF599)
                        tag.textSize = (
                            DensityUtils.spToPx(ctx, 13f)
                        )
                        val tag2 = ChangeTagItem(
                            "{T12}",
                            NumberFormatter.formatMoney(
                                cashValue2
                            )
                        )
                        tag2.textColor = getColorCompat(R.color._FFFFF599)
                        tag2.textSize = (
                            DensityUtils.spToPx(ctx, 18f)
                        )
                        SpanTextFormatter.setTextWithConfigArray(
                            tvTitle,
                            content,
                            tag,
                            tag2,
                            tag
                        )
                    } else {
                        // The {T} placeholder is filled with the formatted value plus "%OFF"; if
                        // formatMoney returns "20", the title shows "20%OFF" with no currency
                        // sign.
                        val text = NumberFormatter.formatMoney(
                            cashValue2
                        ) + "%OFF"
                        val tag = ChangeTagItem("{T}", text
                        )
                        tag.textColor = getColorCompat(R.color._FFFFF599)
                        tag.textSize = (
                            DensityUtils.spToPx(ctx, 18f)
                        )
                        SpanTextFormatter.setTextWithConfigArray(tvTitle, tvtext, tag)
                    }
                }
            }

            // Three columns with six entries give two rows.
            rvList?.layoutManager = GridLayoutManager(ctx, 3)
            mAdapter =
                CashRewardShareAdapter(this, null)
            rvList?.adapter = mAdapter
            // The first number of each record is the type that onShareItemClick switches on, so a
            // new entry needs a matching branch there, or a tap on it does nothing. The list order
            // sets the grid order.
            val list = ArrayList<StatusRecord>()
            list.add(StatusRecord(31, "Line", R.drawable.ic_cash_share_line))
            list.add(
                StatusRecord(
                    33,
                    "Messenger",
                    R.drawable.ic_cash_share_messenger
                )
            )
            list.add(
                StatusRecord(
                    30,
                    "Facebook",
                    R.drawable.ic_cash_share_facebook
                )
            )
            list.add(StatusRecord(34, "Copy Link", R.drawable.ic_cash_share_link))
            list.add(StatusRecord(39, "QR Code", R.drawable.ic_cash_share_qr))
            list.add(StatusRecord(38, "SMS", R.drawable.ic_cash_share_sms))
            mAdapter?.setNewInstance(list)
            // The adapter captured here is the one whose data onShareItemClick indexes with the
            // tapped position.
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                onShareItemClick(mAdapter, adapter, view, position)
            }
            shareBean?.let { bean ->
                val link = bean.link
                // The title is cut to 512 characters and the subtitle to 300 before URL encoding,
                // so the encoded text can be longer than those limits. The content parameter is
                // added only when the subtitle is non-empty. The image URL is URL encoded as
                // well.
                val body =
                    if (!bean.subtitle.isNullOrEmpty()) "title=${TextFormatHelper.urlEncode(truncate(bean.title,512))}&url=store.example&srcUrl=${TextFormatHelper.urlEncode("${bean.imageUrlStr}")}&content=${TextFormatHelper.urlEncode(truncate(bean.subtitle,300))}" else "title=${TextFormatHelper.urlEncode(truncate(bean.title, 512))}&url=store.example&srcUrl=${TextFormatHelper.urlEncode("${bean.imageUrlStr}")}"
                // The body is never empty because it always starts with the title parameter, so in
                // practice whether the request is sent depends only on the link.
                loadShortLink(link, body)
            }
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onShareItemClick(
        mAdapter: CashRewardShareAdapter?,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Repeated taps on the same view are dropped, so one tap cannot start two shares or open
        // two dialogs.
        if (ClickUtil.instance.isRepeatClick(view)) return
        val activity = activity ?: return
        // A position outside the adapter's data returns quietly through getOrNull instead of
        // throwing.
        val status: StatusRecord = mAdapter?.data?.getOrNull(i) ?: return
        when (status.type) {
            30 -> {
                logShareEvent(shareBean?.uuid, "f", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
                ShareManager.share(activity, ShareManager.facebookType, shareBean)
            }

            31 -> {
                logShareEvent(shareBean?.uuid, "l", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
                ShareManager.share(activity, ShareManager.lineType, shareBean)
            }

            33 -> {
                logShareEvent(shareBean?.uuid, "m", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
                ShareManager.share(activity, ShareManager.messengerType, shareBean)
            }

            34 -> {
                logShareEvent(shareBean?.uuid, "c", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
                ShareManager.share(activity, ShareManager.copyType, shareBean)
            }

            // SMS does not go through ShareManager and is the only share branch that closes this
            // dialog after sharing.
            38 -> {
                try {
                    logShareEvent(shareBean?.uuid, "s", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
                    // ACTION_SENDTO with an "smsto:" URI and no number opens an SMS app's composer
                    // with the body pre-filled; each null part of the body becomes an empty
                    // string.
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("smsto:")
                    intent.putExtra(
                        "sms_body",
                        UrlParser.nullToEmpty(shareBean?.linkTitle) + " " + UrlParser.nullToEmpty(shareBean?.addLangToLinks)
                    )
                    // Any exception from starting the composer, for example when no app handles
                    // the intent, is swallowed, and the dialog is still dismissed.
                    startActivity(intent)
                } catch (e: Exception) {
                }
                dismiss()
            }

            // This dialog is dismissed before the scan dialog is shown, and the scan dialog is
            // shown from the activity captured above rather than from this fragment. The QR
            // content is addLangToLinks, not the short link loaded in the background.
            39 -> {
                logShareEvent(shareBean?.uuid, "q", shareBean?.pgName, shareBean?.rgName, shareBean?.pgId)
                dismiss()
                val scanDialog = CashRewardScanDialog()
                val bundle = Bundle()
                bundle.putString("scan_url", shareBean?.addLangToLinks)
                scanDialog.arguments = bundle
                scanDialog.showFromActivity(activity, "CashRewardScanDialog")
            }
        }
    }

    /**
     * Posts the share request through addHttpHandler, and only when both the link and the body are
     * non-empty. A failed request changes nothing.
     */
    private fun loadShortLink(url: String?, params: String?) {
        if (!url.isNullOrEmpty() && !params.isNullOrEmpty()) {
            addHttpHandler(
                HttpManager.getInstance().post(
                    CustomerServiceApi.buildShareRequest(url, params),
                    object : ResultListener<ResponseHandler<ShortLinkBean>> {
                        override fun onSuccess(
                            responseInfo: ResponseInfo,
                            bean: ResponseHandler<ShortLinkBean>
                        ) {
                            // The short URL replaces shareLink only when handleError accepts the
                            // response and the data carries a non-empty shortUrl; otherwise the
                            // link passed in stays in place.
                            if (bean.handleError(null) && bean.data != null && !bean.data?.shortUrl.isNullOrEmpty()) {
                                shareBean?.shareLink = bean.data?.shortUrl
                            }
                        }

                        override fun onFailure(e: HttpException, des: String?) {}
                    }
                )
            )
        }
    }

    /**
     * Null or empty input gives "". Longer input keeps only its first maxLength characters, so a
     * 600-character title is cut to 512.
     */
    private fun truncate(input: String?, maxLength: Int): String {
        if (input.isNullOrEmpty()) return ""
        return if (input.length > maxLength) input.take(maxLength) else input
    }

    /**
     * The event name is fixed and btid carries the one-letter code of the tapped target. The other
     * argument is stored as otherId on the extra data.
     */
    private fun logShareEvent(other: String?, btid: String?, pgName: String?, rgName: String?, pgId: String?) {
        val pageType = this.type
        val extra = JumpExtraBean().apply {
            // An empty page type is logged as null rather than as an empty string.
            this.type = if (pageType.isNullOrEmpty()) null else pageType
            this.otherId = other
        }
        AnalysisLogFileUtils.logBusinessEventDefault("crsh", pgName, rgName, value = btid, pageId = pgId, extra = extra)
    }
}
