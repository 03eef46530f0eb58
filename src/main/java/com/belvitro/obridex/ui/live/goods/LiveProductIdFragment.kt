/*
 * Lets the user paste product IDs or product links into a text box and submits the matching goods
 * to a live scene's waiting list. A tap on the add button turns the text into a comma-terminated
 * list. parseInputIds then rewrites it one link at a time: resolveLink expands short links through
 * a server request, detail links are reduced to their ID, and the new string is parsed again. Once
 * no link is left, the tokens go to the inherited searchGoods, whose response arrives in
 * onGoodsLoaded and is sent on with submitGoods under request code 16. The progress dialog opened
 * on the tap is dismissed in several failure branches along this path.
 */
package com.belvitro.obridex.ui.live.goods

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.http.client.HttpManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.bean.PareseLinkBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class LiveProductIdFragment : LiveGoodsBaseFragment() {

    private var etContent: EditText? = null

    private var tvTips: TextView? = null
    private var tvAddWaiting: TextView? = null

    /**
     * Read from the "sceneId" argument in onAttach and passed to submitGoods; stays null when the
     * fragment has no arguments.
     */
    private var sceneId: String? = null

    /**
     * Holds the beans from the last submission built in onGoodsLoaded, so onSubmitSuccess can have
     * the quick screening fragment unselect them.
     */
    private var selectedGoods: ArrayList<LiveGoodsSubmitBean>? = null

    override fun getLayoutId(): Int = R.layout.moddule_fragment_live_product_id_layout


    /**
     * Does nothing; goods are fetched only after the user taps the add button.
     */
    override fun loadData() {

    }

    override fun initData(view: View) {
        // Relies on the views found in initViews; while they are still null, the safe calls set
        // nothing.
        etContent?.hint = getLanguageString(R.string.live_products_hint, "lb_addGoods_enterIdOrLink")
        tvTips?.text = getLanguageString(R.string.live_products_tips, "lb_addGoods_enterIdsTip")
        tvAddWaiting?.text = getLanguageString(R.string.goods_add_to_waiting, "lb_addGoods_toWaitingList")
    }

    override fun initViews(view: View) {
        etContent = view.findViewById(R.id.et_content)
        tvTips = view.findViewById(R.id.tv_tips)
        tvAddWaiting = view.findViewById(R.id.tv_add_waiting)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        tvAddWaiting?.setOnClickListener(this)
        // 输入框可滚动时，阻止父布局拦截触摸事件
        etContent?.setOnTouchListener { v, event ->
            if (v.canScrollVertically(-1) || v.canScrollVertically(0)) {
                // While the text can still scroll, the parent is asked not to intercept, so a drag
                // scrolls the text instead of the surrounding layout.
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    // On ACTION_UP the request is lifted, so the parent can intercept the next
                    // gesture again.
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false leaves the event to the EditText, so it still receives and scrolls
            // with the touch.
            false
        }
    }

    override fun onViewClicked(view: View) {
        when(view.id) {
            R.id.tv_add_waiting -> {
                // 解析输入内容并加入等待列表
                var idsStr = TextFormatHelper.joinWithCommas(etContent?.text?.toString())
                // Input made only of commas counts as empty; for example, ",," becomes "" and
                // shows the empty-input toast.
                if (TextUtils.isEmpty(idsStr.replace(",", ""))) {
                    showToastIfActive(getLanguageString(R.string.live_pusher_input_empty_tips, "lb_addGoods_emptyIds"))
                    return
                }
                showProgressDialog()
                // The trailing comma makes every token end with a comma, which resolveLink depends
                // on when it deletes an unresolvable link as "link,". It also leaves an empty last
                // token after the split.
                idsStr += ","
                parseInputIds(idsStr)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (arguments != null) {
            sceneId = arguments?.getString("sceneId")
        }
    }

    override fun releaseResources() {}

    /**
     * 上架成功的回调方法
     *
     * @param requestCode 请求码，用来区分不同的操作类型
     */
    override fun onSubmitSuccess(requestCode: Int) {
        // Clears the input for every request code; only 16, the code used by onGoodsLoaded, also
        // posts event 1130 and unselects the submitted goods.
        etContent?.setText("")
        when (requestCode) {
            16 -> {
                EventPoster.postWhat(1130)
                (activity as? LiveAddGoodsActivity)?.getQuickScreeningFragment()?.unselectGoods(selectedGoods)
            }
        }
    }

    /**
     * 解析商品链接的方法
     *
     * @param originalInput 原始输入内容
     * @param shortLink 包含短链接的字符串
     */
    private fun resolveLink(originalInput: String, shortLink: String) {
        if (TextUtils.isEmpty(shortLink)) {
            return
        }
        // Asks the server to expand the short link; the request is registered through
        // addHttpHandler, and parsing continues in the listener below.
        addHttpHandler(HttpManager.getInstance().post(CustomerServiceApi.buildShortUrlRequest(shortLink), object : ResultListener<ResponseHandler<PareseLinkBean>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                // A network failure ends the whole batch: nothing is re-parsed or searched.
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<PareseLinkBean>) {
                // If handleError reports an error, nothing else runs for this batch.
                if (!resultData.handleError(null)) return
                val bean = resultData.data
                val result = bean?.longUrl
                if (!TextUtils.isEmpty(result)) {
                    val uri = if (result!!.contains("return_url")) {
                        Uri.parse(UrlParamUtils.getParam(Uri.parse(result), "return_url"))
                    } else {
                        Uri.parse(result)
                    }
                    if (uri != null) {
                        val companyId = UrlParser.extractDetailId(uri.toString())
                        if (!TextUtils.isEmpty(companyId)) {
                            // The short link is swapped for its ID and the whole string re-parsed;
                            // for example, "12,ab/s/x," becomes "12,987," when 987 is extracted.
                            parseInputIds(originalInput.replace(shortLink, companyId.toString()))
                        } else {
                            dismissProgressDialog()
                            showToastIfActive(getLanguageString(R.string.community_link_error, "community_publish_LinkError"))
                            // The link and its comma are dropped and the rest is re-parsed, so one
                            // bad link does not cancel the other IDs.
                            parseInputIds(originalInput.replace("$shortLink,", ""))
                        }
                    } else {
                        dismissProgressDialog()
                        showToastIfActive(getLanguageString(R.string.community_link_error, "community_publish_LinkError"))
                        parseInputIds(originalInput.replace("$shortLink,", ""))
                    }
                } else {
                    dismissProgressDialog()
                    showToastIfActive(getLanguageString(R.string.community_link_error, "community_publish_LinkError"))
                    parseInputIds(originalInput.replace("$shortLink,", ""))
                }
            }
        }))
    }

    private fun parseInputIds(idsStr: String) {
        val ids = idsStr.split(",")

        if (ids.isNotEmpty()) {
            ids.forEachIndexed { index, id ->
                if (id.contains("/s/")) {
                    resolveLink(idsStr, id)
                    return
                } else if (id.contains("item/detail")) {
                    val companyId = UrlParser.extractDetailId(id)
                    if (!TextUtils.isEmpty(companyId)) {
                        parseInputIds(idsStr.replace(id, companyId.toString()))
                        return
                    } else {
                        // A detail link without an extractable ID is left in place, and the loop
                        // moves on to the next token.
                        dismissProgressDialog()
                    }
                } else if (index == ids.size - 1) {
                    // The whole token list goes into one search, whose result comes back in
                    // onGoodsLoaded.
                    searchGoods(false, ids.toMutableList(), null, null, null, 1)
                    return
                }
            }
            // Reached only if the last token is itself a detail link whose ID could not be
            // extracted.
            searchGoods(false, ids.toMutableList(), null, null, null, 1)
        } else {
            dismissProgressDialog()
        }
    }

    override fun onGoodsLoaded(resultData: ResponseHandler<MutableList<GoodsDataListBean>>) {
        // Runs only when handleServerError accepts the response; each goods bean is then copied
        // field by field into a submit bean.
        if (resultData.handleServerError()) {
            val submitList = ArrayList<LiveGoodsSubmitBean>()
            val list = resultData.data
            list?.forEach { bean ->
                submitList.add(
                    LiveGoodsSubmitBean(
                        bean.spuId,
                        bean.mobileImgUrl,
                        bean.classId,
                        bean.brandId,
                        bean.title,
                        bean.codShopId,
                        bean.sort,
                        bean.recodeId
                    )
                )
            }

            if (submitList.isNotEmpty()) {
                selectedGoods = submitList
                // Request code 16 routes the success back to the matching branch in
                // onSubmitSuccess.
                submitGoods(sceneId, 16, submitList)
            } else {
                // No goods came back, so the shared link error text is shown and nothing is
                // submitted.
                showToastIfActive(getLanguageString(R.string.community_link_error, "community_publish_LinkError"))
            }
        }
    }
}
