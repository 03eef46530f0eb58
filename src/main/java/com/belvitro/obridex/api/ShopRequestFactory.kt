/*
 * Builds ready-to-send request descriptions for shop content, user data and app configuration;
 * nothing here performs the network call. Each method creates a RequestParams, sets its URL,
 * attaches a parser as baseParser, calls configure on that parser with an identifier and a body
 * string, and returns the params to the caller. Static files are read from ossPublicUrl or
 * jsonConfPath with no body, so configure gets an empty string. Gateway calls build a JSON body
 * with getBaseJsonBuilder, pass the same text to configure and to Params, and start from
 * createRequestParams(). Only getUserCif and getAppConfig read outside state, from SettingsStore.
 */
package com.belvitro.obridex.api

import android.text.TextUtils

import com.belvitro.account.bean.UserMessageBean
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.EntityParser
import com.belvitro.common.net.parser.ErrorCodeParser
import com.belvitro.common.net.parser.ImgKeyParser
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.AppDataConfigBean
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.bean.DiscoverySearchBean
import com.belvitro.obridex.bean.GoodsStaticDetailsBean
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.HomeConfigBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.HomeTabBlockBean
import com.belvitro.obridex.bean.ShopDictBean
import com.belvitro.obridex.bean.ShopInfoBean
import com.belvitro.obridex.bean.ShopServiceBean
import com.belvitro.obridex.bean.ShopStaticCommodityListBean
import com.belvitro.obridex.bean.SyncCommunityConfigBean
import com.belvitro.obridex.bean.VersionBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params

import java.io.UnsupportedEncodingException
import java.util.Locale

/**
 * A stateless singleton: each call allocates a fresh RequestParams and parser, so returned objects
 * are never shared between callers and methods can be called in any order.
 */
object ShopRequestFactory : BaseRequest() {

    /**
     * 获取首页Tab区块（静态资源）
     *
     * 从OSS静态资源加载首页Tab区块配置
     *
     * @return [RequestParams] 请求参数对象
     */
    fun getHomeTabBlock(): RequestParams {
        val params = RequestParams()
        // The URL is fixed apart from ossPublicUrl, which is read when the method runs rather than
        // cached.
        params.url = NetConfig.ossPublicUrl + "/static/shop/block/tab.json"
        val apiRequest = JsonApiRequest(HomeTabBlockBean::class.java, true)
        params.baseParser = apiRequest
        // The empty second argument is the body text for static GET files; the first argument is a
        // per-method identifier, and no two methods in this object share one except the gateway
        // calls on BA007.
        apiRequest.configure("SHOP28", "")
        return params
    }

    /**
     * 获取渠道码配置列表
     * 
     * 获取市场渠道码配置信息
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getMarketChannel(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.ossPublicUrl + "/cos/static/market_channel.json"
        // The target class is Any, so no specific bean type is given to the parser for this file.
        val apiRequest = JsonApiRequest(Any::class.java)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP30", "")
        return params
    }

    /**
     * 获取商家推荐商品列表（静态资源）
     *
     * 从OSS静态资源加载该商家推荐的商品列表
     *
     * @param merchantId 商家ID
     * @return [RequestParams] 请求参数对象
     */
    fun getMerchantRecommend(merchantId: String?): RequestParams {
        val params = RequestParams()
        // The id is used twice, as folder and file name: merchantId "m1" gives
        // .../merchant/recommend/m1/m1.json. A null id is written by string concatenation as the
        // text null, giving null/null.json.
        params.url = NetConfig.ossPublicUrl + "/static/shop/merchant/recommend/" + merchantId + "/" + merchantId + ".json"
        val apiRequest = JsonApiRequest(ShopStaticCommodityListBean::class.java, "")
        params.baseParser = apiRequest
        apiRequest.configure("SHOP25", "")
        return params
    }

    /**
     * 获取商家售后政策（静态资源）
     *
     * 从OSS静态资源加载该商家的售后政策详情
     *
     * @param merchantId 商家ID
     * @return [RequestParams] 请求参数对象
     */
    fun getMerchantSalePolicy(merchantId: String?): RequestParams {
        val params = RequestParams()
        // Same doubled-id path pattern as getMerchantRecommend, differing only in folder, bean
        // class and identifier.
        params.url = NetConfig.ossPublicUrl + "/static/shop/merchant/salePolicy/" + merchantId + "/" + merchantId + ".json"
        val apiRequest = JsonApiRequest(ShopServiceBean::class.java)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP21", "")
        return params
    }

