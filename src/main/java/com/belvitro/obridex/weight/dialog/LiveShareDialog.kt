/*
 * Shows a right-side share panel for a ShareBean passed in the fragment arguments under
 * "shareBean". onAttach reads the bean, onCreateView binds the views, and onStart sizes the
 * window. onViewCreated sets the texts, starts a short-link request and wires one click handler
 * per channel. The short-link callback writes shareLink onto the same bean instance that the click
 * handlers later pass to ShareManager.share, so a tap made before the response arrives passes the
 * bean without that value. setHostActivity must be called before the view is created; if
 * hostActivity is null, a share tap skips logging and sharing and only dismisses.
 */
package com.belvitro.obridex.weight.dialog

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.ShortLinkBean
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ShareManager
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.view.CoinsView
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class LiveShareDialog : BaseDialogFragment() {
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var facebookView: TextView? = null
    private var lineView: TextView? = null
    private var instagramView: TextView? = null
    private var messengerView: TextView? = null
    private var linkView: TextView? = null
    private var reportView: TextView? = null
    private var closeView: TextView? = null
    /**
     * Set from outside through setHostActivity. It supplies the page title and the activity for
     * every ShareManager.share call.
     */
    private var hostActivity: FragmentActivity? = null
    /**
     * Stays null when the arguments have no "shareBean". The content and short-link block is then
     * skipped, and the clicks pass null to ShareManager.
     */
    private var shareBean: ShareBean? = null

    fun setHostActivity(activity: FragmentActivity?) {
        hostActivity = activity
    }

    override fun getWindowFeature(): Int {
        return Window.FEATURE_NO_TITLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            shareBean = it.getParcelable("shareBean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_share_layout_land, container, false)
        titleView = view?.findViewById(R.id.tv_title)
        view?.findViewById<CoinsView>(R.id.coins_view)
        tipsView = view?.findViewById(R.id.tv_tips)
        facebookView = view?.findViewById(R.id.tv_facebook)
        lineView = view?.findViewById(R.id.tv_line)
        instagramView = view?.findViewById(R.id.tv_instagram)
        messengerView = view?.findViewById(R.id.tv_messenger)
        linkView = view?.findViewById(R.id.tv_link)
        reportView = view?.findViewById(R.id.tv_report)
        closeView = view?.findViewById(R.id.tv_close)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { w ->
            val params = w.attributes
            // Anchors the panel to the right edge at full height. The slide animation set below
            // matches this placement.
            params.gravity = Gravity.RIGHT
            params.height = LinearLayout.LayoutParams.MATCH_PARENT
            // Fill the screen when no panel width is known
            val width = DeviceInfo.getInstance().width
            if (width == 0) {
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                // A non-zero value from DeviceInfo is used as the window width in pixels.
                params.width = width
            }
            params.windowAnimations = R.style.RightDialogAnimation
            w.attributes = params
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getLanguageString(R.string.share, "common\$common\$share_title")
        reportView?.text = getLanguageString(R.string.community_feedback, "community_feedback_title")
        tipsView?.text = getLanguageString(R.string.share_tips, "common\$common\$share_tips")
        closeView?.text = getLanguageString(R.string.share_close, "common\$common\$share_close")
        // Must run before any click, because every logShareEvent call reads pgName from the bean.
        shareBean?.pgName = PageAnalyzer.getPageTitle(hostActivity)

        shareBean?.let {
            val shareLink = it.link
            // Builds the query for the short-link request. Only the image URL is URL-encoded. The
            // subtitle has every '&' and '?' removed so it cannot split the query, so "A&B?"
            // becomes "AB". The title is inserted as-is.
            val content = if (!TextUtils.isEmpty(it.subtitle)) {
                "title=${it.title}&url=thisshop.com&srcUrl=${TextFormatHelper.urlEncode(it.imageUrlStr.toString())}&content=${it.subtitle?.replace(Regex("&|\\?"), "")}"
            } else {
                "title=${it.title}&url=thisshop.com&srcUrl=${TextFormatHelper.urlEncode(it.imageUrlStr.toString())}"
            }
            // Runs asynchronously. The panel is usable right away, before any short link has been
            // returned.
            requestShortLink(shareLink, content, it)
            // Instagram is offered only when the bean carries a photo bean or a non-empty image
            // string.
            if (it.sharePhotoBean == null && TextUtils.isEmpty(it.imageStr)) {
                instagramView?.visibility = View.GONE
            } else {
                instagramView?.visibility = View.VISIBLE
            }
        }
        facebookView?.setOnClickListener {
            hostActivity?.let {
                // The second argument is a one-letter channel code. Each channel handler passes
                // its own letter, which becomes the "be" field of the "sh" event.
                logShareEvent(shareBean?.uuid, "f", shareBean?.pgName, shareBean?.pgId)
                ShareManager.share(it, ShareManager.facebookType, shareBean)
            }
            dismiss()
        }
        lineView?.setOnClickListener {
            hostActivity?.let {
                logShareEvent(shareBean?.uuid, "l", shareBean?.pgName, shareBean?.pgId)
                ShareManager.share(it, ShareManager.lineType, shareBean)
            }
            dismiss()
        }
        instagramView?.setOnClickListener {
            hostActivity?.let {
                logShareEvent(shareBean?.uuid, "i", shareBean?.pgName, shareBean?.pgId)
                ShareManager.share(it, ShareManager.instagramType, shareBean)
            }
            dismiss()
        }
        messengerView?.setOnClickListener {
            hostActivity?.let {
                logShareEvent(shareBean?.uuid, "m", shareBean?.pgName, shareBean?.pgId)
                ShareManager.share(it, ShareManager.messengerType, shareBean)
            }
            dismiss()
        }
        linkView?.setOnClickListener {
            hostActivity?.let {
                logShareEvent(shareBean?.uuid, "c", shareBean?.pgName, shareBean?.pgId)
                ShareManager.share(it, ShareManager.copyType, shareBean)
            }
            dismiss()
        }
        reportView?.setOnClickListener {
            // A logged-in user goes to feedback for this page's pgId, and the panel stays open.
            // Otherwise the login screen opens and the panel is dismissed.
            if (SettingsStore.getInstance().hasUserToken()) {
                val router = ARouter.getInstance().build("/home/main/community/feedback")
                router.withString("itemId", shareBean?.pgId)
                router.withInt("itemType", 1)
                router.navigation()
            } else {
                val router = ARouter.getInstance().build("/home/login/login")
                router.withTransition(R.anim.activity_enter, R.anim.activity_origin)
                router.navigation()
                dismiss()
            }
        }
        // Registers a callback that lets ShareManager close this dialog itself.
        ShareManager.setDismissAction {
            dismiss()
        }
        closeView?.setOnClickListener {
            dismiss()
        }
    }

    private fun requestShortLink(link: String?, content: String?, shareBean: ShareBean) {
        // The content built above always starts with "title=", so it is never empty. In practice
        // the request depends only on whether the link is empty.
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(content)) {
            val httpClient = HttpManager.getInstance()
            val builder = CustomerServiceApi.buildShareRequest(link!!, content!!)
            // The handle returned by post is passed to addHttpHandler from BaseDialogFragment.
            addHttpHandler(httpClient.post(builder, ShortLinkCallback(shareBean)))
        }
    }

    /**
     * A nested, not inner, class, so it keeps a reference to the bean only and not to the dialog.
     */
    class ShortLinkCallback(private val shareBean: ShareBean) :
            ResultListener<ResponseHandler<ShortLinkBean?>> {
        override fun onSuccess(responseInfo: ResponseInfo, res: ResponseHandler<ShortLinkBean?>) {
            // shareLink is overwritten only when handleError(null) returns true, data is present
            // and shortUrl is non-empty. In every other case the bean keeps its previous value.
            if (res.handleError(null) && res.data != null && !TextUtils.isEmpty(res.data?.shortUrl)) {
                shareBean.shareLink = res.data?.shortUrl
            }
        }

        override fun onFailure(e: HttpException, msg: String?) {
            // On failure the original share link is kept
        }
    }

    /**
     * Maps the arguments onto the "sh" business event: pg as the page, dt as the uuid slot and be
     * as the channel code, with pgId last.
     */
    private fun logShareEvent(dt: String?, be: String?, pg: String?, pgId: String?) {
        AnalysisLogFileUtils.logBusinessPublic("sh", pg, null, dt, null, be, pgId)
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }
}
