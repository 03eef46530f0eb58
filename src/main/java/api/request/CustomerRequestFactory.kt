package api.request

import android.text.TextUtils
import app.util.JsonBuilder
import com.belvitro.account.bean.AccountCheckBean
import com.belvitro.account.bean.AccountLoginBean
import com.belvitro.account.bean.AppealResultBean
import com.belvitro.account.bean.ChangeAccountBean
import com.belvitro.account.bean.CheckAccountPhoneBean
import com.belvitro.account.bean.CheckIdCountBean
import com.belvitro.account.bean.CheckPasswordBean
import com.belvitro.account.bean.DeviceAppealBean
import com.belvitro.account.bean.DeviceAppealResultBean
import com.belvitro.account.bean.GraphPwdBean
import com.belvitro.account.bean.LoginDeviceBean
import com.belvitro.account.bean.LoginMessageBean
import com.belvitro.account.bean.NewComerBean
import com.belvitro.account.bean.OriginPwdBean
import com.belvitro.account.bean.SocialBean
import com.belvitro.account.model.ChangePhoneBean
import com.belvitro.auth.bean.AuthFaceStatusBean
import com.belvitro.common.bean.OtherAccountBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.AppealStatusBean
import com.belvitro.obridex.utils.Md5Utils
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import org.json.JSONArray
import java.io.UnsupportedEncodingException

/**
 * Requests of the customer (CIF) services of account, login and security: each builder makes a
 * fresh RequestParams with the JSON headers, wraps its fields in the "sessionContext" envelope and
 * hands the body to the parser. Accounts are sent as the user typed them ("66-0812345678" for a
 * phone, an e-mail as it is); passwords are sent as MD5(MD5(text)), as the transaction-password
 * check of CustomerApi does.
 */
object CustomerRequestFactory : BaseRequest() {

    private fun build(
        serviceCode: String, path: String, parser: JsonApiRequest,
        account: String? = "", fill: JsonBuilder.() -> Unit = {}
    ): RequestParams {
        val params = createRequestParams()
        params.url = NetConfig.gatewayBaseUrl + path
        params.baseParser = parser
        val builder = getBaseJsonBuilder(serviceCode, account = account)
        builder.fill()
        try {
            val json = builder.toString()
            parser.configure(serviceCode, json)
            params.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return params
    }

    private fun hash(password: String?): String? =
        if (password == null) null else Md5Utils.hashString(Md5Utils.hashString(password))

    private fun JsonBuilder.putNotEmpty(key: String, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            put(key, value)
        }
    }

    private fun JsonBuilder.putInviteCodes(inviteCodeMap: Map<String, String>?) {
        inviteCodeMap?.forEach { (k, v) -> putNotEmpty(k, v) }
    }

    // -------------------- registration and login --------------------

    /**
     * 【CIF401】账号是否已注册
     * @param type 1 手机号, 2 邮箱
     */
    fun checkAccountRegisterRequest(account: String?, type: Int): RequestParams =
        build("CIF401", "forward/cif/customer/account/register/check", JsonApiRequest(AccountCheckBean::class.java)) {
            put("account", account)
            putInt("accountType", type)
        }

    /** 【CIF402】三方登录绑定手机：手机号是否已注册、已绑定哪些三方渠道 */
    fun checkPhoneSignupRequest(phone: String?): RequestParams =
        build("CIF402", "forward/cif/customer/social/phone/check", JsonApiRequest(CheckAccountPhoneBean::class.java)) {
            put("account", phone)
        }

    /**
     * 【CIF403】手机号注册（短信验证码）
     * @param inviteCode 输入的邀请码，空时取 inviteCodeMap 中的邀请码
     */
    fun getSignupStep2Request(
        account: String?, smsCode: String?, password: String?, inviteCode: String?,
        inviteCodeMap: Map<String, String>?, captchaToken: String?, type: Int
    ): RequestParams =
        build("CIF403", "forward/cif/customer/signup", JsonApiRequest(AccountLoginBean::class.java)) {
            put("account", account)
            put("verificationCode", smsCode)
            put("password", hash(password))
            putInviteCodes(inviteCodeMap)
            putNotEmpty("invitationCode", inviteCode)
            putNotEmpty("captchaToken", captchaToken)
            putInt("signupType", type)
        }

