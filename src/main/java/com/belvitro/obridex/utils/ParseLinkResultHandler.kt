/*
 * Handles the reply to a link-parsing request. It closes the progress dialog first. If the
 * response passes handleError and carries a non-empty longUrl, it opens the target page through
 * PageUtils. For a shared link (shareFlag "y"), the target is the return_url parameter of longUrl;
 * otherwise it is longUrl itself. A non-blank tsLink parameter of that target goes to
 * saveUserAccountIfNewer; otherwise its activityNo parameter drives queryStaticMarketChannel.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.PareseLinkBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.taltetec.eframe.net.http.ResponseInfo

class ParseLinkResultHandler(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?,
    private val pageUtils: PageUtils,
    private val analysisBean: JumpAnalysisBean?
) : (ResponseInfo, ResponseHandler<PareseLinkBean>) -> Unit {

    override fun invoke(
        info: ResponseInfo,
        resultData: ResponseHandler<PareseLinkBean>
    ) {
        // The dialog is closed before the error check, so it also goes away when the request
        // failed.
        activity?.dismissProgressDialog()
        fragment?.dismissProgressDialog()
        if (resultData.handleError(null)) {
            val longUrl: String? = resultData.data?.longUrl
            val shareFlag: String? = resultData.data?.shareFlag
            if (!TextUtils.isEmpty(longUrl)) {
                // Shared links carry the actual target inside their return_url parameter
                if ("y" == shareFlag) {
                    val return_url = UrlParamUtils.getParamFromUrl(longUrl, "return_url")
                    pageUtils.openUrl(activity, fragment, return_url, analysisBean)
                    val tslinkStr = UrlParamUtils.getParamFromUrl(return_url, "tsLink")
                    val activityNo = UrlParamUtils.getParamFromUrl(return_url, "activityNo")
                    // Only one of the two calls runs, and a present tsLink takes precedence over
                    // activityNo.
                    if (!tslinkStr.isNullOrBlank()) {
                        pageUtils.saveUserAccountIfNewer(tslinkStr)
                    } else {
                        pageUtils.queryStaticMarketChannel(activity, fragment, activityNo)
                    }
                } else {
                    // Non-shared links are opened as given, and their parameters are read from
                    // longUrl directly.
                    pageUtils.openUrl(activity, fragment, longUrl, analysisBean)
                    val tslinkStr = UrlParamUtils.getParamFromUrl(longUrl, "tsLink")
                    val activityNo = UrlParamUtils.getParamFromUrl(longUrl, "activityNo")
                    if (!tslinkStr.isNullOrBlank()) {
                        pageUtils.saveUserAccountIfNewer(tslinkStr)
                    } else {
                        pageUtils.queryStaticMarketChannel(activity, fragment, activityNo)
                    }
                }
            }
        }
    }
}
