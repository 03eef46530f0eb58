/*
 * Builds request descriptors for the identity, contact, employment, face-check, OCR, area-lookup
 * and credit-limit gateway calls. Each method returns a RequestParams and does not perform the
 * call itself. Every method except loadAppConfig follows the same path. It calls
 * createRequestParams, sets a URL under NetConfig.gatewayBaseUrl and attaches a JsonApiRequest
 * parser bound to the response class. It then starts a body with getBaseJsonBuilder and an
 * interface code, puts its fields, serializes with toString, passes that code and string to
 * parser.configure, and wraps the same string in Params. The account is read from SettingsStore
 * when the request is built, and optional fields are sent only when TextUtils.isEmpty is false,
 * which treats null and "" alike.
 */
package app.auth.request

import android.text.TextUtils
import com.belvitro.auth.bean.ApplyBean
import com.belvitro.auth.bean.AuthAddressBean
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.bean.AuthBindStatusBean
import com.belvitro.auth.bean.AuthCompanyBean
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.auth.bean.AuthMsgBean
import com.belvitro.auth.bean.AuthOssOcrBean.DataBean as AuthOssBean
import com.belvitro.auth.bean.AuthOssOcrBean
import com.belvitro.auth.bean.AuthOssOcrOtherBean
import com.belvitro.auth.bean.AuthPointContactBean
import com.belvitro.auth.bean.AuthPointEmergencyBean
import com.belvitro.auth.bean.AuthPointEmploymentBean
import com.belvitro.auth.bean.AuthPointIdentityBean
import com.belvitro.auth.bean.AuthPointIdentityStatusBean
import com.belvitro.auth.bean.AuthPointMaritalBean
import com.belvitro.auth.bean.AuthPointMsgBean
import com.belvitro.auth.bean.AuthPointStatusBean
import com.belvitro.auth.bean.AuthSchoolMaskBean
import com.belvitro.auth.bean.CreditAddressBean
import com.belvitro.auth.bean.DictionaryDataBean
import com.belvitro.auth.bean.FaceStatusBean
import com.belvitro.common.bean.AppConfigBean
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.CreditMsgBean
import com.belvitro.obridex.bean.TemporaryMsgBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import app.util.JsonBuilder
import org.json.JSONArray
import java.io.UnsupportedEncodingException

/**
 * The object declares no fields of its own and keeps no state between calls, so the methods can be
 * called in any order or repeatedly, each producing a fresh request and parser.
 */
object AuthRequests : BaseRequest() {

    /**
     * 查询 oss 资源
     */
    fun queryDataMastList(dataType: String, dataCodes: ArrayList<String>): RequestParams {
        // Builds the COS0035 lookup for the current account (as custId), one dataType and a list
        // of dataCodes, parsed into the DataBean nested type imported here as AuthOssBean; the
        // true flag is handed to JsonApiRequest as given.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cos/data/mast/list/inquiry"
        val parser = JsonApiRequest(AuthOssBean::class.java, true)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("COS0035")

            builder.put("custId", SettingsStore.getInstance().userAccount)

            builder.put("dataType", dataType)

            // Blank codes are dropped before sending, so ["A", "", "B"] becomes ["A","B"], and an
            // empty or all-blank list still sends an empty dataCodes array rather than omitting
            // the key.
            val dataCodesArray = JSONArray()
            for (code in dataCodes) {
                if (!TextUtils.isEmpty(code)) {
                    dataCodesArray.put(code)
                }
            }
            builder.put("dataCodes", dataCodesArray)

            // bodyStr is captured once and the same string goes to configure and to Params, so
            // every field has to be put before this toString; this holds in every method below.
            val bodyStr = builder.toString()
            parser.configure("COS0035", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            // When UnsupportedEncodingException is thrown, only the stack trace is printed and the
            // request is still returned with its url and parser set but params possibly
            // unassigned; every builder method here handles the exception this way.
            e.printStackTrace()
        }

        return request
    }