    /**
     * 【CIF404】登录
     * @param signinType 1 密码登录, 2 短信验证码登录
     * @param thirdAccessToken 第三方授权登录的 accessToken
     */
    fun signinRequest(
        account: String?, password: String?, captchaToken: String?, smsCode: String?,
        signinType: Int, thirdAccessToken: String? = null, inviteCodeMap: Map<String, String>? = null
    ): RequestParams =
        build("CIF404", "forward/cif/customer/signin", JsonApiRequest(LoginMessageBean::class.java)) {
            put("account", account)
            put("password", hash(password))
            put("verificationCode", smsCode)
            putInt("signinType", signinType)
            putNotEmpty("captchaToken", captchaToken)
            putNotEmpty("thirdAccessToken", thirdAccessToken)
            putInviteCodes(inviteCodeMap)
        }

    /** 【CIF405】三方账号登录 */
    fun accountLoginRequest(accountBean: OtherAccountBean, captchaToken: String?, inviteCodeMap: Map<String, String>?): RequestParams =
        build("CIF405", "forward/cif/customer/social/signin", JsonApiRequest(AccountLoginBean::class.java)) {
            put("socialChannel", accountBean.channel)
            putInt("socialType", accountBean.type)
            put("socialUserId", accountBean.userId)
            put("socialToken", accountBean.token)
            put("socialName", accountBean.name)
            put("email", accountBean.email)
            put("headerUrl", accountBean.picture)
            putNotEmpty("captchaToken", captchaToken)
            putInviteCodes(inviteCodeMap)
        }

    /**
     * 【CIF406】三方账号绑定手机号（未注册的手机号同时注册）
     * @param bindingToken 三方登录返回的绑定凭证
     */
    fun socialSignupRequest(
        signup: Boolean, phone: String?, smsCode: String?, password: String?, socialType: Int?,
        socialUserId: String?, bindingToken: String?
    ): RequestParams =
        build("CIF406", "forward/cif/customer/social/signup", JsonApiRequest(AccountLoginBean::class.java)) {
            put("signupFlag", if (signup) "y" else "n")
            put("account", phone)
            put("verificationCode", smsCode)
            put("password", hash(password))
            putInt("socialType", socialType)
            put("socialUserId", socialUserId)
            put("bindingToken", bindingToken)
        }

    /** 【CIF407】新设备验证通过后以凭证登录，返回会话 token */
    fun authSigninRequest(customerId: String?, ticket: String?): RequestParams =
        build("CIF407", "forward/cif/customer/device/signin", JsonApiRequest(String::class.java, "token")) {
            put("customerId", customerId)
            put("ticket", ticket)
        }

    /**
     * 【CIF408】发送登录验证码；captchaFlag 为 y 时需先完成图形验证
     * @param noticeType 1 短信, 4 邮件
     */
    fun validateAccountRequest(
        account: String?, businessType: String?, noticeType: Int = 1,
        captchaToken: String? = null, userId: String? = null
    ): RequestParams =
        build("CIF408", "forward/cif/customer/account/validate", JsonApiRequest(String::class.java, "captchaFlag")) {
            put("account", account)
            put("businessType", businessType)
            putInt("noticeType", noticeType)
            putNotEmpty("captchaToken", captchaToken)
            putNotEmpty("customerId", userId)
        }

    /** 【CIF439】新人奖励 */
    fun getNewcomerAwardRequest(receiveFlag: String): RequestParams =
        build("CIF439", "forward/cif/customer/newcomer/award/inquiry", JsonApiRequest(NewComerBean::class.java)) {
            put("receiveFlag", receiveFlag)
        }

    /** 【CIF440】第三方授权登录：校验 accessToken，返回下单用的凭证 */
    fun checkAccessTokenRequest(accessToken: String?): RequestParams =
        build("CIF440", "forward/cif/customer/access/token/check", JsonApiRequest(String::class.java, "accessToken")) {
            put("accessToken", accessToken)
        }

    // -------------------- verification codes --------------------

