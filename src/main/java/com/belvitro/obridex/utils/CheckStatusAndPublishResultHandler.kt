/*
 * Handles a successful check-status-and-publish response by storing user risk flags and opening
 * the community media picker. After any progress dialog is closed, a true handleServerError result
 * writes the blacklist and high-risk flags to AppHolder. It then reads the topic, goods,
 * activityType and freeTrialId query parameters from url. Topic JSON supplies the title and
 * subtitle, goods JSON becomes a product list, and all of these go into a MatisseExtraBean that is
 * handed to the picker.
 */
package com.belvitro.obridex.utils

import android.net.Uri
import android.text.TextUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.AppHolder
import com.belvitro.obridex.bean.CommunityUserMsgBean
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.model.MatisseExtraBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.taltetec.eframe.net.http.ResponseInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * 检查状态和发布的回调处理器
 */
internal class CheckStatusAndPublishResultHandler(
    private val activity: BaseActivity?,
    private val fragment: BaseFragment?,
    private val url: String
) : (ResponseInfo, ResponseHandler<CommunityUserMsgBean>) -> Unit {

    override fun invoke(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityUserMsgBean>) {
        activity?.dismissProgressDialog()
        fragment?.dismissProgressDialog()
        
        if (resultData.handleServerError()) {
            val bean = resultData.data
            // A null bean, or any isBlackUser value other than "y", stores false.
            AppHolder.setBlackUser(bean?.isBlackUser == "y")
            // High risk is set when codAuthType is "8" or the parsed gradeLevel is above 2; for
            // example, a gradeLevel of "3" gives 3 > 2 and so true, whatever the auth type.
            AppHolder.setHighRisk((bean?.codAuthType == "8") || (DecimalUtils.parseInt(bean?.gradeLevel) > 2))
            
            // 打开图片选择器
            val uri = Uri.parse(url)
            val topicInfo = UrlParamUtils.getParam(uri, "topic")
            val goodsInfo = UrlParamUtils.getParam(uri, "goods")
            
            // 获取活动类型和免费试用ID参数
            val activityType = UrlParamUtils.getParam(uri, "activityType")
            // The freeTrialId parameter is later stored as audioUrl on the extra bean.
            val audioUrl = UrlParamUtils.getParam(uri, "freeTrialId")
            
            // These defaults stay when a parameter is absent: an empty title and subtitle, and a
            // null product list.
            var title = ""
            var subtitle = ""
            var products: ArrayList<CommunityProductBean>? = null
            // Any exception, such as a JSONException from a malformed topic or goods value, is
            // printed, and the picker is then never opened.
            try {
                if (!TextUtils.isEmpty(topicInfo) && !TextUtils.isEmpty(goodsInfo)) {
                    val topicObj = JSONObject(topicInfo!!)
                    // Missing keys do not throw, because optString returns an empty string for
                    // them.
                    title = topicObj.optString("topicId")
                    subtitle = topicObj.optString("topicTitle")
                    products = ArrayList()
                    val productArray = JSONArray(goodsInfo!!)
                    for (i in 0 until productArray.length()) {
                        // Elements that are not JSON objects come back as null and are skipped, so
                        // goods of [{...}, 5] yields one product.
                        val productObj = productArray.optJSONObject(i)
                        productObj?.let {
                            val goodsId = it.optString("itemId")
                            val imgUrl = it.optString("mobileImgUrl")
                            val goodsTitle = it.optString("title")
                            val spuId = it.optString("spuId")
                            products?.add(CommunityProductBean(goodsId, imgUrl, goodsTitle, spuId, false, false))
                        }
                    }
                } else if (!TextUtils.isEmpty(topicInfo)) {
                    val topicObj = JSONObject(topicInfo!!)
                    title = topicObj.optString("topicId")
                    subtitle = topicObj.optString("topicTitle")
                } else if (!TextUtils.isEmpty(goodsInfo)) {
                    products = ArrayList()
                    val productArray = JSONArray(goodsInfo!!)
                    for (i in 0 until productArray.length()) {
                        val productObj = productArray.optJSONObject(i)
                        productObj?.let {
                            val goodsId = it.optString("itemId")
                            val imgUrl = it.optString("mobileImgUrl")
                            val goodsTitle = it.optString("title")
                            val spuId = it.optString("spuId")
                            products.add(CommunityProductBean(goodsId, imgUrl, goodsTitle, spuId, false))
                        }
                    }
                }
                
                if (activity != null) {
                    // 创建扩展信息Bean
                    val extraBean = MatisseExtraBean().apply {
                        this.title = title
                        this.subtitle = subtitle
                        this.products = products
                        this.audioUrl = audioUrl
                        // Only the activityType "2" sets sortOrder to 4; for any other value
                        // sortOrder is left untouched.
                        if (activityType == "2") {
                            this.sortOrder = 4
                        }
                    }
                    
                    // The activity takes precedence, so when both hosts are given the fragment
                    // never opens the picker.
                    CommunityImagePicker.pickMediaWithExtra(activity, 9, 1, false, 0,true, extraBean)
                } else if (fragment != null) {
                    // 创建扩展信息Bean
                    val extraBean = MatisseExtraBean().apply {
                        this.title = title
                        this.subtitle = subtitle
                        this.products = products
                        this.audioUrl = audioUrl
                        if (activityType == "2") {
                            this.sortOrder = 4
                        }
                    }
                    
                    CommunityImagePicker.pickMediaWithExtraForFragment(fragment, 9, 1, false, 0, true, extraBean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