    /**
     * 获取商家首页数据（静态资源）
     *
     * 从OSS静态资源加载商家首页的区块数据
     *
     * @param merchantId 商家ID
     * @param useVariant 是否使用测试变体
     * @param isVariantY 是否为Y变体（true为Y，false为N）
     * @return [RequestParams] 请求参数对象
     */
    fun getMerchantHomePage(
        merchantId: String?,
        useVariant: Boolean,
        isVariantY: Boolean
    ): RequestParams {
        val params = RequestParams()
        // Suffix choice: useVariant false always gives _t and ignores isVariantY; true with
        // isVariantY true gives _y, otherwise _n. Example: merchantId "88", useVariant true,
        // isVariantY false gives merchant_home_page_88_n.json.
        val url = if (useVariant) {
            if (isVariantY) {
                NetConfig.ossPublicUrl + "/static/shop/block/merchant_home_page_" + merchantId + "_y.json"
            } else {
                NetConfig.ossPublicUrl + "/static/shop/block/merchant_home_page_" + merchantId + "_n.json"
            }
        } else {
            NetConfig.ossPublicUrl + "/static/shop/block/merchant_home_page_" + merchantId + "_t.json"
        }
        params.url = url
        val apiRequest = JsonApiRequest(HomeDataBean::class.java, false, "")
        params.baseParser = apiRequest
        apiRequest.configure("SHOP26", "")
        return params
    }

    /**
     * 获取首页启动页数据（静态资源）
     * 
     * 获取应用启动时显示的页面配置
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getStartPage(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.ossPublicUrl + "/static/shop/block/start_page.json"
        val apiRequest = JsonApiRequest(HomeDataBean::class.java, false, "")
        params.baseParser = apiRequest
        // Of all the methods in this object, only this one sets a timeout; every other request
        // keeps the RequestParams default.
        params.timeout = 500 // 设置500ms超时
        apiRequest.configure("SHOP12", "")
        return params
    }

    /**
     * 获取用户CIF信息
     * 
     * 从OSS获取用户基本信息，主要用于判断用户实名验证状态
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getUserCif(): RequestParams {
        val params = RequestParams()
        // The account is read from the SettingsStore singleton at build time, so the path reflects
        // whichever account is stored then; a later account change does not update params already
        // built.
        params.url = NetConfig.ossPublicUrl + "/static/cif/" + SettingsStore.getInstance().userAccount + ".json"
        // The parser gets a String target class together with the field name realnameAuthFlag,
        // unlike getUserMessage, which parses a whole UserMessageBean.
        val apiRequest: JsonApiRequest = JsonApiRequest(String::class.java, "realnameAuthFlag")
        params.baseParser = apiRequest
        apiRequest.configure("SHOP18", "")
        return params
    }

    /**
     * 获取用户消息信息
     * 
     * 从OSS获取指定用户的详细消息配置
     * 
     * @param userId 用户ID
     * @return [RequestParams] 请求参数对象
     */
    fun getUserMessage(userId: String?): RequestParams {
        val params = RequestParams()
        // Same /static/cif/ folder as getUserCif, but the file name comes from the caller instead
        // of SettingsStore.
        params.url = NetConfig.ossPublicUrl + "/static/cif/" + userId + ".json"
        val apiRequest = JsonApiRequest(UserMessageBean::class.java)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP27", "")
        return params
    }