    /**
     * 【COS0401】发送验证码
     * @param businessType 短信/邮件模板 (PN0001 注册, PN0002 设置手机, RT0001 更改手机, LP0002 忘记密码, YZM_* 短信, YJ_* 邮件)
     * @param noticeType 1 短信, 4 邮件
     */
    fun sendCosCodeNoticeRequest(account: String?, businessType: String?, noticeType: Int = 1, userId: String? = null): RequestParams =
        build("COS0401", "forward/cos/notice/verification/code/send", JsonApiRequest()) {
            put("account", account)
            put("businessType", businessType)
            putInt("noticeType", noticeType)
            putNotEmpty("customerId", userId)
        }

    /** 【COS0402】校验验证码 */
    fun sendCheckCodeNoticeRequest(code: String?, account: String?, businessType: String?): RequestParams =
        build("COS0402", "forward/cos/notice/verification/code/check", JsonApiRequest()) {
            put("verificationCode", code)
            put("account", account)
            put("businessType", businessType)
        }

    /**
     * 【CIF409】校验发到账号的验证码，返回该场景的操作凭证
     * @param type 1 手机, 2 邮箱
     * @param scene UPDATE_LOGIN_PWD, UPDATE_PAY_PWD, RESET_LOGIN_PWD, RESET_PAY_PWD, CHANGE_LOGIN_DEVICE, ADD_PAY_PWD
     */
    fun checkAccountAscriptionRequest(type: Int, account: String?, scene: String?, code: String?, userId: String?): RequestParams =
        build("CIF409", "forward/cif/customer/account/ascription/check", JsonApiRequest(String::class.java, "token")) {
            putInt("accountType", type)
            put("account", account)
            put("sceneType", scene)
            put("verificationCode", code)
            putNotEmpty("customerId", userId)
        }

    /**
     * 【COS0403】图形验证码
     * @param type 1 获取图片, 2 校验输入
     * @param height 图片高度 (dp)
     */
    fun checkCodeRequest(type: Int, bizType: String?, height: Int = 40, code: String? = null, accountId: String? = null): RequestParams =
        build("COS0403", "forward/cos/graphic/code/check", JsonApiRequest(GraphPwdBean::class.java)) {
            putInt("type", type)
            put("sceneType", bizType)
            putInt("height", height)
            putNotEmpty("code", code)
            putNotEmpty("customerId", accountId)
        }

    // -------------------- login password --------------------

    /** 【CIF410】忘记密码：凭验证码凭证重置登录密码 */
    fun resetPasswordRequest(userId: String?, token: String?, password: String?, identityId: String?): RequestParams =
        build("CIF410", "forward/cif/customer/signin/password/reset", JsonApiRequest()) {
            putNotEmpty("customerId", userId)
            put("ticket", token)
            put("password", hash(password))
            putNotEmpty("identityId", identityId)
        }

    /** 【CIF411】设置登录密码（未设置过密码的用户） */
    fun setPasswordRequest(password: String?, token: String?): RequestParams =
        build("CIF411", "forward/cif/customer/signin/password/set", JsonApiRequest()) {
            put("password", hash(password))
            put("ticket", token)
        }

    /** 【CIF412】校验原登录密码，返回修改密码的凭证 authKey */
    fun changeSigninPasswordRequest(password: String?): RequestParams =
        build("CIF412", "forward/cif/customer/signin/password/check", JsonApiRequest(OriginPwdBean::class.java)) {
            put("password", hash(password))
        }

    /** 【CIF413】修改登录密码 */
    fun changeLoginPasswordRequest(password: String?, token: String?, identityId: String? = null): RequestParams =
        build("CIF413", "forward/cif/customer/signin/password/change", JsonApiRequest()) {
            put("password", hash(password))
            put("ticket", token)
            putNotEmpty("identityId", identityId)
        }

    // -------------------- transaction password --------------------

    /**
     * 【CIF414】设置/修改交易密码前的密码校验，返回凭证
     * @param type 1 校验登录密码 (新设交易密码), 2 校验原交易密码
     */
    fun applyTransactionPasswordRequest(type: Int, password: String?): RequestParams =
        build("CIF414", "forward/cif/customer/transaction/password/apply", JsonApiRequest(CheckPasswordBean::class.java)) {
            putInt("type", type)
            put("password", hash(password))
        }

