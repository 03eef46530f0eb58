/*
 * Runs third-party sign-in for subclasses. startLogin records the login type, creates a fresh
 * account bean and launches the matching provider flow. onActivityResult later fills that bean
 * from the returned intent and hands it to onAccountInfoReady, which subclasses override. Facebook
 * works differently: its intent goes to the CallbackManager, whose success callback fetches the
 * profile with an asynchronous Graph request and fills the bean in parseFacebookProfile. The
 * awaitingResult flag and loginType are the shared state: a result is handled once per startLogin,
 * and its branch is picked by loginType rather than by request code.
 */
package com.belvitro.account.ui.base

import android.content.Intent
import android.text.TextUtils
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult
import com.belvitro.common.bean.OtherAccountBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import java.util.Arrays
import api.request.CustomerRequestFactory
import app.nav.ActivityRouter
import app.util.DebugLog
import app.http.client.HttpManager as HttpClient

/**
 * 三方授权登录
 */
abstract class BaseAccountActivity : BaseActivity() {

    /**
     * Created anew for each Facebook login; until then it is null and the forwarding call in
     * onActivityResult does nothing.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Replaced on every startLogin. The Facebook cancel and error callbacks and onDestroy clear
     * it, which is why each result branch recreates it when it is null.
     */
    private var accountBean : OtherAccountBean? = null   //授权回调信息
    /**
     * Set just before a provider is launched and cleared on the first result, so any later
     * onActivityResult only reaches super.
     */
    private var awaitingResult : Boolean = false     //是否在等待三方返回结果
    /**
     * Starts at -1, which matches no branch, so a result arriving before any startLogin does
     * nothing here.
     */
    private var loginType: Int = -1    //登录方式：Facebook/Google/Line/SDK

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLog.log("BaseAccountActivity", "==============requestCode:$requestCode==========resultCode:$resultCode===========")
        // The flag is cleared before handling, so a second result in a row is ignored even if
        // handling throws.
        if (awaitingResult) {
            awaitingResult = false
            // Request codes are not checked. For example, a Line login stores loginType 64, so its
            // intent is read by the 64 branch whatever requestCode arrives.
            when (loginType) {
                32 -> {
                    //facebook login
                    if (data != null) {
                        // With a null intent the Facebook callbacks are not driven from here, so
                        // the bean keeps the state startLogin gave it.
                        callbackManager?.onActivityResult(requestCode, resultCode, data)
                    }
                }
                512 -> {
                    //gmail login
                    try {
                        val tmp = GoogleSignIn.getSignedInAccountFromIntent(data)
                        // getResult throws ApiException when sign-in did not succeed; the catch
                        // below turns that, like any other exception, into the auth-error toast.
                        val account : GoogleSignInAccount? = tmp.getResult(ApiException::class.java)
                        if (accountBean == null) {
                            accountBean = OtherAccountBean()
                            accountBean?.type = 512
                        }
                        accountBean?.let {
                            it.token = account?.idToken
                            it.userId = account?.id
                            it.name = account?.displayName
                            it.picture = account?.photoUrl?.toString()
                            it.email = account?.email
                            DebugLog.log("BaseAccountActivity", "========GoogleInfo======$it")
                            val accountId = it.userId
                            // An account without an id is reported as an auth failure and never
                            // reaches onAccountInfoReady.
                            if (TextUtils.isEmpty(accountId)) {
                                toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
                            } else {
                                dispatchAccountInfo(accountBean)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
                    }
                }
                64 -> {
                    //line login
                    val loginResult : LineLoginResult = LineLoginApi.getLoginResultFromIntent(data)
                    when(loginResult.responseCode) {
                        LineApiResponseCode.SUCCESS -> {
                            if (accountBean == null) {
                                accountBean = OtherAccountBean()
                                accountBean?.type = 64
                            }
                            accountBean?.let {
                                it.token = loginResult.lineCredential?.accessToken?.tokenString
                                it.userId = loginResult.lineProfile?.userId
                                it.name = loginResult.lineProfile?.displayName
                                it.picture = loginResult.lineProfile?.pictureUrl.toString()
                                DebugLog.log("BaseAccountActivity", "========LineInfo======$accountBean")
                                val accountId = accountBean?.userId
                                if (TextUtils.isEmpty(accountId)) {
                                    toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
                                } else {
                                    dispatchAccountInfo(accountBean)
                                }
                            }
                        }
                        // Cancel and authentication-agent errors end silently; every other
                        // non-success code shows the auth-error toast.
                        LineApiResponseCode.CANCEL -> {}
                        LineApiResponseCode.AUTHENTICATION_AGENT_ERROR -> {}
                        else -> {
                            toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
                        }
                    }
                }
                128 -> {
                    // When parseRoute returns null for the intent, the auth-error toast is shown.
                    val route = ActivityRouter.parseRoute(data)
                    if(route != null) {
                        if (accountBean == null) {
                            accountBean = OtherAccountBean()
                            accountBean?.type = 64
                        }
                        accountBean!!
                        route.getPath()
                    } else {
                        toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
                    }
                }
            }
        }
        // super runs for every result, whether it was handled above or ignored.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending bean and the waiting flag are cleared with the activity.
        accountBean = null
        awaitingResult = false
    }

    /**
     * 修改用户账号信息
     */
    fun modifyUserMsg(userId : String? = null, token: String? = null, otherAccountBean: OtherAccountBean? = null) {
        // The token is not part of the request. It goes to ModifyUserMsgCallback, which posts it
        // as an event only after the request succeeds.
        val request = CustomerRequestFactory.modifyUserMsgRequest(userId, otherAccountBean = otherAccountBean)
        HttpClient.getInstance().post(request, ModifyUserMsgCallback(token))
    }

    /**
     * 拉起授权页
     * @param loginType :Facebook/Google/Line/SDK
     */
    fun startLogin(loginType: Int) {
        // Stored so onActivityResult can choose the branch for the returned intent.
        this.loginType = loginType
        // A new bean each time drops any data from an earlier attempt; its type is the requested
        // login type.
        accountBean = OtherAccountBean()
        accountBean?.type = loginType
        // For any other type the bean is still replaced, but nothing is launched and
        // awaitingResult keeps its previous value.
        when (loginType) {
            32 -> { //facebook login
                awaitingResult = true
                startFacebookLogin()
            }
            512 -> { //gmail login
                awaitingResult = true
                startGoogleLogin()
            }
            64 -> {
                awaitingResult = true
                startLineLogin()
            }
            128 -> {
                awaitingResult = true
                startSdkLogin()
            }
        }
    }

    /**
     * 拉起Facebook授权页
     */
    private fun startFacebookLogin() {
        // Clears any current Facebook session so the new login does not reuse the old one.
        LoginManager.getInstance().logOut()
        // A fresh CallbackManager per attempt; onActivityResult forwards to whichever one was
        // created last.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(
            callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                DebugLog.log("BaseAccountActivity", "========onSuccess:token===========")
                handleFacebookToken(result.accessToken)
            }

            override fun onCancel() {
                accountBean = null
            }

            override fun onError(error: FacebookException) {
                accountBean = null
                toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
            }
        })

        // Asks for public_profile and email. The result comes back through onActivityResult while
        // loginType is 32.
        LoginManager.getInstance().logIn(this, Arrays.asList("public_profile", "email"))
    }

    /**
     * 收到facebook授权页返回的token，拉取用户信息
     */
    private fun handleFacebookToken(accessToken: AccessToken) {
        // The fields requested here are the ones parseFacebookProfile reads: name, email and the
        // nested picture url.
        val request = GraphRequest(accessToken, "me?fields=id,name,email,picture.type(large){url}", null, HttpMethod.GET,
            { response ->
                parseFacebookProfile(accessToken, response)
            }
        )
        // Runs asynchronously, so onAccountInfoReady is called later from the response callback,
        // not from onActivityResult.
        request.executeAsync()
    }

    /**
     * 拉起Google授权页
     */
    private fun startGoogleLogin() {
        try {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_client_id))
                .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            // Signing out first clears the previously chosen Google account before the sign-in
            // screen is shown.
            mGoogleSignInClient.signOut()
            val signInIntent = mGoogleSignInClient.signInIntent
            // Request code 256 is not used to identify the result; the 512 branch picks it up via
            // loginType.
            startActivityForResult(signInIntent, 256)
        } catch (e: Exception) {
            // When launching fails, the failure is only printed and awaitingResult stays true, so
            // the next activity result is handled by the Google branch.
            e.printStackTrace()
        }

    }

    /**
     * 拉起自己的sdk
     */
    private fun startSdkLogin() {
        // Any result is expected back through onActivityResult while loginType is 128.
        ActivityRouter.attachActivity(this)
    }

    /**
     * 拉起line授权页
     */
    private fun startLineLogin() {
        try {
            val channelId = getString(R.string.line_app_id)
            val loginIntent = LineLoginApi.getLoginIntent(this, channelId)
            // Launched with request code 128, but the result is handled through loginType 64.
            startActivityForResult(loginIntent, 128)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取facebook头像URL
     */
    private fun parseFacebookProfile(thisAccessToken: AccessToken, response: GraphResponse) {
        try {
            val mJsonObject = response.getJSONObject()
            // A response without a JSON body shows the auth-error toast and dispatches nothing.
            if (mJsonObject != null) {
                if (accountBean == null) {
                    accountBean = OtherAccountBean()
                    accountBean?.type = 32
                }
                accountBean?.let {
                    // The token and user id come from the AccessToken; only the name, email and
                    // picture come from the Graph response.
                    it.token = thisAccessToken.token
                    it.userId = thisAccessToken.userId
                    it.name = mJsonObject.optString("name")
                    // optString returns an empty string for a missing key, so a user who withheld
                    // email gets "" rather than null.
                    it.email = mJsonObject.optString("email")
                    val pictureJson = mJsonObject.optJSONObject("picture")
                    // The url is read from picture.data.url; if any level is missing, picture
                    // keeps its earlier value, which is null on a fresh bean.
                    pictureJson?.let { pict ->
                        val pictureData = pict.optJSONObject("data")
                        pictureData?.let { data ->
                            accountBean?.picture = data.optString("url")
                        }
                    }
                    dispatchAccountInfo(accountBean)
                    DebugLog.log("BaseAccountActivity", "=========getFacebookHeadIcon==========$accountBean")
                }
            } else {
                toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
            }
        } catch (e: Exception) {
            toast(getLanguageString(R.string.get_account_auth_error, "login\$login\$third_part_login_auth_failed"))
            e.printStackTrace()
        }

    }

    /**
     * 授权返回成功后，调用
     */
    private fun dispatchAccountInfo(loginInfo: OtherAccountBean?) {
        // A null bean is dropped silently.
        loginInfo?.let {
            onAccountInfoReady(it)
        }
    }

    fun uploadFirebaseToken() {
        // Both a null and an empty stored token end here without any request.
        val token = SettingsStore.getInstance().getGoogleToken() ?: return
        if(TextUtils.isEmpty(token)) {
            return
        }
        DebugLog.log("BaseAccountActivity", "uploadUserToken: firebase token: $token")
        // The callback only logs the outcome; the token is not stored again or retried.
        HttpClient.getInstance().post(
            CustomerRequestFactory.modifyUserMsgRequest(firebaseToken = token),
            FirebaseTokenUploadCallback()
        )
    }

    /**
     * 获取到三方登录info
     */
    open fun onAccountInfoReady(accountBean: OtherAccountBean) {}
}