    /**
     * 获取CMS官方圈子动态内容字数+投稿提示最低数
     *
     * 获取官方圈的内容字数限制以及投稿提示的主要参数。
     *
     * @return [com.taltetec.eframe.net.http.RequestParams] 网络请求参数对象，包含URL、请求方法、参数等配置信息
     */
    fun getCmsFeedThreshold(): RequestParams {
        // Gateway requests begin from the inherited createRequestParams() rather than a bare
        // RequestParams(), unlike the static-file methods.
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/ba/get/application/parameter"
        val apiRequest = JsonApiRequest(SyncCommunityConfigBean::class.java, "configValue")
        params.baseParser = apiRequest
        // The code given to getBaseJsonBuilder is the same one later passed to configure; the
        // shared endpoint is told which parameter to return through codConfigId alone.
        val jsonBuilder = getBaseJsonBuilder("BA007")
        jsonBuilder.putString("codConfigId", "cms_feed_content_threshold")
        // The JSON string is produced once and fed to both configure and Params, so the parser and
        // the request body see identical text. If Params throws UnsupportedEncodingException, the
        // trace is printed and params is returned with its URL and parser but no body.
        try {
            val json = jsonBuilder.toString()
            apiRequest.configure("BA007", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }


    /**
     * 获取首页分类数据（静态资源）
     * 
     * 从OSS静态资源加载商品分类数据
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getCategoryList(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.ossPublicUrl + "/static/shop/category/list.json"
        val apiRequest = JsonApiRequest(HomeClassifyBean::class.java, true)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP13", "")
        return params
    }

    /**
     * 获取商品评论列表（静态资源）
     * 
     * 从OSS静态资源加载指定商品的用户评论列表
     * 
     * @param itemId 商品ID
     * @return [RequestParams] 请求参数对象
     */
    fun getItemComments(itemId: String?): RequestParams {
        val params = RequestParams()
        // Doubled-id path again: itemId "5" gives .../comment/5/5.json.
        params.url = NetConfig.ossPublicUrl + "/static/shop/item/comment/" + itemId + "/" + itemId + ".json"
        val apiRequest = JsonApiRequest(CommentListBean::class.java, "")
        params.baseParser = apiRequest
        apiRequest.configure("SHOP23", "")
        return params
    }

    /**
     * 获取热门搜索关键词（静态资源）
     * 
     * 从OSS静态资源加载热门搜索词汇
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getHotSearch(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.ossPublicUrl + "/static/shop/hotSearch.json"
        val apiRequest: JsonApiRequest = JsonApiRequest(DiscoverySearchBean::class.java, true)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP11", "")
        return params
    }

    /**
     * 获取商品详情
     * 
     * 通过商品ID从OSS静态资源加载商品详细信息
     * 
     * @param goodsId 商品ID
     * @return [RequestParams] 请求参数对象
     */
    fun getGoodsDetails(goodsId: String?): RequestParams {
        val params = RequestParams()
        // Detail files follow the same folder-plus-file layout keyed by goodsId, so a new id needs
        // its own folder on the server.
        params.url = NetConfig.ossPublicUrl + "/static/shop/item/detail/" + goodsId + "/" + goodsId + ".json"
        val apiRequest: JsonApiRequest =
            JsonApiRequest(GoodsStaticDetailsBean::class.java, "")
        params.baseParser = apiRequest
        apiRequest.configure("SHOP22", "")
        return params
    }

    /**
     * 获取商品推荐列表
     * 
     * 从OSS静态资源加载与当前商品相关的推荐商品列表
     * 
     * @param goodsId 商品ID
     * @return [RequestParams] 请求参数对象
     */
    fun getGoodsRecommend(goodsId: String?): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.ossPublicUrl + "/static/shop/item/recommend/" + goodsId + "/" + goodsId + ".json"
        val apiRequest = JsonApiRequest(ShopInfoBean::class.java)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP24", "")
        return params
    }

    /**
     * 获取配置页面数据
     *
     * 从OSS静态资源加载整个应用的页面配置信息
     *
     * @return [RequestParams] 请求参数对象
     */
    fun getPageConfig(): RequestParams {
        val params = RequestParams()
        // A single fixed file; getPage reads other files from the same /static/shop/page/ folder.
        params.url = NetConfig.ossPublicUrl + "/static/shop/page/config_v3.json"
        val apiRequest = JsonApiRequest(HomeConfigBean::class.java)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP15", "")
        return params
    }

    /**
     * 获取首页浮层数据（静态资源）
     *
     * 从OSS静态资源加载首页浮层配置信息
     *
     * @return [RequestParams] 请求参数对象
     */
    fun getHomeLayer(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.ossPublicUrl + "/static/shop/block/home_page_layer.json"
        // Parsed into the same HomeDataBean as the home page and start page, so the layer file
        // must share that block structure.
        val apiRequest = JsonApiRequest(HomeDataBean::class.java, false, "")
        params.baseParser = apiRequest
        apiRequest.configure("SHOP14", "")
        return params
    }

    /**
     * 获取首页页面数据（静态资源）
     * 
     * 从OSS静态资源加载首页的各个区块数据
     * 
     * @param useVariant 是否使用测试变体
     * @param isVariantY 是否为Y变体（true为Y，false为N）
     * @param useCache 是否使用缓存
     * @param cacheFileName 缓存文件名（当useCache为true时使用）
     * @return [RequestParams] 请求参数对象
     */
    fun getHomePage(
        useVariant: Boolean = false,
        isVariantY: Boolean = false,
        useCache: Boolean = false,
        cacheFileName: String = "main_homepage"
    ): RequestParams {
        val params = RequestParams()
        // Same three-way suffix rule as getMerchantHomePage. With all defaults the URL ends in
        // home_page_v3_t.json.
        val url = if (useVariant) {
            if (isVariantY) {
                NetConfig.ossPublicUrl + "/static/shop/block/home_page_v3_y.json"
            } else {
                NetConfig.ossPublicUrl + "/static/shop/block/home_page_v3_n.json"
            }
        } else {
            NetConfig.ossPublicUrl + "/static/shop/block/home_page_v3_t.json"
        }
        params.url = url
        val apiRequest = JsonApiRequest(HomeDataBean::class.java, false, "")
        // cacheFileName is ignored unless useCache is true; getHomePage(useCache = true) sets the
        // cache key main_homepage.
        if (useCache) {
            apiRequest.setCacheKey(cacheFileName)
        }
        params.baseParser = apiRequest
        apiRequest.configure("SHOP10", "")
        return params
    }

    /**
     * 获取页面区块数据（静态资源）
     *
     * 从OSS静态资源加载指定页面的区块配置数据，支持测试变体
     *
     * @param blockPage 页面区块名称
     * @param type 后缀类型
     * @param useVariant 是否使用测试变体
     * @param isVariantY 是否为Y变体（true为Y，false为N）
     * @return [RequestParams] 请求参数对象
     */
    fun getBlockPage(
        blockPage: String,
        type: String?,
        useVariant: Boolean,
        isVariantY: Boolean
    ): RequestParams {
        val params = RequestParams()
        val url = if (useVariant) {
            if (isVariantY) {
                // Only blockPage is lowercased; type is appended as given, and a null type becomes
                // the text null. Locale.ROOT keeps the lowercasing independent of device language.
                // Example: "Activity", "_a", true, false gives activity_a_n.json.
                NetConfig.ossPublicUrl + "/static/shop/block/" + blockPage.lowercase(Locale.ROOT) + type + "_y.json"
            } else {
                NetConfig.ossPublicUrl + "/static/shop/block/" + blockPage.lowercase(Locale.ROOT) + type + "_n.json"
            }
        } else {
            NetConfig.ossPublicUrl + "/static/shop/block/" + blockPage.lowercase(Locale.ROOT) + type + "_t.json"
        }
        params.url = url
        val apiRequest = JsonApiRequest(HomeDataBean::class.java, false, "")
        params.baseParser = apiRequest
        apiRequest.configure("SHOP19", "")
        return params
    }

    /**
     * 获取页面配置数据（静态资源）
     * 
     * 从OSS静态资源加载指定页面的完整配置数据
     * 
     * @param blockPage 页面名称
     * @param type 配置类型后缀
     * @return [RequestParams] 请求参数对象
     */
    fun getPage(blockPage: String, type: String?): RequestParams {
        val params = RequestParams()
        // No variant suffix here: ("Mine", "_v2") gives /static/shop/page/mine_v2.json.
        params.url = NetConfig.ossPublicUrl + "/static/shop/page/" + blockPage.lowercase(Locale.ROOT) + type + ".json"
        val apiRequest = JsonApiRequest(HomeConfigBean::class.java)
        params.baseParser = apiRequest
        apiRequest.configure("SHOP17", "")
        return params
    }
    

    /**
     * 获取省/市/区列表
     * 
     * 通过字典类型ID获取指定的省/市/区列表数据
     * 
     * @param id 字典类型ID
     * @param isLeaf 是否为叶子节点
     * @param code 父级ID
     * @param sort 是否按名称升序排序
     * @param filter 过滤条件
     * @return [RequestParams] 请求参数对象
     */
    fun getAreaLinkage(id: String?, isLeaf: String?, code: String? = null, sort: Boolean = false, filter: String? = ""): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/ba/area/linkage/inquiry"
        val apiRequest = JsonApiRequest(DictionaryBean::class.java, true)
        params.baseParser = apiRequest
        val jsonBuilder = getBaseJsonBuilder("BA015")
        jsonBuilder.putString("dicttypeId", id) // 省市ID
        jsonBuilder.putString("isLeaf", isLeaf) // 是否叶子节点
        // Null and empty code both send an empty dicttypeParentId, so that key is present in every
        // body.
        if (TextUtils.isEmpty(code)) {
            jsonBuilder.putString("dicttypeParentId", "")
        } else {
            jsonBuilder.putString("dicttypeParentId", code) // 父节点获取子节点传子节点id否则传空
        }
        // orderBy is added only when sort is true; otherwise the key is absent.
        if (sort) {
            jsonBuilder.putString("orderBy", "txt_dict_name asc")
        }
        // The default filter "" and null both leave filter1 out. Example: getAreaLinkage("p", "0")
        // sends dicttypeId, isLeaf and an empty dicttypeParentId, with no orderBy or filter1.
        if (!TextUtils.isEmpty(filter)) {
            jsonBuilder.putString("filter1", filter)
        }
        try {
            val json = jsonBuilder.toString()
            apiRequest.configure("BA015", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取应用配置信息
     * 
     * 包含版本配置、字典列表、活动信息等各类应用配置
     * 
     * @param from 配置类型：1-版本信息，2-字典列表，3-活动信息，4-configValue，5-直播Tab配置，6-营销配置，其他-全部配置
     * @param apiName 是否使用缓存名称
     * @return [RequestParams] 请求参数对象
     */
    fun getAppConfig(from: Int = 0, apiName: Boolean = true): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.ossPublicUrl + "/static/shop/index.json"
        val apiRequest: JsonApiRequest
        val configUrl: String
        // Every branch reads the same index.json; from chooses the bean class, the field names
        // given to the parser and the identifier. Example: from = 4 parses a String with
        // configValue, SHOP05. Any unlisted value, including the default 0, falls to the whole
        // AppDataConfigBean with SHOP08.
        when (from) {
            1 -> {
                apiRequest = JsonApiRequest(VersionBean::class.java, "versionInfoAndroid", "")
                configUrl = "SHOP02"
            }
            2 -> {
                apiRequest = JsonApiRequest(ShopDictBean::class.java, true, "dictListInfo", "dataList")
                configUrl = "SHOP03"
            }
            3 -> {
                apiRequest = JsonApiRequest(BrowseActivityBean::class.java, true, "activityInfo", "dataList")
                configUrl = "SHOP04"
            }
            4 -> {
                apiRequest = JsonApiRequest(String::class.java, "configValue", "configValue")
                configUrl = "SHOP05"
            }
            5 -> {
                apiRequest = JsonApiRequest(AppDataConfigBean.ConfigLiveTabBean::class.java, "liveTabConfig", "")
                configUrl = "SHOP06"
            }
            6 -> {
                apiRequest = JsonApiRequest(AppDataConfigBean.ConfigMarketingBean::class.java, "marketingConfig", "")
                configUrl = "SHOP07"
            }
            else -> {
                apiRequest = JsonApiRequest(AppDataConfigBean::class.java, "")
                configUrl = "SHOP08"
            }
        }
        // configure uses the identifier picked in the when block; the parser is attached to params
        // only later, after caching and headers are set.
        apiRequest.configure(configUrl, "")
        if (apiName) {
            // With apiName true, every from value uses the same cache name app_config, so all
            // branches share that name.
            apiRequest.setCacheName("app_config")
        }
        // A stored value is sent as the standard HTTP if-modified-since header, letting the server
        // answer 304 Not Modified with no body; an empty or null value sends no header.
        val ifModifySince = SettingsStore.getInstance().getAppConfigDataMsg()
        if (!TextUtils.isEmpty(ifModifySince)) {
            params.addHeader("if-modified-since", ifModifySince)
        }
        params.baseParser = apiRequest
        return params
    }

    /**
     * 获取IM表情列表
     * 
     * 从服务器获取即时通讯聊天表情列表
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getImEmojiList(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/ba/get/application/parameter"
        // Same BA007 body shape as the other parameter lookups, but the response goes to
        // EmojiConfigParser instead of a JsonApiRequest.
        val apiRequest = EmojiConfigParser()
        params.baseParser = apiRequest
        val jsonBuilder = getBaseJsonBuilder("BA007")
        jsonBuilder.putString("codConfigId", "im_emoji_list")
        try {
            val json = jsonBuilder.toString()
            apiRequest.configure("BA007", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取应用最后版本信息
     * 
     * 检查应用是否有新版本更新
     * 
     * @param isClose 是否关闭弹窗（true时传入popupFlag为n）
     * @return [RequestParams] 请求参数对象
     */
    fun getAppLastVersion(isClose: Boolean = false): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cos/app/last/version/inquiry"
        val apiRequest = JsonApiRequest(VersionBean::class.java, "")
        params.baseParser = apiRequest
        val jsonBuilder = getBaseJsonBuilder("BA011")
        // appName and deviceType are fixed values sent with every version check.
        jsonBuilder.putString("appName", "Thisshop")
        jsonBuilder.putInt("deviceType", 1)
        // popupFlag is added only when isClose is true; otherwise the key is absent rather than
        // sent with another value.
        if (isClose) {
            jsonBuilder.putString("popupFlag", "n")
        }
        try {
            val json = jsonBuilder.toString()
            apiRequest.configure("BA011", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取客服群组配置
     * 
     * 获取在线客服群组相关配置信息
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getCustomerServiceGroup(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/ba/get/application/parameter"
        // The parser is given a String target and the field name configValue, as in
        // getNetEasyRiskConfig; the two requests differ only in codConfigId.
        val apiRequest = JsonApiRequest(String::class.java, "configValue")
        params.baseParser = apiRequest
        val jsonBuilder = getBaseJsonBuilder("BA007")
        jsonBuilder.putString("codConfigId", "cos_customer_service_group")
        try {
            val json = jsonBuilder.toString()
            apiRequest.configure("BA007", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 获取错误码配置
     * 
     * 获取应用的错误码配置信息
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getErrorCodeConfig(): RequestParams {
        val params = RequestParams()
        // Reads from jsonConfPath instead of ossPublicUrl, with a fixed file name; pointing at
        // another file means editing this literal.
        params.url = NetConfig.jsonConfPath + "errorCode_4.3.0.json"
        val apiRequest = ErrorCodeParser()
        params.baseParser = apiRequest
        apiRequest.configure("TF002", "")
        return params
    }

    /**
     * 获取图片配置
     * 
     * 获取应用的图片相关配置信息
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getImgConfig(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.jsonConfPath + "imgConfigAndroid_4.3.0.json"
        // ImgKeyParser replaces JsonApiRequest here; no body is sent, and TF003 is the identifier.
        val apiRequest = ImgKeyParser()
        params.baseParser = apiRequest
        apiRequest.configure("TF003", "")
        return params
    }

    /**
     * 获取Thisshop应用配置
     * 
     * 获取应用的基础配置信息
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getThisshopConfig(): RequestParams {
        val params = RequestParams()
        params.url = NetConfig.jsonConfPath + "thisshop_4.3.0.json"
        // EntityParser handles this file; like the two methods above it sends no body.
        val apiRequest = EntityParser()
        params.baseParser = apiRequest
        apiRequest.configure("TF001", "")
        return params
    }

    /**
     * 获取网易易盾风控配置
     * 
     * 获取网易易盾安全验证的相关配置参数
     * 
     * @return [RequestParams] 请求参数对象
     */
    fun getNetEasyRiskConfig(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/ba/get/application/parameter"
        // Same endpoint, parser setup and body shape as getCustomerServiceGroup, differing only in
        // the codConfigId value.
        val apiRequest = JsonApiRequest(String::class.java, "configValue")
        params.baseParser = apiRequest
        val jsonBuilder = getBaseJsonBuilder("BA007")
        jsonBuilder.putString("codConfigId", "cos_netEasy_risk_config")
        try {
            val json = jsonBuilder.toString()
            apiRequest.configure("BA007", json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }
}