    /**
     * 【CIF415】设置交易密码
     * @param transactionCategory 1 新设, 2 修改, 4 重置
     */
    fun setTransactionPassword(transactionCategory: Int, password: String?, token: String?, identityId: String?): RequestParams =
        build("CIF415", "forward/cif/customer/transaction/password/set", JsonApiRequest()) {
            putInt("transactionCategory", transactionCategory)
            put("password", hash(password))
            put("ticket", token)
            putNotEmpty("identityId", identityId)
        }

    /** 【CIF183】校验交易密码 */
    fun checkTransactionPassword(password: String): RequestParams = CustomerApi.checkTransactionPassword(password)

    // -------------------- identity and devices --------------------

    /** 【CIF416】身份证号后六位校验（更换手机号） */
    fun checkCardRequest(identityId: String?): RequestParams =
        build("CIF416", "forward/cif/customer/identity/check", JsonApiRequest(CheckIdCountBean::class.java)) {
            put("identityId", identityId)
        }

    /** 【CIF417】安全场景的身份证号校验 */
    fun checkSecurityCardRequest(bizType: String?, userId: String?, token: String?, identityId: String?): RequestParams =
        build("CIF417", "forward/cif/customer/security/identity/check", JsonApiRequest(CheckIdCountBean::class.java)) {
            put("sceneType", bizType)
            putNotEmpty("customerId", userId)
            put("ticket", token)
            put("identityId", identityId)
        }

    /** 【CIF418】人脸认证状态 */
    fun checkFaceStatusRequest(type: Int, identityId: String? = null): RequestParams =
        build("CIF418", "forward/cif/customer/face/status/inquiry", JsonApiRequest(AuthFaceStatusBean::class.java)) {
            putInt("type", type)
            putNotEmpty("identityId", identityId)
        }

    /** 【CIF441】设备申诉的活体检测 */
    fun faceLiveBodyRequest(
        userId: String?, userToken: String?, authMethod: Int, filePaths: List<String>?,
        filePath: String?, faceChannel: Int
    ): RequestParams =
        build("CIF441", "forward/cif/customer/face/liveness/check", JsonApiRequest(AuthFaceStatusBean::class.java), userId) {
            put("customerId", userId)
            put("ticket", userToken)
            putInt("authMethod", authMethod)
            put("filePath", filePaths?.joinToString(",") ?: filePath)
            putInt("faceChannel", faceChannel)
        }

    /** 【CIF442】补充人脸认证 */
    fun getFaceCompletionRequest(authMethod: Int, filePaths: List<String>?, filePath: String?, faceChannel: Int): RequestParams =
        build("CIF442", "forward/cif/customer/face/completion", JsonApiRequest(AuthFaceStatusBean::class.java)) {
            putInt("authMethod", authMethod)
            put("filePath", filePaths?.joinToString(",") ?: filePath)
            putInt("faceChannel", faceChannel)
        }

    /** 【CIF419】登录设备列表 */
    val deviceListRequest: RequestParams
        get() = build("CIF419", "forward/cif/customer/device/list/inquiry", JsonApiRequest(LoginDeviceBean::class.java, true))

    /** 【CIF420】删除登录设备 */
    fun deleteDeviceRequest(deviceNo: String?): RequestParams =
        build("CIF420", "forward/cif/customer/device/delete", JsonApiRequest()) {
            put("deviceNo", deviceNo)
        }

    // -------------------- social accounts --------------------

    /** 【CIF421】已绑定的三方账号 */
    fun getSocialListRequest(): RequestParams =
        build("CIF421", "forward/cif/customer/social/list/inquiry", JsonApiRequest(SocialBean::class.java, true))

    val socialListRequest: RequestParams
        @JvmName("socialListRequestValue") get() = getSocialListRequest()

