/*
 * Builds request descriptions for cashier, card, withdrawal and account calls to the payment
 * gateway; none of the methods sends anything itself. Each method makes a RequestParams, sets its
 * url to NetConfig.gatewayBaseUrl plus a fixed path and attaches a JsonApiRequest parser. It then
 * starts the body with getBaseJsonBuilder and a request code, adds its own fields, and serializes
 * the body once, handing that one string to both configure and Params. The request code given to
 * getBaseJsonBuilder and to configure is the same literal within each method. Where a customer id
 * is sent, it is read from SettingsStore at call time, so a request built before the account is
 * set carries whatever value the store holds then.
 */
package com.belvitro.obridex.api2

import android.text.TextUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.BaseRequest
import com.belvitro.common.net.parser.ApiRequest
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.obridex.bean.AssetsDetailBean
import com.belvitro.obridex.bean.BankAccountBean
import com.belvitro.obridex.bean.BankListBean
import com.belvitro.obridex.bean.CashierApplyBean
import com.belvitro.obridex.bean.CashierBasicMsgBean
import com.belvitro.obridex.bean.CashierCardBean
import com.belvitro.obridex.bean.CashierMethodsBean
import com.belvitro.obridex.bean.CashierNoticeBean
import com.belvitro.obridex.bean.DebitBankBean
import com.belvitro.obridex.bean.DebitCardBean
import com.belvitro.obridex.bean.DebitCardDetailBean
import com.belvitro.obridex.bean.DebitMatchBean
import com.belvitro.obridex.bean.UserAssetsInfoBean
import com.belvitro.obridex.bean.UserBankListBean
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.bean.WithdrawalInfo
import com.belvitro.obridex.bean.WithdrawalListBean
import com.belvitro.obridex.model.CashierCardPayBean
import com.belvitro.obridex.utils.SettingsStore
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.c.Params
import app.util.JsonBuilder
import java.io.UnsupportedEncodingException

/**
 * Singleton with no fields of its own, so any state involved lives in BaseRequest, SettingsStore
 * or the objects the methods return; createRequestParams and getBaseJsonBuilder come from
 * BaseRequest.
 */
object CashierApi : BaseRequest() {