    /**
     * 提交额度资料变更
     */
    fun submitLimitChange(dataJsonArray: JSONArray, applyId: String?, limitDataType: Int): RequestParams {
        // Submits changed limit data under CMIS0057; dataJsonArray is sent unchanged as
        // waitDataList, and the parser is built with no arguments, unlike the inquiries that name
        // a response class.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/change"
        val parser = JsonApiRequest()
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0057")

            builder.put("customerId", SettingsStore.getInstance().userAccount)

            // limitDataType goes through putInt so it is sent as a JSON number, while the ids go
            // through put.
            builder.putInt("limitDataType", limitDataType)

            // applyId is optional: null or "" leaves the key out entirely instead of sending an
            // empty value.
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            builder.put("waitDataList", dataJsonArray)

            val bodyStr = builder.toString()
            parser.configure("CMIS0057", bodyStr)

            // Wrapped with an explicit "UTF-8" charset, as are the card-apply, contact, ship,
            // employment, identity-renew and marriage submissions; all other methods use the
            // one-argument Params.
            request.params = Params(bodyStr, "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * Inquires the card application under CMIS0266 for the current account, optionally narrowed by
     * applyId; passing null or "" sends customerId alone, and the reply is parsed into
     * AuthMsgBean.
     */
    fun queryCardApply(applyId: String?): RequestParams {
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/cmis/card/apply/inquiry"
        val parser = JsonApiRequest(AuthMsgBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0266")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0266", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询 联系人
     */
    fun queryLimitContact(applyId: String?=""): RequestParams {
        // applyId defaults to "", which TextUtils.isEmpty treats as absent, so calling with no
        // argument queries by account only; the "" second argument to JsonApiRequest is passed
        // through as given, as in the other point inquiries below.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/cmis/card/limit/contact/inquiry"
        val parser = JsonApiRequest(AuthPointContactBean::class.java, "")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0268")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0268", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询 紧急联系人
     */
    fun queryLimitShip(applyId: String?=""): RequestParams {
        // Same shape as queryLimitContact, but with code CMIS0270 on the ship path and parsed into
        // AuthPointEmergencyBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/cmis/card/limit/ship/inquiry"
        val parser = JsonApiRequest(AuthPointEmergencyBean::class.java, "")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0270")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0270", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询 工作认证
     */
    fun queryEmploymentCertification(applyId: String?=""): RequestParams {
        // Employment inquiry under CMIS0151; its path sits directly under forward/cmis, not
        // forward/cf/cmis like the neighbouring inquiries, so the two prefixes are not
        // interchangeable.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/employment/certification/inquiry"
        val parser = JsonApiRequest(AuthPointEmploymentBean::class.java, "")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0151")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0151", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询 身份证更新
     */
    fun queryIdentityRenewInfo(applyId: String?=""): RequestParams {
        // Sends the account as custId rather than customerId, matching submitIdentityRenew and
        // queryIdentityRenewStatus; the key name is what the endpoint receives, so it must stay as
        // written.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/cmis/cust/ic/renew/apply/info/inquiry"
        val parser = JsonApiRequest(AuthPointIdentityBean::class.java, "")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0310")

            builder.put("custId", SettingsStore.getInstance().userAccount)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0310", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询 婚姻状况
     */
    fun queryLimitMarriage(applyId: String?="",): RequestParams {
        // The trailing comma in the parameter list is legal Kotlin and changes nothing; otherwise
        // this mirrors queryLimitContact with code CMIS0269 and AuthPointMaritalBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/cmis/card/limit/marriage/inquiry"
        val parser = JsonApiRequest(AuthPointMaritalBean::class.java, "")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0269")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0269", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询额度资料变更信息
     */
    fun queryLimitChangeInfo(applyId: String?,limitDataType:Int): RequestParams {
        // Inquiry on the change/inquiry path, keyed by the same limitDataType number and optional
        // applyId that submitLimitChange sends, with the reply parsed into AuthPointMsgBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/cmis/card/limit/change/inquiry"
        val parser = JsonApiRequest(AuthPointMsgBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0267")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            builder.putInt("limitDataType",limitDataType)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0267", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 临时额度领取
     */
    fun claimTempLimit(cardId: String?,limitId:String?): RequestParams {
        // Both cardId and limitId are put unconditionally, unlike applyId elsewhere, so a null
        // reaches JsonBuilder.put as is and is encoded however JsonBuilder handles null.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/temp/limit/claim"
        val parser = JsonApiRequest()
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0141")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            builder.put("cardId", cardId)
            builder.put("limitId",limitId)

            val bodyStr = builder.toString()
            parser.configure("CMIS0141", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询申领临时额度
     */
    fun queryTempLimitUnclaim(cardId: String?): RequestParams {
        // Inquiry under CMIS0146 parsed into TemporaryMsgBean; cardId is put unconditionally, as
        // in claimTempLimit.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/temp/limit/unclaim/inquiry"
        val parser = JsonApiRequest(TemporaryMsgBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0146")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            builder.put("cardId", cardId)

            val bodyStr = builder.toString()
            parser.configure("CMIS0146", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 提交资料采集
     */
    fun submitDataCollect(beanList: List<UploadImageBean>): RequestParams {
        // Each uploaded image becomes one item of "list", and an empty beanList sends an empty
        // array. Every item repeats the current account in businessNo, businessType and custId,
        // fixes saveType "2" and fileType "jpg", and leaves dataValue, channelNo, sourceApi and
        // sourceApiVersion as "".
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cos/data/collect/apply"
        val parser = JsonApiRequest(AuthOssBean::class.java, true)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("COS0031")
            val dataJsonArray = JSONArray()
            for (bean in beanList) {
                val itemMap = JsonBuilder()
                // Only dataType and filePath vary per item, taken from the bean's dataType and
                // urlFilePath; a fresh JsonBuilder is made for each bean.
                itemMap.put("dataType", bean.dataType)
                itemMap.put("businessNo", SettingsStore.getInstance().userAccount)
                itemMap.put("businessType", SettingsStore.getInstance().userAccount)
                itemMap.put("custId", SettingsStore.getInstance().userAccount)
                itemMap.put("dataValue", "")
                itemMap.put("saveType", "2")
                itemMap.put("filePath", bean.urlFilePath)
                itemMap.put("fileType", "jpg")
                itemMap.put("channelNo", "")
                itemMap.put("sourceApi", "")
                itemMap.put("sourceApiVersion", "")

                dataJsonArray.put(itemMap.build())
            }
            builder.put("list", dataJsonArray)

            val bodyStr = builder.toString()
            parser.configure("COS0031", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * OCR核查
     */
    fun validateOcr(beanList: List<UploadImageBean>): RequestParams {
        // Builds the same item list as submitDataCollect but posts it to the OCR validate path
        // under COS0037 and parses AuthOssOcrBean. The item layout is written out three times,
        // here, in submitDataCollect and in validateBaiduOcr, so a field change made in one copy
        // does not reach the others.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cos/ocr/validate"
        val parser = JsonApiRequest(AuthOssOcrBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("COS0037")
            val dataJsonArray = JSONArray()
            for (bean in beanList) {
                val itemMap = JsonBuilder()
                itemMap.put("dataType", bean.dataType)
                itemMap.put("businessNo", SettingsStore.getInstance().userAccount)
                itemMap.put("businessType", SettingsStore.getInstance().userAccount)
                itemMap.put("custId", SettingsStore.getInstance().userAccount)
                itemMap.put("dataValue", "")
                itemMap.put("saveType", "2")
                itemMap.put("filePath", bean.urlFilePath)
                itemMap.put("fileType", "jpg")
                itemMap.put("channelNo", "")
                itemMap.put("sourceApi", "")
                itemMap.put("sourceApiVersion", "")

                dataJsonArray.put(itemMap.build())
            }
            builder.put("list", dataJsonArray)

            val bodyStr = builder.toString()
            parser.configure("COS0037", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 百度OCR
     */
    fun validateBaiduOcr(beanList: List<UploadImageBean>): RequestParams {
        // Third copy of the image-item layout, with code COS0042 and the reply parsed into
        // AuthOssOcrOtherBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cos/baiduocr/validate"
        val parser = JsonApiRequest(AuthOssOcrOtherBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("COS0042")
            val dataJsonArray = JSONArray()
            for (bean in beanList) {
                val itemMap = JsonBuilder()
                itemMap.put("dataType", bean.dataType)
                itemMap.put("businessNo", SettingsStore.getInstance().userAccount)
                itemMap.put("businessType", SettingsStore.getInstance().userAccount)
                itemMap.put("custId", SettingsStore.getInstance().userAccount)
                itemMap.put("dataValue", "")
                itemMap.put("saveType", "2")
                itemMap.put("filePath", bean.urlFilePath)
                itemMap.put("fileType", "jpg")
                itemMap.put("channelNo", "")
                itemMap.put("sourceApi", "")
                itemMap.put("sourceApiVersion", "")

                dataJsonArray.put(itemMap.build())
            }
            builder.put("list", dataJsonArray)

            val bodyStr = builder.toString()
            parser.configure("COS0042", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 通过坐标查询地址
     */
    fun queryAddressByLatLng(logName: Double?, latName: Double?): RequestParams {
        // logName and latName are put as nullable Doubles, whereas transferLatLng sends its
        // coordinates as strings under the keys lng and lat.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/latlog/address/info/inquiry"
        val parser = JsonApiRequest(AuthAddressBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0344")
            builder.put("logName", logName)
            builder.put("latName", latName)
            builder.put("customerId", SettingsStore.getInstance().userAccount)

            val bodyStr = builder.toString()
            parser.configure("CMIS0344", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询信用客户地址
     */
    fun queryCreditAddress(): RequestParams {
        // Puts nothing beyond what getBaseJsonBuilder("SP956") supplies; unlike most inquiries
        // here, no account field is added.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cf/shop/credit/cust/address/inquiry"
        val parser = JsonApiRequest(CreditAddressBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("SP956")

            val bodyStr = builder.toString()
            parser.configure("SP956", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * Company lookup under CMIS0356 with no account field; companyName is put even when null, and
     * the three-argument JsonApiRequest receives true and "companyWhitelist" as given.
     */
    fun queryCompanyWhitelist(companyName:String?): RequestParams {
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/all/company/whitelist/inquiry"
        val parser = JsonApiRequest(AuthCompanyBean::class.java,true,"companyWhitelist")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0356")
            builder.put("companyName",companyName)
            val bodyStr = builder.toString()
            parser.configure("CMIS0356", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * The key is spelled "schoolID" with a capital ID, unlike the camelCase ids elsewhere; the
     * endpoint receives it exactly as written.
     */
    fun querySchoolMask(schoolId:String?): RequestParams {
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/school/picture/mask/inquiry"
        val parser = JsonApiRequest(AuthSchoolMaskBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0338")
            builder.put("schoolID",schoolId)
            val bodyStr = builder.toString()
            parser.configure("CMIS0338", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 查询城市/区域联动
     */
    fun queryAreaLinkage(dicttypeId: String?,isLeaf:String?,dicttypeParentId:String?=null,filter1:String?=""): RequestParams {
        // Area linkage inquiry under CMIS0377. dicttypeParentId is always present, sent as "" when
        // null or empty, while filter1 is sent only when non-empty. For example, ("city", "n",
        // null, "") sends dicttypeId "city", isLeaf "n" and dicttypeParentId "" with no filter1
        // key.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/area/linkage/inquiry"
        val parser = JsonApiRequest(DictionaryBean::class.java,true)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0377")
            builder.put("dicttypeId",dicttypeId)
            builder.put("isLeaf",isLeaf)
            // Both branches put the key, so the only effect of the check is turning a null parent
            // id into "" before it reaches the builder.
            if(TextUtils.isEmpty(dicttypeParentId)){
                builder.put("dicttypeParentId","")
            }else{
                builder.put("dicttypeParentId",dicttypeParentId)
            }
            if(!TextUtils.isEmpty(filter1)){
                builder.put("filter1",filter1)
            }
            val bodyStr = builder.toString()
            parser.configure("CMIS0377", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 查询字典子项
     */
    fun queryDictChildrenSort(dicttypeId: String?,dictId:String?): RequestParams {
        // Both ids are put unconditionally and no account field is added; the reply is parsed into
        // DictionaryDataBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/ba/dict/children/sort/inquiry"
        val parser = JsonApiRequest(DictionaryDataBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("BA032")
            builder.put("dicttypeId",dicttypeId)
            builder.put("dictId",dictId)
            val bodyStr = builder.toString()
            parser.configure("BA032", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 坐标转换
     */
    fun transferLatLng(lng: String?,lat:String?): RequestParams {
        // Coordinate conversion under CMIS0398 sending lng, lat and custId; it is parsed into the
        // same AuthAddressBean as queryAddressByLatLng, but with the true flag passed to
        // JsonApiRequest.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/latitude/lngitude/transfer"
        val parser = JsonApiRequest(AuthAddressBean::class.java,true)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0398")
            builder.put("lng",lng)
            builder.put("lat",lat)
            builder.put("custId",SettingsStore.getInstance().userAccount)
            val bodyStr = builder.toString()
            parser.configure("CMIS0398", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 活体检测结果回传
     */
    fun pushFaceCheckStatus(applyId: String?,requestId: String?,protobufdataFilePath:String?,errorCode: String?="",baseSuffix: String?=null): RequestParams {
        // Reports a liveness result under CMIS202, parsing the reply as String with the
        // "faceCheckStatus" argument. errorCode defaults to "" and is always put, so the key is
        // present even when no error code is given.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/face/apply/sentime/pushed"
        val parser = JsonApiRequest(String::class.java,"faceCheckStatus")
        request.baseParser = parser
        try {
            // baseSuffix is handed to getBaseJsonBuilder as the named refNo argument, defaulting
            // to null; it is the only method here that passes anything beyond the code.
            val builder = getBaseJsonBuilder("CMIS202", refNo = baseSuffix)
            builder.put("customerId",SettingsStore.getInstance().userAccount)
            builder.put("applyId",applyId)
            builder.put("requestId",requestId)
            builder.put("protobufdataFilePath",protobufdataFilePath)
            builder.put("errorCode",errorCode)
            val bodyStr = builder.toString()
            parser.configure("CMIS202", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 提交立即申请
     * @param dataKey idCardData,mailingData,contactData,studentData,workData
     * @param isCommit 是否提交审核，y/n
     */
    fun submitCardApply(applyId: String?,dataKey: String?= null,extra:JsonBuilder?=null,isCommit:String="n",
                        professionId:String?="",professionId2:String?="",
                        faceApplyId:String?="",referenceCode:String?="",creditChannel:String?=""): RequestParams {
        // Submits one step of the card application: extra is nested under the key named by
        // dataKey, dataSteps records the step number, and isCommit "y" marks the final submission.
        // professionId, professionId2, faceApplyId, referenceCode and creditChannel are each sent
        // only when non-empty.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/apply"
        val parser = JsonApiRequest(ApplyBean::class.java,"")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0027")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if (!TextUtils.isEmpty(applyId)) {
                builder.put("applyId", applyId)
            }

            // The section is added only when dataKey is non-empty and extra is non-null; a known
            // dataKey with null extra still gets its dataSteps below, but no section is sent.
            if (!TextUtils.isEmpty(dataKey) && extra!=null) {
                builder.put(dataKey!!, extra.build())
            }

            // Step numbers are idCardData 1, mailingData 2, contactData 3, and studentData and
            // workData both 4; any other or null dataKey puts no dataSteps. For example, dataKey
            // "mailingData" with isCommit "n" sends dataSteps 2.
            when(dataKey){
                "idCardData" ->{
                    builder.putInt("dataSteps",1)
                }
                "mailingData" ->{
                    builder.putInt("dataSteps",2)
                }
                "contactData" ->{
                    builder.putInt("dataSteps",3)
                }
                "studentData" ->{
                    builder.putInt("dataSteps",4)
                }
                "workData" ->{
                    builder.putInt("dataSteps",4)
                }
            }

            // This put comes after the mapping, so with isCommit "y" the last dataSteps written is
            // 5 whatever dataKey was. For example, "contactData" with "y" writes 3 and then 5.
            if(isCommit=="y"){//立即提交审核
                builder.putInt("dataSteps",5)
            }

            // isCommit is always sent, "n" by default, and only the exact string "y" triggers step
            // 5, so "Y" or "yes" does not.
            builder.put("isCommit",isCommit)
            if(!TextUtils.isEmpty(professionId)){
                builder.put("professionId",professionId)
            }
            if(!TextUtils.isEmpty(professionId2)){
                builder.put("professionId2",professionId2)
            }
            if(!TextUtils.isEmpty(faceApplyId)){
                builder.put("faceApplyId",faceApplyId)
            }
            if(!TextUtils.isEmpty(referenceCode)){
                builder.put("referenceCode",referenceCode)
            }
            if(!TextUtils.isEmpty(creditChannel)){
                builder.put("creditChannel",creditChannel)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0027", bodyStr)

            request.params = Params(bodyStr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 查询银行绑定状态
     */
    fun queryBankBindStatus(codCardApplyId: String?): RequestParams {
        // Bank-binding inquiry under CMIS0325; the application id travels as codCardApplyId, the
        // same key the face methods use, not as applyId.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/apply/bank/binding/inquiry"
        val parser = JsonApiRequest(AuthBindStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0325")
            builder.put("codCardApplyId",codCardApplyId)
            builder.put("customerId", SettingsStore.getInstance().userAccount)

            val bodyStr = builder.toString()
            parser.configure("CMIS0325", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 人脸认证提交视频
     */
    fun submitFaceApplyV2(codCardApplyId: String?, codCustIcNo: String?, authMethod: Int?,filePath:String?,scenes:Int=1): RequestParams {
        // Sends a face video under CMIS0108 with fileType fixed to "mp4", faceChannel fixed to 1
        // and scenes defaulting to 1. authMethod goes through put rather than putInt, so a null
        // Int can be passed through.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/v2/face/apply"
        val parser = JsonApiRequest(AuthFaceStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0108")
            builder.put("customerId",SettingsStore.getInstance().userAccount)
            builder.put("authMethod",authMethod)
            builder.put("filePath",filePath)
            builder.put("fileType","mp4")
            builder.put("codCustIcNo",codCustIcNo)
            builder.put("codCardApplyId",codCardApplyId)
            builder.putInt("faceChannel",1)
            builder.putInt("scenes",scenes)

            val bodyStr = builder.toString()
            parser.configure("CMIS0108", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 查询活体检测状态
     */
    fun queryLiveDetectStatus(codCardApplyId: String?,scenes:Int=1): RequestParams {
        // Liveness-status inquiry under CMIS0109 for codCardApplyId, with scenes defaulting to 1
        // as in submitFaceApplyV2 and submitFaceLiveness; the reply is parsed into FaceStatusBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/face/livedetect/status/inquiry"
        val parser = JsonApiRequest(FaceStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0109")
            builder.put("customerId",SettingsStore.getInstance().userAccount)
            builder.put("codCardApplyId",codCardApplyId)
            builder.putInt("scenes",scenes)
            val bodyStr = builder.toString()
            parser.configure("CMIS0109", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 活体检测提交人脸图片
     */
    fun submitFaceLiveness(codCardApplyId: String?, codCustIcNo: String?, authMethod: Int?,filePaths:List<String>?,motionPath:String?="",livenessId:String?= null,faceChannel:Int,scenes:Int=1): RequestParams {
        // Sends face images under CMIS0152 with fileType "jpg". Unlike submitFaceApplyV2, the
        // caller supplies faceChannel, which has no default.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/face/liveness"
        val parser = JsonApiRequest(AuthFaceStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0152")
            builder.put("customerId",SettingsStore.getInstance().userAccount)
            builder.put("authMethod",authMethod)
            // The paths are joined with commas and no trailing comma: ["a.jpg","b.jpg","c.jpg"]
            // gives "a.jpg,b.jpg,c.jpg", a single path is sent alone, and a null or empty list
            // leaves "".
            var sfilePath = ""
            filePaths?.forEachIndexed { index, s ->
                //filePathList Path集合，集合中的元素用英文逗号分割
                sfilePath += if(index==filePaths.size-1){s}else{"$s,"}
            }
            builder.put("filePath",sfilePath)
            builder.put("fileType","jpg")
            builder.put("codCustIcNo",codCustIcNo)
            builder.put("codCardApplyId",codCardApplyId)
            builder.putInt("faceChannel",faceChannel)
            // motionPath and livenessId are put even when "" or null; they are not filtered like
            // the optional ids in submitCardApply.
            builder.put("motionPath",motionPath)
            builder.put("livenessId",livenessId)
            builder.putInt("scenes",scenes)

            val bodyStr = builder.toString()
            parser.configure("CMIS0152", bodyStr)
            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 提交联系人数据
     */
    fun submitLimitContact(applyId: String?,hashMap:HashMap<String,String>): RequestParams {
        // Each entry of hashMap becomes a top-level body field, skipping null or empty values. The
        // entries are put after customerId and applyId, so a map key with either name is the later
        // put for that key.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/contact"
        val parser = JsonApiRequest()
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0062")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if(!TextUtils.isEmpty(applyId)){
                builder.put("applyId",applyId)
            }
            hashMap.forEach {
                if(!TextUtils.isEmpty(it.value)){
                    builder.put(it.key,it.value)
                }
            }
            val bodyStr = builder.toString()
            parser.configure("CMIS0062", bodyStr)

            request.params = Params(bodyStr, "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }


    /**
     * 提交紧急联系人，twoHashMap 为空时只提交第一位
     */
    fun submitLimitShip(applyId: String?,oneHashMap:HashMap<String,String?>,twoHashMap:HashMap<String,String?>): RequestParams {
        // Sends up to two emergency contacts in dataList, each tagged with contactOrder 1 or 2,
        // and skips null or empty values inside each contact.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/ship"
        val parser = JsonApiRequest()
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0066")

            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if(!TextUtils.isEmpty(applyId)){
                builder.put("applyId", applyId)
            }
            val dataArray = JSONArray()
            val oneMap = JsonBuilder()
            // The first contact is always added, even when oneHashMap is empty or all its values
            // are blank, so dataList holds at least one item carrying contactOrder 1.
            oneMap.putInt("contactOrder",1)
            oneHashMap.forEach {
                if(!TextUtils.isEmpty(it.value)){
                    oneMap.put(it.key,it.value)
                }
            }
            dataArray.put(oneMap.build())

            // The second contact is added whenever twoHashMap has any entry, even if every value
            // is blank; for example, {"name": ""} yields an item holding only contactOrder 2. Only
            // an empty map leaves it out.
            if(twoHashMap.size>0){
                val twoMap = JsonBuilder()
                twoMap.putInt("contactOrder",2)
                twoHashMap.forEach {
                    if(!TextUtils.isEmpty(it.value)){
                        twoMap.put(it.key,it.value)
                    }
                }
                dataArray.put(twoMap.build())
            }
            builder.put("dataList",dataArray)

            val bodyStr = builder.toString()
            parser.configure("CMIS0066", bodyStr)

            request.params = Params(bodyStr, "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * Values are Any?, so only null is skipped and an empty string is still sent, unlike
     * submitLimitContact, which also drops "". Non-string values reach JsonBuilder.put
     * unconverted.
     */
    fun submitEmploymentCertification(applyId: String?,msgHashMap:HashMap<String,Any?>): RequestParams {
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/employment/certification"
        val parser = JsonApiRequest()
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0150")
            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if(!TextUtils.isEmpty(applyId)){
                builder.put("applyId",applyId)
            }

            msgHashMap.forEach {
                if(it.value!=null){
                    builder.put(it.key,it.value)
                }
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0150", bodyStr)

            request.params = Params(bodyStr, "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * Applies the same section-nesting rule as submitCardApply, but sends the account as custId
     * and sets no dataSteps. isCommit is always sent, defaulting to "n", and faceApplyId only when
     * non-empty.
     */
    fun submitIdentityRenew(applyId: String?,dataKey: String?= null,extra:JsonBuilder?=null,isCommit:String="n",faceApplyId:String?=""): RequestParams {
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/cust/ic/info/renew/apply"
        val parser = JsonApiRequest(ApplyBean::class.java,"")
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0308")
            builder.put("custId", SettingsStore.getInstance().userAccount)
            if(!TextUtils.isEmpty(applyId)){
                builder.put("applyId",applyId)
            }

            if (!TextUtils.isEmpty(dataKey) && extra!=null) {
                builder.put(dataKey!!, extra.build())
            }

            builder.put("isCommit",isCommit)

            if(!TextUtils.isEmpty(faceApplyId)){
                builder.put("faceApplyId",faceApplyId)
            }

            val bodyStr = builder.toString()
            parser.configure("CMIS0308", bodyStr)

            request.params = Params(bodyStr, "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * Status inquiry under CMIS0309 carrying only custId, parsed into AuthPointIdentityStatusBean.
     */
    fun queryIdentityRenewStatus(): RequestParams {
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/cust/ic/renew/apply/status/inquiry"
        val parser = JsonApiRequest(AuthPointIdentityStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0309")
            builder.put("custId", SettingsStore.getInstance().userAccount)
            val bodyStr = builder.toString()
            parser.configure("CMIS0309", bodyStr)

            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * Uses the same null-only filter as submitEmploymentCertification, so empty strings in hashMap
     * are still sent.
     */
    fun submitLimitMarriage(applyId: String?,hashMap:HashMap<String,Any?>): RequestParams {
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/marriage"
        val parser = JsonApiRequest()
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0064")
            builder.put("customerId", SettingsStore.getInstance().userAccount)
            if(!TextUtils.isEmpty(applyId)){
                builder.put("applyId",applyId)
            }
            hashMap.forEach {
                if(it.value!=null){
                    builder.put(it.key,it.value)
                }
            }
            val bodyStr = builder.toString()
            parser.configure("CMIS0064", bodyStr)

            request.params = Params(bodyStr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }

    /**
     * 查询额度状态
     */
    fun queryLimitStatus(): RequestParams {
        // Account-only inquiry under CMIS0115, parsed into AuthPointStatusBean.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/status/inquiry"
        val parser = JsonApiRequest(AuthPointStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0115")
            builder.put("customerId",SettingsStore.getInstance().userAccount)

            val bodyStr = builder.toString()
            parser.configure("CMIS0115", bodyStr)
            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 卡片申请状态查询
     */
    fun queryCardApplyStatus(): RequestParams {
        // Account-only inquiry under CMIS0034, parsed into AuthApplyStatusBean; queryCardApply
        // uses a different code and path and can add applyId.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/apply/status/inquiry"
        val parser = JsonApiRequest(AuthApplyStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0034")
            builder.put("customerId",SettingsStore.getInstance().userAccount)

            val bodyStr = builder.toString()
            parser.configure("CMIS0034", bodyStr)
            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    //获取app配置
    fun loadAppConfig(): RequestParams {
        // Unlike every other method, this builds RequestParams directly instead of calling
        // createRequestParams, and it points at conf.json under NetConfig.jsonConfPath rather than
        // the gateway.
        val request = RequestParams()
        request.url = NetConfig.jsonConfPath + "conf.json"
        val parser = JsonApiRequest(AppConfigBean::class.java, "")
        request.baseParser = parser
        // No body or Params is set, yet configure still receives code "AUTH001" and an empty body.
        // Without a Params constructor there is nothing to throw UnsupportedEncodingException, so
        // there is no try block.
        parser.configure("AUTH001", "")
        return request
    }

    /**
     * 查询额度信息
     */
    fun queryLimitInfo(cardId: String): RequestParams {
        // cardId is a non-null String here, so, unlike claimTempLimit and queryTempLimitUnclaim, a
        // null card id cannot be passed.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/card/limit/info/inquiry"
        val parser = JsonApiRequest(CreditMsgBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0025")
            builder.put("customerId",SettingsStore.getInstance().userAccount)
            builder.put("cardId",cardId)
            val bodyStr = builder.toString()
            parser.configure("CMIS0025", bodyStr)
            request.params = Params(bodyStr)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return request
    }

    /**
     * 人脸提交视频
     */
    fun submitFaceVideo(authMethod: Int,filePath:String): RequestParams {
        // Video submission on the face/apply path under CMIS0088. Compared with submitFaceApplyV2,
        // it sends authMethod as a non-null putInt and omits codCustIcNo, codCardApplyId,
        // faceChannel and scenes.
        val request = createRequestParams()
        request.url = NetConfig.gatewayBaseUrl + "forward/cmis/face/apply"
        val parser = JsonApiRequest(AuthFaceStatusBean::class.java)
        request.baseParser = parser
        try {
            val builder = getBaseJsonBuilder("CMIS0088")
            builder.put("customerId",SettingsStore.getInstance().userAccount)
            builder.putInt("authMethod",authMethod)
            builder.put("filePath",filePath)
            builder.put("fileType","mp4")

            val bodyStr = builder.toString()
            parser.configure("CMIS0088", bodyStr)
            request.params = Params(bodyStr)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return request
    }
}