    /**
     * 【CIF422】绑定三方账号：输入的账号 (channel, socialUserId)，或三方登录得到的账号 (accountBean，
     * 第一个参数为上传后的头像地址)
     */
    fun bindSocialRequest(channel: String?, socialUserId: String? = null, accountBean: OtherAccountBean? = null): RequestParams =
        build("CIF422", "forward/cif/customer/social/bind", JsonApiRequest()) {
            if (accountBean == null) {
                put("socialChannel", channel)
                put("socialUserId", socialUserId)
            } else {
                put("socialChannel", accountBean.channel)
                put("socialUserId", accountBean.userId)
                put("socialToken", accountBean.token)
                put("socialName", accountBean.name)
                put("headerUrl", channel)
            }
        }

    /** 【CIF422】绑定三方登录得到的账号 */
    fun updateSocialRequest(channel: String?, socialUserId: String?, token: String?, name: String?): RequestParams =
        build("CIF422", "forward/cif/customer/social/bind", JsonApiRequest()) {
            put("socialChannel", channel)
            put("socialUserId", socialUserId)
            put("socialToken", token)
            put("socialName", name)
        }

    /** 【CIF423】修改已绑定的三方账号 */
    fun updateSocialInfoRequest(socialId: String?, socialUserId: String?): RequestParams =
        build("CIF423", "forward/cif/customer/social/update", JsonApiRequest()) {
            put("socialId", socialId)
            put("socialUserId", socialUserId)
        }

    // -------------------- profile --------------------

    /** 【CIF425】更新用户的推送 token 或三方账号资料 */
    fun modifyUserMsgRequest(userId: String? = null, firebaseToken: String? = null, otherAccountBean: OtherAccountBean? = null): RequestParams =
        build("CIF425", "forward/cif/customer/info/modify", JsonApiRequest(), userId) {
            putNotEmpty("customerId", userId)
            putNotEmpty("firebaseToken", firebaseToken)
            otherAccountBean?.let {
                put("socialChannel", it.channel)
                put("socialUserId", it.userId)
                put("socialName", it.name)
                putNotEmpty("email", it.email)
                putNotEmpty("headerUrl", it.picture)
            }
        }

    fun uploadFirebaseTokenRequest(token: String?): RequestParams = modifyUserMsgRequest(firebaseToken = token)

    fun uploadTokenRequest(token: String?): RequestParams = modifyUserMsgRequest(firebaseToken = token)

    /**
     * 【CIF426】修改用户资料
     * @param type 1 昵称, 2 头像
     */
    fun updateCustomerInfo(type: Int, value: String?): RequestParams =
        build("CIF426", "forward/cif/customer/info/update", JsonApiRequest()) {
            putInt("type", type)
            put(if (type == 2) "headerUrl" else "customerNickname", value)
        }

    fun updateIntegralInfoRequest(type: Int, value: String?): RequestParams = updateCustomerInfo(type, value)

    /** 【CIF427】发送邮箱激活邮件 */
    fun activateEmailRequest(email: String?): RequestParams =
        build("CIF427", "forward/cif/customer/email/activate", JsonApiRequest()) {
            put("email", email)
        }

    /** 【CIF428】修改邮箱 */
    fun updateEmailRequest(email: String?): RequestParams =
        build("CIF428", "forward/cif/customer/email/update", JsonApiRequest()) {
            put("email", email)
        }

    /** 【CIF429】更换手机号（新手机的验证码） */
    fun updateNewPhoneRequest(code: String?, phone: String?, identityId: String? = null): RequestParams =
        build("CIF429", "forward/cif/customer/phone/update", JsonApiRequest()) {
            put("verificationCode", code)
            put("account", phone)
            putNotEmpty("identityId", identityId)
        }

    /** 【CIF430】绑定手机号 */
    fun submitAuthApplicationRequest(code: String, phone: String?): RequestParams =
        build("CIF430", "forward/cif/customer/phone/bind", JsonApiRequest()) {
            put("verificationCode", code)
            put("account", phone)
        }

    // -------------------- appeals --------------------

    /** 【CIF431】账号申诉记录 */
    fun getApplyListRequest(): RequestParams =
        build("CIF431", "forward/cif/customer/appeal/list/inquiry", JsonApiRequest(AppealStatusBean::class.java, true))

