/*
 * Builds the RequestParams for individual gateway calls, and each method follows the same
 * sequence. It takes fresh JSON transport settings from createRequestParams, appends a path to
 * NetConfig.gatewayBaseUrl, and attaches a JsonApiRequest parser for the expected response type.
 * It then builds the body from getBaseJsonBuilder with the method's service code plus its own
 * top-level fields, and hands the serialized body both to parser.configure and to Params, so the
 * parser is configured with exactly the string that is sent. An UnsupportedEncodingException while
 * building the body is printed, and the params are returned without a body.
 */
package com.belvitro.common.net

import android.annotation.SuppressLint
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.common.bean.OssSignBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.utils.Md5Utils as MD5Util
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import java.io.UnsupportedEncodingException
import java.util.Locale
import java.util.UUID

object RequestFactory : BaseRequest() {

    /**
     * 【模块编号:CIF234】用户人脸风控金审核
     *
     * @param authMethod     认证方式
     * @param livenessInfo   活体检测结果
     * @param livenessId     活体检测流水id
     * @param authStrategyId 人脸风控策略编号
     * @param faceChannel    人脸识别渠道
     */
    fun buildFaceLiveness(
        authMethod: Int?,
        livenessInfo: MutableList<String>?,
        livenessId: String?, authStrategyId: String?, faceChannel: Int): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/face/liveness"
        // Parses the response into AuthFaceStatusBean; the same instance is both the baseParser
        // and the one configured below.
        val parser = JsonApiRequest(AuthFaceStatusBean::class.java)
        params.baseParser = parser

        val builder = getBaseJsonBuilder("CIF234")
        builder.put("authMethod", authMethod)
        var path = ""
        // Joins the entries with commas and no trailing comma: ["a","b","c"] gives "a,b,c", a
        // single entry gives itself, and a null or empty list leaves filePath as an empty string.
        if (livenessInfo != null) {
            //将list中的元素用 “，”分割
            for ((index, s) in livenessInfo.withIndex()) {
                val refNo = when (index) {
                    livenessInfo.size - 1 -> {
                        s
                    }
                    else -> "$s,"
                }
                path += refNo
            }
        }
        builder.put("filePath", path)
        builder.put("fileType", "jpg")
        // faceChannel is a non-null Int and goes in through putInt, while the nullable values
        // around it are put as they are.
        builder.putInt("faceChannel", faceChannel)
        builder.put("livenessId", livenessId)
        builder.put("requestDTOContent", authStrategyId)
        try {
            val s = builder.toString()
            parser.configure("CIF224", s)
            params.params = Params(s)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【模块编号:COS0013】图片上传Token获取接口
     */
    @SuppressLint("DefaultLocale")
    fun buildCosWriteTokenAssign(certificate: String, bucketName: String): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cos/file/getWriteToken/assign"
        val parser = JsonApiRequest(OssSignBean::class.java)
        params.baseParser = parser
        // The reference number is generated here rather than defaulted, so the very same value
        // appears in sessionContext and feeds the secret below.
        val refNo = UUID.randomUUID().toString().replace("-", "")
        val builder = getBaseJsonBuilder("COS0013", refNo)
        builder.put("certificate", certificate)
        // secret = uppercase(MD5(uppercase(MD5("android" + "COS0013" + refNo)))), uppercased with
        // the default locale, so it changes with every request.
        var secret: String = MD5Util.hashString("android" + "COS0013" + refNo).uppercase(Locale.getDefault())
        secret = MD5Util.hashString(secret).uppercase(Locale.getDefault())
        builder.put("secret", secret)
        builder.put("bucket", bucketName)
        try {
            val s = builder.toString()
            parser.configure("COS0013", s)
            // Unlike the sibling methods, the body is passed with an explicit "UTF-8" charset.
            params.params = Params(s, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【模块编号:COS0003】图片上传Token获取接口
     *
     * @param bucketName  桶名字
     */
    fun buildCosWriteToken(certificate: String, bucketName: String): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cos/file/getWriteToken"
        val parser = JsonApiRequest(OssSignBean::class.java)
        params.baseParser = parser
        // Same token request shape as buildCosWriteTokenAssign, but with no secret;
        // getBaseJsonBuilder generates the reference number internally.
        val builder = getBaseJsonBuilder("COS0003")
        builder.put("certificate", certificate)
        builder.put("bucket", bucketName)
        try {
            val s = builder.toString()
            parser.configure("COS0003", s)
            params.params = Params(s)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * COS0065 风控配置查询
     */
    fun buildRiskConfigInquiry(): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cos/device/risk/config/inquiry"
        // The parser is given Int::class.java together with the key "livenessChannal"; the body
        // carries only sessionContext.
        val parser = JsonApiRequest(Int::class.java, "livenessChannal")
        params.baseParser = parser
        val builder = getBaseJsonBuilder("COS0065")
        try {
            val s = builder.toString()
            parser.configure("COS0065", s)
            params.params = Params(s)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * 【模块编号:CIF235】针对二次人脸认证申请失败推送结果接口
     * @param applyId            风控申请id
     * @param requestId          风控请求id
     * @param protobufDataPath   文件路径
     * @param errorCode          错误码
     * @param requestDTOContent  返回报文体
     */
    fun buildPushedApply(
        applyId: String?,
        requestId: String?,
        protobufDataPath: String?,
        errorCode: String?,
        requestDTOContent: String?,
    ): RequestParams {

        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + "forward/cf/cif/face/lapply/pushed"
        // No response type is given, so the parser is built with its no-argument constructor.
        val parser = JsonApiRequest()
        params.baseParser = parser
        val builder = getBaseJsonBuilder("CIF235")
        // customerId comes from the stored user account, not from a parameter.
        builder.put("customerId", SettingsStore.getInstance().userAccount)
        builder.put("applyId", applyId)
        builder.put("requestId", requestId)
        builder.put("protobufdataFilePath", protobufDataPath)
        builder.put("errorCode", errorCode)
        builder.put("requestDTOContent", requestDTOContent)
        try {
            val s = builder.toString()
            parser.configure("CMIS202", s)
            params.params = Params(s)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

}