    /**
     * Builds the card-unbind request for the signed-in customer: custId comes from SettingsStore
     * and xrefNo selects the card. The parser gets no bean class, and unlike the other methods
     * this one is declared to return a non-null RequestParams.
     */
    fun unbindBankCard(xrefNo: String?): RequestParams {
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/bank/card/untie"
        val baseJsonApi = JsonApiRequest()
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER2115")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        jsonBuilder.put("xrefNo", xrefNo)
        // If serialization throws UnsupportedEncodingException, the stack trace is printed and p
        // is still returned with url and baseParser set but params not assigned here; the same
        // pattern repeats in every method below.
        try {
            val json = jsonBuilder.toString()
            // configure receives the same request code used by getBaseJsonBuilder and the exact
            // string that becomes the body, so both must come from this single toString call.
            baseJsonApi.configure("CASHIER2115", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取提现记录
     */
    fun getWithdrawalRecords(acctType: Int, pageNum: Int): RequestParams? {
        // Pages through withdrawal records for one account type; the customer is sent under the
        // key codCustId, not the custId key used by the card and asset methods.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/acct/withdraw/record/List/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(WithdrawalListBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1117")
        jsonBuilder.put("acctType", acctType)
        // The page object is built in its own JsonBuilder and nested, so pageNum 3 gives page =
        // {pageNum: 3, pageSize: 12}; pageSize is fixed at 12, and pageNum is passed on without
        // any range check, so 0 or negative values go out unchanged.
        val jsonBuilder1 = JsonBuilder()
        jsonBuilder1.put("pageNum", pageNum)
        jsonBuilder1.put("pageSize", 12)
        jsonBuilder.put("page", jsonBuilder1.build())
        jsonBuilder.put("codCustId", SettingsStore.getInstance().userAccount)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1117", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 提交订单接口
     */
    fun applyCashier(unionBusinessNo: String?, payWayNo: String?, payWayBranchNo: String?,
                     bean: CashierCardPayBean?, ifUseAcct: String?, acctDeductionAmount: String?,
                     ifUseStaging: String, installmentId: String?, riskToken: String?): RequestParams? {

        // Submits the order for payment. The body always carries unionBusinessNo, payWayNo,
        // payWayBranchNo, ifUseAcct, ifUseStaging and riskToken. Card fields, the account
        // deduction and the installment id are added only when their conditions hold, and the
        // parser gets CashierApplyBean with "data" as its second argument.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/cashier/apply"
        val baseJsonApi: ApiRequest = JsonApiRequest(CashierApplyBean::class.java, "data")
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER2002")
        jsonBuilder.put("unionBusinessNo", unionBusinessNo)
        // A null bean leaves out all ten card fields; a non-null bean puts every one of them,
        // including any that are null on the bean.
        if (bean != null) {
            jsonBuilder.put("xrefNo", bean.xrefNo)
            jsonBuilder.put("dictBankNo", bean.dictBankNo)
            jsonBuilder.put("storeCard", bean.storeCard)
            jsonBuilder.put("cardHolderName", bean.cardHolderName)
            // The bean's mobile and email are sent under the keys custMobile and custMail, not
            // under their own names.
            jsonBuilder.put("custMobile", bean.mobile)
            jsonBuilder.put("custMail", bean.email)
            jsonBuilder.put("cardNo", bean.cardNo)
            jsonBuilder.put("year", bean.year)
            jsonBuilder.put("month", bean.month)
            jsonBuilder.put("cvv", bean.cvv)
        }
        jsonBuilder.put("payWayNo", payWayNo)
        jsonBuilder.put("payWayBranchNo", payWayBranchNo)
        jsonBuilder.put("ifUseAcct", ifUseAcct)
        // The comparison is exact and case-sensitive: ifUseAcct "y" adds acctDeductionAmount,
        // while "Y", "n" or null leave it out, though ifUseAcct itself is always sent.
        if ("y" == ifUseAcct) {
            jsonBuilder.put("acctDeductionAmount", acctDeductionAmount)
        }
        jsonBuilder.put("ifUseStaging", ifUseStaging)
        // Same rule for staging: installmentId is sent only when ifUseStaging is exactly "y";
        // ifUseStaging is a non-null String, so it is always put.
        if ("y" == ifUseStaging) {
            jsonBuilder.put("installmentId", installmentId)
        }
        // riskToken is put unconditionally, whether or not the caller has one.
        jsonBuilder.put("riskToken", riskToken)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER2002", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 提现申请接口
     */
    fun applyWithdrawal(acctNo: String? = null,
                        amount: String? = null,
                        dictBankNo: String? = null,
                        cardNo: String? = null,
                        lastName: String? = null,
                        firstName: String? = null,
                        email: String? = null,
                        withdrawAcctNo: String? = null
    ): RequestParams? {

        // Every argument defaults to null and is added only when TextUtils.isEmpty is false, so
        // both null and "" are left out of the body. For example, applyWithdrawal(acctNo = "A1",
        // amount = "") sends acctNo but no amount key.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/acct/withdraw/apply"
        val baseJsonApi: ApiRequest = JsonApiRequest()
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER3012")
        if (!TextUtils.isEmpty(acctNo)) {
            jsonBuilder.put("acctNo", acctNo)
        }
        if (!TextUtils.isEmpty(amount)) {
            jsonBuilder.put("amount", amount)
        }
        if (!TextUtils.isEmpty(dictBankNo)) {
            jsonBuilder.put("dictBankNo", dictBankNo)
        }
        if (!TextUtils.isEmpty(cardNo)) {
            jsonBuilder.put("cardNo", cardNo)
        }
        if (!TextUtils.isEmpty(lastName)) {
            jsonBuilder.put("lastName", lastName)
        }
        if (!TextUtils.isEmpty(firstName)) {
            jsonBuilder.put("firstName", firstName)
        }
        if (!TextUtils.isEmpty(email)) {
            jsonBuilder.put("email", email)
        }
        if (!TextUtils.isEmpty(withdrawAcctNo)) {
            jsonBuilder.put("withdrawAcctNo", withdrawAcctNo)
        }
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER3012", json)
            // Params gets an explicit "utf-8" charset name here, as in editBankCardInfo and
            // openBankAccount; all other methods in this object use the one-argument Params.
            p.params = Params(json, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 查询卡片匹配信息
     */
    fun getDebitMatchInfo(cardId: String?): RequestParams? {
        // Uses the same path, request code CASHIER1201 and cardId-only body as getCardInfo. Only
        // the bean class given to the parser differs (DebitMatchBean here, CashierCardBean there),
        // so a change to the request shape of one should be checked against the other.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/pay/card/info/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(DebitMatchBean::class.java)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1201")
        jsonBuilder.put("cardId", cardId)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1201", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 设备风控
     */
    fun checkDeviceRisk(unionBusinessNo: String?, payWayNo: String?, payWayBranchNo: String?,
                        bean: CashierCardPayBean?, ifUseAcct: String?, acctDeductionAmount: String?,
                        ifUseStaging: String, installmentId: String?, riskToken: String?): RequestParams? {

        // Builds a body identical field for field to applyCashier, with the same rules for bean,
        // ifUseAcct and ifUseStaging, but under request code CASHIER1022 and the device-risk path.
        // Because the two bodies are written out separately, a field added to one is absent from
        // the other unless copied; both give the parser CashierApplyBean with "data".
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/check/device/risk"
        val baseJsonApi: ApiRequest = JsonApiRequest(CashierApplyBean::class.java, "data")
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1022")
        jsonBuilder.put("unionBusinessNo", unionBusinessNo)
        if (bean != null) {
            jsonBuilder.put("xrefNo", bean.xrefNo)
            jsonBuilder.put("dictBankNo", bean.dictBankNo)
            jsonBuilder.put("storeCard", bean.storeCard)
            jsonBuilder.put("cardHolderName", bean.cardHolderName)
            jsonBuilder.put("custMobile", bean.mobile)
            jsonBuilder.put("custMail", bean.email)
            jsonBuilder.put("cardNo", bean.cardNo)
            jsonBuilder.put("year", bean.year)
            jsonBuilder.put("month", bean.month)
            jsonBuilder.put("cvv", bean.cvv)
        }
        jsonBuilder.put("payWayNo", payWayNo)
        jsonBuilder.put("payWayBranchNo", payWayBranchNo)
        jsonBuilder.put("ifUseAcct", ifUseAcct)
        if ("y" == ifUseAcct) {
            jsonBuilder.put("acctDeductionAmount", acctDeductionAmount)
        }
        jsonBuilder.put("ifUseStaging", ifUseStaging)
        if ("y" == ifUseStaging) {
            jsonBuilder.put("installmentId", installmentId)
        }
        jsonBuilder.put("riskToken", riskToken)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1022", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 编辑银行卡信息
     */
    fun editBankCardInfo(map: HashMap<String, String>?): RequestParams? {
        // custId from SettingsStore is put first, then each map entry in HashMap iteration order,
        // which is not defined. A map key named custId is therefore put after the stored value,
        // and a null map sends only custId and the base fields.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/bank/card/info/edit"
        val baseJsonApi = JsonApiRequest()
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER2114")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        map?.forEach {
            jsonBuilder.put(it.key, it.value)
        }
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER2114", json)
            p.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 可发卡行列表
     */
    fun getBankList(): RequestParams? {
        // treeParentNo is a fixed literal key. getDebitBankList sends the same path, code and key,
        // and differs only in giving the parser DebitBankBean instead of BankListBean.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/pay/dict/Config/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(BankListBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1009")
        jsonBuilder.put("treeParentNo", "2c2p-card-payment-bank-list")
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1009", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 资产基础信息
     */
    fun getUserAssetsInfo(): RequestParams? {
        // Besides the base fields, the body holds only the signed-in custId, and the parser is
        // given UserAssetsInfoBean with no second argument.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/user/assets/info/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(UserAssetsInfoBean::class.java)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1107")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1107", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 用户卡列表
     */
    fun getUserBankList(): RequestParams? {
        // Card list on the pay/cust path with code CASHIER1106. getDebitCardList sends the same
        // custId-only body but to a different path, with code CASHIER1109.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/pay/cust/bank/card/list/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(UserBankListBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1106")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1106", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取资金流水
     */
    fun getAccountTransactionRecords(acctNo: String?, pageNum: Int): RequestParams? {
        // Pages by acctNo rather than by customer id; the nested page object and fixed pageSize of
        // 12 match getWithdrawalRecords, so pageNum 1 sends page = {pageNum: 1, pageSize: 12}.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/acct/transaction/record/List/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(AssetsDetailBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1121")
        jsonBuilder.put("acctNo", acctNo)
        val jsonBuilder1 = JsonBuilder()
        jsonBuilder1.put("pageNum", pageNum)
        jsonBuilder1.put("pageSize", 12)
        jsonBuilder.put("page", jsonBuilder1.build())
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1121", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * open bank account
     */
    fun openBankAccount(map: HashMap<String, String>?): RequestParams? {
        // Same assembly as editBankCardInfo: custId first, then the caller's map entries, a
        // charset-named Params and a parser without a bean class. Only the path and the code
        // CASHIER2112 differ.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/bank/card/open/account"
        val baseJsonApi = JsonApiRequest()
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER2112")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        map?.forEach {
            jsonBuilder.put(it.key, it.value)
        }
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER2112", json)
            p.params = Params(json, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 用户银行账号列表
     */
    fun getBankAccountList(): RequestParams? {
        // Sends only custId; the parser gets BankAccountBean with true as its second argument.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/bank/account/List/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(BankAccountBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1108")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1108", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取收银台订单信息
     */
    fun getCashierBaseInfo(parentOrderId: String?): RequestParams? {
        // Looks up order data by parentOrderId. Like applyCashier, it passes "data" as the
        // parser's second argument, here with CashierBasicMsgBean.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/cashier/baseInfo/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(CashierBasicMsgBean::class.java, "data")
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1001")
        jsonBuilder.put("parentOrderId", parentOrderId)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1001", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * cashier get card info
     */
    fun getCardInfo(cardId: String?): RequestParams? {
        // Same request as getDebitMatchInfo, with the same path, code and cardId, but parsed into
        // CashierCardBean.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/pay/card/info/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(CashierCardBean::class.java)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1201")
        jsonBuilder.put("cardId", cardId)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1201", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取公告信息
     */
    fun getCashierNotices(): RequestParams? {
        // The only method whose body has nothing beyond what getBaseJsonBuilder supplies; the
        // request code CASHIER1006 alone selects the call.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/notice/list/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(CashierNoticeBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1006")
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1006", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取支付方式
     */
    fun getPayMethods(parentOrderId: String?): RequestParams? {
        // Takes the same parentOrderId key as getCashierBaseInfo, so both lookups for one order
        // are built from the same id.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/way/channel/list/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(CashierMethodsBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1020")
        jsonBuilder.put("parentOrderId", parentOrderId)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1020", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 可发卡行列表（debit）
     */
    fun getDebitBankList(): RequestParams? {
        // Duplicate of getBankList's request, with the same path, CASHIER1009 and fixed
        // treeParentNo; the only difference is the DebitBankBean parser class.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/pay/dict/Config/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(DebitBankBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1009")
        jsonBuilder.put("treeParentNo", "2c2p-card-payment-bank-list")
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1009", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取卡片详情（接口）
     */
    fun getDebitCardDetail(xrefNo: String?): RequestParams? {
        // Identifies the card by the custId and xrefNo pair, the same pair unbindBankCard sends;
        // the parser gets DebitCardDetailBean with no second argument.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/bank/card/detail/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(DebitCardDetailBean::class.java)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1110")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        jsonBuilder.put("xrefNo", xrefNo)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1110", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取卡列表
     */
    fun getDebitCardList(): RequestParams? {
        // Sends only custId under code CASHIER1109; the parser gets DebitCardBean with true.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/bank/card/List/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(DebitCardBean::class.java, true)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1109")
        jsonBuilder.put("custId", SettingsStore.getInstance().userAccount)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1109", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取提现账户信息
     */
    fun getWithdrawalAssets(acctType: Int): RequestParams? {
        // acctType is an Int and is put as a number. No customer id is added here, unlike
        // getWithdrawalRecords, which takes the same acctType.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/acct/detail/info/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(WithdrawalAssetsBean::class.java)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1115")
        jsonBuilder.put("acctType", acctType)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1115", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }

    /**
     * 获取提现信息
     */
    fun getWithdrawalInfo(acctType: Int): RequestParams? {
        // Same acctType-only body as getWithdrawalAssets, but with code CASHIER1116, the business
        // withdraw path and a WithdrawalInfo parser class.
        val p = createRequestParams()
        p.url = NetConfig.gatewayBaseUrl + "forward/cf/pay/business/withdraw/info/inquiry"
        val baseJsonApi: ApiRequest = JsonApiRequest(WithdrawalInfo::class.java)
        p.baseParser = baseJsonApi
        val jsonBuilder = getBaseJsonBuilder("CASHIER1116")
        jsonBuilder.put("acctType", acctType)
        try {
            val json = jsonBuilder.toString()
            baseJsonApi.configure("CASHIER1116", json)
            p.params = Params(json)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return p
    }
}