    /** 【CIF432】账号申诉详情 */
    fun getApplyDetailRequest(applyId: String?): RequestParams =
        build("CIF432", "forward/cif/customer/appeal/detail/inquiry", JsonApiRequest(AppealResultBean::class.java)) {
            put("applyId", applyId)
        }

    /** 【CIF433】提交账号申诉（原手机号不可用），返回申诉编号 */
    fun createAppealRequest(
        phone: String?, code: String?, firstName: String?, lastName: String?, idNumber: String?,
        idCardNum: String?, frontImage: String?, behindImage: String?, holdImage: String?, reason: String?,
        phoneVouchers: List<UploadImageBean>?
    ): RequestParams =
        build("CIF433", "forward/cif/customer/appeal/apply", JsonApiRequest(String::class.java, "applyId")) {
            put("secondPhoneNo", phone)
            put("verificationCode", code)
            put("firstName", firstName)
            put("lastName", lastName)
            put("idNumber", idNumber)
            put("idCardNum", idCardNum)
            put("idCardPicture", frontImage)
            put("idCardBackPicture", behindImage)
            put("idCardHodingPicture", holdImage)
            put("applyReason", reason)
            val vouchers = JSONArray()
            phoneVouchers?.forEach { vouchers.put(it.urlFilePath) }
            put("phoneVoucherUrls", vouchers)
        }

    /** 【CIF434】设备申诉：凭手机号和验证码取申诉人信息 */
    fun getVirtualCustomerRequest(account: String?, code: String?): RequestParams =
        build("CIF434", "forward/cif/customer/device/appeal/check", JsonApiRequest(DeviceAppealBean::class.java)) {
            put("account", account)
            put("verificationCode", code)
        }

    /**
     * 【CIF435】设备申诉
     * @param type 1 提交申诉 (人脸视频), 2 查询本设备的申诉结果
     */
    fun applyDeviceAppealRequest(type: Int, fileUrl: String? = null, account: String? = null, code: String? = null): RequestParams =
        build("CIF435", "forward/cif/customer/device/appeal/apply", JsonApiRequest(DeviceAppealResultBean::class.java)) {
            putInt("type", type)
            putNotEmpty("filePath", fileUrl)
            putNotEmpty("account", account)
            putNotEmpty("verificationCode", code)
        }

    // -------------------- change phone without the old one --------------------

    /** 【CIF436】该身份证是否有处理中的更换手机申请 */
    fun checkChangeApply(idNumber: String?): RequestParams =
        build("CIF436", "forward/cif/customer/phone/change/apply/check", JsonApiRequest(Boolean::class.java, "applyFlag")) {
            put("idNumber", idNumber)
        }

    /** 【CIF437】身份证下的账号 */
    fun queryAccounts(idNumber: String?): RequestParams =
        build("CIF437", "forward/cif/customer/identity/account/list/inquiry", JsonApiRequest(ChangeAccountBean::class.java, true)) {
            put("idNumber", idNumber)
        }

    /** 【CIF438】提交更换手机申请 */
    fun updateLoginPhoneApplyRequest(
        phoneBean: ChangePhoneBean?, oldPhone: String?, newPhone: String?, code: String?,
        phoneVouchers: List<UploadImageBean>?
    ): RequestParams =
        build("CIF438", "forward/cif/customer/phone/change/apply", JsonApiRequest()) {
            put("firstPhoneNo", oldPhone)
            put("secondPhoneNo", newPhone)
            put("verificationCode", code)
            phoneBean?.let {
                put("idNumber", it.idNumber)
                put("idCardNum", it.idCardNum)
                put("firstName", it.firstName)
                put("lastName", it.lastName)
                put("idCardPicture", it.frontUrl)
                put("idCardPictureId", it.frontCode)
                put("idCardBackPicture", it.behindUrl)
                put("idCardBackPictureId", it.behindCode)
                put("idCardHodingPicture", it.holdUrl)
                put("idCardHodingPictureId", it.holdCode)
                put("faceVideoUrl", it.faceVideoUrl)
            }
            val vouchers = JSONArray()
            phoneVouchers?.forEach { vouchers.put(it.urlFilePath) }
            put("phoneVoucherUrls", vouchers)
        }
}
